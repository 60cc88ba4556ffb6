/*
 * Single-method interface that StickerTouchListener calls for each event before consuming it.
 */
package com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.CommonDataUtils.stickerview.touch;

import android.view.MotionEvent;
import android.view.View;

/**
 * Receives every touch a {@link StickerTouchListener} sees.
 */
public interface TouchCallback {

    void onTouch(View v, MotionEvent event);
}
