/*
 * Holds one ad request as a string map plus its current status and last error. Typed getters read
 * keys such as id, type and ecpm and parse numbers leniently. Each status setter records the new
 * status, logs it and hands it to ADManager, which notifies callbacks later on its handler.
 * SDKManager keeps one ADParam per id and merges later open requests into it with update.
 */
package com.brilavan.ad.common;

import android.text.TextUtils;

import com.brilavan.core.common.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 广告参数: 一次广告请求的值与状态. 每次状态变化都交给 ADManager.
 */
public class ADParam {
    public enum EVENTStatus {LOADSUCC, LOADFAIL, SHOW, SELFSHOW, CLOSE}

    /**
     * Only CLICKED, OPEN_SUCCESS and OPEN_FAIL produce game events in ADManager, and only CLOSED
     * or OPEN_FAIL finish the AdActivity.
     */
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_LOAD_SUCCESS = 1;
    public static final int STATUS_LOAD_FAIL = 2;
    public static final int STATUS_OPENING = 3;
    public static final int STATUS_SELF_SHOW = 4;
    public static final int STATUS_SHOW = 5;
    public static final int STATUS_OPEN_SUCCESS = 6;
    public static final int STATUS_OPEN_FAIL = 7;
    public static final int STATUS_CLICKED = 8;
    public static final int STATUS_CLOSED = 9;
    public static final int STATUS_NATIVE_CLOSED = 10;

    private static final String TAG = "ADParam";

    private final HashMap<String, String> params = new HashMap<String, String>();
    private int status = STATUS_IDLE;
    /**
     * The error fields are set only by setStatusLoadFail and openFail; a later success leaves them
     * unchanged.
     */
    private String errorCode = "";
    private String errorMsg = "";

    /**
     * The entries are copied into this param's own map, so later changes to values don't reach it.
     * Null gives an empty param whose id is -1.
     */
    public ADParam(Map<String, String> values) {
        if (values != null) {
            params.putAll(values);
        }
    }

    public int getId() {
        // A missing, blank or non-numeric id gives -1, so " 12 " reads as 12 and "12a" as -1.
        // Params without a valid id all share the key -1 in SDKManager's map.
        return parseInt(params.get("id"), -1);
    }

    public String getType() {
        return params.get("type");
    }

    public String getOpenType() {
        return params.get("openType");
    }

    public String getPositionName() {
        return params.get("positionName");
    }

    public String getPlatformName() {
        return params.get("platformName");
    }

    public String getStrategyName() {
        return params.get("strategyName");
    }

    public String getCode() {
        return params.get("code");
    }

    public String getSid() {
        return params.get("sid");
    }

    public int getSubstyle() {
        // A missing subStyle or ecpm reads as 0, not as -1 like the id.
        return parseInt(params.get("subStyle"), 0);
    }

    public int getEcpm() {
        return parseInt(params.get("ecpm"), 0);
    }

    public String getValue(String key) {
        return params.get(key);
    }

    /**
     * A null value is stored as is; getValue then returns null, and the int getters treat it like
     * a missing key.
     */
    public void setValue(String key, String value) {
        params.put(key, value);
    }

    /**
     * 没有该值或不是整数时返回 -1
     */
    public int getIntValue(String key) {
        return parseInt(params.get(key), -1);
    }

    /**
     * Returns the live map, not a copy: writes through it change this param without any status
     * event.
     */
    public HashMap<String, String> getParams() {
        return params;
    }

    public int getStatus() {
        return status;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    /**
     * Copies every key of other over this one, overwriting equal keys and keeping keys that other
     * lacks; status and error fields stay as they are. Null and this param itself are ignored.
     */
    public void update(ADParam other) {
        if (other != null && other != this) {
            params.putAll(other.params);
        }
    }

    public void setStatusLoadSuccess() {
        changeStatus(STATUS_LOAD_SUCCESS);
    }

    public void setStatusLoadFail(String code, String msg) {
        errorCode = code;
        errorMsg = msg;
        changeStatus(STATUS_LOAD_FAIL);
    }

    public void setStatusOpening() {
        changeStatus(STATUS_OPENING);
    }

    public void onSelfShow() {
        changeStatus(STATUS_SELF_SHOW);
    }

    public void onADShow() {
        changeStatus(STATUS_SHOW);
    }

    public void openSuccess() {
        changeStatus(STATUS_OPEN_SUCCESS);
    }

    /**
     * Delegates with an empty platform code and message, which only show up in the log.
     */
    public void openFail(String code, String msg) {
        openFail(code, msg, "", "");
    }

    public void openFail(String code, String msg, String platformCode, String platformMsg) {
        errorCode = code;
        errorMsg = msg;
        LogUtil.e(TAG, "openFail id=" + getId() + " code=" + code + " msg=" + msg + " " + platformCode + " " + platformMsg);
        changeStatus(STATUS_OPEN_FAIL);
    }

    public void onClicked() {
        changeStatus(STATUS_CLICKED);
    }

    public void setStatusClosed() {
        changeStatus(STATUS_CLOSED);
    }

    public void setNativeDataClosedStatus() {
        changeStatus(STATUS_NATIVE_CLOSED);
    }

    /**
     * 兜底开屏(id -1)的打点
     */
    public static void splashTrack(String agentName, EVENTStatus status, String code) {
        // Only logs; nothing reaches ADManager.
        LogUtil.i(TAG, "splashTrack agent=" + agentName + " status=" + status + " code=" + code);
    }

    /**
     * The status is set before the notification is posted, so getStatus returns the new value as
     * soon as this call returns. Callbacks run later and receive this status as an argument, even
     * if getStatus has moved on by then.
     */
    private void changeStatus(int newStatus) {
        status = newStatus;
        LogUtil.i(TAG, "id=" + getId() + " type=" + getType() + " status=" + newStatus);
        ADManager.getInstance().onStatusChanged(this, newStatus);
    }

    /**
     * Trims before parsing, so " 7 " gives 7. Null, empty, "7.5", or text beyond the int range
     * gives def.
     */
    private static int parseInt(String value, int def) {
        if (TextUtils.isEmpty(value)) {
            return def;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    @Override
    public String toString() {
        return "ADParam" + params;
    }
}
