/*
 * Defines a fixed catalogue of analytics events. Each constant pairs a camel-case event id with a
 * Chinese label that describes it. The constructor stores both strings and turns a null argument
 * into an empty string, so neither getter ever returns null. Constants are grouped loosely by
 * feature: main page, almanac, lucky-day search, festivals, reminders, sharing, notifications and
 * settings. Event ids are not unique across constants, so anything keyed by id cannot map an id
 * back to a single constant.
 */
package com.norbetro.analytics;

/**
 * 事件列表
 *
 */
public enum AnalyticsEvent {

    /**
     * Main-page calendar interactions. Changing the date and confirming that change are separate
     * constants, and so are jumping back to today and tapping a month-calendar cell.
     */
    ANALYZE_EVENT_MP_CHANGE_DATE("MainPageChangeDate", "主页切换_日期"),
    ANALYZE_EVENT_MP_C_DATE_CONFIRM("MainPageChangeDateConfirm", "主页切换_确定"),
    ANALYZE_EVENT_MP_BACK_TODAY("MainPageBackToday", "主页_返回今天"),
    ANALYZE_EVENT_MP_MC_DATE_CLICK("MonthCalendarDateClick", "月历_点击"),
    ANALYZE_EVENT_MP_HUANGLI_CLICK("MainPageHuangLi", "主页_黄历"),
    ANALYZE_EVENT_IGNORE_VERSION("AppUpdateIgnore","升级_忽略该版"),
    ANALYZE_EVENT_MP_M_CHAT_SCROLL("MainMonthChatScroll","主页_月历表滑动"),
    ANALYZE_EVENT_MP_MENU_CLICK("MainPageMenuClick", "下拉_菜单按钮"),
    ANALYZE_EVENT_MP_HOLIDAY_CLICK("MainPageMenuHoliday","下拉_法定节假日"),
    /**
     * Push notification display and tap. The later notification-bar group uses different ids
     * beginning "NotificationAll", so these two are counted apart from that group.
     */
    ANALYZE_EVENT_NOTIFICATION_SHOW("NotificationShow","推送_通知栏消息展示"),
    ANALYZE_EVENT_NOTIFICATION_CLICK("NotificationClick","推送_通知栏消息进入"),
    ANALYZE_EVENT_MP_NEWS_FLOW_CLICK("MainPageNewsFlowClick","主页_信息流"),
    ANALYZE_EVENT_MP_FEEDBACK_CLICK("MainPageFeedbackClick","下拉_留言板_点击"),
    /**
     * Device performance tiers. There is one constant per year class from 2008 through 2015, one
     * for an unknown class, and, after them, a general id without a year. A year outside 2008–2015
     * has no constant of its own.
     */
    ANALYZE_EVENT_YEAR_CLASS_UNKNOWN("PhoneLevelYearClassUnknown","手机性能分级未知"),
    ANALYZE_EVENT_YEAR_CLASS_2008("PhoneLevelYearClass2008","手机性能分级2008"),
    ANALYZE_EVENT_YEAR_CLASS_2009("PhoneLevelYearClass2009","手机性能分级2009"),
    ANALYZE_EVENT_YEAR_CLASS_2010("PhoneLevelYearClass2010","手机性能分级2010"),
    ANALYZE_EVENT_YEAR_CLASS_2011("PhoneLevelYearClass2011","手机性能分级2011"),
    ANALYZE_EVENT_YEAR_CLASS_2012("PhoneLevelYearClass2012","手机性能分级2012"),
    ANALYZE_EVENT_YEAR_CLASS_2013("PhoneLevelYearClass2013","手机性能分级2013"),
    ANALYZE_EVENT_YEAR_CLASS_2014("PhoneLevelYearClass2014","手机性能分级2014"),
    ANALYZE_EVENT_YEAR_CLASS_2015("PhoneLevelYearClass2015","手机性能分级2015"),
    /**
     * This id is a prefix of every per-year id above, so a prefix match on "PhoneLevelYearClass"
     * also catches all nine of those constants.
     */
    ANALYZE_EVENT_YEAR_CLASS("PhoneLevelYearClass","手机性能分级"),
    ANALYZE_EVENT_CAL_DATA_UPDATE_CHECK("CalculateDataUpdateCheck","检测更新访问"),
    ANALYZE_EVENT_CAL_DATA_DOWNLOAD_APK("CalculateDataDownloadApk","下载更新APK"),
    ANALYZE_EVENT_WEATHER_BACK_MAIN_CLICK("WeatherBackMainPageClick", "天气_返回主页"),
    ANALYZE_EVENT_WEATHER_REFRESH("WeatherRefresh", "天气_刷新"),
    ANALYZE_EVENT_WEATHER_SWITCH_CITY("WeatherSwitchCity", "天气_切换城市"),
    ANALYZE_EVENT_MP_WEATHER_CLICK("MainPageWeatherClick","主页_天气"),
    /**
     * The lunar-area advert has a click event and a request-failure event but no constant for a
     * successful request.
     */
    ANALYZE_EVENT_MP_LUNAR_AD_CLICK("MainPageLunarAdvertClick","农历_广告_点击"),
    ANALYZE_EVENT_MP_LUNAR_AD_REQUEST_FAIL("MainPageLunarAdvertRequestFail","农历_广告_请求失败"),
    ANALYZE_EVENT_MP_FORTUNE_ADD_INFORMATION("MainPageFortuneAddInformation","运势_添加个人信息"),
    ANALYZE_EVENT_MP_FORTUNE_DETAIL("MainPageFortuneDatail","运势_进入详情"),
    ANALYZE_EVENT_FORTUNE_DETAIL_EDIT_INFORMATION("FortuneDatailEditInformation","运势详情_修改个人信息"),
    /**
     * Six main-page advert slots. The slot number appears in both the id and the label, 1 through
     * 6, so adding a slot means a new constant with both strings numbered to match.
     */
    ANALYZE_EVENT_MP_ADVERT_POSITION1_CLICK("MainPageAdvertPosition1Click","主页_广告位1点击"),
    ANALYZE_EVENT_MP_ADVERT_POSITION2_CLICK("MainPageAdvertPosition2Click","主页_广告位2点击"),
    ANALYZE_EVENT_MP_ADVERT_POSITION3_CLICK("MainPageAdvertPosition3Click","主页_广告位3点击"),
    ANALYZE_EVENT_MP_ADVERT_POSITION4_CLICK("MainPageAdvertPosition4Click","主页_广告位4点击"),
    ANALYZE_EVENT_MP_ADVERT_POSITION5_CLICK("MainPageAdvertPosition5Click","主页_广告位5点击"),
    ANALYZE_EVENT_MP_ADVERT_POSITION6_CLICK("MainPageAdvertPosition6Click","主页_广告位6点击"),
    ANALYZE_EVENT_MP_SETTING_CLICK("MainPageSettingClick","主页_设置"),
    /**
     * The label describes a total count of toolbar clicks. It is a separate constant from the
     * eight per-slot tool events further down, so a single tap may be described by both.
     */
    ANALYZE_EVENT_MP_TOOLS_CLICK("MainToolsTotalClick","主页_工具栏点击总数"),
    ANALYZE_EVENT_USER_INFORMATION_OPEN_FORTUNE("UserInformationOpenFortune","编辑运势_开启"),
    /**
     * Almanac page events cover confirming a time choice, moving to the previous or next day,
     * returning to today, and one click constant per almanac section that follows.
     */
    ANALYZE_EVENT_HUANGLI_SELECT_TIME_CONFIRM("HuangLiSelectTimeConfirm", "黄历_确定选择时间"),
    ANALYZE_EVENT_HUANGLI_PREVIOUS_DAY_CLICK("HuangLiPreviousDayClick", "黄历_左"),
    ANALYZE_EVENT_HUANGLI_NEXT_DAY_CLICK("HuangLiNextDayClick", "黄历_右"),
    ANALYZE_EVENT_HUANGLI_BACK_TODAY_CLICK("HuangLiBackTodayClick", "黄历_返回今日"),
    ANALYZE_EVENT_HUANGLI_SHI_CHEN_YIJI_CLICK("HuangLiShiChenYiJiClick", "时辰宜忌"),
    ANALYZE_EVENT_HUANGLI_LUCKY_DAY_SEARCH_CLICK("HuangLiLuckyDaySearchClick", "黄历_吉日查询"),
    ANALYZE_EVENT_HUANGLI_HUANGDAOJIRI_CLICK("HuangLiHuangDaoJiRiClick", "黄历_黄道吉日"),
    ANALYZE_EVENT_HUANGLI_CHONGSHA_CLICK("HuangLiChongShaClick", "黄历_冲煞"),
    ANALYZE_EVENT_HUANGLI_WUXING_CLICK("HuangLiWuXingClick", "黄历_五行"),
    ANALYZE_EVENT_HUANGLI_TAISHEN_CLICK("HuangLiTaiShenClick", "黄历_胎神"),
    ANALYZE_EVENT_HUANGLI_PENGZUBAIJI_CLICK("HuangLiPengZuBaiJiClick", "黄历_彭祖百忌"),
    ANALYZE_EVENT_HUANGLI_XINGXIU_CLICK("HuangLiXingXiuClick", "黄历_星宿"),
    /**
     * Lucky-day search events. Confirming a date chosen in lunar form has its own constant,
     * distinct from the general date-selection event.
     */
    ANALYZE_EVENT_LUCKY_DAY_INQUIRY_APPROPRIATE_CLICK("LuckyDayInquiryAppropriateClick", "吉日查询_宜"),
    ANALYZE_EVENT_LUCKY_DAY_INQUIRY_TABOO_CLICK("LuckyDayInquiryTabooClick", "吉日查询_忌"),
    ANALYZE_EVENT_LUCKY_DAY_INQUIRY_SELECT_DATE("LuckyDayInquirySelectDate", "吉日查询_选择日期"),
    ANALYZE_EVENT_LUCKY_DAY_INQUIRY_SELECT_DATE_LUNAR_CONFIRM("LuckyDayInquirySelectDateLunarConfirm", "吉日查询_选择日期_按农历选择并确认"),
    ANALYZE_EVENT_LUCKY_DAY_INQUIRY_RESULT_ITEM_CLICK("LuckyDayInquiryResultItemClick", "吉日查询_结果页日期点击"),
    ANALYZE_EVENT_MAIN_PAGE_FESTIVAL_MODULE_CLICK("MainPageFestivalModuleClick", "主界面_节日模块"),
    ANALYZE_EVENT_FESTIVAL_DETAIL_MORE_CLICK("FestivalDetailSeeMoreClick", "节日详情页_查看更多"),
    ANALYZE_EVENT_FESTIVAL_LIST_TAB_ALL_FESTIVAL_ITEM_CLICK("FestivalListTabAllFestivalsItemClick", "节日列表页_整行点击_节日"),
    ANALYZE_EVENT_FESTIVAL_LIST_TAB_SOLAR_TERM_ITEM_CLICK("FestivalListTabASolarTermItemClick", "节日列表页_整行点击_节气"),
    ANALYZE_EVENT_FESTIVAL_LIST_TAB_OFFICE_HOLIDAY_ITEM_CLICK("FestivalListTabOfficeHolidayItemClick", "节日列表页_整行点击_法定节假日"),
    /**
     * Eight common-tool slots, numbered 1 to 8 in both the id and the label; keep the two numbers
     * equal when editing.
     */
    ANALYZE_EVENT_MAIN_PAGE_TOOLS_1_CLICK("MainPageTools1Click","常用工具位_1_点击"),
    ANALYZE_EVENT_MAIN_PAGE_TOOLS_2_CLICK("MainPageTools2Click","常用工具位_2_点击"),
    ANALYZE_EVENT_MAIN_PAGE_TOOLS_3_CLICK("MainPageTools3Click","常用工具位_3_点击"),
    ANALYZE_EVENT_MAIN_PAGE_TOOLS_4_CLICK("MainPageTools4Click","常用工具位_4_点击"),
    ANALYZE_EVENT_MAIN_PAGE_TOOLS_5_CLICK("MainPageTools5Click","常用工具位_5_点击"),
    ANALYZE_EVENT_MAIN_PAGE_TOOLS_6_CLICK("MainPageTools6Click","常用工具位_6_点击"),
    ANALYZE_EVENT_MAIN_PAGE_TOOLS_7_CLICK("MainPageTools7Click","常用工具位_7_点击"),
    ANALYZE_EVENT_MAIN_PAGE_TOOLS_8_CLICK("MainPageTools8Click","常用工具位_8_点击"),
    /**
     * Events for the persistent notification. Turning it on and off in settings are two separate
     * constants rather than one event carrying a state.
     */
    ANALYZE_EVENT_RESIDENT_NOTIFICATION_CLICK("ResidentNotificationClick", "常驻通知栏_点击"),
    ANALYZE_EVENT_RESIDENT_NOTIFICATION_DISABLE("ResidentNotificationDisable", "常驻通知栏_不再展示"),
    ANALYZE_EVENT_SETTING_OPEN_RESIDENT_NOTIFICATION("SettingOpenResidentNotification", "设置_开启常驻通知栏"),
    ANALYZE_EVENT_SETTING_CLOSE_RESIDENT_NOTIFICATION("SettingCloseResidentNotification", "设置_关闭常驻通知栏"),
    ANALYZE_EVENT_SETTING_BUSINESS_CARD("SettingBusinessCard", "设置_我的名片"),
    ANALYZE_EVENT_BUSINESS_CARD_CHOOSE_PROFESSION("BusinessCardChooseProfession", "我的名片_选择职业"),
    ANALYZE_EVENT_BUSINESS_CARD_CHOOSE_MARRIAGE("BusinessCardChooseMarriage", "我的名片_选择婚姻状况"),
    ANALYZE_EVENT_BUSINESS_CARD_CHOOSE_BORN_TIME("BusinessCardChooseBornTime", "我的名片_选择出生时间"),
    ANALYZE_EVENT_BUSINESS_CARD_SAVE_SUCCESS("BusinessCardSaveSuccess", "我的名片_保存成功"),
    /**
     * Anniversary and reminder management events. Their ids share the "AllEvents" prefix even
     * where the labels name different screens.
     */
    ANALYZE_EVENT_MP_EVENTS_ADD_CLICK("AllEventsAdditionClick", "我的纪念日_添加"),
    ANALYZE_EVENT_EVENTS_PAGE_ITEM_LONG_CLICK("AllEventsItemLongClick", "我的纪念日_长按_按钮"),
    ANALYZE_EVENT_EVENTS_DETAIL_EDIT_CLICK("AllEventsDetailEditClick", "我的纪念日详情页_编辑"),
    /**
     * These two ids and their labels end in the same numeric suffix. Keep the suffix identical in
     * the id and the label when changing either one.
     */
    ANALYZE_EVENT_NOTIFICATION_MY_FESTIVAL_SHOW("NotificationMyFestivalShow275", "通知栏_我的纪念日_展示275"),
    ANALYZE_EVENT_NOTIFICATION_MY_FESTIVAL_CLICK("NotificationMyFestivalClick275", "通知栏_我的纪念日_点击275"),
    ANALYZE_EVENT_WEBVIEW_SHARE("WebViewShareClick","WebView分享点击"),
    ANALYZE_EVENT_MP_EVENTS_MANAGER_CLICK("AllEventsManagerClick", "管理我的纪念日_点击"),
    ANALYZE_EVENT_SAVE_BUTTON_CLICK("AllEventsSaveButtonClick", "记事提醒_编辑记事_保存_点击"),
    ANALYZE_EVENT_SAVE_SUCCESS_EVENT("AllEventsSaveSuccessClick", "添加纪念日_保存成功_事件"),
    /**
     * Display count and click count for the home-page image-and-text advert, as the labels state.
     */
    ANALYZE_EVENT_OPT_AD_SHOW_EVENT("OptAdShowEvent", "首页图文广告的展现次数"),
    ANALYZE_EVENT_OPT_AD_CLICK_EVENT("OptAdClickEvent", "首页图文广告的点击次数"),
    ANALYZE_EVENT_POP_REMINDER_DAY_CLICK("MainPagePopMenuReminderClick", "主界面_下拉菜单_记事提醒"),
    ANALYZE_EVENT_POP_REMINDER_MODE_CLICK("MainPageReminderModeClick", "首页_添加提醒_点击"),
    ANALYZE_EVENT_EVENTS_ADD_EVENT_CLICK("AllEventsAddEventClick", "记事提醒_列表_加号_点击"),
    ANALYZE_EVENT_MP_EVENTS_ITEM_CLICK("MainPageEventsItemClick", "首页_提醒模块_点击"),
    ANALYZE_EVENT_EVENTS_PAGE_ITEM_CLICK("AllEventsItemClickNew", "提醒列表_单条提醒点击"),
    ANALYZE_EVENT_EVENTS_PAGE_DELETE_CLICK("AllEventsDeleteClickNew", "提醒_删除_按钮"),
    ANALYZE_EVENT_SHARE_FORTUNE("ShareFortuneClick", "黄历运势_分享_点击"),
    /**
     * Share-channel events, one per destination: QQ, Qzone, WeChat, Moments and SMS.
     */
    ANALYZE_EVENT_SHARE_QQ_CLICK("ShareQQClick", "分享_QQ_点击"),
    ANALYZE_EVENT_SHARE_QZONE_CLICK("ShareQzoneClick", "分享_QQ空间_点击"),
    ANALYZE_EVENT_SHARE_WECHAT_CLICK("ShareWechatClick", "分享_微信_点击"),
    ANALYZE_EVENT_SHARE_WECHATMOMENTS_CLICK("ShareWechatMomentsClick", "分享_朋友圈_点击"),
    /**
     * Reuses the id of the Moments constant above and differs only in its label. By id alone, an
     * SMS share and a Moments share are indistinguishable.
     */
    ANALYZE_EVENT_SHARE_SHORTMESSAGE_CLICK("ShareWechatMomentsClick", "分享_短信_点击"),
    /**
     * Page-level share events, separate from the channel events above. One share can therefore be
     * described by both a page constant and a channel constant.
     */
    ANALYZE_EVENT_SHARE_HUANGLI("ShareHuangLiClick", "黄历_分享_点击"),
    ANALYZE_EVENT_SHARE_HUANGLITIME("ShareHuangLiTimeClick", "时辰宜忌_分享_点击"),
    ANALYZE_EVENT_SHARE_WEATHER("ShareWeatherClick", "天气_分享_点击"),
    ANALYZE_EVENT_SHARE_DREAM("ShareDreamClick", "周公解梦_分享_点击"),
    ANALYZE_EVENT_SHARE_HOLIDAY("ShareOfficialHolidayClick", "法定节假日_分享_点击"),
    /**
     * Actions from the long-press menu on the reminder list: the press itself, edit and delete.
     */
    ANALYZE_EVENT_EVENTS_HOLD_CLICK("AllEventsHoldClick", "提醒列表_长按_点击"),
    ANALYZE_EVENT_EVENTS_HOLD_EDIT_CLICK("AllEventsHoldEditClick", "提醒列表_编辑_点击"),
    ANALYZE_EVENT_EVENTS_HOLD_DELETE_CLICK("AllEventsHoldDeleteClick", "提醒列表_删除_点击"),
    ANALYZE_EVENT_RESIDENT_CALENDAR_DETAIL_CLICK("ResidentNotificationCalendarDetailClick", "常驻通知栏_日历详情_点击"),
    ANALYZE_EVENT_RESIDENT_WEEK_FORTUNE_CLICK("ResidentNotificationWeekFortuneClick", "常驻通知栏_每周运势_点击"),
    ANALYZE_EVENT_RESIDENT_TODAY_REMIND_CLICK("ResidentNotificationTodayRemindClick", "常驻通知栏_今日提醒_点击"),
    ANALYZE_EVENTS_EMPTY_LIST_EVENT_ADD("EventsEmptyListEventAdd", "提醒列表_新添加提醒按钮_点击"),
    ANALYZE_EVENTS_LIST_HISTORY_SHOW("EventsListHistoryShow", "记事提醒_列表_查看历史提醒_点击"),
    ANALYZE_EVENTS_HISTORY_LIST_ITEM_CLICK("EventsHistoryListItemClick", "历史提醒列表_单条提醒_点击"),

