/*
 * Provides the form for creating a memorial-day event: name, solar/lunar date, reminders, an
 * optional description and a confirm button, all editing one CalendarEvent held by the view. init
 * builds a default event for today at 08:00 with yearly repeat and a one-day-before reminder,
 * wires the child views and paints the rows. The date and reminder pickers update the event or the
 * reminder list and repaint. Confirm runs save, which checks the name, copies title, repeat type,
 * description and a reminder bitmask into the event and stores it through EventRepository before
 * notifying the EditEventListener.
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

public class MemoriseEditView extends LinearLayout {

    private EditText nameEdit;
    private TextView solarLunarView;
    private TextView dateView;
    private TextView reminderView;
    /**
     * Free-text description, copied into the event only at save time.
     */
    private EditText descEdit;

    private View confirmView;

    private EditEventListener listener;

    /**
     * The one event this form edits. The pickers and setEventTime change its start time and lunar
     * flag in place; title, repeat type and description go in only when save succeeds.
     */
    private CalendarEvent memorial;
    /**
     * Repeat type used for lunar formatting and for saving. In this class only init assigns it, to
     * yearly repeat.
     */
    private RepeatUtils.RepeatType repeatType;
    /**
     * Current reminder selection. The picker replaces the whole list, and save reduces it to a
     * bitmask.
     */
    private List<ReminderHelper.ReminderType> reminders;

    /**
     * Choices offered by the reminder picker; RT_NOT_REMIND is used only as the label for an empty
     * selection.
     */
    private final ReminderHelper.ReminderType[] reminderOptions = {
            ReminderHelper.ReminderType.RT_EVENT_HAPPEN,
            ReminderHelper.ReminderType.RT_BEFORE_1_DAY,
            ReminderHelper.ReminderType.RT_BEFORE_3_DAYS,
            ReminderHelper.ReminderType.RT_BEFORE_7_DAYS
    };

    public MemoriseEditView(Context context) {
        super(context);

        init(context);
    }

    /**
     * 组装文字
     */
    private  String formatDate(CalendarEvent event) {
        // Builds the date-row text from the stored solar instant; a null event gives an empty
        // string.
        String result;

        if (event == null) {
            result = "";
        } else {
            long time = event.getStartTime();
            boolean isLunar = event.isLunar();
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(time);

            if (isLunar) {
                // Despite its name, this formatter renders only the HH:mm time appended after the
                // lunar date.
                SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

                int[] ints = LunarCalendar2.solarToLunar(calendar);
                String dateStr = LunarCalendar.formatLunarDate(ints);
                // The check reads the view's repeatType field, not the event's repeat type. The
                // year from the converted array is prefixed only for a non-repeating event.
                if (repeatType == RepeatUtils.RepeatType.REPEAT_TYPE_NO_REPEAT) {
                    //如果是不重复，显示年份
                    dateStr = ints[0] + "年" + dateStr;
                    result = dateStr + "  " + dateFormat.format(calendar.getTime());
                }else{
                    result = dateStr + "  " + dateFormat.format(calendar.getTime());
                }
            } else {
                // Solar dates always show the year here, and the pattern pads month and day to two
                // digits, for example 03月05日 for month 3, day 5.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());
                result = dateFormat.format(calendar.getTime());
            }
        }

        return result;
    }

    /**
     * Inflates the layout into this view, prepares the default event and reminders, attaches
     * listeners and paints both rows. The refresh calls at the end read views and confirmView
     * found above, so they must stay last.
     */
    private void init(Context context) {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_edit_event_memorise, this);

        memorial = new CalendarEvent();
        memorial.setType(2);
        repeatType = RepeatUtils.RepeatType.REPEAT_TYPE_EVERY_YEAR;
        reminders = new ArrayList<>();
        reminders.add(ReminderHelper.ReminderType.RT_BEFORE_1_DAY);

        memorial.setRepeatType(RepeatUtils.RepeatType.REPEAT_TYPE_EVERY_YEAR);
        // The default start is the current day with the time set to 08:00:00.000 in the device's
        // time zone.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 8);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        memorial.setStartTime(calendar.getTimeInMillis());


        nameEdit = findViewById(R.id.edit_event_memorise_name_edit_view);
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
                // confirmView is assigned later in init, so this guard covers any text callback
                // that runs before that.
                if (confirmView != null) {
                    confirmView.setEnabled(true);
                }
            }
        });

        solarLunarView = findViewById(R.id.edit_event_memorise_solar_lunar_view);
        dateView = findViewById(R.id.edit_event_memorise_date_view);
        reminderView = findViewById(R.id.edit_event_memorise_reminder_text_view);

        descEdit = findViewById(R.id.edit_event_memorise_desc_view);
        // Description edits only re-enable confirm, because the text is read once in save.
        descEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (confirmView != null) {
                    confirmView.setEnabled(true);
                }
            }
        });

        confirmView = findViewById(R.id.edit_event_memorise_confirm_view);
        confirmView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The save event is tracked on every click, even when save then fails.
                Analytics.trackEvent(getContext(), AnalyticsEvent.ANALYZE_EVENTS_NEW_MEMORISE_SAVE);

                // onEventSaved fires only when save returns true.
                if (save()) {
                    if (listener != null) {
                        listener.onEventSaved();
                    }
                }
            }
        });


        findViewById(R.id.edit_event_memorise_pick_date_layout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The soft keyboard of the name field is hidden before the picker opens.
                AppUtils.hideSoftKeyboard(getContext(), nameEdit);
                pickDate();
            }
        });
        findViewById(R.id.edit_event_memorise_reminder_layout).setOnClickListener(new OnClickListener() {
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
        // The label follows the lunar flag that pickDate sets from the confirmed calendar type.
        solarLunarView.setText(memorial.isLunar() ? R.string.calendar_lunar : R.string.calendar_solar);
        String dateString = formatDate(memorial);
        dateView.setText(dateString);


        // Every refresh re-enables confirm; nothing in this class disables it.
        confirmView.setEnabled(true);

    }

    /**
     * Joins the selected reminder labels with a full-width comma "，". A null or empty list shows
     * the RT_NOT_REMIND label instead.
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
                // A null result keeps the old selection; an empty list replaces it and then shows
                // as no reminder.
                if (reminders != null) {
                    MemoriseEditView.this.reminders = reminders;
                    refreshReminders();
                }
            }
        });
        dialog.setReminderTypes(reminderOptions);
        // The current list is pre-selected, so reopening shows the last choice.
        dialog.setSelected(reminders);
        dialog.show();
    }

    /**
     * 保存
     */
    private boolean save() {
        boolean result = false;
        // A click the guard treats as a double click returns false with no error.
        boolean preventDoubleClick = DoubleClickGuard.isDoubleClick();
        if (!preventDoubleClick) {
            // With an empty name the listener gets onError and the event is left unchanged.
            if (TextUtils.isEmpty(nameEdit.getText().toString())) {
                if (listener != null) {
                    listener.onError("请输入纪念日名称");
                }
            } else {
                memorial.setTitle(nameEdit.getText().toString());
                memorial.setRepeatType(repeatType);
                // The description is stored as typed; an empty field stores an empty string.
                memorial.setDescription(descEdit.getText().toString());
                // ReminderHelper turns the list into the bitmask stored with the event.
                int reminderBitmask = ReminderHelper.toBitmask(reminders);
                EventRepository.saveEvent(getContext(), memorial, reminderBitmask);
                result = true;
            }
        }

        return result;
    }


    /**
     * 弹出日历选择器
     */
    public void pickDate() {
            if (memorial != null) {
                // The dialog picks year, month and day only; onConfirm fixes the time at 08:00.
                DatePickerDialog dialog = new DatePickerDialog(getContext(), DatePickerDialog.PickerMode.YEAR_MONTH_DAY);
                dialog.setListener(new DatePickerDialog.DatePickerListener() {
                    @Override
                    public void onDismissed(DatePickerDialog dialog) {

                    }

                    @Override
                    public void onConfirm(DatePickerDialog dialog, DatePickerDialog.PickedDate date) {
                        Calendar calendar = Calendar.getInstance();
                        // The picked fields go straight into Calendar.set, which counts months
                        // from zero, so the picker has to report months on that scale.
                        calendar.set(date.year, date.month, date.day, 8, 0);
                        calendar.set(Calendar.SECOND, 0);
                        calendar.set(Calendar.MILLISECOND, 0);
                        memorial.setStartTime(calendar.getTimeInMillis());
                        // The lunar flag follows the calendar type the user confirmed.
                        memorial.setLunar(date.type == DatePickerDialog.CalendarType.LUNAR);
                        refreshDate();
                    }

                    @Override
                    public void onCancel(DatePickerDialog dialog) {

                    }
                });

                // The dialog opens on the current start time and calendar type.
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(memorial.getStartTime());
                dialog.setDateFromCalendar(calendar);
                dialog.setCalendarType(memorial.isLunar() ? DatePickerDialog.CalendarType.LUNAR : DatePickerDialog.CalendarType.SOLAR);
                dialog.show();
            }
    }

    /**
     * Registers the single listener for onError on a missing name and onEventSaved after a
     * successful save.
     */
    public void setEditEventViewInterface(EditEventListener listener) {
        this.listener = listener;
    }

    /**
     * 设置事件时间
     */
    public void setEventTime(long time) {
        // Only the start time changes; the lunar flag is kept, so the row is shown in the event's
        // current calendar.
        if (memorial != null) {
            memorial.setStartTime(time);
            refreshDate();
        }
    }
}
