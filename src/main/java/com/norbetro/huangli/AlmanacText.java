package com.norbetro.huangli;

import com.norbetro.lunar.LunarCalendar;

import java.util.Calendar;

/**
 * Almanac texts worked out from a day's julian number (LunarCalendar.toJulianDay) or from a
 * 60-cycle index (the day's or an hour's). Both carry the stem at index % 10 and the branch at
 * index % 12, so the direction methods serve days and hours alike.
 */
public class AlmanacText {
    private static final String[] BRANCHES = new String[]{"子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥"};
    private static final String[] ZODIAC = new String[]{"鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴", "鸡", "狗", "猪"};

    /**
     * 黄道黑道十二神 in order, from 青龙; true marks the 黄道 (lucky) ones.
     */
    private static final String[] TWELVE_GODS = new String[]{"青龙", "明堂", "天刑", "朱雀", "金匮", "天德", "白虎", "玉堂", "天牢", "玄武", "司命", "勾陈"};
    private static final boolean[] TWELVE_GODS_LUCKY = new boolean[]{true, true, false, false, true, true, false, true, false, false, true, false};

    /**
     * 建除十二值, index = (day branch - month branch) mod 12.
     */
    private static final String[] TWELVE_OFFICERS = new String[]{"建", "除", "满", "平", "定", "执", "破", "危", "成", "收", "开", "闭"};

    /**
     * 纳音 of each pair of the 60 cycle.
     */
    private static final String[] NAYIN = new String[]{"海中金", "炉中火", "大林木", "路旁土", "剑锋金", "山头火", "涧下水", "城头土", "白蜡金", "杨柳木",
            "泉中水", "屋上土", "霹雳火", "松柏木", "长流水", "沙中金", "山下火", "平地木", "壁上土", "金箔金",
            "覆灯火", "天河水", "大驿土", "钗钏金", "桑柘木", "大溪水", "沙中土", "天上火", "石榴木", "大海水"};

    /**
     * Directions of the gods by stem (甲..癸).
     */
    private static final String[] JOY_GOD = new String[]{"东北", "西北", "西南", "正南", "东南", "东北", "西北", "西南", "正南", "东南"};
    private static final String[] FORTUNE_GOD = new String[]{"东南", "东南", "正东", "正东", "正北", "正南", "西南", "西南", "西北", "正西"};
    private static final String[] WEALTH_GOD = new String[]{"东北", "东北", "西南", "西南", "正北", "正北", "正东", "正东", "正南", "正南"};

    /**
     * 生门 by branch: the gate stands at 艮 (东北) on 子 days and moves one palace clockwise
     * every branch, the eight palaces taken in the order of the later-heaven trigrams.
     */
    private static final String[] EIGHT_DIRECTIONS = new String[]{"东北", "正东", "东南", "正南", "西南", "正西", "西北", "正北"};

    /**
     * 煞 direction by branch % 4: 申子辰 south, 巳酉丑 east, 寅午戌 north, 亥卯未 west.
     */
    private static final String[] SHA_DIRECTIONS = new String[]{"南", "东", "北", "西"};

    /**
     * 彭祖百忌, the stem line and the branch line.
     */
    private static final String[] PENGZU_STEMS = new String[]{"甲不开仓财物耗散", "乙不栽植千株不长", "丙不修灶必见灾殃", "丁不剃头头必生疮", "戊不受田田主不祥",
            "己不破券二比并亡", "庚不经络织机虚张", "辛不合酱主人不尝", "壬不汲水更难提防", "癸不词讼理弱敌强"};
    private static final String[] PENGZU_BRANCHES = new String[]{"子不问卜自惹祸殃", "丑不冠带主不还乡", "寅不祭祀神鬼不尝", "卯不穿井水泉不香", "辰不哭泣必主重丧", "巳不远行财物伏藏",
            "午不苫盖屋主更张", "未不服药毒气入肠", "申不安床鬼祟入房", "酉不会客醉坐颠狂", "戌不吃犬作怪上床", "亥不嫁娶不利新郎"};

    /**
     * 胎神: the place by stem, the thing by branch, and the position over the 60 days, given as
     * runs (first index of each run, its position).
     */
    private static final String[] TAISHEN_STEM_PLACES = new String[]{"占门", "碓磨", "厨灶", "仓库", "房床"};
    private static final String[] TAISHEN_BRANCH_THINGS = new String[]{"碓", "厕", "炉", "门", "栖", "床"};
    private static final int[] TAISHEN_RUN_STARTS = new int[]{0, 2, 7, 13, 18, 24, 29, 34, 36, 39, 40, 44, 45, 51, 56};
    private static final String[] TAISHEN_RUN_POSITIONS = new String[]{"外东南", "外正南", "外西南", "外正西", "外西北", "外正北", "房内北", "房内中", "房内南", "房内西", "房内东", "房内中", "外东北", "外正东", "外东南"};

