/*
 * Shows a list of JBTypeFramgBean groups as RecyclerView rows, each with the group name and a
 * horizontal AutoPollRecyclerView of that group's JBTypeFrBean entries, fed by a JBTypeAdapter.
 * Each row's position is stored as the item view's tag, and the row-click listener reports that
 * tag. The row-click listener must therefore be set before rows are created. setMore switches rows
 * into a mode that hides the title and the more button and skips auto-scroll. Otherwise, groups
 * with six or more entries start scrolling, and the more button hands the group to the
 * OnLookMoreListener.
 */
package com.elrivia.ui.disease;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.elrivia.ui.R;

import java.util.List;

public class JBTypeFramgAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    private List<JBTypeFramgBean> list;
    private Context mContext;
    private JBTypeFramgAdapter.OnItemClickListener onItemClickListener;
    private boolean isMore = false;
    private OnLookMoreListener lookMoreListener;

    public JBTypeFramgAdapter(Context mContext, List<JBTypeFramgBean> list) {
        this.mContext = mContext;
        this.list = list;
    }

    public List<JBTypeFramgBean> getList() {
        return list;
    }

    public void setMore(boolean more) {
        isMore = more;
    }

    public void setLookMoreListener(OnLookMoreListener lookMoreListener) {
        this.lookMoreListener = lookMoreListener;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without a parent, so the root's layout_width and layout_height attributes from
        // jbtype_item are not applied.
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.jbtype_item, null, false);
        // The click listener is attached only when the view is created, so rows created before
        // setOnItemClickListener never report clicks.
        if (onItemClickListener != null) {
            inflate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick((Integer) v.getTag());
                }
            });
        }
        return new BaseViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // The tag is set before the empty check so it always matches the current position, which
        // the row-click handler casts back to Integer.
        holder.itemView.setTag(position);
        if (list.size() == 0) return;
        JBTypeFramgBean jbTypeFramgBean = list.get(position);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        AutoPollRecyclerView hospital = holder.getView(R.id.jby_hospital);
        TextView name = holder.getView(R.id.jby_tv);
        name.setText(jbTypeFramgBean.getName());
        hospital.setLayoutManager(manager);
        // Each bind builds a new layout manager and a new adapter for the row. The group id is
        // passed as text, so id 12 becomes "12". getList() must be non-null here and in the size
        // check below.
        hospital.setAdapter(new JBTypeAdapter(mContext, jbTypeFramgBean.getList(), jbTypeFramgBean.getId() + ""));

        if (isMore) {
            // In BaseViewHolder, setGone with false sets the view to GONE. In more mode the title
            // and the more button disappear, and the method returns before auto-scroll and the
            // button listener are set up.
            holder.setGone(R.id.jby_tv, false);
            holder.setGone(R.id.btn_more, false);
            return;
        }

        // Groups with fewer than six entries stay still. Rows at positions 0, 2, 4 start from the
        // first entry, and rows at 1, 3, 5 take the branch below.
        if (jbTypeFramgBean.getList().size() >= 6) {
            if (position % 2 == 0) {
                hospital.start();
            } else {
                // odd rows start from a far position of the looping list
                hospital.setX(-1);
                // Integer.MAX_VALUE - 1000 is 2147482647.
                hospital.scrollToPosition(Integer.MAX_VALUE - 1000);
                hospital.start();
            }
        }
        // The listener is replaced on every bind, and the lambda captures this row's bean, so a
        // recycled view always reports the group it currently shows.
        holder.setOnClickListener(R.id.btn_more, v -> {
            if (lookMoreListener != null) {
                lookMoreListener.lookMore(jbTypeFramgBean);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Receives the adapter position taken from the clicked row's tag.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnLookMoreListener {
        void lookMore(JBTypeFramgBean jbTypeFramgBean);
    }

}
