/*
 * Lets the user crop an image whose path arrives in the "image_uri" extra, then saves the crop and
 * passes it on to MagicActivity. onCreate reads the path, and initViews wires the buttons and
 * loads the image into cropImageView through a media scan, with progress shown until the load
 * ends. The aspect buttons switch the crop mode. The done button runs an AsyncTask that writes the
 * crop as PNG to app storage, copies it under the public Pictures folder and starts MagicActivity
 * with the resulting path. outputPath and croppedFile are shared between that task and
 * saveCroppedImage.
 */
package com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.CommonDataUtils.stickerview.StaticUitls.AppConstants;
import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.CommonDataUtils.stickerview.StaticUitls.AppUtils;
import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.CommonDataUtils.stickerview.StaticUitls.DebugLog;
import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.R;
import com.isseiaoki.simplecropview.CropImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class CropActivity extends BaseActivity  {

    /**
     * Set only by saveCroppedImage and read right after it in the done task, so it holds the path
     * of the latest save.
     */
    String outputPath;
    String tag = getClass().getSimpleName();
    /**
     * One listener serves the done button and all six crop-mode buttons, telling them apart by
     * comparing the clicked view with the fields by reference.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // clicks are not handled until the permissions are granted
            boolean permissionRequested = false;
            // When hasPermissions reports false, the permissions in AppConstants.PERMISSIONS are
            // requested and this click stops there; the user has to press the button again once
            // they are granted.
            if (!hasPermissions()) {
                permissionRequested = true;
                requestAppPermissions(AppConstants.PERMISSIONS);
            }

            if (permissionRequested) return;

            if (view == doneButton) {
                try {
                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... voids) {
                            try {
                                // The name uses whole seconds, so 12345678 ms gives
                                // "cropped_12345.png"; two saves in the same second reuse the
                                // name, and the later one overwrites the earlier.
                                croppedFile = new File(getFilesDir(), "cropped_" + System.currentTimeMillis() / 1000 + ".png");
                                saveCroppedImage();

                                Intent intent = new Intent(getApplicationContext(), MagicActivity.class);
                                // MagicActivity receives outputPath, the copy under Pictures, or
                                // croppedFile when the copy failed. saveCroppedImage must run first
                                // because it sets outputPath.
                                intent.putExtra("image_uri", outputPath);
                                startActivity(intent);
                                // If saveCroppedImage, building the intent or startActivity
                                // throws, this call is skipped, the exception is logged below, and
                                // the activity stays running for onPostExecute to report.
                                finish();

                            } catch (Exception e) {
                                DebugLog.logError(getActivity(), "cropped_", e);
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void aVoid) {
                            super.onPostExecute(aVoid);
                            showProgress(false);
                            // Runs on the UI thread after the save and hides the progress shown in
                            // onPreExecute. A save that failed leaves the screen open and says so.
                            if (!isFinishing()) {
                                showError(getString(R.string.failed_to_save));
                            }
                        }

                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                            // Progress is shown on the UI thread before the background save
                            // begins, and onPostExecute hides it again whatever the outcome.
                            showProgress(true);
                        }
                    }.execute();
                } catch (Exception e) {
                    DebugLog.logError(getActivity(), "cropped_", e);
                }
            } else if (view == freeCropButton) {
                try {
                    // Each mode button only changes the crop frame of cropImageView; the frame
                    // starts as SQUARE, set in initViews.
                    cropImageView.setCropMode(CropImageView.CropMode.FREE);
                } catch (Exception e) {
                    DebugLog.logException(e);
                }
            } else if (view == crop11Button) {
                try {
                    cropImageView.setCropMode(CropImageView.CropMode.SQUARE);
                } catch (Exception e) {
                    DebugLog.logException(e);
                }

            } else if (view == crop43Button) {

                try {
                    cropImageView.setCropMode(CropImageView.CropMode.RATIO_4_3);

                } catch (Exception e) {
                    DebugLog.logException(e);
                }

            } else if (view == crop169Button) {

                try {
                    cropImageView.setCropMode(CropImageView.CropMode.RATIO_16_9);

                } catch (Exception e) {
                    DebugLog.logException(e);
                }


            } else if (view == crop34Button) {

                try {
                    cropImageView.setCropMode(CropImageView.CropMode.RATIO_3_4);

                } catch (Exception e) {
                    DebugLog.logException(e);
                }

            } else if (view == crop916Button) {

                try {
                    cropImageView.setCropMode(CropImageView.CropMode.RATIO_9_16);

                } catch (Exception e) {
                    DebugLog.logException(e);
                }

            }
        }


    };
    Button doneButton;
    private CropImageView cropImageView;
    private TextView freeCropButton;
    private TextView crop11Button, crop43Button, crop169Button, crop34Button, crop916Button;
    private String imagePath;

    /**
     * Target of the PNG write, created inside getFilesDir() by the done task just before
     * saveCroppedImage, which needs it to be non-null.
     */
    File croppedFile;

    /**
     * Copies sourceFile into destFile over file channels, creating missing parent folders and the
     * file itself first. Opening a FileOutputStream truncates an existing destFile, so old
     * contents are replaced. Both channels are closed in finally, and an IOException from either
     * open or from the transfer goes to the caller.
     */
    public static void copyFile(File sourceFile, File destFile) throws IOException {
        FileChannel source = null;
        FileChannel destination = null;

        if (!destFile.getParentFile().exists())
            destFile.getParentFile().mkdirs();

        if (!destFile.exists()) {
            destFile.createNewFile();
        }

        try {
            source = new FileInputStream(sourceFile).getChannel();
            destination = new FileOutputStream(destFile).getChannel();
            // Requests source.size() bytes, written from position 0 of the destination, in a
            // single transferFrom call.
            destination.transferFrom(source, 0, source.size());
        } finally {
            if (source != null) {
                source.close();
            }
            if (destination != null) {
                destination.close();
            }
        }
    }

    /**
     * Reads the source image path from the "image_uri" extra, and a missing extra or an empty
     * string calls finish. finish only schedules the close, so onCreate still goes on to initViews
     * with imagePath null or empty.
     */
    private void loadImageUri() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("image_uri")) {
            imagePath = bundle.getString("image_uri");
            DebugLog.log(tag, "file_path:" + imagePath);
        }

        if (imagePath == null || imagePath.length() == 0) {
            DebugLog.log(tag, "finish!!!");
            finish();
        }

    }

    /**
     * Finds and styles the views, registers clickListener on all seven buttons, then starts the
     * image load; it must run after loadImageUri because loadSourceImage reads imagePath.
     */
    private void initViews() {
        doneButton = (Button) findViewById(R.id.btn_done);
        doneButton.setOnClickListener(clickListener);
        cropImageView = (CropImageView) findViewById(R.id.cropimageview);
        // Square is the starting crop mode; handles always show, and guide lines show only while
        // touching.
        cropImageView.setCropMode(CropImageView.CropMode.SQUARE);
        cropImageView.setHandleShowMode(CropImageView.ShowMode.SHOW_ALWAYS);
        cropImageView.setGuideShowMode(CropImageView.ShowMode.SHOW_ON_TOUCH);

        cropImageView.setFrameColor(ContextCompat.getColor(getActivity(), R.color.frame));
        cropImageView.setHandleColor(ContextCompat.getColor(getActivity(), R.color.handle));
        cropImageView.setGuideColor(ContextCompat.getColor(getActivity(), R.color.guide));


        freeCropButton = (TextView) findViewById(R.id.free_crop_btn);
        crop11Button = (TextView) findViewById(R.id.crop_11_btn);
        crop43Button = (TextView) findViewById(R.id.crop_43_btn);
        crop169Button = (TextView) findViewById(R.id.crop_169_btn);
        crop34Button = (TextView) findViewById(R.id.crop_34_btn);
        crop916Button = (TextView) findViewById(R.id.crop_916_btn);
        freeCropButton.setOnClickListener(clickListener);
        crop11Button.setOnClickListener(clickListener);
        crop43Button.setOnClickListener(clickListener);
        crop169Button.setOnClickListener(clickListener);
        crop34Button.setOnClickListener(clickListener);
        crop916Button.setOnClickListener(clickListener);
        loadSourceImage();
    }



    /**
     * Writes the cropped bitmap to croppedFile as PNG, where the quality argument has no effect.
     * It then copies the file under Pictures/fashion_hub and returns the path of croppedFile.
     * Write and copy failures are only printed; when the copy fails, outputPath is croppedFile.
     */
    private String saveCroppedImage() {
        Bitmap bitmap = cropImageView.getCroppedBitmap();
        try (FileOutputStream out = new FileOutputStream(croppedFile)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }

        AppUtils.scanMediaFile(getActivity(), croppedFile);
        DebugLog.log(tag, "crop_path:" + croppedFile.getAbsolutePath());

        // For a value of 12345 seconds this is the Pictures folder followed by
        // "/fashion_hub/cropped_12345.png". The seconds are read again here, so they can be one
        // higher than in croppedFile's name if a second boundary passes in between.
        outputPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/"
                + "fashion_hub" + "/"
                + "cropped_" + System.currentTimeMillis() / 1000 + ".png";

        //copy file
        File dest = new File(outputPath);
        try {
            // copyFile creates the fashion_hub folder when it is absent.
            copyFile(croppedFile, dest);
        } catch (IOException e) {
            e.printStackTrace();
            outputPath = croppedFile.getAbsolutePath();
        }

        // The return value is croppedFile's path, not outputPath; the done task ignores it and
        // reads outputPath instead.
        return croppedFile.getAbsolutePath();
    }

    /**
     * The file is scanned first, and the content Uri from the scan is what cropImageView loads. If
     * the path is not a regular file, or the scan gives no uri, the progress is hidden and the
     * failure shown.
     */
    private void loadSourceImage() {
        DebugLog.log(tag, "file_path:" + imagePath);

        try {
            showProgress(true);
            // A null imagePath, left when loadImageUri found no extra, makes this constructor
            // throw NullPointerException, which the outer catch turns into the failure message.
            final File image = new File(imagePath);


            if (image.isFile()) {
                // The result arrives through the listener's onScanCompleted, and the null MIME
                // type array leaves the scanner to infer the type from the file.
                MediaScannerConnection.scanFile(
                        getActivity(),
                        new String[]{image.toString()},
                        null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(final String path, final Uri uri) {

                                // A null uri means the scan produced no media entry. In that case
                                // nothing is loaded and the failure is shown.
                                if (uri != null) {
                                    try {
                                        // onScanCompleted is not called on the UI thread, so the
                                        // load into the view and the progress change are posted to
                                        // it with runOnUiThread.
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                DebugLog.log(tag, "picUri : " + String.valueOf(uri));
                                                try {

                                                    // startLoad loads asynchronously and reports through
                                                    // LoadCallback, and each branch hides the progress
                                                    // that was shown at the start of loadSourceImage.
                                                    cropImageView.startLoad(uri, new com.isseiaoki.simplecropview.callback.LoadCallback() {
                                                        @Override
                                                        public void onError() {
                                                            showProgress(false);

                                                            messageHelper.showMessage(getActivity(), getString(R.string.Fail_to_load_image));
                                                        }

                                                        @Override
                                                        public void onSuccess() {
                                                            showProgress(false);
                                                        }
                                                    });
                                                } catch (Exception e) {
                                                    DebugLog.logError(getActivity(), tag, e);
                                                }
                                            }
                                        });
                                    } catch (Exception e) {
                                        DebugLog.logError(getActivity(), tag, e);
                                        showProgress(false);
                                        messageHelper.showMessage(getActivity(), getString(R.string.Fail_to_load_image));
                                    }
                                } else {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showProgress(false);
                                            messageHelper.showMessage(getActivity(), getString(R.string.Fail_to_load_image));
                                        }
                                    });
                                }
                            }
                        });
            } else {
                showProgress(false);
                messageHelper.showMessage(getActivity(), getString(R.string.Fail_to_load_image));
            }
        } catch (Exception e) {
            DebugLog.logError(getActivity(), tag, e);
            showProgress(false);
            messageHelper.showMessage(getActivity(), getString(R.string.Fail_to_load_image));
        }

    }

    /**
     * Hides the progress whenever any started activity returns, whatever the request or result
     * code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        showProgress(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag is set before setContentView inflates the layout.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_crop);

        // Order matters here: loadImageUri fills imagePath, which initViews passes on to
        // loadSourceImage.
        loadImageUri();
        initViews();


        // The banner is set up only when AppUtils.shouldShowAds agrees, after the main views
        // exist.
        if (AppUtils.shouldShowAds(getActivity())) {
            initAdView(R.id.adLayout);
            loadBannerAd();
        }

    }




    @Override
    public void onDestroy() {
        try {
            // Failures while tearing down the ad view are logged so that super.onDestroy is still
            // reached.
            destroyAdView(true);
        } catch (Exception e) {
            DebugLog.logException(e);
        }

        super.onDestroy();
    }

}
