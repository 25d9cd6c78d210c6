/*
 * Wraps android.util.Log, adding a fallback tag and a process-wide switch for debug and info
 * output.
 */
package com.brilavan.core.common.utils;

import android.util.Log;

/**
 * 日志工具, tag 可以为 null
 */
public class LogUtil {
    private static final String DEFAULT_TAG = "brilavan";
    /**
     * Starts true, so d and i output until setLogFlag(false) is called; the static field is shared
     * by all callers.
     */
    private static boolean logFlag = true;

    /**
     * 关闭后 d/i 日志不再输出, e 日志照常
     */
    public static void setLogFlag(boolean flag) {
        logFlag = flag;
    }

    private static String tag(String tag) {
        // A null tag falls back to brilavan.
        return tag == null ? DEFAULT_TAG : tag;
    }

    public static void d(String tag, String msg) {
        if (!logFlag) {
            return;
        }
        // String.valueOf turns a null message into the text null, so Log never receives null.
        Log.d(tag(tag), String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (!logFlag) {
            return;
        }
        Log.i(tag(tag), String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag(tag), String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag(tag), String.valueOf(msg), tr);
    }
}
