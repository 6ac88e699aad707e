package com.taltelix.sdk;

public final class R {

    public static final class anim {
        public static final int in_bottom = 2131034127;
        public static final int in_left = 2131034128;
        public static final int in_right = 2131034129;
        public static final int in_top = 2131034130;
        public static final int out_bottom = 2131034131;
        public static final int out_left = 2131034132;
        public static final int out_right = 2131034133;
        public static final int out_top = 2131034134;
        public static final int planetsdk_popup_enter = 2131034135;
        public static final int planetsdk_popup_exit = 2131034136;
    }

    public static final class attr {
        public static final int confirm = 2130772162;
        public static final int dhDrawable1 = 2130772016;
        public static final int dhDrawable2 = 2130772017;
        public static final int dhDrawable3 = 2130772018;
        public static final int divider_line = 2130772165;
        public static final int extra_txt = 2130772170;
        public static final int extra_txt_color = 2130772169;
        public static final int extra_txt_size = 2130772171;
        public static final int fastScrollEnabled = 2130772078;
        public static final int fastScrollHorizontalThumbDrawable = 2130772081;
        public static final int fastScrollHorizontalTrackDrawable = 2130772082;
        public static final int fastScrollVerticalThumbDrawable = 2130772079;
        public static final int fastScrollVerticalTrackDrawable = 2130772080;
        public static final int fgvBackColor = 2130772034;
        public static final int fgvBallSpeed = 2130772033;
        public static final int fgvBlockHorizontalNum = 2130772032;
        public static final int fgvBottomTextSize = 2130772031;
        public static final int fgvLeftColor = 2130772035;
        public static final int fgvMaskBottomText = 2130772029;
        public static final int fgvMaskTopText = 2130772028;
        public static final int fgvMiddleColor = 2130772036;
        public static final int fgvRightColor = 2130772037;
        public static final int fgvTextGameOver = 2130772040;
        public static final int fgvTextLoading = 2130772038;
        public static final int fgvTextLoadingFinished = 2130772039;
        public static final int fgvTopTextSize = 2130772030;
        public static final int font = 2130772026;
        public static final int fontProviderAuthority = 2130772019;
        public static final int fontProviderCerts = 2130772022;
        public static final int fontProviderFetchStrategy = 2130772023;
        public static final int fontProviderFetchTimeout = 2130772024;
        public static final int fontProviderPackage = 2130772020;
        public static final int fontProviderQuery = 2130772021;
        public static final int fontStyle = 2130772025;
        public static final int fontWeight = 2130772027;
        public static final int has_back = 2130772163;
        public static final int has_confirm = 2130772164;
        public static final int has_extra = 2130772168;
        public static final int has_icon = 2130772172;
        public static final int item_icon = 2130772173;
        public static final int item_title = 2130772174;
        public static final int title_txt_color = 2130772175;
        public static final int title_txt_size = 2130772176;
        public static final int layoutManager = 2130772074;
        public static final int layout_srlBackgroundColor = 2130772114;
        public static final int layout_srlSpinnerStyle = 2130771969;
        public static final int left_image = 2130772190;
        public static final int left_imageView_visibility = 2130772183;
        public static final int left_text = 2130772185;
        public static final int left_textView_background = 2130772189;
        public static final int left_textView_drawable = 2130772186;
        public static final int left_textView_visibility = 2130772182;
        public static final int left_text_color = 2130772188;
        public static final int left_text_size = 2130772187;
        public static final int left_view_background = 2130772184;
        public static final int left_view_visibility = 2130772181;
        public static final int marqueeAnimDuration = 2130772043;
        public static final int mhPrimaryColor = 2130772044;
        public static final int mhShadowColor = 2130772045;
        public static final int mhShadowRadius = 2130772046;
        public static final int mhShowBezierWave = 2130772047;
        public static final int middle_view_background = 2130772200;
        public static final int msvPrimaryColor = 2130772048;
        public static final int msvViewportHeight = 2130772049;
        public static final int phAccentColor = 2130772073;
        public static final int phPrimaryColor = 2130772072;
        public static final int reverseLayout = 2130772076;
        public static final int right_image = 2130772199;
        public static final int right_imageView_visibility = 2130772194;
        public static final int right_text = 2130772195;
        public static final int right_textView_background = 2130772198;
        public static final int right_textView_visibility = 2130772193;
        public static final int right_text_color = 2130772197;
        public static final int right_text_size = 2130772196;
        public static final int right_view_background = 2130772191;
        public static final int right_view_visibility = 2130772192;
        public static final int search_visibility = 2130772202;
        public static final int shhDropHeight = 2130772117;
        public static final int shhLineWidth = 2130772116;
        public static final int shhText = 2130772115;
        public static final int smvTextColor = 2130772083;
        public static final int smvTextEllipsize = 2130772087;
        public static final int smvTextGravity = 2130772085;
        public static final int smvTextSingleLine = 2130772086;
        public static final int smvTextSize = 2130772084;
        public static final int spanCount = 2130772075;
        public static final int srlAccentColor = 2130771970;
        public static final int srlClassicsSpinnerStyle = 2130771971;
        public static final int srlDisableContentWhenLoading = 2130772111;
        public static final int srlDisableContentWhenRefresh = 2130772110;
        public static final int srlDragRate = 2130772091;
        public static final int srlDrawableArrow = 2130771972;
        public static final int srlDrawableArrowSize = 2130771973;
        public static final int srlDrawableMarginRight = 2130771974;
        public static final int srlDrawableProgress = 2130771975;
        public static final int srlDrawableProgressSize = 2130771976;
        public static final int srlDrawableSize = 2130771977;
        public static final int srlEnableAutoLoadmore = 2130772101;
        public static final int srlEnableFooterFollowWhenLoadFinished = 2130772108;
        public static final int srlEnableFooterTranslationContent = 2130772099;
        public static final int srlEnableHeaderTranslationContent = 2130772098;
        public static final int srlEnableHorizontalDrag = 2130771978;
        public static final int srlEnableLastTime = 2130771985;
        public static final int srlEnableLoadmore = 2130772097;
        public static final int srlEnableLoadmoreWhenContentNotFull = 2130772107;
        public static final int srlEnableNestedScrolling = 2130772104;
        public static final int srlEnableOverScrollBounce = 2130772102;
        public static final int srlEnableOverScrollDrag = 2130772109;
        public static final int srlEnablePreviewInEditMode = 2130772100;
        public static final int srlEnablePureScrollMode = 2130772103;
        public static final int srlEnableRefresh = 2130772096;
        public static final int srlEnableScrollContentWhenLoaded = 2130772105;
        public static final int srlEnableScrollContentWhenRefreshed = 2130772106;
        public static final int srlFinishDuration = 2130771979;
        public static final int srlFixedFooterViewId = 2130772113;
        public static final int srlFixedHeaderViewId = 2130772112;
        public static final int srlFooterHeight = 2130772090;
        public static final int srlFooterMaxDragRate = 2130772093;
        public static final int srlFooterTriggerRate = 2130772095;
        public static final int srlHeaderHeight = 2130772089;
        public static final int srlHeaderMaxDragRate = 2130772092;
        public static final int srlHeaderTriggerRate = 2130772094;
        public static final int srlPrimaryColor = 2130771980;
        public static final int srlReboundDuration = 2130772088;
        public static final int srlTextSizeTime = 2130771981;
        public static final int srlTextSizeTitle = 2130771982;
        public static final int srlTextTimeMarginTop = 2130771984;
        public static final int stackFromEnd = 2130772077;
        public static final int step_content = 2130772178;
        public static final int step_index = 2130772177;
        public static final int tab_index = 2130772167;
        public static final int tab_title = 2130772166;
        public static final int thPrimaryColor = 2130772150;
        public static final int title_bar_background = 2130772180;
        public static final int title_bar_height = 2130772179;
        public static final int title_search_background = 2130772218;
        public static final int title_search_drawableLeft = 2130772214;
        public static final int title_search_drawableRight = 2130772215;
        public static final int title_search_hint = 2130772207;
        public static final int title_search_hint_color = 2130772208;
        public static final int title_search_paddingBottom = 2130772213;
        public static final int title_search_paddingLeft = 2130772210;
        public static final int title_search_paddingRight = 2130772212;
        public static final int title_search_paddingTop = 2130772211;
        public static final int title_search_text = 2130772209;
        public static final int title_search_text_color = 2130772216;
        public static final int title_search_text_gravity = 2130772219;
        public static final int title_search_text_size = 2130772217;
        public static final int title_text_background = 2130772206;
        public static final int title_text_color = 2130772205;
        public static final int title_text_size = 2130772204;
        public static final int title_txt = 2130772203;
        public static final int title_visibility = 2130772201;
        public static final int toolbar_title = 2130772161;
        public static final int wshAccentColor = 2130772152;
        public static final int wshPrimaryColor = 2130772151;
        public static final int wshShadowColor = 2130772153;
        public static final int wshShadowRadius = 2130772154;
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131427328;
    }

