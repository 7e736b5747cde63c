/*
 * Maps MeetingInfo objects to and from rows of the MEETING_INFO SQLite table for the greenDAO
 * framework, which calls these methods when it saves and loads entities. The Properties ordinals,
 * the column order in createTable, the 1-based bind positions in bindValues and the cursor offsets
 * in both readEntity methods all follow one sequence, so column n is bound at n+1 and read at
 * offset+n. LOCALID is the key: it stays unbound when null so SQLite assigns it, and
 * updateKeyAfterInsert then copies the new row id back into the entity. ALARM is the only other
 * column that may hold NULL.
 */
package cn.oa.android.support.app.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * The key type is the boxed Long, so an entity that has not been stored yet can carry a null key.
 */
public class MeetingInfoDao extends AbstractDao<MeetingInfo, Long> {

	public static final String TABLENAME = "MEETING_INFO";

	/**
	 * Column descriptors for building queries; the first argument is the column position, and only
	 * Localid is flagged as the primary key. Example: Title has position 4, so bindValues binds it
	 * at 5 and both readEntity methods read it at offset + 4.
	 */
	public static class Properties {
		public final static Property Localid = new Property(0, Long.class,
				"localid", true, "LOCALID");
		public final static Property Entid = new Property(1, long.class,
				"entid", false, "ENTID");
		public final static Property Userid = new Property(2, long.class,
				"userid", false, "USERID");
		public final static Property Meetid = new Property(3, long.class,
				"meetid", false, "MEETID");
		public final static Property Title = new Property(4, String.class,
				"title", false, "TITLE");
		public final static Property Content = new Property(5, String.class,
				"content", false, "CONTENT");
		public final static Property Datetime_start = new Property(6, String.class,
				"datetime_start", false, "DATETIME_START");
		public final static Property Datetime_end = new Property(7, String.class,
				"datetime_end", false, "DATETIME_END");
		public final static Property Venueid = new Property(8, String.class,
				"venueid", false, "VENUEID");
		public final static Property Shareuser = new Property(9, String.class,
				"shareuser", false, "SHAREUSER");
		public final static Property Chairuser = new Property(10, String.class,
				"chairuser", false, "CHAIRUSER");
		public final static Property Joinuser = new Property(11, String.class,
				"joinuser", false, "JOINUSER");
		public final static Property Acceptuser = new Property(12, String.class,
				"acceptuser", false, "ACCEPTUSER");
		public final static Property Rejectuser = new Property(13, String.class,
				"rejectuser", false, "REJECTUSER");
		public final static Property Signuser = new Property(14, String.class,
				"signuser", false, "SIGNUSER");
		public final static Property Absenceuser = new Property(15, String.class,
				"absenceuser", false, "ABSENCEUSER");
		public final static Property Readuser = new Property(16, String.class,
				"readuser", false, "READUSER");
		public final static Property Memo = new Property(17, String.class,
				"memo", false, "MEMO");
		public final static Property Setdata = new Property(18, String.class,
				"setdata", false, "SETDATA");
		public final static Property Attid = new Property(19, String.class,
				"attid", false, "ATTID");
		public final static Property Keydata = new Property(20, String.class,
				"keydata", false, "KEYDATA");
		public final static Property Deptid = new Property(21, long.class,
				"deptid", false, "DEPTID");
		public final static Property Posnid = new Property(22, long.class,
				"posnid", false, "POSNID");
		public final static Property ContentIndex = new Property(23, String.class,
				"contentIndex", false, "CONTENT_INDEX");
		public final static Property Punish = new Property(24, String.class,
				"punish", false, "PUNISH");
		public final static Property Extchairuser = new Property(25, String.class,
				"extchairuser", false, "EXTCHAIRUSER");
		public final static Property Att = new Property(26, String.class,
				"att", false, "ATT");
		public final static Property Datetime = new Property(27, String.class,
				"datetime", false, "DATETIME");
		public final static Property Alarm = new Property(28, String.class,
				"alarm", false, "ALARM");
	};

	/**
	 * Builds the DAO from the table metadata held in config, with no session attached.
	 */
	public MeetingInfoDao(DaoConfig config) {
		super(config);
	}
	
