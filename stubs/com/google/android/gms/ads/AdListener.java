// Stand-in for the ad service (com.google.android.gms.ads), written for this app from its
// callers: only the members the app uses. It serves test ads that always load.
package com.google.android.gms.ads;

/**
 * Told about an ad's life. Every method does nothing, so callers override only what they need.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    /**
     * Never called by the stand-in, since every load succeeds.
     */
    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClicked() {
    }

    public void onAdClosed() {
    }
}
