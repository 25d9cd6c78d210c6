package com.privilia.ads.sdk;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;

/**
 * Page-transition slide of a WebView. Going forward the old page leaves to the left and the new
 * one enters from the right; going back (setGoBack) the reverse. "first" is true for a navigation
 * to a new URL and false for a reload of the same one.
 */
final class AnimationHelper {
    private static final long DURATION = 300;

    private boolean first = true;
    private boolean goBack = false;

    boolean isFirst() {
        return first;
    }

    void setFirst(boolean first) {
        this.first = first;
    }

    void setGoBack(boolean goBack) {
        this.goBack = goBack;
    }

    /** Slides the old page out (translate_out_go / translate_out_back). */
    void prepareAnimation(WebView view, Context context) {
        view.startAnimation(slide(0, goBack ? 1 : -1));
    }

    /** Slides the new page in (translate_in_go / translate_in_back). */
    void startAnimation(WebView view, Context context) {
        view.startAnimation(slide(goBack ? -1 : 1, 0));
        goBack = false;
    }

    private static Animation slide(float fromX, float toX) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX,
                Animation.RELATIVE_TO_SELF, toX, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(DURATION);
        animation.setFillAfter(true);
        return animation;
    }
}
