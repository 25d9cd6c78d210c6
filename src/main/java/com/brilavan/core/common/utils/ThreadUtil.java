/*
 * Runs a task on the main thread: directly when the caller is already on it, otherwise posted
 * through the shared GlobalHandler.
 */
package com.brilavan.core.common.utils;

import android.os.Looper;

import com.brilavan.core.common.GlobalHandler;

public class ThreadUtil {
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            GlobalHandler.getInstance().post(runnable);
        }
    }
}
