package com.google.extra.platform;

/** 应用参数 (渠道、MM id), 同 {@link com.brilavan.core.kinetic.common.param.Utils} */
public class Utils extends com.brilavan.core.kinetic.common.param.Utils {
}
