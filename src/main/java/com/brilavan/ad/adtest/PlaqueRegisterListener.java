/*
 * Interstitial click reporter; the ad argument is unused and only the parameter reaches
 * ClickReportListener.
 */
package com.brilavan.ad.adtest;

import com.brilavan.ad.common.ADParam;

class PlaqueRegisterListener extends ClickReportListener {
    PlaqueRegisterListener(PlaqueTestAd ad, ADParam param) {
        super(param);
    }
}
