/*
 * When run, packs the exchange result, user data and opt into one JSON string for
 * Cocos2dxWbActivity.CDKeyCallBack.
 */
package com.brilavan.cocos2dxbridge;

import com.brilavan.core.common.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

class CDKeyResultRunnable implements Runnable {
    private final String result;
    private final String userData;
    private final String opt;

    CDKeyResultRunnable(Cocos2dxWbActivity activity, String result, String userData, String opt) {
        this.result = result;
        this.userData = userData;
        this.opt = opt;
    }

    @Override
    public void run() {
        JSONObject json = new JSONObject();
        try {
            // A null value leaves its key out; for example, result "1", userData null and opt "a"
            // give {"result":"1","opt":"a"}.
            json.put("result", result).put("userData", userData).put("opt", opt);
        } catch (JSONException e) {
            // The callback is still called below with whatever was put before the failure.
            LogUtil.e("CDKeyResultRunnable", "兑换结果转换失败", e);
        }
        Cocos2dxWbActivity.CDKeyCallBack(json.toString());
    }
}
