package com.guardian;

public final class R {

    public static final class id {
        public static final int btn = 0x7f0d016e;
    }

    public static final class layout {
        public static final int popularity_dialog = 0x7f0300f6;
    }

}
