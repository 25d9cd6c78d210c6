package com.libPay;

import android.app.Application;
import android.content.Context;

/**
 * 需要在 Application 阶段初始化的支付代理的基类。PayManager 按 wbPayFiles 里的
 * applicationagentname 创建其子类 (需有公开的无参构造)。
 */
public abstract class BasePayApplicationAgent {
    private boolean inited = false;

    /** 对应的支付类型; 未初始化完成时同类型的 BasePayAgent 不会初始化 */
    public abstract int getPayType();

    public void attachBaseContext(Application application, Context base) {
    }

    public void onCreate(Application application) {
    }

    public boolean isInited() {
        return inited;
    }

    /** 子类初始化完成后调用 */
    protected void onInitFinish() {
        inited = true;
    }
}
