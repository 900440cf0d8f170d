/*
 * Taps every home tile for each gender and checks which exercise tables the started
 * ExerciseActivity receives. It also checks that AppUtils maps each table id back to the tile
 * position. The expected ids show the rule: fat loss and abs depend on gender, the other four
 * tiles share tables, and each free table id is its pro id plus 8. Position 6 maps to the multi
 * table in both directions.
 */
package com.melraren.homeworkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.melraren.homeworkout.activity.ExerciseActivity;
import com.melraren.homeworkout.activity.HomeActivity;
import com.melraren.homeworkout.database.DatabaseAccess;
import com.melraren.homeworkout.model.home.TablePresentation;
import com.melraren.homeworkout.utils.AppUtils;
import com.melraren.homeworkout.utils.Preference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Issue 4: home position <-> table ids, with the gender-dependent fat loss and abs tables. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void homeTilesOpenTheTablesOfTheGenderAndTheIdsMapBack() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.home_recycle);
        // pro ids by home position 0-5 (fat loss, abs, butt, chest, pilates, yoga): female, male
        int[][] expected = {{4, 0, 2, 3, 6, 7}, {5, 1, 2, 3, 6, 7}};
        for (int gender = 0; gender < 2; gender++) {
            // The gender changes without rebuilding the screen, so each tap has to read the gender
            // stored at click time.
            Preference.saveGender(gender);
            for (int position = 0; position < 6; position++) {
                grid.findViewHolderForAdapterPosition(position).itemView.performClick();
                // getNextStartedActivity removes the intent it returns, so each tap's own intent
                // is checked.
                Intent intent = shadowOf(activity).getNextStartedActivity();
                assertEquals(ExerciseActivity.class.getName(), intent.getComponent().getClassName());
                TablePresentation table = intent.getParcelableExtra("table_representation");
                assertEquals(expected[gender][position], table.getProId());
                // For example, female fat loss has pro table 4 and free table 12.
                assertEquals(expected[gender][position] + 8, table.getFreeId());
                assertEquals(position, AppUtils.definePositionFromTable(table.getProId()));
                assertEquals(position, AppUtils.definePositionFromTable(table.getFreeId()));
            }
        }
        assertEquals(6, AppUtils.definePositionFromTable(DatabaseAccess.TABLE_MULTI_ID));
        assertTrue(AppUtils.defineTableFromPosition(6).isMulti());
    }
}
