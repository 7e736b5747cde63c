/*
 * Maps ContactInfo entities to the CONTACT_INFO table for greenDAO, following the same pattern as
 * the other generated DAOs. There are twelve columns, and LOCALID at ordinal 5 is the
 * auto-incremented Long key. Static createTable and dropTable manage the schema. The base class
 * calls bindValues to write rows, readEntity and readKey to read them back, and
 * updateKeyAfterInsert to store the generated key on the entity.
 */
package cn.oa.android.support.app.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "CONTACT_INFO".
*/
public class ContactInfoDao extends AbstractDao<ContactInfo, Long> {

    /**
     * Must stay equal to the quoted table name in the SQL below.
     */
    public static final String TABLENAME = "CONTACT_INFO";

    /**
     * Properties of entity ContactInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 11 are the column positions shared by the DDL order, the cursor offsets
         * and the bind slots (ordinal + 1).
         */
        public final static Property Contactid = new Property(0, String.class, "contactid", false, "CONTACTID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Phone = new Property(2, String.class, "phone", false, "PHONE");
        public final static Property Email = new Property(3, String.class, "email", false, "EMAIL");
        public final static Property Pinyin = new Property(4, String.class, "pinyin", false, "PINYIN");
        /**
         * Localid is the primary key. It sits in the middle of the column list, so its cursor
         * offset is 5 and its bind slot is 6.
         */
        public final static Property Localid = new Property(5, Long.class, "localid", true, "LOCALID");
        /**
         * CID carries a UNIQUE constraint, so it cannot repeat across contacts; a duplicate insert
         * fails.
         */
        public final static Property Cid = new Property(6, long.class, "cid", false, "CID");
        public final static Property State = new Property(7, int.class, "state", false, "STATE");
        public final static Property Crtime = new Property(8, long.class, "crtime", false, "CRTIME");
        public final static Property Uptime = new Property(9, long.class, "uptime", false, "UPTIME");
        public final static Property Entid = new Property(10, long.class, "entid", false, "ENTID");
        public final static Property Userid = new Property(11, long.class, "userid", false, "USERID");
    };


    public ContactInfoDao(DaoConfig config) {
        super(config);
    }
    
    public ContactInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // IF NOT EXISTS is applied to the table and to all three indexes, so a call with true on
        // an existing schema does nothing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // All five text columns are NOT NULL; ContactInfo starts them as empty strings, so a fresh
        // entity can be inserted without setting them.
        db.execSQL("CREATE TABLE " + constraint + "'CONTACT_INFO' (" + //
                "'CONTACTID' TEXT NOT NULL ," + // 0: contactid
                "'NAME' TEXT NOT NULL ," + // 1: name
                "'PHONE' TEXT NOT NULL ," + // 2: phone
                "'EMAIL' TEXT NOT NULL ," + // 3: email
                "'PINYIN' TEXT NOT NULL ," + // 4: pinyin
                "'LOCALID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 5: localid
                "'CID' INTEGER NOT NULL UNIQUE ," + // 6: cid
                "'STATE' INTEGER NOT NULL ," + // 7: state
                "'CRTIME' INTEGER NOT NULL ," + // 8: crtime
                "'UPTIME' INTEGER NOT NULL ," + // 9: uptime
                "'ENTID' INTEGER NOT NULL ," + // 10: entid
                "'USERID' INTEGER NOT NULL );"); // 11: userid
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_CONTACT_INFO_STATE ON CONTACT_INFO (STATE);");
        // Only STATE, ENTID and USERID get explicit indexes; the UNIQUE constraint on CID gives it
        // an automatic index.
        db.execSQL("CREATE INDEX " + constraint + "IDX_CONTACT_INFO_ENTID ON CONTACT_INFO (ENTID);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_CONTACT_INFO_USERID ON CONTACT_INFO (USERID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a missing table raises an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CONTACT_INFO'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ContactInfo entity) {
        // Clears earlier bindings so an unset localid slot is NULL rather than a leftover value
        // from the last entity.
        stmt.clearBindings();
 
        // bindString throws IllegalArgumentException on null, so a setter call that stored null in
        // any of these five fields makes the save fail.
        stmt.bindString(1, entity.getContactid());
        stmt.bindString(2, entity.getName());
        stmt.bindString(3, entity.getPhone());
        stmt.bindString(4, entity.getEmail());
        stmt.bindString(5, entity.getPinyin());
 
        // A null localid leaves slot 6 as NULL, which makes SQLite generate the key on insert.
        Long localid = entity.getLocalid();
        if (localid != null) {
            stmt.bindLong(6, localid);
        }
        stmt.bindLong(7, entity.getCid());
        stmt.bindLong(8, entity.getState());
        stmt.bindLong(9, entity.getCrtime());
        stmt.bindLong(10, entity.getUptime());
        stmt.bindLong(11, entity.getEntid());
        stmt.bindLong(12, entity.getUserid());
    }

    /** @inheritdoc */
    @Override
    public Long getKey(ContactInfo entity) {
        // Returns null for a null entity and for an entity not yet inserted.
        if(entity != null) {
            return entity.getLocalid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public Long readKey(Cursor cursor, int offset) {
        // Column 5 is LOCALID; a NULL value yields a null key.
        return cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5);
    }
    
    /** @inheritdoc */
    @Override
    public ContactInfo readEntity(Cursor cursor, int offset) {
        // Builds the entity from twelve columns in ordinal order; offset shifts every index when
        // these columns do not start at column 0.
        ContactInfo entity = new ContactInfo( //
            cursor.getString(offset + 0), // contactid
            cursor.getString(offset + 1), // name
            cursor.getString(offset + 2), // phone
            cursor.getString(offset + 3), // email
            cursor.getString(offset + 4), // pinyin
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // localid
            cursor.getLong(offset + 6), // cid
            cursor.getInt(offset + 7), // state
            cursor.getLong(offset + 8), // crtime
            cursor.getLong(offset + 9), // uptime
            cursor.getLong(offset + 10), // entid
            cursor.getLong(offset + 11) // userid
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ContactInfo entity, int offset) {
        // Same mapping as the constructor call above, but written into an existing object so that
        // references to it stay valid.
        entity.setContactid(cursor.getString(offset + 0));
        entity.setName(cursor.getString(offset + 1));
        entity.setPhone(cursor.getString(offset + 2));
        entity.setEmail(cursor.getString(offset + 3));
        entity.setPinyin(cursor.getString(offset + 4));
        entity.setLocalid(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setCid(cursor.getLong(offset + 6));
        entity.setState(cursor.getInt(offset + 7));
        entity.setCrtime(cursor.getLong(offset + 8));
        entity.setUptime(cursor.getLong(offset + 9));
        entity.setEntid(cursor.getLong(offset + 10));
        entity.setUserid(cursor.getLong(offset + 11));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ContactInfo entity, long rowId) {
        // The rowid returned by the insert equals LOCALID, because an INTEGER PRIMARY KEY column
        // aliases the rowid.
        entity.setLocalid(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // True lets the base class write the generated key back into inserted entities.
        return true;
    }
    
}
