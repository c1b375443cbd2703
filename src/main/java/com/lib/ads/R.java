package com.lib.ads;

public final class R {

    public static final class id {
        public static final int ads_view_normal_bottom_parent = 0x7f0d0373;
        public static final int ads_view_normal_btn = 0x7f0d0378;
        public static final int ads_view_normal_choice = 0x7f0d0374;
        public static final int ads_view_normal_desc = 0x7f0d0377;
        public static final int ads_view_normal_icon = 0x7f0d0375;
        public static final int ads_view_normal_logo = 0x7f0d0372;
        public static final int ads_view_normal_logo_parent = 0x7f0d0371;
        public static final int ads_view_normal_title = 0x7f0d0376;
        public static final int big_ads_icon_bg = 0x7f0d003f;
        public static final int big_ads_anim_view = 0x7f0d04d7;
        public static final int big_ads_body = 0x7f0d04d8;
        public static final int big_ads_btn = 0x7f0d04d9;
        public static final int big_ads_choice = 0x7f0d04da;
        public static final int big_ads_desc = 0x7f0d04db;
        public static final int big_ads_footer = 0x7f0d04dc;
        public static final int big_ads_header = 0x7f0d04dd;
        public static final int big_ads_icon = 0x7f0d04de;
        public static final int big_ads_image = 0x7f0d04df;
        public static final int big_ads_logo = 0x7f0d04e0;
        public static final int big_ads_title = 0x7f0d04e1;
        public static final int big_ads_top_desc = 0x7f0d04e2;
        public static final int big_ads_top_title = 0x7f0d04e3;
    }

    public static final class layout {
        public static final int layout_ads_view_big = 0x7f0300ca;
        public static final int layout_ads_view_big_bottom = 0x7f0300cb;
        public static final int layout_ads_view_big_compact = 0x7f0300cc;
        public static final int layout_ads_view_normal = 0x7f0300ce;
    }

    public static final class styleable {
        public static final int[] NormalAdsView = {0x7f010059,0x7f01005a};
        public static final int NormalAdsView_bottomParentBackground = 0;
        public static final int NormalAdsView_logoParentBgColor = 1;
    }

}
