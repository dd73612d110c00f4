/*
 * Lets the user set a forward and a reverse playback speed with two seek bars and keeps both in
 * PrefUtils. Each progress value falls into one of nine bands. Each band shows a label from -4 to
 * 4 and stores a speed multiplier under "fspeed" or "rspeed" on every progress change. The raw
 * progress is saved only when a drag ends. That release also sets "ischangespeed", records "speed"
 * under "key" and broadcasts USER_ACTION with tabinsideoperation 0 and seekbar 1 or 2 to say which
 * bar moved. onCreateView restores both bars from the saved progress. onPause records "speed" and
 * broadcasts tabinsideoperation 1.
 */
package com.lannenor.loopingvideo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lannenor.loopingvideo.R;
import com.lannenor.loopingvideo.utils.PrefUtils;

import java.io.File;

public class VideoSpeedFragment extends Fragment implements View.OnClickListener
{
    private static final String TAG = "ttt";
    private LinearLayout rootLayout;
    private TextView txtForMinus, txtForPlus, txtRevMinus, txtRevPlus;
    private SeekBar forwardSpeedSeekBar, reverseSpeedSeekBar;
    /**
     * Raw seek bar progress read back from prefs in onCreateView; with nothing saved both start at
     * 0.
     */
    private int forwardSpeed, reverseSpeed;
    private File tempFolder;
    public PrefUtils prefUtils;
    /**
     * Only used to clear "ischangespeed" when the view is built; the release listeners write true
     * straight to prefs.
     */
    private boolean isChangeSpeed;

    public VideoSpeedFragment()
    {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        View rootView = inflater.inflate(R.layout.fragment_video_speed_effect, container, false);
        findViews(rootView);

        // Must exist before the setForward/ReverseSpeedView calls below, which write the speed
        // floats through it.
        prefUtils = new PrefUtils(getActivity());
        isChangeSpeed=false;
        prefUtils.putBoolean("ischangespeed",isChangeSpeed);

        forwardSpeed=prefUtils.getInt("forwardspeed",0);
        reverseSpeed=prefUtils.getInt("reversespeed",0);
        // Progress is set before the listeners are attached, so onProgressChanged does not fire
        // here; the two calls below update the labels and floats by hand.
        forwardSpeedSeekBar.setProgress(forwardSpeed);
        reverseSpeedSeekBar.setProgress(reverseSpeed);
        // With nothing saved, progress 0 lands in the lowest band: the label reads -4 and "fspeed"
        // becomes 0.01.
        setForwardSpeedView(forwardSpeed);
        setReverseSpeedView(reverseSpeed);
        // Both check flags are reset to 0 each time the view is built.
        prefUtils.putInt("isreversecheck", 0);
        prefUtils.putInt("isforwardcheck", 0);

        forwardSpeedSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {@Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                // Runs on every progress change, user-driven or not, so "fspeed" always follows
                // the current position while the raw progress waits for release.
                setForwardSpeedView(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {
                Log.e(TAG, "onStartTrackingTouch: " );
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                Log.e(TAG, "onStopTrackingTouch: "+seekBar.getProgress() );
                // Saves the raw progress only when the drag ends, so the next onCreateView can
                // restore the bar to this spot.
                prefUtils.putInt("forwardspeed",seekBar.getProgress());
                prefUtils.putBoolean("ischangespeed",true);
                prefUtils.putString("key","speed");
                // Same package-scoped action as onPause, but tabinsideoperation 0 with seekbar 1
                // tells the receiver that the forward bar was released.
                String ACTION = getActivity().getPackageName()+".USER_ACTION";
                Intent intent = new Intent(ACTION);
                intent.putExtra("tabinsideoperation", 0);
                intent.putExtra("seekbar", 1);
                getActivity().sendBroadcast(intent);
            }
        });

        reverseSpeedSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                setReverseSpeedView(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {
                Log.e(TAG, "onStartTrackingTouch: " );
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                Log.e(TAG, "onStopTrackingTouch: "+seekBar.getProgress() );
                // Mirrors the forward release handler, saving under "reversespeed" and sending
                // seekbar 2.
                prefUtils.putInt("reversespeed",seekBar.getProgress());
                prefUtils.putBoolean("ischangespeed",true);
                prefUtils.putString("key","speed");
                String ACTION = getActivity().getPackageName()+".USER_ACTION";
                Intent intent = new Intent(ACTION);
                intent.putExtra("tabinsideoperation", 0);
                intent.putExtra("seekbar", 2);
                getActivity().sendBroadcast(intent);
            }
        });

