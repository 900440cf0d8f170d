/*
 * Lists the settings entries built from string and icon resources and opens the matching fragment
 * when an entry posts its SettingsEnterType on the EventBus. Music, difficulty and reminders can
 * be locked. Without the full purchase their rows are marked locked, and choosing one starts the
 * purchase flow instead. After a purchase attempt the list is rebuilt so the lock marks match the
 * current state.
 */
package com.melraren.homeworkout.activity;

import android.content.res.TypedArray;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melraren.homeworkout.R;
import com.melraren.homeworkout.activity.basic.UpgradeActivity;
import com.melraren.homeworkout.adapter.MenuListAdapter;
import com.melraren.homeworkout.fragments.settings.BodyWeightFragment;
import com.melraren.homeworkout.fragments.settings.DebugFragment;
import com.melraren.homeworkout.fragments.settings.DifficultyFragment;
import com.melraren.homeworkout.fragments.settings.MusicFragment;
import com.melraren.homeworkout.fragments.settings.ReminderFragment;
import com.melraren.homeworkout.model.MenuItem;
import com.melraren.homeworkout.utils.Preference;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingsActivity extends UpgradeActivity {

    /**
     * Shared with MenuListAdapter and refilled in place by refresh.
     */
    private List<MenuItem> menuItemList = new LinkedList<>();
    private MenuListAdapter adapter;

    enum SettingsEnterType { BODY, MUSIC, DIFF, REMINDERS, DEBUG }
    /**
     * Entries in this set need Preference.isTotalAllowed(); BODY and DEBUG are never gated.
     */
    private static Set<SettingsEnterType> COULD_BE_LOCKED = new HashSet<SettingsEnterType>() {{
        add(SettingsEnterType.MUSIC);
        add(SettingsEnterType.DIFF);
        add(SettingsEnterType.REMINDERS);
    }};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        sendScreen(getString(R.string.analytics_settings));

        EventBus.getDefault().register(this);
        RecyclerView recyclerView = findViewById(R.id.settings_recycle);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter = new MenuListAdapter(menuItemList));
        refresh();
    }

    @Override
    protected void onInAppQueryFinished() {
        super.onInAppQueryFinished();
    }

    @Override
    protected void onInAppPurchaseFinished(boolean success, String productId) {
        super.onInAppPurchaseFinished(success, productId);
        // The list is rebuilt whether or not the purchase succeeded, so the lock marks follow the
        // stored purchase state.
        refresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onItemActionReceived(SettingsEnterType type) {
        // The purchase check runs again on each selection, apart from the lock mark shown in the
        // list.
        if (COULD_BE_LOCKED.contains(type) && !Preference.isTotalAllowed()) {
            startPurchaseAction();
            return;
        }
        switch (type) {
            case BODY:
                placeFragment(R.id.settings_container, new BodyWeightFragment());
                break;
            case MUSIC:
                placeFragment(R.id.settings_container, new MusicFragment());
                break;
            case DIFF:
                placeFragment(R.id.settings_container, new DifficultyFragment());
                break;
            case REMINDERS:
                placeFragment(R.id.settings_container, new ReminderFragment());
                break;
            case DEBUG:
                placeFragment(R.id.settings_container, new DebugFragment());
                break;
        }
    }

    private List<MenuItem> buildItems() {
        String[] titles = getResources().getStringArray(R.array.settings_list);
        int[] iconResources;

        {
            TypedArray icons = getResources().obtainTypedArray(R.array.settings_icons);
            // Sized by the title count, so the icon array must not have more entries than titles
            // or the write goes past the end; a missing icon resource gives -1.
            iconResources = new int[titles.length];
            for (int i = 0, len = icons.length(); i < len; i++) {
                iconResources[i] = icons.getResourceId(i, -1);
            }
            icons.recycle();
        }

        // Only four types map to rows, so settings_list must have at most four titles, and DEBUG
        // gets no row here.
        SettingsEnterType[] types = new SettingsEnterType[]{
                SettingsEnterType.BODY,
                SettingsEnterType.MUSIC,
                SettingsEnterType.DIFF,
                SettingsEnterType.REMINDERS
        };

        List<MenuItem> items = new ArrayList<>();
        boolean isPurchased = Preference.isTotalAllowed();
        for (int i = 0; i < titles.length; i++) {
            SettingsEnterType type = types[i];
            // A row is marked locked when the user has not purchased and its type is lockable, for
            // example MUSIC without the purchase.
            MenuItem menuItem = new MenuItem(type, titles[i], iconResources[i], true,
                    (!isPurchased && COULD_BE_LOCKED.contains(type)));

            items.add(menuItem);
        }
        return items;
    }

    private void refresh() {
        menuItemList.clear();
        menuItemList.addAll(buildItems());
        adapter.notifyDataSetChanged();
    }

}
