/*
 * Answers content URIs under its authority by matching them against two patterns and handing the
 * work to an ItemsDB made once in onCreate. The search suggestion path goes to getSuggestions and
 * an items/<number> path goes to getItems with that number as text. Any other URI gets a null
 * cursor, and insert, delete and update throw, so the provider is read-only.
 */
package com.telsanor.nalaas.Helper;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

/**
 * Serves ItemsDB to the search framework: the suggestions for a typed query, and the row behind a
 * picked suggestion (res/xml/searchable.xml names this authority and the "items" data path).
 */
public class ItemsProvider extends ContentProvider {
    public static final String AUTHORITY = "com.telsanor.nalaas.Helper.ItemsProvider";
    private static final int SUGGESTIONS = 1;
    private static final int ITEM = 2;
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        uriMatcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_QUERY, SUGGESTIONS);
        // The # wildcard matches only a segment of digits, so items/abc gives NO_MATCH and query
        // returns null.
        uriMatcher.addURI(AUTHORITY, "items/#", ITEM);
    }

    private ItemsDB mItemsDB;

    @Override
    public boolean onCreate() {
        mItemsDB = new ItemsDB(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        switch (uriMatcher.match(uri)) {
            case SUGGESTIONS:
                // Only selectionArgs is passed on; projection, selection and sortOrder are ignored
                // for both kinds of URI.
                return mItemsDB.getSuggestions(selectionArgs);
            case ITEM:
                // For .../items/42 the last segment is "42", passed on as a string.
                return mItemsDB.getItems(uri.getLastPathSegment());
            default:
                return null;
        }
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is declared for either path.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
