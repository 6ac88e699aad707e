package com.zendevan;

public final class R
{
  public static final class anim
  {
    public static final int account_dialog_enter = 2131034112;
    public static final int account_dialog_exit = 2131034113;
  }

  public static final class attr
  {
    public static final int gif = 2130772041;
    public static final int gifViewStyle = 2130771997;
    public static final int isAutoLoadOnBottom = 2130772157;
    public static final int isDropDownStyle = 2130772155;
    public static final int isOnBottomStyle = 2130772156;
    public static final int paused = 2130772042;
    public static final int pstsDividerColor = 2130772052;
    public static final int pstsDividerPadding = 2130772058;
    public static final int pstsIndicatorColor = 2130772051;
    public static final int pstsIndicatorHeight = 2130772054;
    public static final int pstsIndicatorWidth = 2130772055;
    public static final int pstsNormalTextColor = 2130772056;
    public static final int pstsScrollOffset = 2130772060;
    public static final int pstsSelectedTextColor = 2130772053;
    public static final int pstsShouldExpand = 2130772062;
    public static final int pstsTabBackground = 2130772061;
    public static final int pstsTabPaddingLeftRight = 2130772059;
    public static final int pstsTextAllCaps = 2130772063;
    public static final int pstsUnderlineColor = 2130772050;
    public static final int pstsUnderlineHeight = 2130772057;
  }

  public static final class color
  {
    public static final int bt_code_enable = 2131492880;
    public static final int bt_code_unenable = 2131492881;
    public static final int bt_login = 2131492882;
    public static final int bt_login_press = 2131492883;
    public static final int center_line_color = 2131492888;
    public static final int colorBackground = 2131492890;
    public static final int color_333333 = 2131492893;
    public static final int color_999999 = 2131492894;
    public static final int color_diliver_2 = 2131492895;
    public static final int ddd = 2131492906;
    public static final int dever_color = 2131492907;
    public static final int devier4_color = 2131492908;
    public static final int dialog_bg = 2131492909;
    public static final int dialog_item_pressed = 2131492912;
    public static final int divider_color = 2131492917;
    public static final int gift_tab_strip_indicator = 2131492924;
    public static final int gift_tab_strip_normal_color = 2131492925;
    public static final int gift_tab_strip_select_color = 2131492926;
    public static final int gift_tab_strip_underline = 2131492927;
    public static final int gray = 2131492928;
    public static final int line_color = 2131492942;
    public static final int line_gray_color = 2131492943;
    public static final int list_divider = 2131492944;
    public static final int login_get_verity_code_color = 2131492945;
    public static final int red = 2131492994;
    public static final int refresh_color = 2131492995;
    public static final int sign_bg = 2131493002;
    public static final int sign_text_press = 2131493003;
    public static final int tab_font_normal = 2131493006;
    public static final int tab_font_selected = 2131493007;
    public static final int title_bar_text = 2131493011;
    public static final int title_bar_text_press = 2131493012;
    public static final int transparent = 2131493013;
    public static final int union_login_button_pressed_color = 2131493014;
    public static final int union_login_divider = 2131493015;
    public static final int union_login_item_bg_color = 2131493016;
    public static final int union_login_number_color = 2131493017;
    public static final int union_login_selected_color = 2131493018;
    public static final int union_login_sub_title_color = 2131493019;
    public static final int union_login_title_color = 2131493020;
    public static final int use_protocol = 2131493021;
    public static final int use_protocol_pre = 2131493022;
    public static final int user_center_titlebar_color = 2131493023;
    public static final int white_belongto_uc2345 = 2131493051;
    public static final int union_selector_licence = 2131493063;
    public static final int bg_verity_code = 2131493052;
    public static final int authorization_divider_line_color = 2131492873;
    public static final int authorization_app_name_txt_color = 2131492868;
    public static final int authorization_btn_bg_color = 2131492869;
    public static final int authorization_btn_text_color = 2131492870;
    public static final int authorization_circle_point_color = 2131492871;
    public static final int authorization_dialog_bg_color = 2131492872;
    public static final int authorization_msg_text_color = 2131492874;
    public static final int blank_color = 2131492877;
  }

