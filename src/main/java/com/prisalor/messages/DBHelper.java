/*
 * Opens app.db through SQLiteOpenHelper, which calls onCreate once to create two tables: the push
 * table, keyed by push id, and the message table, whose SQL comes from
 * BZMessageDatabase.CREATE_TABLE. fetchNotificationById and savePushNotification use only the push
 * table. A save replaces any row with the same id, so a fetch returns the most recent save for
 * that id.
 */
package com.prisalor.messages;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's SQLite database: the push texts already received, by push id, and the messages of
 * BZMessageDatabase.
 */
public class DBHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "app.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade instead of onCreate on existing installs;
     * onUpgrade as written changes no tables.
     */
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_PUSH = "push_notifications";
    private static final String COLUMN_PUSH_ID = "push_id";
    private static final String COLUMN_TITLE = "title";
    private static final String COLUMN_MESSAGE = "message";

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_PUSH + " (" + COLUMN_PUSH_ID + " TEXT PRIMARY KEY, "
                + COLUMN_TITLE + " TEXT, " + COLUMN_MESSAGE + " TEXT)");
        db.execSQL(BZMessageDatabase.CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // only one version so far
    }

    /**
     * @return the push received with this id, or null if none was
     */
    public PushNotificationDBItem fetchNotificationById(String pushId) {
        // Only title and message are read; the push id comes from the argument, since it is the
        // key being matched.
        Cursor cursor = getReadableDatabase().query(TABLE_PUSH, new String[]{COLUMN_TITLE, COLUMN_MESSAGE},
                COLUMN_PUSH_ID + " = ?", new String[]{pushId}, null, null, null);
        try {
            // push_id is the primary key, so at most one row can match; no row gives null.
            if (cursor.moveToFirst()) {
                return new PushNotificationDBItem(cursor.getString(0), cursor.getString(1), pushId);
            }
            return null;
        } finally {
            // Runs in finally, so the cursor is released on both return paths and when a read
            // throws.
            cursor.close();
        }
    }

    public void savePushNotification(PushNotificationDBItem item) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_PUSH_ID, item.pushId);
        values.put(COLUMN_TITLE, item.title);
        values.put(COLUMN_MESSAGE, item.message);
        // CONFLICT_REPLACE turns a second save with the same push id into an overwrite instead of
        // a constraint failure.
        getWritableDatabase().insertWithOnConflict(TABLE_PUSH, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * A received push: its title, the whole push text and its push id.
     */
    public static class PushNotificationDBItem {
        private final String title;
        private final String message;
        private final String pushId;

        public PushNotificationDBItem(String title, String message, String pushId) {
            this.title = title;
            this.message = message;
            this.pushId = pushId;
        }
    }
}
