/*
 * Shows a bottom-anchored dialog with year, month and day wheels that picks a date in either the
 * solar or the lunar calendar, and converts the selection when the calendar tab changes. The
 * constructor inflates the views, lists the years 1901 to 2099 and selects today. Most setters
 * only change fields and label lists, and the Dialog's onCreate pushes these into the views on
 * first display. The selection is kept in selectedYear, selectedMonth, selectedDay and leapMonth.
 * It is read as a solar date with a zero-based month or as a lunar date, depending on
 * calendarType. Wheel moves go through onValueChanged, and confirm converts a lunar selection back
 * to solar before calling the listener.
 */
package com.norbetro.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbetro.R;
import com.norbetro.lunar.LunarCalendar;
import com.norbetro.model.WeightedLabel;
import com.norbetro.util.CalendarUtil;
import com.norbetro.util.DisplayUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * A dialog that allows the user to select a date, switch between lunar calendar and solar calendar.
 */
public class DatePickerDialog implements View.OnClickListener, TabSelectorView.OnTabSelectedListener,
        com.norbetro.view.TinyNumberPicker.OnValueChangedListener<WeightedLabel> {

    /**
     * The mode of picker: year, month, day or year, month
     */
    public enum PickerMode {
        YEAR_MONTH_DAY, YEAR_MONTH
    }

    /**
     * The type of calendar system
     */
    public enum CalendarType {
        LUNAR, SOLAR
    }

    /**
     * The picked date by users.
     */
    public class PickedDate {
        /**
         * The year is always solar: onClick copies a solar selection as is and converts a lunar
         * one through a Calendar before filling these fields.
         */
        int year;
        /**
         * Zero-based, as in Calendar.MONTH, because it comes either from a solar selection or from
         * Calendar.get after conversion.
         */
        int month;
        int day;
        /**
         * Records which calendar was active at confirm, even though the numbers are solar.
         */
        CalendarType type;
        /**
         * Filled from the every-year toggle in onClick.
         */
        boolean leap;

        public int getYear() {
            return year;
        }

        public int getMonth() {
            return month;
        }

        public int getDay() {
            return day;
        }

        public CalendarType getType() {
            return type;
        }
    }

    /**
     * Callback for users
     */
    public interface DatePickerListener {

        /**
         * Called with the solar result once confirm has called dismiss() on the dialog.
         */
        void onConfirm(DatePickerDialog picker, PickedDate date);

        /**
         * Called after cancel(); onDismissed is also triggered, through the dismiss listener set
         * in onCreate.
         */
        void onCancel(DatePickerDialog picker);

        /**
         * Wired as the Dialog's dismiss listener, so it fires for confirm, cancel, back and
         * outside touches alike.
         */
        void onDismissed(DatePickerDialog picker);
    }

    // Picker mode
    private PickerMode pickerMode;

    // Calendar Type
    private CalendarType calendarType = CalendarType.SOLAR;

    private Dialog dialog;
    private View contentView;
    private TextView titleView;
    private TextView lunarInfoView;
    private TabSelectorView tabSelector;
    private TextView confirmButton;
    private TextView cancelButton;
    private View everyYearView;
    private ImageView everyYearTagView;
    private TextView everyYearLabelView;
    private TinyNumberPicker<WeightedLabel> yearPicker;
    private TinyNumberPicker<WeightedLabel> monthPicker;
    private TinyNumberPicker<WeightedLabel> dayPicker;

    //Tabs
    private List<String> tabTitles = new ArrayList<String>();

    //Selected date
    private int selectedYear;
    /**
     * Zero-based in solar mode, as taken from Calendar.MONTH. In lunar mode it is the one-based
     * month number carried as the value of the lunar month labels.
     */
    private int selectedMonth;
    private int selectedDay;
    /**
     * True when the selected lunar month is the leap month of selectedYear; read only in lunar
     * mode.
     */
    private boolean leapMonth;

    /**
     * Toggled by the every-year row and handed out as PickedDate.leap.
     */
    private boolean everyYear = false;

    //For pickers
    private List<WeightedLabel> years = new ArrayList<WeightedLabel>();
    /**
     * Rebuilt in place by rebuildMonths and rebuildDays whenever the year, month or calendar type
     * changes. Each label's value is the number stored into selectedMonth or selectedDay.
     */
    private List<WeightedLabel> months = new ArrayList<WeightedLabel>();
    private List<WeightedLabel> days = new ArrayList<WeightedLabel>();

    //callback
    private DatePickerListener listener;

    //title, if set,use customize title
    private CharSequence title;

    private CharSequence confirmText;
    private CharSequence cancelText;
    private CharSequence everyYearLabel;
    /**
     * Read once in onCreate to show or hide the every-year row.
     */
    private boolean showEveryYear;

    /**
     * When false, back presses and outside touches leave the dialog open.
     */
    private boolean cancelable;
    private int dialogWidth;

    /**
     * Today's solar date, captured at construction; used as the initial selection and to mark
     * today's entry in the solar day labels.
     */
    private int todayYear;
    private int todayMonth;
    private int todayDay;

    /**
     * Constructor
     */
    public DatePickerDialog(Context context, PickerMode mode) {
        this.pickerMode = mode;

        // onCreate runs on the first show(). Titles, texts, the tab position and the wheel
        // contents set up before then are applied here.
        dialog = new Dialog(context, R.style.PopupDialogAlertPick) {

            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(contentView);
                if (getWindow() != null) {
                    getWindow().setGravity(Gravity.BOTTOM);
                }

                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.width = dialogWidth;

                getWindow().setAttributes(lp);

                if (!TextUtils.isEmpty(title)) {
                    titleView.setText(title);
                }

                if (!TextUtils.isEmpty(confirmText)) {
                    confirmButton.setText(confirmText);
                }

                if (!TextUtils.isEmpty(cancelText)) {
                    cancelButton.setText(cancelText);
                }

                if (!TextUtils.isEmpty(everyYearLabel)) {
                    everyYearLabelView.setText(everyYearLabel);
                }

                everyYearView.setVisibility(showEveryYear ? View.VISIBLE : View.GONE);

                confirmButton.setOnClickListener(DatePickerDialog.this);
                cancelButton.setOnClickListener(DatePickerDialog.this);
                everyYearView.setOnClickListener(DatePickerDialog.this);

                //can canceled on touch out side or not.
                setCanceledOnTouchOutside(cancelable);

                setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (listener != null) {
                            listener.onDismissed(DatePickerDialog.this);
                        }
                    }
                });

                everyYearTagView.setImageResource(everyYear ? R.drawable.event_icon_switch_selected : R.drawable.event_icon_switch_unselected);

                // Tab 0 is solar and tab 1 is lunar, matching the order in which the constructor
                // filled tabTitles.
                tabSelector.setTabArray(tabTitles);
                tabSelector.setOnTabSelectedListener(DatePickerDialog.this);
                tabSelector.setCurrentPosition(calendarType == CalendarType.LUNAR ? 1 : 0);

                // Wheel positions index into the label lists built by setYearRange and setDate,
                // from 0 to size-1.
                yearPicker.setMaxValue(years.size() - 1);
                yearPicker.setMinValue(0);
                yearPicker.setDisplayedValues(years);

                monthPicker.setMaxValue(months.size() - 1);
                monthPicker.setMinValue(0);
                monthPicker.setDisplayedValues(months);

                dayPicker.setMaxValue(days.size() - 1);
                dayPicker.setMinValue(0);
                dayPicker.setDisplayedValues(days);

                // Selects the wheel entries for the stored date, which needs the lists bound
                // first.
                refreshPickers();
                notifyChanged();
            }

            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Consumes the back key when not cancelable, so the dialog stays open.
                    if (!cancelable) {
                        return true;
                    }
                }
                return super.onKeyDown(keyCode, event);
            }
        };

        Calendar today = Calendar.getInstance();
        todayYear = today.get(Calendar.YEAR);
        todayMonth = today.get(Calendar.MONTH);
        todayDay = today.get(Calendar.DAY_OF_MONTH);

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        contentView = layoutInflater.inflate(R.layout.dialog_alert_time_picker, null);

        titleView = (TextView) contentView.findViewById(R.id.popup_title_text);
        lunarInfoView = (TextView) contentView.findViewById(R.id.popup_lunar_info_text);
        tabSelector = (TabSelectorView) contentView.findViewById(R.id.popup_tab_selector);

        confirmButton = (TextView) contentView.findViewById(R.id.popup_button_confirm);
        cancelButton = (TextView) contentView.findViewById(R.id.popup_button_cancel);
        everyYearView = contentView.findViewById(R.id.popup_every_year);
        everyYearTagView = (ImageView) contentView.findViewById(R.id.popup_every_year_tag);
        everyYearLabelView = (TextView) contentView.findViewById(R.id.popup_every_year_text);

        yearPicker = (TinyNumberPicker<WeightedLabel>) contentView.findViewById(R.id.popup_content_wheel_year);
        monthPicker = (TinyNumberPicker<WeightedLabel>) contentView.findViewById(R.id.popup_content_wheel_month);
        dayPicker = (TinyNumberPicker<WeightedLabel>) contentView.findViewById(R.id.popup_content_wheel_day);

        // Year-month mode only hides the day wheel. The day is still tracked, and onClick
        // substitutes day 1 for lunar dates.
        if (mode == PickerMode.YEAR_MONTH) {
            dayPicker.setVisibility(View.GONE);
        } else {
            dayPicker.setVisibility(View.VISIBLE);
        }

        yearPicker.setOnValueChangedListener(this);
        monthPicker.setOnValueChangedListener(this);
        dayPicker.setOnValueChangedListener(this);

        // Added in tab order: solar first, lunar second.
        tabTitles.add(context.getString(R.string.calendar_solar));
        tabTitles.add(context.getString(R.string.calendar_lunar));

        cancelable = true;

        //use screen width
        dialogWidth = DisplayUtils.getScreenWidth();

        // The type is still solar here, so setDate stores today's solar date unconverted and
        // builds the solar month and day lists.
        setYearRange(1901, 2099);
        setDate(todayYear, todayMonth, todayDay);
    }

    /**
     * Labels the lunar wheels. Type 0 gives a year with 年, type 1 a lunar month name whose leap
     * flag picks the leap variant, type 2 a lunar day name, and anything else a two-digit number.
     */
    private static String formatValue(int value, int type, boolean leap) {
        if (type == 0) {
            return String.format(Locale.getDefault(), "%04d年", value);
        } else if (type == 1) {
            return LunarCalendar.getLunarMonthName(value, leap);
        } else if (type == 2) {
            return LunarCalendar.formatDay(value);
        }
        return String.format(Locale.getDefault(), "%02d", value);
    }

    /**
     * Solar labels: type 0 is a four-digit year with 年, type 1 a month with 月 and type 2 a day
     * with 日, each zero-padded. For example, formatSolarValue(3, 1) yields 03月.
     */
    private static String formatSolarValue(int value, int type) {
        if (type == 0) {
            return String.format(Locale.getDefault(), "%04d年", value);
        } else if (type == 1) {
            return String.format(Locale.getDefault(), "%02d月", value);
        } else if (type == 2) {
            return String.format(Locale.getDefault(), "%02d日", value);
        }
        return String.format(Locale.getDefault(), "%02d", value);
    }

    /**
     * Builds a solar day label from the two-digit day and a suffix. The suffix is 今天 when the date
     * equals today, otherwise the week name from CalendarUtil; day 7 that is not today gives 07日
     * followed by its week name.
     */
    private String formatDayLabel(Calendar calendar) {

        String dayLabel;

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        if (todayYear == year && todayMonth == month && todayDay == day) {
            dayLabel = String.format(Locale.getDefault(), "%02d日 今天", day);
        } else {
            String s = CalendarUtil.getLongWeekName(calendar);
            dayLabel = String.format(Locale.getDefault(), "%02d日 %s", day, s);
        }
        return dayLabel;
    }

    /**
     * Lunar mode lists months 1 to 12 with value i and inserts the leap month right after its
     * regular month, with the same value and weight 1; a year whose leap month is 4 gets 13
     * entries. Solar mode lists 01月 to 12月 with zero-based values 0 to 11.
     */
    private void rebuildMonths() {
        if (months == null) {
            months = new ArrayList<WeightedLabel>();
        }
        months.clear();
        if (calendarType == CalendarType.LUNAR) {
            int leapMonth = LunarCalendar.getLeapMonth(selectedYear);
            for (int i = 1; i <= 12; i++) {
                months.add(new WeightedLabel(formatValue(i, 1, false), i));
                if (leapMonth == i) {
                    months.add(new WeightedLabel(formatValue(i, 1, true), i, 1));
                }
            }
        } else {
            for (int i = 1; i <= 12; i++) {
                months.add(new WeightedLabel(formatSolarValue(i, 1), i - 1));
            }
        }
    }

    private void rebuildDays() {
        if (days == null) {
            days = new ArrayList<WeightedLabel>();
        }
        days.clear();
        if (calendarType == CalendarType.LUNAR) {
            int count;
            // The day count comes from the leap month or the regular month, as leapMonth says; the
            // labels carry values 1 to count.
            if (!leapMonth) {
                count = LunarCalendar.lunarMonthDays(selectedYear, selectedMonth);
            } else {
                count = LunarCalendar.getLeapMonthDays(selectedYear);
            }
            for (int i = 1; i <= count; i++) {
                days.add(new WeightedLabel(formatValue(i, 2, leapMonth), i));
            }
        } else {
            int daysInMonth = LunarCalendar.daysInMonth(selectedYear, selectedMonth);

            // Walking one Calendar forward a day per label gives each solar day its own week name
            // without recomputing from scratch.
            Calendar calendar = Calendar.getInstance();
            calendar.set(selectedYear, selectedMonth, 1);

            for (int i = 1; i <= daysInMonth; i++) {
                days.add(new WeightedLabel(formatDayLabel(calendar), i));
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            }
        }
    }

    /**
     * Moves each wheel to the label text of the stored date. Solar months add one because the
     * labels 01月 to 12月 stand for the zero-based months 0 to 11.
     */
    private void refreshPickers() {
        if (calendarType == CalendarType.LUNAR) {
            yearPicker.setValue(formatValue(selectedYear, 0, leapMonth));
            monthPicker.setValue(formatValue(selectedMonth, 1, leapMonth));
            dayPicker.setValue(formatValue(selectedDay, 2, leapMonth));
        } else {
            yearPicker.setValue(formatSolarValue(selectedYear, 0));
            monthPicker.setValue(formatSolarValue(selectedMonth + 1, 1));
            dayPicker.setValue(formatSolarValue(selectedDay, 2));
        }
    }

    private void refreshMonths() {
        // Resets the wheel range to the new list size, because a lunar leap month changes the
        // count between 12 and 13.
        rebuildMonths();
        monthPicker.setMaxValue(months.size() - 1);
        monthPicker.setMinValue(0);
        monthPicker.setDisplayedValues(months);
        monthPicker.postInvalidate();
    }

    private void refreshDays() {
        // Resets the day wheel range, because the day count follows the length of the selected
        // month.
        rebuildDays();
        dayPicker.setMaxValue(days.size() - 1);
        dayPicker.setMinValue(0);
        dayPicker.setDisplayedValues(days);
        dayPicker.postInvalidate();
    }

    private void notifyChanged() {
    }

    /**
     * Show this picker dialog.
     */
    public void show() {
        // Exceptions from Dialog.show are printed and swallowed, so a failed show leaves nothing
        // on screen and calls no listener.
        try {
            if (dialog != null) {
                dialog.show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onTabSelected(int pos) {
        // Position 1 is the lunar tab; any other position means solar.
        if (pos == 1) {
            switchCalendarType(CalendarType.LUNAR);
        } else {
            switchCalendarType(CalendarType.SOLAR);
        }
    }

    private void switchCalendarType(CalendarType type) {
        // The tab position is set even when the type doesn't change, keeping the selector in step
        // with the call.
        tabSelector.setCurrentPosition(type == CalendarType.SOLAR ? 0 : 1);
        if (type != calendarType) {
            // Turns the current selection into a solar Calendar. A lunar date is converted; a
            // solar one is copied onto today's Calendar instance.
            Calendar calendar = Calendar.getInstance();
            if (calendarType == CalendarType.LUNAR) {
                calendar = LunarCalendar.solarFromLunar(selectedYear, selectedMonth, selectedDay, leapMonth);
            } else {
                calendar.set(Calendar.YEAR, selectedYear);
                calendar.set(Calendar.MONTH, selectedMonth);
                calendar.set(Calendar.DAY_OF_MONTH, selectedDay);
            }

            // calendarType must change first, because setDateFromCalendar converts to lunar only
            // when the new type is lunar.
            calendarType = type;
            setDateFromCalendar(calendar);

            // Lists and wheels are refreshed after the date, so leap entries and day counts match
            // the converted date.
            refreshMonths();
            refreshDays();
            refreshPickers();
        }
    }

    /**
     * Set the valid min year & max year
     */
    public void setYearRange(int minYear, int maxYear) {
        // An inverted range is ignored and keeps the previous list. Each label's value is its
        // year, so 1901 to 2099 gives 199 entries.
        if (minYear <= maxYear) {
            if (years == null) {
                years = new ArrayList<WeightedLabel>();
            }
            years.clear();
            for (int i = minYear; i <= maxYear; i++) {
                years.add(new WeightedLabel(formatSolarValue(i, 0), i));
            }
        }
    }

    /**
     * Set selected date
     */
    public void setDate(int year, int month, int day) {
        // Takes a solar date with a zero-based month. In lunar mode the date is converted, and the
        // leap flag comes from the fourth element of the result. Only the lists are rebuilt here;
        // the wheels pick them up in onCreate.
        selectedYear = year;
        selectedMonth = month;
        selectedDay = day;
        if (calendarType == CalendarType.LUNAR) {
            int[] dates = LunarCalendar.solarToLunar(year, month, day);
            selectedYear = dates[0];
            selectedMonth = dates[1];
            selectedDay = dates[2];
            leapMonth = dates[3] > 0;
        }
        rebuildMonths();
        rebuildDays();
    }

    @Override
    public void onValueChanged(com.norbetro.view.TinyNumberPicker picker, WeightedLabel oldVal, WeightedLabel newVal) {
        if (newVal != null) {
            if (picker == yearPicker) {
                try {
                    boolean yearChanged = false;

                    selectedYear = newVal.getValue();

                    // In solar mode, year 1901 clamps any date before month 1, day 19 to that day;
                    // with zero-based months, January 10 becomes February 19. In lunar mode, year
                    // 2099 clamps anything after month 11, day 20 to month 11, day 20.
                    if (calendarType == CalendarType.SOLAR) {
                        if (selectedYear == 1901 && (selectedMonth < 1 || selectedMonth == 1 && selectedDay < 19)) {
                            selectedMonth = 1;
                            selectedDay = 19;
                            yearChanged = true;
                        }
                    } else if (calendarType == CalendarType.LUNAR) {
                        if (selectedYear == 2099 && (selectedMonth > 11 || selectedMonth == 11 && selectedDay > 20)) {
                            selectedMonth = 11;
                            selectedDay = 20;
                            yearChanged = true;
                        }
                    }
                    // Cleared because the leap month of the old year need not exist in the new
                    // one.
                    if (calendarType == CalendarType.LUNAR) {
                        leapMonth = false;
                    }

                    refreshMonths();
                    refreshDays();

                    notifyChanged();

                    // Lunar wheels are always re-selected, since the month list may have gained or
                    // lost a leap entry, which shifts positions.
                    if (yearChanged || calendarType == CalendarType.LUNAR) {
                        refreshPickers();
                    }

                    // The rebuilt day list may be shorter, so the day is read back from the wheel
                    // instead of kept from before.
                    WeightedLabel currentDay = dayPicker.getCurrentValue();
                    if (currentDay != null) {
                        selectedDay = currentDay.getValue();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (picker == monthPicker) {
                try {
                    boolean monthChanged = false;
                    // The value is the zero-based solar month or the one-based lunar month of the
                    // chosen label.
                    selectedMonth = newVal.getValue();
                    if (calendarType == CalendarType.SOLAR) {
                        // In solar mode, month 0 of 1901 is pushed up to 1. In lunar mode, months
                        // above 11 in 2099 are pulled back to 11.
                        if (selectedYear == 1901 && selectedMonth < 1) {
                            selectedMonth = 1;
                            monthChanged = true;
                        }
                    } else if (calendarType == CalendarType.LUNAR) {
                        if (selectedYear == 2099 && selectedMonth > 11) {
                            selectedMonth = 11;
                            monthChanged = true;
                        }
                    }
                    if (calendarType == CalendarType.LUNAR) {
                        // A leap entry and its regular month share the same value, so only weight
                        // 1 tells them apart.
                        leapMonth = newVal.getWeight() == 1;
                    }

                    refreshMonths();
                    refreshDays();

                    notifyChanged();

                    WeightedLabel currentDay = dayPicker.getCurrentValue();
                    if (currentDay != null) {
                        selectedDay = currentDay.getValue();
                    }

                    if (monthChanged) {
                        refreshPickers();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (picker == dayPicker) {
                try {
                    boolean dayChanged = false;
                    // Day moves apply the same year-bound clamps as the year wheel and re-select
                    // the wheels only when a clamp fired. The lists are not rebuilt, since the day
                    // does not affect them.
                    selectedDay = newVal.getValue();

                    if (calendarType == CalendarType.SOLAR) {
                        if (selectedYear == 1901 && (selectedMonth < 1 || selectedMonth == 1 && selectedDay < 19)) {
                            selectedMonth = 1;
                            selectedDay = 19;
                            dayChanged = true;
                        }
                    } else if (calendarType == CalendarType.LUNAR) {
                        if (selectedYear == 2099 && (selectedMonth > 11 || selectedMonth == 11 && selectedDay > 20)) {
                            selectedMonth = 11;
                            selectedDay = 20;
                            dayChanged = true;
                        }
                    }

                    notifyChanged();

                    if (dayChanged) {
                        refreshPickers();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Set the default calendar type,solar,lunar
     */
    public void setCalendarType(CalendarType type) {
        // Only the solar-to-lunar direction converts the stored date; setting SOLAR keeps the
        // numbers and only rebuilds the lists. The tab follows calendarType in onCreate.
        if (type != calendarType) {
            calendarType = type;
            if (calendarType == CalendarType.LUNAR) {
                int[] dates = LunarCalendar.solarToLunar(selectedYear, selectedMonth, selectedDay);
                selectedYear = dates[0];
                selectedMonth = dates[1];
                selectedDay = dates[2];
                leapMonth = dates[3] > 0;
            }
            rebuildMonths();
            rebuildDays();
        }
    }

    /**
     * Set callback interface for use
     */
    public void setListener(DatePickerListener listener) {
        this.listener = listener;
    }

    /**
     * Set date from calendar
     */
    public void setDateFromCalendar(Calendar calendar) {
        // A null calendar is ignored. Otherwise the calendar is read as a solar date and converted
        // when lunar mode is active.
        if (calendar != null) {
            selectedYear = calendar.get(Calendar.YEAR);
            selectedMonth = calendar.get(Calendar.MONTH);
            selectedDay = calendar.get(Calendar.DAY_OF_MONTH);

            if (calendarType == CalendarType.LUNAR) {
                int[] dates = LunarCalendar.solarToLunar(selectedYear, selectedMonth, selectedDay);
                selectedYear = dates[0];
                selectedMonth = dates[1];
                selectedDay = dates[2];
                leapMonth = dates[3] > 0;
            }

            rebuildMonths();
            rebuildDays();
        }
    }

    public void setYearWrap(boolean wrap) {
        // Unlike the other setters, this acts on the view at once, not in onCreate.
        if (yearPicker != null) {
            yearPicker.setWrapSelectorWheel(wrap);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.popup_button_confirm) {
            // dismiss() is called before the listener, so onDismissed is triggered by the same
            // click as onConfirm.
            dialog.dismiss();
            if (listener != null) {
                int year = selectedYear;
                int month = selectedMonth;
                int day = selectedDay;
                if (calendarType == CalendarType.LUNAR) {
                    // In year-month mode, the lunar date is converted from day 1 of the chosen
                    // month, since the hidden day wheel is not part of the choice.
                    if (pickerMode == PickerMode.YEAR_MONTH) {
                        day = 1;
                    }
                    // The result is always reported as a solar date with a zero-based month,
                    // whichever tab is active.
                    Calendar calendar = LunarCalendar.solarFromLunar(selectedYear, selectedMonth, day, leapMonth);
                    year = calendar.get(Calendar.YEAR);
                    month = calendar.get(Calendar.MONTH);
                    day = calendar.get(Calendar.DAY_OF_MONTH);
                }
                PickedDate pickedDate = new PickedDate();
                pickedDate.year = year;
                pickedDate.month = month;
                pickedDate.day = day;
                pickedDate.type = calendarType;
                pickedDate.leap = everyYear;

                listener.onConfirm(this, pickedDate);
            }
        } else if (v.getId() == R.id.popup_button_cancel) {
            // cancel() also dismisses, so onDismissed follows onCancel's trigger through the
            // dismiss listener.
            dialog.cancel();
            if (listener != null) {
                listener.onCancel(this);
            }
        } else if (v.getId() == R.id.popup_every_year) {
            // Flips the flag and swaps the switch icon; the dialog stays open.
            everyYear = !everyYear;
            everyYearTagView.setImageResource(everyYear ? R.drawable.event_icon_switch_selected : R.drawable.event_icon_switch_unselected);
        }
    }
}
