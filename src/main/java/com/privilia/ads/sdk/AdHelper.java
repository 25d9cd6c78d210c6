/*
 * Static helpers that set up, drive and tear down the ad WebViews and turn an ad click into
 * navigation. The two init methods configure a new view and its settings, and pause, resume and
 * destroy follow the host's lifecycle. injectJavaScript adds the ad script tag once the document
 * has finished loading. open expands macros in the click URL and then picks a route from the
 * response's action: an AdActivity in the app, an external ACTION_VIEW intent, a download, or a
 * chain of deep-link fallbacks. Along the way it reports opened, left-application and clicked
 * events through the AdEventTrigger.
 */
package com.privilia.ads.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.HashMap;

final class AdHelper {
    /**
     * The bundled asset script, used when no cached script is found.
     */
    private final static String DEFAULT_JS = "file:///android_asset/privilia.js";

    static void init(WebView webView) {
        webView.setScrollContainer(false);
        webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        webView.setScrollbarFadingEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setHorizontalFadingEdgeEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setVerticalFadingEdgeEnabled(false);
        webView.setDrawingCacheEnabled(true);
        // A transparent background lets the host layout show through until the page paints.
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    static void init(WebSettings webSettings) {
        webSettings.setLoadsImagesAutomatically(true);

        webSettings.setJavaScriptEnabled(true);
        // Together with the multiple-window setting, this keeps page script from opening new
        // windows.
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);

        webSettings.setSupportMultipleWindows(false);

        webSettings.setSaveFormData(true);

        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);

        webSettings.setGeolocationEnabled(true);

