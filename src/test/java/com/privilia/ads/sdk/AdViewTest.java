package com.privilia.ads.sdk;

import static com.privilia.ads.sdk.TestHost.adRequests;
import static com.privilia.ads.sdk.TestHost.await;
import static com.privilia.ads.sdk.TestHost.count;
import static com.privilia.ads.sdk.TestHost.last;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.privilia.ads.sdk.http.HttpClient;
import com.privilia.stub.AdServer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class AdViewTest {
    /**
     * A fresh list for each test. The listener of every AdView built by that test adds to it.
     */
    private final List<String> events = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        TestHost.boot();
        // Besides running the activity through setup, this gives its window focus.
        activity = Robolectric.buildActivity(Activity.class).setup().windowFocusChanged(true).get();
    }

    @AfterClass
    public static void tearDown() {
        // Stopped once, after every test in the class has run.
        AdServer.stop();
    }

    /**
     * Builds a BANNER AdView whose listener records each callback as a word in events; a failure
     * is recorded as its exception's simple class name and message, for example "HttpException:
     * HTTP 404 Not Found". The view is then added to the activity's content so it is attached and
     * laid out.
     */
    private AdView adView() {
        AdView adView = new AdView(activity);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                events.add("loaded");
            }

            @Override
            public void onAdFailedToLoad(Exception error) {
                events.add(error.getClass().getSimpleName() + ": " + error.getMessage());
            }

            @Override
            public void onAdRendered() {
                events.add("rendered");
            }

            @Override
            public void onAdImpressionFinished() {
                events.add("impression");
            }

            @Override
            public void onAdOpened() {
                events.add("opened");
            }

            @Override
            public void onAdLeftApplication() {
                events.add("left");
            }
        });
        activity.addContentView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return adView;
    }

    /** Waits for the ad to load and be rendered: the page the SDK hands its WebView. */
    private ShadowWebView rendered(AdView adView) throws Exception {
        await(() -> events.contains("loaded"));
        // Robolectric's WebView leaves the relayout out of setLayoutParams.
        adView.requestLayout();
        // The SDK's WebView is the AdView's first child.
        ShadowWebView page = shadowOf((WebView) adView.getChildAt(0));
        // Waits until the SDK has handed the WebView the ad's HTML.
        await(() -> page.getLastLoadDataWithBaseURL() != null);
        return page;
    }

    private String click(String unit) throws Exception {
        return click(unit, "");
    }

    /**
     * Loads the unit's ad, lets its page finish loading and taps the ad's link with the query
     * appended; a navigation after it without a tap stays in the page.
     */
    private String click(String unit, String query) throws Exception {
        AdView adView = adView();
        adView.loadAd(unit);
        // Takes the first single-quoted href in the ad's HTML as the ad's link.
        Matcher link = Pattern.compile("href='([^']+)'").matcher(rendered(adView).getLastLoadDataWithBaseURL().data);
        assertTrue(link.find());
        WebView webView = (WebView) adView.getChildAt(0);
        // Marks the page as loaded; the rendered event waits on this.
        TestHost.pageLoaded(webView);
        await(() -> events.contains("rendered"));
        // A down and an up at x = 12, y = 8 form the tap. The click report later ends with
        // "&x=12".
        webView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 12, 8, 0));
        webView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 12, 8, 0));
        // The navigation to the ad's link that follows the tap is intercepted: it returns true.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link.group(1) + query));
        // The "&" after the unit keeps, for example, unit=unit-1 from also matching
        // unit=unit-1-click.
        await(() -> count("/track/click", "unit=" + unit + "&") == 1);
        assertTrue(last("/track/click").query.endsWith("&x=12"));
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, AdServer.URL + "/landing/more"));
        // Returns the link with the query added, which is what the started intent or the download
        // must carry.
        return link.group(1) + query;
    }

    @Test
    public void loadsRendersAndReportsTheImpression() throws Exception {
        AdView adView = adView();
        adView.loadAd("unit-1");
        ShadowWebView page = rendered(adView);
        // The body of the last /ad/sdk request is a JSON object naming the unit, the OS and the
        // app's package.
        JSONObject request = new JSONObject(last("/ad/sdk").body);
        assertEquals("unit-1", request.getString("ad_unit_id"));
        assertEquals("android", request.getString("os"));
        assertEquals(activity.getPackageName(), request.getString("app_bundle"));

        assertTrue(page.getLastLoadDataWithBaseURL().data.contains("Ad unit-1"));
        TestHost.pageLoaded((WebView) adView.getChildAt(0));
        // The impression is reported only after the page has loaded, and exactly once for the
        // unit.
        await(() -> count("/track/impression", "unit=unit-1&") == 1);
        assertTrue(events.toString(), events.contains("rendered") && events.contains("impression"));
        assertTrue(adView.isLoaded());
    }

    @Test
    public void theScriptPathOfAUrlWithoutQueryIsTheUrlAndOfNoUrlEmpty() throws Exception {
        // A script URL without a query comes back unchanged, and a response without js_script_url
        // gives an empty path.
        assertEquals(AdServer.URL + "/privilia.js", new AdResponse("{\"js_script_url\":\"" + AdServer.URL + "/privilia.js\"}").getJsPath());
        assertEquals("", new AdResponse("{}").getJsPath());
    }

    @Test
    public void anAdArrivingAfterDestroyIsDropped() throws Exception {
        AdView adView = adView();
        adView.loadAd("unit-1-destroyed");
        adView.destroy();
        // Waits until the server has received the request and the HttpClient pool has no running
        // task, so the response has been handled. The main looper is then idled to run anything
        // posted, and the destroyed view must still not be loaded.
        await(() -> adRequests("unit-1-destroyed") == 1 && ((ThreadPoolExecutor) HttpClient.threadPool).getActiveCount() == 0);
        ShadowLooper.idleMainLooper();
        assertFalse(adView.isLoaded());
    }

    @Test
    public void noAdOrUnknownUnitFailsWithHttpExceptionAndRetries() throws Exception {
        AdView noFill = adView();
        // autoRetry(1) allows one retry, so nofill-1 is requested twice; autoRetry(0) requests
        // missing-1 once. That gives three failures: two 204s and one 404.
        noFill.autoRetry(1);
        noFill.loadAd("nofill-1");
        AdView unknown = adView();
        unknown.autoRetry(0);
        unknown.loadAd("missing-1");
        await(() -> events.size() == 3);
        // Moves the main looper's clock 5 seconds ahead, so any further delayed retry would run
        // before the request counts are checked.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);

        assertEquals(2, adRequests("nofill-1"));
        assertEquals(1, adRequests("missing-1"));
        assertEquals(events.toString(), 2, Collections.frequency(events, "HttpException: HTTP 204 No Content"));
        assertTrue(events.toString(), events.contains("HttpException: HTTP 404 Not Found"));
        assertFalse(noFill.isLoaded());
    }

    @Test
    public void pageEventsReachTheirListeners() throws Exception {
        AdView adView = adView();
        adView.loadAd("unit-1-events");
        // The SDK registers this object as the page's "privilia" JavaScript interface; dispatch
        // passes an action and its data.
        AdView.PriviLiaObject page = (AdView.PriviLiaObject) rendered(adView).getJavascriptInterface("privilia");
        List<String> received = new ArrayList<>();
        adView.setAdCustomListener("reward", data -> received.add("reward " + data));
        // The default listener gets the actions that have no listener of their own. The close
        // action never reaches it.
        adView.setAdDefaultCustomListener((action, data) -> received.add(action + " " + data));
        boolean[] keepOpen = {true};
        // While the close listener returns true, a close leaves the view visible; once it returns
        // false, the view becomes GONE.
        adView.setOnCloseListener(() -> keepOpen[0]);

        page.dispatch("reward", "10");
        page.dispatch("share", "x");
        page.dispatch("close", "");
        ShadowLooper.idleMainLooper();
        assertEquals(asList("reward 10", "share x"), received);
        assertEquals(View.VISIBLE, adView.getVisibility());

        keepOpen[0] = false;
        page.dispatch("close", "");
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, adView.getVisibility());
    }

    @Test
    public void inAppClickOpensTheLandingPageWhoseBackGoesThroughItsHistory() throws Exception {
        String link = click("unit-1-click");
        // An in-app click starts AdActivity with the link as the intent's data.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AdActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(Uri.parse(link), intent.getData());
        await(() -> events.contains("opened"));

        // Builds the landing activity from that intent. The first child of its content view is the
        // WebView that loads the link.
        ActivityController<AdActivity> landing = Robolectric.buildActivity(AdActivity.class, intent).setup();
        ViewGroup content = landing.get().findViewById(android.R.id.content);
        ShadowWebView page = shadowOf((WebView) content.getChildAt(0));
        assertEquals(link, page.getLastLoadedUrl());
        // Two history entries: the first back goes back once and keeps the activity open, and the
        // second back finishes it.
        page.pushEntryToHistory(link);
        page.pushEntryToHistory(AdServer.URL + "/landing/more");
        landing.get().onBackPressed();
        assertEquals(1, page.getGoBackInvocations());
        assertFalse(landing.get().isFinishing());
        landing.get().onBackPressed();
        assertTrue(landing.get().isFinishing());
    }

    @Test
    public void browserClickLeavesTheApp() throws Exception {
        String link = click("unit-2-click");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // This unit opens the link with an ACTION_VIEW intent and reports both opened and left.
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse(link), intent.getData());
        await(() -> events.contains("opened") && events.contains("left"));
    }

    @Test
    public void downloadClickEnqueuesTheApkAndReportsTheBegin() throws Exception {
        String link = click("unit-6-click");
        // The download is checked through the system DownloadManager: exactly one entry, whose URI
        // is the link, followed by a single download_begin report.
        DownloadManager downloads = (DownloadManager) activity.getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor cursor = downloads.query(new DownloadManager.Query());
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertEquals(link, cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_URI)));
        cursor.close();
        await(() -> count("/track/download_begin", "unit=unit-6-click&") == 1);
    }

    @Test
    public void clickOpensItsLinkWithTheMacrosReplaced() throws Exception {
        String link = click("unit-1-macro", "?x={xy_sdk_click_up_x}");
        // The {xy_sdk_click_up_x} macro is replaced with the tap's x, 12, in the started intent's
        // data.
        assertEquals(Uri.parse(link.replace("{xy_sdk_click_up_x}", "12")), shadowOf(activity).getNextStartedActivity().getData());
        // Clearing the events makes the second click's wait for "rendered" apply to the second ad,
        // not the first.
        events.clear();
        click("unit-9-macro", "?x={xy_sdk_click_up_x}");
        // For this unit, the link with x=12 is requested from the server, once.
        await(() -> count("/landing/unit-9-macro", "x=12") == 1);
    }
}
