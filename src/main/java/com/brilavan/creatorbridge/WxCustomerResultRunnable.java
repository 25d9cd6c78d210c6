/*
 * Sends code then the error message, both quoted, to openWxCustomerResultCallCreator, which
 * reverses the constructor's argument order.
 */
package com.brilavan.creatorbridge;

class WxCustomerResultRunnable implements Runnable {
    private final String erroMsg;
    private final String code;

    WxCustomerResultRunnable(CreatorWbActivity activity, String erroMsg, String code) {
        this.erroMsg = erroMsg;
        this.code = code;
    }

    @Override
    public void run() {
        CreatorScript.call("openWxCustomerResultCallCreator", code, erroMsg);
    }
}
