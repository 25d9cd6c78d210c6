/*
 * Routes native ad requests to view classes and tracks them by ad id. dispatchNativeAd looks up
 * the NativeData for a param and picks a view by the param's type. For some types createView then
 * picks it by open type and substyle. The show is scheduled through ShowViewTask 200 ms later, and
 * showView then attaches a CloseListener, registers the view and shows it in a container. Two
 * SparseArrays keyed by ADParam id hold the data and the live views; the close methods look views
 * up there, and CloseListener removes both entries when a view closes. openEmbeddedAd and
 * showNatSplash take the same showView path without the delay.
 */
package com.brilavan.ad.nat.dispatch;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;

import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.NativeDispachProxy;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.ad.nat.NativeData;
import com.brilavan.ad.nat.base.IBaseView;
import com.brilavan.ad.nat.base.OnCloseListener;
import com.brilavan.ad.nat.view.MixNativeBannerView;
import com.brilavan.ad.nat.view.NativeEmbeddedAdView;
import com.brilavan.ad.nat.view.NativeGifBannerView;
import com.brilavan.ad.nat.view.NativeIconView;
import com.brilavan.ad.nat.view.NativeRewardActivity;
import com.brilavan.ad.nat.view.NativeSplashView;
import com.brilavan.ad.nat.view.NewMoreNativePlaqueView;
import com.brilavan.ad.nat.view.NewNativeMsgView;
import com.brilavan.ad.nat.view.NewNativePlaqueView;
import com.brilavan.ad.nat.view.NewNativeYuansView;
import com.brilavan.ad.nat.view.NewYearBannerView;
import com.brilavan.ad.nat.view.NewYearPlaqueView;
import com.brilavan.core.common.utils.HandlerUtil;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.kinetic.api.CoreManager;

import java.util.List;

public class NativeDispatch {
    public String TAG = "msg-style";
    /**
     * NativeData per ad id; putNativeData keeps the first entry for an id until removeNativeData
     * clears it.
     */
    private SparseArray<NativeData> nativeDataArray = new SparseArray<>();
    /**
     * Views currently shown, per ad id; filled by showView and emptied by CloseListener.
     */
    private SparseArray<IBaseView> baseNativeViewArray = new SparseArray<>();
    /**
     * Holds only the latest splash from showNatSplash, which closes the previous one before
     * replacing it.
     */
    NativeSplashView splashView;

    /**
     * Maps the open type to a key, then the key and substyle to a view; an unlisted open type
     * leaves key at -1 and returns null. For "banner" with substyle 7, key 2 and 5 < 7 < 9 select
     * NativeGifBannerView.
     */
    private IBaseView createView(Context context, ADParam adParam, NativeAdData nativeAdData) {
        IBaseView ret = null;
        int key = -1;
        String openType = adParam.getOpenType();
        switch (openType) {
            case "banner":
                key = 2;
                break;
            case "plaque":
                key = 3;
                break;
            case "splash":
                key = 4;
                break;
            case "msg":
                key = 1;
                break;
            case "icon":
                key = 0;
                break;
            case "video":
                key = 5;
                break;
        }
        switch (key) {
            case 0:
                ret = new NativeIconView(context, nativeAdData);
                break;
            case 1:
                ret = new NewNativeMsgView(context, nativeAdData);
                break;
            case 2:
                if (adParam.getSubstyle() == 5) {
                    ret = new NewYearBannerView(context, nativeAdData);
                } else if(adParam.getSubstyle() > 5 && adParam.getSubstyle() < 9){
                    ret = new NativeGifBannerView(context, nativeAdData);
                } else {
                    ret = new MixNativeBannerView(context, nativeAdData);
                }
                break;
            case 3:
                if (adParam.getSubstyle() == 27) {
                    // Substyle 27 reads a data id and its params: exactly two params give the
                    // combined plaque view, fewer than two the single one, and more than two leave
                    // ret null, which dispatchNativeAd reports as a failure.
                    String dataId = adParam.getValue("two_msg_data");
                    List<ADParam> params = SDKManager.getInstance().getAdParams(dataId);
                    if (!TextUtils.isEmpty(dataId) && params.size() == 2) {
                        ret = new NewMoreNativePlaqueView(context, dataId);
                    } else if (params != null && params.size() < 2) {
                        ret = new NewNativePlaqueView(context, nativeAdData);
                    }
                } else {
                    // Substyles 16 to 18 use the new-year plaque; any other uses the default
                    // plaque.
                    switch (adParam.getSubstyle()) {
                        case 16:
                        case 17:
                        case 18:
                            ret = new NewYearPlaqueView(context, nativeAdData);
                            break;
                        default:
                            ret = new NewNativePlaqueView(context, nativeAdData);
                            break;
                    }
                }
                break;
            case 4:
                ret = new NativeSplashView(context, nativeAdData);
                break;
            case 5:
                // Video starts NativeRewardActivity with the param id as an extra instead of
                // building a view, so ret stays null; NEW_TASK is needed because dispatchNativeAd
                // passes the Application, not an Activity, as context.
                Intent intent = new Intent(context, NativeRewardActivity.class);
                intent.putExtra("param_id", adParam.getId());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                break;
        }
        return ret;
    }

