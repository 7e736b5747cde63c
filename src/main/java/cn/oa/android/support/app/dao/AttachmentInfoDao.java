/*
 * Maps AttachmentInfo beans to the SQLite table ATTACHMENT_INFO through greenDAO's AbstractDao,
 * using the nullable LOCALID column as the Long key. createTable and dropTable build and remove
 * the table and its three indexes. bindValues turns a bean into statement parameters, and the two
 * readEntity methods turn a cursor row back into a bean. Both directions use one fixed column
 * order from 0 to 27, which the Properties indexes also follow. After an insert,
 * updateKeyAfterInsert copies the generated row id into the bean so later updates and deletes find
 * the row.
 */
package cn.oa.android.support.app.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class AttachmentInfoDao extends AbstractDao<AttachmentInfo, Long> {

    /**
     * The table name is also written out literally inside createTable, dropTable and the index
     * statements, so renaming the table means changing all of them.
     */
    public static final String TABLENAME = "ATTACHMENT_INFO";

    /**
     * Properties of entity AttachmentInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first constructor argument is the column index. bindValues uses that index plus one
         * for the same field, and readEntity uses it plus the cursor offset, so these indexes must
         * stay in table order.
         */
        public final static Property Attachmentid = new Property(0, long.class, "attachmentid", false, "ATTACHMENTID");
        public final static Property Filename = new Property(1, String.class, "filename", false, "FILENAME");
        public final static Property Filepath = new Property(2, String.class, "filepath", false, "FILEPATH");
        public final static Property Filetype = new Property(3, String.class, "filetype", false, "FILETYPE");
        public final static Property Filesize = new Property(4, long.class, "filesize", false, "FILESIZE");
        public final static Property Remark = new Property(5, String.class, "remark", false, "REMARK");
        public final static Property Isupload = new Property(6, boolean.class, "isupload", false, "ISUPLOAD");
        public final static Property Isimage = new Property(7, boolean.class, "isimage", false, "ISIMAGE");
        public final static Property Modules = new Property(8, String.class, "modules", false, "MODULES");
        public final static Property Objids = new Property(9, String.class, "objids", false, "OBJIDS");
        public final static Property Pid = new Property(10, long.class, "pid", false, "PID");
        public final static Property Hashcode = new Property(11, long.class, "hashcode", false, "HASHCODE");
        public final static Property Done = new Property(12, long.class, "done", false, "DONE");
        public final static Property Progress = new Property(13, long.class, "progress", false, "PROGRESS");
        public final static Property Candel = new Property(14, boolean.class, "candel", false, "CANDEL");
        public final static Property Isselected = new Property(15, boolean.class, "isselected", false, "ISSELECTED");
        public final static Property Islocal = new Property(16, boolean.class, "islocal", false, "ISLOCAL");
        public final static Property Small_pic_path = new Property(17, String.class, "small_pic_path", false, "SMALL_PIC_PATH");
        public final static Property Errorno = new Property(18, int.class, "errorno", false, "ERRORNO");
        public final static Property Errormsg = new Property(19, String.class, "errormsg", false, "ERRORMSG");
        public final static Property Downloadurl = new Property(20, String.class, "downloadurl", false, "DOWNLOADURL");
        /**
         * The only property flagged as primary key; its boxed type lets an unsaved bean have no
         * key.
         */
        public final static Property Localid = new Property(21, Long.class, "localid", true, "LOCALID");
        public final static Property Cid = new Property(22, long.class, "cid", false, "CID");
        public final static Property State = new Property(23, int.class, "state", false, "STATE");
        public final static Property Crtime = new Property(24, long.class, "crtime", false, "CRTIME");
        public final static Property Uptime = new Property(25, long.class, "uptime", false, "UPTIME");
        public final static Property Entid = new Property(26, long.class, "entid", false, "ENTID");
        public final static Property Userid = new Property(27, long.class, "userid", false, "USERID");
    }


    public AttachmentInfoDao(DaoConfig config) {
        super(config);
    }
    
    public AttachmentInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same prefix goes on the three CREATE INDEX statements, so calling with ifNotExists
        // true against an existing schema creates nothing and raises no error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every column except DOWNLOADURL and LOCALID is NOT NULL, which is why bindValues binds
        // those two conditionally and the rest unconditionally. LOCALID is INTEGER PRIMARY KEY
        // AUTOINCREMENT, so SQLite makes it the row id and hands out a new value when it is left
        // NULL. CID is UNIQUE, so a second row with an existing cid is rejected.
        db.execSQL("CREATE TABLE " + constraint + "'ATTACHMENT_INFO' (" + //
                "'ATTACHMENTID' INTEGER NOT NULL ," + // 0: attachmentid
                "'FILENAME' TEXT NOT NULL ," + // 1: filename
                "'FILEPATH' TEXT NOT NULL ," + // 2: filepath
                "'FILETYPE' TEXT NOT NULL ," + // 3: filetype
                "'FILESIZE' INTEGER NOT NULL ," + // 4: filesize
                "'REMARK' TEXT NOT NULL ," + // 5: remark
                "'ISUPLOAD' INTEGER NOT NULL ," + // 6: isupload
                "'ISIMAGE' INTEGER NOT NULL ," + // 7: isimage
                "'MODULES' TEXT NOT NULL ," + // 8: modules
                "'OBJIDS' TEXT NOT NULL ," + // 9: objids
                "'PID' INTEGER NOT NULL ," + // 10: pid
                "'HASHCODE' INTEGER NOT NULL ," + // 11: hashcode
                "'DONE' INTEGER NOT NULL ," + // 12: done
                "'PROGRESS' INTEGER NOT NULL ," + // 13: progress
                "'CANDEL' INTEGER NOT NULL ," + // 14: candel
                "'ISSELECTED' INTEGER NOT NULL ," + // 15: isselected
                "'ISLOCAL' INTEGER NOT NULL ," + // 16: islocal
                "'SMALL_PIC_PATH' TEXT NOT NULL ," + // 17: small_pic_path
                "'ERRORNO' INTEGER NOT NULL ," + // 18: errorno
                "'ERRORMSG' TEXT NOT NULL ," + // 19: errormsg
                "'DOWNLOADURL' TEXT," + // 20: downloadurl
                "'LOCALID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 21: localid
                "'CID' INTEGER NOT NULL UNIQUE ," + // 22: cid
                "'STATE' INTEGER NOT NULL ," + // 23: state
                "'CRTIME' INTEGER NOT NULL ," + // 24: crtime
                "'UPTIME' INTEGER NOT NULL ," + // 25: uptime
                "'ENTID' INTEGER NOT NULL ," + // 26: entid
                "'USERID' INTEGER NOT NULL );"); // 27: userid
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_ATTACHMENT_INFO_STATE ON ATTACHMENT_INFO" +
                " (STATE);");
        // Indexed like STATE so that queries filtering on ENTID, and below on USERID, can avoid
        // scanning the whole table.
        db.execSQL("CREATE INDEX " + constraint + "IDX_ATTACHMENT_INFO_ENTID ON ATTACHMENT_INFO" +
                " (ENTID);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_ATTACHMENT_INFO_USERID ON ATTACHMENT_INFO" +
                " (USERID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL throw; SQLite removes the
        // table's indexes together with it.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ATTACHMENT_INFO'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, AttachmentInfo entity) {
        // The statement may be reused for many beans. Clearing matters because the downloadurl and
        // localid slots are skipped below when null; without this they would keep the previous
        // bean's values instead of becoming NULL.
        stmt.clearBindings();
        // Parameter positions are 1-based, so each field binds at its column index plus one:
        // attachmentid, column 0, binds at 1, and userid, column 27, binds at 28.
        stmt.bindLong(1, entity.getAttachmentid());
        stmt.bindString(2, entity.getFilename());
        stmt.bindString(3, entity.getFilepath());
        stmt.bindString(4, entity.getFiletype());
        stmt.bindLong(5, entity.getFilesize());
        stmt.bindString(6, entity.getRemark());
        // Booleans are stored as integers, true as 1 and false as 0, matching the getShort != 0
        // reads in readEntity.
        stmt.bindLong(7, entity.getIsupload() ? 1l: 0l);
        stmt.bindLong(8, entity.getIsimage() ? 1l: 0l);
        stmt.bindString(9, entity.getModules());
        stmt.bindString(10, entity.getObjids());
        stmt.bindLong(11, entity.getPid());
        stmt.bindLong(12, entity.getHashcode());
        stmt.bindLong(13, entity.getDone());
        stmt.bindLong(14, entity.getProgress());
        stmt.bindLong(15, entity.getCandel() ? 1l: 0l);
        stmt.bindLong(16, entity.getIsselected() ? 1l: 0l);
        stmt.bindLong(17, entity.getIslocal() ? 1l: 0l);
        stmt.bindString(18, entity.getSmall_pic_path());
        stmt.bindLong(19, entity.getErrorno());
        stmt.bindString(20, entity.getErrormsg());
 
        String downloadurl = entity.getDownloadurl();
        // Left unbound when null, so after clearBindings the column receives SQL NULL.
        if (downloadurl != null) {
            stmt.bindString(21, downloadurl);
        }
 
        Long localid = entity.getLocalid();
        // When no key is set the slot stays NULL and SQLite generates LOCALID; when one is set, an
        // insert uses that value as the row id.
        if (localid != null) {
            stmt.bindLong(22, localid);
        }
        stmt.bindLong(23, entity.getCid());
        stmt.bindLong(24, entity.getState());
        stmt.bindLong(25, entity.getCrtime());
        stmt.bindLong(26, entity.getUptime());
        stmt.bindLong(27, entity.getEntid());
        stmt.bindLong(28, entity.getUserid());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key straight from column 21 of the row, counted from offset, and returns null
        // for a NULL value.
        return cursor.isNull(offset + 21) ? null : cursor.getLong(offset + 21);
    }    

    /** @inheritdoc */
    @Override
    public Long getKey(AttachmentInfo entity) {
        // A null bean yields a null key rather than an exception, and so does a bean that has not
        // been inserted yet.
        if(entity != null) {
            return entity.getLocalid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    @Override
    public AttachmentInfo readEntity(Cursor cursor, int offset) {
        // Builds a new bean from the row. offset is the index of the first ATTACHMENT_INFO column
        // in the cursor, so with offset 0, filename is read from column 1 and localid from column
        // 21. Only downloadurl and localid are null-checked, because the schema allows NULL only
        // there; booleans count any nonzero value as true.
        AttachmentInfo entity = new AttachmentInfo( //
            cursor.getLong(offset + 0), // attachmentid
            cursor.getString(offset + 1), // filename
            cursor.getString(offset + 2), // filepath
            cursor.getString(offset + 3), // filetype
            cursor.getLong(offset + 4), // filesize
            cursor.getString(offset + 5), // remark
            cursor.getShort(offset + 6) != 0, // isupload
            cursor.getShort(offset + 7) != 0, // isimage
            cursor.getString(offset + 8), // modules
            cursor.getString(offset + 9), // objids
            cursor.getLong(offset + 10), // pid
            cursor.getLong(offset + 11), // hashcode
            cursor.getLong(offset + 12), // done
            cursor.getLong(offset + 13), // progress
            cursor.getShort(offset + 14) != 0, // candel
            cursor.getShort(offset + 15) != 0, // isselected
            cursor.getShort(offset + 16) != 0, // islocal
            cursor.getString(offset + 17), // small_pic_path
            cursor.getInt(offset + 18), // errorno
            cursor.getString(offset + 19), // errormsg
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // downloadurl
            cursor.isNull(offset + 21) ? null : cursor.getLong(offset + 21), // localid
            cursor.getLong(offset + 22), // cid
            cursor.getInt(offset + 23), // state
            cursor.getLong(offset + 24), // crtime
            cursor.getLong(offset + 25), // uptime
            cursor.getLong(offset + 26), // entid
            cursor.getLong(offset + 27) // userid
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AttachmentInfo entity, int offset) {
        // Overwrites every field of an existing bean in place from the row, using the same indexes
        // and null handling as the method above. Callers that already hold the bean therefore see
        // the reloaded values without getting a new object.
        entity.setAttachmentid(cursor.getLong(offset + 0));
        entity.setFilename(cursor.getString(offset + 1));
        entity.setFilepath(cursor.getString(offset + 2));
        entity.setFiletype(cursor.getString(offset + 3));
        entity.setFilesize(cursor.getLong(offset + 4));
        entity.setRemark(cursor.getString(offset + 5));
        entity.setIsupload(cursor.getShort(offset + 6) != 0);
        entity.setIsimage(cursor.getShort(offset + 7) != 0);
        entity.setModules(cursor.getString(offset + 8));
        entity.setObjids(cursor.getString(offset + 9));
        entity.setPid(cursor.getLong(offset + 10));
        entity.setHashcode(cursor.getLong(offset + 11));
        entity.setDone(cursor.getLong(offset + 12));
        entity.setProgress(cursor.getLong(offset + 13));
        entity.setCandel(cursor.getShort(offset + 14) != 0);
        entity.setIsselected(cursor.getShort(offset + 15) != 0);
        entity.setIslocal(cursor.getShort(offset + 16) != 0);
        entity.setSmall_pic_path(cursor.getString(offset + 17));
        entity.setErrorno(cursor.getInt(offset + 18));
        entity.setErrormsg(cursor.getString(offset + 19));
        entity.setDownloadurl(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setLocalid(cursor.isNull(offset + 21) ? null : cursor.getLong(offset + 21));
        entity.setCid(cursor.getLong(offset + 22));
        entity.setState(cursor.getInt(offset + 23));
        entity.setCrtime(cursor.getLong(offset + 24));
        entity.setUptime(cursor.getLong(offset + 25));
        entity.setEntid(cursor.getLong(offset + 26));
        entity.setUserid(cursor.getLong(offset + 27));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(AttachmentInfo entity, long rowId) {
        // Because LOCALID is declared INTEGER PRIMARY KEY, the rowId SQLite returns from the
        // insert is the LOCALID value. Storing it gives the bean the key that later updates and
        // deletes look up. For example, a bean inserted with a null localid that gets row id 7
        // leaves here with localid 7, and the method returns 7.
        entity.setLocalid(rowId);
        return rowId;
    }
    
}
