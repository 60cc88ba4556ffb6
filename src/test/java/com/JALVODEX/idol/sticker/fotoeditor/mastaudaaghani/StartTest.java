/*
 * Drives one Robolectric start-up test. Launcher.tapIcon yields the first activity, and its eight
 * buttons must be visible and laid out. Its rate-us button must sit at width-based offsets, and
 * its five main buttons must end above the bottom bar. The test then reads back three start-up
 * preferences through AppUtils and rebuilds their expected values from the display metrics and
 * today's date.
 */
package com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;

import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.Activity.SplashActivity;
import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.CommonDataUtils.stickerview.StaticUitls.AppUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Launcher.MediaScanner.class)
public class StartTest {

    @Rule
    public final Launcher.Device device = new Launcher.Device();

    /** The icon tap brings up the home screen with its buttons laid out and its start-up state stored. */
    @Test
    public void tappingTheIconShowsTheHomeScreen() throws Exception {
        Activity activity = Launcher.tapIcon();
        assertTrue(activity instanceof SplashActivity);

        int[] buttons = {R.id.imgMenu, R.id.imgStart, R.id.img_lets_start, R.id.img_ideas,
                R.id.img_save_photo, R.id.img_more_app, R.id.img_rate_us, R.id.imgSavedPhoto};
        for (int id : buttons) {
            View button = activity.findViewById(id);
            // isShown is true only when the view and every ancestor are visible and attached; a
            // zero width or height would mean layout gave the view no room.
            assertTrue(button.isShown() && button.getWidth() > 0 && button.getHeight() > 0);
        }
        int width = activity.getWindowManager().getDefaultDisplay().getWidth();
        View rateUs = activity.findViewById(R.id.img_rate_us);
        // Both expected offsets are integer fractions of the display width, the vertical one too:
        // a 480-pixel width gives x 134 (13440/100) and y 513 (51360/100). getX and getY are cast
        // to int before comparing, which drops any fraction.
        assertEquals(width * 28 / 100, (int) rateUs.getX());
        assertEquals(width * 107 / 100, (int) rateUs.getY());
        View bottomBar = activity.findViewById(R.id.home_bottom);
        for (int id : new int[]{R.id.img_lets_start, R.id.img_ideas, R.id.img_save_photo, R.id.img_more_app, R.id.img_rate_us}) {
            View placed = activity.findViewById(id);
            assertTrue(placed.getY() + placed.getHeight() <= bottomBar.getY());
        }

        assertTrue(ImageLoader.getInstance().isInited());
        assertTrue(AppUtils.getPreference(activity, "User_Agent", "").endsWith("(1;1.0)"));
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // For a 480x800 screen at 240 dpi the stored text must be " (480 X 800 Dpi-240)", leading
        // space included.
        assertEquals(" (" + metrics.widthPixels + " X " + metrics.heightPixels + " Dpi-" + metrics.densityDpi + ")",
                AppUtils.getStringPreference(activity, "screen_information", ""));
        assertEquals(AppUtils.formatDate(new Date().getTime(), "dd-MM-yyyy"),
                AppUtils.getStringPreference(activity, "last_user_ad_update_date", ""));
    }
}
