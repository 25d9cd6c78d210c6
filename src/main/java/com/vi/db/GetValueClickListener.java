/*
 * Reads the key from everythingEdit with surrounding whitespace trimmed, passes it to
 * MmChnlManager.nativeGetValue and shows the returned text in valueText; an empty field is still
 * sent, as an empty key.
 */
package com.vi.db;

import android.view.View;

import com.brilavan.core.kinetic.jni.MmChnlManager;

/**
 * "取值": 按 everythingEdit 里的键查渠道配置, 值显示在 valueText
 */
class GetValueClickListener implements View.OnClickListener {
    private final DBDebugActivity activity;

    GetValueClickListener(DBDebugActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String key = activity.everythingEdit.getText().toString().trim();
        activity.valueText.setText(MmChnlManager.nativeGetValue(key));
    }
}
