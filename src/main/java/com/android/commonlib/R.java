package com.android.commonlib;

public final class R {

    public static final class color {
        public static final int default_color_status_bar = 0x7f090000;
    }

    public static final class drawable {
        public static final int default_pkg_icon = 0x7f0200b2;
    }

}
