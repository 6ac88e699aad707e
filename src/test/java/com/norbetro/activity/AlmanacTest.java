package com.norbetro.activity;

import static com.norbetro.view.CalendarTestSupport.openAlmanac;
import static com.norbetro.view.CalendarTestSupport.shown;
import static com.norbetro.view.CalendarTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static standin.Await.await;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.norbetro.R;
import com.norbetro.view.HuangLiDetailView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The almanac of a day, opened from the main screen, and the explanations of its sections. */
@RunWith(RobolectricTestRunner.class)
public class AlmanacTest {

    /**
     * The sections whose tap opens an explanation dialog.
     */
    private static final int[] SECTIONS = {R.id.huangli_huangdao, R.id.huangli_chongsha, R.id.huangli_wuxing,
            R.id.huangli_taishen, R.id.huangli_pengzu, R.id.huangli_xingxiu};

    @Test
    public void theLunarNewYearsAlmanacShowsItsPillarsGodsAndClashAndExplainsThem() throws Exception {
        HuangLiDetailView day = shown(openAlmanac("2024-2-10"), HuangLiDetailView.class);
        assertEquals("农历正月初一", text(day, R.id.huangli_lunar_text));
        assertEquals("甲辰龙年 丙寅月 甲辰日 星期六", text(day, R.id.huangli_extra_text));
        assertEquals("祭祀  祈福  开市  纳财  立券  造仓", text(day, R.id.huangli_yi));
        // 甲 day: wealth and joy god north-east, fortune god south-east
        assertEquals("东北 东南 东北", text(day, R.id.huangli_caishen) + " " + text(day, R.id.huangli_fushen)
                + " " + text(day, R.id.huangli_xishen));
        // 辰 day of the 寅 month: 金匮, 满; clashes 戌 (dog), 煞 south; 甲辰 is 覆灯火
        assertEquals("金匮黄道吉日 满日", text(day, R.id.huangli_huangdao_content));
        assertEquals("辰日冲戌\n煞南 冲狗", text(day, R.id.huangli_chongsha_content));
        assertEquals("覆灯火", text(day, R.id.huangli_wuxing_content));
        assertEquals("甲不开仓财物耗散\n辰不哭泣必主重丧", text(day, R.id.huangli_pengzu_content));

        assertEquals("金匮：黄道吉神，利于嫁娶、求财、纳福。\n满日：圆满之日，宜祈福、开市、纳财，忌栽种、赴任。",
                explain(day, R.id.huangli_huangdao));
        assertTrue(explain(day, R.id.huangli_wuxing).startsWith("覆灯火：纳音五行属火"));
        assertTrue(explain(day, R.id.huangli_pengzu).startsWith("甲日不宜开仓"));
    }

    @Test
    public void everySectionOfSixtyDaysHasItsExplanation() throws Exception {
        Activity almanac = openAlmanac("2024-2-10");
        // Sixty days run through every stem and branch day once, so every explanation that depends
        // on the day is reached.
        for (int i = 0; i < 60; i++) {
            HuangLiDetailView day = shown(almanac, HuangLiDetailView.class);
            for (int section : SECTIONS) {
                String explained = explain(day, section);
                // The message names the date and the section that failed.
                assertTrue(text(almanac, R.id.title_date_text_view) + " " + day.getResources().getResourceEntryName(section),
                        explained != null && !explained.isEmpty() && !explained.contains("null"));
            }
            // Consecutive days differ in both stem and branch, so their 彭祖 lines differ. That
            // tells the wait when the next day is shown.
            String pengzu = text(day, R.id.huangli_pengzu_content);
            day.findViewById(R.id.huangli_next_button).performClick();
            // Returning null keeps waiting while the old day's line is still shown.
            await(() -> pengzu.equals(text(shown(almanac, HuangLiDetailView.class), R.id.huangli_pengzu_content)) ? null : true);
        }
    }

    /** Taps the section; the explanation its dialog shows, or null when none shows. */
    private static String explain(View day, int section) {
        // Cleared first, so an earlier section's dialog is never read as this one's.
        ShadowDialog.reset();
        day.findViewById(section).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? null : text(dialog.getWindow().getDecorView(), R.id.huangli_trans_interpretive);
    }
}
