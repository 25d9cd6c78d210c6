/*
 * Holds one static layout helper for media views.
 */
package com.brilavan.ad.util;

import android.view.View;
import android.view.ViewGroup;

public class NativeYuansUtil {
    /**
     * 平台模板铺满父布局宽度; 须在加入父布局之后调用
     */
    public static void setWidth(View mediaView) {
        ViewGroup.LayoutParams lp = mediaView.getLayoutParams();
        // A view never added to a parent or given params has null layout params, and nothing
        // changes; setLayoutParams triggers the new layout.
        if (lp != null) {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            mediaView.setLayoutParams(lp);
        }
    }
}
