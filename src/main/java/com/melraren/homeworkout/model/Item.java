/*
 * Immutable entry pairing an untyped key with a title and an icon resource int, plus an enabled
 * flag.
 */
package com.melraren.homeworkout.model;

public class Item {
    /**
     * Typed as Object, so callers must cast it back to whatever kind they stored.
     */
    private Object enterType;
    private String title;
    private int icon;
    private boolean enabled;

    /**
     * The three-argument form always creates an enabled item.
     */
    public Item(Object enterType, String title, int icon) {
        this(enterType, title, icon, true);
    }

    public Item(Object enterType, String title, int icon, boolean enabled) {
        this.enterType = enterType;
        this.title = title;
        this.icon = icon;
        this.enabled = enabled;
    }

    public Object getEnterType() {
        return enterType;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
