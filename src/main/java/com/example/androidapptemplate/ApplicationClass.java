/*
 * Prepares shared app state once per process start. It first sets up the ad manager in preset mode
 * and loads the background and icon lists into the `GetIdentifier` singleton. On the very first
 * launch it then writes lock flags for content beyond the free counts, which depends on those
 * lists already being filled. Finally it registers a runtime receiver for package install and
 * full-removal broadcasts, and forwards memory-pressure callbacks to Glide's cache.
 */
package com.example.androidapptemplate;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import androidx.multidex.MultiDexApplication;

import com.bumptech.glide.Glide;
import com.example.androidapptemplate.ads.WebelinxAdManager;
import com.example.androidapptemplate.helper.GetIdentifier;
import com.example.androidapptemplate.receiver.AppStateReceiver;
import com.example.launchertutorialapp.R;

public class ApplicationClass extends MultiDexApplication {

    /**
     * Filled in `onCreate` before anything else runs, so it is null until the application object
     * has been created.
     */
    static public String PACKAGE_NAME;

    @Override
    public void onCreate() {
        super.onCreate();
        PACKAGE_NAME = getApplicationContext().getPackageName();
        //--- preset ads
        new WebelinxAdManager(this, true);
        // Runs before any resource lookups below; if resources are unavailable, the process is
        // killed instead of continuing.
        checkAppReplacingState();
        loadData();
        // The first-use flag is cleared before the lock flags are written, so `setUpLock` runs at
        // most once per install even if it later fails.
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences(getApplicationContext().getPackageName() + ".App", Context.MODE_PRIVATE);
        boolean firstUse = sharedPreferences.getBoolean("FirstUseTheme", true);
        if (firstUse) {
            sharedPreferences.edit().putBoolean("FirstUseTheme", false).apply();
            setUpLock();
        }

        AppStateReceiver appStateReceiver = new AppStateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_FULLY_REMOVED); //when a package completely removed
        // Package broadcasts carry a `package:` data URI, so the filter matches them only when
        // this scheme is declared.
        intentFilter.addDataScheme("package");
        registerReceiver(appStateReceiver, intentFilter);
    }


    /**
     * Appends to the singleton's lists rather than replacing them, so each list grows by one full
     * copy per call.
     */
    private void loadData() {
        GetIdentifier.getInstance().backgrounds.addAll(GetIdentifier.getInstance().getBackgrounds());
        GetIdentifier.getInstance().icons.addAll(GetIdentifier.getInstance().getIcons());
    }

    /**
     * Every index from the free count up to the list size is written as locked, and lower indexes
     * get no key. For example, with 3 free wallpapers and 10 backgrounds, keys for 3 through 9 are
     * set to true. Theme flags are bounded by the background count as well.
     */
    private void setUpLock() {

        SharedPreferences.Editor editor = getSharedPreferences(getPackageName() + ".Themes", Context.MODE_PRIVATE).edit();
        for (int index = this.getApplicationContext().getResources().getInteger(R.integer.number_of_unlock_wallpapers); index < GetIdentifier.getInstance().backgrounds.size(); index++) {
            editor.putBoolean(getApplicationContext().getString(R.string.wallpaper_lock_key) + index, true);
        }
        for (int index = this.getApplicationContext().getResources().getInteger(R.integer.number_of_unlock_icons); index < GetIdentifier.getInstance().icons.size(); index++) {
            editor.putBoolean(getApplicationContext().getString(R.string.icon_lock_key) + index, true);
        }

        for (int index = this.getApplicationContext().getResources().getInteger(R.integer.number_of_unlock_themes); index < GetIdentifier.getInstance().backgrounds.size(); index++) {
            editor.putBoolean(getApplicationContext().getString(R.string.theme_lock_key) + index, true);
        }
        // The write is synchronous, so the flags are on disk before `onCreate` continues.
        editor.commit();
    }

    private void checkAppReplacingState() {
        if (getResources() == null) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Glide.get(this).clearMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Glide.get(this).trimMemory(level);
    }


}
