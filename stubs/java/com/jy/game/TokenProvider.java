/*
 * Stand-in for the content provider of the maker's other app, which is not installed here. That
 * app hands the logged-in player's app token to the channel SDK (GameService.getAppToken reads
 * column "token" of content://com.jy.game.TokenProvider/tokenInfo). The token is one the stand-in
 * server issued (StandInServer.appToken); whoever starts the game registers this provider under
 * AUTHORITY (the example runner and the test that needs it, through Robolectric).
 */
package com.jy.game;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

public class TokenProvider extends ContentProvider {
    public static final String AUTHORITY = "com.jy.game.TokenProvider";
    /** The token the other app holds, or null when nobody is logged in there. */
    public static volatile String token;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"token"});
        if (token != null && "tokenInfo".equals(uri.getLastPathSegment())) {
            cursor.addRow(new Object[]{token});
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
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
