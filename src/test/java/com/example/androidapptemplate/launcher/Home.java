package com.example.androidapptemplate.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.example.androidapptemplate.homeScreenSP.HomeScreenVisualSaver;
import com.example.launchertutorialapp.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The phone for the launcher tests: installed apps, the home screen started as the HOME app, and
 * touches dispatched to its window at the centre of views.
 */
final class Home {
    static final String CONTACTS = "com.android.contacts", SMS = "com.android.mms",
            CHROME = "com.android.chrome", GALLERY = "com.android.gallery3d",
            CAMERA = "com.android.camera2", NOTES = "org.example.notes";
    static final Intent HOME = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
    /** A common phone screen, 360 x 640 dp. */
    static final String PHONE = "w360dp-h640dp";

    final ActivityController<LauncherMainActivity> controller;
    final LauncherMainActivity activity;
    private long downTime;

    private Home(ActivityController<LauncherMainActivity> controller) {
        this.controller = controller;
        this.activity = controller.get();
    }

    static DisplayMetrics screen() {
        return app().getResources().getDisplayMetrics();
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static PackageManager pm() {
        return app().getPackageManager();
    }

    static SharedPreferences themes() {
        return app().getSharedPreferences(app().getPackageName() + ".Themes", Context.MODE_PRIVATE);
    }

    /** An installed app with one launchable activity, pkg + ".Main". */
    static void install(String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(pm()).installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(pm()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(pm()).addIntentFilterForActivity(main, filter);
    }

    /** The phone's own apps the bottom row takes (arrays.xml), and one plain app. */
    static void installPhoneApps() {
        install(CONTACTS, "Contacts");
        install(SMS, "Messages");
        install(CHROME, "Chrome");
        install(GALLERY, "Gallery");
        install(CAMERA, "Camera");
        install(NOTES, "Notes");
    }

    private static final ComponentName OTHER_HOME = new ComponentName("org.example.otherhome", "org.example.otherhome.Home");

    private static IntentFilter homeFilter() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_HOME);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        return filter;
    }

    /** Another launcher, chosen as the phone's default home. */
    static void chooseOtherHome() {
        shadowOf(pm()).addActivityIfNotPresent(OTHER_HOME);
        shadowOf(pm()).addIntentFilterForActivity(OTHER_HOME, homeFilter());
        pm().addPreferredActivity(homeFilter(), IntentFilter.MATCH_CATEGORY_EMPTY, null, OTHER_HOME);
    }

    /** Starts the home as the phone does; the swipe tutorial is marked seen unless wanted. */
    static Home start(boolean tutorial) {
        // getAppsThread runs in the calling thread; its onPostExecute is posted to the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        themes().edit().putBoolean("TutorialSwipe", !tutorial).commit();
        Home home = new Home(Robolectric.buildActivity(LauncherMainActivity.class, HOME).setup());
        idle(600);
        return home;
    }

    static Home start() {
        return start(false);
    }

    /** The next start of the home, after this one is closed. */
    Home restart() {
        controller.pause().stop().destroy();
        return start();
    }

    /** The app is installed (added) or removed, and the system says so. */
    static void broadcast(String action, String pkg) {
        app().sendBroadcast(new Intent(action, Uri.parse("package:" + pkg)));
        idle(100);
    }

    static void uninstall(String pkg) {
        shadowOf(pm()).deletePackage(pkg);
        broadcast(Intent.ACTION_PACKAGE_FULLY_REMOVED, pkg);
    }

