/*
 * Holds process-wide state for the app: one banner AdView shared by activities, a reusable Toast,
 * the image-loader setup and a saved user-agent string. onCreate builds the user agent, configures
 * the image loader and creates the Toast. Activities get the banner through getAdView, which
 * either detaches the existing view so it can be re-added or creates and requests one through
 * loadAd. The adLoaded flag, set by the ad listener, gates resumeAd and pauseAd, and destroyAdView
 * clears both the view and the flag. Two methods ask the media scanner to index a saved file.
 */
package com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.Activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.Toast;

import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.CommonDataUtils.stickerview.StaticUitls.DebugLog;
import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.CommonDataUtils.stickerview.StaticUitls.AppUtils;
import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.CommonDataUtils.stickerview.StaticUitls.MediaUtils;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;

public class MyApplication extends Application {
    /**
     * Uses the runtime class's simple name, so a subclass logs under its own name.
     */
    private String tag = getClass().getSimpleName();

    private ArrayList<Object> pendingItems = new ArrayList<Object>();
    private int counter = 0;
    /**
     * Null until loadAd or getAdView creates it; destroyAdView sets it back to null.
     */
    public AdView adView;

    /**
     * Only onAdLoaded sets this true; loadAd, onAdFailedToLoad and destroyAdView clear it.
     */
    public boolean adLoaded = false;

