/*
 * Builds made-up native ad data for msg-style test ads. loadAD fills a NativeAdData with a title
 * and description taken from the param and uses the app icon as its logo. It then adds either an
 * image list or, for "yuans" ads whose strategyType mentions banner or msg, a custom media view
 * with a close button. A background MsgLoadRunnable finishes the load. findDescText searches a
 * view tree for a description text.
 */
package com.brilavan.ad.adtest;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.core.common.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class MsgTestAd {
    Context context;
    private final String tag = "MsgTestAd";

    public MsgTestAd(Context context){
        this.context = context;
    }

    /**
     * Searches breadth-first from msgImgLayout, queueing the children of each ViewGroup. It
     * returns the first TextView whose toString() contains "desc_text", or null once the queue is
     * empty.
     */
    final TextView findDescText(View msgImgLayout) {
        List<View> views = new ArrayList<>();
        views.add(msgImgLayout);
        while (!views.isEmpty()) {
            View view = views.remove(0);
            if (view instanceof TextView) {
                if (view.toString().contains("desc_text")) {
                    LogUtil.i(tag, "tv:" + view.getId() + "-" + view.toString());
                    return (TextView) view;
                }
            } else if (view instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) view;
                int count = vg.getChildCount();
                for (int i = 0; i < count; i++) {
                    views.add(vg.getChildAt(i));
                }
            }
        }
        return null;
    }

    public void loadAD(ADParam param) {

        LogUtil.e(tag, "---loadAD--");
        NativeAdData adData = new NativeAdData(context, param);
        adData.setRenderType("SignleImg");
        adData.setTittle("广告类型：" +param.getType());
        adData.setDesc("广告位："+param.getPositionName());
        // The cast assumes app_icon resolves to a BitmapDrawable; any other drawable type throws
        // ClassCastException.
        adData.setAdLogo(((BitmapDrawable)context.getResources().getDrawable(R.drawable.app_icon)).getBitmap());
        List<String> list = new ArrayList<>();
        list.add("http://assets.example/apk/push/7c09ad3561b05a0a0840baa04642595b.png");
        LogUtil.e(tag, "---loadAD--" + param.getValue("strategyType"));
        // A null strategyType throws NullPointerException at contains. Two examples: type "yuans"
        // with a strategyType containing "banner" takes the custom-view branch, and type "msg"
        // always takes the image-list branch.
        if((param.getValue("strategyType").contains("banner")||param.getValue("strategyType").contains("msg")) && param.getType().equals("yuans")) {
            View yuansTestAd = LayoutInflater.from(SDKManager.getInstance().getApplication()).inflate(R.layout.yuans_test_ad,null);
            FrameLayout frameLayout = yuansTestAd.findViewById(R.id.dialog_layout);
            if(param.getValue("strategyType").contains("banner")){
                // Banner strategies take the full width; others a height of 400 pixels.
                frameLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            }else{
                frameLayout.getLayoutParams().height = 400;
            }
            ImageView closeView = yuansTestAd.findViewById(R.id.msg_test_close);
            ImageView contentView = new ImageView(SDKManager.getInstance().getApplication());
            // Glide loads the image into contentView asynchronously, so the frame may show it only
            // after loadAD returns.
            Glide.with(SDKManager.getInstance().getApplication()).load("http://assets.example/apk/push/256-y.png").b().c().into(contentView);
            frameLayout.addView(contentView);
            adData.setMediaView(yuansTestAd);

            // The close listener gets both the inflated view and the param.
            closeView.setOnClickListener(new ViewClickListener(this,yuansTestAd,param));

        } else {
            adData.setImageList(list);
        }
        // The icon URL is set in both branches.
        adData.setIconBitmapUrl("http://assets.example/apk/push/256-y.png");
        adData.setRegisterViewListener(new RegisterViewListener(this,param));

        // The load finishes on a new thread, so loadAD returns before it completes.
        new Thread(new MsgLoadRunnable(this,param,adData)).start();

    }




}
