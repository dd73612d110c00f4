/*
 * Home screen with two buttons: one opens the system picker over the external video collection,
 * and the other opens the saved-creations screen. A picked video's Uri becomes a file path. A
 * file: Uri gives its path directly, and any other Uri is looked up in the store's DATA column.
 * That path goes to the trim screen in the "inputpath" extra, and if no path is found, nothing
 * happens.
 */
package com.lannenor.loopingvideo.Activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.lannenor.loopingvideo.R;
import com.lannenor.loopingvideo.utils.ConstantFlag;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Folder listed by MycreationActivity; it is public, static and not final, so any class can
     * read or replace it.
     */
    public static String path = ConstantFlag.APP_FOLDER;
    private static final int PICK_VIDEO = 1;
    View btnPickVideo, btnMyCreation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViews();
    }

    private void findViews() {
        btnPickVideo = findViewById(R.id.btnPickVideo);
        btnMyCreation = findViewById(R.id.btnMyCreation);
        btnPickVideo.setOnClickListener(this);
        btnMyCreation.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == btnPickVideo) {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, PICK_VIDEO);
        } else if (v == btnMyCreation) {
            startActivity(new Intent(MainActivity.this, MycreationActivity.class));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, other request codes and results without a Uri are ignored.
        if (requestCode == PICK_VIDEO && resultCode == RESULT_OK && data != null && data.getData() != null) {
            String videoPath = getPath(data.getData());
            if (videoPath != null) {
                Intent intent = new Intent(MainActivity.this, TrimVideoActivity.class);
                intent.putExtra("inputpath", videoPath);
                startActivity(intent);
            }
        }
    }

    private String getPath(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String result = null;
        String[] projection = {MediaStore.Video.Media.DATA};
        // A null cursor or an empty one leaves the result null, which onActivityResult treats as
        // no selection.
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                result = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
            }
            cursor.close();
        }
        return result;
    }
}
