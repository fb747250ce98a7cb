/*
 * Maps BZMessageEntity objects to rows of the messages table through toValues and fromCursor,
 * storing booleans as 0/1 integers. Reads and deletes of one kind build their WHERE clause from
 * kindSelection and kindSelectionArgs. These two must stay in step: one "?" for each flag asked
 * for, each bound to "1". updateMessages uses them inside one transaction to swap the stored set
 * of a kind for a new one while carrying the appeared mark over by id. The database is fetched
 * from AppCore's DBHelper on each call.
 */
package com.prisalor.messages;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.prisalor.app.AppCore;
import com.prisalor.storage.StorageException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The stored messages, one row per message id, in the database of AppCore's DBHelper. Geofence
 * and proximity messages are told apart by their geofence enabled and proximity reach flags.
 */
public class BZMessageDatabase {
    private static final String TABLE = "messages";
    private static final String COLUMN_ID = "id";
    private static final String COLUMN_TITLE = "title";
    private static final String COLUMN_TIME_STAMP = "time_stamp";
    private static final String COLUMN_DELETED = "deleted";
    private static final String COLUMN_IS_NEW = "is_new";
    private static final String COLUMN_TAB_ID = "tab_id";
    private static final String COLUMN_URL = "url";
    private static final String COLUMN_LONGITUDE = "longitude";
    private static final String COLUMN_LATITUDE = "latitude";
    private static final String COLUMN_RADIUS = "radius";
    private static final String COLUMN_ACTIVE_TILL = "active_till";
    private static final String COLUMN_GEOFENCE_ENABLED = "geofence_enabled";
    private static final String COLUMN_GEOFENCE_APPEARED = "geofence_appeared";
    private static final String COLUMN_GEOFENCE_ONCE = "geofence_once";
    private static final String COLUMN_PROXIMITY_REACH = "proximity_reach";

    /**
     * id is the primary key, so only one row per id can exist. The conflict handling of the insert
     * methods rests on this.
     */
    static final String CREATE_TABLE = "CREATE TABLE " + TABLE + " (" + COLUMN_ID + " TEXT PRIMARY KEY, "
            + COLUMN_TITLE + " TEXT, " + COLUMN_TIME_STAMP + " INTEGER, " + COLUMN_DELETED + " INTEGER, "
            + COLUMN_IS_NEW + " INTEGER, " + COLUMN_TAB_ID + " TEXT, " + COLUMN_URL + " TEXT, "
            + COLUMN_LONGITUDE + " TEXT, " + COLUMN_LATITUDE + " TEXT, " + COLUMN_RADIUS + " TEXT, "
            + COLUMN_ACTIVE_TILL + " INTEGER, " + COLUMN_GEOFENCE_ENABLED + " INTEGER, "
            + COLUMN_GEOFENCE_APPEARED + " INTEGER, " + COLUMN_GEOFENCE_ONCE + " INTEGER, "
            + COLUMN_PROXIMITY_REACH + " INTEGER)";

    private static BZMessageDatabase instance;

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized BZMessageDatabase getInstance() {
        if (instance == null) {
            instance = new BZMessageDatabase();
        }
        return instance;
    }

    private SQLiteDatabase getDatabase() {
        return AppCore.getInstance().getDbHelper().getWritableDatabase();
    }

    /**
     * @throws StorageException when the message cannot be stored, e.g. one with its id is stored
     */
    public void addMessage(BZMessageEntity message) throws StorageException {
        try {
            // insertOrThrow raises SQLException on a constraint failure, such as an existing id.
            // That exception is wrapped in StorageException.
            getDatabase().insertOrThrow(TABLE, null, toValues(message));
        } catch (SQLException e) {
            throw new StorageException(e);
        }
    }

    /**
     * Stores the message unless one with its id is stored already.
     */
    public void addMessageWithoutDuplication(BZMessageEntity message) {
        // With CONFLICT_IGNORE, an existing row with the same id is left unchanged and the new
        // values are dropped without an error.
        getDatabase().insertWithOnConflict(TABLE, null, toValues(message), SQLiteDatabase.CONFLICT_IGNORE);
    }

    public void deleteMessage(BZMessageEntity message) throws StorageException {
        try {
            // An id that matches no row deletes nothing and is not an error.
            getDatabase().delete(TABLE, COLUMN_ID + " = ?", new String[]{message.getId()});
        } catch (SQLException e) {
            throw new StorageException(e);
        }
    }

    /**
     * @param geofence  read the geofence messages
     * @param proximity read the proximity messages
     * @return the messages of the kinds asked for, or every message when neither is asked for
     */
    public List<BZMessageEntity> getMessages(boolean geofence, boolean proximity) {
        List<BZMessageEntity> messages = new ArrayList<BZMessageEntity>();
        // A null selection with no arguments returns every row, and null columns return every
        // column.
        Cursor cursor = getDatabase().query(TABLE, null, kindSelection(geofence, proximity),
                kindSelectionArgs(geofence, proximity), null, null, null);
        try {
            while (cursor.moveToNext()) {
                messages.add(fromCursor(cursor));
            }
        } finally {
            // Closed in finally, so the cursor is released even if fromCursor throws.
            cursor.close();
        }
        return messages;
    }

