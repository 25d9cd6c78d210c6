/*
 * Base for a mediation adapter that routes ad requests by type string to per-format agents held in
 * public fields that subclasses fill. loadAD, openAD, closeAD and clearTimeOutAd switch on
 * ADParam.getType(), call the matching agent, skip silently when that agent is null and mark the
 * param load-failed for unlisted types. loadAD first defers the request while the init agent has
 * not succeeded or a load delay is set. Lifecycle and init hooks default to doing nothing or
 * returning fixed values, so subclasses override only what they need.
 */
package com.brilavan.ad.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.brilavan.ad.agent.BaseAd;
import com.brilavan.ad.agent.BaseBannerAgent;
import com.brilavan.ad.agent.BaseInitAgent;
import com.brilavan.ad.agent.BaseIntersitialAgent;
import com.brilavan.ad.agent.BaseMsgAgent;
import com.brilavan.ad.agent.BaseRewardVideoAgent;
import com.brilavan.ad.agent.BaseSplashAgent;
import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.core.common.utils.HandlerUtil;
import com.brilavan.core.common.utils.LogUtil;

/**
 * <p>
 * 中介广告适配器基类
 * </p>
 */
public abstract class BaseAdapter {

	/**
	 * getLogTag() runs during field initialisation, so an override executes before the subclass's
	 * own fields are assigned and must not depend on them.
	 */
	public String TAG = this.getLogTag();
	/**
	 * Any agent may stay null; every dispatch below checks for null before calling.
	 */
	public BaseInitAgent baseInitAgent = null;
	public BaseBannerAgent baseBannerAgent = null;
	public BaseMsgAgent baseMsgAgent = null;
	public BaseRewardVideoAgent baseRewardVideoAgent = null;
	public BaseSplashAgent baseSplashAgent = null;
	public BaseIntersitialAgent baseIntersitialAgent = null;

	private int delayLoadAdTime = 0; //时间单位是秒，默认0不延迟

	public boolean init(Activity activity) {
		return true;
	}

	public void applicationAttachBaseContext(Application app, Context base) {
	}

	public void applicationOnCreate(Application app) {
	}

	/**
	 * 初始化平台SDK（尚未初始化成功时）
	 * @param adSourceParam
	 */
	public void loadAdSource(ADSourceParam adSourceParam) {
		// Starts SDK init only when an init agent exists and has not yet succeeded; the callback
		// is given this adapter.
		if (null != baseInitAgent) {
			if (!baseInitAgent.isInitSuccess) {
				baseInitAgent.initSdk(adSourceParam, new BaseAdapterInitCallback(this));
			}
		}
	}

	public abstract void checkAD(ADParam adParam);

	/**
	 * 用于加载完毕后 自动打开
	 * @param adParam
	 */
	public void loadAndShowAD(ADParam adParam) {
	}

	public abstract String getName();

