// Device stand-in: the app's start, as a phone's launcher does it; prints each screen reached with its texts.
package com.lannenor.loopingvideo.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Starts the first launcher activity the package resolves, with a launcher's flags, and prints
 * each visible text plus named images and progress bars. It then waits up to ten seconds for a
 * started activity and follows screens through Device.next until that returns null.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    private static final long WAIT_MS = 10_000;

    @Test
    public void start() throws Exception {
        Device.setUp();
        Context context = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        List<ResolveInfo> launchers = context.getPackageManager().queryIntentActivities(main, 0);
        if (launchers.isEmpty()) {
            throw new AssertionError("no launcher activity in the manifest");
        }
        ActivityInfo info = launchers.get(0).activityInfo;
        Intent launch = new Intent(main).setPackage(null).setClassName(info.packageName, info.name)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        Class<? extends Activity> cls = Class.forName(info.name).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(cls, launch).setup().get();
        while (screen != null) {
            System.out.println("== " + screen.getClass().getSimpleName() + " ==");
            print(screen.getWindow().getDecorView());
            Activity current = screen;
            Device.runUntil(() -> shadowOf(current).peekNextStartedActivity() != null, WAIT_MS);
            screen = Device.next(current);
        }
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            String text = String.valueOf(((TextView) view).getText()).replaceAll("\\s+", " ").trim();
            if (!text.isEmpty()) {
                System.out.println(text);
            }
        } else if ((view instanceof ImageView || view instanceof ProgressBar) && view.getId() != View.NO_ID) {
            try {
                String kind = view instanceof ImageView ? "ImageView" : "ProgressBar";
                System.out.println("[" + kind + " " + view.getResources().getResourceEntryName(view.getId()) + "]");
            } catch (RuntimeException ignored) {
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
