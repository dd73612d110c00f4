// Stand-in for MediaPlayer-Extended's MediaSource: marker for a playable source.
package net.protyposis.android.mediaplayer;

public interface MediaSource {
}
