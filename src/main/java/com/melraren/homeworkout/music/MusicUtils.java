/*
 * Holds the constants shared with MusicService and helpers to start it. These cover the intent
 * actions, notification and request codes, and handler message codes, plus index stepping that
 * wraps at both ends. sendMusicServiceCommand is the entry point for activities, and
 * generateWithAction builds the intents behind the notification buttons.
 */
package com.melraren.homeworkout.music;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

public class MusicUtils {
    public static final int PERMISSION_REQUEST_READ = 21;
    /**
     * This is the gap in milliseconds between one track ending and the next one starting.
     */
    static final long ONE_SECOND_DELAY = 1000L;

    interface NOTIFICATION_ID {
        int FOREGROUND_SERVICE = 222;
    }

    /**
     * These strings go into the service intents and are matched one by one in
     * MusicService.onStartCommand.
     */
    public interface ACTION {
        String START_MUSIC = "com.acme.fitappaction.start";
        String NEXT_ACTION = "com.acme.fitappaction.next";
        String PAUSE_MUSIC = "com.acme.fitappaction.pause";
        String RESUME_MUSIC = "com.acme.fitappaction.resume";
        String STOP_MUSIC = "com.acme.fitappaction.stop";
        String PREV_ACTION = "com.acme.fitappaction.prev";
    }

    /**
     * Each notification button gets its own request code for its PendingIntent; play/pause keeps
     * 25 while its action changes.
     */
    interface REQUEST {
        int CODE_PLAY_PAUSE = 25;
        int CODE_NEXT = 23;
        int CODE_CLOSE = 26;
    }

    /**
     * These values are used as Message.what in the service's Handler.
     */
    interface Audio {
        int START_AUDIO = 1;
        int STOP_AUDIO = 2;
        int RESUME_AUDIO = 3;
        int PAUSE_AUDIO = 4;
        int PREPARE_AUDIO = 5;
    }

    static boolean is26AndOver() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    //sends a command to the music service; starting asks for read permission first if it is missing
    public static void sendMusicServiceCommand(FragmentActivity activity, String action) {
        // Without read permission a start only raises the system request with code 21, and the
        // caller must send START_MUSIC again once it is granted.
        if (action.equals(ACTION.START_MUSIC) && !allowReadPermissions(activity)) {
            requestPermission(activity);
            return;
        }

        Intent intent = new Intent(activity, MusicService.class);
        intent.setAction(action);

        // API 26 and later require startForegroundService for a service that runs in the
        // foreground.
        if (is26AndOver()) {
            activity.startForegroundService(intent);
        } else {
            activity.startService(intent);
        }
    }

    //pending intent for music service
    static PendingIntent generateWithAction(String action, Context context, int requestCode) {
        Intent intent = new Intent(context, MusicService.class);
        intent.setAction(action);

        // The intent starts MusicService directly, so a tap on a button arrives in onStartCommand
        // with the action set above.
        return PendingIntent.getService(context, requestCode, intent, 0);
    }

    public static boolean allowReadPermissions(Context context) {
        // Below API 23, permissions are granted when the app is installed, so no check at runtime
        // is needed.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    private static void requestPermission(FragmentActivity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                PERMISSION_REQUEST_READ);
    }

    static int generateNext(int current, int size) {
        // With size 3, current 0 becomes 1, 1 becomes 2, and 2 wraps to 0.
        return current < size - 1 ? ++current : 0;
    }

    static int generatePrev(int current, int size) {
        // With size 3, current 2 becomes 1, and 0 wraps to 2.
        return current > 0 ? --current : size - 1;
    }
}
