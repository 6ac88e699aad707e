package com.galdetix.goldcoin;

public final class R
{
  public static final class attr
  {
    public static final int animate_height = 2130771987;
    public static final int animate_width = 2130771986;
    public static final int coin_src = 2130771994;
    public static final int star_l_end = 2130771989;
    public static final int star_l_top = 2130771988;
    public static final int star_m_bottom = 2130771992;
    public static final int star_m_start = 2130771993;
    public static final int star_s_end = 2130771991;
    public static final int star_s_top = 2130771990;
    public static final int toast_height = 2130771996;
    public static final int toast_width = 2130771995;
  }
  
  public static final class color
  {
    public static final int coin_text_color = 2131492889;
    public static final int notice_text_color = 2131492963;
  }
  
  public static final class dimen
  {
    public static final int coin_text_padding_top = 2131361814;
    public static final int coin_text_padding_top_with_notice = 2131361815;
    public static final int coin_toast_bottom = 2131361816;
    public static final int coin_toast_view_height = 2131361817;
    public static final int coin_toast_view_height_with_notice = 2131361818;
    public static final int coin_toast_view_width = 2131361819;
    public static final int coin_toast_view_width_with_notice = 2131361820;
    public static final int notice_text_padding_top = 2131361885;
    public static final int sp_12 = 2131361910;
    public static final int sp_18 = 2131361911;
    public static final int sp_20 = 2131361912;
    public static final int star_l_end = 2131361913;
    public static final int star_l_end_with_notice = 2131361914;
    public static final int star_l_top = 2131361915;
    public static final int star_l_top_with_notice = 2131361916;
    public static final int star_m_bottom = 2131361917;
    public static final int star_m_bottom_with_notice = 2131361918;
    public static final int star_m_start = 2131361919;
    public static final int star_m_start_with_notice = 2131361920;
    public static final int star_s_end = 2131361921;
    public static final int star_s_end_with_notice = 2131361922;
    public static final int star_s_top = 2131361923;
    public static final int star_s_top_with_notice = 2131361924;
  }
  
  public static final class drawable
  {
    public static final int coin_background = 2130837669;
    public static final int toast_coin = 2130838190;
    public static final int toast_coin_with_notice = 2130838191;
    public static final int toast_star_l_0 = 2130838192;
    public static final int toast_star_l_1 = 2130838193;
    public static final int toast_star_l_10 = 2130838194;
    public static final int toast_star_l_11 = 2130838195;
    public static final int toast_star_l_12 = 2130838196;
    public static final int toast_star_l_13 = 2130838197;
    public static final int toast_star_l_14 = 2130838198;
    public static final int toast_star_l_2 = 2130838199;
    public static final int toast_star_l_3 = 2130838200;
    public static final int toast_star_l_4 = 2130838201;
    public static final int toast_star_l_5 = 2130838202;
    public static final int toast_star_l_6 = 2130838203;
    public static final int toast_star_l_7 = 2130838204;
    public static final int toast_star_l_8 = 2130838205;
    public static final int toast_star_l_9 = 2130838206;
    public static final int toast_star_m_0 = 2130838207;
    public static final int toast_star_m_1 = 2130838208;
    public static final int toast_star_m_10 = 2130838209;
    public static final int toast_star_m_11 = 2130838210;
    public static final int toast_star_m_2 = 2130838211;
    public static final int toast_star_m_3 = 2130838212;
    public static final int toast_star_m_4 = 2130838213;
    public static final int toast_star_m_5 = 2130838214;
    public static final int toast_star_m_6 = 2130838215;
    public static final int toast_star_m_7 = 2130838216;
    public static final int toast_star_m_8 = 2130838217;
    public static final int toast_star_m_9 = 2130838218;
    public static final int toast_star_s_0 = 2130838219;
    public static final int toast_star_s_1 = 2130838220;
    public static final int toast_star_s_10 = 2130838221;
    public static final int toast_star_s_2 = 2130838222;
    public static final int toast_star_s_3 = 2130838223;
    public static final int toast_star_s_4 = 2130838224;
    public static final int toast_star_s_5 = 2130838225;
    public static final int toast_star_s_6 = 2130838226;
    public static final int toast_star_s_7 = 2130838227;
    public static final int toast_star_s_8 = 2130838228;
    public static final int toast_star_s_9 = 2130838229;
  }
  
  public static final class id
  {
    public static final int coin = 2131624295;
    public static final int coin_animate = 2131624296;
    public static final int notice = 2131624297;
  }
  
  public static final class layout
  {
    public static final int coin_toast_view = 2130968633;
    public static final int coin_toast_view_with_notice = 2130968634;
  }
  
  public static final class string
  {
    public static final int gold_text_content = 2131231054;
  }
  
  public static final class styleable
  {
    public static final int[] CoinAnimateView = { 2130771986, 2130771987, 2130771988, 2130771989, 2130771990, 2130771991, 2130771992, 2130771993, 2130771994 };
    public static final int CoinAnimateView_animate_height = 1;
    public static final int CoinAnimateView_animate_width = 0;
    public static final int CoinAnimateView_coin_src = 8;
    public static final int CoinAnimateView_star_l_end = 3;
    public static final int CoinAnimateView_star_l_top = 2;
    public static final int CoinAnimateView_star_m_bottom = 6;
    public static final int CoinAnimateView_star_m_start = 7;
    public static final int CoinAnimateView_star_s_end = 5;
    public static final int CoinAnimateView_star_s_top = 4;
    public static final int[] CoinToastView = { 2130771995, 2130771996 };
    public static final int CoinToastView_toast_height = 1;
    public static final int CoinToastView_toast_width = 0;
  }
}
