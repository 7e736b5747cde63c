/*
 * Maps IMSessionInfo entities to rows of the IMSESSION_INFO SQLite table through greenDAO's
 * AbstractDao, keyed by the nullable Long in LOCALID. createTable and dropTable manage the schema,
 * and bindValues writes an entity's fields into statement slots 1 to 14. readEntity reads them
 * back from cursor columns offset+0 to offset+13 in the same order, so the Properties ordinals,
 * the CREATE TABLE column order, the bind indices and the cursor offsets must all stay aligned.
 * After an insert, updateKeyAfterInsert writes the generated row id back into the entity's
 * localid.
 */
package cn.oa.android.support.app.im.info;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class IMSessionInfoDao extends AbstractDao<IMSessionInfo, Long> {

	public static final String TABLENAME = "IMSESSION_INFO";

	public static class Properties {
		/**
		 * Each ordinal equals the cursor offset and is one less than the bind index. Only localId
		 * is flagged as the primary key, and it is a boxed Long so it can be null before the first
		 * insert.
		 */
		public final static Property sessionKey = new Property(0, String.class, "sessionkey", false, "SESSIONKEY");
		public final static Property peerId = new Property(1, long.class, "peerid", false, "PEERID");
		public final static Property peerType = new Property(2, int.class, "peertype", false, "PEERTYPE");
		public final static Property latestMsgType = new Property(3, int.class, "latestmsgtype", false, "LATESTMSGTYPE");
		public final static Property latestMsgId = new Property(4, long.class, "latestmsgid", false, "LATESTMSGID");
		public final static Property latestMsgData = new Property(5, String.class, "latestmsgdata", false, "LATESTMSGDATA");
		public final static Property talkId = new Property(6, long.class, "talkid", false, "TALKID");
		public final static Property localId = new Property(7, Long.class, "localid", true, "LOCALID");
		public final static Property cid = new Property(8, long.class, "cid", false, "CID");
		public final static Property state = new Property(9, int.class, "state", false, "STATE");
		public final static Property crtime = new Property(10, long.class, "crtime", false, "CRTIME");
		public final static Property uptime = new Property(11, long.class, "uptime", false, "UPTIME");
		public final static Property entId = new Property(12, long.class, "entid", false, "ENTID");
		public final static Property userId = new Property(13, long.class, "userid", false, "USERID");
	};


	public IMSessionInfoDao(DaoConfig config) {
		super(config);
	}
	
	public IMSessionInfoDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		// The same prefix is applied to the table and to both indexes, so calling this again with
		// true does not fail on objects that already exist.
		String constraint = ifNotExists? "IF NOT EXISTS ": "";
		// SESSIONKEY and CID are UNIQUE, so inserting a second row with an existing session key or
		// cid raises a constraint failure. LOCALID is INTEGER PRIMARY KEY AUTOINCREMENT, so it
		// aliases the SQLite rowid.
		db.execSQL("CREATE TABLE " + constraint + "'IMSESSION_INFO' (" + //
				"'SESSIONKEY' TEXT NOT NULL UNIQUE ," + // 0: sessionkey
				"'PEERID' INTEGER NOT NULL ," + // 1: peerid
				"'PEERTYPE' INTEGER NOT NULL ," + // 2: peertype
				"'LATESTMSGTYPE' INTEGER NOT NULL ," + // 3: latestmsgtype
				"'LATESTMSGID' INTEGER NOT NULL ," + // 4: latestmsgid
				"'LATESTMSGDATA' TEXT NOT NULL ," + // 5: latestmsgdata
				"'TALKID' INTEGER NOT NULL ," + // 6: talkid
				"'LOCALID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 7: localid
				"'CID' INTEGER NOT NULL UNIQUE ," + // 8: cid
				"'STATE' INTEGER NOT NULL ," + // 9: state
				"'CRTIME' INTEGER NOT NULL ," + // 10: crtime
				"'UPTIME' INTEGER NOT NULL ," + // 11: uptime
				"'ENTID' INTEGER NOT NULL ," + // 12: entid
				"'USERID' INTEGER NOT NULL );"); // 13: userid
		// Add Indexes
		db.execSQL("CREATE INDEX " + constraint + "IDX_IMSESSION_INFO_ENTID ON IMSESSION_INFO" +
				" (ENTID);");
		// ENTID and USERID get separate indexes to support lookups filtered by either column.
		db.execSQL("CREATE INDEX " + constraint + "IDX_IMSESSION_INFO_USERID ON IMSESSION_INFO" +
				" (USERID);");
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		// SQLite drops the table's indexes along with the table, so no separate index drops are
		// needed.
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'IMSESSION_INFO'";
		db.execSQL(sql);
	}

	/** @inheritdoc */
	@Override
	protected void bindValues(SQLiteStatement stmt, IMSessionInfo entity) {
		// Clearing matters because statements are reused. Without it, an entity with a null
		// localid would inherit the previous entity's slot 8 value.
		stmt.clearBindings();
		// Android's bindString rejects null, so sessionkey and latestmsgdata must be non-null,
		// matching their NOT NULL columns.
		stmt.bindString(1, entity.getSessionkey());
		stmt.bindLong(2, entity.getPeerid());
		stmt.bindLong(3, entity.getPeertype());
		stmt.bindLong(4, entity.getLatestmsgtype());
		stmt.bindLong(5, entity.getLatestmsgid());
		stmt.bindString(6, entity.getLatestmsgdata());
		stmt.bindLong(7, entity.getTalkid());
 
		Long localid = entity.getLocalid();
		// When localid is null, slot 8 stays unbound and is inserted as NULL, so SQLite assigns
		// the next rowid.
		if (localid != null) {
			stmt.bindLong(8, localid);
		}
		stmt.bindLong(9, entity.getCid());
		stmt.bindLong(10, entity.getState());
		stmt.bindLong(11, entity.getCrtime());
		stmt.bindLong(12, entity.getUptime());
		stmt.bindLong(13, entity.getEntid());
		stmt.bindLong(14, entity.getUserid());
	}

	/** @inheritdoc */
	@Override
	public Long getKey(IMSessionInfo entity) {
		// A null entity yields a null key instead of throwing.
		if(entity != null) {
			return entity.getLocalid();
		} else {
			return null;
		}
	}

    /** @inheritdoc */
    @Override    
    public Long readKey(Cursor cursor, int offset) {
        // The key is read from the same column position readEntity uses for localid. For example,
        // with offset 3 it is read from column 10.
        return cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7);
    }    

    /** @inheritdoc */
    @Override
    public IMSessionInfo readEntity(Cursor cursor, int offset) {
    	// Constructor arguments follow the column order, and offset lets this table's columns
    	// start anywhere in the cursor.
    	IMSessionInfo entity = new IMSessionInfo( //
    		cursor.getString(offset + 0), // sessionkey
    		cursor.getLong(offset + 1), // peerid
    		cursor.getInt(offset + 2), // peertype
    		cursor.getInt(offset + 3), // latestmsgtype
    		cursor.getLong(offset + 4), // latestmsgid
    		cursor.getString(offset + 5), // latestmsgdata
    		cursor.getLong(offset + 6), // talkid
    		cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // localid
    		cursor.getLong(offset + 8), // cid
    		cursor.getInt(offset + 9), // state
    		cursor.getLong(offset + 10), // crtime
    		cursor.getLong(offset + 11), // uptime
    		cursor.getLong(offset + 12), // entid
    		cursor.getLong(offset + 13) // userid
    	);
    	return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, IMSessionInfo entity, int offset) {
		// Refreshes an existing instance in place using the same column offsets as the constructor
		// path.
		entity.setSessionkey(cursor.getString(offset + 0));
		entity.setPeerid(cursor.getLong(offset + 1));
		entity.setPeertype(cursor.getInt(offset + 2));
		entity.setLatestmsgtype(cursor.getInt(offset + 3));
		entity.setLatestmsgid(cursor.getLong(offset + 4));
		entity.setLatestmsgdata(cursor.getString(offset + 5));
		entity.setTalkid(cursor.getLong(offset + 6));
		entity.setLocalid(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
		entity.setCid(cursor.getLong(offset + 8));
		entity.setState(cursor.getInt(offset + 9));
		entity.setCrtime(cursor.getLong(offset + 10));
		entity.setUptime(cursor.getLong(offset + 11));
		entity.setEntid(cursor.getLong(offset + 12));
		entity.setUserid(cursor.getLong(offset + 13));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(IMSessionInfo entity, long rowId) {
    	// Storing rowId in the entity makes getKey return the new key once the insert has
    	// finished.
    	entity.setLocalid(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true allows greenDAO to run updates against entities of this table.
        return true;
    }
    
}
