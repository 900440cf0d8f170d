/*
 * Process-wide registry that maps a class to one implementation. The first registration for a
 * class wins until clearDefault empties the map, and get returns null for classes never
 * registered.
 */
package com.melraren.homeworkout.database;

import java.util.concurrent.ConcurrentHashMap;

public class AppServices {

	private static final ConcurrentHashMap<Class<?>, Object> sDefaultServiceMap = new ConcurrentHashMap<>();

	public static <T> void register(Class<T> inf, T implementation) {
		if (!sDefaultServiceMap.containsKey(inf)) {
			sDefaultServiceMap.put(inf, implementation);
		}
	}

	public static <T> T get(Class<T> inf) {
		return sDefaultServiceMap.containsKey(inf) ? inf.cast(sDefaultServiceMap.get(inf)) : null;
	}

	public static void clearDefault() {
		sDefaultServiceMap.clear();
	}
}