    /**
     * Attaches the close listener and registers the view under its id before showing it, so
     * closeNativeAdById and eventCallBack can reach it while it is on screen. A null container
     * falls back to the one SDKManager holds for the param.
     */
    private void showView(ADParam param, ADContainer adContainer, IBaseView view) {
        view.setOnCloseListener(new CloseListener(this, param));
        putBaseNativeView(param.getId(), view);
        if (adContainer != null) {
            view.showAd(adContainer);
        } else {
            view.showAd(SDKManager.getInstance().getADContainer(param));
        }
    }

    /**
     * Copies the incoming values into the param SDKManager stores for that id and closes the
     * registered view, if any; returns false on every path.
     */
    public boolean closeEmbeddedAd(ADParam adParam) {
        ADParam storedParam = SDKManager.getInstance().getAdParam(adParam.getId());
        if (storedParam != null) {
            storedParam.update(adParam);
            IBaseView baseView = baseNativeViewArray.get(adParam.getId());
            if (baseView != null) {
                baseView.closeAd();
            }
        }
        return false;
    }

    /**
     * Closes only the first stored entry whose position name matches and whose view is still
     * registered, then returns; an exception while scanning is logged, not thrown.
     */
    public void closeNativeAD(String positionName) {
        try {
            for (int i = 0; i < nativeDataArray.size(); i++) {
                NativeData nativeData = nativeDataArray.valueAt(i);
                ADParam adParam = nativeData.getADParam();
                LogUtil.d("ad-manager", "PositionName: " + adParam.getPositionName());
                if (TextUtils.equals(adParam.getPositionName(), positionName) && baseNativeViewArray.get(adParam.getId()) != null) {
                    LogUtil.e("ad-manager", "SDKManager closeNativeAD adParam.id=" + adParam.getId());
                    closeNativeAdById(adParam.getId());
                    return;
                }
            }
        } catch (Exception e) {
            LogUtil.e("ad-manager", "SDKManager closeNativeAD error", e);
        }
    }

    public void closeNativeAdById(int adParamId) {
        IBaseView baseView = getBaseNativeViewById(adParamId);
        if (baseView != null) {
            baseView.closeAd();
        }
    }

    /**
     * Returns false when no data is stored for the param or no view could be built, and true once
     * the show is scheduled, before the view is actually on screen.
     */
    public boolean dispatchNativeAd(ADParam adParam, ADContainer adContainer) {
        LogUtil.i(TAG, "NativeDispatch dispatchNativeAd adParam id:" + adParam.getId());
        String style = adParam.getType();
        NativeData nativeData = SDKManager.getInstance().getNativeData(adParam);
        IBaseView baseNativeView = null;
        Application application = CoreManager.getInstance().getApplication();
        NativeAdData nativeAdData = (NativeAdData) nativeData;
        String platformName = adParam.getPlatformName();
        if (nativeData == null) {
            LogUtil.i(TAG, "NativeDispatch dispatchNativeAd NativeData is null");
            return false;
        }
        int key = -1;
        // The hash narrows the type and equals confirms it, so "yuans", "natSplash" and "msg" map
        // to keys 0, 1 and 2 and every other type falls to default.
        int hashCode = style.hashCode();
        if (hashCode != -1643404568) {
            if (hashCode != 108417) {
                if (hashCode == 115328330 && style.equals("yuans")) {
                    key = 0;
                }
            } else if (style.equals("msg")) {
                key = 2;
            }
        } else if (style.equals("natSplash")) {
            key = 1;
        }
        switch (key) {
            case 0:
                // A yuans ad not opened as splash copies subStyle into closeViewSize before
                // building the view and sets subStyle to "-1" after; opened as splash it goes
                // through createView.
                if (!adParam.getOpenType().equals("splash")) {
                    adParam.setValue("closeViewSize", adParam.getValue("subStyle"));
                    baseNativeView = new NewNativeYuansView(application, nativeAdData);
                    adParam.setValue("subStyle", "-1");
                    break;
                }else {
                    baseNativeView = createView(application, adParam, nativeAdData);
                    break;
                }
            case 1:
                baseNativeView = new NativeSplashView(application, nativeAdData);
                break;
            case 2:
                baseNativeView = createView(application, adParam, nativeAdData);
                // A null view for the video open type means createView already started the reward
                // activity, so it counts as success.
                if (baseNativeView == null) {
                    String type = adParam.getOpenType();
                    if ("video".equals(type)) {
                        return true;
                    }
                }
                break;
            default:
                // Failure code -19 is reported and the stored data dropped, so a later
                // putNativeData for this id is accepted.
                adParam.openFail("-19", "not find this platform : " + platformName);
                LogUtil.i(TAG, "NativeDispatch openAD  not find this platform : " + platformName);
                removeNativeData(adParam.getId());
                return false;
        }
        // Same failure path when createView returned no view for a non-video open type.
        if (baseNativeView == null) {
            adParam.openFail("-19", "baseNativeView is null");
            LogUtil.i(TAG, "NativeDispatch baseNativeView is null");
            removeNativeData(adParam.getId());
            return false;
        }
        // The view is shown 200 ms later through ShowViewTask, not in this call.
        HandlerUtil.postDelayed(new ShowViewTask(this, adParam, adContainer, baseNativeView), 200L);
        return true;
    }

