/*
 * Immutable holder of a platform name, app id and app key for BaseInitAgent.initSdk; toString
 * prints all three values.
 */
package com.brilavan.ad.common;

/**
 * 广告平台 SDK 的初始化参数
 */
public class ADSourceParam {
    private final String name;
    private final String appId;
    private final String appKey;

    public ADSourceParam(String name, String appId, String appKey) {
        this.name = name;
        this.appId = appId;
        this.appKey = appKey;
    }

    @Override
    public String toString() {
        return "ADSourceParam{name=" + name + ", appId=" + appId + ", appKey=" + appKey + "}";
    }
}
