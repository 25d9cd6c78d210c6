/*
 * Shows a test interstitial built from an inflated layout, filled with the ad's position name, sid
 * and type. loadAD builds a NativeAdData for each ad id, caches it in a SparseArray and reports
 * load success in the same call. openAD takes that entry out of the cache, binds it to the root
 * layout, and attaches this view either as activity content on first open or through the
 * container. closeAD detaches the view and marks the param opened and closed. The adParam field
 * and added flag carry state from openAD to the close paths.
 */
package com.brilavan.ad.adtest;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.core.common.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class PlaqueTestAd extends FrameLayout {
	private final String tag = "PlaqueTestAd";
	private RelativeLayout rootLayout;
	private ImageView closeView;
	private ImageView logoView;
	private TextView sidText;
	private TextView typeText;
	private TextView positionText;
	private ADParam adParam;
	/**
	 * Loaded ads keyed by ADParam id; openAD removes the entry it reads, so a second open with the
	 * same id finds nothing until loadAD runs again.
	 */
	private SparseArray<NativeAdData> adCache = new SparseArray<>();
	/**
	 * Set on first add as activity content; closeAD resets it only when the view actually had a
	 * parent at close time.
	 */
	private boolean added;

	public PlaqueTestAd(Context context) {
		super(context);
		initView(context);
	}

	public PlaqueTestAd(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public PlaqueTestAd(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	/**
	 * The layout is inflated into this FrameLayout with attachToRoot true before the lookups,
	 * since findViewById searches only views already attached here.
	 */
	void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.plaque_test_ad, this, true);
		closeView = (ImageView) findViewById(R.id.plaque_test_close);
		logoView = (ImageView) findViewById(R.id.plaque_test_logo);
		rootLayout = (RelativeLayout) findViewById(R.id.plaque_test_root);
		positionText = (TextView) findViewById(R.id.adtest_adPosition);
		typeText = (TextView) findViewById(R.id.adtest_type);
		sidText = (TextView) findViewById(R.id.adtest_sid);

	}

	/**
	 * Uses the param remembered by the last openAD; before any open this does nothing.
	 */
	public void closeAD() {
		if (adParam != null) {
			closeAD(adParam);
		}
	}

	public void closeAD(ADParam param) {
		ViewGroup parent = (ViewGroup) this.getParent();
		if (parent != null) {
			parent.removeView(this);
			added = false;
		}
		// These status calls run even when the view had no parent, so the param is marked closed
		// either way.
		param.openSuccess();
		param.setStatusClosed();
	}

	public void loadAD(ADParam adParam) {
		LogUtil.e(tag, "---loadAD--");
		NativeAdData ad = new NativeAdData(getContext(), adParam);
		ad.setRegisterListener(new PlaqueRegisterListener(PlaqueTestAd.this,adParam));
		// Loading is synchronous here: the data is built, cached and reported as loaded within
		// this one call.
		adCache.put(adParam.getId(), ad);
		adParam.setStatusLoadSuccess();

	}

	public void openAD(ADParam param, ADContainer container) {
		adParam = param;
		NativeAdData ad = adCache.get(param.getId());
		adCache.remove(param.getId());
		// Making the root focusable in touch mode and requesting focus lets the key listener set
		// next receive key events.
		rootLayout.setFocusableInTouchMode(true);
		rootLayout.requestFocus();
		rootLayout.setOnKeyListener(new PlaqueKeyListener(PlaqueTestAd.this));
		if (container != null && container.getActivity() != null) {

			registerView(ad);

			positionText.setText(param.getPositionName());
			sidText.setText(param.getSid());
			typeText.setText(param.getType());
			closeView.setOnClickListener(null);
			closeView.setOnClickListener(new PlaqueCloseListener(PlaqueTestAd.this, param));
			// First open adds this view to the activity content at full size and centred; while
			// added is still true, later opens go through the container's addADView with the open
			// type from the cached ad's own param.
			if (!added) {
				added = true;
				FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		        layoutParams.gravity = Gravity.CENTER;
				LogUtil.e(tag, "layoutParams:" + layoutParams);
				container.getActivity().addContentView(this, layoutParams);
			}else{
				container.addADView(this, ad.getADParam().getOpenType());
			}
			param.onADShow();
		} else {
			// Without a container or activity nothing is attached and the param is failed with an
			// empty code.
			param.openFail("", "container is null or activity is null");
		}

	}

	/**
	 * Shows the logo when the ad has one, then registers the root layout as both the ad view and
	 * the only click target, passing this view's current layout params.
	 */
	public void registerView(NativeAdData ad) {
		if (ad.getAdLogo() != null) {
			logoView.setImageBitmap(ad.getAdLogo());
		}
		List<View> clickViews = new ArrayList<View>();
		clickViews.add(rootLayout);
		ad.registerView(rootLayout, clickViews, (FrameLayout.LayoutParams) this.getLayoutParams());
	}

}
