/*
 * Queues the runnable on the main-thread GlobalHandler, to run after delayMillis milliseconds.
 */
package com.brilavan.core.common.utils;

import com.brilavan.core.common.GlobalHandler;

public class HandlerUtil {
    public static void postDelayed(Runnable runnable, long delayMillis) {
        GlobalHandler.getInstance().postDelayed(runnable, delayMillis);
    }
}