    public static final class color {
        public static final int black = 2131492876;
        public static final int notification_action_color_filter = 2131492864;
        public static final int notification_icon_bg_color = 2131492964;
        public static final int notification_material_background_media_default_color = 2131492965;
        public static final int planetsdk_agent_web_indicator;
        public static final int planetsdk_button_disable_color = 2131492969;
        public static final int planetsdk_button_press_color = 2131492970;
        public static final int planetsdk_color_666666 = 2131492971;
        public static final int planetsdk_color_invite_click_text_selector = 2131493060;
        public static final int planetsdk_common_header_bg = 2131492972;
        public static final int planetsdk_common_white_color = 2131492973;
        public static final int planetsdk_divider = 2131492974;
        public static final int planetsdk_divider_toolBar = 2131492975;
        public static final int planetsdk_home_color_default_bg = 2131492976;
        public static final int planetsdk_home_text_color_black = 2131492977;
        public static final int planetsdk_home_text_color_red = 2131492978;
        public static final int planetsdk_invite_accent_color;
        public static final int planetsdk_invite_bg_color = 2131492980;
        public static final int planetsdk_invite_node_desc_text_color = 2131492981;
        public static final int planetsdk_invite_node_divider_color = 2131492982;
        public static final int planetsdk_invite_node_state_text_color = 2131492983;
        public static final int planetsdk_invite_node_step_text_color = 2131492984;
        public static final int planetsdk_invite_node_title_text_color = 2131492985;
        public static final int planetsdk_invite_notice_bg_color = 2131492986;
        public static final int planetsdk_invite_text_color;
        public static final int planetsdk_login_login_btn_red = 2131492988;
        public static final int planetsdk_login_login_text_black = 2131492989;
        public static final int planetsdk_login_login_text_dis = 2131492990;
        public static final int primary_text_default_material_dark = 2131492991;
        public static final int ripple_material_light = 2131492996;
        public static final int secondary_text_default_material_dark = 2131492997;
        public static final int secondary_text_default_material_light = 2131492998;
        public static final int select_color = 2131492999;
        public static final int white = 2131493050;

        static {
            planetsdk_agent_web_indicator = 2131492968;
            planetsdk_invite_accent_color = 2131492979;
            planetsdk_invite_text_color = 2131492987;
        }
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131361821;
        public static final int compat_button_inset_vertical_material = 2131361822;
        public static final int compat_button_padding_horizontal_material = 2131361823;
        public static final int compat_button_padding_vertical_material = 2131361824;
        public static final int compat_control_corner_material = 2131361825;
        public static final int fastscroll_default_thickness = 2131361854;
        public static final int fastscroll_margin = 2131361855;
        public static final int fastscroll_minimum_range = 2131361856;
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131361860;
        public static final int item_touch_helper_swipe_escape_max_velocity = 2131361861;
        public static final int item_touch_helper_swipe_escape_velocity = 2131361862;
        public static final int notification_action_icon_size = 2131361886;
        public static final int notification_action_text_size = 2131361887;
        public static final int notification_big_circle_margin = 2131361888;
        public static final int notification_content_margin_start = 2131361801;
        public static final int notification_large_icon_height = 2131361889;
        public static final int notification_large_icon_width = 2131361890;
        public static final int notification_main_column_padding_top = 2131361802;
        public static final int notification_media_narrow_margin = 2131361803;
        public static final int notification_right_icon_size = 2131361891;
        public static final int notification_right_side_padding_top = 2131361800;
        public static final int notification_small_icon_background_padding = 2131361892;
        public static final int notification_small_icon_size_as_large = 2131361893;
        public static final int notification_subtext_size = 2131361894;
        public static final int notification_top_pad = 2131361895;
        public static final int notification_top_pad_large_text = 2131361896;
        public static final int planetsdk_activity_title_bar_height = 2131361898;
        public static final int planetsdk_border = 2131361899;
        public static final int planetsdk_divider = 2131361900;
        public static final int planetsdk_home_task_coin_count_text_size;
        public static final int planetsdk_invite_fragment_title_height = 2131361902;
        public static final int planetsdk_invite_notice_board_height = 2131361903;
        public static final int planetsdk_invite_status_bar_height = 2131361904;

        static {
            planetsdk_home_task_coin_count_text_size = 2131361901;
        }
    }

