package com.melraren.homeworkout.services.pref;

import java.util.Set;

/**
 * Key-value storage of the app's settings. A get returns the default when the key was never put.
 * Each key keeps one type: reading it with another type's get fails.
 */
public interface PreferenceApi {

    boolean get(String key, boolean defaultValue);

    void put(String key, boolean value);

    float get(String key, float defaultValue);

    void put(String key, float value);

    int get(String key, int defaultValue);

    void put(String key, int value);

    String get(String key, String defaultValue);

    void put(String key, String value);

    /**
     * The returned set must not be changed; put a new set instead.
     */
    Set<String> get(String key, Set<String> defaultValue);

    void put(String key, Set<String> value);
}
