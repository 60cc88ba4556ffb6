/*
 * Gives every screen the same helpers on top of AppCompatActivity: permission checks and requests,
 * a spinner over the window content, a banner that MyApplication owns and moves between screens,
 * interstitials, and a config fetch that is broadcast locally. The many short alias methods each
 * forward to one worker (requestAppPermissions, placeBannerAd, releaseAd, loadInterstitialAd), so
 * behaviour is changed there. Banner and interstitial work only happens when
 * AppUtils.shouldShowAds reads the show_ads preference as true. The lifecycle methods pause and
 * resume the shared banner through MyApplication. onDestroy stops the request queue that
 * beforeAction creates on first use.
 */
package com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.CommonDataUtils.stickerview.StaticUitls.AppConstants;
import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.CommonDataUtils.stickerview.StaticUitls.AppUtils;
import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.CommonDataUtils.stickerview.StaticUitls.DebugLog;
import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.CommonDataUtils.stickerview.dialog.StickerSession;
import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.R;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Base of every screen but ExitMoreApp: permissions, the progress indicator, messages, the shared
 * banner from MyApplication placed in the screen's ad container, interstitials, the app-config
 * fetch and the hooks the screens call.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Read and reset by placeBannerAd. Clearing it before destroying the view means one failed
     * load causes one rebuild, not a rebuild on every later screen.
     */
    private static final String PREF_RELOAD_AD_VIEW = "reload_ad_view";
    private static final String INTERSTITIAL_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";

    /**
     * TAG and logTag both hold the simple name of the runtime subclass, so log lines name the
     * concrete screen rather than BaseActivity.
     */
    protected String TAG = getClass().getSimpleName();
    protected String logTag = getClass().getSimpleName();
    /**
     * Bound to the main looper, so Runnables that subclasses post here run on the UI thread even
     * when posted from a worker thread.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());

    /**
     * These are three separate StickerSession instances; within this class only messageHelper is
     * used, by showError.
     */
    protected StickerSession toaster = new StickerSession();
    protected StickerSession messageHelper = new StickerSession();
    protected StickerSession dialogHelper = new StickerSession();

    /**
     * These flags are set only through the setters further down; what they mean is up to the
     * subclasses that read them.
     */
    protected boolean externalAppOpen = false;
    protected boolean sharingInProgress = false;
    protected boolean waitingForResult = false;

    /**
     * The view the shared banner goes into; every screen names R.id.adLayout.
     */
    private int adContainerId = R.id.adLayout;
    /**
     * Replaced by a new instance on every loadInterstitialAd call, so showInterstitialAd always
     * acts on the most recently requested ad.
     */
    private InterstitialAd interstitialAd;
    private ProgressBar progressBar;
    /**
     * Null until the first beforeAction call creates it; onDestroy stops it.
     */
    private RequestQueue requestQueue;

    // ------------------------------------------------------------------ this screen

    public Activity getActivity() {
        return this;
    }

    public Activity activity() {
        return this;
    }

    public Context getActivityContext() {
        return this;
    }

    public Context getContext() {
        return this;
    }

    /**
     * The cast is unchecked: if the manifest's application class is not MyApplication, every ad
     * call here throws ClassCastException.
     */
    private MyApplication app() {
        return (MyApplication) getApplication();
    }

    // ------------------------------------------------------------------ permissions

    /**
     * True when every permission in AppConstants.PERMISSIONS is granted.
     */
    public boolean hasPermissions() {
        // Returns at the first permission that is missing; if PERMISSIONS were empty, the result
        // would be true.
        for (String permission : AppConstants.PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public boolean isPermissionGranted() {
        return hasPermissions();
    }

    /**
     * Asks for all of AppConstants.PERMISSIONS; the screen's onRequestPermissionsResult gets
     * requestCode and retries its action.
     */
    public void requestAppPermissions(int requestCode) {
        ActivityCompat.requestPermissions(this, AppConstants.PERMISSIONS, requestCode);
    }

    public void askPermission(int requestCode) {
        requestAppPermissions(requestCode);
    }

    public void askPermissions(String[] permissions) {
        // This always uses AppConstants.PERMISSION_REQUEST, so the screen's result handler cannot
        // tell this call apart from requestAppPermissions(PERMISSION_REQUEST).
        ActivityCompat.requestPermissions(this, permissions, AppConstants.PERMISSION_REQUEST);
    }

    public void requestAppPermissions(String[] permissions) {
        askPermissions(permissions);
    }

    // ------------------------------------------------------------------ messages

    /**
     * Shows or hides one spinner laid over the window content; safe from any thread.
     */
    public void showProgress(final boolean show) {
        // runOnUiThread runs the block at once when already on the UI thread and posts it
        // otherwise, so calls made from background callbacks still touch views on the right
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (show) {
                    // The bar is built once and reused; later calls only attach it again or show
                    // it again.
                    if (progressBar == null) {
                        progressBar = new ProgressBar(BaseActivity.this);
                        progressBar.setIndeterminate(true);
                    }
                    // android.R.id.content is the FrameLayout that holds the setContentView
                    // layout, so a centred WRAP_CONTENT child overlays the screen instead of
                    // replacing it. The parent check stops a second show from adding the same view
                    // twice, which would throw IllegalStateException.
                    if (progressBar.getParent() == null) {
                        ViewGroup content = findViewById(android.R.id.content);
                        content.addView(progressBar, new FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                    }
                    // bringToFront keeps the spinner above views that the screen added after the
                    // first show.
                    progressBar.bringToFront();
                    progressBar.setVisibility(View.VISIBLE);
                } else if (progressBar != null) {
                    // The bar is set to GONE, not removed, so it stays in the content frame ready
                    // for the next show.
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
    }

    public void showError(String message) {
        messageHelper.showMessage(this, message);
    }

    // ------------------------------------------------------------------ banner

    /**
     * Remembers the container the shared banner goes into (a LinearLayout or FrameLayout).
     */
    public void setAdContainer(int containerId) {
        adContainerId = containerId;
    }

    /**
     * initAdView, initAdLayout and setupAdView only record the id; a screen still has to call one
     * of the load or show methods before a banner appears.
     */
    public void initAdView(int containerId) {
        setAdContainer(containerId);
    }

    public void initAdLayout(int containerId) {
        setAdContainer(containerId);
    }

    public void setupAdView(int containerId) {
        setAdContainer(containerId);
    }

    public void showBannerAd(int containerId) {
        setAdContainer(containerId);
        placeBannerAd();
    }

    public void loadBannerAd(int containerId) {
        setAdContainer(containerId);
        placeBannerAd();
    }

    /**
     * The variants with no argument reuse the container id already set, which is R.id.adLayout
     * unless a screen changed it.
     */
    public void loadBannerAd() {
        placeBannerAd();
    }

    public void loadAds() {
        placeBannerAd();
    }

    public void loadAd() {
        placeBannerAd();
    }

    public void showAdView() {
        placeBannerAd();
    }

    public void setupAds() {
        placeBannerAd();
    }

    /**
     * When ads are on, moves MyApplication's shared AdView into this screen's container. A view
     * whose load failed (MyApplication sets "reload_ad_view") is replaced by a fresh one first.
     */
    private void placeBannerAd() {
        // show_ads defaults to false, so nothing is placed until that preference has been stored
        // as true.
        if (!AppUtils.shouldShowAds(this)) {
            return;
        }
        ViewGroup container = findViewById(adContainerId);
        // If the current layout has no view with this id, the call ends quietly.
        if (container == null) {
            return;
        }
        // Example: the last banner failed, so the flag is true. It is reset to false, the old
        // AdView is destroyed, and getAdView below returns a new view, which is attached here.
        if (AppUtils.getBooleanPreference(this, PREF_RELOAD_AD_VIEW, false)) {
            AppUtils.savePreference(this, PREF_RELOAD_AD_VIEW, false);
            app().destroyAdView(this);
        }
        // Passing the application context lets the shared AdView outlive this activity. The parent
        // check skips the add while the banner is still attached to another screen, because a View
        // can have only one parent.
        AdView adView = app().getAdView(getApplicationContext());
        if (adView != null && adView.getParent() == null) {
            container.addView(adView);
        }
    }

    /**
     * Takes the shared AdView out of this screen's container; with destroy it is destroyed too
     * (MyApplication makes a new one when the next screen asks). A banner showing elsewhere is
     * left alone.
     */
    public void releaseAd(boolean destroy) {
        AdView adView = app().adView;
        ViewGroup container = findViewById(adContainerId);
        // This only acts when the banner sits in this screen's own container, so a screen that is
        // leaving cannot pull the banner away from the screen now showing it.
        if (adView == null || container == null || adView.getParent() != container) {
            return;
        }
        if (destroy) {
            // With destroy, the view is handed to MyApplication.destroyAdView instead of being
            // removed here.
            app().destroyAdView(this);
        } else {
            container.removeView(adView);
        }
    }

    public void destroyAdView(boolean destroy) {
        releaseAd(destroy);
    }

    public void releaseResources(boolean destroy) {
        releaseAd(destroy);
    }

    public void cleanUp(boolean destroy) {
        releaseAd(destroy);
    }

    // ------------------------------------------------------------------ interstitial

    /**
     * Requests the next interstitial when ads are on; a "no fill" answer is only logged.
     */
    public void loadInterstitialAd() {
        if (!AppUtils.shouldShowAds(this)) {
            return;
        }
        // Each call builds a new InterstitialAd; the previous one is dropped, whether it had
        // loaded or not.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(INTERSTITIAL_UNIT_ID);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                DebugLog.log(logTag, "interstitial not loaded: " + errorCode);
            }
        });
        // loadAd returns at once and isLoaded becomes true only after the load completes, so a
        // showInterstitialAd call right after this one shows nothing.
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public void loadFacebookAd() {
        loadInterstitialAd();
    }

    /**
     * Shows the interstitial already loaded, if there is one.
     */
    public void showInterstitialAd() {
        // Without a loaded ad this does nothing, so callers can call it unconditionally.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * Shows a loaded interstitial, starts intent for a result and requests the next interstitial.
     */
    public void startActivityWithAd(Activity activity, Intent intent, int requestCode) {
        // The steps run in this order: show the current ad, start the target activity, then
        // request a fresh interstitial for the next navigation. startActivityForResult runs on the
        // activity passed in, so that activity's onActivityResult receives requestCode.
        showInterstitialAd();
        activity.startActivityForResult(intent, requestCode);
        loadInterstitialAd();
    }

    // ------------------------------------------------------------------ hooks

    /**
     * Sends the app config: fetches AppConstants.CONFIG_URL (through the server setting) and
     * broadcasts the JSON locally as <package>.UPDATE_ACTION with <package>.SPLASH_DATA, for
     * MagicActivity's UpdateReceiver. Does nothing offline.
     */
    public void beforeAction() {
        // When offline, no request is made and nothing is broadcast, so receivers keep whatever
        // config they had before.
        if (!AppUtils.isNetworkAvailable(this)) {
            return;
        }
        // The broadcast uses the application context, so the package name and
        // LocalBroadcastManager are still usable if the screen has finished by the time the
        // response arrives.
        final Context appContext = getApplicationContext();
        StringRequest request = new StringRequest(Request.Method.GET, AppUtils.getServerUrl(this, AppConstants.CONFIG_URL),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Example: for package a.b the action is a.b.UPDATE_ACTION and the extra
                        // key is a.b.SPLASH_DATA. The response body is sent as a raw string,
                        // without parsing.
                        Intent intent = new Intent(appContext.getPackageName() + ".UPDATE_ACTION");
                        intent.putExtra(appContext.getPackageName() + ".SPLASH_DATA", response);
                        LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        DebugLog.log(logTag, "app config not loaded: " + error);
                    }
                });
        // Caching is off, so every call reaches the server instead of being answered from Volley's
        // cache.
        request.setShouldCache(false);
        // One queue per activity, reused across calls and stopped in onDestroy.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(appContext);
        }
        requestQueue.add(request);
    }

    /**
     * Counts the action as a click.
     */
    public void trackAction() {
        AppUtils.trackClick(this);
    }

    /**
     * False once the remote config has marked the service unavailable.
     */
    public boolean isActionAllowed() {
        // When the preference has never been written, actions are allowed.
        return !AppUtils.getBooleanPreference(this, AppConstants.PREF_SERVICE_UNAVAILABLE, false);
    }

    // Screen events a subclass may react to; nothing to do here.

    public void onEditorClick() {
    }

    public void updateEditorState() {
    }

    public void onEditorCancelled() {
    }

    public void onNavigationClick() {
    }

    public void onPageChanged() {
    }

    public void onPageShown() {
    }

    public void onPageNavigation() {
    }

    public void afterPageNavigation() {
    }

    public void onNetworkAvailable() {
    }

    public void setExternalAppOpen(boolean open) {
        externalAppOpen = open;
    }

    public void setSharingInProgress(boolean sharing) {
        sharingInProgress = sharing;
    }

    public void setWaitingForResult(boolean waiting) {
        waitingForResult = waiting;
    }

    // ------------------------------------------------------------------ lifecycle

    @Override
    protected void onResume() {
        super.onResume();
        // The shared banner is resumed and paused together with whichever screen is in front.
        app().resumeAd();
    }

    @Override
    protected void onPause() {
        // The banner is paused before super.onPause, the mirror of onResume, where it is resumed
        // after super.
        app().pauseAd();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // stop ends the queue's dispatcher threads; requests still waiting in the queue are then
        // not processed.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }
}
