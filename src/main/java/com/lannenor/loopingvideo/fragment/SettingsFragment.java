/*
 * Lets the user pick one of four playback directions, stored in PrefUtils as "operation" with
 * values 1 to 4. setIcon repaints the four icons from that stored value so that the chosen one
 * shows its pressed drawable. Each pick stores the value, repaints, sets "key" to "Settings" and
 * broadcasts "<package>.USER_ACTION" with "tabinsideoperation" 0. onPause sends the same broadcast
 * with 1. On creation the icons are restored from the stored value.
 */
package com.lannenor.loopingvideo.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lannenor.loopingvideo.Constants;
import com.lannenor.loopingvideo.R;
import com.lannenor.loopingvideo.utils.PrefUtils;

public class SettingsFragment extends Fragment implements View.OnClickListener {

    private LinearLayout rootLayout, btnForward, btnReverse, btnReverseForward, btnForwardReverse;
    private ImageView ForRev, imgForward, imgReverse, imgRevFor;


    /**
     * Caches the last "operation" value read by setIcon; nothing else assigns it.
     */
    private int isEffectSelected = 0;
    private ProgressDialog progressDialog;

    private PrefUtils prefUtils;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_reverse_effect, container, false);
        prefUtils = new PrefUtils(getActivity());
        // findViews must come before setIcon, because setIcon dereferences the four image views it
        // assigns.
        findViews(view);
        setIcon();
       return view;
    }

    private void findViews(View view) {
        rootLayout = view.findViewById(R.id.rootLayout);
        btnForward = view.findViewById(R.id.btnForward);
        imgForward = view.findViewById(R.id.imgForward);
        btnReverse = view.findViewById(R.id.btnReverse);
        imgReverse = view.findViewById(R.id.imgReverse);
        btnReverseForward = view.findViewById(R.id.btnReverseForward);
        imgRevFor = view.findViewById(R.id.imgRevFor);
        btnForwardReverse = view.findViewById(R.id.btnForwardReverse);
        // ForRev is the icon inside btnForwardReverse, alongside imgForward, imgReverse and
        // imgRevFor for the other three buttons.
        ForRev = view.findViewById(R.id.ForRev);

        btnForward.setOnClickListener(this);
        btnReverse.setOnClickListener(this);
        btnReverseForward.setOnClickListener(this);
        btnForwardReverse.setOnClickListener(this);
        Constants.SetUILinear(getContext(),imgForward,193,133,0);
        Constants.SetUILinear(getContext(),imgReverse,193,133,0);
        Constants.SetUILinear(getContext(),imgRevFor,193,133,0);
        Constants.SetUILinear(getContext(),ForRev,193,133,0);


    }

    @Override
    public void onClick(View v) {
        // Buttons map to operations: btnForward 1, btnReverse 2, btnReverseForward 3,
        // btnForwardReverse 4.
        switch (v.getId()) {
            case R.id.btnForward:
                // The 3 written here is replaced by 1 inside applyEffect before setIcon reads it,
                // so after a Forward tap "operation" holds 1.
                prefUtils.putInt("operation", 3);
                applyEffect(1);
                break;
            case R.id.btnReverse:
                applyEffect(2);

                break;
            case R.id.btnReverseForward:
                applyEffect(3);

                break;
            case R.id.btnForwardReverse:
                applyEffect(4);

                break;
        }
    }

    /**
     * The value is stored and the icons repainted before the broadcast, so anything reading
     * "operation" after the broadcast sees the new choice.
     */
    public void applyEffect(int operation) {
        prefUtils.putInt("operation", operation);
        setIcon();
        prefUtils.putString("key", "Settings");
        String packageName = getActivity().getPackageName();
        Intent intent = new Intent(packageName + ".USER_ACTION");
        intent.putExtra("tabinsideoperation", 0);
        getActivity().sendBroadcast(intent);
    }

    /**
     * Any stored value outside 1 to 4, including the default 0, leaves every icon as it is.
     */
    public void setIcon() {
        isEffectSelected = prefUtils.getInt("operation", 0);
        if (isEffectSelected == 1) {
            imgForward.setImageDrawable(getResources().getDrawable(R.drawable.foreward_press));
            imgReverse.setImageDrawable(getResources().getDrawable(R.drawable.reverse_unpress));
            imgRevFor.setImageDrawable(getResources().getDrawable(R.drawable.revforward_unpress));
            ForRev.setImageDrawable(getResources().getDrawable(R.drawable.forrevers_unpress));
        } else if (isEffectSelected == 2) {
            imgForward.setImageDrawable(getResources().getDrawable(R.drawable.foreward_unpress));
            imgReverse.setImageDrawable(getResources().getDrawable(R.drawable.reverse_press));
            imgRevFor.setImageDrawable(getResources().getDrawable(R.drawable.revforward_unpress));
            ForRev.setImageDrawable(getResources().getDrawable(R.drawable.forrevers_unpress));
        } else if (isEffectSelected == 3) {
            imgForward.setImageDrawable(getResources().getDrawable(R.drawable.foreward_unpress));
            imgReverse.setImageDrawable(getResources().getDrawable(R.drawable.reverse_unpress));
            imgRevFor.setImageDrawable(getResources().getDrawable(R.drawable.revforward_press));
            ForRev.setImageDrawable(getResources().getDrawable(R.drawable.forrevers_unpress));
        } else if (isEffectSelected == 4) {
            imgForward.setImageDrawable(getResources().getDrawable(R.drawable.foreward_unpress));
            imgReverse.setImageDrawable(getResources().getDrawable(R.drawable.reverse_unpress));
            imgRevFor.setImageDrawable(getResources().getDrawable(R.drawable.revforward_unpress));
            ForRev.setImageDrawable(getResources().getDrawable(R.drawable.forrevers_press));
        }
    }

    @Override
    public void onPause() {
        // Pausing repeats the broadcast with "tabinsideoperation" 1, using the same "key" value as
        // applyEffect.
        prefUtils.putString("key", "Settings");
        String packageName = getActivity().getPackageName();
        Intent intent = new Intent(packageName + ".USER_ACTION");
        intent.putExtra("tabinsideoperation", 1);
        getActivity().sendBroadcast(intent);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
