/*
 * Maps group-info entities to and from the IMGROUP_INFO SQLite table through the greenDAO base
 * class. The static createTable and dropTable manage the schema. The base class then calls
 * bindValues to fill insert and update statements, readEntity and readKey to build objects from
 * cursor rows, and updateKeyAfterInsert to copy the generated row id back into the entity. All of
 * these rely on one shared column order: Property ordinal n is table column n, SQL bind index n+1
 * and cursor position offset+n. A new column therefore has to sit at the same position in every
 * one of them.
 */
package cn.oa.android.support.app.im.info;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class IMGroupInfoDao extends AbstractDao<IMGroupInfo, Long> {

    /**
     * Table name. createTable and dropTable repeat the same literal instead of using this
     * constant, so a rename has to touch all three places.
     */
    public static final String TABLENAME = "IMGROUP_INFO";

    /**
     * Properties of entity IMGroupInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the ordinal, which has to equal the column's position in
         * createTable, bindValues and readEntity. The third is the entity property name and the
         * last is the SQL column. That is why Java names like groupId differ from property names
         * like groupid.
         */
        public final static Property groupId = new Property(0, long.class, "groupid", false, "GROUPID");
        public final static Property peerId = new Property(1, long.class, "peerid", false, "PEERID");
        public final static Property groupName = new Property(2, String.class, "name", false, "NAME");
        public final static Property groupType = new Property(3, int.class, "type", false, "TYPE");
        public final static Property memberCount = new Property(4, int.class, "membercount", false, "MEMBERCOUNT");
        public final static Property remark = new Property(5, String.class, "remark", false, "REMARK");
        public final static Property userList = new Property(6, String.class, "userlist", false, "USERLIST");
        public final static Property creator = new Property(7, String.class, "creator", false, "CREATOR");
        public final static Property notice = new Property(8, String.class, "notice", false, "NOTICE");
        public final static Property intro = new Property(9, String.class, "intro", false, "INTRO");
        public final static Property logo = new Property(10, String.class, "logo", false, "LOGO");
        /**
         * localId is the only property flagged as primary key and the only one typed as boxed
         * Long, because it stays null until the database assigns a value.
         */
        public final static Property localId = new Property(11, Long.class, "localid", true, "LOCALID");
        public final static Property cid = new Property(12, long.class, "cid", false, "CID");
        public final static Property state = new Property(13, int.class, "state", false, "STATE");
        public final static Property createTime = new Property(14, long.class, "crtime", false, "CRTIME");
        public final static Property updateTime = new Property(15, long.class, "uptime", false, "UPTIME");
        public final static Property entId = new Property(16, long.class, "entid", false, "ENTID");
        public final static Property userId = new Property(17, long.class, "userid", false, "USERID");
    }


    public IMGroupInfoDao(DaoConfig config) {
        super(config);
    }
    
    public IMGroupInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, the table and both indexes are skipped when they already exist,
        // so the call can be repeated. With false, SQLite raises an error if any of them exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // GROUPID and CID are UNIQUE, so inserting a second row with an existing group id or cid
        // fails with a constraint error. LOCALID is INTEGER PRIMARY KEY AUTOINCREMENT, so a NULL
        // there makes SQLite assign the next row id.
        db.execSQL("CREATE TABLE " + constraint + "'IMGROUP_INFO' (" + //
                "'GROUPID' INTEGER NOT NULL UNIQUE ," + // 0: groupid
                "'PEERID' INTEGER NOT NULL ," + // 1: peerid
                "'NAME' TEXT NOT NULL ," + // 2: name
                "'TYPE' INTEGER NOT NULL ," + // 3: type
                "'MEMBERCOUNT' INTEGER NOT NULL ," + // 4: membercount
                "'REMARK' TEXT NOT NULL ," + // 5: remark
                "'USERLIST' TEXT NOT NULL ," + // 6: userlist
                "'CREATOR' TEXT NOT NULL ," + // 7: creator
                "'NOTICE' TEXT NOT NULL ," + // 8: notice
                "'INTRO' TEXT NOT NULL ," + // 9: intro
                "'LOGO' TEXT NOT NULL ," + // 10: logo
                "'LOCALID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 11: localid
                "'CID' INTEGER NOT NULL UNIQUE ," + // 12: cid
                "'STATE' INTEGER NOT NULL ," + // 13: state
                "'CRTIME' INTEGER NOT NULL ," + // 14: crtime
                "'UPTIME' INTEGER NOT NULL ," + // 15: uptime
                "'ENTID' INTEGER NOT NULL ," + // 16: entid
                "'USERID' INTEGER NOT NULL );"); // 17: userid
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_IMGROUP_INFO_ENTID" +
                " ON IMGROUP_INFO" +
                " (ENTID);");
        // Indexes on ENTID and USERID serve queries filtered by those columns. They take the same
        // IF NOT EXISTS prefix as the table.
        db.execSQL("CREATE INDEX " + constraint + "IDX_IMGROUP_INFO_USERID" +
                " ON IMGROUP_INFO" +
                " (USERID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there throws. Dropping the table also
        // removes both of its indexes.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'IMGROUP_INFO'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, IMGroupInfo entity) {
        // clearBindings resets every parameter to NULL first. This matters for index 12, which is
        // bound only when localid is set, so a reused statement does not keep a previous entity's
        // key.
        stmt.clearBindings();
 		stmt.bindLong(1, entity.getGroupid());
 		stmt.bindLong(2, entity.getPeerid());
 		// Android's bindString throws IllegalArgumentException on null, so name and the other text
 		// fields must be non-null here. The NOT NULL columns would reject them in any case.
 		stmt.bindString(3, entity.getName());
 		stmt.bindLong(4, entity.getType());
 		stmt.bindLong(5, entity.getMembercount());
 		stmt.bindString(6, entity.getRemark());
 		stmt.bindString(7, entity.getUserlist());
 		stmt.bindString(8, entity.getCreator());
 		stmt.bindString(9, entity.getNotice());
 		stmt.bindString(10, entity.getIntro());
 		stmt.bindString(11, entity.getLogo());
 
        // A null localid means the row is not stored yet: the parameter stays NULL and
        // AUTOINCREMENT chooses the key. An entity with localid 7, by contrast, is written with
        // LOCALID 7.
        Long localid = entity.getLocalid();
        if (localid != null) {
            stmt.bindLong(12, localid);
        }
 		// Bind indices resume at 13 because localid used 12. Each index is the Property ordinal
 		// plus one.
 		stmt.bindLong(13, entity.getCid());
 		stmt.bindLong(14, entity.getState());
 		stmt.bindLong(15, entity.getCrtime());
 		stmt.bindLong(16, entity.getUptime());
 		stmt.bindLong(17, entity.getEntid());
 		stmt.bindLong(18, entity.getUserid());
    }

    /** @inheritdoc */
    @Override
    public Long getKey(IMGroupInfo entity) {
        // A null entity yields a null key instead of an exception. An entity that was never
        // inserted also yields null, through its unset localid.
        if(entity != null) {
            return entity.getLocalid();
        } else {
            return null;
        }
    }
    
    /** @inheritdoc */
	@Override	
	public Long readKey(Cursor cursor, int offset) {
        // LOCALID is column 11. When the row starts at offset 3, for example after another table's
        // columns in a join, the key is read from cursor column 14.
        return cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11);
    }
    
    /** @inheritdoc */
	@Override    
    protected Long updateKeyAfterInsert(IMGroupInfo entity, long rowId) {
        // The row id from SQLite becomes localid, so the same object can later be updated or
        // deleted by key without being reloaded.
        entity.setLocalid(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public IMGroupInfo readEntity(Cursor cursor, int offset) {
        // Passes columns to the constructor positionally, so its parameter order has to follow the
        // column order. The NOT NULL schema means getString returns non-null text here.
        IMGroupInfo entity = new IMGroupInfo( //
            cursor.getLong(offset + 0), // groupid
            cursor.getLong(offset + 1), // peerid
            cursor.getString(offset + 2), // name
            cursor.getInt(offset + 3), // type
            cursor.getInt(offset + 4), // membercount
            cursor.getString(offset + 5), // remark
            cursor.getString(offset + 6), // userlist
            cursor.getString(offset + 7), // creator
            cursor.getString(offset + 8), // notice
            cursor.getString(offset + 9), // intro
            cursor.getString(offset + 10), // logo
            cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11), // localid
            cursor.getLong(offset + 12), // cid
            cursor.getInt(offset + 13), // state
            cursor.getLong(offset + 14), // crtime
            cursor.getLong(offset + 15), // uptime
            cursor.getLong(offset + 16), // entid
            cursor.getLong(offset + 17) // userid
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, IMGroupInfo entity, int offset) {
        // Refills an existing instance in place rather than allocating a new one, using the same
        // offsets as the constructor-based readEntity above.
        entity.setGroupid(cursor.getLong(offset + 0));
        entity.setPeerid(cursor.getLong(offset + 1));
        entity.setName(cursor.getString(offset + 2));
        entity.setType(cursor.getInt(offset + 3));
        entity.setMembercount(cursor.getInt(offset + 4));
        entity.setRemark(cursor.getString(offset + 5));
        entity.setUserlist(cursor.getString(offset + 6));
        entity.setCreator(cursor.getString(offset + 7));
        entity.setNotice(cursor.getString(offset + 8));
        entity.setIntro(cursor.getString(offset + 9));
        entity.setLogo(cursor.getString(offset + 10));
        entity.setLocalid(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
        entity.setCid(cursor.getLong(offset + 12));
        entity.setState(cursor.getInt(offset + 13));
        entity.setCrtime(cursor.getLong(offset + 14));
        entity.setUptime(cursor.getLong(offset + 15));
        entity.setEntid(cursor.getLong(offset + 16));
        entity.setUserid(cursor.getLong(offset + 17));
     }
    
    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class write the generated key and re-read column values
        // into entity objects it already holds.
        return true;
    }
    
}
