/*
 * Maps MyAttendInfo objects to the MY_ATTEND_INFO table for greenDAO. createTable and dropTable
 * manage the schema, bindValues writes fields into an insert or update statement, and readKey and
 * the two readEntity methods read them back. One column order, given by the Property ordinals,
 * ties the table definition, the 1-based bind positions and the cursor offsets together. The
 * boolean selectstate is kept as an INTEGER column, written as 1 or 0 and read back as
 * nonzero-means-true.
 */
package cn.oa.android.support.app.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "MY_ATTEND_INFO".
*/
public class MyAttendInfoDao extends AbstractDao<MyAttendInfo, Long> {

    public static final String TABLENAME = "MY_ATTEND_INFO";

    /**
     * Properties of entity MyAttendInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals are the cursor offsets used when reading; each bind position is the ordinal
         * plus one.
         */
        public final static Property Opstate = new Property(0, String.class, "opstate", false, "OPSTATE");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Selectstate = new Property(2, boolean.class, "selectstate", false, "SELECTSTATE");
        /**
         * The only key property, a nullable Long so that objects not yet stored have no key.
         */
        public final static Property Localid = new Property(3, Long.class, "localid", true, "LOCALID");
        /**
         * CID is UNIQUE in the table, so at most one row per cid can exist, and inserting a second
         * one with a plain insert fails.
         */
        public final static Property Cid = new Property(4, long.class, "cid", false, "CID");
        public final static Property State = new Property(5, int.class, "state", false, "STATE");
        public final static Property Crtime = new Property(6, long.class, "crtime", false, "CRTIME");
        public final static Property Uptime = new Property(7, long.class, "uptime", false, "UPTIME");
        public final static Property Entid = new Property(8, long.class, "entid", false, "ENTID");
        public final static Property Userid = new Property(9, long.class, "userid", false, "USERID");
    };


    public MyAttendInfoDao(DaoConfig config) {
        super(config);
    }
    
    public MyAttendInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same prefix is applied to the table and its three indexes. With true, a repeated
        // call does nothing; with false, it fails on the existing table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // LOCALID, as INTEGER PRIMARY KEY AUTOINCREMENT, receives a fresh row id whenever NULL is
        // inserted; all other columns are NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "'MY_ATTEND_INFO' (" + //
                "'OPSTATE' TEXT NOT NULL ," + // 0: opstate
                "'NAME' TEXT NOT NULL ," + // 1: name
                "'SELECTSTATE' INTEGER NOT NULL ," + // 2: selectstate
                "'LOCALID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 3: localid
                "'CID' INTEGER NOT NULL UNIQUE ," + // 4: cid
                "'STATE' INTEGER NOT NULL ," + // 5: state
                "'CRTIME' INTEGER NOT NULL ," + // 6: crtime
                "'UPTIME' INTEGER NOT NULL ," + // 7: uptime
                "'ENTID' INTEGER NOT NULL ," + // 8: entid
                "'USERID' INTEGER NOT NULL );"); // 9: userid
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_MY_ATTEND_INFO_STATE ON MY_ATTEND_INFO"
                + " (STATE);");
        // STATE, ENTID and USERID are indexed for filtering, and dropping the table removes these
        // indexes too.
        db.execSQL("CREATE INDEX " + constraint + "IDX_MY_ATTEND_INFO_ENTID ON MY_ATTEND_INFO"
                + " (ENTID);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_MY_ATTEND_INFO_USERID ON MY_ATTEND_INFO"
                + " (USERID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MY_ATTEND_INFO'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, MyAttendInfo entity) {
        // Bindings persist on a reused statement, so clearing them keeps a previous object's
        // localid from staying at position 4 when this one's is null.
        stmt.clearBindings();
        // bindString rejects null, so opstate and name must be non-null at this point.
        stmt.bindString(1, entity.getOpstate());
        stmt.bindString(2, entity.getName());
        // SQLite has no boolean column type, so true is stored as 1 and false as 0.
        stmt.bindLong(3, entity.getSelectstate() ? 1L: 0L);
 
        Long localid = entity.getLocalid();
        // With localid null, position 4 stays NULL and SQLite picks the next row id; otherwise the
        // row is stored under the given id.
        if (localid != null) {
            stmt.bindLong(4, localid);
        }
        stmt.bindLong(5, entity.getCid());
        stmt.bindLong(6, entity.getState());
        stmt.bindLong(7, entity.getCrtime());
        stmt.bindLong(8, entity.getUptime());
        stmt.bindLong(9, entity.getEntid());
        stmt.bindLong(10, entity.getUserid());
    }

    /** @inheritdoc */
    @Override
    public Long getKey(MyAttendInfo entity) {
        // Returns null both for a null argument and for an object not yet inserted.
        if(entity != null) {
            return entity.getLocalid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public Long readKey(Cursor cursor, int offset) {
        // Ordinal 3 is localid, and a NULL column maps to null.
        return cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3);
    }    
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(MyAttendInfo entity, long rowId) {
        // Copies SQLite's row id into the object so that later updates and deletes find its row.
        entity.setLocalid(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public MyAttendInfo readEntity(Cursor cursor, int offset) {
        // Columns are read at offset plus ordinal, and the arguments follow the MyAttendInfo
        // constructor's order. selectstate is true for any nonzero value, so a stored 1 gives true
        // and 0 gives false.
        MyAttendInfo entity = new MyAttendInfo( //
            cursor.getString(offset + 0), // opstate
            cursor.getString(offset + 1), // name
            cursor.getShort(offset + 2) != 0, // selectstate
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // localid
            cursor.getLong(offset + 4), // cid
            cursor.getInt(offset + 5), // state
            cursor.getLong(offset + 6), // crtime
            cursor.getLong(offset + 7), // uptime
            cursor.getLong(offset + 8), // entid
            cursor.getLong(offset + 9) // userid
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MyAttendInfo entity, int offset) {
        // Overwrites every field of an existing instance from the row, in the same order as the
        // constructor call above.
        entity.setOpstate(cursor.getString(offset + 0));
        entity.setName(cursor.getString(offset + 1));
        entity.setSelectstate(cursor.getShort(offset + 2) != 0);
        entity.setLocalid(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setCid(cursor.getLong(offset + 4));
        entity.setState(cursor.getInt(offset + 5));
        entity.setCrtime(cursor.getLong(offset + 6));
        entity.setUptime(cursor.getLong(offset + 7));
        entity.setEntid(cursor.getLong(offset + 8));
        entity.setUserid(cursor.getLong(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true allows stored rows to be updated and held objects to be refreshed.
        return true;
    }
    
}
