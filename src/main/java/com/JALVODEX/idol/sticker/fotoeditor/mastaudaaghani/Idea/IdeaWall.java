/*
 * Shows one image from a numbered remote series in a zoomable view and lets the user step through
 * the series, download the shown image, and then either set it as something or hand it to
 * ImageUtils. Each image URL is the prefix passed in the launching intent, plus the current
 * position, plus ").jpg". onCreate reads the position and prefix, picks the series length from the
 * prefix, and loads the image through Glide; previous and next change the position, wrap it with
 * checkPosition and reload. Each download button builds a timestamped file path in startDownload,
 * runs DownloadTask, and records in pendingAction what to do afterwards. On the main thread,
 * DownloadTask's completion swaps the download frame for the delete frame and runs the pending
 * action; the delete frame removes the last downloaded file.
 */
package com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.Idea;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.Activity.BaseActivity;
import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.CommonDataUtils.stickerview.StaticUitls.AppUtils;
import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.CommonDataUtils.stickerview.StaticUitls.DebugLog;
import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.CommonDataUtils.stickerview.StaticUitls.ImageUtils;
import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.CommonDataUtils.stickerview.zoom.ImageZoomHelper;
import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;

public class IdeaWall extends BaseActivity implements View.OnClickListener {

    /**
     * URL of the image shown or downloaded last, rebuilt from urlPrefix and position each time
     * before it is used.
     */
    String imageUrl;
    ImageView fullPhoto, wallpaperIcon, downloadIcon, shareIcon, previousButton, nextButton, downloadActionIcon;
    FrameLayout wallpaperFrame, downloadFrame, deleteFrame;
    ProgressBar progressBar;
    /**
     * Target file and its name for the current download, set in startDownload and used by
     * DownloadTask, the delete frame and saveImageToGallery.
     */
    File imageFile;
    String fileName;
    // Action run once the download has finished: 0 = none, 1 = set as, 2 = hand over to ImageUtils
    int pendingAction = 0;
    /**
     * saveDir stays null until the first download starts, which is what the delete frame checks;
     * savedFilePath holds the same path as imageFile, as a string.
     */
    String saveDir, savedFilePath, urlPrefix;
    /**
     * 1-based index of the shown image within the series; a 0 from a missing extra is wrapped to
     * sizeLimit in onCreate.
     */
    int position = 0;
    /**
     * Number of images in the series, chosen in onCreate from keywords in the URL prefix; it stays
     * 90 when none matches.
     */
    int sizeLimit = 90;
    /**
     * Counts previous and next taps so that every fourth one shows an interstitial ad.
     */
    int clickCount = 0;

