/*
 * Re-enters adapter.loadAD with the same parameter, so every check loadAD makes, the init state
 * included, runs again.
 */
package com.brilavan.ad.common;

/**
 * SDK 尚未初始化完成时, 稍后再次加载
 */
class DelayedRetryLoadRunnable implements Runnable {
    private final BaseAdapter adapter;
    private final ADParam param;

    DelayedRetryLoadRunnable(BaseAdapter adapter, ADParam param) {
        this.adapter = adapter;
        this.param = param;
    }

    @Override
    public void run() {
        adapter.loadAD(param);
    }
}
