/*
 * Fragment inside UnlockActivity that walks through four states using five option views. In the
 * first state the options show the questions, and tapping any option moves to the second state,
 * which shows the star strings in a larger text size. There, a tap records unlock done in
 * Preference and moves to SUCCESS if the first option was tapped, otherwise to FINISH. Both end
 * states hide the options and show a done button. In SUCCESS the button opens a link, and in
 * FINISH it finishes the activity.
 */
package com.melraren.homeworkout.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melraren.homeworkout.R;
import com.melraren.homeworkout.activity.UnlockActivity;
import com.melraren.homeworkout.fragments.base.BaseFragment;
import com.melraren.homeworkout.utils.AppUtils;
import com.melraren.homeworkout.utils.Preference;
import com.melraren.homeworkout.views.RegularText;

import java.util.ArrayList;
import java.util.List;

public class UnlockSession extends BaseFragment implements View.OnClickListener {

	private static final int FIRST_STATE = 0;
	private static final int SECOND_STATE = 1;
	private static final int SUCCESS_STATE = 2;
	private static final int FINISH_STATE = 3;

	/**
	 * fillQueries indexes unlock_queries and unlock_stars by these positions, so both arrays need
	 * at least five entries.
	 */
	private static final int[] IDS = {R.id.unlock_1, R.id.unlock_2, R.id.unlock_3, R.id.unlock_4, R.id.unlock_5};
	private String[] stars;
	private String[] messages;
	private String[] questions;

	private List<RegularText> mOptions = new ArrayList<>();
	private int mCurrentState = FIRST_STATE;
	private RegularText mMessage;
	private RegularText mDone;
	private View mView;

	View.OnClickListener mReview = new View.OnClickListener() {
		@Override public void onClick(View v) {
			AppUtils.openLink(getActivity(), null);
		}
	};

	View.OnClickListener mContinue = new View.OnClickListener() {
		@Override public void onClick(View v) {
			getActivity().finish();
		}
	};

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.unlock_queries, container, false);
		for (int id : IDS) {
			mOptions.add(mView.findViewById(id));
		}
		for (View view : mOptions) {
			view.setOnClickListener(this);
		}
		mMessage = mView.findViewById(R.id.unlock_message);
		mDone = mView.findViewById(R.id.unlock_done);
		stars = getActivity().getResources().getStringArray(R.array.unlock_stars);
		messages = getActivity().getResources().getStringArray(R.array.unlock_messages);
		questions = getActivity().getResources().getStringArray(R.array.unlock_queries);
		loadState(mCurrentState);
		mView.setOnClickListener(null); // makes the root clickable so it consumes touches
		return mView;
	}

	private void loadState(int state) {
		mCurrentState = state;
		// messages is indexed by state, so unlock_messages needs an entry for each of the four
		// states.
		mMessage.setText(messages[state]);
		switch (state) {
			case FIRST_STATE:
				fillQueries(questions);
				((UnlockActivity) getActivity()).setTitle(String.format(getString(R.string.unlock_title_format), String.valueOf(1)));
				break;
			case SECOND_STATE:
				((UnlockActivity) getActivity()).setTitle(String.format(getString(R.string.unlock_title_format), String.valueOf(2)));
				fillQueries(stars);
				break;
			case SUCCESS_STATE:
				hideViews();
				initFinishButton(mReview, getString(R.string.write_a_review));
				break;
			case FINISH_STATE:
				hideViews();
				initFinishButton(mContinue, getString(R.string.continue_));
				break;
			default:
				((UnlockActivity) getActivity()).setTitle(getString(R.string.unlock_title));
		}
	}

	private void initFinishButton(View.OnClickListener listener, String text) {
		mView.findViewById(R.id.unlock_done_panel).setVisibility(View.VISIBLE);
		mDone.setOnClickListener(listener);
		mDone.setText(text);
	}

	private void hideViews() {
		// The options are always hidden together, so checking the first one tells whether all are
		// already invisible.
		if (mOptions.get(0).getVisibility() != View.INVISIBLE) {
			for (int position = 0; position < mOptions.size(); position++) {
				mOptions.get(position).setVisibility(View.INVISIBLE);
			}
		}
	}

	private void fillQueries(String[] array) {
		for (int position = 0; position < mOptions.size(); position++) {
			mOptions.get(position).setText(array[position]);
			// loadState sets mCurrentState before calling fillQueries, so this check already sees
			// the new state.
			if (mCurrentState == SECOND_STATE) {
				// Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the dimension's pixel size is applied
				// as raw pixels.
				mOptions.get(position).setTextSize(0, getResources().getDimensionPixelSize(R.dimen.unlock_stars_ts));
			}
		}
	}

	@Override public void onResume() {
		super.onResume();
		// A resume while in SUCCESS switches to FINISH, replacing the review button with one that
		// finishes the activity.
		if (mCurrentState == SUCCESS_STATE) {
			loadState(FINISH_STATE);
		}
	}

	@Override public void onClick(View v) {
		// In SUCCESS and FINISH the options are invisible, so clicks are ignored.
		switch (mCurrentState) {
			case FIRST_STATE:
				loadState(SECOND_STATE);
				break;
			case SECOND_STATE:
				// The unlock is recorded before branching, so both the first option and the others
				// count as done.
				Preference.setUnlockDone(true);
				if (v.getId() == IDS[0]) {
					loadState(SUCCESS_STATE);
				} else {
					loadState(FINISH_STATE);
				}
				break;
		}

	}
}
