/*
 * Holds an in-memory list of calendar events and answers, per day, whether any event falls on it,
 * storing each answer in a bounded LRU map. refresh reloads the list from
 * EventRepository.getAllEvents, clears the map and then precomputes the current year through
 * cacheYear, which calls hasEventOn for each day. hasEventOn checks the map first and otherwise
 * scans the list with findEventOn, storing the found id or -1. getEventsOn applies the same
 * matching rules but gathers every match and does not use the map.
 */
package com.norbetro.event;

import android.content.Context;
import android.text.TextUtils;

import com.norbetro.model.CalendarEvent;
import com.norbetro.util.CalendarUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * EventCache
 * <p>
 * keeps the loaded events and caches, per day, the id of an event on that day (-1 when there is none)
 */
public class EventCache {

    /**
     * Maps a day key to an event id, with -1 marking a day that was checked and had no match. Only
     * the first answer per key is kept, so the map must be cleared whenever events changes.
     */
    private android.support.v4.util.LruCache<Integer, Long> dayCache;

    /**
     * Starts empty, so every day reports no event until refresh loads data.
     */
    private List<CalendarEvent> events;

    public EventCache() {

        // LruCache counts one unit per entry by default, so 6 * 512 = 3072 day entries fit,
        // roughly eight years of days, before the least recently used ones are dropped.
        this.dayCache = new android.support.v4.util.LruCache<>(6 * 512);
        this.events = new ArrayList<>();
    }

    /**
     * Writes only when the key is absent, so an existing answer for that day is never overwritten;
     * old answers go away only through clearCache or eviction.
     */
    private void cacheDay(int dateInt, Long eventId) {

        Long cacheVal = this.dayCache.get(dateInt);

        if (cacheVal == null) {
            this.dayCache.put(dateInt, eventId);
        }
    }

