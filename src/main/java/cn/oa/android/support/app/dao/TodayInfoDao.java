/*
 * Maps TodayInfo objects to and from the SQLite table TODAY_INFO through greenDAO's AbstractDao
 * base class. The static createTable and dropTable build or remove the table and its three
 * indexes. The base class then calls bindValues to fill insert and update statements, readEntity
 * and readKey to turn cursor rows back into objects, and updateKeyAfterInsert to copy the new row
 * id into localid. All of these share one fixed column order, 0 to 13, which Properties also
 * records, so a column that is added or moved must change in every place at once.
 */
package cn.oa.android.support.app.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "TODAY_INFO".
*/
public class TodayInfoDao extends AbstractDao<TodayInfo, Long> {

    public static final String TABLENAME = "TODAY_INFO";

    /**
     * Properties of entity TodayInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property records its ordinal, Java type, field name, primary-key flag and column
         * name. The ordinals equal the cursor offsets used in readEntity and readKey.
         */
        public final static Property Id = new Property(0, long.class, "id", false, "ID");
        public final static Property IdType = new Property(1, String.class, "idType", false, "ID_TYPE");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property Time = new Property(3, long.class, "time", false, "TIME");
        public final static Property Starttime = new Property(4, long.class, "starttime", false, "STARTTIME");
        public final static Property Endtime = new Property(5, long.class, "endtime", false, "ENDTIME");
        public final static Property Finished = new Property(6, int.class, "finished", false, "FINISHED");
        /**
         * Only localid is flagged as the primary key, matching LOCALID INTEGER PRIMARY KEY
         * AUTOINCREMENT in createTable.
         */
        public final static Property Localid = new Property(7, Long.class, "localid", true, "LOCALID");
        public final static Property Cid = new Property(8, long.class, "cid", false, "CID");
        public final static Property State = new Property(9, int.class, "state", false, "STATE");
        public final static Property Crtime = new Property(10, long.class, "crtime", false, "CRTIME");
        public final static Property Uptime = new Property(11, long.class, "uptime", false, "UPTIME");
        public final static Property Entid = new Property(12, long.class, "entid", false, "ENTID");
        public final static Property Userid = new Property(13, long.class, "userid", false, "USERID");
    }


    public TodayInfoDao(DaoConfig config) {
        super(config);
    }
    
    public TodayInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, the same prefix goes on the table and on each index. Running this
        // on a database that already has them then does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'TODAY_INFO' (" + //
                "'ID' INTEGER NOT NULL ," + // 0: id
                "'ID_TYPE' TEXT NOT NULL ," + // 1: idType
                "'TITLE' TEXT NOT NULL ," + // 2: title
                "'TIME' INTEGER NOT NULL ," + // 3: time
                "'STARTTIME' INTEGER NOT NULL ," + // 4: starttime
                "'ENDTIME' INTEGER NOT NULL ," + // 5: endtime
                "'FINISHED' INTEGER NOT NULL ," + // 6: finished
                "'LOCALID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 7: localid
                "'CID' INTEGER NOT NULL UNIQUE ," + // 8: cid
                "'STATE' INTEGER NOT NULL ," + // 9: state
                "'CRTIME' INTEGER NOT NULL ," + // 10: crtime
                "'UPTIME' INTEGER NOT NULL ," + // 11: uptime
                "'ENTID' INTEGER NOT NULL ," + // 12: entid
                "'USERID' INTEGER NOT NULL );"); // 13: userid
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_TODAY_INFO_STATE ON TODAY_INFO (STATE);");
        // The STATE, ENTID and USERID indexes serve queries filtered on those columns. CID needs
        // no separate index, since SQLite creates one for its UNIQUE constraint.
        db.execSQL("CREATE INDEX " + constraint + "IDX_TODAY_INFO_ENTID ON TODAY_INFO (ENTID);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_TODAY_INFO_USERID ON TODAY_INFO (USERID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Dropping the table also removes its indexes, so no DROP INDEX statements are needed.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'TODAY_INFO'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, TodayInfo entity) {
        // Clearing first matters when a statement is reused. Otherwise a value left at parameter 8
        // by the previous entity would be written when this entity's localid is null.
        stmt.clearBindings();
 
        // Parameter indexes are 1-based, so the column with ordinal n binds at n+1; for example,
        // cid (ordinal 8) binds at 9.
        stmt.bindLong(1, entity.getId());
        // bindString rejects null, so idType and title must be non-null here. The entity's
        // empty-string defaults cover objects built without them.
        stmt.bindString(2, entity.getIdType());
        stmt.bindString(3, entity.getTitle());
        stmt.bindLong(4, entity.getTime());
        stmt.bindLong(5, entity.getStarttime());
        stmt.bindLong(6, entity.getEndtime());
        stmt.bindLong(7, entity.getFinished());
 
        Long localid = entity.getLocalid();
        // A null localid leaves parameter 8 as NULL, and SQLite then assigns the next
        // AUTOINCREMENT row id on insert.
        if (localid != null) {
            stmt.bindLong(8, localid);
        }
        stmt.bindLong(9, entity.getCid());
        stmt.bindLong(10, entity.getState());
        stmt.bindLong(11, entity.getCrtime());
        stmt.bindLong(12, entity.getUptime());
        stmt.bindLong(13, entity.getEntid());
        stmt.bindLong(14, entity.getUserid());
    }

    /** @inheritdoc */
    @Override
    public Long getKey(TodayInfo entity) {
        // Returns null both for a null entity and for one that has not been inserted yet, since
        // the key is the boxed localid.
        if(entity != null) {
            return entity.getLocalid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits at ordinal 7, so with offset 0 this reads cursor column 7. A non-zero
        // offset shifts every read when this table's columns start later in a joined row.
        return cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7);
    }
    
    /** @inheritdoc */
    @Override
    public TodayInfo readEntity(Cursor cursor, int offset) {
        // Builds a new object through the full constructor, whose argument order must match these
        // offsets. Only localid is null-checked, because every other column is declared NOT NULL.
        TodayInfo entity = new TodayInfo( //
            cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // idType
            cursor.getString(offset + 2), // title
            cursor.getLong(offset + 3), // time
            cursor.getLong(offset + 4), // starttime
            cursor.getLong(offset + 5), // endtime
            cursor.getInt(offset + 6), // finished
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // localid
            cursor.getLong(offset + 8), // cid
            cursor.getInt(offset + 9), // state
            cursor.getLong(offset + 10), // crtime
            cursor.getLong(offset + 11), // uptime
            cursor.getLong(offset + 12), // entid
            cursor.getLong(offset + 13) // userid
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TodayInfo entity, int offset) {
        // Overwrites every field of an existing object in place, using the same offsets and null
        // handling as the factory form above.
        entity.setId(cursor.getLong(offset + 0));
        entity.setIdType(cursor.getString(offset + 1));
        entity.setTitle(cursor.getString(offset + 2));
        entity.setTime(cursor.getLong(offset + 3));
        entity.setStarttime(cursor.getLong(offset + 4));
        entity.setEndtime(cursor.getLong(offset + 5));
        entity.setFinished(cursor.getInt(offset + 6));
        entity.setLocalid(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setCid(cursor.getLong(offset + 8));
        entity.setState(cursor.getInt(offset + 9));
        entity.setCrtime(cursor.getLong(offset + 10));
        entity.setUptime(cursor.getLong(offset + 11));
        entity.setEntid(cursor.getLong(offset + 12));
        entity.setUserid(cursor.getLong(offset + 13));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(TodayInfo entity, long rowId) {
        // rowId is the id SQLite gave the inserted row. For an INTEGER PRIMARY KEY column that is
        // the LOCALID value itself, so afterwards the entity and the table agree.
        entity.setLocalid(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
    

}
