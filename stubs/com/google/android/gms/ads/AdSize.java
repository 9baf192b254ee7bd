// Stand-in for the ad service (com.google.android.gms.ads), written for this app from its
// callers: only the members the app uses. It serves test ads that always load.
package com.google.android.gms.ads;

/**
 * The size of a banner. Only the smart banner is used.
 */
public class AdSize {

    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
