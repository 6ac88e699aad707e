/*
 * Holds a person's birth data and personal details, with clamping setters, JSON conversion both
 * ways, two equality checks, a cache key and a builder for a fortune query URL. The setters keep
 * year, month, day, hour and minute in range and use hour 24 and minute 60 to mean not set.
 * buildFortuneUrl, getTimeMillis and getDateText read these fields, and the first two turn the
 * unset hour and minute into different values. isSameProfile compares more fields than equals
 * does.
 */
package com.norbetro.model;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.norbetro.data.CalendarUpdater;
import com.norbetro.lunar.LunarCalendar;
import com.norbetro.lunar.LunarCalendar2;
import com.norbetro.util.AppUtils;
import com.norbetro.util.JsonUtils;
import com.norbetro.util.Md5Util;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 命运星座的配置信息
 */
public class FortuneProfile implements Serializable {
    private String name;
    private String gender = "male";

    private int bornYear;
    private int bornMonth;
    private int bornDay;

    private String horoscope;
    private boolean lunar;
    /**
     * 24 and 60 lie outside the valid 0..23 and 0..59 ranges and mark an unknown hour and minute.
     * The URL sends them as 0, while getTimeMillis uses 8:15.
     */
    private int bornHour = 24;   // default value is empty
    private int bornMinute = 60;   // default value is empty

    private String profession;
    private String marriageState;

    private String geju;
    private String xingxiu;

