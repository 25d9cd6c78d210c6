/*
 * Contract for a platform banner agent: load by parameter, open into an ADContainer, close by
 * parameter, plus BaseAd's per-id cache.
 */
package com.brilavan.ad.agent;

import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;

public abstract class BaseBannerAgent extends BaseAd {
    public abstract void loadBanner(ADParam param);

    public abstract void openBanner(ADParam param, ADContainer container);

    public abstract void closeBanner(ADParam param);
}
