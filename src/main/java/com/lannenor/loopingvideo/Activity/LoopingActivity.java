/*
 * Plays one of four clips from the temp folder in a looping video view. On save, it runs a chain
 * of FFmpeg commands: trim the clip, make a reversed copy, apply the chosen forward and reverse
 * speeds, join the two when the operation needs both, repeat the result a chosen number of times,
 * and optionally add a trimmed song. Settings come from PrefUtils keys written by the tab
 * fragments, and a broadcast receiver reloads or re-speeds the preview when a fragment announces a
 * change. The FFmpeg steps run one at a time: each success callback reads and advances the shared
 * process field, then starts the next command. At the end the chain opens PreviewActivity (after
 * an interstitial ad if one has loaded) or first opens a dialog for trimming the chosen song.
 */
package com.lannenor.loopingvideo.Activity;

import static com.arthenica.mobileffmpeg.Config.RETURN_CODE_CANCEL;
import static com.arthenica.mobileffmpeg.Config.RETURN_CODE_SUCCESS;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.lannenor.loopingvideo.Adapter.MusicAdapter;
import com.lannenor.loopingvideo.Adapter.MusicInfo;
import com.lannenor.loopingvideo.AppOpenManager;
import com.lannenor.loopingvideo.Constants;
import com.lannenor.loopingvideo.R;
import com.lannenor.loopingvideo.fragment.AudioFragment;
import com.lannenor.loopingvideo.fragment.SettingsFragment;
import com.lannenor.loopingvideo.fragment.VideoLoopingFragment;
import com.lannenor.loopingvideo.fragment.VideoSpeedFragment;
import com.lannenor.loopingvideo.utils.PrefUtils;
import com.lannenor.loopingvideo.utils.Utils;
import com.lannenor.loopingvideo.utils.VideoControl;
import com.lannenor.loopingvideo.utils.VideoSliceSeekBar;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import net.protyposis.android.mediaplayer.Cue;
import net.protyposis.android.mediaplayer.MediaSource;
import net.protyposis.android.mediaplayer.VideoView;

