/*
 * Robolectric tests of the multi-workout flow: building a list of categories from the home screen,
 * editing and removing entries, and continuing into the exercise preview. They also cover a
 * removal the database reports and how ExerciseUtils picks each entry's start row. The list's
 * adapter keeps a placeholder row holding the plus button at position 0, so stored entries appear
 * from position 1. The helpers poll RecyclerView holders and the provider's multi table, because
 * saves and redraws arrive asynchronously.
 */
package com.melraren.homeworkout;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melraren.homeworkout.activity.ExerciseActivity;
import com.melraren.homeworkout.activity.HomeActivity;
import com.melraren.homeworkout.activity.MultiBuildActivity;
import com.melraren.homeworkout.database.DatabaseAccess;
import com.melraren.homeworkout.database.model.MultiData;
import com.melraren.homeworkout.database.provider.ApplicationDataProvider;
import com.melraren.homeworkout.model.database.TableRow;
import com.melraren.homeworkout.model.home.HomeMenu;
import com.melraren.homeworkout.model.home.Multi;
import com.melraren.homeworkout.utils.ExerciseUtils;
import com.melraren.homeworkout.utils.Preference;
import com.melraren.homeworkout.wheel.view.AbstractWheel;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MultiWorkoutTest {

    @Test
    public void buildEditRemoveAndContinueRunsTheCategoriesCombined() throws Exception {
        TestUtil.freshEventBus();
        // Gender 1 gives the male tables the category comments below expect, such as abs at 9.
        Preference.saveGender(1);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The settings listener shows that loading has finished, and only then is the menu tapped.
        TestUtil.waitUntil(() -> home.findViewById(R.id.home_settings).hasOnClickListeners());
        RecyclerView grid = home.findViewById(R.id.home_recycle);
        grid.scrollToPosition(HomeMenu.MULTI_MENU.getPosition());
        // Scrolling only requests a layout, so the holder exists only after the grid has laid it
        // out.
        TestUtil.waitUntil(() -> grid.findViewHolderForAdapterPosition(HomeMenu.MULTI_MENU.getPosition()) != null);
        grid.findViewHolderForAdapterPosition(HomeMenu.MULTI_MENU.getPosition()).itemView.performClick();
        TestUtil.waitUntil(() -> true);     // the tap reaches HomeActivity through EventBus (MAIN)
        MultiBuildActivity multi = TestUtil.follow(home, MultiBuildActivity.class).get();
        RecyclerView list = multi.findViewById(R.id.multi_recycle);
        // Before any pick, the list holds one row: the placeholder.
        TestUtil.waitUntil(() -> list.getAdapter().getItemCount() == 1);
        // Unpaid: the wheel's category (home position) is stored as its free table id.
        int count = 1;
        // count starts at the placeholder's 1, so the three picks expect 2, 3 and 4 rows.
        for (int category : new int[]{1, 3, 5}) {           // abs (male) 9, chest & arms 11, yoga 15
            row(list, 0, R.id.multi_item_plus).performClick();
            pick(multi, category, ++count);
        }
        // storedTables reads by _id, so this is insertion order.
        assertEquals("[9, 11, 15]", storedTables(multi).toString());
        assertEquals(multi.getString(R.string.chest_arms), title(list, 2));

        // Edit opens the wheel on the row's category; butt & legs replaces chest & arms.
        row(list, 2, R.id.multi_item_edit).performClick();
        // The wheel opens on item 3, the chest & arms category. Turning it to 2 stores table 10 in
        // place of 11 under the same _id, so the order stays.
        assertEquals(3, pick(multi, 2, 4));
        TestUtil.waitUntil(() -> storedTables(multi).get(1) == 10);
        TestUtil.waitUntil(() -> title(list, 2).equals(multi.getString(R.string.butt_legs)));

        // Row 3 is the third stored entry, yoga (15).
        row(list, 3, R.id.multi_item_remove).performClick();
        TestUtil.waitUntil(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("[9, 10]", storedTables(multi).toString());

        multi.findViewById(R.id.multi_continue).performClick();
        ExerciseActivity exercise = TestUtil.follow(multi, ExerciseActivity.class).get();
        RecyclerView preview = exercise.findViewById(R.id.preview_pro_recycle);
        TestUtil.waitUntil(() -> preview.getAdapter().getItemCount() > 0);

        // Day 1 of a fresh multi list: the first rows of both tables, one after the other.
        DatabaseAccess db = DatabaseAccess.getInstance(exercise);
        List<String> expected = new ArrayList<>();
        for (int table : new int[]{9, 10}) {
            TableRow first = db.getTable(table).getRows().get(0);
            for (int id : first.getExercises()) {
                expected.add(db.getExercises().get(id - 1).getName());
            }
        }
        List<String> shown = new ArrayList<>();
        // A wide layout binds a holder for every item, so no lookup below returns null.
        preview.measure(0, 0);
        preview.layout(0, 0, 10000, 1000);
        for (int i = 0; i < preview.getAdapter().getItemCount(); i++) {
            shown.add(((TextView) preview.findViewHolderForAdapterPosition(i).itemView
                    .findViewById(R.id.exercise_item_title)).getText().toString());
        }
        assertEquals(expected, shown);
    }

    /** A removal the database reports by row position takes that row, below the placeholder. */
    @Test
    public void reportedRemovalTakesTheRowBelowThePlaceholder() throws Exception {
        TestUtil.freshEventBus();
        // Stored straight through the provider before the activity opens, so its first load shows
        // the placeholder plus two rows.
        for (int table : new int[]{9, 10}) {
            ContentValues values = new ContentValues();
            values.put(ApplicationDataProvider.TABLE_ID, table);
            RuntimeEnvironment.getApplication().getContentResolver()
                    .insert(ApplicationDataProvider.MULTI_URI, values);
        }
        MultiBuildActivity multi = Robolectric.buildActivity(MultiBuildActivity.class).setup().get();
        RecyclerView list = multi.findViewById(R.id.multi_recycle);
        TestUtil.waitUntil(() -> list.getAdapter().getItemCount() == 3);
        // A REMOVE carrying position 0 and no list. Table 10's butt & legs then moves up to row 1.
        EventBus.getDefault().post(new MultiData(MultiData.Type.REMOVE, null, 0));
        TestUtil.waitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(multi.getString(R.string.butt_legs), title(list, 1));
    }

    /**
     * The preview's multi rules: each category starts after its table's last completed session,
     * equal categories take successive rows wrapping at the table's size, and the day count is the
     * most rows any table has left.
     */
    @Test
    public void startRowsFollowCompletedSessionsAndEqualCategoriesTakeSuccessiveRows() throws Exception {
        DatabaseAccess db = TestUtil.loadDatabase();
        // Two completed sessions for table 0, so its first entry starts at row 2.
        Preference.addSession(0, "1");
        Preference.addSession(0, "2");
        List<Multi> multis = multis(0, 0, 0, 2);
        assertEquals(3, ExerciseUtils.defineStartRowPositionAndMax(multis, db));
        // The first table-0 entry is at row 2. The next two take 0 and 1 after wrapping, so table
        // 0 has three rows here. Table 2, with no sessions, starts at 0.
        assertEquals("[2, 0, 1, 0]", rows(multis));

        // All sessions done: the first starts at the end (the preview reads it as row 0), so the
        // next equal one takes row 1, not a row past the table.
        Preference.addSession(0, "3");
        multis = multis(0, 0, 2);
        assertEquals(3, ExerciseUtils.defineStartRowPositionAndMax(multis, db));
        assertEquals("[3, 1, 0]", rows(multis));
    }

    private static List<Multi> multis(int... tables) {
        List<Multi> multis = new ArrayList<>();
        for (int table : tables) {
            Multi multi = new Multi();
            multi.setTableId(table);
            multis.add(multi);
        }
        return multis;
    }

    private static String rows(List<Multi> multis) {
        List<Integer> rows = new ArrayList<>();
        for (Multi multi : multis) {
            rows.add(multi.getRow());
        }
        return rows.toString();
    }

    /**
     * Turns the open picker's wheel to the category and saves; waits until the picker closed and
     * the list holds expectedCount rows. Returns the item the wheel opened on.
     */
    private static int pick(MultiBuildActivity activity, int category, int expectedCount) {
        RecyclerView list = activity.findViewById(R.id.multi_recycle);
        TestUtil.waitUntil(() -> activity.findViewById(R.id.multi_select_picker) != null);
        AbstractWheel wheel = activity.findViewById(R.id.multi_select_picker);
        // Read before setCurrentItem, so the caller sees where the wheel opened.
        int opened = wheel.getCurrentItem();
        wheel.setCurrentItem(category);
        activity.findViewById(R.id.multi_select_save).performClick();
        TestUtil.waitUntil(() -> list.getAdapter().getItemCount() == expectedCount
                && activity.findViewById(R.id.multi_select_picker) == null);
        return opened;
    }

    private static View row(RecyclerView list, int position, int id) {
        // Holders exist only for bound positions, so this waits out a pending layout.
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
