/*
 * Shows weather for the user's city as a pull-to-refresh list: a header with the current
 * conditions, one row per daily forecast, and a footer of life indices. onCreate reads the cache
 * and then binds views, so the forecast adapter exists before the list is wired. Each onResume
 * calls refreshUi, which re-reads the cache into weatherResult and currentForecast and then either
 * shows an error state or fills every section. It then starts a network request, and every outcome
 * of that request runs refreshUi again. showLoading, showError and showContent each pick which one
 * of the loading, list and empty views is visible.
 */
package com.norbetro.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norbetro.R;
import com.norbetro.adapter.LifeIndexAdapter;
import com.norbetro.adapter.WeatherListAdapter;
import com.norbetro.analytics.Analytics;
import com.norbetro.analytics.AnalyticsEvent;
import com.norbetro.app.BaseActivity2;
import com.norbetro.data.UserCity;
import com.norbetro.data.WeatherUtils;
import com.norbetro.model.City;
import com.norbetro.model.CityWeather;
import com.norbetro.model.CurrentWeather;
import com.norbetro.model.ToolGroup;
import com.norbetro.model.WeatherForecast;
import com.norbetro.share.ShareHelper;
import com.norbetro.util.AppUtils;
import com.norbetro.util.BitmapUtil;
import com.norbetro.util.CalendarUtil;
import com.norbetro.util.DisplayUtils;
import com.norbetro.util.ParseUtils;
import com.norbetro.view.RefreshHeaderView;
import com.norbetro.view.RefreshLayout;

import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Weather detail screen showing details.
 */
public class WeatherDetailActivity extends BaseActivity2 implements View.OnClickListener {

    /** View displaying the background. */
    private View backgroundView;
    /**
     * Title filled in updateCityName with the city name plus a fixed suffix. updateCityName does
     * not null-check it, so it must be bound before that method first runs.
     */
    private TextView shareTitleView;

    /** View displaying the city name. */
    private TextView cityNameView;

    /** Current city name string. */
    private String cityName;

    /** Pull-to-refresh layout holding the detail list. */
    private RefreshLayout refreshLayout;

    /** View showing details. */
    private ListView contentListView;

    /** View presenting the update time. */
    private TextView updateTimeView;

    /** View presenting the air condition. */
    private TextView airConditionView;

    /** View presenting the weather icon. */
    private ImageView weatherIconView;

    /** View presenting the current weather condition. */
    private TextView conditionView;

    /** View presenting the range of temperature. */
    private TextView tempRangeView;

    /** View presenting the current temperature. */
    private TextView currentTempView;

    /** View holding extra positions. */
    private View extraPositionLayout;

    /** View presenting the first extra position. */
    private View position1Layout;

    /** View presenting the second extra position. */
    private View position2Layout;

    /** View presenting the third extra position. */
    private View position3Layout;

    /** View displaying the current humidity. */
    private TextView humidityView;

    /** View displaying the current wind state. */
    private TextView windView;

    /** View displaying the Current Air-pressure. */
    private TextView atmView;

    /** View presenting the life styles. */
    private View lifeStyleLayout;
    /**
     * Header title that shows how many forecast days are listed; set in bindForecastList after
     * yesterday's entry may have been removed.
     */
    private TextView listTitleView;

    /** Grid view presenting life styles. */
    private GridView lifeStyleGridView;

    /** Adapter to show life styles. */
    private LifeIndexAdapter lifeStyleAdapter;

    /** Adapter to show forecasts. */
    private WeatherListAdapter forecastAdapter;

    /** Current weather data used in the header. */
    private WeatherForecast currentForecast;

    /** Weather data to present. */
    private CityWeather weatherResult;

    /**
     * Start this activity.
     *
     * @param context
     *            The context to start from.
     */
    public static void start(Context context) {
        // Uses false, so pressing back only finishes this screen.
        start(context, false);
    }

