package com.privilia.ads.sdk;

import static com.privilia.ads.sdk.TestHost.await;
import static com.privilia.ads.sdk.TestHost.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;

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
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class AdViewTest {
    private final List<String> events = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        TestHost.boot();
        activity = Robolectric.buildActivity(Activity.class).setup().windowFocusChanged(true).get();
    }

    @AfterClass
    public static void tearDown() {
        AdServer.stop();
    }

    private AdView adView(String unit) {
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
        });
        activity.setContentView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        adView.loadAd(unit);
        return adView;
    }

    /** Waits for the ad to load and be rendered: the page the SDK hands its WebView. */
    private ShadowWebView rendered(AdView adView) throws Exception {
        await(() -> events.contains("loaded"));
        // Robolectric's WebView leaves the relayout out of setLayoutParams.
        adView.requestLayout();
        ShadowWebView page = shadowOf((WebView) adView.getChildAt(0));
        await(() -> page.getLastLoadDataWithBaseURL() != null);
        return page;
    }

    @Test
    public void loadsRendersAndReportsTheImpression() throws Exception {
        AdView adView = adView("unit-1");
        ShadowWebView page = rendered(adView);
        JSONObject request = new JSONObject(AdServer.received("/ad/sdk").get(AdServer.received("/ad/sdk").size() - 1).body);
        assertEquals("unit-1", request.getString("ad_unit_id"));
        assertEquals("android", request.getString("os"));
        assertEquals(activity.getPackageName(), request.getString("app_bundle"));

        assertTrue(page.getLastLoadDataWithBaseURL().data.contains("Ad unit-1"));
        TestHost.pageLoaded((WebView) adView.getChildAt(0));
        await(() -> count("/track/impression", "unit=unit-1&") == 1);
        assertTrue(events.toString(), events.contains("rendered") && events.contains("impression"));
    }
}
