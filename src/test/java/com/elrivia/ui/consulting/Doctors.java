package com.elrivia.ui.consulting;

import static com.elrivia.testsupport.doctor.DoctorScreens.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.shadows.ShadowDialog;

/** What the consultation and alliance tests read off their screens: views, lists, dialogs. */
public final class Doctors {

    private Doctors() {
    }

    /** The first view of the type within root (depth first). */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (!(root instanceof ViewGroup)) return null;
        ViewGroup group = (ViewGroup) root;
        for (int i = 0; i < group.getChildCount(); i++) {
            T found = find(group.getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** The RecyclerView within the view of that id (null while there is none), laid out so its rows exist. */
    public static RecyclerView list(Activity activity, int id) {
        View holder = activity.findViewById(id);
        RecyclerView list = holder == null ? null : find(holder, RecyclerView.class);
        if (list == null || list.getAdapter() == null) return null;
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, list.getMeasuredHeight());
        return list;
    }

    /** The row at the position of a list laid out by {@link #list}. */
    public static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Presses the positive button of the latest dialog (the screens' "提示" confirmations). */
    public static void confirm() {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof android.support.v7.app.AlertDialog) {
            ((android.support.v7.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