  public static final class dimen
  {
    public static final int dimen_0dp = 2131361829;
    public static final int dimen_10dp = 2131361830;
    public static final int dimen_12dp = 2131361831;
    public static final int dimen_13dp = 2131361832;
    public static final int dimen_15dp = 2131361833;
    public static final int dimen_16dp = 2131361834;
    public static final int dimen_18dp = 2131361835;
    public static final int dimen_19dp = 2131361836;
    public static final int dimen_1dp = 2131361837;
    public static final int dimen_1px = 2131361838;
    public static final int dimen_20dp = 2131361840;
    public static final int dimen_27dp = 2131361841;
    public static final int dimen_2_7dp = 2131361839;
    public static final int dimen_2dp = 2131361842;
    public static final int dimen_30dp = 2131361843;
    public static final int dimen_3dp = 2131361844;
    public static final int dimen_45dp = 2131361845;
    public static final int dimen_47dp = 2131361846;
    public static final int dimen_4dp = 2131361847;
    public static final int dimen_50dp = 2131361848;
    public static final int dimen_5dp = 2131361849;
    public static final int dimen_6dp = 2131361850;
    public static final int dimen_7dp = 2131361851;
    public static final int dimen_88dp = 2131361852;
    public static final int dimen_8dp = 2131361853;
    public static final int login_2345_btn_height = 2131361871;
    public static final int login_2345_btn_margin_top = 2131361872;
    public static final int login_2345_getpwd_margin_bottom = 2131361873;
    public static final int login_2345_getpwd_margin_right = 2131361874;
    public static final int login_2345_input_jiange = 2131361875;
    public static final int login_2345_input_margin_left_right = 2131361876;
    public static final int login_2345_input_padding_left = 2131361877;
    public static final int login_2345_login_msg_txt_margin_top = 2131361878;
    public static final int login_2345_reg_margin_right = 2131361879;
    public static final int login_icon_text_margin_top = 2131361882;
    public static final int login_phone_padding_top_bottom = 2131361883;
    public static final int reg_input_height = 2131361908;
    public static final int reg_verify_text_size = 2131361909;
    public static final int text_size_12 = 2131361925;
    public static final int text_size_13 = 2131361926;
    public static final int text_size_14 = 2131361927;
    public static final int text_size_16 = 2131361928;
    public static final int text_size_18 = 2131361929;
    public static final int titlebar_height = 2131361932;
    public static final int union_login_account_text_size = 2131361933;
    public static final int union_login_dialog_width = 2131361934;
    public static final int union_login_icon_margin_t = 2131361935;
    public static final int union_login_icon_size = 2131361936;
    public static final int union_login_item_size = 2131361937;
    public static final int union_login_selected_icon_size = 2131361938;
    public static final int use_protocol_margin_top = 2131361939;
  }

