/*
 * Binds one home-screen cell (holder layout, icon view, frame view and label) to a list of AppInfo
 * entries, and turns touches on the holder into launches, folder dialogs or drags. A single entry
 * makes the cell one app; more entries make it a folder that is opened through the host activity's
 * folder dialog. onTouch tracks each gesture and forwards events to LauncherMainActivity when the
 * context is one. onLongClick sets the long-click and drag flags that onTouch reads until
 * ACTION_UP or ACTION_CANCEL clears them. setClickListener must be called before the holder
 * delivers any touch here.
 */
package com.example.androidapptemplate.launcher;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.example.launchertutorialapp.R;

import java.util.ArrayList;

public class HomeViewItem implements View.OnTouchListener, View.OnLongClickListener {

    private ConstraintLayout holder;
    private ImageView icon;
    private ImageView iconFrame;
    private TextView appName;
    private ArrayList<AppInfo> appInfo;
    private Context mContext;
    private SharedPreferences spThemes;
    /**
     * Passed unchanged to the host in reMoveIcon and showFolderDialog.
     */
    private int i, j;
    private String folderName;

    /**
     * Raw screen coordinates of the ACTION_DOWN that started the current gesture.
     */
    private float startY, startX;
    /**
     * Last recorded raw position, updated only after each move's checks, so the checks compare
     * against the previous event.
     */
    private float previousX, previousY;
    /**
     * Becomes true once the previous position is more than 10 px from the down point on either
     * axis, or when a long click starts.
     */
    private boolean dragActive = false;
    /**
     * True from a long click until the next ACTION_UP or ACTION_CANCEL; onTouch returns it.
     */
    private boolean longClickActive = false;

    public HomeViewItem(ConstraintLayout holder, ImageView icon, ImageView iconFrame, TextView appName, Context mContext, int i, int j) {
        this.holder = holder;
        this.icon = icon;
        this.iconFrame = iconFrame;
        this.appName = appName;
        this.appInfo = new ArrayList<>();
        this.mContext = mContext;
        this.i = i;
        this.j = j;
        this.folderName = mContext.getResources().getString(R.string.folder_text);
        // Same preferences file the model classes use for lock flags, so theme settings are
        // shared.
        this.spThemes = this.mContext.getSharedPreferences(this.mContext.getPackageName() + ".Themes", Context.MODE_PRIVATE);
        setTextColor();
    }

    /**
     * Falls back to the default icon text color when no HomeTextColor is stored; call again to
     * pick up a changed value.
     */
    public void setTextColor(){
        this.appName.setTextColor(this.spThemes.getInt("HomeTextColor", ContextCompat.getColor(this.mContext,R.color.default_icon_text_color)));
    }

    public ConstraintLayout getHolder() {
        return holder;
    }

    public void setHolder(ConstraintLayout holder) {
        this.holder = holder;
    }

    public void setIcon(final ImageView icon) {
        this.icon = icon;
    }

    public TextView getAppName() {
        return appName;
    }

    public void setAppName(TextView appName) {
        this.appName = appName;
    }

    public void setClickListener() {
        holder.setOnTouchListener(this);
        // Both listeners are needed: onTouch returns false until a long click, which leaves the
        // holder's own handling free to detect that long press.
        holder.setOnLongClickListener(this);
    }

    public void removelongClickListener() {
        // Long presses stop starting drags; taps and forwarded touches still work.
        holder.setOnLongClickListener(null);
    }

    public ArrayList<AppInfo> getAppInfo() {
        return appInfo;
    }

    public void removeItem(int position) {
        appInfo.remove(position);
    }

    public void setAppInfo(ArrayList<AppInfo> appInfo) {
        this.appInfo = appInfo;
    }

    public void addAppInfo(ArrayList<AppInfo> appInfo) {
        this.appInfo.addAll(appInfo);
    }

