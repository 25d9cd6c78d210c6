/*
 * Exposes two view ids from the library's R class as constants.
 */
package com.brilavan.ad.res;

import com.brilavan.ad.R;

public final class AdIds {
    public static final int tv_source = R.id.tv_source;
    public static final int img_logo = R.id.img_logo;
}
