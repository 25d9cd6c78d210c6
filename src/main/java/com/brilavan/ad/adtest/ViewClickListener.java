/*
 * Close handler for the native test material. It asks NativeDispachProxy to close the native ad
 * with this parameter's id, then detaches the material view from its parent if it still has one.
 */
package com.brilavan.ad.adtest;

import android.view.View;
import android.view.ViewGroup;

import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.NativeDispachProxy;

/**
 * 原生测试素材的关闭按钮: 关闭承载它的原生广告 View, 没有时只把素材拿下
 */
class ViewClickListener implements View.OnClickListener {
    private final View yuansView;
    private final ADParam param;

    /**
     * The ad argument is not kept; only the view and the parameter are used.
     */
    ViewClickListener(MsgTestAd ad, View yuansView, ADParam param) {
        this.yuansView = yuansView;
        this.param = param;
    }

    @Override
    public void onClick(View v) {
        NativeDispachProxy.getInstance().closeNativeAdById(param.getId());
        ViewGroup parent = (ViewGroup) yuansView.getParent();
        if (parent != null) {
            parent.removeView(yuansView);
        }
    }
}
