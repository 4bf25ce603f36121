/*
 * Maps PictureInfo entities to the PICTURE_INFO table for greenDAO. Properties gives each column
 * an ordinal, Java name and SQL name. createTable and dropTable supply the DDL that DaoMaster
 * uses. bindValues writes an entity into statement slots 1 to 5, and the readKey and readEntity
 * methods read columns back starting at a cursor offset. After an insert, updateKeyAfterInsert
 * stores the new row id on the entity.
 */
package com.lordavia.camerarange.db.xddistance;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;

import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "PICTURE_INFO".
*/
public class PictureInfoDao extends AbstractDao<PictureInfo, Long> {

    public static final String TABLENAME = "PICTURE_INFO";

    /**
     * Properties of entity PictureInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Property ordinal n corresponds to bind slot n+1 and cursor column offset+n; the key is
         * the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Path = new Property(1, String.class, "path", false, "PATH");
        public final static Property Distance = new Property(2, String.class, "distance", false, "DISTANCE");
        public final static Property Time = new Property(3, String.class, "time", false, "TIME");
        public final static Property Tips = new Property(4, String.class, "tips", false, "TIPS");

        private Properties() {}
    } ;


    public PictureInfoDao(DaoConfig config) {
        super(config);
    }
    
    public PictureInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // For example, true produces CREATE TABLE IF NOT EXISTS "PICTURE_INFO" (...), while false
        // produces a plain CREATE TABLE that fails if the table exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // PATH, DISTANCE and TIME are NOT NULL, and bindValues binds them without a null check.
        // Android's bindString rejects null, so entities need all three set; TIPS may be null.
        db.execSQL("CREATE TABLE " + constraint + "\"PICTURE_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"PATH\" TEXT NOT NULL ," + // 1: path
                "\"DISTANCE\" TEXT NOT NULL ," + // 2: distance
                "\"TIME\" TEXT NOT NULL ," + // 3: time
                "\"TIPS\" TEXT);"); // 4: tips
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PICTURE_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, PictureInfo entity) {
        // Clearing first means that when id or tips is null, its slot is left unbound and becomes
        // SQL NULL. The statement can then be reused without carrying values from the previous
        // entity. A NULL _id lets SQLite assign the row id.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getPath());
        stmt.bindString(3, entity.getDistance());
        stmt.bindString(4, entity.getTime());
 
        String tips = entity.getTips();
        if (tips != null) {
            stmt.bindString(5, tips);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets the entity's columns begin partway through a row; with offset 0 the key
        // is column 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public PictureInfo readEntity(Cursor cursor, int offset) {
        PictureInfo entity = new PictureInfo(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // path
            cursor.getString(offset + 2), // distance
            cursor.getString(offset + 3), // time
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // tips
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, PictureInfo entity, int offset) {
        // Refreshes an existing entity in place, using the same column mapping as the
        // constructor-based readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPath(cursor.getString(offset + 1));
        entity.setDistance(cursor.getString(offset + 2));
        entity.setTime(cursor.getString(offset + 3));
        entity.setTips(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    @Override
    protected Long updateKeyAfterInsert(PictureInfo entity, long rowId) {
        // The row id that SQLite assigned becomes the entity's id, so the entity can be updated or
        // deleted by key afterward.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(PictureInfo entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets greenDAO run updates on these entities as well as inserts and
        // deletes.
        return true;
    }

}
