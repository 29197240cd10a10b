/*
 * Binds image path strings to items with a preview and a delete icon. Delete clicks are registered
 * through BaseQuickAdapter's child-click mechanism.
 */
package com.elrivia.ui.disease;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elrivia.ui.R;
import com.elrivia.utils.network.GetImageUtil;

public class JBTypeToAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public JBTypeToAdapter() {
        super(R.layout.item_consul_image_container_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ImageView      ivShow = helper.getView(R.id.consul_image_container_show);
        ImageView ivDelete = helper.addOnClickListener(R.id.consul_image_container_delete).getView(R.id.consul_image_container_delete);
        // A path that already contains the host is loaded as is, and any other path gets the host
        // prefixed, so "a/b.jpg" becomes the host URL followed by "a/b.jpg".
        if (item.contains("http://www.medimages.example/")) {
            GetImageUtil.getImageView(mContext, item, ivShow);
        } else {
            GetImageUtil.getImageView(mContext, "http://www.medimages.example/" + item, ivShow);
        }
        // getData() is the adapter's whole list, not the current item.
        if (getData().size() != 0)
            ivDelete.setVisibility(View.VISIBLE);
        else
            ivDelete.setVisibility(View.GONE);

    }

}
