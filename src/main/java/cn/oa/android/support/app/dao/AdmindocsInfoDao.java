/*
 * Persists AdmindocsInfo entities in the SQLite table ADMINDOCS_INFO through greenDAO's
 * AbstractDao, with key type Void because the table has no primary key. The Properties ordinals,
 * the column list in createTable, the 1-based bind indexes in bindValues and the cursor offsets in
 * both readEntity methods all describe the same 44 columns in the same order. Writing goes from
 * entity getters to statement bindings; reading goes from cursor columns to the constructor or to
 * the setters. createTable must run before any insert or query, and dropTable removes the table
 * with all its rows. Adding or reordering a field means changing all five places together.
 */
package cn.oa.android.support.app.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "ADMINDOCS_INFO".
*/
public class AdmindocsInfoDao extends AbstractDao<AdmindocsInfo, Void> {

    /**
     * The SQL in createTable and dropTable spells this name literally, so renaming the table means
     * changing all three places.
     */
    public static final String TABLENAME = "ADMINDOCS_INFO";

    /**
     * Properties of entity AdmindocsInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property gives ordinal, Java type, field name, primary-key flag and column name;
         * every key flag here is false, matching the table's lack of a key. The ordinal equals the
         * cursor offset used in readEntity, so Docid at 0 is read from offset + 0.
         */
        public final static Property Docid = new Property(0, long.class, "docid", false, "DOCID");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Remark = new Property(2, String.class, "remark", false, "REMARK");
        public final static Property Pid = new Property(3, long.class, "pid", false, "PID");
        public final static Property Level = new Property(4, int.class, "level", false, "LEVEL");
        public final static Property Attid = new Property(5, long.class, "attid", false, "ATTID");
        public final static Property Filesize = new Property(6, long.class, "filesize", false, "FILESIZE");
        public final static Property Profsort = new Property(7, int.class, "profsort", false, "PROFSORT");
        public final static Property Deptid = new Property(8, long.class, "deptid", false, "DEPTID");
        public final static Property Deptname = new Property(9, String.class, "deptname", false, "DEPTNAME");
        public final static Property Deptsort = new Property(10, int.class, "deptsort", false, "DEPTSORT");
        public final static Property Posnid = new Property(11, long.class, "posnid", false, "POSNID");
        public final static Property Posnname = new Property(12, String.class, "posnname", false, "POSNNAME");
        /**
         * Boolean properties map to INTEGER columns that hold 1 or 0.
         */
        public final static Property Isvisiabled = new Property(13, boolean.class, "isvisiabled", false, "ISVISIABLED");
        public final static Property Ismain = new Property(14, boolean.class, "ismain", false, "ISMAIN");
        public final static Property Leader = new Property(15, long.class, "leader", false, "LEADER");
        public final static Property Crtime = new Property(16, String.class, "crtime", false, "CRTIME");
        public final static Property Uptime = new Property(17, String.class, "uptime", false, "UPTIME");
        public final static Property Extension = new Property(18, String.class, "extension", false, "EXTENSION");
        public final static Property Viewtimes = new Property(19, long.class, "viewtimes", false, "VIEWTIMES");
        public final static Property Downtimes = new Property(20, long.class, "downtimes", false, "DOWNTIMES");
        public final static Property Fullpath = new Property(21, String.class, "fullpath", false, "FULLPATH");
        public final static Property Fullpathname = new Property(22, String.class, "fullpathname", false, "FULLPATHNAME");
        public final static Property Doctype = new Property(23, long.class, "doctype", false, "DOCTYPE");
        public final static Property Docattr = new Property(24, long.class, "docattr", false, "DOCATTR");
        public final static Property Userid = new Property(25, long.class, "userid", false, "USERID");
        public final static Property Entid = new Property(26, long.class, "entid", false, "ENTID");
        public final static Property Terminal = new Property(27, String.class, "terminal", false, "TERMINAL");
        public final static Property Opstate = new Property(28, int.class, "opstate", false, "OPSTATE");
        public final static Property State = new Property(29, int.class, "state", false, "STATE");
        public final static Property Upuserid = new Property(30, long.class, "upuserid", false, "UPUSERID");
        public final static Property Updata = new Property(31, String.class, "updata", false, "UPDATA");
        public final static Property Keydata = new Property(32, String.class, "keydata", false, "KEYDATA");
        public final static Property Size = new Property(33, String.class, "size", false, "SIZE");
        public final static Property Isextends = new Property(34, int.class, "isextends", false, "ISEXTENDS");
        public final static Property Browseurl = new Property(35, String.class, "browseurl", false, "BROWSEURL");
        public final static Property Filepath = new Property(36, String.class, "filepath", false, "FILEPATH");
        public final static Property Downloadurl = new Property(37, String.class, "downloadurl", false, "DOWNLOADURL");
        public final static Property Permit = new Property(38, String.class, "permit", false, "PERMIT");
        public final static Property Progress = new Property(39, int.class, "progress", false, "PROGRESS");
        public final static Property Preupsize = new Property(40, long.class, "preupsize", false, "PREUPSIZE");
        public final static Property Pretime = new Property(41, long.class, "pretime", false, "PRETIME");
        public final static Property Speedstr = new Property(42, String.class, "speedstr", false, "SPEEDSTR");
        /**
         * The last ordinal is 43, so the table has 44 columns and the last bind index in
         * bindValues is 44.
         */
        public final static Property Small_pic_path = new Property(43, String.class, "small_pic_path", false, "SMALL_PIC_PATH");
    };


    /**
     * Builds the DAO from its configuration alone, without a session.
     */
    public AdmindocsInfoDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Also hands the DaoSession to the base class, for DAOs created as part of a session.
     */
    public AdmindocsInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // When ifNotExists is true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // on a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every column is NOT NULL, so SQLite rejects a row with any null value. DOCID is also
        // UNIQUE, so a plain INSERT of a docid already present fails with a constraint error,
        // while INSERT OR REPLACE deletes the old row first. Booleans and all int and long fields
        // use INTEGER; strings use TEXT.
        db.execSQL("CREATE TABLE " + constraint + "'ADMINDOCS_INFO' (" + //
                "'DOCID' INTEGER NOT NULL UNIQUE ," + // 0: docid
                "'TITLE' TEXT NOT NULL ," + // 1: title
                "'REMARK' TEXT NOT NULL ," + // 2: remark
                "'PID' INTEGER NOT NULL ," + // 3: pid
                "'LEVEL' INTEGER NOT NULL ," + // 4: level
                "'ATTID' INTEGER NOT NULL ," + // 5: attid
                "'FILESIZE' INTEGER NOT NULL ," + // 6: filesize
                "'PROFSORT' INTEGER NOT NULL ," + // 7: profsort
                "'DEPTID' INTEGER NOT NULL ," + // 8: deptid
                "'DEPTNAME' TEXT NOT NULL ," + // 9: deptname
                "'DEPTSORT' INTEGER NOT NULL ," + // 10: deptsort
                "'POSNID' INTEGER NOT NULL ," + // 11: posnid
                "'POSNNAME' TEXT NOT NULL ," + // 12: posnname
                "'ISVISIABLED' INTEGER NOT NULL ," + // 13: isvisiabled
                "'ISMAIN' INTEGER NOT NULL ," + // 14: ismain
                "'LEADER' INTEGER NOT NULL ," + // 15: leader
                "'CRTIME' TEXT NOT NULL ," + // 16: crtime
                "'UPTIME' TEXT NOT NULL ," + // 17: uptime
                "'EXTENSION' TEXT NOT NULL ," + // 18: extension
                "'VIEWTIMES' INTEGER NOT NULL ," + // 19: viewtimes
                "'DOWNTIMES' INTEGER NOT NULL ," + // 20: downtimes
                "'FULLPATH' TEXT NOT NULL ," + // 21: fullpath
                "'FULLPATHNAME' TEXT NOT NULL ," + // 22: fullpathname
                "'DOCTYPE' INTEGER NOT NULL ," + // 23: doctype
                "'DOCATTR' INTEGER NOT NULL ," + // 24: docattr
                "'USERID' INTEGER NOT NULL ," + // 25: userid
                "'ENTID' INTEGER NOT NULL ," + // 26: entid
                "'TERMINAL' TEXT NOT NULL ," + // 27: terminal
                "'OPSTATE' INTEGER NOT NULL ," + // 28: opstate
                "'STATE' INTEGER NOT NULL ," + // 29: state
                "'UPUSERID' INTEGER NOT NULL ," + // 30: upuserid
                "'UPDATA' TEXT NOT NULL ," + // 31: updata
                "'KEYDATA' TEXT NOT NULL ," + // 32: keydata
                "'SIZE' TEXT NOT NULL ," + // 33: size
                "'ISEXTENDS' INTEGER NOT NULL ," + // 34: isextends
                "'BROWSEURL' TEXT NOT NULL ," + // 35: browseurl
                "'FILEPATH' TEXT NOT NULL ," + // 36: filepath
                "'DOWNLOADURL' TEXT NOT NULL ," + // 37: downloadurl
                "'PERMIT' TEXT NOT NULL ," + // 38: permit
                "'PROGRESS' INTEGER NOT NULL ," + // 39: progress
                "'PREUPSIZE' INTEGER NOT NULL ," + // 40: preupsize
                "'PRETIME' INTEGER NOT NULL ," + // 41: pretime
                "'SPEEDSTR' TEXT NOT NULL ," + // 42: speedstr
                "'SMALL_PIC_PATH' TEXT NOT NULL );"); // 43: small_pic_path
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without IF EXISTS, SQLite raises an error when the table is absent; with it, dropping a
        // missing table is a no-op.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ADMINDOCS_INFO'";
        // Runs at once and discards every stored row along with the table.
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, AdmindocsInfo entity) {
        // The compiled statement can be reused from row to row; clearing first resets any value
        // left over from the previous entity.
        stmt.clearBindings();
        // SQLiteStatement indexes start at 1, so each column is bound at its Property ordinal plus
        // one: docid (ordinal 0) at 1, small_pic_path (ordinal 43) at 44.
        stmt.bindLong(1, entity.getDocid());
        // bindString throws IllegalArgumentException on null, so every String getter must return a
        // non-null value; the "" defaults cover new instances but not fields later set to null.
        stmt.bindString(2, entity.getTitle());
        stmt.bindString(3, entity.getRemark());
        stmt.bindLong(4, entity.getPid());
        // int fields such as level are widened to long for bindLong; readEntity narrows them back
        // with getInt.
        stmt.bindLong(5, entity.getLevel());
        stmt.bindLong(6, entity.getAttid());
        stmt.bindLong(7, entity.getFilesize());
        stmt.bindLong(8, entity.getProfsort());
        stmt.bindLong(9, entity.getDeptid());
        stmt.bindString(10, entity.getDeptname());
        stmt.bindLong(11, entity.getDeptsort());
        stmt.bindLong(12, entity.getPosnid());
        stmt.bindString(13, entity.getPosnname());
        // true is stored as 1 and false as 0; readEntity turns any non-zero value back into true.
        stmt.bindLong(14, entity.getIsvisiabled() ? 1L: 0L);
        stmt.bindLong(15, entity.getIsmain() ? 1L: 0L);
        stmt.bindLong(16, entity.getLeader());
        stmt.bindString(17, entity.getCrtime());
        stmt.bindString(18, entity.getUptime());
        stmt.bindString(19, entity.getExtension());
        stmt.bindLong(20, entity.getViewtimes());
        stmt.bindLong(21, entity.getDowntimes());
        stmt.bindString(22, entity.getFullpath());
        stmt.bindString(23, entity.getFullpathname());
        stmt.bindLong(24, entity.getDoctype());
        stmt.bindLong(25, entity.getDocattr());
        stmt.bindLong(26, entity.getUserid());
        stmt.bindLong(27, entity.getEntid());
        stmt.bindString(28, entity.getTerminal());
        stmt.bindLong(29, entity.getOpstate());
        stmt.bindLong(30, entity.getState());
        stmt.bindLong(31, entity.getUpuserid());
        stmt.bindString(32, entity.getUpdata());
        stmt.bindString(33, entity.getKeydata());
        stmt.bindString(34, entity.getSize());
        stmt.bindLong(35, entity.getIsextends());
        stmt.bindString(36, entity.getBrowseurl());
        stmt.bindString(37, entity.getFilepath());
        stmt.bindString(38, entity.getDownloadurl());
        stmt.bindString(39, entity.getPermit());
        stmt.bindLong(40, entity.getProgress());
        stmt.bindLong(41, entity.getPreupsize());
        stmt.bindLong(42, entity.getPretime());
        stmt.bindString(43, entity.getSpeedstr());
        stmt.bindString(44, entity.getSmall_pic_path());
    }

    /** @inheritdoc */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        // There is no key column, so there is never a key to read and null is returned for every
        // row.
        return null;
    }    

    /** @inheritdoc */
    @Override
    public AdmindocsInfo readEntity(Cursor cursor, int offset) {
        // Reads 44 consecutive columns starting at offset; offset is non-zero when this entity's
        // columns follow other columns in the same row. For example, with offset 5, docid comes
        // from column 5 and small_pic_path from column 48. Values go to the constructor by
        // position, so this order must match its parameter list.
        AdmindocsInfo entity = new AdmindocsInfo( //
            cursor.getLong(offset + 0), // docid
            cursor.getString(offset + 1), // title
            cursor.getString(offset + 2), // remark
            cursor.getLong(offset + 3), // pid
            cursor.getInt(offset + 4), // level
            cursor.getLong(offset + 5), // attid
            cursor.getLong(offset + 6), // filesize
            cursor.getInt(offset + 7), // profsort
            cursor.getLong(offset + 8), // deptid
            cursor.getString(offset + 9), // deptname
            cursor.getInt(offset + 10), // deptsort
            cursor.getLong(offset + 11), // posnid
            cursor.getString(offset + 12), // posnname
            cursor.getShort(offset + 13) != 0, // isvisiabled
            cursor.getShort(offset + 14) != 0, // ismain
            cursor.getLong(offset + 15), // leader
            cursor.getString(offset + 16), // crtime
            cursor.getString(offset + 17), // uptime
            cursor.getString(offset + 18), // extension
            cursor.getLong(offset + 19), // viewtimes
            cursor.getLong(offset + 20), // downtimes
            cursor.getString(offset + 21), // fullpath
            cursor.getString(offset + 22), // fullpathname
            cursor.getLong(offset + 23), // doctype
            cursor.getLong(offset + 24), // docattr
            cursor.getLong(offset + 25), // userid
            cursor.getLong(offset + 26), // entid
            cursor.getString(offset + 27), // terminal
            cursor.getInt(offset + 28), // opstate
            cursor.getInt(offset + 29), // state
            cursor.getLong(offset + 30), // upuserid
            cursor.getString(offset + 31), // updata
            cursor.getString(offset + 32), // keydata
            cursor.getString(offset + 33), // size
            cursor.getInt(offset + 34), // isextends
            cursor.getString(offset + 35), // browseurl
            cursor.getString(offset + 36), // filepath
            cursor.getString(offset + 37), // downloadurl
            cursor.getString(offset + 38), // permit
            cursor.getInt(offset + 39), // progress
            cursor.getLong(offset + 40), // preupsize
            cursor.getLong(offset + 41), // pretime
            cursor.getString(offset + 42), // speedstr
            cursor.getString(offset + 43) // small_pic_path
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AdmindocsInfo entity, int offset) {
        // Refills an existing instance instead of creating one, using the same offsets as the
        // constructor-based overload; every field is overwritten, so nothing of the entity's
        // earlier state remains.
        entity.setDocid(cursor.getLong(offset + 0));
        entity.setTitle(cursor.getString(offset + 1));
        entity.setRemark(cursor.getString(offset + 2));
        entity.setPid(cursor.getLong(offset + 3));
        entity.setLevel(cursor.getInt(offset + 4));
        entity.setAttid(cursor.getLong(offset + 5));
        entity.setFilesize(cursor.getLong(offset + 6));
        entity.setProfsort(cursor.getInt(offset + 7));
        entity.setDeptid(cursor.getLong(offset + 8));
        entity.setDeptname(cursor.getString(offset + 9));
        entity.setDeptsort(cursor.getInt(offset + 10));
        entity.setPosnid(cursor.getLong(offset + 11));
        entity.setPosnname(cursor.getString(offset + 12));
        // getShort(...) != 0 turns the stored INTEGER back into a boolean: 1 gives true, 0 gives
        // false.
        entity.setIsvisiabled(cursor.getShort(offset + 13) != 0);
        entity.setIsmain(cursor.getShort(offset + 14) != 0);
        entity.setLeader(cursor.getLong(offset + 15));
        entity.setCrtime(cursor.getString(offset + 16));
        entity.setUptime(cursor.getString(offset + 17));
        entity.setExtension(cursor.getString(offset + 18));
        entity.setViewtimes(cursor.getLong(offset + 19));
        entity.setDowntimes(cursor.getLong(offset + 20));
        entity.setFullpath(cursor.getString(offset + 21));
        entity.setFullpathname(cursor.getString(offset + 22));
        entity.setDoctype(cursor.getLong(offset + 23));
        entity.setDocattr(cursor.getLong(offset + 24));
        entity.setUserid(cursor.getLong(offset + 25));
        entity.setEntid(cursor.getLong(offset + 26));
        entity.setTerminal(cursor.getString(offset + 27));
        entity.setOpstate(cursor.getInt(offset + 28));
        entity.setState(cursor.getInt(offset + 29));
        entity.setUpuserid(cursor.getLong(offset + 30));
        entity.setUpdata(cursor.getString(offset + 31));
        entity.setKeydata(cursor.getString(offset + 32));
        entity.setSize(cursor.getString(offset + 33));
        entity.setIsextends(cursor.getInt(offset + 34));
        entity.setBrowseurl(cursor.getString(offset + 35));
        entity.setFilepath(cursor.getString(offset + 36));
        entity.setDownloadurl(cursor.getString(offset + 37));
        entity.setPermit(cursor.getString(offset + 38));
        entity.setProgress(cursor.getInt(offset + 39));
        entity.setPreupsize(cursor.getLong(offset + 40));
        entity.setPretime(cursor.getLong(offset + 41));
        entity.setSpeedstr(cursor.getString(offset + 42));
        entity.setSmall_pic_path(cursor.getString(offset + 43));
     }
    
    /** @inheritdoc */
    @Override
    protected Void updateKeyAfterInsert(AdmindocsInfo entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }

    /** @inheritdoc */
    @Override
    public Void getKey(AdmindocsInfo entity) {
        // With no key column, any operation that asks for an entity's key gets null for this
        // table.
        return null;
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Tells AbstractDao that entities of this type may be updated, not only inserted and read.
        return true;
    }
    
}
