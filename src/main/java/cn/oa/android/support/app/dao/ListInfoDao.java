/*
 * Maps ListInfo objects to the LIST_INFO SQLite table through greenDAO's AbstractDao, keyed by the
 * nullable localid. Properties fixes each field's ordinal and column name, and createTable lays
 * the columns out in that same order. bindValues writes them as 1-based statement parameters
 * (ordinal plus one), and both readEntity methods read them at cursor offset plus ordinal. Because
 * all four depend on that shared order, adding or moving a column means changing Properties, the
 * CREATE statement, bindValues and both readers together. After an insert, AbstractDao calls
 * updateKeyAfterInsert to copy the new row id back into the object.
 */
package cn.oa.android.support.app.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "LIST_INFO".
 */
public class ListInfoDao extends AbstractDao<ListInfo, Long> {

    /**
     * Must match the table name hard-coded in the CREATE and DROP statements below.
     */
    public static final String TABLENAME = "LIST_INFO";

    /**
     * Properties of entity ListInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the first column. Each ordinal is the cursor offset used by the readers and
         * is one less than the bind index used in bindValues.
         */
        public final static Property Moduleid = new Property(0, long.class, "moduleid", false, "MODULEID");
        public final static Property Objid = new Property(1, long.class, "objid", false, "OBJID");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property Content = new Property(3, String.class, "content", false, "CONTENT");
        public final static Property P1 = new Property(4, String.class, "p1", false, "P1");
        public final static Property P2 = new Property(5, String.class, "p2", false, "P2");
        public final static Property P3 = new Property(6, String.class, "p3", false, "P3");
        public final static Property P4 = new Property(7, String.class, "p4", false, "P4");
        public final static Property P5 = new Property(8, String.class, "p5", false, "P5");
        public final static Property P6 = new Property(9, String.class, "p6", false, "P6");
        public final static Property Objid_data = new Property(10, String.class, "objid_data", false, "OBJID_DATA");
        public final static Property Signtime = new Property(11, long.class, "signtime", false, "SIGNTIME");
        public final static Property Signinfo = new Property(12, String.class, "signinfo", false, "SIGNINFO");
        public final static Property Isread = new Property(13, int.class, "isread", false, "ISREAD");
        public final static Property Photos = new Property(14, String.class, "photos", false, "PHOTOS");
        public final static Property Terminal = new Property(15, String.class, "terminal", false, "TERMINAL");
        public final static Property Opstate = new Property(16, long.class, "opstate", false, "OPSTATE");
        public final static Property Commentcount = new Property(17, int.class, "commentcount", false, "COMMENTCOUNT");
        public final static Property Dataformid = new Property(18, long.class, "dataformid", false, "DATAFORMID");
        public final static Property Istop = new Property(19, int.class, "istop", false, "ISTOP");
        /**
         * The only Property flagged as primary key (true) and the only boxed Long, so a null value
         * here means the row has not been inserted yet.
         */
        public final static Property Localid = new Property(20, Long.class, "localid", true, "LOCALID");
        /**
         * The CID column is UNIQUE, so inserting a second object with an existing cid hits a
         * constraint error instead of adding a row.
         */
        public final static Property Cid = new Property(21, long.class, "cid", false, "CID");
        public final static Property State = new Property(22, int.class, "state", false, "STATE");
        public final static Property Crtime = new Property(23, long.class, "crtime", false, "CRTIME");
        public final static Property Uptime = new Property(24, long.class, "uptime", false, "UPTIME");
        public final static Property Entid = new Property(25, long.class, "entid", false, "ENTID");
        public final static Property Userid = new Property(26, long.class, "userid", false, "USERID");
    }


    /**
     * Plain constructor; no session is attached.
     */
    public ListInfoDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Passes the session to AbstractDao along with the table configuration.
     */
    public ListInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, both the table and its three indexes get IF NOT EXISTS, so
        // calling this on an existing schema leaves it untouched instead of throwing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every column is NOT NULL except LOCALID. LOCALID is INTEGER PRIMARY KEY AUTOINCREMENT,
        // so it aliases SQLite's rowid: SQLite fills it when an insert leaves it NULL and never
        // reuses the ids of deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "'LIST_INFO' (" + //
                "'MODULEID' INTEGER NOT NULL ," + // 0: moduleid
                "'OBJID' INTEGER NOT NULL ," + // 1: objid
                "'TITLE' TEXT NOT NULL ," + // 2: title
                "'CONTENT' TEXT NOT NULL ," + // 3: content
                "'P1' TEXT NOT NULL ," + // 4: p1
                "'P2' TEXT NOT NULL ," + // 5: p2
                "'P3' TEXT NOT NULL ," + // 6: p3
                "'P4' TEXT NOT NULL ," + // 7: p4
                "'P5' TEXT NOT NULL ," + // 8: p5
                "'P6' TEXT NOT NULL ," + // 9: p6
                "'OBJID_DATA' TEXT NOT NULL ," + // 10: objid_data
                "'SIGNTIME' INTEGER NOT NULL ," + // 11: signtime
                "'SIGNINFO' TEXT NOT NULL ," + // 12: signinfo
                "'ISREAD' INTEGER NOT NULL ," + // 13: isread
                "'PHOTOS' TEXT NOT NULL ," + // 14: photos
                "'TERMINAL' TEXT NOT NULL ," + // 15: terminal
                "'OPSTATE' INTEGER NOT NULL ," + // 16: opstate
                "'COMMENTCOUNT' INTEGER NOT NULL ," + // 17: commentcount
                "'DATAFORMID' INTEGER NOT NULL ," + // 18: dataformid
                "'ISTOP' INTEGER NOT NULL ," + // 19: istop
                "'LOCALID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 20: localid
                "'CID' INTEGER NOT NULL UNIQUE ," + // 21: cid
                "'STATE' INTEGER NOT NULL ," + // 22: state
                "'CRTIME' INTEGER NOT NULL ," + // 23: crtime
                "'UPTIME' INTEGER NOT NULL ," + // 24: uptime
                "'ENTID' INTEGER NOT NULL ," + // 25: entid
                "'USERID' INTEGER NOT NULL );"); // 26: userid
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_LIST_INFO_STATE ON LIST_INFO" +
                " (STATE);");
        // The indexes on STATE, ENTID and USERID speed up lookups that filter on those columns, at
        // the cost of extra work on each write.
        db.execSQL("CREATE INDEX " + constraint + "IDX_LIST_INFO_ENTID ON LIST_INFO" +
                " (ENTID);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_LIST_INFO_USERID ON LIST_INFO" +
                " (USERID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Drops only the table; SQLite removes its indexes along with it. Without ifExists,
        // dropping a table that does not exist throws.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'LIST_INFO'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ListInfo entity) {
        // Clears the values left by the previous entity, since the statement can be reused.
        // Without this, a skipped localid would keep the last bound key.
        stmt.clearBindings();
 
        // The bind index is the ordinal plus one: moduleid (ordinal 0) goes to parameter 1 and
        // userid (ordinal 26) goes to parameter 27. int fields such as isread are widened to long
        // for bindLong.
        stmt.bindLong(1, entity.getModuleid());
        stmt.bindLong(2, entity.getObjid());
        // bindString rejects null, so each String getter must return a non-null value here.
        stmt.bindString(3, entity.getTitle());
        stmt.bindString(4, entity.getContent());
        stmt.bindString(5, entity.getP1());
        stmt.bindString(6, entity.getP2());
        stmt.bindString(7, entity.getP3());
        stmt.bindString(8, entity.getP4());
        stmt.bindString(9, entity.getP5());
        stmt.bindString(10, entity.getP6());
        stmt.bindString(11, entity.getObjid_data());
        stmt.bindLong(12, entity.getSigntime());
        stmt.bindString(13, entity.getSigninfo());
        stmt.bindLong(14, entity.getIsread());
        stmt.bindString(15, entity.getPhotos());
        stmt.bindString(16, entity.getTerminal());
        stmt.bindLong(17, entity.getOpstate());
        stmt.bindLong(18, entity.getCommentcount());
        stmt.bindLong(19, entity.getDataformid());
        stmt.bindLong(20, entity.getIstop());
 
        // A null key is not bound at all, so after clearBindings parameter 21 is NULL and SQLite
        // picks the LOCALID. A non-null key inserts the row with exactly that id.
        Long localid = entity.getLocalid();
        if (localid != null) {
            stmt.bindLong(21, localid);
        }
        stmt.bindLong(22, entity.getCid());
        stmt.bindLong(23, entity.getState());
        stmt.bindLong(24, entity.getCrtime());
        stmt.bindLong(25, entity.getUptime());
        stmt.bindLong(26, entity.getEntid());
        stmt.bindLong(27, entity.getUserid());
    }

    /** @inheritdoc */
    @Override
    public Long getKey(ListInfo entity) {
        // A null entity yields null rather than throwing. A non-null entity also returns null
        // until it has been inserted.
        if(entity != null) {
            return entity.getLocalid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public Long readKey(Cursor cursor, int offset) {
        // Offset 20 is LOCALID's ordinal. The isNull check stops a NULL column from turning into
        // the 0 that getLong would return.
        return cursor.isNull(offset + 20) ? null : cursor.getLong(offset + 20);
    }
    
    /** @inheritdoc */
    @Override
    public ListInfo readEntity(Cursor cursor, int offset) {
        // Builds a new object from one row in column order. offset is where this table's columns
        // begin in the cursor: with offset 0, title is read from column 2; with offset 5, from
        // column 7.
        ListInfo entity = new ListInfo( //
            cursor.getLong(offset + 0), // moduleid
            cursor.getLong(offset + 1), // objid
            cursor.getString(offset + 2), // title
            cursor.getString(offset + 3), // content
            cursor.getString(offset + 4), // p1
            cursor.getString(offset + 5), // p2
            cursor.getString(offset + 6), // p3
            cursor.getString(offset + 7), // p4
            cursor.getString(offset + 8), // p5
            cursor.getString(offset + 9), // p6
            cursor.getString(offset + 10), // objid_data
            cursor.getLong(offset + 11), // signtime
            cursor.getString(offset + 12), // signinfo
            cursor.getInt(offset + 13), // isread
            cursor.getString(offset + 14), // photos
            cursor.getString(offset + 15), // terminal
            cursor.getLong(offset + 16), // opstate
            cursor.getInt(offset + 17), // commentcount
            cursor.getLong(offset + 18), // dataformid
            cursor.getInt(offset + 19), // istop
            cursor.isNull(offset + 20) ? null : cursor.getLong(offset + 20), // localid
            cursor.getLong(offset + 21), // cid
            cursor.getInt(offset + 22), // state
            cursor.getLong(offset + 23), // crtime
            cursor.getLong(offset + 24), // uptime
            cursor.getLong(offset + 25), // entid
            cursor.getLong(offset + 26) // userid
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ListInfo entity, int offset) {
        // Refills an existing object in place, using the same offsets as the constructor-based
        // reader. It overwrites every field, including localid.
        entity.setModuleid(cursor.getLong(offset + 0));
        entity.setObjid(cursor.getLong(offset + 1));
        entity.setTitle(cursor.getString(offset + 2));
        entity.setContent(cursor.getString(offset + 3));
        entity.setP1(cursor.getString(offset + 4));
        entity.setP2(cursor.getString(offset + 5));
        entity.setP3(cursor.getString(offset + 6));
        entity.setP4(cursor.getString(offset + 7));
        entity.setP5(cursor.getString(offset + 8));
        entity.setP6(cursor.getString(offset + 9));
        entity.setObjid_data(cursor.getString(offset + 10));
        entity.setSigntime(cursor.getLong(offset + 11));
        entity.setSigninfo(cursor.getString(offset + 12));
        entity.setIsread(cursor.getInt(offset + 13));
        entity.setPhotos(cursor.getString(offset + 14));
        entity.setTerminal(cursor.getString(offset + 15));
        entity.setOpstate(cursor.getLong(offset + 16));
        entity.setCommentcount(cursor.getInt(offset + 17));
        entity.setDataformid(cursor.getLong(offset + 18));
        entity.setIstop(cursor.getInt(offset + 19));
        entity.setLocalid(cursor.isNull(offset + 20) ? null : cursor.getLong(offset + 20));
        entity.setCid(cursor.getLong(offset + 21));
        entity.setState(cursor.getInt(offset + 22));
        entity.setCrtime(cursor.getLong(offset + 23));
        entity.setUptime(cursor.getLong(offset + 24));
        entity.setEntid(cursor.getLong(offset + 25));
        entity.setUserid(cursor.getLong(offset + 26));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ListInfo entity, long rowId) {
        // Copies the id SQLite assigned into the object so that later updates and deletes find the
        // row. In a fresh table the first insert gets 1, and getKey then returns 1.
        entity.setLocalid(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true makes AbstractDao call updateKeyAfterInsert after each insert; with
        // false, the new id would never reach the object.
        return true;
    }
    
}
