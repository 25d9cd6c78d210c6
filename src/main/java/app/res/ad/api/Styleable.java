/*
 * Exposes the CountDownView attribute array and its per-attribute indices from the ad module's R
 * class.
 */
package app.res.ad.api;

import com.brilavan.ad.R;

/** Attributes of CountDownView. */
public final class Styleable {
    /**
     * The array is what obtainStyledAttributes takes; each int below is an index into the
     * resulting TypedArray, not an attribute id itself.
     */
    public static final int[] ApiCountDownView = R.styleable.ApiCountDownView;
    public static final int ApiCountDownView_background_color = R.styleable.ApiCountDownView_background_color;
    public static final int ApiCountDownView_border_width = R.styleable.ApiCountDownView_border_width;
    public static final int ApiCountDownView_border_color = R.styleable.ApiCountDownView_border_color;
    public static final int ApiCountDownView_text = R.styleable.ApiCountDownView_text;
    public static final int ApiCountDownView_text_size = R.styleable.ApiCountDownView_text_size;
    public static final int ApiCountDownView_text_color = R.styleable.ApiCountDownView_text_color;
}
