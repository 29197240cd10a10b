package com.elrivia.popupwindow;

import android.graphics.drawable.Drawable;

/**
 * One entry of a {@link QuickAction}: the id the click listener receives, its title and an
 * optional icon.
 */
public class ActionItem {
    private final int actionId;
    private final String title;
    private final Drawable icon;

    public ActionItem(int actionId, String title, Drawable icon) {
        this.actionId = actionId;
        this.title = title;
        this.icon = icon;
    }

    public int getActionId() {
        return actionId;
    }

    public String getTitle() {
        return title;
    }

    public Drawable getIcon() {
        return icon;
    }
}
