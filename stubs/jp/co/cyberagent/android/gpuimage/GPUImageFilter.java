// Stand-in for GPUImage's filter base class: filters run on the CPU here, since OpenGL is not available.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

/** The plain filter: leaves the picture as it is. */
public class GPUImageFilter {

    /** Returns a new bitmap holding the filtered picture. */
    Bitmap apply(Bitmap source) {
        return source.copy(Bitmap.Config.ARGB_8888, true);
    }
}
