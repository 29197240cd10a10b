/*
 * Shows record categories as tab rows in a RecyclerView, one name per row, and colours the row at
 * mDefSelect as selected. Taps and long presses on a row go to a single listener with the row's
 * current adapter position. Calling setDefSelect does not redraw anything by itself, so the caller
 * notifies the adapter afterwards to make the change visible.
 */
package com.elrivia.view.RecycleView;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrivia.ui.R;

import java.util.ArrayList;
import java.util.List;

import dao.Xy_medical_record_category_Bean;

/**
 * The category tabs of a medical treatment screen: one name each; the selected tab (setDefSelect)
 * is shown in the theme colour.
 */
public class SimpleAdapter2 extends RecyclerView.Adapter<SimpleAdapter2.ViewHolder> {

    public interface OnItemClickListener {
        void OnItemClick(View view, int position);

        void OnItemLongClick(View view, int position);
    }

    private final List<Xy_medical_record_category_Bean> mList;
    /**
     * No row has position -1, so with this default nothing looks selected until setDefSelect is
     * called.
     */
    private int mDefSelect = -1;
    private OnItemClickListener mOnItemClickListener;

    public SimpleAdapter2(List<Xy_medical_record_category_Bean> list) {
        // A null list is swapped for an empty one, giving a count of 0. A given list is held by
        // reference, not copied, so edits to it appear after a notify.
        mList = list == null ? new ArrayList<Xy_medical_record_category_Bean>() : list;
    }

    /**
     * Stores the index only; visible rows change colour when they are next bound.
     */
    public void setDefSelect(int position) {
        mDefSelect = position;
    }

    public void setmOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row correct layout params while leaving
        // the adding to RecyclerView.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_medical_category_tab, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        holder.name.setText(mList.get(position).getName());
        // Position alone decides selection. For example, with mDefSelect 0 only the first row is
        // highlighted, and every other bound row is reset to the plain colours, which matters
        // because holders are recycled.
        boolean selected = position == mDefSelect;
        holder.name.setTextColor(selected ? Color.parseColor("#00B192") : Color.parseColor("#333333"));
        holder.name.setBackgroundColor(selected ? Color.WHITE : Color.parseColor("#F5F5F5"));
        // The listener is attached anew at each bind since holders are reused. It asks the holder
        // for its position at click time, so an index captured at bind time cannot go stale after
        // items move.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int adapterPosition = holder.getAdapterPosition();
                // A row being removed, or data changed without a new layout, reports NO_POSITION
                // and the tap is ignored.
                if (mOnItemClickListener != null && adapterPosition != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.OnItemClick(v, adapterPosition);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int adapterPosition = holder.getAdapterPosition();
                // With no listener or no position, false lets the system treat the long press as
                // unhandled; true marks it consumed.
                if (mOnItemClickListener == null || adapterPosition == RecyclerView.NO_POSITION) return false;
                mOnItemClickListener.OnItemLongClick(v, adapterPosition);
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            // tv_category has to be in the row layout, otherwise name stays null and binding
            // fails.
            name = itemView.findViewById(R.id.tv_category);
        }
    }
}
