/*
 * Drives the customize menu under Robolectric. Each test builds the activity, clicks a button by
 * its id, and reads either the intent the shadow recorded or the toast shown instead. The back
 * test builds two instances in turn and expects only the second to wait for the looper, so it
 * relies on a back count that survives from one instance to the next.
 */
package com.example.androidapptemplate.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.example.androidapptemplate.RobolectricCase;
import com.example.launchertutorialapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

/** Customize menu: four screens, Set launcher, and back with the interstitial (fireRate 2). */
public class CustomizeActivityTest extends RobolectricCase {

    /**
     * setup() runs create, start and resume, so the views exist and their click listeners are
     * attached before any click.
     */
    private static CustomizeActivity open() {
        return Robolectric.buildActivity(CustomizeActivity.class).setup().get();
    }

    /**
     * Returns null when the click started nothing; the shadow hands out each started intent once,
     * so every start needs its own call.
     */
    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void buttonsOpenThemesWallpapersIconsAndTextColours() {
        CustomizeActivity customize = open();
        assertEquals(ThemeActivity.class.getName(), click(customize, R.id.themeBtn).getComponent().getClassName());
        assertEquals(WallPaperActivity.class.getName(), click(customize, R.id.wallpaperBtn).getComponent().getClassName());
        assertEquals(IconsActivity.class.getName(), click(customize, R.id.iconBtn).getComponent().getClassName());
        assertEquals(ColorActivity.class.getName(), click(customize, R.id.textColorBtn).getComponent().getClassName());
    }

    @Test
    public void setLauncherShowsTheHintOrOpensHomeSettingsOnHuawei() {
        CustomizeActivity customize = open();
        // With the default brand the click starts no activity and only shows the hint toast.
        assertNull(click(customize, R.id.setLauncherBtn));
        assertEquals(customize.getString(R.string.set_launcher_text_info), ShadowToast.getTextOfLatestToast());

        // Clearing the recorded toast lets the null check below prove that the second click showed
        // none.
        ShadowToast.reset();
        ShadowBuild.setBrand("HUAWEI"); // sdk 35, so Android 10 or later
        assertEquals(Settings.ACTION_HOME_SETTINGS, click(customize, R.id.setLauncherBtn).getAction());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void backClosesAtOnceThenAfterTheInterstitialEverySecondTime() {
        // This is the first back in the test: it is not the interstitial's turn, so the screen
        // finishes at once.
        CustomizeActivity first = open();
        first.findViewById(R.id.backBtn).performClick();
        assertTrue(first.isFinishing());

        CustomizeActivity second = open();
        second.findViewById(R.id.backBtn).performClick();
        assertFalse(second.isFinishing()); // the interstitial is on screen
        // Idling the main looper runs the ad's pending work, after which the screen finishes.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(second.isFinishing());
    }
}
