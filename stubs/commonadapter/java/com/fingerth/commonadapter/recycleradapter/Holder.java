// Stand-in for commonadapter's Holder (com.fingerth.commonadapter.recycleradapter): a row's view holder with view lookup.
package com.fingerth.commonadapter.recycleradapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

public class Holder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();

    public Holder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public Holder setText(int viewId, CharSequence text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }
}
