/*
 * Checks whether the dialog's Activity has finished and, if so, closes a still-showing dialog.
 */
package com.brilavan.pay.free;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * 购买对话框的检查: 只在其 Activity 已经结束时关掉对话框 (不留下窗口);
 * 否则对话框一直显示, 直到用户点确认或取消, 订单才有结果。
 */
class DismissDialogTask implements Runnable {
    private final FreeAgent agent;
    private final Dialog dialog;

    DismissDialogTask(FreeAgent agent, Dialog dialog) {
        this.agent = agent;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        Context context = dialog.getContext();
        // Dialog contexts are often wrappers such as ContextThemeWrapper; unwrapping stops at the
        // first Activity or at a context that is not a wrapper.
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        // If no Activity is found the dialog is left alone.
        if (context instanceof Activity && ((Activity) context).isFinishing() && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
