/*
 * A dialog with a checkbox that shows whether Utils.getDB() returns 1, labelled as db mode on or
 * off. The checkbox, cancel and confirm controls each get a listener object that receives this
 * dialog. The state is read once in onCreate.
 */
package com.vi.db;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.CheckBox;

import com.brilavan.core.kinetic.common.param.Utils;

public class CommonDialog extends Dialog {

    CheckBox checkBox;

    public CommonDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_dbdebug);
        checkBox = findViewById(R.id.dialog_dbdebug_radio);
        // Any value other than 1 shows as off.
        if (Utils.getDB() == 1) {
            checkBox.setChecked(true);
            checkBox.setText("db模式打开");
        } else {
            checkBox.setChecked(false);
            checkBox.setText("db模式关闭");
        }

        checkBox.setOnCheckedChangeListener(new DbModeToggleListener(this));

        findViewById(R.id.dialog_dbdebug_cancel).setOnClickListener(new CancelClickListener(this));

        findViewById(R.id.dialog_dbdebug_true).setOnClickListener(new ConfirmClickListener(this));


    }

}
