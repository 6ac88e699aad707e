/*
 * Holds fortune data for the user's profile in static fields: the profile it belongs to, a list of
 * daily fortunes and one bazi detail. The data is parsed from a raw JSON response that is cached
 * under the profile's own key. sync parses the cached copy and then may refresh it. A refresh
 * checks the network and a ten-minute limit, fetches with GET, and on a non-empty response caches
 * the text, records the time, parses it again with loadFortune and broadcasts a refresh action.
 * getFortune and getBazi return data only for the profile that was last loaded.
 */
package com.norbetro.data;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.norbetro.R;
import com.norbetro.app.DownloadManager2;
import com.norbetro.cache.StringCache;
import com.norbetro.model.DailyFortune;
import com.norbetro.model.FortuneDetail;
import com.norbetro.model.FortuneProfile;
import com.norbetro.util.AppUtils;
import com.norbetro.util.JsonUtils;
import com.norbetro.util.PrefsHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FortuneManager {
    /**
     * onStart runs when a request is queued, and onSuccess or onError follows it. onComplete runs
     * only when no request is made: no network, throttled, or missing context or profile.
     */
    public interface FortuneCallback {
        void onStart();
        void onSuccess();
        void onError();
        void onComplete();
    }

    /**
     * Empty implementation, so callers override only the events they need.
     */
    public static class FortuneCallbackAdapter implements FortuneCallback {
        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess() {
        }

        @Override
        public void onError() {
        }

        @Override
        public void onComplete() {
        }
    }

    private static FortuneProfile currentCity;
    private static FortuneDetail baziInfo;
    private static List<DailyFortune> fortuneList = new ArrayList<DailyFortune>();

    /**
     * When loose is false, it returns the first fortune whose period contains the date. When loose
     * is true, it returns the first fortune in the list whatever the date. It returns null when
     * the profile differs from currentCity or the list is empty.
     */
    public static DailyFortune getFortune(FortuneProfile city, Calendar date, boolean loose) {
        DailyFortune fortune = null;

        if (city != null && date != null
                && currentCity != null && currentCity.equals(city)
                && fortuneList != null && fortuneList.size() != 0) {
            if (!loose) {
                for (DailyFortune item : fortuneList) {
                    if (item.isInPeriod(date)) {
                        fortune = item;
                        break;
                    }
                }
            } else {
                fortune = fortuneList.get(0);
            }
        }

        return fortune;
    }

    public static FortuneDetail getBazi(FortuneProfile city) {
        FortuneDetail bazi = null;

        if (city != null
                && currentCity != null && currentCity.equals(city)) {
            bazi = baziInfo;
        }

        return bazi;
    }

    private static String loadCachedFortune(Context context, FortuneProfile city) {
        String cache = null;
        if (context != null && city != null) {
            // Each profile supplies its own cache key, so responses for different profiles are
            // stored separately.
            cache = StringCache.getString(context, city.getCacheKey());
        }
        return cache;
    }

    public static void loadFortune(Context context) {
        if (context != null) {
            FortuneProfile city = UserInfoManager.getUserInfo(context);
            if (city != null) {
                currentCity = city;

                // State is reset before parsing, so a missing or broken cache leaves an empty list
                // and a null bazi rather than the previous profile's data.
                fortuneList.clear();
                baziInfo = null;

                String cache = loadCachedFortune(context, city);
                if (!TextUtils.isEmpty(cache)) {
                    try {
                        JSONObject jsonObject = new JSONObject(cache);
                        JSONObject dataObject = JsonUtils.getJsonObject(jsonObject, "data");
                        if (dataObject != null) {
                            JSONArray array = JsonUtils.getJsonArray(dataObject, "");
                            if (array != null && array.length() > 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject item = JsonUtils.getJsonObjectAt(array, i);
                                    // Items that fail to parse come back null and are skipped. An
                                    // exception stops the loop, but entries added before it stay
                                    // in the list.
                                    DailyFortune fortune = DailyFortune.fromJson(item);
                                    if (fortune != null) {
                                        fortuneList.add(fortune);
                                    }
                                }
                            }

                            JSONObject baziObject = JsonUtils.getJsonObject(dataObject, "bazi");
                            if (baziObject != null) {
                                FortuneDetail bazi = FortuneDetail.fromJson(baziObject);
                                if (bazi != null) {
                                    baziInfo = bazi;
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    public static boolean hasFortune() {
        boolean have = false;
        if (fortuneList != null && fortuneList.size() != 0) {
            have = true;
        }
        return have;
    }

    private static void cacheFortune(Context context, FortuneProfile city, String json) {
        if (context != null && city != null && !TextUtils.isEmpty(json)) {
            StringCache.putString(context, city.getCacheKey(), json);
        }
    }

    private static boolean shouldRefreshFortune(Context context) {
        boolean result = false;
        try {
            long fetchTime = getFetchTime(context);
            // The limit is 10 × 60 × 1000 = 600000 ms. With no stored time, the default 0 always
            // counts as stale. The absolute value means a stored time more than ten minutes in the
            // future also triggers a refresh.
            if (Math.abs(System.currentTimeMillis() - fetchTime) > 10 * 60 * 1000) {
                result = true;
            }
        } catch (Exception e) {
        }
        return result;
    }

    private static void saveFetchTime(Context context) {
        // One fetch time is shared by all profiles, so switching profiles within ten minutes does
        // not fetch unless force is set.
        PrefsHelper.putLong(context, "lru_fortune_data_key", System.currentTimeMillis());
    }

    private static long getFetchTime(Context context) {
        return PrefsHelper.getLong(context, "lru_fortune_data_key", 0L);
    }

    /**
     * Loads the cached fortune of the user's profile, then fetches a newer one in the background
     * when the last fetch is over ten minutes old.
     */
    public static void sync(Context context) {
        // Parsing the cache first makes stored data available at once. The refresh that follows is
        // unforced and shows no toasts.
        loadFortune(context);
        refreshFortune(context, UserInfoManager.getUserInfo(context), false, false, false);
    }

    public static void refreshFortune(final Context context, final FortuneProfile city,
                                      boolean force, final boolean showStart, final boolean showFail) {
        refreshFortuneWithCallback(context, city, force, showStart, showFail, null);
    }

    public static void refreshFortuneWithCallback(final Context context, final FortuneProfile city,
                                      boolean force, final boolean showStart, final boolean showFail,
                                      final FortuneCallback callback) {
        if (context != null && city != null) {
            // Without a network it reports onComplete, shows a retry toast if asked, and queues
            // nothing.
            if (!AppUtils.isNetworkAvailable(context)) {
                if (showFail) {
                    Toast.makeText(context.getApplicationContext(),
                            context.getString(R.string.calendar_networking_retry),
                            Toast.LENGTH_SHORT).show();
                }
                if (callback != null) {
                    callback.onComplete();
                }
                return;
            }

            // force skips the ten-minute limit.
            if (force || shouldRefreshFortune(context)) {
                if (showStart) {
                    Toast.makeText(context.getApplicationContext(),
                            context.getString(R.string.fetch_fortune),
                            Toast.LENGTH_SHORT).show();
                }
                if (callback != null) {
                    callback.onStart();
                }

                String url = city.buildFortuneUrl(context);
                // method 0 is a GET request
                com.android.volley.toolbox.StringRequest request = new com.android.volley.toolbox.StringRequest(0, url,
                        new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (!TextUtils.isEmpty(response)) {
                            // The order matters: loadFortune reads from the cache, so the response
                            // must be stored first. loadFortune reloads UserInfoManager's profile,
                            // so the in-memory data only changes when city is that profile.
                            cacheFortune(context, city, response);
                            // The time is recorded only for a non-empty response. An empty
                            // response or a network error leaves the old time, so the next call
                            // may try again.
                            saveFetchTime(context);

                            loadFortune(context);
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        } else {
                            if (showFail) {
                                Toast.makeText(context.getApplicationContext(),
                                        context.getString(R.string.fetch_fortune_failed),
                                        Toast.LENGTH_SHORT).show();
                            }
                            if (callback != null) {
                                callback.onError();
                            }
                        }

                        // The broadcast is sent after both a filled and an empty response, but not
                        // from the error listener.
                        Intent intent = new Intent("action_refresh_fortune_norbetro");
                        context.sendBroadcast(intent);
                    }
                }, new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(com.android.volley.VolleyError error) {
                        if (showFail) {
                            Toast.makeText(context.getApplicationContext(),
                                    context.getString(R.string.fetch_fortune_failed),
                                    Toast.LENGTH_SHORT).show();
                        }
                        if (callback != null) {
                            callback.onError();
                        }
                    }
                });
                // Volley's cache is turned off, so a refresh always goes to the network.
                request.setShouldCache(false);

                DownloadManager2.addRequest(context, request);

            } else {
                if (callback != null) {
                    callback.onComplete();
                }
            }

        } else {
            if (callback != null) {
                callback.onComplete();
            }
        }
    }
}
