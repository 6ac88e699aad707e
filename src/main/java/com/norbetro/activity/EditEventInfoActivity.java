/*
 * Runs a screen that creates or edits one CalendarEvent and saves it. handleIntent loads the event
 * by id from the launch extras, or builds an unsaved one, and seeds the working repeatType and
 * reminders fields. initViews binds the views and shows the inputs and rows that fit the event's
 * type, and refreshUi copies the event's state into them. The date, repeat and reminder pickers
 * change those fields or the event and then redraw their own row. saveEvent copies the inputs into
 * the event and stores it through EventRepository together with a reminder bitmask. onCreate and
 * onNewIntent must call handleIntent, initViews and refreshUi in that order, because each step
 * reads what the one before it set up.
 */
package com.norbetro.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norbetro.R;
import com.norbetro.analytics.Analytics;
import com.norbetro.analytics.AnalyticsEvent;
import com.norbetro.app.BaseActivity2;
import com.norbetro.event.EventRepository;
import com.norbetro.event.EventRepository;
import com.norbetro.event.ReminderHelper;
import com.norbetro.event.RepeatUtils;
import com.norbetro.lunar.LunarCalendar;
import com.norbetro.lunar.LunarCalendar2;
import com.norbetro.model.CalendarEvent;
import com.norbetro.util.AppUtils;
import com.norbetro.util.CalendarUtil;
import com.norbetro.util.DoubleClickGuard;
import com.norbetro.util.MaxLengthFilter;
import com.norbetro.util.PrefsHelper;
import com.norbetro.view.CommonDialog;
import com.norbetro.view.DatePickerDialog;
import com.norbetro.view.DateTimePickerDialog;
import com.norbetro.view.GridPickerDialog;
import com.norbetro.view.ReminderPickerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class EditEventInfoActivity extends BaseActivity2 {
    /**
     * The event being edited. handleIntent always leaves it non-null, so the null checks elsewhere
     * only matter for code that runs before handleIntent.
     */
    private CalendarEvent event;
    private EditText normalNameEdit;
    private EditText extraNameEdit;
    private EditText descEdit;
    private View extraNameView;
    private TextView nameTitleView;
    /**
     * The visible name input for the current type, chosen in initInputViews. The delayed runnable
     * in initViews either focuses it and opens the keyboard, or clears its focus and hides its
     * cursor.
     */
    private EditText focusedInput;
    private TextView titleDateView;
    private TextView solarLunarView;
    private TextView dateView;
    private TextView reminderView;
    private TextView repeatView;
    /**
     * Working repeat kind, written to the event only by saveEvent. The one exception is the lunar
     * downgrade in handleIntent, which also writes it to the event at once.
     */
    private RepeatUtils.RepeatType repeatType;
    /**
     * Working reminder selection. saveEvent turns it into a bitmask. For a new event it starts as
     * a list that holds only RT_NOT_REMIND.
     */
    private List<ReminderHelper.ReminderType> reminders;
    private View normalDivider;
    private View extraDivider;
    private View descDivider;
    /**
     * Stays true unless the event_hide_cursor extra sets it. It only affects saved events, in the
     * delayed runnable of initViews.
     */
    private boolean hideCursor = true;
    private View confirmButton;

    /**
     * Set from the addition_notification extra. refreshUi shows the important-tips dialog only
     * when this is true and shouldShowTips agrees.
     */
    private boolean additionNotification;

    /**
     * The four choices offered by pickReminder. RT_NOT_REMIND is not among them, so a user can
     * reach that state only by selecting nothing.
     */
    private final ReminderHelper.ReminderType[] reminderOptions = { ReminderHelper.ReminderType.RT_EVENT_HAPPEN, ReminderHelper.ReminderType.RT_BEFORE_1_DAY, ReminderHelper.ReminderType.RT_BEFORE_3_DAYS, ReminderHelper.ReminderType.RT_BEFORE_7_DAYS };

    /**
     * Returns true only when the event was written. It returns false when the click guard trips or
     * the title is empty, and in the empty case it shows a hint toast that depends on the type.
     * The title is read from the input that initInputViews made visible: extraNameEdit for types
     * 1, 1001 and 2, and normalNameEdit for every other type.
     */
    private boolean saveEvent() {
        // Drops a second tap that comes too quickly, so one gesture cannot save twice. The confirm
        // listener re-enables the button whenever this returns false.
        if (DoubleClickGuard.isDoubleClick()) {
            return false;
        }
        String title = null;
        String hint = null;

        switch (getEventType()) {
            case 1:
            case 1001:
                title = extraNameEdit.getText().toString();
                hint = "请输入寿星名字";
                break;

            case 2:
                title = extraNameEdit.getText().toString();
                hint = "请输入纪念日名字";
                break;
            default:
                title = normalNameEdit.getText().toString();
                hint = "请输入记事内容";
                break;
        }

        if (TextUtils.isEmpty(title)) {
            showToast(hint);
            return false;
        } else {
            event.setTitle(title);
            // The description is copied for every type, even though descEdit is visible only for
            // type 2.
            event.setDescription(descEdit.getText().toString());
            event.setRepeatType(repeatType);
            // ReminderHelper collapses the list into one bitmask, and the repository stores that
            // bitmask with the event.
            int bitmask = ReminderHelper.toBitmask(reminders);
            EventRepository.saveEvent(this, event, bitmask);
            return true;
        }
    }

    /**
     * Works only for events that already exist in storage; for an unsaved event this does nothing.
     * The confirm handler shows the toast only when deleteEvent returns true, but it logs the
     * click and finishes the screen either way.
     */
    private void confirmDelete() {
        if (DoubleClickGuard.isDoubleClick()) {
            return;
        }
        if (event != null && !event.isUnsaved()) {
            CommonDialog dialog = new CommonDialog(EditEventInfoActivity.this);
            dialog.setMessage("确定要删除该条提醒吗？");
            dialog.setMessageGravity(Gravity.CENTER);
            dialog.setOnConfirmListener(new CommonDialog.OnButtonClickListener() {
                @Override
                public void onButtonClick(CommonDialog dialog) {
                    if (EventRepository.deleteEvent(EditEventInfoActivity.this, event.getId())) {
                        showToast("已删除");
                    }
                    Analytics.trackEvent(EditEventInfoActivity.this, AnalyticsEvent.ANALYZE_EVENT_EVENTS_PAGE_DELETE_CLICK);
                    finish();
                }
            });
            dialog.show();
        }
    }

    private boolean shouldShowTips() {
        // A missing key reads as 0L, the epoch, which never falls on today. So the first call
        // returns true, and later calls return false for the rest of the day on which
        // markTipsShown last ran.
        long time = PrefsHelper.getLong(this, "sp_show_tips_dialog_time_key", 0L);
        return !CalendarUtil.isSameDay(time, System.currentTimeMillis());
    }

    private void markTipsShown() {
        // Storing the current time limits the tips dialog to at most once per calendar day.
        PrefsHelper.putLong(this, "sp_show_tips_dialog_time_key", System.currentTimeMillis());
    }

    /**
     * The confirm button sends the user to this app's system settings page.
     */
    private void showImportantTips() {
        CommonDialog dialog = new CommonDialog(this, false);
        dialog.setTitle(getString(R.string.dialog_title_important));
        dialog.setConfirmText(getString(R.string.dialog_button_go_settings));
        dialog.setCancelText(getString(R.string.dialog_button_ignore_text));
        dialog.setOnConfirmListener(new CommonDialog.OnButtonClickListener() {
            @Override
            public void onButtonClick(CommonDialog dialog) {
                AppUtils.openAppSettings(EditEventInfoActivity.this);
            }
        });
        dialog.setMessage(getString(R.string.edit_event_main_tips));
        dialog.show();
    }

    /**
     * The overloads fill in defaults in a chain: hideCursor true, then toMain false, then the
     * current time as eventTime. All of them end in the five-argument version.
     */
    public static void start(Context context, long eventId) {
        start(context, eventId, true);
    }

    public static void start(Context context, long eventId, boolean hideCursor) {
        start(context, eventId, hideCursor, false);
    }

    public static void start(Context context, long eventId, boolean hideCursor, boolean toMain) {
        EditEventInfoActivity.start(context, eventId, System.currentTimeMillis(), hideCursor, toMain);
    }

    /**
     * The event_id, event_time and event_hide_cursor keys must match the names that handleIntent
     * reads.
     */
    public static void start(Context context, long eventId, long eventTime, boolean hideCursor, boolean toMain) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("backToMain", toMain);
        map.put("event_id", eventId);
        map.put("event_time", eventTime);
        map.put("event_hide_cursor", hideCursor);
        CalendarUtil.startActivityWithExtras(context, EditEventInfoActivity.class, map);
    }

    private void handleIntent(Intent intent) {
        // Long.MIN_VALUE is a sentinel for an absent event_time extra. It is tested again before a
        // start time is applied.
        long dataTime = Long.MIN_VALUE;

        if (intent != null) {
            long id = intent.getLongExtra("event_id", -1);
            dataTime = intent.getLongExtra("event_time", Long.MIN_VALUE);
            // An id that is not positive skips the lookup, and that includes the default of -1
            // when the extra is missing. The field then keeps its current value, which is null on
            // a first call. A lookup that returns null also falls through to a new event.
            if (id > 0) {
                event = EventRepository.findById(this, id);
            }
            if (intent.hasExtra("event_notification")) {
                Analytics.trackEvent(this, AnalyticsEvent.ANALYZE_EVENT_NOTIFICATION_MY_FESTIVAL_CLICK);
                Analytics.trackEvent(this, AnalyticsEvent.ANALYZE_EVENT_NOTIFICATION_ALL_CLICK);
                // Removing the extra stops the notification clicks from being counted again if
                // this same Intent object is handled a second time.
                intent.removeExtra("event_notification");
            }

            if (intent.hasExtra("event_hide_cursor")) {
                hideCursor = intent.getBooleanExtra("event_hide_cursor", true);
            }

            if (intent.hasExtra("addition_notification")) {
                additionNotification = intent.getBooleanExtra("addition_notification", false);
            }
        }

        if (event == null) {
            event = new CalendarEvent();
        }

        // For a stored event, a lunar date may only be paired with yearly or no repeat. For
        // example, a lunar event stored with a monthly repeat is reset to no repeat, and the
        // change is made in both the field and the event.
        if (!event.isUnsaved()) {
            repeatType = event.getRepeatType();

            boolean res = isYearlyOrNoRepeat();
            if (!res && event.isLunar()) {
                repeatType = RepeatUtils.RepeatType.REPEAT_TYPE_NO_REPEAT;
                event.setRepeatType(repeatType);
            }

            // Reminders for a stored event come from storage, looked up by its id.
            reminders = ReminderHelper.queryForEvent(this, event.getId());
        } else {
            repeatType = RepeatUtils.RepeatType.REPEAT_TYPE_NO_REPEAT;
            reminders = new ArrayList<>();
            reminders.add(ReminderHelper.ReminderType.RT_NOT_REMIND);

            // A new event takes the passed start time only when the extra was present. start()
            // always sends one, defaulting to the launch moment.
            if (dataTime > Long.MIN_VALUE) {
                event.setStartTime(dataTime);
            }
        }

    }

    /**
     * Puts the caret at the end of the text, or at 0 when the text is null. Any exception from
     * setText or setSelection is printed and ignored, so filling a field cannot crash the screen.
     */
    private void setTextSafely(EditText editText, String text) {
        try {
            editText.setText(text);
            editText.setSelection(text == null ? 0 : text.length());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * All inputs and dividers are hidden first, and only the set for the current type is shown.
     * This must run after the views are found in initViews, or the fields would
     * still be null.
     */
    private void initInputViews() {
        // 初始化输入框
        normalNameEdit.setVisibility(View.GONE);
        extraNameView.setVisibility(View.GONE);
        descEdit.setVisibility(View.GONE);
        normalDivider.setVisibility(View.GONE);
        extraDivider.setVisibility(View.GONE);
        descDivider.setVisibility(View.GONE);

        // Types 1 and 1001 share one branch, and type 2 adds the description input and its divider
        // on top of it. Any other type uses the normal input, capped at 120 characters instead of
        // 16.
        int type = getEventType();
        switch (type) {
            case 1:
            case 1001:
                extraNameView.setVisibility(View.VISIBLE);
                extraDivider.setVisibility(View.VISIBLE);
                extraNameEdit.setHint(R.string.event_birthday_build_remind_tips);
                nameTitleView.setText(R.string.event_birthday);
                focusedInput = extraNameEdit;
                extraNameEdit.setFilters(new InputFilter[] { new MaxLengthFilter(16) });
                // Tapping the field shows the cursor again, after the delayed runnable in
                // initViews may have hidden it.
                extraNameEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        extraNameEdit.setCursorVisible(true);
                    }
                });
                // Any edit re-enables the confirm button through textWatcher.
                extraNameEdit.addTextChangedListener(textWatcher);

                break;
            case 2:
                extraNameView.setVisibility(View.VISIBLE);
                extraDivider.setVisibility(View.VISIBLE);
                descEdit.setVisibility(View.VISIBLE);
                descDivider.setVisibility(View.VISIBLE);
                extraNameEdit.setHint(R.string.event_memorise_build_remind_tips);
                nameTitleView.setText(R.string.event_memorise);
                focusedInput = extraNameEdit;
                extraNameEdit.setFilters(new InputFilter[] { new MaxLengthFilter(16) });
                extraNameEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        extraNameEdit.setCursorVisible(true);
                    }
                });
                extraNameEdit.addTextChangedListener(textWatcher);

                break;
            default:
                normalNameEdit.setVisibility(View.VISIBLE);
                normalDivider.setVisibility(View.VISIBLE);
                normalNameEdit.setHint(R.string.event_normal_build_remind_tips);
                focusedInput = normalNameEdit;
                normalNameEdit.setFilters(new InputFilter[] { new MaxLengthFilter(120) });
                normalNameEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        normalNameEdit.setCursorVisible(true);
                    }
                });
                normalNameEdit.addTextChangedListener(textWatcher);

                break;
        }

    }

    /**
     * Must run after handleIntent, because the delete button, the name inputs and the choice
     * between the repeat and reminder rows all depend on the event and its type.
     */
    private void initViews() {
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });

        View deleteView = findViewById(R.id.title_delete);
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Analytics are logged per type, and only for stored events. confirmDelete repeats
                // the stored check itself.
                if (event != null && !event.isUnsaved()) {
                    int type = event.getType();

                    switch (type) {
                        case 0:
                            Analytics.trackEvent(EditEventInfoActivity.this, AnalyticsEvent.ANALYZE_EVENTS_NORMAL_DELETE);
                            break;
                        case 1:
                        case 1001:
                            Analytics.trackEvent(EditEventInfoActivity.this, AnalyticsEvent.ANALYZE_EVENTS_BIRTHDAY_DELETE);
                            break;
                        case 2:
                            Analytics.trackEvent(EditEventInfoActivity.this, AnalyticsEvent.ANALYZE_EVENTS_MEMORISE_DELETE);
                            break;
                        default:
                            break;
                    }
                }
                confirmDelete();

            }
        });
        // INVISIBLE, unlike GONE, keeps the button's space in the title bar, so the layout does
        // not shift between new and stored events.
        if (event != null && !event.isUnsaved()) {
            deleteView.setVisibility(View.VISIBLE);
        } else {
            deleteView.setVisibility(View.INVISIBLE);
        }

        titleDateView = (TextView) findViewById(R.id.title_date_text_view);
        normalNameEdit = (EditText) findViewById(R.id.edit_event_info_name_normal_edit_view);
        nameTitleView = (TextView) findViewById(R.id.edit_event_info_name_title);
        extraNameEdit = (EditText) findViewById(R.id.edit_event_info_name_extra_edit_view);
        extraNameView = findViewById(R.id.edit_event_info_extra_view);
        descEdit = (EditText) findViewById(R.id.edit_event_info_desc_view);
        // The description input is watched for every type, not only the types that show it.
        descEdit.addTextChangedListener(textWatcher);
        normalDivider = findViewById(R.id.edit_event_info_divider_normal);
        extraDivider = findViewById(R.id.edit_event_info_divider_extra);
        descDivider = findViewById(R.id.edit_event_info_divider_desc);
        // Must come after the findViewById calls above, because initInputViews uses those fields.
        initInputViews();

        solarLunarView = (TextView) findViewById(R.id.edit_event_info_solar_lunar_view);
        dateView = (TextView) findViewById(R.id.edit_event_info_date_view);
        reminderView = (TextView) findViewById(R.id.edit_event_info_reminder_text_view);
        repeatView = (TextView) findViewById(R.id.edit_event_info_repeat_text_view);
        confirmButton = findViewById(R.id.edit_event_info_confirm_view);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.trackEvent(EditEventInfoActivity.this, AnalyticsEvent.ANALYZE_EVENT_SAVE_BUTTON_CLICK);
                // The button is disabled during the save to block repeated taps. It is enabled
                // again on failure so the user can fix the title and retry.
                confirmButton.setEnabled(false);
                if (saveEvent()) {
                    Analytics.trackEvent(EditEventInfoActivity.this, AnalyticsEvent.ANALYZE_EVENT_SAVE_SUCCESS_EVENT);
                    finish();
                } else {
                    confirmButton.setEnabled(true);
                }
            }
        });

        findViewById(R.id.event_scroll).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the scroll view still handle the touch after the keyboard
                // is hidden.
                AppUtils.hideSoftKeyboard(EditEventInfoActivity.this, getCurrentFocus());
                return false;
            }
        });

        findViewById(R.id.edit_event_info_pick_date_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.hideSoftKeyboard(EditEventInfoActivity.this, getCurrentFocus());
                pickDate();

            }
        });

        // Type 0 gets a repeat row and no reminder row. Every other type gets the reverse, so
        // repeatType can only be changed for type 0.
        if (getEventType() == 0) {
            findViewById(R.id.edit_event_info_reminder_layout).setVisibility(View.GONE);

            View repeatLayout = findViewById(R.id.edit_event_info_repeat_layout);
            repeatLayout.setVisibility(View.VISIBLE);
            repeatLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.hideSoftKeyboard(EditEventInfoActivity.this, getCurrentFocus());
                    pickRepeat();
                }
            });
        } else {
            findViewById(R.id.edit_event_info_repeat_layout).setVisibility(View.GONE);

            View reminderLayout = findViewById(R.id.edit_event_info_reminder_layout);
            reminderLayout.setVisibility(View.VISIBLE);
            reminderLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.hideSoftKeyboard(EditEventInfoActivity.this, getCurrentFocus());

                    pickReminder();

                }
            });
        }

        // After a 300 ms delay, a new event gets focus and the soft keyboard. A stored event loses
        // focus and its caret unless hideCursor was set to false.
        postRunnableDelayed(new Runnable() {

            @Override
            public void run() { // 延时显示光标, 并弹出键盘
                if (event != null && event.isUnsaved()) {
                    if (focusedInput != null) {
                        focusedInput.requestFocus();
                        AppUtils.showSoftKeyboard(EditEventInfoActivity.this, getCurrentFocus());
                    }
                } else if (hideCursor && focusedInput != null) {
                    focusedInput.clearFocus();
                    focusedInput.setCursorVisible(false);
                }
            }
        }, 300);
    }

    /**
     * Only afterTextChanged acts. It also fires for the setText calls in fillTitleAndContent,
     * which is why refreshUi sets the button state after filling the fields.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            confirmButton.setEnabled(true);
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }
    };

    /**
     * Lunar dates are converted with LunarCalendar2; the lunar year from data[0] is added only for
     * non-repeating events, and the time is always shown as HH:mm. For solar dates the pattern
     * depends on the type. Types 1 and 1001 show month and day only, type 2 shows the full date
     * with no time, and other types show the date, weekday and time. The year is dropped from that
     * last pattern when the event repeats.
     */
    private String formatEventTime(CalendarEvent event) {
        if (event == null) {
            return "";
        }

        long startTime = event.getStartTime();
        boolean lunar = event.isLunar();

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startTime);

        SimpleDateFormat format;
        if (lunar) {
            SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
            int[] data = LunarCalendar2.solarToLunar(calendar);
            String lunarStr = LunarCalendar.formatLunarDate(data);
            if (repeatType == RepeatUtils.RepeatType.REPEAT_TYPE_NO_REPEAT) {
                String yearStr = String.valueOf(data[0]) + "年";
                return yearStr + lunarStr + "  " + timeFormat.format(calendar.getTime());
            } else {
                return lunarStr + "  " + timeFormat.format(calendar.getTime());
            }
        } else {
            String dateFormatStr;
            int type = getEventType();
            switch (type) {
                case 1:
                case 1001:
                    dateFormatStr = "MM月dd日";
                    break;
                case 2:
                    dateFormatStr = "yyyy年MM月dd日";
                    break;
                default:
                    if (repeatType == RepeatUtils.RepeatType.REPEAT_TYPE_NO_REPEAT) {
                        dateFormatStr = "yyyy年MM月dd日EE HH:mm";
                    } else {
                        dateFormatStr = "MM月dd日EE HH:mm";
                    }
                    break;
            }

            format = new SimpleDateFormat(dateFormatStr, Locale.getDefault());
        }
        return format.format(calendar.getTime());
    }

    private int getEventType() {
        // Returns 0 when there is no event, so the branches for type 0 double as the fallback.
        return event == null ? 0 : event.getType();
    }

    /**
     * The refresh methods and the text watcher all enable the confirm button, and the last
     * setEnabled overrides them. So a freshly opened stored event starts with confirm disabled
     * until the user changes something, while a new event starts enabled.
     */
    private void refreshUi() {
        if (event != null) {
            fillTitleAndContent();
            refreshDate();
            refreshReminder();
            refreshRepeat();

            if (event.isUnsaved()) {
                confirmButton.setEnabled(true);
            } else {
                confirmButton.setEnabled(false);
            }

            // The tips check is delayed 100 ms, after the screen has been filled.
            postRunnableDelayed(new Runnable() {
                @Override
                public void run() {
                    if (additionNotification && shouldShowTips()) {
                        showImportantTips();
                        markTipsShown();
                    }
                }
            }, 100);
        }
    }

    /**
     * Sets the label in the title bar for the type and fills the visible name input. The
     * description is loaded only for type 2.
     */
    private void fillTitleAndContent() {
        int type = getEventType();
        switch (type) {
            case 1:
            case 1001:
                titleDateView.setText(R.string.event_birthday);
                setTextSafely(extraNameEdit, event.getTitle());
                break;
            case 2:
                titleDateView.setText(R.string.event_memorise);
                setTextSafely(extraNameEdit, event.getTitle());
                descEdit.setText(event.getDescription());
                break;
            default:
                titleDateView.setText(R.string.event_normal);
                setTextSafely(normalNameEdit, event.getTitle());
                break;
        }
    }

    private void refreshDate() {
        solarLunarView.setText(event.isLunar() ? R.string.calendar_lunar : R.string.calendar_solar);
        dateView.setText(formatEventTime(event));
        // Enabled because a changed date counts as an edit. On first display, refreshUi overrides
        // this.
        confirmButton.setEnabled(true);
    }

    private void refreshRepeat() {
        // The lunar downgrade below changes only the field and the label. The event picks up the
        // new value when saveEvent runs.
        if (repeatType == null) {
            repeatType = RepeatUtils.RepeatType.REPEAT_TYPE_NO_REPEAT;
        }
        boolean res = isYearlyOrNoRepeat();
        if (!res && event.isLunar()) {
            repeatType = RepeatUtils.RepeatType.REPEAT_TYPE_NO_REPEAT;
        }

        repeatView.setText(repeatType.getLabel());
        confirmButton.setEnabled(true);
    }

    private void refreshReminder() {
        // A null or empty list shows the RT_NOT_REMIND label. So does a new event's default list,
        // which holds only that value.
        if (reminders == null || reminders.size() <= 0) {
            ReminderHelper.ReminderType rt = ReminderHelper.ReminderType.RT_NOT_REMIND;
            reminderView.setText(rt.getLabel());
        } else {
            StringBuffer sb = new StringBuffer();
            boolean first = true;
            for (ReminderHelper.ReminderType rt : reminders) {
                if (!first) {
                    // Labels are joined with a full-width comma, for example two reminders give
                    // "label1，label2".
                    sb.append("，");
                }
                sb.append(rt.getLabel());
                first = false;
            }
            reminderView.setText(sb);
        }
        confirmButton.setEnabled(true);
    }

    /**
     * Type 0 uses a date-and-time picker that can switch between solar and lunar. Other types use
     * a date-only picker whose time is fixed at 08:00. Both write the start time and the lunar
     * flag straight into the event.
     */
    private void pickDate() {
        if (event == null) {
            return;
        }

        if (getEventType() == 0) {
            DateTimePickerDialog fragment = new DateTimePickerDialog(EditEventInfoActivity.this);
            fragment.setCallback(new DateTimePickerDialog.PickerCallback() {

                @Override
                public void onDismiss(DateTimePickerDialog dialog) {

                }

                @Override
                public void onConfirm(DateTimePickerDialog dialog, DateTimePickerDialog.PickedResult res) {
                    Calendar calendar = Calendar.getInstance();
                    // Calendar.set reads the month as zero-based, so res.month is taken as a
                    // zero-based month.
                    calendar.set(res.year, res.month, res.day, res.hour, res.minute);
                    // Calendar.getInstance carries the current seconds and milliseconds, so both
                    // are cleared to store exactly the picked minute.
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MILLISECOND, 0);
                    event.setStartTime(calendar.getTimeInMillis());
                    event.setLunar(res.lunar);
                    refreshDate();

                }

                @Override
                public void onCancel(DateTimePickerDialog dialog) {

                }
            });

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(event.getStartTime());
            fragment.setCalendar(calendar);
            fragment.setCalendarType(event.isLunar() ? 1 : 0);
            // Lunar dates are allowed only with yearly or no repeat, the same rule that
            // handleIntent and refreshRepeat enforce.
            boolean res = isYearlyOrNoRepeat();
            if (!res) {
                fragment.setAllowLunar(false);
            }
            fragment.show();
        } else {
            DatePickerDialog yearMonthDayPicker = new DatePickerDialog(EditEventInfoActivity.this, DatePickerDialog.PickerMode.YEAR_MONTH_DAY);
            yearMonthDayPicker.setListener(new DatePickerDialog.DatePickerListener() {
                @Override
                public void onDismissed(DatePickerDialog dialog) {

                }

                @Override
                public void onConfirm(DatePickerDialog dialog, DatePickerDialog.PickedDate res) {
                    Calendar calendar = Calendar.getInstance();
                    // Dates for types other than 0 always get a fixed time of 08:00:00.000.
                    calendar.set(res.getYear(), res.getMonth(), res.getDay(), 8, 0);
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MILLISECOND, 0);
                    event.setStartTime(calendar.getTimeInMillis());
                    event.setLunar(res.getType() == DatePickerDialog.CalendarType.LUNAR);
                    refreshDate();
                }

                @Override
                public void onCancel(DatePickerDialog dialog) {

                }
            });

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(event.getStartTime());
            yearMonthDayPicker.setDateFromCalendar(calendar);
            yearMonthDayPicker.setCalendarType(event.isLunar() ? DatePickerDialog.CalendarType.LUNAR : DatePickerDialog.CalendarType.SOLAR);
            yearMonthDayPicker.show();
        }
    }

    private void pickReminder() {
        ReminderPickerDialog fragment = new ReminderPickerDialog(EditEventInfoActivity.this);
        fragment.setListener(new ReminderPickerDialog.ReminderPickListener() {
            @Override
            public void onCancelled() {
            }

            @Override
            public void onDismissed() {
            }

            @Override
            public void onConfirmed(List<ReminderHelper.ReminderType> types) {
                if (types != null) {
                    reminders = types;
                    refreshReminder();
                }
            }
        });
        fragment.setReminderTypes(reminderOptions);
        fragment.setSelected(reminders);
        fragment.show();
    }

    private boolean hasBeforeReminder() {
        // True when any of the 1, 3 or 7 days-before reminders is selected.
        return reminders != null && (reminders.contains(ReminderHelper.ReminderType.RT_BEFORE_3_DAYS) || reminders.contains(ReminderHelper.ReminderType.RT_BEFORE_7_DAYS) || reminders.contains(ReminderHelper.ReminderType.RT_BEFORE_1_DAY));
    }

    private boolean hasWeekBeforeReminder() {
        return reminders != null && reminders.contains(ReminderHelper.ReminderType.RT_BEFORE_7_DAYS);
    }

    /**
     * The repeat choices are narrowed in this priority order: a lunar event gets the year labels,
     * a 7-days-before reminder gets the month labels, any other before-reminder gets the week
     * labels, and otherwise every label is offered. The preselected index is the position of the
     * current repeat's label, or 0 when that label is not offered, for example when a weekly
     * repeat meets the year labels.
     */
    private void pickRepeat() {
        if (event != null) {

            String[] list = RepeatUtils.getAllLabels();

            if (event.isLunar()) {
                list = RepeatUtils.getYearLabels();
            } else if (hasWeekBeforeReminder()) {
                // 一周前
                list = RepeatUtils.getMonthLabels();
            } else if (hasBeforeReminder()) {
                list = RepeatUtils.getWeekLabels();
            }

            GridPickerDialog fragment = new GridPickerDialog(EditEventInfoActivity.this);
            fragment.setItems(list);
            fragment.setListener(new GridPickerDialog.GridPickerListener() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onConfirm() {

                }

                @Override
                public void onItemSelected(int i, String data) {
                    // The picked label is parsed back into a RepeatType, so the labels here must
                    // be ones parseRepeatType recognises.
                    repeatType = RepeatUtils.parseRepeatType(data);
                    refreshRepeat();

                }
            });

            int selected = 0;
            if (repeatType != null) {
                for (int i = 0; i < list.length; i++) {
                    String label = list[i];
                    if (repeatType.getLabel().equals(label)) {
                        selected = i;
                        break;
                    }
                }
            }
            fragment.setSelectedIndex(selected);

            fragment.show();

        }

    }

    private void handleBack() {
        finishToMain();
    }

    /**
     * When backToMain is set, the main screen is started before this one finishes. The back button
     * in the title bar and the system back press both take this path.
     */
    private void finishToMain() {
        if (backToMain) {
            CalendarMainActivity.start2(this);
        }

        finish();
    }

    /**
     * True only for yearly repeat or no repeat. Lunar dates are allowed only in these two cases.
     */
    public boolean isYearlyOrNoRepeat() {
        return this.repeatType == RepeatUtils.RepeatType.REPEAT_TYPE_EVERY_YEAR || this.repeatType == RepeatUtils.RepeatType.REPEAT_TYPE_NO_REPEAT;
    }

    @Override
    public void onBackPressed() {
        finishToMain();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before handleIntent, initViews and refreshUi run, because they
        // look up views in it.
        setContentView(R.layout.activity_edit_event_info);

        applyTransparentStatusBar();
        setClipPaddingView(findViewById(R.id.activity_title_bar));
        handleIntent(getIntent());
        initViews();
        refreshUi();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The views are configured again for the new event's type before refreshUi fills them.
        handleIntent(intent);
        initViews();
        refreshUi();
    }

}
