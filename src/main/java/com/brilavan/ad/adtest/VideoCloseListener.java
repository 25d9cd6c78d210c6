/*
 * Ends the video test activity after a full view. It reports open success, then closed, then
 * finishes, so callbacks see the success before the close.
 */
package com.brilavan.ad.adtest;

import android.view.View;

/**
 * 看完关闭: 发放奖励 (成功)
 */
class VideoCloseListener implements View.OnClickListener {
    private final VideoTestActvity activity;

    VideoCloseListener(VideoTestActvity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.adParam.openSuccess();
        activity.adParam.setStatusClosed();
        activity.finish();
    }
}
