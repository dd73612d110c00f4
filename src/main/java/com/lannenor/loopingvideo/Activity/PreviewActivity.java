/*
 * Plays the finished video and lets the user share it. On create it reads the path from the static
 * Constants.outputVideo. When Constants.fromEditor is 1 and the file is not already inside
 * MainActivity.path, it copies the file there under a timestamped name and writes the new path
 * back to Constants.outputVideo. A second opening then finds the file already in that folder and
 * does not copy it again. The share button sends whatever path the field video holds at the moment
 * of the click.
 */
package com.lannenor.loopingvideo.Activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.lannenor.loopingvideo.Constants;
import com.lannenor.loopingvideo.R;

import java.io.File;

public class PreviewActivity extends AppCompatActivity {

    VideoView videoView;
    View btnShare;
    /**
     * Path that is played and shared; after a successful copy it points at the saved copy,
     * otherwise at the path read from Constants.
     */
    String video;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        video = Constants.outputVideo;
        // Only the parent directory is compared, so a video already in the saved folder skips the
        // copy, for example one reopened from the creations list or shown a second time.
        if (Constants.fromEditor == 1 && !MainActivity.path.equals(new File(video).getParent())) {
            new File(MainActivity.path).mkdirs();
            try {
                // The file name is the current time in milliseconds, and writing the copy's path
                // back to Constants makes later readers see the saved file.
                video = TrimVideoActivity.copyFile(new File(video), new File(MainActivity.path, System.currentTimeMillis() + ".mp4")).getPath();
                Constants.outputVideo = video;
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, "Error while saving video", Toast.LENGTH_LONG).show();
            }
        }
        // findViews must run before the next line because it assigns videoView.
        findViews();
        videoView.setVideoPath(video);
        videoView.start();
    }

    private void findViews() {
        videoView = findViewById(R.id.videoView);
        btnShare = findViewById(R.id.btnShare);
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + (new File(video)).getAbsolutePath()));
                sharingIntent.setType("video/*");
                try {
                    startActivity(sharingIntent);
                } catch (ActivityNotFoundException activityException) {
                    Toast.makeText(PreviewActivity.this, "No app to share video", Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
