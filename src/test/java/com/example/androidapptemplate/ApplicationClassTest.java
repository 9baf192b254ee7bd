/*
 * Checks, under Robolectric, what ApplicationClass leaves behind at start-up. It covers which
 * items are written as locked into the package's .Themes preferences, that a later unlock survives
 * a restart, that Background and Theme report their lock from those keys, and that GetIdentifier
 * lists the bg_ and icon_ resources in position order.
 */
package com.example.androidapptemplate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.androidapptemplate.helper.GetIdentifier;
import com.example.androidapptemplate.models.Background;
import com.example.androidapptemplate.models.Item;
import com.example.androidapptemplate.models.Theme;
import com.example.launchertutorialapp.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** What the application sets up when it starts: the item locks and the lists of art. */
public class ApplicationClassTest extends RobolectricCase {

    /** bg_0..bg_5 and icon_0..icon_5. */
    private static final int ITEMS = 6;

    /**
     * Robolectric runs the application's onCreate before each test, so every test begins just
     * after a first start.
     */
    private final ApplicationClass app = (ApplicationClass) RuntimeEnvironment.getApplication();

    private SharedPreferences themes() {
        return app.getSharedPreferences(app.getPackageName() + ".Themes", Context.MODE_PRIVATE);
    }

    /** The next start of the app, in a new process: fresh singletons, the stored preferences. */
    private void restartApp() throws Exception {
        clearSingletons();
        app.onCreate();
    }

    @Test
    public void firstStartLocksExactlyTheItemsFromEachUnlockedCountUp() {
        Map<String, Boolean> expected = new HashMap<>();
        int[][] counts = {{R.string.wallpaper_lock_key, R.integer.number_of_unlock_wallpapers},
                {R.string.icon_lock_key, R.integer.number_of_unlock_icons},
                {R.string.theme_lock_key, R.integer.number_of_unlock_themes}};
        // For each kind, indexes from its unlocked count up to ITEMS - 1 are expected as locked;
        // with a count of 4, only the keys ending in 4 and 5 map to true.
        for (int[] kind : counts) {
            for (int i = app.getResources().getInteger(kind[1]); i < ITEMS; i++) {
                expected.put(app.getString(kind[0]) + i, true);
            }
        }
        // Comparing with getAll() also shows that nothing else is stored: no keys for unlocked
        // items and no other settings.
        assertEquals(expected, themes().getAll());
    }

    @Test
    public void itemUnlockedAfterTheFirstStartStaysUnlockedAtTheNextStart() throws Exception {
        String key = app.getString(R.string.wallpaper_lock_key);
        // commit writes synchronously, so the unlock is stored before restartApp runs onCreate
        // again.
        themes().edit().putBoolean(key + 4, false).commit();

        restartApp();

        // The default of true means this passes only if a stored false survived the restart.
        assertFalse(themes().getBoolean(key + 4, true));
        // Index 5 was left alone and must still be locked; the default of false makes a missing
        // key fail.
        assertTrue(themes().getBoolean(key + 5, false));
    }

    @Test
    public void aLockedItemOrThemeIsOpenOnceUnlocked() {
        Background background = GetIdentifier.getInstance().backgrounds.get(ITEMS - 1);
        // A theme is built from a background name and an icon name at the same index, as
        // ThemeActivity pairs them.
        Theme theme = new Theme(background.getResourceName(), "icon_" + (ITEMS - 1));
        // Both must start locked for the unlock calls below to show any change.
        assertTrue(background.isLock(app));
        assertTrue(theme.isLock(app));
        background.unlock(app);
        theme.unlock(app);
        assertFalse(background.isLock(app));
        assertFalse(theme.isLock(app));
    }

    @Test
    public void backgroundsAndIconsAreListedInPositionOrder() {
        assertEquals(names("bg_"), names(GetIdentifier.getInstance().backgrounds));
        assertEquals(names("icon_"), names(GetIdentifier.getInstance().icons));
        // Each position must equal the list index, because themes are paired by index.
        for (int i = 0; i < ITEMS; i++) {
            assertEquals(i, GetIdentifier.getInstance().backgrounds.get(i).getPosition());
        }
    }

    private static List<String> names(String prefix) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < ITEMS; i++) {
            names.add(prefix + i);
        }
        return names;
    }

    private static List<String> names(List<? extends Item> items) {
        List<String> names = new ArrayList<>();
        for (Item item : items) {
            names.add(item.getResourceName());
        }
        return names;
    }
}
