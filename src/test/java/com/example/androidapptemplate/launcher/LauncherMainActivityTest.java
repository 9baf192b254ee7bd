/*
 * Runs LauncherMainActivity as a user would, one journey per test, through the Home harness on the
 * 360 x 640 dp phone: packages are installed, the activity is started as the HOME app, views are
 * touched at their centres, and labels, drawer states and the next started intent are read back.
 * Saving is proved by restart, which destroys the activity and starts a new one. Theme and
 * language effects are set up by writing values into the Themes and Locale preferences while the
 * activity is stopped and then restarting it.
 */
package com.example.androidapptemplate.launcher;

import static com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_COLLAPSED;
import static com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED;
import static java.util.Arrays.asList;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.CoreMatchers.containsString;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.example.androidapptemplate.RecordingWallpaperManager;
import com.example.androidapptemplate.RobolectricCase;
import com.example.androidapptemplate.activity.ColorActivity;
import com.example.androidapptemplate.activity.IconsActivity;
import com.example.androidapptemplate.activity.LoadingActivity;
import com.example.androidapptemplate.activity.SetWallpaperActivity;
import com.example.androidapptemplate.activity.ThemeActivity;
import com.example.androidapptemplate.activity.WallPaperActivity;
import com.example.launchertutorialapp.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/** What the launcher home does, one test each, as a user runs it. */
@Config(qualifiers = Home.PHONE)
public class LauncherMainActivityTest extends RobolectricCase {

    /** The launchable apps, this one included, sorted by label. */
    private static final List<String> ALL_APPS =
            asList("Camera", "Chrome", "Contacts", "Gallery", "Messages", "Notes", "Theme Launcher");

    @Test
    public void notTheDefaultHomeOpensTheAppAndCloses() {
        // With another launcher as the preferred home, the start hands off to LoadingActivity and
        // finishes itself.
        Home.chooseOtherHome();
        Home home = Home.start();
        assertEquals(LoadingActivity.class.getName(), home.started());
        assertTrue(home.activity.isFinishing());
    }

    @Test
    public void firstStartFillsTheBottomRowAndLaterStartsRestoreIt() {
        Home.installPhoneApps();
        Home home = Home.start();
        // The first start fills the bottom row with the five phone apps in this order.
        assertEquals(asList("Contacts", "Messages", "Chrome", "Gallery", "Camera"), home.row(4));

        // Gallery is deleted through the package manager without any broadcast, so only the
        // restart's reload can notice; its cell turns blank and Camera stays in 4_4 instead of
        // moving left.
        shadowOf(Home.pm()).deletePackage(Home.GALLERY);
        home = home.restart();
        assertEquals(asList("Contacts", "Messages", "Chrome", "", "Camera"), home.row(4));
    }

    @Test
    public void swipeUpOpensTheDrawerWhoseSearchFiltersAndWhoseAppsLaunch() throws Exception {
        Home.installPhoneApps();
        Home home = Home.start();
        // The drawer is a bottom sheet attached to appDrawerHolder, whose state is read after each
        // step.
        BottomSheetBehavior<?> drawer = BottomSheetBehavior.from(home.view("appDrawerHolder"));
        home.swipeUp();
        assertEquals(STATE_EXPANDED, drawer.getState());
        assertEquals(ALL_APPS, home.drawerLabels());
        // Chrome's drawer icon is checked against the drawable name Robolectric records for its
        // bitmap.
        assertThat(Home.image(home.drawerItem("Chrome").findViewById(R.id.imgFrame)), containsString("mipmap/theme_0_1"));

        // The click view is tapped before the query is set; the filter runs on a background
        // thread, so await polls until one item is left.
        home.tap(home.view("searchViewClickView"));
        ((SearchView) home.view("searchView")).setQuery("cAM", false);
        Home.await(() -> home.drawer().getAdapter().getItemCount() == 1);
        assertEquals(asList("Camera"), home.drawerLabels());
        home.tap(home.drawerItem("Camera"));
        // install registered each app's launchable activity as pkg + ".Main", which the tap must
        // start.
        assertEquals(Home.CAMERA + ".Main", home.started());

        home.activity.onBackPressed();
        // Back collapses the drawer within the 700 ms idle and clears the query; the list
        // refilters off the main thread, hence the wait for all seven apps.
        Home.idle(700);
        assertEquals(STATE_COLLAPSED, drawer.getState());
        assertEquals("", ((SearchView) home.view("searchView")).getQuery().toString());
        Home.await(() -> home.drawer().getAdapter().getItemCount() == ALL_APPS.size());
        assertEquals(ALL_APPS, home.drawerLabels());
    }

