/*
 * Stores license records in the table rhmo_license, one per row: version, serial number,
 * verification result, corporation, expiration date and two integer values. insert first removes
 * any row with the same serial number, so each insert leaves only the newest row for that serial,
 * then reads the new row back by its _id. Read queries select the seven data columns but not _id,
 * and readLicense turns one cursor row into an AppLicense. Handles come from the shared
 * SQLitDbHelper. Table creation and upgrades come from the anonymous subclass built there.
 */
package com.evtania.app.database.helper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evtania.app.vm.AppLicense;

import java.util.ArrayList;
import java.util.List;

public abstract class LicenseDbHelper implements DbHelper<AppLicense> {

    static final String dropTableSql = "DROP TABLE IF EXISTS rhmo_license";
    /**
     * floating_value and fixed_value are declared INT, which gives them INTEGER affinity in
     * SQLite; readLicense reads them with getInt.
     */
    static final String createTableSql = "CREATE TABLE rhmo_license " +
            "(_id INTEGER PRIMARY KEY," +
            "result_version TEXT," +
            "serial_number TEXT," +
            "verification_result TEXT," +
            "corporation TEXT," +
            "expiration_date TEXT," +
            "floating_value INT," +
            "fixed_value INT" +
            " )";

    LicenseDbHelper(SQLitDbHelper openHelper) {
        this.openHelper = openHelper;
    }

    @Override
    public String getTableName() {
        return "rhmo_license";
    }

    /**
     * Shared open helper that supplies every database handle; assigned once in the constructor.
     */
    private SQLitDbHelper openHelper;

    @Override
    public SQLiteDatabase readableDatabase() {
        return openHelper.getReadableDatabase();
    }

    @Override
    public SQLiteDatabase writableDatabase() {
        return openHelper.getWritableDatabase();
    }

    /**
     * Maps the current cursor row to an AppLicense, so the cursor must already be on a row. _id is
     * in no projection here, so no row id is read into the object.
     */
    private AppLicense readLicense(Cursor cursor) {
        String resultVersion = cursor.getString(cursor.getColumnIndexOrThrow("result_version"));
        String serialNumber = cursor.getString(cursor.getColumnIndexOrThrow("serial_number"));
        String verificationResult = cursor.getString(cursor.getColumnIndexOrThrow("verification_result"));
        String corporation = cursor.getString(cursor.getColumnIndexOrThrow("corporation"));
        String expirationDate = cursor.getString(cursor.getColumnIndexOrThrow("expiration_date"));
        // A NULL stored value reads as 0 through getInt on Android's SQLite cursor.
        int floatingValue = cursor.getInt(cursor.getColumnIndexOrThrow("floating_value"));
        int fixedValue = cursor.getInt(cursor.getColumnIndexOrThrow("fixed_value"));
        AppLicense o = new AppLicense();
        o.setVersion(resultVersion);
        o.setSerialNumber(serialNumber);
        o.setVerification(verificationResult);
        o.setCorporation(corporation);
        o.setExpirationDate(expirationDate);
        o.setFloatingValue(floatingValue);
        o.setFixedValue(fixedValue);
        return o;
    }

    @Override
    public AppLicense insert(AppLicense o) {
        // Deleting earlier rows with this serial number first makes insert act as a replace.
        // Inserting the same serial twice leaves one row holding the second call's values. The
        // delete runs as its own statement, outside any transaction with the insert below.
        deleteBySerialNumber(o.getSerialNumber());
        SQLiteDatabase writableDatabase = writableDatabase();
        ContentValues values = new ContentValues();
        values.put("result_version", o.getVersion());
        values.put("serial_number", o.getSerialNumber());
        values.put("verification_result", o.getVerification());
        values.put("corporation", o.getCorporation());
        values.put("expiration_date", o.getExpirationDate());
        values.put("floating_value", o.getFloatingValue());
        values.put("fixed_value", o.getFixedValue());
        // The new row's _id, or -1 if the row could not be added, in which case findById returns
        // null.
        long id = writableDatabase.insert(getTableName(), null, values);
        writableDatabase.close();
        return findById(id);
    }

    @Override
    public List<AppLicense> findAll() {
        SQLiteDatabase readableDatabase = readableDatabase();
        // _id DESC lists the most recently inserted licenses first; an empty table yields an empty
        // list.
        Cursor cursor = readableDatabase.query(getTableName(),
                new String[]{
                        "result_version",
                        "serial_number",
                        "verification_result",
                        "corporation",
                        "expiration_date",
                        "floating_value",
                        "fixed_value"}, null, null, null, null, "_id DESC");
        List<AppLicense> licenses = new ArrayList<>();
        if (cursor.moveToFirst()) {
            licenses.add(readLicense(cursor));
            while (cursor.moveToNext()) {
                licenses.add(readLicense(cursor));
            }
        }
        cursor.close();
        readableDatabase.close();
        return licenses;
    }

    @Override
    public void deleteById(long id) {
        SQLiteDatabase writableDatabase = writableDatabase();
        writableDatabase.delete(getTableName(), "_id = ?", new String[]{String.valueOf(id)});
        writableDatabase.close();
    }

    @Override
    public void deleteAll() {
        SQLiteDatabase writableDatabase = writableDatabase();
        writableDatabase.delete(getTableName(), null, null);
        writableDatabase.close();
    }

    @Override
    public AppLicense findById(long id) {
        SQLiteDatabase readableDatabase = readableDatabase();
        // No ordering is needed, since a unique _id matches at most one row.
        Cursor cursor = readableDatabase.query(getTableName(),
                new String[]{
                        "result_version",
                        "serial_number",
                        "verification_result",
                        "corporation",
                        "expiration_date",
                        "floating_value",
                        "fixed_value"}, "_id = ?", new String[]{String.valueOf(id)}, null, null, null);
        AppLicense license = null;
        if (cursor.moveToFirst()) {
            license = readLicense(cursor);
        }
        cursor.close();
        readableDatabase.close();
        return license;
    }

    /**
     * Deletes every row whose serial_number equals the argument. insert calls it before writing a
     * new row.
     */
    public void deleteBySerialNumber(String serialNumber) {
        SQLiteDatabase readableDatabase = readableDatabase();
        readableDatabase.delete(getTableName(), "serial_number = ?", new String[]{serialNumber});
    }

    /**
     * If several rows share the serial number, _id DESC makes the newest one the result. Null
     * comes back when none match.
     */
    public AppLicense findBySerialNumber(String serialNumber) {
        SQLiteDatabase readableDatabase = readableDatabase();
        Cursor cursor = readableDatabase.query(getTableName(),
                new String[]{
                        "result_version",
                        "serial_number",
                        "verification_result",
                        "corporation",
                        "expiration_date",
                        "floating_value",
                        "fixed_value"}, "serial_number = ?", new String[]{serialNumber}, null, null, "_id DESC");
        AppLicense license = null;
        if (cursor.moveToFirst()) {
            license = readLicense(cursor);
        }
        cursor.close();
        readableDatabase.close();
        return license;
    }
}
