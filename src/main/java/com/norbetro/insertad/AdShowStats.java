/*
 * Keeps a per-ad show counter in the insertAdAnalyse table, one row per adId holding showCount and
 * lastRecordTime. getShowCount reads a count back only when lastRecordTime falls on today, so
 * counts lapse each day without any cleanup. recordShow stores whatever count the caller passes,
 * updating the row when hasRecord finds one and inserting otherwise. Database errors are printed
 * and turn into 0 or false.
 */
package com.norbetro.insertad;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.norbetro.city.DbTools;
import com.norbetro.util.AppUtils;
import com.norbetro.util.CalendarUtil;

public class AdShowStats {
    /**
     * Returns 0 for missing input, no database, no row, a row from an earlier day, or a query
     * error. Example: a row holding 3 recorded yesterday reads as 0 today, and recordShow(ctx, id,
     * 1) then overwrites it with 1.
     */
    public static int getShowCount(Context context, String adId) {
        SQLiteDatabase db;
        if (context == null || TextUtils.isEmpty(adId)
                || (db = DbTools.getWritableDb(context)) == null) return 0;
        String sql = "SELECT * FROM insertAdAnalyse WHERE adId=?";
        Cursor c = null;
        try {
            c = db.rawQuery(sql, new String[]{adId});
            if (c.moveToNext()) {
                int cnt = c.getInt(c.getColumnIndex("showCount"));
                long lastTime = c.getLong(c.getColumnIndex("lastRecordTime"));
                // the stored count only applies to the day it was recorded
                if (CalendarUtil.isSameDay(lastTime, System.currentTimeMillis()))
                    return cnt;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            AppUtils.closeQuietly(c);
        }
        return 0;
    }

    /**
     * The count is stored as given, not added to, so a caller reads with getShowCount, increments
     * and passes the result; each call also stamps the current time, which is what makes the row
     * count for today.
     */
    public static boolean recordShow(Context context, String adId, int count) {
        SQLiteDatabase db;
        if (context == null || TextUtils.isEmpty(adId)
                || (db = DbTools.getWritableDb(context)) == null) return false;
        boolean success = false;
        if (hasRecord(db, adId)) {
            ContentValues cv = new ContentValues();
            cv.put("showCount", Integer.valueOf(count));
            cv.put("lastRecordTime", Long.valueOf(System.currentTimeMillis()));
            try {
                db.update("insertAdAnalyse", cv, "adId = ?", new String[]{adId});
                // Success here means update threw nothing; the number of affected rows is not
                // checked.
                success = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ContentValues cv = new ContentValues();
            cv.put("adId", adId);
            cv.put("showCount", Integer.valueOf(count));
            cv.put("lastRecordTime", Long.valueOf(System.currentTimeMillis()));
            try {
                long id = db.insert("insertAdAnalyse", null, cv);
                // SQLiteDatabase.insert returns -1 when the row could not be inserted.
                success = id == -1 ? false : true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return success;
    }

    /**
     * Chooses between update and insert for recordShow; the cursor is closed in finally, also
     * after an exception.
     */
    private static boolean hasRecord(SQLiteDatabase db, String adId) {
        if (db == null || adId == null) return false;
        boolean exists = false;
        String sql = "SELECT * FROM insertAdAnalyse WHERE adId=?";
        Cursor c = null;
        try {
            c = db.rawQuery(sql, new String[]{adId});
            exists = c.moveToNext();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            AppUtils.closeQuietly(c);
        }
        return exists;
    }
}
