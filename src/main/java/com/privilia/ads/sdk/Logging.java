/*
 * Mirrors each SDK log call to Android's logcat and, when a remote level is set, also posts it as
 * JSON to the server's sdk/logging path. The static initializer runs on first use of the class. It
 * builds one shared HTTP client and a map of app, device and screen fields, then posts that map to
 * sdk/configuration. The reply sets the remote threshold and the bundles list in AppInfo. Until
 * that reply arrives, or if it names no known level, the threshold stays 0 and nothing is sent
 * remotely. Each wrapper method logs locally first, then hands the same text to log().
 */
package com.privilia.ads.sdk;

import android.net.Uri;
import android.util.Log;

import com.privilia.ads.sdk.http.CryptHandler;
import com.privilia.ads.sdk.http.HttpClient;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("ALL")
final class Logging {
    static final String DEBUG = "DEBUG";
    static final String INFO = "INFO";
    static final String WARN = "WARN";
    static final String ERROR = "ERROR";
    static final String LEVEL = "level";

    private static final HttpClient client;
    private static final Map<String, String> extra;
    /**
     * Indexed by the Android priority passed to log(): Log.DEBUG is 3, Log.INFO 4, Log.WARN 5 and
     * Log.ERROR 6. The first three slots only pad the array, so only indexes 3 to 6 yield a name.
     */
    private static final String[] levels = {"", "", "", DEBUG, INFO, WARN, ERROR};
    /**
     * Remote threshold in Android priority units, where 0 means remote logging is off. It is
     * volatile because the configuration callback writes it while callers on other threads read
     * it.
     */
    private static volatile int level = 0;

