package com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.CommonDataUtils.stickerview.assets;

import android.content.Context;

import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.CommonDataUtils.stickerview.StaticUitls.AppUtils;
import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.CommonDataUtils.stickerview.StaticUitls.DebugLog;
import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.CommonDataUtils.stickerview.model.FrameImage;

import java.io.File;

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
        // An existing file means an earlier call finished the copy, so later calls reuse it
        // without reading assets again.
        if (!file.isFile()) {
            try {
                file.getParentFile().mkdirs();
                AppUtils.copyToFile(context.getAssets().open(folder + name), file);
            } catch (Exception e) {
                DebugLog.logException(e);
                // Removing a partly written copy stops the isFile check from treating it as
                // complete, so the next call copies again.
                file.delete();
            }
        }
        return "file://" + file.getAbsolutePath();
    }
}
