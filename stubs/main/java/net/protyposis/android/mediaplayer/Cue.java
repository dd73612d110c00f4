// Stand-in for MediaPlayer-Extended's Cue: data attached to a playback time.
package net.protyposis.android.mediaplayer;

public class Cue {

    private final int time;
    private final Object data;

    public Cue(int time, Object data) {
        this.time = time;
        this.data = data;
    }

    @Override
    public String toString() {
        return "Cue{time=" + time + ", data=" + data + "}";
    }
}
