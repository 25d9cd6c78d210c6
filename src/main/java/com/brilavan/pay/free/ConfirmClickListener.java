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
    private final FreeAgent agent;
    private final PayParams params;
    private final Dialog dialog;

    ConfirmClickListener(FreeAgent agent, PayParams params, Dialog dialog) {
        this.agent = agent;
        this.params = params;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        params.setPayResult(PayConstants.PAY_RESULT_SUCCESS);
        params.setReason("支付成功");
        PayManager.getInstance().onPayFinish(params);
    }
}