  public static final class drawable
  {
    public static final int background_btn_login = 2130837510;
    public static final int background_tab_belongto_uc2345 = 2130837512;
    public static final int background_union_dialog = 2130837513;
    public static final int change_photo_item_bg_belongto_uc2345 = 2130837649;
    public static final int common_login_back_select = 2130837670;
    public static final int common_login_back_unselect = 2130837671;
    public static final int common_login_verity_refresh = 2130837672;
    public static final int customdialog_bg_belongto_uc2345 = 2130837674;
    public static final int dialog_item_belongto_uc2345 = 2130837680;
    public static final int forward_btn_belongto_uc2345 = 2130837805;
    public static final int lm_logo_belongto_uc2345 = 2130837845;
    public static final int loading_circle_large_belongto_uc2345 = 2130837846;
    public static final int loading_progress_style_belongto_uc2345 = 2130837847;
    public static final int login_btn_enable_belongto_uc2345 = 2130837848;
    public static final int login_btn_unenable_belongto_uc2345 = 2130837849;
    public static final int login_close_normal_belongto_uc2345 = 2130837850;
    public static final int login_close_press_belongto_uc2345 = 2130837851;
    public static final int login_open_normal_belongto_uc2345 = 2130837867;
    public static final int login_open_press_belongto_uc2345 = 2130837868;
    public static final int login_refresh_img_belongto_uc2345 = 2130837869;
    public static final int selector_button_login_belongto_uc2345 = 2130838054;
    public static final int selector_clear_belongto_uc2345 = 2130838055;
    public static final int selector_common_titlebar_btn_back_belongto_uc2345 = 2130838056;
    public static final int selector_lm_cancle_belongto_uc2345 = 2130838057;
    public static final int selector_lm_nologin_text_belongto_uc2345 = 2130838058;
    public static final int selector_lm_usepro_text_belongto_uc2345 = 2130838059;
    public static final int selector_pwd_close_belongto_uc2345 = 2130838060;
    public static final int selector_pwd_open_belongto_uc2345 = 2130838061;
    public static final int selector_text_belongto_uc2345 = 2130838062;
    public static final int selector_titlebar_btn_back_belongto_uc2345 = 2130838063;
    public static final int selector_titlebar_text_belongto_uc2345 = 2130838064;
    public static final int selector_union_login_belongto_uc2345 = 2130838065;
    public static final int selector_union_login_item_bg_belongto_uc2345 = 2130838066;
    public static final int shape_cursor_belongto_uc2345 = 2130838071;
    public static final int shape_kxw_getmsg_enable_bg_belongto_uc2345 = 2130838072;
    public static final int shape_kxw_getmsg_enable_press_bg_belongto_uc2345 = 2130838073;
    public static final int shape_loading_bg_belongto_uc2345 = 2130838074;
    public static final int shape_union_bg_belongto_uc2345 = 2130838076;
    public static final int shape_union_login_normal_belongto_uc2345 = 2130838077;
    public static final int shape_union_login_pressed_belongto_uc2345 = 2130838078;
    public static final int union_login_app_browser_belongto_2345 = 2130838231;
    public static final int union_login_app_calendar_belongto_2345 = 2130838232;
    public static final int union_login_app_default_belongto_2345 = 2130838233;
    public static final int union_login_app_market_belongto_2345 = 2130838234;
    public static final int union_login_app_startinghandak_belongto_2345 = 2130838235;
    public static final int union_login_app_weather_belongto_2345 = 2130838236;
    public static final int union_login_close_belongto_uc2345 = 2130838237;
    public static final int union_login_loading = 2130838238;
    public static final int union_login_selected_belongto_uc2345 = 2130838239;
    public static final int user_center_account_belongto_uc2345 = 2130838243;
    public static final int user_center_back_belongto_uc2345 = 2130838244;
    public static final int user_center_back_press_belongto_uc2345 = 2130838245;
    public static final int user_center_edit_bg_belongto_uc2345 = 2130838246;
    public static final int user_center_forward_belongto_uc2345 = 2130838247;
    public static final int user_center_login_icon_close_normal_belongto_uc2345 = 2130838248;
    public static final int user_center_login_icon_close_press_belongto_uc2345 = 2130838249;
    public static final int user_center_phone_belongto_uc2345 = 2130838250;
    public static final int user_center_pwd_belongto_uc2345 = 2130838251;
    public static final int user_center_qq_belongto_uc2345 = 2130838252;
    public static final int usercenter_toast_bg_belongto_uc2345 = 2130838255;
    public static final int authorization_btn_bg = 2130837507;
    public static final int authorization_dialog_bg = 2130837509;
    public static final int authorization_circle_point_bg = 2130837508;
  }

