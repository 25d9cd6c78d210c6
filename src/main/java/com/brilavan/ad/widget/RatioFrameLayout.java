package com.brilavan.ad.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * FrameLayout that keeps width / height at a ratio (default 1.6). In portrait (1) the width is
 * given and the height follows, e.g. 320 px wide gives 200 px high; in landscape (0) the height is
 * given and the width follows. A ratio of 0 or less measures like a plain FrameLayout.
 */
public class RatioFrameLayout extends FrameLayout {
    private float ratio = 1.6f;
    private int screenOrientation = 1;

    public RatioFrameLayout(Context context) {
        this(context, null);
    }

    public RatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    public float getRatio() {
        return ratio;
    }

    public void setScreenOrientation(int screenOrientation) {
        this.screenOrientation = screenOrientation;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratio > 0) {
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            boolean widthExact = widthMode == MeasureSpec.EXACTLY;
            boolean heightExact = heightMode == MeasureSpec.EXACTLY;
            // 横屏按高算宽, 竖屏按宽算高; 只有一边是确定值时按那一边算
            boolean byHeight = screenOrientation == 0
                    ? heightExact || (!widthExact && heightMode == MeasureSpec.AT_MOST)
                    : !widthExact && heightExact;
            if (byHeight) {
                int width = (int) (MeasureSpec.getSize(heightMeasureSpec) * ratio);
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.EXACTLY);
            } else if (widthMode != MeasureSpec.UNSPECIFIED) {
                int height = (int) (MeasureSpec.getSize(widthMeasureSpec) / ratio);
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY);
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
