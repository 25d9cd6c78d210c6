package com.brilavan.core.kinetic.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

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
        return currentActivity != null ? currentActivity : application;
    }

    public Activity getActivity() {
        return getCurrentActivity();
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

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
            if (currentActivity == activity) {
                currentActivity = null;
            }
        }
    }
}
