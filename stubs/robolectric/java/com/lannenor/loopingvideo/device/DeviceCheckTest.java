package com.lannenor.loopingvideo.device;

import static org.junit.Assert.*;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.lannenor.loopingvideo.utils.ConstantFlag;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

@RunWith(RobolectricTestRunner.class)
public class DeviceCheckTest {
    @Before public void setUp() { Device.setUp(); }

    @Test public void paths() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        System.out.println("filesDir=" + c.getExternalFilesDir(null));
        System.out.println("APP_FOLDER=" + ConstantFlag.APP_FOLDER);
        System.out.println("ext=" + Environment.getExternalStorageDirectory() + " state=" + Environment.getExternalStorageState());
        System.out.println("dl=" + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS));
        System.out.println("sysSvc=" + c.getSystemService(Context.CONNECTIVITY_SERVICE));
        assertEquals("/storage/emulated/0/Android/data/com.lannenor.loopingvideo/files", c.getExternalFilesDir(null).getPath());
        assertEquals("/storage/emulated/0/Download/LoopVideo/Video", ConstantFlag.APP_FOLDER);
    }

    @Test public void media() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        File mv = new File(Device.folder("Movies"), "x.mp4");
        Files.copy(new File("/tmp/clips/x.mp4").toPath(), mv.toPath(), StandardCopyOption.REPLACE_EXISTING);
        File song = new File(Device.folder("Music"), "song.mp3");
        Files.copy(new File("/tmp/clips/song.mp3").toPath(), song.toPath(), StandardCopyOption.REPLACE_EXISTING);
        assertEquals(2000, Device.durationMs(mv.getPath()));
        MediaMetadataRetriever r = new MediaMetadataRetriever();
        r.setDataSource(mv.getPath());
        assertEquals("2000", r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        r.release();
        r = new MediaMetadataRetriever();
        r.setDataSource(c, Uri.fromFile(mv));
        assertEquals("2000", r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        assertNull(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
        r = new MediaMetadataRetriever();
        r.setDataSource(c, Uri.parse("content://media/external/video/media/1"));
        assertEquals("2000", r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        Cursor cur = c.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"_id", "_data", "_display_name", "_size", "duration", "date_added", "album", "album_id", "artist", "mime_type"}, null, null, "date_modified desc");
        while (cur.moveToNext()) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < cur.getColumnCount(); i++) sb.append(cur.getColumnName(i)).append('=').append(cur.getString(i)).append(' ');
            System.out.println(sb);
        }
        cur = c.getContentResolver().query(Uri.parse("content://media/external/video/media/1"), new String[]{"_data"}, null, null, null);
        assertTrue(cur.moveToFirst());
        assertEquals(mv.getPath(), cur.getString(0));
        cur = c.getContentResolver().query(Uri.parse("content://media/external/video/media/7"), new String[]{"_data"}, null, null, null);
        assertEquals(0, cur.getCount());
        MediaPlayer p = new MediaPlayer();
        p.setDataSource(song.getPath());
        p.prepare();
        assertEquals(3030, p.getDuration());
        try { c.getContentResolver().openInputStream(Uri.parse("content://media/external/audio/albumart/1")); fail(); } catch (java.io.FileNotFoundException e) { System.out.println("art: " + e); }
    }
}
