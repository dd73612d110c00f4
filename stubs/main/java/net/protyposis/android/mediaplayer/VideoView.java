// Stand-in for MediaPlayer-Extended's VideoView: prepares a file and tracks seek, speed and play state without rendering.
package net.protyposis.android.mediaplayer;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import java.io.File;
import java.io.IOException;

public class VideoView extends View {

    private static final int MEDIA_ERROR_UNKNOWN = 1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer mediaPlayer = new MediaPlayer();
    private Runnable pendingPrepare;
    private boolean prepared;
    private boolean started;
    private int seekWhenPrepared;
    private float playbackSpeed = 1f;

    private MediaPlayer.OnPreparedListener onPreparedListener;
    private MediaPlayer.OnErrorListener onErrorListener;
    private MediaPlayer.OnInfoListener onInfoListener;
    private MediaPlayer.OnSeekListener onSeekListener;
    private MediaPlayer.OnSeekCompleteListener onSeekCompleteListener;
    private MediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener;
    private MediaPlayer.OnCompletionListener onCompletionListener;

    public VideoView(Context context) {
        super(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnSeekListener(MediaPlayer.OnSeekListener listener) {
        onSeekListener = listener;
    }

    public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener listener) {
        onSeekCompleteListener = listener;
    }

    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setVideoPath(final String path) {
        if (pendingPrepare != null) {
            handler.removeCallbacks(pendingPrepare);
        }
        mediaPlayer = new MediaPlayer();
        prepared = false;
        seekWhenPrepared = 0;
        final MediaPlayer player = mediaPlayer;
        pendingPrepare = new Runnable() {
            @Override
            public void run() {
                pendingPrepare = null;
                prepare(player, path);
            }
        };
        handler.post(pendingPrepare);
    }

    public void seekTo(int msec) {
        if (!prepared) {
            seekWhenPrepared = msec;
            return;
        }
        final MediaPlayer player = mediaPlayer;
        player.setCurrentPosition(msec);
        if (onSeekListener != null) {
            onSeekListener.onSeek(player);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onSeekCompleteListener != null && player == mediaPlayer) {
                    onSeekCompleteListener.onSeekComplete(player);
                }
            }
        });
    }

    /**
     * Speed is only stored in this stub; the real view applies it to playback.
     */
    public void setPlaybackSpeed(float speed) {
        playbackSpeed = speed;
    }

    public float getPlaybackSpeed() {
        return playbackSpeed;
    }

    /**
     * Only sets a flag here: nothing is decoded or drawn and the position never advances, unlike
     * the real VideoView, which plays the video.
     */
    public void start() {
        started = true;
    }

    public void pause() {
        started = false;
    }

    public boolean isPlaying() {
        return prepared && started;
    }

    /**
     * Duration comes from MediaMetadataRetriever here, and a missing file reports an error; the
     * info, buffering and completion listeners are never called in this stub.
     */
    private void prepare(MediaPlayer player, String path) {
        if (path == null || !new File(path).exists()) {
            if (onErrorListener != null) {
                onErrorListener.onError(player, MEDIA_ERROR_UNKNOWN, 0);
            }
            return;
        }
        player.setDuration(readDuration(path));
        prepared = true;
        if (seekWhenPrepared != 0) {
            player.setCurrentPosition(seekWhenPrepared);
            seekWhenPrepared = 0;
            if (onSeekListener != null) {
                onSeekListener.onSeek(player);
            }
            if (onSeekCompleteListener != null) {
                onSeekCompleteListener.onSeekComplete(player);
            }
        }
        if (onPreparedListener != null) {
            onPreparedListener.onPrepared(player);
        }
    }

    private static int readDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Integer.parseInt(duration);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (IOException ignored) {
            }
        }
    }
}
