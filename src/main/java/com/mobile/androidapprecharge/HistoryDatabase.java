/*
 * Keeps a local SQLite table of history rows, created on first open, and lets callers list every
 * row or delete one by its Id.
 */
package com.mobile.androidapprecharge;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class HistoryDatabase extends SQLiteOpenHelper {
    public HistoryDatabase(Context context) {
        super(context, "history.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Only the auto-increment Id column exists, so rows can be added with INSERT ... DEFAULT
        // VALUES.
        db.execSQL("CREATE TABLE history (Id INTEGER PRIMARY KEY AUTOINCREMENT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The returned cursor belongs to the caller, who must close it.
     */
    public Cursor getAllRecords() {
        return getReadableDatabase().rawQuery("SELECT * FROM history", null);
    }

    /**
     * The id is bound as a query argument; an id that matches no row deletes nothing.
     */
    public void deleteRecord(String id) {
        getWritableDatabase().delete("history", "Id = ?", new String[]{id});
    }
}
