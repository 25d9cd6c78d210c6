/*
 * Shows a native ad as a banner pinned to the bottom with a fixed 100dp height. It uses an
 * inflated layout with a media area 16/9 as wide as that height, plus a title, description,
 * call-to-action button and a logo strip added in code. initView builds and fills the views and
 * registers their ids with the ViewBinder, needsAdResources sets the size, and renderAd starts an
 * endless wobble on the button. Media comes in as a bitmap or as a view, each placed over a
 * background built by setMediaBackground, which may load an image later; closeAd recycles the
 * bitmap copy.
 */
package com.brilavan.ad.nat.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilavan.ad.R;
import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.ad.nat.ViewBinder;
import com.brilavan.ad.nat.base.BaseNativeView;
import com.brilavan.ad.nat.base.DownloadTextListener;
import com.brilavan.ad.widget.RatioFrameLayout;
import com.brilavan.core.common.ui.DipUtils;
import com.brilavan.core.common.utils.LogUtil;

public class NewYearBannerView extends BaseNativeView {

    /**
     * Static, so shared by every instance; it drives both the banner height and the media width.
     */
    private static int bannerHeightDp = 100;//banner的高
    /**
     * A mutable RGB_565 copy owned by this view; closeAd recycles it.
     */
    Bitmap blurBitmap;
    private ViewGroup container;
    private RelativeLayout dialogLayout;
    private TextView actionButton;
    private RatioFrameLayout mediaContainer;
    private LinearLayout logoLayout;

    public NewYearBannerView(Context context, NativeAdData adData) {
        super(context, adData);
    }

    @Override
    protected void renderAd(ADContainer adContainer) {
        super.renderAd(adContainer);
        AnimatorSet set = new AnimatorSet();
        // Thirteen keyframes swing the button to +15 and -15 degrees three times and end level.
        ObjectAnimator rotate = ObjectAnimator.ofFloat(actionButton, "rotation", 0f, 15f, 0f, -15f, 0f,
                15f, 0f, -15f, 0f, 15f, 0f, -15f, 0f);
        rotate.setRepeatCount(ValueAnimator.INFINITE);
        // Set on the AnimatorSet, the duration applies to the child, so each full wobble takes one
        // second and repeats forever.
        set.setDuration(1000);
        set.play(rotate);
        animator = set;
        animator.start();
    }

    @Override
    protected String getAdType() {
        return "banner";
    }

    @Override
    protected void initView() {
        // Inflated without a root; the bottom-gravity params below are what place it.
        container = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.native_newyear_banner, null);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM;
        addView(container, layoutParams);
        // These lookups search this view, and they work only because the container was added on
        // the line above.
        dialogLayout = findViewById(R.id.dialog_layout);
        actionButton = findViewById(R.id.dialog_btn);
        TextView titleTextView = findViewById(R.id.title_text);
        TextView descTextView = findViewById(R.id.desc_text);
        mediaContainer = findViewById(R.id.fl_mediaViewContainer);
        ImageView closeButton = findViewById(R.id.close_view);

        // Built in code with the logo_view id so that adFlagViewId below resolves to it; it sits
        // at the bottom-right of the dialog layout.
        logoLayout = new LinearLayout(getContext());
        logoLayout.setOrientation(LinearLayout.HORIZONTAL);
        logoLayout.setId(R.id.logo_view);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
                (RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        dialogLayout.addView(logoLayout, params);

        viewBuilder = new ViewBinder.Builder(container)
                .callToActionId(R.id.dialog_btn)
                .mediaViewId(R.id.fl_mediaViewContainer)
                .adFlagViewId(R.id.logo_view)
                .titleId(R.id.title_text)
                .descId(R.id.desc_text);
        ViewGroup.LayoutParams mediaParams = mediaContainer.getLayoutParams();
        // Width is 16/9 of the banner height in pixels, using integer math: at density 3, 300 px
        // gives 533 px.
        mediaParams.width = DipUtils.dip2px(getContext(), bannerHeightDp) * 16 / 9;
        mediaContainer.setLayoutParams(mediaParams);

        childViews.add(dialogLayout);
        childViews.add(mediaContainer);
        childViews.add(actionButton);
        childViews.add(titleTextView);
        String descText = !TextUtils.isEmpty(adData.getDesc()) ? adData.getDesc() : "";
        if (!TextUtils.isEmpty(descText)) {
            descTextView.setText(descText);
        } else {
            // INVISIBLE rather than GONE keeps the description's space, so the layout does not
            // shift.
            descTextView.setVisibility(View.INVISIBLE);
        }
        String btnText = adData.getButtonText();
        if (!TextUtils.isEmpty(btnText)) {
            actionButton.setText(btnText);
        } else {
            // An empty button text falls back to a fixed label, and the title below does the same.
            actionButton.setText("点击查看");
        }
        String titleText = !TextUtils.isEmpty(adData.getTitle()) ? adData.getTitle() : "猜你喜欢";
        titleTextView.setText(titleText);

        // The root reports an ad click; the close button closes the ad instead.
        setOnClickListener(new BannerRootClickListener(this));
        closeButton.setOnClickListener(new BannerCloseClickListener(this));
        setDownloadListener(actionButton);
    }

