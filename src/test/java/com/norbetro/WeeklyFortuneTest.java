package com.norbetro;

import static com.norbetro.WeatherAreaTestSupport.backTo;
import static com.norbetro.WeatherAreaTestSupport.openMain;
import static com.norbetro.WeatherAreaTestSupport.tapAndFollow;
import static com.norbetro.WeatherAreaTestSupport.texts;
import static com.norbetro.WeatherAreaTestSupport.turnWheel;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norbetro.activity.CalendarMainActivity;
import com.norbetro.cache.StringCache;
import com.norbetro.data.FortuneManager;
import com.norbetro.data.UserInfoManager;
import com.norbetro.event.EventRepository;
import com.norbetro.model.CalendarEvent;
import com.norbetro.model.FortuneProfile;
import com.norbetro.view.TinyNumberPicker;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import standin.FortuneServer;

/**
 * The weekly fortune for the profile's birthday and sex, from the main screen's fortune
 * card: the profile form (which adds the yearly birthday event), the fortune detail, the card, and
 * the business card with the birth pillars (1949-10-01 is a 甲子 day, 己丑 year, 癸酉 month, lunar
 * 八月初十).
 */
@RunWith(RobolectricTestRunner.class)
public class WeeklyFortuneTest {

    @Test
    public void theProfileOpensItsWeeklyFortuneAndBusinessCardAndAddsTheBirthday() throws Exception {
        FortuneServer.PROFILES.put("female/19491001", new JSONObject()
                .put("week", new JSONObject().put("totalIndex", 86).put("totalAnalysis", "本周运势平稳向好").put("luckyNum", "7")
                        .put("luckyColor", "红色").put("luckyDay", "周三").put("moneyDirection", "东南")
                        .put("love", new JSONObject().put("index", 70).put("analysis", "感情融洽"))
                        .put("work", new JSONObject().put("index", 90).put("analysis", "工作顺利"))
                        .put("money", new JSONObject().put("index", 60).put("analysis", "财运一般"))
                        .put("health", new JSONObject().put("index", 80).put("analysis", "身体健康")))
                .put("bazi", new JSONObject().put("xingxiu", "角木蛟").put("geju", "正官格").put("jiaodayun", "三岁").put("riyuan", "甲木")));
        ActivityController<CalendarMainActivity> main = openMain();
        View card = main.get().findViewById(R.id.calendar_main_fortune_view);
        assertEquals(Arrays.asList("填写个人信息", "查看你的本周运势"), texts(card));

        Activity profile = tapAndFollow(main.get(), card);
        ((EditText) profile.findViewById(R.id.user_information_name_edit_view)).setText("小芳");
        ((android.view.ViewGroup) profile.findViewById(R.id.user_information_gender_selector)).getChildAt(1).performClick();
        profile.findViewById(R.id.user_information_birthday_choose).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        turnWheel((TinyNumberPicker<?>) picker.findViewById(R.id.popup_content_wheel_year), "1949年");
        turnWheel((TinyNumberPicker<?>) picker.findViewById(R.id.popup_content_wheel_month), "10月");
        turnWheel((TinyNumberPicker<?>) picker.findViewById(R.id.popup_content_wheel_day), "01日");
        picker.findViewById(R.id.popup_button_confirm).performClick();
        assertEquals("1949年10月1日  八月初十", ((TextView) profile.findViewById(R.id.user_information_birthday_choose)).getText().toString());

        Activity detail = tapAndFollow(profile, profile.findViewById(R.id.user_information_start_fortune_view));
        Map<String, String> asked = FortuneServer.REQUESTS.get(FortuneServer.REQUESTS.size() - 1);
        assertEquals(Arrays.asList("小芳", "female", "19491001"), Arrays.asList(asked.get("name"), asked.get("gender"), asked.get("bir")));
        List<String> shown = texts(detail.findViewById(R.id.fortune_content_layout));
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("小芳", "1949年10月1日", "\u3000\u3000本周运势平稳向好", "7", "红色", "周三")));

        backTo(main);
        List<String> onCard = texts(card);
        assertTrue(onCard.toString(), onCard.containsAll(Arrays.asList("86", "小芳", "事业运最佳: 工作顺利", "7", "红色")));

        Calendar birthday = Calendar.getInstance();
        birthday.set(Calendar.MONTH, Calendar.OCTOBER);
        birthday.set(Calendar.DAY_OF_MONTH, 1);
        List<CalendarEvent> events = EventRepository.getEventsOn(main.get(), birthday);
        assertEquals(1, events.size());
        assertEquals(Arrays.asList("小芳", 1001, "FREQ=YEARLY"), Arrays.asList(events.get(0).getTitle(), events.get(0).getType(), events.get(0).getRrule()));

        Activity businessCard = tapAndFollow(detail, detail.findViewById(R.id.fortune_detail_edit_information));
        List<String> cardTexts = texts(businessCard.findViewById(R.id.user_information_card));
        assertTrue(cardTexts.toString(), cardTexts.containsAll(Arrays.asList("小芳", "己丑牛年癸酉月甲子日", "牛", "角木蛟", "正官格")));
    }

    @Test
    public void aBirthdayOnTheLeapDayMovesToTheLastDayOfAYearWithout() throws Exception {
        ActivityController<CalendarMainActivity> main = openMain();
        Activity profile = tapAndFollow(main.get(), main.get().findViewById(R.id.calendar_main_fortune_view));
        profile.findViewById(R.id.user_information_birthday_choose).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        TinyNumberPicker<?> year = (TinyNumberPicker<?>) picker.findViewById(R.id.popup_content_wheel_year);
        turnWheel(year, "2024年");
        turnWheel((TinyNumberPicker<?>) picker.findViewById(R.id.popup_content_wheel_month), "02月");
        turnWheel((TinyNumberPicker<?>) picker.findViewById(R.id.popup_content_wheel_day), "29日");
        turnWheel(year, "2023年");
        picker.findViewById(R.id.popup_button_confirm).performClick();
        String shown = ((TextView) profile.findViewById(R.id.user_information_birthday_choose)).getText().toString();
        assertTrue(shown, shown.startsWith("2023年2月28日"));
    }

    @Test
    public void aNewProfileWhoseFortuneHasNoPillarsShowsNoneOfTheFormerProfiles() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        FortuneProfile former = new FortuneProfile(), next = new FortuneProfile();
        former.setName("小芳");
        former.setGender("female");
        next.setName("小明");
        next.setGender("male");
        for (FortuneProfile profile : Arrays.asList(former, next)) {
            profile.setBornYear(1990);
            profile.setBornMonth(5);
            profile.setBornDay(1);
        }
        StringCache.putString(app, former.getCacheKey(), "{\"data\":{\"bazi\":{\"xingxiu\":\"角木蛟\",\"geju\":\"正官格\","
                + "\"jiaodayun\":\"三岁\",\"riyuan\":\"甲木\"}}}");
        StringCache.putString(app, next.getCacheKey(), "{\"data\":{}}");
        UserInfoManager.saveUserInfo(app, former);
        FortuneManager.loadFortune(app);
        assertEquals("角木蛟", FortuneManager.getBazi(former).getStarMansion());

        UserInfoManager.saveUserInfo(app, next);
        FortuneManager.loadFortune(app);
        assertNull(FortuneManager.getBazi(next));
    }
}
