/*
 * Builds a full-screen native splash ad that closes itself after four seconds. initView inflates a
 * landscape or portrait layout according to the configured orientation. It registers title,
 * description, button, media and logo ids with the view binder, fills in texts, host app info and
 * listeners, and creates a countdown timer that addToContainer starts once the view is placed. The
 * image or media content arrives later through setImageViewParams or setMediaViewParams, which
 * size the media frame and attach the logo row on top. Tapping the skip label, or the timer
 * ending, calls closeAd, which cancels the timer first.
 */
package com.brilavan.ad.nat.view;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ad.sdk.res.values.Drawables;
import ad.sdk.res.values.Ids;
import ad.sdk.res.values.Layouts;

import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.ad.nat.ViewBinder;
import com.brilavan.ad.nat.base.BaseNativeView;
import com.brilavan.ad.widget.DYButtonView;
import com.brilavan.ad.widget.RatioFrameLayout;
import com.brilavan.core.common.img.NewPictureLoader;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.kinetic.config.ConfigVigame;

public class NativeSplashView extends BaseNativeView {
    private LinearLayout logoContainer;
    private RatioFrameLayout mediaContainer;
    private boolean imageReady;
    private CountDownTimer countDownTimer;
    private ViewGroup rootView;
    /**
     * The skip label: the timer writes the seconds left into it, and tapping it closes the ad.
     */
    TextView closeView;

    public NativeSplashView(Context context, NativeAdData nativeAdData) {
        super(context, nativeAdData);
    }


