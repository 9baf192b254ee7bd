/*
 * Catalog entry named by a drawable resource whose number after the last underscore is its
 * position; that position forms its lock key in the shared Themes preferences.
 */
package com.example.androidapptemplate.models;

import android.content.Context;
import android.content.SharedPreferences;

public class Item {

    private final String resourceName;

    private Integer position;

    public Item(String resourceName) {
        this.resourceName = resourceName;
        setPosition();
    }

    private void setPosition() {
        // e.g. "bg_12" splits to ["bg","12"] giving 12, and a name with no underscore is parsed
        // whole. A last piece that is not a number makes the constructor throw
        // NumberFormatException.
        String[] pieces = this.resourceName.split("_");
        this.position = Integer.parseInt(pieces[pieces.length - 1]);
    }

    public int getPosition() {
        return position;
    }

    public String getResourceName() {
        return resourceName;
    }

    public int getResourceId(Context context) {
        // Returns 0 when no drawable has this name.
        return context.getResources().getIdentifier(this.resourceName, "drawable", context.getPackageName());
    }

    public boolean isLock(Context context, String keyPrefix) {
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName() + ".Themes", Context.MODE_PRIVATE);
        // Items count as locked while true is stored for this key; unlock stores false.
        return sp.getBoolean(keyPrefix + this.position, false);
    }

    public void unlock(Context context, String keyPrefix) {
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName() + ".Themes", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(keyPrefix + this.position, false);
        // apply writes to disk asynchronously, and the in-memory value changes at once.
        editor.apply();
    }
}
