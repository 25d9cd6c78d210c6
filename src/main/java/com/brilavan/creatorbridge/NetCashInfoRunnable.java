/*
 * Forwards result, param, state to requestNetCashInfoCallCreator, an order that differs from the
 * constructor's. result is sent unquoted and the strings quoted.
 */
package com.brilavan.creatorbridge;

class NetCashInfoRunnable implements Runnable {
    private final String state;
    private final int result;
    private final String param;

    NetCashInfoRunnable(CreatorWbActivity activity, String state, int result, String param) {
        this.state = state;
        this.result = result;
        this.param = param;
    }

    @Override
    public void run() {
        CreatorScript.call("requestNetCashInfoCallCreator", result, param, state);
    }
}
