/*
 * Reads the text of a per-id log file named log_<posId>.txt and returns it as one string. readLog
 * picks the source by API level. From 29 up, findLogUri locates the file in the MediaStore Files
 * collection and the content resolver streams it. Below 29, the file is read from a .NexcharLog
 * folder under the app's files directory once WRITE_EXTERNAL_STORAGE is granted. A missing file or
 * missing permission yields a message string in place of log text.
 */
package app.support;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import androidx.core.content.ContextCompat;

public abstract class LogReader {

    /**
     * Returns the content Uri of the first row whose display name is exactly log_<posId>.txt, or
     * null when the query gives no cursor or no rows. For example, posId "7" looks for
     * "log_7.txt", and a row with _ID 42 yields the collection Uri with "/42" appended.
     */
    private static Uri findLogUri(Context context, String posId) {
        Uri collection = MediaStore.Files.getContentUri("external");
        String filename = "log_" + posId + ".txt";
        String selection = MediaStore.MediaColumns.DISPLAY_NAME + "=?";
        String[] selectionArgs = new String[]{filename};
        try (Cursor cursor = context.getContentResolver().query(collection,
                new String[]{MediaStore.Files.FileColumns._ID},
                selection, selectionArgs, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                long id = cursor.getLong(0);
                return Uri.withAppendedPath(collection, String.valueOf(id));
            }
        }
        return null;
    }

    public static String readLog(Context context, String posId) {
        if (Build.VERSION.SDK_INT >= 29) {
            return readMediaLog(context, posId);
        } else {
            // Android 9 and below
            if (hasStoragePermission(context)) {
                return readPrivateLog(context, posId);
            } else {
                return "Storage permission required for Android 9 and below!";
            }
        }
    }
    private static boolean hasStoragePermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }
    private static String readPrivateLog(Context context, String posId) {
        StringBuilder builder = new StringBuilder();
        File storageFolder = new File(context.getFilesDir(), ".NexcharLog");
        File logFile = new File(storageFolder, "log_" + posId + ".txt");
        if (!logFile.exists()) return "No logs found for " + posId;
        try (BufferedReader reader = new BufferedReader(new FileReader(logFile))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Each line gets a trailing newline, so non-empty content ends in "\n" and an
                // empty file returns an empty string.
                builder.append(line).append("\n");
            }
        } catch (IOException e) {
            // On a read error the lines read so far are still returned, with nothing marking the
            // text as cut short.
            Log.e("SystemLog", "Error reading log (Private Storage): " + e.getMessage());
        }
        return builder.toString();
    }
    private static String readMediaLog(Context context, String posId) {
        StringBuilder builder = new StringBuilder();
        try {
            Uri logUri = findLogUri(context, posId);

            if (logUri == null) {
                return "No logs found for " + posId;
            }
            try (InputStream inputStream = context.getContentResolver().openInputStream(logUri);
                 BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    builder.append(line).append("\n");
                }
            }
        } catch (Exception e) {
            // Catching Exception means failures in the MediaStore query as well as in the stream
            // end up here, and whatever was read is returned.
            Log.e("SystemLog", "Error reading log: " + e.getMessage());
        }
        return builder.toString();
    }
}
