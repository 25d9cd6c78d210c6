/*
 * Click listener that closes the purchase dialog and reports a fixed result code and reason to
 * PayManager; subclasses choose the result through the protected constructor.
 */
package com.brilavan.pay.free;

import android.app.Dialog;
import android.view.View;

import unnamed.PayConstants;
import unnamed.PayManager;
import unnamed.PayParams;

/**
 * 购买对话框的 "确认购买": 关闭对话框, 支付成功
 */
class ConfirmClickListener implements View.OnClickListener {
    private final PayParams params;
    private final Dialog dialog;
    private final int payResult;
    private final String reason;

    ConfirmClickListener(FreeAgent agent, PayParams params, Dialog dialog) {
        this(params, dialog, PayConstants.PAY_RESULT_SUCCESS, "支付成功");
    }

    protected ConfirmClickListener(PayParams params, Dialog dialog, int payResult, String reason) {
        this.params = params;
        this.dialog = dialog;
        this.payResult = payResult;
        this.reason = reason;
    }

    @Override
    public void onClick(View v) {
        // Result and reason are written into the shared params before onPayFinish, so PayManager
        // reads them filled in.
        dialog.dismiss();
        params.setPayResult(payResult);
        params.setReason(reason);
        PayManager.getInstance().onPayFinish(params);
    }
}
