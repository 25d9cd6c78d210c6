/*
 * A FrameLayout used as a test banner. Each constructor inflates the banner layout and finds the
 * logo, close and content views. loadAD creates a NativeAdData for the param and starts a
 * background thread to finish loading. openAD binds that data to the views and adds this view to
 * the container. The adData field links these steps: openAD needs loadAD to have run first, and
 * closeAD does nothing while adData is null.
 */
package com.brilavan.ad.adtest;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.core.common.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class BannerTestAd extends FrameLayout {
    private final String tag = "BannerTestAd";

    private ImageView logoView;

    private ImageView closeView;

    private TextView contentView;

    /**
     * Each loadAD replaces this, and no shown code clears it, so closeAD still acts after an
     * earlier close.
     */
    private NativeAdData adData;

    public BannerTestAd(Context context) {
        super(context);
        initViews(context);
    }

    public BannerTestAd(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public BannerTestAd(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    void initViews(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.banner_test_ad, this, true);
        closeView = view.findViewById(R.id.banner_test_close);
        logoView = view.findViewById(R.id.banner_test_logo);
        contentView = view.findViewById(R.id.banner_test_content);
    }

    public void closeAD(ADParam param) {
        if (null != adData) {
            // The view may already be detached; removing it is then skipped, but the param is
            // still marked closed.
            ViewGroup parent = (ViewGroup) this.getParent();
            if (parent != null) {
                parent.removeView(this);
            }
            param.setStatusClosed();
        }
    }

    public void loadAD(ADParam param) {

        LogUtil.e(tag, "---loadAD--");
        adData = new NativeAdData(this.getContext(), param);
        adData.setRegisterListener(new RegisterListener(this,param));

        // The loading runs in LoadRunnable on a new thread, so loadAD returns before it finishes.
        new Thread(new LoadRunnable(this,param)).start();

    }

    public void openAD(ADParam param, ADContainer container) {
        registerView();
        closeView.setOnClickListener(null);
        closeView.setOnClickListener(new CloseClickListener(this,param));
        // The open type comes from the param stored in adData at load time, not from the param
        // passed to this call.
        container.addADView(this, adData.getADParam().getOpenType());
        param.onADShow();
        param.openSuccess();
    }

    public void registerView() {

        if (adData.getAdLogo() != null) {
            logoView.setImageBitmap(adData.getAdLogo());
        }
        List<View> clickViews = new ArrayList<>();
        clickViews.add(contentView);
        clickViews.add(BannerTestAd.this);
        // Both the content text and the whole banner are click targets. registerView runs before
        // the container adds the view, so on a first open getLayoutParams may be null; a
        // non-FrameLayout params type would throw ClassCastException.
        adData.registerView(BannerTestAd.this, clickViews, (FrameLayout.LayoutParams) getLayoutParams());
    }

}
