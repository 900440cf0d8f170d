/*
 * Holds one menu entry's entry type, title, icon resource and enabled and locked flags, all fixed
 * at construction since the class has no setters.
 */
package com.melraren.homeworkout.model;

public class MenuItem {
    private Object enterType;
    private String title;
    private int icon;
    private boolean enabled;
    private boolean locked;

    /**
     * The shorter constructors delegate to the five-argument one, defaulting enabled to true and
     * locked to false.
     */
    public MenuItem(Object enterType, String title, int icon) {
        this(enterType, title, icon, true, false);
    }

    public MenuItem(Object enterType, String title, int icon, boolean enabled) {
        this(enterType, title, icon, enabled, false);
    }

    public MenuItem(Object enterType, String title, int icon,
                    boolean enabled, boolean locked) {
        this.enterType = enterType;
        this.title = title;
        this.icon = icon;
        this.enabled = enabled;
        this.locked = locked;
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

    public boolean isLocked() {
        return locked;
    }
}
