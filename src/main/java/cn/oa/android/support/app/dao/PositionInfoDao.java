/*
 * Maps PositionInfo objects to rows of the POSITION_INFO table, using the same scheme of ordinals,
 * 1-based bindings, cursor offsets and write-back of the insert rowid as the point table's DAO. It
 * also resolves a to-many relation: _queryPositionInfo_PositionInfoList returns every row whose
 * PARENTID equals a given value, through a query built once and then reused. The DaoSession passed
 * to the two-argument constructor is kept and handed by attachEntity to each attached entity. That
 * lets the entity load its child list and call delete, update and refresh on itself.
 */
package cn.oa.android.support.app.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/** 
 * DAO for table "POSITION_INFO".
*/
public class PositionInfoDao extends AbstractDao<PositionInfo, Long> {

    /**
     * Must match the quoted name repeated in createTable and dropTable.
     */
    public static final String TABLENAME = "POSITION_INFO";

    /**
     * Properties of entity PositionInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0. The table declares POSNID UNIQUE, and PositionInfo passes its posnid as the
         * parentid when it loads its child list.
         */
        public final static Property Posnid = new Property(0, long.class, "posnid", false, "POSNID");
        public final static Property Parentid = new Property(1, long.class, "parentid", false, "PARENTID");
        public final static Property Posnname = new Property(2, String.class, "posnname", false, "POSNNAME");
        public final static Property Remark = new Property(3, String.class, "remark", false, "REMARK");
        public final static Property Posnsort = new Property(4, int.class, "posnsort", false, "POSNSORT");
        /**
         * The only primary-key property, at ordinal 5; a null value means not yet inserted.
         */
        public final static Property Localid = new Property(5, Long.class, "localid", true, "LOCALID");
        public final static Property Cid = new Property(6, long.class, "cid", false, "CID");
        public final static Property State = new Property(7, int.class, "state", false, "STATE");
        public final static Property Crtime = new Property(8, long.class, "crtime", false, "CRTIME");
        public final static Property Uptime = new Property(9, long.class, "uptime", false, "UPTIME");
        public final static Property Entid = new Property(10, long.class, "entid", false, "ENTID");
        public final static Property Userid = new Property(11, long.class, "userid", false, "USERID");
    };

    /**
     * Set only by the two-argument constructor. With the one-argument constructor, attached
     * entities receive null and their relation and active calls throw DaoException.
     */
    private DaoSession daoSession;

    /**
     * Built lazily on the first relation lookup and kept for the DAO's lifetime, so the SQL is
     * prepared only once.
     */
    private Query<PositionInfo> positionInfo_PositionInfoListQuery;

    public PositionInfoDao(DaoConfig config) {
        super(config);
    }
    
    public PositionInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        // Kept separately so attachEntity can pass it to each entity.
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Shared by the table and the three index statements; with false, a second run fails
        // because the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order must follow the Properties ordinals. Both POSNID and CID are UNIQUE, so
        // inserting a duplicate of either fails.
        db.execSQL("CREATE TABLE " + constraint + "'POSITION_INFO' (" + //
                "'POSNID' INTEGER NOT NULL UNIQUE ," + // 0: posnid
                "'PARENTID' INTEGER NOT NULL ," + // 1: parentid
                "'POSNNAME' TEXT NOT NULL ," + // 2: posnname
                "'REMARK' TEXT NOT NULL ," + // 3: remark
                "'POSNSORT' INTEGER NOT NULL ," + // 4: posnsort
                "'LOCALID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 5: localid
                "'CID' INTEGER NOT NULL UNIQUE ," + // 6: cid
                "'STATE' INTEGER NOT NULL ," + // 7: state
                "'CRTIME' INTEGER NOT NULL ," + // 8: crtime
                "'UPTIME' INTEGER NOT NULL ," + // 9: uptime
                "'ENTID' INTEGER NOT NULL ," + // 10: entid
                "'USERID' INTEGER NOT NULL );"); // 11: userid
        // Indexes cover STATE, ENTID and USERID; the index names must differ from those of other
        // tables in the same database.
        db.execSQL("CREATE INDEX " + constraint + "IDX_POSITION_INFO_STATE ON POSITION_INFO" +
                " (STATE);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_POSITION_INFO_ENTID ON POSITION_INFO" +
                " (ENTID);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_POSITION_INFO_USERID ON POSITION_INFO" +
                " (USERID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Dropping the table removes its indexes too.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'POSITION_INFO'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, PositionInfo entity) {
        // The statement is reused. Clearing keeps a null localid from inheriting the previous
        // entity's key in slot 6.
        stmt.clearBindings();
        // Slot = ordinal + 1: Posnid, ordinal 0, binds to slot 1; Userid, ordinal 11, binds to
        // slot 12.
        stmt.bindLong(1, entity.getPosnid());
        stmt.bindLong(2, entity.getParentid());
        stmt.bindString(3, entity.getPosnname());
        stmt.bindString(4, entity.getRemark());
        stmt.bindLong(5, entity.getPosnsort());
 
        Long localid = entity.getLocalid();
        // A null localid leaves slot 6 NULL, so SQLite assigns a new key on insert.
        if (localid != null) {
            stmt.bindLong(6, localid);
        }
        stmt.bindLong(7, entity.getCid());
        stmt.bindLong(8, entity.getState());
        stmt.bindLong(9, entity.getCrtime());
        stmt.bindLong(10, entity.getUptime());
        stmt.bindLong(11, entity.getEntid());
        stmt.bindLong(12, entity.getUserid());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // LOCALID sits at ordinal 5 after the offset; a NULL column yields null.
        return cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5);
    }    

    /** @inheritdoc */
    @Override
    public Long getKey(PositionInfo entity) {
        // A null entity gives a null key.
        if(entity != null) {
            return entity.getLocalid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Allows the base class to reload an existing instance through the in-place readEntity.
        return true;
    }
    
    /** @inheritdoc */
    @Override
    public PositionInfo readEntity(Cursor cursor, int offset) {
        // Arguments follow ordinals 0 to 11. Only localid is checked for NULL, since every other
        // column is NOT NULL.
        PositionInfo entity = new PositionInfo( //
            cursor.getLong(offset + 0), // posnid
            cursor.getLong(offset + 1), // parentid
            cursor.getString(offset + 2), // posnname
            cursor.getString(offset + 3), // remark
            cursor.getInt(offset + 4), // posnsort
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // localid
            cursor.getLong(offset + 6), // cid
            cursor.getInt(offset + 7), // state
            cursor.getLong(offset + 8), // crtime
            cursor.getLong(offset + 9), // uptime
            cursor.getLong(offset + 10), // entid
            cursor.getLong(offset + 11) // userid
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PositionInfo entity, int offset) {
        // Replaces every field of the given instance from the row, including its key.
        entity.setPosnid(cursor.getLong(offset + 0));
        entity.setParentid(cursor.getLong(offset + 1));
        entity.setPosnname(cursor.getString(offset + 2));
        entity.setRemark(cursor.getString(offset + 3));
        entity.setPosnsort(cursor.getInt(offset + 4));
        entity.setLocalid(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setCid(cursor.getLong(offset + 6));
        entity.setState(cursor.getInt(offset + 7));
        entity.setCrtime(cursor.getLong(offset + 8));
        entity.setUptime(cursor.getLong(offset + 9));
        entity.setEntid(cursor.getLong(offset + 10));
        entity.setUserid(cursor.getLong(offset + 11));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(PositionInfo entity, long rowId) {
        // Writes SQLite's rowid back as the key; for example, rowid 15 makes getLocalid return 15.
        entity.setLocalid(rowId);
        return rowId;
    }
    
    /** Internal query to resolve the "positionInfoList" to-many relationship of PositionInfo. */
    public List<PositionInfo> _queryPositionInfo_PositionInfoList(long parentid) {
        // Locking on the DAO makes concurrent first calls build the query once; the null check
        // inside the lock stops a second thread from rebuilding it.
        synchronized (this) {
            if (positionInfo_PositionInfoListQuery == null) {
                QueryBuilder<PositionInfo> queryBuilder = queryBuilder();
                // null is a placeholder for parameter 0, so the built query stays independent of
                // any particular parentid and can be reused.
                queryBuilder.where(Properties.Parentid.eq(null));
                positionInfo_PositionInfoListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own query instance, so setting the parameter
        // cannot change a lookup running on another thread.
        Query<PositionInfo> query = positionInfo_PositionInfoListQuery.forCurrentThread();
        // Fills the placeholder; for example, an entity with posnid 12 asks for rows with PARENTID
        // 12.
        query.setParameter(0, parentid);
        // Returns all matching rows, or an empty list when no row has that PARENTID.
        return query.list();
    }

    /** @inheritdoc */
    @Override
    protected void attachEntity(PositionInfo entity) {
        // The base class's attach step runs first; then the session goes to the entity so its
        // relation and active methods work.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

}
