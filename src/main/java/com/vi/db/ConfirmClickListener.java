/*
 * Stores the dialog's checkbox state through Utils.setDB, 1 when checked and 0 when not, and only
 * then dismisses the dialog.
 */
package com.vi.db;

import android.view.View;

import com.brilavan.core.kinetic.common.param.Utils;

/**
 * db 模式对话框 "确定": 保存勾选状态 (勾选为 1), 关闭
 */
class ConfirmClickListener implements View.OnClickListener {
    private final CommonDialog dialog;

    ConfirmClickListener(CommonDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        Utils.setDB(dialog.checkBox.isChecked() ? 1 : 0);
        dialog.dismiss();
    }
}
