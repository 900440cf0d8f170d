package com.melraren.homeworkout;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melraren.homeworkout.activity.ExerciseActivity;
import com.melraren.homeworkout.activity.HomeActivity;
import com.melraren.homeworkout.activity.MultiBuildActivity;
import com.melraren.homeworkout.database.DatabaseAccess;
import com.melraren.homeworkout.database.provider.ApplicationDataProvider;
import com.melraren.homeworkout.model.database.TableRow;
import com.melraren.homeworkout.model.home.HomeMenu;
import com.melraren.homeworkout.utils.Preference;
import com.melraren.homeworkout.wheel.view.AbstractWheel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MultiWorkoutTest {

    @Test
    public void buildEditRemoveAndContinueRunsTheCategoriesCombined() {
        Preference.saveGender(1);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TestUtil.waitUntil(() -> home.findViewById(R.id.home_settings).hasOnClickListeners());
        RecyclerView grid = home.findViewById(R.id.home_recycle);
        grid.scrollToPosition(HomeMenu.MULTI_MENU.getPosition());
        TestUtil.waitUntil(() -> grid.findViewHolderForAdapterPosition(HomeMenu.MULTI_MENU.getPosition()) != null);
        grid.findViewHolderForAdapterPosition(HomeMenu.MULTI_MENU.getPosition()).itemView.performClick();
        TestUtil.waitUntil(() -> true);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(MultiBuildActivity.class.getName(), next.getComponent().getClassName());

        MultiBuildActivity multi = Robolectric.buildActivity(MultiBuildActivity.class, next).setup().get();
        RecyclerView list = multi.findViewById(R.id.multi_recycle);
        TestUtil.waitUntil(() -> list.getAdapter().getItemCount() == 1);
        // Unpaid: the wheel's category (home position) is stored as its free table id.
        pick(multi, 0, R.id.multi_item_plus, 1, 2);          // abs (male) -> 9
        pick(multi, 0, R.id.multi_item_plus, 3, 3);          // chest & arms -> 11
        pick(multi, 0, R.id.multi_item_plus, 5, 4);          // yoga -> 15
        assertEquals("[9, 11, 15]", storedTables(multi).toString());
        assertEquals(multi.getString(R.string.chest_arms), title(list, 2));

        // Edit opens the wheel on the row's category; butt & legs replaces chest & arms.
        row(list, 2, R.id.multi_item_edit).performClick();
        TestUtil.waitUntil(() -> true);
        assertEquals(3, ((AbstractWheel) multi.findViewById(R.id.multi_select_picker)).getCurrentItem());
        pick(multi, -1, 0, 2, 4);
        TestUtil.waitUntil(() -> storedTables(multi).get(1) == 10);
        TestUtil.waitUntil(() -> title(list, 2).equals(multi.getString(R.string.butt_legs)));

        row(list, 1, R.id.multi_item_remove).performClick();
        TestUtil.waitUntil(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("[10, 15]", storedTables(multi).toString());

        multi.findViewById(R.id.multi_continue).performClick();
        Intent start = shadowOf(multi).getNextStartedActivity();
        assertEquals(ExerciseActivity.class.getName(), start.getComponent().getClassName());
        ExerciseActivity exercise = Robolectric.buildActivity(ExerciseActivity.class, start).setup().get();
        RecyclerView preview = exercise.findViewById(R.id.preview_pro_recycle);
        TestUtil.waitUntil(() -> preview.getAdapter().getItemCount() > 0);

        // Day 1 of a fresh multi list: the first rows of both tables, one after the other.
        DatabaseAccess db = DatabaseAccess.getInstance(exercise);
        List<String> expected = new ArrayList<>();
        for (int table : new int[]{10, 15}) {
            TableRow first = db.getTable(table).getRows().get(0);
            for (int id : first.getExercises()) {
                expected.add(db.getExercises().get(id - 1).getName());
            }
        }
        List<String> shown = new ArrayList<>();
        preview.measure(0, 0);
        preview.layout(0, 0, 10000, 1000);
        for (int i = 0; i < preview.getAdapter().getItemCount(); i++) {
            shown.add(((TextView) preview.findViewHolderForAdapterPosition(i).itemView
                    .findViewById(R.id.exercise_item_title)).getText().toString());
        }
        assertEquals(expected, shown);
    }

    /** Taps the row's button (none when button is 0), turns the picker's wheel and saves. */
    private static void pick(MultiBuildActivity activity, int position, int button, int wheelItem,
                             int expectedCount) {
        RecyclerView list = activity.findViewById(R.id.multi_recycle);
        if (button != 0) {
            row(list, position, button).performClick();
            TestUtil.waitUntil(() -> true);
        }
        ((AbstractWheel) activity.findViewById(R.id.multi_select_picker)).setCurrentItem(wheelItem);
        activity.findViewById(R.id.multi_select_save).performClick();
        TestUtil.waitUntil(() -> list.getAdapter().getItemCount() == expectedCount
                && activity.findViewById(R.id.multi_select_picker) == null);
    }

    private static View row(RecyclerView list, int position, int id) {
        TestUtil.waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static String title(RecyclerView list, int position) {
        return ((TextView) row(list, position, R.id.multi_item_title)).getText().toString();
    }

    private static List<Integer> storedTables(MultiBuildActivity activity) {
        List<Integer> tables = new ArrayList<>();
        try (Cursor c = activity.getContentResolver().query(ApplicationDataProvider.MULTI_URI,
                null, null, null, "_id")) {
            while (c.moveToNext()) {
                tables.add(c.getInt(c.getColumnIndexOrThrow("table_id")));
            }
        }
        return tables;
    }
}
