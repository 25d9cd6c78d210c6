/*
 * Native click reporter; the ad argument is unused and only the parameter reaches
 * ClickReportListener.
 */
package com.brilavan.ad.adtest;

import com.brilavan.ad.common.ADParam;

class RegisterViewListener extends ClickReportListener {
    RegisterViewListener(MsgTestAd ad, ADParam param) {
        super(param);
    }
}
