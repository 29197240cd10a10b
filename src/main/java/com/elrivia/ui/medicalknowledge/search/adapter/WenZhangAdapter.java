/*
 * Binds article search results to rows. Each title is prefixed by its 1-based row number and
 * passed with the keywords and theme color to FindUtil.findSearch. keyWords stays null until
 * setKeyWords is called.
 */
package com.elrivia.ui.medicalknowledge.search.adapter;

import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elrivia.bean.ArticleBean;
import com.elrivia.comm.App;
import com.elrivia.ui.R;
import com.elrivia.utils.search.FindUtil;

import java.util.List;

public class WenZhangAdapter extends BaseQuickAdapter<ArticleBean, BaseViewHolder> {
    private final int mHighLightColor = ContextCompat.getColor(App.getContext(), R.color.them_color);
    private String keyWords;

    public WenZhangAdapter(int layoutResId, @Nullable List<ArticleBean> data) {
        super(layoutResId, data);
    }

    public void setKeyWords(String keyWords) {
        this.keyWords = keyWords;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, ArticleBean item) {
        TextView tvTitle = (TextView) baseViewHolder.getView(R.id.tv_title);
        // getLayoutPosition is zero-based, so row 0 reads "1. " plus the title.
        int layoutPosition = baseViewHolder.getLayoutPosition() + 1;

        tvTitle.setText(FindUtil.findSearch(mHighLightColor,layoutPosition + ". " + item.getTitle(),keyWords));
    }
}
