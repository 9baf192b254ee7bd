/*
 * Runs a home-screen launcher: a fixed grid of HomeViewItem cells saved through
 * HomeScreenVisualSaver, an app drawer shown as a bottom sheet and filled by a background app
 * scan, a floating moveHolder used for drag and drop, and a settings footer opened by long press.
 * onCreate builds the views and the cell matrix, restores saved cells (or marks a first start),
 * and starts getAppsThread; onResume then applies any theme, icon, colour or wallpaper change
 * flagged in the shared preferences. A drag is armed by moveIconActivate or reMoveIcon, and
 * onTouch moves the holder and, on release, drops it into a cell or triggers cancel, remove or app
 * info. checkForIcon swaps in themed icons and fills arrayBottomAppBar, which setAppBottomBar
 * places in the last row on first start.
 */
package com.example.androidapptemplate.launcher;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.provider.Telephony;
import android.telecom.TelecomManager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.androidapptemplate.ApplicationClass;
import com.example.androidapptemplate.activity.ColorActivity;
import com.example.androidapptemplate.activity.IconsActivity;
import com.example.androidapptemplate.activity.LoadingActivity;
import com.example.androidapptemplate.activity.SetWallpaperActivity;
import com.example.androidapptemplate.activity.ThemeActivity;
import com.example.androidapptemplate.activity.WallPaperActivity;
import com.example.androidapptemplate.ads.WebelinxAdManager;
import com.example.androidapptemplate.helper.HomeWatcher;
import com.example.androidapptemplate.helper.LocaleHelper;
import com.example.androidapptemplate.helper.WrapContentGridLayoutManager;
import com.example.androidapptemplate.homeScreenSP.HomeScreenVisualSaver;
import com.example.androidapptemplate.interfaces.OnHomePressedListener;
import com.example.androidapptemplate.receiver.AppStateReceiver;
import com.example.launchertutorialapp.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * One instance handles touches, long clicks and clicks for several views (root view, moveHolder,
 * settings items, search overlay) and tells them apart by view id. It is also the static listener
 * for package install and uninstall events.
 */
public class LauncherMainActivity extends AppCompatActivity implements View.OnTouchListener, View.OnLongClickListener, View.OnClickListener, AppStateReceiver.AppStateListener {

    //region Globals

    int frameIconID, folderID;

    //Global column and row num
    int HOME_COLUMN_NUMBER;
    /**
     * Read from resources in initLayout and, with HOME_COLUMN_NUMBER, sizes matrixHomeHolders;
     * index HOME_ROW_NUMBER - 1 is the row that setAppBottomBar fills.
     */
    int HOME_ROW_NUMBER;

    //App drawer column number
    int APP_DRAWER_COLUMN_NUMBER;

    //matrix of all the elements in home screen
    private HomeViewItem[][] matrixHomeHolders;

    //list with all the launchable apps on the phone
    private List<AppInfo> appsList;

    //adapter to show all the apps installed , appinfo
    private AppDrawerAdapter adapterAppDrawer;

    //array of type appinfo(bottom app bar) , default app(icons)
    private AppInfo[] arrayBottomAppBar;

    //array with colors that are used for the background color of the app drawer
    private int[] appDrawerBgColors;
    /**
     * Stored under "IconPackNumber" (default 0). It is spliced into resource names such as
     * "theme_<n>_holder" and also indexes appDrawerBgColors for the default drawer colour.
     */
    private int iconPackNumber;
    /**
     * Stored under "WallpaperPackNumber" (default 0); setWallpaper builds the drawable name
     * "bg_<n>" from it, and it is passed to SetWallpaperActivity as "WallpaperPosition".
     */
    private int wallpaperNumber;

    //the holder that is moved with its icon, frame and text
    ConstraintLayout moveHolder;
    //image of the icon to be moved
    ImageView moveImg;
    //image of the holder to be moved
    ImageView moveImgFrame;
    //text of the app when is moved
    TextView moveText;

    //size of a single home screen cell
    int cellWidth, cellHeight;

    //recyclerview to show the list of items
    private RecyclerView appDrawerRecyclerView;

    //grid layout manager to support different column sized
    private WrapContentGridLayoutManager layoutManagerDrawer;

    //variable to check if the moveHolder is active
    private boolean moveActive = false;

    //variable to check if the longclick is activated
    private boolean longClickActive = false;

    //size of the display screen
    Point sizeScreen;

    //dialog to show the folder contents
    Dialog dialogFolder;
    /**
     * Values 0, 1 and 2 are handled on release in onTouch; reMoveIcon sets 2 (a whole cell lifted
     * from the home grid), and case 1 treats positionMoveApp as the app's index inside the folder
     * at positionI/positionJ. moveIconActivate shows the cancel label for 0 and the remove label
     * otherwise.
     */
    int movingType;

    //home screen position of the moved holder or of the opened folder
    int positionI, positionJ;

    //store the value of the bottom sheet behavior so we know if it is hidden or not
    private boolean appDrawerShow = false;

    //store the value of the delX distance
    int delX;
    //store the value of the delY distance
    int delY;

    //whether the moved holder is over the cancel/remove bar
    private boolean  colorStateCancelHolder  = false ;
    /**
     * Pixel height of the cancel/remove strip at the top; it is taken off the screen height when
     * sizing rows and off the holder's centre when picking a target row, and a holder whose top is
     * above it counts as over the strip.
     */
    int cancelRemoveHeight ;
    /**
     * True when the app info label is the highlighted one, false when the cancel/remove label is;
     * it decides which label gets reset and which action fires on release.
     */
    private boolean removeOrAppInfoColor = false;

    //theme preferences
    SharedPreferences sharedPreferences;

    //manager for homescreen
    HomeScreenVisualSaver homeScreenVisualSaver;

    //array to hold apps to move , folders
    private ArrayList<AppInfo> moveAppInfo;

    //parent layout ,view of the activity
    CoordinatorLayout rootViewLauncher;

    //holder of the settings
    private ConstraintLayout settingsFooterHolder;

    //layout of every setting item
    private ConstraintLayout iconAndroid, wallpaperAndroid, themeAppSettings, settingsAndroid, colorsAndroid;

    //search view in appdrawer
    SearchView searchView;

    //textview in header
    TextView cancelRemoveTextView, appInfoTextView;

    //position of the moved app, -1 when nothing is moved
    int positionMoveApp;

    /**
     * May be absent from the layout, so visibilityCancelRemoveHolder checks it for null before
     * toggling it.
     */
    private ConstraintLayout  cancelRemoveIconHolder;

    /**
     * Shown only for the length of the inner tutorial timer in startAnimationSwipeTutorial, then
     * hidden again.
     */
    ConstraintLayout slideHolder;
    /**
     * Only the size of this list is read, in checkForIcon, to decide whether checkDefaultApp runs
     * at all.
     */
    private ArrayList<String> defaultPackageNames;
    /**
     * Filled from string arrays in fillArrays; the dialer and SMS lists also get the system
     * default package appended in initLayout. checkForIcon compares entries case-insensitively and
     * skips null entries.
     */
    private ArrayList<String> galleryPackageNames, cameraPackageNames, contactsPackageNames, dialerPackageNames, smsPackageNames;
    /**
     * True only when the saver reported a first start; onPostExecute of the first finished app
     * scan clears it and fills the bottom row, which is when checkForIcon has had a chance to fill
     * arrayBottomAppBar.
     */
    private boolean setAppBottomBar;
    /**
     * Set when the ACTION_DOWN of a drag falls outside moveHolder's bounds; while set, ACTION_MOVE
     * does not move the holder, and the following ACTION_UP takes the bar branch, so nothing is
     * dropped into the grid. It is cleared on that release.
     */
    private boolean touchedOutsideOfMovedHolder = false;
    /**
     * True from the end of onResume until onPause; the first-use wallpaper prompt is only shown
     * while it is true.
     */
    private boolean isActivityActive = false;