  public static final class id
  {
    public static final int authorization_app_icon = 2131624718;
    public static final int authorization_app_title_text = 2131624719;
    public static final int authorization_btn = 2131624720;
    public static final int linear_licence = 2131624714;
    public static final int bt_login = 2131624168;
    public static final int btn_login = 2131624734;
    public static final int btn_login_confirm = 2131624713;
    public static final int btn_login_forget_password = 2131624170;
    public static final int btn_login_msg = 2131624169;
    public static final int btn_login_other = 2131624172;
    public static final int btn_login_third = 2131624177;
    public static final int et_login_account = 2131624163;
    public static final int et_login_password = 2131624165;
    public static final int et_login_verify_code = 2131624167;
    public static final int et_phone = 2131624173;
    public static final int iv_close = 2131624717;
    public static final int iv_login_clear_account = 2131624164;
    public static final int iv_login_clear_password = 2131624166;
    public static final int iv_login_msg_clear_account = 2131624174;
    public static final int layout_account1 = 2131624722;
    public static final int layout_account2 = 2131624726;
    public static final int layout_account3 = 2131624730;
    public static final int layout_first = 2131624142;
    public static final int layout_second = 2131624149;
    public static final int layout_third = 2131624154;
    public static final int llVerifyCode = 2131624317;
    public static final int login_title_bar = 2131624702;
    public static final int tabs = 2131624179;
    public static final int tv_account1 = 2131624724;
    public static final int tv_account2 = 2131624728;
    public static final int tv_account3 = 2131624732;
    public static final int tv_choice_email = 2131624153;
    public static final int tv_choice_phone = 2131624151;
    public static final int tv_found_nothing_tip = 2131624155;
    public static final int tv_get_verity_code = 2131624710;
    public static final int tv_licence_label = 2131624716;
    public static final int tv_licence_msg = 2131624715;
    public static final int tv_lm_cancle = 2131624178;
    public static final int tv_login_remind_error = 2131624148;
    public static final int tv_sub_title = 2131624721;
    public static final int tv_title = 2131624064;
    public static final int txt_use_protocol = 2131624175;
    public static final int viewpager = 2131624180;
    public static final int content = 2131624065;
    public static final int tv_pick_belongto_uc2345 = 2131624045;
    public static final int tv_take_photo_belongto_uc2345 = 2131624044;
    public static final int tv_cancle_belongto_uc2345 = 2131624046;
    public static final int tv_toast = 2131624747;
    public static final int txt_tip = 2131624013;
    public static final int verifyCode = 2131624318;
    public static final int layout_choice_phone = 2131624150;
    public static final int layout_choice_email = 2131624152;
    public static final int content_view = 2131624316;
    public static final int btn_next = 2131624141;
    public static final int et_username = 2131624143;
    public static final int iv_findpwd_clear_account = 2131624144;
    public static final int ll_login_verify_code_zone = 2131624145;
    public static final int et_verify_code = 2131624146;
    public static final int iv_image_verify_code = 2131624147;
    public static final int btn_get_msg_code = 2131624140;
    public static final int et_msg_code = 2131624138;
    public static final int img_clear_msg = 2131624139;
    public static final int txt_get_pwd_tip = 2131624137;
    public static final int etOldPwd = 2131624223;
    public static final int iv_restpwd_clear_old_layout = 2131624224;
    public static final int iv_restpwd_clear_account = 2131624225;
    public static final int et_new_password = 2131624233;
    public static final int iv_restpwd_clear_account_layout = 2131624234;
    public static final int btnSendVerifyCode = 2131624201;
    public static final int etPhone = 2131624014;
    public static final int img_clear_code = 2131624010;
    public static final int etVerifyCode = 2131624009;
    public static final int etEmail = 2131624008;
    public static final int tv_find_pwd = 2131624353;
    public static final int title_bar = 2131624007;
    public static final int devide_view = 2131624171;
    public static final int progressbar = 2131624319;
    public static final int tvPhone = 2131624196;
    public static final int tvEmail = 2131624199;
    public static final int btnSure = 2131624322;
    public static final int view_passwd = 2131624707;
    public static final int title_layout_right = 2131624684;
    public static final int title_btn_rihgt = 2131624685;
    public static final int tv_cancle = 2131624354;
    public static final int btnCancel = 2131624321;
    public static final int devier4 = 2131624711;
    public static final int blank_view = 2131624712;
    public static final int layout_content = 2131624701;
    public static final int img_passwd_icon = 2131624708;
    public static final int view_phone_num = 2131624704;
    public static final int img_phone_icon = 2131624705;
    public static final int divider_1 = 2131624703;
    public static final int divider_2 = 2131624706;
    public static final int divider_3 = 2131624709;
    public static final int img_icon1 = 2131624723;
    public static final int img_checked1 = 2131624725;
    public static final int img_icon2 = 2131624727;
    public static final int img_checked2 = 2131624729;
    public static final int img_icon3 = 2131624731;
    public static final int img_checked3 = 2131624733;
    public static final int btnNext = 2131624202;
    public static final int status_bar_view = 2131624682;
    public static final int title_btn_left = 2131624683;
    public static final int id_tv_loadingmsg = 2131624510;
    public static final int icon = 2131624535;
    public static final int titlebar_layout = 2131624681;
    public static final int btnModifyEmail = 2131624193;
    public static final int btnModifyBindedByPhone = 2131624195;
    public static final int btnModifyBindedByEmail = 2131624198;
    public static final int btnModifyPwd = 2131624231;
    public static final int etErrorInfo = 2131624320;
    public static final int tv_protocol = 2131624275;
    public static final int llSingleEmail = 2131624191;
    public static final int llBoth = 2131624194;
    public static final int etNewPwd = 2131624226;
    public static final int tvShowBindedEmail = 2131624192;
    public static final int btnChange = 2131624203;
    public static final int iv_forward_phone = 2131624197;
    public static final int iv_forward_email = 2131624200;
    public static final int tv_no_login_to_see = 2131624387;
    public static final int btnPhoneSendBindCode = 2131624011;
    public static final int btnBinding = 2131624012;
    public static final int btn_done = 2131624176;
    public static final int iv_pwd_reset_eye = 2131624230;
    public static final int iv_pwd_reset_eye_layout = 2131624228;
    public static final int iv_restpwd_clear_password = 2131624229;
    public static final int txt_reset_tip = 2131624232;
    public static final int iv_restpwd_clear_new_layout = 2131624227;
    public static final int tv_login = 2131624352;
    public static final int layout_title_bar = 2131624062;
    public static final int img_title_left = 2131624063;
    public static final int ll_content = 2131624006;
    public static final int rl_root_belongto_uc2345 = 2131624042;
    public static final int ll_bottom_belongto_uc2345 = 2131624043;
  }

