/*
 * Builds the intent for picking any openable file, then maps a picked uri back to a filesystem
 * path and a file to its MIME type.
 */
package com.lordarel.memo.utility.fileutils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

/*
 * Picking a file and finding its path and type
 * */
public class FileUtils {

    public static Intent createGetContentIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // Any MIME type, narrowed by CATEGORY_OPENABLE to items that can be opened as a stream.
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        return intent;
    }

    /*
     * The file path behind a file or content uri; null when there is none
     * */
    public static String getPath(Context context, Uri uri) {
        // A file uri already carries the path.
        if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme())) {
            // A content uri is resolved by asking its provider for the DATA column; a provider
            // without that column makes getColumnIndexOrThrow throw IllegalArgumentException,
            // which is caught, so the result is null.
            String[] projection = {MediaStore.MediaColumns.DATA};
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, projection, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } finally {
                // Runs on every path, including the early return inside the try.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        // Also reached for any other scheme, for an empty cursor and for a failed query.
        return null;
    }

    public static String getMimeType(File file) {
        String name = file.getName();
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ENGLISH);
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return mimeType == null ? "*/*" : mimeType;
    }
}
