/*
 * Eager singleton whose init turns the SDK logging flag on or off through CoreManager.
 */
package com.brilavan.core.common.log;

import com.brilavan.core.kinetic.api.CoreManager;

/**
 * SDK 日志开关
 */
public class LogManager {
    private static final LogManager instance = new LogManager();

    public static LogManager getInstance() {
        return instance;
    }

    public void init(boolean withLog) {
        CoreManager.getInstance().setLogFlag(withLog);
    }
}
