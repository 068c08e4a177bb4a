package com.dortetra.postobonDos.Util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns the Uri of a file picked from another app into a path on this device: a file Uri gives its
 * own path; a content Uri the file path that its provider reports, or else a copy of its content
 * under the app's cache, named as the provider names it. Null when the file can't be read.
 */
public class FilePath {

    private static final String TAG = FilePath.class.getName();

    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A Uri without a scheme is taken as a plain path, the same as a file Uri.
        if (scheme == null || ContentResolver.SCHEME_FILE.equalsIgnoreCase(scheme)) {
            return uri.getPath();
        }
        // Any other scheme, e.g. http, gives null.
        if (!ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(scheme)) {
            return null;
        }
        String data = consultarColumna(context, uri, MediaStore.MediaColumns.DATA);
        // The reported path is used only when it names a file this app can read. Otherwise the
        // content is copied.
        if (data != null && new File(data).canRead()) {
            return data;
        }
        return copiarAlCache(context, uri);
    }

    private static String consultarColumna(Context context, Uri uri, String columna) {
        // The cursor is closed by try-with-resources, and a null cursor is skipped. Any provider
        // exception gives null, so the caller falls back to copying.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{columna}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(columna);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "consultarColumna -> " + e.getMessage());
        }
        return null;
    }

    private static String copiarAlCache(Context context, Uri uri) {
        String nombre = consultarColumna(context, uri, OpenableColumns.DISPLAY_NAME);
        if (nombre == null || nombre.isEmpty()) {
            // Without a display name, the Uri's last segment names the copy.
            nombre = uri.getLastPathSegment();
        }
        if (nombre == null || nombre.isEmpty()) {
            return null;
        }
        // Only the last part of the name is kept. "a/../b.pdf" becomes "b.pdf", so the copy always
        // lands directly in the seleccionados folder.
        nombre = new File(nombre).getName();
        File carpeta = new File(context.getCacheDir(), "seleccionados");
        if (!carpeta.isDirectory() && !carpeta.mkdirs()) {
            return null;
        }
        // A copy of the same name from an earlier pick is overwritten.
        File destino = new File(carpeta, nombre);
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(destino)) {
            if (in == null) {
                return null;
            }
            // The copy goes in 8 KiB chunks, and only the bytes actually read are written.
            byte[] buffer = new byte[8192];
            int leidos;
            while ((leidos = in.read(buffer)) != -1) {
                out.write(buffer, 0, leidos);
            }
            return destino.getPath();
        } catch (Exception e) {
            // Any read or write failure gives null.
            Log.e(TAG, "copiarAlCache -> " + e.getMessage());
            return null;
        }
    }
}
