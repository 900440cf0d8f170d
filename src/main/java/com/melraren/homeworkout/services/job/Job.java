/*
 * Base class for background work. The main-thread check in run only happens when a subclass calls
 * super.run(). The executor calls onThrow on failure and onCanceled on cancel.
 */
package com.melraren.homeworkout.services.job;

import com.melraren.homeworkout.utils.UiUtils;

public abstract class Job implements Runnable {

    @Override
    public void run() {
        if (UiUtils.isMainThread()) {
            throw new RuntimeException("Query on main thread!");
        }
    }

    public void onThrow(Exception e) {
        if (e != null && !shouldMuteException()) {
            e.printStackTrace();
        }
    }

    public boolean shouldMuteException() {
        // By default exceptions are printed
        return false;
    }

    public void onCanceled() {

    }
}
