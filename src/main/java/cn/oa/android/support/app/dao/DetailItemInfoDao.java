/*
 * Maps DetailItemInfo objects to and from the DETAIL_ITEM_INFO SQLite table through greenDAO's
 * AbstractDao. The Properties ordinals, the CREATE TABLE column order, the bind positions in
 * bindValues and the cursor offsets in readEntity and readKey describe one 15-column layout and
 * must stay in step. On insert a null LOCALID is left unbound so SQLite chooses it, and
 * updateKeyAfterInsert writes that row id back. DetailItemInfo has no session field, so loaded
 * entities are plain values with no relations.
 */
package cn.oa.android.support.app.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "DETAIL_ITEM_INFO".
*/
public class DetailItemInfoDao extends AbstractDao<DetailItemInfo, Long> {

    public static final String TABLENAME = "DETAIL_ITEM_INFO";

    /**
     * Properties of entity DetailItemInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal n is cursor offset n in readEntity and bind position n+1 in bindValues.
         */
        public final static Property Moduleid = new Property(0, long.class, "moduleid", false, "MODULEID");
        public final static Property Objid = new Property(1, long.class, "objid", false, "OBJID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Itemname = new Property(3, String.class, "itemname", false, "ITEMNAME");
        public final static Property Cmptname = new Property(4, String.class, "cmptname", false, "CMPTNAME");
        public final static Property Cmptval = new Property(5, String.class, "cmptval", false, "CMPTVAL");
        public final static Property Issystem = new Property(6, String.class, "issystem", false, "ISSYSTEM");
        /**
         * The only text property whose column is nullable.
         */
        public final static Property Itemdetail_data = new Property(7, String.class, "itemdetail_data", false, "ITEMDETAIL_DATA");
        /**
         * Primary key; its ordinal 8 is the offset readKey reads.
         */
        public final static Property Localid = new Property(8, Long.class, "localid", true, "LOCALID");
        public final static Property Cid = new Property(9, long.class, "cid", false, "CID");
        public final static Property State = new Property(10, int.class, "state", false, "STATE");
        public final static Property Crtime = new Property(11, long.class, "crtime", false, "CRTIME");
        public final static Property Uptime = new Property(12, long.class, "uptime", false, "UPTIME");
        public final static Property Entid = new Property(13, long.class, "entid", false, "ENTID");
        public final static Property Userid = new Property(14, long.class, "userid", false, "USERID");
    }


    public DetailItemInfoDao(DaoConfig config) {
        super(config);
    }
    
    public DetailItemInfoDao(DaoConfig config, DaoSession daoSession) {
        // The session goes to the base class only; this DAO keeps no copy and attaches none to
        // entities.
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // IF NOT EXISTS is applied to the table and to every index, so running this on an existing
        // schema changes nothing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'DETAIL_ITEM_INFO' (" + //
                "'MODULEID' INTEGER NOT NULL ," + // 0: moduleid
                "'OBJID' INTEGER NOT NULL ," + // 1: objid
                "'NAME' TEXT NOT NULL ," + // 2: name
                "'ITEMNAME' TEXT NOT NULL ," + // 3: itemname
                "'CMPTNAME' TEXT NOT NULL ," + // 4: cmptname
                "'CMPTVAL' TEXT NOT NULL ," + // 5: cmptval
                "'ISSYSTEM' TEXT NOT NULL ," + // 6: issystem
                "'ITEMDETAIL_DATA' TEXT," + // 7: itemdetail_data
                "'LOCALID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 8: localid
                "'CID' INTEGER NOT NULL UNIQUE ," + // 9: cid
                "'STATE' INTEGER NOT NULL ," + // 10: state
                "'CRTIME' INTEGER NOT NULL ," + // 11: crtime
                "'UPTIME' INTEGER NOT NULL ," + // 12: uptime
                "'ENTID' INTEGER NOT NULL ," + // 13: entid
                "'USERID' INTEGER NOT NULL );"); // 14: userid
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_DETAIL_ITEM_INFO_STATE ON DETAIL_ITEM_INFO" +
                " (STATE);");
        // Indexes cover STATE, ENTID and USERID filters; CID already gets an automatic index from
        // its UNIQUE constraint.
        db.execSQL("CREATE INDEX " + constraint + "IDX_DETAIL_ITEM_INFO_ENTID ON DETAIL_ITEM_INFO" +
                " (ENTID);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_DETAIL_ITEM_INFO_USERID ON DETAIL_ITEM_INFO" +
                " (USERID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without ifExists, a missing table makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DETAIL_ITEM_INFO'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, DetailItemInfo entity) {
        // The statement is reused for each row, so clearing first makes any slot skipped below
        // bind as NULL instead of the previous row's value.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getModuleid());
        stmt.bindLong(2, entity.getObjid());
        stmt.bindString(3, entity.getName());
        stmt.bindString(4, entity.getItemname());
        stmt.bindString(5, entity.getCmptname());
        stmt.bindString(6, entity.getCmptval());
        stmt.bindString(7, entity.getIssystem());
 
        String itemdetail_data = entity.getItemdetail_data();
        // A null value leaves slot 8 unbound, which stores NULL in the nullable ITEMDETAIL_DATA
        // column.
        if (itemdetail_data != null) {
            stmt.bindString(8, itemdetail_data);
        }
 
        Long localid = entity.getLocalid();
        // A null key leaves slot 9 unbound, so SQLite assigns the next AUTOINCREMENT value on
        // insert.
        if (localid != null) {
            stmt.bindLong(9, localid);
        }
        stmt.bindLong(10, entity.getCid());
        stmt.bindLong(11, entity.getState());
        stmt.bindLong(12, entity.getCrtime());
        stmt.bindLong(13, entity.getUptime());
        stmt.bindLong(14, entity.getEntid());
        stmt.bindLong(15, entity.getUserid());
    }

    @Override
    public Long getKey(DetailItemInfo entity) {
        // Null for a null entity or for one not inserted yet.
        if(entity != null) {
            return entity.getLocalid();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    /** @inheritdoc */
    @Override    
    public DetailItemInfo readEntity(Cursor cursor, int offset) {
        // offset shifts every read so the same reader works when these 15 columns start partway
        // through a wider cursor; with offset 0, column 8 is LOCALID.
        DetailItemInfo entity = new DetailItemInfo( //
            cursor.getLong(offset + 0), // moduleid
            cursor.getLong(offset + 1), // objid
            cursor.getString(offset + 2), // name
            cursor.getString(offset + 3), // itemname
            cursor.getString(offset + 4), // cmptname
            cursor.getString(offset + 5), // cmptval
            cursor.getString(offset + 6), // issystem
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // itemdetail_data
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
    public void readEntity(Cursor cursor, DetailItemInfo entity, int offset) {
        // Refreshes an existing instance in place, using the same offsets as the constructor-based
        // reader.
        entity.setModuleid(cursor.getLong(offset + 0));
        entity.setObjid(cursor.getLong(offset + 1));
        entity.setName(cursor.getString(offset + 2));
        entity.setItemname(cursor.getString(offset + 3));
        entity.setCmptname(cursor.getString(offset + 4));
        entity.setCmptval(cursor.getString(offset + 5));
        entity.setIssystem(cursor.getString(offset + 6));
        entity.setItemdetail_data(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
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
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column and returns null when it is NULL.
        return cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8);
    }    
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(DetailItemInfo entity, long rowId) {
        // For an INTEGER PRIMARY KEY column the insert's row id equals LOCALID, so this gives the
        // entity its key.
        entity.setLocalid(rowId);
        return rowId;
    }

}
