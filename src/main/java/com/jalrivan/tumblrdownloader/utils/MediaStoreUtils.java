/*
 * Maps an absolute file path to a MediaStore Files content URI. It queries the external Files
 * table for rows whose DATA column equals the path, newest DATE_ADDED first, and appends the first
 * row's _ID to the table URI. If no row matches, it inserts a row with that path and returns the
 * URI from the insert, so a lookup can add an entry. A null cursor gives null.
 */
package com.jalrivan.tumblrdownloader.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.jalrivan.tumblrdownloader.TBApplication;

public final class MediaStoreUtils {

    public static Uri getMediaStoreUri(String path) {
        final ContentResolver contentResolver = TBApplication.getInstance().getContentResolver();
        final Cursor cursor = contentResolver.query(
                MediaStore.Files.getContentUri("external"),
                new String[]{MediaStore.Files.FileColumns._ID},
                MediaStore.Files.FileColumns.DATA + " = ?", new String[]{path},
                MediaStore.Files.FileColumns.DATE_ADDED + " desc");
        int fileId = -1;
        if (cursor == null) {
            return null;
        }
        cursor.moveToFirst();
        if (cursor.isAfterLast()) {
            cursor.close();
            final ContentValues values = new ContentValues();
            values.put(MediaStore.Files.FileColumns.DATA, path);
            return contentResolver.insert(MediaStore.Files.getContentUri("external"), values);
        } else {
            final int idIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns._ID);
            fileId = cursor.getInt(idIndex);
            final Uri filesUri = MediaStore.Files.getContentUri("external");
            final Uri uri = filesUri.buildUpon().appendPath(Integer.toString(fileId)).build();
            cursor.close();
            return uri;
        }
    }
}