    @Test
    public void drawerLongPressOpensAppInfoOrMovesTheAppOntoTheHome() {
        Home.installPhoneApps();
        Home home = Home.start();
        home.swipeUp();
        // choose reads the adapter's private popup menu, picks App info, and lets its 300 ms timer
        // run.
        home.drawerItem("Notes").performLongClick();
        Home.choose(home.drawer().getAdapter(), R.id.menu_app_info);
        assertEquals(Home.details(Home.NOTES), home.started());

        home.drawerItem("Notes").performLongClick();
        // Move icon turns Notes into the held icon, which dragHeldIconTo picks up at its centre
        // and drops on the empty cell 2_2.
        Home.choose(home.drawer().getAdapter(), R.id.menu_move_icon);
        home.dragHeldIconTo(home.cell(2, 2));
        assertEquals("Notes", home.label(2, 2));
        assertEquals("Notes", home.restart().label(2, 2));
    }

    @Test
    public void homeCellTapLaunchesAndADragMovesItOrMakesAFolder() {
        Home.installPhoneApps();
        Home home = Home.start();
        home.tap(home.cell(4, 2));
        assertEquals(Home.CHROME + ".Main", home.started());
        float[] c = Home.centre(home.cell(4, 2)); // a sideways swipe over it launches nothing
        home.touch(MotionEvent.ACTION_DOWN, c[0], c[1]);
        // The finger moves 40 px sideways between down and up; no activity may be started by it.
        home.touch(MotionEvent.ACTION_MOVE, c[0] + 20, c[1]);
        home.touch(MotionEvent.ACTION_MOVE, c[0] + 40, c[1]);
        home.touch(MotionEvent.ACTION_UP, c[0] + 40, c[1]);
        assertNull(shadowOf(home.activity).getNextStartedActivity());

        home.drag(home.cell(4, 0), home.cell(2, 2)); // to an empty cell
        home.drag(home.cell(4, 1), home.cell(2, 2)); // onto a filled cell
        // Contacts went to the empty 2_2 and Messages was dropped on it, making a folder there and
        // leaving 4_0 and 4_1 blank.
        assertEquals(asList("", "", "Folder", "", ""), home.row(2));
        home = home.restart();
        assertEquals(asList("", "", "Folder", "", ""), home.row(2));
        assertEquals(asList("", "", "Chrome", "Gallery", "Camera"), home.row(4));
    }

    @Test
    public void folderOpensOnTapKeepsANewNameAndLetsAnAppOut() {
        Home.installPhoneApps();
        Home home = Home.start();
        home.drag(home.cell(4, 0), home.cell(4, 1)); // Contacts onto Messages
        home.tap(home.cell(4, 1));
        // A new folder dialog shows the default name "Folder"; the edited name reaches the cell
        // when the dialog is dismissed.
        Dialog folder = Home.folder();
        EditText name = folder.findViewById(R.id.folderName);
        assertEquals("Folder", name.getText().toString());
        name.setText("Talk");
        folder.dismiss();
        Home.idle(100);
        assertEquals("Talk", home.label(4, 1));
        home = home.restart();
        assertEquals("Talk", home.label(4, 1));

        home.tap(home.cell(4, 1));
        RecyclerView apps = Home.folder().findViewById(R.id.recyclerViewFolder);
        // The app that was dropped onto comes first, the dropped app after it.
        assertEquals(asList("Messages", "Contacts"), Home.labels(apps));
        Home.item(apps, "Contacts").performLongClick();
        Home.choose(apps.getAdapter(), R.id.menu_app_info);
        assertEquals(Home.details(Home.CONTACTS), home.started());
        Home.item(apps, "Contacts").performLongClick();
        Home.choose(apps.getAdapter(), R.id.menu_move_icon);
        // Taking Contacts out leaves a folder of one, which the cell then shows as "Messages"
        // rather than "Talk".
        home.dragHeldIconTo(home.cell(2, 2));
        assertEquals("Contacts", home.label(2, 2));
        assertEquals("Messages", home.label(4, 1));
        home = home.restart();
        assertEquals("Contacts", home.label(2, 2));
        assertEquals("Messages", home.label(4, 1));
    }

    @Test
    public void longPressOnTheEmptyHomeOpensTheFooterToEachScreen() {
        // No apps are installed, so every cell is empty and a long press on 1_1 opens the footer.
        Home home = Home.start();
        View footer = home.view("settingsHolder");
        String[] items = {"iconAndroid", "wallpaperAndroid", "themesAndroid", "colorsAndroid", "settingsAndroid"};
        // Paired by index with items; the settings item opens LoadingActivity.
        Class<?>[] screens = {IconsActivity.class, WallPaperActivity.class, ThemeActivity.class, ColorActivity.class, LoadingActivity.class};
        for (int k = 0; k < items.length; k++) {
            home.longPress(home.cell(1, 1));
            assertEquals(View.VISIBLE, footer.getVisibility());
            home.tap(home.view(items[k]));
            assertEquals(View.GONE, footer.getVisibility());
            assertEquals(screens[k].getName(), home.started());
        }
        // Besides picking an item, Back and a tap on the footer itself must also hide it.
        home.longPress(home.cell(1, 1));
        home.activity.onBackPressed();
        assertEquals(View.GONE, footer.getVisibility());
        home.longPress(home.cell(1, 1));
        home.tap(footer);
        assertEquals(View.GONE, footer.getVisibility());
    }

