/*
 * Runs the same two tests once for each shop reached from the customize menu. Each run is set by
 * the customize button, the lock key string, the preference keys that record a pick, and the flags
 * a Set must raise. Each test opens CustomizeActivity, clicks the shop's button and builds
 * whatever activity the started intent names. It then reads grid cells by item position, shifting
 * past the native ad row. The results are read from the app's .Themes preferences, and the
 * qualifiers fix the screen size the grid is laid out for.
 */
package com.example.androidapptemplate.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.example.androidapptemplate.RobolectricCase;
import com.example.launchertutorialapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

/**
 * Wallpapers, icon packs and themes, opened from Customize: they share one shape (grid with locks
 * and a native ad row, a free pick and Set stores it, back stores nothing, the rewarded video
 * unlocks a locked one), so each test runs once per shop.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ThemeShopTest extends RobolectricCase {

    /**
     * The first column only names each run; the constructor ignores it.
     */
    @Parameters(name = "{0}")
    public static List<Object[]> shops() {
        // A theme pick is expected under all three number keys and raises both changed flags.
        return Arrays.asList(new Object[][]{
                {"wallpapers", R.id.wallpaperBtn, R.string.wallpaper_lock_key,
                        new String[]{"WallpaperPackNumber"}, new String[]{"WallpaperChanged"}},
                {"icons", R.id.iconBtn, R.string.icon_lock_key,
                        new String[]{"IconPackNumber"}, new String[]{"IconChanged"}},
                {"themes", R.id.themeBtn, R.string.theme_lock_key,
                        new String[]{"ThemePackNumber", "WallpaperPackNumber", "IconPackNumber"},
                        new String[]{"WallpaperChanged", "IconChanged"}},
        });
    }

    private final int customizeButton;
    private final int lockKey;
    private final String[] numberKeys;
    private final String[] changedFlags;
    private final Context app = RuntimeEnvironment.getApplication();

    public ThemeShopTest(String shop, int customizeButton, int lockKey, String[] numberKeys, String[] changedFlags) {
        this.customizeButton = customizeButton;
        this.lockKey = lockKey;
        this.numberKeys = numberKeys;
        this.changedFlags = changedFlags;
    }

    @Test
    public void freePickIsStoredBySetAndNotByBack() {
        Activity shop = openFromCustomize();
        // Picking a free item and leaving by back must not store any number key.
        cell(shop, 1).performClick();
        click(shop, R.id.backBtn);
        assertTrue(shop.isFinishing());
        for (String key : numberKeys) {
            assertFalse("back stored " + key, themes().contains(key));
        }

        shop = openFromCustomize();
        cell(shop, 1).performClick();
        // The check mark marks the pick: VISIBLE on it, and INVISIBLE (not GONE) on item 0.
        assertEquals(View.VISIBLE, cell(shop, 1).findViewById(R.id.check_mark).getVisibility());
        assertEquals(View.INVISIBLE, cell(shop, 0).findViewById(R.id.check_mark).getVisibility());
        // Set stores the pick and closes the shop.
        click(shop, R.id.setBtn);
        assertStored(1);
        assertTrue(shop.isFinishing());
    }

    @Test
    public void lockedItemOpensTheDialogAndTheRewardedVideoUnlocksIt() {
        Activity shop = openFromCustomize();
        // The ad row sits at the adapter index given by native_ad_position.
        assertNotNull("native ad row", row(shop, adRow()).findViewById(R.id.unifiedAdView));
        // Items 0 to 2 are free and items 3 onward are locked in every shop.
        for (int position = 0; position < 6; position++) {
            assertEquals("lock on " + position, position >= 3 ? View.VISIBLE : View.GONE,
                    cell(shop, position).findViewById(R.id.lockHolder).getVisibility());
        }

        // Clicking a locked item opens a dialog instead of selecting it.
        cell(shop, 4).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Watching the ad and then idling delivers the reward, which closes the dialog and clears
        // the lock.
        dialog.findViewById(R.id.watchADHolder).performClick();
        idle();

        assertFalse(dialog.isShowing());
        // The lock key is the lock string with the position appended. A default of true makes a
        // missing key fail.
        assertFalse(themes().getBoolean(app.getString(lockKey) + 4, true));
        assertEquals(View.GONE, cell(shop, 4).findViewById(R.id.lockHolder).getVisibility());
        cell(shop, 4).performClick();
        click(shop, R.id.setBtn);
        assertStored(4);
    }

    private Activity openFromCustomize() {
        Activity customize = Robolectric.buildActivity(CustomizeActivity.class).setup().get();
        customize.findViewById(customizeButton).performClick();
        Intent next = shadowOf(customize).getNextStartedActivity();
        // The shop class is taken from the intent, so one helper serves all three shops.
        Activity shop = Robolectric.buildActivity(activityClass(next), next).setup().get();
        idle();
        return shop;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // A class that cannot be found fails the test as an AssertionError.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The grid row at an adapter index, scrolled into view. */
    private static View row(Activity shop, int index) {
        RecyclerView grid = shop.findViewById(R.id.recyclerView);
        // Scrolling first makes the holder exist; otherwise an index off the screen gives a null
        // holder and this line throws.
        grid.scrollToPosition(index);
        idle();
        return grid.findViewHolderForAdapterPosition(index).itemView;
    }

    /** The cell of the item at a position: the native ad row comes before the item there. */
    private View cell(Activity shop, int position) {
        // For example, with the ad row at index 2, items 0 and 1 keep their indices and item 4
        // sits at index 5.
        return row(shop, position < adRow() ? position : position + 1);
    }

    private int adRow() {
        return app.getResources().getInteger(R.integer.native_ad_position);
    }

    private static void click(Activity shop, int id) {
        shop.findViewById(id).performClick();
        // Idling runs the work the click posted, such as finishing or refreshing the grid.
        idle();
    }

    private void assertStored(int position) {
        for (String key : numberKeys) {
            // A default of -1 makes a missing key fail instead of matching position 0.
            assertEquals(key, position, themes().getInt(key, -1));
        }
        for (String flag : changedFlags) {
            assertTrue(flag, themes().getBoolean(flag, false));
        }
    }

    private SharedPreferences themes() {
        return app.getSharedPreferences(app.getPackageName() + ".Themes", Context.MODE_PRIVATE);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
