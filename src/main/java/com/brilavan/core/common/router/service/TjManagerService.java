/*
 * Reached through ManagerService.TjManagerServiceImp, which holds the registered implementation or
 * null.
 */
package com.brilavan.core.common.router.service;

import android.content.Context;

import java.util.HashMap;

/**
 * 统计服务: 上报一个事件及其参数
 */
public interface TjManagerService {
    void event(Context context, String eventId, HashMap<String, String> eventData);
}
