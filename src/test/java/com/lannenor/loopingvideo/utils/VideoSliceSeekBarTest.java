/*
 * Robolectric tests that drive a VideoSliceSeekBar with synthetic touches and check its two thumb
 * values and its listener calls. Setup lays the bar out 1000 px wide on a 0 to 10 000 scale, and x
 * turns a value into the pixel where drag presses.
 */
package com.lannenor.loopingvideo.utils;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoSliceSeekBarTest {

    private VideoSliceSeekBar bar;
    /**
     * Holds one "left-right" entry for each listener call.
     */
    private final List<String> told = new ArrayList<>();
    private float pad;

    @Before
    public void setUp() {
        bar = new VideoSliceSeekBar(RuntimeEnvironment.getApplication());
        bar.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 1000, 60);
        bar.setMaxValue(10_000);
        bar.setSeekBarChangeListener((left, right) -> told.add(left + "-" + right));
        pad = 10 * RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density;
    }

    private float x(int value) {
        // Assumes the track runs from pad to the width minus pad; at density 1, x(6 000) = 10 +
        // 980 × 0.6 = 598.
        return pad + (1000 - 2 * pad) * value / 10_000f;
    }

    private void drag(int from, float toX) {
        long t = SystemClock.uptimeMillis();
        bar.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x(from), 30, 0));
        bar.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, toX, 30, 0));
        bar.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, toX, 30, 0));
    }

    @Test
    public void nearestThumbMovesAndTheListenerIsTold() {
        // Pressing at 9 000 is nearer the right thumb at 10 000, so only the right thumb moves.
        drag(9_000, x(6_000));
        drag(1_000, x(2_000));
        assertEquals(2_000, bar.getLeftProgress());
        assertEquals(6_000, bar.getRightProgress());
        assertEquals(List.of("0-6000", "2000-6000"), told);
    }

    @Test
    public void thumbsStayInBoundsAndNeverCross() {
        drag(0, x(8_000));
        // Aiming 300 px left of the left thumb stops the right thumb at 8 000, so the thumbs meet
        // but do not cross.
        drag(10_000, x(8_000) - 300);
        assertEquals(8_000, bar.getLeftProgress());
        assertEquals(8_000, bar.getRightProgress());
        // The target is a raw pixel beyond the 1000 px width, so the value clamps to the maximum;
        // with both thumbs at 8 000, the right one is expected to move.
        drag(8_000, 5_000);
        assertEquals(10_000, bar.getRightProgress());
        drag(8_000, -500);
        assertEquals(0, bar.getLeftProgress());
    }

    @Test
    public void blockedBarIgnoresDrags() {
        bar.setSliceBlocked(true);
        drag(0, x(5_000));
        assertEquals(0, bar.getLeftProgress());
        assertEquals(List.of(), told);
    }
}
