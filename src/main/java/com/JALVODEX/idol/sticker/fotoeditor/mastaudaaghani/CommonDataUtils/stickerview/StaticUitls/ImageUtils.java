/*
 * Registers an already saved picture with the gallery: it logs the name and path through DebugLog,
 * then passes the file at path to AppUtils.scanMediaFile.
 */
package com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.CommonDataUtils.stickerview.StaticUitls;

import android.content.Context;

import java.io.File;

public final class ImageUtils {

    private ImageUtils() {
    }

    /**
     * Hands a downloaded picture to the gallery: the media scanner adds the file at path.
     */
    public static void saveImageToGallery(Context context, String path, String name) {
        DebugLog.log("ImageUtils", "gallery:" + name + " " + path);
        AppUtils.scanMediaFile(context, new File(path));
    }
}
