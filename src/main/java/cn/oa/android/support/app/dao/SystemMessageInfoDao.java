/*
 * Maps SystemMessageInfo entities to and from the SYSTEM_MESSAGE_INFO SQLite table for greenDAO's
 * AbstractDao, which calls these methods to build, read and key rows. The Properties ordinals, the
 * column order in createTable, the 1-based bind indexes in bindValues and the cursor offsets in
 * both readEntity methods must stay in step: a column with ordinal n binds at index n+1 and reads
 * at offset+n. LOCALID is the row key. It is left unbound when null so SQLite assigns it, and
 * updateKeyAfterInsert then copies the new row id back into the entity. Columns 0 to 9 are
 * nullable wrapper types, while columns 10 to 15 are NOT NULL primitives.
 */
package cn.oa.android.support.app.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class SystemMessageInfoDao extends AbstractDao<SystemMessageInfo, Long> {

    /**
     * Table name. createTable, dropTable and the index statements spell the same name as literals,
     * so a rename must change all of them.
     */
    public static final String TABLENAME = "SYSTEM_MESSAGE_INFO";

    /**
     * Properties of entity SystemMessageInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals are column positions. Localid is 9, so it is bound at index 10 and read at
         * offset+9, and it is the only property marked as the primary key (fourth argument true).
         */
        public final static Property Title = new Property(0, String.class, "title", false, "TITLE");
        public final static Property Msgid = new Property(1, Long.class, "msgid", false, "MSGID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Content = new Property(3, String.class, "content", false, "CONTENT");
        public final static Property Itemcount = new Property(4, Integer.class, "itemcount", false, "ITEMCOUNT");
        public final static Property Type = new Property(5, String.class, "type", false, "TYPE");
        public final static Property Id = new Property(6, Long.class, "id", false, "ID");
        public final static Property Canopen = new Property(7, Boolean.class, "canopen", false, "CANOPEN");
        public final static Property Isread = new Property(8, Boolean.class, "isread", false, "ISREAD");
        public final static Property Localid = new Property(9, Long.class, "localid", true, "LOCALID");
        public final static Property Cid = new Property(10, long.class, "cid", false, "CID");
        public final static Property State = new Property(11, int.class, "state", false, "STATE");
        public final static Property Crtime = new Property(12, long.class, "crtime", false, "CRTIME");
        public final static Property Uptime = new Property(13, long.class, "uptime", false, "UPTIME");
        public final static Property Entid = new Property(14, long.class, "entid", false, "ENTID");
        public final static Property Userid = new Property(15, long.class, "userid", false, "USERID");
    }


    /**
     * This DAO keeps no session reference of its own, unlike TabInfoDao, so its entities get no
     * session handed to them here.
     */
    public SystemMessageInfoDao(DaoConfig config) {
        super(config);
    }
    
    public SystemMessageInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same prefix goes on the table and on all three indexes, so with ifNotExists true the
        // call can run again on an existing schema without failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // LOCALID INTEGER PRIMARY KEY AUTOINCREMENT lets SQLite assign increasing row ids when no
        // key is bound. CID is NOT NULL UNIQUE, so the constraint rejects an insert of a second
        // row with an existing cid.
        db.execSQL("CREATE TABLE " + constraint + "'SYSTEM_MESSAGE_INFO' (" + //
                "'TITLE' TEXT," + // 0: title
                "'MSGID' INTEGER," + // 1: msgid
                "'NAME' TEXT," + // 2: name
                "'CONTENT' TEXT," + // 3: content
                "'ITEMCOUNT' INTEGER," + // 4: itemcount
                "'TYPE' TEXT," + // 5: type
                "'ID' INTEGER," + // 6: id
                "'CANOPEN' INTEGER," + // 7: canopen
                "'ISREAD' INTEGER," + // 8: isread
                "'LOCALID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 9: localid
                "'CID' INTEGER NOT NULL UNIQUE ," + // 10: cid
                "'STATE' INTEGER NOT NULL ," + // 11: state
                "'CRTIME' INTEGER NOT NULL ," + // 12: crtime
                "'UPTIME' INTEGER NOT NULL ," + // 13: uptime
                "'ENTID' INTEGER NOT NULL ," + // 14: entid
                "'USERID' INTEGER NOT NULL );"); // 15: userid
        // These indexes on STATE, ENTID and USERID are not unique, so many rows may share each
        // value.
        db.execSQL("CREATE INDEX " + constraint + "IDX_SYSTEM_MESSAGE_INFO_STATE ON SYSTEM_MESSAGE_INFO" +
                " (STATE);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_SYSTEM_MESSAGE_INFO_ENTID ON SYSTEM_MESSAGE_INFO" +
                " (ENTID);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_SYSTEM_MESSAGE_INFO_USERID ON SYSTEM_MESSAGE_INFO" +
                " (USERID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // SQLite drops the table's indexes along with it. With ifExists false, dropping a table
        // that does not exist raises an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SYSTEM_MESSAGE_INFO'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, SystemMessageInfo entity) {
        // Clearing first matters because the statement is reused across entities. A null field
        // below is skipped rather than bound, and only this clear ensures it goes in as NULL
        // instead of the previous entity's value.
        stmt.clearBindings();
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(1, title);
        }
 
        Long msgid = entity.getMsgid();
        if (msgid != null) {
            stmt.bindLong(2, msgid);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }
 
        Integer itemcount = entity.getItemcount();
        if (itemcount != null) {
            stmt.bindLong(5, itemcount);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(6, type);
        }
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(7, id);
        }
 
        Boolean canopen = entity.getCanopen();
        if (canopen != null) {
            // Booleans are stored as 1 or 0 in INTEGER columns. readEntity turns them back with
            // getShort != 0, so true is stored as 1 and read back as true.
            stmt.bindLong(8, canopen ? 1l: 0l);
        }
 
        Boolean isread = entity.getIsread();
        if (isread != null) {
            stmt.bindLong(9, isread ? 1l: 0l);
        }
 
        Long localid = entity.getLocalid();
        // A null localid leaves index 10 NULL, so on insert SQLite picks the key.
        if (localid != null) {
            stmt.bindLong(10, localid);
        }
        // Columns 11 to 16 come from primitive getters and are bound unconditionally, matching
        // their NOT NULL columns.
        stmt.bindLong(11, entity.getCid());
        stmt.bindLong(12, entity.getState());
        stmt.bindLong(13, entity.getCrtime());
        stmt.bindLong(14, entity.getUptime());
        stmt.bindLong(15, entity.getEntid());
        stmt.bindLong(16, entity.getUserid());
    }

    /** @inheritdoc */
    @Override
    public Long getKey(SystemMessageInfo entity) {
        if(entity != null) {
            // Returns the LOCALID primary key. This is null for a null entity and for an entity
            // whose key has not been set by an insert.
            return entity.getLocalid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Offset 9 is the LOCALID column within the row that starts at offset. A NULL there yields
        // a null key.
        return cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9);
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // True because the entity has setters, which the in-place readEntity and
        // updateKeyAfterInsert below rely on.
        return true;
    }
    
    /** @inheritdoc */
    @Override
    public SystemMessageInfo readEntity(Cursor cursor, int offset) {
        // Nullable columns 0 to 9 are checked with isNull, so a SQL NULL becomes a Java null
        // rather than 0 or false. Columns 10 to 15 are NOT NULL and are read directly. The
        // argument order must match the order of the SystemMessageInfo constructor's parameters.
        SystemMessageInfo entity = new SystemMessageInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // title
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // msgid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // content
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // itemcount
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // type
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // id
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0, // canopen
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0, // isread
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
    public void readEntity(Cursor cursor, SystemMessageInfo entity, int offset) {
        // Overwrites every field of an existing entity from the cursor, including setting nullable
        // fields back to null, so no stale value survives.
        entity.setTitle(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setMsgid(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setItemcount(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setType(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setId(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setCanopen(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setIsread(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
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
    protected Long updateKeyAfterInsert(SystemMessageInfo entity, long rowId) {
        // Receives the row id SQLite assigned. Because LOCALID is INTEGER PRIMARY KEY it equals
        // that row id. For example, a first insert into an empty table gets 1, which is stored on
        // the entity and returned as the key.
        entity.setLocalid(rowId);
        return rowId;
    }

}
