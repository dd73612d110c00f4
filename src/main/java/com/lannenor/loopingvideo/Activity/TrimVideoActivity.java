/*
 * Trims a chosen video and builds looping variants of the trimmed clip with mobile-ffmpeg, then
 * opens LoopingActivity. The trimmer view reports the chosen range through the listener callbacks,
 * and getPosition starts an asynchronous muted, scaled encode. Each successful run ends in the
 * callback inside execFFmpegBinary, which advances the shared process counter, prepares the next
 * output in tempFolder and queues the next command. The progress dialog opened in onTrimStarted is
 * dismissed when the chain finishes, fails or is cancelled. onCreate must run first, because it
 * copies the silent audio asset that the first encode reads and resets the stored editing
 * settings.
 */
package com.lannenor.loopingvideo.Activity;

import static com.arthenica.mobileffmpeg.Config.RETURN_CODE_CANCEL;
import static com.arthenica.mobileffmpeg.Config.RETURN_CODE_SUCCESS;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.lannenor.loopingvideo.AppOpenManager;
import com.lannenor.loopingvideo.Constants;
import com.lannenor.loopingvideo.R;
import com.lannenor.loopingvideo.utils.ConstantFlag;
import com.lannenor.loopingvideo.utils.PrefUtils;
import com.lannenor.loopingvideo.videotrim.interfaces.OnTrimVideoListener;
import com.lannenor.loopingvideo.videotrim.view.VideoTrimmerNew;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.channels.FileChannel;
import java.util.concurrent.TimeUnit;

public class TrimVideoActivity extends AppCompatActivity implements OnTrimVideoListener {

