/*
 * Native test load task that keeps the NativeAdData it was given until the shared delayed load
 * finishes.
 */
package com.brilavan.ad.adtest;

import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.NativeDispachProxy;
import com.brilavan.ad.nat.NativeAdData;

/**
 * 原生测试广告加载完成: 按 id 存下原生数据再报告加载成功
 */
class MsgLoadRunnable extends TestLoadRunnable {
    private final NativeAdData adData;

    MsgLoadRunnable(MsgTestAd ad, ADParam param, NativeAdData adData) {
        super(param);
        this.adData = adData;
    }

    @Override
    void onLoaded() {
        // The data is stored before the status changes, so anything reacting to the load success,
        // SDKManager.getNativeData included, finds it under this id.
        NativeDispachProxy.getInstance().putNativeData(param.getId(), adData);
        super.onLoaded();
    }
}
