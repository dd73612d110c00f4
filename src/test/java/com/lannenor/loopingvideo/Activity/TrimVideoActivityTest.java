/*
 * Robolectric tests of the trim screen on a 4-second synthesized clip in Movies. Saving runs the
 * real ffmpeg work, which is awaited with Device.runUntil. The tests then check the next screen
 * and the durations of the clips left in the app's work folder, measured with Clips.seconds.
 * Another test checks that a failed save still leaves the screen able to complete a full save
 * afterwards. The last test covers the skip and cancel buttons.
 */
package com.lannenor.loopingvideo.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lannenor.loopingvideo.Clips;
import com.lannenor.loopingvideo.R;
import com.lannenor.loopingvideo.device.Device;
import com.lannenor.loopingvideo.utils.PrefUtils;
import com.lannenor.loopingvideo.utils.VideoSliceSeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class TrimVideoActivityTest {

    private String clip;

    @Before
    public void setUp() {
        Device.setUp();
        Clips.clear(Clips.work(), Device.folder("Movies"));
        clip = Clips.video(Device.folder("Movies"), "clip.mp4", 4);
    }

    private TrimVideoActivity open() {
        return Robolectric.buildActivity(TrimVideoActivity.class, new Intent().putExtra("inputpath", clip)).setup().get();
    }

    @Test
    public void saveMakesTheFourClipsThenOpensTheEditor() {
        // Opening the trimmer must reset isaudioselected to false, so it is set to true first.
        new PrefUtils(RuntimeEnvironment.getApplication()).putBoolean("isaudioselected", true);
        TrimVideoActivity trim = open();
        assertFalse(new PrefUtils(trim).getBoolean("isaudioselected", true));
        ((VideoSliceSeekBar) trim.findViewById(R.id.trimSeekBar)).setRightProgress(3000);
        trim.findViewById(R.id.btnSave).performClick();
        Device.runUntil(() -> shadowOf(trim).peekNextStartedActivity() != null, 60_000);

        assertEquals(LoopingActivity.class.getName(), shadowOf(trim).getNextStartedActivity().getComponent().getClassName());
        String work = Clips.work().getPath();
        assertEquals(3.0, Clips.seconds(work + "/vid_normal.mp4"), 0.3);
        assertEquals(3.0, Clips.seconds(work + "/vid_reverse.mp4"), 0.3);
        assertEquals(6.0, Clips.seconds(work + "/vid_revfor.mp4"), 0.5);
        assertEquals(6.0, Clips.seconds(work + "/vid_forrev.mp4"), 0.5);
        for (String name : new String[]{"normal", "reverse", "revfor", "forrev"}) {
            assertTrue(name, new File(work, "temp_vid_" + name + ".mp4").exists());
        }
    }

    @Test
    public void saveAfterAFailedStepStartsOver() {
        TrimVideoActivity trim = open();
        VideoSliceSeekBar bar = trim.findViewById(R.id.trimSeekBar);
        // A zero-length range makes the first save fail; the test only waits for the progress
        // dialog to close.
        bar.setRightProgress(0);
        trim.findViewById(R.id.btnSave).performClick();
        Device.runUntil(() -> !trim.progressDialog.isShowing(), 30_000);
        bar.setRightProgress(2000);
        trim.findViewById(R.id.btnSave).performClick();
        // Either outcome ends the wait. The assertions then require that the editor opened and
        // that vid_reverse.mp4 has the new 2 s length rather than output left from the failed
        // attempt.
        Device.runUntil(() -> shadowOf(trim).peekNextStartedActivity() != null || !trim.progressDialog.isShowing(), 60_000);
        assertEquals(LoopingActivity.class.getName(), shadowOf(trim).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2.0, Clips.seconds(Clips.work() + "/vid_reverse.mp4"), 0.3);
    }

    @Test
    public void skipOpensTheEditorAndCancelGoesBack() {
        TrimVideoActivity trim = open();
        trim.findViewById(R.id.btnSkip).performClick();
        Intent next = shadowOf(trim).getNextStartedActivity();
        assertEquals(LoopingActivity.class.getName(), next.getComponent().getClassName());
        // Skip passes the untrimmed input path under VideoPath.
        assertEquals(clip, next.getStringExtra("VideoPath"));

        TrimVideoActivity other = open();
        other.findViewById(R.id.btnCancel).performClick();
        // Cancel must finish the activity.
        assertTrue(other.isFinishing());
    }
}
