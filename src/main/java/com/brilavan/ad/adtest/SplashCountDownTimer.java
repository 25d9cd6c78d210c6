/*
 * Drives the countdown label of the splash test ad and closes the ad when the time runs out.
 */
package com.brilavan.ad.adtest;

import android.os.CountDownTimer;

import com.brilavan.ad.common.ADParam;

/**
 * 开屏倒计时: 显示剩余秒数, 结束时关闭仍在显示的开屏
 */
class SplashCountDownTimer extends CountDownTimer {
    private final SplashTestAd ad;
    private final ADParam param;

    SplashCountDownTimer(SplashTestAd ad, long millisInFuture, long countDownInterval, ADParam param) {
        super(millisInFuture, countDownInterval);
        this.ad = ad;
        this.param = param;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Rounds the remaining time up to whole seconds: 4001 ms shows 5 and 4000 ms shows 4, so
        // the label doesn't show 0 while time remains.
        ad.countdownText.setText(String.valueOf((millisUntilFinished + 999) / 1000));
    }

    @Override
    public void onFinish() {
        // The parent check skips the close when the splash view was already taken off screen.
        if (ad.getParent() != null) {
            ad.closeAD(param);
        }
    }
}
