/*
 * Reports login success to loginResultCallCreator, with the boolean sent as a bare true or false
 * literal.
 */
package com.brilavan.creatorbridge;

class LoginResultRunnable implements Runnable {
    private final boolean isSuccess;

    LoginResultRunnable(CreatorWbActivity activity, boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    @Override
    public void run() {
        CreatorScript.call("loginResultCallCreator", isSuccess);
    }
}
