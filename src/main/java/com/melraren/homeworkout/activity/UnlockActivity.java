/*
 * Hosts the unlock flow: on creation it records in Preference that unlocking is done and places
 * the session fragment without a back-stack entry. The toolbar title can be changed through
 * setTitle.
 */
package com.melraren.homeworkout.activity;

import android.os.Bundle;

import com.melraren.homeworkout.R;
import com.melraren.homeworkout.activity.basic.BaseActivity;
import com.melraren.homeworkout.fragments.unlock.UnlockSessionFragment;
import com.melraren.homeworkout.utils.Preference;
import com.melraren.homeworkout.views.ToolbarView;

public class UnlockActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unlock);

        // The flag is set as soon as the screen is created, before any fragment is shown.
        Preference.setUnlockDone(true);
        placeFragment(R.id.unlock_container,
                new UnlockSessionFragment(), false);
    }

    /**
     * Public so that hosted fragments can change the toolbar text.
     */
    public void setTitle(String title) {
        ToolbarView toolbarView = findViewById(R.id.unlock_toolbar);
        toolbarView.setTitle(title);
    }
}
