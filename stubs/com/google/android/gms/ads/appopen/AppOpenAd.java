// Stand-in for the ad service (com.google.android.gms.ads), written for this app from its
// callers: only the members the app uses. It serves test ads that always load.
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

/**
 * An ad shown while the app opens. load always succeeds and posts the loaded ad to the callback on
 * the main looper. show plays the ad through, reporting onAdShowedFullScreenContent then
 * onAdDismissedFullScreenContent on the main looper. An ad can be shown once: showing it again
 * reports onAdFailedToShowFullScreenContent instead.
 */
public class AppOpenAd {
    private FullScreenContentCallback fullScreenContentCallback;
    private boolean loaded = true;

    private AppOpenAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest, int orientation,
                            final AppOpenAdLoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loadCallback.onAdLoaded(new AppOpenAd());
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback fullScreenContentCallback) {
        this.fullScreenContentCallback = fullScreenContentCallback;
    }

    public void show(Activity activity) {
        final boolean canShow = loaded;
        loaded = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (fullScreenContentCallback == null) {
                    return;
                }
                if (canShow) {
                    fullScreenContentCallback.onAdShowedFullScreenContent();
                    fullScreenContentCallback.onAdDismissedFullScreenContent();
                } else {
                    fullScreenContentCallback.onAdFailedToShowFullScreenContent(
                            new AdError("The ad has already been shown."));
                }
            }
        });
    }

    /**
     * Told when the load ends. Both methods do nothing, so callers override what they need.
     */
    public abstract static class AppOpenAdLoadCallback {

        public void onAdLoaded(AppOpenAd appOpenAd) {
        }

        /**
         * Never called by the stand-in, since every load succeeds.
         */
        public void onAdFailedToLoad(LoadAdError loadAdError) {
        }
    }
}
