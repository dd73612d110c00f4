// Stand-in for MediaPlayer-Extended's UriSource: a media source given by a content or file Uri.
package net.protyposis.android.mediaplayer;

import android.content.Context;
import android.net.Uri;

public class UriSource implements MediaSource {

    private final Context context;
    private final Uri uri;

    public UriSource(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
    }
}
