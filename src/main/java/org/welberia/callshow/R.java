package org.welberia.callshow;

public final class R {

    public static final class color {
        public static final int call_show_image_tine = 0x7f090024;
    }

    public static final class drawable {
        public static final int call_show_contacts = 2130837775;
        public static final int call_show_def = 2130837776;
        public static final int call_show_add_contacts = 2130837771;
    }

    public static final class id {
        public static final int banner_container = 0x7f0d022a;
        public static final int call_show_ad_banner = 0x7f0d022b;
        public static final int call_show_ad_bottom = 0x7f0d022c;
        public static final int call_show_ad_button = 0x7f0d022d;
        public static final int call_show_ad_choice = 0x7f0d022e;
        public static final int call_show_ad_content = 0x7f0d022f;
        public static final int call_show_ad_root = 0x7f0d0230;
        public static final int call_show_ad_title = 0x7f0d0231;
        public static final int call_show_ad_top = 0x7f0d0232;
        public static final int call_show_app = 0x7f0d0234;
        public static final int call_show_callback = 0x7f0d0235;
        public static final int call_show_icon = 0x7f0d0236;
        public static final int call_show_left_action = 0x7f0d0237;
        public static final int call_show_left_text = 0x7f0d0238;
        public static final int call_show_phonenum = 0x7f0d0239;
        public static final int call_show_right_action = 0x7f0d023a;
        public static final int call_show_right_img = 0x7f0d023b;
        public static final int call_show_right_text = 0x7f0d023c;
        public static final int call_show_setting = 0x7f0d023f;
        public static final int call_show_summary = 0x7f0d0242;
        public static final int view_zan = 2131558963;
    }

    public static final class layout {
        public static final int call_show_full_change_window = 0x7f03008b;
        public static final int call_show_popupwindow = 0x7f03008c;
    }

}