    /**
     * Start this activity.
     *
     * @param context
     *            The context to start from.
     * @param backToMain
     *            Whether to open the main screen when going back.
     */
    public static void start(Context context, boolean backToMain) {
        // The flag is passed as an extra under the key "backToMain", and the started screen reads
        // it when back is pressed.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("backToMain", backToMain);
        CalendarUtil.startActivityWithExtras(context, WeatherDetailActivity.class, map);
    }

    /** View showing empty data hint or retry button. */
    private View emptyDataView;

    /** View showing loading progress. */
    private View loadingView;
    /**
     * Share current weather status to friends.
     */
    private void shareWeather() {
        // Every step, from capture to launch, sits in this try, so any failure is only printed and
        // nothing is shared.
        try {
            Analytics.trackEvent(WeatherDetailActivity.this, AnalyticsEvent.ANALYZE_EVENT_SHARE_WEATHER);
            // Both views are captured before the list and passed to captureListView as extra
            // bitmaps for the final image.
            Bitmap bg = BitmapUtil.captureView((findViewById(R.id.view_share_title)));
            Bitmap title = BitmapUtil.captureView((findViewById(R.id.view_weather_bg)));
            // Hides the update time and the life index section while the list is captured, and
            // sets both back to VISIBLE straight after.
            setHeaderVisibility(View.GONE);
            Bitmap image = BitmapUtil.captureListView(contentListView,0,-1, bg, title);
            setHeaderVisibility(View.VISIBLE);
            String shareContent = null;
            // Share text is built only when there is a non-empty forecast list.
            // Otherwise shareContent stays null, and the image is still shared.
            if (weatherResult != null && weatherResult.getWeather() != null && !weatherResult.getWeather().isEmpty()) {
                List<WeatherForecast> weatherForecasts = weatherResult.getWeather();
                WeatherForecast forecast = weatherForecasts.get(0);
                if (forecast != null) {
                    String wind = null;
                    String windLevel = null;
                    // Picks day or night wind with the same isNightTime rule that
                    // updateExtraPositions uses. The rule applies only to the first (earliest)
                    // forecast entry.
                    if (!CalendarUtil.isNightTime(forecast.getDate())) {
                        wind = forecast.getDayWind();
                        windLevel = forecast.getDayWindLevel();
                    } else {
                        wind = forecast.getNightWind();
                        windLevel = forecast.getNightWindLevel();
                    }
                    shareContent = ShareHelper.buildWeatherText(weatherResult.getCityName(), WeatherUtils.getDayNightDescription(forecast),
                            WeatherUtils.getTemperatureRange(forecast),
                            wind, windLevel);
                }
            }
            // Sharing starts only when a list image was produced. A missing text becomes an empty
            // string rather than null.
            if (image != null) {
                ShareActivity.ShareLauncher.setContent(shareContent != null ? shareContent : "");
                ShareActivity.ShareLauncher.setBitmap(image);
                ShareActivity.ShareLauncher.setExtra((String)null);
                ShareActivity.ShareLauncher.launch(WeatherDetailActivity.this);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the header fields inside the inflated header view, not the activity, because the
     * header is not attached yet. updateCurrentWeather uses these views without null checks, so
     * this must run before the first refreshUi.
     */
    private void bindHeaderViews(View parent) {
        // Bind views in header.
        updateTimeView = (TextView) parent.findViewById(R.id.weather_detail_weather_update_time);

        airConditionView = (TextView) parent.findViewById(R.id.weather_detail_weather_air_condition);

        weatherIconView = (ImageView) parent.findViewById(R.id.weather_detail_weather_icon);

        conditionView = (TextView) parent.findViewById(R.id.weather_detail_weather_condition);

        tempRangeView = (TextView) parent.findViewById(R.id.weather_detail_weather_temp_range);

        currentTempView = (TextView) parent.findViewById(R.id.weather_detail_weather_current_temp);

        listTitleView = (TextView)parent.findViewById(R.id.weather_detail_weather_list_title);

        // Bind views in extra positions.
        extraPositionLayout = parent.findViewById(R.id.weather_extra_position_layout);

        position1Layout = parent.findViewById(R.id.weather_extra_position_1);

        position2Layout = parent.findViewById(R.id.weather_extra_position_2);

        position3Layout = parent.findViewById(R.id.weather_extra_position_3);

        humidityView = (TextView)parent.findViewById(R.id.weather_extra_current_humidity);

        windView = (TextView) parent.findViewById(R.id.weather_extra_current_wind);

        atmView = (TextView) parent.findViewById(R.id.weather_extra_current_atm);

    }

    /**
     * Writes head, a newline and tail into target, with only head colored. The span is set before
     * the newline is appended, and SPAN_EXCLUSIVE_EXCLUSIVE keeps it from growing. For example,
     * head "Humidity" and tail "60%" give "Humidity\n60%" with the color on characters 0 to 8
     * only. If any argument is null, target keeps its old text.
     */
    private void setTwoLineText(TextView target, String head, String tail) {
        if (target == null || head == null || tail == null) {
            return;
        }
        final SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(head);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#b3afdcff")), 0, builder.length(),
                SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append("\n");
        builder.append(tail);
        target.setText(builder);
    }

    /**
     * Load weather information.
     *
     * @param updateFirst
     *            Whether update the data first.
     * @param showToast
     *            Whether show toast hint.
     */
    private void loadWeather(boolean updateFirst, boolean showToast) {
        // Offline, no request is made. The pull header is reset and the screen is redrawn from the
        // cache, so a pending pull does not stay stuck. onResume passes showToast false, so
        // opening the screen offline shows no toast.
        if (!AppUtils.isNetworkAvailable(this)) {
            refreshLayout.resetPosition();
            refreshUi();
            if (showToast) {
                showToast(getString(R.string.calendar_networking_retry));
            }
            return;
        }

        final Context context = this;
        // May be null when no city is chosen; it is passed to the request unchanged.
        final City city = UserCity.getUserCity(context);
        // Success, failure and cancel are handled the same way. refreshUi reads the cache again
        // instead of receiving data, so the screen then shows whatever the cache holds.
        final WeatherUtils.WeatherCallback callback =
                new WeatherUtils.WeatherCallback() {
                    @Override
                    public void onSuccess() {
                        refreshLayout.resetPosition();
                        refreshUi();
                    }

                    @Override
                    public void onFailure() {
                        refreshLayout.resetPosition();
                        refreshUi();
                    }

                    @Override
                    public void onCancel() {
                        refreshLayout.resetPosition();
                        refreshUi();
                    }
                };
        // updateFirst is true for pull-to-refresh, retry and the no-cache case, and false when
        // cached data is already on screen.
        WeatherUtils.requestWeatherWithCallback(this, city, updateFirst, callback);
    }

    /**
     * The footer starts hidden, and its adapter starts with no items. updateLifeStyle shows it and
     * fills it only when today's life index group has items.
     */
    private void bindFooterViews(View parent) {
        lifeStyleLayout = parent.findViewById(R.id.weather_life_style_layout);
        lifeStyleLayout.setVisibility(View.GONE);

        lifeStyleGridView = (GridView)parent.findViewById(R.id.weather_life_style_grid_view);
        lifeStyleAdapter = new LifeIndexAdapter(this, null);
        lifeStyleGridView.setAdapter(lifeStyleAdapter);
    }

    /**
     * Show the empty data hint with a retry button.
     *
     * @param type
     *            1 when there is no network, otherwise the request failed.
     */
    private void showEmptyView(int type) {
        // Without an empty view this does nothing. Each call sets up the retry button again and
        // replaces the previous listener.
        if (emptyDataView != null) {
            final ImageView imageView = (ImageView) emptyDataView.findViewById(R.id.empty_data_image_view);
            final TextView detailTextView = (TextView) emptyDataView.findViewById(R.id.empty_data_detail_text_view);
            // Add for retry button.
            final View retryButton = emptyDataView.findViewById(R.id.empty_data_retry_button);
            if (retryButton != null) {
                retryButton.setBackgroundResource(R.drawable.calendar_bg_btn_blue);
                retryButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Retry checks the network again. Offline, it shows the no-network state
                        // again. Online, it forces an update with showToast true.
                        if (!AppUtils.isNetworkAvailable(WeatherDetailActivity.this)) {
                            showError(1);
                            showToast(getString(R.string.calendar_networking_retry));
                        } else {
                            // Show loading, then load from the net.
                            showLoading();
                            // Start to load and ignore cache.
                            loadWeather(true, true);
                        }
                    }
                });
            }
            // Only 1 means no network. Any other value shows the request-failed image and text;
            // refreshUi passes 2 when online.
            if (type == 1) {
                if (imageView != null) {
                    imageView.setImageResource(R.drawable.holidays_img_nonetwork);
                }
                if (detailTextView != null) {
                    detailTextView.setText(R.string.calendar_networking_retry);

                }

            } else {
                if (imageView != null) {
                    imageView.setImageResource(R.drawable.holidays_img_error);
                }
                if (detailTextView != null) {
                    detailTextView.setText(R.string.calendar_network_request_failed);
                }
            }
        }
    }

