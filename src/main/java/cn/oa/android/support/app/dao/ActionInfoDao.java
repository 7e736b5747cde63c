/*
 * Maps ActionInfo objects to the ACTION_INFO SQLite table for greenDAO's AbstractDao, which runs
 * the statements and cursors and calls the hooks here. Each Properties ordinal fixes the cursor
 * column read (offset plus ordinal) and the statement parameter bound (ordinal plus one). Because
 * of this, column order in createTable, Properties, bindValues and both readEntity methods must
 * agree. The key is localid at ordinal 6, filled from SQLite's row id after each insert.
 */
package cn.oa.android.support.app.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table ACTION_INFO.
 */
public class ActionInfoDao extends AbstractDao<ActionInfo, Long> {

    public static final String TABLENAME = "ACTION_INFO";

    /**
     * Properties of entity ActionInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 12 follow createTable's column order; only Localid, ordinal 6, is flagged
         * as the primary key.
         */
        public final static Property Pid = new Property(0, long.class, "pid", false, "PID");
        public final static Property Moduleid = new Property(1, long.class, "moduleid", false, "MODULEID");
        public final static Property Code = new Property(2, String.class, "code", false, "CODE");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Sort = new Property(4, int.class, "sort", false, "SORT");
        public final static Property Def_sort = new Property(5, int.class, "def_sort", false, "DEF_SORT");
        public final static Property Localid = new Property(6, Long.class, "localid", true, "LOCALID");
        public final static Property Cid = new Property(7, long.class, "cid", false, "CID");
        public final static Property State = new Property(8, int.class, "state", false, "STATE");
        public final static Property Crtime = new Property(9, long.class, "crtime", false, "CRTIME");
        public final static Property Uptime = new Property(10, long.class, "uptime", false, "UPTIME");
        public final static Property Entid = new Property(11, long.class, "entid", false, "ENTID");
        public final static Property Userid = new Property(12, long.class, "userid", false, "USERID");
    }


    public ActionInfoDao(DaoConfig config) {
        super(config);
    }
    
    public ActionInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The prefix applies to the table and all three indexes, so with ifNotExists true a
        // repeated call changes nothing, while with false a second call fails on the existing
        // table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // LOCALID is filled by SQLite when NULL and, with AUTOINCREMENT, old ids are not reused;
        // CID is UNIQUE, so a duplicate cid fails the insert.
        db.execSQL("CREATE TABLE " + constraint + "'ACTION_INFO' (" +
                "'PID' INTEGER NOT NULL ," + // 0: pid
                "'MODULEID' INTEGER NOT NULL ," + // 1: moduleid
                "'CODE' TEXT NOT NULL ," + // 2: code
                "'NAME' TEXT NOT NULL ," + // 3: name
                "'SORT' INTEGER NOT NULL ," + // 4: sort
                "'DEF_SORT' INTEGER NOT NULL ," + // 5: def_sort
                "'LOCALID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 6: localid
                "'CID' INTEGER NOT NULL UNIQUE ," + // 7: cid
                "'STATE' INTEGER NOT NULL ," + // 8: state
                "'CRTIME' INTEGER NOT NULL ," + // 9: crtime
                "'UPTIME' INTEGER NOT NULL ," + // 10: uptime
                "'ENTID' INTEGER NOT NULL ," + // 11: entid
                "'USERID' INTEGER NOT NULL );"); // 12: userid
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_ACTION_INFO_STATE ON ACTION_INFO (STATE);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_ACTION_INFO_ENTID ON ACTION_INFO (ENTID);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_ACTION_INFO_USERID ON ACTION_INFO (USERID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // SQLite drops the table's three indexes together with it.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ACTION_INFO'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ActionInfo entity) {
        // Clears values left from the previous row on this reused statement, so an unset localid
        // goes in as NULL rather than as an old key.
        stmt.clearBindings();
        // Bind index is ordinal plus one: Pid, ordinal 0, binds at 1, and Userid, ordinal 12,
        // binds at 13.
        stmt.bindLong(1, entity.getPid());
        stmt.bindLong(2, entity.getModuleid());
        stmt.bindString(3, entity.getCode());
        stmt.bindString(4, entity.getName());
        stmt.bindLong(5, entity.getSort());
        stmt.bindLong(6, entity.getDef_sort());
 
        Long localid = entity.getLocalid();
        // A null key stays unbound and reaches SQLite as NULL, so the AUTOINCREMENT column
        // generates the id; a set key is written as given.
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
    public Long getKey(ActionInfo entity) {
        if(entity != null) {
            return entity.getLocalid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @SuppressWarnings("unchecked")
    @Override  
    public Long readKey(Cursor cursor, int offset) {
        // Key column is offset + 6; when the entity's columns start at offset 0 that is column 6,
        // and a NULL there gives null rather than an id.
        return cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6);
    }    
    
    /** @inheritdoc */
    @Override
    public ActionInfo readEntity(Cursor cursor, int offset) {
        // Builds the entity positionally through the all-fields constructor; only localid is
        // null-checked, as every other column is NOT NULL.
        ActionInfo entity = new ActionInfo( //
            cursor.getLong(offset + 0), // pid
            cursor.getLong(offset + 1), // moduleid
            cursor.getString(offset + 2), // code
            cursor.getString(offset + 3), // name
            cursor.getInt(offset + 4), // sort
            cursor.getInt(offset + 5), // def_sort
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
    public void readEntity(Cursor cursor, ActionInfo entity, int offset) {
        // Refills an existing object in place with the same offsets as the constructor form;
        // change both together.
        entity.setPid(cursor.getLong(offset + 0));
        entity.setModuleid(cursor.getLong(offset + 1));
        entity.setCode(cursor.getString(offset + 2));
        entity.setName(cursor.getString(offset + 3));
        entity.setSort(cursor.getInt(offset + 4));
        entity.setDef_sort(cursor.getInt(offset + 5));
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
    protected Long updateKeyAfterInsert(ActionInfo entity, long rowId) {
        // Puts the insert's row id into the entity, so later updates or deletes of this object,
        // keyed through getKey, reach the new row.
        entity.setLocalid(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // True tells the base class these entities may be modified, which it needs so that it can
        // write the new key back through updateKeyAfterInsert.
        return true;
    }
    
}
