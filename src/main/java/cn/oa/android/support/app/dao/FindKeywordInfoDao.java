/*
 * Maps FindKeywordInfo to the SQLite table FIND_KEYWORD_INFO for greenDAO's AbstractDao, keyed by
 * the nullable localid. createTable and dropTable manage the schema, and bindValues writes an
 * entity's nine fields into a statement. readKey and the two readEntity methods read those fields
 * back from a cursor. All of them rely on one column order, key through userid, which also matches
 * the Properties ordinals.
 */
package cn.oa.android.support.app.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * <h1>找人中心关键词</h1>
 */
public class FindKeywordInfoDao extends AbstractDao<FindKeywordInfo, Long> {

	/** 表名 **/
	public static final String TABLENAME = "FIND_KEYWORD_INFO";

	/**
	 * Properties of entity FindKeywordInfo.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		/**
		 * Each Property gives the ordinal, Java type, field name, primary-key flag and column
		 * name. The ordinal is the column position that readEntity adds to the cursor offset, and
		 * only Localid is flagged as key.
		 */
		public final static Property Key = new Property(0, String.class, "key",
				false, "KEY");
		public final static Property Value = new Property(1, String.class,
				"value", false, "VALUE");
		public final static Property Localid = new Property(2, Long.class,
				"localid", true, "LOCALID");
		public final static Property Cid = new Property(3, long.class, "cid",
				false, "CID");
		public final static Property State = new Property(4, int.class,
				"state", false, "STATE");
		public final static Property Crtime = new Property(5, long.class,
				"crtime", false, "CRTIME");
		public final static Property Uptime = new Property(6, long.class,
				"uptime", false, "UPTIME");
		public final static Property Entid = new Property(7, long.class,
				"entid", false, "ENTID");
		public final static Property Userid = new Property(8, long.class,
				"userid", false, "USERID");
	}

	public FindKeywordInfoDao(DaoConfig config) {
		super(config);
	}

	public FindKeywordInfoDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** 创建表 */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		// The same prefix guards the three CREATE INDEX statements, so with ifNotExists true a
		// repeated call leaves the table and its indexes alone instead of failing.
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		// CID is UNIQUE, so two rows with the same cid cannot both be stored, and LOCALID is the
		// AUTOINCREMENT row id.
		db.execSQL("CREATE TABLE " + constraint + "'"
				+ TABLENAME
				+ "' ("
				+ "'KEY' TEXT NOT NULL ,"
				+ // 0: key
				"'VALUE' TEXT NOT NULL ,"
				+ // 1: value
				"'LOCALID' INTEGER PRIMARY KEY AUTOINCREMENT ,"
				+ // 2: localid
				"'CID' INTEGER NOT NULL UNIQUE ,"
				+ // 3: cid
				"'STATE' INTEGER NOT NULL ,"
				+ // 4: state
				"'CRTIME' INTEGER NOT NULL ,"
				+ // 5: crtime
				"'UPTIME' INTEGER NOT NULL ,"
				+ // 6: uptime
				"'ENTID' INTEGER NOT NULL ,"
				+ // 7: entid
				"'USERID' INTEGER NOT NULL );"); // 8: userid
		// 添加索引
		db.execSQL("CREATE INDEX " + constraint
				+ "IDX_FIND_KEYWORD_INFO_STATE ON "
				+ TABLENAME + " (STATE);");
		db.execSQL("CREATE INDEX " + constraint
				+ "IDX_FIND_KEYWORD_INFO_ENTID ON "
				+ TABLENAME + " (ENTID);");
		db.execSQL("CREATE INDEX " + constraint
				+ "IDX_FIND_KEYWORD_INFO_USERID ON "
				+ TABLENAME + " (USERID);");
	}

	/** 删除表 */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		// SQLite removes a table's indexes along with it, so no separate DROP INDEX is needed.
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'"
				+ TABLENAME + "'";
		db.execSQL(sql);
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, FindKeywordInfo entity) {
		// Statement indexes are 1-based, one above the column ordinals. Clearing first keeps index
		// 3 NULL when localid is null, so SQLite assigns a new row id.
		stmt.clearBindings();

		// Android's bindString throws on null, so a key or value set to null makes the bind fail;
		// the fields' empty-string defaults avoid that.
		stmt.bindString(1, entity.getKey());
		stmt.bindString(2, entity.getValue());

		Long localid = entity.getLocalid();
		if (localid != null) {
			stmt.bindLong(3, localid);
		}
		stmt.bindLong(4, entity.getCid());
		stmt.bindLong(5, entity.getState());
		stmt.bindLong(6, entity.getCrtime());
		stmt.bindLong(7, entity.getUptime());
		stmt.bindLong(8, entity.getEntid());
		stmt.bindLong(9, entity.getUserid());
	}

	@Override
	public Long readKey(Cursor cursor, int offset) {
		// With offset 0 the key is cursor column 2, the third column in table order.
		return cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2);
	}

	@Override
	public FindKeywordInfo readEntity(Cursor cursor, int offset) {
		FindKeywordInfo entity = new FindKeywordInfo(//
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

	@Override
	public void readEntity(Cursor cursor, FindKeywordInfo entity, int offset) {
		entity.setKey(cursor.getString(offset + 0));
		entity.setValue(cursor.getString(offset + 1));
		entity.setLocalid(cursor.isNull(offset + 2) ? null : cursor
				.getLong(offset + 2));
		entity.setCid(cursor.getLong(offset + 3));
		entity.setState(cursor.getInt(offset + 4));
		entity.setCrtime(cursor.getLong(offset + 5));
		entity.setUptime(cursor.getLong(offset + 6));
		entity.setEntid(cursor.getLong(offset + 7));
		entity.setUserid(cursor.getLong(offset + 8));
	}

	@Override
	protected Long updateKeyAfterInsert(FindKeywordInfo entity, long rowId) {
		// Copies the row id SQLite assigned back into the entity, so later updates and deletes
		// find the same row.
		entity.setLocalid(rowId);
		return rowId;
	}

	@Override
	public Long getKey(FindKeywordInfo entity) {
		// Returns null both for a null entity and for one not yet inserted.
		if (entity != null) {
			return entity.getLocalid();
		} else {
			return null;
		}
	}

	/**
	 * Returning true lets AbstractDao update and refresh entities of this type in place.
	 */
	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}

}
