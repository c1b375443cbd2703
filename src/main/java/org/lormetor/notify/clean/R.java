package org.lormetor.notify.clean;

public final class R {

    public static final class anim {
        public static final int grow_from_bottom_short = 0x7f04000a;
        public static final int window_fade_out = 0x7f040007;
    }

    public static final class color {
        public static final int clean_alert_yellow = 0x7f090023;
    }

    public static final class drawable {
        public static final int notify_clean_icon_large_icon = 0x7f02004d;
        public static final int notify_clean_notification_small_icon = 0x7f02004e;
        public static final int notify_clean_rocket = 0x7f02004f;
    }

    public static final class id {
        public static final int booster_view = 0x7f0d0224;
        public static final int browser_view = 0x7f0d00df;
        public static final int clean_boost_result_root_view = 0x7f0d0225;
        public static final int clean_notify_icon = 0x7f0d0226;
        public static final int clean_notify_summary = 0x7f0d0227;
        public static final int clean_notify_title = 0x7f0d0228;
        public static final int result_des = 0x7f0d0229;
        public static final int action = 0x7f0d01de;
        public static final int ad_choice = 0x7f0d0139;
        public static final int banner = 0x7f0d0058;
        public static final int content = 0x7f0d0173;
        public static final int icon = 0x7f0d0148;
        public static final int listview = 0x7f0d0143;
        public static final int summary = 0x7f0d0149;
        public static final int title = 0x7f0d005c;
    }

    public static final class layout {
        public static final int activity_notify_clean_flow = 0x7f030064;
        public static final int activity_notify_clean_middle = 0x7f030065;
        public static final int clean_notify_basic_button_notification = 0x7f0300ab;
        public static final int locker_safe_activity_webview = 0x7f0300e7;
        public static final int clean_notify_result_ad = 0x7f0300b0;
        public static final int clean_notify_result_card = 0x7f0300b1;
        public static final int clean_notify_result_content = 0x7f0300b2;
        public static final int clean_notify_result_recommend = 0x7f0300b3;
        public static final int clean_notify_result_single_item = 0x7f0300b4;
    }

    public static final class string {
        public static final int clean_icon_toast_layout_clean_finish_title = 0x7f06000f;
        public static final int clean_icon_toast_layout_clean_no_ram2clean_title = 0x7f060010;
        public static final int notify_scene_booster_summary = 0x7f060285;
        public static final int notify_scene_booster_title = 0x7f060286;
        public static final int notify_scene_clean_summary = 0x7f060287;
        public static final int notify_scene_clean_title = 0x7f060288;
    }

    public static final class styleable {
        public static final int[] RoundRectImageView = {0x7f01007a,0x7f01007b};
        public static final int RoundRectImageView_angleChoice = 1;
        public static final int RoundRectImageView_borderRadius = 0;
    }

}
