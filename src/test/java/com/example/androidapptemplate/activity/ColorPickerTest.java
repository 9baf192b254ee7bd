/*
 * Drives ColorActivity and ColorPickerActivity together under Robolectric on a fixed phone-sized
 * screen, so views have real sizes for touch coordinates. Each test clicks a preview on
 * ColorActivity and builds the picker from the intent that was started for result. It then changes
 * the colour, closes the picker, and hands its result code and intent back through receiveResult.
 * Assertions read the .Themes preferences and the preview TextView's current text colour.
 */
package com.example.androidapptemplate.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.androidapptemplate.RobolectricCase;
import com.example.launchertutorialapp.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/**
 * Text colours: a preview on ColorActivity opens ColorPickerActivity; the wheel, the sliders and
 * the predefined colours change the colour Save returns, which ColorActivity stores and shows.
 */
@Config(qualifiers = "w411dp-h891dp")
public class ColorPickerTest extends RobolectricCase {

    /**
     * Kept so a test can pause and resume ColorActivity around the picker.
     */
    private ActivityController<ColorActivity> screen;
    private ColorActivity colors;
    /**
     * The latest start-for-result request; its intent is needed to route the picker's result back
     * to ColorActivity.
     */
    private IntentForResult request;

    @Before
    public void openColours() {
        screen = Robolectric.buildActivity(ColorActivity.class).setup();
        colors = screen.get();
    }

    @Test
    public void wheelAndSlidersChangeTheHomeTextColourThatSaveStoresAndShows() {
        int before = preview(R.id.textColorPreview);
        ColorPickerActivity picker = openPicker(R.id.textColorPreview);
        View wheel = picker.findViewById(R.id.cpv_color_picker_view);
        // Down, move and up all fall at the bottom centre of the wheel, so the picked colour is
        // the one under that point.
        drag(wheel, wheel.getWidth() / 2f, wheel.getHeight() - 1, wheel.getWidth() / 2f, wheel.getHeight() - 1);
        View lightness = picker.findViewById(R.id.v_lightness_slider);
        // Moves the slider from its right edge to the middle; the alpha slider below is moved the
        // same way.
        drag(lightness, lightness.getWidth() - 1, lightness.getHeight() / 2f, lightness.getWidth() / 2f, lightness.getHeight() / 2f);
        View alpha = picker.findViewById(R.id.v_alpha_slider);
        drag(alpha, alpha.getWidth() - 1, alpha.getHeight() / 2f, alpha.getWidth() / 2f, alpha.getHeight() / 2f);
        saveAndReturn(picker);

        int saved = themes().getInt("HomeTextColor", 0);
        assertNotEquals("the wheel and sliders changed the colour", before, saved);
        // The stored colour must equal the picker's "Color" extra; if the extra were missing, the
        // default would equal before and the earlier assertion would already have failed.
        assertEquals("the colour the picker returned", shadowOf(picker).getResultIntent().getIntExtra("Color", before), saved);
        assertTrue(themes().getBoolean("HomeTextColorChanged", false));
        assertEquals(saved, preview(R.id.textColorPreview));
    }

    @Test
    public void predefinedDrawerColourIsSavedAsTheDrawerBackground() {
        ColorPickerActivity picker = openPicker(R.id.appDrawerBackground);
        tapPredefined(picker, 1);
        saveAndReturn(picker);

        // Drawer background swatches come from theme_app_drawer_bg, so index 1 of that array is
        // expected.
        int expected = colors.getResources().getIntArray(R.array.theme_app_drawer_bg)[1];
        assertEquals(expected, themes().getInt("AppDrawerBackgroundColor", 0));
        assertTrue(themes().getBoolean("AppDrawerBackgroundColorChanged", false));
        assertEquals(expected, preview(R.id.appDrawerBackground));
    }

    @Test
    public void drawerTextColourChangesOnlyOnSave() {
        int before = preview(R.id.appDrawerText);
        ColorPickerActivity picker = openPicker(R.id.appDrawerText);
        tapPredefined(picker, 3);
        // The first round leaves by the system back press and the second by the screen's back
        // button; neither may store a colour.
        picker.onBackPressed();
        returnResult(picker);
        picker = openPicker(R.id.appDrawerText);
        tapPredefined(picker, 3);
        picker.findViewById(R.id.backBtn).performClick();
        idle();
        returnResult(picker);
        // contains checks that the key was never written, not just that its value is unchanged.
        assertFalse(themes().contains("AppDrawerTextColor"));
        assertEquals(before, preview(R.id.appDrawerText));

        picker = openPicker(R.id.appDrawerText);
        tapPredefined(picker, 3);
        saveAndReturn(picker);
        // The drawer text picker takes its swatches from predefinedColors, unlike the drawer
        // background picker.
        int expected = colors.getResources().getIntArray(R.array.predefinedColors)[3];
        assertEquals(expected, themes().getInt("AppDrawerTextColor", 0));
        assertTrue(themes().getBoolean("AppDrawerTextColorChanged", false));
        assertEquals(expected, preview(R.id.appDrawerText));
    }

    @Test
    public void backClosesTextColoursAfterThePickerAndTheInterstitial() {
        // Pausing, then resuming after the picker returns, matches ColorActivity leaving the front
        // and coming back.
        screen.pause();
        saveAndReturn(openPicker(R.id.textColorPreview)); // the interstitial's first request
        screen.resume();
        colors.findViewById(R.id.backBtn).performClick();
        assertFalse(colors.isFinishing()); // the interstitial is on screen
        // Once the looper runs its pending work, the interstitial is done and ColorActivity must
        // be finishing.
        idle();
        assertTrue(colors.isFinishing());
    }

    private ColorPickerActivity openPicker(int previewId) {
        colors.findViewById(previewId).performClick();
        request = shadowOf(colors).getNextStartedActivityForResult();
        // setup() brings the picker to the resumed state, and idling runs the work it posted, such
        // as layout.
        ColorPickerActivity picker = Robolectric.buildActivity(ColorPickerActivity.class, request.intent).setup().get();
        idle();
        return picker;
    }

    private void saveAndReturn(ColorPickerActivity picker) {
        picker.findViewById(R.id.setBtn).performClick();
        idle();
        returnResult(picker);
    }

    /** Hands the closed picker's result back to ColorActivity, as the system does. */
    private void returnResult(Activity picker) {
        assertTrue("picker closed", picker.isFinishing());
        shadowOf(colors).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private static void tapPredefined(Activity picker, int index) {
        RecyclerView row = picker.findViewById(R.id.predefinedRecyclerView);
        // findViewHolderForAdapterPosition returns null for an item that is not laid out, so the
        // row scrolls first and the looper runs layout.
        row.scrollToPosition(index);
        idle();
        row.findViewHolderForAdapterPosition(index).itemView.performClick();
    }

    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        // All three events share down time 0, with event times 0, 10 and 20 ms, so the view sees
        // them as one gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    private int preview(int id) {
        // Each preview shows its colour as its text colour, so the test reads that colour back.
        return ((TextView) colors.findViewById(id)).getCurrentTextColor();
    }

    private SharedPreferences themes() {
        return colors.getSharedPreferences(colors.getPackageName() + ".Themes", Context.MODE_PRIVATE);
    }

    private static void idle() {
        // Runs every task waiting on the main looper, including posted clicks, layout passes and
        // handler callbacks.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
