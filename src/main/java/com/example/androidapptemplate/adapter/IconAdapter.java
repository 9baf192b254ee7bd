/*
 * Binds a RecyclerView list that mixes Icon items with UnifiedNativeAd entries, using a different
 * holder and layout for each kind. Unlocked icons can be selected, which moves the check mark and
 * reports the icon's position to the AdapterListener. Tapping a locked icon opens a preview dialog
 * whose watch-ad button asks the listener to start a rewarded video. rewardVideoFinished then
 * writes the unlock to preferences, dismisses that dialog and rebinds. setData swaps in a new list
 * using DiffUtil, so a native ad can be added without rebuilding the grid.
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
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.androidapptemplate.diffUtils.IconDiffCallback;
import com.example.androidapptemplate.interfaces.AdapterListener;
import com.example.androidapptemplate.models.Icon;
import com.example.launchertutorialapp.R;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.ArrayList;

import static com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade;

public class IconAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * These are arbitrary view type ids. NATIVE_AD_TYPE is public so outside span lookups can
     * compare against it.
     */
    public final int NATIVE_AD_TYPE = 414;
    private final int ITEM_TYPE = 636;
    private final Context context;
    private final AdapterListener adapterListener;
    private ArrayList<Object> data = new ArrayList<>();
    /**
     * This holds the Icon position value, not an adapter index, so it keeps matching the same icon
     * after a native ad shifts the rows.
     */
    private int currentlySelected;

    public IconAdapter(Context activity, int LastSelected, ArrayList<Object> _data, AdapterListener _listener) {

        context = activity;
        currentlySelected = LastSelected;

        // The adapter keeps its own list filled from the caller's. Later changes to the caller's
        // list reach it only through setData.
        data.addAll(_data);
        adapterListener = _listener;
    }

    @Override
    public int getItemViewType(int position) {

        // Any entry that is not a UnifiedNativeAd is treated as an item and later cast to Icon
        // during binding.
        if (data.get(position) instanceof UnifiedNativeAd) {
            return NATIVE_AD_TYPE;
        } else {
            return ITEM_TYPE;
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view;
        if (viewType != NATIVE_AD_TYPE) {
            view = LayoutInflater.from(context).inflate(R.layout.theme_item, parent, false);
            return new ViewHolderItem(view);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.native_recycler_view, parent, false);
            return new ViewHolderNativeAd(view);
        }

    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);

        clearAdapter(holder);

    }

    /**
     * Stops Glide loads into the theme image of a recycled row. For native ad holders the cast to
     * ViewHolderItem throws, the catch swallows it, and nothing is cleared.
     */
    private void clearAdapter(RecyclerView.ViewHolder holder) {
        try {
            ViewHolderItem viewItem = (ViewHolderItem) holder;

            Glide.with(context).clear(viewItem.themeImage);


        } catch (Exception | OutOfMemoryError e) {
            Log.i("observing", "glide threw outOfMemoryError");
        }
    }

    /**
     * Cuts text longer than limit and appends "...". For example, a 35-character headline with
     * limit 30 becomes 30 characters plus "...", 33 in all. A null value becomes an empty string.
     */
    private CharSequence reformatText(CharSequence text, int limit) {
        if (text != null && text.length() > limit) {
            text = text.subSequence(0, limit) + "...";
        }
        return text == null ? "" : text;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        int viewType = getItemViewType(position);


        switch (viewType) {

            case NATIVE_AD_TYPE:

                final ViewHolderNativeAd viewHolderAd = (ViewHolderNativeAd) holder;

                UnifiedNativeAd nativeAd = (UnifiedNativeAd) data.get(position);


                if (nativeAd != null) {


                    // Each asset view is registered with the UnifiedNativeAdView and filled with
                    // truncated text before setNativeAd attaches the ad to the view.
                    ConstraintLayout adView = viewHolderAd.nativeView;

                    UnifiedNativeAdView unifiedNativeAdView;
                    unifiedNativeAdView = adView.findViewById(R.id.unifiedAdView);
                    unifiedNativeAdView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
                    unifiedNativeAdView.setMediaView(adView.findViewById(R.id.contentad_image));
                    unifiedNativeAdView.setBodyView(adView.findViewById(R.id.contentad_body));
                    unifiedNativeAdView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
                    ((TextView) unifiedNativeAdView.getHeadlineView()).setText(reformatText(nativeAd.getHeadline(), 30));
                    ((TextView) unifiedNativeAdView.getBodyView()).setText(reformatText(nativeAd.getBody(), 90));
                    ((TextView) unifiedNativeAdView.getCallToActionView()).setText(reformatText(nativeAd.getCallToAction(), 15));
                    unifiedNativeAdView.setNativeAd(nativeAd);

                }


                break;
            case ITEM_TYPE:

                final ViewHolderItem viewHolder = (ViewHolderItem) holder;
                final Icon icon = (Icon) data.get(position);


                // The lock state is asked from the Icon on every bind, so a rebind after an unlock
                // changes both the lock badge and the click behaviour.
                if (icon.isLock(context)) {
                    if (viewHolder.lockImg != null)
                        viewHolder.lockImg.setVisibility(View.VISIBLE);

                    if (viewHolder.rootView != null)
                        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                showDialog(icon);

                            }
                        });
                } else {
                    if (viewHolder.lockImg != null)
                        viewHolder.lockImg.setVisibility(View.GONE);


                    if (viewHolder.rootView != null)
                        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // Selection stores the Icon's own position, tells the listener,
                                // and rebinds every row so the old check mark disappears and the
                                // new one shows.
                                currentlySelected = icon.getPosition();
                                adapterListener.onLastSelected(icon.getPosition());
                                notifyDataSetChanged();

                            }
                        });
                }

                if (viewHolder.checkMark != null) {

                    if (currentlySelected == icon.getPosition()) {
                        viewHolder.checkMark.setVisibility(View.VISIBLE);
                    } else {
                        // INVISIBLE keeps the check mark's space in the layout, so unselected
                        // cells keep the same size.
                        viewHolder.checkMark.setVisibility(View.INVISIBLE);
                    }
                }

                if (viewHolder.iconImage != null) {
                    viewHolder.iconImage.setVisibility(View.VISIBLE);

                        Glide.with(context)
                                .load(icon.getResourceId(context))
                                .thumbnail(0.25f)
                                .transition(withCrossFade())
                                .into(viewHolder.iconImage);

                }

                if (viewHolder.themeImage != null) {

                        // The theme image always shows the same mask drawable; only iconImage
                        // differs between items.
                        Glide.with(context)
                                .load(ContextCompat.getDrawable(context, R.drawable.mask))
                                .thumbnail(0.25f)
                                .transition(withCrossFade())
                                .into(viewHolder.themeImage);

                }
                break;

        }


    }

    /**
     * Marks the item unlocked by storing false under the icon_lock_key string plus its position in
     * the ".Themes" preferences. For position 3 the key is that string followed by 3. It then
     * closes the preview dialog if it is still showing and rebinds all rows.
     */
    public void rewardVideoFinished(int positionDone, Dialog dialog) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName() + ".Themes", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(context.getString(R.string.icon_lock_key)+ positionDone, false);
        editor.apply();
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
        notifyDataSetChanged();

    }

    public void setData(ArrayList<Object> newData) {


        // The diff is calculated before data is cleared, so the comparison sees the old items.
        // dispatchUpdatesTo then sends only the resulting insertions, removals and changes.
        IconDiffCallback postDiffCallback = new IconDiffCallback(data, newData);
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(postDiffCallback);
        data.clear();
        data.addAll(newData);
        diffResult.dispatchUpdatesTo(this);


    }

    @Override
    public int getItemCount() {

        return data.size();

    }

    /**
     * Builds a preview dialog for a locked icon that shows the icon over the mask image.
     */
    private void showDialog(Icon icon) {

        final Dialog themeDialog = new Dialog(context, R.style.CustomDialogTheme);
        themeDialog.setContentView(R.layout.theme_dialog);

        ImageView watchAdHolder = themeDialog.findViewById(R.id.watchADHolder);
        ImageView cancelHolder = themeDialog.findViewById(R.id.cancelHolder);
        ImageView themePreView = themeDialog.findViewById(R.id.themePreView);
        ImageView iconPreView = themeDialog.findViewById(R.id.iconPreView);

        iconPreView.setVisibility(View.VISIBLE);

            Glide.with(context)
                    .load(icon.getResourceId(context))
                    .thumbnail(0.25f)
                    .transition(withCrossFade())
                    .into(iconPreView);

        Glide.with(context)
                .load(ContextCompat.getDrawable(context, R.drawable.mask))
                .thumbnail(0.25f)
                .transition(withCrossFade())
                .into(themePreView);

        watchAdHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Passes the icon's position and this dialog; rewardVideoFinished takes the same
                // pair to unlock the icon and close the dialog.
                adapterListener.onStartWatchingRewardVideoAd(icon.getPosition(), themeDialog);
            }
        });

        cancelHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (themeDialog != null && themeDialog.isShowing())
                    themeDialog.dismiss();
            }
        });

        // The dialog stays open when the watch-ad button is pressed; only cancel or
        // rewardVideoFinished closes it.
        themeDialog.show();
    }

    class ViewHolderItem extends RecyclerView.ViewHolder {

        /**
         * Any of these views can be null if the item layout lacks its id, which is why binding
         * null-checks them.
         */
        ConstraintLayout rootView, lockImg;
        ImageView themeImage, checkMark, iconImage, iconListBtn;

        ViewHolderItem(View view) {

            super(view);
            rootView = view.findViewById(R.id.rootViewThemeItem);
            themeImage = view.findViewById(R.id.themeImage);
            checkMark = view.findViewById(R.id.check_mark);
            lockImg = view.findViewById(R.id.lockHolder);
            iconImage = view.findViewById(R.id.iconImage);
            iconListBtn = view.findViewById(R.id.iconListBtn);


        }
    }

    class ViewHolderNativeAd extends RecyclerView.ViewHolder {

        ConstraintLayout nativeView;

        ViewHolderNativeAd(View view) {

            super(view);
            // The root of the native_recycler_view layout must be a ConstraintLayout, or this cast
            // throws.
            nativeView = (ConstraintLayout) view;
        }


    }


}