        // Builds a File from the app's internal files path and creates the directory if it is
        // missing.
        tempFolder = new File(getActivity().getFilesDir().getPath());
        if (!tempFolder.exists())
        {
            tempFolder.mkdirs();
        }
        return rootView;
    }

    /**
     * Binds the label views and both seek bars, then walks the layout; must run before any setter
     * that touches these views.
     */
    private void findViews(View v) {

        rootLayout = v.findViewById(R.id.rootLayout);
        txtForMinus = v.findViewById(R.id.txtForMinus);
        forwardSpeedSeekBar = v.findViewById(R.id.reverseseed);
        txtForPlus = v.findViewById(R.id.txtForPlus);
        txtRevMinus = v.findViewById(R.id.txtRevMinus);
        reverseSpeedSeekBar = v.findViewById(R.id.forwardspeed);
        txtRevPlus = v.findViewById(R.id.txtRevReverse);
        setMyFontNormal(rootLayout);

    }

    public void setMyFontNormal(ViewGroup viewGroups)
    {
        int count = viewGroups.getChildCount();
        for (int i = 0; i < count; i++)
        {
            View v = viewGroups.getChildAt(i);
            if (v instanceof ViewGroup)
            {
                setMyFontNormal((ViewGroup) v);
            }
            else if (v instanceof TextView)
            {
                // text views keep their default font
            }
        }

    }

    @Override
    public void onClick(View v)
    {

    }

    /**
     * Splits progress into nine bands, about eleven steps each. Bands below the middle show only
     * the minus label with -4 to -1. Bands above it show only the plus label with 1 to 4. The
     * middle band, 45 to 55, shows both labels as 0. Each band also stores a multiplier under
     * "fspeed". For example, progress 60 hits the 56 to 66 band: the minus label is hidden, the
     * plus label shows "1", and "fspeed" becomes 1.5.
     */
    public void setForwardSpeedView(int progress)
    {
        if (progress >= 0 && progress <= 11)
        {
            txtForMinus.setText("-4");
            txtForPlus.setVisibility(View.GONE);
            txtForMinus.setVisibility(View.VISIBLE);
            prefUtils.putFloat("fspeed", 0.01f);
        }
        else if (progress >= 12 && progress <= 22)
        {
            txtForMinus.setText("-3");
            txtForPlus.setVisibility(View.GONE);
            txtForMinus.setVisibility(View.VISIBLE);
            prefUtils.putFloat("fspeed", 0.25f);
        }
        else if (progress >= 23 && progress <= 33)
        {
            txtForMinus.setText("-2");
            txtForPlus.setVisibility(View.GONE);
            txtForMinus.setVisibility(View.VISIBLE);
            prefUtils.putFloat("fspeed", 0.5f);
        }
        else if (progress >= 34 && progress <= 44)
        {
            txtForMinus.setText("-1");
            txtForPlus.setVisibility(View.GONE);
            txtForMinus.setVisibility(View.VISIBLE);
            prefUtils.putFloat("fspeed", 0.75f);

        }
        else if (progress >= 45 && progress <= 55)
        {
            txtForMinus.setText("0");
            txtForPlus.setText("0");
            txtForMinus.setVisibility(View.VISIBLE);
            txtForPlus.setVisibility(View.VISIBLE);
            // The middle band is normal speed, 1.0, with the bands below it slowing down to 0.01
            // and those above speeding up to 4.0.
            prefUtils.putFloat("fspeed", 1.0f);
        }
        else if (progress >= 56 && progress <= 66)
        {
            txtForPlus.setText("1");
            txtForMinus.setVisibility(View.GONE);
            txtForPlus.setVisibility(View.VISIBLE);
            prefUtils.putFloat("fspeed", 1.5f);
        }
        else if (progress >= 67 && progress <= 77)
        {
            txtForPlus.setText("2");
            txtForMinus.setVisibility(View.GONE);
            txtForPlus.setVisibility(View.VISIBLE);
            prefUtils.putFloat("fspeed", 2.0f);

        }
        else if (progress >= 78 && progress <= 88)
        {
            txtForPlus.setText("3");
            txtForMinus.setVisibility(View.GONE);
            txtForPlus.setVisibility(View.VISIBLE);
            prefUtils.putFloat("fspeed", 3.0f);
        }
        else if (progress >= 88 && progress <= 100)
        {
            txtForPlus.setText("4");
            txtForMinus.setVisibility(View.GONE);
            txtForPlus.setVisibility(View.VISIBLE);
            prefUtils.putFloat("fspeed", 4.0f);

        }

    }

    /**
     * Uses the same nine bands, labels and multipliers as setForwardSpeedView, but writes the
     * reverse labels and "rspeed".
     */
    public void setReverseSpeedView(int progress)
    {
        if (progress >= 0 && progress <= 11)
        {
            txtRevMinus.setText("-4");
            txtRevPlus.setVisibility(View.GONE);
            txtRevMinus.setVisibility(View.VISIBLE);
            prefUtils.putFloat("rspeed", 0.01f);
        }
        else if (progress >= 12 && progress <= 22)
        {
            txtRevMinus.setText("-3");
            txtRevPlus.setVisibility(View.GONE);
            txtRevMinus.setVisibility(View.VISIBLE);
            prefUtils.putFloat("rspeed", 0.25f);
        }
        else if (progress >= 23 && progress <= 33)
        {
            txtRevMinus.setText("-2");
            txtRevPlus.setVisibility(View.GONE);
            txtRevMinus.setVisibility(View.VISIBLE);
            prefUtils.putFloat("rspeed", 0.5f);
        }
        else if (progress >= 34 && progress <= 44)
        {
            txtRevMinus.setText("-1");
            txtRevPlus.setVisibility(View.GONE);
            txtRevMinus.setVisibility(View.VISIBLE);
            prefUtils.putFloat("rspeed", 0.75f);

        }
        else if (progress >= 45 && progress <= 55)
        {
            txtRevMinus.setText("0");
            txtRevPlus.setText("0");
            txtRevPlus.setVisibility(View.VISIBLE);
            txtRevMinus.setVisibility(View.VISIBLE);
            prefUtils.putFloat("rspeed", 1.0f);
        }
        else if (progress >= 56 && progress <= 66)
        {
            txtRevPlus.setText("1");
            txtRevMinus.setVisibility(View.GONE);
            txtRevPlus.setVisibility(View.VISIBLE);
            prefUtils.putFloat("rspeed", 1.5f);
        }
        else if (progress >= 67 && progress <= 77)
        {
            txtRevPlus.setText("2");
            txtRevMinus.setVisibility(View.GONE);
            txtRevPlus.setVisibility(View.VISIBLE);
            prefUtils.putFloat("rspeed", 2.0f);

        }
        else if (progress >= 78 && progress <= 88)
        {
            txtRevPlus.setText("3");
            txtRevMinus.setVisibility(View.GONE);
            txtRevPlus.setVisibility(View.VISIBLE);
            prefUtils.putFloat("rspeed", 3.0f);
        }
        else if (progress >= 88 && progress <= 100)
        {
            txtRevPlus.setText("4");
            txtRevMinus.setVisibility(View.GONE);
            txtRevPlus.setVisibility(View.VISIBLE);
            prefUtils.putFloat("rspeed", 4.0f);

        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

    }

    @Override
    public void onPause()
    {
        // On leaving the tab, records "speed" as the last-used tool and broadcasts
        // tabinsideoperation 1, unlike the 0 sent on seek bar release.
        prefUtils.putString("key","speed");
        String ACTION = getActivity().getPackageName()+".USER_ACTION";
        Intent intent = new Intent(ACTION);
        intent.putExtra("tabinsideoperation", 1);
        getActivity().sendBroadcast(intent);
        super.onPause();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }
}
