package com.norbetro;

/**
 * Generated resource identifiers for the styleable attribute arrays and the xml, style and string resources.
 */
public final class R {
    public static final class styleable {
        public static final int[] DropboxHeader = new int[] {
            0x7f010030,
            0x7f010031,
            0x7f010032
        };
        public static final int[] FontFamily = new int[] {
            0x7f010033,
            0x7f010034,
            0x7f010035,
            0x7f010036,
            0x7f010037,
            0x7f010038
        };
        public static final int[] FontFamilyFont = new int[] {
            0x7f010039,
            0x7f01003a,
            0x7f01003b
        };
        public static final int[] FunGameHeader = new int[] {
            0x7f01003c,
            0x7f01003d,
            0x7f01003e,
            0x7f01003f
        };
        public static final int[] FunGameHitBlockHeader = new int[] {
            0x7f010040,
            0x7f010041
        };
        public static final int[] FunGameView = new int[] {
            0x7f010042,
            0x7f010043,
            0x7f010044,
            0x7f010045,
            0x7f010046,
            0x7f010047,
            0x7f010048
        };
        public static final int[] GifView = new int[] {
            0x7f010049,
            0x7f01004a
        };
        public static final int[] MarqueeView = new int[] {
            0x7f01004b
        };
        public static final int[] MaterialHeader = new int[] {
            0x7f01004c,
            0x7f01004d,
            0x7f01004e,
            0x7f01004f
        };
        public static final int[] MountanScenceView = new int[] {
            0x7f010050,
            0x7f010051
        };
        public static final int[] PagerSlidingTabStrip = new int[] {
            0x7f010052,
            0x7f010053,
            0x7f010054,
            0x7f010055,
            0x7f010056,
            0x7f010057,
            0x7f010058,
            0x7f010059,
            0x7f01005a,
            0x7f01005b,
            0x7f01005c,
            0x7f01005d,
            0x7f01005e,
            0x7f01005f,
            0x7f010060,
            0x7f010061,
            0x7f010062,
            0x7f010063,
            0x7f010064,
            0x7f010065,
            0x7f010066,
            0x7f010067
        };
        public static final int[] PhoenixHeader = new int[] {
            0x7f010068,
            0x7f010069
        };
        public static final int[] RecyclerView = new int[] {
            0x010100c4,
            0x010100f1,
            0x7f01006a,
            0x7f01006b,
            0x7f01006c,
            0x7f01006d,
            0x7f01006e,
            0x7f01006f,
            0x7f010070,
            0x7f010071,
            0x7f010072
        };
        public static final int[] SimpleMarqueeView = new int[] {
            0x7f010073,
            0x7f010074,
            0x7f010075,
            0x7f010076,
            0x7f010077
        };
        public static final int[] SmartRefreshLayout = new int[] {
            0x7f010002,
            0x7f01000c,
            0x7f010078,
            0x7f010079,
            0x7f01007a,
            0x7f01007b,
            0x7f01007c,
            0x7f01007d,
            0x7f01007e,
            0x7f01007f,
            0x7f010080,
            0x7f010081,
            0x7f010082,
            0x7f010083,
            0x7f010084,
            0x7f010085,
            0x7f010086,
            0x7f010087,
            0x7f010088,
            0x7f010089,
            0x7f01008a,
            0x7f01008b,
            0x7f01008c,
            0x7f01008d,
            0x7f01008e,
            0x7f01008f,
            0x7f010090,
            0x7f010091
        };
        public static final int[] SmartRefreshLayout_Layout = new int[] {
            0x7f010001,
            0x7f010092
        };
        public static final int[] StoreHouseHeader = new int[] {
            0x7f010093,
            0x7f010094,
            0x7f010095
        };
        public static final int[] SwipeBackLayout = new int[] {
            0x7f010096,
            0x7f010097,
            0x7f010098,
            0x7f010099,
            0x7f01009a
        };
        public static final int[] SwitchButton = new int[] {
            0x7f01009b,
            0x7f01009c,
            0x7f01009d,
            0x7f01009e,
            0x7f01009f,
            0x7f0100a0,
            0x7f0100a1,
            0x7f0100a2,
            0x7f0100a3,
            0x7f0100a4,
            0x7f0100a5,
            0x7f0100a6,
            0x7f0100a7,
            0x7f0100a8,
            0x7f0100a9,
            0x7f0100aa,
            0x7f0100ab,
            0x7f0100ac,
            0x7f0100ad,
            0x7f0100ae,
            0x7f0100af
        };
        public static final int[] TagView = new int[] {
            0x7f0100b0,
            0x7f0100b1,
            0x7f0100b2,
            0x7f0100b3,
            0x7f0100b4,
            0x7f0100b5
        };
        public static final int[] TaurusHeader = new int[] {
            0x7f0100b6
        };
        public static final int[] WaveSwipeHeader = new int[] {
            0x7f0100b7,
            0x7f0100b8,
            0x7f0100b9,
            0x7f0100ba
        };
        public static final int[] drop_down_list_attr = new int[] {
            0x7f0100bb,
            0x7f0100bc,
            0x7f0100bd
        };
        public static final int[] feedback_drop_down_list_attr = new int[] {
            0x7f0100be,
            0x7f0100bf,
            0x7f0100c0
        };
        public static final int[] planetsdk_CommonToolBar = new int[] {
            0x7f0100c1,
            0x7f0100c2,
            0x7f0100c3,
            0x7f0100c4,
            0x7f0100c5
        };
        public static final int[] planetsdk_InviteTabItem = new int[] {
            0x7f0100c6,
            0x7f0100c7
        };
        public static final int[] planetsdk_ItemView = new int[] {
            0x7f0100c8,
            0x7f0100c9,
            0x7f0100ca,
            0x7f0100cb,
            0x7f0100cc,
            0x7f0100cd,
            0x7f0100ce,
            0x7f0100cf,
            0x7f0100d0
        };
        public static final int[] planetsdk_SkillStepView = new int[] {
            0x7f0100d1,
            0x7f0100d2
        };
        public static final int[] planetsdk_common_title_bar = new int[] {
            0x7f0100d3,
            0x7f0100d4,
            0x7f0100d5,
            0x7f0100d6,
            0x7f0100d7,
            0x7f0100d8,
            0x7f0100d9,
            0x7f0100da,
            0x7f0100db,
            0x7f0100dc,
            0x7f0100dd,
            0x7f0100de,
            0x7f0100df,
            0x7f0100e0,
            0x7f0100e1,
            0x7f0100e2,
            0x7f0100e3,
            0x7f0100e4,
            0x7f0100e5,
            0x7f0100e6,
            0x7f0100e7,
            0x7f0100e8,
            0x7f0100e9,
            0x7f0100ea,
            0x7f0100eb,
            0x7f0100ec,
            0x7f0100ed,
            0x7f0100ee,
            0x7f0100ef,
            0x7f0100f0,
            0x7f0100f1,
            0x7f0100f2,
            0x7f0100f3,
            0x7f0100f4,
            0x7f0100f5,
            0x7f0100f6,
            0x7f0100f7,
            0x7f0100f8,
            0x7f0100f9,
            0x7f0100fa,
            0x7f0100fb
        };
        public static final int[] tinyNumberPickerAttrs = new int[] {
            0x7f0100fc,
            0x7f0100fd,
            0x7f0100fe,
            0x7f0100ff,
            0x7f010100,
            0x7f010101,
            0x7f010102
        };
    }

