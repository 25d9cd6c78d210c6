/*
 * When run, passes the order status then the order id, both quoted, to the game's
 * unshippedCallCreator callback.
 */
package com.brilavan.creatorbridge;

class UnshippedRunnable implements Runnable {
    private final String status;
    private final String orderId;

    UnshippedRunnable(CreatorWbActivity activity, String status, String orderId) {
        this.status = status;
        this.orderId = orderId;
    }

    @Override
    public void run() {
        CreatorScript.call("unshippedCallCreator", status, orderId);
    }
}