    @Test
    @Config(shadows = RecordingWallpaperManager.class)
    public void backFromTheThemeScreensAppliesTheChosenLookAndLanguage() {
        Home.installPhoneApps();
        Home home = Home.start();
        home.controller.pause().stop();
        // Each value is paired with its Changed flag; the restart then applies wallpaper pack 2,
        // icon pack 1 and the three colours.
        Home.themes().edit().putBoolean("FirstUseWallpaper", false)
                .putInt("WallpaperPackNumber", 2).putBoolean("WallpaperChanged", true)
                .putInt("IconPackNumber", 1).putBoolean("IconChanged", true)
                .putInt("HomeTextColor", Color.RED).putBoolean("HomeTextColorChanged", true)
                .putInt("AppDrawerBackgroundColor", Color.BLUE).putBoolean("AppDrawerBackgroundColorChanged", true)
                .putInt("AppDrawerTextColor", Color.GREEN).putBoolean("AppDrawerTextColorChanged", true).commit();
        home.controller.restart().resume();
        Home.idle(300);
        // RecordingWallpaperManager records the resource handed to the wallpaper manager, so the
        // chosen pack shows up as bg_2.
        assertEquals(R.drawable.bg_2, RecordingWallpaperManager.resource);
        assertThat(Home.image(home.view("imgHomeFrame4_2")), containsString("mipmap/theme_1_1"));
        assertThat(Home.image(home.drawerItem("Chrome").findViewById(R.id.imgFrame)), containsString("mipmap/theme_1_1"));
        assertEquals(Color.RED, ((TextView) home.view("textHome4_2")).getCurrentTextColor());
        assertEquals(Color.BLUE, ((ColorDrawable) home.view("appDrawerHolder").getBackground()).getColor());
        assertEquals(Color.GREEN, ((TextView) home.drawerItem("Chrome").findViewById(R.id.text)).getCurrentTextColor());

        home.controller.pause().stop();
        // With a new language saved and flagged, resuming makes the home finish and start a
        // relaunch intent; an activity built from that intent must show its App info text in
        // Spanish.
        Home.app().getSharedPreferences("Locale", Context.MODE_PRIVATE).edit().putString("Language", "es").commit();
        Home.themes().edit().putBoolean("LanguageChanged", true).commit();
        home.controller.restart().resume();
        assertTrue(home.activity.isFinishing());
        Intent relaunch = shadowOf(home.activity).getNextStartedActivity();
        LauncherMainActivity spanish = Robolectric.buildActivity(LauncherMainActivity.class, relaunch).setup().get();
        assertEquals("Info. de la app", ((TextView) spanish.findViewById(R.id.appInfoTextView)).getText().toString());
    }

    @Test
    public void anInstalledOrRemovedAppUpdatesTheDrawerAndTheCells() {
        Home.installPhoneApps();
        Home home = Home.start();
        home.drag(home.cell(4, 4), home.cell(4, 3)); // a folder of Gallery and Camera
        Home.install("org.example.maps", "Maps");
        Home.broadcast(Intent.ACTION_PACKAGE_ADDED, "org.example.maps");
        assertTrue(home.drawerLabels().contains("Maps"));

        Home.uninstall(Home.GALLERY);
        Home.uninstall(Home.CONTACTS);
        assertEquals(asList("", "Messages", "Chrome", "Camera", ""), home.row(4));
        assertFalse(home.drawerLabels().contains("Gallery"));
        assertEquals(asList("", "Messages", "Chrome", "Camera", ""), home.restart().row(4));
    }

    @Test
    public void firstUseShowsTheSwipeTutorialThenTheWallpaperPromptAndHomeKeyClosesTheDrawer() {
        // start(true) leaves TutorialSwipe false, so the swipe tutorial runs: slideHolder is shown
        // by 1 s after the start's own 600 ms idle and gone 2.4 s later, after which the wallpaper
        // prompt's positive button opens SetWallpaperActivity.
        Home home = Home.start(true);
        View slide = home.view("slideHolder");
        Home.idle(1000);
        assertEquals(View.VISIBLE, slide.getVisibility());
        Home.idle(2400);
        assertEquals(View.GONE, slide.getVisibility());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Home.idle(100);
        assertEquals(SetWallpaperActivity.class.getName(), home.started());

        home.swipeUp();
        BottomSheetBehavior<?> drawer = BottomSheetBehavior.from(home.view("appDrawerHolder"));
        assertEquals(STATE_EXPANDED, drawer.getState());
        // The system's close-dialogs broadcast with reason "homekey", as sent when the Home key is
        // pressed, must collapse the open drawer within 500 ms.
        Home.app().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        Home.idle(500);
        assertEquals(STATE_COLLAPSED, drawer.getState());
    }
}
