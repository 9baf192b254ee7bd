/*
 * Relays package install and full-removal broadcasts to one static listener, but only while this
 * app, or the system's "android" package, resolves as the home activity. The listener is shared by
 * every receiver instance and must be set beforehand; when it is null, events are dropped.
 */
package com.example.androidapptemplate.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

/**
 * Receives BroadCast from system whenever an app is installed or uninstalled
 */

public class AppStateReceiver extends BroadcastReceiver {
    public static AppStateListener appStateListener;

    Context context;

    @Override
    public void onReceive(Context c, Intent intent) {
        // Stored first because isDefaultLauncher reads this field.
        this.context = c;

        if (!isDefaultLauncher()) {
            return;
        }

        if (intent.getAction() == null) {
            return;
        }

        switch (intent.getAction()) {
            case Intent.ACTION_PACKAGE_ADDED:
                if (appStateListener != null)
                    appStateListener.onAppInstalled();
                break;

            case Intent.ACTION_PACKAGE_FULLY_REMOVED:
                if (appStateListener != null)
                    appStateListener.onAppUninstalled(intent.getDataString());
                break;
        }
    }

    private boolean isDefaultLauncher() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        String currentHomePackage = resolveInfo.activityInfo.packageName;
        // "android" matches the system resolver, which answers when no default home is chosen, so
        // events are also relayed then.
        return currentHomePackage.equalsIgnoreCase(context.getPackageName()) || currentHomePackage.equalsIgnoreCase("android");
    }

    public interface AppStateListener {
        void onAppInstalled();

        void onAppUninstalled(String packageName);
    }
}
