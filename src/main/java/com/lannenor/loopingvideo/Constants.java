/*
 * Holds state that screens share through static fields, along with small display helpers. One
 * screen sets outputVideo and fromEditor before starting PreviewActivity, which reads them in
 * onCreate.
 */
package com.lannenor.loopingvideo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class Constants {

    public static String outputVideo;
    public static int fromEditor;

    /**
     * Scales sizes given for a 1080-pixel-wide layout to the real screen width, and height uses
     * the width too so the aspect ratio stays the same. For example, width 540 on a 720 px screen
     * gives 720*540/1080 = 360. A view with no layout params yet is left unchanged.
     */
    public static void SetUILinear(Context context, View view, int width, int height, int unused) {
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            return;
        }
        lp.width = screenWidth * width / 1080;
        lp.height = screenWidth * height / 1080;
        view.setLayoutParams(lp);
    }

    public static String getTemFolder(Context context) {
        return context.getExternalFilesDir(null).getPath();
    }

    public static float convertDpToPixel(float dp, Context context) {
        // Multiplies by densityDpi/160, so 10 dp at 480 dpi gives 30 px.
        return dp * context.getResources().getDisplayMetrics().densityDpi / 160f;
    }
}
