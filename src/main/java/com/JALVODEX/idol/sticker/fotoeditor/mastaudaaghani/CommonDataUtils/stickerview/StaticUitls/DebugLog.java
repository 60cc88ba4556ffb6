/*
 * Sends app messages to logcat: every debug-level entry point funnels into log(tag, message),
 * which checks the shared enabled flag. Every Throwable entry point funnels into logError, which
 * logs at error level whatever that flag says.
 */
package com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.CommonDataUtils.stickerview.StaticUitls;

import android.content.Context;
import android.util.Log;

/**
 * Logging through android.util.Log. Debug messages can be switched off (AppUtils.initialize);
 * errors are always logged.
 */
public final class DebugLog {

    private static final String TAG = "DebugLog";
    /**
     * Starts true, so debug output appears until setEnabled(false) is called; being static, one
     * switch covers every caller.
     */
    private static boolean enabled = true;

    private DebugLog() {
    }

    public static void setEnabled(boolean enabled) {
        DebugLog.enabled = enabled;
    }

    public static void log(String tag, String message) {
        if (enabled) {
            // String.valueOf turns a null message into the text "null" instead of passing null to
            // Log.
            Log.d(tag, String.valueOf(message));
        }
    }

    public static void logMessage(String tag, String message) {
        log(tag, message);
    }

    public static void debug(String tag, String message) {
        log(tag, message);
    }

    public static void d(String tag, String message) {
        log(tag, message);
    }

    public static void logError(Context context, String tag, Throwable e) {
        // The Throwable's toString becomes the message, and passing it again as the third argument
        // adds its stack trace to the entry.
        Log.e(tag, String.valueOf(e), e);
    }

    public static void log(Context context, String tag, Throwable e) {
        logError(context, tag, e);
    }

    public static void reportException(Context context, String tag, Throwable e) {
        logError(context, tag, e);
    }

    public static void logException(Throwable e) {
        logError(null, TAG, e);
    }

    public static void log(Throwable e) {
        logException(e);
    }
}
