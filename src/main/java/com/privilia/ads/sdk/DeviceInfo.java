/*
 * Reads device and network fields on demand from the SDK context; most go through read, which
 * turns a thrown exception or a null into an empty string. Only the user agent is cached; the
 * other getters query the system on each call.
 */
package com.privilia.ads.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.webkit.WebSettings;

import java.util.Locale;

/**
 * Device fields sent with ad, configuration and log requests. A value that can't be read (no
 * permission, no service) is "". Nothing here logs through Logging, whose initializer reads it.
 */
@SuppressLint({"HardwareIds", "MissingPermission"})
final class DeviceInfo {
    // Cached after the first call, even when both sources gave an empty string, so a failed lookup
    // is never retried.
    private static String userAgent;

    private interface Source {
        String get() throws Exception;
    }

    // A missing permission surfaces as a SecurityException and a missing service as a
    // NullPointerException; both end up as "".
    private static String read(Source source) {
        try {
            String value = source.get();
            return value == null ? "" : value;
        } catch (Exception e) {
            return "";
        }
    }

    private static TelephonyManager telephony() {
        return (TelephonyManager) SDK.getContext().getSystemService(Context.TELEPHONY_SERVICE);
    }

    // synchronized so concurrent first calls compute the value once; the WebView default agent is
    // tried first, then the JVM http.agent property.
    static synchronized String getUserAgent() {
        if (userAgent == null) {
            userAgent = read(() -> WebSettings.getDefaultUserAgent(SDK.getContext()));
            if (userAgent.isEmpty()) {
                userAgent = read(() -> System.getProperty("http.agent"));
            }
        }
        return userAgent;
    }

    static String getModel() {
        return read(() -> Build.MODEL);
    }

    static String getMake() {
        return read(() -> Build.MANUFACTURER);
    }

    static String getBrand() {
        return read(() -> Build.BRAND);
    }

    /** MCC+MNC of the network, else of the SIM. */
    static String getPlmn() {
        // An empty network operator, as with no signal, falls back to the SIM's operator code.
        String plmn = read(() -> telephony().getNetworkOperator());
        return plmn.isEmpty() ? read(() -> telephony().getSimOperator()) : plmn;
    }

    static String getConnectionType() {
        return read(() -> {
            ConnectivityManager manager = (ConnectivityManager) SDK.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            // "none" means no active or connected network, while "" means the lookup itself
            // failed.
            if (info == null || !info.isConnected()) {
                return "none";
            }
            switch (info.getType()) {
                case ConnectivityManager.TYPE_WIFI:
                    return "wifi";
                case ConnectivityManager.TYPE_MOBILE:
                    return "cellular";
                case ConnectivityManager.TYPE_ETHERNET:
                    return "ethernet";
                default:
                    return "other";
            }
        });
    }

    /** In the ad response's words: "horizontal" or "vertical". */
    static String getOrientation() {
        // Not wrapped in read; any orientation other than landscape, including undefined, reports
        // "vertical".
        return SDK.getContext().getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE ? "horizontal" : "vertical";
    }

    static String getMac() {
        return read(() -> ((WifiManager) SDK.getContext().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress());
    }

    static String getImei() {
        // Needs phone-state permission; without it the SecurityException is caught and ""
        // returned.
        return read(() -> telephony().getDeviceId());
    }

    static String getImsi() {
        return read(() -> telephony().getSubscriberId());
    }

    static String getAndroidId() {
        return read(() -> Settings.Secure.getString(SDK.getContext().getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    static String getLanguage() {
        // Gives the default locale's language code, for example "en", without going through read.
        return Locale.getDefault().getLanguage();
    }

    static String getOS() {
        return "android";
    }

    static String getOSVersion() {
        return read(() -> Build.VERSION.RELEASE);
    }
}
