/*
 * An immutable ad event record: the constructor fills every field and the getters only read them
 * back. Because of this, an instance posted on EventBus cannot change after subscribers receive
 * it, and every subscriber sees the same values.
 */
package com.brilavan.game;

/**
 * 广告事件 (EventBus): code 0 点击, code 3 结果 (adResult 0 成功)
 */
public class AdLiveData {
    private final int code;
    private final int adResult;
    private final String adName;
    private final String adType;
    private final int ecpm;
    private final String sid;
    private final String platformName;
    private final String openType;
    private final String tradeId;

    /**
     * Argument order matters here. The two leading ints are code then adResult, and ecpm sits
     * between the adType and sid strings, so swapping neighbouring strings would still compile but
     * carry the wrong values.
     */
    public AdLiveData(int code, int adResult, String adName, String adType, int ecpm, String sid,
                      String platformName, String openType, String tradeId) {
        this.code = code;
        this.adResult = adResult;
        this.adName = adName;
        this.adType = adType;
        this.ecpm = ecpm;
        this.sid = sid;
        this.platformName = platformName;
        this.openType = openType;
        this.tradeId = tradeId;
    }

    public int getCode() {
        return code;
    }

    public int getAdResult() {
        return adResult;
    }

    public String getAdName() {
        return adName;
    }

    public String getAdType() {
        return adType;
    }

    public int getEcpm() {
        return ecpm;
    }

    public String getSid() {
        return sid;
    }

    public String getPalatformName() {
        return platformName;
    }

    public String getOpenType() {
        return openType;
    }

    public String getTradeId() {
        return tradeId;
    }
}
