/*
 * Lists the home-screen workout categories with their layout position, item count, icon, title,
 * main icon and colour resources. position is separate from declaration order, so byPosition
 * searches by value. asList hands out the categories without MULTI_MENU.
 */
package com.melraren.homeworkout.model.home;

import com.melraren.homeworkout.R;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public enum HomeMenu {

    ABS_MENU(1, 1, R.drawable.home_abs, R.string.abs, R.drawable.main_abs, R.color.abs_select),

    BUTT_MENU(2, 1, R.drawable.home_butt, R.string.butt_legs, R.drawable.main_butt, R.color.butt_select),

    CHEST_MENU(3, 1, R.drawable.home_chest, R.string.chest_arms, R.drawable.main_chest, R.color.chest_select),

    /**
     * Declared fourth but holds position 0, so ordinal and position differ for several constants.
     */
    FAT_MENU(0, 1, R.drawable.home_fat, R.string.fat_loss, R.drawable.main_fat, R.color.fat_select),

    YOGA_MENU(5, 1, R.drawable.home_yoga, R.string.yoga, R.drawable.main_yoga, R.color.yoga_select),

    PILATES_MENU(4, 1, R.drawable.home_pilates, R.string.pilates, R.drawable.main_pilates, R.color.pilates_select),

    MULTI_MENU(6, 2, R.drawable.home_multi, R.string.multi_workout, R.drawable.main_multi, -1);

    private final int position;
    private final int items;
    private final int icon;
    private final int title;
    private final int mainIcon;
    private final int color;

    HomeMenu(int position, int items, int icon, int title, int mainIcon, int color) {
        this.position = position;
        this.items = items;
        this.icon = icon;
        this.title = title;
        this.mainIcon = mainIcon;
        this.color = color;
    }

    public int getPosition() {
        return position;
    }

    public int getItems() {
        return items;
    }

    public int getIcon() {
        return icon;
    }

    public int getTitle() {
        return title;
    }

    public int getMainIcon() {
        return mainIcon;
    }

    public int getColor() {
        return color;
    }

    /**
     * Linear scan over all constants; an unknown position falls back to ABS_MENU, so byPosition(7)
     * returns ABS_MENU while byPosition(0) returns FAT_MENU.
     */
    public static HomeMenu byPosition(int position) {
        for (HomeMenu menu : values()) {
            if (menu.getPosition() == position) {
                return menu;
            }
        }
        return ABS_MENU;
    }

    public static List<HomeMenu> asList() {
        // Copies into a new LinkedList on each call because the fixed-size Arrays.asList view
        // would reject remove; callers can then modify the result freely. Order follows
        // declaration, not position.
        List<HomeMenu> result = new LinkedList<>(Arrays.asList(values()));
        result.remove(MULTI_MENU);
        return result;
    }
}
