/*
 * Builds a native ad view whose structure depends on the open type. For banners it is a white
 * frame holding only a ratio media frame; otherwise it inflates a dialog layout with five close
 * buttons. initView creates the views and registers the media container with the ViewBinder and
 * childViews. needsAdResources later reads width, height, x and y from the ad parameters and sizes
 * this view and the dialog by open type and platform name, returning false after reporting a
 * failed open. Media arrives through setImageViewParams or setMediaViewParams into mediaContainer,
 * and setMiCloseClick resizes the closeButton5 hit area both at setup and after an ad click.
 */
package com.brilavan.ad.nat.view;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brilavan.ad.R;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.ad.nat.ViewBinder;
import com.brilavan.ad.nat.base.BaseNativeView;
import com.brilavan.ad.util.NativeYuansUtil;
import com.brilavan.ad.widget.RatioFrameLayout;
import com.brilavan.core.common.ui.DipUtils;
import com.brilavan.core.common.ui.UIConmentUtil;
import com.brilavan.core.common.utils.DeviceUtil;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.common.utils.Size;
import com.brilavan.core.kinetic.api.CoreManager;
import com.brilavan.core.kinetic.config.ConfigVigame;

public class NewNativeYuansView extends BaseNativeView {
    String TAG = "NativeYuansView";
    private ViewGroup container;
    private RatioFrameLayout mediaContainer;
    private String openType;
    /**
     * In the banner path none of these are looked up, so all five stay null; closeButton4 is only
     * ever made visible and gets no listener.
     */
    private ImageView closeButton, closeButton2, closeButton3, closeButton4, closeButton5;
    private RelativeLayout dialogLayout;
    /**
     * Set only when a positive closeViewSize turned on the enlarged close area in
     * needsAdResources.
     */
    private boolean miCloseVisible = false;

    public NewNativeYuansView(Context context, NativeAdData adData) {
        super(context, adData);
    }

    /**
     * Null checks are needed because the banner path never assigns the buttons. closeButton3 gets
     * a touch listener rather than a click listener, so it closes on finger lift.
     */
    private void bindClickListeners() {
        if (closeButton != null) {
            closeButton.setOnClickListener(new CloseClickListener(this));
        }
        if (closeButton2 != null) {
            closeButton2.setOnClickListener(new CloseClickListener(this));
        }
        if (closeButton3 != null) {
            closeButton3.setOnTouchListener(new CloseTouchListener(this));
        }
        if (closeButton5 != null) {
            closeButton5.setOnClickListener(new CloseClickListener(this));
        }
        // Registering any click listener makes this root view clickable, so taps on it are
        // consumed by a listener that does nothing.
        setOnClickListener(new RootClickListener(this));
    }

    @Override
    protected void initView() {
        // Read once here; needsAdResources switches on the same field and may overwrite it with
        // "msg".
        openType = adParam.getOpenType();
        FrameLayout.LayoutParams lp;
        // Only this branch builds views in code, so dialogLayout and the close buttons are left
        // unassigned, and the plaque and msg paths depend on the inflated layout instead.
        if (TextUtils.equals(openType, "banner")) { // banner广告
            container = new FrameLayout(getContext());
            container.setBackgroundColor(Color.WHITE);
            mediaContainer = new RatioFrameLayout(getContext());
            container.addView(mediaContainer);
            lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            // Inflated with a null root, so layout params from the XML root are ignored and the
            // ones built below are used when it is added.
            container = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.native_yuans_view, null);
            dialogLayout = container.findViewById(R.id.dialog_layout);
            mediaContainer = container.findViewById(R.id.fl_mediaViewContainer);
            closeButton = container.findViewById(R.id.close_view);
            closeButton2 = container.findViewById(R.id.close_view2);
            closeButton3 = container.findViewById(R.id.close_view3);
            closeButton4 = container.findViewById(R.id.close_view4);
            closeButton5 = container.findViewById(R.id.close_view5);
            lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Only the media view id is bound; title, description and call-to-action are not
        // registered for this view.
        viewBuilder = new ViewBinder.Builder(container)
                .mediaViewId(R.id.fl_mediaViewContainer);

        bindClickListeners();

        childViews.add(dialogLayout);
        childViews.add(mediaContainer);
        lp.gravity = Gravity.CENTER;
        addView(container, lp);
    }

