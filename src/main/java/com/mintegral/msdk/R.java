package com.mintegral.msdk;

public final class R {
   public R() {
   }

   public static final class xml {
      public static final int mtg_provider_paths = 2131034116;

      public xml() {
      }
   }

   public static final class style {
      public static final int mintegral_reward_theme = 2131231115;
      public static final int mintegral_transparent_theme = 2131231116;

      public style() {
      }
   }

   public static final class string {
      public static final int app_name = 2131099694;
      public static final int mintegral_reward_appdesc = 2131099729;
      public static final int mintegral_reward_apptitle = 2131099730;
      public static final int mintegral_reward_clickable_cta_btntext = 2131099731;
      public static final int mintegral_reward_endcard_ad = 2131099732;
      public static final int mintegral_reward_endcard_vast_notice = 2131099733;
      public static final int mintegral_reward_install = 2131099734;

      public string() {
      }
   }

   public static final class layout {
      public static final int banner_native = 2130903077;
      public static final int loading_alert = 2130903092;
      public static final int mintegral_jscommon_authoritylayout = 2130903093;
      public static final int mintegral_playercommon_player_view = 2130903094;
      public static final int mintegral_reward_activity_video_templete = 2130903095;
      public static final int mintegral_reward_activity_video_templete_transparent = 2130903096;
      public static final int mintegral_reward_clickable_cta = 2130903097;
      public static final int mintegral_reward_endcard_h5 = 2130903098;
      public static final int mintegral_reward_endcard_native_hor = 2130903099;
      public static final int mintegral_reward_endcard_native_land = 2130903100;
      public static final int mintegral_reward_endcard_vast = 2130903101;
      public static final int mintegral_reward_videoview_item = 2130903102;
      public static final int mintegral_video_common_alertview = 2130903103;

      public layout() {
      }
   }

   public static final class id {
      public static final int linescroll = 2131427582;
      public static final int mintegral_banner_iv_icon = 2131427544;
      public static final int mintegral_banner_rl_root = 2131427543;
      public static final int mintegral_banner_tv_app_desc = 2131427547;
      public static final int mintegral_banner_tv_cta = 2131427545;
      public static final int mintegral_banner_tv_title = 2131427546;
      public static final int mintegral_iv_adbanner = 2131427601;
      public static final int mintegral_iv_appicon = 2131427595;
      public static final int mintegral_iv_close = 2131427603;
      public static final int mintegral_iv_hottag = 2131427608;
      public static final int mintegral_iv_icon = 2131427610;
      public static final int mintegral_iv_iconbg = 2131427609;
      public static final int mintegral_iv_vastclose = 2131427619;
      public static final int mintegral_iv_vastok = 2131427620;
      public static final int mintegral_jscommon_checkBox = 2131427585;
      public static final int mintegral_jscommon_okbutton = 2131427583;
      public static final int mintegral_jscommon_webcontent = 2131427584;
      public static final int mintegral_ll_bottomlayout = 2131427615;
      public static final int mintegral_playercommon_ll_loading = 2131427588;
      public static final int mintegral_playercommon_ll_sur_container = 2131427587;
      public static final int mintegral_playercommon_rl_root = 2131427586;
      public static final int mintegral_rl_bodycontainer = 2131427607;
      public static final int mintegral_rl_bottomcontainer = 2131427604;
      public static final int mintegral_rl_content = 2131427616;
      public static final int mintegral_rl_playing_close = 2131427624;
      public static final int mintegral_rl_topcontainer = 2131427600;
      public static final int mintegral_sound_switch = 2131427623;
      public static final int mintegral_sv_starlevel = 2131427612;
      public static final int mintegral_tv_adtag = 2131427602;
      public static final int mintegral_tv_appdesc = 2131427613;
      public static final int mintegral_tv_apptitle = 2131427611;
      public static final int mintegral_tv_cta = 2131427606;
      public static final int mintegral_tv_desc = 2131427596;
      public static final int mintegral_tv_install = 2131427597;
      public static final int mintegral_tv_sound = 2131427622;
      public static final int mintegral_tv_vasttag = 2131427618;
      public static final int mintegral_tv_vasttitle = 2131427617;
      public static final int mintegral_vfpv = 2131427621;
      public static final int mintegral_video_common_alertview_cancel_button = 2131427628;
      public static final int mintegral_video_common_alertview_confirm_button = 2131427627;
      public static final int mintegral_video_common_alertview_contentview = 2131427626;
      public static final int mintegral_video_common_alertview_titleview = 2131427625;
      public static final int mintegral_video_templete_container = 2131427592;
      public static final int mintegral_video_templete_progressbar = 2131427593;
      public static final int mintegral_video_templete_videoview = 2131427591;
      public static final int mintegral_video_templete_webview_parent = 2131427590;
      public static final int mintegral_view_bottomline = 2131427605;
      public static final int mintegral_view_shadow = 2131427614;
      public static final int mintegral_viewgroup_ctaroot = 2131427594;
      public static final int mintegral_windwv_close = 2131427599;
      public static final int mintegral_windwv_content_rl = 2131427598;
      public static final int progressBar = 2131427589;
      public static final int progressBar1 = 2131427581;
      public static final int textView = 2131427486;

      public id() {
      }
   }

