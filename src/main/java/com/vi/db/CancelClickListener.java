/*
 * Dismisses the given CommonDialog on click without calling Utils, so the stored db mode is left
 * as it was.
 */
package com.vi.db;

import android.view.View;

/**
 * db 模式对话框 "取消": 不保存, 关闭
 */
class CancelClickListener implements View.OnClickListener {
    private final CommonDialog dialog;

    CancelClickListener(CommonDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
