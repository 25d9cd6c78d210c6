/*
 * Converts between dp and pixels using the display density.
 */
package com.brilavan.core.common.ui;

import android.content.Context;

public class DipUtils {
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel; for example, 7 dp at density 1.5 gives 10.5 + 0.5, which is
        // 11 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static float px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Not rounded, so results can be fractional.
        return pxValue / scale;
    }
}
