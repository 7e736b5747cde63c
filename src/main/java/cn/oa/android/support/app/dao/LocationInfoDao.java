/*
 * Maps LocationInfo objects to the LOCATION_INFO SQLite table for greenDAO's AbstractDao, which
 * calls the overrides here to bind an entity into a statement, rebuild one from a cursor row and
 * copy the generated key back after insert. Column position is the contract these methods share:
 * Properties ordinal n is cursor column offset+n and statement parameter n+1, in the order
 * createTable declares. Only the key column may be null.
 */
package cn.oa.android.support.app.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class LocationInfoDao extends AbstractDao<LocationInfo, Long> {

	public static class Properties {
		public final static Property Locaid = new Property(0, Long.class, "locaid", true, "LOCAID");
		public final static Property Userid = new Property(1, long.class, "userid", false, "USERID");
		public final static Property Lng = new Property(2, double.class, "lng", false, "LNG");
		public final static Property Lat = new Property(3, double.class, "lat", false, "LAT");
		public final static Property Attid = new Property(4, String.class, "attid", false, "ATTID");
		public final static Property Addr = new Property(5, String.class, "addr", false, "ADDR");
		public final static Property Crtime = new Property(6, long.class, "crtime", false, "CRTIME");
		public final static Property State = new Property(7, int.class, "state", false, "STATE");
		public final static Property Remark = new Property(8, String.class, "remark", false, "REMARK");
		public final static Property Distance = new Property(9, String.class, "distance", false, "DISTANCE");
		public final static Property Tdifference = new Property(10, String.class, "tdifference", false, "TDIFFERENCE");
		public final static Property Reladata = new Property(11, String.class, "reladata", false, "RELADATA");
	}
	;

	/**
	 * The SQL in createTable and dropTable spells the table name out instead of using this
	 * constant, so a rename has to change all three.
	 */
	public static final String TABLENAME = "LOCATION_INFO";

	public LocationInfoDao(DaoConfig config) {
		super(config);
	}

	public LocationInfoDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		// With ifNotExists true, an existing table is left alone instead of raising an SQL error.
		// LOCAID, declared INTEGER PRIMARY KEY, aliases SQLite's rowid, so a row inserted with a
		// null key gets the next free id.
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		db.execSQL("CREATE TABLE " + constraint + "'LOCATION_INFO' ("
				+ "'LOCAID' INTEGER PRIMARY KEY ," + //0: locaid
				"'USERID' INTEGER NOT NULL ," + // 1: userid
				"'LNG' REAL NOT NULL ," + // 2: lng
				"'LAT' REAL NOT NULL ," + // 3: lat
				"'ATTID' TEXT NOT NULL ," + // 4: attid
				"'ADDR' TEXT NOT NULL ," + // 5: addr
				"'CRTIME' INTEGER NOT NULL ," + // 6: crtime
				"'STATE' INTEGER NOT NULL ," + // 7: state
				"'REMARK' TEXT NOT NULL ," + // 8: remark
				"'DISTANCE' TEXT NOT NULL ," + // 9: distance
				"'TDIFFERENCE' TEXT NOT NULL ," + // 10: tdifference
				"'RELADATA' TEXT NOT NULL );"); // 11: reladata
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		// With ifExists false, dropping a table that is absent makes execSQL throw an
		// SQLException.
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'LOCATION_INFO'";
		db.execSQL(sql);
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, LocationInfo entity) {
		// The statement may be reused between entities; clearing first means that when this
		// entity's key is null, parameter 1 is truly unbound and reads as NULL instead of keeping
		// the previous entity's key.
		stmt.clearBindings();

		Long locaid = entity.getLocaid();
		if (locaid != null) {
			stmt.bindLong(1, locaid);
		}
		stmt.bindLong(2, entity.getUserid());
		stmt.bindDouble(3, entity.getLng());
		stmt.bindDouble(4, entity.getLat());
		// bindString throws IllegalArgumentException on null, so each text field must hold a value
		// when bound; the entity's empty-string defaults supply one.
		stmt.bindString(5, entity.getAttid());
		stmt.bindString(6, entity.getAddr());
		stmt.bindLong(7, entity.getCrtime());
		stmt.bindLong(8, entity.getState());
		stmt.bindString(9, entity.getRemark());
		stmt.bindString(10, entity.getDistance());
		stmt.bindString(11, entity.getTdifference());
		stmt.bindString(12, entity.getReladata());
	}

	@Override
	public Long getKey(LocationInfo entity) {
		if (entity != null) {
			return entity.getLocaid();
		} else {
			return null;
		}
	}

	@Override
	public LocationInfo readEntity(Cursor cursor, int offset) {
		// offset is the index of this entity's first column in the cursor, so a plain row is read
		// with offset 0, while a row whose location columns start at 12 gives userid from column
		// 13 and reladata from column 23.
		LocationInfo entity = new LocationInfo( //
				cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // locaid
				cursor.getLong(offset + 1), // userid
				cursor.getDouble(offset + 2), // lng
				cursor.getDouble(offset + 3), // lat
				cursor.getString(offset + 4), // attid
				cursor.getString(offset + 5), // addr
				cursor.getLong(offset + 6), // crtime
				cursor.getInt(offset + 7), // state
				cursor.getString(offset + 8), // remark
				cursor.getString(offset + 9), // distance
				cursor.getString(offset + 10), // tdifference
				cursor.getString(offset + 11) // reladata
		);
		return entity;
	}

	@Override
	public void readEntity(Cursor cursor, LocationInfo entity, int offset) {
		// Overwrites every field of an existing object in place, resetting the key to null when
		// its column is NULL.
		entity.setLocaid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setUserid(cursor.getLong(offset + 1));
		entity.setLng(cursor.getDouble(offset + 2));
		entity.setLat(cursor.getDouble(offset + 3));
		entity.setAttid(cursor.getString(offset + 4));
		entity.setAddr(cursor.getString(offset + 5));
		entity.setCrtime(cursor.getLong(offset + 6));
		entity.setState(cursor.getInt(offset + 7));
		entity.setRemark(cursor.getString(offset + 8));
		entity.setDistance(cursor.getString(offset + 9));
		entity.setTdifference(cursor.getString(offset + 10));
		entity.setReladata(cursor.getString(offset + 11));
	}

	@Override
	protected Long updateKeyAfterInsert(LocationInfo entity, long rowId) {
		// rowId is the id SQLite assigned on insert; storing it on the entity makes getKey return
		// it for later calls on the same object.
		entity.setLocaid(rowId);
		return rowId;
	}

	@Override
	public Long readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	/** @inheritdoc */
	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}
}
