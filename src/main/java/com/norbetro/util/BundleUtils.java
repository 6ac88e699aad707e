/*
 * Turns a JSON command into a Bundle and then opens the screen that command names. parseBundle
 * parses the text and passes the object to toBundle. toBundle copies the action, date, url, title
 * and festivalId strings that are present and adds the backToMain flag. dispatchAction reads those
 * same keys back to choose and launch an activity, so any bundle that uses these keys can be
 * dispatched.
 */
package com.norbetro.util;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.norbetro.active.MyAppActiveMainActivity;
import com.norbetro.activity.AboutUsActivity;
import com.norbetro.activity.CalendarMainActivity;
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
import com.norbetro.lunar.LunarCalendar;

import java.util.Calendar;

import org.json.JSONObject;

public class BundleUtils {
    /**
     * Returns null for empty text or text that is not a JSON object, since parse errors are
     * swallowed.
     */
    public static Bundle parseBundle(String json, boolean backToMain) {
        Bundle bundle = null;
        if(!TextUtils.isEmpty(json)) {
            try {
                JSONObject object = new JSONObject(json);
                bundle = toBundle(object, backToMain);
            } catch (Exception e) {
                ;
            }
        }

        return bundle;
    }

    /**
     * Missing or empty keys are left out of the bundle instead of being stored, so a later
     * getString returns null for them. backToMain is stored in every case.
     */
    public static Bundle toBundle(JSONObject object, boolean backToMain) {
        Bundle bundle = null;
        if(object != null) {
            try {
                Bundle result = new Bundle();
                String action = JsonUtils.getString(object, "action");
                String date = JsonUtils.getString(object, "date");
                String url = JsonUtils.getString(object, "url");
                String title = JsonUtils.getString(object, "title");
                String festivalId = JsonUtils.getString(object, "festivalId");
                if(!TextUtils.isEmpty(action)) {
                    result.putString("action", action);
                }

                if(!TextUtils.isEmpty(date)) {
                    result.putString("date", date);
                }

                if(!TextUtils.isEmpty(url)) {
                    result.putString("url", url);
                }

                if(!TextUtils.isEmpty(title)) {
                    result.putString("title", title);
                }

                if(!TextUtils.isEmpty(festivalId)) {
                    result.putString("festivalId", festivalId);
                }

                result.putBoolean("backToMain", backToMain);
                bundle = result;
            } catch (Exception e) {
                ;
            }
        }

        return bundle;
    }

    /**
     * Returns false when the context or bundle is null or the action is unknown. Every known
     * action returns true, even when nothing is launched, as with a bad festival id. A missing or
     * empty action is handled as main.
     */
    public static boolean dispatchAction(Context context, Bundle bundle) {
        if(context != null && bundle != null) {
            String action = bundle.getString("action");
            boolean backToMain = bundle.getBoolean("backToMain", false);
            if(TextUtils.isEmpty(action)) {
                action = "main";
            }

            switch(action) {
                case "main":
                    CalendarMainActivity.showRewardHint(context, bundle.getString("date"));
                    return true;
                case "huang": {
                    // A missing or unparseable date falls back to the current date.
                    Calendar calendar = CalendarUtil.parseDate(bundle.getString("date"));
                    if(calendar == null) {
                        calendar = Calendar.getInstance();
                    }

                    HuangLiDetailActivity.startWithFlags(context, calendar, false, backToMain, false);
                    return true;
                }
                case "feedback":
                    FeedbackActivity.openWithBackToMain(context, backToMain);
                    return true;
                case "about":
                    AboutUsActivity.LAUNCHER.launch(context, backToMain);
                    return true;
                // Without a url the main screen opens instead; the title may be null.
                case "web": {
                    String url = bundle.getString("url");
                    String title = bundle.getString("title");
                    if(!TextUtils.isEmpty(url)) {
                        WebViewActivity.startWithBackOption(context, title, url, backToMain);
                        return true;
                    }

                    CalendarMainActivity.start2(context);
                    return true;
                }
                case "holiday":
                    HolidayOfficialActivity.start(context, backToMain);
                    return true;
                case "lucky":
                    LuckyDayInquiryActivity.launch(context, backToMain);
                    return true;
                case "fesDetail": {
                    // A missing or non-numeric id becomes -1 and ends the dispatch. Solar-term ids
                    // take their name from LunarCalendar. Other ids are looked up with
                    // FestivalDao2 and need a non-empty name. Both launches pass true instead of
                    // backToMain.
                    int festivalId = ParseUtils.parseIntOrDefault(bundle.getString("festivalId"), -1);
                    if(festivalId == -1) {
                        return true;
                    }

                    if(LunarCalendar.isTermId(festivalId)) {
                        OneFestivalDetailActivity.launch(context, Calendar.getInstance(), LunarCalendar.getTermNameById(festivalId), festivalId, true);
                        return true;
                    }

                    DreamEntry festival = FestivalDao2.queryById(context, festivalId);
                    if(festival == null) {
                        return true;
                    }

                    if(TextUtils.isEmpty(festival.getName())) {
                        return true;
                    }

                    OneFestivalDetailActivity.launch(context, Calendar.getInstance(), festival.getName(), festivalId, true);
                    return true;
                }
                case "dream":
                    DreamMainActivity.start(context, backToMain, false);
                    return true;
                case "userinfo":
                    UserInformationActivity.launch(context);
                    return true;
                case "fortune":
                    // Without stored user info, the user is sent to the user information screen
                    // first.
                    if(UserInfoManager.getUserInfo(context) == null) {
                        UserInformationActivity.launch(context);
                        return true;
                    }

                    FortuneDetailActivity.start(context, null, false, false);
                    return true;
                case "task":
                    // When ConfigPrefs.isXqlmEnabled is false, the main screen opens instead.
                    if(ConfigPrefs.isXqlmEnabled(context)) {
                        TaskCenterActivity.start(context, false);
                        return true;
                    }

                    CalendarMainActivity.start2(context);
                    return true;
                case "active":
                    MyAppActiveMainActivity.launch(context);
                    return true;
                default:
                    return false;
            }
        } else {
            return false;
        }
    }
}