    public static final class drawable {
        public static final int ic_cancel_transparent_2dp = 2130837832;
        public static final int ic_file_download_black_24dp;
        public static final int notification_action_background = 2130837967;
        public static final int notification_bg = 2130837968;
        public static final int notification_bg_low = 2130837969;
        public static final int notification_bg_low_normal = 2130837970;
        public static final int notification_bg_low_pressed = 2130837971;
        public static final int notification_bg_normal = 2130837972;
        public static final int notification_bg_normal_pressed = 2130837973;
        public static final int notification_icon_background = 2130837974;
        public static final int notification_template_icon_bg = 2130838300;
        public static final int notification_template_icon_low_bg = 2130838301;
        public static final int notification_tile_bg = 2130837978;
        public static final int notify_panel_notification_icon_bg = 2130837979;
        public static final int planetsdk_bg_loading_progress_circle_shape = 2130837991;
        public static final int planetsdk_bg_red_point = 2130837992;
        public static final int planetsdk_btn_invite_banner_selector = 2130837993;
        public static final int planetsdk_btn_invite_banner_state_normal = 2130837994;
        public static final int planetsdk_btn_invite_banner_state_pressed = 2130837995;
        public static final int planetsdk_btn_invite_cash_dissable = 2130837996;
        public static final int planetsdk_btn_invite_cash_normal = 2130837997;
        public static final int planetsdk_btn_invite_cash_pressed = 2130837998;
        public static final int planetsdk_btn_invite_cash_selector = 2130837999;
        public static final int planetsdk_common_back_selector = 2130838000;
        public static final int planetsdk_common_back_white_selector = 2130838001;
        public static final int planetsdk_common_header_bg = 2130838002;
        public static final int planetsdk_common_image_broken = 2130838003;
        public static final int planetsdk_common_image_normal = 2130838004;
        public static final int planetsdk_common_white_btn_bg_selector = 2130838005;
        public static final int planetsdk_custom_toast_shape_bg = 2130838006;
        public static final int planetsdk_dialog_loading_bg = 2130838007;
        public static final int planetsdk_home_arrow = 2130838008;
        public static final int planetsdk_ic_back_black = 2130838009;
        public static final int planetsdk_ic_back_white = 2130838010;
        public static final int planetsdk_ic_public_loading = 2130838011;
        public static final int planetsdk_icon_webview_network_unavailable = 2130838012;
        public static final int planetsdk_invite_arrow_right_white = 2130838013;
        public static final int planetsdk_invite_banner_bg;
        public static final int planetsdk_invite_banner_hand = 2130838015;
        public static final int planetsdk_invite_float_view_bg_shape = 2130838016;
        public static final int planetsdk_invite_friend_guide = 2130838017;
        public static final int planetsdk_invite_friend_skill_index_bg = 2130838018;
        public static final int planetsdk_invite_node_title_indicator = 2130838019;
        public static final int planetsdk_invite_notice_icon = 2130838020;
        public static final int planetsdk_invite_profile_no_data = 2130838021;
        public static final int planetsdk_invite_share_icon_pengyouquan = 2130838022;
        public static final int planetsdk_invite_share_icon_qq = 2130838023;
        public static final int planetsdk_invite_share_icon_weixin = 2130838024;
        public static final int planetsdk_invite_strategy_cash_01;
        public static final int planetsdk_invite_strategy_cash_02;
        public static final int planetsdk_invite_strategy_cash_03;
        public static final int planetsdk_progress_loading = 2130838028;
        public static final int planetsdk_shape_progressbar_circle = 2130838029;
        public static final int planetsdk_share_earn_code_bg;
        public static final int planetsdk_share_hot;
        public static final int planetsdk_share_icon_pengyouquan = 2130838032;
        public static final int planetsdk_share_icon_pengyouquan_pressed = 2130838033;
        public static final int planetsdk_share_icon_qq = 2130838034;
        public static final int planetsdk_share_icon_qq_pressed = 2130838035;
        public static final int planetsdk_share_icon_weixin = 2130838036;
        public static final int planetsdk_share_icon_weixin_pressed = 2130838037;
        public static final int planetsdk_share_qq_selector;
        public static final int planetsdk_share_text_color = 2130838039;
        public static final int planetsdk_share_wechat_circle_selector;
        public static final int planetsdk_share_wechat_selector;

        static {
            ic_file_download_black_24dp = 2130837833;
            planetsdk_invite_banner_bg = 2130838014;
            planetsdk_invite_strategy_cash_01 = 2130838025;
            planetsdk_invite_strategy_cash_02 = 2130838026;
            planetsdk_invite_strategy_cash_03 = 2130838027;
            planetsdk_share_earn_code_bg = 2130838030;
            planetsdk_share_hot = 2130838031;
            planetsdk_share_qq_selector = 2130838038;
            planetsdk_share_wechat_circle_selector = 2130838040;
            planetsdk_share_wechat_selector = 2130838041;
        }
    }

    public static final class id {
        public static final int FixedBehind = 2131623955;
        public static final int FixedFront = 2131623956;
        public static final int MatchLayout = 2131623957;
        public static final int Scale = 2131623958;
        public static final int Translate = 2131623959;
        public static final int action0 = 2131624514;
        public static final int action_container = 2131624511;
        public static final int action_divider = 2131624528;
        public static final int action_image = 2131624512;
        public static final int action_text = 2131624513;
        public static final int actions = 2131624538;
        public static final int agent_web_root = 2131624541;
        public static final int agentweb_webview_id = 2131623936;
        public static final int async = 2131623960;
        public static final int background;
        public static final int blocking = 2131623961;
        public static final int bottom = 2131623966;
        public static final int btn_back;
        public static final int btn_bonus_extract;
        public static final int btn_invite;
        public static final int btn_invite_hand = 2131624593;
        public static final int cancel_action = 2131624515;
        public static final int center = 2131623967;
        public static final int chronometer = 2131624533;
        public static final int end = 2131623972;
        public static final int end_padder = 2131624540;
        public static final int error_network_layout;
        public static final int fl_invite_profile_footer;
        public static final int forever = 2131623962;
        public static final int fragment_container = 2131624619;
        public static final int icon = 2131624535;
        public static final int icon_group = 2131624539;
        public static final int img_bonus_icon_1;
        public static final int img_bonus_icon_2;
        public static final int img_bonus_icon_3;
        public static final int img_guide;
        public static final int img_share_pengyouquan = 2131624368;
        public static final int img_share_qq = 2131624366;
        public static final int img_share_weixin = 2131624364;
        public static final int info = 2131624534;
        public static final int invite_bonus_view;
        public static final int invite_code_label;
        public static final int invite_code_label_layout = 2131624595;
        public static final int invite_content;
        public static final int invite_float_view;
        public static final int invite_guide_view = 2131624599;
        public static final int invite_instruction;
        public static final int invite_refresh_layout;
        public static final int invite_skill_view;
        public static final int invite_tab_view;
        public static final int italic = 2131623963;
        public static final int item_root_view;
        public static final int item_touch_helper_previous_elevation = 2131623937;
        public static final int iv_back;
        public static final int iv_share_icon;
        public static final int iv_share_text;
        public static final int label;
        public static final int layout_invite_code;
        public static final int layout_invite_friend;
        public static final int layout_invite_profile;
        public static final int layout_tribute_profile;
        public static final int left = 2131623976;
        public static final int line1 = 2131623938;
        public static final int line3 = 2131623939;
        public static final int list_step;
        public static final int ll_common_toolbar_back;
        public static final int ll_common_toolbar_confirm;
        public static final int ll_custom_toast = 2131624587;
        public static final int ll_invite_income_head = 2131624605;
        public static final int ll_invite_tribute_head = 2131624620;
        public static final int ll_load_url;
        public static final int ll_share_view;
        public static final int loading_text_view;
        public static final int mainframe_error_container_id = 2131623940;
        public static final int mainframe_error_viewsub_id = 2131623941;
        public static final int marquee_view;
        public static final int media_actions = 2131624527;
        public static final int middle = 2131623980;
        public static final int no_data;
        public static final int none = 2131623981;
        public static final int normal = 2131623964;
        public static final int notice_banner;
        public static final int notice_bg;
        public static final int notice_board;
        public static final int notice_icon;
        public static final int notification_background = 2131624537;
        public static final int notification_main_column = 2131624530;
        public static final int notification_main_column_container = 2131624529;
        public static final int profile_content;
        public static final int right = 2131623977;
        public static final int right_icon = 2131624536;
        public static final int right_side = 2131624531;
        public static final int rl_common_toolbar;
        public static final int rv_recycler_view;
        public static final int share_pengyouquan;
        public static final int share_qq;
        public static final int share_root_layout;
        public static final int share_weixin;
        public static final int skill_title_layout = 2131624570;
        public static final int smartRefreshLayout_agent_webview;
        public static final int start = 2131623978;
        public static final int status_bar_latest_event_content = 2131624526;
        public static final int supply_no_data;
        public static final int supply_profile_content;
        public static final int tab_friend;
        public static final int tab_invite;
        public static final int tab_supply;
        public static final int text = 2131623951;
        public static final int text2 = 2131623952;
        public static final int time = 2131624532;
        public static final int title = 2131623953;
        public static final int tool_bar;
        public static final int toolbar_divider;
        public static final int top = 2131623979;
        public static final int tv_already;
        public static final int tv_bonus_desc;
        public static final int tv_bonus_title;
        public static final int tv_cancel;
        public static final int tv_common_toolbar_confirm;
        public static final int tv_common_toolbar_title;
        public static final int tv_custom_toast1 = 2131624588;
        public static final int tv_custom_toast2 = 2131624589;
        public static final int tv_date;
        public static final int tv_footer;
        public static final int tv_income_friend_tab;
        public static final int tv_index;
        public static final int tv_last_tribute;
        public static final int tv_name;
        public static final int tv_out;
        public static final int tv_red_point;
        public static final int tv_skill_title;
        public static final int tv_step;
        public static final int tv_total;
        public static final int tv_total_tribute;
        public static final int tv_tribute_friend_tab;
        public static final int underline;
        public static final int v_hline = 2131624590;
        public static final int view_loading;
        public static final int web_parent_layout_id = 2131623954;

