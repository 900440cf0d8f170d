/*
 * Backs every PreferenceApi call with one SharedPreferences file, opened once in the constructor
 * and kept for the object's life. Each get passes the call to the matching typed getter along with
 * the caller's default. Each put opens its own editor, writes one key and calls apply, so several
 * puts are separate writes. The string-set put copies its argument before storing it.
 */
package com.melraren.homeworkout.services.pref;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * PreferenceApi over one private SharedPreferences file. Writes are applied asynchronously to disk,
 * but later reads see them at once.
 */
public class PreferenceImpl implements PreferenceApi {

    /**
     * If this name changes, reads start from an empty file and values saved under the old name are
     * no longer read.
     */
    private static final String PREFERENCES_NAME = "home_workout_preferences";

    private final SharedPreferences preferences;

    public PreferenceImpl(Context context) {
        // MODE_PRIVATE makes the file readable by this app only.
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public boolean get(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    @Override
    public void put(String key, boolean value) {
        // apply does not block the calling thread and does not report whether the disk write
        // succeeded.
        preferences.edit().putBoolean(key, value).apply();
    }

    @Override
    public float get(String key, float defaultValue) {
        return preferences.getFloat(key, defaultValue);
    }

    @Override
    public void put(String key, float value) {
        preferences.edit().putFloat(key, value).apply();
    }

    @Override
    public int get(String key, int defaultValue) {
        // A key stored with another type makes getInt throw ClassCastException, for example a key
        // that was put as a float.
        return preferences.getInt(key, defaultValue);
    }

    @Override
    public void put(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    @Override
    public String get(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    @Override
    public void put(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    @Override
    public Set<String> get(String key, Set<String> defaultValue) {
        // SharedPreferences returns its own stored set rather than a copy, so changing it would
        // change the stored value.
        return preferences.getStringSet(key, defaultValue);
    }

    @Override
    public void put(String key, Set<String> value) {
        // SharedPreferences keeps the set it is given, so it gets a copy the caller cannot change.
        preferences.edit().putStringSet(key, new HashSet<>(value)).apply();
    }
}
