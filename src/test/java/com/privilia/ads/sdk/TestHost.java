package com.privilia.ads.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brilavan.app.RobolectricHost;
import com.privilia.stub.AdServer;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Boots the app's SDK for a test, as the host does, against the stand-in ad server. */
final class TestHost {

    static Application boot() throws Exception {
        AdServer.start();
        // Robolectric keeps static state from test to test while each test gets a new
        // Application: let the SDK start again, as it does in a new process.
        Field inited = SDK.class.getDeclaredField("inited");
        inited.setAccessible(true);
        ((AtomicBoolean) inited.get(null)).set(false);
        Application app = RuntimeEnvironment.getApplication();
        RobolectricHost.installProviders(app);
        return app;
    }

    /** Runs the main looper, its clock following real time, until the condition holds. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** What the WebView reports once the page it was given has loaded. */
    static void pageLoaded(WebView webView) {
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onPageStarted(webView, webView.getUrl(), null);
        client.onPageFinished(webView, webView.getUrl());
    }

    /** How many requests to the path carry the text in their query or body. */
    static int count(String pathPrefix, String part) {
        int n = 0;
        for (AdServer.Request request : AdServer.received(pathPrefix)) {
            if ((request.query + request.body).contains(part)) {
                n++;
            }
        }
        return n;
    }

    static int adRequests(String unit) {
        return count("/ad/sdk", "\"ad_unit_id\":\"" + unit + "\"");
    }

    static AdServer.Request last(String pathPrefix) {
        List<AdServer.Request> requests = AdServer.received(pathPrefix);
        return requests.get(requests.size() - 1);
    }
}
