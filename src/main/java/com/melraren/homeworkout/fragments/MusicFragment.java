/*
 * Manages a list of user-picked audio tracks and a switch that turns music on or off. The list is
 * filled once the database gateway calls back with saved tracks. New picks come from a system
 * chooser and are checked, appended and written to the database. The adapter is bound to
 * mMusicList itself, so every update changes that list in place and then notifies the adapter.
 */
package com.melraren.homeworkout.fragments;

import android.app.Activity;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Toast;

import com.melraren.homeworkout.R;
import com.melraren.homeworkout.adapter.MusicAdapter;
import com.melraren.homeworkout.application.HomeApplication;
import com.melraren.homeworkout.database.DbGateway;
import com.melraren.homeworkout.model.Music;
import com.melraren.homeworkout.utils.Preference;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class MusicFragment extends Fragment implements DbGateway.OnMusicLoaded, CompoundButton.OnCheckedChangeListener
{

    /**
     * Matched with find against the whole URI string, so the extension may appear anywhere in it.
     */
    private static final String MUSIC_PATTERN = ".(mp3|wav|aac|flac|ogg|mkv|3gp|mp4|m4a|ts)";
    private static final String AUDIO_URI = "/audio/";
    /**
     * Shared with the adapter; it is cleared and refilled but never reassigned, so the adapter
     * keeps seeing the same list.
     */
    private List<Music> mMusicList = new ArrayList<Music>();
    private MusicAdapter adapter;
    private View mView;
    private ListView mListView;
    private SwitchCompat mMusicSwitch;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mView = inflater.inflate(R.layout.music_view, container, false);
        adapter = new MusicAdapter(getActivity(), mMusicList);
        mListView = (ListView) mView.findViewById(R.id.music_list);
        mMusicSwitch = (SwitchCompat) mView.findViewById(R.id.music_switch);
        mMusicSwitch.setChecked(Preference.getMusicEnabled());
        mMusicSwitch.setOnCheckedChangeListener(this);
        mListView.setAdapter(adapter);
        // Loads asynchronously through the gateway, which reports back through
        // OnMusicListPrepared.
        HomeApplication.getDbGateway().loadMusic(this);

        mView.findViewById(R.id.music_view_pick).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_GET_CONTENT);
                intent.setType("audio/*");
                // 66 is the request code that onActivityResult checks to recognise this chooser's
                // result.
                startActivityForResult(Intent.createChooser(intent, getActivity().getString(R.string.select_music)), 66);
            }
        });

        mView.setOnClickListener(null);
        return mView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 66 && resultCode == Activity.RESULT_OK)
        {
            Uri uri = data.getData();
            String selectedPath = uri.toString();
            // URIs containing "/audio/" are accepted directly. Other URIs are accepted only if
            // they match MUSIC_PATTERN; otherwise an error toast is shown.
            if (!Pattern.compile(AUDIO_URI).matcher(selectedPath).find())
            {
                if (Pattern.compile(MUSIC_PATTERN).matcher(selectedPath).find())
                {
                    refresh(uri);
                } else
                {
                    Toast.makeText(getActivity(), R.string.audio_error, Toast.LENGTH_SHORT).show();
                }
            } else
            {
                refresh(uri);
            }
        }
    }

    private void refresh(Uri uri)
    {
        // The ringtone title becomes the track name stored with the URI.
        Ringtone ringtone = RingtoneManager.getRingtone(getActivity(), uri);
        String name = ringtone.getTitle(getActivity());
        Music item = new Music();
        item.setName(name);
        item.setUri(uri.toString());
        // Duplicates are detected with List.contains, so by Music.equals. A track already listed
        // is neither shown twice nor inserted into the database again.
        if (!mMusicList.contains(item))
        {
            mMusicList.add(item);
            adapter.notifyDataSetChanged();
            HomeApplication.getDbGateway().insertMusic(name, uri.toString());
        }
    }

    @Override
    public void OnMusicListPrepared(List<Music> list)
    {
        // Clearing then adding keeps the adapter's list instance, replacing any picks shown before
        // the load finished.
        mMusicList.clear();
        mMusicList.addAll(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // The preference is written before the application is messaged, so the stored state
        // matches the switch whichever message follows.
        Preference.setEnableMusic(isChecked);
        if(isChecked)
        {
            ((HomeApplication) getActivity().getApplicationContext()).sendMusicMessage(2);
        }else
        {
            ((HomeApplication) getActivity().getApplicationContext()).sendMusicMessage(0);
        }
    }
}
