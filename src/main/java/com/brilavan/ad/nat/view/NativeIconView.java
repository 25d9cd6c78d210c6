/*
 * Builds a small native ad at a fixed position. initView creates a content frame that holds a
 * media frame and a logo row, and registers their ids with the view binder. needsAdResources later
 * sizes and stacks those children, then places the whole view using the ad parameters x, y, width
 * and height. Image or media content is dropped into the media frame, and a close button on top
 * calls closeAd. needsAdResources uses the three layouts created in initView, so initView must run
 * first.
 */
package com.brilavan.ad.nat.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ad.sdk.res.values.Drawables;
import ad.sdk.res.values.Ids;

import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.ad.nat.ViewBinder;
import com.brilavan.ad.nat.base.BaseNativeView;
import com.brilavan.ad.widget.RatioFrameLayout;
import com.brilavan.core.common.ui.DipUtils;

public class NativeIconView extends BaseNativeView {
    private RatioFrameLayout mediaContainer;
    private LinearLayout logoContainer;
    private FrameLayout contentLayout;

    public NativeIconView(Context context, NativeAdData nativeAdData) {
        super(context, nativeAdData);
    }

    @Override
    protected boolean needsAdResources() {
        // Each of x, y, width and height must be an integer string. Integer.parseInt throws
        // NumberFormatException on null or on any other text, so a missing key fails here before
        // any view is added.
        int offsetX = Integer.parseInt(adParam.getValue("x"));
        int offsetY = Integer.parseInt(adParam.getValue("y"));
        int width = Integer.parseInt(adParam.getValue("width"));
        int ratio = 6;
        int height = Integer.parseInt(adParam.getValue("height"));
        final int padding = DipUtils.dip2px(getContext(), 2);
        int closeBtnSize = DipUtils.dip2px(getContext(), 15);
        // Media height comes from the width alone, at 6/5 of it with integer division. For
        // example, width 100 gives 100 * 6 / 5 = 120 px and width 101 gives 121. The height
        // parameter has no effect on it.
        FrameLayout.LayoutParams mediaLp = new FrameLayout.LayoutParams(width, width * ratio / 5);
        mediaLp.gravity = Gravity.CENTER;
        mediaLp.setMargins(padding, padding, padding, padding);


        contentLayout.addView(mediaContainer, mediaLp);

        FrameLayout.LayoutParams logoLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        logoLp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        contentLayout.addView(logoContainer, logoLp);
        setGGLogo(logoContainer);


        // This view is added after the media and logo, so in this FrameLayout it draws above them
        // across the whole content area, with the border drawable as its background.
        pl.droidsonroids.gif.f_2 gifView = new pl.droidsonroids.gif.f_2(getContext());
        gifView.setScaleType(ImageView.ScaleType.FIT_XY);
        gifView.setBackgroundResource(Drawables.native_msg_gif_border);
        contentLayout.addView(gifView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ImageView closeBtn = new ImageView(getContext());
        closeBtn.setImageResource(Drawables.native_close);
        FrameLayout.LayoutParams closeLp = new FrameLayout.LayoutParams(closeBtnSize, closeBtnSize);
        closeLp.gravity = Gravity.RIGHT | Gravity.TOP;
        closeLp.setMargins(padding, padding, padding, padding);
        // The close button is added last so it sits on top of every other child: top-right corner,
        // 15 dp square, with a 2 dp margin.
        contentLayout.addView(closeBtn, closeLp);
        closeBtn.setOnClickListener(new IconCloseClickListener(this));


        // The outer view takes the parsed width and height in pixels and is offset by x and y
        // through its left and top margins.
        FrameLayout.LayoutParams parentLayoutParams = new FrameLayout.LayoutParams(width,
                height);
        parentLayoutParams.topMargin = offsetY;
        parentLayoutParams.leftMargin = offsetX;
        setLayoutParams(parentLayoutParams);
        setBackgroundColor(Color.WHITE);
        return true;
    }

    @Override
    protected String getAdType() {
        return "icon";
    }

    @Override
    protected void initView() {
        contentLayout = new FrameLayout(getContext());
        mediaContainer = new RatioFrameLayout(getContext());
        logoContainer = new LinearLayout(getContext());
        logoContainer.setOrientation(LinearLayout.HORIZONTAL);
        contentLayout.setId(Ids.dialog_layout);
        mediaContainer.setId(Ids.fl_mediaViewContainer);
        logoContainer.setId(Ids.logo_view);
        addView(contentLayout);
        childViews.add(contentLayout);
        viewBuilder = new ViewBinder.Builder(contentLayout)
                .mediaViewId(Ids.fl_mediaViewContainer)
                .adFlagViewId(Ids.logo_view);
    }

    @Override
    protected void setImageViewParams(Bitmap bitmap) {
        // The loaded bitmap fills the media frame and is scaled to fit inside it without cropping.
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(bitmap);
        mediaContainer.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void setMediaViewParams(View mediaView) {
        mediaContainer.addView(mediaView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Sends close-button taps to the owning view's closeAd.
     */
    static class IconCloseClickListener implements OnClickListener {
        private final NativeIconView view;

        IconCloseClickListener(NativeIconView view) {
            this.view = view;
        }

        @Override
        public void onClick(View v) {
            view.closeAd();
        }
    }
}
