/*
 * Builds a centred "plaque" ad dialog over a translucent full-screen backdrop, using one of two
 * layouts picked by sub-style 16 or 17. initView inflates the layout, fills the title, description
 * and button text (falling back to defaults), and wires the listeners. One of the two media
 * overrides then stacks a background, the ad content and a logo strip inside mediaContainer.
 * addToContainer reveals the close button, immediately or after a delay, and starts a pulsing
 * button animation. closeAd frees the bitmap copy made for the background.
 */
package com.brilavan.ad.nat.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.ad.nat.ViewBinder;
import com.brilavan.ad.nat.base.BaseNativeView;
import com.brilavan.ad.nat.base.DownloadTextListener;
import com.brilavan.ad.widget.RatioFrameLayout;
import com.brilavan.core.common.utils.LogUtil;

import sdk.nativead.res.values.R;

public class NewYearPlaqueView extends BaseNativeView {
    private int subStyle;
    private int layoutRes;
    View dialogLayout;
    /**
     * A mutable RGB_565 copy of the image-ad bitmap, owned by this view; it stays null for
     * media-view ads.
     */
    Bitmap backgroundBitmap;
    ImageView closeView;
    private TextView titleView;
    private TextView descView;
    private RatioFrameLayout mediaContainer;
    private TextView buttonView;
    private LinearLayout logoLayout;

    public NewYearPlaqueView(Context context, NativeAdData nativeAdData) {
        super(context, nativeAdData);
    }

    @Override
    protected String getAdType() {
        return "plaque";
    }

    /**
     * 子样式16时把四个字的文字拆成两行，如：“新年红包”-->"新年\n红包"
     */
    private String splitText(String text) {
        // Only the exact case of style 16 and exactly four characters is split into two lines of
        // two characters. A three- or five-character label, any label in style 17, and null or
        // empty text all come back unchanged.
        String result = text;
        if (!TextUtils.isEmpty(text) && text.length() ==4
                && subStyle == 16){
            String textStart = text.substring(0,2);
            String textEnd = text.substring(2);
            result = textStart + "\n" + textEnd;
        }
        return result;
    }

