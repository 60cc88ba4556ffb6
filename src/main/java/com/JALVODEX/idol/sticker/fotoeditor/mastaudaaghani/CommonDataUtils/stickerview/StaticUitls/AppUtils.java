/*
 * Static helpers used across the screens, all going through one private preference file that
 * getPreferences opens. The many get and put names are aliases that lead to savePreference and
 * getPreference, so the typed storage rules live in one place. Other groups check the device
 * (network, camera, installed packages), rebuild server URLs from a stored host, format and
 * compare dates, capture views, and read and write images in one public Pictures folder. Media
 * scanning and toasts are passed on to MyApplication.
 */
package com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.CommonDataUtils.stickerview.StaticUitls;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.ContextThemeWrapper;
import android.view.View;

import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.Activity.MyApplication;
import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.CommonDataUtils.stickerview.model.FrameCategory;
import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Shared helpers: one preference store under every name the screens use, dates, device checks,
 * view capture, the save folder and the server setting.
 */
public final class AppUtils {

    /**
     * Every helper here reads and writes this single file, whatever name a screen gives its
     * setting.
     */
    private static final String PREFS_NAME = "app_preferences";
    /**
     * Folder under Pictures that holds every saved image (CropActivity writes its copy there too).
     */
    private static final String SAVE_FOLDER = "fashion_hub";
    private static final String PREF_CLICK_COUNT = "click_count";
    private static final String PREF_PERMISSION_PENDING = "permission_pending";
    /**
     * 86,400,000 ms. Dividing day differences by this gives exact counts because both dates are
     * parsed as UTC midnights.
     */
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private AppUtils() {
    }

    // ------------------------------------------------------------------ preferences

    /**
     * Called first by MyApplication: switches debug logging and opens the preference store.
     */
    public static void initialize(boolean debug, Context context) {
        DebugLog.setEnabled(debug);
        // Only opens the store; the returned object is not kept, and getPreferences is called
        // again on every use.
        getPreferences(context);
    }

