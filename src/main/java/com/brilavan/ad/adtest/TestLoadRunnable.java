/*
 * Base of the test ad load tasks. run blocks the calling thread for LOAD_TIME ms and then posts
 * onLoaded to the UI thread, where subclasses can add work before the load-success status is set.
 */
package com.brilavan.ad.adtest;

import com.brilavan.ad.common.ADParam;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.common.utils.ThreadUtil;

/**
 * 测试广告的加载: 在加载线程上稍等, 再在主线程报告加载成功
 */
class TestLoadRunnable implements Runnable {
    /**
     * Simulated load delay in milliseconds.
     */
    static final long LOAD_TIME = 200;
    final ADParam param;

    TestLoadRunnable(ADParam param) {
        this.param = param;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(LOAD_TIME);
        } catch (InterruptedException e) {
            LogUtil.e("adtest", "load interrupted");
        }
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onLoaded();
            }
        });
    }

    void onLoaded() {
        param.setStatusLoadSuccess();
    }
}
