/*
 * Closes the interstitial test ad when the attached view is tapped, passing the stored parameter
 * to PlaqueTestAd.closeAD.
 */
package com.brilavan.ad.adtest;

import android.view.View;

import com.brilavan.ad.common.ADParam;

class PlaqueCloseListener implements View.OnClickListener {
    private final PlaqueTestAd ad;
    private final ADParam param;

    PlaqueCloseListener(PlaqueTestAd ad, ADParam param) {
        this.ad = ad;
        this.param = param;
    }

    @Override
    public void onClick(View v) {
        ad.closeAD(param);
    }
}
