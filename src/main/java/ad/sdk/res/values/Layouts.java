/*
 * Re-exports five layout ids of the ad module's R class: the reward activity and native reward
 * video layouts, the native bottom view, and two splash view layouts.
 */
package ad.sdk.res.values;

import com.brilavan.ad.R;

/** Layout ids of the native ad views. */
public final class Layouts {
    public static final int reward_activity_layout = R.layout.reward_activity_layout;
    public static final int native_reward_video_layout = R.layout.native_reward_video_layout;
    public static final int native_bottom_view = R.layout.native_bottom_view;
    public static final int native_splash_view = R.layout.native_splash_view;
    public static final int native_splash_view_landscape = R.layout.native_splash_view_landscape;
}
