/*
 * Finishes the debug activity from the password dialog's cancel button, leaving DBUtil.isInputPass
 * as it was.
 */
package com.vi.db;

import android.content.DialogInterface;

/**
 * 密码框 "取消": 离开调试界面
 */
class PasswordCancelListener implements DialogInterface.OnClickListener {
    private final DBDebugActivity activity;

    PasswordCancelListener(DBDebugActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
