/*
 * Only relabels the dialog's checkbox on each toggle, with the on or off text; it writes nothing
 * to Utils itself.
 */
package com.vi.db;

import android.widget.CompoundButton;

/**
 * db 模式勾选框: 文字随勾选变化, 确定后才保存
 */
class DbModeToggleListener implements CompoundButton.OnCheckedChangeListener {
    private final CommonDialog dialog;

    DbModeToggleListener(CommonDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        dialog.checkBox.setText(isChecked ? "db模式打开" : "db模式关闭");
    }
}
