package com.melraren.homeworkout.utils;

import com.android.billingclient.api.SkuDetails;
import com.melraren.homeworkout.purchase.PurchaseItem;
import com.melraren.homeworkout.services.AppServices;
import com.melraren.homeworkout.services.pref.PreferenceApi;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Static access to the app's settings, purchases and progress, kept in the registered
 * PreferenceApi. Purchases are booleans stored under the product id itself.
 */
public final class Preference {

    private static final String KEY_SUBSCRIBED = "purchase.subscribed";
    private static final String KEY_PRICE_SUFFIX = ".price";
    private static final String KEY_GENDER = "user.gender";
    private static final String KEY_DIFFICULTY = "exercise.difficulty";
    private static final String KEY_COUNTDOWN = "exercise.countdown";
    private static final String KEY_REST_COUNTDOWN = "exercise.rest.countdown";
    private static final String KEY_SESSION_ROW = "session.row.";
    private static final String KEY_COMPLETE_SESSIONS = "session.complete.";
    private static final String KEY_BODY_WEIGHT = "body.weight";
    private static final String KEY_BODY_WEIGHT_TYPE = "body.weight.type";
    private static final String KEY_MUSIC_ENABLED = "music.enabled";
    private static final String KEY_REMINDER_ENABLED = "reminder.enabled";
    private static final String KEY_REMINDER_EVERY = "reminder.every";
    private static final String KEY_REMINDER_HOURS = "reminder.hours";
    private static final String KEY_REMINDER_MINUTES = "reminder.minutes";
    private static final String KEY_REMINDER_RESCHEDULE = "reminder.reschedule";
    private static final String KEY_UNLOCK_DONE = "unlock.done";

    /**
     * Difficulty 1 of R.array.diff: 35 s of work and 15 s of rest.
     */
    private static final int DEFAULT_DIFFICULTY = 1;
    private static final int DEFAULT_COUNTDOWN = 35;
    private static final int DEFAULT_REST_COUNTDOWN = 15;
    private static final float DEFAULT_BODY_WEIGHT = 70f;
    private static final int DEFAULT_REMINDER_HOURS = 9;

    private Preference() {
    }

    private static PreferenceApi api() {
        return AppServices.get(PreferenceApi.class);
    }

    //region Purchases

    /**
     * The paywall: true only with a subscription or a product that unlocks everything.
     */
    public static boolean isTotalAllowed() {
        return api().get(KEY_SUBSCRIBED, false) || getMainPurchase();
    }

    public static void setSubscribed(boolean subscribed) {
        api().put(KEY_SUBSCRIBED, subscribed);
    }

    public static void savePurchase(String sku) {
        api().put(sku, true);
    }

    public static boolean hasPurchase(String sku) {
        return api().get(sku, false);
    }

    public static boolean getMainPurchase() {
        return hasPurchase(PurchaseItem.PURCHASE_EVERYTHING_ID);
    }

    public static boolean hasExercises() {
        return hasPurchase(PurchaseItem.PURCHASE_EXERCISE_NEW);
    }

    public static boolean hasSettings() {
        return hasPurchase(PurchaseItem.PURCHASE_SETTINGS_NEW);
    }

    public static boolean hasResults() {
        return hasPurchase(PurchaseItem.PURCHASE_RESULTS_NEW);
    }

    /**
     * True when exactly one of the three separate unlocks (exercises, settings, results) is owned.
     */
    public static boolean isOnlyOne() {
        int count = 0;
        if (hasExercises()) count++;
        if (hasSettings()) count++;
        if (hasResults()) count++;
        return count == 1;
    }

    /**
     * Forgets every known product and the subscription.
     */
    public static void clearPurchases() {
        for (String sku : PurchaseItem.PURCHASE_OLD_IDS) {
            api().put(sku, false);
        }
        for (String sku : PurchaseItem.PURCHASE_NEW_IDS) {
            api().put(sku, false);
        }
        setSubscribed(false);
    }

    /**
     * Stores the formatted price of each sku, read back by getPrice.
     */
    public static void resolvePrices(List<SkuDetails> skuDetailsList) {
        for (SkuDetails skuDetails : skuDetailsList) {
            api().put(skuDetails.getSku() + KEY_PRICE_SUFFIX, skuDetails.getPrice());
        }
    }

    /**
     * Empty until the store reported the sku's price.
     */
    public static String getPrice(String sku) {
        return api().get(sku + KEY_PRICE_SUFFIX, "");
    }

    //endregion

    //region User and exercise

    /**
     * -1 until chosen, then 0 for female and 1 for male.
     */
    public static int getGender() {
        return api().get(KEY_GENDER, -1);
    }

