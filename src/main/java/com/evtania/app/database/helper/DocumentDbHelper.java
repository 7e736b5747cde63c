package com.evtania.app.database.helper;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

/**
 * Rows of rhmo_document (opened documents), kept as column values. A subclass supplies
 * createTableIfMissing and getUpgradeStatements.
 */
public abstract class DocumentDbHelper implements DbHelper<ContentValues> {

    private SQLitDbHelper openHelper;

    DocumentDbHelper(SQLitDbHelper openHelper) {
        this.openHelper = openHelper;
    }

    @Override
    public String getTableName() {
        return "rhmo_document";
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
     * Stores one row; returns it with its new _id, or null when the insert failed.
     */
    @Override
    public ContentValues insert(ContentValues values) {
        SQLiteDatabase writableDatabase = writableDatabase();
        long id = writableDatabase.insert(getTableName(), null, values);
        writableDatabase.close();
        if (id == -1) {
            return null;
        }
        ContentValues stored = new ContentValues(values);
        stored.put("_id", id);
        return stored;
    }
}
