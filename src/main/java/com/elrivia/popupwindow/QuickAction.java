/*
 * Builds a popup row or column of tappable text items, one per ActionItem, and reports which item
 * was tapped together with the list position found for the view it was shown under. addActionItem
 * both records an item and appends its TextView to the container, so items appear in the order
 * added. show looks the position up before displaying the window. Each item's click handler
 * dismisses the window first and then calls the listener with that stored position and the item's
 * id. The position is shared state that every show call overwrites.
 */
package com.elrivia.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elrivia.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Popup of actions shown over a chat bubble. The position handed to the listener is the list
 * position stored on the bubble under the R.string.pos tag key (the anchor or the nearest of its
 * parents that carries it), or -1 when none does.
 */
public class QuickAction {

    /**
     * Any orientation value other than VERTICAL gives the constructor a horizontal container.
     */
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    public interface OnActionItemClickListener {
        void onItemClick(QuickAction source, int pos, int actionId);
    }

    public final PopupWindow mWindow;
    private final LinearLayout container;
    private final List<ActionItem> actionItems = new ArrayList<>();
    private OnActionItemClickListener listener;
    private int anchorPosition = -1;

    public QuickAction(Context context, int orientation) {
        container = new LinearLayout(context);
        container.setOrientation(orientation == VERTICAL ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        container.setBackgroundColor(context.getResources().getColor(R.color.chat_toolbar_color_green));
        // WRAP_CONTENT in both directions sizes the popup to its items.
        mWindow = new PopupWindow(container, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The popup gets a background drawable and is made outside-touchable, so a touch outside
        // it can close it.
        mWindow.setBackgroundDrawable(new ColorDrawable());
        mWindow.setOutsideTouchable(true);
    }

    public void addActionItem(final ActionItem action) {
        actionItems.add(action);
        TextView item = new TextView(container.getContext());
        item.setText(action.getTitle());
        item.setTextColor(0xFFFFFFFF);
        // Converts 12 dp to pixels for every side; for example, density 2.0 gives 24 px and
        // density 1.5 gives 18 px.
        int padding = (int) (12 * container.getResources().getDisplayMetrics().density);
        item.setPadding(padding, padding, padding, padding);
        // Draws the icon above the title; a null icon leaves only the text.
        item.setCompoundDrawablesWithIntrinsicBounds(null, action.getIcon(), null, null);
        item.setOnClickListener(v -> {
            mWindow.dismiss();
            if (listener != null) {
                // anchorPosition is read when the click happens, so it holds the value set by the
                // most recent show call.
                listener.onItemClick(QuickAction.this, anchorPosition, action.getActionId());
            }
        });
        container.addView(item);
    }

    public void setOnActionItemClickListener(OnActionItemClickListener listener) {
        this.listener = listener;
    }

    public void show(View anchor) {
        // Must run before the window appears, so that clicks report this anchor's position and not
        // the previous one.
        anchorPosition = findPosition(anchor);
        mWindow.showAsDropDown(anchor, 0, 0, Gravity.START);
    }

    public boolean isDismissed() {
        return !mWindow.isShowing();
    }

    public void dismiss() {
        mWindow.dismiss();
    }

    /**
     * Walks up from the view through its parents and returns the first Integer stored under the
     * R.string.pos tag key. It gives -1 once the chain reaches a parent that is not a View. For
     * example, an untagged TextView inside a row tagged 5 gives 5.
     */
    private static int findPosition(View view) {
        View current = view;
        while (current != null) {
            Object tag = current.getTag(R.string.pos);
            if (tag instanceof Integer) {
                return (Integer) tag;
            }
            current = current.getParent() instanceof View ? (View) current.getParent() : null;
        }
        return -1;
    }
}
