/*
 * When run, calls the game's onBackKeyDown callback with no arguments.
 */
package com.brilavan.creatorbridge;

/**
 * 返回键按下交给游戏
 */
class KeyDownRunnable implements Runnable {

    KeyDownRunnable(CreatorWbActivity activity) {
    }

    @Override
    public void run() {
        CreatorScript.call("onBackKeyDown");
    }
}
