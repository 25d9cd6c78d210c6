/*
 * Renders a native ad view once its visual resource is available and adds it to a container.
 * During construction, setAdResources gathers that resource, preferring the ad's own media view,
 * then a ready big bitmap, then a picture downloaded from getImageUrl. The first two set adReady
 * at once; the download is handed to ImageLoadCallback. renderAd either registers the view binder
 * and adds the view to the container or, while adReady is false, records the container in the
 * pending fields.
 */
package com.brilavan.ad.nat.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.ad.nat.ViewBinder;
import com.brilavan.ad.res.AdDrawables;
import com.brilavan.ad.res.AdIds;
import com.brilavan.core.common.img.NewPictureLoader;
import com.brilavan.core.common.ui.DipUtils;
import com.brilavan.core.common.utils.LogUtil;

import com.bumptech.glide.request.target.Target;

import java.util.List;

public abstract class BaseNativeView extends IBaseNativeView {
    // A show asked for before the picture arrived: the picture renders into this container.
    boolean renderPending;
    ADContainer pendingContainer;

    /**
     * The super constructor has already run initView(). setAdResources then runs before subclass
     * field initializers, so overrides must not rely on subclass fields. Without adData or its
     * adParam neither runs, as initView does not, and showAd returns early.
     */
    public BaseNativeView(Context context, AttributeSet attrs, int defStyleAttr, NativeAdData adData) {
        super(context, attrs, defStyleAttr, adData);
        if (adParam != null && needsAdResources()) {
            setAdResources(null);
        }
    }

    public BaseNativeView(Context context, AttributeSet attrs, NativeAdData adData) {
        this(context, attrs, 0, adData);
    }

    public BaseNativeView(Context context, NativeAdData adData) {
        this(context, null, adData);
    }

    /**
     * Reads the "xdelay" integer from the ad parameters; any negative value, such as -1, becomes
     * 1000, while 0 and positive values pass through unchanged.
     */
    protected int getDelay(ADParam param) {
        int delay = param.getIntValue("xdelay");
        if (delay < 0) {
            delay = 1000;
        }
        return delay;
    }

    protected ImageView createBackgroundImage(Context context, Bitmap bitmap) {

        ImageView backgroundImage = new ImageView(context);

        backgroundImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

        backgroundImage.setTag("bgImage");

        if (bitmap != null) {
            backgroundImage.setImageBitmap(bitmap);
        } else {
            // Without a bitmap, the view shows a half-transparent black fill instead.
            backgroundImage.setBackgroundColor(Color.parseColor("#80000000"));
        }

        return backgroundImage;
    }

    protected void loadImage(String imageUrl, NewPictureLoader.PictureBitmapListener listener) {
        NewPictureLoader.getInstance().downPictureBitmap(getContext(), imageUrl, listener);
    }

    protected void loadImage(String imageUrl, ImageLoader.ImageListener listener) {
        NewPictureLoader.getInstance().downPictureBitmap(getContext(), imageUrl, listener);
    }

