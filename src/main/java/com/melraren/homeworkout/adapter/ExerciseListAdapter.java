/*
 * Binds a list of exercise results to rows of item_exercise_result, one row per element, each
 * showing the result's name and target text. The adapter keeps the caller's list by reference
 * rather than copying it, so changes the caller makes show only after the adapter is notified of
 * them.
 */
package com.melraren.homeworkout.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melraren.homeworkout.R;
import com.melraren.homeworkout.model.database.ExerciseResult;

import java.util.List;

/**
 * Rows of exercise name and target, e.g. the achievements list.
 */
public class ExerciseListAdapter extends RecyclerView.Adapter<ExerciseListAdapter.ViewHolder> {

    /**
     * The wildcard lets callers pass a list of any ExerciseResult subtype, such as List<Result>;
     * the adapter only reads from it.
     */
    private List<? extends ExerciseResult> dataList;

    public ExerciseListAdapter(List<? extends ExerciseResult> dataList) {
        this.dataList = dataList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_exercise_result, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // RecyclerView binds only positions from 0 to getItemCount() - 1, so the index is always
        // inside the list.
        final ExerciseResult result = dataList.get(position);
        holder.name.setText(result.getName());
        holder.target.setText(result.getTarget());
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView name;
        TextView target;

        /**
         * Views are looked up once per holder and reused on every later bind.
         */
        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.exercise_result_name);
            target = itemView.findViewById(R.id.exercise_result_target);
        }
    }
}
