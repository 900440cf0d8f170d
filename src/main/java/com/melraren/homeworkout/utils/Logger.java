package com.melraren.homeworkout.utils;

import android.util.Log;

import com.melraren.homeworkout.services.AppServices;
import com.melraren.homeworkout.services.log.LogCollectorApi;

/**
 * Writes to logcat and, once a LogCollectorApi is registered, to its internal log. The message is
 * a String.format pattern only when arguments are given.
 */
public final class Logger {

    public enum LogType {
        INFO,
        ERROR
    }

    private static final String TAG = "HomeWorkout";
    private static final String PACKAGE = "com.melraren.homeworkout";

    private Logger() {
    }

    public static void i(String message, Object... args) {
        String log = format(message, args);
        Log.i(TAG, log);
        writeInternal(LogType.INFO, log);
    }

    public static void e(String message, Object... args) {
        String log = format(message, args);
        Log.e(TAG, log);
        writeInternal(LogType.ERROR, log);
    }

    private static String format(String message, Object... args) {
        return args == null || args.length == 0 ? message : String.format(message, args);
    }

    /**
     * Synchronized because the collector buffers lines without locking and logs come from several
     * threads.
     */
    private static synchronized void writeInternal(LogType type, String log) {
        LogCollectorApi collector = AppServices.get(LogCollectorApi.class);
        if (collector != null) {
            collector.writeInternal(type, PACKAGE, log);
        }
    }
}
