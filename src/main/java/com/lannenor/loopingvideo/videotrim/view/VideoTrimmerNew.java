/*
 * Compound view for picking a trim range: a VideoView previews the clip while a VideoSliceSeekBar
 * holds the start and end in milliseconds. setVideoURI reads the duration to size the bar and sets
 * an initial range capped at maxDuration, so setMaxDuration must be called first to affect that
 * range. Each thumb move clamps the range width, seeks the preview when the start changed and
 * refreshes the three time labels. lastLeft holds the previous start so the listener can tell
 * which thumb moved. The cancel, skip and save buttons forward to the listener, and save also
 * passes the chosen range.
 */
package com.lannenor.loopingvideo.videotrim.view;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.lannenor.loopingvideo.R;
import com.lannenor.loopingvideo.utils.VideoSliceSeekBar;
import com.lannenor.loopingvideo.videotrim.interfaces.OnTrimVideoListener;

import java.io.IOException;

public class VideoTrimmerNew extends FrameLayout {

    private VideoView videoView;
    private VideoSliceSeekBar seekBar;
    private TextView txtStart;
    private TextView txtEnd;
    private TextView txtLength;
    private View layoutInfo;
    private OnTrimVideoListener listener;
    /**
     * Longest allowed range in ms; the default means no cap until setMaxDuration is called.
     */
    private int maxDuration = Integer.MAX_VALUE;
    /**
     * Left progress as of the last updateSelection, compared against the bar to tell which thumb
     * moved.
     */
    private int lastLeft;

    public VideoTrimmerNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_trimmer, this, true);
        videoView = findViewById(R.id.videoView);
        seekBar = findViewById(R.id.trimSeekBar);
        txtStart = findViewById(R.id.txtStart);
        txtEnd = findViewById(R.id.txtEnd);
        txtLength = findViewById(R.id.txtLength);
        layoutInfo = findViewById(R.id.layoutInfo);
        layoutInfo.setVisibility(View.GONE);
        seekBar.setSeekBarChangeListener(new VideoSliceSeekBar.SeekBarChangeListener() {
            @Override
            public void SeekBarValueChanged(int leftThumb, int rightThumb) {
                // When the range exceeds the cap, the thumb that did not move is dragged along.
                // With a cap of 10000, moving the left thumb to 2000 while the right sits at 15000
                // sets the right to 12000.
                if (rightThumb - leftThumb > maxDuration) {
                    if (leftThumb != lastLeft) {
                        seekBar.setRightProgress(leftThumb + maxDuration);
                    } else {
                        seekBar.setLeftProgress(rightThumb - maxDuration);
                    }
                }
                // The preview seeks only when the start changed, so dragging the end thumb leaves
                // the preview position where it is.
                if (seekBar.getLeftProgress() != lastLeft) {
                    videoView.seekTo(seekBar.getLeftProgress());
                }
                updateSelection();
            }
        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // Once the player is ready, playback starts from the selected start instead of
                // from zero.
                videoView.seekTo(seekBar.getLeftProgress());
                videoView.start();
            }
        });
        findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.cancelAction();
                }
            }
        });
        findViewById(R.id.btnSkip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.skipAction();
                }
            }
        });
        findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // Pauses before handing over so the preview stops while the trim runs.
                    videoView.pause();
                    listener.onTrimStarted();
                    // Start and end are passed in milliseconds as the bar holds them.
                    listener.getPosition(seekBar.getLeftProgress(), seekBar.getRightProgress(), false);
                }
            }
        });
    }

    public void setMaxDuration(int seconds) {
        // Stored in ms to match the bar, so 15 becomes 15000; seconds*1000 must fit in an int.
        maxDuration = seconds * 1000;
    }

    public void setOnTrimVideoListener(OnTrimVideoListener listener) {
        this.listener = listener;
    }

    public void setVideoURI(Uri uri, Context context) {
        videoView.setVideoURI(uri);
        int length = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // A URI with no scheme is treated as a plain file path; any other URI goes through the
            // Context overload.
            if (uri.getScheme() == null) {
                retriever.setDataSource(uri.getPath());
            } else {
                retriever.setDataSource(context, uri);
            }
            // The duration comes back as a string of milliseconds, or null when unknown, in which
            // case length stays 0.
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (duration != null) {
                length = Integer.parseInt(duration);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onError(e.getMessage());
            }
        } finally {
            try {
                // Released in finally so the retriever is freed on both the success and the
                // failure path.
                retriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        seekBar.setMaxValue(length);
        seekBar.setLeftProgress(0);
        // The initial range is the whole clip or the first maxDuration ms, whichever is shorter,
        // so a 40000 ms clip with a 15 s cap selects 0 to 15000.
        seekBar.setRightProgress(Math.min(length, maxDuration));
        updateSelection();
    }

    public void setVideoInformationVisibility(boolean visible) {
        layoutInfo.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void updateSelection() {
        // Recording the start here is what lets the next thumb change detect a left move.
        lastLeft = seekBar.getLeftProgress();
        txtStart.setText(formatTime(seekBar.getLeftProgress()));
        txtEnd.setText(formatTime(seekBar.getRightProgress()));
        txtLength.setText(formatTime(seekBar.getRightProgress() - seekBar.getLeftProgress()));
    }

    private String formatTime(int ms) {
        // Truncates to whole seconds and prints minutes:seconds, so 65400 ms gives 01:05. Minutes
        // are not wrapped into hours, so 3600000 ms shows 60:00.
        int seconds = ms / 1000;
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }
}
