/*
 * Maps jtsb objects to the JTSB table. It holds the table's DDL, binds an entity's fields into
 * insert and update statements, and builds or refills entities from cursor rows. Column order is
 * fixed as _id, JT_SBH, JT_MM, JT_TIME. Properties, bindValues and both readEntity methods rely on
 * that order, so a new column must take the same position in each.
 */
package com.davidwang.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

// In the shape that greenDAO generates (schema: table JTSB in "notes-db").
/** 
 * DAO for table JTSB.
*/
public class jtsbDao extends AbstractDao<jtsb, Long> {

    public static final String TABLENAME = "JTSB";

    /**
     * Properties of entity jtsb.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The ordinal is the column index used with cursor offsets; only Id is the primary key,
         * and it maps to _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Jt_sbh = new Property(1, String.class, "jt_sbh", false, "JT_SBH");
        public final static Property Jt_mm = new Property(2, String.class, "jt_mm", false, "JT_MM");
        public final static Property Jt_time = new Property(3, String.class, "jt_time", false, "JT_TIME");
    };


    public jtsbDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, a repeated call does nothing instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'JTSB' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'JT_SBH' TEXT," + // 1: jt_sbh
                "'JT_MM' TEXT," + // 2: jt_mm
                "'JT_TIME' TEXT);"); // 3: jt_time
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'JTSB'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, jtsb entity) {
        // Clearing first matters because null fields are skipped below. Without it, a reused
        // statement would keep the previous entity's value in that slot instead of NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves slot 1 unbound, so SQLite assigns the next AUTOINCREMENT key on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String jt_sbh = entity.getJt_sbh();
        if (jt_sbh != null) {
            stmt.bindString(2, jt_sbh);
        }
 
        String jt_mm = entity.getJt_mm();
        if (jt_mm != null) {
            stmt.bindString(3, jt_mm);
        }
 
        String jt_time = entity.getJt_time();
        if (jt_time != null) {
            stmt.bindString(4, jt_time);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, so the same code can read
        // rows whose columns do not begin at 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public jtsb readEntity(Cursor cursor, int offset) {
        // Each column is checked for NULL first, so SQL NULL comes back as Java null rather than 0
        // or an empty string.
        jtsb entity = new jtsb( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // jt_sbh
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // jt_mm
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // jt_time
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, jtsb entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setJt_sbh(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setJt_mm(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setJt_time(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(jtsb entity, long rowId) {
        // Stores the rowid SQLite returned, so after an insert the same object can be updated or
        // deleted by key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(jtsb entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
