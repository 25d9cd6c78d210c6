package com.brilavan.core.common.displaycutout;

import android.content.Context;
import android.graphics.Rect;

import java.lang.reflect.InvocationTargetException;

/**
 * @apiNote 刘海屏屏幕API
 */
public interface VDisplayCutout {
    /**
     * 检查当前设备是否是刘海屏（水滴屏）
     *
     * @param context
     * @return
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     */
    boolean checkHasCutout(Context context)
            throws IllegalAccessException, InvocationTargetException;

    /**
     * 获取安全区域
     *
     * @param context
     * @return
     */
    Rect getSafeInsetRect(Context context);
}
