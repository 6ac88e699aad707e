package com.dalrevex;

public final class R {

	public static final class style {
		public static final int Widget_GifView = 2131558443;
		public static final int account_dialog = 2131558444;
		public static final int authorization_dialog = 2131558447;
	}


	public static final class anim {
		public static final int account_dialog_enter = 2131034112;
		public static final int account_dialog_exit = 2131034113;
	}

	public static final class styleable {
		public static final int CustomTheme_gifViewStyle = 0;
		public static final int GifView_gif = 0;
		public static final int GifView_paused = 1;
		public static final int[] CustomTheme = new int[] { 2130771997 };
		public static final int[] GifView = new int[] { 2130772041, 2130772042 };
	}

	public static final class attr {
		public static final int gifViewStyle = 2130771997;
		public static final int gif = 2130772041;
		public static final int paused = 2130772042;
	}
	
	public static final class id {
		public static final int iv_close = 2131624717;
		public static final int authorization_app_icon = 2131624718;
		public static final int authorization_app_title_text = 2131624719;
		public static final int authorization_btn = 2131624720;
		public static final int tv_sub_title = 2131624721;
		public static final int layout_account1 = 2131624722;
		public static final int img_icon1 = 2131624723;
		public static final int tv_account1 = 2131624724;
		public static final int img_checked1 = 2131624725;
		public static final int layout_account2 = 2131624726;
		public static final int img_icon2 = 2131624727;
		public static final int tv_account2 = 2131624728;
		public static final int img_checked2 = 2131624729;
		public static final int layout_account3 = 2131624730;
		public static final int img_icon3 = 2131624731;
		public static final int tv_account3 = 2131624732;
		public static final int img_checked3 = 2131624733;
		public static final int btn_login = 2131624734;
		public static final int tv_title = 2131624064;
	}

	public static final class layout {
		public static final int activity_union_client_recive = 2130968626;
		public static final int union_authorization_activity_layout = 2130968757;
		public static final int union_dialog_account = 2130968758;
	}

	public static final class drawable {
		public static final int authorization_btn_bg = 2130837507;
		public static final int authorization_circle_point_bg = 2130837508;
		public static final int authorization_dialog_bg = 2130837509;
		public static final int shape_union_login_normal_belongto_uc2345 = 2130838077;
		public static final int shape_union_login_pressed_belongto_uc2345 = 2130838078;
		public static final int selector_union_login_belongto_uc2345 = 2130838065;
		public static final int selector_union_login_item_bg_belongto_uc2345 = 2130838066;
		public static final int shape_union_bg_belongto_uc2345 = 2130838076;
		public static final int union_login_close_belongto_uc2345 = 2130838237;
		public static final int union_login_loading = 2130838238;
		public static final int union_login_app_startinghandak_belongto_2345 = 2130838235;
		public static final int union_login_app_weather_belongto_2345 = 2130838236;
		public static final int union_login_app_calendar_belongto_2345 = 2130838232;
		public static final int union_login_app_default_belongto_2345 = 2130838233;
		public static final int union_login_app_browser_belongto_2345 = 2130838231;
		public static final int union_login_app_market_belongto_2345 = 2130838234;
		public static final int union_login_selected_belongto_uc2345 = 2130838239;
	}

	public static final  class dimen {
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
		public static final int dimen_2_7dp = 2131361839;
		public static final int dimen_20dp = 2131361840;
		public static final int dimen_27dp = 2131361841;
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
		public static final int union_login_account_text_size = 2131361933;
		public static final int union_login_dialog_width = 2131361934;
		public static final int union_login_icon_margin_t = 2131361935;
		public static final int union_login_icon_size = 2131361936;
		public static final int union_login_item_size = 2131361937;
		public static final int union_login_selected_icon_size = 2131361938;

	}

	public static final  class color {
		public static final int ddd = 2131492906;
		public static final int authorization_app_name_txt_color = 2131492868;
		public static final int authorization_btn_bg_color = 2131492869;
		public static final int authorization_btn_text_color = 2131492870;
		public static final int authorization_circle_point_color = 2131492871;
		public static final int authorization_dialog_bg_color = 2131492872;
		public static final int authorization_divider_line_color = 2131492873;
		public static final int authorization_msg_text_color = 2131492874;
		public static final int union_login_button_pressed_color = 2131493014;
		public static final int union_login_divider = 2131493015;
		public static final int union_login_item_bg_color = 2131493016;
		public static final int union_login_number_color = 2131493017;
		public static final int union_login_selected_color = 2131493018;
		public static final int union_login_sub_title_color = 2131493019;
		public static final int union_login_title_color = 2131493020;
		public static final int white_belongto_uc2345 = 2131493051;
	}

	public static final  class string {
		public static final int app_name = 2131230910;
		public static final int union_dialog_title = 2131231253;
		public static final int union_login = 2131231254;
		public static final int union_login_title = 2131231255;
		public static final int union_logining = 2131231256;
	}
}
