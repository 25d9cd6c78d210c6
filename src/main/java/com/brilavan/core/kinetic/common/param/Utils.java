package com.brilavan.core.kinetic.common.param;

import com.brilavan.core.kinetic.config.ConfigVigame;

/**
 * 应用参数, 取自 ConfigVigame 的配置
 */
public class Utils {
    private static String value(String key) {
        String value = ConfigVigame.getInstance().getValue(key);
        return value == null ? "" : value.trim();
    }

    /**
     * 服务地址: 配置项 host_<key> (如 host_p 计费服务) 加 path
     */
    public static String getHostUrl(String hostKey, String path) {
        return value("host_" + hostKey) + path;
    }

    public static String get_appid() {
        return value("appid");
    }

    public static String get_prjid() {
        return value("prjid");
    }

    public static String getChannel() {
        return value("channel");
    }

    /**
     * 渠道的 MM id (12 位), 没有时为 ""
     */
    public static String get_mmid() {
        return value("mmid");
    }
}
