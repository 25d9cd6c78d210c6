package com.brilavan.core.common.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class Base64Util {
    /**
     * UTF-8 编码后转 Base64, 不换行 (结果会拼到 URL 里)
     */
    public static String encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