    /**
     * Builds the image-loader options and config and passes them to ImageLoader.getInstance(). Any exception is only
     * logged, so startup continues without that setup.
     */
    public void initImageLoader() {
        try {
            // Passing true asks the library to prefer the external cache directory, falling back
            // to the app's internal cache when that is unavailable.
            File cacheDir = StorageUtils.getCacheDirectory(getApplicationContext(), true);
            DebugLog.logMessage(tag, "cacheDir:" + cacheDir.getAbsolutePath());
            // Images are cached in memory and on disk, EXIF orientation is honoured, and bitmaps
            // use 32-bit ARGB, scaled to exactly the target size.
            DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.ARGB_8888).imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY).build();
            // Three loader threads; one decoded size per image kept in memory; weak references so
            // the garbage collector can reclaim entries; a disk cache in cacheDir with no size
            // limit.
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                    .threadPoolSize(3)
                    .denyCacheImageMultipleSizesInMemory()
                    .memoryCache(new WeakMemoryCache())
                    .diskCache(new UnlimitedDiskCache(cacheDir)).defaultDisplayImageOptions(defaultOptions)
                    .build();
            //Initialize config
            ImageLoader.getInstance().init(config);
        } catch (Exception e) {
            // A failed setup is only logged, so image loading stays unconfigured for the process.
            DebugLog.logException(e);
        }
    }


    /**
     * One shared Toast, so a new message replaces the text on screen instead of queuing another
     * toast; created in onCreate and recreated in showToast if null.
     */
    Toast toast;

    public void showToast(final Activity context, final String message) {
        // Posted to the activity's UI thread so callers may invoke this from a background thread;
        // the Toast itself uses the application context.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (toast == null)
                        toast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT);
                    toast.setText(message);
                    // Messages longer than 40 characters get the long duration: 41 characters
                    // gives LENGTH_LONG, 40 gives LENGTH_SHORT. A null message throws here and is
                    // only logged.
                    toast.setDuration((message.length() > 40) ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
                    toast.show();
                } catch (Exception ex) {
                    DebugLog.logException(ex);
                }
            }
        });
    }



    public void loadAd(final Context context) {
        try {
            // Cleared before the new view exists so isAdLoaded never reports the state of an
            // earlier view.
            adLoaded = false;
            // The banner is bound to the caller's context, not the application context.
            adView = new AdView(context);
            adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            adView.setAdSize(AdSize.BANNER);
            // The three MediaUtils device ids are registered as test devices, so those devices
            // receive test ads.
            adView.loadAd(new AdRequest.Builder()
                    .addTestDevice(MediaUtils.firstTestDeviceId)
                    .addTestDevice(MediaUtils.secondTestDeviceId)
                    .addTestDevice(MediaUtils.thirdTestDeviceId)
                    .build());

            adView.setAdListener(new AdListener() {
                public void onAdOpened() {
                    super.onAdOpened();
                }

                public void onAdLeftApplication() {
                    super.onAdLeftApplication();

                }

                public void onAdLoaded() {
                    super.onAdLoaded();

                    // The only place adLoaded becomes true, which enables resumeAd and pauseAd.
                    adLoaded = true;
                }

                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    try {
                        adLoaded = false;

                        try {
                            if (adView != null) {
                                // The view is destroyed but the field keeps pointing to it, so
                                // hasAdView still returns true until destroyAdView or loadAd
                                // replaces it.
                                adView.destroy();
                            }
                            // Records the failure in preferences under reload_ad_view.
                            AppUtils.savePreference(context, "reload_ad_view", true);
                        } catch (Exception e) {
                            DebugLog.logException(e);
                        }
                    } catch (Exception e) {
                        DebugLog.logException(e);
                    }
                }
            });
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }


    /**
     * After the scan, if the scanner returns a uri, ACTION_MEDIA_MOUNTED is broadcast for it.
     * scanMediaFile does not.
     */
    public void refreshGallery(File file) {
        try {
            {
                // A null MIME-type array lets the scanner infer the type from the file extension.
                MediaScannerConnection.scanFile(getApplicationContext(), new String[]{file.getAbsolutePath()}, null
                        , new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String imagePath, Uri uri) {
                                // Logged on every completion, including when the scan produced no
                                // uri.
                                DebugLog.logMessage(tag, "Gallery Refreshed Successfully");

                                try {
                                    if (imagePath != null) DebugLog.logMessage(tag, "Gallery Refreshed path:" + imagePath);
                                    if (uri != null) {
                                        {
                                            DebugLog.logMessage(tag, "Gallery Refreshed uri:" + uri);
                                            getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                                                    uri));
                                        }


                                    }
                                } catch (Exception e) {
                                    DebugLog.logException(e);
                                }
                            }
                        });

            }
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    /**
     * A View can have only one parent, so an existing banner is removed from its old container
     * before being returned for re-adding; otherwise a new one is created and requested. The
     * result may still be loading.
     */
    public AdView getAdView(Context context) {
        if (adView != null) {
            DebugLog.logMessage(tag,"getAdView:!null");
            try {

                // The parent is assumed to be a ViewGroup; a failed cast or removal is only logged
                // and the view is still returned.
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
            } catch (Exception e) {
                DebugLog.logException(e);
            }
        } else {
            DebugLog.logMessage(tag,"getAdView:null");
            loadAd(context);
        }
        return adView;

    }


    /**
     * Same scan as refreshGallery, but the callback only logs the path and uri.
     */
    public void scanMediaFile(File mediaFile) {
        try {
            MediaScannerConnection.scanFile(getApplicationContext(), new String[]{mediaFile.getAbsolutePath()}, null
                    , new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            DebugLog.logMessage(tag, "Gallery Refreshed Successfully");

                            try {
                                if (uri != null) DebugLog.logMessage(tag, "Gallery Refreshed uri:" + uri);
                                if (path != null) DebugLog.logMessage(tag, "Gallery Refreshed path:" + path);
                            } catch (Exception e) {
                                DebugLog.logException(e);
                            }
                        }
                    });
        } catch (Exception e1) {
            DebugLog.logException(e1);
        }
    }


    public boolean hasAdView() {
        // True for any existing view, whether loading, loaded or failed.
        if (adView != null) return true;
        else return false;
    }

    /**
     * Detaches the view before destroying it. It always ends with adView null and adLoaded
     * false, even when no view existed.
     */
    public void destroyAdView(Context context) {
        try {
            DebugLog.logMessage(tag, "call:addDestory");

            if (adView != null) {
                try {
                    if (adView.getParent() != null) {
                        ((ViewGroup) adView.getParent()).removeView(adView);
                    }
                } catch (Exception e) {
                    DebugLog.logException(e);
                }
                // Destroyed only after being detached from any container.
                adView.destroy();
            }
            adView = null;
            adLoaded = false;
        } catch (Exception e) {
            DebugLog.logException(e);
        }

    }

    /**
     * Returns true if adLoaded is set or adView.isLoading() reports true. It always returns false while
     * adView is null.
     */
    public boolean isAdLoading() {
        if (adView != null && (adLoaded)) {
            DebugLog.logMessage(tag, "isAdloading:true");
            return true;
        } else if (adView != null && (adView.isLoading())) {
            DebugLog.logMessage(tag, "isAdloading:true");
            return true;
        } else {
            DebugLog.logMessage(tag, "isAdloading:false");
            return false;
        }
    }

    public boolean isAdLoaded() {
        // Reports the flag alone, without checking that adView still exists.
        return adLoaded;
    }

    /**
     * Forwards only after onAdLoaded has set adLoaded, so a view that never reached that state is left
     * alone.
     */
    public void resumeAd() {
        if (adView != null && adLoaded) {
            adView.resume();
        }
    }

    public void pauseAd() {
        // Uses the same gate as resumeAd, so a view that never finished loading is not paused.
        if (adView != null && adLoaded) {
            adView.pause();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before the preference calls below.
        AppUtils.initialize(true, getApplicationContext());

        try {
            // Builds a "(versionCode;versionName)" suffix; for example, code 12 and name 1.2 give
            // "(12;1.2)".
            String version = "(" + getApplicationContext().getPackageManager().
                    getPackageInfo(getApplicationContext().getPackageName(), 0).versionCode + ";" + getApplicationContext().getPackageManager().
                    getPackageInfo(getApplicationContext().getPackageName(), 0).versionName + ")";

            // If the http.agent property is null, string concatenation yields "null" followed by
            // the suffix.
            String useragent = System.getProperty("http.agent");
            useragent += version;
            AppUtils.savePreference(getApplicationContext(), "User_Agent", useragent);
            // Reads the stored value back only to log it.
            DebugLog.logMessage("onCreate", "http.agent:" + AppUtils.getPreference(getApplicationContext(), "User_Agent", ""));
        } catch (PackageManager.NameNotFoundException e) {
            // When the package lookup fails, no User_Agent preference is saved.
            DebugLog.logException(e);
        }

        // The Toast is created after the image loader, so showToast normally reuses this instance.
        initImageLoader();
        toast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT);
    }
}
