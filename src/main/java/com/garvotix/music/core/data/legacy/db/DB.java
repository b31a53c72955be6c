/*
 * Legacy SQLite helper for data.db, reached through one lazily built shared instance, that can
 * drop its known tables. instance() creates the helper with the Context resolved from Koin. The
 * constructor opens the writable database at once, and db() hands back that cached handle, so all
 * table work shares one connection.
 */
package com.garvotix.music.core.data.legacy.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.koin.java.KoinJavaComponent;

public class DB extends SQLiteOpenHelper {
    public static final String DB_NAME = "data.db";
    private static final int DB_VERSION = 20;

    public static final String TABLE_TRACKS = "Tracks";
    public static final String TABLE_ALBUMS = "Albums";
    private static final String TABLE_CLOUDLIKES = "CloudLikes";
    private static final String TABLE_RELATIONS = "Relations";
    public static final String TABLE_PEOPLES = "Peoples";
    public static final String TABLE_PLAYLISTS = "Playlists";
    private static final String TABLE_CATEGORIES = "Categories";
    private static final String TABLE_SELECTIONS = "Selections";
    private static final String TABLE_STATIONS = "Stations";
    private static final String TABLE_ORDERS = "Orders";
    private static final String TABLE_LIKESPENDING = "LikesPending";
    private static final String TABLE_DOWNLOADS = "Downloads";
    private static final String TABLE_EXTENDS = "Extends";
    private static final String TABLE_SHOWCASE = "ShowCase";
    private static final String TABLE_SHOPWINDOWS = "Shopwindows";


    /**
     * Resolved from Koin when the class is initialised, so Koin must already provide a Context
     * before DB is first touched.
     */
    public static Context context = KoinJavaComponent.get(Context.class);

    private static DB instance;
    SQLiteDatabase db;

    public DB(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        db();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Opens the writable database only on the first call and caches it; getWritableDatabase may
     * itself run onCreate or onUpgrade.
     */
    SQLiteDatabase db() {
        if (db == null) db = getWritableDatabase();
        return db;
    }

    /**
     * Drops all fifteen named tables; IF EXISTS skips a table that is absent, and a failing drop
     * is only logged so the remaining drops still run.
     */
    public void clear() {
        dropIfExists(TABLE_RELATIONS);
        dropIfExists(TABLE_CLOUDLIKES);
        dropIfExists(TABLE_ORDERS);
        dropIfExists(TABLE_LIKESPENDING);
        dropIfExists(TABLE_DOWNLOADS);

        dropIfExists(TABLE_PLAYLISTS);
        dropIfExists(TABLE_TRACKS);
        dropIfExists(TABLE_ALBUMS);
        dropIfExists(TABLE_PEOPLES);

        dropIfExists(TABLE_CATEGORIES);
        dropIfExists(TABLE_EXTENDS);
        dropIfExists(TABLE_STATIONS);
        dropIfExists(TABLE_SHOPWINDOWS);

        dropIfExists(TABLE_SHOWCASE);
        dropIfExists(TABLE_SELECTIONS);
    }

    private void dropIfExists(String table) {
        try {
            db().execSQL("DROP TABLE IF EXISTS " + table);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized so concurrent first calls cannot build two helpers over the same file.
     */
    public static synchronized DB instance() {
        if (instance == null)
            instance = new DB(context);

        return instance;
    }
}