    /**
     * Only the click event is acted on, and it expects a view registered for the id.
     */
    public void eventCallBack(int adParamId, int event, Object object) {
        IBaseView baseView = baseNativeViewArray.get(adParamId);
        if (event == NativeDispachProxy.EventType.CLICK) {
            baseView.onClick();
        }
    }

    /**
     * Negative ids return null without a lookup.
     */
    public IBaseView getBaseNativeViewById(int adParamId) {
        if (adParamId >= 0) {
            return baseNativeViewArray.get(adParamId);
        }
        return null;
    }

    public Object getNativeDataById(int adParamId) {
        if (adParamId >= 0) {
            return nativeDataArray.get(adParamId);
        }
        return null;
    }

    /**
     * Shows at once with the embedded view; any Throwable, including a failing cast of the data to
     * NativeAdData, is printed and yields false.
     */
    public boolean openEmbeddedAd(NativeData nativeData, ADContainer adContainer) {
        try {
            showView(nativeData.getADParam(), adContainer, new NativeEmbeddedAdView(CoreManager.getInstance().getApplication(), (NativeAdData) nativeData));
            return true;
        } catch (Throwable t) {
            t.printStackTrace();
            return false;
        }
    }

    public void putBaseNativeView(int adParamId, IBaseView baseNativeView) {
        if (adParamId >= 0) {
            baseNativeViewArray.put(adParamId, baseNativeView);
        }
    }

    /**
     * Ignores negative ids and ids that already have data, so the first data stored wins until
     * removal.
     */
    public void putNativeData(int id, Object obj) {
        if (id >= 0 && nativeDataArray.get(id) == null) {
            nativeDataArray.put(id, (NativeData) obj);
        }
    }

    public void removeBaseNativeView(int id) {
        if (id >= 0) {
            baseNativeViewArray.remove(id);
        }
    }

    /**
     * Only logs when the id has no entry.
     */
    public void removeNativeData(int id) {
        LogUtil.d(TAG, "NativeDispach removeNativeData");
        if (nativeDataArray.get(id) != null) {
            LogUtil.d(TAG, "NativeDispach nativeDataArray contain: " + id + "and nativeDataArray size is:" + nativeDataArray.size());
            nativeDataArray.remove(id);
            LogUtil.d(TAG, "NativeDispach nativeDataArray remove endand nativeDataArray size is:" + nativeDataArray.size());
            return;
        }
        LogUtil.d(TAG, "NativeDispach removeNativeData not contain:" + id);
    }

    /**
     * Closes any previous splash before creating the new one, then shows it in the container
     * SDKManager holds for the param.
     */
    public void showNatSplash(NativeData nativeData) {
        if (splashView != null) {
            splashView.closeAd();
        }
        ADParam param = nativeData.getADParam();
        splashView = new NativeSplashView(CoreManager.getInstance().getApplication(), (NativeAdData) nativeData);
        showView(param, SDKManager.getInstance().getADContainer(param), splashView);
    }

    /** A closed view leaves the dispatch together with its data. */
    static class CloseListener implements OnCloseListener {
        private final NativeDispatch dispatch;
        private final ADParam param;

        CloseListener(NativeDispatch dispatch, ADParam param) {
            this.dispatch = dispatch;
            this.param = param;
        }

        @Override
        public void onClose() {
            // Removing the data entry too lets putNativeData accept fresh data for the same id,
            // and closeNativeAD no longer matches it.
            dispatch.removeBaseNativeView(param.getId());
            dispatch.removeNativeData(param.getId());
        }
    }

    /**
     * Carries the arguments of dispatchNativeAd to showView when the delayed post runs.
     */
    static class ShowViewTask implements Runnable {
        private final NativeDispatch dispatch;
        private final ADParam param;
        private final ADContainer container;
        private final IBaseView view;

        ShowViewTask(NativeDispatch dispatch, ADParam param, ADContainer container, IBaseView view) {
            this.dispatch = dispatch;
            this.param = param;
            this.container = container;
            this.view = view;
        }

        @Override
        public void run() {
            dispatch.showView(param, container, view);
        }
    }
}
