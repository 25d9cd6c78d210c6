/*
 * A test adapter that sends each ad request, by its ADParam type string, to one of five test ad
 * objects that init builds from the SDK's Application. loadAD, openAD and closeAD each switch on
 * getType(), so init must run first. Types that match no case fall through and nothing happens.
 * One type can go to different objects in different calls: "plaqueVideo" loads through the plaque
 * ad but opens through the video ad, and "yuans" loads through the msg ad but has no open case.
 */
package com.brilavan.ad.adtest;

import android.app.Activity;
import android.app.Application;

import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.ADSourceParam;
import com.brilavan.ad.common.BaseAdapter;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.core.common.utils.LogUtil;

public class AdTestAdapter extends BaseAdapter {

    /**
     * These stay null until init runs, so a load, open or close before init throws
     * NullPointerException.
     */
    BannerTestAd bannerAd;
    PlaqueTestAd plaqueAd;
    SplashTestAd splashAd;
    VideoTestAd videoAd;
    MsgTestAd msgAd;
    @Override
    public boolean init(Activity activity) {

        // The test ads are built on the Application context, not on the Activity passed in.
        Application application =  SDKManager.getInstance().getApplication();
        LogUtil.e("adtest","init："+application);
        bannerAd = new BannerTestAd(application);
        plaqueAd = new PlaqueTestAd(application);
        splashAd = new SplashTestAd(application);
        videoAd = new VideoTestAd(application);
        msgAd = new MsgTestAd(application);
        // The base class decides the return value; the test ads are already created whatever it
        // returns.
        return super.init(activity);
    }

    @Override
    public String getName() {
        return "dnwx";
    }

    @Override
    public void openSplash(final String typeName, final String positionId, final String positionName, final String params) {
        // Only logs the params; nothing is loaded or shown on this path.
        LogUtil.e("adtest","openSplash："+params);

    }

    @Override
    public void closeAD(ADParam param) {
        // Only the splash, banner and plaque types have close cases; video, msg and every other
        // type reach none.
        switch (param.getType()) {
            case "natSplash":
            case "splash":
                splashAd.closeAD(param);
                break;
            case "banner":
            case "natBanner":
                bannerAd.closeAD(param);
                break;
            case "plaque":
            case "natPlaque":
                plaqueAd.closeAD(param);
                break;
        }
    }

    @Override
    public void loadAD(ADParam param) {
        String type = param.getType();
        LogUtil.e("adtest","loadAD："+type);
        // A string switch calls equals on its value, so a null type throws NullPointerException.
        switch (type ) {
            case "natBanner":
            case "banner":
                bannerAd.loadAD(param);
                break;

            case "natPlaque":
            case "plaqueVideo":
            case "plaque":
                plaqueAd.loadAD(param);
                break;
            case "natSplash":
            case "splash":
                splashAd.loadAD(param);
                break;
            case "video":
            case "natVideo":
                videoAd.loadAD(param);
                break;
            case "yuans":
            case "msg":
                msgAd.loadAD(param);
                break;
        }
    }

    @Override
    public void openAD(ADParam param, ADContainer container) {

        String type = param.getType();
        switch (type) {
            case "natBanner":
            case "banner":
                bannerAd.openAD(param,container);
                break;
            case "plaque":
            case "natPlaque":
                plaqueAd.openAD(param,container);
                break;
            case "plaqueVideo":
                videoAd.openAD(param,container);
                break;
            case "natSplash":
            case "splash":
                splashAd.openAD(param,container);
                break;
            case "natVideo":
            case "video":
                videoAd.openAD(param,container);
                break;
            // A msg ad has no view of its own. It is shown by the test ad matching its open type.
            // Open types other than banner, plaque and splash show nothing. Its data is only the
            // msg test ad's native data, so without that the open fails.
            case "msg":
                String openType = param.getOpenType();
                // This check runs before the open type is looked at, so missing native data is
                // reported as "-19" whatever the open type is.
                if (SDKManager.getInstance().getNativeData(param) == null) {
                    param.openFail("-19", "native data is null");
                    break;
                }
                // A null open type throws NullPointerException in this string switch.
                switch ( openType){
                    case "banner":
                        bannerAd.openAD(param,container);
                        break;
                    case "plaque":
                        plaqueAd.openAD(param,container);
                        break;
                    case "splash":
                        splashAd.openAD(param,container);
                        break;
                }

                break;
        }
    }

    @Override
    public void checkAD(ADParam param) {

    }


    @Override
    public void clearTimeOutAd(ADParam param) {

    }

    @Override
    public void loadAdSource(ADSourceParam param) {
        // Only logs the source param.
        LogUtil.e("adtest","loadAdSource："+param);
    }
}
