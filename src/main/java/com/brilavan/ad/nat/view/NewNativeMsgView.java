/*
 * Renders one native ad as a message-style dialog whose layout and sizing depend on the ad param's
 * sub-style. initView picks one of seven layouts, inflates it, binds the title, description,
 * button and icon into a ViewBinder and hides the close button. needsAdResources then reads width,
 * x and y from the param, clamps them to the screen, sizes buttons and text for the sub-style and
 * writes the final values back. setImageViewParams or setMediaViewParams fill the media container
 * with a backdrop and the content, addToContainer reveals the close button after a delay, and
 * closeAd frees the bitmap copy made for the backdrop.
 */
package com.brilavan.ad.nat.view;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.ad.nat.R;
import com.brilavan.ad.nat.ViewBinder;
import com.brilavan.ad.nat.base.BaseNativeView;
import com.brilavan.ad.widget.RatioFrameLayout;
import com.brilavan.core.common.ui.DipUtils;
import com.brilavan.core.common.utils.LogUtil;

public class NewNativeMsgView extends BaseNativeView {
    ImageView closeView;
    private ViewGroup rootView;
    private RatioFrameLayout mediaContainer;
    ImageView iconView;
    private TextView titleView;
    private TextView descText;
    private TextView dialogButton;
    /**
     * Normalized sub-style: anything outside 0 to 6 is stored as 0 by selectLayout, and
     * needsAdResources branches on it.
     */
    private int subStyle;
    private int layoutRes;
    private int screenWidth;
    private int screenHeight;
    private int adWidth;
    private int adHeight;
    private int adX;
    private int adY;
    /**
     * Mutable RGB_565 copy of the big image used as the media backdrop; owned by this view and
     * recycled in closeAd.
     */
    Bitmap blurBitmap;
    private LinearLayout logoLayout;

    public NewNativeMsgView(Context context, NativeAdData adData) {
        super(context, adData);
    }

