/*
 * Robolectric tests of music. The first test covers the settings screen's music list: picks from a
 * test MediaStore provider are added, repeats are skipped, entries are removed, and the on/off
 * switch starts and stops the service. The second has a workout start ask for read permission,
 * start MusicService, and drive its notification buttons. Tracks are stored by inserting rows into
 * the app's music table through its provider. Checks poll with waitUntil, because the app stores
 * and reloads asynchronously. The notification is read by id 222; its three actions are
 * play/pause, next and close.
 */
package com.melraren.homeworkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melraren.homeworkout.activity.HomeActivity;
import com.melraren.homeworkout.activity.SettingsActivity;
import com.melraren.homeworkout.database.provider.ApplicationDataProvider;
import com.melraren.homeworkout.music.MusicService;
import com.melraren.homeworkout.music.MusicUtils;
import com.melraren.homeworkout.utils.Preference;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MusicTest {

    /**
     * Each test grants this permission only after the app has asked for it.
     */
    private static final String READ = Manifest.permission.READ_EXTERNAL_STORAGE;
    /**
     * A single granted result, matching the single permission requested.
     */
    private static final int[] GRANTED = {PackageManager.PERMISSION_GRANTED};

    /** The device's audio as MediaStore lists it to the picker: two tracks. */
    public static class Media extends ContentProvider {
        /**
         * Returning true reports the provider as loaded.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Every query gets both tracks, whatever its URI or selection. MatrixCursor takes the
            // caller's projection, so that projection needs exactly two columns to fit each row of
            // id and name.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{1L, "Alpha"});
            cursor.addRow(new Object[]{2L, "Beta"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void musicSettingsSwitchPickListAndRemove() {
        Application app = RuntimeEnvironment.getApplication();
        // Registers Media under the authority media, where MediaStore URIs point, so the picker's
        // query reaches it.
        Robolectric.buildContentProvider(Media.class).create("media");
        // Stored before the screen opens, so the first list comes from the store.
        store(app, "Gamma");
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        TestUtil.waitUntil(() -> true); // the store's (unpaid) answer first, then paid by the test
        Preference.setSubscribed(true);
        Fragment music = openMusic(activity);
        RecyclerView list = music.getView().findViewById(R.id.music_recycle);
        // shownNames lays the list out on each poll until the stored track is bound.
        TestUtil.waitUntil(() -> shownNames(list).equals(Arrays.asList("Gamma")));

        // Without read permission the pick asks for it; the grant opens the picker.
        music.getView().findViewById(R.id.music_view_pick).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(READ, request.requestedPermissions[0]);
        // There is no picker dialog yet, because the tap only requested the permission.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        shadowOf(app).grantPermissions(READ);
        // The result is delivered by hand; with the permission granted, it opens the picker.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, GRANTED);
        pick(0);
        music.getView().findViewById(R.id.music_view_pick).performClick();
        pick(1);
        music.getView().findViewById(R.id.music_view_pick).performClick();
        pick(0); // already listed: skipped
        // Shown in pick order after the stored Gamma; the repeated Alpha added nothing.
        assertEquals(Arrays.asList("Gamma", "Alpha", "Beta"), shownNames(list));
        // Compared sorted, because storedNames sorts.
        TestUtil.waitUntil(() -> storedNames(app).equals(Arrays.asList("Alpha", "Beta", "Gamma")));

        // Position 1 is Alpha. The shown list changes at once and the store changes later.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.music_item_remove).performClick();
        assertEquals(Arrays.asList("Gamma", "Beta"), shownNames(list));
        TestUtil.waitUntil(() -> storedNames(app).equals(Arrays.asList("Beta", "Gamma")));

        // Opened again, the list comes from the store.
        music = openMusic(activity);
        // The new fragment's list, compared as a set because the store's order may differ from the
        // pick order.
        RecyclerView reloaded = music.getView().findViewById(R.id.music_recycle);
        TestUtil.waitUntil(() -> shownNames(reloaded).size() == 2);
        assertTrue(shownNames(reloaded).containsAll(Arrays.asList("Beta", "Gamma")));

        // The switch stores the choice and starts / stops the music service.
        music.getView().findViewById(R.id.music_switch).performClick();
        // Each tap flips the stored choice. getNextStartedService pops started intents in order,
        // so each check sees that tap's intent.
        assertTrue(Preference.getMusicEnabled());
        assertEquals(MusicUtils.ACTION.START_MUSIC, shadowOf(app).getNextStartedService().getAction());
        music.getView().findViewById(R.id.music_switch).performClick();
        assertFalse(Preference.getMusicEnabled());
        assertEquals(MusicUtils.ACTION.STOP_MUSIC, shadowOf(app).getNextStartedService().getAction());
    }

    @Test
    public void workoutStartPlaysStoredMusicWithNotificationControls() {
        Application app = RuntimeEnvironment.getApplication();
        // Gender 1 and music enabled, so the first grid tap leads to the music service.
        Preference.saveGender(1);
        Preference.setEnableMusic(true);
        for (String name : new String[]{"Alpha", "Beta"}) {
            // Each stored track also gets a media entry of 60000 ms with no preparation delay, so
            // ShadowMediaPlayer can prepare and play that URI.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, store(app, name)), new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity activity = home.get();
        RecyclerView grid = activity.findViewById(R.id.home_recycle);

        // Without read permission the tap asks for it; the grant starts the service.
        TestUtil.waitUntil(() -> grid.findViewHolderForAdapterPosition(0) != null);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(MusicUtils.PERMISSION_REQUEST_READ, request.requestCode);
        // Nothing is started before the grant.
        assertNull(shadowOf(app).getNextStartedService());
        shadowOf(app).grantPermissions(READ);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, GRANTED);
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(MusicUtils.ACTION.START_MUSIC, start.getAction());

        // Builds the service from the intent the app started and runs its start command as the
        // system would.
        ServiceController<MusicService> service = Robolectric.buildService(MusicService.class, start).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Waits for the notification to carry a track name. Either track may come first, so both
        // are accepted.
        TestUtil.waitUntil(() -> text(manager) != null);
        String first = text(manager);
        assertTrue(first.equals("Alpha") || first.equals("Beta"));
        Notification shown = shadowOf(manager).getNotification(222);
        // The channel named by the notification must have been created on the manager.
        assertNotNull(manager.getNotificationChannel(shown.getChannelId()));

        // The app going to the background pauses; the notification's button then resumes, pauses.
        home.pause().stop();
        // Stopping the activity pauses playback, so the first button now offers play.
        assertPlayPause(manager, false);
        send(service, playPause(manager).actionIntent);
        assertPlayPause(manager, true);
        send(service, playPause(manager).actionIntent);
        assertPlayPause(manager, false);

        send(service, shadowOf(manager).getNotification(222).actions[1].actionIntent); // next
        // Next switches to the other of the two tracks.
        assertEquals(first.equals("Alpha") ? "Beta" : "Alpha", text(manager));
        send(service, shadowOf(manager).getNotification(222).actions[2].actionIntent); // close
        // Close makes the service stop itself, and destroy then ends both controllers.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
        home.destroy();
    }

    private static Fragment openMusic(SettingsActivity activity) {
        // Position 1 of the settings menu opens the music fragment. Comparing against the fragment
        // held before makes a reopen return the new one, not the old.
        RecyclerView menu = activity.findViewById(R.id.settings_recycle);
        TestUtil.waitUntil(() -> menu.findViewHolderForAdapterPosition(1) != null);
        FragmentManager manager = activity.getSupportFragmentManager();
        Fragment before = manager.findFragmentById(R.id.settings_container);
        menu.findViewHolderForAdapterPosition(1).itemView.performClick();
        TestUtil.waitUntil(() -> manager.findFragmentById(R.id.settings_container) != before);
        return manager.findFragmentById(R.id.settings_container);
    }

    /** Taps the picker dialog's row. */
    private static void pick(int row) {
        // Waits until the dialog shows, taps the row, then waits for the dialog to close, so the
        // next pick sees a new dialog.
        TestUtil.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(row);
        TestUtil.waitUntil(() -> !dialog.isShowing());
    }

    private static List<String> shownNames(RecyclerView list) {
        // Measures and lays out at a fixed size so holders get bound. A position without a holder
        // adds null, so a comparison fails instead of throwing.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            names.add(holder == null ? null
                    : ((TextView) holder.itemView.findViewById(R.id.music_item_name)).getText().toString());
        }
        return names;
    }

    /** A track as picked earlier: kept in the app's music table. */
    private static Uri store(Application app, String name) {
        // MediaStore's audio URI with the name appended; the second test registers media info
        // under this same URI.
        Uri uri = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, name);
        ContentValues values = new ContentValues();
        values.put(ApplicationDataProvider.MUSIC_NAME, name);
        values.put(ApplicationDataProvider.MUSIC_URI_PATH, uri.toString());
        app.getContentResolver().insert(ApplicationDataProvider.MUSIC_URI, values);
        return uri;
    }

    /** Sorted: the app's jobs may store in any order. */
    private static List<String> storedNames(Application app) {
        List<String> names = new ArrayList<>();
        try (Cursor cursor = app.getContentResolver().query(ApplicationDataProvider.MUSIC_URI, null, null, null, null)) {
            while (cursor.moveToNext()) {
                names.add(cursor.getString(cursor.getColumnIndex(ApplicationDataProvider.MUSIC_NAME)));
            }
        }
        Collections.sort(names);
        return names;
    }

    private static String text(NotificationManager manager) {
        Notification notification = shadowOf(manager).getNotification(222);
        // Null while no notification is posted or it has no text, so waits can poll it.
        CharSequence text = notification == null ? null : notification.extras.getCharSequence(Notification.EXTRA_TEXT);
        return text == null ? null : text.toString();
    }

    private static Notification.Action playPause(NotificationManager manager) {
        // The first action is the play/pause button.
        return shadowOf(manager).getNotification(222).actions[0];
    }

    /** The first of the three buttons offers pause while playing, else play (title, icon, intent). */
    private static void assertPlayPause(NotificationManager manager, boolean playing) {
        Notification.Action action = playPause(manager);
        assertEquals(3, shadowOf(manager).getNotification(222).actions.length);
        assertEquals(RuntimeEnvironment.getApplication().getString(playing ? R.string.music_pause : R.string.music_play), action.title);
        assertEquals(playing ? R.drawable.notification_pause_icon : R.drawable.notification_play_icon, action.getIcon().getResId());
        // The saved intent's action: PAUSE while playing, RESUME while paused.
        assertEquals(playing ? MusicUtils.ACTION.PAUSE_MUSIC : MusicUtils.ACTION.RESUME_MUSIC,
                shadowOf(action.actionIntent).getSavedIntent().getAction());
    }

    /** Delivers a notification button's intent to the running service, as the system would. */
    private static void send(ServiceController<MusicService> service, PendingIntent action) {
        // The PendingIntent's saved intent, delivered as a new start command with start id 2.
        Intent intent = shadowOf(action).getSavedIntent();
        service.withIntent(intent).startCommand(0, 2);
        // Lets the work the command posted run before the caller checks the notification.
        TestUtil.waitUntil(() -> true);
    }
}
