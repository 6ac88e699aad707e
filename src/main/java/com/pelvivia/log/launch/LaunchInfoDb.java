/*
 * Stores one row per finished app session in an SQLite table and reads the rows back as
 * SessionModel objects. createTable and resetTable build the schema on a database the caller
 * supplies. queryAll, insert and deleteAll each open the database through LaunchDbHelper, do one
 * operation and close it again. Rows are keyed by the unique session string, so insert overwrites
 * a session that is already stored. queryAll drops rows with missing or non-increasing timestamps
 * and derives each session's duration.
 */
package com.pelvivia.log.launch;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.pelvivia.log.model.SessionModel;
import com.pelvivia.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 表与字段
 */
public class LaunchInfoDb {
    /**
     * Table name shared by every statement here; renaming it strands rows already written under
     * the old name.
     */
    private static final String TABLE_LAUNCH = "TJLaunchInfoColumns";

    /**
     * Column names; LaunchSaveThread uses these as ContentValues keys, so they must match the
     * schema built in createTable.
     */
    public static final String TJ_ID = "_id";
    public static final String TJ_SESSION = "tj_session";
    public static final String TJ_START_STAMP = "tj_start";
    public static final String TJ_END_STAMP = "tj_end";
    public static final String TJ_TOTAL_TIME = "tj_total_time";
    /**
     * 建表
     */
    public static void createTable(SQLiteDatabase db){
        // The session column is NOT NULL UNIQUE, which lets insert's replace swap out an existing
        // row for the same session; the timestamp and duration columns default to 0, which
        // queryAll treats as unset.
        StringBuilder sql = new StringBuilder();
        // 表中字段
        String fields = "(" + TJ_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + " "+ TJ_START_STAMP + " text default 0," + " "
                + "tj_start_sended" + " text default 0," + " " + TJ_END_STAMP + " text default 0," + " "
                + TJ_SESSION + " text NOT NULL UNIQUE," + " " + TJ_TOTAL_TIME + " text default 0)";
        sql.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_LAUNCH).append(fields);
        db.execSQL(sql.toString());
    }

    /**
     * Drops every stored session before rebuilding the schema, so any rows not yet read are lost.
     */
    public static void resetTable(SQLiteDatabase db){
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_LAUNCH);
        createTable(db);
    }

    /**
     * Returns null when the cursor is null or the table has no rows, but an empty list when rows
     * exist and all fail the checks below. It is synchronized together with insert, so a read
     * through this class never overlaps a write made with insert.
     */
    public synchronized static List<SessionModel> queryAll(Context mContext) {
        List<SessionModel> models = null;//设置为null 而不是new ArrayList<SessionModel>()
        SQLiteDatabase db = LaunchDbHelper.getInstance(mContext).getReadableDatabase();
        Cursor mCursor = db.query(TABLE_LAUNCH, null, null, null, null, null, null);
        if (mCursor != null && mCursor.getCount() > 0) {
            int index_tj_session = mCursor.getColumnIndex(TJ_SESSION);
            int index_tj_start = mCursor.getColumnIndex(TJ_START_STAMP);
            int index_tj_end = mCursor.getColumnIndex(TJ_END_STAMP);
            int index_tj_total_time = mCursor.getColumnIndex(TJ_TOTAL_TIME);
            int index_tj_start_sended = mCursor.getColumnIndex("tj_start_sended");
            models = new ArrayList<SessionModel>();
            while (mCursor.moveToNext()) {
                String tj_session = mCursor.getString(index_tj_session);
                long tj_start = mCursor.getLong(index_tj_start);
                long tj_end = mCursor.getLong(index_tj_end);
                int tj_total_time = mCursor.getInt(index_tj_total_time);
                int tj_start_sended = mCursor.getInt(index_tj_start_sended);
                Logger.debug("devtag", "session:" + tj_session + "--start:" + tj_start + "--end:" + tj_end);
                // Skips rows with no session or with a start or end still at the column default of
                // 0.
                if(TextUtils.isEmpty(tj_session) || tj_start<=0 || tj_end<=0){
                    continue;
                }
                // Sessions whose end is not after their start, or whose accumulated total is 0,
                // are left out entirely.
                if(tj_end>tj_start && tj_total_time > 0){
                    int session_time;
                    // If the wall-clock span and the accumulated total differ by less than
                    // 10,800,000 ms, the span is used; otherwise the smaller of the two is used.
                    // Example: start 0, end 20,000,000 and total 5,000,000 give a gap of
                    // 15,000,000, so the duration becomes min(20,000,000, 5,000,000) = 5,000,000.
                    if(Math.abs((tj_end - tj_start - tj_total_time))<3*60*60*1000){
                        session_time = (int) (tj_end - tj_start);
                    }else{
                        session_time = (int) Math.min((tj_end - tj_start), tj_total_time);
                    }
                    SessionModel model = new SessionModel();
                    model.sessionId = tj_session;
                    model.durationMillis = session_time;
                    model.startStamp = tj_start;
                    model.endStamp = tj_end;
                    model.startSended = tj_start_sended;
                    models.add(model);
                }
            }
        }
        if (mCursor != null) {
            mCursor.close();
        }
        // The connection is closed on every call, so each later call reopens it through
        // LaunchDbHelper.
        db.close();
        return  models;
    }

    public static int deleteAll(Context mContext) {
        SQLiteDatabase db = LaunchDbHelper.getInstance(mContext).getWritableDatabase();
        // A null where clause deletes every row; the return value is the number of rows removed.
        int i = db.delete(TABLE_LAUNCH, null, null);
        db.close();
        Logger.error("TjLaunchInfoDbHelper", "deleteAllData删除所有数据：" + i);
        return i;
    }

    public synchronized static long insert(Context mContext, ContentValues values) {
        SQLiteDatabase db = null;
        long num=-1;
        try {
            db = LaunchDbHelper.getInstance(mContext).getWritableDatabase();
            //replace:已有数据则更新  没有数据就插入
            num = db.replace(TABLE_LAUNCH, null, values);
            Logger.error("TjLaunchInfoDbHelper", "insertLaunchInfo新增数据id：" + num);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return num;
    }
}
