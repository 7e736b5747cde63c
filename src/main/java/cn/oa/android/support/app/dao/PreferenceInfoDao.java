/*
 * Maps PreferenceInfo entities to the nine-column table PREFERENCE_INFO through greenDAO's
 * AbstractDao, keyed by the autoincrement LOCALID. bindValues writes the fields to parameters 1 to
 * 9, and readEntity reads them from cursor columns offset+0 to offset+8. This order must match
 * Properties and CREATE TABLE exactly.
 */
package cn.oa.android.support.app.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "PREFERENCE_INFO".
*/
public class PreferenceInfoDao extends AbstractDao<PreferenceInfo, Long> {

	/**
	 * Must match the quoted table name in createTable and dropTable.
	 */
	public static final String TABLENAME = "PREFERENCE_INFO";

	/**
	 * Properties of entity PreferenceInfo.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		/**
		 * The ordinal is the cursor offset used by readEntity and one less than the bind index.
		 */
		public final static Property Key = new Property(0, String.class, "key", false, "KEY");
		public final static Property Value = new Property(1, String.class, "value", false, "VALUE");
		/**
		 * The only primary-key property; a boxed Long so an unsaved entity can have no key.
		 */
		public final static Property Localid = new Property(2, Long.class, "localid", true, "LOCALID");
		/**
		 * CID is NOT NULL UNIQUE, so two preferences with the same cid cannot both be inserted.
		 */
		public final static Property Cid = new Property(3, long.class, "cid", false, "CID");
		public final static Property State = new Property(4, int.class, "state", false, "STATE");
		public final static Property Crtime = new Property(5, long.class, "crtime", false, "CRTIME");
		public final static Property Uptime = new Property(6, long.class, "uptime", false, "UPTIME");
		public final static Property Entid = new Property(7, long.class, "entid", false, "ENTID");
		public final static Property Userid = new Property(8, long.class, "userid", false, "USERID");
	};


	public PreferenceInfoDao(DaoConfig config) {
		super(config);
	}
	
	public PreferenceInfoDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		// The same prefix also guards the three CREATE INDEX statements, so repeated creation with
		// true does not fail.
		String constraint = ifNotExists? "IF NOT EXISTS ": "";
		// KEY and VALUE are NOT NULL and are bound with bindString, which throws on null, so both
		// must be non-null when saving.
		db.execSQL("CREATE TABLE " + constraint + "'PREFERENCE_INFO' (" + //
				"'KEY' TEXT NOT NULL ," + // 0: key
				"'VALUE' TEXT NOT NULL ," + // 1: value
				"'LOCALID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 2: localid
				"'CID' INTEGER NOT NULL UNIQUE ," + // 3: cid
				"'STATE' INTEGER NOT NULL ," + // 4: state
				"'CRTIME' INTEGER NOT NULL ," + // 5: crtime
				"'UPTIME' INTEGER NOT NULL ," + // 6: uptime
				"'ENTID' INTEGER NOT NULL ," + // 7: entid
				"'USERID' INTEGER NOT NULL );"); // 8: userid
		// Add Indexes
		db.execSQL("CREATE INDEX " + constraint + "IDX_PREFERENCE_INFO_STATE ON PREFERENCE_INFO" +
				" (STATE);");
		// ENTID and USERID get their own indexes like STATE; dropTable removes them along with the
		// table.
		db.execSQL("CREATE INDEX " + constraint + "IDX_PREFERENCE_INFO_ENTID ON PREFERENCE_INFO" +
				" (ENTID);");
		db.execSQL("CREATE INDEX " + constraint + "IDX_PREFERENCE_INFO_USERID ON PREFERENCE_INFO" +
				" (USERID);");
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		// In SQLite, dropping the table also drops its indexes.
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'PREFERENCE_INFO'";
		db.execSQL(sql);
	}

	/** @inheritdoc */
	@Override
	protected void bindValues(SQLiteStatement stmt, PreferenceInfo entity) {
		// Clearing the reused statement makes a skipped localid NULL instead of keeping the
		// previous row's key.
		stmt.clearBindings();
		stmt.bindString(1, entity.getKey());
		stmt.bindString(2, entity.getValue());
 
		// When localid is null, parameter 3 is left unbound, so SQLite assigns the next
		// AUTOINCREMENT key.
		Long localid = entity.getLocalid();
		if (localid != null) {
			stmt.bindLong(3, localid);
		}
		// Parameters 4 to 9 follow ordinals 3 to 8; each is a NOT NULL integer column.
		stmt.bindLong(4, entity.getCid());
		stmt.bindLong(5, entity.getState());
		stmt.bindLong(6, entity.getCrtime());
		stmt.bindLong(7, entity.getUptime());
		stmt.bindLong(8, entity.getEntid());
		stmt.bindLong(9, entity.getUserid());
	}

	/** @inheritdoc */
	@Override
	public Long getKey(PreferenceInfo entity) {
		// Returns null for a null entity and also for one that has not been inserted yet.
		if(entity != null) {
			return entity.getLocalid();
		} else {
			return null;
		}
	}

	/** @inheritdoc */
	@Override
	protected boolean isEntityUpdateable() {
		// True because PreferenceInfo has setters, which the three-argument readEntity uses to
		// refill an instance.
		return true;
	}
	
	/** @inheritdoc */
	@Override
	public Long readKey(Cursor cursor, int offset) {
		// LOCALID has ordinal 2, so with offset 0 the key is column 2, and with offset 5 it is
		// column 7.
		return cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2);
	}    

	/** @inheritdoc */
	@Override
	public PreferenceInfo readEntity(Cursor cursor, int offset) {
		// The arguments follow PreferenceInfo's nine-argument constructor in column order; only
		// LOCALID is null-checked because every other column is NOT NULL.
		PreferenceInfo entity = new PreferenceInfo( //
			cursor.getString(offset + 0), // key
			cursor.getString(offset + 1), // value
			cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // localid
			cursor.getLong(offset + 3), // cid
			cursor.getInt(offset + 4), // state
			cursor.getLong(offset + 5), // crtime
			cursor.getLong(offset + 6), // uptime
			cursor.getLong(offset + 7), // entid
			cursor.getLong(offset + 8) // userid
		);
		return entity;
	}
	 
	/** @inheritdoc */
	@Override
	public void readEntity(Cursor cursor, PreferenceInfo entity, int offset) {
		// Refills an existing entity with the same offsets as the constructor path, replacing all
		// of its fields.
		entity.setKey(cursor.getString(offset + 0));
		entity.setValue(cursor.getString(offset + 1));
		// A NULL key stays null instead of becoming 0, as plain getLong would return.
		entity.setLocalid(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
		entity.setCid(cursor.getLong(offset + 3));
		entity.setState(cursor.getInt(offset + 4));
		entity.setCrtime(cursor.getLong(offset + 5));
		entity.setUptime(cursor.getLong(offset + 6));
		entity.setEntid(cursor.getLong(offset + 7));
		entity.setUserid(cursor.getLong(offset + 8));
	}
	
	/** @inheritdoc */
	@Override
	protected Long updateKeyAfterInsert(PreferenceInfo entity, long rowId) {
		// LOCALID is the table's INTEGER PRIMARY KEY and therefore its rowid, so the insert's
		// rowId is the new key.
		entity.setLocalid(rowId);
		return rowId;
	}
}
