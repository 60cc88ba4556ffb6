/*
 * Keeps one shared deadline on the uptime clock: start(ms) sets it ms ahead of now, and isStarted
 * reports whether now is still before it. A second back press within ms is therefore seen as
 * started.
 */
package com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.CommonDataUtils.stickerview.StaticUitls;

import android.os.SystemClock;

/**
 * A flag that stays set for a while after start(ms), used for the back-twice-to-exit check.
 */
public final class ExitTimer {

    /**
     * Uptime at which the flag clears; 0 before the first start.
     */
    private static long startedUntil = 0;

    private ExitTimer() {
    }

    public static boolean isStarted() {
        return SystemClock.uptimeMillis() < startedUntil;
    }

    /**
     * Sets the flag; it clears by itself ms milliseconds later.
     */
    public static void start(long ms) {
        startedUntil = SystemClock.uptimeMillis() + ms;
    }
}
