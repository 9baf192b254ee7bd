/*
 * Main menu screen that links to settings, customization and a more-apps link, and hosts banner
 * and native ads. It creates a fresh ad manager on creation, re-registers itself as the ad
 * listener on each resume, and shows a native ad in place of the banner whenever one arrives. On
 * each resume it may launch the Play in-app review, using an open counter and "shown" flag that
 * LoadingActivity also writes. A Play flexible update is started when one is available, and an
 * install listener, registered at creation and removed in onDestroy, shows a restart snackbar once
 * the download finishes.
 */
package com.example.androidapptemplate.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.example.androidapptemplate.ads.WebelinxAdManager;
import com.example.androidapptemplate.helper.LocaleHelper;
import com.example.launchertutorialapp.R;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnFailureListener;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.android.play.core.tasks.Task;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, WebelinxAdManager.AdManagerListener {
    View settingBtn, moreAppsBtn,customizeBtn;
    RelativeLayout BannerHolder, NativeHolder;
    /**
     * Request code passed to startUpdateFlowForResult to tag the update flow's result.
     */
    private static int APP_UPDATE_CODE=3214;
    private AppUpdateManager appUpdateManager;
    private AppUpdateInfo appUpdateInfo;
    /**
     * Only the DOWNLOADED status leads to action (the restart snackbar); the other listed statuses
     * are just logged.
     */
    private final InstallStateUpdatedListener installStateUpdatedListener = (InstallState state) -> {
        Log.i("UpdateApp", "installStateUpdatedListener");
        switch (state.installStatus())
        {
            case InstallStatus.DOWNLOADED: {
                Log.i("UpdateApp", "DOWNLOADED");
                popupSnackbarForCompleteUpdate();
                break;
            }
            case InstallStatus.CANCELED:
                Log.i("UpdateApp", "CANCELED");
                break;
            case InstallStatus.INSTALLED:
                Log.i("UpdateApp", "INSTALLED");
                break;
            case InstallStatus.FAILED:
                Log.i("UpdateApp", "FAILED");
                break;
            case InstallStatus.PENDING:
                Log.i("UpdateApp", "PENDING");
                break;
        }
    };
    private ReviewManager reviewManager;
    /**
     * Stays null until the review request succeeds; lunchReviewFlow does nothing while it is null.
     */
    private ReviewInfo reviewInfo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            LocaleHelper.setAppLocale(this);
            setContentView(R.layout.activity_main);
        }catch (Exception | OutOfMemoryError e)
        {
            Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // A new ad manager is built here on every creation, unlike LoadingActivity, which reuses
        // an existing one; rewarded ads start loading right away.
        new WebelinxAdManager(this,false);
        if (WebelinxAdManager.getInstance()!=null) {
            WebelinxAdManager.getInstance().setAdManagerListener(this);
            WebelinxAdManager.getInstance().initLoadAdMobRewardAds();
        }
        // Views must be looked up before the listeners and the banner, which use them.
        initLayouts();
        initListeners();
        initBannerAM();
        createReviewManager();
        initAppUpdateManager();


    }
    private void createReviewManager()
    {
        reviewManager= ReviewManagerFactory.create(MainActivity.this);
        requestReviewInfo();
    }
    /**
     * The request completes asynchronously, so a review check on the first resume may still find
     * reviewInfo null and skip the prompt.
     */
    private void requestReviewInfo()
    {
        Task<ReviewInfo> request=reviewManager.requestReviewFlow();
        request.addOnCompleteListener(task -> reviewInfo=task.isSuccessful()?task.getResult():null);
    }

    /**
     * Marks the review as shown in the shared preferences only when the flow task succeeds;
     * LoadingActivity clears the mark every fifth launch.
     */
    private void lunchReviewFlow() {

        if (reviewInfo!=null && reviewManager!=null)
            reviewManager.launchReviewFlow(this,reviewInfo).addOnCompleteListener(task -> {
                if (task.isSuccessful())
                {
                    SharedPreferences inAppReviewSP= getSharedPreferences(getPackageName()+getString(R.string.inAppReviewSP),MODE_PRIVATE);
                    inAppReviewSP.edit().putBoolean(getString(R.string.inAppReviewShownKey),true).apply();
                }
            });
    }

    /**
     * With a threshold of 3, for example, launches 3 and 4 both try the flow until one succeeds;
     * at launch 5 the flag is reset and it can be offered again.
     */
    private void checkIftToShowReview() {
        SharedPreferences inAppReviewSP= getSharedPreferences(getPackageName()+getString(R.string.inAppReviewSP),MODE_PRIVATE);
        int openCount=inAppReviewSP.getInt(getString(R.string.inAppReviewCountKey),0);
        boolean isShown=inAppReviewSP.getBoolean(getString(R.string.inAppReviewShownKey),false);
        if (openCount>=getResources().getInteger(R.integer.showInAppReviewAfter)&&!isShown)
            lunchReviewFlow();
    }

    /**
     * Builds a themed dialog whose close icon dismisses it; the isShowing checks avoid dismissing
     * a hidden dialog or showing it twice.
     */
    private void showWhatsNewDialog() {
final Dialog whatsNewDialog = new Dialog(this, R.style.CustomDialogTheme);
whatsNewDialog.setContentView(R.layout.whats_new_dialog);
ImageView cancelHolder=whatsNewDialog.findViewById(R.id.cancelHolder);
cancelHolder.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {
        if (whatsNewDialog.isShowing()) {
            whatsNewDialog.dismiss();
        }
    }
});
if (!whatsNewDialog.isShowing()){
    whatsNewDialog.show();
}

    }

    /**
     * Acts only when initLayouts found the holder; with a manager present its banner is added
     * directly, otherwise the holder is looked up again and cleared, and a banner is added only if
     * a manager exists by then.
     */
    private void initBannerAM() {
        if (BannerHolder != null) {
            if(WebelinxAdManager.getInstance()!=null) {
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            } else {
                BannerHolder = findViewById(R.id.BannerHolder);
                BannerHolder.removeAllViews();
                if(WebelinxAdManager.getInstance()!=null) {
                    BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
                }
            }
        }
    }

    private void initLayouts() {
        settingBtn=findViewById(R.id.settingBtn);
        moreAppsBtn=findViewById(R.id.moreAppsBtn);
        customizeBtn=findViewById(R.id.customizeBtn);
        BannerHolder=findViewById(R.id.BannerHolder);
        NativeHolder=findViewById(R.id.native_ad_holder);
    }
    private void initListeners() {
        customizeBtn.setOnClickListener(this);
        settingBtn.setOnClickListener(this);
        moreAppsBtn.setOnClickListener(this);
    }

    private void initAppUpdateManager() {
        Log.i("UpdateApp", "initAppUpdateManager");
        // The install listener is registered before the update check so a download started by the
        // flow reports back.
        appUpdateManager= AppUpdateManagerFactory.create(this);
        appUpdateManager.registerListener(installStateUpdatedListener);
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
                                                                   @Override
                                                                   public void onSuccess(AppUpdateInfo result) {
                                                                       // Starts a flexible update only when one is
                                                                       // available and that type is allowed. An update
                                                                       // already downloaded gets the restart snackbar
                                                                       // again.
                                                                       if (result.updateAvailability()== UpdateAvailability.UPDATE_AVAILABLE&&result.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE))
                                                                       {
                                                                           appUpdateInfo=result;
                                                                           startUpdateFlow();
                                                                       }else if (result.installStatus()==InstallStatus.DOWNLOADED)
                                                                           popupSnackbarForCompleteUpdate();
                                                                   }
                                                               }
        );
        // A second getAppUpdateInfo request, used only to log failures.
        appUpdateManager.getAppUpdateInfo().addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Log.i("UpdateApp", "addOnFailureListener: "+e.getMessage());
            }
        });
    }

    /**
     * Relies on appUpdateInfo having been stored by the update check's success handler; a
     * SendIntentException is only logged.
     */
    private void startUpdateFlow() {
        try {
            Log.i("UpdateApp", "startUpdateFlow");
            appUpdateManager.startUpdateFlowForResult(
                    appUpdateInfo,
                    AppUpdateType.FLEXIBLE,
                    MainActivity.this,
                    APP_UPDATE_CODE);
        }catch (IntentSender.SendIntentException e)
        {
            Log.i("UpdateApp", "startUpdateFlow "+e.getMessage());
        }
    }

    /**
     * Displays the snackbar notification and call to action.
     */
    private void popupSnackbarForCompleteUpdate() {
        Log.i("UpdateApp", "popupSnackbarForCompleteUpdate");
        Snackbar snackbar =
                Snackbar.make(
                        findViewById(R.id.main_activity),
                        "An update has just been downloaded.",
                        Snackbar.LENGTH_INDEFINITE);
        // The action installs the downloaded update through the Play update manager; the snackbar
        // has no timeout, so it stays until acted on or dismissed.
        snackbar.setAction("RESTART", view -> appUpdateManager.completeUpdate());
        snackbar.setActionTextColor(getResources().getColor(R.color.snakeBarTextColor));
        snackbar.show();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        SharedPreferences sp=newBase.getSharedPreferences("Locale",Context.MODE_PRIVATE);
        String language=sp.getString("Language","en");
        super.attachBaseContext(LocaleHelper.wrap(newBase,language));
    }


    @Override
    public void onClick(View v) {
        // Settings and customization open in-app screens; more apps opens the moreAppsLink string
        // with a VIEW intent.
        switch (v.getId())
        {
            case R.id.settingBtn:
                startActivity(new Intent(MainActivity.this,SettingActivity.class));
                break;
            case R.id.customizeBtn:
                startActivity(new Intent(MainActivity.this,CustomizeActivity.class));
                break;
            case R.id.moreAppsBtn:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.moreAppsLink))));
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        WebelinxAdManager.inApp=true;
        if (WebelinxAdManager.getInstance()!=null)
            WebelinxAdManager.getInstance().Resume();
        if (WebelinxAdManager.getInstance() != null) {
            // The listener is set again on every resume because other screens may have registered
            // themselves with the same manager.
            WebelinxAdManager.getInstance().setAdManagerListener(this);
            // After a native ad click, onNativeClicked has already requested a new ad, so this
            // resume skips one request and clears the flag.
            if (!nativeClicked)
                WebelinxAdManager.getInstance().getNativeAd();
            else
                nativeClicked =false;
        }
        // Recovers the banner holder if it was never found, clearing it before adding a fresh
        // banner.
        if (BannerHolder==null) {
            BannerHolder = findViewById(R.id.BannerHolder);
            BannerHolder.removeAllViews();
            if (WebelinxAdManager.getInstance() != null) {
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(MainActivity.this));
            }
        }
        // Runs the review check on every resume, not just the first.
        checkIftToShowReview();
    }

    /**
     * nativeLoaded, once true, keeps later banner loads hidden; nativeClicked skips one native
     * request on the next resume.
     */
    private boolean nativeLoaded=false, nativeClicked=false;
    @Override
    protected void onPause() {
        super.onPause();
        WebelinxAdManager.inApp=false;
        if (WebelinxAdManager.getInstance()!=null)
            WebelinxAdManager.getInstance().Pause();
    }
    @Override
    public void onDestroy() {
        try {
            // Any error while clearing the image cache is ignored so teardown continues.
            Glide.get(this).clearMemory();
        } catch (Exception | OutOfMemoryError e) {

        }
        super.onDestroy();
        // Resets the "ExitAd" flag in the package's ".Exit" preferences whenever this screen is
        // destroyed.
        getSharedPreferences(getPackageName()+".Exit",MODE_PRIVATE).edit().putBoolean("ExitAd",false).apply();
        // The first child of the banner holder is treated as an AdView and destroyed.
        if (BannerHolder!=null && BannerHolder.getChildCount()>0) {
            ((AdView) BannerHolder.getChildAt(0)).destroy();
        }
        if (WebelinxAdManager.getInstance()!=null)
            WebelinxAdManager.getInstance().exitApp();
        // Removes the install listener added in initAppUpdateManager.
        if (appUpdateManager != null) {
            Log.i("UpdateApp", "onDestroy");
            appUpdateManager.unregisterListener(installStateUpdatedListener);
        }
    }

    @Override
    public void onInterstitialClose(String interKey) {

    }

    @Override
    public void onRewardedVideoEnd(String key, boolean reward) {

    }

    @Override
    public void onInterstitialLoaded(String interKey) {

    }

    @Override
    public void onInterstitialShow(String interKey) {

    }

    @Override
    public void onNativeClicked() {
        // Requests a replacement native ad right away and sets the flag that makes the next
        // onResume skip its own request.
        if(WebelinxAdManager.getInstance()!=null) {
            WebelinxAdManager.getInstance().getNativeAd();
            nativeClicked =true;
        }
    }

    @Override
    public void onNativeLoaded(UnifiedNativeAd unifiedAd) {
        // A native ad takes the banner's place: the banner is hidden and nativeLoaded stops it
        // from reappearing.
        if (unifiedAd != null&&NativeHolder!=null) {
                nativeLoaded = true;
                BannerHolder.setVisibility(View.GONE);

            UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.native_ad_small, null);
            // Set the ad assets.
            adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
            adView.setMediaView(adView.findViewById(R.id.contentad_image));
            adView.setBodyView(adView.findViewById(R.id.contentad_body));
            adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
            // The headline is guaranteed to be in every UnifiedNativeAd.
            ((TextView) adView.getHeadlineView()).setText(reformatText(unifiedAd.getHeadline(), 30));

            ((TextView) adView.getBodyView()).setText(reformatText(unifiedAd.getBody(), 90));
            ((TextView) adView.getCallToActionView()).setText(reformatText(unifiedAd.getCallToAction(), 15));

            // Assign native ad object to the native view.
            adView.setNativeAd(unifiedAd);
            // Any earlier native view is removed so the holder shows only the newest ad.
            NativeHolder.removeAllViews();
            NativeHolder.setVisibility(View.VISIBLE);
            NativeHolder.addView(adView);
            Log.v("NATIVE_TEST", "object received");
        } else {
            // With no ad (or no holder) the native area is hidden.
            if(NativeHolder!=null)
                NativeHolder.setVisibility(View.GONE);
            Log.v("NATIVE_TEST", "object NOT received");
        }
    }
    /**
     * Truncates and appends "...": "Install today" with limit 7 becomes "Install...", a text of
     * exactly the limit is unchanged, and null becomes "".
     */
    public CharSequence reformatText(CharSequence text, int limit) {
        if (text != null && text.length() > limit) {
            text = text.subSequence(0, limit) + "...";
        }
        return text == null ? "" : text;
    }
    @Override
    public void onBannerClicked() {
        // A clicked banner is destroyed and replaced with a new one from the manager.
        if (BannerHolder!=null && BannerHolder.getChildCount()>0) {
            ((AdView) BannerHolder.getChildAt(0)).destroy();
            BannerHolder.removeAllViews();
            if(WebelinxAdManager.getInstance()!=null) {
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(MainActivity.this));
            }
        }
    }

    @Override
    public void onBannerLoaded() {
        // The banner is shown only if no native ad has been loaded.
        if (BannerHolder!=null&&!nativeLoaded)
            BannerHolder.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBannerFailedToLoad() {
        if (BannerHolder!=null)
            BannerHolder.setVisibility(View.GONE);
    }
}
