/*
 * Loads the saved frames from AppUtils.getSavedFrames into a shared list and pages through it nine
 * items at a time, loading each picture with Universal Image Loader and showing a progress bar for
 * each slot. loadFrames refills the frames list inside a Runnable posted to the handler, then
 * calls changePage, which first resets the slots with clearPageImages and then fills the slots of
 * currentPage with refreshPageImages. The frames list, currentPage and totalCount are shared by
 * the fill code, by the slot tap listener and by the next/previous listener. The slot tap listener
 * turns a slot back into an absolute list index, and the next/previous listener keeps currentPage
 * within the pages that hold items. onCreate must get the image loader and set the layout before
 * bindViews, because bindViews looks up the views, tints the bars and queues the first load.
 * Coming back from the viewer with request code 555 queues a reload that keeps the current page
 * when it still has items.
 */
package com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.R;
import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.CommonDataUtils.stickerview.StaticUitls.AppConstants;
import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.CommonDataUtils.stickerview.StaticUitls.DebugLog;
import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.CommonDataUtils.stickerview.StaticUitls.AppUtils;
import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.CommonDataUtils.stickerview.dialog.StickerSession;
import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.CommonDataUtils.stickerview.assets.StickerAssets;
import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.CommonDataUtils.stickerview.model.FrameCategory;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Shows saved frames as pages of nine image slots with next and previous buttons, and opens
 * ImageViewsActivity for a tapped slot. Slots 1 to 8 are photoView1..photoView8; the ninth slot is
 * the view held in photoView9 (R.id.image09).
 */
public class MyWorksActivity extends BaseActivity {
    /**
     * Singleton obtained in initImageLoader. Both refreshPageImages and clearPageImages use it, so
     * it must be set before the first changePage runs.
     */
    ImageLoader imageLoader;
    /**
     * Runtime class simple name, used as the tag for every DebugLog call in this activity.
     */
    private String logTag = getClass().getSimpleName();

    private ImageView photoView9, previousIcon, nextIcon;
    private FrameLayout previousButton, nextButton;
    private ProgressBar progressBar1, progressBar2, progressBar3, progressBar4;
    private ProgressBar progressBar5, progressBar6, progressBar7, progressBar8;
    private ProgressBar progressBar9;
    private TextView noMediaText, pageText;
    private ImageView photoView1, photoView2, photoView3, photoView4, photoView5;
    private ImageView photoView6, photoView7, photoView8;

    private StickerSession dataHelper = new StickerSession();

    /**
     * Created with the no-argument constructor, so loadFrames posts its work to the looper of the
     * thread that built the activity. The work runs after the current callback, such as onCreate,
     * returns.
     */
    private Handler handler = new Handler();

    /**
     * Single list that is cleared and refilled in place by loadFrames, never replaced. Slot tags,
     * click positions and page bounds are all computed against its current contents.
     */
    private ArrayList<FrameCategory> frames = new ArrayList<>();

    private void dimNextButton() {
        Color.parseColor("#4D4D4D");
    }

    private void activateNextButton() {
        Color.parseColor("#424242");
    }

    private void dimPreviousButton() {
        Color.parseColor("#4D4D4D");
    }

    private void activatePreviousButton() {
        Color.parseColor("#424242");
    }

