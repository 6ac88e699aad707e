package com.pelvivia.log.launch;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database that holds LaunchInfoDb's table.
 */
public class LaunchDbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "tj2345_launch.db";
    private static final int DB_VERSION = 1;

    private static LaunchDbHelper instance;

    public static synchronized LaunchDbHelper getInstance(Context context) {
        if (instance == null) {
            // Holding the application context keeps the singleton from retaining an activity.
            instance = new LaunchDbHelper(context.getApplicationContext());
        }
        return instance;
    }

    private LaunchDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        LaunchInfoDb.createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every version change is handed to LaunchInfoDb.resetTable; there is no step-by-step
        // migration.
        LaunchInfoDb.resetTable(db);
    }
}
