/*
 * Shows the rest screen between exercises: a seconds countdown, a 0–99 wheel for entering how many
 * repetitions were completed, and either a preview of the next exercise or, when there is none, a
 * day-completed panel. All inputs arrive through the arguments bundle built by instance and
 * unpacked in onCreate, which runs before onCreateView reads them. Saving writes a result row, and
 * optionally a calories row, through DatabaseApi and then reports to the hosting ExerciseActivity,
 * which the code casts to directly. Continuing hands control back to that activity. The countdown
 * runs on a main-thread Handler that onDestroy clears.
 */
package com.melraren.homeworkout.fragments.exercise;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melraren.homeworkout.R;
import com.melraren.homeworkout.activity.ExerciseActivity;
import com.melraren.homeworkout.database.DatabaseApi;
import com.melraren.homeworkout.fragments.base.BaseFragment;
import com.melraren.homeworkout.model.database.Exercise;
import com.melraren.homeworkout.model.home.TablePresentation;
import com.melraren.homeworkout.services.AppServices;
import com.melraren.homeworkout.services.image.ImageLoaderApi;
import com.melraren.homeworkout.utils.AppUtils;
import com.melraren.homeworkout.utils.Converter;
import com.melraren.homeworkout.utils.Preference;
import com.melraren.homeworkout.views.RegularText;
import com.melraren.homeworkout.wheel.view.AbstractWheel;
import com.melraren.homeworkout.wheel.view.OnWheelClickedListener;
import com.melraren.homeworkout.wheel.view.adapters.NumericWheelAdapter;

import java.util.Locale;

