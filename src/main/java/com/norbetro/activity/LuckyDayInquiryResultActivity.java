/*
 * Lists the months that carry a chosen almanac key, as appropriate or as taboo, and keeps a month
 * label and a highlighted match count in step with the list. initData reads the key and the flag
 * from the intent and calls loadItems starting from today. loadItems runs
 * AlmanacSearch.searchMonths in a background task and hands the result to showItems, which fills
 * the items list, scrolls to a month and updates both labels. Confirming a year and month in the
 * date dialog records the calendar type and reloads a window that starts 11 months before the
 * pick. While the list scrolls, the first visible item drives the label, the count and
 * selectedDate, and the dialog opens at selectedDate the next time.
 */
package com.norbetro.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.norbetro.R;
import com.norbetro.adapter.LuckyDayInquiryResultAdapter;
import com.norbetro.analytics.Analytics;
import com.norbetro.analytics.AnalyticsEvent;
import com.norbetro.app.BaseActivity2;
import com.norbetro.data.AlmanacSearch;
import com.norbetro.lunar.LunarCalendar;
import com.norbetro.lunar.LunarCalendar2;
import com.norbetro.model.SelectionState;
import com.norbetro.util.CalendarUtil;
import com.norbetro.util.DisplayUtils;
import com.norbetro.view.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class LuckyDayInquiryResultActivity extends BaseActivity2 {
    private TextView keyTitle;
    private View emptyView;
    private TextView emptyText;
    private TextView dateText;
    private TextView matchText;
    private ListView listView;
    /**
     * Stays true unless both intent extras are present.
     */
    private boolean isAppropriate = true;
    private String inquiryKey;
    private List<SelectionState> items;
    private LuckyDayInquiryResultAdapter adapter;
    private TextAppearanceSpan highlightSpan;
    /**
     * The localized appropriate or taboo word, chosen once in initData and used in the title, the
     * match count and the toasts.
     */
    private String statusText;
    /**
     * The date the screen is positioned at. The dialog, showDate and scrolling all overwrite it,
     * and showItems measures matches against it.
     */
    private Calendar selectedDate;
    private DatePickerDialog.CalendarType calendarType = DatePickerDialog.CalendarType.SOLAR;
    private SimpleDateFormat dateFormat;
    /**
     * Starts at -1 so the first onScroll call always passes the change check.
     */
    private int lastFirstVisible = -1;
    /**
     * Set on each dialog confirm; showItems uses it to pick the toast when no month matches.
     */
    private boolean pastSelected = false;

    private void initViews() {
        this.keyTitle = ((TextView) findViewById(R.id.title_inquiry_key));
        this.emptyView = findViewById(R.id.lucky_inquiry_empty);
        this.emptyText = ((TextView) findViewById(R.id.lucky_inquiry_empty_text));
        this.dateText = ((TextView) findViewById(R.id.lucky_inquiry_date));
        this.matchText = ((TextView) findViewById(R.id.lucky_inquiry_current_month_match));
        this.listView = ((ListView) findViewById(R.id.lucky_inquiry_listview));
    }

    /**
     * The span covers the count's digits on the assumption that exactly one character follows them
     * in the formatted text. For example, a 10-character text with count 12 gives the span [7, 9).
     */
    private void showMatchCount(int paramInt) {
        String str = getString(R.string.huangli_inquiry_current, new Object[]{this.statusText, this.inquiryKey, String.valueOf(paramInt)});
        SpannableStringBuilder localSpannableStringBuilder = new SpannableStringBuilder(str);
        localSpannableStringBuilder.setSpan(this.highlightSpan, -1 + (str.length() - String.valueOf(paramInt).length()), -1 + str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.matchText.setText(localSpannableStringBuilder);
    }

    public static void launch(Context paramContext, String paramString, boolean paramBoolean) {
        launch(paramContext, false, paramString, paramBoolean);
    }

    /**
     * Does nothing for a null or empty key. Otherwise the key, the appropriate/taboo flag and
     * backToMain go out as extras, which initData reads back.
     */
    public static void launch(Context paramContext, boolean paramBoolean1, String paramString, boolean paramBoolean2) {
        if (!TextUtils.isEmpty(paramString)) {
            HashMap<String, Object> localHashMap = new HashMap<>();
            localHashMap.put("backToMain", paramBoolean1);
            localHashMap.put("inquiry_key", paramString);
            localHashMap.put("inquiry_appropriate_flag", paramBoolean2);
            CalendarUtil.startActivityWithExtras(paramContext, LuckyDayInquiryResultActivity.class, localHashMap);
        }
    }

    /**
     * Null is ignored and leaves selectedDate unchanged. Solar dates show through dateFormat.
     * Lunar dates are converted from Calendar's 0-based month and shown as LunarCalendar's
     * formatted year.
     */
    private void showDate(Calendar paramCalendar) {
        if (paramCalendar != null) {
            this.selectedDate = paramCalendar;
            if (this.calendarType == DatePickerDialog.CalendarType.SOLAR) {
                this.dateText.setText(formatDate(this.selectedDate));
            } else {
                int[] arrayOfInt = LunarCalendar.solarToLunar(paramCalendar.get(Calendar.YEAR), paramCalendar.get(Calendar.MONTH), paramCalendar.get(Calendar.DAY_OF_MONTH));
                this.dateText.setText(LunarCalendar.formatLunarYear(arrayOfInt));
            }
        }
    }

    /**
     * Skips silently when the start date, the key or the calendar type is missing. paramInt goes
     * to searchMonths unchanged (both callers pass 24), and paramBoolean only tells showItems how
     * to choose the item to scroll to.
     */
    private void loadItems(final Calendar paramCalendar, final int paramInt, final boolean paramBoolean) {
        if ((paramCalendar != null) && (!TextUtils.isEmpty(this.inquiryKey)) && (this.calendarType != null)) {
            postToBackground(new Runnable() {
                @Override
                public void run() {
                    // The search works on its own copy of the start date. A 搬家 in the key is
                    // searched as 入宅. isAppropriate and calendarType are read when the task runs,
                    // not when it is posted.
                    final List localList = AlmanacSearch.searchMonths(LuckyDayInquiryResultActivity.this,
                            (Calendar) paramCalendar.clone(), paramInt,
                            LuckyDayInquiryResultActivity.this.inquiryKey.replace("搬家", "入宅"),
                            LuckyDayInquiryResultActivity.this.isAppropriate,
                            LuckyDayInquiryResultActivity.this.calendarType);
                    // Hands the result back through postRunnable instead of calling showItems from
                    // inside the background task.
                    LuckyDayInquiryResultActivity.this.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            LuckyDayInquiryResultActivity.this.showItems(paramBoolean, localList);
                        }
                    });
                }
            });
        }
    }

    /**
     * A null or empty result shows the empty view with a count of 0 and clears the adapter.
     * Otherwise items is replaced, a scroll target k is chosen, and the list position, date label
     * and count all follow that item.
     */
    private void showItems(boolean paramBoolean, List<SelectionState> paramList) {
        if ((paramList != null) && (paramList.size() != 0)) {
            this.emptyView.setVisibility(View.GONE);
            this.items.clear();
            this.items.addAll(paramList);
            this.adapter.setItems(this.items);
            SelectionState localSelectionState;
            int k;
            // Initial load: the target is the first item whose getIndex() is 0 or more. If there
            // is none, k stays -1, and nothing is scrolled or relabeled.
            if (paramBoolean) {
                localSelectionState = null;
                int j = 0;
                k = -1;
                while (j < this.items.size()) {
                    localSelectionState = this.items.get(j);
                    if (localSelectionState.getIndex() >= 0) {
                        k = j;
                        break;
                    }
                    j++;
                }
            } else {
                // After a date pick, the target is the item in the selected year and month
                // (solar), or the item whose lunar fields 0, 1 and 3 equal those of the selected
                // date (lunar).
                int i = this.selectedDate.get(Calendar.YEAR);
                int m = this.selectedDate.get(Calendar.MONTH);
                int n = 0;
                k = -1;
                int i1 = -1;
                int i2 = 0;
                Calendar localCalendar;
                if (this.calendarType == DatePickerDialog.CalendarType.LUNAR) {
                    int[] arrayOfInt2 = LunarCalendar2.solarToLunar(this.selectedDate);
                    i = arrayOfInt2[0];
                    m = arrayOfInt2[1];
                    n = arrayOfInt2[3];
                }
                // One pass looks for a match at i2. Along the way, i1 keeps the last item dated
                // before selectedDate and k the first item dated after it. Example: selected March
                // 2025 with items January, February and May 2025 gives no match, i1 = 1 and k = 2.
                while (true) {
                    if (i2 >= this.items.size()) {
                        i2 = -1;
                        break;
                    }
                    localCalendar = this.items.get(i2).getDate();
                    if (localCalendar.before(this.selectedDate)) {
                        i1 = i2;
                    }
                    if (this.calendarType == DatePickerDialog.CalendarType.LUNAR) {
                        int[] arrayOfInt1 = LunarCalendar2.solarToLunar(localCalendar);
                        if ((i == arrayOfInt1[0]) && (m == arrayOfInt1[1]) && (n == arrayOfInt1[3]))
                            break;
                    } else if ((localCalendar.get(Calendar.YEAR) == i) && (localCalendar.get(Calendar.MONTH) == m)) {
                        break;
                    }
                    if ((localCalendar.after(this.selectedDate)) && (k == -1)) {
                        k = i2;
                    }
                    i2++;
                }
                // No match: a toast says whether the pick was in the past or simply had no month.
                // The first later item is then used, or failing that the last earlier one, so the
                // example above ends on May.
                if (i2 == -1) {
                    if (this.pastSelected) {
                        showToast(getString(R.string.huangli_inquiry_past));
                    } else {
                        showToast(getString(R.string.huangli_inquiry_current_empty, new Object[]{this.statusText, this.inquiryKey}));
                    }
                    if (k != -1) {
                        i2 = k;
                    } else {
                        i2 = i1;
                    }
                }
                localSelectionState = this.items.get(i2);
                k = i2;
            }
            if ((k != -1) && (localSelectionState != null)) {
                ListView localListView = this.listView;
                int offset;
                // Checked items are scrolled so their top sits 30dp above the top of the list;
                // other items sit flush with it.
                if (localSelectionState.isChecked()) {
                    offset = -DisplayUtils.dpToPx(this, 30.0F);
                } else {
                    offset = 0;
                }
                localListView.setSelectionFromTop(k, offset);
                showDate(localSelectionState.getDate());
                showMatchCount(localSelectionState.getCount());
            }
        } else {
            showMatchCount(0);
            this.adapter.clear();
            this.emptyText.setText(getString(R.string.huangli_inquiry_empty, new Object[]{this.statusText, this.inquiryKey}));
            this.emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns an empty string for null, so the date label ends up empty instead of failing.
     */
    private String formatDate(Calendar paramCalendar) {
        if (paramCalendar == null)
            return "";
        return this.dateFormat.format(paramCalendar.getTime());
    }

    private void initListeners() {
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {
                if (LuckyDayInquiryResultActivity.this.backToMain)
                    CalendarMainActivity.start2(LuckyDayInquiryResultActivity.this);
                LuckyDayInquiryResultActivity.this.finish();
            }
        });
        this.dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {
                Analytics.trackEvent(LuckyDayInquiryResultActivity.this, AnalyticsEvent.ANALYZE_EVENT_LUCKY_DAY_INQUIRY_SELECT_DATE);
                LuckyDayInquiryResultActivity.this.showDatePicker();
            }
        });
        // The row is looked up through the adapter by position, and the detail screen receives a
        // clone of its date, not the item's own Calendar.
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> paramAnonymousAdapterView, View paramAnonymousView, int paramAnonymousInt, long paramAnonymousLong) {
                Analytics.trackEvent(LuckyDayInquiryResultActivity.this, AnalyticsEvent.ANALYZE_EVENT_LUCKY_DAY_INQUIRY_RESULT_ITEM_CLICK);
                if (LuckyDayInquiryResultActivity.this.adapter != null) {
                    SelectionState localSelectionState = LuckyDayInquiryResultActivity.this.adapter.getResult(paramAnonymousInt);
                    if (localSelectionState != null) {
                        Calendar localCalendar = localSelectionState.getDate();
                        if (localCalendar != null)
                            HuangLiDetailActivity.startForDate(LuckyDayInquiryResultActivity.this, (Calendar) localCalendar.clone(), true);
                    }
                }
            }
        });
        this.listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView paramAnonymousAbsListView, final int paramAnonymousInt1, int paramAnonymousInt2, int paramAnonymousInt3) {
                // update only when the first visible item changed or the end of the list is reached
                if ((paramAnonymousInt1 == LuckyDayInquiryResultActivity.this.lastFirstVisible) && (paramAnonymousInt1 + paramAnonymousInt2 != paramAnonymousInt3))
                    return;
                // Recorded before the checks below, so scrolling over an empty list still updates
                // it.
                LuckyDayInquiryResultActivity.this.lastFirstVisible = paramAnonymousInt1;
                if ((paramAnonymousInt1 < 0) || (LuckyDayInquiryResultActivity.this.items == null) || (LuckyDayInquiryResultActivity.this.items.size() == 0))
                    return;
                // The first visible position indexes items directly, so this relies on list rows
                // matching items one to one.
                final SelectionState localSelectionState = LuckyDayInquiryResultActivity.this.items.get(paramAnonymousInt1);
                // The labels update in a posted runnable. selectedDate follows the scroll, so the
                // next dialog opens at this month.
                if (localSelectionState != null)
                    LuckyDayInquiryResultActivity.this.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            Calendar localCalendar = localSelectionState.getDate();
                            LuckyDayInquiryResultActivity.this.showMatchCount(localSelectionState.getCount());
                            LuckyDayInquiryResultActivity.this.showDate(localCalendar);
                            LuckyDayInquiryResultActivity.this.selectedDate = localCalendar;
                        }
                    });
            }

            @Override
            public void onScrollStateChanged(AbsListView paramAnonymousAbsListView, int paramAnonymousInt) {
            }
        });
    }

    /**
     * Must run after initViews, since it writes keyTitle and dateText and sets the list adapter.
     * Both extras must be present for either to be read; otherwise inquiryKey stays null and
     * loadItems returns without searching.
     */
    private void initData() {
        Intent localIntent = getIntent();
        if ((localIntent != null) && (localIntent.hasExtra("inquiry_key")) && (localIntent.hasExtra("inquiry_appropriate_flag"))) {
            this.inquiryKey = localIntent.getStringExtra("inquiry_key");
            this.isAppropriate = localIntent.getBooleanExtra("inquiry_appropriate_flag", true);
        }
        this.dateFormat = new SimpleDateFormat("yyyy年M月");
        this.statusText = (this.isAppropriate ? getString(R.string.huangli_appropriate) : getString(R.string.huangli_taboo));
        // Style 1 is bold in Typeface's constants, and colorMain is passed as both the text color
        // and the link color.
        this.highlightSpan = new TextAppearanceSpan("sans", 1, DisplayUtils.dpToSp(getApplicationContext(), 16.0F), getResources().getColorStateList(R.color.colorMain), getResources().getColorStateList(R.color.colorMain));
        this.keyTitle.setText(this.statusText + this.inquiryKey);
        this.selectedDate = Calendar.getInstance();
        this.dateText.setText(formatDate(this.selectedDate));
        this.items = new ArrayList<>();
        this.adapter = new LuckyDayInquiryResultAdapter(this, this.calendarType, this.items);
        this.listView.setAdapter(this.adapter);
        // The first search starts from today with 24 and true, so showItems scrolls to the first
        // item with a non-negative index.
        loadItems(this.selectedDate, 24, true);
    }

    /**
     * Opens a year-month dialog at selectedDate in the current calendar type, limited to the
     * current year through 2099 and without year wrapping.
     */
    private void showDatePicker() {
        DatePickerDialog localDatePickerDialog = new DatePickerDialog(this, DatePickerDialog.PickerMode.YEAR_MONTH);
        localDatePickerDialog.setListener(new DatePickerDialog.DatePickerListener() {
            @Override
            public void onConfirm(DatePickerDialog paramAnonymousDatePickerDialog, DatePickerDialog.PickedDate paramAnonymousPickedDate) {
                if (paramAnonymousPickedDate.getType() == DatePickerDialog.CalendarType.LUNAR)
                    Analytics.trackEvent(LuckyDayInquiryResultActivity.this, AnalyticsEvent.ANALYZE_EVENT_LUCKY_DAY_INQUIRY_SELECT_DATE_LUNAR_CONFIRM);
                // Starting from now keeps today's time of day; the picked year, month and day then
                // overwrite the date fields.
                Calendar localCalendar = Calendar.getInstance();
                int i = localCalendar.get(Calendar.YEAR);
                int j = localCalendar.get(Calendar.MONTH);
                int k = paramAnonymousPickedDate.getYear();
                int m = paramAnonymousPickedDate.getMonth();
                int n = paramAnonymousPickedDate.getDay();
                DatePickerDialog.CalendarType localCalendarType = paramAnonymousPickedDate.getType();
                // pastSelected is true only for a pick before the current month. For example, with
                // today in June 2025 (MONTH 5), April 2025 (month 3) is past and June 2025 is not.
                if ((k > i) || ((k == i) && (paramAnonymousPickedDate.getMonth() >= j)))
                    LuckyDayInquiryResultActivity.this.pastSelected = false;
                else
                    LuckyDayInquiryResultActivity.this.pastSelected = true;
                localCalendar.set(Calendar.YEAR, k);
                localCalendar.set(Calendar.MONTH, m);
                localCalendar.set(Calendar.DAY_OF_MONTH, n);
                // calendarType must be set before showDate and the adapter update, which both read
                // it, and before loadItems, whose background task reads it.
                LuckyDayInquiryResultActivity.this.calendarType = localCalendarType;
                LuckyDayInquiryResultActivity.this.selectedDate = localCalendar;
                LuckyDayInquiryResultActivity.this.showDate(localCalendar);
                LuckyDayInquiryResultActivity.this.adapter.setDisplayMode(LuckyDayInquiryResultActivity.this.calendarType);
                // The reload window starts 11 months before the pick, so picking March 2026
                // searches from April 2025. The false flag makes showItems look for the picked
                // month.
                Calendar localCalendar2 = (Calendar) localCalendar.clone();
                localCalendar2.add(Calendar.MONTH, -11);
                LuckyDayInquiryResultActivity.this.loadItems(localCalendar2, 24, false);
            }

            @Override
            public void onCancel(DatePickerDialog paramAnonymousDatePickerDialog) {
            }

            @Override
            public void onDismissed(DatePickerDialog paramAnonymousDatePickerDialog) {
            }
        });
        localDatePickerDialog.setDate(this.selectedDate.get(Calendar.YEAR), this.selectedDate.get(Calendar.MONTH), this.selectedDate.get(Calendar.DAY_OF_MONTH));
        localDatePickerDialog.setYearRange(Calendar.getInstance().get(Calendar.YEAR), 2099);
        localDatePickerDialog.setYearWrap(false);
        localDatePickerDialog.setCalendarType(this.calendarType);
        localDatePickerDialog.show();
    }

    /**
     * Order matters: initViews binds the fields that initListeners and initData use, and initData
     * starts the first search.
     */
    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.activity_luckyday_inquiry_result);
        applyTransparentStatusBar();
        setClipPaddingView(findViewById(R.id.activity_title_bar));
        initViews();
        initListeners();
        initData();
    }
}
