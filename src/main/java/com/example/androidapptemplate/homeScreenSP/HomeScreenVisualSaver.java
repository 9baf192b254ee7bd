package com.example.androidapptemplate.homeScreenSP;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.example.androidapptemplate.launcher.AppInfo;
import com.example.androidapptemplate.launcher.HomeViewItem;
import com.example.androidapptemplate.launcher.LauncherMainActivity;
import com.example.launchertutorialapp.R;

import java.util.ArrayList;

/**
 * Saves the home grid in SharedPreferences. For cell (i, j), the key iconPosKey+"i_j" holds the
 * number of apps, iconPosKey+"i_j_k" holds the package name of app k, and
 * iconPosKey+"i_j_"+folderNameKey holds the cell's folder name.
 */
public class HomeScreenVisualSaver {

    private final SharedPreferences saverSP;
    private final LauncherMainActivity launcherActivity;

    private final int HOME_COLUMN_NUMBER;
    private final int HOME_ROW_NUMBER;
    private HomeViewItem[][] matrixHomeHolders;

    private final String firstUse;
    private final String iconPosKey;
    private final String folderNameKey;


    public HomeScreenVisualSaver(LauncherMainActivity launcherMainActivity, HomeViewItem[][] matrixHomeHolders) {
        this.launcherActivity = launcherMainActivity;
        // The preferences file name is the package name plus a string resource, opened in private
        // mode.
        this.saverSP = launcherMainActivity.getSharedPreferences(launcherMainActivity.getPackageName() + launcherMainActivity.getString(R.string.homeScreenSP), Context.MODE_PRIVATE);
        this.HOME_COLUMN_NUMBER = launcherMainActivity.getResources().getInteger(R.integer.home_screen_column_number);
        this.HOME_ROW_NUMBER = launcherMainActivity.getResources().getInteger(R.integer.home_screen_column_rows);

        // The array is kept by reference. readHomeScreenVisual fills these same holders and
        // returns this same array.
        this.matrixHomeHolders = matrixHomeHolders;

        this.firstUse = launcherMainActivity.getString(R.string.firstLauncherUseKey);
        this.iconPosKey = launcherMainActivity.getString(R.string.iconPosKey);
        this.folderNameKey = launcherMainActivity.getString(R.string.folderNameKey);

    }

    /**
     * Return key {@link #firstUse} of shared preferences which
     * indicates whether this is the first start
     */
    public boolean isFirstStart() {
        // The default is true, so a fresh install with no stored key counts as a first start.
        return saverSP.getBoolean(firstUse, true);
    }

    /**
     * set key {@link #firstUse} of shared preferences as false
     */
    public void setFirstStartFalse() {
        // apply() writes in the background, so a read right after this call in the same process
        // already sees false.
        saverSP.edit().putBoolean(firstUse, false).apply();
    }
    /* ##################################################################################################### */
    /* ##################################################################################################### */

    /**
     * Update shared preferences which maps the layout
     *
     * @param i          home screen row
     * @param j          home screen column
     * @param appInfoArr {@link AppInfo}
     */
    public void updateScreenVisual(int i, int j, ArrayList<AppInfo> appInfoArr, String folderName) {

        // One editor is used for the whole cell, so the count, the package names and the folder
        // name are applied together. Example: i=2, j=3 with three apps writes iconPosKey+"2_3" =
        // 3, the package keys "2_3_0" to "2_3_2", and "2_3_"+folderNameKey.
        SharedPreferences.Editor editor = saverSP.edit();

        //save index icon and his number
        editor.putInt(iconPosKey + i + "_" + j, appInfoArr.size());

        //store in shared preferences AppInfo to display (AppInfo contains package name of the app)
        for (int k = 0; k < appInfoArr.size(); k++)
            editor.putString(iconPosKey + i + "_" + j + "_" + k, appInfoArr.get(k).packageName);

        //if more than one AppInfo to display, add a folder name for this index
        if (appInfoArr.size() > 1)
            editor.putString(iconPosKey + i + "_" + j + "_" + folderNameKey, folderName);
        else
            //default folder name
            editor.putString(iconPosKey + i + "_" + j + "_" + folderNameKey, launcherActivity.getResources().getString(R.string.folder_text));

        //apply command to shared preferences
        editor.apply();
    }


