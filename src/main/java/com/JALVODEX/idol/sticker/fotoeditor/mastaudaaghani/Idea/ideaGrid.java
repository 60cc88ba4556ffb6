/*
 * Shows a paged grid of six remote images for one category and opens a tapped image in IdeaWall.
 * onCreate reads the category from the "url_path" extra, sets maxIndex from it, builds baseUrl,
 * wires the clicks and loads the first page 1..6 when the network is available. onClick moves the
 * six shared position fields by pageStep, wrapping at both ends, and then calls loadImages.
 * loadImages fetches each image with Glide into its slot and counts page loads. Every fourth call
 * to loadImages calls loadAd, which creates a new interstitial and shows it once it has loaded.
 */
package com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.Idea;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.Activity.BaseActivity;
import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.CommonDataUtils.stickerview.StaticUitls.AppUtils;
import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.CommonDataUtils.stickerview.StaticUitls.DebugLog;
import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.R;
import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class ideaGrid extends BaseActivity implements View.OnClickListener {
    public InterstitialAd interstitialAd;
    private TextView noMediaText;
    /**
     * Holds only the category name while onCreate reads the extra, then the full prefix returned
     * by AppUtils.getServerUrl. loadImages appends "<index>).jpg" to it, and the tap handlers pass
     * it on to IdeaWall.
     */
    String baseUrl;
    /**
     * maxIndex is the highest image index for the category. onCreate overwrites the default 90 for
     * the four known categories, and any other category keeps 90. Each page shows pageStep
     * consecutive indexes. The values 144, 60 and 90 are all multiples of 6, so paging up from 1
     * lands exactly on maxIndex-5..maxIndex.
     */
    int maxIndex = 90,startIndex =1,pageStep=6;
    FrameLayout nextButton,previousButton,frameImage01, frameImage02, frameImage03,frameImage04,frameImage05,frameImage06;
    ImageView imageView01, imageView02, imageView03,imageView04,imageView05,imageView06;
    /**
     * Indexes of the images in the six slots. Every change either sets all six together or shifts
     * all six by pageStep, so they stay a run of six consecutive numbers that starts at 1 plus a
     * multiple of pageStep.
     */
    int position1, position2, position3,position4,position5,position6;
    ProgressBar progressBar00, progressBar01, progressBar02, progressBar03,progressBar04,progressBar05,progressBar06;
    /**
     * Counts calls to loadImages over the activity's life, including the first page loaded from
     * onCreate. It is never reset.
     */
    int pageLoadCount=0;
    /**
     * Starts six independent Glide requests, one per slot, each for baseUrl + index + ").jpg". For
     * index 7 the request is baseUrl followed by "7).jpg". Each slot's progress bar is shown first
     * and hidden by that slot's own listener on success or failure, so a bar stays visible only
     * while its image is pending.
     */
    private void loadImages(int index1,int index2,int index3,int index4,int index5,int index6) {
        // Counting the onCreate load as 1, the ad is requested on the fourth load, after three
        // next or previous presses, and then on every fourth load after that.
        pageLoadCount++;
        // Show an interstitial on every fourth page load
        if (pageLoadCount%4==0)
            loadAd();
        progressBar01.setVisibility(View.VISIBLE);
        progressBar02.setVisibility(View.VISIBLE);
        progressBar03.setVisibility(View.VISIBLE);
        progressBar04.setVisibility(View.VISIBLE);
        progressBar05.setVisibility(View.VISIBLE);
        progressBar06.setVisibility(View.VISIBLE);
        // centerCrop fills the slot. Both callbacks return false, so Glide still delivers the
        // image or the error result to imageView01 as usual; the listener only hides the progress
        // bar.
        Glide.with(getApplicationContext()).load(baseUrl + index1 + ").jpg").centerCrop().listener(new com.bumptech.glide.request.RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
            @Override
            public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, String model, com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFirstResource, boolean isFromMemoryCache) {
                progressBar01.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onException(Exception e, String model, com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFirstResource) {
                progressBar01.setVisibility(View.GONE);
                return false;
            }
        }).into(imageView01);
        // Same pattern as the first slot, for index2, progressBar02 and imageView02; the four
        // requests below repeat it for their own slots.
        Glide.with(getApplicationContext()).load(baseUrl + index2 + ").jpg").centerCrop().listener(new com.bumptech.glide.request.RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
            @Override
            public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, String model, com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFirstResource, boolean isFromMemoryCache) {

                progressBar02.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onException(Exception e, String model, com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFirstResource) {
                progressBar02.setVisibility(View.GONE);
                return false;
            }

        }).into(imageView02);
        Glide.with(getApplicationContext()).load(baseUrl + index3 + ").jpg").centerCrop().listener(new com.bumptech.glide.request.RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
            @Override
            public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, String model, com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFirstResource, boolean isFromMemoryCache) {

                progressBar03.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onException(Exception e, String model, com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFirstResource) {
                progressBar03.setVisibility(View.GONE);
                return false;
            }

        }).into(imageView03);
        Glide.with(getApplicationContext()).load(baseUrl + index4 + ").jpg").centerCrop().listener(new com.bumptech.glide.request.RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
            @Override
            public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, String model, com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFirstResource, boolean isFromMemoryCache) {

                progressBar04.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onException(Exception e, String model, com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFirstResource) {
                progressBar04.setVisibility(View.GONE);
                return false;
            }

        }).into(imageView04);
        Glide.with(getApplicationContext()).load(baseUrl + index5 + ").jpg").centerCrop().listener(new com.bumptech.glide.request.RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
            @Override
            public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, String model, com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFirstResource, boolean isFromMemoryCache) {

                progressBar05.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onException(Exception e, String model, com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFirstResource) {
                progressBar05.setVisibility(View.GONE);
                return false;
            }

        }).into(imageView05);
        Glide.with(getApplicationContext()).load(baseUrl + index6 + ").jpg").centerCrop().listener(new com.bumptech.glide.request.RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
            @Override
            public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, String model, com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFirstResource, boolean isFromMemoryCache) {

                progressBar06.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onException(Exception e, String model, com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFirstResource) {
                progressBar06.setVisibility(View.GONE);
                return false;
            }

        }).into(imageView06);
    }

    @Override
    public void onBackPressed() {
        // Lets the superclass handle back, then clears Glide's in-memory cache and finishes the
        // activity.
        super.onBackPressed();
        Glide.get(getApplicationContext()).clearMemory();
        this.finish();
    }


    @Override
    public void onClick(View view) {
        // Dispatches by view id. The two navigation frames change the page, and each image frame
        // opens IdeaWall for its slot.
        switch (view.getId()) {
            case R.id.frm_next:
                // Advances while the last slot is below maxIndex. For love (maxIndex 90) the page
                // 79..84 moves to 85..90. From 85..90 the test fails, and the else branch wraps.
                if(position6<maxIndex)
                {
                    position1=position1+pageStep;position2=position2+pageStep;position3=position3+pageStep;
                    position4=position4+pageStep;position5=position5+pageStep;position6=position6+pageStep;
                    loadImages(position1, position2, position3,position4,position5,position6);
                }
                else
                {
                    // On the last page next wraps to the first page, 1..6.
                    position1=1;position2=2;position3=3;
                    position4=4;position5=5;position6=6;
                    loadImages(position1, position2, position3,position4,position5,position6);
                }
                break;
            case R.id.frm_previous:
                DebugLog.log(TAG, "im1ooo-->"+position1);
                // Steps back while the page is not the first; from 1..6 the press goes to the
                // else branch.
                if(position1>1) {
                   // Shifts all six back by pageStep, for example from 7..12 to 1..6. Because
                   // position1 is above 1 here, it is at least 7, so no index drops below 1.
                   position1=position1-pageStep;position2=position2-pageStep;position3=position3-pageStep;
                    position4=position4-pageStep;position5=position5-pageStep;
                    position6=position6-pageStep;
                    loadImages(position1, position2, position3,position4,position5,position6);
                    DebugLog.log(TAG, "im1OUT-->"+position1);
                }
                else
                {
                    // Jumps to the last page, maxIndex-5..maxIndex.
                    position1=maxIndex-5;position2=maxIndex-4;position3=maxIndex-3;position4=maxIndex-2;position5=maxIndex-1;
                    position6=maxIndex;
                    // For Hindi (maxIndex 60), a previous press from 1..6 loads 55..60.
                    loadImages(position1, position2, position3,position4,position5,position6);
                    DebugLog.log(TAG, "im1IN-->"+position1);
                }

                break;
            case R.id.frmImage01:
                // Passes the slot's current index and the full URL prefix, which are the same
                // values loadImages used for this slot's image.
                Intent intent1 = new Intent(getBaseContext(),  IdeaWall.class);
                intent1.putExtra("imgposition", position1);
                intent1.putExtra("imgurl_name", baseUrl);
                startActivity(intent1);
                break;
            case R.id.frmImage02:
                // Same extras as the first slot, with position2; the remaining slots follow the
                // same form.
                Intent intent2 = new Intent(getBaseContext(), IdeaWall.class);
                intent2.putExtra("imgposition", position2);
                intent2.putExtra("imgurl_name", baseUrl);
                startActivity(intent2);
                break;
            case R.id.frmImage03:
                Intent intent3 = new Intent(getBaseContext(),  IdeaWall.class);
                intent3.putExtra("imgposition", position3);
                intent3.putExtra("imgurl_name", baseUrl);
                startActivity(intent3);
                break;
            case R.id.frmImage04:
                Intent intent4 = new Intent(getBaseContext(),  IdeaWall.class);
                intent4.putExtra("imgposition", position4);
                intent4.putExtra("imgurl_name", baseUrl);
                startActivity(intent4);
                break;
            case R.id.frmImage05:
                Intent intent5 = new Intent(getBaseContext(),  IdeaWall.class);
                intent5.putExtra("imgposition", position5);
                intent5.putExtra("imgurl_name", baseUrl);
                startActivity(intent5);
                break;
            case R.id.frmImage06:
                Intent intent6 = new Intent(getBaseContext(),  IdeaWall.class);
                intent6.putExtra("imgposition", position6);
                intent6.putExtra("imgurl_name", baseUrl);
                startActivity(intent6);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters here. maxIndex and baseUrl come from the extra before the views are
        // bound, and loadImages runs only after all image views and progress bars are found,
        // because it uses every one of them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.idea_grid);
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("url_path")) {
            baseUrl=getIntent().getExtras().getString("url_path");
            // The extra is compared as an exact, case-sensitive string. A value not in this chain
            // keeps maxIndex at 90 but still forms a URL from the raw value.
            if(baseUrl.equals("English"))
            maxIndex=144;
            else  if(baseUrl.equals("Hindi"))
            maxIndex=60;
           else if(baseUrl.equals("hug"))
            maxIndex=144;
            else if(baseUrl.equals("love"))
            maxIndex=90;
            // Images on the server are named "1 (<index>).jpg"
            baseUrl=AppUtils.getServerUrl(getActivityContext(), "http://images.example/idea/"+baseUrl+"/1%20(");
        }else
            finish();
        // The first page is 1..6. The wrap tests in onClick depend on pages starting from these
        // values.
        position1=1;position2=2;position3=3;
        position4=4;position5=5;position6=6;
        noMediaText =(TextView) findViewById(R.id.imgNoMedia);
        nextButton =
                (FrameLayout) findViewById(R.id.frm_next);
        previousButton = (FrameLayout) findViewById(R.id.frm_previous);
        frameImage01 = (FrameLayout) findViewById(R.id.frmImage01);
        frameImage02 = (FrameLayout) findViewById(R.id.frmImage02);
        frameImage03 = (FrameLayout) findViewById(R.id.frmImage03);
        frameImage04 = (FrameLayout) findViewById(R.id.frmImage04);
        frameImage05 = (FrameLayout) findViewById(R.id.frmImage05);
        frameImage06 = (FrameLayout) findViewById(R.id.frmImage06);

        progressBar00 = (ProgressBar) findViewById(R.id.progressBar00);
        progressBar01 = (ProgressBar) findViewById(R.id.progressBar01);
        progressBar02 = (ProgressBar) findViewById(R.id.progressBar02);
        progressBar03 = (ProgressBar) findViewById(R.id.progressBar03);
        progressBar04 = (ProgressBar) findViewById(R.id.progressBar04);
        progressBar05 = (ProgressBar) findViewById(R.id.progressBar05);
        progressBar06 = (ProgressBar) findViewById(R.id.progressBar06);

        imageView01 = (ImageView) findViewById(R.id.image01);
        imageView02 = (ImageView) findViewById(R.id.image02);
        imageView03 = (ImageView) findViewById(R.id.image03);
        imageView04 = (ImageView) findViewById(R.id.image04);
        imageView05 = (ImageView) findViewById(R.id.image05);
        imageView06 = (ImageView) findViewById(R.id.image06);

        nextButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        frameImage01.setOnClickListener(this);
        frameImage02.setOnClickListener(this);
        frameImage03.setOnClickListener(this);
        frameImage04.setOnClickListener(this);
        frameImage05.setOnClickListener(this);
        frameImage06.setOnClickListener(this);

        // Without a network the first page is not requested and an alert is shown instead. In that
        // case pageLoadCount stays 0 until the first navigation press.
        if (AppUtils.isNetworkAvailable(getActivityContext())) {
            loadImages(position1, position2,position3,position4,position5,position6);

        } else {
            dialogHelper.showAlert(
                    getActivityContext(),
                    getString(R.string.connection_title),
                    getString(R.string.connection_not_available));
        }
        // progressBar00 is hidden whether or not the first page was requested.
        progressBar00.setVisibility(View.GONE);
    // Banner and ad setup from the base class run only when this second network check passes,
    // which is made after the page load has been started.
    if (AppUtils.isNetworkAvailable(getActivityContext())) {
        loadBannerAd(R.id.adLayout);
            setupAds();
}
    }


    @Override
    public void loadAd() {
        interstitialAd = new InterstitialAd(this, "");
        // The listener is attached before interstitialAd.loadAd() is called below.
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                // Shows the ad as soon as it finishes loading, so it appears over the grid without
                // waiting for any user action. The other callbacks take no action, so a failed
                // load leaves the grid as it is.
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
        // Starts the asynchronous load; the ad is shown later, in onAdLoaded.
        interstitialAd.loadAd();
    }
}
