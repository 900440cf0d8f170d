package com.melraren.homeworkout.activity;

import android.os.Bundle;

import com.melraren.homeworkout.R;
import com.melraren.homeworkout.activity.basic.BaseActivity;
import com.melraren.homeworkout.fragments.info.MiscFragment;

/**
 * Info screen: app version, copyright and the privacy and legal links, all in MiscFragment.
 */
public class InfoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);

        // Not on the back stack, so back closes the screen rather than leaving it empty.
        placeFragment(R.id.info_container, new MiscFragment(), false);
    }
}
