package com.evtania.app.database.helper;

import android.database.sqlite.SQLiteDatabase;

import java.util.List;

/**
 * One table of RHMODocumentData.db. The helpers were written in two naming families
 * (getAll/get/delete/getReadableDb/getWritableDb and findAll/findById/deleteById/
 * readableDatabase/writableDatabase); each helper implements one family and the defaults here
 * let either name reach it.
 */
public interface DbHelper<T> {

    void createTableIfMissing();

    /**
     * @return statements that bring an older schema of this table up to newVersion, or null
     */
    String[] getUpgradeStatements(SQLiteDatabase db, int newVersion);

    String getTableName();

    default void deleteAll() {
        SQLiteDatabase writableDatabase = writableDatabase();
        writableDatabase.delete(getTableName(), null, null);
        writableDatabase.close();
    }

    T insert(T item);

    /** As createTableIfMissing. */
    default void prepare() {
        createTableIfMissing();
    }

    /** As createTableIfMissing. */
    default void ensureTable() {
        createTableIfMissing();
    }

    /** As createTableIfMissing. */
    default void open() {
        createTableIfMissing();
    }

    /** As insert. */
    default T save(T item) {
        return insert(item);
    }

    default List<T> getAll() {
        return findAll();
    }

    default List<T> findAll() {
        return getAll();
    }

    default T get(long id) {
        return findById(id);
    }

    default T findById(long id) {
        return get(id);
    }

    default void delete(long id) {
        deleteById(id);
    }

    default void deleteById(long id) {
        delete(id);
    }

    default SQLiteDatabase getReadableDb() {
        return readableDatabase();
    }

    default SQLiteDatabase readableDatabase() {
        return getReadableDb();
    }

    default SQLiteDatabase getWritableDb() {
        return writableDatabase();
    }

    default SQLiteDatabase writableDatabase() {
        return getWritableDb();
    }
}
