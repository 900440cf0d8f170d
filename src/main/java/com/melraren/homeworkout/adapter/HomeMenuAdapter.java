/*
 * Fills the home grid with one tile per HomeMenu constant, looking each one up by adapter position
 * instead of keeping a list. Each bind sets the title, loads the icon through the registered
 * ImageLoaderApi and, when the menu has a colour, paints the tile. A tap posts an
 * EXERCISE_SELECTED HomeBus event carrying the menu on the default EventBus, so a subscriber
 * handles what opens next.
 */
package com.melraren.homeworkout.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.melraren.homeworkout.R;
import com.melraren.homeworkout.model.event.HomeBus;
import com.melraren.homeworkout.model.home.HomeMenu;
import com.melraren.homeworkout.services.AppServices;
import com.melraren.homeworkout.services.image.ImageLoaderApi;

import org.greenrobot.eventbus.EventBus;

/**
 * Home grid: one tile per HomeMenu, in position order. The view type is the menu's item count,
 * which the home grid uses as the tile's span.
 */
public class HomeMenuAdapter extends RecyclerView.Adapter<HomeMenuAdapter.ViewHolder> {

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_menu, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final HomeMenu menu = HomeMenu.byPosition(position);

        holder.title.setText(menu.getTitle());
        // The service is used without a null check, so HomeApplication must have registered the
        // image loader before the grid binds.
        AppServices.get(ImageLoaderApi.class).loadImage(holder.icon, menu.getIcon());
        // MULTI_MENU has no colour (-1) and keeps the layout's background.
        if (menu.getColor() != -1) {
            // getColor holds a colour resource id, which ContextCompat resolves to the actual
            // colour for the tile's context.
            holder.itemView.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), menu.getColor()));
        }

        // A new listener is set on every bind and replaces the previous one, so a recycled tile
        // posts the menu it now shows.
        holder.itemView.setOnClickListener(v ->
                EventBus.getDefault().post(new HomeBus<>(HomeBus.Call.EXERCISE_SELECTED, menu)));
    }

    @Override
    public int getItemViewType(int position) {
        // Tiles with different item counts get different view types, so RecyclerView reuses a
        // holder only for a tile with the same count.
        return HomeMenu.byPosition(position).getItems();
    }

    @Override
    public int getItemCount() {
        return HomeMenu.values().length;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView title;

        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.home_menu_icon);
            title = itemView.findViewById(R.id.home_menu_title);
        }
    }
}
