/*
 * Forwards every touch to its TouchCallback and always returns true, so the view keeps receiving
 * the rest of each gesture; the callback must not be null.
 */
package com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.CommonDataUtils.stickerview.touch;

import android.view.MotionEvent;
import android.view.View;

/**
 * Hands each touch to its callback and consumes it.
 */
public class StickerTouchListener implements View.OnTouchListener {

    private final TouchCallback callback;

    public StickerTouchListener(TouchCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        callback.onTouch(v, event);
        return true;
    }
}
