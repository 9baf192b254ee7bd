/*
 * Binds a folder's list of AppInfo into a RecyclerView whose rows show the label, the icon and a
 * theme frame; tapping a row launches that app. A long press opens a popup menu. The menu handler
 * only records the choice in stateClicked, and the dismiss listener acts on it 300 ms later: it
 * either opens the app's system details screen or hands the app to LauncherMainActivity to be
 * moved and closes the folder dialog. The frame resource is resolved once, in the constructor.
 */
package com.example.androidapptemplate.launcher;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.launchertutorialapp.R;

import java.util.ArrayList;

public class FolderViewAdapter extends RecyclerView.Adapter<FolderViewAdapter.ViewHolder> {

    private Context mContext;
    private ArrayList<AppInfo> appInfo;
    /**
     * iPos and jPos are the folder's home grid cell, passed back to dismissFolderDialog;
     * stateClicked carries the menu choice from the click to the delayed dismiss handling (0 none,
     * 1 app info, 2 move).
     */
    private int iPos, jPos, stateClicked;

    /**
     * Resolved once by readSP, so a later theme change shows only in a new adapter; getIdentifier
     * returns 0 when no resource has the built name.
     */
    private int frameIconID;


    public FolderViewAdapter(Context mContext, ArrayList<AppInfo> appInfo, int iPos, int jPos) {
        this.mContext = mContext;
        // The caller's list is kept by reference, so changes the caller makes to it are seen here
        // on the next bind.
        this.appInfo = appInfo;
        this.iPos = iPos;
        this.jPos = jPos;
        readSP();
        stateClicked = 0;
    }

    /**
     * For example, IconPackNumber 2 builds the name "theme_2_holder" in mipmap; a missing key
     * falls back to pack 0.
     */
    private void readSP(){
        SharedPreferences spThemes = mContext.getSharedPreferences(mContext.getPackageName() + ".Themes", Context.MODE_PRIVATE);
        int id = spThemes.getInt("IconPackNumber", 0);
        frameIconID = mContext.getResources().getIdentifier("theme_" + id + "_holder", "mipmap",mContext.getPackageName());
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The cast requires the folder_item layout's root to be a ConstraintLayout.
        ConstraintLayout constraintLayout = (ConstraintLayout)LayoutInflater.from(parent.getContext()).inflate(R.layout.folder_item, parent, false);
        return new ViewHolder(constraintLayout);
    }

    /**
     * One field shared by all holders, so it refers to the most recently long-pressed row's popup.
     */
    private PopupMenu popup;

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        // The current adapter position is captured here and later used by the click listener,
        // instead of the position argument.
        final int pos = holder.getAdapterPosition();

        TextView textView = holder.constraintLy.findViewById(R.id.text);
        ImageView mImageView = holder.constraintLy.findViewById(R.id.img);
        ImageView mImageFrame = holder.constraintLy.findViewById(R.id.imgFrame);

        final AppInfo appInfo_i = this.appInfo.get(pos);

        final ConstraintLayout rootView = holder.constraintLy.findViewById(R.id.rootViewHomeAndDrawer);

        // Any exception or OutOfMemoryError is swallowed, so a row can be left partly bound.
        try{
            //set label of application
            if (textView != null)
                textView.setText(appInfo_i.label);

            //set icon and frame
            if (mImageView != null && mImageFrame != null) {
                // appPhone is true when the launcher supplied its own icon; that icon replaces the
                // frame, and the icon view is cleared so a recycled row shows no stale image.
                if (!appInfo_i.appPhone){
                    Glide.with(mContext).load(appInfo_i.icon).into(mImageView);
                    Glide.with(mContext).load(frameIconID).into(mImageFrame);
                } else {
                    //Set custom icon to image frame
                    Glide.with(mContext).clear(mImageView);
                    Glide.with(mContext).load(appInfo_i.icon).into(mImageFrame);
                }

            }

            //start app correspondent in the folder
            if (rootView != null){
                // The listener sits on the inner root view and is replaced on each bind; any
                // failure to launch is ignored.
                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            Intent launchIntent = mContext.getPackageManager().getLaunchIntentForPackage(appInfo.get(pos).packageName);
                            mContext.startActivity(launchIntent);
                        }
                        catch (Exception ignored) {
                        }
                    }
                });
            }


        }
        catch (Exception | OutOfMemoryError ignored){
        }

    }

    @Override
    public int getItemCount() {
        return appInfo.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener {
        private ConstraintLayout constraintLy;

        private ViewHolder(ConstraintLayout v) {
            super(v);
            constraintLy = v;
            constraintLy.setOnLongClickListener(this);
        }


        @Override
        public boolean onLongClick(View view) {

            // Captured at the long press and used later for the app-info case.
            final int pos = getAdapterPosition();
            ContextThemeWrapper ctw = new ContextThemeWrapper(mContext, R.style.PopupMenu);
            popup = new PopupMenu(ctw, constraintLy.findViewById(R.id.rootViewHomeAndDrawer));
            popup.inflate(R.menu.folder_menu);

            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.menu_app_info:
                            stateClicked = 1;
                            return true;

                        // Move dismisses the popup itself so the dismiss listener runs and acts on
                        // the choice.
                        case R.id.menu_move_icon:
                            //close popup
                            if (popup != null){
                                popup.dismiss();
                            }
                            stateClicked = 2;
                            return true;

                        default:
                            return false;
                    }
                }
            });

            // Runs on every dismissal, including one with no item chosen, in which case
            // stateClicked is still 0 and nothing happens.
            popup.setOnDismissListener(new PopupMenu.OnDismissListener() {
                @Override
                public void onDismiss(PopupMenu popupMenu) {
                    new CountDownTimer(300, 50) {
                        @Override
                        public void onTick(long millisUntilFinished) {

                        }

                        @Override
                        public void onFinish() {
                            switch (stateClicked) {

                                case 1: //App info
                                    //open info menu of the app
                                    Intent i = new Intent();
                                    i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    i.setData(Uri.fromParts("package", appInfo.get(pos).packageName, null));
                                    mContext.startActivity(i);
                                    break;

                                // The position is read again here; moveIconActivate gets 1 as its
                                // last argument, where the drawer adapter passes 0, before the
                                // folder dialog is dismissed with the folder's cell and that
                                // position.
                                case 2: //Move item
                                    //close folder dialog to move icon
                                    int pos = getAdapterPosition();
                                    ((LauncherMainActivity) mContext).moveIconActivate(appInfo.get(pos),pos, 1);
                                    ((LauncherMainActivity)mContext).dismissFolderDialog(iPos, jPos, pos);
                                    break;
                            }

                            // Reset so the next dismissal without a choice does nothing.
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
