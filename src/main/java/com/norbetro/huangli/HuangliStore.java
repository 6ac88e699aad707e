/*
 * Stores and reads yi/ji text pairs in two SQLite tables: "huangli", indexed by jx and gz, and
 * "huanglihour", indexed by sc and gz. It also keeps key/value translations in "huanglitrans".
 * Each table is seeded from a bundled raw JSON resource only while it is empty. For the hour and
 * translation tables, a stored version that differs from a fixed string makes the seed step
 * rewrite the rows from the resource and record that string instead. The resources and the update
 * payload are objects keyed by a four-digit string built from the two indexes, each value holding
 * "Y" and "J" strings, and lookups return the first matching row or null.
 */
package com.norbetro.huangli;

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

public class HuangliStore {

    public static String getVersion(Context ctx) {
        // Reads the version string that DbTools keeps for the "huangli" table; updateFromJson sets
        // it.
        return DbTools.getTableVersion(ctx, "huangli");
    }

    /**
     * Returns the "value" of the first "huanglitrans" row whose key equals the argument, or null
     * when no row matches or the query throws. The key is bound as a query argument, and the loop
     * breaks after the first row.
     */
    public static String lookupTranslation(Context ctx, String key) {
        String translation = null;
        CalendarDatabase database = CalendarDatabase.getInstance(ctx);
        if (database != null) {
            SQLiteDatabase db = database.getWritableDatabase();
            if (db != null) {
                StringBuilder builder = new StringBuilder();
                builder.append("SELECT * FROM").append(" ")
                        .append("huanglitrans").append(" ")
                        .append("WHERE").append(" ")
                        .append("key").append("=?");
                String sql = builder.toString();
                Cursor cursor = null;
                try {
                    cursor = db.rawQuery(sql, new String[]{key});
                    while (cursor.moveToNext()) {
                        String trans = cursor.getString(cursor
                                .getColumnIndex("value"));
                        translation = trans;
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    AppUtils.closeQuietly(cursor);
                }
            }
        }
        return translation;
    }

    public static void seedDatabase(Context ctx, SQLiteDatabase db) {
        // Makes sure a version record exists. Rows are inserted only when the table is empty, so
        // existing data is never duplicated.
        DbTools.getOrInitTableVersion(ctx, db, "huangli");
        int count = CalendarDatabase.countRows(db, "huangli");
        if (count <= 0) {
            String content = AppUtils.readRawResource(ctx, R.raw.huangli);
            if (!TextUtils.isEmpty(content)) {
                try {
                    db.beginTransaction();
                    JSONObject root = new JSONObject(content.trim());
                    for (int jx = 0; jx < 12; jx++) {
                        for (int gz = 0; gz < 60; gz++) {
                            // Each key is two zero-padded numbers, jx then gz, so jx 3 and gz 7
                            // read the key "0307". The loops cover "0000" through "1159", which is
                            // 720 keys, and a key absent from the resource gets no row.
                            String k = String.format("%02d%02d", jx, gz);
                            JSONObject yiJiObject = JsonUtils.getJsonObject(root, k);
                            if (yiJiObject != null) {
                                String yi = JsonUtils.getString(yiJiObject, "Y");
                                String ji = JsonUtils.getString(yiJiObject, "J");

                                ContentValues values = new ContentValues();
                                values.put("jx", jx);
                                values.put("gz", gz);
                                values.put("ji", ji);
                                values.put("yi", yi);
                                db.insert("huangli", null, values);
                            }
                        }
                    }
                    // This line is reached only if parsing and every insert succeed. Otherwise the
                    // transaction is not marked successful, and ending it discards all the seeded
                    // rows.
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DbTools.endTransactionSafely(db);
                }
            }
        }
    }

    /**
     * Rewrites yi and ji of existing "huanglihour" rows from the bundled hours resource, matching
     * the first key number against the sc column. Rows are only updated, never inserted, so a key
     * with no existing row changes nothing.
     */
    private static void updateHours(Context ctx, SQLiteDatabase db, String version) {
        if (ctx != null && db != null) {
            String content = AppUtils.readRawResource(ctx, R.raw.huanglihours);
            if (!TextUtils.isEmpty(content)) {
                try {
                    db.beginTransaction();
                    JSONObject root = new JSONObject(content.trim());
                    for (int jx = 0; jx < 12; jx++) {
                        for (int gz = 0; gz < 60; gz++) {
                            // Builds the same four-digit key used for seeding; for example, sc 11
                            // and gz 5 give "1105".
                            String k = String.format("%02d%02d", jx, gz);
                            JSONObject yiJiObject = JsonUtils.getJsonObject(root, k);
                            if (yiJiObject != null) {
                                String yi = JsonUtils.getString(yiJiObject, "Y");
                                String ji = JsonUtils.getString(yiJiObject, "J");

                                ContentValues values = new ContentValues();
                                values.put("ji", ji);
                                values.put("yi", yi);
                                String whereClause = "sc" + "=?"
                                        + " AND "
                                        + "gz" + "=?";
                                String[] whereArgs = new String[]{
                                        String.valueOf(jx),
                                        String.valueOf(gz)
                                };
                                db.update("huanglihour",
                                        values,
                                        whereClause, whereArgs);
                            }
                        }
                    }
                    db.setTransactionSuccessful();
                    // The version is recorded only after success. A failed rewrite therefore
                    // leaves the old version in place, and seedHours tries again on its next call.
                    DbTools.updateTableVersion(ctx, "huanglihour", version,
                            System.currentTimeMillis());
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DbTools.endTransactionSafely(db);
                }
            }
        }
    }

    /**
     * Applies a payload whose "ver" is non-empty and whose "data" object holds a "Y"/"J" entry for
     * every one of the 720 keys, updating existing "huangli" rows in one transaction. It returns
     * false for null input, an empty version or no writable database. Otherwise r becomes true
     * once the try block finishes or its exception is caught.
     */
    public static boolean updateFromJson(Context ctx, JSONObject object) {
        boolean r = false;
        if (ctx != null && object != null) {
            String version = JsonUtils.getString(object, "ver");
            if (!TextUtils.isEmpty(version)) {
                SQLiteDatabase db = DbTools.getWritableDb(ctx);
                if (db != null) {
                    try {
                        db.beginTransaction();
                        JSONObject data = JsonUtils.getJsonObject(object, "data");
                        for (int jx = 0; jx < 12; jx++) {
                            for (int gz = 0; gz < 60; gz++) {
                                String k = String.format("%02d%02d", jx, gz);
                                JSONObject yiJiObject = JsonUtils.getJsonObject(data, k);
                                if (yiJiObject != null) {
                                    String yi = JsonUtils.getString(yiJiObject, "Y");
                                    String ji = JsonUtils.getString(yiJiObject, "J");
                                    ContentValues values = new ContentValues();
                                    values.put("ji", ji);
                                    values.put("yi", yi);
                                    String whereClause = "jx" + "=?"
                                            + " AND "
                                            + "gz" + "=?";
                                    String[] whereArgs = new String[]{
                                            String.valueOf(jx),
                                            String.valueOf(gz)
                                    };
                                    db.update("huangli",
                                            values, whereClause, whereArgs);
                                } else {
                                    // A missing key ends the method at once with false. The
                                    // finally block still runs, and because
                                    // setTransactionSuccessful was never reached, the updates made
                                    // so far are discarded and the version stays unchanged.
                                    return r;
                                }
                            }
                        }
                        db.setTransactionSuccessful();
                        DbTools.updateTableVersion(ctx, "huangli", version,
                                System.currentTimeMillis());
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        DbTools.endTransactionSafely(db);
                    }
                    r = true;
                }

            }
        }
        return r;
    }

    /**
     * Returns {yi, ji} for the first "huangli" row matching both indexes, or null when no row
     * matches or the query throws. The ints are appended into the SQL text; for example, jx 2 and
     * gz 40 give "... WHERE jx=2 AND gz=40".
     */
    public static String[] getYiJi(Context ctx, int jx, int gz) {
        String[] yiJi = null;
        CalendarDatabase database = CalendarDatabase.getInstance(ctx);
        if (database != null) {
            SQLiteDatabase db = database.getWritableDatabase();
            if (db != null) {
                StringBuilder builder = new StringBuilder();
                builder.append("SELECT * FROM").append(" ")
                        .append("huangli").append(" ")
                        .append("WHERE").append(" ")
                        .append("jx").append("=").append(jx)
                        .append(" ").append("AND").append(" ")
                        .append("gz").append("=").append(gz);
                String sql = builder.toString();
                Cursor cursor = null;
                try {
                    cursor = db.rawQuery(sql, null);
                    while (cursor.moveToNext()) {
                        String yi = cursor.getString(cursor
                                .getColumnIndex("yi"));
                        String ji = cursor.getString(cursor
                                .getColumnIndex("ji"));

                        yiJi = new String[]{yi, ji};
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    AppUtils.closeQuietly(cursor);
                }
            }
        }
        return yiJi;
    }

    /**
     * Seeds or refreshes "huanglihour". When the table already has rows, a stored version that is
     * non-empty and differs from "0.0" triggers updateHours. That rewrite records "0.0", so it
     * runs once per differing version rather than on every call.
     */
    public static void seedHours(Context ctx, SQLiteDatabase db) {
        String version = DbTools.getOrInitTableVersion(ctx, db,
                "huanglihour");

        boolean needUpdate = !TextUtils.isEmpty(version) && !"0.0".equals(version);

        int count = CalendarDatabase.countRows(db, "huanglihour");
        // When the table is populated, nothing is inserted here, so seeding cannot create
        // duplicate rows.
        if (count > 0) {
            if (needUpdate) {
                updateHours(ctx, db, "0.0");
            }
            return;
        }

        // When the table is empty, one row is inserted for each key present in the resource, with
        // the first key number stored as sc. For example, the key "0012" gives sc 0 and gz 12.
        String content = AppUtils.readRawResource(ctx, R.raw.huanglihours);
        if (!TextUtils.isEmpty(content)) {
            try {
                db.beginTransaction();
                JSONObject root = new JSONObject(content.trim());
                for (int sc = 0; sc < 12; sc++) {
                    for (int gz = 0; gz < 60; gz++) {
                        String k = String.format("%02d%02d", sc, gz);
                        JSONObject yiJiObject = JsonUtils.getJsonObject(root, k);
                        if (yiJiObject != null) {
                            String yi = JsonUtils.getString(yiJiObject, "Y");
                            String ji = JsonUtils.getString(yiJiObject, "J");

                            ContentValues values = new ContentValues();
                            values.put("sc", sc);
                            values.put("gz", gz);
                            values.put("ji", ji);
                            values.put("yi", yi);
                            db.insert("huanglihour", null, values);
                        }
                    }
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DbTools.endTransactionSafely(db);
            }
        }
    }

    /**
     * Replaces the whole translation table from the bundled resource. The delete and the inserts
     * share one transaction, so if parsing or an insert throws, the old rows survive and the
     * version stays as it was.
     */
    private static void replaceTranslations(Context ctx, SQLiteDatabase db, String version) {
        if (ctx != null && db != null) {
            String content = AppUtils.readRawResource(ctx, R.raw.huanglitrans);
            if (!TextUtils.isEmpty(content)) {
                try {
                    db.beginTransaction();

                    db.execSQL("delete from huanglitrans");

                    JSONArray array = new JSONArray(content.trim());
                    int size = array.length();
                    for (int i = 0; i < size; i++) {
                        JSONObject object = JsonUtils.getJsonObjectAt(array, i);
                        if (object != null) {
                            String key = JsonUtils.getString(object, "key");
                            String value = JsonUtils.getString(object, "value");
                            ContentValues values = new ContentValues();
                            values.put("key", key);
                            values.put("value", value);
                            db.insert("huanglitrans", null,
                                    values);
                        }
                    }
                    db.setTransactionSuccessful();
                    // The passed version is recorded only after success, so seedTranslations
                    // retries a failed replacement on its next call.
                    DbTools.updateTableVersion(ctx, "huanglitrans", version,
                            System.currentTimeMillis());
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DbTools.endTransactionSafely(db);
                }
            }
        }
    }

    /**
     * Works like getYiJi but reads "huanglihour" and matches on sc. It returns {yi, ji} from the
     * first matching row, or null.
     */
    public static String[] getHourYiJi(Context ctx, int sc, int gz) {
        String[] yiJi = null;
        CalendarDatabase database = CalendarDatabase.getInstance(ctx);
        if (database != null) {
            SQLiteDatabase db = database.getWritableDatabase();
            if (db != null) {
                StringBuilder builder = new StringBuilder();
                builder.append("SELECT * FROM").append(" ")
                        .append("huanglihour").append(" ")
                        .append("WHERE").append(" ")
                        .append("sc").append("=").append(sc)
                        .append(" ").append("AND").append(" ")
                        .append("gz").append("=").append(gz);
                String sql = builder.toString();
                Cursor cursor = null;
                try {
                    cursor = db.rawQuery(sql, null);
                    while (cursor.moveToNext()) {
                        String yi = cursor.getString(cursor
                                .getColumnIndex("yi"));
                        String ji = cursor.getString(cursor
                                .getColumnIndex("ji"));

                        yiJi = new String[]{yi, ji};
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    AppUtils.closeQuietly(cursor);
                }
            }
        }
        return yiJi;
    }

    /**
     * Seeds "huanglitrans" when it is empty. When it is populated, a non-empty stored version
     * other than "0.2" makes replaceTranslations reload every row and record "0.2", after which
     * later calls do nothing.
     */
    public static void seedTranslations(Context ctx, SQLiteDatabase db) {
        String version = DbTools.getOrInitTableVersion(ctx, db,
                "huanglitrans");
        int count = CalendarDatabase.countRows(db, "huanglitrans");
        if (count > 0) {
            boolean needUpdate = !TextUtils.isEmpty(version) && !"0.2".equals(version);
            if (needUpdate) {
                replaceTranslations(ctx, db, "0.2");
            }
            return;
        }
        String content = AppUtils.readRawResource(ctx, R.raw.huanglitrans);
        if (!TextUtils.isEmpty(content)) {
            try {
                db.beginTransaction();
                JSONArray array = new JSONArray(content.trim());
                int size = array.length();
                // Each array element should be an object with "key" and "value"; elements for
                // which getJsonObjectAt gives null are skipped.
                for (int i = 0; i < size; i++) {
                    JSONObject object = JsonUtils.getJsonObjectAt(array, i);
                    if (object != null) {
                        String key = JsonUtils.getString(object, "key");
                        String value = JsonUtils.getString(object, "value");
                        ContentValues values = new ContentValues();
                        values.put("key", key);
                        values.put("value", value);
                        db.insert("huanglitrans", null, values);
                    }
                }
                // If this line is not reached, ending the transaction discards every inserted
                // translation. The table then stays empty, and the next call seeds it again.
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DbTools.endTransactionSafely(db);
            }
        }
    }

}
