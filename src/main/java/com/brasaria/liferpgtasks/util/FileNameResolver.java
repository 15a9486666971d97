/*
 * Finds a readable file name for a Uri. For content Uris it asks the ContentResolver for the
 * DISPLAY_NAME column, closing the cursor even if reading throws; otherwise it uses the last
 * segment of the Uri path.
 */
package com.brasaria.liferpgtasks.util;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

public class FileNameResolver {
    public static String getDisplayName(Uri uri, ContentResolver contentResolver) {
        String result = null;
        if (uri.getScheme().equals("content")) {
            Cursor cursor = contentResolver.query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        // Also covers non-content schemes: a path /storage/docs/report.pdf yields report.pdf, and
        // a path with no slash is returned whole.
        if (result == null) {
            result = uri.getPath();
            int cut = result.lastIndexOf('/');
            if (cut != -1)
                result = result.substring(cut + 1);
        }
        return result;
    }
}
