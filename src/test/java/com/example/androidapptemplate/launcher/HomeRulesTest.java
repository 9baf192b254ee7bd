/*
 * Checks, through the Home harness on a 360 x 640 dp phone, the rules the launcher home rests on:
 * which saved cells and folders come back after a restart, how the drawer filter matches and which
 * thread may change its list, where an app goes back into a folder, drops onto the drag bar and
 * across short-screen rows, a swipe up that starts on an icon, and how package broadcasts reach
 * AppStateReceiver's static listener. Most tests install the phone apps, start the home, act with
 * touches dispatched at view centres, then call restart, which destroys the activity and starts a
 * new one, so a passing check shows the result was stored and not only drawn.
 */
package com.example.androidapptemplate.launcher;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.example.androidapptemplate.RobolectricCase;
import com.example.androidapptemplate.receiver.AppStateReceiver;
import com.example.launchertutorialapp.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;

/** The rules the home screen rests on: saving the grid, the drawer's search, drops, package changes. */
@Config(qualifiers = Home.PHONE)
public class HomeRulesTest extends RobolectricCase {

    /**
     * A bare AppInfo with only a label, enough for the filter and folder-order tests, which never
     * ask the package manager about it.
     */
    private static AppInfo app(String label) {
        AppInfo app = new AppInfo();
        app.label = label;
        return app;
    }

    // region saving the grid

    @Test
    public void savedCellsComeBackAsAnAppAndAsAFolderWithItsName() {
        Home.installPhoneApps();
        Home home = Home.start();
        // A saved cell of one installed app shows that app's label, so 1_2 must read "Notes" and
        // not its folder name.
        home.save(1, 2, "Folder", Home.NOTES);
        // Cell 2_3 mixes two installed apps with a package that is not installed, and 3_0 puts
        // that package first; after the restart the folder keeps only Gallery and Camera, in saved
        // order, and 3_0, left with just Chrome, shows "Chrome" instead of "Web".
        home.save(2, 3, "Photos", Home.GALLERY, Home.CAMERA, "org.example.removed");
        home.save(3, 0, "Web", "org.example.removed", Home.CHROME);
        // restart pauses, stops and destroys this activity and starts a new one, so every check
        // below reads only what the new activity restored.
        home = home.restart();
        assertEquals("Notes", home.label(1, 2));
        assertEquals("Photos", home.label(2, 3));
        assertEquals("Chrome", home.label(3, 0));
        // Tapping a folder cell opens a dialog; Home.folder idles 100 ms first and then returns
        // the latest dialog shown.
        home.tap(home.cell(2, 3));
        Dialog folder = Home.folder();
        assertEquals(asList("Gallery", "Camera"), Home.labels(folder.findViewById(R.id.recyclerViewFolder)));
        assertEquals("Photos", ((EditText) folder.findViewById(R.id.folderName)).getText().toString());
    }

    // endregion
    // region drawer search and folders

    @Test
    public void drawerFilterMatchesAnyPartOfALabelInAnyCaseAndAnEmptyQueryShowsAll() throws Exception {
        // The adapter is built on the application context with no activity or RecyclerView behind
        // it.
        AppDrawerAdapter adapter = new AppDrawerAdapter(Home.app());
        adapter.updateList(new ArrayList<>(asList(app("Camera"), app("Google Camera"), app("Chrome"))));
        // "cAM" is found inside both "Camera" and "Google Camera" despite its mixed case, giving
        // 2; the empty query then brings the count back to all 3.
        assertEquals(2, filter(adapter, "cAM"));
        assertEquals(3, filter(adapter, ""));
        // On a phone the search runs on a worker thread; only the main thread's publish may change
        // the list that is bound.
        ReflectionHelpers.callInstanceMethod(adapter.getFilter(), "performFiltering", ClassParameter.from(CharSequence.class, "chr"));
        assertEquals(3, adapter.getItemCount());
    }

    /**
     * Runs the query and waits through Home.await, up to 500 rounds of a 5 ms sleep plus an idle
     * main looper, for the filter listener to fire, then reads the count; if it never fires the
     * wait ends after about 2.5 s and whatever count stands is returned.
     */
    private static int filter(AppDrawerAdapter adapter, String query) throws InterruptedException {
        boolean[] done = {false};
        adapter.getFilter().filter(query, count -> done[0] = true);
        Home.await(() -> done[0]);
        return adapter.getItemCount();
    }

    @Test
    public void anAppPutBackIntoAFolderTakesItsOldPlaceOrTheEnd() {
        Context c = Home.app();
        // A HomeViewItem made from plain, unattached views for cell 0_0, so no layout is inflated.
        HomeViewItem cell = new HomeViewItem(new ConstraintLayout(c), new ImageView(c), new ImageView(c), new TextView(c), c, 0, 0);
        cell.setAppInfo(new ArrayList<>(asList(app("A"), app("B"), app("C"))));
        // X put at index 1 shifts B and C right; Y at 9, past the end of the four items, is
        // appended, giving "AXBCY".
        cell.setAppInfoOnSpecificPosition(app("X"), 1);
        cell.setAppInfoOnSpecificPosition(app("Y"), 9);
        StringBuilder labels = new StringBuilder();
        for (AppInfo app : cell.getAppInfo())
            labels.append(app.label);
        assertEquals("AXBCY", labels.toString());
    }

