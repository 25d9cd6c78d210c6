/*
 * Splash test load task; the ad argument is ignored and only the parameter is passed on.
 */
package com.brilavan.ad.adtest;

import com.brilavan.ad.common.ADParam;

class SplashLoadRunnable extends TestLoadRunnable {
    SplashLoadRunnable(SplashTestAd ad, ADParam param) {
        super(param);
    }
}
