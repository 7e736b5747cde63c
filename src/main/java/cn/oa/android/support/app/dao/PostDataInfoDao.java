/*
 * Maps PostDataInfo entities to the SQLite table POST_DATA_INFO through greenDAO's AbstractDao,
 * with LOCALID as the Long primary key. createTable and dropTable manage the schema. bindValues
 * copies an entity's 22 fields into statement parameters 1 to 22, and readKey and both readEntity
 * methods read them back from cursor columns offset+0 to offset+21. The column order in
 * Properties, CREATE TABLE, bindValues and readEntity must stay identical, because property
 * ordinal n is bound at parameter n+1 and read at offset+n. After an insert, updateKeyAfterInsert
 * writes the new row id back into the entity's localid.
 */
package cn.oa.android.support.app.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "POST_DATA_INFO".
*/
public class PostDataInfoDao extends AbstractDao<PostDataInfo, Long> {

	/**
	 * Must match the quoted table name in createTable and dropTable; renaming it in only one place
	 * leaves the DAO pointing at a different table than the schema code.
	 */
	public static final String TABLENAME = "POST_DATA_INFO";

	/**
	 * Properties of entity PostDataInfo.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		/**
		 * The first argument is the column ordinal used by readEntity (offset+ordinal) and is one
		 * less than the bind index in bindValues. The last argument must match the column name in
		 * CREATE TABLE.
		 */
		public final static Property Title = new Property(0, String.class, "title", false, "TITLE");
		public final static Property Params = new Property(1, String.class, "params", false, "PARAMS");
		public final static Property Files = new Property(2, String.class, "files", false, "FILES");
		public final static Property Filesize = new Property(3, long.class, "filesize", false, "FILESIZE");
		public final static Property Moduleid = new Property(4, long.class, "moduleid", false, "MODULEID");
		public final static Property Objid = new Property(5, long.class, "objid", false, "OBJID");
		public final static Property Progress = new Property(6, long.class, "progress", false, "PROGRESS");
		/**
		 * A boxed Long because ATTID is the first column without NOT NULL; a null here is stored
		 * as SQL NULL.
		 */
		public final static Property Attid = new Property(7, Long.class, "attid", false, "ATTID");
		public final static Property Errorno = new Property(8, int.class, "errorno", false, "ERRORNO");
		public final static Property Errormsg = new Property(9, String.class, "errormsg", false, "ERRORMSG");
		public final static Property Uploadedfiles = new Property(10, String.class, "uploadedfiles", false, "UPLOADEDFILES");
		public final static Property Isfile = new Property(11, boolean.class, "isfile", false, "ISFILE");
		public final static Property Isdown = new Property(12, boolean.class, "isdown", false, "ISDOWN");
		/**
		 * Raw bytes stored in the nullable BLOB column JOB; null is kept as NULL rather than as an
		 * empty blob.
		 */
		public final static Property Job = new Property(13, byte[].class, "job", false, "JOB");
		public final static Property Dataformid = new Property(14, Long.class, "dataformid", false, "DATAFORMID");
		/**
		 * Localid is the only property flagged as primary key (fourth argument true), which makes
		 * it the Long key type of this DAO.
		 */
		public final static Property Localid = new Property(15, Long.class, "localid", true, "LOCALID");
		/**
		 * CID is declared NOT NULL UNIQUE, so under SQLite's default conflict handling, inserting
		 * a second row with an existing cid fails.
		 */
		public final static Property Cid = new Property(16, long.class, "cid", false, "CID");
		public final static Property State = new Property(17, int.class, "state", false, "STATE");
		public final static Property Crtime = new Property(18, long.class, "crtime", false, "CRTIME");
		public final static Property Uptime = new Property(19, long.class, "uptime", false, "UPTIME");
		public final static Property Entid = new Property(20, long.class, "entid", false, "ENTID");
		public final static Property Userid = new Property(21, long.class, "userid", false, "USERID");
	};


	/**
	 * Builds the DAO without a session; the second constructor also passes a DaoSession to
	 * AbstractDao.
	 */
	public PostDataInfoDao(DaoConfig config) {
		super(config);
	}
	
	public PostDataInfoDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		// The same prefix is applied to the table and to all three indexes, so createTable(db,
		// true) can be run against a database that already has the schema.
		String constraint = ifNotExists? "IF NOT EXISTS ": "";
		// Text columns are NOT NULL and bindValues uses bindString for them, which on Android
		// throws IllegalArgumentException for null, so title, params, files, errormsg and
		// uploadedfiles must be non-null before saving.
		db.execSQL("CREATE TABLE " + constraint + "'POST_DATA_INFO' (" + //
				"'TITLE' TEXT NOT NULL ," + // 0: title
				"'PARAMS' TEXT NOT NULL ," + // 1: params
				"'FILES' TEXT NOT NULL ," + // 2: files
				"'FILESIZE' INTEGER NOT NULL ," + // 3: filesize
				"'MODULEID' INTEGER NOT NULL ," + // 4: moduleid
				"'OBJID' INTEGER NOT NULL ," + // 5: objid
				"'PROGRESS' INTEGER NOT NULL ," + // 6: progress
				"'ATTID' INTEGER," + // 7: attid
				"'ERRORNO' INTEGER NOT NULL ," + // 8: errorno
				"'ERRORMSG' TEXT NOT NULL ," + // 9: errormsg
				"'UPLOADEDFILES' TEXT NOT NULL ," + // 10: uploadedfiles
				"'ISFILE' INTEGER NOT NULL ," + // 11: isfile
				"'ISDOWN' INTEGER NOT NULL ," + // 12: isdown
				"'JOB' BLOB," + // 13: job
				"'DATAFORMID' INTEGER," + // 14: dataformid
				"'LOCALID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 15: localid
				"'CID' INTEGER NOT NULL UNIQUE ," + // 16: cid
				"'STATE' INTEGER NOT NULL ," + // 17: state
				"'CRTIME' INTEGER NOT NULL ," + // 18: crtime
				"'UPTIME' INTEGER NOT NULL ," + // 19: uptime
				"'ENTID' INTEGER NOT NULL ," + // 20: entid
				"'USERID' INTEGER NOT NULL );"); // 21: userid
		// Add Indexes
		db.execSQL("CREATE INDEX " + constraint + "IDX_POST_DATA_INFO_STATE ON POST_DATA_INFO" +
				" (STATE);");
		// ENTID and USERID get their own indexes, like STATE; they share the IF NOT EXISTS prefix
		// with the table.
		db.execSQL("CREATE INDEX " + constraint + "IDX_POST_DATA_INFO_ENTID ON POST_DATA_INFO" +
				" (ENTID);");
		db.execSQL("CREATE INDEX " + constraint + "IDX_POST_DATA_INFO_USERID ON POST_DATA_INFO" +
				" (USERID);");
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		// SQLite drops a table's indexes along with the table, so no separate DROP INDEX
		// statements are needed.
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'POST_DATA_INFO'";
		db.execSQL(sql);
	}

	/** @inheritdoc */
	@Override
	protected void bindValues(SQLiteStatement stmt, PostDataInfo entity) {
		// The statement is reused across entities; clearing first makes every nullable parameter
		// skipped below NULL instead of keeping the previous entity's value.
		stmt.clearBindings();
		stmt.bindString(1, entity.getTitle());
		stmt.bindString(2, entity.getParams());
		stmt.bindString(3, entity.getFiles());
		stmt.bindLong(4, entity.getFilesize());
		stmt.bindLong(5, entity.getModuleid());
		stmt.bindLong(6, entity.getObjid());
		stmt.bindLong(7, entity.getProgress());
 
		// Parameter 8 is left unbound when attid is null, so it stays NULL after clearBindings.
		Long attid = entity.getAttid();
		if (attid != null) {
			stmt.bindLong(8, attid);
		}
		stmt.bindLong(9, entity.getErrorno());
		stmt.bindString(10, entity.getErrormsg());
		stmt.bindString(11, entity.getUploadedfiles());
		// Booleans are stored as 1 or 0 in INTEGER columns, and readEntity turns any non-zero
		// value back into true.
		stmt.bindLong(12, entity.getIsfile() ? 1l: 0l);
		stmt.bindLong(13, entity.getIsdown() ? 1l: 0l);
 
		byte[] job = entity.getJob();
		if (job != null) {
			stmt.bindBlob(14, job);
		}
 
		Long dataformid = entity.getDataformid();
		if (dataformid != null) {
			stmt.bindLong(15, dataformid);
		}
 
		// A null localid leaves the key parameter NULL, so SQLite assigns the next AUTOINCREMENT
		// value; a non-null localid is written as an explicit key.
		Long localid = entity.getLocalid();
		if (localid != null) {
			stmt.bindLong(16, localid);
		}
		// Bind indexes continue at ordinal plus one: cid has ordinal 16 and parameter 17, and
		// userid has ordinal 21 and parameter 22.
		stmt.bindLong(17, entity.getCid());
		stmt.bindLong(18, entity.getState());
		stmt.bindLong(19, entity.getCrtime());
		stmt.bindLong(20, entity.getUptime());
		stmt.bindLong(21, entity.getEntid());
		stmt.bindLong(22, entity.getUserid());
	}

	/** @inheritdoc */
	@Override
	public Long getKey(PostDataInfo entity) {
		// Returns null both for a null entity and for one whose localid has not been assigned yet.
		if(entity != null) {
			return entity.getLocalid();
		} else {
			return null;
		}
	}

	/** @inheritdoc */
	@Override
	protected boolean isEntityUpdateable() {
		// Returning true declares that entities have setters, which the three-argument readEntity
		// needs to refill an existing object.
		return true;
	}
	
	/** @inheritdoc */
	@Override
	public Long readKey(Cursor cursor, int offset) {
		// LOCALID has ordinal 15, so with offset 0 the key is read from cursor column 15, and with
		// offset 4 from column 19.
		return cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15);
	}    

	/** @inheritdoc */
	@Override
	public PostDataInfo readEntity(Cursor cursor, int offset) {
		// Constructor arguments follow the column order. Only nullable columns are null-checked;
		// NOT NULL columns are read directly. A nonzero offset lets rows from a wider cursor be
		// read, for example offset 3 reads title from column 3 and userid from column 24.
		PostDataInfo entity = new PostDataInfo( //
			cursor.getString(offset + 0), // title
			cursor.getString(offset + 1), // params
			cursor.getString(offset + 2), // files
			cursor.getLong(offset + 3), // filesize
			cursor.getLong(offset + 4), // moduleid
			cursor.getLong(offset + 5), // objid
			cursor.getLong(offset + 6), // progress
			cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // attid
			cursor.getInt(offset + 8), // errorno
			cursor.getString(offset + 9), // errormsg
			cursor.getString(offset + 10), // uploadedfiles
			cursor.getShort(offset + 11) != 0, // isfile
			cursor.getShort(offset + 12) != 0, // isdown
			cursor.isNull(offset + 13) ? null : cursor.getBlob(offset + 13), // job
			cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14), // dataformid
			cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15), // localid
			cursor.getLong(offset + 16), // cid
			cursor.getInt(offset + 17), // state
			cursor.getLong(offset + 18), // crtime
			cursor.getLong(offset + 19), // uptime
			cursor.getLong(offset + 20), // entid
			cursor.getLong(offset + 21) // userid
		);
		// A new entity is built for each call; the overload below fills an existing instance
		// instead.
		return entity;
	}
	 
	/** @inheritdoc */
	@Override
	public void readEntity(Cursor cursor, PostDataInfo entity, int offset) {
		// Overwrites every field of the given entity, including localid, using the same offsets as
		// the constructor-based readEntity.
		entity.setTitle(cursor.getString(offset + 0));
		entity.setParams(cursor.getString(offset + 1));
		entity.setFiles(cursor.getString(offset + 2));
		entity.setFilesize(cursor.getLong(offset + 3));
		entity.setModuleid(cursor.getLong(offset + 4));
		entity.setObjid(cursor.getLong(offset + 5));
		entity.setProgress(cursor.getLong(offset + 6));
		// A NULL ATTID becomes null instead of the 0 that getLong would return for NULL.
		entity.setAttid(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
		entity.setErrorno(cursor.getInt(offset + 8));
		entity.setErrormsg(cursor.getString(offset + 9));
		entity.setUploadedfiles(cursor.getString(offset + 10));
		// isfile and isdown are true for any non-zero stored value, matching the 1 and 0 written
		// in bindValues.
		entity.setIsfile(cursor.getShort(offset + 11) != 0);
		entity.setIsdown(cursor.getShort(offset + 12) != 0);
		entity.setJob(cursor.isNull(offset + 13) ? null : cursor.getBlob(offset + 13));
		entity.setDataformid(cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14));
		// localid is null-checked like the other nullable columns, even though the primary key is
		// normally set once a row is stored.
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
	protected Long updateKeyAfterInsert(PostDataInfo entity, long rowId) {
		// LOCALID is an INTEGER PRIMARY KEY and therefore the SQLite rowid, so the insert's rowId
		// is exactly the new key value.
		entity.setLocalid(rowId);
		return rowId;
	}
}