    static {
        client = new HttpClient();
        client.use(new CryptHandler());
        client.setHeader("User-Agent", DeviceInfo.getUserAgent());

        // The configuration request goes to SDK.SERVER with sdk/configuration appended as an
        // already-encoded path.
        Uri server = Uri.parse(SDK.SERVER);
        Uri.Builder builder = server.buildUpon();
        builder.appendEncodedPath("sdk/configuration");
        Uri url = builder.build();

        // Fields sent with the configuration request and copied into every remote entry. The map
        // is filled once here and only read afterwards. Reading ScreenInfo runs its initializer,
        // which needs SDK's context to be set already.
        extra = new HashMap<>();
        extra.put("app_name", AppInfo.getName());
        extra.put("app_bundle", AppInfo.getBundle());
        extra.put("app_version", AppInfo.getVersion());
        extra.put("sdk_version", SDK.VERSION);
        extra.put("imei", DeviceInfo.getImei());
        extra.put("imsi", DeviceInfo.getImsi());
        extra.put("plmn", DeviceInfo.getPlmn());
        extra.put("android_id", DeviceInfo.getAndroidId());
        extra.put("model", DeviceInfo.getModel());
        extra.put("make", DeviceInfo.getMake());
        extra.put("brand", DeviceInfo.getBrand());
        extra.put("language", DeviceInfo.getLanguage());
        extra.put("connection_type", DeviceInfo.getConnectionType());
        extra.put("mac", DeviceInfo.getMac());
        extra.put("os", DeviceInfo.getOS());
        extra.put("os_version", DeviceInfo.getOSVersion());
        extra.put("screen_width", Integer.toString(ScreenInfo.getWidth()));
        extra.put("screen_height", Integer.toString(ScreenInfo.getHeight()));
        extra.put("screen_dpi", Integer.toString(ScreenInfo.getDPI()));
        extra.put("screen_px_ratio", Float.toString(ScreenInfo.getPxRatio()));

        // The request is asynchronous, so the class finishes initializing before the reply. Log
        // calls made in that gap see level 0 and are not sent.
        client.postAsync(url.toString(), new JSONObject(extra).toString(), (response, e) -> {
            try {
                if (e == null) {
                    // Expects a body with logging.level and a bundles_needed_to_check array.
                    // Matching ignores case: "warn" sets Log.WARN, and any other string turns
                    // remote logging off. A missing key throws JSONException, caught below.
                    String level = response.getJSONObject().getJSONObject("logging").getString("level");
                    if (level.equalsIgnoreCase(DEBUG)) Logging.level = Log.DEBUG;
                    else if (level.equalsIgnoreCase(INFO)) Logging.level = Log.INFO;
                    else if (level.equalsIgnoreCase(WARN)) Logging.level = Log.WARN;
                    else if (level.equalsIgnoreCase(ERROR)) Logging.level = Log.ERROR;
                    else Logging.level = 0;

                    // Runs after the level is set, so a reply that lacks this array still changes
                    // the level before the exception is caught.
                    AppInfo.setBundles(response.getJSONObject().getJSONArray("bundles_needed_to_check"));
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        });
    }

    private static void log(int level, String tag, String message, final Throwable t, Map<String, Object> extra) {
        // Drops the entry when remote logging is off or its priority is below the threshold. For
        // example, with the threshold at Log.WARN (5), an i() call at Log.INFO (4) returns here.
        if (Logging.level == 0 || level < Logging.level) return;
        try {
            // Starts from a fresh copy of the shared fields, so per-entry keys never reach the
            // shared map. Later puts replace earlier ones, so caller-supplied extra keys override
            // tag, datetime, exception and stack.
            JSONObject extraJSON = new JSONObject(Logging.extra).put("datetime", new Date()).put("tag", tag);
            if (t != null) {
                extraJSON.put("exception", t.getMessage());
                extraJSON.put("stack", Log.getStackTraceString(t));
            }
            if (extra != null) {
                for (Map.Entry<String, Object> entry : extra.entrySet()) {
                    extraJSON.put(entry.getKey(), entry.getValue());
                }
            }
            // level must lie between Log.DEBUG and Log.ERROR for levels[level] to yield a name;
            // every wrapper below passes one of those four.
            JSONObject json = new JSONObject().put(LEVEL, levels[level]).put("message", message).put("extra", extraJSON);

            Uri server = Uri.parse(SDK.SERVER);
            Uri.Builder builder = server.buildUpon();
            builder.appendEncodedPath("sdk/logging");
            String url = builder.toString();

            // Fire-and-forget: the outcome is only written to logcat and the entry is not retried.
            client.postAsync(url, json.toString(), (response, e) -> {
                if (e != null) {
                    Log.e("Logging", e.getLocalizedMessage(), e);
                } else {
                    Log.v("Logging", response.getCode() + ":" + response.getMessage());
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Verbose calls are sent remotely at DEBUG priority because levels has no verbose name. The
     * returned int comes from Log.v, not from the remote send.
     */
    static int v(String tag, String msg) {
        int res = Log.v(tag, msg);
        log(Log.DEBUG, tag, msg, null, null);
        return res;
    }

    static int v(String tag, String msg, Map<String, Object> extra) {
        int res = Log.v(tag, msg);
        log(Log.DEBUG, tag, msg, null, extra);
        return res;
    }

    static int v(String tag, String msg, Throwable tr) {
        int res = Log.v(tag, msg, tr);
        log(Log.DEBUG, tag, msg, tr, null);
        return res;
    }

    static int v(String tag, String msg, Throwable tr, Map<String, Object> extra) {
        int res = Log.v(tag, msg, tr);
        log(Log.DEBUG, tag, msg, tr, extra);
        return res;
    }

    static int d(String tag, String msg) {
        int res = Log.d(tag, msg);
        log(Log.DEBUG, tag, msg, null, null);
        return res;
    }

    static int d(String tag, String msg, Map<String, Object> extra) {
        int res = Log.d(tag, msg);
        log(Log.DEBUG, tag, msg, null, extra);
        return res;
    }

    static int d(String tag, String msg, Throwable tr) {
        int res = Log.d(tag, msg, tr);
        log(Log.DEBUG, tag, msg, tr, null);
        return res;
    }

    static int d(String tag, String msg, Throwable tr, Map<String, Object> extra) {
        int res = Log.d(tag, msg, tr);
        log(Log.DEBUG, tag, msg, tr, extra);
        return res;
    }

    static int i(String tag, String msg) {
        int res = Log.i(tag, msg);
        log(Log.INFO, tag, msg, null, null);
        return res;
    }

    static int i(String tag, String msg, Map<String, Object> extra) {
        int res = Log.i(tag, msg);
        log(Log.INFO, tag, msg, null, extra);
        return res;
    }

    static int i(String tag, String msg, Throwable tr) {
        int res = Log.i(tag, msg, tr);
        log(Log.INFO, tag, msg, tr, null);
        return res;
    }

    static int i(String tag, String msg, Throwable tr, Map<String, Object> extra) {
        int res = Log.i(tag, msg, tr);
        log(Log.INFO, tag, msg, tr, extra);
        return res;
    }

    static int w(String tag, String msg) {
        int res = Log.w(tag, msg);
        log(Log.WARN, tag, msg, null, null);
        return res;
    }

    static int w(String tag, String msg, Map<String, Object> extra) {
        int res = Log.w(tag, msg);
        log(Log.WARN, tag, msg, null, extra);
        return res;
    }

    static int w(String tag, String msg, Throwable tr) {
        int res = Log.w(tag, msg, tr);
        log(Log.WARN, tag, msg, tr, null);
        return res;
    }

    static int w(String tag, String msg, Throwable tr, Map<String, Object> extra) {
        int res = Log.w(tag, msg, tr);
        log(Log.WARN, tag, msg, tr, extra);
        return res;
    }

    /**
     * tr must not be null, because its localized message becomes the remote message.
     */
    static int w(String tag, Throwable tr) {
        int res = Log.w(tag, tr);
        log(Log.WARN, tag, tr.getLocalizedMessage(), tr, null);
        return res;
    }

    static int w(String tag, Throwable tr, Map<String, Object> extra) {
        int res = Log.w(tag, tr);
        log(Log.WARN, tag, tr.getLocalizedMessage(), tr, extra);
        return res;
    }

    static int e(String tag, String msg) {
        int res = Log.e(tag, msg);
        log(Log.ERROR, tag, msg, null, null);
        return res;
    }

    static int e(String tag, String msg, Map<String, Object> extra) {
        int res = Log.e(tag, msg);
        log(Log.ERROR, tag, msg, null, extra);
        return res;
    }

    static int e(String tag, String msg, Throwable tr) {
        int res = Log.e(tag, msg, tr);
        log(Log.ERROR, tag, msg, tr, null);
        return res;
    }

    static int e(String tag, String msg, Throwable tr, Map<String, Object> extra) {
        int res = Log.e(tag, msg, tr);
        log(Log.ERROR, tag, msg, tr, extra);
        return res;
    }

    static int e(String tag, Throwable tr) {
        // Unlike w(tag, tr), the local logcat line here also uses tr's localized message as its
        // text.
        int res = Log.e(tag, tr.getLocalizedMessage(), tr);
        log(Log.ERROR, tag, tr.getLocalizedMessage(), tr, null);
        return res;
    }

    static int e(String tag, Throwable tr, Map<String, Object> extra) {
        int res = Log.e(tag, tr.getLocalizedMessage(), tr);
        log(Log.ERROR, tag, tr.getLocalizedMessage(), tr, extra);
        return res;
    }

    /**
     * Log.wtf entries are sent remotely at ERROR priority, the highest level remote logging knows.
     */
    static int a(String tag, String msg) {
        int res = Log.wtf(tag, msg);
        log(Log.ERROR, tag, msg, null, null);
        return res;
    }

    static int a(String tag, String msg, Map<String, Object> extra) {
        int res = Log.wtf(tag, msg);
        log(Log.ERROR, tag, msg, null, extra);
        return res;
    }

    static int a(String tag, String msg, Throwable tr) {
        int res = Log.wtf(tag, msg, tr);
        log(Log.ERROR, tag, msg, tr, null);
        return res;
    }

    static int a(String tag, String msg, Throwable tr, Map<String, Object> extra) {
        int res = Log.wtf(tag, msg, tr);
        log(Log.ERROR, tag, msg, tr, extra);
        return res;
    }

    static int a(String tag, Throwable tr) {
        int res = Log.wtf(tag, tr);
        log(Log.ERROR, tag, tr.getLocalizedMessage(), tr, null);
        return res;
    }

    static int a(String tag, Throwable tr, Map<String, Object> extra) {
        int res = Log.wtf(tag, tr);
        log(Log.ERROR, tag, tr.getLocalizedMessage(), tr, extra);
        return res;
    }
}
