/*
 * Runs background music as a foreground service that plays a list of tracks in a loop and shows a
 * notification with pause/resume, next and close buttons. Commands arrive as intents in
 * onStartCommand and are turned into Handler messages, so all player work happens one step at a
 * time on the thread that created the handler. A start command creates the MediaPlayer and asks
 * DatabaseApi to load tracks; the MusicResult event then builds the notification and plays a
 * random track. Each finished track moves to the next after one second. Stopping removes the
 * notification, stops the service, and onDestroy releases the player.
 */
package com.melraren.homeworkout.music;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.melraren.homeworkout.R;
import com.melraren.homeworkout.database.DatabaseApi;
import com.melraren.homeworkout.database.model.MusicResult;
import com.melraren.homeworkout.model.Music;
import com.melraren.homeworkout.music.MusicUtils.ACTION;
import com.melraren.homeworkout.music.MusicUtils.Audio;
import com.melraren.homeworkout.music.MusicUtils.NOTIFICATION_ID;
import com.melraren.homeworkout.services.AppServices;
import com.melraren.homeworkout.utils.Preference;
import com.sjl.foreground.Foreground;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MusicService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, Handler.Callback {

    /**
     * Created in prepareData and set back to null by releaseMusic; every method that uses it
     * checks for null first.
     */
    private MediaPlayer musicPlayer;

    /**
     * Each MusicResult event adds to this list rather than replacing it; currentMusicPosition
     * indexes into it.
     */
    private List<Music> musicList = new ArrayList<>();
    private int currentMusicPosition = 0;

    /**
     * Created on first use by initWorkerIfNeed, so it runs on the looper of whichever thread sends
     * the first message.
     */
    private Handler uiHandler;

    private Foreground.Binding stateListenerBinder;

    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    private NotificationCompat.Action playPauseAction;

    /**
     * Set by the first START_MUSIC so that repeated start commands do not create the player and
     * load tracks a second time; onDestroy clears it.
     */
    private AtomicBoolean isAlreadyInUse = new AtomicBoolean(false);

    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.getDefault().register(this);

        // The binding is kept so onDestroy can remove stateListener again.
        stateListenerBinder = Foreground.get().addListener(stateListener);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // This begins as the pause button because playback starts as soon as the notification
        // first appears.
        playPauseAction = new NotificationCompat.Action(R.drawable.notification_pause_icon,
                getString(R.string.music_pause), MusicUtils.generateWithAction(MusicUtils.ACTION.PAUSE_MUSIC,
                getApplicationContext(), MusicUtils.REQUEST.CODE_PLAY_PAUSE));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMusicLoaded(final MusicResult result) {
        // Runs on the main thread because of ThreadMode.MAIN, the same thread as onStartCommand.
        musicList.addAll(result.getList());
        if (musicList.isEmpty()) {
            // An empty list leaves nothing to play, so the service shuts down instead of building
            // a notification.
            stopMusicService();
        } else {
            prepareNotification();
            sendAudioMessage(Audio.START_AUDIO, MusicState.RANDOM);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case Audio.START_AUDIO:
                if (msg.obj != null) {
                    startMedia((MusicState) msg.obj);
                }
                break;
            case Audio.STOP_AUDIO:
                releaseMusic();
                break;
            case Audio.RESUME_AUDIO:
                resumeMusic();
                break;
            case Audio.PAUSE_AUDIO:
                pauseMusic();
                break;
            case Audio.PREPARE_AUDIO:
                prepareData();
                break;
        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }

    //send message to Handler(audio processing)
    private void sendAudioMessage(int eventType) {
        sendAudioMessage(eventType, null);
    }

    private void sendAudioMessage(int eventType, MusicState musicState) {
        initWorkerIfNeed();
        // Removing any pending message of the same type first merges quick repeats, such as a
        // double tap on next, into a single action.
        uiHandler.removeMessages(eventType);
        uiHandler.sendMessage(uiHandler.obtainMessage(eventType, musicState));
    }

    private void initWorkerIfNeed() {
        if (uiHandler == null) {
            uiHandler = new Handler(Looper.myLooper(), this);
        }
    }

    private void prepareNotification() {
        Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);

        // Uses the same channel id as buildFake, so both notifications go to the same channel.
        notificationBuilder = new NotificationCompat.Builder(this, "com.acme.fitapp.music.channel");
        notificationBuilder.setContentTitle(getString(R.string.music_notification_title))
                .setTicker(getString(R.string.music_notification_title))
                .setLargeIcon(Bitmap.createScaledBitmap(largeIcon, 128, 128, false))
                .setSmallIcon(R.mipmap.ic_launcher)
                .setOngoing(true)
                .addAction(playPauseAction)
                .addAction(R.drawable.notification_next_icon, getString(R.string.music_next), MusicUtils.generateWithAction(MusicUtils.ACTION.NEXT_ACTION,
                        getApplicationContext(), MusicUtils.REQUEST.CODE_NEXT))
                .addAction(R.drawable.notification_close_icon, getString(R.string.music_dismiss), MusicUtils.generateWithAction(MusicUtils.ACTION.STOP_MUSIC,
                        getApplicationContext(), MusicUtils.REQUEST.CODE_CLOSE));

        //for using foreground play
        startForeground(NOTIFICATION_ID.FOREGROUND_SERVICE, notificationBuilder.build());
    }

    /**
     * Posts the release and then stops the foreground state and the service; the release runs
     * later, once the handler reaches that message.
     */
    private void stopMusicService() {
        sendAudioMessage(Audio.STOP_AUDIO);
        releaseMusicPlayer();
    }

    // prepare data
    private void prepareData() {
        //entry for processing music play
        if (musicPlayer == null) {
            musicPlayer = new MediaPlayer();
            musicPlayer.setOnPreparedListener(this);
            musicPlayer.setOnCompletionListener(this);
            musicPlayer.setOnErrorListener(this);
            musicPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
        } else {
            // A player that already exists is reset to its idle state so a new data source can be
            // set.
            musicPlayer.reset();
        }

        DatabaseApi api = AppServices.get(DatabaseApi.class);
        if (api != null) {
            // Tracks are not returned here; playback starts only when the MusicResult event
            // reaches onMusicLoaded.
            api.loadMusic();
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (isAlreadyInUse != null) {
            // Clearing the flag lets a later START_MUSIC to a new instance prepare again.
            isAlreadyInUse.compareAndSet(true, false);
        }

        if (stateListenerBinder != null) {
            stateListenerBinder.unbind();
        }
        // This message can be handled after the service is gone; releaseMusic checks for null, so
        // an earlier release does no harm.
        sendAudioMessage(Audio.STOP_AUDIO);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            // A null intent comes from a restart by the system after the process was killed;
            // START_NOT_STICKY keeps it from restarting again.
            return Service.START_NOT_STICKY;
        }

        String action = intent.getAction();
        if (action == null) return START_STICKY;

        switch (action) {
            case ACTION.START_MUSIC:
                // The check and the set are two steps, but both run on the main thread, so they
                // cannot interleave with another start command.
                if (!isAlreadyInUse.get()) {
                    isAlreadyInUse.set(true);
                    sendAudioMessage(Audio.PREPARE_AUDIO);
                }
                break;
            case ACTION.NEXT_ACTION:
                sendAudioMessage(Audio.START_AUDIO, MusicState.NEXT);
                break;
            case ACTION.PAUSE_MUSIC:
                sendAudioMessage(Audio.PAUSE_AUDIO);
                break;
            case ACTION.RESUME_MUSIC:
                sendAudioMessage(Audio.RESUME_AUDIO);
                break;
            case ACTION.STOP_MUSIC:
                stopMusicService();
                break;
        }
        return START_STICKY;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // A one-second gap separates tracks; startMedia(NEXT) runs directly here rather than going
        // through the message queue.
        new Handler().postDelayed(() -> startMedia(MusicState.NEXT), MusicUtils.ONE_SECOND_DELAY);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false makes MediaPlayer call onCompletion, so a track that fails moves on to
        // the next one.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Called once prepareAsync has finished, so playback starts only when the source is ready.
        mp.start();
    }

    private void updateNotification(String musicName) {
        if (notificationManager == null || notificationBuilder == null) return;
        // The builder keeps this text, so later rebuilds in updateNotificationState still show the
        // track name.
        notificationBuilder.setContentText(musicName);

        notificationManager.notify(NOTIFICATION_ID.FOREGROUND_SERVICE, notificationBuilder.build());
    }

    private void startMedia(MusicState state) {
        if (musicPlayer == null) {
            showError();
            return;
        }

        // A reset is needed before setDataSource can be called on a player that has already played
        // a track.
        musicPlayer.reset();
        //get music position
        switch (state) {
            case NEXT:
                // With five tracks, position 2 becomes 3 and position 4 wraps to 0.
                currentMusicPosition = MusicUtils.generateNext(currentMusicPosition, musicList.size());
                break;
            case RANDOM:
                // With five tracks this picks any index from 0 to 4, which is used only for the
                // first track.
                currentMusicPosition = new Random().nextInt(musicList.size());
                break;
        }

        final Music music = musicList.get(currentMusicPosition);
        try {
            // Leading and trailing spaces are trimmed from the stored URI before it is parsed.
            musicPlayer.setDataSource(getApplicationContext(), Uri.parse(music.getUri().trim()));
            musicPlayer.prepareAsync();

            // The notification changes as soon as preparing starts, not when the sound actually
            // begins.
            updateNotification(music.getName());
        } catch (IOException e) {
            showError();
        }
    }

    private void showError() {
        Toast.makeText(getApplicationContext(), getString(R.string.audio_error), Toast.LENGTH_SHORT).show();
        // Any playback error ends the whole service rather than skipping the track.
        releaseMusicPlayer();
    }

    private void releaseMusic() {
        if (musicPlayer != null) {
            // Stop is called only while playing; release then frees the native player whatever its
            // state.
            if (musicPlayer.isPlaying()) musicPlayer.stop();
            musicPlayer.release();
            musicPlayer = null;
        }
    }

    private void pauseMusic() {
        if (musicPlayer == null) return;
        if (musicPlayer.isPlaying()) {
            musicPlayer.pause();
            // Called only after a real change of state, so the notification button follows the
            // player.
            updateNotificationState();
        }
    }

    private void updateNotificationState() {
        if (notificationManager == null || notificationBuilder == null) return;
        // This is read after pause() or start(), so a paused player shows the play icon and sends
        // RESUME_MUSIC.
        int icon = musicPlayer.isPlaying() ? R.drawable.notification_pause_icon : R.drawable.notification_play_icon;
        String stateText = getString(musicPlayer.isPlaying() ? R.string.music_pause : R.string.music_play);
        String action = musicPlayer.isPlaying() ? ACTION.PAUSE_MUSIC : ACTION.RESUME_MUSIC;

        // A new action in the first slot: the builder reads an action's icon only as it was made.
        playPauseAction = new NotificationCompat.Action(icon, stateText, MusicUtils.generateWithAction(action,
                getApplicationContext(), MusicUtils.REQUEST.CODE_PLAY_PAUSE));
        // Slot 0 holds the play/pause action because prepareNotification adds it first, before
        // next and close.
        notificationBuilder.mActions.set(0, playPauseAction);

        notificationManager.notify(NOTIFICATION_ID.FOREGROUND_SERVICE, notificationBuilder.build());
    }

    private void resumeMusic() {
        if (musicPlayer == null) return;
        if (!musicPlayer.isPlaying()) {
            musicPlayer.start();
            updateNotificationState();
        }
    }

    /**
     * Pauses the music when the app goes to the background and resumes it on return, but only if
     * the music preference is on.
     */
    private Foreground.Listener stateListener = new Foreground.Listener() {
        @Override
        public void onBecameForeground() {
            if (Preference.getMusicEnabled()) {
                resumeMusic();
            }
        }

        @Override
        public void onBecameBackground() {
            if (Preference.getMusicEnabled()) {
                pauseMusic();
            }
        }
    };

    private void releaseMusicPlayer() {
        // On API 26 and later, a service started with startForegroundService must call
        // startForeground, even if it stops before any notification was built, such as when the
        // track list is empty.
        fakeStartForeground();
        // Passing true also removes the notification.
        stopForeground(true);
        stopSelf();
    }

    private void fakeStartForeground() {
        if (!MusicUtils.is26AndOver()) return;
        startForeground(NOTIFICATION_ID.FOREGROUND_SERVICE, buildFake());
    }

    /**
     * The single-space title and text give a minimal notification that exists only until
     * stopForeground removes it.
     */
    private Notification buildFake() {
        return new NotificationCompat.Builder(this, "com.acme.fitapp.music.channel")
                .setContentTitle(" ")
                .setContentText(" ")
                .build();
    }

    /**
     * NEXT moves to the next index and wraps around; RANDOM picks any index.
     */
    private enum MusicState {
        NEXT, RANDOM
    }
}
