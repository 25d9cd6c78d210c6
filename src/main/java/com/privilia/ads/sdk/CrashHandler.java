package com.privilia.ads.sdk;

/**
 * Reports an uncaught exception through Logging, then hands it to the handler that was the
 * default before the SDK installed this one, so the host app still crashes as it would.
 */
class CrashHandler implements Thread.UncaughtExceptionHandler {
    private final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        try {
            Logging.a("CrashHandler", e);
        } catch (Throwable ignored) {
        }
        if (previous != null) {
            previous.uncaughtException(t, e);
        }
    }
}
