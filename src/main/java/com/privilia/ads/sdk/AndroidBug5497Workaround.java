package com.privilia.ads.sdk;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

/**
 * adjustResize does nothing in a FLAG_FULLSCREEN window (Android issue 5497): while the soft
 * keyboard is open, the content's child is given the height of the visible frame, so page forms
 * stay above the keyboard.
 */
final class AndroidBug5497Workaround {

    static void assistActivity(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        final View child = content.getChildAt(0);
        if (child == null) {
            return;
        }
        final int[] previous = {0};
        child.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect frame = new Rect();
            child.getWindowVisibleDisplayFrame(frame);
            int visible = frame.bottom - frame.top;
            if (visible == previous[0]) {
                return;
            }
            previous[0] = visible;
            int full = child.getRootView().getHeight();
            ViewGroup.LayoutParams params = child.getLayoutParams();
            // A frame more than a quarter smaller than the screen means the keyboard is open.
            params.height = full - visible > full / 4 ? visible : ViewGroup.LayoutParams.MATCH_PARENT;
            child.requestLayout();
        });
    }
}
