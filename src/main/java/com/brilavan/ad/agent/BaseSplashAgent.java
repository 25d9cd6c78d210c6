/*
 * Contract for a platform splash agent. closeSplash takes no parameter, coolLoadSplash takes raw
 * strings instead of an ADParam, and mBaseInitAgent holds the init agent.
 */
package com.brilavan.ad.agent;

import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;

public abstract class BaseSplashAgent extends BaseAd {
    public BaseInitAgent mBaseInitAgent;

    public abstract void loadSplash(ADParam param);

    public abstract void openSplash(ADParam param, ADContainer container);

    public abstract void closeSplash();

    public abstract void coolLoadSplash(String typeName, String positionId, String positionName, String params);
}