        static {
            background = 2131624591;
            btn_back = 2131624545;
            btn_bonus_extract = 2131624567;
            btn_invite = 2131624592;
            error_network_layout = 2131624550;
            fl_invite_profile_footer = 2131624602;
            img_bonus_icon_1 = 2131624564;
            img_bonus_icon_2 = 2131624565;
            img_bonus_icon_3 = 2131624566;
            img_guide = 2131624569;
            invite_bonus_view = 2131624597;
            invite_code_label = 2131624596;
            invite_content = 2131624547;
            invite_float_view = 2131624549;
            invite_instruction = 2131624546;
            invite_refresh_layout = 2131624548;
            invite_skill_view = 2131624598;
            invite_tab_view = 2131624553;
            item_root_view = 2131624577;
            iv_back = 2131624582;
            iv_share_icon = 2131624578;
            iv_share_text = 2131624579;
            label = 2131624616;
            layout_invite_code = 2131624594;
            layout_invite_friend = 2131624610;
            layout_invite_profile = 2131624611;
            layout_tribute_profile = 2131624612;
            list_step = 2131624571;
            ll_common_toolbar_back = 2131624581;
            ll_common_toolbar_confirm = 2131624583;
            ll_load_url = 2131624544;
            ll_share_view = 2131624575;
            loading_text_view = 2131624345;
            marquee_view = 2131624609;
            no_data = 2131624603;
            notice_banner = 2131624552;
            notice_bg = 2131624607;
            notice_board = 2131624551;
            notice_icon = 2131624608;
            profile_content = 2131624600;
            rl_common_toolbar = 2131624580;
            rv_recycler_view = 2131624601;
            share_pengyouquan = 2131624367;
            share_qq = 2131624365;
            share_root_layout = 2131624574;
            share_weixin = 2131624363;
            smartRefreshLayout_agent_webview = 2131624543;
            supply_no_data = 2131624623;
            supply_profile_content = 2131624622;
            tab_friend = 2131624613;
            tab_invite = 2131624614;
            tab_supply = 2131624615;
            tool_bar = 2131624542;
            toolbar_divider = 2131624586;
            tv_already = 2131624556;
            tv_bonus_desc = 2131624563;
            tv_bonus_title = 2131624562;
            tv_cancel = 2131624576;
            tv_common_toolbar_confirm = 2131624584;
            tv_common_toolbar_title = 2131624585;
            tv_date = 2131624555;
            tv_footer = 2131624559;
            tv_income_friend_tab = 2131624606;
            tv_index = 2131624572;
            tv_last_tribute = 2131624560;
            tv_name = 2131624554;
            tv_out = 2131624557;
            tv_red_point = 2131624617;
            tv_skill_title = 2131624568;
            tv_step = 2131624573;
            tv_total = 2131624558;
            tv_total_tribute = 2131624561;
            tv_tribute_friend_tab = 2131624621;
            underline = 2131624618;
            view_loading = 2131624604;
        }
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131689472;
        public static final int status_bar_notification_info_maxnum = 2131689473;
    }

    public static final class layout {
        public static final int agentweb_error_page = 2130968631;
        public static final int notification_action = 2130968693;
        public static final int notification_action_tombstone = 2130968694;
        public static final int notification_media_action = 2130968695;
        public static final int notification_media_cancel_action = 2130968696;
        public static final int notification_template_big_media = 2130968698;
        public static final int notification_template_big_media_custom = 2130968699;
        public static final int notification_template_big_media_narrow = 2130968700;
        public static final int notification_template_big_media_narrow_custom = 2130968701;
        public static final int notification_template_custom_big = 2130968702;
        public static final int notification_template_icon_group = 2130968703;
        public static final int notification_template_lines_media = 2130968704;
        public static final int notification_template_media = 2130968705;
        public static final int notification_template_media_custom = 2130968706;
        public static final int notification_template_part_chronometer = 2130968707;
        public static final int notification_template_part_time = 2130968708;
        public static final int planetsdk_activity_agentweb;
        public static final int planetsdk_activity_invite;
        public static final int planetsdk_common_network_disable_layout;
        public static final int planetsdk_dialog_loading;
        public static final int planetsdk_fragment_invite;
        public static final int planetsdk_invite_fragment_content = 2130968714;
        public static final int planetsdk_item_invite_profile;
        public static final int planetsdk_item_invite_profile_footer = 2130968716;
        public static final int planetsdk_item_supply_profile;
        public static final int planetsdk_layout_invite_friend_bonus = 2130968718;
        public static final int planetsdk_layout_invite_friend_guide = 2130968719;
        public static final int planetsdk_layout_invite_friend_skill = 2130968720;
        public static final int planetsdk_layout_invite_friend_skill_item;
        public static final int planetsdk_popupwindow_share;
        public static final int planetsdk_share_item_layout;
        public static final int planetsdk_view_common_toolbar;
        public static final int planetsdk_view_custom_toast = 2130968725;
        public static final int planetsdk_view_hline = 2130968726;
        public static final int planetsdk_view_invite_banner = 2130968727;
        public static final int planetsdk_view_invite_float = 2130968728;
        public static final int planetsdk_view_invite_friend;
        public static final int planetsdk_view_invite_income;
        public static final int planetsdk_view_invite_income_table_head = 2130968731;
        public static final int planetsdk_view_invite_notice = 2130968732;
        public static final int planetsdk_view_invite_profile_no_data = 2130968733;
        public static final int planetsdk_view_invite_tab_content = 2130968734;
        public static final int planetsdk_view_invite_tab_title = 2130968735;
        public static final int planetsdk_view_invite_tabitem;
        public static final int planetsdk_view_invite_tabs = 2130968737;
        public static final int planetsdk_view_invite_tribute_table_head = 2130968738;
        public static final int planetsdk_view_loading = 2130968739;
        public static final int planetsdk_view_tribute_profile;

