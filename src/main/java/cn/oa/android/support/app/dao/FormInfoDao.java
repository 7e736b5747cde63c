/*
 * Maps FormInfo to the SQLite table FORM_INFO for greenDAO's AbstractDao, keyed by the nullable
 * localid. createTable and dropTable manage the table and its three indexes. bindValues copies the
 * 24 fields into an insert or update statement, while readKey and the two readEntity methods copy
 * a cursor row back. All of these, and the Properties ordinals, depend on one column order from
 * formid through userid with the key at ordinal 17, so adding or moving a column means changing
 * every one of them together.
 */
package cn.oa.android.support.app.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * <h1>企业表单</h1>
 */
public class FormInfoDao extends AbstractDao<FormInfo, Long> {

	/** 表名 **/
	public static final String TABLENAME = "FORM_INFO";

	/**
	 * Properties of entity FormInfo.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		/**
		 * Ordinals 0 to 23 equal the column positions in createTable. Query conditions use the
		 * column name, and readEntity adds the ordinal to the row's cursor offset.
		 */
		public final static Property Formid = new Property(0, long.class,
				"formid", false, "FORMID");
		public final static Property Moduleid = new Property(1, long.class,
				"moduleid", false, "MODULEID");
		public final static Property Name = new Property(2, String.class,
				"name", false, "NAME");
		public final static Property Itemname = new Property(3, String.class,
				"itemname", false, "ITEMNAME");
		public final static Property Cmptname = new Property(4, String.class,
				"cmptname", false, "CMPTNAME");
		public final static Property Tbname = new Property(5, String.class,
				"tbname", false, "TBNAME");
		public final static Property Fldname = new Property(6, String.class,
				"fldname", false, "FLDNAME");
		public final static Property Maxlen = new Property(7, int.class,
				"maxlen", false, "MAXLEN");
		public final static Property Sort = new Property(8, int.class, "sort",
				false, "SORT");
		public final static Property Isrequired = new Property(9, int.class,
				"isrequired", false, "ISREQUIRED");
		public final static Property Isprint = new Property(10, int.class,
				"isprint", false, "ISPRINT");
		public final static Property Defval = new Property(11, String.class,
				"defval", false, "DEFVAL");
		public final static Property Watermark = new Property(12, String.class,
				"watermark", false, "WATERMARK");
		public final static Property Isquick = new Property(13, int.class,
				"isquick", false, "ISQUICK");
		public final static Property Itemdetail_data = new Property(14,
				String.class, "itemdetail_data", false, "ITEMDETAIL_DATA");
		public final static Property Titleitem = new Property(15, String.class,
				"titleitem", false, "TITLEITEM");
		public final static Property Edittable = new Property(16, int.class,
				"edittable", false, "EDITTABLE");
		/**
		 * Localid is the only property flagged as primary key and sits at ordinal 17 rather than
		 * first, so key reads use cursor column offset + 17.
		 */
		public final static Property Localid = new Property(17, Long.class,
				"localid", true, "LOCALID");
		public final static Property Cid = new Property(18, long.class, "cid",
				false, "CID");
		public final static Property State = new Property(19, int.class,
				"state", false, "STATE");
		public final static Property Crtime = new Property(20, long.class,
				"crtime", false, "CRTIME");
		public final static Property Uptime = new Property(21, long.class,
				"uptime", false, "UPTIME");
		public final static Property Entid = new Property(22, long.class,
				"entid", false, "ENTID");
		public final static Property Userid = new Property(23, long.class,
				"userid", false, "USERID");
	}

	public FormInfoDao(DaoConfig config) {
		super(config);
	}

	public FormInfoDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** 创建表 */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		// The prefix also guards the three CREATE INDEX statements, so calling with ifNotExists
		// true on an existing schema changes nothing rather than throwing.
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		// Every column except LOCALID is NOT NULL, and CID is also UNIQUE, so two FormInfo rows
		// sharing a cid cannot both be stored.
		db.execSQL("CREATE TABLE " + constraint + "'"
				+ TABLENAME
				+ "' ("
				+ "'FORMID' INTEGER NOT NULL ,"
				+ // 0: formid
				"'MODULEID' INTEGER NOT NULL ,"
				+ // 1: moduleid
				"'NAME' TEXT NOT NULL ,"
				+ // 2: name
				"'ITEMNAME' TEXT NOT NULL ,"
				+ // 3: itemname
				"'CMPTNAME' TEXT NOT NULL ,"
				+ // 4: cmptname
				"'TBNAME' TEXT NOT NULL ,"
				+ // 5: tbname
				"'FLDNAME' TEXT NOT NULL ,"
				+ // 6: fldname
				"'MAXLEN' INTEGER NOT NULL ,"
				+ // 7: maxlen
				"'SORT' INTEGER NOT NULL ,"
				+ // 8: sort
				"'ISREQUIRED' INTEGER NOT NULL ,"
				+ // 9: isrequired
				"'ISPRINT' INTEGER NOT NULL ,"
				+ // 10: isprint
				"'DEFVAL' TEXT NOT NULL ,"
				+ // 11: defval
				"'WATERMARK' TEXT NOT NULL ,"
				+ // 12: watermark
				"'ISQUICK' INTEGER NOT NULL ,"
				+ // 13: isquick
				"'ITEMDETAIL_DATA' TEXT NOT NULL ,"
				+ // 14: itemdetail_data
				"'TITLEITEM' TEXT NOT NULL ,"
				+ // 15: titleitem
				"'EDITTABLE' INTEGER NOT NULL ,"
				+ // 16: edittable
				"'LOCALID' INTEGER PRIMARY KEY AUTOINCREMENT ,"
				+ // 17: localid
				"'CID' INTEGER NOT NULL UNIQUE ,"
				+ // 18: cid
				"'STATE' INTEGER NOT NULL ,"
				+ // 19: state
				"'CRTIME' INTEGER NOT NULL ,"
				+ // 20: crtime
				"'UPTIME' INTEGER NOT NULL ,"
				+ // 21: uptime
				"'ENTID' INTEGER NOT NULL ,"
				+ // 22: entid
				"'USERID' INTEGER NOT NULL );"); // 23: userid
		// 添加索引
		db.execSQL("CREATE INDEX " + constraint + "IDX_FORM_INFO_STATE ON "
				+ TABLENAME + " (STATE);");
		// Indexes cover only STATE, ENTID and USERID, so filters on other columns such as formid
		// or moduleid scan the table.
		db.execSQL("CREATE INDEX " + constraint + "IDX_FORM_INFO_ENTID ON "
				+ TABLENAME + " (ENTID);");
		db.execSQL("CREATE INDEX " + constraint + "IDX_FORM_INFO_USERID ON "
				+ TABLENAME + " (USERID);");
	}

	/** 删除表 */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		// Dropping the table also removes its indexes in SQLite.
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'"
				+ TABLENAME + "'";
		db.execSQL(sql);
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, FormInfo entity) {
		// Each statement index is the ordinal plus one; for example, sort at ordinal 8 binds to
		// index 9. Clearing first keeps index 18 NULL whenever localid is null.
		stmt.clearBindings();

		stmt.bindLong(1, entity.getFormid());
		stmt.bindLong(2, entity.getModuleid());
		// Android's bindString throws on null, so any of the nine string fields set to null makes
		// the bind fail before SQLite checks its NOT NULL rule.
		stmt.bindString(3, entity.getName());
		stmt.bindString(4, entity.getItemname());
		stmt.bindString(5, entity.getCmptname());
		stmt.bindString(6, entity.getTbname());
		stmt.bindString(7, entity.getFldname());
		// Int fields such as maxlen and the flags widen to long for binding and are read back with
		// getInt.
		stmt.bindLong(8, entity.getMaxlen());
		stmt.bindLong(9, entity.getSort());
		stmt.bindLong(10, entity.getIsrequired());
		stmt.bindLong(11, entity.getIsprint());
		stmt.bindString(12, entity.getDefval());
		stmt.bindString(13, entity.getWatermark());
		stmt.bindLong(14, entity.getIsquick());
		stmt.bindString(15, entity.getItemdetail_data());
		stmt.bindString(16, entity.getTitleitem());
		stmt.bindLong(17, entity.getEdittable());

		Long localid = entity.getLocalid();
		// With localid null, SQLite picks the next AUTOINCREMENT row id. With a value, that value
		// becomes the row id and must not collide with an existing row.
		if (localid != null) {
			stmt.bindLong(18, localid);
		}
		stmt.bindLong(19, entity.getCid());
		stmt.bindLong(20, entity.getState());
		stmt.bindLong(21, entity.getCrtime());
		stmt.bindLong(22, entity.getUptime());
		stmt.bindLong(23, entity.getEntid());
		stmt.bindLong(24, entity.getUserid());
	}

	@Override
	public Long readKey(Cursor cursor, int offset) {
		// For a cursor holding only this table's columns the offset is 0 and the key is column 17.
		// When the row starts later in the cursor, the offset shifts every read by the same
		// amount.
		return cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17);
	}

	@Override
	public FormInfo readEntity(Cursor cursor, int offset) {
		// Builds a new entity through FormInfo's 24-argument constructor, so the argument list
		// must stay in the constructor's parameter order.
		FormInfo entity = new FormInfo(//
				cursor.getLong(offset + 0), // formid
				cursor.getLong(offset + 1), // moduleid
				cursor.getString(offset + 2), // name
				cursor.getString(offset + 3), // itemname
				cursor.getString(offset + 4), // cmptname
				cursor.getString(offset + 5), // tbname
				cursor.getString(offset + 6), // fldname
				cursor.getInt(offset + 7), // maxlen
				cursor.getInt(offset + 8), // sort
				cursor.getInt(offset + 9), // isrequired
				cursor.getInt(offset + 10), // isprint
				cursor.getString(offset + 11), // defval
				cursor.getString(offset + 12), // watermark
				cursor.getInt(offset + 13), // isquick
				cursor.getString(offset + 14), // itemdetail_data
				cursor.getString(offset + 15), // titleitem
				cursor.getInt(offset + 16), // edittable
				cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17), // localid
				cursor.getLong(offset + 18), // cid
				cursor.getInt(offset + 19), // state
				cursor.getLong(offset + 20), // crtime
				cursor.getLong(offset + 21), // uptime
				cursor.getLong(offset + 22), // entid
				cursor.getLong(offset + 23) // userid
				);
		return entity;
	}

	@Override
	public void readEntity(Cursor cursor, FormInfo entity, int offset) {
		// Fills an existing instance using the same column mapping as the constructor path, so
		// both readEntity methods must be kept in step.
		entity.setFormid(cursor.getLong(offset + 0));
		entity.setModuleid(cursor.getLong(offset + 1));
		entity.setName(cursor.getString(offset + 2));
		entity.setItemname(cursor.getString(offset + 3));
		entity.setCmptname(cursor.getString(offset + 4));
		entity.setTbname(cursor.getString(offset + 5));
		entity.setFldname(cursor.getString(offset + 6));
		entity.setMaxlen(cursor.getInt(offset + 7));
		entity.setSort(cursor.getInt(offset + 8));
		entity.setIsrequired(cursor.getInt(offset + 9));
		entity.setIsprint(cursor.getInt(offset + 10));
		entity.setDefval(cursor.getString(offset + 11));
		entity.setWatermark(cursor.getString(offset + 12));
		entity.setIsquick(cursor.getInt(offset + 13));
		entity.setItemdetail_data(cursor.getString(offset + 14));
		entity.setTitleitem(cursor.getString(offset + 15));
		entity.setEdittable(cursor.getInt(offset + 16));
		entity.setLocalid(cursor.isNull(offset + 17) ? null : cursor
				.getLong(offset + 17));
		entity.setCid(cursor.getLong(offset + 18));
		entity.setState(cursor.getInt(offset + 19));
		entity.setCrtime(cursor.getLong(offset + 20));
		entity.setUptime(cursor.getLong(offset + 21));
		entity.setEntid(cursor.getLong(offset + 22));
		entity.setUserid(cursor.getLong(offset + 23));
	}

	@Override
	protected Long updateKeyAfterInsert(FormInfo entity, long rowId) {
		// Writes the SQLite row id back into the entity, so getKey returns it and later updates
		// and deletes target this row.
		entity.setLocalid(rowId);
		return rowId;
	}

	@Override
	public Long getKey(FormInfo entity) {
		// A null entity and an entity not yet inserted both give a null key.
		if (entity != null) {
			return entity.getLocalid();
		} else {
			return null;
		}
	}

	/**
	 * Returning true lets AbstractDao update and refresh FormInfo entities in place rather than
	 * treating them as read-only.
	 */
	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}

}
