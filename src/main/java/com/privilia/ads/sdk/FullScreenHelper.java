/*
 * Shows WebChromeClient custom views, such as fullscreen content, over a WebView and restores the
 * page afterwards. showCustomView adds the supplied view across the whole root view, hides the
 * WebView and switches the system UI to immersive fullscreen. hideCustomView undoes those steps in
 * reverse and then tells the stored callback the view is hidden. Only one custom view is shown at
 * a time, and a second request is refused by telling its callback right away.
 */
package com.privilia.ads.sdk;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class FullScreenHelper {
    /**
     * Together these flags hide the status and navigation bars, lay content out beneath them, and
     * keep them hidden with sticky immersive behaviour.
     */
    private static final int flags = View.SYSTEM_UI_FLAG_LOW_PROFILE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
    private static final ViewGroup.LayoutParams COVER_SCREEN_PARAMS = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    private WebView webView;
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;
    // Pending re-apply of the fullscreen flags, kept so it can be cancelled on exit
    private Runnable fullscreenRunnable;

    FullScreenHelper(WebView webView) {
        this.webView = webView;
    }

    private void setFullscreen(ViewGroup rootView, boolean enabled) {
        if (enabled) {
            // The runnable is kept in a field so that disabling fullscreen can cancel a pending
            // re-apply.
            Runnable setSystemUiVisibility = () -> rootView.setSystemUiVisibility(flags);
            fullscreenRunnable = setSystemUiVisibility;
            setSystemUiVisibility.run();
            rootView.setOnSystemUiVisibilityChangeListener(visibility -> {
                // When the system reveals the bars, the LOW_PROFILE bit clears. Visibility is then
                // reset, and the flags are reapplied 1000 ms later.
                if ((visibility & View.SYSTEM_UI_FLAG_LOW_PROFILE) == 0) {
                    rootView.setSystemUiVisibility(0);
                    rootView.postDelayed(setSystemUiVisibility, 1000);
                }
            });
        } else {
            rootView.setOnSystemUiVisibilityChangeListener(null);
            if (fullscreenRunnable != null) {
                rootView.removeCallbacks(fullscreenRunnable);
                fullscreenRunnable = null;
            }
            rootView.setSystemUiVisibility(0);
        }
    }

    void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // While a view is already shown, the new one is rejected by signalling its callback at
        // once.
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        ViewGroup rootView = (ViewGroup) webView.getRootView();
        // With no root view nothing changes and customView stays null, so a later hideCustomView
        // does nothing.
        if (rootView != null) {
            rootView.addView(view, COVER_SCREEN_PARAMS);
            customView = view;
            customView.setBackgroundColor(Color.BLACK);
            setFullscreen(rootView, true);
            // The WebView is hidden rather than removed, so its page stays loaded underneath.
            webView.setVisibility(View.INVISIBLE);
            customViewCallback = callback;
        }
    }

    void hideCustomView() {
        if (customView == null) {
            return;
        }
        ViewGroup rootView = (ViewGroup) webView.getRootView();
        if (rootView != null) {
            rootView.removeView(customView);
            webView.setVisibility(View.VISIBLE);
            setFullscreen(rootView, false);
            // customView is cleared before the callback runs, so a showCustomView call made from
            // inside the callback is accepted.
            customView = null;
            customViewCallback.onCustomViewHidden();
        }
    }
}
