/*
 * Shows a RecyclerView list that mixes Background wallpaper tiles with Google native ads, drawing
 * each wallpaper with a lock badge and check mark. Tapping an unlocked tile stores it in
 * currentlySelected, reports it through the AdapterListener and rebinds every row. Tapping a
 * locked tile opens a preview dialog whose watch-ad button passes the wallpaper position and
 * dialog to the listener. rewardVideoFinished then sets that wallpaper's lock flag to false in
 * SharedPreferences, dismisses the dialog and refreshes the list. setData replaces the list using
 * BackgroundDiffCallback.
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
import com.example.androidapptemplate.diffUtils.BackgroundDiffCallback;
import com.example.androidapptemplate.interfaces.AdapterListener;
import com.example.androidapptemplate.models.Background;
import com.example.launchertutorialapp.R;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.ArrayList;

import static com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade;

public class WallPaperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type ids; RecyclerView only compares them, so any two distinct values work.
     */
    private final int ITEM_TYPE = 636;
    public final int NATIVE_AD_TYPE = 414;
    private Context context;
    /**
     * A Background.getPosition() value, compared against each wallpaper's own position rather than
     * the adapter index passed to onBindViewHolder.
     */
    private int currentlySelected;
    private ArrayList<Object> data = new ArrayList<>();
    private final AdapterListener adapterListener;

    /**
     * The incoming entries are copied into the adapter's own list; lastSelected decides which tile
     * shows the check mark at first bind.
     */
    public WallPaperAdapter(Context context, int lastSelected, ArrayList<Object> data, AdapterListener adapterListener) {
        this.context = context;
        this.currentlySelected = lastSelected;
        this.data.addAll(data);
        this.adapterListener = adapterListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Entries that are not UnifiedNativeAd are cast to Background during binding, so the list
        // may hold only those two kinds.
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
        // Cancels the wallpaper image load when a holder is recycled, so a reused tile never
        // receives the previous wallpaper's image.
        clearAdapter(holder);
    }


    /**
     * The cast fails for native ad holders; the catch swallows it and logs, leaving ad views
     * untouched.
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
        // The diff is taken against the old contents before data is cleared, and dispatched after
        // the new contents are in place so the adapter size matches the update.
        BackgroundDiffCallback callback = new BackgroundDiffCallback(data, newData);
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(callback);
        data.clear();
        data.addAll(newData);
        result.dispatchUpdatesTo(this);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        int type = getItemViewType(position);
        switch (type) {
            case NATIVE_AD_TYPE:
                ViewHolderNativeAd viewHolderNativeAd = (ViewHolderNativeAd) holder;
                UnifiedNativeAd nativeAd = (UnifiedNativeAd) data.get(position);
                if (nativeAd != null) {
                    ConstraintLayout nativeAdView = viewHolderNativeAd.nativeView;
                    // Asset views are registered with the UnifiedNativeAdView before setNativeAd,
                    // and the casts assume TextViews. The text is cut to 30, 90 and 15 characters.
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
                final Background background = (Background) data.get(position);

                // The lock badge and the click listener are reset on every bind because holders
                // are reused across wallpapers.
                if (background.isLock(context)) {
                    if (viewHolderItem.lockImg != null)
                        viewHolderItem.lockImg.setVisibility(View.VISIBLE);
                    if (viewHolderItem.rootView != null) {
                        viewHolderItem.rootView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showDialog(background);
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
                                // currentlySelected changes before notifyDataSetChanged so that
                                // the rebind moves the check mark to this tile and clears it from
                                // the others.
                                currentlySelected = background.getPosition();
                                adapterListener.onLastSelected(background.getPosition());
                                notifyDataSetChanged();
                            }
                        });
                    }
                }

                if (viewHolderItem.checkMark != null) {
                    if (currentlySelected == background.getPosition()) {
                        viewHolderItem.checkMark.setVisibility(View.VISIBLE);
                    } else {
                        // INVISIBLE keeps the check mark's space in the layout, so tiles do not
                        // resize when the selection changes.
                        viewHolderItem.checkMark.setVisibility(View.INVISIBLE);
                    }
                }

                if (viewHolderItem.themeImage != null) {
                    // Loads a quarter-size thumbnail first, then cross-fades to the full
                    // wallpaper.
                    Glide.with(context)
                            .load(background.getResourceId(context))
                            .thumbnail(0.25f)
                            .transition(withCrossFade())
                            .into(viewHolderItem.themeImage);
                }


                break;
        }

    }

    /**
     * A 100-character body with maxLength 90 becomes its first 90 characters plus "...", 93 in
     * all. Null becomes "".
     */
    private CharSequence reformatText(CharSequence text, int maxLength) {
        if (text != null && text.length() > maxLength)
            text = text.subSequence(0, maxLength) + "...";
        return text != null ? text : "";
    }

    /**
     * Unlike the theme dialog, this preview shows only the wallpaper image; the icon preview is
     * not used.
     */
    private void showDialog(final Background item) {
        // custom dialog
        final Dialog themeDialog = new Dialog(context, R.style.CustomDialogTheme);
        themeDialog.setContentView(R.layout.theme_dialog);
        ImageView watchAdHolder = themeDialog.findViewById(R.id.watchADHolder);
        ImageView cancelHolder = themeDialog.findViewById(R.id.cancelHolder);
        ImageView themeView = themeDialog.findViewById(R.id.themePreView);
        try {
            // The preview is skipped if the layout lacks the view, and any load error or
            // OutOfMemoryError is printed instead of closing the screen, so the dialog still
            // opens.
            if (themeView != null) {
                    Glide.with(context)
                            .load(item.getResourceId(context))
                            .thumbnail(0.25f)
                            .transition(withCrossFade())
                            .into(themeView);
            }
        } catch (Exception | OutOfMemoryError exception) {
           exception.printStackTrace();
        }

        watchAdHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the position and this dialog on; rewardVideoFinished receives the same
                // pair when the reward is granted.
                adapterListener.onStartWatchingRewardVideoAd(item.getPosition(), themeDialog);
            }
        });

        cancelHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (themeDialog != null && themeDialog.isShowing())
                    themeDialog.dismiss();
            }
        });

        themeDialog.show();

    }

    /**
     * Uses the same ".Themes" preferences file as the theme adapter but with wallpaper_lock_key,
     * so position 2 writes that key string followed by "2".
     */
    public void rewardVideoFinished(int position, Dialog dialog) {
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName() + ".Themes", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(context.getString(R.string.wallpaper_lock_key) + position, false);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // the rebind below already sees the unlocked value.
        editor.apply();
        notifyItemChanged(position);

        if (dialog != null) {
            if (dialog.isShowing())
                dialog.dismiss();
        }
        // Rebinds every row after the single-item refresh, so the tile updates whether or not
        // position matches its adapter index.
        notifyDataSetChanged();

    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    /**
     * The inflated root must be a ConstraintLayout, because the constructor casts it.
     */
    class ViewHolderNativeAd extends RecyclerView.ViewHolder {
        ConstraintLayout nativeView;

        ViewHolderNativeAd(@NonNull View itemView) {
            super(itemView);
            nativeView = (ConstraintLayout) itemView;
        }
    }

    /**
     * Views not found in the layout stay null; binding checks each one before use.
     */
    class ViewHolderItem extends RecyclerView.ViewHolder {
        ConstraintLayout rootView;
        ImageView themeImage;
        ImageView checkMark;
        ConstraintLayout lockImg;

        ViewHolderItem(View itemView) {
            super(itemView);
            this.rootView = itemView.findViewById(R.id.rootViewThemeItem);
            this.themeImage = itemView.findViewById(R.id.themeImage);
            this.checkMark = itemView.findViewById(R.id.check_mark);
            this.lockImg = itemView.findViewById(R.id.lockHolder);
        }
    }
}
