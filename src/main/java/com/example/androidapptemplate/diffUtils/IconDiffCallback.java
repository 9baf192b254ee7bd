/*
 * Lets DiffUtil match old and new snapshots of a list that mixes Icon items with native ads, using
 * the same rules as the background callback. Icons are the same item when getResourceName matches,
 * ignoring case, and are unchanged when getPosition is equal. An Icon and an ad never match.
 */
package com.example.androidapptemplate.diffUtils;

import androidx.recyclerview.widget.DiffUtil;

import com.example.androidapptemplate.models.Icon;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;

public class IconDiffCallback extends DiffUtil.Callback {
    private ArrayList<Object> oldIcons;
    private ArrayList<Object> newIcons;
    public IconDiffCallback(ArrayList<Object> mOldIcons, ArrayList<Object> mNewIcons) {
        this.newIcons = mNewIcons;
        this.oldIcons = mOldIcons;
    }

    @Override
    public int getOldListSize() {
        // Null lists report size zero, which keeps DiffUtil from indexing into them.
        return oldIcons != null ? oldIcons.size() : 0;
    }

    @Override
    public int getNewListSize() {
        return newIcons != null ? newIcons.size() : 0;
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        if (oldIcons.get(oldItemPosition) instanceof Icon &&
                newIcons.get(newItemPosition) instanceof Icon) {
            // Case is ignored, so names that differ only in letter case are treated as one icon.
            return ((Icon) oldIcons.get(oldItemPosition)).getResourceName().equalsIgnoreCase(((Icon) newIcons.get(newItemPosition)).getResourceName());
        }
        return oldIcons.get(oldItemPosition) instanceof UnifiedNativeAd &&
                newIcons.get(newItemPosition) instanceof UnifiedNativeAd;
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        if (oldIcons.get(oldItemPosition) instanceof Icon &&
                newIcons.get(newItemPosition) instanceof Icon) {
            final Icon oldItem = (Icon) oldIcons.get(oldItemPosition);
            final Icon newItem = (Icon) newIcons.get(newItemPosition);

            // Only position is compared: an icon that keeps its name but whose getPosition goes
            // from 2 to 5 is reported as changed and rebound.
            return oldItem.getPosition() == newItem.getPosition();
        }
        return oldIcons.get(oldItemPosition) instanceof UnifiedNativeAd &&
                newIcons.get(newItemPosition) instanceof UnifiedNativeAd;
    }
}
