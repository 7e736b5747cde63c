/*
 * Stores document session records in the SQLite table rhmo_document_sessions. Each row holds a
 * file's name, id, type, data type, local path, server path and upload URL. Every public method
 * opens a database through the shared SQLitDbHelper, runs one statement and closes that database
 * before returning, so no connection is held between calls. readSession is the one place that maps
 * a cursor row back to a DocumentSession, and every query selects the eight columns it reads. The
 * class is abstract: createTableIfMissing and getUpgradeStatements come from the anonymous
 * subclass that SQLitDbHelper builds.
 */
package com.evtania.app.database.helper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evtania.app.vm.DocumentSession;

import java.util.ArrayList;
import java.util.List;

public abstract class DocumentSessionDbHelper implements DbHelper<DocumentSession> {


    static final String dropTableSql = "DROP TABLE IF EXISTS rhmo_document_sessions";
    /**
     * SQLite assigns _id on insert because it is an INTEGER PRIMARY KEY. The column names here
     * must match those written by insert and read by readSession, since getColumnIndexOrThrow
     * throws IllegalArgumentException for a column that is not in the cursor.
     */
    static final String createTableSql = "CREATE TABLE rhmo_document_sessions " +
            "(_id INTEGER PRIMARY KEY," +
            "sessions_file_name TEXT," +
            "sessions_file_id TEXT," +
            "sessions_file_type TEXT," +
            "sessions_data_type TEXT," +
            "sessions_file_path TEXT," +
            "sessions_server_path TEXT," +
            "sessions_upload_url TEXT" +
            ")";

    /**
     * Supplies every database handle this helper opens; set once by the constructor.
     */
    private SQLitDbHelper openHelper;


    DocumentSessionDbHelper(SQLitDbHelper openHelper) {
        this.openHelper = openHelper;
    }


