/*
 * Shows a full-width dialog at the bottom of the screen for picking month, day, hour and minute on
 * either the solar or the lunar calendar, and reports the choice. The constructor inflates the
 * views, records today's date, builds the hour and minute lists and seeds the date through
 * setDateTime. Setters that run before the first show() take effect because the dialog's onCreate
 * reads the shared fields to fill tabs, wheel ranges and texts. After that, wheel changes go
 * through onValueChanged and tab changes go through switchCalendarType; both keep year, month,
 * day, hour, minute and leapMonth in step with the wheels. On confirm, a lunar choice is converted
 * back to solar before a PickedResult is handed to PickerCallback.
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
import android.widget.TextView;

import com.norbetro.R;
import com.norbetro.model.WeightedLabel;
import com.norbetro.lunar.LunarCalendar;
import com.norbetro.util.CalendarUtil;
import com.norbetro.util.DisplayUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Dialog for picking month, day, hour, and minute on a solar or lunar calendar.
 */
public class DateTimePickerDialog implements View.OnClickListener, TabSelectorView.OnTabSelectedListener,
    TinyNumberPicker.OnValueChangedListener<WeightedLabel> {
  private Dialog dialog;
  /**
   * Inflated once in the constructor and attached as the dialog's content in onCreate.
   */
  private View contentView;
  private TextView titleView;
  private TextView yearInfoView;
  private TextView confirmButton;
  private TextView cancelButton;
  private TabSelectorView tabSelector;

  /**
   * Each wheel holds WeightedLabel entries whose value is the number stored into the matching
   * field when that entry is chosen.
   */
  private TinyNumberPicker<WeightedLabel> monthPicker;
  private TinyNumberPicker<WeightedLabel> dayPicker;
  private TinyNumberPicker<WeightedLabel> hourPicker;
  private TinyNumberPicker<WeightedLabel> minutePicker;

  /**
   * May be null; every call site checks it first.
   */
  private PickerCallback callback;
  /**
   * In solar mode this is the Gregorian year; in lunar mode it is the lunar year returned by
   * LunarCalendar.solarToLunar.
   */
  private int year;
  /**
   * Solar mode stores the 0-based Calendar.MONTH (0 is January); lunar mode stores the lunar month
   * number 1 to 12, with leapMonth marking the leap repeat.
   */
  private int month;
  private int day;
  private int hour;
  private int minute;
  private CharSequence cancelText;
  private CharSequence confirmText;
  private CharSequence title;
  private List<String> tabLabels = new ArrayList<>();
  // 0 = solar, 1 = lunar
  private int calendarType = 0;
  /**
   * Only meaningful in lunar mode; it chooses the leap entry and the leap month's length.
   */
  private boolean leapMonth;
  /**
   * Read only in onCreate, so it must be set before the first show().
   */
  private boolean allowLunar = true;
  /**
   * Today's date at construction; formatDayLabel compares against it to mark today.
   */
  private int currentYear;
  private int currentMonth;
  private int currentDay;
  private int currentHour;
  private int currentMinute;
  /**
   * Rebuilt by buildMonthItems whenever the year or the calendar type changes, because the lunar
   * leap month differs from year to year.
   */
  private List<WeightedLabel> monthItems = new ArrayList<>();
  private List<WeightedLabel> dayItems = new ArrayList<>();
  private List<WeightedLabel> hourItems = new ArrayList<>();
  private List<WeightedLabel> minuteItems = new ArrayList<>();

  /**
   * Also decides whether the back key may close the dialog; see onKeyDown.
   */
  private boolean cancelableOnTouchOutside;
  private int dialogWidth;

  public DateTimePickerDialog(Context context) {
    // onCreate runs on the first show(), so it picks up the title, button texts, tab set and
    // calendar type set before then.
    dialog = new Dialog(context, R.style.PopupDialogAlertPick) {
      @Override
      protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
        if (getWindow() != null) {
          getWindow().setGravity(Gravity.BOTTOM);
        }

        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // Makes the bottom sheet as wide as the screen, using the width read in the constructor.
        attributes.width = dialogWidth;
        getWindow().setAttributes(attributes);

        // An empty or null title keeps whatever text the layout already has; the two button texts
        // below follow the same rule.
        if (!TextUtils.isEmpty(title)) {
          titleView.setText(title);
        }

        if (!TextUtils.isEmpty(confirmText)) {
          confirmButton.setText(confirmText);
        }

        if (!TextUtils.isEmpty(cancelText)) {
          cancelButton.setText(cancelText);
        }

        confirmButton.setOnClickListener(DateTimePickerDialog.this);
        cancelButton.setOnClickListener(DateTimePickerDialog.this);
        setCanceledOnTouchOutside(cancelableOnTouchOutside);
        setOnDismissListener(new DialogInterface.OnDismissListener() {
          @Override
          public void onDismiss(DialogInterface dialog) {
            if (callback != null) {
              callback.onDismiss(DateTimePickerDialog.this);
            }
          }
        });
        // With lunar disallowed, only the solar label remains, and this happens before the tab
        // selector is filled.
        if (!DateTimePickerDialog.this.allowLunar) {
          DateTimePickerDialog.this.tabLabels.clear();
          DateTimePickerDialog.this.tabLabels.add(getContext().getString(R.string.calendar_solar));
        }
        tabSelector.setTabArray(tabLabels);
        tabSelector.setOnTabSelectedListener(DateTimePickerDialog.this);
        // Any calendarType other than 1 selects the first (solar) tab.
        tabSelector.setCurrentPosition(calendarType == 1 ? 1 : 0);

        // Wheel indexes run from 0 to size - 1; a lunar year with a leap month has 13 entries, so
        // its indexes are 0 to 12.
        monthPicker.setMaxValue(monthItems.size() - 1);
        monthPicker.setMinValue(0);
        monthPicker.setDisplayedValues(monthItems);
        dayPicker.setMaxValue(dayItems.size() - 1);
        dayPicker.setMinValue(0);
        dayPicker.setDisplayedValues(dayItems);
        hourPicker.setMaxValue(hourItems.size() - 1);
        hourPicker.setMinValue(0);
        hourPicker.setDisplayedValues(hourItems);
        minutePicker.setMaxValue(minuteItems.size() - 1);
        minutePicker.setMinValue(0);
        minutePicker.setDisplayedValues(minuteItems);
        // Positions each wheel on the entry built from the current fields, then shows the year.
        updatePickerValues();
        updateYearText();
      }

      @Override
      public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key here makes one flag govern both outside touches and the back
        // button.
        if (keyCode == KeyEvent.KEYCODE_BACK && !cancelableOnTouchOutside) {
          return true;
        }
        return super.onKeyDown(keyCode, event);
      }
    };

    // Today's date becomes the first selection and the reference point for the "today" label.
    Calendar calendar = Calendar.getInstance();
    currentYear = calendar.get(Calendar.YEAR);
    currentMonth = calendar.get(Calendar.MONTH);
    currentDay = calendar.get(Calendar.DAY_OF_MONTH);
    currentHour = calendar.get(Calendar.HOUR_OF_DAY);
    currentMinute = calendar.get(Calendar.MINUTE);

    this.contentView = LayoutInflater.from(context).inflate(R.layout.dialog_event_time_picker, null);
    this.titleView = contentView.findViewById(R.id.popup_title_text);
    this.yearInfoView = contentView.findViewById(R.id.popup_year_info_text);
    this.tabSelector = contentView.findViewById(R.id.popup_tab_selector);
    this.confirmButton = contentView.findViewById(R.id.popup_button_confirm);
    this.cancelButton = contentView.findViewById(R.id.popup_button_cancel);
    this.monthPicker = contentView.findViewById(R.id.popup_content_wheel_month);
    this.dayPicker = contentView.findViewById(R.id.popup_content_wheel_day);
    this.hourPicker = contentView.findViewById(R.id.popup_content_wheel_hour);
    this.minutePicker = contentView.findViewById(R.id.popup_content_wheel_minute);
    monthPicker.setOnValueChangedListener(this);
    dayPicker.setOnValueChangedListener(this);
    hourPicker.setOnValueChangedListener(this);
    minutePicker.setOnValueChangedListener(this);
    // The tab order, solar first and lunar second, matches calendarType 0 and 1.
    this.tabLabels.add(context.getString(R.string.calendar_solar));
    this.tabLabels.add(context.getString(R.string.calendar_lunar));
    this.cancelableOnTouchOutside = true;
    this.dialogWidth = DisplayUtils.getScreenWidth();
    // The hour and minute lists never change; the month and day lists depend on the date and are
    // built by setDateTime.
    buildHourItems();
    buildMinuteItems();
    // calendarType is still 0 here, so the fields hold solar values with a 0-based month.
    setDateTime(currentYear, currentMonth, currentDay, currentHour, currentMinute);
  }

  // field: 0 = year, 1 = month, 2 = day, 3 = hour, 4 = minute
  private static String formatField(int value, int field) {
    if (field == 0) {
      // For example, 2024 gives "2024年" and 5 with field 1 gives "05月"; a field code outside 0 to
      // 4 gives only the padded number.
      return String.format(Locale.getDefault(), "%04d年", value);
    }
    if (field == 1) {
      return String.format(Locale.getDefault(), "%02d月", value);
    }
    if (field == 2) {
      return String.format(Locale.getDefault(), "%02d日", value);
    }
    if (field == 3) {
      return String.format(Locale.getDefault(), "%02d时", value);
    }
    if (field == 4) {
      return String.format(Locale.getDefault(), "%02d分", value);
    }
    return String.format(Locale.getDefault(), "%02d", value);
  }

  /**
   * The year is formatted as in formatField; month and day names come from LunarCalendar, and
   * isLeapMonth only affects the month name.
   */
  private static String formatLunarField(int value, int field, boolean isLeapMonth) {
    if (field == 0) {
      return String.format(Locale.getDefault(), "%04d年", value);
    }
    if (field == 1) {
      return LunarCalendar.getLunarMonthName(value, isLeapMonth);
    }
    if (field == 2) {
      return LunarCalendar.formatDay(value);
    }
    return String.format(Locale.getDefault(), "%02d", value);
  }

  private String formatDayLabel(Calendar calendar) {
    int y = calendar.get(Calendar.YEAR);
    int m = calendar.get(Calendar.MONTH);
    int d = calendar.get(Calendar.DAY_OF_MONTH);
    // Today gives "DD日 今天"; any other day gets the weekday text from CalendarUtil.
    if (currentYear == y && currentMonth == m && currentDay == d) {
      return String.format(Locale.getDefault(), "%02d日 今天", d);
    }
    String weekName = CalendarUtil.formatWeekName(calendar, 1);
    return String.format(Locale.getDefault(), "%02d日 %s", d, weekName);
  }

  private void buildMonthItems() {
    if (monthItems == null) {
      monthItems = new ArrayList<>();
    }
    monthItems.clear();
    // Each leap month is inserted right after its normal month with the same value and weight 1;
    // for example, a leap value of 4 gives 1, 2, 3, 4, leap 4, 5 … 12, which is 13 entries.
    if (calendarType == 1) {
      int leap = LunarCalendar.getLeapMonth(year);
      for (int i = 1; i <= 12; i++) {
        monthItems.add(new WeightedLabel(formatLunarField(i, 1, false), i));
        if (leap == i) {
          monthItems.add(new WeightedLabel(formatLunarField(i, 1, true), i, 1));
        }
      }
    } else {
      for (int i = 1; i <= 12; i++) {
        // Labels read 01 to 12 while values are 0 to 11, so a chosen value can be stored directly
        // as Calendar.MONTH.
        monthItems.add(new WeightedLabel(formatField(i, 1), i - 1));
      }
    }
  }

  private void buildDayItems() {
    if (dayItems == null) {
      dayItems = new ArrayList<>();
    }
    dayItems.clear();
    if (calendarType == 1) {
      // A leap month's length comes from the year's leap month, not from the month number.
      int monthDays = !leapMonth ? LunarCalendar.lunarMonthDays(year, month) : LunarCalendar.getLeapMonthDays(year);
      for (int i = 1; i <= monthDays; i++) {
        dayItems.add(new WeightedLabel(formatLunarField(i, 2, leapMonth), i));
      }
    } else {
      int daysInMonth = LunarCalendar.daysInMonth(year, month);
      Calendar calendar = Calendar.getInstance();
      // Walks a Calendar one day at a time from the 1st so that each label gets its own weekday;
      // the entry values stay 1 to n.
      calendar.set(year, month, 1);
      for (int i = 1; i <= daysInMonth; i++) {
        dayItems.add(new WeightedLabel(formatDayLabel(calendar), i));
        calendar.add(Calendar.DAY_OF_MONTH, 1);
      }
    }
  }

  private void switchCalendarType(int newType) {
    // The tab moves even when the type is unchanged; the rest runs only on a real switch.
    tabSelector.setCurrentPosition(newType == 0 ? 0 : 1);
    if (newType != calendarType) {
      Calendar calendar = Calendar.getInstance();
      // The current selection is first turned into a solar Calendar, taken from the lunar fields
      // or directly from the solar ones.
      if (calendarType == 1) {
        calendar = LunarCalendar.solarFromLunar(year, month, day, leapMonth);
      } else {
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
      }

      // Hour and minute are copied in because setCalendar reads all five fields from the Calendar.
      calendar.set(Calendar.HOUR_OF_DAY, hour);
      calendar.set(Calendar.MINUTE, minute);

      // The type must change before setCalendar, which converts to lunar only when calendarType is
      // already 1.
      this.calendarType = newType;
      setCalendar(calendar);
      // setCalendar rebuilt the lists; the refresh calls give the wheels their new ranges and
      // entries.
      refreshMonthPicker();
      refreshDayPicker();
      updateYearText();
      updatePickerValues();
    }
  }

  private void buildHourItems() {
    if (hourItems == null) {
      hourItems = new ArrayList<>();
    }
    hourItems.clear();
    // Twenty-four entries, "00时" to "23时", where each index equals its value.
    for (int i = 0; i <= 23; i++) {
      hourItems.add(new WeightedLabel(formatField(i, 3), i));
    }
  }

  private void buildMinuteItems() {
    if (minuteItems == null) {
      minuteItems = new ArrayList<>();
    }
    minuteItems.clear();
    // Sixty entries, "00分" to "59分", where each index equals its value.
    for (int i = 0; i <= 59; i++) {
      minuteItems.add(new WeightedLabel(formatField(i, 4), i));
    }
  }

  private void updatePickerValues() {
    if (calendarType == 1) {
      // Passing leapMonth selects the leap entry rather than the normal month that shares its
      // number.
      monthPicker.setValue(formatLunarField(month, 1, leapMonth));
      dayPicker.setValue(formatLunarField(day, 2, leapMonth));
    } else {
      // month + 1 turns the 0-based field into the 1-based label; for example, 0 becomes "01月".
      monthPicker.setValue(formatField(month + 1, 1));
      dayPicker.setValue(formatField(day, 2));
    }
    hourPicker.setValue(formatField(hour, 3));
    minutePicker.setValue(formatField(minute, 4));
  }

  /**
   * Rebuilds the month list and resets the wheel's range, then asks for a redraw.
   */
  private void refreshMonthPicker() {
    buildMonthItems();
    monthPicker.setMaxValue(monthItems.size() - 1);
    monthPicker.setMinValue(0);
    monthPicker.setDisplayedValues(monthItems);
    monthPicker.postInvalidate();
  }

  /**
   * Same as refreshMonthPicker but for the day wheel, whose length follows year, month and
   * leapMonth.
   */
  private void refreshDayPicker() {
    buildDayItems();
    dayPicker.setMaxValue(dayItems.size() - 1);
    dayPicker.setMinValue(0);
    dayPicker.setDisplayedValues(dayItems);
    dayPicker.postInvalidate();
  }

  private void updateYearText() {
    // Only the year appears in the header, formatted like "2024年".
    String yearText = formatField(year, 0);
    yearInfoView.setText(yearText);
  }

  public void show() {
    // Any exception from Dialog.show() is printed and not rethrown.
    try {
      if (dialog != null) {
        dialog.show();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onTabSelected(int index) {
    // Any index other than 1 is treated as solar.
    if (index == 1) {
      switchCalendarType(1);
    } else {
      switchCalendarType(0);
    }
  }

  /**
   * Takes a solar date with a 0-based month, converts it to lunar when lunar mode is on, and
   * rebuilds only the item lists; wheel ranges are set in onCreate or by the refresh methods.
   */
  public void setDateTime(int year, int month, int day, int hour, int minute) {
    this.year = year;
    this.month = month;
    this.day = day;
    this.hour = hour;
    this.minute = minute;
    if (calendarType == 1) {
      // solarToLunar returns lunar year, month, day and a leap flag, where a positive flag means
      // leap.
      int[] lunar = LunarCalendar.solarToLunar(year, month, day);
      this.year = lunar[0];
      this.month = lunar[1];
      this.day = lunar[2];
      this.leapMonth = lunar[3] > 0;
    }
    buildMonthItems();
    buildDayItems();
  }

  // Supported range: solar from 1901-02-19, lunar up to 2099 month 11 day 20
  @Override
  public void onValueChanged(TinyNumberPicker picker, WeightedLabel label1, WeightedLabel label2) {
    // label2 is the newly chosen entry; a null one is ignored.
    if (label2 == null) {
      return;
    }
    if (picker == monthPicker) {
      try {
        boolean needUpdate = false;
        int oldMonth = this.month;
        this.month = label2.getValue();
        if (calendarType == 0) {
          // Rolling the wheel from January to December or back is treated as crossing a year
          // boundary; for example, month 11 to month 0 adds one to the year.
          if (oldMonth == Calendar.JANUARY && month == Calendar.DECEMBER) {
            year--;
            needUpdate = true;
          } else if (oldMonth == Calendar.DECEMBER && month == Calendar.JANUARY) {
            year++;
            needUpdate = true;
          }
          // Clamps to the earliest solar date, 1901-02-19 (month 1 is February); for example, 1901
          // with month 0 becomes 1901, 1, 19.
          if (year < 1901 || (year == 1901 &&
              (month < 1 || (month == 1 && day < 19)))) {
            year = 1901;
            month = 1;
            day = 19;
            needUpdate = true;
          }
          // Past 2099 only the year is clamped; month and day stay as they are.
          if (year > 2099) {
            year = 2099;
            needUpdate = true;
          }
        } else if (calendarType == 1) {
          // Lunar months are 1-based, so the wrap test uses 1 and 12.
          if (oldMonth == 1 && month == 12) {
            year--;
            needUpdate = true;
          } else if (oldMonth == 12 && month == 1) {
            year++;
            needUpdate = true;
          }
          if (year < 1901) {
            year = 1901;
            needUpdate = true;
          }
          // Clamps to lunar 2099, month 11, day 20, the latest date this dialog allows.
          if (year > 2099 || (year == 2099 &&
              (month > 11 || (month == 11 && day > 20)))) {
            year = 2099;
            month = 11;
            day = 20;
            needUpdate = true;
          }
        }
        if (calendarType == 1) {
          // The leap flag is read from the chosen entry's weight, so the leap and normal entries
          // of one month number differ only here.
          this.leapMonth = label2.getWeight() == 1;
        }
        // The month list is rebuilt because the year may have changed, and the day list follows
        // because month length depends on year, month and leap flag.
        refreshMonthPicker();
        refreshDayPicker();
        updateYearText();
        // After the day list is replaced, day is read back from whatever entry the day wheel now
        // reports, not kept from before.
        WeightedLabel dayLabel = dayPicker.getCurrentValue();
        if (dayLabel != null) {
          day = dayLabel.getValue();
        }
        // The wheels are repositioned only when a wrap or a clamp changed the fields.
        if (needUpdate) {
          updatePickerValues();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    } else if (picker == dayPicker) {
      try {
        boolean needUpdate = false;
        day = label2.getValue();
        // Changing the day here only checks the solar lower bound and the lunar upper bound.
        if (calendarType == 0) {
          if (year < 1901 || (year == 1901 &&
              (month < 1 || (month == 1 && day < 19)))) {
            year = 1901;
            month = 1;
            day = 19;
            needUpdate = true;
          }
        } else if (calendarType == 1 && (year > 2099 ||
            (year == 2099 && (month > 11 || (month == 11 && day > 20))))) {
          year = 2099;
          month = 11;
          day = 20;
          needUpdate = true;
        }
        updateYearText();
        if (needUpdate) {
          updatePickerValues();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    } else if (picker == hourPicker) {
      // Hour and minute need no range checks because their wheels only offer 0 to 23 and 0 to 59.
      this.hour = label2.getValue();
      updateYearText();
    } else if (picker == minutePicker) {
      this.minute = label2.getValue();
      updateYearText();
    }
  }

  public void setCallback(PickerCallback pickerCallback) {
    this.callback = pickerCallback;
  }

  /**
   * A null Calendar changes nothing; otherwise this works like setDateTime but also takes hour and
   * minute from the Calendar.
   */
  public void setCalendar(Calendar calendar) {
    if (calendar != null) {
      this.year = calendar.get(Calendar.YEAR);
      this.month = calendar.get(Calendar.MONTH);
      this.day = calendar.get(Calendar.DAY_OF_MONTH);
      this.hour = calendar.get(Calendar.HOUR_OF_DAY);
      this.minute = calendar.get(Calendar.MINUTE);
      if (calendarType == 1) {
        int[] lunar = LunarCalendar.solarToLunar(year, month, day);
        this.year = lunar[0];
        this.month = lunar[1];
        this.day = lunar[2];
        this.leapMonth = lunar[3] > 0;
      }
      buildMonthItems();
      buildDayItems();
    }
  }

  /**
   * Read only in onCreate, so it has no effect once the dialog has been shown.
   */
  public void setAllowLunar(boolean isAllowLunar) {
    this.allowLunar = isAllowLunar;
  }

  public void setCalendarType(int type) {
    // Only a switch to lunar converts the fields, via solarToLunar; neither the tabs nor the
    // wheels are touched here.
    if (type != this.calendarType) {
      this.calendarType = type;
      if (calendarType == 1) {
        int[] lunar = LunarCalendar.solarToLunar(year, month, day);
        this.year = lunar[0];
        this.month = lunar[1];
        this.day = lunar[2];
        this.leapMonth = lunar[3] > 0;
      }
      buildMonthItems();
      buildDayItems();
    }
  }

  @Override
  public void onClick(View view) {
    if (view.getId() == R.id.popup_button_confirm) {
      // The dialog closes before the result is built; the dismiss listener set in onCreate also
      // reports onDismiss.
      dialog.dismiss();
      if (callback != null) {
        int resultYear = year;
        int resultMonth = month;
        int resultDay = day;
        // A lunar choice is converted to solar, so the result always carries a solar date with a
        // 0-based month.
        if (calendarType == 1) {
          Calendar calendar = LunarCalendar.solarFromLunar(year, month, day, leapMonth);
          resultYear = calendar.get(Calendar.YEAR);
          resultMonth = calendar.get(Calendar.MONTH);
          resultDay = calendar.get(Calendar.DAY_OF_MONTH);
        }
        PickedResult result = new PickedResult();
        result.year = resultYear;
        result.month = resultMonth;
        result.day = resultDay;
        result.hour = hour;
        result.minute = minute;
        result.lunar = calendarType == 1;
        callback.onConfirm(this, result);
      }
    } else if (view.getId() == R.id.popup_button_cancel) {
      // cancel() closes the dialog, which also triggers the dismiss listener, before onCancel is
      // reported.
      dialog.cancel();
      if (callback != null) {
        callback.onCancel(this);
      }
    }
  }

  /**
   * Callback interface for picker actions.
   */
  public interface PickerCallback {
    /**
     * onDismiss comes from the dialog's dismiss listener for any way of closing; onConfirm and
     * onCancel come from the two buttons.
     */
    void onDismiss(DateTimePickerDialog picker);

    void onConfirm(DateTimePickerDialog picker, PickedResult result);

    void onCancel(DateTimePickerDialog picker);
  }

  /**
   * Holds a solar date (month is 0-based Calendar.MONTH), the hour and minute, and whether the
   * lunar tab was active.
   */
  public class PickedResult {
    public int year, month, day, hour, minute;
    public boolean lunar;
  }

}
