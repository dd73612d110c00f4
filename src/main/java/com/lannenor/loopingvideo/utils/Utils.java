/*
 * Builds a media-library source from a Uri on a new worker thread and reports back on the main
 * thread through a two-method callback.
 */
package com.lannenor.loopingvideo.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import net.protyposis.android.mediaplayer.MediaSource;
import net.protyposis.android.mediaplayer.UriSource;

public class Utils {

    public interface MediaSourceAsyncCallbackHandler {
        void onMediaSourceLoaded(MediaSource mediaSource);

        void onException(Exception e);
    }

    public static void uriToMediaSourceAsync(final Context context, final Uri uri, final MediaSourceAsyncCallbackHandler callback) {
        // The handler is bound to the main looper, so both callbacks run on the UI thread
        // whichever thread called this.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final MediaSource mediaSource = new UriSource(context, uri);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onMediaSourceLoaded(mediaSource);
                        }
                    });
                } catch (final Exception e) {
                    // A failed build is passed to onException rather than ending the worker thread
                    // silently.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onException(e);
                        }
                    });
                }
            }
        }).start();
    }
}
