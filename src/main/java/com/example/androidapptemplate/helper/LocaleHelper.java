package com.example.androidapptemplate.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;

import java.util.Locale;

/**
 * Applies the app's chosen language, saved under "Language" in the "Locale" preferences, to
 * contexts and their resources.
 */
public class LocaleHelper {
    private static final String PREFS = "Locale";
    private static final String KEY_LANGUAGE = "Language";
    private static final String DEFAULT_LANGUAGE = "en";

    private LocaleHelper() {
    }

    /**
     * Returns a context whose configuration uses the given language, for attachBaseContext.
     *
     * @param language a language code such as "en", optionally with a region ("pt-BR", "pt_BR"
     *                 or "pt-rBR"); null or empty means "en"
     */
    public static Context wrap(Context context, String language) {
        Configuration config = new Configuration(context.getResources().getConfiguration());
        applyLocale(config, toLocale(language));
        return context.createConfigurationContext(config);
    }

    /**
     * Applies the saved language (default "en") to the context's own resources, so strings read
     * or inflated after this call come in that language.
     */
    @SuppressWarnings("deprecation") // updateConfiguration is the way to change a context's own resources
    public static void setAppLocale(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        Locale locale = toLocale(prefs.getString(KEY_LANGUAGE, DEFAULT_LANGUAGE));
        Resources resources = context.getResources();
        Configuration config = new Configuration(resources.getConfiguration());
        applyLocale(config, locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    private static void applyLocale(Configuration config, Locale locale) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            config.setLocales(new LocaleList(locale));
        } else {
            config.setLocale(locale);
        }
    }

    /**
     * Turns "en", "pt-BR", "pt_BR" or the resource-style "pt-rBR" into a Locale.
     */
    private static Locale toLocale(String language) {
        if (language == null || language.trim().isEmpty()) {
            language = DEFAULT_LANGUAGE;
        }
        String[] parts = language.trim().split("[-_]");
        String region = parts.length > 1 ? parts[1] : "";
        if (region.length() == 3 && (region.charAt(0) == 'r' || region.charAt(0) == 'R')) {
            region = region.substring(1);
        }
        return new Locale(parts[0], region);
    }
}