    /**
     * Per-reminder switch on and off, then saves of new reminders by type. Normal reminders also
     * get repeat and no-repeat constants. The no-repeat id begins "EventNew", not "EventsNew", so
     * a prefix match on "EventsNewNormal" misses it.
     */
    ANALYZE_EVENTS_LIST_SWITCH_OPEN("EventsListSwitchOpen", "提醒列表_单条提醒开"),
    ANALYZE_EVENTS_LIST_SWITCH_CLOSE("EventsListSwitchClose", "提醒列表_单条提醒关"),
    ANALYZE_EVENTS_NEW_NORMAL_SAVE("EventsNewNormalSave", "新建提醒_日程保存_点击"),
    ANALYZE_EVENTS_NEW_NORMAL_REPEAT("EventsNewNormalRepeat", "新建日程提醒_点击保存_重复"),
    ANALYZE_EVENTS_NEW_NORMAL_NOREPEAT("EventNewNormalNoRepeat", "新建日程提醒_点击保存_不重复"),
    ANALYZE_EVENTS_NEW_BIRTHDAY_SAVE("EventsNewBirthdaySave", "新建提醒_生日保存_点击"),
    ANALYZE_EVENTS_NEW_MEMORISE_SAVE("EventsNewMemoriseSave", "新建提醒_纪念日保存_点击"),
    /**
     * Delete events split by reminder type: normal, birthday and anniversary.
     */
    ANALYZE_EVENTS_NORMAL_DELETE("EventsNormalDelete", "记事提醒_编辑记事_删除_点击"),
    ANALYZE_EVENTS_BIRTHDAY_DELETE("EventsBirthdayDelete", "生日详情_删除_点击"),
    ANALYZE_EVENTS_MEMORISE_DELETE("EventsMemoriseDelete", "纪念日详情_删除_点击"),

