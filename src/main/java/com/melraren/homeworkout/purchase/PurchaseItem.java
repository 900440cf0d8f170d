/*
 * Holds the string product identifiers for one-off purchases and subscriptions, and groups them
 * into two fixed arrays and two query lists. The eight private IDs can only be reached through
 * PURCHASE_OLD_IDS, while the public ones are read directly. getSubscriptionsToQuery returns just
 * the C month and year subscriptions, and getInAppToQuery returns just PURCHASE_EVERYTHING_ID.
 * Both build a new ArrayList on every call, so a caller may change its list without affecting
 * anyone else.
 */
package com.melraren.homeworkout.purchase;

import java.util.ArrayList;
import java.util.List;

public class PurchaseItem {

    private static final String PURCHASE_ABS_ID = "uk.co.samplestudio.fiveminutehomeworkouts.abs";
    private static final String PURCHASE_FAT_LOSS_ID = "uk.co.samplestudio.fiveminutehomeworkouts.fatloss";
    private static final String PURCHASE_CHEST_ARMS_ID = "uk.co.samplestudio.fiveminutehomeworkouts.chestandarms";
    private static final String PURCHASE_BUTT_LEGS_ID = "uk.co.samplestudio.fiveminutehomeworkouts.buttandlegs";
    private static final String PURCHASE_PILATES_ID = "uk.co.samplestudio.fiveminutehomeworkouts.pilates";
    private static final String PURCHASE_YOGA_ID = "uk.co.samplestudio.fiveminutehomeworkouts.yoga";
    private static final String PURCHASE_SETTINGS_ID = "uk.co.samplestudio.fiveminutehomeworkouts.settings";
    private static final String PURCHASE_RESULTS_ID = "uk.co.samplestudio.fiveminutehomeworkouts.results";
    public static final String PURCHASE_EVERYTHING_ID = "uk.co.samplestudio.fiveminutehomeworkouts.full";

    /**
     * These three IDs use the prefix "fiveminutehomeworkout." without the trailing "s" that the
     * other IDs carry, so a prefix copied from a neighbouring constant would produce a different
     * ID.
     */
    public static final String PURCHASE_SETTINGS_NEW = "uk.co.samplestudio.fiveminutehomeworkout.newsettings";
    public static final String PURCHASE_EXERCISE_NEW = "uk.co.samplestudio.fiveminutehomeworkout.exercises";
    public static final String PURCHASE_RESULTS_NEW = "uk.co.samplestudio.fiveminutehomeworkout.newresults";
    public static final String ALL_OFFER_NEW = "uk.co.samplestudio.fiveminutehomeworkouts.secondupgrade";

    /**
     * Neither query method returns the B pair; getSubscriptionsToQuery lists the C pair instead.
     */
    public static final String PURCHASE_YEAR_SUBSCRIPTION_B = "uk.co.samplestudio.fiveminutehomeworkouts.twelvemonthb";
    public static final String PURCHASE_MONTH_SUBSCRIPTION_B = "uk.co.samplestudio.fiveminutehomeworkouts.onemonthb";

    public static final String PURCHASE_YEAR_SUBSCRIPTION_C = "uk.co.samplestudio.fiveminutehomeworkouts.twelvemonths2";
    public static final String PURCHASE_MONTH_SUBSCRIPTION_C = "uk.co.samplestudio.fiveminutehomeworkouts.onemonthd";

    /**
     * PURCHASE_EVERYTHING_ID is in both this array and PURCHASE_NEW_IDS, so a membership check
     * against either set matches it.
     */
    public static final String[] PURCHASE_OLD_IDS = new String[]{
            PURCHASE_ABS_ID,
            PURCHASE_FAT_LOSS_ID,
            PURCHASE_CHEST_ARMS_ID,
            PURCHASE_BUTT_LEGS_ID,
            PURCHASE_PILATES_ID,
            PURCHASE_YOGA_ID,
            PURCHASE_SETTINGS_ID,
            PURCHASE_RESULTS_ID,
            PURCHASE_EVERYTHING_ID
    };

    public static final String[] PURCHASE_NEW_IDS = new String[]{
            ALL_OFFER_NEW,
            PURCHASE_EXERCISE_NEW,
            PURCHASE_SETTINGS_NEW,
            PURCHASE_RESULTS_NEW,
            PURCHASE_EVERYTHING_ID
    };

    /**
     * The order is fixed as month first, then year.
     */
    public static List<String> getSubscriptionsToQuery() {
        List<String> list = new ArrayList<>();
        list.add(PURCHASE_MONTH_SUBSCRIPTION_C);
        list.add(PURCHASE_YEAR_SUBSCRIPTION_C);
        return list;
    }

    public static List<String> getInAppToQuery() {
        List<String> list = new ArrayList<>();
        list.add(PURCHASE_EVERYTHING_ID);
        return list;
    }

}
