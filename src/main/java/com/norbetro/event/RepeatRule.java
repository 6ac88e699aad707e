package com.norbetro.event;

import android.text.TextUtils;

import java.util.Calendar;

/**
 * An event's recurrence rule in RFC 5545 RRULE form ("FREQ=WEEKLY;BYDAY=MO"), with the frequency
 * numbers of android's EventRecurrence: 4 daily, 5 weekly, 6 monthly, 7 yearly, 0 none.
 */
public class RepeatRule {
    /**
     * These numbers are also indexes into FREQ_NAMES.
     */
    private static final int DAILY = 4;
    private static final int WEEKLY = 5;
    private static final int MONTHLY = 6;
    private static final int YEARLY = 7;

    /**
     * Index 0 is "" for no repeat. parse compares from 1, so an empty value never sets a
     * frequency.
     */
    private static final String[] FREQ_NAMES = new String[]{"", "SECONDLY", "MINUTELY", "HOURLY", "DAILY", "WEEKLY", "MONTHLY", "YEARLY"};
    /**
     * Two-letter days indexed by Calendar.DAY_OF_WEEK (SUNDAY = 1).
     */
    private static final String[] DAY_CODES = new String[]{"", "SU", "MO", "TU", "WE", "TH", "FR", "SA"};

    public int freq;
    public int interval;
    /**
     * Calendar.DAY_OF_WEEK of a weekly rule, 0 when unset.
     */
    public int byDay;
    /**
     * Day of month of a monthly rule, 0 when unset.
     */
    public int byMonthDay;

    private void reset(int freq) {
        this.freq = freq;
        // Interval 0 writes no INTERVAL, the same as 1.
        this.interval = 0;
        this.byDay = 0;
        this.byMonthDay = 0;
    }

    /**
     * The rule a new yearly event starts from: every year, as a birthday repeats.
     */
    public void initDefaults() {
        reset(YEARLY);
    }

    public void setDaily() {
        reset(DAILY);
    }

    /**
     * @param dayOfWeek Calendar.SUNDAY..Calendar.SATURDAY
     */
    public void setWeekly(int dayOfWeek) {
        reset(WEEKLY);
        // A day outside SUNDAY..SATURDAY leaves byDay 0, and no BYDAY is written.
        if (dayOfWeek >= Calendar.SUNDAY && dayOfWeek <= Calendar.SATURDAY) {
            byDay = dayOfWeek;
        }
    }

    public void setMonthly(int dayOfMonth) {
        reset(MONTHLY);
        // A day outside 1..31 leaves byMonthDay 0, and no BYMONTHDAY is written.
        if (dayOfMonth >= 1 && dayOfMonth <= 31) {
            byMonthDay = dayOfMonth;
        }
    }

    public void setYearly() {
        reset(YEARLY);
    }

    /**
     * Reads an RRULE; parts it does not know are skipped, an empty text gives the empty rule.
     */
    public void parse(String rrule) {
        // Clears any earlier rule, so a text without FREQ gives no repeat.
        reset(0);
        if (TextUtils.isEmpty(rrule)) {
            return;
        }
        String text = rrule.startsWith("RRULE:") ? rrule.substring(6) : rrule;
        for (String part : text.split(";")) {
            int eq = part.indexOf('=');
            // Parts without "=" or with an empty key are skipped.
            if (eq <= 0) {
                continue;
            }
            // Upper-cased, so "freq=weekly" reads like "FREQ=WEEKLY".
            String key = part.substring(0, eq).trim().toUpperCase();
            String value = part.substring(eq + 1).trim().toUpperCase();
            try {
                if ("FREQ".equals(key)) {
                    // An unknown frequency name leaves freq 0, which means no repeat.
                    for (int i = 1; i < FREQ_NAMES.length; i++) {
                        if (FREQ_NAMES[i].equals(value)) {
                            freq = i;
                        }
                    }
                } else if ("INTERVAL".equals(key)) {
                    // A non-number is logged, and the field keeps 0 from reset.
                    interval = Integer.parseInt(value);
                } else if ("BYDAY".equals(key)) {
                    // the first day of the list, without a leading ordinal such as "1MO"
                    String first = value.split(",")[0];
                    String code = first.length() >= 2 ? first.substring(first.length() - 2) : first;
                    for (int i = 1; i < DAY_CODES.length; i++) {
                        if (DAY_CODES[i].equals(code)) {
                            byDay = i;
                        }
                    }
                } else if ("BYMONTHDAY".equals(key)) {
                    // Only the first day of the list is kept. A value of 0 or below is stored but
                    // not written back by toString.
                    byMonthDay = Integer.parseInt(value.split(",")[0]);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The RRULE text; the empty rule (no repeat) gives "".
     */
    @Override
    public String toString() {
        // A freq outside 1..7 writes nothing, so an unknown frequency reads as no repeat.
        if (freq <= 0 || freq >= FREQ_NAMES.length) {
            return "";
        }
        StringBuilder builder = new StringBuilder("FREQ=").append(FREQ_NAMES[freq]);
        // An interval of 1 is the RRULE default, so only larger ones are written.
        if (interval > 1) {
            builder.append(";INTERVAL=").append(interval);
        }
        if (byDay > 0) {
            builder.append(";BYDAY=").append(DAY_CODES[byDay]);
        }
        if (byMonthDay > 0) {
            builder.append(";BYMONTHDAY=").append(byMonthDay);
        }
        return builder.toString();
    }
}