    /**
     * Four free-calculation slots, numbered 1 to 4 in both the id and the label.
     */
    ANALYZE_EVENT_MAIN_FREE_TOOLS_POS_1("MainFreeToolsPos1", "免费测算位_1_点击"),
    ANALYZE_EVENT_MAIN_FREE_TOOLS_POS_2("MainFreeToolsPos2", "免费测算位_2_点击"),
    ANALYZE_EVENT_MAIN_FREE_TOOLS_POS_3("MainFreeToolsPos3", "免费测算位_3_点击"),
    ANALYZE_EVENT_MAIN_FREE_TOOLS_POS_4("MainFreeToolsPos4", "免费测算位_4_点击"),

    /**
     * Links from the festival detail page to full-year lists of festivals, solar terms and
     * Buddhist festivals.
     */
    ANALYZE_EVENT_ALL_FESTIVAL_CLICK("AllFestivalClick", "节日详情_查看全年节假日"),
    ANALYZE_EVENT_ALL_SOLARTERM_CLICK("AllSolarTermClick", "节日详情_查看全年节气"),
    ANALYZE_EVENT_ALL_BUDDHIST_CLICK("AllBuddhistClick", "节日详情_查看全年佛教节日"),
    /**
     * These three main-page detail constants reuse the "AllBuddhistClick" id of the constant
     * before them. All four can only be told apart by constant or label.
     */
    ANALYZE_EVENT_MAIN_FES_DETAIL_CLICK("AllBuddhistClick", "首页-节日详情-点击"),
    ANALYZE_EVENT_MAIN_SOLAR_DETAIL_CLICK("AllBuddhistClick", "首页-节气详情-点击"),
    ANALYZE_EVENT_MAIN_BUDD_DETAIL_CLICK("AllBuddhistClick", "首页-佛历详情-点击"),

