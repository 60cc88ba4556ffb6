/*
 * Removes the short-lived keys listed in SESSION_KEYS from the shared preference store and leaves
 * every other key in place.
 */
package com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.CommonDataUtils.stickerview.StaticUitls;

import android.content.Context;

/**
 * Values that only live for one run of the home screen.
 */
public final class AppSession {

    /**
     * Keys SplashActivity writes afresh on every start.
     */
    private static final String[] SESSION_KEYS = {"show_progress", "direct_position"};

    private AppSession() {
    }

    /**
     * Drops the session values when the home screen goes away; everything else is kept.
     */
    public static void clear(Context context) {
        // savePreference with null removes the key, so later reads get their default value again.
        for (String key : SESSION_KEYS) {
            AppUtils.savePreference(context, key, null);
        }
    }
}
