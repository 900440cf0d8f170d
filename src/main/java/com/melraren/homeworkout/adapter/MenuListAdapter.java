package com.melraren.homeworkout.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melraren.homeworkout.R;
import com.melraren.homeworkout.model.MenuItem;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Settings menu rows. A tap posts the row's enter type on EventBus; locked rows show a lock
 * marker but still post, so the subscriber decides what a locked row opens.
 */
public class MenuListAdapter extends RecyclerView.Adapter<MenuListAdapter.ViewHolder> {

    private List<MenuItem> dataList;

    public MenuListAdapter(List<MenuItem> dataList) {
        this.dataList = dataList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_menu_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final MenuItem item = dataList.get(position);

        holder.title.setText(item.getTitle());
        // An icon of -1 means the icons array had no resource for this row.
        if (item.getIcon() != -1) {
            holder.icon.setImageResource(item.getIcon());
        } else {
            holder.icon.setImageDrawable(null);
        }
        holder.lock.setVisibility(item.isLocked() ? View.VISIBLE : View.GONE);

        holder.itemView.setEnabled(item.isEnabled());
        holder.itemView.setOnClickListener(v -> EventBus.getDefault().post(item.getEnterType()));
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView title;
        View lock;

        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.menu_item_icon);
            title = itemView.findViewById(R.id.menu_item_title);
            lock = itemView.findViewById(R.id.menu_item_lock);
        }
    }
}
