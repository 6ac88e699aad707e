/*
 * Wraps the shared CalendarDatabase for other modules: it hands out a writable connection, reads
 * and writes per-table version rows in tableInfo, passes a connection to other modules at startup
 * and ends transactions. getOrInitTableVersion reads through getTableVersion. When there is no
 * row, it inserts one at "0.0" so that later updateTableVersion calls have a row to change.
 */
package com.norbetro.city;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.norbetro.event.EventRepository;
import com.norbetro.festival.FestivalDao2;
import com.norbetro.holiday.HolidayStore;
import com.norbetro.util.AppUtils;

public class DbTools {

	/**
	 * Returns "0.0" when the table has no tableInfo row or an empty version, and inserts a row
	 * with that value through the db passed in, which may sit inside the caller's transaction.
	 */
	public static String getOrInitTableVersion(Context context, SQLiteDatabase db, String table) {
		String version = getTableVersion(context, table);
		if (TextUtils.isEmpty(version)) {
			version = "0.0";
			try {
				ContentValues values = new ContentValues();
				values.put("tableName", table);
				values.put("version", version);
				values.put("updateTime", "0");
				values.put("expirationTime", "0");
				db.insert("tableInfo", null, values);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return version;
	}

	/**
	 * Queries through the shared instance's writable connection. Returns the version of the first
	 * row matching the table name, or null when no row matches or the query fails.
	 */
	public static String getTableVersion(Context ctx, String table) {
		String result = null;
		CalendarDatabase calendarDatabase = CalendarDatabase.getInstance(ctx);
		if (calendarDatabase != null) {
			SQLiteDatabase db = calendarDatabase.getWritableDatabase();
			if (db != null) {
				StringBuilder sb = new StringBuilder();
				sb.append("SELECT * FROM").append(" ").append("tableInfo");
				sb.append(" ").append("WHERE").append(" ").append("tableName").append("=?");
				String sql = sb.toString();
				Cursor cc = null;
				try {
					cc = db.rawQuery(sql, new String[]{table});
					// The break means only the first matching row is read, and later duplicates
					// are ignored.
					while (cc.moveToNext()) {
						result = cc.getString(cc.getColumnIndex("version"));
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					AppUtils.closeQuietly(cc);
				}
			}
		}
		return result;
	}

	/**
	 * Hands one writable connection to the festival, holiday and event modules, in that order.
	 */
	public static void initAllTables(Context ctx) {
		CalendarDatabase calendarDatabase = CalendarDatabase.getInstance(ctx);
		if (calendarDatabase != null) {
			SQLiteDatabase db = calendarDatabase.getWritableDatabase();
			if (db != null) {
				FestivalDao2.importBuiltInFestivals(ctx, db);
				HolidayStore.seedDatabase(ctx, db);
				EventRepository.checkDatabase(ctx, db);
			}
		}
	}

	/**
	 * Sets version and updateTime, stored as text, and leaves expirationTime unchanged. When no
	 * row matches the table, nothing changes, which is why getOrInitTableVersion creates the row
	 * first.
	 */
	public static void updateTableVersion(Context ctx, String table, String version, long updateTime) {
		CalendarDatabase calendarDatabase = CalendarDatabase.getInstance(ctx);
		if (calendarDatabase != null) {
			SQLiteDatabase db = calendarDatabase.getWritableDatabase();
			if (db != null) {
				ContentValues values = new ContentValues();
				values.put("version", version);
				values.put("updateTime", String.valueOf(updateTime));
				try {
					db.update("tableInfo", values, "tableName = ?", new String[]{table});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * If ending the transaction fails, the shared helper is closed and cleared so that the next
	 * getInstance opens a new connection. The error is logged, not thrown.
	 */
	public static void endTransactionSafely(SQLiteDatabase db) {
		if (db != null) {
			try {
				db.endTransaction();
			} catch (Throwable throwable) {
				CalendarDatabase.releaseInstance();
				throwable.printStackTrace();
			}
		}
	}

	/**
	 * Returns null for a null context. Otherwise it opens the shared database, creating or
	 * upgrading it first when needed.
	 */
	public static SQLiteDatabase getWritableDb(Context ctx) {
		SQLiteDatabase result = null;
		if (null != ctx) {
			CalendarDatabase calendarDatabase = CalendarDatabase.getInstance(ctx);
			if (null != calendarDatabase) {
				result = calendarDatabase.getWritableDatabase();
			}
		}
		return result;
	}
}
