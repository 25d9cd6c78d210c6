/*
 * Builds a full-screen native interstitial ad. It inflates one of several dialog layouts chosen by
 * the numeric substyle in adParam, fills the title, description and call-to-action text from
 * adData, and puts the ad's image or media view inside a ratio-keeping frame with a blurred
 * backdrop and a logo strip. initView runs the setup in a fixed order: layout choice, view
 * lookups, text, click and close-button wiring, orientation sizing, attaching the dialog, then
 * revealing the close button and starting the entry animation. setImageViewParams or
 * setMediaViewParams then fill the media frame, needsAdResources sizes this view, and
 * addToContainer restarts the animation. substyle, screenOrientation, screenHeight and dialogView
 * are set during initView and read by all of these later steps.
 */
package com.brilavan.ad.nat.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilavan.ad.R;
import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.ad.nat.ViewBinder;
import com.brilavan.ad.nat.base.BaseNativeView;
import com.brilavan.ad.nat.base.IBaseView;
import com.brilavan.ad.widget.DYButtonView;
import com.brilavan.ad.widget.RatioFrameLayout;
import com.brilavan.core.common.img.NewPictureLoader;
import com.brilavan.core.common.ui.DipUtils;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.common.utils.NotchUtil;

import java.util.List;

public class NewNativePlaqueView extends BaseNativeView {
    /**
     * Layout resource picked from substyle by initDialogLayout.
     */
    private int dialogLayoutRes;
    /**
     * Close tap target. setupCloseButton sets its width and height per substyle, and onClick may
     * change them again.
     */
    private View closeView;
    /**
     * Root of the inflated dialog layout; every findViewById in this class searches under it.
     */
    View dialogView;
    View dialogLayout;
    /**
     * Holds the close button. setupCloseButton sets it INVISIBLE, and it becomes VISIBLE once
     * getDelay(adParam) milliseconds have passed.
     */
    FrameLayout closeLayout;
    private RatioFrameLayout mediaLayout;
    /**
     * ActivityInfo landscape or portrait constant, set by setupOrientation from the display's
     * pixel width and height.
     */
    private int screenOrientation;
    /**
     * Counts pre-draw passes in landscape; PreDrawListener unregisters itself once this reaches
     * three.
     */
    int preDrawCount;
    private TextView titleView, descView, button;
    private LinearLayout logoLayout;
    /**
     * Layout variant read from adParam. initDialogLayout rewrites any value it does not handle to
     * 3.
     */
    int substyle;
    /**
     * Display size in pixels from setupOrientation; screenHeight is also the start offset of the
     * substyle 15 slide-in.
     */
    private int screenWidth, screenHeight;
    /**
     * Parsed by needsAdResources from the "y" parameter and used as a top margin in pixels; stays
     * 0 while that parameter is empty.
     */
    private int topOffset; //广告的y值
    /**
     * Set through either setChildViewCloseListener overload and called by CloseClickListener after
     * closeAd.
     */
    ChildViewCloseListener childViewCloseListener;

    public NewNativePlaqueView(Context context, NativeAdData adData) {
        super(context,adData);
    }

    /**
     * 初始化展示布局
     */
    private void initDialogLayout() {
        substyle = adParam.getSubstyle();
        int layout = 0;
        // Several substyles share one layout: 3 and 19 to 23 use dialog3, 9 and 10 use dialog910,
        // 11, 12 and 24 to 26 use dialog1112, and 13 and 14 use dialog1314. Substyles 19 to 23
        // differ only in close-button size, which setupCloseButton sets.
        switch (substyle) {
            case 1:
                layout = R.layout.native_plaque_dialog1;
                break;
            case 2:
                layout = R.layout.native_plaque_dialog2;
                break;
            case 3:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
                layout = R.layout.native_plaque_dialog3;
                break;
            case 4:
                layout = R.layout.native_plaque_dialog4;
                break;
            case 5:
                layout = R.layout.native_plaque_dialog5;
                break;
            case 6:
                layout = R.layout.native_plaque_dialog6;
                break;
            case 7:
                layout = R.layout.native_plaque_dialog7;
                break;
            case 8:
                layout = R.layout.native_plaque_dialog8;
                break;
            case 9:
            case 10:
                layout = R.layout.native_plaque_dialog910;
                break;
            case 11:
            case 12:
            case 24:
            case 25:
            case 26:
                layout = R.layout.native_plaque_dialog1112;
                break;
            case 13:
            case 14:
                layout = R.layout.native_plaque_dialog1314;
                break;
            case 15:
                layout = R.layout.native_plaque_dialog15;
                break;
            // Any other value, such as 0 or 16, falls back to layout 3. It also writes "3" back
            // under "subStyle", so adParam and the substyle field agree for code that reads the
            // style later.
            default:
                layout = R.layout.native_plaque_dialog3;
                adParam.setValue("subStyle", "3");
                substyle = 3;
                break;
        }
        dialogLayoutRes = layout;
        // Inflated with a null parent, so the root's layout attributes are not applied here;
        // initView attaches it with FrameLayout parameters it builds itself.
        dialogView = LayoutInflater.from(getContext()).inflate(dialogLayoutRes, null);
        // The two video plaque positions get no backdrop colour on this view. needsAdResources
        // likewise gives them wrap-content size instead of full screen.
        if (!adParam.getPositionName().equalsIgnoreCase("rewardvideo_plaque") && !adParam.getPositionName().equalsIgnoreCase("plaquevideo_plaque")) {
            setBackgroundColor(Color.parseColor("#80000000"));
        }
    }

