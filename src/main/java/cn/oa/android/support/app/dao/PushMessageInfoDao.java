/*
 * Maps PushMessageInfo objects to and from the SQLite table PUSH_MESSAGE_INFO by extending the
 * greenDAO AbstractDao. The base class drives the work, and this class supplies the table-specific
 * parts. Fifteen columns keep one fixed order everywhere: Properties ordinals 0–14, the CREATE
 * TABLE list, bind indexes 1–15 in bindValues, and cursor offsets +0 to +14 in readEntity. LOCALID
 * is the autoincrement primary key. An entity with a null LOCALID is inserted without a key, and
 * updateKeyAfterInsert then copies the new row id back into it. CID is unique across rows.
 */
package cn.oa.android.support.app.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table PUSH_MESSAGE_INFO.
*/
public class PushMessageInfoDao extends AbstractDao<PushMessageInfo, Long> {

    /**
     * createTable, dropTable and the index statements spell this name out literally, so changing
     * the constant alone leaves the SQL pointing at the old table.
     */
    public static final String TABLENAME = "PUSH_MESSAGE_INFO";

    /**
     * Properties of entity PushMessageInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column position used by the cursor offsets in readEntity, so
         * it must match the column order in createTable; the fourth argument flags the primary
         * key.
         */
        public final static Property Msgid = new Property(0, long.class, "msgid", false, "MSGID");
        public final static Property Moduleid = new Property(1, long.class, "moduleid", false, "MODULEID");
        public final static Property Objid = new Property(2, long.class, "objid", false, "OBJID");
        public final static Property Title = new Property(3, String.class, "title", false, "TITLE");
        public final static Property Content = new Property(4, String.class, "content", false, "CONTENT");
        public final static Property Fruserid = new Property(5, long.class, "fruserid", false, "FRUSERID");
        public final static Property Frusername = new Property(6, String.class, "frusername", false, "FRUSERNAME");
        public final static Property Objid_data = new Property(7, String.class, "objid_data", false, "OBJID_DATA");
        /**
         * Localid is the only property flagged as the key and the only boxed type, so it can hold
         * null until a row id is assigned.
         */
        public final static Property Localid = new Property(8, Long.class, "localid", true, "LOCALID");
        public final static Property Cid = new Property(9, long.class, "cid", false, "CID");
        public final static Property State = new Property(10, int.class, "state", false, "STATE");
        public final static Property Crtime = new Property(11, long.class, "crtime", false, "CRTIME");
        public final static Property Uptime = new Property(12, long.class, "uptime", false, "UPTIME");
        public final static Property Entid = new Property(13, long.class, "entid", false, "ENTID");
        public final static Property Userid = new Property(14, long.class, "userid", false, "USERID");
    };


    public PushMessageInfoDao(DaoConfig config) {
        super(config);
    }
    
    public PushMessageInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same prefix goes on the table and on all three indexes, so a call with true on an
        // existing schema does nothing, while a call with false fails when the table already
        // exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // A plain insert of a second row with an existing CID breaks the UNIQUE constraint, and
        // every column except LOCALID rejects NULL.
        db.execSQL("CREATE TABLE " + constraint + "'PUSH_MESSAGE_INFO' (" +
                "'MSGID' INTEGER NOT NULL ," + // 0: msgid
                "'MODULEID' INTEGER NOT NULL ," + // 1: moduleid
                "'OBJID' INTEGER NOT NULL ," + // 2: objid
                "'TITLE' TEXT NOT NULL ," + // 3: title
                "'CONTENT' TEXT NOT NULL ," + // 4: content
                "'FRUSERID' INTEGER NOT NULL ," + // 5: fruserid
                "'FRUSERNAME' TEXT NOT NULL ," + // 6: frusername
                "'OBJID_DATA' TEXT NOT NULL ," + // 7: objid_data
                "'LOCALID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 8: localid
                "'CID' INTEGER NOT NULL UNIQUE ," + // 9: cid
                "'STATE' INTEGER NOT NULL ," + // 10: state
                "'CRTIME' INTEGER NOT NULL ," + // 11: crtime
                "'UPTIME' INTEGER NOT NULL ," + // 12: uptime
                "'ENTID' INTEGER NOT NULL ," + // 13: entid
                "'USERID' INTEGER NOT NULL );"); // 14: userid
        // These three indexes speed up lookups that filter on STATE, ENTID or USERID.
        db.execSQL("CREATE INDEX " + constraint + "IDX_PUSH_MESSAGE_INFO_STATE ON PUSH_MESSAGE_INFO" +
                " (STATE);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_PUSH_MESSAGE_INFO_ENTID ON PUSH_MESSAGE_INFO" +
                " (ENTID);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_PUSH_MESSAGE_INFO_USERID ON PUSH_MESSAGE_INFO" +
                " (USERID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // SQLite drops a table's indexes together with the table, so the three indexes need no
        // separate statements.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'PUSH_MESSAGE_INFO'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, PushMessageInfo entity) {
        // The statement is reused across entities, so old values must be cleared first; otherwise
        // a previous entity's LOCALID would stay bound when the current one has none.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getMsgid());
        stmt.bindLong(2, entity.getModuleid());
        stmt.bindLong(3, entity.getObjid());
        // Android's bindString rejects null, so title, content, frusername and objid_data must be
        // non-null here, which also satisfies their NOT NULL columns.
        stmt.bindString(4, entity.getTitle());
        stmt.bindString(5, entity.getContent());
        stmt.bindLong(6, entity.getFruserid());
        stmt.bindString(7, entity.getFrusername());
        stmt.bindString(8, entity.getObjid_data());
 
        Long localid = entity.getLocalid();
        // When localid is null, index 9 stays unbound and is inserted as NULL, which lets SQLite
        // pick the next autoincrement value.
        if (localid != null) {
            stmt.bindLong(9, localid);
        }
        // Bind indexes are one-based, so each is the column position plus one; for example CID,
        // column 9, binds at index 10.
        stmt.bindLong(10, entity.getCid());
        stmt.bindLong(11, entity.getState());
        stmt.bindLong(12, entity.getCrtime());
        stmt.bindLong(13, entity.getUptime());
        stmt.bindLong(14, entity.getEntid());
        stmt.bindLong(15, entity.getUserid());
    }

    /** @inheritdoc */
    @Override
    public Long getKey(PushMessageInfo entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getLocalid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public Long readKey(Cursor cursor, int offset) {
        // LOCALID is column 8, so with offset 0 the key comes from cursor column 8, and with
        // offset 3 it comes from column 11.
        return cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8);
    }    
    
    /** @inheritdoc */
    @Override
    public PushMessageInfo readEntity(Cursor cursor, int offset) {
        // Columns are read in order 0 to 14 and passed by position to the 15-argument constructor,
        // so this order must follow that constructor's parameter order.
        PushMessageInfo entity = new PushMessageInfo(
            cursor.getLong(offset + 0), // msgid
            cursor.getLong(offset + 1), // moduleid
            cursor.getLong(offset + 2), // objid
            cursor.getString(offset + 3), // title
            cursor.getString(offset + 4), // content
            cursor.getLong(offset + 5), // fruserid
            cursor.getString(offset + 6), // frusername
            cursor.getString(offset + 7), // objid_data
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
    public void readEntity(Cursor cursor, PushMessageInfo entity, int offset) {
        // Overwrites every field of an existing instance in place, using the same offsets as the
        // constructor-based readEntity.
        entity.setMsgid(cursor.getLong(offset + 0));
        entity.setModuleid(cursor.getLong(offset + 1));
        entity.setObjid(cursor.getLong(offset + 2));
        entity.setTitle(cursor.getString(offset + 3));
        entity.setContent(cursor.getString(offset + 4));
        entity.setFruserid(cursor.getLong(offset + 5));
        entity.setFrusername(cursor.getString(offset + 6));
        entity.setObjid_data(cursor.getString(offset + 7));
        // The isNull check keeps a NULL key as null rather than reading it as a number.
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
    protected Long updateKeyAfterInsert(PushMessageInfo entity, long rowId) {
        // The insert's row id is the INTEGER PRIMARY KEY value; for example, a returned rowId of
        // 42 sets localid to 42 and is also returned as the key.
        entity.setLocalid(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
