/*
 * Shows the saved city and today's weather in a compact row and decides what a tap does. refresh
 * reads the saved city and the cached forecast for today and picks one of three states, each with
 * its own WeatherClickListener action: no city, no forecast, or a forecast to show. locateCity
 * lazily creates a LocationRequester whose callback saves a found city, refreshes the row and
 * requests weather; onDetachedFromWindow cancels it. syncCity compares the saved city with the
 * last one it fetched for, kept in the city field.
 */
package com.norbetro.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norbetro.R;
import com.norbetro.activity.ChooseCityActivity;
import com.norbetro.activity.WeatherDetailActivity;
import com.norbetro.analytics.Analytics;
import com.norbetro.analytics.AnalyticsEvent;
import com.norbetro.city.CityDatabase;
import com.norbetro.data.CityNameCache;
import com.norbetro.data.UserCity;
import com.norbetro.data.WeatherUtils;
import com.norbetro.model.City;
import com.norbetro.model.WeatherForecast;
import com.norbetro.util.CalendarUtil;
import com.norbetro.util.DisplayUtils;
import com.norbetro.location.LocationCallback;
import com.norbetro.location.LocationRequester;

import java.util.Calendar;

public class WeatherView extends LinearLayout {

    private TextView cityText;
    private TextView conditionText;
    /**
     * Tinted through a color state list set in init.
     */
    private MaskableImageView weatherIcon;
    private Context context;
    /**
     * Written only by syncCity, so it holds the last city syncCity fetched for, not what refresh
     * shows; locateCity treats null as no known city.
     */
    private City city;

    /**
     * Created on first need in locateCity and reused by later calls.
     */
    private LocationRequester locator;

    public WeatherView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public WeatherView(Context context, AttributeSet attr) {
        super(context, attr);
        init(context);
    }

