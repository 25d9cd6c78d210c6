/*
 * When run, passes the stored parameters unchanged to Cocos2dxWbActivity.GetUserInfoCallBack.
 */
package com.brilavan.cocos2dxbridge;

class UserInfoResultRunnable implements Runnable {
    private final String params;

    UserInfoResultRunnable(Cocos2dxWbActivity activity, String params) {
        this.params = params;
    }

    @Override
    public void run() {
        Cocos2dxWbActivity.GetUserInfoCallBack(params);
    }
}