    //关闭按钮位置调整
    private void setupCloseButton() {
        int dip;
        // Substyles 19 to 23 shrink the close button to a fixed square: 19 gets 11dp, 20 and 23
        // get 15dp, 21 gets 20dp and 22 gets 10dp. Every other style keeps the size from its
        // layout.
        if (substyle == 19) {
            dip = DipUtils.dip2px(getContext(), 11);
            LogUtil.i("NewNativePlaqueView", "19样式关闭按钮点击范围11dp");
        } else if (substyle == 20 || substyle == 23) {
            dip = DipUtils.dip2px(getContext(), 15);
            LogUtil.i("NewNativePlaqueView", "20和23样式关闭按钮点击范围15dp");
        } else if (substyle == 21) {
            dip = DipUtils.dip2px(getContext(), 20);
            LogUtil.i("NewNativePlaqueView", "关闭按钮点击范围20dp");
        } else if (substyle == 22) {
            dip = DipUtils.dip2px(getContext(), 10);
            LogUtil.i("NewNativePlaqueView", "22样式关闭按钮点击范围10dp");
        } else {
            dip = 0;
            LogUtil.i("NewNativePlaqueView", "关闭按钮点击范围按样式布局大小");
        }
        if (dip > 0) {
            // A missing layout params object, a failed cast or a null platform name throws inside
            // this block. The exception is caught, and any size already applied stays.
            try {
                ViewGroup.LayoutParams layoutParams = closeView.getLayoutParams();
                layoutParams.width = dip;
                layoutParams.height = dip;
                closeView.setLayoutParams(layoutParams);
                String platformName = adParam.getPlatformName().toLowerCase();
                if (!TextUtils.isEmpty(platformName)) {
                    // For this one platform name, the close container's LinearLayout gravity is
                    // set to RIGHT.
                    if ("vivo".equals(platformName)) {
                        if (closeLayout != null) {
                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) closeLayout.getLayoutParams();
                            params.gravity = Gravity.RIGHT;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // INVISIBLE keeps the container's space, so the dialog does not shift when the delayed
        // reveal makes it visible.
        if (closeLayout != null) {
            closeLayout.setVisibility(View.INVISIBLE);
        }
    }

    //点击事件
    private void bindClickListeners() {
        closeView.setOnClickListener(new CloseClickListener(this));
        setDownloadListener(button);
        // Setting a listener makes this view clickable. That is what keeps touches on the area
        // around the dialog from reaching views underneath.
        setOnClickListener(new ViewClickListener(this));
    }

    /**
     * 样式15调整媒体布局上边距及上下布局高度
     */
    private void setDialog15TopLayoutParams(RatioFrameLayout mediaLayout) {
        // Used only for substyle 15 with a media view. It moves the media frame 44dp further down
        // on top of its layout margin. The top section then wraps its content with zero weight,
        // and the bottom section fills the rest.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mediaLayout.getLayoutParams();
        layoutParams.topMargin += DipUtils.dip2px(getContext(), 44);
        mediaLayout.setLayoutParams(layoutParams);
        RelativeLayout topLayout = dialogView.findViewById(R.id.top_layout);
        // top_layout and bottom_layout must sit in a LinearLayout and the media frame in a
        // RelativeLayout, or these casts throw ClassCastException.
        LinearLayout.LayoutParams xTopParams = (LinearLayout.LayoutParams) topLayout.getLayoutParams();
        xTopParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        xTopParams.weight = 0;
        topLayout.setLayoutParams(xTopParams);
        RelativeLayout bottomLayout = dialogView.findViewById(R.id.bottom_layout);
        LinearLayout.LayoutParams xBottomParams = (LinearLayout.LayoutParams) bottomLayout.getLayoutParams();
        xBottomParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
        bottomLayout.setLayoutParams(xBottomParams);
    }

    @Override
    protected String getAdType() {
        return "plaque";
    }


    @Override
    protected void addToContainer(ADContainer adContainer, String adType) {
        super.addToContainer(adContainer, adType);
        // Repeats the reveal from the end of initView: the close container appears after the
        // delay, or at once when the delay is 0 or less. The try catches closeLayout being null
        // when the runnable fires.
        int delay = getDelay(adParam);
        if (delay > 0) {
            // A Handler built without a Looper binds to the calling thread's looper, so this must
            // run on a thread that has one, normally the main thread.
            new android.os.Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        closeLayout.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                    }
                }
            }, delay);
        } else {
            if (closeLayout != null) {
                closeLayout.setVisibility(View.VISIBLE);
            }
        }
        // Stops the animation started in initView, so two animators never drive the same
        // properties at once.
        if (animator != null) {
            animator.cancel();
        }
        if (substyle == 15) {
            //初始化动画
            View mDialogLayout = dialogView.findViewById(R.id.dialog_layout);
            // Replaces the animator built in initView, cancelled above. The dialog slides up from
            // one screen height below to its resting place in 500 ms.
            animator =
                    ObjectAnimator.ofFloat(mDialogLayout, "translationY", screenHeight, 0);
            animator.setDuration(500);
        } else {
            // Other styles pulse the call-to-action button: its scale goes 1 to 0.8 to 1 over 1000
            // ms and repeats until the animator is cancelled.
            AnimatorSet postAnimatorSet = new AnimatorSet();
            ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(button, "scaleX", 1f, 0.8f, 1f);
            ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(button, "scaleY", 1f, 0.8f, 1f);
            scaleXAnimator.setRepeatCount(ValueAnimator.INFINITE);
            scaleYAnimator.setRepeatCount(ValueAnimator.INFINITE);
            postAnimatorSet.setDuration(1000);
            postAnimatorSet.play(scaleXAnimator).with(scaleYAnimator);
            animator = postAnimatorSet;
        }
        animator.start();
    }

