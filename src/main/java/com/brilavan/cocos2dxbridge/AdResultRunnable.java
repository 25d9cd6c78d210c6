/*
 * When run, passes the stored result unchanged to Cocos2dxWbActivity.VideoCallBack.
 */
package com.brilavan.cocos2dxbridge;

class AdResultRunnable implements Runnable {
    private final String result;

    AdResultRunnable(Cocos2dxWbActivity activity, String result) {
        this.result = result;
    }

    @Override
    public void run() {
        Cocos2dxWbActivity.VideoCallBack(result);
    }
}
