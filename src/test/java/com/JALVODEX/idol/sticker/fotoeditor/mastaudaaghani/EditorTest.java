/*
 * Robolectric tests that drive the editor screens end to end: opening a photo, picking stickers,
 * recolouring one, saving the canvas, cropping it, and moving or deleting a sticker. Activities
 * are built with Robolectric.buildActivity and setup(), and each started screen is read back from
 * the intent the previous activity sent. Results are checked by rendering views into bitmaps and
 * comparing pixels, or by decoding the files written. Launcher.settle is called after each step
 * that starts work, before the next assertion.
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
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.SeekBar;

import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.Activity.CropActivity;
import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.Activity.Edit_photo;
import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.Activity.MagicActivity;
import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.Activity.StickerList;
import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.Activity.StikerEdit;
import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.CommonDataUtils.stickerview.sticker.StickerView;
import com.isseiaoki.simplecropview.CropImageView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;


@RunWith(RobolectricTestRunner.class)
@Config(shadows = Launcher.MediaScanner.class)
public class EditorTest {

    /**
     * JUnit applies this rule around each test.
     */
    @Rule
    public final Launcher.Device device = new Launcher.Device();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /** Opens Edit_photo as SplashActivity does and lets its sticker copy and unzip finish. */
    private Edit_photo openEditor(File photo) throws Exception {
        Intent intent = new Intent(app, Edit_photo.class).putExtra("image_uri", photo.getAbsolutePath());
        Edit_photo editor = Robolectric.buildActivity(Edit_photo.class, intent).setup().get();
        Launcher.settle(2000);
        return editor;
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) throws Exception {
        // buildActivity creates the given type whatever the intent names, so this check is what
        // proves the previous screen asked for this one.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        Launcher.settle(1000);
        return activity;
    }

    private static Bitmap render(View view) {
        // The view must already be laid out, because a zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The box of the pixels of exactly this colour. */
    private static Rect find(Bitmap bitmap, int color) {
        // Stays null when no pixel matches; every pixel is read, so the cost is width times height
        // calls.
        Rect box = null;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (bitmap.getPixel(x, y) != color) continue;
                if (box == null) box = new Rect(x, y, x + 1, y + 1);
                else box.union(x, y);
            }
        }
        return box;
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A one-pointer event with equal down and event times. dispatchTouchEvent runs it through
        // the view's listeners and children as a real touch would, and recycle returns it to the
        // pool afterwards.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static StickerView stickerOn(Edit_photo editor) {
        ViewGroup canvas = editor.findViewById(R.id.canvasView);
        // Null when the canvas holds no sticker or more than one, which the delete test uses to
        // see the sticker gone.
        return canvas.getChildCount() == 1 ? (StickerView) canvas.getChildAt(0) : null;
    }

    /** The photo shows; every sticker source leads to StikerEdit; the edited sticker lands on the canvas. */
    @Test
    public void dressThePhotoWithStickers() throws Exception {
        Edit_photo editor = openEditor(Photos.write("photo.png", 300, 300, Color.RED));
        View photo = editor.findViewById(R.id.img_main);
        Bitmap shown = render(photo);
        // The centre pixel is enough because the photo is a single colour.
        assertEquals(Color.RED, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));

        editor.findViewById(R.id.img_celebrity).performClick();
        Launcher.settle(300);
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView emojis = dialog.findViewById(R.id.recyclerViewEmojie);
        // The emoji dialog lists 8 items; tapping the first opens StikerEdit with that asset path
        // and closes the dialog.
        assertEquals(8, emojis.getAdapter().getItemCount());
        emojis.getChildAt(0).performClick();
        Intent emojiEdit = shadowOf(editor).getNextStartedActivity();
        assertEquals(StikerEdit.class.getName(), emojiEdit.getComponent().getClassName());
        assertEquals("/android_asset/emoji1/emoji1_01.png", emojiEdit.getStringExtra("sticker_path"));
        assertFalse(dialog.isShowing());

        // Each category button opens a StickerList, whose first grid item must lead to StikerEdit
        // with a real file on disk.
        int[] buttons = {R.id.img_women, R.id.img_other, R.id.img_kids, R.id.img_men};
        StickerList list = null;
        Intent stickerEdit = null;
        for (int button : buttons) {
            editor.findViewById(button).performClick();
            list = start(StickerList.class, shadowOf(editor).getNextStartedActivity());
            GridView grid = list.findViewById(R.id.grid_stickers);
            assertTrue(grid.getAdapter().getCount() > 0);
            grid.performItemClick(grid.getChildAt(0), 0, 0);
            stickerEdit = shadowOf(list).getNextStartedActivity();
            assertTrue(new File(stickerEdit.getStringExtra("sticker_path")).isFile());
        }
        // img_men comes last, so the final intent names the first men's hair style, which the rest
        // of the test edits.
        assertTrue(stickerEdit.getStringExtra("sticker_path").endsWith("sticker/men/hair_style/hair_style_1.png"));

        StikerEdit edit = start(StikerEdit.class, stickerEdit);
        edit.findViewById(R.id.btn_ok).performClick();
        Launcher.settle(1500);
        // OK must finish both StikerEdit and the StickerList behind it, which is the last one the
        // loop opened.
        assertTrue(edit.isFinishing());
        assertTrue(list.isFinishing());
        StickerView sticker = stickerOn(editor);
        // A pixel colour is taken from the sticker file and its box is found in the rendered
        // sticker view. The box's centre must lie within 2 px of the view's centre, where
        // placeBitmap centres the bitmap.
        int ring = BitmapFactory.decodeFile(stickerEdit.getStringExtra("sticker_path")).getPixel(48, 6);
        Rect landed = find(render(sticker), ring);
        assertEquals(sticker.getWidth() / 2f, landed.exactCenterX(), 2);
        assertEquals(sticker.getHeight() / 2f, landed.exactCenterY(), 2);

        // The lock button toggles a touch listener on the photo: set on the first click, removed
        // on the second.
        editor.findViewById(R.id.img_lock).performClick();
        assertNotNull(shadowOf(photo).getOnTouchListener());
        editor.findViewById(R.id.img_lock).performClick();
        assertNull(shadowOf(photo).getOnTouchListener());

        // Back asks first and leaves the editor open; pressing the dialog's negative button then
        // finishes it.
        editor.onBackPressed();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertFalse(editor.isFinishing());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Launcher.settle(0);
        assertTrue(editor.isFinishing());
    }

    /** Swatch, colour picker, hue bar and alpha bar change the preview; OK saves it and sends it on. */
    @Test
    public void editOneSticker() throws Exception {
        Intent intent = new Intent(app, StikerEdit.class).putExtra("sticker_path", "/android_asset/emoji1/emoji1_01.png");
        StikerEdit edit = start(StikerEdit.class, intent);
        View preview = edit.findViewById(R.id.img_stiker);
        int x = preview.getWidth() / 2;
        int y = preview.getHeight() / 2;
        int original = render(preview).getPixel(x, y);
        // The centre pixel is opaque before any edit, so later changes to its colour and alpha can
        // be measured.
        assertEquals(255, Color.alpha(original));

        edit.findViewById(R.id.c1).performClick();
        // A swatch sets the centre pixel to exactly this colour.
        assertEquals(0xffffe0bd, render(preview).getPixel(x, y));

        edit.findViewById(R.id.img_color_pk).performClick();
        Launcher.settle(300);
        android.app.AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        View hue = picker.findViewById(R.id.ambilwarna_viewHue);
        // Touches the hue strip's left edge half way down, then the top-right corner of the
        // saturation and brightness square; after OK the test expects the preview centre to be
        // pure cyan.
        touch(hue, MotionEvent.ACTION_DOWN, 0, hue.getHeight() / 2f);
        View satVal = picker.findViewById(R.id.ambilwarna_viewSatBri);
        touch(satVal, MotionEvent.ACTION_DOWN, satVal.getWidth(), 0);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launcher.settle(0);
        assertEquals(Color.CYAN, render(preview).getPixel(x, y));

        ((SeekBar) edit.findViewById(R.id.seekbar_adjust_color)).setProgress(160);
        // With the hue bar at 160, the colour must change while alpha stays 255.
        int shifted = render(preview).getPixel(x, y);
        assertTrue(shifted != Color.CYAN && Color.alpha(shifted) == 255);

        ((SeekBar) edit.findViewById(R.id.seekbar_color)).setProgress(128);
        // With the alpha bar at 128, the centre pixel's alpha becomes 128.
        Bitmap faded = render(preview);
        assertEquals(128, Color.alpha(faded.getPixel(x, y)));

        edit.findViewById(R.id.btn_ok).performClick();
        Launcher.settle(1000);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The last two broadcasts must be ACTION_LIST and then ACTION_DASH, and the second carries
        // the saved file's path.
        assertEquals("ACTION_LIST", sent.get(sent.size() - 2).getAction());
        Intent dash = sent.get(sent.size() - 1);
        assertEquals("ACTION_DASH", dash.getAction());
        Bitmap saved = BitmapFactory.decodeFile(dash.getStringExtra("sticker_path"));
        assertEquals(faded.getWidth(), saved.getWidth());
        assertEquals(faded.getHeight(), saved.getHeight());
        // Shifts 0, 8, 16 and 24 pick blue, green, red and alpha from the ARGB int, and each must
        // match the preview within 1.
        for (int shift = 0; shift < 32; shift += 8) {
            assertEquals(faded.getPixel(x, y) >>> shift & 255, saved.getPixel(x, y) >>> shift & 255, 1);
        }
        assertTrue(edit.isFinishing());

        // a sticker that never loads: a swatch and the alpha bar leave the screen open
        StikerEdit empty = start(StikerEdit.class, new Intent(app, StikerEdit.class).putExtra("sticker_path", "/android_asset/emoji1/none.png"));
        empty.findViewById(R.id.c1).performClick();
        ((SeekBar) empty.findViewById(R.id.seekbar_color)).setProgress(100);
        // An exception from the swatch or the alpha bar on a sticker with no bitmap would fail the
        // test before this check.
        assertFalse(empty.isFinishing());
    }

    /** Sends a sticker to the editor as StikerEdit does and returns the view it lands in. */
    private StickerView sendSticker(Edit_photo editor, File sticker) throws Exception {
        // Same action and extra as StikerEdit's last broadcast in editOneSticker; returns null if
        // nothing landed.
        app.sendBroadcast(new Intent("ACTION_DASH").putExtra("sticker_path", sticker.getAbsolutePath()));
        Launcher.settle(1000);
        return stickerOn(editor);
    }

    /** Next saves the canvas and opens the crop; a ratio button sets the frame; done writes the crop and opens MagicActivity. */
    @Test
    public void saveTheCollageAndCropIt() throws Exception {
        Edit_photo editor = openEditor(Photos.write("collage.png", 300, 300, Color.BLUE));
        // A 60x60 green sticker lands centred on the blue photo, so the saved picture's centre is
        // green.
        sendSticker(editor, Photos.write("green.png", 60, 60, Color.GREEN));
        View frame = editor.findViewById(R.id.layout_main_frame);
        editor.findViewById(R.id.img_next).performClick();
        Launcher.settle(1000);
        Intent cropIntent = shadowOf(editor).getNextStartedActivity();
        Bitmap saved = BitmapFactory.decodeFile(cropIntent.getStringExtra("image_uri"));
        // sameAs compares size, configuration and every pixel, so the file written on Next must
        // equal a render of the frame.
        assertTrue(saved.sameAs(render(frame)));
        assertEquals(Color.GREEN, saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));

        CropActivity crop = start(CropActivity.class, cropIntent);
        CropImageView cropView = crop.findViewById(R.id.cropimageview);
        // Before any ratio button, the cropped bitmap's height equals the saved picture's width.
        assertEquals(saved.getWidth(), cropView.getCroppedBitmap().getHeight());
        crop.findViewById(R.id.crop_169_btn).performClick();
        crop.findViewById(R.id.btn_done).performClick();
        Launcher.settle(1000);
        Intent magic = shadowOf(crop).getNextStartedActivity();
        assertEquals(MagicActivity.class.getName(), magic.getComponent().getClassName());
        File copy = new File(magic.getStringExtra("image_uri"));
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "fashion_hub"),
                copy.getParentFile());
        File[] written = crop.getFilesDir().listFiles();
        assertEquals(1, written.length);
        // The 16:9 crop keeps the width and sets the height to width * 9 / 16, rounded; both the
        // copy in Pictures and the single file in the app's files directory must match.
        for (File file : new File[]{copy, written[0]}) {
            Bitmap cropped = BitmapFactory.decodeFile(file.getPath());
            assertEquals(saved.getWidth(), cropped.getWidth());
            assertEquals(Math.round(saved.getWidth() * 9 / 16f), cropped.getHeight());
        }
        assertTrue(crop.isFinishing());

        // Pictures/fashion_hub can't be made: MagicActivity gets the crop in the app's files
        File hub = copy.getParentFile();
        // The directory must be emptied before it can be deleted; a plain file of the same name
        // then takes its place, so the directory cannot be made again.
        for (File old : hub.listFiles()) assertTrue(old.delete());
        assertTrue(hub.delete() && hub.createNewFile());
        File photo = Photos.write("uncopied.png", 90, 60, Color.RED);
        CropActivity again = start(CropActivity.class, new Intent(app, CropActivity.class).putExtra("image_uri", photo.getPath()));
        again.findViewById(R.id.btn_done).performClick();
        Launcher.settle(1000);
        File kept = new File(shadowOf(again).getNextStartedActivity().getStringExtra("image_uri"));
        assertEquals(again.getFilesDir(), kept.getParentFile());
        // With no ratio button pressed, done keeps the full 60 px height of the 90x60 photo.
        assertEquals(60, BitmapFactory.decodeFile(kept.getPath()).getHeight());
    }

    /** Each ratio button frames its ratio; the SQUARE crop of a 400x200 photo is its middle 200x200. */
    @Test
    public void cropFramesFollowTheRatioButtons() throws Exception {
        File photo = Photos.write("halves.png", 400, 200, Color.RED, Color.BLUE);
        CropActivity crop = start(CropActivity.class, new Intent(app, CropActivity.class).putExtra("image_uri", photo.getPath()));
        CropImageView cropView = crop.findViewById(R.id.cropimageview);
        // Widths for a 200 px high crop: 4:3 gives 266.67, rounded to 267; 16:9 gives 355.56,
        // rounded to 356; 3:4 gives 150; 9:16 gives 112.5, rounded to 113; 1:1 gives 200; free
        // keeps all 400.
        int[][] frames = {{R.id.free_crop_btn, 400}, {R.id.crop_43_btn, 267}, {R.id.crop_169_btn, 356},
                {R.id.crop_34_btn, 150}, {R.id.crop_916_btn, 113}, {R.id.crop_11_btn, 200}};
        for (int[] frame : frames) {
            crop.findViewById(frame[0]).performClick();
            Bitmap framed = cropView.getCroppedBitmap();
            assertEquals(frame[1], framed.getWidth());
            assertEquals(200, framed.getHeight());
        }
        // The last ratio pressed was 1:1, so done writes the 200x200 middle, columns 100 to 299 of
        // the photo.
        crop.findViewById(R.id.btn_done).performClick();
        Launcher.settle(1000);
        Bitmap square = BitmapFactory.decodeFile(shadowOf(crop).getNextStartedActivity().getStringExtra("image_uri"));
        assertEquals(200, square.getWidth());
        assertEquals(200, square.getHeight());
        // The corner checks put the seam between the two colours in the middle of the square:
        // columns 0..99 red and 100..199 blue.
        assertEquals(Color.RED, square.getPixel(0, 0));
        assertEquals(Color.RED, square.getPixel(99, 199));
        assertEquals(Color.BLUE, square.getPixel(100, 0));
        assertEquals(Color.BLUE, square.getPixel(199, 199));
    }

    /** A sticker dragged by (dx, dy) moves by exactly that; its delete handle removes it. */
    @Test
    public void stickersMoveByTheDragAndTheDeleteHandleRemovesThem() throws Exception {
        Edit_photo editor = openEditor(Photos.write("white.png", 300, 300, Color.WHITE));
        StickerView sticker = sendSticker(editor, Photos.write("green.png", 60, 40, Color.GREEN));
        View frame = editor.findViewById(R.id.layout_main_frame);
        Rect before = find(render(sticker), Color.GREEN);

        // Events go to the frame, which dispatches them to the sticker view; the down lands on the
        // sticker, so a drag starts.
        touch(frame, MotionEvent.ACTION_DOWN, before.centerX(), before.centerY());
        touch(frame, MotionEvent.ACTION_MOVE, before.centerX() + 37, before.centerY() - 23);
        touch(frame, MotionEvent.ACTION_UP, before.centerX() + 37, before.centerY() - 23);
        Rect after = find(render(sticker), Color.GREEN);
        // StickerView moves by the total offset from the down, so the box must move by exactly
        // (37, -23).
        before.offset(37, -23);
        assertEquals(before, after);

        Launcher.settle(0);
        // The green box's top-left is the bitmap's top-left corner, where the delete handle sits,
        // so this down deletes the sticker and leaves the canvas empty.
        touch(frame, MotionEvent.ACTION_DOWN, after.left, after.top);
        assertNull(stickerOn(editor));
    }
}
