package com.norbetro.activity;

import static com.norbetro.view.CalendarTestSupport.openAlmanac;
import static com.norbetro.view.CalendarTestSupport.shown;
import static com.norbetro.view.CalendarTestSupport.tap;
import static com.norbetro.view.CalendarTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.norbetro.R;
import com.norbetro.view.HuangLiDetailView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The almanac by two-hour slot, opened from the day's almanac. */
@RunWith(RobolectricTestRunner.class)
public class AlmanacHoursTest {

    @Test
    public void theLunarNewYearsHoursStartAtJiaZiAndAreLuckyAtYinChenSiShenYouHai() throws Exception {
        // 2024-02-10 is the lunar new year, a 甲辰 day.
        Activity almanac = openAlmanac("2024-2-10");
        Activity hours = tap(almanac, shown(almanac, HuangLiDetailView.class).findViewById(R.id.huangli_jixiong_layout));
        assertEquals("2024年02月10日时辰宜忌", text(hours, R.id.tv_share_title));

        ListView list = hours.findViewById(R.id.huangli_time_listview);
        StringBuilder lucky = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built with a null convertView, so no row reuses another slot's views.
            View row = list.getAdapter().getView(i, null, list);
            ImageView good = row.findViewById(R.id.huangli_time_item_good_view);
            // A slot counts as lucky only when its icon was made from huangli_icon_good.
            if (shadowOf(good.getDrawable()).getCreatedFromResId() == R.drawable.huangli_icon_good) {
                // charAt(1) is the hour's branch, e.g. "甲子时" gives '子'.
                lucky.append(text(row, R.id.huangli_time_item_time_view).charAt(1));
            }
        }
        // 辰 day: 青龙 at 辰, so the 黄道 hours are 寅 辰 巳 申 酉 亥
        assertEquals("寅辰巳申酉亥", lucky.toString());

        // a 甲 day's first hour is 甲子: it clashes the horse, 煞 south
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("甲子时 23:00~00:59 冲马煞南", text(first, R.id.huangli_time_item_time_view) + " "
                + text(first, R.id.huangli_time_item_section_view) + " " + text(first, R.id.huangli_time_item_chongsha_view));
        assertEquals("财神-东北  福神-东南  生门-东北  喜神-东北", text(first, R.id.huangli_time_item_god_direction_view));
        // raw huanglihours, slot 0 of a 甲辰 (40) day
        assertEquals("祭祀", text(first, R.id.huangli_time_item_yi_view));
    }
}
