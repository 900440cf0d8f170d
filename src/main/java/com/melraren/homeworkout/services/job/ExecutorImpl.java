/*
 * Runs Jobs on a thread pool sized to the processor count. Each job's Future is kept in a weak map
 * so that cancel can notify the job and interrupt its running task. LocalExecutor wraps every
 * Runnable passed to submit, so an exception thrown by run reaches Job.onThrow instead of being
 * held silently in the Future.
 */
package com.melraren.homeworkout.services.job;

import java.util.WeakHashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ExecutorImpl implements JobApi {

    /**
     * The keys are weak, so an entry lasts only while the Job is referenced elsewhere.
     */
    private WeakHashMap<Runnable, Future> taskMap = new WeakHashMap<>();
    private ThreadPoolExecutor workThreadPool;

    public ExecutorImpl() {
        int cores = Runtime.getRuntime().availableProcessors();
        // Core and maximum size are equal and the queue is unbounded, so with 4 cores at most 4
        // jobs run at once and the rest wait in order.
        workThreadPool = new LocalExecutor(cores, cores, 1
                , TimeUnit.SECONDS, new LinkedBlockingQueue<>());
    }

    @Override
    public void postJob(Job job) {
        Future future = workThreadPool.submit(job);
        taskMap.put(job, future);
    }

    @Override
    public void cancel(Job job) {
        if (job != null) {
            // onCanceled runs even when the job has already finished or was never posted.
            // cancel(true) interrupts the task only while it is running.
            job.onCanceled();
            Future future = taskMap.get(job);
            if (future != null) {
                future.cancel(true);
            }
        }
    }

    private static class LocalExecutor extends ThreadPoolExecutor {
        private LocalExecutor(int corePoolSize,
                              int maximumPoolSize,
                              long keepAliveTime,
                              TimeUnit unit,
                              BlockingQueue<Runnable> workQueue) {
            super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
        }

        @Override
        public Future<?> submit(Runnable command) {
            // Only submit(Runnable) is wrapped, so work passed to execute skips the onThrow
            // routing.
            return super.submit(wrap(command));
        }

        private Runnable wrap(Runnable runnable) {
            return () -> {
                try {
                    runnable.run();
                } catch (Exception e) {
                    // Only Exception is caught, so an Error still ends up in the Future.
                    if (runnable instanceof Job) {
                        ((Job) runnable).onThrow(e);
                    }
                }
            };
        }
    }
}
