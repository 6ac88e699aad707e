/*
 * Shows the festivals and lunar term for one date, plus how many days away that date is. setDate
 * looks up festival entries from FestivalDao2 and the term name from LunarCalendar2, and hides the
 * whole view when both are empty. Otherwise it fills the names label from buildFestivalText and
 * fills the days label from the day difference. buildFestivalText also sets clickEvent, which
 * trackClick later reports, so trackClick reflects what earlier setDate calls chose.
 */
package com.norbetro.view;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbetro.R;
import com.norbetro.analytics.Analytics;
import com.norbetro.analytics.AnalyticsEvent;
import com.norbetro.festival.DreamEntry;
import com.norbetro.festival.FestivalDao2;
import com.norbetro.lunar.LunarCalendar2;
import com.norbetro.util.CalendarUtil;

import java.util.Calendar;
import java.util.List;

/**
 * 用于展示当日节日/黄历的view组件
 */
public class FestivalsView extends RelativeLayout {

    private TextView namesView; // 节日/黄历
    private TextView leftDaysView; // 剩余天数

    /**
     * Written only by buildFestivalText and never reset; while null, trackClick sends nothing.
     */
    private AnalyticsEvent clickEvent;

    public FestivalsView(Context context) {
        super(context);
        init(context);
    }

    public FestivalsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FestivalsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private String buildFestivalText(List<DreamEntry> fList, String lunarDesc) {
        StringBuilder buff = new StringBuilder();
        boolean addLunar = !TextUtils.isEmpty(lunarDesc);
        boolean addBlank = false;

        if (fList != null && fList.size() > 0) {
            for (DreamEntry f : fList) {
                // 如果不是第一个，加入全角空格
                if (addBlank) {
                    buff.append("　");
                } else {
                    addBlank = true;
                }
                // Clearing addLunar here stops the term being inserted a second time and skips the
                // trailing append below.
                if (addLunar && f.getLevel() < 40) {
                    // 把黄历放到第一个权重小于40的节日前面
                    buff.append(lunarDesc).append("　");
                    addLunar = false;
                }
                // Names of one to five characters are shown as is; empty or longer names fall back
                // to the display name.
                if (!TextUtils.isEmpty(f.getName()) && f.getName().length() <= 5) {// 名称不超过5个字时用名称，否则用显示名
                    buff.append(f.getName());
                } else {
                    buff.append(f.getDisplayName());
                }
            }
        }

        // Reached when no entry was below level 40 or the list was empty; the separator is added
        // only if something was already written.
        if (addLunar) {
            if (addBlank) {
                buff.append("　");
            }
            buff.append(lunarDesc);
        }

        // Term present with no festivals picks the solar detail event; no term with exactly one
        // entry picks by rank (2 Buddhist, 0 or 1 festival); every other case leaves clickEvent as
        // it was.
        if (!TextUtils.isEmpty(lunarDesc)) {
            if (fList == null || fList.size() <= 0) {
                clickEvent = AnalyticsEvent.ANALYZE_EVENT_MAIN_SOLAR_DETAIL_CLICK;
            }
        } else {
            if (fList != null && fList.size() == 1) {
                int type = fList.get(0).getRank();
                if (type == 2) {
                    clickEvent = AnalyticsEvent.ANALYZE_EVENT_MAIN_BUDD_DETAIL_CLICK;
                } else if (type == 1 || type == 0) {
                    clickEvent = AnalyticsEvent.ANALYZE_EVENT_MAIN_FES_DETAIL_CLICK;
                }
            }
        }

        return buff.toString();
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_festivals, this);
        namesView = (TextView) findViewById(R.id.festivals_in_day_names_view);
        leftDaysView = (TextView) findViewById(R.id.festivals_in_day_left_days_view);
    }

    public void trackClick(Context context) {
        if (clickEvent != null) {
            Analytics.trackEvent(context, clickEvent);
        }
    }


    /**
     * A null calendar hides the view without touching its labels.
     */
    public void setDate(Calendar calendar) {
        if (calendar == null) {
            setVisibility(View.GONE);
            return;
        }

        // 节假日查询
        List<DreamEntry> fList = FestivalDao2.listFestivals(getContext(), calendar);
        // 黄历查询
        String lunarDesc = LunarCalendar2.getTermNameOf(calendar);

        // Shown when either source has content, so a term alone is enough.
        if ((fList != null && fList.size() > 0) || !TextUtils.isEmpty(lunarDesc)) {
            setVisibility(View.VISIBLE);
            namesView.setText(buildFestivalText(fList, lunarDesc));
            long now = Calendar.getInstance().getTimeInMillis();
            long target = calendar.getTimeInMillis();
            // Past dates get an empty label, 0 gives today, 1 tomorrow, 2 to 364 give "N天后" (e.g.
            // 10 gives "10天后"), and 365 or more also stays empty.
            long daysBetween = CalendarUtil.getDaysBetween(now, target);
            String leftDayDesc = "";
            if (daysBetween < 0) {
                leftDayDesc = "";
            } else if (daysBetween == 0) {
                leftDayDesc = "今天";
            } else if (daysBetween == 1) {
                leftDayDesc = "明天";
            } else if (daysBetween < 365) {
                leftDayDesc = Math.abs(daysBetween) + "天后";
            } 
            // If rendering fails the error is only logged and the label keeps its previous text.
            try{
            	leftDaysView.setText(Html.fromHtml(leftDayDesc));
            }catch(Exception ex){
            	ex.printStackTrace();
            }
        } else {
            setVisibility(View.GONE);
        }
    }
}
