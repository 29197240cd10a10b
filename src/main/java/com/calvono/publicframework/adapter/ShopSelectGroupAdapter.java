/*
 * Shows a list of Group items, each as a checkbox labelled with the group name, and keeps each
 * item's checked flag in the Group object itself rather than in the view. A tap toggles one item,
 * and selectAll sets every item. Both paths report the resulting number of checked items to an
 * optional listener.
 */
package com.calvono.publicframework.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.calvono.publicframework.R;
import com.calvono.publicframework.beans.Group;

import java.util.List;

public class ShopSelectGroupAdapter extends CommonAdapter {
    private OnCheckedCountChangeListener checkedCountChangeListener;

    /**
     * Fills the context, list and layoutid fields inherited from CommonAdapter; the list must hold
     * Group objects, because getView and both counting paths cast each entry.
     */
    public ShopSelectGroupAdapter(Context context, List<?> list) {
        this.context = context;
        this.list = list;
        this.layoutid = R.layout.adapter_select_group;
    }

    public void setOnCheckedCountChangeListener(OnCheckedCountChangeListener listener) {
        this.checkedCountChangeListener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        convertView = super.getView(position, convertView, parent);
        final ViewHolder holder = new ViewHolder(convertView);
        final Group item = (Group) list.get(position);

        holder.checkedTextView = convertView.findViewById(R.id.ctv_select_group);
        holder.checkedTextView.setText(item.getGroupname());
        holder.checkedTextView.setChecked(item.isChecked());
        // The click flips the model flag, not only the widget, so a recycled row redraws with the
        // right state; the count is then recomputed by scanning the whole list on every tap.
        holder.checkedTextView.setOnClickListener(v -> {
            item.setChecked(!item.isChecked());
            if (checkedCountChangeListener != null)
                checkedCountChangeListener.onCheckedCountChange(getCheckedCount());
        });

        return convertView;
    }

    public void selectAll(boolean isChecked) {
        for (int i = 0; i < list.size(); i++)
            ((Group) list.get(i)).setChecked(isChecked);

        if (null != checkedCountChangeListener)
            checkedCountChangeListener.onCheckedCountChange(isChecked ? list.size() : 0);

        // Redraws the rows so every checkbox matches the flags just written.
        notifyDataSetChanged();
    }

    static class ViewHolder extends CommonAdapter.ViewHolder {
        CheckBox checkedTextView;

        ViewHolder(View view) {
            super(view);
        }
    }

    public interface OnCheckedCountChangeListener {
        void onCheckedCountChange(int checkedCount);
    }

    /**
     * Counts the Group entries whose flag is set; an empty list gives 0.
     */
    private int getCheckedCount() {
        int checkedCount = 0;
        for (int i = 0; i < list.size(); i++)
            if (((Group) list.get(i)).isChecked()) checkedCount++;
        return checkedCount;
    }
}
