/*
 * Drives the share screen, the My Works grid with its full-screen viewer, and the emoji sticker
 * picker under Robolectric, feeding them real image files and checking the pixels they show or
 * hand to other apps. Each test builds activities from intents shaped like the ones the app starts
 * itself, clicks views, and takes the next started intent from the activity's shadow. Where a
 * result is expected, the test feeds it back with receiveResult. The helpers at the bottom draw a
 * view's drawable into a bitmap and compare colours channel by channel within a tolerance of 8,
 * polling for about ten seconds because images arrive asynchronously. Saved works get a colour and
 * a modification time derived from their index, so the order a screen shows them in can be read
 * from the colour alone.
 */
package com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.Activity.ImageViewsActivity;
import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.Activity.MagicActivity;
import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.Activity.MyWorksActivity;
import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.Activity.SharePhoto;
import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.Activity.SplashActivity;
import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.Activity.StickerActivity;
import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.Activity.StikerEdit;
import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.CommonDataUtils.stickerview.StaticUitls.AppConstants;
import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.CommonDataUtils.stickerview.StaticUitls.AppUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;


/** The share screen, My Works and its viewer, the emoji sticker picker. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Launcher.MediaScanner.class)
public class GalleryTest {

    /**
     * The i-th package name pairs with the i-th button in APP_BUTTONS; the share test clicks
     * button i and expects an intent aimed at package i, so the two arrays must stay the same
     * length and order.
     */
    private static final String[] APPS = {"com.facebook.katana", "com.whatsapp", "com.instagram.android",
            "com.google.android.apps.plus", "com.twitter.android"};
    private static final int[] APP_BUTTONS = {R.id.share_facebook, R.id.share_whatup, R.id.share_instagram,
            R.id.share_gplus, R.id.share_twitter};

    /**
     * Robolectric's application, used here for its package manager, assets and content resolver.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    @Rule
    public final Launcher.Device device = new Launcher.Device();

    // ------------------------------------------------------------------ share

    @Test
    public void shareShowsTheImageAndSendsItToEachInstalledApp() throws Exception {
        // Registering the packages with the shadow package manager is what makes their buttons
        // visible; the next test registers none and expects every one of them GONE.
        for (String name : APPS) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        // The pixel checks below expect the left part of this 120x80 picture red and the right
        // part blue, so sampling x=10 and x=110 at y=40 lands well inside each colour.
        File photo = Photos.write("to_share.png", 120, 80, Color.RED, Color.BLUE);
        // as MagicActivity.shareImage starts it
        Intent start = new Intent(app, SharePhoto.class).putExtra("image_uri", photo.getAbsolutePath());
        // setup() drives the activity through create, start and resume, so the views below are
        // already inflated.
        SharePhoto share = Robolectric.buildActivity(SharePhoto.class, start).setup().get();

        // awaitShown polls rather than reading the drawable once, because the picture may be set
        // after setup returns.
        Bitmap shown = awaitShown((ImageView) share.findViewById(R.id.img_share));
        assertNear(Color.RED, shown.getPixel(shown.getWidth() / 4, shown.getHeight() / 2));
        assertNear(Color.BLUE, shown.getPixel(shown.getWidth() * 3 / 4, shown.getHeight() / 2));

        // For each app the button must be visible, and a click must start ACTION_SEND aimed at
        // exactly that package. The streamed picture must decode back to the full 120-pixel width
        // with both colours intact.
        for (int i = 0; i < APPS.length; i++) {
            View button = share.findViewById(APP_BUTTONS[i]);
            assertEquals(View.VISIBLE, button.getVisibility());
            button.performClick();
            Intent sent = shadowOf(share).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, sent.getAction());
            assertEquals(APPS[i], sent.getPackage());
            Bitmap streamed = streamed(sent);
            assertEquals(120, streamed.getWidth());
            assertNear(Color.RED, streamed.getPixel(10, 40));
            assertNear(Color.BLUE, streamed.getPixel(110, 40));
        }

        // The generic button wraps its send intent in a chooser, and the inner intent carries no
        // package, so any app may take it.
        share.findViewById(R.id.share_other).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent any = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertNull(any.getPackage());
        assertNear(Color.BLUE, streamed(any).getPixel(110, 40));

        // Home restarts the splash screen in a fresh task and finishes the share screen.
        share.findViewById(R.id.imgHome).performClick();
        Intent home = shadowOf(share).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), home.getComponent().getClassName());
        // The flags are compared for equality, so any extra flag on the home intent fails here.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, home.getFlags());
        assertTrue(share.isFinishing());
    }

    @Test
    public void shareHidesAppsNotInstalledAndLeavesWithoutAnImage() throws Exception {
        // No packages are registered in this test, so every app button must be GONE while the
        // generic share button stays VISIBLE.
        File photo = Photos.write("alone.png", 40, 40, Color.GREEN);
        Intent start = new Intent(app, SharePhoto.class).putExtra("image_uri", photo.getAbsolutePath());
        SharePhoto share = Robolectric.buildActivity(SharePhoto.class, start).setup().get();
        for (int id : APP_BUTTONS) {
            assertEquals(View.GONE, share.findViewById(id).getVisibility());
        }
        assertEquals(View.VISIBLE, share.findViewById(R.id.share_other).getVisibility());
        assertFalse(share.isFinishing());
        // ads off: no banner; ads on: the banner's "no fill" is not put before the user
        assertEquals(0, ((ViewGroup) share.findViewById(R.id.banner_container)).getChildCount());
        // The preference is read when an activity is created, so a second activity is built after
        // setting it.
        AppUtils.savePreference(app, AppConstants.PREF_SHOW_ADS, true);
        SharePhoto withAds = Robolectric.buildActivity(SharePhoto.class, start).setup().get();
        // Gives the banner time to load or fail; either way one view sits in the container and no
        // toast reports a failure.
        Launcher.settle(300);
        assertEquals(1, ((ViewGroup) withAds.findViewById(R.id.banner_container)).getChildCount());
        assertNull(ShadowToast.getLatestToast());

        // Without the image_uri extra the share screen finishes itself at once.
        SharePhoto empty = Robolectric.buildActivity(SharePhoto.class, new Intent(app, SharePhoto.class)).setup().get();
        assertTrue(empty.isFinishing());
    }

    // ------------------------------------------------------------------ My Works

    @Test
    public void myWorksPagesSavedImagesAndTheViewerZoomsSetsAsSharesAndDeletes() throws Exception {
        // Ten works are one more than a nine-slot page, so the second page holds exactly work 9.
        List<String> works = saveWorks(10);
        Activity home = Launcher.tapIcon();
        home.findViewById(R.id.img_save_photo).performClick();
        // img_save_photo and imgSavedPhoto both open My Works; the second intent is the one the
        // grid is built from.
        assertEquals(MyWorksActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.imgSavedPhoto).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        MyWorksActivity grid = Robolectric.buildActivity(MyWorksActivity.class, open).setup().get();
        // Works are ordered newest first, so slot n shows color(n).
        for (int slot = 0; slot < 9; slot++) {
            assertShows(slot(grid, slot), color(slot));
        }
        grid.findViewById(R.id.frm_next).performClick();
        // The second page shows work 9 in slot 0, and empty slots carry no tag.
        assertShows(slot(grid, 0), color(9));
        assertNull(slot(grid, 1).getTag());
        grid.findViewById(R.id.frm_previous).performClick();
        assertShows(slot(grid, 0), color(0));

        // Slot 2 on the first page passes its index and the list size as strings, "2" and "10".
        slot(grid, 2).performClick();
        Intent view = shadowOf(grid).getNextStartedActivity();
        assertEquals("2", view.getStringExtra("start"));
        assertEquals("10", view.getStringExtra("total"));
        ImageViewsActivity viewer = Robolectric.buildActivity(ImageViewsActivity.class, view).setup().get();
        ImageView photo = viewer.findViewById(R.id.imgFullPhoto);
        assertShows(photo, color(2));
        viewer.findViewById(R.id.frm_next).performClick();
        assertShows(photo, color(3));
        viewer.findViewById(R.id.frm_previous).performClick();
        assertShows(photo, color(2));

        // two fingers spread apart: the picture grows
        float before = scale(photo);
        // Spreading the fingers from 40 to 120 pixels is a threefold spread, so a scale above 1.5
        // times the start shows the pinch was applied.
        pinch(photo, 40, 120);
        assertTrue(scale(photo) > before * 1.5f);

        // Set-as goes through a chooser wrapping ATTACH_DATA whose data is the file uri of the
        // work on show.
        viewer.findViewById(R.id.frmSetAsWallpaper).performClick();
        Intent setAs = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, setAs.getAction());
        Intent attach = setAs.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals(Uri.fromFile(new File(works.get(2))), attach.getData());

        // Share opens a dialog previewing the current work; its generic button closes the dialog
        // before starting the chooser.
        viewer.findViewById(R.id.frmShare).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertShows((ImageView) dialog.findViewById(R.id.crop_photo), color(2));
        dialog.findViewById(R.id.share_other).performClick();
        assertFalse(dialog.isShowing());
        Intent shared = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, shared.getAction());
        assertNear(color(2), streamed((Intent) shared.getParcelableExtra(Intent.EXTRA_INTENT)).getPixel(5, 5));

        // frmDownload deletes the file on show (index 2), and the viewer moves to the work before
        // it, color(1).
        viewer.findViewById(R.id.frmDownload).performClick();
        assertFalse(new File(works.get(2)).exists());
        assertShows(photo, color(1));

        // back in My Works the list has shrunk by one
        shadowOf(grid).receiveResult(view, Activity.RESULT_CANCELED, null);
        assertShows(slot(grid, 1), color(1));
        assertShows(slot(grid, 2), color(3));
        assertShows(slot(grid, 8), color(9));
        grid.findViewById(R.id.frm_next).performClick();
        assertShows(slot(grid, 0), color(0));
    }

    @Test
    public void myWorksPagingAtExactlyNineAndEighteenImages() throws Exception {
        // Exactly nine works fill one page with nothing left for a second.
        List<String> works = saveWorks(9);
        MyWorksActivity grid = Robolectric.buildActivity(MyWorksActivity.class,
                new Intent(app, MyWorksActivity.class)).setup().get();
        assertShows(slot(grid, 8), color(8));
        // nine fill one page: next stays
        grid.findViewById(R.id.frm_next).performClick();
        assertShows(slot(grid, 0), color(0));

        // nine older ones copied in while the viewer is open; coming back re-reads the folder
        works.addAll(saveWorks(9, 9));
        slot(grid, 0).performClick();
        Intent view = shadowOf(grid).getNextStartedActivity();
        shadowOf(grid).receiveResult(view, Activity.RESULT_CANCELED, null);
        // Runs whatever the grid posted to the main looper while handling the result, before the
        // second page is checked.
        shadowOf(Looper.getMainLooper()).idle();
        grid.findViewById(R.id.frm_next).performClick();
        for (int slot = 0; slot < 9; slot++) {
            assertShows(slot(grid, slot), color(9 + slot));
        }
        // eighteen fill two pages: next stays on the second
        grid.findViewById(R.id.frm_next).performClick();
        assertShows(slot(grid, 0), color(9));

        // the second page's images deleted while the viewer is open: back on the first page
        slot(grid, 0).performClick();
        view = shadowOf(grid).getNextStartedActivity();
        // Deleting from disk behind the grid's back; the reload on return must notice the second
        // page is now empty.
        for (int i = 9; i < 18; i++) {
            assertTrue(new File(works.get(i)).delete());
        }
        shadowOf(grid).receiveResult(view, Activity.RESULT_CANCELED, null);
        // With the second page gone, the grid falls back to the first page.
        assertShows(slot(grid, 0), color(0));
        assertShows(slot(grid, 8), color(8));
    }

    @Test
    public void viewerAfterDeletingTheLastTheFirstAndTheOnlyImage() throws Exception {
        List<String> works = saveWorks(4);
        // opened with an index alone: the image at that index shows once the list is read
        ImageViewsActivity byIndex = Robolectric.buildActivity(ImageViewsActivity.class,
                new Intent(app, ImageViewsActivity.class).putExtra("start", "1").putExtra("total", "4")).setup().get();
        // Opened with an index alone, the viewer shows the work at index 1 of the newest-first
        // list.
        assertShows((ImageView) byIndex.findViewById(R.id.imgFullPhoto), color(1));

        // as MyWorksActivity.openImageViews builds it, for the fourth (last) image
        Intent view = new Intent(app, ImageViewsActivity.class)
                .putExtra("start", "3").putExtra("total", "4")
                .putExtra("FrameCategory", "{\"path\":\"" + works.get(3) + "\"}");
        // This intent also names the file through a JSON extra with a path key, as the grid passes
        // it.
        ImageViewsActivity viewer = Robolectric.buildActivity(ImageViewsActivity.class, view).setup().get();
        ImageView photo = viewer.findViewById(R.id.imgFullPhoto);
        View next = viewer.findViewById(R.id.frm_next);
        View previous = viewer.findViewById(R.id.frm_previous);
        View delete = viewer.findViewById(R.id.frmDownload);
        assertShows(photo, color(3));
        // Next on the last index leaves the same work on show.
        next.performClick();
        assertShows(photo, color(3));

        // the last deleted: the new last one shows
        delete.performClick();
        assertShows(photo, color(2));
        // From index 2, two clicks reach index 0 and the third must stay there, so previous is
        // clamped at the first work.
        previous.performClick();
        previous.performClick();
        previous.performClick();
        assertShows(photo, color(0));

        // the first of three deleted: the viewer shows the former second, now at index 0
        delete.performClick();
        assertFalse(new File(works.get(0)).exists());
        assertShows(photo, color(1));

        // the first of two deleted, then the only one left: the viewer closes
        delete.performClick();
        // After deleting index 0 of two, only work 2 remains, at index 0.
        assertShows(photo, color(2));
        // Deleting the only work left closes the viewer, and the saved-works list reads back
        // empty.
        delete.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(viewer.isFinishing());
        assertTrue(AppUtils.getSavedFrames().isEmpty());
    }

    // ------------------------------------------------------------------ emoji picker

    @Test
    public void emojiPickerPagesWrapsAndOpensTheTappedSticker() throws Exception {
        // A plain grey photo gives MagicActivity something to edit; only the emoji path matters
        // here.
        File photo = Photos.write("magic.png", 200, 200, Color.GRAY);
        MagicActivity magic = Robolectric.buildActivity(MagicActivity.class,
                new Intent(app, MagicActivity.class).putExtra("image_uri", photo.getAbsolutePath())).setup().get();
        magic.findViewById(R.id.img_emoji).performClick();
        Intent pick = shadowOf(magic).getNextStartedActivity();
        assertEquals(StickerActivity.class.getName(), pick.getComponent().getClassName());
        StickerActivity picker = Robolectric.buildActivity(StickerActivity.class, pick).setup().get();

        // places: 15 stickers, 12 on the first page, 3 on the second
        assertShows(sticker(picker, 0), asset("emoji/places/places_01.png"));
        for (int slot = 0; slot < 12; slot++) {
            // Tags number from 01, so slot n carries places_(n+1) in two digits.
            assertEquals(String.format("places_%02d.png", slot + 1), sticker(picker, slot).getTag());
        }
        picker.findViewById(R.id.frm_next).performClick();
        assertEquals("places_13.png", sticker(picker, 0).getTag());
        assertEquals("places_15.png", sticker(picker, 2).getTag());
        // Places holds fifteen stickers, so page two fills three slots and leaves slot 3 untagged.
        assertNull(sticker(picker, 3).getTag());
        // next on the last page wraps to the next category, previous on its first page back
        picker.findViewById(R.id.frm_next).performClick();
        assertEquals("objects_01.png", sticker(picker, 0).getTag());
        picker.findViewById(R.id.frm_previous).performClick();
        assertEquals("places_13.png", sticker(picker, 0).getTag());
        assertShows(sticker(picker, 1), asset("emoji/places/places_14.png"));

        sticker(picker, 1).performClick();
        Intent edit = shadowOf(picker).getNextStartedActivity();
        assertEquals(StikerEdit.class.getName(), edit.getComponent().getClassName());
        assertTrue(edit.getStringExtra("sticker_path").endsWith("emoji/places/places_14.png"));
        // The picker finishes as it starts the editor, which is why the editor's result has to be
        // forwarded past it.
        assertTrue(picker.isFinishing());
        StikerEdit editor = Robolectric.buildActivity(StikerEdit.class, edit).setup().get();
        assertShows((ImageView) editor.findViewById(R.id.img_stiker), asset("emoji/places/places_14.png"));

        // OK: the editor's result goes on past the closed picker to MagicActivity's request 333
        assertTrue((edit.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
        editor.findViewById(R.id.btn_ok).performClick();
        // Allows the editor's work after OK to complete before its finish and result are checked.
        Launcher.settle(1000);
        assertTrue(editor.isFinishing());
        // Robolectric matches a result to a request by the intent that was started, so passing
        // pick routes the editor's result to MagicActivity's request for the picker.
        shadowOf(magic).receiveResult(pick, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        Launcher.settle(100);
        ViewGroup canvas = magic.findViewById(R.id.canvasView);
        assertEquals(1, canvas.getChildCount());
        View landed = canvas.getChildAt(0);
        // One child lands on the canvas, and its centre pixel must match the centre pixel of the
        // chosen sticker asset.
        assertNear(asset("emoji/places/places_14.png"), AppUtils.captureView(landed).getPixel(landed.getWidth() / 2, landed.getHeight() / 2));
    }

    @Test
    public void emojiArrowsWalkTheFiveCategoriesInOrder() throws Exception {
        StickerActivity picker = Robolectric.buildActivity(StickerActivity.class,
                new Intent(app, StickerActivity.class)).setup().get();
        assertShows(sticker(picker, 0), asset("emoji/places/places_01.png"));
        View next = picker.findViewById(R.id.frm_next);
        View previous = picker.findViewById(R.id.frm_previous);
        // forward: places (2 pages), objects, symbols, nature, smiley (2 pages), places
        String[] forward = {"places_13", "objects_01", "symbols_01", "nature_01", "smiley_01", "smiley_13", "places_01"};
        for (String first : forward) {
            next.performClick();
            assertEquals(first + ".png", sticker(picker, 0).getTag());
        }
        // backward lands on each category's last page
        String[] backward = {"smiley_13", "smiley_01", "nature_01", "symbols_01", "objects_01", "places_13"};
        for (String first : backward) {
            previous.performClick();
            assertEquals(first + ".png", sticker(picker, 0).getTag());
        }
        // a category tab opens its first page
        picker.findViewById(R.id.frm_smiley_emoji).performClick();
        assertEquals("smiley_01.png", sticker(picker, 0).getTag());
        assertEquals("smiley_12.png", sticker(picker, 11).getTag());

        // a category of exactly twelve is one page: next goes on to the next category, previous
        // from there comes back to that page
        String[] twelve = new String[12];
        for (int i = 0; i < 12; i++) twelve[i] = String.format("objects_%02d.png", i % 4 + 1);
        Field objects = StickerActivity.class.getDeclaredField("objectsFiles");
        objects.setAccessible(true);
        objects.set(picker, twelve);
        picker.findViewById(R.id.frm_objects_emoji).performClick();
        assertEquals("objects_04.png", sticker(picker, 11).getTag());
        // Twelve stickers fill one page exactly, so next moves on to symbols rather than showing
        // an empty second page.
        next.performClick();
        assertEquals("symbols_01.png", sticker(picker, 0).getTag());
        previous.performClick();
        assertEquals("objects_01.png", sticker(picker, 0).getTag());
    }

    // ------------------------------------------------------------------ helpers

    /** A distinct colour for the n-th saved work (0 = newest). */
    static int color(int n) {
        // Each step of n moves red up and green down by 12, more than the tolerance of 8 in
        // near(), so neighbouring works stay distinguishable; for example, color(2) is rgb(24,
        // 231, 128) and color(3) is rgb(36, 219, 128). Channels stay within 0 to 255 for n up to
        // 21.
        return Color.rgb(n * 12, 255 - n * 12, 128);
    }

    private List<String> saveWorks(int count) throws Exception {
        return saveWorks(count, 0);
    }

    /** Saves works first..first+count-1 through AppUtils.saveBitmap; a lower n is a newer file. */
    private List<String> saveWorks(int count, int first) throws Exception {
        List<String> paths = new ArrayList<>();
        // Each work is a 60x60 bitmap filled with color(n) and saved through the app's own save
        // routine, so it lands where My Works reads from.
        for (int n = first; n < first + count; n++) {
            Bitmap bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(color(n));
            String path = AppUtils.saveBitmap(app, bitmap, "work_" + n, 100, "png");
            // Times step back one minute per n from a fixed base, so a higher n is always an older
            // file and newest-first order matches n.
            new File(path).setLastModified(1500000000000L - n * 60000L);
            paths.add(path);
        }
        return paths;
    }

    private static ImageView slot(Activity grid, int index) {
        // The nine grid slots in display order; index 0 is the top-left slot.
        int[] ids = {R.id.image01, R.id.image02, R.id.image03, R.id.image04, R.id.image05,
                R.id.image06, R.id.image07, R.id.image08, R.id.image09};
        return grid.findViewById(ids[index]);
    }

    private static ImageView sticker(Activity picker, int index) {
        // The picker shows twelve stickers per page, in this order.
        int[] ids = {R.id.image01, R.id.image02, R.id.image03, R.id.image04, R.id.image05, R.id.image06,
                R.id.image07, R.id.image08, R.id.image09, R.id.image10, R.id.image11, R.id.image12};
        return picker.findViewById(ids[index]);
    }

    /** The picture an ImageView shows, at its own size (the last layer of a cross-fade). */
    static Bitmap shown(ImageView view) {
        // A cross-fade wraps the old and new pictures in a LayerDrawable, and the loop descends
        // through nesting to the last layer, the incoming picture.
        Drawable drawable = view.getDrawable();
        while (drawable instanceof LayerDrawable) {
            LayerDrawable layers = (LayerDrawable) drawable;
            drawable = layers.getDrawable(layers.getNumberOfLayers() - 1);
        }
        assertNotNull("nothing shown", drawable);
        // Drawables with no intrinsic size report zero or less, and they fail here as nothing
        // shown.
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        assertTrue("nothing shown", width > 0 && height > 0);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Without bounds a drawable draws into an empty rectangle, so the bitmap would stay blank.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Waits (about 10 s at most) for the view to show a picture, then returns it. */
    static Bitmap awaitShown(ImageView view) throws InterruptedException {
        // At most 100 rounds of settle(100), about ten seconds, stopping once the drawable has a
        // positive width.
        for (int i = 0; i < 100 && (view.getDrawable() == null || view.getDrawable().getIntrinsicWidth() <= 0); i++) {
            Launcher.settle(100);
        }
        return shown(view);
    }

    /** Waits (about 10 s at most) for the centre of the view's picture to be near expected. */
    static void assertShows(ImageView view, int expected) throws InterruptedException {
        // Polls up to 100 times and returns as soon as the centre pixel matches. The final
        // assertNear runs only after time runs out, so a failure reports the last colour seen.
        for (int i = 0; i < 100; i++) {
            Drawable drawable = view.getDrawable();
            // The null and width checks come first because centre() goes through shown(), which
            // fails on an empty view instead of returning.
            if (drawable != null && drawable.getIntrinsicWidth() > 0 && near(expected, centre(view))) {
                return;
            }
            Launcher.settle(100);
        }
        assertNear(expected, centre(view));
    }

    static int centre(ImageView view) {
        Bitmap bitmap = shown(view);
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    static void assertNear(int expected, int actual) {
        if (!near(expected, actual)) {
            // Both colours are printed as eight hex digits, alpha first.
            throw new AssertionError(String.format("expected #%08x, was #%08x", expected, actual));
        }
    }

    private static boolean near(int expected, int actual) {
        // Shifts 0, 8, 16 and 24 pick blue, green, red and alpha; any channel off by more than 8
        // fails. Comparing color(2) with color(3), red differs by 12, so they are not near.
        for (int shift = 0; shift < 32; shift += 8) {
            if (Math.abs(((expected >> shift) & 0xff) - ((actual >> shift) & 0xff)) > 8) {
                return false;
            }
        }
        return true;
    }

    private int asset(String path) throws Exception {
        // The expected colour is the asset's own centre pixel, decoded from the same file the app
        // loads; try-with-resources closes the stream.
        try (InputStream in = app.getAssets().open(path)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        }
    }

    /** The image a share intent hands over, read through its content uri. */
    private Bitmap streamed(Intent send) throws Exception {
        // The picture is read back through the content uri in EXTRA_STREAM, so the check covers
        // the uri actually handed out rather than the file on disk.
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /** The scale the view draws its picture at. */
    private static float scale(ImageView view) {
        // The image matrix holds nine values, and MSCALE_X is its horizontal scale, taken here as
        // the zoom.
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /** Two fingers on the view's centre line moving from gap apart to spread apart. */
    private static void pinch(View view, float gap, float spread) {
        // Both fingers sit on the horizontal centre line, symmetric about the centre.
        float cx = view.getWidth() / 2f;
        float cy = view.getHeight() / 2f;
        // All three events share the same down time; the move is stamped 50 ms after it.
        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[0].id = 0;
        props[1].id = 1;
        // The first finger goes down alone with pointer count 1, so only the first entry of props
        // is used.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, props,
                coords(cx - gap / 2, cy), 0, 0, 1, 1, 0, 0, 0, 0));
        // ACTION_POINTER_DOWN carries the index of the new pointer in its high bits; here that is
        // index 1, the second finger.
        int pointerDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, pointerDown, 2, props,
                coords(cx - gap / 2, cy, cx + gap / 2, cy), 0, 0, 1, 1, 0, 0, 0, 0));
        // Both fingers move apart to the spread gap. No up events follow, so the gesture is left
        // open.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 2, props,
                coords(cx - spread / 2, cy, cx + spread / 2, cy), 0, 0, 1, 1, 0, 0, 0, 0));
    }

    private static MotionEvent.PointerCoords[] coords(float... xy) {
        // Takes x,y pairs, one per pointer; an odd trailing value would be dropped by the integer
        // division.
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < coords.length; i++) {
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            // Pressure and size of 1 give each pointer ordinary contact values.
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        return coords;
    }
}