    /**
     * Fills the nine slots for currentPage from frames. Item i of the page sits at currentPage * 9
     * + i; for example, page 2 covers indices 18 to 26. Each slot is guarded by a size check, so a
     * short last page leaves the rest as changePage cleared them. With an empty list only the
     * count is set, to 0; the slots and the page label are left as they are.
     */
    private void refreshPageImages() {
        // totalCount is set before the empty check so that an empty reload leaves it at 0, which
        // makes pageClickListener ignore next/previous taps.
        int itemCount = frames.size();
        totalCount = itemCount;
        if (itemCount > 0) {
            DebugLog.log(logTag, "total images :" + totalCount);
            pageText.setText("" + (currentPage + 1));
            // Absolute index of this page's first slot, captured by the listeners below. For
            // example, currentPage 1 gives 9, so slot 1 shows item 9 and slot 9 shows item 17.
            int startingIndex = currentPage * itemsPerPage;
            // Runs after totalCount is updated, so the boundary test in updateNavigationState uses
            // the freshly loaded size.
            updateNavigationState();

            // Each slot has its own bounds check against the live list. A page with 4 items fills
            // slots 1 to 4 and skips the rest.
            if (frames.size() > startingIndex) {
                // The tag holds the FrameCategory itself; photoClickListener reads it back and
                // forwards it to the viewer.
                photoView1.setTag(frames.get(startingIndex));
                // The first callback shows this slot's bar and the others hide it. The overload
                // with the FailReason argument repeats the same call for the same item without
                // a listener, so the bar is not shown again for that repeat.
                imageLoader.displayImage(StickerAssets.getImageUri(getContext(), frames.get(startingIndex)), photoView1, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        setProgressBar1Visible(true);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        setProgressBar1Visible(false);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                        setProgressBar1Visible(false);
                        imageLoader.displayImage(StickerAssets.getImageUri(getContext(), frames.get(startingIndex)), photoView1);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        setProgressBar1Visible(false);
                    }
                });
            }

