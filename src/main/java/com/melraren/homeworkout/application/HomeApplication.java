package com.melraren.homeworkout.application;

import android.app.Application;

import com.melraren.homeworkout.database.DatabaseApi;
import com.melraren.homeworkout.database.provider.DataManipulator;
import com.melraren.homeworkout.services.AppServices;
import com.melraren.homeworkout.services.image.ImageLoaderApi;
import com.melraren.homeworkout.services.image.ImageLoaderImpl;
import com.melraren.homeworkout.services.job.ExecutorImpl;
import com.melraren.homeworkout.services.job.JobApi;
import com.melraren.homeworkout.services.log.LogCollector;
import com.melraren.homeworkout.services.log.LogCollectorApi;
import com.melraren.homeworkout.services.pref.PreferenceApi;
import com.melraren.homeworkout.services.pref.PreferenceImpl;
import com.melraren.homeworkout.services.tracker.TrackerApi;
import com.melraren.homeworkout.services.tracker.TrackerImpl;
import com.sjl.foreground.Foreground;

/**
 * Registers the app's services before any screen starts and starts watching whether the app is in
 * the foreground.
 */
public class HomeApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // The registry is static and keeps the first registration: a new Application (as each
        // Robolectric test makes) starts from an empty one, so it gets services of its own.
        AppServices.clearDefault();
        // The log collector goes first, so the other services' start-up lines reach its files.
        LogCollector logCollector = new LogCollector(this);
        AppServices.register(LogCollectorApi.class, logCollector);
        logCollector.checkout();

        AppServices.register(PreferenceApi.class, new PreferenceImpl(this));
        AppServices.register(TrackerApi.class, new TrackerImpl());
        AppServices.register(JobApi.class, new ExecutorImpl());
        AppServices.register(ImageLoaderApi.class, new ImageLoaderImpl());
        AppServices.register(DatabaseApi.class, new DataManipulator(this));

        Foreground.init(this);
    }
}
