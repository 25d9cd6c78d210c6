/*
 * Mirrors the view ids of the ad module's generated R class as public constants, covering the
 * views used by the native, splash, reward and dialog ad layouts.
 */
package ad.sdk.res.values;

import com.brilavan.ad.R;

/** View ids of the native ad views. */
public final class Ids {
    /**
     * Each constant holds the R.id value of the same name, so looking up a view with it finds the
     * same view as the R id would, and a renamed R id breaks the matching line here.
     */
    public static final int ad_container = R.id.ad_container;
    public static final int ad_logo = R.id.ad_logo;
    public static final int app_icon = R.id.app_icon;
    public static final int app_name = R.id.app_name;
    public static final int app_version = R.id.app_version;
    public static final int bottom_layout = R.id.bottom_layout;
    public static final int close_view = R.id.close_view;
    public static final int countDownView = R.id.countDownView;
    public static final int desc_text = R.id.desc_text;
    public static final int dialog_btn = R.id.dialog_btn;
    public static final int dialog_dy_btn = R.id.dialog_dy_btn;
    public static final int dialog_layout = R.id.dialog_layout;
    public static final int fl_mediaViewContainer = R.id.fl_mediaViewContainer;
    public static final int img_big = R.id.img_big;
    public static final int img_close = R.id.img_close;
    public static final int img_icon = R.id.img_icon;
    public static final int logo_view = R.id.logo_view;
    public static final int media_container = R.id.media_container;
    public static final int title_text = R.id.title_text;
    public static final int tv_btn = R.id.tv_btn;
    public static final int tv_desc = R.id.tv_desc;
    public static final int tv_tittle = R.id.tv_tittle;
}
