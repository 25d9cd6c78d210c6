/*
 * Hosts a full-screen reward ad whose close button appears only after a fixed 15 s wait. onCreate
 * looks up the ad data by the id passed in the intent, builds a NativeRewardView and shows it
 * through RewardContainer. RewardContainer puts the ad view into the ad container and the view's
 * bottom bar into the bottom layout. startCountDown then shows the countdown and schedules the
 * swap to the close button. Back presses are ignored, so that button, which closes the ad and
 * finishes, is the way out.
 */
package com.brilavan.ad.nat.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ad.sdk.res.values.Ids;
import ad.sdk.res.values.Layouts;

import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.NativeDispachProxy;
import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.core.common.utils.HandlerUtil;
import com.brilavan.core.common.utils.LogUtil;

public class NativeRewardActivity extends Activity {
    private static final String TAG = NativeRewardActivity.class.getSimpleName();
    NativeRewardView rewardView;
    int adId;
    LinearLayout adContainer;
    LinearLayout bottomLayout;
    CountDownView countDownView;
    ImageView closeButton;
    private NativeAdData adData;

    @Override
    public void onBackPressed() {
        // Back navigation is disabled on this screen.
    }

    /**
     * The delay here and the countdown length set in CountDownStartTask are both 15000 ms. If one
     * changes without the other, the countdown ends at a different time from when the close button
     * appears.
     */
    private void startCountDown() {
        HandlerUtil.postDelayed(new RewardDelayedTask(this), 15000);
        countDownView.setVisibility(View.VISIBLE);
        // Posting to the view defers the start to its message queue, so it runs after onCreate has
        // returned.
        countDownView.post(new CountDownStartTask(this));
        closeButton.setOnClickListener(new RewardCloseClickListener(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d(TAG, "Activity onCreate");
        setContentView(Layouts.reward_activity_layout);
        // -1 is the default when the extra is missing; in that case the activity closes before any
        // view is set up.
        adId = getIntent().getIntExtra("param_id", -1);
        if (adId == -1) {
            LogUtil.d(TAG, "param_id is 0");
            finish();
            return;
        }
        adData = (NativeAdData) NativeDispachProxy.getInstance().getNativeDataById(adId);
        rewardView = new NativeRewardView(this, adData);
        adContainer = findViewById(Ids.ad_container);
        bottomLayout = findViewById(Ids.bottom_layout);
        countDownView = findViewById(Ids.countDownView);
        closeButton = findViewById(Ids.img_close);
        // startCountDown runs as soon as showAd returns. It does not wait for the view to reach
        // the container.
        rewardView.showAd(new RewardContainer(this));
        startCountDown();
    }

    /** The reward time is over: the countdown gives way to the close button. */
    static class RewardDelayedTask implements Runnable {
        private final NativeRewardActivity activity;

        RewardDelayedTask(NativeRewardActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // The task can fire up to 15 s after posting, so it leaves the views alone once the
            // activity is finishing.
            if (!activity.isFinishing()) {
                activity.countDownView.setVisibility(View.GONE);
                activity.closeButton.setVisibility(View.VISIBLE);
            }
        }
    }

    static class CountDownStartTask implements Runnable {
        private final NativeRewardActivity activity;

        CountDownStartTask(NativeRewardActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            activity.countDownView.setTimeLength(15000);
            activity.countDownView.start(0);
        }
    }

    static class RewardCloseClickListener implements View.OnClickListener {
        private final NativeRewardActivity activity;

        RewardCloseClickListener(NativeRewardActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // The ad view is closed before the activity finishes.
            activity.rewardView.closeAd();
            activity.finish();
        }
    }

    /** The reward view's container: media on top, its bottom bar below. */
    static class RewardContainer extends ADContainer {
        private final NativeRewardActivity activity;

        RewardContainer(NativeRewardActivity activity) {
            super(activity);
            this.activity = activity;
        }

        @Override
        public void addADView(View view, String openType) {
            // openType is ignored. The ad view fills the ad container, then the same reward view's
            // bottom bar goes into the bottom layout; that bar exists only once the view's
            // initView has run.
            activity.adContainer.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            activity.bottomLayout.addView(activity.rewardView.getBottomView());
        }
    }
}
