/*
 * Entry point the host app calls to start the SDK: it keeps the application context, then starts
 * crash handling, the download receiver, and location, battery and sensor collection.
 */
package com.privilia.ads.sdk;

import android.content.Context;

import java.util.concurrent.atomic.AtomicBoolean;

public final class SDK {
    /**
     * Can be overridden with the privilia.server system property.
     */
    static final String SERVER = System.getProperty("privilia.server", "https://api.sdk-server.example");
    public static final String VERSION = "1.5.1";

    private static AtomicBoolean inited = new AtomicBoolean(false);
    private static Context context = null;

    public static void init(Context context) {
        if (context == null) return;
        // Only the first call with a non-null context gets past here; later calls do nothing, even
        // with another context.
        if (!inited.compareAndSet(false, true)) return;

        // Set before the calls below, since SensorInfo.init and Logging's initializer read it
        // through getContext().
        SDK.context = context.getApplicationContext();

        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
        DownloadHelper.registerReceiver();

        GeoInfo.init();
        BatteryInfo.init();
        SensorInfo.init();

        Logging.v("InitProvider", "init");
    }

    static Context getContext() {
        return context;
    }
}
