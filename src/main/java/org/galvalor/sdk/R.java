package org.galvalor.sdk;

public final class R {

    public static final class drawable {
        public static final int direct_bottom = 0x7f020038;
        public static final int direct_top = 0x7f020039;
    }

    public static final class id {
        public static final int ad_banner_cardview = 0x7f0d023d;
        public static final int ad_choice_admob = 0x7f0d0241;
        public static final int ad_choice_big_card = 0x7f0d0115;
        public static final int ad_logo_big_card = 0x7f0d0114;
        public static final int app_name = 0x7f0d0070;
        public static final int athene_choice = 0x7f0d01fa;
        public static final int athene_cta = 0x7f0d01fb;
        public static final int athene_icon = 0x7f0d01fc;
        public static final int athene_layout = 0x7f0d01fd;
        public static final int athene_title = 0x7f0d01fe;
        public static final int banner_big_card = 0x7f0d01ff;
        public static final int bottom_text = 0x7f0d0200;
        public static final int btn_ok = 0x7f0d0201;
        public static final int btn_open = 0x7f0d0202;
        public static final int call_to_action = 0x7f0d0203;
        public static final int call_to_action_big_card = 0x7f0d0204;
        public static final int camera_button = 0x7f0d0205;
        public static final int camera_close = 0x7f0d0206;
        public static final int camera_guide_image = 0x7f0d0207;
        public static final int charging_lock_root_view = 0x7f0d0208;
        public static final int charginglocker_custom = 0x7f0d0209;
        public static final int close_guide = 0x7f0d020a;
        public static final int icon_big_card = 0x7f0d020b;
        public static final int icon_big_card_layout = 0x7f0d020c;
        public static final int imageView_icon = 0x7f0d01cf;
        public static final int image_top = 0x7f0d020d;
        public static final int layout_all = 0x7f0d020e;
        public static final int layout_big_card = 0x7f0d020f;
        public static final int layout_bottom_guide = 0x7f0d0210;
        public static final int layout_top_guide = 0x7f0d0211;
        public static final int msg_guide_layout = 0x7f0d0212;
        public static final int msg_guide_title = 0x7f0d0213;
        public static final int msg_summary_image = 0x7f0d0214;
        public static final int open_locker = 0x7f0d0215;
        public static final int right_btn = 0x7f0d0216;
        public static final int root_view = 0x7f0d003e;
        public static final int summary_big_card = 2131558681;
        public static final int textview_title = 2131558864;
        public static final int title_big_card = 2131558680;
        public static final int top_layout = 2131559490;
    }

    public static final class layout {
        public static final int activity_permission_guide = 0x7f030068;
        public static final int ads_layout_big_card = 0x7f03006e;
        public static final int ads_layout_small_layout = 0x7f03006f;
        public static final int athene_ad_layout = 0x7f030081;
        public static final int camera_guide_layout = 0x7f03008d;
        public static final int charginglocker_ad_banner_card = 0x7f03008f;
        public static final int locker_first_guide_dialog = 0x7f03011d;
        public static final int locker_guide_dialog = 0x7f03011c;
        public static final int msg_guide_layout = 0x7f0300e9;
        public static final int smart_lock_guide_layout = 0x7f0300ff;
    }

    public static final class string {
        public static final int dropzone_permission_bottom_guide_hint = 0x7f06004a;
        public static final int dropzone_permission_top_guide_C_hint = 0x7f060050;
        public static final int dropzone_permission_top_guide_def_hint = 0x7f060059;
        public static final int msg_guide_no_read = 0x7f06005a;
    }

}
