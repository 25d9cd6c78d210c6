/*
 * Shows two native ads from one position as a single modal dialog. The constructor fetches the
 * first two ADParams for the position, wraps each ad's data in a NewNativePlaqueView and inflates
 * the shared dialog layout. showAd then registers both children, stacks them into that layout,
 * attaches the whole view to the container and starts a pulsing animation on each child's button.
 * A shared counter, showCount, starts at two and drops on each child's close callback; when it
 * reaches zero, or the close button is tapped, closeAd tears down both children and removes this
 * view.
 */
package com.brilavan.ad.nat.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.ad.nat.R;
import com.brilavan.ad.nat.base.IBaseView;
import com.brilavan.ad.nat.base.OnCloseListener;
import com.brilavan.core.common.ui.UIConmentUtil;
import com.brilavan.core.common.utils.HandlerUtil;
import com.brilavan.core.common.utils.LogUtil;

import java.util.List;

public class NewMoreNativePlaqueView extends FrameLayout implements IBaseView {
    private Context context;
    private NewMoreNativePlaqueView thisView;
    private LinearLayout dialogLayout;
    private LinearLayout contentLayout;
    private NativeAdData firstAdData;
    private NativeAdData secondAdData;
    private View dialogView;

    List<ADParam> adParams;

    private ImageView closeView;

    /**
     * Number of child ads still open; set to 2 in showAd and decremented by each child's close
     * callback.
     */
    int showCount = 0;

    NewNativePlaqueView firstPlaqueView, secondPlaqueView;

    int firstEcpm = 0, secondEcpm = 0;

    /**
     * Pulse animators for the first and second child's button; both are created together in
     * showAd, so closeAd checks only the first for null before cancelling both.
     */
    private AnimatorSet animatorSet1, animatorSet2;

