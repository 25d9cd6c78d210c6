/*
 * Receives the platform SDK init result for a BaseAdapter, stores it in
 * adapter.baseInitAgent.isInitSuccess and logs it under the adapter's TAG; it starts no load
 * itself.
 */
package com.brilavan.ad.common;

import com.brilavan.ad.agent.BaseInitAgent;
import com.brilavan.core.common.utils.LogUtil;

/**
 * 平台 SDK 初始化结果: 记在 init agent 上, 等待中的加载在下次重试时看到它
 */
class BaseAdapterInitCallback implements BaseInitAgent.InitCallback {
    private final BaseAdapter adapter;

    BaseAdapterInitCallback(BaseAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onResult(boolean success) {
        adapter.baseInitAgent.isInitSuccess = success;
        LogUtil.i(adapter.TAG, "sdk init result: " + success);
    }
}