    /**
     * Puts a backdrop under the ad content. It must run before the content is added, because
     * FrameLayout draws later children on top. A ready bitmap gets an image plus a blur overlay.
     * With no bitmap but an image URL, an empty image and the overlay are added at once and the
     * image is loaded asynchronously. With neither, the container gets the dialog's translucent
     * colour.
     */
    private void setMediaBackground(RatioFrameLayout mediaContainer, Bitmap bitmap) {
        if(bitmap != null ) {
            ImageView backgroundImg = createBackgroundImage(getContext(), bitmap);
            mediaContainer.addView(backgroundImg, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            ImageView blurView = new ImageView(getContext());
            blurView.setScaleType(ImageView.ScaleType.FIT_XY);
            blurView.setImageResource(R.drawable.blur);
            FrameLayout.LayoutParams blurParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            mediaContainer.addView(blurView, blurParams);
        } else {
            String imageUrl = getImageUrl();
            if(!TextUtils.isEmpty(imageUrl)) {
                ImageView adBackgroundImg = createBackgroundImage(getContext(), null);
                mediaContainer.addView(adBackgroundImg, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                ImageView blurView = new ImageView(getContext());
                blurView.setScaleType(ImageView.ScaleType.FIT_XY);
                blurView.setImageResource(R.drawable.blur);
                FrameLayout.LayoutParams blurParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                mediaContainer.addView(blurView, blurParams);
                // adBackgroundImg is already placed below the blur overlay, so whatever the async
                // load puts into it shows beneath the overlay.
                loadImage(imageUrl, new BackgroundImageCallback(this, mediaContainer, adBackgroundImg));
            } else {
                mediaContainer.setBackgroundColor(Color.parseColor("#80000000"));
            }
        }
        LogUtil.i("NewYearPlaqueView", "setMediaBG end");
    }

    /**
     * Any sub-style other than 16 or 17 is forced to 16 and written back to adParam under
     * "subStyle", so later readers see the layout actually used. For example, sub-style 5 inflates
     * the style-16 layout and stores "16".
     */
    private void initLayout(){
        subStyle = adParam.getSubstyle();
        if (subStyle == 16) {
            layoutRes = R.layout.native_plaque_dialog16;
        } else if (subStyle == 17) {
            layoutRes = R.layout.native_plaque_dialog17;
        } else {
            // 未知子样式回退到16
            subStyle = 16;
            adParam.setValue("subStyle", String.valueOf(subStyle));
            layoutRes = R.layout.native_plaque_dialog16;
        }

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        // The layout is inflated with a null parent, so these params (full width, wrapped height,
        // centred) decide its placement instead of the XML root's own params.
        addView(LayoutInflater.from(getContext()).inflate(layoutRes, null), layoutParams);
        setBackgroundColor(Color.parseColor("#80000000"));
        dialogLayout = findViewById(R.id.dialog_layout);
    }

    @Override
    protected void initView() {
        initLayout();
        // The binder uses ids inside dialogLayout. logo_view has no view in the layout; logoLayout
        // is given that id below and is only attached to mediaContainer later, by the media
        // overrides.
        viewBuilder = new ViewBinder.Builder(dialogLayout)
                .callToActionId(R.id.dialog_btn)
                .mediaViewId(R.id.fl_mediaViewContainer)
                .adFlagViewId(R.id.logo_view)
                .titleId(R.id.title_text)
                .descId(R.id.desc_text);
        closeView = findViewById(R.id.close_view);
        logoLayout = new LinearLayout(getContext());
        titleView = findViewById(R.id.title_text);
        mediaContainer = findViewById(R.id.fl_mediaViewContainer);
        descView = findViewById(R.id.desc_text);
        buttonView = findViewById(R.id.dialog_btn);
        logoLayout.setOrientation(LinearLayout.HORIZONTAL);
        logoLayout.setId(R.id.logo_view);
        childViews.add(dialogLayout);
        childViews.add(mediaContainer);
        childViews.add(buttonView);
        // An empty description is hidden with INVISIBLE rather than GONE, so it keeps its space
        // and the dialog height does not shift.
        String content = !TextUtils.isEmpty(adData.getDesc())? adData.getDesc():"";
        if (!TextUtils.isEmpty(content)) {
            descView.setText(content);
        } else {
            descView.setVisibility(View.INVISIBLE);
        }

        // A missing label falls back to a fixed default. In style 16, a four-character label is
        // then split over two lines.
        String btnText = adData.getButtonText();
        if (TextUtils.isEmpty(btnText)) {
            btnText = "点击查看";
        }
        btnText = splitText(btnText);
        buttonView.setText(btnText);
        // The inflated layout may have no title view. When it does have one, the title (or a
        // default) is set and the view is added to childViews.
        if (titleView != null) {
            String title ;
            title = !TextUtils.isEmpty(adData.getTitle()) ? adData.getTitle() : "猜你喜欢" ;
            titleView.setText(title );
            childViews.add(titleView);
        }
        setViewListener(buttonView);
        // The close button starts hidden; addToContainer makes it visible.
        closeView.setVisibility(INVISIBLE);
    }

    /**
     * Wires the listeners. Root taps are consumed. Download state rewrites the button text through
     * DownloadStateListener. A one-shot global layout listener removes itself on the first pass.
     * The close button calls closeAd.
     */
    private void setViewListener(final TextView btnView) {
        setOnClickListener(new ViewClickListener(this));

        adData.setDownloadListener(new DownloadStateListener(this, btnView));
        dialogLayout.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutChangeListener(this));
        closeView.setOnClickListener(new CloseClickListener(this));
    }

    /**
     * Stretches this view to fill its parent, centred, so the backdrop covers the whole container.
     * It always returns true.
     */
    @Override
    protected boolean needsAdResources() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        setLayoutParams(layoutParams);
        return true;
    }