    /**
     * Stacks a backdrop under the media content: a center-cropped image with the blur overlay
     * drawn on top of it. With a bitmap the image is filled at once; without one, both layers are
     * added empty so they sit below content added later, and the image fills in when the loader
     * delivers it. With no bitmap and no URL, the container only gets a half-transparent black
     * background.
     */
    private void setMediaBackground(RatioFrameLayout mediaView, Bitmap bigBitmap) {
        if (bigBitmap != null) {
            ImageView background = createBackgroundImage(getContext(), bigBitmap);
            background.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mediaView.addView(background, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            ImageView blurBackground = new ImageView(getContext());
            blurBackground.setScaleType(ImageView.ScaleType.FIT_XY);
            blurBackground.setImageResource(R.mipmap.blur);
            mediaView.addView(blurBackground, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            String bigUrl = getImageUrl();
            if (!TextUtils.isEmpty(bigUrl)) {
                final ImageView background = createBackgroundImage(getContext(), null);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                params.gravity = Gravity.CENTER;
                mediaView.addView(background, params);
                ImageView blurBackground = new ImageView(getContext());
                blurBackground.setScaleType(ImageView.ScaleType.FIT_XY);
                blurBackground.setImageResource(R.mipmap.blur);
                mediaView.addView(blurBackground, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                // Only onResourceReady acts; a failed or cleared load leaves the empty placeholder
                // under the blur overlay.
                loadImage(bigUrl, new Target<Bitmap>() {
                    @Override
                    public void onLoadStarted(Drawable placeholder) {

                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                    }

                    @Override
                    public void onResourceReady(final Bitmap bigBitmap, Transition<? super Bitmap> transition) {
                        background.setImageBitmap(bigBitmap);
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                    }

                    @Override
                    public void getSize(SizeReadyCallback cb) {

                    }

                    @Override
                    public void removeCallback(SizeReadyCallback cb) {

                    }

                    @Override
                    public void setRequest(Request request) {

                    }

                    @Override
                    public Request getRequest() {
                        return null;
                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onStop() {

                    }

                    @Override
                    public void onDestroy() {

                    }

                });
            } else {
                mediaView.setBackgroundColor(Color.parseColor("#80000000"));
            }
        }
        LogUtil.i("NewNativeMsgView", "setMediaBG end");
    }

    @Override
    protected String getAdType() {
        return "msg";
    }

    /**
     * The close button was made invisible in initView; here it is revealed after getDelay's
     * milliseconds, or at once when the delay is 0 or less.
     */
    @Override
    protected void addToContainer(ADContainer container, String adType) {
        super.addToContainer(container, adType);
        int delay = getDelay(adParam);
        if (delay > 0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    closeView.setVisibility(View.VISIBLE);
                }
            }, delay);
        } else {
            closeView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Maps the sub-style to a layout resource. Values 0 to 6 each have their own layout; any other
     * value, e.g. 9, uses the sub-style 0 layout and resets subStyle to 0, so the sizing switches
     * in needsAdResources also see 0.
     */
    private void selectLayout() {
        subStyle = adParam.getSubstyle();
        switch (subStyle) {
            case 0:
            default:
                layoutRes = R.layout.native_msg_dialog0;
                subStyle = 0;
                break;
            case 1:
                layoutRes = R.layout.native_msg_dialog1;
                break;
            case 2:
                layoutRes = R.layout.native_msg_dialog2;
                break;
            case 3:
                layoutRes = R.layout.native_msg_dialog3;
                break;
            case 4:
                layoutRes = R.layout.native_msg_dialog4;
                break;
            case 5:
                layoutRes = R.layout.native_msg_dialog5;
                break;
            case 6:
                layoutRes = R.layout.native_msg_dialog6;
                break;
        }
    }

    /**
     * Wires the close button to closeAd and passes the call-to-action button, when the layout has
     * one, to setDownloadListener.
     */
    private void setClickListeners() {
        // Swallows taps on the backdrop
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAd();
            }
        });
        if (dialogButton != null) {
            setDownloadListener(dialogButton);
        }
    }

