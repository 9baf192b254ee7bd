/*
 * Runs a single app-wide ad controller on Google Mobile Ads: an app-open ad at start,
 * per-placement interstitials gated by fire rates, a banner, native ads and rewarded video, with
 * events reported through AdManagerListener. The first constructed object registers itself in the
 * static instance. With an app-open ad, interstitial set-up waits until that ad's load succeeds or
 * fails; without one it starts at once. Placement strings are indexes into the parallel
 * interstitialArrayAM and fireRate arrays. Listener callbacks and the show methods share the
 * interstitialIsShow and startedLoading flags to coordinate showing and on-demand loading.
 */
package com.example.androidapptemplate.ads;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.util.Log;

import com.example.launchertutorialapp.R;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WebelinxAdManager {

    /**
     * Set by the first constructor call and cleared by exitApp; getInstance returns it as is, so
     * it is null before construction or after exit.
     */
    public static WebelinxAdManager instance;
    private AdManagerListener adManagerListener;
    /**
     * True while an interstitial load started by showAd or by a close callback is in flight; it
     * blocks further on-demand loads from showAd.
     */
    private boolean startedLoading;
    private Context context;
    private AppOpenAd amAppOpenAd;
    private AdRequest adRequest;
    private List<InterstitialAd> amInterstitialAds;
    /**
     * True from the moment showAd shows an interstitial until that ad's close callback runs; while
     * set, showAd neither counts requests nor shows.
     */
    private boolean interstitialIsShow;
    // Rewarded
    private RewardedVideoAd mRewardedAdMobVideoAd = null;
    /**
     * One listener object is reused for every rewarded load, so its reward flag carries from a
     * video's start to its close.
     */
    private AdMobRewardedVideoListener rewardedAdMobVideoListener;
    // AdView
    private AdView adView;
    // Natives
    private ArrayList<UnifiedNativeAd> arrayNativeAd;
    // Array IDS
    private String[] placementsAM;
    /**
     * Parallel to placementsAM: entry i is read with Integer.parseInt as how many requests for
     * placement i pass before one shows an ad.
     */
    private String[] fireRates;
    /**
     * Per-placement request counts, sized to placementsAM in initAllAds and reset to 0 whenever
     * they reach the fire rate.
     */
    private int[] fireRateCounter;
    /**
     * Guards initAllAds so the interstitial list is built once, whichever of the constructor, the
     * app-open callbacks or showAd reaches it first.
     */
    private boolean isAllAdsInit = false;

    /**
     * inApp is set true in the constructor and must be true for showStartAd and showAd to show
     * anything; isUnityPlayed is reset to false here and in showAdReward.
     */
    public static boolean isUnityPlayed, inApp;

    /**
     * A second construction while instance is set returns at once and leaves that new object with
     * null fields, so callers should use getInstance instead.
     */
    public WebelinxAdManager(Context context, boolean hasAppOpen) {
        if (instance != null) {
            return;
        } else {
            adRequest = new AdRequest.Builder().build();
            instance = this;
            arrayNativeAd = new ArrayList<>();
            interstitialIsShow = false;
            startedLoading = false;
            this.context = context;
            // Test device IDs are registered only when ads are enabled and an AdMob app ID string
            // is present.
            if (this.context.getResources().getString(R.string.hasAds).equalsIgnoreCase("yes")) {
                if (!this.context.getString(R.string.AdMobAppID).isEmpty() && this.context.getString(R.string.AdMobAppID).length() > 0) {
                    List<String> testDeviceIds = Arrays.asList(
                            "AAD26DE3B4FBD47FE4CA0630E369E9EF",
                            "889A1E09236F34689D0A1B9FAB6882DE",
                            "E20478379D4074C651F37F14C63B31B9");
                    RequestConfiguration configuration =
                            new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
                    MobileAds.setRequestConfiguration(configuration);
                }
            }
            isUnityPlayed = false;
            placementsAM = this.context.getResources().getStringArray(R.array.interstitialArrayAM);
            fireRates = this.context.getResources().getStringArray(R.array.fireRate);
            inApp = true;
            rewardedAdMobVideoListener = new AdMobRewardedVideoListener();
            // When hasAds is not "yes", no ad is loaded here and the interstitial list stays
            // unbuilt; showAd also skips set-up in that case.
            if (this.context.getResources().getString(R.string.hasAds).equalsIgnoreCase("yes")) {
                if (hasAppOpen) {
                    loadAMAppOpen();
                } else {
                    initAllAds();
                }
            }
        }
    }

    public void setAdManagerListener(AdManagerListener listener) {
        this.adManagerListener = listener;
    }

    public static WebelinxAdManager getInstance() {
        return instance;
    }

    /**
     * When appOpenAM is empty or "0", nothing loads and initAllAds is not called from here, so
     * interstitials are built lazily on the first showAd.
     */
    private void loadAMAppOpen() {
        if (!context.getString(R.string.appOpenAM).equalsIgnoreCase("") &&
                !context.getString(R.string.appOpenAM).equalsIgnoreCase("0")) {
            final FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    amAppOpenAd = null;
                    Log.v("INTERSTITIAL_START_AM", "Error: " + adError.getMessage());
                    // If the app-open ad loaded, initAllAds already ran from onAdLoaded, so this
                    // call is then a no-op because of the isAllAdsInit guard.
                    initAllAds();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent();
                    if (adManagerListener != null) {
                        Log.v("INTERSTITIAL_START_AM", "Opened");
                        // The start ad is reported by the StartAd string resource rather than by a
                        // placement index.
                        adManagerListener.onInterstitialShow(
                                context.getResources().getString(R.string.StartAd));
                    } else {
                        Log.v("INTERSTITIAL_START_AM", "Opened = null");
                    }
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    // An app-open ad shows only once, so a later splash goes straight on.
                    amAppOpenAd = null;
                    Log.v("INTERSTITIAL_START_AM", "Closed");
                    if (adManagerListener != null) {
                        adManagerListener.onInterstitialClose(context.getResources().getString(R.string.StartAd));
                    }
                }
            };

            // Interstitial set-up waits for either outcome of this load: success and failure both
            // go on to initAllAds.
            AppOpenAd.load(context, context.getString(R.string.appOpenAM), adRequest, 1, new AppOpenAd.AppOpenAdLoadCallback() {
                @Override
                public void onAdLoaded(AppOpenAd appOpenAd) {
                    super.onAdLoaded(appOpenAd);
                    amAppOpenAd = appOpenAd;
                    amAppOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
                    Log.v("INTERSTITIAL_START_AM", "Loaded");
                    initAllAds();
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    amAppOpenAd = null;
                    Log.v("INTERSTITIAL_START_AM", "Error: " + loadAdError.getMessage());
                    initAllAds();
                }
            });
        }
    }

    /**
     * Builds one InterstitialAd per placement unit ID, each bound to its index for callbacks,
     * zeroes the counters, then starts loading all of them.
     */
    void initAllAds() {
        if (!isAllAdsInit) {
            isAllAdsInit = true;
            amInterstitialAds = new ArrayList<>();
            fireRateCounter = new int[placementsAM.length];
            for (int i = 0; i < placementsAM.length; i++) {
                amInterstitialAds.add(initAMInterstitial(placementsAM[i], i));
                fireRateCounter[i] = 0;
            }

            loadAds();
        }
    }

    void loadAds() {
        for (int i = 0; i < placementsAM.length; i++) {
            if (!amInterstitialAds.get(i).isLoaded() || !amInterstitialAds.get(i).isLoading())
                amInterstitialAds.get(i).loadAd(adRequest);
        }
    }

    /**
     * Returns true when a loaded app-open ad is asked to show; after it is dismissed the field is
     * null, so a second call returns false.
     */
    public boolean showStartAd(Activity activity) {
        boolean isActiveApp = context.getResources().getString(R.string.hasAds).equalsIgnoreCase("yes") && inApp;
        if (isActiveApp && amAppOpenAd != null) {
            amAppOpenAd.show(activity);
            return true;
        }
        return false;
    }

    /**
     * The placement is a decimal index string, e.g. "1" addresses placementsAM[1] and
     * fireRates[1]; a non-numeric string throws NumberFormatException and an out-of-range index
     * throws.
     */
    public boolean showAd(String placement) {
        boolean isActiveApp = context.getResources().getString(R.string.hasAds).equalsIgnoreCase("yes") && inApp;
        if (isActiveApp) {
            // Before set-up, a request only triggers initAllAds and returns false, so the first
            // call never shows an interstitial.
            if (isAllAdsInit) {
                // Only every n-th request for a placement shows an ad, n taken from fireRate
                if (!interstitialIsShow && Integer.parseInt(fireRates[Integer.parseInt(placement)]) == ++fireRateCounter[Integer.parseInt(placement)]) {
                    // The counter resets even when the ad is not loaded, so that turn is used up
                    // and the next show needs another full round of requests.
                    fireRateCounter[Integer.parseInt(placement)] = 0;
                    if (amInterstitialAds.get(Integer.parseInt(placement)).isLoaded()) {
                        interstitialIsShow = true;
                        amInterstitialAds.get(Integer.parseInt(placement)).show();
                        return true;
                    } else {
                        // Only one on-demand load is started at a time. The flag is cleared when
                        // any interstitial load ends and set again when one is closed.
                        if (!startedLoading) {
                            startedLoading = true;
                            amInterstitialAds.get(Integer.parseInt(placement)).loadAd(adRequest);
                        }
                    }
                }
            } else {
                initAllAds();
            }
        }
        // Returns true only when an interstitial was asked to show; every other case, including a
        // triggered load, gives false.
        return false;
    }

    /**
     * Hands out the head of the native cache if present; otherwise a fresh load delivers its ad
     * later through onNativeLoaded. A listener must be set, as these paths call it without a null
     * check.
     */
    public void getNativeAd() {
        if (context.getResources().getString(R.string.hasAds).equalsIgnoreCase("yes")) {
            if (arrayNativeAd.isEmpty()) {
                Log.v("NATIVE_ADMOB", "Empty Array");
                createNativeAd();
            } else {
                Log.v("NATIVE_ADMOB", "Get one Native Ad");
                adManagerListener.onNativeLoaded(arrayNativeAd.remove(0));
            }
        }
    }

    /**
     * Each loaded ad goes straight to the listener rather than into arrayNativeAd; clicks are
     * forwarded too, and load failures are only logged.
     */
    private void createNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(context, context.getString(R.string.nativeAM));
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                adManagerListener.onNativeLoaded(unifiedNativeAd);
            }
        });

        NativeAdOptions adOptions = new NativeAdOptions.Builder().setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT).build();
        builder.withNativeAdOptions(adOptions);
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
                adManagerListener.onNativeClicked();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.v("NATIVE_ADMOB: ", String.valueOf(errorCode));
            }
        }).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * The captured index makes every callback report the placement as the same decimal string
     * showAd takes, and lets onAdClosed find this ad in amInterstitialAds.
     */
    private InterstitialAd initAMInterstitial(String appId, final int index) {
        final InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(appId);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                super.onAdOpened();
                Log.v("INTERSTITIAL_AM", "Opened");
                if (adManagerListener != null) {
                    adManagerListener.onInterstitialShow(String.valueOf(index));
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.v("INTERSTITIAL_AM", "Loaded");
                // Any finished load, success or failure, clears startedLoading so showAd may start
                // another on-demand load.
                startedLoading = false;
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                Log.v("INTERSTITIAL_AM", "Failed");
                startedLoading = false;
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Log.v("INTERSTITIAL_AM", "Closed");
                // Clearing this lets showAd count requests and show again.
                interstitialIsShow = false;
                if (adManagerListener != null) {
                    adManagerListener.onInterstitialClose(String.valueOf(index));
                }
                if (!amInterstitialAds.get(index).isLoading() || !amInterstitialAds.get(index).isLoaded()) {
                    // The reload after closing also sets startedLoading, so showAd starts no other
                    // load until this one ends.
                    startedLoading = true;
                    amInterstitialAds.get(index).loadAd(adRequest);
                }
            }
        });
        return interstitialAd;
    }

    /**
     * Builds a new AdView on each call and replaces the field; when hasAds is not "yes" the
     * returned view has no size, unit ID or request.
     */
    public AdView getBanner(Activity activity) {
        adView = new AdView(activity);
        if (context.getResources().getString(R.string.hasAds).equalsIgnoreCase("yes")) {
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(activity.getResources().getString(R.string.bannerAM));
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    Log.v("BANNER_AM", "Opened");
                    if (adManagerListener != null)
                        adManagerListener.onBannerClicked();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    if (adManagerListener != null)
                        adManagerListener.onBannerFailedToLoad();
                }
            });
            if (adRequest != null) {
                // onBannerLoaded fires as soon as the request is issued, not when the ad arrives;
                // a later failure comes through onBannerFailedToLoad.
                adView.loadAd(adRequest);
                if (adManagerListener != null)
                    adManagerListener.onBannerLoaded();
                Log.v("BANNER", "Banner loaded");
            } else {
                // The shared request is built here if it is absent, and reused by later loads.
                adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
                if (adManagerListener != null)
                    adManagerListener.onBannerLoaded();
                Log.v("BANNER", "Banner loaded");
            }
            Log.v("BANNER", "Return Banner");
        }
        return adView;
    }

    /**
     * The network argument is not consulted; readiness comes from the rewarded video instance
     * alone.
     */
    public boolean isVideoAdReady(String network) {
        return mRewardedAdMobVideoAd != null ? mRewardedAdMobVideoAd.isLoaded() : false;
    }

    /**
     * Creates the rewarded instance once, attaches the shared listener, then loads.
     * loadAdMobRewardedVideoAd calls back here when the instance is null; since the instance is
     * set before that call, the recursion ends after one round.
     */
    public void initLoadAdMobRewardAds() {
        if (context.getResources().getString(R.string.hasAds).equalsIgnoreCase("yes")) {
            if (rewardedAdMobVideoListener == null)
                rewardedAdMobVideoListener = new AdMobRewardedVideoListener();
            if (mRewardedAdMobVideoAd == null) {
                mRewardedAdMobVideoAd = MobileAds.getRewardedVideoAdInstance(context);
                mRewardedAdMobVideoAd.setRewardedVideoAdListener(rewardedAdMobVideoListener);
                loadAdMobRewardedVideoAd();
            }
        }
    }

    /**
     * A load is requested only when no video is already loaded.
     */
    public void loadAdMobRewardedVideoAd() {
        if (context.getResources().getString(R.string.hasAds).equalsIgnoreCase("yes")) {
            if (mRewardedAdMobVideoAd == null) {
                initLoadAdMobRewardAds();
            } else {
                if (!mRewardedAdMobVideoAd.isLoaded()) {
                    mRewardedAdMobVideoAd.loadAd(context.getString(R.string.rewardedVideoAM), new AdRequest.Builder().build());
                }
            }
        }
    }

    /**
     * Returns false without loading when no video is ready; callers can use
     * loadAdMobRewardedVideoAd to fetch one.
     */
    public boolean showAdReward() {
        if (mRewardedAdMobVideoAd != null && isAdMobRewardLoaded()) {
            isUnityPlayed = false;
            mRewardedAdMobVideoAd.show();
            return true;
        } else {
            return false;
        }
    }

    private boolean isAdMobRewardLoaded() {
        if (context.getResources().getString(R.string.hasAds).equalsIgnoreCase("yes"))
            return mRewardedAdMobVideoAd != null ? mRewardedAdMobVideoAd.isLoaded() : false;
        return false;
    }

    /**
     * Tracks whether the current video granted a reward and reports it on close, then starts
     * loading the next video.
     */
    private class AdMobRewardedVideoListener implements RewardedVideoAdListener {
        boolean reward = false;

        @Override
        public void onRewardedVideoStarted() {
            // Reset at start so a reward from an earlier video is not reported for this one.
            reward = false;
        }

        @Override
        public void onRewardedVideoAdClosed() {
            if (reward) {
                if (adManagerListener != null) {
                    adManagerListener.onRewardedVideoEnd(
                            context.getResources().getString(R.string.RewardVideo),
                            reward);
                }
            } else {
                if (adManagerListener != null) {
                    adManagerListener.onRewardedVideoEnd(
                            context.getResources().getString(R.string.RewardVideo),
                            reward);
                }
            }
            // Loading again on close keeps a video ready for the next showAdReward.
            loadAdMobRewardedVideoAd();
        }

        @Override
        public void onRewardedVideoAdLoaded() {
        }

        @Override
        public void onRewardedVideoAdOpened() {
        }

        @Override
        public void onRewarded(RewardItem rewardItem) {
            reward = true;
        }

        @Override
        public void onRewardedVideoAdLeftApplication() {
        }

        @Override
        public void onRewardedVideoAdFailedToLoad(int i) {
            // Retries the load once after 60 seconds; the 30-second ticks are ignored.
            new CountDownTimer(60000, 30000) {

                @Override
                public void onTick(long l) {
                }

                @Override
                public void onFinish() {
                    loadAdMobRewardedVideoAd();
                }
            }.start();
        }

        @Override
        public void onRewardedVideoCompleted() {
        }
    }

    /**
     * Clearing the static instance lets a later constructor initialize again; only the rewarded
     * video is released here.
     */
    public void exitApp() {
        instance = null;
        if (mRewardedAdMobVideoAd != null) {
            mRewardedAdMobVideoAd.destroy(context);
        }
    }
    /**
     * Pause, Resume and Destroy forward to the rewarded video instance and do nothing until it
     * exists.
     */
    public void Pause() {
        if (mRewardedAdMobVideoAd != null) {
            mRewardedAdMobVideoAd.pause(context);
        }
    }
    public void Resume() {
        if (mRewardedAdMobVideoAd != null) {
            mRewardedAdMobVideoAd.resume(context);
        }
    }
    public void Destroy() {
        if (mRewardedAdMobVideoAd != null) {
            mRewardedAdMobVideoAd.destroy(context);
        }
    }

    /**
     * adName is a placement index string for interstitials, or the StartAd or RewardVideo string
     * resource for the start ad and rewarded video.
     */
    public interface AdManagerListener {

        void onInterstitialLoaded(String adName);

        void onInterstitialShow(String adName);

        void onInterstitialClose(String adName);

        /**
         * finish is true only when onRewarded fired between the video's start and its close.
         */
        void onRewardedVideoEnd(String adName, boolean finish);

        void onBannerLoaded();

        void onBannerClicked();

        void onBannerFailedToLoad();

        void onNativeLoaded(UnifiedNativeAd unifiedNativeAd);

        void onNativeClicked();
    }
}
