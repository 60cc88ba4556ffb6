/*
 * Hosts a photo editing screen: it is started with an image path under "image_uri", loads that
 * file through the Universal Image Loader into imgMainBackground, and lets the user stack sticker
 * and text bitmaps (returned by child activities as file paths) on canvasView, tint the picture
 * with colour-matrix adjustments, swap in GPUImage lookup-filtered versions, paint on a brush
 * overlay, crop or replace the photo, and save layoutMainFrame as a PNG. One click listener routes
 * every button by view identity, and onActivityResult turns each child activity's result into a
 * sticker or a new main bitmap according to the request code. originalBitmap is the picture every
 * filter starts from, while hasEdits decides whether leaving asks to save. A local broadcast
 * receiver reacts to configuration data for as long as the screen exists.
 */
package com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.Activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.R;
import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.CommonDataUtils.stickerview.Brusheffect.BrushLoader;
import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.CommonDataUtils.stickerview.Brusheffect.OverlayBrushView;
import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.CommonDataUtils.stickerview.StaticUitls.AppConstants;
import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.CommonDataUtils.stickerview.StaticUitls.DebugLog;
import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.CommonDataUtils.stickerview.StaticUitls.FilePathResolver;
import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.CommonDataUtils.stickerview.StaticUitls.AppUtils;
import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.CommonDataUtils.stickerview.colorSeekBar.ColorSeekBar;
import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.CommonDataUtils.stickerview.filter.ColorFilterGenerator;
import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.CommonDataUtils.stickerview.model.AppConfig;
import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.CommonDataUtils.stickerview.touch.StickerTouchListener;
import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.CommonDataUtils.stickerview.touch.TouchCallback;
import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.adapter.BrushAdapter;
import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.adapter.MagicEffectAdapter;
import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.toggle.ToggleEntry;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;

public class MagicActivity extends BaseActivity {

    /**
     * Tag for the DebugLog.log and DebugLog.debug calls in this activity.
     */
    private String className = getClass().getSimpleName();
    /**
     * Library singleton, set by initImageLoader in onCreate before initViews runs, because
     * initViews ends with loadImage, which reads its memory and disk caches.
     */
    ImageLoader imageLoader;

    /**
     * Used for the "picture not in memory" message after a failed pick or crop, and for the update
     * and no-service dialogs raised by UpdateReceiver.
     */
    private com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.CommonDataUtils.stickerview.dialog.StickerSession dialogHelper = new com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.CommonDataUtils.stickerview.dialog.StickerSession();

    /**
     * True while the background image ignores touches. The imgLock click flips it, attaching a
     * StickerTouchListener that forwards to touchListener when unlocking and removing the listener
     * when locking again.
     */
    boolean locked = true;

    /**
     * layoutMainFrame is the view that SaveImageTask captures, so whatever is drawn inside it, the
     * background and the stickers in canvasView, ends up in the saved file.
     */
    RelativeLayout layoutMainFrame;
    RelativeLayout canvasView;
    /**
     * Shows the current picture. The adjustment sliders act on it only through setColorFilter
     * until the save-effect button bakes the filter into a new bitmap.
     */
    ImageView imgMainBackground;
    ImageView imgCrop;
    ImageView imgAddPhoto;
    ImageView imgEmoji;
    ImageView imgTextPlus;
    ImageView imgEffect;
    ImageView imgEmojiRemove;
    ImageView imgSave;
    ImageView imgLock;
    ImageView imgAdj;
    ImageView imgMagicBrush;


    /**
     * Path of the loaded picture. It comes from the launch intent and is replaced after a gallery
     * pick, but not when a crop result is loaded. The sticker-remove button falls back to it when
     * no bitmap has loaded yet.
     */
    private String imagePath ;
    /**
     * Assigned only from a gallery pick in onActivityResult. cropCurrent needs it to exist, so
     * until a picture has been picked, the crop button shows the missing-picture message.
     */
    File imageFile;

    /**
     * Hidden while the magic brush panel is open; the brush Done button brings it back.
     */
    LinearLayout bottomMenu;

    /**
     * Panel holding the filter list. imgEffect toggles it, most other buttons close it, and
     * onBackPressed closes it before anything else.
     */
    private LinearLayout effectsHor;

    //    Effect RecyclerView
    private LinearLayout llAdj;
    /**
     * Horizontal list of filter thumbnails. Its adapter is attached only after loadFilterThumbs
     * finishes in the background.
     */
    private RecyclerView effectsRecycler;

    //    Sticker Editing
    private com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.CommonDataUtils.stickerview.sticker.StickerView selectedSticker;
    /**
     * Mirrors the sticker views added to canvasView. A sticker's delete removes it from both, and
     * the sticker-remove button clears both.
     */
    private ArrayList<View> stickerViews = new ArrayList<>();
    /**
     * Set by loading a bitmap, adding or editing a sticker, picking a filter and touching the
     * unlocked background; only a successful save resets it. Because setMainBitmap sets it, it is
     * already true once the first image has loaded, so leaving normally asks whether to save.
     */
    boolean hasEdits = false;

