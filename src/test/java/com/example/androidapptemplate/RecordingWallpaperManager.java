package com.example.androidapptemplate;

import android.app.WallpaperManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Records the wallpaper the app sets. Robolectric's own ShadowWallpaperManager cannot load on
 * SDK 35 here (it names a class of a later SDK).
 */
@Implements(WallpaperManager.class)
public class RecordingWallpaperManager {
    public static int resource;

    @Implementation
    protected int setResource(int resId, int which) {
        resource = resId;
        return 1;
    }
}