    /**
     * Reads a fixed default birth date back through Calendar, so the month is stored one-based:
     * Calendar.JUNE, which is 5, becomes 6.
     */
    public FortuneProfile() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(1985, Calendar.JUNE, 15);
        bornYear = calendar.get(Calendar.YEAR);
        bornMonth = calendar.get(Calendar.MONTH) + 1;
        bornDay = calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Returns null for empty input or malformed JSON. Every value passes through a setter, so
     * out-of-range numbers are clamped; for example, bornMonth 13 becomes 12 and bornYear 1850
     * becomes 1985.
     */
    public static FortuneProfile fromJson(String jsonString) {
        FortuneProfile f = null;
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                JSONObject object = new JSONObject(jsonString);
                f = new FortuneProfile();
                f.setName(JsonUtils.getString(object, "name"));
                f.setGender(JsonUtils.getString(object, "gender"));
                f.setBornYear(JsonUtils.getInt(object, "bornYear"));
                f.setBornMonth(JsonUtils.getInt(object, "bornMonth"));
                f.setBornDay(JsonUtils.getInt(object, "bornDay"));
                f.setHoroscope(JsonUtils.getString(object, "horoscope"));
                f.setLunar(JsonUtils.getBoolean(object, "lunarType"));
                f.setBornHour(JsonUtils.getInt(object, "bornHour"));
                f.setBornMinute(JsonUtils.getInt(object, "bornMinute"));
                f.setProfession(JsonUtils.getString(object, "profession"));
                f.setMarriageState(JsonUtils.getString(object, "marriageState"));

                f.setGeju(JsonUtils.getString(object, "geju"));
                f.setXingxiu(JsonUtils.getString(object, "xingxiu"));
            } catch (JSONException e) {
                e.printStackTrace();
                f = null;
            }
        }

        return f;
    }

    /**
     * Empty or null text is replaced by a fixed Chinese text before encoding, so the URL never
     * carries an empty profession or marriage value.
     */
    private String encodeOrDefault(String str) {
        if (TextUtils.isEmpty(str)) {
            return Uri.encode("不详");
        }

        return Uri.encode(str);
    }

    /**
     * 构建查询的URL
     */
    public String buildFortuneUrl(Context context) {
        // Appends the token, channel, platform and app version, then the profile, then the send
        // time in seconds. The birth date is packed as eight digits: year 2001, month 3 and day 7
        // give 20010307. hour and minute go through % 24 and % 60, so the unset values 24 and 60
        // are sent as 0. The name is URL-encoded, but gender is appended as stored.
        String token = CalendarUpdater.getToken();

        String channel = AppUtils.getChannel(context);
        String dateString = String.format(Locale.getDefault(),
                "%04d%02d%02d", bornYear, bornMonth, bornDay);

        StringBuilder sb = new StringBuilder();
        sb.append("https://www.fortune-api.example/frame/api/GetFortune").append("?");

        sb.append("token=").append(token).append("&");
        sb.append("channel=").append(channel).append("&");
        sb.append("platform=").append("android").append("&");
        sb.append("vn=").append(AppUtils.getVersionName(context)).append("&");
        sb.append("vc=").append(AppUtils.getVersionCode(context)).append("&");

        sb.append("name=").append(Uri.encode(name)).append("&");
        sb.append("gender=").append(gender).append("&");
        sb.append("bir=").append(dateString).append("&");
        sb.append("hour=").append(bornHour % 24).append("&");
        sb.append("minute=").append(bornMinute % 60).append("&");
        sb.append("profession=").append(encodeOrDefault(profession)).append("&");
        sb.append("marriage=").append(encodeOrDefault(marriageState)).append("&");
        sb.append("send_time=").append(System.currentTimeMillis() / 1000);

        return sb.toString();
    }

    public int getBornDay() {
        return bornDay;
    }

    /**
     * Only a lower bound applies: values below 1 become 1, and a day past the end of its month is
     * kept as given.
     */
    public void setBornDay(int bornDay) {
        if (bornDay < 1) {
            bornDay = 1;
        }
        this.bornDay = bornDay;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    /**
     * Writes the same keys that fromJson reads, except horoscope, which only toJson writes.
     */
    public void fillJson(JSONObject object) {
        if (object != null) {
            JsonUtils.putString(object, "name", name);
            JsonUtils.putString(object, "gender", gender);
            JsonUtils.putInt(object, "bornYear", bornYear);
            JsonUtils.putInt(object, "bornMonth", bornMonth);
            JsonUtils.putInt(object, "bornDay", bornDay);
            JsonUtils.putBoolean(object, "lunarType", lunar);
            JsonUtils.putInt(object, "bornHour", bornHour);
            JsonUtils.putInt(object, "bornMinute", bornMinute);
            JsonUtils.putString(object, "profession", profession);
            JsonUtils.putString(object, "marriageState", marriageState);

            JsonUtils.putString(object, "geju", geju);
            JsonUtils.putString(object, "xingxiu", xingxiu);
        }
    }

    public void setLunar(boolean lunar) {
        this.lunar = lunar;
    }

    /**
     * Compares name, gender, the full birth date and time, marriage state and profession, with
     * null and empty text counted as equal through equalsNullable. lunar, horoscope, geju and
     * xingxiu are not compared.
     */
    public boolean isSameProfile(Object obj) {
        boolean b = false;
        if (obj != null && obj instanceof FortuneProfile) {
            FortuneProfile p = (FortuneProfile) obj;
            b = equalsNullable(name, p.getName())
                    && gender.equals(p.getGender())
                    && bornYear == p.getBornYear()
                    && bornMonth == p.getBornMonth()
                    && bornDay == p.getBornDay()
                    && bornHour == p.getBornHour()
                    && bornMinute == p.getBornMinute()
                    && equalsNullable(marriageState, p.getMarriageState())
                    && equalsNullable(profession, p.getProfession());
        }

        return b;
    }

    /**
     * Null and empty strings count as equal: (null, "") gives true, ("a", null) gives false, and
     * ("a", "a") gives true.
     */
    public boolean equalsNullable(String str1, String str2) {
        boolean b = TextUtils.isEmpty(str1) && TextUtils.isEmpty(str2);
        if (b) {
            return true;
        }

        if (!TextUtils.isEmpty(str1)) {
            return str1.equals(str2);
        }

        if (!TextUtils.isEmpty(str2)) {
            return str2.equals(str1);
        }

        return false;
    }

    /**
     * 判断给定日期是否为生日（农历时比较农历日期）
     */
    public boolean isBirthday(Calendar calendar) {
        // For a lunar profile, both the given date and the stored birth date are converted, with
        // the stored month passed minus one. Elements 1 to 3 of the two arrays must match; element
        // 0 is not compared. Otherwise only the solar month and day are compared, with the given
        // Calendar's zero-based month raised by one.
        if (lunar) {
            int[] date = LunarCalendar2.solarToLunar(calendar);
            int[] born = LunarCalendar.solarToLunar(bornYear, bornMonth - 1, bornDay);
            return date != null && born != null
                    && date[1] == born[1] && date[2] == born[2] && date[3] == born[3];
        }

        return calendar.get(Calendar.MONTH) + 1 == bornMonth
                && calendar.get(Calendar.DAY_OF_MONTH) == bornDay;
    }

    /**
     * Clamps the month to 1..12, so 0 becomes 1 and 13 becomes 12.
     */
    public void setBornMonth(int bornMonth) {
        if (bornMonth < 1) {
            bornMonth = 1;
        }

        if (bornMonth > 12) {
            bornMonth = 12;
        }
        this.bornMonth = bornMonth;
    }

    public void setHoroscope(String horoscope) {
        this.horoscope = horoscope;
    }

    public int getBornMonth() {
        return bornMonth;
    }

    public int getBornYear() {
        return bornYear;
    }

    /**
     * Years outside 1900..2099 fall back to 1985 rather than to the nearest bound; for example,
     * 1899 becomes 1985.
     */
    public void setBornYear(int bornYear) {
        if (bornYear < 1900) {
            bornYear = 1985;
        }

        if (bornYear > 2099) {
            bornYear = 1985;
        }
        this.bornYear = bornYear;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGender() {
        return gender;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    /**
     * Accepts 0..24, where 24 means unknown; any other value, such as -1 or 25, is stored as 24.
     */
    public void setBornHour(int bornHour) {
        if (bornHour < 0 || bornHour > 24) {
            bornHour = 24;
        }
        this.bornHour = bornHour;
    }

    public String getName() {
        return name;
    }

    public void setMarriageState(String marriageState) {
        this.marriageState = marriageState;
    }

    /**
     * Accepts 0..60, where 60 means unknown; any other value is stored as 60.
     */
    public void setBornMinute(int minute) {
        if (minute < 0 || minute > 60) {
            minute = 60;
        }
        this.bornMinute = minute;
    }

    /**
     * Unlike isSameProfile, this needs a non-empty name and compares only name, gender, birth date
     * and hour; minute, profession and marriage state are not compared.
     */
    @Override
    public boolean equals(Object obj) {
        boolean b = false;
        if (obj != null && obj instanceof FortuneProfile) {
            FortuneProfile p = (FortuneProfile) obj;
            b = !TextUtils.isEmpty(name)
                    && name.equals(p.getName())
                    && gender.equals(p.getGender())
                    && bornYear == p.getBornYear()
                    && bornMonth == p.getBornMonth()
                    && bornDay == p.getBornDay()
                    && bornHour == p.getBornHour();
        }
        return b;
    }

    public void setGeju(String geju) {
        this.geju = geju;
    }

    public boolean isLunar() {
        return lunar;
    }

    public String getProfession() {
        return profession;
    }

    public void setXingxiu(String xingxiu) {
        this.xingxiu = xingxiu;
    }

    public String getMarriageState() {
        return marriageState;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    public int getBornHour() {
        return bornHour;
    }

    public int getBornMinute() {
        return bornMinute;
    }

    /**
     * Hashes the joined name, gender, year, month and day with MD5 and appends the gender again,
     * giving fortune_<hash>_male for a male profile. A null name adds the text null to the hashed
     * string.
     */
    public String getCacheKey() {
        String str = name + gender + bornYear + bornMonth + bornDay;
        String key = "fortune_" + Md5Util.stringMd5(str) + "_" + gender;
        return key;
    }

    public boolean hasName() {
        return !TextUtils.isEmpty(name);
    }

    /**
     * A lunar profile is formatted by LunarCalendar from its converted birth date. Otherwise month
     * and day fill the Chinese pattern; month 6 and day 15 give 6月15日.
     */
    public String getDateText() {
        if (lunar) {
            return LunarCalendar.
                    formatLunarDate(LunarCalendar.solarToLunar(bornYear, bornMonth - 1, bornDay));
        }

        return String.format(Locale.getDefault(), "%d月%d日", bornMonth, bornDay);
    }

    /**
     * An unknown hour and minute default to 8 and 15, so a profile holding 24 and 60 gives 08:15
     * on its birth date, with seconds and milliseconds zeroed. The month is lowered by one for
     * Calendar.
     */
    public long getTimeMillis() {
        Calendar calendar = Calendar.getInstance();
        int hour = 8;
        if (bornHour >= 0 && bornHour < 24) {
            hour = bornHour;
        }
        hour = hour % 24;

        int minute = 15;
        if (bornMinute >= 0 && bornMinute < 60) {
            minute = bornMinute;
        }
        minute = minute % 60;

        calendar.set(bornYear, bornMonth - 1, bornDay, hour, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar.getTimeInMillis();
    }

    /**
     * Formats the instant from getTimeMillis; year 2001, month 3 and day 7 come out as 2001年3月7日.
     */
    public String getFormattedDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年M月d日");
        return sdf.format(new Date(getTimeMillis()));
    }

    /**
     * Unlike fillJson, this also writes horoscope, as an empty string when it is null; it returns
     * null if building the object throws.
     */
    public String toJson() {
        String json = null;
        try {
            JSONObject object = new JSONObject();
            object.put("name", name);
            object.put("gender", gender);
            object.put("bornYear", bornYear);
            object.put("bornMonth", bornMonth);
            object.put("bornDay", bornDay);
            object.put("horoscope", horoscope == null ? "" : horoscope);
            object.put("lunarType", lunar);
            object.put("bornHour", bornHour);
            object.put("bornMinute", bornMinute);
            object.put("profession", profession);
            object.put("marriageState", marriageState);
            object.put("geju", geju);
            object.put("xingxiu", xingxiu);

            json = object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }
}
