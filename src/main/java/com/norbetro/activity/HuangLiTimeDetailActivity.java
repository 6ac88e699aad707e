/*
 * Lists the twelve two-hour periods of one day with their almanac data and highlights the current
 * period when the day is today. initData reads the date, turns it into a day number with
 * LunarCalendar.toJulianDay, and builds one BannerItem per period. Each item holds luck, ganzhi,
 * clash and sha, favourable and unfavourable activities from HuangliStore, and four god
 * directions. initViews binds these items to a list. Sharing captures the title area together with
 * a seven-row window of the list around the current period.
 */
package com.norbetro.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norbetro.R;
import com.norbetro.adapter.HuangliTimeAdapter;
import com.norbetro.analytics.Analytics;
import com.norbetro.analytics.AnalyticsEvent;
import com.norbetro.app.BaseActivity2;
import com.norbetro.huangli.AlmanacText;
import com.norbetro.huangli.HuangliStore;
import com.norbetro.lunar.LunarCalendar;
import com.norbetro.model.BannerItem;
import com.norbetro.share.ShareHelper;
import com.norbetro.util.BitmapUtil;
import com.norbetro.util.CalendarUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 黄历时辰详情
 *
 */
public class HuangLiTimeDetailActivity extends BaseActivity2 implements View.OnClickListener {
    /**
     * Index i is the period that starts at hour 2i−1, beginning with 23:00; buildTimeItems passes
     * i*2 as the hour for the same index.
     */
    private static String[] timeSlotNames = new String[]{"23:00~00:59", "01:00~02:59", "03:00~04:59", "05:00~06:59", "07:00~08:59", "09:00~10:59", "11:00~12:59", "13:00~14:59", "15:00~16:59", "17:00~18:59", "19:00~20:59", "21:00~22:59"};
    private Calendar selectedDate;
    private TextView titleText;
    private View shareButton;
    private ListView timeListView;
    private List<BannerItem> timeItems;
    private HuangliTimeAdapter timeAdapter;
    private int currentSlot = -1;
    private SimpleDateFormat titleFormat;

    /**
     * BannerItem fields are reused for this data: sort holds the cycle index, link holds the
     * favourable activities, image holds the unfavourable ones, button holds clash plus sha, and
     * content holds the directions. The luck string is read one character per period, and "吉"
     * marks the period as enabled.
     */
    private List<BannerItem> buildTimeItems(int referenceDay) {
        BannerItem bannerItem;
        ArrayList<BannerItem> arrayList = new ArrayList<BannerItem>();
        String daily = AlmanacText.getHourLuckString(referenceDay);
        for (int i = 0; i < 12; i++) {
            bannerItem = new BannerItem();
            int hourOffset = LunarCalendar.getSixtyCycleIndex(referenceDay, i * 2);
            bannerItem.setSort(hourOffset);
            bannerItem.setTitle(timeSlotNames[i]);
            bannerItem.setEnabled(String.valueOf(daily.charAt(i)).equals("吉"));
            bannerItem.setSubtitle(LunarCalendar.getGanzhi(hourOffset) + "时");
            bannerItem.setButton(AlmanacText.getChongText(hourOffset, false) + AlmanacText.getShaText(hourOffset));
            // The day's cycle position is referenceDay % 60. Link and image stay unset unless
            // exactly two strings come back, and an empty text is shown as "无".
            String[] yiji = HuangliStore.getHourYiJi(this, i, referenceDay % 60);
            if (yiji != null && yiji.length == 2) {
                String yiText = yiji[0];
                String jiText = yiji[1];
                if (TextUtils.isEmpty(yiText)) {
                    yiText = "无";
                }
                bannerItem.setLink(yiText);
                if (TextUtils.isEmpty(jiText)) {
                    jiText = "无";
                }
                bannerItem.setImage(jiText);
            }
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("财神").append("-").append(AlmanacText.getWealthGodDirection(hourOffset));
            stringBuilder.append("  ");
            stringBuilder.append("福神").append("-").append(AlmanacText.getFortuneGodDirection(hourOffset));
            stringBuilder.append("  ");
            stringBuilder.append("生门").append("-").append(AlmanacText.getLifeGateDirection(hourOffset));
            stringBuilder.append("  ");
            stringBuilder.append("喜神").append("-").append(AlmanacText.getJoyGodDirection(hourOffset));
            bannerItem.setContent(stringBuilder.toString());
            arrayList.add(bannerItem);
        }
        return arrayList;
    }

