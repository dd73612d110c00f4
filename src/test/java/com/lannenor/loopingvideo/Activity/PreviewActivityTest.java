/*
 * Robolectric test of the preview screen's save and share. With fromEditor set to 1 and the output
 * in the work folder, opening the screen must copy the file into MainActivity.path and point
 * Constants.outputVideo at the copy. Sharing must carry a file URI to that copy. Opening the
 * screen again must not make a second copy, because the path now already lies in the saved folder.
 */
package com.lannenor.loopingvideo.Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.lannenor.loopingvideo.Clips;
import com.lannenor.loopingvideo.Constants;
import com.lannenor.loopingvideo.R;
import com.lannenor.loopingvideo.device.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PreviewActivityTest {

    @Before
    public void setUp() {
        Device.setUp();
        // Both folders are emptied so the file counts below start from zero.
        Clips.clear(Clips.work(), new File(MainActivity.path));
    }

    @Test
    public void resultFromTheEditorIsSavedOnceAndShared() {
        Constants.outputVideo = Clips.video(Clips.work(), "looping.mp4", 1);
        Constants.fromEditor = 1;
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class).setup().get();
        File[] saved = new File(MainActivity.path).listFiles();
        assertEquals(1, saved.length);
        assertEquals(saved[0].getPath(), Constants.outputVideo);

        preview.findViewById(R.id.btnShare).performClick();
        Intent share = shadowOf(preview).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.parse("file://" + saved[0].getPath()), share.getParcelableExtra(Intent.EXTRA_STREAM));

        Robolectric.buildActivity(PreviewActivity.class).setup();
        assertEquals(1, new File(MainActivity.path).listFiles().length);
    }
}
