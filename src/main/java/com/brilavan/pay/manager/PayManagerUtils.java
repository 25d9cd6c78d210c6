/*
 * Static helpers for order handling: main-thread check, two config values, the device's ANDROID_ID
 * and an MD5 request signature.
 */
package com.brilavan.pay.manager;

import android.content.Context;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import com.brilavan.core.kinetic.api.CoreManager;
import com.brilavan.core.kinetic.config.ConfigVigame;

import java.util.Map;
import java.util.TreeMap;

import unnamed.Md5Encoder;

/**
 * 订单管理用到的工具方法
 */
public class PayManagerUtils {
    public static boolean isMainThread() {
        // A thread without a Looper gets null here and so counts as not main.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Unity 插件版本, 取自应用配置 unityVersion (如 "2.0.5" 得 205); 没有时为 0
     */
    public static int parserUnityVersion(Context context) {
        String version = ConfigVigame.getInstance().getValue("unityVersion");
        if (TextUtils.isEmpty(version)) {
            return 0;
        }
        // Every non-digit is dropped, so "2.10.3" gives 2103; a digit run too large for int, such
        // as "2022.3.456789", makes parseInt throw and yields 0.
        String digits = version.replaceAll("[^0-9]", "");
        try {
            return digits.isEmpty() ? 0 : Integer.parseInt(digits);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 自动补单开关, 应用配置 autoConsume; 默认打开, 值为 0 时关闭
     */
    public static boolean isOpenAutoConsume() {
        // A missing value is not "0", so auto consume stays on; only exactly "0" turns it off.
        return !"0".equals(ConfigVigame.getInstance().getValue("autoConsume"));
    }

    public static String getDeviceId() {
        String id = Settings.Secure.getString(CoreManager.getInstance().getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * 请求签名: 参数按键名排序拼成 k1=v1&k2=v2 后取 MD5 (十六进制)
     */
    public static String map2sign(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        // TreeMap orders keys as Strings, uppercase first, and rejects a null key; {b=2, a=1,
        // c=null} signs "a=1&b=2&c=".
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(e.getValue() == null ? "" : e.getValue());
        }
        return Md5Encoder.MD5Encode(sb.toString(), "UTF-8");
    }
}