    //通知栏
    ANALYZE_EVENT_NOTIFICATION_ALL_DELETE("NotificationAllDelete", "通知栏_消息抹除"),
    /**
     * Notification-bar and pass-through push events. The festival and fortune notification
     * settings follow as open/close pairs.
     */
    ANALYZE_EVENT_NOTIFICATION_ALL_SHOW("NotificationAllShow", "通知栏_消息展示"),
    ANALYZE_EVENT_NOTIFICATION_ALL_CLICK("NotificationAllClick", "通知栏_点击消息"),
    ANALYZE_EVENT_PASSTHROUGH_SHOW("NotificationPassThroughShow", "推送_透传消息展示"),
    ANALYZE_EVENT_PASSTHROUGH_CLICK("NotificationPassThroughClick", "推送_透传消息点击"),
    ANALYZE_FESTIVAL_NOTIFI_OPEN("SettingFestivalNotifiOpen", "设置_节日节气通知_开"),
    ANALYZE_FESTIVAL_NOTIFI_CLOSE("SettingFestivalNotifiClose", "设置_节日节气通知_关"),
    ANALYZE_FORTUNE_NOTIFI_OPEN("SettingFortuneNotifiOpen", "设置_专属运势通知_开"),
    ANALYZE_FORTUNE_NOTIFI_CLOSE("SettingFortuneNotifiClose", "设置_专属运势通知_关"),

