/*
 * Pairs a date with an index, a label and a total, and reports how many days lie between that date
 * and now. calendar starts at the construction time, and setCalendar ignores null, so getDaysDiff
 * always has a date to read.
 */
package com.norbetro.model;

import java.io.Serializable;
import java.util.Calendar;

import com.norbetro.util.CalendarUtil;

@SuppressWarnings("WeakerAccess")
public class DateInfo implements Serializable {

    private int index;
    private Calendar calendar = Calendar.getInstance();
    private String label;
    private int total;

    public Calendar getCalendar() {
        return calendar;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Builds a fresh Calendar instead of changing the current one, so a Calendar passed earlier to
     * setCalendar, or returned by getCalendar, is left as it was.
     */
    public void setTimeMillis(long timeMillis) {
        Calendar temp = Calendar.getInstance();
        temp.setTimeInMillis(timeMillis);
        this.calendar = temp;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setCalendar(Calendar calendar) {
        if (calendar != null) {
            this.calendar = calendar;
        }
    }

    public String getLabel() {
        return label;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getIndex() {
        return index;
    }

    public int getTotal() {
        return total;
    }

    /**
     * Passes today first and the stored date second to CalendarUtil.getDaysBetween; the sign and
     * rounding of the result follow that helper.
     */
    public long getDaysDiff() {
        Calendar today = Calendar.getInstance();
        return CalendarUtil.getDaysBetween(today.getTimeInMillis(), calendar.getTimeInMillis());
    }
}
