/*
 * Persists license verification records in one SQLite table. insert turns each
 * SerialNumberVerification into a row of text and integer columns, and the read methods turn rows
 * back into objects. Every read and write opens its own database through the shared SQLitDbHelper
 * and closes it before returning, so no connection is held between calls. insert writes the row
 * and then rereads it through get by its new _id, so callers receive what was actually stored.
 * Enum fields are saved by name and rebuilt with valueOf, which ties the stored text to the enum
 * constant names.
 */
package com.evtania.app.database.helper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.util.ArrayMap;

import com.evtania.app.support.internal.license.vm.LicenseVerificationResult;
import com.evtania.app.vm.ActivationType;
import com.evtania.app.vm.LicenseSource;
import com.evtania.app.vm.LicenseStatus;
import com.evtania.app.vm.LicenseType;
import com.evtania.app.vm.OverdueStrategy;
import com.evtania.app.vm.ProductType;
import com.evtania.app.vm.SerialNumberVerification;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public abstract class SerialNumberVerificationDbHelper implements DbHelper<SerialNumberVerification>{
    /**
     * expires_in is declared TEXT but receives epoch milliseconds from insert and is read back as
     * a number with getLong.
     */
    public static final String createTableSql = "CREATE TABLE rhmo_sn_verification (" +
            "_id INTEGER PRIMARY KEY," +
            "serial_number TEXT," +
            "corporation_name TEXT," +
            "product_name TEXT," +
            "expires_in TEXT," +
            "result_name TEXT," +
            "floating_value INT," +
            "fixed_value INT,"+
            "od_act TEXT,"+
            "l_status TEXT,"+
            "l_type TEXT,"+
            "l_src TEXT,"+
            "activation_type TEXT,"+
            "product_code TEXT,"+
            "product_type TEXT"+
            " )";

    public static final String dropTableSql = "DROP TABLE IF EXISTS rhmo_sn_verification";

    /**
     * Keys 2 and 3 each map to ALTER statements that add columns with a DEFAULT. Rows that existed
     * before a column was added therefore read back with that default instead of null; for
     * example, an older row gets od_act 'NOTIFY' and l_status 'UNKNOWN'. The map is filled once in
     * the static block and is not changed anywhere else in this class.
     */
    static final Map<Integer, String[]> upgradeStatements = new ArrayMap<>();
    static {
        upgradeStatements.put(2, new String[]{
            "ALTER TABLE rhmo_sn_verification ADD COLUMN od_act TEXT DEFAULT 'NOTIFY'",
        });

        upgradeStatements.put(3, new String[]{
                "ALTER TABLE rhmo_sn_verification ADD COLUMN l_status TEXT DEFAULT 'UNKNOWN'",
                "ALTER TABLE rhmo_sn_verification ADD COLUMN l_type TEXT DEFAULT 'UNKNOWN'",
                "ALTER TABLE rhmo_sn_verification ADD COLUMN l_src TEXT DEFAULT 'UNKNOWN'",
                "ALTER TABLE rhmo_sn_verification ADD COLUMN activation_type TEXT DEFAULT 'UNKNOWN'",
                "ALTER TABLE rhmo_sn_verification ADD COLUMN product_code TEXT DEFAULT ''",
                "ALTER TABLE rhmo_sn_verification ADD COLUMN product_type TEXT DEFAULT 'UNKNOWN'",
        });
    }

    /**
     * Supplies both the readable and the writable connections; every method gets a fresh one
     * through getReadableDb or getWritableDb and closes it itself.
     */
    private SQLitDbHelper dbHelper;

    SerialNumberVerificationDbHelper(SQLitDbHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    private int getInt(Cursor cur, String columnName) {
        return cur.getInt(cur.getColumnIndexOrThrow(columnName));
    }

    private long getLong(Cursor cur, String columnName) {
        return cur.getLong(cur.getColumnIndexOrThrow(columnName));
    }

    /**
     * Builds one object from the cursor's current row. Columns are looked up by name, so
     * projection order does not matter, but a column left out of the projection makes
     * getColumnIndexOrThrow throw IllegalArgumentException.
     */
    private SerialNumberVerification readVerification(Cursor cur) {
        String serialNumber = getString(cur, "serial_number");
        String corporationName = getString(cur, "corporation_name");
        String productName = getString(cur, "product_name");
        long expiresDate = getLong(cur, "expires_in");
        String resultName = getString(cur, "result_name");
        int floatingValue = getInt(cur, "floating_value");
        int fixedValue = getInt(cur, "fixed_value");
        String strategyAct = getString(cur, "od_act");
        // A null or blank od_act falls back to NOTIFY before OverdueStrategy.valueOf is called.
        // The other enum columns have no such fallback: a null there makes valueOf throw
        // NullPointerException, and an unknown name makes it throw IllegalArgumentException.
        if(strategyAct==null || strategyAct.trim().equals("")) {
            strategyAct = "NOTIFY";
        }

        String ls = getString(cur, "l_status");
        LicenseStatus status = LicenseStatus.valueOf(ls);

        String lt = getString(cur, "l_type");
        LicenseType licenseType = LicenseType.valueOf(lt);

        String ml = getString(cur, "l_src");
        LicenseSource ms = LicenseSource.valueOf(ml);

        String ma = getString(cur, "activation_type");
        ActivationType act = ActivationType.valueOf(ma);

        // product_code is returned as a plain string with no conversion; rows that received the
        // key-3 upgrade default hold an empty string here.
        String pc = getString(cur, "product_code");

        String pt = getString(cur, "product_type");
        ProductType pts = ProductType.valueOf(pt);

        return new SerialNumberVerification(serialNumber, corporationName, productName,
                new Date(expiresDate), LicenseVerificationResult.valueOf(resultName), floatingValue, fixedValue,
                OverdueStrategy.valueOf(strategyAct),
                status, licenseType, ms, act, pc, pts);
    }

    private String getString(Cursor cur, String columnName) {
        return cur.getString(cur.getColumnIndexOrThrow(columnName));
    }

    @Override
    public void delete(long id) {
        deleteAll();
    }

    @Override
    public List<SerialNumberVerification> getAll() {
        SQLiteDatabase readableDb = getReadableDb();
        // The _id DESC order puts the newest rows first. On an empty table moveToFirst is false,
        // so the method returns an empty list.
        Cursor cur = readableDb.query(
                "rhmo_sn_verification",  // The table to query
                new String[]{
                        "serial_number", "corporation_name", "product_name",
                        "expires_in", "result_name", "floating_value", "fixed_value",
                        "od_act", "l_status", "l_type", "l_src", "activation_type",
                        "product_code", "product_type"
                },             // The array of columns to return (pass null to get all)
                null,              // The columns for the WHERE clause
                null,          // The values for the WHERE clause
                null,                   // don't group the rows
                null,                   // don't filter by row groups
                BaseColumns._ID + " DESC"               // The sort order
        );
        List<SerialNumberVerification> verifications = new ArrayList<>();
        if (cur.moveToFirst()) {
            verifications.add(readVerification(cur));
            while (cur.moveToNext()) {
                verifications.add(readVerification(cur));
            }
        }
        // The cursor is closed before its database, so the returned list holds only fully built
        // objects.
        cur.close();
        readableDb.close();
        return verifications;
    }

    @Override
    public void deleteAll() {
        SQLiteDatabase writableDb = getWritableDb();
        writableDb.delete("rhmo_sn_verification", null, null);
        writableDb.close();
    }

    @Override
    public SQLiteDatabase getReadableDb() {
        return dbHelper.getReadableDatabase();
    }

    @Override
    public SQLiteDatabase getWritableDb() {
        return dbHelper.getWritableDatabase();
    }

    @Override
    public SerialNumberVerification get(long id) {
        SQLiteDatabase readableDb = getReadableDb();
        // _id is the primary key, so at most one row matches and the DESC sort has no effect; an
        // unknown id returns null.
        Cursor cur = readableDb.query(
                "rhmo_sn_verification",  // The table to query
                new String[]{
                        "serial_number", "corporation_name", "product_name",
                        "expires_in", "result_name", "floating_value", "fixed_value",
                        "od_act", "l_status", "l_type", "l_src", "activation_type",
                        "product_code", "product_type"
                },             // The array of columns to return (pass null to get all)
                BaseColumns._ID + " = ?",              // The columns for the WHERE clause
                new String[] { String.valueOf(id) },          // The values for the WHERE clause
                null,                   // don't group the rows
                null,                   // don't filter by row groups
                BaseColumns._ID + " DESC" // The sort order
        );
        SerialNumberVerification item = null;
        if (cur.moveToFirst()) {
            item = readVerification(cur);
        }
        cur.close();
        readableDb.close();
        return item;
    }

    /**
     * serial_number is not unique in the schema. When several rows share a serial number, the DESC
     * order makes this return the one with the highest _id. It returns null when nothing matches.
     */
    public SerialNumberVerification findBySerialNumber(String sn) {
        SQLiteDatabase readableDb = getReadableDb();
        Cursor cur = readableDb.query(
                "rhmo_sn_verification",  // The table to query
                new String[]{
                        "serial_number", "corporation_name", "product_name",
                        "expires_in", "result_name", "floating_value", "fixed_value",
                        "od_act", "l_status", "l_type", "l_src", "activation_type",
                        "product_code", "product_type"
                },             // The array of columns to return (pass null to get all)
                "serial_number" + " = ?",              // The columns for the WHERE clause
                new String[] { sn },          // The values for the WHERE clause
                null,                   // don't group the rows
                null,                   // don't filter by row groups
                BaseColumns._ID + " DESC"               // The sort order
        );
        SerialNumberVerification item = null;
        if (cur.moveToFirst()) {
            item = readVerification(cur);
        }
        cur.close();
        readableDb.close();
        return item;
    }

    @Override
    public SerialNumberVerification insert(SerialNumberVerification item) {
        SQLiteDatabase writableDb = getWritableDb();

        // Each enum is stored with name(), the exact form that readVerification passes back to
        // valueOf. A null from any enum getter throws NullPointerException here, before anything
        // is written.
        ContentValues values = new ContentValues();
        values.put("serial_number", item.getSerialNumber());
        values.put("corporation_name", item.getPlatform());
        values.put("product_name", item.getChannel());
        // The verified date is stored as epoch milliseconds in the expires_in column;
        // readVerification reads it back as a long and wraps it in a Date.
        values.put("expires_in", item.getVerifiedDate().getTime());
        values.put("result_name", item.getResult().name());
        values.put("floating_value", item.getTotalCount());
        values.put("fixed_value", item.getUsedCount());
        values.put("od_act", item.getOverdueStrategy().name());
        values.put("l_status", item.getStatus().name());
        values.put("l_type", item.getType().name());
        values.put("l_src", item.getSource().name());
        values.put("activation_type", item.getActivationType().name());
        values.put("product_code", item.getTitle());
        values.put("product_type", item.getProductType().name());

        // Insert the new row, returning the primary key value of the new row
        long newRowId = writableDb.insert(
                "rhmo_sn_verification",
                null,
                values);
        // The connection is closed before calling get, which opens its own. SQLiteDatabase.insert
        // returns -1 on failure and get(-1) finds no row, so a failed insert returns null instead
        // of throwing.
        writableDb.close();
        return this.get(newRowId);
    }

    @Override
    public String getTableName() {
        return "rhmo_sn_verification";
    }
}
