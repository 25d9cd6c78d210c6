/*
 * Passes one ADParam from VideoTestAd to VideoTestActvity through a static field.
 */
package com.brilavan.ad.adtest;

import com.brilavan.ad.common.ADParam;

public class VideoParam {
	static ADParam adParam;

	public static ADParam getADParam() {
		return adParam;
	}

	public static void setADParam(ADParam param) {
		adParam = param;
	}
}
