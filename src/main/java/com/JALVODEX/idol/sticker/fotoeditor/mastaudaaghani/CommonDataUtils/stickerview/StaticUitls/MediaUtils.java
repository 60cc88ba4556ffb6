/*
 * Builds the intents for sharing images and the app, rating it and browsing the developer's store
 * listing, and creates the app's external storage folder when the class loads. Image shares go
 * through imageIntent, which wraps the file in a FileProvider uri with read access. They then go
 * through startShare, which picks how to launch from the kind of context. The store methods build
 * view intents from the package name.
 */
package com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.CommonDataUtils.stickerview.StaticUitls;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * The app's storage folder, the ad test device ids and the share, rate and store intents.
 */
public final class MediaUtils {

    /**
     * Folder on external storage for the unpacked sticker files; always ends with "/".
     */
    public static String storageRoot = createStorageRoot();

    public static final String firstTestDeviceId = "3F90D8773495DBF7C2D3E961654AE156";
    public static final String secondTestDeviceId = "8B73918961CE4129BA1F8F1D0D87FC7E";
    public static final String thirdTestDeviceId = "C4E74C018886F4E774C82A3823E30EEC";

    private static final String STORE_DETAILS = "https://play.google.com/store/apps/details?id=";
    private static final String STORE_DEVELOPER = "https://play.google.com/store/apps/developer?id=";
    private static final String DEVELOPER_NAME = "Photo Sticker Apps";
    /**
     * Shares are started for a result, so the screen's onActivityResult runs when the user comes back.
     */
    private static final int REQUEST_SHARE = 7001;

    private MediaUtils() {
    }

    /**
     * Runs during class initialisation, so the folder is made when MediaUtils is first used; the
     * trailing slash lets callers append a file name directly.
     */
    private static String createStorageRoot() {
        File root = new File(Environment.getExternalStorageDirectory(), "PhotoStickers");
        root.mkdirs();
        return root.getAbsolutePath() + "/";
    }

    /**
     * Sends the image at path straight to one app (ACTION_SEND with a FileProvider uri).
     */
    public static void shareImageWithApp(Context context, String path, String subject, String packageName) {
        Intent intent = imageIntent(context, path, subject);
        intent.setPackage(packageName);
        startShare(context, intent);
    }

    public static void shareToApp(Context context, String path, String subject, String packageName) {
        shareImageWithApp(context, path, subject, packageName);
    }

    /**
     * Offers the image at path to any app through a chooser.
     */
    public static void shareImage(Context context, String path, String subject) {
        startShare(context, Intent.createChooser(imageIntent(context, path, subject), subject));
    }

    public static void shareToAny(Context context, String path, String subject) {
        shareImage(context, path, subject);
    }

    private static Intent imageIntent(Context context, String path, String subject) {
        // The authority is the package name plus ".provider", so a FileProvider with exactly that
        // authority must be declared and must cover the folder of path, or getUriForFile throws
        // IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(path));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Lets the receiving app read the content uri without holding storage permission itself.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    private static void startShare(Context context, Intent intent) {
        // An Activity launches for a result under REQUEST_SHARE. Any other context has no task of
        // its own, so NEW_TASK is added; without it, startActivity from a non-activity context
        // fails.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, REQUEST_SHARE);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Opens this app in the store app, or the store web page when no store app is installed.
     */
    public static void rateApp(Context context) {
        try {
            // The market: scheme is handled only by an installed store app; when there is none,
            // ActivityNotFoundException selects the web page below.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_DETAILS + context.getPackageName())));
        }
    }

    public static void openMoreApps(Context context) {
        // Uri.encode turns the spaces in the developer name into %20 so the query stays valid.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_DEVELOPER + Uri.encode(DEVELOPER_NAME))));
    }

    /**
     * Shares this app's store link as text through a chooser.
     */
    public static void shareApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, STORE_DETAILS + context.getPackageName());
        context.startActivity(Intent.createChooser(intent, "Share via"));
    }
}
