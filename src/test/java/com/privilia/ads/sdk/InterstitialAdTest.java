/*
 * Robolectric tests of interstitial ads served by the local AdServer. Each test boots the SDK
 * through TestHost, waits for an ad to load, calls show() and then drives the
 * InterstitialAdActivity that show() starts. The tests play the part of the page by calling the
 * JavaScript interfaces that the activity's WebView registers. They then idle the main looper so
 * that posted callbacks run. Listener events are collected into the events list, and server-side
 * effects are checked by counting the requests that AdServer received.
 */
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
import android.app.Application;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.privilia.stub.AdServer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdTest {
    /**
     * Names of AdListener callbacks in the order they fired; JUnit builds a new test instance per
     * test method, so the list starts empty each time.
     */
    private final List<String> events = new ArrayList<>();
    private Application app;

    @Before
    public void setUp() throws Exception {
        // A fresh boot per test, since TestHost.boot clears the SDK's started flag so that it
        // starts again against the new Application.
        app = TestHost.boot();
    }

    /**
     * Static, so the server stays up across all tests of the class and is stopped once after the
     * last one.
     */
    @AfterClass
    public static void tearDown() {
        AdServer.stop();
    }

    /**
     * Records loaded, opened and closed into events, and returns the same ad so the call can wrap
     * a constructor.
     */
    private InterstitialAd listen(InterstitialAd ad) {
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                events.add("loaded");
            }

            @Override
            public void onAdOpened() {
                events.add("opened");
            }

            @Override
            public void onAdClosed() {
                events.add("closed");
            }
        });
        return ad;
    }

    /** Runs the activity the SDK started. */
    private ActivityController<InterstitialAdActivity> started() {
        // Robolectric records activities started on the application instead of launching them; if
        // show() started nothing, intent is null and the next line throws.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(InterstitialAdActivity.class.getName(), intent.getComponent().getClassName());
        // setup() runs create, start and resume with the SDK's own intent, so the activity reads
        // the extras that show() put there.
        return Robolectric.buildActivity(InterstitialAdActivity.class, intent).setup();
    }

    private static WebView webView(Activity activity) {
        // Relies on the WebView being the first child of the content view.
        return (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void showsTheCachedAdFullScreenUntilThePageClosesIt() throws Exception {
        // The second instance for the same unit is loaded at once while only one ad request was
        // sent, so the loaded ad is kept per unit rather than per instance.
        InterstitialAd first = new InterstitialAd("unit-2");
        await(first::isLoaded);
        JSONObject request = new JSONObject(last("/ad/sdk").body);
        assertEquals(640, request.getInt("ad_unit_width"));
        assertEquals(960, request.getInt("ad_unit_height"));
        InterstitialAd ad = listen(new InterstitialAd("unit-2"));
        assertTrue(ad.isLoaded());
        assertEquals(1, adRequests("unit-2"));

        ad.show();
        // Showing consumes the loaded ad.
        assertFalse(ad.isLoaded());
        ActivityController<InterstitialAdActivity> controller = started();
        assertTrue(shadowOf(webView(controller.get())).getLastLoadDataWithBaseURL().data.contains("Ad unit-2"));
        InterstitialAdActivity.PriviLiaObject page = (InterstitialAdActivity.PriviLiaObject)
                shadowOf(webView(controller.get())).getJavascriptInterface("privilia");
        // Calls the bridge as page script would; the close is handled through the main looper,
        // hence the idle before checking that the activity is finishing.
        page.dispatch("close", "");
        ShadowLooper.idleMainLooper();
        assertTrue(controller.get().isFinishing());
        // Runs the rest of the lifecycle; closed is then awaited with the looper running rather
        // than asserted at once.
        controller.pause().stop().destroy();
        await(() -> events.contains("closed"));
        assertTrue(events.toString(), events.contains("opened"));
        // Closing triggers a new load, which makes two requests for unit-2 in all.
        await(ad::isLoaded);
        assertEquals(2, adRequests("unit-2"));
    }

    @Test
    public void rewardedVideoEventsReachTheVideoListener() throws Exception {
        // The rewarded-video type makes the page expose a second bridge that carries video events.
        InterstitialAd ad = new InterstitialAd("unit-5", InterstitialAd.REWARDED_VIDEO);
        List<String> video = new ArrayList<>();
        ad.setAdVideoListener(new AdVideoListener() {
            @Override
            public void onVideoLoad(VideoController.Metadata metadata) {
                video.add("load " + metadata.getDuration());
            }

            @Override
            public void onVideoStart() {
                video.add("start");
            }

            @Override
            public void onVideoEnd() {
                video.add("end");
            }
        });
        await(ad::isLoaded);
        ad.show();
        VideoController.Trigger page = (VideoController.Trigger)
                shadowOf(webView(started().get())).getJavascriptInterface("priviliaVideoEventTrigger");
        // Of this JSON only duration reaches the listener here, as a double, so 15 shows as 15.0.
        page.callOnVideoLoad("{\"currentTime\":0,\"duration\":15,\"videoWidth\":640,\"videoHeight\":360,"
                + "\"autoplay\":true,\"muted\":false,\"volume\":1}");
        page.callOnVideoStart();
        page.callOnVideoEnd();
        // The trigger calls reach the listener through the main looper, so nothing is recorded
        // until it idles.
        ShadowLooper.idleMainLooper();
        assertEquals(asList("load 15.0", "start", "end"), video);
        // Start and end each also send one tracking request that names the unit in its query or
        // body.
        await(() -> count("/track/video_play_begin", "unit=unit-5&") == 1
                && count("/track/video_play_ended", "unit=unit-5&") == 1);
    }

    @Test
    public void aVideoEventPostedBeforeTheListenerIsClearedDoesNotCrash() throws Exception {
        InterstitialAd ad = new InterstitialAd("unit-5-cleared", InterstitialAd.REWARDED_VIDEO);
        // An empty anonymous AdVideoListener compiles only because its methods have default
        // bodies.
        ad.setAdVideoListener(new AdVideoListener() {});
        await(ad::isLoaded);
        ad.show();
        VideoController.Trigger page = (VideoController.Trigger)
                shadowOf(webView(started().get())).getJavascriptInterface("priviliaVideoEventTrigger");
        // The start event is queued and the listener is then cleared before the looper runs it;
        // the test passes if idling throws nothing.
        page.callOnVideoStart();
        page.setAdVideoListener(null);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aNavigationAfterADownloadClickStaysInThePage() throws Exception {
        InterstitialAd ad = new InterstitialAd("unit-6-stays");
        await(ad::isLoaded);
        ad.show();
        ActivityController<InterstitialAdActivity> controller = started();
        WebView webView = webView(controller.get());
        // A down and an up at the same point make a tap, so the next navigation counts as
        // following a user click.
        webView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 12, 8, 0));
        webView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 12, 8, 0));
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // A link to an .apk is intercepted and the activity stays open, while a later ordinary URL
        // is left for the WebView to load.
        assertTrue(client.shouldOverrideUrlLoading(webView, AdServer.URL + "/app/unit-6-stays.apk"));
        assertFalse(controller.get().isFinishing());
        assertFalse(client.shouldOverrideUrlLoading(webView, AdServer.URL + "/landing/more"));
        // The click is tracked exactly once.
        await(() -> count("/track/click", "unit=unit-6-stays&") == 1);
    }
}
