/*
 * Runs an emoji sticker picker that shows the file names of five asset folders twelve at a time
 * and hands the chosen one to the sticker editor. A category tap calls a select method, which sets
 * exactly one of five flags and goes through resetAndLoad to changePage. changePage clears the
 * grid, moves pageIndex, and then either shows a page from stickerNames or fills stickerNames from
 * the cached listing of the active folder. While those listings are still empty, an AsyncTask
 * lists all five folders and then calls changePage again. Next and previous page within a category
 * and, past either end, step to the neighbouring category in a fixed cycle. Tapping a slot starts
 * StikerEdit with that asset path and closes the picker.
 */
package com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.R;
import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.CommonDataUtils.stickerview.StaticUitls.DebugLog;
import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.CommonDataUtils.stickerview.StaticUitls.AppUtils;
import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.CommonDataUtils.stickerview.assets.StickerAssets;
import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.CommonDataUtils.stickerview.dialog.StickerSession;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Keeps all paging state in fields shared by the listeners, the page builder and the background
 * listing: the category flags, the cached folder arrays, stickerNames, pageIndex and totalCount.
 * Only the folder listing runs off the UI thread, and its results are read back on the UI thread
 * in onPostExecute.
 */
public class StickerActivity extends BaseActivity {

    private String logTag = this.getClass().getSimpleName();

    private StickerSession stickerSession = new StickerSession();

    /**
     * Click on sticker
     */
    View.OnClickListener stickerClickListener = new View.OnClickListener() {
        // The tag is the bare file name that showPage set for this slot. clearImageViews resets it
        // to null, so a slot with no sticker on the current page falls into the else branch. For
        // example, slot 7 on a page holding six names logs "No photo" instead of opening the
        // editor.
        public void onClick(View v) {
            String fileName = (String) v.getTag();
            if (fileName != null) {
                openStickerEditor(fileName);
            } else {
                // The picker stays open and nothing else changes when a blank slot is tapped.
                DebugLog.log(logTag, "No photo");
            }
        }
    };

