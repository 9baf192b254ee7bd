/*
 * Wallpaper item whose lock flag lives under the wallpaper lock key plus the position parsed from
 * its resource name.
 */
package com.example.androidapptemplate.models;

import android.content.Context;

import com.example.launchertutorialapp.R;

public class Background extends Item {

    public Background(String resourceName) {
        super(resourceName);
    }

    public boolean isLock(Context context) {
        return super.isLock(context, context.getString(R.string.wallpaper_lock_key));
    }

    public void unlock(Context context) {
        super.unlock(context, context.getString(R.string.wallpaper_lock_key));
    }
}