public class RestFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Exercise just performed; its name, id, complete value and calories feed the saved rows.
     */
    private Exercise currentExercise;
    /**
     * Null means this rest follows the last exercise, which switches the layout to the completed
     * panel.
     */
    private Exercise nextExercise;

    /**
     * Bound to the main looper so the countdown runnable can update countDownView directly.
     */
    private Handler countDownHandler = new Handler(Looper.getMainLooper());
    private Runnable countDownRunnable;
    /**
     * Read once when the fragment object is created, so a rest length changed in settings applies
     * to the next rest screen, not a running one; the runnable decrements this field in place.
     */
    private int countDownSize = Preference.getRestCountDown();

    private TextView countDownView;
    private View saveButton;

    private int sessionId;
    private TablePresentation tablePresentation;
    /**
     * Preselected wheel value; because the wheel starts at 0, the item index equals the repetition
     * count.
     */
    private int targetCount;

    private AbstractWheel wheelPicker;

    /**
     * Packs all inputs into the arguments bundle, so they come back with the fragment if it is
     * recreated; the keys must match those read in onCreate.
     */
    public static RestFragment instance(Exercise exercise, Exercise nextExercise, int target, int sessionId,
                                        TablePresentation tablePresentation) {
        RestFragment restFragment = new RestFragment();

        Bundle bundle = new Bundle();

        bundle.putParcelable("uk.co.olsonapps.fiveminutehomeworkouts.rest.exercise", exercise);
        bundle.putParcelable("uk.co.olsonapps.fiveminutehomeworkouts.rest.next.exercise", nextExercise);
        bundle.putInt("uk.co.olsonapps.fiveminutehomeworkouts.rest.target", target);
        bundle.putInt("session_id", sessionId);
        bundle.putParcelable("table_representation", tablePresentation);

        restFragment.setArguments(bundle);

        return restFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments none of the fields can be filled, so generalClose is called and the
        // unpacking is skipped.
        if (getArguments() == null) {
            generalClose();
            return;
        }

        currentExercise = getArguments().getParcelable("uk.co.olsonapps.fiveminutehomeworkouts.rest.exercise");
        nextExercise = getArguments().getParcelable("uk.co.olsonapps.fiveminutehomeworkouts.rest.next.exercise");
        sessionId = getArguments().getInt("session_id");
        targetCount = getArguments().getInt("uk.co.olsonapps.fiveminutehomeworkouts.rest.target");

        tablePresentation = getArguments().getParcelable("table_representation");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rest, container, false);

        sendScreen(getString(R.string.analytics_rest));

        ImageView imageView = view.findViewById(R.id.rest_header_image);
        AppServices.get(ImageLoaderApi.class).loadImage(imageView, R.drawable.main_gradient);

        countDownView = view.findViewById(R.id.rest_count_down);

        saveButton = view.findViewById(R.id.rest_save);
        saveButton.setOnClickListener(this);

        View contButton = view.findViewById(R.id.rest_continue);
        contButton.setOnClickListener(this);

        RegularText enterCompleted = view.findViewById(R.id.rest_enter_completed);
        enterCompleted.setText(String.format(getString(R.string.enter_how_many), currentExercise.getComplete()));

        wheelPicker = view.findViewById(R.id.rest_picker);

        NumericWheelAdapter adapter = new NumericWheelAdapter(getActivity(), 0, 99);

        adapter.setTextSize(getResources().getDimensionPixelSize(R.dimen.rest_picker_ts));

        wheelPicker.setViewAdapter(adapter);
        // Cyclic, so scrolling past 99 wraps around to 0.
        wheelPicker.setCyclic(true);

        // Example: a target of 12 selects item 12, which displays 12.
        wheelPicker.setCurrentItem(targetCount);

        // Tapping a visible item scrolls the wheel to it with animation, so no drag is needed.
        OnWheelClickedListener wheelClicked = (wheel, item) -> wheel.setCurrentItem(item, true);

        wheelPicker.addClickingListener(wheelClicked);

        LinearLayout nextView = view.findViewById(R.id.rest_next_view);

        View completedView = view.findViewById(R.id.rest_completed_view);

        if (nextExercise == null) {
            view.findViewById(R.id.rest_footer_title).setVisibility(View.VISIBLE);
            nextView.setVisibility(View.GONE);
            completedView.setVisibility(View.VISIBLE);

            TextView counter = view.findViewById(R.id.rest_completed_title);
            // The day shown is 1-based: a sessionId of 0 is displayed as day 1.
            counter.setText(String.format(Locale.getDefault(), getString(R.string.day_text), String.valueOf(sessionId + 1)));
        } else {
            nextView.setVisibility(View.VISIBLE);
            completedView.setVisibility(View.GONE);

            ImageView exerciseImage = view.findViewById(R.id.exercise_item_image);
            TextView exerciseTitle = view.findViewById(R.id.exercise_item_title);
            TextView exerciseCount = view.findViewById(R.id.exercise_item_count);

            AppUtils.loadImage(new StringBuilder(), exerciseImage, nextExercise);
            exerciseTitle.setText(nextExercise.getName());
            exerciseCount.setText(nextExercise.getTarget());
        }

        // Started only after countDownView is assigned above, because the first setText and every
        // tick write to it.
        startCountDown();

        // Setting any listener, even null, makes the root view clickable, so taps on its empty
        // areas are consumed here instead of reaching views underneath.
        view.setOnClickListener(null);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroy();
    }

    /**
     * Removes the pending tick; called both on destroy and when the count reaches zero, so no tick
     * touches the view afterwards.
     */
    private void destroy() {
        countDownHandler.removeCallbacks(countDownRunnable);
    }

    /**
     * Shows the starting value at once, then posts a tick each second that decrements and
     * redisplays it, reposting itself until the value equals 0. Example: starting at 15, the
     * screen shows 15, then 14 a second later, and 0 after 15 seconds, when posting stops.
     */
    private void startCountDown() {
        countDownView.setText(String.valueOf(countDownSize));
        countDownRunnable = () -> {
            countDownSize -= 1;
            countDownView.setText(String.valueOf(countDownSize));

            if (countDownSize == 0) {
                destroy();
            } else {
                countDownHandler.postDelayed(countDownRunnable, 1000L);
            }
        };
        countDownHandler.postDelayed(countDownRunnable, 1000L);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rest_save:
                DatabaseApi databaseApi = AppServices.get(DatabaseApi.class);
                // With no database service nothing is saved and the button stays enabled, so the
                // user can try again.
                if (databaseApi == null) break;

                // The wheel's current item is stored as the number completed, next to the
                // exercise's complete value and the current time.
                databaseApi.insertResult(currentExercise.getName(),
                        wheelPicker.getCurrentItem(),
                        currentExercise.getComplete(),
                        System.currentTimeMillis(),
                        currentExercise.getExerciseId(),
                        sessionId,
                        tablePresentation.getProId());

                if (Preference.isTotalAllowed()) {
                    int count = wheelPicker.getCurrentItem();

                    // Weight is brought to pounds first: a value stored as "Kg" is converted, any
                    // other is used as is. Example: 150 lbs, 20 repetitions and a calories value
                    // of 5 give 150 × 20 × 5 / 10000 = 1.5.
                    double calories = (Preference.getBodyWeightType().equals("Kg")
                            ? (float) Converter.kgToLbs(Preference.getBodyWeight())
                            : Preference.getBodyWeight()) * count * (float) currentExercise.getCalories() / 10000f;

                    databaseApi.insertCalories(
                            currentExercise.getName(),
                            calories,
                            System.currentTimeMillis(),
                            currentExercise.getExerciseId(),
                            sessionId,
                            tablePresentation.getProId());

                    ((ExerciseActivity) getActivity()).addCalories(calories);
                }

                // Disabling and dimming the button keeps a second tap from inserting the same
                // result again.
                saveButton.setEnabled(false);
                saveButton.animate().alpha(0.5f).start();
                ((ExerciseActivity) getActivity()).onSave(currentExercise.getExerciseId(), wheelPicker.getCurrentItem());
                break;
            // Continuing does not save; a count not yet saved is left behind.
            case R.id.rest_continue:
                ((ExerciseActivity) getActivity()).showNext(this);
                break;
        }
    }
}
