/*
 * Keeps one shared instance per class in a static concurrent map. register stores only the first
 * instance for a class, get returns it cast to that class or null, and clearDefault empties the
 * map.
 */
package com.melraren.homeworkout.services;

import java.util.concurrent.ConcurrentHashMap;

public class AppServices {

    private static final ConcurrentHashMap<Class<?>, Object> sDefaultServiceMap = new ConcurrentHashMap<>();

    public static <T> void register(Class<T> tClass, T instance) {
        // A second registration for the same class is ignored, so replacing a service means
        // calling clearDefault first. A null instance makes put throw NullPointerException.
        if (sDefaultServiceMap.containsKey(tClass)) return;
        sDefaultServiceMap.put(tClass, instance);
    }

    public static <T> T get(Class<T> tClass) {
        return sDefaultServiceMap.containsKey(tClass)
                ? tClass.cast(sDefaultServiceMap.get(tClass))
                : null;
    }

    public static void clearDefault() {
        sDefaultServiceMap.clear();
    }
}
