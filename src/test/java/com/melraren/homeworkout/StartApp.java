package com.melraren.homeworkout;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melraren.homeworkout.activity.HomeActivity;
import com.melraren.homeworkout.database.DatabaseAccess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (see README): Robolectric, the app's host here, creates HomeActivity through the
 * real manifest and HomeApplication, waits for the database load, and prints what the home screen
 * shows. Not a test: its name keeps it out of the plain `mvn test` run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        int[] footer = {R.id.home_info, R.id.home_other, R.id.home_settings, R.id.home_results};
        TestUtil.waitUntil(() -> activity.findViewById(R.id.home_results).hasOnClickListeners());

        System.out.println("Home screen of " + activity.getString(R.string.app_name));
        RecyclerView grid = activity.findViewById(R.id.home_recycle);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter) grid.getAdapter();
        for (int position = 0; position < adapter.getItemCount(); position++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(grid, adapter.getItemViewType(position));
            adapter.bindViewHolder(holder, position);
            TextView title = holder.itemView.findViewById(R.id.home_menu_title);
            System.out.println("  tile " + position + ": " + title.getText());
        }
        for (int id : footer) {
            View button = activity.findViewById(id);
            System.out.println("  footer: " + ((Button) button).getText()
                    + (button.hasOnClickListeners() ? " (answers)" : " (waits for the database)"));
        }
        System.out.println("Exercise database loaded: "
                + DatabaseAccess.getInstance(activity).getExercises().size() + " exercises");
    }
}