    /**
     * Builds the view tree and records the layout choice and screen size that needsAdResources
     * later relies on. The ViewBinder always maps the media container and logo view, and adds
     * icon, title, description and call-to-action ids only for views the chosen layout contains.
     */
    @Override
    protected void initView() {
        selectLayout();
        // Screen size comes from the default display's metrics and is kept in fields for the
        // clamping done in needsAdResources.
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
        screenHeight = outMetrics.heightPixels;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        rootView = (ViewGroup) inflater.inflate(layoutRes, null);
        closeView = rootView.findViewById(R.id.close_view);
        mediaContainer = rootView.findViewById(R.id.fl_mediaViewContainer);
        descText = rootView.findViewById(R.id.desc_text);
        dialogButton = rootView.findViewById(R.id.dialog_btn);
        iconView = rootView.findViewById(R.id.img_icon);
        titleView = rootView.findViewById(R.id.title_text);
        logoLayout = rootView.findViewById(R.id.logo_view);
        View dialogLayout = rootView.findViewById(R.id.dialog_layout);
        viewBuilder = new ViewBinder.Builder(rootView)
                .mediaViewId(R.id.fl_mediaViewContainer)
                .adFlagViewId(R.id.logo_view);

        if (iconView != null) {
            viewBuilder.iconImageId(iconView.getId());
        }

        mediaContainer.setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // dialogLayout and the media container always go into childViews; the button joins them
        // further down only when the layout has one.
        childViews.add(dialogLayout);
        childViews.add(mediaContainer);

        // The icon loads asynchronously; once ready it is rounded with a radius of one sixth of
        // its width (a 120 px icon gets 20 px corners) and its view is resized to the bitmap's own
        // pixel size with 10 px vertical padding.
        if (iconView != null && !TextUtils.isEmpty(adData.getIconUrl())) {
            loadImage(adData.getIconUrl(), new Target<Bitmap>() {
                @Override
                public void onLoadStarted(Drawable placeholder) {
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                }

                @Override
                public void onResourceReady(Bitmap icon, Transition<? super Bitmap> transition) {
                    icon = setRound(icon, icon.getWidth() / 6.0f);
                    LayoutParams params = new LayoutParams(icon.getWidth(), icon.getHeight());
                    iconView.setImageBitmap(icon);
                    iconView.setLayoutParams(params);
                    iconView.setPadding(0, 10, 0, 10);
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {
                }

                @Override
                public void getSize(SizeReadyCallback cb) {
                }

                @Override
                public void removeCallback(SizeReadyCallback cb) {

                }

                @Override
                public void setRequest(Request request) {

                }

                @Override
                public Request getRequest() {
                    return null;
                }

                @Override
                public void onStart() {
                }

                @Override
                public void onStop() {

                }

                @Override
                public void onDestroy() {

                }
            });
        }

        // An empty title and empty button text fall back to fixed strings, while an empty
        // description becomes an empty string.
        String title;
        if (!TextUtils.isEmpty(adData.getTitle())) {
            title = adData.getTitle();
        } else {
            title = "猜你喜欢";
        }
        String desc;
        if (!TextUtils.isEmpty(adData.getDesc())) {
            desc = adData.getDesc();
        } else {
            desc = "";
        }

        String action;
        if (!TextUtils.isEmpty(adData.getButtonText())) {
            action = adData.getButtonText();
        } else {
            action = "点击查看";
        }

        if (titleView != null) {
            titleView.setText(title);
            viewBuilder.titleId(titleView.getId());
        }
        // Because the title is never empty after its fallback, this branch always runs: the
        // description view, when the layout has one, shows the description if it has text and
        // otherwise repeats the title.
        if (!TextUtils.isEmpty(desc) || !TextUtils.isEmpty(title)) {
            if (!TextUtils.isEmpty(desc)) {
                title = desc;
            }
            if (descText != null) {
                descText.setVisibility(View.VISIBLE);
                descText.setText(title);
                viewBuilder.descId(descText.getId());
            }
        }
        if (dialogButton != null) {
            childViews.add(dialogButton);
            dialogButton.setText(action);
            viewBuilder.callToActionId(R.id.dialog_btn);
        }
        // Stays invisible until addToContainer reveals it.
        closeView.setVisibility(View.INVISIBLE);
        setClickListeners();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        this.addView(rootView, params);
    }

    /**
     * Positions and sizes the ad from the param's width, x and y, and returns whether it can be
     * shown. It reads subStyle and the screen fields set by initView. Any exception, including a
     * missing or non-numeric value failing parseInt, reports open failure -19 and returns false.
     */
    @Override
    protected boolean needsAdResources() {
        try {
            LogUtil.i("NewNativeMsgView", "showAd id=" + adParam.getId());
            adWidth = Integer.parseInt(adParam.getValue("width"));
            adX = Integer.parseInt(adParam.getValue("x"));
            adY = Integer.parseInt(adParam.getValue("y"));
            // Clamping example on a 1080 x 1920 screen: y 2000 fails outright; y 1000 with width
            // 1200 overflows the bottom (2200 > 1920), so width becomes 920 and x recentres to
            // (1080 - 920) / 2 = 80.
            if (adY > screenHeight) {
                adParam.openFail("-19", "y值大于屏幕高", "", "");
                adReady = false;
                return false;
            } else if (adY + adWidth > screenHeight) {
                adWidth = screenHeight - adY;
                adX = (screenWidth - adWidth) / 2;
            }
            // The ad box is square before sub-style adjustments.
            adHeight = adWidth;
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(adWidth, adHeight);

            params.topMargin = adY;
            params.leftMargin = adX;
            // Sub-styles 4 to 6 size the call-to-action button from adWidth and derive text sizes
            // from the resulting button height.
            if (subStyle > 3 && subStyle < 7) {
                ViewGroup.LayoutParams lp = dialogButton.getLayoutParams();
                int buttonW = lp.width;
                int buttonH = lp.height;
                switch (subStyle) {
                    case 6:
                        try {
                            // Sub-style 6 also pushes the media down by a twentieth of the ad
                            // height; if the container's params are not RelativeLayout params the
                            // cast fails, the error is printed and sizing continues.
                            RelativeLayout.LayoutParams rparams = (RelativeLayout.LayoutParams) mediaContainer.getLayoutParams();
                            rparams.topMargin = adHeight / 20;
                            mediaContainer.setLayoutParams(rparams);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // For adWidth 700: width 700 * 3 / 7 = 300, height 300 * 4 / 9 = 133 in
                        // integer arithmetic.
                        buttonW = adWidth * 3 / 7;
                        buttonH = buttonW * 4 / 9;
                        break;
                    case 5:
                        // Sub-style 5 keeps the layout's button width and only limits height to a
                        // sixth of the ad height.
                        buttonH = adHeight / 6;
                        break;
                    case 4:
                    default:
                        buttonW = adWidth * 3 / 7;
                        buttonH = buttonW * 4 / 9;
                        break;
                }
                // Height is only reduced to the computed value, never enlarged, while width is
                // always replaced.
                if (lp.height > buttonH) {
                    lp.height = buttonH;
                }
                lp.width = buttonW;
                // Text size is two fifths of the button height converted from px to dp; the
                // description uses it uncapped and the title adds 5.
                float textsize = DipUtils.px2dip(getContext(), lp.height * 2 / 5);
                // only the button text is capped at 18
                dialogButton.setTextSize(textsize > 18 ? 18 : textsize);
                dialogButton.setLayoutParams(lp);
                descText.setTextSize(textsize);
                TextView textTitle = rootView.findViewById(R.id.title_text);
                if (textTitle != null) {
                    textTitle.setTextSize(textsize + 5);
                }
            } else {
                switch (subStyle) {
                    case 1:
                        // Sub-style 1 fills the whole screen at origin 0,0 and gives the media
                        // container a 16:9 ratio; the reported size becomes the full screen size.
                        params.width = LayoutParams.MATCH_PARENT;
                        params.height = LayoutParams.MATCH_PARENT;
                        params.topMargin = 0;
                        params.leftMargin = 0;
                        adHeight = adWidth = screenHeight;
                        adWidth = screenWidth;
                        adHeight = screenHeight;
                        adX = adY = 0;
                        mediaContainer.setRatio(1.7777778f);
                        break;
                    case 2:
                        break;
                    case 3:
                        // params.width still equals adWidth here, so the height is three quarters
                        // of it, e.g. 720 gives 540.
                        adHeight = (params.width * 3 / 4);
                        params.height = adHeight;
                        if (titleView != null) {
                            // Text sizes scale against a 720 px reference width: at adWidth 720
                            // the title is 40 px and the description 33 px.
                            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, adWidth * 40 / 720);
                        }
                        if (descText != null) {
                            descText.setTextSize(TypedValue.COMPLEX_UNIT_PX, adWidth * 33 / 720);
                        }

                        if (dialogButton != null) {
                            ViewGroup.LayoutParams lp = dialogButton.getLayoutParams();
                            // The button is half the ad width with height adWidth * 110 / 598 (598
                            // gives 110); its text is 40% of that height in dp.
                            lp.width = adWidth / 2;
                            lp.height = adWidth * 110 / 598;
                            dialogButton.setTextSize(DipUtils.px2dip(getContext(), adWidth * 110.0f / 598.0f) * 4 / 10);
                            dialogButton.setLayoutParams(lp);
                        }
                        ImageView gifImageView = rootView.findViewById(R.id.gif_image);
                        Glide.with(getContext()).load(R.mipmap.native_msg_gif_border).into(gifImageView);
                        break;
                    default:
                        if (titleView != null) {
                            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, adWidth * 30 / 720);
                        }
                        if (descText != null) {
                            descText.setTextSize(TypedValue.COMPLEX_UNIT_PX, adWidth * 33 / 720);
                        }

                        if (iconView != null) {
                            ViewGroup.LayoutParams lp = iconView.getLayoutParams();
                            // Multiplication happens before the division, so adWidth 720 gives 18
                            // * 720 * 3 / 720 = 54 px for a square icon.
                            lp.width = 18 * adWidth * 3 / 720;
                            lp.height = lp.width;
                            iconView.setLayoutParams(lp);
                        }
                        if (dialogButton != null) {
                            ViewGroup.LayoutParams lp = dialogButton.getLayoutParams();
                            lp.width = adWidth / 2;
                            lp.height = adWidth * 110 / 598;
                            dialogButton.setTextSize(DipUtils.px2dip(getContext(), adWidth * 110.0f / 598.0f) * 4 / 10);
                            dialogButton.setLayoutParams(lp);
                        }
                        ImageView gifImage = rootView.findViewById(R.id.gif_image);
                        Glide.with(getContext()).load(R.mipmap.native_msg_gif_border).into(gifImage);
                        break;

                }
            }
            // The adjusted geometry is written back as strings so the param reports the clamped
            // values, e.g. width 920 and x 80 from the example above.
            setLayoutParams(params);
            adParam.setValue("width", "" + adWidth);
            adParam.setValue("height", "" + adHeight);
            adParam.setValue("x", "" + adX);
            adParam.setValue("y", "" + adY);
            return true;
        } catch (Exception e) {
            adParam.openFail("-19", "add view failed", "", "");
            LogUtil.e("NewNativeMsgView", "showAd id=" + adParam.getId() + " error", e);
        }
        return false;
    }