    /**
     * Adapts the listener-based loader to a Glide Target: success delivers the bitmap with a null
     * transition, and failure reports a load failure with a null drawable.
     */
    protected void loadImage(String imageUrl, final Target<Bitmap> target) {
        loadImage(imageUrl, new NewPictureLoader.PictureBitmapListener() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                target.onResourceReady(bitmap, null);
            }

            @Override
            public void onFail(String msg) {
                target.onLoadFailed(null);
            }
        });
    }

    /**
     * Returns the first non-empty entry of the image list, so ["", "b.jpg"] yields "b.jpg". An
     * empty, null or all-empty list falls back to the icon URL, which may itself be empty. Returns
     * null only when there is no ad data.
     */
    protected String getImageUrl() {
        if (adData != null) {
            List<String> imagelist = adData.getImageList();
            if (imagelist != null && imagelist.size() > 0) {
                for (String image : imagelist) {
                    if (!TextUtils.isEmpty(image)) {
                        return image;
                    }
                }
            }
            // no usable image in the list, fall back to the icon
            return adData.getIconUrl();
        }
        return null;
    }

    /**
     * Calls both registerView overloads of the ad data in turn, each in its own try block. A
     * failure of one, such as the root's layout params not being FrameLayout params, is logged and
     * the other still runs; both can succeed.
     */
    public void registerView(ViewBinder viewBinder) {

        try {
            adData.registerView(viewBinder, childViews, (FrameLayout.LayoutParams) viewBinder.getLoayView().getLayoutParams());
        } catch (Exception e) {
            LogUtil.e("ad-manager", "registerView() -- new registerView error", e);
        }

        try {
            adData.registerView((ViewGroup) viewBinder.getLoayView(), childViews, viewBinder.getLoayView().getLayoutParams());
        } catch (Exception e) {
            LogUtil.e("ad-manager", "registerView() -- old registerView error", e);
        }

    }

    protected void setDownloadListener(final TextView actionButton) {
        adData.setDownloadListener(new DownloadTextListener(this, actionButton));
    }

    protected void setGGLogo(LinearLayout layout) {
        if (adData == null) {
            return;
        }
        // The source label is added only for a non-empty ad source, and before the logo in the
        // layout's child order.
        if (!TextUtils.isEmpty(adData.getAdSource())) {
            TextView sourceView = new TextView(getContext());
            sourceView.setId(AdIds.tv_source);
            sourceView.setBackgroundColor(Color.parseColor("#80000000"));
            sourceView.setText(adData.getAdSource());
            sourceView.setPadding(DipUtils.dip2px(getContext(), 5), 0, DipUtils.dip2px(getContext(), 5), 0);
            sourceView.setGravity(Gravity.CENTER);
            sourceView.setTextColor(Color.WHITE);
            sourceView.setTextSize(10);
            sourceView.setText(adData.getAdSource());

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layout.addView(sourceView, layoutParams);
        }

        // Logo height is 15dp; the width below keeps the logo bitmap's aspect ratio, e.g. a 90x30
        // bitmap at a 45px height gives 90 * 45 / 30 = 135px.
        int h = DipUtils.dip2px(getContext(), 15);

        ImageView logoView = new ImageView(getContext());
        int w;
        if (adData.getAdLogo() != null) {
            w = adData.getAdLogo().getWidth() * h / adData.getAdLogo().getHeight();
            logoView.setImageBitmap(adData.getAdLogo());
        } else {
            w = DipUtils.dip2px(getContext(), 30);
            logoView.setImageResource(AdDrawables.bg_guanggao_vigame);
        }
        logoView.setId(AdIds.img_logo);

        LinearLayout.LayoutParams logoParams = new LinearLayout.LayoutParams(w, DipUtils.dip2px(getContext(), 15));
        logoParams.leftMargin = DipUtils.dip2px(getContext(), 10);
        layout.addView(logoView, logoParams);
    }

    @Override
    protected void renderAd(ADContainer container) {
        // Nothing is registered or added until a resource path has set adReady; until then the
        // container is kept for the picture. The view builder is optional.
        if (this.adReady) {
            if(this.viewBuilder != null){
                ViewBinder viewBinder = this.viewBuilder.build();
                registerView(viewBinder);
            }
            this.addToContainer(container, getAdType());
        } else {
            renderPending = true;
            pendingContainer = container;
        }
    }

    protected void addToContainer(ADContainer container, String adType) {

        // Status and tracking are reported before the view is added, so they are sent even if
        // adding fails below.
        if (adParam != null) {
            adParam.onSelfShow();
            adParam.setStatusOpening();
            // An id of -1 is reported through splashTrack with the agent name and code; other ids
            // call onADShow unless the agent is "Mjuhe", compared ignoring case.
            if (adParam.getId() != -1) {// 非兜底
                if (!"Mjuhe".equalsIgnoreCase(adParam.getValue("agent"))) {
                    adParam.onADShow();
                }
            } else {
                ADParam.splashTrack(adParam.getValue("adAgentName"), ADParam.EVENTStatus.SELFSHOW, adParam.getCode());
            }
        }

        try {
            // A null container sends the view to the SDKManager singleton instead; any exception
            // from adding is logged and not rethrown.
            if (container != null) {
                container.addADView(this, adType);
            } else {
                SDKManager.getInstance().addADView(this, adType);
            }
        } catch (Exception e) {
            LogUtil.e("ad-manager", "addAdView() -- add View error", e);
        }
    }

    @Override
    protected void setAdResources(ADContainer container) {
        View mediaView = adData.getMediaView();
        String imageUrl;
        if (mediaView != null) {
            // A view can have only one parent, so the media view is detached from any previous one
            // before setMediaViewParams places it here.
            if (mediaView.getParent() != null) {
                ((ViewGroup) mediaView.getParent()).removeView(mediaView);
            }
            adReady = true;

            setMediaViewParams(mediaView);

        } else {
            imageUrl = getImageUrl();

            if (adData.getBigBitmap() != null) {

                adReady = true;

                setImageViewParams(adData.getBigBitmap());

            } else {
                // With no media view, no bitmap and no URL, the ad fails: openFail with code "-12"
                // for ids other than -1, or LOADFAIL via splashTrack for -1. adReady stays false,
                // so a later renderAd only records the container.
                if (TextUtils.isEmpty(imageUrl)) {
                    if (adParam.getId() != -1) {
                        adParam.openFail("-12", "image url is null", "", "");
                    } else {
                        ADParam.splashTrack(adParam.getValue("adAgentName"), ADParam.EVENTStatus.LOADFAIL, adParam.getCode());
                    }
                    return;
                }

                // The container is handed to the callback; on the constructor's call it is null.
                loadImage(imageUrl, new ImageLoadCallback(this, container));
            }
        }
    }
}
