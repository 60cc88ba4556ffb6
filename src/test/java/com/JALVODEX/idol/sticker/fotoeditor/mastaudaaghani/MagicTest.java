/*
 * Drives MagicActivity under Robolectric with small generated photos: it clicks tool buttons,
 * drags across views and feeds activity results back. It then checks what the photo view shows or
 * holds, which panels are visible, what preferences were stored and which intents were started.
 * Each job test opens its own activity through open, and advance or Launcher.settle let
 * main-thread time pass so posted work runs before an assertion. The remote-config tests change
 * shared preferences and send broadcasts, so stored preference state is part of what they check.
 * The last two tests call ColorFilterGenerator and OverlayBrushView directly, with no activity.
 */
package com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.Activity.CropActivity;
import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.Activity.MagicActivity;
import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.Activity.SharePhoto;
import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.Activity.TextActivity;
import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.CommonDataUtils.stickerview.Brusheffect.OverlayBrushView;
import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.CommonDataUtils.stickerview.StaticUitls.AppConstants;
import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.CommonDataUtils.stickerview.StaticUitls.AppUtils;
import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.CommonDataUtils.stickerview.colorSeekBar.ColorSeekBar;
import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.CommonDataUtils.stickerview.filter.ColorFilterGenerator;
import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.CommonDataUtils.stickerview.sticker.StickerView;
import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.toggle.ToggleValue;
import com.google.android.gms.ads.AdView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;


/** MagicActivity: colour adjustments, lookup filters, brush, text stickers, tools and remote config. */
@RunWith(RobolectricTestRunner.class)
public class MagicTest {

    /**
     * Sits well inside 0..255 on every channel, so plus or minus 50 stays in range: brightness 50
     * gives 150,170,190 and brightness -50 gives 50,70,90, as the tests below expect.
     */
    private static final int GREY = Color.rgb(100, 120, 140);
    @Rule
    public final Launcher.Device device = new Launcher.Device();

    /** Opens the editor as CropActivity does: "image_uri" = the photo's path. */
    private static MagicActivity open(File photo) throws Exception {
        // The extra holds a plain absolute file path, not a uri string. The crop check later
        // expects the same key and the same kind of value.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MagicActivity.class)
                .putExtra("image_uri", photo.getAbsolutePath());
        // setup() takes the activity through create, start, resume and visible, so views exist and
        // can be clicked as soon as this returns.
        MagicActivity activity = Robolectric.buildActivity(MagicActivity.class, intent).setup().get();
        // Tests read the photo view right after open returns, so time is let pass here first.
        Launcher.settle(800);
        return activity;
    }

    private static void click(Activity activity, int id) {
        // performClick runs the click listener at once. Anything the listener posts still needs
        // advance or settle before its effect can be asserted.
        activity.findViewById(id).performClick();
    }