    /**
     * Recycles the backdrop copy only after the base close has run; resetting it to null lets a
     * repeated call skip the recycle.
     */
    @Override
    public void closeAd() {
        LogUtil.e("NewNativeMsgView", "closeAd id=" + adParam.getId());
        super.closeAd();
        if (blurBitmap != null && !blurBitmap.isRecycled()) {
            blurBitmap.recycle();
            blurBitmap = null;
        }
    }

    /**
     * Shows a static image centred in the media container; images under 150 px on either side keep
     * their pixel size instead of filling the container. The RGB_565 copy goes to
     * setMediaBackground before the image view is added, so the backdrop layers sit beneath the
     * image.
     */
    @Override
    protected void setImageViewParams(Bitmap bigBitmap) {
        ImageView bigImageView = new ImageView(getContext());
        bigImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        bigImageView.setImageBitmap(bigBitmap);
        bigImageView.setId(R.id.img_big);
        int w = bigBitmap.getWidth();
        int h = bigBitmap.getHeight();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        if (w < 150 || h < 150) {
            params.width = w;
            params.height = h;
        }
        LogUtil.i("NewNativeMsgView", "substyle=" + subStyle + " -- Ratio=" + mediaContainer.getRatio());
        blurBitmap = bigBitmap.copy(Bitmap.Config.RGB_565, true);
        setMediaBackground(mediaContainer, blurBitmap);
        mediaContainer.addView(bigImageView, params);
        setGGLogo(logoLayout);
    }

    @Override
    protected void setMediaViewParams(View videoView) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        setMediaBackground(mediaContainer, adData.getBigBitmap());
        mediaContainer.addView(videoView, params);
        setGGLogo(logoLayout);
    }

    /** A copy of the bitmap with rounded corners of the given radius (px). */
    private Bitmap setRound(Bitmap bitmap, float radius) {
        // ARGB_8888 output keeps the area outside the rounded rectangle transparent, while the
        // shader paints the source pixels at the same coordinates inside it.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(output).drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
        return output;
    }
}
