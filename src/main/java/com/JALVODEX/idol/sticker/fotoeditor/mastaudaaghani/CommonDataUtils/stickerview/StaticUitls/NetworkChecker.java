/*
 * Gives the screens two names for one connectivity check; both return exactly what
 * AppUtils.isNetworkAvailable returns for the same context, so a change there changes both.
 */
package com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.CommonDataUtils.stickerview.StaticUitls;

import android.content.Context;

/**
 * Network check under the names the screens use; AppUtils.isNetworkAvailable does the work.
 */
public final class NetworkChecker {

    private NetworkChecker() {
    }

    public static boolean isConnected(Context context) {
        return AppUtils.isNetworkAvailable(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        return AppUtils.isNetworkAvailable(context);
    }
}
