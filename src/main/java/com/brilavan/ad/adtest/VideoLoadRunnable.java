/*
 * Video test load task; the ad argument is ignored and only the parameter is passed on.
 */
package com.brilavan.ad.adtest;

import com.brilavan.ad.common.ADParam;

class VideoLoadRunnable extends TestLoadRunnable {
    VideoLoadRunnable(VideoTestAd ad, ADParam param) {
        super(param);
    }
}
