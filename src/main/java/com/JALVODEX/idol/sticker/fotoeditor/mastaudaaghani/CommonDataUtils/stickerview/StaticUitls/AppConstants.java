/*
 * Holds the permission list, request codes, preference keys, config address and user message that
 * other classes read; the private constructor prevents instances.
 */
package com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.CommonDataUtils.stickerview.StaticUitls;

import android.Manifest;

/**
 * Keys, request codes and fixed values shared by the screens.
 */
public final class AppConstants {

    private AppConstants() {
    }

    /**
     * Everything the app asks for at once; BaseActivity.hasPermissions checks all of them.
     */
    public static final String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };

    // Request codes stay within the lower 16 bits, as FragmentActivity requires.
    public static final int PERMISSION_REQUEST = 100;
    /**
     * The codes are distinct values from 100 to 104, so a result handler can tell them apart by
     * value alone.
     */
    public static final int REQUEST_CODE_PERMISSION_MY_WORK = 101;
    public static final int REQUEST_CODE_PERMISSION_GALLERY = 102;
    public static final int REQUEST_CODE_PERMISSION_CAMERA = 103;
    public static final int REQUEST_CODE_PERMISSION_IDEAS = 104;

    /**
     * Preference keys.
     */
    public static final String PREF_SHOW_ADS = "show_ads";
    /**
     * BaseActivity.isActionAllowed reads this key with a default of false.
     */
    public static final String PREF_SERVICE_UNAVAILABLE = "service_unavailable";
    /**
     * scheme://host[:port] that replaces the host of every server URL when set (see AppUtils.getServerUrl).
     */
    public static final String PREF_SERVER_URL = "server_url";

    /**
     * The remote app config fetched by BaseActivity.beforeAction.
     */
    public static final String CONFIG_URL = "https://host.example/config/app_config.json";

    /**
     * Shown when the remote config has marked the service unavailable.
     */
    public static final String ERROR_MESSAGE = "This service is not available right now. Please try again later.";
}
