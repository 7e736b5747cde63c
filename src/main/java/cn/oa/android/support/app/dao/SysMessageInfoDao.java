/*
 * Maps SysMessageInfo objects to and from the SQLite table SYS_MESSAGE_INFO by extending the
 * greenDAO AbstractDao. The base class calls these overrides to create and drop the schema, bind
 * entity fields into insert and update statements, and build entities from query cursors. Eighteen
 * columns keep one order throughout: Properties ordinals 0–17, the CREATE TABLE list, bind indexes
 * 1–18 and cursor offsets +0 to +17. LOCALID, at position 11, is the autoincrement key. It may be
 * null before insert, and updateKeyAfterInsert fills it from the new row id. CID must be unique.
 */
package cn.oa.android.support.app.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table SYS_MESSAGE_INFO.
*/
public class SysMessageInfoDao extends AbstractDao<SysMessageInfo, Long> {

    /**
     * The SQL below repeats this name as a literal, so the constant and those strings must change
     * together.
     */
    public static final String TABLENAME = "SYS_MESSAGE_INFO";

    /**
     * Properties of entity SysMessageInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals are column positions: readEntity reads each property at the cursor offset plus
         * its ordinal, and the fourth argument marks the key.
         */
        public final static Property Msgid = new Property(0, long.class, "msgid", false, "MSGID");
        public final static Property Moduleid = new Property(1, long.class, "moduleid", false, "MODULEID");
        public final static Property Objid = new Property(2, long.class, "objid", false, "OBJID");
        public final static Property Title = new Property(3, String.class, "title", false, "TITLE");
        public final static Property Url = new Property(4, String.class, "url", false, "URL");
        public final static Property Content_unread_str = new Property(5, String.class, "content_unread_str", false, "CONTENT_UNREAD_STR");
        public final static Property Content_all_str = new Property(6, String.class, "content_all_str", false, "CONTENT_ALL_STR");
        public final static Property Isread = new Property(7, long.class, "isread", false, "ISREAD");
        public final static Property Isnew = new Property(8, long.class, "isnew", false, "ISNEW");
        public final static Property Content_str = new Property(9, String.class, "content_str", false, "CONTENT_STR");
        public final static Property Objid_data = new Property(10, String.class, "objid_data", false, "OBJID_DATA");
        /**
         * Localid is the single key property and the single nullable one, placed in the middle of
         * the column list at position 11 rather than first.
         */
        public final static Property Localid = new Property(11, Long.class, "localid", true, "LOCALID");
        public final static Property Cid = new Property(12, long.class, "cid", false, "CID");
        public final static Property State = new Property(13, int.class, "state", false, "STATE");
        public final static Property Crtime = new Property(14, long.class, "crtime", false, "CRTIME");
        public final static Property Uptime = new Property(15, long.class, "uptime", false, "UPTIME");
        public final static Property Entid = new Property(16, long.class, "entid", false, "ENTID");
        public final static Property Userid = new Property(17, long.class, "userid", false, "USERID");
    };


    public SysMessageInfoDao(DaoConfig config) {
        super(config);
    }
    
    public SysMessageInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With true, the table and all three indexes are created only if missing; with false, any
        // of them already existing makes the call fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every column except LOCALID is NOT NULL, including the three content strings and URL,
        // and CID is UNIQUE, so a plain insert that repeats a CID fails.
        db.execSQL("CREATE TABLE " + constraint + "'SYS_MESSAGE_INFO' (" +
                "'MSGID' INTEGER NOT NULL ," + // 0: msgid
                "'MODULEID' INTEGER NOT NULL ," + // 1: moduleid
                "'OBJID' INTEGER NOT NULL ," + // 2: objid
                "'TITLE' TEXT NOT NULL ," + // 3: title
                "'URL' TEXT NOT NULL ," + // 4: url
                "'CONTENT_UNREAD_STR' TEXT NOT NULL ," + // 5: content_unread_str
                "'CONTENT_ALL_STR' TEXT NOT NULL ," + // 6: content_all_str
                "'ISREAD' INTEGER NOT NULL ," + // 7: isread
                "'ISNEW' INTEGER NOT NULL ," + // 8: isnew
                "'CONTENT_STR' TEXT NOT NULL ," + // 9: content_str
                "'OBJID_DATA' TEXT NOT NULL ," + // 10: objid_data
                "'LOCALID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 11: localid
                "'CID' INTEGER NOT NULL UNIQUE ," + // 12: cid
                "'STATE' INTEGER NOT NULL ," + // 13: state
                "'CRTIME' INTEGER NOT NULL ," + // 14: crtime
                "'UPTIME' INTEGER NOT NULL ," + // 15: uptime
                "'ENTID' INTEGER NOT NULL ," + // 16: entid
                "'USERID' INTEGER NOT NULL );"); // 17: userid
        // Indexes on STATE, ENTID and USERID serve queries that filter rows by those columns.
        db.execSQL("CREATE INDEX " + constraint + "IDX_SYS_MESSAGE_INFO_STATE ON SYS_MESSAGE_INFO" +
                " (STATE);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_SYS_MESSAGE_INFO_ENTID ON SYS_MESSAGE_INFO" +
                " (ENTID);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_SYS_MESSAGE_INFO_USERID ON SYS_MESSAGE_INFO" +
                " (USERID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Dropping the table also removes its three indexes in SQLite; with ifExists false, the
        // call fails if the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SYS_MESSAGE_INFO'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, SysMessageInfo entity) {
        // Clearing first matters because the statement is reused; a previous entity's key at index
        // 12 would otherwise remain when this entity's localid is null.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getMsgid());
        stmt.bindLong(2, entity.getModuleid());
        stmt.bindLong(3, entity.getObjid());
        // bindString throws on null, so title, url, the three content strings and objid_data must
        // be non-null; SysMessageInfo defaults them to "", though setters can still set null.
        stmt.bindString(4, entity.getTitle());
        stmt.bindString(5, entity.getUrl());
        stmt.bindString(6, entity.getContent_unread_str());
        stmt.bindString(7, entity.getContent_all_str());
        stmt.bindLong(8, entity.getIsread());
        stmt.bindLong(9, entity.getIsnew());
        stmt.bindString(10, entity.getContent_str());
        stmt.bindString(11, entity.getObjid_data());
 
        Long localid = entity.getLocalid();
        // Binding nothing at index 12 inserts NULL, and SQLite then assigns the next autoincrement
        // value.
        if (localid != null) {
            stmt.bindLong(12, localid);
        }
        // Each bind index is the column position plus one: CID at column 12 binds at 13, and
        // USERID at column 17 binds at 18.
        stmt.bindLong(13, entity.getCid());
        stmt.bindLong(14, entity.getState());
        stmt.bindLong(15, entity.getCrtime());
        stmt.bindLong(16, entity.getUptime());
        stmt.bindLong(17, entity.getEntid());
        stmt.bindLong(18, entity.getUserid());
    }

    /** @inheritdoc */
    @Override
    public Long getKey(SysMessageInfo entity) {
        // Returns null both for a null entity and for an entity that has not been stored yet.
        if(entity != null) {
            return entity.getLocalid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public Long readKey(Cursor cursor, int offset) {
        // The key sits at column 11, so a cursor whose entity columns begin at offset 2 is read at
        // column 13.
        return cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11);
    }    
    
    /** @inheritdoc */
    @Override
    public SysMessageInfo readEntity(Cursor cursor, int offset) {
        // Passes the 18 columns in order to the SysMessageInfo constructor, whose parameters
        // follow the same msgid-to-userid order; a NULL LOCALID becomes a null key.
        SysMessageInfo entity = new SysMessageInfo(
            cursor.getLong(offset + 0), // msgid
            cursor.getLong(offset + 1), // moduleid
            cursor.getLong(offset + 2), // objid
            cursor.getString(offset + 3), // title
            cursor.getString(offset + 4), // url
            cursor.getString(offset + 5), // content_unread_str
            cursor.getString(offset + 6), // content_all_str
            cursor.getLong(offset + 7), // isread
            cursor.getLong(offset + 8), // isnew
            cursor.getString(offset + 9), // content_str
            cursor.getString(offset + 10), // objid_data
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
    public void readEntity(Cursor cursor, SysMessageInfo entity, int offset) {
        // Refreshes an existing instance field by field from the same offsets instead of
        // allocating a new object.
        entity.setMsgid(cursor.getLong(offset + 0));
        entity.setModuleid(cursor.getLong(offset + 1));
        entity.setObjid(cursor.getLong(offset + 2));
        entity.setTitle(cursor.getString(offset + 3));
        entity.setUrl(cursor.getString(offset + 4));
        entity.setContent_unread_str(cursor.getString(offset + 5));
        entity.setContent_all_str(cursor.getString(offset + 6));
        entity.setIsread(cursor.getLong(offset + 7));
        entity.setIsnew(cursor.getLong(offset + 8));
        entity.setContent_str(cursor.getString(offset + 9));
        entity.setObjid_data(cursor.getString(offset + 10));
        // The isNull check keeps the key null for a row without one, instead of reading it as a
        // number.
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
    protected Long updateKeyAfterInsert(SysMessageInfo entity, long rowId) {
        // The insert returns the row id that equals the INTEGER PRIMARY KEY; for example, rowId 7
        // is stored into localid and returned as the key.
        entity.setLocalid(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
