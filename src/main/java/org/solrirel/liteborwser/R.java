package org.solrirel.liteborwser;

/**
 * 这是一个和Android中自动生成的R相对应的类. 每个成员都和对应的安卓中的ID相匹配.
 */
public final class R {
    public static final class xml {
        public static final int file_paths = 0x7f050002;
    }

    public static final class string {
        public static final int app_plus__network_timeout = 0x7f0602a3;
        public static final int choose_upload_toast = 0x7f0602b3;
    }

    public static final class layout {
        public static final int activity_safe_webview = 0x7f030069;
        public static final int browser_progress_bar = 0x7f030089;
        public static final int error_view = 0x7f0300b9;
        public static final int lite_browser_view = 0x7f0300e6;
        public static final int video_loading_progress = 0x7f030113;
    }

    public static final class id {
        public static final int browser_progress_bar = 0x7f0d0438;
        public static final int browser_view = 0x7f0d00df;
        public static final int error_retry_view = 0x7f0d02fd;
        public static final int fly_star = 0x7f0d021b;
        public static final int lite_webview = 0x7f0d0437;
        public static final int progress_bar = 0x7f0d021a;
        public static final int progress_indicator = 0x7f0d04ca;
    }

    public static final class drawable {
        public static final int icon_retry = 0x7f0201d3;
        public static final int progress_move_item = 0x7f020215;
        public static final int search_progress_barcolor = 0x7f02021f;
    }

    public static final class anim {
        public static final int window_fade_in = 0x7f040006;
        public static final int window_fade_out = 0x7f040007;
    }
}