    /**
     * Shows the spinner with id progress while Glide fetches the image and fits it into fullPhoto,
     * and hides it on success or error. Both listener methods return false, so Glide still applies
     * its own default handling of the result.
     */
    private void loadImage(String imageUrl) {
        final ProgressBar progress = (ProgressBar) findViewById(R.id.progress);
        progress.setVisibility(View.VISIBLE);
        Glide.with(getApplicationContext()).load(imageUrl).fitCenter().crossFade().listener(new RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
            @Override
            public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, String model, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFromMemory, boolean isFirstResource) {
                progress.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onException(Exception e, String model, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFirstResource) {
                progress.setVisibility(View.GONE);
                return false;
            }
        }).into(fullPhoto);
    }

    /**
     * Wraps a position that a step has moved past either end: 0 becomes the last image and
     * sizeLimit + 1 the first.
     */
    private void checkPosition(int steppedPosition) {
        // Example with sizeLimit 90: previous from 1 gives 0, which becomes 90; next from 90 gives
        // 91, which becomes 1. Values in 1..sizeLimit are left as they are.
        if (steppedPosition == 0) {
            position = sizeLimit;
        }
        if (steppedPosition == sizeLimit + 1) {
            position = 1;
        }
    }

    /**
     * Prepares the target file for the current position, then starts the background download. The
     * caller sets pendingAction after this returns, which still happens before onPostExecute,
     * because both run on the main thread.
     */
    private void startDownload(String downloadUrl) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        String strDate = sdf.format(new Date());
        saveDir = AppUtils.getSaveDirectory(activity(), true);
        // Example: position 7 gives fashion_hub_ followed by the yyyyMMddHHmmss stamp and _07.jpg,
        // while position 12 gives _012.jpg, because the 0 is prepended to every position.
        fileName = "fashion_hub_" + strDate + "_0" + position + ".jpg";
        // DownloadTask writes to imageFile; the completion actions use savedFilePath, which names
        // the same path.
        imageFile = new File(new StringBuilder(String.valueOf(saveDir)).append("/").append(fileName).toString());
        savedFilePath = saveDir + "/" + fileName;
        new DownloadTask().execute(new String[]{downloadUrl});
    }

    /**
     * Acts only when filePath names an existing regular file. Scanning the file into the media
     * store yields a content Uri for it, and the chooser then offers the apps that accept an image
     * through ATTACH_DATA.
     */
    public void setImageAs(String filePath) {
        try {
            File file = new File(filePath);
            if (file.isFile()) {
                MediaScannerConnection.scanFile(activity(), new String[]{file.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, final Uri uri) {
                        try {
                            // The intent is launched on the UI thread, posted from inside the scan
                            // callback.
                            IdeaWall.this.activity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    DebugLog.log(IdeaWall.this.logTag, "picUri : " + uri);
                                    try {
                                        Intent intent = new Intent("android.intent.action.ATTACH_DATA");
                                        intent.addCategory("android.intent.category.DEFAULT");
                                        intent.setDataAndType(uri, "image/*");
                                        intent.putExtra("mimeType", "image/*");
                                        IdeaWall.this.startActivity(Intent.createChooser(intent, "Set as:"));
                                    } catch (Exception e) {
                                        // If the chooser cannot be started, this falls back to
                                        // viewing the image; a failure there is only logged.
                                        DebugLog.logException(e);
                                        try {
                                            Intent intent2 = new Intent();
                                            intent2.setAction("android.intent.action.VIEW");
                                            intent2.setDataAndType(uri, "image/*");
                                            IdeaWall.this.startActivity(intent2);
                                        } catch (Exception e1) {
                                            DebugLog.logException(e1);
                                        }
                                    }
                                }
                            });
                        } catch (Exception e) {
                            DebugLog.logException(e);
                            // Failures while posting to the UI thread here, or while starting the
                            // scan below, are reported with the load failure message.
                            IdeaWall.this.dialogHelper.show(IdeaWall.this.activity(), IdeaWall.this.getString(R.string.Fail_to_load_image));
                        }
                    }
                });
            }
        } catch (Exception e) {
            DebugLog.logException(e);
            this.dialogHelper.show(activity(), getString(R.string.Fail_to_load_image));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Frees Glide's in-memory cache of viewed images when the screen is left, then finishes
        // the activity.
        Glide.get(getApplicationContext()).clearMemory();
        finish();
    }

    @Override
    public void onClick(View v) {
        DebugLog.log("imgposition", "imgposition-PUB------>" + this.position);
        switch (v.getId()) {
            case R.id.img_previous:
                this.clickCount++;
                // On taps 4, 8, 12 and so on, the ad is shown before the image changes.
                if (this.clickCount % 4 == 0) {
                    showInterstitialAd();
                }
                // The position is stepped before checkPosition wraps it, and the URL is built only
                // after that, because checkPosition writes position itself.
                this.position--;
                checkPosition(this.position);
                this.imageUrl = this.urlPrefix + this.position + ").jpg";
                loadImage(this.imageUrl);
                DebugLog.log("imgposition", "imgposition------->" + this.position);
                return;
            case R.id.img_next:
                this.clickCount++;
                if (this.clickCount % 4 == 0) {
                    showInterstitialAd();
                }
                // Same order as for previous: step, wrap, rebuild the URL, reload.
                this.position++;
                checkPosition(this.position);
                this.imageUrl = this.urlPrefix + this.position + ").jpg";
                loadImage(this.imageUrl);
                DebugLog.log("imgposition", "imgposition-+------>" + this.position);
                return;
            // All three download actions follow one pattern: they require the network, rebuild the
            // URL from the current position, start the download and set the completion action,
            // which is 2 here, 1 for the wallpaper frame and 0 for a plain download.
            case R.id.action_bar_icon_downloand:
                if (AppUtils.isNetworkAvailable(activity())) {
                    this.imageUrl = this.urlPrefix + this.position + ").jpg";
                    startDownload(this.imageUrl);
                    this.pendingAction = 2;
                    return;
                }
                // Without a connection nothing is downloaded, and pendingAction keeps its previous
                // value.
                this.dialogHelper.show(activity(), getString(R.string.connection_title), getString(R.string.connection_not_available));
                return;
            case R.id.frmSetAsWallpaper:
                if (AppUtils.isNetworkAvailable(activity())) {
                    this.imageUrl = this.urlPrefix + this.position + ").jpg";
                    startDownload(this.imageUrl);
                    this.pendingAction = 1;
                    return;
                }
                this.dialogHelper.show(activity(), getString(R.string.connection_title), getString(R.string.connection_not_available));
                return;
            case R.id.frmDownload:
                if (AppUtils.isNetworkAvailable(activity())) {
                    this.imageUrl = this.urlPrefix + this.position + ").jpg";
                    startDownload(this.imageUrl);
                    this.pendingAction = 0;
                    return;
                }
                this.dialogHelper.show(activity(), getString(R.string.connection_title), getString(R.string.connection_not_available));
                return;
            case R.id.frmdelete:
                // saveDir is non-null only after startDownload has run, so imageFile is set; the
                // most recent download is removed and the download frame comes back.
                if (this.saveDir != null) {
                    this.imageFile.delete();
                    this.downloadFrame.setVisibility(View.VISIBLE);
                    this.deleteFrame.setVisibility(View.GONE);
                    this.dialogHelper.show(activity(), getString(R.string.Deleted_successfully));
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.idea_wall);
        // The launching intent must carry the prefix as imgurl_name, since urlPrefix is used below
        // without a null check.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A missing position defaults to 0, which checkPosition later turns into the last
            // image.
            this.position = bundle.getInt("imgposition", 0);
            this.urlPrefix = getIntent().getExtras().getString("imgurl_name");
        }
        // The first keyword that matches, in this order, decides the length; English and hug both
        // give 144.
        if (this.urlPrefix.contains("English")) {
            this.sizeLimit = 144;
        } else if (this.urlPrefix.contains("Hindi")) {
            this.sizeLimit = 60;
        } else if (this.urlPrefix.contains("hug")) {
            this.sizeLimit = 144;
        } else if (this.urlPrefix.contains("love")) {
            this.sizeLimit = 90;
        }
        Color.parseColor("#424242");
        Color.parseColor("#77777777");
        this.fullPhoto = (ImageView) findViewById(R.id.imgFullPhoto);
        // ImageZoomHelper receives the touch events on the full photo to zoom it.
        this.fullPhoto.setOnTouchListener(new ImageZoomHelper(this.fullPhoto));
        this.wallpaperIcon = (ImageView) findViewById(R.id.imgSetAsWallpaper);
        this.downloadIcon = (ImageView) findViewById(R.id.imgDownload);
        this.shareIcon = (ImageView) findViewById(R.id.imgShare);
        this.previousButton = (ImageView) findViewById(R.id.img_previous);
        this.nextButton = (ImageView) findViewById(R.id.img_next);
        this.downloadActionIcon = (ImageView) findViewById(R.id.action_bar_icon_downloand);
        this.downloadActionIcon.setOnClickListener(this);
        this.wallpaperFrame = (FrameLayout) findViewById(R.id.frmSetAsWallpaper);
        this.downloadFrame = (FrameLayout) findViewById(R.id.frmDownload);
        this.deleteFrame = (FrameLayout) findViewById(R.id.frmdelete);
        this.deleteFrame.setOnClickListener(this);
        this.deleteFrame.setVisibility(View.GONE);
        this.nextButton.setOnClickListener(this);
        this.previousButton.setOnClickListener(this);
        this.wallpaperFrame.setOnClickListener(this);
        this.downloadFrame.setOnClickListener(this);
        // This bar is separate from the one used by loadImage and tracks downloads only.
        this.progressBar = (ProgressBar) findViewById(R.id.progress00);
        // An incoming 0 or sizeLimit + 1 is wrapped before the first URL is built.
        checkPosition(this.position);
        this.imageUrl = this.urlPrefix + this.position + ").jpg";
        // Without a network the image is not loaded and a connection dialog is shown instead; ads
        // are likewise requested only when online.
        if (AppUtils.isNetworkAvailable(activity())) {
            this.imageUrl = this.urlPrefix + this.position + ").jpg";
            loadImage(this.imageUrl);
        } else {
            this.dialogHelper.show(activity(), getString(R.string.connection_title), getString(R.string.connection_not_available));
        }
        this.savedFilePath = null;
        if (AppUtils.isNetworkAvailable(activity())) {
            loadBannerAd(R.id.adLayout);
            loadAd();
        }
    }

    /**
     * Downloads one URL into imageFile off the main thread. Its result is the URL on success or
     * null on failure, and its pre and post callbacks run on the main thread to toggle the
     * download progress bar and the frames.
     */
    class DownloadTask extends AsyncTask<String, String, String> {
        DownloadTask() {
        }

        @Override
        protected String doInBackground(String... f_url) {
            try {
                // A first connection is opened only to read the Content-Length; the bytes
                // themselves are read through a second stream from url.openStream.
                URL url = new URL(f_url[0]);
                URLConnection conection = url.openConnection();
                conection.connect();
                int lenghtOfFile = conection.getContentLength();
                try (InputStream input = new BufferedInputStream(url.openStream(), 8192);
                     OutputStream output = new FileOutputStream(IdeaWall.this.imageFile)) {
                    byte[] data = new byte[1024];
                    long total = 0;
                    while (true) {
                        int count = input.read(data);
                        if (count != -1) {
                            total += count;
                            // Percent done is total times 100 over the content length, computed as
                            // a long so large files do not overflow: 512000 of 1024000 bytes gives
                            // 50. A content length of 0 makes this long division throw, which
                            // lands in the catch below.
                            publishProgress(new String[]{"" + ((int) ((100 * total) / lenghtOfFile))});
                            output.write(data, 0, count);
                        } else {
                            output.flush();
                            // A finished download returns its url; onDownloadComplete takes null
                            // for a failure.
                            return f_url[0];
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure ends the task with null and removes what was written of the file,
                // so onPostExecute reports the failure.
                Log.e("Error: ", e.getMessage());
                IdeaWall.this.imageFile.delete();
                return null;
            }
        }

        protected void onDownloadProgress(String... progress) {
        }

        /**
         * On failure this shows the save error and leaves the frames as they were. On success it
         * swaps the download frame for the delete frame and runs the pending action once,
         * resetting it to 0 first so a later plain download does not repeat it.
         */
        protected void onDownloadComplete(String file_url) {
            IdeaWall.this.progressBar.setVisibility(View.GONE);
            if (file_url == null) {
                IdeaWall.this.dialogHelper.show(IdeaWall.this.activity(), IdeaWall.this.getString(R.string.failed_to_save));
                return;
            }
            IdeaWall.this.dialogHelper.show(IdeaWall.this.activity(), IdeaWall.this.getString(R.string.Downloaded_successfully));
            IdeaWall.this.downloadFrame.setVisibility(View.GONE);
            IdeaWall.this.deleteFrame.setVisibility(View.VISIBLE);
            if (IdeaWall.this.savedFilePath != null) {
                if (IdeaWall.this.pendingAction == 1) {
                    IdeaWall.this.pendingAction = 0;
                    IdeaWall.this.setImageAs(IdeaWall.this.savedFilePath);
                }
                // By this point the first branch has reset the value to 0, so at most one of the
                // two actions runs per download.
                if (IdeaWall.this.pendingAction == 2) {
                    IdeaWall.this.pendingAction = 0;
                    // Passes the downloaded path and file name to ImageUtils.saveImageToGallery.
                    ImageUtils.saveImageToGallery(IdeaWall.this.activity(), IdeaWall.this.savedFilePath, IdeaWall.this.fileName);
                }
            }
        }

        @Override
        protected void onPostExecute(String result) {
            onDownloadComplete(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the download progress bar before doInBackground starts; onDownloadComplete
            // hides it again.
            IdeaWall.this.progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onProgressUpdate(String... values) {
            // Forwards each published percentage string to onDownloadProgress.
            onDownloadProgress(values);
        }
    }
}
