/*
 * Lists other apps through OtherAppsAdapter and offers a write-review button whose row is shown
 * only when AppUtils allows it.
 */
package com.melraren.homeworkout.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.melraren.homeworkout.R;
import com.melraren.homeworkout.activity.basic.BaseActivity;
import com.melraren.homeworkout.adapter.OtherAppsAdapter;
import com.melraren.homeworkout.utils.AppUtils;

public class OtherAppsActivity extends BaseActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other);

        ListView listView = findViewById(R.id.other_list);
        listView.setAdapter(new OtherAppsAdapter(this));

        // GONE rather than INVISIBLE, so the hidden review row takes no layout space.
        findViewById(R.id.other_review_container).setVisibility(AppUtils.couldShowReviewOption() ?
                View.VISIBLE : View.GONE);
        findViewById(R.id.other_write_review).setOnClickListener(v -> AppUtils.openLink(this, null));

        sendScreen(getString(R.string.analytics_other));
    }
}