    @Override
    protected void initView() {
        // Must run first: it sets substyle and dialogView, which every later lookup and branch in
        // this method uses.
        initDialogLayout(); //初始化样式布局
        // The binder maps the layout's view ids to ad slots. The title, description and
        // call-to-action ids are set again below once those views are known to exist.
        viewBuilder = new ViewBinder.Builder(dialogView)
                .mediaViewId(R.id.fl_mediaViewContainer)
                .adFlagViewId(R.id.logo_view)
                .callToActionId(R.id.dialog_btn)
                .titleId(R.id.title_text) //文字广告需要显示的内容
                .descId(R.id.desc_text);//文字广告需要显示的内容
        titleView = dialogView.findViewById(R.id.title_text);

        closeView = dialogView.findViewById(R.id.close_view);
        closeLayout = dialogView.findViewById(R.id.close_layout);
        mediaLayout = dialogView.findViewById(R.id.fl_mediaViewContainer);

        descView = dialogView.findViewById(R.id.desc_text);
        button = dialogView.findViewById(R.id.dialog_btn);
        // Layouts without a plain dialog_btn use a DYButtonView instead. Its inner TextView
        // becomes the button and gets the dialog_btn id, so the binder and the animations find it
        // the same way.
        if (button == null) { //新的点击按钮
            DYButtonView buttonView = dialogView.findViewById(R.id.dialog_dy_btn);
            button = buttonView.getButtonView();
            button.setId(R.id.dialog_btn); //添加点击ID
            buttonView.setButtonColor(Color.parseColor("#0099FF"));
            buttonView.setRipplesColor(Color.parseColor("#800099FF"));
        }

        // The logo container is built in code with the logo_view id that the binder's adFlagViewId
        // expects. setImageViewParams or setMediaViewParams later add it to the media frame.
        logoLayout = new LinearLayout(getContext());
        logoLayout.setOrientation(LinearLayout.HORIZONTAL);
        logoLayout.setId(R.id.logo_view);

        View titleLayout = dialogView.findViewById(R.id.p_titleveiw);
        dialogLayout = dialogView.findViewById(R.id.dialog_layout);
        // childViews is the list getClickViewList returns. It holds the dialog body, the media
        // frame, the title bar when shown, and the button.
        childViews.add(dialogLayout);
        childViews.add(mediaLayout);
        if (titleLayout != null) {
            // Substyles 10, 12 and 14 hide the title bar and set the dialog body's top margin to
            // 0, so no gap is left where the bar was. The hidden bar is not added to the clickable
            // views.
            if (substyle == 10 || substyle == 12 || substyle == 14) { //隐藏标题栏
                titleLayout.setVisibility(GONE);
                RelativeLayout.LayoutParams titleLayoutParams = (RelativeLayout.LayoutParams) dialogLayout.getLayoutParams();
                titleLayoutParams.topMargin = 0;
                dialogLayout.setLayoutParams(titleLayoutParams);
            } else {
                childViews.add(titleLayout);
            }
        }

        // Only substyle 15 shows an icon, and only when the ad has an icon URL. The bitmap arrives
        // later through IconLoadCallback, which hides the icon again if loading fails.
        if (substyle == 15) {
            String iconUrl = adData.getIconUrl();
            if (!TextUtils.isEmpty(iconUrl)) {
                ImageView icon = dialogView.findViewById(R.id.img_icon);
                icon.setVisibility(VISIBLE);
                viewBuilder.iconImageId(R.id.img_icon);
                NewPictureLoader.getInstance().downPictureBitmap(getContext(), iconUrl, new IconLoadCallback(this, icon));
            }
        }

        // title is never empty after this block: a missing ad title gets a fixed default text, and
        // a missing button text gets another default.
        String desc = "", title = "";
        if (!TextUtils.isEmpty(adData.getDesc())) {
            desc = adData.getDesc();
        }
        if (!TextUtils.isEmpty(adData.getTitle())) {
            title = adData.getTitle();
        } else {
            title = "猜你喜欢";
        }
        String text = "点击查看";
        if (!TextUtils.isEmpty(adData.getButtonText())) {
            text = adData.getButtonText();
        }

        if (titleView != null) {
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
            }
            viewBuilder.titleId(R.id.title_text);
        }

