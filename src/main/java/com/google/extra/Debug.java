/*
 * Sends payment-module debug and error messages to LogUtil under the tag "Pay".
 */
package com.google.extra;

import com.brilavan.core.common.utils.LogUtil;

/**
 * 支付模块的日志
 */
public class Debug {
    private static final String TAG = "Pay";

    public static void Log(String msg) {
        LogUtil.d(TAG, msg);
    }

    public static void Error(String msg) {
        LogUtil.e(TAG, msg);
    }
}
