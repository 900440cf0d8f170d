/*
 * Shows a list filled by OtherAppsAdapter and a button that calls AppUtils.openLink with this
 * activity and a null second argument. The screen view is reported through sendScreen once the
 * views are set up.
 */
package com.melraren.homeworkout.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.melraren.homeworkout.R;
import com.melraren.homeworkout.activity.basic.BaseActivity;
import com.melraren.homeworkout.adapter.OtherAppsAdapter;
import com.melraren.homeworkout.utils.AppUtils;

public class OtherApps extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.other_view);
		ListView listView=findViewById(R.id.other_list);
		listView.setAdapter(new OtherAppsAdapter(this));
		findViewById(R.id.other_write_review).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppUtils.openLink(OtherApps.this, null);
			}
		});
		sendScreen(getString(R.string.analytics_other));
	}

}
