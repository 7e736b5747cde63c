/*
 * Maps MemberInfo objects to rows of the SQLite table MEMBER_INFO for the greenDAO framework. Rows
 * are keyed by the nullable LOCALID column. createTable and dropTable manage the schema,
 * bindValues writes an entity into a prepared statement, and readKey and the two readEntity
 * methods read it back from a cursor. All of these rely on one column order: a Property's ordinal
 * is the column's position in the CREATE TABLE statement and its cursor offset, and is one less
 * than its bind index. Adding or moving a column therefore means changing the Properties, the
 * schema, bindValues and both readers together.
 */
package cn.oa.android.support.app.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "MEMBER_INFO".
*/
public class MemberInfoDao extends AbstractDao<MemberInfo, Long> {

    /**
     * The SQL statements below spell the table name out literally rather than reading this
     * constant, so a rename has to change them as well.
     */
    public static final String TABLENAME = "MEMBER_INFO";

    /**
     * Properties of entity MemberInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property takes an ordinal, a Java type, a field name, a primary-key flag and a
         * column name; the ordinal must equal the column's position in createTable and the offset
         * used in readEntity.
         */
        public final static Property Id = new Property(0, long.class, "id", false, "ID");
        public final static Property Profname = new Property(1, String.class, "profname", false, "PROFNAME");
        public final static Property Phone = new Property(2, String.class, "phone", false, "PHONE");
        public final static Property Email = new Property(3, String.class, "email", false, "EMAIL");
        public final static Property Signature = new Property(4, String.class, "signature", false, "SIGNATURE");
        public final static Property Logo = new Property(5, String.class, "logo", false, "LOGO");
        public final static Property Profid = new Property(6, long.class, "profid", false, "PROFID");
        public final static Property Pinyin = new Property(7, String.class, "pinyin", false, "PINYIN");
        public final static Property Pinyinfirst = new Property(8, String.class, "pinyinfirst", false, "PINYINFIRST");
        public final static Property Deptid = new Property(9, long.class, "deptid", false, "DEPTID");
        public final static Property Deptname = new Property(10, String.class, "deptname", false, "DEPTNAME");
        public final static Property Posnid = new Property(11, long.class, "posnid", false, "POSNID");
        public final static Property Posnname = new Property(12, String.class, "posnname", false, "POSNNAME");
        public final static Property Isvisiabled = new Property(13, int.class, "isvisiabled", false, "ISVISIABLED");
        public final static Property Ismain = new Property(14, int.class, "ismain", false, "ISMAIN");
        public final static Property Leader = new Property(15, long.class, "leader", false, "LEADER");
        public final static Property Oano = new Property(16, String.class, "oano", false, "OANO");
        public final static Property Ownerid = new Property(17, long.class, "ownerid", false, "OWNERID");
        public final static Property Profsort = new Property(18, int.class, "profsort", false, "PROFSORT");
        public final static Property Deptusort = new Property(19, int.class, "deptusort", false, "DEPTUSORT");
        public final static Property Deptsort = new Property(20, String.class, "deptsort", false, "DEPTSORT");
        public final static Property Selected = new Property(21, String.class, "selected", false, "SELECTED");
        public final static Property Udp = new Property(22, String.class, "udp", false, "UDP");
        public final static Property Searchcontent = new Property(23, String.class, "searchcontent", false, "SEARCHCONTENT");
        public final static Property Cornet = new Property(24, String.class, "cornet", false, "CORNET");
        public final static Property Extdata = new Property(25, String.class, "extdata", false, "EXTDATA");
        /**
         * This is the only Property with the primary-key flag set and the only one typed as boxed
         * Long, so null can mean a MemberInfo that has not been inserted; getKey, readKey and
         * updateKeyAfterInsert all work on this column.
         */
        public final static Property Localid = new Property(26, Long.class, "localid", true, "LOCALID");
        public final static Property Cid = new Property(27, long.class, "cid", false, "CID");
        public final static Property State = new Property(28, int.class, "state", false, "STATE");
        public final static Property Crtime = new Property(29, long.class, "crtime", false, "CRTIME");
        public final static Property Uptime = new Property(30, long.class, "uptime", false, "UPTIME");
        public final static Property Entid = new Property(31, long.class, "entid", false, "ENTID");
        public final static Property Userid = new Property(32, long.class, "userid", false, "USERID");
    };


    public MemberInfoDao(DaoConfig config) {
        super(config);
    }
    
    public MemberInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statements read, for example, "CREATE TABLE IF NOT EXISTS
        // 'MEMBER_INFO' (" and "CREATE INDEX IF NOT EXISTS IDX_MEMBER_INFO_ID ...", so a rerun on
        // an existing schema changes nothing; with false, the call fails if the table or an index
        // already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID and CID are UNIQUE, so no two rows may share either value. LOCALID, as INTEGER
        // PRIMARY KEY AUTOINCREMENT, aliases the SQLite rowid. Only PINYINFIRST, SELECTED, UDP,
        // SEARCHCONTENT, CORNET, EXTDATA and LOCALID accept NULL, and these match the null checks
        // in bindValues and both readEntity methods.
        db.execSQL("CREATE TABLE " + constraint + "'MEMBER_INFO' (" + //
                "'ID' INTEGER NOT NULL UNIQUE ," + // 0: id
                "'PROFNAME' TEXT NOT NULL ," + // 1: profname
                "'PHONE' TEXT NOT NULL ," + // 2: phone
                "'EMAIL' TEXT NOT NULL ," + // 3: email
                "'SIGNATURE' TEXT NOT NULL ," + // 4: signature
                "'LOGO' TEXT NOT NULL ," + // 5: logo
                "'PROFID' INTEGER NOT NULL ," + // 6: profid
                "'PINYIN' TEXT NOT NULL ," + // 7: pinyin
                "'PINYINFIRST' TEXT," + // 8: pinyinfirst
                "'DEPTID' INTEGER NOT NULL ," + // 9: deptid
                "'DEPTNAME' TEXT NOT NULL ," + // 10: deptname
                "'POSNID' INTEGER NOT NULL ," + // 11: posnid
                "'POSNNAME' TEXT NOT NULL ," + // 12: posnname
                "'ISVISIABLED' INTEGER NOT NULL ," + // 13: isvisiabled
                "'ISMAIN' INTEGER NOT NULL ," + // 14: ismain
                "'LEADER' INTEGER NOT NULL ," + // 15: leader
                "'OANO' TEXT NOT NULL ," + // 16: oano
                "'OWNERID' INTEGER NOT NULL ," + // 17: ownerid
                "'PROFSORT' INTEGER NOT NULL ," + // 18: profsort
                "'DEPTUSORT' INTEGER NOT NULL ," + // 19: deptusort
                "'DEPTSORT' TEXT NOT NULL ," + // 20: deptsort
                "'SELECTED' TEXT," + // 21: selected
                "'UDP' TEXT," + // 22: udp
                "'SEARCHCONTENT' TEXT," + // 23: searchcontent
                "'CORNET' TEXT," + // 24: cornet
                "'EXTDATA' TEXT," + // 25: extdata
                "'LOCALID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 26: localid
                "'CID' INTEGER NOT NULL UNIQUE ," + // 27: cid
                "'STATE' INTEGER NOT NULL ," + // 28: state
                "'CRTIME' INTEGER NOT NULL ," + // 29: crtime
                "'UPTIME' INTEGER NOT NULL ," + // 30: uptime
                "'ENTID' INTEGER NOT NULL ," + // 31: entid
                "'USERID' INTEGER NOT NULL );"); // 32: userid
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_MEMBER_INFO_ID ON MEMBER_INFO" +
                " (ID);");
        // Each index covers a single column and reuses the same constraint prefix as the table;
        // the indexes are named by hand and are not derived from the Properties.
        db.execSQL("CREATE INDEX " + constraint + "IDX_MEMBER_INFO_DEPTID ON MEMBER_INFO" +
                " (DEPTID);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_MEMBER_INFO_ISMAIN ON MEMBER_INFO" +
                " (ISMAIN);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_MEMBER_INFO_OWNERID ON MEMBER_INFO" +
                " (OWNERID);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_MEMBER_INFO_STATE ON MEMBER_INFO" +
                " (STATE);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_MEMBER_INFO_ENTID ON MEMBER_INFO" +
                " (ENTID);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_MEMBER_INFO_USERID ON MEMBER_INFO" +
                " (USERID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // SQLite removes the table's indexes together with the table, so no DROP INDEX is needed;
        // with ifExists false the call fails when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MEMBER_INFO'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, MemberInfo entity) {
        // The statement is reused across entities, so clearing comes first: a nullable column left
        // unbound below must become NULL rather than keep the value bound for the previous entity.
        stmt.clearBindings();

        // Bind indexes are 1-based and each equals the Property ordinal plus one; profname, for
        // example, has ordinal 1 and binds at 2.
        stmt.bindLong(1, entity.getId());
        // Android's bindString throws IllegalArgumentException for null, so the getters for the
        // NOT NULL text columns that are bound without a check must return non-null strings.
        stmt.bindString(2, entity.getProfname());
        stmt.bindString(3, entity.getPhone());
        stmt.bindString(4, entity.getEmail());
        stmt.bindString(5, entity.getSignature());
        stmt.bindString(6, entity.getLogo());
        stmt.bindLong(7, entity.getProfid());
        stmt.bindString(8, entity.getPinyin());
 
        // Each nullable column is bound only when it has a value; otherwise the cleared parameter
        // writes NULL.
        String pinyinfirst = entity.getPinyinfirst();
        if (pinyinfirst != null) {
            stmt.bindString(9, pinyinfirst);
        }
        stmt.bindLong(10, entity.getDeptid());
        stmt.bindString(11, entity.getDeptname());
        stmt.bindLong(12, entity.getPosnid());
        stmt.bindString(13, entity.getPosnname());
        stmt.bindLong(14, entity.getIsvisiabled());
        stmt.bindLong(15, entity.getIsmain());
        stmt.bindLong(16, entity.getLeader());
        stmt.bindString(17, entity.getOano());
        stmt.bindLong(18, entity.getOwnerid());
        stmt.bindLong(19, entity.getProfsort());
        stmt.bindLong(20, entity.getDeptusort());
        stmt.bindString(21, entity.getDeptsort());
 
        String selected = entity.getSelected();
        if (selected != null) {
            stmt.bindString(22, selected);
        }
 
        String udp = entity.getUdp();
        if (udp != null) {
            stmt.bindString(23, udp);
        }
 
        String searchcontent = entity.getSearchcontent();
        if (searchcontent != null) {
            stmt.bindString(24, searchcontent);
        }
 
        String cornet = entity.getCornet();
        if (cornet != null) {
            stmt.bindString(25, cornet);
        }
 
        String extdata = entity.getExtdata();
        if (extdata != null) {
            stmt.bindString(26, extdata);
        }
 
        // A null localid leaves parameter 27 as NULL, so SQLite assigns the next AUTOINCREMENT
        // value on insert; a set localid writes that key explicitly.
        Long localid = entity.getLocalid();
        if (localid != null) {
            stmt.bindLong(27, localid);
        }
        // CID is UNIQUE in the schema, so a second entity carrying an existing cid collides with
        // the row that already holds it.
        stmt.bindLong(28, entity.getCid());
        stmt.bindLong(29, entity.getState());
        stmt.bindLong(30, entity.getCrtime());
        stmt.bindLong(31, entity.getUptime());
        stmt.bindLong(32, entity.getEntid());
        stmt.bindLong(33, entity.getUserid());
    }

    @Override
    public Long getKey(MemberInfo entity) {
        // Returns null both for a null entity and for one whose localid was never set, that is,
        // one that was neither inserted nor read from a row.
        if(entity != null) {
            return entity.getLocalid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // LOCALID sits 26 columns past offset; with offset 0 that is cursor column 26, and with
        // offset 5 it is column 31.
        return cursor.isNull(offset + 26) ? null : cursor.getLong(offset + 26);
    }    

    /** @inheritdoc */
    @Override
    public MemberInfo readEntity(Cursor cursor, int offset) {
        // Builds a new entity from the 33 columns that start at offset, which lets these columns
        // follow other columns in the same cursor row. Nullable columns are tested with isNull
        // first, so a NULL LOCALID yields null rather than whatever getLong returns for NULL.
        MemberInfo entity = new MemberInfo( //
            cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // profname
            cursor.getString(offset + 2), // phone
            cursor.getString(offset + 3), // email
            cursor.getString(offset + 4), // signature
            cursor.getString(offset + 5), // logo
            cursor.getLong(offset + 6), // profid
            cursor.getString(offset + 7), // pinyin
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // pinyinfirst
            cursor.getLong(offset + 9), // deptid
            cursor.getString(offset + 10), // deptname
            cursor.getLong(offset + 11), // posnid
            cursor.getString(offset + 12), // posnname
            cursor.getInt(offset + 13), // isvisiabled
            cursor.getInt(offset + 14), // ismain
            cursor.getLong(offset + 15), // leader
            cursor.getString(offset + 16), // oano
            cursor.getLong(offset + 17), // ownerid
            cursor.getInt(offset + 18), // profsort
            cursor.getInt(offset + 19), // deptusort
            cursor.getString(offset + 20), // deptsort
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // selected
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // udp
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // searchcontent
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // cornet
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // extdata
            cursor.isNull(offset + 26) ? null : cursor.getLong(offset + 26), // localid
            cursor.getLong(offset + 27), // cid
            cursor.getInt(offset + 28), // state
            cursor.getLong(offset + 29), // crtime
            cursor.getLong(offset + 30), // uptime
            cursor.getLong(offset + 31), // entid
            cursor.getLong(offset + 32) // userid
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MemberInfo entity, int offset) {
        // Overwrites every field of an existing instance in place, using the same column layout,
        // so the object keeps its identity while its values are refreshed from the row.
        entity.setId(cursor.getLong(offset + 0));
        entity.setProfname(cursor.getString(offset + 1));
        entity.setPhone(cursor.getString(offset + 2));
        entity.setEmail(cursor.getString(offset + 3));
        entity.setSignature(cursor.getString(offset + 4));
        entity.setLogo(cursor.getString(offset + 5));
        entity.setProfid(cursor.getLong(offset + 6));
        entity.setPinyin(cursor.getString(offset + 7));
        entity.setPinyinfirst(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setDeptid(cursor.getLong(offset + 9));
        entity.setDeptname(cursor.getString(offset + 10));
        entity.setPosnid(cursor.getLong(offset + 11));
        entity.setPosnname(cursor.getString(offset + 12));
        entity.setIsvisiabled(cursor.getInt(offset + 13));
        entity.setIsmain(cursor.getInt(offset + 14));
        entity.setLeader(cursor.getLong(offset + 15));
        entity.setOano(cursor.getString(offset + 16));
        entity.setOwnerid(cursor.getLong(offset + 17));
        entity.setProfsort(cursor.getInt(offset + 18));
        entity.setDeptusort(cursor.getInt(offset + 19));
        entity.setDeptsort(cursor.getString(offset + 20));
        entity.setSelected(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setUdp(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setSearchcontent(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setCornet(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setExtdata(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        // Taking localid from the row keeps the instance's key in step with the row it was read
        // from, including setting it back to null when the column is NULL.
        entity.setLocalid(cursor.isNull(offset + 26) ? null : cursor.getLong(offset + 26));
        entity.setCid(cursor.getLong(offset + 27));
        entity.setState(cursor.getInt(offset + 28));
        entity.setCrtime(cursor.getLong(offset + 29));
        entity.setUptime(cursor.getLong(offset + 30));
        entity.setEntid(cursor.getLong(offset + 31));
        entity.setUserid(cursor.getLong(offset + 32));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(MemberInfo entity, long rowId) {
        // LOCALID aliases the rowid, so the rowId returned by the insert is the new key; storing
        // it lets later getKey calls find the row. An insert that gets rowId 42, for example,
        // leaves localid at 42.
        entity.setLocalid(rowId);
        return rowId;
    }
    
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true tells greenDAO that existing rows may be updated from entities.
        return true;
    }
    
}
