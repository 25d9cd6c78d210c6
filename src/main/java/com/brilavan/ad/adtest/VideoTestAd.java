/*
 * Test rewarded video source: loadAD caches a NativeAdData per ad id and starts a
 * VideoLoadRunnable thread, while openAD removes the cached entry, stores the param in VideoParam
 * and starts VideoTestActvity with the ad logo as an extra.
 */
package com.brilavan.ad.adtest;

import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;

import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.ad.nat.NativeData;

public class VideoTestAd {
	Context context;
	private SparseArray<NativeAdData> adCache = new SparseArray<NativeAdData>();

	/**
	 * With this constructor context stays null, so load and open need the Context constructor.
	 */
	public VideoTestAd() {

	}

	public VideoTestAd(Context context) {
		this.context = context;
	}

	public void loadAD(ADParam adParam) {
		NativeAdData ad = new NativeAdData(context, adParam);
		adCache.put(adParam.getId(), ad);
		ad.setRegisterListener(new VideoAdRegisterListener(this,adParam));
		new Thread(new VideoLoadRunnable(this,adParam)).start();
	}

	public void openAD(ADParam adParam, ADContainer container) {
		NativeData nativeAdData = adCache.get(adParam.getId());
		adCache.remove(adParam.getId());
		Intent intent = new Intent(context, VideoTestActvity.class);
		// NEW_TASK is required because the stored context may not be an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		VideoParam.setADParam(adParam);
		if (nativeAdData != null) {
			intent.putExtra("adlogo", nativeAdData.getAdLogo());
		}
		context.startActivity(intent);
	}
}
