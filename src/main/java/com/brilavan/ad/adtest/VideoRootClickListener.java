/*
 * Reports a click on the video test activity's parameter when its root view is tapped; nothing
 * happens while that parameter is null.
 */
package com.brilavan.ad.adtest;

import android.view.View;

class VideoRootClickListener implements View.OnClickListener {
    private final VideoTestActvity activity;

    VideoRootClickListener(VideoTestActvity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.adParam != null) {
            activity.adParam.onClicked();
        }
    }
}
