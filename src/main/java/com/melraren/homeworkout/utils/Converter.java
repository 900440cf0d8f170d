/*
 * Converts body weight between kilograms and pounds with one factor; for example, 70 kg gives
 * about 154.32 lbs, and lbsToKg reverses kgToLbs.
 */
package com.melraren.homeworkout.utils;

/**
 * Body weight unit conversion.
 */
public final class Converter {

    private static final double LBS_IN_KG = 2.20462262;

    private Converter() {
    }

    public static double kgToLbs(double kg) {
        return kg * LBS_IN_KG;
    }

    public static double lbsToKg(double lbs) {
        return lbs / LBS_IN_KG;
    }
}
