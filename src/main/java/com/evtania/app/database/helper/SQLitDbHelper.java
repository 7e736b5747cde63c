/*
 * Opens the app's SQLite database file at schema version 6 and owns its whole layout. The
 * constructor registers seven tables, each pairing a table helper with its DROP and CREATE
 * statements. On a fresh file, onCreate runs the CREATE statements in registration order.
 * onUpgrade, which onDowngrade also calls, asks each registered helper for extra statements and
 * runs them in that same order. The factory methods build anonymous subclasses that add
 * createTableIfMissing and getUpgradeStatements and pass this object, so every helper shares its
 * handles; rebuildAll uses them to ensure each table exists, then empties it.
 */
package com.evtania.app.database.helper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class SQLitDbHelper extends SQLiteOpenHelper {

    /**
     * Registered tables in the order the constructor adds them. onCreate and onUpgrade walk this
     * list, so this is also the order in which their statements run.
     */
    private final List<DbTable> tables = new ArrayList<>();

    public SQLitDbHelper(Context context) {
        // The version 6 set here is the newVersion that SQLiteOpenHelper passes to onUpgrade and
        // onDowngrade.
        this(context, "RHMODocumentData.db", null, 6);
    }

    private SQLitDbHelper(Context context, String name,
                          SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);

        // Each factory call builds a fresh helper that lives in its DbTable entry. onCreate reads
        // its table name, and onUpgrade asks it for upgrade statements.
        tables.add(new DbTable(documentHelper(), "DROP TABLE IF EXISTS rhmo_document",
                "CREATE TABLE rhmo_document (_id INTEGER PRIMARY KEY,doc_title TEXT,doc_local_path TEXT,doc_doc_type TEXT,doc_stared INTEGER,doc_remote_url TEXT,doc_upload_url TEXT,doc_create_date TEXT,doc_last_modified_date TEXT,doc_last_open_date TEXT )"));
        tables.add(new DbTable(licenseHelper(), LicenseDbHelper.dropTableSql, LicenseDbHelper.createTableSql));
        tables.add(new DbTable(serialNumberHelper(), "DROP TABLE IF EXISTS rhmo_serial_number",
                "CREATE TABLE rhmo_serial_number (_id INTEGER PRIMARY KEY,product TEXT,serial_number TEXT,wps_serial_number TEXT )"));
        tables.add(new DbTable(sessionHelper(), DocumentSessionDbHelper.dropTableSql, DocumentSessionDbHelper.createTableSql));
        tables.add(new DbTable(oemThemeHelper(), OEMThemeDbHelper.dropTableSql, OEMThemeDbHelper.createTableSql));
        tables.add(new DbTable(dataProviderHelper(), "DROP TABLE IF EXISTS rhmo_document_data_provider",
                "CREATE TABLE rhmo_document_data_provider (_id INTEGER PRIMARY KEY,provider_impl TEXT )"));
        tables.add(new DbTable(serialNumberVerificationHelper(), "DROP TABLE IF EXISTS rhmo_sn_verification",
                "CREATE TABLE rhmo_sn_verification (_id INTEGER PRIMARY KEY,serial_number TEXT,corporation_name TEXT,product_name TEXT,expires_in TEXT,result_name TEXT,floating_value INT,fixed_value INT,od_act TEXT,l_status TEXT,l_type TEXT,l_src TEXT,activation_type TEXT,product_code TEXT,product_type TEXT )"));
    }

    /**
     * Creates the table first if it is absent, so that deleteAll has a table to empty; the result
     * is an existing, empty table. A null helper is skipped.
     */
    private void rebuildTable(DbHelper<?> helper) {
        if (helper != null) {
            helper.createTableIfMissing();
            helper.deleteAll();
        }
    }

    private boolean hasColumn(SQLiteDatabase sqLiteDatabase, String table, String column) {
        Cursor cursor = null;
        try {
            cursor = sqLiteDatabase.rawQuery("PRAGMA table_info(" + table + ")", null);
            int columnIndex = cursor.getColumnIndexOrThrow("name");
            String columnName;
            while (cursor.moveToNext()) {
                columnName = cursor.getString(columnIndex);
                if (columnName.equals(column)) {
                    return true;
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Runs one statement on the writable database and discards any exception. A failed CREATE
     * therefore shows up only as the table still being absent.
     */
    private void execQuietly(String sql) {
        try {
            getWritableDatabase().execSQL(sql);
        } catch (Exception ignore) {
            // ignore
        }
    }

    /**
     * Empties all seven tables in their registration order, creating any that are missing.
     */
    public void rebuildAll() {
        rebuildTable(documentHelper());
        rebuildTable(licenseHelper());
        rebuildTable(serialNumberHelper());
        rebuildTable(sessionHelper());
        rebuildTable(oemThemeHelper());
        rebuildTable(dataProviderHelper());
        rebuildTable(serialNumberVerificationHelper());
    }

    /**
     * Every call returns a new helper instance. Only this open helper is shared between instances.
     */
    public DocumentDbHelper documentHelper() {
        return new DocumentDbHelper(this) {
            @Override
            public void createTableIfMissing() {
                // Checks sqlite_master first, so calling this on an existing table does nothing.
                if (!tableExists(getTableName())) {
                    execQuietly("CREATE TABLE rhmo_document (_id INTEGER PRIMARY KEY,doc_title TEXT,doc_local_path TEXT,doc_doc_type TEXT,doc_stared INTEGER,doc_remote_url TEXT,doc_upload_url TEXT,doc_create_date TEXT,doc_last_modified_date TEXT,doc_last_open_date TEXT )");
                }
            }

            @Override
            public String[] getUpgradeStatements(SQLiteDatabase db, int newVersion) {
                // An empty array means onUpgrade runs nothing for this table.
                return new String[0];
            }
        };
    }

    public DocumentSessionDbHelper sessionHelper() {
        return new DocumentSessionDbHelper(this) {
            @Override
            public void createTableIfMissing() {
                if (!tableExists(getTableName())) {
                    execQuietly(createTableSql);
                }
            }

            @Override
            public String[] getUpgradeStatements(SQLiteDatabase db, int newVersion) {
                return new String[0];
            }
        };
    }

    public DocumentDataProviderDbHelper dataProviderHelper() {
        return new DocumentDataProviderDbHelper(this) {
            @Override
            public void createTableIfMissing() {
                if (!tableExists("rhmo_document_data_provider")) {
                    execQuietly("CREATE TABLE rhmo_document_data_provider (_id INTEGER PRIMARY KEY,provider_impl TEXT )");
                }
            }

            @Override
            public String[] getUpgradeStatements(SQLiteDatabase db, int newVersion) {
                return new String[0];
            }
        };
    }

    public LicenseDbHelper licenseHelper() {
        return new LicenseDbHelper(this) {
            @Override
            public void createTableIfMissing() {
                if (!tableExists(getTableName())) {
                    execQuietly(createTableSql);
                }
            }

            @Override
            public String[] getUpgradeStatements(SQLiteDatabase db, int newVersion) {
                return new String[0];
            }
        };
    }

    public OEMThemeDbHelper oemThemeHelper() {
        return new OEMThemeDbHelper(this) {
            @Override
            public void createTableIfMissing() {
                if (!tableExists(getTableName())) {
                    execQuietly(createTableSql);
                }
            }

            @Override
            public String[] getUpgradeStatements(SQLiteDatabase db, int newVersion) {
                return new String[0];
            }
        };
    }

    public SerialNumberDbHelper serialNumberHelper() {
        return new SerialNumberDbHelper(this) {
            @Override
            public void createTableIfMissing() {
                if (!tableExists(getTableName())) {
                    execQuietly(createTableSql);
                }
            }

            @Override
            public String[] getUpgradeStatements(SQLiteDatabase db, int newVersion) {
                return new String[0];
            }
        };
    }

    public SerialNumberVerificationDbHelper serialNumberVerificationHelper() {
        return new SerialNumberVerificationDbHelper(this) {
            @Override
            public void createTableIfMissing() {
                if (!tableExists("rhmo_sn_verification")) {
                    execQuietly("CREATE TABLE rhmo_sn_verification (_id INTEGER PRIMARY KEY,serial_number TEXT,corporation_name TEXT,product_name TEXT,expires_in TEXT,result_name TEXT,floating_value INT,fixed_value INT,od_act TEXT,l_status TEXT,l_type TEXT,l_src TEXT,activation_type TEXT,product_code TEXT,product_type TEXT )");
                }
            }

            // Collects the statements that add the columns missing from older schemas
            @Override
            public String[] getUpgradeStatements(SQLiteDatabase db, int newVersion) {
                // When both columns are already present, the result stays null rather than an
                // empty array; onUpgrade accepts either.
                String[] statements = null;
                // When called from onUpgrade, newVersion is the 6 set by the public constructor,
                // so this branch is taken on every upgrade or downgrade.
                if (newVersion >= 3) {
                    // Entry 2 of upgradeStatements is used when od_act is absent, and entry 3 when
                    // l_status is absent.
                    if (!hasColumn(db, "rhmo_sn_verification", "od_act")) {
                        statements = upgradeStatements.get(2);
                    }
                    if (!hasColumn(db, "rhmo_sn_verification", "l_status")) {
                        if (statements != null) {
                            String[] statements2 = upgradeStatements.get(3);
                            // When both columns are missing, the two arrays are joined with entry
                            // 2's statements first. For example, two statements from entry 2 and
                            // one from entry 3 give a three-element array in that order.
                            String[] statements3 = new String[statements.length + statements2.length];
                            System.arraycopy(statements, 0, statements3, 0, statements.length);
                            System.arraycopy(statements2, 0, statements3, statements.length, statements2.length);
                            statements = statements3;
                        } else {
                            statements = upgradeStatements.get(3);
                        }
                    }
                }
                return statements;
            }
        };
    }

    /**
     * sqlite_master keeps one row per schema object, and an index row carries its table's name in
     * tbl_name. DISTINCT collapses those into one result, and any result means the table exists.
     */
    public boolean tableExists(String table) {
        Cursor cursor = getReadableDatabase().rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = ?", new String[]{String.valueOf(table)});
        if (cursor != null && cursor.getCount() > 0) {
            cursor.close();
            return true;
        }
        if (cursor != null) {
            cursor.close();
        }
        return false;
    }

    @Override
    public void onCreate(SQLiteDatabase sqliteDatabase) {
        // Runs only when the database file is first created. Each CREATE runs directly, so a
        // failure here throws instead of being swallowed as in execQuietly.
        for (DbTable table : tables) {
            String logTitle = "SQLiteDatabase create: " + table.getHelper().getTableName();
            sqliteDatabase.execSQL(table.getCreateSql());
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase sqliteDatabase, int oldVersion, int newVersion) {
        // A downgrade is handled exactly like an upgrade, so the same missing-column checks run
        // whichever way the version moved.
        onUpgrade(sqliteDatabase, oldVersion, newVersion);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqliteDatabase, int oldVersion, int newVersion) {
        for (DbTable table : tables) {
            // Each helper inspects the live database itself, so oldVersion plays no part in
            // choosing the statements.
            String[] statements = table.getHelper().getUpgradeStatements(sqliteDatabase, newVersion);
            if (statements != null && statements.length != 0) {
                for (String sql : statements) {
                    sqliteDatabase.execSQL(sql);
                }
            }
        }
    }

    /**
     * Pairs one table helper with the SQL that drops and creates its table.
     */
    private class DbTable {
        private DbHelper<?> helper;
        private String createSql;
        private String dropSql;

        DbTable(DbHelper<?> helper, String dropSql, String createSql) {
            this.helper = helper;
            this.dropSql = dropSql;
            this.createSql = createSql;
        }

        String getCreateSql() {
            return createSql;
        }

        DbHelper<?> getHelper() {
            return helper;
        }

        String getDropSql() {
            return dropSql;
        }
    }
}
