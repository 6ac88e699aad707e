package com.norbetro.sync;

import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** What the sync tests share: a small SQLite database file for the stand-in to serve. */
final class CalendarSyncTestSupport {

    private CalendarSyncTestSupport() {
    }

    /** The bytes of a new database file made by the statements. */
    static byte[] database(String... statements) throws IOException {
        File file = File.createTempFile("standin", ".db");
        // Only the unique path is wanted; SQLite creates the database file there itself.
        file.delete();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        for (String statement : statements) {
            db.execSQL(statement);
        }
        // Closing first, so the file read holds everything the statements wrote.
        db.close();
        byte[] bytes = Files.readAllBytes(file.toPath());
        // The bytes are already in memory, so the temporary file is not needed.
        file.delete();
        return bytes;
    }
}