    public static final class xml {
        public static final int authenticator = 0x7f060000;
        public static final int sync_adapter = 0x7f060001;
        public static final int web_files_paths = 0x7f060002;
    }

    public static final class style {
        public static final int ActivityAnimation = 0x7f0d000a;
        public static final int AppBaseTheme = 0x7f0d000b;
        public static final int AppTheme = 0x7f0d000c;
        public static final int AppThemeNoTranslucent = 0x7f0d000d;
        public static final int CustomProgressDialog = 0x7f0d000e;
        public static final int FBReader_Activity = 0x7f0d000f;
        public static final int IMTheme_Basic = 0x7f0d0010;
        public static final int IMTheme_Transparent = 0x7f0d0011;
        public static final int JiXiongTextStyle = 0x7f0d0012;
        public static final int LocationProgressCircleStyle = 0x7f0d0013;
        public static final int PlanetSdkCustomDialogTransparent = 0x7f0d0014;
        public static final int PlanetSdkInvitePageNodeDesc = 0x7f0d0015;
        public static final int PlanetSdkInvitePageNodeLeftTitle = 0x7f0d0016;
        public static final int PlanetSdkInvitePageNodeStep = 0x7f0d0017;
        public static final int PlanetSdkInvitePageNodeTitle = 0x7f0d0018;
        public static final int PlanetSdkLoadingProgressCircleStyle = 0x7f0d0019;
        public static final int PlanetSdkLocationProgressCircleStyle = 0x7f0d001a;
        public static final int PopupAnim = 0x7f0d001b;
        public static final int PopupAnimation = 0x7f0d001c;
        public static final int PopupDialogAlertPick = 0x7f0d001d;
        public static final int PopupDialogNormal = 0x7f0d001e;
        public static final int PopupGuideAnimation = 0x7f0d001f;
        public static final int PopupMenuAnimation = 0x7f0d0020;
        public static final int PopupNormalAnimation = 0x7f0d0021;
        public static final int ProgressCircleStyle = 0x7f0d0022;
        public static final int ShareTheme = 0x7f0d0023;
        public static final int SwipeBackLayout = 0x7f0d0024;
        public static final int SwitchButtonMD = 0x7f0d0025;
        public static final int SwitchButtonStyle = 0x7f0d0026;
        public static final int TextAppearance_Compat_Notification = 0x7f0d0000;
        public static final int TextAppearance_Compat_Notification_Info = 0x7f0d0001;
        public static final int TextAppearance_Compat_Notification_Info_Media = 0x7f0d0002;
        public static final int TextAppearance_Compat_Notification_Line2 = 0x7f0d0027;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 0x7f0d0028;
        public static final int TextAppearance_Compat_Notification_Media = 0x7f0d0003;
        public static final int TextAppearance_Compat_Notification_Time = 0x7f0d0004;
        public static final int TextAppearance_Compat_Notification_Time_Media = 0x7f0d0005;
        public static final int TextAppearance_Compat_Notification_Title = 0x7f0d0006;
        public static final int TextAppearance_Compat_Notification_Title_Media = 0x7f0d0007;
        public static final int Theme_dialog = 0x7f0d0029;
        public static final int TinyNumberPicker = 0x7f0d002a;
        public static final int Widget_Compat_NotificationActionContainer = 0x7f0d0008;
        public static final int Widget_Compat_NotificationActionText = 0x7f0d0009;
        public static final int Widget_GifView = 0x7f0d002b;
        public static final int account_dialog = 0x7f0d002c;
        public static final int acitivty_no_animation = 0x7f0d002d;
        public static final int actionActivity = 0x7f0d002e;
        public static final int authorization_dialog = 0x7f0d002f;
        public static final int book_btn = 0x7f0d0030;
        public static final int login_input_left = 0x7f0d0031;
        public static final int login_input_right = 0x7f0d0032;
        public static final int login_text = 0x7f0d0033;
        public static final int reg_theme_dialog = 0x7f0d0034;
        public static final int week_fortune_main_analysis_style = 0x7f0d0035;
    }

