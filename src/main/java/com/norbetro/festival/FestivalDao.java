/*
 * Stores festival details in the festivaldetail SQLite table and reads them back as FestivalDetail
 * objects. Rows come either from a bundled raw JSON resource, used when the table is empty, or
 * from a JSON object with a "ver" string and a "data" array. Both paths clear the table and insert
 * each item inside one transaction, then record a table version through DbTools. Each row keeps
 * festivalId and name as columns and the whole JSON item as the detail text, which
 * getFestivalDetail passes to FestivalDetail.parseDetail.
 */
package com.norbetro.festival;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.norbetro.R;
import com.norbetro.city.CalendarDatabase;
import com.norbetro.city.DbTools;
import com.norbetro.util.AppUtils;
import com.norbetro.util.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class FestivalDao {

    /**
     * Returns null when the database is unavailable, no row matches, or the query throws; errors
     * are printed, not rethrown.
     */
    public static FestivalDetail getFestivalDetail(Context context, int pFestivalId) {
        FestivalDetail detail = null;
        SQLiteDatabase db = DbTools.getWritableDb(context);
        if (db != null) {
            String sql = "SELECT * FROM festivaldetail WHERE festivalId=" + pFestivalId;
            Cursor cursor = null;
            try {
                cursor = db.rawQuery(sql, null);
                // Only the first matching row is used: the break stops after one detail is built,
                // even if several rows share the festivalId.
                while (cursor.moveToNext()) {
                    int _festivalId = cursor.getInt(cursor.getColumnIndex("festivalId"));
                    String _name = cursor.getString(cursor.getColumnIndex("name"));
                    String _detail = cursor.getString(cursor.getColumnIndex("detail"));
                    detail = new FestivalDetail();
                    detail.setId(_festivalId);
                    detail.setName(_name);
                    // The detail column holds the full source JSON item, so parsing it yields the
                    // showDate text and the display cards.
                    detail.parseDetail(_detail);
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                AppUtils.closeQuietly(cursor);
            }
        }
        return detail;
    }

    /**
     * 获取当前数据版本
     */
    public static String getVersion(Context context) {
        // Reads the version string DbTools keeps for this table, as last written by importBundled,
        // importFromJson or resetVersion.
        return DbTools.getTableVersion(context, "festivaldetail");
    }

    /**
     * 如果节日详情表为空，则从内置JSON数据填充。
     */
    public static void importBundled(Context context, SQLiteDatabase db) {
        // Runs before the emptiness check, so this version call happens even when the table
        // already has rows and nothing is imported.
        DbTools.getOrInitTableVersion(context, db, "festivaldetail");
        int count = CalendarDatabase.countRows(db, "festivaldetail");
        // Import happens only when the table has no rows, so existing data, including rows written
        // by importFromJson, is left untouched.
        if (count <= 0) {
            String content = AppUtils.readRawResource(context, R.raw.festivaldetail);
            if (!TextUtils.isEmpty(content)) {
                try {
                    db.beginTransaction();
                    clearTable(db);
                    JSONArray arrData = new JSONArray(content.trim());
                    for (int i = 0; i < arrData.length(); i++) {
                        JSONObject objItem = JsonUtils.getJsonObjectAt(arrData, i);
                        // Entries that are not JSON objects are skipped rather than ending the
                        // import.
                        if (objItem == null) continue;
                        // festivalId, name
                        int festivalId = JsonUtils.getInt(objItem, "festivalId");
                        String name = JsonUtils.getString(objItem, "name");
                        ContentValues values = new ContentValues();
                        values.put("festivalId", festivalId);
                        values.put("name", name);
                        // Storing the whole item keeps fields beyond id and name, such as showDate
                        // and displayCard, for parseDetail to read later.
                        values.put("detail", objItem.toString());
                        db.insert("festivaldetail", null, values);
                    }
                    db.setTransactionSuccessful();
                    // The version "1.0" is recorded only after the transaction is marked
                    // successful; a JSON parse error skips both.
                    DbTools.updateTableVersion(context, "festivaldetail", "1.0", System.currentTimeMillis());
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Ends the transaction whether or not it was marked successful, so a failure
                    // part way rolls back the delete and any inserts.
                    DbTools.endTransactionSafely(db);
                }
            }
        }
    }

    /** 清空节日详情表 */
    private static void clearTable(SQLiteDatabase db) {
        if (db == null) return;
        db.delete("festivaldetail", null, null);
    }

    /**
     * Returns true only when the payload has a non-empty "ver", a database is available, "data" is
     * a non-empty array and insertAll succeeds; only then is the version stored. For example,
     * {"ver":"2.1","data":[]} returns false and leaves both the rows and the version unchanged.
     */
    public static boolean importFromJson(Context context, JSONObject data) {
        if (context == null || data == null) {
            return false;
        }
        String version = JsonUtils.getString(data, "ver");
        if (TextUtils.isEmpty(version)) {
            return false;
        }
        SQLiteDatabase db = DbTools.getWritableDb(context);
        if (db == null) {
            return false;
        }
        JSONArray arr = JsonUtils.getJsonArray(data, "data");
        if (arr == null || arr.length() <= 0) {
            return false;
        }
        if (insertAll(db, arr)) {
            DbTools.updateTableVersion(context, "festivaldetail", version, System.currentTimeMillis());
            return true;
        }
        return false;
    }

    /**
     * The delete and all inserts share one transaction, so an exception in the loop restores the
     * previous rows and returns false.
     */
    private static boolean insertAll(SQLiteDatabase db, JSONArray arr) {
        if (db == null || arr == null || arr.length() <= 0) {
            return false;
        }
        db.beginTransaction();
        try {
            clearTable(db);
            for (int i = 0; i < arr.length(); i++) {
                JSONObject objItem = JsonUtils.getJsonObjectAt(arr, i);
                if (objItem == null) continue;
                int festivalId = JsonUtils.getInt(objItem, "festivalId");
                String name = JsonUtils.getString(objItem, "name");
                ContentValues values = new ContentValues();
                values.put("festivalId", festivalId);
                values.put("name", name);
                values.put("detail", objItem.toString());
                db.insert("festivaldetail", null, values);
            }
            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        return false;
    }

    /** 重置节日详情表版本 */
    public static void resetVersion(Context context) {
        // Writes version "0.0" with the current time without touching the rows, so getVersion
        // reports "0.0" afterwards.
        DbTools.updateTableVersion(context, "festivaldetail", "0.0", System.currentTimeMillis());
    }
}
