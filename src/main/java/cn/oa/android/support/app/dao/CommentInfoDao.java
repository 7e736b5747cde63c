/*
 * Maps CommentInfo entities to rows of the COMMENT_INFO SQLite table for greenDAO's AbstractDao,
 * with LOCALID as the Long primary key. The static createTable and dropTable build and remove the
 * table and its indexes. The base class then calls bindValues to fill write statements, readEntity
 * and readKey to turn cursor rows back into objects, and updateKeyAfterInsert to copy the
 * generated row id into the entity. The Properties ordinals, the CREATE TABLE column order, the
 * bind slots and the cursor offsets all describe one column order, so a change to any of them must
 * be made in all four.
 */
package cn.oa.android.support.app.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "COMMENT_INFO".
*/
public class CommentInfoDao extends AbstractDao<CommentInfo, Long> {

    /**
     * Must match the quoted name used in createTable, dropTable and the index statements, or
     * queries built from this constant address a different table.
     */
    public static final String TABLENAME = "COMMENT_INFO";

    /**
     * Properties of entity CommentInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the 0-based column position: it equals the cursor offset used in
         * readEntity and is one less than the bind slot in bindValues. The fourth argument marks
         * the primary key.
         */
        public final static Property Commentid = new Property(0, long.class, "commentid", false, "COMMENTID");
        public final static Property Username = new Property(1, String.class, "username", false, "USERNAME");
        public final static Property Content = new Property(2, String.class, "content", false, "CONTENT");
        public final static Property Attid = new Property(3, String.class, "attid", false, "ATTID");
        public final static Property Toolsid = new Property(4, long.class, "toolsid", false, "TOOLSID");
        public final static Property Toolscount = new Property(5, long.class, "toolscount", false, "TOOLSCOUNT");
        public final static Property Type = new Property(6, int.class, "type", false, "TYPE");
        public final static Property Avatar = new Property(7, String.class, "avatar", false, "AVATAR");
        public final static Property Parentid = new Property(8, long.class, "parentid", false, "PARENTID");
        public final static Property Objid = new Property(9, long.class, "objid", false, "OBJID");
        public final static Property Moduleid = new Property(10, long.class, "moduleid", false, "MODULEID");
        public final static Property Ownerid = new Property(11, long.class, "ownerid", false, "OWNERID");
        /**
         * Localid is the only boxed Long and the only primary key, so it can be null before insert
         * and is filled from the generated row id afterwards.
         */
        public final static Property Localid = new Property(12, Long.class, "localid", true, "LOCALID");
        /**
         * CID is declared UNIQUE in the table, so a plain insert of a second row with the same cid
         * fails with a constraint error.
         */
        public final static Property Cid = new Property(13, long.class, "cid", false, "CID");
        public final static Property State = new Property(14, int.class, "state", false, "STATE");
        public final static Property Crtime = new Property(15, long.class, "crtime", false, "CRTIME");
        public final static Property Uptime = new Property(16, long.class, "uptime", false, "UPTIME");
        public final static Property Entid = new Property(17, long.class, "entid", false, "ENTID");
        public final static Property Userid = new Property(18, long.class, "userid", false, "USERID");
    };


    public CommentInfoDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session form is the one a DaoSession uses; the single-argument form leaves the DAO
     * without a session.
     */
    public CommentInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With true, the table and each index statement skip objects that already exist, so
        // repeated calls do nothing; with false, a second call fails because the table exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every column except LOCALID is NOT NULL. LOCALID is INTEGER PRIMARY KEY AUTOINCREMENT,
        // so inserting NULL there makes SQLite assign a fresh, never-reused row id.
        db.execSQL("CREATE TABLE " + constraint + "'COMMENT_INFO' (" + //
                "'COMMENTID' INTEGER NOT NULL ," + // 0: commentid
                "'USERNAME' TEXT NOT NULL ," + // 1: username
                "'CONTENT' TEXT NOT NULL ," + // 2: content
                "'ATTID' TEXT NOT NULL ," + // 3: attid
                "'TOOLSID' INTEGER NOT NULL ," + // 4: toolsid
                "'TOOLSCOUNT' INTEGER NOT NULL ," + // 5: toolscount
                "'TYPE' INTEGER NOT NULL ," + // 6: type
                "'AVATAR' TEXT NOT NULL ," + // 7: avatar
                "'PARENTID' INTEGER NOT NULL ," + // 8: parentid
                "'OBJID' INTEGER NOT NULL ," + // 9: objid
                "'MODULEID' INTEGER NOT NULL ," + // 10: moduleid
                "'OWNERID' INTEGER NOT NULL ," + // 11: ownerid
                "'LOCALID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 12: localid
                "'CID' INTEGER NOT NULL UNIQUE ," + // 13: cid
                "'STATE' INTEGER NOT NULL ," + // 14: state
                "'CRTIME' INTEGER NOT NULL ," + // 15: crtime
                "'UPTIME' INTEGER NOT NULL ," + // 16: uptime
                "'ENTID' INTEGER NOT NULL ," + // 17: entid
                "'USERID' INTEGER NOT NULL );"); // 18: userid
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_COMMENT_INFO_STATE ON COMMENT_INFO (STATE);");
        // Only STATE, ENTID and USERID get explicit indexes; CID is also indexed, because SQLite
        // builds an automatic index for its UNIQUE constraint.
        db.execSQL("CREATE INDEX " + constraint + "IDX_COMMENT_INFO_ENTID ON COMMENT_INFO (ENTID);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_COMMENT_INFO_USERID ON COMMENT_INFO (USERID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // SQLite drops the table's indexes with it; with ifExists false, a missing table raises an
        // error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'COMMENT_INFO'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, CommentInfo entity) {
        // Resets every slot to NULL so values from the previously bound entity cannot carry over,
        // which the optional localid slot below depends on.
        stmt.clearBindings();
 
        // Bind slots are 1-based, so column ordinal n goes to slot n+1: commentid (ordinal 0) goes
        // to slot 1 and userid (ordinal 18) to slot 19.
        stmt.bindLong(1, entity.getCommentid());
        // Android's bindString throws IllegalArgumentException on null, so username, content,
        // attid and avatar must be non-null before the entity is saved.
        stmt.bindString(2, entity.getUsername());
        stmt.bindString(3, entity.getContent());
        stmt.bindString(4, entity.getAttid());
        stmt.bindLong(5, entity.getToolsid());
        stmt.bindLong(6, entity.getToolscount());
        stmt.bindLong(7, entity.getType());
        stmt.bindString(8, entity.getAvatar());
        stmt.bindLong(9, entity.getParentid());
        stmt.bindLong(10, entity.getObjid());
        stmt.bindLong(11, entity.getModuleid());
        stmt.bindLong(12, entity.getOwnerid());
 
        // When localid is null, slot 13 stays NULL after clearBindings and SQLite picks the key;
        // when it is set, that value is written as the key.
        Long localid = entity.getLocalid();
        if (localid != null) {
            stmt.bindLong(13, localid);
        }
        stmt.bindLong(14, entity.getCid());
        stmt.bindLong(15, entity.getState());
        stmt.bindLong(16, entity.getCrtime());
        stmt.bindLong(17, entity.getUptime());
        stmt.bindLong(18, entity.getEntid());
        stmt.bindLong(19, entity.getUserid());
    }

    /** @inheritdoc */
    @Override
    public Long getKey(CommentInfo entity) {
        // A null entity returns null instead of throwing; an unsaved entity also returns null
        // until updateKeyAfterInsert sets its localid.
        if(entity != null) {
            return entity.getLocalid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public Long readKey(Cursor cursor, int offset) {
        // offset+12 is the LOCALID column; checking isNull first keeps a missing key as null
        // instead of turning it into a number.
        return cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12);
    }
    
    /** @inheritdoc */
    @Override
    public CommentInfo readEntity(Cursor cursor, int offset) {
        // Reads 19 consecutive columns starting at offset, so the same code works when this
        // entity's columns do not begin at column 0 of the cursor.
        CommentInfo entity = new CommentInfo( //
            cursor.getLong(offset + 0), // commentid
            cursor.getString(offset + 1), // username
            cursor.getString(offset + 2), // content
            cursor.getString(offset + 3), // attid
            cursor.getLong(offset + 4), // toolsid
            cursor.getLong(offset + 5), // toolscount
            cursor.getInt(offset + 6), // type
            cursor.getString(offset + 7), // avatar
            cursor.getLong(offset + 8), // parentid
            cursor.getLong(offset + 9), // objid
            cursor.getLong(offset + 10), // moduleid
            cursor.getLong(offset + 11), // ownerid
            cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12), // localid
            cursor.getLong(offset + 13), // cid
            cursor.getInt(offset + 14), // state
            cursor.getLong(offset + 15), // crtime
            cursor.getLong(offset + 16), // uptime
            cursor.getLong(offset + 17), // entid
            cursor.getLong(offset + 18) // userid
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CommentInfo entity, int offset) {
        // Refills an existing instance in place, in the same column order as the constructor call
        // above, so the entity object keeps its identity while its values are refreshed.
        entity.setCommentid(cursor.getLong(offset + 0));
        entity.setUsername(cursor.getString(offset + 1));
        entity.setContent(cursor.getString(offset + 2));
        entity.setAttid(cursor.getString(offset + 3));
        entity.setToolsid(cursor.getLong(offset + 4));
        entity.setToolscount(cursor.getLong(offset + 5));
        entity.setType(cursor.getInt(offset + 6));
        entity.setAvatar(cursor.getString(offset + 7));
        entity.setParentid(cursor.getLong(offset + 8));
        entity.setObjid(cursor.getLong(offset + 9));
        entity.setModuleid(cursor.getLong(offset + 10));
        entity.setOwnerid(cursor.getLong(offset + 11));
        entity.setLocalid(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
        entity.setCid(cursor.getLong(offset + 13));
        entity.setState(cursor.getInt(offset + 14));
        entity.setCrtime(cursor.getLong(offset + 15));
        entity.setUptime(cursor.getLong(offset + 16));
        entity.setEntid(cursor.getLong(offset + 17));
        entity.setUserid(cursor.getLong(offset + 18));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(CommentInfo entity, long rowId) {
        // LOCALID is the INTEGER PRIMARY KEY and therefore aliases SQLite's rowid, so the rowId
        // returned by the insert is exactly the new row's key.
        entity.setLocalid(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class write back into entities of this type, such as the
        // key set after insert.
        return true;
    }
    
}
