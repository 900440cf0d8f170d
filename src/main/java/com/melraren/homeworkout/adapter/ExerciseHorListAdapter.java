/*
 * Binds a list of exercise results into horizontal preview rows, each showing an image, a name and
 * a target count. RecyclerView calls onCreateViewHolder to inflate a row and cache its three views
 * in a ViewHolder, then calls onBindViewHolder to fill them from the item at that position. The
 * one StringBuilder is handed to AppUtils.loadImage on every bind.
 */
package com.melraren.homeworkout.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melraren.homeworkout.R;
import com.melraren.homeworkout.model.database.Exercise;
import com.melraren.homeworkout.model.database.ExerciseResult;
import com.melraren.homeworkout.utils.AppUtils;

import java.util.List;

public class ExerciseHorListAdapter extends RecyclerView.Adapter<ExerciseHorListAdapter.ViewHolder> {

    /**
     * Held by reference rather than copied, so the caller's later changes only appear after the
     * adapter is notified.
     */
    private List<? extends ExerciseResult> dataList;
    private StringBuilder imageBuilder;

    public ExerciseHorListAdapter(List<? extends ExerciseResult> dataList) {
        this.dataList = dataList;
        imageBuilder = new StringBuilder();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_preview_exercise, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Each element is cast to Exercise for image loading, so the list is expected to hold
        // Exercise objects; name and target are read through the ExerciseResult type.
        Exercise exercise = (Exercise) dataList.get(position);
        AppUtils.loadImage(imageBuilder, holder.image, exercise);
        // The name of the Exercise.
        holder.name.setText(dataList.get(position).getName());
        // The target count of the Exercise.
        holder.count.setText(dataList.get(position).getTarget());
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView image;
        TextView name;
        TextView count;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.exercise_item_image);
            name = itemView.findViewById(R.id.exercise_item_title);
            count = itemView.findViewById(R.id.exercise_item_count);
        }
    }
}
