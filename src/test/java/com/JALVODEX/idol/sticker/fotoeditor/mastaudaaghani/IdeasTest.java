/*
 * Follows idea pictures from the home screen's ideas dialog through the grid (ideaGrid) to the
 * single-picture wall (IdeaWall), against pictures the server serves from stubs/data/idea. A
 * picture is identified by colour: serverColor decodes the served file and takes its centre pixel,
 * and GalleryTest.assertShows checks that an ImageView shows it. The grid shows six pictures a
 * page and wraps at both ends; the wall steps one picture and wraps too; downloading saves into
 * the app's save folder and swaps the download button for delete. Offline, both screens show the
 * connection alert and start no load.
 */
package com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani;

import static com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.GalleryTest.assertShows;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.CommonDataUtils.stickerview.StaticUitls.AppUtils;
import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.Idea.IdeaWall;
import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.Idea.ideaGrid;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;


/** Idea pictures from the home screen to the grid and the wall. */
@RunWith(RobolectricTestRunner.class)
public class IdeasTest {

    /**
     * Tile ids in page order; assertPage expects TILES[i] to show picture first + i.
     */
    private static final int[] TILES = {R.id.image01, R.id.image02, R.id.image03, R.id.image04, R.id.image05, R.id.image06};

    private final Application app = RuntimeEnvironment.getApplication();
    @Rule
    public final Launcher.Device device = new Launcher.Device();

    @Test
    public void ideasFromHomeShowSixAPageAndTheWallDownloadsToTheGalleryAndDeletes() throws Exception {
        Activity home = Launcher.tapIcon();
        // The category's name, as sent in url_path, picks the server folder the grid loads from.
        Intent open = pickCategory(home, R.id.ll_love);
        assertEquals("love", open.getStringExtra("url_path"));
        ideaGrid grid = Robolectric.buildActivity(ideaGrid.class, open).setup().get();
        // Page one shows pictures 1 to 6, the next page 7 to 12.
        assertPage(grid, "love", 1);
        grid.findViewById(R.id.frm_next).performClick();
        assertPage(grid, "love", 7);
        grid.findViewById(R.id.frm_previous).performClick();
        assertPage(grid, "love", 1);

        // previous on the first page goes to the last (85..90 of love's 90); next there comes
        // back to the first page, and each tile opens the picture it shows
        grid.findViewById(R.id.frm_previous).performClick();
        grid.findViewById(R.id.frmImage06).performClick();
        Intent last = shadowOf(grid).getNextStartedActivity();
        // imgposition counts pictures from 1, so the sixth tile of the last page is 90.
        assertEquals(90, last.getIntExtra("imgposition", 0));
        grid.findViewById(R.id.frm_next).performClick();
        assertPage(grid, "love", 1);
        // the wall wraps too: next on the last picture shows the first
        IdeaWall lastWall = Robolectric.buildActivity(IdeaWall.class, last).setup().get();
        lastWall.findViewById(R.id.img_next).performClick();
        assertShows((ImageView) lastWall.findViewById(R.id.imgFullPhoto), serverColor("love", 1));

        grid.findViewById(R.id.frmImage02).performClick();
        // Tile 2 opens the wall at picture 2; next and previous move by one.
        IdeaWall wall = Robolectric.buildActivity(IdeaWall.class, shadowOf(grid).getNextStartedActivity()).setup().get();
        ImageView photo = wall.findViewById(R.id.imgFullPhoto);
        assertShows(photo, serverColor("love", 2));
        wall.findViewById(R.id.img_next).performClick();
        assertShows(photo, serverColor("love", 3));
        wall.findViewById(R.id.img_previous).performClick();
        assertShows(photo, serverColor("love", 2));

        // to the gallery: the picture saved in the save folder, then given to the media scanner
        wall.findViewById(R.id.action_bar_icon_downloand).performClick();
        awaitDownload(wall);
        File saved = onlySavedFile();
        // The saved name ends with the picture number in two digits.
        assertTrue(saved.getName().endsWith("_02.jpg"));
        // The saved file is byte for byte the served one, not a re-encoded copy.
        assertArrayEquals(Files.readAllBytes(serverFile("love", 2).toPath()), Files.readAllBytes(saved.toPath()));
        // The real Robolectric scanner is in use here, which records each path it was given.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.getAbsolutePath()));
        assertEquals(app.getString(R.string.Downloaded_successfully), ShadowToast.getTextOfLatestToast());
        // After a save the download button is hidden and delete shown; deleting reverses both.
        assertEquals(View.GONE, wall.findViewById(R.id.frmDownload).getVisibility());
        assertEquals(View.VISIBLE, wall.findViewById(R.id.frmdelete).getVisibility());

        wall.findViewById(R.id.frmdelete).performClick();
        assertFalse(saved.exists());
        assertEquals(app.getString(R.string.Deleted_successfully), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, wall.findViewById(R.id.frmDownload).getVisibility());
        assertEquals(View.GONE, wall.findViewById(R.id.frmdelete).getVisibility());
    }

