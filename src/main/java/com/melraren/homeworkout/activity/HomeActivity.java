/*
 * Shows the main menu as a two-column RecyclerView grid and sends the user on to exercises, the
 * multi-workout builder and the secondary screens. On creation it registers on the EventBus, sets
 * up notification channels, reschedules the reminder once if needed and posts a DatabaseLoadJob.
 * The job's LoadFeedback event then either wires the header buttons, reports an error or posts the
 * job again. Menu taps arrive as HomeBus events, not through click listeners. The EventBus
 * registration made in onCreate is undone in onDestroy, which also stops playback.
 */
package com.melraren.homeworkout.activity;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melraren.homeworkout.R;
import com.melraren.homeworkout.activity.basic.BaseActivity;
import com.melraren.homeworkout.activity.basic.UpgradeActivity;
import com.melraren.homeworkout.adapter.HomeMenuAdapter;
import com.melraren.homeworkout.database.job.DatabaseLoadJob;
import com.melraren.homeworkout.model.event.HomeBus;
import com.melraren.homeworkout.model.home.HomeMenu;
import com.melraren.homeworkout.music.MusicUtils;
import com.melraren.homeworkout.reminder.AlarmReceiver;
import com.melraren.homeworkout.services.AppServices;
import com.melraren.homeworkout.services.image.ImageLoaderApi;
import com.melraren.homeworkout.services.job.JobApi;
import com.melraren.homeworkout.utils.Preference;
import com.melraren.homeworkout.utils.ReminderUtils;
import com.melraren.news.NewsActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeActivity extends UpgradeActivity implements View.OnClickListener
{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        initSnackBarWithView(findViewById(R.id.home_content));
        // Registration comes before triggerLoad so that the job's LoadFeedback event finds a
        // subscriber.
        EventBus.getDefault().register(this);
        sendScreen(getString(R.string.analytics_main_menu));

        RecyclerView recyclerView = findViewById(R.id.home_recycle);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setHasFixedSize(true);
        final HomeMenuAdapter menuAdapter = new HomeMenuAdapter();
        recyclerView.setAdapter(menuAdapter);

        // The adapter's view type doubles as the span count, so every view type must be 1 or 2: a
        // type of 2 fills a whole row of the two-column grid, and a type of 1 takes half of it.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return menuAdapter.getItemViewType(position);
            }
        });

        ImageView gradient = findViewById(R.id.home_gradient);
        AppServices.get(ImageLoaderApi.class).loadImage(gradient, R.drawable.main_gradient);
        createMusicChannel();
        configReminderReschedule();
        triggerLoad();
    }

    @Override
    protected void onInAppQueryFinished() {
        super.onInAppQueryFinished();
    }

    @Override
    protected void onInAppPurchaseFinished(boolean success, String productId) {
        super.onInAppPurchaseFinished(success, productId);
    }

    @Override
    public void onClick(View v) {
        switch ((v.getId())) {
            case R.id.home_results:
                startActivity(new Intent(this, ResultsActivity.class));
                break;
            case R.id.home_settings:
                startActivity(new Intent(this, SettingsActivity.class));
                break;
            case R.id.home_other:
                startActivity(new Intent(this, OtherAppsActivity.class));
                break;
            case R.id.home_info:
                startActivity(new Intent(this, InfoActivity.class));
                break;
        }
    }

    /**
     * Receives the load job's outcome on the main thread. The header buttons get click listeners
     * only on LOADED, so they do nothing until the data is ready. RETRY posts a fresh job, which
     * repeats for as long as RETRY keeps arriving.
     */
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataLoad(DatabaseLoadJob.LoadFeedback feedback) {
        switch (feedback) {
            case LOADED:
                initClick();
                break;

            case FAILED:
                showSnackBarMessage("Error occurred");
                break;

            case RETRY:
                triggerLoad();
                break;
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeEvent(HomeBus bus) {
        if (bus.getCall() == HomeBus.Call.EXERCISE_SELECTED) {
            HomeMenu homeMenu = (HomeMenu) bus.getValue();
            if (homeMenu == HomeMenu.MULTI_MENU) {
                startMultiWorkout();
            } else {
                startMusicPlayer(this);
                startExercise(homeMenu.getPosition());
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only results for the music read request are handled. On a grant, music starts.
        if (requestCode == MusicUtils.PERMISSION_REQUEST_READ)
            feedbackRequest(this, grantResults, () -> startMusicPlayer(this));
    }

    @Override
    protected void onDestroy() {
        // Playback started from this screen is stopped when it is destroyed, and unregistering
        // here matches the register call in onCreate.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        MusicUtils.sendMusicServiceCommand(this, MusicUtils.ACTION.STOP_MUSIC);
    }

    private void triggerLoad() {
        AppServices.get(JobApi.class).postJob(new DatabaseLoadJob(getApplicationContext()));
    }

    private void initClick() {
        findViewById(R.id.home_info).setOnClickListener(this);
        findViewById(R.id.home_other).setOnClickListener(this);
        findViewById(R.id.home_settings).setOnClickListener(this);
        findViewById(R.id.home_results).setOnClickListener(this);
    }

    /**
     * Runs the action only when the first grant result is PERMISSION_GRANTED, MusicUtils confirms
     * read access, the activity is a BaseActivity and this activity is not finishing. An empty
     * result array, as on a cancelled request, does nothing.
     */
    private void feedbackRequest(FragmentActivity fragmentActivity, int[] grantResults, Runnable action) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (MusicUtils.allowReadPermissions(fragmentActivity) && fragmentActivity instanceof BaseActivity) {
                if (!isFinishing()) {
                    ((BaseActivity) fragmentActivity).showSnackBarMessage(getString(R.string.permission_granted));
                    if (action != null)
                        action.run();
                }
            }
        }
    }

    private void loadNews() {
        Intent intent = new Intent(this, NewsActivity.class);
        intent.putExtra("from.the.makers.key", getString(R.string.news_for_the_makers));
        startActivity(intent);
    }

    /**
     * Music starts only when it is enabled in preferences; otherwise the call does nothing.
     */
    public void startMusicPlayer(FragmentActivity fragmentActivity) {
        if (Preference.getMusicEnabled())
            MusicUtils.sendMusicServiceCommand(fragmentActivity, MusicUtils.ACTION.START_MUSIC);
    }

    private void configReminderReschedule() {
        // The flag is cleared before scheduling, so the reschedule runs once each time the
        // preference asks for it, not on every launch.
        if (Preference.shouldRescheduleReminder()) {
            Preference.makeReminderRescheduled();
            ReminderUtils.schedule(this);
        }
    }

    private void createMusicChannel() {
        // Notification channels exist only from Android O on, so nothing is created on older
        // versions; if the system service is null, neither channel is made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager == null) return;

            //region Music
            NotificationChannel channel = new NotificationChannel("com.acme.fitapp.music.channel",
                    getString(R.string.music_playback_channel),
                    NotificationManager.IMPORTANCE_LOW);
            channel.setImportance(NotificationManager.IMPORTANCE_LOW);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            // Calling createNotificationChannel again with the same id on each launch is allowed,
            // and the system keeps any importance the user has since changed.
            manager.createNotificationChannel(channel);
            //endregion

            //region Reminder
            channel = new NotificationChannel(AlarmReceiver.CHANNEL_ID,
                    getString(R.string.reminder_channel_name),
                    NotificationManager.IMPORTANCE_HIGH);

            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            channel.setImportance(NotificationManager.IMPORTANCE_HIGH);
            // The reminder channel uses AlarmReceiver.CHANNEL_ID, so notifications posted with
            // that id land in this high-importance channel.
            manager.createNotificationChannel(channel);
            //endregion
        }
    }

}
