/*
 * Stores watch-history entries in one SQLite table through SQLiteOpenHelper, which creates the
 * table on first open. Inserting first deletes any row with the same content id and then adds the
 * new one. Each title therefore appears once, and its fresh autoincrement id sorts it first when
 * getAll reads rows by id descending. deleteAll empties the table.
 */
package history;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The watch history, kept in the platform's SQLite: one row per title, so an insert replaces that
 * title's row (and moves it to the top).
 */
public class HistoryRepository extends SQLiteOpenHelper {
    private static final String TABLE = "history";

    public HistoryRepository(Context context) {
        // The application context keeps the helper from holding on to an activity; the file name
        // and schema version 1 are fixed here.
        super(context.getApplicationContext(), "history.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, content_id TEXT, title TEXT,"
                + " image_url TEXT, progress REAL, position INTEGER, stream_url TEXT, category_type TEXT, server_type TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insert(HistoryItem item) {
        ContentValues values = new ContentValues();
        values.put("content_id", item.getContentId());
        values.put("title", item.getTitle());
        values.put("image_url", item.getImageUrl());
        values.put("progress", item.getProgress());
        values.put("position", item.getPosition());
        values.put("stream_url", item.getStreamUrl());
        values.put("category_type", item.getCategoryType());
        values.put("server_type", item.getServerType());
        SQLiteDatabase db = getWritableDatabase();
        // Deleting before inserting is what keeps one row per title; without it, the old row would
        // stay behind as a duplicate.
        db.delete(TABLE, "content_id = ?", new String[]{item.getContentId()});
        db.insert(TABLE, null, values);
    }

    /** All rows, newest first. */
    public List<HistoryItem> getAll() {
        List<HistoryItem> items = new ArrayList<>();
        // The column indices read below follow this projection's order. Try-with-resources closes
        // the cursor even if reading fails, and an empty table yields an empty list.
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"content_id", "title", "image_url",
                "progress", "position", "stream_url", "category_type", "server_type"}, null, null, null, null, "id DESC")) {
            while (cursor.moveToNext()) {
                items.add(new HistoryItem(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                        cursor.getFloat(3), cursor.getLong(4), cursor.getString(5), cursor.getString(6),
                        cursor.getString(7)));
            }
        }
        return items;
    }

    public void deleteAll() {
        getWritableDatabase().delete(TABLE, null, null);
    }
}
