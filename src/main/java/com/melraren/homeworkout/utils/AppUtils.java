package com.melraren.homeworkout.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;

import com.melraren.homeworkout.R;
import com.melraren.homeworkout.activity.SubscribeActivity;
import com.melraren.homeworkout.database.DatabaseAccess;
import com.melraren.homeworkout.model.database.Exercise;
import com.melraren.homeworkout.model.home.HomeMenu;
import com.melraren.homeworkout.model.home.TablePresentation;
import com.melraren.homeworkout.services.AppServices;
import com.melraren.homeworkout.services.image.ImageLoaderApi;
import com.melraren.homeworkout.services.pref.PreferenceApi;

import java.io.File;

public final class AppUtils {

    private static final String MARKET_LINK = "market://details?id=";
    private static final String STORE_WEB_LINK = "https://play.google.com/store/apps/details?id=";
    private static final String ASSET_URI = "file:///android_asset/";
    /**
     * Where UnlockSessionFragment stores the rating the user gave (5 for the top option).
     */
    private static final String RATING_KEY = "example.fiveminutehomeworkouts.rating.value";
    private static final float TOP_RATING = 5F;

    private AppUtils() {
    }

    /**
     * Opens the link in a viewer. A null link opens this app's store page, on the web when no store
     * app is installed.
     */
    public static void openLink(Context context, String link) {
        String packageName = context.getPackageName();
        try {
            context.startActivity(buildViewIntent(context, link == null ? MARKET_LINK + packageName : link));
        } catch (ActivityNotFoundException e) {
            if (link == null) {
                context.startActivity(buildViewIntent(context, STORE_WEB_LINK + packageName));
            } else {
                Logger.e("No activity to open: %s", link);
            }
        }
    }

    private static Intent buildViewIntent(Context context, String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // Starting from a context that is not an activity needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public static void startPurchaseActivity(Activity activity) {
        if (activity == null) return;
        activity.startActivity(new Intent(activity, SubscribeActivity.class));
    }

    /**
     * Home position of a pro (0-7) or free (8-15) table id; the multi table 16 is position 6.
     */
    public static int definePositionFromTable(int tableId) {
        if (tableId == DatabaseAccess.TABLE_MULTI_ID) {
            return HomeMenu.MULTI_MENU.getPosition();
        }
        return ExerciseUtils.definePositionFromExeId(tableId % 8);
    }

    /**
     * Pro and free table ids of a home position (the free id is the pro id + 8). Position 6 is the
     * multi workout.
     */
    public static TablePresentation defineTableFromPosition(int position) {
        if (position == HomeMenu.MULTI_MENU.getPosition()) {
            return new TablePresentation();
        }
        int proId = ExerciseUtils.defineExerciseFromPosition(position);
        return new TablePresentation(proId, proId + 8);
    }

    /**
     * Loads the exercise's first picture from exercises/<R.integer.image_path>/. The builder is
     * cleared afterwards, so one builder can serve many calls.
     */
    public static void loadImage(StringBuilder builder, ImageView imageView, Exercise exercise) {
        builder.append("exercises")
                .append(File.separator)
                .append(imageView.getContext().getResources().getInteger(R.integer.image_path))
                .append(File.separator)
                .append(exercise.getPictures().get(0));
        AppServices.get(ImageLoaderApi.class).loadImage(imageView, builder.toString());
        builder.setLength(0);
    }

    /**
     * Uri of a file in the assets folder, e.g. "other/a.png".
     */
    public static Uri buildAssetUri(String path) {
        return Uri.parse(ASSET_URI + path);
    }

    /**
     * The loading-ad overlay is not shown before the first session.
     */
    public static boolean canShowAd(int sessionId) {
        return sessionId > 0;
    }

    /**
     * Only users who gave the top rating are asked for a store review.
     */
    public static boolean couldShowReviewOption() {
        PreferenceApi preferenceApi = AppServices.get(PreferenceApi.class);
        return preferenceApi.get(RATING_KEY, 0F) >= TOP_RATING;
    }
}
