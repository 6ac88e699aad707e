/*
 * Date helpers. Two formatters render text in GMT+8 with the simplified Chinese locale. Two savers
 * turn a timestamp in seconds into a value stored through StatisticParams, optionally cut to the
 * start of its day.
 */
package com.pelvivia.util;

import android.content.Context;

import com.pelvivia.log.StatisticParams;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 *
 * 类名：DateUtil<br/>
 * 描述：日期 转化工具类<br/>
 */
public class DateUtil {

    /**
     * 将时间戳转化为指定格式的时间
     * <br/>
     *
     * @param time ，format
     * @return
     */
    public static String formatTime(long time, String format) {
        SimpleDateFormat genDate = new SimpleDateFormat(format,
                Locale.SIMPLIFIED_CHINESE);
        // The zone is fixed to GMT+8 whatever the device zone is, so the same instant prints the
        // same text on every device.
        genDate.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        String dateStr = genDate.format(new java.util.Date(time));
        return dateStr;
    }

    /**
     * Same output as formatTime, but takes a Date. It returns an empty string only if formatting
     * throws NumberFormatException.
     */
    public static String formatDate(Date date, String format) {

        String dateStr = "";

        try {
            SimpleDateFormat genDate = new SimpleDateFormat(format,
                    Locale.SIMPLIFIED_CHINESE);
            genDate.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            dateStr = genDate.format(date);

        } catch (NumberFormatException ele) {

            return "";
        }

        return dateStr;
    }


    /**
     * 格式化时间戳到日期
     * 格式：yyyy-MM-dd
     */
    public static void saveTruncatedTimestamp(Context context, long timeStamp) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // Formatting to yyyy-MM-dd and parsing back gives midnight of that day. No zone is set
            // here, so the device zone decides both the day and the midnight. The input is in
            // seconds, hence the * 1000 and / 1000. For example, in a UTC device zone
            // 1,700,000,000 becomes 1,699,920,000.
            Date d = sdf.parse(sdf.format(new Date(timeStamp * 1000)));
            long dl = d.getTime();
            StatisticParams.setAppNewAddTimestamp(context, dl / 1000);
        } catch (ParseException e) {
            e.printStackTrace();
            // On a parse failure the untruncated seconds are stored instead.
            StatisticParams.setAppNewAddTimestamp(context, timeStamp);
        }
    }

    /**
     * @param context
     * @param timeStamp
     * @param netStatus 为1时截取到日期，否则原样保存
     */
    public static void saveAppNewActivateTime(Context context, long timeStamp, int netStatus) {
        try {
            SimpleDateFormat sdf;
            long formatAppNewActivateTimeStamp;
            // Only netStatus 1 truncates to the start of the day; any other value stores timeStamp
            // unchanged.
            if (netStatus == 1) {
                sdf = new SimpleDateFormat("yyyy-MM-dd");
                Date d = sdf.parse(sdf.format(new Date(timeStamp * 1000)));
                long dl = d.getTime();
                formatAppNewActivateTimeStamp = dl / 1000;

            } else {
                formatAppNewActivateTimeStamp = timeStamp;

            }

            StatisticParams.setAppNewActivateTimestamp(context, formatAppNewActivateTimeStamp);
            Logger.debug("TJStatistics", "formatAppNewActivateTimeStamp==" + formatAppNewActivateTimeStamp);
        } catch (ParseException e) {
            // On a parse failure the raw value is stored, and the debug log line is skipped.
            StatisticParams.setAppNewActivateTimestamp(context, timeStamp);
        }
    }


}
