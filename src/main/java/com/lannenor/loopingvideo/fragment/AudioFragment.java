/*
 * Shows the currently chosen background audio and lets the user add or remove it. The selection
 * lives in PrefUtils under keys shared with MusicAdapter, which writes them after copying a track.
 * txtSelectedSong and btnRemoveAudio are static so that adapter can update them. Adding, and every
 * pause, sets "key" to "audio" and broadcasts "<package>.USER_ACTION" with "tabinsideoperation" 0
 * or 1.
 */
package com.lannenor.loopingvideo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lannenor.loopingvideo.Constants;
import com.lannenor.loopingvideo.R;
import com.lannenor.loopingvideo.utils.PrefUtils;

import java.io.File;

public class AudioFragment extends Fragment implements View.OnClickListener {
    /**
     * These static fields are overwritten by each onCreateView, so they always point at the most
     * recently created fragment's views.
     */
    public static TextView txtSelectedSong;
    public static ImageView btnRemoveAudio;
    private ImageView btnAddAudio;
    private PrefUtils prefUtils;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_filter_effect, container, false);
        prefUtils = new PrefUtils(getActivity());
        findView(view);

        // A saved selection whose file no longer exists is cleared the same way the remove button
        // clears it. An existing file is shown by its file name, e.g. "/music/song.mp3" shows
        // "song.mp3".
        if (prefUtils.getBoolean("isaudioselected", false)) {
            File file = new File(prefUtils.getString("selectedaudiopath"));
            if (file.exists()) {
                String name = file.getName();
                txtSelectedSong.setText(name);
                txtSelectedSong.setSelected(true);
            } else {
                prefUtils.putString("selectedaudiostartposition", "00:00");
                prefUtils.putString("selectedaudiopath", "");
                prefUtils.putBoolean("isaudioselected", false);
                txtSelectedSong.setText("No Audio Selected");
                btnRemoveAudio.setVisibility(View.GONE);
            }
        } else {
            btnRemoveAudio.setVisibility(View.GONE);
            txtSelectedSong.setText("No Audio Selected");
        }

        return view;
    }


    /**
     * This must run before anything reads the static fields; both buttons send their clicks to
     * this fragment's onClick.
     */
    public void findView(View view) {
        txtSelectedSong = view.findViewById(R.id.txtSelectedSong);
        btnAddAudio = view.findViewById(R.id.btnAddAudio);
        btnRemoveAudio = view.findViewById(R.id.btnRemoveAudio);
        btnAddAudio.setOnClickListener(this);
        btnRemoveAudio.setOnClickListener(this);
        setMyFontNormal(view.findViewById(R.id.rootLayout));
        Constants.SetUILinear(getContext(), btnAddAudio, 394, 108, 0);
        Constants.SetUILinear(getContext(), btnRemoveAudio, 394, 108, 0);
    }

    public void setMyFontNormal(ViewGroup viewGroup) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View childAt = viewGroup.getChildAt(i);
            if (childAt instanceof ViewGroup) {
                setMyFontNormal((ViewGroup) childAt);
            } else if (childAt instanceof TextView) {
            }
        }
    }
    @Override
    public void onPause() {
        // Leaving the fragment sends the same broadcast as adding audio, but with
        // "tabinsideoperation" 1 and no "is_add_audio" extra.
        prefUtils.putString("key", "audio");
        String packageName = getActivity().getPackageName();
        Intent intent1 = new Intent(packageName + ".USER_ACTION");
        intent1.putExtra("tabinsideoperation", 1);
        getActivity().sendBroadcast(intent1);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnAddAudio:
                prefUtils.putString("key", "audio");
                String packageName = getActivity().getPackageName();
                Intent intent = new Intent(packageName + ".USER_ACTION");
                intent.putExtra("tabinsideoperation", 0);
                // This sends a request only; no audio is picked inside this class.
                intent.putExtra("is_add_audio", true);
                getActivity().sendBroadcast(intent);
                break;

            case R.id.btnRemoveAudio:
                // Clears only the stored selection; the copied "audio.mp3" and the source file
                // stay on disk.
                prefUtils.putString("selectedaudiostartposition", "00:00");
                prefUtils.putString("selectedaudiopath", "");
                prefUtils.putBoolean("isaudioselected", false);
                btnRemoveAudio.setVisibility(View.GONE);
                txtSelectedSong.setText("No Audio Selected");
                break;
        }
    }
}
