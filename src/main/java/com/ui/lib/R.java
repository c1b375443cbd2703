package com.ui.lib;

public final class R {

    public static final class drawable {
        public static final int share_dlg_qrcode = 0x7f020036;
        public static final int sns_share_grid_node_selector = 0x7f020037;
    }

    public static final class id {
        public static final int dialog_title = 0x7f0d017a;
        public static final int search_bar_back_btn = 2131559420;
        public static final int search_bar_edit_text = 2131559422;
    }

    public static final class layout {
        public static final int layout_search_bar = 0x7f0300dd;
        public static final int sns_share_dialog = 0x7f030017;
    }

    public static final class string {
        public static final int applock_main_search_result_empty_list = 0x7f060121;
        public static final int applock_main_search_result_list = 0x7f060122;
        public static final int sns_share_scan_us = 0x7f060048;
    }

    public static final class styleable {
        public static final int[] ArrowView = {0x7f01001b,0x7f01001c,0x7f01001d};
        public static final int ArrowView_arrowColor = 0;
        public static final int ArrowView_arrowDir = 2;
        public static final int ArrowView_arrowWidth = 1;
        public static final int[] CommonCheckBox = {0x7f01002d,0x7f01002e,0x7f01002f,0x7f010030};
        public static final int CommonCheckBox_drawable_checked = 1;
        public static final int CommonCheckBox_drawable_partly_checked = 3;
        public static final int CommonCheckBox_drawable_unchecked = 2;
        public static final int CommonCheckBox_isChecked = 0;
        public static final int[] CustomFontTextView = {0x7f010039};
        public static final int CustomFontTextView_customFont = 0;
        public static final int[] IndicatorView = {0x7f01004b,0x7f01004c,0x7f01004d,0x7f01004e,0x7f01004f,0x7f010050};
        public static final int IndicatorView_count = 1;
        public static final int IndicatorView_currentIndex = 0;
        public static final int IndicatorView_margin = 5;
        public static final int IndicatorView_radius = 4;
        public static final int IndicatorView_selectColor = 2;
        public static final int IndicatorView_unSelectColor = 3;
        public static final int[] RegularCheckBox = {0x7f01006c,0x7f01006d,0x7f01006e,0x7f01006f,0x7f010070,0x7f010071};
        public static final int RegularCheckBox_boxColor = 3;
        public static final int RegularCheckBox_boxRadius = 5;
        public static final int RegularCheckBox_boxWidth = 2;
        public static final int RegularCheckBox_checked = 4;
        public static final int RegularCheckBox_tickColor = 1;
        public static final int RegularCheckBox_tickWidth = 0;
        public static final int[] material_progress = {0x7f0100aa,0x7f0100ab};
        public static final int material_progress_bgColor = 0;
        public static final int material_progress_progressColor = 1;
    }

}