    /**
     * Reads the date extras and builds the list. It must run before initViews, which uses
     * titleFormat, timeItems and currentSlot.
     */
    private void initData() {
        this.selectedDate = Calendar.getInstance();
        Intent intent = getIntent();
        if (intent != null) {
            int year = intent.getIntExtra("year", -1);
            int month = intent.getIntExtra("month", -1);
            int day = intent.getIntExtra("day", -1);
            if (year != -1 && month != -1 && day != -1) {
                this.selectedDate.set(year, month, day);
            }
        }
        // selectedDate keeps the current time of day, because Calendar.set changes only year,
        // month and day; the slot formula below relies on that.
        this.timeItems = buildTimeItems(LunarCalendar.toJulianDay(this.selectedDate.get(Calendar.YEAR), this.selectedDate.get(Calendar.MONTH), this.selectedDate.get(Calendar.DAY_OF_MONTH)));
        if (CalendarUtil.isSameDay(this.selectedDate, Calendar.getInstance())) {
            // The hour is mapped to a period index. For example, 23 gives (24/2)%12 = 0
            // (23:00~00:59), 0 gives 0, and 14 gives 15/2 = 7 (13:00~14:59). On any other day
            // currentSlot stays −1.
            this.currentSlot = ((this.selectedDate.get(Calendar.HOUR_OF_DAY) + 1) / 2) % 12;
        }
        this.titleFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());
    }

    public static void start(Context context, Calendar instance) {
        startWithBackToMain(context, instance, false);
    }

    /**
     * Starts nothing for a null date. The keys match those that initData reads.
     */
    public static void startWithBackToMain(Context context, Calendar date, boolean backToMain) {
        if (date != null) {
            HashMap<String, Object> data = new HashMap<>();
            data.put("backToMain", backToMain);
            data.put("year", date.get(Calendar.YEAR));
            data.put("month", date.get(Calendar.MONTH));
            data.put("day", date.get(Calendar.DAY_OF_MONTH));
            CalendarUtil.startActivityWithExtras(context, HuangLiTimeDetailActivity.class, data);
        }
    }

    /**
     * Binds the title bar and the list. With currentSlot -1, nothing is highlighted.
     */
    private void initViews() {
        View view = findViewById(R.id.title_back);
        view.setOnClickListener(this);
        this.shareButton = findViewById(R.id.share_btn);
        this.shareButton.setOnClickListener(this);
        this.titleText = (TextView) findViewById(R.id.tv_share_title);
        this.titleText.setText(this.titleFormat.format(this.selectedDate.getTime()) + getString(R.string.huangli_time_yiji));
        this.timeListView = (ListView) findViewById(R.id.huangli_time_listview);
        this.timeAdapter = new HuangliTimeAdapter(this, this.timeItems);
        this.timeAdapter.setSelectedPosition(this.currentSlot);
        this.timeListView.setAdapter(this.timeAdapter);
        this.timeListView.setSelection(this.currentSlot);
    }

    /**
     * Captures and shares the hour list.
     */
    private void shareTimeList() {
        try {
            Analytics.trackEvent(this, AnalyticsEvent.ANALYZE_EVENT_SHARE_HUANGLITIME);
            View titleAreaView = findViewById(R.id.view_share_title);
            Bitmap screenViewBitmap = BitmapUtil.captureView(titleAreaView);
            // With no current period, the first period's text is shared.
            BannerItem selectedItem = this.timeItems.get(this.currentSlot == -1 ? 0 : this.currentSlot);
            String shareTextValue = (selectedItem != null) ? ShareHelper.buildDayDetailText(this.selectedDate, selectedItem) : null;
            // 截取以当前时辰为中心的 7 个时辰
            int startIndex = 0;
            int endExclusive = 6;
            if (this.currentSlot != -1) {
                // Examples: currentSlot 5 gives rows 2..8. Slot 1 gives −2, which is clamped to
                // 0..6. Slot 10 gives an end of 13, which is clamped to 11, so the window is
                // 5..11.
                int windowStart = this.currentSlot - 3;
                int windowEnd = this.currentSlot + 3;
                if (windowStart < 0) {
                    windowStart = 0;
                    windowEnd = 6;
                } else if (windowEnd > timeSlotNames.length - 1) {
                    windowEnd = timeSlotNames.length - 1;
                    windowStart = windowEnd - 6;
                }
                startIndex = windowStart;
                endExclusive = windowEnd;
            }
            Bitmap listViewBitmap = BitmapUtil.captureListView(this.timeListView, startIndex, endExclusive, screenViewBitmap, null);
            // The share screen opens only when the list was captured. The static launcher fields
            // are all set before launch, with null text replaced by an empty string.
            if (listViewBitmap != null) {
                ShareActivity.ShareLauncher.setContent(shareTextValue != null ? shareTextValue : "");
                ShareActivity.ShareLauncher.setBitmap(listViewBitmap);
                ShareActivity.ShareLauncher.setExtra(null);
                ShareActivity.ShareLauncher.launch(this);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_btn:
                shareTimeList();
                break;

            case R.id.title_back:
                if (backToMain) {
                    CalendarMainActivity.start2(this);
                }
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initData must run before initViews, which reads titleFormat, timeItems and currentSlot.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_huangli_time);
        applyTransparentStatusBar();
        setClipPaddingView(findViewById(R.id.activity_title_bar));
        initData();
        initViews();
    }
}
