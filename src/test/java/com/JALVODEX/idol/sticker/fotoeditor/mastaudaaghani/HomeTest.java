/*
 * Exercises the home screen (SplashActivity) and the exit screen under Robolectric, with the
 * Launcher.Device rule granting permissions and pointing the app at a StandInServer over
 * stubs/data before each test. Each test opens home through Launcher.tapIcon, clicks views or menu
 * items, then reads back what the activity started, the latest toast or dialog, and what its lists
 * show. The helpers next and forResult remove intents from the shadow activity's queue, so every
 * started intent must be taken in order or a later assert reads the wrong one. Going offline lasts
 * for the rest of the test, so the offline checks come last.
 */
package com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.Activity.Edit_photo;
import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.Activity.ExitMoreApp;
import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.Activity.MyApplication;
import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.Activity.MyWorksActivity;
import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.Activity.SplashActivity;
import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.CommonDataUtils.stickerview.StaticUitls.AppConstants;
import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.CommonDataUtils.stickerview.StaticUitls.AppUtils;
import com.google.android.gms.ads.AdView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;


/** The home screen (SplashActivity) and the exit screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Prefix of the store links the screens open; tests append a details or developer query to
     * build the exact string expected.
     */
    private static final String STORE = "https://play.google.com/store/apps/";

    /**
     * Runs around every test: before it, permissions granted and the server URL saved as a
     * preference; after it, the server stopped.
     */
    @Rule
    public final Launcher.Device device = new Launcher.Device();
    /**
     * The same Application the activities run in, so permission, feature and activity checks set
     * on its shadow reach them.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Clearing the active network info makes the app see no connection; nothing in these tests
     * restores it, so each later step of the same test runs offline.
     */
    private static void offline() {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /**
     * The cast holds only while the manifest's launcher activity is SplashActivity; tapIcon also
     * waits about three seconds for start-up loads.
     */
    private static SplashActivity home() throws Exception {
        return (SplashActivity) Launcher.tapIcon();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call takes one started
     * activity; an empty queue fails here rather than later.
     */
    private static Intent next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    /**
     * A chooser wraps the real intent in EXTRA_INTENT; this checks the wrapper's action and
     * returns the wrapped intent.
     */
    private static Intent chosen(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /**
     * performClick returns true only when a click listener handled it; idling the main looper then
     * runs work the click posted, such as showing a popup or dialog.
     */
    private static void click(Activity activity, int id) {
        assertTrue(activity.findViewById(id).performClick());
        shadowOf(activity.getMainLooper()).idle();
    }

    /** The list's laid-out row at position. */
    private static View item(RecyclerView list, int position) {
        // Returns null for a position that is not laid out, so only rows on screen can be read
        // this way.
        return list.getLayoutManager().findViewByPosition(position);
    }

    @Test
    public void moreAppsStripShowsTheServersListAndOpensTheStorePage() throws Exception {
        // First launch with the server reachable: the strip is filled from the server's list.
        SplashActivity home = home();
        assertEquals(View.VISIBLE, home.findViewById(R.id.tvAdvertising).getVisibility());
        RecyclerView strip = home.findViewById(R.id.recyclerView);
        // The server's list has four entries; position 1 below is the second.
        assertEquals(4, strip.getAdapter().getItemCount());
        View second = item(strip, 1);
        assertEquals("Collage Maker", ((TextView) second.findViewById(R.id.title)).getText().toString());
        // Gives the thumbnail's image load 1.5 seconds to finish before its pixels are read.
        Launcher.settle(1500);
        // The thumbnail shows the entry's image from the server (one colour).
        Drawable shown = ((ImageView) second.findViewById(R.id.thumbnail)).getDrawable();
        // Drawing the drawable into an ARGB_8888 bitmap gives readable pixels whatever kind of
        // drawable was set.
        Bitmap drawn = Bitmap.createBitmap(shown.getIntrinsicWidth(), shown.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        shown.setBounds(0, 0, drawn.getWidth(), drawn.getHeight());
        shown.draw(new Canvas(drawn));
        Bitmap served = BitmapFactory.decodeFile("stubs/data/moreapps/collagemaker_image.png");
        // Since the served image is one colour, any pixel of it can be compared with the centre of
        // what is shown.
        int expected = served.getPixel(160, 80), actual = drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 2);
        // Shifts 0, 8 and 16 compare blue, green and red in turn, skipping alpha; a delta of 8
        // lets, say, an expected red of 255 match a shown 248.
        for (int shift = 0; shift < 24; shift += 8) { // Glide 3 decodes to RGB_565: a few steps off
            assertEquals(expected >> shift & 0xff, actual >> shift & 0xff, 8);
        }

        // Tapping the row opens that entry's store page as an ACTION_VIEW intent.
        second.performClick();
        Intent store = next(home);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(STORE + "details?id=com.example.collagemaker", store.getDataString());

        offline();
        // A second launch while offline: the app toasts, hides the label and never sets an adapter
        // on the strip.
        SplashActivity offlineHome = home();
        assertEquals("Please cheked your internet connection!!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, offlineHome.findViewById(R.id.tvAdvertising).getVisibility());
        assertNull(((RecyclerView) offlineHome.findViewById(R.id.recyclerView)).getAdapter());
    }

    /** Picks the popup menu's item with this title. */
    private static void menu(SplashActivity home, String title) {
        // Clicking the menu button shows a popup; the application shadow keeps the latest popup
        // window shown.
        click(home, R.id.imgMenu);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // The popup's entries sit in a ListView somewhere under its content view, found by type
        // alone.
        ListView list = find(popup.getContentView(), ListView.class, null);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each adapter item is a MenuItem, matched by its title text.
            if (title.equals(String.valueOf(((android.view.MenuItem) list.getAdapter().getItem(i)).getTitle()))) {
                // Clicks the row through the list's item listener without a row view, as the
                // popup's handler uses position and id.
                list.performItemClick(null, i, list.getAdapter().getItemId(i));
                return;
            }
        }
        // Reaching here means no entry had this title, which fails the test.
        throw new AssertionError("no menu item " + title);
    }

    /** The first view of this type under root, with this text when text is given. */
    private static <T extends View> T find(View root, Class<T> type, String text) {
        // When text is given, the root is cast to TextView, so a text match works only for
        // TextView types; the search is depth-first and returns the first match in child order.
        if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
            return type.cast(root);
        }
        // The instanceof test in the loop condition ends the loop at once for leaf views, which
        // have no children.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type, text);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void homeMenuAndButtonsOpenShareRateAndMoreApps() throws Exception {
        SplashActivity home = home();
        String pkg = app.getPackageName();

        menu(home, app.getString(R.string.menu_share));
        // Share starts a chooser around an ACTION_SEND whose text is the app's own store link.
        Intent share = chosen(next(home));
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(STORE + "details?id=" + pkg, share.getStringExtra(Intent.EXTRA_TEXT));

        menu(home, app.getString(R.string.menu_rate));
        // Rate opens the market scheme link to this package.
        assertEquals("market://details?id=" + pkg, next(home).getDataString());
        // With activity checks on, starting an intent no installed activity handles fails; the app
        // catches that and toasts instead of starting anything.
        shadowOf(app).checkActivities(true); // no store app on the device now
        menu(home, app.getString(R.string.menu_rate));
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(" unable to find market app", ShadowToast.getTextOfLatestToast());
        // Turned off again so the remaining intents are recorded as started.
        shadowOf(app).checkActivities(false);

        menu(home, app.getString(R.string.menu_more));
        Intent more = next(home);
        // Passes the link as the failure message, so a wrong prefix shows what was opened.
        assertTrue(more.getDataString(), more.getDataString().startsWith(STORE + "developer?id="));

        click(home, R.id.img_more_app);
        // The bottom-bar button opens the same developer link as the menu entry.
        assertEquals(more.getDataString(), next(home).getDataString());
        click(home, R.id.img_rate_us);
        assertEquals("market://details?id=" + pkg, next(home).getDataString());
        // The share view is the TextView in the bottom bar carrying android:onClick="onClickShareApp".
        View shareView = find(home.getWindow().getDecorView(), TextView.class, app.getString(R.string.label_share_app));
        // Found by label because it is reached through its text rather than an id.
        assertTrue(shareView.performClick());
        assertEquals(STORE + "details?id=" + pkg, chosen(next(home)).getStringExtra(Intent.EXTRA_TEXT));

        offline();
        // Offline, rate is refused before any intent, with the connection message as toast.
        click(home, R.id.img_rate_us);
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(app.getString(R.string.connection_not_available), ShadowToast.getTextOfLatestToast());
    }

    /** Taps Start, then the pick dialog's entry. */
    private static void pick(SplashActivity home, int entry) {
        // Start shows a dialog; clicking one of its entries must also dismiss it, which the last
        // assert checks.
        click(home, R.id.imgStart);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(dialog.findViewById(entry).performClick());
        assertFalse(dialog.isShowing());
    }

    /** The next activity started for a result (taken from both of Robolectric's lists). */
    private static ShadowActivity.IntentForResult forResult(Activity activity) {
        // A start for a result is recorded in both the for-result queue and the plain queue;
        // taking it from both keeps them in step so later next calls do not see it again.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertSame(started.intent, next(activity));
        return started;
    }

    private static String editorPath(SplashActivity home) {
        // Consumes the editor start and returns the image path it was given in image_uri.
        ShadowActivity.IntentForResult editor = forResult(home);
        assertEquals(Edit_photo.class.getName(), editor.intent.getComponent().getClassName());
        return editor.intent.getStringExtra("image_uri");
    }

    @Test
    public void pickAPhotoFromGalleryOrCamera() throws Exception {
        // A 40 by 30 red picture, so the editor's input can later be checked by width and colour.
        File photo = Photos.write("picked.png", 40, 30, Color.RED);
        // Denied first, so the gallery pick must ask for them before doing anything.
        shadowOf(app).denyPermissions(AppConstants.PERMISSIONS);
        SplashActivity home = home();

        // Gallery: permission asked first, the pick retried on grant, the result opens the editor.
        pick(home, R.id.ll_select_from_gallery);
        // Robolectric records a permission request as a started activity with this action; taking
        // it clears the queue for the gallery intent.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, next(home).getAction());
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertEquals(AppConstants.REQUEST_CODE_PERMISSION_GALLERY, asked.requestCode);
        shadowOf(app).grantPermissions(AppConstants.PERMISSIONS);
        // Each 0 in the results is PackageManager.PERMISSION_GRANTED, so the app sees a grant and
        // retries the pick.
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0, 0, 0});
        ShadowActivity.IntentForResult gallery = forResult(home);
        assertEquals(292, gallery.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        // A gallery result carrying a file uri; the editor must receive that file's absolute path.
        shadowOf(home).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertEquals(photo.getAbsolutePath(), editorPath(home));

        // A picked file that is gone: a toast, no editor.
        shadowOf(home).receiveResult(gallery.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(photo.getParentFile(), "gone.png"))));
        // A uri for a file that does not exist starts nothing and only toasts.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(app.getString(R.string.Picture_not_exist_in_memory_card), ShadowToast.getTextOfLatestToast());

        // Camera: none on the device gives a toast; with one, the photo it writes to the
        // FileProvider uri opens the editor.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, false);
        pick(home, R.id.ll_select_from_camera);
        assertEquals(app.getString(R.string.camera_not_found), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        pick(home, R.id.ll_select_from_camera);
        ShadowActivity.IntentForResult camera = forResult(home);
        assertEquals(191, camera.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The output uri comes from the app's FileProvider, named after the package with .provider
        // appended.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(app.getPackageName() + ".provider", output.getAuthority());
        // Writes the picture's bytes into that uri as a camera app would, so the app's own file
        // holds a real image.
        try (OutputStream out = app.getContentResolver().openOutputStream(output);
             FileInputStream in = new FileInputStream(photo)) {
            // The file is small, and the assert on the count read checks that one read got it all.
            byte[] bytes = new byte[(int) photo.length()];
            assertEquals(bytes.length, in.read(bytes));
            out.write(bytes);
        }
        // A camera result has no data intent; the app must read the file behind its own output
        // uri.
        shadowOf(home).receiveResult(camera.intent, Activity.RESULT_OK, null);
        Bitmap taken = BitmapFactory.decodeFile(editorPath(home));
        // The editor's file is the written picture: 40 wide and red at its centre, 20 by 15.
        assertEquals(40, taken.getWidth());
        assertEquals(Color.RED, taken.getPixel(20, 15));

        // After that photo, a gallery pick whose uri gives no file: a toast, not the camera photo.
        shadowOf(home).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://nowhere/1")));
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(app.getString(R.string.Picture_not_exist_in_memory_card), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backOnHomeOpensTheExitScreen() throws Exception {
        SplashActivity home = home();
        // Back finishes home and starts the exit screen, whose intent is reused below.
        home.onBackPressed();
        assertTrue(home.isFinishing());
        Intent exitIntent = next(home);
        // Built from the recorded intent, as the system would start it, then given two seconds for
        // its list to load.
        ExitMoreApp exit = Robolectric.buildActivity(ExitMoreApp.class, exitIntent).setup().get();
        Launcher.settle(2000);
        RecyclerView grid = exit.findViewById(R.id.recyclerView);
        // The exit grid lays the same four server entries out three to a row.
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(4, grid.getAdapter().getItemCount());
        View third = item(grid, 2);
        assertEquals("Sketch Effects", ((TextView) third.findViewById(R.id.title)).getText().toString());

        third.performClick();
        assertEquals(STORE + "details?id=com.example.sketcheffects", next(exit).getDataString());
        // No starts home again without finishing the exit screen; Yes finishes it.
        click(exit, R.id.tvNo);
        assertEquals(SplashActivity.class.getName(), next(exit).getComponent().getClassName());
        assertFalse(exit.isFinishing());
        click(exit, R.id.tvYes);
        assertTrue(exit.isFinishing());

        offline();
        // Offline, the exit screen toasts and sets no adapter on its grid.
        ExitMoreApp offlineExit = Robolectric.buildActivity(ExitMoreApp.class, exitIntent).setup().get();
        assertEquals("Please cheked your internet connection!!", ShadowToast.getTextOfLatestToast());
        assertNull(((RecyclerView) offlineExit.findViewById(R.id.recyclerView)).getAdapter());
    }

    @Test
    public void adsOnPlaceTheSharedBannerAndScreensCarryOnAfterNoFill() throws Exception {
        // Turns ads on before launch so the screens place a banner.
        AppUtils.savePreference(app, AppConstants.PREF_SHOW_ADS, true);
        MyApplication application = (MyApplication) app;
        SplashActivity home = home();

        click(home, R.id.img_save_photo);
        // Save photo starts the works screen for a result; its intent is built into two screens
        // below.
        Intent myWorks = forResult(home).intent;
        MyWorksActivity first = Robolectric.buildActivity(MyWorksActivity.class, myWorks).setup().get();
        ViewGroup adLayout = first.findViewById(R.id.adLayout);
        AdView banner = (AdView) adLayout.getChildAt(0);
        // The banner placed is the one held in MyApplication.adView, shared between screens.
        assertSame(application.adView, banner);
        // Lets the banner's load end with no fill; the screen must stay open.
        Launcher.settle(300);
        assertFalse(first.isFinishing());
        // The banner that got no fill is replaced by a fresh one on the next screen.
        MyWorksActivity second = Robolectric.buildActivity(MyWorksActivity.class, myWorks).setup().get();
        AdView fresh = (AdView) ((ViewGroup) second.findViewById(R.id.adLayout)).getChildAt(0);
        assertNotSame(banner, fresh);
        assertSame(application.adView, fresh);

        // The ideas button waits for the Facebook interstitial: no fill leads to the ideas dialog.
        click(home, R.id.img_ideas);
        Launcher.settle(300);
        Dialog ideas = ShadowDialog.getLatestDialog();
        assertTrue(ideas.isShowing());
        assertNotNull(ideas.findViewById(R.id.ll_love));
    }
}
