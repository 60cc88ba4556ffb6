/*
 * Shows a saved image and lets the user share it to specific apps or through a general share.
 * onCreate reads the image_uri extra, wires back and home navigation, loads the preview with
 * Glide, optionally shows two ad placements, then attaches share handlers. Each app button passes
 * its package name to MediaUtils.shareToApp, and buttons whose package is not installed are
 * hidden. The same imageUri string feeds the preview and every share call.
 */
package com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.R;
import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.CommonDataUtils.stickerview.StaticUitls.AppUtils;
import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.CommonDataUtils.stickerview.StaticUitls.DebugLog;
import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.CommonDataUtils.stickerview.StaticUitls.MediaUtils;
import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

public class SharePhoto extends BaseActivity {

    ImageView backButton, homeButton,shareImage;

    /**
     * Taken unchanged from the image_uri extra and passed as a string to Glide and MediaUtils.
     */
    private String imageUri;

    /**
     * The view is added to banner_container before loading so the ad is in the active hierarchy.
     * A load error is only logged; every other listener callback shows a long Toast.
     */
    public void loadBannerAd() {
        // A fixed 50dp-high banner bound to this activity.
        AdView adView = new AdView(this, "", AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container);  // The app is planning to include ad into banner_container
        adContainer.addView(adView);  // Add the ad the active view hierarchy to get impression counted.
        // The listener is registered before loadAd so no callback is missed.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                Toast.makeText(getActivityContext(), "Ad loaded!", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                DebugLog.log(TAG, "Error: " + adError.getErrorMessage());
            }

            @Override
            public void onAdClicked(Ad ad) {
                Toast.makeText(getActivityContext(), "Ad clicked!", Toast.LENGTH_LONG).show();

            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Toast.makeText(getActivityContext(), "Impression logged!", Toast.LENGTH_LONG).show();

            }
        });
        adView.loadAd();
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_photo);
        // finish() does not return from onCreate, so the rest of setup still runs, with imageUri
        // null when the extra is missing.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("image_uri")) {
            imageUri = getIntent().getExtras().getString("image_uri");
        } else finish();

        backButton = (ImageView) findViewById(R.id.imgBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Home button
        homeButton = (ImageView) findViewById(R.id.imgHome);
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(SharePhoto.this, SplashActivity.class);
                // Together these flags clear the whole task, so SplashActivity starts as its only
                // activity and Back cannot return here.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                        Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                finish();

            }
        });
        shareImage = (ImageView) findViewById(R.id.img_share);


        // Glide loads the preview asynchronously from the uri string.
        Glide.with(getActivityContext()).load(imageUri).into(shareImage);
        // Both ads appear only when AppUtils allows them.
        if (AppUtils.shouldShowAds(getActivityContext())){
            // adLayout is filled through BaseActivity's helpers; banner_container separately
            // receives the banner built in loadBannerAd.
            setAdContainer(R.id.adLayout);
            showAdView();
            loadBannerAd();

        }





        // Each share button passes a fixed package name to shareToApp. An exception is logged and
        // the user is told that nothing was shared.
        ImageView fb = (ImageView) findViewById(R.id.share_facebook);
        fb.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try {

                    // Arguments are the context, the image uri, the app name as shared text, and
                    // the target package.
                    MediaUtils.shareToApp(getActivityContext(), imageUri, getString(R.string.app_name), "com.facebook.katana");
                } catch (Exception e) {


                    DebugLog.logException(e);
                    // Reports the failure through BaseActivity's error display.
                    showError(getString(R.string.failed_to_share));
                }
            }
        });

        ImageView whatsup = (ImageView) findViewById(R.id.share_whatup);
        whatsup.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try {

                    // Same flow as the previous button, with a different target package.
                    MediaUtils.shareToApp(getActivityContext(), imageUri, getString(R.string.app_name), "com.whatsapp");
                } catch (Exception e) {


                    DebugLog.logException(e);
                    showError(getString(R.string.failed_to_share));
                }
            }
        });

        ImageView insta = (ImageView) findViewById(R.id.share_instagram);
        insta.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try {

                    // Same try-and-report flow; only the package name differs.
                    MediaUtils.shareToApp(getActivityContext(), imageUri, getString(R.string.app_name), "com.instagram.android");
                } catch (Exception e) {


                    DebugLog.logException(e);
                    showError(getString(R.string.failed_to_share));
                }
            }
        });

        ImageView g_plus = (ImageView) findViewById(R.id.share_gplus);
        g_plus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try {

                    // Same flow again for another fixed package.
                    MediaUtils.shareToApp(getActivityContext(), imageUri, getString(R.string.app_name), "com.google.android.apps.plus");
                } catch (Exception e) {


                    DebugLog.logException(e);
                    showError(getString(R.string.failed_to_share));
                }
            }
        });

        ImageView twitter = (ImageView) findViewById(R.id.share_twitter);
        twitter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try {

                    // Last app-specific button; the same failure handling applies.
                    MediaUtils.shareToApp(getActivityContext(), imageUri, getString(R.string.app_name), "com.twitter.android");
                } catch (Exception e) {


                    DebugLog.logException(e);
                    showError(getString(R.string.failed_to_share));
                }
            }
        });

        ImageView share_other = (ImageView) findViewById(R.id.share_other);
        share_other.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Unlike the app-specific buttons, this marks sharing as in progress first and has
                // no try/catch, so an exception from shareToAny is not caught here.
                setSharingInProgress(true);
                MediaUtils.shareToAny(getActivityContext(), imageUri, getString(R.string.app_name));
            }
        });

        // Visibility is set after the listeners are attached; a hidden button keeps its listener
        // but cannot be tapped.
        if (AppUtils.isAppInstalled(getActivityContext(), "com.facebook.katana")) {
            fb.setVisibility(View.VISIBLE);

        } else {
            fb.setVisibility(View.GONE);

        }
        if (AppUtils.isAppInstalled(getActivityContext(), "com.whatsapp")) {
            whatsup.setVisibility(View.VISIBLE);

        } else {
            whatsup.setVisibility(View.GONE);

        }
        if (AppUtils.isAppInstalled(getActivityContext(), "com.instagram.android")) {
            insta.setVisibility(View.VISIBLE);

        } else {
            insta.setVisibility(View.GONE);

        }

        // Each check is independent, so any mix of installed targets shows only the matching
        // buttons.
        if (AppUtils.isAppInstalled(getActivityContext(), "com.google.android.apps.plus")) {
            g_plus.setVisibility(View.VISIBLE);

        } else {
            g_plus.setVisibility(View.GONE);

        }
        // If no target package is installed, only the general share button remains visible.
        if (AppUtils.isAppInstalled(getActivityContext(), "com.twitter.android")) {
            twitter.setVisibility(View.VISIBLE);

        } else {
            twitter.setVisibility(View.GONE);

        }
    }
}
