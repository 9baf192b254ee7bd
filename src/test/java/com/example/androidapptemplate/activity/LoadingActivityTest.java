/*
 * Checks the splash's timed flow against Robolectric's paused main looper. Time is advanced with
 * idleFor and measured from the uptime noted when the splash was opened, so checkpoints just
 * before and just after the 6 s mark bracket the switch. Ad-manager callbacks are intercepted with
 * a dynamic proxy that records calls or moves the lifecycle, then forwards each call to the
 * splash. Further tests cover the open counter that clears the review flag, pausing the countdown,
 * and a second splash opened while a main menu runs.
 */
package com.example.androidapptemplate.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;

import com.example.androidapptemplate.RobolectricCase;
import com.example.androidapptemplate.ads.WebelinxAdManager;
import com.example.launchertutorialapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Splash: counts the open, waits loadingTimeHasAds (6 s), shows the start ad, opens the main menu. */
public class LoadingActivityTest extends RobolectricCase {

    /**
     * The uptime at which open() began. Later waits are measured from the splash's start, so the
     * clock time setup itself uses is not counted twice.
     */
    private long openedAt;

    /** Opens the splash; Robolectric's setup itself runs the clock for about a second. */
    private ActivityController<LoadingActivity> open() {
        openedAt = SystemClock.uptimeMillis();
        return Robolectric.buildActivity(LoadingActivity.class).setup();
    }

    /** Runs the clock until the given time after the splash was opened. */
    private void runUntil(long millisAfterOpen) {
        // Subtracts the time already passed. With openedAt 1000 and the clock at 2100,
        // runUntil(6300) idles 5200 ms and lands at 7300.
        run(openedAt + millisAfterOpen - SystemClock.uptimeMillis());
    }

    private static void run(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static String next(LoadingActivity splash) {
        Intent intent = shadowOf(splash).getNextStartedActivity();
        // Null when the splash started nothing since the last call.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** Passes the ad manager's reports on to the splash and records the shown ads. */
    private static List<String> recordShownAds(LoadingActivity splash) {
        List<String> shown = new ArrayList<>();
        // The proxy replaces the listener the splash registered. Every method is forwarded to the
        // splash so its own handling still runs, and a show first appends the ad's name from
        // args[0].
        WebelinxAdManager.getInstance().setAdManagerListener((WebelinxAdManager.AdManagerListener)
                Proxy.newProxyInstance(splash.getClassLoader(),
                        new Class<?>[]{WebelinxAdManager.AdManagerListener.class}, (proxy, method, args) -> {
                            if (method.getName().equals("onInterstitialShow")) shown.add((String) args[0]);
                            return method.invoke(splash, args);
                        }));
        return shown;
    }

    @Test
    public void showsTheStartAdThenOpensTheMainMenuOnce() {
        LoadingActivity splash = open().get();
        List<String> shownAds = recordShownAds(splash);
        // Back during the countdown must neither finish nor start anything, which the checks at
        // 5.8 s confirm.
        splash.onBackPressed(); // ignored
        runUntil(5800);
        assertNull(next(splash));
        assertFalse(splash.isFinishing());
        // By 6.3 s the countdown has ended, the start ad was shown once, and the main menu was
        // started.
        runUntil(6300);
        assertEquals("[StartAd]", shownAds.toString());
        assertEquals(MainActivity.class.getName(), next(splash));
        assertTrue(splash.isFinishing());
        // Running much later finds no second start, so the switch happens only once.
        runUntil(20000);
        assertNull(next(splash));
    }

    /** On a phone the start ad covers the splash, which pauses, and resumes as the ad closes. */
    @Test
    public void theSplashResumingBehindTheClosingStartAdStartsNoSecondCountdown() {
        ActivityController<LoadingActivity> controller = open();
        LoadingActivity splash = controller.get();
        List<Object> countdownsAfterTheAd = new ArrayList<>();
        WebelinxAdManager.getInstance().setAdManagerListener((WebelinxAdManager.AdManagerListener)
                Proxy.newProxyInstance(splash.getClassLoader(),
                        new Class<?>[]{WebelinxAdManager.AdManagerListener.class}, (proxy, method, args) -> {
                            // Resuming before the close is forwarded, and pausing after the show,
                            // reproduces the lifecycle order of an ad covering the splash.
                            if (method.getName().equals("onInterstitialClose")) controller.resume();
                            Object result = method.invoke(splash, args);
                            if (method.getName().equals("onInterstitialShow")) controller.pause();
                            if (method.getName().equals("onInterstitialClose"))
                                countdownsAfterTheAd.add(splash.mCountDownTimerSecond);
                            return result;
                        }));
        runUntil(6300);
        assertEquals(MainActivity.class.getName(), next(splash));
        // A single null entry means exactly one close and no second countdown.
        assertEquals("[null]", countdownsAfterTheAd.toString());
    }

    @Test
    public void everyFifthOpenClearsTheReviewShownFlag() {
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences review = app.getSharedPreferences(
                app.getPackageName() + app.getString(R.string.inAppReviewSP), Context.MODE_PRIVATE);
        String count = app.getString(R.string.inAppReviewCountKey);
        String shown = app.getString(R.string.inAppReviewShownKey);
        // commit writes synchronously, so the preset count 3 and the set flag are in place before
        // the splash opens.
        review.edit().putInt(count, 3).putBoolean(shown, true).commit();

        Robolectric.buildActivity(LoadingActivity.class).setup();
        // The count goes from 3 to 4, which is not a multiple of five, so the flag is kept.
        assertEquals(4, review.getInt(count, 0));
        assertTrue(review.getBoolean(shown, false));

        Robolectric.buildActivity(LoadingActivity.class).setup();
        // At 5 the flag is cleared. The getBoolean default of true makes a missing key fail too,
        // so the key must be written as false.
        assertEquals(5, review.getInt(count, 0));
        assertFalse(review.getBoolean(shown, true));
    }

    @Test
    public void aPauseStopsTheCountdownAndResumeCarriesOnWithTheTimeLeft() {
        ActivityController<LoadingActivity> controller = open();
        // Two seconds in, about 4 s of the 6 s remain when the splash is paused.
        runUntil(2000);
        controller.pause();
        // Thirty seconds while paused must start nothing, so the countdown is stopped rather than
        // left running.
        run(30000);
        assertNull(next(controller.get()));
        controller.resume();
        // Resuming carries on with the remainder: 3.8 s falls short of it, and 4.2 s in total
        // passes it.
        run(3800); // about 4 s were left
        assertNull(next(controller.get()));
        run(400);
        assertEquals(MainActivity.class.getName(), next(controller.get()));
    }

    /**
     * The launcher's Settings footer (or the launcher when it is not the home app) opens the
     * splash again while the first main menu still runs; the start ad was already shown once.
     */
    @Test
    public void aSecondSplashWhileTheMainMenuRunsAlsoOpensTheMainMenu() {
        LoadingActivity first = open().get();
        runUntil(6500);
        assertEquals(MainActivity.class.getName(), next(first));
        // Keeps a main menu running, as it would be when the second splash opens.
        Robolectric.buildActivity(MainActivity.class).setup();

        LoadingActivity second = open().get();
        // open() resets openedAt, so this waits 6.5 s from the second splash.
        runUntil(6500);
        assertEquals(MainActivity.class.getName(), next(second));
    }
}