    @Test
    @Config(shadows = Launcher.MediaScanner.class)
    public void ideaWallSetAsDownloadsAndOffersThePictureToSetAs() throws Exception {
        // Opens the grid directly with a category, skipping the home screen.
        ideaGrid grid = Robolectric.buildActivity(ideaGrid.class,
                new Intent(app, ideaGrid.class).putExtra("url_path", "hug")).setup().get();
        grid.findViewById(R.id.frmImage05).performClick();
        IdeaWall wall = Robolectric.buildActivity(IdeaWall.class, shadowOf(grid).getNextStartedActivity()).setup().get();
        assertShows((ImageView) wall.findViewById(R.id.imgFullPhoto), serverColor("hug", 5));

        wall.findViewById(R.id.frmSetAsWallpaper).performClick();
        awaitDownload(wall);
        File saved = onlySavedFile();
        // Set-as first downloads the picture in full, then offers it to other apps.
        assertArrayEquals(Files.readAllBytes(serverFile("hug", 5).toPath()), Files.readAllBytes(saved.toPath()));
        Intent chooser = shadowOf(wall).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent setAs = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        // The set-as intent carries the saved file's own uri.
        assertEquals(Uri.fromFile(saved), setAs.getData());
    }

    @Test
    public void aFailedDownloadSaysSoAndLeavesNothing() throws Exception {
        ideaGrid grid = Robolectric.buildActivity(ideaGrid.class,
                new Intent(app, ideaGrid.class).putExtra("url_path", "love")).setup().get();
        // Two pages on, the first tile is picture 13.
        grid.findViewById(R.id.frm_next).performClick();
        grid.findViewById(R.id.frm_next).performClick();
        grid.findViewById(R.id.frmImage01).performClick();
        // picture 13: the server has none
        IdeaWall wall = Robolectric.buildActivity(IdeaWall.class, shadowOf(grid).getNextStartedActivity()).setup().get();
        wall.findViewById(R.id.action_bar_icon_downloand).performClick();
        // Waits up to about ten seconds while the download bar is shown.
        for (int i = 0; i < 100 && wall.findViewById(R.id.progress00).getVisibility() == View.VISIBLE; i++) {
            Launcher.settle(100);
        }
        assertEquals(app.getString(R.string.failed_to_save), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, wall.findViewById(R.id.frmDownload).getVisibility());
        assertEquals(View.GONE, wall.findViewById(R.id.frmdelete).getVisibility());
        // listFiles gives null when the save folder was never created, which counts as nothing
        // saved.
        File[] saved = new File(AppUtils.getSaveDirectory(app, false)).listFiles();
        assertTrue(saved == null || saved.length == 0);
    }

