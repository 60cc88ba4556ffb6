package com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.CommonDataUtils.stickerview.assets;

import android.content.Context;

import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.CommonDataUtils.stickerview.StaticUitls.DebugLog;
import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.CommonDataUtils.stickerview.model.FrameImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Uris for pictures the image loaders show: saved frames and bundled sticker assets.
 */
public final class StickerAssets {

    private StickerAssets() {
    }

    public static String getImageUri(Context context, FrameImage frame) {
        return "file://" + frame.path;
    }

    /**
     * Copies assets/folder+name (folder ends with "/") into the app cache the first time it is
     * asked for and returns "file://" + the copy's absolute path, a form both UIL and Glide read.
     */
    public static String getAssetPath(Context context, String folder, String name) {
        File file = new File(new File(context.getCacheDir(), "assets"), folder + name);
        if (!file.isFile()) {
            try {
                file.getParentFile().mkdirs();
                InputStream in = context.getAssets().open(folder + name);
                OutputStream out = new FileOutputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    int count;
                    while ((count = in.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                    }
                } finally {
                    out.close();
                    in.close();
                }
            } catch (Exception e) {
                DebugLog.logException(e);
                file.delete();
            }
        }
        return "file://" + file.getAbsolutePath();
    }
}
