/*
 * Maps ModuleInfo objects to the MODULE_INFO SQLite table for greenDAO. The static createTable and
 * dropTable manage the schema, bindValues writes an object's fields into a prepared statement, and
 * readKey and the two readEntity methods read them back from a cursor. All of them rely on one
 * column order, the ordinals in Properties, which the CREATE TABLE text, the 1-based bind
 * positions and the 0-based cursor offsets must follow exactly. The key is the nullable localid
 * column: an insert with it unset gets a row id from SQLite, which updateKeyAfterInsert copies
 * back into the object.
 */
package cn.oa.android.support.app.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "MODULE_INFO".
*/
public class ModuleInfoDao extends AbstractDao<ModuleInfo, Long> {

    /**
     * Table name matching the literal used in createTable, dropTable and the index statements;
     * changing one without the others makes them refer to different tables.
     */
    public static final String TABLENAME = "MODULE_INFO";

    /**
     * Properties of entity ModuleInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property holds the column's ordinal, Java type, field name, primary-key flag and
         * column name. The ordinal is the cursor offset used by readEntity, so moving a property
         * means renumbering every read and bind.
         */
        public final static Property Moduleid = new Property(0, long.class, "moduleid", false, "MODULEID");
        public final static Property Mname = new Property(1, String.class, "mname", false, "MNAME");
        public final static Property Packagename = new Property(2, String.class, "packagename", false, "PACKAGENAME");
        public final static Property Micon = new Property(3, String.class, "micon", false, "MICON");
        public final static Property Mcode = new Property(4, String.class, "mcode", false, "MCODE");
        public final static Property Msort = new Property(5, int.class, "msort", false, "MSORT");
        public final static Property Num = new Property(6, int.class, "num", false, "NUM");
        public final static Property Ishtml = new Property(7, int.class, "ishtml", false, "ISHTML");
        public final static Property Moduletype = new Property(8, String.class, "moduletype", false, "MODULETYPE");
        public final static Property Icon = new Property(9, String.class, "icon", false, "ICON");
        public final static Property Mid = new Property(10, String.class, "mid", false, "MID");
        public final static Property Parentid = new Property(11, String.class, "parentid", false, "PARENTID");
        public final static Property Url = new Property(12, String.class, "url", false, "URL");
        public final static Property Desktop = new Property(13, int.class, "desktop", false, "DESKTOP");
        /**
         * Only Localid is flagged as primary key, and its boxed Long type allows null for objects
         * not yet stored.
         */
        public final static Property Localid = new Property(14, Long.class, "localid", true, "LOCALID");
        /**
         * CID is declared UNIQUE in the table, so two rows with the same cid cannot coexist: a
         * plain insert of a duplicate fails with a constraint error, while an insert-or-replace
         * removes the older row.
         */
        public final static Property Cid = new Property(15, long.class, "cid", false, "CID");
        public final static Property State = new Property(16, int.class, "state", false, "STATE");
        public final static Property Crtime = new Property(17, long.class, "crtime", false, "CRTIME");
        public final static Property Uptime = new Property(18, long.class, "uptime", false, "UPTIME");
        public final static Property Entid = new Property(19, long.class, "entid", false, "ENTID");
        public final static Property Userid = new Property(20, long.class, "userid", false, "USERID");
    };


    public ModuleInfoDao(DaoConfig config) {
        super(config);
    }
    
    public ModuleInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, the table and its three indexes all get IF NOT EXISTS, so calling
        // createTable on an existing database does nothing. With false, a second call fails
        // because the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every column except LOCALID is NOT NULL, so each value must be present on insert.
        // LOCALID, as INTEGER PRIMARY KEY AUTOINCREMENT, takes a new, never reused row id when
        // NULL is inserted.
        db.execSQL("CREATE TABLE " + constraint + "'MODULE_INFO' (" + //
                "'MODULEID' INTEGER NOT NULL ," + // 0: moduleid
                "'MNAME' TEXT NOT NULL ," + // 1: mname
                "'PACKAGENAME' TEXT NOT NULL ," + // 2: packagename
                "'MICON' TEXT NOT NULL ," + // 3: micon
                "'MCODE' TEXT NOT NULL ," + // 4: mcode
                "'MSORT' INTEGER NOT NULL ," + // 5: msort
                "'NUM' INTEGER NOT NULL ," + // 6: num
                "'ISHTML' INTEGER NOT NULL ," + // 7: ishtml
                "'MODULETYPE' TEXT NOT NULL ," + // 8: moduletype
                "'ICON' TEXT NOT NULL ," + // 9: icon
                "'MID' TEXT NOT NULL ," + // 10: mid
                "'PARENTID' TEXT NOT NULL ," + // 11: parentid
                "'URL' TEXT NOT NULL ," + // 12: url
                "'DESKTOP' INTEGER NOT NULL ," + // 13: desktop
                "'LOCALID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 14: localid
                "'CID' INTEGER NOT NULL UNIQUE ," + // 15: cid
                "'STATE' INTEGER NOT NULL ," + // 16: state
                "'CRTIME' INTEGER NOT NULL ," + // 17: crtime
                "'UPTIME' INTEGER NOT NULL ," + // 18: uptime
                "'ENTID' INTEGER NOT NULL ," + // 19: entid
                "'USERID' INTEGER NOT NULL );"); // 20: userid
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_MODULE_INFO_STATE ON MODULE_INFO"
                + " (STATE);");
        // STATE, ENTID and USERID are indexed for queries that filter on them; the indexes are
        // removed together with the table when it is dropped.
        db.execSQL("CREATE INDEX " + constraint + "IDX_MODULE_INFO_ENTID ON MODULE_INFO"
                + " (ENTID);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_MODULE_INFO_USERID ON MODULE_INFO"
                + " (USERID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, the drop fails when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MODULE_INFO'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ModuleInfo entity) {
        // Bindings stay on a SQLiteStatement until cleared. Without this, a reused statement with
        // a null localid would keep the previous object's key at position 15.
        stmt.clearBindings();
        // Bind positions are 1-based, one above the Property ordinal: moduleid, ordinal 0, goes to
        // position 1, and localid, ordinal 14, goes to 15.
        stmt.bindLong(1, entity.getModuleid());
        // Android's bindString rejects null, so every String field bound here must be non-null,
        // which also matches the NOT NULL columns.
        stmt.bindString(2, entity.getMname());
        stmt.bindString(3, entity.getPackagename());
        stmt.bindString(4, entity.getMicon());
        stmt.bindString(5, entity.getMcode());
        stmt.bindLong(6, entity.getMsort());
        stmt.bindLong(7, entity.getNum());
        stmt.bindLong(8, entity.getIshtml());
        stmt.bindString(9, entity.getModuletype());
        stmt.bindString(10, entity.getIcon());
        stmt.bindString(11, entity.getMid());
        stmt.bindString(12, entity.getParentid());
        stmt.bindString(13, entity.getUrl());
        stmt.bindLong(14, entity.getDesktop());
 
        Long localid = entity.getLocalid();
        // A null localid leaves position 15 unbound, which SQLite reads as NULL, so the
        // AUTOINCREMENT column assigns the next row id. A set localid stores the row under that
        // exact key.
        if (localid != null) {
            stmt.bindLong(15, localid);
        }
        stmt.bindLong(16, entity.getCid());
        stmt.bindLong(17, entity.getState());
        stmt.bindLong(18, entity.getCrtime());
        stmt.bindLong(19, entity.getUptime());
        stmt.bindLong(20, entity.getEntid());
        stmt.bindLong(21, entity.getUserid());
    }

    /** @inheritdoc */
    @Override
    public Long getKey(ModuleInfo entity) {
        // Returns null both for a null argument and for an object never stored, whose localid is
        // still null.
        if(entity != null) {
            return entity.getLocalid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public Long readKey(Cursor cursor, int offset) {
        // Offset 14 is localid's ordinal; NULL is checked first so the result is null instead of a
        // number.
        return cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14);
    }    
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ModuleInfo entity, long rowId) {
        // rowId is the id SQLite gave the new row; writing it into localid lets later updates and
        // deletes of this same object find its row.
        entity.setLocalid(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public ModuleInfo readEntity(Cursor cursor, int offset) {
        // offset is where this table's columns begin in the cursor row, 0 for a plain query. Each
        // column is read at offset plus its Property ordinal, and the arguments must follow the
        // constructor's parameter order.
        ModuleInfo entity = new ModuleInfo( //
            cursor.getLong(offset + 0), // moduleid
            cursor.getString(offset + 1), // mname
            cursor.getString(offset + 2), // packagename
            cursor.getString(offset + 3), // micon
            cursor.getString(offset + 4), // mcode
            cursor.getInt(offset + 5), // msort
            cursor.getInt(offset + 6), // num
            cursor.getInt(offset + 7), // ishtml
            cursor.getString(offset + 8), // moduletype
            cursor.getString(offset + 9), // icon
            cursor.getString(offset + 10), // mid
            cursor.getString(offset + 11), // parentid
            cursor.getString(offset + 12), // url
            cursor.getInt(offset + 13), // desktop
            cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14), // localid
            cursor.getLong(offset + 15), // cid
            cursor.getInt(offset + 16), // state
            cursor.getLong(offset + 17), // crtime
            cursor.getLong(offset + 18), // uptime
            cursor.getLong(offset + 19), // entid
            cursor.getLong(offset + 20) // userid
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ModuleInfo entity, int offset) {
        // Fills an existing instance in place, in the same column order as the other readEntity,
        // so an object already held can be refreshed from the database.
        entity.setModuleid(cursor.getLong(offset + 0));
        entity.setMname(cursor.getString(offset + 1));
        entity.setPackagename(cursor.getString(offset + 2));
        entity.setMicon(cursor.getString(offset + 3));
        entity.setMcode(cursor.getString(offset + 4));
        entity.setMsort(cursor.getInt(offset + 5));
        entity.setNum(cursor.getInt(offset + 6));
        entity.setIshtml(cursor.getInt(offset + 7));
        entity.setModuletype(cursor.getString(offset + 8));
        entity.setIcon(cursor.getString(offset + 9));
        entity.setMid(cursor.getString(offset + 10));
        entity.setParentid(cursor.getString(offset + 11));
        entity.setUrl(cursor.getString(offset + 12));
        entity.setDesktop(cursor.getInt(offset + 13));
        entity.setLocalid(cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14));
        entity.setCid(cursor.getLong(offset + 15));
        entity.setState(cursor.getInt(offset + 16));
        entity.setCrtime(cursor.getLong(offset + 17));
        entity.setUptime(cursor.getLong(offset + 18));
        entity.setEntid(cursor.getLong(offset + 19));
        entity.setUserid(cursor.getLong(offset + 20));
     }
    
    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets greenDAO update stored rows and refresh objects through the in-place
        // readEntity.
        return true;
    }
    
}