    public NewMoreNativePlaqueView(Context context, String posId) {
        super(context);
        this.context = context;
        // The position must yield at least two ADParams, because indexes 0 and 1 are read without
        // a size check and a shorter list throws here.
        adParams = SDKManager.getInstance().getAdParams(posId);
        firstAdData = (NativeAdData) SDKManager.getInstance().getNativeData(adParams.get(0));
        firstEcpm = adParams.get(0).getEcpm();
        secondEcpm = adParams.get(1).getEcpm();
        secondAdData = (NativeAdData) SDKManager.getInstance().getNativeData(adParams.get(1));

        // Sub-styles are written onto each ad's param before its NewNativePlaqueView is created,
        // giving the two stacked children the styles "10" and "12".
        firstAdData.getAdParam().setValue("subStyle", "10");
        secondAdData.getAdParam().setValue("subStyle", "12");

        firstPlaqueView = new NewNativePlaqueView(context, firstAdData);
        secondPlaqueView = new NewNativePlaqueView(context, secondAdData);

        dialogView = LayoutInflater.from(getContext()).inflate(R.layout.native_plaque_dialog27, null);
        contentLayout = dialogView.findViewById(R.id.li_layout);
        dialogLayout = dialogView.findViewById(R.id.dialog_layout);


        // Children are fully transparent, so the dimmed backdrop of this view (black with alpha
        // 0x80, about half opacity) shows between them.
        firstPlaqueView.setBackgroundColor(Color.parseColor("#00000000"));
        secondPlaqueView.setBackgroundColor(Color.parseColor("#00000000"));
        this.setBackgroundColor(Color.parseColor("#80000000"));
        closeView = dialogView.findViewById(R.id.dialog_close);
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NewMoreNativePlaqueView.this.closeAd();
            }
        });
        // An empty listener makes the content area consume taps, so they do not fall through to
        // the listener on this view.
        contentLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // The close button stays hidden for the delay taken from the first ad's params; with a
        // delay of 0 it is shown at once.
        closeView.setVisibility(View.INVISIBLE);
        int delay = getDelayTime(adParams.get(0));
        if (delay > 0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (closeView != null) {
                        closeView.setVisibility(View.VISIBLE);
                    }
                }
            }, delay);
        } else {
            if (closeView != null) {
                closeView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Chooses media aspect ratios from screen height and inserts both children into the dialog
     * layout; called from showAd after the children are registered. Screen heights up to 1900 px
     * give both media layouts ratio 3, while taller screens keep whatever ratio the children
     * already have.
     */
    private void layoutViews() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        Log.d("ScreenSize", "Width: " + screenWidth + " Height: " + screenHeight);

        if (screenHeight > 1356 && screenHeight <= 1900) {
            firstPlaqueView.getMediaLayout().setRatio(3f);
            secondPlaqueView.getMediaLayout().setRatio(3f);
        } else if (screenHeight <= 1356) {
            firstPlaqueView.getMediaLayout().setRatio(3f);
            secondPlaqueView.getMediaLayout().setRatio(3f);
        }

        dialogLayout.addView(firstPlaqueView);
        // Index 1 places the second child directly after the first.
        dialogLayout.addView(secondPlaqueView, 1);

        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // The inflated dialog is only attached here, not in the constructor, so nothing is visible
        // until showAd runs.
        addView(dialogView);

        // One-shot pre-draw listeners: each removes itself on its first call, logs the measured
        // size once, and returns true so the frame still draws.
        firstPlaqueView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                firstPlaqueView.getViewTreeObserver().removeOnPreDrawListener(this);
                // 此时获取 NativePlaqueView 的大小
                int width = firstPlaqueView.getWidth();
                int height = firstPlaqueView.getHeight();

                Log.d("TestAct", "NativePlaqueView Width: " + width + ", Height: " + height);
                return true;
            }
        });

        secondPlaqueView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                secondPlaqueView.getViewTreeObserver().removeOnPreDrawListener(this);
                // 此时获取 NativePlaqueView 的大小
                int width = secondPlaqueView.getWidth();
                int height = secondPlaqueView.getHeight();

                Log.d("TestAct", "NativePlaqueView22 Width: " + width + ", Height: " + height);
                return true;
            }
        });
    }

    /**
     * Reads xdelay in milliseconds; a negative value becomes 1000, while 0 or a positive value
     * passes through unchanged, e.g. -1 gives 1000 and 0 shows the close button immediately.
     */
    protected int getDelayTime(ADParam adParam) {
        int delay = adParam.getIntValue("xdelay");
        if (delay < 0) {
            delay = 1000;
        }
        return delay;
    }

    /**
     * Cancels the pulses, closes each child (or, if a child is null, marks its param opened and
     * closed directly), removes this view at once and destroys the children 500 ms later. Reached
     * from the close button or from the last child close callback.
     */
    @Override
    public void closeAd() {
        LogUtil.i("NewMoreNativePlaqueView", "closeAd()" + (firstPlaqueView != null) + (secondPlaqueView != null));
        if (animatorSet1 != null) {
            animatorSet1.cancel();
            animatorSet2.cancel();
        }
        if (firstPlaqueView != null) {
            firstPlaqueView.closeAd();
        } else {
            adParams.get(0).openSuccess();
            adParams.get(0).setStatusClosed();
        }

        if (secondPlaqueView != null) {
            secondPlaqueView.closeAd();
        } else {
            adParams.get(1).openSuccess();
            adParams.get(1).setStatusClosed();
        }

        // Destroying the children is deferred 500 ms, so it runs after this view has already been
        // emptied and detached below.
        HandlerUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (secondPlaqueView != null) {
                    secondPlaqueView.onDestroy();
                }
                if (firstPlaqueView != null) {
                    firstPlaqueView.onDestroy();
                }
            }
        }, 500);

        this.removeAllViews();
        UIConmentUtil.removeView(NewMoreNativePlaqueView.this);
    }

    /**
     * Case-insensitive check that a platform string is one of three fixed names; a null platform
     * throws.
     */
    public boolean isAdPlatform(String platform) {
        return platform.equalsIgnoreCase("gdt") ||
                platform.equalsIgnoreCase("headline") ||
                platform.equalsIgnoreCase("kuaishou");
    }

    /**
     * True only when both platform strings pass isAdPlatform.
     */
    public boolean isMatch(String firstPlatform, String secondPlatform) {
        return isAdPlatform(firstPlatform) && isAdPlatform(secondPlatform);
    }

    /**
     * Doubles the close button's size on both axes when a click is reported.
     */
    @Override
    public void onClick() {
        LogUtil.i("NewMoreNativePlaqueView", "onClick()---");
        closeView.setScaleX(2);
        closeView.setScaleY(2);
    }

    @Override
    public void setOnCloseListener(OnCloseListener listener) {
    }

    /**
     * Registers each child with its built view binder and marks both params opening before the
     * layout is built and the view is added to the container under the "plaque" type.
     */
    @Override
    public void showAd(ADContainer container) {
        thisView = this;
        firstPlaqueView.registerView(firstPlaqueView.getBuilder().build());
        secondPlaqueView.registerView(secondPlaqueView.getBuilder().build());
        adParams.get(0).setStatusOpening();
        adParams.get(1).setStatusOpening();
        layoutViews();
        container.addADView(thisView, "plaque");
        // Each button pulses from scale 0.8 down to 0.6 and back over 1000 ms, repeating until
        // closeAd cancels the set; X and Y run together so the button keeps its shape.
        animatorSet1 = new AnimatorSet();
        ObjectAnimator animX = ObjectAnimator.ofFloat(firstPlaqueView.getButtonView(), "scaleX", 0.8f, 0.6f, 0.8f);
        ObjectAnimator animY = ObjectAnimator.ofFloat(firstPlaqueView.getButtonView(), "scaleY", 0.8f, 0.6f, 0.8f);
        animX.setRepeatCount(ValueAnimator.INFINITE);
        animY.setRepeatCount(ValueAnimator.INFINITE);
        animatorSet1.setDuration(1000);
        animatorSet1.play(animX).with(animY);
        animatorSet1.start();

        animatorSet2 = new AnimatorSet();
        ObjectAnimator animX2 = ObjectAnimator.ofFloat(secondPlaqueView.getButtonView(), "scaleX", 0.8f, 0.6f, 0.8f);
        ObjectAnimator animY2 = ObjectAnimator.ofFloat(secondPlaqueView.getButtonView(), "scaleY", 0.8f, 0.6f, 0.8f);
        animX2.setRepeatCount(ValueAnimator.INFINITE);
        animY2.setRepeatCount(ValueAnimator.INFINITE);
        animatorSet2.setDuration(1000);
        animatorSet2.play(animX2).with(animY2);
        animatorSet2.start();

        // Both child listeners share this counter: the first child close leaves 1, the second
        // leaves 0 and triggers closeAd for the whole dialog.
        showCount = 2;
        firstPlaqueView.setChildViewCloseListener(new IBaseView.ChildViewListener() {
            @Override
            public void onClose(boolean status) {
                showCount = showCount - 1;
                LogUtil.i("NewMoreNativePlaqueView", "firstPlaqueView onClose() showCount" + showCount);
                if (showCount <= 0) {
                    NewMoreNativePlaqueView.this.closeAd();
                }
            }
        });
        secondPlaqueView.setChildViewCloseListener(new IBaseView.ChildViewListener() {
            @Override
            public void onClose(boolean status) {
                showCount = showCount - 1;
                LogUtil.i("NewMoreNativePlaqueView", "secondPlaqueView onClose() showCount" + showCount);
                if (showCount <= 0) {
                    NewMoreNativePlaqueView.this.closeAd();
                }
            }
        });

    }
}