    /**
     * The one preference store every get/put below uses.
     */
    public static SharedPreferences getPreferences(Context context) {
        // Uses the application context, so the store is not tied to the activity passed in;
        // Android returns the same instance for the same file name.
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Stores a Boolean, Integer, Long or Float as its own type and anything else as a String;
     * null removes the key.
     */
    public static void savePreference(Context context, String key, Object value) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        // A null value removes the key. A value stored as an Integer must later be read with
        // getInt and a String with getString, otherwise SharedPreferences throws
        // ClassCastException.
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Any other type, such as a Double, is stored as its String.valueOf text.
            editor.putString(key, String.valueOf(value));
        }
        // apply writes to disk in the background, but the new value is visible to reads right
        // away.
        editor.apply();
    }

    public static void putIntPreference(Context context, String key, int value) {
        savePreference(context, key, value);
    }

    public static void putInt(Context context, String key, int value) {
        savePreference(context, key, value);
    }

    public static void putStringPreference(Context context, String key, String value) {
        savePreference(context, key, value);
    }

    public static void putBooleanPreference(Context context, String key, boolean value) {
        savePreference(context, key, value);
    }

    public static void setPrefBoolean(Context context, String key, boolean value) {
        savePreference(context, key, value);
    }

    public static void setPermissionPending(Context context, boolean pending) {
        savePreference(context, PREF_PERMISSION_PENDING, pending);
    }

    public static String getPreference(Context context, String key, String defaultValue) {
        return getPreferences(context).getString(key, defaultValue);
    }

    public static String getPrefString(Context context, String key, String defaultValue) {
        return getPreference(context, key, defaultValue);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return getPreference(context, key, defaultValue);
    }

    public static String getStringPreference(Context context, String key, String defaultValue) {
        return getPreference(context, key, defaultValue);
    }

    public static boolean getBooleanPreference(Context context, String key, boolean defaultValue) {
        return getPreferences(context).getBoolean(key, defaultValue);
    }

    /**
     * Counts every tracked click in the "click_count" preference.
     */
    public static void trackClick(Context context) {
        // A missing key counts as 0, so the first tracked click stores 1.
        savePreference(context, PREF_CLICK_COUNT, getPreferences(context).getInt(PREF_CLICK_COUNT, 0) + 1);
    }

    public static boolean shouldShowAds(Context context) {
        // Defaults to false, so ads stay off until something stores show_ads as true.
        return getBooleanPreference(context, AppConstants.PREF_SHOW_ADS, false);
    }

    public static boolean isAdEnabled(Context context) {
        return shouldShowAds(context);
    }

    /**
     * When PREF_SERVER_URL is set, returns url with its scheme://host[:port] replaced by the
     * stored value, path and query kept as they are; otherwise url unchanged.
     */
    public static String getServerUrl(Context context, String url) {
        String server = getPreference(context, AppConstants.PREF_SERVER_URL, "");
        int schemeEnd = url.indexOf("://");
        // A url without :// is returned unchanged, since it has no host to replace.
        if (server == null || server.length() == 0 || schemeEnd < 0) {
            return url;
        }
        int pathStart = schemeEnd + 3;
        // Scans past the host to the first /, ? or #. If there is none, pathStart reaches the end
        // and only the server string is returned.
        while (pathStart < url.length() && "/?#".indexOf(url.charAt(pathStart)) < 0) {
            pathStart++;
        }
        if (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        return server + url.substring(pathStart);
    }

    // ------------------------------------------------------------------ dates

    public static String formatDate(long millis, String pattern) {
        // Locale.US keeps digits and month names in ASCII whatever the device language.
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }

    /**
     * Re-formats date from fromPattern to toPattern; an unparsable date is returned unchanged.
     */
    public static String convertDate(String date, String fromPattern, String toPattern) {
        try {
            // parse reads from the start of the string and may ignore text after a match, so
            // trailing characters do not make it fail.
            Date parsed = new SimpleDateFormat(fromPattern, Locale.US).parse(date);
            return new SimpleDateFormat(toPattern, Locale.US).format(parsed);
        } catch (ParseException e) {
            DebugLog.logException(e);
            return date;
        }
    }

    /**
     * Whole days from one yyyy-MM-dd date to another (negative when to is earlier). Both are read
     * as UTC midnights, so month ends, year ends and clock changes count as one day each.
     */
    public static int getDayDifference(String from, String to) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            // Example: two dates one calendar day apart differ by 86,400,000 ms, which gives 1.
            // UTC has no clock changes, so the division is always exact.
            long difference = format.parse(to).getTime() - format.parse(from).getTime();
            return (int) (difference / DAY_MILLIS);
        } catch (ParseException e) {
            DebugLog.logException(e);
            // A bad date in either argument gives 0, the same result as two equal dates.
            return 0;
        }
    }

    // ------------------------------------------------------------------ device

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null manager and no active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean hasCamera(Context context) {
        // FEATURE_CAMERA_ANY is true when the device has a front, back or external camera.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        // getPackageInfo throws NameNotFoundException for a package that is not installed, which
        // gives false.
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            DebugLog.logException(e);
            // 0 is the failure value, returned only when the package manager cannot find this
            // app's own package.
            return 0;
        }
    }

    public static void showToast(Activity activity, String message) {
        ((MyApplication) activity.getApplication()).showToast(activity, message);
    }

    // ------------------------------------------------------------------ look

    /**
     * A context with the app theme, for AlertDialogs built outside the activity's own theme.
     */
    public static Context getThemedContext(Context context) {
        // Each call wraps the context in a new ContextThemeWrapper; nothing is cached.
        return new ContextThemeWrapper(context, R.style.AppTheme);
    }

    public static Context getDialogContext(Context context) {
        return getThemedContext(context);
    }

    public static Typeface getTitleTypeface(Context context) {
        return Typeface.DEFAULT_BOLD;
    }

    public static Typeface getTextTypeface(Context context) {
        return Typeface.DEFAULT;
    }

    // ------------------------------------------------------------------ images and files

    /**
     * Draws the view into an ARGB_8888 bitmap of its size; null when the view has no size yet.
     */
    public static Bitmap captureView(View view) {
        // Before layout, width and height are 0; returning null here avoids createBitmap throwing
        // IllegalArgumentException.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // view.draw paints from the view's own origin, so the bitmap holds the view alone, without
        // its offset in the parent.
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static Bitmap getBitmapFromView(View view) {
        return captureView(view);
    }

    /**
     * Pictures/fashion_hub, made when create is true; returned as an absolute path.
     */
    public static String getSaveDirectory(Context context, boolean create) {
        return saveFolder(create).getAbsolutePath();
    }

    private static File saveFolder(boolean create) {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), SAVE_FOLDER);
        // The folder is created only when asked, so read paths such as getSavedFrames never create
        // it.
        if (create && !folder.isDirectory()) {
            folder.mkdirs();
        }
        return folder;
    }

    /**
     * Writes the bitmap as save folder/name.format ("png" gives PNG, anything else JPEG) and
     * returns the file's absolute path.
     */
    public static String saveBitmap(Context context, Bitmap bitmap, String name, int quality, String format) throws IOException {
        File file = new File(getSaveDirectory(context, true), name + "." + format);
        // The extension is used exactly as given. Only png, in any letter case, selects PNG; every
        // other value writes JPEG data.
        Bitmap.CompressFormat compressFormat = "png".equalsIgnoreCase(format) ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(compressFormat, quality, out);
        } finally {
            // finally closes the stream even when compress throws.
            out.close();
        }
        return file.getAbsolutePath();
    }

    /**
     * The non-empty png/jpg files in the save folder, newest first.
     */
    public static ArrayList<FrameCategory> getSavedFrames() {
        ArrayList<FrameCategory> frames = new ArrayList<FrameCategory>();
        File[] files = saveFolder(false).listFiles();
        if (files == null) {
            return frames;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File first, File second) {
                // Files with newer lastModified come first. Equal times fall back to descending
                // name, so the order is the same on every call.
                int byTime = Long.compare(second.lastModified(), first.lastModified());
                return byTime != 0 ? byTime : second.getName().compareTo(first.getName());
            }
        });
        for (File file : files) {
            String name = file.getName().toLowerCase(Locale.US);
            boolean isImage = name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".jpeg");
            // Zero-length files, such as an unused placeholder from createImageFile, are left out.
            if (file.isFile() && isImage && file.length() > 0) {
                frames.add(new FrameCategory(file.getAbsolutePath()));
            }
        }
        return frames;
    }

    /**
     * Deletes the file and lets the media scanner drop it.
     */
    public static void deleteImage(Context context, File file) {
        // The media scan runs whether or not the delete succeeded.
        file.delete();
        scanMediaFile(context, file);
    }

    /**
     * A new empty .jpg in the save folder for the camera to write into.
     */
    public static File createImageFile() throws IOException {
        String stamp = formatDate(System.currentTimeMillis(), "yyyyMMdd_HHmmss");
        // createTempFile adds random digits between the prefix and the suffix, so two calls within
        // the same second still get different names. The file already exists, empty, when this
        // returns.
        return File.createTempFile("IMG_" + stamp + "_", ".jpg", saveFolder(true));
    }

    /**
     * Writes everything in into file, then closes both.
     */
    public static void copyToFile(InputStream in, File file) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        try {
            // Copies in 8 KB chunks; read returns -1 only at the end of the stream.
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } finally {
            // Both streams are closed even when a read or write throws.
            out.close();
            in.close();
        }
    }

    public static void scanMediaFile(Context context, File file) {
        ((MyApplication) context.getApplicationContext()).scanMediaFile(file);
    }
}
