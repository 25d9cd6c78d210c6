/*
 * Contract for a platform reward video agent: load, open and close, each keyed by the ad
 * parameter.
 */
package com.brilavan.ad.agent;

import com.brilavan.ad.common.ADParam;

public abstract class BaseRewardVideoAgent extends BaseAd {
    public abstract void loadRewardVideo(ADParam param);

    public abstract void openRewardVideo(ADParam param);

    public abstract void closeRewardVideo(ADParam param);
}
