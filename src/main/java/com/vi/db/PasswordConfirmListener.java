/*
 * Compares the trimmed password field with the code expectedPassword gives for myDate; on a match
 * it sets the process-wide DBUtil.isInputPass flag and makes the activity's debugView visible,
 * otherwise it logs and shows a short toast, leaving flag and panel untouched.
 */
package com.vi.db;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.brilavan.core.common.utils.LogUtil;

/**
 * 密码框 "确定": 密码对上当天的口令才显示调试面板, 否则面板保持隐藏
 */
class PasswordConfirmListener implements DialogInterface.OnClickListener {
    private final DBDebugActivity activity;
    private final EditText input;
    private final String myDate;

    PasswordConfirmListener(DBDebugActivity activity, EditText input, String myDate) {
        this.activity = activity;
        this.input = input;
        this.myDate = myDate;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String expected = expectedPassword(myDate);
        // expected is the receiver of equals, so it is checked for null first; a null code takes
        // the failure branch instead of throwing.
        if (expected != null && expected.equals(input.getText().toString().trim())) {
            DBUtil.isInputPass = true;
            activity.debugView.setVisibility(View.VISIBLE);
        } else {
            LogUtil.i("SHlog", "调试密码错误");
            Toast.makeText(activity, "密码错误", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 当天 (yyyyMMdd) 的调试口令. 它由日期得出的算法不在本程序的代码里, 须由 SDK 的所有者给出;
     * 在此之前没有口令 (null), 任何输入都不通过.
     */
    private static String expectedPassword(String date) {
        return null;
    }
}
