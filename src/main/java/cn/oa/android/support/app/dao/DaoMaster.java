/*
 * Holds schema version 86 and the list of 31 DAO classes. It creates or drops every table through
 * each DAO's static methods and registers each DAO class so that sessions can be built over one
 * SQLiteDatabase. OpenHelper ties the version to Android's SQLiteOpenHelper and creates all tables
 * on first open. DevOpenHelper handles any version change by dropping and recreating every table,
 * which discards all stored rows. newSession hands the registered configs to a DaoSession, using
 * session identity scope unless another scope is given.
 */
package cn.oa.android.support.app.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/** 
 * Master of DAO (schema version 86): knows all DAOs.
*/ 
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to SQLiteOpenHelper and to the base class. Raising it makes an existing database run
     * onUpgrade on next open, which with DevOpenHelper wipes all data.
     */
    public static final int SCHEMA_VERSION = 86;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // Calls the 31 createTable methods in a fixed order. With ifNotExists false, any table
        // that already exists makes its statement fail and stops the calls that follow.
        CasesFormCategoryInfoDao.createTable(db, ifNotExists);
        CasesFormInfoDao.createTable(db, ifNotExists);
        SysMessageInfoDao.createTable(db, ifNotExists);
        PushMessageInfoDao.createTable(db, ifNotExists);
        MyAttendInfoDao.createTable(db, ifNotExists);
        AttachmentInfoDao.createTable(db, ifNotExists);
        AccountInfoDao.createTable(db, ifNotExists);
        TodayInfoDao.createTable(db, ifNotExists);
        PostDataInfoDao.createTable(db, ifNotExists);
        DepartmentInfoDao.createTable(db, ifNotExists);
        PositionInfoDao.createTable(db, ifNotExists);
        MemberInfoDao.createTable(db, ifNotExists);
        ContactInfoDao.createTable(db, ifNotExists);
        SystemMessageInfoDao.createTable(db, ifNotExists);
        CommentInfoDao.createTable(db, ifNotExists);
        FormInfoDao.createTable(db, ifNotExists);
        ModuleInfoDao.createTable(db, ifNotExists);
        PreferenceInfoDao.createTable(db, ifNotExists);
        TabInfoDao.createTable(db, ifNotExists);
        ActionInfoDao.createTable(db, ifNotExists);
        ListInfoDao.createTable(db, ifNotExists);
        FindKeywordInfoDao.createTable(db, ifNotExists);
        ParamInfoDao.createTable(db, ifNotExists);
        MeetingInfoDao.createTable(db, ifNotExists);
        NewsInfoDao.createTable(db, ifNotExists);
        LocationInfoDao.createTable(db, ifNotExists);
        DetailItemInfoDao.createTable(db, ifNotExists);
        AdmindocsInfoDao.createTable(db, ifNotExists);
        ZoneItemInfoDao.createTable(db, ifNotExists);
        ChooseMemberInfoDao.createTable(db, ifNotExists);
        PointInfoDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        // Drops the same 31 tables as createAllTables. With ifExists true, missing tables are
        // skipped, so this works on a partly created database.
        CasesFormCategoryInfoDao.dropTable(db, ifExists);
        CasesFormInfoDao.dropTable(db, ifExists);
        SysMessageInfoDao.dropTable(db, ifExists);
        PushMessageInfoDao.dropTable(db, ifExists);
        MyAttendInfoDao.dropTable(db, ifExists);
        AttachmentInfoDao.dropTable(db, ifExists);
        AccountInfoDao.dropTable(db, ifExists);
        TodayInfoDao.dropTable(db, ifExists);
        PostDataInfoDao.dropTable(db, ifExists);
        DepartmentInfoDao.dropTable(db, ifExists);
        PositionInfoDao.dropTable(db, ifExists);
        MemberInfoDao.dropTable(db, ifExists);
        ContactInfoDao.dropTable(db, ifExists);
        SystemMessageInfoDao.dropTable(db, ifExists);
        CommentInfoDao.dropTable(db, ifExists);
        FormInfoDao.dropTable(db, ifExists);
        ModuleInfoDao.dropTable(db, ifExists);
        PreferenceInfoDao.dropTable(db, ifExists);
        TabInfoDao.dropTable(db, ifExists);
        ActionInfoDao.dropTable(db, ifExists);
        ListInfoDao.dropTable(db, ifExists);
        FindKeywordInfoDao.dropTable(db, ifExists);
        ParamInfoDao.dropTable(db, ifExists);
        MeetingInfoDao.dropTable(db, ifExists);
        NewsInfoDao.dropTable(db, ifExists);
        LocationInfoDao.dropTable(db, ifExists);
        DetailItemInfoDao.dropTable(db, ifExists);
        AdmindocsInfoDao.dropTable(db, ifExists);
        ZoneItemInfoDao.dropTable(db, ifExists);
        ChooseMemberInfoDao.dropTable(db, ifExists);
        PointInfoDao.dropTable(db, ifExists);
    }
    
    /** Creates all tables when the database is first created. */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        /**
         * Hands SCHEMA_VERSION to SQLiteOpenHelper, which compares it with the version stored in
         * the database file to choose between onCreate and onUpgrade.
         */
        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs only when the database file has no schema yet, so plain CREATE without IF NOT
            // EXISTS is enough here.
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all tables on upgrade! */
    public static class DevOpenHelper extends OpenHelper {
        /**
         * Subclass of OpenHelper that adds an upgrade path by dropping and recreating every table.
         */
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }
        
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            String message = "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables";
            // Uses IF EXISTS so the upgrade still works when some tables were never created under
            // the old version.
            dropAllTables(db, true);
            // Recreates every table empty; rows from the old version are not carried over.
            onCreate(db);
        }
    }
    
    /**
     * Each registerDaoClass adds that DAO's config to daoConfigMap, which both newSession methods
     * pass on. A DAO left out of this list is not available from sessions.
     */
    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(CasesFormCategoryInfoDao.class);
        registerDaoClass(CasesFormInfoDao.class);
        registerDaoClass(SysMessageInfoDao.class);
        registerDaoClass(PushMessageInfoDao.class);
        registerDaoClass(MyAttendInfoDao.class);
        registerDaoClass(AttachmentInfoDao.class);
        registerDaoClass(AccountInfoDao.class);
        registerDaoClass(TodayInfoDao.class);
        registerDaoClass(PostDataInfoDao.class);
        registerDaoClass(DepartmentInfoDao.class);
        registerDaoClass(PositionInfoDao.class);
        registerDaoClass(MemberInfoDao.class);
        registerDaoClass(ContactInfoDao.class);
        registerDaoClass(SystemMessageInfoDao.class);
        registerDaoClass(CommentInfoDao.class);
        registerDaoClass(FormInfoDao.class);
        registerDaoClass(ModuleInfoDao.class);
        registerDaoClass(PreferenceInfoDao.class);
        registerDaoClass(TabInfoDao.class);
        registerDaoClass(ActionInfoDao.class);
        registerDaoClass(ListInfoDao.class);
        registerDaoClass(FindKeywordInfoDao.class);
        registerDaoClass(ParamInfoDao.class);
        registerDaoClass(MeetingInfoDao.class);
        registerDaoClass(NewsInfoDao.class);
        registerDaoClass(LocationInfoDao.class);
        registerDaoClass(DetailItemInfoDao.class);
        registerDaoClass(AdmindocsInfoDao.class);
        registerDaoClass(ZoneItemInfoDao.class);
        registerDaoClass(ChooseMemberInfoDao.class);
        registerDaoClass(PointInfoDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        // Session identity scope makes a session hand back the same object for the same key while
        // that session is alive.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        // Lets the caller choose the identity scope, for example to skip caching entities across
        // loads.
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
