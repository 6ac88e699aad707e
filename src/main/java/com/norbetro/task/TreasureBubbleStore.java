/*
 * Stores one timestamp per bubble key in preferences so callers can offer each task bubble once
 * per day. saveBubbleShowTime records when a bubble was shown, and isBubbleDue reports true until
 * a time on today's date is saved for that key.
 */
package com.norbetro.task;

import android.content.Context;
import android.text.TextUtils;

import com.norbetro.util.CalendarUtil;
import com.norbetro.util.PrefsHelper;

public class TreasureBubbleStore {

    /**
     * Removes the stored time for each of the seven known keys, which makes them all due again;
     * keys saved under other names are left alone.
     */
    public static void clearAllBubbleKeys(Context context) {
        PrefsHelper.remove(context, "sp_treasure_box_bubble_show_key_signin");
        PrefsHelper.remove(context, "sp_treasure_box_bubble_show_key_huang");
        PrefsHelper.remove(context, "sp_treasure_box_bubble_show_key_fortune");
        PrefsHelper.remove(context, "sp_treasure_box_bubble_show_key_dream");
        PrefsHelper.remove(context, "sp_treasure_box_bubble_show_key_order");
        PrefsHelper.remove(context, "sp_treasure_box_bubble_show_key_xqlm");
        PrefsHelper.remove(context, "sp_treasure_box_bubble_show_key_question");
    }

    public static void saveBubbleShowTime(Context context, long time, String key) {
        if (context != null && !TextUtils.isEmpty(key)) {
            PrefsHelper.putLong(context, "sp_treasure_box_bubble_show_key_" + key, time);
        }
    }

    /**
     * A null context or an empty key is never due; otherwise the key is due whenever its stored
     * time, -1 if never saved, is not on the same day as now.
     */
    public static boolean isBubbleDue(Context context, String key) {
        if (context != null && !TextUtils.isEmpty(key)) {
            long now = System.currentTimeMillis();
            long showTime = PrefsHelper.getLong(context, "sp_treasure_box_bubble_show_key_" + key, -1L);
            if (!CalendarUtil.isSameDay(now, showTime)) {
                return true;
            }
        }
        return false;
    }

}