    /**
     * Read shared preferences to build the home screen
     * 1) A cell in the grid contain only one app, so I will display icon and app name
     * 2) A cell in the home screen can contain more than one app, in this case
     * for a cell I will display the saved folder name
     */
    public HomeViewItem[][] readHomeScreenVisual() {

        //iterate for each index
        for (int i = 0; i < HOME_ROW_NUMBER; i++) {
            // Keys are built row first, then column, matching the i, j order of
            // updateScreenVisual. Package entries with k at or above the saved count are never
            // read, so entries left over from a larger folder have no effect.
            for (int j = 0; j < HOME_COLUMN_NUMBER; j++) {

                //get number of AppInfo to display
                int savedNumOfApps = saverSP.getInt(iconPosKey + i + "_" + j, 0);

                //if it is greater than 0
                if (savedNumOfApps > 0) {
                    // getApplicationInfo throws NameNotFoundException for a package that no longer
                    // resolves. A single app's cell is then left as it was; a folder leaves out
                    // just that app.
                    try {
                        //just one app well display in this item
                        if (savedNumOfApps == 1) {

                            //get single package name saved in SP
                            String packageName = saverSP.getString(iconPosKey + i + "_" + j + "_" + 0, "");
                            //get Application information
                            ApplicationInfo applicationInfo = launcherActivity.getPackageManager().getApplicationInfo(packageName, 0);

                            AppInfo appInfo_i = new AppInfo();
                            //Set label for appInfo_to display
                            appInfo_i.label = String.valueOf(launcherActivity.getPackageManager().getApplicationLabel(applicationInfo));
                            //Store package name for appInfo_i
                            appInfo_i.packageName = applicationInfo.packageName;

                            //Get drawable and set value in appInfo_i
                            appInfo_i = getIconDrawable(appInfo_i, applicationInfo);

                            // A single-app cell is still stored as a one-element list, the same
                            // shape a folder uses.
                            ArrayList<AppInfo> appInfoArr = new ArrayList<>();
                            appInfoArr.add(appInfo_i);

                            //set label not folder name
                            matrixHomeHolders[i][j].getAppName().setText(appInfo_i.label);
                            //and display holder
                            matrixHomeHolders[i][j].getHolder().setVisibility(View.VISIBLE);

                            //since holder is inside a folder, and we might closePopUp the folder
                            //to add one app, we have to restore the on click listener
                            matrixHomeHolders[i][j].setClickListener();

                            //Add appInfo_i into appInfoArr of HomeViewItem
                            matrixHomeHolders[i][j].addAppInfo(appInfoArr);


                        } else {
                            //ArrayList with AppInfo to display into the cell
                            ArrayList<AppInfo> appInfoArr = new ArrayList<>();


                            //iterate for each AppInfo
                            for (int k = 0; k < savedNumOfApps; k++) {
                                //get String package name
                                String packageName = saverSP.getString(iconPosKey + i + "_" + j + "_" + k, "");

                                //get Application information
                                ApplicationInfo installedAp;
                                try {
                                    installedAp = launcherActivity.getPackageManager().getApplicationInfo(packageName, 0);
                                } catch (PackageManager.NameNotFoundException e) {
                                    continue;
                                }

                                //Create a new AppInfo
                                AppInfo appInfo_i = new AppInfo();
                                //Set label for appInfo_to display
                                appInfo_i.label = String.valueOf(launcherActivity.getPackageManager().getApplicationLabel(installedAp));
                                //Set package name
                                appInfo_i.packageName = installedAp.packageName;

                                //Get drawable and set value in appInfo_i
                                appInfo_i = getIconDrawable(appInfo_i, installedAp);

                                //Add obj into list which will be passed to HomeViewItem
                                appInfoArr.add(appInfo_i);

                            }
                            // Nothing is shown when none of the folder's apps is left.
                            if (appInfoArr.isEmpty())
                                continue;

                            //set index folder name
                            matrixHomeHolders[i][j].setFolderName(saverSP.getString(iconPosKey + i + "_" + j + "_" + folderNameKey, launcherActivity.getResources().getString(R.string.folder_text)));
                            matrixHomeHolders[i][j].getAppName().setText(appInfoArr.size() == 1 ? appInfoArr.get(0).label : matrixHomeHolders[i][j].getFolderName());

                            //display holder
                            matrixHomeHolders[i][j].getHolder().setVisibility(View.VISIBLE);

                            //since holder is inside a folder, and we might closePopUp the folder
                            //to add one app, we have to restore the on click listener
                            matrixHomeHolders[i][j].setClickListener();

                            //Add appInfoArr into HomeViewItem
                            matrixHomeHolders[i][j].addAppInfo(appInfoArr);

                        }

                    } catch (PackageManager.NameNotFoundException e) {
                    }

                }

            }
        }

        // This is the same array passed to the constructor, now with every resolvable saved cell
        // filled and made visible.
        return matrixHomeHolders;
    }

    /**
     * Get the icon for package, check for a custom icon, if not found use default one
     *
     * @param appInfo_i AppInfo object to store in AppInfo data
     * @return the target AppInfo object
     */
    private AppInfo getIconDrawable(AppInfo appInfo_i, ApplicationInfo applicationInfo) {

        // A non-null result from checkForIcon counts as a custom icon. appPhone=true tells the
        // adapters to draw it in the frame view without the theme frame.
        Drawable drawable = launcherActivity.checkForIcon(appInfo_i);
        if (drawable != null) {
            appInfo_i.appPhone = true;
            //Store drawable with icon in AppInfo object
            appInfo_i.icon = drawable;
        } else {
            appInfo_i.appPhone = false;
            try {
                // If the package lookup fails, icon stays as it was, which is null for a freshly
                // created AppInfo.
                appInfo_i.icon = launcherActivity.getPackageManager().getApplicationIcon(appInfo_i.packageName);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        // The same object is returned, changed in place.
        return appInfo_i;
    }

}
