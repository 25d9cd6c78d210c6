/*
 * Serves both as the register hook of NativeAdData and as the click handler of the views it
 * registers. onRegister installs this object on every click view, and each tap reports a click on
 * the parameter, which ADManager then dispatches.
 */
package com.brilavan.ad.adtest;

import android.view.View;
import android.view.ViewGroup;

import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.nat.NativeAdData;

import java.util.List;

/**
 * 测试广告的点击上报: 登记的点击 View 被点时报告广告点击
 */
class ClickReportListener implements NativeAdData.OnRegisterListener, View.OnClickListener {
    private final ADParam param;

    ClickReportListener(ADParam param) {
        this.param = param;
    }

    @Override
    public void onRegister(ViewGroup root, List<View> clickViews) {
        // An empty list leaves no view clickable, and a view that already had a click listener
        // loses it to this one.
        for (View view : clickViews) {
            view.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        param.onClicked();
    }
}