    @Override
    public void closeAd() {
        super.closeAd();
        // backgroundBitmap is the copy made in setImageViewParams. It is nulled after recycling, so a
        // second closeAd does nothing.
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }
    }

    /**
     * Bitmap path. The original bitmap is shown with FIT_CENTER over a backdrop made from the
     * copy, and the logo strip is added last so it sits on top in the bottom-right corner.
     */
    @Override
    protected void setImageViewParams(Bitmap bitmap) {
        ImageView adImg = new ImageView(getContext());
        adImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
        adImg.setImageBitmap(bitmap);
        adImg.setId(R.id.img_big);

        FrameLayout.LayoutParams imageParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        imageParam.gravity = Gravity.CENTER;
        // The copy is stored in backgroundBitmap so closeAd can recycle it; the bitmap passed in
        // is not recycled here.
        backgroundBitmap = bitmap.copy(Bitmap.Config.RGB_565,true);
        setMediaBackground(mediaContainer,backgroundBitmap);
        mediaContainer.addView(adImg,imageParam);
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        param.gravity = Gravity.RIGHT|Gravity.BOTTOM;
        mediaContainer.addView(logoLayout,param);
        setGGLogo(logoLayout);
    }


    @Override
    protected void setMediaViewParams(View mediaView) {
        FrameLayout.LayoutParams mediaParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mediaParams.gravity = Gravity.CENTER;
        float mediaRatio = 1.6f;
        mediaContainer.setRatio(mediaRatio);
        LogUtil.i("NewYearPlaqueView", "createView has mediaView, ratio="+mediaRatio);
        setMediaBackground(mediaContainer, adData.getBigBitmap());
        // A ConstraintLayout keeps its own layout params; any other view is stretched to fill the
        // container and centred.
        if (mediaView instanceof ConstraintLayout) {
            mediaContainer.addView(mediaView);
        } else {
            mediaContainer.addView(mediaView, mediaParams);
        }
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        param.gravity = Gravity.RIGHT|Gravity.BOTTOM;
        mediaContainer.addView(logoLayout,param);
        setGGLogo(logoLayout);
    }

    @Override
    protected void addToContainer(ADContainer container, String adType) {
        super.addToContainer(container, adType);
        int closeTime = getDelay(adParam);
        if (closeTime > 0) {
            new Handler().postDelayed(new ShowCloseButtonRunnable(this), closeTime);
        } else {
            closeView.setVisibility(View.VISIBLE);
        }
        View buttonLayout = dialogLayout.findViewById(R.id.btn_layout);
        // Both scales go 1.0 → 0.8 → 1.0 in each 1000 ms cycle and repeat without end. The set is
        // stored in animator, a field this view keeps.
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator animLR = ObjectAnimator.ofFloat(buttonLayout,"scaleX",1.0f,0.8f,1.0f);
        ObjectAnimator animTB = ObjectAnimator.ofFloat(buttonLayout,"scaleY",1.0f,0.8f,1.0f);
        animLR.setRepeatCount(ValueAnimator.INFINITE);
        animTB.setRepeatCount(ValueAnimator.INFINITE);
        set.setDuration(1000);
        set.play(animLR).with(animTB);
        animator =  set;
        animator.start();
    }

    /** Taps on the backdrop stop here. */
    static class ViewClickListener implements OnClickListener {
        ViewClickListener(NewYearPlaqueView view) {
        }

        @Override
        public void onClick(View v) {
        }
    }

    /**
     * Removes itself on the first global layout of dialogLayout and does nothing else, so it fires
     * only once.
     */
    static class LayoutChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private final NewYearPlaqueView view;

        LayoutChangeListener(NewYearPlaqueView view) {
            this.view = view;
        }

        @Override
        public void onGlobalLayout() {
            view.dialogLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }

    static class CloseClickListener implements OnClickListener {
        private final NewYearPlaqueView view;

        CloseClickListener(NewYearPlaqueView view) {
            this.view = view;
        }

        @Override
        public void onClick(View v) {
            view.closeAd();
        }
    }

    static class ShowCloseButtonRunnable implements Runnable {
        private final NewYearPlaqueView view;

        ShowCloseButtonRunnable(NewYearPlaqueView view) {
            this.view = view;
        }

        @Override
        public void run() {
            view.closeView.setVisibility(View.VISIBLE);
        }
    }

    /** As the base download text, with four-character labels split over two lines in style 16. */
    static class DownloadStateListener extends DownloadTextListener {
        private final NewYearPlaqueView view;

        DownloadStateListener(NewYearPlaqueView view, TextView button) {
            super(view, button);
            this.view = view;
        }

        @Override
        protected void setText(CharSequence text) {
            super.setText(view.splitText(String.valueOf(text)));
        }
    }
}
