/*
 * Callbacks a trimming component uses to report its start, result Uri, chosen range, cancel, skip
 * and errors.
 */
package com.lannenor.loopingvideo.videotrim.interfaces;

import android.net.Uri;

public interface OnTrimVideoListener {

    void onTrimStarted();

    void getResult(final Uri uri);

    void getPosition(float startPosition, float endPosition, boolean emptyoption);

    void cancelAction();

    void skipAction();

    void onError(final String message);
}
