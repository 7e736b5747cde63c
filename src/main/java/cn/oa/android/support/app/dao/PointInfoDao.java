/*
 * Maps PointInfo objects to rows of the POINT_INFO SQLite table through greenDAO's AbstractDao,
 * keyed by the nullable Long LOCALID column. Column positions 0 to 10 are shared by three places:
 * the Properties ordinals, the column list in createTable, and the cursor offsets in readEntity
 * and readKey. bindValues uses the same positions shifted by one, so all four must change
 * together. On insert, bindValues fills the statement, and a null localid lets SQLite pick the
 * key, which updateKeyAfterInsert then writes back into the entity.
 */
package cn.oa.android.support.app.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "POINT_INFO".
*/
public class PointInfoDao extends AbstractDao<PointInfo, Long> {

    /**
     * Must match the quoted table name used in createTable and dropTable, which repeat it as a
     * literal.
     */
    public static final String TABLENAME = "POINT_INFO";

    /**
     * Properties of entity PointInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Arguments are ordinal, Java type, property name, primary-key flag and column name; the
         * ordinal is the column's position that readEntity adds to the cursor offset.
         */
        public final static Property Lng = new Property(0, double.class, "lng", false, "LNG");
        public final static Property Lat = new Property(1, double.class, "lat", false, "LAT");
        public final static Property Addr = new Property(2, String.class, "addr", false, "ADDR");
        public final static Property Datetime = new Property(3, long.class, "datetime", false, "DATETIME");
        /**
         * The only property flagged as primary key; it is a Long, so null means the entity has no
         * row key yet.
         */
        public final static Property Localid = new Property(4, Long.class, "localid", true, "LOCALID");
        /**
         * The table declares CID UNIQUE, so a plain insert of a second entity with an existing cid
         * fails on that constraint.
         */
        public final static Property Cid = new Property(5, long.class, "cid", false, "CID");
        public final static Property State = new Property(6, int.class, "state", false, "STATE");
        public final static Property Crtime = new Property(7, long.class, "crtime", false, "CRTIME");
        public final static Property Uptime = new Property(8, long.class, "uptime", false, "UPTIME");
        public final static Property Entid = new Property(9, long.class, "entid", false, "ENTID");
        public final static Property Userid = new Property(10, long.class, "userid", false, "USERID");
    };


    /**
     * Without a DaoSession; PointInfo needs none here, since this DAO has no attach step.
     */
    public PointInfoDao(DaoConfig config) {
        super(config);
    }
    
    public PointInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same prefix goes into the CREATE TABLE and all three CREATE INDEX statements. With
        // ifNotExists false, calling this on a database that already has the table fails on the
        // first statement.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must follow the Properties ordinals, because cursor reads assume it.
        // LOCALID as INTEGER PRIMARY KEY AUTOINCREMENT is the SQLite rowid, which
        // updateKeyAfterInsert relies on.
        db.execSQL("CREATE TABLE " + constraint + "'POINT_INFO' (" + //
                "'LNG' REAL NOT NULL ," + // 0: lng
                "'LAT' REAL NOT NULL ," + // 1: lat
                "'ADDR' TEXT NOT NULL ," + // 2: addr
                "'DATETIME' INTEGER NOT NULL ," + // 3: datetime
                "'LOCALID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 4: localid
                "'CID' INTEGER NOT NULL UNIQUE ," + // 5: cid
                "'STATE' INTEGER NOT NULL ," + // 6: state
                "'CRTIME' INTEGER NOT NULL ," + // 7: crtime
                "'UPTIME' INTEGER NOT NULL ," + // 8: uptime
                "'ENTID' INTEGER NOT NULL ," + // 9: entid
                "'USERID' INTEGER NOT NULL );"); // 10: userid
        // Indexes on STATE, ENTID and USERID speed queries filtering on those columns; every other
        // column except the unique ones is unindexed.
        db.execSQL("CREATE INDEX " + constraint + "IDX_POINT_INFO_STATE ON POINT_INFO" +
                " (STATE);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_POINT_INFO_ENTID ON POINT_INFO" +
                " (ENTID);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_POINT_INFO_USERID ON POINT_INFO" +
                " (USERID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // In SQLite, dropping the table also removes its three indexes, so no separate DROP INDEX
        // is needed.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'POINT_INFO'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, PointInfo entity) {
        // The statement is reused across entities. Without clearing, a null localid would leave
        // the previous entity's key bound in slot 5.
        stmt.clearBindings();
        // Slots are 1-based, so slot = ordinal + 1: Lng, ordinal 0, goes to slot 1; Userid,
        // ordinal 10, goes to slot 11.
        stmt.bindDouble(1, entity.getLng());
        stmt.bindDouble(2, entity.getLat());
        // ADDR is NOT NULL, so addr must hold a string; the field itself is not checked here.
        stmt.bindString(3, entity.getAddr());
        stmt.bindLong(4, entity.getDatetime());
 
        Long localid = entity.getLocalid();
        // When localid is null, slot 5 stays NULL after clearBindings, and SQLite assigns the next
        // key on insert.
        if (localid != null) {
            stmt.bindLong(5, localid);
        }
        stmt.bindLong(6, entity.getCid());
        // The int state is widened to long because SQLite integers are bound through bindLong.
        stmt.bindLong(7, entity.getState());
        stmt.bindLong(8, entity.getCrtime());
        stmt.bindLong(9, entity.getUptime());
        stmt.bindLong(10, entity.getEntid());
        stmt.bindLong(11, entity.getUserid());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads LOCALID at ordinal 4 from the offset, so entity columns can start after other
        // columns in a combined cursor; a NULL column gives null, not 0.
        return cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4);
    }    

    /** @inheritdoc */
    @Override
    public Long getKey(PointInfo entity) {
        // A null entity yields a null key, not an exception.
        if(entity != null) {
            return entity.getLocalid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // true lets the base class refresh an existing instance in place through the
        // three-argument readEntity.
        return true;
    }
    
    /** @inheritdoc */
    @Override
    public PointInfo readEntity(Cursor cursor, int offset) {
        // Arguments follow ordinal order 0 to 10. Only localid gets a NULL check; the other
        // columns are NOT NULL in the table.
        PointInfo entity = new PointInfo( //
            cursor.getDouble(offset + 0), // lng
            cursor.getDouble(offset + 1), // lat
            cursor.getString(offset + 2), // addr
            cursor.getLong(offset + 3), // datetime
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // localid
            cursor.getLong(offset + 5), // cid
            cursor.getInt(offset + 6), // state
            cursor.getLong(offset + 7), // crtime
            cursor.getLong(offset + 8), // uptime
            cursor.getLong(offset + 9), // entid
            cursor.getLong(offset + 10) // userid
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PointInfo entity, int offset) {
        // Overwrites every field of the given instance, including localid, so its former state is
        // fully replaced by the row.
        entity.setLng(cursor.getDouble(offset + 0));
        entity.setLat(cursor.getDouble(offset + 1));
        entity.setAddr(cursor.getString(offset + 2));
        entity.setDatetime(cursor.getLong(offset + 3));
        entity.setLocalid(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setCid(cursor.getLong(offset + 5));
        entity.setState(cursor.getInt(offset + 6));
        entity.setCrtime(cursor.getLong(offset + 7));
        entity.setUptime(cursor.getLong(offset + 8));
        entity.setEntid(cursor.getLong(offset + 9));
        entity.setUserid(cursor.getLong(offset + 10));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(PointInfo entity, long rowId) {
        // After an insert, SQLite's rowid becomes the entity key. For example, an entity inserted
        // with null localid that gets rowid 7 then returns 7 from getLocalid.
        entity.setLocalid(rowId);
        return rowId;
    }
    
}
