/*
 * Manages the workout music list and the music on/off switch. Saved tracks are requested from
 * DatabaseApi when the view is built and arrive later as a MusicResult EventBus event, which
 * replaces the list on the main thread; the fragment receives events from onCreate until
 * onDestroy. New tracks come from an UltimateMusicPicker dialog, opened only once read storage
 * permission is held, and each new pick is added to the list and inserted into the database. The
 * switch saves the setting and sends start or stop to the music service.
 */
package com.melraren.homeworkout.fragments.settings;

import android.Manifest;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melraren.homeworkout.R;
import com.melraren.homeworkout.adapter.MusicAdapter;
import com.melraren.homeworkout.database.DatabaseApi;
import com.melraren.homeworkout.database.model.MusicResult;
import com.melraren.homeworkout.fragments.base.BaseFragment;
import com.melraren.homeworkout.model.Music;
import com.melraren.homeworkout.music.MusicUtils;
import com.melraren.homeworkout.services.AppServices;
import com.melraren.homeworkout.utils.Preference;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import xyz.aprildown.ultimatemusicpicker.MusicPickerListener;
import xyz.aprildown.ultimatemusicpicker.UltimateMusicPicker;

public class MusicFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener, MusicPickerListener {

    private MusicAdapter adapter;
    /**
     * Passed to the adapter in onCreateView; later changes are made to this same instance and
     * followed by notifyDataSetChanged.
     */
    private List<Music> musicList = new ArrayList<>();
    private DatabaseApi databaseApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_music, container, false);

        RecyclerView recyclerView = view.findViewById(R.id.music_recycle);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new MusicAdapter(musicList);
        recyclerView.setAdapter(adapter);

        SwitchCompat switchCompat = view.findViewById(R.id.music_switch);
        // The stored state is set before the listener is attached, so opening the screen sends no
        // start or stop command.
        switchCompat.setChecked(Preference.getMusicEnabled());
        switchCompat.setOnCheckedChangeListener(this);

        View addMusic = view.findViewById(R.id.music_view_pick);

        // When the layout has no pick row, picking is simply not offered.
        if (addMusic != null) {
            addMusic.setOnClickListener(v -> {
                if (MusicUtils.allowReadPermissions(getContext())) {
                    addMusic();
                } else {
                    // The request code must match the check in onRequestPermissionsResult.
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, MusicUtils.PERMISSION_REQUEST_READ);
                }
            });
        }

        databaseApi = AppServices.get(DatabaseApi.class);

        // Without a database service no saved list is requested and picks are not persisted.
        if(databaseApi != null) {
            databaseApi.loadMusic();
        }

        view.setOnClickListener(null);

        return view;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The permission is checked again rather than reading grantResults; a denial does nothing.
        if (requestCode == MusicUtils.PERMISSION_REQUEST_READ && MusicUtils.allowReadPermissions(getContext())) {
            addMusic();
        }
    }

    private void addMusic() {
        // Opens the picker as a dialog in the child fragment manager, offering music-stream tracks
        // with the silent option removed; the choice comes back through onMusicPick.
        new UltimateMusicPicker()
                .windowTitle(getString(R.string.select_music))
                .removeSilent()
                .streamType(AudioManager.STREAM_MUSIC)
                .music()
                .goWithDialog(getChildFragmentManager());
    }

    @Override
    public void onMusicPick(Uri uri, String songTitle) {
        append(uri, songTitle);
    }

    private void append(Uri uri, String songTitle) {
        Music music = new Music();
        music.setName(songTitle);
        music.setUri(uri.toString());

        // contains relies on Music.equals, so what counts as a duplicate is decided there; a
        // duplicate is neither shown again nor inserted.
        if (musicList.contains(music)) {
            return;
        }

        musicList.add(music);

        adapter.notifyDataSetChanged();

        // The row is shown even when there is no database service; it is then not persisted.
        if (databaseApi != null) {
            databaseApi.insertMusic(songTitle, uri.toString());
        }
    }

    @Override
    public void onPickCanceled() {

    }

    /**
     * Runs on the main thread, as adapter notifications require; the loaded list replaces the
     * current one rather than merging with it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMusicListLoaded(MusicResult events) {
        musicList.clear();
        musicList.addAll(events.getList());

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Preference.setEnableMusic(isChecked);

        if (isChecked) {
            MusicUtils.sendMusicServiceCommand(getActivity(), MusicUtils.ACTION.START_MUSIC);
        } else {
            MusicUtils.sendMusicServiceCommand(getActivity(), MusicUtils.ACTION.STOP_MUSIC);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so no further events reach a destroyed fragment.
        EventBus.getDefault().unregister(this);
    }
}
