// Stand-in for the ad service (com.google.android.gms.ads), written for this app from its
// callers: only the members the app uses. It serves test ads that always load.
package com.google.android.gms.ads.reward;

/**
 * The reward a finished rewarded video earns. The app reads nothing from it.
 */
public class RewardItem {

    RewardItem() {
    }
}
