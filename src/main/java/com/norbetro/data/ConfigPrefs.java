/*
 * Persists server-supplied feature settings in preferences and reads them back with defaults.
 * saveConfig takes the config object from the day update reply. It stores the raw config string,
 * which is sent back as verConfig, and then stores each field of its data object through the
 * setters. Fortune entries are parsed from a stored JSON array into a static list that
 * getRandomFortune picks from. The xqlm enable flag uses two keys: saveConfig writes only the
 * cache key, and restoreXqlmEnable copies it to the live key that isXqlmEnabled reads.
 */
package com.norbetro.data;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.norbetro.task.BubbleConfig;
import com.norbetro.util.JsonUtils;
import com.norbetro.util.PrefsHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigPrefs {
    private static final String SP_KEY_FORTUNE_EMPTY_CONFIG = "sp_key_fortune_empty_config";
    /**
     * Shared in-memory list, emptied and refilled by loadFortuneEntries whenever stored fortune
     * JSON is present.
     */
    private static List<FortuneEntry> fortuneEntries = new ArrayList();
    private static final String LRU_KEY_MAIN_CONFIG = "lru_key_main_config";
    private static final String SP_KEY_UNION_LOGIN_INTERVAL = "sp_key_union_login_interval";
    private static final String SP_KEY_XQLM_ENABLE = "sp_key_xqlm_enable";
    private static final String SP_KEY_XQLM_ENABLE_CACHE = "sp_key_xqlm_enable_cache";
    private static final String SP_KEY_XQLM_DOTASK_SHOW_POP = "sp_key_xqlm_dotask_show_pop";
    private static final String SP_KEY_XQLM_DOTASK_POP_IMAGE = "sp_key_xqlm_dotask_pop_image";
    private static final String SP_KEY_HAS_SHOW_XQLM_DOTASK_POP = "sp_key_has_show_xqlm_dotask_pop";
    private static final String SP_XQLM_TASK_CENTER_SHOW_POP = "sp_xqlm_task_center_show_pop_value";
    private static final String SP_XQLM_TASK_CENTER_POPUP_IMAGE = "sp_xqlm_task_center_popup_image";
    private static final String SP_KEY_XQLM_MENU_TEXT = "sp_key_xqlm_menu_text";
    private static final String SP_KEY_XQLM_MENU_ICON = "sp_key_xqlm_menu_icon";
    private static final String SP_KEY_XQLM_BUBBLE_SHOW_DELAY = "sp_key_xqlm_bubble_show_delay";
    private static final String SP_KEY_XQLM_BUBBLE_MAIN_MSG = "sp_key_xqlm_bubble_main_msg";
    private static final String SP_XQLM_TASK_SLIDING_MSG = "sp_xqlm_task_sliding_message";
    private static final String SP_XQLM_TASK_SLIDING_INTERVAL = "sp_xqlm_task_sliding_interval";
    private static final String SP_SHOW_FLOAT_SHARE = "sp_show_float_share";
    private static final String SP_SHARE_ICON_URL = "sp_share_icon_url";

    /**
     * A title and subtitle pair; the loader only creates entries where both are non-empty.
     */
    public static class FortuneEntry {
        String title;
        String subText;

        public String getTitle() {
            return this.title;
        }

        public void setTitle(String str) {
            this.title = str;
        }

        public String getSubText() {
            return this.subText;
        }

        public void setSubText(String str) {
            this.subText = str;
        }
    }

    public static String getMainConfig(Context context) {
        return PrefsHelper.getString(context, LRU_KEY_MAIN_CONFIG, "");
    }

    /**
     * Non-positive intervals are stored as 3, e.g. 0 or -5 becomes 3.
     */
    public static void setUnionLoginInterval(Context context, int i) {
        if (i <= 0) {
            i = 3;
        }
        PrefsHelper.putInt(context, SP_KEY_UNION_LOGIN_INTERVAL, i);
    }

    public static void setMainConfig(Context context, String str) {
        PrefsHelper.putString(context, LRU_KEY_MAIN_CONFIG, str);
    }

    /**
     * Stores nothing unless the reply has a non-empty main-config string and a data object, so a
     * partial reply leaves every earlier value in place. The main-config string is written before
     * the individual fields.
     */
    public static void saveConfig(Context context, JSONObject response) {
        if (context != null && response != null) {
            String mainConfig = JsonUtils.getString(response, "");
            if (!TextUtils.isEmpty(mainConfig)) {
                JSONObject data = JsonUtils.getJsonObject(response, "data");
                if (data != null) {
                    setMainConfig(context, mainConfig);
                    String fortuneEmpty = JsonUtils.getString(data, "fortuneEmpty");
                    // A null value is stored as "", which the loader skips, so the in-memory
                    // fortune list keeps its previous entries.
                    if (fortuneEmpty == null) {
                        fortuneEmpty = "";
                    }
                    setFortuneEmptyConfig(context, fortuneEmpty);
                    // Reloads straight after storing, so getRandomFortune sees the new entries in
                    // the same session.
                    loadFortuneEntries(context);
                    setUnionLoginInterval(context, JsonUtils.getInt(data, "unionLoginInterval"));
                    // Defaults to true when the field is absent and goes only to the cache key;
                    // the live flag changes only when restoreXqlmEnable runs.
                    setXqlmEnableCache(context, JsonUtils.getBooleanOrDefault(data, "xqlmEnable", true));
                    setXqlmDotaskShowPop(context, JsonUtils.getBooleanOrDefault(data, "showXqlmStartUpPopup", true));
                    setXqlmDotaskPopImage(context, JsonUtils.getString(data, "xqlmStartUpPopupImage"));
                    setXqlmTaskCenterShowPop(context, JsonUtils.getBooleanOrDefault(data, "showXqlmTaskCenterPopup", true));
                    setXqlmTaskCenterPopupImage(context, JsonUtils.getString(data, "xqlmTaskCenterPopupImage"));
                    setXqlmMenuText(context, JsonUtils.getString(data, "xqlmMenuText"));
                    setXqlmMenuIcon(context, JsonUtils.getString(data, "xqlmMenuIcon"));
                    setXqlmBubbleShowDelay(context, JsonUtils.getInt(data, "xqlmBubbleShowDelay"));
                    setXqlmBubbleMainMsg(context, JsonUtils.getString(data, "xqlmBubbleMainMsg"));
                    BubbleConfig.saveBubbleSettings(context, JsonUtils.getInt(data, "maxDailyShowTimes"), JsonUtils.getInt(data, "popupShowStayTime"), JsonUtils.getString(data, "popupShowMessage"));
                    setXqlmTaskSlidingMessage(context, JsonUtils.getString(data, "xqlmSlidingMessage"));
                    setXqlmTaskSlidingInterval(context, JsonUtils.getInt(data, "xqlmSlidingInterval"));
                    // Unlike the xqlm flags, the float-share flag defaults to false when the field
                    // is absent.
                    setShowFloatShare(context, JsonUtils.getBooleanOrDefault(data, "showfloatShare", false));
                    setShareIconUrl(context, JsonUtils.getString(data, "shareIconUrl"));
                }
            }
        }
    }

    public static void setFortuneEmptyConfig(Context context, String str) {
        PrefsHelper.putString(context, SP_KEY_FORTUNE_EMPTY_CONFIG, str);
    }

    public static void setXqlmEnableCache(Context context, boolean z) {
        PrefsHelper.putBoolean(context, SP_KEY_XQLM_ENABLE_CACHE, z);
    }

    public static void restoreXqlmEnable(Context context) {
        applyCachedXqlmEnable(context);
    }

    /**
     * Copies the cached flag to the live key, using true when nothing has been cached.
     */
    private static void applyCachedXqlmEnable(Context context) {
        PrefsHelper.putBoolean(context, SP_KEY_XQLM_ENABLE, PrefsHelper.getBoolean(context, SP_KEY_XQLM_ENABLE_CACHE, true));
    }

    public static void setXqlmDotaskShowPop(Context context, boolean z) {
        PrefsHelper.putBoolean(context, SP_KEY_XQLM_DOTASK_SHOW_POP, z);
    }

    /**
     * Returns false whenever xqlm is disabled, whatever value is stored for the pop-up.
     */
    public static boolean isXqlmDotaskShowPop(Context context) {
        if (!isXqlmEnabled(context)) {
            return false;
        }
        return PrefsHelper.getBoolean(context, SP_KEY_XQLM_DOTASK_SHOW_POP, true);
    }

    public static void setXqlmDotaskPopImage(Context context, String str) {
        PrefsHelper.putString(context, SP_KEY_XQLM_DOTASK_POP_IMAGE, str);
    }

    public static String getXqlmDotaskPopImage(Context context) {
        return PrefsHelper.getString(context, SP_KEY_XQLM_DOTASK_POP_IMAGE, null);
    }

    public static void setHasShownXqlmDotaskPop(Context context, boolean z) {
        PrefsHelper.putBoolean(context, SP_KEY_HAS_SHOW_XQLM_DOTASK_POP, z);
    }

    public static boolean hasShownXqlmDotaskPop(Context context) {
        return PrefsHelper.getBoolean(context, SP_KEY_HAS_SHOW_XQLM_DOTASK_POP, false);
    }

    public static void setXqlmTaskCenterShowPop(Context context, boolean z) {
        PrefsHelper.putBoolean(context, SP_XQLM_TASK_CENTER_SHOW_POP, z);
    }

    public static boolean isXqlmTaskCenterShowPop(Context context) {
        return PrefsHelper.getBoolean(context, SP_XQLM_TASK_CENTER_SHOW_POP, true);
    }

    public static void setXqlmTaskCenterPopupImage(Context context, String str) {
        PrefsHelper.putString(context, SP_XQLM_TASK_CENTER_POPUP_IMAGE, str);
    }

    public static String getXqlmTaskCenterPopupImage(Context context) {
        return PrefsHelper.getString(context, SP_XQLM_TASK_CENTER_POPUP_IMAGE, null);
    }

    /**
     * Always false below API level 19; above that it reads the live flag, which defaults to true.
     */
    public static boolean isXqlmEnabled(Context context) {
        if (Build.VERSION.SDK_INT < 19) {
            return false;
        }
        return PrefsHelper.getBoolean(context, SP_KEY_XQLM_ENABLE, true);
    }

    public static void setXqlmMenuText(Context context, String str) {
        PrefsHelper.putString(context, SP_KEY_XQLM_MENU_TEXT, str);
    }

    public static String getXqlmMenuText(Context context) {
        return PrefsHelper.getString(context, SP_KEY_XQLM_MENU_TEXT, null);
    }

    public static void setXqlmMenuIcon(Context context, String str) {
        PrefsHelper.putString(context, SP_KEY_XQLM_MENU_ICON, str);
    }

    public static String getXqlmMenuIcon(Context context) {
        return PrefsHelper.getString(context, SP_KEY_XQLM_MENU_ICON, null);
    }

    /**
     * Zero or negative delays are ignored, so the previous value, or the default of 35, stays in
     * effect.
     */
    public static void setXqlmBubbleShowDelay(Context context, int i) {
        if (i > 0) {
            PrefsHelper.putInt(context, SP_KEY_XQLM_BUBBLE_SHOW_DELAY, i);
        }
    }

    public static int getXqlmBubbleShowDelay(Context context) {
        return PrefsHelper.getInt(context, SP_KEY_XQLM_BUBBLE_SHOW_DELAY, 35);
    }

    public static void setXqlmBubbleMainMsg(Context context, String str) {
        PrefsHelper.putString(context, SP_KEY_XQLM_BUBBLE_MAIN_MSG, str);
    }

    public static String getXqlmBubbleMainMsg(Context context) {
        return PrefsHelper.getString(context, SP_KEY_XQLM_BUBBLE_MAIN_MSG, "");
    }

    public static void setXqlmTaskSlidingMessage(Context context, String str) {
        PrefsHelper.putString(context, SP_XQLM_TASK_SLIDING_MSG, str);
    }

    public static String getXqlmTaskSlidingMessage(Context context) {
        return PrefsHelper.getString(context, SP_XQLM_TASK_SLIDING_MSG, null);
    }

    /**
     * Unlike the bubble delay, any value is stored, including 0 and negatives.
     */
    public static void setXqlmTaskSlidingInterval(Context context, int i) {
        PrefsHelper.putInt(context, SP_XQLM_TASK_SLIDING_INTERVAL, i);
    }

    public static int getXqlmTaskSlidingInterval(Context context) {
        return PrefsHelper.getInt(context, SP_XQLM_TASK_SLIDING_INTERVAL, 0);
    }

    public static void setShowFloatShare(Context context, boolean z) {
        PrefsHelper.putBoolean(context, SP_SHOW_FLOAT_SHARE, z);
    }

    public static boolean isShowFloatShare(Context context) {
        return PrefsHelper.getBoolean(context, SP_SHOW_FLOAT_SHARE, false);
    }

    public static void setShareIconUrl(Context context, String str) {
        PrefsHelper.putString(context, SP_SHARE_ICON_URL, str);
    }

    public static String getShareIconUrl(Context context) {
        return PrefsHelper.getString(context, SP_SHARE_ICON_URL, "");
    }

    /**
     * Loads entries lazily when the list is empty, returns null when no valid entry exists, and
     * otherwise picks one uniformly at random.
     */
    public static FortuneEntry getRandomFortune(Context context) {
        FortuneEntry fortuneEntry = null;
        if (fortuneEntries == null || fortuneEntries.size() <= 0) {
            loadFortuneEntries(context);
        }
        if (fortuneEntries != null && fortuneEntries.size() > 0) {
            fortuneEntry = fortuneEntries.get(new Random().nextInt(fortuneEntries.size()));
        }
        return fortuneEntry;
    }

    /**
     * The list is cleared only when stored JSON is present, so an empty setting keeps the old
     * list. Entries missing a title or subtitle are skipped. A parse error partway through leaves
     * the entries added before it.
     */
    private static void loadFortuneEntries(Context context) {
        String json = PrefsHelper.getString(context, SP_KEY_FORTUNE_EMPTY_CONFIG, null);
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject object;
                String title;
                String subText;
                fortuneEntries.clear();
                JSONArray array = new JSONArray(json);
                for (int i = 0; i < array.length(); i++) {
                    object = JsonUtils.getJsonObjectAt(array, i);
                    title = JsonUtils.getString(object, "title");
                    subText = JsonUtils.getString(object, "subText");
                    if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(subText)) {
                        FortuneEntry fortuneEntry = new FortuneEntry();
                        fortuneEntry.setTitle(title);
                        fortuneEntry.setSubText(subText);
                        fortuneEntries.add(fortuneEntry);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
