/*
 * Single Handler bound to the main looper and created when the class loads; work posted from any
 * thread runs on the UI thread.
 */
package com.brilavan.core.common;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程 Handler
 */
public class GlobalHandler extends Handler {
    private static final GlobalHandler instance = new GlobalHandler();

    private GlobalHandler() {
        super(Looper.getMainLooper());
    }

    public static GlobalHandler getInstance() {
        return instance;
    }
}
