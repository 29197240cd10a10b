/*
 * Wraps a PopupWindow sized to wrap its content. The builder collects the content view and the
 * outside-touch setting, and create() builds the window from them. Show and dismiss calls go
 * straight to the inner window.
 */
package com.elrivia.ui.new_activity;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A PopupWindow around a content view, made by its PopupWindowBuilder.
 */
public class CustomPopWindow {

    private final PopupWindow mPopupWindow;

    private CustomPopWindow(PopupWindowBuilder builder) {
        // The content view comes from setView, so setView must be called before create().
        mPopupWindow = new PopupWindow(builder.mContentView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Outside touches dismiss the window only when the builder allows it.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        // The one flag sets both outside-touchable and focusable. With true, the window takes
        // focus and closes on a touch outside it; with false, neither applies.
        mPopupWindow.setOutsideTouchable(builder.mOutsideTouchableDismiss);
        mPopupWindow.setFocusable(builder.mOutsideTouchableDismiss);
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        mPopupWindow.showAtLocation(parent, gravity, x, y);
    }

    public void dissmiss() {
        mPopupWindow.dismiss();
    }

    public static class PopupWindowBuilder {
        private View mContentView;
        /**
         * Defaults to true, so windows close on an outside touch unless the builder turns this
         * off.
         */
        private boolean mOutsideTouchableDismiss = true;

        /**
         * The window takes its context from the content view.
         */
        public PopupWindowBuilder(Context context) {
        }

        public PopupWindowBuilder setView(View contentView) {
            mContentView = contentView;
            return this;
        }

        public PopupWindowBuilder enableOutsideTouchableDissmiss(boolean dismiss) {
            mOutsideTouchableDismiss = dismiss;
            return this;
        }

        public CustomPopWindow create() {
            return new CustomPopWindow(this);
        }
    }
}
