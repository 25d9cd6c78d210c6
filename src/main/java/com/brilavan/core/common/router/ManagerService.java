/*
 * One static slot: a later assignment replaces the implementation for every caller.
 */
package com.brilavan.core.common.router;

import com.brilavan.core.common.router.service.TjManagerService;

/**
 * 服务路由: 宿主或统计模块在此登记各服务的实现, 未登记时为 null
 */
public class ManagerService {
    public static TjManagerService TjManagerServiceImp;
}