    // endregion
    // region drags

    @Test
    public void aCellDroppedOnTheBarsLeftHalfIsRemovedAndOnItsRightHalfShowsAppInfo() {
        Home.installPhoneApps();
        Home home = Home.start();
        // Contacts in 4_0 is let go on the bar's left half and must leave its cell; Messages in
        // 4_1 is let go on the right half, opening its details page and staying where it was.
        home.press(home.cell(4, 0));
        home.dropOnBar(false);
        home.press(home.cell(4, 1));
        home.dropOnBar(true);
        assertEquals(Home.details(Home.SMS), home.started());
        List<String> row = asList("", "Messages", "Chrome", "Gallery", "Camera");
        assertEquals(row, home.row(4));
        assertEquals(row, home.restart().row(4));
    }

    @Test
    public void anAppTakenOutOfAFolderAndDroppedOnAppInfoGoesBackIntoTheFolder() {
        Home.installPhoneApps();
        Home home = Home.start();
        home.drag(home.cell(4, 4), home.cell(4, 3)); // a folder of Gallery and Camera
        home.tap(home.cell(4, 3));
        RecyclerView apps = Home.folder().findViewById(R.id.recyclerViewFolder);
        // The long press opens the folder adapter's popup menu, and choose picks the move item
        // from it and runs out its 300 ms timer, leaving Gallery as the held icon.
        Home.item(apps, "Gallery").performLongClick();
        Home.choose(apps.getAdapter(), R.id.menu_move_icon);
        home.grabHeldIcon();
        // Letting go on App info opens Gallery's details and returns it to the folder, so 4_3
        // still holds two apps and keeps reading "Folder", also after a restart.
        home.dropOnBar(true);
        assertEquals(Home.details(Home.GALLERY), home.started());
        assertEquals("Folder", home.label(4, 3));
        assertEquals("Folder", home.restart().label(4, 3));
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-xhdpi") // a phone turned sideways
    public void onAShortScreenIconsDroppedOnTheBottomAndTopRowsLandThere() {
        Home.installPhoneApps();
        Home home = Home.start();
        // Contacts dropped onto Messages in the bottom row forms a folder there; then Chrome is
        // carried from 4_2 up into the top row.
        home.drag(home.cell(4, 0), home.cell(4, 1));
        assertEquals(asList("", "Folder", "Chrome", "Gallery", "Camera"), home.row(4));
        home.drag(home.cell(4, 2), home.cell(0, 2));
        assertEquals(asList("", "", "Chrome", "", ""), home.row(0));
        assertEquals(asList("", "", "Chrome", "", ""), home.restart().row(0));
    }

    @Test
    public void aSwipeUpStartingOnAnIconOpensTheDrawer() {
        Home.installPhoneApps();
        Home home = Home.start();
        float[] icon = Home.centre(home.cell(4, 2));
        // The swipe starts on Chrome's centre and moves up 150 px in three 50 px steps before
        // idling 500 ms; the drawer must still expand although the touch began on an icon.
        home.swipeUp(icon[0], icon[1]);
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, BottomSheetBehavior.from(home.view("appDrawerHolder")).getState());
    }

    // endregion
    // region package changes

    @Test
    public void packageChangesReachTheHomeOnlyWhileThisAppIsTheHome() {
        List<String> heard = new ArrayList<>();
        // The listener is a static field of AppStateReceiver, replaced here to record each call in
        // order.
        AppStateReceiver.appStateListener = new AppStateReceiver.AppStateListener() {
            @Override
            public void onAppInstalled() {
                heard.add("added");
            }

            @Override
            public void onAppUninstalled(String packageName) {
                heard.add(packageName);
            }
        };
        Home.broadcast(Intent.ACTION_PACKAGE_ADDED, "org.a");
        Home.broadcast(Intent.ACTION_PACKAGE_FULLY_REMOVED, "org.b");
        Home.chooseOtherHome();
        Home.broadcast(Intent.ACTION_PACKAGE_ADDED, "org.c");
        Home.broadcast(Intent.ACTION_PACKAGE_FULLY_REMOVED, "org.c");
        // Removal passes the broadcast's data string, "package:org.b", not the bare package; once
        // another launcher is the preferred home neither org.c broadcast reaches the listener.
        assertEquals(asList("added", "package:org.b"), heard);
    }

    @Test
    public void removingAnAppKeepsTheCellsOfAnAppWhosePackageNameItExtends() {
        Home.install("com.whatsapp", "WhatsApp");
        Home.install("com.whatsapp.w4b", "WA Business");
        Home home = Home.start();
        // "com.whatsapp.w4b" begins with "com.whatsapp", so removing the longer package must clear
        // 1_2 only; the restart before the uninstall makes both cells come from saved state.
        home.save(1, 1, "Folder", "com.whatsapp");
        home.save(1, 2, "Folder", "com.whatsapp.w4b");
        home = home.restart();
        Home.uninstall("com.whatsapp.w4b");
        assertEquals(asList("", "WhatsApp", "", "", ""), home.row(1));
    }

    // endregion
}
