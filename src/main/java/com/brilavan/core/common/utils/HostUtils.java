package com.brilavan.core.common.utils;

import android.content.Context;

import com.brilavan.core.kinetic.common.param.Utils;

public class HostUtils {
    /**
     * 按服务的 key ("c", "p", "u") 返回完整地址, 与 Utils.getHostUrl 相同
     */
    public static String getHostUrl(Context context, boolean https, String hostKey, String path) {
        return Utils.getHostUrl(hostKey, path);
    }
}
