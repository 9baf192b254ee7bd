/*
 * Shows a RecyclerView list that mixes Theme tiles with Google native ads, drawing each theme as a
 * tile with its background, icon, lock badge and check mark. Tapping an unlocked tile stores it in
 * currentlySelected, reports it to the AdapterListener and rebinds every row so the check mark
 * moves. Tapping a locked tile opens a preview dialog whose watch-ad button passes the theme
 * position and the dialog to the listener. rewardVideoFinished then writes that theme's lock flag
 * as false in SharedPreferences, dismisses the dialog and rebinds. setData swaps the list through
 * DiffUtil.
 */
package com.example.androidapptemplate.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.androidapptemplate.diffUtils.ThemeDiffCallback;
import com.example.androidapptemplate.interfaces.AdapterListener;
import com.example.androidapptemplate.models.Theme;
import com.example.launchertutorialapp.R;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.ArrayList;

import static com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade;

public class ThemePickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type ids for getItemViewType; RecyclerView only compares them, so the two values just
     * need to differ.
     */
    private final int ITEM_TYPE = 636;
    public final int NATIVE_AD_TYPE = 414;
    private final Context context;
    /**
     * Holds a Theme.getPosition() value, not an adapter index, so it is compared against each
     * theme's own position when the check mark is bound.
     */
    private int currentlySelected;
    /**
     * The adapter keeps its own list; the constructor and setData copy entries into it rather than
     * keeping the caller's list.
     */
    private ArrayList<Object> data = new ArrayList<>();
    private final AdapterListener adapterListener;

    public ThemePickerAdapter(Context context, int lastSelected, ArrayList<Object> data, AdapterListener adapterListener) {
        this.context = context;
        this.currentlySelected = lastSelected;
        this.adapterListener = adapterListener;
        this.data.addAll(data);
    }

    @Override
    public int getItemViewType(int position) {
        // Any entry that is not a UnifiedNativeAd is treated as a theme and later cast to Theme,
        // so the list may hold only those two kinds.
        return data.get(position) instanceof UnifiedNativeAd ? NATIVE_AD_TYPE : ITEM_TYPE;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == NATIVE_AD_TYPE) {
            View view = LayoutInflater.from(context).inflate(R.layout.native_recycler_view, parent, false);
            return new ViewHolderNativeAd(view);
        }
        View view = LayoutInflater.from(context).inflate(R.layout.theme_item, parent, false);
        return new ViewHolderItem(view);
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Recycled holders have their pending Glide load cancelled so a reused tile cannot receive
        // the old theme's image.
        clearAdapter(holder);
    }


    /**
     * For a native ad holder the cast fails and the catch block only logs, so ad holders are left
     * as they are.
     */
    private void clearAdapter(@NonNull RecyclerView.ViewHolder holder) {
        try {
            ViewHolderItem viewHolderItem = (ViewHolderItem) holder;
            Glide.with(context).clear(viewHolderItem.themeImage);
        } catch (Exception | OutOfMemoryError e) {
            Log.i("observing", "glide threw outOfMemoryError");
        }
    }

    public void setData(ArrayList<Object> newData) {
        // The diff has to be computed while data still holds the old entries, and dispatched only
        // after data holds the new ones, so getItemCount matches the reported changes.
        ThemeDiffCallback callback = new ThemeDiffCallback(data, newData);
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(callback);
        data.clear();
        data.addAll(newData);
        result.dispatchUpdatesTo(this);
    }


    /**
     * Cuts text to maxLength characters and appends "...": a 35-character headline with maxLength
     * 30 becomes 33 characters. Null becomes an empty string so setText never gets null.
     */
    private CharSequence reformatText(CharSequence text, int maxLength) {
        if (text != null && text.length() > maxLength)
            text = text.subSequence(0, maxLength) + "...";
        return text != null ? text : "";
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        switch (type) {
            case NATIVE_AD_TYPE:
                ViewHolderNativeAd viewHolderNativeAd = (ViewHolderNativeAd) holder;
                UnifiedNativeAd nativeAd = (UnifiedNativeAd) data.get(position);
                if (nativeAd != null) {
                    ConstraintLayout nativeAdView = viewHolderNativeAd.nativeView;
                    // The asset views are registered on the UnifiedNativeAdView before setNativeAd
                    // so the ad SDK knows which views show which asset; the casts below assume
                    // they are TextViews. Headline, body and call to action are capped at 30, 90
                    // and 15 characters.
                    UnifiedNativeAdView adView = nativeAdView.findViewById(R.id.unifiedAdView);
                    adView.setHeadlineView(nativeAdView.findViewById(R.id.contentad_headline));
                    adView.setMediaView(nativeAdView.findViewById(R.id.contentad_image));
                    adView.setBodyView(nativeAdView.findViewById(R.id.contentad_body));
                    adView.setCallToActionView(nativeAdView.findViewById(R.id.contentad_call_to_action));
                    ((TextView) (adView.getHeadlineView())).setText(reformatText(nativeAd.getHeadline(), 30));
                    ((TextView) (adView.getBodyView())).setText(reformatText(nativeAd.getBody(), 90));
                    ((TextView) (adView.getCallToActionView())).setText(reformatText(nativeAd.getCallToAction(), 15));
                    adView.setNativeAd(nativeAd);
                }
                break;
            case ITEM_TYPE:
                ViewHolderItem viewHolderItem = (ViewHolderItem) holder;
                Theme theme = (Theme) data.get(position);

                // Holders are reused, so the lock badge and click listener are reset on every
                // bind; otherwise a tile could keep the listener of the theme it showed before.
                if (theme.isLock(context)) {
                    if (viewHolderItem.lockImg != null)
                        viewHolderItem.lockImg.setVisibility(View.VISIBLE);
                    if (viewHolderItem.rootView != null) {
                        viewHolderItem.rootView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showDialog(theme);
                            }
                        });
                    }
                } else {
                    if (viewHolderItem.lockImg != null)
                        viewHolderItem.lockImg.setVisibility(View.GONE);

                    if (viewHolderItem.rootView != null) {
                        viewHolderItem.rootView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The selection is saved and reported before notifyDataSetChanged,
                                // because rebinding reads currentlySelected to decide which tile
                                // shows the check mark.
                                currentlySelected = theme.getPosition();
                                adapterListener.onLastSelected(theme.getPosition());
                                notifyDataSetChanged();
                            }
                        });
                    }
                }

                if (viewHolderItem.checkMark != null) {
                    // INVISIBLE rather than GONE, so the check mark keeps its space and the tile
                    // layout does not shift when the selection moves.
                    if (currentlySelected == theme.getPosition()) {
                        viewHolderItem.checkMark.setVisibility(View.VISIBLE);
                    } else {
                        viewHolderItem.checkMark.setVisibility(View.INVISIBLE);
                    }
                }

                if (viewHolderItem.themeImage != null) {
                    // thumbnail(0.25f) shows a quarter-size version first, then cross-fades to the
                    // full image.
                    Glide.with(context)
                            .load(theme.getBackgroundResourceId(context))
                            .thumbnail(0.25f)
                            .transition(withCrossFade())
                            .into(viewHolderItem.themeImage);
                }

                if (viewHolderItem.iconImage != null) {
                    viewHolderItem.iconImage.setVisibility(View.VISIBLE);
                    Glide.with(context)
                            .load(theme.getIconResourceId(context))
                            .thumbnail(0.25f)
                            .transition(withCrossFade())
                            .into(viewHolderItem.iconImage);

                }


                break;
        }


    }

    /**
     * Builds a new dialog on each tap that previews the locked theme's icon and background.
     */
    private void showDialog(final Theme item) {
        // custom dialog
        final Dialog themeDialog = new Dialog(context, R.style.CustomDialogTheme);
        themeDialog.setContentView(R.layout.theme_dialog);
        ImageView watchAdHolder = themeDialog.findViewById(R.id.watchADHolder);
        ImageView cancelHolder = themeDialog.findViewById(R.id.cancelHolder);

        ImageView themeView = themeDialog.findViewById(R.id.themePreView);
        ImageView iconPreview = themeDialog.findViewById(R.id.iconPreView);
        iconPreview.setVisibility(View.VISIBLE);
        Glide.with(context)
                .load(item.getIconResourceId(context))
                .thumbnail(0.25f)
                .transition(withCrossFade())
                .into(iconPreview);

        Glide.with(context)
                .load(item.getBackgroundResourceId(context))
                .thumbnail(0.25f)
                .transition(withCrossFade())
                .into(themeView);


        watchAdHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is handed over with the position; rewardVideoFinished takes the same
                // pair to unlock the theme and dismiss it.
                adapterListener.onStartWatchingRewardVideoAd(item.getPosition(), themeDialog);
            }
        });

        cancelHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks isShowing first so that tapping cancel again after the dialog is gone
                // does nothing.
                if (themeDialog != null && themeDialog.isShowing())
                    themeDialog.dismiss();
            }
        });

        themeDialog.show();
    }

    /**
     * The lock key is the theme_lock_key string with the position appended, so position 3 writes
     * that string followed by "3".
     */
    public void rewardVideoFinished(int position, Dialog dialog) {
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName() + ".Themes", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(context.getString(R.string.theme_lock_key) + position, false);
        // commit writes synchronously, so the new value is stored before notifyDataSetChanged
        // rebinds the tiles and checks the lock again.
        editor.commit();
        if (dialog != null) {
            if (dialog.isShowing())
                dialog.dismiss();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * The inflated root view must be a ConstraintLayout, because it is cast directly.
     */
    class ViewHolderNativeAd extends RecyclerView.ViewHolder {
        ConstraintLayout nativeView;

        ViewHolderNativeAd(@NonNull View itemView) {
            super(itemView);
            nativeView = (ConstraintLayout) itemView;
        }
    }

    /**
     * Any child view may be null if the layout lacks its id; onBindViewHolder checks each one
     * before use.
     */
    class ViewHolderItem extends RecyclerView.ViewHolder {
        ConstraintLayout rootView;
        ImageView themeImage;
        ImageView iconImage;
        ImageView checkMark;
        ConstraintLayout lockImg;

        ViewHolderItem(View itemView) {
            super(itemView);
            this.rootView = itemView.findViewById(R.id.rootViewThemeItem);
            this.themeImage = itemView.findViewById(R.id.themeImage);
            this.checkMark = itemView.findViewById(R.id.check_mark);
            this.lockImg = itemView.findViewById(R.id.lockHolder);
            this.iconImage = itemView.findViewById(R.id.iconImage);
        }
    }
}
