/*
 * Maps AccountInfo objects to the ACCOUNT_INFO SQLite table for greenDAO's AbstractDao, which runs
 * the statements and cursors and calls the hooks defined here. createTable and dropTable manage
 * the schema, and Properties gives each column an ordinal. That ordinal fixes both the cursor
 * column read (offset plus ordinal) and the statement parameter bound (ordinal plus one), so
 * column order in createTable, Properties, bindValues and both readEntity methods must stay in
 * step. After an insert, updateKeyAfterInsert copies SQLite's row id into the entity's localid.
 */
package cn.oa.android.support.app.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table ACCOUNT_INFO.
 */
public class AccountInfoDao extends AbstractDao<AccountInfo, Long> {

    public static final String TABLENAME = "ACCOUNT_INFO";

    /**
     * Properties of entity AccountInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal and the boolean marks the primary key, set only
         * on Localid; ordinals follow the column order in createTable.
         */
        public final static Property Account = new Property(0, String.class, "account", false, "ACCOUNT");
        public final static Property Password = new Property(1, String.class, "password", false, "PASSWORD");
        public final static Property Remember_pwd = new Property(2, int.class, "remember_pwd", false, "REMEMBER_PWD");
        public final static Property Autologin = new Property(3, int.class, "autologin", false, "AUTOLOGIN");
        public final static Property Remember_enp = new Property(4, int.class, "remember_enp", false, "REMEMBER_ENP");
        public final static Property Expiredtime = new Property(5, long.class, "expiredtime", false, "EXPIREDTIME");
        public final static Property Lastactivetime = new Property(6, long.class, "lastactivetime", false, "LASTACTIVETIME");
        public final static Property Entkey = new Property(7, String.class, "entkey", false, "ENTKEY");
        public final static Property Localid = new Property(8, Long.class, "localid", true, "LOCALID");
        public final static Property Cid = new Property(9, long.class, "cid", false, "CID");
        public final static Property State = new Property(10, int.class, "state", false, "STATE");
        public final static Property Crtime = new Property(11, long.class, "crtime", false, "CRTIME");
        public final static Property Uptime = new Property(12, long.class, "uptime", false, "UPTIME");
        public final static Property Entid = new Property(13, long.class, "entid", false, "ENTID");
        public final static Property Userid = new Property(14, long.class, "userid", false, "USERID");
    }


    public AccountInfoDao(DaoConfig config) {
        super(config);
    }
    
    public AccountInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same prefix goes on the table and all three indexes, so with ifNotExists true a
        // repeated call leaves an existing schema alone, while with false a second call fails
        // because the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // LOCALID is INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite fills it when NULL and does not
        // reuse old ids; CID is UNIQUE, so inserting a row with an existing cid raises a
        // constraint error.
        db.execSQL("CREATE TABLE " + constraint + "'ACCOUNT_INFO' (" +
                "'ACCOUNT' TEXT NOT NULL ," + // 0: account
                "'PASSWORD' TEXT NOT NULL ," + // 1: password
                "'REMEMBER_PWD' INTEGER NOT NULL ," + // 2: remember_pwd
                "'AUTOLOGIN' INTEGER NOT NULL ," + // 3: autologin
                "'REMEMBER_ENP' INTEGER NOT NULL ," + // 4: remember_enp
                "'EXPIREDTIME' INTEGER NOT NULL ," + // 5: expiredtime
                "'LASTACTIVETIME' INTEGER NOT NULL ," + // 6: lastactivetime
                "'ENTKEY' TEXT NOT NULL ," + // 7: entkey
                "'LOCALID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 8: localid
                "'CID' INTEGER NOT NULL UNIQUE ," + // 9: cid
                "'STATE' INTEGER NOT NULL ," + // 10: state
                "'CRTIME' INTEGER NOT NULL ," + // 11: crtime
                "'UPTIME' INTEGER NOT NULL ," + // 12: uptime
                "'ENTID' INTEGER NOT NULL ," + // 13: entid
                "'USERID' INTEGER NOT NULL );"); // 14: userid
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_ACCOUNT_INFO_STATE ON ACCOUNT_INFO (STATE);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_ACCOUNT_INFO_ENTID ON ACCOUNT_INFO (ENTID);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_ACCOUNT_INFO_USERID ON ACCOUNT_INFO (USERID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // SQLite removes a table's indexes along with it, so the three indexes need no separate
        // drops.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ACCOUNT_INFO'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, AccountInfo entity) {
        // The statement is reused across rows, so old values are cleared first; without this a
        // null localid would keep the previous row's key instead of being NULL.
        stmt.clearBindings();
        // Parameter index is ordinal plus one: Account, ordinal 0, binds at 1, and Userid, ordinal
        // 14, binds at 15.
        stmt.bindString(1, entity.getAccount());
        stmt.bindString(2, entity.getPassword());
        stmt.bindLong(3, entity.getRemember_pwd());
        stmt.bindLong(4, entity.getAutologin());
        stmt.bindLong(5, entity.getRemember_enp());
        stmt.bindLong(6, entity.getExpiredtime());
        stmt.bindLong(7, entity.getLastactivetime());
        stmt.bindString(8, entity.getEntkey());
 
        Long localid = entity.getLocalid();
        // A null key stays unbound, reaches SQLite as NULL, and the AUTOINCREMENT column generates
        // the id; a set key is written as given.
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

    /** @inheritdoc */
    @Override
    public Long getKey(AccountInfo entity) {
        if(entity != null) {
            return entity.getLocalid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @SuppressWarnings("unchecked")
    @Override  
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor, so with offset 3, as in a
        // joined query, the key comes from column 11; a NULL there yields null.
        return cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8);
    }    
    
    /** @inheritdoc */
    @Override
    public AccountInfo readEntity(Cursor cursor, int offset) {
        // Builds the entity positionally through the all-fields constructor; only localid is
        // null-checked, since every other column is NOT NULL in the schema.
        AccountInfo entity = new AccountInfo( //
            cursor.getString(offset + 0), // account
            cursor.getString(offset + 1), // password
            cursor.getInt(offset + 2), // remember_pwd
            cursor.getInt(offset + 3), // autologin
            cursor.getInt(offset + 4), // remember_enp
            cursor.getLong(offset + 5), // expiredtime
            cursor.getLong(offset + 6), // lastactivetime
            cursor.getString(offset + 7), // entkey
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
    public void readEntity(Cursor cursor, AccountInfo entity, int offset) {
        // Refills an existing object in place using the same offsets as the constructor form; the
        // two must be changed together.
        entity.setAccount(cursor.getString(offset + 0));
        entity.setPassword(cursor.getString(offset + 1));
        entity.setRemember_pwd(cursor.getInt(offset + 2));
        entity.setAutologin(cursor.getInt(offset + 3));
        entity.setRemember_enp(cursor.getInt(offset + 4));
        entity.setExpiredtime(cursor.getLong(offset + 5));
        entity.setLastactivetime(cursor.getLong(offset + 6));
        entity.setEntkey(cursor.getString(offset + 7));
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
    protected Long updateKeyAfterInsert(AccountInfo entity, long rowId) {
        // Puts the row id from the insert into the entity, so a later update or delete of the same
        // object, which looks up its key through getKey, addresses the new row.
        entity.setLocalid(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // True tells the base class the entity's fields may be changed, which it needs so that it
        // can write the new key back through updateKeyAfterInsert.
        return true;
    }
    
}
