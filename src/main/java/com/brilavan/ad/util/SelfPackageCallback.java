/*
 * Handles the download of the own package names list. A 200 reply with a non-empty body is
 * trimmed, persisted under self_packageName and parsed by CommonUtils; any other reply is only
 * logged.
 */
package com.brilavan.ad.util;

import android.text.TextUtils;

import com.brilavan.core.common.net.HttpClient;
import com.brilavan.core.common.net.HttpResponse;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.common.utils.MMKVUtils;

/**
 * 自家包名列表下载结果: 存入 MMKV 并加入 CommonUtils.selfPackageName
 */
class SelfPackageCallback implements HttpClient.HttpCallback {

    @Override
    public void onResponse(HttpResponse response) {
        String body = response.getBody();
        if (response.getCode() == 200 && !TextUtils.isEmpty(body)) {
            // Trimmed after the emptiness check, so a whitespace-only body is stored as an empty
            // string.
            body = body.trim();
            MMKVUtils.putString("self_packageName", body);
            CommonUtils.parseSelfPackageNames(body);
        } else {
            // Reached on a non-200 code, including the REQUEST_ERROR that DataCallback sets on
            // network failure, or on an empty body; the stored list is left as it was.
            LogUtil.e("CommonUtils", "自家包名下载失败: " + response.getCode() + " " + response.getMessage());
        }
    }
}
