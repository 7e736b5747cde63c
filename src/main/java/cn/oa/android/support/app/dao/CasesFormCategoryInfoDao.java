/*
 * Maps CasesFormCategoryInfo entities to the CASES_FORM_CATEGORY_INFO SQLite table through
 * greenDAO's AbstractDao, keyed by the nullable localid. The static createTable and dropTable
 * manage the schema. The base class then calls bindValues to write an entity into a prepared
 * statement, readEntity and readKey to turn cursor rows back into objects, and
 * updateKeyAfterInsert to store the generated row id. All of these share one column order, 0 to
 * 21, fixed by the Properties ordinals, the CREATE TABLE statement and the bind indices, so adding
 * or moving a column means changing every one of them together. When the DAO is built with a
 * DaoSession, it hands that session to each entity it attaches.
 */
package cn.oa.android.support.app.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "CASES_FORM_CATEGORY_INFO".
*/
public class CasesFormCategoryInfoDao extends AbstractDao<CasesFormCategoryInfo, Long> {

    public static final String TABLENAME = "CASES_FORM_CATEGORY_INFO";

    /**
     * Properties of entity CasesFormCategoryInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first Property argument is the column ordinal: readEntity reads it at offset plus
         * that number, and bindValues binds it at that number plus one.
         */
        public final static Property Paramid = new Property(0, long.class, "paramid", false, "PARAMID");
        public final static Property Paramcategid = new Property(1, long.class, "paramcategid", false, "PARAMCATEGID");
        public final static Property Paramname = new Property(2, String.class, "paramname", false, "PARAMNAME");
        public final static Property Parentid = new Property(3, long.class, "parentid", false, "PARENTID");
        public final static Property Moduleid = new Property(4, long.class, "moduleid", false, "MODULEID");
        public final static Property Path = new Property(5, long.class, "path", false, "PATH");
        public final static Property Sort = new Property(6, long.class, "sort", false, "SORT");
        public final static Property Isdefault = new Property(7, long.class, "isdefault", false, "ISDEFAULT");
        public final static Property Posnid = new Property(8, long.class, "posnid", false, "POSNID");
        public final static Property Deptid = new Property(9, long.class, "deptid", false, "DEPTID");
        public final static Property Terminal = new Property(10, long.class, "terminal", false, "TERMINAL");
        public final static Property Opstate = new Property(11, long.class, "opstate", false, "OPSTATE");
        public final static Property Upuserid = new Property(12, long.class, "upuserid", false, "UPUSERID");
        public final static Property Updata = new Property(13, String.class, "updata", false, "UPDATA");
        public final static Property Isshowing = new Property(14, boolean.class, "isshowing", false, "ISSHOWING");
        /**
         * Localid is the only property with the primary-key flag set, and its boxed Long type lets
         * an unsaved entity carry null.
         */
        public final static Property Localid = new Property(15, Long.class, "localid", true, "LOCALID");
        public final static Property Cid = new Property(16, long.class, "cid", false, "CID");
        public final static Property State = new Property(17, int.class, "state", false, "STATE");
        public final static Property Crtime = new Property(18, long.class, "crtime", false, "CRTIME");
        public final static Property Uptime = new Property(19, long.class, "uptime", false, "UPTIME");
        public final static Property Entid = new Property(20, long.class, "entid", false, "ENTID");
        public final static Property Userid = new Property(21, long.class, "userid", false, "USERID");
    };

    /**
     * Set only by the two-argument constructor; it stays null when the DAO is built from a
     * DaoConfig alone, and attachEntity passes it on as it is.
     */
    private DaoSession daoSession;


    public CasesFormCategoryInfoDao(DaoConfig config) {
        super(config);
    }
    
    public CasesFormCategoryInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same prefix is reused for the three CREATE INDEX statements, so with ifNotExists
        // true the whole method can run again on an existing schema; with false, a second call
        // fails on the existing table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // LOCALID is INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite assigns it when NULL is
        // inserted. PARAMID and CID are UNIQUE, so SQLite rejects a second row with the same
        // paramid or cid with a constraint error.
        db.execSQL("CREATE TABLE " + constraint + "'CASES_FORM_CATEGORY_INFO' (" + //
                "'PARAMID' INTEGER NOT NULL UNIQUE ," + // 0: paramid
                "'PARAMCATEGID' INTEGER NOT NULL ," + // 1: paramcategid
                "'PARAMNAME' TEXT NOT NULL ," + // 2: paramname
                "'PARENTID' INTEGER NOT NULL ," + // 3: parentid
                "'MODULEID' INTEGER NOT NULL ," + // 4: moduleid
                "'PATH' INTEGER NOT NULL ," + // 5: path
                "'SORT' INTEGER NOT NULL ," + // 6: sort
                "'ISDEFAULT' INTEGER NOT NULL ," + // 7: isdefault
                "'POSNID' INTEGER NOT NULL ," + // 8: posnid
                "'DEPTID' INTEGER NOT NULL ," + // 9: deptid
                "'TERMINAL' INTEGER NOT NULL ," + // 10: terminal
                "'OPSTATE' INTEGER NOT NULL ," + // 11: opstate
                "'UPUSERID' INTEGER NOT NULL ," + // 12: upuserid
                "'UPDATA' TEXT NOT NULL ," + // 13: updata
                "'ISSHOWING' INTEGER NOT NULL ," + // 14: isshowing
                "'LOCALID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 15: localid
                "'CID' INTEGER NOT NULL UNIQUE ," + // 16: cid
                "'STATE' INTEGER NOT NULL ," + // 17: state
                "'CRTIME' INTEGER NOT NULL ," + // 18: crtime
                "'UPTIME' INTEGER NOT NULL ," + // 19: uptime
                "'ENTID' INTEGER NOT NULL ," + // 20: entid
                "'USERID' INTEGER NOT NULL );"); // 21: userid
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_CASES_FORM_CATEGORY_INFO_STATE ON CASES_FORM_CATEGORY_INFO" +
                " (STATE);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_CASES_FORM_CATEGORY_INFO_ENTID ON CASES_FORM_CATEGORY_INFO" +
                " (ENTID);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_CASES_FORM_CATEGORY_INFO_USERID ON CASES_FORM_CATEGORY_INFO" +
                " (USERID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // SQLite removes the table's indexes along with the table, so createTable can recreate
        // them afterwards without a separate DROP INDEX.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CASES_FORM_CATEGORY_INFO'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void attachEntity(CasesFormCategoryInfo entity) {
        super.attachEntity(entity);
        // Runs after the base class has attached the entity and gives it this DAO's session, which
        // is null if the one-argument constructor was used.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, CasesFormCategoryInfo entity) {
        // Clearing comes first because the statement is reused between entities: when localid is
        // null, parameter 16 is skipped below and must read as NULL rather than the previous
        // entity's id.
        stmt.clearBindings();
        // Statement parameters are 1-based, so each index is the Properties ordinal plus one; for
        // example Cid, ordinal 16, binds at 17.
        stmt.bindLong(1, entity.getParamid());
        stmt.bindLong(2, entity.getParamcategid());
        // Android's bindString does not accept a null String, so paramname here and updata at
        // index 14 must be non-null, in line with their NOT NULL columns.
        stmt.bindString(3, entity.getParamname());
        stmt.bindLong(4, entity.getParentid());
        stmt.bindLong(5, entity.getModuleid());
        stmt.bindLong(6, entity.getPath());
        stmt.bindLong(7, entity.getSort());
        stmt.bindLong(8, entity.getIsdefault());
        stmt.bindLong(9, entity.getPosnid());
        stmt.bindLong(10, entity.getDeptid());
        stmt.bindLong(11, entity.getTerminal());
        stmt.bindLong(12, entity.getOpstate());
        stmt.bindLong(13, entity.getUpuserid());
        stmt.bindString(14, entity.getUpdata());
        // The boolean is stored as 1 or 0 in an INTEGER column; readEntity turns any non-zero
        // value back into true.
        stmt.bindLong(15, entity.getIsshowing() ? 1l: 0l);
 
        Long localid = entity.getLocalid();
        // A null localid leaves parameter 16 as NULL, so on insert SQLite generates the key and
        // updateKeyAfterInsert copies it back; a localid that is already set is written as the
        // row's key.
        if (localid != null) {
            stmt.bindLong(16, localid);
        }
        stmt.bindLong(17, entity.getCid());
        stmt.bindLong(18, entity.getState());
        stmt.bindLong(19, entity.getCrtime());
        stmt.bindLong(20, entity.getUptime());
        stmt.bindLong(21, entity.getEntid());
        stmt.bindLong(22, entity.getUserid());
    }

    /** @inheritdoc */
    @Override
    public Long getKey(CasesFormCategoryInfo entity) {
        // Returns null both for a null entity and for an entity that has not been inserted yet,
        // because localid stays null until then.
        if(entity != null) {
            return entity.getLocalid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Marks entities as updatable for the base class; the in-place readEntity and
        // updateKeyAfterInsert below both change an existing entity through its setters.
        return true;
    }
    
    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits 15 columns after offset, so with offset 0 it is the sixteenth column,
        // LOCALID. A NULL there yields a null key rather than the 0 that getLong would return.
        return cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15);
    }    
    
    /** @inheritdoc */
    @Override
    public CasesFormCategoryInfo readEntity(Cursor cursor, int offset) {
        // offset is the index of this table's first column in the cursor, so the same code reads a
        // plain query (offset 0) or a wider result where these 22 columns start later. For
        // example, offset 22 puts paramid at column 22 and userid at 43. The arguments are passed
        // in column order.
        CasesFormCategoryInfo entity = new CasesFormCategoryInfo( //
            cursor.getLong(offset + 0), // paramid
            cursor.getLong(offset + 1), // paramcategid
            cursor.getString(offset + 2), // paramname
            cursor.getLong(offset + 3), // parentid
            cursor.getLong(offset + 4), // moduleid
            cursor.getLong(offset + 5), // path
            cursor.getLong(offset + 6), // sort
            cursor.getLong(offset + 7), // isdefault
            cursor.getLong(offset + 8), // posnid
            cursor.getLong(offset + 9), // deptid
            cursor.getLong(offset + 10), // terminal
            cursor.getLong(offset + 11), // opstate
            cursor.getLong(offset + 12), // upuserid
            cursor.getString(offset + 13), // updata
            cursor.getShort(offset + 14) != 0, // isshowing
            cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15), // localid
            cursor.getLong(offset + 16), // cid
            cursor.getInt(offset + 17), // state
            cursor.getLong(offset + 18), // crtime
            cursor.getLong(offset + 19), // uptime
            cursor.getLong(offset + 20), // entid
            cursor.getLong(offset + 21) // userid
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CasesFormCategoryInfo entity, int offset) {
        // Refreshes an existing entity in place with the same column mapping as the constructing
        // readEntity, so callers holding this object see the new values.
        entity.setParamid(cursor.getLong(offset + 0));
        entity.setParamcategid(cursor.getLong(offset + 1));
        entity.setParamname(cursor.getString(offset + 2));
        entity.setParentid(cursor.getLong(offset + 3));
        entity.setModuleid(cursor.getLong(offset + 4));
        entity.setPath(cursor.getLong(offset + 5));
        entity.setSort(cursor.getLong(offset + 6));
        entity.setIsdefault(cursor.getLong(offset + 7));
        entity.setPosnid(cursor.getLong(offset + 8));
        entity.setDeptid(cursor.getLong(offset + 9));
        entity.setTerminal(cursor.getLong(offset + 10));
        entity.setOpstate(cursor.getLong(offset + 11));
        entity.setUpuserid(cursor.getLong(offset + 12));
        entity.setUpdata(cursor.getString(offset + 13));
        entity.setIsshowing(cursor.getShort(offset + 14) != 0);
        entity.setLocalid(cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15));
        entity.setCid(cursor.getLong(offset + 16));
        entity.setState(cursor.getInt(offset + 17));
        entity.setCrtime(cursor.getLong(offset + 18));
        entity.setUptime(cursor.getLong(offset + 19));
        entity.setEntid(cursor.getLong(offset + 20));
        entity.setUserid(cursor.getLong(offset + 21));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(CasesFormCategoryInfo entity, long rowId) {
        // rowId is the value SQLite assigned to LOCALID, the INTEGER PRIMARY KEY. Storing it on
        // the entity lets later getKey calls and updates find the new row.
        entity.setLocalid(rowId);
        return rowId;
    }
    
}
