/*
 * Pairs a wallpaper drawable name with an icon drawable name. It uses the same scheme as Item: the
 * position comes from the trailing number of the background name and keys the theme lock flag in
 * the Themes preferences.
 */
package com.example.androidapptemplate.models;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.launchertutorialapp.R;

public class Theme {

    private final String backgroundName;
    private final String iconName;

    private Integer position;

    public Theme(String backgroundName, String iconName) {
        this.backgroundName = backgroundName;
        this.iconName = iconName;
        setPosition();
    }

    private void setPosition() {
        // Only the background name sets the position, so the icon name's suffix is ignored, e.g.
        // "theme_bg_3" gives 3.
        String[] pieces = this.backgroundName.split("_");
        this.position = Integer.parseInt(pieces[pieces.length - 1]);
    }

    public int getPosition() {
        return position;
    }

    public String getBackgroundName() {
        return backgroundName;
    }

    public String getIconName() {
        return iconName;
    }

    public int getBackgroundResourceId(Context context) {
        return context.getResources().getIdentifier(this.backgroundName, "drawable", context.getPackageName());
    }

    public int getIconResourceId(Context context) {
        return context.getResources().getIdentifier(this.iconName, "drawable", context.getPackageName());
    }

    public boolean isLock(Context context) {
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName() + ".Themes", Context.MODE_PRIVATE);
        // Unset keys read as false, so a theme is locked only where true was stored.
        return sp.getBoolean(context.getString(R.string.theme_lock_key) + this.position, false);
    }

    public void unlock(Context context) {
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName() + ".Themes", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(context.getString(R.string.theme_lock_key) + this.position, false);
        // commit writes synchronously, unlike apply in Item.unlock, so the flag is on disk when
        // this returns.
        editor.commit();
    }
}
