/*
 * Resolves a picked image uri to a local file path in a fixed order. File and scheme-less uris are
 * read directly, and content uris first try the provider's DATA column through queryDataColumn.
 * Only when that yields nothing does copyToCache copy their bytes into the cache. Any exception
 * along the way ends in null.
 */
package com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.CommonDataUtils.stickerview.StaticUitls;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.InputStream;

/**
 * Turns the uri a gallery or camera returns into a file path.
 */
public final class FilePathResolver {

    private FilePathResolver() {
    }

    /**
     * A file uri gives its path; a content uri gives its DATA column when it has one, otherwise its
     * bytes are copied to a new file in the app cache and that file's path is returned. Null when
     * the uri can't be read.
     */
    public static String getPath(Context context, Uri uri) {
        try {
            if (uri.getScheme() == null || ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
                return uri.getPath();
            }
            // Any other scheme, such as http, is not fetched and gives null.
            if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
                return null;
            }
            String dataPath = queryDataColumn(context, uri);
            // An empty DATA value counts as missing, so it falls through to the copy.
            if (dataPath != null && dataPath.length() != 0) {
                return dataPath;
            }
            return copyToCache(context, uri);
        } catch (Exception e) {
            DebugLog.logException(e);
            return null;
        }
    }

    private static String queryDataColumn(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int column = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (column >= 0) {
                    return cursor.getString(column);
                }
            }
        } catch (Exception e) {
            // Providers without a DATA column may refuse the projection; the bytes are copied instead.
            DebugLog.logException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Null here, whether from no row, no column or a refused query, is what sends getPath on
        // to the copy.
        return null;
    }

    private static String copyToCache(Context context, Uri uri) throws Exception {
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            return null;
        }
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(context.getContentResolver().getType(uri));
        // The millisecond timestamp gives each call its own file, so repeated picks do not
        // overwrite an earlier copy; without a known extension the name ends in .jpg.
        File file = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis() + "." + (extension != null ? extension : "jpg"));
        AppUtils.copyToFile(in, file);
        return file.getAbsolutePath();
    }
}
