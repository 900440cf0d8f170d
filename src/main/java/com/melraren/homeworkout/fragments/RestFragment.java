/*
 * Shows the rest screen between exercises. It counts down one second per tick, offers a 0 to 99
 * wheel for the number of repetitions done, and names the next exercise or shows a finish state.
 * Its arguments come from instance(). Save records the count and, when a preference check passes,
 * records calories too. Save, next and review hand off to the hosting activity, which must be an
 * ExerciseActivity for save and next and a BaseActivity for review.
 */
package com.melraren.homeworkout.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.melraren.homeworkout.R;
import com.melraren.homeworkout.activity.ExerciseActivity;
import com.melraren.homeworkout.activity.basic.BaseActivity;
import com.melraren.homeworkout.application.HomeApplication;
import com.melraren.homeworkout.model.Exercise;
import com.melraren.homeworkout.utils.Converter;
import com.melraren.homeworkout.utils.Preference;
import com.melraren.homeworkout.views.RegularText;
import com.melraren.homeworkout.wheel.view.AbstractWheel;
import com.melraren.homeworkout.wheel.view.OnWheelClickedListener;
import com.melraren.homeworkout.wheel.view.adapters.NumericWheelAdapter;

public class RestFragment extends Fragment implements View.OnClickListener
{

    private View mView;
    private RegularText mMessage;
    private RegularText mCountDown;
    private RegularText mSave;
    private RegularText mNext;
    private RegularText mHow;
    private RegularText mReview;
    private String mExerciseMessage;
    private AbstractWheel mPicker;
    private Runnable mRunnable;
    private Exercise mCurrentExercise;
    private int mTarget;

    /**
     * Posts on the main looper so the runnable can update the countdown text directly.
     */
    private Handler mCountDownHandler = new Handler(Looper.getMainLooper());
    /**
     * Read once when the fragment object is created; later preference changes do not affect this
     * screen.
     */
    private int countDownSize = Preference.getRestCountDown();

    /**
     * Packs the rest phrase, target count and exercise into arguments that onCreateView reads back
     * under the same keys.
     */
    public static RestFragment instance(String restPhrase, int target, Exercise exercise)
    {
        RestFragment fragment = new RestFragment();
        Bundle bundle = new Bundle();
        bundle.putString("rest", restPhrase);
        bundle.putInt("target", target);
        bundle.putParcelable("exercise_id", exercise);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mView = inflater.inflate(R.layout.rest_view, container, false);
        mExerciseMessage = getArguments().getString("rest");
        mTarget = getArguments().getInt("target");
        mCurrentExercise = (Exercise) getArguments().getParcelable("exercise_id");
        initData();
        mView.setOnClickListener(null);
        ((HomeApplication)getActivity().getApplicationContext()).sendScreenName(getActivity().getString(R.string.analytics_rest));
        return mView;
    }

    private void initData()
    {
        mReview = (RegularText) mView.findViewById(R.id.rest_review);
        mCountDown = (RegularText) mView.findViewById(R.id.rest_countdown);
        mMessage = (RegularText) mView.findViewById(R.id.rest_message);
        mSave = (RegularText) mView.findViewById(R.id.rest_save);
        mNext = (RegularText) mView.findViewById(R.id.rest_next);
        mHow = (RegularText) mView.findViewById(R.id.rest_how_many);
        mPicker = (AbstractWheel) mView.findViewById(R.id.rest_picker);
        // Values start at 0, so wheel index and displayed count are equal, and mTarget is used
        // directly as an index.
        NumericWheelAdapter adapter = new NumericWheelAdapter(getActivity(), 0, 99);
        adapter.setTextSize(getResources().getDimensionPixelSize(R.dimen.rest_picker_ts));
        mPicker.setViewAdapter(adapter);
        // Cyclic, so scrolling past 99 wraps to 0.
        mPicker.setCyclic(true);
        mPicker.setCurrentItem(mTarget);

        OnWheelClickedListener click = new OnWheelClickedListener()
        {
            @Override
            public void onItemClicked(AbstractWheel wheel, int itemIndex)
            {
                wheel.setCurrentItem(itemIndex, true);
            }
        };
        mPicker.addClickingListener(click);

        // The phrase "finish" switches the screen to the last-rest layout with a review button and
        // a finish label on next.
        if (mExerciseMessage.equals("finish"))
        {
            mMessage.setText(getString(R.string.please_support));
            mReview.setVisibility(View.VISIBLE);
            mNext.setText(getString(R.string.finish));
        } else
            mMessage.setText(String.format(getString(R.string.next_format), mExerciseMessage));
        mHow.setText(String.format(getString(R.string.enter_how_many), mCurrentExercise.getComplete()));
        mSave.setOnClickListener(this);
        mNext.setOnClickListener(this);
        mReview.setOnClickListener(this);
        startCountDown();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        destroy();
    }

    private void destroy()
    {
        // Removes any pending tick so the runnable stops touching views once the fragment is
        // destroyed.
        mCountDownHandler.removeCallbacks(mRunnable);
    }

    private void startCountDown()
    {
        mCountDown.setText(String.valueOf(countDownSize));
        mRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                // Starting from a positive value N, the label shows N, then N-1 after each second,
                // down to 0, where the loop stops instead of posting again.
                --countDownSize;
                mCountDown.setText(String.valueOf(countDownSize));
                if (countDownSize == 0)
                {
                    destroy();
                } else
                {
                    mCountDownHandler.postDelayed(mRunnable, 1000);
                }
            }
        };
        mCountDownHandler.postDelayed(mRunnable, 1000);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.rest_save:
                // The repetition count is stored with the current time before any calorie work.
                HomeApplication.getDbGateway().insertExercise(mCurrentExercise.getExerciseId(), mPicker.getCurrentItem(), System.currentTimeMillis());
                if (Preference.getMainPurchase() || Preference.hasResults())
                {
                    float weight;
                    // Weight is always expressed in pounds for the formula; a kilogram value is
                    // converted with Converter.kgToLbs.
                    if (Preference.getBodyWeightType().equals("Kg"))
                    {
                        weight = (float) Converter.kgToLbs(Preference.getBodyWeight());
                    } else
                    {
                        weight = Preference.getBodyWeight();
                    }
                    // Reps times pounds times the exercise's calorie figure over 10000. For
                    // example, 20 reps at 150 lbs with a figure of 50 gives 20 * 150 * 50 / 10000
                    // = 15.
                    float calories = mPicker.getCurrentItem() * weight * (float) mCurrentExercise.getCalories() / 10000f;
                    // The database gets the rounded value, while the activity receives the
                    // unrounded float.
                    HomeApplication.getDbGateway().insertCalories(mCurrentExercise.getExerciseId(), Math.round(calories), System.currentTimeMillis());
                    ((ExerciseActivity) getActivity()).addCalories(calories);
                }
                // Disabling the button limits each rest screen to one save; the alpha change dims
                // it to show this.
                mSave.setEnabled(false);
                ((ExerciseActivity) getActivity()).onSave(mCurrentExercise.getExerciseId(), mPicker.getCurrentItem());
                YoYo.with(Techniques.Pulse).playOn(mSave);
                mSave.setAlpha(0.5f);
                break;
            case R.id.rest_next:
                ((ExerciseActivity) getActivity()).showNext(RestFragment.this);
                break;
            case R.id.rest_review:
                ((BaseActivity)getActivity()).openPlayStore(null);
                break;
        }
    }
}