    /**
     * Read the cached weather data of the user's city.
     */
    private void loadCachedWeather() {
        // Both fields are replaced on every call and can become null. currentForecast is looked up
        // in the cache by today's date as an int, apart from weatherResult.
        final City city = UserCity.getUserCity(this);
        weatherResult = WeatherUtils.getCityWeather(this, city);
        currentForecast = WeatherUtils.getCachedForecast(city, CalendarUtil.toDateInt(Calendar.getInstance()));
    }


    /**
     * Touches only the update time and the life index section; shareWeather uses it around the
     * list capture.
     */
    private void setHeaderVisibility(int visibility) {
        if (updateTimeView != null) {
            updateTimeView.setVisibility(visibility);
        }
        if (lifeStyleLayout != null) {
            lifeStyleLayout.setVisibility(visibility);
        }
    }

    private void initData() {
        // Initialize data.
        loadCachedWeather();
        // Runs before initViews so the adapter given to setAdapter is not null. It starts with the
        // cached forecast list, or null when nothing is cached.
        forecastAdapter = new WeatherListAdapter(this, weatherResult != null ? weatherResult.getWeather() : null);
    }

    private void initViews() {
        // Bind event listeners.
        findViewById(R.id.title_back).setOnClickListener(this);

        findViewById(R.id.share_btn).setOnClickListener(this);

        findViewById(R.id.weather_change_city_layout).setOnClickListener(this);

        // Bind background and title views.
        backgroundView = findViewById(R.id.weather_background_view);
        shareTitleView = (TextView)findViewById(R.id.tv_share_title);
        cityNameView = (TextView) findViewById(R.id.weather_city_name_view);
        // Runs after shareTitleView is assigned, because updateCityName writes to it without a
        // null check.
        updateCityName();

        refreshLayout = (RefreshLayout) findViewById(R.id.weather_detail_refresh_layout);

        contentListView = (ListView) findViewById(R.id.weather_content_drop_down_list_view);

        // Bind header views.
        View headerView = LayoutInflater.from(this).inflate(R.layout.view_weather_detail_header, null);
        bindHeaderViews(headerView);

        // Bind footer views.
        View footerView = LayoutInflater.from(this).inflate(R.layout.view_weather_detail_footer, null);
        bindFooterViews(footerView);

        // Add header and footer.
        contentListView.addHeaderView(headerView);
        contentListView.addFooterView(footerView);

        // Bind adapter.
        contentListView.setAdapter(forecastAdapter);

        refreshLayout.setHeader(new RefreshHeaderView(this));

        refreshLayout.setRefreshListener(new RefreshLayout.RefreshListener() {
            @Override
            public void onHeaderRefresh() {
                Analytics.trackEvent(WeatherDetailActivity.this, AnalyticsEvent.ANALYZE_EVENT_WEATHER_REFRESH);
                // A pull forces a fresh update and allows the offline toast.
                loadWeather(true, true);
            }

            @Override
            public void onFooterRefresh() {
            }
        });
        // These are looked up last. The visibility helpers check them for null, so calling those
        // helpers earlier does nothing.
        emptyDataView = findViewById(R.id.activity_empty_data_view);
        loadingView = findViewById(R.id.activity_data_loading_view);
    }

