/*
 * Opens the set-wallpaper screen for wallpaper position 4 and waits for the preview image. It then
 * clicks the footer and checks the results through the recording wallpaper shadow and the themes
 * preferences. The shadow's static resource field is cleared first, so only this click can set it.
 */
package com.example.androidapptemplate.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import com.example.androidapptemplate.RecordingWallpaperManager;
import com.example.androidapptemplate.RobolectricCase;
import com.example.launchertutorialapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * The set-wallpaper screen the launcher opens on first use.
 */
@Config(shadows = RecordingWallpaperManager.class)
public class SetWallpaperTest extends RobolectricCase {

    @Test
    public void previewShowsTheWallpaperAndTheFooterSetsItAndCloses() throws Exception {
        RecordingWallpaperManager.resource = 0;
        Context app = RuntimeEnvironment.getApplication();
        // The position extra selects which bundled wallpaper is previewed and set; position 4
        // corresponds to bg_4 below.
        Intent intent = new Intent(app, SetWallpaperActivity.class).putExtra("WallpaperPosition", 4);
        SetWallpaperActivity screen = Robolectric.buildActivity(SetWallpaperActivity.class, intent).setup().get();
        ImageView preview = screen.findViewById(R.id.wallpaperImageView);
        // Glide decodes on its own threads and hands the picture to the main looper.
        for (int i = 0; i < 100 && preview.getDrawable() == null; i++) {
            // The real sleep gives Glide's worker threads time, and the idle then runs the result
            // they posted. At most 100 rounds means at most about 2 s of sleeping.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertNotNull("preview shown", preview.getDrawable());

        screen.findViewById(R.id.footerHolder).performClick();

        // The footer set the drawable for position 4 and cleared FirstUseWallpaper. That flag's
        // default of true makes a missing key fail.
        assertEquals(R.drawable.bg_4, RecordingWallpaperManager.resource);
        assertFalse(app.getSharedPreferences(app.getPackageName() + ".Themes", Context.MODE_PRIVATE)
                .getBoolean("FirstUseWallpaper", true));
        assertTrue(screen.isFinishing());
    }
}
