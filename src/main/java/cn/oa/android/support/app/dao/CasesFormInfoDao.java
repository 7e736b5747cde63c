/*
 * Maps CasesFormInfo objects to rows of the CASES_FORM_INFO SQLite table for the greenDAO
 * framework. createTable builds the table and its STATE, ENTID and USERID indexes. bindValues
 * writes an entity into a prepared statement, readEntity and readKey turn a cursor row back into
 * an entity or its key, and updateKeyAfterInsert copies the row id SQLite assigned back into the
 * entity. LOCALID is the key, and every column position in these methods must match the Properties
 * ordinals and the column order of the CREATE TABLE text. One cached query lists rows by TYPE for
 * the casesFormInfoList relationship of CasesFormCategoryInfo.
 */
package cn.oa.android.support.app.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/**
 * DAO for table CASES_FORM_INFO.
*/
public class CasesFormInfoDao extends AbstractDao<CasesFormInfo, Long> {

    /**
     * The SQL in createTable and dropTable spells this name out literally, so renaming the table
     * means changing all three places.
     */
    public static final String TABLENAME = "CASES_FORM_INFO";

    /**
     * Properties of entity CasesFormInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property holds a 0-based ordinal, Java type, field name, key flag and column name.
         * The ordinal is the cursor offset that readEntity uses, and the bind index in bindValues
         * is the ordinal plus one.
         */
        public final static Property Formid = new Property(0, long.class, "formid", false, "FORMID");
        public final static Property Mainformid = new Property(1, long.class, "mainformid", false, "MAINFORMID");
        public final static Property Baseformid = new Property(2, long.class, "baseformid", false, "BASEFORMID");
        public final static Property Masterformid = new Property(3, long.class, "masterformid", false, "MASTERFORMID");
        public final static Property Moduleid = new Property(4, long.class, "moduleid", false, "MODULEID");
        public final static Property Name = new Property(5, String.class, "name", false, "NAME");
        public final static Property Ver = new Property(6, long.class, "ver", false, "VER");
        public final static Property Tbname = new Property(7, String.class, "tbname", false, "TBNAME");
        public final static Property Datatype = new Property(8, long.class, "datatype", false, "DATATYPE");
        public final static Property Type = new Property(9, long.class, "type", false, "TYPE");
        public final static Property Syslvl = new Property(10, long.class, "syslvl", false, "SYSLVL");
        public final static Property Remark = new Property(11, String.class, "remark", false, "REMARK");
        public final static Property Permit = new Property(12, long.class, "permit", false, "PERMIT");
        public final static Property Entry_way = new Property(13, String.class, "entry_way", false, "ENTRY_WAY");
        public final static Property Style = new Property(14, long.class, "style", false, "STYLE");
        public final static Property Setdata_str = new Property(15, String.class, "setdata_str", false, "SETDATA_STR");
        public final static Property Rundata = new Property(16, String.class, "rundata", false, "RUNDATA");
        public final static Property Canworkflow = new Property(17, long.class, "canworkflow", false, "CANWORKFLOW");
        public final static Property Opstate = new Property(18, long.class, "opstate", false, "OPSTATE");
        public final static Property Formitem_str = new Property(19, String.class, "formitem_str", false, "FORMITEM_STR");
        /**
         * This is the only property flagged as primary key. It is a boxed Long, so an entity that
         * has not been inserted yet can carry null and let SQLite choose the id.
         */
        public final static Property Localid = new Property(20, Long.class, "localid", true, "LOCALID");
        public final static Property Cid = new Property(21, long.class, "cid", false, "CID");
        /**
         * STATE is the only int-typed property, so readEntity reads it with getInt rather than
         * getLong.
         */
        public final static Property State = new Property(22, int.class, "state", false, "STATE");
        public final static Property Crtime = new Property(23, long.class, "crtime", false, "CRTIME");
        public final static Property Uptime = new Property(24, long.class, "uptime", false, "UPTIME");
        public final static Property Entid = new Property(25, long.class, "entid", false, "ENTID");
        public final static Property Userid = new Property(26, long.class, "userid", false, "USERID");
    };

    /**
     * Built lazily on the first call and reused afterwards; the DAO's own monitor guards its
     * creation in _queryCasesFormCategoryInfo_CasesFormInfoList.
     */
    private Query<CasesFormInfo> casesFormCategoryInfo_CasesFormInfoListQuery;

    public CasesFormInfoDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Passes the owning DaoSession on to AbstractDao along with the config.
     */
    public CasesFormInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // When ifNotExists is true, the same prefix goes on the table and all three indexes, so
        // the method can run again on an existing database without error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every column except LOCALID is NOT NULL, and FORMID and CID are UNIQUE, so inserting a
        // row with a repeated formid or cid fails with a constraint error. LOCALID is INTEGER
        // PRIMARY KEY AUTOINCREMENT, so SQLite picks the id when that column is bound as NULL.
        db.execSQL("CREATE TABLE " + constraint + "'CASES_FORM_INFO' (" + //
                "'FORMID' INTEGER NOT NULL UNIQUE ," + // 0: formid
                "'MAINFORMID' INTEGER NOT NULL ," + // 1: mainformid
                "'BASEFORMID' INTEGER NOT NULL ," + // 2: baseformid
                "'MASTERFORMID' INTEGER NOT NULL ," + // 3: masterformid
                "'MODULEID' INTEGER NOT NULL ," + // 4: moduleid
                "'NAME' TEXT NOT NULL ," + // 5: name
                "'VER' INTEGER NOT NULL ," + // 6: ver
                "'TBNAME' TEXT NOT NULL ," + // 7: tbname
                "'DATATYPE' INTEGER NOT NULL ," + // 8: datatype
                "'TYPE' INTEGER NOT NULL ," + // 9: type
                "'SYSLVL' INTEGER NOT NULL ," + // 10: syslvl
                "'REMARK' TEXT NOT NULL ," + // 11: remark
                "'PERMIT' INTEGER NOT NULL ," + // 12: permit
                "'ENTRY_WAY' TEXT NOT NULL ," + // 13: entry_way
                "'STYLE' INTEGER NOT NULL ," + // 14: style
                "'SETDATA_STR' TEXT NOT NULL ," + // 15: setdata_str
                "'RUNDATA' TEXT NOT NULL ," + // 16: rundata
                "'CANWORKFLOW' INTEGER NOT NULL ," + // 17: canworkflow
                "'OPSTATE' INTEGER NOT NULL ," + // 18: opstate
                "'FORMITEM_STR' TEXT NOT NULL ," + // 19: formitem_str
                "'LOCALID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 20: localid
                "'CID' INTEGER NOT NULL UNIQUE ," + // 21: cid
                "'STATE' INTEGER NOT NULL ," + // 22: state
                "'CRTIME' INTEGER NOT NULL ," + // 23: crtime
                "'UPTIME' INTEGER NOT NULL ," + // 24: uptime
                "'ENTID' INTEGER NOT NULL ," + // 25: entid
                "'USERID' INTEGER NOT NULL );"); // 26: userid
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_CASES_FORM_INFO_STATE ON CASES_FORM_INFO" +
                " (STATE);");
        // The STATE, ENTID and USERID indexes speed up filtering on those columns. None of them is
        // unique.
        db.execSQL("CREATE INDEX " + constraint + "IDX_CASES_FORM_INFO_ENTID ON CASES_FORM_INFO" +
                " (ENTID);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_CASES_FORM_INFO_USERID ON CASES_FORM_INFO" +
                " (USERID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // SQLite drops a table's indexes together with the table, so no separate DROP INDEX is
        // needed.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CASES_FORM_INFO'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, CasesFormInfo entity) {
        // The statement is reused across entities. Clearing first resets every parameter to NULL;
        // without it, a null localid would keep the previous entity's id in parameter 21.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getFormid());
        stmt.bindLong(2, entity.getMainformid());
        stmt.bindLong(3, entity.getBaseformid());
        stmt.bindLong(4, entity.getMasterformid());
        stmt.bindLong(5, entity.getModuleid());
        // On Android, bindString rejects null, so name and the other String fields must be
        // non-null before an insert or update. This matches their NOT NULL columns.
        stmt.bindString(6, entity.getName());
        stmt.bindLong(7, entity.getVer());
        stmt.bindString(8, entity.getTbname());
        stmt.bindLong(9, entity.getDatatype());
        stmt.bindLong(10, entity.getType());
        stmt.bindLong(11, entity.getSyslvl());
        stmt.bindString(12, entity.getRemark());
        stmt.bindLong(13, entity.getPermit());
        stmt.bindString(14, entity.getEntry_way());
        stmt.bindLong(15, entity.getStyle());
        stmt.bindString(16, entity.getSetdata_str());
        stmt.bindString(17, entity.getRundata());
        stmt.bindLong(18, entity.getCanworkflow());
        stmt.bindLong(19, entity.getOpstate());
        stmt.bindString(20, entity.getFormitem_str());
 
        // When localid is null, parameter 21 is left unbound and stays NULL after clearBindings,
        // so SQLite assigns the next AUTOINCREMENT id. A non-null value writes or matches that
        // exact id.
        Long localid = entity.getLocalid();
        if (localid != null) {
            stmt.bindLong(21, localid);
        }
        // From here on, bind positions stay ordinal plus one: cid has ordinal 21 and binds at 22.
        stmt.bindLong(22, entity.getCid());
        stmt.bindLong(23, entity.getState());
        stmt.bindLong(24, entity.getCrtime());
        stmt.bindLong(25, entity.getUptime());
        stmt.bindLong(26, entity.getEntid());
        stmt.bindLong(27, entity.getUserid());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Offset plus 20 is the LOCALID column. isNull is checked first, so a row without a key
        // comes back as null rather than as a number.
        return cursor.isNull(offset + 20) ? null : cursor.getLong(offset + 20);
    }    

    /** @inheritdoc */
    @Override
    public CasesFormInfo readEntity(Cursor cursor, int offset) {
        // Reads all 27 columns in Properties order, starting at offset, so the cursor must use
        // that column layout. For example, with offset 3 the key comes from column 23 and userid
        // from column 29.
        CasesFormInfo entity = new CasesFormInfo( //
            cursor.getLong(offset + 0), // formid
            cursor.getLong(offset + 1), // mainformid
            cursor.getLong(offset + 2), // baseformid
            cursor.getLong(offset + 3), // masterformid
            cursor.getLong(offset + 4), // moduleid
            cursor.getString(offset + 5), // name
            cursor.getLong(offset + 6), // ver
            cursor.getString(offset + 7), // tbname
            cursor.getLong(offset + 8), // datatype
            cursor.getLong(offset + 9), // type
            cursor.getLong(offset + 10), // syslvl
            cursor.getString(offset + 11), // remark
            cursor.getLong(offset + 12), // permit
            cursor.getString(offset + 13), // entry_way
            cursor.getLong(offset + 14), // style
            cursor.getString(offset + 15), // setdata_str
            cursor.getString(offset + 16), // rundata
            cursor.getLong(offset + 17), // canworkflow
            cursor.getLong(offset + 18), // opstate
            cursor.getString(offset + 19), // formitem_str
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
    public void readEntity(Cursor cursor, CasesFormInfo entity, int offset) {
        // Fills an existing instance in place instead of allocating a new one, using the same
        // column positions as the constructor-based overload.
        entity.setFormid(cursor.getLong(offset + 0));
        entity.setMainformid(cursor.getLong(offset + 1));
        entity.setBaseformid(cursor.getLong(offset + 2));
        entity.setMasterformid(cursor.getLong(offset + 3));
        entity.setModuleid(cursor.getLong(offset + 4));
        entity.setName(cursor.getString(offset + 5));
        entity.setVer(cursor.getLong(offset + 6));
        entity.setTbname(cursor.getString(offset + 7));
        entity.setDatatype(cursor.getLong(offset + 8));
        entity.setType(cursor.getLong(offset + 9));
        entity.setSyslvl(cursor.getLong(offset + 10));
        entity.setRemark(cursor.getString(offset + 11));
        entity.setPermit(cursor.getLong(offset + 12));
        entity.setEntry_way(cursor.getString(offset + 13));
        entity.setStyle(cursor.getLong(offset + 14));
        entity.setSetdata_str(cursor.getString(offset + 15));
        entity.setRundata(cursor.getString(offset + 16));
        entity.setCanworkflow(cursor.getLong(offset + 17));
        entity.setOpstate(cursor.getLong(offset + 18));
        entity.setFormitem_str(cursor.getString(offset + 19));
        // Only LOCALID is null-checked, because every other column is NOT NULL in the table.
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
    protected Long updateKeyAfterInsert(CasesFormInfo entity, long rowId) {
        // For an INTEGER PRIMARY KEY, the SQLite row id and LOCALID are the same value. For
        // example, inserting with localid null when the highest id ever used is 6 gives row id 7,
        // and the entity then holds 7.
        entity.setLocalid(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(CasesFormInfo entity) {
        // Returns null both for a null entity and for an entity that has not been inserted yet,
        // instead of throwing.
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
    
    /** Internal query to resolve the "casesFormInfoList" to-many relationship of CasesFormCategoryInfo. */
    public List<CasesFormInfo> _queryCasesFormCategoryInfo_CasesFormInfoList(long type) {
        // The query is built at most once; synchronizing on the DAO stops two threads from each
        // building their own copy.
        synchronized (this) {
            if (casesFormCategoryInfo_CasesFormInfoListQuery == null) {
                QueryBuilder<CasesFormInfo> queryBuilder = queryBuilder();
                // The null here is only a placeholder for parameter 0. Each call replaces it with
                // the requested type before listing.
                queryBuilder.where(Properties.Type.eq(null));
                casesFormCategoryInfo_CasesFormInfoListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own instance of the shared query, so setting the
        // parameter does not disturb other threads.
        Query<CasesFormInfo> query = casesFormCategoryInfo_CasesFormInfoListQuery.forCurrentThread();
        // Parameter 0 is the TYPE condition; for example, type 2 lists every row whose TYPE column
        // is 2.
        query.setParameter(0, type);
        return query.list();
    }

}
