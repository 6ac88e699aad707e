/*
 * Shows one day's almanac card: a lunar date line in a custom typeface, the weekday name, and the
 * lists of favourable and unfavourable activities. setDate reads year, month and day from a
 * Calendar, converts them to a lunar date, then delegates to setData. setData can also be called
 * directly, with a precomputed lunar array or null. It derives two cycle indices from the Julian
 * day number and passes them to HuangliStore to fetch the two text lists.
 */
package com.norbetro.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbetro.R;
import com.norbetro.huangli.HuangliStore;
import com.norbetro.lunar.LunarCalendar;
import com.norbetro.util.CalendarUtil;

import java.util.Calendar;

public class HuangLiView extends LinearLayout {
  private TextView lunarDateView;
  private TextView lunarWeekView;
  private TextView yiView;
  private TextView jiView;
  private Typeface typeface;

  public HuangLiView(Context context) {
    super(context);
    init(context);
  }

  public HuangLiView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public HuangLiView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  private void init(Context context) {
    LayoutInflater.from(context).inflate(R.layout.view_huangli, this);
    lunarDateView = (TextView) findViewById(R.id.huangli_lunar_date_view);
    lunarWeekView = (TextView) findViewById(R.id.huangli_lunar_week_view);
    yiView = (TextView) findViewById(R.id.huangli_yi);
    jiView = (TextView) findViewById(R.id.huangli_ji);
    // The font is loaded from assets; if it is absent or unreadable, the exception is printed and
    // the lunar date keeps the layout's default typeface.
    try {
      typeface = Typeface.createFromAsset(context.getAssets(), "fonts/songti.ttf");
      lunarDateView.setTypeface(typeface);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void setData(int year, int month, int day, String weekdayName, int[] lunar) {
    // A null lunar array is computed here, so callers that already have one can pass it to skip
    // the conversion.
    if (lunar == null) {
      lunar = LunarCalendar.solarToLunar(year, month, day);
    }
    String lunarDate = getContext().getString(R.string.huangli_format_lunar_date, LunarCalendar.formatLunarDate(lunar));
    lunarDateView.setText(lunarDate);
    lunarWeekView.setText(weekdayName);

    int lunarMonth = LunarCalendar.getLunarMonthIndex(year, month, day);
    int julianDay = LunarCalendar.toJulianDay(year, month, day);
    // Java's % binds tighter than -, so only (lunarMonth - 2) is reduced mod 12; for example,
    // julianDay 100 and lunarMonth 5 give 100 - 3 = 97, and jianchu below becomes 97 % 12 = 1.
    int jiazi = julianDay - (lunarMonth - 2) % 12;
    int jianchu = jiazi % 12;

    // Position in the 60-day cycle; julianDay 100 gives index 40.
    int index = julianDay % 60;
    String[] array = HuangliStore.getYiJi(getContext(), jianchu, index);
    // A null result or one with fewer than two entries shows "无" for both lists; within a list,
    // each "." separator becomes two spaces.
    if (array != null && array.length >= 2) {
      String yi = TextUtils.isEmpty(array[0]) ? "无" : array[0].replace(".", "  ");
      String ji = TextUtils.isEmpty(array[1]) ? "无" : array[1].replace(".", "  ");
      yiView.setText(yi);
      jiView.setText(ji);
    } else {
      yiView.setText("无");
      jiView.setText("无");
    }
  }

  public void setDate(Calendar calendar) {
    if (calendar != null) {
      int year = calendar.get(Calendar.YEAR);
      // Calendar.MONTH is zero-based and is passed through unchanged, so setData and the
      // LunarCalendar calls receive that numbering.
      int month = calendar.get(Calendar.MONTH);
      int day = calendar.get(Calendar.DAY_OF_MONTH);
      int[] lunar = LunarCalendar.solarToLunar(year, month, day);
      setData(year, month, day, CalendarUtil.getLongWeekName(calendar), lunar);
    }
  }
}
