/*
 * Starts the app under Robolectric as a phone would and holds the helpers the other tests share.
 * prepareDevice must run before tapIcon, so that permissions and the server URL preference are
 * already in place when the launcher activity starts; whoever calls prepareDevice owns the
 * returned server and must stop it. Device ties that pairing to each test as a JUnit rule, while
 * start and main do it once, then save a screenshot. settle is how every test waits, by pumping
 * the main looper while background threads finish their loads.
 */
package com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.CommonDataUtils.stickerview.StaticUitls.AppConstants;
import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.CommonDataUtils.stickerview.StaticUitls.AppUtils;

import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileOutputStream;

import standin.StandInServer;

/**
 * The start: does under Robolectric what a phone does when the user taps the app icon. The
 * application (MyApplication) is created from the manifest; this grants the manifest's
 * permissions as a user answering yes, plays the device's media scanner, starts the stand-in
 * server and stores the server setting, starts the launcher activity, lets its work finish, then
 * writes a screenshot and prints the activity in front.
 * Run: mvn -B -ntp -q test-compile exec:exec [-Dscreenshot=path.png]
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Launcher.MediaScanner.class)
public class Launcher {

    /** The device's media scanner: answers each scanned file with its uri. */
    @Implements(MediaScannerConnection.class)
    public static class MediaScanner {
        @Implementation
        public static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                    MediaScannerConnection.OnScanCompletedListener callback) {
            // Answers every path at once on the calling thread with a file uri and scans nothing;
            // a null callback means nothing is answered.
            for (String path : paths) {
                if (callback != null) callback.onScanCompleted(path, Uri.fromFile(new File(path)));
            }
        }
    }

    /** Grants the permissions the manifest asks for and points the app at a running stand-in server. */
    public static StandInServer prepareDevice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The permissions listed in the manifest, granted together as if the user accepted them
        // all.
        String[] permissions = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(app).grantPermissions(permissions);
        // Serves the files under stubs/data, resolved against the working directory.
        StandInServer server = StandInServer.start(new File("stubs/data"));
        // Saved before any activity starts, so the app's first requests go to this server.
        AppUtils.savePreference(app, AppConstants.PREF_SERVER_URL, server.baseUrl());
        return server;
    }

    /** For tests: the device prepared before each test, the stand-in server stopped after it. */
    public static class Device extends ExternalResource {
        /**
         * Set in before and stopped in after; JUnit calls after even when the test fails.
         */
        private StandInServer server;

        @Override
        protected void before() throws Throwable {
            server = prepareDevice();
        }

        @Override
        protected void after() {
            server.stop();
        }
    }

    /** Runs posted main-thread work while background loads finish, for about the given time. */
    public static void settle(long millis) throws InterruptedException {
        // Runs at least one round: idle the main looper, then sleep 50 ms so background threads
        // progress; settle(300) gives about six rounds.
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
        // One more idle runs work posted during the last sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the icon: starts the manifest's launcher activity and lets its start-up work finish. */
    public static Activity tapIcon() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The intent the manifest marks as the launcher entry, as the home screen would send it.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the activity through create, start, resume and making it visible.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        settle(3000);
        return activity;
    }

    public static File screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The decor view must already be laid out: a zero width or height makes createBitmap
        // throw.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // getAbsoluteFile gives a relative path a parent directory to create.
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void start() throws Exception {
        StandInServer server = prepareDevice();
        try {
            Activity activity = tapIcon();
            // Written to the screenshot system property's path, or to the default under target.
            File shot = screenshot(activity, new File(System.getProperty("screenshot", "target/launcher/screen.png")));
            System.out.println("screenshot: " + shot.getAbsolutePath());
            System.out.println("in front: " + activity.getClass().getName());
        } finally {
            server.stop();
        }
    }

    public static void main(String[] args) {
        // Runs this class's start test and exits with 0 on success, otherwise 1.
        System.exit(new JUnitCore().run(Launcher.class).wasSuccessful() ? 0 : 1);
    }
}
