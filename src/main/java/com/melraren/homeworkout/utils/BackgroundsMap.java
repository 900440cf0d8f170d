/*
 * Maps an index from 0 to 8 to a background drawable resource, building the map on first use and
 * keeping it in a static field.
 */
package com.melraren.homeworkout.utils;

import com.melraren.homeworkout.R;

import java.util.HashMap;

public class BackgroundsMap {


    private static HashMap<Integer, Integer> mMap;

    private static HashMap<Integer, Integer> instance() {
        if (mMap == null) {
            mMap = new HashMap<>();
            // Several indexes share a drawable, such as 0 and 1, and 4 and 5.
            mMap.put(0, R.drawable.abs_back);
            mMap.put(1, R.drawable.abs_back);
            mMap.put(2, R.drawable.buttlegs_back);
            mMap.put(3, R.drawable.chestarms_back);
            mMap.put(4, R.drawable.fatloss_back);
            mMap.put(5, R.drawable.fatloss_back);
            mMap.put(6, R.drawable.pilates_back);
            mMap.put(7, R.drawable.yoga_back);
            mMap.put(8, R.drawable.multi_back);
        }
        return mMap;
    }

    public static int getImageById(int exId) {
        // An id outside 0 to 8 gets null from the map, and unboxing it to int throws
        // NullPointerException.
        return instance().get(exId);
    }
}
