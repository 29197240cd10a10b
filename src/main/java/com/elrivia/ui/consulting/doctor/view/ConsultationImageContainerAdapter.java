/*
 * Shows consultation images from a list of URL strings in a RecyclerView, each with an optional
 * delete badge. Binding loads the image through GetImageUtil and tags the image and badge with
 * their position. Clicks read that tag back and report it to the single SimpleOnclickLister: 501
 * means view and 502 means delete. Any change to the list is left to the listener.
 */
package com.elrivia.ui.consulting.doctor.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elrivia.ui.R;
import com.elrivia.utils.callback.SimpleOnclickLister;
import com.elrivia.utils.logutils.LogUtils;
import com.elrivia.utils.network.GetImageUtil;

import java.util.List;

public class ConsultationImageContainerAdapter extends RecyclerView.Adapter<ConsultationImageContainerAdapter.ConsulImageContainerHolder> {

    private List<String> mData;
    private Context mContext;
    private SimpleOnclickLister mSimpleListener;
    /**
     * Read in onBindViewHolder, so a change reaches only rows bound afterwards; rows already on
     * screen keep their badge state until rebound.
     */
    private boolean isNeedDelete;

    public ConsultationImageContainerAdapter(List<String> listData, Context context) {
        this.mData = listData;
        this.mContext = context;
    }

    public void setOnSimpleOnclickListener(SimpleOnclickLister l) {
        mSimpleListener = l;
    }

    @Override
    public ConsulImageContainerHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_consul_image_container_layout, parent, false);
        return new ConsulImageContainerHolder(inflate);
    }

    public void setIsDelete(boolean isNeedDelete) {
        this.isNeedDelete = isNeedDelete;
    }

    @Override
    public void onBindViewHolder(ConsulImageContainerHolder holder, int position) {
        // Strings that already contain the site prefix are loaded as given; any other string is
        // treated as a path under that prefix, e.g. upload/a.jpg is loaded from the prefix
        // followed by upload/a.jpg.
        String urlstring = mData.get(position);
        LogUtils.e("urlstring========" + urlstring + ",isdelete==" + isNeedDelete);

        //设置显示图片
        if (urlstring.contains("http://www.doctor-app.example/")) {
            GetImageUtil.getImageView(mContext, urlstring, holder.ivShow);
        } else {
            GetImageUtil.getImageView(mContext, "http://www.doctor-app.example/" + urlstring, holder.ivShow);
        }
        // The tag holds the position from this bind, so the click handler reports the row as the
        // list stood when the view was last bound.
        holder.ivShow.setTag(R.id.consul_image_container_show, position);
        holder.ivShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v != null) {
                    int pos = (int) v.getTag(R.id.consul_image_container_show);
                    Log.e("position", "==" + pos);
                    if (mSimpleListener != null) {
                        Log.e("position1", "==" + pos);
                        // Code 501 means the image was tapped; the second argument is the row
                        // position.
                        mSimpleListener.simpleOnclickListener(501, pos);
                    }
                }
            }
        });


        if (isNeedDelete) {
            holder.ivDelete.setVisibility(View.VISIBLE);
            holder.ivDelete.setTag(R.id.consul_image_container_delete, position);
            holder.ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v != null) {
                        int pos = (int) v.getTag(R.id.consul_image_container_delete);
                        if (mSimpleListener != null) {
                            // Code 502 asks the listener to delete the image at pos; the adapter
                            // itself never changes mData.
                            mSimpleListener.simpleOnclickListener(502, pos);
                        }
                    }
                }
            });
        } else {
            holder.ivDelete.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }


    class ConsulImageContainerHolder extends RecyclerView.ViewHolder {

        ImageView ivShow, ivDelete;

        public ConsulImageContainerHolder(View itemView) {
            super(itemView);
            ivShow = (ImageView) itemView.findViewById(R.id.consul_image_container_show);
            ivDelete = (ImageView) itemView.findViewById(R.id.consul_image_container_delete);

        }
    }
}
