/*
 * Exposes one drawable resource id from the library's R class as a constant.
 */
package com.brilavan.ad.res;

import com.brilavan.ad.R;

public final class AdDrawables {
    public static final int bg_guanggao_vigame = R.drawable.bg_guanggao_vigame;
}