            // Slots 2 to 8 repeat the first slot's steps with offsets 1 to 7, each paired with its
            // own progress bar setter.
            if (frames.size() > (startingIndex + 1)) {
                photoView2.setTag(frames.get(startingIndex + 1));
                imageLoader.displayImage(StickerAssets.getImageUri(getContext(), frames.get(startingIndex + 1)), photoView2, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        setProgressBar2Visible(true);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        setProgressBar2Visible(false);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                        setProgressBar2Visible(false);
                        imageLoader.displayImage(StickerAssets.getImageUri(getContext(), frames.get(startingIndex + 1)), photoView2);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        setProgressBar2Visible(false);
                    }
                });

            }
            if (frames.size() > (startingIndex + 2)) {
                photoView3.setTag(frames.get(startingIndex + 2));
                imageLoader.displayImage(StickerAssets.getImageUri(getContext(), frames.get(startingIndex + 2)), photoView3, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        setProgressBar3Visible(true);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        setProgressBar3Visible(false);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                        setProgressBar3Visible(false);
                        imageLoader.displayImage(StickerAssets.getImageUri(getContext(), frames.get(startingIndex + 2)), photoView3);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        setProgressBar3Visible(false);
                    }
                });

            }
            if (frames.size() > (startingIndex + 3)) {
                photoView4.setTag(frames.get(startingIndex + 3));
                imageLoader.displayImage(StickerAssets.getImageUri(getContext(), frames.get(startingIndex + 3)), photoView4, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        setProgressBar4Visible(true);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        setProgressBar4Visible(false);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                        setProgressBar4Visible(false);
                        imageLoader.displayImage(StickerAssets.getImageUri(getContext(), frames.get(startingIndex + 3)), photoView4);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        setProgressBar4Visible(false);
                    }
                });

            }
            if (frames.size() > (startingIndex + 4)) {
                photoView5.setTag(frames.get(startingIndex + 4));
                imageLoader.displayImage(StickerAssets.getImageUri(getContext(), frames.get(startingIndex + 4)), photoView5, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        setProgressBar5Visible(true);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        setProgressBar5Visible(false);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                        setProgressBar5Visible(false);
                        imageLoader.displayImage(StickerAssets.getImageUri(getContext(), frames.get(startingIndex + 4)), photoView5);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        setProgressBar5Visible(false);
                    }
                });

            }
            if (frames.size() > (startingIndex + 5)) {
                photoView6.setTag(frames.get(startingIndex + 5));
                imageLoader.displayImage(StickerAssets.getImageUri(getContext(), frames.get(startingIndex + 5)), photoView6, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        setProgressBar6Visible(true);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        setProgressBar6Visible(false);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                        setProgressBar6Visible(false);
                        imageLoader.displayImage(StickerAssets.getImageUri(getContext(), frames.get(startingIndex + 5)), photoView6);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        setProgressBar6Visible(false);
                    }
                });

            }
            if (frames.size() > (startingIndex + 6)) {
                photoView7.setTag(frames.get(startingIndex + 6));
                imageLoader.displayImage(StickerAssets.getImageUri(getContext(), frames.get(startingIndex + 6)), photoView7, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        setProgressBar7Visible(true);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        setProgressBar7Visible(false);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                        setProgressBar7Visible(false);
                        imageLoader.displayImage(StickerAssets.getImageUri(getContext(), frames.get(startingIndex + 6)), photoView7);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        setProgressBar7Visible(false);
                    }
                });

            }
            if (frames.size() > (startingIndex + 7)) {
                photoView8.setTag(frames.get(startingIndex + 7));
                imageLoader.displayImage(StickerAssets.getImageUri(getContext(), frames.get(startingIndex + 7)), photoView8, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        setProgressBar8Visible(true);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        setProgressBar8Visible(false);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                        setProgressBar8Visible(false);
                        imageLoader.displayImage(StickerAssets.getImageUri(getContext(), frames.get(startingIndex + 7)), photoView8);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        setProgressBar8Visible(false);
                    }
                });

            }
            // The ninth slot goes through photoView9 and progressBar9, in the same
            // pattern as the other eight.
            if (frames.size() > (startingIndex + 8)) {
                photoView9.setTag(frames.get(startingIndex + 8));
                imageLoader.displayImage(StickerAssets.getImageUri(getContext(), frames.get(startingIndex + 8)), photoView9, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        setProgressBar9Visible(true);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        setProgressBar9Visible(false);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                        setProgressBar9Visible(false);
                        imageLoader.displayImage(StickerAssets.getImageUri(getContext(), frames.get(startingIndex + 8)), photoView9);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        setProgressBar9Visible(false);
                    }
                });

            }

        }
    }

    /**
     * Resets all nine slots before a page change or teardown so no picture, tag or spinner from
     * the previous page survives. Slots beyond a short page therefore stay blank and cannot be
     * tapped.
     */
    private void clearPageImages() {
        // A single try block covers all slots. An exception in one slot is logged and the
        // remaining slots and bars are left untouched.
        try {
            // The null checks let this run before bindViews has assigned the views, and again from
            // onDestroy.
            if (photoView1 != null) {
                photoView1.invalidate();
                photoView1.setImageBitmap(null);
                // The bitmap is dropped first, and then the slot is given
                // R.drawable.transperent_full as its image.
                photoView1.setImageResource(R.drawable.transperent_full);
                // Clearing the tag is what makes a tap on an unfilled slot log "No photo" instead
                // of opening the viewer with a stale item.
                photoView1.setTag(null);
                // Cancels any load still pending for this view, so a picture from the previous
                // page cannot land in the slot after it has been reused.
                imageLoader.cancelDisplayTask(photoView1);
            }
            if (photoView2 != null) {
                photoView2.invalidate();
                photoView2.setImageBitmap(null);
                photoView2.setImageResource(R.drawable.transperent_full);
                photoView2.setTag(null);
                imageLoader.cancelDisplayTask(photoView2);

            }
            if (photoView3 != null) {
                photoView3.invalidate();
                photoView3.setImageBitmap(null);
                photoView3.setImageResource(R.drawable.transperent_full);
                photoView3.setTag(null);
                imageLoader.cancelDisplayTask(photoView3);

            }
            if (photoView4 != null) {
                photoView4.invalidate();
                photoView4.setImageBitmap(null);
                photoView4.setImageResource(R.drawable.transperent_full);
                photoView4.setTag(null);
                imageLoader.cancelDisplayTask(photoView4);

            }
            if (photoView5 != null) {
                photoView5.invalidate();
                photoView5.setImageBitmap(null);
                photoView5.setImageResource(R.drawable.transperent_full);
                photoView5.setTag(null);
                imageLoader.cancelDisplayTask(photoView5);
            }
            if (photoView6 != null) {
                photoView6.invalidate();
                photoView6.setImageBitmap(null);
                photoView6.setImageResource(R.drawable.transperent_full);
                photoView6.setTag(null);
                imageLoader.cancelDisplayTask(photoView6);

            }
            if (photoView7 != null) {
                photoView7.invalidate();
                photoView7.setImageBitmap(null);
                photoView7.setImageResource(R.drawable.transperent_full);
                photoView7.setTag(null);
                imageLoader.cancelDisplayTask(photoView7);

            }
            if (photoView8 != null) {
                photoView8.invalidate();
                photoView8.setImageBitmap(null);
                photoView8.setImageResource(R.drawable.transperent_full);
                photoView8.setTag(null);
                imageLoader.cancelDisplayTask(photoView8);
            }
            if (photoView9 != null) {
                photoView9.invalidate();
                photoView9.setImageBitmap(null);
                photoView9.setImageResource(R.drawable.transperent_full);
                photoView9.setTag(null);
                imageLoader.cancelDisplayTask(photoView9);
            }
            // The bars are hidden here directly rather than left to the loader callbacks of the
            // cancelled tasks.
            if (progressBar1 != null) {
                setProgressBar1Visible(false);
            }
            if (progressBar2 != null) {
                setProgressBar2Visible(false);
            }
            if (progressBar3 != null) {
                setProgressBar3Visible(false);
            }
            if (progressBar4 != null) {
                setProgressBar4Visible(false);
            }
            if (progressBar5 != null) {
                setProgressBar5Visible(false);
            }
            if (progressBar6 != null) {
                setProgressBar6Visible(false);
            }
            if (progressBar7 != null) {
                setProgressBar7Visible(false);
            }
            if (progressBar8 != null) {
                setProgressBar8Visible(false);
            }
            if (progressBar9 != null) {
                setProgressBar9Visible(false);
            }
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    /**
     * Must stay equal to the number of slot views (nine). Both the index arithmetic and the
     * page-bound arithmetic divide or multiply by it.
     */
    private int itemsPerPage = 9;
    /**
     * Zero-based page number; the page label shows it plus one. changePage adds to or subtracts
     * from it without checking, so callers keep it in range.
     */
    private int currentPage = 0;

    /**
     * Copied from frames.size() in refreshPageImages, also when the list is empty.
     */
    private int totalCount = 0;

    /**
     * Shared by all nine slot views, and only those views get it in bindViews. The tapped view is
     * identified by reference to work out its offset on the page.
     */
    View.OnClickListener photoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // If permission is missing, the tap only triggers the request and is otherwise
            // dropped. The user has to tap again once permission is granted.
            boolean permissionRequested = false;
            if (!isPermissionGranted()) {
                permissionRequested = true;
                askPermission(AppConstants.PERMISSION_REQUEST);
            }
            if (!permissionRequested) {
                FrameCategory data = (FrameCategory) v.getTag();
                if (data != null) {
                    // Converts the slot into an absolute list index. For example, photoView4 on
                    // page 2 gives 2 * 9 + 3 = 21.
                    int position = currentPage * itemsPerPage;
                    // The first slot has offset 0, so the page start is already the right index.
                    if (v == photoView1) {

                    } else if (v == photoView2) {
                        position = position + 1;
                    } else if (v == photoView3) {
                        position = position + 2;
                    } else if (v == photoView4) {
                        position = position + 3;
                    } else if (v == photoView5) {
                        position = position + 4;
                    } else if (v == photoView6) {
                        position = position + 5;
                    } else if (v == photoView7) {
                        position = position + 6;
                    } else if (v == photoView8) {
                        position = position + 7;
                    } else if (v == photoView9) {
                        position = position + 8;
                    }
                    // The position passed on is the index into the whole frames list, not the slot
                    // number.
                    openImageViews(data, position);
                } else {
                    DebugLog.log(logTag, "No photo");
                }
            }
        }
    };

    /**
     * Set on both the next and previous frames; the branch is chosen by comparing the clicked view
     * with each one. changePage also fires it through performClick when a reload leaves the
     * current page empty.
     */
    View.OnClickListener pageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // totalCount is the size seen at the last refresh. An empty list makes both buttons do
            // nothing but log.
            if (totalCount != 0) {
                if (v == nextButton) {
                    DebugLog.log(logTag, "page number:" + (totalCount / itemsPerPage));
                    // totalCount / 9 is the index of the page that holds the last item when the
                    // count is not a multiple of 9. For example, with 20 items this is page 2,
                    // which holds items 18 and 19, so next is refused there.
                    if (currentPage == (totalCount / itemsPerPage)) {
                        dimNextButton();
                        onPageNavigation();
                        afterPageNavigation();
                    } else {
                        // Covers counts that are exact multiples of 9. With 18 items the last page
                        // is 1, and 18 == (1 + 1) * 9, so next is refused even though 18 / 9 gives
                        // 2.
                        if (frames.size() == ((currentPage + 1) * itemsPerPage)) {
                            dimNextButton();
                            onPageNavigation();
                            afterPageNavigation();
                        } else {
                            activateNextButton();
                            activatePreviousButton();
                            // Only this path moves forward. Both the checks above guarantee that
                            // the new page has at least one item.
                            changePage(1);
                            onPageNavigation();
                            afterPageNavigation();
                        }
                    }
                } else if (v == previousButton) {
                    // Page 0 is the lower bound. Without this check changePage(-1) would set
                    // currentPage to -1.
                    if (currentPage == 0) {
                        dimPreviousButton();
                        onPageNavigation();
                        afterPageNavigation();
                    } else {
                        activateNextButton();
                        activatePreviousButton();
                        changePage(-1);
                        onPageNavigation();
                        afterPageNavigation();
                    }
                }
            } else {
                DebugLog.log(logTag, "total page is " + totalCount);
            }
        }
    };

    /**
     * Serializes the frame to JSON so it can travel as a String extra, and starts the viewer for a
     * result. Any exception is logged and no activity is started.
     */
    private void openImageViews(FrameCategory frame, int position) {
        try {
            String frameJson = new Gson().toJson(frame);

            DebugLog.log(logTag, "FrameCategory::" + frameJson);
            Intent intent = new Intent(this, ImageViewsActivity.class);
            // Both numbers are sent as decimal strings, not ints: the absolute start index and the
            // list size from the last refresh.
            intent.putExtra("start", "" + position);
            intent.putExtra("total", "" + totalCount);
            intent.putExtra("FrameCategory", frameJson);
            // Request code 555 is the value onActivityResult matches to trigger a reload with mode
            // 2.
            startActivityForResult(intent, 555);

        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    /**
     * A failure is only logged and leaves imageLoader null. The exceptions that would later cause
     * inside changePage are caught and logged there.
     */
    private void initImageLoader() {
        try {
            imageLoader = ImageLoader.getInstance();
        } catch (Exception e) {
            DebugLog.logException(e);
        }

    }

    /**
     * Looks up every view, attaches the listeners, hides the spinners, tints them and finally
     * queues the first load. That order matters because applyThemeColor and the queued refresh
     * both use the bars and slots found here.
     */
    private void bindViews() {
        noMediaText = (TextView) findViewById(R.id.imgNoMedia);
        noMediaText.setBackgroundResource(R.drawable.bg_white);
        noMediaText.setText(R.string.no_download);
        noMediaText.setVisibility(View.GONE);

        pageText = (TextView) findViewById(R.id.txt_page);
        // Kept invisible here. refreshPageImages still updates its text on every fill.
        pageText.setVisibility(View.INVISIBLE);
        nextIcon = (ImageView) findViewById(R.id.img_next);
        nextButton = (FrameLayout) findViewById(R.id.frm_next);
        nextButton.setOnClickListener(pageClickListener);
        previousIcon = (ImageView) findViewById(R.id.img_previous);
        previousButton = (FrameLayout) findViewById(R.id.frm_previous);
        previousButton.setOnClickListener(pageClickListener);

        photoView1 = (ImageView) findViewById(R.id.image01);
        photoView1.setOnClickListener(photoClickListener);
        photoView2 = (ImageView) findViewById(R.id.image02);
        photoView2.setOnClickListener(photoClickListener);
        photoView3 = (ImageView) findViewById(R.id.image03);
        photoView3.setOnClickListener(photoClickListener);
        photoView4 = (ImageView) findViewById(R.id.image04);
        photoView4.setOnClickListener(photoClickListener);
        photoView5 = (ImageView) findViewById(R.id.image05);
        photoView5.setOnClickListener(photoClickListener);
        photoView6 = (ImageView) findViewById(R.id.image06);
        photoView6.setOnClickListener(photoClickListener);
        photoView7 = (ImageView) findViewById(R.id.image07);
        photoView7.setOnClickListener(photoClickListener);
        photoView8 = (ImageView) findViewById(R.id.image08);
        photoView8.setOnClickListener(photoClickListener);
        photoView9 = (ImageView) findViewById(R.id.image09);
        photoView9.setOnClickListener(photoClickListener);

        progressBar1 = (ProgressBar) findViewById(R.id.progressBar01);
        // Every bar starts hidden and is shown only between a slot's onLoadingStarted callback and
        // its completion, failure or cancel callback.
        progressBar1.setVisibility(View.GONE);

        progressBar2 = (ProgressBar) findViewById(R.id.progressBar02);
        progressBar2.setVisibility(View.GONE);

        progressBar3 = (ProgressBar) findViewById(R.id.progressBar03);
        progressBar3.setVisibility(View.GONE);

        progressBar4 = (ProgressBar) findViewById(R.id.progressBar04);
        progressBar4.setVisibility(View.GONE);

        progressBar5 = (ProgressBar) findViewById(R.id.progressBar05);
        progressBar5.setVisibility(View.GONE);

        progressBar6 = (ProgressBar) findViewById(R.id.progressBar06);
        progressBar6.setVisibility(View.GONE);

        progressBar7 = (ProgressBar) findViewById(R.id.progressBar07);
        progressBar7.setVisibility(View.GONE);

        progressBar8 = (ProgressBar) findViewById(R.id.progressBar08);
        progressBar8.setVisibility(View.GONE);

        progressBar9 = (ProgressBar) findViewById(R.id.progressBar09);
        progressBar9.setVisibility(View.GONE);

        // Must come after all nine bars have been found, since it dereferences each one.
        applyThemeColor();

        // -2 matches no branch in changePage, so the first load keeps currentPage at its initial 0
        // and just clears and fills that page.
        loadFrames(-2);
    }

    /**
     * Shows the no-media text when the reloaded list is empty and hides it otherwise. The
     * visibility checks avoid setting a value the view already has.
     */
    private void updateEmptyState() {
        if ((frames != null) && (frames.isEmpty())) {
            if (noMediaText.getVisibility() == View.GONE) {
                noMediaText.setVisibility(View.VISIBLE);
            }
            dimPreviousButton();
            dimNextButton();
        } else {
            if (noMediaText.getVisibility() == View.VISIBLE) {
                noMediaText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Called from refreshPageImages after totalCount is set. It compares currentPage with the
     * last-page index totalCount / 9 and with 0 to decide which ends apply.
     */
    private void updateNavigationState() {

        if (currentPage == (totalCount / itemsPerPage)) {
            dimNextButton();
        }
        if (currentPage == 0) {
            dimPreviousButton();
        }
    }

    /**
     * Mode values are those listed for changePage. The whole reload runs later on the handler, so
     * callers see no change to frames until the posted Runnable runs.
     */
    public void loadFrames(final int direction) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The list is cleared before the permission check, so without permission it stays
                // empty and only the empty-state text is shown. The slots are not cleared in that
                // case.
                frames.clear();
                if (isPermissionGranted()) {
                    frames.addAll(AppUtils.getSavedFrames());
                    // changePage reads the freshly filled list; for mode 2 it checks whether the
                    // current page still has items.
                    changePage(direction);
                }
                // Runs whether or not permission was granted, so the empty-state text reflects the
                // list as it is now.
                updateEmptyState();
            }
        });
    }

    // 1: next page, -1: previous page, 0: first page,
    // 2: keep the current page, going back one if it no longer has items
    public void changePage(int pageMode) {
        // Any exception in clearing, paging or filling is logged, and the page may be left partly
        // filled.
        try {
            // Clearing comes before the page moves, so slots the new page does not fill stay
            // blank.
            clearPageImages();
            if (pageMode == 1) {
                currentPage = currentPage + 1;
            } else if (pageMode == -1) {
                currentPage = currentPage - 1;
            } else if (pageMode == 0) {
                currentPage = 0;
            } else if (pageMode == 2) {
                if (frames.size() > 0) {
                    int startingIndex = currentPage * itemsPerPage;
                    DebugLog.log(logTag, "frameData.size():" + frames.size());
                    DebugLog.log(logTag, "start:" + startingIndex);
                    // The page still has items if its first index is inside the list. For example,
                    // a list that shrinks from 10 to 9 items while on page 1 gives start 9, and 9
                    // > 9 fails.
                    if (frames.size() > startingIndex) {

                        DebugLog.log(logTag, "No Need previous click");
                    } else {

                        DebugLog.log(logTag, "Need previous click");
                        // performClick runs pageClickListener at once, using the old totalCount
                        // from the last refresh, which is still non-zero. That calls
                        // changePage(-1), so currentPage is already one lower when the refresh
                        // below runs.
                        previousButton.performClick();
                    }

                }
            }
            // Always runs after the page change, including for modes that left currentPage alone.
            refreshPageImages();
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    /**
     * Slot 1's bar. GONE rather than INVISIBLE removes it from layout when hidden; the setters for
     * slots 2 to 9 below work the same way for their own bars.
     */
    public void setProgressBar1Visible(boolean isVisible) {
        if (isVisible) {
            progressBar1.setVisibility(View.VISIBLE);
        } else {
            progressBar1.setVisibility(View.GONE);
        }
    }

    public void setProgressBar2Visible(boolean isVisible) {
        if (isVisible) {
            progressBar2.setVisibility(View.VISIBLE);
        } else {
            progressBar2.setVisibility(View.GONE);
        }
    }

    public void setProgressBar3Visible(boolean isVisible) {
        if (isVisible) {
            progressBar3.setVisibility(View.VISIBLE);
        } else {
            progressBar3.setVisibility(View.GONE);
        }
    }

    public void setProgressBar4Visible(boolean isVisible) {
        if (isVisible) {
            progressBar4.setVisibility(View.VISIBLE);
        } else {
            progressBar4.setVisibility(View.GONE);
        }
    }

    /**
     * Tints all nine progress bar spinners with the colour stored under "APP_COLOR_THEME", falling
     * back to "#424242" when the preference is absent.
     */
    public void applyThemeColor() {
        try {
            int DEFAULT_COLOR = Color.parseColor("#424242"), IMAGE_COLOR = DEFAULT_COLOR;
            // Color.parseColor throws on a string it cannot parse, such as one without the leading
            // #. The catch then logs it and the bars keep their default look.
            IMAGE_COLOR = Color.parseColor(AppUtils.getPreference(getContext(), "APP_COLOR_THEME", "#424242"));

            // MULTIPLY combines the chosen colour with the spinner drawable's own pixels rather
            // than painting over them.
            progressBar1.getIndeterminateDrawable().setColorFilter(IMAGE_COLOR, android.graphics.PorterDuff.Mode.MULTIPLY);
            progressBar2.getIndeterminateDrawable().setColorFilter(IMAGE_COLOR, android.graphics.PorterDuff.Mode.MULTIPLY);
            progressBar3.getIndeterminateDrawable().setColorFilter(IMAGE_COLOR, android.graphics.PorterDuff.Mode.MULTIPLY);
            progressBar4.getIndeterminateDrawable().setColorFilter(IMAGE_COLOR, android.graphics.PorterDuff.Mode.MULTIPLY);
            progressBar5.getIndeterminateDrawable().setColorFilter(IMAGE_COLOR, android.graphics.PorterDuff.Mode.MULTIPLY);
            progressBar6.getIndeterminateDrawable().setColorFilter(IMAGE_COLOR, android.graphics.PorterDuff.Mode.MULTIPLY);
            progressBar7.getIndeterminateDrawable().setColorFilter(IMAGE_COLOR, android.graphics.PorterDuff.Mode.MULTIPLY);
            progressBar8.getIndeterminateDrawable().setColorFilter(IMAGE_COLOR, android.graphics.PorterDuff.Mode.MULTIPLY);
            progressBar9.getIndeterminateDrawable().setColorFilter(IMAGE_COLOR, android.graphics.PorterDuff.Mode.MULTIPLY);

        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    public void setProgressBar5Visible(boolean isVisible) {
        if (isVisible) {
            progressBar5.setVisibility(View.VISIBLE);
        } else {
            progressBar5.setVisibility(View.GONE);
        }
    }

    /**
     * Releases the images of all nine slots in three passes: bitmap, resource id 0, then drawable.
     * Each pass has its own try, so a failure in one pass does not stop the next.
     */
    public void clearAllImages() {
        try {
            photoView1.setImageBitmap(null);
            photoView2.setImageBitmap(null);
            photoView3.setImageBitmap(null);
            photoView4.setImageBitmap(null);
            photoView5.setImageBitmap(null);
            photoView6.setImageBitmap(null);
            photoView7.setImageBitmap(null);
            photoView8.setImageBitmap(null);
            photoView9.setImageBitmap(null);
        } catch (Exception e) {
            DebugLog.logException(e);
        }
        try {
            photoView1.setImageResource(0);
            photoView2.setImageResource(0);
            photoView3.setImageResource(0);
            photoView4.setImageResource(0);
            photoView5.setImageResource(0);
            photoView6.setImageResource(0);
            photoView7.setImageResource(0);
            photoView8.setImageResource(0);
            photoView9.setImageResource(0);
        } catch (Exception e) {
            DebugLog.logException(e);
        }
        try {
            photoView1.setImageDrawable(null);
            photoView2.setImageDrawable(null);
            photoView3.setImageDrawable(null);
            photoView4.setImageDrawable(null);
            photoView5.setImageDrawable(null);
            photoView6.setImageDrawable(null);
            photoView7.setImageDrawable(null);
            photoView8.setImageDrawable(null);
            photoView9.setImageDrawable(null);
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    public void setProgressBar6Visible(boolean isVisible) {
        if (isVisible) {
            progressBar6.setVisibility(View.VISIBLE);
        } else {
            progressBar6.setVisibility(View.GONE);
        }
    }

    public void setProgressBar7Visible(boolean isVisible) {
        if (isVisible) {
            progressBar7.setVisibility(View.VISIBLE);
        } else {
            progressBar7.setVisibility(View.GONE);
        }
    }

    public void setProgressBar8Visible(boolean isVisible) {
        if (isVisible) {
            progressBar8.setVisibility(View.VISIBLE);
        } else {
            progressBar8.setVisibility(View.GONE);
        }
    }

    public void setProgressBar9Visible(boolean isVisible) {
        if (isVisible) {
            progressBar9.setVisibility(View.VISIBLE);
        } else {
            progressBar9.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Called before the request code is checked, so it runs for every returning result, not
        // only the viewer's.
        setWaitingForResult(false);
        if (requestCode == 555) {
            try {
                // Mode 2 reloads the saved frames and stays on the same page, stepping back one
                // page if that page no longer has items.
                loadFrames(2);
            } catch (Exception e) {
                DebugLog.logException(e);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before bindViews, which calls findViewById on it.
        setContentView(R.layout.activity_gallary);
        // Must come before bindViews, whose queued load ends in refreshPageImages calling the
        // loader.
        initImageLoader();
        bindViews();
        if (AppUtils.isAdEnabled(getContext())) {
            setAdContainer(R.id.adLayout);

            loadAd();
        }
    }

    @Override
    public void onDestroy() {
        // Runs first, before the slots are reset and their images released.
        cleanUp(true);
        // Cancels pending loads and clears the tags and spinners first; clearAllImages then drops
        // the remaining drawables before the superclass teardown.
        clearPageImages();
        clearAllImages();
        super.onDestroy();
    }
}
