package com.pridatra.catchtoy.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import com.pridatra.catchtoy.AppContext;
import com.pridatra.catchtoy.helper.AppPreferences;

import java.util.Locale;

/**
 * The language the user picked in the settings (stored in AppPreferences).
 */
public class LocaleUtils {

    /**
     * Stores the language ("en", "fr", ...) and makes it the app's locale.
     */
    public static void setLanguage(String language) {
        AppPreferences.getInstance().setLanguage(language);
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Resources resources = AppContext.getInstance().getResources();
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    /**
     * A context whose resources use the stored language (for activities), or the given one when
     * no language was picked.
     */
    public static Context wrap(Context context) {
        AppPreferences preferences = AppPreferences.getInstance();
        String language = preferences == null ? null : preferences.getLanguage();
        if (TextUtils.isEmpty(language)) {
            return context;
        }
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(new Locale(language));
        return context.createConfigurationContext(config);
    }

    /**
     * Position of the stored language in the settings list.
     */
    public static int getIndex() {
        return AppPreferences.getInstance().getLanguageIndex();
    }

    public static void saveIndex(int index) {
        AppPreferences.getInstance().setLanguageIndex(index);
    }
}