    /**
     * 二十八宿 from 角, with its luck, and the four quarters of seven.
     */
    private static final String[] XIU_NAMES = new String[]{"角木蛟", "亢金龙", "氐土貉", "房日兔", "心月狐", "尾火虎", "箕水豹",
            "斗木獬", "牛金牛", "女土蝠", "虚日鼠", "危月燕", "室火猪", "壁水貐",
            "奎木狼", "娄金狗", "胃土雉", "昴日鸡", "毕月乌", "觜火猴", "参水猿",
            "井木犴", "鬼金羊", "柳土獐", "星日马", "张月鹿", "翼火蛇", "轸水蚓"};
    private static final boolean[] XIU_LUCKY = new boolean[]{true, false, false, true, false, true, true,
            true, false, false, false, false, true, true,
            false, true, true, false, true, false, true,
            true, false, false, false, true, false, true};
    private static final String[] XIU_QUARTERS = new String[]{"东方", "北方", "西方", "南方"};
    /**
     * The mansions run on without a break, one a day: julian day 36534 (2000-01-01) is 胃.
     */
    private static final int XIU_OFFSET = 22;

    /**
     * 本命佛 by zodiac, from 鼠.
     */
    private static final String[] BUDDHA_NAMES = new String[]{"千手观音菩萨", "虚空藏菩萨", "虚空藏菩萨", "文殊菩萨", "普贤菩萨", "普贤菩萨",
            "大势至菩萨", "大日如来", "大日如来", "不动尊菩萨", "阿弥陀佛", "阿弥陀佛"};

    /**
     * Java's % keeps the sign, so mod(-3, 12) is 9 and a negative index still hits the arrays.
     */
    private static int mod(int value, int n) {
        int r = value % n;
        return r < 0 ? r + n : r;
    }

    /**
     * Index of the 十二神 that stands on branch `branch` when 青龙 starts from the row of `base`
     * (the month branch for days, the day branch for hours): 子午 start at 申, 丑未 at 戌, 寅申 at
     * 子, 卯酉 at 寅, 辰戌 at 辰, 巳亥 at 午.
     */
    private static int godIndex(int base, int branch) {
        // Example: base 0 (子) gives 8 (申), base 1 (丑) gives 10 (戌), base 2 (寅) gives 12 mod 12 = 0
        // (子), and base 6 (午) gives 8 again.
        int start = mod(mod(base, 6) * 2 + 8, 12);
        return mod(branch - start, 12);
    }

    private static String officer(int monthBranch, int dayBranch) {
        // Example: a 寅 month (2) has 建 on 寅 days and 除 on 卯 days.
        return TWELVE_OFFICERS[mod(dayBranch - monthBranch, 12)];
    }

    /**
     * 12 characters, 吉 or 凶, for the hours 子..亥 of the day: 吉 in the 黄道 hours.
     */
    public static String getHourLuckString(int julianDay) {
        StringBuilder builder = new StringBuilder(12);
        int dayBranch = mod(julianDay, 12);
        // hour i is branch i, so the first character is the 子 hour.
        for (int hour = 0; hour < 12; hour++) {
            builder.append(TWELVE_GODS_LUCKY[godIndex(dayBranch, hour)] ? "吉" : "凶");
        }
        return builder.toString();
    }

    public static String getWealthGodDirection(int ganzhi) {
        return WEALTH_GOD[mod(ganzhi, 10)];
    }

    public static String getFortuneGodDirection(int ganzhi) {
        return FORTUNE_GOD[mod(ganzhi, 10)];
    }

    public static String getJoyGodDirection(int ganzhi) {
        return JOY_GOD[mod(ganzhi, 10)];
    }

    public static String getLifeGateDirection(int ganzhi) {
        // Branches 8..11 (申..亥) wrap to palaces 0..3: 申 gives 东北, as 子 does.
        return EIGHT_DIRECTIONS[mod(ganzhi, 12) % 8];
    }

    /**
     * The day's god of the 黄道黑道 row and its kind, then the day's 建除 value, for example
     * "青龙黄道吉日 建日".
     *
     * @param monthIndex the month pillar, LunarCalendar.getLunarMonthIndex
     */
    public static String getHuangDao(int monthIndex, int julianDay) {
        int monthBranch = mod(monthIndex, 12);
        int dayBranch = mod(julianDay, 12);
        int god = godIndex(monthBranch, dayBranch);
        return TWELVE_GODS[god] + (TWELVE_GODS_LUCKY[god] ? "黄道吉日" : "黑道凶日")
                + " " + officer(monthBranch, dayBranch) + "日";
    }

