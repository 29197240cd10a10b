/*
 * Lists patient record files as selectable rows and tracks one selected row by its position. A tap
 * on a row stores the new position, sends the previous row a payload so it rebinds only its
 * highlight, and restyles the tapped row at once; getSelectedItem then reads the item at that
 * position. Full binds fill the name, sex and age texts and style each row against the stored
 * position.
 */
package com.elrivia.ui.selectdisease.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elrivia.base.better.adapter.BaseRecyclerAdapter;
import com.elrivia.base.better.adapter.BaseViewHolder;
import com.elrivia.ui.R;
import com.elrivia.utils.TimeUtils;

import dao.RecordFileBean;

import java.util.List;

public class DiagnosisUsersAdapter extends BaseRecyclerAdapter<RecordFileBean> {
    private static final int ITEM_NORMAL = 2;
    private static final int ITEM_FOOTER = 1;

    public DiagnosisUsersAdapter(Context context) {
        super(context);
    }

    /**
     * Starts at 0, so the first row shows as selected before any tap; only onItemClick changes it,
     * and it is a layout position.
     */
    private int mSelectedPosition;
    public RecordFileBean getSelectedItem() {
        return getItem(mSelectedPosition);
    }


    @Override
    protected boolean onItemClick(BaseViewHolder viewHolder) {
        if (viewHolder.getItemViewType() == ITEM_NORMAL) {
            // Tapping the row that is already selected changes nothing but still consumes the
            // click. Example: with row 0 selected, a tap on row 3 stores 3, rebinds row 0 with the
            // "unselected" payload and highlights row 3 directly without a rebind.
            if (viewHolder.getLayoutPosition() != mSelectedPosition){
                int oldSelectedPosition = mSelectedPosition;
                mSelectedPosition = viewHolder.getLayoutPosition();
                notifyItemChanged(oldSelectedPosition,"unselected");
                setSelected(viewHolder,true);
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public View onCreateItemView(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup parent, int viewType) {
        return layoutInflater.inflate(R.layout.item_diagnosis_case_user, parent, false);
    }

    @Override
    public boolean onInterceptBindViewHolder(@NonNull BaseViewHolder holder, @NonNull List<Object> payloads) {
        // Footer-type holders show the add-user layout in place of the user info and return true;
        // every other type returns false.
        if (holder.getItemViewType() == ITEM_FOOTER) {
            holder.setVisible(R.id.layout_add_diagnosis_user, true);
            holder.setVisible(R.id.layout_diagnosis_user_info, false);
            return true;
        }
        return false;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, @NonNull RecordFileBean recordFileBean, @NonNull List<Object> objects) {
        // Any non-empty payload, such as the "unselected" string sent from onItemClick, is taken
        // as a request to clear the highlight, so the texts keep their last bound values.
        if (!objects.isEmpty()){
            setSelected(holder,false);
            return;
        }
        holder.setText(R.id.tv_diagnosis_user_name,recordFileBean.getPatient_name());
        holder.setText(R.id.tv_diagnosis_user_sex,recordFileBean.getSex());
        holder.setText(R.id.tv_diagnosis_user_age, TimeUtils.getAgeDescription(recordFileBean.getBirthday()));
        // Both branches are needed because a recycled holder keeps the colors and selected state
        // of the row it last showed.
        if (mSelectedPosition == holder.getLayoutPosition()){
            setSelected(holder,true);
        }else {
            setSelected(holder,false);
        }
    }

    /**
     * Sets the item view's selected state and switches all three texts to white when selected, or
     * back to the title and body font colors when not.
     */
    private void setSelected(BaseViewHolder holder, boolean selected) {
        if (selected) {
            holder.itemView.setSelected(true);
            holder.setTextColor(R.id.tv_diagnosis_user_name, ContextCompat.getColor(getContext(),R.color.white));
            holder.setTextColor(R.id.tv_diagnosis_user_sex,ContextCompat.getColor(getContext(),R.color.white));
            holder.setTextColor(R.id.tv_diagnosis_user_age,ContextCompat.getColor(getContext(),R.color.white));
        } else {
            holder.itemView.setSelected(false);
            holder.setTextColor(R.id.tv_diagnosis_user_name, ContextCompat.getColor(getContext(),R.color.title_font_color));
            holder.setTextColor(R.id.tv_diagnosis_user_sex,ContextCompat.getColor(getContext(),R.color.mainbody_font_color));
            holder.setTextColor(R.id.tv_diagnosis_user_age,ContextCompat.getColor(getContext(),R.color.mainbody_font_color));
        }
    }

    @Override
    public int getItemViewType(int position) {
        return ITEM_NORMAL;
    }
}