    public static void saveGender(int gender) {
        api().put(KEY_GENDER, gender);
    }

    /**
     * Index into R.array.diff.
     */
    public static int getDiff() {
        return api().get(KEY_DIFFICULTY, DEFAULT_DIFFICULTY);
    }

    public static void saveDiff(int difficulty) {
        api().put(KEY_DIFFICULTY, difficulty);
    }

    /**
     * Work countdown in seconds.
     */
    public static int getCountDown() {
        return api().get(KEY_COUNTDOWN, DEFAULT_COUNTDOWN);
    }

    public static void saveCountDown(int seconds) {
        api().put(KEY_COUNTDOWN, seconds);
    }

    /**
     * Rest countdown in seconds.
     */
    public static int getRestCountDown() {
        return api().get(KEY_REST_COUNTDOWN, DEFAULT_REST_COUNTDOWN);
    }

    public static void saveRestCountDown(int seconds) {
        api().put(KEY_REST_COUNTDOWN, seconds);
    }

    /**
     * Row of the table's next session, 0 at first.
     */
    public static int getCurrentSessionRow(int tableId) {
        return api().get(KEY_SESSION_ROW + tableId, 0);
    }

    public static void saveCurrentSessionRow(int tableId, int row) {
        api().put(KEY_SESSION_ROW + tableId, row);
    }

    /**
     * Session ids completed in the table, as strings. The returned set is a copy.
     */
    public static Set<String> completeSessions(int tableId) {
        return new HashSet<>(api().get(KEY_COMPLETE_SESSIONS + tableId, Collections.<String>emptySet()));
    }

    public static void addSession(int tableId, String sessionId) {
        Set<String> sessions = completeSessions(tableId);
        sessions.add(sessionId);
        api().put(KEY_COMPLETE_SESSIONS + tableId, sessions);
    }

    /**
     * In the unit of getBodyWeightType.
     */
    public static float getBodyWeight() {
        return api().get(KEY_BODY_WEIGHT, DEFAULT_BODY_WEIGHT);
    }

    public static void saveWeight(float weight) {
        api().put(KEY_BODY_WEIGHT, weight);
    }

    /**
     * "Kg" or "lbs".
     */
    public static String getBodyWeightType() {
        return api().get(KEY_BODY_WEIGHT_TYPE, "Kg");
    }

    public static void saveWeightType(String type) {
        api().put(KEY_BODY_WEIGHT_TYPE, type);
    }

    public static boolean getMusicEnabled() {
        return api().get(KEY_MUSIC_ENABLED, false);
    }

    public static void setEnableMusic(boolean enabled) {
        api().put(KEY_MUSIC_ENABLED, enabled);
    }

    public static boolean isUnlockDone() {
        return api().get(KEY_UNLOCK_DONE, false);
    }

    public static void setUnlockDone(boolean done) {
        api().put(KEY_UNLOCK_DONE, done);
    }

    //endregion

    //region Reminder

    public static boolean isReminderEnabled() {
        return api().get(KEY_REMINDER_ENABLED, false);
    }

    public static void setReminderEnabled(boolean enabled) {
        api().put(KEY_REMINDER_ENABLED, enabled);
    }

    /**
     * The older name of isReminderEnabled.
     */
    public static boolean getReminderSwitch() {
        return isReminderEnabled();
    }

    /**
     * The older name of setReminderEnabled.
     */
    public static void setReminderSwitch(boolean enabled) {
        setReminderEnabled(enabled);
    }

    /**
     * Wheel index: the reminder repeats every (index + 1) days.
     */
    public static int getReminderEvery() {
        return api().get(KEY_REMINDER_EVERY, 0);
    }

    public static void setReminderEvery(int index) {
        api().put(KEY_REMINDER_EVERY, index);
    }

    public static int getReminderHours() {
        return api().get(KEY_REMINDER_HOURS, DEFAULT_REMINDER_HOURS);
    }

    public static void setReminderHours(int hours) {
        api().put(KEY_REMINDER_HOURS, hours);
    }

    public static int getReminderMinutes() {
        return api().get(KEY_REMINDER_MINUTES, 0);
    }

    public static void setReminderMinutes(int minutes) {
        api().put(KEY_REMINDER_MINUTES, minutes);
    }

    /**
     * True until makeReminderRescheduled is called, so the first start schedules the reminder.
     */
    public static boolean shouldRescheduleReminder() {
        return api().get(KEY_REMINDER_RESCHEDULE, true);
    }

    public static void makeReminderRescheduled() {
        api().put(KEY_REMINDER_RESCHEDULE, false);
    }

    //endregion
}
