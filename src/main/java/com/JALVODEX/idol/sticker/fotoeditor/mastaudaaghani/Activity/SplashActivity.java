/*
 * Runs the app's start screen: it lays out the menu buttons in proportion to the screen, loads
 * interstitial and native ads, and fetches a list of other apps into a horizontal strip. Picking a
 * photo goes through a camera or gallery chooser, then onActivityResult resolves the returned
 * image into cameraImageFile and openCapturedImage passes its path to the editor. Actions that
 * need storage or camera access go through hasPermissions first; when it fails,
 * requestAppPermissions is called with a request code, and onRequestPermissionsResult uses that
 * code to retry the same action. A finished edit closes this screen, and back navigation hands off
 * to an exit screen when a network is available.
 */
package com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.R;
import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.CommonDataUtils.stickerview.StaticUitls.AppConstants;
import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.CommonDataUtils.stickerview.StaticUitls.AppSession;
import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.CommonDataUtils.stickerview.StaticUitls.AppUtils;
import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.CommonDataUtils.stickerview.StaticUitls.DebugLog;
import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.CommonDataUtils.stickerview.StaticUitls.ExitTimer;
import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.CommonDataUtils.stickerview.StaticUitls.FilePathResolver;
import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.CommonDataUtils.stickerview.StaticUitls.MediaUtils;
import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.CommonDataUtils.stickerview.StaticUitls.NetworkChecker;
import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.Idea.AppInfo;
import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.Idea.ideaGrid;
import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.adapter.IdeaAdapter;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdScrollView;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdsManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the click listener for the buttons wired in bindViews and for the advertising text,
 * routing every tap through onClick.
 */