        // File and content URLs may be loaded, but on Jelly Bean and later, script in a file URL
        // cannot read other files or other origins.
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }

        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);

        webSettings.setDefaultTextEncodingName("utf-8");

        // A failure here is logged and does not abort the rest of the setup.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logging.e("AdHelper.init.setLayoutAlgorithm", e);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Pages may not load any subresource over plain http.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
    }

    static void destroy(WebView webView) {
        // Loading stops and the clients and listeners are detached before the view leaves its
        // parent.
        webView.stopLoading();

        webView.setWebViewClient(null);
        webView.setWebChromeClient(null);

        webView.setOnTouchListener(null);
        webView.setDownloadListener(null);

        // Removes the JavaScript interface registered under this name.
        webView.removeJavascriptInterface("privilia");

        // Removed from its parent only when it is still attached to one.
        if (webView.getParent() != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        // WebView.destroy() is not called here; AdActivity calls it itself when it is detached
        // from its window.
        webView.removeAllViews();
    }

    static void pause(WebView webView) {
        webView.onPause();
    }

    static void resume(WebView webView) {
        webView.onResume();
        // Timers are global to all WebViews, so resuming one view restarts them for every WebView
        // in the process.
        webView.resumeTimers();
    }

    static void injectJavaScript(WebView webView, final AdResponse response) {
        String jsUrl = response.getJsUrl();
        if (!response.isHtmlUrl()) {
            final String js = CacheManager.get(response.getJsPath());
            if (js != null) {
                jsUrl = js + "?" + response.getJsParams();
            } else {
                jsUrl = DEFAULT_JS + "?" + response.getJsParams();
            }
        }
        // jsUrl is spliced into a single-quoted JavaScript string, so it must not contain a quote.
        // The tag is added right away if the document has finished loading, otherwise when its
        // readyState becomes complete.
        webView.loadUrl("javascript:(function() {" +
                "    var inject = function() {" +
                "        var js = document.createElement('script');" +
                "        js.src='" + jsUrl + "';" +
                "        document.body.appendChild(js);" +
                "    };" +
                "    if (document.readyState == 'complete') {" +
                "        inject();" +
                "    } else {" +
                "        document.addEventListener('readystatechange', function() {" +
                "            if (document.readyState == 'complete') {" +
                "                inject();" +
                "            }" +
                "        });" +
                "    }" +
                "})();");
    }

    /**
     * Returns false only for an unrecognised action. Every other action returns true and reports a
     * click even when nothing could be opened, for example a video action or a map with no
     * handling app.
     */
    static boolean open(final Context context, AdEventTrigger adEventTrigger, final String unitId, final AdResponse response, final String url, final boolean sendCallback, HashMap<String, String> macros) {
        boolean status = true;

        // Macros are replaced before the URL is parsed, so a placeholder can fill in any part of
        // it.
        final Uri uri = Uri.parse(AdResponse.macroReplace(url, macros));
        switch (response.getAction()) {
            case AdResponse.ACTION_OPEN_IN_APP: {
                openInApp(context, adEventTrigger, unitId, response, uri.toString(), sendCallback);
                break;
            }
            // If no app can handle the link, the page opens in the app instead.
            case AdResponse.ACTION_OPEN_IN_BROWSER: { // falling back to In App
                try {
                    openOutApp(context, adEventTrigger, uri, sendCallback);
                } catch (ActivityNotFoundException e) {
                    openInApp(context, adEventTrigger, unitId, response, uri.toString(), sendCallback);
                }
                break;
            }
            // There is no fallback for these actions: a failure is logged along with the three
            // URLs and still counts as a click.
            case AdResponse.ACTION_OPEN_MAP:
            case AdResponse.ACTION_DIAL: {
                try {
                    openOutApp(context, adEventTrigger, uri, sendCallback);
                } catch (ActivityNotFoundException e) {
                    Logging.e("Open Map or Diag", e, new HashMap<String, Object>() {
                        {
                            put("link_in_html", uri.toString());
                            put("deeplink_url", response.getDeepLinkUrl());
                            put("target_url", response.getTargetUrl());
                        }
                    });
                }
                break;
            }
            // Nothing is opened for these actions, but they still count as a click.
            case AdResponse.ACTION_PLAY_VIDEO:
            case AdResponse.ACTION_OPEN_MINI_APP: {
                break;
            }
            case AdResponse.ACTION_DOWNLOAD_APP: {
                DownloadHelper.download(uri, response);
                break;
            }
            // Tries in order: the click URL when it is not http or https, then the response's deep
            // link, then its target URL, then the click URL again whatever its scheme. For
            // example, with an https click URL, a deep link that no app handles and an empty
            // target, the final attempt opens the https URL in a browser.
            case AdResponse.ACTION_OPEN_DEEPLINK: {
                Logging.d("DeepLink", "Open DeepLink", new HashMap<String, Object>() {
                    {
                        put("link_in_html", uri.toString());
                        put("deeplink_url", response.getDeepLinkUrl());
                        put("target_url", response.getTargetUrl());
                    }
                });
                boolean ok = false;
                // The scheme comparison is case-sensitive, so "HTTP" counts as a non-web scheme
                // here.
                if (!("http".equals(uri.getScheme()) || "https".equals(uri.getScheme()))) {
                    try {
                        openOutApp(context, adEventTrigger, uri, sendCallback);
                        ok = true;
                    } catch (ActivityNotFoundException e) {

                    }
                }
                if (!ok) {
                    if (response.getDeepLinkUrl() != null && !response.getDeepLinkUrl().isEmpty()) {
                        try {
                            openOutApp(context, adEventTrigger, Uri.parse(response.getDeepLinkUrl()), sendCallback);
                            ok = true;
                        } catch (ActivityNotFoundException e) {

                        }
                    }
                }
                if (!ok) {
                    if (response.getTargetUrl() != null && !response.getTargetUrl().isEmpty()) {
                        try {
                            openOutApp(context, adEventTrigger, Uri.parse(response.getTargetUrl()), sendCallback);
                            ok = true;
                        } catch (ActivityNotFoundException e) {

                        }
                    }
                }
                if (!ok) {
                    try {
                        openOutApp(context, adEventTrigger, uri, sendCallback);
                    } catch (ActivityNotFoundException e) {
                        Logging.e("DeepLink", e, new HashMap<String, Object>() {
                            {
                                put("link_in_html", uri.toString());
                                put("deeplink_url", response.getDeepLinkUrl());
                                put("target_url", response.getTargetUrl());
                            }
                        });
                    }
                }
                break;
            }
            case AdResponse.ACTION_GDT_DOWNLOAD: {
                response.gdtDownload(uri.toString());
                break;
            }
            // An unknown action returns false and reports no click.
            default: {
                Logging.a("AdView", "Invalid Action Value: " + response.getAction());
                status = false;
            }
        }
        if (status) {
            adEventTrigger.callAdClicked();
        }
        return status;
    }

    static void startActivity(Context context, Intent intent) {
        // A context that is not an Activity needs NEW_TASK to start an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static void openInApp(final Context context, final AdEventTrigger adEventTrigger, final String unitId, final AdResponse response, final String url, boolean sendCallback) {
        final Uri uri = Uri.parse(url);
        // Only http and https links open AdActivity, which parses the response JSON passed in the
        // "data" extra. Any other scheme goes to an external app.
        if (url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://")) {
            final Intent intent = new Intent(context, AdActivity.class);
            intent.setData(uri);
            intent.putExtra("data", response.getJSON().toString());
            startActivity(context, intent);
            // sendCallback controls only the opened event.
            if (sendCallback) {
                adEventTrigger.callOnAdOpened();
            }
        } else {
            try {
                openOutApp(context, adEventTrigger, uri, sendCallback);
            } catch (ActivityNotFoundException e) {
                Logging.w("AdView.openInApp", e, new HashMap<String, Object>() {
                    {
                        put("unitId", unitId);
                    }
                });
            }
        }
    }

    /**
     * An ActivityNotFoundException from startActivity reaches the caller before any event fires,
     * so a failed attempt reports nothing. Left-application is reported whatever sendCallback is.
     */
    private static void openOutApp(final Context context, final AdEventTrigger adEventTrigger, Uri uri, final boolean sendCallback) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(uri);
        startActivity(context, intent);
        if (sendCallback) {
            adEventTrigger.callOnAdOpened();
        }
        adEventTrigger.callOnAdLeftApplication();
    }
}
