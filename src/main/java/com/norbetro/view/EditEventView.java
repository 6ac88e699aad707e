/*
 * Builds a vertical form for creating a calendar event with a title, a solar or lunar start time
 * and a repeat rule, and saves it through EventRepository. The view keeps a working CalendarEvent
 * plus separate repeatType and reminders fields; these are copied into the event only when the
 * confirm button saves it. The date-picker and repeat-picker dialogs write their choices back into
 * that state and then call refreshDisplay or refreshRepeat to redraw the labels. Lunar dates are
 * only allowed with no-repeat or yearly repeat, and both pickers and refreshRepeat enforce this
 * pairing. Results reach the host through an optional EditEventListener.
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
import com.norbetro.event.ReminderHelper.ReminderType;
import com.norbetro.event.RepeatUtils;
import com.norbetro.event.RepeatUtils.RepeatType;
import com.norbetro.lunar.LunarCalendar;
import com.norbetro.lunar.LunarCalendar2;
import com.norbetro.model.CalendarEvent;
import com.norbetro.util.AppUtils;
import com.norbetro.util.DoubleClickGuard;
import com.norbetro.util.MaxLengthFilter;
import com.norbetro.view.DateTimePickerDialog.PickedResult;
import com.norbetro.view.DateTimePickerDialog.PickerCallback;
import com.norbetro.view.GridPickerDialog.GridPickerListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class EditEventView extends LinearLayout {
	
	/**
	 * Working event. It starts as type 0 and gets its title and repeat type only in saveEvent.
	 */
	private CalendarEvent event;
	/**
	 * Current repeat choice, kept apart from the event until save. A null value is treated as no
	 * repeat.
	 */
	private RepeatType repeatType;
	/**
	 * Reminder choices. saveEvent packs them into a bitmask, and they narrow the repeat options
	 * offered in showRepeatPicker.
	 */
	private List<ReminderType> reminders;
	
	private EditText nameEdit;
	private TextView solarLunarView;
	private TextView dateView;
	private TextView repeatView;
	private View confirmView;
	
	private EditEventListener editListener;
	
	/**
	 * The year appears only for non-repeating events. A solar one-off shows full date, weekday and
	 * time, while a repeating one drops the year. A lunar date shows element 0 of the converted
	 * date, then the formatted lunar date and the time, and repeating lunar dates drop the
	 * element-0 prefix.
	 */
	private String formatEventTime(CalendarEvent event) {
        if (event == null) {
            return "";
        }
        
        long time = event.getStartTime();
        boolean isLunar = event.isLunar();
        String formatStr = "";
        
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        if (isLunar) {
        	SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
            int[] lunarDate = LunarCalendar2.solarToLunar(calendar);
            String lDate = LunarCalendar.formatLunarDate(lunarDate);
                
            // The check uses the view's repeatType field, not the event's own repeat type, because
            // the event is only updated at save.
            if (repeatType == RepeatType.REPEAT_TYPE_NO_REPEAT) {
            	formatStr = lunarDate[0] +  "年" + lDate + "  " + sdf.format(calendar.getTime());
            } else {
            	formatStr = lDate + "  " + sdf.format(calendar.getTime());
            }
                
        } else {
            if (repeatType == RepeatType.REPEAT_TYPE_NO_REPEAT) {
	            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日EE HH:mm", Locale.getDefault());
	            formatStr = sdf.format(calendar.getTime());
            } else {
            	SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日EE HH:mm", Locale.getDefault());
            	formatStr = sdf.format(calendar.getTime());
            }
        }
        return formatStr;
    }
	
	/**
	 * Order matters. The event and repeatType must exist, and every view must be looked up, before
	 * the final refresh calls, because both refreshes read the event and enable confirmView.
	 */
	private void init(Context context) {
		setOrientation(LinearLayout.VERTICAL);
		LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_edit_event_normal, this);
        
        event = new CalendarEvent();
        event.setType(0);
        repeatType = event.getRepeatType();
        
		reminders = new ArrayList<ReminderType>();
		reminders.add(ReminderType.RT_EVENT_HAPPEN);
        
        nameEdit = (EditText) findViewById(R.id.edit_event_normal_name_edit_view);
        // Titles are capped at 120 characters by the filter.
        nameEdit.setFilters(new InputFilter[]{new MaxLengthFilter(120)});
        nameEdit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				nameEdit.setCursorVisible(true);
			}
		});
        nameEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			// Any edit re-enables confirm. The null check covers edits before confirmView has been
			// looked up.
			@Override
			public void afterTextChanged(Editable s) {
				if (confirmView != null) {
					confirmView.setEnabled(true);
				}
				
			}
		});
        solarLunarView = (TextView) findViewById(R.id.edit_event_normal_solar_lunar_view);
        dateView = (TextView) findViewById(R.id.edit_event_normal_date_view);
        repeatView = (TextView) findViewById(R.id.edit_event_normal_repeat_text_view);
        
        confirmView = findViewById(R.id.edit_event_normal_confirm_view);
        confirmView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Analytics are recorded before saveEvent runs, so taps rejected by the
				// double-click guard or the empty-title check are still counted.
				Analytics.trackEvent(getContext(), AnalyticsEvent.ANALYZE_EVENTS_NEW_NORMAL_SAVE);
				if (repeatType == RepeatType.REPEAT_TYPE_NO_REPEAT) {
					Analytics.trackEvent(getContext(), AnalyticsEvent.ANALYZE_EVENTS_NEW_NORMAL_NOREPEAT);
				}else {
					Analytics.trackEvent(getContext(), AnalyticsEvent.ANALYZE_EVENTS_NEW_NORMAL_REPEAT);
				}
				// onEventSaved fires only when saveEvent reports true.
				if (saveEvent() && editListener != null) {
					editListener.onEventSaved();
				}
			}
		});
        
        findViewById(R.id.edit_event_normal_pick_date_layout).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AppUtils.hideSoftKeyboard(getContext(), nameEdit);
				showDatePicker();
			}
		});
        
        findViewById(R.id.edit_event_normal_repeat_layout).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AppUtils.hideSoftKeyboard(getContext(), nameEdit);
				showRepeatPicker();
			}
		});
        
        refreshDisplay();
        refreshRepeat();
	}
	
	private void refreshDisplay() {
		solarLunarView.setText(event.isLunar() ? R.string.calendar_lunar : R.string.calendar_solar);
		dateView.setText(formatEventTime(event));
		confirmView.setEnabled(true);
	}
	
	/**
	 * Normalises repeatType before showing it. For example, a monthly repeat followed by a switch
	 * to a lunar date falls back to no repeat, because lunar dates only pair with no-repeat or
	 * yearly.
	 */
	private void refreshRepeat() {
		if (repeatType == null) {
			repeatType = RepeatType.REPEAT_TYPE_NO_REPEAT;
		}
		if (!isSimpleRepeat() && event.isLunar()) {
			repeatType = RepeatType.REPEAT_TYPE_NO_REPEAT;
		}
		repeatView.setText(repeatType.getLabel());
		confirmView.setEnabled(true);
	}
	
	/**
	 * True when any of the 1-, 3- or 7-day advance reminders is selected.
	 */
	private boolean hasBeforeReminder() {
        return reminders != null && (reminders.contains(ReminderType.RT_BEFORE_3_DAYS)
                || reminders.contains(ReminderType.RT_BEFORE_7_DAYS)
                || reminders.contains(ReminderType.RT_BEFORE_1_DAY));
    }
	
	private boolean hasWeekReminder() {
        return reminders != null && reminders.contains(ReminderType.RT_BEFORE_7_DAYS);
    }
	
	/**
	 * Returns false without saving when the guard flags a rapid second tap or the title is empty.
	 * An empty title also raises onError if a listener is set. Otherwise the title, repeatType and
	 * the reminder bitmask are written and the method returns true.
	 */
	private boolean saveEvent() {
		if (DoubleClickGuard.isDoubleClick()) {
			return false;
		}
		boolean saved = false;
		if (TextUtils.isEmpty(nameEdit.getText().toString())) {
			if (editListener != null) {
				editListener.onError("请输入记事内容");
			}
		} else {
			event.setTitle(nameEdit.getText().toString());
			event.setRepeatType(repeatType);
			int reminderCode = ReminderHelper.toBitmask(reminders);
            EventRepository.saveEvent(getContext(), event, reminderCode);
            saved = true;
		}
		
		return saved;
	}
	
	public void showDatePicker() {
		if (event != null) {
			final DateTimePickerDialog datePicker = new DateTimePickerDialog(getContext());
			datePicker.setCallback(new PickerCallback() {					
				@Override
				public void onConfirm(DateTimePickerDialog dialog, PickedResult result) {
					Calendar calendar = Calendar.getInstance();
					calendar.set(result.year, result.month, result.day, 
							result.hour, result.minute);
					// Seconds and milliseconds are zeroed so the stored start time is exact to the
					// minute, whatever the current clock reads.
					calendar.set(Calendar.SECOND, 0);
					calendar.set(Calendar.MILLISECOND, 0);
					event.setStartTime(calendar.getTimeInMillis());
					// The lunar flag comes from the picker, so the date label, repeat rules and
					// repeat options all follow the user's choice of calendar.
					event.setLunar(result.lunar);
					refreshDisplay();
				}
				
				@Override
				public void onCancel(DateTimePickerDialog dialog) {
					
				}

				@Override
				public void onDismiss(DateTimePickerDialog dialog) {
					
				}
			});
			// The picker opens on the event's current start time and calendar type.
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(event.getStartTime());
			datePicker.setCalendar(calendar);
			// 1 for a lunar date, 0 for a solar date
			datePicker.setCalendarType(event.isLunar() 
					? 1 : 0);
			
			// Repeats other than yearly or none turn off lunar selection in the picker, matching
			// the rule refreshRepeat enforces.
			if(!isSimpleRepeat()){
				datePicker.setAllowLunar(false);
			}
			
			
			datePicker.show();
		}
	}
	
	/**
	 * Simple repeats are yearly or none, the only ones allowed with a lunar date.
	 */
	public boolean isSimpleRepeat() {
		return repeatType == RepeatType.REPEAT_TYPE_EVERY_YEAR
				|| repeatType == RepeatType.REPEAT_TYPE_NO_REPEAT;
	}
	
	/**
	 * Picks which labels to offer, checked in order: a lunar event gets the yearly set, a 7-day
	 * reminder gets the monthly set, any other advance reminder gets the weekly set, and otherwise
	 * every label is offered. The chosen label is parsed back into repeatType.
	 */
	public void showRepeatPicker() {
		if (event != null) {
			
			String[] labels = RepeatUtils.getAllLabels();
			if (event.isLunar()) {
				labels = RepeatUtils.getYearLabels();
			} else if(hasWeekReminder()){
				labels = RepeatUtils.getMonthLabels();
			} else if (hasBeforeReminder()) {
				labels = RepeatUtils.getWeekLabels();
			}
			GridPickerDialog dialog = new GridPickerDialog(getContext());
			dialog.setItems(labels);
			dialog.setListener(new GridPickerListener() {
				
				@Override
				public void onItemSelected(int position, String label) {
					// The selection takes effect at once. refreshRepeat may still downgrade it to
					// no repeat for a lunar event.
					repeatType = RepeatUtils.parseRepeatType(label);
					refreshRepeat();
				}
				
				@Override
				public void onConfirm() {
					
				}
				
				@Override
				public void onCancel() {
					
				}
			});
			// Pre-selects the current repeat's label. If that label is not in the offered set,
			// index 0 is selected.
			int selectedIndex = 0;
			if (repeatType != null) {
				for (int i = 0; i < labels.length; i++) {
					if (repeatType.getLabel().equals(labels[i])) {
						selectedIndex = i;
						break;
					}
				}
			}
			dialog.setSelectedIndex(selectedIndex);
			dialog.show();
		}
	}
	
	public EditEventView(Context context) {
		super(context);
		init(context);
	}
	
	/**
	 * Optional. Without a listener, errors and saves are not reported.
	 */
	public void setEditEventViewInterface(EditEventListener listener) {
		this.editListener = listener;
	}
	
	/**
	 * Changes only the start time; the lunar flag and repeat type are left as they are.
	 */
	public void setEventTime(long time) {
		if (event != null) {
			event.setStartTime(time);
			refreshDisplay();
		}
		
	}
}
