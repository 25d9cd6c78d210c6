/*
 * Renders a full-screen video or image native ad for the reward screen. initView inflates the
 * media layout into this view. It also inflates a separate bottom bar with icon, title,
 * description and call-to-action, which is not added here but handed out through getBottomView for
 * the host to place. Image ads go through setImageViewParams, which shows the picture, reuses it
 * as the icon and builds a background with an overlay from an RGB_565 copy. Video ads go through
 * setMediaViewParams, which loads the icon by URL instead. closeAd recycles that copy after the
 * base close.
 */
package com.brilavan.ad.nat.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ad.sdk.res.values.Drawables;
import ad.sdk.res.values.Ids;
import ad.sdk.res.values.Layouts;

import com.bumptech.glide.Glide;
import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.ad.nat.ViewBinder;
import com.brilavan.ad.nat.base.BaseNativeView;
import com.brilavan.ad.widget.RatioFrameLayout;
import com.brilavan.core.common.utils.LogUtil;

public class NativeRewardView extends BaseNativeView {
    final static String TAG = NativeRewardView.class.getSimpleName();
    private View videoView;
    private RatioFrameLayout mediaContainer;
    private ImageView adLogoView;
    private ImageView iconView;
    private RelativeLayout bottomView;
    /**
     * Mutable RGB_565 copy of the ad image, used only as the background; this view owns it and
     * recycles it in closeAd.
     */
    Bitmap blurBitmap;
    public NativeRewardView(Context context, NativeAdData nativeAdData) {
        super(context, nativeAdData);
    }

    @Override
    protected boolean needsAdResources() {
        return true;
    }

    @Override
    protected String getAdType() {
        return "video";
    }

    @Override
    protected void initView() {
        videoView = View.inflate(getContext(), Layouts.native_reward_video_layout, null);
        viewBuilder = new ViewBinder.Builder(videoView)
                .mediaViewId(Ids.media_container);
        mediaContainer = videoView.findViewById(Ids.media_container);
        adLogoView = videoView.findViewById(Ids.ad_logo);
        bottomView = (RelativeLayout) View.inflate(getContext(), Layouts.native_bottom_view, null);

        TextView titleView = bottomView.findViewById(Ids.tv_tittle);
        iconView = bottomView.findViewById(Ids.img_icon);
        viewBuilder.titleId(Ids.tv_tittle);
        TextView descView = bottomView.findViewById(Ids.tv_desc);
        viewBuilder.descId(Ids.tv_desc);
        TextView ctaView = bottomView.findViewById(Ids.tv_btn);
        viewBuilder.callToActionId(Ids.tv_btn);
        viewBuilder.mediaViewId(Ids.media_container);
        // adData must be non-null here, since its text fields are read without a check.
        titleView.setText(adData.getTitle());
        descView.setText(adData.getDesc());
        ctaView.setText(adData.getButtonText());

        childViews.add(titleView);
        childViews.add(descView);
        childViews.add(ctaView);

        // With no logo bitmap, the logo view keeps whatever image the inflated layout gives it.
        if (adData.getAdLogo() != null) {
            adLogoView.setImageBitmap(adData.getAdLogo());
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        addView(videoView, params);
    }


    /**
     * Picks one of three backgrounds. A bitmap is shown center-cropped with the blur drawable
     * stretched over it. With no bitmap but a non-empty image URL, an empty image view and the
     * same overlay are added and the picture is loaded into it asynchronously. With neither, the
     * container just gets a black fill at alpha 0x80, about half transparent. Children stack in
     * the order they are added, so the overlay always covers the background image.
     */
    private void setMediaBackground(RatioFrameLayout mediaContainer, Bitmap bitmap) {
        if (bitmap != null) {
            ImageView imageView = createBackgroundImage(getContext(), bitmap);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mediaContainer.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            ImageView blurImage = new ImageView(getContext());
            blurImage.setScaleType(ImageView.ScaleType.FIT_XY);
            blurImage.setImageResource(Drawables.blur);
            mediaContainer.addView(blurImage, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            String imgUrl = getImageUrl();
            if (!TextUtils.isEmpty(imgUrl)) {
                ImageView imageView = createBackgroundImage(getContext(), null);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                lp.gravity = Gravity.CENTER;
                mediaContainer.addView(imageView, lp);
                ImageView blurImage = new ImageView(getContext());
                blurImage.setScaleType(ImageView.ScaleType.FIT_XY);
                blurImage.setImageResource(Drawables.blur);
                mediaContainer.addView(blurImage, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                loadImage(imgUrl, new RewardBackgroundLoadCallback(this, mediaContainer, imageView));
            } else {
                mediaContainer.setBackgroundColor(Color.parseColor("#80000000"));
            }

        }
        LogUtil.i(TAG, "setMediaBG end");
    }


    @Override
    public void closeAd() {
        LogUtil.e(TAG, "closeAd id=" + adParam.getId());
        super.closeAd();
        // The copy is a separate bitmap from the one shown in the foreground and the icon, so
        // recycling it leaves those intact.
        if (blurBitmap != null && !blurBitmap.isRecycled()) {
            blurBitmap.recycle();
            blurBitmap = null;
        }
    }

    public RelativeLayout getBottomView() {
        return bottomView;
    }

    @Override
    protected void setImageViewParams(Bitmap bitmap) {
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(bitmap);
        imageView.setId(Ids.img_big);
        iconView.setImageBitmap(bitmap);
        // bitmap must be non-null, or getWidth throws here.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        // Images under 150 px in either dimension keep their own pixel size and are centered; for
        // example, 120 x 300 stays 120 x 300. Larger images fill the container and scale to fit.
        if (width < 150 || height < 150) {//防止拉伸图片，显示不真实
            lp.width = width;
            lp.height = height;
        }
        // RGB_565 drops alpha and uses two bytes per pixel; the true flag makes the copy mutable.
        blurBitmap = bitmap.copy(Bitmap.Config.RGB_565, true);
        setMediaBackground(mediaContainer, blurBitmap);
        // The foreground image is added after setMediaBackground, so it lies above the background
        // and its overlay.
        mediaContainer.addView(imageView, lp);
    }

    @Override
    protected void setMediaViewParams(View mediaView) {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mediaContainer.addView(mediaView, lp);
        // Without an icon URL, the bottom bar icon keeps its inflated image.
        if (!TextUtils.isEmpty(adData.getIconUrl())) {
            Glide.with(mediaView.getContext()).load(adData.getIconUrl()).into(iconView);
        }
    }

    /**
     * Passes this view, the container and the placeholder image to the shared background callback,
     * which handles the result of the load.
     */
    static class RewardBackgroundLoadCallback extends BackgroundImageCallback {
        RewardBackgroundLoadCallback(NativeRewardView view, RatioFrameLayout container, ImageView image) {
            super(view, container, image);
        }
    }
}
