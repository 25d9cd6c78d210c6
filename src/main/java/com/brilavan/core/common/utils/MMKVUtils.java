/*
 * Keeps strings and ints in one private SharedPreferences file. Each call fetches the file through
 * the application held by CoreManager, so that application must be available before any read or
 * write.
 */
package com.brilavan.core.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.brilavan.core.kinetic.api.CoreManager;

/**
 * 持久化键值存储, 基于 SharedPreferences
 */
public class MMKVUtils {
    private static final String FILE_NAME = "brilavan_mmkv";

    private static SharedPreferences prefs() {
        return CoreManager.getInstance().getApplication().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a following
        // getString already sees the new value.
        prefs().edit().putString(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }
}
