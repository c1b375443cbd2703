package com.miralor;

public final class R {
  public static final class string {
    public static final int app_dialog_reminder_later=2131100271;
    public static final int app_update_guide_switch_summary=2131099704;
    public static final int app_update_guide_switch_title=2131099705;
    public static final int app_update_manual_check_fail_toast=2131100273;
    public static final int app_update_manual_check_no_update_toast=2131100274;
    public static final int app_update_normal_install_content=2131100275;
    public static final int app_update_normal_install_title=2131100276;

    public static final int nox_download_failed_toast=2131100297;

    public static final int nox_guide_ok=2131100351;
    public static final int nox_guide_text_content=2131100352;
    public static final int nox_manual_check_sj_toast=2131100298;
    public static final int nox_silent_az_toast=2131100299;
    public static final int nox_start_download_toast=2131100300;
  }
  public static final class style {
    public static final int GuideActivity=2131492880;
    public static final int ManualApkUpdateDialogActivity=2131492881;
  }
  public static final class layout {
    public static final int nox_az_toast=2130903280;
    public static final int nox_dialog=2130903281;
    public static final int nox_notification=2130903282;
    public static final int nox_notification_big_picture=2130903283;

    public static final int nox_unknown_source_guide=2130903284;
  }
  public static final class id {
    public static final int nox_az_toast_content=2131559496;
    public static final int nox_az_toast_title=2131559495;
    public static final int common_dialog_button_container=2131559500;

    public static final int app_update_guide_ok=2131559509;

    public static final int nox_dialog_content=2131559499;
    public static final int nox_dialog_img=2131559497;
    public static final int nox_dialog_neg_button=2131559501;
    public static final int nox_dialog_pos_button=2131559502;
    public static final int nox_dialog_title=2131559498;
    public static final int nox_guide_banner=2131559507;
    public static final int nox_guide_dialog_content=2131559508;

    public static final int app_update_notification_content=2131559505;

    public static final int app_update_notification_icon=2131559503;
    public static final int app_update_notification_large_image=2131559506;
    public static final int app_update_notification_title=2131559504;
  }
  public static final class drawable {
    public static final int nox_az_toast=2130838026;
    public static final int nox_dialog_bg=2130838027;
    public static final int nox_guide_banner=2130838028;
    public static final int nox_notification_bg=2130838029;
    public static final int nox_small_icon=2130838030;
  }
  public static final class dimen {
    public static final int nox_guide_ok_text_margin_horizon=2131230756;
    public static final int nox_guide_ok_text_margin_vertical=2131230757;
    public static final int nox_guide_summary_size=2131230758;
    public static final int nox_guide_text_content_margin_horizon=2131230759;
    public static final int nox_guide_text_content_margin_vertical=2131230760;
    public static final int nox_guide_text_content_size=2131230761;
    public static final int nox_guide_title_size=2131230762;
  }
  public static final class color {
    public static final int app_update_accent_color=2131296340;
  }
}
