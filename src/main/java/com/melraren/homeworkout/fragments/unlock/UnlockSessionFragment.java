/*
 * Runs a short two-step rating flow. The first screen shows five answer options from
 * unlock_queries, and any tap moves to a second screen of five star options. The star choice
 * records a rating through PreferenceApi: the first option stores 5 and shows a write-a-review
 * button, while any other stores 4 and shows a continue button that finishes the activity. The
 * current step lives in currentState, which loadState sets and onCreateView replays, so a
 * recreated view comes back on the same step. The host activity must be an UnlockActivity, because
 * loadState casts it to set the title.
 */
package com.melraren.homeworkout.fragments.unlock;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melraren.homeworkout.R;
import com.melraren.homeworkout.activity.UnlockActivity;
import com.melraren.homeworkout.fragments.base.BaseFragment;
import com.melraren.homeworkout.services.AppServices;
import com.melraren.homeworkout.services.pref.PreferenceApi;
import com.melraren.homeworkout.utils.AppUtils;
import com.melraren.homeworkout.views.HomeButton;
import com.melraren.homeworkout.views.RegularText;

import java.util.ArrayList;
import java.util.List;

public class UnlockSessionFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Order matters here. IDS[0] is the option that counts as the top rating in SECOND_STATE, and
     * entry i of each text array goes to option i, so unlock_queries and unlock_stars need at
     * least five entries.
     */
    private static final int[] IDS = new int[]{
            R.id.unlock_1,
            R.id.unlock_2,
            R.id.unlock_3,
            R.id.unlock_4,
            R.id.unlock_5
    };
    /**
     * These values also index unlock_messages, so that array needs at least four entries.
     */
    private static final int FIRST_STATE = 0;
    private static final int SECOND_STATE = 1;
    private static final int SUCCESS_STATE = 2;
    private static final int FINISH_STATE = 3;
    private RegularText messageView;
    private HomeButton finishBtn;
    private String[] messages;
    private String[] questions;
    private String[] stars;
    private View.OnClickListener writeReviewClick = view -> AppUtils.openLink(getContext(), null);
    private View.OnClickListener continueClick = view -> {
        if (getActivity() != null) {
            getActivity().finish();
        }
    };
    private List<RegularText> viewOptions = new ArrayList<>();
    private int currentState = FIRST_STATE;

    @Override
    public void onResume() {
        super.onResume();
        // Resuming while the review button is shown moves on to the continue button, so coming
        // back after leaving the fragment on that screen offers a way to finish.
        if (currentState == SUCCESS_STATE) {
            loadState(FINISH_STATE);
        }
    }

    @Override
    public void onClick(View v) {
        // Taps in SUCCESS_STATE or FINISH_STATE do nothing here, because the options are hidden
        // then and the finish button has its own listener.
        switch (currentState) {
            case FIRST_STATE:
                loadState(SECOND_STATE);
                break;
            case SECOND_STATE:
                PreferenceApi api = AppServices.get(PreferenceApi.class);
                if (v.getId() == IDS[0]) {
                    api.put("example.fiveminutehomeworkouts.rating.value", 5F);
                    loadState(SUCCESS_STATE);
                } else {
                    api.put("example.fiveminutehomeworkouts.rating.value", 4F);
                    loadState(FINISH_STATE);
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_unlock_queries, container, false);

        // A recreated view replaces the options of the previous one.
        viewOptions.clear();
        for (int id : IDS) {
            viewOptions.add(rootView.findViewById(id));
        }

        for (View view : viewOptions) {
            view.setOnClickListener(this);
        }

        messageView = rootView.findViewById(R.id.unlock_message);
        finishBtn = rootView.findViewById(R.id.unlock_done);

        stars = getResources().getStringArray(R.array.unlock_stars);
        messages = getResources().getStringArray(R.array.unlock_messages);
        questions = getResources().getStringArray(R.array.unlock_queries);

        loadState(currentState);

        rootView.setOnClickListener(null);
        return rootView;
    }

    private void loadState(int state) {

        // With no activity the requested state is dropped and currentState keeps its old value.
        if (getActivity() == null) {
            return;
        }

        // currentState is set before the switch because fillQueries reads it to decide whether to
        // apply the star text size.
        currentState = state;
        messageView.setText(messages[state]);

        switch (state) {
            case FIRST_STATE:
                UnlockActivity unlockActivity1 = (UnlockActivity) getActivity();
                unlockActivity1.setTitle(String.format(getString(R.string.unlock_title_format), String.valueOf(1)));
                addSize(true);
                fillQueries(questions);
                break;
            case SECOND_STATE:
                UnlockActivity unlockActivity2 = (UnlockActivity) getActivity();
                unlockActivity2.setTitle(String.format(getString(R.string.unlock_title_format), String.valueOf(2)));
                addSize(false);
                fillQueries(stars);
                break;
            case SUCCESS_STATE:
                hideViews();
                initFinishButton(writeReviewClick, getString(R.string.write_a_review));
                break;
            case FINISH_STATE:
                hideViews();
                initFinishButton(continueClick, getString(R.string.continue_));
                break;
            default:
                UnlockActivity unlockActivity3 = (UnlockActivity) getActivity();
                unlockActivity3.setTitle(getString(R.string.unlock_title));
                break;
        }
    }

    private void addSize(boolean padding) {
        int margin = getResources().getDimensionPixelSize(R.dimen.material_margin);
        int starPadding = getResources().getDimensionPixelSize(R.dimen.unlock_star_padding);

        for (RegularText view : viewOptions) {
            // The first step gets star padding on top and bottom, while the star step sets the top
            // padding to 0.
            view.setPadding(margin, padding ? starPadding : 0, margin, starPadding);
        }
    }

    private void initFinishButton(View.OnClickListener listener, String text) {
        finishBtn.setVisibility(View.VISIBLE);
        finishBtn.setOnClickListener(listener);
        finishBtn.setText(text);
    }

    private void hideViews() {
        // Only the first option is checked, because all five are always hidden together.
        if (viewOptions.get(0).getVisibility() == View.INVISIBLE) {
            return;
        }
        for (int i = 0; i < viewOptions.size(); i++) {
            viewOptions.get(i).setVisibility(View.INVISIBLE);
        }
    }

    private void fillQueries(String[] queries) {
        for (int i = 0; i < viewOptions.size(); i++) {
            viewOptions.get(i).setText(queries[i]);

            if (currentState == SECOND_STATE) {
                viewOptions.get(i).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.unlock_star_ts));
            }
        }
    }
}
