/*
 * Handles a tap on the splash test ad's skip control by stopping the ad's countdown timer and
 * closing the ad with its parameter.
 */
package com.brilavan.ad.adtest;

import android.view.View;

import com.brilavan.ad.common.ADParam;

/**
 * 跳过: 先停倒计时, 免得它再关一次
 */
class SplashSkipListener implements View.OnClickListener {
    private final SplashTestAd ad;
    private final ADParam param;

    SplashSkipListener(SplashTestAd ad, ADParam param) {
        this.ad = ad;
        this.param = param;
    }

    @Override
    public void onClick(View v) {
        ad.countDownTimer.cancel();
        ad.closeAD(param);
    }
}
