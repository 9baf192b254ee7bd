/*
 * Callbacks that take a page number; the second also receives a Dialog.
 */
package com.example.androidapptemplate.interfaces;

import android.app.Dialog;

public interface AdapterListener {
    void onLastSelected(int pageNumber);
    void onStartWatchingRewardVideoAd(int pageNumber, Dialog dialog);
}
