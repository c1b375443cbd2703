package com.dalrarel.shuffle;

public final class R {

    public static final class id {
        public static final int ad_choice = 0x7f0d0139;
        public static final int button_install = 0x7f0d01d7;
        public static final int button_update = 0x7f0d0039;
        public static final int imageView_icon = 0x7f0d01cf;
        public static final int loading_view = 0x7f0d003a;
        public static final int mediaview_banner = 0x7f0d003b;
        public static final int progress_loading = 0x7f0d003c;
        public static final int root_framelayout = 0x7f0d003d;
        public static final int root_view = 0x7f0d003e;
        public static final int shuffle_cancel_layout = 2131559174;
        public static final int textview_summary = 2131558870;
        public static final int textview_title = 2131558864;
        public static final int toast_text = 2131558749;
    }

    public static final class layout {
        public static final int fb_banner_dialog = 0x7f0300be;
        public static final int fb_banner_dialog_ad_view = 0x7f0300bf;
        public static final int toast_layout = 0x7f03001a;
    }

    public static final class string {
        public static final int app_plus__download = 0x7f060270;
        public static final int toast_fb_no_ad = 0x7f060291;
    }

}
