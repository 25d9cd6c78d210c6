package com.draraLia.API;

public final class R {
    public R() {
    }

    public static final class xml {
        public static final int vigame_file_path = 2131034122;

        public xml() {
        }
    }

    public static final class style {
        public static final int Dialog_Translucent_NoTitle = 2131230948;

        public style() {
        }
    }

    public static final class layout {
        public static final int vigame_video_layout = 2130903168;

        public layout() {
        }
    }

    public static final class id {
        public static final int tvProgress = 2131427793;
        public static final int vigame_bottom_layout = 2131427792;
        public static final int vigame_circle_progress = 2131427790;
        public static final int vigame_img_back = 2131427786;
        public static final int vigame_img_close_voice = 2131427791;
        public static final int vigame_tv_close = 2131427787;
        public static final int vigame_video_play_layout = 2131427788;
        public static final int vigame_video_player = 2131427789;
        public static final int vigame_video_root_layout = 2131427783;
        public static final int vigame_web_layout = 2131427784;
        public static final int vigame_webview = 2131427785;

        public id() {
        }
    }

    public static final class drawable {
        public static final int vigame_video_back = 2130837861;
        public static final int vigame_video_close = 2130837862;
        public static final int vigame_volume_off = 2130837863;
        public static final int vigame_volume_off_pre = 2130837864;
        public static final int vigame_volume_on = 2130837865;
        public static final int vigame_volume_on_pre = 2130837866;

        public drawable() {
        }
    }

    public static final class color {
        public static final int about_gray = 2131361797;
        public static final int black = 2131361818;
        public static final int translucent = 2131361948;
        public static final int transparent = 2131361949;

        public color() {
        }
    }
}
