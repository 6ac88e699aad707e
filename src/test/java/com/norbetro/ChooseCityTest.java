package com.norbetro;

import static com.norbetro.AppTestSupport.settle;
import static com.norbetro.WeatherAreaTestSupport.backTo;
import static com.norbetro.WeatherAreaTestSupport.openMain;
import static com.norbetro.WeatherAreaTestSupport.tapAndFollow;
import static com.norbetro.WeatherAreaTestSupport.tapItem;
import static com.norbetro.WeatherAreaTestSupport.tapItemAndFollow;
import static com.norbetro.WeatherAreaTestSupport.texts;
import static com.norbetro.WeatherAreaTestSupport.weather;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.norbetro.activity.CalendarMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import standin.WeatherServer;

/**
 * Choosing the city from the weather card: search (city.db from assets), a province's
 * districts, a municipality's areas, the history and locating; long names show their short form
 * from raw/city on the card.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ChooseCityTest.PlaceGeocoder.class)
public class ChooseCityTest {

    /** The geocoder's answer: Robolectric's own shadow keeps one per Geocoder, and the app makes its own. */
    @Implements(Geocoder.class)
    public static class PlaceGeocoder {
        /**
         * Static, so it carries across tests; null gives an empty result, as a failed lookup
         * would.
         */
        static Address address;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return address != null ? Collections.singletonList(address) : Collections.<Address>emptyList();
        }
    }

    @Test
    public void searchDistrictAreaHistoryAndLocateEachSetTheCardsCity() throws Exception {
        for (String[] city : new String[][]{{"422800", "恩施土家族苗族自治州"}, {"422802", "利川"}, {"110108", "海淀"}, {"310115", "浦东"}}) {
            WeatherServer.WEATHER.put(city[0], weather(city[1], "10", "20", "50", "15"));
        }
        ActivityController<CalendarMainActivity> main = openMain();
        View card = main.get().findViewById(R.id.weather_view);

        Activity choose = tapAndFollow(main.get(), card);
        ((EditText) choose.findViewById(R.id.choose_search_edit_view)).setText("enshi");
        // The search runs after the text changes; the sleep and settle let it finish before the
        // list is read.
        Thread.sleep(300);
        settle();
        ListView results = choose.findViewById(R.id.choose_city_search_result_list);
        // Matches show as "pinyin - province", the prefecture before the city.
        assertEquals(Arrays.asList("enshizhou - 湖北", "enshi - 湖北"), texts(results));
        tapItem(results, "enshizhou - 湖北");
        backTo(main);
        // The long prefecture name shows on the card in its short form from raw/city.
        assertEquals(Arrays.asList("恩施州", "10~20℃"), texts(card));
        // The last weather request must name the chosen city's id.
        assertEquals("422800", WeatherServer.REQUESTS.get(WeatherServer.REQUESTS.size() - 1).get("cityId"));

        choose = openChooser(main);
        List<String> grid = texts(choose.findViewById(R.id.choose_city_popular_grid));
        // Read from index 1: locate, the city now in history, then the fixed popular cities.
        assertEquals(Arrays.asList("定位", "恩施土家族苗族自治州", "北京", "上海"), grid.subList(1, 5));
        Activity district = tapItemAndFollow(choose, (GridView) choose.findViewById(R.id.choose_city_province_grid), "湖北");
        View row = ((ListView) district.findViewById(R.id.choose_district_province_list)).getChildAt(0);
        // The province row lists its districts only once expanded.
        row.findViewById(R.id.expand_city_item_name_left_view).performClick();
        settle();
        GridView cities = row.findViewById(R.id.expand_city_item_grid_view);
        assertEquals(Arrays.asList("恩施土家族苗族自治州", "恩施", "利川"), texts(cities));
        tapItem(cities, "利川");
        // Choosing a district finishes both the district screen and the chooser.
        assertTrue(district.isFinishing() && choose.isFinishing());
        backTo(main);
        assertEquals("利川", texts(card).get(0));

        choose = openChooser(main);
        Activity area = tapItemAndFollow(choose, (GridView) choose.findViewById(R.id.choose_city_province_grid), "北京");
        GridView areas = area.findViewById(R.id.choose_area_grid_view);
        assertEquals(Arrays.asList("北京", "朝阳", "东城", "海淀", "西城"), texts(areas));
        tapItem(areas, "海淀");
        backTo(main);
        assertEquals("海淀", texts(card).get(0));

        Application app = RuntimeEnvironment.getApplication();
        // Permission granted and GPS enabled but no fix given, so locating can only time out.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        choose = openChooser(main);
        GridView popular = choose.findViewById(R.id.choose_city_popular_grid);
        tapItem(popular, "定位");
        // Tap at 0 s, again at 20 s; nothing by 35 s, a failure by 50 s, so the restarted wait
        // lies between 15 and 30 s.
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        // asked again before the first wait is over, the wait starts over
        int toasts = ShadowToast.shownToastCount();
        tapItem(popular, "定位");
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        assertEquals(toasts, ShadowToast.shownToastCount());
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        assertEquals("定位失败", ShadowToast.getTextOfLatestToast());

        // For the coming fix the geocoder answers 上海 浦东; the card shows the sublocality.
        PlaceGeocoder.address = new Address(Locale.CHINA);
        PlaceGeocoder.address.setAdminArea("上海");
        PlaceGeocoder.address.setLocality("上海");
        PlaceGeocoder.address.setSubLocality("浦东");
        tapItem(popular, "定位");
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.22);
        fix.setLongitude(121.54);
        // The fix comes after the tap, while the chooser is waiting for it.
        shadowOf(locations).simulateLocation(fix);
        settle();
        assertTrue(choose.isFinishing());
        backTo(main);
        assertEquals("浦东", texts(card).get(0));
    }

    /** The chooser as the card opens it once a city has weather: through the detail's city button. */
    private static Activity openChooser(ActivityController<CalendarMainActivity> main) throws Exception {
        // Once a city has weather, the card opens the detail, and the chooser is reached through
        // its city button.
        Activity detail = tapAndFollow(main.get(), main.get().findViewById(R.id.weather_view));
        return tapAndFollow(detail, detail.findViewById(R.id.weather_change_city_layout));
    }
}
