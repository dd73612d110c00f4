/*
 * Lists audio tracks in a dialog; tapping a row closes that dialog and copies the track into the
 * temp folder as "audio.mp3" on a background task. After the copy it records the choice in
 * PrefUtils under the "selectedaudio…" and "isaudioselected" keys, which AudioFragment reads. It
 * then updates AudioFragment's static title and remove-button views on the UI thread. A
 * non-cancelable progress dialog stays up from the tap until the task finishes.
 */
package com.lannenor.loopingvideo.Adapter;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lannenor.loopingvideo.Constants;
import com.lannenor.loopingvideo.R;
import com.lannenor.loopingvideo.fragment.AudioFragment;
import com.lannenor.loopingvideo.utils.PrefUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class MusicAdapter extends BaseAdapter {
    /**
     * Caches a row's three child views in the row's tag so recycled rows skip findViewById.
     */
    private static class ViewHolder {
        public ImageView audioThumb;
        public TextView audioTitle;
        public TextView audioAlbum;
    }

    protected ArrayList<MusicInfo> arrayList;
    public Dialog dialog;
    public PrefUtils prefUtils;
    protected LayoutInflater layoutInflater;
    protected Activity context;

    public Handler mHandler = new Handler();
    public MediaPlayer mp;

    @Override
    public int getCount() {
        return this.arrayList.size();
    }

    public Object getItem(int i) {
        return this.arrayList.get(i);
    }

    public long getItemId(int i) {
        return i;
    }

    public MusicAdapter(Activity context, ArrayList<MusicInfo> arrayList, Dialog dialog) {
        this.arrayList = arrayList;
        this.context = context;
        this.dialog = dialog;
        this.layoutInflater = LayoutInflater.from(context);
    }

    public View getView(final int i, View view, ViewGroup viewGroup) {
        final ViewHolder viewHolder;
        if (view == null) {
            // prefUtils is created only when a row is first inflated; the copy task relies on it,
            // which holds because a click can only come from an inflated row.
            prefUtils = new PrefUtils(context);
            view = this.layoutInflater.inflate(R.layout.music_gridrow, null);
            viewHolder = new ViewHolder();
            viewHolder.audioThumb = view.findViewById(R.id.autioThumb);
            viewHolder.audioTitle = view.findViewById(R.id.row_title);
            viewHolder.audioAlbum = view.findViewById(R.id.row_album);
            setMyFontNormal(view.findViewById(R.id.rootLayout));
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        Glide.with(context)
                .load(ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), this.arrayList.get(i).getAlbumid()))
                .placeholder(R.drawable.music_press)
                .into(viewHolder.audioThumb);

        viewHolder.audioTitle.setText(this.arrayList.get(i).getAudioname());
        viewHolder.audioAlbum.setText(this.arrayList.get(i).getAlbum());
        // The listener is replaced on every bind so a recycled row copies the track at its current
        // position i.
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
                // The task constructor runs here on the UI thread and shows the progress dialog
                // before the background work starts.
                new copyAudioFile(arrayList, i).execute("");
            }
        });

        return view;
    }

    /**
     * Recursively visits every descendant of viewGroup, descending into each nested ViewGroup.
     */
    public void setMyFontNormal(ViewGroup viewGroup) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View childAt = viewGroup.getChildAt(i);
            if (childAt instanceof ViewGroup) {
                setMyFontNormal((ViewGroup) childAt);
            } else if (childAt instanceof TextView) {
            }
        }
    }

    /**
     * Copies one chosen track on a worker thread. The constructor (UI thread) shows the progress
     * dialog and onPostExecute (UI thread) dismisses it whether the copy succeeded or not.
     */
    private class copyAudioFile extends AsyncTask<String, Void, Boolean> {
        ArrayList<MusicInfo> arrayList;
        int position;
        ProgressDialog progressDialog;

        public copyAudioFile(ArrayList<MusicInfo> arrayList, int position) {
            this.arrayList = arrayList;
            this.position = position;
            this.progressDialog = new ProgressDialog(context);
            this.progressDialog.setMessage("Please wait. ");
            this.progressDialog.setCancelable(false);
            this.progressDialog.show();
        }

        public Boolean doInBackground(String... strArr) {
            try {
                // The target name never changes, so any earlier copy is deleted first and each
                // selection replaces the previous file.
                File file = new File(Constants.getTemFolder(context), "audio.mp3");
                if (file.exists()) {
                    file.delete();
                }
                FileInputStream fileInputStream = new FileInputStream(this.arrayList.get(this.position).getAudiopath());
                FileOutputStream fileOutputStream = new FileOutputStream(file.getAbsolutePath());
                // Copies in 1024-byte chunks until read returns -1 at end of stream; any
                // non-positive result ends the loop.
                byte[] buffer = new byte[1024];
                while (true) {
                    int read = fileInputStream.read(buffer);
                    if (read > 0) {
                        fileOutputStream.write(buffer, 0, read);
                    } else {
                        fileInputStream.close();
                        fileOutputStream.close();
                        // Preferences are written only after the whole copy completes; the stored
                        // path is the original source path, not the copy in the temp folder.
                        MusicAdapter.this.prefUtils.putString("selectedaudiostartposition", "00:01");
                        MusicAdapter.this.prefUtils.putString("selectedaudioname", this.arrayList.get(this.position).getAudioname());
                        MusicAdapter.this.prefUtils.putString("selectedaudiopath", this.arrayList.get(this.position).getAudiopath());
                        MusicAdapter.this.prefUtils.putBoolean("isaudioselected", true);
                        // AudioFragment's static views must be touched on the UI thread, and they
                        // must already be set by AudioFragment.onCreateView.
                        MusicAdapter.this.context.runOnUiThread(new Runnable() {
                            public void run() {
                                AudioFragment.btnRemoveAudio.setVisibility(View.VISIBLE);
                                AudioFragment.txtSelectedSong.setText(copyAudioFile.this.arrayList.get(copyAudioFile.this.position).getAudioname());
                            }
                        });
                        return true;
                    }
                }

            } catch (Exception e) {
                // Any exception, such as a missing source file, returns false; a failure during
                // the copy leaves the preferences as they were.
                e.printStackTrace();
                return false;
            }
        }


        /**
         * Dismisses the progress dialog for both results; a false result gives the user no
         * message.
         */
        public void onPostExecute(Boolean bool) {
            super.onPostExecute(bool);
            this.progressDialog.dismiss();
        }
    }
}
