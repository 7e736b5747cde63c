/*
 * Maps ZoneItemInfo objects to rows of the ZONE_ITEM_INFO SQLite table through greenDAO's
 * AbstractDao, which calls the overridden hooks when it inserts, loads or updates. createTable and
 * dropTable manage the schema. bindValues writes entity fields into a prepared statement. The two
 * readEntity methods build a new entity, or refill an existing one, from a cursor row. getKey,
 * readKey and updateKeyAfterInsert handle the LOCALID primary key. One position rule ties these
 * together: each field's Properties ordinal is its cursor column relative to the offset, and that
 * ordinal plus one is its bind index.
 */
package cn.oa.android.support.app.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "ZONE_ITEM_INFO".
*/
public class ZoneItemInfoDao extends AbstractDao<ZoneItemInfo, Long> {

    /**
     * createTable and dropTable spell the table name as literals rather than using this constant,
     * so a rename must change all three places.
     */
    public static final String TABLENAME = "ZONE_ITEM_INFO";

    /**
     * Properties of entity ZoneItemInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property takes its ordinal, Java type, field name, a primary-key flag and its
         * column name; the ordinals 0 to 24 must stay in step with the CREATE TABLE column order
         * and with the indices in bindValues and readEntity.
         */
        public final static Property Blogid = new Property(0, long.class, "blogid", false, "BLOGID");
        public final static Property Moduleid = new Property(1, long.class, "moduleid", false, "MODULEID");
        public final static Property Objid = new Property(2, long.class, "objid", false, "OBJID");
        public final static Property Username = new Property(3, String.class, "username", false, "USERNAME");
        public final static Property Content = new Property(4, String.class, "content", false, "CONTENT");
        public final static Property Parentid = new Property(5, long.class, "parentid", false, "PARENTID");
        public final static Property Level = new Property(6, int.class, "level", false, "LEVEL");
        public final static Property Attid = new Property(7, String.class, "attid", false, "ATTID");
        public final static Property Attvalue = new Property(8, String.class, "attvalue", false, "ATTVALUE");
        public final static Property Attcount = new Property(9, int.class, "attcount", false, "ATTCOUNT");
        public final static Property Praise = new Property(10, String.class, "praise", false, "PRAISE");
        public final static Property Praisecount = new Property(11, int.class, "praisecount", false, "PRAISECOUNT");
        /**
         * Stored as an INTEGER column holding 1 or 0, since SQLite has no boolean column type.
         */
        public final static Property Praisepermit = new Property(12, boolean.class, "praisepermit", false, "PRAISEPERMIT");
        public final static Property Childcount = new Property(13, int.class, "childcount", false, "CHILDCOUNT");
        public final static Property Childlist_data = new Property(14, String.class, "childlist_data", false, "CHILDLIST_DATA");
        public final static Property Userlogo = new Property(15, String.class, "userlogo", false, "USERLOGO");
        public final static Property Lastblogid = new Property(16, String.class, "lastblogid", false, "LASTBLOGID");
        public final static Property Addtime = new Property(17, String.class, "addtime", false, "ADDTIME");
        /**
         * The only boxed type and the only property flagged as primary key, so it can be null
         * before the row is first inserted.
         */
        public final static Property Localid = new Property(18, Long.class, "localid", true, "LOCALID");
        /**
         * Like BLOGID, CID is declared UNIQUE, so two rows may not share a cid.
         */
        public final static Property Cid = new Property(19, long.class, "cid", false, "CID");
        public final static Property State = new Property(20, int.class, "state", false, "STATE");
        public final static Property Crtime = new Property(21, long.class, "crtime", false, "CRTIME");
        public final static Property Uptime = new Property(22, long.class, "uptime", false, "UPTIME");
        public final static Property Entid = new Property(23, long.class, "entid", false, "ENTID");
        public final static Property Userid = new Property(24, long.class, "userid", false, "USERID");
    };


    public ZoneItemInfoDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session variant gives the base class access to the DaoSession that created this DAO.
     */
    public ZoneItemInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same prefix is reused for the three indexes, so with ifNotExists true a second run
        // leaves both the table and its indexes untouched.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every column except LOCALID is NOT NULL, and inserting a second row with an existing
        // BLOGID or CID violates a UNIQUE constraint.
        db.execSQL("CREATE TABLE " + constraint + "'ZONE_ITEM_INFO' (" + //
                "'BLOGID' INTEGER NOT NULL UNIQUE ," + // 0: blogid
                "'MODULEID' INTEGER NOT NULL ," + // 1: moduleid
                "'OBJID' INTEGER NOT NULL ," + // 2: objid
                "'USERNAME' TEXT NOT NULL ," + // 3: username
                "'CONTENT' TEXT NOT NULL ," + // 4: content
                "'PARENTID' INTEGER NOT NULL ," + // 5: parentid
                "'LEVEL' INTEGER NOT NULL ," + // 6: level
                "'ATTID' TEXT NOT NULL ," + // 7: attid
                "'ATTVALUE' TEXT NOT NULL ," + // 8: attvalue
                "'ATTCOUNT' INTEGER NOT NULL ," + // 9: attcount
                "'PRAISE' TEXT NOT NULL ," + // 10: praise
                "'PRAISECOUNT' INTEGER NOT NULL ," + // 11: praisecount
                "'PRAISEPERMIT' INTEGER NOT NULL ," + // 12: praisepermit
                "'CHILDCOUNT' INTEGER NOT NULL ," + // 13: childcount
                "'CHILDLIST_DATA' TEXT NOT NULL ," + // 14: childlist_data
                "'USERLOGO' TEXT NOT NULL ," + // 15: userlogo
                "'LASTBLOGID' TEXT NOT NULL ," + // 16: lastblogid
                "'ADDTIME' TEXT NOT NULL ," + // 17: addtime
                "'LOCALID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 18: localid
                "'CID' INTEGER NOT NULL UNIQUE ," + // 19: cid
                "'STATE' INTEGER NOT NULL ," + // 20: state
                "'CRTIME' INTEGER NOT NULL ," + // 21: crtime
                "'UPTIME' INTEGER NOT NULL ," + // 22: uptime
                "'ENTID' INTEGER NOT NULL ," + // 23: entid
                "'USERID' INTEGER NOT NULL );"); // 24: userid
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_ZONE_ITEM_INFO_STATE ON ZONE_ITEM_INFO" +
                " (STATE);");
        // Indexes on STATE, ENTID and USERID speed up queries that filter on these columns; the
        // index names are fixed, so they must not clash with other tables' indexes.
        db.execSQL("CREATE INDEX " + constraint + "IDX_ZONE_ITEM_INFO_ENTID ON ZONE_ITEM_INFO" +
                " (ENTID);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_ZONE_ITEM_INFO_USERID ON ZONE_ITEM_INFO" +
                " (USERID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // In SQLite, dropping the table also removes the three indexes created with it.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ZONE_ITEM_INFO'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ZoneItemInfo entity) {
        // The statement is reused across entities, so clearing is needed: when localid is null,
        // parameter 19 is left unbound and must read as NULL, not as the previous entity's id.
        stmt.clearBindings();
        // The bind index is the ordinal plus one, so blogid (ordinal 0) goes to parameter 1 and
        // userid (ordinal 24) to parameter 25.
        stmt.bindLong(1, entity.getBlogid());
        stmt.bindLong(2, entity.getModuleid());
        stmt.bindLong(3, entity.getObjid());
        // Android's bindString rejects null, so each String getter must return a non-null value,
        // which the NOT NULL columns also require.
        stmt.bindString(4, entity.getUsername());
        stmt.bindString(5, entity.getContent());
        stmt.bindLong(6, entity.getParentid());
        stmt.bindLong(7, entity.getLevel());
        stmt.bindString(8, entity.getAttid());
        stmt.bindString(9, entity.getAttvalue());
        stmt.bindLong(10, entity.getAttcount());
        stmt.bindString(11, entity.getPraise());
        stmt.bindLong(12, entity.getPraisecount());
        // true is written as 1 and false as 0; readEntity turns any nonzero value back into true.
        stmt.bindLong(13, entity.getPraisepermit() ? 1L: 0L);
        stmt.bindLong(14, entity.getChildcount());
        stmt.bindString(15, entity.getChildlist_data());
        stmt.bindString(16, entity.getUserlogo());
        stmt.bindString(17, entity.getLastblogid());
        stmt.bindString(18, entity.getAddtime());
 
        // A null key leaves LOCALID as NULL, so SQLite's INTEGER PRIMARY KEY AUTOINCREMENT assigns
        // a new id; updateKeyAfterInsert then copies that id back into the entity.
        Long localid = entity.getLocalid();
        if (localid != null) {
            stmt.bindLong(19, localid);
        }
        // After LOCALID the parameters resume at 20, matching cid's ordinal 19 plus one.
        stmt.bindLong(20, entity.getCid());
        stmt.bindLong(21, entity.getState());
        stmt.bindLong(22, entity.getCrtime());
        stmt.bindLong(23, entity.getUptime());
        stmt.bindLong(24, entity.getEntid());
        stmt.bindLong(25, entity.getUserid());
    }

    /** @inheritdoc */
    @Override
    public Long getKey(ZoneItemInfo entity) {
        // A null entity has no key, so null is returned instead of dereferencing it.
        if(entity != null) {
            return entity.getLocalid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column offset + 18 is LOCALID; the offset shifts every position, so with offset 5 the
        // key is read from column 23.
        return cursor.isNull(offset + 18) ? null : cursor.getLong(offset + 18);
    }    

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ZoneItemInfo entity, long rowId) {
        // For an INTEGER PRIMARY KEY column, SQLite's rowid equals the key, so the returned rowId
        // is stored directly as localid.
        entity.setLocalid(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public ZoneItemInfo readEntity(Cursor cursor, int offset) {
        // The constructor arguments must follow the entity constructor's parameter order, which
        // here matches the column ordinals 0 to 24.
        ZoneItemInfo entity = new ZoneItemInfo( //
            cursor.getLong(offset + 0), // blogid
            cursor.getLong(offset + 1), // moduleid
            cursor.getLong(offset + 2), // objid
            cursor.getString(offset + 3), // username
            cursor.getString(offset + 4), // content
            cursor.getLong(offset + 5), // parentid
            cursor.getInt(offset + 6), // level
            cursor.getString(offset + 7), // attid
            cursor.getString(offset + 8), // attvalue
            cursor.getInt(offset + 9), // attcount
            cursor.getString(offset + 10), // praise
            cursor.getInt(offset + 11), // praisecount
            cursor.getShort(offset + 12) != 0, // praisepermit
            cursor.getInt(offset + 13), // childcount
            cursor.getString(offset + 14), // childlist_data
            cursor.getString(offset + 15), // userlogo
            cursor.getString(offset + 16), // lastblogid
            cursor.getString(offset + 17), // addtime
            cursor.isNull(offset + 18) ? null : cursor.getLong(offset + 18), // localid
            cursor.getLong(offset + 19), // cid
            cursor.getInt(offset + 20), // state
            cursor.getLong(offset + 21), // crtime
            cursor.getLong(offset + 22), // uptime
            cursor.getLong(offset + 23), // entid
            cursor.getLong(offset + 24) // userid
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ZoneItemInfo entity, int offset) {
        // Overwrites every field of an existing entity in place, so other code holding a reference
        // to that object sees the reloaded values.
        entity.setBlogid(cursor.getLong(offset + 0));
        entity.setModuleid(cursor.getLong(offset + 1));
        entity.setObjid(cursor.getLong(offset + 2));
        entity.setUsername(cursor.getString(offset + 3));
        entity.setContent(cursor.getString(offset + 4));
        entity.setParentid(cursor.getLong(offset + 5));
        entity.setLevel(cursor.getInt(offset + 6));
        entity.setAttid(cursor.getString(offset + 7));
        entity.setAttvalue(cursor.getString(offset + 8));
        entity.setAttcount(cursor.getInt(offset + 9));
        entity.setPraise(cursor.getString(offset + 10));
        entity.setPraisecount(cursor.getInt(offset + 11));
        entity.setPraisepermit(cursor.getShort(offset + 12) != 0);
        entity.setChildcount(cursor.getInt(offset + 13));
        entity.setChildlist_data(cursor.getString(offset + 14));
        entity.setUserlogo(cursor.getString(offset + 15));
        entity.setLastblogid(cursor.getString(offset + 16));
        entity.setAddtime(cursor.getString(offset + 17));
        // A NULL key column stays null rather than becoming 0, since getLong would otherwise
        // return 0.
        entity.setLocalid(cursor.isNull(offset + 18) ? null : cursor.getLong(offset + 18));
        entity.setCid(cursor.getLong(offset + 19));
        entity.setState(cursor.getInt(offset + 20));
        entity.setCrtime(cursor.getLong(offset + 21));
        entity.setUptime(cursor.getLong(offset + 22));
        entity.setEntid(cursor.getLong(offset + 23));
        // userid is the last column (ordinal 24), so the cursor row must contain at least offset +
        // 25 columns.
        entity.setUserid(cursor.getLong(offset + 24));
     }
    
    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Reports to the AbstractDao base class that this entity type supports updates.
        return true;
    }
    
}
