/*
 * Stores document data provider class names in rhmo_document_data_provider and reads them back as
 * DocumentDataProviderImpl objects. Every read goes through query, which selects _id and
 * provider_impl newest first and then closes the cursor and the database. insert writes the name
 * and then reads the row back by its new id.
 */
package com.evtania.app.database.helper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evtania.app.vm.DocumentDataProviderImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered document data providers (class names) in rhmo_document_data_provider. A subclass
 * supplies createTableIfMissing and getUpgradeStatements.
 */
public abstract class DocumentDataProviderDbHelper implements DbHelper<DocumentDataProviderImpl> {

    /**
     * Supplies the databases behind readableDatabase and writableDatabase, which the DbHelper
     * defaults also reach through getReadableDb and getWritableDb.
     */
    private SQLitDbHelper openHelper;

    DocumentDataProviderDbHelper(SQLitDbHelper openHelper) {
        this.openHelper = openHelper;
    }

    @Override
    public String getTableName() {
        return "rhmo_document_data_provider";
    }

    @Override
    public SQLiteDatabase readableDatabase() {
        return openHelper.getReadableDatabase();
    }

    @Override
    public SQLiteDatabase writableDatabase() {
        return openHelper.getWritableDatabase();
    }

    private DocumentDataProviderImpl readProvider(Cursor cursor) {
        return new DocumentDataProviderImpl(cursor.getInt(cursor.getColumnIndexOrThrow("_id")),
                cursor.getString(cursor.getColumnIndexOrThrow("provider_impl")));
    }

    private List<DocumentDataProviderImpl> query(String selection, String[] args) {
        SQLiteDatabase readableDatabase = readableDatabase();
        // Sorting by _id descending puts the newest row first, which findById and findByName rely
        // on when they take the first result.
        Cursor cursor = readableDatabase.query(getTableName(), new String[]{"_id", "provider_impl"},
                selection, args, null, null, "_id DESC");
        List<DocumentDataProviderImpl> providers = new ArrayList<>();
        while (cursor.moveToNext()) {
            providers.add(readProvider(cursor));
        }
        cursor.close();
        // The database is closed after each query and fetched again from openHelper on the next
        // call.
        readableDatabase.close();
        return providers;
    }

    @Override
    public List<DocumentDataProviderImpl> findAll() {
        return query(null, null);
    }

    @Override
    public DocumentDataProviderImpl findById(long id) {
        List<DocumentDataProviderImpl> found = query("_id = ?", new String[]{String.valueOf(id)});
        // An id with no row gives an empty list and so null.
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * @return the newest row registered under this class name, or null
     */
    public DocumentDataProviderImpl findByName(String providerName) {
        List<DocumentDataProviderImpl> found = query("provider_impl = ?", new String[]{providerName});
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * Stores the provider's class name; returns the stored row (with its id), or null on failure.
     */
    @Override
    public DocumentDataProviderImpl insert(DocumentDataProviderImpl provider) {
        SQLiteDatabase writableDatabase = writableDatabase();
        ContentValues values = new ContentValues();
        values.put("provider_impl", provider.getProviderName());
        // SQLiteDatabase.insert returns -1 on failure; findById(-1) then normally finds no row,
        // which is how a failed insert becomes null.
        long id = writableDatabase.insert(getTableName(), null, values);
        writableDatabase.close();
        return findById(id);
    }

    public void deleteByName(String providerName) {
        SQLiteDatabase writableDatabase = writableDatabase();
        // Removes every row with this exact name, not only the newest.
        writableDatabase.delete(getTableName(), "provider_impl = ?", new String[]{providerName});
        writableDatabase.close();
    }
}