    /**
     * Update the whole UI and set proper content.
     */
    private void refreshUi() {
        // Reload cached data first.
        loadCachedWeather();

        // Save current city name and set view.
        updateCityName();

        // Both the city data and today's forecast are needed. If either is missing, the error type
        // follows connectivity: 2 when online and 1 when offline. onResume may then replace this
        // state with loading or content.
        if (weatherResult == null || currentForecast == null) {
            if (AppUtils.isNetworkAvailable(this)) {
                showError(2);
            } else {
                showError(1);
            }
            return;
        }

        // Set necessary data contents.
        showContent();
        // Shows the list before filling it. The forecast list is bound last, after the header and
        // footer sections.
        updateBackground();
        updateUpdateTime();
        updateAirCondition();
        updateCurrentWeather();
        updateExtraPositions();
        updateLifeStyle();

        bindForecastList();
    }

    /**
     * Sorts the forecast list in place. This is the same list object that is then given to the
     * adapter.
     */
    private void bindForecastList() {
        if (forecastAdapter == null || weatherResult == null) {
            return;
        }

        List<WeatherForecast> forecastList = weatherResult.getWeather();

        if(forecastList != null && forecastList.size() > 0){
            // After sorting, only the first entry is checked, so at most one entry dated yesterday
            // is removed. For example, seven entries starting with yesterday leave six, and the
            // title then says six.
            Collections.sort(forecastList);
            WeatherForecast forecast = forecastList.get(0);
            Calendar time = forecast.getDate();
            Calendar yesterday = Calendar.getInstance();
            yesterday.add(Calendar.DATE,-1);
            if(CalendarUtil.isSameDay(time, yesterday)){
                forecastList.remove(0);
            }
        }

        forecastAdapter.updateItems(forecastList);

        // The count is taken after the removal. It is 0 when the list is null.
        listTitleView.setText(getString(R.string.weather_format_forcast_in_day, forecastList != null ? forecastList.size() : 0));
    }

