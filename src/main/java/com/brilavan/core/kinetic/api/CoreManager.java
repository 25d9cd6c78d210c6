/*
 * A process-wide singleton that holds the Application passed to init and tracks the current
 * Activity through lifecycle callbacks registered on that Application. getContext prefers the
 * tracked Activity and falls back to the Application, so init must run before any context lookup.
 * The ad and channel config getters delegate to ConfigVigame. ConfigVigame's first use reads
 * assets through the Application held here, so init must also come before any config access.
 */
package com.brilavan.core.kinetic.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.kinetic.config.ConfigVigame;

/**
 * SDK 核心: 持有 Application 与当前 Activity
 */
public class CoreManager {
    private static final CoreManager instance = new CoreManager();

    private Application application;
    private Activity currentActivity;

    public static CoreManager getInstance() {
        return instance;
    }

    public void init(Application app) {
        // Calling init again with the same Application does nothing, so the tracker is not
        // registered twice. A different Application replaces the stored one and registers another
        // tracker.
        if (application == app) {
            return;
        }
        application = app;
        app.registerActivityLifecycleCallbacks(new ActivityTracker());
    }

    public Application getApplication() {
        return application;
    }

    /**
     * 有当前 Activity 时返回它, 否则返回 Application
     */
    public Context getContext() {
        // Returns null before init when no Activity has been tracked.
        return currentActivity != null ? currentActivity : application;
    }

    public Activity getActivity() {
        return getCurrentActivity();
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * 打开或关闭 SDK 的 d/i 日志
     */
    public void setLogFlag(boolean logFlag) {
        LogUtil.setLogFlag(logFlag);
    }

    /**
     * 广告配置, 取自应用配置的 adConfig 项, 没有时为 ""
     */
    public String getAdConfig() {
        String value = ConfigVigame.getInstance().getValue("adConfig");
        return value == null ? "" : value;
    }

    /**
     * 渠道配置: MmChnlManager 读取的应用配置
     */
    public String getMMConfig() {
        // Returns the whole config in Properties string form, braces around comma-separated
        // key=value pairs, rather than a single value.
        return ConfigVigame.getInstance().toString();
    }

    /**
     * Both creation and resume make an activity current, so the most recently created or resumed
     * one wins when several exist.
     */
    private class ActivityTracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            currentActivity = activity;
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            currentActivity = activity;
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Clears only when the destroyed activity is the current one, so destroying a
            // background activity leaves the tracked foreground one in place.
            if (currentActivity == activity) {
                currentActivity = null;
            }
        }
    }
}
