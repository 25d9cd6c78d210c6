package com.privilia.ads.sdk;

public final class R {
    public static final class attr {
        public static final int ad_height = 2130772060;
        public static final int ad_size = 2130772061;
        public static final int ad_unitId = 2130772058;
        public static final int ad_width = 2130772059;
    }
    public static final class id {
        public static final int banner_size = 2131427385;
        public static final int native_11to4_size = 2131427386;
        public static final int native_16to9_size = 2131427387;
        public static final int native_1to1_size = 2131427388;
        public static final int native_2to1_size = 2131427389;
        public static final int native_3to2_size = 2131427390;
        public static final int native_4to3_size = 2131427391;
        public static final int native_size = 2131427392;
    }
    public static final class anim {
        public static final int translate_in_back = 2130968590;
        public static final int translate_in_go = 2130968591;
        public static final int translate_out_back = 2130968592;
        public static final int translate_out_go = 2130968593;
    }
    public static final class string {
        public static final int app_name = 2131099694;
    }
    public static final class styleable {
        public static final int[] AdView = { 2130772058, 2130772059, 2130772060, 2130772061 };
        public static final int AdView_ad_unitId = 0;
        public static final int AdView_ad_width = 1;
        public static final int AdView_ad_height = 2;
        public static final int AdView_ad_size = 3;
    }
}
