/*
 * Opens the session picker for the male fat loss tile with one session marked done. It checks the
 * session grid, the preview of the chosen session, and that the button stores the choice.
 * assertShows reads the expected title and exercise lines from the loaded database. It uses free
 * table 13, which is male fat loss pro table 5 plus 8, and compares those lines with the preview
 * grid. The stored selection is keyed by pro table id 5, and a freshly built screen shows it
 * again.
 */
package com.melraren.homeworkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.melraren.homeworkout.activity.SessionSelectActivity;
import com.melraren.homeworkout.database.DatabaseAccess;
import com.melraren.homeworkout.model.database.TableRow;
import com.melraren.homeworkout.utils.AppUtils;
import com.melraren.homeworkout.utils.Preference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SessionSelectTest {

    @Test
    public void tapSelectsASessionAndTheButtonSavesItsRow() throws Exception {
        Preference.saveGender(1);
        Preference.addSession(5, "1");      // fat loss (male) pro table: session 1 done
        DatabaseAccess db = TestUtil.loadDatabase();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SessionSelectActivity.class)
                .putExtra("table_representation", AppUtils.defineTableFromPosition(0))
                .putExtra("color_pos", 0);
        SessionSelectActivity activity = Robolectric.buildActivity(SessionSelectActivity.class, intent)
                .setup().get();
        GridView sessions = activity.findViewById(R.id.sessions_items_grid);
        // Once loaded, the grid holds three sessions.
        TestUtil.waitUntil(() -> sessions.getChildCount() == 3);
        // Unpaid: the free table's sessions, the saved row (0) selected, the done one dotted.
        assertEquals(View.VISIBLE, sessions.getChildAt(0).findViewById(R.id.session_grid_dot).getVisibility());
        assertEquals(View.GONE, sessions.getChildAt(2).findViewById(R.id.session_grid_dot).getVisibility());
        assertShows(activity, db, 0);

        // Position and id are both 2, the third session.
        sessions.performItemClick(sessions.getChildAt(2), 2, 2);
        // color_pos 0 selects the first entry of the selection colours, which is the background
        // the tapped session must get.
        int selected = activity.getResources().getIntArray(R.array.colors_select)[0];
        TestUtil.waitUntil(() -> ((ColorDrawable) sessions.getChildAt(2)
                .findViewById(R.id.session_item_title).getBackground()).getColor() == selected);
        assertShows(activity, db, 2);

        activity.findViewById(R.id.sessions_select_button).performClick();
        assertEquals(2, Preference.getCurrentSessionRow(5));
        assertTrue(activity.isFinishing());
        // A second screen built from the same intent opens on row 2, so the choice was stored and
        // not only shown.
        assertShows(Robolectric.buildActivity(SessionSelectActivity.class, intent).setup().get(), db, 2);
    }

    /** Title and exercise lines of the free table's row; two columns read top to bottom. */
    private static void assertShows(SessionSelectActivity activity, DatabaseAccess db, int row) {
        // The row index is taken into the free table's rows.
        TableRow session = db.getTable(13).getRows().get(row);
        assertEquals("Session " + session.getSessionId(),
                ((TextView) activity.findViewById(R.id.session_title)).getText().toString());
        ListAdapter lines = ((GridView) activity.findViewById(R.id.sessions_data_grid)).getAdapter();
        // Grid items run row by row across two columns, so item i holds exercise order[i]; for
        // example, items 0 and 1 show exercises 1 and 4.
        int[] order = {0, 3, 1, 4, 2, 5};
        for (int i = 0; i < order.length; i++) {
            int n = order[i];
            // Exercise ids in a row start at 1, hence the minus 1 when indexing the exercise list;
            // the lines are numbered from 1.
            assertEquals((n + 1) + ") " + db.getExercises().get(session.getExercises()[n] - 1).getName(),
                    lines.getItem(i));
        }
    }
}
