/*
 * Finishes the debug activity it was given whenever its view is clicked.
 */
package com.vi.db;

import android.view.View;

/**
 * "返回": 离开调试界面, 未保存的修改不写回
 */
class BackClickListener implements View.OnClickListener {
    private final DBDebugActivity activity;

    BackClickListener(DBDebugActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
