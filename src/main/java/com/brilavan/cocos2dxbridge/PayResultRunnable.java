/*
 * When run, passes the stored user data string unchanged to Cocos2dxWbActivity.PayCheckCallBack.
 */
package com.brilavan.cocos2dxbridge;

class PayResultRunnable implements Runnable {
    private final String userDataStr;

    PayResultRunnable(Cocos2dxWbActivity activity, String userDataStr) {
        this.userDataStr = userDataStr;
    }

    @Override
    public void run() {
        Cocos2dxWbActivity.PayCheckCallBack(userDataStr);
    }
}
