/*
 * Shows one ad in a full-screen WebView from the JSON passed in the intent and reports its
 * lifecycle to the AdEventTrigger registered under the ad unit id. onCreate parses the AdResponse,
 * fixes orientation, wires the WebView clients and loads either the ad's URL or cached HTML. The
 * first finished page reports rendering and, a second later, an impression with geometry and
 * visibility macros. The touch listener marks quick taps so the next navigation is reported as a
 * click and opened through AdHelper; a page close or a "close" custom event finishes the activity.
 */
package com.privilia.ads.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;

public final class InterstitialAdActivity extends Activity {

  private String adUnitId;
  private WebView webView;
  private VideoController videoController;
  private AdResponse response;
  private int orientation;
  private FullScreenHelper fullScreenHelper;
  private AdEventTrigger trigger;
  /**
   * impressed makes the render and impression path run once per activity; clicked is a one-shot
   * flag set by a tap and consumed by the next navigation.
   */
  private AtomicBoolean impressed = new AtomicBoolean(false);
  private AtomicBoolean clicked = new AtomicBoolean(false);
  private long lastImpressionReportTime = 0;
  private long lastClickTime = 0;
  /**
   * Tap coordinates in view pixels, written by the touch listener and read when building click
   * macros.
   */
  private volatile int clickDownX = 0;
  private volatile int clickDownY = 0;
  private volatile int clickUpX = 0;
  private volatile int clickUpY = 0;

  private boolean open(String url, HashMap<String, String> macros) {
    return AdHelper.open(this, trigger, adUnitId, response, url, false, macros);
  }

  private final WebChromeClient webChromeClient = new WebChromeClient() {
    @Override
    public void onCloseWindow(WebView window) {
      finish();
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
      fullScreenHelper.showCustomView(view, callback);
      super.onShowCustomView(view, callback);
    }

    @Override
    public void onHideCustomView() {
      fullScreenHelper.hideCustomView();
      super.onHideCustomView();
    }

  };

  private final WebViewClient webViewClient = new WebViewClient() {

    @Override
    public void onPageFinished(WebView view, String url) {
      super.onPageFinished(view, url);
      // compareAndSet limits this block to the first finished page; the webView check skips it
      // after onDetachedFromWindow has nulled the view.
      if (impressed.compareAndSet(false, true) && webView != null) {
        AdHelper.injectJavaScript(webView, response);
        lastImpressionReportTime = System.currentTimeMillis();
        trigger.callOnAdRendered();
        // The impression is reported 1000 ms after render with the WebView's size, visible
        // rectangle and whether it is shown with window focus at that moment; the null check
        // covers the activity going away meanwhile.
        webView.postDelayed(() -> {
          if (webView == null) {
            return;
          }
          trigger.callOnAdImpressionFinished();
          Rect rect = new Rect();
          boolean visible =
              webView.getGlobalVisibleRect(rect) && webView.isShown() && hasWindowFocus();
          HashMap<String, String> macros = new HashMap<>();
          macros.put("{xy_sdk_width}", Integer.toString(webView.getWidth()));
          macros.put("{xy_sdk_height}", Integer.toString(webView.getHeight()));
          macros.put("{xy_sdk_left}", Integer.toString(rect.left));
          macros.put("{xy_sdk_right}", Integer.toString(rect.right));
          macros.put("{xy_sdk_top}", Integer.toString(rect.top));
          macros.put("{xy_sdk_bottom}", Integer.toString(rect.bottom));
          macros.put("{xy_sdk_visible}", Boolean.toString(visible));
          response.impressionTrackReport(macros);
        }, 1000);
      }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
      super.onReceivedError(webView, request, error);
      trigger.callOnAdImpressionReceivedError(error.getErrorCode(), error.getDescription().toString());
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onReceivedHttpError(WebView webView, WebResourceRequest request, WebResourceResponse errorResponse) {
      super.onReceivedHttpError(webView, request, errorResponse);
      // HTTP status errors also go through the impression error callback, with the status code as
      // the error code.
      trigger.callOnAdImpressionReceivedError(errorResponse.getStatusCode(), errorResponse.getReasonPhrase());
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description,
        String failingUrl) {
      super.onReceivedError(view, errorCode, description, failingUrl);
      // The request-based overload reports from M on, so this older one reports only below M and
      // each error is reported once.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
        trigger.callOnAdImpressionReceivedError(errorCode, description);
      }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
      // Any SSL error cancels the load instead of proceeding.
      handler.cancel();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      if (url.toLowerCase().startsWith("javascript:")) {
        return super.shouldOverrideUrlLoading(view, url);
      }

      // A navigation counts as an ad click only after touchListener has set clicked, and takes
      // that tap. Other navigations load normally inside the WebView.
      if (response == null || !clicked.getAndSet(false)) {
        return super.shouldOverrideUrlLoading(view, url);
      }

      // Milliseconds from render to this click, or -1 when no render was reported; a click 4500 ms
      // after onPageFinished gives 4500.
      long reportingInterval = -1;
      if (lastImpressionReportTime > 0) {
        reportingInterval = System.currentTimeMillis() - lastImpressionReportTime;
      }

      HashMap<String, String> macros = new HashMap<>();
      macros.put("{xy_sdk_width}", Integer.toString(webView.getWidth()));
      macros.put("{xy_sdk_height}", Integer.toString(webView.getHeight()));
      macros.put("{xy_sdk_click_down_x}", Integer.toString(clickDownX));
      macros.put("{xy_sdk_click_down_y}", Integer.toString(clickDownY));
      macros.put("{xy_sdk_click_up_x}", Integer.toString(clickUpX));
      macros.put("{xy_sdk_click_up_y}", Integer.toString(clickUpY));
      macros.put("{xy_sdk_reporting_interval}", Long.toString(reportingInterval));

      // When AdHelper.open declines the URL the navigation is still swallowed and no click is
      // reported.
      if (!open(url, macros)) {
        return true;
      }

      response.clickTrackReport(macros);

      // Download actions keep the activity open; other actions close it after the click is
      // reported.
      if (response.getAction() == AdResponse.ACTION_DOWNLOAD_APP || response.getAction() == AdResponse.ACTION_GDT_DOWNLOAD)
      {
        return true;
      }

      finish();
      return true;
    }
  };

