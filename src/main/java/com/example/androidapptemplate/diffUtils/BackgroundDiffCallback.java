/*
 * Lets RecyclerView's DiffUtil line up old and new snapshots of a mixed list of Background items
 * and native ads, so an adapter can update only the rows that changed. DiffUtil reads both sizes
 * first. It then asks areItemsTheSame for candidate pairs, and areContentsTheSame only for pairs
 * judged to be the same item. Backgrounds match by resource name, ignoring case, and count as
 * unchanged when getPosition agrees. Any two native ads match each other, and a Background never
 * matches an ad.
 */
package com.example.androidapptemplate.diffUtils;

import androidx.recyclerview.widget.DiffUtil;

import com.example.androidapptemplate.models.Background;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;

public class BackgroundDiffCallback extends DiffUtil.Callback {
    private ArrayList<Object> oldBackgrounds;
    private ArrayList<Object> newBackgrounds;
    public BackgroundDiffCallback(ArrayList<Object> mOldBackgrounds, ArrayList<Object> mNewBackgrounds) {
        this.newBackgrounds = mNewBackgrounds;
        this.oldBackgrounds = mOldBackgrounds;
    }

    @Override
    public int getOldListSize() {
        // A null list counts as empty, so DiffUtil asks for none of its items.
        return oldBackgrounds != null ? oldBackgrounds.size() : 0;
    }

    @Override
    public int getNewListSize() {
        return newBackgrounds != null ? newBackgrounds.size() : 0;
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        if (oldBackgrounds.get(oldItemPosition) instanceof Background &&
                newBackgrounds.get(newItemPosition) instanceof Background) {
            return ((Background) oldBackgrounds.get(oldItemPosition)).getResourceName().equalsIgnoreCase(((Background) newBackgrounds.get(newItemPosition)).getResourceName());
        }
        // Ads carry no key, so any ad pairs with any ad: old [adA, X] against new [adB, X] keeps
        // both rows in place.
        return oldBackgrounds.get(oldItemPosition) instanceof UnifiedNativeAd &&
                newBackgrounds.get(newItemPosition) instanceof UnifiedNativeAd;
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        if (oldBackgrounds.get(oldItemPosition) instanceof Background &&
                newBackgrounds.get(newItemPosition) instanceof Background) {
            final Background oldItem = (Background) oldBackgrounds.get(oldItemPosition);
            final Background newItem = (Background) newBackgrounds.get(newItemPosition);

            return oldItem.getPosition() == newItem.getPosition();
        }
        return oldBackgrounds.get(oldItemPosition) instanceof UnifiedNativeAd &&
                newBackgrounds.get(newItemPosition) instanceof UnifiedNativeAd;
    }

    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        // The default payload is null, so a changed row is rebound in full.
        return super.getChangePayload(oldItemPosition, newItemPosition);
    }
}
