/*
 * Keeps a most-recent-first list of at most 10 dream interpretations in a static list shared by
 * all callers. The list is stored in StringCache as a JSON array and read from there lazily.
 * addHistory and clearHistory change the list in memory and set historyChanged; saveHistory writes
 * the list back only while that flag is set. The synchronized blocks lock on the same string
 * literal, and because literals are interned they all share one monitor.
 */
package com.norbetro.data;

import android.content.Context;
import android.text.TextUtils;

import com.norbetro.cache.StringCache;
import com.norbetro.model.DreamInterpretation;
import com.norbetro.util.CalendarUtil;
import com.norbetro.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DreamHistory {
    /**
     * getHistory returns this same instance, so callers see later edits made through addHistory.
     */
    private static List<DreamInterpretation> historyList = new ArrayList<DreamInterpretation>();
    private static boolean historyChanged = false;

    public static List<DreamInterpretation> getHistory(Context context) {
        if (historyList == null) {
            historyList = new ArrayList<DreamInterpretation>();
        }
        // A non-empty list is returned without reading storage again, so unsaved in-memory changes
        // take precedence over stored data.
        if (historyList.size() > 0) {
            return historyList;
        }

        String cache = StringCache.getString(context, "lru_search_dream_history_data_key");
        if (TextUtils.isEmpty(cache)) {
            return historyList;
        }

        synchronized ("search_dream_history_lock") {
            try {
                // The list is cleared before parsing, so if the stored text is not a valid JSON
                // array, the list stays empty.
                historyList.clear();

                JSONArray jsonArray = new JSONArray(cache);
                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject object = JsonUtils.getJsonObjectAt(jsonArray, i);
                    DreamInterpretation item = DreamInterpretation.fromJson(object);
                    if (item != null) {
                        historyList.add(item);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return historyList;
    }

    public static void addHistory(Context context, DreamInterpretation item) {
        if (context != null && item != null) {
            if (historyList == null) {
                historyList = new ArrayList<DreamInterpretation>();
            }
            // Loads stored entries first, so the new item joins the saved history instead of
            // replacing it at the next save.
            if (historyList.size() <= 0) {
                loadHistory(context);
            }

            CalendarUtil.removeSame(historyList, item, true);

            // The newest item goes to the front, and the tail is trimmed to 10 entries. Adding an
            // 11th item drops the oldest one.
            historyList.add(0, item);
            while (historyList.size() > 10) {
                historyList.remove(historyList.size() - 1);
            }

            historyChanged = true;
        }
    }

    /**
     * Replaces the in-memory list with the stored one. When nothing is stored it returns early and
     * leaves the list untouched.
     */
    public static void loadHistory(Context context) {
        String cache = StringCache.getString(context, "lru_search_dream_history_data_key");
        if (TextUtils.isEmpty(cache)) {
            return;
        }

        if (historyList == null) {
            historyList = new ArrayList<DreamInterpretation>();
        }

        synchronized ("search_dream_history_lock") {
            try {
                historyList.clear();

                JSONArray jsonArray = new JSONArray(cache);
                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject object = JsonUtils.getJsonObjectAt(jsonArray, i);
                    DreamInterpretation item = DreamInterpretation.fromJson(object);
                    if (item != null) {
                        historyList.add(item);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static void saveHistory(Context context) {
        // The flag is checked again inside the lock, because another thread may have saved and
        // cleared it in the meantime.
        if (historyChanged) {
            synchronized ("search_dream_history_lock") {
                if (historyChanged) {
                    if (historyList == null) {
                        historyList = new ArrayList<DreamInterpretation>();
                    }

                    try {
                        JSONArray array = new JSONArray();
                        for (DreamInterpretation item : historyList) {
                            JSONObject object = item.toJson();
                            if (object != null) {
                                array.put(object);
                            }
                        }

                        StringCache.putString(context, "lru_search_dream_history_data_key", array.toString());
                        // The flag is cleared only after the write succeeds. If serialization or
                        // the write throws, the flag stays set and the next saveHistory call tries
                        // again.
                        historyChanged = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public static void clearHistory(Context context) {
        if (context != null) {
            if (historyList == null) {
                historyList = new ArrayList<DreamInterpretation>();
            }
            if (historyList.size() <= 0) {
                loadHistory(context);
            }

            historyList.clear();

            // Forces a save of the now-empty list, which stores "[]". Later reads parse that into
            // zero items.
            historyChanged = true;
            saveHistory(context);
        }
    }
}
