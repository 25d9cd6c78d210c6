/*
 * A lazily created singleton that loads the bundled properties asset once into memory and answers
 * key lookups from it. The first getInstance call reads the asset through CoreManager's
 * Application, so CoreManager.init must come first. A failed read is logged and leaves the set
 * empty, after which every lookup returns null or its default.
 */
package com.brilavan.core.kinetic.config;

import android.app.Activity;
import android.view.View;

import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.kinetic.api.CoreManager;

import java.io.InputStream;
import java.util.Properties;

/**
 * 应用配置, 读自 assets/vigame_config.properties
 */
public class ConfigVigame {
    private static final String TAG = "ConfigVigame";
    private static final String CONFIG_FILE = "vigame_config.properties";
    private static ConfigVigame instance;

    private final Properties values = new Properties();

    /**
     * Synchronized so that concurrent first calls create and load only one instance.
     */
    public static synchronized ConfigVigame getInstance() {
        if (instance == null) {
            instance = new ConfigVigame();
        }
        return instance;
    }

    private ConfigVigame() {
        // try-with-resources closes the asset stream whether or not loading succeeds.
        try (InputStream in = CoreManager.getInstance().getApplication().getAssets().open(CONFIG_FILE)) {
            values.load(in);
        } catch (Exception e) {
            LogUtil.e(TAG, "读取配置失败 " + CONFIG_FILE, e);
        }
    }

    /**
     * 没有该项时返回 null
     */
    public String getValue(String key) {
        return values.getProperty(key);
    }

    /**
     * 0 横屏, 其它竖屏
     */
    public int getScreenOrientation() {
        try {
            // Both a missing key and a non-numeric value give 1, so portrait is the fallback. A
            // value of " 0 " trims to 0, which means landscape.
            return Integer.parseInt(values.getProperty("screenOrientation", "1").trim());
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    @Override
    public String toString() {
        return values.toString();
    }

    /**
     * 隐藏导航栏 (沉浸式)
     */
    public void hideVirtualButton(Activity activity) {
        // Sticky immersive mode lets a swipe reveal the navigation bar briefly before it hides
        // again. The layout flag lays content out as if the bar were absent.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
    }
}
