package ad.sdk.res.values;

import com.brilavan.ad.R;

/** Drawable ids of the native ad views. */
public final class Drawables {
    public static final int blur = R.drawable.blur;
    public static final int native_close = R.drawable.native_close;
    public static final int native_msg_gif_border = R.drawable.native_msg_gif_border;
}