    private void updateCityName() {
        if (cityNameView != null) {
            final City city = UserCity.getUserCity(this);
            // The Chinese name is shown, with "--" when no city is set. The share title uses the
            // same name followed by "天气".
            cityName = city == null ? "--" : city.getCityZh();
            cityNameView.setText(cityName);
            shareTitleView.setText(cityName+"天气");
        }
    }

    /**
     * The background drawable is chosen by WeatherUtils from today's forecast alone.
     */
    private void updateBackground() {
        if (backgroundView != null) {
            final int drawableId = WeatherUtils.getWeatherBackgroundRes(currentForecast);
            backgroundView.setBackgroundResource(drawableId);
        }
    }

    /**
     * Nothing changes when the view or the city is missing. The age of the last update picks the
     * text.
     */
    private void updateUpdateTime() {
        final City city = UserCity.getUserCity(this);
        if (updateTimeView == null || city == null) {
            return;
        }

        final long lastUpdateTime = WeatherUtils.getLastUpdateTime(this, city.getCityId());

        final long now = System.currentTimeMillis();

        // The color is reset on every call because the last branch may change it.
        updateTimeView.setTextColor(Color.parseColor("#AAFFFFFF"));

        long delta = now - lastUpdateTime;

        // A negative delta means the stored time is later than the device clock, and the error
        // text is shown.
        if (delta < 0) {
            updateTimeView.setText(R.string.weather_update_time_err_date);
        } else if (delta < 60 * 1000) {
            updateTimeView.setText(R.string.weather_update_time_just_now);
        } else if (delta < 30 * 60 * 1000) {
            // Whole minutes, rounded down. For example, a delta of 125000 ms shows 2.
            updateTimeView.setText(getString(R.string.weather_format_update_time, delta / (60 * 1000)));
        } else if (CalendarUtil.isSameDay(lastUpdateTime, now)) {
            Calendar time = Calendar.getInstance();
            time.setTimeInMillis(lastUpdateTime);
            int hour = time.get(Calendar.HOUR_OF_DAY);
            int minute = time.get(Calendar.MINUTE);
            String updateTime = getString(R.string.weather_format_publish_time, hour, minute);
            updateTimeView.setText(updateTime);
        } else {
            // An update from an earlier day shows the error text. It keeps the default color only
            // when the update was on the previous day of the year and the hour now is before 9,
            // such as last 20:00 and now 08:30. Otherwise it switches to the second color.
            updateTimeView.setText(R.string.weather_update_time_err_date);
            Calendar nowCalendar = Calendar.getInstance();
            nowCalendar.setTimeInMillis(now);
            Calendar lastCalendar = Calendar.getInstance();
            lastCalendar.setTimeInMillis(lastUpdateTime);
            int nowDay = nowCalendar.get(Calendar.DAY_OF_YEAR);
            int lastDay = lastCalendar.get(Calendar.DAY_OF_YEAR);
            int nowHour = nowCalendar.get(Calendar.HOUR_OF_DAY);
            if (nowDay - lastDay != 1 || nowHour >= 9) {
                updateTimeView.setTextColor(Color.parseColor("#D83F03"));
            }
        }
    }

