/*
 * Runs the photo editing screen: it shows the picked image, lets the user place stickers over it,
 * and saves the composed frame so it can be cropped. On create it reads the image URI and
 * registers a broadcast receiver. It then copies the bundled sticker assets to storage and unzips
 * the copied archive, using a chain of two background tasks. Picking an emoji opens the sticker
 * editor, whose result comes back as a broadcast carrying a file path; that file is decoded
 * through the image loader and wrapped in a StickerView on the canvas. Only one sticker is in edit
 * mode at a time, tracked in currentSticker, and touches or button presses on the editor deselect
 * it.
 */
package com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.Activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.R;
import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.CommonDataUtils.stickerview.StaticUitls.AppUtils;
import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.CommonDataUtils.stickerview.StaticUitls.DebugLog;
import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.CommonDataUtils.stickerview.StaticUitls.MediaUtils;
import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.CommonDataUtils.stickerview.StaticUitls.SpaceItemDecoration;
import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.CommonDataUtils.stickerview.sticker.StickerView;
import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.CommonDataUtils.stickerview.touch.StickerTouchListener;
import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.CommonDataUtils.stickerview.touch.TouchCallback;
import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.adapter.EmojiAdapter;
import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.toggle.ToggleItem;
import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class Edit_photo extends BaseActivity implements View.OnClickListener {
    /**
     * Set from ImageLoader.getInstance() in initImageLoader; loadImage reads it, so the receiver
     * always calls initImageLoader before loadImage.
     */
    ImageLoader imageLoader;
    Uri stickerUri;
    /**
     * The sticker whose edit handles are showing; null until the first sticker is added, which is
     * why deselectSticker checks for null.
     */
    private StickerView currentSticker;

    private android.support.v7.app.AlertDialog alertDialog;
    ImageView celebrityButton, mainImage, menButton, womenButton, kidsButton, otherButton, nextButton, lockButton;
    RelativeLayout mainFrame, canvasView;
    /**
     * zipPath and storageDir are both derived from MediaUtils.storageRoot in onCreate and must be
     * set before copyAssetsToStorage starts the extract chain that reads them.
     */
    String imageUri, zipPath, storageDir;
    /**
     * folderName names the zip and the folder created under storage root ("sticker" gives
     * storageRoot + "sticker.zip"); assetFolder is the assets directory whose files are copied
     * out.
     */
    String folderName = "sticker", assetFolder = "sticker";
    /**
     * Starts true, matching onCreate, where mainImage gets no touch listener; lockClickListener
     * flips it together with the button icon and the listener.
     */
    boolean locked = true;
    /**
     * Kept so showStickerDialog can dismiss an earlier instance before building a new one, and so
     * the item click handler can close it.
     */
    private Dialog stickerDialog;

    /**
     * Toggles whether the main image reacts to touch
     **/
    View.OnClickListener lockClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The current sticker loses its edit handles before the lock state changes, so no
            // sticker stays selected while the background's touch handling changes.
            deselectSticker();

            if (v == lockButton) {
                if (locked) {
                    locked = false;
                    lockButton.setImageResource(R.drawable.btn_unlock);
                    // While unlocked, touches on the main image go through stickerTouchCallback,
                    // which deselects the current sticker on every event.
                    mainImage.setOnTouchListener(new StickerTouchListener(stickerTouchCallback));
                } else {
                    locked = true;
                    lockButton.setImageResource(R.drawable.btn_lock);
                    // Locking removes the listener entirely, so touches on the image no longer
                    // reach the callback.
                    mainImage.setOnTouchListener(null);
                }
            }
        }
    };

    /**
     * Touch callback that deselects the current sticker
     */

    TouchCallback stickerTouchCallback = new TouchCallback() {

        @Override
        public void onTouch(View v, MotionEvent event) {
            // Runs for every motion event, not only ACTION_DOWN, so a drag on the frame keeps the
            // sticker deselected throughout.
            deselectSticker();
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
            }
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
            }
        }

    };
    /**
     * Mirrors the StickerViews added to canvasView; entries are added in addStickerView and
     * removed by the sticker's delete action.
     */
    private ArrayList<View> stickerViews = new ArrayList<View>();


    /**
     * Receives an edited sticker path and adds the sticker to the canvas
     */
    BroadcastReceiver stickerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only broadcasts with the "ACTION_DASH" action are handled; this matches the filter
            // passed to registerReceiver.
            if (intent.getAction().equals("ACTION_DASH")) {
                Bundle bundle = intent.getExtras();
                // Stays empty and unused unless the extras contain "sticker_path", so a broadcast
                // without that key adds nothing.
                String stickerPath = "";
                if (bundle != null) {
                    if (bundle.containsKey("sticker_path")) {
                        // The image loader is fetched again before each load because loadImage
                        // dereferences the imageLoader field without a null check.
                        initImageLoader();
                        stickerPath = bundle.getString("sticker_path");
                        DebugLog.log(TAG, "sticker_path:--NEW " + stickerPath);
                        loadImage(stickerPath);
                    }
                }
            }
        }
    };


    /**
     * Called once from onCreate and paired with unregisterStickerReceiver in onDestroy; exceptions
     * are printed rather than thrown so setup continues.
     */
    private void registerStickerReceiver() {
        try {
            registerReceiver(stickerReceiver, new IntentFilter("ACTION_DASH"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unregistering a receiver that was never registered throws, and the catch absorbs that case
     * so onDestroy completes.
     */
    private void unregisterStickerReceiver() {
        try {
            unregisterReceiver(stickerReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Full list of emoji asset paths; onItemClick reads titles from here by the position clicked
     * in the preview grid.
     */
    ArrayList<ToggleItem> emojiList = new ArrayList<>();
    /**
     * Feeds the EmojiAdapter in the sticker dialog; because both lists are filled from the same
     * "emoji1" listing in the same way, a grid position maps to the same entry title in emojiList.
     */
    ArrayList<ToggleItem> emojiPreviewList = new ArrayList<>();

    /**
     * Closes and releases the current alert so showSaveDialog never stacks a second dialog; errors
     * are only logged.
     */
    private void dismissAlert() {
        try {
            if (alertDialog != null) {
                if (alertDialog.isShowing())
                    alertDialog.dismiss();
                // cancel() runs even when the dialog was not showing, and the field is cleared so
                // the next call starts fresh.
                alertDialog.cancel();
                alertDialog = null;
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }
    }

    /**
     * Builds both emoji lists off the main thread from the app's assets; the lists are filled in
     * place, so a dialog opened before this finishes sees whatever entries exist by then.
     */
    private void loadEmojiAssets() {
        new AsyncTask<Void, String, Void>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            protected Void loadInBackground(Void... params) {
                try {
                    // AssetManager.list returns bare file names, so each title below gets the
                    // "emoji1/" prefix to form a path relative to the assets root.
                    String[] emojiNames = getAssets().list("emoji1");
                    getAssets().list("emoji2");
                    getAssets().list("emoji3");
                    getAssets().list("emoji4");
                    getAssets().list("emoji5");

                    String[] previewNames = getAssets().list("emoji1");

                    // Cleared before refilling so a second run does not append duplicate entries.
                    emojiList.clear();
                    for (String from : emojiNames) {
                        ToggleItem item = new ToggleItem();
                        item.title = "emoji1/" + from;
                        emojiList.add(item);
                    }

                    emojiPreviewList.clear();
                    for (String from : previewNames) {
                        ToggleItem item = new ToggleItem();
                        item.title = "emoji1/" + from;
                        emojiPreviewList.add(item);
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }

            // Nothing is published after loading; the lists are already filled when doInBackground
            // returns.
            protected void onPostExecuteVoid(Void result) {
                super.onPostExecute(result);
            }

            @Override
            protected Void doInBackground(Void... params) {
                return loadInBackground(params);
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                onPostExecuteVoid(aVoid);
            }
        }.execute();
    }


    /**
     * Turns off edit mode on the previous sticker before enabling it on the new one, keeping at
     * most one sticker in edit; a null view throws inside the try and is only logged.
     */
    private void setCurrentSticker(StickerView view) {
        try {
            if (currentSticker != null) {
                currentSticker.setInEdit(false);
            }
            currentSticker = view;
            currentSticker.setInEdit(true);
        } catch (Exception e) {
            DebugLog.log(e);
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns -1; the caller owns both streams and must
     * close them.
     */
    private void copyStream(InputStream is, OutputStream os) throws IOException {
        byte[] buffer = new byte[1024];
        int count = 0;
        while ((count = is.read(buffer)) != -1) {
            os.write(buffer, 0, count);
        }
    }

    /**
     * Starts the two-stage asset setup: the files are copied on a worker thread, then
     * onPostExecute starts extractZip, so the zip is never read before the copy ends.
     */
    private void copyAssetsToStorage() {
        new AsyncTask<Void, String, Void>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                DebugLog.log(TAG, "##COPYAZIP");
                // The progress indicator shown here is hidden only in extractZip's completion
                // step, so it covers both the copy and the extraction.
                showProgress(true);
            }

            protected Void copyInBackground(Void... params) {
                try {
                    // Failures are logged and swallowed, so onCopyDone still starts the extraction
                    // even if some files were not copied.
                    copyAssetFiles();
                } catch (Exception err) {
                    DebugLog.log(err);
                }
                return null;
            }

            protected void updateProgress(String... values) {

            }

            protected void onCopyDone(Void result) {
                DebugLog.log(TAG, "##extractZIP START");
                // Called from onPostExecute on the main thread, where extractZip can start its own
                // AsyncTask.
                extractZip();
            }

            @Override
            protected Void doInBackground(Void... voids) {
                return copyInBackground(voids);
            }

            @Override
            protected void onProgressUpdate(String... values) {
                updateProgress(values);
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                onCopyDone(aVoid);
            }

        }.execute();

    }

    /**
     * Copies every file directly under the assetFolder assets directory to MediaUtils.storageRoot
     * under the same name; with assetFolder "sticker" this copies the archive that extractZip
     * expects at zipPath.
     */
    private void copyAssetFiles() {
        AssetManager assetManager = getAssets();
        String[] files = null;
        try {
            files = assetManager.list(assetFolder);
        } catch (IOException e) {
            Log.e("tag", e.getMessage());
        }
        for (String fileName : files) {
            System.out.println("File name => " + fileName);
            // try-with-resources closes both streams after each file, and an error on one file is
            // logged without stopping the loop over the rest.
            try (InputStream in = assetManager.open(assetFolder + "/" + fileName);
                 OutputStream out = new FileOutputStream(MediaUtils.storageRoot + fileName)) {
                Log.e(TAG, "assets Path : " + assetFolder + "/" + fileName);
                copyStream(in, out);
                // Flushes the FileOutputStream before the try block closes it.
                out.flush();
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
        }
    }

    /**
     * ImageLoader.getInstance() returns the library's shared singleton, so repeated calls give the
     * same loader.
     */
    private void initImageLoader() {
        try {
            imageLoader = ImageLoader.getInstance();
        } catch (Exception e) {
            DebugLog.log(e);
        }

    }


    /**
     * Shows a full-screen grid of emoji previews; tapping one opens StikerEdit with that asset's
     * path, and the edited result comes back through stickerReceiver.
     */
    public void showStickerDialog(Context context) {
        // Any previous dialog is dismissed and dropped so only one sticker dialog exists at a
        // time.
        if (stickerDialog != null) {
            stickerDialog.dismiss();
            stickerDialog = null;
        }
        stickerDialog = new Dialog(this, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        stickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        stickerDialog.setContentView(R.layout.dialog_sticker);
        stickerDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Touches outside do not close the dialog; it closes only on an item pick or the back
        // image.
        stickerDialog.setCanceledOnTouchOutside(false);


        RecyclerView rv = (RecyclerView) stickerDialog.findViewById(R.id.recyclerViewEmojie);
        rv.setLayoutManager(new GridLayoutManager(this, 2));
        rv.addItemDecoration(new SpaceItemDecoration(getResources().getDimensionPixelSize(R.dimen.inline_padding)));
        // Half of the item spacing is used as side padding, so the outer edges match the gaps
        // between the two grid columns.
        rv.setPadding(getResources().getDimensionPixelSize(R.dimen.inline_padding) / 2, 0, getResources().getDimensionPixelSize(R.dimen.inline_padding) / 2, 0);


        EmojiAdapter adapter = new EmojiAdapter(this, emojiPreviewList);
        rv.setAdapter(adapter);
        adapter.setListener(new EmojiAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // The "/android_asset/" prefix turns the asset-relative title into a path, for
                // example "emoji1/a.png" becomes "/android_asset/emoji1/a.png".
                stickerUri = Uri.parse("/android_asset/" + emojiList.get(position).title);

                String stiker_path = "/android_asset/" + emojiList.get(position).title;

                System.out.println("stiker_path--------1" + stickerUri.toString());

                try {
                    Intent intent = new Intent(getApplicationContext(), StikerEdit.class);
                    intent.putExtra("sticker_path", stiker_path.toString());
                    // The dialog is dismissed only after startActivity returns; if launching
                    // throws, the dialog stays open and the error is logged.
                    startActivity(intent);
                    stickerDialog.dismiss();
                } catch (Exception err) {
                    DebugLog.log(err);
                }


            }
        });


        // The back image closes the dialog without choosing a sticker.
        ImageView cancel = (ImageView) stickerDialog.findViewById(R.id.imgBack);
        cancel.setImageResource(R.drawable.ic_back);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stickerDialog.dismiss();
            }
        });


        stickerDialog.show();

    }


    /**
     * Adding the sticker images to the layout
     *
     * @param bitmap
     */
    public void addStickerView(Bitmap bitmap) {
        // A null bitmap is ignored. Otherwise a StickerView fills canvasView and becomes the
        // current sticker; its delete action removes it from both stickerViews and the canvas.
        if(bitmap != null) {
            try {
                final StickerView stickerView = new StickerView(this);
                stickerView.setBitmap(bitmap);
                stickerView.setOperationListener(new StickerView.OperationListener() {
                    @Override
                    public void onDeleteClick() {
                        stickerViews.remove(stickerView);
                        canvasView.removeView(stickerView);
                    }

                    @Override
                    public void onEdit(StickerView stickerView) {
                        // Moves edit mode from the current sticker to the one the user touched,
                        // the same swap setCurrentSticker performs.
                        currentSticker.setInEdit(false);
                        currentSticker = stickerView;
                        currentSticker.setInEdit(true);
                    }
                });

                // FILL_PARENT makes each StickerView cover the whole canvas, so the sticker view
                // itself positions the bitmap within that area.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);

                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                canvasView.addView(stickerView, params);
                stickerViews.add(stickerView);
                // Called last so the new sticker is selected and any earlier one leaves edit mode.
                setCurrentSticker(stickerView);
            } catch (Exception e) {
                DebugLog.log(e);
            }
        }
    }

    /**
     * Loads the sticker file and adds it to the canvas
     *
     * @param imgPath
     */
    public void loadImage(final String imgPath) {
        DebugLog.log(TAG, "sticker_path OLD:" + imgPath);
        // Both the memory and disk cache entries for this URI are removed first, so a file
        // rewritten at the same path is decoded again instead of coming from an older cached copy.
        com.nostra13.universalimageloader.utils.MemoryCacheUtils.removeFromCache("file://" + imgPath, imageLoader.getMemoryCache());
        com.nostra13.universalimageloader.utils.DiskCacheUtils.removeFromCache("file://" + imgPath, imageLoader.getDiskCache());

        // Loading is asynchronous; the sticker is added only in onLoadingComplete, and each
        // outcome hides the progress indicator shown in onLoadingStarted.
        imageLoader.loadImage("file://" + imgPath,
                new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        showProgress(true);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        showProgress(false);
                        // A null bitmap leaves the canvas unchanged; only the progress indicator
                        // is hidden.
                        if (loadedImage != null) {
                            DebugLog.log(TAG, " photoImg.getHeight():" + loadedImage.getHeight());
                            DebugLog.log(TAG, "photoImg.getWidth():" + loadedImage.getWidth());
                            addStickerView(loadedImage);

                        }
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                        showProgress(false);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                        showProgress(false);
                    }
                });
    }


    /**
     * Extracts every entry of the zip file into the target folder
     *
     * @param _zipFile
     * @param _targetLocation
     */
    public void unzip(String _zipFile, String _targetLocation) {

        //create target location folder if not exist
        File zipfile = new File(_zipFile);
        // ZipFile is opened in try-with-resources so it closes even when an entry fails. Any
        // exception ends the whole extraction and is only logged, so later entries are not
        // written.
        try (ZipFile zip = new ZipFile(zipfile)) {
            // mkdir creates only the last path segment, so the target's parent must already exist;
            // getCanonicalFile then resolves the target to a canonical path for the containment
            // check.
            new File(_targetLocation).mkdir();
            File targetDir = new File(_targetLocation).getCanonicalFile();

            Enumeration<? extends ZipEntry> zipFileEntries = zip.entries();
            // Process each entry
            while (zipFileEntries.hasMoreElements()) {
                // grab a zip file entry
                ZipEntry entry = zipFileEntries.nextElement();
                String currentEntry = entry.getName();

                // Entry names are resolved against the target folder, and may hold sub-directories
                // or ".." segments.
                File destFile = new File(_targetLocation, currentEntry);
                // skip entries that would end up outside the target folder
                if (!destFile.getCanonicalPath().startsWith(targetDir.getPath() + File.separator)) {
                    continue;
                }
                File destinationParent = destFile.getParentFile();

                // create the parent directory structure if needed
                destinationParent.mkdirs();

                // Only file entries are written; each is streamed in 2048-byte chunks until read
                // returns -1.
                if (!entry.isDirectory()) {
                    try (BufferedInputStream is = new BufferedInputStream(zip
                            .getInputStream(entry));
                         // write the current file to disk
                         FileOutputStream fos = new FileOutputStream(destFile);
                         BufferedOutputStream dest = new BufferedOutputStream(fos,
                                 2048)) {
                        int count;
                        // establish buffer for writing file
                        byte data[] = new byte[2048];

                        // read and write until last byte is encountered
                        while ((count = is.read(data, 0, 2048)) != -1) {
                            dest.write(data, 0, count);
                        }
                        // Flushes the buffered stream before the try block closes all three
                        // streams in reverse order.
                        dest.flush();
                    }
                }
            }
        } catch (Exception e) {
            DebugLog.log(TAG, "ERROR: " + e.getMessage());
        }

    }

    /**
     * Extracts the copied sticker zip, then deletes the zip file
     */
    public void extractZip() {

        // Runs unzip on a worker thread, then deletes the zip on the main thread and hides the
        // progress indicator that copyAssetsToStorage showed.
        new AsyncTask<Void, String, Void>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            protected Void unzipInBackground(Void... params) {
                try {

                    // Extracts into storageDir, which is the storage root, so entries land beside
                    // the zip rather than in a separate folder.
                    unzip(zipPath
                            , storageDir);

                } catch (Exception err) {
                    DebugLog.log(err);
                }
                return null;
            }

            protected void updateProgress(String... values) {
                super.onProgressUpdate(values);
            }

            protected void onUnzipDone(Void result) {
                super.onPostExecute(result);

                // The zip is deleted after extraction, whether or not every entry was written, so
                // it is copied out of the assets again on the next onCreate.
                File destFile = new File(zipPath);
                destFile.delete();
                // If the plain delete fails, the code tries Context.deleteFile with the same file
                // name and then the canonical path.
                if (destFile.exists()) {
                    try {
                        getApplicationContext().deleteFile(destFile.getName());
                        destFile.getCanonicalFile().delete();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Hiding the progress indicator here closes the spinner shown in
                // copyAssetsToStorage's onPreExecute.
                showProgress(false);
                DebugLog.log(TAG, "##extractZIP DONE");
            }

            @Override
            protected Void doInBackground(Void... voids) {
                return unzipInBackground(voids);
            }

            @Override
            protected void onProgressUpdate(String... values) {
                updateProgress(values);
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                onUnzipDone(aVoid);
            }
        }.execute();
    }


    /**
     * Saves the main frame as an image and opens it for cropping
     */
    private class SaveImageTask extends AsyncTask<RelativeLayout, String, String> {

        /**
         * Both flags are fixed per task; the Next button passes true and false.
         */
        final boolean cropAfterSave;
        final boolean forceSave;

        public SaveImageTask(boolean cropAfterSave, boolean isForcedSave) {
            this.cropAfterSave = cropAfterSave;
            this.forceSave = isForcedSave;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress(true);
        }

        /**
         * Renders the first layout passed to execute into a bitmap and writes it with the "temp"
         * name, quality 100 and "png" format; returns null if capturing or saving fails.
         */
        protected String saveCanvas(RelativeLayout... params) {
            String destPath = null;
            try {

                Bitmap bitmap = AppUtils.captureView(params[0]);
                if (bitmap != null) {
                    destPath = AppUtils.saveBitmap(getActivity(), bitmap, tempFileName, imageQuality, imageFormat);
                }
            } catch (Exception e) {
                DebugLog.log(getActivity(), "SaveFilesTask", e);
            }
            return destPath;
        }

        /**
         * Runs on the main thread; a null or empty path means nothing was saved, so it returns
         * quietly after hiding progress and no crop screen opens.
         */
        protected void onSaveFinished(String destPath) {
            super.onPostExecute(destPath);
            try {
                showProgress(false);
                if (destPath == null || destPath.length() == 0) {
                    return;
                }
                // The saved file path is handed to CropActivity under "image_uri", the same key
                // this activity reads in onCreate.
                Intent i = new Intent(getApplicationContext(), CropActivity.class);
                i.putExtra("image_uri", destPath);
                startActivity(i);
            } catch (Exception e) {
                // The failure toast is shown only when starting CropActivity throws; a failed save
                // returns earlier without a message.
                Toast.makeText(getActivity(), R.string.failed_to_save, Toast.LENGTH_SHORT).show();
                DebugLog.log(e);
            }
        }

        @Override
        protected String doInBackground(RelativeLayout... params) {
            return saveCanvas(params);
        }

        @Override
        protected void onPostExecute(String s) {
            onSaveFinished(s);
        }

    }


    /**
     * Method for deselecting current edited sticker
     */
    protected void deselectSticker() {
        // Only turns off edit mode; currentSticker keeps pointing at the same view, so a later
        // swap in onEdit still finds it.
        if (currentSticker != null) {
            currentSticker.setInEdit(false);

        }

    }

    /**
     * Asks whether to keep or discard changes. Save closes the dialog and keeps hasChanges true;
     * Discard finishes the activity.
     */
    public void showSaveDialog() {
        try {
            // Any earlier alert is released first, so a repeated back press shows a single dialog.
            dismissAlert();
            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(AppUtils.getThemedContext(getActivity()));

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
                        hasChanges = true;
                        Toast.makeText(getApplicationContext(), "GO Ahed", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        DebugLog.log(e);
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
                        DebugLog.log(e);
                    }
                }
            });
            // The dialog is kept in alertDialog so dismissAlert can close it on the next call.
            alertDialog = builder.create();

            alertDialog.show();
            // Button colors are set after show(), because AlertDialog creates its buttons when
            // first shown; the positive color comes from the "APP_COLOR_THEME" preference, with
            // "#424242" as the default.
            int primaryColor = Color.parseColor(AppUtils.getPreference(getActivity(), "APP_COLOR_THEME", "#424242"));

            alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.txt_light_gray));
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(primaryColor);
        } catch (Exception e) {
            DebugLog.log(e);
        }
    }

    /**
     * Back first drops sticker selection, then asks about saving if anything was clicked; with no
     * changes it falls through to the default back action.
     */
    @Override
    public void onBackPressed() {
        deselectSticker();
        if (hasChanges) {
            showSaveDialog();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Passed to AppUtils.saveBitmap by SaveImageTask as the quality, format and file name of the
     * saved canvas.
     */
    private int imageQuality = 100;
    private String imageFormat = "png", tempFileName = "temp";
    /**
     * Set true by every click routed through onClick and by the Save button; onBackPressed reads
     * it to decide whether to prompt.
     */
    boolean hasChanges = false;

    @Override
    public void onClick(View v) {
        // Any click handled here counts as a change, including a tap on the main image, so back
        // always prompts after one.
        hasChanges = true;
        deselectSticker();
        onEditorClick();
        updateEditorState();

        switch (v.getId()) {
            case R.id.img_celebrity:
                deselectSticker();
                showStickerDialog(getActivity());
                break;

            case R.id.img_main:
                deselectSticker();
                break;

            // Passes the category key "c" and up to twenty asset folder paths "c1" to "c20"; slots
            // past the last folder carry the literal "NO/NO/NO".
            case R.id.img_men: {


                Intent i = new Intent(getApplicationContext(), StickerList.class);
                i.putExtra("c", "one");
                i.putExtra("c1", "sticker/men/hair_style/");
                i.putExtra("c2", "sticker/men/mustache/");
                i.putExtra("c3", "sticker/men/beard/");
                i.putExtra("c4", "sticker/men/goggles/");
                i.putExtra("c5", "sticker/men/caps/");
                i.putExtra("c6", "sticker/men/turben/");
                i.putExtra("c7", "sticker/men/tie/");
                i.putExtra("c8", "sticker/men/eye_lence/");
                i.putExtra("c9", "sticker/men/suit/");
                i.putExtra("c10", "sticker/men/jacket/");
                i.putExtra("c11", "sticker/men/kurta/");
                i.putExtra("c12", "sticker/men/shirt/");
                i.putExtra("c13", "sticker/men/sherwani/");
                i.putExtra("c14", "sticker/men/tshirt/");
                i.putExtra("c15", "sticker/men/police_suit/");
                i.putExtra("c16", "sticker/men/six_pack/");
                i.putExtra("c17", "NO/NO/NO");
                i.putExtra("c18", "NO/NO/NO");
                i.putExtra("c19", "NO/NO/NO");
                i.putExtra("c20", "NO/NO/NO");
                startActivity(i);
                break;
            }

            case R.id.img_women: {
                Intent i = new Intent(getApplicationContext(), StickerList.class);
                i.putExtra("c", "two");
                i.putExtra("c1", "sticker/women/hairstyle/");
                i.putExtra("c2", "sticker/women/flower_crown/");
                i.putExtra("c3", "sticker/women/gold_crown/");
                i.putExtra("c4", "sticker/women/chain/");
                i.putExtra("c5", "sticker/women/neckless/");
                i.putExtra("c6", "sticker/women/bindi/");
                i.putExtra("c7", "sticker/women/eyebrow/");
                i.putExtra("c8", "sticker/women/eyelashes/");
                i.putExtra("c9", "sticker/women/earing/");
                i.putExtra("c10", "sticker/women/piercing/");
                i.putExtra("c11", "sticker/women/lips/");
                i.putExtra("c12", "sticker/women/caps/");
                i.putExtra("c13", "sticker/women/goggles/");
                i.putExtra("c14", "sticker/women/short_dress/");
                i.putExtra("c15", "sticker/women/long_dress/");
                i.putExtra("c16", "sticker/women/shari/");
                i.putExtra("c17", "sticker/women/sweatshirt/");
                i.putExtra("c18", "sticker/women/tshirt/");
                i.putExtra("c19", "NO/NO/NO");
                i.putExtra("c20", "NO/NO/NO");
                startActivity(i);
                break;
            }

            // The kids category sends only a "sticker_type" extra, not the "c" keys the other
            // categories use.
            case R.id.img_kids: {
                Intent i = new Intent(getApplicationContext(), StickerList.class);
                i.putExtra("sticker_type", "kid");
                startActivity(i);
                break;
            }

            case R.id.img_other: {

                Intent i = new Intent(getApplicationContext(), StickerList.class);
                i.putExtra("c", "three");
                i.putExtra("c1", "sticker/other/birthday/");
                i.putExtra("c2", "sticker/other/love/");
                i.putExtra("c3", "sticker/other/monstar/");
                i.putExtra("c4", "sticker/other/text/");
                i.putExtra("c5", "sticker/other/dogy_face/");
                i.putExtra("c6", "sticker/other/emoji/");
                i.putExtra("c7", "sticker/other/flower/");
                i.putExtra("c8", "sticker/other/creackers/");
                i.putExtra("c9", "sticker/other/animal/");
                i.putExtra("c10", "sticker/other/girl/");
                i.putExtra("c11", "NO/NO/NO");
                i.putExtra("c12", "NO/NO/NO");
                i.putExtra("c13", "NO/NO/NO");
                i.putExtra("c14", "NO/NO/NO");
                i.putExtra("c15", "NO/NO/NO");
                i.putExtra("c16", "NO/NO/NO");
                i.putExtra("c17", "NO/NO/NO");
                i.putExtra("c18", "NO/NO/NO");
                i.putExtra("c19", "NO/NO/NO");
                i.putExtra("c20", "NO/NO/NO");
                startActivity(i);
                break;
            }

            case R.id.img_next:
                try {
                    // A new task is created on each press because an AsyncTask instance can run
                    // only once; it captures mainFrame, which holds the image and the stickers.
                    new SaveImageTask(true, false).execute(mainFrame);
                } catch (Exception e) {
                    DebugLog.log(e);
                }

                break;

            default:
                break;
        }

    }

    /**
     * The layout must be set before any findViewById. If "image_uri" is missing, finish() is
     * called, but the rest of this method still runs, since finish() only schedules the activity
     * to close.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_photo);

        loadEmojiAssets();
        // Read the image to edit from the intent
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("image_uri")) {
                imageUri = getIntent().getExtras().getString("image_uri");

                DebugLog.log(TAG, "file_path:" + imageUri);

            } else {
                finish();
            }
        } else {
            finish();
        }

        registerStickerReceiver();

        canvasView = (RelativeLayout) findViewById(R.id.canvasView);
        lockButton = (ImageView) findViewById(R.id.img_lock);
        lockButton.setOnClickListener(lockClickListener);

        // Both paths must be set before copyAssetsToStorage, because extractZip reads them later
        // on its own thread.
        storageDir = MediaUtils.storageRoot;
        zipPath = MediaUtils.storageRoot + folderName + ".zip";

        // Creates storageRoot + "sticker" as a directory when it is not already one; mkdirs also
        // builds any missing parents.
        File folderFile = new File(MediaUtils.storageRoot + folderName);
        if (!folderFile.isDirectory()) {
            folderFile.mkdirs();
        }


        mainFrame = (RelativeLayout) findViewById(R.id.layout_main_frame);
        // Touches on the frame outside any sticker deselect the current one through
        // stickerTouchCallback.
        mainFrame.setOnTouchListener(new StickerTouchListener(stickerTouchCallback));

        celebrityButton = (ImageView) findViewById(R.id.img_celebrity);
        mainImage = (ImageView) findViewById(R.id.img_main);
        mainImage.setOnClickListener(this);

        menButton = (ImageView) findViewById(R.id.img_men);
        womenButton = (ImageView) findViewById(R.id.img_women);
        kidsButton = (ImageView) findViewById(R.id.img_kids);
        otherButton = (ImageView) findViewById(R.id.img_other);
        nextButton = (ImageView) findViewById(R.id.img_next);

        // Glide loads the image asynchronously from the URI string passed in the intent.
        Glide.with(getActivity()).load(imageUri).into(mainImage);

        celebrityButton.setOnClickListener(this);
        menButton.setOnClickListener(this);
        womenButton.setOnClickListener(this);
        kidsButton.setOnClickListener(this);
        otherButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);


        if (AppUtils.shouldShowAds(getActivity())) {

            setupAdView(R.id.adLayout);
            loadAds();
        }
        // copy sticker assets to storage, then extract the zip
        copyAssetsToStorage();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Paired with registerStickerReceiver in onCreate; stops sticker broadcasts from reaching
        // this activity once it is destroyed.
        unregisterStickerReceiver();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Ads are set up again on every resume whenever AppUtils.shouldShowAds allows it, not only
        // when the activity is first created.
        if (AppUtils.shouldShowAds(getActivity())) {
            setupAdView(R.id.adLayout);
            loadAds();
        }

    }

}
