/*
 * Gives DiffUtil the matching rules for a list of Theme items mixed with native ads. A Theme's
 * identity is its background name, compared ignoring case. Its content is judged by getPosition
 * alone, so a theme whose position changes becomes one changed row rather than a removal plus an
 * insertion.
 */
package com.example.androidapptemplate.diffUtils;

import androidx.recyclerview.widget.DiffUtil;

import com.example.androidapptemplate.models.Theme;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;

public class ThemeDiffCallback extends DiffUtil.Callback {
    private ArrayList<Object> oldThemes;
    private ArrayList<Object> newThemes;
    public ThemeDiffCallback(ArrayList<Object> mOldThemes, ArrayList<Object> mNewThemes) {
        this.newThemes = mNewThemes;
        this.oldThemes = mOldThemes;
    }

    @Override
    public int getOldListSize() {
        return oldThemes != null ? oldThemes.size() : 0;
    }

    @Override
    public int getNewListSize() {
        return newThemes != null ? newThemes.size() : 0;
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        if (oldThemes.get(oldItemPosition) instanceof Theme &&
                newThemes.get(newItemPosition) instanceof Theme) {
            // Identity rests on getBackgroundName, so two themes that share a background name are
            // treated as the same item.
            return ((Theme) oldThemes.get(oldItemPosition)).getBackgroundName().equalsIgnoreCase(((Theme) newThemes.get(newItemPosition)).getBackgroundName());
        }
        return oldThemes.get(oldItemPosition) instanceof UnifiedNativeAd &&
                newThemes.get(newItemPosition) instanceof UnifiedNativeAd;
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        if (oldThemes.get(oldItemPosition) instanceof Theme &&
                newThemes.get(newItemPosition) instanceof Theme) {
            final Theme oldItem = (Theme) oldThemes.get(oldItemPosition);
            final Theme newItem = (Theme) newThemes.get(newItemPosition);

            return oldItem.getPosition() == newItem.getPosition();
        }
        // Reached when at least one side is not a Theme: the result is true only if both are ads,
        // so a Theme replaced by an ad becomes a removal plus an insertion.
        return oldThemes.get(oldItemPosition) instanceof UnifiedNativeAd &&
                newThemes.get(newItemPosition) instanceof UnifiedNativeAd;
    }
}
