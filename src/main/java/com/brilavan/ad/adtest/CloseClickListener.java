/*
 * Closes the banner test ad for its parameter when the attached view is tapped, by calling closeAD
 * on the BannerTestAd it was built with.
 */
package com.brilavan.ad.adtest;

import android.view.View;

import com.brilavan.ad.common.ADParam;

class CloseClickListener implements View.OnClickListener {
    private final BannerTestAd ad;
    private final ADParam param;

    CloseClickListener(BannerTestAd ad, ADParam param) {
        this.ad = ad;
        this.param = param;
    }

    @Override
    public void onClick(View v) {
        ad.closeAD(param);
    }
}
