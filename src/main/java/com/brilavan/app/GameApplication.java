/*
 * Starts the SDK parts in a fixed order. PayManager gets the base context first, during
 * attachBaseContext. Then, in onCreate, CoreManager, PayManager, OrderManager and finally the test
 * ad adapter are set up in turn.
 */
package com.brilavan.app;

import android.app.Application;
import android.content.Context;

import com.brilavan.ad.adtest.AdTestAdapter;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.core.kinetic.api.CoreManager;
import com.brilavan.pay.manager.OrderManager;

import unnamed.PayManager;

/**
 * 宿主 Application: 创建并启动 SDK 各部分
 */
public class GameApplication extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        PayManager.getInstance().applicationAttachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        CoreManager.getInstance().init(this);
        PayManager.getInstance().applicationOnCreate(this);
        OrderManager.getInstance().init(this);
        SDKManager.getInstance().addAdapter(new AdTestAdapter());
    }
}