	public String getLogTag() {
		return BaseAdapter.class.getSimpleName();
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	public boolean onBackPressed() {
		return false;
	}

	public void loadAD(ADParam adParam) {
		LogUtil.i(TAG, "loadAD type " + adParam.getType());
		String type = adParam.getType();
		// Init takes priority: when init has not succeeded the request is retried after 2000 ms
		// even if a delay is also set.
		if ((baseInitAgent != null && !baseInitAgent.isInitSuccess) || delayLoadAdTime != 0) {
			LogUtil.i(TAG, adParam.getPlatformName() + " sdk init not finish or init fail " + adParam.getType());
			if (baseInitAgent != null && !baseInitAgent.isInitSuccess) {
				HandlerUtil.postDelayed(new DelayedRetryLoadRunnable(this, adParam), 2000);
			} else {
				// delayLoadAdTime is in seconds, so a value of 3 posts the DelayedLoadRunnable
				// after 3000 ms.
				HandlerUtil.postDelayed(new DelayedLoadRunnable(this, adParam), delayLoadAdTime * 1000);
			}
			return;
		}
		dispatchLoad(type, adParam);
	}

	void dispatchLoad(String type, ADParam adParam) {
		// getType() must not be null, since switching on a null String throws
		// NullPointerException.
		switch (type) {
			case "video":
				if (baseRewardVideoAgent != null) {
					baseRewardVideoAgent.loadRewardVideo(adParam);
				}
				break;
			case "splash":
				if (baseSplashAgent != null) {
					baseSplashAgent.loadSplash(adParam);
				}
				break;
			case "banner":
				if (baseBannerAgent != null) {
					baseBannerAgent.loadBanner(adParam);
				}
				break;
			case "yuans":
				if (baseMsgAgent != null) {
					baseMsgAgent.loadYuansMsg(adParam);
				}
				break;
			case "msg":
				if (baseMsgAgent != null) {
					baseMsgAgent.loadMsg(adParam);
				}
				break;
			// miniVideo falls through to icon and is loaded with loadIcon.
			case "miniVideo":
			case "icon":
				if (baseMsgAgent != null) {
					baseMsgAgent.loadIcon(adParam);
				}
				break;
			case "draw":
				if (baseMsgAgent != null) {
					baseMsgAgent.loadDraw(adParam);
				}
				break;
			case "plaque":
				if (baseIntersitialAgent != null) {
					baseIntersitialAgent.loadInterstitial(adParam);
				}
				break;
			case "natSplash":
				if (baseMsgAgent != null) {
					baseMsgAgent.loadNatSplash(adParam);
				}
				break;
			case "plaqueVideo":
				if (baseIntersitialAgent != null) {
					baseIntersitialAgent.loadInterstitialVideo(adParam);
				}
				break;
			// Unlisted types fail the load rather than being ignored.
			default:
				adParam.setStatusLoadFail("", "Didn't find this type");
		}
	}

	public void openAD(ADParam adParam, ADContainer adContainer) {
		LogUtil.i(TAG, "loadAD type " + adParam.getType());
		String type = adParam.getType();
		// Only banner and splash agents receive the container; interstitial and video agents open
		// without it.
		switch (type) {
			case "banner":
				if (baseBannerAgent != null) {
					baseBannerAgent.openBanner(adParam, adContainer);
				}
				break;
			case "splash":
				if (baseSplashAgent != null) {
					baseSplashAgent.openSplash(adParam, adContainer);
				}
				break;
			case "plaque":
				if (baseIntersitialAgent != null) {
					baseIntersitialAgent.openInterstitial(adParam);
				}
				break;
			case "plaqueVideo":
				if (baseIntersitialAgent != null) {
					baseIntersitialAgent.openInterstitialVideo(adParam);
				}
				break;
			case "video":
				if (baseRewardVideoAgent != null) {
					baseRewardVideoAgent.openRewardVideo(adParam);
				}
				break;
			// natSplash is accepted but opens nothing here, so it avoids the failure branch.
			case "natSplash":
				// no open call for native splash
				break;
			default:
				adParam.setStatusLoadFail("", "Didn't find this type");
		}
	}

	/**
	 * 冷启动直接打开开屏
	 *
	 * @param typeName   广告类型
	 * @param positionId 广告位id
	 * @param params     其他参数
	 */
	public void openSplash(String typeName, String positionId,
	                       String positionName, String params) {
		if (baseSplashAgent != null) {
			// Shares the init agent with the splash agent before the cold-start load, which takes
			// raw strings instead of an ADParam.
			baseSplashAgent.mBaseInitAgent = baseInitAgent;
			baseSplashAgent.coolLoadSplash(typeName,positionId, positionName, params);
		}else {
			LogUtil.d(TAG,"冷启动开屏打开失败，baseSplash is null");
		}
	}

	public void closeAD(ADParam adParam) {
		LogUtil.i(TAG, "loadAD type " + adParam.getType());
		String type = adParam.getType();
		// Close handles fewer types than load; msg, icon, natSplash and other unlisted types reach
		// the default branch and mark the param load-failed.
		switch (type) {
			case "banner":
				if (baseBannerAgent != null) {
					baseBannerAgent.closeBanner(adParam);
				}
				break;
			case "video":
				if (baseRewardVideoAgent != null) {
					baseRewardVideoAgent.closeRewardVideo(adParam);
				}
				break;
			case "plaque":
				if (baseIntersitialAgent != null) {
					baseIntersitialAgent.closeInterstitial(adParam);
				}
				break;
			case "plaqueVideo":
				if (baseIntersitialAgent != null) {
					baseIntersitialAgent.closeInterstitialVideo(adParam);
				}
				break;
			case "splash":
				if (baseSplashAgent != null) {
					// The splash agent is closed without the param.
					baseSplashAgent.closeSplash();
				}
				break;
			default:
				adParam.setStatusLoadFail("", "Didn't find this type");
		}
	}

	public void clearTimeOutAd(ADParam adParam) {
		LogUtil.i(TAG, "clear type " + adParam.getType());
		String type = adParam.getType();
		BaseAd ad = null;
		// Picks the agent that holds cached ad objects for the type; yuans and all native message
		// types use the message agent.
		switch (type) {
			case "splash":
				ad = baseSplashAgent;
				break;
			case "video":
				ad = baseRewardVideoAgent;
				break;
			case "banner":
				ad = baseBannerAgent;
				break;
			case "yuans":
				ad = baseMsgAgent;
				break;
			case "msg":
			case "icon":
			case "miniVideo":
			case "draw":
			case "natBanner":
			case "natPlaque":
			case "natVideo":
				ad = baseMsgAgent;
				break;
			case "plaque":
			case "plaqueVideo":
				ad = baseIntersitialAgent;
				break;
			default:
				// For an unlisted type ad stays null, so nothing is removed after the failure is
				// recorded.
				adParam.setStatusLoadFail("", "Didn't find this type");
				break;
		}
		if (ad != null) {
			ad.removeAdObjectById(adParam.getId());
		}
	}

	public void setDelayLoadAdTime(int delayLoadAdTime) {
		this.delayLoadAdTime = delayLoadAdTime;
	}

	public int getDelayLoadAdTime() {
		return delayLoadAdTime;
	}

	/**
	 * Returns null unless a subclass supplies native ad data.
	 */
	public NativeAdData getNativeAd(ADParam param) {
		return null;
	}
}
