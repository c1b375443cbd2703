package org.galvalor.stark.interstitial.comb;

public final class R {
    public static final class attr {
        public static final int cardBackgroundColor = 2130771998;
        public static final int cardCornerRadius = 2130771999;
        public static final int cardElevation = 2130772000;
        public static final int cardMaxElevation = 2130772001;
        public static final int cardPreventCornerOverlap = 2130772003;
        public static final int cardUseCompatPadding = 2130772002;
        public static final int contentPadding = 2130772004;
        public static final int contentPaddingBottom = 2130772008;
        public static final int contentPaddingLeft = 2130772005;
        public static final int contentPaddingRight = 2130772006;
        public static final int contentPaddingTop = 2130772007;
    }
    public static final class color {
        public static final int cardview_dark_background = 2131296286;
        public static final int cardview_light_background = 2131296287;
        public static final int cardview_shadow_end_color = 2131296288;
        public static final int cardview_shadow_start_color = 2131296289;
    }
    public static final class dimen {
        public static final int cardview_compat_inset_shadow = 2131230796;
        public static final int cardview_default_elevation = 2131230797;
        public static final int cardview_default_radius = 2131230798;
    }
    public static final class drawable {
        public static final int custom_selector_purple_round_btn = 2130837890;
        public static final int custom_shap_button_capsule = 2130837891;
        public static final int custom_shap_button_shadow = 2130837892;
        public static final int custom_shape_button_round = 2130837893;
    }
    public static final class id {
        public static final int ad_choice = 2131558713;
        public static final int button_close = 2131559170;
        public static final int button_install = 2131558871;
        public static final int imageView_icon = 2131558863;
        public static final int imageView_mediaview_banner = 2131559239;
        public static final int middle_and_bottom_view = 2131559240;
        public static final int middle_view = 2131559241;
        public static final int native_root_view = 2131559238;
        public static final int textview_summary = 2131558870;
        public static final int textview_title = 2131558864;
    }
    public static final class layout {
        public static final int interstitial_custom_native_ad_activity = 2130903239;
    }
    public static final class mipmap {
        public static final int interstitial_btn_close = 2131165192;
        public static final int lucky_icon_ad_mark = 2131165193;
    }
    public static final class string {
        public static final int app_plus__download = 2131100272;
    }
    public static final class style {
        public static final int Base_CardView = 2131492872;
        public static final int CardView = 2131492864;
        public static final int CardView_Dark = 2131492876;
        public static final int CardView_Light = 2131492877;
        public static final int custom_dialog_Theme = 2131492917;
    }
    public static final class styleable {
        public static final int CardView_android_minHeight = 1;
        public static final int CardView_android_minWidth = 0;
        public static final int CardView_cardBackgroundColor = 2;
        public static final int CardView_cardCornerRadius = 3;
        public static final int CardView_cardElevation = 4;
        public static final int CardView_cardMaxElevation = 5;
        public static final int CardView_cardPreventCornerOverlap = 7;
        public static final int CardView_cardUseCompatPadding = 6;
        public static final int CardView_contentPadding = 8;
        public static final int CardView_contentPaddingBottom = 12;
        public static final int CardView_contentPaddingLeft = 9;
        public static final int CardView_contentPaddingRight = 10;
        public static final int CardView_contentPaddingTop = 11;
        public static final int[] CardView = { 16843071, 16843072, 2130771998, 2130771999, 2130772000, 2130772001, 2130772002, 2130772003, 2130772004, 2130772005, 2130772006, 2130772007, 2130772008 };
    }
}
