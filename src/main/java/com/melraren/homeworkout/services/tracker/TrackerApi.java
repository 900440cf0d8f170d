package com.melraren.homeworkout.services.tracker;

/**
 * Records which screens the user opens.
 */
public interface TrackerApi {

    void sendScreen(String screenName);
}
