/*
 * Reuses the confirm button's click path, only with the cancel result code and reason text.
 */
package com.brilavan.pay.free;

import android.app.Dialog;

import unnamed.PayConstants;
import unnamed.PayParams;

/**
 * 购买对话框的 "取消": 关闭对话框, 支付取消
 */
class CancelClickListener extends ConfirmClickListener {
    CancelClickListener(FreeAgent agent, PayParams params, Dialog dialog) {
        super(params, dialog, PayConstants.PAY_RESULT_CANCEL, "支付取消");
    }
}
