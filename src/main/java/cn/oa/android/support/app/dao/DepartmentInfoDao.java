/*
 * Maps DepartmentInfo objects to and from the DEPARTMENT_INFO SQLite table through greenDAO's
 * AbstractDao. Four things describe one 16-column layout and must change together: the Properties
 * ordinals, the CREATE TABLE column order, the 1-based bind positions in bindValues, and the
 * cursor offsets in readEntity and readKey. On insert a null LOCALID is left unbound so SQLite
 * assigns it, and updateKeyAfterInsert copies that row id back. attachEntity hands the session to
 * each entity, whose lazy child list calls back into _queryDepartmentInfo_DepartmentInfoList.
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
 * DAO for table "DEPARTMENT_INFO".
*/
public class DepartmentInfoDao extends AbstractDao<DepartmentInfo, Long> {

    /**
     * The createTable and dropTable strings spell this name out literally, so a rename must touch
     * them too.
     */
    public static final String TABLENAME = "DEPARTMENT_INFO";

    /**
     * Properties of entity DepartmentInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the cursor offset in readEntity and, plus one, the bind position in
         * bindValues; the boolean argument is true only for Localid, the primary key.
         */
        public final static Property Deptid = new Property(0, long.class, "deptid", false, "DEPTID");
        public final static Property Parentid = new Property(1, long.class, "parentid", false, "PARENTID");
        public final static Property Level = new Property(2, int.class, "level", false, "LEVEL");
        public final static Property Deptname = new Property(3, String.class, "deptname", false, "DEPTNAME");
        public final static Property Remark = new Property(4, String.class, "remark", false, "REMARK");
        public final static Property Deptsort = new Property(5, String.class, "deptsort", false, "DEPTSORT");
        public final static Property Depthead = new Property(6, String.class, "depthead", false, "DEPTHEAD");
        public final static Property Membersum = new Property(7, int.class, "membersum", false, "MEMBERSUM");
        public final static Property Isexpand = new Property(8, boolean.class, "isexpand", false, "ISEXPAND");
        /**
         * The only property flagged as primary key; its ordinal 9 is the offset readKey reads.
         */
        public final static Property Localid = new Property(9, Long.class, "localid", true, "LOCALID");
        public final static Property Cid = new Property(10, long.class, "cid", false, "CID");
        public final static Property State = new Property(11, int.class, "state", false, "STATE");
        public final static Property Crtime = new Property(12, long.class, "crtime", false, "CRTIME");
        public final static Property Uptime = new Property(13, long.class, "uptime", false, "UPTIME");
        public final static Property Entid = new Property(14, long.class, "entid", false, "ENTID");
        public final static Property Userid = new Property(15, long.class, "userid", false, "USERID");
    }

    /**
     * Session handed to attached entities; it stays null when the one-argument constructor is
     * used, so entities attached through such a DAO get no session.
     */
    private DaoSession daoSession;

    /**
     * Built once and then reused by every call; creation is guarded by synchronized(this) in the
     * query method.
     */
    private Query<DepartmentInfo> departmentInfo_DepartmentInfoListQuery;

    public DepartmentInfoDao(DaoConfig config) {
        super(config);
    }
    
    public DepartmentInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, every statement below gets IF NOT EXISTS, so calling this on an
        // existing schema changes nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'DEPARTMENT_INFO' (" + //
                "'DEPTID' INTEGER NOT NULL UNIQUE ," + // 0: deptid
                "'PARENTID' INTEGER NOT NULL ," + // 1: parentid
                "'LEVEL' INTEGER NOT NULL ," + // 2: level
                "'DEPTNAME' TEXT NOT NULL ," + // 3: deptname
                "'REMARK' TEXT NOT NULL ," + // 4: remark
                "'DEPTSORT' TEXT NOT NULL ," + // 5: deptsort
                "'DEPTHEAD' TEXT NOT NULL ," + // 6: depthead
                "'MEMBERSUM' INTEGER NOT NULL ," + // 7: membersum
                "'ISEXPAND' INTEGER NOT NULL ," + // 8: isexpand
                "'LOCALID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 9: localid
                "'CID' INTEGER NOT NULL UNIQUE ," + // 10: cid
                "'STATE' INTEGER NOT NULL ," + // 11: state
                "'CRTIME' INTEGER NOT NULL ," + // 12: crtime
                "'UPTIME' INTEGER NOT NULL ," + // 13: uptime
                "'ENTID' INTEGER NOT NULL ," + // 14: entid
                "'USERID' INTEGER NOT NULL );"); // 15: userid
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_DEPARTMENT_INFO_STATE ON DEPARTMENT_INFO" +
                " (STATE);");
        // Indexes cover STATE, ENTID and USERID filters; LOCALID needs none because it is the
        // primary key.
        db.execSQL("CREATE INDEX " + constraint + "IDX_DEPARTMENT_INFO_ENTID ON DEPARTMENT_INFO" +
                " (ENTID);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_DEPARTMENT_INFO_USERID ON DEPARTMENT_INFO" +
                " (USERID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without ifExists, dropping a missing table makes execSQL throw an SQLException.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DEPARTMENT_INFO'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, DepartmentInfo entity) {
        // This compiled statement is reused across rows, so clearing first makes any slot skipped
        // below bind as NULL instead of the previous row's value.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getDeptid());
        stmt.bindLong(2, entity.getParentid());
        // int fields widen to long; the SQLite INTEGER column holds either.
        stmt.bindLong(3, entity.getLevel());
        stmt.bindString(4, entity.getDeptname());
        stmt.bindString(5, entity.getRemark());
        stmt.bindString(6, entity.getDeptsort());
        stmt.bindString(7, entity.getDepthead());
        stmt.bindLong(8, entity.getMembersum());
        // Booleans are stored as 1 or 0 because SQLite has no boolean type.
        stmt.bindLong(9, entity.getIsexpand() ? 1L: 0L);
 
        Long localid = entity.getLocalid();
        // A null key leaves slot 10 unbound (NULL), so on insert SQLite picks the next
        // AUTOINCREMENT value; a set key is written as given.
        if (localid != null) {
            stmt.bindLong(10, localid);
        }
        stmt.bindLong(11, entity.getCid());
        stmt.bindLong(12, entity.getState());
        stmt.bindLong(13, entity.getCrtime());
        stmt.bindLong(14, entity.getUptime());
        stmt.bindLong(15, entity.getEntid());
        stmt.bindLong(16, entity.getUserid());
    }

    @Override
    protected void attachEntity(DepartmentInfo entity) {
        super.attachEntity(entity);
        // Links the entity to this DAO's session so its delete, refresh, update and child-list
        // calls work.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long getKey(DepartmentInfo entity) {
        // Returns null for a null entity or for one not yet inserted, because localid is only
        // filled in after insert.
        if(entity != null) {
            return entity.getLocalid();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    /** @inheritdoc */
    @Override    
    public DepartmentInfo readEntity(Cursor cursor, int offset) {
        // offset lets the same reader take columns from a wider cursor where these 16 columns
        // start after others; with offset 0, column 9 is LOCALID.
        DepartmentInfo entity = new DepartmentInfo( //
            cursor.getLong(offset + 0), // deptid
            cursor.getLong(offset + 1), // parentid
            cursor.getInt(offset + 2), // level
            cursor.getString(offset + 3), // deptname
            cursor.getString(offset + 4), // remark
            cursor.getString(offset + 5), // deptsort
            cursor.getString(offset + 6), // depthead
            cursor.getInt(offset + 7), // membersum
            cursor.getShort(offset + 8) != 0, // isexpand
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // localid
            cursor.getLong(offset + 10), // cid
            cursor.getInt(offset + 11), // state
            cursor.getLong(offset + 12), // crtime
            cursor.getLong(offset + 13), // uptime
            cursor.getLong(offset + 14), // entid
            cursor.getLong(offset + 15) // userid
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DepartmentInfo entity, int offset) {
        // Overwrites every field of an existing instance in place, using the same offsets as the
        // constructor-based reader above.
        entity.setDeptid(cursor.getLong(offset + 0));
        entity.setParentid(cursor.getLong(offset + 1));
        entity.setLevel(cursor.getInt(offset + 2));
        entity.setDeptname(cursor.getString(offset + 3));
        entity.setRemark(cursor.getString(offset + 4));
        entity.setDeptsort(cursor.getString(offset + 5));
        entity.setDepthead(cursor.getString(offset + 6));
        entity.setMembersum(cursor.getInt(offset + 7));
        entity.setIsexpand(cursor.getShort(offset + 8) != 0);
        entity.setLocalid(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setCid(cursor.getLong(offset + 10));
        entity.setState(cursor.getInt(offset + 11));
        entity.setCrtime(cursor.getLong(offset + 12));
        entity.setUptime(cursor.getLong(offset + 13));
        entity.setEntid(cursor.getLong(offset + 14));
        entity.setUserid(cursor.getLong(offset + 15));
     }
    
    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only LOCALID and returns null if that column is NULL.
        return cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9);
    }    
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(DepartmentInfo entity, long rowId) {
        // rowId is the row id SQLite reports for the insert; for an INTEGER PRIMARY KEY column it
        // equals LOCALID, so the entity now carries its key.
        entity.setLocalid(rowId);
        return rowId;
    }

    /** Internal query to resolve the "departmentInfoList" to-many relationship of DepartmentInfo. */
    public List<DepartmentInfo> _queryDepartmentInfo_DepartmentInfoList(long deptid) {
        // Lazily builds the shared query once; the lock stops two threads from building it at the
        // same time.
        synchronized (this) {
            if (departmentInfo_DepartmentInfoListQuery == null) {
                QueryBuilder<DepartmentInfo> queryBuilder = queryBuilder();
                // eq(null) only reserves a placeholder parameter, giving WHERE PARENTID = ?; the
                // real value is set on each call below.
                queryBuilder.where(Properties.Parentid.eq(null));
                departmentInfo_DepartmentInfoListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns this thread's own query instance, so the parameter set next
        // can't collide with other threads using the shared query.
        Query<DepartmentInfo> query = departmentInfo_DepartmentInfoListQuery.forCurrentThread();
        // Example: for deptid 7 the list holds every row whose PARENTID is 7, that is the direct
        // children of department 7, or is empty if there are none.
        query.setParameter(0, deptid);
        return query.list();
    }

}
