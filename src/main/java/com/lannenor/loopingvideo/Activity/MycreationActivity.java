/*
 * Shows the .mp4 files found directly in MainActivity.path as a grid, newest first. The list is
 * rebuilt in onResume, so a video saved by another screen appears on return.
 */
package com.lannenor.loopingvideo.Activity;

import android.os.Bundle;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;

import com.lannenor.loopingvideo.Adapter.CreationAdapter;
import com.lannenor.loopingvideo.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class MycreationActivity extends AppCompatActivity {

    public static int showAds;
    GridView gridView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycreation);
        gridView = findViewById(R.id.gridView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        gridView.setAdapter(new CreationAdapter(this, getVideos()));
    }

    private ArrayList<String> getVideos() {
        ArrayList<String> list = new ArrayList<>();
        File[] files = new File(MainActivity.path).listFiles();
        // listFiles gives null when the folder is missing or unreadable, and the grid is then
        // empty.
        if (files == null) {
            return list;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File f1, File f2) {
                // Arguments are swapped so a later modification time sorts first.
                return Long.compare(f2.lastModified(), f1.lastModified());
            }
        });
        for (File file : files) {
            if (file.isFile() && file.getName().endsWith(".mp4")) {
                list.add(file.getAbsolutePath());
            }
        }
        return list;
    }
}
