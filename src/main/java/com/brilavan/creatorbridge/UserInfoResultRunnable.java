/*
 * Calls getUserInfoResultCallCreator with the success flag as a bare boolean, followed by the
 * function string in quotes.
 */
package com.brilavan.creatorbridge;

class UserInfoResultRunnable implements Runnable {
    private final boolean isSuccess;
    private final String functionStr;

    UserInfoResultRunnable(CreatorWbActivity activity, boolean isSuccess, String functionStr) {
        this.isSuccess = isSuccess;
        this.functionStr = functionStr;
    }

    @Override
    public void run() {
        CreatorScript.call("getUserInfoResultCallCreator", isSuccess, functionStr);
    }
}
