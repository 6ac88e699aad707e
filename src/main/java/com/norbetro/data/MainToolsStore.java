/*
 * Keeps the tool list as a JSON string in StringCache and its version string in PrefsHelper.
 * saveIfVersioned and saveTools write both. loadTools parses the cached string into PromoItems,
 * and checkVersion sets the saved version to "0.0" when it no longer matches the version inside
 * the cached data.
 */
package com.norbetro.data;

import android.content.Context;
import android.text.TextUtils;

import com.norbetro.model.PromoItem;
import com.norbetro.cache.StringCache;
import com.norbetro.util.JsonUtils;
import com.norbetro.util.PrefsHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MainToolsStore {

    private static final String KEY_DATA_MAIN_TOOLS = "lru_key_main_tools";
    private static final String KEY_DATA_MAIN_TOOLS_VER = "lru_key_main_tools";

    public static List<PromoItem> loadTools(Context context) {
        return PromoItem.parseItems(readTools(context));
    }

    /**
     * Returns null, not an empty list, when the items are null or empty or the key is empty.
     * Otherwise it keeps the items whose category equals the key exactly; that list may be empty.
     */
    public static List<PromoItem> filterByKey(List<PromoItem> items, String key) {
        List<PromoItem> newListItems = null;
        if(items != null && items.size() > 0 && !TextUtils.isEmpty(key)) {
            newListItems = new ArrayList<PromoItem>();
            for (PromoItem item : items) {
                if(item.getCategory() != null && item.getCategory().equals(key)) {
                    newListItems.add(item);
                }
            }
        }
        return newListItems;
    }

    /**
     * 更新工具列表,需要带版本号
     */
    public static boolean saveIfVersioned(Context context, JSONObject data) {
        // Saves only when the payload carries a non-empty "ver", and returns whether it saved. The
        // whole JSON object is stored as text.
        if(context != null && data != null) {
            String ver = JsonUtils.getString(data, "ver");
            if(!TextUtils.isEmpty(ver)) {
                saveTools(context, data.toString(), ver);
                return true;
            }
        }
        return false;
    }

    public static void saveTools(Context context, String data, String ver) {
        StringCache.putString(context, KEY_DATA_MAIN_TOOLS, data);
        PrefsHelper.putString(context, KEY_DATA_MAIN_TOOLS_VER, ver);
    }

    /**
     * 监测工具列表版本号
     */
    public static void checkVersion(Context context) {
        // An empty parsed version, or one that differs from the saved version, including a missing
        // cache where the saved value is "", resets the saved version.
        String dataVersion = PromoItem.parseVersion(readTools(context));
        String verVersion = getSavedVersion(context);
        if(TextUtils.isEmpty(dataVersion) || !dataVersion.equals(verVersion)) {
            resetVersion(context);
        }
    }

    public static void resetVersion(Context context) {
        PrefsHelper.putString(context, KEY_DATA_MAIN_TOOLS_VER, "0.0");
    }

    public static String getSavedVersion(Context context) {
        // Returns "" when nothing has been saved yet.
        return PrefsHelper.getString(context, KEY_DATA_MAIN_TOOLS_VER, "");
    }

    private static String readTools(Context context) {
        return StringCache.getString(context, KEY_DATA_MAIN_TOOLS);
    }

}
