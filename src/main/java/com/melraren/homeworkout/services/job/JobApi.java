/*
 * Contract for posting a Job for execution and cancelling a posted one.
 */
package com.melraren.homeworkout.services.job;

public interface JobApi {

    void cancel(Job job);
    void postJob(Job job);
}