  public static final class layout
  {
    public static final int activity_bind_email_belongto_uc2345 = 2130968579;
    public static final int activity_bind_phone_belongto_uc2345 = 2130968580;
    public static final int activity_change_avator = 2130968582;
    public static final int activity_common_webview = 2130968586;
    public static final int activity_get_pwd_by_email_belongto_uc2345 = 2130968597;
    public static final int activity_get_pwd_by_local_belongto_uc2345 = 2130968598;
    public static final int activity_get_pwd_by_phone_belongto_uc2345 = 2130968599;
    public static final int activity_login_belongto_uc2345 = 2130968604;
    public static final int activity_login_msg_belongto_uc2345 = 2130968605;
    public static final int activity_login_send_msg_belongto_uc2345 = 2130968606;
    public static final int activity_login_username_email_belongto_uc2345 = 2130968607;
    public static final int activity_login_without_reg_belongto_uc2345 = 2130968608;
    public static final int activity_modify_binded_email_belongto_uc2345 = 2130968611;
    public static final int activity_modify_binded_email_by_email_belongto_uc2345 = 2130968612;
    public static final int activity_modify_binded_phone_step1_belongto_uc2345 = 2130968613;
    public static final int activity_modify_binded_phone_step2_belongto_uc2345 = 2130968614;
    public static final int activity_password_belongto_uc2345 = 2130968617;
    public static final int activity_pwd_reset_belongto_uc2345 = 2130968618;
    public static final int activity_set_password__belongto_uc2345 = 2130968619;
    public static final int activity_union_client_recive = 2130968626;
    public static final int activity_user_protocol_belongto_uc2345 = 2130968628;
    public static final int center_line_belongto_uc2345 = 2130968632;
    public static final int dialog_check_captcha_belongto_uc2345 = 2130968637;
    public static final int dialog_phone_reged_belongto_uc2345 = 2130968647;
    public static final int fragment_login_by_msg_belongto_uc2345 = 2130968657;
    public static final int fragment_login_common_belongto_uc2345 = 2130968658;
    public static final int loading_dialog_belongto_uc2345 = 2130968692;
    public static final int titlebar_view_belongto_uc2345 = 2130968754;
    public static final int union_activity_login_belongto_uc2345 = 2130968756;
    public static final int union_authorization_activity_layout = 2130968757;
    public static final int union_dialog_account = 2130968758;
    public static final int usercenter_toast_belongto_uc2345 = 2130968761;
  }

