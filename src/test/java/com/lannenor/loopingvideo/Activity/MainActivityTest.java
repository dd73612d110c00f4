/*
 * Robolectric test of the home screen's two buttons. Two 1-second clips are made in Movies, and
 * the pick request is answered with a media content URI ending in 2. The trimmer must then receive
 * the filesystem path of b.mp4 under inputpath, so the screen must resolve that URI to the second
 * file made. My Creation must open the saved-videos screen.
 */
package com.lannenor.loopingvideo.Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.lannenor.loopingvideo.Clips;
import com.lannenor.loopingvideo.R;
import com.lannenor.loopingvideo.device.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        Device.setUp();
    }

    @Test
    public void pickedVideoOpensTrimmerAndMyCreationOpens() {
        Clips.clear(Device.folder("Movies"));
        Clips.video(Device.folder("Movies"), "a.mp4", 1);
        String picked = Clips.video(Device.folder("Movies"), "b.mp4", 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        main.findViewById(R.id.btnPickVideo).performClick();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Answers the captured pick request with RESULT_OK and a content URI, as if the picker had
        // returned.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/video/media/2")));
        Intent trim = shadowOf(main).getNextStartedActivity();
        assertEquals(TrimVideoActivity.class.getName(), trim.getComponent().getClassName());
        assertEquals(picked, trim.getStringExtra("inputpath"));

        main.findViewById(R.id.btnMyCreation).performClick();
        assertEquals(MycreationActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
