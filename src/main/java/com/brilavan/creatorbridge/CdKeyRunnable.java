/*
 * Sends a redeem-code outcome to requestCDKeyCallCreator as msg, result, id, all quoted, in a
 * different order from the constructor.
 */
package com.brilavan.creatorbridge;

class CdKeyRunnable implements Runnable {
    private final String result;
    private final String msg;
    private final String id;

    CdKeyRunnable(CreatorWbActivity activity, String result, String msg, String id) {
        this.result = result;
        this.msg = msg;
        this.id = id;
    }

    @Override
    public void run() {
        CreatorScript.call("requestCDKeyCallCreator", msg, result, id);
    }
}
