/*
 * Runs one workout session: a preview, then each exercise in order with a countdown, a rest screen
 * after each finished countdown, and a completion screen at the end. initViews creates the
 * ExerciseController that drives the countdown, the play button and the image. initData places a
 * PreviewFragment built from the intent's table representation, and the rest of the flow enters
 * through the public methods start, showNext, onSave and continueSession. currentState records
 * which screen is up and gates back navigation, while exercisePosition indexes exerciseList.
 * GoogleAdsManager handles the banner and the interstitial and follows onResume, onPause and
 * onDestroy.
 */
package com.melraren.homeworkout.activity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.ads.AdView;
import com.melraren.homeworkout.R;
import com.melraren.homeworkout.activity.basic.UpgradeActivity;
import com.melraren.homeworkout.ads.GoogleAdsManager;
import com.melraren.homeworkout.controller.ExerciseController;
import com.melraren.homeworkout.fragments.ads.LoadingAdsFragment;
import com.melraren.homeworkout.fragments.exercise.CompleteFragment;
import com.melraren.homeworkout.fragments.exercise.PreviewFragment;
import com.melraren.homeworkout.fragments.exercise.RestFragment;
import com.melraren.homeworkout.model.database.Exercise;
import com.melraren.homeworkout.model.home.DayModel;
import com.melraren.homeworkout.model.home.TablePresentation;
import com.melraren.homeworkout.services.AppServices;
import com.melraren.homeworkout.services.image.ImageLoaderApi;
import com.melraren.homeworkout.services.pref.PreferenceApi;
import com.melraren.homeworkout.utils.AppUtils;
import com.melraren.homeworkout.utils.Logger;
import com.melraren.homeworkout.utils.Preference;
import com.melraren.homeworkout.views.RegularText;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

