/*
 * Provides a menu action view with a title, a numeric badge and a dot badge. Title and count
 * passed in before the view exists are kept in fields and applied when onCreateActionView inflates
 * the layout. Later calls update the inflated views directly. A click on the view first invokes
 * the menu item, and the listener set here runs only when that invocation is not handled.
 */
package com.elrivia.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.StringRes;
import android.support.v4.view.ActionProvider;
import android.support.v7.view.menu.MenuItemImpl;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.elrivia.ui.R;

public class BadgeActionProvider extends ActionProvider {

    /**
     * These stay null until onCreateActionView runs, which is why every setter checks them first.
     */
    private TextView mTitleTextView;
    private TextView mBadgeTextView;
    private View mBadgeDotView;

    private CharSequence mTitle;
    private int mBadgeCount;
    private View.OnClickListener mClickListener;

    public BadgeActionProvider(Context context) {
        super(context);
    }

    @Override
    public View onCreateActionView() {
        View rootView = View.inflate(getContext(), R.layout.view_menu_badge_provider, null);
        mTitleTextView = rootView.findViewById(R.id.textViewProviderTitle);
        mBadgeTextView = rootView.findViewById(R.id.tv_badge);
        mBadgeDotView = rootView.findViewById(R.id.view_badge);

        if (mTitle != null) {
            mTitleTextView.setText(mTitle);
        }
        // Only a positive count is applied at inflation; the dot view is left as the layout
        // defines it.
        if (mBadgeCount > 0) {
            mBadgeTextView.setVisibility(View.VISIBLE);
            mBadgeTextView.setText(String.valueOf(mBadgeCount));
        }
        return rootView;
    }

    @Override
    public View onCreateActionView(MenuItem forItem) {
        // The default ActionProvider implementation delegates to onCreateActionView(), so this
        // wraps the inflated view with a click handler and the item's title.
        View actionView = super.onCreateActionView(forItem);
        actionView.setOnClickListener(new ActionViewClickListener(forItem));
        setTitle(forItem.getTitle());
        return actionView;
    }

    public void setTitle(CharSequence title) {
        mTitle = title;
        if (mTitleTextView != null) {
            mTitleTextView.setText(title);
        }
    }

    public void setTitle(@StringRes int titleRes) {
        mTitle = getContext().getText(titleRes);
        if (mTitleTextView != null) {
            mTitleTextView.setText(mTitle);
        }
    }

    /**
     * A count of zero or less hides both the number and the dot. A positive count, for example 3,
     * shows "3" and hides the dot. The count is stored even before inflation, but only a positive
     * one is shown later.
     */
    public void showBadge(int count) {
        mBadgeCount = count;
        if (mBadgeTextView != null && mBadgeDotView != null) {
            if (mBadgeCount > 0) {
                mBadgeTextView.setVisibility(View.VISIBLE);
                mBadgeTextView.setText(String.valueOf(mBadgeCount));
                mBadgeDotView.setVisibility(View.GONE);
            } else {
                mBadgeTextView.setVisibility(View.GONE);
                mBadgeDotView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the dot in place of the number without changing the stored count, so a later inflation
     * still applies a positive count.
     */
    public void showBadge() {
        if (mBadgeTextView != null && mBadgeDotView != null) {
            mBadgeTextView.setVisibility(View.GONE);
            mBadgeDotView.setVisibility(View.VISIBLE);
        }
    }

    public void hideBadge() {
        mBadgeCount = 0;
        if (mBadgeTextView != null && mBadgeDotView != null) {
            mBadgeTextView.setVisibility(View.GONE);
            mBadgeDotView.setVisibility(View.GONE);
        }
    }

    public void setActionViewOnClickListener(View.OnClickListener listener) {
        mClickListener = listener;
    }

    private class ActionViewClickListener implements View.OnClickListener {
        private final MenuItem menuItem;

        public ActionViewClickListener(MenuItem menuItem) {
            this.menuItem = menuItem;
        }

        @SuppressLint("RestrictedApi")
        @Override
        public void onClick(View v) {
            // invoke() returning true means the menu system handled the click, so the custom
            // listener is skipped.
            if (menuItem instanceof MenuItemImpl) {
                MenuItemImpl menuItemImpl = (MenuItemImpl) menuItem;
                if (menuItemImpl.invoke()) {
                    return;
                }
            }

            if (mClickListener != null) {
                mClickListener.onClick(v);
            }
        }
    }

}
