/*
 * Builds its only view in code as a single padded TextView. A tap calls onTop on the listener, if
 * one is set, and then dismisses the dialog.
 */
package com.elrivia.view.zhiding;

import android.app.DialogFragment;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

/**
 * The long-press menu of a list row: one choice, "置顶" (pin to the top), which tells the listener
 * and closes the menu.
 */
public class PopupDialogFragment extends DialogFragment {

    public interface DialogItemOnClickListener {
        void onTop();
    }

    /**
     * The listener is a plain field and is not saved with the fragment, so a fragment the system
     * recreates has none, and a tap then only dismisses.
     */
    private DialogItemOnClickListener mListener;

    public void setItemOnClickListener(DialogItemOnClickListener listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The no-title feature has to be requested before the dialog's content is set, which
        // happens after this method returns. getDialog is null when the fragment is not shown as a
        // dialog.
        if (getDialog() != null) getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        TextView top = new TextView(inflater.getContext());
        // 16 dp converted to pixels, for example 32 px at density 2. The sides use three times
        // that value.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        top.setPadding(padding * 3, padding, padding * 3, padding);
        top.setGravity(Gravity.CENTER);
        top.setBackgroundColor(Color.WHITE);
        top.setTextColor(Color.parseColor("#333333"));
        top.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        top.setText("置顶");
        top.setOnClickListener(v -> {
            if (mListener != null) mListener.onTop();
            // The listener runs first, while the dialog is still showing, and the dialog is
            // dismissed whether or not a listener exists.
            dismiss();
        });
        return top;
    }
}
