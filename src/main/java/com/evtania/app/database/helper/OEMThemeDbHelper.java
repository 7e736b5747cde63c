/*
 * Stores vendor-and-theme string pairs in the table rhmo_oem_theme, and readTheme turns each
 * cursor row back into an OEMTheme. Each method opens a database through the shared SQLitDbHelper,
 * runs one statement and closes it. insert writes the pair, then reads the stored row back with
 * findById.
 */
package com.evtania.app.database.helper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evtania.app.vm.OEMTheme;

import java.util.ArrayList;
import java.util.List;

public abstract class OEMThemeDbHelper implements DbHelper<OEMTheme> {


    static final String dropTableSql = "DROP TABLE IF EXISTS rhmo_oem_theme";
    static final String createTableSql = "CREATE TABLE rhmo_oem_theme " +
            "(_id INTEGER PRIMARY KEY," +
            "oem_vendor TEXT," +
            "oem_theme TEXT" +
            " )";

    /**
     * Source of each database handle; assigned once by the constructor.
     */
    private SQLitDbHelper openHelper;

    OEMThemeDbHelper(SQLitDbHelper openHelper) {
        this.openHelper = openHelper;
    }

    @Override
    public String getTableName(){
        return "rhmo_oem_theme";
    }

    @Override
    public SQLiteDatabase readableDatabase() {
        return openHelper.getReadableDatabase();
    }

    @Override
    public SQLiteDatabase writableDatabase() {
        return openHelper.getWritableDatabase();
    }

    /**
     * Reads only oem_vendor and oem_theme, so those two columns must be selected and the cursor
     * must already be on a row.
     */
    private OEMTheme readTheme(Cursor cursor) {
        String vendor = cursor.getString(cursor.getColumnIndexOrThrow("oem_vendor"));
        String theme = cursor.getString(cursor.getColumnIndexOrThrow("oem_theme"));
        return new OEMTheme(vendor, theme);
    }

    @Override
    public List<OEMTheme> findAll() {
        SQLiteDatabase readableDatabase = readableDatabase();
        // _id DESC puts the newest themes first; an empty table gives an empty list.
        Cursor cursor = readableDatabase.query(getTableName(),
                new String[]{"oem_vendor", "oem_theme"},
                null, null, null, null, "_id DESC");
        List<OEMTheme> oemThemes = new ArrayList<>();
        if (cursor.moveToFirst()) {
            oemThemes.add(readTheme(cursor));
            while (cursor.moveToNext()) {
                oemThemes.add(readTheme(cursor));
            }
        }
        cursor.close();
        readableDatabase.close();
        return oemThemes;
    }

    @Override
    public OEMTheme insert(OEMTheme theme) {
        SQLiteDatabase writableDatabase = writableDatabase();
        ContentValues values = new ContentValues();
        // getThemeName is stored in oem_vendor and getThemeValue in oem_theme. readTheme passes
        // those two columns to the OEMTheme constructor in the same order.
        values.put("oem_vendor", theme.getThemeName());
        values.put("oem_theme", theme.getThemeValue());
        // The new row's _id, or -1 if SQLite could not add it, in which case findById returns
        // null.
        long id = writableDatabase.insert(getTableName(), null, values);
        writableDatabase.close();
        return findById(id);
    }

    @Override
    public void deleteById(long id) {
        SQLiteDatabase writableDatabase = writableDatabase();
        // Removes the single row with this primary key, if there is one.
        writableDatabase.delete(getTableName(), "_id= ?", new String[]{String.valueOf(id)});
        writableDatabase.close();
    }

    @Override
    public void deleteAll() {
        SQLiteDatabase writableDatabase = writableDatabase();
        writableDatabase.delete(getTableName(), null, null);
        writableDatabase.close();
    }

    @Override
    public OEMTheme findById(long id) {
        SQLiteDatabase readableDatabase = readableDatabase();
        Cursor cursor = readableDatabase.query(getTableName(),
                new String[]{"oem_vendor", "oem_theme"},
                "_id = ?", new String[]{String.valueOf(id)}, null, null, null);
        OEMTheme theme = null;
        if (cursor.moveToFirst()) {
            theme = readTheme(cursor);
        }
        cursor.close();
        readableDatabase.close();
        return theme;
    }

}