        // Because title is never empty, this branch always runs. Substyles 3 and 6 join title and
        // description with two spaces, so title "A" and description "B" give "A  B". Other styles
        // show the title in the description slot only when the description is empty.
        if (!TextUtils.isEmpty(desc) || !TextUtils.isEmpty(title)) {
            if (substyle == 3 || substyle == 6) { //标题描述一起展示
                desc = title + "  " + desc;
            } else if (TextUtils.isEmpty(desc)) {
                desc = title;
            }
            if (descView != null) {
                descView.setVisibility(VISIBLE);
                descView.setText(desc);
                viewBuilder.descId(R.id.desc_text);
            }
        }

        if (button != null) {
            childViews.add(button);
            button.setText(text);
            viewBuilder.callToActionId(button.getId());
        }

        bindClickListeners();
        //关闭按钮调整点击范围与优化位置
        setupCloseButton();

        // Starts at full width with wrap-content height. In landscape, setupOrientation switches
        // it to wrap-content width and full height before the substyle branch below adjusts it
        // further.
        FrameLayout.LayoutParams dialogParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        setupOrientation(mediaLayout, dialogParams);
        // Substyle 15 fills the height and starts just below the status bar; every other style
        // centers the dialog.
        if (substyle == 15) {
            dialogParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialogParams.topMargin = NotchUtil.getStatusBarHeight(getContext()); //留出状态栏高度
        } else {
            dialogParams.gravity = Gravity.CENTER;

            // In portrait, four listed platform names get a 10dp gap on each side. A null platform
            // name throws, the exception is caught, and no margins are set.
            if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                try {
                    String platformName = adParam.getPlatformName().toLowerCase();
                    if (TextUtils.equals(platformName, "huawei") || TextUtils.equals(platformName, "oppo") || TextUtils.equals(platformName, "vivo") || TextUtils.equals(platformName, "mi")) {
                        dialogParams.leftMargin = DipUtils.dip2px(getContext(), 10);
                        dialogParams.rightMargin = DipUtils.dip2px(getContext(), 10);
                    }
                } catch (Exception e) {
                }
            }
        }
        // Added as this view's only child, which is the condition needsAdResources checks before
        // applying the "y" offset.
        addView(dialogView, dialogParams);

        int delay = getDelay(adParam);
        if (delay > 0) {
            new android.os.Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (closeLayout != null) {
                        closeLayout.setVisibility(View.VISIBLE);
                    }
                }
            }, delay);
        } else {
            if (closeLayout != null) {
                closeLayout.setVisibility(View.VISIBLE);
            }
        }
        if (substyle == 15) {
            //初始化动画
            View mDialogLayout = dialogView.findViewById(R.id.dialog_layout);
            animator =
                    ObjectAnimator.ofFloat(mDialogLayout, "translationY", screenHeight, 0);
            animator.setDuration(500);
        } else {
            // Same button pulse as in addToContainer, which cancels this animator and builds a new
            // one when the view is shown.
            AnimatorSet postAnimatorSet = new AnimatorSet();
            ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(button, "scaleX", 1f, 0.8f, 1f);
            ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(button, "scaleY", 1f, 0.8f, 1f);
            scaleXAnimator.setRepeatCount(ValueAnimator.INFINITE);
            scaleYAnimator.setRepeatCount(ValueAnimator.INFINITE);
            postAnimatorSet.setDuration(1000);
            postAnimatorSet.play(scaleXAnimator).with(scaleYAnimator);
            animator = postAnimatorSet;
        }
        animator.start();
    }

    /**
     * 横竖屏计算比例
     */
    private void setupOrientation(final RatioFrameLayout mediaLayout, final FrameLayout.LayoutParams dialogParams) {
        // Orientation comes from the display's pixel size, not from the activity setting. For
        // example, 2340x1080 counts as landscape, 1080x2340 as portrait, and equal width and
        // height as portrait.
        WindowManager wm = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        if (screenWidth > screenHeight) {
            LogUtil.i("NewNativePlaqueView", "横屏");
            screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            // In landscape the media frame fills the available height, and the frame is told the
            // orientation in either case.
            ViewGroup.LayoutParams param = mediaLayout.getLayoutParams();
            param.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mediaLayout.setLayoutParams(param);
        } else {
            LogUtil.i("NewNativePlaqueView", "竖屏");
            screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
        mediaLayout.setScreenOrientation(screenOrientation);
        // The landscape dialog wraps its width and fills the height. Substyles 2 and 5 also let
        // their second panel wrap its width when the layout has one.
        if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            dialogParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialogParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            LogUtil.i("NewNativePlaqueView", "mediaLayout.getViewTreeObserver");
            // Reset before the listener is registered, so it gets its full three passes.
            preDrawCount = 0;
            if (substyle == 2 || substyle == 5) {
                View secondDialogLayout = dialogView.findViewById(R.id.dialog_layout_2);
                if (secondDialogLayout != null) {
                    ViewGroup.LayoutParams secondDialogParams = secondDialogLayout.getLayoutParams();
                    secondDialogParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    secondDialogLayout.setLayoutParams(secondDialogParams);
                }
            }
            // The dialog body's width is only known after measuring. PreDrawListener copies the
            // media frame's measured width onto it during the next pre-draw passes.
            mediaLayout.getViewTreeObserver().addOnPreDrawListener(new PreDrawListener(this, mediaLayout));
        }
    }

    @Override
    protected boolean needsAdResources() {
        // An empty "y" value leaves topOffset unchanged. Otherwise the string is parsed as a
        // decimal integer with Integer.parseInt.
        String topMarginValue = adParam.getValue("y");
        if (!TextUtils.isEmpty(topMarginValue)) {
            topOffset = Integer.parseInt(topMarginValue);
        }
        //插屏视频
        FrameLayout.LayoutParams layoutParams;
        // For regular positions this view covers the whole screen; the two video plaque positions
        // only wrap the dialog. Both cases are centered in the parent.
        if (!adParam.getPositionName().equalsIgnoreCase("rewardvideo_plaque") && !adParam.getPositionName().equalsIgnoreCase("plaquevideo_plaque")) {
            layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        } else {
            layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        }
        layoutParams.gravity = Gravity.CENTER;
        // When the offset is positive and the dialog is the only child, the dialog is centered
        // horizontally that many pixels from the top instead of centered. For example, "y" = "200"
        // puts its top edge 200 px down.
        if (getChildCount() == 1 && topOffset > 0) {
            View childAt = getChildAt(0);
            FrameLayout.LayoutParams childLayoutParam = (FrameLayout.LayoutParams) childAt.getLayoutParams();
            childLayoutParam.gravity = Gravity.CENTER_HORIZONTAL;
            childLayoutParam.topMargin = topOffset;
        }
        setLayoutParams(layoutParams);
        // Always reports true, whatever the parameters were.
        return true;
    }

    @Override
    protected void setImageViewParams(Bitmap bitmap) {
        ImageView imgBig = new ImageView(getContext());
        imgBig.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imgBig.setImageBitmap(bitmap);
        imgBig.setId(R.id.img_big);
        int bigImgWidth = bitmap.getWidth();
        int bigImgHeight = bitmap.getHeight();
        //宽高相同且尺寸较小时按原图大小显示
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        frameLayoutParams.gravity = Gravity.CENTER;
        // Only a square image smaller than 150 px keeps its own pixel size. A 100x100 bitmap is
        // shown at 100x100, while 100x200 or 200x200 fill the frame.
        if ((bigImgWidth == bigImgHeight) && (bigImgWidth < 150 || bigImgHeight < 150)) {
            frameLayoutParams.width = bigImgWidth;
            frameLayoutParams.height = bigImgHeight;
        }

        switch (substyle) {
            case 15:
                int paddingTB = DipUtils.dip2px(getContext(), 4);
                int paddingLR = DipUtils.dip2px(getContext(), 2);
                imgBig.setPadding(paddingLR, paddingTB, paddingLR, paddingTB);
                imgBig.setBackgroundResource(R.drawable.plaque_media_bg15);
                break;
            // Substyles 9 to 14, 16 and 17 keep the frame ratio from their layout.
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 16:
            case 17:
                break;
            default:
                // Float division of the bitmap's sides: 1280x720 gives about 1.78. A width of 0
                // gives 0, and the frame then uses 1.6.
                float ratio = (float) bigImgWidth / bigImgHeight;
                // 比例为0时使用默认比例
                if (ratio == 0.0) {
                    mediaLayout.setRatio(1.6f);
                } else {
                    mediaLayout.setRatio(ratio);
                }
                break;
        }
        LogUtil.i("NewNativePlaqueView", "substyle=" + substyle + " -- Ratio=" + mediaLayout.getRatio());
        if (substyle != 15) { //样式15不加背景图
            // The RGB_565 copy drops alpha and is mutable. It is stored on adData, which is where
            // setMediaViewParams reads its backdrop bitmap from.
            Bitmap bigBitmap = bitmap.copy(Bitmap.Config.RGB_565, true);
            adData.setBigBitmap(bigBitmap);
            setMediaBackground(mediaLayout, bigBitmap); //背景图
        }
        // Added after setMediaBackground's layers, so the image draws above the blurred backdrop.
        // The logo is added last, on top at the bottom-right corner.
        mediaLayout.addView(imgBig, frameLayoutParams);
        FrameLayout.LayoutParams logoParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        logoParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        mediaLayout.addView(logoLayout, logoParams);
        setGGLogo(logoLayout); //塞入logo
    }

    @Override
    protected void setMediaViewParams(View mediaView) {
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        frameLayoutParams.gravity = Gravity.CENTER;
        // A media view always gets the fixed ratio 1.6, whatever its content.
        mediaLayout.setRatio(1.6f);
        LogUtil.i("NewNativePlaqueView", "createView has mediaView, ratio=" + 1.6f);
        // Uses the bitmap setImageViewParams stored on adData. When none is stored,
        // setMediaBackground falls back to loading the image URL.
        setMediaBackground(mediaLayout, adData.getBigBitmap());
        mediaLayout.addView(mediaView, frameLayoutParams);
        FrameLayout.LayoutParams logoParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        logoParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        mediaLayout.addView(logoLayout, logoParams);
        setGGLogo(logoLayout);//塞入logo
        // Substyle 15 also moves the media frame down and resizes the top and bottom sections.
        if (substyle == 15) {
            setDialog15TopLayoutParams(mediaLayout);
        }
    }


    private void setMediaBackground(RatioFrameLayout mediaLayout, Bitmap bitmap) {
        // Each backdrop is two full-size layers added before the ad content: the ad image from
        // createBackgroundImage, with a stretched blur drawable over it.
        if (bitmap != null) {

            float imgWidth = bitmap.getWidth();
            float imgHeight = bitmap.getHeight();

            if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) { //竖屏
                // Portrait substyles 9 to 17 always get both layers, and the frame ratio is left
                // unchanged.
                switch (substyle) {
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                        FrameLayout.LayoutParams bgFrameLayoutParams = new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                        mediaLayout.addView(createBackgroundImage(getContext(), bitmap), bgFrameLayoutParams);
                        ImageView blurImageView = new ImageView(getContext());
                        blurImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        blurImageView.setImageResource(R.drawable.blur);
                        FrameLayout.LayoutParams blurFrameLayout = new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                        mediaLayout.addView(blurImageView, blurFrameLayout);
                        break;
                    default:
                        float ratio = imgWidth / imgHeight;
                        // Default portrait styles get a backdrop only when the image is narrower
                        // than 5:3 or either side is under 150 px. In that case the frame ratio is
                        // forced to 5/3 (about 1.667) and the image is center-cropped. An 800x800
                        // image (ratio 1.0) gets one; a 1280x720 image (1.78, both sides at least
                        // 150) gets none and keeps its ratio.
                        if (ratio < 5.0f / 3.0f || imgWidth < 150 || imgHeight < 150) {
                            ratio = 5.0f / 3.0f;
                            LogUtil.i("NewNativePlaqueView", "screenOrientation is SCREEN_ORIENTATION_PORTRAIT, ratio=" + ratio);
                            mediaLayout.setRatio(ratio);
                            ImageView image = createBackgroundImage(getContext(), bitmap);
                            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            FrameLayout.LayoutParams bgFrameLayout1 = new FrameLayout.LayoutParams(
                                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                            mediaLayout.addView(image, bgFrameLayout1);
                            ImageView blurImageView1 = new ImageView(getContext());
                            blurImageView1.setScaleType(ImageView.ScaleType.FIT_XY);
                            blurImageView1.setImageResource(R.drawable.blur);
                            FrameLayout.LayoutParams blurFrameLayout1 = new FrameLayout.LayoutParams(
                                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                            mediaLayout.addView(blurImageView1, blurFrameLayout1);
                        }
                        break;
                }
            } else {
                // In landscape both layers are always added, whatever the image size.
                FrameLayout.LayoutParams bgFrameLayoutParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                mediaLayout.addView(createBackgroundImage(getContext(), bitmap), bgFrameLayoutParams);
                ImageView blurImageView = new ImageView(getContext());
                blurImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                blurImageView.setImageResource(R.drawable.blur);
                FrameLayout.LayoutParams blurFrameLayout = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                mediaLayout.addView(blurImageView, blurFrameLayout);
            }
        } else {
            // With no bitmap, an empty background image and the blur layer are added now, and
            // ImageLoadCallback fills bgImg once loadImage finishes. Without a URL, the frame gets
            // a flat background colour instead.
            String imageUrl = getImageUrl();
            if (!TextUtils.isEmpty(imageUrl)) {
                ImageView bgImg = createBackgroundImage(getContext(), null);
                FrameLayout.LayoutParams bgFrameLayoutParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                mediaLayout.addView(bgImg, bgFrameLayoutParams);
                ImageView blurImageView = new ImageView(getContext());
                blurImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                blurImageView.setImageResource(R.drawable.blur);
                FrameLayout.LayoutParams blurFrameLayout = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                mediaLayout.addView(blurImageView, blurFrameLayout);
                loadImage(imageUrl, new ImageLoadCallback(NewNativePlaqueView.this, mediaLayout, bgImg));
            } else {
                mediaLayout.setBackgroundColor(Color.parseColor("#80000000"));
            }
        }
        LogUtil.i("NewNativePlaqueView", "setMediaBG end");
    }


    @Override
    public void closeAd() {
        super.closeAd();
    }

    @Override
    public void closeAd(int closeType) {
        super.closeAd(closeType);
    }

    /**
     * 获取广告布局对应的布局试图组件
     */
    public ViewBinder.Builder getBuilder() {
        // Returns the binder that initView made. If none exists, it builds the same default binder
        // over dialogView, so callers see the same view ids either way.
        if (viewBuilder != null) {
            return viewBuilder;
        } else {
            viewBuilder = new ViewBinder.Builder(dialogView)
                    .mediaViewId(R.id.fl_mediaViewContainer)
                    .adFlagViewId(R.id.logo_view)
                    .callToActionId(R.id.dialog_btn)
                    .titleId(R.id.title_text) //文字广告需要显示的内容
                    .descId(R.id.desc_text);//文字广告需要显示的内容
            return viewBuilder;
        }
    }

    /**
     * 获取样式按钮元素组件，有必要时可改变按钮文字
     */
    public TextView getButtonView() {
        return button;
    }

    /**
     * Returns the childViews list itself rather than a copy, so a caller's changes affect it.
     */
    public List<View> getClickViewList() {
        return childViews;
    }

    /**
     * 设置关闭回调监听
     */
    public void setChildViewCloseListener(ChildViewCloseListener listener) {
        childViewCloseListener = listener;
    }

    /**
     * CloseClickListener ignores the int this returns.
     */
    public interface ChildViewCloseListener {
        public int close(ADParam model);
    }

    /**
     * 获取媒体资源布局
     */
    public RatioFrameLayout getMediaLayout() {
        return mediaLayout;
    }

    @Override
    public void onClick() {
        super.onClick();
        try {
            // After a tap, substyles 19, 20 and 21 grow the close button back to 25dp; 22 and 23
            // keep their reduced size. Exceptions from missing layout params are swallowed.
            if (substyle == 19 || substyle == 20 || substyle == 21) {
                int dip = DipUtils.dip2px(getContext(), 25);
                ViewGroup.LayoutParams layoutParams = closeView.getLayoutParams();
                layoutParams.width = dip;
                layoutParams.height = dip;
                closeView.setLayoutParams(layoutParams);
                LogUtil.i("NewNativePlaqueView", "关闭按钮点击范围还原25dp");
            }
        } catch (Exception e) {
        }
    }

    /**
     * Lets a container (NewMoreNativePlaqueView) hear when this plaque is closed by its own close
     * button.
     */
    public void setChildViewCloseListener(final IBaseView.ChildViewListener listener) {
        // Adapts the container listener: each close reports onClose(true) and returns 0. Java
        // picks this overload by the argument's declared type.
        setChildViewCloseListener(new ChildViewCloseListener() {
            @Override
            public int close(ADParam model) {
                listener.onClose(true);
                return 0;
            }
        });
    }

    /** Drops the views and the bitmap with no callbacks, after the full close has run. */
    public void onDestroy() {
        closeAd(0);
    }

    static class CloseClickListener implements OnClickListener {
        private final NewNativePlaqueView view;

        CloseClickListener(NewNativePlaqueView view) {
            this.view = view;
        }

        @Override
        public void onClick(View v) {
            // The listener and adParam are read before closeAd runs, so the callback gets the
            // values held at tap time, even if closing changes the fields.
            ChildViewCloseListener listener = view.childViewCloseListener;
            ADParam param = view.adParam;
            view.closeAd();
            if (listener != null) {
                listener.close(param);
            }
        }
    }

    /** Taps on the backdrop stop here. */
    static class ViewClickListener implements OnClickListener {
        ViewClickListener(NewNativePlaqueView view) {
        }

        @Override
        public void onClick(View v) {
        }
    }

    /** In landscape the dialog takes the width the media area measured, for a few passes. */
    static class PreDrawListener implements ViewTreeObserver.OnPreDrawListener {
        private final NewNativePlaqueView view;
        private final RatioFrameLayout mediaLayout;

        PreDrawListener(NewNativePlaqueView view, RatioFrameLayout mediaLayout) {
            this.view = view;
            this.mediaLayout = mediaLayout;
        }

        @Override
        public boolean onPreDraw() {
            // The measured width is 0 before the first layout pass, so nothing changes until the
            // frame has a size. A width that already matches is skipped, which avoids another
            // layout request.
            int width = mediaLayout.getMeasuredWidth();
            if (view.dialogLayout != null && width > 0 && view.dialogLayout.getLayoutParams().width != width) {
                ViewGroup.LayoutParams lp = view.dialogLayout.getLayoutParams();
                lp.width = width;
                view.dialogLayout.setLayoutParams(lp);
            }
            // The listener removes itself after the third pass, so later size changes are not
            // copied. Returning true lets each frame draw.
            if (++view.preDrawCount >= 3) {
                mediaLayout.getViewTreeObserver().removeOnPreDrawListener(this);
            }
            return true;
        }
    }

    static class IconLoadCallback implements NewPictureLoader.PictureBitmapListener {
        private final ImageView icon;

        IconLoadCallback(NewNativePlaqueView view, ImageView icon) {
            this.icon = icon;
        }

        @Override
        public void onSuccess(Bitmap bitmap) {
            // Runs when the icon download succeeds and shows the loaded bitmap.
            icon.setImageBitmap(bitmap);
        }

        @Override
        public void onFail(String msg) {
            // GONE also frees the icon's space in the layout, not just its pixels.
            icon.setVisibility(GONE);
        }
    }

    /**
     * All behaviour comes from BackgroundImageCallback; this subclass only passes the view, frame
     * and image through.
     */
    static class ImageLoadCallback extends BackgroundImageCallback {
        ImageLoadCallback(NewNativePlaqueView view, RatioFrameLayout container, ImageView image) {
            super(view, container, image);
        }
    }
}