    @Override
    protected boolean needsAdResources() {
        Size screenSize = DeviceUtil.getDisplaySize(SDKManager.getInstance().getApplication());
        int width = Integer.parseInt(adParam.getValue("width"));
        int height = Integer.parseInt(adParam.getValue("height"));
        int x = Integer.parseInt(adParam.getValue("x"));
        int y = Integer.parseInt(adParam.getValue("y"));
        String platformName = "";
        FrameLayout.LayoutParams layoutParams;
        if (adParam.getPositionName().equalsIgnoreCase("rewardvideo_plaque") || adParam.getPositionName().equalsIgnoreCase("plaquevideo_plaque")) {
            layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        LogUtil.i(TAG, "showAd id=" + adParam.getId());
        try {
            if (!TextUtils.isEmpty(adParam.getPlatformName())) {
                platformName = adParam.getPlatformName().toLowerCase();
            }
            // A null openType makes this String switch throw, which the catch below turns into a
            // failed open.
            switch (openType) {
                case "plaque":
                    int padding = DipUtils.dip2px(getContext(), 10);
                    LogUtil.i("SHLog", "adParam.getPositionName() =" + adParam.getPositionName());
                    if (adParam.getPositionName().equalsIgnoreCase("rewardvideo_plaque") || adParam.getPositionName().equalsIgnoreCase("plaquevideo_plaque")) {
                        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        layoutParams.gravity = Gravity.CENTER;
                    } else {
                        // Non-dialog plaques get a semi-transparent black backdrop across the
                        // whole view, with the height set to match the parent.
                        this.setBackgroundColor(Color.parseColor("#80000000"));
                        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    }
                    if(TextUtils.equals(platformName,"kuaishou")){
                        // For this platform the dialog becomes a square as wide as the screen,
                        // e.g. 1080 px wide gives 1080 x 1080.
                        ViewGroup.LayoutParams lp = dialogLayout.getLayoutParams();
                        lp.width = screenSize.getWidth();
                        lp.height = lp.width;
                        dialogLayout.setLayoutParams(lp);
                    }
                    String strategyName = adParam.getStrategyName();

                    // Orientation comes from the current activity's configuration, not from
                    // ConfigVigame as in the check further down.
                    int screenOrientation = CoreManager.getInstance().getActivity().getResources().getConfiguration().orientation;
                    if (TextUtils.equals(platformName, "mi") && strategyName.contains("plaque") && screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                        ViewGroup.LayoutParams lp = dialogLayout.getLayoutParams();
                        // Landscape dialog is three quarters of the screen width and three
                        // quarters of that tall, using integer division: a 2400 px screen gives
                        // 1800 x 1350.
                        lp.width = screenSize.getWidth() * 3 / 4;
                        lp.height = lp.width * 3 / 4;
                        dialogLayout.setLayoutParams(lp);
                    }
                    // These three platform names get 10dp padding, a nine-patch frame and one
                    // visible close button: with configured orientation 0 it shows closeButton2,
                    // otherwise it shows the divider line and closeButton.
                    if (TextUtils.equals(platformName, "headline") || TextUtils.equals(platformName, "gdt") || TextUtils.equals(platformName, "dnwx")) {
                        dialogLayout.setPadding(padding, padding, padding, padding);
                        dialogLayout.setBackgroundResource(R.drawable.plaque_bg9);
                        if (ConfigVigame.getInstance().getScreenOrientation() == 0) {
                            closeButton2.setVisibility(VISIBLE);
                        } else {
                            container.findViewById(R.id.img_line).setVisibility(VISIBLE);
                            closeButton.setVisibility(VISIBLE);
                        }
                    }
                    if (TextUtils.equals(platformName, "mi")) {
                        // A missing or non-positive size leaves buttons 3 to 5 hidden and the hit
                        // area untouched.
                        int size = adParam.getIntValue("closeViewSize");
                        LogUtil.d(TAG, "xiaomi配置关闭按钮点击范围大小: "+ size);
                        if (size>0) {
                            miCloseVisible = true;
                            closeButton3.setVisibility(VISIBLE);
                            closeButton4.setVisibility(VISIBLE);
                            closeButton5.setVisibility(VISIBLE);
                            // Clamps the size to 10 to 20 dp: 25 becomes 20, 5 becomes 10, and 15
                            // is kept.
                            if (size >= 20) {
                                size = 20;
                            } else if (size < 10) {
                                size = 10;
                            }
                            setMiCloseClick(size);
                        }
                    }
                    break;
                case "banner":
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    layoutParams.gravity = Gravity.CENTER;
                    break;
                default:
                    // Every other open type is treated as msg and stored back, so the plaque check
                    // in onClick no longer matches.
                    openType = "msg";
                    // Failing here returns before setLayoutParams, so the view keeps its earlier
                    // params.
                    if (y > screenSize.getHeight()) {
                        adParam.openFail("-19", "y值大于屏幕高", "", "");
                        return false;
                    } else if ((y + height) > screenSize.getHeight()) {
                        // An ad whose bottom overflows becomes a square as tall as the room left.
                        height = width = screenSize.getHeight() - y;
                        // Centers the shrunk square horizontally. On a 1080 x 1920 screen with y
                        // 1500 and height 600, the bottom is 2100 > 1920, so width and height
                        // become 420 and x becomes (1080 - 420) / 2 = 330.
                        x = (screenSize.getWidth() - width) / 2;
                    }
                    // For this platform the view is never narrower than 240dp, and it is made
                    // square at that size even if that undoes the shrink above.
                    if (TextUtils.equals(platformName, "vivo") && width < DipUtils.dip2px(CoreManager.getInstance().getContext(), 240)) {
                        height = width = DipUtils.dip2px(CoreManager.getInstance().getContext(), 240);
                    }
                    layoutParams.width = width;
                    layoutParams.height = height;
                    // Margins on FrameLayout params place the view's top-left corner at (x, y) in
                    // its parent.
                    layoutParams.topMargin = y;
                    layoutParams.leftMargin = x;
                    if (TextUtils.equals(platformName, "kuaishou")) {
                        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) container.getLayoutParams();
                        // Container height is 90% of the width, truncated, e.g. width 600 gives
                        // 540; this view's height is set to the same value.
                        lp.height = (int) (width * 0.9);
                        layoutParams.height = lp.height;
                        container.setLayoutParams(lp);
                    }
                    // Writes the adjusted geometry back so later readers of adParam see the
                    // clamped size and position instead of the requested one.
                    adParam.setValue("width", width + "");
                    adParam.setValue("height", height + "");
                    adParam.setValue("x", x + "");
                    adParam.setValue("y", y + "");
                    if (TextUtils.equals(platformName, "headline") || TextUtils.equals(platformName, "gdt")) {
                        int margin = DipUtils.dip2px(getContext(), 5);
                        dialogLayout.setPadding(margin, margin, margin, margin);
                        dialogLayout.setBackgroundResource(R.drawable.plaque_bg9);
                        closeButton2.setVisibility(VISIBLE);
                    }
                    // Media always spans the container width; in landscape it is also held to a
                    // 1:1 ratio in landscape mode.
                    ViewGroup.LayoutParams containerLp = mediaContainer.getLayoutParams();
                    if (!UIConmentUtil.isScreenPortrait(CoreManager.getInstance().getActivity())) {
                        containerLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        mediaContainer.setRatio(1f);
                        mediaContainer.setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    } else {
                        containerLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    }
                    mediaContainer.setLayoutParams(containerLp);
                    break;
            }

            // Applied only when no branch returned early and nothing threw.
            setLayoutParams(layoutParams);
        } catch (Exception exception) {
            // Any exception in sizing gives the same "-19" code as the y check, with a different
            // message.
            adParam.openFail("-19", "add view failed", "", "");
            LogUtil.e(TAG, "showAd id=" + adParam.getId() + " error", exception);
            return false;
        }
        return true;
    }

