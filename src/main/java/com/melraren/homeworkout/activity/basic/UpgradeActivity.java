/*
 * Base for upgrade screens on top of PurchaseActivity: a successful purchase posts the success
 * event and opens the upgrade-complete screen. A failed purchase does nothing, and the
 * query-finished hook is empty.
 */
package com.melraren.homeworkout.activity.basic;

import android.content.Intent;

import com.melraren.homeworkout.activity.UpgradeCompleteActivity;
import com.melraren.homeworkout.model.event.PurchaseEvent;

import org.greenrobot.eventbus.EventBus;

public abstract class UpgradeActivity extends PurchaseActivity {

    @Override
    protected void onInAppPurchaseFinished(boolean isSuccess, String sku) {
        if (isSuccess) {
            EventBus.getDefault().post(PurchaseEvent.SUCCESS);
            startActivity(new Intent(this, UpgradeCompleteActivity.class));
        }
    }

    @Override
    protected void onInAppQueryFinished() {
    }
}
