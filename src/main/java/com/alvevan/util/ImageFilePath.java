/*
 * Turns a picture Uri from the camera or a picker into a readable file path. It tries up to three
 * steps and stops at the first that works: the Uri's own path for non-content schemes, then the
 * media store's path column, then a byte copy into the cache folder.
 */
package com.alvevan.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageFilePath {

    /**
     * The file path of a picture Uri: a file Uri's own path; for a content Uri the media store's
     * DATA column, or else a copy of its content in the cache folder. Null when it cannot be read.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null)
            return null;
        // Any scheme other than content, file included, is taken to name a path directly.
        if (!"content".equalsIgnoreCase(uri.getScheme()))
            return uri.getPath();

        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(projection[0]);
                // A missing column (index -1) or a null value falls through to the copy below
                // rather than returning null.
                if (columnIndex >= 0 && cursor.getString(columnIndex) != null)
                    return cursor.getString(columnIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }

        // No path on the device (e.g. a document or cloud picture): copy its bytes
        File file = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in == null)
                return null;
            // The copy file is created only after the input has opened, so a Uri that cannot be
            // opened leaves no empty file behind. Each call makes a new file named by the current
            // time.
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1)
                    out.write(buffer, 0, read);
            } finally {
                in.close();
                out.close();
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
