/*
 * Sends a payment outcome to PayResultCallCreator as tradeId, resultCode, resultMsg, outOrderId,
 * so the message and order id swap places relative to the constructor. resultCode is sent unquoted
 * and the other values quoted.
 */
package com.brilavan.creatorbridge;

class PayResultRunnable implements Runnable {
    private final String tradeId;
    private final int resultCode;
    private final String outOrderId;
    private final String resultMsg;

    PayResultRunnable(CreatorWbActivity activity, String tradeId, int resultCode, String outOrderId, String resultMsg) {
        this.tradeId = tradeId;
        this.resultCode = resultCode;
        this.outOrderId = outOrderId;
        this.resultMsg = resultMsg;
    }

    @Override
    public void run() {
        CreatorScript.call("PayResultCallCreator", tradeId, resultCode, resultMsg, outOrderId);
    }
}
