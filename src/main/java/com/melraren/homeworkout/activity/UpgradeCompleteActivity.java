/*
 * Shows the upgrade-complete layout and closes on back, with no other behaviour.
 */
package com.melraren.homeworkout.activity;

import android.os.Bundle;

import com.melraren.homeworkout.R;
import com.melraren.homeworkout.activity.basic.BaseActivity;

public class UpgradeCompleteActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade_complete);
    }

    @Override
    public void onBackPressed() {
        // Ends this activity directly.
        finish();
    }
}
