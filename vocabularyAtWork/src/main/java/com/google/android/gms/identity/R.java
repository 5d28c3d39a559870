package com.google.android.gms.identity;

public final class R
{
  public static final class attr
  {
    public static final int circleCrop = 2130771981;
    public static final int imageAspectRatio = 2130771980;
    public static final int imageAspectRatioAdjust = 2130771979;
  }

  public static final class color
  {
    public static final int common_action_bar_splitter = 2131296262;
    public static final int common_signin_btn_dark_text_default = 2131296263;
    public static final int common_signin_btn_dark_text_disabled = 2131296264;
    public static final int common_signin_btn_dark_text_focused = 2131296265;
    public static final int common_signin_btn_dark_text_pressed = 2131296266;
    public static final int common_signin_btn_default_background = 2131296267;
    public static final int common_signin_btn_light_text_default = 2131296268;
    public static final int common_signin_btn_light_text_disabled = 2131296269;
    public static final int common_signin_btn_light_text_focused = 2131296270;
    public static final int common_signin_btn_light_text_pressed = 2131296271;
    public static final int common_signin_btn_text_dark = 2131296297;
    public static final int common_signin_btn_text_light = 2131296298;
  }

  public static final class drawable
  {
    public static final int common_full_open_on_phone = 2130837526;
    public static final int common_ic_googleplayservices = 2130837527;
    public static final int common_signin_btn_icon_dark = 2130837528;
    public static final int common_signin_btn_icon_disabled_dark = 2130837529;
    public static final int common_signin_btn_icon_disabled_focus_dark = 2130837530;
    public static final int common_signin_btn_icon_disabled_focus_light = 2130837531;
    public static final int common_signin_btn_icon_disabled_light = 2130837532;
    public static final int common_signin_btn_icon_focus_dark = 2130837533;
    public static final int common_signin_btn_icon_focus_light = 2130837534;
    public static final int common_signin_btn_icon_light = 2130837535;
    public static final int common_signin_btn_icon_normal_dark = 2130837536;
    public static final int common_signin_btn_icon_normal_light = 2130837537;
    public static final int common_signin_btn_icon_pressed_dark = 2130837538;
    public static final int common_signin_btn_icon_pressed_light = 2130837539;
    public static final int common_signin_btn_text_dark = 2130837540;
    public static final int common_signin_btn_text_disabled_dark = 2130837541;
    public static final int common_signin_btn_text_disabled_focus_dark = 2130837542;
    public static final int common_signin_btn_text_disabled_focus_light = 2130837543;
    public static final int common_signin_btn_text_disabled_light = 2130837544;
    public static final int common_signin_btn_text_focus_dark = 2130837545;
    public static final int common_signin_btn_text_focus_light = 2130837546;
    public static final int common_signin_btn_text_light = 2130837547;
    public static final int common_signin_btn_text_normal_dark = 2130837548;
    public static final int common_signin_btn_text_normal_light = 2130837549;
    public static final int common_signin_btn_text_pressed_dark = 2130837550;
    public static final int common_signin_btn_text_pressed_light = 2130837551;
    public static final int ic_plusone_medium_off_client = 2130837560;
    public static final int ic_plusone_small_off_client = 2130837561;
    public static final int ic_plusone_standard_off_client = 2130837562;
    public static final int ic_plusone_tall_off_client = 2130837563;
  }

  public static final class id
  {
    public static final int adjust_height = 2131361794;
    public static final int adjust_width = 2131361793;
    public static final int none = 2131361792;
  }

  public static final class integer
  {
    public static final int google_play_services_version = 2131427333;
  }

  public static final class raw
  {
  }

  public static final class string
  {
    public static final int common_android_wear_notification_needs_update_text = 2131034112;
    public static final int common_android_wear_update_text = 2131034113;
    public static final int common_android_wear_update_title = 2131034114;
    public static final int common_google_play_services_enable_button = 2131034115;
    public static final int common_google_play_services_enable_text = 2131034116;
    public static final int common_google_play_services_enable_title = 2131034117;
    public static final int common_google_play_services_error_notification_requested_by_msg = 2131034118;
    public static final int common_google_play_services_install_button = 2131034119;
    public static final int common_google_play_services_install_text_phone = 2131034120;
    public static final int common_google_play_services_install_text_tablet = 2131034121;
    public static final int common_google_play_services_install_title = 2131034122;
    public static final int common_google_play_services_invalid_account_text = 2131034123;
    public static final int common_google_play_services_invalid_account_title = 2131034124;
    public static final int common_google_play_services_needs_enabling_title = 2131034125;
    public static final int common_google_play_services_network_error_text = 2131034126;
    public static final int common_google_play_services_network_error_title = 2131034127;
    public static final int common_google_play_services_notification_needs_installation_title = 2131034128;
    public static final int common_google_play_services_notification_needs_update_title = 2131034129;
    public static final int common_google_play_services_notification_ticker = 2131034130;
    public static final int common_google_play_services_sign_in_failed_text = 2131034131;
    public static final int common_google_play_services_sign_in_failed_title = 2131034132;
    public static final int common_google_play_services_unknown_issue = 2131034133;
    public static final int common_google_play_services_unsupported_text = 2131034134;
    public static final int common_google_play_services_unsupported_title = 2131034135;
    public static final int common_google_play_services_update_button = 2131034136;
    public static final int common_google_play_services_update_text = 2131034137;
    public static final int common_google_play_services_update_title = 2131034138;
    public static final int common_open_on_phone = 2131034139;
    public static final int common_signin_button_text = 2131034140;
    public static final int common_signin_button_text_long = 2131034141;
    public static final int commono_google_play_services_api_unavailable_text = 2131034142;
  }

  public static final class style
  {
  }

  public static final class styleable
  {
    public static final int[] LoadingImageView = { 2130771979, 2130771980, 2130771981 };
    public static final int LoadingImageView_circleCrop = 2;
    public static final int LoadingImageView_imageAspectRatio = 1;
    public static final int LoadingImageView_imageAspectRatioAdjust = 0;
  }
}
