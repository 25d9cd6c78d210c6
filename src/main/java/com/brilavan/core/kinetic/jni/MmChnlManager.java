/*
 * A static lookup into the shared ConfigVigame values that maps a missing key to an empty string
 * and leaves present values untrimmed.
 */
package com.brilavan.core.kinetic.jni;

import com.brilavan.core.kinetic.config.ConfigVigame;

/**
 * 渠道配置的值, 取自 assets 里的应用配置
 */
public class MmChnlManager {
    /**
     * 没有该项时返回 ""
     */
    public static String nativeGetValue(String key) {
        String value = ConfigVigame.getInstance().getValue(key);
        return value == null ? "" : value;
    }
}
