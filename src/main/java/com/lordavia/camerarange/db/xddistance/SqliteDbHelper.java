/*
 * SQLiteOpenHelper for measure.db at version 1. It creates the image_info table, with an
 * autoincrement _id and four text columns, the first time the file is opened; ImageDao reads and
 * writes that table. getInstance hands out one shared helper, although the public constructor can
 * still create others.
 */
package com.lordavia.camerarange.db.xddistance;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SqliteDbHelper extends SQLiteOpenHelper {
    private String createimageinfoSql = "CREATE Table IF NOT EXISTS image_info(_id INTEGER PRIMARY KEY AUTOINCREMENT,loadurl TEXT,measuretype TEXT,measure_consult TEXT,recordtime TEXT)";
    /**
     * Created lazily under the class lock by getInstance, so callers of getInstance share one
     * helper.
     */
    public static SqliteDbHelper sInstance = null;
    public static synchronized SqliteDbHelper getInstance(Context context){
        if (sInstance==null){
            sInstance = new SqliteDbHelper(context);
        }
        return sInstance;
    }
    public SqliteDbHelper(Context context) {
        super(context, "measure.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Runs only when measure.db does not yet exist, and IF NOT EXISTS makes a repeated run
        // harmless.
        sqLiteDatabase.execSQL(createimageinfoSql);
    }

    /**
     * The version passed to super is 1, so this runs only if that version is raised; it currently
     * changes nothing.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }
}
