package org.galvalor.splash.sdk;

public final class R {

    public static final class id {
        public static final int ad_banner = 0x7f0d049b;
        public static final int ad_choice = 0x7f0d0139;
        public static final int ad_mark = 0x7f0d01d9;
        public static final int ad_no_title_banner = 0x7f0d049a;
        public static final int ad_root_view = 0x7f0d0240;
        public static final int ad_title = 0x7f0d049c;
        public static final int button_action = 0x7f0d0217;
        public static final int countdown = 0x7f0d0218;
        public static final int countdown_event = 0x7f0d0219;
        public static final int countdown_native = 0x7f0d021c;
        public static final int imageView_banner = 0x7f0d0301;
        public static final int imageView_banner_reflection = 0x7f0d021d;
        public static final int imageView_icon = 0x7f0d01cf;
        public static final int layout_no_title = 0x7f0d021e;
        public static final int layout_width_title = 0x7f0d021f;
        public static final int middle_root_view = 0x7f0d0220;
        public static final int open_app_icon = 0x7f0d0221;
        public static final int open_app_name = 0x7f0d0222;
        public static final int parent = 0x7f0d0223;
        public static final int splash_event = 2131559582;
        public static final int splash_welcome = 2131559577;
        public static final int textview_summary = 2131558870;
        public static final int textview_title = 2131558864;
        public static final int top_root_view = 2131559188;
        public static final int total_root_view = 2131558617;
    }

    public static final class layout {
        public static final int activity_splash_layout = 0x7f03006d;
        public static final int splash_activity_open_fullscreen = 0x7f030101;
        public static final int splash_activity_open_fullscreen_new = 0x7f030102;
        public static final int splash_view_event = 0x7f030108;
        public static final int splash_view_native = 0x7f030109;
        public static final int splash_view_welcome = 0x7f03010b;
    }

}
