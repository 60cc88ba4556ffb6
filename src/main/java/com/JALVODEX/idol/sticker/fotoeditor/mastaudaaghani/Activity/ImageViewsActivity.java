/*
 * Shows saved images full screen one at a time, with previous and next navigation, zoom through
 * ImageZoomHelper, and three actions on the shown image: deleting its file, sending it to the
 * system's set-as chooser, and a share dialog. onCreate reads the starting index and an optional
 * JSON-encoded image from the intent, then posts a reload of the saved-image list to the
 * main-thread handler, so the list is filled only after initViews has run. currentIndex,
 * totalCount, frameImages and currentImage are shared by the navigation methods: currentIndex
 * selects from frameImages, and loadCurrentFrame copies that entry into currentImage before the
 * loader displays it. After a delete, reloadFrames(1) refreshes the list and handleNavigation
 * picks the next image to show, or leaves the screen when none remain.
 */
package com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.Activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.R;
import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.CommonDataUtils.stickerview.StaticUitls.AppConstants;
import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.CommonDataUtils.stickerview.StaticUitls.DebugLog;
import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.CommonDataUtils.stickerview.StaticUitls.AppUtils;
import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.CommonDataUtils.stickerview.StaticUitls.MediaUtils;
import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.CommonDataUtils.stickerview.model.FrameImage;
import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.CommonDataUtils.stickerview.dialog.StickerSession;
import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.CommonDataUtils.stickerview.zoom.ImageZoomHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;

public class ImageViewsActivity extends BaseActivity {
    /**
     * Zoom helper around imgFullPhoto; it is refreshed and its zoom reset after each image
     * finishes loading, so zoom from the previous image does not carry over.
     */
    private ImageZoomHelper fullPhotoScaler;
    private ImageView imgPrevious;
    private ImageView imgNext;
    private FrameLayout framePrevious;
    private FrameLayout frameNext;
    /**
     * The image the action buttons work on, set from the "FrameCategory" extra or by
     * loadCurrentFrame; while it is null, action clicks do nothing.
     */
    private FrameImage currentImage;
    /**
     * Holds the open share dialog so dismissShareDialog can close it; null when none is open.
     */
    private AlertDialog shareDialog;
    ImageLoader imageLoader;
    private ImageView imgShare;
    private ImageView imgDownload;
    private ImageView imgSetAsWallpaper;

    private FrameLayout frameShare;
    private FrameLayout frameDownload;
    private FrameLayout frameSetAsWallpaper;
    private ImageView imgFullPhoto;

    private String logTag = getClass().getSimpleName();

    private StickerSession messageHelper = new StickerSession();
    private boolean imageLoaded = false;

    /**
     * Saved images in display order, cleared and refilled by each reloadFrames run, and left empty
     * while permissions are missing.
     */
    private ArrayList<FrameImage> frameImages = new ArrayList<FrameImage>();

    /**
     * Zero-based position in frameImages; it can come from the "start" extra before the list has
     * been loaded.
     */
    private int currentIndex = 0;
    /**
     * Set to the list size by each reload, so a value from the "total" extra is replaced once the
     * posted reload runs.
     */
    private int totalCount = 0;

    // FUNCTIONS FOR MANAGE CLICK EVENTS