    /**
     * The new entry takes index position and later entries shift right, e.g. [A,B,C] with position
     * 1 gives [A,X,B,C], and position 5 appends to give [A,B,C,X]. The middle case builds a new
     * list, so a list fetched earlier with getAppInfo no longer reflects it.
     */
    public void setAppInfoOnSpecificPosition(final AppInfo appInfo, int position) {
        if (position >= this.appInfo.size()) {
            this.appInfo.add(appInfo);
        } else {
            ArrayList<AppInfo> temp = new ArrayList<>();
            for (int k = 0; k < this.appInfo.size(); k++) {
                if (k == position) {
                    temp.add(appInfo);
                }
                temp.add(this.appInfo.get(k));
            }
            this.appInfo = temp;
        }
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = event.getRawY();
                previousY = event.getRawY();
                startX = event.getRawX();
                previousX = event.getRawX();
                // Reports the holder's position and the down event to the host, and passes the
                // down on unless the host is already moving an icon.
                if (mContext instanceof LauncherMainActivity) {
                    ((LauncherMainActivity) mContext).setXYMOveHolder((int) holder.getX(), (int) holder.getY());
                    ((LauncherMainActivity) mContext).setDelXY(event);
                    if (!((LauncherMainActivity) mContext).isMoveActive())
                        ((LauncherMainActivity) mContext).onTouch(v, event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mContext instanceof LauncherMainActivity) {
                    // Raw Y grows downward, so this means the pointer had moved more than 40 px
                    // up, e.g. down at 500 and previous at 450 gives 50. Such moves go to the host
                    // unless a long click is active; during a long click only drag moves are
                    // forwarded.
                    if (startY - previousY > 40 && !longClickActive) {
                        ((LauncherMainActivity) mContext).onTouch(v, event);
                    } else {
                        if (longClickActive && dragActive) {
                            ((LauncherMainActivity) mContext).onTouch(v, event);
                        }
                    }
                }

                if (Math.abs(startY - previousY) > 10 || Math.abs(startX - previousX) > 10)
                    dragActive = true;
                previousY = event.getRawY();
                previousX = event.getRawX();
                break;
            case MotionEvent.ACTION_UP:
                // A tap with no drag opens the cell; the list must hold at least one entry, since
                // get(0) is read first.
                if (!dragActive) {
                    if (appInfo.get(0) != null) {
                        if (appInfo.size() == 1) {
                            // Any failure to build or start the package's launch intent is
                            // swallowed, so the tap does nothing.
                            try {
                                Intent intent = mContext.getPackageManager()
                                        .getLaunchIntentForPackage(appInfo.get(0).packageName);
                                mContext.startActivity(intent);
                            } catch (Exception exception) {
                            }
                        } else {
                            if (mContext instanceof LauncherMainActivity) {
                                ((LauncherMainActivity) mContext).showFolderDialog(appInfo, i, j, folderName);
                            }
                        }
                    }
                } else {
                    // A drag ends by handing the up event to the host and resetting the drag flag
                    // for the next gesture.
                    if (mContext instanceof LauncherMainActivity) {
                        ((LauncherMainActivity) mContext).onTouch(v, event);
                    }
                    dragActive = false;
                }
                longClickActive = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                // A parent took the gesture over, so the next touch starts afresh.
                dragActive = false;
                longClickActive = false;
                break;
        }
        // False leaves the holder's own touch handling running; true consumes events while a
        // long-click drag is in progress.
        return longClickActive;
    }

    @Override
    public boolean onLongClick(View v) {
        // A long press only counts if the pointer has not already moved past the drag threshold.
        // It sets both flags so later moves and the final up go to the host, which receives the
        // entries and both indices.
        if (!dragActive) {
            longClickActive = true;
            dragActive = true;
            if (mContext instanceof LauncherMainActivity) {
                ((LauncherMainActivity) mContext).reMoveIcon(appInfo, i, j);
            }
            // Both paths return dragActive, which is true on each, so the long click is always
            // consumed.
            return dragActive;
        }
        return dragActive;
    }

    /**
     * Cancels pending Glide loads and clears both views; exceptions and out-of-memory errors are
     * swallowed.
     */
    public void clearImg() {
        try {
            Glide.with(mContext).clear(icon);
            Glide.with(mContext).clear(iconFrame);
        } catch (Exception exception) {
        } catch (OutOfMemoryError outOfMemoryError) {
        }
    }


    /**
     * folderID and frameIconID are drawable resource ids; Glide loads them asynchronously, and any
     * failure leaves the views as they were.
     */
    public void loadImg(int folderID, int frameIconID) {
        try {
            if (appInfo.size() == 1) {
                // Phone entries draw their own icon into the frame view and leave the icon view
                // cleared. Folders show folderID in the frame.
                if (!appInfo.get(0).appPhone) {
                    Glide.with(mContext).load(frameIconID).into(iconFrame);
                    Glide.with(mContext).load(appInfo.get(0).icon).into(icon);
                } else {
                    clearImg();
                    Glide.with(mContext).load(appInfo.get(0).icon).into(iconFrame);
                }
            } else {
                clearImg();
                Glide.with(mContext).load(folderID).into(iconFrame);
            }
        } catch (Exception e) {
        } catch (OutOfMemoryError outOfMemoryError) {

        }
    }

    public int getI() {
        return i;
    }

    public int getJ() {
        return j;
    }

}