    /**
     * Click on category
     */
    View.OnClickListener categoryClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            onNavigationClick();
            // Frames are matched by identity against the fields assigned in initViews. -2 is none
            // of the step values that changePage acts on, so pageIndex keeps the 0 that
            // resetAndLoad gives it, and the category opens on its first page. Tapping the tab
            // that is already shown also resets it to page 0 and reloads its names.
            if (v == smileyEmojiFrame) {
                selectSmileyTab(-2);
            } else if (v == natureEmojiFrame) {
                selectNatureTab(-2);
            } else if (v == objectsEmojiFrame) {
                selectObjectsTab(-2);
            } else if (v == placesEmojiFrame) {
                selectPlacesTab(-2);
            } else if (v == symbolsEmojiFrame) {
                selectSymbolsTab(-2);
            }
        }
    };

    /**
     * Click on page
     */
    View.OnClickListener pageClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // totalCount stays 0 until the active category's names are in stickerNames, for
            // example while the folder listing is still running. In that state a tap only asks
            // changePage for page 0 again.
            if (totalCount != 0) {
                // Integer division: with 30 names this logs 30 / 12 = 2.
                DebugLog.log(logTag, "page number:" + (totalCount / pageSize));
                if (v == nextFrame) {
                    // This is true only on the last page, so the tap leaves the category instead
                    // of paging. With 30 names that means pageIndex 2. With 5 names page 0 is
                    // already the last page, so next switches category at once.
                    if (pageIndex == ((totalCount - 1) / pageSize)) {
                        // Enabling comes before showNextCategory so that its dimming, when no
                        // category is active, is the state left on screen.
                        enableNextButton();
                        showNextCategory();
                        // onNavigationClick and onPageChanged run after the switch has been
                        // requested. If the new category's listing is still running, that is
                        // before its page is drawn.
                        onNavigationClick();
                        onPageChanged();
                    } else {
                        // Both arrows are restored to full colour before stepping.
                        // updateNavigationColors, reached through changePage and showPage, only
                        // ever restores and never dims.
                        enablePreviousButton();
                        enableNextButton();
                        // With 30 names on page 0 this moves to page 1, names 12 to 23. In
                        // changePage the full-page test 30 >= 24 passes, so it goes straight to
                        // showPage without reloading.
                        changePage(1);
                        onNavigationClick();
                        onPageChanged();
                    }
                } else if (v == previousFrame) {
                    // On page 0, previous leaves the category. showPreviousCategory opens the
                    // neighbour on its last page rather than its first.
                    if (pageIndex == 0) {
                        // showPreviousCategory goes through resetAndLoad, which already restores
                        // both arrows, so this branch needs no enable calls of its own.
                        showPreviousCategory();
                        onNavigationClick();
                        onPageChanged();
                    } else {
                        enableNextButton();
                        enablePreviousButton();
                        // From page 2 of 30 names this steps back to page 1, which again holds a
                        // full 12 names, 12 to 23.
                        changePage(-1);
                        onNavigationClick();
                        onPageChanged();
                    }
                }
            } else {
                DebugLog.log(logTag, "total page is " + totalCount);
                // With stickerNames empty, changePage(0) takes its loading branch. It fills the
                // names if the active category's array is ready, and otherwise starts the listing.
                changePage(0);
            }
        }
    };

    /**
     * This must equal the twelve image slots, because showPage fills offsets 0 to 11 from
     * pageIndex * pageSize. A value of 10 would make pages overlap by two names, and a value of 14
     * would leave two names per page never shown.
     */
    private int pageSize = 12;

    /**
     * Zero-based page within the active category. The last page is (totalCount - 1) / pageSize;
     * with 30 names that is 29 / 12 = 2, showing names 24 to 29, and with 24 names it is 1.
     */
    private int pageIndex = 0;

    /**
     * Number of names in stickerNames for the active category. It is set only at the end of
     * changePage's loading branch, and resetAndLoad puts it back to 0 on every category change. 0
     * means nothing is loaded yet, and the page listener then only retries page 0.
     */
    private int totalCount = 0;

    /**
     * Holds the names of the active category only, appended in the order the asset listing
     * returned them. It is cleared by resetAndLoad so that changePage refills it from the new
     * category's cached array.
     */
    private ArrayList <String> stickerNames = new ArrayList <String>();

    /**
     * showPage and openStickerEditor read this to build asset paths. changePage overwrites it with
     * the active folder, including a trailing slash, each time it fills stickerNames. This happens
     * before any page of that category is drawn.
     */
    private String assetFolder = "emoji/smiley";

    /**
     * One of five category flags. Each select method sets exactly one of them true. changePage,
     * applyCategoryColors, showNextCategory and showPreviousCategory test them in if/else chains,
     * so only the first true flag in each chain counts.
     */
    private boolean smileyTabActive = false;

    private boolean placesTabActive = false;

    private boolean objectsTabActive = false;

    private boolean symbolsTabActive = false;

    private boolean natureTabActive = false;

    /**
     * Cached listings of the five emoji folders, all filled together by loadEmojiLists. An empty
     * array means the folder has not been listed yet. changePage starts the listing when the
     * active category's array has length 0, and otherwise copies the array into stickerNames.
     */
    private String[] smileyFiles = new String[]{};

    private String[] symbolsFiles = new String[]{};

    private String[] placesFiles = new String[]{};

    private String[] objectsFiles = new String[]{};

    private String[] natureFiles = new String[]{};
    private ImageView smileyEmojiImage;
    private ImageView natureEmojiImage;
    private ImageView objectsEmojiImage;
    private ImageView placesEmojiImage;
    private ImageView symbolsEmojiImage;
    private FrameLayout smileyEmojiFrame;
    private FrameLayout natureEmojiFrame;
    private FrameLayout objectsEmojiFrame;
    private FrameLayout placesEmojiFrame;
    private FrameLayout symbolsEmojiFrame;
    /**
     * Arrow icons tinted by the enable and dim methods. Clicks go to the frames around them, which
     * carry the page listener.
     */
    private ImageView nextImage;
    private ImageView previousImage;
    private FrameLayout nextFrame;
    private FrameLayout previousFrame;
    /**
     * The twelve grid slots in page order. Slot n shows name pageIndex * 12 + n - 1 and carries
     * that name as its tag. For example, slot 1 on page 2 shows name 24.
     */
    private ImageView stickerImage01;
    private ImageView stickerImage02;
    private ImageView stickerImage03;
    private ImageView stickerImage04;
    private ImageView stickerImage05;
    private ImageView stickerImage06;
    private ImageView stickerImage07;
    private ImageView stickerImage08;
    private ImageView stickerImage09;
    private ImageView stickerImage10;
    private ImageView stickerImage11;
    private ImageView stickerImage12;

    /**
     * One progress bar per slot. Each is shown by its slot's load listener while the image loads,
     * and hidden on completion, failure, cancellation and by clearImageViews.
     */
    private ProgressBar loadingBar01;
    private ProgressBar loadingBar02;
    private ProgressBar loadingBar03;
    private ProgressBar loadingBar04;
    private ProgressBar loadingBar05;
    private ProgressBar loadingBar06;
    private ProgressBar loadingBar07;
    private ProgressBar loadingBar08;
    private ProgressBar loadingBar09;
    private ProgressBar loadingBar10;
    private ProgressBar loadingBar11;
    private ProgressBar loadingBar12;
    /**
     * The shared loader used by showPage and clearImageViews. initImageLoader must set it before
     * initViews runs, because opening the first category already clears slots through it.
     */
    ImageLoader imageLoader;

    /**
     * Finds every view, wires the three listeners and hides the bars, then tints the icons and
     * opens the first category. The lookups must come first, because applyThemeColors and
     * resetAndLoad dereference the fields set here.
     */
    private void initViews() {
        smileyEmojiImage = (ImageView) findViewById(R.id.img_smiley_emoji);
        smileyEmojiFrame = (FrameLayout) findViewById(R.id.frm_smiley_emoji);
        smileyEmojiFrame.setOnClickListener(categoryClickListener);

        natureEmojiImage = (ImageView) findViewById(R.id.img_nature_emoji);
        natureEmojiFrame = (FrameLayout) findViewById(R.id.frm_nature_emoji);
        natureEmojiFrame.setOnClickListener(categoryClickListener);

        objectsEmojiImage = (ImageView) findViewById(R.id.img_objects_emoji);
        objectsEmojiFrame = (FrameLayout) findViewById(R.id.frm_objects_emoji);
        objectsEmojiFrame.setOnClickListener(categoryClickListener);

        placesEmojiImage = (ImageView) findViewById(R.id.img_places_emoji);
        placesEmojiFrame = (FrameLayout) findViewById(R.id.frm_places_emoji);
        placesEmojiFrame.setOnClickListener(categoryClickListener);

        symbolsEmojiImage = (ImageView) findViewById(R.id.img_symbols_emoji);
        symbolsEmojiFrame = (FrameLayout) findViewById(R.id.frm_symbols_emoji);
        symbolsEmojiFrame.setOnClickListener(categoryClickListener);

        nextImage = (ImageView) findViewById(R.id.img_next);
        nextFrame = (FrameLayout) findViewById(R.id.frm_next);
        nextFrame.setOnClickListener(pageClickListener);

        previousImage = (ImageView) findViewById(R.id.img_previous);
        previousFrame = (FrameLayout) findViewById(R.id.frm_previous);
        previousFrame.setOnClickListener(pageClickListener);

        stickerImage01 = (ImageView) findViewById(R.id.image01);
        stickerImage01.setOnClickListener(stickerClickListener);

        stickerImage02 = (ImageView) findViewById(R.id.image02);
        stickerImage02.setOnClickListener(stickerClickListener);

        stickerImage03 = (ImageView) findViewById(R.id.image03);
        stickerImage03.setOnClickListener(stickerClickListener);

        stickerImage04 = (ImageView) findViewById(R.id.image04);
        stickerImage04.setOnClickListener(stickerClickListener);

        stickerImage05 = (ImageView) findViewById(R.id.image05);
        stickerImage05.setOnClickListener(stickerClickListener);

        stickerImage06 = (ImageView) findViewById(R.id.image06);
        stickerImage06.setOnClickListener(stickerClickListener);

        stickerImage07 = (ImageView) findViewById(R.id.image07);
        stickerImage07.setOnClickListener(stickerClickListener);

        stickerImage08 = (ImageView) findViewById(R.id.image08);
        stickerImage08.setOnClickListener(stickerClickListener);

        stickerImage09 = (ImageView) findViewById(R.id.image09);
        stickerImage09.setOnClickListener(stickerClickListener);

        stickerImage10 = (ImageView) findViewById(R.id.image10);
        stickerImage10.setOnClickListener(stickerClickListener);

        stickerImage11 = (ImageView) findViewById(R.id.image11);
        stickerImage11.setOnClickListener(stickerClickListener);

        stickerImage12 = (ImageView) findViewById(R.id.image12);
        stickerImage12.setOnClickListener(stickerClickListener);

        loadingBar01 = (ProgressBar) findViewById(R.id.progressBar01);
        loadingBar01.setVisibility(View.GONE);

        loadingBar02 = (ProgressBar) findViewById(R.id.progressBar02);
        loadingBar02.setVisibility(View.GONE);

        loadingBar03 = (ProgressBar) findViewById(R.id.progressBar03);
        loadingBar03.setVisibility(View.GONE);

        loadingBar04 = (ProgressBar) findViewById(R.id.progressBar04);
        loadingBar04.setVisibility(View.GONE);

        loadingBar05 = (ProgressBar) findViewById(R.id.progressBar05);
        loadingBar05.setVisibility(View.GONE);

        loadingBar06 = (ProgressBar) findViewById(R.id.progressBar06);
        loadingBar06.setVisibility(View.GONE);

        loadingBar07 = (ProgressBar) findViewById(R.id.progressBar07);
        loadingBar07.setVisibility(View.GONE);

        loadingBar08 = (ProgressBar) findViewById(R.id.progressBar08);
        loadingBar08.setVisibility(View.GONE);

        loadingBar09 = (ProgressBar) findViewById(R.id.progressBar09);
        loadingBar09.setVisibility(View.GONE);

        loadingBar10 = (ProgressBar) findViewById(R.id.progressBar10);
        loadingBar10.setVisibility(View.GONE);

        loadingBar11 = (ProgressBar) findViewById(R.id.progressBar11);
        loadingBar11.setVisibility(View.GONE);

        loadingBar12 = (ProgressBar) findViewById(R.id.progressBar12);
        loadingBar12.setVisibility(View.GONE);

        // This runs after every bar has been found. A null bar would end applyThemeColors' try
        // block early and leave the remaining bars untinted.
        applyThemeColors();

        // Sets the same flags as selectPlacesTab, so the screen opens on places. Every cached
        // array is still empty at this point, so resetAndLoad(-2) leads to loadEmojiLists on first
        // launch.
        smileyTabActive = false;
        placesTabActive = true;
        objectsTabActive = false;
        symbolsTabActive = false;
        natureTabActive = false;
        resetAndLoad(-2);
    }

    /**
     * Called by showPage once pageIndex is final. Both branches only restore the full-colour
     * arrow, on the last page and on page 0. There the listener switches category instead of
     * paging. With 5 names, page 0 is both first and last, so both branches run.
     */
    private void updateNavigationColors() {
        if (pageIndex == ((totalCount - 1) / pageSize)) {
            enableNextButton();
        }

        if (pageIndex == 0) {
            enablePreviousButton();
        }
    }

    /**
     * MULTIPLY by #4D4D4D scales each colour channel of the icon to about 77 / 255, roughly 30
     * percent, which darkens it. Only showNextCategory calls this.
     */
    private void dimNextButton() {
        nextImage.setColorFilter(Color.parseColor("#4D4D4D"), android.graphics.PorterDuff.Mode.MULTIPLY);
    }

    /**
     * MULTIPLY by white leaves every channel unchanged, so this undoes a previous dim.
     */
    private void enableNextButton() {
        nextImage.setColorFilter(Color.parseColor("#FFFFFF"), android.graphics.PorterDuff.Mode.MULTIPLY);
    }

    /**
     * The same darkening as dimNextButton, applied to the previous arrow. Only
     * showPreviousCategory calls this.
     */
    private void dimPreviousButton() {
        previousImage.setColorFilter(Color.parseColor("#4D4D4D"), android.graphics.PorterDuff.Mode.MULTIPLY);
    }

    private void enablePreviousButton() {
        previousImage.setColorFilter(Color.parseColor("#FFFFFF"), android.graphics.PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Blanks every slot before a page is drawn, and again on destroy. Clearing the tag makes a tap
     * on an empty slot only log. cancelDisplayTask stops a load started for the previous page from
     * landing in the slot later. One try block covers every step, so an exception, for example
     * from a null imageLoader, stops the clearing at that point and is only logged.
     */
    private void clearImageViews() {
        try {
            if (stickerImage01 != null) {
                stickerImage01.invalidate();
                stickerImage01.setImageBitmap(null);
                stickerImage01.setImageResource(R.drawable.transperent_full);
                stickerImage01.setTag(null);
                imageLoader.cancelDisplayTask(stickerImage01);
            }
            if (stickerImage02 != null) {
                stickerImage02.invalidate();
                stickerImage02.setImageBitmap(null);
                stickerImage02.setImageResource(R.drawable.transperent_full);
                stickerImage02.setTag(null);
                imageLoader.cancelDisplayTask(stickerImage02);
            }
            if (stickerImage03 != null) {
                stickerImage03.invalidate();
                stickerImage03.setImageBitmap(null);
                stickerImage03.setImageResource(R.drawable.transperent_full);
                stickerImage03.setTag(null);
                imageLoader.cancelDisplayTask(stickerImage03);
            }
            if (stickerImage04 != null) {
                stickerImage04.invalidate();
                stickerImage04.setImageBitmap(null);
                stickerImage04.setImageResource(R.drawable.transperent_full);
                stickerImage04.setTag(null);
                imageLoader.cancelDisplayTask(stickerImage04);
            }
            if (stickerImage05 != null) {
                stickerImage05.invalidate();
                stickerImage05.setImageBitmap(null);
                stickerImage05.setImageResource(R.drawable.transperent_full);
                stickerImage05.setTag(null);
                imageLoader.cancelDisplayTask(stickerImage05);
            }
            if (stickerImage06 != null) {
                stickerImage06.invalidate();
                stickerImage06.setImageBitmap(null);
                stickerImage06.setImageResource(R.drawable.transperent_full);
                stickerImage06.setTag(null);
                imageLoader.cancelDisplayTask(stickerImage06);
            }
            if (stickerImage07 != null) {
                stickerImage07.invalidate();
                stickerImage07.setImageBitmap(null);
                stickerImage07.setImageResource(R.drawable.transperent_full);
                stickerImage07.setTag(null);
                imageLoader.cancelDisplayTask(stickerImage07);
            }
            if (stickerImage08 != null) {
                stickerImage08.invalidate();
                stickerImage08.setImageBitmap(null);
                stickerImage08.setImageResource(R.drawable.transperent_full);
                stickerImage08.setTag(null);
                imageLoader.cancelDisplayTask(stickerImage08);
            }
            if (stickerImage09 != null) {
                stickerImage09.invalidate();
                stickerImage09.setImageBitmap(null);
                stickerImage09.setImageResource(R.drawable.transperent_full);
                stickerImage09.setTag(null);
                imageLoader.cancelDisplayTask(stickerImage09);
            }
            if (stickerImage10 != null) {
                stickerImage10.invalidate();
                stickerImage10.setImageBitmap(null);
                stickerImage10.setImageResource(R.drawable.transperent_full);
                stickerImage10.setTag(null);
                imageLoader.cancelDisplayTask(stickerImage10);
            }
            if (stickerImage11 != null) {
                stickerImage11.invalidate();
                stickerImage11.setImageBitmap(null);
                stickerImage11.setImageResource(R.drawable.transperent_full);
                stickerImage11.setTag(null);
                imageLoader.cancelDisplayTask(stickerImage11);
            }
            if (stickerImage12 != null) {
                stickerImage12.invalidate();
                stickerImage12.setImageBitmap(null);
                stickerImage12.setImageResource(R.drawable.transperent_full);
                stickerImage12.setTag(null);
                imageLoader.cancelDisplayTask(stickerImage12);
            }
            // Every bar is hidden here whatever stage its slot's load had reached. The new page
            // therefore starts with no spinner until its own loads begin.
            if (loadingBar01 != null) {
                setLoadingBar01Visible(false);
            }
            if (loadingBar02 != null) {
                setLoadingBar02Visible(false);
            }
            if (loadingBar03 != null) {
                setLoadingBar03Visible(false);
            }
            if (loadingBar04 != null) {
                setLoadingBar04Visible(false);
            }
            if (loadingBar05 != null) {
                setLoadingBar05Visible(false);
            }
            if (loadingBar06 != null) {
                setLoadingBar06Visible(false);
            }
            if (loadingBar07 != null) {
                setLoadingBar07Visible(false);
            }
            if (loadingBar08 != null) {
                setLoadingBar08Visible(false);
            }
            if (loadingBar09 != null) {
                setLoadingBar09Visible(false);
            }
            if (loadingBar10 != null) {
                setLoadingBar10Visible(false);
            }
            if (loadingBar11 != null) {
                setLoadingBar11Visible(false);
            }
            if (loadingBar12 != null) {
                setLoadingBar12Visible(false);
            }
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    /**
     * The tag holds only the file name, and the full path is built here from assetFolder.
     * assetFolder must therefore still name the category that filled the page. finish() leaves no
     * picker on the back stack behind the editor, which therefore hands its result on to the
     * screen that started the picker. On an exception the picker stays open and the error is only
     * logged.
     */
    private void openStickerEditor(String fileName) {
        try {
            Intent sticker_intent = new Intent(getApplicationContext(), StikerEdit.class);
            // The only extra is sticker_path, the full asset path of the tapped name in the folder
            // currently set.
            sticker_intent.putExtra("sticker_path", StickerAssets.getAssetPath(getActivityContext(), assetFolder, fileName));
            sticker_intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            startActivity(sticker_intent);
            finish();
        } catch (Exception ex) {
            DebugLog.logException(ex);
        }
    }

    /**
     * Each select method clears the other four flags, so exactly one stays true, then reloads
     * through resetAndLoad. Direction -2 opens the category on page 0 and -3 on its last page.
     */
    private void selectSmileyTab(int direction) {
        smileyTabActive = true;
        placesTabActive = false;
        objectsTabActive = false;
        symbolsTabActive = false;
        natureTabActive = false;
        // Called with -2 from the tab listener and showNextCategory, and with -3 from
        // showPreviousCategory.
        resetAndLoad(direction);
    }

    private void selectNatureTab(int direction) {
        smileyTabActive = false;
        placesTabActive = false;
        objectsTabActive = false;
        symbolsTabActive = false;
        natureTabActive = true;
        resetAndLoad(direction);
    }

    private void selectObjectsTab(int direction) {
        smileyTabActive = false;
        placesTabActive = false;
        objectsTabActive = true;
        symbolsTabActive = false;
        natureTabActive = false;
        resetAndLoad(direction);
    }

    private void selectPlacesTab(int direction) {
        smileyTabActive = false;
        placesTabActive = true;
        objectsTabActive = false;
        symbolsTabActive = false;
        natureTabActive = false;
        resetAndLoad(direction);
    }

    private void selectSymbolsTab(int direction) {
        smileyTabActive = false;
        placesTabActive = false;
        objectsTabActive = false;
        symbolsTabActive = true;
        natureTabActive = false;
        resetAndLoad(direction);
    }

    /**
     * Clearing stickerNames and totalCount is what sends changePage into its loading branch to
     * refill from the new category's array. Without this, the old category's names would pass
     * changePage's checks and be shown under the new tab. pageIndex 0 serves -2 directly; for -3,
     * showPage replaces it with the last page once the names are in.
     */
    private void resetAndLoad(int direction) {
        pageIndex = 0;
        totalCount = 0;
        stickerNames.clear();
        enablePreviousButton();
        enableNextButton();
        // Recolours the tabs for the flags the caller has just set. This happens before
        // changePage, which may return without drawing anything while the listing runs.
        applyCategoryColors();
        changePage(direction);
    }

    /**
     * Lists all emoji asset folders in the background, then loads the page again.
     */
    private void loadEmojiLists(final int direction) {
        // Lists all five folders in one task, whichever category asked, so later tab switches find
        // their array filled and add names at once. onPreExecute and onPostExecute run on the UI
        // thread, so the progress calls and the repeated changePage touch views there. The
        // direction is carried through unchanged, so a -3 still opens the last page once the names
        // arrive.
        new AsyncTask <Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    smileyFiles = getAssets().list("emoji/smiley");
                    symbolsFiles = getAssets().list("emoji/symbols");
                    placesFiles = getAssets().list("emoji/places");
                    objectsFiles = getAssets().list("emoji/objects");
                    natureFiles = getAssets().list("emoji/nature");
                } catch (IOException e) {
                    DebugLog.logException(e);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                showProgress(false);
                // This second changePage finds the active category's array filled and copies it
                // into stickerNames. On first launch, for example, places is active, so its names
                // are added and page 0 is drawn.
                changePage(direction);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showProgress(true);
            }

        }.execute();
    }

    /**
     * Draws the page at pageIndex from stickerNames and does nothing when the list is empty.
     * Callers have already cleared the slots, so slots past the end of the names stay blank with a
     * null tag. With 30 names on page 2, index is 24, and only the checks for offsets 0 to 5 pass.
     */
    private void showPage(int direction) {
        if (stickerNames.size() > 0) {
            // -3 means the last page. With 30 names, pageIndex becomes 29 / 12 = 2 and slots 1 to
            // 6 get names 24 to 29.
            if (direction == -3) {
                pageIndex = ((totalCount - 1) / pageSize);
                DebugLog.log(logTag, "page number:" + pageIndex);
            }

            int index = pageIndex * pageSize;
            // This runs after the -3 adjustment, so the arrow colours match the page actually
            // shown.
            updateNavigationColors();

            // Every slot follows the same pattern. The tag is set first, so a tap works as soon as
            // the slot is bound. Then an asynchronous load starts, whose listener drives that
            // slot's bar. index is never reassigned, which is what lets the anonymous listeners
            // read it after showPage returns.
            if (stickerNames.size() > index) {
                stickerImage01.setTag(stickerNames.get(index));
                imageLoader.displayImage(
                        StickerAssets.getAssetPath(getActivityContext(),
                                assetFolder, stickerNames.get(index)),
                        stickerImage01, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                setLoadingBar01Visible(true);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                setLoadingBar01Visible(false);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                                // On failure the bar is hidden and the same path is requested once
                                // more without a listener. A second failure therefore neither
                                // retries again nor shows a bar.
                                setLoadingBar01Visible(false);
                                imageLoader.displayImage(
                                        StickerAssets.getAssetPath(getActivityContext(),
                                                assetFolder, stickerNames.get(index)),
                                        stickerImage01);
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                                setLoadingBar01Visible(false);
                            }
                        });
            }

            // Slots 2 to 12 repeat slot 1 with offsets 1 to 11 and their own bars. Each check
            // requires more names than its offset, so on a short last page the later slots are
            // skipped.
            if (stickerNames.size() > (index + 1)) {
                stickerImage02.setTag(stickerNames.get(index + 1));
                imageLoader.displayImage(
                        StickerAssets.getAssetPath(getActivityContext(),
                                assetFolder, stickerNames.get(index + 1)),
                        stickerImage02, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                setLoadingBar02Visible(true);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                setLoadingBar02Visible(false);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                                setLoadingBar02Visible(false);
                                imageLoader.displayImage(
                                        StickerAssets.getAssetPath(getActivityContext(),
                                                assetFolder, stickerNames.get(index + 1)),
                                        stickerImage02);
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                                setLoadingBar02Visible(false);
                            }
                        });
            }

            if (stickerNames.size() > (index + 2)) {
                stickerImage03.setTag(stickerNames.get(index + 2));
                imageLoader.displayImage(
                        StickerAssets.getAssetPath(getActivityContext(),
                                assetFolder, stickerNames.get(index + 2)),
                        stickerImage03, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                setLoadingBar03Visible(true);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                setLoadingBar03Visible(false);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                                setLoadingBar03Visible(false);
                                imageLoader.displayImage(
                                        StickerAssets.getAssetPath(getActivityContext(),
                                                assetFolder, stickerNames.get(index + 2)),
                                        stickerImage03);
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                                setLoadingBar03Visible(false);
                            }
                        });
            }

            if (stickerNames.size() > (index + 3)) {
                stickerImage04.setTag(stickerNames.get(index + 3));
                imageLoader.displayImage(
                        StickerAssets.getAssetPath(getActivityContext(),
                                assetFolder, stickerNames.get(index + 3)),
                        stickerImage04, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                setLoadingBar04Visible(true);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                setLoadingBar04Visible(false);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                                setLoadingBar04Visible(false);
                                imageLoader.displayImage(
                                        StickerAssets.getAssetPath(getActivityContext(),
                                                assetFolder, stickerNames.get(index + 3)),
                                        stickerImage04);
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                                setLoadingBar04Visible(false);
                            }
                        });
            }

            if (stickerNames.size() > (index + 4)) {
                stickerImage05.setTag(stickerNames.get(index + 4));
                imageLoader.displayImage(
                        StickerAssets.getAssetPath(getActivityContext(),
                                assetFolder, stickerNames.get(index + 4)),
                        stickerImage05, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                setLoadingBar05Visible(true);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                setLoadingBar05Visible(false);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                                setLoadingBar05Visible(false);
                                imageLoader.displayImage(
                                        StickerAssets.getAssetPath(getActivityContext(),
                                                assetFolder, stickerNames.get(index + 4)),
                                        stickerImage05);
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                                setLoadingBar05Visible(false);
                            }
                        });
            }

            if (stickerNames.size() > (index + 5)) {
                stickerImage06.setTag(stickerNames.get(index + 5));
                imageLoader.displayImage(
                        StickerAssets.getAssetPath(getActivityContext(),
                                assetFolder, stickerNames.get(index + 5)),
                        stickerImage06, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                setLoadingBar06Visible(true);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                setLoadingBar06Visible(false);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                                setLoadingBar06Visible(false);
                                imageLoader.displayImage(
                                        StickerAssets.getAssetPath(getActivityContext(),
                                                assetFolder, stickerNames.get(index + 5)),
                                        stickerImage06);
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                                setLoadingBar06Visible(false);
                            }
                        });
            }

            if (stickerNames.size() > (index + 6)) {
                stickerImage07.setTag(stickerNames.get(index + 6));
                imageLoader.displayImage(
                        StickerAssets.getAssetPath(getActivityContext(),
                                assetFolder, stickerNames.get(index + 6)),
                        stickerImage07, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                setLoadingBar07Visible(true);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                setLoadingBar07Visible(false);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                                setLoadingBar07Visible(false);
                                imageLoader.displayImage(
                                        StickerAssets.getAssetPath(getActivityContext(),
                                                assetFolder, stickerNames.get(index + 6)),
                                        stickerImage07);
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                                setLoadingBar07Visible(false);
                            }
                        });
            }

            if (stickerNames.size() > (index + 7)) {
                stickerImage08.setTag(stickerNames.get(index + 7));
                imageLoader.displayImage(
                        StickerAssets.getAssetPath(getActivityContext(),
                                assetFolder, stickerNames.get(index + 7)),
                        stickerImage08, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                setLoadingBar08Visible(true);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                setLoadingBar08Visible(false);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                                setLoadingBar08Visible(false);
                                imageLoader.displayImage(
                                        StickerAssets.getAssetPath(getActivityContext(),
                                                assetFolder, stickerNames.get(index + 7)),
                                        stickerImage08);
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                                setLoadingBar08Visible(false);
                            }
                        });
            }

            if (stickerNames.size() > (index + 8)) {
                stickerImage09.setTag(stickerNames.get(index + 8));
                imageLoader.displayImage(
                        StickerAssets.getAssetPath(getActivityContext(),
                                assetFolder, stickerNames.get(index + 8)),
                        stickerImage09, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                setLoadingBar09Visible(true);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                setLoadingBar09Visible(false);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                                setLoadingBar09Visible(false);
                                imageLoader.displayImage(
                                        StickerAssets.getAssetPath(getActivityContext(),
                                                assetFolder, stickerNames.get(index + 8)),
                                        stickerImage09);
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                                setLoadingBar09Visible(false);
                            }
                        });
            }

            if (stickerNames.size() > (index + 9)) {
                stickerImage10.setTag(stickerNames.get(index + 9));
                imageLoader.displayImage(
                        StickerAssets.getAssetPath(getActivityContext(),
                                assetFolder, stickerNames.get(index + 9)),
                        stickerImage10, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                setLoadingBar10Visible(true);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                setLoadingBar10Visible(false);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                                setLoadingBar10Visible(false);
                                imageLoader.displayImage(
                                        StickerAssets.getAssetPath(getActivityContext(),
                                                assetFolder, stickerNames.get(index + 9)),
                                        stickerImage10);
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                                setLoadingBar10Visible(false);
                            }
                        });
            }

            if (stickerNames.size() > (index + 10)) {
                stickerImage11.setTag(stickerNames.get(index + 10));
                imageLoader.displayImage(
                        StickerAssets.getAssetPath(getActivityContext(),
                                assetFolder, stickerNames.get(index + 10)),
                        stickerImage11, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                setLoadingBar11Visible(true);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                setLoadingBar11Visible(false);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                                setLoadingBar11Visible(false);
                                imageLoader.displayImage(
                                        StickerAssets.getAssetPath(getActivityContext(),
                                                assetFolder, stickerNames.get(index + 10)),
                                        stickerImage11);
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                                setLoadingBar11Visible(false);
                            }
                        });
            }

            if (stickerNames.size() > (index + 11)) {
                stickerImage12.setTag(stickerNames.get(index + 11));
                imageLoader.displayImage(
                        StickerAssets.getAssetPath(getActivityContext(),
                                assetFolder, stickerNames.get(index + 11)),
                        stickerImage12, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                setLoadingBar12Visible(true);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                setLoadingBar12Visible(false);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                                setLoadingBar12Visible(false);
                                imageLoader.displayImage(
                                        StickerAssets.getAssetPath(getActivityContext(),
                                                assetFolder, stickerNames.get(index + 11)),
                                        stickerImage12);
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                                setLoadingBar12Visible(false);
                            }
                        });
            }
        }
    }

    /**
     * Only fetches the library's shared instance. If that throws, the exception is logged and
     * imageLoader stays null, which later makes clearImageViews stop early.
     */
    private void initImageLoader() {
        try {
            imageLoader = ImageLoader.getInstance();
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    /**
     * Moves to the next (1), previous (-1) or first (0) page and fills the stickers of the active category.
     */
    public void changePage(int direction) {
        try {
            // clearImageViews runs first, so the old page disappears even when the names are still
            // being listed and nothing new is drawn yet.
            clearImageViews();

            if (direction == 1) {
                // The page listener sends 1 only below the last page and -1 only above page 0, so
                // pageIndex stays between 0 and (totalCount - 1) / pageSize.
                pageIndex++;
            } else if (direction == -1) {
                pageIndex--;
            } else if (direction == 0) {
                pageIndex = 0;
            }

            // Values other than 1, -1 and 0, such as -2 and -3 from the select methods, leave
            // pageIndex as it was. On page 1, start is 12 and end is 24.
            int start = (pageIndex * pageSize);
            int end = (start + pageSize);
            // A full page is already loaded: 30 >= 24 for page 1 of 30 names.
            if (stickerNames.size() >= end) {
                showPage(direction);
            } else if (totalCount != 0 && totalCount == stickerNames.size()) {
                // Handles a short last page, for example page 2 of 30 names, where 30 < 36.
                // totalCount equal to the list size shows the names are fully loaded, so nothing
                // is appended again.
                showPage(direction);
            } else {
                // Loading branch, reached while totalCount is 0, as it is after resetAndLoad. It
                // sets assetFolder for the active category. Then it either starts the listing and
                // returns with nothing drawn, or copies the cached array into stickerNames.
                if (smileyTabActive) {
                    assetFolder = "emoji/smiley/";
                    if (smileyFiles != null && smileyFiles.length == 0) {
                        loadEmojiLists(direction);
                    } else {
                        Collections.addAll(stickerNames, smileyFiles);
                    }
                } else if (placesTabActive) {
                    assetFolder = "emoji/places/";
                    if (placesFiles != null && placesFiles.length == 0) {
                        loadEmojiLists(direction);
                    } else {
                        Collections.addAll(stickerNames, placesFiles);
                    }
                } else if (objectsTabActive) {
                    assetFolder = "emoji/objects/";
                    if (objectsFiles != null && objectsFiles.length == 0) {
                        loadEmojiLists(direction);
                    } else {
                        Collections.addAll(stickerNames, objectsFiles);
                    }
                } else if (symbolsTabActive) {
                    assetFolder = "emoji/symbols/";
                    if (symbolsFiles != null && symbolsFiles.length == 0) {
                        loadEmojiLists(direction);
                    } else {
                        Collections.addAll(stickerNames, symbolsFiles);
                    }
                } else if (natureTabActive) {
                    assetFolder = "emoji/nature/";
                    if (natureFiles != null && natureFiles.length == 0) {
                        loadEmojiLists(direction);
                    } else {
                        Collections.addAll(stickerNames, natureFiles);
                    }
                }
                // When the listing was started, nothing was added, so totalCount stays 0 here.
                // showPage is then skipped until onPostExecute calls changePage again.
                totalCount = stickerNames.size();
                if (totalCount != 0 && totalCount == stickerNames.size()) {
                    showPage(direction);
                }
            }
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    /**
     * GONE rather than INVISIBLE also removes the bar from layout. Slot 1's load listener and
     * clearImageViews call this. The bar field must already be set by initViews.
     */
    public void setLoadingBar01Visible(boolean visible) {
        if (visible) {
            loadingBar01.setVisibility(View.VISIBLE);
        } else {
            loadingBar01.setVisibility(View.GONE);
        }
    }

    /**
     * Driven by slot 2's load listener and by clearImageViews.
     */
    public void setLoadingBar02Visible(boolean visible) {
        if (visible) {
            loadingBar02.setVisibility(View.VISIBLE);
        } else {
            loadingBar02.setVisibility(View.GONE);
        }
    }

    public void setLoadingBar03Visible(boolean visible) {
        if (visible) {
            loadingBar03.setVisibility(View.VISIBLE);
        } else {
            loadingBar03.setVisibility(View.GONE);
        }
    }

    public void setLoadingBar04Visible(boolean visible) {
        if (visible) {
            loadingBar04.setVisibility(View.VISIBLE);
        } else {
            loadingBar04.setVisibility(View.GONE);
        }
    }

    /**
     * The white filter resets both arrows to full colour. The spinners take the colour stored
     * under APP_COLOR_THEME through AppUtils, defaulting to #424242. Any exception, from a null
     * bar or a stored value that Color.parseColor rejects, skips the remaining tints and is only
     * logged.
     */
    public void applyThemeColors() {
        try {
            int color = Color.parseColor("#FFFFFF");
            nextImage.setColorFilter(color, android.graphics.PorterDuff.Mode.MULTIPLY);
            previousImage.setColorFilter(color, android.graphics.PorterDuff.Mode.MULTIPLY);
            int colorTheme = Color.parseColor(AppUtils.getString(getActivityContext(), "APP_COLOR_THEME", "#424242"));
            // The tint goes on the indeterminate drawable, the one a spinning bar shows.
            loadingBar01.getIndeterminateDrawable().setColorFilter(colorTheme, android.graphics.PorterDuff.Mode.MULTIPLY);
            loadingBar02.getIndeterminateDrawable().setColorFilter(colorTheme, android.graphics.PorterDuff.Mode.MULTIPLY);
            loadingBar03.getIndeterminateDrawable().setColorFilter(colorTheme, android.graphics.PorterDuff.Mode.MULTIPLY);
            loadingBar04.getIndeterminateDrawable().setColorFilter(colorTheme, android.graphics.PorterDuff.Mode.MULTIPLY);
            loadingBar05.getIndeterminateDrawable().setColorFilter(colorTheme, android.graphics.PorterDuff.Mode.MULTIPLY);
            loadingBar06.getIndeterminateDrawable().setColorFilter(colorTheme, android.graphics.PorterDuff.Mode.MULTIPLY);
            loadingBar07.getIndeterminateDrawable().setColorFilter(colorTheme, android.graphics.PorterDuff.Mode.MULTIPLY);
            loadingBar08.getIndeterminateDrawable().setColorFilter(colorTheme, android.graphics.PorterDuff.Mode.MULTIPLY);
            loadingBar09.getIndeterminateDrawable().setColorFilter(colorTheme, android.graphics.PorterDuff.Mode.MULTIPLY);
            loadingBar10.getIndeterminateDrawable().setColorFilter(colorTheme, android.graphics.PorterDuff.Mode.MULTIPLY);
            loadingBar11.getIndeterminateDrawable().setColorFilter(colorTheme, android.graphics.PorterDuff.Mode.MULTIPLY);
            loadingBar12.getIndeterminateDrawable().setColorFilter(colorTheme, android.graphics.PorterDuff.Mode.MULTIPLY);
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    public void setLoadingBar05Visible(boolean visible) {
        if (visible) {
            loadingBar05.setVisibility(View.VISIBLE);
        } else {
            loadingBar05.setVisibility(View.GONE);
        }
    }

    /**
     * All five tab icons are reset to white first, so the previously active tab loses its tint.
     * Then only the first true flag in the chain gets the theme colour.
     */
    public void applyCategoryColors() {

        int colorWhite = Color.parseColor("#FFFFFF");
        smileyEmojiImage.setColorFilter(colorWhite, android.graphics.PorterDuff.Mode.MULTIPLY);
        symbolsEmojiImage.setColorFilter(colorWhite, android.graphics.PorterDuff.Mode.MULTIPLY);
        objectsEmojiImage.setColorFilter(colorWhite, android.graphics.PorterDuff.Mode.MULTIPLY);
        placesEmojiImage.setColorFilter(colorWhite, android.graphics.PorterDuff.Mode.MULTIPLY);
        natureEmojiImage.setColorFilter(colorWhite, android.graphics.PorterDuff.Mode.MULTIPLY);

        // Read again on every category change, so the active tab follows the stored theme at the
        // time of the switch.
        int colorTheme = Color.parseColor(AppUtils.getString(getActivityContext(), "APP_COLOR_THEME", "#424242"));
        if (smileyTabActive) {
            smileyEmojiImage.setColorFilter(colorTheme, android.graphics.PorterDuff.Mode.MULTIPLY);
        } else if (placesTabActive) {
            placesEmojiImage.setColorFilter(colorTheme, android.graphics.PorterDuff.Mode.MULTIPLY);
        } else if (objectsTabActive) {
            objectsEmojiImage.setColorFilter(colorTheme, android.graphics.PorterDuff.Mode.MULTIPLY);
        } else if (symbolsTabActive) {
            symbolsEmojiImage.setColorFilter(colorTheme, android.graphics.PorterDuff.Mode.MULTIPLY);
        } else if (natureTabActive) {
            natureEmojiImage.setColorFilter(colorTheme, android.graphics.PorterDuff.Mode.MULTIPLY);
        }
    }

    public void setLoadingBar06Visible(boolean visible) {
        if (visible) {
            loadingBar06.setVisibility(View.VISIBLE);
        } else {
            loadingBar06.setVisibility(View.GONE);
        }
    }

    /**
     * Switches to the first page of the following category.
     */
    public void showNextCategory() {
        // Cycle: places, objects, symbols, nature, smiley, then back to places. Each log label
        // names the category being left. Every branch passes -2, so the new category opens on page
        // 0.
        if (placesTabActive) {
            DebugLog.log(logTag, "places_emojis_loaded:");
            selectObjectsTab(-2);
        } else if (objectsTabActive) {
            DebugLog.log(logTag, "objects_emojis_loaded:");
            selectSymbolsTab(-2);
        } else if (symbolsTabActive) {
            DebugLog.log(logTag, "symbols_emojis_loaded:");
            selectNatureTab(-2);
        } else if (natureTabActive) {
            DebugLog.log(logTag, "nature_emojis_loaded:");
            selectSmileyTab(-2);
        } else if (smileyTabActive) {
            DebugLog.log(logTag, "smiley_emojis_loaded:");
            selectPlacesTab(-2);
        } else {
            // Reached only when no category flag is true. The arrow then stays dimmed, because the
            // listener enabled it before calling this.
            dimNextButton();
        }
    }

    public void setLoadingBar07Visible(boolean visible) {
        if (visible) {
            loadingBar07.setVisibility(View.VISIBLE);
        } else {
            loadingBar07.setVisibility(View.GONE);
        }
    }

    public void setLoadingBar08Visible(boolean visible) {
        if (visible) {
            loadingBar08.setVisibility(View.VISIBLE);
        } else {
            loadingBar08.setVisibility(View.GONE);
        }
    }

    public void setLoadingBar09Visible(boolean visible) {
        if (visible) {
            loadingBar09.setVisibility(View.VISIBLE);
        } else {
            loadingBar09.setVisibility(View.GONE);
        }
    }

    public void setLoadingBar10Visible(boolean visible) {
        if (visible) {
            loadingBar10.setVisibility(View.VISIBLE);
        } else {
            loadingBar10.setVisibility(View.GONE);
        }
    }

    /**
     * Passes the result to the base class, then calls showProgress(false), the same call
     * loadEmojiLists makes when its listing ends.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        showProgress(false);
    }

    /**
     * setContentView must come before initViews, whose findViewById calls need the layout.
     * initImageLoader must also come first, because opening the first category clears slots
     * through imageLoader. Ads are set up after the picker is built, and only when
     * AppUtils.shouldShowAds allows.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker);

        initImageLoader();
        initViews();

        if (AppUtils.shouldShowAds(getActivityContext())) {
            initAdLayout(R.id.adLayout);
            loadAds();
        }
    }

    /**
     * clearImageViews cancels loads still pending for the slots before clearImages drops their
     * drawables. super.onDestroy runs last, after the views have been released.
     */
    @Override
    public void onDestroy() {
        cleanUp(true);
        clearImageViews();
        clearImages();
        super.onDestroy();
    }

    /**
     * Driven by slot 11's load listener and by clearImageViews.
     */
    public void setLoadingBar11Visible(boolean visible) {
        if (visible) {
            loadingBar11.setVisibility(View.VISIBLE);
        } else {
            loadingBar11.setVisibility(View.GONE);
        }
    }

    public void setLoadingBar12Visible(boolean visible) {
        if (visible) {
            loadingBar12.setVisibility(View.VISIBLE);
        } else {
            loadingBar12.setVisibility(View.GONE);
        }
    }

    /**
     * Switches to the last page of the preceding category.
     */
    public void showPreviousCategory() {
        // Walks the reverse of showNextCategory's cycle. The -3 makes the target category open on
        // its last page.
        if (placesTabActive) {
            DebugLog.log(logTag, "places_emojis_loaded:");
            // If smiley's array is not listed yet, the -3 is carried through loadEmojiLists to the
            // repeated changePage. The last page is still chosen once the names arrive.
            selectSmileyTab(-3);
        } else if (objectsTabActive) {
            DebugLog.log(logTag, "objects_emojis_loaded:");
            selectPlacesTab(-3);
        } else if (symbolsTabActive) {
            DebugLog.log(logTag, "symbols_emojis_loaded:");
            selectObjectsTab(-3);
        } else if (natureTabActive) {
            DebugLog.log(logTag, "nature_emojis_loaded:");
            selectSymbolsTab(-3);
        } else if (smileyTabActive) {
            DebugLog.log(logTag, "smiley_emojis_loaded:");
            selectNatureTab(-3);
        } else {
            dimPreviousButton();
        }
    }

    /**
     * Three passes, each in its own try block, so a failure in one still lets the next run.
     * onDestroy calls this after clearImageViews. Unlike clearImageViews, it sets no transparent
     * drawable and leaves the tags alone.
     */
    public void clearImages() {
        try {
            stickerImage01.setImageBitmap(null);
            stickerImage02.setImageBitmap(null);
            stickerImage03.setImageBitmap(null);
            stickerImage04.setImageBitmap(null);
            stickerImage05.setImageBitmap(null);
            stickerImage06.setImageBitmap(null);
            stickerImage07.setImageBitmap(null);
            stickerImage08.setImageBitmap(null);
            stickerImage09.setImageBitmap(null);
            stickerImage10.setImageBitmap(null);
            stickerImage11.setImageBitmap(null);
            stickerImage12.setImageBitmap(null);
        } catch (Exception e) {
            DebugLog.logException(e);
        }
        try {
            stickerImage01.setImageResource(0);
            stickerImage02.setImageResource(0);
            stickerImage03.setImageResource(0);
            stickerImage04.setImageResource(0);
            stickerImage05.setImageResource(0);
            stickerImage06.setImageResource(0);
            stickerImage07.setImageResource(0);
            stickerImage08.setImageResource(0);
            stickerImage09.setImageResource(0);
            stickerImage10.setImageResource(0);
            stickerImage11.setImageResource(0);
            stickerImage12.setImageResource(0);
        } catch (Exception e) {
            DebugLog.logException(e);
        }
        try {
            stickerImage01.setImageDrawable(null);
            stickerImage02.setImageDrawable(null);
            stickerImage03.setImageDrawable(null);
            stickerImage04.setImageDrawable(null);
            stickerImage05.setImageDrawable(null);
            stickerImage06.setImageDrawable(null);
            stickerImage07.setImageDrawable(null);
            stickerImage08.setImageDrawable(null);
            stickerImage09.setImageDrawable(null);
            stickerImage10.setImageDrawable(null);
            stickerImage11.setImageDrawable(null);
            stickerImage12.setImageDrawable(null);
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

}
