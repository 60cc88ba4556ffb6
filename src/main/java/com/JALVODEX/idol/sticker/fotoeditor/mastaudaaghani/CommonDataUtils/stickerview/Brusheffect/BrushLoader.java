/*
 * A lazily created singleton that decodes brush stamp bitmaps from the app's assets on request. It
 * holds only the application context, so the single instance can outlive the screen that first
 * asked for it. Every getBrush call opens and decodes the asset again; nothing is cached.
 */
package com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.CommonDataUtils.stickerview.Brusheffect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.CommonDataUtils.stickerview.StaticUitls.DebugLog;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes the brush stamps. Brush n (0-based, the row of the brush list) is the asset
 * brushthumb/b(n+1).png, the same picture the list shows.
 */
public class BrushLoader {

    private static BrushLoader instance;

    private final Context context;

    private BrushLoader(Context context) {
        // Keeping the application context stops the static instance from holding on to an
        // activity.
        this.context = context.getApplicationContext();
    }

    /**
     * synchronized, so two threads asking at the same time still get one instance. The context
     * passed on any later call is ignored.
     */
    public static synchronized BrushLoader getInstance(Context context) {
        if (instance == null) {
            instance = new BrushLoader(context);
        }
        return instance;
    }

    /**
     * @return the stamp for the brush at position, or null when the asset can't be read
     */
    public Bitmap getBrush(int position) {
        InputStream in = null;
        try {
            in = context.getAssets().open("brushthumb/b" + (position + 1) + ".png");
            // decodeStream can also return null when the asset is not a decodable image,
            // separately from the IOException path below.
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            DebugLog.logException(e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    DebugLog.logException(e);
                }
            }
        }
    }
}
