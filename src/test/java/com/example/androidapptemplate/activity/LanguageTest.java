/*
 * Walks from the main menu through settings to the language list, then picks the second row and
 * saves it. Each hop reads the started intent and builds the next activity from it. The main
 * looper is idled before views are read so that RecyclerView rows and posted updates exist. The
 * save test checks both stored preferences, the Spanish labels on the rebuilt main menu, and that
 * a fresh language screen still checks the saved row.
 */
package com.example.androidapptemplate.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.androidapptemplate.RobolectricCase;
import com.example.launchertutorialapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The way to the language screen, and a language pick changing the app's strings. */
public class LanguageTest extends RobolectricCase {

    @Test
    public void settingsThenLanguageReachesTheLanguageScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.settingBtn).performClick();
        // next fails unless the settings click started exactly SettingActivity.
        SettingActivity settings = next(main, SettingActivity.class);
        settings.findViewById(R.id.languageBtn).performClick();
        next(settings, LanguageActivity.class);

        // Back on settings finishes it; the LanguageActivity built above plays no part in this.
        settings.findViewById(R.id.backBtn).performClick();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void savedSpanishRestartsTheMainMenuInSpanish() {
        LanguageActivity language = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        View save = language.findViewById(R.id.setBtn);
        // With nothing changed, row 0 is checked and Save is not visible.
        assertChecked(language, 0);
        assertNotEquals(View.VISIBLE, save.getVisibility());

        // Clicking row 1's holder selects Spanish; the idle applies the adapter refresh before the
        // check.
        row(language, 1).findViewById(R.id.lng_holder).performClick();
        idle();
        assertChecked(language, 1);
        assertEquals(View.VISIBLE, save.getVisibility());
        save.performClick();
        idle();

        // Saving writes the code "es" to the Locale file and sets LanguageChanged in the themes
        // file.
        assertEquals("es", language.getSharedPreferences("Locale", Context.MODE_PRIVATE).getString("Language", null));
        assertTrue(language.getSharedPreferences(language.getPackageName() + ".Themes", Context.MODE_PRIVATE)
                .getBoolean("LanguageChanged", false));
        assertTrue(language.isFinishing());
        // Building MainActivity from the started intent makes it load the saved locale, which the
        // Spanish button labels confirm.
        MainActivity main = next(language, MainActivity.class);
        assertEquals("Personalizar", label(main.findViewById(R.id.customizeBtn)));
        assertEquals("Ajustes", label(main.findViewById(R.id.settingBtn)));
        // A new language screen reads the stored pick, so row 1 stays checked.
        assertChecked(Robolectric.buildActivity(LanguageActivity.class).setup().get(), 1);
    }

    /** Opens the activity the given one started, after checking it is the expected screen. */
    private static <T extends Activity> T next(Activity from, Class<T> expected) {
        // A null intent here fails at getComponent, because each started intent is handed out only
        // once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // Building from the intent passes its action and extras to the new activity.
        T activity = Robolectric.buildActivity(expected, intent).setup().get();
        idle();
        return activity;
    }

    private static void assertChecked(LanguageActivity language, int checked) {
        idle();
        // Only rows 0 and 1 are checked. For checked = 1, row 0 must be GONE and row 1 VISIBLE.
        for (int i = 0; i < 2; i++) {
            assertEquals("check on row " + i, i == checked ? View.VISIBLE : View.GONE,
                    row(language, i).findViewById(R.id.img_select).getVisibility());
        }
    }

    private static View row(LanguageActivity language, int position) {
        RecyclerView rows = language.findViewById(R.id.rV_lenguage);
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, which would
        // throw here; the callers only ask for rows 0 and 1.
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The first text inside a menu button. */
    private static CharSequence label(View view) {
        // Searches depth-first in child order and returns the first TextView's text, or null when
        // the tree holds none.
        if (view instanceof TextView) {
            return ((TextView) view).getText();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                CharSequence text = label(((ViewGroup) view).getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
