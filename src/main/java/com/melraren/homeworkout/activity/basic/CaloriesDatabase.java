/*
 * Base activity that loads one Calories record through the application's DbGateway. loadCalories
 * starts the load, and OnCaloriesLoadFinished stores the result in mData before calling the
 * subclass's updateData. mGateway is assigned in onCreate, so loadCalories and resetData only work
 * after super.onCreate has run.
 */
package com.melraren.homeworkout.activity.basic;

import android.os.Bundle;

import com.melraren.homeworkout.application.HomeApplication;
import com.melraren.homeworkout.database.DbGateway;
import com.melraren.homeworkout.model.Calories;

abstract public class CaloriesDatabase extends BaseActivity implements DbGateway.OnCaloriesLoad {

    protected Calories mData = new Calories();
    private DbGateway mGateway;

    abstract public void updateData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGateway = HomeApplication.getDbGateway();
    }

    protected void loadCalories() {
        mGateway.loadCalories(this);
    }

    @Override
    public void OnCaloriesLoadFinished(Calories item) {
        mData = item;
        updateData();
    }

    protected void resetData(OnReset onReset) {
        mGateway.resetCalories(onReset);
    }
}
