/*
 * Exposes two SQLite tables, meeting and notifications, through a content provider addressed by
 * URIs under one authority. A static UriMatcher turns each incoming URI into one of four codes,
 * and query and insert switch on that code to pick the table, adding a row filter for the
 * numeric-id forms. onCreate must run before either operation, because it builds the
 * MeetingDatabase that both of them open. Inserts call notifyChange on their URI, and query
 * registers each returned cursor on its URI, so cursors obtained for a URI are told to reload
 * after an insert on that same URI.
 */
package com.lordarel.memo.contentprovider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.lordarel.memo.constants.DbTables;
import com.lordarel.memo.databases.MeetingDatabase;

public class MeetingListProvider extends ContentProvider implements DbTables {

    // used for the UriMatcher

    private static final int MEETINGS = 10;
    /**
     * These are match codes returned by sURIMatcher; the _ID variants are produced only when the
     * path ends in an extra numeric segment.
     */
    private static final int MEETINGS_ID = 20;
    private static final int INBOX = 30;
    private static final int INBOX_ID = 40;
    private static final String AUTHORITY = "com.lordarel.memo.meeting.contentprovider";

    private static final String BASE_PATH = "meeting";
    private static final String BASE_PATH_INBOX = "notifications";

    /**
     * Clients pass these URIs to query and insert; they must use the same AUTHORITY and paths
     * registered in the static block, or the matcher returns NO_MATCH.
     */
    public static final Uri CONTENT_URI_MEETING = Uri.parse("content://" + AUTHORITY
            + "/" + BASE_PATH);
    public static final Uri CONTENT_URI_INBOX = Uri.parse("content://" + AUTHORITY
            + "/" + BASE_PATH_INBOX);

    public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
            + "/meeting";
    public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE
            + "/meeting";

    /**
     * Any URI not registered below yields NO_MATCH, which falls into the default branches of query
     * and insert, and those throw IllegalArgumentException.
     */
    private static final UriMatcher sURIMatcher = new UriMatcher(
            UriMatcher.NO_MATCH);

    static {
        sURIMatcher.addURI(AUTHORITY, BASE_PATH, MEETINGS);
        // The # wildcard accepts only digits, so meeting/7 maps to MEETINGS_ID while meeting/abc
        // matches nothing and is rejected.
        sURIMatcher.addURI(AUTHORITY, BASE_PATH + "/#", MEETINGS_ID);
        sURIMatcher.addURI(AUTHORITY, BASE_PATH_INBOX, INBOX);
        sURIMatcher.addURI(AUTHORITY, BASE_PATH_INBOX + "/#", INBOX_ID);
    }

    private MeetingDatabase meetingDatabase;

    @Override
    public boolean onCreate() {
        // Every later query and insert on this provider instance shares the helper built here.
        meetingDatabase=new MeetingDatabase(getContext());
        return false;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String selectionOrder) {
        //Uisng SQLiteQueryBuilder instead of query() method

        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

        // For example, a URI ending in notifications/5 gives INBOX_ID, so the query reads
        // notifications with KEY_INBOXID=5, and SQLiteQueryBuilder ANDs that onto any selection
        // the caller passes.
        int uriType = sURIMatcher.match(uri);
        switch (uriType) {
            case MEETINGS:
                queryBuilder.setTables("meeting");
                break;
            case MEETINGS_ID:
                queryBuilder.setTables("meeting");
                // adding the ID to the original query
                queryBuilder.appendWhere(KEY_MEETING_ID
                        + "=" + uri.getLastPathSegment());
                break;
            case INBOX:
                queryBuilder.setTables("notifications");
                break;
            case INBOX_ID:
                queryBuilder.setTables("notifications");
                // adding the ID to the original query
                queryBuilder.appendWhere(KEY_INBOXID
                        + "=" + uri.getLastPathSegment());
                break;

            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        // No grouping or having clause is applied, and the caller's selectionOrder becomes the
        // ORDER BY.
        SQLiteDatabase database = meetingDatabase.getWritableDatabase();
        Cursor cursor = queryBuilder.query(database, projection, selection,
                selectionArgs, null, null, selectionOrder);
        // make sure that potential listeners are getting notified
        cursor.setNotificationUri(getContext().getContentResolver(), uri);

        // The cursor is returned open, as usual for a content provider query, and the caller
        // closes it.
        return cursor;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues contentValues) {

        SQLiteDatabase database = meetingDatabase.getWritableDatabase();
        // Only the two directory URIs are accepted here; an item URI such as meeting/7 reaches
        // default and throws.
        int uriType = sURIMatcher.match(uri);
        switch (uriType) {
            case MEETINGS:
                 database.insert("meeting", null,
                        contentValues);
                 break;
            case INBOX:
                database.insert("notifications", null,
                        contentValues);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        // This runs after an insert into either table and wakes cursors whose notification URI was
        // set to this same URI by query.
        getContext().getContentResolver().notifyChange(uri, null);
         return null;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues contentValues, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }
}
