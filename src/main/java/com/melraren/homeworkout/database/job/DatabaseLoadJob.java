/*
 * Checks whether the shared DatabaseAccess instance is usable and, if it is not, makes one reload
 * attempt, posting a LoadFeedback value to the default EventBus. The try counter lives on that
 * shared instance, so repeated runs post FAILED once it reaches MAX_LOAD_COUNT.
 */
package com.melraren.homeworkout.database.job;

import android.content.Context;

import com.melraren.homeworkout.database.DatabaseAccess;
import com.melraren.homeworkout.services.job.Job;

import org.greenrobot.eventbus.EventBus;

public class DatabaseLoadJob extends Job {
    private Context context;

    public DatabaseLoadJob(Context context) {
        this.context = context;
    }

    @Override public void run() {
        super.run();
        DatabaseAccess access = DatabaseAccess.getInstance(context);
        if (access.isAvailable()) {
            access.close();
            EventBus.getDefault().post(LoadFeedback.LOADED);
        } else {
            // The counter rises only on the reload path below, one step per run, so it stops at
            // MAX_LOAD_COUNT and the equality test catches it.
            if (access.getTryCounter() == DatabaseAccess.MAX_LOAD_COUNT) {
                EventBus.getDefault().post(LoadFeedback.FAILED);
            } else {
                access.open();
                access.clear();
                access.loadData();
                access.increase();
                // RETRY means this attempt did not make the data available.
                EventBus.getDefault()
                    .post(access.isAvailable() ? LoadFeedback.LOADED : LoadFeedback.RETRY);
            }
        }
    }

    public enum LoadFeedback {
        LOADED,
        RETRY,
        FAILED
    }
}