   public static final class drawable {
      public static final int mintegral_banner_close = 2130837693;
      public static final int mintegral_cm_backward = 2130837694;
      public static final int mintegral_cm_backward_disabled = 2130837695;
      public static final int mintegral_cm_backward_nor = 2130837696;
      public static final int mintegral_cm_backward_selected = 2130837697;
      public static final int mintegral_cm_end_animation = 2130837698;
      public static final int mintegral_cm_exits = 2130837699;
      public static final int mintegral_cm_exits_nor = 2130837700;
      public static final int mintegral_cm_exits_selected = 2130837701;
      public static final int mintegral_cm_forward = 2130837702;
      public static final int mintegral_cm_forward_disabled = 2130837703;
      public static final int mintegral_cm_forward_nor = 2130837704;
      public static final int mintegral_cm_forward_selected = 2130837705;
      public static final int mintegral_cm_head = 2130837706;
      public static final int mintegral_cm_highlight = 2130837707;
      public static final int mintegral_cm_progress = 2130837708;
      public static final int mintegral_cm_refresh = 2130837709;
      public static final int mintegral_cm_refresh_nor = 2130837710;
      public static final int mintegral_cm_refresh_selected = 2130837711;
      public static final int mintegral_cm_tail = 2130837712;
      public static final int mintegral_reward_activity_ad_end_land_des_rl_hot = 2130837713;
      public static final int mintegral_reward_close = 2130837714;
      public static final int mintegral_reward_end_close_shape_oval = 2130837715;
      public static final int mintegral_reward_end_land_shape = 2130837716;
      public static final int mintegral_reward_end_pager_logo = 2130837717;
      public static final int mintegral_reward_end_shape_oval = 2130837718;
      public static final int mintegral_reward_shape_end_pager = 2130837719;
      public static final int mintegral_reward_shape_progress = 2130837720;
      public static final int mintegral_reward_sound_close = 2130837721;
      public static final int mintegral_reward_sound_open = 2130837722;
      public static final int mintegral_reward_vast_end_close = 2130837723;
      public static final int mintegral_reward_vast_end_ok = 2130837724;
      public static final int mintegral_video_common_alertview_bg = 2130837725;
      public static final int mintegral_video_common_alertview_cancel_bg = 2130837726;
      public static final int mintegral_video_common_alertview_cancel_bg_nor = 2130837727;
      public static final int mintegral_video_common_alertview_cancel_bg_pressed = 2130837728;
      public static final int mintegral_video_common_alertview_confirm_bg = 2130837729;
      public static final int mintegral_video_common_alertview_confirm_bg_nor = 2130837730;
      public static final int mintegral_video_common_alertview_confirm_bg_pressed = 2130837731;
      public static final int mintegral_video_common_full_star = 2130837732;
      public static final int mintegral_video_common_full_while_star = 2130837733;
      public static final int mintegral_video_common_half_star = 2130837734;

      public drawable() {
      }
   }

   public static final class dimen {
      public static final int mintegral_video_common_alertview_bg_padding = 2131165287;
      public static final int mintegral_video_common_alertview_button_height = 2131165288;
      public static final int mintegral_video_common_alertview_button_margintop = 2131165289;
      public static final int mintegral_video_common_alertview_button_radius = 2131165290;
      public static final int mintegral_video_common_alertview_button_textsize = 2131165291;
      public static final int mintegral_video_common_alertview_button_width = 2131165292;
      public static final int mintegral_video_common_alertview_content_margintop = 2131165293;
      public static final int mintegral_video_common_alertview_content_size = 2131165294;
      public static final int mintegral_video_common_alertview_contentview_maxwidth = 2131165295;
      public static final int mintegral_video_common_alertview_contentview_minwidth = 2131165296;
      public static final int mintegral_video_common_alertview_title_size = 2131165297;

      public dimen() {
      }
   }

   public static final class color {
      public static final int mintegral_nativex_cta_txt_nor = 2131361874;
      public static final int mintegral_nativex_cta_txt_pre = 2131361875;
      public static final int mintegral_nativex_land_cta_bg_nor = 2131361876;
      public static final int mintegral_nativex_por_cta_bg_nor = 2131361877;
      public static final int mintegral_nativex_por_cta_bg_pre = 2131361878;
      public static final int mintegral_nativex_sound_bg = 2131361879;
      public static final int mintegral_reward_black = 2131361880;
      public static final int mintegral_reward_cta_bg = 2131361881;
      public static final int mintegral_reward_desc_textcolor = 2131361882;
      public static final int mintegral_reward_endcard_hor_bg = 2131361883;
      public static final int mintegral_reward_endcard_land_bg = 2131361884;
      public static final int mintegral_reward_endcard_line_bg = 2131361885;
      public static final int mintegral_reward_endcard_vast_bg = 2131361886;
      public static final int mintegral_reward_kiloo_background = 2131361887;
      public static final int mintegral_reward_minicard_bg = 2131361888;
      public static final int mintegral_reward_six_black_transparent = 2131361889;
      public static final int mintegral_reward_title_textcolor = 2131361890;
      public static final int mintegral_reward_white = 2131361891;
      public static final int mintegral_video_common_alertview_bg = 2131361892;
      public static final int mintegral_video_common_alertview_cancel_button_bg_default = 2131361893;
      public static final int mintegral_video_common_alertview_cancel_button_bg_pressed = 2131361894;
      public static final int mintegral_video_common_alertview_cancel_button_textcolor = 2131361895;
      public static final int mintegral_video_common_alertview_confirm_button_bg_default = 2131361896;
      public static final int mintegral_video_common_alertview_confirm_button_bg_pressed = 2131361897;
      public static final int mintegral_video_common_alertview_confirm_button_textcolor = 2131361898;
      public static final int mintegral_video_common_alertview_content_textcolor = 2131361899;
      public static final int mintegral_video_common_alertview_title_textcolor = 2131361900;

      public color() {
      }
   }

   public static final class anim {
      public static final int mintegral_reward_activity_open = 2130968586;
      public static final int mintegral_reward_activity_stay = 2130968587;

      public anim() {
      }
   }
}
