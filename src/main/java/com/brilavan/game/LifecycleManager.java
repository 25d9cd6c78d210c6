/*
 * Relays the host Activity's lifecycle callbacks into a LifecycleRegistry, so observers of
 * getLifecycle see the same events, and forwards each one to PayManager and, for resume, pause,
 * destroy and back, to SDKManager. The registry event is always raised before the payment and ad
 * calls. onCreate must come first, because onStart, onStop and onDestroy pass the Activity stored
 * there rather than taking one.
 */
package com.brilavan.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.brilavan.ad.common.SDKManager;
import com.brilavan.core.common.utils.LogUtil;

import unnamed.PayManager;

/**
 * 游戏宿主 Activity 的生命周期: 驱动 Lifecycle (GameManager 观察它), 并转给支付与广告
 * (当前 Activity 由 CoreManager 自行跟踪)
 */
public class LifecycleManager {
    private static final String TAG = "LifecycleManager";
    private final LifecycleRegistry registry;
    /**
     * Set only by onCreate; null until then, and onStart, onStop and onDestroy hand that null to
     * PayManager.
     */
    private Activity activity;

    public LifecycleManager(LifecycleOwner owner) {
        registry = new LifecycleRegistry(owner);
    }

    public Lifecycle getLifecycle() {
        return registry;
    }

    public void onCreate(Bundle savedInstanceState, Activity activity) {
        this.activity = activity;
        registry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        PayManager.getInstance().activityOnCreate(activity);
    }

    public void onStart() {
        registry.handleLifecycleEvent(Lifecycle.Event.ON_START);
        PayManager.getInstance().activityOnStart(activity);
    }

    /**
     * Unlike onStart, this uses the Activity passed in, not the stored one.
     */
    public void onResume(Activity activity) {
        registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        PayManager.getInstance().activityOnResume(activity);
        SDKManager.getInstance().onResume();
    }

    public void onPause(Activity activity) {
        registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        PayManager.getInstance().activityOnPause(activity);
        SDKManager.getInstance().onPause();
    }

    public void onStop() {
        registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        PayManager.getInstance().activityOnStop(activity);
    }

    public void onDestroy() {
        registry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        PayManager.getInstance().activityOnDestroy(activity);
        SDKManager.getInstance().onDestroy();
    }

    public void onBackPressed() {
        SDKManager.getInstance().onBackPressed();
    }

    /**
     * Only payment sees activity results; the ad SDK is not told.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        PayManager.getInstance().activityOnActivityResult(activity, requestCode, resultCode, data);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        LogUtil.d(TAG, "窗口焦点 " + hasFocus);
    }

    /**
     * Only the intent reaches PayManager; the Activity argument is not passed on.
     */
    public void onNewIntent(Activity activity, Intent intent) {
        PayManager.getInstance().activityOnNewIntent(intent);
    }
}
