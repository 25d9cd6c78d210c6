/*
 * Shows a test splash ad in a FrameLayout with a countdown and a skip control. loadAD builds and
 * caches a NativeAdData per ad id, then hands the param to a SplashLoadRunnable on a new thread
 * instead of setting a status itself. openAD reads the cached entry without removing it, starts
 * the countdown, fills the text views, registers the ad and adds this view through the container.
 * closeAD detaches the view and marks the param opened and closed.
 */
package com.brilavan.ad.adtest;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.util.SparseArray;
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

public class SplashTestAd extends FrameLayout {
	private final String tag = "SplashTestAd";
	private ImageView closeView;
	private ImageView logoView;
	private View skipView;
	private TextView sidText;
	private TextView typeText;
	private TextView positionText;
	/**
	 * Ads keyed by ADParam id; entries stay here after openAD reads them.
	 */
	private SparseArray<NativeAdData> adCache = new SparseArray<NativeAdData>();
	CountDownTimer countDownTimer;
	TextView countdownText;

	public SplashTestAd(Context context) {
		super(context);
		initView(context);
	}

	public SplashTestAd(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public SplashTestAd(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	private void startCountDown(ADParam adParam) {
		// Runs 5000 ms in total with a tick every 1000 ms; the started timer is kept in
		// countDownTimer.
		countDownTimer = new SplashCountDownTimer(this,5000L, 1000L, adParam).start();
	}

	void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.splash_test_ad, this, true);
		closeView = (ImageView) findViewById(R.id.splash_test_close);
		logoView = (ImageView) findViewById(R.id.splash_test_logo);
		skipView = this.findViewById(R.id.adtest_skip);
		countdownText = (TextView)findViewById(R.id.adtest_countdown_textView);
		positionText = (TextView) findViewById(R.id.adtest_adPosition);
		typeText = (TextView) findViewById(R.id.adtest_type);
		sidText = (TextView) findViewById(R.id.adtest_sid);

	}

	public void closeAD(ADParam adParam) {
		LogUtil.e(tag, "---closeAD--" + adParam);
		// A null param is ignored entirely, leaving the view attached.
		if (adParam != null) {
			ViewGroup parent = (ViewGroup) (this.getParent());
			if (parent != null) {
				parent.removeView(this);
			}
			adParam.openSuccess();
			adParam.setStatusClosed();
		}

	}

	public void loadAD(ADParam adParam) {
		LogUtil.e(tag, "---loadAD--");
		NativeAdData ad = new NativeAdData(getContext(), adParam);
		adCache.put(adParam.getId(), ad);
		ad.setRegisterListener(new SplashRegisterListener(this,adParam));
		// The load is finished off the calling thread, so any status change comes from the
		// runnable rather than from this method.
		new Thread(new SplashLoadRunnable(this,adParam)).start();
	}

	public void openAD(ADParam adParam, ADContainer container) {
		NativeAdData ad = adCache.get(adParam.getId());
		if (adParam != null) {
			startCountDown(adParam);
			positionText.setText(adParam.getPositionName());
			sidText.setText(adParam.getSid());
			typeText.setText(adParam.getType());
			registerView(ad);
			skipView.setOnClickListener(new SplashSkipListener(this, adParam));
			// Attaches through the container using the open type stored on the cached ad's own
			// param.
			container.addADView(this, ad.getADParam().getOpenType());
			adParam.onADShow();
		}

	}

	public void registerView(NativeAdData ad) {
		if (ad.getAdLogo() != null) {
			logoView.setImageBitmap(ad.getAdLogo());
		}
		List<View> clickViews = new ArrayList<View>();
		clickViews.add(this);
		// The whole view is both the registered ad view and the single click target.
		ad.registerView(this, clickViews, (FrameLayout.LayoutParams) this.getLayoutParams());
	}


}
