package com.example.androidapptemplate.diffUtils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.DiffUtil;

import com.example.androidapptemplate.models.Background;
import com.example.androidapptemplate.models.Icon;
import com.example.androidapptemplate.models.Theme;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The grids mix their items with a native ad row: an ad row is never the same item as a
 * wallpaper, icon pack or theme, while any two ads are.
 */
public class DiffCallbacksTest {

    private static ArrayList<Object> rows(Object... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    private static UnifiedNativeAd ad(String headline) {
        return new UnifiedNativeAd(headline, "body", "Open");
    }

    /** Old rows are [item, ad], new rows [another ad, the same item]. */
    private static void assertAdRowRule(DiffUtil.Callback diff) {
        assertFalse(diff.areItemsTheSame(0, 0)); // item then ad
        assertFalse(diff.areItemsTheSame(1, 1)); // ad then item
        assertFalse(diff.areContentsTheSame(0, 0));
        assertTrue(diff.areItemsTheSame(1, 0)); // two ads
        assertTrue(diff.areContentsTheSame(1, 0));
        assertTrue(diff.areItemsTheSame(0, 1)); // the same item
    }

    @Test
    public void wallpaperRows() {
        assertAdRowRule(new BackgroundDiffCallback(
                rows(new Background("bg_3"), ad("a")), rows(ad("b"), new Background("bg_3"))));
    }

    @Test
    public void iconPackRows() {
        assertAdRowRule(new IconDiffCallback(
                rows(new Icon("icon_3"), ad("a")), rows(ad("b"), new Icon("icon_3"))));
    }

    @Test
    public void themeRows() {
        assertAdRowRule(new ThemeDiffCallback(
                rows(new Theme("bg_3", "icon_3"), ad("a")), rows(ad("b"), new Theme("bg_3", "icon_3"))));
    }
}
