/*
 * Reads and writes AdUnitInfo records in the image_info table of measure.db, using a
 * SqliteDbHelper passed in. Every method fetches a database from the helper before its statement
 * runs, and none of them closes it.
 */
package com.lordavia.camerarange.db.xddistance;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import model.AdUnitInfo;

public class ImageDao {
    private SqliteDbHelper helper;
    /**
     * Replaced by each method call, so no method depends on a value set by another.
     */
    private SQLiteDatabase db;
    public ImageDao(SqliteDbHelper helper){
        this.helper=helper;
    }
    public void DeleteItemById(int id) {
        db = helper.getWritableDatabase();
        // The int id becomes the selection argument for _id; when no row matches, nothing is
        // deleted and no error is raised.
        db.delete("image_info", "_id=?", new String[]{id + ""});
    }
    public void add(AdUnitInfo info){
       db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        // _id is not set here; the table's AUTOINCREMENT assigns it. The row id or -1 that insert
        // returns is discarded.
        values.put("loadurl",info.getLoadUrl());
        values.put("measure_consult",info.getMeasureConsult());
        values.put("measuretype",info.getMeasureType());
        values.put("recordtime",info.getRecordTime());
        db.insert("image_info",null,values);
    }
    public List<AdUnitInfo> queryall(){
        List<AdUnitInfo> mlist = new ArrayList<>();
        db = helper.getReadableDatabase();
        Cursor cursor = null ;
        try{
            // Exceptions during the query or the row mapping are swallowed, so callers get
            // whatever rows were mapped before the failure.
            cursor  = db.rawQuery("Select * from image_info",null);
            while (cursor.moveToNext()){
                // Passes the values as _id, loadurl, measuretype, measure_consult, recordtime;
                // this order differs from the column order used in add.
                AdUnitInfo info = new AdUnitInfo(cursor.getInt(cursor.getColumnIndex("_id")),cursor.getString(cursor.getColumnIndex("loadurl")),
                        cursor.getString(cursor.getColumnIndex("measuretype")),cursor.getString(cursor.getColumnIndex("measure_consult")),
                        cursor.getString(cursor.getColumnIndex("recordtime")));
                mlist.add(info);
            }
        }catch (Exception e){

        }finally {
            cursor.close();
        }
        return  mlist;
    }
}
