/*
 * Maps ListLayoutInfo objects to the LIST_LAYOUT_INFO table through greenDAO's AbstractDao, keyed
 * by the nullable localid at ordinal 6. The Property ordinals, the CREATE column order, the bind
 * indexes (ordinal plus one) and the cursor offsets all describe the same 13 columns. A change to
 * one of them must therefore be made in all four places. An insert leaves a null key unbound,
 * SQLite assigns it, and updateKeyAfterInsert writes it back into the object.
 */
package cn.oa.android.support.app.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "LIST_LAYOUT_INFO".
 */
public class ListLayoutInfoDao extends AbstractDao<ListLayoutInfo, Long> {

    /**
     * Must match the table name written into the CREATE and DROP statements.
     */
    public static final String TABLENAME = "LIST_LAYOUT_INFO";

    /**
     * Properties of entity ListLayoutInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal equals the cursor offset used by the readers and is one less than the bind
         * index.
         */
        public final static Property Type = new Property(0, String.class, "type", false, "TYPE");
        public final static Property Itemname = new Property(1, String.class, "itemname", false, "ITEMNAME");
        public final static Property Requrl = new Property(2, String.class, "requrl", false, "REQURL");
        public final static Property Reqdata = new Property(3, String.class, "reqdata", false, "REQDATA");
        public final static Property Val = new Property(4, String.class, "val", false, "VAL");
        public final static Property Moduleid = new Property(5, long.class, "moduleid", false, "MODULEID");
        /**
         * The sole primary-key property; boxed so that an object not yet inserted can carry null.
         */
        public final static Property Localid = new Property(6, Long.class, "localid", true, "LOCALID");
        public final static Property Cid = new Property(7, long.class, "cid", false, "CID");
        public final static Property State = new Property(8, int.class, "state", false, "STATE");
        public final static Property Crtime = new Property(9, long.class, "crtime", false, "CRTIME");
        public final static Property Uptime = new Property(10, long.class, "uptime", false, "UPTIME");
        public final static Property Entid = new Property(11, long.class, "entid", false, "ENTID");
        public final static Property Userid = new Property(12, long.class, "userid", false, "USERID");
    }


    public ListLayoutInfoDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Hands the session to AbstractDao together with the configuration.
     */
    public ListLayoutInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Unlike LIST_INFO, this table gets no secondary indexes, so IF NOT EXISTS guards only the
        // table itself.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // LOCALID is INTEGER PRIMARY KEY AUTOINCREMENT and is the only column that may be NULL on
        // insert. CID is UNIQUE, so a second insert with the same cid fails with a constraint
        // error.
        db.execSQL("CREATE TABLE " + constraint + "'LIST_LAYOUT_INFO' (" + //
                "'TYPE' TEXT NOT NULL ," + // 0: type
                "'ITEMNAME' TEXT NOT NULL ," + // 1: itemname
                "'REQURL' TEXT NOT NULL ," + // 2: requrl
                "'REQDATA' TEXT NOT NULL ," + // 3: reqdata
                "'VAL' TEXT NOT NULL ," + // 4: val
                "'MODULEID' INTEGER NOT NULL ," + // 5: moduleid
                "'LOCALID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 6: localid
                "'CID' INTEGER NOT NULL UNIQUE ," + // 7: cid
                "'STATE' INTEGER NOT NULL ," + // 8: state
                "'CRTIME' INTEGER NOT NULL ," + // 9: crtime
                "'UPTIME' INTEGER NOT NULL ," + // 10: uptime
                "'ENTID' INTEGER NOT NULL ," + // 11: entid
                "'USERID' INTEGER NOT NULL );"); // 12: userid
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without ifExists, dropping a table that does not exist throws.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'LIST_LAYOUT_INFO'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ListLayoutInfo entity) {
        // Needed because the statement can be reused and localid may be skipped below. Otherwise
        // parameter 7 would keep the previous entity's key.
        stmt.clearBindings();
 
        // Bind indexes run from 1 to 13: type (ordinal 0) is parameter 1 and userid (ordinal 12)
        // is parameter 13. bindString throws on null.
        stmt.bindString(1, entity.getType());
        stmt.bindString(2, entity.getItemname());
        stmt.bindString(3, entity.getRequrl());
        stmt.bindString(4, entity.getReqdata());
        stmt.bindString(5, entity.getVal());
        stmt.bindLong(6, entity.getModuleid());
 
        // Leaving parameter 7 unbound inserts NULL, which lets SQLite choose the id.
        Long localid = entity.getLocalid();
        if (localid != null) {
            stmt.bindLong(7, localid);
        }
        stmt.bindLong(8, entity.getCid());
        stmt.bindLong(9, entity.getState());
        stmt.bindLong(10, entity.getCrtime());
        stmt.bindLong(11, entity.getUptime());
        stmt.bindLong(12, entity.getEntid());
        stmt.bindLong(13, entity.getUserid());
    }

    /** @inheritdoc */
    @Override
    public Long getKey(ListLayoutInfo entity) {
        // Returns null both for a null entity and for one that has not been inserted yet.
        if(entity != null) {
            return entity.getLocalid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public Long readKey(Cursor cursor, int offset) {
        // LOCALID sits at offset plus 6; the isNull check keeps a NULL key from being read as 0.
        return cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6);
    }
    
    /** @inheritdoc */
    @Override
    public ListLayoutInfo readEntity(Cursor cursor, int offset) {
        // Creates a fresh object from one cursor row; with offset 0, the columns are read at
        // positions 0 to 12.
        ListLayoutInfo entity = new ListLayoutInfo( //
            cursor.getString(offset + 0), // type
            cursor.getString(offset + 1), // itemname
            cursor.getString(offset + 2), // requrl
            cursor.getString(offset + 3), // reqdata
            cursor.getString(offset + 4), // val
            cursor.getLong(offset + 5), // moduleid
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // localid
            cursor.getLong(offset + 7), // cid
            cursor.getInt(offset + 8), // state
            cursor.getLong(offset + 9), // crtime
            cursor.getLong(offset + 10), // uptime
            cursor.getLong(offset + 11), // entid
            cursor.getLong(offset + 12) // userid
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ListLayoutInfo entity, int offset) {
        // Overwrites every field of an existing object, localid included, using the same offsets.
        entity.setType(cursor.getString(offset + 0));
        entity.setItemname(cursor.getString(offset + 1));
        entity.setRequrl(cursor.getString(offset + 2));
        entity.setReqdata(cursor.getString(offset + 3));
        entity.setVal(cursor.getString(offset + 4));
        entity.setModuleid(cursor.getLong(offset + 5));
        entity.setLocalid(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setCid(cursor.getLong(offset + 7));
        entity.setState(cursor.getInt(offset + 8));
        entity.setCrtime(cursor.getLong(offset + 9));
        entity.setUptime(cursor.getLong(offset + 10));
        entity.setEntid(cursor.getLong(offset + 11));
        entity.setUserid(cursor.getLong(offset + 12));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ListLayoutInfo entity, long rowId) {
        // Stores the assigned row id so that later updates and deletes can target the row.
        entity.setLocalid(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // True makes AbstractDao call updateKeyAfterInsert after each insert; otherwise the
        // object's localid would stay null.
        return true;
    }
    
}
