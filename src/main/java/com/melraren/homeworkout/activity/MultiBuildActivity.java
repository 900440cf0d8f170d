/*
 * Builds a multi-workout from rows stored in the database and then starts it. The list shown by
 * MultiAdapter holds a placeholder item at index 0, ahead of the stored rows. MultiBus events from
 * the list ask to add, create, update, edit or remove rows. Database results come back as
 * MultiData events that reload or shrink the list. Each create, update and remove also sets the
 * multi table's saved session row back to 0, and continuing needs at least one real row.
 */
package com.melraren.homeworkout.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.melraren.homeworkout.R;
import com.melraren.homeworkout.activity.basic.BaseActivity;
import com.melraren.homeworkout.adapter.MultiAdapter;
import com.melraren.homeworkout.database.DatabaseAccess;
import com.melraren.homeworkout.database.DatabaseApi;
import com.melraren.homeworkout.database.model.MultiData;
import com.melraren.homeworkout.fragments.settings.SelectExerciseFragment;
import com.melraren.homeworkout.model.event.MultiBus;
import com.melraren.homeworkout.model.home.Multi;
import com.melraren.homeworkout.model.home.TablePresentation;
import com.melraren.homeworkout.services.AppServices;
import com.melraren.homeworkout.utils.AppUtils;
import com.melraren.homeworkout.utils.Logger;
import com.melraren.homeworkout.utils.Preference;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressWarnings("unused")
public class MultiBuildActivity extends BaseActivity implements View.OnClickListener
{
    private MultiAdapter multiAdapter;
    /**
     * Shared with MultiAdapter, so it is changed in place and never reassigned; once a load has
     * arrived, index 0 holds fakeItem.
     */
    private List<Multi> multiList = new ArrayList<>();
    private DatabaseApi databaseApi;
    /**
     * The placeholder is rebuilt on each load, and handleMultiStart removes the current one by
     * reference from the copy it starts.
     */
    private Multi fakeItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi);
        EventBus.getDefault().register(this);

        RecyclerView multiRecycle = findViewById(R.id.multi_recycle);
        multiRecycle.setLayoutManager(new LinearLayoutManager(this));
        multiAdapter = new MultiAdapter(this, multiList);
        multiRecycle.setAdapter(multiAdapter);

        findViewById(R.id.multi_continue).setOnClickListener(this);
        databaseApi = AppServices.get(DatabaseApi.class);
        // The rows arrive later as a MultiData LOAD event, handled in onMultiResponse.
        databaseApi.loadMulti();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.multi_continue) {
            handleMultiStart();
            YoYo.with(Techniques.Pulse).playOn(v);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMultiListEvent(MultiBus event) {
        switch (event.getCall()) {
            case ADD:
                placeFragment(R.id.multi_container, SelectExerciseFragment.instance(0, SelectExerciseFragment.SELECT, -1));
                break;

            case CREATE: {
                // The first value is a scroll position, which actualTableId turns into a pro or
                // free table id before the insert.
                int position = (int) event.getValues()[0];
                resetMultiSessionRow();
                databaseApi.insertMulti(actualTableId(position));
            }
            break;

            case UPDATE:
                resetMultiSessionRow();
                // values[0] is the stored row id and values[1] the scroll position that picks the
                // new table.
                int id = (int) event.getValues()[0];
                int position = (int) event.getValues()[1];
                databaseApi.updateMulti(id, actualTableId(position));
                break;

            case EDIT:
                id = (int) event.getValues()[0];
                int tableId = (int) event.getValues()[1];
                placeFragment(R.id.multi_container,
                        SelectExerciseFragment.instance(id, SelectExerciseFragment.EDIT, tableId));
                break;

            case REMOVE:
                id = (int) event.getValues()[0];
                // Ids of zero or below are not passed to the database, and the saved session row
                // is left as it was.
                if (id <= 0)
                    break;
                resetMultiSessionRow();
                databaseApi.removeMulti(id);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMultiResponse(MultiData event) {
        switch (event.getResponseType()) {
            case LOAD:
                replaceList(event.getList());
                break;

            case REMOVE:
                // The reported row position is shifted up by one past the placeholder, e.g. position
                // 0 removes index 1. Positions that fall outside the list are ignored.
                int actualPosition = event.getPosition() + 1;
                if (actualPosition >= 0 && actualPosition < multiList.size()) {
                    multiList.remove(actualPosition);
                    updateAdapter();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void handleMultiStart() {
        // A size above 1 means there is at least one real row besides the placeholder. The list is
        // copied so that the adapter keeps its placeholder while the started list drops it.
        if (multiList.size() > 1) {
            List<Multi> result = new ArrayList<>(multiList);
            result.remove(fakeItem);
            startExercise(result);
            MultiBuildActivity.this.finish();
        } else
            Toast.makeText(this, R.string.add_some_session, Toast.LENGTH_SHORT).show();
    }

    /**
     * Clears and refills the same list, then puts a new placeholder in front, so each LOAD yields
     * the stored rows plus exactly one placeholder at index 0.
     */
    private void replaceList(List<Multi> multis) {
        this.multiList.clear();
        this.multiList.addAll(multis);
        addFakeItem();
        updateAdapter();
    }

    private void addFakeItem() {
        fakeItem = new Multi();
        fakeItem.setPosition(-1);
        fakeItem.setTableId(-1);

        multiList.add(0, fakeItem);
    }

    private void updateAdapter() {
        multiAdapter.notifyDataSetChanged();
    }

    private void resetMultiSessionRow() {
        // Stores row 0 under the multi table id, so after any change to the list the saved row
        // points to its first entry.
        Preference.saveCurrentSessionRow(DatabaseAccess.TABLE_MULTI_ID,0);
    }

    /**
     * Maps a scroll position to a table through AppUtils, taking the pro id when
     * Preference.isTotalAllowed() is true and the free id otherwise, and logs the choice.
     */
    private int actualTableId(int position) {
        boolean isUpgraded = Preference.isTotalAllowed();
        TablePresentation tablePresentation = AppUtils.defineTableFromPosition(position);
        int displayTable = isUpgraded ? tablePresentation.getProId() : tablePresentation.getFreeId();
        Logger.i("Create/update multi item. Purchased: %s, Scroll: %1d Table: %2d", isUpgraded, position, displayTable);
        return displayTable;
    }
}
