package com.brilavan.app;

import android.app.Application;

import com.brilavan.ad.adtest.AdTestAdapter;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.core.kinetic.api.CoreManager;

/**
 * 宿主 Application: 创建并启动 SDK 各部分
 */
public class GameApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        CoreManager.getInstance().init(this);
        SDKManager.getInstance().addAdapter(new AdTestAdapter());
    }
}
