/*
 * ListView adapter that renders daily weather forecasts, one row per WeatherForecast, with a date
 * label, a condition text plus icon, and a temperature range. getView inflates a row once and
 * keeps its three TextViews in a ViewHolder stored as the view tag, so recycled rows skip the
 * lookups. The date label is built as styled text with separate size and colour for the week name
 * and the date, tinted for weekends. Empty condition or range text is shown as "--", and
 * updateItems swaps the list and asks the view to redraw.
 */
package com.norbetro.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norbetro.R;
import com.norbetro.data.WeatherUtils;
import com.norbetro.model.WeatherForecast;
import com.norbetro.util.CalendarUtil;
import com.norbetro.util.DisplayUtils;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class WeatherListAdapter extends BaseAdapter {

    private Context context;
    private List<WeatherForecast> items;
    /**
     * 20 dp converted to pixels once, used as both width and height of every condition icon.
     */
    private int iconSize;

    public WeatherListAdapter(Context context, List<WeatherForecast> items) {
        this.context = context;
        this.items = items;
        iconSize = DisplayUtils.dpToPx(context, 20.0F);
    }

    private void bindDate(TextView view, WeatherForecast item) {
        if (view == null || item == null) {
            return;
        }

        final String blank = " ";
        SpannableStringBuilder builder = new SpannableStringBuilder();

        Calendar day = item.getDate();
        Calendar today = Calendar.getInstance();
        Calendar tomorrow = Calendar.getInstance();
        // Calendar.add rolls month and year, so tomorrow is correct on the last day of a month.
        tomorrow.add(Calendar.DATE, 1);

        boolean isToday = CalendarUtil.isSameDay(day, today);
        boolean isTomorrow = CalendarUtil.isSameDay(day, tomorrow);

        String todayText = "";
        String tomorrowText = "";
        // Today and tomorrow get their own labels in place of the week name, which comes from
        // CalendarUtil for other days.
        String weekName = isToday ? todayText :
                (isTomorrow ? tomorrowText : CalendarUtil.formatWeekName(day, 1));

        int weekColor = Color.parseColor("#ffffff");
        // The leading cc byte is the alpha channel, about 80% opacity, so the date is a dimmer
        // shade of the week colour.
        int dateColor = Color.parseColor("#ccffffff");
        int week = day.get(Calendar.DAY_OF_WEEK);
        // Weekend days switch both parts to the warmer pair of colours.
        if (week == Calendar.SATURDAY || week == Calendar.SUNDAY) {
            weekColor = Color.parseColor("#ffd27f");
            dateColor = Color.parseColor("#ccffd27f");
        }

        //append week string
        builder.append(weekName);
        // The true flag makes the size 15 density-independent pixels; both spans cover only the
        // week name appended so far.
        builder.setSpan(new AbsoluteSizeSpan(15, true),
                0, builder.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(weekColor),
                0, builder.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The spans were set before this append, and SPAN_EXCLUSIVE_EXCLUSIVE keeps them from
        // extending over the added space.
        builder.append(blank);

        //append date string
        int dateStart = builder.length();
        // Calendar.MONTH is zero-based, so 1 is added, e.g. 0 becomes 1.
        int month = day.get(Calendar.MONTH) + 1;
        int date = day.get(Calendar.DATE);
        builder.append(String.format(Locale.getDefault(), "", month, date));
        builder.setSpan(new AbsoluteSizeSpan(14, true),
                dateStart, builder.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(dateColor),
                dateStart, builder.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        view.setText(builder);
    }

    private void bindViewHolder(ViewHolder holder, WeatherForecast item) {
        if (holder == null || item == null) {
            return;
        }

        bindDate(holder.dateView, item);
        bindCondition(holder.conditionView, item);
        bindTemperature(holder.tempView, item);
    }

    private void bindCondition(TextView view, WeatherForecast item) {
        if (view == null) {
            return;
        }

        //condition text
        String condition = WeatherUtils.getDayNightDescription(item);
        view.setText(TextUtils.isEmpty(condition) ? "--" : condition);

        //condition icon
        int iconId = WeatherUtils.getWeatherIconRes(context, item, 1);
        Drawable icon = null;
        try {
            // Resource lookup errors are printed and leave icon null, so the fallback below is
            // used.
            icon = context.getResources().getDrawable(iconId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (icon == null) {
            icon = context.getResources().getDrawable(R.drawable.calendar_weather_icon_null);
        }

        // setCompoundDrawables uses the drawable's bounds as they are, so they must be set first
        // or the icon would not appear at the intended size.
        icon.setBounds(0, 0, iconSize, iconSize);
        view.setCompoundDrawables(icon, null, null, null);
    }

    private void bindTemperature(TextView view, WeatherForecast item) {
        if (view == null) {
            return;
        }

        String temperatureRange = WeatherUtils.getTemperatureRange(item);
        view.setText(TextUtils.isEmpty(temperatureRange) ? "--" : temperatureRange);

    }

    public void updateItems(List<WeatherForecast> items) {
        // A null list keeps the current items but still notifies, so the view redraws either way.
        if (items != null) {
            this.items = items;
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so getView is never asked for a position.
        return (items == null) ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions or a null list return null instead of throwing.
        return (items != null && position >= 0 && position < items.size()) ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.view_weather_list, null);
            holder.dateView = (TextView) convertView.findViewById(R.id.weather_list_item_date);
            holder.conditionView = (TextView) convertView.findViewById(R.id.weather_list_item_condition);
            // A TextView only runs a marquee while selected, so this lets long condition text
            // scroll if the layout enables it.
            holder.conditionView.setSelected(true);
            holder.tempView = (TextView) convertView.findViewById(R.id.weather_list_item_temp_range);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Reads the list directly; positions come from getCount, so they are in range.
        bindViewHolder(holder, items.get(position));

        return convertView;
    }

    /**
     * Caches the three row views, created once per inflated row and reused when it is recycled.
     */
    private class ViewHolder {
        TextView dateView;
        TextView conditionView;
        TextView tempView;
    }

}