        static {
            planetsdk_activity_agentweb = 2130968709;
            planetsdk_activity_invite = 2130968710;
            planetsdk_common_network_disable_layout = 2130968711;
            planetsdk_dialog_loading = 2130968712;
            planetsdk_fragment_invite = 2130968713;
            planetsdk_item_invite_profile = 2130968715;
            planetsdk_item_supply_profile = 2130968717;
            planetsdk_layout_invite_friend_skill_item = 2130968721;
            planetsdk_popupwindow_share = 2130968722;
            planetsdk_share_item_layout = 2130968723;
            planetsdk_view_common_toolbar = 2130968724;
            planetsdk_view_invite_friend = 2130968729;
            planetsdk_view_invite_income = 2130968730;
            planetsdk_view_invite_tabitem = 2130968736;
            planetsdk_view_tribute_profile = 2130968740;
        }
    }

    public static final class string {
        public static final int agentweb_camera = 2131230883;
        public static final int agentweb_cancel = 2131230884;
        public static final int agentweb_click_open = 2131230885;
        public static final int agentweb_coming_soon_download = 2131230886;
        public static final int agentweb_current_downloading_progress = 2131230887;
        public static final int agentweb_default_page_error = 2131230888;
        public static final int agentweb_download = 2131230889;
        public static final int agentweb_download_fail = 2131230890;
        public static final int agentweb_download_task_has_been_exist = 2131230891;
        public static final int agentweb_file_chooser = 2131230892;
        public static final int agentweb_file_download = 2131230893;
        public static final int agentweb_honeycomblow = 2131230894;
        public static final int agentweb_leave = 2131230895;
        public static final int agentweb_leave_app_and_go_other_page = 2131230896;
        public static final int agentweb_loading = 2131230897;
        public static final int agentweb_max_file_length_limit = 2131230898;
        public static final int agentweb_tips = 2131230899;
        public static final int agentweb_trickter = 2131230900;
        public static final int app_name = 2131230910;
        public static final int planetsdk_cancel = 2131231150;
        public static final int planetsdk_confirm;
        public static final int planetsdk_home_task_state_not_install;
        public static final int planetsdk_home_task_state_received_installed;
        public static final int planetsdk_invite_banner_cash_out = 2131231154;
        public static final int planetsdk_invite_banner_code_label;
        public static final int planetsdk_invite_banner_code_label_none = 2131231156;
        public static final int planetsdk_invite_cash_strategy_desc = 2131231157;
        public static final int planetsdk_invite_cash_strategy_pull_action = 2131231158;
        public static final int planetsdk_invite_cash_strategy_title = 2131231159;
        public static final int planetsdk_invite_channel_pengyouquan = 2131231160;
        public static final int planetsdk_invite_channel_qq = 2131231161;
        public static final int planetsdk_invite_channel_weixin = 2131231162;
        public static final int planetsdk_invite_code_title;
        public static final int planetsdk_invite_guide_action_1 = 2131231164;
        public static final int planetsdk_invite_guide_action_2 = 2131231165;
        public static final int planetsdk_invite_guide_action_3 = 2131231166;
        public static final int planetsdk_invite_guide_notice = 2131231167;
        public static final int planetsdk_invite_guide_title = 2131231168;
        public static final int planetsdk_invite_instruction;
        public static final int planetsdk_invite_now;
        public static final int planetsdk_invite_profile_coin;
        public static final int planetsdk_invite_profile_income_footer;
        public static final int planetsdk_invite_profile_index_aleady_account = 2131231173;
        public static final int planetsdk_invite_profile_index_name;
        public static final int planetsdk_invite_profile_index_name_pre;
        public static final int planetsdk_invite_profile_index_out_account = 2131231176;
        public static final int planetsdk_invite_profile_index_total_account = 2131231177;
        public static final int planetsdk_invite_profile_loading = 2131231178;
        public static final int planetsdk_invite_profile_no_data = 2131231179;
        public static final int planetsdk_invite_profile_rmb;
        public static final int planetsdk_invite_profile_suffix;
        public static final int planetsdk_invite_profile_tribute_footer;
        public static final int planetsdk_invite_skill_action_1 = 2131231183;
        public static final int planetsdk_invite_skill_action_2 = 2131231184;
        public static final int planetsdk_invite_skill_action_3 = 2131231185;
        public static final int planetsdk_invite_skill_title = 2131231186;
        public static final int planetsdk_invite_tab_friend = 2131231187;
        public static final int planetsdk_invite_tab_invite;
        public static final int planetsdk_invite_tab_supply;
        public static final int planetsdk_invite_title = 2131231190;
        public static final int planetsdk_invite_tribute_guide_desc = 2131231191;
        public static final int planetsdk_invite_tribute_index_aleady_account = 2131231192;
        public static final int planetsdk_invite_tribute_index_name = 2131231193;
        public static final int planetsdk_invite_tribute_index_total_account = 2131231194;
        public static final int planetsdk_loading_data_wait = 2131231195;
        public static final int planetsdk_network_request_error;
        public static final int planetsdk_network_request_failed;
        public static final int planetsdk_network_retry_click = 2131231198;
        public static final int planetsdk_network_unavailable = 2131231199;
        public static final int planetsdk_share_error_msg;
        public static final int planetsdk_share_error_no_config;
        public static final int planetsdk_share_final_error_msg = 2131231202;
        public static final int planetsdk_share_icon_qq;
        public static final int planetsdk_share_icon_qq_income;
        public static final int planetsdk_share_icon_wechat;
        public static final int planetsdk_share_icon_wechat_circle;
        public static final int planetsdk_share_icon_wechat_circle_income;
        public static final int planetsdk_share_icon_wechat_income;
        public static final int planetsdk_share_invite_format;
        public static final int planetsdk_share_money_unit;
        public static final int planetsdk_share_to_qq = 2131231211;
        public static final int planetsdk_share_to_wechat = 2131231212;
        public static final int planetsdk_share_to_wechat_circle = 2131231213;
        public static final int planetsdk_share_umeng_default_text = 2131231214;
        public static final int planetsdk_share_umeng_toast_text = 2131231215;
        public static final int status_bar_notification_info_overflow = 2131230720;

        static {
            planetsdk_confirm = 2131231151;
            planetsdk_home_task_state_not_install = 2131231152;
            planetsdk_home_task_state_received_installed = 2131231153;
            planetsdk_invite_banner_code_label = 2131231155;
            planetsdk_invite_code_title = 2131231163;
            planetsdk_invite_instruction = 2131231169;
            planetsdk_invite_now = 2131231170;
            planetsdk_invite_profile_coin = 2131231171;
            planetsdk_invite_profile_income_footer = 2131231172;
            planetsdk_invite_profile_index_name = 2131231174;
            planetsdk_invite_profile_index_name_pre = 2131231175;
            planetsdk_invite_profile_rmb = 2131231180;
            planetsdk_invite_profile_suffix = 2131231181;
            planetsdk_invite_profile_tribute_footer = 2131231182;
            planetsdk_invite_tab_invite = 2131231188;
            planetsdk_invite_tab_supply = 2131231189;
            planetsdk_network_request_error = 2131231196;
            planetsdk_network_request_failed = 2131231197;
            planetsdk_share_error_msg = 2131231200;
            planetsdk_share_error_no_config = 2131231201;
            planetsdk_share_icon_qq = 2131231203;
            planetsdk_share_icon_qq_income = 2131231204;
            planetsdk_share_icon_wechat = 2131231205;
            planetsdk_share_icon_wechat_circle = 2131231206;
            planetsdk_share_icon_wechat_circle_income = 2131231207;
            planetsdk_share_icon_wechat_income = 2131231208;
            planetsdk_share_invite_format = 2131231209;
            planetsdk_share_money_unit = 2131231210;
        }
    }