    @Override
    public void onClick() {
        String platformName = "";
        if(!TextUtils.isEmpty(adParam.getPlatformName())){
            platformName = adParam.getPlatformName().toLowerCase();
        }
       if(TextUtils.equals(platformName,"mi") && "plaque".equals(openType)){
           LogUtil.d(TAG,"mi广告点击,重新设置误点区域为20dp");
           setMiCloseClick(20.0f);
       }

    }

    /**
     * Only size 10 or below moves the area: it copies the current size into new params with 22 px
     * raw margins on the top and left. Those margins stay when a later call with 20 changes only
     * the width and height. Width and height are converted from dp, e.g. 10dp at density 3 is 30
     * px.
     */
    private void setMiCloseClick(float size) {
        if (size <= 10.0f) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(closeButton5.getLayoutParams());
            layoutParams.setMargins(22, 22, 0, 0);
            closeButton5.setLayoutParams(layoutParams);
        }
        // Applies the dp size converted to pixels; requestLayout below is what makes the change
        // take effect.
        closeButton5.getLayoutParams().width = DipUtils.dip2px(CoreManager.getInstance().getApplication(), size);
        closeButton5.getLayoutParams().height = DipUtils.dip2px(CoreManager.getInstance().getApplication(), size);
        closeButton5.requestLayout();
    }

    @Override
    protected void setImageViewParams(Bitmap bitmap) {
        // FIT_CENTER keeps the bitmap's aspect ratio inside a full-width, content-high, centered
        // slot.
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(bitmap);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        mediaContainer.addView(imageView, lp);
    }

    @Override
    protected void setMediaViewParams(View mediaView) {
        // Added centered at its own size, then passed to NativeYuansUtil.setWidth once it is
        // attached.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        mediaContainer.addView(mediaView, lp);
        NativeYuansUtil.setWidth(mediaView);
    }

    @Override
    protected String getAdType() {
        // Reads the open type from adParam, so it still reports the original value after
        // needsAdResources set the field to "msg".
        return adParam.getOpenType();
    }

    /**
     * Static nested class, so it holds only the view passed in and no hidden outer reference.
     */
    static class CloseClickListener implements OnClickListener {
        private final NewNativeYuansView view;

        CloseClickListener(NewNativeYuansView view) {
            this.view = view;
        }

        @Override
        public void onClick(View v) {
            view.closeAd();
        }
    }

    /** The mi hit area closes the ad when the finger is lifted. */
    static class CloseTouchListener implements OnTouchListener {
        private final NewNativeYuansView view;

        CloseTouchListener(NewNativeYuansView view) {
            this.view = view;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                view.closeAd();
            }
            // Returning true for every event consumes the whole gesture, so no click event is ever
            // generated for closeButton3.
            return true;
        }
    }

    /** Taps on the frame stop here. */
    static class RootClickListener implements OnClickListener {
        /**
         * The argument is ignored; nothing is kept.
         */
        RootClickListener(NewNativeYuansView view) {
        }

        @Override
        public void onClick(View v) {
        }
    }
}
