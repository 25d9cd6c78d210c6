package com.privilia.ads.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import android.widget.RelativeLayout;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class AdView extends RelativeLayout {

    /** The interface to receive AdView close event. */
    public interface OnCloseListener {
        /** Fires after the ad is close by user. If the method returns true, no default processing will be executed. */
        boolean onClose();
    }

    /** The event trigger. */
    private final AdEventTrigger trigger = new AdEventTrigger();

    /** The animation helper for ad transition. */
    private final AnimationHelper animationHelper = new AnimationHelper();

    /** The ad unique ID. */
    private String adUnitId;

    /** The ad size. */
    private AdSize adSize;

    /** The web view to show ad content. */
    private WebView webView;

    /** The ad close listener. */
    private OnCloseListener onCloseListener;

    /** Current ad response. */
    private AdResponse response;

    /** The ad request interval in milliseconds. */
    private AtomicInteger interval = new AtomicInteger(1000);

    /** The ad impressed state. */
    private AtomicBoolean impressed = new AtomicBoolean(false);

    /** The ad rendered state. */
    private AtomicBoolean rendered = new AtomicBoolean(false);

    /** The ad reported state. */
    private AtomicBoolean reported = new AtomicBoolean(false);

    /** The ad resized state. */
    private AtomicBoolean resized = new AtomicBoolean(false);

    /** The ad clicked state. */
    private AtomicBoolean clicked = new AtomicBoolean(false);

    /** The impression reported timestamp. */
    private long lastImpressionReportTime = 0;

    /** The clicked timestamp. */
    private long lastClickTime = 0;

    /** The auto retry count. */
    private int autoRetry = 5;

    /** The ad request retried count. */
    private int retried = 0;

    /** The X position of mouse down. */
    private volatile int clickDownX = 0;

    /** The Y position of mouse down. */
    private volatile int clickDownY = 0;

    /** The X position of mouse up. */
    private volatile int clickUpX = 0;

    /** The Y position of mouse up. */
    private volatile int clickUpY = 0;

    /** Loading state. */
    private volatile boolean loading = false;

    /** Loaded state. */
    private volatile boolean loaded = false;

    /** Load and auto show state. */
    private volatile boolean autoShow = true;

    /** Auto report state. */
    private volatile boolean autoReport = true;

    /** Carousel mode state. */
    private volatile boolean carouselModeEnabled = false;

    /** Animation state. */
    private volatile boolean animationEnabled = false;

    /** AdView destroyed. */
    private volatile boolean destroyed = false;

    /** The handler for posting task. */
    private final Handler handler = new Handler();

    /** The video controller. */
    private VideoController videoController;

    private final PriviLiaObject priviLiaObject = new PriviLiaObject();

    /** The helper to watch web in full screen. */
    private FullScreenHelper fullScreenHelper;

    /**
     * Instantiates a new AdView.
     *
     * @param context the context
     */
    public AdView(Context context) {
        super(context);
        init(context, null);
    }

    /**
     * Instantiates a new AdView.
     *
     * @param context the context
     * @param attrs the attrs
     */
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Instantiates a new AdView.
     *
     * @param context the context
     * @param attrs the attrs
     * @param defStyleAttr the resource ID of a style definition
     */
    public AdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    class PriviLiaObject {
        private PriviLiaObject() {}

        /**
         * Called from page JavaScript on a WebView thread, not the UI thread. The annotation makes
         * the method visible to scripts.
         */
        @JavascriptInterface
        public void dispatch(String eventId, String param) {
            trigger.dispatch(eventId, param);
        }
    }

    private final DownloadListener downloadListener = (url, userAgent, contentDisposition, mimetype, contentLength) ->
            DownloadHelper.download(Uri.parse(url), response);

    /** The html web chrome client. */
    private final WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onCloseWindow(WebView window) {
            // Hides the view unless the close listener returns true.
            if (onCloseListener == null || !onCloseListener.onClose()) {
                setVisibility(GONE);
            }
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

    /** The touch listener to stop double tap to zoom. */
    private final OnTouchListener touchListener = (v, event) -> {
        // A press counts as a tap only if it is released within 200 ms of its ACTION_DOWN. A new
        // press within 300 ms of the previous one is consumed, so the WebView never sees a double
        // tap and cannot zoom. For example, down at 1000 and up at 1150 is a click, and a second
        // down at 1250 is swallowed.
        long now = System.currentTimeMillis();
        long lastDown = lastClickTime;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastClickTime = now;

                clickDownX = (int) event.getX();
                clickDownY = (int) event.getY();

                return now - lastDown < 300;
            case MotionEvent.ACTION_UP:
                // lastDown here is the time of the matching ACTION_DOWN. Only quick taps set clicked,
                // and shouldOverrideUrlLoading requires clicked before it treats a navigation as
                // an ad click.
                if (now - lastDown < 200) {
                    clickUpX = (int) event.getX();
                    clickUpY = (int) event.getY();

                    clicked.set(true);
                    v.performClick();
                }
                break;
        }
        return false;
    };

    /** The html web view client. */
    private final WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            // Cleared on each load so that onPageFinished handles the new page.
            impressed.set(false);

            if (webView != null && animationEnabled) {
                animationHelper.prepareAnimation(webView, getContext());
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // onPageStarted clears impressed, so this runs once per page load even if
            // onPageFinished fires again for the same load.
            if (!impressed.compareAndSet(false, true)) {
                return;
            }

            if (webView == null) {
                return;
            }

            if (animationEnabled) {
                animationHelper.startAnimation(webView, getContext());
            }
            AdHelper.injectJavaScript(webView, response);

            handler.post(() -> {
                if (webView == null) {
                    return;
                }

                ViewGroup.LayoutParams webViewLayoutParams =  webView.getLayoutParams();

                // Ratio-less ads fill the parent width and size their height to the content.
                // Fixed-ratio ads keep their computed size except on sides where this container
                // wraps its content.
                if (Float.isNaN(adSize.getAspectRatio())) {
                    webViewLayoutParams.width = LayoutParams.MATCH_PARENT;
                    webViewLayoutParams.height = LayoutParams.WRAP_CONTENT;
                } else {
                    if (getLayoutParams().width == LayoutParams.WRAP_CONTENT) {
                        webViewLayoutParams.width = LayoutParams.WRAP_CONTENT;
                    }
                    if (getLayoutParams().height == LayoutParams.WRAP_CONTENT) {
                        webViewLayoutParams.height = LayoutParams.WRAP_CONTENT;
                    }
                }

                webView.setLayoutParams(webViewLayoutParams);

                // render() clears rendered, so the rendered callback and the automatic impression
                // report happen once per render. The report runs one second after this layout
                // change is posted.
                if (rendered.compareAndSet(false, true)) {
                    trigger.callOnAdRendered();

                    if (autoReport) {
                        handler.postDelayed(AdView.this::impressionReport, 1000);
                    }
                }
            });
        }

        @Override
        @RequiresApi(api = Build.VERSION_CODES.M)
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);

            trigger.callOnAdImpressionReceivedError(error.getErrorCode(), error.getDescription().toString());
        }

        @Override
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);

            trigger.callOnAdImpressionReceivedError(errorResponse.getStatusCode(), errorResponse.getReasonPhrase());
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            // On M and later the request-based overload reports errors, so this one only reports
            // on older versions.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                trigger.callOnAdImpressionReceivedError(errorCode, description);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Every SSL error cancels the request, and none is allowed to proceed.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.toLowerCase().startsWith("javascript:")) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            // Navigations with no response, or with no tap since the last click, load inside the
            // WebView as usual. After a tap, a navigation is dropped until the page is both
            // impressed and rendered.
            if (response == null || !clicked.get()) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            if (!impressed.get() || !rendered.get()) {
                return true;
            }
            clicked.set(false);

            long now = System.currentTimeMillis();

            // Stays -1 when no impression has been reported for this render. Otherwise it is the
            // milliseconds since that report: a report at 10000 and a click at 13500 give 3500.
            long reportingInterval = -1;
            if (lastImpressionReportTime > 0) {
                reportingInterval = now - lastImpressionReportTime;
            }

            HashMap<String, String> parameters = new HashMap<>();
            parameters.put("{xy_sdk_width}", Integer.toString(webView.getWidth()));
            parameters.put("{xy_sdk_height}", Integer.toString(webView.getHeight()));
            parameters.put("{xy_sdk_click_down_x}", Integer.toString(clickDownX));
            parameters.put("{xy_sdk_click_down_y}", Integer.toString(clickDownY));
            parameters.put("{xy_sdk_click_up_x}", Integer.toString(clickUpX));
            parameters.put("{xy_sdk_click_up_y}", Integer.toString(clickUpY));
            parameters.put("{xy_sdk_reporting_interval}", Long.toString(reportingInterval));

            // Every tapped navigation returns true, so the WebView never follows it itself. The
            // click is reported only when the destination was opened.
            if (!open(url, parameters)) {
                return true;
            }

            response.clickTrackReport(parameters);
            return true;
        }
    };

    /**
     * Report impression of the ad content.
     */
    public void impressionReport() {
        // Reports at most once per render, because render() clears reported. It also needs both
        // the page load and the posted layout step to have finished.
        if (webView == null || !impressed.get() || !rendered.get() || !reported.compareAndSet(false, true)) {
            return;
        }

        lastImpressionReportTime = System.currentTimeMillis();
        trigger.callOnAdImpressionFinished();

        Rect rect = new Rect();
        // rect holds the view's on-screen bounds. visible also requires the view to be shown and
        // its window to have focus.
        boolean visible = webView.getGlobalVisibleRect(rect) && webView.isShown() && hasWindowFocus();

        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("{xy_sdk_width}", Integer.toString(webView.getWidth()));
        parameters.put("{xy_sdk_height}", Integer.toString(webView.getHeight()));
        parameters.put("{xy_sdk_left}", Integer.toString(rect.left));
        parameters.put("{xy_sdk_right}", Integer.toString(rect.right));
        parameters.put("{xy_sdk_top}", Integer.toString(rect.top));
        parameters.put("{xy_sdk_bottom}", Integer.toString(rect.bottom));
        parameters.put("{xy_sdk_visible}", Boolean.toString(visible));

        response.impressionTrackReport(parameters);
    }

    /**
     * Render the ad.
     */
    public void show() {
        render(true);
    }

    /**
     * Render the ad.
     */
    public void render() {
        render(false);
    }

    /**
     * Render the ad.
     *
     * @param immediate Report the ad impression as soon as possible
     */
    private void render(boolean immediate) {
        if (!loaded || webView == null) {
            return;
        }

        rendered.set(false);
        // Fixed-ratio ads that show automatically were already sized in requestAd, so only the
        // other cases are sized here.
        if (Float.isNaN(adSize.getAspectRatio()) || !autoShow) {
            resizeWebView();
        }
        handler.post(() -> {
            if (webView == null) {
                return;
            }

            Rect rect = new Rect();
            // With immediate set, loading waits until the view is on screen, shown and focused,
            // checking again every 100 ms. render() skips this wait.
            if (immediate && !(getLocalVisibleRect(rect) && webView.isShown() && hasWindowFocus())) {
                handler.postDelayed(() -> render(true), 100);
                return;
            }
            // show() turns the automatic impression report on, and render() turns it off, leaving
            // impressionReport() to the caller. adCallback calls render(autoReport), so the choice
            // carries over to later carousel loads.
            autoReport = immediate;
            reported.set(false);
            lastImpressionReportTime = 0;

            webView.resumeTimers();
            if (response.isHtmlUrl()) {
                webView.loadUrl(response.getHtmlUrl());
            } else {
                String html = CacheManager.preload(response);
                webView.loadDataWithBaseURL("about:blank", html, "text/html", "UTF-8", null);
            }
            carousel();
        });
    }

    /**
     * Do auto request after specified seconds.
     */
    private void carousel() {
        // The interval arrives in seconds, so 30 gives 30000 ms. Zero or a negative value disables
        // refreshing.
        int bannerRefreshIntervalMillis = response.getBannerRefreshIntervalAfterSeconds() * 1000;
        if (bannerRefreshIntervalMillis > 0) {
            // Keeping loading true blocks requests from focus and visibility changes until the
            // timer fires. If carousel mode is off by then, loaded stays true and no new request
            // is made.
            loading = true;
            handler.postDelayed(() -> {
                loading = false;
                if (carouselModeEnabled) {
                    loaded = false;
                    retried = 0;
                    requestAd();
                }
            }, bannerRefreshIntervalMillis);
        }
    }

    /**
     * Open the destination URL.
     *
     * @param url the url
     * @param parameters the click report parameters
     * @return true if the click should be reported
     */
    private boolean open(String url, HashMap<String, String> parameters) {
        return AdHelper.open(getContext(), trigger, adUnitId, response, url, true, parameters);
    }

    /**
     * Initialize.
     *
     * @param context the context
     * @param attrs the attrs
     */
    @SuppressLint("ClickableViewAccessibility")
    protected void init(Context context, AttributeSet attrs) {
        webView = new WebView(context) {
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    onScrollChanged(getScrollX(), getScrollY(), getScrollX(), getScrollY());
                }
                return super.onTouchEvent(event);
            }
        };
        videoController = new VideoController(webView);
        fullScreenHelper = new FullScreenHelper(webView);
        AdHelper.init(webView);
        AdHelper.init(webView.getSettings());
        // Page scripts reach dispatch() through the object named "privilia".
        webView.addJavascriptInterface(priviLiaObject, "privilia");
        webView.setOnTouchListener(touchListener);
        webView.setDownloadListener(downloadListener);
        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(webViewClient);

        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.AdView);

        // The WebView starts at zero size, and resizeWebView or onPageFinished gives it its real
        // size.
        addView(webView, new LayoutParams(0, 0));

        // The page's "close" event is handled like window.close(): the view is hidden unless the
        // close listener returns true.
        trigger.setAdCustomListener("close", name -> {
            if (onCloseListener == null || !onCloseListener.onClose()) {
                setVisibility(GONE);
            }
        });

        if (attributes == null) {
            return;
        }

        int width = attributes.getInt(R.styleable.AdView_ad_width, 0);
        int height = attributes.getInt(R.styleable.AdView_ad_height, 0);
        // Explicit ad_width and ad_height take precedence over ad_size, and both must be non-zero.
        if (width != 0 && height != 0) {
            adSize = new AdSize(width, height);
        }
        adUnitId = attributes.getString(R.styleable.AdView_ad_unitId);

        if (adSize == null) {
            // ad_size values 0 to 7 map to the preset sizes. A missing or unknown value leaves
            // adSize null, and requestAd then waits for setAdSize.
            switch (attributes.getInt(R.styleable.AdView_ad_size, -1)) {
                case 0:
                    adSize = AdSize.BANNER;
                    break;
                case 1:
                    adSize = AdSize.NATIVE;
                    break;
                case 2:
                    adSize = AdSize.NATIVE_2TO1;
                    break;
                case 3:
                    adSize = AdSize.NATIVE_3TO2;
                    break;
                case 4:
                    adSize = AdSize.NATIVE_16TO9;
                    break;
                case 5:
                    adSize = AdSize.NATIVE_4TO3;
                    break;
                case 6:
                    adSize = AdSize.NATIVE_1TO1;
                    break;
                case 7:
                    adSize = AdSize.NATIVE_11TO4;
                    break;
            }
        }

        attributes.recycle();
    }

    /**
     * Set the auto retry count when ad load failed.
     *
     * @param count the auto retry count
     */
    public void autoRetry(int count) {
        autoRetry = count;
    }

    /**
     * Automatically load the specified ad.
     *
     * @param adUnitId the ad unique ID
     */
    public void loadAd(String adUnitId) {
        loadAd(adUnitId, true);
    }

    /**
     * Load the specified ad.
     *
     * @param adUnitId the ad unique ID
     * @param autoShow true be show automatically
     */
    public void loadAd(String adUnitId, boolean autoShow) {
        // Only the first unit ID takes effect, and later calls return silently. A unit ID from the
        // ad_unitId attribute also counts, so loadAd is then ignored and the request starts on a
        // focus or visibility change.
        if (this.adUnitId != null) {
            return;
        }
        if (adUnitId == null) {
            throw new IllegalArgumentException("adUnitId can't be null");
        }
        this.adUnitId = adUnitId;
        this.autoShow = autoShow;
        loading = false;
        loaded = false;
        retried = 0;
        handler.post(this::requestAd);
    }

    /**
     * Check the loading state.
     *
     * @return true if the ad loaded
     */
    public boolean isLoaded() { return loaded; }

    /**
     * Send ad request to ad talos.
     */
    private void requestAd() {
        // Nothing is requested until a unit ID and size are set and the WebView exists. The
        // loading and loaded flags keep requests from overlapping or repeating.
        if (loading || loaded || adUnitId == null || adSize == null || webView == null) {
            return;
        }

        loading = true;
        int width = adSize.getWidthInPixels();
        int height = adSize.getHeightInPixels();

        // Ads with no aspect ratio request the NATIVE_2TO1 pixel size.
        if (Float.isNaN(adSize.getAspectRatio())) {
            width = AdSize.NATIVE_2TO1.getWidthInPixels();
            height = AdSize.NATIVE_2TO1.getHeightInPixels();
        }

        if (!Float.isNaN(adSize.getAspectRatio()) && autoShow) {
            resizeWebView();
        }
        // A measured WebView size wins over the computed one. The 1x1 placeholder that
        // resizeWebView sets for ratio-less ads is not counted.
        if (webView.getWidth() > 1 && webView.getHeight() > 1) {
            width = webView.getWidth();
            height = webView.getHeight();
        }

        AdRequest.request(adUnitId, width, height, adCallback);
    }

    /**
     * Resize the inner web view.
     */
    private void resizeWebView() {
        // Runs once, until setAdSize clears resized.
        if (!resized.compareAndSet(false, true)) {
            return;
        }

        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        ViewGroup.LayoutParams webViewLayoutParams =  webView.getLayoutParams();

        if (layoutParams == null) {
            adSize = AdSize.NATIVE;
        }

        // Ratio-less ads get a 1x1 placeholder here. onPageFinished later makes them match the
        // parent width and wrap their height.
        if (Float.isNaN(adSize.getAspectRatio())) {
            webViewLayoutParams.width = 1;
            webViewLayoutParams.height = 1;
        } else if (layoutParams.width == LayoutParams.WRAP_CONTENT && layoutParams.height == LayoutParams.WRAP_CONTENT) {
            webViewLayoutParams.width = adSize.getWidthInPixels();
            webViewLayoutParams.height = adSize.getHeightInPixels();
        } else {
            WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            Display display = windowManager.getDefaultDisplay();
            // From API 17, getRealMetrics includes the area taken by system bars; older versions
            // use the app-usable size.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                display.getRealMetrics(displayMetrics);
            } else {
                display.getMetrics(displayMetrics);
            }
            int screenWidth = displayMetrics.widthPixels;
            int screenHeight = displayMetrics.heightPixels;

            // The free side is derived from the fixed side and the width-to-height ratio. A
            // negative fixed side, such as MATCH_PARENT, falls back to the screen size. For
            // example, height 300 with ratio 2.0 gives width 600, and width 1080 with ratio 16/9
            // gives height 607.
            if (layoutParams.width == LayoutParams.WRAP_CONTENT) {
                webViewLayoutParams.height = layoutParams.height;
                if (webViewLayoutParams.height < 0) {
                    webViewLayoutParams.width = (int) (screenHeight * adSize.getAspectRatio());
                } else {
                    webViewLayoutParams.width = (int) (webViewLayoutParams.height * adSize.getAspectRatio());
                }
            } else if (layoutParams.height == LayoutParams.WRAP_CONTENT) {
                webViewLayoutParams.width = layoutParams.width;
                if (webViewLayoutParams.width < 0) {
                    webViewLayoutParams.height = (int) (screenWidth / adSize.getAspectRatio());
                } else {
                    webViewLayoutParams.height = (int) (webViewLayoutParams.width / adSize.getAspectRatio());
                }

            } else {
                webViewLayoutParams.width = layoutParams.width;
                webViewLayoutParams.height = layoutParams.height;
            }
        }
        webView.setLayoutParams(webViewLayoutParams);
    }

    /** The ad request call back. */
    private AdCallback adCallback = (response, err) -> {
        if (webView == null || destroyed) {
            return;
        }
        if (err == null) {
            CacheManager.cache(response.getJsPath());
            CacheManager.cache(response.getPreloads());
            loading = false;
            loaded = true;
            // A new ad starts unclicked, so a navigation needs a fresh tap before it counts as a
            // click.
            clicked.set(false);
            AdView.this.response = response;
            trigger.callOnAdLoaded();
            videoController.init(response);
            interval.set(1000);
            if (autoShow) {
                // autoReport holds the mode of the last render, and it is true before any render.
                render(autoReport);
            }
        } else {
            loading = false;
            trigger.callOnAdFailedToLoad(err);
            // After the first failure this retries up to autoRetry times, doubling the delay each
            // time: 1000, 2000, 4000, 8000 and 16000 ms for the default five. Doubling stops once
            // the delay reaches 30000, so the longest wait is 32000 ms. A success resets the delay
            // to 1000.
            if (retried++ < autoRetry) {
                int delay = interval.get();
                if (delay < 30000) {
                    interval.set(delay * 2);
                }
                handler.postDelayed(AdView.this::requestAd, delay);
            }
        }
    };

    /**
     * Gets the ad id.
     *
     * @return the ad id
     */
    public String getAdUnitId() {
        return adUnitId;
    }

    /**
     * Gets the ad size.
     *
     * @return the ad size
     */
    public AdSize getAdSize() {
        return adSize;
    }

    /**
     * Sets the ad size.
     *
     * @param adSize the new ad size
     */
    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
        // Clears resized so that the next resize uses the new size.
        resized.set(false);
    }

    /**
     * Checks whether auto refresh is enabled.
     *
     * @return true, if is carousel mode enabled
     */
    protected boolean isCarouselModeEnabled() {
        return carouselModeEnabled;
    }

    /**
     * Sets the auto refresh state.
     *
     * @param carouselModeEnabled the carousel mode enabled
     */
    protected void setCarouselModeEnabled(boolean carouselModeEnabled) {
        this.carouselModeEnabled = carouselModeEnabled;
    }

    /**
     * Whether to enable animation when updating ad.
     *
     * @return true, if is animation enabled
     */
    public boolean isAnimationEnabled() {
        return animationEnabled;
    }

    /**
     * Sets the animation state.
     *
     * @param animationEnabled the animation enabled
     */
    public void setAnimationEnabled(boolean animationEnabled) {
        this.animationEnabled = animationEnabled;
    }

    /**
     * Gets the ad listener.
     *
     * @return ad listener
     */
    public AdListener getAdListener() {
        return trigger.getAdListener();
    }

    /**
     * Sets the ad listener.
     *
     * @param adListener the new ad listener
     */
    public void setAdListener(AdListener adListener) {
        this.trigger.setAdListener(adListener);
    }

    /**
     * Gets the ad default custom listener.
     *
     * @return the ad default custom listener
     */
    public AdDefaultCustomListener getAdDefaultCustomListener() {
        return trigger.getAdDefaultCustomListener();
    }

    /**
     * Sets the ad default custom listener.
     *
     * @param adDefaultCustomListener the new ad default custom listener
     */
    public void setAdDefaultCustomListener(AdDefaultCustomListener adDefaultCustomListener) {
        trigger.setAdDefaultCustomListener(adDefaultCustomListener);
    }

    /**
     * Gets the ad custom listener.
     *
     * @param name the custom event name
     * @return the ad custom listener
     */
    public AdCustomListener getAdCustomListener(String name) {
        return trigger.getAdCustomListener(name);
    }

    /**
     * Sets the ad custom listener.
     *
     * @param name the custom event name
     * @param adCustomListener the new ad custom listener
     */
    public void setAdCustomListener(String name, AdCustomListener adCustomListener) {
        trigger.setAdCustomListener(name, adCustomListener);
    }

    /**
     * Removes the ad custom listener.
     *
     * @param name the name
     */
    public void removeAdCustomListener(String name) {
        trigger.removeAdCustomListener(name);
    }

    /**
     * Gets the on close listener.
     *
     * @return the on close listener
     */
    public OnCloseListener getOnCloseListener() {
        return onCloseListener;
    }

    /**
     * Sets the on close listener.
     *
     * @param onCloseListener the new on close listener
     */
    public void setOnCloseListener(OnCloseListener onCloseListener) {
        this.onCloseListener = onCloseListener;
    }

    /** See {@link View#onVisibilityChanged(View, int)} for more information. */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Becoming visible in a focused window triggers a request. requestAd returns early while a
        // request is running or an ad is loaded.
        if (visibility == VISIBLE && hasWindowFocus()) {
            requestAd();
        }
    }

    /** See {@link View#onWindowFocusChanged(boolean)} for more information. */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);

        // Every focus gain, including the first, retries the request and fires the closed
        // callback.
        if (hasWindowFocus) {
            requestAd();
            trigger.callOnAdClosed();
        }
    }

    @Override
    public void setLayerType(int layerType, Paint paint) {
        // The WebView gets the same layer type as this container.
        webView.setLayerType(layerType, paint);
        super.setLayerType(layerType, paint);
    }

    /** See {@link View#onDetachedFromWindow()} for more information. */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The WebView is destroyed on detach only after destroy() was called, so detaching and
        // re-attaching a live view keeps its content.
        if (webView != null && destroyed) {
            webView.destroy();
            webView = null;
        }
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public void destroy() {
        destroyed = true;
        if (webView != null) {
            AdHelper.destroy(webView);
            // A detached WebView is destroyed at once. An attached one, or any one before KitKat,
            // is destroyed later in onDetachedFromWindow.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !isAttachedToWindow()) {
                webView.destroy();
                webView = null;
            }
        }

        trigger.setAdListener(null);
        trigger.setAdDefaultCustomListener(null);
        trigger.removeAllAdCustomListener();

        if (videoController != null) {
            videoController.setAdVideoListener(null);
            videoController = null;
        }

        onCloseListener = null;
    }

    /**
     * Pauses the ad web view.
     */
    public void pause() {
        AdHelper.pause(webView);
    }

    /**
     * Resumes the ad web view.
     */
    public void resume() {
        AdHelper.resume(webView);
    }

    /**
     * Gets the video controller.
     *
     * @return the video controller
     */
    protected VideoController getVideoController() {
        return videoController;
    }
}
