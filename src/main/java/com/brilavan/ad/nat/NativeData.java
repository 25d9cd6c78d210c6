/*
 * Base type for native ad data, exposing the ad parameters and logo; NativeAdData extends it.
 */
package com.brilavan.ad.nat;

import android.graphics.Bitmap;

import com.brilavan.ad.common.ADParam;

/**
 * 原生广告数据
 */
public abstract class NativeData {
    public abstract ADParam getADParam();

    public abstract Bitmap getAdLogo();
}
