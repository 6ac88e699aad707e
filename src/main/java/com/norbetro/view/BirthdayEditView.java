/*
 * Provides the form for creating a birthday event: a name field, a solar/lunar date row, a
 * reminder row and a confirm button, all editing one CalendarEvent held by the view. init builds a
 * default event with a fixed date at 08:00, yearly repeat and a one-day-before reminder, then
 * wires the child views and paints the date and reminder rows. The date and reminder pickers write
 * their results back into the event or the reminder list, then repaint through refreshDate or
 * refreshReminders. Confirm runs save, which checks the name, copies title, repeat type and a
 * reminder bitmask into the event, stores it through EventRepository and then notifies the
 * EditEventListener.
 */
package com.norbetro.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbetro.R;
import com.norbetro.analytics.Analytics;
import com.norbetro.analytics.AnalyticsEvent;
import com.norbetro.event.EventRepository;
import com.norbetro.event.ReminderHelper;
import com.norbetro.event.RepeatUtils;
import com.norbetro.lunar.LunarCalendar;
import com.norbetro.lunar.LunarCalendar2;
import com.norbetro.model.CalendarEvent;
import com.norbetro.util.AppUtils;
import com.norbetro.util.DoubleClickGuard;
import com.norbetro.util.MaxLengthFilter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class BirthdayEditView extends LinearLayout {

    private EditText nameEdit;
    private TextView solarLunarView;
    private TextView dateView;
    private TextView reminderView;

    private View confirmView;

    private EditEventListener listener;

    /**
     * The one event this form edits. Its start time and lunar flag change in place through the
     * pickers and setEventTime, while title and repeat type are copied in only when save succeeds.
     */
    private CalendarEvent birthday;
    /**
     * Repeat type used both for formatting the date row and for saving. In this class only init
     * assigns it, to yearly repeat.
     */
    private RepeatUtils.RepeatType repeatType;
    /**
     * Current reminder selection. refreshReminders shows it and save turns it into a bitmask; the
     * picker replaces the whole list instead of editing it.
     */
    private List<ReminderHelper.ReminderType> reminders;

    /**
     * Choices offered by the reminder picker. RT_NOT_REMIND is not among them and is used only as
     * the label for an empty selection.
     */
    private final ReminderHelper.ReminderType[] reminderOptions = {
            ReminderHelper.ReminderType.RT_EVENT_HAPPEN,
            ReminderHelper.ReminderType.RT_BEFORE_1_DAY,
            ReminderHelper.ReminderType.RT_BEFORE_3_DAYS,
            ReminderHelper.ReminderType.RT_BEFORE_7_DAYS
    };

    public BirthdayEditView(Context context) {
        super(context);

        init(context);
    }

    /**
     * 组装文字
     */
    private  String formatDate(CalendarEvent event) {
        // Builds the date-row text from the event's stored solar start time, and gives an empty
        // string for a null event. Lunar dates are converted from that instant and always end with
        // two spaces and the HH:mm time; solar dates show no time.
        String result;

        if (event == null) {
            result = "";
        } else {
            long time = event.getStartTime();
            boolean isLunar = event.isLunar();
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(time);

            if (isLunar) {
                SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
                // The converted array's first element is prepended as the year below, and the
                // whole array is rendered by formatLunarDate.
                int[] ints = LunarCalendar2.solarToLunar(calendar);
                String dateStr = LunarCalendar.formatLunarDate(ints);
                // The check reads the view's repeatType field, not the event's own repeat type, so
                // it follows the form's setting even before save copies it into the event.
                if (repeatType == RepeatUtils.RepeatType.REPEAT_TYPE_NO_REPEAT) {
                    //如果是不重复，显示年份
                    dateStr = ints[0] + "年" + dateStr;
                    result = dateStr + "  " + timeFormat.format(calendar.getTime());
                }else{
                    result = dateStr + "  " + timeFormat.format(calendar.getTime());
                }
            } else {
                if (repeatType == RepeatUtils.RepeatType.REPEAT_TYPE_NO_REPEAT) {
                    //如果是不重复，显示年份
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());
                    result = dateFormat.format(calendar.getTime());
                } else {
                    // A repeating solar date drops the year and pads month and day to two digits,
                    // so month 3, day 5 shows as 03月05日.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日", Locale.getDefault());
                    result = dateFormat.format(calendar.getTime());
                }
            }
        }

        return result;
    }

    /**
     * Inflates the layout into this view, builds the default event and reminder list before any
     * view is touched, attaches the listeners, and finally paints both rows. The refresh calls at
     * the end read the child views and confirmView, so they have to stay after every findViewById.
     */
    private void init(Context context) {
        setOrientation(VERTICAL);
        // Inflating with this as the root attaches the layout's children directly to this vertical
        // LinearLayout, so findViewById below finds them.
        LayoutInflater.from(context).inflate(R.layout.view_edit_event_birthday, this);

        birthday = new CalendarEvent();
        birthday.setType(1);
        repeatType = RepeatUtils.RepeatType.REPEAT_TYPE_EVERY_YEAR;
        reminders = new ArrayList<>();
        reminders.add(ReminderHelper.ReminderType.RT_BEFORE_1_DAY);

        birthday.setRepeatType(RepeatUtils.RepeatType.REPEAT_TYPE_EVERY_YEAR);
        Calendar defaultCal = Calendar.getInstance();
        // The default start is a fixed date at 08:00 (Calendar counts months from zero). Seconds
        // and milliseconds are cleared next so the stored time falls on an exact minute.
        defaultCal.set(1985,5 ,0xF, 8, 0);
        defaultCal.set(Calendar.SECOND, 0);
        defaultCal.set(Calendar.MILLISECOND, 0);
        birthday.setStartTime(defaultCal.getTimeInMillis());


        nameEdit = findViewById(R.id.edit_event_birthday_name_edit_view);
        // MaxLengthFilter caps name input with a limit of 16.
        nameEdit.setFilters(new InputFilter[]{new MaxLengthFilter(16)});
        nameEdit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                nameEdit.setCursorVisible(true);
            }
        });
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // confirmView is assigned further down in init, so this guard covers any text
                // callback that runs before that assignment.
                if (confirmView != null) {
                    confirmView.setEnabled(true);
                }
            }
        });

        solarLunarView = findViewById(R.id.edit_event_birthday_solar_lunar_view);
        dateView = findViewById(R.id.edit_event_birthday_date_view);
        reminderView = findViewById(R.id.edit_event_birthday_reminder_text_view);


        confirmView = findViewById(R.id.edit_event_birthday_confirm_view);
        confirmView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The save event is tracked on every click, whether or not save then succeeds.
                Analytics.trackEvent(getContext(), AnalyticsEvent.ANALYZE_EVENTS_NEW_BIRTHDAY_SAVE);
                // The listener hears only about success; an empty name or a click the guard
                // rejects produces no onEventSaved.
                if (save()) {
                    if (listener != null) {
                        listener.onEventSaved();
                    }
                }
            }
        });


        findViewById(R.id.edit_event_birthday_pick_date_layout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The soft keyboard tied to the name field is hidden before the picker dialog
                // opens.
                AppUtils.hideSoftKeyboard(getContext(), nameEdit);
                pickDate();
            }
        });
        findViewById(R.id.edit_event_birthday_reminder_layout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.hideSoftKeyboard(getContext(), nameEdit);
                pickReminders();
            }
        });

        refreshDate();
        refreshReminders();
    }

    private void refreshDate() {
        // The label follows the event's lunar flag, which pickDate sets from the calendar type the
        // user confirmed.
        solarLunarView.setText(birthday.isLunar() ? R.string.calendar_lunar : R.string.calendar_solar);
        String dateString = formatDate(birthday);
        dateView.setText(dateString);

        // Every refresh re-enables confirm; nothing in this class disables it.
        confirmView.setEnabled(true);

    }

    /**
     * Shows the selected reminders as one line, with each label after the first preceded by a
     * full-width comma. For example, a list holding the one-day and three-day reminders shows
     * those two labels separated by "，".
     */
    private void refreshReminders() {
        if (reminders != null && reminders.size() > 0) {
            StringBuffer buffer = new StringBuffer();
            boolean isFirst = true;
            for (ReminderHelper.ReminderType reminderType : reminders) {
                if (!isFirst) {
                    buffer.append("，");
                }
                buffer.append(reminderType.getLabel());
                isFirst = false;
            }
            reminderView.setText(buffer);
        } else {
            // A null or empty list shows the RT_NOT_REMIND label instead of a blank row.
            reminderView.setText(ReminderHelper.ReminderType.RT_NOT_REMIND.getLabel());
        }

        confirmView.setEnabled(true);
    }

    private void pickReminders() {
        ReminderPickerDialog dialog = new ReminderPickerDialog(getContext());
        dialog.setListener(new ReminderPickerDialog.ReminderPickListener() {
            @Override
            public void onDismissed() {
            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onConfirmed(List<ReminderHelper.ReminderType> reminders) {
                // A null result keeps the previous selection. A non-null list, even an empty one,
                // replaces it and then shows as no reminder.
                if (reminders != null) {
                    BirthdayEditView.this.reminders = reminders;
                    refreshReminders();
                }
            }
        });
        dialog.setReminderTypes(reminderOptions);
        // Pre-selects the current list so that reopening the picker shows the last choice.
        dialog.setSelected(reminders);
        dialog.show();
    }

    /**
     * 保存
     */
    private boolean save() {
        boolean result = false;
        // A click the guard reports as a double click returns false silently, with no error
        // message.
        boolean preventDoubleClick = DoubleClickGuard.isDoubleClick();
        if (!preventDoubleClick) {
            // With an empty name the listener gets onError and the event is left untouched.
            if (TextUtils.isEmpty(nameEdit.getText().toString())) {
                if (listener != null) {
                    listener.onError("请输入寿星名称");
                }
            } else {
                birthday.setTitle(nameEdit.getText().toString());
                birthday.setRepeatType(repeatType);
                // ReminderHelper reduces the list to a bitmask at save time; only that bitmask is
                // passed to EventRepository with the event.
                int reminderBitmask = ReminderHelper.toBitmask(reminders);
                EventRepository.saveEvent(getContext(), birthday, reminderBitmask);
                result = true;
            }
        }

        return result;
    }


    /**
     * 弹出日历选择器
     */
    public void pickDate() {
            if (birthday != null) {
                // The dialog picks year, month and day only. onConfirm fixes the time of day at
                // 08:00.
                DatePickerDialog dialog = new DatePickerDialog(getContext(), DatePickerDialog.PickerMode.YEAR_MONTH_DAY);
                dialog.setListener(new DatePickerDialog.DatePickerListener() {
                    @Override
                    public void onDismissed(DatePickerDialog dialog) {

                    }

                    @Override
                    public void onConfirm(DatePickerDialog dialog, DatePickerDialog.PickedDate date) {
                        Calendar calendar = Calendar.getInstance();
                        // The picked year, month and day go straight into Calendar.set, which
                        // counts months from zero, so the picker has to report months on that
                        // scale.
                        calendar.set(date.year, date.month, date.day, 8, 0);
                        calendar.set(Calendar.SECOND, 0);
                        calendar.set(Calendar.MILLISECOND, 0);
                        birthday.setStartTime(calendar.getTimeInMillis());
                        // The lunar flag comes from the calendar type the user confirmed, which
                        // switches how refreshDate formats the row.
                        birthday.setLunar(date.type == DatePickerDialog.CalendarType.LUNAR);
                        refreshDate();
                    }

                    @Override
                    public void onCancel(DatePickerDialog dialog) {

                    }
                });

                // Prefills the dialog from the current start time and calendar type, so it opens
                // on the last chosen date.
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(birthday.getStartTime());
                dialog.setDateFromCalendar(calendar);
                dialog.setCalendarType(birthday.isLunar() ? DatePickerDialog.CalendarType.LUNAR : DatePickerDialog.CalendarType.SOLAR);
                dialog.show();
            }
    }

    /**
     * Registers the single listener that gets onError for a missing name and onEventSaved after a
     * successful save.
     */
    public void setEditEventViewInterface(EditEventListener listener) {
        this.listener = listener;
    }

    /**
     * 设置事件时间
     */
    public void setEventTime(long time) {
        // Replaces only the start time and keeps the lunar flag, so the new instant is shown in
        // whichever calendar the event already uses.
        if (birthday != null) {
            birthday.setStartTime(time);
            refreshDate();
        }
    }

}