public class LoopingActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Songs found by getAudioFiles; refilled each time songDialog opens.
     */
    ArrayList<MusicInfo> allAudio;
    /**
     * Built once in onCreate from videoInputPath and used only for the first asynchronous
     * MediaSource load in initPlayer.
     */
    Uri mVideoUri;
    VideoView mVideoView;
    /**
     * Cached by the first successful load in initPlayer; once it is non-null, later initPlayer
     * calls skip the asynchronous load.
     */
    MediaSource MediaSource;
    ProgressBar Progress;

    private SettingsFragment SettingsFragment;
    /**
     * The first four are the tab icons that setIcon swaps between pressed and unpressed drawables;
     * the last two are the buttons of the audio trim dialog.
     */
    ImageView VideoReverseEffect, VideoSpeedEffect, VideoFilterEffect, VideoLoopingEffect, btnOkDialog, btnCancelDialog;
    /**
     * VideoPosition is the millisecond offset where playback starts and restarts; it stays 0 in
     * this code, so each loop pass begins at the start. reverseSpeed holds the last value read by
     * setReverseSpeed.
     */
    int VideoPosition, reverseSpeed;
    /**
     * Last "forwardspeed" preference read by setForwardSpeed, tested against its 0–100 buckets.
     */
    private int forwardSpeed;

    /**
     * Output of the audio muxing step: a file under MainActivity.path named with the current time
     * in milliseconds. It is also given to Constants.outputVideo when that step finishes.
     */
    private String path;
    TextView txtTitle, textViewRight, textViewLeft, txtDialogSongTitle;
    /**
     * Shows the song's current play position, refreshed about every 50 ms by StateObserver.
     */
    public TextView centerPoint;
    private ImageView back, save;
    SeekBar seekbar;
    long durationInMs;
    PrefUtils prefUtils;
    String trimResult;
    /**
     * mStartPos and mEndPos are the slider handles in whole seconds, and startPos is the left
     * handle in ms that the player loops back to. oneTimeFlag becomes 1 after the first slider
     * move, which switches StateObserver into loop-the-slice mode.
     */
    int mStartPos, mEndPos, startPos, oneTimeFlag;
    /**
     * Folder that holds every intermediate and result file of the FFmpeg chain, plus the concat
     * sources.
     */
    File tempFolder;
    ProgressDialog progressDialog;
    /**
     * Clip the preview plays: vid_normal, vid_reverse, vid_revfor or vid_forrev in tempFolder,
     * picked by the "operation" preference values 1 to 4.
     */
    String videoInputPath;
    /**
     * Length of the previewed clip as "HH:MM:SS", set in onPrepared. When no trim is active it
     * becomes the -t length of the trim step, so it stays null until the player has prepared once.
     */
    String totalDuration;
    /**
     * Loaded once in onCreate. Each finishing path checks isLoaded and, when it is true, opens the
     * next screen only after the ad closes.
     */
    InterstitialAd interstitialAd;
    VideoSpeedFragment VideoSpeedFragment;
    AudioFragment AudioFragment;
    VideoLoopingFragment VideoLoopingFragment;
    /**
     * Speed-step arguments written by setForwardSpeed or setReverseSpeed just before
     * execFFmpegBinary runs them; it holds whichever command was built last.
     */
    public String[] complexCommand = {"null"};
    /**
     * Rate passed to the video view: onCreate sets 1.5, and the receiver replaces it from the
     * "fspeed" or "rspeed" preference.
     */
    float mVideoPlaybackSpeed;
    /**
     * Plays the chosen song inside showAddAudioDialog and is released when that dialog is
     * dismissed.
     */
    MediaPlayer player = null;
    private FrameLayout adContainerView;
    AdView adView;
    /**
     * End of the audio slice as "HH:MM:SS", refreshed on every slider change.
     */
    String endingTime = "00:00:00";
    /**
     * Static, so its value outlives this activity instance. It is set from the receiver's
     * "is_add_audio" extra and by the OK and Cancel buttons of the audio dialog.
     */
    public static boolean isAddAudio;

    /**
     * Handles the package's ".USER_ACTION" broadcasts while the activity is resumed. With
     * "tabinsideoperation" 1 it only logs. With 0, which is also the default when the extra is
     * absent, it reads the "key" preference to learn which tab sent the broadcast and applies that
     * change to the preview.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                int check = intent.getIntExtra("tabinsideoperation", 0);
                if (check == 1) {
                    Log.e("ttt", "onReceive: tabInSideOperation 1");
                    String key = prefUtils.getString("key");
                    if (key.equals("Settings")) {
                        Log.e("ttt", "onReceive: settings");
                    } else if (key.equals("speed")) {
                        boolean isChangeSpeed = prefUtils.getBoolean("ischangespeed", false);
                        if (isChangeSpeed) {
                            Log.e("ttt", "isChangeSpeed: " + isChangeSpeed);
                        } else {
                            Log.e("ttt", "isChangeSpeed: " + isChangeSpeed);
                        }
                    } else if (key.equals("audio")) {
                        Log.e("ttt", "onReceive: audio");
                    } else if (key.equals("loop")) {
                        Log.e("ttt", "onReceive: loop");
                    } else if (key.equals("trim")) {
                        Log.e("ttt", "onReceive: trim");
                    }
                } else if (check == 0) {
                    Log.e("ttt", "onReceive: tabInSideOperation 0");
                    String key = prefUtils.getString("key");
                    Log.e("ttt", "tabInSideOperation: " + 0);
                    if (key.equals("Settings")) {
                        Log.e("ttt", "onReceive: settings");
                        // For "Settings", the preview is reloaded from the clip of the current
                        // operation and the "fspeed" rate is stored. An operation outside 1–4
                        // starts no reload, so the stored rate is not applied.
                        isEffectSelected = prefUtils.getInt("operation", 0);
                        mVideoPlaybackSpeed=prefUtils.getFloat("fspeed",0);
                        if (isEffectSelected == 1) {
                            videoInputPath = tempFolder.getPath() + "/vid_normal.mp4";
                            // initPlayer reuses the cached MediaSource when present, so this only
                            // points the view at the new videoInputPath and restarts from
                            // VideoPosition.
                            initPlayer();
                        } else if (isEffectSelected == 2) {
                            videoInputPath = tempFolder.getPath() + "/vid_reverse.mp4";
                            initPlayer();
                        } else if (isEffectSelected == 3) {
                            videoInputPath = tempFolder.getPath() + "/vid_revfor.mp4";
                            initPlayer();
                        } else if (isEffectSelected == 4) {
                            videoInputPath = tempFolder.getPath() + "/vid_forrev.mp4";
                            initPlayer();
                        }
                    } else if (key.equals("speed")) {
                        Log.e("ttt", "onReceive speed: " + mVideoPlaybackSpeed);
                        // A "seekbar" extra of 2 selects the reverse slider's rate ("rspeed"); any
                        // other value, including the default 1, selects "fspeed". The rate is
                        // applied to the running view without reloading the clip.
                        mVideoPlaybackSpeed = prefUtils.getFloat(intent.getIntExtra("seekbar", 1) == 2 ? "rspeed" : "fspeed", 0);
                        mVideoView.setPlaybackSpeed(mVideoPlaybackSpeed);
                    } else if (key.equals("audio")) {
                        Log.e("ttt", "onReceive: audio");
                         isAddAudio = intent.getBooleanExtra("is_add_audio", false);
                        // Only opens the song picker; the audio itself is added later, at the end
                        // of the save chain.
                        if (isAddAudio) {
                            Log.e("ttt", "audio add: ");
                            songDialog();
                        }else {
                            Log.e("ttt", "audio not add: ");
                        }
                    } else if (key.equals("loop")) {
                        Log.e("ttt", "onReceive: loop");
                    } else if (key.equals("trim")) {
                        Log.e("ttt", "onReceive: trim");
                    }
                }
            }
        }
    };
    /**
     * isEffectSelected mirrors the "operation" preference. In the save chain, 1 keeps only the
     * forward-speed clip, 2 only the reverse-speed clip, 3 joins reverse then forward, and 4 joins
     * forward then reverse. isSelectedTab is the tab index 0–4 that setIcon reads.
     */
    int isEffectSelected = 0, isSelectedTab = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Requested before the content view is set, so the layout is inflated into a fullscreen
        // window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_looping);
        // The banner looks up its container in the layout that setContentView has just inflated,
        // so ads are requested only after it.
        loadInterstitial();
        loadBanner();
        // Must exist before the "operation" lookup below and before the receiver can fire, since
        // both read preferences through it.
        prefUtils = new PrefUtils(LoopingActivity.this);
        findViews();
        // Created when missing, because every FFmpeg step writes into this folder.
        tempFolder = new File(Constants.getTemFolder(LoopingActivity.this));
        if (!tempFolder.exists()) {
            try {
                tempFolder.mkdirs();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Operation 1–4 picks the clip to preview; for example 3 gives tempFolder/vid_revfor.mp4.
        // Any other value leaves videoInputPath null, and the check below falls back to
        // vid_normal.mp4.
        isEffectSelected = prefUtils.getInt("operation", 0);
        try {
            if (isEffectSelected == 1) {
                videoInputPath = tempFolder.getPath() + "/vid_normal.mp4";
            } else if (isEffectSelected == 2) {
                videoInputPath = tempFolder.getPath() + "/vid_reverse.mp4";
            } else if (isEffectSelected == 3) {
                videoInputPath = tempFolder.getPath() + "/vid_revfor.mp4";
            } else if (isEffectSelected == 4) {
                videoInputPath = tempFolder.getPath() + "/vid_forrev.mp4";
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (StackOverflowError e) {
            e.printStackTrace();
        }
        if (videoInputPath == null) {
            videoInputPath = tempFolder.getPath() + "/vid_normal.mp4";
        }
        // The spinner stays visible until onPrepared or onError hides it.
        Progress.setVisibility(View.VISIBLE);
        mVideoUri = Uri.parse(videoInputPath);
        VideoPosition = 0;
        // Initial preview rate, used until a fragment broadcasts a speed.
        mVideoPlaybackSpeed = 1.5f;
        initPlayer();
        // One instance of each tab fragment is kept for the life of the activity and swapped in by
        // setFragment on each tab switch.
        SettingsFragment = new SettingsFragment();
        VideoSpeedFragment = new VideoSpeedFragment();
        AudioFragment = new AudioFragment();
        VideoLoopingFragment = new VideoLoopingFragment();
        setFragment(SettingsFragment);
        // Highlights the first tab to match the settings fragment shown above; isSelectedTab is
        // still 0 here.
        VideoReverseEffect.setImageDrawable(getResources().getDrawable(R.drawable.play_press));
        loadFFMpegBinary();
    }

    /**
     * Binds the toolbar and tab views, routes all their clicks to onClick, and sizes the four tab
     * icons.
     */
    private void findViews() {
        back = findViewById(R.id.back);
        txtTitle = findViewById(R.id.titile);
        save = findViewById(R.id.done);
        VideoReverseEffect = findViewById(R.id.imgVideoReverseEffect);
        VideoSpeedEffect = findViewById(R.id.imgVideoSpeefEffect);
        VideoFilterEffect = findViewById(R.id.imgVideoFilterEffect);
        VideoLoopingEffect = findViewById(R.id.imgVideoLoopingEffect);
        mVideoView = findViewById(R.id.vv);
        Progress = findViewById(R.id.progress);

        txtTitle.setText("Video Effect");
        back.setOnClickListener(this);
        save.setOnClickListener(this);
        save.setVisibility(View.VISIBLE);
        VideoReverseEffect.setOnClickListener(this);
        VideoSpeedEffect.setOnClickListener(this);
        VideoFilterEffect.setOnClickListener(this);
        VideoLoopingEffect.setOnClickListener(this);
        //Size Set Dynamic
        Constants.SetUILinear(LoopingActivity.this, VideoReverseEffect, 107, 107, 0);
        Constants.SetUILinear(LoopingActivity.this, VideoSpeedEffect, 107, 107, 0);
        Constants.SetUILinear(LoopingActivity.this, VideoFilterEffect, 107, 107, 0);
        Constants.SetUILinear(LoopingActivity.this, VideoLoopingEffect, 107, 107, 0);
    }

    /**
     * Sets every listener again on each call. On the first call it starts the asynchronous
     * MediaSource load; on later calls it reuses the cached source. Either way it plays
     * videoInputPath from VideoPosition at mVideoPlaybackSpeed.
     */
    public void initPlayer() {
        mVideoView.setOnPreparedListener(new net.protyposis.android.mediaplayer.MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(net.protyposis.android.mediaplayer.MediaPlayer mediaPlayer) {
                Progress.setVisibility(View.GONE);
                // Example: 75,500 ms gives 0 h, 1 min and 15 s, so "00:01:15". Hours wrap at 24
                // and minutes and seconds at 60.
                int hours = (int) TimeUnit.MILLISECONDS.toHours(mediaPlayer.getDuration()) % 24;
                int minutes = (int) TimeUnit.MILLISECONDS.toMinutes(mediaPlayer.getDuration()) % 60;
                int seconds = (int) TimeUnit.MILLISECONDS.toSeconds(mediaPlayer.getDuration()) % 60;
                totalDuration = String.format("%02d:%02d:%02d", hours, minutes, seconds);
                Log.e("ttt", "onPrepared: " + totalDuration);
                // Applies the current rate again once the clip is prepared, before starting.
                mVideoView.setPlaybackSpeed(mVideoPlaybackSpeed);
                mVideoView.start();
                // Cues at 1, 3 and 10 seconds only produce log lines when reached.
                mediaPlayer.addCue(1000, "test cue @ 1000");
                mediaPlayer.addCue(3000, "test cue @ 3000");
                mediaPlayer.addCue(10000, "test cue @ 10000");
                mediaPlayer.setOnCueListener(new net.protyposis.android.mediaplayer.MediaPlayer.OnCueListener() {
                    @Override
                    public void onCue(net.protyposis.android.mediaplayer.MediaPlayer mediaPlayer, Cue cue) {
                        Log.d("ttt", "onCue: " + cue.toString() + " (" + mediaPlayer.getCurrentPosition() + ")");
                    }
                });
            }
        });
        mVideoView.setOnErrorListener(new net.protyposis.android.mediaplayer.MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(net.protyposis.android.mediaplayer.MediaPlayer mediaPlayer, int what, int extra) {
                // Hides the spinner so the screen is not left loading; returning true reports the
                // error as handled.
                Toast.makeText(LoopingActivity.this, "Cannot play the video, see logcat for the detailed exception", Toast.LENGTH_LONG).show();
                Progress.setVisibility(View.GONE);
                return true;
            }
        });
        mVideoView.setOnInfoListener(new net.protyposis.android.mediaplayer.MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(net.protyposis.android.mediaplayer.MediaPlayer mp, final int what, int extra) {
                String status = "";
                switch (what) {
                    case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                        status = "MEDIA_INFO_BUFFERING_START";
                        break;
                    case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                        status = "MEDIA_INFO_BUFFERING_END";
                        break;
                    case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                        status = "MEDIA_INFO_VIDEO_RENDERING_START";
                        break;
                    case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
                        status = "MEDIA_INFO_VIDEO_TRACK_LAGGING";
                        break;
                }

                Log.d("ttt", "onInfo " + status);
                // Returning false leaves info events unhandled; they are only logged.
                return false;
            }
        });
        mVideoView.setOnSeekListener(new net.protyposis.android.mediaplayer.MediaPlayer.OnSeekListener() {
            @Override
            public void onSeek(net.protyposis.android.mediaplayer.MediaPlayer mp) {
                Log.d("ttt", "onSeek");
                // The spinner shows while a seek runs and is hidden again by the seek-complete
                // listener below.
                Progress.setVisibility(View.VISIBLE);
            }
        });
        mVideoView.setOnSeekCompleteListener(new net.protyposis.android.mediaplayer.MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(net.protyposis.android.mediaplayer.MediaPlayer mp) {
                Log.d("ttt", "onSeekComplete");
                Progress.setVisibility(View.GONE);
            }
        });
        mVideoView.setOnBufferingUpdateListener(new net.protyposis.android.mediaplayer.MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(net.protyposis.android.mediaplayer.MediaPlayer mp, int percent) {
                Log.d("ttt", "onBufferingUpdate " + percent + "%");
            }
        });
        // On load, the handler stores the source and starts playback. Its completion listener
        // reloads the same path and seeks to VideoPosition, which makes the preview loop
        // endlessly.
        Utils.MediaSourceAsyncCallbackHandler mediaSourceAsyncCallbackHandler = new Utils.MediaSourceAsyncCallbackHandler() {
            @Override
            public void onMediaSourceLoaded(MediaSource mediaSource) {
                MediaSource = mediaSource;
                mVideoView.setVideoPath(videoInputPath);
                mVideoView.seekTo(VideoPosition);
                mVideoView.setPlaybackSpeed(mVideoPlaybackSpeed);
                mVideoView.start();
                mVideoView.setOnCompletionListener(new net.protyposis.android.mediaplayer.MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(net.protyposis.android.mediaplayer.MediaPlayer mediaPlayer) {
                        mVideoView.setVideoPath(videoInputPath);
                        mVideoView.seekTo(VideoPosition);
                        mVideoView.setPlaybackSpeed(mVideoPlaybackSpeed);
                        mVideoView.start();
                    }
                });
            }

            @Override
            public void onException(Exception exception) {
                Log.e("ttt", "error loading video", exception);
            }
        };
        // Only the first load goes through uriToMediaSourceAsync with mVideoUri. mVideoUri is not
        // rebuilt, so later clip changes reach the view only through setVideoPath with the new
        // videoInputPath.
        if (MediaSource == null) {
            Utils.uriToMediaSourceAsync(LoopingActivity.this, mVideoUri, mediaSourceAsyncCallbackHandler);
        } else {
            mediaSourceAsyncCallbackHandler.onMediaSourceLoaded(MediaSource);
        }
    }

    @Override
    public void onClick(View v) {
        // Tab buttons set isSelectedTab before calling setFragment, because setFragment calls
        // setIcon, which reads that field to pick the pressed icon.
        switch (v.getId()) {
            case R.id.imgVideoReverseEffect:
                isSelectedTab = 0;
                try {
                    setFragment(SettingsFragment);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                } catch (ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (StackOverflowError e) {
                    e.printStackTrace();
                }
                break;
            case R.id.back:
                onBackPressed();
                break;
            // Save starts the FFmpeg chain. The wait dialog stays up until the chain finishes,
            // fails or is cancelled.
            case R.id.done:
                showDialog();
                // Any earlier result is removed first, so the trim step writes a fresh file.
                trimResult = tempFolder.getPath() + "/trim_result.mp4";
                File f = new File(trimResult);
                if (f.exists()) {
                    f.delete();
                }

                // Trim start and end strings stored by the trim UI; "istrimactive" says whether
                // they apply.
                String st = prefUtils.getString("trimstartposition");
                String endPosition = prefUtils.getString("trimendposition");
                boolean IsTrimActive = prefUtils.getBoolean("istrimactive", false);
                String trimEnd;
                if (IsTrimActive) {
                    // Trim length in seconds as a float string. For example, if the two positions
                    // convert to 2,000 and 7,000 ms, trimEnd is "5.0", which is passed to -t.
                    trimEnd = "" + (VideoControl.progressDurationInMs(endPosition) - VideoControl.progressDurationInMs(st)) / 1000.0f;
                } else {
                    // Without a trim, the length is the whole clip as "HH:MM:SS" from onPrepared.
                    trimEnd = totalDuration;
                }
                int op = prefUtils.getInt("operation", 0);
                // This local shadows the field. An operation outside 1–4 leaves it empty.
                String videoInputPath = "";
                if (op == 1) {
                    videoInputPath = tempFolder.getPath() + "/vid_normal.mp4";
                } else if (op == 2) {
                    videoInputPath = tempFolder.getPath() + "/vid_reverse.mp4";
                } else if (op == 3) {
                    videoInputPath = tempFolder.getPath() + "/vid_revfor.mp4";
                } else if (op == 4) {
                    videoInputPath = tempFolder.getPath() + "/vid_forrev.mp4";
                }
                String ref = new File(Constants.getTemFolder(LoopingActivity.this), "muteAudio1.m4a").getPath();
                // -ss before -i seeks the input to the trim start. The second input is the mute
                // audio file in the temp folder. -af volume=0.0 silences the audio, scale=480:-2
                // makes the video 480 px wide with an even height that keeps the aspect ratio, and
                // libx264 ultrafast writes trim_result.mp4.
                String[] command = {"-ss", st, "-y", "-i", videoInputPath, "-i", ref, "-t", trimEnd, "-strict", "experimental", "-af", "volume=0.0", "-filter:v", "scale=480:-2", "-c:v", "libx264", "-preset", "ultrafast", trimResult};
                Log.e("ttt", "process 00: ");
                // process is expected to be 0 here, so this command's success callback moves on to
                // the reverse step.
                execFFmpegBinary(command);
                break;
            case R.id.imgVideoSpeefEffect:
                isSelectedTab = 1;
                try {
                    setFragment(VideoSpeedFragment);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                } catch (ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (StackOverflowError e) {
                    e.printStackTrace();
                }
                break;
            case R.id.imgVideoFilterEffect:
                isSelectedTab = 2;
                try {
                    setFragment(AudioFragment);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                } catch (ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (StackOverflowError e) {
                    e.printStackTrace();
                }
                break;

            case R.id.imgVideoLoopingEffect:
                isSelectedTab = 3;
                try {
                    setFragment(VideoLoopingFragment);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                } catch (ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (StackOverflowError e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Not cancelable, so the wait cannot be dismissed by the user while FFmpeg runs. Each call
     * replaces progressDialog, which every end of the chain dismisses.
     */
    public void showDialog() {
        progressDialog = new ProgressDialog(LoopingActivity.this);
        progressDialog.setMessage("Please wait. ");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Icons are updated first from isSelectedTab; the fragment replace into main_container is
     * committed asynchronously.
     */
    public void setFragment(Fragment fragment) {
        setIcon();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.main_container, fragment);
        fragmentTransaction.commit();
    }

    /**
     * Values 0–3 show exactly one tab with its pressed drawable, value 4 shows all four unpressed,
     * and any other value changes nothing.
     */
    public void setIcon() {
        if (isSelectedTab == 0) {
            try {
                VideoReverseEffect.setImageDrawable(getResources().getDrawable(R.drawable.play_press));
                VideoSpeedEffect.setImageDrawable(getResources().getDrawable(R.drawable.speed_unpress));
                VideoFilterEffect.setImageDrawable(getResources().getDrawable(R.drawable.music_unpress));
                VideoLoopingEffect.setImageDrawable(getResources().getDrawable(R.drawable.loopvideo_unpress));
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        } else if (isSelectedTab == 1) {
            try {
                VideoReverseEffect.setImageDrawable(getResources().getDrawable(R.drawable.play_unpress));
                VideoSpeedEffect.setImageDrawable(getResources().getDrawable(R.drawable.speed_press));
                VideoFilterEffect.setImageDrawable(getResources().getDrawable(R.drawable.music_unpress));
                VideoLoopingEffect.setImageDrawable(getResources().getDrawable(R.drawable.loopvideo_unpress));
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        } else if (isSelectedTab == 2) {
            try {
                VideoReverseEffect.setImageDrawable(getResources().getDrawable(R.drawable.play_unpress));
                VideoSpeedEffect.setImageDrawable(getResources().getDrawable(R.drawable.speed_unpress));
                VideoFilterEffect.setImageDrawable(getResources().getDrawable(R.drawable.music_press));
                VideoLoopingEffect.setImageDrawable(getResources().getDrawable(R.drawable.loopvideo_unpress));
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        } else if (isSelectedTab == 3) {
            try {
                VideoReverseEffect.setImageDrawable(getResources().getDrawable(R.drawable.play_unpress));
                VideoSpeedEffect.setImageDrawable(getResources().getDrawable(R.drawable.speed_unpress));
                VideoFilterEffect.setImageDrawable(getResources().getDrawable(R.drawable.music_unpress));
                VideoLoopingEffect.setImageDrawable(getResources().getDrawable(R.drawable.loopvideo_press));
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        } else if (isSelectedTab == 4) {
            try {
                VideoReverseEffect.setImageDrawable(getResources().getDrawable(R.drawable.play_unpress));
                VideoSpeedEffect.setImageDrawable(getResources().getDrawable(R.drawable.speed_unpress));
                VideoFilterEffect.setImageDrawable(getResources().getDrawable(R.drawable.music_unpress));
                VideoLoopingEffect.setImageDrawable(getResources().getDrawable(R.drawable.loopvideo_unpress));
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    // Step of the trim / reverse / speed / concat / loop / audio pipeline
    int process = 0;

    /**
     * <p>Execute FFmpeg with arguments asynchronously.</p>
     */
    public void execFFmpegBinary(final String[] command) {
        // Each command runs asynchronously, and its callback starts the next command, so the steps
        // run strictly one after another. The process field selects the branch: 0 trim done →
        // reverse, 1 → forward speed, 2 → reverse speed, 3 → join, 4 → loop, 5 → finish or audio
        // dialog, 6 → mux audio, 7 → finish. Apart from this chain, only the audio dialog's OK
        // button sets process.
        FFmpeg.executeAsync(command, new ExecuteCallback() {
            @Override
            public void apply(final long executionId, final int returnCode) {
                if (returnCode == RETURN_CODE_SUCCESS) {
                    Log.e("ttt", "onSuccess: " + "str");
                    if (process == 0) {
                        process = 1;
                        // The reverse video filter reverses the whole trimmed clip into
                        // reverse_result.mp4.
                        String st = tempFolder.getPath() + "/reverse_result.mp4";
                        File f = new File(st);
                        if (f.exists()) {
                            f.delete();
                        }

                        if (mVideoView.isPlaying()) {
                            mVideoView.pause();
                        }

                        String cmd = "-i " + tempFolder.getPath() + "/trim_result.mp4 -vf reverse -c:v libx264 -preset ultrafast " + st;
                        // The command is split on single spaces, so tempFolder's path must contain
                        // no spaces or it becomes extra arguments.
                        String[] command1 = cmd.split(" ");
                        Log.e("ttt", "process 1: ");
                        execFFmpegBinary(command1);
                    } else if (process == 1) {
                        process = 2;
                        String speedPath = tempFolder.getPath();
                        File file = new File(speedPath + "/forward_speed_result.mp4");
                        if (file.exists()) {
                            file.delete();
                        }

                        if (mVideoView.isPlaying()) {
                            mVideoView.pause();
                        }
                        // Builds complexCommand from "forwardspeed"; it reads trim_result.mp4 and
                        // writes forward_speed_result.mp4.
                        setForwardSpeed();
                        Log.e("ttt", "process 2: ");
                        execFFmpegBinary(complexCommand);
                    } else if (process == 2) {
                        process = 3;
                        // Operations 1 and 2 use a single clip, so process jumps to 4. When the
                        // reverse speed step below succeeds, the chain goes straight to looping
                        // and skips the join. Operations 3 and 4 keep 3 and are joined next.
                        isEffectSelected = prefUtils.getInt("operation", 0);
                        if (isEffectSelected == 1) {
                            process = 4;
                        } else if (isEffectSelected == 2) {
                            process = 4;
                        }
                        String speedPath = tempFolder.getPath();
                        File file = new File(speedPath + "/reverse_speed_result.mp4");
                        if (file.exists()) {
                            file.delete();
                        }
                        if (mVideoView.isPlaying()) {
                            mVideoView.pause();
                        }
                        // The reverse speed step runs for every operation, including 1, which
                        // later uses only the forward clip.
                        setReverseSpeed();
                        Log.e("ttt", "process 3: ");
                        execFFmpegBinary(complexCommand);
                    } else if (process == 3) {
                        // Only operations 3 and 4 start a command here. For any other value
                        // nothing runs and process stays 3.
                        isEffectSelected = prefUtils.getInt("operation", 0);
                        if (isEffectSelected == 3) {
                            process = 4;
                            String speedPathResult = tempFolder.getPath() + "/reverse_forward_speed_result.mp4";
                            File file = new File(speedPathResult);
                            if (file.exists()) {
                                file.delete();
                            }
                            String speedResult = tempFolder.getPath() + "/forward_speed_result.mp4";
                            // The concat demuxer with -c copy joins the files without re-encoding,
                            // and -safe 0 lets the list hold absolute paths. Operation 3 puts the
                            // reverse clip first.
                            String[] paths = {tempFolder.getPath() + "/reverse_speed_result.mp4", speedResult};
                            String listPath = generateList(paths);
                            String ffmpegCommand = "-f concat -safe 0 -i " + listPath + " -c copy " + speedPathResult;
                            if (mVideoView.isPlaying()) {
                                mVideoView.pause();
                            }
                            String[] command1 = ffmpegCommand.split(" ");
                            Log.e("ttt", "process 4: ");
                            execFFmpegBinary(command1);
                        } else if (isEffectSelected == 4) {
                            process = 4;
                            String speedPathResult;
                            speedPathResult = tempFolder.getPath() + "/forward_reverse_speed_result.mp4";
                            File file = new File(speedPathResult);
                            if (file.exists()) {
                                file.delete();
                            }
                            // Same join for operation 4, with the forward clip first.
                            String[] paths = {tempFolder.getPath() + "/forward_speed_result.mp4", tempFolder.getPath() + "/reverse_speed_result.mp4"};
                            String listPath = generateList(paths);
                            String ffmpegCommand = "-f concat -safe 0 -i " + listPath + " -c copy " + speedPathResult;
                            if (mVideoView.isPlaying()) {
                                mVideoView.pause();
                            }
                            String[] command1 = ffmpegCommand.split(" ");
                            Log.e("ttt", "process 5: ");
                            execFFmpegBinary(command1);
                        }
                    } else if (process == 4) {
                        process = 5;
                        String loopPathResult;
                        loopPathResult = tempFolder.getPath() + "/looping.mp4";
                        String listPath = null;
                        String names = "";
                        isEffectSelected = prefUtils.getInt("operation", 0);
                        if (isEffectSelected == 1) {
                            names = tempFolder.getPath() + "/forward_speed_result.mp4";
                        } else if (isEffectSelected == 2) {
                            names = tempFolder.getPath() + "/reverse_speed_result.mp4";
                        } else if (isEffectSelected == 3) {
                            names = tempFolder.getPath() + "/reverse_forward_speed_result.mp4";
                        } else if (isEffectSelected == 4) {
                            names = tempFolder.getPath() + "/forward_reverse_speed_result.mp4";
                        }

                        // The "isradioselectedid" value 1–4 writes the same path that many times
                        // into the list. For example, 3 with operation 2 lists
                        // reverse_speed_result.mp4 three times, so looping.mp4 plays it three
                        // times in a row. Other values leave listPath null.
                        int loopNo = prefUtils.getInt("isradioselectedid", 0);
                        if (loopNo == 1) {
                            String[] paths = {names};
                            listPath = generateList(paths);
                        } else if (loopNo == 2) {
                            String[] paths = {names, names};
                            listPath = generateList(paths);
                        } else if (loopNo == 3) {
                            String[] paths = {names, names, names};
                            listPath = generateList(paths);
                        } else if (loopNo == 4) {
                            String[] paths = {names, names, names, names};
                            listPath = generateList(paths);
                        }

                        File file = new File(loopPathResult);
                        if (file.exists()) {
                            file.delete();
                        }
                        String command1 = "-f concat -safe 0 -i " + listPath + " -c copy " + loopPathResult;
                        String[] commanda = command1.split(" ");
                        if (mVideoView.isPlaying()) {
                            mVideoView.pause();
                        }
                        Log.e("ttt", "process 6: ");
                        execFFmpegBinary(commanda);
                    } else if (process == 5) {
                        // The chain is reset to 0 so the next save starts again at the trim step.
                        process = 0;
                        Log.e("ttt", "process 7: ");
                        if (mVideoView.isPlaying()) {
                            mVideoView.pause();
                        }
                        progressDialog.dismiss();
                        // With a song chosen and audio.mp3 present, the audio dialog takes over
                        // and continues the chain at step 6. With a song chosen but no such file,
                        // nothing further happens here.
                        boolean isAudioAdded = prefUtils.getBoolean("isaudioselected", false);
                        if (isAudioAdded) {
                            File file = new File(tempFolder, "audio.mp3");
                            if (file.exists()) {
                                showAddAudioDialog();
                            }

                        } else {
                            // The trim flag is cleared so the next edit starts untrimmed.
                            prefUtils.putBoolean("istrimactive", false);
                            // needToShow is set to true before the ad shows and back to false when
                            // it closes. PreviewActivity opens only after the ad is closed, or at
                            // once when no ad is loaded.
                            if (interstitialAd.isLoaded()) {
                                AppOpenManager.needToShow = true;
                                interstitialAd.setAdListener(new AdListener() {
                                    @Override
                                    public void onAdClosed() {
                                        AppOpenManager.needToShow = false;
                                        Intent intent = new Intent(LoopingActivity.this, PreviewActivity.class);
                                        intent.putExtra("finalvideo", tempFolder.getPath() + "/looping.mp4");
                                        // Both the intent extra and the shared
                                        // Constants.outputVideo carry tempFolder/looping.mp4;
                                        // fromEditor is set to 1 before the preview starts.
                                        Constants.outputVideo = tempFolder.getPath() + "/looping.mp4";
                                        Constants.fromEditor = 1;
                                        startActivity(intent);

                                        finish();
                                    }
                                });
                                interstitialAd.show();
                            } else {
                                Intent intent = new Intent(LoopingActivity.this, PreviewActivity.class);
                                intent.putExtra("finalvideo", tempFolder.getPath() + "/looping.mp4");
                                Constants.outputVideo = tempFolder.getPath() + "/looping.mp4";
                                Constants.fromEditor = 1;
                                startActivity(intent);
                                finish();
                            }
                        }
                    } else if (process == 6) {
                        // Step 6 is reached only through the audio dialog, whose OK button sets
                        // process to 6 before trimming the song into trimaudio.mp3.
                        process = 7;
                        String audioPath = tempFolder.getPath();
                        File file = new File(audioPath + "/audiovideo.mp4");
                        if (file.exists()) {
                            file.delete();
                        }
                        String audio = String.valueOf(tempFolder);
                        file = new File(audio + "/trimaudio.mp3");
                        if (file.exists()) {
                            path = MainActivity.path + File.separator + System.currentTimeMillis() + ".mp4";
                            // Takes the first video stream of looping.mp4 and the first audio
                            // stream of trimaudio.mp3. -shortest ends the output at the shorter
                            // input, and the result is written to the timestamped path. If
                            // trimaudio.mp3 is missing, no command starts.
                            String command1 = "-i " + tempFolder.getPath() + "/looping.mp4" + " -i " + file.getPath() + " -strict experimental" + " -vcodec mpeg4 -b 2097152 -c copy" + " -map 0:v:0 -map 1:a:0 -shortest " + path;
                            String[] commanda = command1.split(" ");
                            Log.e("ttt", "process 8: ");
                            execFFmpegBinary(commanda);
                        }
                    } else if (process == 7) {
                        process = 0;
                        progressDialog.dismiss();
                        prefUtils.putBoolean("istrimactive", false);
                        if (interstitialAd.isLoaded()) {
                            AppOpenManager.needToShow = true;
                            interstitialAd.setAdListener(new AdListener() {
                                @Override
                                public void onAdClosed() {
                                    AppOpenManager.needToShow = false;
                                    Intent intent = new Intent(LoopingActivity.this, PreviewActivity.class);
                                    intent.putExtra("finalvideo", tempFolder.getPath() + "/audiovideo.mp4");
                                    // Constants.outputVideo gets the file written by step 6, while
                                    // the intent extra carries tempFolder/audiovideo.mp4.
                                    Constants.outputVideo = path;
                                    Constants.fromEditor = 1;
                                    startActivity(intent);
                                    finish();
                                }
                            });
                            interstitialAd.show();
                        } else {
                            Intent intent = new Intent(LoopingActivity.this, PreviewActivity.class);
                            intent.putExtra("finalvideo", tempFolder.getPath() + "/audiovideo.mp4");
                            Constants.outputVideo = path;
                            Constants.fromEditor = 1;
                            startActivity(intent);
                            finish();
                        }
                    }
                } else if (returnCode == RETURN_CODE_CANCEL) {
                    // Cancel or failure resets process to 0, so the next save restarts from the
                    // trim step, and closes the wait dialog.
                    process = 0;
                    progressDialog.dismiss();
                    Log.i("mobile-ffmpeg", "Async command execution cancelled by user.");
                } else {
                    process = 0;
                    progressDialog.dismiss();
                    // Logs the arguments of the command that failed.
                    Log.i("abcdefg", Arrays.toString(command));
                    Log.i("mobile-ffmpeg", String.format("Async command execution failed with returnCode=%d.", returnCode));
                }
            }
        });
    }

    /**
     * Writes an FFmpeg concat list, one "file '<path>'" line per entry, to a new temp file from
     * File.createTempFile and returns its absolute path. An IOException while creating or writing
     * gives "/", and any other throwable while writing gives null. An empty array yields an empty
     * list file.
     */
    public static String generateList(String[] paths) {
        BufferedWriter bw = null;
        try {
            File tempList = File.createTempFile("ffmpeg-list", ".txt");
            bw = new BufferedWriter(
                    new OutputStreamWriter(new FileOutputStream(tempList)));
            try {
                for (String path : paths) {
                    bw.write("file '" + path + "'\n");
                    Log.d("ttt", "Writing to list file: file '" + path + "'");
                }
                // Closed before the path is returned, so FFmpeg reads a fully flushed file.
                bw.close();
                Log.d("ttt", "Wrote list file to " + tempList.getAbsolutePath());
                return tempList.getAbsolutePath();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Throwable e) {
                try {
                    bw.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                e.printStackTrace();
                return null;
            }
            return "/";
        } catch (IOException e) {
            e.printStackTrace();
            if (bw != null) {
                try {
                    bw.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            return "/";
        }
    }

    /**
     * Maps "forwardspeed" to a setpts factor on trim_result.mp4: 0–22 gives 6.0 (six times
     * longer), 23–33 gives 4.0, 34–44 gives 2.0, 45–55 only re-encodes, 56–66 gives 0.5, and
     * 67–100 gives 0.25. Values outside 0–100 match no branch and leave complexCommand as it was.
     */
    public void setForwardSpeed() {
        forwardSpeed = prefUtils.getInt("forwardspeed", 0);
        // Branches are tested in order, so 88 matches the 78–88 branch; that branch builds the
        // same command as 88–100.
        if (forwardSpeed >= 0 && forwardSpeed <= 11) {
            String str = tempFolder.getPath();
            String speedResult = tempFolder.getPath() + "/forward_speed_result.mp4";
            // atempo is chained to slow the audio: three 0.5 stages give 0.125 of the original
            // tempo, against the sixfold setpts. Every bucket writes 25 fps at a 5000k video
            // bitrate with stereo audio at 22,050 Hz.
            String[] cmd = {"-y", "-i", str + "/trim_result.mp4", "-strict", "experimental", "-filter_complex", "[0:v]setpts=6.0*PTS[v];[0:a]atempo=0.5,atempo=0.5,atempo=0.5[a]", "-map", "[v]", "-map", "[a]", "-r", "25", "-b:v", "5000k", "-minrate", "5000k", "-maxrate", "5000k", "-vcodec", "mpeg4", "-ab", "48000", "-ac", "2", "-ar", "22050", "-c:v", "libx264", "-preset", "superfast", speedResult};
            complexCommand = cmd;
        } else if (forwardSpeed >= 12 && forwardSpeed <= 22) {
            String str = tempFolder.getPath();
            String speedResult = tempFolder.getPath() + "/forward_speed_result.mp4";
            String[] cmd = {"-y", "-i", str + "/trim_result.mp4", "-strict", "experimental", "-filter_complex", "[0:v]setpts=6.0*PTS[v];[0:a]atempo=0.5,atempo=0.5,atempo=0.5[a]", "-map", "[v]", "-map", "[a]", "-r", "25", "-b:v", "5000k", "-minrate", "5000k", "-maxrate", "5000k", "-vcodec", "mpeg4", "-ab", "48000", "-ac", "2", "-ar", "22050", "-c:v", "libx264", "-preset", "superfast", speedResult};
            complexCommand = cmd;
        } else if (forwardSpeed >= 23 && forwardSpeed <= 33) {
            String str = tempFolder.getPath();
            String speedResult = tempFolder.getPath() + "/forward_speed_result.mp4";
            // Two 0.5 atempo stages give 0.25 of the tempo, matching setpts 4.0.
            String[] cmd = {"-y", "-i", str + "/trim_result.mp4", "-strict", "experimental", "-filter_complex", "[0:v]setpts=4.0*PTS[v];[0:a]atempo=0.5,atempo=0.5[a]", "-map", "[v]", "-map", "[a]", "-r", "25", "-b:v", "5000k", "-minrate", "5000k", "-maxrate", "5000k", "-vcodec", "mpeg4", "-ab", "48000", "-ac", "2", "-ar", "22050", "-c:v", "libx264", "-preset", "superfast", speedResult};
            complexCommand = cmd;
        } else if (forwardSpeed >= 34 && forwardSpeed <= 44) {
            String str = tempFolder.getPath();
            String speedResult = tempFolder.getPath() + "/forward_speed_result.mp4";
            String[] cmd = {"-y", "-i", str + "/trim_result.mp4", "-strict", "experimental", "-filter_complex", "[0:v]setpts=2.0*PTS[v];[0:a]atempo=0.5[a]", "-map", "[v]", "-map", "[a]", "-r", "25", "-b:v", "5000k", "-minrate", "5000k", "-maxrate", "5000k", "-vcodec", "mpeg4", "-ab", "48000", "-ac", "2", "-ar", "22050", "-c:v", "libx264", "-preset", "superfast", speedResult};
            complexCommand = cmd;
        } else if (forwardSpeed >= 45 && forwardSpeed <= 55) {
            String str = tempFolder.getPath();
            String speedResult = tempFolder.getPath() + "/forward_speed_result.mp4";
            // No filter: the clip is only re-encoded with the shared settings and keeps its speed.
            String[] cmd = {"-y", "-i", str + "/trim_result.mp4", "-strict", "experimental", "-r", "25", "-b:v", "5000k", "-minrate", "5000k", "-maxrate", "5000k", "-vcodec", "mpeg4", "-ab", "48000", "-ac", "2", "-ar", "22050", "-c:v", "libx264", "-preset", "superfast", speedResult};
            complexCommand = cmd;
        } else if (forwardSpeed >= 56 && forwardSpeed <= 66) {
            String str = tempFolder.getPath();
            String speedResult = tempFolder.getPath() + "/forward_speed_result.mp4";
            // Example: a value of 60 lands here; setpts 0.5 halves the timestamps and atempo 2.0
            // doubles the tempo, so the clip plays twice as fast.
            String[] cmd = {"-y", "-i", str + "/trim_result.mp4", "-strict", "experimental", "-filter_complex", "[0:v]setpts=0.5*PTS[v];[0:a]atempo=2.0[a]", "-map", "[v]", "-map", "[a]", "-r", "25", "-b:v", "5000k", "-minrate", "5000k", "-maxrate", "5000k", "-vcodec", "mpeg4", "-ab", "48000", "-ac", "2", "-ar", "22050", "-c:v", "libx264", "-preset", "superfast", speedResult};
            complexCommand = cmd;
        } else if (forwardSpeed >= 67 && forwardSpeed <= 77) {
            String str = tempFolder.getPath();
            String speedResult = tempFolder.getPath() + "/forward_speed_result.mp4";
            // Two 2.0 atempo stages give four times the tempo, matching setpts 0.25.
            String[] cmd = {"-y", "-i", str + "/trim_result.mp4", "-strict", "experimental", "-filter_complex", "[0:v]setpts=0.25*PTS[v];[0:a]atempo=2.0,atempo=2.0[a]", "-map", "[v]", "-map", "[a]", "-r", "25", "-b:v", "5000k", "-minrate", "5000k", "-maxrate", "5000k", "-vcodec", "mpeg4", "-ab", "48000", "-ac", "2", "-ar", "22050", "-c:v", "libx264", "-preset", "superfast", speedResult};
            complexCommand = cmd;
        } else if (forwardSpeed >= 78 && forwardSpeed <= 88) {
            String str = tempFolder.getPath();
            String speedResult = tempFolder.getPath() + "/forward_speed_result.mp4";
            String[] cmd = {"-y", "-i", str + "/trim_result.mp4", "-strict", "experimental", "-filter_complex", "[0:v]setpts=0.25*PTS[v];[0:a]atempo=2.0,atempo=2.0[a]", "-map", "[v]", "-map", "[a]", "-r", "25", "-b:v", "5000k", "-minrate", "5000k", "-maxrate", "5000k", "-vcodec", "mpeg4", "-ab", "48000", "-ac", "2", "-ar", "22050", "-c:v", "libx264", "-preset", "superfast", speedResult};
            complexCommand = cmd;
        } else if (forwardSpeed >= 88 && forwardSpeed <= 100) {
            String str = tempFolder.getPath();
            String speedResult = tempFolder.getPath() + "/forward_speed_result.mp4";
            String[] cmd = {"-y", "-i", str + "/trim_result.mp4", "-strict", "experimental", "-filter_complex", "[0:v]setpts=0.25*PTS[v];[0:a]atempo=2.0,atempo=2.0[a]", "-map", "[v]", "-map", "[a]", "-r", "25", "-b:v", "5000k", "-minrate", "5000k", "-maxrate", "5000k", "-vcodec", "mpeg4", "-ab", "48000", "-ac", "2", "-ar", "22050", "-c:v", "libx264", "-preset", "superfast", speedResult};
            complexCommand = cmd;
        }
    }

    /**
     * Uses the same buckets and filters as setForwardSpeed, reading "reversespeed", taking
     * reverse_result.mp4 as input and writing reverse_speed_result.mp4.
     */
    public void setReverseSpeed() {
        reverseSpeed = prefUtils.getInt("reversespeed", 0);
        // As in the forward mapping, values outside 0–100 leave complexCommand unchanged, and 88
        // is caught by the 78–88 branch first.
        if (reverseSpeed >= 0 && reverseSpeed <= 11) {
            String str = tempFolder.getPath();
            String speedResult = tempFolder.getPath() + "/reverse_speed_result.mp4";
            String[] cmd = {"-y", "-i", str + "/reverse_result.mp4", "-strict", "experimental", "-filter_complex", "[0:v]setpts=6.0*PTS[v];[0:a]atempo=0.5,atempo=0.5,atempo=0.5[a]", "-map", "[v]", "-map", "[a]", "-r", "25", "-b:v", "5000k", "-minrate", "5000k", "-maxrate", "5000k", "-vcodec", "mpeg4", "-ab", "48000", "-ac", "2", "-ar", "22050", "-c:v", "libx264", "-preset", "superfast", speedResult};
            complexCommand = cmd;
        } else if (reverseSpeed >= 12 && reverseSpeed <= 22) {
            String str = tempFolder.getPath();
            String speedResult = tempFolder.getPath() + "/reverse_speed_result.mp4";
            String[] cmd = {"-y", "-i", str + "/reverse_result.mp4", "-strict", "experimental", "-filter_complex", "[0:v]setpts=6.0*PTS[v];[0:a]atempo=0.5,atempo=0.5,atempo=0.5[a]", "-map", "[v]", "-map", "[a]", "-r", "25", "-b:v", "5000k", "-minrate", "5000k", "-maxrate", "5000k", "-vcodec", "mpeg4", "-ab", "48000", "-ac", "2", "-ar", "22050", "-c:v", "libx264", "-preset", "superfast", speedResult};
            complexCommand = cmd;
        } else if (reverseSpeed >= 23 && reverseSpeed <= 33) {
            String str = tempFolder.getPath();
            String speedResult = tempFolder.getPath() + "/reverse_speed_result.mp4";
            String[] cmd = {"-y", "-i", str + "/reverse_result.mp4", "-strict", "experimental", "-filter_complex", "[0:v]setpts=4.0*PTS[v];[0:a]atempo=0.5,atempo=0.5[a]", "-map", "[v]", "-map", "[a]", "-r", "25", "-b:v", "5000k", "-minrate", "5000k", "-maxrate", "5000k", "-vcodec", "mpeg4", "-ab", "48000", "-ac", "2", "-ar", "22050", "-c:v", "libx264", "-preset", "superfast", speedResult};
            complexCommand = cmd;
        } else if (reverseSpeed >= 34 && reverseSpeed <= 44) {
            String str = tempFolder.getPath();
            String speedResult = tempFolder.getPath() + "/reverse_speed_result.mp4";
            String[] cmd = {"-y", "-i", str + "/reverse_result.mp4", "-strict", "experimental", "-filter_complex", "[0:v]setpts=2.0*PTS[v];[0:a]atempo=0.5[a]", "-map", "[v]", "-map", "[a]", "-r", "25", "-b:v", "5000k", "-minrate", "5000k", "-maxrate", "5000k", "-vcodec", "mpeg4", "-ab", "48000", "-ac", "2", "-ar", "22050", "-c:v", "libx264", "-preset", "superfast", speedResult};
            complexCommand = cmd;
        } else if (reverseSpeed >= 45 && reverseSpeed <= 55) {
            String str = tempFolder.getPath();
            String speedResult = tempFolder.getPath() + "/reverse_speed_result.mp4";
            String[] cmd = {"-y", "-i", str + "/reverse_result.mp4", "-strict", "experimental", "-r", "25", "-b:v", "5000k", "-minrate", "5000k", "-maxrate", "5000k", "-vcodec", "mpeg4", "-ab", "48000", "-ac", "2", "-ar", "22050", "-c:v", "libx264", "-preset", "superfast", speedResult};
            complexCommand = cmd;
        } else if (reverseSpeed >= 56 && reverseSpeed <= 66) {
            String str = tempFolder.getPath();
            String speedResult = tempFolder.getPath() + "/reverse_speed_result.mp4";
            String[] cmd = {"-y", "-i", str + "/reverse_result.mp4", "-strict", "experimental", "-filter_complex", "[0:v]setpts=0.5*PTS[v];[0:a]atempo=2.0[a]", "-map", "[v]", "-map", "[a]", "-r", "25", "-b:v", "5000k", "-minrate", "5000k", "-maxrate", "5000k", "-vcodec", "mpeg4", "-ab", "48000", "-ac", "2", "-ar", "22050", "-c:v", "libx264", "-preset", "superfast", speedResult};
            complexCommand = cmd;
        } else if (reverseSpeed >= 67 && reverseSpeed <= 77) {
            String str = tempFolder.getPath();
            String speedResult = tempFolder.getPath() + "/reverse_speed_result.mp4";
            String[] cmd = {"-y", "-i", str + "/reverse_result.mp4", "-strict", "experimental", "-filter_complex", "[0:v]setpts=0.25*PTS[v];[0:a]atempo=2.0,atempo=2.0[a]", "-map", "[v]", "-map", "[a]", "-r", "25", "-b:v", "5000k", "-minrate", "5000k", "-maxrate", "5000k", "-vcodec", "mpeg4", "-ab", "48000", "-ac", "2", "-ar", "22050", "-c:v", "libx264", "-preset", "superfast", speedResult};
            complexCommand = cmd;
        } else if (reverseSpeed >= 78 && reverseSpeed <= 88) {
            String str = tempFolder.getPath();
            String speedResult = tempFolder.getPath() + "/reverse_speed_result.mp4";
            String[] cmd = {"-y", "-i", str + "/reverse_result.mp4", "-strict", "experimental", "-filter_complex", "[0:v]setpts=0.25*PTS[v];[0:a]atempo=2.0,atempo=2.0[a]", "-map", "[v]", "-map", "[a]", "-r", "25", "-b:v", "5000k", "-minrate", "5000k", "-maxrate", "5000k", "-vcodec", "mpeg4", "-ab", "48000", "-ac", "2", "-ar", "22050", "-c:v", "libx264", "-preset", "superfast", speedResult};
            complexCommand = cmd;
        } else if (reverseSpeed >= 88 && reverseSpeed <= 100) {
            String str = tempFolder.getPath();
            String speedResult = tempFolder.getPath() + "/reverse_speed_result.mp4";
            String[] cmd = {"-y", "-i", str + "/reverse_result.mp4", "-strict", "experimental", "-filter_complex", "[0:v]setpts=0.25*PTS[v];[0:a]atempo=2.0,atempo=2.0[a]", "-map", "[v]", "-map", "[a]", "-r", "25", "-b:v", "5000k", "-minrate", "5000k", "-maxrate", "5000k", "-vcodec", "mpeg4", "-ab", "48000", "-ac", "2", "-ar", "22050", "-c:v", "libx264", "-preset", "superfast", speedResult};
            complexCommand = cmd;
        }
    }

    /**
     * Opens a fullscreen, top-anchored dialog listing the device's songs through MusicAdapter,
     * which also receives the dialog. The back button only dismisses it.
     */
    public void songDialog() {
        final Dialog dialog  = new Dialog(LoopingActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.song_dialog);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.TOP;
        window.setAttributes(wlp);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // Queried again each time the dialog opens, so the list reflects the current media store.
        allAudio = getAudioFiles(getApplicationContext());
        ImageView back = dialog.findViewById(R.id.back);
        TextView title = dialog.findViewById(R.id.titile);
        ImageView done = dialog.findViewById(R.id.done);
        ListView listViewMusicList = dialog.findViewById(R.id.audioListView);
        MusicAdapter adapter = new MusicAdapter(LoopingActivity.this, allAudio,dialog);
        listViewMusicList.setAdapter(adapter);
        title.setText("My Music");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Queries external audio, newest modified first. Rows with a duration of 0, or whose _data
     * file no longer exists on disk, are skipped. Any exception ends the scan and returns what was
     * collected so far, and the cursor is closed in every case.
     */
    public static ArrayList<MusicInfo> getAudioFiles(Context context) {
        ArrayList<MusicInfo> arrayList = new ArrayList<>();
        Cursor query = null;
        try {
            query = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"_id", "_data", "_display_name", "_size", "duration", "date_added", "album", "album_id", "artist", "mime_type"}, null, null, "date_modified desc");
            if (query != null) {
                while (query.moveToNext()) {
                    MusicInfo info = new MusicInfo();
                    if (query.getLong(query.getColumnIndex("duration")) != 0) {
                        info.setDuration(query.getLong(query.getColumnIndex("duration")));
                        info.setAudiopath(query.getString(query.getColumnIndex("_data")));
                        info.setCreatetime(query.getString(query.getColumnIndex("date_added")));
                        info.setAudioname(query.getString(query.getColumnIndex("_display_name")));
                        info.setAlbum(query.getString(query.getColumnIndex("album")));
                        info.setAlbumid(query.getInt(query.getColumnIndex("album_id")));
                        info.setArtist(query.getString(query.getColumnIndex("artist")));
                        File SongFile = new File(info.getAudiopath());
                        if (SongFile.exists()) {
                            arrayList.add(info);
                        }
                    }
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        } finally {
            if (query != null) {
                query.close();
            }
        }
        return arrayList;
    }

    /**
     * Plays the chosen song on a loop under a two-handle slider. OK trims tempFolder/audio.mp3 to
     * the slider range and resumes the chain at step 6; Cancel skips the audio and opens the
     * preview with looping.mp4.
     */
    public void showAddAudioDialog() {
        Dialog dialog = new Dialog(LoopingActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.play_song_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The song shown and played here comes from these preferences, while the trim command
        // below reads tempFolder/audio.mp3.
        String songTitle = prefUtils.getString("selectedaudioname");
        String filePath = prefUtils.getString("selectedaudiopath");
        txtDialogSongTitle = dialog.findViewById(R.id.txtSongTitle);
        btnCancelDialog = dialog.findViewById(R.id.btnCancelDialog);
        btnOkDialog = dialog.findViewById(R.id.btnOkDialog);
        textViewLeft = dialog.findViewById(R.id.left_pointer);
        centerPoint = dialog.findViewById(R.id.center_pointer);
        textViewRight = dialog.findViewById(R.id.right_pointer);
        txtDialogSongTitle.setText(songTitle);
        txtDialogSongTitle.setSelected(false);
        seekbars = dialog.findViewById(R.id.seek_bar);
        player = new MediaPlayer();
        try {
            player.setDataSource(filePath);
            // prepare blocks until the file is ready. An IOException skips the duration and slider
            // setup, but the buttons below are still wired.
            player.prepare();
            player.setLooping(true);
            player.start();
            // Right after start, playback is moved to the left handle, and the observer starts
            // moving the slider's progress mark.
            if (player.isPlaying()) {
                player.pause();
                player.seekTo(seekbars.getLeftProgress());
                seekbars.videoPlayingProgress(seekbars.getLeftProgress());
                player.start();
                videoStateObserver.startVideoProgressObserving();
            }
            // Example: 125,000 ms is 125 s, which gives 0 h, 2 min and 5 s, shown as "02:05".
            // Hours are computed but not shown.
            long duration = player.getDuration() / 1000;
            long hours = duration / 3600;
            long minutes = (duration - hours * 3600) / 60;
            long seconds = duration - (hours * 3600 + minutes * 60);
            textViewRight.setText(String.format("%02d:%02d", minutes, seconds));
            seekbars.setMaxValue(player.getDuration());
            seekbars.setSeekBarChangeListener(new VideoSliceSeekBar.SeekBarChangeListener() {
                @Override
                public void SeekBarValueChanged(int curstartingpos, int curendingpos) {
                    textViewLeft.setText(getTimeForTrackFormat(curstartingpos, true));
                    textViewRight.setText(getTimeForTrackFormat(curendingpos, true));
                    oneTimeFlag = 1;
                    // Example: a handle at 12,750 ms gives mStartPos 12.
                    mStartPos = curstartingpos / 1000;
                    mEndPos = curendingpos / 1000;

                    int hours = (int) TimeUnit.MILLISECONDS.toHours(curstartingpos) % 24;
                    int minutes = (int) TimeUnit.MILLISECONDS.toMinutes(curstartingpos) % 60;
                    int seconds = (int) TimeUnit.MILLISECONDS.toSeconds(curstartingpos) % 60;
                    // startingTime becomes the -ss value of the audio trim command.
                    startingTime = String.format("%02d:%02d:%02d", hours, minutes, seconds);
                    Log.e("ttt", "SeekBarValueChanged startingTime: " + startingTime);

                    int hours1 = (int) TimeUnit.MILLISECONDS.toHours(curendingpos) % 24;
                    int minutes1 = (int) TimeUnit.MILLISECONDS.toMinutes(curendingpos) % 60;
                    int seconds1 = (int) TimeUnit.MILLISECONDS.toSeconds(curendingpos) % 60;
                    endingTime = String.format("%02d:%02d:%02d", hours1, minutes1, seconds1);
                    Log.e("ttt", "SeekBarValueChanged endingTime: " + endingTime);
                    // Only a moved left handle, while the song is playing, restarts playback from
                    // that handle. Moving the right handle only updates the labels and endingTime.
                    if (startPos == curstartingpos) {
                        startPos = curstartingpos;
                    } else {
                        if (startPos != curstartingpos) {
                            if (player.isPlaying()) {
                                player.pause();
                                player.seekTo(seekbars.getLeftProgress());
                                startPos = curstartingpos;
                                seekbars.videoPlayingProgress(seekbars.getLeftProgress());
                                player.start();
                                videoStateObserver.startVideoProgressObserving();
                            }
                        }
                    }


                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
        btnOkDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (player.isPlaying()) {
                    player.pause();
                }
                isAddAudio = true;
                File file = new File(tempFolder, "audio.mp3");
                String audio = String.valueOf(tempFolder);
                File file1 = new File(audio + "/trimaudio.mp3");
                if (file1.exists()) {
                    file1.delete();
                }
                if (file.exists()) {
                    // -ss takes the left handle as "HH:MM:SS" and -to takes the right handle in
                    // seconds, for example 12,500 ms as "12.5". The string is split on spaces, so
                    // the temp path must contain none.
                    String command = "-ss " + startingTime + " -to " + seekbars.getRightProgress() / 1000.0f + " -i " + file.getAbsolutePath() + " " + file1.getPath();
                    String[] commanda = command.split(" ");
                    Log.e("ttt", "process 8: ");
                    // process is set to 6 before the command starts, so its success callback runs
                    // the muxing step.
                    process = 6;
                    showDialog();
                    // Dismissing fires the dismiss listener, which stops the observer and releases
                    // player.
                    dialog.dismiss();
                    execFFmpegBinary(commanda);

                }
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Observer callbacks are removed before release because both observerWork and
                // handleMessage call player.
                videoStateObserver.removeCallbacksAndMessages(null);
                player.release();
            }
        });
        btnCancelDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (player.isPlaying()) {
                    player.pause();
                }
                dialog.dismiss();
                // The cancel path opens the preview with the looped video and no added song, using
                // the same ad handling as the finish without audio.
                isAddAudio = false;
                if (interstitialAd.isLoaded()) {
                    AppOpenManager.needToShow = true;
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            AppOpenManager.needToShow = false;
                            Intent intent = new Intent(LoopingActivity.this, PreviewActivity.class);
                            intent.putExtra("finalvideo", tempFolder.getPath() + "/looping.mp4");
                            Constants.outputVideo = tempFolder.getPath() + "/looping.mp4";
                            Constants.fromEditor = 1;
                            startActivity(intent);
                            finish();
                        }
                    });
                    interstitialAd.show();
                } else {
                    Intent intent = new Intent(LoopingActivity.this, PreviewActivity.class);
                    intent.putExtra("finalvideo", tempFolder.getPath() + "/looping.mp4");
                    Constants.outputVideo = tempFolder.getPath() + "/looping.mp4";
                    Constants.fromEditor = 1;
                    startActivity(intent);
                    finish();
                }
            }
        });
        dialog.show();
    }

    /**
     * Formats milliseconds as minutes and seconds; minutes do not wrap at 60. Example: 75,500
     * gives 1 min 15 s, so "01:15" when includeHours is true and "1:15" when it is false; 754,000
     * gives "12:34". includeHours only controls the leading zero.
     */
    public static String getTimeForTrackFormat(int timeInMills, boolean includeHours) {
        String finalTimerString = "";
        String secondsString = "";
        int minutes = timeInMills / (1000 * 60);
        int seconds = (timeInMills % (1000 * 60)) / 1000;

        if (minutes < 10 && includeHours) {
            finalTimerString = "0";
        }
        finalTimerString = finalTimerString + minutes + ":";
        if (seconds < 10) {
            secondsString = "0" + seconds + "";
        } else {
            secondsString = "" + seconds;
        }
        finalTimerString = finalTimerString + secondsString;
        return finalTimerString;
    }

    /**
     * Two-handle slider of the audio dialog. It is null until showAddAudioDialog sets it, which
     * must happen before the observer runs.
     */
    VideoSliceSeekBar seekbars = null;
    /**
     * Left handle as "HH:MM:SS"; the default is the start of the song.
     */
    String startingTime = "00:00:00";
    /**
     * Created along with the activity, so its Handler uses the looper of the thread that
     * constructs the activity, the main thread.
     */
    StateObserver videoStateObserver = new StateObserver();

    /**
     * Polling loop. startVideoProgressObserving posts message 0 at most once until it is handled.
     * handleMessage moves the slider's progress mark and then either schedules observerWork 50 ms
     * later, which updates centerPoint and asks again, or ends the loop.
     */
    private class StateObserver extends Handler {

        /**
         * Prevents several pending messages, so only one polling chain runs even when started from
         * several places.
         */
        private boolean alreadyStarted = false;
        private Runnable observerWork = new Runnable() {

            @Override
            public void run() {
                long duration = player.getCurrentPosition() / 1000;
                long hours = duration / 3600;
                long minutes = (duration - hours * 3600) / 60;
                long seconds = duration - (hours * 3600 + minutes * 60);
                centerPoint.setText(String.format("%02d:%02d", minutes, seconds));
                startVideoProgressObserving();
            }
        };

        public void startVideoProgressObserving() {
            if (!alreadyStarted) {
                alreadyStarted = true;
                sendEmptyMessage(0);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            alreadyStarted = false;
            seekbars.videoPlayingProgress(player.getCurrentPosition());
            // Until the slider is first moved, the loop just keeps polling.
            if (oneTimeFlag == 0) {
                postDelayed(observerWork, 50);
            } else {
                // After a slider move, reaching the right handle or stopped playback ends this
                // round. If the song is still playing, it seeks back to startPos and starts a new
                // round; the progress thumb is then removed.
                if (!player.isPlaying() || player.getCurrentPosition() >= seekbars.getRightProgress()) {
                    if (player.isPlaying()) {
                        player.pause();
                        player.seekTo(startPos);
                        seekbars.videoPlayingProgress(seekbars.getLeftProgress());
                        player.start();
                        videoStateObserver.startVideoProgressObserving();
                    }

                    seekbars.setSliceBlocked(false);
                    seekbars.removeVideoStatusThumb();
                } else {
                    postDelayed(observerWork, 50);
                }
            }
        }
    }

    @Override
    public void onResume() {
        // A wait dialog left over from an earlier run is closed on return.
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
        // Registered here and unregistered in onPause, so broadcasts act only while the screen is
        // in the foreground.
        registerReceiver(broadcastReceiver, new IntentFilter(getPackageName() + ".USER_ACTION"));
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Removes the four preview clips from the cache directory before leaving.
        deleteTemp();
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Deletes vid_normal, vid_reverse, vid_revfor and vid_forrev under getCacheDir, ignoring each
     * delete result. It returns false on every path, and its caller here ignores the value.
     */
    public boolean deleteTemp() {
        try {
            String path = getCacheDir().getPath();
            final File f1 = new File(path + "/vid_normal.mp4");
            final File f2 = new File(getCacheDir().getPath() + "/vid_reverse.mp4");
            final File f3 = new File(getCacheDir().getPath() + "/vid_revfor.mp4");
            final File f4 = new File(getCacheDir().getPath() + "/vid_forrev.mp4");

            if (f1.exists()) {
                f1.delete();
            }
            if (f2.exists()) {
                f2.delete();
            }
            if (f3.exists()) {
                f3.delete();
            }
            if (f4.exists()) {
                f4.delete();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The ad unit id comes from SplashActivity, and ConsentSDK builds the request; it loads once
     * per activity.
     */
    private void loadInterstitial() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(SplashActivity.fullscreen_looping);
        AdRequest adRequest = ConsentSDK.getAdRequest(this);
        interstitialAd.loadAd(adRequest);
    }

    private void loadBanner() {
        adContainerView = findViewById(R.id.ad_view_container);
        adView = new AdView(this);
        String ADMOB_AD_UNIT_ID = SplashActivity.banner_looping;
        adView.setAdUnitId(ADMOB_AD_UNIT_ID);
        adContainerView.addView(adView);

        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        ViewGroup.LayoutParams lp = findViewById(R.id.layADs).getLayoutParams();
        // The container height is set to the ad height converted from dp to pixels.
        lp.height = (int) Constants.convertDpToPixel(adSize.getHeight(), this);

        AdRequest adRequest = ConsentSDK.getAdRequest(this);
        adView.loadAd(adRequest);
    }


    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Width in dp; for example, 1080 px at density 2.75 gives 392.7, truncated to 392.
        int adWidth = (int) (widthPixels / density);

        // Anchored adaptive banner sized for this width in the current orientation.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    private void loadFFMpegBinary() {
        //using Mobile ffmpeg
    }
}
