/*
 * A test content provider whose query ignores the URI, selection, arguments and sort order and
 * returns a MatrixCursor holding every row of the shared static ROWS list. Tests fill ROWS before
 * the code under test queries. Insert, update and delete change nothing.
 */
package com.lanmefen.mbit.activity;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/** The device's MediaStore in the tests: every query answers ROWS, in the asked columns. */
public class MediaRowsProvider extends ContentProvider {
    /**
     * Static, so one list serves every provider instance and every test, and nothing here clears
     * it. Each row needs one value per projected column, in column order, or MatrixCursor.addRow
     * throws IllegalArgumentException.
     */
    static final List<Object[]> ROWS = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor cursor = new MatrixCursor(projection);
        for (Object[] row : ROWS) {
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    /**
     * Writes are not kept, so the count of changed rows is always 0.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
