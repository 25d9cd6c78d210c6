/*
 * Base for the agents that start a platform SDK and report the outcome through InitCallback.
 */
package com.brilavan.ad.agent;

import com.brilavan.ad.common.ADSourceParam;

/**
 * 平台 SDK 初始化代理
 */
public abstract class BaseInitAgent {
    /**
     * Starts false and is set by BaseAdapterInitCallback when the SDK reports its result.
     */
    public boolean isInitSuccess = false;

    public abstract void initSdk(ADSourceParam param, InitCallback callback);

    public interface InitCallback {
        void onResult(boolean success);
    }
}
