/*
 * Shows Multi entries either as a titled row with edit and remove buttons or as a single add
 * button, and reports taps through the default EventBus instead of callbacks. Each tap posts a
 * MultiBus carrying an ADD, EDIT or REMOVE call, and EDIT and REMOVE also carry the entry's
 * position and table id so a subscriber can find the entry. Titles come from the sessions_type
 * string array, indexed through AppUtils.definePositionFromTable.
 */
package com.melraren.homeworkout.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melraren.homeworkout.R;
import com.melraren.homeworkout.model.event.MultiBus;
import com.melraren.homeworkout.model.home.Multi;
import com.melraren.homeworkout.utils.AppUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MultiAdapter extends RecyclerView.Adapter<MultiAdapter.ViewHolder> {

    private List<Multi> dataList;
    /**
     * Loaded once in the constructor; every table id shown must map to an index inside this array,
     * or binding throws.
     */
    private String[] exerciseTitle;

    public MultiAdapter(Context context, List<Multi> dataList) {
        this.dataList = dataList;
        exerciseTitle = context.getResources().getStringArray(R.array.sessions_type);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_multi, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Multi multi = dataList.get(position);

        // An entry whose table id and position are both -1 is the placeholder row, where only the
        // add control and the add label show.
        if (multi.getTableId() == -1 && multi.getPosition() == -1) {
            holder.edit.setVisibility(View.GONE);
            holder.remove.setVisibility(View.GONE);
            holder.title.setText(R.string.add);
            holder.add.setVisibility(View.VISIBLE);
        } else {
            holder.edit.setVisibility(View.VISIBLE);
            holder.remove.setVisibility(View.VISIBLE);
            holder.add.setVisibility(View.GONE);
            // For example, if definePositionFromTable maps a table id to 2, the row shows the
            // third sessions_type string.
            holder.title.setText(exerciseTitle[AppUtils.definePositionFromTable(multi.getTableId())]);
        }


        // Listeners are set on every bind, whether visible or not, so a recycled holder always
        // fires events for the entry it now shows; the Integer array puts position first, then
        // table id.
        holder.add.setOnClickListener(v -> {
            EventBus.getDefault().post(new MultiBus<>(MultiBus.Call.ADD));
        });

        holder.edit.setOnClickListener(v -> {
            EventBus.getDefault().post(new MultiBus<>(MultiBus.Call.EDIT, new Integer[]{multi.getPosition(), multi.getTableId()}));
        });

        holder.remove.setOnClickListener(v -> {
            EventBus.getDefault().post(new MultiBus<>(MultiBus.Call.REMOVE, new Integer[]{multi.getPosition(), multi.getTableId()}));
        });


    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        View add;
        TextView title;
        View remove;
        View edit;

        ViewHolder(View itemView) {
            super(itemView);

            add = itemView.findViewById(R.id.multi_item_plus);
            title = itemView.findViewById(R.id.multi_item_title);
            remove = itemView.findViewById(R.id.multi_item_remove);
            edit = itemView.findViewById(R.id.multi_item_edit);
        }
    }
}
