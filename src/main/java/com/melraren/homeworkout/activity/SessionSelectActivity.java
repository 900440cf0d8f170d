/*
 * Shows the sessions of one workout table as a grid, lets the user pick one, and previews its
 * exercises in a second grid. onCreate closes the screen when the database is unavailable, the
 * TablePresentation extra is missing or invalid, or the table lookup returns null. Otherwise it
 * builds one Session per table row, selects the saved row and shows that session's exercises.
 * Tapping a tile moves the selection and refreshes the preview, and the select button stores the
 * chosen row and closes the screen.
 */
package com.melraren.homeworkout.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.melraren.homeworkout.R;
import com.melraren.homeworkout.activity.basic.BaseActivity;
import com.melraren.homeworkout.adapter.SessionsDataAdapter;
import com.melraren.homeworkout.adapter.SessionsGridAdapter;
import com.melraren.homeworkout.database.DatabaseAccess;
import com.melraren.homeworkout.model.database.Exercise;
import com.melraren.homeworkout.model.database.Session;
import com.melraren.homeworkout.model.database.Table;
import com.melraren.homeworkout.model.database.TableRow;
import com.melraren.homeworkout.model.home.TablePresentation;
import com.melraren.homeworkout.utils.Preference;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class SessionSelectActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener
{
    private GridView sessionDataGrid;
    private TextView sessionTitle;
    private SessionsGridAdapter mGridItemAdapter;

    private List<Session> sessionsList = new ArrayList<>();
    private Session selectedSession;

    private List<Exercise> exerciseList = new ArrayList<>();

    private TablePresentation tablePresentation;
    /**
     * Index into sessionsList of the selected session; it is written to preferences when the
     * select button is pressed.
     */
    private int sessionRow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_session);
        sessionTitle = findViewById(R.id.session_title);
        sessionDataGrid = findViewById(R.id.sessions_data_grid);
        findViewById(R.id.sessions_select_button).setOnClickListener(this);

        exerciseList.clear();
        DatabaseAccess databaseAccess = DatabaseAccess.getInstance(this);
        if (!databaseAccess.isAvailable()) {
            finish();
            return;
        }
        exerciseList = databaseAccess.getExercises();
        tablePresentation = getIntent().getParcelableExtra("table_representation");
        if (tablePresentation == null || !tablePresentation.isValid()) {
            finish();
            return;
        }
        boolean isUpgraded = Preference.isTotalAllowed();
        // Upgraded users read the pro table and others the free one, yet the saved row and
        // completed set below are both keyed by the pro id in either case.
        Table table = databaseAccess.getTable(isUpgraded ? tablePresentation.getProId() :
                tablePresentation.getFreeId());
        if (table == null) {
            finish();
            return;
        }
        // The saved row must be below the number of table rows, because
        // sessionsList.get(sessionRow) further down throws otherwise.
        sessionRow = Preference.getCurrentSessionRow(tablePresentation.getProId());
        Set<String> completedSessions = Preference.completeSessions(tablePresentation.getProId());

        int currentPosition = 0;
        for (TableRow tableItem : table.getRows()) {
            Session.SessionBuilder sessionBuilder = new Session.SessionBuilder();
            sessionBuilder.setPosition(currentPosition);
            sessionBuilder.setLocked(false); // All sessions are active.
            sessionBuilder.setSelected(currentPosition == sessionRow);
            sessionBuilder.setSessionId(tableItem.getSessionId());
            sessionBuilder.setExercises(tableItem.getExercises());
            // Completed sessions are stored as strings of session ids, so the id is converted
            // before the lookup.
            sessionBuilder.showDot(completedSessions.contains(String.valueOf(tableItem.getSessionId())));

            sessionsList.add(sessionBuilder.build());
            currentPosition++;
        }
        // The color_pos extra falls back to 0 when it is absent.
        mGridItemAdapter = new SessionsGridAdapter(this, sessionsList, getIntent().getIntExtra("color_pos", 0));
        GridView gridView = findViewById(R.id.sessions_items_grid);
        gridView.setAdapter(mGridItemAdapter);
        gridView.setOnItemClickListener(this);

        selectedSession = sessionsList.get(sessionRow);
        updateSessionData(selectedSession);
    }

    private void setSessionTitle(int sessionId) {
        sessionTitle.setText(String.format(getString(R.string.session_format), sessionId));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping the already selected tile returns at that session without refreshing anything.
        // Otherwise every session is deselected except the tapped one, and sessionRow takes the
        // tapped position.
        for (Session session : sessionsList) {
            if (session.isSelected() && position == session.getPosition())
                return;

            session.setSelected(position == session.getPosition());
            sessionRow = position;
            if (session.isSelected())
                selectedSession = session;
        }
        mGridItemAdapter.notifyDataSetChanged();
        updateSessionData(selectedSession);
    }

    private void updateSessionData(Session selectedSession) {
        if (selectedSession != null) {
            setSessionTitle(selectedSession.getSessionId());
            sessionDataGrid.setAdapter(new SessionsDataAdapter(this, buildExerciseList(selectedSession)));
            YoYo.with(Techniques.FadeIn).duration(500).playOn(sessionDataGrid);
        }
    }

    // Fills even slots first, then odd ones, so the two-column grid reads top to bottom.
    private List<String> buildExerciseList(Session session) {
        int index = 1;
        int i = 0;
        String[] exercises = new String[session.getExercises().length];
        for (int exerciseId : session.getExercises()) {
            // Exercise ids are 1-based indexes into exerciseList, so an id of 0 or one above the
            // list size throws.
            String exerciseName = exerciseList.get(exerciseId - 1).getName();
            exercises[i] = String.format(
                    Locale.getDefault(),
                    "%1d) %2s",
                    index++, exerciseName);
            // With five exercises the slots filled are 0, 2 and 4, then i reaches 6 and wraps to
            // 1, then 3, so the array reads 1), 4), 2), 5), 3).
            i = i + 2;
            if (i >= session.getExercises().length)
                i = 1;
        }
        return Arrays.asList(exercises);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.sessions_select_button) {
            // Saved under the pro id, which is the key onCreate reads the row from.
            Preference.saveCurrentSessionRow(tablePresentation.getProId(), sessionRow);
            finish();
        }
    }
}