    /**
     * Replaces the stored messages of the kinds named (every message when neither is) with the
     * given ones. A message that had appeared already keeps that mark, so the once option still
     * holds after the server sends it again.
     */
    public void updateMessages(List<BZMessageEntity> messages, boolean geofence, boolean proximity) {
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            // The appeared ids are collected before the delete below, because the delete would
            // remove the rows that hold them. The read runs inside the transaction, so it sees the
            // same state the delete will act on.
            Set<String> appearedIds = new HashSet<String>();
            for (BZMessageEntity stored : getMessages(geofence, proximity)) {
                if (stored.isGeofenceMessageAppeared()) {
                    appearedIds.add(stored.getId());
                }
            }
            // The delete uses the same selection as the read above, so exactly the rows whose
            // marks were saved get removed.
            db.delete(TABLE, kindSelection(geofence, proximity), kindSelectionArgs(geofence, proximity));
            for (BZMessageEntity message : messages) {
                // Example: stored message "a" has appeared, and the server sends "a" again with
                // the mark false. The mark is set to true here, so a message meant to show once is
                // not shown again.
                if (appearedIds.contains(message.getId())) {
                    message.setGeofenceMessageAppeared(true);
                }
                // CONFLICT_REPLACE also overwrites a row with the same id that the delete kept
                // because it belongs to a kind not asked for. If the list repeats an id, the last
                // copy wins.
                db.insertWithOnConflict(TABLE, null, toValues(message), SQLiteDatabase.CONFLICT_REPLACE);
            }
            // Without this call, endTransaction rolls everything back. An exception anywhere above
            // therefore leaves the old rows in place.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Example: with both flags true this gives "geofence_enabled = ? OR proximity_reach = ?"; with
     * only proximity it gives "proximity_reach = ?"; with neither it gives null, which makes query
     * and delete act on every row.
     */
    private static String kindSelection(boolean geofence, boolean proximity) {
        List<String> kinds = new ArrayList<String>();
        if (geofence) {
            kinds.add(COLUMN_GEOFENCE_ENABLED + " = ?");
        }
        if (proximity) {
            kinds.add(COLUMN_PROXIMITY_REACH + " = ?");
        }
        return kinds.isEmpty() ? null : TextUtils.join(" OR ", kinds);
    }

    private static String[] kindSelectionArgs(boolean geofence, boolean proximity) {
        // One "1" for each flag that is true, matching the placeholders kindSelection adds. With
        // neither flag true the array is empty, which fits the null selection.
        return Collections.nCopies((geofence ? 1 : 0) + (proximity ? 1 : 0), "1").toArray(new String[0]);
    }

    private static ContentValues toValues(BZMessageEntity message) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_ID, message.getId());
        values.put(COLUMN_TITLE, message.getTitle());
        values.put(COLUMN_TIME_STAMP, message.getTimeStamp());
        // Booleans are stored as the integers 1 and 0, which fromCursor turns back by comparing
        // with 1.
        values.put(COLUMN_DELETED, message.isDeleted());
        values.put(COLUMN_IS_NEW, message.isNew());
        values.put(COLUMN_TAB_ID, message.getTabId());
        values.put(COLUMN_URL, message.getUrl());
        values.put(COLUMN_LONGITUDE, message.getLongitude());
        values.put(COLUMN_LATITUDE, message.getLatitude());
        values.put(COLUMN_RADIUS, message.getRadius());
        values.put(COLUMN_ACTIVE_TILL, message.getActiveTill());
        values.put(COLUMN_GEOFENCE_ENABLED, message.isGeofenceEnabled());
        values.put(COLUMN_GEOFENCE_APPEARED, message.isGeofenceMessageAppeared());
        values.put(COLUMN_GEOFENCE_ONCE, message.isGeofencePushNoteOnce());
        values.put(COLUMN_PROXIMITY_REACH, message.isProximityPushNoteReach());
        return values;
    }

    /**
     * getColumnIndexOrThrow throws IllegalArgumentException when a column is missing. A NULL in an
     * integer column reads as 0, so it comes back as false or 0.
     */
    private static BZMessageEntity fromCursor(Cursor cursor) {
        BZMessageEntity message = new BZMessageEntity();
        message.setId(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_ID)));
        message.setTitle(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_TITLE)));
        message.setTimeStamp(cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_TIME_STAMP)));
        message.setDeleted(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_DELETED)) == 1);
        message.setIsNew(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_IS_NEW)) == 1);
        message.setTabId(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_TAB_ID)));
        message.setUrl(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_URL)));
        message.setLongitude(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_LONGITUDE)));
        message.setLatitude(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_LATITUDE)));
        message.setRadius(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_RADIUS)));
        message.setActiveTill(cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_ACTIVE_TILL)));
        message.setGeofenceEnabled(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_GEOFENCE_ENABLED)) == 1);
        message.setGeofenceMessageAppeared(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_GEOFENCE_APPEARED)) == 1);
        message.setGeofencePushNoteOnce(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_GEOFENCE_ONCE)) == 1);
        message.setProximityPushNoteReach(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_PROXIMITY_REACH)) == 1);
        return message;
    }
}
