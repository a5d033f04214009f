package pl.bralelix.android.mobilekpd2.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

public class FileUtils {

    /**
     * Get file name directly from URI or attempt to parse for the file path if no file name is present.
     *
     * @param context Application context
     * @param uri     URI of the file in the system
     * @return name of the file present in a uri
     */
    public static String getFileName(Context context, Uri uri) {
        String result = null;

        // Only content URIs are asked for a display name through the content resolver.
        if (uri.getScheme().equals("content")) {
            try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                }
            }
        }

        // If file name was not available from URI, get the path and later file name from the path.
        if (result == null) {
            // Fallback when no name was found: a path "/docs/report.pdf" gives "report.pdf".
            result = uri.getPath();
            int cut = result.lastIndexOf('/');
            // A path without '/' is returned whole.
            if (cut != -1) {
                result = result.substring(cut + 1);
            }
        }
        return result;
    }
}