    /**
     * Uses the same background scheme as the reward view, except that with neither a bitmap nor an
     * image URL nothing is added. The background children go in before the caller adds the media
     * view, so the media lies on top.
     */
    private void setMediaBackground(RatioFrameLayout mediaContainer, Bitmap bitmap) {
        if (bitmap != null) {
            mediaContainer.addView(createBackgroundImage(getContext(), bitmap), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            ImageView blurImage = new ImageView(getContext());
            blurImage.setScaleType(ImageView.ScaleType.FIT_XY);
            blurImage.setImageResource(Drawables.blur);
            mediaContainer.addView(blurImage, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            String imgUrl = getImageUrl();
            if (!TextUtils.isEmpty(imgUrl)) {
                ImageView imageView = createBackgroundImage(getContext(), null);
                mediaContainer.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                ImageView blurImage = new ImageView(getContext());
                blurImage.setScaleType(ImageView.ScaleType.FIT_XY);
                blurImage.setImageResource(Drawables.blur);
                mediaContainer.addView(blurImage, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                loadImage(imgUrl, new SplashImageLoadCallback(this, imageView));
            }
        }
        LogUtil.i("NativeSplashView", "setMediaBG end");
    }


    @Override
    protected boolean needsAdResources() {
        // The view fills its parent and is centered; the method always reports true.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        setLayoutParams(params);
        return true;
    }

    @Override
    protected String getAdType() {
        return "natSplash";
    }

    @Override
    protected void addToContainer(ADContainer container, String adType) {
        // The timer starts only after the base class has placed the view, so the four seconds
        // count from showing, not from construction.
        super.addToContainer(container, adType);
        if (countDownTimer != null) {
            countDownTimer.start();
        }
    }

    @Override
    protected void initView() {
        int screenOrientation = ConfigVigame.getInstance().getScreenOrientation();
        // Orientation 0 selects the landscape layout and landscape media sizing; any other value
        // selects portrait.
        if (screenOrientation == 0) {
            rootView = (ViewGroup) LayoutInflater.from(getContext()).inflate(Layouts.native_splash_view_landscape, null);
        } else {
            rootView = (ViewGroup) LayoutInflater.from(getContext()).inflate(Layouts.native_splash_view, null);
        }
        TextView titleView = rootView.findViewById(Ids.title_text);
        closeView = rootView.findViewById(Ids.close_view);
        mediaContainer = rootView.findViewById(Ids.fl_mediaViewContainer);
        TextView descView = rootView.findViewById(Ids.desc_text);

        DYButtonView dyButtonView = rootView.findViewById(Ids.dialog_dy_btn);
        // The binder finds the call-to-action by id, so the button's inner view is given that id
        // here.
        dyButtonView.getButtonView().setId(Ids.dialog_btn);
        // The logo row starts detached and is attached inside the media frame when content
        // arrives.
        logoContainer = new LinearLayout(getContext());
        logoContainer.setOrientation(LinearLayout.HORIZONTAL);
        logoContainer.setId(Ids.logo_view);
        viewBuilder = new ViewBinder.Builder(rootView)
                .callToActionId(Ids.dialog_btn)
                .titleId(Ids.title_text)
                .descId(Ids.desc_text)
                .mediaViewId(Ids.fl_mediaViewContainer)
                .adFlagViewId(Ids.logo_view);

        if (screenOrientation == 0) {
            mediaContainer.setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            mediaContainer.setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // 4000 ms in total, with a tick every 100 ms; created here but started in addToContainer.
        countDownTimer = new SplashCountDownTimer(this, 4000, 100);


        View dialogLayout = rootView.findViewById(Ids.dialog_layout);
        dialogLayout.setBackgroundColor(Color.WHITE);
        dialogLayout.setPadding(0, 0, 0, 0);
        // The cast needs the dialog layout's parent in the inflated layout to be a FrameLayout;
        // any other parent type throws ClassCastException.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) dialogLayout.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, 0);
        dialogLayout.setLayoutParams(layoutParams);

        childViews.add(dialogLayout);

        // Without ad data the method stops here: texts, app info and listeners are skipped, and
        // the root view is never added to this view.
        if (adData == null) return;

        if (dyButtonView != null) {
            dyButtonView.setButtonColor(Color.parseColor("#0099FF"));
            dyButtonView.setRipplesColor(Color.parseColor("#800099FF"));
        }

        String desc = !TextUtils.isEmpty(adData.getDesc()) ? adData.getDesc() : "";
        // Title and button text fall back to fixed defaults, so the title is never empty past this
        // point.
        String title = !TextUtils.isEmpty(adData.getTitle()) ? adData.getTitle() : "猜你喜欢";
        String btnText = !TextUtils.isEmpty(adData.getButtonText()) ? adData.getButtonText() : "点击查看";

        if (titleView != null && !TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        // Because the title is never empty, this branch always runs and the description view is
        // always visible. With an empty description it repeats the title; for example, desc "" and
        // title "Game" shows "Game" in both views.
        if (!TextUtils.isEmpty(desc) || !TextUtils.isEmpty(title)) {
            descView.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(desc)) {
                descView.setText(title);
            } else {
                descView.setText(desc);
            }
        }

        childViews.add(mediaContainer);
        childViews.add(dyButtonView);

        dyButtonView.getButtonView().setText(btnText);
        fillAppInfo();
        setListener(dyButtonView);
        LogUtil.i("NativeSplashView", "addView");
        addView(rootView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }


    @Override
    public void closeAd() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.closeAd();
    }

    /**
     * Shows the host app's own label, version name and icon. If the package lookup throws
     * NameNotFoundException, the stack trace is printed and the views keep their inflated content.
     */
    private void fillAppInfo() {
        TextView appNameTv = rootView.findViewById(Ids.app_name);
        TextView appVersionTv = rootView.findViewById(Ids.app_version);
        ImageView appIconView = rootView.findViewById(Ids.app_icon);
        try {
            PackageManager packageManager = getContext().getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(getContext().getPackageName(), 0);
            appNameTv.setText(packageInfo.applicationInfo.loadLabel(packageManager));
            appVersionTv.setText(packageInfo.versionName);
            appIconView.setImageDrawable(packageInfo.applicationInfo.loadIcon(packageManager));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void setListener(DYButtonView dyButtonView) {
        // A tap anywhere on the splash counts as an ad click, while the skip label has its own
        // listener that closes the ad instead.
        setOnClickListener(new SplashClickListener(this));
        closeView.setOnClickListener(new SplashCloseClickListener(this));
        setDownloadListener(dyButtonView.getButtonView());
    }


    @Override
    protected void setImageViewParams(Bitmap bitmap) {
        // A null bitmap marks the ad as not ready and reports the failure. Ads with an id get
        // openFail with code -13; ads with id -1 are tracked as a splash load failure under their
        // agent name and code.
        if (bitmap == null) {
            LogUtil.i("NativeSplashView", "load img failed: bitmap is null");
            imageReady = false;
            if (adParam.getId() != -1) {
                adParam.openFail("-13", "");
            } else {
                ADParam.splashTrack(adParam.getValue("adAgentName"), ADParam.EVENTStatus.LOADFAIL, adParam.getCode());
            }
            adReady = false;
            return;
        }
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(bitmap);
        imageView.setId(Ids.img_big);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        if (width < 150 || height < 150) {//防止拉伸图片，显示不真实
            lp.width = width;
            lp.height = height;
        }
        // Only images wider than they are tall change the frame's ratio; for example, 1280 x 720
        // gives 1280 / 720 ≈ 1.78. Square or tall images keep the current ratio.
        if (width > height) {
            mediaContainer.setRatio(width * 1.0f / height);
        }
        mediaContainer.addView(imageView, lp);
        FrameLayout.LayoutParams logoLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        logoLp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        // The logo row is added after the image so it lies on top at the bottom-right. A view can
        // have only one parent, so only one of the two content setters may run per view; a second
        // addView of the row throws IllegalStateException.
        mediaContainer.addView(logoContainer, logoLp);
        setGGLogo(logoContainer);
    }

    @Override
    protected void setMediaViewParams(View mediaView) {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        // Media content always gets a fixed 4:3 frame, whatever the media's own size.
        float ratio = 4.0f / 3;
        mediaContainer.setRatio(ratio);
        LogUtil.i("NativeSplashView", "createView has mediaView, ratio=" + ratio);
        // The background goes in first, so the media view and then the logo row stack above it.
        setMediaBackground(mediaContainer, null);
        mediaContainer.addView(mediaView, lp);
        FrameLayout.LayoutParams logoLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        logoLp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        mediaContainer.addView(logoContainer, logoLp);
        setGGLogo(logoContainer);
    }

    /** Shows the seconds left on the skip label and closes the splash at the end. */
    static class SplashCountDownTimer extends CountDownTimer {
        private final NativeSplashView view;

        SplashCountDownTimer(NativeSplashView view, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            this.view = view;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // (ms + 999) / 1000 rounds up to whole seconds: 3950 gives 4, 3001 gives 4 and 3000
            // gives 3. The label therefore shows 1 until the last second ends.
            view.closeView.setText("跳过 " + (millisUntilFinished + 999) / 1000);
        }

        @Override
        public void onFinish() {
            // When time runs out, the ad closes just as it does from the skip label.
            view.closeAd();
        }
    }

    /** A tap anywhere on the splash is an ad click. */
    static class SplashClickListener implements OnClickListener {
        private final NativeSplashView view;

        SplashClickListener(NativeSplashView view) {
            this.view = view;
        }

        @Override
        public void onClick(View v) {
            if (view.adData != null) {
                // The reported click area is the whole view, from (0,0) to its current width and
                // height; with no ad data the tap does nothing.
                view.adData.performClick(new ClickRect(0, 0, view.getWidth(), view.getHeight()));
            }
        }
    }

    static class SplashCloseClickListener implements OnClickListener {
        private final NativeSplashView view;

        SplashCloseClickListener(NativeSplashView view) {
            this.view = view;
        }

        @Override
        public void onClick(View v) {
            view.closeAd();
        }
    }

    static class SplashImageLoadCallback implements NewPictureLoader.PictureBitmapListener {
        private final ImageView image;

        /**
         * The view argument is not kept; only the placeholder image is updated.
         */
        SplashImageLoadCallback(NativeSplashView view, ImageView image) {
            this.image = image;
        }

        @Override
        public void onSuccess(Bitmap bitmap) {
            image.setImageBitmap(bitmap);
        }

        @Override
        public void onFail(String msg) {
            // A failed load only logs; the empty placeholder and the blur overlay stay in place.
            LogUtil.e("NativeSplashView", "背景图加载失败 " + msg);
        }
    }
}
