/*
 * Places ad views into one Activity through two lazily created FrameLayout hosts: one for the
 * "banner" type and one shared by all other types. Each host is added with addContentView on first
 * use and reused afterwards, so views of different non-banner types stack in the same full-screen
 * host.
 */
package com.brilavan.ad.common;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 广告容器: 把广告 View 放进 Activity. 横幅放在底部的宿主里, 其余类型铺满全屏.
 */
public class ADContainer {
    private final Activity activity;
    private FrameLayout bannerLayout;
    private FrameLayout fullLayout;

    public ADContainer(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public void addADView(View view, String openType) {
        ViewGroup host = getLayout(openType);
        // A view that already has layout params keeps them. Otherwise a banner gets full width and
        // content height at the bottom centre, and any other type fills its host.
        if (view.getLayoutParams() != null) {
            host.addView(view);
        } else if ("banner".equals(openType)) {
            host.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        } else {
            host.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * 该类型的宿主布局, 第一次用时加到 Activity 上
     */
    public ViewGroup getLayout(String type) {
        if ("banner".equals(type)) {
            // Each host is created once per container; when SDKManager makes a container for a new
            // Activity, that container starts with no hosts.
            if (bannerLayout == null) {
                bannerLayout = new FrameLayout(activity);
                activity.addContentView(bannerLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
            }
            return bannerLayout;
        }
        // Any type other than "banner", null included, gets the full-screen host.
        if (fullLayout == null) {
            fullLayout = new FrameLayout(activity);
            activity.addContentView(fullLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return fullLayout;
    }
}
