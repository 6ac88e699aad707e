package com.norbetro.data;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.norbetro.app.DownloadManager2;
import com.norbetro.cache.StringCache;
import com.norbetro.model.AdItem;
import com.norbetro.model.FlipAd;
import com.norbetro.model.LoginConfig;
import com.norbetro.model.RecordItem;
import com.norbetro.model.ScheduleSlot;
import com.norbetro.model.TimeSlot;
import com.norbetro.util.JsonUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The ad feed: one request brings every kind of ad, each kind in its own section
 * ({"data":[...]}, the picture section also with "width" and "height"); each section is kept as
 * it came and read back through its model's parser, and the views pick their ads by position.
 */
public class AdverManager {

    private static final String URL_ADVERT = "http://www.service.example/frame/api/getAdvert";

    private static final String SECTION_INSERT = "insert";
    private static final String SECTION_TEXTUAL = "textual";
    private static final String SECTION_PICTURE = "picture";
    private static final String SECTION_ICON = "icon";
    private static final String SECTION_INFORMATION = "information";

    private static final String[] SECTIONS = {SECTION_INSERT, SECTION_TEXTUAL, SECTION_PICTURE,
            SECTION_ICON, SECTION_INFORMATION};

    private static final String KEY_PREFIX = "lru_key_advert_";

    public static void requestAds(Context context, Response.Listener<JSONObject> listener,
                                  Response.ErrorListener errorListener) {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, URL_ADVERT, null,
                listener, errorListener);
        // Volley's HTTP cache is off, so every request goes to the network. The StringCache copy
        // saved by saveAds is what the app reads back.
        request.setShouldCache(false);
        DownloadManager2.addRequest(context, request);
    }

    /**
     * Keeps each section of the feed's reply; a section the reply leaves out is dropped, so ads
     * that the feed no longer sends disappear.
     */
    public static void saveAds(Context context, JSONObject response) {
        if (context == null || response == null) {
            return;
        }
        // Each section is stored under KEY_PREFIX plus its name, for example
        // "lru_key_advert_icon". Their order here only sets the order of writes.
        for (String section : SECTIONS) {
            JSONObject data = JsonUtils.getJsonObject(response, section);
            // A missing section is written as empty text, not removed, so the previous copy is
            // replaced.
            StringCache.putString(context, KEY_PREFIX + section, data == null ? "" : data.toString());
        }
    }

    private static String readSection(Context context, String section) {
        return StringCache.getString(context, KEY_PREFIX + section);
    }

    /**
     * The insert ads in force now (inside their time window), as the feed sent them.
     */
    public static List<AdItem> loadInsertAdver(Context context) {
        // A null from the parser is passed on as null. An empty list gives an empty list.
        List<AdItem> ads = AdItem.fromJsonList(readSection(context, SECTION_INSERT));
        if (ads == null) {
            return null;
        }
        List<AdItem> valid = new ArrayList<>();
        for (AdItem ad : ads) {
            // isValid decides whether the ad is inside its time window now.
            if (ad.isValid()) {
                valid.add(ad);
            }
        }
        return valid;
    }

    /**
     * The first login config (an insert ad flagged "xqlm") among ads, or null.
     */
    public static LoginConfig findXqlmAdver(Context context, List<AdItem> ads) {
        if (ads != null) {
            for (AdItem ad : ads) {
                // Login configs are AdItem subclasses among the insert ads. The first in list
                // order wins.
                if (ad instanceof LoginConfig) {
                    return (LoginConfig) ad;
                }
            }
        }
        return null;
    }

    public static List<FlipAd> loadTextualAdver(Context context) {
        return FlipAd.parseList(readSection(context, SECTION_TEXTUAL));
    }

    public static List<ScheduleSlot> loadPictureAdver(Context context) {
        return ScheduleSlot.parseItems(readSection(context, SECTION_PICTURE));
    }

    public static List<TimeSlot> loadIconAdver(Context context) {
        return TimeSlot.fromJsonList(readSection(context, SECTION_ICON));
    }

    public static List<RecordItem> loadInformation(Context context) {
        return RecordItem.fromJsonList(readSection(context, SECTION_INFORMATION));
    }

    /**
     * The valid text ads at position pos, highest priority first; never null.
     */
    public static List<FlipAd> filterTextualAdver(Context context, List<FlipAd> ads, String pos) {
        List<FlipAd> result = new ArrayList<>();
        // A null list or an empty pos gives an empty list.
        if (ads != null && !TextUtils.isEmpty(pos)) {
            for (FlipAd ad : ads) {
                // Both are needed: the ad is valid now, and its pos equals pos exactly
                // (case-sensitive).
                if (ad.isValid() && pos.equals(ad.getPos())) {
                    result.add(ad);
                }
            }
            // Sorted by the items' own Comparable order.
            Collections.sort(result);
        }
        return result;
    }

    /**
     * The valid picture ads at position pos, highest priority first; never null.
     */
    public static List<ScheduleSlot> filterPictureAdver(Context context, List<ScheduleSlot> ads, String pos) {
        List<ScheduleSlot> result = new ArrayList<>();
        if (ads != null && !TextUtils.isEmpty(pos)) {
            for (ScheduleSlot ad : ads) {
                // Same rule as for text ads: valid now and an exact pos match.
                if (ad.isValid() && pos.equals(ad.getPos())) {
                    result.add(ad);
                }
            }
            Collections.sort(result);
        }
        return result;
    }

    /**
     * The valid icon ads at position pos, highest priority first; never null.
     */
    public static List<TimeSlot> filterIconAdver(Context context, List<TimeSlot> ads, String pos) {
        List<TimeSlot> result = new ArrayList<>();
        if (ads != null && !TextUtils.isEmpty(pos)) {
            for (TimeSlot ad : ads) {
                // Same rule as for text ads: valid now and an exact pos match.
                if (ad.isValid() && pos.equals(ad.getPos())) {
                    result.add(ad);
                }
            }
            Collections.sort(result);
        }
        return result;
    }
}
