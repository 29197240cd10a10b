/*
 * Adapter for a list of items that each show a title and an image; a tap opens
 * ProductdetailActivity with the item and its contact fields as extras. Outside isMore mode, six
 * or more items are shown as an endless loop: the count is Integer.MAX_VALUE and each position
 * wraps modulo the list size. In isMore mode the list is shown once, with full-width rows. It also
 * filters by title, always starting from mAll, a copy of the list passed to the constructor, and
 * swaps the filtered result into mData.
 */
package com.elrivia.ui.disease;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elrivia.ui.R;
import com.elrivia.ui.famousdoctor.ProductdetailActivity;
import com.elrivia.utils.byme.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class JBTypeAdapter   extends RecyclerView.Adapter<BaseViewHolder> implements Filterable {
    private Context mContext;
    private List<JBTypeFramgBean.JBTypeFrBean> mData;
    /**
     * Unfiltered source for every filter pass, so mData can shrink and then be restored. Items
     * added later to the caller's list never reach it.
     */
    private final List<JBTypeFramgBean.JBTypeFrBean> mAll = new ArrayList<>();
    private MyFilter myFilter;
    private boolean isMore = false;
    private String leibieNameId;

    public JBTypeAdapter(Context concts, List<JBTypeFramgBean.JBTypeFrBean> mData,String leibieNameId) {
        this.mContext = concts;
        this.mData = mData;
        this.leibieNameId=leibieNameId;
        if (mData != null) {
            mAll.addAll(mData);
        }


    }

    /**
     * Read when holders are created and bound, so set it before the list is shown.
     */
    public void setMore(boolean more) {
        isMore = more;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.jbtype_framg_item, parent, false);
        // The casts require the image to sit in a LinearLayout and the row to be a direct
        // RecyclerView child.
        if (isMore) {
            ImageView image = (ImageView) inflate.findViewById(R.id.image);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) image.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            image.setLayoutParams(layoutParams);
            RecyclerView.LayoutParams layoutParams1 = (RecyclerView.LayoutParams) inflate.getLayoutParams();
            layoutParams1.width = ViewGroup.LayoutParams.MATCH_PARENT;
            inflate.setLayoutParams(layoutParams1);
        }
        return new BaseViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {
        // In looping mode this can be a very large position, not an index into mData.
        holder.itemView.setTag(position);
        JBTypeFramgBean.JBTypeFrBean data;
        if (isMore) {
            data = mData.get(position);
        } else {
            // Wraps the looping position, e.g. 8 items and position 17 give 17 % 8 = 1, the second
            // item.
            if (mData.size() >= 6){
                data = mData.get(position % mData.size());
            }else {
                data = mData.get(position);
            }
        }
        holder.setText(com.calvono.publicframework.R.id.name, data.getTitle());
        final ImageView imageView = (ImageView) holder.getView(R.id.image);
        final  JBTypeFramgBean.JBTypeFrBean finalData = data;
        holder.convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ProductdetailActivity.class);
                // The id is passed as a string, and type is always "3".
                intent.putExtra("id", finalData.getId() + "");
                intent.putExtra("data", finalData);
                intent.putExtra("type", "3");
                intent.putExtra("leibieNameId", leibieNameId);
                intent.putExtra("Hx_account", finalData.getHx_account());
                intent.putExtra("phone", finalData.getMobile());
                intent.putExtra("qq", finalData.getQq());
                mContext.startActivity(intent);
            }
        });
        // Skips the load when the Activity is destroyed or finishing, because Glide refuses loads
        // for a destroyed activity.
        if (isValidContextForGlide(mContext)) {
            // The image URL is the fixed host followed by the item's pic path.
            Glide.with(mContext)
                    .load("http://www.medimages.example" + data.getPic())
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageView);
        }
    }

    @Override
    public int getItemCount() {
        if (mData == null) {
            return 0;
        }
        if (isMore) {
            return mData.size();
        } else {

            // Six or more items report Integer.MAX_VALUE so the list scrolls practically
            // endlessly; fewer items appear once.
            return mData.size() >= 6 ? Integer.MAX_VALUE : mData.size();

        }
    }



    /**
     * 判断Context是否还能用于加载图片
     */
    public static boolean isValidContextForGlide(Context context) {
        if (context == null) {
            return false;
        }
        // Contexts that are not an Activity, such as the application context, always pass.
        if (context instanceof Activity) {
            final Activity activity = (Activity) context;
            if (activity.isDestroyed() || activity.isFinishing()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public Filter getFilter() {
        // Created on first use; the same filter is then reused.
        if (myFilter == null) {
            myFilter = new MyFilter();
        }
        return myFilter;
    }

    private class MyFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            List<JBTypeFramgBean.JBTypeFrBean> filterList = new ArrayList<>();
            // A null or empty constraint restores the full list.
            if (TextUtils.isEmpty(constraint)) {
                filterList.addAll(mAll);
            } else {
                for (JBTypeFramgBean.JBTypeFrBean data : mAll) {
                    // Items whose title passes StringUtils.contains against the constraint text
                    // are kept, in their original order.
                    if (StringUtils.contains(data.getTitle(), String.valueOf(constraint))) {
                        filterList.add(data);
                    }
                }
            }
            filterResults.values = filterList;
            filterResults.count = filterList.size();
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Filter calls this on the UI thread after filtering on a worker thread. mData becomes
            // a new list, so later calls no longer use the caller's list.
            mData = (List<JBTypeFramgBean.JBTypeFrBean>) filterResults.values;
            notifyDataSetChanged();
        }
    }
}