    /** Cell (i, j) saved as holding these apps, through the home's own saver. */
    void save(int i, int j, String folderName, String... packages) {
        ArrayList<AppInfo> apps = new ArrayList<>();
        for (String p : packages) {
            AppInfo app = new AppInfo();
            app.packageName = p;
            apps.add(app);
        }
        new HomeScreenVisualSaver(activity, null).updateScreenVisual(i, j, apps, folderName);
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** For work on real background threads (the drawer filter): runs the main looper until done. */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    // region views

    <T extends View> T view(String name) {
        return activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
    }

    View cell(int i, int j) {
        return view("homeHolder" + i + "_" + j);
    }

    /** The cell's text when it is shown, "" when it is empty. */
    String label(int i, int j) {
        TextView text = view("textHome" + i + "_" + j);
        return cell(i, j).getVisibility() == View.VISIBLE ? text.getText().toString() : "";
    }

    List<String> row(int i) {
        List<String> labels = new ArrayList<>();
        for (int j = 0; j < 5; j++)
            labels.add(label(i, j));
        return labels;
    }

    RecyclerView drawer() {
        return activity.findViewById(R.id.appDrawerRV);
    }

    /** The drawer's labels in their order. */
    List<String> drawerLabels() {
        return labels(drawer());
    }

    static List<String> labels(RecyclerView rv) {
        idle(100);
        List<String> labels = new ArrayList<>();
        for (int k = 0; k < rv.getChildCount(); k++)
            labels.add(((TextView) rv.getChildAt(k).findViewById(R.id.text)).getText().toString());
        return labels;
    }

    View drawerItem(String label) {
        return item(drawer(), label);
    }

    /** The folder dialog now shown. */
    static Dialog folder() {
        idle(100);
        return ShadowDialog.getLatestDialog();
    }

    static View item(RecyclerView rv, String label) {
        for (int k = 0; k < rv.getChildCount(); k++)
            if (((TextView) rv.getChildAt(k).findViewById(R.id.text)).getText().toString().equals(label))
                return rv.getChildAt(k);
        throw new AssertionError("no item " + label);
    }

    /** What an image view shows, as Robolectric describes its bitmap (names the mipmap). */
    static String image(ImageView view) {
        Drawable d = view.getDrawable();
        return d instanceof BitmapDrawable ? shadowOf(((BitmapDrawable) d).getBitmap()).getDescription() : String.valueOf(d);
    }

    /**
     * Picks an item of the last long-press menu of an adapter, then lets its 300 ms timer run. The
     * adapters keep their androidx PopupMenu in a private field, and Robolectric tracks only the
     * platform's PopupMenu.
     */
    static void choose(Object adapter, int itemId) {
        PopupMenu popup = ReflectionHelpers.getField(adapter, "popup");
        popup.getMenu().performIdentifierAction(itemId, 0);
        idle(400);
    }

    /** What the home opened last: a screen's class name, or the action and data of a system page. */
    String started() {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next.getComponent() != null ? next.getComponent().getClassName() : next.getAction() + " " + next.getData();
    }

    /** The system's details page of an app, as started() names it. */
    static String details(String pkg) {
        return Settings.ACTION_APPLICATION_DETAILS_SETTINGS + " package:" + pkg;
    }

    // endregion
    // region touches (screen coordinates; the window sits at 0,0)

    static float[] centre(View v) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        return new float[]{at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f};
    }

    void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        if (action == MotionEvent.ACTION_DOWN)
            downTime = now;
        MotionEvent event = MotionEvent.obtain(downTime, now, action, x, y, 0);
        activity.dispatchTouchEvent(event);
        event.recycle();
        idle(20);
    }

    void tap(View v) {
        float[] c = centre(v);
        touch(MotionEvent.ACTION_DOWN, c[0], c[1]);
        touch(MotionEvent.ACTION_UP, c[0], c[1]);
    }

    /** The finger goes down on the view's centre and stays there past the long-press time. */
    void press(View v) {
        float[] c = centre(v);
        touch(MotionEvent.ACTION_DOWN, c[0], c[1]);
        idle(ViewConfiguration.getLongPressTimeout() + 100);
    }

    void longPress(View v) {
        press(v);
        float[] c = centre(v);
        touch(MotionEvent.ACTION_UP, c[0], c[1]);
    }

    /** The finger, still down, moves to (x, y) and lifts there. */
    void dropAt(float x, float y) {
        touch(MotionEvent.ACTION_MOVE, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        idle(100);
    }

    void dropOn(View target) {
        float[] c = centre(target);
        dropAt(c[0], c[1]);
    }

    /** Long press on a home cell, then drag it so its centre lands on the target's centre. */
    void drag(View from, View to) {
        press(from);
        dropOn(to);
    }

    /** The finger goes down on the centre of the held icon (moveHolder). */
    void grabHeldIcon() {
        float[] c = centre(activity.findViewById(R.id.moveHolder));
        touch(MotionEvent.ACTION_DOWN, c[0], c[1]);
    }

    void dragHeldIconTo(View target) {
        grabHeldIcon();
        dropOn(target);
    }

    /**
     * Carries the icon, held at its centre, up until its top is half-way into the bar shown while
     * dragging, then on with the finger onto the bar, and lets go: on the bar's left half (Cancel
     * or Remove) or its right half (App info).
     */
    void dropOnBar(boolean appInfo) {
        float bar = activity.getResources().getDimension(R.dimen.cancel_remove_height);
        float x = screen().widthPixels * (appInfo ? 0.75f : 0.25f);
        touch(MotionEvent.ACTION_MOVE, x, cell(0, 0).getHeight() / 2f + bar / 2);
        dropAt(x, bar / 2);
    }

    /** Swipe up on the empty home, from the middle of the screen (cell 2_2). */
    void swipeUp() {
        swipeUp(screen().widthPixels / 2f, screen().heightPixels / 2f);
    }

    /** Swipe up by 150 px in three moves. */
    void swipeUp(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        for (int k = 1; k <= 3; k++)
            touch(MotionEvent.ACTION_MOVE, x, y - 50 * k);
        touch(MotionEvent.ACTION_UP, x, y - 150);
        idle(500);
    }

    // endregion
}
