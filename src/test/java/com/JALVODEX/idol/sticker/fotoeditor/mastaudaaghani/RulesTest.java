/*
 * Checks helpers that the app's screens rely on. AppUtils.getDayDifference counts days between
 * date strings, and SplashActivity.checkDailyUpdate clears ImageLoader's memory and disk caches
 * only when the stored date is more than seven days old. FilePathResolver.getPath turns file,
 * provider and unknown content uris into paths or null. GalleryProvider is registered under its
 * own authority only inside the uri test, and the refresh test removes the active network before
 * the home screen starts.
 */
package com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.Activity.SplashActivity;
import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.CommonDataUtils.stickerview.StaticUitls.AppUtils;
import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.CommonDataUtils.stickerview.StaticUitls.FilePathResolver;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

/** The rules under the home screen's jobs: day counting, the weekly cache refresh, picked-uri paths. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void dayDifferenceCountsAcrossMonthAndYearEnds() {
        // Whole days between two yyyy-MM-dd strings: across a month end, across a February end in
        // a common year and in a leap year (two days there), across a year end, and an eight-day
        // span over a year end.
        assertEquals(1, AppUtils.getDayDifference("2023-01-31", "2023-02-01"));
        assertEquals(1, AppUtils.getDayDifference("2023-02-28", "2023-03-01"));
        assertEquals(2, AppUtils.getDayDifference("2024-02-28", "2024-03-01"));
        assertEquals(1, AppUtils.getDayDifference("2023-12-31", "2024-01-01"));
        assertEquals(8, AppUtils.getDayDifference("2023-12-28", "2024-01-05"));
    }

    /**
     * The date a given number of days before today, in dd-MM-yyyy, the form in which the test
     * stores and compares last_user_update.
     */
    private String daysAgo(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -days);
        return AppUtils.formatDate(day.getTimeInMillis(), "dd-MM-yyyy");
    }

    @Test
    public void weeklyRefreshClearsTheImageCachesOnlyAfterMoreThanSevenDays() throws Exception {
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The home screen starts with no active network.
        shadowOf(network).setActiveNetworkInfo(null);
        SplashActivity home = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ImageLoader loader = ImageLoader.getInstance();
        Bitmap cached = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);

        // Seven is the boundary: a date exactly seven days old leaves the caches, while eight days
        // clears them and rewrites the date.
        for (int days : new int[]{7, 8}) {
            AppUtils.putStringPreference(app, "last_user_update", daysAgo(days));
            // Both caches are refilled each round, so the eight-day round has entries to clear.
            // mkdirs lets the disk save work even after an earlier clear.
            loader.getMemoryCache().put("http://cached_4x4", cached);
            loader.getDiskCache().getDirectory().mkdirs();
            assertTrue(loader.getDiskCache().save("http://cached", new ByteArrayInputStream(new byte[]{1}), null));
            home.checkDailyUpdate();
            boolean refreshed = days > 7;
            // After a refresh the stored date is today's; otherwise it is unchanged.
            assertEquals(daysAgo(refreshed ? 0 : days), AppUtils.getStringPreference(app, "last_user_update", ""));
            assertEquals(refreshed, loader.getMemoryCache().get("http://cached_4x4") == null);
            assertEquals(refreshed, !loader.getDiskCache().get("http://cached").exists());
        }
    }

    /** A gallery's provider that names the file in its _data column. */
    public static class GalleryProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Every query, whatever the uri, returns one row whose _data column holds a fixed
            // path.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            cursor.addRow(new Object[]{"/storage/emulated/0/DCIM/beach.jpg"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void pickedUrisResolveToReadableFiles() throws Exception {
        File photo = Photos.write("resolved.png", 10, 10, Color.BLUE);
        // A file uri resolves straight to the file's absolute path.
        assertEquals(photo.getAbsolutePath(), FilePathResolver.getPath(app, Uri.fromFile(photo)));

        // Registers GalleryProvider under the gallery.test authority, so content uris with that
        // authority reach its query.
        Robolectric.setupContentProvider(GalleryProvider.class, "gallery.test");
        assertEquals("/storage/emulated/0/DCIM/beach.jpg",
                FilePathResolver.getPath(app, Uri.parse("content://gallery.test/images/7")));

        // The app's own FileProvider has no _data column: its bytes are copied into the cache.
        Uri shared = FileProvider.getUriForFile(app, app.getPackageName() + ".provider", photo);
        // The copy sits directly in the cache directory, keeps the .png extension and has the same
        // bytes as the source.
        File copy = new File(FilePathResolver.getPath(app, shared));
        assertEquals(app.getCacheDir(), copy.getParentFile());
        assertTrue(copy.getName().endsWith(".png"));
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(copy.toPath()));

        // A uri nobody serves: no path.
        assertNull(FilePathResolver.getPath(app, Uri.parse("content://nobody.test/photo/2")));
    }
}
