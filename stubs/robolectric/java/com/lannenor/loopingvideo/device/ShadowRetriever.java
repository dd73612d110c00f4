// Device stand-in: MediaMetadataRetriever answering the real duration of its source (ffprobe).
package com.lannenor.loopingvideo.device;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Answers only the duration key; other keys and every frame request give null, unlike Android's
 * retriever, which returns available metadata and decoded frames.
 */
@Implements(MediaMetadataRetriever.class)
public class ShadowRetriever {

    private String path;

    @Implementation
    protected void setDataSource(String path) {
        if (path == null) {
            throw new IllegalArgumentException("null path");
        }
        this.path = path;
    }

    @Implementation
    protected void setDataSource(Context context, Uri uri) {
        if (uri == null) {
            throw new IllegalArgumentException("null uri");
        }
        this.path = Device.path(context, uri);
    }

    @Implementation
    protected String extractMetadata(int keyCode) {
        if (keyCode != MediaMetadataRetriever.METADATA_KEY_DURATION) {
            return null;
        }
        long ms = Device.durationMs(path);
        return ms < 0 ? null : String.valueOf(ms);
    }

    @Implementation
    protected Bitmap getFrameAtTime(long timeUs, int option) {
        return null;
    }

    @Implementation
    protected Bitmap getFrameAtTime(long timeUs) {
        return null;
    }

    @Implementation
    protected Bitmap getFrameAtTime() {
        return null;
    }

    @Implementation
    protected void release() {
    }
}
