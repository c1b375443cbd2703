package com.blade.clean;

public final class R {

    public static final class drawable {
        public static final int app_clean_logo_facebook = 2130837617;
        public static final int ic_launcher = 0x7f020009;
        public static final int wa_background_img_transparent = 0x7f0202c8;
    }

    public static final class id {
        public static final int app_clean_layout_up_layout_back = 0x7f0d0000;
        public static final int app_clean_layout_up_layout_title = 0x7f0d0001;
        public static final int app_clean_recyclerview = 0x7f0d0021;
        public static final int app_icon = 0x7f0d006f;
        public static final int app_label = 0x7f0d03c4;
        public static final int back = 0x7f0d0022;
        public static final int btn_close = 0x7f0d0162;
        public static final int clean_view_gadget = 0x7f0d0023;
        public static final int clean_view_point_view_star = 0x7f0d0030;
        public static final int clean_view_windmill = 0x7f0d0031;
        public static final int clean_view_windmill_pare = 0x7f0d0033;
        public static final int common_result_root = 0x7f0d0036;
        public static final int dialog_message = 0x7f0d013f;
        public static final int gridView = 0x7f0d0037;
    }

    public static final class layout {
        public static final int activity_app_clean = 0x7f030028;
        public static final int boost_lite_view_cleaning_animation_layout = 0x7f030115;
        public static final int qrcode_layout = 0x7f030116;
        public static final int sns_share_dialog_item = 0x7f030018;
    }

    public static final class string {
        public static final int app_build = 0x7f0602a1;
        public static final int app_clean_wa = 0x7f0600f2;
        public static final int app_version = 0x7f0602a4;
    }

}
