package com.example.androidapptemplate.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Applies the app's chosen language, saved under "Language" in the "Locale" preferences, to
 * contexts and their resources.
 */
public class LocaleHelper {

    /**
     * Returns a context whose configuration uses the given language code, for attachBaseContext.
     */
    public static Context wrap(Context context, String language) {
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(new Locale(language));
        return context.createConfigurationContext(config);
    }

    /**
     * Applies the saved language (default "en") to the context's own resources, so strings read
     * or inflated after this call come in that language.
     */
    public static void setAppLocale(Context context) {
        SharedPreferences sp = context.getSharedPreferences("Locale", Context.MODE_PRIVATE);
        Resources resources = context.getResources();
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(new Locale(sp.getString("Language", "en")));
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