  private PriviLiaObject priviLiaObject = new PriviLiaObject();

  /**
   * Downloads started by the page go to DownloadHelper together with the ad response.
   */
  private DownloadListener downloadListener = (url, userAgent, contentDisposition, mimetype, contentLength) -> {
    DownloadHelper.download(Uri.parse(url), response);
  };

  /**
   * Compares each event with the previous ACTION_DOWN time: a down within 300 ms of the last down
   * is consumed, and an up within 200 ms of its down is a click. Down at t=0 and up at t=150 sets
   * clicked; up at t=250 does not.
   */
  private View.OnTouchListener touchListener = (view, event) -> {
    long time = System.currentTimeMillis();
    long lastClickTime = this.lastClickTime;
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        this.lastClickTime = time;
        clickDownX = (int) event.getX();
        clickDownY = (int) event.getY();
        if (time - lastClickTime < 300) {
          return true;
        }
        break;
      case MotionEvent.ACTION_UP:
        if (time - lastClickTime < 200) {
          clickUpX = (int) event.getX();
          clickUpY = (int) event.getY();
          // Returning false afterwards still lets the WebView handle the tap, so the navigation it
          // causes sees clicked.
          clicked.set(true);
          view.performClick();
        }
    }
    return false;
  };

  @SuppressLint("ClickableViewAccessibility")
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Window window = getWindow();
    final ViewGroup decorView = (ViewGroup) window.getDecorView();
    ViewGroup contentView = getWindow().findViewById(android.R.id.content);
    Intent intent = getIntent();
    // Immersive defaults to on; turning it off keeps fullscreen but leaves the navigation bar
    // visible.
    if (intent.getBooleanExtra("immersive", true)) {
      decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
          | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
          | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
          | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    } else {
      decorView.setSystemUiVisibility(
          View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN
              | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }
    window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
    window.setSoftInputMode(
        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    adUnitId = intent.getStringExtra("ad_unit_id");
    // The trigger comes from the InterstitialAd that launched this activity; without one there is
    // nowhere to report, so the activity closes.
    trigger = InterstitialAd.triggers.get(adUnitId);
    if (trigger == null) {
      finish();
    } else {
      // A "close" custom event from the page finishes the activity; onResume registers it again
      // and onDestroy removes it.
      trigger.setAdCustomListener("close", event -> {
        finish();
      });
      try {
        response = new AdResponse(intent.getStringExtra("data"));
      } catch (JSONException e) {
        e.printStackTrace();
        finish();
        return;
      }
      // Splash ads are fixed to portrait; other types take the orientation from the ad response,
      // and failures to apply it are ignored.
      switch (intent.getIntExtra("ad_type", InterstitialAd.INTERSTITIAL)) {
        case InterstitialAd.SPLASH:
          orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
          break;
        case InterstitialAd.INTERSTITIAL:
        default:
          orientation = response.getOrientation();
          break;
      }
      try {
        setRequestedOrientation(orientation);
      } catch (Exception e) {
      }
      webView = new WebView(this);
      contentView.addView(webView, new ViewGroup.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
      fullScreenHelper = new FullScreenHelper(webView);
      AdHelper.init(webView);
      AdHelper.init(webView.getSettings());
      // Page scripts reach trigger.dispatch through window.privilia.dispatch(event, data).
      webView.addJavascriptInterface(priviLiaObject, "privilia");
      webView.setOnTouchListener(touchListener);
      webView.setWebChromeClient(webChromeClient);
      webView.setWebViewClient(webViewClient);
      webView.setDownloadListener(downloadListener);
      videoController = new VideoController(webView);
      videoController.init(response);
      if (InterstitialAd.adVideoListeners.containsKey(adUnitId)) {
        videoController.setAdVideoListener(
            InterstitialAd.adVideoListeners.get(adUnitId));
      }
      lastImpressionReportTime = 0;
      webView.resumeTimers();
      // URL ads load directly; otherwise CacheManager.preload builds the HTML, loaded with an
      // about:blank base.
      if (response.isHtmlUrl()) {
        webView.loadUrl(response.getHtmlUrl());
      } else {
        String html = CacheManager.preload(response);
        webView.loadDataWithBaseURL("about:blank", html, "text/html", "UTF-8", null);
      }
      trigger.callOnAdOpened();
      AndroidBug5497Workaround.assistActivity(this);
    }
  }

  @Override
  public void onBackPressed() {
    // Back first walks the WebView history; at its root it closes only before the impression or
    // for URL ads, so a rendered HTML ad ignores back.
    if (webView.canGoBack()) {
      webView.goBack();
    } else if (!impressed.get() || response.isHtmlUrl()) {
      super.onBackPressed();
    }
  }

  @Override
  public void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // Nulling the view here is what the checks in the delayed impression task and onDestroy rely
    // on.
    webView.destroy();
    webView = null;
  }

  @Override
  protected void onDestroy() {
    // trigger is null when onCreate finished early for an unknown ad unit
    if (trigger != null) {
      trigger.callOnAdClosed();
      trigger.removeAdCustomListener("close");
    }
    if (webView != null) {
      AdHelper.destroy(webView);
    }
    super.onDestroy();
  }

  @Override
  protected void onPause() {
    AdHelper.pause(webView);
    super.onPause();
  }

  @Override
  protected void onResume() {
    super.onResume();
    AdHelper.resume(webView);
    // Resuming restarts the ad video when the response has one.
    if (response.hasVideo()) {
      runOnUiThread(() -> videoController.play());
    }
    trigger.setAdCustomListener("close", event -> {
      finish();
    });
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // With a fixed orientation, a device change to the other orientation reapplies the requested
    // one; UNSPECIFIED lets the ad rotate freely.
    if (this.orientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
      return;
    }
    try {
      if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT
          && this.orientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
        setRequestedOrientation(this.orientation);
      } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
          && this.orientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
        setRequestedOrientation(this.orientation);
      }
    } catch (Exception e) {
    }
  }

  class PriviLiaObject {
    private PriviLiaObject() {
    }

    @JavascriptInterface
    public void dispatch(String event, String data) {
      // Runs on the WebView's JavaScript thread, not the UI thread, and forwards the page event to
      // this ad unit's trigger.
      trigger.dispatch(event, data);
    }
  }
}
