// Stand-in for the ad service (com.google.android.gms.ads), written for this app from its
// callers: only the members the app uses. It serves test ads that always load.
package com.google.android.gms.ads;

/**
 * A request for an ad. It carries nothing; the stand-in serves the same test ad for every request.
 */
public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
