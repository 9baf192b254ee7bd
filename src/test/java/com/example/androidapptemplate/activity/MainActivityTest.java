/*
 * Exercises the main menu under Robolectric. Button clicks are read back as started intents, and
 * the ad holders are inspected after idling the main looper. For the review prompt, a counting
 * Play Core fake is swapped into the activity's reviewManager field. The review test writes the
 * open count into the review preferences and then pauses and resumes, expecting each resume to
 * check the count and the shown flag again.
 */
package com.example.androidapptemplate.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.androidapptemplate.RobolectricCase;
import com.example.launchertutorialapp.R;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.testing.FakeReviewManager;
import com.google.android.play.core.tasks.Task;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** Main menu: its three buttons, its ad, and when it asks for an in-app review. */
public class MainActivityTest extends RobolectricCase {

    /**
     * Returns the intent the click started, or null when it started none; each intent is handed
     * out once.
     */
    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void buttonsOpenCustomizeSettingsAndMoreApps() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(CustomizeActivity.class.getName(), click(main, R.id.customizeBtn).getComponent().getClassName());
        assertEquals(SettingActivity.class.getName(), click(main, R.id.settingBtn).getComponent().getClassName());
        // More apps opens a view intent on the link string rather than an activity of this app.
        Intent moreApps = click(main, R.id.moreAppsBtn);
        assertEquals(Intent.ACTION_VIEW, moreApps.getAction());
        assertEquals(main.getString(R.string.moreAppsLink), moreApps.getDataString());
    }

    @Test
    public void theNativeAdTakesTheBannersPlace() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The ads load asynchronously; idling delivers them before the holders are checked.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup banner = main.findViewById(R.id.BannerHolder);
        ViewGroup nativeHolder = main.findViewById(R.id.native_ad_holder);
        // The banner view is still added but hidden, and the native holder is shown in its place.
        assertTrue(banner.getChildAt(0) instanceof AdView);
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(View.VISIBLE, nativeHolder.getVisibility());
        UnifiedNativeAdView ad = (UnifiedNativeAdView) nativeHolder.getChildAt(0);
        // A non-empty headline shows that the ad's content was bound, not only that the view was
        // inflated.
        assertFalse(((TextView) ad.getHeadlineView()).getText().toString().isEmpty());
    }

    /** Counts the review flows launched; Play Core's own fake, as the Play Store is absent here. */
    private static class CountingReviewManager extends FakeReviewManager {
        /**
         * Incremented on each launch call; super still completes the fake flow.
         */
        int launched;

        CountingReviewManager(Context context) {
            super(context);
        }

        @Override
        public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
            launched++;
            return super.launchReviewFlow(activity, reviewInfo);
        }
    }

    @Test
    public void asksForAReviewOnceTheOpenCountIsReachedAndNoneIsShown() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        CountingReviewManager reviews = new CountingReviewManager(main);
        // Reflection replaces the manager the activity built, and calling requestReviewInfo asks
        // the counting fake for a ReviewInfo.
        ReflectionHelpers.setField(main, "reviewManager", reviews);
        ReflectionHelpers.callInstanceMethod(main, "requestReviewInfo");
        SharedPreferences sp = main.getSharedPreferences(
                main.getPackageName() + main.getString(R.string.inAppReviewSP), Context.MODE_PRIVATE);
        String count = main.getString(R.string.inAppReviewCountKey);
        String shown = main.getString(R.string.inAppReviewShownKey);

        // A count of 2 is below the threshold, so the resume launches nothing.
        sp.edit().putInt(count, 2).commit(); // showInAppReviewAfter is 3
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, reviews.launched);

        // At 3 the threshold is met and the shown flag is false, so one flow launches and the flag
        // is set.
        sp.edit().putInt(count, 3).commit();
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, reviews.launched);
        assertTrue(sp.getBoolean(shown, false));

        controller.pause().resume(); // marked shown: not asked again
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, reviews.launched);
    }
}
