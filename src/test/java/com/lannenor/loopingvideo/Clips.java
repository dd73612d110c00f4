/*
 * Test helper that makes and inspects media by running the ffmpeg and ffprobe command-line tools
 * on the host, so both must be installed and on the PATH. It empties folders, synthesizes test
 * videos and tones, reads durations and stream lists, and drags a VideoSliceSeekBar with synthetic
 * touch events. It also builds a ready LoopingActivity by running a real trim. Any tool failure
 * becomes an AssertionError.
 */
package com.lannenor.loopingvideo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.lannenor.loopingvideo.Activity.LoopingActivity;
import com.lannenor.loopingvideo.Activity.MainActivity;
import com.lannenor.loopingvideo.Activity.TrimVideoActivity;
import com.lannenor.loopingvideo.device.Device;
import com.lannenor.loopingvideo.utils.VideoSliceSeekBar;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;

public final class Clips {

    private Clips() {
    }

    public static File work() {
        // The app's external files dir, where the activities write their working files.
        return RuntimeEnvironment.getApplication().getExternalFilesDir(null);
    }

    /**
     * Deletes only the direct children of each dir. A dir that lists as null is skipped, and
     * non-empty subfolders stay because File.delete fails on them.
     */
    public static void clear(File... dirs) {
        for (File dir : dirs) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (File f : files) {
                    f.delete();
                }
            }
        }
    }

    public static String video(File dir, String name, int seconds) {
        String path = new File(dir, name).getPath();
        // lavfi testsrc produces a 160x120, 10 fps test pattern of the given length, and -y
        // overwrites any existing file.
        run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=d=" + seconds + ":s=160x120:r=10", "-pix_fmt", "yuv420p", path);
        return path;
    }

    public static String song(String name, int seconds) {
        String path = new File(Device.folder("Music"), name).getPath();
        // A sine tone of the given length in seconds; the output format follows the file
        // extension.
        run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "sine=d=" + seconds, path);
        return path;
    }

    public static String probe(String path, String entries) {
        // csv=p=0 prints only the values, one line per stream, such as video then audio.
        return run("ffprobe", "-v", "error", "-show_entries", entries, "-of", "csv=p=0", path).trim();
    }

    public static double seconds(String path) {
        return Device.durationMs(path) / 1000.0;
    }

    public static void drag(VideoSliceSeekBar bar, float from, float to) {
        // Leaves a 10 dp inset at each end and maps the fractions onto the track between them. On
        // a 1000 px bar at density 1, from 1 gives x 990 and to 0.25 gives x 255.
        float pad = 10 * bar.getResources().getDisplayMetrics().density;
        float track = bar.getWidth() - 2 * pad;
        long t = SystemClock.uptimeMillis();
        // Sends a down event, then a move event, both with the same timestamp; no up event
        // follows.
        bar.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, pad + track * from, 10, 0));
        bar.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, pad + track * to, 10, 0));
    }

    public static LoopingActivity editor() {
        // Clears the work, saved and Movies folders, makes a 3 s clip, saves it in the trimmer
        // with its default range, and waits up to 60 s for the editor to start.
        clear(work(), new File(MainActivity.path), Device.folder("Movies"));
        String clip = video(Device.folder("Movies"), "clip.mp4", 3);
        TrimVideoActivity trim = Robolectric.buildActivity(TrimVideoActivity.class,
                new Intent().putExtra("inputpath", clip)).setup().get();
        trim.findViewById(R.id.btnSave).performClick();
        Device.runUntil(() -> shadowOf(trim).peekNextStartedActivity() != null, 60_000);
        LoopingActivity looping = Device.next(trim);
        assertEquals(LoopingActivity.class, looping.getClass());
        return looping;
    }

    private static String run(String... command) {
        try {
            // Input comes from /dev/null so the tool never waits on stdin, and stderr goes to the
            // test output.
            Process p = new ProcessBuilder(command).redirectInput(new File("/dev/null"))
                    .redirectError(ProcessBuilder.Redirect.INHERIT).start();
            String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            // stdout is read fully before waiting, so a large output cannot block the process; any
            // non-zero exit fails the test.
            assertEquals(0, p.waitFor());
            return out;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
