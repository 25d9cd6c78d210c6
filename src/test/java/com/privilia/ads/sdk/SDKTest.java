/*
 * Checks that booting the app starts the SDK once through its manifest provider and installs its
 * crash handler. It also checks that the SDK fetches its configuration from AdServer. Log entries
 * at or above the level the server returns are posted to the logging endpoint, and lower ones are
 * not.
 */
package com.privilia.ads.sdk;

import static com.privilia.ads.sdk.TestHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.privilia.stub.AdServer;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SDKTest {

    @AfterClass
    public static void tearDown() {
        AdServer.stop();
    }

    /** The entry the logging endpoint received with this message, or null. */
    private static JSONObject logged(String message) {
        try {
            for (AdServer.Request request : AdServer.received("/sdk/logging")) {
                JSONObject entry = new JSONObject(request.body);
                if (message.equals(entry.getString("message"))) {
                    return entry;
                }
            }
            return null;
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void manifestProviderStartsTheSdkOnceWithTheServerConfiguration() throws Exception {
        Application app = TestHost.boot();
        assertSame(app, SDK.getContext());
        Thread.UncaughtExceptionHandler crashHandler = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(crashHandler instanceof CrashHandler);
        // A second init must leave the same handler in place, showing that the start runs only
        // once.
        SDK.init(app);
        assertSame(crashHandler, Thread.getDefaultUncaughtExceptionHandler());

        // The configuration is fetched in the background; a non-empty bundles list is the sign
        // that it has been applied.
        await(() -> AppInfo.getBundles().length() > 0);
        List<AdServer.Request> configurations = AdServer.received("/sdk/configuration");
        // Only one configuration request was sent, despite the extra init.
        assertEquals(1, configurations.size());
        JSONObject sent = new JSONObject(configurations.get(0).body);
        assertEquals(app.getPackageName(), sent.getString("app_bundle"));
        assertEquals("android", sent.getString("os"));
        assertEquals(app.getPackageName(), AppInfo.getBundles().getString(0));

        // The server's level is WARN: an INFO entry stays in logcat, an ERROR one is posted.
        Logging.i("SDKTest", "below the level");
        Logging.e("SDKTest", "load failed", new IllegalStateException("no network"));
        // The ERROR entry is awaited first, so the check that the INFO entry is absent runs after
        // posting has had time to happen.
        await(() -> logged("load failed") != null);
        assertNull(logged("below the level"));

        JSONObject entry = logged("load failed");
        assertEquals("ERROR", entry.getString("level"));
        // The tag, exception message, stack trace and app bundle travel in the nested extra
        // object.
        JSONObject extra = entry.getJSONObject("extra");
        assertEquals("SDKTest", extra.getString("tag"));
        assertEquals("no network", extra.getString("exception"));
        assertTrue(extra.getString("stack").contains("IllegalStateException"));
        assertEquals(app.getPackageName(), extra.getString("app_bundle"));
    }
}
