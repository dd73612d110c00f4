// Device stand-in: the app's external files folder as on a phone (<storage>/Android/data/<package>/files).
package com.lannenor.loopingvideo.device;

import android.os.Environment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

import java.io.File;

@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
public class ShadowFilesDir extends ShadowContextImpl {

    @Implementation
    @Override
    protected File getExternalFilesDir(String type) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        File dir = new File(Environment.getExternalStorageDirectory(),
                "Android/data/" + RuntimeEnvironment.getApplication().getPackageName() + "/files");
        if (type != null) {
            dir = new File(dir, type);
        }
        // Android gives null if this folder cannot be made, but here a failed mkdirs is ignored.
        dir.mkdirs();
        return dir;
    }
}