    public static final class string {
        public static final int about_app_description = 0x7f0800b5;
        public static final int about_disclaimer = 0x7f0800b6;
        public static final int about_format_version_info = 0x7f0800b7;
        public static final int about_mobile_web = 0x7f0800b8;
        public static final int about_official_qq_group = 0x7f0800b9;
        public static final int about_official_wechat_group = 0x7f0800ba;
        public static final int about_privacy_policy = 0x7f0800bb;
        public static final int about_us = 0x7f0800bc;
        public static final int active_myapp_string = 0x7f0800bd;
        public static final int agentweb_camera = 0x7f0800a3;
        public static final int agentweb_cancel = 0x7f0800a4;
        public static final int agentweb_click_open = 0x7f0800a5;
        public static final int agentweb_coming_soon_download = 0x7f0800a6;
        public static final int agentweb_current_downloading_progress = 0x7f0800a7;
        public static final int agentweb_default_page_error = 0x7f0800a8;
        public static final int agentweb_download = 0x7f0800a9;
        public static final int agentweb_download_fail = 0x7f0800aa;
        public static final int agentweb_download_task_has_been_exist = 0x7f0800ab;
        public static final int agentweb_file_chooser = 0x7f0800ac;
        public static final int agentweb_file_download = 0x7f0800ad;
        public static final int agentweb_honeycomblow = 0x7f0800ae;
        public static final int agentweb_leave = 0x7f0800af;
        public static final int agentweb_leave_app_and_go_other_page = 0x7f0800b0;
        public static final int agentweb_loading = 0x7f0800b1;
        public static final int agentweb_max_file_length_limit = 0x7f0800b2;
        public static final int agentweb_tips = 0x7f0800b3;
        public static final int agentweb_trickter = 0x7f0800b4;
        public static final int app_name = 0x7f0800be;
        public static final int bonus_get_coin = 0x7f0800bf;
        public static final int calendar_cancel = 0x7f0800c0;
        public static final int calendar_click_refresh = 0x7f0800c1;
        public static final int calendar_confirm = 0x7f0800c2;
        public static final int calendar_copied_to_clipboard = 0x7f0800c3;
        public static final int calendar_loading_data_wait = 0x7f0800c4;
        public static final int calendar_lunar = 0x7f0800c5;
        public static final int calendar_network_disabled = 0x7f0800c6;
        public static final int calendar_network_request_failed = 0x7f0800c7;
        public static final int calendar_networking_retry = 0x7f0800c8;
        public static final int calendar_save = 0x7f0800c9;
        public static final int calendar_solar = 0x7f0800ca;
        public static final int calendar_start_download = 0x7f0800cb;
        public static final int calendar_warm_service = 0x7f0800cc;
        public static final int calendar_warm_service_desc = 0x7f0800cd;
        public static final int choose_city_format_change = 0x7f0800ce;
        public static final int choose_city_not_exist_tips = 0x7f0800cf;
        public static final int choose_city_popular = 0x7f0800d0;
        public static final int choose_city_province = 0x7f0800d1;
        public static final int choose_city_search_no_result = 0x7f0800d2;
        public static final int choose_district = 0x7f0800d3;
        public static final int daily_sign_coin = 0x7f0800d4;
        public static final int daily_sign_day_text = 0x7f0800d5;
        public static final int daily_sign_sub_title = 0x7f0800d6;
        public static final int daily_sign_today_text = 0x7f0800d7;
        public static final int dialog_button_go_settings = 0x7f0800d8;
        public static final int dialog_button_ignore_text = 0x7f0800d9;
        public static final int dialog_continue = 0x7f0800da;
        public static final int dialog_deeplink_jump_confirm = 0x7f0800db;
        public static final int dialog_deeplink_jump_title = 0x7f0800dc;
        public static final int dialog_kindly_reminder = 0x7f0800dd;
        public static final int dialog_logout_confirm = 0x7f0800de;
        public static final int dialog_logout_msg = 0x7f0800df;
        public static final int dialog_title_important = 0x7f0800e0;
        public static final int dialog_union_login_account_login_msg = 0x7f0800e1;
        public static final int dialog_union_login_account_switch_msg = 0x7f0800e2;
        public static final int dialog_union_login_account_title = 0x7f0800e3;
        public static final int dialog_union_login_failed = 0x7f0800e4;
        public static final int dialog_union_login_failed_network_error = 0x7f0800e5;
        public static final int dream_duke_of_zhou = 0x7f0800e6;
        public static final int dream_empty_data_about_word = 0x7f0800e7;
        public static final int dream_search_edit_hint = 0x7f0800e8;
        public static final int dream_similar_dreams = 0x7f0800e9;
        public static final int dream_unable_unscramble_dream = 0x7f0800ea;
        public static final int drop_down_list_footer_default_text = 0x7f0800eb;
        public static final int drop_down_list_footer_loading_text = 0x7f0800ec;
        public static final int drop_down_list_footer_no_more_text = 0x7f0800ed;
        public static final int drop_down_list_header_default_text = 0x7f0800ee;
        public static final int drop_down_list_header_loading_text = 0x7f0800ef;
        public static final int drop_down_list_header_pull_text = 0x7f0800f0;
        public static final int drop_down_list_header_release_text = 0x7f0800f1;
        public static final int edit_event_main_birthday_title = 0x7f0800f2;
        public static final int edit_event_main_memorial_title = 0x7f0800f3;
        public static final int edit_event_main_normal_title = 0x7f0800f4;
        public static final int edit_event_main_tips = 0x7f0800f5;
        public static final int edit_event_tips_string = 0x7f0800f6;
        public static final int event_add = 0x7f0800f7;
        public static final int event_add_remind_string = 0x7f0800f8;
        public static final int event_birthday = 0x7f0800f9;
        public static final int event_birthday_build_remind_tips = 0x7f0800fa;
        public static final int event_build_remind_tips = 0x7f0800fb;
        public static final int event_day = 0x7f0800fc;
        public static final int event_delete = 0x7f0800fd;
        public static final int event_delete_confirm = 0x7f0800fe;
        public static final int event_deleted = 0x7f0800ff;
        public static final int event_edit = 0x7f080100;
        public static final int event_every_year = 0x7f080101;
        public static final int event_history_event = 0x7f080102;
        public static final int event_memorise = 0x7f080103;
        public static final int event_memorise_build_remind_tips = 0x7f080104;
        public static final int event_name = 0x7f080105;
        public static final int event_new_build_remind = 0x7f080106;
        public static final int event_normal = 0x7f080107;
        public static final int event_normal_build_remind_tips = 0x7f080108;
        public static final int event_note_remind = 0x7f080109;
        public static final int event_remark = 0x7f08010a;
        public static final int event_remind = 0x7f08010b;
        public static final int event_remind_time = 0x7f08010c;
        public static final int event_repeat = 0x7f08010d;
        public static final int event_time = 0x7f08010e;
        public static final int event_view_history_event = 0x7f08010f;
        public static final int event_write_down_personal_remind = 0x7f080110;
        public static final int feedback_commit_content = 0x7f080111;
        public static final int feedback_commit_message_failed = 0x7f080112;
        public static final int feedback_commit_message_success = 0x7f080113;
        public static final int feedback_commit_wait = 0x7f080114;
        public static final int feedback_edittext_hint = 0x7f080115;
        public static final int feedback_format_commit_less_content = 0x7f080116;
        public static final int feedback_format_message_left_count = 0x7f080117;
        public static final int feedback_join_official_qq_group = 0x7f080118;
        public static final int feedback_load_more_data = 0x7f080119;
        public static final int feedback_loading_data = 0x7f08011a;
        public static final int feedback_message_board = 0x7f08011b;
        public static final int feedback_message_tips = 0x7f08011c;
        public static final int feedback_mine = 0x7f08011d;
        public static final int feedback_mine_user_name = 0x7f08011e;
        public static final int feedback_no_message_about_you = 0x7f08011f;
        public static final int feedback_no_more_data = 0x7f080120;
        public static final int feedback_no_more_message = 0x7f080121;
        public static final int feedback_please_input_your_message = 0x7f080122;
        public static final int festival_24_solar_terms = 0x7f080123;
        public static final int festival_all_festivals = 0x7f080124;
        public static final int festival_cover_lessions = 0x7f080125;
        public static final int festival_holiday = 0x7f080126;
        public static final int festival_no_data = 0x7f080127;
        public static final int festival_official_holiday = 0x7f080128;
        public static final int festivals_check_in_year = 0x7f080129;
        public static final int festivals_format_in_day_all = 0x7f08012a;
        public static final int festivals_format_in_day_festival = 0x7f08012b;
        public static final int festivals_format_in_day_solarterm = 0x7f08012c;
        public static final int fetch_fortune = 0x7f08012d;
        public static final int fetch_fortune_failed = 0x7f08012e;
        public static final int fetch_weather = 0x7f08012f;
        public static final int fetch_weather_info_failed = 0x7f080130;
        public static final int forget_password = 0x7f080131;
        public static final int fortune_bonus_dialog_fortune_telling = 0x7f080132;
        public static final int fortune_current_week = 0x7f080133;
        public static final int fortune_current_week_fortune_unscramble = 0x7f080134;
        public static final int fortune_general = 0x7f080135;
        public static final int fortune_health = 0x7f080136;
        public static final int fortune_health_best = 0x7f080137;
        public static final int fortune_love = 0x7f080138;
        public static final int fortune_love_best = 0x7f080139;
        public static final int fortune_luck_color = 0x7f08013a;
        public static final int fortune_luck_color_short = 0x7f08013b;
        public static final int fortune_luck_color_with_colon = 0x7f08013c;
        public static final int fortune_luck_day = 0x7f08013d;
        public static final int fortune_luck_number = 0x7f08013e;
        public static final int fortune_luck_number_short = 0x7f08013f;
        public static final int fortune_luck_number_with_colon = 0x7f080140;
        public static final int fortune_main_hint1 = 0x7f080141;
        public static final int fortune_main_hint2 = 0x7f080142;
        public static final int fortune_main_no_data = 0x7f080143;
        public static final int fortune_main_no_network = 0x7f080144;
        public static final int fortune_money = 0x7f080145;
        public static final int fortune_money_best = 0x7f080146;
        public static final int fortune_money_direct = 0x7f080147;
        public static final int fortune_savior_direction = 0x7f080148;
        public static final int fortune_savior_zodiac = 0x7f080149;
        public static final int fortune_weekly_fortune = 0x7f08014a;
        public static final int fortune_work = 0x7f08014b;
        public static final int fortune_work_best = 0x7f08014c;
        public static final int get_coin_button_text = 0x7f08014d;
        public static final int gold_text_content = 0x7f08014e;
        public static final int help_phone_msg = 0x7f08014f;
        public static final int huangli_appropriate = 0x7f080150;
        public static final int huangli_building = 0x7f080151;
        public static final int huangli_business = 0x7f080152;
        public static final int huangli_caishen = 0x7f080153;
        public static final int huangli_chongsha = 0x7f080154;
        public static final int huangli_constellation = 0x7f080155;
        public static final int huangli_format_chongsha = 0x7f080156;
        public static final int huangli_format_lunar_date = 0x7f080157;
        public static final int huangli_format_suici = 0x7f080158;
        public static final int huangli_fushen = 0x7f080159;
        public static final int huangli_hot = 0x7f08015a;
        public static final int huangli_huangdao_luckyday = 0x7f08015b;
        public static final int huangli_inquiry_current = 0x7f08015c;
        public static final int huangli_inquiry_current_empty = 0x7f08015d;
        public static final int huangli_inquiry_empty = 0x7f08015e;
        public static final int huangli_inquiry_past = 0x7f08015f;
        public static final int huangli_know = 0x7f080160;
        public static final int huangli_life = 0x7f080161;
        public static final int huangli_luckyday_inquiry = 0x7f080162;
        public static final int huangli_pengzu_baiji = 0x7f080163;
        public static final int huangli_sacrifice = 0x7f080164;
        public static final int huangli_search_lucky_day = 0x7f080165;
        public static final int huangli_shengmen = 0x7f080166;
        public static final int huangli_taboo = 0x7f080167;
        public static final int huangli_taishen = 0x7f080168;
        public static final int huangli_time_yiji = 0x7f080169;
        public static final int huangli_wuxing = 0x7f08016a;
        public static final int huangli_xishen = 0x7f08016b;
        public static final int loading_now = 0x7f08016c;
        public static final int location_city = 0x7f08016d;
        public static final int location_city_failed = 0x7f08016e;
        public static final int location_format_city_success = 0x7f08016f;
        public static final int login_account_hint = 0x7f080170;
        public static final int login_dialog_img_code_hint = 0x7f080171;
        public static final int login_dialog_img_code_refresh = 0x7f080172;
        public static final int login_dialog_login_btn = 0x7f080173;
        public static final int login_dialog_msg_code_get = 0x7f080174;
        public static final int login_dialog_msg_code_get_again = 0x7f080175;
        public static final int login_dialog_msg_code_hint = 0x7f080176;
        public static final int login_dialog_number_hint = 0x7f080177;
        public static final int login_dialog_sub_title = 0x7f080178;
        public static final int login_dialog_title = 0x7f080179;
        public static final int login_email_account_hint = 0x7f08017a;
        public static final int login_error = 0x7f08017b;
        public static final int login_fail = 0x7f08017c;
        public static final int login_get_verity_code = 0x7f08017d;
        public static final int login_ignore_case_hint = 0x7f08017e;
        public static final int login_img_code_enter = 0x7f08017f;
        public static final int login_in = 0x7f080180;
        public static final int login_msg_code_enter = 0x7f080181;
        public static final int login_msg_code_sent = 0x7f080182;
        public static final int login_network_error = 0x7f080183;
        public static final int login_now = 0x7f080184;
        public static final int login_password_hint = 0x7f080185;
        public static final int login_phone_hint = 0x7f080186;
        public static final int login_phone_number_wrong = 0x7f080187;
        public static final int login_please_enter_account = 0x7f080188;
        public static final int login_please_enter_phone = 0x7f080189;
        public static final int login_please_input_phone_num = 0x7f08018a;
        public static final int login_resend_verity_code = 0x7f08018b;
    }
}
