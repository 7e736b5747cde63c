/*
 * Maps ChooseMemberInfo objects to the CHOOSE_MEMBER_INFO SQLite table for greenDAO. The table has
 * no primary key, so the key type is Void, and readKey and getKey return null. The DAO never
 * reports a key for an entity, so rows are told apart only by their column values. bindValues and
 * readEntity agree on nine columns in Properties order. Every column except UDP may be NULL; each
 * nullable value is skipped when binding and null-checked when reading.
 */
package cn.oa.android.support.app.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table CHOOSE_MEMBER_INFO.
*/
public class ChooseMemberInfoDao extends AbstractDao<ChooseMemberInfo, Void> {

    public static final String TABLENAME = "CHOOSE_MEMBER_INFO";

    /**
     * Properties of entity ChooseMemberInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * No property here is flagged as primary key; ID is only a unique, indexed column.
         */
        public final static Property Id = new Property(0, Long.class, "id", false, "ID");
        public final static Property Userid = new Property(1, Long.class, "userid", false, "USERID");
        public final static Property Deptid = new Property(2, Long.class, "deptid", false, "DEPTID");
        public final static Property Posnid = new Property(3, Long.class, "posnid", false, "POSNID");
        public final static Property Username = new Property(4, String.class, "username", false, "USERNAME");
        public final static Property Logo = new Property(5, String.class, "logo", false, "LOGO");
        public final static Property Key = new Property(6, String.class, "key", false, "KEY");
        /**
         * Declared as Boolean but kept in an INTEGER column as 1 or 0.
         */
        public final static Property Isselected = new Property(7, Boolean.class, "isselected", false, "ISSELECTED");
        public final static Property Udp = new Property(8, String.class, "udp", false, "UDP");
    };

    public ChooseMemberInfoDao(DaoConfig config) {
        super(config);
    }
    
    public ChooseMemberInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // When ifNotExists is true, the prefix applies to the table and to all six indexes, so
        // repeated calls on an existing database do not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is UNIQUE but not a primary key. SQLite allows many NULLs in a UNIQUE column, so any
        // number of rows may lack an id, while two rows with the same non-null id conflict. Only
        // UDP is NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "'CHOOSE_MEMBER_INFO' (" + //
                "'ID' INTEGER UNIQUE ," + // 0: id
                "'USERID' INTEGER," + // 1: userid
                "'DEPTID' INTEGER," + // 2: deptid
                "'POSNID' INTEGER," + // 3: posnid
                "'USERNAME' TEXT," + // 4: username
                "'LOGO' TEXT," + // 5: logo
                "'KEY' TEXT," + // 6: key
                "'ISSELECTED' INTEGER," + // 7: isselected
                "'UDP' TEXT NOT NULL );"); // 8: udp
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_CHOOSE_MEMBER_INFO_ID ON CHOOSE_MEMBER_INFO" +
                " (ID);");
        // Together with the ID index, every id column plus KEY and UDP gets an index for lookups.
        // None of these indexes is unique.
        db.execSQL("CREATE INDEX " + constraint + "IDX_CHOOSE_MEMBER_INFO_USERID ON CHOOSE_MEMBER_INFO" +
                " (USERID);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_CHOOSE_MEMBER_INFO_DEPTID ON CHOOSE_MEMBER_INFO" +
                " (DEPTID);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_CHOOSE_MEMBER_INFO_POSNID ON CHOOSE_MEMBER_INFO" +
                " (POSNID);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_CHOOSE_MEMBER_INFO_KEY ON CHOOSE_MEMBER_INFO" +
                " (KEY);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_CHOOSE_MEMBER_INFO_UDP ON CHOOSE_MEMBER_INFO" +
                " (UDP);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Dropping the table also removes its six indexes in SQLite.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CHOOSE_MEMBER_INFO'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ChooseMemberInfo entity) {
        // Resets every parameter to NULL first. Nullable fields below are skipped rather than
        // bound as NULL, so leftover bindings would otherwise carry values over from the previous
        // entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long userid = entity.getUserid();
        if (userid != null) {
            stmt.bindLong(2, userid);
        }
 
        Long deptid = entity.getDeptid();
        if (deptid != null) {
            stmt.bindLong(3, deptid);
        }
 
        Long posnid = entity.getPosnid();
        if (posnid != null) {
            stmt.bindLong(4, posnid);
        }
 
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(5, username);
        }
 
        String logo = entity.getLogo();
        if (logo != null) {
            stmt.bindString(6, logo);
        }
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(7, key);
        }
 
        Boolean isselected = entity.getIsselected();
        if (isselected != null) {
            // Stores true as 1 and false as 0; readEntity turns any non-zero value back into true.
            stmt.bindLong(8, isselected ? 1l: 0l);
        }
        // Bound unconditionally. bindString does not accept null, so udp must be non-null at this
        // point, matching its NOT NULL column.
        stmt.bindString(9, entity.getUdp());
    }

    /** @inheritdoc */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        // Always null, because the table has no key column to read.
        return null;
    }    

    /** @inheritdoc */
    @Override
    public ChooseMemberInfo readEntity(Cursor cursor, int offset) {
        // Each nullable column is checked with isNull first. A NULL column therefore becomes a
        // null field here, not the empty-string default that ChooseMemberInfo otherwise gives its
        // strings.
        ChooseMemberInfo entity = new ChooseMemberInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // userid
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // deptid
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // posnid
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // username
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // logo
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // key
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0, // isselected
            cursor.getString(offset + 8) // udp
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ChooseMemberInfo entity, int offset) {
        // Uses the same column layout as the constructor-based read, but overwrites an existing
        // instance field by field.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserid(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setDeptid(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setPosnid(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setUsername(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLogo(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setKey(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        // For example, a stored 1 becomes true, 0 becomes false, and NULL stays null.
        entity.setIsselected(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setUdp(cursor.getString(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected Void updateKeyAfterInsert(ChooseMemberInfo entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(ChooseMemberInfo entity) {
        // No key exists, so even an entity that has already been inserted reports null.
        return null;
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
