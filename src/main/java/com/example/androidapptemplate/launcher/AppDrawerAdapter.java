package com.example.androidapptemplate.launcher;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.launchertutorialapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Drawer list with search by label. appsList holds every app; appsListFiltered is what is bound
 * and counted, so all positions index appsListFiltered.
 */
public class AppDrawerAdapter extends RecyclerView.Adapter<AppDrawerAdapter.ViewHolder> implements Filterable {

    private final Context mContext;
    private final SharedPreferences spThemes;

    private List<AppInfo> appsList;
    private List<AppInfo> appsListFiltered;

    public AppDrawerAdapter(Context context) {
        this.mContext = context;
        appsList = new ArrayList<>();
        // Both fields refer to the same list until a filter runs.
        appsListFiltered = appsList;
        spThemes = mContext.getSharedPreferences(context.getPackageName() + ".Themes", Context.MODE_PRIVATE);
        readSP();
    }


    /**
     * stateClicked is shared by every holder's popup: 0 means no choice, 1 means app info, 2 means
     * move. The dismiss timer resets it to 0.
     */
    private int stateClicked = 0;
    private int frameIconID, textColor;

    /**
     * Update list of all appInfo to show in drawer; appsList stores all apps
     * information while appsListFiltered stores the ones shown
     *
     * @param appList List of all apps to show
     */
    public void updateList(List<AppInfo> appList) {
        readSP();
        // The given list is kept by reference, not copied, and any active filter result is
        // dropped.
        appsList = appList;
        appsListFiltered = appsList;
        notifyDataSetChanged();
    }

    /**
     * Reload AppDrawer icon text color from theme and refresh the list after a short delay
     */
    public void setTextColor() {
        textColor = spThemes.getInt("AppDrawerTextColor", ContextCompat.getColor(mContext, R.color.default_icon_text_color));
        // Handler() with no arguments binds to the calling thread's Looper, so this must run on a
        // thread that has one. The refresh follows 100 ms later.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        }, 100);
    }

