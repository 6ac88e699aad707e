/*
 * Keeps the push service's topic subscriptions in line with the app version and the user's birth
 * data. syncTags reads the subscribed topics once, adds two fixed tags, swaps the version tag, and
 * sets a zodiac tag and a constellation tag derived from the saved FortuneProfile. syncUserTags
 * does only the last two. Each step checks against that one snapshot and removes stale tags of its
 * own kind before subscribing the new one, so a changed birth date replaces the old tag instead of
 * adding a second.
 */
package com.norbetro.push;

import android.content.Context;
import android.text.TextUtils;

import com.norbetro.data.UserInfoManager;
import com.norbetro.lunar.LunarCalendar;
import com.norbetro.model.FortuneProfile;
import com.norbetro.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class PushTagSync {

    //
    // zodiac tags
    //
    private static final List<String> zodiacTags = new ArrayList<>();
    static {
        // Holds the same strings getZodiacAnimal returns; retainZodiacTags uses it to find which
        // subscribed topics are zodiac tags.
        zodiacTags.add("Rat");      // 鼠
        zodiacTags.add("Ox");       // 牛
        zodiacTags.add("Tiger");    // 虎
        zodiacTags.add("Hare");     // 兔
        zodiacTags.add("Dragon");   // 龙
        zodiacTags.add("Snake");    // 蛇
        zodiacTags.add("Horse");    // 马
        zodiacTags.add("Goat");     // 羊
        zodiacTags.add("Monkey");   // 猴
        zodiacTags.add("Rooster");  // 鸡
        zodiacTags.add("Dog");      // 狗
        zodiacTags.add("Boar");     // 猪
    }
    /**
     * Counts from year 4: 2020 gives (2020-4)%12 = 0, Rat, and 2021 gives 1, Ox. Years below 4 are
     * clamped to Rat, which also keeps the modulo from going negative.
     */
    public static String getZodiacAnimal(int lunarYearInt) {
        int animalInt = lunarYearInt < 4 ? 0 : (lunarYearInt - 4) % 12;
        switch (animalInt) {
            case 0:
                return "Rat";
            case 1:
                return "Ox";
            case 2:
                return "Tiger";
            case 3:
                return "Hare";
            case 4:
                return "Dragon";
            case 5:
                return "Snake";
            case 6:
                return "Horse";
            case 7:
                return "Goat";
            case 8:
                return "Monkey";
            case 9:
                return "Rooster";
            case 10:
                return "Dog";
            case 11:
                return "Boar";
        }
        return null;
    }

    //
    // constellation tags
    //
    private static final List<String> constellationTags = new ArrayList<>();
    static {
        // Must match the names getConstellation returns, or an old constellation topic would not
        // be found and removed.
        constellationTags.add("Aries");       // 白羊座
        constellationTags.add("Taurus");      // 金牛座
        constellationTags.add("Gemini");      // 双子座
        constellationTags.add("Cancer");      // 巨蟹座
        constellationTags.add("Leo");         // 狮子座
        constellationTags.add("Virgo");       // 处女座
        constellationTags.add("Libra");       // 天秤座
        constellationTags.add("Scorpio");     // 天蝎座
        constellationTags.add("Sagittarius"); // 射手座
        constellationTags.add("Capricorn");   // 摩羯座
        constellationTags.add("Aquarius");    // 水瓶座
        constellationTags.add("Pisces");      // 双鱼座
    }
    /**
     * Month is 1-based here. Each sign spans the end of one month and the start of the next: month
     * 3 day 21 is Aries, and month 3 day 20 is Pisces. A month outside 1 to 12 gives null.
     */
    public static String getConstellation(int month, int date) {
        if ((month == 3 && date >= 21) || (month == 4 && date <= 19)) {
            return "Aries";
        } else if ((month == 4 && date >= 20) || (month == 5 && date <= 20)) {
            return "Taurus";
        } else if ((month == 5 && date >= 21) || (month == 6 && date <= 21)) {
            return "Gemini";
        } else if ((month == 6 && date >= 22) || (month == 7 && date <= 22)) {
            return "Cancer";
        } else if ((month == 7 && date >= 23) || (month == 8 && date <= 22)) {
            return "Leo";
        } else if ((month == 8 && date >= 23) || (month == 9 && date <= 22)) {
            return "Virgo";
        } else if ((month == 9 && date >= 23) || (month == 10 && date <= 23)) {
            return "Libra";
        } else if ((month == 10 && date >= 24) || (month == 11 && date <= 22)) {
            return "Scorpio";
        } else if ((month == 11 && date >= 23) || (month == 12 && date <= 21)) {
            return "Sagittarius";
        } else if ((month == 12 && date >= 22) || (month == 1 && date <= 19)) {
            return "Capricorn";
        } else if ((month == 1 && date >= 20) || (month == 2 && date <= 18)) {
            return "Aquarius";
        } else if ((month == 2 && date >= 19) || (month == 3 && date <= 20)) {
            return "Pisces";
        }
        return null;
    }

    /**
     * Works on a copy and keeps only zodiac names, so the caller's list is unchanged; a null or
     * empty list gives null.
     */
    private static List<String> retainZodiacTags(List<String> pushTags) {
        List<String> retainList = null;
        if (pushTags != null && pushTags.size() > 0) {
            retainList = new ArrayList<>(pushTags);
            retainList.retainAll(zodiacTags);
        }
        return retainList;
    }

    /**
     * Runs after a successful register command. The topic list is read once and shared by all four
     * steps; with no saved profile, the zodiac and constellation steps do nothing.
     */
    public static void syncTags(Context context) {
        // 先判断是否同步过
        List<String> pushTags = com.xiaomi.mipush.sdk.MiPushClient.getAllTopic(context);
        // 只有在设置基础功能后才上传tag
        FortuneProfile fp = UserInfoManager.getUserInfo(context);
        // 新日历tag
        syncCalendarTags(context, pushTags);
        // 版本tag
        syncVersionTag(context, pushTags);
        // zodiac
        syncZodiacTag(context, pushTags, fp);
        // constellation
        syncConstellationTag(context, pushTags, fp);
    }

    private static void syncCalendarTags(Context context, List<String> pushTags) {
        // A null topic list counts as not subscribed, so both fixed tags are added.
        if(pushTags == null || ! pushTags.contains("calendar")) {
            PushUtils.addTag(context, "calendar");
        }
        // "SinceVersion18" does not start with "Version", so syncVersionTag never removes it.
        if (pushTags == null || !pushTags.contains("SinceVersion18")) {
            PushUtils.addTag(context, "SinceVersion18");
        }
    }


    private static void syncZodiacTag(Context context, List<String> pushTags, FortuneProfile fp) {
        if (fp != null) {
            // solarToLunar takes a 0-based month, hence the minus one; element 0 of its result is
            // the lunar year.
            int[] dateArray = LunarCalendar.solarToLunar(fp.getBornYear(), fp.getBornMonth() - 1, fp.getBornDay());
            if (dateArray != null && dateArray.length > 0) {
                int lunarYear = dateArray[0];
                String zodiac = getZodiacAnimal(lunarYear);
                // Nothing changes when this animal is already subscribed. Otherwise every
                // subscribed zodiac topic is removed first, then the new one is added; with a null
                // list the tag is simply added.
                if (zodiac != null && (pushTags == null || !pushTags.contains(zodiac))) {
                    List<String> zodiacRetainList = retainZodiacTags(pushTags);
                    if (zodiacRetainList != null && zodiacRetainList.size() > 0) {
                        for (String currentZodiac : zodiacRetainList) {
                            PushUtils.removeTag(context, currentZodiac);
                        }
                    }
                    PushUtils.addTag(context, zodiac);
                }
            }
        }
    }

    private static List<String> retainConstellationTags(List<String> pushTags) {
        List<String> retainList = null;
        if(pushTags != null && pushTags.size() > 0) {
            retainList = new ArrayList<>(pushTags);
            retainList.retainAll(constellationTags);
        }
        return retainList;
    }

    /**
     * Refreshes only the zodiac and constellation tags from a fresh topic list, leaving the
     * calendar and version tags alone.
     */
    public static void syncUserTags(Context context) {
        // 先判断是否同步过
        List<String> pushTags = com.xiaomi.mipush.sdk.MiPushClient.getAllTopic(context);
        FortuneProfile fp = UserInfoManager.getUserInfo(context);
        syncZodiacTag(context, pushTags, fp);
        syncConstellationTag(context, pushTags, fp);
    }

    private static void syncVersionTag(Context context, List<String> pushTags) {
        // A version name of 3.2 gives "Version_3.2". Any subscribed topic that starts with
        // "Version" and differs, such as "Version_3.1", is unsubscribed.
        String vTag = "Version_" + AppUtils.getVersionName(context);
        if (pushTags != null && pushTags.size() > 0) {
            for (String pushTag : pushTags) {
                if (!TextUtils.isEmpty(pushTag) && pushTag.startsWith("Version")) {
                    if (!pushTag.equals(vTag)) {
                        PushUtils.removeTag(context, pushTag);
                    }
                }
            }
        }
        // Unlike the other steps, a null topic list skips adding the version tag.
        if (pushTags != null && !pushTags.contains(vTag)) {
            PushUtils.addTag(context, vTag);
        }
    }

    private static void syncConstellationTag(Context context, List<String> pushTags, FortuneProfile fp) {
        if (fp != null) {
            String constellation = getConstellation(fp.getBornMonth(), fp.getBornDay());
            // Same replace pattern as the zodiac tag: skip if already subscribed, else drop every
            // subscribed constellation topic and add the new one.
            if (constellation != null && (pushTags == null || !pushTags.contains(constellation))) {
                List<String> retainList = retainConstellationTags(pushTags);
                if(retainList != null && retainList.size() > 0) {
                    for (String currentConstellation : retainList) {
                        PushUtils.removeTag(context, currentConstellation);
                    }
                }
                PushUtils.addTag(context, constellation);
            }
        }
    }

}
