package com.example.androidapptemplate.launcher;

import android.graphics.drawable.Drawable;

/**
 * One app's data. Sorting compares labels with case-sensitive String.compareTo.
 */
public class AppInfo implements Comparable<AppInfo> {
    /**
     * Holds the data of an installed app
     *
     * label String the label of the app
     * icon Drawable the icon of the app
     */

    public String packageName = "";
    public String label = "";
    public Drawable icon = null;
    /**
     * True when a custom icon was found instead of the package icon.
     */
    public boolean appPhone = false;

    @Override
    public int compareTo(AppInfo appInfo) {
        return this.label.compareTo(appInfo.label);
    }

}