    public static final class style {
        public static final int AppBaseTheme = 2131558411;
        public static final int AppTheme = 2131558412;
        public static final int PlanetSdkCustomDialogTransparent;
        public static final int PlanetSdkInvitePageNodeDesc = 2131558421;
        public static final int PlanetSdkInvitePageNodeLeftTitle = 2131558422;
        public static final int PlanetSdkInvitePageNodeStep = 2131558423;
        public static final int PlanetSdkInvitePageNodeTitle = 2131558424;
        public static final int PlanetSdkLoadingProgressCircleStyle = 2131558425;
        public static final int PlanetSdkLocationProgressCircleStyle = 2131558426;
        public static final int PopupAnim;
        public static final int TextAppearance_Compat_Notification = 2131558400;
        public static final int TextAppearance_Compat_Notification_Info = 2131558401;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131558402;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131558439;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131558440;
        public static final int TextAppearance_Compat_Notification_Media = 2131558403;
        public static final int TextAppearance_Compat_Notification_Time = 2131558404;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131558405;
        public static final int TextAppearance_Compat_Notification_Title = 2131558406;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131558407;
        public static final int Widget_Compat_NotificationActionContainer = 2131558408;
        public static final int Widget_Compat_NotificationActionText = 2131558409;
        public static final int actionActivity = 2131558446;

        static {
            PlanetSdkCustomDialogTransparent = 2131558420;
            PopupAnim = 2131558427;
        }
    }

