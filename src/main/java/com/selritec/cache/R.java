package com.selritec.cache;

public final class R {

    public static final class anim {
        public static final int activity_grow_from_bottom_long = 0x7f040012;
        public static final int activity_shrink_from_top_long = 0x7f040013;
        public static final int grow_from_bottom_long = 0x7f040009;
        public static final int shrink_from_left = 0x7f04000d;
        public static final int shrink_to_right = 0x7f04000f;
    }

    public static final class color {
        public static final int color_common_color = 0x7f0900f7;
        public static final int color_home_color = 0x7f09000b;
        public static final int color_process_anim_end = 0x7f09000c;
        public static final int color_process_anim_start = 0x7f09000d;
        public static final int dark_progress_bg = 0x7f09001a;
        public static final int dark_white = 0x7f09001b;
        public static final int transparent = 0x7f09001c;
        public static final int white_mask = 0x7f09001d;
    }

    public static final class drawable {
        public static final int app_clean_dialog_btn_delete_disabled = 2130837614;
        public static final int default_apk_icon = 0x7f0200b0;
        public static final int icon_app_clean_audio = 0x7f020021;
        public static final int icon_app_clean_cache = 0x7f020022;
        public static final int junk_1 = 0x7f020023;
        public static final int junk_2 = 0x7f020026;
        public static final int junk_3 = 0x7f020027;
        public static final int junk_4 = 0x7f020028;
        public static final int junk_5 = 0x7f020029;
        public static final int junk_6 = 0x7f02002b;
        public static final int junk_file_folder = 0x7f02002c;
        public static final int rubbish_ad = 0x7f02002d;
        public static final int rubbish_apk = 0x7f02002e;
        public static final int rubbish_bigfile = 0x7f02002f;
        public static final int rubbish_cache = 0x7f020030;
        public static final int rubbish_memory = 0x7f020031;
        public static final int rubbish_more = 0x7f020032;
        public static final int rubbish_residual = 0x7f020033;
        public static final int selector_app_clean_dialog_btn_delete = 0x7f020034;
        public static final int selector_rubbish_clean_stop_bg = 0x7f0200ee;
        public static final int shape_rectangle_bg_audio = 0x7f02028d;
        public static final int shape_rectangle_bg_cache = 0x7f02028f;
        public static final int small_trash_icon = 0x7f0200f3;
        public static final int system_cache_icon = 0x7f0200f4;
    }

    public static final class id {
        public static final int app_clean_confirm_dialog_content_text = 0x7f0d012c;
        public static final int app_clean_confirm_dialog_desc = 0x7f0d012d;
        public static final int app_clean_confirm_dialog_left_btn_text = 0x7f0d0131;
        public static final int app_clean_confirm_dialog_right_btn_layout = 0x7f0d012e;
        public static final int app_clean_confirm_dialog_right_btn_text = 0x7f0d012f;
        public static final int app_clean_confirm_dialog_right_timer = 0x7f0d0130;
        public static final int app_clean_progress_dialog_btn = 0x7f0d01dc;
        public static final int app_clean_progress_dialog_progress_bar = 0x7f0d01dd;
        public static final int app_clean_progress_dialog_size_max = 0x7f0d01e1;
        public static final int app_clean_progress_dialog_size_remaining = 0x7f0d01e2;
        public static final int back = 0x7f0d0022;
        public static final int bin = 0x7f0d01e3;
        public static final int cab = 0x7f0d01e4;
        public static final int cab_container = 0x7f0d01e5;
        public static final int choosen_list = 0x7f0d01e6;
        public static final int clean_btn = 0x7f0d01e7;
        public static final int fake_progress = 0x7f0d01e8;
        public static final int junk_clean_tips = 0x7f0d01ea;
        public static final int junk_clean_title = 0x7f0d01f3;
        public static final int junk_ok = 0x7f0d01f5;
        public static final int list = 0x7f0d01f6;
        public static final int listview_header = 0x7f0d01f7;
        public static final int progress = 0x7f0d01f8;
        public static final int selected_size = 2131559538;
        public static final int size = 2131559312;
        public static final int title_layout = 2131559020;
        public static final int top = 2131558436;
        public static final int unit = 2131559536;
        public static final int wa_clean_item_detail_big_checkbox = 2131559456;
        public static final int wa_clean_item_detail_big_checkbox_layout = 2131559455;
        public static final int wa_clean_item_detail_big_default_icon = 2131559450;
        public static final int wa_clean_item_detail_big_float = 2131559454;
        public static final int wa_clean_item_detail_big_icon = 2131559452;
        public static final int wa_clean_item_detail_big_img = 2131559451;
        public static final int wa_clean_item_detail_big_size = 2131559453;
    }

    public static final class layout {
        public static final int app_clean_confirm_dialog = 0x7f030072;
        public static final int app_clean_progress_dialog = 0x7f030073;
        public static final int layout_wa_clean_item_detail_big_item = 0x7f0300e1;
        public static final int rubbish_clean = 0x7f030054;
        public static final int rubbish_clean_progress = 0x7f030055;
    }

    public static final class string {
        public static final int apk_installed = 0x7f060000;
        public static final int apk_not_installed = 0x7f060001;
        public static final int app_clean_h_c_d_d = 0x7f06009b;
        public static final int app_clean_handle = 0x7f06009d;
        public static final int empty_folder = 0x7f060030;
        public static final int expired = 0x7f060031;
        public static final int gallery_thumbnail_advice = 0x7f060032;
        public static final int gallery_thumbnails = 0x7f060033;
        public static final int junk_ad = 0x7f060034;
        public static final int junk_apk = 0x7f060035;
        public static final int junk_bigfile = 0x7f060036;
        public static final int junk_cache = 0x7f060037;
        public static final int junk_clean_complete = 0x7f06003b;
        public static final int junk_more = 0x7f06003c;
        public static final int junk_residual = 0x7f06003d;
        public static final int memory_junk = 0x7f06003e;
        public static final int scanning_progress = 0x7f0600cd;
        public static final int selected_size = 0x7f0600ce;
        public static final int string_app_clean_btn_clean = 0x7f060201;
        public static final int string_app_clean_description_audio = 0x7f060204;
        public static final int string_app_clean_description_cache = 0x7f060205;
        public static final int string_app_clean_title_audio = 0x7f06020d;
        public static final int string_app_clean_title_cache = 0x7f06020e;
        public static final int string_x_is_clean = 0x7f060251;
        public static final int system_cache = 0x7f0600ee;
        public static final int temp_files = 0x7f0600ef;
        public static final int wa_clean_dialog_timer_text = 0x7f0602cc;
    }

    public static final class style {
        public static final int dialog = 0x7f0c0036;
    }

}