    /** Lets main-thread time pass (panel fades, delayed posts). */
    private static void advance(long millis) {
        // Runs every main-looper task that falls due within the span, moving the looper clock
        // forward by that much.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The pixel a view shows (drawn with its colour filter) at (x, y). */
    private static int shown(View view, int x, int y) {
        // Set against held: an adjustment that is only previewed changes this value but not the
        // held bitmap, which is how adjustColours tells preview from apply.
        return AppUtils.captureView(view).getPixel(x, y);
    }

    /** A pixel of the bitmap the photo view holds. */
    private static int held(ImageView view) {
        // Throws ClassCastException if the view holds anything but a BitmapDrawable. On the
        // single-colour photos used with it, every pixel gives the same answer.
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(10, 10);
    }

    private static void drag(View view, float fromX, float y, float toX) {
        // All three events share one timestamp. The move to the midpoint gives one path segment
        // between down and up; e.g. drag(overlay, 40, 100, 200) passes through x 120, the pixel
        // the brush tests read.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, toX, y, 0));
    }

    /** Equal colours but for filtering's rounding (one step per channel). */
    private static void assertNear(int expected, int actual) {
        // Shifts 0, 8, 16 and 24 pick blue, green, red and alpha, each compared with delta 1. For
        // example 0xFF7F0000 against 0xFF800000 passes, while 0xFF7E0000 against 0xFF800000 fails;
        // the message shows the actual colour in hex.
        for (int shift = 0; shift < 32; shift += 8) {
            assertEquals(Integer.toHexString(actual), (expected >>> shift) & 0xff, (actual >>> shift) & 0xff, 1);
        }
    }

    private static String message(Dialog dialog) {
        // Throws NullPointerException when the dialog has no view with that id.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static boolean contains(Bitmap bitmap, int color) {
        // Exact match over every pixel, so anti-aliased edges do not count; a true result only
        // proves that at least one pixel carries the colour unblended.
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                if (bitmap.getPixel(x, y) == color) return true;
            }
        }
        return false;
    }

    private static void clickRow(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so the
        // position must be on screen or this throws NullPointerException.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    // ------------------------------------------------------------------ jobs

    /** Each adjustment filters the shown photo, cancel drops it, apply bakes it into the pixels. */
    @Test
    public void adjustColours() throws Exception {
        MagicActivity activity = open(Photos.write("adjust.png", 64, 48, GREY));
        ImageView photo = activity.findViewById(R.id.img_main_background);
        SeekBar bar = activity.findViewById(R.id.seekbar_adjust);
        ColorSeekBar temperature = activity.findViewById(R.id.seekbar_adjustTemp);
        click(activity, R.id.img_adj);
        // The panel appears through a delayed change, and 200 ms is enough for it to be VISIBLE.
        advance(200);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_adj).getVisibility());

        int[] tabs = {R.id.ll_img_brightness, R.id.ll_img_contrast, R.id.ll_img_saturation,
                R.id.ll_img_exposure, R.id.ll_img_hue, R.id.ll_img_temp};
        // For each tab the loop changes the value, sees the preview differ, cancels, and sees both
        // the shown and the held pixel back at GREY, so every tab starts from the untouched photo.
        for (int tab : tabs) {
            click(activity, tab);
            advance(50);
            if (tab == R.id.ll_img_temp) {
                // Temperature uses its own ColorSeekBar, set by dragging from its middle to its
                // right edge rather than by setProgress.
                drag(temperature, temperature.getWidth() / 2f, temperature.getHeight() / 2f, temperature.getWidth() - 1);
            } else {
                // setProgress still calls the bar's change listener, so the preview updates as if
                // the bar had been moved.
                bar.setProgress(170);
            }
            assertNotEquals("tab " + tab, GREY, shown(photo, 50, 50));
            click(activity, R.id.img_cancel);
            assertEquals("tab " + tab, GREY, shown(photo, 50, 50));
            // Cancel leaves the bitmap as it was: previews only filter the view.
            assertEquals(GREY, held(photo));
        }

        click(activity, R.id.ll_img_brightness);
        // Progress 150 is expected to act like adjustBrightness(50), adding 50 to each channel of
        // GREY.
        bar.setProgress(150);
        click(activity, R.id.img_saveEffect);
        // Both held and shown must read 150,170,190. If the filter had been baked in and also left
        // on the view, shown would read 200,220,240.
        assertEquals(Color.rgb(150, 170, 190), held(photo));
        assertEquals(Color.rgb(150, 170, 190), shown(photo, 50, 50));
    }

    /**
     * 21 thumbnails; filter 3 maps each half of a magenta|green photo through lookup2 (blue
     * picks the 64x64 tile, red is x and green y inside it), the ring marks the tapped thumbnail
     * alone, and filter 0 restores the photo.
     */
    @Test
    public void lookupFilters() throws Exception {
        // Magenta on the left and green on the right, so one filter pass checks two cells of the
        // lookup image.
        MagicActivity activity = open(Photos.write("filter.png", 64, 48, Color.MAGENTA, Color.GREEN));
        ImageView photo = activity.findViewById(R.id.img_main_background);
        click(activity, R.id.img_effect);
        Launcher.settle(500);
        // Thumbnails and the list appear through posted work; settle and then advance let holder 3
        // exist before it is read.
        advance(200);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.effects_hor).getVisibility());
        RecyclerView filters = activity.findViewById(R.id.effects_layout);
        assertEquals(21, filters.getAdapter().getItemCount());
        ImageView thumb = filters.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.iv_main_gallery);
        // Row 3 has its thumbnail drawn before it is tapped.
        assertTrue(thumb.getDrawable() != null);

        clickRow(filters, 3);
        Launcher.settle(1500);
        Bitmap lookup2 = BitmapFactory.decodeResource(activity.getResources(), R.drawable.lookup2);
        Bitmap filtered = ((BitmapDrawable) photo.getDrawable()).getBitmap();
        // Magenta is 255,0,255. Blue 255 picks tile 63, which is column 7 and row 7 of an 8-wide
        // grid with its origin at 448,448. Red 255 moves x by 63 and green 0 moves y by 0, giving
        // pixel 511,448.
        assertEquals(lookup2.getPixel(7 * 64 + 63, 7 * 64), filtered.getPixel(1, 1));
        // Green is 0,255,0. Blue 0 picks tile 0 at the origin, red 0 gives x 0 and green 255 gives
        // y 63. Each photo pixel is read one in from its edge.
        assertEquals(lookup2.getPixel(0, 63), filtered.getPixel(filtered.getWidth() - 2, 1));
        // Proves the two halves were mapped separately and did not land on a single colour.
        assertNotEquals(filtered.getPixel(1, 1), filtered.getPixel(filtered.getWidth() - 2, 1));
        // Only attached child rows are checked. Exactly the row at adapter position 3 shows
        // iv_selected, and every other row has it GONE.
        for (int i = 0; i < filters.getChildCount(); i++) {
            View row = filters.getChildAt(i);
            int expected = filters.getChildAdapterPosition(row) == 3 ? View.VISIBLE : View.GONE;
            assertEquals("ring " + i, expected, row.findViewById(R.id.iv_selected).getVisibility());
        }

        clickRow(filters, 0);
        Launcher.settle(800);
        filtered = ((BitmapDrawable) photo.getDrawable()).getBitmap();
        // Position 0 gives back the original pixels exactly, not a lookup approximation of them.
        assertEquals(Color.MAGENTA, filtered.getPixel(1, 1));
        assertEquals(Color.GREEN, filtered.getPixel(filtered.getWidth() - 2, 1));
    }

    /** 10 brushes; the chosen one draws on the overlay; undo, clear and done. */
    @Test
    public void magicBrush() throws Exception {
        MagicActivity activity = open(Photos.write("brush.png", 64, 48, GREY));
        click(activity, R.id.img_magic_brush);
        Launcher.settle(800);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_bursh).getVisibility());
        // The brush panel replaces the bottom menu while it is open, and Done brings the menu
        // back.
        assertEquals(View.GONE, activity.findViewById(R.id.bottom_menu).getVisibility());
        RecyclerView brushes = activity.findViewById(R.id.brush_effects_layout);
        assertEquals(10, brushes.getAdapter().getItemCount());

        // Row 2 is checked against assets brushthumb/b3.png: list positions count from 0 and the
        // file names count from 1.
        clickRow(brushes, 2);
        advance(600);
        OverlayBrushView overlay = activity.findViewById(R.id.brushoverlay);
        // The centre pixel, 32,32, of that thumbnail is taken as the colour the brush paints.
        int brushColor = BitmapFactory.decodeStream(activity.getAssets().open("brushthumb/b3.png")).getPixel(32, 32);
        drag(overlay, 40, 100, 200);
        // assertNear allows for rounding of one step per channel when the brush bitmap is drawn.
        assertNear(brushColor, shown(overlay, 120, 100));
        click(activity, R.id.layMagicBrushUndo);
        // With a single stroke, one undo leaves the overlay fully transparent.
        assertEquals(Color.TRANSPARENT, shown(overlay, 120, 100));

        drag(overlay, 40, 100, 200);
        click(activity, R.id.layMagicBrushDelete);
        // Delete clears the stroke just drawn.
        assertEquals(Color.TRANSPARENT, shown(overlay, 120, 100));

        click(activity, R.id.layMagicBrushDone);
        assertEquals(View.GONE, activity.findViewById(R.id.ll_bursh).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_menu).getVisibility());
        drag(overlay, 40, 100, 200);
        // After Done the same drag leaves no mark, so touch on the overlay is off again, the state
        // that the static OverlayBrushView.touchDisabled controls in the last test.
        assertEquals(Color.TRANSPARENT, shown(overlay, 120, 100));
    }

    /** Text typed in TextActivity comes back as a PNG in the chosen font and colour and becomes a sticker. */
    @Test
    public void textSticker() throws Exception {
        MagicActivity activity = open(Photos.write("text.png", 64, 48, GREY));
        click(activity, R.id.img_textplus);
        // The editor starts TextActivity for a result. The captured intent is reused to build
        // TextActivity and later to hand its result back.
        ShadowActivity.IntentForResult toText = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(TextActivity.class.getName(), toText.intent.getComponent().getClassName());

        // Built from the very intent the editor sent, so any extras on it reach TextActivity.
        TextActivity text = Robolectric.buildActivity(TextActivity.class, toText.intent).setup().get();
        ((EditText) text.findViewById(R.id.et_text)).setText("Hi");
        GridView fonts = text.findViewById(R.id.grid_fonts);
        // View, position and id of 1 select the second font.
        fonts.performItemClick(fonts.getChildAt(1), 1, 1);
        GridView colors = text.findViewById(R.id.grid_colors);
        // A nonzero height proves the colour grid was laid out and child 2 exists before it is
        // clicked.
        assertTrue(colors.getChildAt(2).findViewById(R.id.iv_color).getHeight() > 0);
        colors.performItemClick(colors.getChildAt(2), 2, 2);
        Launcher.settle(100);
        assertEquals(View.VISIBLE, colors.getChildAt(2).findViewById(R.id.iv_selected).getVisibility());
        // Only the tapped colour shows the ring, and cell 0 has none.
        assertEquals(View.GONE, colors.getChildAt(0).findViewById(R.id.iv_selected).getVisibility());
        click(text, R.id.txt_done);
        assertEquals(Activity.RESULT_OK, shadowOf(text).getResultCode());
        Intent result = shadowOf(text).getResultIntent();

        // The colour of cell 2 is expected to be this red, and it must appear fully in the PNG and
        // later on the canvas.
        int red = Color.parseColor("#F44336");
        Bitmap png = BitmapFactory.decodeFile(result.getStringExtra("text_path"));
        assertTrue(contains(png, red));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Measures the text again the way the PNG is expected to be drawn: 48sp converted with the
        // device's display metrics.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 48, text.getResources().getDisplayMetrics()));
        // A ToggleValue's label is used as the font's asset path.
        String font = ((ToggleValue) fonts.getAdapter().getItem(1)).label;
        paint.setTypeface(Typeface.createFromAsset(text.getAssets(), font));
        float chosenWidth = paint.measureText("Hi");
        paint.setTypeface(Typeface.createFromAsset(text.getAssets(), ((ToggleValue) fonts.getAdapter().getItem(0)).label));
        // The two fonts must differ by more than half a pixel in width, or the width check below
        // could not tell which font was used.
        assertNotEquals(chosenWidth, paint.measureText("Hi"), 0.5f);
        // Width is the measured advance rounded up, plus 16 px. For example, a measured 57.3 px
        // gives a 74 px PNG.
        assertEquals((int) Math.ceil(chosenWidth) + 16, png.getWidth());

        // Delivers TextActivity's result to the editor as if TextActivity had just finished.
        shadowOf(activity).receiveResult(toText.intent, Activity.RESULT_OK, result);
        advance(50);
        ViewGroup canvas = activity.findViewById(R.id.canvasView);
        // One returned text adds exactly one StickerView to canvasView.
        assertEquals(1, canvas.getChildCount());
        assertTrue(canvas.getChildAt(0) instanceof StickerView);
        // The red text is drawn on the canvas, not just stored in the file.
        assertTrue(contains(AppUtils.captureView(canvas), red));
    }

    /** Back asks save/discard; add photo, crop, lock, remove stickers; save opens SharePhoto with the PNG. */
    @Test
    public void otherTools() throws Exception {
        File first = Photos.write("first.png", 64, 48, GREY);
        MagicActivity leaving = open(first);
        click(leaving, R.id.img_back);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button is expected to finish the editor; advance(0) runs whatever the click
        // posted.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        advance(0);
        assertTrue(leaving.isFinishing());

        // A fresh editor on the same file, because the first one is finishing.
        MagicActivity activity = open(first);
        ImageView photo = activity.findViewById(R.id.img_main_background);
        click(activity, R.id.img_add_photo);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        File second = Photos.write("second.png", 64, 48, Color.RED);
        // The picked photo comes back as a file uri in the result data, and after settling the
        // photo view must hold the new red pixels.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(second)));
        Launcher.settle(800);
        assertEquals(Color.RED, held(photo));

        click(activity, R.id.img_crop);
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
        // Crop receives the path of the photo picked last, not the one the editor was opened with.
        assertEquals(second.getAbsolutePath(), crop.getStringExtra("image_uri"));

        long t = SystemClock.uptimeMillis();
        // The same down event is sent three times. Unlocked, the photo view does not consume it;
        // one lock click makes it consume it; a second lock click turns that off again.
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0);
        assertFalse(photo.dispatchTouchEvent(down));
        click(activity, R.id.img_lock);
        assertTrue(photo.dispatchTouchEvent(down));
        click(activity, R.id.img_lock);
        assertFalse(photo.dispatchTouchEvent(down));

        click(activity, R.id.img_textplus);
        Intent toText = shadowOf(activity).getNextStartedActivityForResult().intent;
        File word = Photos.write("word.png", 20, 20, Color.BLUE);
        // Any PNG path in text_path will do, so a 20x20 blue square stands in for TextActivity's
        // output without running TextActivity.
        shadowOf(activity).receiveResult(toText, Activity.RESULT_OK, new Intent().putExtra("text_path", word.getAbsolutePath()));
        ViewGroup canvas = activity.findViewById(R.id.canvasView);
        assertEquals(1, canvas.getChildCount());
        click(activity, R.id.img_emojiremove);
        // With the single sticker on the canvas, remove drops the child count to zero.
        assertEquals(0, canvas.getChildCount());

        click(activity, R.id.img_save);
        // Saving writes the file and starts SharePhoto through posted work, so the clock is moved
        // on by 1500 ms first.
        Launcher.settle(1500);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(SharePhoto.class.getName(), share.getComponent().getClassName());
        Bitmap saved = BitmapFactory.decodeFile(share.getStringExtra("image_uri"));
        assertTrue(share.getStringExtra("image_uri").endsWith(".png"));
        // The centre of the saved PNG is red: the picked photo, with the removed sticker absent.
        assertEquals(Color.RED, saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));
        // Saving also finishes the editor once SharePhoto is started.
        assertTrue(activity.isFinishing());
    }

    /** Remote config end to end: a tool click fetches the stand-in server's config, which clears the block and turns ads off. */
    @Test
    public void remoteConfigFromServer() throws Exception {
        MagicActivity activity = open(Photos.write("config.png", 64, 48, GREY));
        AppUtils.setPrefBoolean(activity, AppConstants.PREF_SERVICE_UNAVAILABLE, true);
        // Both preferences start true, so the test can see the config that follows clear them.
        AppUtils.setPrefBoolean(activity, AppConstants.PREF_SHOW_ADS, true);
        click(activity, R.id.img_adj);
        advance(200);
        // While the service is marked unavailable, a tool click shows AppConstants.ERROR_MESSAGE
        // and the adjust panel stays GONE.
        assertEquals(AppConstants.ERROR_MESSAGE, message(ShadowDialog.getLatestDialog()));
        assertEquals(View.GONE, activity.findViewById(R.id.ll_adj).getVisibility());

        // Gives the request started by the click 2000 ms to finish and store its config.
        Launcher.settle(2000);
        // The default passed is true, so false here means a value was written, not that the key is
        // missing.
        assertFalse(AppUtils.getBooleanPreference(activity, AppConstants.PREF_SERVICE_UNAVAILABLE, true));
        assertFalse(AppUtils.shouldShowAds(activity));
        click(activity, R.id.img_adj);
        advance(200);
        // The same click that was blocked before now opens the panel.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_adj).getVisibility());
    }

    /** Remote config branches, each config sent as the broadcast BaseActivity.beforeAction sends. */
    @Test
    public void remoteConfigBranches() throws Exception {
        MagicActivity activity = open(Photos.write("branches.png", 64, 48, GREY));
        ViewGroup adLayout = activity.findViewById(R.id.adLayout);

        // As the asserts show, this config turns ads on and puts an AdView as the first child of
        // adLayout.
        sendConfig(activity, "{\"a\":2,\"c\":1}");
        assertTrue(AppUtils.shouldShowAds(activity));
        assertTrue(adLayout.getChildAt(0) instanceof AdView);

        Dialog before = ShadowDialog.getLatestDialog();
        sendConfig(activity, "{\"a\":1,\"b\":{\"a\":1,\"b\":1,\"c\":\"Same version\"},\"c\":0}");
        // With b.a at 1 no new dialog appears and the latest dialog is unchanged; with c at 0 ads
        // turn off.
        assertEquals(before, ShadowDialog.getLatestDialog());
        assertFalse(AppUtils.shouldShowAds(activity));
        sendConfig(activity, "{\"a\":1,\"b\":{\"a\":99,\"b\":1,\"c\":\"Update now\"},\"c\":0}");
        // With b.a at 99 a dialog appears whose message is the b.c text.
        assertEquals("Update now", message(ShadowDialog.getLatestDialog()));

        sendConfig(activity, "{\"a\":3}");
        // A config with a of 3 alone marks the service unavailable and shows the
        // no_service_available string.
        assertTrue(AppUtils.getBooleanPreference(activity, AppConstants.PREF_SERVICE_UNAVAILABLE, false));
        assertEquals(activity.getString(R.string.no_service_available), message(ShadowDialog.getLatestDialog()));
        click(activity, R.id.img_magic_brush);
        assertEquals(AppConstants.ERROR_MESSAGE, message(ShadowDialog.getLatestDialog()));
        // While unavailable, the brush tool is blocked in the same way as the adjust tool: error
        // dialog, and its panel stays GONE.
        assertEquals(View.GONE, activity.findViewById(R.id.ll_bursh).getVisibility());

        sendConfig(activity, "{\"a\":1,\"c\":0}");
        // The default is true again, so false proves this config cleared the flag.
        assertFalse(AppUtils.getBooleanPreference(activity, AppConstants.PREF_SERVICE_UNAVAILABLE, true));
    }

    private static void sendConfig(Activity activity, String json) {
        // Both the action and the extra name are prefixed with the package name.
        String pkg = activity.getPackageName();
        LocalBroadcastManager.getInstance(activity).sendBroadcast(
                new Intent(pkg + ".UPDATE_ACTION").putExtra(pkg + ".SPLASH_DATA", json));
        // LocalBroadcastManager delivers through the main looper, so idle() makes the receiver run
        // before this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // ------------------------------------------------------------------ rules

    /** The colour through a filter, drawn on one pixel. */
    private static int through(ColorFilter filter, int color) {
        // A single ARGB_8888 pixel. drawPaint fills it with the paint colour after the filter, so
        // the result is the filtered colour over one opaque pixel.
        Bitmap pixel = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setColorFilter(filter);
        new Canvas(pixel).drawPaint(paint);
        return pixel.getPixel(0, 0);
    }

    /** Each ColorFilterGenerator filter moves a pixel the right way; the neutral value leaves it alone. */
    @Test
    public void colourFiltersMoveAPixelTheRightWay() {
        // Neutral arguments are 0 for the one-value filters and 255 on all three channels for
        // temperature; each must return GREY unchanged.
        ColorFilter[] neutral = {ColorFilterGenerator.adjustBrightness(0), ColorFilterGenerator.adjustContrast(0),
                ColorFilterGenerator.adjustSaturation(0), ColorFilterGenerator.adjustExposure(0),
                ColorFilterGenerator.adjustHue(0), ColorFilterGenerator.adjustTemperature(255, 255, 255)};
        for (ColorFilter filter : neutral) {
            assertEquals(GREY, through(filter, GREY));
        }
        // Brightness adds its argument to every channel: 100+50=150, 120+50=170, 140+50=190, and
        // -50 gives 50,70,90.
        assertEquals(Color.rgb(150, 170, 190), through(ColorFilterGenerator.adjustBrightness(50), GREY));
        assertEquals(Color.rgb(50, 70, 90), through(ColorFilterGenerator.adjustBrightness(-50), GREY));

        int contrast = through(ColorFilterGenerator.adjustContrast(50), Color.rgb(60, 128, 200));
        // Contrast 50 pushes channels away from the middle: red 60 goes lower and blue 200 goes
        // higher.
        assertTrue(Color.red(contrast) < 60 && Color.blue(contrast) > 200);

        int grey = through(ColorFilterGenerator.adjustSaturation(-100), Color.rgb(200, 50, 50));
        // Saturation -100 makes all three channels equal, a pure grey.
        assertTrue(Color.red(grey) == Color.green(grey) && Color.green(grey) == Color.blue(grey));

        // Exposure 100 doubles each channel, turning 50,60,70 into 100,120,140, and -100 halves it
        // to 25,30,35.
        assertEquals(Color.rgb(100, 120, 140), through(ColorFilterGenerator.adjustExposure(100), Color.rgb(50, 60, 70)));
        assertEquals(Color.rgb(25, 30, 35), through(ColorFilterGenerator.adjustExposure(-100), Color.rgb(50, 60, 70)));

        int hue = through(ColorFilterGenerator.adjustHue(66.67f), Color.rgb(200, 0, 0));
        // This hue value must turn 200,0,0 into green above 190, with red and blue both below 10.
        assertTrue(Color.green(hue) > 190 && Color.red(hue) < 10 && Color.blue(hue) < 10);

        int warm = through(ColorFilterGenerator.adjustTemperature(255, 160, 64), Color.rgb(128, 128, 128));
        // Temperature 255,160,64 on mid grey keeps red at 128 and lowers green and blue, blue the
        // furthest.
        assertTrue(Color.red(warm) == 128 && Color.blue(warm) < Color.green(warm) && Color.green(warm) < 128);
    }

    /** OverlayBrushView.undo removes the last stroke only, and does nothing on an empty overlay. */
    @Test
    public void undoRemovesOnlyTheLastStroke() {
        OverlayBrushView overlay = new OverlayBrushView(RuntimeEnvironment.getApplication());
        // layout gives the overlay a 200x100 area with no parent, so it can be drawn and touched.
        overlay.layout(0, 0, 200, 100);
        Bitmap brush = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // A fully opaque blue brush, so any pixel on a stroke reads exactly BLUE.
        brush.eraseColor(Color.BLUE);
        overlay.setBrush(brush);
        // touchDisabled is static and shared by every OverlayBrushView, so the finally block puts
        // it back to true for later tests.
        OverlayBrushView.touchDisabled = false;
        try {
            // Two strokes in separate rows: y 25 from x 20 to 80, and y 75 from x 120 to 180.
            drag(overlay, 20, 25, 80);
            drag(overlay, 120, 75, 180);
            // One undo removes the second stroke at 150,75 and keeps the first at 50,25.
            overlay.undo();
            assertEquals(Color.BLUE, shown(overlay, 50, 25));
            assertEquals(Color.TRANSPARENT, shown(overlay, 150, 75));
            overlay.undo();
            // The third undo runs with no strokes left and must neither throw nor change anything.
            overlay.undo();
            assertEquals(Color.TRANSPARENT, shown(overlay, 50, 25));
        } finally {
            OverlayBrushView.touchDisabled = true;
        }
    }
}
