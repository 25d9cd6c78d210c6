/*
 * When run, passes the out order id as one quoted string to the game's outOrderIdCallCreator
 * callback.
 */
package com.brilavan.creatorbridge;

class OutOrderIdRunnable implements Runnable {
    private final String outOrderId;

    OutOrderIdRunnable(CreatorWbActivity activity, String outOrderId) {
        this.outOrderId = outOrderId;
    }

    @Override
    public void run() {
        CreatorScript.call("outOrderIdCallCreator", outOrderId);
    }
}
