/*
 * Base of payment-channel agents: a subclass's init loads its fee file through initFeeInfo and
 * then calls onInitFinish, which flags the agent and reports it to PayManager. isInitFinished
 * needs both steps. Lifecycle hooks default to doing nothing so subclasses override only those
 * they need.
 */
package com.libPay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import unnamed.PayConfig;
import unnamed.PayManager;
import unnamed.PayParams;

/**
 * 支付代理基类。PayManager 按 wbPayFiles 里的 agentname 创建其子类 (需有公开的无参构造)。
 */
public abstract class BasePayAgent {
    /**
     * Set once by onInitFinish and never cleared.
     */
    private boolean inited = false;
    private PayConfig feeInfo = null;

    public abstract int getPayType();

    public abstract int getPayAttribute();

    /** 计费点文件名 (先找下载目录, 再找 assets) */
    public abstract String getFeeInfoFileName();

    public abstract boolean init(Context context);

    public abstract void pay(Activity activity, PayParams params);

    /** 已调用 onInitFinish */
    public boolean isInited() {
        return inited;
    }

    /** 已初始化且计费点信息已读到 */
    public boolean isInitFinished() {
        return inited && getFeeInfoString() != null;
    }

    /**
     * 读取计费点信息, 文件读不到时返回 false
     */
    protected boolean initFeeInfo(Context context) {
        // A fresh config is loaded and kept only if its fee string is non-null, so a failed reload
        // leaves any earlier fee info in place.
        PayConfig config = new PayConfig();
        config.loadXmlFile(context, getFeeInfoFileName());
        if (config.getFeeInfoString() == null) {
            return false;
        }
        feeInfo = config;
        return true;
    }

    public PayConfig getFeeInfo() {
        return feeInfo;
    }

    public String getFeeInfoString() {
        return feeInfo == null ? null : feeInfo.getFeeInfoString();
    }

    /** 子类初始化完成后调用, 通知 PayManager */
    protected void onInitFinish() {
        // Flagged before notifying, so PayManager already sees isInited true for this agent.
        inited = true;
        PayManager.getInstance().onInitPayAgentFinish(this);
    }

    public void onResume(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
