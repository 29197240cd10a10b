// Stand-in for commonadapter's CommonRecyclerAdapter (com.fingerth.commonadapter.recycleradapter): binds a list through one row layout per view type.
package com.fingerth.commonadapter.recycleradapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class CommonRecyclerAdapter<T> extends RecyclerView.Adapter<Holder> {
    protected final Context context;
    /** The caller's list itself, so its later changes show after notifyDataSetChanged. */
    protected List<T> mDatas;
    private OnItemClickListener<T> onItemClickListener;

    public CommonRecyclerAdapter(Context context, List<T> datas) {
        this.context = context;
        this.mDatas = datas == null ? new ArrayList<T>() : datas;
    }

    /** The row layout for the view type. */
    public abstract int setLayoutId(int viewType);

    public abstract void onBind(Holder holder, int position, T data);

    public void addDatas(List<T> more) {
        if (more != null) {
            mDatas.addAll(more);
            notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        onItemClickListener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(setLayoutId(viewType), parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getAdapterPosition();
                    if (onItemClickListener != null && pos != RecyclerView.NO_POSITION) {
                        onItemClickListener.onItemClick(pos, mDatas.get(pos));
                    }
                }
            });
        }
        onBind(holder, position, mDatas.get(position));
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public interface OnItemClickListener<T> {
        void onItemClick(int position, T data);
    }
}
