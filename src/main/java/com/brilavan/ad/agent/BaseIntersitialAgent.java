/*
 * Contract for a platform interstitial agent, with two parallel load, open and close triples: one
 * for plain interstitials and one for interstitial video, each taking the ad parameter.
 */
package com.brilavan.ad.agent;

import com.brilavan.ad.common.ADParam;

public abstract class BaseIntersitialAgent extends BaseAd {
    public abstract void loadInterstitial(ADParam param);

    public abstract void openInterstitial(ADParam param);

    public abstract void closeInterstitial(ADParam param);

    public abstract void loadInterstitialVideo(ADParam param);

    public abstract void openInterstitialVideo(ADParam param);

    public abstract void closeInterstitialVideo(ADParam param);
}
