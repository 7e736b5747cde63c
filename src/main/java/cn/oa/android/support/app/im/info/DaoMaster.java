/*
 * Ties three greenDAO DAO classes to one SQLite database at schema version 61. The constructor
 * registers each DAO class, which fills the config map that newSession hands to DaoSession. The
 * static helpers create or drop all three tables, and the OpenHelper subclasses call them when
 * SQLiteOpenHelper creates or upgrades the database file.
 */
package cn.oa.android.support.app.im.info;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/** Master of DAO (schema version 61): knows all DAOs. */
public class DaoMaster extends AbstractDaoMaster
{
    /**
     * Passed both to SQLiteOpenHelper and to AbstractDaoMaster. Raising it makes SQLiteOpenHelper
     * call onUpgrade for any database stored at a lower version, e.g. 60 moving to 61.
     */
    public static final int SCHEMA_VERSION = 61;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists)
    {
        // Uses the same three DAOs as dropAllTables and the constructor; a new entity DAO must be
        // added in all three places.
        IMGroupInfoDao.createTable(db, ifNotExists);
        IMMessageInfoDao.createTable(db, ifNotExists);
        IMSessionInfoDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists)
    {
        IMGroupInfoDao.dropTable(db, ifExists);
        IMMessageInfoDao.dropTable(db, ifExists);
        IMSessionInfoDao.dropTable(db, ifExists);
    }

    /**
     * Left abstract because it supplies no onUpgrade, which SQLiteOpenHelper requires of concrete
     * subclasses.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper
    {
        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory)
        {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db)
        {
            // ifNotExists is false because SQLiteOpenHelper calls onCreate only for a database
            // with no version yet, when these tables are absent.
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper
    {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory)
        {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {
            String msg = "Upgrading schema from version " + oldVersion + " to " + newVersion
                    + " by dropping all tables";
            // Drops with ifExists true so missing tables do not stop the upgrade, then rebuilds
            // through onCreate. Every stored row in the three tables is lost.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db)
    {
        super(db, SCHEMA_VERSION);
        // DaoSession looks up exactly these three classes in daoConfigMap. A DAO left out here
        // makes that lookup return null, and the session constructor throws NullPointerException.
        registerDaoClass(IMGroupInfoDao.class);
        registerDaoClass(IMMessageInfoDao.class);
        registerDaoClass(IMSessionInfoDao.class);
    }

    @Override
    public DaoSession newSession()
    {
        // The default session uses the Session identity scope. Loading the same key twice within
        // one session can then return the same cached object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type)
    {
        return new DaoSession(db, type, daoConfigMap);
    }

}
