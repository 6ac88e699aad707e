package com.norbetro;

import static com.norbetro.WeatherAreaTestSupport.backTo;
import static com.norbetro.WeatherAreaTestSupport.openMain;
import static com.norbetro.WeatherAreaTestSupport.tapAndFollow;
import static com.norbetro.WeatherAreaTestSupport.tapItem;
import static com.norbetro.WeatherAreaTestSupport.texts;
import static com.norbetro.WeatherAreaTestSupport.weather;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;

import com.norbetro.activity.CalendarMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

import standin.WeatherServer;

/** The main screen's weather card and the weather detail, for the chosen city, cached per city. */
@RunWith(RobolectricTestRunner.class)
public class WeatherCardTest {

    @Test
    public void theCardAndTheDetailShowTheChosenCitysWeatherAndEachCityKeepsItsOwn() throws Exception {
        // Both cities are served before the main screen opens, so the first choice of each city is
        // fetched from the server.
        WeatherServer.WEATHER.put("110000", weather("北京", "12", "20", "75", "17"));
        WeatherServer.WEATHER.put("310000", weather("上海", "18", "25", "40", "22"));
        ActivityController<CalendarMainActivity> main = openMain();
        View card = main.get().findViewById(R.id.weather_view);
        // With no city chosen, the card shows a prompt instead of weather.
        assertEquals(Arrays.asList("未设置城市", "选择城市"), texts(card));

        Activity choose = tapAndFollow(main.get(), card);
        tapItem((GridView) choose.findViewById(R.id.choose_city_popular_grid), "北京");
        backTo(main);
        assertEquals(Arrays.asList("北京", "12~20℃"), texts(card));
        // The first request is Beijing's, asked by its city id with the type "city".
        assertEquals("110000", WeatherServer.REQUESTS.get(0).get("cityId"));
        assertEquals("city", WeatherServer.REQUESTS.get(0).get("cityType"));

        Activity detail = tapAndFollow(main.get(), card);
        List<String> shown = texts(detail.getWindow().getDecorView());
        // The detail shows more texts than these, so only their presence is checked. From
        // weather("北京", "12", "20", "75", "17") come "12~20℃", "良 75" and "当前17℃".
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("北京天气", "刚刚更新", "良 75", "晴转多云", "12~20℃", "当前17℃", "5天预报")));

        choose = tapAndFollow(detail, detail.findViewById(R.id.weather_change_city_layout));
        tapItem((GridView) choose.findViewById(R.id.choose_city_popular_grid), "上海");
        backTo(main);
        assertEquals(Arrays.asList("上海", "18~25℃"), texts(card));

        // Beijing's weather is no longer served: choosing it again shows what was kept for it.
        WeatherServer.WEATHER.remove("110000");
        detail = tapAndFollow(main.get(), card);
        choose = tapAndFollow(detail, detail.findViewById(R.id.weather_change_city_layout));
        tapItem((GridView) choose.findViewById(R.id.choose_city_popular_grid), "北京");
        backTo(main);
        // The card shows Beijing's earlier values even though the server no longer serves them.
        assertEquals(Arrays.asList("北京", "12~20℃"), texts(card));
        // Exactly three requests across the whole run. A change that fetches more or less often
        // fails here.
        assertEquals(3, WeatherServer.REQUESTS.size());
    }
}
