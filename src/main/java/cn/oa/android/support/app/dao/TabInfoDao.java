/*
 * Maps TabInfo entities to and from the TAB_INFO SQLite table for greenDAO's AbstractDao, and
 * resolves the parent-to-children tab relation. Property ordinals, the column order in
 * createTable, the 1-based indexes in bindValues and the cursor offsets must agree: ordinal n
 * binds at n+1 and reads at offset+n. Unlike SystemMessageInfoDao, every column except LOCALID is
 * NOT NULL and bound unconditionally. The DAO keeps its session so that attachEntity can pass it
 * to each entity it attaches, and it builds the child-tab query once and reuses it.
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
 * DAO for table "TAB_INFO".
*/
public class TabInfoDao extends AbstractDao<TabInfo, Long> {

    public static final String TABLENAME = "TAB_INFO";

    /**
     * Properties of entity TabInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Pid is ordinal 0 and Parentid is ordinal 2, and the relation query compares Parentid
         * against a pid value. Userid, at ordinal 16, is the last column and is bound at index 17.
         */
        public final static Property Pid = new Property(0, long.class, "pid", false, "PID");
        public final static Property Moduleid = new Property(1, long.class, "moduleid", false, "MODULEID");
        public final static Property Parentid = new Property(2, long.class, "parentid", false, "PARENTID");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Sort = new Property(4, int.class, "sort", false, "SORT");
        public final static Property Def_sort = new Property(5, int.class, "def_sort", false, "DEF_SORT");
        public final static Property Path = new Property(6, String.class, "path", false, "PATH");
        public final static Property Level = new Property(7, int.class, "level", false, "LEVEL");
        public final static Property Args = new Property(8, String.class, "args", false, "ARGS");
        public final static Property Unread = new Property(9, int.class, "unread", false, "UNREAD");
        public final static Property Localid = new Property(10, Long.class, "localid", true, "LOCALID");
        public final static Property Cid = new Property(11, long.class, "cid", false, "CID");
        public final static Property State = new Property(12, int.class, "state", false, "STATE");
        public final static Property Crtime = new Property(13, long.class, "crtime", false, "CRTIME");
        public final static Property Uptime = new Property(14, long.class, "uptime", false, "UPTIME");
        public final static Property Entid = new Property(15, long.class, "entid", false, "ENTID");
        public final static Property Userid = new Property(16, long.class, "userid", false, "USERID");
    }

    /**
     * Only the two-argument constructor sets this. With the one-argument constructor it stays
     * null, so attached entities get no session and their relation and active methods throw.
     */
    private DaoSession daoSession;

    /**
     * Built on the first relation lookup and reused after that. Reads and writes of this field
     * happen inside synchronized on the DAO.
     */
    private Query<TabInfo> tabInfo_TabInfoListQuery;


    public TabInfoDao(DaoConfig config) {
        super(config);
    }
    
    public TabInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // PID and CID are both NOT NULL UNIQUE, so no two tabs can share either value, and a
        // children query keyed by a pid refers to at most one parent row. LOCALID is INTEGER
        // PRIMARY KEY AUTOINCREMENT and is assigned by SQLite when left unbound.
        db.execSQL("CREATE TABLE " + constraint + "'TAB_INFO' (" + //
                "'PID' INTEGER NOT NULL UNIQUE ," + // 0: pid
                "'MODULEID' INTEGER NOT NULL ," + // 1: moduleid
                "'PARENTID' INTEGER NOT NULL ," + // 2: parentid
                "'NAME' TEXT NOT NULL ," + // 3: name
                "'SORT' INTEGER NOT NULL ," + // 4: sort
                "'DEF_SORT' INTEGER NOT NULL ," + // 5: def_sort
                "'PATH' TEXT NOT NULL ," + // 6: path
                "'LEVEL' INTEGER NOT NULL ," + // 7: level
                "'ARGS' TEXT NOT NULL ," + // 8: args
                "'UNREAD' INTEGER NOT NULL ," + // 9: unread
                "'LOCALID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 10: localid
                "'CID' INTEGER NOT NULL UNIQUE ," + // 11: cid
                "'STATE' INTEGER NOT NULL ," + // 12: state
                "'CRTIME' INTEGER NOT NULL ," + // 13: crtime
                "'UPTIME' INTEGER NOT NULL ," + // 14: uptime
                "'ENTID' INTEGER NOT NULL ," + // 15: entid
                "'USERID' INTEGER NOT NULL );"); // 16: userid
        // These indexes on STATE, ENTID and USERID are not unique. The ifNotExists prefix applies
        // to them too, so re-running the call against an existing schema does not fail.
        db.execSQL("CREATE INDEX " + constraint + "IDX_TAB_INFO_STATE ON TAB_INFO" +
                " (STATE);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_TAB_INFO_ENTID ON TAB_INFO" +
                " (ENTID);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_TAB_INFO_USERID ON TAB_INFO" +
                " (USERID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // In SQLite, removing the table also removes its three indexes.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'TAB_INFO'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, TabInfo entity) {
        // The statement is reused, so clearing first ensures that a null localid is sent as NULL
        // instead of a previous entity's key.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getPid());
        stmt.bindLong(2, entity.getModuleid());
        stmt.bindLong(3, entity.getParentid());
        // bindString needs a non-null value. TabInfo sets name, path and args to empty strings for
        // this reason, and a null set on any of them makes the bind fail.
        stmt.bindString(4, entity.getName());
        stmt.bindLong(5, entity.getSort());
        stmt.bindLong(6, entity.getDef_sort());
        stmt.bindString(7, entity.getPath());
        stmt.bindLong(8, entity.getLevel());
        stmt.bindString(9, entity.getArgs());
        stmt.bindLong(10, entity.getUnread());
 
        Long localid = entity.getLocalid();
        if (localid != null) {
            // A null localid is left NULL so SQLite picks the key on insert. For example,
            // inserting into an empty table assigns 1.
            stmt.bindLong(11, localid);
        }
        stmt.bindLong(12, entity.getCid());
        stmt.bindLong(13, entity.getState());
        stmt.bindLong(14, entity.getCrtime());
        stmt.bindLong(15, entity.getUptime());
        stmt.bindLong(16, entity.getEntid());
        stmt.bindLong(17, entity.getUserid());
    }

    /**
     * After the base class attaches the entity, giving it the session lets it resolve
     * getTabInfoList and use delete, update and refresh.
     */
    @Override
    protected void attachEntity(TabInfo entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long getKey(TabInfo entity) {
        // Returns null for a null entity or for one whose localid has not yet been set by an
        // insert.
        if(entity != null) {
            return entity.getLocalid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Offset 10 is the LOCALID column within the row that starts at offset. A NULL there
        // yields a null key.
        return cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10);
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // True because TabInfo has setters, which the in-place readEntity and updateKeyAfterInsert
        // rely on.
        return true;
    }
    
    /** @inheritdoc */
    @Override
    public TabInfo readEntity(Cursor cursor, int offset) {
        // Only LOCALID is checked with isNull. The rest are NOT NULL columns read directly, in the
        // same order as the TabInfo constructor's parameters.
        TabInfo entity = new TabInfo( //
            cursor.getLong(offset + 0), // pid
            cursor.getLong(offset + 1), // moduleid
            cursor.getLong(offset + 2), // parentid
            cursor.getString(offset + 3), // name
            cursor.getInt(offset + 4), // sort
            cursor.getInt(offset + 5), // def_sort
            cursor.getString(offset + 6), // path
            cursor.getInt(offset + 7), // level
            cursor.getString(offset + 8), // args
            cursor.getInt(offset + 9), // unread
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
    public void readEntity(Cursor cursor, TabInfo entity, int offset) {
        // Overwrites all seventeen fields in place, so an entity already in memory takes on the
        // row's current values.
        entity.setPid(cursor.getLong(offset + 0));
        entity.setModuleid(cursor.getLong(offset + 1));
        entity.setParentid(cursor.getLong(offset + 2));
        entity.setName(cursor.getString(offset + 3));
        entity.setSort(cursor.getInt(offset + 4));
        entity.setDef_sort(cursor.getInt(offset + 5));
        entity.setPath(cursor.getString(offset + 6));
        entity.setLevel(cursor.getInt(offset + 7));
        entity.setArgs(cursor.getString(offset + 8));
        entity.setUnread(cursor.getInt(offset + 9));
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
    protected Long updateKeyAfterInsert(TabInfo entity, long rowId) {
        // LOCALID is INTEGER PRIMARY KEY, so the new row id is the key. It is stored on the entity
        // and returned.
        entity.setLocalid(rowId);
        return rowId;
    }
    
    /** Internal query to resolve the "tabInfoList" to-many relationship: tabs whose parentid equals the given pid. */
    @SuppressWarnings("unchecked")
    public List<TabInfo> _queryTabInfo_TabInfoList(long pid) {
        synchronized (this) {
            // Building the query under the DAO's lock means only one shared query is created, even
            // when several threads resolve relations at once.
            if (tabInfo_TabInfoListQuery == null) {
                QueryBuilder<TabInfo> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.Parentid.eq(null));
                tabInfo_TabInfoListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a query instance for the calling thread, so setting its
        // parameter does not disturb another thread using the shared query.
        Query<TabInfo> query = tabInfo_TabInfoListQuery.forCurrentThread();
        // Parameter 0 is the single where condition, on PARENTID. With pid 5, for example, the
        // result holds every tab whose parentid is 5, and list() reads it fully into memory.
        query.setParameter(0, pid);
        return query.list();
    }

}
