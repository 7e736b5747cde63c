package com.evtania.app.database.helper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.evtania.app.vm.AppSerialNumbers;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores product serial numbers in rhmo_serial_number. Every public method opens the database from
 * the shared SQLitDbHelper and closes it before returning, so no handle is held between calls.
 */
public abstract class SerialNumberDbHelper implements DbHelper<AppSerialNumbers>{
    /**
     * serial_number has no UNIQUE constraint, so the same number can be stored more than once. The
     * lookups below settle on the row with the highest _id.
     */
    static final String createTableSql = "CREATE TABLE rhmo_serial_number (" +
            "_id INTEGER PRIMARY KEY," +
            "product TEXT," +
            "serial_number TEXT," +
            "wps_serial_number TEXT" +
            " )";

    static final String dropTableSql = "DROP TABLE IF EXISTS rhmo_serial_number";

    private SQLitDbHelper dbHelper;

    SerialNumberDbHelper(SQLitDbHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    /**
     * Expects the cursor to sit on a row whose projection includes all three columns.
     * getColumnIndexOrThrow throws IllegalArgumentException if one is missing.
     */
    private AppSerialNumbers toSerialNumbers(Cursor cur) {
        String product = cur.getString(cur.getColumnIndexOrThrow("product"));
        String serialNumber = cur.getString(cur.getColumnIndexOrThrow("serial_number"));
        String wpsSerialNumber = cur.getString(cur.getColumnIndexOrThrow("wps_serial_number"));
        return new AppSerialNumbers(product, serialNumber, wpsSerialNumber);
    }

    @Override
    public void delete(long id) {
        SQLiteDatabase writableDb = getWritableDb();
        writableDb.delete("rhmo_serial_number", BaseColumns._ID + " = ?", new String[]{String.valueOf(id)});
        writableDb.close();
    }

    @Override
    public List<AppSerialNumbers> getAll() {
        SQLiteDatabase readableDb = getReadableDb();
        // Higher _id first, which for auto-assigned ids puts the most recently inserted rows
        // first.
        Cursor cur = readableDb.query(
                "rhmo_serial_number",  // The table to query
                new String[]{
                        "product", "serial_number", "wps_serial_number"
                },             // The array of columns to return (pass null to get all)
                null,              // The columns for the WHERE clause
                null,          // The values for the WHERE clause
                null,                   // don't group the rows
                null,                   // don't filter by row groups
                BaseColumns._ID + " DESC"               // The sort order
        );
        // An empty table gives an empty list, never null.
        List<AppSerialNumbers> itemList = new ArrayList<>();
        if (cur.moveToFirst()) {
            itemList.add(toSerialNumbers(cur));
            while (cur.moveToNext()) {
                itemList.add(toSerialNumbers(cur));
            }
        }
        cur.close();
        readableDb.close();
        return itemList;
    }

    @Override
    public void deleteAll() {
        SQLiteDatabase writableDb = getWritableDb();
        writableDb.delete("rhmo_serial_number", null, null);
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

    /**
     * Removes every row carrying this serial number, duplicates included.
     */
    public void deleteBySerialNumber(String snString) {
        SQLiteDatabase writableDb = getWritableDb();
        String selection = "serial_number" + " = ?";
        String[] selectionArgs = {snString};
        writableDb.delete("rhmo_serial_number", selection, selectionArgs);
        writableDb.close();
    }

    @Override
    public AppSerialNumbers get(long id) {
        SQLiteDatabase readableDb = getReadableDb();
        Cursor cur = readableDb.query(
                "rhmo_serial_number",  // The table to query
                new String[]{
                        "product", "serial_number", "wps_serial_number"
                },             // The array of columns to return (pass null to get all)
                BaseColumns._ID + " = ?",              // The columns for the WHERE clause
                new String[] { String.valueOf(id) },          // The values for the WHERE clause
                null,                   // don't group the rows
                null,                   // don't filter by row groups
                null               // The sort order
        );
        AppSerialNumbers item = null;
        // Result is null when no row has this _id.
        if (cur.moveToFirst()) {
            item = toSerialNumbers(cur);
        }
        cur.close();
        readableDb.close();
        return item;
    }

    public AppSerialNumbers findBySerialNumber(String snString) {
        SQLiteDatabase readableDb = getReadableDb();
        // If the number was stored more than once, the DESC order makes moveToFirst pick the
        // newest row.
        Cursor cur = readableDb.query(
                "rhmo_serial_number",  // The table to query
                new String[]{
                        "product", "serial_number", "wps_serial_number"
                },             // The array of columns to return (pass null to get all)
                "serial_number" + " = ?",              // The columns for the WHERE clause
                new String[] { snString },          // The values for the WHERE clause
                null,                   // don't group the rows
                null,                   // don't filter by row groups
                BaseColumns._ID + " DESC"               // The sort order
        );
        // Result is null if the number is not stored.
        AppSerialNumbers item = null;
        if (cur.moveToFirst()) {
            item = toSerialNumbers(cur);
        }
        cur.close();
        readableDb.close();
        return item;
    }

    @Override
    public AppSerialNumbers insert(AppSerialNumbers item) {
        SQLiteDatabase writableDb = getWritableDb();

        ContentValues values = new ContentValues();
        values.put("product", item.getProduct());
        values.put("serial_number", item.getSerialNumber());
        values.put("wps_serial_number", item.getWpsSerialNumber());
        // Insert the new row, returning the primary key value of the new row
        long newRowId = writableDb.insert(
                "rhmo_serial_number",
                null,
                values);
        // Closed before get() opens its own handle.
        writableDb.close();
        // Reads the row back from the table. SQLiteDatabase.insert returns -1 on failure, and
        // get(-1) then finds no row and yields null.
        return this.get(newRowId);
    }

    @Override
    public String getTableName() {
        return "rhmo_serial_number";
    }
}