    /**
     * Fetches the library singleton; any exception is only logged and imageLoader keeps its
     * previous value.
     */
    private void initImageLoader() {
        try {
            imageLoader = ImageLoader.getInstance();
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    /**
     * Binds every view, points all clickable views at the shared clickListener, sets up both
     * horizontal RecyclerViews, and finally starts loading imagePath scaled to the screen width.
     * It has to run after setContentView, after imageLoader is set and after imagePath is read,
     * since its last call uses all three.
     */
    private void initViews() {
        // bottom menu tool
        layoutMainFrame = findViewById(R.id.layout_main_frame);
        imgMainBackground = findViewById(R.id.img_main_background);
        canvasView = findViewById(R.id.canvasView);

        bottomMenu = findViewById(R.id.bottom_menu);
        imgCrop = findViewById(R.id.img_crop);
        imgCrop.setOnClickListener(clickListener);
        imgAddPhoto = findViewById(R.id.img_add_photo);
        imgAddPhoto.setOnClickListener(clickListener);
        imgEmoji = findViewById(R.id.img_emoji);
        imgEmoji.setOnClickListener(clickListener);
        imgTextPlus = findViewById(R.id.img_textplus);
        imgTextPlus.setOnClickListener(clickListener);
        imgEffect = findViewById(R.id.img_effect);
        imgEffect.setOnClickListener(clickListener);
        imgEmojiRemove = findViewById(R.id.img_emojiremove);
        imgEmojiRemove.setOnClickListener(clickListener);
        imgSave = findViewById(R.id.img_save);
        imgSave.setOnClickListener(clickListener);
        imgLock = findViewById(R.id.img_lock);
        imgLock.setOnClickListener(clickListener);
        imgAdj = findViewById(R.id.img_adj);
        imgAdj.setOnClickListener(clickListener);
        imgMagicBrush = findViewById(R.id.img_magic_brush);
        imgMagicBrush.setOnClickListener(clickListener);
        // Brightness,Contrast && other area
        horizontalScrollView = findViewById(R.id.horizontal_scroll_view);
        imgBrightness = findViewById(R.id.img_brightness);
        imgContrast = findViewById(R.id.img_contrast);
        imgSaturation = findViewById(R.id.img_saturation);
        imgExposure = findViewById(R.id.img_exposure);
        imgHue = findViewById(R.id.img_hue);
        imgTemp = findViewById(R.id.img_temp);

        imgCancel = findViewById(R.id.img_cancel);
        imgCancel.setOnClickListener(clickListener);

        imgSaveEffect = findViewById(R.id.img_saveEffect);
        imgSaveEffect.setOnClickListener(clickListener);

        imgBack = findViewById(R.id.img_back);
        imgBack.setOnClickListener(clickListener);
        // seekBarAdjust drives brightness, contrast, saturation, exposure and hue on a 0 to 200
        // range centred at 100. The ColorSeekBar drives temperature through the colour it reports.
        seekBarAdjust = findViewById(R.id.seekbar_adjust);
        seekBarAdjustTemp = findViewById(R.id.seekbar_adjustTemp);
        seekBarAdjust.setOnSeekBarChangeListener(seekBarListener);
        seekBarAdjustTemp.setOnColorChangeListener(colorListener);

        llBrightness = findViewById(R.id.ll_img_brightness);
        llContrast = findViewById(R.id.ll_img_contrast);
        llSaturation = findViewById(R.id.ll_img_saturation);
        llExposure = findViewById(R.id.ll_img_exposure);
        llHue = findViewById(R.id.ll_img_hue);
        llTemp = findViewById(R.id.ll_img_temp);

        llBrightness.setOnClickListener(clickListener);
        llContrast.setOnClickListener(clickListener);
        llSaturation.setOnClickListener(clickListener);
        llExposure.setOnClickListener(clickListener);
        llHue.setOnClickListener(clickListener);
        llTemp.setOnClickListener(clickListener);

        indicatorBrightness = findViewById(R.id.indicator_brightness);
        indicatorContrast = findViewById(R.id.indicator_contrast);
        indicatorSaturation = findViewById(R.id.indicator_saturation);
        indicatorExposure = findViewById(R.id.indicator_exposure);
        indicatorHue = findViewById(R.id.indicator_hue);
        indicatorTemp = findViewById(R.id.indicator_temp);
        llAdjustSeekbar = findViewById(R.id.ll_adjustSeekbar);
        llBottomColor = findViewById(R.id.bottom_view_color);
        llAdj = findViewById(R.id.ll_adj);

        // Magic Eraser

        llBrush = findViewById(R.id.ll_bursh);
        // Supplies the brush for a list position when a brush thumbnail is tapped.
        brushResLoader = BrushLoader.getInstance(getActivity());
        brushOverlay = findViewById(R.id.brushoverlay);

        layMagicBrushDelete = findViewById(R.id.layMagicBrushDelete);
        layMagicBrushDelete.setOnClickListener(clickListener);
        layMagicBrushUndo = findViewById(R.id.layMagicBrushUndo);
        layMagicBrushUndo.setOnClickListener(clickListener);
        layMagicBrushDone = findViewById(R.id.layMagicBrushDone);
        layMagicBrushDone.setOnClickListener(clickListener);


        // The brush list gets the same horizontal LinearLayoutManager and animator setup as the
        // filter list below.
        brushEffectsHor = findViewById(R.id.brush_effects_hor);
        brushEffectsRecycler = findViewById(R.id.brush_effects_layout);
        LinearLayoutManager brushLayoutManager = new LinearLayoutManager(this);
        brushLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        brushEffectsRecycler.setLayoutManager(brushLayoutManager);
        brushEffectsRecycler.setItemAnimator(new DefaultItemAnimator());

        // work for filter
        effectsHor = findViewById(R.id.effects_hor);
        llAdj = findViewById(R.id. ll_adj);


        effectsRecycler = findViewById(R.id.effects_layout);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        effectsRecycler.setLayoutManager(layoutManager);
        effectsRecycler.setItemAnimator(new DefaultItemAnimator());

        // Passing true makes onLoadingComplete scale the bitmap to fit the image view's width;
        // nothing is cut away.
        loadImage(imagePath, true);
    }

    /*  ------------------------------------------Magic Brush------------------------------------- */
    private LinearLayout layMagicBrushDelete;
    private LinearLayout layMagicBrushUndo;
    private LinearLayout layMagicBrushDone;
    private OverlayBrushView brushOverlay;
    private LinearLayout brushEffectsHor;
    private LinearLayout llBrush;
    private RecyclerView brushEffectsRecycler;
    private BrushLoader brushResLoader;
    /**
     * Ten asset URIs for the brush thumbnails, filled on a background thread by loadBrushThumbs
     * and shared with BrushAdapter.
     */
    private ArrayList<String> brushThumbs = new ArrayList<>();
    /**
     * Set as soon as loading starts rather than when it ends, so a second tap on the brush button
     * never starts another load.
     */
    private boolean brushThumbsLoaded = false;

    /**
     * AsyncTask chain: onPreExecute shows progress, doInBackground forwards to loadThumbs to fill
     * brushThumbs, and onPostExecute forwards to onThumbsLoaded, which builds the adapter on the
     * main thread and hides progress.
     */
    private void loadBrushThumbs() {
        new AsyncTask<Void, Void, Void>() {

            protected Void loadThumbs(Void... params) {
                try {
                    // Clearing first keeps the list at exactly ten entries even if this method
                    // runs again.
                    brushThumbs.clear();
                    brushThumbs.add("assets://brushthumb/b1.png");
                    brushThumbs.add("assets://brushthumb/b2.png");
                    brushThumbs.add("assets://brushthumb/b3.png");
                    brushThumbs.add("assets://brushthumb/b4.png");
                    brushThumbs.add("assets://brushthumb/b5.png");
                    brushThumbs.add("assets://brushthumb/b6.png");
                    brushThumbs.add("assets://brushthumb/b7.png");
                    brushThumbs.add("assets://brushthumb/b8.png");
                    brushThumbs.add("assets://brushthumb/b9.png");
                    brushThumbs.add("assets://brushthumb/b10.png");
                } catch (Exception e) {
                    try {
                        DebugLog.logException(e);
                    } catch (Exception ex) {
                        DebugLog.logException(ex);
                    }
                }
                return null;
            }

            protected void onThumbsLoaded(Void result) {
                super.onPostExecute(result);
                final BrushAdapter adapter = new BrushAdapter(MagicActivity.this, brushThumbs, imageLoader);
                brushEffectsRecycler.setAdapter(adapter);
                adapter.setListener(new BrushAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, final int position) {
                        // The brush switch runs 500 ms after the tap. Touch on the overlay is
                        // re-enabled at the same moment, which is how drawing resumes after Done
                        // disabled it.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The tapped list position is passed straight to getBrush, so the
                                // thumbnail at position n selects brush n; for example, tapping
                                // the third thumbnail (b3.png) requests brush 2.
                                brushOverlay.setBrush(brushResLoader.getBrush(position));
                                OverlayBrushView.touchDisabled = false;
                            }
                        }, 500);
                    }
                });
                showProgress(false);
            }

            @Override
            protected Void doInBackground(Void... params) {
                // The framework callbacks only forward to the helper methods above, so the helpers
                // hold the real work.
                return loadThumbs(params);
            }

            @Override
            protected void onPostExecute(Void result) {
                onThumbsLoaded(result);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showProgress(true);
            }
        }.execute(new Void[0]);
    }

    /**
     * Row for the temperature adjustment, the one that uses the ColorSeekBar instead of
     * seekBarAdjust.
     */
    private LinearLayout llTemp;

    /**
     * Closes the brush and filter panels, then flips llAdj. Because hideView only sets INVISIBLE
     * after a 100 ms fade, a second tap within that window still reads VISIBLE and starts another
     * hide.
     */
    private void toggleAdjustPanel() {
        llBrush.setVisibility(View.GONE);
        hideView(effectsHor);
        if (llAdj.getVisibility() == View.VISIBLE) {
            hideView(llAdj);
        } else {
            showView(llAdj);
        }
    }

    /**
     * Listens for package name + ".UPDATE_ACTION" through LocalBroadcastManager, which delivers
     * only broadcasts sent within this app's process. onDestroy unregisters the same instance.
     */
    private void registerUpdateReceiver() {
        try {
            updateReceiver = new UpdateReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(getActivity().getPackageName() + ".UPDATE_ACTION");
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(updateReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The null check covers the case where registration failed before the receiver was created.
     */
    private void unregisterUpdateReceiver() {
        try {
            if (updateReceiver != null) {
                LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(updateReceiver);
            }
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    /**
     * The current save-or-discard dialog, kept so confirmDiscard can close any earlier one before
     * building a new one.
     */
    private AlertDialog alertDialog;

    /**
     * Dismisses the dialog if it is showing, cancels it and drops the reference; when none exists
     * it does nothing.
     */
    private void dismissDialog() {
        try {
            if (alertDialog != null) {
                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                alertDialog.cancel();
                alertDialog = null;
            }
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    //--------------------CALLBACKS--------------------
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            beforeAction();
            trackAction();
            boolean errorOcurred = false;
            if (!isActionAllowed()) {
                showError(AppConstants.ERROR_MESSAGE);
                errorOcurred = true;
            }
            if (!errorOcurred) {
                clearEditState();
                // Crop closes the brush, adjustment and filter panels, then cropCurrent opens
                // CropActivity on imageFile; the result comes back as ACTIVATE_CROP.
                if (v == imgCrop) {
                    llBrush.setVisibility(View.GONE);
                    llAdj.setVisibility(View.GONE);
                    try {
                        if (effectsHor.getVisibility() == View.VISIBLE) {
                            hideView(effectsHor);
                        }
                        cropCurrent();
                    } catch (Exception e) {
                        DebugLog.logException(e);
                    }
                    return;
                } else if (v == imgAddPhoto) {
                    try {
                        if (effectsHor.getVisibility() == View.VISIBLE) {
                            hideView(effectsHor);
                        }
                        pickImage();
                    } catch (Exception e) {
                        DebugLog.logException(e);
                    }
                    return;
                } else if (v == imgEmoji) {
                    llAdj.setVisibility(View.GONE);
                    llBrush.setVisibility(View.GONE);
                    try {
                        if (effectsHor.getVisibility() == View.VISIBLE) {
                            hideView(effectsHor);
                        }
                        releaseAd(false);
                        Intent intent = new Intent(getActivity(), StickerActivity.class);
                        if (AppUtils.shouldShowAds(getActivity())) {
                            startActivityWithAd(getActivity(), intent, ACTIVATE_STICKER);
                        } else {
                            startActivityForResult(intent, ACTIVATE_STICKER);
                        }
                    } catch (Exception e) {
                        DebugLog.logException(e);
                    }
                    return;
                } else if (v == imgTextPlus) {
                    llAdj.setVisibility(View.GONE);
                    llBrush.setVisibility(View.GONE);
                    try {
                        if (effectsHor.getVisibility() == View.VISIBLE) {
                            hideView(effectsHor);
                        }
                        releaseAd(false);
                        Intent intent = new Intent(getActivity(), TextActivity.class);
                        if (AppUtils.shouldShowAds(getActivity())) {
                            startActivityWithAd(getActivity(), intent, ACTIVATE_TEXTPLUS);
                        } else {
                            startActivityForResult(intent, ACTIVATE_TEXTPLUS);
                        }
                    } catch (Exception e) {
                        DebugLog.logException(e);
                    }
                } else if (v == imgEffect) {
                    llAdj.setVisibility(View.GONE);
                    llBrush.setVisibility(View.GONE);
                    try {
                        if (!filterThumbsLoaded) {
                            loadFilterThumbs();
                            filterThumbsLoaded = true;
                        }
                    } catch (Exception loadError) {
                        try {
                            DebugLog.logException(loadError);
                        } catch (Exception ex) {
                            DebugLog.logException(ex);
                        }
                    }

                    try {
                        if (effectsHor.getVisibility() == View.VISIBLE) {
                            hideView(effectsHor);
                        } else {
                            showView(effectsHor);
                        }
                    } catch (Exception ex) {
                        DebugLog.logException(ex);
                    }
                    return;
                }else if (v == imgEmojiRemove) {
                      try {
                        if (effectsHor.getVisibility() == View.VISIBLE) {
                            hideView(effectsHor);
                        }
                        canvasView.removeAllViews();
                        stickerViews.clear();
                        if (originalBitmap != null) {
                            setMainBitmap(originalBitmap);
                        } else {
                            loadImage(imagePath, false);
                        }
                    } catch (Exception e) {
                        DebugLog.logException(e);
                    }
                    return;
                } else if (v == imgSave) {
                    llBrush.setVisibility(View.GONE);
                    try {
                        if (effectsHor.getVisibility() == View.VISIBLE) {
                            hideView(effectsHor);
                        }
                        new SaveImageTask(true, false).execute(new RelativeLayout[]{layoutMainFrame});

                    } catch (Exception e) {
                        DebugLog.logException(e);
                    }
                } else if (v == imgLock) {
                    if (locked) {
                        locked = false;
                        imgLock.setImageResource(R.drawable.btn_unlock);
                        imgMainBackground.setOnTouchListener(new StickerTouchListener(touchListener));
                    } else {
                        locked = true;
                        imgLock.setImageResource(R.drawable.btn_lock);
                        imgMainBackground.setOnTouchListener(null);
                    }
                } else if (v == imgAdj) {
                    toggleAdjustPanel();
                } else if (v == imgMagicBrush) {
                    clearEditState();
                    hideView(effectsHor);
                    llAdj.setVisibility(View.GONE);
                    llBrush.setVisibility(View.VISIBLE);
                    bottomMenu.setVisibility(View.GONE);
                    try {
                        if (!brushThumbsLoaded) {
                            loadBrushThumbs();
                            brushThumbsLoaded = true;
                        }
                    } catch (Exception ex) {
                        DebugLog.logException(ex);
                    }
                } else if (v == layMagicBrushDelete) {
                    brushOverlay.clearAll();
                } else if (v == layMagicBrushUndo) {
                    brushOverlay.undo();
                } else if (v == layMagicBrushDone) {
                    OverlayBrushView.touchDisabled = true;
                    llBrush.setVisibility(View.GONE);
                    bottomMenu.setVisibility(View.VISIBLE);

                } else if (v == llBrightness) {
                    hideIndicators();
                    indicatorBrightness.setVisibility(View.VISIBLE);
                    horizontalScrollView.requestChildFocus(llBrightness, llBrightness);
                    resetSeekBar();
                    seekBarAdjustTemp.setVisibility(View.GONE);
                    seekBarAdjust.setVisibility(View.VISIBLE);

                    if (llAdjustSeekbar.getVisibility() != View.VISIBLE) {
                        setVisible(llAdjustSeekbar);
                    }
                } else if (v == llContrast) {
                    hideIndicators();
                    indicatorContrast.setVisibility(View.VISIBLE);
                    horizontalScrollView.requestChildFocus(indicatorContrast, indicatorContrast);
                    resetSeekBar();
                    seekBarAdjustTemp.setVisibility(View.GONE);
                    seekBarAdjust.setVisibility(View.VISIBLE);
                    if (llAdjustSeekbar.getVisibility() != View.VISIBLE) {
                        setVisible(llAdjustSeekbar);
                    }
                } else if (v == llSaturation) {
                    hideIndicators();
                    indicatorSaturation.setVisibility(View.VISIBLE);
                    horizontalScrollView.requestChildFocus(indicatorSaturation, indicatorSaturation);
                    resetSeekBar();
                    seekBarAdjustTemp.setVisibility(View.GONE);
                    seekBarAdjust.setVisibility(View.VISIBLE);
                    if (llAdjustSeekbar.getVisibility() != View.VISIBLE) {
                        setVisible(llAdjustSeekbar);
                    }
                } else if (v == llExposure) {
                    hideIndicators();
                    indicatorExposure.setVisibility(View.VISIBLE);
                    horizontalScrollView.requestChildFocus(indicatorExposure, indicatorExposure);
                    resetSeekBar();
                    seekBarAdjustTemp.setVisibility(View.GONE);
                    seekBarAdjust.setVisibility(View.VISIBLE);
                    if (llAdjustSeekbar.getVisibility() != View.VISIBLE) {
                        setVisible(llAdjustSeekbar);
                    }
                } else if (v == llHue) {
                    hideIndicators();
                    indicatorHue.setVisibility(View.VISIBLE);
                    horizontalScrollView.requestChildFocus(indicatorHue, indicatorHue);
                    resetSeekBar();
                    seekBarAdjustTemp.setVisibility(View.GONE);
                    seekBarAdjust.setVisibility(View.VISIBLE);
                    if (llAdjustSeekbar.getVisibility() != View.VISIBLE) {
                        setVisible(llAdjustSeekbar);
                    }
                } else if (v == llTemp) {
                    hideIndicators();
                    indicatorTemp.setVisibility(View.VISIBLE);
                    horizontalScrollView.requestChildFocus(indicatorTemp, indicatorTemp);
                    resetSeekBar();
                    seekBarAdjustTemp.setVisibility(View.VISIBLE);
                    seekBarAdjust.setVisibility(View.GONE);
                    if (llAdjustSeekbar.getVisibility() != View.VISIBLE) {
                        setVisible(llAdjustSeekbar);
                    }
                } else if (v == imgCancel) {
                    imgMainBackground.setColorFilter(Color.TRANSPARENT);
                    setGone(llAdjustSeekbar);
                    if (indicatorBrightness.getVisibility() == View.VISIBLE) {
                        imgMainBackground.setColorFilter(null);
                        seekBarAdjust.setProgress(100);
                    } else if (indicatorContrast.getVisibility() == View.VISIBLE) {
                        imgMainBackground.setColorFilter(null);
                        seekBarAdjust.setProgress(100);
                    } else if (indicatorSaturation.getVisibility() == View.VISIBLE) {
                        imgMainBackground.setColorFilter(null);
                        seekBarAdjust.setProgress(100);
                    } else if (indicatorExposure.getVisibility() == View.VISIBLE) {
                        imgMainBackground.setColorFilter(null);
                        seekBarAdjust.setProgress(100);
                    } else if (indicatorHue.getVisibility() == View.VISIBLE) {
                        imgMainBackground.setColorFilter(null);
                        seekBarAdjust.setProgress(100);
                    } else if (indicatorTemp.getVisibility() == View.VISIBLE) {
                        imgMainBackground.setColorFilter(null);
                        seekBarAdjustTemp.setColorBarPosition(50);
                    }
                } else if (v == imgSaveEffect) {
                    if (llBottomColor.getVisibility() == View.VISIBLE) {
                        if (indicatorBrightness.getVisibility() == View.VISIBLE) {
                            Bitmap resBackground = AppUtils.captureView(imgMainBackground);
                            imgMainBackground.setColorFilter(null);
                            imgMainBackground.setImageBitmap(resBackground);
                            setGone(llAdjustSeekbar);
                        } else if (indicatorContrast.getVisibility() == View.VISIBLE) {
                            Bitmap resBackground = AppUtils.captureView(imgMainBackground);
                            imgMainBackground.setColorFilter(null);
                            imgMainBackground.setImageBitmap(resBackground);
                            setGone(llAdjustSeekbar);
                        } else if (indicatorSaturation.getVisibility() == View.VISIBLE) {
                            Bitmap resBackground = AppUtils.captureView(imgMainBackground);
                            imgMainBackground.setColorFilter(null);
                            imgMainBackground.setImageBitmap(resBackground);
                            setGone(llAdjustSeekbar);
                        } else if (indicatorExposure.getVisibility() == View.VISIBLE) {
                            Bitmap resBackground = AppUtils.captureView(imgMainBackground);
                            imgMainBackground.setColorFilter(null);
                            imgMainBackground.setImageBitmap(resBackground);
                            setGone(llAdjustSeekbar);
                        } else if (indicatorHue.getVisibility() == View.VISIBLE) {
                            Bitmap resBackground = AppUtils.captureView(imgMainBackground);
                            imgMainBackground.setColorFilter(null);
                            imgMainBackground.setImageBitmap(resBackground);
                            setGone(llAdjustSeekbar);
                        } else if (indicatorTemp.getVisibility() == View.VISIBLE) {
                            Bitmap resBackground = AppUtils.captureView(imgMainBackground);
                            imgMainBackground.setColorFilter(null);
                            imgMainBackground.setImageBitmap(resBackground);
                            setGone(llAdjustSeekbar);
                        }
                    }

                } else if (v == imgBack) {
                    if (hasEdits) {
                        clearEditState();
                        confirmDiscard();
                    } else {
                        finish();
                    }
                }
            }
        }
    };

    //----------------------------------
    private boolean filterThumbsLoaded = false;

    LinearLayout llBrightness;
    LinearLayout llContrast;
    LinearLayout llSaturation;
    LinearLayout llExposure;
    LinearLayout llHue;
    LinearLayout llAdjustSeekbar;
    LinearLayout llBottomColor;
    ImageView imgBrightness;
    ImageView imgContrast;
    ImageView imgSaturation;
    ImageView imgExposure;
    ImageView imgHue;
    ImageView imgTemp;
    ImageView imgCancel;
    ImageView imgSaveEffect;
    ImageView imgBack;

    HorizontalScrollView horizontalScrollView;

    View indicatorBrightness;
    View indicatorContrast;
    View indicatorSaturation;
    View indicatorExposure;
    View indicatorHue;
    View indicatorTemp;

    /**
     * seekBarAdjust's range is set by resetSeekBar each time an adjustment row is chosen.
     */
    SeekBar seekBarAdjust;
    ColorSeekBar seekBarAdjustTemp;


    /**
     * Background task that builds the filter entries, then, on the main thread, enables entry 0
     * (the unfiltered picture), attaches MagicEffectAdapter, and on each tap runs ApplyFilterTask
     * for the tapped position. Progress is shown from onPreExecute until the adapter is set.
     */
    private void loadFilterThumbs() {
        new AsyncTask<Void, Void, Void>() {

            protected Void loadFilterList(Void... params) {
                try {
                    loadFilterItems();
                } catch (Exception e) {
                    DebugLog.logException(e);
                }
                return null;
            }

            protected void onFilterListLoaded(Void result) {
                super.onPostExecute(result);
                if (filterItems.size() > 0) {
                    filterItems.get(0).enabled = true;
                }
                final MagicEffectAdapter adapter = new MagicEffectAdapter(MagicActivity.this, filterItems);
                effectsRecycler.setAdapter(adapter);
                adapter.setListener(new MagicEffectAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, final int position) {
                        // Single selection: every flag is cleared and only the tapped entry is
                        // enabled; notifyDataSetChanged then redraws all rows so the old highlight
                        // disappears.
                        for (int i = 0; i < filterItems.size(); i++) {
                            filterItems.get(i).enabled = false;
                        }
                        filterItems.get(position).enabled = true;
                        adapter.notifyDataSetChanged();
                        hasEdits = true;
                        new ApplyFilterTask(position).execute(new Void[0]);
                    }
                });
                showProgress(false);
            }

            @Override
            protected Void doInBackground(Void... params) {
                return loadFilterList(params);
            }

            @Override
            protected void onPostExecute(Void result) {
                onFilterListLoaded(result);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showProgress(true);
            }
        }.execute(new Void[0]);
    }


    private void setVisible(View view) {
        view.setVisibility(View.VISIBLE);
    }



    /**
     * Only one sticker is in edit mode at a time: the previous selection is switched off before
     * the new one is switched on.
     */
    private void setSelectedSticker(final com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.CommonDataUtils.stickerview.sticker.StickerView sticker) {
        try {
            if (selectedSticker != null) {
                selectedSticker.setInEdit(false);
            }
            this.selectedSticker = sticker;
            sticker.setInEdit(true);
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    private void loadImage(String file_path, final boolean crop) {
        DebugLog.log(className, "file_path:" + file_path);

        com.nostra13.universalimageloader.utils.MemoryCacheUtils.removeFromCache("file://" + file_path, imageLoader.getMemoryCache());
        com.nostra13.universalimageloader.utils.DiskCacheUtils.removeFromCache("file://" + file_path, imageLoader.getDiskCache());
        imageLoader.loadImage("file://" + file_path, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String uri, View view) {
                DebugLog.log(className, "onLoadingStarted");
                showProgress(true);
            }

            @Override
            public void onLoadingComplete(String uri, View view, Bitmap loadedImage) {
                DebugLog.log(className, "Image Loaded");
                showProgress(false);
                // Example: for a 2080-pixel-wide bitmap in a view that is 1040 pixels wide, the
                // scale is 0.5, so a 2080x1560 image becomes 1040x780 before it is shown.
                if (crop) {
                    float scale = computeFitScale(loadedImage);
                    setMainBitmap(scaleBitmap(loadedImage, scale));
                } else {
                    setMainBitmap(loadedImage);
                }
            }

            @Override
            public void onLoadingFailed(String uri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                DebugLog.log(className, "onLoadingFailed");
                showProgress(false);
            }

            @Override
            public void onLoadingCancelled(String uri, View view) {
                DebugLog.log(className, "onLoadingCancelled");
                showProgress(false);
            }
        });
    }

    /**
     * The available width is the screen width minus the image view's left and right margins,
     * divided by the bitmap width. A 1080-pixel screen with 20-pixel margins gives 1040; a
     * 520-pixel bitmap then gets a scale of 2.0, so narrow images are enlarged as well as wide
     * ones shrunk.
     */
    private float computeFitScale(Bitmap bitmap) {
        int screen_width = getWindowManager().getDefaultDisplay().getWidth();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imgMainBackground.getLayoutParams();
        int imageview_width = screen_width - (params.leftMargin + params.rightMargin);
        return (float) imageview_width / bitmap.getWidth();
    }

    private void setGone(View view) {
        view.setVisibility(View.GONE);
    }

//--------------------ADJUSTMENTS--------------------

    SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
            if (indicatorBrightness.getVisibility() == View.VISIBLE) {
                DebugLog.debug(className, "Brightness Adjust Seekbar");
                if (value != 100) {
                    value = value - 100;
                } else {
                    value = 0;
                }
                imgMainBackground.setColorFilter(ColorFilterGenerator.adjustBrightness(value));
            } else if (indicatorContrast.getVisibility() == View.VISIBLE) {
                DebugLog.debug(className, "Contrast Adjust Seekbar");
                if (value != 100) {
                    value = value - 100;
                } else {
                    value = 0;
                }
                imgMainBackground.setColorFilter(ColorFilterGenerator.adjustContrast(value));
            } else if (indicatorSaturation.getVisibility() == View.VISIBLE) {
                DebugLog.debug(className, "Saturation Adjust Seekbar");
                if (value != 100) {
                    value = value - 100;
                } else {
                    value = 0;
                }
                imgMainBackground.setColorFilter(ColorFilterGenerator.adjustSaturation(value));
            } else if (indicatorExposure.getVisibility() == View.VISIBLE) {
                DebugLog.debug(className, "Exposure Adjust Seekbar");
                if (value != 100) {
                    value = value - 100;
                } else {
                    value = 0;
                }
                imgMainBackground.setColorFilter(ColorFilterGenerator.adjustExposure(value));
            } else if (indicatorHue.getVisibility() == View.VISIBLE) {
                DebugLog.debug(className, "Hue Adjust Seekbar");
                if (value != 100) {
                    value = value - 100;
                } else {
                    value = 0;
                }
                imgMainBackground.setColorFilter(ColorFilterGenerator.adjustHue(value));

            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };


    /**
     * Temperature splits the picked colour into its red, green and blue channels and passes them
     * to adjustTemperature. Changes are ignored unless the temperature indicator is the visible
     * one.
     */
    ColorSeekBar.OnColorChangeListener colorListener = new ColorSeekBar.OnColorChangeListener() {
        @Override
        public void onColorChange(int colorBarPosition, int alphaBarPosition, int color) {
            if (indicatorTemp.getVisibility() == View.VISIBLE) {
                DebugLog.debug(className, "Tempature Adjust Seekbar");
                imgMainBackground.setColorFilter(ColorFilterGenerator.adjustTemperature(Color.red(color), Color.green(color), Color.blue(color)));
            }
        }
    };

    /**
     * The path is passed under "image_uri", the key CropActivity reads. Request code 393 is the one onActivityResult checks
     * as ACTIVATE_CROP.
     */
    private void openCrop(String filePath) {
        // Every child launch in this activity calls releaseAd(false) first, and each result branch
        // in onActivityResult reloads the banner when ads are on.
        releaseAd(false);
        Intent intent = new Intent(this, CropActivity.class);
        intent.putExtra("image_uri", filePath);

        if (AppUtils.shouldShowAds(getActivity())) {
            startActivityWithAd(getActivity(), intent, ACTIVATE_CROP);
        } else {
            startActivityForResult(intent, ACTIVATE_CROP);
        }
    }


    /**
     * A null bitmap is ignored, so a failed decode keeps the current picture. Both originalBitmap
     * and currentBitmap point at the new image, so later filters start from it rather than from
     * the earlier one.
     */
    private void setMainBitmap(Bitmap newBitmap) {
        if (newBitmap != null) {
            hasEdits = true;
            originalBitmap = newBitmap;
            currentBitmap = originalBitmap;
            imgMainBackground.setImageBitmap(originalBitmap);
        }
    }

    /**
     * The new size is truncated to whole pixels. For example, 1000x750 at a scale of 1.04 gives
     * 1040x780. The last argument asks for filtered, smoother scaling.
     */
    public Bitmap scaleBitmap(Bitmap bm, float scale) {
        int width = (int) (bm.getWidth() * scale);
        int height = (int) (bm.getHeight() * scale);
        return Bitmap.createScaledBitmap(bm, width, height, true);
    }


    /**
     * Created by registerUpdateReceiver; stays null if that failed, which unregisterUpdateReceiver
     * checks.
     */
    UpdateReceiver updateReceiver;

    /**
     * ------------------------------------------------------------------------------------------------------------
     * ---------------------------------------------> ADD STICKER <------------------------------------------------
     * ------------------------------------------------------------------------------------------------------------
     */
    public void addSticker(Bitmap bitmap) {
        // Null bitmaps from failed decodes are skipped. Each sticker view is sized to fill
        // canvasView and centred in it, recorded in stickerViews, and made the selected sticker.
        if (bitmap != null) {
            try {
                hasEdits = true;
                final com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.CommonDataUtils.stickerview.sticker.StickerView sticker = new com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.CommonDataUtils.stickerview.sticker.StickerView(this);
                sticker.setBitmap(bitmap);

                sticker.setOperationListener(new com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.CommonDataUtils.stickerview.sticker.StickerView.OperationListener() {
                    @Override
                    public void onDeleteClick() {
                        // Removing from both the list and the canvas keeps the two in step.
                        stickerViews.remove(sticker);
                        canvasView.removeView(sticker);
                    }

                    @Override
                    public void onEdit(com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.CommonDataUtils.stickerview.sticker.StickerView editedSticker) {
                        // Moves edit mode from the current selection to the sticker the user
                        // started editing and counts it as a change.
                        selectedSticker.setInEdit(false);
                        selectedSticker = editedSticker;
                        hasEdits = true;
                        selectedSticker.setInEdit(true);
                    }
                });

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                canvasView.addView(sticker, params);
                stickerViews.add(sticker);
                setSelectedSticker(sticker);
            } catch (Exception e) {
                DebugLog.logException(e);
            }
        }
    }


    /**
     * The saved file's path goes to SharePhoto under "image_uri", and this screen finishes, so it
     * is not on the back stack behind the share screen.
     */
    public void shareImage(final String path) {
        // sending image to Share Activity
        Intent intent = new Intent(getApplicationContext(), SharePhoto.class);
        intent.putExtra("image_uri", path);
        startActivity(intent);
        finish();
    }


    /**
     * Attached to the background only while unlocked. A finger going down counts as an edit and
     * takes the selected sticker out of edit mode; up and move do nothing.
     */
    TouchCallback touchListener = new TouchCallback() {
        @Override
        public void onTouch(View view, MotionEvent ev) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                hasEdits = true;
                clearEditState();
            }
            if (ev.getAction() == MotionEvent.ACTION_UP) {
            }
            if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            }
        }
    };

    /**
     * All six indicators become INVISIBLE, which keeps their layout space, so at most one is
     * visible after the caller shows its own.
     */
    public void hideIndicators() {
        indicatorBrightness.setVisibility(View.INVISIBLE);
        indicatorContrast.setVisibility(View.INVISIBLE);
        indicatorExposure.setVisibility(View.INVISIBLE);
        indicatorHue.setVisibility(View.INVISIBLE);
        indicatorSaturation.setVisibility(View.INVISIBLE);
        indicatorTemp.setVisibility(View.INVISIBLE);
    }

    /**
     * Reads the visible indicator: the five seekBarAdjust adjustments all get max 200 and progress
     * 100, and temperature puts the colour bar at 50. With no indicator visible, nothing changes.
     */
    public void resetSeekBar() {
        if (indicatorBrightness.getVisibility() == View.VISIBLE) {
            seekBarAdjust.setMax(200);
            seekBarAdjust.setProgress(100);
        } else if (indicatorContrast.getVisibility() == View.VISIBLE) {
            seekBarAdjust.setMax(200);
            seekBarAdjust.setProgress(100);
        } else if (indicatorSaturation.getVisibility() == View.VISIBLE) {
            seekBarAdjust.setMax(200);
            seekBarAdjust.setProgress(100);
        } else if (indicatorExposure.getVisibility() == View.VISIBLE) {
            seekBarAdjust.setMax(200);
            seekBarAdjust.setProgress(100);
        } else if (indicatorHue.getVisibility() == View.VISIBLE) {
            seekBarAdjust.setMax(200);
            seekBarAdjust.setProgress(100);
        } else if (indicatorTemp.getVisibility() == View.VISIBLE) {
            seekBarAdjustTemp.setColorBarPosition(50);
        }
    }


    /**
     * Only switches off edit mode; selectedSticker still points at the same sticker, so the next
     * selection switches that one off again.
     */
    public void clearEditState() {
        if (selectedSticker != null) {
            selectedSticker.setInEdit(false);
        }
    }


    /**
     * originalBitmap is the source for every lookup filter; currentBitmap is the last filter
     * result. The GPU filter and GPUImage are created once in onCreate and reused by each
     * ApplyFilterTask.
     */
    private Bitmap originalBitmap;
    private Bitmap currentBitmap;
    private GPUImageLookupFilter gpuFilter;
    private GPUImage gpuImage;
    /**
     * The name is fixed from the creation time in seconds, so every save during one visit to this
     * screen passes the same name to AppUtils.saveBitmap.
     */
    private String outputName = "fashion_hub_" + System.currentTimeMillis() / 1000;
    private int quality = 100;
    private String format = "png";
    /**
     * Captures the given layout and writes it through AppUtils.saveBitmap on a background thread,
     * returning the path, or null when the capture or write fails. After a successful save,
     * finishing takes precedence over sharing: the save button passes (true, false) and shares,
     * while the dialog's Save passes (true, true) and only finishes.
     */
    private class SaveImageTask extends AsyncTask<RelativeLayout, Void, String> {

        final boolean shareAfterSave;
        final boolean finishAfterSave;

        public SaveImageTask(final boolean shareAfterSave, final boolean finishAfterSave) {
            this.shareAfterSave = shareAfterSave;
            this.finishAfterSave = finishAfterSave;
        }

        protected String saveLayout(RelativeLayout... param) {
            String path = null;
            try {
                Bitmap finalBitmap = AppUtils.captureView(param[0]);
                if (finalBitmap != null) {
                    path = AppUtils.saveBitmap(getActivity(), finalBitmap, outputName, quality, format);
                }
            } catch (Exception e) {
                DebugLog.reportException(getActivity(), "SaveFilesTask", e);
            }
            return path;
        }

        protected void onSaved(String result) {
            super.onPostExecute(result);
            try {
                showProgress(false);
                // A null or empty path means nothing was written, so hasEdits stays true and the
                // screen stays open.
                if (result != null && result.length() != 0) {
                    hasEdits = false;
                    if (finishAfterSave) {
                        getActivity().finish();
                    } else if (shareAfterSave) {
                        shareImage(result);
                    }
                }
            } catch (Exception e) {
                // This toast appears only when the follow-up step throws; a null path from
                // saveLayout just hides the progress.
                Toast.makeText(getActivity(), R.string.failed_to_save, Toast.LENGTH_SHORT).show();
                DebugLog.logException(e);
            }

        }

        @Override
        protected String doInBackground(RelativeLayout... params) {
            return saveLayout(params);
        }

        @Override
        protected void onPostExecute(String result) {
            onSaved(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress(true);
        }
    }

    /**
     * Fades alpha to 1 over 100 ms and sets VISIBLE only when the fade ends, so visibility checks
     * during those 100 ms still see the old state. Before Jelly Bean, visibility changes at once.
     */
    public void showView(final View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.animate().alpha(1f).setDuration(100).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    view.setVisibility(View.VISIBLE);
                }
            });
        } else {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Mirror of showView: fades alpha to 0, then sets INVISIBLE, which keeps the view's layout
     * space.
     */
    public void hideView(final View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.animate().alpha(0f).setDuration(100).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    view.setVisibility(View.INVISIBLE);
                }
            });
        } else {
            view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Asks whether to save before leaving. Save runs SaveImageTask(true, true), which finishes the
     * activity once the file is written. Discard finishes without saving. Because the dialog is
     * cancelable, dismissing it returns to the editor.
     */
    public void confirmDiscard() {
        try {
            dismissDialog();
            AlertDialog.Builder builder = new AlertDialog.Builder(AppUtils.getThemedContext(getActivity()));
            builder.setTitle(R.string.save_changes);
            builder.setMessage(R.string.save_changes_msg);
            builder.setCancelable(true);

            builder.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        new SaveImageTask(true, true).execute(new RelativeLayout[]{layoutMainFrame});
                    } catch (Exception e) {
                        DebugLog.logException(e);
                    }
                }
            });

            builder.setNegativeButton(R.string.discard, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        getActivity().finish();
                    } catch (Exception e) {
                        DebugLog.logException(e);
                    }
                }
            });

            alertDialog = builder.create();
            alertDialog.show();

            // The button colours are set after show() because the dialog's buttons are created
            // when it is shown. The positive button takes the theme colour stored in preferences,
            // with "#424242" as the default.
            int themeColor = Color.parseColor(AppUtils.getPrefString(getActivity(), "APP_COLOR_THEME", "#424242"));
            alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.txt_light_gray));
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(themeColor);

        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    /**
     * Request code for the gallery pick, matched in onActivityResult.
     */
    private static final int SELECT_FILE = 292;

    /**
     * Opens a picker for any image type. Progress is shown here and hidden at the start of
     * onActivityResult when the picker returns.
     */
    public void pickImage() {
        try {
            releaseAd(false);
            showProgress(true);
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_PICK);
            intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            if (AppUtils.shouldShowAds(getActivity())) {
                startActivityWithAd(getActivity(), intent, SELECT_FILE);
            } else {
                startActivityForResult(intent, SELECT_FILE);
            }
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    /**
     * Crops only a file that was picked from the gallery and still exists; otherwise the
     * missing-picture message is shown.
     */
    public void cropCurrent() {
        if (imageFile != null && imageFile.exists()) {
            String file_path = imageFile.getAbsolutePath();
            DebugLog.log(className, "file_path::" + file_path);
            openCrop(file_path);
        } else {
            dialogHelper.showMessage(getActivity(), getString(R.string.Picture_not_exist_in_memory_card));
        }
    }

    /**
     * Builds 21 entries named filter_0 to filter_20. Entry 0 is the unfiltered picture, and entry
     * n uses the drawable "lookup" + (n - 1), so entries 1 to 20 map to lookup0 to lookup19.
     */
    private void loadFilterItems() {
        filterItems.clear();
        for (int i = 0; i < 21; i++) {
            filterItems.add(new ToggleEntry("filter_" + i, false));
        }
    }
    private ArrayList<ToggleEntry> filterItems = new ArrayList<>();
    /**
     * Applies one lookup filter on a background thread and shows the result. The filter is always
     * applied to originalBitmap, so choosing filters one after another never stacks them.
     */
    private class ApplyFilterTask extends AsyncTask<Void, Void, Bitmap> {

        int filterIndex = 1;

        public ApplyFilterTask(final int filterIndex) {
            this.filterIndex = filterIndex;
        }

        protected Bitmap applyFilter(Void... param) {
            try {
                if (filterIndex == 0) {
                    // Index 0 restores the unfiltered picture without any GPU work.
                    currentBitmap = originalBitmap;
                } else {
                    // Example: position 3 resolves the drawable named "lookup2" by name and loads
                    // it as the lookup table.
                    gpuFilter.setBitmap(BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("lookup" + (filterIndex - 1), "drawable", getPackageName())));
                    gpuImage.setImage(originalBitmap);
                    gpuImage.setFilter(gpuFilter);
                    currentBitmap = gpuImage.getBitmapWithFilterApplied();
                }
            } catch (Exception e) {
                DebugLog.logException(e);
            }
            // If filtering throws, currentBitmap keeps its previous value, so the previous result
            // is shown again.
            return currentBitmap;
        }

        protected void onFilterDone(Bitmap result) {
            super.onPostExecute(result);
            showProgress(false);
            if (result != null) {
                // Only the displayed bitmap changes; originalBitmap stays the source for the next
                // filter.
                imgMainBackground.setImageBitmap(result);
            }
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            return applyFilter(params);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            onFilterDone(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress(true);
        }
    }

    /**
     * These request codes must match the ones passed in the emoji click, the text-plus click and
     * in openCrop.
     */
    private static final int ACTIVATE_STICKER = 333;
    private static final int ACTIVATE_TEXTPLUS = 444;
    private static final int ACTIVATE_CROP = 393;

    /**
     * Progress is hidden first, which pairs with pickImage's showProgress. Each known request code
     * then reloads the banner when ads are on and handles its own extras: a text or sticker file
     * path becomes a new sticker, a picked URI becomes the new main image, and a crop path is
     * loaded scaled to the view width.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        showProgress(false);
        DebugLog.log(className, "requestCode: " + requestCode);
        DebugLog.log(className, "resultCode : " + resultCode);
        if (requestCode == ACTIVATE_TEXTPLUS) {
            if (AppUtils.shouldShowAds(getActivity())) {
                loadBannerAd(R.id.adLayout);
            }
            if (resultCode == RESULT_OK && data != null) {
                // The text screen's rendered bitmap arrives as a file path under "text_path"; an
                // empty path or a failed decode adds nothing.
                if (data.getExtras() != null && data.getExtras().containsKey("text_path")) {
                    String file_path = data.getStringExtra("text_path");
                    if (file_path != null && file_path.length() != 0) {
                        try {
                            Bitmap bitmap = BitmapFactory.decodeFile(file_path);
                            if (bitmap != null) {
                                DebugLog.log(className, "decodeFile getHeight is " + bitmap.getHeight());
                                DebugLog.log(className, "decodeFile getHeight is " + bitmap.getWidth());
                                addSticker(bitmap);

                            }
                        } catch (Exception e) {
                            DebugLog.logException(e);
                        }
                    }
                }
            }
        } else if (requestCode == SELECT_FILE) {
            if (AppUtils.shouldShowAds(getActivity())) {
                loadBannerAd(R.id.adLayout);
            }
            if (resultCode == RESULT_OK) {
                beforeAction();

                if (data != null && data.getData() != null) {
                    Uri tmp_fileUri = data.getData();
                    DebugLog.log(className, "tmp_fileUri : " + tmp_fileUri.getPath());
                    // The content URI is resolved to a filesystem path because loadImage and
                    // cropCurrent work with file paths.
                    String selectedImagePath = FilePathResolver.getPath(getActivity(), tmp_fileUri);
                    if (selectedImagePath != null && selectedImagePath.length() != 0) {
                        DebugLog.log(className, "selectedImagePath : " + selectedImagePath);
                        imageFile = new File(selectedImagePath);
                        DebugLog.log(className, "fileUri : " + imageFile.getAbsolutePath());
                    }
                }
                // If resolving the URI fails, imageFile keeps the previous pick, so the previous
                // picture is reloaded; if nothing was ever picked, the missing-picture message is
                // shown. A picked image is loaded unscaled.
                if (imageFile != null && imageFile.exists()) {
                    imagePath = imageFile.getAbsolutePath();
                    DebugLog.log(className, "file_path::" + imagePath);
                    loadImage(imagePath, false);
                } else {
                    dialogHelper.showMessage(getActivity(), getString(R.string.Picture_not_exist_in_memory_card));
                }
            }
        } else if (requestCode == ACTIVATE_STICKER) {
            if (AppUtils.shouldShowAds(getActivity())) {
                loadBannerAd(R.id.adLayout);
            }
            // StikerEdit's result comes on past the sticker picker, which forwards it: the saved
            // sticker's path under "sticker_path" becomes a new sticker.
            if (resultCode == RESULT_OK && data != null && data.getStringExtra("sticker_path") != null) {
                Bitmap bitmap = BitmapFactory.decodeFile(data.getStringExtra("sticker_path"));
                if (bitmap != null) {
                    addSticker(bitmap);
                }
            }
        } else if (requestCode == ACTIVATE_CROP) {
            if (AppUtils.shouldShowAds(getActivity())) {
                loadBannerAd(R.id.adLayout);
            }
            if (resultCode == RESULT_OK && data != null) {
                // The crop screen returns its output path under "cropp_path"; it is loaded scaled
                // to the view width, and imagePath is left unchanged.
                if (data.getExtras() != null && data.getExtras().containsKey("cropp_path")) {
                    String file_path = data.getStringExtra("cropp_path");
                    if (file_path != null && file_path.length() != 0) {
                        loadImage(file_path, true);
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes the filter panel; only when the panel is not visible does it ask to
        // save (if there are edits) or leave.
        if (effectsHor.getVisibility() == View.VISIBLE) {
            hideView(effectsHor);
        } else {
            if (hasEdits) {
                clearEditState();
                confirmDiscard();
            } else {
                super.onBackPressed();
            }
        }
    }


    //---------------------------------- ACTIVITY OVERRIDE METHODS--------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: imagePath is read from the intent, the image loader is fetched, the
        // receiver is registered and the GPU objects are built before initViews, because initViews
        // ends by loading imagePath.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_magic);
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("image_uri")) {
            imagePath = getIntent().getExtras().getString("image_uri");
        } else {
            finish();
        }
        initImageLoader();

        registerUpdateReceiver();

        gpuFilter = new GPUImageLookupFilter();
        gpuImage = new GPUImage(getActivity());
        initViews();



    }

    @Override
    public void onDestroy() {
        try {
            releaseAd(true);
            unregisterUpdateReceiver();
        } catch (Exception e) {
            DebugLog.logException(e);
        }

        super.onDestroy();
    }

    /**
     * Handles the app's update broadcast: the JSON string under package name + ".SPLASH_DATA" is
     * parsed with Gson into AppConfig. When field a is 1 or 2, the service-unavailable preference
     * is cleared, the show-ads preference follows whether c is 1 (loading ads when it is), and the
     * update dialog is shown if b's fields pass their checks against the installed version code.
     * When a is 3, the unavailable preference is set and the no-service dialog is shown.
     */
    private class UpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            DebugLog.log(className, "UpdateAppData UPDATE_ACTION Call:" + intent.getAction());
            if (intent.getAction().equals(getActivity().getPackageName() + ".UPDATE_ACTION")) {
                DebugLog.log(className, "UpdateAppData UPDATE_ACTION Call:");
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    if (extras.containsKey(getActivity().getPackageName() + ".SPLASH_DATA")) {
                        String response = extras.getString(getActivity().getPackageName() + ".SPLASH_DATA");
                        if (response != null && response.length() > 0) {
                            DebugLog.log(className, "UpdateAppData response:" + response);
                            Type type = new com.google.gson.reflect.TypeToken<AppConfig>() {
                            }.getType();
                            AppConfig appConfig = new com.google.gson.Gson().fromJson(response, type);
                            if (appConfig != null && (appConfig.a == 1 || appConfig.a == 2)) {
                                AppUtils.setPrefBoolean(getActivity(), AppConstants.PREF_SERVICE_UNAVAILABLE, false);
                                if (appConfig.c == 1) {
                                    AppUtils.setPrefBoolean(getActivity(), AppConstants.PREF_SHOW_ADS, true);
                                    loadAds();
                                } else {
                                    AppUtils.setPrefBoolean(getActivity(), AppConstants.PREF_SHOW_ADS, false);
                                }

                                if (appConfig.b != null && (appConfig.b.b == 1 || appConfig.b.b == 2)) {
                                    // The dialog appears only when b.a is greater than the
                                    // installed version code; an equal or lower value shows
                                    // nothing.
                                    if (appConfig.b.a > AppUtils.getVersionCode(getActivity())) {
                                        dialogHelper.showUpdateDialog(getActivity(), appConfig.b.b, appConfig.b.c);
                                    }
                                }

                            }else if (appConfig != null && appConfig.a == 3) {
                                AppUtils.setPrefBoolean(getActivity(), AppConstants.PREF_SERVICE_UNAVAILABLE, true);
                                dialogHelper.showMessageDialog(getActivity(), getString(R.string.no_service_available), false, true);
                            }
                        }
                    }
                }
            }
        }
    }


}