    /**
     * Loaded in setAnimationSwipeTutorial and played on swipeUpTutorialImg when the tutorial
     * starts.
     */
    Animation swipeAnimation;
    /**
     * Non-null while the 2.3 second tutorial display is running; startAnimationSwipeTutorial
     * checks it for null before starting another run.
     */
    CountDownTimer swipeCountDownTimer;
    ImageView swipeUpTutorialImg;

    //positions on the screen where touch event has began
    float startY ;

    //last value of the previous y position
    float previousY;
    /**
     * Controls appDrawerHolder; with peek height 0 and hiding disabled, STATE_COLLAPSED leaves the
     * drawer out of view and STATE_EXPANDED shows it.
     */
    BottomSheetBehavior  mBottomSheetBehavior;
    //holder of the app drawer bottom sheet
    FrameLayout appDrawerHolder;

    /**
     * Started in onCreate and stopped in onDestroy; its home-press callback collapses an open
     * drawer.
     */
    HomeWatcher mHomeWatcher;
    /**
     * Filled with the display metrics in onCreate; widthPixels and heightPixels bound the dragged
     * holder and centre it in restartMoveHolderPosition.
     */
    DisplayMetrics metrics;
    //endregion

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The locale is applied before the layout is inflated so inflated strings use the chosen
        // language; any exception or out-of-memory error here shows an error toast and finishes
        // the activity.
        try {
            LocaleHelper.setAppLocale(this);
            setContentView(R.layout.activity_launcher);
        }
        catch (Exception | OutOfMemoryError e) {
            Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show();
            finish();
        }

        //close the activity if this app is not the default launcher
        checkLauncher();
        metrics = new DisplayMetrics();
        sizeScreen = new Point();
        // A static field on the receiver, so install and uninstall events reach onAppInstalled and
        // onAppUninstalled of the most recently created instance.
        AppStateReceiver.appStateListener = this;

        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Preference file named after the package with a ".Themes" suffix; it holds the pack
        // numbers, colours, the change flags read in checkDataChanged and the tutorial flags.
        sharedPreferences = getSharedPreferences(getPackageName() + ".Themes", Context.MODE_PRIVATE);

        searchView = findViewById(R.id.searchView);

        appDrawerBgColors = getResources().getIntArray(R.array.theme_app_drawer_bg);
        // Order matters: fillArrays creates the package lists that initLayout appends the default
        // dialer and SMS packages to, initLayout creates the views and the bottom sheet behaviour
        // that initListeners uses, and makeMatrixViews fills the matrix that initLayout allocates.
        fillArrays();
        initLayout();
        initListeners();
        makeMatrixViews();

        //number of the wallpaper
        readWallpaperNumber();

        //number of the icons
        readIconNumber();

        // The saver receives the matrix of empty cells; on a later start readHomeScreenVisual
        // supplies the restored matrix, and upDateHomeScreenIcon then reapplies themed icons for
        // the current pack.
        homeScreenVisualSaver = new HomeScreenVisualSaver(this, matrixHomeHolders);

        //to check if its the first start and not
        if (!homeScreenVisualSaver.isFirstStart()) {
            //read the saved data of the homescreen
            matrixHomeHolders = homeScreenVisualSaver.readHomeScreenVisual();
            setAppBottomBar = false;
            upDateHomeScreenIcon();
        } else
            setAppBottomBar = true;

        // The first-start flag is cleared once the branch above has chosen between restoring cells
        // and filling the bottom bar.
        homeScreenVisualSaver.setFirstStartFalse();

