package com.melraren.homeworkout.services.tracker;

import com.melraren.homeworkout.utils.Logger;

/**
 * No analytics service is used, so each screen name only goes to the log.
 */
public class TrackerImpl implements TrackerApi {

    @Override
    public void sendScreen(String screenName) {
        Logger.i("Screen: %s", screenName);
    }
}
