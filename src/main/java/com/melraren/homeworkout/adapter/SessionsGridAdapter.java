/*
 * Feeds a grid of sessions, where each cell shows the session id on a colored tile with an
 * optional dot. The tile color depends on the session's lock and selection state: unlocked
 * sessions use per-type colors read once in the constructor, and locked ones use fixed locked
 * colors. A selected cell drops its margins so it fills its frame and plays a bounce animation,
 * while unselected cells get the standard grid margin back.
 */
package com.melraren.homeworkout.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.melraren.homeworkout.R;
import com.melraren.homeworkout.model.database.Session;

import java.util.List;

public class SessionsGridAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<Session> mSessionsList;
    private int colorSelect;
    private int colorUnSelect;
    /**
     * type indexes both colors_select and colors_unselect, so it must be within the bounds of both
     * arrays.
     */
    public SessionsGridAdapter(Context context, List<Session> sessionsList, int type) {
        inflater = LayoutInflater.from(context);
        this.mSessionsList = sessionsList;
        this.colorSelect = context.getResources().getIntArray(R.array.colors_select)[type];
        this.colorUnSelect = context.getResources().getIntArray(R.array.colors_unselect)[type];
    }

    @Override
    public int getCount() {
        return mSessionsList.size();
    }

    @Override
    public Session getItem(final int position) {
        return mSessionsList.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // The id comes from the Session's hashCode, so it is only as stable and unique as that
        // method.
        return getItem(position).hashCode();
    }

    @Override
    public View getView(final int position, final View itemView, final ViewGroup viewGroup) {
        // Reuses the given view when present; text, dot, color and margins are all reset below, so
        // a recycled cell carries no state from its former session.
        View convertView = itemView;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.session_grid_item, viewGroup, false);
        }
        final Session session = getItem(position);

        final TextView sessionItem = convertView.findViewById(R.id.session_item_title);

        // Define a background color for the session view. If session is locked at least, we need to set up
        // special color to indicate that for user.
        if ((session.isCouldUnlock() || session.isLocked())) {
            // Either flag counts as locked; for example, a selected session that could be unlocked
            // gets locked_selected, not the type's select color.
            sessionItem.setBackgroundColor(session.isSelected() ? ContextCompat.getColor(sessionItem.getContext(), R.color.locked_selected) : ContextCompat.getColor(sessionItem.getContext(), R.color.locked_unselected));
        } else {
            sessionItem.setBackgroundColor(session.isSelected() ? colorSelect : colorUnSelect);
        }

        sessionItem.setText(String.valueOf(session.getSessionId()));

        final View dot = convertView.findViewById(R.id.session_grid_dot);
        dot.setVisibility(session.showDot() ? View.VISIBLE : View.GONE);

        ViewGroup.LayoutParams layoutParams = sessionItem.getLayoutParams();
        // Margins are changed only when the title sits in a FrameLayout; other parents keep the
        // layout as inflated.
        if (layoutParams instanceof FrameLayout.LayoutParams) {
            if (session.isSelected()) {
                ((FrameLayout.LayoutParams) layoutParams).setMargins(0, 0, 0, 0);
                sessionItem.setLayoutParams(layoutParams);
                // The bounce replays on every bind of a selected cell, including rebinds after
                // notifyDataSetChanged.
                YoYo.with(Techniques.BounceIn).duration(400).playOn(convertView);
            } else {
                int sessionMargin = sessionItem.getContext().getResources().getDimensionPixelSize(R.dimen.grid_item_margin);
                ((FrameLayout.LayoutParams) layoutParams).setMargins(sessionMargin, sessionMargin, sessionMargin, sessionMargin);
                sessionItem.setLayoutParams(layoutParams);
            }
        }

        return convertView;
    }
}
