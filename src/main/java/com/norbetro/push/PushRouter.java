package com.norbetro.push;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.norbetro.active.MyAppActiveMainActivity;
import com.norbetro.activity.AboutUsActivity;
import com.norbetro.activity.CalendarMainActivity;
import com.norbetro.activity.ChooseCityActivity;
import com.norbetro.activity.DreamMainActivity;
import com.norbetro.activity.FeedbackActivity;
import com.norbetro.activity.FortuneDetailActivity;
import com.norbetro.activity.HolidayOfficialActivity;
import com.norbetro.activity.HuangLiDetailActivity;
import com.norbetro.activity.LuckyDayInquiryActivity;
import com.norbetro.activity.OneFestivalDetailActivity;
import com.norbetro.activity.TaskCenterActivity;
import com.norbetro.activity.UserInformationActivity;
import com.norbetro.activity.WebViewActivity;
import com.norbetro.data.ConfigPrefs;
import com.norbetro.data.UserInfoManager;
import com.norbetro.festival.DreamEntry;
import com.norbetro.festival.FestivalDao2;
import com.norbetro.util.CalendarUtil;
import com.norbetro.util.ParseUtils;

import java.util.Calendar;

/**
 * push的路由处理
 */
public class PushRouter {

    /**
     * Only membership is checked, by isRouteHost; the order carries no meaning.
     */
    public static final String[] hosts = new String[] {
            "main",      //主界面
            "huang",     //黄历详情
            "feedback",  //反馈界面
            "about",     //关于
            "web",       //网页
            "holiday",   //放假安排
            "lucky",     //吉日查询
            "fesDetail", //节日详情
            "dream",     //解梦
            "city",      //更改当前城市
            "userinfo",  //填写用户信息
            "fortune",   //运势
            "task",      //任务中心
            "active",    //活动
    };

    public static boolean handleUri(Context context, Uri uri) {
        if (context == null || uri == null) {
            return false;
        }
        String scheme = uri.getScheme();
        String path   = uri.getPath();
        String host   = uri.getHost();
        if (TextUtils.isEmpty(scheme) || TextUtils.isEmpty(path) || TextUtils.isEmpty(host)) {
            return false;
        }
        // Scheme and path are compared exactly, so a path of "/android/" is refused.
        if (!scheme.equals("com.norbetro") || !path.equals("/android")) {
            return false;
        }
        if (TextUtils.isEmpty(host)) {
            host = "main";
        }
        // Only the literal value "1" sets the flag; "true" or a missing parameter leaves it false.
        boolean isFromTaskList = TextUtils.equals(uri.getQueryParameter("isFromTaskList"), "1");
        boolean done = true;
        switch (host) {
            case "main": {
                String dateStr   = uri.getQueryParameter("date");
                String scrollTo  = uri.getQueryParameter("scrollTo");
                String from      = uri.getQueryParameter("from");
                CalendarMainActivity.startWithParams(context, dateStr, scrollTo, from, isFromTaskList);
                break;
            }
            case "huang": {
                String dateStr   = uri.getQueryParameter("date");
                String from      = uri.getQueryParameter("from");
                // When parseDate gives null, for a missing or unreadable date, the current time is
                // used, so the screen still opens.
                Calendar calendar= CalendarUtil.parseDate(dateStr);
                if(calendar == null) {
                    calendar = Calendar.getInstance();
                }
                HuangLiDetailActivity.startFromSource(context, calendar, from, isFromTaskList);
                break;
            }
            case "feedback": {
                FeedbackActivity.open(context);
                break;
            }
            case "about": {
                AboutUsActivity.LAUNCHER.launch(context);
                break;
            }
            case "web": {
                String url       = uri.getQueryParameter("url");
                // The url query value is passed through as given, with null as the second
                // argument.
                WebViewActivity.start(context, null, url);
                break;
            }
            case "holiday": {
                HolidayOfficialActivity.start(context);
                break;
            }
            case "lucky": {
                LuckyDayInquiryActivity.launch(context);
                break;
            }
            case "fesDetail": {
                String fid = uri.getQueryParameter("festivalId");
                int festivalId = ParseUtils.parseInt(fid);

                // The id is looked up first. If no entry with a non-empty name is found, nothing
                // opens, but handleUri still returns true.
                DreamEntry entry = FestivalDao2.queryById(context, festivalId);
                if(entry != null && !TextUtils.isEmpty(entry.getName())) {
                    OneFestivalDetailActivity.launch(context, Calendar.getInstance(), entry.getName(), festivalId);
                }
                break;
            }
            case "dream": {
                DreamMainActivity.start(context, false, isFromTaskList);
                break;
            }
            case "city": {
                ChooseCityActivity.start(context);
                break;
            }
            case "userinfo": {
                UserInformationActivity.launch(context);
                break;
            }
            case "fortune": {
                // Without a saved user profile, the user-info screen opens with type 0 and the
                // task-list flag. Otherwise the fortune detail opens directly.
                if(UserInfoManager.getUserInfo(context) == null) {
                    UserInformationActivity.launchWithType(context, 0, false, isFromTaskList);
                } else {
                    FortuneDetailActivity.startWithRequest(context, false, null);
                }
                break;
            }
            case "task": {
                String from = uri.getQueryParameter("from");
                // The task center opens only when ConfigPrefs.isXqlmEnabled is true; otherwise the
                // route falls back to the main screen.
                if(ConfigPrefs.isXqlmEnabled(context)) {
                    TaskCenterActivity.showRewardHint(context, from);
                } else {
                    CalendarMainActivity.start2(context);
                }
                break;
            }
            case "active": {
                MyAppActiveMainActivity.launch(context);
                break;
            }
            default: {
                // An unknown host makes the method return false, leaving the URI for the caller to
                // handle.
                done = false;
            }
        }
        return done;
    }

    /**
     * Case-sensitive exact match against hosts; a null or empty host gives false.
     */
    public static boolean isRouteHost(String host) {
        if(TextUtils.isEmpty(host)) {
            return false;
        }
        for(String tmp : hosts) {
            if(tmp.equals(host)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Applies the same scheme and path test as handleUri and also requires a host listed in hosts.
     * Any exception while parsing gives false.
     */
    public static boolean isRouteUri(String url) {
        if(TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            Uri uri = Uri.parse(url);
            if(!TextUtils.equals(uri.getScheme(), "com.norbetro")) {
                return false;
            }
            if(!TextUtils.equals(uri.getPath(), "/android")) {
                return false;
            }
            return isRouteHost(uri.getHost());
        } catch (Exception ignore) {
        }
        return false;
    }

    public static boolean isTaskUri(String url) {
        if(TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            Uri uri = Uri.parse(url);
            if(uri == null) {
                return false;
            }
            if(!TextUtils.equals(uri.getScheme(), "com.norbetro")) {
                return false;
            }
            if(!TextUtils.equals(uri.getPath(), "/android")) {
                return false;
            }
            return TextUtils.equals(uri.getHost(), "task");
        } catch (Exception ignore) {
        }
        return false;
    }

}
