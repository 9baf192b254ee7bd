// Stand-in for the ad service (com.google.android.gms.ads), written for this app from its
// callers: only the members the app uses. It serves test ads that always load.
package com.google.android.gms.ads;

/**
 * An error reported by the ad service. The stand-in only reports one when an app-open ad that
 * was already shown is shown again.
 */
public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
