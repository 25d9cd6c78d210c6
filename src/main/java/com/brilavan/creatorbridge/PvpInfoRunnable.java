/*
 * Forwards result, param, state to requestPvpInfoCallCreator, an order that differs from the
 * constructor's. result is sent unquoted and the strings quoted.
 */
package com.brilavan.creatorbridge;

class PvpInfoRunnable implements Runnable {
    private final String state;
    private final int result;
    private final String param;

    PvpInfoRunnable(CreatorWbActivity activity, String state, int result, String param) {
        this.state = state;
        this.result = result;
        this.param = param;
    }

    @Override
    public void run() {
        CreatorScript.call("requestPvpInfoCallCreator", result, param, state);
    }
}
