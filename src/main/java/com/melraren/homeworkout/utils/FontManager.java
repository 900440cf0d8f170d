/*
 * Loads the regular and light fonts from app assets as Typefaces; each call creates a new Typeface
 * instead of reusing one.
 */
package com.melraren.homeworkout.utils;

import android.content.res.AssetManager;
import android.graphics.Typeface;

public class FontManager {

    private static final String OPEN_NORMAL = "fonts/open_regular.ttf";
    private static final String OPEN_LIGHT = "fonts/open_light.ttf";

    public static Typeface getNormal(AssetManager am) {
        return Typeface.createFromAsset(am, OPEN_NORMAL);
    }

    public static Typeface getLight(AssetManager am) {
        return Typeface.createFromAsset(am, OPEN_LIGHT);
    }
}
