/*
 * Lets the user recolor a sticker image passed in by path, fade it, shift its hue, and save the
 * shown result. onCreate wires eleven preset swatches, a picker button, two seek bars and OK/back,
 * then loads the sticker path twice, once with Glide and once with Universal Image Loader. Either
 * load callback stores the raw bitmap and shows a default-tinted copy, and the first one to run
 * also writes the raw bitmap to a temp PNG. A swatch or picker choice rebuilds freshBitmap from
 * the raw bitmap with tintBitmap and resets the alpha bar to 255. The alpha bar then derives each
 * shown frame from freshBitmap with applyAlpha, while the hue bar sets a color filter on the view
 * itself. OK runs SaveFilesTask, which saves the view's content off the main thread, broadcasts
 * the saved path and returns it as the activity result.
 */
package com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.CommonDataUtils.stickerview.StaticUitls.DebugLog;
import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.CommonDataUtils.stickerview.StaticUitls.AppUtils;
import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.CommonDataUtils.stickerview.filter.ColorFilterGenerator;
import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.d.a.c_2;
import com.d.a.e;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Acts as the click listener for every swatch, the picker button, OK and back, and as the listener
 * for the alpha seek bar; the hue seek bar has its own listener object below.
 */
public class StikerEdit extends BaseActivity implements View.OnClickListener,SeekBar.OnSeekBarChangeListener {

    Button okButton, backButton;
    /**
     * stikerImg shows the working image; the swatch views are the clickable color tiles, each
     * given a rounded tile of its color in onCreate, and colorPickerButton opens the color picker.
     */
    ImageView stikerImg, defaultSwatch, swatch1, swatch2, swatch3, swatch4, swatch5, swatch6, swatch7, swatch8, swatch9,
            swatch10,colorPickerButton;
    /**
     * Selection markers, one per swatch plus one for the picker; hideAllOverlays hides all twelve
     * and the click handler then shows only the chosen one, so at most one is visible after any
     * choice.
     */
    ImageView defaultSwatchOverlay, swatchOverlay1, swatchOverlay2, swatchOverlay3, swatchOverlay4, swatchOverlay5,
            swatchOverlay6, swatchOverlay7, swatchOverlay8, swatchOverlay9, swatchOverlay10,colorPickOverlay;

    /**
     * state is "0" until the first load callback saves the raw bitmap, then "1", so the second
     * loader's callback does not write the temp file again.
     */
    String stiker_path,state;
    /**
     * Hex strings parsed with Color.parseColor each time they are used; defaultColor has alpha 00,
     * which makes the default swatch show the sticker untinted.
     */
    String defaultColor, color1, color2, color3, color4, color5, color6, color7, color8, color9, color10;

    /**
     * bitmap holds the raw loaded sticker and is the source of every tint, so repeated tints never
     * stack; freshBitmap is the current tint at full alpha and the input to the alpha bar.
     */
    Bitmap bitmap,freshBitmap,fadedBitmap;
    ImageLoader imageLoader;

    File root;

    SeekBar seekBar,hueSeekBar;

    /**
     * Once set, always the .TEMP/img.png path, whichever loader saved it.
     */
    File tempFile;

    String mode;



