/*
 * Carries the selection state of one date: whether it is checked, its index and a count.
 */
package com.norbetro.model;

import java.io.Serializable;
import java.util.Calendar;

@SuppressWarnings("WeakerAccess")
public class SelectionState implements Serializable {

    /**
     * Starts as null, unlike the date in DayInfo and DateInfo, which starts at the current time.
     */
    private Calendar date;
    private boolean checked;
    /**
     * Starts at -1 rather than 0, so an index that was never set can be told apart from index 0.
     */
    private int index = -1;
    private int count;

    public Calendar getDate() {
        return date;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setDate(Calendar date) {
        this.date = date;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getIndex() {
        return index;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isChecked() {
        return checked;
    }

    public int getCount() {
        return count;
    }
}
