/*
 * Forwards result, param, state to requestInviteInfoCallCreator, an order that differs from the
 * constructor's. result is sent unquoted and the strings quoted.
 */
package com.brilavan.creatorbridge;

class InviteInfoRunnable implements Runnable {
    private final String state;
    private final int result;
    private final String param;

    InviteInfoRunnable(CreatorWbActivity activity, String state, int result, String param) {
        this.state = state;
        this.result = result;
        this.param = param;
    }

    @Override
    public void run() {
        CreatorScript.call("requestInviteInfoCallCreator", result, param, state);
    }
}
