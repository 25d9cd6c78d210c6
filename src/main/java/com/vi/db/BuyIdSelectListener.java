/*
 * Writes the text form of the picked spinner item into the activity's buyIdEdit; position 0 is
 * skipped, so a value already in the field survives the spinner selecting its first item.
 */
package com.vi.db;

import android.view.View;
import android.widget.AdapterView;

/**
 * 买量渠道预设: 选中的值填进 buyIdEdit (第 0 项是提示, 不覆盖已存的值)
 */
class BuyIdSelectListener implements AdapterView.OnItemSelectedListener {
    private final DBDebugActivity activity;

    BuyIdSelectListener(DBDebugActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (position > 0) {
            activity.buyIdEdit.setText(String.valueOf(parent.getItemAtPosition(position)));
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
