/*
 * Robolectric tests of the saved-videos grid. Setup fills MainActivity.path with two 1-second
 * clips and backdates the first by a minute, so position 0 is expected to be 2.mp4 and position 1
 * to be 1.mp4. Rows are built directly from the adapter rather than taken from a laid-out grid.
 */
package com.lannenor.loopingvideo.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

import androidx.appcompat.app.AlertDialog;

import com.lannenor.loopingvideo.Clips;
import com.lannenor.loopingvideo.Constants;
import com.lannenor.loopingvideo.R;
import com.lannenor.loopingvideo.device.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MycreationActivityTest {

    private MycreationActivity creations;
    private String older, newer;

    @Before
    public void setUp() {
        Device.setUp();
        File folder = new File(MainActivity.path);
        folder.mkdirs();
        Clips.clear(folder);
        older = Clips.video(folder, "1.mp4", 1);
        // Backdating by 60 s gives the two files a distinct order by modification time.
        new File(older).setLastModified(System.currentTimeMillis() - 60_000);
        newer = Clips.video(folder, "2.mp4", 1);
        creations = Robolectric.buildActivity(MycreationActivity.class).setup().get();
    }

    private View item(int position) {
        GridView grid = creations.findViewById(R.id.gridView);
        // Passing a null convertView makes the adapter build a fresh row for the position.
        return grid.getAdapter().getView(position, null, grid);
    }

    /**
     * Clicks a row's delete icon, confirms on the positive button of the latest alert, then gives
     * pending work a pass.
     */
    private void confirmDelete(int position) {
        item(position).findViewById(R.id.delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.runUntil(() -> true, 0);
    }

    @Test
    public void listsSavedVideosAndViewsOne() {
        ListAdapter adapter = ((GridView) creations.findViewById(R.id.gridView)).getAdapter();
        assertEquals(2, adapter.getCount());
        // Viewing position 0 must set the newer clip as outputVideo and open the preview.
        item(0).findViewById(R.id.view).performClick();
        assertEquals(PreviewActivity.class.getName(), shadowOf(creations).getNextStartedActivity().getComponent().getClassName());
        assertEquals(newer, Constants.outputVideo);
    }

    @Test
    public void deleteRemovesTheFileOrSaysItIsGone() {
        // Deleting position 1 removes the older file, shows the deleted toast and leaves one
        // entry.
        confirmDelete(1);
        assertFalse(new File(older).exists());
        assertEquals("Video Deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ((GridView) creations.findViewById(R.id.gridView)).getAdapter().getCount());

        // The file is removed outside the screen, so the next delete hits a missing file and must
        // show the not-exist toast.
        new File(newer).delete();
        confirmDelete(0);
        assertEquals("Sorry,Video not Exist", ShadowToast.getTextOfLatestToast());
    }
}