    @Test
    public void eachIdeaCategoryOpensItsOwnPictures() throws Exception {
        Activity home = Launcher.tapIcon();
        // Buttons and category names pair by index; the names keep their case as sent in url_path.
        int[] buttons = {R.id.ll_english, R.id.ll_hug, R.id.ll_hindi};
        String[] categories = {"English", "hug", "Hindi"};
        for (int i = 0; i < buttons.length; i++) {
            Intent open = pickCategory(home, buttons[i]);
            assertEquals(categories[i], open.getStringExtra("url_path"));
            ideaGrid grid = Robolectric.buildActivity(ideaGrid.class, open).setup().get();
            assertShows((ImageView) grid.findViewById(R.id.image01), serverColor(categories[i], 1));
        }
    }

    @Test
    public void offlineTheGridAndTheWallShowTheAlertAndLoadNothing() throws Exception {
        // Cleared before either screen is built, so their first load already sees no network.
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ideaGrid grid = Robolectric.buildActivity(ideaGrid.class,
                new Intent(app, ideaGrid.class).putExtra("url_path", "love")).setup().get();
        assertAlert();
        // nothing asked for: a load shows the slot's spinner first
        assertEquals(View.GONE, grid.findViewById(R.id.progressBar01).getVisibility());

        grid.findViewById(R.id.frmImage01).performClick();
        IdeaWall wall = Robolectric.buildActivity(IdeaWall.class, shadowOf(grid).getNextStartedActivity()).setup().get();
        assertAlert();
        assertEquals(View.GONE, wall.findViewById(R.id.progress).getVisibility());
        // The alert is dismissed so the one shown by the download click is the latest dialog.
        ShadowDialog.getLatestDialog().dismiss();
        wall.findViewById(R.id.frmDownload).performClick();
        assertAlert();
        // a download shows its bar first
        assertEquals(View.GONE, wall.findViewById(R.id.progress00).getVisibility());
    }

    /** Home's ideas button, the interstitial's "no fill", the ideas dialog, then one category. */
    private static Intent pickCategory(Activity home, int category) throws Exception {
        home.findViewById(R.id.img_ideas).performClick();
        // Idling the main looper runs the interstitial's failure path, which shows the ideas
        // dialog.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog ideas = ShadowDialog.getLatestDialog();
        assertTrue(ideas.isShowing());
        ideas.findViewById(category).performClick();
        // Choosing a category dismisses the dialog and starts the grid.
        assertFalse(ideas.isShowing());
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(ideaGrid.class.getName(), open.getComponent().getClassName());
        return open;
    }

    private static void assertPage(Activity grid, String category, int first) throws Exception {
        for (int i = 0; i < TILES.length; i++) {
            assertShows((ImageView) grid.findViewById(TILES[i]), serverColor(category, first + i));
        }
    }

    /** Waits (about 10 s at most) for the download to end: the delete button takes its place. */
    private static void awaitDownload(Activity wall) throws Exception {
        // Stops as soon as delete shows, after at most 100 rounds of 100 ms.
        for (int i = 0; i < 100 && wall.findViewById(R.id.frmdelete).getVisibility() != View.VISIBLE; i++) {
            Launcher.settle(100);
        }
        assertEquals(View.VISIBLE, wall.findViewById(R.id.frmdelete).getVisibility());
    }

    private void assertAlert() {
        Dialog alert = ShadowDialog.getLatestDialog();
        assertNotNull("no alert", alert);
        assertTrue(alert.isShowing());
        // The standard message view of an alert dialog holds the text.
        TextView message = alert.findViewById(android.R.id.message);
        assertEquals(app.getString(R.string.connection_not_available), message.getText().toString());
    }

    private File onlySavedFile() {
        // Exactly one file must be present, so each test begins with an empty save folder; a
        // missing folder makes listFiles null and fails here.
        File[] files = new File(AppUtils.getSaveDirectory(app, false)).listFiles();
        assertEquals(1, files.length);
        return files[0];
    }

    private static File serverFile(String category, int n) {
        // Server pictures are named by number inside the category folder, in the form "1 (n).jpg".
        return new File("stubs/data/idea/" + category + "/1 (" + n + ").jpg");
    }

    private static int serverColor(String category, int n) {
        // The centre pixel is the colour compared with what a view shows.
        Bitmap bitmap = BitmapFactory.decodeFile(serverFile(category, n).getPath());
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }
}
