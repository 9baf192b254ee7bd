package com.example.androidapptemplate.ads;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.example.androidapptemplate.RobolectricCase;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The fire-rate rule of showAd, and the banner, on the manager ApplicationClass presets (fireRate
 * "2", placement "0"). The stand-in ad service reports loads and shows on the main looper.
 */
public class WebelinxAdManagerTest extends RobolectricCase {

    private final WebelinxAdManager ads = WebelinxAdManager.getInstance();

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anUnloadedAdReturnsFalseAndTheCountStartsAgain() {
        assertFalse(ads.showAd("0")); // nothing set up yet: sets the ads up, not counted
        assertFalse(ads.showAd("0"));
        assertFalse(ads.showAd("0")); // its turn, but the interstitial is still loading
        idle();
        assertFalse(ads.showAd("0"));
        assertTrue(ads.showAd("0"));
    }

    @Test
    public void aBannerAskedForBeforeAnyScreenListensStillLoads() {
        AdView banner = ads.getBanner(Robolectric.buildActivity(Activity.class).get());
        idle();
        banner.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        assertTrue(banner.getMeasuredHeight() > 0); // a sized banner, not the empty one of no ads
    }

    @Test
    public void callsWhileAnAdIsOnScreenOrTheAppIsAwayNeitherShowNorCount() {
        idle();
        ads.showAd("0");
        assertTrue(ads.showAd("0"));
        assertFalse(ads.showAd("0")); // the interstitial is still on screen
        idle();
        assertFalse(ads.showAd("0"));
        WebelinxAdManager.inApp = false;
        assertFalse(ads.showAd("0"));
        WebelinxAdManager.inApp = true;
        assertTrue(ads.showAd("0"));
    }
}
