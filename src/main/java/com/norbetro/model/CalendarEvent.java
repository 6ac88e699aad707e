/*
 * Models a calendar entry that can be written to the Android calendar provider through
 * toContentValues, with its repeat behaviour held as an RRULE string. The repeat type is not
 * stored as a field: getRepeatType reparses rrule on each call, and setAlarmEnabled and the next
 * and previous start-time lookups all branch on its result. Weekly and monthly rules take their
 * day from startTime, so the start should be set before setRepeatType. Lunar yearly events keep a
 * comma-separated list of yyyyMMdd dates in rdate, and the lookups scan that list instead of
 * computing dates from the rule.
 */
package com.norbetro.model;

import android.content.ContentValues;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.text.format.DateUtils;

import java.io.Serializable;
import java.util.Calendar;
import java.util.List;

import com.norbetro.event.EventDateUtils;
import com.norbetro.event.ReminderHelper;
import com.norbetro.event.ReminderHelper.ReminderType;
import com.norbetro.event.RepeatRule;
import com.norbetro.event.RepeatUtils.RepeatType;
import com.norbetro.util.CalendarUtil;

/**
 * 日程
 *
 */
public class CalendarEvent implements Serializable {

    /**
     * isUnsaved treats any negative id as unsaved, so setting a non-negative id through setId is
     * what marks the event as stored.
     */
    private long id = -1; //日程ID，未保存时ID为-1
    private String title; //日程主题
    private String description; //日程描述
    private long startTime; //开始时间
    private long endTime; //结束时间
    private String timezone; //时区
    private String duration; //事件持续时间
    private String rrule; //重复规则
    private String rdate; //重复日期
    private boolean lunar; //是否农历
    @Deprecated
    private int reminderMinutes; //提醒分钟数
    private boolean hasAlarm; //是否开启提醒
    private int accessLevel; //访问级别
    /**
     * isMethodNone compares this against Reminders.METHOD_DEFAULT.
     */
    private int method; //提醒方式
    /**
     * getTypeName gives 1 and 1001 the same label, and falls back to a default label for any
     * unmatched value.
     */
    private int type; //日程类型
    private String extra;

    /**
     * A new event starts at the current time passed through CalendarUtil.roundUpToFiveMinutes and
     * lasts one hour. P3600S is the RFC 5545 form of 3600 seconds, which matches the
     * HOUR_IN_MILLIS end offset, so duration and endTime agree until one of them is changed.
     */
    public CalendarEvent() {
        long now = CalendarUtil.roundUpToFiveMinutes(Calendar.getInstance());
        startTime = now;
        endTime = startTime + DateUtils.HOUR_IN_MILLIS;
        duration = "P3600S";
        reminderMinutes = ReminderType.RT_NOT_REMIND.getMinutes();
    }

    //将yyyyMMdd格式的日期与时分转换为毫秒，格式不符时返回范围起始时间
    private long toMillis(String dateString, int hour, int minute) {
        long millis;

        try {
            // Requires exactly eight characters, split 4/2/2 into year, month and day. A
            // non-numeric piece makes Integer.valueOf throw, and the catch turns that into the
            // same rangeStart fallback.
            if(!TextUtils.isEmpty(dateString) && dateString.length() == 8) {
                String yearStr = dateString.substring(0, 4);
                String monthStr = dateString.substring(4, 6);
                String dayOfMonthStr = dateString.substring(6, 8);
                int year = Integer.valueOf(yearStr);
                int month = Integer.valueOf(monthStr);
                int dayOfMonth = Integer.valueOf(dayOfMonthStr);

                Calendar c = Calendar.getInstance();
                // Calendar months are zero-based, hence month - 1. Seconds and milliseconds are
                // zeroed so the result compares exactly with the minute-aligned comparison times
                // used by the lookups.
                c.set(year, month - 1, dayOfMonth, hour, minute, 0);
                c.set(Calendar.MILLISECOND, 0);
                millis = c.getTimeInMillis();
            } else
                millis = CalendarUtil.rangeStart.getTimeInMillis();
        } catch (Exception e) {
            millis = CalendarUtil.rangeStart.getTimeInMillis();
        }

        return millis;
    }

    public long getId() {
        return id;
    }