    /**
     * Guide-bubble clicks, split by position (top or bottom) and by whether fortune is enabled,
     * giving four combinations.
     */
    ANALYZE_FORTUNE_CLOSE_GUIDE_TOP_CLICK("FortuneCloseGuideTopClick", "主界面_顶部气泡引导_运势未开启_点击"),
    ANALYZE_FORTUNE_CLOSE_GUIDE_BOTTOM_CLICK("FortuneCloseGuideBottomClick", "主界面_底部气泡引导_运势未开启_点击"),
    ANALYZE_FORTUNE_OPEN_GUIDE_TOP_CLICK("FortuneOpenGuideTopClick", "主界面_顶部气泡引导_运势已开启_点击"),
    ANALYZE_FORTUNE_OPEN_GUIDE_BOTTOM_CLICK("FortuneOpenGuideBottomClick", "主界面_底部气泡引导_运势已开启_点击"),

    ANALYZE_EVENT_MP_MONEY_CLICK("MainPageXqlmMoneyClick","主页_领现金"),
    ANALYZE_EVENT_MP_LAUNCH("MainPageLaunch","主页_启动"),


    /**
     * The lone semicolon ends the constant list. A new constant can be added after the last one
     * without touching that constant's trailing comma.
     */
    ;

    /**
     * Assigned only in the constructor, from the first argument, with null replaced by an empty
     * string.
     */
    private String eventId;
    private String eventDescription;

    /**
     * Enum constructors are implicitly private, so the constants above are the only instances.
     * Each null argument becomes "".
     */
    AnalyticsEvent(String eventId, String eventDescription) {
        this.eventId = eventId == null ? "" : eventId;
        this.eventDescription = eventDescription == null ? "" : eventDescription;
    }

    /**
     * Returns the reporting id, never null. The same id can come back from more than one constant.
     */
    public String getEventId() {
        return eventId;
    }

    /**
     * Returns the Chinese label, never null. The label tells apart constants that share an id.
     */
    public String getEventDescription() {
        return eventDescription;
    }
}
