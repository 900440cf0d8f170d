/*
 * Shows the results menu and sends a tap on either of its two entries to the achievements or the
 * calories screen. The activity is the click listener for both entries, so onClick tells them
 * apart by view id.
 */
package com.melraren.homeworkout.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melraren.homeworkout.R;
import com.melraren.homeworkout.activity.basic.BaseActivity;

/**
 * Results menu: opens the achievements or the calories screen.
 */
public class ResultsActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_results);

        // Both entries share this one listener, so each must keep a distinct id for the switch
        // below to route it.
        findViewById(R.id.results_achievements).setOnClickListener(this);
        findViewById(R.id.results_calories).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // An id other than these two falls through the switch and the tap does nothing.
        switch (v.getId()) {
            case R.id.results_achievements:
                startActivity(new Intent(this, AchievementsActivity.class));
                break;
            case R.id.results_calories:
                startActivity(new Intent(this, CaloriesActivity.class));
                break;
        }
    }
}
