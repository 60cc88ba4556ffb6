/*
 * Writes small lossless PNG test photos into DCIM under the external storage directory and returns
 * the file, whose path the editor tests pass on as the photo to open.
 */
package com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

/** Test input: photos made on the spot. */
public final class Photos {

    private Photos() {
    }

    /** A PNG of one colour, or of two halves (left, right) when two colours are given. */
    public static File write(String name, int width, int height, int... colors) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // colors[0] fills the whole bitmap; an empty colors array throws
        // ArrayIndexOutOfBoundsException.
        bitmap.eraseColor(colors[0]);
        // With a second colour, columns from width/2 to the end are repainted; for width 64 that
        // is columns 32 to 63, and any further colours are ignored.
        for (int x = width / 2; colors.length > 1 && x < width; x++) {
            for (int y = 0; y < height; y++) bitmap.setPixel(x, y, colors[1]);
        }
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
        // The result of mkdirs is ignored, so an existing directory is fine.
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
