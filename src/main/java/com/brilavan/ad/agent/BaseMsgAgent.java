/*
 * Contract for a platform native agent: five load-only methods, one per native form, with no open
 * or close declared here.
 */
package com.brilavan.ad.agent;

import com.brilavan.ad.common.ADParam;

public abstract class BaseMsgAgent extends BaseAd {
    public abstract void loadYuansMsg(ADParam param);

    public abstract void loadMsg(ADParam param);

    public abstract void loadIcon(ADParam param);

    public abstract void loadDraw(ADParam param);

    public abstract void loadNatSplash(ADParam param);
}
