/*
 * Common base for the app's screens. It provides a lazily built snackbar, a network check, screen
 * tracking, fragment replace and remove helpers, and launchers for the exercise, session-select
 * and multi-workout screens. Each launcher first checks the saved gender. If it is unset (-1), the
 * launcher stores the requested position in positionHolder and shows a dialog. The chosen gender
 * is saved and setupGender then replays the original launch. The Boolean passed through picks
 * which launch is replayed: null for session select, true for exercise, false for multi-workout.
 */
package com.melraren.homeworkout.activity.basic;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.snackbar.Snackbar;
import com.melraren.homeworkout.R;
import com.melraren.homeworkout.activity.ExerciseActivity;
import com.melraren.homeworkout.activity.MultiBuildActivity;
import com.melraren.homeworkout.activity.SessionSelectActivity;
import com.melraren.homeworkout.model.home.Multi;
import com.melraren.homeworkout.model.home.TablePresentation;
import com.melraren.homeworkout.services.AppServices;
import com.melraren.homeworkout.services.tracker.TrackerApi;
import com.melraren.homeworkout.utils.AppUtils;
import com.melraren.homeworkout.utils.Logger;
import com.melraren.homeworkout.utils.Preference;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends AppCompatActivity {

    static {
        // Runs once when the class loads, before any screen inflates layouts, so AppCompat can
        // load vector drawables from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Position waiting for the gender choice; stays -1 until a launcher stores one.
     */
    private int positionHolder = -1;
    private Snackbar snackbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected void initSnackBarWithView(View mainView) {
        // Only the first call builds the snackbar, and later calls are ignored even with another
        // view. A null view falls back to the window's decor view.
        if (snackbar == null) {
            snackbar = Snackbar.make(mainView == null ? getWindow().getDecorView() : mainView,
                    "", Snackbar.LENGTH_LONG);
        }
    }

    public void sendScreen(String event) {
        TrackerApi trackerApi = AppServices.get(TrackerApi.class);
        // When no tracker is registered in AppServices, the screen event is dropped.
        if (trackerApi != null) {
            trackerApi.sendScreen(event);
        }
    }

    protected boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager)
                getSystemService(CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            // True only when an active network is connected or connecting. With no
            // ConnectivityManager or no active network the result is false.
            return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
        }
        return false;
    }

    public void showSnackBarMessage(String message) {
        if (snackbar != null) {
            // A null message shows the snackbar again with its previous text.
            if (message != null) {
                snackbar.setText(message);
            }
            snackbar.show();
        } else {
            Logger.i("Snack bar is null.");
        }
    }

    protected void startExercise(int position) {
        // -1 means no gender is saved yet. The exercise then starts only after the dialog choice.
        if (Preference.getGender() == -1) {
            positionHolder = position;
            showGenderPick(true);
        } else {
            Intent intent = new Intent(BaseActivity.this, ExerciseActivity.class);
            intent.putExtra("table_representation", AppUtils.defineTableFromPosition(position));
            // A null multi list marks a single-table run built from the position.
            intent.putParcelableArrayListExtra("multi_list", null);
            startActivity(intent);
        }
    }

    protected void startExercise(List<Multi> multiList) {
        Intent intent = new Intent(BaseActivity.this, ExerciseActivity.class);
        intent.putExtra("table_representation", new TablePresentation());
        // Precondition: the list must be an ArrayList of Parcelable items, otherwise this cast
        // throws ClassCastException.
        intent.putParcelableArrayListExtra("multi_list", (ArrayList<? extends Parcelable>) multiList);
        startActivity(intent);
    }

    protected void startSessionSelect(int position) {
        if (Preference.getGender() == -1) {
            positionHolder = position;
            showGenderPick(null);
        } else {
            Intent intent = new Intent(BaseActivity.this, SessionSelectActivity.class);
            intent.putExtra("table_representation", AppUtils.defineTableFromPosition(position));
            // The same position is also passed as the colour index.
            intent.putExtra("color_pos", position);
            startActivity(intent);
        }
    }

    private void showGenderPick(final Boolean startExercise) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.gender_choose_question));
        builder.setPositiveButton(getString(R.string.male),
                (dialog, id) -> {
                    // Male is saved as 1 and female as 0. Either choice moves gender off -1, so
                    // the replayed launcher goes straight to its screen.
                    setupGender(1, startExercise);
                    dialog.dismiss();
                });
        builder.setNegativeButton(getString(R.string.female),
                (dialog, id) -> {
                    setupGender(0, startExercise);
                    dialog.dismiss();
                });
        builder.show();
    }

    private void setupGender(int gender, Boolean startExercise) {
        Preference.saveGender(gender);
        // Example: startSessionSelect(2) with no gender stores 2 and shows the dialog; choosing
        // female saves 0 and calls startSessionSelect(2), which now opens the screen.
        if (startExercise == null) {
            startSessionSelect(positionHolder);
        } else {
            if (startExercise) {
                startExercise(positionHolder);
            } else {
                // The multi-workout screen needs no stored position.
                startMultiWorkout();
            }
        }
    }

    protected void startMultiWorkout() {
        if (Preference.getGender() == -1) {
            showGenderPick(false);
        } else {
            startActivity(new Intent(this, MultiBuildActivity.class));
        }
    }

    public void startPurchaseAction() {
        AppUtils.startPurchaseActivity(this);
    }

    protected void resetResults(final OnReset onReset) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.results_question));
        // Only a positive button exists, so onDone is only ever called with true. Dismissing the
        // dialog any other way calls nothing.
        builder.setPositiveButton(getString(R.string.yes), (dialog, id) -> {
            dialog.dismiss();
            onReset.onDone(true);
        });
        builder.show();
    }

    protected void placeFragment(int container, Fragment fragment) {
        // Defaults to adding to the back stack and animating.
        placeFragment(container, fragment, true);
    }

    protected void placeFragment(int container, Fragment fragment, boolean isToStack) {
        placeFragment(container, fragment, isToStack, true);
    }

    protected void placeFragment(int container, Fragment fragment, boolean isToStack, boolean isAnimating) {
        // No transaction is started once the activity is finishing.
        if (isFinishing()) return;
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (isAnimating) {
            transaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        }
        if (isToStack) {
            transaction.addToBackStack(null);
        }
        transaction.replace(container, fragment);
        // Allows committing after state has been saved, at the cost that the change may be lost
        // when state is restored.
        transaction.commitAllowingStateLoss();
    }

    public void removeFragment(Fragment fragment) {
        if (fragment == null || isFinishing()) return;
        try {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(fragment).commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface OnReset {
        void onDone(boolean accepted);
    }
}