    /**
     * Called to retrieve theme id used to paint drawerAppIcons and
     * icon text color from spThemes
     */
    private void readSP() {
        int id = spThemes.getInt("IconPackNumber", 0);
        // The resource is looked up by name. For example, IconPackNumber 2 gives mipmap
        // "theme_2_holder"; getIdentifier returns 0 if no such resource exists.
        frameIconID = mContext.getResources().getIdentifier("theme_" + id + "_holder", "mipmap", mContext.getPackageName());
        textColor = spThemes.getInt("AppDrawerTextColor", ContextCompat.getColor(mContext, R.color.default_icon_text_color));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_icon_item, parent, false);
        return new ViewHolder(view);
    }

    //Application's icon
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int i) {
        String label = appsListFiltered.get(i).label;
        String packageName = appsListFiltered.get(i).packageName;
        boolean appPhone = appsListFiltered.get(i).appPhone;

        //get and set the name of the app
        TextView textView = holder.constraintLy.findViewById(R.id.text);
        TextView appPackageName = holder.constraintLy.findViewById(R.id.text_package);

        //Set name of the application and icon to display
        textView.setText(label);
        // textColor comes from the last readSP or setTextColor call and is applied on every bind.
        textView.setTextColor(textColor);

        //get and set package name to store it in background (useful for folder and drawer manage)
        appPackageName.setText(packageName);

        ImageView imageView = holder.constraintLy.findViewById(R.id.img);
        ImageView imageFrame = holder.constraintLy.findViewById(R.id.imgFrame);
        try {
            // A normal icon goes into img with the theme frame behind it. A custom icon replaces
            // the frame and img is cleared.
            if (!appPhone) {
                Glide.with(mContext).load(appsListFiltered.get(i).icon).into(imageView);
                //add background to the icon
                Glide.with(mContext).load(frameIconID).into(imageFrame);
            } else {
                //clear the icon view and set the custom icon into the frame
                Glide.with(mContext).clear(imageView);
                // Clearing img matters because a recycled holder may still show a previous app's
                // icon.
                Glide.with(mContext).load(appsListFiltered.get(i).icon).into(imageFrame);
            }

        } catch (OutOfMemoryError | Exception throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public int getItemCount() { return appsListFiltered.size(); }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Matching is case-insensitive substring on the label, so "cam" matches "Camera".
                // An empty query restores the full list.
                // This runs on a background thread, so the bound list is only replaced in
                // publishResults, on the main thread.
                String charString = charSequence.toString();
                List<AppInfo> filteredList = new ArrayList<>();
                if (!charString.isEmpty()) {
                    for (AppInfo appInfo : appsList) {
                        if (appInfo.label.toLowerCase().contains(charString.toLowerCase()))
                            filteredList.add(appInfo);
                    }
                } else {
                    filteredList = appsList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults filterResults) {
                appsListFiltered = (ArrayList<AppInfo>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Only the most recently opened popup is held, so closePopUp dismisses just that one.
     */
    private PopupMenu popup;

    /**
     * Close pop up if one will be open
     */
    public void closePopUp() {
        if (popup != null)
            popup.dismiss();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        View constraintLy;

        ViewHolder(final View itemView) {
            super(itemView);
            this.constraintLy = itemView;
            //Set on click and on long click listener for linear layout
            constraintLy.setOnClickListener(this);
            this.constraintLy.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getLaunchIntentForPackage returns null for a package with no launcher entry. Any
            // failure to launch is caught and only printed.
            int pos = getAdapterPosition();
            Context context = view.getContext();
            try {
                Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(appsListFiltered.get(pos).packageName);
                context.startActivity(launchIntent);
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
        }

        @Override
        public boolean onLongClick(View view) {

            // This position is captured when the long press happens and is used after the dismiss
            // timer runs.
            final int pos = getAdapterPosition();
            ContextThemeWrapper ctw = new ContextThemeWrapper(mContext, R.style.PopupMenu);
            popup = new PopupMenu(ctw, constraintLy.findViewById(R.id.rootViewHomeAndDrawer));
            popup.inflate(R.menu.app_drawer_menu);

            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.menu_app_info:
                            stateClicked = 1;
                            return true;

                        case R.id.menu_move_icon:
                            //close popup
                            if (popup != null)
                                popup.dismiss();
                            // The move option dismisses the popup itself, so the dismiss listener
                            // and its timer start at once.
                            stateClicked = 2;
                            return true;

                        default:
                            return false;
                    }
                }
            });

            popup.setOnDismissListener(new PopupMenu.OnDismissListener() {
                @Override
                public void onDismiss(PopupMenu popupMenu) {
                    // The chosen action runs 300 ms after the popup closes; onTick does nothing.
                    new CountDownTimer(300, 50) {
                        @Override
                        public void onTick(long millisUntilFinished) {

                        }

                        @Override
                        public void onFinish() {
                            // A dismiss without a choice leaves stateClicked at 0, so nothing
                            // happens.
                            switch (stateClicked) {

                                case 1: //App info
                                    //open info menu of the app
                                    Intent i = new Intent();
                                    i.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    i.setData(Uri.fromParts("package", appsListFiltered.get(pos).packageName, null));
                                    mContext.startActivity(i);
                                    break;

                                // mContext must be a LauncherMainActivity or this cast throws. The
                                // drawer passes 0 as the last argument, while the folder adapter
                                // passes 1.
                                case 2: //Move item
                                    ((LauncherMainActivity) mContext).restartMoveHolderPosition();
                                    ((LauncherMainActivity) mContext).moveIconActivate(appsListFiltered.get(pos),pos, 0);
                                    break;
                            }

                            stateClicked = 0;//restore click
                        }
                    }.start();
                }
            });

            popup.show();

            return true;
        }
    }

}
