/*
 * Banner test load task; the ad argument is ignored and only the parameter is passed on.
 */
package com.brilavan.ad.adtest;

import com.brilavan.ad.common.ADParam;

class LoadRunnable extends TestLoadRunnable {
    LoadRunnable(BannerTestAd ad, ADParam param) {
        super(param);
    }
}
