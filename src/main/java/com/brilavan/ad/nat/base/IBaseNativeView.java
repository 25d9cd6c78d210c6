/*
 * Base FrameLayout for native ad views that holds the ad data, its parameters, the view-binding
 * builder and the child views to register. The constructor runs initView only when both the ad
 * data and its ADParam exist. showAd refuses to render without parameters or while the view
 * already has a parent, and otherwise delegates to renderAd. closeAd tears the view down and, for
 * close type 1, also reports the close and releases the ad data and parameters.
 */
package com.brilavan.ad.nat.base;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.ad.nat.ViewBinder;
import com.brilavan.core.common.ui.UIConmentUtil;
import com.brilavan.core.common.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class IBaseNativeView extends FrameLayout implements IBaseView {

    public ADParam adParam;
    public Bitmap backgroundBitmap;
    protected Animator animator;
    protected OnCloseListener closeListener;

    public NativeAdData adData = null;
    protected ViewBinder.Builder viewBuilder;
    /**
     * Views handed to the ad data when registering; emptied on every close.
     */
    protected List<View> childViews = new ArrayList<View>();

    /**
     * Set by subclasses once a media view or bitmap is available; renderAd depends on it.
     */
    protected boolean adReady;

    protected abstract void initView();

    protected abstract void renderAd(ADContainer container);

    protected abstract void setAdResources(ADContainer container);

    protected abstract String getAdType();
    protected abstract boolean needsAdResources();

    protected abstract void setImageViewParams(Bitmap bitmap);

    protected abstract void setMediaViewParams(View mediaView);

    public IBaseNativeView(Context context, AttributeSet attrs, int defStyleAttr, NativeAdData adData) {
        super(context, attrs, defStyleAttr);
        this.adData = adData;
        // Both the ad data and its ADParam are needed; otherwise adParam stays null, initView is
        // skipped and showAd later returns early.
        if (adData != null && adData.getADParam() != null) {
            this.adData = adData;
            this.adParam = adData.getADParam();
            initView();
        }
    }

    public IBaseNativeView(Context context, AttributeSet attrs, NativeAdData adData) {
        this(context, attrs, 0, adData);
    }

    public IBaseNativeView(Context context, NativeAdData adData) {
        this(context, null, adData);
    }

    @Override
    public void onClick() {

    }

    @Override
    public void setOnCloseListener(OnCloseListener callback) {
        this.closeListener = callback;
    }

    @Override
    public void closeAd() {
        // The no-argument close uses type 1, the full close with callbacks and cleanup.
        closeAd(1);
    }

    /**
     * Each stage has its own try block, so a failure in one is logged and the next stages still
     * run. Types other than 1 only cancel the animator and remove the views, keeping the listener,
     * ad data and parameters.
     */
    public void closeAd(int closeType) {

        try {
            if (this.animator != null) {
                this.animator.cancel();
                this.animator = null;
            }
        } catch (Exception e) {
            LogUtil.e("ad-manager", "closeAd() -- animator.cancel", e);
        }

        try {
            removeAllViews();

            UIConmentUtil.removeView(this);

            childViews.clear();
        } catch (Exception e) {
            LogUtil.e("ad-manager", "closeAd() -- removeView error", e);
        }

        if (backgroundBitmap != null) {
            if (!backgroundBitmap.isRecycled()) {
                backgroundBitmap = null;
            }
        }

        // Order matters: the listener hears onClose first, then success is reported (for id -1,
        // three splashTrack events: LOADSUCC, SHOW, CLOSE), and the closed status is set before
        // the ad data is destroyed.
        if (closeType == 1) {

            // callback
            try {
                if (closeListener != null) {
                    closeListener.onClose();
                }

                if (adParam != null) {

                    if (adParam.getId() != -1) {
                        adParam.openSuccess();
                    } else {
                        ADParam.splashTrack(adParam.getValue("adAgentName"), ADParam.EVENTStatus.LOADSUCC, adParam.getCode());
                        ADParam.splashTrack(adParam.getValue("adAgentName"), ADParam.EVENTStatus.SHOW, adParam.getCode());
                        ADParam.splashTrack(adParam.getValue("adAgentName"), ADParam.EVENTStatus.CLOSE, adParam.getCode());

                    }

                    adParam.setNativeDataClosedStatus();
                }

            } catch (Exception e) {
                LogUtil.e("ad-manager", "closeAd() -- close callback error", e);
            }

            try {
                if(adData != null){
                    adData.destory();
                    adData = null;
                }
                closeListener = null;
                viewBuilder = null;
                // After this, a later showAd logs and returns, since adParam is null.
                adParam = null;
            } catch (Exception e) {
                LogUtil.e("ad-manager", "closeAd() -- clean error", e);
            }
        }
    }

    @Override
    public void showAd(ADContainer container) {
        if (adParam == null) {
            LogUtil.e("IBaseNativeView","showAd error adParam is null");
            return;
        }

        // A view that already has a parent cannot be added to another, so the show fails with code
        // "-10" instead of rendering.
        if (getParent() != null) {
            LogUtil.e("IBaseNativeView", "不知道从哪里来的parent：" + this);
            adParam.openFail("-10", "Please check that the view has a parent view", "", "");
            return;
        }

        renderAd(container);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