  public static final class string
  {
    public static final int forget_password = 2131231025;
    public static final int help_phone_msg = 2131231055;
    public static final int login_account_hint = 2131231088;
    public static final int login_email_account_hint = 2131231098;
    public static final int login_error = 2131231099;
    public static final int login_fail = 2131231100;
    public static final int login_get_verity_code = 2131231101;
    public static final int login_ignore_case_hint = 2131231102;
    public static final int login_in = 2131231104;
    public static final int login_now = 2131231108;
    public static final int login_password_hint = 2131231109;
    public static final int login_phone_hint = 2131231110;
    public static final int login_please_enter_account = 2131231112;
    public static final int login_please_enter_phone = 2131231113;
    public static final int login_please_input_phone_num = 2131231114;
    public static final int login_resend_verity_code = 2131231115;
    public static final int login_resend_verity_code_wait_sec = 2131231116;
    public static final int login_success = 2131231117;
    public static final int loading_now = 2131231084;
    public static final int network_exception = 2131231144;
    public static final int please_enter_verify_code = 2131231216;
    public static final int register = 2131231218;
    public static final int request_exception = 2131231219;
    public static final int app_name = 2131230910;
    public static final int union_login_title = 2131231255;
    public static final int union_login = 2131231254;
    public static final int union_logining = 2131231256;
    public static final int union_register_licence_label = 2131231257;
    public static final int union_register_licence_msg = 2131231258;
    public static final int user_center_caphcha_code_null_notice = 2131231277;
    public static final int user_center_btn_next = 2131231276;
    public static final int user_center_login_msg = 2131231279;
    public static final int user_agreement = 2131231272;
    public static final int user_privacy_statement = 2131231303;
    public static final int user_center_login_other_str = 2131231280;
    public static final int user_center_login_by_msg_str = 2131231278;
    public static final int user_center_login_third_str = 2131231281;
    public static final int user_center_reset_pwd_hint = 2131231282;
    public static final int union_dialog_title = 2131231253;
  }

  public static final class style
  {
    public static final int AppBaseTheme = 2131558411;
    public static final int AppTheme = 2131558412;
    public static final int CustomProgressDialog = 2131558414;
    public static final int FBReader_Activity = 2131558415;
    public static final int IMTheme_Basic = 2131558416;
    public static final int IMTheme_Transparent = 2131558417;
    public static final int Theme_dialog = 2131558441;
    public static final int Widget_GifView = 2131558443;
    public static final int account_dialog = 2131558444;
    public static final int acitivty_no_animation = 2131558445;
    public static final int authorization_dialog = 2131558447;
    public static final int reg_theme_dialog = 2131558452;
    public static final int book_btn = 2131558448;
    public static final int login_input_left = 2131558449;
    public static final int login_input_right = 2131558450;
    public static final int login_text = 2131558451;
  }

  public static final class styleable
  {
    public static final int[] CustomTheme = {
        2130771997
    };
    public static final int CustomTheme_gifViewStyle = 0;
    public static final int[] GifView = {
        2130772041, 2130772042
    };

    public static final int GifView_gif = 0;
    public static final int GifView_paused = 1;
    public static final int[] PagerSlidingTabStrip = {
        2130772050, 2130772051, 2130772052, 2130772053, 2130772054, 2130772055, 2130772056, 2130772057, 2130772058, 2130772059, 2130772060, 2130772061, 2130772062, 2130772063, 2130772064, 2130772065, 2130772066, 2130772067, 2130772068, 2130772069, 2130772070, 2130772071
    };
    public static final int PagerSlidingTabStrip_pstsDividerColor = 2;
    public static final int PagerSlidingTabStrip_pstsDividerPadding = 8;
    public static final int PagerSlidingTabStrip_pstsIndicatorColor = 1;
    public static final int PagerSlidingTabStrip_pstsIndicatorHeight = 4;
    public static final int PagerSlidingTabStrip_pstsIndicatorWidth = 5;
    public static final int PagerSlidingTabStrip_pstsNormalTextColor = 6;
    public static final int PagerSlidingTabStrip_pstsScrollOffset = 10;
    public static final int PagerSlidingTabStrip_pstsSelectedTextColor = 3;
    public static final int PagerSlidingTabStrip_pstsShouldExpand = 12;
    public static final int PagerSlidingTabStrip_pstsTabBackground = 11;
    public static final int PagerSlidingTabStrip_pstsTabPaddingLeftRight = 9;
    public static final int PagerSlidingTabStrip_pstsTextAllCaps = 13;
    public static final int PagerSlidingTabStrip_pstsUnderlineColor = 0;
    public static final int PagerSlidingTabStrip_pstsUnderlineHeight = 7;
    public static final int[] drop_down_list_attr = {
        2130772155, 2130772156, 2130772157
    };
    public static final int drop_down_list_attr_isAutoLoadOnBottom = 2;
    public static final int drop_down_list_attr_isDropDownStyle = 0;
    public static final int drop_down_list_attr_isOnBottomStyle = 1;
  }
}
