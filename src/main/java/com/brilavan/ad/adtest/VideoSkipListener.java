/*
 * Marks the video test ad as failed with an empty code and the message "skip", then closed, and
 * finishes the activity; ADManager turns the failure into a result of 1 for the game.
 */
package com.brilavan.ad.adtest;

import android.view.View;

/**
 * 跳过: 没有奖励
 */
class VideoSkipListener implements View.OnClickListener {
    private final VideoTestActvity activity;

    VideoSkipListener(VideoTestActvity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.adParam.openFail("", "skip");
        activity.adParam.setStatusClosed();
        activity.finish();
    }
}
