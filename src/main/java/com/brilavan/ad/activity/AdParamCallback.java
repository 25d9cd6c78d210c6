/*
 * Finishes the hosting AdActivity once the ad with the given id closes or fails to open; it is
 * registered with ADManager and works as a one-shot callback.
 */
package com.brilavan.ad.activity;

import com.brilavan.ad.common.ADManager;
import com.brilavan.ad.common.ADParam;

/**
 * 该 id 的广告关闭或打开失败时结束透明 Activity
 */
class AdParamCallback implements ADManager.ADParamCallback {
    private final AdActivity activity;
    private final int id;

    AdParamCallback(AdActivity activity, int id) {
        this.activity = activity;
        this.id = id;
    }

    @Override
    public boolean onStatusChanged(ADParam param, int status) {
        // Other ids and statuses return false, so the callback stays registered. Returning true
        // makes ADManager drop it after this single use.
        if (param.getId() == id && (status == ADParam.STATUS_CLOSED || status == ADParam.STATUS_OPEN_FAIL)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.finish();
                }
            });
            return true;
        }
        return false;
    }
}