    @Override
    public String getTableName() {
        return "rhmo_document_sessions";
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
     * Reads the row at the cursor's current position, so the caller must already have moved the
     * cursor onto a row. Columns are looked up by name, so projection order does not matter, but
     * all eight columns must be selected.
     */
    private DocumentSession readSession(Cursor cursor) {
        int id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
        String sessionsFileName = cursor.getString(cursor.getColumnIndexOrThrow("sessions_file_name"));
        String sessionsFileId = cursor.getString(cursor.getColumnIndexOrThrow("sessions_file_id"));
        String sessionsFileType = cursor.getString(cursor.getColumnIndexOrThrow("sessions_file_type"));
        String sessionsDataType = cursor.getString(cursor.getColumnIndexOrThrow("sessions_data_type"));
        String sessionsFilePath = cursor.getString(cursor.getColumnIndexOrThrow("sessions_file_path"));
        String sessionsServerPath = cursor.getString(cursor.getColumnIndexOrThrow("sessions_server_path"));
        String sessionsUploadUrl = cursor.getString(cursor.getColumnIndexOrThrow("sessions_upload_url"));
        DocumentSession o = new DocumentSession();
        o.setId(id);
        o.setFileName(sessionsFileName);
        o.setFileId(sessionsFileId);
        // The text stored from getFileTypeName on insert comes back here through setFileType.
        o.setFileType(sessionsFileType);
        o.setDataType(sessionsDataType);
        o.setFilePath(sessionsFilePath);
        o.setServerPath(sessionsServerPath);
        o.setUploadUrl(sessionsUploadUrl);
        return o;
    }

    @Override
    public DocumentSession insert(DocumentSession o) {
        SQLiteDatabase writableDatabase = writableDatabase();
        ContentValues values = new ContentValues();
        values.put("sessions_file_name", o.getFileName());
        values.put("sessions_file_id", o.getFileId());
        values.put("sessions_file_type", o.getFileTypeName());
        values.put("sessions_data_type", o.getDataType());
        values.put("sessions_file_path", o.getFilePath());
        values.put("sessions_server_path", o.getServerPath());
        values.put("sessions_upload_url", o.getUploadUrl());
        // SQLiteDatabase.insert returns the new row's _id, or -1 when the row could not be added;
        // in that case findById finds no matching row and insert returns null.
        long insertedFileId = 0L;
        // The insert runs inside a transaction. endTransaction commits only because
        // setTransactionSuccessful was reached, and it rolls back if insert threw.
        writableDatabase.beginTransaction();
        try {
            insertedFileId = writableDatabase.insert(getTableName(), null, values);
            writableDatabase.setTransactionSuccessful();
        } finally {
            writableDatabase.endTransaction();
            // The handle is closed before findById opens its own handle to read the stored row
            // back. The returned object therefore carries the _id SQLite assigned.
            writableDatabase.close();
        }
        return findById(insertedFileId);
    }

    @Override
    public List<DocumentSession> findAll() {
        SQLiteDatabase readableDatabase = readableDatabase();
        // _id DESC puts the most recently inserted sessions first, since a new INTEGER PRIMARY KEY
        // row normally gets an id above the current maximum.
        Cursor cursor = readableDatabase.query(getTableName(),
                new String[]{
                        "_id",
                        "sessions_file_name",
                        "sessions_file_id",
                        "sessions_file_type",
                        "sessions_data_type",
                        "sessions_file_path",
                        "sessions_server_path",
                        "sessions_upload_url"
                }, null, null, null, null, "_id DESC");
        List<DocumentSession> sessions = new ArrayList<>();
        // moveToFirst returns false on an empty table, so the result is an empty list rather than
        // null.
        if (cursor.moveToFirst()) {
            sessions.add(readSession(cursor));
            while (cursor.moveToNext()) {
                sessions.add(readSession(cursor));
            }
        }
        cursor.close();
        readableDatabase.close();
        return sessions;
    }

    @Override
    public void deleteById(long id) {
        SQLiteDatabase writableDatabase = writableDatabase();
        // Removes at most one row because _id is the primary key; an id with no match changes
        // nothing.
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
    public DocumentSession findById(long id) {
        SQLiteDatabase readableDatabase = readableDatabase();
        // The _id DESC order has no effect here: _id is unique, so the query matches zero or one
        // row, and null is returned for zero.
        Cursor cursor = readableDatabase.query(getTableName(),
                new String[]{
                        "_id",
                        "sessions_file_name",
                        "sessions_file_id",
                        "sessions_file_type",
                        "sessions_data_type",
                        "sessions_file_path",
                        "sessions_server_path",
                        "sessions_upload_url"
                }, "_id = ?", new String[]{String.valueOf(id)}, null, null, "_id DESC");
        DocumentSession result = null;
        if (cursor.moveToFirst()) {
            result = readSession(cursor);
        }
        cursor.close();
        readableDatabase.close();
        return result;
    }

    /**
     * Returns how many rows were removed. Every session sharing this file id is deleted, not just
     * one.
     */
    public int deleteByFileId(String fileId) {
        SQLiteDatabase writableDatabase = writableDatabase();
        int affected = writableDatabase.delete(getTableName(), "sessions_file_id= ?", new String[]{fileId});
        writableDatabase.close();
        return affected;
    }

    /**
     * Returns every session stored for the file id, newest first; an unknown id yields an empty
     * list.
     */
    public List<DocumentSession> findByFileId(String fileId) {
        SQLiteDatabase readableDatabase = readableDatabase();
        Cursor cursor = readableDatabase.query(getTableName(),
                new String[]{
                        "_id",
                        "sessions_file_name",
                        "sessions_file_id",
                        "sessions_file_type",
                        "sessions_data_type",
                        "sessions_file_path",
                        "sessions_server_path",
                        "sessions_upload_url"
                }, "sessions_file_id= ?",new String[]{fileId}, null, null, "_id DESC");
        List<DocumentSession> sessions = new ArrayList<>();
        if (cursor.moveToFirst()) {
            sessions.add(readSession(cursor));
            while (cursor.moveToNext()) {
                sessions.add(readSession(cursor));
            }
        }
        cursor.close();
        readableDatabase.close();
        return sessions;
    }

    public DocumentSession findLatest() {
        SQLiteDatabase readableDatabase = readableDatabase();
        // The limit "1" together with _id DESC keeps only the row with the highest id. An empty
        // table gives null.
        Cursor cursor = readableDatabase.query(getTableName(),
                new String[]{
                        "_id",
                        "sessions_file_name",
                        "sessions_file_id",
                        "sessions_file_type",
                        "sessions_data_type",
                        "sessions_file_path",
                        "sessions_server_path",
                        "sessions_upload_url"
                }, null, null, null, null, "_id DESC", "1");
        DocumentSession documentSession = null;
        if (cursor.moveToFirst()) {
            documentSession = readSession(cursor);
        }
        cursor.close();
        readableDatabase.close();
        return documentSession;
    }
}
