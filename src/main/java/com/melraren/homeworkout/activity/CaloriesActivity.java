/*
 * Shows day, week, month and total calorie figures with a reset button. onCreate registers with
 * EventBus and requests the figures from DatabaseApi, and they come back as a CaloriesSorted
 * event. updateData writes each figure as a two-decimal string. Reset asks through
 * BaseActivity.resetResults and clears stored calories only when onDone receives true.
 */
package com.melraren.homeworkout.activity;

import android.os.Bundle;
import android.view.View;

import com.melraren.homeworkout.R;
import com.melraren.homeworkout.activity.basic.BaseActivity;
import com.melraren.homeworkout.database.DatabaseApi;
import com.melraren.homeworkout.model.results.CaloriesSorted;
import com.melraren.homeworkout.services.AppServices;
import com.melraren.homeworkout.views.RegularText;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CaloriesActivity extends BaseActivity
		implements View.OnClickListener, BaseActivity.OnReset {

	/**
	 * Two decimal places; for example, 3.5 is shown as 3.50.
	 */
	private static final String DOUBLE_FORMAT = "%.2f";

	private RegularText dayCalories;
	private RegularText weekCalories;
	private RegularText monthCalories;
	private RegularText totalCalories;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calories);

		initViews();

		EventBus.getDefault().register(this);
		DatabaseApi databaseApi = AppServices.get(DatabaseApi.class);
		// If no DatabaseApi is registered, no request is made and the four fields are left as they
		// are.
		if (databaseApi != null) {
			databaseApi.loadCalories();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	public void updateData(CaloriesSorted sorted) {
		// Locale.ENGLISH keeps a dot as the decimal separator whatever the device locale is.
		dayCalories.setText(String.format(Locale.ENGLISH, DOUBLE_FORMAT, sorted.getDay()));
		weekCalories.setText(String.format(Locale.ENGLISH, DOUBLE_FORMAT, sorted.getWeek()));
		monthCalories.setText(String.format(Locale.ENGLISH, DOUBLE_FORMAT, sorted.getMonth()));
		totalCalories.setText(String.format(Locale.ENGLISH, DOUBLE_FORMAT, sorted.getTotal()));
	}

	private void initViews() {
		dayCalories = findViewById(R.id.calories_day);
		weekCalories = findViewById(R.id.calories_week);
		monthCalories = findViewById(R.id.calories_month);
		totalCalories = findViewById(R.id.calories_total);
		findViewById(R.id.calories_reset).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.calories_reset) {
			resetResults(this);
		}
	}

	@SuppressWarnings("unused")
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onCaloriesLoad(CaloriesSorted event) {
		updateData(event);
	}

	@Override
	public void onDone(boolean accept) {
		// Declining does nothing, and a missing DatabaseApi skips the reset without an error.
		if (accept) {
			DatabaseApi api = AppServices.get(DatabaseApi.class);
			if (api != null) {
				api.resetCalories();
			}
		}
	}
}