    @Override
    protected boolean needsAdResources() {
        // Always succeeds: full width and the fixed 100dp height, with no checks on the ad
        // parameters.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DipUtils.dip2px(getContext(), bannerHeightDp));
        setLayoutParams(layoutParams);
        return true;
    }


    @Override
    public void closeAd() {
        super.closeAd();
        // Only the copy made in setImageViewParams is recycled; the check keeps a second close
        // from recycling it twice.
        if (null != blurBitmap && !blurBitmap.isRecycled()) {
            blurBitmap.recycle();
            blurBitmap = null;
        }
    }

    @Override
    protected void setDownloadListener(TextView actionButton) {
        adData.setDownloadListener(new DownloadListener(this, actionButton));
    }

    @Override
    protected void setImageViewParams(Bitmap bitmap) {
        ImageView mediaView = new ImageView(getContext());
        mediaView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mediaView.setImageBitmap(bitmap);
        mediaView.setId(R.id.img_big);
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        // Square images under 150 px keep their pixel size rather than being stretched to fill:
        // 120 x 120 stays that size, while 200 x 200 or 120 x 100 fill the container.
        if (w == h && (w < 150 || h < 150)) {
            lp.width = w;
            lp.height = h;
        }
        //模糊背景
        blurBitmap = bitmap.copy(Bitmap.Config.RGB_565, true);
        setMediaBackground(mediaContainer, blurBitmap);
        mediaContainer.addView(mediaView, lp);
        setGGLogo(logoLayout);
    }

    @Override
    protected void setMediaViewParams(View mediaView) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Here the big bitmap itself is used as the background, without a copy, so closeAd does
        // not recycle it.
        setMediaBackground(mediaContainer, adData.getBigBitmap());
        mediaContainer.addView(mediaView, params);
        setGGLogo(logoLayout);
    }


    /**
     * Layers a background image and a blur overlay drawable into the container before the caller
     * adds the media on top. With no bitmap it tries the image URL, and failing that it falls back
     * to a plain tinted color.
     */
    private void setMediaBackground(FrameLayout container, Bitmap blurBitmap) {
        if (null != blurBitmap) {//模糊背景
            ImageView blurImage = createBackgroundImage(getContext(), blurBitmap);
            FrameLayout.LayoutParams blurParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            container.addView(blurImage, blurParams);
            ImageView blurView = new ImageView(getContext());
            blurView.setScaleType(ImageView.ScaleType.FIT_XY);
            blurView.setImageResource(R.drawable.blur);
            FrameLayout.LayoutParams blurViewParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            container.addView(blurView, blurViewParams);
        } else {
            String imageUrl = getImageUrl();
            if (!TextUtils.isEmpty(imageUrl)) {
                // The background starts empty and is filled when loadImage calls back with the
                // downloaded image.
                ImageView backgroundView = createBackgroundImage(getContext(), null);
                FrameLayout.LayoutParams backgroundParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                container.addView(backgroundView, backgroundParams);
                ImageView blurView = new ImageView(getContext());
                blurView.setScaleType(ImageView.ScaleType.FIT_XY);
                blurView.setImageResource(R.drawable.blur);
                FrameLayout.LayoutParams blurParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                container.addView(blurView, blurParams);
                loadImage(imageUrl, new ImageLoadCallback(this, container, backgroundView));
            } else {
                // No bitmap and no URL: only a semi-transparent black color, with no blur layer.
                container.setBackgroundColor(Color.parseColor("#80000000"));
            }
        }
        LogUtil.i("NewYearBannerView", "setMediaBG end");
    }

    /** A tap on the banner is an ad click. */
    static class BannerRootClickListener implements OnClickListener {
        private final NewYearBannerView view;

        BannerRootClickListener(NewYearBannerView view) {
            this.view = view;
        }

        @Override
        public void onClick(View v) {
            if (view.adData != null) {
                // Reports the click as covering the whole banner, from the origin to its current
                // width and height.
                view.adData.performClick(new ClickRect(0, 0, view.getWidth(), view.getHeight()));
            }
        }
    }

    static class BannerCloseClickListener implements OnClickListener {
        private final NewYearBannerView view;

        BannerCloseClickListener(NewYearBannerView view) {
            this.view = view;
        }

        @Override
        public void onClick(View v) {
            view.closeAd();
        }
    }

    /**
     * Adds nothing to the base callback; the container and image are forwarded unchanged.
     */
    static class ImageLoadCallback extends BackgroundImageCallback {
        ImageLoadCallback(NewYearBannerView view, FrameLayout container, ImageView image) {
            super(view, container, image);
        }
    }

    /**
     * Passes the button to the base listener, which receives the download events set up in
     * setDownloadListener.
     */
    static class DownloadListener extends DownloadTextListener {
        DownloadListener(NewYearBannerView view, TextView button) {
            super(view, button);
        }
    }
}
