/*
 * Keeps recently searched cities in a static, newest-first list of at most 15 entries, backed by a
 * JSON array stored in StringCache. The list loads on first need, add and remove change only
 * memory and set a dirty flag, and saveHistory writes the list back. Changes made without a later
 * saveHistory are lost when the process ends. List changes happen inside a block that synchronizes
 * on LOCK.
 */
package com.norbetro.data;

import android.content.Context;
import android.text.TextUtils;

import com.norbetro.model.City;
import com.norbetro.cache.StringCache;
import com.norbetro.util.CalendarUtil;
import com.norbetro.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchHistory {

    private static final String KEY_DATA_SEARCH_HISTORY = "lru_search_history_data_key";
    private static final String LOCK = "search_history_lock";

    /**
     * getHistory returns this same instance, so callers see later changes made by add and remove.
     */
    private static List<City> histories = new ArrayList<City>();
    private static boolean dirty = false;

    /**
     * Returns the list from memory when it is not empty. Otherwise it parses the stored JSON,
     * skipping entries that City.fromJson returns as null; a parse error keeps the entries read so
     * far. An empty stored history is parsed again on every call.
     */
    public static List<City> getHistory(Context context) {
        if(histories == null) {
            histories = new ArrayList<City>();
        }

        if(histories.size() > 0) {
            return histories;
        }

        JSONArray array = null;
        String data = StringCache.getString(context, KEY_DATA_SEARCH_HISTORY);
        if(TextUtils.isEmpty(data)) {
            return histories;
        }

        synchronized (LOCK) {
            try {
                histories.clear();
                array = new JSONArray(data);
                for (int i = 0; i < array.length(); i++) {
                    City city = City.fromJson(JsonUtils.getJsonObjectAt(array, i));
                    if(city != null) {
                        histories.add(city);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return histories;
        }

    }

    public static void addHistory(Context context, City city) {
        if(context == null || city == null) {
            return;
        }

        if(histories == null) {
            histories = new ArrayList<City>();
        }

        // Loads the stored entries first, so the first add after start-up does not replace the
        // saved history with a single city.
        if(histories.size() <= 0) {
            loadHistory(context);
        }

        synchronized (LOCK) {
            CalendarUtil.removeSame(histories, city, true);
            // The newest entry goes to the front after removeSame, and the trim drops from the
            // end. For example, 15 entries plus one new city make 16, and the oldest is removed.
            histories.add(0, city);

            while (histories.size() > 15) {
                histories.remove(histories.size() - 1);
            }

            dirty = true;
        }
    }

    public static void removeHistory(Context context, String cityPy) {
        if(context == null || TextUtils.isEmpty(cityPy)) {
            return;
        }

        if(histories == null) {
            histories = new ArrayList<City>();
        }

        if(histories.size() <= 0) {
            loadHistory(context);
        }

        // Removes only the first city whose cityPy matches. It marks the list dirty even when no
        // city matched.
        synchronized (LOCK) {
            for (int i = 0; i < histories.size(); i++) {
                if(cityPy.equals(histories.get(i).getCityPy())) {
                    histories.remove(i);
                    break;
                }
            }

            dirty = true;
        }
    }

    /**
     * Replaces the list in memory with the stored content. When nothing is stored, it leaves
     * memory untouched.
     */
    public static void loadHistory(Context context) {
        String data = StringCache.getString(context, KEY_DATA_SEARCH_HISTORY);
        if(TextUtils.isEmpty(data)) {
            return;
        }

        if(histories == null) {
            histories = new ArrayList<City>();
        }

        synchronized (LOCK) {
            try {
                histories.clear();
                JSONArray array = new JSONArray(data);
                for (int i = 0; i < array.length(); i++) {
                    City city = City.fromJson(JsonUtils.getJsonObjectAt(array, i));
                    if(city != null) {
                        histories.add(city);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static void saveHistory(Context context) {
        // The flag is checked again inside the lock so that two callers do not both write. On an
        // exception, dirty stays true and the next call tries again.
        if(dirty) {
            synchronized (LOCK) {
                if(dirty) {
                    if(histories == null) {
                        histories = new ArrayList<City>();
                    }

                    try {
                        JSONArray array = new JSONArray();
                        for (City city : histories) {
                            JSONObject object = city.toJson();
                            if(object != null) {
                                array.put(object);
                            }
                        }

                        StringCache.putString(context, KEY_DATA_SEARCH_HISTORY, array.toString());
                        dirty = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

}
