/*
 * Maps ParamInfo to the PARAM_INFO table. LOCALID is the key, but it sits at column index 10
 * rather than first, so key handling (bind position 11, readKey at offset + 10) depends on that
 * position. Unlike NewsInfoDao, it keeps the DaoSession and hands it to each entity in
 * attachEntity, which is what makes ParamInfo's active methods and getParamInfoList work. The
 * to-many relation is served by _queryParamInfo_ParamInfoList, which builds one Query lazily and
 * runs per-thread copies of it. createTable also creates indexes on STATE, ENTID and USERID.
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
 * DAO for table "PARAM_INFO".
 */
public class ParamInfoDao extends AbstractDao<ParamInfo, Long> {

    /**
     * The table name is also written literally in the createTable, index and dropTable SQL, so a
     * rename must change those too.
     */
    public static final String TABLENAME = "PARAM_INFO";

    /**
     * Properties of entity ParamInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Paramid = new Property(0, String.class, "paramid", false, "PARAMID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Parentid = new Property(2, String.class, "parentid", false, "PARENTID");
        public final static Property Istaken = new Property(3, int.class, "istaken", false, "ISTAKEN");
        public final static Property Moduleid = new Property(4, long.class, "moduleid", false, "MODULEID");
        public final static Property Sort = new Property(5, int.class, "sort", false, "SORT");
        public final static Property Isdefault = new Property(6, int.class, "isdefault", false, "ISDEFAULT");
        public final static Property Itemname = new Property(7, String.class, "itemname", false, "ITEMNAME");
        public final static Property Formid = new Property(8, long.class, "formid", false, "FORMID");
        public final static Property Level = new Property(9, int.class, "level", false, "LEVEL");
        /**
         * This is the only primary-key property; its index of 10 fixes bind position 11 and cursor
         * offset 10.
         */
        public final static Property Localid = new Property(10, Long.class, "localid", true, "LOCALID");
        public final static Property Cid = new Property(11, long.class, "cid", false, "CID");
        public final static Property State = new Property(12, int.class, "state", false, "STATE");
        public final static Property Crtime = new Property(13, long.class, "crtime", false, "CRTIME");
        public final static Property Uptime = new Property(14, long.class, "uptime", false, "UPTIME");
        public final static Property Entid = new Property(15, long.class, "entid", false, "ENTID");
        public final static Property Userid = new Property(16, long.class, "userid", false, "USERID");
    };

    /**
     * This is null when the one-argument constructor is used; attachEntity then passes null, and
     * entities stay detached, so their active methods throw DaoException.
     */
    private DaoSession daoSession;

    /**
     * Built on first use under synchronized(this) and reused for every later call.
     */
    private Query<ParamInfo> paramInfo_ParamInfoListQuery;

    public ParamInfoDao(DaoConfig config) {
        super(config);
    }
    
    public ParamInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // PARAMID and CID are UNIQUE, so inserting a second row with an existing paramid or cid
        // fails with a constraint violation rather than adding a duplicate.
        db.execSQL("CREATE TABLE " + constraint + "'PARAM_INFO' (" + //
                "'PARAMID' TEXT NOT NULL UNIQUE ," + // 0: paramid
                "'NAME' TEXT NOT NULL ," + // 1: name
                "'PARENTID' TEXT NOT NULL ," + // 2: parentid
                "'ISTAKEN' INTEGER NOT NULL ," + // 3: istaken
                "'MODULEID' INTEGER NOT NULL ," + // 4: moduleid
                "'SORT' INTEGER NOT NULL ," + // 5: sort
                "'ISDEFAULT' INTEGER NOT NULL ," + // 6: isdefault
                "'ITEMNAME' TEXT NOT NULL ," + // 7: itemname
                "'FORMID' INTEGER NOT NULL ," + // 8: formid
                "'LEVEL' INTEGER NOT NULL ," + // 9: level
                "'LOCALID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 10: localid
                "'CID' INTEGER NOT NULL UNIQUE ," + // 11: cid
                "'STATE' INTEGER NOT NULL ," + // 12: state
                "'CRTIME' INTEGER NOT NULL ," + // 13: crtime
                "'UPTIME' INTEGER NOT NULL ," + // 14: uptime
                "'ENTID' INTEGER NOT NULL ," + // 15: entid
                "'USERID' INTEGER NOT NULL );"); // 16: userid
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_PARAM_INFO_STATE ON PARAM_INFO" +
                " (STATE);");
        // Each index reuses the same IF NOT EXISTS prefix, so running createTable again with
        // ifNotExists true leaves existing indexes alone; with false, an existing index makes
        // execSQL throw.
        db.execSQL("CREATE INDEX " + constraint + "IDX_PARAM_INFO_ENTID ON PARAM_INFO" +
                " (ENTID);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_PARAM_INFO_USERID ON PARAM_INFO" +
                " (USERID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // In SQLite, dropping the table also removes its indexes, so no separate DROP INDEX is
        // needed.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'PARAM_INFO'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void attachEntity(ParamInfo entity) {
        // The base class handles its own attach work first, then the entity gets the session that
        // its delete, refresh, update and getParamInfoList rely on.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ParamInfo entity) {
        // Clears bindings left from the previous entity on the reused statement, so an unbound key
        // parameter reads as NULL.
        stmt.clearBindings();
 
        // bindString throws IllegalArgumentException on null, so paramid, name, parentid and
        // itemname must be non-null.
        stmt.bindString(1, entity.getParamid());
        stmt.bindString(2, entity.getName());
        stmt.bindString(3, entity.getParentid());
        stmt.bindLong(4, entity.getIstaken());
        stmt.bindLong(5, entity.getModuleid());
        stmt.bindLong(6, entity.getSort());
        stmt.bindLong(7, entity.getIsdefault());
        stmt.bindString(8, entity.getItemname());
        stmt.bindLong(9, entity.getFormid());
        stmt.bindLong(10, entity.getLevel());
 
        // A null localid leaves parameter 11 unbound, so NULL goes into the INTEGER PRIMARY KEY
        // and SQLite assigns the next row id.
        Long localid = entity.getLocalid();
        if (localid != null) {
            stmt.bindLong(11, localid);
        }
        stmt.bindLong(12, entity.getCid());
        stmt.bindLong(13, entity.getState());
        stmt.bindLong(14, entity.getCrtime());
        stmt.bindLong(15, entity.getUptime());
        stmt.bindLong(16, entity.getEntid());
        stmt.bindLong(17, entity.getUserid());
    }

    /** @inheritdoc */
    @Override
    public Long getKey(ParamInfo entity) {
        if(entity != null) {
            return entity.getLocalid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    /** @inheritdoc */
    @Override
    public ParamInfo readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow column order, so localid comes from offset + 10; with
        // offset 0, paramid is read from column 0 and userid from column 16.
        ParamInfo entity = new ParamInfo( //
            cursor.getString(offset + 0), // paramid
            cursor.getString(offset + 1), // name
            cursor.getString(offset + 2), // parentid
            cursor.getInt(offset + 3), // istaken
            cursor.getLong(offset + 4), // moduleid
            cursor.getInt(offset + 5), // sort
            cursor.getInt(offset + 6), // isdefault
            cursor.getString(offset + 7), // itemname
            cursor.getLong(offset + 8), // formid
            cursor.getInt(offset + 9), // level
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // localid
            cursor.getLong(offset + 11), // cid
            cursor.getInt(offset + 12), // state
            cursor.getLong(offset + 13), // crtime
            cursor.getLong(offset + 14), // uptime
            cursor.getLong(offset + 15), // entid
            cursor.getLong(offset + 16) // userid
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ParamInfo entity, int offset) {
        // Same column-to-field mapping as the constructor overload above; keep the two in step.
        entity.setParamid(cursor.getString(offset + 0));
        entity.setName(cursor.getString(offset + 1));
        entity.setParentid(cursor.getString(offset + 2));
        entity.setIstaken(cursor.getInt(offset + 3));
        entity.setModuleid(cursor.getLong(offset + 4));
        entity.setSort(cursor.getInt(offset + 5));
        entity.setIsdefault(cursor.getInt(offset + 6));
        entity.setItemname(cursor.getString(offset + 7));
        entity.setFormid(cursor.getLong(offset + 8));
        entity.setLevel(cursor.getInt(offset + 9));
        entity.setLocalid(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setCid(cursor.getLong(offset + 11));
        entity.setState(cursor.getInt(offset + 12));
        entity.setCrtime(cursor.getLong(offset + 13));
        entity.setUptime(cursor.getLong(offset + 14));
        entity.setEntid(cursor.getLong(offset + 15));
        entity.setUserid(cursor.getLong(offset + 16));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ParamInfo entity, long rowId) {
        // The insert's rowId is the LOCALID value because LOCALID is the INTEGER PRIMARY KEY.
        entity.setLocalid(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column 10 of this layout, not column 0 as in NewsInfoDao.
        return cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10);
    }
    
    /** Internal query to resolve the "paramInfoList" to-many relationship of ParamInfo. */
    public List<ParamInfo> _queryParamInfo_ParamInfoList(String paramid) {
        // The lock makes sure only one Query is built and stored, even when several threads make
        // their first call at once.
        synchronized (this) {
            if (paramInfo_ParamInfoListQuery == null) {
                QueryBuilder<ParamInfo> queryBuilder = queryBuilder();
                // The null in this PARENTID condition is parameter 0, which setParameter replaces
                // on each call with the paramid it is given.
                queryBuilder.where(Properties.Parentid.eq(null));
                paramInfo_ParamInfoListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives the calling thread its own instance, so setting the parameter
        // does not disturb a query running on another thread.
        Query<ParamInfo> query = paramInfo_ParamInfoListQuery.forCurrentThread();
        query.setParameter(0, paramid);
        // Returns every row whose PARENTID equals paramid; the list is empty when no row matches.
        return query.list();
    }

}