    public void setAccessLevel(int accessLevel) {
        this.accessLevel = accessLevel;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Builds a fresh RepeatRule and overwrites rrule with its string form. A repeat type that
     * matches none of the four branches serialises the untouched rule. Weekly and monthly rules
     * read the weekday or day of month from the current startTime in the default time zone, so
     * changing startTime later does not update them.
     */
    public void setRepeatType(RepeatType repeatType) {
        final RepeatRule rule = new RepeatRule();
        if(repeatType == RepeatType.REPEAT_TYPE_EVERY_DAY)
            rule.setDaily();
        else if(repeatType == RepeatType.REPEAT_TYPE_EVERY_WEEK) {
            final Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(startTime);
            int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
            rule.setWeekly(dayOfWeek);
        } else if(repeatType == RepeatType.REPEAT_TYPE_EVERY_MONTH) {
            final Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(startTime);
            int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
            rule.setMonthly(dayOfMonth);
        } else if(repeatType == RepeatType.REPEAT_TYPE_EVERY_YEAR)
            rule.setYearly();

        setRrule(rule.toString());
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLunar(boolean lunar) {
        this.lunar = lunar;
    }

    public String getTitle() {
        return title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Stores the flag only; setAlarmEnabled stores it too and also rebuilds rdate.
     */
    public void setHasAlarm(boolean hasAlarm) {
        this.hasAlarm = hasAlarm;
    }

    @Deprecated
    public void setReminderMinutes(int reminderMinutes) {
        this.reminderMinutes = reminderMinutes;
    }

    /**
     * A dtStart of -1, or a start already in the past, yields only the bare label. Otherwise the
     * label gets a today, tomorrow or N-days-ahead prefix; for example, daysBetween 3 gives
     * "3天后-重要提醒".
     */
    public String getCountdownLabel(long dtStart) {
        final String countdownLabel;
        if(dtStart == -1)
            countdownLabel = "重要提醒";
        else {
            Calendar now = Calendar.getInstance();
            long daysBetween = CalendarUtil.getDaysBetween(now.getTimeInMillis(), dtStart);
            final String countdownStr;
            // When getDaysBetween reports 0 but the two instants fall on different calendar days,
            // the start is counted as one day ahead.
            if(daysBetween == 0 && !CalendarUtil.isSameDay(now.getTimeInMillis(), dtStart))
                daysBetween = 1;

            if(daysBetween < 0)
                countdownStr = "重要提醒";
            else
                countdownStr = (daysBetween == 0 ? "今天" : (daysBetween == 1 ? "明天" : daysBetween + "天后")) + "-重要提醒";
            countdownLabel = countdownStr;
        }
        return countdownLabel;
    }

    public String getTitleOrEmpty() {
        return TextUtils.isEmpty(title) ? "" : title;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    /**
     * Besides storing the flag, this rebuilds rdate. Only a lunar event whose rrule parses as
     * yearly gets a date list, built by EventDateUtils.formatDateRange from startTime to
     * CalendarUtil.rangeEnd. Every other case, including an empty rrule, clears rdate. The lunar
     * lookups depend on this list, so lunar, rrule and startTime should be set before this call.
     */
    public void setAlarmEnabled(boolean hasAlarm) {
        this.hasAlarm = hasAlarm;
        if(TextUtils.isEmpty(rrule))
            rdate = null;
        else {
            if(lunar && getRepeatType() == RepeatType.REPEAT_TYPE_EVERY_YEAR)
                rdate = EventDateUtils.formatDateRange(startTime, CalendarUtil.rangeEnd.getTimeInMillis());
            else
                rdate = null;
        }
    }

    public void setMethod(int method) {
        this.method = method;
    }

    /**
     * Also resets endTime to one hour after the new start and discards any earlier end, so a
     * custom end has to be set with setEndTime after this call. duration is left unchanged.
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
        this.endTime = startTime + DateUtils.HOUR_IN_MILLIS;
    }

    public String getDescription() {
        return description;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setRrule(String rrule) {
        this.rrule = rrule;
    }

    /**
     * reminderMinutes is a bitmask decoded by ReminderHelper.fromBitmask, not a minute count. Only
     * non-repeating events can be due: a zero or negative mask, an empty decoded list or any
     * repeat type returns false.
     */
    public boolean isReminderDue(int reminderMinutes) {
        boolean isReminderDue = false;
        if(reminderMinutes > 0 && getRepeatType() == RepeatType.REPEAT_TYPE_NO_REPEAT) {
            long current = System.currentTimeMillis();
            long fireTime = Long.MIN_VALUE;

            List<ReminderType> reminderTypes = ReminderHelper.fromBitmask(reminderMinutes);
            if(reminderTypes != null && reminderTypes.size() > 0) {
                //取最晚的提醒时间
                for(ReminderType reminderType : reminderTypes) {
                    // The latest fire time belongs to the reminder with the fewest minutes before
                    // start. For example, reminders of 10 and 30 minutes give startTime minus 10
                    // minutes, and the event is due once the clock reaches that point.
                    long fireTimeTmp = startTime - reminderType.getMinutes() * DateUtils.MINUTE_IN_MILLIS;
                    if(fireTime < fireTimeTmp)
                        fireTime = fireTimeTmp;
                }

                isReminderDue = current >= fireTime;
            }
        }

        return isReminderDue;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setRdate(String rdate) {
        this.rdate = rdate;
    }

    public String getDuration() {
        return duration;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public boolean isLunar() {
        return lunar;
    }

    public boolean isAlarmEnabled() {
        return hasAlarm;
    }

    public String getRrule() {
        return rrule;
    }

    public String getRdate() {
        return rdate;
    }

    public int getMethod() {
        return method;
    }

    public boolean isMethodNone() {
        return method == CalendarContract.Reminders.METHOD_DEFAULT;
    }

    public int getType() {
        return type;
    }

    public String getTypeName() {
        final String typeName;
        switch(type) {
            case 2:
                typeName = "纪念日";
                break;
            case 1:
            case 1001:
                typeName = "生日";
                break;
            default:
                typeName = "记事";
                break;
        }

        return typeName;
    }

    /**
     * Non-repeating events return startTime. For repeats, compareCalendar is today at the event's
     * hour and minute, with seconds cleared. The search is therefore for the first occurrence on
     * or after today at that clock time, not on or after the current moment.
     */
    public long getNextStartTime() {
        final RepeatType repeatType = getRepeatType();
        final long nextStartTime;
        if(repeatType == RepeatType.REPEAT_TYPE_NO_REPEAT)
            nextStartTime = this.startTime;
        else {
            final Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(startTime);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);

            final Calendar compareCalendar = Calendar.getInstance();
            compareCalendar.set(Calendar.HOUR_OF_DAY, hour);
            compareCalendar.set(Calendar.MINUTE, minute);
            compareCalendar.set(Calendar.SECOND, 0);
            compareCalendar.set(Calendar.MILLISECOND, 0);
            final long compareMillis = compareCalendar.getTimeInMillis();
            // Lunar events scan rdate in stored order and return the first entry at or after
            // compareMillis, so the order of the entries decides the result. Without rdate, or
            // with no entry late enough, control falls through to startTime.
            if(lunar) {
                if(rdate != null) {
                    String[] dateRanges = rdate.split(",");
                    for(int i = 0; i < dateRanges.length; i++) {
                        String dateRange = dateRanges[i];
                        final long dateMillis = toMillis(dateRange, hour, minute);
                        if(dateMillis >= compareMillis)
                            return dateMillis;
                    }
                }
            } else {
                // Solar repeats are computed by EventDateUtils from the original start and today's
                // comparison time. A null result also falls back to startTime.
                final Calendar nextEventCal;
                if(repeatType == RepeatType.REPEAT_TYPE_EVERY_DAY)
                    nextEventCal = EventDateUtils.nextDailyDate(startTime, compareCalendar);
                else if(repeatType == RepeatType.REPEAT_TYPE_EVERY_WEEK)
                    nextEventCal = EventDateUtils.nextWeeklyDate(startTime, compareCalendar);
                else if(repeatType == RepeatType.REPEAT_TYPE_EVERY_MONTH)
                    nextEventCal = EventDateUtils.nextMonthlyDate(startTime, compareCalendar);
                else if(repeatType == RepeatType.REPEAT_TYPE_EVERY_YEAR)
                    nextEventCal = EventDateUtils.nextYearlyDate(startTime, compareCalendar);
                else
                    nextEventCal = null;

                if(nextEventCal != null)
                    return nextEventCal.getTimeInMillis();
            }

            nextStartTime = this.startTime;
        }

        return nextStartTime;
    }

    /**
     * Mirrors getNextStartTime and uses the same comparison point: today at the event's hour and
     * minute.
     */
    public long getPreviousStartTime() {
        final RepeatType repeatType = getRepeatType();
        final long previousStartTime;
        if(repeatType == RepeatType.REPEAT_TYPE_NO_REPEAT)
            previousStartTime = this.startTime;
        else {
            final Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(startTime);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);

            final Calendar compareCalendar = Calendar.getInstance();
            compareCalendar.set(Calendar.HOUR_OF_DAY, hour);
            compareCalendar.set(Calendar.MINUTE, minute);
            compareCalendar.set(Calendar.SECOND, 0);
            compareCalendar.set(Calendar.MILLISECOND, 0);
            final long compareMillis = compareCalendar.getTimeInMillis();
            if(lunar) {
                if(rdate != null) {
                    // Tracks the last entry before compareMillis and returns it once an entry at
                    // or after compareMillis appears. If the first entry already qualifies,
                    // startTime is returned. If no entry qualifies, the loop ends and the method
                    // also returns startTime.
                    long previousMillis = startTime;
                    String[] dateRanges = rdate.split(",");
                    for(int i = 0; i < dateRanges.length; i++) {
                        String dateRange = dateRanges[i];
                        final long dateMillis = toMillis(dateRange, hour, minute);
                        if(dateMillis >= compareMillis)
                            return previousMillis;
                        else
                            previousMillis = dateMillis;
                    }
                }
            } else {
                final Calendar previousEventCal;
                if(repeatType == RepeatType.REPEAT_TYPE_EVERY_DAY)
                    previousEventCal = EventDateUtils.previousDailyDate(startTime, compareCalendar);
                else if(repeatType == RepeatType.REPEAT_TYPE_EVERY_WEEK)
                    previousEventCal = EventDateUtils.previousWeeklyDate(startTime, compareCalendar);
                else if(repeatType == RepeatType.REPEAT_TYPE_EVERY_MONTH)
                    previousEventCal = EventDateUtils.previousMonthlyDate(startTime, compareCalendar);
                else if(repeatType == RepeatType.REPEAT_TYPE_EVERY_YEAR)
                    previousEventCal = EventDateUtils.previousYearlyDate(startTime, compareCalendar);
                else
                    previousEventCal = null;

                if(previousEventCal != null)
                    return previousEventCal.getTimeInMillis();
            }

            previousStartTime = this.startTime;
        }

        return previousStartTime;
    }

    /**
     * Parses rrule on every call. freq values 4 to 7 map to daily, weekly, monthly and yearly; any
     * other freq, like an empty rrule, counts as no repeat.
     */
    public RepeatType getRepeatType() {
        final RepeatType repeatType;
        if(TextUtils.isEmpty(rrule))
            repeatType = RepeatType.REPEAT_TYPE_NO_REPEAT;
        else {
            final RepeatRule rule = new RepeatRule();
            rule.parse(rrule);
            //按重复频率映射重复类型
            RepeatType repeatTypeTmp = RepeatType.REPEAT_TYPE_NO_REPEAT;
            if(rule.freq == 7)
                repeatTypeTmp = RepeatType.REPEAT_TYPE_EVERY_YEAR;
            else if(rule.freq == 6)
                repeatTypeTmp = RepeatType.REPEAT_TYPE_EVERY_MONTH;
            else if(rule.freq == 5)
                repeatTypeTmp = RepeatType.REPEAT_TYPE_EVERY_WEEK;
            else if(rule.freq == 4)
                repeatTypeTmp = RepeatType.REPEAT_TYPE_EVERY_DAY;

            repeatType = repeatTypeTmp;
        }

        return repeatType;
    }

    public boolean isUnsaved() {
        return id < 0;
    }

    public boolean hasTitle() {
        return !TextUtils.isEmpty(title);
    }

    /**
     * Flattens every field except id into one ContentValues, with the booleans written as 1 or 0.
     * Reminder minutes and method go under CalendarContract.Reminders keys, and lunar, type and
     * extra go under plain string keys, all in the same map as the Events columns.
     */
    public ContentValues toContentValues() {
        ContentValues rval = new ContentValues();
        rval.put(CalendarContract.Events.TITLE, title);
        rval.put(CalendarContract.Events.DESCRIPTION, description);
        rval.put(CalendarContract.Events.DTSTART, startTime);
        rval.put(CalendarContract.Events.DTEND, endTime);
        rval.put(CalendarContract.Events.EVENT_TIMEZONE, timezone);
        rval.put(CalendarContract.Events.DURATION, duration);
        rval.put("lunar", lunar ? 1 : 0);
        rval.put(CalendarContract.Events.ACCESS_LEVEL, accessLevel);
        rval.put(CalendarContract.Events.HAS_ALARM, hasAlarm ? 1 : 0);
        rval.put(CalendarContract.Events.RRULE, rrule);
        rval.put(CalendarContract.Events.RDATE, rdate);
        rval.put(CalendarContract.Reminders.MINUTES, reminderMinutes);
        rval.put(CalendarContract.Reminders.METHOD, method);
        rval.put("type", type);
        rval.put("extra", extra);

        return rval;
    }
}
