/*
 * Builds a call-to-action button from two stacked children: a ring view drawn first, and a text
 * view with the same size and margins drawn on top of it. Both use rounded GradientDrawables whose
 * colours can be changed after construction. The ring's pulsing is tied to the window: a looping
 * animator is created on each attach and cancelled on detach, so a detached view keeps no running
 * animation.
 */
package com.brilavan.ad.widget;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brilavan.core.common.ui.DipUtils;

/**
 * "抖音" style call-to-action: a rounded button in buttonColor with a ring in ripplesColor that
 * keeps expanding and fading around it while the view is attached.
 */
public class DYButtonView extends FrameLayout {
    private final TextView buttonView;
    private final View ripplesView;
    /**
     * Held as fields so setButtonColor and setRipplesColor can recolour the live backgrounds
     * without rebuilding the views.
     */
    private final GradientDrawable buttonBackground = new GradientDrawable();
    private final GradientDrawable ripplesBackground = new GradientDrawable();
    private ObjectAnimator ripples;

    public DYButtonView(Context context) {
        this(context, null);
    }

    public DYButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 28 dp corners on a button this size give pill-shaped ends; the 6 dp margin leaves room
        // for the ring to grow into.
        int radius = DipUtils.dip2px(context, 28);
        int margin = DipUtils.dip2px(context, 6);
        ripplesBackground.setCornerRadius(radius);
        // Same blue as the button, at half alpha.
        ripplesBackground.setColor(Color.parseColor("#800099FF"));
        buttonBackground.setCornerRadius(radius);
        buttonBackground.setColor(Color.parseColor("#0099FF"));

        ripplesView = new View(context);
        ripplesView.setBackground(ripplesBackground);
        // Same size and margins as the button below, so at scale 1 the ring sits hidden exactly
        // behind it.
        LayoutParams ripplesLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        ripplesLp.setMargins(margin, margin, margin, margin);
        addView(ripplesView, ripplesLp);

        // Added second, so it draws over the ring.
        buttonView = new TextView(context);
        buttonView.setGravity(Gravity.CENTER);
        buttonView.setTextColor(Color.WHITE);
        buttonView.setTextSize(16);
        buttonView.setBackground(buttonBackground);
        LayoutParams buttonLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        buttonLp.setMargins(margin, margin, margin, margin);
        addView(buttonView, buttonLp);
    }

    public TextView getButtonView() {
        return buttonView;
    }

    public void setButtonColor(int color) {
        buttonBackground.setColor(color);
    }

    public void setRipplesColor(int color) {
        ripplesBackground.setColor(color);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Scale runs from the view's centre; for example, a 200 x 48 px ring grows to 230 x 62.4
        // px while fading from opaque to invisible, so the ring spreads more vertically than
        // horizontally.
        ripples = ObjectAnimator.ofPropertyValuesHolder(ripplesView,
                PropertyValuesHolder.ofFloat("scaleX", 1f, 1.15f),
                PropertyValuesHolder.ofFloat("scaleY", 1f, 1.3f),
                PropertyValuesHolder.ofFloat("alpha", 1f, 0f));
        // Loops forever with restart, so each 1200 ms cycle jumps back to the full-opacity small
        // ring.
        ripples.setRepeatCount(ValueAnimator.INFINITE);
        ripples.setDuration(1200);
        ripples.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling and dropping the animator stops the infinite loop once the view leaves the
        // window; the next attach creates a new one.
        if (ripples != null) {
            ripples.cancel();
            ripples = null;
        }
        super.onDetachedFromWindow();
    }
}
