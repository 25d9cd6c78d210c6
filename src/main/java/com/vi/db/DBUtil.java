package com.vi.db;

/**
 * 调试界面的状态
 */
public class DBUtil {
    /**
     * 本进程里是否已通过调试密码
     */
    public static boolean isInputPass = false;
}
