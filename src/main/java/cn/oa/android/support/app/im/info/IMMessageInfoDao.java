/*
 * Maps IMMessageInfo objects to and from the IMMESSAGE_INFO SQLite table through the greenDAO base
 * class. createTable and dropTable manage the schema. The base class calls bindValues for writes,
 * readEntity and readKey for reads, and updateKeyAfterInsert to store the generated row id in the
 * entity. Each method depends on the same column order: Property ordinal n is column n, bind index
 * n+1 and cursor position offset+n, with LOCALID at ordinal 8.
 */
package cn.oa.android.support.app.im.info;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class IMMessageInfoDao extends AbstractDao<IMMessageInfo, Long> {

    /**
     * Table name. createTable and dropTable repeat the literal rather than using this constant.
     */
    public static final String TABLENAME = "IMMESSAGE_INFO";

    /**
     * Properties of entity IMMessageInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal has to match the column's position in createTable, bindValues and
         * readEntity. The third argument is the entity property name and the last is the SQL
         * column name.
         */
        public final static Property msgId = new Property(0, long.class, "msgid", false, "MSGID");
        public final static Property fromId = new Property(1, long.class, "fromid", false, "FROMID");
        public final static Property toId = new Property(2, long.class, "toid", false, "TOID");
        public final static Property sessionKey = new Property(3, String.class, "sessionkey", false, "SESSIONKEY");
        public final static Property content = new Property(4, String.class, "content", false, "CONTENT");
        public final static Property msgType = new Property(5, int.class, "msgtype", false, "MSGTYPE");
        public final static Property displayType = new Property(6, int.class, "displaytype", false, "DISPLAYTYPE");
        public final static Property prevId = new Property(7, long.class, "previd", false, "PREVID");
        /**
         * The only property marked as primary key and the only boxed Long, since it is null until
         * SQLite assigns it.
         */
        public final static Property localId = new Property(8, Long.class, "localid", true, "LOCALID");
        public final static Property cid = new Property(9, long.class, "cid", false, "CID");
        public final static Property state = new Property(10, int.class, "state", false, "STATE");
        public final static Property createTime = new Property(11, long.class, "crtime", false, "CRTIME");
        public final static Property updateTime = new Property(12, long.class, "uptime", false, "UPTIME");
        public final static Property entId = new Property(13, long.class, "entid", false, "ENTID");
        public final static Property userId = new Property(14, long.class, "userid", false, "USERID");
    }


    public IMMessageInfoDao(DaoConfig config) {
        super(config);
    }
    
    public IMMessageInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With true, an existing table or index is left alone. With false, creating over an
        // existing one raises an SQLite error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // MSGID and CID are UNIQUE, so a duplicate message id or cid makes the insert fail with a
        // constraint error. A NULL LOCALID is filled by AUTOINCREMENT.
        db.execSQL("CREATE TABLE " + constraint + "'IMMESSAGE_INFO' (" + //
                "'MSGID' INTEGER NOT NULL UNIQUE ," + // 0: msgid
                "'FROMID' INTEGER NOT NULL ," + // 1: fromid
                "'TOID' INTEGER NOT NULL ," + // 2: toid
                "'SESSIONKEY' TEXT NOT NULL ," + // 3: sessionkey
                "'CONTENT' TEXT NOT NULL ," + // 4: content
                "'MSGTYPE' INTEGER NOT NULL ," + // 5: msgtype
                "'DISPLAYTYPE' INTEGER NOT NULL ," + // 6: displaytype
                "'PREVID' INTEGER NOT NULL ," + // 7: previd
                "'LOCALID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 8: localid
                "'CID' INTEGER NOT NULL UNIQUE ," + // 9: cid
                "'STATE' INTEGER NOT NULL ," + // 10: state
                "'CRTIME' INTEGER NOT NULL ," + // 11: crtime
                "'UPTIME' INTEGER NOT NULL ," + // 12: uptime
                "'ENTID' INTEGER NOT NULL ," + // 13: entid
                "'USERID' INTEGER NOT NULL );"); // 14: userid
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_IMMESSAGE_INFO_ENTID" +
                " ON IMMESSAGE_INFO" +
                " (ENTID);");
        // Secondary indexes on ENTID and USERID for filtered queries, created with the same IF NOT
        // EXISTS prefix as the table.
        db.execSQL("CREATE INDEX " + constraint + "IDX_IMMESSAGE_INFO_USERID" +
                " ON IMMESSAGE_INFO" +
                " (USERID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, a missing table causes an error. The table's indexes are dropped
        // along with it.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'IMMESSAGE_INFO'";
        db.execSQL(sql);
    }
    
    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, IMMessageInfo entity) {
        // Clearing first leaves index 9 as NULL when localid is absent, instead of holding a key
        // bound for an earlier entity on this reused statement.
        stmt.clearBindings();
 		stmt.bindLong(1, entity.getMsgid());
 		stmt.bindLong(2, entity.getFromid());
 		stmt.bindLong(3, entity.getToid());
 		// bindString throws IllegalArgumentException on null, so sessionkey and content must be
 		// non-null. IMMessageInfo initialises both to empty strings.
 		stmt.bindString(4, entity.getSessionkey());
 		stmt.bindString(5, entity.getContent());
 		stmt.bindLong(6, entity.getMsgtype());
 		stmt.bindLong(7, entity.getDisplaytype());
 		stmt.bindLong(8, entity.getPrevid());
 
        // A null localid leaves the parameter NULL and SQLite picks the key. An entity with
        // localid 42 is written with LOCALID 42, replacing the row on an update by key.
        Long localid = entity.getLocalid();
        if (localid != null) {
            stmt.bindLong(9, localid);
        }
 		// Indices continue at 10 after localid's 9. Each equals the Property ordinal plus one.
 		stmt.bindLong(10, entity.getCid());
 		stmt.bindLong(11, entity.getState());
 		stmt.bindLong(12, entity.getCrtime());
 		stmt.bindLong(13, entity.getUptime());
 		stmt.bindLong(14, entity.getEntid());
 		stmt.bindLong(15, entity.getUserid());
    }

    /** @inheritdoc */
    @Override
    public Long getKey(IMMessageInfo entity) {
        // Returns null for a null entity and also for one that has not been inserted yet.
        if(entity != null) {
            return entity.getLocalid();
        } else {
            return null;
        }
    }
    
    /** @inheritdoc */
	@Override	
	public Long readKey(Cursor cursor, int offset) {
        // LOCALID is column 8 of this table's block. With offset 2 the key is read from cursor
        // column 10.
        return cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8);
    }
    
    /** @inheritdoc */
	@Override    
    protected Long updateKeyAfterInsert(IMMessageInfo entity, long rowId) {
        // Copies the SQLite row id into localid, so the object can be updated or deleted by key
        // without a reload.
        entity.setLocalid(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public IMMessageInfo readEntity(Cursor cursor, int offset) {
        // Arguments follow the IMMessageInfo constructor's parameter order, which matches columns
        // 0 to 14.
        IMMessageInfo entity = new IMMessageInfo( //
            cursor.getLong(offset + 0), // msgid
            cursor.getLong(offset + 1), // fromid
            cursor.getLong(offset + 2), // toid
            cursor.getString(offset + 3), // sessionkey
            cursor.getString(offset + 4), // content
            cursor.getInt(offset + 5), // msgtype
            cursor.getInt(offset + 6), // displaytype
            cursor.getLong(offset + 7), // previd
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // localid
            cursor.getLong(offset + 9), // cid
            cursor.getInt(offset + 10), // state
            cursor.getLong(offset + 11), // crtime
            cursor.getLong(offset + 12), // uptime
            cursor.getLong(offset + 13), // entid
            cursor.getLong(offset + 14) // userid
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, IMMessageInfo entity, int offset) {
        // Refreshes an existing instance with the same offsets as the constructor-based readEntity
        // above.
        entity.setMsgid(cursor.getLong(offset + 0));
        entity.setFromid(cursor.getLong(offset + 1));
        entity.setToid(cursor.getLong(offset + 2));
        entity.setSessionkey(cursor.getString(offset + 3));
        entity.setContent(cursor.getString(offset + 4));
        entity.setMsgtype(cursor.getInt(offset + 5));
        entity.setDisplaytype(cursor.getInt(offset + 6));
        entity.setPrevid(cursor.getLong(offset + 7));
        entity.setLocalid(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setCid(cursor.getLong(offset + 9));
        entity.setState(cursor.getInt(offset + 10));
        entity.setCrtime(cursor.getLong(offset + 11));
        entity.setUptime(cursor.getLong(offset + 12));
        entity.setEntid(cursor.getLong(offset + 13));
        entity.setUserid(cursor.getLong(offset + 14));
     }
    
    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true allows the base class to set the key and re-read values on entity objects
        // it already holds.
        return true;
    }
    
}