    /**
     * Turns the hue bar progress into an offset around its neutral point and applies it as a view
     * color filter, so it acts on whatever bitmap stikerImg shows and stays in place when a swatch
     * or alpha change replaces that bitmap.
     */
    SeekBar.OnSeekBarChangeListener hueListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            DebugLog.d(TAG, "Hue Adjust Seekbar");
            // progress 100 is the neutral point of the hue bar
            float value;
            if (i == 100) value = 0;
            else {
                // Progress 150 gives 50 and progress 40 gives -60; the offset is passed as is to
                // adjustHue.
                value = i - 100;
            }
           stikerImg.setColorFilter(ColorFilterGenerator.adjustHue(value));


        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };


    /**
     * Quality and format handed to AppUtils.saveBitmap by SaveFilesTask.
     */
    private int imageQuality = 100;
    private String format = "png";
    /**
     * Starts white and is passed to the picker builder on each open; setSelectedColor updates it
     * from the ok listener, so the next open passes the last chosen color.
     */
    private int pickerColor = Color.WHITE;

    private void setSelectedColor(int selectedColor) {
        pickerColor = selectedColor;
    }

    /**
     * The views are found before the two loads start, since a load callback writes into stikerImg.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stiker_edit);
        // Banner setup runs only when AppUtils reports ads enabled for this activity.
        if (AppUtils.isAdEnabled(getActivity())) {
            initAdView(R.id.adLayout);
            loadBannerAd();
        }



        // Starts at "0"; the first load callback to run flips it to "1".
        state= "0";

        mode = "0";

        root = Environment.getExternalStorageDirectory();


        defaultColor = "#00000000";
        color1 = "#ffe0bd";
        color2 = "#ffcd94";
        color3 = "#eac086";
        color4 = "#ffad60";
        color5 = "#ffe39f";
        color6 = "#8d5524";
        color7 = "#c68642";
        color8 = "#e0ac69";
        color9 = "#f1c27d";
        color10 = "#ffdbac";


        okButton = (Button) findViewById(R.id.btn_ok);
        backButton = (Button) findViewById(R.id.btn_back);

        stikerImg = (ImageView) findViewById(R.id.img_stiker);
        defaultSwatch = (ImageView) findViewById(R.id.img_default);
        seekBar = (SeekBar) findViewById(R.id.seekbar_color);
        seekBar.setOnSeekBarChangeListener(this);

        swatch1 = (ImageView) findViewById(R.id.c1);
        swatch2 = (ImageView) findViewById(R.id.c2);
        swatch3 = (ImageView) findViewById(R.id.c3);
        swatch4 = (ImageView) findViewById(R.id.c4);
        swatch5 = (ImageView) findViewById(R.id.c5);
        swatch6 = (ImageView) findViewById(R.id.c6);
        swatch7 = (ImageView) findViewById(R.id.c7);
        swatch8 = (ImageView) findViewById(R.id.c8);
        swatch9 = (ImageView) findViewById(R.id.c9);
        swatch10 = (ImageView) findViewById(R.id.c10);

        colorPickerButton = (ImageView) findViewById(R.id.img_color_pk);

        defaultSwatchOverlay = (ImageView) findViewById(R.id.img_default_r);
        swatchOverlay1 = (ImageView) findViewById(R.id.c1_r);
        swatchOverlay2 = (ImageView) findViewById(R.id.c2_r);
        swatchOverlay3 = (ImageView) findViewById(R.id.c3_r);
        swatchOverlay4 = (ImageView) findViewById(R.id.c4_r);
        swatchOverlay5 = (ImageView) findViewById(R.id.c5_r);
        swatchOverlay6 = (ImageView) findViewById(R.id.c6_r);
        swatchOverlay7 = (ImageView) findViewById(R.id.c7_r);
        swatchOverlay8 = (ImageView) findViewById(R.id.c8_r);
        swatchOverlay9 = (ImageView) findViewById(R.id.c9_r);
        swatchOverlay10 = (ImageView) findViewById(R.id.c10_r);
        colorPickOverlay = (ImageView) findViewById(R.id.img_color_pk_r);


        // Starts with the default swatch marked, matching the untinted image the load callbacks
        // show.
        hideAllOverlays();
        defaultSwatchOverlay.setVisibility(View.VISIBLE);
        // Tints the picker icon with the stored theme color, falling back to "#424242"; a stored
        // value that parseColor rejects is only logged and the icon keeps its own colors.
        try {
            int color = Color.parseColor(AppUtils.getString(getActivity(), "APP_COLOR_THEME", "#424242"));
            colorPickerButton.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        } catch (Exception e) {
            DebugLog.logException(e);
        }
        GradientDrawable tileStroke = new GradientDrawable();
        tileStroke.setColor(Color.parseColor("#424242"));
        tileStroke.setCornerRadius(5);

        GradientDrawable tileStroke1 = new GradientDrawable();
        // Each swatch shows a rounded tile of its color string; the click handler tints with the
        // same string, so tile and result match.
        tileStroke1.setColor(Color.parseColor(color1));
        tileStroke1.setCornerRadius(5);
        swatch1.setImageDrawable(tileStroke1);

        GradientDrawable tileStroke2 = new GradientDrawable();
        tileStroke2.setColor(Color.parseColor(color2));
        tileStroke2.setCornerRadius(5);
        swatch2.setImageDrawable(tileStroke2);

        GradientDrawable tileStroke3 = new GradientDrawable();
        tileStroke3.setColor(Color.parseColor(color3));
        tileStroke3.setCornerRadius(5);
        swatch3.setImageDrawable(tileStroke3);

        GradientDrawable tileStroke4 = new GradientDrawable();
        tileStroke4.setColor(Color.parseColor(color4));
        tileStroke4.setCornerRadius(5);
        swatch4.setImageDrawable(tileStroke4);

        GradientDrawable tileStroke5 = new GradientDrawable();
        tileStroke5.setColor(Color.parseColor(color5));
        tileStroke5.setCornerRadius(5);
        swatch5.setImageDrawable(tileStroke5);

        GradientDrawable tileStroke6 = new GradientDrawable();
        tileStroke6.setColor(Color.parseColor(color6));
        tileStroke6.setCornerRadius(5);
        swatch6.setImageDrawable(tileStroke6);

        GradientDrawable tileStroke7 = new GradientDrawable();
        tileStroke7.setColor(Color.parseColor(color7));
        tileStroke7.setCornerRadius(5);
        swatch7.setImageDrawable(tileStroke7);

        GradientDrawable tileStroke8 = new GradientDrawable();
        tileStroke8.setColor(Color.parseColor(color8));
        tileStroke8.setCornerRadius(5);
        swatch8.setImageDrawable(tileStroke8);

        GradientDrawable tileStroke9 = new GradientDrawable();
        tileStroke9.setColor(Color.parseColor(color9));
        tileStroke9.setCornerRadius(5);
        swatch9.setImageDrawable(tileStroke9);

        GradientDrawable tileStroke10 = new GradientDrawable();
        tileStroke10.setColor(Color.parseColor(color10));
        tileStroke10.setCornerRadius(5);
        swatch10.setImageDrawable(tileStroke10);

        // All fourteen views route to onClick below, which switches on the view id.
        defaultSwatch.setOnClickListener(this);
        swatch1.setOnClickListener(this);
        swatch2.setOnClickListener(this);
        swatch3.setOnClickListener(this);
        swatch4.setOnClickListener(this);
        swatch5.setOnClickListener(this);
        swatch6.setOnClickListener(this);
        swatch7.setOnClickListener(this);
        swatch8.setOnClickListener(this);
        swatch9.setOnClickListener(this);
        swatch10.setOnClickListener(this);
        colorPickerButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        imageLoader= ImageLoader.getInstance();

        stiker_path = getIntent().getStringExtra("sticker_path");
        DebugLog.log(TAG, "stiker_path--------" + stiker_path);

        // Loads the sticker as a Bitmap; the callback keeps the raw bitmap, shows its default
        // tint, and if it is the first load to finish saves the raw bitmap to the temp file.
        Glide.with(getApplicationContext()).load(stiker_path).asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> c) {

                        StikerEdit.this.bitmap = bitmap;
                        // The default color has alpha 0, so the first image shown is the sticker
                        // itself, held in a new bitmap that later fades start from.
                        freshBitmap = tintBitmap(bitmap, Color.parseColor(defaultColor));

                        stikerImg.setImageBitmap(freshBitmap);
                        if(state.equals("0")){
                            state= "1";

                            // Saves the raw bitmap, not the tinted one, to .TEMP/img.png; OK later
                            // depends on tempFile having been set here.
                            saveBitmap(StikerEdit.this.bitmap);


                        }



                    }
                });

        // A second load of the same file; whichever of this and the Glide callback runs last
        // leaves its bitmap in the fields, and only the first writes the temp file.
        imageLoader.loadImage("file://"+stiker_path,new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap loadedImage) {

                StikerEdit.this.bitmap = loadedImage;
                // Uses the field just assigned, so the tint is made from this loader's bitmap.
                freshBitmap = tintBitmap(bitmap, Color.parseColor(defaultColor));

                stikerImg.setImageBitmap(freshBitmap);
               if(state.equals("0")){
                   state= "1";

                   saveBitmap(StikerEdit.this.bitmap);


               }



            }

            // A failed load changes nothing; if both loads fail, bitmap stays null, every tint
            // gives null, and OK finds tempFile null and only logs.
            @Override
            public void onLoadingFailed(String s, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {

            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });

        // Hooked up after the loads start; its listener only sets a filter on the view, so it does
        // not depend on the bitmap having arrived.
        hueSeekBar = (SeekBar) findViewById(R.id.seekbar_adjust_color);
        hueSeekBar.setOnSeekBarChangeListener(hueListener);





    }

    /**
     * Returns only the SRC_ATOP result: the color is painted where the source has alpha and fully
     * transparent pixels stay transparent. With the default "#00000000", color alpha is 0, so
     * SRC_ATOP gives back the source pixels unchanged. Its size sets both new bitmaps; a null
     * bitmap (not loaded yet, or failed to load) gives null.
     */
    public static Bitmap tintBitmap(Bitmap bitmap, int color) {
        if (bitmap == null) {
            return null;
        }
        Paint paint = new Paint();
        // The first pass draws with OVERLAY into bmOverlay; the returned bitmap is built only by
        // the second pass below.
        Bitmap bmOverlay = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmOverlay);

        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.OVERLAY));
        canvas.drawBitmap(bitmap, 0, 0, paint);

        Bitmap tinted = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        canvas = new Canvas(tinted);

        // With an opaque color SRC_ATOP keeps each pixel's alpha and replaces its RGB: a pixel of
        // alpha 128 under color1 becomes #ffe0bd at alpha 128, so the sticker turns into a flat
        // shape in that color.
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
        canvas.drawBitmap(bitmap, 0, 0, paint);

        return tinted;
    }

    /**
     * Runs on each progress change, including the one from setProgress(255) after a color choice
     * when the bar was elsewhere, and always fades freshBitmap, so fades never compound: progress
     * 128 scales every pixel's alpha by about 128/255, roughly half, whatever was shown before.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        mode="1";

        fadedBitmap= applyAlpha(freshBitmap,progress);
        stikerImg.setImageBitmap(applyAlpha(freshBitmap,progress));

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
    /**
     * The new ARGB_8888 bitmap starts fully transparent, so the result carries only the source
     * pixels scaled by the paint alpha. alpha is expected in 0–255. A null bmp gives null.
     */
    public Bitmap applyAlpha(Bitmap bmp, int alpha){
        if (bmp == null) {
            return null;
        }
        Bitmap bmOut = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmOut);
        canvas.drawARGB(0x00, 0x00, 0x00, 0x00);

        Paint paint = new Paint();
        // Paint alpha multiplies the source's own alpha: a pixel already at alpha 128 drawn with
        // 128 ends near 64.
        paint.setAlpha(alpha);
        canvas.drawBitmap(bmp, 0, 0, paint);
        return bmOut;
    }

    /**
     * Called before marking a new choice so that only one marker stays visible; onCreate also
     * calls it before showing the default marker.
     */
    public void hideAllOverlays() {

        defaultSwatchOverlay.setVisibility(View.GONE);
        swatchOverlay1.setVisibility(View.GONE);
        swatchOverlay2.setVisibility(View.GONE);
        swatchOverlay3.setVisibility(View.GONE);
        swatchOverlay4.setVisibility(View.GONE);
        swatchOverlay5.setVisibility(View.GONE);
        swatchOverlay6.setVisibility(View.GONE);
        swatchOverlay7.setVisibility(View.GONE);
        swatchOverlay8.setVisibility(View.GONE);
        swatchOverlay9.setVisibility(View.GONE);
        swatchOverlay10.setVisibility(View.GONE);
        colorPickOverlay.setVisibility(View.GONE);


    }

    /**
     * Every click, including OK and back, first resets the "Common_Counter" preference, calls
     * AppUtils.trackClick and the interstitial ad calls; only then does the switch act on the view
     * id.
     */
    @Override
    public void onClick(View v) {


        try {

            // Preference errors are logged and do not stop the click from being handled.
            AppUtils.putInt(getActivity(), "Common_Counter", 0);
            AppUtils.trackClick(getActivity());

        } catch (Exception e) {
            DebugLog.logException(e);
        }
        showInterstitialAd();
        loadInterstitialAd();

        switch (v.getId()) {
            // Each preset case keeps the same order: tint the raw bitmap, show it, move the
            // marker, then set the alpha bar to full; c2 to c10 and img_default differ only in
            // color and marker.
            case R.id.c1:
                mode = "0";
                freshBitmap = tintBitmap(bitmap, Color.parseColor(color1));
                stikerImg.setImageBitmap(freshBitmap);
                hideAllOverlays();
                swatchOverlay1.setVisibility(View.VISIBLE);

                // Resets the fade; if the bar was not already at 255 this also fires
                // onProgressChanged, which redraws freshBitmap at full alpha, the same image just
                // set.
                seekBar.setProgress(255);
                break;
            case R.id.c2:
                mode = "0";
                freshBitmap = tintBitmap(bitmap, Color.parseColor(color2));
                stikerImg.setImageBitmap(freshBitmap);
                hideAllOverlays();
                swatchOverlay2.setVisibility(View.VISIBLE);

                seekBar.setProgress(255);
                break;
            case R.id.c3:
                mode = "0";
                freshBitmap = tintBitmap(bitmap, Color.parseColor(color3));
                stikerImg.setImageBitmap(freshBitmap);
                hideAllOverlays();
                swatchOverlay3.setVisibility(View.VISIBLE);

                seekBar.setProgress(255);
                break;
            case R.id.c4:
                mode = "0";
                freshBitmap = tintBitmap(bitmap, Color.parseColor(color4));
                stikerImg.setImageBitmap(freshBitmap);
                hideAllOverlays();
                swatchOverlay4.setVisibility(View.VISIBLE);

                seekBar.setProgress(255);
                break;
            case R.id.c5:
                mode = "0";
                freshBitmap = tintBitmap(bitmap, Color.parseColor(color5));
                stikerImg.setImageBitmap(freshBitmap);
                hideAllOverlays();
                swatchOverlay5.setVisibility(View.VISIBLE);

                seekBar.setProgress(255);
                break;
            case R.id.c6:
                mode = "0";
                freshBitmap = tintBitmap(bitmap, Color.parseColor(color6));
                stikerImg.setImageBitmap(freshBitmap);
                hideAllOverlays();
                swatchOverlay6.setVisibility(View.VISIBLE);

                seekBar.setProgress(255);
                break;
            case R.id.c7:
                mode = "0";
                freshBitmap = tintBitmap(bitmap, Color.parseColor(color7));
                stikerImg.setImageBitmap(freshBitmap);
                hideAllOverlays();
                swatchOverlay7.setVisibility(View.VISIBLE);

                seekBar.setProgress(255);
                break;
            case R.id.c8:
                mode = "0";
                freshBitmap = tintBitmap(bitmap, Color.parseColor(color8));
                stikerImg.setImageBitmap(freshBitmap);
                hideAllOverlays();
                swatchOverlay8.setVisibility(View.VISIBLE);

                seekBar.setProgress(255);
                break;
            case R.id.c9:
                mode = "0";
                freshBitmap = tintBitmap(bitmap, Color.parseColor(color9));
                stikerImg.setImageBitmap(freshBitmap);
                hideAllOverlays();
                swatchOverlay9.setVisibility(View.VISIBLE);

                seekBar.setProgress(255);
                break;
            case R.id.c10:
                mode = "0";
                freshBitmap = tintBitmap(bitmap, Color.parseColor(color10));
                stikerImg.setImageBitmap(freshBitmap);
                hideAllOverlays();
                swatchOverlay10.setVisibility(View.VISIBLE);

                seekBar.setProgress(255);
                break;
            // Tints with the transparent default, giving back the untinted sticker.
            case R.id.img_default:
                mode = "0";
                freshBitmap = tintBitmap(bitmap, Color.parseColor(defaultColor));
                stikerImg.setImageBitmap(freshBitmap);
                hideAllOverlays();
                defaultSwatchOverlay.setVisibility(View.VISIBLE);

                seekBar.setProgress(255);
                break;
            // The listener given with "ok" holds all of this screen's handling of a picked color;
            // the listener given with "cancel" is empty, so cancelling leaves the image, marker
            // and pickerColor unchanged.
            case R.id.img_color_pk:
                com.d.a.a.b
                        .a(this)
                        .a("Choose color")
                        .a(pickerColor)
                        .a(c_2.a.FLOWER)
                        .b(10)
                        .a(new com.d.a.d() {
                            @Override
                            public void a(int color) {
                                // Only logs the color in hex, for example ffff0000 for opaque red;
                                // the image is not touched until the ok listener runs.
                                Log.d("ColorPicker", "onColorChanged: 0x" + Integer.toHexString(color));
                            }
                        })
                        .a(new e() {
                            @Override
                            public void a(int color) {
                            }
                        })
                        .a("ok", new com.d.a.a.a() {
                            @Override
                            public void a(DialogInterface dialogInterface, int selectedColor, Integer[] allColors) {

                                // pickerColor is stored even when allColors is null, but the
                                // image, marker and alpha bar change only inside the null check
                                // below.
                                setSelectedColor(selectedColor);
                                if (allColors != null) {
                                    StringBuilder msg = null;
                                    for (Integer color : allColors) {
                                        if (color != null) {
                                            if (msg == null) msg = new StringBuilder("Color List:");
                                            msg.append("\r\n#" + Integer.toHexString(color).toUpperCase());
                                        }
                                    }

                                    // Same steps as a preset swatch, with the picked int color
                                    // passed straight to tintBitmap; the marker shown is the
                                    // picker's own.
                                    freshBitmap = tintBitmap(bitmap, selectedColor);
                                    stikerImg.setImageBitmap(freshBitmap);
                                    hideAllOverlays();
                                    colorPickOverlay.setVisibility(View.VISIBLE);

                                    mode="0";

                                    seekBar.setProgress(255);
                                }

                            }

                        })
                        .a("cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .c(false)
                        .d(true)
                        .a(false)
                        .b(true)
                        .c(ContextCompat.getColor(this, android.R.color.holo_blue_bright))
                        .a().show();
                break;
            case R.id.btn_ok:
                try {
                    // tempFile is set only after a load callback has run saveBitmap. If tempFile is still null,
                    // this line throws, the catch logs it, and no save task starts.
                    DebugLog.log(TAG, "" + tempFile.getAbsolutePath());
                    // Saves what stikerImg currently shows; (true, false) selects the
                    // broadcast-and-close path in onPostExecute rather than a plain finish.
                    new SaveFilesTask(true, false).execute(stikerImg);
                } catch (Exception e) {
                    DebugLog.logException(e);
                }
                break;
            // Closes without a result or broadcast; the temp file written on load stays on
            // storage.
            case R.id.btn_back:
                finish();
                break;
        }

    }

    /**
     * Writes newBitmap as PNG at quality 100 to the fixed temp path, replacing any earlier file
     * there; open and write errors are logged and not rethrown.
     */
    private void saveBitmap(Bitmap newBitmap){
        tempFile = getTempFile();
        // tempFile is null only when the .TEMP directory is missing and mkdirs fails; nothing is written
        // and tempFile stays null.
        if (tempFile == null) {
            Log.d(TAG, "Error creating media file, check storage permissions: ");
            return;
        }
        try {
            FileOutputStream fos = new FileOutputStream(tempFile);
            newBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
        } catch (FileNotFoundException e) {
            Log.d(TAG, "File not found: " + e.getMessage());
        } catch (IOException e) {
            Log.d(TAG, "Error accessing file: " + e.getMessage());
        }
    }
    /**
     * Builds .TEMP under external storage, creating it on first use; every call returns the same
     * img.png path, and the file itself is not created here.
     */
    private File getTempFile() {
        File tempDir = new File(Environment.getExternalStorageDirectory() + "/.TEMP");
        if (!tempDir.exists()) {
            if (!tempDir.mkdirs()) {
                return null;
            }
        }
        return new File(tempDir.getPath() + File.separator + "img.png");
    }

    /**
     * Moves the save of the shown image off the UI thread: onPreExecute shows the progress
     * indicator, doInBackground renders and writes the view, and onPostExecute hides the indicator
     * and acts on the returned path.
     */
    private class SaveFilesTask extends AsyncTask<ImageView, Void, String> {

        /**
         * finishActivity is checked first, so with both true the activity finishes without
         * broadcasting.
         */
        final boolean broadcastResult, finishActivity;

        public SaveFilesTask(boolean broadcastResult, boolean finishActivity) {
            this.broadcastResult = broadcastResult;
            this.finishActivity = finishActivity;
        }

        @Override
        protected String doInBackground(ImageView... views) {

            String path = null;
            try {
                // A null bitmap from the view, or any exception, leaves path null, which
                // onPostExecute treats as no result.
                Bitmap bitmap = AppUtils.getBitmapFromView(views[0]);
                if (bitmap != null) {
                    // Passes "temp" with this activity's imageQuality and format; the returned
                    // path goes to onPostExecute.
                    path = AppUtils.saveBitmap(getActivity(), bitmap, "temp", imageQuality, format);
                }
            } catch (Exception e) {
                DebugLog.reportException(getActivity(), "SaveFilesTask", e);
            }

            return path;
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            StikerEdit.this.showProgress(true);
        }

        @Override
        protected void onPostExecute(final String s) {

            super.onPostExecute(s);
            try {

                // Hidden before the result check, so the indicator closes on failure too; a null
                // or empty path then leaves the screen open with no message.
                showProgress(false);

                if (s != null && s.length() != 0) {

                    // With the only call here passing (true, false), this branch is skipped and
                    // the broadcast branch runs.
                    if (finishActivity) {
                        getActivity().finish();
                    } else if (broadcastResult) {

                        // Sends ACTION_LIST, then ACTION_DASH carrying the saved path under
                        // "sticker_path", then closes this screen with the same intent as its
                        // result. Receivers see the two actions in that order.
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        intent.setAction("ACTION_LIST");
                        bundle.putString("FINISHLIST", "FINISH");
                        intent.putExtras(bundle);
                        sendBroadcast(intent);

                        Intent intentNew = new Intent();
                        Bundle bundleNew = new Bundle();
                        intentNew.setAction("ACTION_DASH");
                        bundleNew.putString("sticker_path", s);
                        intentNew.putExtras(bundleNew);
                        sendBroadcast(intentNew);
                        setResult(RESULT_OK, intentNew);
                        finish();
                    }
                }

            } catch (Exception e) {
                // Shown only when the finish or broadcast steps throw, not when the path is null
                // or empty.
                Toast.makeText(getActivity(), R.string.failed_to_save, Toast.LENGTH_SHORT).show();
                DebugLog.logException(e);
            }
        }
    }

}
