/*
 * Inflates the upgraded layout, wires its review button to AppUtils.openLink with the fragment's
 * context and a null second argument, and returns the root view.
 */
package com.melraren.homeworkout.fragments.upgrade;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melraren.homeworkout.R;
import com.melraren.homeworkout.fragments.base.BaseFragment;
import com.melraren.homeworkout.utils.AppUtils;

public class UpgradeReviewFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_upgraded, container, false);
        rootView.findViewById(R.id.upgrade_review_button).setOnClickListener(view -> {
            AppUtils.openLink(getContext(), null);
        });
        // Even with a null listener this call marks the root clickable, so taps land on it rather
        // than on views behind it.
        rootView.setOnClickListener(null);
        return rootView;
    }
}
