/*
 * Shows four radio buttons that pick a looping mode, restores the saved pick when the view is
 * built and saves each new pick through PrefUtils. onCreateView binds the buttons and clears the
 * "isradioselectionchange" flag. It then checks the saved button and only afterwards attaches the
 * change listener, so restoring a pick never counts as a change. The listener stores the pick as 1
 * to 4 and sets the flag. On pause the fragment records "loop" under "key" and sends a
 * package-scoped USER_ACTION broadcast with tabinsideoperation 1.
 */
package com.lannenor.loopingvideo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lannenor.loopingvideo.R;
import com.lannenor.loopingvideo.utils.PrefUtils;

public class VideoLoopingFragment extends Fragment
{
    private static final String TAG = "ttt";
    /**
     * Looked up in onCreateView after the saved selection is restored, so its listener only hears
     * later checks.
     */
    private RadioGroup radiogroup;
    private int isSelectedRadioID;
    private RadioButton radio1, radio2, radio3, radio4;
    /**
     * Created in onCreateView; every listener and setRadioSelection read or write through it, so
     * they must run after that.
     */
    public PrefUtils prefUtils;

    public VideoLoopingFragment()
    {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_video_looping_effect, container, false);
        prefUtils = new PrefUtils(getActivity());


        findViews(rootView);
        // Reset on each view creation so the flag is true only when the user changes the pick
        // while this view exists.
        prefUtils.putBoolean("isradioselectionchange", false);
        // Runs before the listener is attached, so checking the restored button does not write the
        // pick back or set the change flag.
        setRadioSelection();
        radiogroup = rootView.findViewById(R.id.radiogroup);
        radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                // Set before the switch, so any checked change marks the flag, even for an ID none
                // of the cases match.
                prefUtils.putBoolean("isradioselectionchange", true);
                switch (checkedId)
                {
                    case R.id.radio1:
                        Log.e(TAG, "onCheckedChanged: radio1");
                        // Stores a fixed number, 1 to 4, rather than the view ID;
                        // setRadioSelection maps the number back to a button.
                        prefUtils.putInt("isradioselectedid",1);
                        break;
                    case R.id.radio2:
                        Log.e(TAG, "onCheckedChanged: radio2");
                        prefUtils.putInt("isradioselectedid",2);
                        break;
                    case R.id.radio3:
                        Log.e(TAG, "onCheckedChanged: radio3");
                        prefUtils.putInt("isradioselectedid",3);
                        break;
                    case R.id.radio4:
                        Log.e(TAG, "onCheckedChanged: radio4");
                        prefUtils.putInt("isradioselectedid",4);
                        break;
                }
            }
        });


        return rootView;
    }

    private void setRadioSelection() {
        // With nothing saved the default 0 matches no branch, so every button keeps its state from
        // the inflated layout.
        isSelectedRadioID=prefUtils.getInt("isradioselectedid",0);
        if(isSelectedRadioID==1)
        {
            radio1.setChecked(true);
        }
        else  if(isSelectedRadioID==2)
        {
            radio2.setChecked(true);
        }
        else  if(isSelectedRadioID==3)
        {
            radio3.setChecked(true);
        }
        else  if(isSelectedRadioID==4)
        {
            radio4.setChecked(true);
        }


    }

    /**
     * Must run before setRadioSelection, which calls setChecked on these buttons.
     */
    private void findViews(View v) {
        radio1 = v.findViewById(R.id.radio1);
        radio2= v.findViewById(R.id.radio2);
        radio3= v.findViewById(R.id.radio3);
        radio4= v.findViewById(R.id.radio4);
        ViewGroup rootLayout = v.findViewById(R.id.rootLayout);
        setMyFontNormal(rootLayout);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onPause()
    {
        prefUtils.putString("key", "loop");
        // The action is built from the package name, for example "com.example.app.USER_ACTION", so
        // it matches a receiver filtering on that same string.
        String ACTION = getActivity().getPackageName()+".USER_ACTION";
        Intent intent = new Intent(ACTION);
        // The value 1 marks a tab-leave event; the speed fragment sends 0 when a seek bar is
        // released.
        intent.putExtra("tabinsideoperation", 1);
        getActivity().sendBroadcast(intent);
        super.onPause();
    }

    /**
     * Walks the tree depth-first, recursing into each nested ViewGroup so every descendant view is
     * visited.
     */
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
}