    /**
     * Hidden when there is no forecast or when the AQI description lookup returns -1.
     */
    private void updateAirCondition() {
        if (airConditionView != null) {
            if (currentForecast == null) {
                airConditionView.setVisibility(View.GONE);
            } else {
                airConditionView.setVisibility(View.VISIBLE);
                int descResourceId = WeatherUtils.getAqiDescriptionRes(currentForecast.getAqi());
                if (descResourceId == -1) {
                    airConditionView.setVisibility(View.GONE);
                } else {
                    // The shown number is capped at 550, but the icon below is chosen from the raw
                    // AQI string. For example, "612" shows the description followed by 550.
                    int aqi = ParseUtils.parseInt(currentForecast.getAqi());
                    if(aqi>550){
                        aqi = 550;
                    }

                    int iconWidth =DisplayUtils.dpToPx(this,15);
                    // add description
                    StringBuilder sb = new StringBuilder();
                    sb.append(getString(descResourceId));
                    sb.append(String.valueOf(aqi));
                    airConditionView.setText(sb);

                    int levelId = WeatherUtils.getAqiIconRes(currentForecast.getAqi());

                    Drawable icon = getResources().getDrawable(levelId);
                    if (icon != null) {
                        // setCompoundDrawables draws the drawable with the bounds it already has,
                        // so a 15 dp square is set here first.
                        icon.setBounds(0, 0, iconWidth, iconWidth);
                        airConditionView.setCompoundDrawables(icon,null, null, null);
                    }
                }

            }
        }
    }