public class ExerciseActivity extends UpgradeActivity
        implements View.OnClickListener, ExerciseController.OnCountdown {

    /**
     * Values for currentState; onBackPressed acts only in EXERCISE.
     */
    private static final int EXERCISE = 0;
    private static final int REST = 1;
    private static final int RESULT = 2;

    private List<Exercise> exerciseList;

    private ExerciseController controller;

    private DayModel dayModel;
    private TablePresentation tablePresentation;
    private int currentState = EXERCISE;
    /**
     * Holds 10 until fillTarget reads the current exercise's expected target; the value is passed
     * on to RestFragment.
     */
    private int exerciseTargetCount = 10;
    private int totalCount;
    private RegularText exerciseTitle;
    private RegularText exerciseTargetView;
    private RegularText exerciseDescription;
    private RegularText sessionTopCountView;
    private Exercise currentExercise;
    private View removeAdsView;
    private double caloriesValue = 0.0;
    private ImageView previousMoveView;
    private ImageView nextMoveView;
    /**
     * Stays -1 until start copies the session id from the DayModel.
     */
    private int sessionId = -1;
    private GoogleAdsManager adManager;
    /**
     * Index into exerciseList, reset to 0 in initData and changed only by moveExercise.
     */
    private int exercisePosition = 0;

    /**
     * Copied from the table representation in initData.
     */
    private AtomicBoolean isMulti = new AtomicBoolean(false);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exercise);

        sendScreen(getString(R.string.analytics_ex));
        initSnackBarWithView(findViewById(R.id.exercise_content));

        // Created before initViews and initData, so adManager exists by the time start calls
        // placeAdsView.
        adManager = new GoogleAdsManager(this);
        adManager.setAdView(findViewById(R.id.exercise_bottom_ad));
        adManager.update();

        initViews();
        initData();
    }

    @Override
    protected void onInAppQueryFinished() {
        super.onInAppQueryFinished();
    }

    @Override
    protected void onInAppPurchaseFinished(boolean purchased, String result) {
        super.onInAppPurchaseFinished(purchased, result);

        // After a completed purchase, the manager updates its ads again.
        if (purchased) {
            adManager.update();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Checked on every resume, so the remove-ads button hides as soon as the preference allows
        // it.
        updateMoreButton();

        if (adManager != null) {
            adManager.resumePause(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (adManager != null) {
            adManager.resumePause(false);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive before initViews has built the controller are ignored.
        if (controller == null) {
            return;
        }

        switch (v.getId()) {
            case R.id.exercise_next:
                // Next, back and purchase first call destroyChain on the controller; play only
                // toggles it through startPause.
                controller.destroyChain();
                YoYo.with(Techniques.Pulse).playOn(nextMoveView);
                onNext();
                break;
            case R.id.exercise_back:
                controller.destroyChain();
                YoYo.with(Techniques.Pulse).playOn(previousMoveView);
                // Reuses the back-press logic, so on the first exercise this button closes the
                // screen.
                onBackPressed();
                break;
            case R.id.exercise_more:
                controller.destroyChain();
                startPurchaseAction();
                break;
            case R.id.exercise_play:
                controller.startPause();
                break;

        }
    }

    @Override
    public void onDone() {
        replaceRest();
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the rest or result screen is shown. During an exercise it steps
        // back one exercise, or closes the activity at position 0.
        if (currentState == EXERCISE) {
            if (exercisePosition == 0) {
                finish();
            } else {
                moveExercise(false);
                controller.update(currentExercise);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (adManager != null) {
            adManager.release();
        }

        // The controller gets both teardown calls; the ad manager is released first.
        if (controller != null) {
            controller.destroy();
            controller.destroyChain();
        }
    }

    /**
     * Begins the session for the chosen day. Exercises come from dayModel and start at
     * exercisePosition, which is 0 after initData, and the session row is saved to Preference. The
     * first exercise is shown without motion animations, and the ad view is placed last, so
     * LoadingAdsFragment may cover the exercise screen. exerciseList must not be empty, otherwise
     * get throws.
     */
    public void start(DayModel dayModel, int totalCount) {
        this.dayModel = dayModel;
        sessionId = dayModel.getSessionId();
        this.totalCount = totalCount;
        Preference.saveCurrentSessionRow(tablePresentation.getProId(), sessionId);

        exerciseList = dayModel.getExercises();
        currentExercise = exerciseList.get(exercisePosition);

        attachViewsData(false);
        controller.update(currentExercise);

        placeAdsView();
    }

    private void initData() {
        Intent intent = getIntent();
        // Without the table representation there is nothing to preview, so the activity closes
        // before it reads any extras.
        if (!intent.hasExtra("table_representation")) {
            finish();
            return;
        }

        currentState = EXERCISE;
        exercisePosition = 0;
        tablePresentation = intent.getParcelableExtra("table_representation");
        isMulti.set(tablePresentation.isMulti());

        // May be null when no multi list was sent; onFinish later uses its presence as hasMulti.
        ArrayList multiList = intent.getParcelableArrayListExtra("multi_list");
        PreviewFragment fragment = PreviewFragment.createInstance(tablePresentation, multiList);
        placeFragment(R.id.exercise_container, fragment, false, false);
    }

    private void updateMoreButton() {
        // This only hides the button and never shows it again.
        if (Preference.isTotalAllowed()) {
            removeAdsView.setVisibility(View.INVISIBLE);
        }
    }

    private void attachViewsData(boolean isMoving) {
        if (currentExercise == null) {
            return;
        }

        // The session header is set only on the first display; sessionId is zero-based, so id 0
        // shows as 1.
        if (!isMoving) {
            sessionTopCountView.setText(String.format(Locale.getDefault(),
                    getString(R.string.session_format), sessionId + 1));
        }

        exerciseTitle.setText(currentExercise.getName());
        exerciseDescription.setText(currentExercise.getDescription());
        fillTarget();

        // Loads the first picture, so each exercise needs at least one.
        controller.loadMainImage(currentExercise.getPictures().get(0));

        // Motion animations play only when stepping between exercises.
        if (isMoving) {
            YoYo.with(Techniques.FadeInUp).duration(600L).playOn(exerciseTitle);
            YoYo.with(Techniques.FadeInDown).duration(600L).playOn(exerciseTargetView);
            YoYo.with(Techniques.FadeIn).duration(600L).playOn(exerciseDescription);
        }
    }

    private void fillTarget() {
        exerciseTargetCount = currentExercise.getExpectedTarget();
        // The target text is the count, a space and the exercise's getComplete value, inserted
        // into the session_target string.
        String target = exerciseTargetCount + " " + currentExercise.getComplete();
        exerciseTargetView.setText(String.format(getString(R.string.session_target), target));
    }

    private void initViews() {
        previousMoveView = findViewById(R.id.exercise_back);
        nextMoveView = findViewById(R.id.exercise_next);
        removeAdsView = findViewById(R.id.exercise_more);
        sessionTopCountView = findViewById(R.id.exercise_session_count);
        exerciseTargetView = findViewById(R.id.exercise_target);
        exerciseDescription = findViewById(R.id.exercise_description);
        exerciseTitle = findViewById(R.id.exercise_title);
        RegularText alert = findViewById(R.id.exercise_alert);
        RegularText countdown = findViewById(R.id.exercise_countdown);

        nextMoveView.setOnClickListener(this);
        previousMoveView.setOnClickListener(this);
        removeAdsView.setOnClickListener(this);

        countdown.setVisibility(View.GONE);
        alert.setVisibility(View.GONE);

        ImageView playView = findViewById(R.id.exercise_play);
        playView.setOnClickListener(this);

        ImageView panelView = findViewById(R.id.exercise_panel);
        ImageLoaderApi loaderApi = AppServices.get(ImageLoaderApi.class);
        loaderApi.loadImage(panelView, R.drawable.main_gradient);

        ImageView imageView = findViewById(R.id.exercise_image);

        // The controller gets this activity as both context and OnCountdown listener, plus the
        // countdown, alert, play and image views it updates; countdown and alert start hidden.
        controller = new ExerciseController(this,
                this, countdown, alert, playView, imageView);
    }

    private void onNext() {
        // On the last index, Next ends the session instead of moving past the end of the list.
        if(exercisePosition == exerciseList.size() - 1) {
            onFinish();
            return;
        }

        moveExercise(true);
        controller.update(currentExercise);
    }

    private void onFinish() {
        currentState = RESULT;

        for (Exercise exercise : exerciseList) {
            // Each exercise's target is overwritten with the count actually completed before
            // CompleteFragment receives dayModel.
            exercise.setTarget(exercise.getCountCompleted());
        }

        // No result fragment is placed on an activity that is already finishing.
        if (!isFinishing()) {
            Intent intent = getIntent();
            ArrayList multiList = null;
            if (intent != null) {
                multiList = intent.getParcelableArrayListExtra("multi_list");
            }

            // Any multi list present in the intent, even an empty one, counts as hasMulti.
            boolean hasMulti = multiList != null;
            CompleteFragment complete = CompleteFragment.createInstance(dayModel, tablePresentation,
                    hasMulti, totalCount);
            placeFragment(R.id.exercise_container, complete, false);
        }
    }

    /**
     * There is no bounds check here. onNext moves forward only below the last index, and
     * onBackPressed moves back only above 0.
     */
    private void moveExercise(boolean forward) {
        if (forward) {
            exercisePosition++;
        } else {
            exercisePosition--;
        }

        currentExercise = exerciseList.get(exercisePosition);
        attachViewsData(true);
    }

    private void replaceRest() {
        // Matches by name and marks only the first exercise with that name as complete.
        for (Exercise item : exerciseList) {
            if (item.getName().equals(currentExercise.getName())) {
                item.setComplete(true);
                break;
            }
        }

        controller.update(currentExercise);

        // REST blocks back navigation until showNext sets EXERCISE again.
        currentState = REST;
        // getNext returns null on the last exercise, so the rest screen then has no following
        // exercise.
        RestFragment fragment = RestFragment.instance(currentExercise, getNext(),
                exerciseTargetCount, sessionId, tablePresentation);
        placeFragment(R.id.exercise_container, fragment, false);
    }

    private Exercise getNext() {
        if(exercisePosition < exerciseList.size() - 1) {
            return exerciseList.get(exercisePosition + 1);
        }

        return null;
    }

    @SuppressWarnings("unused")
    public void showNext(Fragment fragment) {
        currentState = EXERCISE;
        // commitAllowingStateLoss lets the removal go through even after the activity state has
        // been saved.
        getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();

        // For example, with 3 exercises at position 1, onNext moves to 2; at position 2, getNext
        // is null and onFinish runs.
        if(getNext() == null) {
            onFinish();
        } else {
            onNext();
        }
    }

    @SuppressWarnings("unused")
    public void continueSession() {
        currentState = EXERCISE;
        // Leaving the result screen closes the activity, possibly after opening UnlockActivity.
        finalizeWithDialogs();
    }

    @SuppressWarnings("unused")
    public void onSave(int exerciseId, int count) {
        // Every exercise with this id is updated, not only the first one.
        for(Exercise exercise : exerciseList) {
            if(exercise.getExerciseId() == exerciseId) {
                exercise.setCountCompleted(count);
            }
        }
    }

    @SuppressWarnings("unused")
    public double getCalories() {
        return caloriesValue;
    }

    public void addCalories(double value) {
        // Running total for the session, read through getCalories; nothing in this class resets
        // it.
        caloriesValue += value;
    }

    @SuppressWarnings("unused")
    public boolean handleAd() {
        // Returns whatever the manager reports when asked to show the interstitial.
        return adManager.showInterstitial();
    }

    private void placeAdsView() {
        // With ads disabled, neither the banner nor the loading screen appears. Otherwise the
        // banner always loads, and the loading fragment also depends on AppUtils.canShowAd for
        // this session.
        if (!adManager.areAdsEnabled()) {
            Logger.i("Ads are disabled for this case.");
            return;
        }

        adManager.loadBanner();

        if (!AppUtils.canShowAd(sessionId)) {
            return;
        }

        LoadingAdsFragment loadingAdsFragment = new LoadingAdsFragment();
        placeFragment(R.id.exercise_container, loadingAdsFragment, false);
    }

    private void finalizeWithDialogs() {
        // Session id 1 opens UnlockActivity until Preference reports the unlock done; every path
        // finishes this activity.
        if (sessionId == 1) {
            if (!Preference.isUnlockDone()) {
                Intent intent = new Intent(this, UnlockActivity.class);
                startActivity(intent);
            }

            finish();
            return;
        }

        finish();
    }

    private void showReview() {
        // The dialog cannot be cancelled, so its only button, which opens a link through AppUtils
        // and finishes the activity, is the only way out.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.dialog_review_title);
        builder.setCancelable(false);
        builder.setMessage(R.string.dialog_review_message);
        builder.setPositiveButton(R.string.dialog_review_ok, (dialog, which) -> {
            dialog.dismiss();
            AppUtils.openLink(getBaseContext(), null);
            finish();
        });
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void showRate() {
        // The rating dialog cannot be cancelled either; its RatingBar sits centered inside a
        // LinearLayout with material_margin on every side.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.dialog_rate_title);
        builder.setCancelable(false);
        builder.setMessage(R.string.dialog_rate_message);

        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        int margin = getResources().getDimensionPixelSize(R.dimen.material_margin);
        params.setMargins(margin, margin, margin, margin);

        RatingBar ratingBar = new RatingBar(this);
        ratingBar.setLayoutParams(params);
        ratingBar.setNumStars(5);
        // Five stars with a step of 1, so the rating moves in whole stars.
        ratingBar.setStepSize(1);

        linearLayout.addView(ratingBar);

        int colorActive = ContextCompat.getColor(this, R.color.green_color);
        int colorInactive = ContextCompat.getColor(this, R.color.dark_gray);

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            // The RatingBar layers are background (0), secondary progress (1) and progress (2);
            // both filled layers get the active color, and the background gets the inactive one.
            LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
            stars.getDrawable(2).setColorFilter(colorActive, PorterDuff.Mode.SRC_ATOP);
            stars.getDrawable(1).setColorFilter(colorActive, PorterDuff.Mode.SRC_ATOP);
            stars.getDrawable(0).setColorFilter(colorInactive, PorterDuff.Mode.SRC_ATOP);
        } else {
            // On KitKat and below, the whole progress drawable is tinted with the active color.
            DrawableCompat.setTint(ratingBar.getProgressDrawable(), colorActive);
        }

        // Every change is stored right away, before OK is pressed.
        ratingBar.setOnRatingBarChangeListener((bar, rating, fromUser) -> {
            PreferenceApi preferenceApi = AppServices.get(PreferenceApi.class);
            preferenceApi.put("example.fiveminutehomeworkouts.rating.value", rating);
        });

        builder.setView(linearLayout);
        // OK only dismisses the dialog and finishes the activity, because the listener has already
        // saved the rating.
        builder.setPositiveButton(R.string.dialog_rate_ok, (dialog, which) -> {
            dialog.dismiss();
            finish();
        });
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
