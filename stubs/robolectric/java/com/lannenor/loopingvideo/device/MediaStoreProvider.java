// Device stand-in: the phone's media store (authority "media"), read from the storage's Music and Movies folders.
package com.lannenor.loopingvideo.device;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class MediaStoreProvider extends ContentProvider {

    private static final String[] AUDIO_COLUMNS = {"_id", "_data", "_display_name", "_size", "duration",
            "date_added", "date_modified", "album", "album_id", "artist", "mime_type"};
    private static final String[] VIDEO_COLUMNS = {"_id", "_data", "_display_name", "_size", "duration",
            "date_added", "date_modified", "mime_type"};
    private static final List<String> AUDIO_TYPES = Arrays.asList("mp3", "m4a", "aac", "wav", "ogg");
    private static final List<String> VIDEO_TYPES = Arrays.asList("mp4", "mkv", "3gp", "webm");

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> segments = uri.getPathSegments();
        int media = segments.indexOf("media");
        boolean audio = media > 0 && segments.get(media - 1).equals("audio");
        boolean video = media > 0 && segments.get(media - 1).equals("video");
        String[] columns = projection != null ? projection : audio ? AUDIO_COLUMNS : VIDEO_COLUMNS;
        MatrixCursor cursor = new MatrixCursor(columns);
        if (!audio && !video) {
            return cursor;
        }
        List<File> files = files(Device.STORAGE + (audio ? "/Music" : "/Movies"), audio ? AUDIO_TYPES : VIDEO_TYPES);
        long only = media + 1 < segments.size() ? parseId(segments.get(media + 1)) : 0;
        List<Integer> rows = new ArrayList<>();
        for (int i = 0; i < files.size(); i++) {
            if (only == 0 || only == i + 1) {
                rows.add(i);
            }
        }
        if (audio) {
            rows.sort(Comparator.comparingLong((Integer i) -> -files.get(i).lastModified()).thenComparing(i -> i));
        }
        for (int i : rows) {
            File file = files.get(i);
            Object[] row = new Object[columns.length];
            for (int c = 0; c < columns.length; c++) {
                row[c] = value(columns[c], i + 1, file, audio);
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    private static Object value(String column, long id, File file, boolean audio) {
        switch (column) {
            case "_id":
            case "album_id":
                return id;
            case "_data":
                return file.getAbsolutePath();
            case "_display_name":
            case "title":
                return file.getName();
            case "_size":
                return file.length();
            case "duration":
                return Device.durationMs(file.getAbsolutePath());
            case "date_added":
            case "date_modified":
                return file.lastModified() / 1000;
            case "album":
                // Every audio file gets album Music and artist <unknown> here, whereas the real
                // store reads the file's tags.
                return audio ? "Music" : null;
            case "artist":
                return audio ? "<unknown>" : null;
            case "mime_type":
                return audio ? "audio/*" : "video/*";
            default:
                return null;
        }
    }

    private static List<File> files(String folder, List<String> types) {
        List<File> files = new ArrayList<>();
        File[] all = new File(folder).listFiles();
        if (all != null) {
            for (File file : all) {
                String name = file.getName();
                String type = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
                if (file.isFile() && name.contains(".") && types.contains(type)) {
                    files.add(file);
                }
            }
        }
        files.sort(Comparator.comparing(File::getName));
        return files;
    }

    private static long parseId(String segment) {
        try {
            return Long.parseLong(segment);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        throw new FileNotFoundException("No album art: " + uri);
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        throw new FileNotFoundException("No album art: " + uri);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
