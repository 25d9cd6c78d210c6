/*
 * When run, passes the stored result unchanged to Cocos2dxWbActivity.LoginCallBack.
 */
package com.brilavan.cocos2dxbridge;

class LoginResultRunnable implements Runnable {
    private final String result;

    LoginResultRunnable(Cocos2dxWbActivity activity, String result) {
        this.result = result;
    }

    @Override
    public void run() {
        Cocos2dxWbActivity.LoginCallBack(result);
    }
}
