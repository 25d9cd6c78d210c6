/*
 * Shows an ad's landing page full-screen in a WebView built in code. It loads the URL passed as
 * the launching Intent's data and parses the Intent's "data" extra into an AdResponse, which
 * downloads use. The static animation, full-screen and orientation settings are shared by every
 * instance: full-screen is read in onCreate and orientation in onResume, so both must be set
 * before those run. The WebViewClient lets the WebView load http, https and javascript links and
 * hands any other scheme to the system. Page start and finish callbacks drive the entry animation,
 * and the lifecycle methods pass pause, resume and teardown on to AdHelper.
 */
package com.privilia.ads.sdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;

public class AdActivity extends Activity {

    /**
     * Applied in onResume only when it is portrait or landscape, so the default of unspecified
     * leaves the activity's orientation as it is.
     */
    private static int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    private static boolean animationEnabled = false;
    /**
     * Read only in onCreate, so a change affects only activities created afterwards.
     */
    private static boolean fullScreenEnabled = true;

    public static boolean isAnimationEnabled() {
        return animationEnabled;
    }

    public static void setAnimationEnabled(boolean animationEnabled) {
        AdActivity.animationEnabled = animationEnabled;
    }

    public static boolean isFullScreenEnabled() {
        return fullScreenEnabled;
    }

    public static void setFullScreenEnabled(boolean fullScreenEnabled) {
        AdActivity.fullScreenEnabled = fullScreenEnabled;
    }

    public static int getOrientation() {
        return orientation;
    }

    public static void setOrientation(int orientation) {
        AdActivity.orientation = orientation;
    }

    private WebView webView;
    private AdResponse response;
    private FullScreenHelper fullScreenHelper;

    private final AnimationHelper animationHelper = new AnimationHelper();
    /**
     * Holds the last URL the client was asked to load. Asking for the same URL again marks the
     * next page as not first, so the entry animation is skipped.
     */
    private String lastUrl = null;
    /**
     * Cleared at each page start and set by the first finish that follows, so the animation starts
     * at most once per load.
     */
    private AtomicBoolean impressed = new AtomicBoolean(false);

    private final WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any SSL error cancels the load instead of proceeding.
            handler.cancel();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            impressed.set(false);
            // Prepares the animation only for a page that shouldOverrideUrlLoading or
            // onBackPressed flagged as first.
            if (animationEnabled && webView != null && animationHelper.isFirst()) {
                animationHelper.prepareAnimation(webView, AdActivity.this);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // compareAndSet lets only the first finish after a start through. For example, two
            // finish callbacks for one page start the animation once.
            if (impressed.compareAndSet(false, true) && animationEnabled && webView != null && animationHelper.isFirst()) {
                animationHelper.startAnimation(webView, AdActivity.this);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Example: a request for A followed by another for A marks the second as not first,
            // while A followed by B marks both as first.
            if (animationEnabled) {
                if (!url.equals(lastUrl)) {
                    animationHelper.setFirst(true);
                    lastUrl = url;
                } else {
                    animationHelper.setFirst(false);
                }
            }
            boolean status;
            if (url.toLowerCase().startsWith("http://")
                    || url.toLowerCase().startsWith("https://")
                    || url.toLowerCase().startsWith("javascript:")) {
                status = super.shouldOverrideUrlLoading(view, url);
            } else {
                try {
                    // Any other scheme, such as tel: or a store link, goes to whichever app
                    // handles ACTION_VIEW for it.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    AdActivity.this.startActivity(intent);
                    status = true;
                    // When the WebView has no hit test result, the activity closes after handing
                    // off the link.
                    if (webView.getHitTestResult() == null) {
                        finish();
                    }
                } catch (ActivityNotFoundException e) {
                    Logging.w("AdActivity.shouldOverrideUrlLoading", e);
                    // Still returns true, so the WebView does not try to load a scheme that no app
                    // could open.
                    status = true;
                }
            }
            return status;
        }
    };

    private final WebChromeClient webChromeClient = new WebChromeClient() {

        @Override
        public void onCloseWindow(WebView window) {
            AdActivity.this.finish();
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // The full-screen helper takes over the custom view, such as full-screen video, before
            // the default handling runs.
            fullScreenHelper.showCustomView(view, callback);
            super.onShowCustomView(view, callback);
        }

        @Override
        public void onHideCustomView() {
            fullScreenHelper.hideCustomView();
            super.onHideCustomView();
        }
    };

    /**
     * If the "data" extra failed to parse, response is still null when a download starts here.
     */
    private DownloadListener downloadListener = (url, userAgent, contentDisposition, mimetype, contentLength) -> DownloadHelper.download(Uri.parse(url), response);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
        // The full-screen flags are set before the WebView is added to the content view.
        if (fullScreenEnabled) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_FULLSCREEN);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        final ViewGroup contentView = getWindow().findViewById(android.R.id.content);

        final Intent intent = getIntent();
        try {
            // A JSON parse failure is only printed and leaves response null, and the page still
            // loads.
            response = new AdResponse(intent.getStringExtra("data"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The launching Intent must carry data, because uri.toString() is called on it below.
        final Uri uri = intent.getData();

        webView = new WebView(this);
        final ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        contentView.addView(webView, layoutParams);

        // Created after the WebView is attached, since the helper wraps that view.
        fullScreenHelper = new FullScreenHelper(webView);

        AdHelper.init(webView);
        AdHelper.init(webView.getSettings());

        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(webViewClient);
        webView.setDownloadListener(downloadListener);

        // WebView timers apply to every WebView in the process, so this lets the page's JavaScript
        // timers run even if they were paused elsewhere.
        webView.resumeTimers();
        webView.loadUrl(uri.toString());

        AndroidBug5497Workaround.assistActivity(this);
    }

    @Override
    public void onBackPressed() {
        // Back moves through the WebView's history first. With animation on, the page returned to
        // is flagged as first and as a back move, so it animates again.
        if (webView.canGoBack()) {
            if (animationEnabled) {
                animationHelper.setGoBack(true);
                animationHelper.setFirst(true);
            }
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Leaves the field null, and onDestroy checks for that: if this has already run,
        // AdHelper.destroy is skipped.
        webView.destroy();
        webView = null;
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            AdHelper.destroy(webView);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Pauses the WebView before the superclass call.
        AdHelper.pause(webView);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdHelper.resume(webView);
        try {
            // Requests the orientation only when it is portrait or landscape and differs from the
            // one already requested, which avoids a redundant request.
            if ((orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ||
                    orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) &&
                    (getRequestedOrientation() != orientation)) {
                setRequestedOrientation(orientation);
            }
        } catch (Exception e) {
        }
    }
}