    public WeatherView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_weather, this);
        weatherIcon = (MaskableImageView) findViewById(R.id.calendar_main_weather_icon);
        cityText = (TextView) findViewById(R.id.calendar_main_weather_city);
        conditionText = (TextView) findViewById(R.id.calendar_main_weather_condition);
        weatherIcon.setColorMaskEnable(true);
        weatherIcon.setColorStateList(DisplayUtils.createColorStateList(0, Color.parseColor("#73E04f4c")));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (locator != null) {
            locator.cancel();
        }
    }

    /**
     * Each state replaces the row's click listener, so a tap acts on the state last drawn. Screens
     * at most 480 px wide get the short prompt strings.
     */
    public void refresh() {
        setVisibility(VISIBLE);
        City city = UserCity.getUserCity(getContext());
        if (city == null) {
            weatherIcon.setImageResource(R.drawable.calendar_weather_icon_null);
            cityText.setText(R.string.main_weather_city_not_set);
            if (DisplayUtils.getScreenWidth() <= 480) {
                conditionText.setText(R.string.main_weather_choose_city_short);
            } else {
                conditionText.setText(R.string.main_weather_choose_city);
            }
            setOnClickListener(new WeatherClickListener(WeatherClickListener.CHOOSE_CITY));
        } else {
            // Looks up only today's cached forecast, keyed by the date as an int; nothing is
            // fetched here.
            WeatherForecast wf = WeatherUtils.getCachedForecast(city, CalendarUtil.toDateInt(Calendar.getInstance()));
            updateCity(city);
            if (wf == null) {
                weatherIcon.setImageResource(R.drawable.calendar_weather_icon_null);
                if (DisplayUtils.getScreenWidth() <= 480) {
                    conditionText.setText(R.string.main_weather_refresh_weather_short);
                } else {
                    conditionText.setText(R.string.main_weather_refresh_weather);
                }
                setOnClickListener(new WeatherClickListener(WeatherClickListener.REQUEST_WEATHER));
            } else {
                int icon = WeatherUtils.getWeatherIconRes(getContext(), wf, 0);
                // A non-positive resource id means no icon was found for the forecast, so the
                // empty icon is shown instead.
                if (icon <= 0) icon = R.drawable.calendar_weather_icon_null;
                weatherIcon.setImageResource(icon);
                String condition = WeatherUtils.getTemperatureRange(wf);
                conditionText.setText(condition);
                setOnClickListener(new WeatherClickListener(WeatherClickListener.WEATHER_DETAIL));
            }
        }
    }

    /**
     * Refills the in-memory forecast of the saved city from the stored weather data, so that
     * refresh can show it after a restart.
     */
    public void loadCache() {
        WeatherUtils.refreshForecastCache(context);
    }

    /**
     * Re-reads the saved city and redraws only its name, leaving the icon, condition text and
     * click action as they were.
     */
    public void refreshCity() {
        updateCity(null);
    }

    /**
     * A null argument falls back to the saved city; if there is still none, the text is left
     * unchanged. The displayed name is the short form from CityNameCache.
     */
    private void updateCity(City city) {
        // Guard for a call made before init has found the text view.
        if (cityText == null) {
            return;
        }
        if (city == null) {
            city = UserCity.getUserCity(getContext());
        }
        if (city != null) {
            String displayCity = CityNameCache.getShortCityName(getContext(), city.getCityZh(), city.getCityId());
            cityText.setText(displayCity);
        }
    }


    /**
     * Does nothing while a city is known and the city database is ready; otherwise it resumes the
     * single requester, so repeated calls reuse one callback.
     */
    public void locateCity() {
        if (city == null || !CityDatabase.isDatabaseReady(context)) {
            if (locator == null) {
                locator = new LocationRequester(context,new LocationCallback() {
                    @Override
                    public void onLocationFound(City city) {
                        if(null!=city) {
                            // Saving comes before refresh, because refresh reads the city back
                            // from storage.
                            UserCity.saveUserCity(context, city);
                            refresh();
                            WeatherUtils.requestWeather(context, city, true);
                            // The toast shows the city's full name, not the short display name.
                            showToast(getResources().getString(
                                    R.string.location_format_city_success, city.getCityZh()));
                        }else{
                            showToast(getResources().getString(R.string.location_city_failed));
                        }
                    }

                    @Override
                    public void onLocationFailed() {
                        showToast(getResources().getString(R.string.location_city_failed));
                    }
                });
            }
            locator.resume();
        }
    }

    /**
     * A changed saved city triggers a full fetch and is remembered; otherwise the current city's
     * weather is requested by force.
     */
    public void syncCity() {
        City city = UserCity.getUserCity(context);
        if (city != null && !city.equals(this.city)) {
            this.city = city;
            WeatherUtils.fetchWeather(context, this.city, true, false, true, null);
        } else {
            WeatherUtils.forceRequestWeather(context, this.city);
        }
    }

    private void showToast(CharSequence str) {
        Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
    }

    /**
     * Holds one of the three actions chosen by refresh; any other value makes a tap do nothing.
     */
    private class WeatherClickListener implements OnClickListener {
        public static final int WEATHER_DETAIL = 0;
        public static final int REQUEST_WEATHER = 1;
        public static final int CHOOSE_CITY = 2;
        private int action;

        private WeatherClickListener(int action) {
            this.action = action;
        }

        @Override
        public void onClick(View v) {
            switch (action) {
                case WEATHER_DETAIL:
                    WeatherDetailActivity.start(getContext());
                    Analytics.trackEvent(getContext(),AnalyticsEvent.ANALYZE_EVENT_MP_WEATHER_CLICK);
                    break;
                case REQUEST_WEATHER:
                    WeatherUtils.requestWeatherWithToast(getContext(), UserCity.getUserCity(getContext()), false, true);
                    break;
                case CHOOSE_CITY:
                    ChooseCityActivity.start(getContext());
                    break;
            }
        }

    }
}