    /**
     * The day's branch and the branch it clashes with, for example "子日冲午".
     */
    public static String getChong(int julianDay) {
        int branch = mod(julianDay, 12);
        // The clashing branch is six along: 子 (0) clashes with 午 (6).
        return BRANCHES[branch] + "日冲" + BRANCHES[(branch + 6) % 12];
    }

    /**
     * The 煞 direction and the zodiac clashed, for example "煞南 冲马".
     */
    public static String getSha(int julianDay) {
        int branch = mod(julianDay, 12);
        return "煞" + SHA_DIRECTIONS[branch % 4] + " 冲" + ZODIAC[(branch + 6) % 12];
    }

    /**
     * The zodiac clashed, "冲马", with the clashing pillar when withPillar, "冲马(戊午)".
     */
    public static String getChongText(int ganzhi, boolean withPillar) {
        // The zodiac and the pillar are both six branches on. Index 0 gives 54: stem 54 % 10 = 4,
        // branch 54 % 12 = 6.
        int index = mod(ganzhi, 60);
        String text = "冲" + ZODIAC[(index + 6) % 12];
        if (withPillar) {
            text += "(" + LunarCalendar.getGanzhi((index + 54) % 60) + ")";
        }
        return text;
    }

    public static String getShaText(int ganzhi) {
        return "煞" + SHA_DIRECTIONS[mod(ganzhi, 12) % 4];
    }

    /**
     * 纳音 of a day or year pillar, for example "海中金".
     */
    public static String getWuxingName(int ganzhi) {
        // Two pillars share each 纳音: indexes 0 and 1 give 海中金, and 59 gives index 29.
        return NAYIN[mod(ganzhi, 60) / 2];
    }

    /**
     * The day's 纳音, for example "海中金", the key its explanation has in huanglitrans. The day's
     * 建除 stands on the 黄道 line (getHuangDao), from the month pillar, so lunarMonth is not read.
     */
    public static String getWuXing(int lunarMonth, int julianDay) {
        return getWuxingName(julianDay);
    }

    public static String getTaiShen(int julianDay) {
        int index = mod(julianDay, 60);
        // Run starts ascend, so the last start at or below index names the run. Index 35 falls in
        // the run from 34: 房内中. Both run arrays must stay the same length.
        String position = TAISHEN_RUN_POSITIONS[0];
        for (int i = 0; i < TAISHEN_RUN_STARTS.length; i++) {
            if (index >= TAISHEN_RUN_STARTS[i]) {
                position = TAISHEN_RUN_POSITIONS[i];
            }
        }
        // Stems five apart share a place (甲 and 己), and branches six apart share a thing.
        String place = TAISHEN_STEM_PLACES[index % 5];
        String thing = TAISHEN_BRANCH_THINGS[index % 6];
        // Where the thing is already part of the place the almanac names the place alone:
        // 占碓磨, 占大门, 占房床.
        if (place.contains(thing)) {
            // Example: 占门 with 门 becomes 占大门, and 碓磨 with 碓 becomes 占碓磨.
            place = "占门".equals(place) ? "占大门" : "占" + place;
            thing = "";
        }
        return place + thing + position;
    }

    /**
     * The stem line and the branch line, separated by "\n".
     */
    public static String getPengZu(int julianDay) {
        return PENGZU_STEMS[mod(julianDay, 10)] + "\n" + PENGZU_BRANCHES[mod(julianDay, 12)];
    }

    /**
     * Quarter, mansion and luck of the day, separated by "-", for example "西方-胃土雉-吉".
     */
    public static String getXingXiu(Calendar calendar) {
        int julianDay = LunarCalendar.toJulianDay(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // Example: 36534 + 22 = 36556, and 36556 mod 28 = 16 gives 胃土雉. 16 / 7 = 2 gives 西方.
        int xiu = mod(julianDay + XIU_OFFSET, 28);
        return XIU_QUARTERS[xiu / 7] + "-" + XIU_NAMES[xiu] + "-" + (XIU_LUCKY[xiu] ? "吉" : "凶");
    }

    /**
     * 本命佛 of a lunar year's zodiac.
     */
    public static String getBuddhaName(int lunarYear) {
        // Years 4 after a multiple of 12 are 鼠: 2020 - 4 = 2016, so the index is 0.
        return BUDDHA_NAMES[mod(lunarYear - 4, 12)];
    }
}
