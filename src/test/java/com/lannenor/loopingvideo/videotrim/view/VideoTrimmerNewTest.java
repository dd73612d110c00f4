/*
 * Robolectric tests of VideoTrimmerNew with a 10-second cap, driving its trimSeekBar in
 * milliseconds of a 14 000 ms bar. Setup lays the trimmer out at 1000×800 and attaches a listener
 * that logs each callback, so a test can check both the thumb values and the order of the calls.
 */
package com.lannenor.loopingvideo.videotrim.view;

import static org.junit.Assert.assertEquals;

import android.net.Uri;
import android.view.View;

import com.lannenor.loopingvideo.Clips;
import com.lannenor.loopingvideo.R;
import com.lannenor.loopingvideo.device.Device;
import com.lannenor.loopingvideo.utils.VideoSliceSeekBar;
import com.lannenor.loopingvideo.videotrim.interfaces.OnTrimVideoListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoTrimmerNewTest {

    private VideoTrimmerNew trimmer;
    private VideoSliceSeekBar bar;
    /**
     * Logs each callback by its name, and logs getPosition as "start-end-empty".
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        Device.setUp();
        String clip = Clips.video(Device.folder("Movies"), "long.mp4", 14);
        trimmer = new VideoTrimmerNew(RuntimeEnvironment.getApplication(), null);
        // Caps the selection, so the first test expects the right thumb to start at 10 000 ms.
        trimmer.setMaxDuration(10);
        trimmer.setVideoURI(Uri.parse(clip), RuntimeEnvironment.getApplication());
        trimmer.setOnTrimVideoListener(new OnTrimVideoListener() {
            public void onTrimStarted() { calls.add("started"); }
            public void getResult(Uri uri) { calls.add("result"); }
            public void getPosition(float start, float end, boolean empty) { calls.add(start + "-" + end + "-" + empty); }
            public void cancelAction() { calls.add("cancel"); }
            public void skipAction() { calls.add("skip"); }
            public void onError(String message) { calls.add("error"); }
        });
        trimmer.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        trimmer.layout(0, 0, 1000, 800);
        bar = trimmer.findViewById(R.id.trimSeekBar);
    }

    private void drag(int from, int to) {
        // Passes each point as a fraction of the 14 000 ms bar, so 10 000 ms becomes about 0.714.
        Clips.drag(bar, from / 14_000f, to / 14_000f);
    }

    @Test
    public void selectionNeverExceedsTheMaxDuration() {
        assertEquals(0, bar.getLeftProgress());
        assertEquals(10_000, bar.getRightProgress());
        // Moving the right thumb to the end pulls the left one to 14 000 − 10 000 = 4 000, which
        // keeps the span at the cap.
        drag(10_000, 14_000);
        assertEquals(4_000, bar.getLeftProgress());
        // Moving the left thumb back to 1 000 pulls the right one to 1 000 + 10 000 = 11 000.
        drag(4_000, 1_000);
        assertEquals(11_000, bar.getRightProgress());
    }

    @Test
    public void saveStartsTheTrimWithTheChosenMilliseconds() {
        drag(10_000, 14_000);
        trimmer.findViewById(R.id.btnSave).performClick();
        // Expects exactly these two calls, with no result or error logged, and a start and end
        // given as float milliseconds.
        assertEquals(List.of("started", "4000.0-14000.0-false"), calls);
    }
}