    View.OnClickListener actionClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            // A click that triggers a permission request does nothing else, so the user has to tap
            // again after granting access.
            boolean permissionRequested = false;
            if (!hasPermissions()) {
                permissionRequested = true;
                askPermissions(AppConstants.PERMISSIONS);
            }
            if (!permissionRequested) {

                if (currentImage != null) {

                    // This frame carries a delete icon (see initViews): the file is handed to
                    // AppUtils.deleteImage, and reloadFrames(1) then lets handleNavigation choose
                    // what to show next.
                    if (view == frameDownload) {

                        // A null or empty path means the image has no file on storage, so a
                        // message is shown instead.
                        if (currentImage.path != null
                                && currentImage.path.length() > 0) {
                            File fileToDelete = new File(currentImage.path);
                            AppUtils.deleteImage(getActivity(), fileToDelete);
                            reloadFrames(1);
                        } else {
                            messageHelper
                                    .showMessage(
                                            getActivity(),
                                            getString(R.string.Picture_not_exist_in_memory_card));
                        }

                    } else if (view == frameSetAsWallpaper) {

                        setAsWallpaper();

                    } else if (view == frameShare) {

                        shareCurrentFrame();
                    }
                }
            }
        }
    };

    /**
     * Navigation needs no permission check, unlike the action buttons.
     */
    View.OnClickListener navClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            if (view == frameNext) {
                showNextImage();
            } else if (view == framePrevious) {
                showPreviousImage();
            }
        }
    };

    /**
     * Runs after each image finishes loading. With a single image both checks match and both
     * styles run, the last-page style first.
     */
    private void updateNavigation() {
        if (currentIndex == totalCount - 1) {
            applyLastPageStyle();
        }
        if (currentIndex == 0) {
            applyFirstPageStyle();
        }
    }

    private void applyLastPageStyle() {
        Color.parseColor("#4D4D4D");
    }

    private void applyMiddlePageStyle() {
        Color.parseColor("#FFFFFF");
    }

    private void applyFirstPageStyle() {
        Color.parseColor("#4D4D4D");
    }

    private void clearFirstPageStyle() {
        Color.parseColor("#FFFFFF");
    }

    /**
     * Moves forward only while a later image exists. For example, with totalCount 3, index 2 stays
     * at 2 and the image is not reloaded, though the page callbacks still run.
     */
    private void showNextImage() {
        //CHECK WHEN TO ALLOW NEXT AND PREVIOUS BUTTON
        if (currentIndex < totalCount - 1) {

            currentIndex++;

            applyMiddlePageStyle();
            clearFirstPageStyle();
            loadCurrentFrame();
            onPageChanged();
            onPageShown();
        } else {
            applyLastPageStyle();
            onPageChanged();
            onPageShown();
        }
    }

    /**
     * Mirror of showNextImage, so index 0 stays at 0. handleNavigation also calls it to step back
     * after a delete.
     */
    private void showPreviousImage() {
        if (currentIndex > 0) {

            currentIndex--;

            applyMiddlePageStyle();
            clearFirstPageStyle();
            loadCurrentFrame();
            onPageChanged();
            onPageShown();
        } else {
            applyFirstPageStyle();
            onPageChanged();
            onPageShown();
        }
    }

    /**
     * The size check guards against an index past the end, for example while frameImages is still
     * empty before the posted reload; in that case currentImage and the view keep their previous
     * values.
     */
    private void loadCurrentFrame() {
        try {

            if (frameImages.size() > currentIndex) {

                currentImage = frameImages.get(currentIndex);
                loadImageIntoView();
            }

        } catch (Exception e) {
            // Exceptions are logged and not rethrown, so a failed selection leaves the screen as
            // it was.
            DebugLog.logException(e);
        }
    }

    private void loadImageIntoView() {
        // Clears the old picture first so it is not shown while the new one loads.
        imgFullPhoto.setImageResource(android.R.color.transparent);
        imgFullPhoto.setImageBitmap(null);
        // The loader's URI is built from currentImage, so currentImage must be set before this
        // method is called.
        String imageUri = com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.CommonDataUtils.stickerview.assets.StickerAssets
                .getImageUri(getActivity(), currentImage);
        imageLoader.displayImage(imageUri, imgFullPhoto,
                new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                        showProgress(true);
                        // The action buttons stay disabled until loading completes, so no action
                        // can run on an image that is still loading.
                        disableShareButtons();
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                          Bitmap loadedImage) {
                        try {

                            showProgress(false);
                            // The helper is refreshed once the bitmap is in the view, and the zoom
                            // is reset, so each image starts unzoomed.
                            fullPhotoScaler.refresh();
                            fullPhotoScaler.resetZoom();
                            imageLoaded = true;
                            enableShareButtons();
                            updateNavigation();
                        } catch (Exception e) {
                            DebugLog.logException(e);
                        }

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                                          com.nostra13.universalimageloader.core.assist.FailReason failReason) {

                        try {

                            // Only onLoadingComplete re-enables the buttons, so after a failure
                            // they stay disabled as onLoadingStarted left them.
                            showProgress(false);
                            messageHelper
                                    .showMessage(getActivity(),
                                            getString(R.string.Fail_to_load_image));
                        } catch (Exception e) {
                            DebugLog.logException(e);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                        try {

                            // A cancelled load only hides the progress indicator; the buttons stay
                            // disabled.
                            showProgress(false);
                        } catch (Exception e) {
                            DebugLog.logException(e);
                        }
                    }
                });
    }

    private void enableShareButtons() {

        frameDownload.setEnabled(true);
        frameSetAsWallpaper.setEnabled(true);
        frameShare.setEnabled(true);

    }

    private void disableShareButtons() {

        frameDownload.setEnabled(false);
        frameSetAsWallpaper.setEnabled(false);
        frameShare.setEnabled(false);

    }

    /**
     * Dismisses the dialog if it is showing, cancels it, and drops the reference so the next
     * showShareDialog builds a new one; calling it when no dialog exists does nothing.
     */
    private void dismissShareDialog() {
        try {
            if (shareDialog != null) {

                if (shareDialog.isShowing()) {
                    shareDialog.dismiss();
                }

                shareDialog.cancel();
                shareDialog = null;
            }

        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }
    /**
     * Needs a non-empty file path, like the other actions; launchSetAs does the actual work.
     */
    private void setAsWallpaper() {
        if (currentImage.path != null
                && currentImage.path.length() > 0) {
            launchSetAs(currentImage.path);
        } else {
            messageHelper
                    .showMessage(getActivity(),
                            getString(R.string.Picture_not_exist_in_memory_card));
        }
    }
    /**
     * Each value is read as a string extra. "start" and "total" must hold decimal integers,
     * because Integer.parseInt throws on other text or on a missing value.
     */
    private void readIntentExtras() {
        Bundle b = getIntent().getExtras();
        if (b != null) {
            if (b.containsKey("start")) {
                currentIndex = Integer.parseInt(b.getString("start"));
            }
            if (b.containsKey("total")) {

                totalCount = Integer.parseInt(b
                        .getString("total"));
            }
            if(b.containsKey("FrameCategory")) {

                String frame = b.getString("FrameCategory");
                DebugLog.log(logTag, "FrameCategory Image Deatails::" + frame);
                currentImage = new FrameImage();

                Gson gson = new Gson();
                // Gson rebuilds the FrameImage from its JSON text; a null string yields a null
                // currentImage, and then initViews falls back to loadCurrentFrame.
                currentImage = gson.fromJson(frame, FrameImage.class);
             }
        }
    }
    /**
     * Must run before initViews, whose first load uses imageLoader; a failure is logged and leaves
     * imageLoader null.
     */
    private void initImageLoader() {
        try {

          imageLoader = ImageLoader.getInstance();

        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }
    private void initViews() {

        imgNext = (ImageView) findViewById(R.id.img_next);
        frameNext = (FrameLayout) findViewById(R.id.frm_next);
        frameNext.setOnClickListener(navClickListener);

        imgPrevious = (ImageView) findViewById(R.id.img_previous);
        framePrevious = (FrameLayout) findViewById(R.id.frm_previous);
        framePrevious.setOnClickListener(navClickListener);

        imgShare = (ImageView) findViewById(R.id.imgShare);
        frameShare = (FrameLayout) findViewById(R.id.frmShare);
        frameShare.setOnClickListener(actionClickListener);

        imgDownload = (ImageView) findViewById(R.id.imgDownload);
        // The download frame gets a delete icon to match its click handler, which deletes the
        // shown image's file.
        imgDownload.setImageResource(R.drawable.ic_delete);
        frameDownload = (FrameLayout) findViewById(R.id.frmDownload);
        frameDownload.setOnClickListener(actionClickListener);

        imgSetAsWallpaper = (ImageView) findViewById(R.id.imgSetAsWallpaper);
        frameSetAsWallpaper = (FrameLayout) findViewById(R.id.frmSetAsWallpaper);
        frameSetAsWallpaper.setOnClickListener(actionClickListener);

        imgFullPhoto = (ImageView) findViewById(R.id.imgFullPhoto);
        // The zoom helper wraps the full-photo view and is given CENTER_INSIDE as its scale type
        // before any image is loaded.
        fullPhotoScaler = new ImageZoomHelper(imgFullPhoto);
        fullPhotoScaler.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        initStyle();

        // currentImage is set at this point only by the "FrameCategory" extra. Otherwise
        // loadCurrentFrame runs while frameImages is still empty, because reloadFrames posts its
        // work, so this call shows nothing and the posted reload shows the image.
        if (currentImage != null) {
            loadImageIntoView();
        } else {
           loadCurrentFrame();
        }
    }

    // Picks the image to show after the frame list has changed
    private void handleNavigation() {

        // Runs after totalCount has been set to the new list size. currentIndex equal to
        // totalCount means the last image was removed: index 2 of 3 becomes index 2 with total 2,
        // so the screen steps back to index 1; with total 0 it closes.
        if(currentIndex == totalCount)
        {
            if(totalCount == 0) {

                getActivity().onBackPressed();
            }else{
                showPreviousImage();
            }
        }else if(totalCount == 1 && currentIndex == 0)
        {
            // A single remaining image at index 0 is loaded directly.
            loadCurrentFrame();
        }else if(totalCount > 1 && currentIndex == 0)
        {
            // With more than one image left and the index at 0, index 0 is reloaded. For example,
            // deleting the first of 3 shows what was the second image.
            loadCurrentFrame();
        }else{
            // Otherwise the screen steps back one image. For example, deleting index 1 of 3 leaves
            // total 2 and shows index 0.
            showPreviousImage();
        }
    }


    public void showShareDialog(final Activity activity,
                                final String filePath) {
        try {

            dismissShareDialog();
            AlertDialog.Builder builder = new AlertDialog.Builder(AppUtils.getThemedContext(getActivity()));
            LayoutInflater inflater = getActivity().getLayoutInflater();
            View dialogView = inflater.inflate(
                    com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.R.layout.dialog_share_photo_layout, null);
            builder.setView(dialogView);

            ImageView cropPhoto = (ImageView) dialogView
                    .findViewById(R.id.crop_photo);
            // Both cache entries for the file URI are dropped, so the preview reads the file's
            // current contents rather than a bitmap cached earlier.
            com.nostra13.universalimageloader.utils.MemoryCacheUtils.removeFromCache("file://" + filePath, imageLoader.getMemoryCache());
            com.nostra13.universalimageloader.utils.DiskCacheUtils.removeFromCache("file://" + filePath, imageLoader.getDiskCache());
            imageLoader.displayImage("file://" + filePath, cropPhoto);

            ImageView share_facebook = (ImageView) dialogView
                    .findViewById(R.id.share_facebook);
            // Each app-specific button closes the dialog, shows progress, and hands the file to
            // MediaUtils.shareImageWithApp with that button's fixed package name.
            share_facebook.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    try {

                        dismissShareDialog();
                        showProgress(true);
                        MediaUtils.shareImageWithApp(getActivity(), filePath,
                                getString(R.string.app_name),
                                "com.facebook.katana");

                    } catch (Exception e) {
                        DebugLog.logException(e);
                    }

                }
            });

            ImageView share_whatup = (ImageView) dialogView
                    .findViewById(R.id.share_whatup);
            share_whatup.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    try {

                        dismissShareDialog();
                        showProgress(true);
                        MediaUtils.shareImageWithApp(getActivity(), filePath,
                                getString(R.string.app_name),
                                "com.whatsapp");
                    } catch (Exception e) {
                        DebugLog.logException(e);
                    }

                }
            });

            ImageView share_instagram = (ImageView) dialogView
                    .findViewById(R.id.share_instagram);
            share_instagram.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    try {

                        dismissShareDialog();
                        showProgress(true);
                        MediaUtils.shareImageWithApp(getActivity(), filePath,
                                getString(R.string.app_name),
                                "com.instagram.android");
                    } catch (Exception e) {
                        DebugLog.logException(e);
                    }
                }
            });

            ImageView share_gplus = (ImageView) dialogView
                    .findViewById(R.id.share_gplus);
            share_gplus.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    try {

                        dismissShareDialog();
                        showProgress(true);
                        MediaUtils.shareImageWithApp(getActivity(), filePath,
                                getString(R.string.app_name),
                                "com.google.android.apps.plus");

                    } catch (Exception e) {
                        DebugLog.logException(e);
                    }

                }
            });

            ImageView share_twitter = (ImageView) dialogView
                    .findViewById(R.id.share_twitter);
            share_twitter.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    try {

                        dismissShareDialog();
                        showProgress(true);
                        MediaUtils.shareImageWithApp(getActivity(), filePath,
                                getString(R.string.app_name),
                                "com.twitter.android");
                    } catch (Exception e) {
                        DebugLog.logException(e);
                    }

                }
            });

            ImageView share_other = (ImageView) dialogView
                    .findViewById(R.id.share_other);
            // The generic button calls MediaUtils.shareImage with no package name; unlike the
            // other handlers, only the dismiss step is inside its try block.
            share_other.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    try {

                        dismissShareDialog();
                    } catch (Exception e) {
                        DebugLog.logException(e);
                    }

                    showProgress(true);
                    MediaUtils.shareImage(getActivity(), filePath,
                            getString(R.string.app_name));

                }
            });

            // Each app-specific button is shown only when AppUtils.isAppInstalled reports its
            // package; the generic share button is not hidden here.
            if (AppUtils.isAppInstalled(getActivity(),
                    "com.facebook.katana")) {
                share_facebook.setVisibility(View.VISIBLE);
            } else {
                share_facebook.setVisibility(View.GONE);
            }
            if (AppUtils.isAppInstalled(getActivity(),
                    "com.whatsapp")) {
                share_whatup.setVisibility(View.VISIBLE);
            } else {
                share_whatup.setVisibility(View.GONE);
            }
            if (AppUtils.isAppInstalled(getActivity(),
                    "com.instagram.android")) {
                share_instagram.setVisibility(View.VISIBLE);
            } else {
                share_instagram.setVisibility(View.GONE);
            }
            if (AppUtils.isAppInstalled(getActivity(),
                    "com.google.android.apps.plus")) {
                share_gplus.setVisibility(View.VISIBLE);
            } else {
                share_gplus.setVisibility(View.GONE);
            }
            if (AppUtils.isAppInstalled(getActivity(),
                    "com.twitter.android")) {
                share_twitter.setVisibility(View.VISIBLE);
            } else {
                share_twitter.setVisibility(View.GONE);
            }

            // The dialog is shown before getButton is called, because AlertDialog creates its
            // button views when it is shown.
            shareDialog = builder.create();
            shareDialog.show();

            // The color string comes from the "APP_COLOR_THEME" preference, defaulting to
            // "#424242"; Color.parseColor throws on malformed text, and the outer catch logs it.
            int appThemeColorCode = Color.parseColor(AppUtils.getPreference(getActivity(),
                    "APP_COLOR_THEME", "#424242"));
            shareDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                    .setTextColor(appThemeColorCode);

            shareDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                    .setTextColor(appThemeColorCode);
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    /**
     * Does nothing when the path is not an existing regular file.
     */
    public void launchSetAs(final String mImagePath) {
        try {
            File imageFile = new File(mImagePath);
            if (imageFile.isFile()) {
                // The file is scanned first so the callback receives a content URI for it. That
                // callback arrives off the main thread, hence runOnUiThread before starting
                // activities or touching views.
                MediaScannerConnection.scanFile(getActivity(), new String[]{imageFile.toString()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, final Uri uri) {
                                try {

                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showProgress(false);

                                            DebugLog.log(logTag, "picUri : " + uri);

                                            try {
                                                // ACTION_ATTACH_DATA with an image type asks apps
                                                // that accept an image to use it; the chooser lets
                                                // the user pick one.
                                                Intent setAs = new Intent(Intent.ACTION_ATTACH_DATA);
                                                setAs.addCategory(Intent.CATEGORY_DEFAULT);
                                                setAs.setDataAndType(uri, "image/*");
                                                setAs.putExtra("mimeType", "image/*");
                                                startActivity(Intent.createChooser(
                                                        setAs, "Set as:"));

                                            } catch (Exception e) {

                                                DebugLog.logException(e);

                                                try {
                                                    // If the chooser cannot be started, the code falls
                                                    // back to simply viewing the image.
                                                    Intent intent = new Intent();
                                                    intent.setAction(Intent.ACTION_VIEW);
                                                    intent.setDataAndType(uri, "image/*");
                                                    startActivity(intent);

                                                } catch (Exception e1) {
                                                    DebugLog.logException(e1);
                                                }
                                            }
                                        }
                                    });
                                } catch (Exception e) {
                                    DebugLog.logException(e);
                                    showProgress(false);
                                    messageHelper
                                            .showMessage(getActivity(),
                                                    getString(R.string.Fail_to_load_image));
                                }

                            }
                        });

            }
        } catch (Exception e) {
            DebugLog.logException(e);
            showProgress(false);
            messageHelper
                    .showMessage(getActivity(),
                            getString(R.string.Fail_to_load_image));
        }
    }


    public void reloadFrames(int mode) {

        // The work is posted to handler, so when called from onCreate it runs only after onCreate,
        // and therefore initViews, have returned.
        handler.post(new Runnable() {
            public void run() {
                frameImages.clear();
                if (hasPermissions()) {
                    // Without permission the list stays empty and totalCount becomes 0.
                    frameImages.addAll(AppUtils.getSavedFrames());
                }
                totalCount = frameImages.size();

                // Only 1 triggers navigation, as after a delete. onCreate passes 0, so the index
                // from the "start" extra is kept, and its image is shown when no "FrameCategory"
                // extra has shown one already.
                if (mode == 1) {
                    handleNavigation();
                } else if (currentImage == null) {
                    loadCurrentFrame();
                }
            }
        });
    }

    public void initStyle() {

        try {

            Color.parseColor("#FFFFFF");

        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }
    public void shareCurrentFrame() {
        // Expects currentImage to be non-null; the click handler checks this before calling.
        if (currentImage.path != null
                && currentImage.path.length() > 0) {
            showShareDialog(getActivity(), currentImage.path);
        } else {
            messageHelper
                    .showMessage(getActivity(),
                            getString(R.string.Picture_not_exist_in_memory_card));
        }
    }

    // ACTIVITY LAUNCH BACK
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hides any progress indicator a share action left showing once control returns here.
        showProgress(false);
    }

    // OVERRIDDEN METHOD
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Order matters: extras come first so currentIndex and currentImage are set; the loader
        // comes before initViews, which uses it; reloadFrames comes before initViews but only
        // queues work that runs afterwards.
        setContentView( R.layout.activity_image_views);
        readIntentExtras();
        initImageLoader();
        reloadFrames(0);
        initViews();

        if (AppUtils.shouldShowAds(getActivity())) {

            showBannerAd(R.id.adLayout);
            loadAds();
        }
    }

    /**
     * Field initializers run when the activity is constructed on the main thread, so this handler
     * posts to the main looper and exists before onCreate calls reloadFrames.
     */
    Handler handler = new Handler();

    @Override
    public void onDestroy() {
        try {
            // Errors from releasing resources are logged so that super.onDestroy still runs.
            releaseResources(true);
        } catch (Exception e) {

            DebugLog.logException(e);
        }
        super.onDestroy();
    }
}
