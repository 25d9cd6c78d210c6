/*
 * Posted for a delayed load. When it runs, it calls adapter.dispatchLoad with the parameter's type
 * as read at run time, not as it was when posted.
 */
package com.brilavan.ad.common;

/**
 * 延迟时间到后直接分发加载 (再走 loadAD 会再次延迟)
 */
class DelayedLoadRunnable implements Runnable {
    private final BaseAdapter adapter;
    private final ADParam param;

    DelayedLoadRunnable(BaseAdapter adapter, ADParam param) {
        this.adapter = adapter;
        this.param = param;
    }

    @Override
    public void run() {
        adapter.dispatchLoad(param.getType(), param);
    }
}