    public static final class styleable {
        public static final int[] BallPulseFooter;
        public static final int[] BezierRadarHeader;
        public static final int[] ClassicsFooter;
        public static final int[] ClassicsHeader;
        public static final int[] DropboxHeader;
        public static final int[] FontFamily;
        public static final int[] FontFamilyFont;
        public static final int[] FunGameHeader;
        public static final int[] FunGameHitBlockHeader;
        public static final int[] FunGameView;
        public static final int[] MarqueeView;
        public static final int[] MaterialHeader;
        public static final int[] MountanScenceView;
        public static final int[] PhoenixHeader;
        public static final int[] RecyclerView;
        public static final int[] SimpleMarqueeView;
        public static final int[] SmartRefreshLayout;
        public static final int[] SmartRefreshLayout_Layout;
        public static final int[] StoreHouseHeader;
        public static final int[] TaurusHeader;
        public static final int[] WaveSwipeHeader;
        public static final int[] planetsdk_CommonToolBar;
        public static final int[] planetsdk_InviteTabItem;
        public static final int[] planetsdk_ItemView;
        public static final int[] planetsdk_SkillStepView;
        public static final int[] planetsdk_common_title_bar;
        public static final int BallPulseFooter_srlAccentColor = 0x00000000;
        public static final int BallPulseFooter_srlClassicsSpinnerStyle = 0x00000001;
        public static final int BallPulseFooter_srlPrimaryColor = 0x00000002;
        public static final int BezierRadarHeader_srlAccentColor = 0x00000000;
        public static final int BezierRadarHeader_srlEnableHorizontalDrag = 0x00000001;
        public static final int BezierRadarHeader_srlPrimaryColor = 0x00000002;
        public static final int ClassicsFooter_srlAccentColor = 0x00000000;
        public static final int ClassicsFooter_srlClassicsSpinnerStyle = 0x00000001;
        public static final int ClassicsFooter_srlDrawableArrow = 0x00000002;
        public static final int ClassicsFooter_srlDrawableArrowSize = 0x00000003;
        public static final int ClassicsFooter_srlDrawableMarginRight = 0x00000004;
        public static final int ClassicsFooter_srlDrawableProgress = 0x00000005;
        public static final int ClassicsFooter_srlDrawableProgressSize = 0x00000006;
        public static final int ClassicsFooter_srlDrawableSize = 0x00000007;
        public static final int ClassicsFooter_srlFinishDuration = 0x00000008;
        public static final int ClassicsFooter_srlPrimaryColor = 0x00000009;
        public static final int ClassicsFooter_srlTextSizeTitle = 0x0000000a;
        public static final int ClassicsHeader_srlAccentColor = 0x00000000;
        public static final int ClassicsHeader_srlClassicsSpinnerStyle = 0x00000001;
        public static final int ClassicsHeader_srlDrawableArrow = 0x00000002;
        public static final int ClassicsHeader_srlDrawableArrowSize = 0x00000003;
        public static final int ClassicsHeader_srlDrawableMarginRight = 0x00000004;
        public static final int ClassicsHeader_srlDrawableProgress = 0x00000005;
        public static final int ClassicsHeader_srlDrawableProgressSize = 0x00000006;
        public static final int ClassicsHeader_srlDrawableSize = 0x00000007;
        public static final int ClassicsHeader_srlEnableLastTime = 0x0000000d;
        public static final int ClassicsHeader_srlFinishDuration = 0x00000008;
        public static final int ClassicsHeader_srlPrimaryColor = 0x00000009;
        public static final int ClassicsHeader_srlTextSizeTime = 0x0000000a;
        public static final int ClassicsHeader_srlTextSizeTitle = 0x0000000b;
        public static final int ClassicsHeader_srlTextTimeMarginTop = 0x0000000c;
        public static final int DropboxHeader_dhDrawable1 = 0x00000000;
        public static final int DropboxHeader_dhDrawable2 = 0x00000001;
        public static final int DropboxHeader_dhDrawable3 = 0x00000002;
        public static final int FontFamilyFont_font = 0x00000001;
        public static final int FontFamilyFont_fontStyle = 0x00000000;
        public static final int FontFamilyFont_fontWeight = 0x00000002;
        public static final int FontFamily_fontProviderAuthority = 0x00000000;
        public static final int FontFamily_fontProviderCerts = 0x00000003;
        public static final int FontFamily_fontProviderFetchStrategy = 0x00000004;
        public static final int FontFamily_fontProviderFetchTimeout = 0x00000005;
        public static final int FontFamily_fontProviderPackage = 0x00000001;
        public static final int FontFamily_fontProviderQuery = 0x00000002;
        public static final int FunGameHeader_fgvBottomTextSize = 0x00000003;
        public static final int FunGameHeader_fgvMaskBottomText = 0x00000001;
        public static final int FunGameHeader_fgvMaskTopText = 0x00000000;
        public static final int FunGameHeader_fgvTopTextSize = 0x00000002;
        public static final int FunGameHitBlockHeader_fgvBallSpeed = 0x00000001;
        public static final int FunGameHitBlockHeader_fgvBlockHorizontalNum = 0x00000000;
        public static final int FunGameView_fgvBackColor = 0x00000000;
        public static final int FunGameView_fgvLeftColor = 0x00000001;
        public static final int FunGameView_fgvMiddleColor = 0x00000002;
        public static final int FunGameView_fgvRightColor = 0x00000003;
        public static final int FunGameView_fgvTextGameOver = 0x00000006;
        public static final int FunGameView_fgvTextLoading = 0x00000004;
        public static final int FunGameView_fgvTextLoadingFinished = 0x00000005;
        public static final int MarqueeView_marqueeAnimDuration = 0x00000000;
        public static final int MaterialHeader_mhPrimaryColor = 0x00000000;
        public static final int MaterialHeader_mhShadowColor = 0x00000001;
        public static final int MaterialHeader_mhShadowRadius = 0x00000002;
        public static final int MaterialHeader_mhShowBezierWave = 0x00000003;
        public static final int MountanScenceView_msvPrimaryColor = 0x00000000;
        public static final int MountanScenceView_msvViewportHeight = 0x00000001;
        public static final int PhoenixHeader_phAccentColor = 0x00000001;
        public static final int PhoenixHeader_phPrimaryColor = 0x00000000;
        public static final int RecyclerView_android_descendantFocusability = 0x00000001;
        public static final int RecyclerView_android_orientation = 0x00000000;
        public static final int RecyclerView_fastScrollEnabled = 0x00000006;
        public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 0x00000009;
        public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 0x0000000a;
        public static final int RecyclerView_fastScrollVerticalThumbDrawable = 0x00000007;
        public static final int RecyclerView_fastScrollVerticalTrackDrawable = 0x00000008;
        public static final int RecyclerView_layoutManager = 0x00000002;
        public static final int RecyclerView_reverseLayout = 0x00000004;
        public static final int RecyclerView_spanCount = 0x00000003;
        public static final int RecyclerView_stackFromEnd = 0x00000005;
        public static final int SimpleMarqueeView_smvTextColor = 0x00000000;
        public static final int SimpleMarqueeView_smvTextEllipsize = 0x00000004;
        public static final int SimpleMarqueeView_smvTextGravity = 0x00000002;
        public static final int SimpleMarqueeView_smvTextSingleLine = 0x00000003;
        public static final int SimpleMarqueeView_smvTextSize = 0x00000001;
        public static final int SmartRefreshLayout_Layout_layout_srlBackgroundColor = 0x00000001;
        public static final int SmartRefreshLayout_Layout_layout_srlSpinnerStyle = 0x00000000;
        public static final int SmartRefreshLayout_srlAccentColor = 0x00000000;
        public static final int SmartRefreshLayout_srlDisableContentWhenLoading = 0x00000019;
        public static final int SmartRefreshLayout_srlDisableContentWhenRefresh = 0x00000018;
        public static final int SmartRefreshLayout_srlDragRate = 0x00000005;
        public static final int SmartRefreshLayout_srlEnableAutoLoadmore = 0x0000000f;
        public static final int SmartRefreshLayout_srlEnableFooterFollowWhenLoadFinished = 0x00000016;
        public static final int SmartRefreshLayout_srlEnableFooterTranslationContent = 0x0000000d;
        public static final int SmartRefreshLayout_srlEnableHeaderTranslationContent = 0x0000000c;
        public static final int SmartRefreshLayout_srlEnableLoadmore = 0x0000000b;
        public static final int SmartRefreshLayout_srlEnableLoadmoreWhenContentNotFull = 0x00000015;
        public static final int SmartRefreshLayout_srlEnableNestedScrolling = 0x00000012;
        public static final int SmartRefreshLayout_srlEnableOverScrollBounce = 0x00000010;
        public static final int SmartRefreshLayout_srlEnableOverScrollDrag = 0x00000017;
        public static final int SmartRefreshLayout_srlEnablePreviewInEditMode = 0x0000000e;
        public static final int SmartRefreshLayout_srlEnablePureScrollMode = 0x00000011;
        public static final int SmartRefreshLayout_srlEnableRefresh = 0x0000000a;
        public static final int SmartRefreshLayout_srlEnableScrollContentWhenLoaded = 0x00000013;
        public static final int SmartRefreshLayout_srlEnableScrollContentWhenRefreshed = 0x00000014;
        public static final int SmartRefreshLayout_srlFixedFooterViewId = 0x0000001b;
        public static final int SmartRefreshLayout_srlFixedHeaderViewId = 0x0000001a;
        public static final int SmartRefreshLayout_srlFooterHeight = 0x00000004;
        public static final int SmartRefreshLayout_srlFooterMaxDragRate = 0x00000007;
        public static final int SmartRefreshLayout_srlFooterTriggerRate = 0x00000009;
        public static final int SmartRefreshLayout_srlHeaderHeight = 0x00000003;
        public static final int SmartRefreshLayout_srlHeaderMaxDragRate = 0x00000006;
        public static final int SmartRefreshLayout_srlHeaderTriggerRate = 0x00000008;
        public static final int SmartRefreshLayout_srlPrimaryColor = 0x00000001;
        public static final int SmartRefreshLayout_srlReboundDuration = 0x00000002;
        public static final int StoreHouseHeader_shhDropHeight = 0x00000002;
        public static final int StoreHouseHeader_shhLineWidth = 0x00000001;
        public static final int StoreHouseHeader_shhText = 0x00000000;
        public static final int TaurusHeader_thPrimaryColor = 0x00000000;
        public static final int WaveSwipeHeader_wshAccentColor = 0x00000001;
        public static final int WaveSwipeHeader_wshPrimaryColor = 0x00000000;
        public static final int WaveSwipeHeader_wshShadowColor = 0x00000002;
        public static final int WaveSwipeHeader_wshShadowRadius = 0x00000003;
        public static final int planetsdk_CommonToolBar_confirm;
        public static final int planetsdk_CommonToolBar_divider_line;
        public static final int planetsdk_CommonToolBar_has_back;
        public static final int planetsdk_CommonToolBar_has_confirm;
        public static final int planetsdk_CommonToolBar_toolbar_title;
        public static final int planetsdk_InviteTabItem_tab_index;
        public static final int planetsdk_InviteTabItem_tab_title;
        public static final int planetsdk_ItemView_extra_txt = 0x00000002;
        public static final int planetsdk_ItemView_extra_txt_color = 0x00000001;
        public static final int planetsdk_ItemView_extra_txt_size = 0x00000003;
        public static final int planetsdk_ItemView_has_extra = 0x00000000;
        public static final int planetsdk_ItemView_has_icon = 0x00000004;
        public static final int planetsdk_ItemView_item_icon = 0x00000005;
        public static final int planetsdk_ItemView_item_title = 0x00000006;
        public static final int planetsdk_ItemView_title_txt_color = 0x00000007;
        public static final int planetsdk_ItemView_title_txt_size = 0x00000008;
        public static final int planetsdk_SkillStepView_step_content;
        public static final int planetsdk_SkillStepView_step_index;
        public static final int planetsdk_common_title_bar_left_image = 0x0000000b;
        public static final int planetsdk_common_title_bar_left_imageView_visibility = 0x00000004;
        public static final int planetsdk_common_title_bar_left_text = 0x00000006;
        public static final int planetsdk_common_title_bar_left_textView_background = 0x0000000a;
        public static final int planetsdk_common_title_bar_left_textView_drawable = 0x00000007;
        public static final int planetsdk_common_title_bar_left_textView_visibility = 0x00000003;
        public static final int planetsdk_common_title_bar_left_text_color = 0x00000009;
        public static final int planetsdk_common_title_bar_left_text_size = 0x00000008;
        public static final int planetsdk_common_title_bar_left_view_background = 0x00000005;
        public static final int planetsdk_common_title_bar_left_view_visibility = 0x00000002;
        public static final int planetsdk_common_title_bar_middle_view_background = 0x00000015;
        public static final int planetsdk_common_title_bar_right_image = 0x00000014;
        public static final int planetsdk_common_title_bar_right_imageView_visibility = 0x0000000f;
        public static final int planetsdk_common_title_bar_right_text = 0x00000010;
        public static final int planetsdk_common_title_bar_right_textView_background = 0x00000013;
        public static final int planetsdk_common_title_bar_right_textView_visibility = 0x0000000e;
        public static final int planetsdk_common_title_bar_right_text_color = 0x00000012;
        public static final int planetsdk_common_title_bar_right_text_size = 0x00000011;
        public static final int planetsdk_common_title_bar_right_view_background = 0x0000000c;
        public static final int planetsdk_common_title_bar_right_view_visibility = 0x0000000d;
        public static final int planetsdk_common_title_bar_search_visibility = 0x00000017;
        public static final int planetsdk_common_title_bar_title_bar_background = 0x00000001;
        public static final int planetsdk_common_title_bar_title_bar_height = 0x00000000;
        public static final int planetsdk_common_title_bar_title_search_background = 0x00000027;
        public static final int planetsdk_common_title_bar_title_search_drawableLeft = 0x00000023;
        public static final int planetsdk_common_title_bar_title_search_drawableRight = 0x00000024;
        public static final int planetsdk_common_title_bar_title_search_hint = 0x0000001c;
        public static final int planetsdk_common_title_bar_title_search_hint_color = 0x0000001d;
        public static final int planetsdk_common_title_bar_title_search_paddingBottom = 0x00000022;
        public static final int planetsdk_common_title_bar_title_search_paddingLeft = 0x0000001f;
        public static final int planetsdk_common_title_bar_title_search_paddingRight = 0x00000021;
        public static final int planetsdk_common_title_bar_title_search_paddingTop = 0x00000020;
        public static final int planetsdk_common_title_bar_title_search_text = 0x0000001e;
        public static final int planetsdk_common_title_bar_title_search_text_color = 0x00000025;
        public static final int planetsdk_common_title_bar_title_search_text_gravity = 0x00000028;
        public static final int planetsdk_common_title_bar_title_search_text_size = 0x00000026;
        public static final int planetsdk_common_title_bar_title_text_background = 0x0000001b;
        public static final int planetsdk_common_title_bar_title_text_color = 0x0000001a;
        public static final int planetsdk_common_title_bar_title_text_size = 0x00000019;
        public static final int planetsdk_common_title_bar_title_txt = 0x00000018;
        public static final int planetsdk_common_title_bar_title_visibility = 0x00000016;