    /**
     * Output paths of the chain's stages, all inside tempFolder; each is set just before its
     * stage's command is queued, so later stages read paths written by earlier ones.
     */
    public String normalVideoPath;
    public String reverseVideoPath;
    public String forrevVideoPath;
    public String revforVideoPath;
    /**
     * First set from the trimmed range in getPosition, then replaced with the encoded clip's real
     * duration after the first stage completes.
     */
    public long durationInMs;
    /**
     * Stage counter of the ffmpeg chain: 0 while the trim encode runs, 1 while reversing, 2 while
     * building reverse-then-normal, 3 while building normal-then-reverse; it goes back to 0 on
     * cancel or failure so the next trim starts from the beginning.
     */
    public int process = 0;
    public ProgressDialog progressDialog;
    public File tempFolder;
    private PrefUtils prefUtils;
    /**
     * Trim bounds in milliseconds, as passed to getPosition by the trimmer view.
     */
    private float end;
    private float start;
    private String videoInputPath;
    public VideoTrimmerNew mVideoTrimmer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trim_video);
        MycreationActivity.showAds = 0;
        AppOpenManager.needToShow = false ;
        prefUtils = new PrefUtils(this);
        if (getIntent().getExtras() != null) {
            // The path of the video to trim arrives in the "inputpath" extra.
            videoInputPath = getIntent().getExtras().getString("inputpath");
        }
        mVideoTrimmer = findViewById(R.id.videotrimmer);
        if (mVideoTrimmer != null) {
            mVideoTrimmer.setMaxDuration(10);
            mVideoTrimmer.setOnTrimVideoListener(this);
            mVideoTrimmer.setVideoURI(Uri.parse(videoInputPath), getApplicationContext());
            mVideoTrimmer.setVideoInformationVisibility(true);
        }
        // The folder must exist before copyAsset writes the silent track there and before any
        // ffmpeg stage writes its output.
        tempFolder = new File(Constants.getTemFolder(this));
        if (!this.tempFolder.exists()) {
            this.tempFolder.mkdirs();
        }
        copyAsset();
        // Resets the stored editing settings so each trim session starts from the same defaults.
        prefUtils.putInt("forwardspeed", 60);
        prefUtils.putInt("reversespeed", 60);
        prefUtils.putFloat("fspeed", 1.5f);
        prefUtils.putFloat("rspeed", 1.5f);
        prefUtils.putString("trimstartposition", "00:00:00");
        prefUtils.putInt("isradioselectedid", 3);
        prefUtils.putBoolean("istrimactive", false);
        prefUtils.putBoolean("isaudioselected", false);
        prefUtils.putString("selectedaudiopath", "");


    }

    @Override
    public void onTrimStarted() {
        Log.e("ttt", "onTrimStarted: ");
        // The dialog cannot be cancelled by the user; it closes only through getResult or the
        // ffmpeg callback.
        showDialog();
    }


    @Override
    public void getResult(Uri uri) {
        Log.e("ttt", "getResult: ");
        // progressDialog is created only in showDialog, so this depends on onTrimStarted having
        // run first.
        progressDialog.dismiss();
    }

    @Override
    public void getPosition(float startPosition, float endPosition, boolean emptyoption) {
        Log.e("ttt", "getPosition: ");
        this.start = startPosition;
        this.end = endPosition;

        // Fractional seconds are dropped by the cast: start 1500 and end 4200 give 4.2 - 1.5 =
        // 2.7, cast to 2, so 2000 ms.
        durationInMs = TimeUnit.SECONDS.toMillis((long) ((this.end / 1000.0f) - (this.start / 1000.0f)));

        File folder = new File(ConstantFlag.APP_FOLDER);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // A leftover file from an earlier trim is removed before the encode writes to the same
        // name.
        normalVideoPath = tempFolder.getPath() + "/vid_normal.mp4";
        File destination = new File(normalVideoPath);
        if (destination.exists()) {
            destination.delete();
        }
        File audioFile = new File(Constants.getTemFolder(this), "muteAudio1.m4a");
        Log.d("videoInputPath...", "videoInputPath");


        Log.d("Before execFFmpegBinary", "execFFmpegBinary");
        // Placing -ss before -i seeks the input before decoding. -t takes the length in seconds,
        // so start 1500 and end 4200 give -ss 1.5 -t 2.7. The second input is the silent m4a,
        // volume=0.0 mutes the audio, and scale=480:-2 sets the width to 480 with the height
        // following the aspect ratio, rounded to an even number.
        execFFmpegBinary(new String[]{"-ss", "" + (this.start / 1000.0f), "-y", "-i", videoInputPath, "-i", audioFile.getPath(), "-t", "" + ((this.end - this.start) / 1000.0f), "-strict", "experimental", "-af", "volume=0.0", "-filter:v", "scale=480:-2", "-c:v", "libx264", "-preset", "ultrafast", normalVideoPath});
        // executeAsync returns at once, so this runs while the encode is still in progress.
        deleteTemp();
    }

    @Override
    public void cancelAction() {
        Log.e("ttt", "cancelAction: ");
        // Cancelling from the trimmer behaves like pressing Back.
        onBackPressed();
    }

    @Override
    public void skipAction() {
        // Skipping sends the untrimmed input under "VideoPath", whereas the finished chain starts
        // LoopingActivity with no extras.
        Intent ini = new Intent(TrimVideoActivity.this,LoopingActivity.class);
        ini.putExtra("VideoPath",videoInputPath);
        startActivity(ini);
        finish();
    }

    @Override
    public void onError(String message) {
        Log.e("ttt", "onError: ");
    }

    private void showDialog() {
        // A new dialog is created for each trim, and the field keeps the latest one so the
        // callback can dismiss it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait. ");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Deletes any of the four stage files found under the cache directory; exceptions are only
     * printed, and the method returns false in every case.
     */
    public boolean deleteTemp() {
        try {
            File myFile = new File(getCacheDir().getPath() + "/vid_normal.mp4");
            File myFile1 = new File(getCacheDir().getPath() + "/vid_reverse.mp4");
            File myFile2 = new File(getCacheDir().getPath() + "/vid_revfor.mp4");
            File myFile3 = new File(getCacheDir().getPath() + "/vid_forrev.mp4");
            if (myFile.exists()) {
                myFile.delete();
            }
            if (myFile1.exists()) {
                myFile1.delete();
            }
            if (myFile2.exists()) {
                myFile2.delete();
            }
            if (myFile3.exists()) {
                myFile3.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void execFFmpegBinary(final String[] command) {
        // executeAsync runs the command off the calling thread and calls apply once with its
        // return code; queuing the next command from inside apply makes the stages run strictly
        // one after another.
        FFmpeg.executeAsync(command, new ExecuteCallback() {

            @Override
            public void apply(long executionId, int returnCode) {
                if (returnCode == RETURN_CODE_SUCCESS) {
                    Log.d("onSuccess", "onSuccess");

                    // Each finished step starts the next: reverse, reverse+normal, normal+reverse, then open the looping screen.
                    if (process == 0) {
                        // The counter is advanced before the next command is queued, so that
                        // command's completion is handled by the following branch.
                        process = 1;

                        reverseVideoPath = tempFolder.getPath() + "/vid_reverse.mp4";
                        File myFile = new File(reverseVideoPath);
                        if (myFile.exists()) {
                            myFile.delete();
                        }
                        try {
                            File file = new File(normalVideoPath);
                            // Keeps a copy of the stage output under a temp_ name; if the copy
                            // fails, the error is printed and the chain continues.
                            copyFile(file, new File(tempFolder.getPath() + "/temp_vid_normal.mp4"));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                        mediaMetadataRetriever.setDataSource(getApplicationContext(), Uri.fromFile(new File(normalVideoPath)));
                        // The container reports its duration in milliseconds as a string, so
                        // "2736" becomes 2736.
                        durationInMs = Long.parseLong(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                        try {
                            mediaMetadataRetriever.release();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        // The string is split on single spaces, so each path stays one argument
                        // only if it has no spaces. The reverse filter buffers the whole clip
                        // before it outputs frames backwards.
                        String cmd = "-i " + normalVideoPath + " -vf reverse -c:v libx264 -preset ultrafast " + reverseVideoPath;

                        execFFmpegBinary(cmd.split(" "));
                        // return skips the success log at the end; the other stage branches fall
                        // through to it.
                        return;
                    } else if (process == 1) {
                        process = 2;
                        revforVideoPath = tempFolder.getPath() + "/vid_revfor.mp4";
                        File myFile = new File(revforVideoPath);
                        if (myFile.exists()) {
                            myFile.delete();
                        }
                        try {
                            File file = new File(reverseVideoPath);
                            copyFile(file, new File(tempFolder.getPath() + "/temp_vid_reverse.mp4"));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        // The concat demuxer joins clips in list order, giving the reversed clip
                        // followed by the forward one.
                        String path1 = generateList(new String[]{reverseVideoPath, normalVideoPath});
                        // -safe 0 allows absolute paths in the list, and -c copy joins the streams
                        // without re-encoding, which needs both clips to share codec parameters.
                        String cmd = "-f concat -safe 0 -i " + path1 + " -c copy " + revforVideoPath;
                        execFFmpegBinary(cmd.split(" "));
                    } else if (process == 2) {
                        process = 3;
                        forrevVideoPath = tempFolder.getPath() + "/vid_forrev.mp4";
                        File myFile = new File(forrevVideoPath);
                        if (myFile.exists()) {
                            myFile.delete();
                        }
                        try {
                            File file = new File(revforVideoPath);
                            copyFile(file, new File(tempFolder.getPath() + "/temp_vid_revfor.mp4"));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        // Same as the previous stage with the order swapped: forward clip first,
                        // then reversed.
                        String path2 = generateList(new String[]{normalVideoPath, reverseVideoPath});
                        String cmd = "-f concat -safe 0 -i " + path2 + " -c copy " + forrevVideoPath;
                        execFFmpegBinary(cmd.split(" "));
                    } else if (process == 3) {
                        try {
                            File file = new File(forrevVideoPath);
                            copyFile(file, new File(tempFolder.getPath() + "/temp_vid_forrev.mp4"));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        // Final stage: the dialog is closed and LoopingActivity replaces this
                        // screen.
                        progressDialog.dismiss();
                        startActivity(new Intent(TrimVideoActivity.this, LoopingActivity.class));
                        finish();
                    }
                    Log.i(Config.TAG, "Async command execution completed successfully.");
                } else if (returnCode == RETURN_CODE_CANCEL) {
                    // Resetting the counter lets a later trim run the whole chain again from the
                    // first stage.
                    process = 0;
                    progressDialog.dismiss();
                    Log.i(Config.TAG, "Async command execution cancelled by user.");
                } else {
                    process = 0;
                    progressDialog.dismiss();
                    Log.i(Config.TAG, String.format("Async command execution failed with returnCode=%d.", returnCode));
                }
            }

        });
    }

    /**
     * For a file, creates outputFile and moves its bytes over with one channel transfer. For a
     * directory, creates outputFile/<name> and copies each entry into it recursively. Any failure
     * is rethrown as a new exception naming only the input.
     */
    public static File copyFile(File inputFile, File outputFile) throws Exception {

        try {
            if (inputFile.isDirectory()) {
                // Copying a directory onto its own path is rejected.
                if (inputFile.getPath().equals(outputFile.getPath())) throw new Exception();
                File newDir = createDirectory(outputFile, inputFile.getName());
                File[] files = inputFile.listFiles();
                for (File f : files)
                    copyFile(f, newDir);
                return newDir;
            } else {
                outputFile.createNewFile();
                FileChannel inChannel = new FileInputStream(inputFile).getChannel();
                FileChannel outChannel = new FileOutputStream(outputFile).getChannel();
                inChannel.transferTo(0, inChannel.size(), outChannel);
                inChannel.close();
                outChannel.close();
                return outputFile;
            }

        } catch (Exception e) {
            throw new Exception(String.format("Error copying %s", inputFile.getName()));
        }
    }

    /**
     * mkdirs returns false both when creation fails and when the directory already exists, so
     * exists() tells the cases apart. Both cases throw, so an existing target stops a directory
     * copy.
     */
    public static File createDirectory(File parent, String child) throws Exception {
        File newDir = new File(parent, child);
        if (newDir.mkdirs()) return newDir;
        if (!newDir.exists()) {
            throw new Exception(String.format("Error creating %s", child));
        } else {
            throw new Exception(String.format("%s already exists", child));
        }
    }
    /**
     * Writes a concat demuxer list with one line per input, such as file '/path/vid_reverse.mp4',
     * in the given order, into a new temp file. It returns the file's absolute path, or "/" if
     * creating or opening the file throws.
     */
    public static String generateList(String[] inputList){
        BufferedWriter bw = null;
        try {
            File listFile = File.createTempFile("ffmpeg-list", ".txt");
            bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(listFile)));
            try {
                for (String path : inputList) {
                    bw.write("file '" + path + "'" + "\n");
                    Log.d("ttt", "Writing to list file: file '" + path + "'");
                }
                // Closing here flushes the buffered lines before the path is returned; closing
                // again in finally has no effect on an already closed writer.
                bw.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            Log.d("ttt", "Wrote list file to " + listFile.getAbsolutePath());
            return listFile.getAbsolutePath();
        } catch (Throwable th) {
            return "/";
        } finally {
            if (bw != null) {
                try {
                    bw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void copyAsset() {
        File newFile = new File(Constants.getTemFolder(this),"muteAudio1.m4a");
        // The asset is copied only once; later sessions reuse the file already in the temp folder.
        if (!newFile.exists()) {
            {
                AssetManager assetManager = this.getAssets();
                InputStream in = null;
                OutputStream out = null;

                try {
                    in = assetManager.open("audio/muteAudio1.m4a");
                    File outFile = new File(Constants.getTemFolder(this),"muteAudio1.m4a");
                    out = new FileOutputStream(outFile);
                    // Uses the stream overload below, not the static File copy.
                    copyFile(in, out);
                } catch (IOException e) {
                    Log.e("tag", "Failed to copy asset file: " + "muteAudio1.m4a", e);
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            // NOOP
                        }
                    }
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            // NOOP
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads in 1024-byte chunks until read returns -1 and writes exactly the count read, so the
     * last partial chunk is not padded; closing both streams is left to the caller.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
