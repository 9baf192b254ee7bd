/*
 * Wraps a broadcast receiver that turns the system's close-system-dialogs broadcast into listener
 * calls: the home key gives onHomePressed and the recent-apps key gives onHomeLongPressed.
 * startWatch registers the receiver on the given context and stopWatch unregisters it. stopWatch
 * must follow a startWatch on the same instance, because unregistering a receiver that is not
 * registered throws IllegalArgumentException.
 */
package com.example.androidapptemplate.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.example.androidapptemplate.interfaces.OnHomePressedListener;

/**
 * Listens for the system's close-system-dialogs broadcast while watching and tells the listener
 * when the home key ("homekey") or the recent-apps key ("recentapps") caused it.
 */
public class HomeWatcher {
    private static final String EXTRA_REASON = "reason";
    private static final String REASON_HOME_KEY = "homekey";
    private static final String REASON_RECENT_APPS = "recentapps";

    private final Context context;
    private final IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The listener can be set or replaced at any time, even while watching; with none set,
            // broadcasts are ignored.
            if (listener == null) {
                return;
            }
            String reason = intent.getStringExtra(EXTRA_REASON);
            // Comparing from the constant side lets a missing reason extra (null) fall through, so
            // any other reason or none is ignored.
            if (REASON_HOME_KEY.equals(reason)) {
                listener.onHomePressed();
            } else if (REASON_RECENT_APPS.equals(reason)) {
                listener.onHomeLongPressed();
            }
        }
    };
    private OnHomePressedListener listener;

    public HomeWatcher(Context context) {
        this.context = context;
    }

    public void setOnHomePressedListener(OnHomePressedListener listener) {
        this.listener = listener;
    }

    public void startWatch() {
        context.registerReceiver(receiver, filter);
    }

    public void stopWatch() {
        context.unregisterReceiver(receiver);
    }
}