        // Closing the search view brings back the overlay that onClick hides when search is
        // opened.
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                searchViewClick.setVisibility(View.VISIBLE);
                return false;
            }
        });
        // Both a submit and every text change filter the drawer adapter with the current query;
        // returning false keeps the search view's own handling.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                adapterAppDrawer.getFilter().filter(query);
                return false;
            }
            @Override
            public boolean onQueryTextChange(String query) {
                adapterAppDrawer.getFilter().filter(query);
                return false;
            }
        });
        //load all launchable apps into the app drawer
        new LauncherMainActivity.getAppsThread().execute();
        // Only finds the tutorial views and loads the animation; the tutorial itself starts from
        // onResume.
        setAnimationSwipeTutorial();
        //when pressing the home button the app drawer should be closed
        mHomeWatcher = new HomeWatcher(this);
        mHomeWatcher.setOnHomePressedListener(new OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                // The drawer is collapsed only if it is fully expanded; other states are left
                // alone.
                if (mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED)
                    mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
            @Override
            public void onHomeLongPressed() {
            }
        });
        mHomeWatcher.startWatch();
        // One-shot timer: its tick interval equals its duration, so only onFinish matters, and it
        // hides moveHolder half a second after creation.
        new CountDownTimer(500, 500) {
            @Override
            public void onTick(long millisUntilFinished) {
            }
            @Override
            public void onFinish() {
                moveHolder.setVisibility(View.GONE);
            }
        }.start();
    }

    /**
     * Resolves the HOME intent with MATCH_DEFAULT_ONLY and returns true only when the resolved
     * activity belongs to this package (case-insensitive); it returns false when nothing resolves.
     */
    private boolean isMyAppDefaultLauncher() {
        Intent i = new Intent(Intent.ACTION_MAIN);
        PackageManager packageManager =getPackageManager();
        i.addCategory(Intent.CATEGORY_HOME);
        ResolveInfo resolveInfo = packageManager.resolveActivity(i,PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveInfo != null){
            ActivityInfo activity =resolveInfo.activityInfo;
            if (getPackageName().equalsIgnoreCase(activity.packageName)  )
                return true;
        }
        return false;
    }

    /**
     * Must run before startAnimationSwipeTutorial uses these fields; onCreate calls it, and
     * onCreate always runs before onResume.
     */
    private void setAnimationSwipeTutorial() {
        swipeUpTutorialImg = findViewById(R.id.slide_up_animation);
        slideHolder = findViewById(R.id.slideHolder);
        swipeAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_up);
    }

    /**
     * Runs only when no tutorial display is active and "TutorialSwipe" is false. After 1.5 s it
     * plays the slide animation and shows slideHolder for 2.3 s; when that ends, and
     * "FirstUseWallpaper" is still true (its default), it asks whether to set the theme wallpaper.
     */
    private void startAnimationSwipeTutorial() {
        if (swipeCountDownTimer == null && !sharedPreferences.getBoolean("TutorialSwipe", false)) {
            new CountDownTimer(1500, 500) {
                @Override
                public void onTick(long millisUntilFinished) {
                }
                @Override
                public void onFinish() {
                    swipeUpTutorialImg.startAnimation(swipeAnimation);
                    slideHolder.setVisibility(View.VISIBLE);
                    // Kept in the field so that a new tutorial cannot start while this one is on
                    // screen; it is set back to null in onFinish.
                    swipeCountDownTimer = new CountDownTimer(2300, 500) {
                        @Override
                        public void onTick(long millisUntilFinished) {

                        }
                        @Override
                        public void onFinish() {
                            slideHolder.setVisibility(View.GONE);
                            swipeCountDownTimer = null;
                            // "FirstUseWallpaper" defaults to true, so the prompt appears until
                            // something stores false; setWallpaper only sets a wallpaper once it
                            // is false.
                            if (sharedPreferences.getBoolean("FirstUseWallpaper", true)) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(LauncherMainActivity.this);
                                // set title
                                builder.setTitle(getString(R.string.alertWallpaperText));
                                // add a button
                                builder.setPositiveButton(getString(R.string.yes_btn_text), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(LauncherMainActivity.this, SetWallpaperActivity.class);
                                        // The current wallpaperNumber goes along so the wallpaper
                                        // screen opens on the matching entry.
                                        intent.putExtra("WallpaperPosition", wallpaperNumber);
                                        startActivity(intent);
                                    }
                                });
                                builder.setNegativeButton(getString(R.string.no_btn_text), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });
                                // The dialog is built and shown only if the activity is still
                                // resumed when the timer ends; otherwise the prompt is skipped for
                                // this run.
                                if (isActivityActive) {
                                    AlertDialog dialog = builder.create();
                                    dialog.show();
                                }
                            }
                        }
                    }.start();
                    // Written when the first timer finishes, so the tutorial is not offered again
                    // until onDestroy resets the flag.
                    sharedPreferences.edit().putBoolean("TutorialSwipe", true).apply();
                }
            }.start();
        }
    }

    @Override
    protected void onPause() {
        isActivityActive = false;
        super.onPause();
    }

    //open the loading screen when another launcher is the default one
    private void checkLauncher() {
        Intent i = new Intent(Intent.ACTION_MAIN);
        PackageManager packageManager = getPackageManager();
        i.addCategory(Intent.CATEGORY_HOME);
        ResolveInfo resolveInfo = packageManager.resolveActivity(i, PackageManager.MATCH_DEFAULT_ONLY);
        String packageName = resolveInfo.activityInfo.packageName;
        // The activity stays when the resolved home package is this one or "android", which is the
        // package that resolves when no default home app is chosen and the system chooser would
        // appear. In every other case, LoadingActivity is started and this activity finishes.
        if (!(packageName.equalsIgnoreCase(getPackageName()) || packageName.equalsIgnoreCase("android"))) {
            startActivity(new Intent(LauncherMainActivity.this, LoadingActivity.class));
            finish();
        }
    }

    /**
     * Builds mipmap names from the pack number, for example pack 3 gives "theme_3_folder" and
     * "theme_3_holder"; getIdentifier returns 0 when no such resource exists.
     */
    private void readIconNumber() {
        iconPackNumber = sharedPreferences.getInt("IconPackNumber", 0);
        folderID = getResources().getIdentifier("theme_" + iconPackNumber + "_folder", "mipmap", getPackageName());
        frameIconID = getResources().getIdentifier("theme_" + iconPackNumber + "_holder", "mipmap", getPackageName());
    }

    /**
     * Walks every cell and, for each app flagged appPhone (already themed), looks up the icon
     * again for the current pack; a non-null result replaces the stored icon. Then the cell image
     * is reloaded with the current folder and frame ids. Cells whose list is null or empty are
     * skipped. checkForIcon may also write arrayBottomAppBar slots as a side effect.
     */
    private void upDateHomeScreenIcon() {
        for (int i = 0; i < HOME_ROW_NUMBER; i++) {
            for (int j = 0; j < HOME_COLUMN_NUMBER; j++) {
                if (matrixHomeHolders[i][j].getAppInfo() != null)
                    if (matrixHomeHolders[i][j].getAppInfo().size() > 0) {
                        for (int k = 0; k < matrixHomeHolders[i][j].getAppInfo().size(); k++) {
                            if (matrixHomeHolders[i][j].getAppInfo().get(k).appPhone) {
                                Drawable iconDrawable = checkForIcon(matrixHomeHolders[i][j].getAppInfo().get(k));
                                if (iconDrawable != null)
                                    matrixHomeHolders[i][j].getAppInfo().get(k).icon = iconDrawable;
                            }
                        }
                        matrixHomeHolders[i][j].loadImg(folderID, frameIconID);
                    }

            }
        }
    }

    private void readWallpaperNumber() {
        wallpaperNumber = sharedPreferences.getInt("WallpaperPackNumber", 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs first because it may relaunch the activity, in which case the remaining work
        // happens in the new instance.
        languageChanged();
        WebelinxAdManager.inApp = false;
        // Called on every resume, but it does nothing once "TutorialSwipe" is true or a tutorial
        // is already showing.
        startAnimationSwipeTutorial();
        checkDataChanged();
        // Set last, after the tutorial and the preference changes have been started.
        isActivityActive = true;
    }

    private void languageChanged() {
        // The flag is cleared before relaunching so the new instance does not loop; the clear-task
        // flags replace this activity with a fresh one whose onCreate applies the new locale.
        if (sharedPreferences.getBoolean("LanguageChanged", false)) {
            sharedPreferences.edit().putBoolean("LanguageChanged", false).apply();
            Intent refresh = new Intent(this, LauncherMainActivity.class);
            refresh.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(refresh);
            finish();
        }
    }

    private void checkDataChanged() {
        // Every change flag defaults to true, so when nothing is stored yet each block runs once;
        // each block clears its own flag after handling it.
        if (sharedPreferences.getBoolean("WallpaperChanged", true)) {
            readWallpaperNumber();
            setWallpaper();
            sharedPreferences.edit().putBoolean("WallpaperChanged", false).apply();
        }
        if (sharedPreferences.getBoolean("IconChanged", true)) {
            readIconNumber();
            // The drawer list is rebuilt asynchronously with the new pack while the home cells are
            // updated at once on the main thread.
            new getAppsThread().execute();
            upDateHomeScreenIcon();
            sharedPreferences.edit().putBoolean("IconChanged", false).apply();
        }
        if (sharedPreferences.getBoolean("HomeTextColorChanged", true)) {
            sharedPreferences.edit().putBoolean("HomeTextColorChanged", false).apply();

            // Every cell, empty or not, recolours its label.
            for (int i = 0; i < HOME_ROW_NUMBER; i++)
                for (int j = 0; j < HOME_COLUMN_NUMBER; j++)
                    matrixHomeHolders[i][j].setTextColor();
        }
        if (sharedPreferences.getBoolean("AppDrawerBackgroundColorChanged", true)) {
            sharedPreferences.edit().putBoolean("AppDrawerBackgroundColorChanged", false).apply();
            try {
                // The pack default is read from appDrawerBgColors before getInt runs, so a pack
                // number past the array's end throws there and falls through. The inner retry uses
                // the same index, so an out-of-range pack ends in the resource default colour; a
                // stored value of the wrong type instead falls back to the pack colour.
                appDrawerHolder.setBackgroundColor(sharedPreferences.getInt("AppDrawerBackgroundColor", appDrawerBgColors[iconPackNumber]));
            } catch (Exception e) {
                try {
                    appDrawerHolder.setBackgroundColor(appDrawerBgColors[iconPackNumber]);
                } catch (Exception e2) {
                    appDrawerHolder.setBackgroundColor(ContextCompat.getColor(this, R.color.default_theme_app_drawer_bg));
                }
            }
        }
        if (sharedPreferences.getBoolean("AppDrawerTextColorChanged", true)) {
            //app name text color in the app drawer
            sharedPreferences.edit().putBoolean("AppDrawerTextColorChanged", false).apply();
            // The adapter recolours the app names shown in the drawer.
            adapterAppDrawer.setTextColor();
        }
    }

    //set the selected wallpaper
    private void setWallpaper() {
        // Skipped until "FirstUseWallpaper" has been set to false; then the drawable "bg_<n>" for
        // the current wallpaper number is set, and IO or out-of-memory errors are only printed.
        if (!sharedPreferences.getBoolean("FirstUseWallpaper", true)) {
            WallpaperManager myWallpaperManager = WallpaperManager.getInstance(getApplicationContext());
            try {
                myWallpaperManager.setResource(getResources().getIdentifier("bg_" + wallpaperNumber, "drawable", getPackageName()));
            } catch (IOException | OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
    }

    //region initializers/finders
    private void initListeners() {
        //long click shows the settings, touch handles swipes and moving
        rootViewLauncher.setOnLongClickListener(this);
        // The same listener serves the root view and moveHolder; onTouch tells them apart by id
        // and decides which one consumes the gesture.
        rootViewLauncher.setOnTouchListener(this);
        //allows the moving for the move holder
        moveHolder.setOnTouchListener(this);
        //reset the search and the popup when the app drawer collapses
        mBottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // Clearing appDrawerShow here is how onBackPressed and onLongClick learn that the
                // drawer has closed. Clearing the query resets the drawer filter through the query
                // listener, and any open item popup is closed.
                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    appDrawerShow = false;
                    if (!searchView.getQuery().equals(""))
                        searchView.setQuery("", true);
                    adapterAppDrawer.closePopUp();
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });
        // A tap on the overlay is handled in onClick, which hides it and expands the search view.
        searchViewClick.setOnClickListener(this);
    }

    /**
     * Overlay placed over the search view; onClick hides it on tap, and the search view's close
     * listener shows it again.
     */
    ConstraintLayout searchViewClick;

    private void initLayout() {
        // Grid sizes come from integer resources; arrayBottomAppBar gets one slot per column, and
        // checkForIcon writes slots 0 to 4.
        HOME_COLUMN_NUMBER = getResources().getInteger(R.integer.home_screen_column_number);
        HOME_ROW_NUMBER = getResources().getInteger(R.integer.home_screen_column_rows);
        matrixHomeHolders = new HomeViewItem[HOME_ROW_NUMBER][HOME_COLUMN_NUMBER];
        arrayBottomAppBar = new AppInfo[HOME_COLUMN_NUMBER];
        APP_DRAWER_COLUMN_NUMBER = getResources().getInteger(R.integer.app_drawer_column_number);

        rootViewLauncher = findViewById(R.id.rootViewLauncher);
        appDrawerRecyclerView = findViewById(R.id.appDrawerRV);
        appDrawerRecyclerView.setHasFixedSize(true);
        layoutManagerDrawer =  new  WrapContentGridLayoutManager(this, APP_DRAWER_COLUMN_NUMBER);
        appDrawerRecyclerView.setLayoutManager(layoutManagerDrawer);
        adapterAppDrawer = new AppDrawerAdapter(this);
        appDrawerRecyclerView.setAdapter(adapterAppDrawer);
        appDrawerHolder = findViewById(R.id.appDrawerHolder);

        //the app drawer is shown as a bottom sheet
        mBottomSheetBehavior =  BottomSheetBehavior.from(appDrawerHolder);
        mBottomSheetBehavior.setHideable(false);
        mBottomSheetBehavior.setPeekHeight(0);

        // Must be read before getSizeScreen, because the row height is computed from the screen
        // height minus this strip.
        cancelRemoveHeight =(int) getResources().getDimension(R.dimen.cancel_remove_height);
        getSizeScreen();
        moveHolder = findViewById(R.id.moveHolder);
        moveImg = findViewById(R.id.imgMove);
        moveImgFrame = findViewById(R.id.imgFrame);
        moveText = findViewById(R.id.textMove);
        searchViewClick = findViewById(R.id.searchViewClickView);
        settingsFooterHolder  = findViewById(R.id.settingsHolder);
        iconAndroid = findViewById(R.id.iconAndroid);
        wallpaperAndroid = findViewById(R.id.wallpaperAndroid);
        themeAppSettings = findViewById(R.id.themesAndroid);
        settingsAndroid = findViewById(R.id.settingsAndroid);
        colorsAndroid = findViewById(R.id.colorsAndroid);
        cancelRemoveIconHolder = findViewById(R.id.removeShortCutHolder);
        cancelRemoveTextView  =  findViewById(R.id.cancelRemoveTextView);
        appInfoTextView  = findViewById(R.id.appInfoTextView) ;

        // These append to lists created in fillArrays, so fillArrays must have run first.
        getPackagesOfDialerApps(this);
        getPackageOfSms(this);
    }

    private void getPackagesOfDialerApps(Context context) {
        // On API 23 and above only the current default dialer package is added; that value may be
        // null, and checkForIcon skips null entries. Older versions add every package with an
        // activity handling ACTION_DIAL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            TelecomManager tm = (TelecomManager) getSystemService(Context.TELECOM_SERVICE);
            dialerPackageNames.add(tm.getDefaultDialerPackage());
        } else {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_DIAL);
            List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(intent, 0);
            for (ResolveInfo resolveInfo : resolveInfos) {
                String packageName  =  resolveInfo.activityInfo.applicationInfo.packageName;
                dialerPackageNames.add(packageName);
            }
        }
    }

    private void getPackageOfSms(Context context) {
        // Adds the system's default SMS package, which is null when none is set; checkForIcon
        // skips null entries.
        smsPackageNames.add(Telephony.Sms.getDefaultSmsPackage(context));
    }

    /**
     * Arms a drag for a single app. The app goes into a one-item moveAppInfo, with the moving type
     * and its position. Themed apps (appPhone) draw their icon in the frame view with the icon
     * view cleared; other apps draw their icon over the pack's frame. The drawer collapses and the
     * strip appears, labelled cancel for type 0 and remove otherwise.
     */
    public void moveIconActivate(AppInfo appInfo, int positionMooveApp, int movingType){
        this.movingType = movingType;
        moveAppInfo = new ArrayList<>();
        moveAppInfo.add(appInfo);
        this.positionMoveApp  = positionMooveApp;

        try {
            //Regular apps get the theme frame behind their own icon
            if (!moveAppInfo.get(0).appPhone) {
                Glide.with(this).load(moveAppInfo.get(0).icon).into(moveImg);
                Glide.with(this).load(frameIconID).into(moveImgFrame);
            }
            else {
                Glide.with(this).clear(moveImg);
                Glide.with(this).load(moveAppInfo.get(0).icon).into(moveImgFrame);
            }
        }catch (Exception | OutOfMemoryError e){
            e.printStackTrace();
        }
        moveText.setText(moveAppInfo.get(0).label);
        moveHolder.setVisibility(View.VISIBLE);
        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        moveActive = true;
        visibilityCancelRemoveHolder(true);
        cancelRemoveTextView.setText( movingType  == 0 ?getResources().getString(R.string.cancel_text) :  getResources().getString(R.string.remove_text));
    }
    public void setXYMOveHolder(int x, int y)
    {
        // Public hook that places the holder directly; onTouch later moves it relative to the
        // offsets in delX and delY.
        moveHolder.setX(x);
        moveHolder.setY(y);
    }

    public void restartMoveHolderPosition(){
        // Centres the holder with integer division, for example a 1080 pixel wide screen and a 200
        // pixel holder give x = 540 - 100 = 440.
        moveHolder.setX(metrics.widthPixels / 2 - moveHolder.getWidth() / 2);
        moveHolder.setY(metrics.heightPixels / 2 - moveHolder.getHeight() / 2);
    }

    /**
     * Lifts a whole cell into a drag as type 2. The cell is emptied and saved as empty right away,
     * so the content only returns to the grid if it is dropped on a cell or released over the app
     * info label, which puts it back at positionI/positionJ. A release over the remove label or
     * after an outside touch leaves it removed.
     */
    public void reMoveIcon(ArrayList<AppInfo> appInfo, int positionI, int positionJ) {
        movingType = 2;
        matrixHomeHolders[positionI][positionJ].getHolder().setVisibility(View.INVISIBLE);
        matrixHomeHolders[positionI][positionJ].getAppName().setText("");
        matrixHomeHolders[positionI][positionJ].setAppInfo(new ArrayList<>());

        matrixHomeHolders[positionI][positionJ].clearImg();
        matrixHomeHolders[positionI][positionJ].removelongClickListener();
        homeScreenVisualSaver.updateScreenVisual(positionI, positionJ, new ArrayList<>(), matrixHomeHolders[positionI][positionJ].getFolderName());
        moveAppInfo = appInfo;
        // Zero keeps the drop guard in onTouch (positionMoveApp > -1) satisfied.
        positionMoveApp  = 0; //positionMoveApp = 0 because the whole app/folder is moved
        String text;

        //more than one app means a folder is moved
        if (moveAppInfo.size() > 1) {
            // The folder name is read from the cell after its app list was cleared and is used as
            // the dragged label.
            text = matrixHomeHolders[positionI][positionJ].getFolderName();
            try {
                Glide.with(this).clear(moveImg);
                Glide.with(this).load(folderID).into(moveImgFrame);
            } catch (Exception | OutOfMemoryError e) {
                e.printStackTrace();
            }
            // Folders cannot open app info, so that label is hidden; onTouch also highlights it
            // only for one-app drags, and the release restores its visibility.
            appInfoTextView.setVisibility(View.GONE);
        } else {
            text = moveAppInfo.get(0).label;
            try {
                //Regular apps get the theme frame behind their own icon
                if (!moveAppInfo.get(0).appPhone) {
                    Glide.with(this).load(moveAppInfo.get(0).icon).into(moveImg);
                    Glide.with(this).load(frameIconID).into(moveImgFrame);
                } else {
                    Glide.with(this).clear(moveImg);
                    Glide.with(this).load(moveAppInfo.get(0).icon).into(moveImgFrame);
                }
            }catch (Exception | OutOfMemoryError e){
                e.printStackTrace();
            }
        }
        moveText.setText(text);
        moveHolder.setVisibility(View.VISIBLE);
        moveActive = true;
        visibilityCancelRemoveHolder(true);
        cancelRemoveTextView.setText(getResources().getString(R.string.remove_text));
        this.positionI = positionI;
        this.positionJ = positionJ;
    }

    private void visibilityCancelRemoveHolder(boolean holderVisibility) {
        // The strip is optional in the layout, so a missing view is ignored.
        if (cancelRemoveIconHolder  !=  null)
            cancelRemoveIconHolder.setVisibility(holderVisibility  ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBackPressed() {
        // With the drawer open, the list scrolls to the top and the sheet collapses 500 ms later;
        // with the settings footer open, it is closed through the same onClick path as tapping it.
        // The super call is never made, so back never leaves the launcher.
        if (appDrawerShow){
            appDrawerRecyclerView.smoothScrollToPosition(0);
            new CountDownTimer(500, 50) {
                @Override
                public void onTick(long millisUntilFinished) {
                }
                @Override
                public void onFinish() {
                    mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            }.start();
        }
        else if (settingsFooterHolder != null && settingsFooterHolder.getVisibility() == View.VISIBLE)
            onClick(settingsFooterHolder);
    }

    //endregion

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Set only in the swipe branch, which also requires that no drag is active.
        boolean hideMoveHolder = false;

        // While the settings footer is open (longClickActive), touches do nothing here except
        // choose the return value.
        if (!longClickActive) {
            // Touches on views other than moveHolder, with no drag running, are tracked as a swipe
            // that can open the drawer.
            if (v.getId() != R.id.moveHolder && !moveActive) {
                //swipe up on the home screen opens the app drawer
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        previousY = event.getRawY();
                        startY = previousY;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // The compared value is the previous sample, taken before this event
                        // updates it, so the distance runs from the down point to the last move;
                        // showAppDrawer decides whether it is enough.
                        showAppDrawer(startY, previousY);
                        previousY = event.getRawY();
                        break;
                }
                hideMoveHolder = true;
            }
            else {
                int x,y;
                // Touches on moveHolder, or any touch while a drag is armed, drive the drag.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        // Compares raw screen coordinates with the holder's position and size to
                        // find out whether the drag began on the holder itself.
                        if (event.getRawX() < moveHolder.getX() || event.getRawX() > moveHolder.getX() + moveHolder.getWidth() || event.getRawY() < moveHolder.getY() || event.getRawY() > moveHolder.getY() + moveHolder.getHeight()) {
                            touchedOutsideOfMovedHolder = true;
                        }
                        // Keeps the finger's grab offset: with the holder at x 300 and the finger
                        // at 350, delX is -50, so a finger at 500 puts the holder at 450.
                        delX = (int) (moveHolder.getX() - event.getRawX());
                        delY = (int) (moveHolder.getY() - event.getRawY());
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if ( !touchedOutsideOfMovedHolder ) {
                            // Each axis moves only if the new position keeps the holder inside the
                            // screen; otherwise that axis stays where it was.
                            if (event.getRawX() + delX < metrics.widthPixels - moveHolder.getWidth() && event.getRawX() + delX > 0)
                                moveHolder.setX(event.getRawX() + delX);
                            if (event.getRawY() + delY < metrics.heightPixels - moveHolder.getHeight() && event.getRawY() + delY > 0)
                                moveHolder.setY(event.getRawY() + delY);
                            // The holder counts as over the cancel/remove bar while its top is
                            // above cancelRemoveHeight. colorStateCancelHolder remembers that a
                            // label is highlighted, so the highlight is cleared only once on
                            // leaving.
                            if (moveHolder.getY()  >= cancelRemoveHeight &&  colorStateCancelHolder  ){
                                colorStateCancelHolder = false;
                                if (removeOrAppInfoColor)
                                    appInfoTextView.setBackgroundColor(getResources().getColor(R.color.cancel_remove_holder_not_selected_bg));
                                else cancelRemoveTextView.setBackgroundColor(getResources().getColor(R.color.cancel_remove_holder_not_selected_bg));
                            }
                            else if ( moveHolder.getY()  < cancelRemoveHeight){
                                // Over the strip, the label on the side of the holder's centre is
                                // highlighted and the other is reset; app info can only be chosen
                                // for one-app drags.
                                int notSelectedColor = getResources().getColor(R.color.cancel_remove_holder_not_selected_bg);
                                int selectedColor =  getResources().getColor(R.color.cancel_remove_holder_selected_bg);
                                colorStateCancelHolder = true;
                                if (moveAppInfo.size() == 1 && ((int)moveHolder.getX() + moveHolder.getWidth() /2 > metrics.widthPixels/2)){ // is the center of the holder right of the middle of the screen
                                    if (!removeOrAppInfoColor)
                                        cancelRemoveTextView.setBackgroundColor(notSelectedColor);
                                    appInfoTextView.setBackgroundColor(selectedColor);
                                    removeOrAppInfoColor  = true;
                                }else {
                                    if (removeOrAppInfoColor)
                                        appInfoTextView.setBackgroundColor(notSelectedColor);
                                    cancelRemoveTextView.setBackgroundColor(selectedColor);
                                    removeOrAppInfoColor = false;
                                }
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // Every release ends the drag: the holder and the strip are hidden before
                        // the outcome is decided.
                        moveHolder.setVisibility(View.GONE);
                        moveActive = false;
                        visibilityCancelRemoveHolder(false);

                        // Taken when the release is over the strip or the drag began outside the
                        // holder; in the outside case with no highlight, the dragged content is
                        // simply dropped.
                        if (colorStateCancelHolder  || touchedOutsideOfMovedHolder  ){
                            touchedOutsideOfMovedHolder  = false;
                            if (colorStateCancelHolder ) {
                                if ( removeOrAppInfoColor ) {
                                    // Over app info: type 0 only opens the settings page; type 1
                                    // also puts the app back in its folder slot and saves the
                                    // folder; type 2 opens it for a single app and returns the
                                    // content to its original cell.
                                    switch ( movingType  ){
                                        case 0:
                                            openAppInfoFromMovingHolder();
                                            break;
                                        case 1:
                                            openAppInfoFromMovingHolder();
                                            //positionMoveApp is the position of the app inside the folder
                                            matrixHomeHolders[positionI][positionJ].setAppInfoOnSpecificPosition(moveAppInfo.get(0), positionMoveApp);
                                            matrixHomeHolders[positionI][positionJ].getAppName().setText(matrixHomeHolders[positionI][positionJ].getFolderName());
                                            matrixHomeHolders[positionI][positionJ].loadImg(folderID, frameIconID);
                                            homeScreenVisualSaver.updateScreenVisual(positionI, positionJ, matrixHomeHolders[positionI][positionJ].getAppInfo(), matrixHomeHolders[positionI][positionJ].getFolderName());
                                            break;
                                        case 2: //from home screen to home screen
                                            if (moveAppInfo.size() == 1)
                                                openAppInfoFromMovingHolder();
                                            setAppOrFolderToHomeScreen(positionI, positionJ);
                                            break;
                                    }
                                   // Released over the cancel/remove label, no action runs; only
                                   // the highlight is reset.
                                   appInfoTextView.setBackgroundColor(getResources().getColor(R.color.cancel_remove_holder_not_selected_bg));
                                } else
                                    cancelRemoveTextView.setBackgroundColor(getResources().getColor(R.color.cancel_remove_holder_not_selected_bg));
                            }
                            // Reset after the release so the next drag starts with no label
                            // highlighted.
                            colorStateCancelHolder = false; //when finished
                        }
                        else {
                            // The target cell comes from the holder's centre, below the bar's
                            // strip, divided by the cell size, then clamped to the grid. For
                            // example, centre (700, 950) with a strip of 120 and cells of 270 by
                            // 360 gives column 2, row 2.
                            x = (int) ((moveHolder.getX() + moveHolder.getWidth() / 2) / cellWidth);
                            y = (int) ((moveHolder.getY() + moveHolder.getHeight() / 2 - cancelRemoveHeight) / cellHeight);
                            //the center of the holder decides the target cell
                            if (y < 0)
                                y = 0;
                            if (x < 0)
                                x = 0;
                            if (y > HOME_ROW_NUMBER - 1)
                                y = HOME_ROW_NUMBER - 1;
                            if (x > HOME_COLUMN_NUMBER - 1)
                                x = HOME_COLUMN_NUMBER - 1;
                            // positionMoveApp is reset to -1 after every release, so a drop
                            // happens only when a drag was armed since then.
                            if (positionMoveApp  > -1  )
                                setAppOrFolderToHomeScreen(y, x);
                        }
                        // Undoes the hiding done by reMoveIcon for folder drags.
                        appInfoTextView.setVisibility(View.VISIBLE);
                        positionMoveApp = -1; //reset the variable for the moved app
                        restartMoveHolderPosition();
                        break;
                }
            }

            if (hideMoveHolder && moveActive)
                moveHolder.setVisibility(View.GONE);
        }

        // Only moveHolder consumes its gestures; the root view returns false so its long-click
        // detection still fires.
        if (v.getId() != R.id.moveHolder)
            return false;
        return true;
    }

    /**
     * Takes row then column. A single app dropped on an empty cell shows its own label; otherwise
     * the cell shows its folder name, and addAppInfo merges the dragged apps into what is there.
     * The result is saved at once.
     */
    private void setAppOrFolderToHomeScreen(int y, int x) {
        if ( matrixHomeHolders[y][x].getAppInfo().size() == 0 && moveAppInfo.size() == 1)
            matrixHomeHolders[y][x].getAppName().setText(moveAppInfo.get(0).label);
        else matrixHomeHolders[y][x].getAppName().setText(matrixHomeHolders[y][x].getFolderName());
        matrixHomeHolders[y][x].getHolder().setVisibility(View.VISIBLE);
        matrixHomeHolders[y][x].setClickListener();
        matrixHomeHolders[y][x].addAppInfo(moveAppInfo);
        matrixHomeHolders[y][x].loadImg(folderID, frameIconID);

        homeScreenVisualSaver.updateScreenVisual(y, x, matrixHomeHolders[y][x].getAppInfo(), matrixHomeHolders[y][x].getFolderName());
    }

    private void openAppInfoFromMovingHolder() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Builds a "package:" URI for the first dragged app and opens its system app details
        // screen.
        Uri uri = Uri.fromParts("package", moveAppInfo.get(0).packageName, null);
        intent.setData(uri);
        startActivity(intent);
    }

    public void setDelXY(MotionEvent event){
        // Same offset calculation as ACTION_DOWN in onTouch, for drags that start from another
        // view before moveHolder gets the touch stream.
        delX = (int) (moveHolder.getX() - event.getRawX());
        delY = (int) (moveHolder.getY() - event.getRawY());
    }

    public void showAppDrawer(float first, float last) {
        // Raw y shrinks upward, so first - last > 40 means an upward move of more than 40 pixels,
        // for example from 1500 to 1450. An already expanded drawer is left alone.
        if (first - last > 40 &&  mBottomSheetBehavior.getState()  != BottomSheetBehavior.STATE_EXPANDED){
            appDrawerShow = true;
            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // The footer opens only with no drag and the drawer closed; attaching its listeners sets
        // longClickActive, which makes onTouch ignore touches until it closes. Returning true
        // consumes the long press.
        if ( !moveActive && !appDrawerShow ) {
            settingsFooterHolder.setVisibility(View.VISIBLE);
            setClickListenersForSettingsView(this);
        }
        return true;
    }

    //shows the content of the clicked folder
    public void showFolderDialog(ArrayList<AppInfo> appInfoList, int i, int j, String folderName) {
        // Folder contents are shown in a four-column grid; positionI and positionJ are set to the
        // folder's cell, which onTouch case 1 also uses to put an app back.
        dialogFolder = new Dialog(this, R.style.CustomDialogTheme);
        dialogFolder.setContentView(R.layout.folder_dialog);
        FolderViewAdapter folderViewAdapter = new FolderViewAdapter(this, appInfoList, i, j);
        RecyclerView recyclerViewFolder = dialogFolder.findViewById(R.id.recyclerViewFolder);
        recyclerViewFolder.setItemAnimator(null); //no animation
        WrapContentGridLayoutManager manager  = new WrapContentGridLayoutManager(this, 4);
        recyclerViewFolder.setHasFixedSize(true);
        recyclerViewFolder.setLayoutManager(manager);
        recyclerViewFolder.setAdapter(folderViewAdapter);
        EditText folderNameEdit = dialogFolder.findViewById(R.id.folderName);
        folderNameEdit.setText(folderName);
        positionI = i;
        positionJ = j;

        //rename the folder when the dialog is closed
        dialogFolder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                String newFolderName = String.valueOf(folderNameEdit.getText());
                // The name is compared ignoring case, so a rename that only changes letter case is
                // not saved. The dismiss handler reads positionI and positionJ when it runs, not
                // when the dialog opened.
                if (!folderName.equalsIgnoreCase(newFolderName)) {
                    matrixHomeHolders[positionI][positionJ].setFolderName(newFolderName);
                    matrixHomeHolders[positionI][positionJ].getAppName().setText(newFolderName);
                    homeScreenVisualSaver.updateScreenVisual(positionI, positionJ, matrixHomeHolders[positionI][positionJ].getAppInfo(), newFolderName);
                }
            }
        });
        dialogFolder.show();
    }

    //removes an item from the folder and closes the dialog
    public void dismissFolderDialog(int i, int j, int k) {
        // Removes the app at index k; when one app remains, the cell turns back into that app's
        // label and single icon. The dialog is then closed if it is showing, and the cell is
        // saved.
        matrixHomeHolders[i][j].removeItem(k);

        if (matrixHomeHolders[i][j].getAppInfo().size() == 1){
            matrixHomeHolders[i][j].getAppName().setText(matrixHomeHolders[i][j].getAppInfo().get(0).label);
            matrixHomeHolders[i][j].clearImg();
            matrixHomeHolders[i][j].loadImg(folderID, frameIconID);
        }
        if (dialogFolder != null)
            if (dialogFolder.isShowing())
                dialogFolder.dismiss();
        homeScreenVisualSaver.updateScreenVisual(i, j, matrixHomeHolders[i][j].getAppInfo(), matrixHomeHolders[i][j].getFolderName());
    }

    //region setting view
    @Override
    public void onClick(View v) {
        // Each settings item first hides the footer and detaches the listeners (which clears
        // longClickActive), then opens its screen; the settings entry opens LoadingActivity.
        switch (v.getId()) {
             case  R.id.settingsHolder:
                 settingsFooterHolder.setVisibility(View.GONE);
                 setClickListenersForSettingsView(null);
                 break;
            case R.id.iconAndroid:
                settingsFooterHolder.setVisibility(View.GONE);
                setClickListenersForSettingsView(null);
                startActivity(new Intent(LauncherMainActivity.this, IconsActivity.class));
                break;
            case R.id.wallpaperAndroid:
                settingsFooterHolder.setVisibility(View.GONE);
                setClickListenersForSettingsView(null);
                startActivity(new Intent(LauncherMainActivity.this, WallPaperActivity.class));
                 break;
            case R.id.themesAndroid:
                settingsFooterHolder.setVisibility(View.GONE);
                setClickListenersForSettingsView(null);
                startActivity(new Intent(LauncherMainActivity.this, ThemeActivity.class));
                break;
            case R.id.colorsAndroid:
                settingsFooterHolder.setVisibility(View.GONE);
                setClickListenersForSettingsView(null);
                startActivity(new Intent(LauncherMainActivity.this, ColorActivity .class));
                 break;
            case R.id.settingsAndroid:
                settingsFooterHolder.setVisibility(View.GONE);
                setClickListenersForSettingsView(null);
                startActivity(new Intent(LauncherMainActivity.this, LoadingActivity.class));
                break;

            case R.id.searchViewClickView:
               // The overlay is hidden so the expanded search view receives taps; its close
               // listener shows the overlay again.
               searchViewClick.setVisibility(View.GONE);
              searchView.onActionViewExpanded();
               break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resetting "TutorialSwipe" means the swipe tutorial plays again the next time the
        // activity is created.
        mHomeWatcher.stopWatch();
        sharedPreferences.edit().putBoolean("TutorialSwipe", false).apply();
    }

    //endregion

    public boolean isMoveActive() {
        // Lets other classes check whether a drag is in progress.
        return moveActive;
    }

    private void setClickListenersForSettingsView(LauncherMainActivity view) {
        // Passing this attaches the listeners and passing null removes them; longClickActive
        // always mirrors which was done.
        longClickActive = view != null;
        settingsFooterHolder.setOnClickListener(view);
        iconAndroid.setOnClickListener(view);
        wallpaperAndroid.setOnClickListener(view);
        themeAppSettings.setOnClickListener(view);
        colorsAndroid.setOnClickListener(view);
        settingsAndroid.setOnClickListener(view);
    }

    //callbacks from the app state receiver
    @Override
    public void onAppInstalled() {
        // A full rescan rebuilds the drawer list with the new app.
        new LauncherMainActivity.getAppsThread().execute();
    }

    @Override
    public void onAppUninstalled(String label) {
        // The drawer is rescanned first; then every cell is searched for the removed package and
        // saved after each match.
        new LauncherMainActivity.getAppsThread().execute();
        for (int i = 0; i < HOME_ROW_NUMBER; i++) {
            for (int j = 0; j < HOME_COLUMN_NUMBER; j++) {
                if (matrixHomeHolders[i][j].getAppInfo() != null)
                    if (matrixHomeHolders[i][j].getAppInfo().size() > 0) {
                        for (int k = 0; k < matrixHomeHolders[i][j].getAppInfo().size(); k++) {
                            // The uninstall string is matched whole against each stored
                            // package name. A one-app cell is emptied, a two-app folder turns back
                            // into the remaining app, and larger folders just lose the entry.
                            if (label.equals("package:" + matrixHomeHolders[i][j].getAppInfo().get(k).packageName)) {
                                if (matrixHomeHolders[i][j].getAppInfo().size() == 1) {
                                    matrixHomeHolders[i][j].getHolder().setVisibility(View.INVISIBLE);
                                    matrixHomeHolders[i][j].getAppName().setText("");
                                    matrixHomeHolders[i][j].setAppInfo(new ArrayList<>());
                                    matrixHomeHolders[i][j].clearImg();
                                    matrixHomeHolders[i][j].removelongClickListener();
                                } else if(matrixHomeHolders[i][j].getAppInfo().size() == 2){
                                    matrixHomeHolders[i][j].removeItem(k);
                                    matrixHomeHolders[i][j].getAppName().setText(matrixHomeHolders[i][j].getAppInfo().get(0).label);
                                    matrixHomeHolders[i][j].clearImg();
                                    matrixHomeHolders[i][j].loadImg(folderID, frameIconID);
                                } else matrixHomeHolders[i][j].removeItem(k);
                                // Saved right after each change so the stored layout matches the
                                // grid.
                                homeScreenVisualSaver.updateScreenVisual(i, j, matrixHomeHolders[i][j].getAppInfo(), matrixHomeHolders[i][j].getFolderName());
                            }
                        }
                    }
            }
        }
    }

    //generate the bottom bar with the default phone apps
    private void setAppBottomBar() {
        // Fills the last row from arrayBottomAppBar, one app per column that has an entry, each
        // saved at once. Slots are set by checkForIcon: 0 contacts or dialer, 1 SMS, 2 one package
        // matched in checkDefaultApp, 3 gallery, 4 camera; other columns stay empty.
        int y = HOME_ROW_NUMBER - 1;

        for (int j = 0; j < HOME_COLUMN_NUMBER; j++) {
            ArrayList<AppInfo> appInfoList = new ArrayList<>();
            if (arrayBottomAppBar[j] != null) {

                appInfoList.add(arrayBottomAppBar[j]);
                matrixHomeHolders[y][j].getAppName().setText(arrayBottomAppBar[j].label);
                matrixHomeHolders[y][j].getHolder().setVisibility(View.VISIBLE);
                matrixHomeHolders[y][j].setClickListener();
                matrixHomeHolders[y][j].addAppInfo(appInfoList);
                matrixHomeHolders[y][j].loadImg(folderID, frameIconID);

                homeScreenVisualSaver.updateScreenVisual(y, j,
                        matrixHomeHolders[y][j].getAppInfo(), matrixHomeHolders[y][j].getFolderName());
            }
        }
    }

    //region checking drawers

    public Drawable checkForIcon(AppInfo appInfo) {
        // The first match wins, checked in this order: this launcher's own package, the fixed
        // table in checkDefaultApp, then the gallery, camera, contacts, dialer and SMS lists. List
        // matches also set appInfo.icon and a bottom bar slot, and contacts and dialer share slot
        // 0, so the later call overwrites it. Null means no themed icon, and the caller keeps the
        // system icon.
        if (appInfo.packageName.equalsIgnoreCase(ApplicationClass.PACKAGE_NAME)) {
            return ContextCompat.getDrawable(this, getResources().getIdentifier("ic_launcher", "mipmap", getPackageName()));
        }
        // checkDefaultApp gets the same app on every pass, so a match returns on the first pass,
        // and an empty list skips the table entirely.
        for (int i = 0; i < defaultPackageNames.size(); i++)
        {
            int res = checkDefaultApp(appInfo);
            if (res != -1)
                return ContextCompat.getDrawable(this, res);
        }
        for (int i = 0; i < galleryPackageNames.size(); i++) {
            if (galleryPackageNames.get(i) != null) {
                if (galleryPackageNames.get(i).equalsIgnoreCase(appInfo.packageName)) {
                    // For example pack 2 gives the mipmap "theme_2_7" as the themed gallery icon.
                    appInfo.icon = ContextCompat.getDrawable(this, getResources().getIdentifier("theme_" + iconPackNumber + "_7", "mipmap", getPackageName()));
                    arrayBottomAppBar[3] = appInfo;
                    return appInfo.icon;
                }
            }
        }
        for (int i = 0; i < cameraPackageNames.size(); i++) {
            if (cameraPackageNames.get(i) != null) {
                if (cameraPackageNames.get(i).equalsIgnoreCase(appInfo.packageName)) {
                    appInfo.icon = ContextCompat.getDrawable(this, getResources().getIdentifier("theme_" + iconPackNumber + "_0", "mipmap", getPackageName()));
                    arrayBottomAppBar[4] = appInfo;
                    return appInfo.icon;
                }
            }
        }
        for (int i = 0; i < contactsPackageNames.size(); i++) {
            if (contactsPackageNames.get(i) != null) {
                if (contactsPackageNames.get(i).equalsIgnoreCase(appInfo.packageName)) {
                    appInfo.icon = ContextCompat.getDrawable(this, getResources().getIdentifier("theme_" + iconPackNumber + "_3", "mipmap", getPackageName()));
                    arrayBottomAppBar[0] = appInfo;
                    return appInfo.icon;
                }
            }
        }
        for (int i = 0; i < dialerPackageNames.size(); i++) {
            if (dialerPackageNames.get(i) != null) {
                if (dialerPackageNames.get(i).equalsIgnoreCase(appInfo.packageName)) {
                    appInfo.icon = ContextCompat.getDrawable(this, getResources().getIdentifier("theme_" + iconPackNumber + "_2", "mipmap", getPackageName()));
                    arrayBottomAppBar[0] = appInfo;
                    return appInfo.icon;
                }
            }
        }
        for (int i = 0; i < smsPackageNames.size(); i++) {
            if (smsPackageNames.get(i) != null) {
                if (smsPackageNames.get(i).equalsIgnoreCase(appInfo.packageName)) {
                    appInfo.icon = ContextCompat.getDrawable(this, getResources().getIdentifier("theme_" + iconPackNumber + "_15", "mipmap", getPackageName()));
                    arrayBottomAppBar[1] = appInfo;
                    return appInfo.icon;
                }
            }
        }
        return null;
    }

    /**
     * An exact, case-sensitive switch on the package name that returns the current pack's
     * "theme_<n>_<k>" mipmap id; unlisted packages return -1. One case also sets the app's icon
     * and bottom bar slot 2 before returning.
     */
    private int checkDefaultApp(AppInfo appInfo) {
        switch (appInfo.packageName) {
            case "com.zhiliaoapp.musically":
                return getResources().getIdentifier("theme_" + iconPackNumber + "_20", "mipmap", getPackageName());
            case "com.zhiliaoapp.musically.go":
                return getResources().getIdentifier("theme_" + iconPackNumber + "_21", "mipmap", getPackageName());
            case "com.whatsapp":
                return getResources().getIdentifier("theme_" + iconPackNumber + "_18", "mipmap", getPackageName());
            case "com.viber.voip":
                return getResources().getIdentifier("theme_" + iconPackNumber + "_17", "mipmap", getPackageName());
            case "com.twitter.android":
                return getResources().getIdentifier("theme_" + iconPackNumber + "_16", "mipmap", getPackageName());
            case "com.spotify.music":
                return getResources().getIdentifier("theme_" + iconPackNumber + "_24", "mipmap", getPackageName());
            case "com.snapchat.android":
                return getResources().getIdentifier("theme_" + iconPackNumber + "_22", "mipmap", getPackageName());
            case "com.skype.raider":
                return getResources().getIdentifier("theme_" + iconPackNumber + "_14", "mipmap", getPackageName());
            case "com.pinterest":
                return getResources().getIdentifier("theme_" + iconPackNumber + "_25", "mipmap", getPackageName());
            case "com.netflix.mediaclient":
                return getResources().getIdentifier("theme_" + iconPackNumber + "_26", "mipmap", getPackageName());
            case "com.instagram.android":
                return getResources().getIdentifier("theme_" + iconPackNumber + "_10", "mipmap", getPackageName());
            case "com.google.android.youtube":
                return getResources().getIdentifier("theme_" + iconPackNumber + "_19", "mipmap", getPackageName());
            case "com.google.android.music":
                return getResources().getIdentifier("theme_" + iconPackNumber + "_9", "mipmap", getPackageName());
            case "com.google.android.gm":
                return getResources().getIdentifier("theme_" + iconPackNumber + "_6", "mipmap", getPackageName());
            case "com.google.android.apps.maps":
                return getResources().getIdentifier("theme_" + iconPackNumber + "_8", "mipmap", getPackageName());
            case "com.facebook.orca":
                return getResources().getIdentifier("theme_" + iconPackNumber + "_11", "mipmap", getPackageName());
            case "com.facebook.lite":
                return getResources().getIdentifier("theme_" + iconPackNumber + "_5", "mipmap", getPackageName());
            case "com.facebook.katana":
                return getResources().getIdentifier("theme_" + iconPackNumber + "_4", "mipmap", getPackageName());
            case "com.android.vending":
                return getResources().getIdentifier("theme_" + iconPackNumber + "_12", "mipmap", getPackageName());
            case "com.android.settings":
                return getResources().getIdentifier("theme_" + iconPackNumber + "_13", "mipmap", getPackageName());
            case "com.tinder":
                return getResources().getIdentifier("theme_" + iconPackNumber + "_23", "mipmap", getPackageName());
            case "com.android.chrome":
                appInfo.icon = ContextCompat.getDrawable(this, getResources().getIdentifier("theme_" + iconPackNumber + "_1", "mipmap", getPackageName()));
                arrayBottomAppBar[2] = appInfo;
                return getResources().getIdentifier("theme_" + iconPackNumber + "_1", "mipmap", getPackageName());
            case "io.faceapp":
                return getResources().getIdentifier("theme_" + iconPackNumber + "_27", "mipmap", getPackageName());
            case "video.reface.app":
                return getResources().getIdentifier("theme_" + iconPackNumber + "_28", "mipmap", getPackageName());
            case "us.zoom.videomeetings":
                return getResources().getIdentifier("theme_" + iconPackNumber + "_29", "mipmap", getPackageName());
        }
        return -1;
    }
//endregion

    private void fillArrays() {
        // Each array is copied into a new ArrayList because Arrays.asList is fixed-size, and the
        // dialer and SMS lists are appended to later.
        defaultPackageNames = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.default_apps_overall)));
        galleryPackageNames = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.gallery_names)));
        cameraPackageNames = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.camera_names)));
        contactsPackageNames = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.contacts_names)));
        dialerPackageNames = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.dialer_names)));
        smsPackageNames = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.sms_names)));
    }

    private void getSizeScreen() {
        sizeScreen = new Point();
        getWindowManager().getDefaultDisplay().getSize(sizeScreen);
        // Integer division, for example a 1080 by 2040 screen with a 120 pixel strip, 6 rows and 5
        // columns gives cells 216 wide and 320 high.
        cellHeight = (sizeScreen.y - cancelRemoveHeight ) / HOME_ROW_NUMBER;
        cellWidth = sizeScreen.x / HOME_COLUMN_NUMBER;
    }

    private void makeMatrixViews() {
        for (int i = 0; i < HOME_ROW_NUMBER; i++) {
            for (int j = 0; j < HOME_COLUMN_NUMBER; j++) {
                // View ids are looked up by generated names such as "homeHolder2_3", so the layout
                // must define a holder, icon, frame and text view for every row and column pair.
                ConstraintLayout holder = findViewById(getResources().getIdentifier("homeHolder" + i + "_" + j, "id", getPackageName()));
                ImageView img = findViewById(getResources().getIdentifier("imgHome" + i + "_" + j, "id", getPackageName()));
                ImageView imgFrame = findViewById(getResources().getIdentifier("imgHomeFrame" + i + "_" + j, "id", getPackageName()));
                TextView text = findViewById(getResources().getIdentifier("textHome" + i + "_" + j, "id", getPackageName()));
                matrixHomeHolders[i][j] = new HomeViewItem(holder, img,imgFrame, text, this, i, j);
            }
        }
    }

    /**
     * Scans launchable apps off the main thread and shows them on it. Each activity that matches
     * MAIN/LAUNCHER becomes an AppInfo, with a themed icon flagged appPhone or else the system
     * icon, and the list is sorted by AppInfo's own ordering. Any exception returns false and
     * leaves the drawer as it was.
     */
    public class getAppsThread extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                PackageManager packageManager = getPackageManager();
                // A new list is assigned to the shared field on the background thread, and
                // onPostExecute hands it to the adapter.
                appsList = new ArrayList<>();
                Intent i = new Intent(Intent.ACTION_MAIN, null);
                i.addCategory(Intent.CATEGORY_LAUNCHER);
                List<ResolveInfo> availableActivities = packageManager.queryIntentActivities(i, 0);
                for (ResolveInfo ri : availableActivities) {
                    AppInfo appInfo = new AppInfo();
                    appInfo.label = ri.loadLabel(packageManager).toString();
                    appInfo.packageName = ri.activityInfo.packageName;

                    // Besides returning the themed icon, this call can fill arrayBottomAppBar
                    // slots, which setAppBottomBar reads in onPostExecute.
                    Drawable iconDrawable = checkForIcon(appInfo);
                    if (iconDrawable != null) {
                        appInfo.appPhone = true;
                        appInfo.icon = iconDrawable;
                    } else {
                        appInfo.appPhone = false;
                        appInfo.icon = ri.activityInfo.loadIcon(packageManager);
                    }
                    appsList.add(appInfo);
                }
                Collections.sort(appsList);
                return true;
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                adapterAppDrawer.updateList(appsList);
                // The bottom row is filled only once, after the first successful scan of a first
                // start.
                if (setAppBottomBar) {
                    setAppBottomBar = false;
                    setAppBottomBar();
                }
            }
        }
    }

}
