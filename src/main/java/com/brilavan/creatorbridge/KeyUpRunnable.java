/*
 * When run, calls the game's onBackKeyUp callback with no arguments.
 */
package com.brilavan.creatorbridge;

/**
 * 返回键抬起交给游戏
 */
class KeyUpRunnable implements Runnable {

    KeyUpRunnable(CreatorWbActivity activity) {
    }

    @Override
    public void run() {
        CreatorScript.call("onBackKeyUp");
    }
}
