// Stand-in for MediaPlayer-Extended's MediaPlayer: holds duration, position and cues, plays nothing.
package net.protyposis.android.mediaplayer;

import java.util.ArrayList;
import java.util.List;

public class MediaPlayer {

    public interface OnPreparedListener {
        void onPrepared(MediaPlayer mp);
    }

    public interface OnErrorListener {
        boolean onError(MediaPlayer mp, int what, int extra);
    }

    public interface OnInfoListener {
        boolean onInfo(MediaPlayer mp, int what, int extra);
    }

    public interface OnSeekListener {
        void onSeek(MediaPlayer mp);
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete(MediaPlayer mp);
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(MediaPlayer mp, int percent);
    }

    public interface OnCompletionListener {
        void onCompletion(MediaPlayer mp);
    }

    public interface OnCueListener {
        void onCue(MediaPlayer mp, Cue cue);
    }

    private final List<Cue> cues = new ArrayList<>();
    private int duration;
    private int currentPosition;
    private OnCueListener onCueListener;

    public int getDuration() {
        return duration;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    /**
     * Cues are stored, but onCueListener is never called in this stub, whereas the real player
     * fires it when playback reaches a cue.
     */
    public Cue addCue(int time, Object data) {
        Cue cue = new Cue(time, data);
        cues.add(cue);
        return cue;
    }

    public void setOnCueListener(OnCueListener listener) {
        onCueListener = listener;
    }

    void setDuration(int duration) {
        this.duration = duration;
    }

    void setCurrentPosition(int position) {
        currentPosition = position;
    }
}