public class SplashActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Shared by the camera and gallery paths: takePhoto sets it to the camera's target file, and
     * onActivityResult may replace it with a path resolved from a returned URI before
     * openCapturedImage reads it.
     */
    File cameraImageFile;
    RecyclerView ideaRecyclerView;
    /**
     * Holds whichever Facebook interstitial was built last; loadFacebookAd and each ideas tap in
     * onClick replace it, and onDestroy destroys only the current one.
     */
    public InterstitialAd interstitialAd;
    ImageLoader imageLoader;
    private TextView advertisingText;
    private Activity hostActivity;
    private NativeAdsManager nativeAdsManager;
    private NativeAdScrollView nativeAdView;
    private com.google.android.gms.ads.InterstitialAd googleInterstitial;
    /**
     * Rebuilt as a new empty list on each loadMoreApps call, filled from the server response, and
     * read by position when an entry in the strip is tapped.
     */
    private ArrayList<AppInfo> moreAppsList;

    ImageView menuButton, startButton, letsStartButton, whatsDpButton, savedPhotoButton, menuLogo, ideasButton,
            savePhotoButton, moreAppButton, rateUsButton;

    /**
     * Filled by sizeViews from the default display, in pixels, and used as the base for every size
     * and offset set there.
     */
    int screenWidth;
    int screenHeight;

    /**
     * Set to true in openEditor just before the editor activity is started.
     */
    boolean editorOpened = false;

    /**
     * Runs 2000 ms after a return with request code 111 and calls onNetworkAvailable only if a
     * connection is present by then; when there is none, nothing happens and nothing is scheduled
     * again.
     */
    Runnable connectionCheckTask = new Runnable() {
        @Override
        public void run() {
            if (AppUtils.isNetworkAvailable(getActivity())) {
                onNetworkAvailable();
            }
        }
    };

    /**
     * Records in the "notification_open" preference whether this launch carried the "notify_open"
     * extra (1) or not (0). With no intent or no extras at all it returns early, so the value from
     * an earlier launch stays as it was.
     */
    private void handleNotificationIntent() {
        if (getIntent() == null || getIntent().getExtras() == null) {
            return;
        }

        if (getIntent().hasExtra("notify_open")) {
            AppUtils.putIntPreference(getActivity(), "notification_open", 1);
        } else {
            AppUtils.putIntPreference(getActivity(), "notification_open", 0);
        }
    }

    /**
     * Must run before sizeViews, which dereferences these fields; only the first six buttons get
     * this activity as their click listener.
     */
    private void bindViews() {
        menuButton = findViewById(R.id.imgMenu);
        menuButton.setOnClickListener(this);

        letsStartButton = findViewById(R.id.img_lets_start);
        letsStartButton.setOnClickListener(this);

        startButton = findViewById(R.id.imgStart);
        startButton.setOnClickListener(this);

        whatsDpButton = findViewById(R.id.imgWhatsDp);
        whatsDpButton.setOnClickListener(this);

        savedPhotoButton = findViewById(R.id.imgSavedPhoto);
        savedPhotoButton.setOnClickListener(this);

        ideasButton = findViewById(R.id.img_ideas);
        ideasButton.setOnClickListener(this);

        savePhotoButton = findViewById(R.id.img_save_photo);
        savePhotoButton.setOnClickListener(this);

        moreAppButton = (ImageView) findViewById(R.id.img_more_app);

        rateUsButton = (ImageView) findViewById(R.id.img_rate_us);

        menuLogo = (ImageView) findViewById(R.id.menu_logo);

    }

    /**
     * Every size is a whole-number percentage of the screen, truncated by integer division. On a
     * 1080 x 1920 screen the start and ideas buttons get 1080*10/100 = 108 by 1920*7/100 = 134
     * pixels (134.4 truncated), and the start button sits at x = 1080*45/100 = 486.
     */
    private void sizeViews() {
        Display display = getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();

        RelativeLayout.LayoutParams menuLogoLayoutParams = new RelativeLayout.LayoutParams(
                screenWidth * 20 / 100, screenHeight * 20 / 100);
        menuLogo.setLayoutParams(menuLogoLayoutParams);
        menuLogo.setX(screenWidth * 30 / 100);
        menuLogo.setY(screenWidth * 30 / 100);

        RelativeLayout.LayoutParams menuButtonLayoutParams = new RelativeLayout.LayoutParams(
                screenWidth * 20 / 100, screenHeight * 20 / 100);

        RelativeLayout.LayoutParams letsStartIdeasLayoutParams = new RelativeLayout.LayoutParams(
                screenWidth * 10 / 100, screenHeight * 7 / 100);

        RelativeLayout.LayoutParams savePhotoLayoutParams = new RelativeLayout.LayoutParams(
                screenWidth * 12 / 100, screenHeight * 6 / 100);

        RelativeLayout.LayoutParams rateUsLayoutParams = new RelativeLayout.LayoutParams(
                screenWidth * 12 / 100, screenHeight * 8 / 100);

        RelativeLayout.LayoutParams moreAppLayoutParams = new RelativeLayout.LayoutParams(
                screenWidth * 12 / 100, screenHeight * 7 / 100);

        // The start and ideas buttons are given the same LayoutParams instance, so any later
        // change to that object resizes both views together.
        letsStartButton.setLayoutParams(letsStartIdeasLayoutParams);
        ideasButton.setLayoutParams(letsStartIdeasLayoutParams);
        savePhotoButton.setLayoutParams(savePhotoLayoutParams);
        moreAppButton.setLayoutParams(moreAppLayoutParams);
        rateUsButton.setLayoutParams(rateUsLayoutParams);

        // Both offsets are computed from screenWidth, so vertical placement follows the width: on
        // a 1080-pixel-wide screen the rate button lands at y = 1080*107/100 = 1155.
        rateUsButton.setX(screenWidth * 28 / 100);
        rateUsButton.setY(screenWidth * 107 / 100);

        savePhotoButton.setX(screenWidth * 18 / 100);
        savePhotoButton.setY(screenWidth * 78 / 100);

        ideasButton.setX(screenWidth * 71 / 100);
        ideasButton.setY(screenWidth * 77 / 100);

        letsStartButton.setX(screenWidth * 45 / 100);
        letsStartButton.setY(screenWidth * 57 / 100);

        moreAppButton.setX(screenWidth * 60 / 100);
        moreAppButton.setY(screenWidth * 108 / 100);

    }

    /**
     * Opens a system chooser with the app name as subject and a store link built from this package
     * name as the body text.
     */
    private void shareApp() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName());
        startActivity(Intent.createChooser(shareIntent, "Share via"));
    }

    /**
     * Asks for the store app through a market: URI; when no installed app handles that scheme,
     * startActivity throws ActivityNotFoundException and a toast is shown instead of crashing.
     */
    private void openMarket() {
        System.out.println("launchMarket........................." + getPackageName());
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Keeps the shared ImageLoader singleton in the field; if getInstance throws, the exception is
     * logged and the field stays null.
     */
    private void initImageLoader() {
        try {
            imageLoader = ImageLoader.getInstance();
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    /**
     * Builds a full-screen, untitled dialog with a transparent background and four category rows.
     * The dialog is shown before the listeners are attached, and every row dismisses it before
     * doing anything else. If the dialog has no window, nothing is shown at all.
     */
    private void showIdeaDialog() {

        final Dialog dialog = new Dialog(AppUtils.getDialogContext(getActivity()));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

            LayoutInflater inflater = getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.dialog_idea, null);
            ImageView imgCloseDialog = (ImageView) dialogView.findViewById(R.id.iv_close_dialog);
            LinearLayout llLove = (LinearLayout) dialogView.findViewById(R.id.ll_love);
            LinearLayout llEnglish = (LinearLayout) dialogView.findViewById(R.id.ll_english);
            LinearLayout llHug = (LinearLayout) dialogView.findViewById(R.id.ll_hug);
            LinearLayout llHindi = (LinearLayout) dialogView.findViewById(R.id.ll_hindi);

            dialog.setContentView(dialogView);
            dialog.show();

            imgCloseDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Each category opens the idea grid with its own url path
            llLove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the love and English rows request a Google interstitial; the hug and
                    // Hindi rows go straight to the grid.
                    loadGoogleInterstitial();
                    dialog.dismiss();
                    // Permissions are checked again at tap time; when missing, the request uses
                    // the ideas code, so a later grant goes through openIdeas and reopens this
                    // dialog instead of the chosen category.
                    if (!hasPermissions()) {
                        requestAppPermissions(AppConstants.REQUEST_CODE_PERMISSION_IDEAS);
                    } else {
                        try {
                            Intent startIntent = new Intent(getActivity(), ideaGrid.class);
                            startIntent.putExtra("url_path", "love");
                            startActivityForResult(startIntent, AppConstants.REQUEST_CODE_PERMISSION_IDEAS);
                        } catch (Exception e) {
                            DebugLog.logException(e);
                        }
                    }
                }
            });

            llEnglish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadGoogleInterstitial();
                    dialog.dismiss();
                    if (!hasPermissions()) {
                        requestAppPermissions(AppConstants.REQUEST_CODE_PERMISSION_IDEAS);
                    } else {
                        try {
                            Intent startIntent = new Intent(getActivity(), ideaGrid.class);
                            startIntent.putExtra("url_path", "English");
                            startActivityForResult(startIntent, AppConstants.REQUEST_CODE_PERMISSION_IDEAS);
                        } catch (Exception e) {
                            DebugLog.logException(e);
                        }
                    }
                }
            });

            llHug.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (!hasPermissions()) {
                        requestAppPermissions(AppConstants.REQUEST_CODE_PERMISSION_IDEAS);
                    } else {
                        try {
                            Intent startIntent = new Intent(getActivity(), ideaGrid.class);
                            startIntent.putExtra("url_path", "hug");
                            startActivityForResult(startIntent, AppConstants.REQUEST_CODE_PERMISSION_IDEAS);
                        } catch (Exception e) {
                            DebugLog.logException(e);
                        }
                    }
                }
            });

            llHindi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (!hasPermissions()) {
                        requestAppPermissions(AppConstants.REQUEST_CODE_PERMISSION_IDEAS);
                    } else {
                        try {
                            Intent startIntent = new Intent(getActivity(), ideaGrid.class);
                            startIntent.putExtra("url_path", "Hindi");
                            startActivityForResult(startIntent, AppConstants.REQUEST_CODE_PERMISSION_IDEAS);
                        } catch (Exception e) {
                            DebugLog.logException(e);
                        }
                    }
                }
            });
        }
    }

    /**
     * Posts to the more-apps endpoint, given by AppUtils.getServerUrl, with Volley and turns each
     * entry of the "FontView" array into an AppInfo holding name, logo, package and image. Both
     * listeners run on the main thread, so showMoreAppsList can touch views directly.
     */
    private void loadMoreApps() {

        moreAppsList = new ArrayList<>();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppUtils.getServerUrl(hostActivity, "https://host.example/moreapps/apps.php"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            System.out.println("response -->  " + response);
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonArray = jsonObject.optJSONArray("FontView");
                            System.out.println("jsonArray -->  " + jsonArray);
                            // If the response has no "FontView" array, optJSONArray returns null
                            // and length() throws; the catch only prints the message, so the strip
                            // is never filled. Missing fields inside an entry become empty strings
                            // through optString.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                AppInfo appInfo = new AppInfo(
                                        object.optString("name"),
                                        object.optString("logo"),
                                        object.optString("package"),
                                        object.optString("image"));
                                moreAppsList.add(appInfo);
                            }
                            showMoreAppsList();
                        } catch (Exception e) {
                            System.out.println("response --> " + e.getMessage());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        System.out.println("response --> " + error.getMessage());
                    }
                }
        ) {
        };

        // Allows each attempt up to 60000 ms before timing out, with Volley's default retry count
        // and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                60000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // A new request queue is created for every call rather than being kept and reused.
        Volley.newRequestQueue(hostActivity).add(stringRequest);
    }

    /**
     * Attaches a fresh adapter over moreAppsList and makes the advertising label visible; tapping
     * an entry opens that app's store page in whatever handles web links.
     */
    private void showMoreAppsList() {
        advertisingText.setVisibility(View.VISIBLE);
        final IdeaAdapter mAdapter = new IdeaAdapter(hostActivity, moreAppsList);
        ideaRecyclerView.setAdapter(mAdapter);
        mAdapter.setListener(new IdeaAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes straight into moreAppsList, so the list must not change
                // between binding and the tap.
                String packageName = moreAppsList.get(position).getPackageName();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                startActivity(intent);
            }
        });
    }

    /**
     * Anchors the popup to menuButton regardless of the view passed in; its three items share the
     * app, open the store, or open more apps.
     */
    private void showPopupMenu(View v) {

        PopupMenu popupMenu = new PopupMenu(this, menuButton);
        popupMenu.getMenuInflater().inflate(R.menu.menu_more, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.m_share:
                        shareApp();
                        break;
                    case R.id.m_rate:
                        openMarket();
                        break;
                    case R.id.m_more:
                        try {
                            // Marks that an outside app is about to open; onActivityResult and
                            // onBackPressed set the flag back to false.
                            setExternalAppOpen(true);
                            MediaUtils.openMoreApps(getActivity());
                        } catch (Exception e) {
                            DebugLog.logException(e);
                        }
                        break;
                }
                return true;
            }
        });

        popupMenu.show();
    }

    /**
     * A null or empty path shows a "picture not found" toast and stops. Otherwise the editor is
     * started with the path as the "image_uri" extra under request code 9824, whose RESULT_OK
     * closes this screen in onActivityResult.
     */
    private void openEditor(String path) {

        if (path == null || path.length() == 0) {
            toaster.show(getActivity(), getString(R.string.Picture_not_exist_in_memory_card));
            return;
        }
        DebugLog.log(logTag, "cropp_path::" + path);
        editorOpened = true;
        Intent startIntent = new Intent(getActivity(), Edit_photo.class);
        startIntent.putExtra("image_uri", path);
        startActivityForResult(startIntent, 9824);
    }

    /**
     * Ideas entry point used after the interstitial in onClick and after a permission grant;
     * without permissions it only asks for them with the ideas code.
     */
    public void openIdeas() {
        if (!hasPermissions()) {
            requestAppPermissions(AppConstants.REQUEST_CODE_PERMISSION_IDEAS);
        } else {
            try {
                showIdeaDialog();
            } catch (Exception e) {
                DebugLog.logException(e);
            }
        }
    }

    /**
     * Creates a new Google interstitial on every call, replacing the previous field value, and
     * shows it as soon as the load callback fires.
     */
    public void loadGoogleInterstitial() {
        googleInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
        googleInterstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        googleInterstitial.loadAd(new AdRequest.Builder().build());
        googleInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                googleInterstitial.show();
            }
        });
    }

    /**
     * Asks a camera app to write the photo into a new file from AppUtils.createImageFile. The
     * result returns under request code 191, and any exception, including file creation failing,
     * is logged and nothing is launched.
     */
    public void takePhoto() {
        try {
            setExternalAppOpen(true);

            Intent startCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            startCameraIntent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            startCameraIntent.putExtra("android.intent.extra.finishOnCompletion", true);
            cameraImageFile = AppUtils.createImageFile();
            // From Android N on, a file: URI passed to another app throws FileUriExposedException,
            // so the file is shared through this package's ".provider" FileProvider authority;
            // older versions take the plain file URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                DebugLog.log(logTag, "SDK >= N " + Build.VERSION_CODES.N);
                startCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", cameraImageFile));
            } else {
                DebugLog.log(logTag, "SDK: " + Build.VERSION.SDK_INT);
                startCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraImageFile));
            }
            startActivityForResult(startCameraIntent, 191);
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    /**
     * Opens any app that serves image content through ACTION_GET_CONTENT; the picked item comes
     * back under request code 292.
     */
    public void pickFromGallery() {
        try {
            setExternalAppOpen(true);
            // using android default gallery
            Intent i = new Intent();
            i.setType("image/*");
            i.setAction(Intent.ACTION_GET_CONTENT);
            i.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            startActivityForResult(i, 292);
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    /**
     * Hands the current cameraImageFile to the editor when the file exists on disk; a null field
     * or a missing file gives the same toast as openEditor's empty-path case.
     */
    public void openCapturedImage() {

        if (cameraImageFile == null || !cameraImageFile.exists()) {
            toaster.show(getActivity(), getString(R.string.Picture_not_exist_in_memory_card));
            return;
        }
        String path = cameraImageFile.getAbsolutePath();
        DebugLog.log(logTag, "file_path::" + path);
        openEditor(path);
    }

    /**
     * Requests up to 5 native ads; once they load, a scroll view of 120-high ad cards replaces
     * whatever the native_ad container holds. Load errors are ignored and leave the container
     * unchanged.
     */
    public void loadNativeAd() {

        nativeAdsManager = new NativeAdsManager(hostActivity, "", 5);

        nativeAdsManager.setListener(new NativeAdsManager.Listener() {
            @Override
            public void onAdsLoaded() {
                // Create native UI using the ad metadata.
                nativeAdView = new NativeAdScrollView(hostActivity, nativeAdsManager, NativeAdView.Type.HEIGHT_120);

                // Add the Native Ad View to your ad container.
                LinearLayout nativeAdContainer = (LinearLayout) findViewById(R.id.native_ad);
                // Clearing the container first keeps a repeated load from stacking a second ad
                // view beside the first.
                nativeAdContainer.removeAllViews();
                nativeAdContainer.addView(nativeAdView);
            }

            @Override
            public void onAdError(AdError adError) {
            }
        });

        // Request an ad.
        nativeAdsManager.loadAds(NativeAd.MediaCacheFlag.ALL);

    }

    /**
     * Shows a full-screen photo-source dialog with the app's title and text typefaces; each choice
     * dismisses the dialog before acting. Like the ideas dialog, nothing is shown if the dialog
     * has no window.
     */
    public void showPickPhotoDialog() {

        final Dialog dialog = new Dialog(AppUtils.getDialogContext(getActivity()));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(
                    android.R.color.transparent
            );
            dialog.getWindow().setLayout(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
            );
            LayoutInflater inflater = getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.dialog_pick_photo, null);

            TextView tvTitleText = dialogView.findViewById(R.id.tvTitleText);
            tvTitleText.setTypeface(AppUtils.getTitleTypeface(getActivity()));

            ImageView imgCloseDialog = dialogView.findViewById(R.id.iv_close_dialog);
            LinearLayout llCamera = dialogView.findViewById(R.id.ll_select_from_camera);
            LinearLayout llGallery = dialogView.findViewById(R.id.ll_select_from_gallery);

            TextView tvcamera = dialogView.findViewById(R.id.tvcamera);
            tvcamera.setTypeface(AppUtils.getTextTypeface(getActivity()));

            TextView tvgallery = dialogView.findViewById(R.id.tvgallery);
            tvgallery.setTypeface(AppUtils.getTextTypeface(getActivity()));

            dialog.setContentView(dialogView);
            dialog.show();


            imgCloseDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            llGallery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    openGallery();
                }
            });
            llCamera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // A device with no camera gets a toast here, so openCamera and its permission
                    // request are never reached.
                    if (!AppUtils.hasCamera(getActivity())) {
                        toaster.show(getActivity(), getString(R.string.camera_not_found));
                    } else
                        openCamera();
                }
            });

        }
    }

    /**
     * Refreshes the image loader only when more than 7 days have passed. Exactly 7 does not
     * trigger it; 8 does.
     */
    public void checkDailyUpdate() {

        // Dates are stored and compared as dd-MM-yyyy strings; when nothing has been stored yet,
        // the fixed default date is used in the comparison.
        String lastUpdateDate = AppUtils.getStringPreference(getApplicationContext(), "last_user_update", "01-01-2016");
        String currentUpdateDate = AppUtils.formatDate(new Date().getTime(), "dd-MM-yyyy");
        // Both dates are rewritten as yyyy-MM-dd before being passed to getDayDifference.
        int dayDifferent = AppUtils.getDayDifference(
                AppUtils.convertDate(lastUpdateDate, "dd-MM-yyyy", "yyyy-MM-dd"),
                AppUtils.convertDate(currentUpdateDate, "dd-MM-yyyy", "yyyy-MM-dd")
        );

        DebugLog.log(logTag, "last_update:" + lastUpdateDate);
        DebugLog.log(logTag, "current_update:" + currentUpdateDate);
        DebugLog.log(logTag, "day_different:" + dayDifferent);

        if (dayDifferent > 7) {
            try {
                // Uses its own local instance, independent of the field set in initImageLoader.
                ImageLoader imageLoader = ImageLoader.getInstance();
                if (imageLoader != null) {
                    // Loading is stopped before both caches are cleared, so running tasks are
                    // halted before their cached data is removed.
                    imageLoader.stop();
                    imageLoader.clearDiskCache();
                    imageLoader.clearMemoryCache();
                    // The new date is written only after both clears succeed; if any step throws,
                    // the catch skips it and the check runs again on the next launch.
                    AppUtils.putStringPreference(
                            getApplicationContext(),
                            "last_user_update",
                            AppUtils.formatDate(new Date().getTime(), "dd-MM-yyyy")
                    );
                }
            } catch (Exception e) {
                DebugLog.logException(e);
            }
        }
    }

    /**
     * Dispatches on the request codes this screen starts with: 9824 editor, 111 connection retry,
     * 191 camera, 292 gallery. Any exception while handling a result is logged and swallowed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Clears the outside-app flag on every return, whichever request it answers.
        setExternalAppOpen(false);
        try {
            if (requestCode == 9824) {

                if (resultCode == RESULT_OK) {
                    // A successful edit finishes this screen; any other result code is handed to
                    // onEditorCancelled.
                    getActivity().finish();
                } else {
                    onEditorCancelled();
                }
            } else if (requestCode == 111) {
                // Removing first ensures at most one pending connection check, even if this result
                // arrives several times in quick succession.
                handler.removeCallbacks(connectionCheckTask);
                handler.postDelayed(connectionCheckTask, 2000);
            } else if (requestCode == 191) {
                if (resultCode == RESULT_OK) {
                    // When the camera did not leave a file at the expected path but returned a
                    // content URI, that URI is resolved to a file path instead. A cancelled
                    // capture (any result other than RESULT_OK) does nothing.
                    if ((cameraImageFile == null || !cameraImageFile.exists()) && data != null && data.getData() != null) {
                        Uri fileUri = data.getData();
                        DebugLog.log(logTag, "fileUri Temp : " + fileUri.getPath());
                        String selectedImagePath = FilePathResolver.getPath(getActivity(), fileUri);
                        if (selectedImagePath != null && selectedImagePath.length() != 0) {
                            cameraImageFile = new File(selectedImagePath);
                            DebugLog.log(logTag, "fileUri : " + cameraImageFile.getAbsolutePath());
                        }
                    }
                    openCapturedImage();
                }
            } else if (requestCode == 292 && resultCode == RESULT_OK) {
                // An earlier camera photo must not stand in for a pick that gives no file.
                cameraImageFile = null;
                // A cancelled gallery pick never reaches this branch. A pick whose URI cannot be
                // resolved to a non-empty path leaves the field null.
                if (data != null && data.getData() != null) {
                    Uri fileUri = data.getData();

                    DebugLog.log(logTag, "tmp_fileUri : " + fileUri.getPath());

                    String selectedImagePath = FilePathResolver.getPath(getActivity(), fileUri); // get the Uri Path

                    if (selectedImagePath != null && selectedImagePath.length() != 0) {

                        DebugLog.log(logTag, "selectedImagePath : " + selectedImagePath);

                        cameraImageFile = new File(selectedImagePath);
                        DebugLog.log(logTag, "fileUri : " + cameraImageFile.getAbsolutePath());
                    }
                }
                // With the field still null, this shows the "picture not found" toast rather than
                // opening the editor.
                openCapturedImage();
            }
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    /**
     * Both branches act the same apart from starting ExitTimer: with a network connection the exit
     * screen is opened and this one finished, otherwise the default back handling runs. Either way
     * the left-slide transition is applied.
     */
    @Override
    public void onBackPressed() {

        setExternalAppOpen(false);

        //handle the exit more apps ads
        if (ExitTimer.isStarted()) {
            if (NetworkChecker.isConnected(this)) {
                startActivity(new Intent(this, ExitMoreApp.class));
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            } else {
                super.onBackPressed();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            }
        } else {
            // The 3000 ms timer is started only when it is not already running; a second back
            // press within that time skips this call.
            ExitTimer.start(3000L);
            if (NetworkChecker.isConnected(this)) {
                startActivity(new Intent(this, ExitMoreApp.class));
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            } else {
                super.onBackPressed();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            }
        }
    }

    /**
     * Every click first resets "Common_Counter" to 0 and records the click, even for views whose
     * id matches no case below.
     */
    @Override
    public void onClick(View v) {
        try {
            // A failure in the counter or tracking step is logged and does not stop the click from
            // being handled.
            AppUtils.putIntPreference(getActivity(), "Common_Counter", 0);
            AppUtils.trackClick(getActivity());
        } catch (Exception e) {
            DebugLog.logException(e);
        }

        switch (v.getId()) {
            case R.id.imgMenu:
                showPopupMenu(v);
                break;
            case R.id.imgStart:
            case R.id.img_lets_start:
                showPickPhotoDialog();
                break;
            case R.id.imgWhatsDp:
            case R.id.img_ideas:
                // A fresh interstitial is built on every tap and replaces the one from
                // loadFacebookAd. The ideas dialog opens from onError and from onInterstitialDismissed(); the other
                // callbacks do nothing.
                interstitialAd = new InterstitialAd(this, "");
                interstitialAd.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onAdLoaded(Ad ad) {
                        interstitialAd.show();
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        openIdeas();
                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDisplayed(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        openIdeas();
                    }
                });
                interstitialAd.loadAd();
                break;
            case R.id.imgSavedPhoto:
            case R.id.img_save_photo:
                openMyWorks();
                break;
        }
    }

    /**
     * Checks for a connection first: offline shows a toast, online sets the outside-app flag and
     * opens more apps.
     */
    public void onClickMoreApps(View v) {
        try {
            if (!AppUtils.isNetworkAvailable(getActivity())) {
                AppUtils.showToast(getActivity(), getString(R.string.connection_not_available));
            } else {
                setExternalAppOpen(true);
                MediaUtils.openMoreApps(getActivity());
            }
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    /**
     * Online only; setting "app_open_count" to -1 before opening the rating page records that the
     * user has gone to rate.
     */
    public void onClickRateUs(View v) {
        try {
            if (!AppUtils.isNetworkAvailable(getActivity())) {
                AppUtils.showToast(getActivity(), getString(R.string.connection_not_available));
            } else {
                AppUtils.putIntPreference(getActivity(), "app_open_count", -1);
                setExternalAppOpen(true);
                MediaUtils.rateApp(getActivity());

            }
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    /**
     * Online only; shares through MediaUtils, not through the local shareApp chooser.
     */
    public void onClickShareApp(View v) {
        try {
            if (!AppUtils.isNetworkAvailable(getActivity())) {
                AppUtils.showToast(getActivity(), getString(R.string.connection_not_available));
            } else {
                setExternalAppOpen(true);
                MediaUtils.shareApp(getActivity());
            }
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    /**
     * Ad loading starts first, then notification state and screen info are saved, the views are
     * bound and sized, stored state is refreshed, and the more-apps strip is set up and loaded
     * when a connection is present.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spalsh);

        hostActivity = this;

        // loadFacebookAd shows its interstitial as soon as it loads, so an ad may appear over this
        // screen during startup.
        loadNativeAd();
        loadFacebookAd();

        // Runs on every creation, so the notification preference reflects only the intent that
        // started this instance.
        handleNotificationIntent();

        try {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);

            String screen_info = " (" + metrics.widthPixels + " X " + metrics.heightPixels + " Dpi-" + metrics.densityDpi + ")";
            AppUtils.putStringPreference(getActivity(), "screen_information", screen_info);
            // The ad-update date is written only on the first launch, while the stored value is
            // still empty; later launches leave it alone.
            if (AppUtils.getStringPreference(
                    getActivity(),
                    "last_user_ad_update_date",
                    ""
            ).length() == 0) {
                AppUtils.putStringPreference(
                        getApplicationContext(),
                        "last_user_ad_update_date",
                        AppUtils.formatDate(
                                new Date().getTime(),
                                "dd-MM-yyyy"
                        )
                );
            }
        } catch (Exception e) {
            DebugLog.logException(e);
        }

        initImageLoader();

        // sizeViews reads the views that bindViews fetches, so this order must be kept.
        bindViews();
        sizeViews();

        // The pending-permission flag is cleared only when permissions are already held; otherwise
        // it is left as it was.
        if (hasPermissions()) {
            AppUtils.setPermissionPending(getActivity(), false);
        }

        checkDailyUpdate();
        AppUtils.putBooleanPreference(getActivity(), "show_progress", true);
        AppUtils.putIntPreference(getActivity(), "direct_position", 5);

        // The strip scrolls horizontally, and the advertising label gets this activity as its
        // click listener.
        ideaRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        advertisingText = (TextView) findViewById(R.id.tvAdvertising);
        advertisingText.setOnClickListener(this);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        ideaRecyclerView.setLayoutManager(mLayoutManager);
        ideaRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // While offline the label is hidden and no request is sent; when online it is shown before
        // the response arrives, and showMoreAppsList shows it again once the list is filled.
        if (NetworkChecker.isConnected(hostActivity)) {
            loadMoreApps();
            advertisingText.setVisibility(View.VISIBLE);
        } else {
            Toast.makeText(hostActivity, "Please cheked your internet connection!!", Toast.LENGTH_SHORT).show();
            advertisingText.setVisibility(View.GONE);
        }

    }

    /**
     * Clears the session and cancels any pending connection check so it cannot run after the
     * activity is gone, then destroys the current Facebook interstitial before the superclass
     * teardown.
     */
    @Override
    public void onDestroy() {
        try {
            AppSession.clear(getActivity());
            // Without this, a check posted 2000 ms earlier could still fire onNetworkAvailable
            // after destruction.
            handler.removeCallbacks(connectionCheckTask);
        } catch (Exception e) {
            DebugLog.logException(e);
        }
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }

    /**
     * Retries the action that asked, based on the request code. Grant status comes from
     * hasPermissions rather than grantResults, so a denial leaves nothing to do, and an unknown
     * code is ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == AppConstants.REQUEST_CODE_PERMISSION_MY_WORK) {
            if (hasPermissions()) {
                openMyWorks();
            }
        } else if (requestCode == AppConstants.REQUEST_CODE_PERMISSION_GALLERY) {
            if (hasPermissions()) {
                openGallery();
            }
        } else if (requestCode == AppConstants.REQUEST_CODE_PERMISSION_CAMERA) {
            if (hasPermissions()) {
                openCamera();
            }
        } else if (requestCode == AppConstants.REQUEST_CODE_PERMISSION_IDEAS) {
            if (hasPermissions()) {
                openIdeas();
            }
        }
    }

    /**
     * Loads one Facebook interstitial and shows it as soon as it loads; errors and the remaining
     * callbacks are ignored, so a failed load changes nothing on screen.
     */
    @Override
    public void loadFacebookAd() {
        interstitialAd = new InterstitialAd(this, "");
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                interstitialAd.show();
            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }
        });

        interstitialAd.loadAd();
    }

    /**
     * Permission gate for the camera: without permissions only the request is made, and a grant
     * comes back through onRequestPermissionsResult to call this again.
     */
    public void openCamera() {
        if (!hasPermissions()) {
            requestAppPermissions(AppConstants.REQUEST_CODE_PERMISSION_CAMERA);
        } else {
            try {
                takePhoto();
            } catch (Exception e) {
                DebugLog.logException(e);
            }
        }
    }

    /**
     * Same gate for the gallery, using the gallery request code so the retry reaches
     * pickFromGallery.
     */
    public void openGallery() {
        if (!hasPermissions()) {
            requestAppPermissions(AppConstants.REQUEST_CODE_PERMISSION_GALLERY);
        } else {
            try {
                pickFromGallery();
            } catch (Exception e) {
                DebugLog.logException(e);
            }
        }
    }

    /**
     * Starts the saved-works screen using the my-work permission code as its request code as well;
     * no branch in onActivityResult handles it, so its result goes no further than the outside-app
     * flag reset.
     */
    public void openMyWorks() {
        if (!hasPermissions()) {
            requestAppPermissions(AppConstants.REQUEST_CODE_PERMISSION_MY_WORK);
        } else {
            try {
                startActivityForResult(
                        new Intent(getActivity(), MyWorksActivity.class),
                        AppConstants.REQUEST_CODE_PERMISSION_MY_WORK
                );
            } catch (Exception e) {
                DebugLog.logException(e);
            }
        }
    }
}
