/*
 * Sends a cash request outcome to requestCashInfoCallCreator in the order withdrawId, result,
 * state, which differs from the constructor order. The two ints are sent as bare numbers.
 */
package com.brilavan.creatorbridge;

class CashInfoRunnable implements Runnable {
    private final String state;
    private final int withdrawId;
    private final int result;

    CashInfoRunnable(CreatorWbActivity activity, String state, int withdrawId, int result) {
        this.state = state;
        this.withdrawId = withdrawId;
        this.result = result;
    }

    @Override
    public void run() {
        CreatorScript.call("requestCashInfoCallCreator", withdrawId, result, state);
    }
}
