/*
 * Saves the fortune profile as JSON in PrefsHelper. It also shows a birthday dialog at most once
 * per date, and adds a yearly birthday event at most once. Saving a profile with a name also adds
 * the birthday event, if it was never added, and syncs push tags. syncBirthdayReminder retries
 * adding the event after a version change. A separate flag stores the suggest-update setting.
 */
package com.norbetro.data;

import android.content.Context;
import android.text.TextUtils;

import com.norbetro.event.EventRepository;
import com.norbetro.event.ReminderHelper;
import com.norbetro.event.ReminderHelper.ReminderType;
import com.norbetro.event.RepeatRule;
import com.norbetro.model.CalendarEvent;
import com.norbetro.model.FortuneProfile;
import com.norbetro.push.PushTagSync;
import com.norbetro.util.AppUtils;
import com.norbetro.util.CalendarUtil;
import com.norbetro.util.PrefsHelper;
import com.norbetro.view.BirthdayDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class UserInfoManager {

    private static final String KEY_SP_USER_INFORMATION = "sp_user_information_key";
    private static final String KEY_SP_HAS_ADD_BIRTHDAY = "sp_has_add_birthday_key";

    private static final String KEY_SP_SUGGEST_UPDATE = "sp_suggest_update_key";

    public static void setSuggestUpdate(Context context, boolean suggest) {
        PrefsHelper.putBoolean(context, KEY_SP_SUGGEST_UPDATE, suggest);
    }

    public static boolean isSuggestUpdate(Context context) {
        return PrefsHelper.getBoolean(context, KEY_SP_SUGGEST_UPDATE, false);
    }

    /**
     * 保存用户信息
     */
    public static void saveUserInfo(Context context, FortuneProfile info) {
        // A profile without a name, or one that gives empty JSON, is not saved, and no event or
        // tag sync follows.
        if(info != null && info.hasName()) {
            String json = info.toJson();
            if(!TextUtils.isEmpty(json)) {
                PrefsHelper.putString(context, KEY_SP_USER_INFORMATION, json);
                addBirthdayEvent(context, info);
                PushTagSync.syncUserTags(context);
            }
        }
    }

    public static FortuneProfile getUserInfo(Context context) {
        String json = PrefsHelper.getString(context, KEY_SP_USER_INFORMATION, "");
        // Passes "" to fromJson when no profile has been saved.
        return FortuneProfile.fromJson(json);
    }

    /**
     * 条件满足时补加生日提醒日程
     */
    public static void syncBirthdayReminder(Context context) {
        // The attempt runs only when the version has changed, and addBirthdayEvent still does
        // nothing once its flag is set.
        if(AppUtils.isVersionChanged(context)) {
            FortuneProfile info = getUserInfo(context);
            addBirthdayEvent(context, info);
        }
    }

    /**
     * 显示生日提醒
     */
    public static void showBirthdayReminder(Context context, Calendar target) {
        // The date integer, as a string, is itself the preference key, so one flag is stored for
        // each date on which the dialog was shown.
        int dateValue = CalendarUtil.toDateInt(target);
        boolean shown = PrefsHelper.getBoolean(context, String.valueOf(dateValue), false);
        FortuneProfile info = getUserInfo(context);
        if(info == null || shown) {
            return;
        }

        if(info.isBirthday(target)) {
            BirthdayDialog dialog = new BirthdayDialog(context);
            dialog.bind(getUserInfo(context));
            dialog.show();

            PrefsHelper.putBoolean(context, String.valueOf(dateValue), true);
        }
    }

    /**
     * 生日提醒日程
     */
    private static void addBirthdayEvent(Context context, FortuneProfile info) {
        if(context == null || info == null) {
            return;
        }
        // After the first successful save, the flag blocks every later call. Editing the profile
        // later does not update the stored event.
        boolean needAddBirthday = !PrefsHelper.getBoolean(context, KEY_SP_HAS_ADD_BIRTHDAY, false);
        if(!needAddBirthday) {
            return;
        }

        // Reuses the first event that findFirstOfType returns; when there is none, it creates a
        // new event of type 1001.
        CalendarEvent event = EventRepository.findFirstOfType(context);
        if(event == null) {
            event = new CalendarEvent();
            event.setType(1001);
        }
        event.setTitle(info.getName());
        event.setStartTime(info.getTimeMillis());
        event.setLunar(info.isLunar());

        RepeatRule repeatRule = new RepeatRule();
        repeatRule.initDefaults();
        event.setRrule(repeatRule.toString());

        // The one-day-early reminder is set both as a minute count on the event and as a one-entry
        // bitmask passed to saveEvent.
        event.setReminderMinutes(ReminderType.RT_BEFORE_1_DAY.getMinutes());
        List<ReminderType> bitArray = new ArrayList<ReminderHelper.ReminderType>();
        bitArray.add(ReminderType.RT_BEFORE_1_DAY);

        EventRepository.saveEvent(context, event, ReminderHelper.toBitmask(bitArray));
        // The flag is written only after saveEvent returns, so an exception from saveEvent leaves
        // it unset and lets a later call try again.
        PrefsHelper.putBoolean(context, KEY_SP_HAS_ADD_BIRTHDAY, true);
    }

}
