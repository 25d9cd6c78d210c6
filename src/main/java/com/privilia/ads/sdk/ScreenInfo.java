/*
 * Reads the default display's size, dpi and pixel ratio once, on first use of the class, and
 * returns those cached values; SDK's context must already be set.
 */
package com.privilia.ads.sdk;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

@SuppressWarnings("ALL")
final class ScreenInfo {
    private static int width;
    private static int height;
    private static int dpi;
    private static float pxRatio;

    static {
        final WindowManager manager = (WindowManager) SDK.getContext().getSystemService(Context.WINDOW_SERVICE);
        final DisplayMetrics dm = new DisplayMetrics();
        final Display display = manager.getDefaultDisplay();

        // From API 17, getRealMetrics measures the full screen including system bars; older
        // versions fall back to getMetrics, which may report a smaller area.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealMetrics(dm);
        } else {
            display.getMetrics(dm);
        }

        width = dm.widthPixels;
        height = dm.heightPixels;
        dpi = dm.densityDpi;
        pxRatio = dm.density;
    }

    static int getWidth() {
        return width;
    }

    static int getHeight() {
        return height;
    }

    static int getDPI() {
        return dpi;
    }

    static float getPxRatio() {
        return pxRatio;
    }
}
