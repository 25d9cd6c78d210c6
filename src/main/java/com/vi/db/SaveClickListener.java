/*
 * Copies every field of the debug screen into Utils in one pass and then confirms with a toast;
 * nothing is validated, so an empty text field is stored as an empty string.
 */
package com.vi.db;

import android.view.View;
import android.widget.Spinner;
import android.widget.Toast;

import com.brilavan.core.kinetic.common.param.Utils;

/**
 * "保存": 把界面上的测试设置写回 Utils
 */
class SaveClickListener implements View.OnClickListener {
    private final DBDebugActivity activity;

    SaveClickListener(DBDebugActivity activity) {
        this.activity = activity;
    }

    /**
     * Position 0 maps to "true" and every other position, including -1 when nothing is selected,
     * maps to "false".
     */
    private static String bool(Spinner spinner) {
        return spinner.getSelectedItemPosition() == 0 ? "true" : "false";
    }

    @Override
    public void onClick(View v) {
        Utils.set_test_city(activity.cityEdit.getText().toString());
        Utils.set_test_province(activity.provinceEdit.getText().toString());
        Utils.setMK(activity.mkEdit.getText().toString());
        Utils.setBuyID(activity.buyIdEdit.getText().toString());
        Utils.setBuyAct(activity.buyActEdit.getText().toString());
        Utils.setUC(bool(activity.ucSpinner));
        Utils.setUSBDB(bool(activity.usbDbSpinner));
        Utils.setvp(bool(activity.vpSpinner));
        Utils.setDEV(bool(activity.devSpinner));
        Utils.setAT(bool(activity.atSpinner));
        // The db spinner is read the other way round from the flag spinners: position 1 stores 1,
        // any other position stores 0.
        Utils.setDB(activity.dbSpinner.getSelectedItemPosition() == 1 ? 1 : 0);
        Toast.makeText(activity, "已保存", Toast.LENGTH_SHORT).show();
    }
}