    /**
     * Returns the first event in list order that falls on adate, or null for a null date or an
     * empty list. A same-day match on the start time is tried first. Otherwise the repeat type
     * decides: yearly lunar events match when their rdate text contains the day's yyyyMMdd key,
     * and yearly solar ones when month and day agree in the start year or later. Monthly ones
     * match on the same day of month, weekly ones on the same weekday and daily ones on any later
     * day.
     */
    private CalendarEvent findEventOn(Calendar adate) {

        CalendarEvent result = null;

        if (adate != null && this.events != null && this.events.size() > 0) {

            int adateYear = -1;
            int adateMonth = -1;
            int adateDay = -1;
            Calendar eventTime = null;
            int eventYear = -1;
            int eventMonth = -1;
            int eventDay = -1;
            RepeatUtils.RepeatType type;

            for (CalendarEvent e : this.events) {

                // A fresh Calendar is built per event in the default time zone, so the start
                // millis are read as local calendar fields.
                eventTime = Calendar.getInstance();
                eventTime.setTimeInMillis(e.getStartTime());

                if (CalendarUtil.isSameDay(adate, eventTime)) {

                    result = e;
                    break;

                } else {

                    adateYear = adate.get(Calendar.YEAR);
                    adateMonth = adate.get(Calendar.MONTH);
                    adateDay = adate.get(Calendar.DAY_OF_MONTH);

                    eventYear = eventTime.get(Calendar.YEAR);
                    eventMonth = eventTime.get(Calendar.MONTH);
                    eventDay = eventTime.get(Calendar.DAY_OF_MONTH);

                    type = e.getRepeatType();

                    if (type == RepeatUtils.RepeatType.REPEAT_TYPE_EVERY_YEAR) {

                        if (e.isLunar()) {

                            String rdate = e.getRdate();

                            String today = formatDateKey(adate);

                            if (!TextUtils.isEmpty(rdate) && rdate.contains(today)) {
                                result = e;
                                break;
                            }

                        } else if (adateYear >= eventYear && adateMonth == eventMonth && adateDay == eventDay) {
                            result = e;
                            break;
                        }

                    } else if (type == RepeatUtils.RepeatType.REPEAT_TYPE_EVERY_MONTH) {

                        // after compares full instants, so adate must lie later than the start
                        // moment. For example, an event starting on day 15 matches day 15 of each
                        // later month, while one starting on day 31 has no match in a 30-day
                        // month.
                        if (adate.after(eventTime) && adateDay == eventDay) {
                            result = e;
                            break;
                        }

                    } else if (type == RepeatUtils.RepeatType.REPEAT_TYPE_EVERY_WEEK) {

                        int adayOfWeek = adate.get(Calendar.DAY_OF_WEEK);
                        int edayOfWeek = eventTime.get(Calendar.DAY_OF_WEEK);

                        if (adate.after(eventTime) && adayOfWeek == edayOfWeek) {
                            result = e;
                            break;
                        }

                    } else if (type == RepeatUtils.RepeatType.REPEAT_TYPE_EVERY_DAY) {

                        if (adate.after(eventTime)) {
                            result = e;
                            break;
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * Builds the eight-digit year-month-day key that is searched for in a lunar event's rdate
     * text; a new formatter is created on each call.
     */
    private String formatDateKey(Calendar cal) {

        Date now = cal.getTime();
        SimpleDateFormat dateFm = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        return dateFm.format(now);
    }

    /**
     * Uses the same matching rules as findEventOn, but collects every matching event instead of
     * stopping at the first, and neither reads nor fills the day map. Returns null when context or
     * adate is null, and otherwise a list that may be empty; context is only checked for null.
     */
    public List<CalendarEvent> getEventsOn(Context context, Calendar adate) {

        List<CalendarEvent> result = null;

        if (context != null && adate != null) {

            result = new ArrayList<>();

            int adateYear = -1;
            int adateMonth = -1;
            int adateDay = -1;
            Calendar eventTime = null;
            int eventYear = -1;
            int eventMonth = -1;
            int eventDay = -1;
            RepeatUtils.RepeatType type;

            for (CalendarEvent e : this.events) {

                eventTime = Calendar.getInstance();
                eventTime.setTimeInMillis(e.getStartTime());

                if (CalendarUtil.isSameDay(adate, eventTime)) {

                    result.add(e);

                } else {

                    adateYear = adate.get(Calendar.YEAR);
                    adateMonth = adate.get(Calendar.MONTH);
                    adateDay = adate.get(Calendar.DAY_OF_MONTH);

                    eventYear = eventTime.get(Calendar.YEAR);
                    eventMonth = eventTime.get(Calendar.MONTH);
                    eventDay = eventTime.get(Calendar.DAY_OF_MONTH);

                    type = e.getRepeatType();

                    if (type == RepeatUtils.RepeatType.REPEAT_TYPE_EVERY_YEAR) {

                        if (e.isLunar()) {

                            String rdate = e.getRdate();

                            String today = formatDateKey(adate);

                            if (!TextUtils.isEmpty(rdate) && rdate.contains(today)) {
                                result.add(e);
                            }

                        } else if (adateYear >= eventYear && adateMonth == eventMonth && adateDay == eventDay) {
                            result.add(e);
                        }

                    } else if (type == RepeatUtils.RepeatType.REPEAT_TYPE_EVERY_MONTH) {

                        if (adate.after(eventTime) && adateDay == eventDay) {
                            result.add(e);
                        }

                    } else if (type == RepeatUtils.RepeatType.REPEAT_TYPE_EVERY_WEEK) {

                        int adayOfWeek = adate.get(Calendar.DAY_OF_WEEK);
                        int edayOfWeek = eventTime.get(Calendar.DAY_OF_WEEK);

                        if (adate.after(eventTime) && adayOfWeek == edayOfWeek) {
                            result.add(e);
                        }

                    } else if (type == RepeatUtils.RepeatType.REPEAT_TYPE_EVERY_DAY) {

                        if (adate.after(eventTime)) {
                            result.add(e);
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * clear the cache
     */
    public void clearCache() {

        this.dayCache.evictAll();
    }

    /**
     * Fills the day map for one year by asking hasEventOn about each day, starting from the first
     * of January and advancing one day at a time while the cursor is before the last day's
     * midnight. Hour and minute are set to zero, but seconds and milliseconds keep the values from
     * when each Calendar was created.
     */
    public void cacheYear(int year) {

        Calendar begin = Calendar.getInstance();
        begin.set(year, 0, 1, 0, 0);

        Calendar end = Calendar.getInstance();
        end.set(year, 11, 31, 0, 0);

        while (begin.before(end)) {
            hasEventOn(begin);
            begin.add(Calendar.DATE, 1);
        }
    }

    /**
     * refresh cache
     */
    public void refresh(Context context) {

        if (context != null) {

            // A null result means the read failed, and in that case the old events and day map are
            // kept untouched.
            List<CalendarEvent> newEvents = EventRepository.getAllEvents(context);

            // The map is cleared before the list is swapped, and the year is cached only
            // afterwards, so the precomputed answers come from the new events and not from
            // leftover entries.
            if (newEvents != null) {

                // clear previous cache
                clearCache();

                // refresh events
                this.events = newEvents;

                // this year
                int thisYear = Calendar.getInstance().get(Calendar.YEAR);

                // cache
                cacheYear(thisYear);
            }
        }
    }

    /**
     * determine whether an event occurs on given day
     *
     * @param date the target day
     * @return true if there is an event, otherwise false
     */
    public boolean hasEventOn(Calendar date) {

        boolean result = false;

        // The map key comes from CalendarUtil.toDateInt, so two Calendars share an entry whenever
        // that method gives them the same int.
        int dateInt = CalendarUtil.toDateInt(date);

        Long cacheVal = this.dayCache.get(dateInt);

        if (cacheVal != null) {
            // Any non-negative stored id means an event was found; -1 is the stored marker for no
            // event.
            result = cacheVal >= 0;
        } else {

            CalendarEvent event = findEventOn(date);

            if (event == null) {
                cacheDay(dateInt, -1L);
                result = false;
            } else {
                cacheDay(dateInt, event.getId());
                result = true;
            }
        }

        return result;
    }
}
