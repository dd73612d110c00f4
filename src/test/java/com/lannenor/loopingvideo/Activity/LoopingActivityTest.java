/*
 * Robolectric tests for the looping editor screen. Each test starts from an editor that
 * Clips.editor builds from a freshly trimmed 3-second clip. The tests click the screen's views,
 * then step the device with Device.runUntil until a condition holds or the time limit passes. They
 * check stored preferences read back through PrefUtils, files produced by ffmpeg, the preview's
 * playback speed and the activity started next. Tests that need a song first empty the Music
 * folder and synthesize a tone into it.
 */
package com.lannenor.loopingvideo.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lannenor.loopingvideo.Clips;
import com.lannenor.loopingvideo.Constants;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoopingActivityTest {

    private LoopingActivity looping;
    private PrefUtils prefs;

    @Before
    public void setUp() {
        Device.setUp();
        looping = Clips.editor();
        prefs = new PrefUtils(looping);
        // Waits up to 10000 ms until the editor has set totalDuration, before any test touches the
        // screen.
        Device.runUntil(() -> looping.totalDuration != null, 10_000);
    }

    /**
     * Clicks a tab by id, then calls runUntil with a condition that is already true and no wait,
     * so queued work gets a pass.
     */
    private void tab(int id) {
        looping.findViewById(id).performClick();
        Device.runUntil(() -> true, 0);
    }

    /**
     * Waits up to 120 s until either the next activity has started or a dialog other than the
     * progress dialog is showing. This covers both the path without a song and the song-start
     * dialog. It returns the path where the result is expected.
     */
    private String done() {
        looping.findViewById(R.id.done).performClick();
        Device.runUntil(() -> shadowOf(looping).peekNextStartedActivity() != null || ShadowDialog.getLatestDialog() != looping.progressDialog && ShadowDialog.getLatestDialog().isShowing(), 120_000);
        return Clips.work() + "/looping.mp4";
    }

    /**
     * Opens the effect tab and the song picker, fills the picker's list with populateItems so
     * child views exist, clicks the first entry, and waits until the chosen name is shown.
     */
    private void pickSong(String name) {
        tab(R.id.imgVideoFilterEffect);
        looping.findViewById(R.id.btnAddAudio).performClick();
        Device.runUntil(() -> true, 0);
        // Relies on the picker being the most recently shown dialog.
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.audioListView);
        shadowOf(list).populateItems();
        list.getChildAt(0).performClick();
        TextView selected = looping.findViewById(R.id.txtSelectedSong);
        Device.runUntil(() -> name.equals(selected.getText().toString()), 10_000);
        assertEquals(name, selected.getText().toString());
    }

    @Test
    public void directionSwitchesThePreviewAndMarksItsIcon() {
        looping.findViewById(R.id.btnReverse).performClick();
        Device.runUntil(() -> true, 0);
        // Reverse switches the input to vid_reverse.mp4 in the work folder. Building a fresh
        // activity afterwards checks that the choice outlives this instance.
        assertEquals(Clips.work() + "/vid_reverse.mp4", looping.videoInputPath);
        ImageView icon = looping.findViewById(R.id.imgReverse);
        assertEquals(R.drawable.reverse_press, shadowOf(icon.getDrawable()).getCreatedFromResId());
        LoopingActivity reopened = Robolectric.buildActivity(LoopingActivity.class).setup().get();
        assertEquals(Clips.work() + "/vid_reverse.mp4", reopened.videoInputPath);
    }

    @Test
    public void receiverIsRegisteredOnceAcrossPauseAndResume() {
        ActivityController<LoopingActivity> controller = Robolectric.buildActivity(LoopingActivity.class).setup().pause().resume();
        BroadcastReceiver receiver = controller.get().broadcastReceiver;
        // Counts registrations of this exact receiver object; after a pause and resume cycle there
        // must be exactly one.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(w -> w.broadcastReceiver == receiver).count());
        // Runs the rest of the lifecycle so this extra activity ends destroyed.
        controller.pause().stop().destroy();
    }

    @Test
    public void speedBarShowsItsStepAndSetsThePreviewSpeed() {
        tab(R.id.imgVideoSpeefEffect);
        SeekBar forward = looping.findViewById(R.id.reverseseed);
        // The bar with id reverseseed is the one whose value lands in forwardspeed and fspeed.
        forward.setProgress(70);
        // setProgress does not fire onStopTrackingTouch, so the listener is called directly to
        // apply the change.
        shadowOf(forward).getOnSeekBarChangeListener().onStopTrackingTouch(forward);
        Device.runUntil(() -> true, 0);
        // Progress 70 is expected to show step 2, store 2.0 and play the preview at 2.0.
        assertEquals("2", ((TextView) looping.findViewById(R.id.txtForPlus)).getText().toString());
        assertEquals(70, prefs.getInt("forwardspeed", 0));
        assertEquals(2.0f, prefs.getFloat("fspeed", 0), 0);
        assertEquals(2.0f, looping.mVideoView.getPlaybackSpeed(), 0);

        SeekBar reverse = looping.findViewById(R.id.forwardspeed);
        reverse.setProgress(20);
        shadowOf(reverse).getOnSeekBarChangeListener().onStopTrackingTouch(reverse);
        Device.runUntil(() -> true, 0);
        // Progress 20 on the other bar shows -3 and stores 0.25, while fspeed keeps 2.0. The
        // preview follows the bar that changed last.
        assertEquals("-3", ((TextView) looping.findViewById(R.id.txtRevMinus)).getText().toString());
        assertEquals(0.25f, prefs.getFloat("rspeed", 0), 0);
        assertEquals(2.0f, prefs.getFloat("fspeed", 0), 0);
        assertEquals(0.25f, looping.mVideoView.getPlaybackSpeed(), 0);
    }

    @Test
    public void songIsCopiedAndCanBeRemoved() throws Exception {
        Clips.clear(Device.folder("Music"));
        String song = Clips.song("tune.mp3", 5);
        pickSong("tune.mp3");
        // The copy lands in the app's external files dir as audio.mp3 and must match the source
        // byte for byte.
        File copy = new File("/storage/emulated/0/Android/data/com.lannenor.loopingvideo/files/audio.mp3");
        assertTrue(Arrays.equals(Files.readAllBytes(new File(song).toPath()), Files.readAllBytes(copy.toPath())));
        looping.findViewById(R.id.btnRemoveAudio).performClick();
        // Removing resets the label at once, without a device step.
        assertEquals("No Audio Selected", ((TextView) looping.findViewById(R.id.txtSelectedSong)).getText().toString());
    }

    @Test
    public void loopTabStoresTheRepeatCount() {
        tab(R.id.imgVideoLoopingEffect);
        looping.findViewById(R.id.radio2).performClick();
        // radio2 stores the value 2 under isradioselectedid.
        assertEquals(2, prefs.getInt("isradioselectedid", 0));
    }

    @Test
    public void doneMakesTheLoopingVideoAndOpensThePreview() {
        looping.findViewById(R.id.btnForward).performClick();
        tab(R.id.imgVideoLoopingEffect);
        looping.findViewById(R.id.radio2).performClick();
        looping.findViewById(R.id.done).performClick();
        // Waits until the activity's process counter reaches at least 2, at which point the
        // progress dialog must still be showing.
        Device.runUntil(() -> looping.process >= 2, 60_000);
        assertTrue(looping.progressDialog.isShowing());
        Device.runUntil(() -> shadowOf(looping).peekNextStartedActivity() != null, 120_000);
        String result = Clips.work() + "/looping.mp4";
        Intent preview = shadowOf(looping).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(result, Constants.outputVideo);
        assertEquals(1, Constants.fromEditor);
        // The forward clip with radio2 is expected to produce about 3 s of output, within 0.4 s.
        assertEquals(3.0, Clips.seconds(result), 0.4);
    }

    @Test
    public void doneWithASongMergesItIntoANewVideo() {
        Clips.clear(Device.folder("Music"));
        Clips.song("tune.mp3", 20);
        looping.findViewById(R.id.btnForward).performClick();
        pickSong("tune.mp3");
        done();
        Dialog songStart = ShadowDialog.getLatestDialog();
        // The song-start dialog holds its own VideoSliceSeekBar. It is given a 1000 px width by
        // hand so that drag has a track to map positions onto.
        VideoSliceSeekBar bar = songStart.findViewById(R.id.seek_bar);
        assertNotNull(bar);
        bar.layout(0, 0, 1000, 60);
        // Drags from the far end of the track to a quarter of it. With a 20 s song that leaves 5
        // s, which trimaudio.mp3 must match.
        Clips.drag(bar, 1, 0.25f);
        songStart.findViewById(R.id.btnOkDialog).performClick();
        Device.runUntil(() -> shadowOf(looping).peekNextStartedActivity() != null, 60_000);
        assertEquals(PreviewActivity.class.getName(), shadowOf(looping).getNextStartedActivity().getComponent().getClassName());
        assertEquals(MainActivity.path, new File(Constants.outputVideo).getParent());
        // ffprobe prints one codec_type per stream, so the merged file must hold exactly one video
        // stream followed by one audio stream.
        assertEquals("video\naudio", Clips.probe(Constants.outputVideo, "stream=codec_type"));
        assertEquals(5.0, Clips.seconds(Clips.work() + "/trimaudio.mp3"), 0.3);
    }

    @Test
    public void cancellingTheSongPreviewsTheVideoWithoutIt() {
        Clips.clear(Device.folder("Music"));
        Clips.song("tune.mp3", 5);
        looping.findViewById(R.id.btnForward).performClick();
        pickSong("tune.mp3");
        String result = done();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCancelDialog).performClick();
        Device.runUntil(() -> true, 0);
        // Cancel must leave the song player in state END and still open the preview with the
        // unmerged video.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(looping.player).getState());
        assertEquals(PreviewActivity.class.getName(), shadowOf(looping).getNextStartedActivity().getComponent().getClassName());
        assertEquals(result, Constants.outputVideo);
    }

    @Test
    public void trackTimesAndConcatListsAreWritten() throws Exception {
        // With the flag true, minutes are zero-padded (65400 ms gives 01:05, 729000 gives 12:09);
        // with false they are bare (180000 gives 3:00).
        assertEquals("01:05", LoopingActivity.getTimeForTrackFormat(65_400, true));
        assertEquals("12:09", LoopingActivity.getTimeForTrackFormat(729_000, true));
        assertEquals("3:00", LoopingActivity.getTimeForTrackFormat(180_000, false));
        // generateList writes a concat list with one quoted file line per path, keeps spaces
        // inside the quotes, and returns the list's path.
        List<String> lines = Files.readAllLines(new File(LoopingActivity.generateList(new String[]{"/a b.mp4", "/c.mp4"})).toPath());
        assertEquals(Arrays.asList("file '/a b.mp4'", "file '/c.mp4'"), lines);
    }
}
