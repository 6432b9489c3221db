/*
 * Stores favourites and cached JSON in the SQLite file "app.db" at schema version 1, in two
 * tables. Favourites are kept as JSON text keyed by their id, together with the time they were
 * added. The cache table holds one row per name, and the home categories use one fixed name. Each
 * method gets the database from the helper on demand, so after release() the next call opens it
 * again.
 */
package helpers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import favorites.FavoriteItem;

/**
 * The app's local store: the saved favourites, newest first, and cached JSON such as the home
 * categories.
 */
public class AppDatabase extends SQLiteOpenHelper {
    private static final String HOME_CATEGORIES = "homeCategories";

    public AppDatabase(Context context) {
        super(context, "app.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // An id can appear only once. item holds the FavoriteItem as JSON, and added holds
        // milliseconds since the epoch, which sets the order.
        db.execSQL("CREATE TABLE favorites (id TEXT PRIMARY KEY, item TEXT NOT NULL, added INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE cache (name TEXT PRIMARY KEY, value TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public ArrayList<FavoriteItem> getFavorites() {
        ArrayList<FavoriteItem> items = new ArrayList<>();
        // rowid DESC breaks ties between favourites added in the same millisecond, so the later
        // insert comes first. A row whose JSON does not parse is logged and skipped, so the list
        // can be shorter than the table.
        try (Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT item FROM favorites ORDER BY added DESC, rowid DESC", null)) {
            while (cursor.moveToNext()) {
                try {
                    items.add(FavoriteItem.fromJson(new JSONObject(cursor.getString(0))));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return items;
    }

    public boolean isFavorite(String id) {
        try (Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT 1 FROM favorites WHERE id = ?", new String[]{id})) {
            // The query selects a constant, so only whether a row exists matters.
            return cursor.moveToFirst();
        }
    }

    public void addFavorite(FavoriteItem item) throws JSONException {
        ContentValues values = new ContentValues();
        values.put("id", item.getId());
        values.put("item", item.toJson().toString());
        values.put("added", System.currentTimeMillis());
        // CONFLICT_REPLACE deletes a row with the same id and inserts a new one, so saving an id
        // again updates its JSON and moves it to the top with the new time. toJson can throw
        // before anything is written.
        getWritableDatabase().insertWithOnConflict("favorites", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void removeFavorite(String id) {
        // Deleting an id that is not saved changes nothing.
        getWritableDatabase().delete("favorites", "id = ?", new String[]{id});
    }

    /** The cached home categories, a JSON array of {"category", "imgurl"}; "" when none. */
    public String getHomeCategoryJson() {
        try (Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT value FROM cache WHERE name = ?", new String[]{HOME_CATEGORIES})) {
            // With no cached row this returns "" rather than null.
            return cursor.moveToFirst() ? cursor.getString(0) : "";
        }
    }

    public void setHomeCategoryJson(String json) {
        ContentValues values = new ContentValues();
        values.put("name", HOME_CATEGORIES);
        values.put("value", json);
        // Each call overwrites the single row stored under the fixed name.
        getWritableDatabase().insertWithOnConflict("cache", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Closes the database; it opens again on the next call. */
    public void release() {
        close();
    }
}
