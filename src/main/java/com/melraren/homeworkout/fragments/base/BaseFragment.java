/*
 * Base class for the app's fragments that forwards analytics screens and fragment removal to a
 * hosting BaseActivity, and can finish the host activity. The forwarding helpers do nothing when
 * the host is not a BaseActivity, including when the fragment is detached and getActivity() is
 * null.
 */
package com.melraren.homeworkout.fragments.base;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.melraren.homeworkout.activity.basic.BaseActivity;

abstract public class BaseFragment extends Fragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Method for sending an analytics screen
     *
     * @param title screen label.
     */
    protected void sendScreen(final String title) {
        if (getActivity() instanceof BaseActivity) {
            final BaseActivity activity = (BaseActivity) getActivity();
            activity.sendScreen(title);
        }
    }

    /**
     * Method for removing an additional fragment
     *
     * @param fragment to remove.
     */
    protected void removeFragment(Fragment fragment) {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            // The activity performs the actual removal; the argument may be any fragment, not only
            // this one.
            final BaseActivity baseActivity = (BaseActivity) activity;
            baseActivity.removeFragment(fragment);
        }
    }

    protected void generalClose() {
        // getActivity() is null once the fragment is detached, so closing is skipped then.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

}
