/*
 * Opens one shared SQLite database holding festival, holiday, huangli, event, instance, reminder,
 * alarm, table-version and per-ad show-count tables. It creates every table on first open and adds
 * the missing ones on upgrade. Table creation goes through execSql, which logs and swallows errors
 * so that one failing statement does not stop the rest. getInstance hands out one helper until
 * releaseInstance closes it. onOpen must have run, through getWritableDatabase or
 * getReadableDatabase, before insertEvent, replaceInstance or insertReminder are used, because it
 * builds the insert helpers they rely on.
 */
package com.norbetro.city;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.norbetro.util.AppUtils;

public class CalendarDatabase extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "norbetro.db";
	/**
	 * A stored version below this runs onUpgrade, and a stored version above it runs onDowngrade,
	 * which rebuilds every table empty.
	 */
	private static final int DATABASE_VERSION = 7;

	/**
	 * Created lazily by getInstance and cleared by releaseInstance; both write it while holding
	 * the class lock.
	 */
	private static CalendarDatabase instance;

	/**
	 * These stay null until onOpen runs, so the database must be opened before any insert or
	 * replace call.
	 */
	private DatabaseUtils.InsertHelper eventsInserter;
	private DatabaseUtils.InsertHelper instancesInserter;
	private DatabaseUtils.InsertHelper reminderInserter;

	private CalendarDatabase(Context ctx) {
		super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Counts every row of the table, with no filter.
	 */
	public static int countRows(SQLiteDatabase db, String tableName) {
		return countRows(db, tableName, null);
	}

	/**
	 * Builds "SELECT COUNT(*) FROM table" and appends the selection verbatim after a space, so the
	 * selection must carry its own keyword: "WHERE eventId=3" on reminder gives "SELECT COUNT(*)
	 * FROM reminder WHERE eventId=3". Returns 0 when the query fails or yields no row, and the
	 * cursor is closed in every case.
	 */
	public static int countRows(SQLiteDatabase db, String tableName, String selection) {
		int result = 0;
		Cursor cc = null;
		StringBuilder sb = new StringBuilder();
		sb.append("SELECT ").append("COUNT(*)");
		sb.append(" FROM ").append(tableName);
		if (!TextUtils.isEmpty(selection)) {
			sb.append(" ").append(selection);
		}
		String sql = sb.toString();
		try {
			cc = db.rawQuery(sql, null);
			if (cc != null && cc.getCount() > 0) {
				cc.moveToFirst();
				result = cc.getInt(0);
			}
		} catch (Exception e) {
			return result;
		} finally {
			AppUtils.closeQuietly(cc);
		}
		return result;
	}

	/**
	 * The unlocked test skips the lock once the helper exists, and the second test inside the lock
	 * stops two threads that both saw null from building two helpers. The context from the first
	 * call is the one the helper keeps.
	 */
	public static CalendarDatabase getInstance(Context context) {
		if (instance == null) {
			synchronized (CalendarDatabase.class) {
				if (instance == null) {
					instance = new CalendarDatabase(context);
				}
			}
		}
		return instance;
	}

	/**
	 * Closes the helper and its open connection, then drops the reference so the next getInstance
	 * builds a new one. A failing close is logged, and the reference is still cleared.
	 */
	public static void releaseInstance() {
		synchronized (CalendarDatabase.class) {
			if (instance != null) {
				try {
					instance.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				instance = null;
			}
		}
	}

	private void createFestivalTable(SQLiteDatabase db) {
		String festivalSql =
			"CREATE TABLE festival (id INTEGER, festivalId INTEGER, month INTEGER NOT NULL,"
				+ " date INTEGER NOT NULL, lunar INTEGER NOT NULL DEFAULT 0, name TEXT,"
				+ " shortName TEXT, startYear INTEGER DEFAULT 0, endYear INTEGER DEFAULT 0,"
				+ " level INTEGER DEFAULT 30, fromWhere TEXT DEFAULT 'cn',"
				+ " description TEXT, common INTEGER DEFAULT 0, PRIMARY KEY(id));";
		execSql(db, festivalSql);
	}

	private void createHolidayTable(SQLiteDatabase db) {
		String sql =
			"CREATE TABLE holiday (" +
				"id INTEGER NOT NULL, " +
				"year INTEGER NOT NULL, " +
				"month INTEGER NOT NULL, " +
				"date INTEGER NOT NULL, " +
				"status INTEGER NOT NULL, " +
				"fromWhere TEXT, " +
				"extra TEXT, " +
				"PRIMARY KEY(id));";
		execSql(db, sql);
	}

	/**
	 * Skips a null database or empty SQL and logs any SQL error instead of throwing, so create and
	 * drop sequences carry on past a failing statement. Callers cannot tell from this whether a
	 * table was made.
	 */
	private void execSql(SQLiteDatabase db, String sql) {
		if (db != null && !TextUtils.isEmpty(sql)) {
			try {
				db.execSQL(sql);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void createHuangliTable(SQLiteDatabase db) {
		String huangliSql =
			"CREATE TABLE huangli (id INTEGER NOT NULL, jx INTEGER NOT NULL,"
				+ " gz INTEGER NOT NULL, ji TEXT, yi TEXT,"
				+ " PRIMARY KEY(id));";
		execSql(db, huangliSql);
	}

	private void createHuangliHourTable(SQLiteDatabase db) {
		String sql =
			"CREATE TABLE huanglihour (" +
				"id INTEGER NOT NULL, " +
				"sc INTEGER NOT NULL, " +
				"gz INTEGER NOT NULL, " +
				"ji TEXT, " +
				"yi TEXT, " +
				"PRIMARY KEY(id));";
		execSql(db, sql);
	}

	private void createHuangliTransTable(SQLiteDatabase db) {
		String sql =
			"CREATE TABLE huanglitrans (" +
				"id INTEGER NOT NULL, " +
				"key TEXT, " +
				"value TEXT, " +
				"PRIMARY KEY(id));";
		execSql(db, sql);
	}

	private void createFestivalDetailTable(SQLiteDatabase db) {
		String sql =
			"CREATE TABLE festivaldetail (" +
				"id INTEGER NOT NULL, " +
				"festivalId INTEGER, " +
				"name TEXT, " +
				"detail TEXT, " +
				"PRIMARY KEY(id));";
		execSql(db, sql);
	}

	/**
	 * Both tables are made in one step, which the upgrade from version 3 relies on.
	 */
	private void createEventTables(SQLiteDatabase db) {
		String eventTableSql =
			"CREATE TABLE events (" +
				"id INTEGER NOT NULL, " +
				"title TEXT NOT NULL, " +
				"description TEXT, " +
				"dtstart INTEGER, " +
				"dtend INTEGER, " +
				"eventTimezone TEXT, " +
				"duration TEXT, " +
				"lunar INTEGER NOT NULL DEFAULT 0, " +
				"accessLevel INTEGER NOT NULL DEFAULT 0, " +
				"hasAlarm INTEGER NOT NULL DEFAULT 0, " +
				"rrule TEXT, " +
				"rdate TEXT, " +
				"minutes INTEGER NOT NULL DEFAULT 0, " +
				"method INTEGER NOT NULL DEFAULT 0, " +
				"type INTEGER NOT NULL DEFAULT 0, " +
				"extra TEXT, " +
				"PRIMARY KEY(id));";
		String instanceTableSql =
			"CREATE TABLE instances (" +
				"id INTEGER NOT NULL, " +
				"eventId INTEGER, " +
				"begin INTEGER, " +
				"end INTEGER, " +
				"startMinute INTEGER, " +
				"endMinute INTEGER, " +
				"PRIMARY KEY(id));";
		execSql(db, eventTableSql);
		execSql(db, instanceTableSql);
	}

	private void createReminderTable(SQLiteDatabase db) {
		String sql =
			"CREATE TABLE reminder (" +
				"id INTEGER NOT NULL, eventId INTEGER," +
				" minutes INTEGER NOT NULL DEFAULT 0," +
				" method INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(id))";
		execSql(db, sql);
	}

	private void createAlarmedTable(SQLiteDatabase db) {
		String sql =
			"CREATE TABLE alarmed (" +
				"id INTEGER NOT NULL, eventId INTEGER," +
				" time INTEGER NOT NULL DEFAULT 0," +
				" expiry INTEGER NOT NULL DEFAULT 0," +
				" extra TEXT," +
				" PRIMARY KEY(id))";
		execSql(db, sql);
	}

	/**
	 * Holds one row per data table, with its version and times stored as text; DbTools reads and
	 * updates these rows by tableName.
	 */
	private void createTableInfoTable(SQLiteDatabase db) {
		String sql =
			"CREATE TABLE tableInfo (" +
				"id INTEGER NOT NULL, " +
				"tableName TEXT NOT NULL, " +
				"version TEXT NOT NULL, " +
				"updateTime TEXT DEFAULT '0', " +
				"expirationTime TEXT DEFAULT '0', " +
				"PRIMARY KEY(id));";
		execSql(db, sql);
	}

	private void createInsertAdAnalyseTable(SQLiteDatabase db) {
		String sql =
			"CREATE TABLE insertAdAnalyse (" +
				"id INTEGER NOT NULL, " +
				"adId TEXT NOT NULL, " +
				"showCount TEXT NOT NULL, " +
				"lastRecordTime INTEGER DEFAULT 0, " +
				"arg1 TEXT, " + "arg2 TEXT, " +
				"PRIMARY KEY(id))";
		execSql(db, sql);
	}

	/**
	 * Drops every table onCreate makes. IF EXISTS lets a partial schema drop without error before
	 * a rebuild from scratch.
	 */
	private void dropAllTables(SQLiteDatabase db) {
		execSql(db, "DROP TABLE IF EXISTS festival");
		execSql(db, "DROP TABLE IF EXISTS holiday");
		execSql(db, "DROP TABLE IF EXISTS huangli");
		execSql(db, "DROP TABLE IF EXISTS huanglihour");
		execSql(db, "DROP TABLE IF EXISTS huanglitrans");
		execSql(db, "DROP TABLE IF EXISTS festivaldetail");
		execSql(db, "DROP TABLE IF EXISTS events");
		execSql(db, "DROP TABLE IF EXISTS instances");
		execSql(db, "DROP TABLE IF EXISTS reminder");
		execSql(db, "DROP TABLE IF EXISTS alarmed");
		execSql(db, "DROP TABLE IF EXISTS tableInfo");
		execSql(db, "DROP TABLE IF EXISTS insertAdAnalyse");
	}

	/**
	 * Returns the new row id, or -1 when the insert fails.
	 */
	public long insertEvent(ContentValues values) {
		return eventsInserter.insert(values);
	}

	/**
	 * Inserts the row, or overwrites an existing row with the same primary key, unlike the plain
	 * inserts beside it.
	 */
	public long replaceInstance(ContentValues values) {
		return instancesInserter.replace(values);
	}

	public long insertReminder(ContentValues values) {
		return reminderInserter.insert(values);
	}

	/**
	 * Runs only for a new database file and makes all twelve tables.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		createFestivalTable(db);
		createHolidayTable(db);
		createHuangliTable(db);
		createHuangliHourTable(db);
		createHuangliTransTable(db);
		createFestivalDetailTable(db);
		createEventTables(db);
		createReminderTable(db);
		createAlarmedTable(db);
		createTableInfoTable(db);
		createInsertAdAnalyseTable(db);
	}

	/**
	 * Any version drop discards all stored data and recreates an empty schema.
	 */
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		dropAllTables(db);
		onCreate(db);
	}

	/**
	 * Runs on each open, after any create or upgrade, so the helpers bind to the current
	 * connection and its final schema.
	 */
	@Override
	public void onOpen(SQLiteDatabase db) {
		eventsInserter = new DatabaseUtils.InsertHelper(db, "events");
		instancesInserter = new DatabaseUtils.InsertHelper(db, "instances");
		reminderInserter = new DatabaseUtils.InsertHelper(db, "reminder");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Applies each schema step in turn, starting from the old version
		try {
			// Example: a database at version 3 skips the first two blocks and gets events and
			// instances. Then, at 4 and 5, it gets reminder and alarmed, and at 6 the ad table,
			// ending at the version-7 schema. Each step only adds tables, so existing rows are
			// kept.
			if (oldVersion == 1) {
				createHuangliHourTable(db);
				createHuangliTransTable(db);
				oldVersion += 1;
			}

			if (oldVersion == 2) {
				createFestivalDetailTable(db);
				oldVersion += 1;
			}

			if (oldVersion == 3) {
				createEventTables(db);
				oldVersion += 1;
			}

			if (oldVersion == 4) {
				createReminderTable(db);
				oldVersion += 1;
			}

			if (oldVersion == 5) {
				createAlarmedTable(db);
				oldVersion += 1;
			}

			// This is the last step, so no increment follows.
			if (oldVersion == 6) {
				createInsertAdAnalyseTable(db);
			}
		} catch (Exception e) {
			dropAllTables(db);
			onCreate(db);
		}
	}
}
