/*
 * Shows each Music in the list as a row with its name and a remove control. The list is held by
 * reference, so a removal here also changes the caller's list. A remove tap first asks the
 * registered DatabaseApi, if any, to clear the track by name, then finds the track's current index
 * and removes it with an item-removed notice.
 */
package com.melraren.homeworkout.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melraren.homeworkout.R;
import com.melraren.homeworkout.database.DatabaseApi;
import com.melraren.homeworkout.model.Music;
import com.melraren.homeworkout.services.AppServices;

import java.util.List;

/**
 * Picked tracks. A row's remove control deletes the track by name from the database and drops it
 * from the shown list; the delete posts no reload.
 */
public class MusicAdapter extends RecyclerView.Adapter<MusicAdapter.ViewHolder> {

    private List<Music> dataList;

    public MusicAdapter(List<Music> dataList) {
        this.dataList = dataList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_music, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Music music = dataList.get(position);
        holder.name.setText(music.getName());

        // The index is found when the tap happens rather than taken from position, because earlier
        // removals shift the rows below them.
        holder.remove.setOnClickListener(v -> {
            DatabaseApi databaseApi = AppServices.get(DatabaseApi.class);
            // With no database registered, the row is still dropped from the list.
            if (databaseApi != null) {
                databaseApi.clearMusic(music.getName());
            }
            // indexOf compares with Music.equals, so it finds the first track with the same name
            // and uri. It returns -1 once the track is gone, for example after a fast second tap.
            int index = dataList.indexOf(music);
            if (index != -1) {
                dataList.remove(index);
                notifyItemRemoved(index);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView name;
        View remove;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.music_item_name);
            remove = itemView.findViewById(R.id.music_item_remove);
        }
    }
}