    /**
     * Uses the header views without null checks, so bindHeaderViews must have run. Without a
     * forecast, all four views become invisible and keep their space.
     */
    private void updateCurrentWeather() {
        if (currentForecast == null) {
            weatherIconView.setVisibility(View.INVISIBLE);
            conditionView.setVisibility(View.INVISIBLE);
            tempRangeView.setVisibility(View.INVISIBLE);
            currentTempView.setVisibility(View.INVISIBLE);
            return;
        } else {
            weatherIconView.setVisibility(View.VISIBLE);
            conditionView.setVisibility(View.VISIBLE);
            tempRangeView.setVisibility(View.VISIBLE);
            currentTempView.setVisibility(View.VISIBLE);
        }

        int weatherIconResId = WeatherUtils.getWeatherIconRes(this, currentForecast, 2);
        // A resource id of zero or less falls back to the placeholder icon.
        if (weatherIconResId <= 0) {
            weatherIconResId = R.drawable.calendar_weather_detail_icon_null;
        }
        weatherIconView.setImageResource(weatherIconResId);

        final String condition = WeatherUtils.getDayNightDescription(currentForecast);
        if (!TextUtils.isEmpty(condition)) {
            conditionView.setText(condition);
        } else {
            conditionView.setText("--");
        }


        final String high = currentForecast.getDayTemperature();
        final String low = currentForecast.getNightTemperature();

        // Both temperatures must be present. The low is shown first. For example, low "3" and high
        // "12" give "3~12℃", with the numbers at 46 dip, the tilde at 38 dip and the unit at 29
        // dip (the true flag means dip).
        if (!TextUtils.isEmpty(high) && !TextUtils.isEmpty(low)) {
            final SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(low);
            builder.setSpan(new AbsoluteSizeSpan(46, true), 0, builder.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
            int start = builder.length();
            builder.append("~");
            builder.setSpan(new AbsoluteSizeSpan(38, true), start, builder.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = builder.length();
            builder.append(high);
            builder.setSpan(new AbsoluteSizeSpan(46, true), start, builder.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = builder.length();
            builder.append("\u2103");
            builder.setSpan(new AbsoluteSizeSpan(29, true), start, builder.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);

            tempRangeView.setText(builder);
        } else {
            tempRangeView.setText("--");
        }

        // The current temperature comes from the live observation, not the forecast, and only when
        // it is dated today. Otherwise the view is removed from the layout. The earlier VISIBLE
        // call shows it again on a later refresh.
        final CurrentWeather current = findForecastForDay(weatherResult, Calendar.getInstance());
        if (current != null && !TextUtils.isEmpty(current.getTemp())) {
            String temp = current.getTemp();
            final SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(getString(R.string.weather_current_string));
            int start = builder.length();
            builder.append(temp).append("\u2103");
            builder.setSpan(new AbsoluteSizeSpan(16, true), start, builder.length(),
                    SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(0xffffff00), start, builder.length(),
                    SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
            currentTempView.setText(builder);
        } else {
            currentTempView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the footer only when today's life index group exists and has items. Otherwise it is
     * hidden.
     */
    private void updateLifeStyle() {
        if(weatherResult==null||currentForecast==null){
            return;
        }
        ToolGroup group = WeatherUtils.findDetailByDay(weatherResult, CalendarUtil.toDateInt(Calendar.getInstance()));
        if (group != null && group.hasItems()) {
            lifeStyleLayout.setVisibility(View.VISIBLE);
            lifeStyleAdapter.setItems(group.getItems());
        } else {

            lifeStyleLayout.setVisibility(View.GONE);
        }
    }

    /**
     * hideCount counts how many of the three slots are hidden: humidity, wind and pressure. If all
     * three are hidden, the whole row goes away. For example, no observation for today (2) plus
     * empty wind (1) gives 3.
     */
    private void updateExtraPositions() {
        if (weatherResult == null||currentForecast == null) {
            return;
        }
        int hideCount = 0;
        final CurrentWeather current = findForecastForDay(weatherResult, Calendar.getInstance());
        if (current == null) {
            position1Layout.setVisibility(View.GONE);
            position3Layout.setVisibility(View.GONE);
            hideCount += 2;
        } else {
            // Only null hides a slot, so an empty humidity or pressure string is still shown.
            if (current.getHumidity() != null) {
                position1Layout.setVisibility(View.VISIBLE);
                String humidity = getString(R.string.weather_foramt_current_humidity);
                setTwoLineText(humidityView, humidity, current.getHumidity());
            } else {
                position1Layout.setVisibility(View.GONE);
                hideCount += 1;
            }
            if (current.getAtm() != null) {
                position3Layout.setVisibility(View.VISIBLE);
                String utm = getString(R.string.weather_format_current_atm);
                setTwoLineText(atmView, utm, current.getAtm());
            } else {
                position3Layout.setVisibility(View.GONE);
                hideCount += 1;
            }
        }

        // Wind comes from today's forecast, not the observation, so this slot can show even when
        // the other two are hidden. A missing wind level is shown as "--".
        position2Layout.setVisibility(View.VISIBLE);
        String wind = null;
        String windLevel = null;
        if (!CalendarUtil.isNightTime(currentForecast.getDate())) {
            wind = currentForecast.getDayWind();
            windLevel = currentForecast.getDayWindLevel();
        } else {
            wind = currentForecast.getNightWind();
            windLevel = currentForecast.getNightWindLevel();
        }

        if (TextUtils.isEmpty(wind)) {
            position2Layout.setVisibility(View.GONE);
            hideCount += 1;
        } else {
            if (windLevel == null) {
                windLevel = "--";
            }
            setTwoLineText(windView, wind, windLevel);
        }

        if (hideCount >= 3) {
            extraPositionLayout.setVisibility(View.GONE);
        } else {
            extraPositionLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Returns the live observation only when its time falls on the same day as date. Otherwise, or
     * when either argument is null, it returns null.
     */
    private CurrentWeather findForecastForDay(CityWeather weatherData, Calendar date) {
        if (weatherData == null || date == null) {
            return null;
        }

        CurrentWeather now = weatherData.getNow();

        if (now != null && CalendarUtil.isSameDay(now.getTime(), date)) {
            return now;
        }
        return null;
    }

    /**
     * The type is ignored here because the empty view is being hidden.
     */
    protected void showLoading() {
        // Shows only the loading view.
        setLoadingVisible(true);
        setListVisible(false);
        setEmptyViewVisible(false, 2);

    }

    protected void showError(int type) {
        setLoadingVisible(false);
        setListVisible(false);
        setEmptyViewVisible(true, type);
    }

    /**
     * type reaches showEmptyView only when visible is true.
     */
    protected void setEmptyViewVisible(boolean visible, int type) {
        if (emptyDataView != null) {
            emptyDataView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (visible) {
            showEmptyView(type);
        }
    }

    protected void setLoadingVisible(boolean visible) {
        if (loadingView != null) {
            loadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    protected void showContent() {
        setLoadingVisible(false);
        setListVisible(true);
        setEmptyViewVisible(false, 2);
    }

    protected void setListVisible(boolean visible) {
        if (refreshLayout != null) {
            refreshLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Back starts the main screen first when backToMain is set, and then finishes. After changing
     * the city, returning here runs onResume, which redraws the screen for the new city.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                Analytics.trackEvent(WeatherDetailActivity.this, AnalyticsEvent.ANALYZE_EVENT_WEATHER_BACK_MAIN_CLICK);
                if(backToMain){
                    CalendarMainActivity.start2(WeatherDetailActivity.this);
                }
                finish();
                break;

            case R.id.share_btn:
                shareWeather();
                break;

            case R.id.weather_change_city_layout:
                Analytics.trackEvent(WeatherDetailActivity.this, AnalyticsEvent.ANALYZE_EVENT_WEATHER_SWITCH_CITY);
                ChooseCityActivity.start(this);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before any view lookup. Data is then read before views are bound, so
        // the adapter exists.
        super.onCreate(savedInstanceState);
        // Set content view first.
        setContentView(R.layout.activity_weather_detail);
        applyTransparentStatusBar();
        setClipPaddingView(findViewById(R.id.activity_title_bar));
        initData();
        initViews();
    }

    @Override
    protected void onResume() {
        // refreshUi first draws what is cached and may show an error. The branch below then
        // replaces that state with loading or content and starts a request whose callback redraws
        // again. With no cache, the loading view shows until an update is forced.
        super.onResume();
        // Refresh UI in resume.
        refreshUi();
        if (weatherResult == null) {
            // Loading should be displayed.
            showLoading();
            // No cached data, request an update first.
            loadWeather(true, false);
        } else {
            showContent();
            // Cached data is shown, load without forcing an update.
            loadWeather(false, false);
        }
    }

}
