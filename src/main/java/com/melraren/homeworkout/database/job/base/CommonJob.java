/*
 * Base for background data jobs run by the birbit job queue. A subclass receives the operation
 * kind, the column values and a ContentResolver, and publishes what it produces on the default
 * EventBus through postResult.
 */
package com.melraren.homeworkout.database.job.base;

import android.content.ContentResolver;
import android.content.ContentValues;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;

import org.greenrobot.eventbus.EventBus;

public abstract class CommonJob extends Job {

    protected final ContentValues contentValues;
    protected final ContentResolver resolver;
    protected final DataJobType jobType;

    protected CommonJob(DataJobType jobType, ContentValues contentValues, ContentResolver resolver) {
        // Every job built from this base gets priority 10 in the job queue.
        super(new Params(10));
        this.contentValues = contentValues;
        this.resolver = resolver;
        this.jobType = jobType;
    }

    @Override
    public void onAdded() {
    }

    /**
     * Delivers the object to every subscriber registered on the default EventBus for its type.
     */
    protected void postResult(Object result) {
        EventBus.getDefault().post(result);
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        return null;
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {
    }

    public enum DataJobType {
        QUERY, INSERT, DELETE, UPDATE
    }

}