	/**
	 * Same as the constructor above, but also attaches the DaoSession that owns this DAO.
	 */
	public MeetingInfoDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		// With ifNotExists true the statement gains IF NOT EXISTS, so running it on a database
		// that already has the table does nothing instead of failing.
		String constraint = ifNotExists? "IF NOT EXISTS ": "";
		// Every column except LOCALID and ALARM is NOT NULL, so inserting an entity that holds
		// null in any other column fails. Any change to this column list must be matched in
		// Properties, bindValues and both readEntity methods.
		db.execSQL("CREATE TABLE " + constraint + "'MEETING_INFO' (" + //
				"'LOCALID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: localid
				"'ENTID' INTEGER NOT NULL ," + // 1: entid
				"'USERID' INTEGER NOT NULL ," + // 2: userid
				"'MEETID' INTEGER NOT NULL ," + // 3: meetid
				"'TITLE' TEXT NOT NULL ," + // 4: title
				"'CONTENT' TEXT NOT NULL ," + // 5: content
				"'DATETIME_START' TEXT NOT NULL ," + // 6: datetime_start
				"'DATETIME_END' TEXT NOT NULL ," + // 7: datetime_end
				"'VENUEID' TEXT NOT NULL ," + // 8: venueid
				"'SHAREUSER' TEXT NOT NULL ," + // 9: shareuser
				"'CHAIRUSER' TEXT NOT NULL ," + // 10: chairuser
				"'JOINUSER' TEXT NOT NULL ," + // 11: joinuser
				"'ACCEPTUSER' TEXT NOT NULL ," + // 12: acceptuser
				"'REJECTUSER' TEXT NOT NULL ," + // 13: rejectuser
				"'SIGNUSER' TEXT NOT NULL ," + // 14: signuser
				"'ABSENCEUSER' TEXT NOT NULL ," + // 15: absenceuser
				"'READUSER' TEXT NOT NULL ," + // 16: readuser
				"'MEMO' TEXT NOT NULL ," + // 17: memo
				"'SETDATA' TEXT NOT NULL ," + // 18: setdata
				"'ATTID' TEXT NOT NULL ," + // 19: attid
				"'KEYDATA' TEXT NOT NULL ," + // 20: keydata
				"'DEPTID' INTEGER NOT NULL ," + // 21: deptid
				"'POSNID' INTEGER NOT NULL ," + // 22: posnid
				"'CONTENT_INDEX' TEXT NOT NULL ," + // 23: contentIndex
				"'PUNISH' TEXT NOT NULL ," + // 24: punish
				"'EXTCHAIRUSER' TEXT NOT NULL ," + // 25: extchairuser
				"'ATT' TEXT NOT NULL ," + // 26: att
				"'DATETIME' TEXT NOT NULL ," + // 27: datetime
				"'ALARM' TEXT);"); // 28: alarm
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		// ifExists adds IF EXISTS, so dropping a table that is absent is not an error.
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MEETING_INFO'";
		db.execSQL(sql);
	}

	/** @inheritdoc */
	@Override
	protected void bindValues(SQLiteStatement stmt, MeetingInfo entity) {
		// Removes the values bound for the previous row first; without this, an entity with a null
		// localid or alarm would be written with the last entity's values at those positions.
		stmt.clearBindings();
 
		Long localid = entity.getLocalid();
		// A null localid leaves position 1 unbound, which is SQL NULL, so on insert SQLite's
		// AUTOINCREMENT chooses the key.
		if (localid != null) {
			stmt.bindLong(1, localid);
		}
		// Positions 2 to 28 are bound unconditionally, each one higher than its Property ordinal;
		// their columns are NOT NULL, so the entity's getters must return non-null values for
		// them.
		stmt.bindLong(2, entity.getEntid());
		stmt.bindLong(3, entity.getUserid());
		stmt.bindLong(4, entity.getMeetid());
		stmt.bindString(5, entity.getTitle());
		stmt.bindString(6, entity.getContent());
		stmt.bindString(7, entity.getDatetime_start());
		stmt.bindString(8, entity.getDatetime_end());
		stmt.bindString(9, entity.getVenueid());
		stmt.bindString(10, entity.getShareuser());
		stmt.bindString(11, entity.getChairuser());
		stmt.bindString(12, entity.getJoinuser());
		stmt.bindString(13, entity.getAcceptuser());
		stmt.bindString(14, entity.getRejectuser());
		stmt.bindString(15, entity.getSignuser());
		stmt.bindString(16, entity.getAbsenceuser());
		stmt.bindString(17, entity.getReaduser());
		stmt.bindString(18, entity.getMemo());
		stmt.bindString(19, entity.getSetdata());
		stmt.bindString(20, entity.getAttid());
		stmt.bindString(21, entity.getKeydata());
		stmt.bindLong(22, entity.getDeptid());
		stmt.bindLong(23, entity.getPosnid());
		stmt.bindString(24, entity.getContentIndex());
		stmt.bindString(25, entity.getPunish());
		stmt.bindString(26, entity.getExtchairuser());
		stmt.bindString(27, entity.getAtt());
		stmt.bindString(28, entity.getDatetime());
 
		String alarm = entity.getAlarm();
		// Alarm is the nullable column; when it is null, position 29 stays unbound and NULL is
		// stored.
		if (alarm != null) {
			stmt.bindString(29, alarm);
		}
	}

	/** @inheritdoc */
	@Override
	public Long readKey(Cursor cursor, int offset) {
		// Reads only the key column at the entity's starting offset, checking isNull first so a
		// NULL key comes back as null rather than as a number.
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}
	
	/** @inheritdoc */
	@Override
	public MeetingInfo readEntity(Cursor cursor, int offset) {
		// Builds a new entity from the row, passing the columns in the constructor's argument
		// order, which mirrors the column order. Only localid and alarm are checked with isNull;
		// the rest are read directly because the table does not allow NULL in them.
		MeetingInfo entity = new MeetingInfo( //
			cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // localid
			cursor.getLong(offset + 1), // entid
			cursor.getLong(offset + 2), // userid
			cursor.getLong(offset + 3), // meetid
			cursor.getString(offset + 4), // title
			cursor.getString(offset + 5), // content
			cursor.getString(offset + 6), // datetime_start
			cursor.getString(offset + 7), // datetime_end
			cursor.getString(offset + 8), // venueid
			cursor.getString(offset + 9), // shareuser
			cursor.getString(offset + 10), // chairuser
			cursor.getString(offset + 11), // joinuser
			cursor.getString(offset + 12), // acceptuser
			cursor.getString(offset + 13), // rejectuser
			cursor.getString(offset + 14), // signuser
			cursor.getString(offset + 15), // absenceuser
			cursor.getString(offset + 16), // readuser
			cursor.getString(offset + 17), // memo
			cursor.getString(offset + 18), // setdata
			cursor.getString(offset + 19), // attid
			cursor.getString(offset + 20), // keydata
			cursor.getLong(offset + 21), // deptid
			cursor.getLong(offset + 22), // posnid
			cursor.getString(offset + 23), // contentIndex
			cursor.getString(offset + 24), // punish
			cursor.getString(offset + 25), // extchairuser
			cursor.getString(offset + 26), // att
			cursor.getString(offset + 27), // datetime
			cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28) // alarm
		);
		return entity;
	}
	 
	/** @inheritdoc */
	@Override
	public void readEntity(Cursor cursor, MeetingInfo entity, int offset) {
		// Overwrites every field of an existing entity from the row, in the same column order as
		// the method above, so an object can be refilled without allocating a new one.
		entity.setLocalid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setEntid(cursor.getLong(offset + 1));
		entity.setUserid(cursor.getLong(offset + 2));
		entity.setMeetid(cursor.getLong(offset + 3));
		entity.setTitle(cursor.getString(offset + 4));
		entity.setContent(cursor.getString(offset + 5));
		entity.setDatetime_start(cursor.getString(offset + 6));
		entity.setDatetime_end(cursor.getString(offset + 7));
		entity.setVenueid(cursor.getString(offset + 8));
		entity.setShareuser(cursor.getString(offset + 9));
		entity.setChairuser(cursor.getString(offset + 10));
		entity.setJoinuser(cursor.getString(offset + 11));
		entity.setAcceptuser(cursor.getString(offset + 12));
		entity.setRejectuser(cursor.getString(offset + 13));
		entity.setSignuser(cursor.getString(offset + 14));
		entity.setAbsenceuser(cursor.getString(offset + 15));
		entity.setReaduser(cursor.getString(offset + 16));
		entity.setMemo(cursor.getString(offset + 17));
		entity.setSetdata(cursor.getString(offset + 18));
		entity.setAttid(cursor.getString(offset + 19));
		entity.setKeydata(cursor.getString(offset + 20));
		entity.setDeptid(cursor.getLong(offset + 21));
		entity.setPosnid(cursor.getLong(offset + 22));
		entity.setContentIndex(cursor.getString(offset + 23));
		entity.setPunish(cursor.getString(offset + 24));
		entity.setExtchairuser(cursor.getString(offset + 25));
		entity.setAtt(cursor.getString(offset + 26));
		entity.setDatetime(cursor.getString(offset + 27));
		entity.setAlarm(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
	 }
	
	/** @inheritdoc */
	@Override
	protected Long updateKeyAfterInsert(MeetingInfo entity, long rowId) {
		// Runs after an insert: it stores the SQLite row id in localid so the entity now holds its
		// assigned key, and returns that id as the key.
		entity.setLocalid(rowId);
		return rowId;
	}
	
	/** @inheritdoc */
	@Override
	public Long getKey(MeetingInfo entity) {
		// A null entity has no key, so null is returned instead of throwing.
		if(entity != null) {
			return entity.getLocalid();
		} else {
			return null;
		}
	}

	/** @inheritdoc */
	@Override    
	protected boolean isEntityUpdateable() {
		// Returning true tells the base class that entities of this type can be changed in place,
		// which is what lets it call updateKeyAfterInsert after each insert.
		return true;
	}
	
}
