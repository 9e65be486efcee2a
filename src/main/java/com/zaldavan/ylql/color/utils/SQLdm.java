/*
 * Keeps colour palettes in one SQLite table and hands them out as PaletteModel lists. Every public
 * method goes through db(), which builds the shared helper on first use; the first open on a
 * device with no database file runs DbHelper.onCreate, which makes the table and fills it from the
 * palettes.json asset. Both queryColors overloads go through query, which reads columns by
 * position, so COLUMNS and the cursor indices in query must stay in the same order. updateFavorite
 * is the only write after the fill.
 */
package com.zaldavan.ylql.color.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaldavan.ylql.color.App;
import com.zaldavan.ylql.color.entity.PaletteModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The palettes database. The table is filled from assets/palettes.json (a JSON array of
 * PaletteModel objects) the first time the database is opened; later favourite changes stay in
 * the database.
 */
public final class SQLdm {

    private static final String DB_NAME = "palettes.db";
    /**
     * With onUpgrade empty, raising this number would leave the existing table and its rows as
     * they are.
     */
    private static final int DB_VERSION = 1;
    private static final String TABLE = "palettes";
    /**
     * Order matters: query reads index 0 as paletteId through index 7 as groupIndex, so a column
     * moved here must be moved there too.
     */
    private static final String COLUMNS = "paletteId, title, colors, keywords, keywordsPinyin, keywordsEn, isFavorite, groupIndex";

    private static DbHelper helper;

    /**
     * Synchronized so two threads calling at once cannot each build a helper; getWritableDatabase
     * opens the file, creating and filling it the first time.
     */
    private static synchronized SQLiteDatabase db() {
        if (helper == null) {
            helper = new DbHelper(App.getContext());
        }
        return helper.getWritableDatabase();
    }

    /**
     * The palettes of one colour group (their groupIndex equals groupId), in paletteId order.
     */
    public static ArrayList<PaletteModel> queryColors(int groupId) {
        // The group is bound as a text argument; SQLite applies numeric affinity to it when
        // comparing with the INTEGER column, so '3' matches groupIndex 3.
        return query("SELECT " + COLUMNS + " FROM " + TABLE + " WHERE groupIndex = ? ORDER BY paletteId",
                new String[]{String.valueOf(groupId)});
    }

    /**
     * Palettes whose title, keywords (Chinese, pinyin or English) or colours contain the text,
     * ignoring ASCII case, in paletteId order. '%' and '_' in the text match only themselves.
     */
    public static ArrayList<PaletteModel> queryColors(String text) {
        // Backslashes are escaped first, or the ones added for % and _ would be doubled again.
        // Example: 50%_a becomes %50\%\_a%. An empty text gives %%, which matches every row with a
        // non-null value in any searched column.
        String pattern = "%" + text.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") + "%";
        // The same pattern fills all five placeholders; ESCAPE '\' makes the backslash in it the
        // escape character.
        return query("SELECT " + COLUMNS + " FROM " + TABLE
                        + " WHERE title LIKE ? ESCAPE '\\' OR keywords LIKE ? ESCAPE '\\'"
                        + " OR keywordsPinyin LIKE ? ESCAPE '\\' OR keywordsEn LIKE ? ESCAPE '\\'"
                        + " OR colors LIKE ? ESCAPE '\\' ORDER BY paletteId",
                new String[]{pattern, pattern, pattern, pattern, pattern});
    }

    /**
     * Stores the palette's favourite flag (1 favourite, 0 not).
     */
    public static void updateFavorite(int isFavorite, int paletteId) {
        ContentValues values = new ContentValues();
        values.put("isFavorite", isFavorite);
        // A paletteId with no row changes nothing and raises no error.
        db().update(TABLE, values, "paletteId = ?", new String[]{String.valueOf(paletteId)});
    }

    private static ArrayList<PaletteModel> query(String sql, String[] args) {
        ArrayList<PaletteModel> list = new ArrayList<>();
        // Try-with-resources closes the cursor; the database itself stays open in the helper for
        // the next call.
        try (Cursor cursor = db().rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                PaletteModel model = new PaletteModel();
                model.setPaletteId(cursor.getInt(0));
                model.setTitle(cursor.getString(1));
                model.setColors(cursor.getString(2));
                model.setKeywords(cursor.getString(3));
                model.setKeywordsPinyin(cursor.getString(4));
                model.setKeywordsEn(cursor.getString(5));
                model.setIsFavorite(cursor.getInt(6));
                model.setGroupIndex(cursor.getInt(7));
                list.add(model);
            }
        }
        return list;
    }

    private static final class DbHelper extends SQLiteOpenHelper {

        private final Context context;

        DbHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs only when the database file does not exist yet.
            db.execSQL("CREATE TABLE " + TABLE + " ("
                    + "paletteId INTEGER PRIMARY KEY, "
                    + "title TEXT, "
                    + "colors TEXT, "
                    + "keywords TEXT, "
                    + "keywordsPinyin TEXT, "
                    + "keywordsEn TEXT, "
                    + "isFavorite INTEGER NOT NULL DEFAULT 0, "
                    + "groupIndex INTEGER NOT NULL)");
            // onCreate runs inside the helper's transaction, so a failed fill leaves no database.
            List<PaletteModel> palettes = new Gson().fromJson(
                    AssetUtils.readAsset("palettes.json", context),
                    new TypeToken<List<PaletteModel>>() {}.getType());
            for (PaletteModel model : palettes) {
                ContentValues values = new ContentValues();
                values.put("paletteId", model.getPaletteId());
                values.put("title", model.getTitle());
                values.put("colors", model.getColors());
                values.put("keywords", model.getKeywords());
                values.put("keywordsPinyin", model.getKeywordsPinyin());
                values.put("keywordsEn", model.getKeywordsEn());
                values.put("isFavorite", model.getIsFavorite());
                values.put("groupIndex", model.getGroupIndex());
                // insertOrThrow throws on a duplicate paletteId, which the primary key forbids, so
                // one repeated id in the asset aborts the whole fill.
                db.insertOrThrow(TABLE, null, values);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Only version 1 exists.
        }
    }
}