        static {
            planetsdk_CommonToolBar_confirm = 1;
            planetsdk_CommonToolBar_divider_line = 4;
            planetsdk_CommonToolBar_has_back = 2;
            planetsdk_CommonToolBar_has_confirm = 3;
            planetsdk_CommonToolBar_toolbar_title = 0;
            planetsdk_InviteTabItem_tab_index = 1;
            planetsdk_InviteTabItem_tab_title = 0;
            planetsdk_SkillStepView_step_content = 1;
            planetsdk_SkillStepView_step_index = 0;
            DropboxHeader = new int[]{
                    2130772016, 2130772017, 2130772018
            };
            MarqueeView = new int[]{
                    2130772043
            };
            MountanScenceView = new int[]{
                    2130772048, 2130772049
            };
            PhoenixHeader = new int[]{
                    2130772072, 2130772073
            };
            TaurusHeader = new int[]{
                    2130772150
            };
            WaveSwipeHeader = new int[]{
                    2130772151, 2130772152, 2130772153, 2130772154
            };
            ClassicsFooter = new int[]{
                    2130771970, 2130771971, 2130771972, 2130771973, 2130771974, 2130771975, 2130771976, 2130771977, 2130771979, 2130771980, 2130771982
            };
            ClassicsHeader = new int[]{
                    2130771970, 2130771971, 2130771972, 2130771973, 2130771974, 2130771975, 2130771976, 2130771977, 2130771979, 2130771980, 2130771981, 2130771982, 2130771984, 2130771985
            };
            SmartRefreshLayout = new int[]{
                    2130771970, 2130771980, 2130772088, 2130772089, 2130772090, 2130772091, 2130772092, 2130772093, 2130772094, 2130772095, 2130772096, 2130772097, 2130772098, 2130772099, 2130772100, 2130772101, 2130772102, 2130772103, 2130772104, 2130772105, 2130772106, 2130772107, 2130772108, 2130772109, 2130772110, 2130772111, 2130772112, 2130772113
            };
            SmartRefreshLayout_Layout = new int[]{
                    2130771969, 2130772114
            };
            FontFamily = new int[]{
                    2130772019, 2130772020, 2130772021, 2130772022, 2130772023, 2130772024
            };
            FontFamilyFont = new int[]{
                    2130772025, 2130772026, 2130772027
            };
            planetsdk_ItemView = new int[]{
                    2130772168, 2130772169, 2130772170, 2130772171, 2130772172, 2130772173, 2130772174, 2130772175, 2130772176
            };
            planetsdk_CommonToolBar = new int[]{
                    2130772161, 2130772162, 2130772163, 2130772164, 2130772165
            };
            FunGameView = new int[]{
                    2130772034, 2130772035, 2130772036, 2130772037, 2130772038, 2130772039, 2130772040
            };
            planetsdk_SkillStepView = new int[]{
                    2130772177, 2130772178
            };
            planetsdk_common_title_bar = new int[]{
                    2130772179, 2130772180, 2130772181, 2130772182, 2130772183, 2130772184, 2130772185, 2130772186, 2130772187, 2130772188, 2130772189, 2130772190, 2130772191, 2130772192, 2130772193, 2130772194, 2130772195, 2130772196, 2130772197, 2130772198, 2130772199, 2130772200, 2130772201, 2130772202, 2130772203, 2130772204, 2130772205, 2130772206, 2130772207, 2130772208, 2130772209, 2130772210, 2130772211, 2130772212, 2130772213, 2130772214, 2130772215, 2130772216, 2130772217, 2130772218, 2130772219
            };
            RecyclerView = new int[]{
                    16842948, 16842993, 2130772074, 2130772075, 2130772076, 2130772077, 2130772078, 2130772079, 2130772080, 2130772081, 2130772082
            };
            SimpleMarqueeView = new int[]{
                    2130772083, 2130772084, 2130772085, 2130772086, 2130772087
            };
            planetsdk_InviteTabItem = new int[]{
                    2130772166, 2130772167
            };
            StoreHouseHeader = new int[]{
                    2130772115, 2130772116, 2130772117
            };
            FunGameHeader = new int[]{
                    2130772028, 2130772029, 2130772030, 2130772031
            };
            FunGameHitBlockHeader = new int[]{
                    2130772032, 2130772033
            };
            BallPulseFooter = new int[]{
                    2130771970, 2130771971, 2130771980
            };
            BezierRadarHeader = new int[]{
                    2130771970, 2130771978, 2130771980
            };
            MaterialHeader = new int[]{
                    2130772044, 2130772045, 2130772046, 2130772047
            };
        }
    }

    public static final class xml {
        public static final int web_files_paths = 2131099650;
    }
}
