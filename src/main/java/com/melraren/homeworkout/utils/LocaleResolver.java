package com.melraren.homeworkout.utils;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Picks the language of the bundled data (assets/databases/<language>_2.sql and the localised
 * assets).
 */
public final class LocaleResolver {

    private static final String DEFAULT_LOCALE = "en";

    /**
     * Languages whose assets/databases/<language>_2.sql ships with the app.
     */
    private static final List<String> SHIPPED_LOCALES = Arrays.asList(DEFAULT_LOCALE);

    private LocaleResolver() {
    }

    /**
     * The device language when its data ships, otherwise "en".
     */
    public static String getLocale() {
        String language = Locale.getDefault().getLanguage();
        return SHIPPED_LOCALES.contains(language) ? language : DEFAULT_LOCALE;
    }
}
