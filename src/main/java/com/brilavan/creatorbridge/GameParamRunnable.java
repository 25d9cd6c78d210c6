/*
 * Passes an integer result, unquoted, to the game's requestGameParamCallCreator callback.
 */
package com.brilavan.creatorbridge;

class GameParamRunnable implements Runnable {
    private final int ret;

    GameParamRunnable(CreatorWbActivity activity, int ret) {
        this.ret = ret;
    }

    @Override
    public void run() {
        CreatorScript.call("requestGameParamCallCreator", ret);
    }
}
