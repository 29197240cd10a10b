/*
 * Supplies tag views for search-history keywords to a FlowLayout: each tag is a text view inflated
 * from layout_tag that shows the bean's keyword.
 */
package com.elrivia.ui.medicalknowledge.search.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;

import com.elrivia.ui.R;
import com.elrivia.view.flowlayout.FlowLayout;
import com.elrivia.view.flowlayout.TagAdapter;

import dao.SearchHistoryBean;

import java.util.List;

public class SearchTagAdapter extends TagAdapter<SearchHistoryBean> {
    private Context mContext;

    public void setHistoryBeanList(List<SearchHistoryBean> historyBeanList) {
        this.historyBeanList = historyBeanList;
    }

    private List<SearchHistoryBean> historyBeanList;

    public SearchTagAdapter(Context context, List<SearchHistoryBean> datas) {
        super(datas);
        mContext = context;

    }

    @Override
    public View getView(FlowLayout parent, int position, SearchHistoryBean bean) {
        // Inflated without a parent, so a new view is built on every call and the XML root's
        // layout params are not applied.
        AppCompatTextView tv = (AppCompatTextView) LayoutInflater.from(mContext).inflate(R.layout.layout_tag, null);
        tv.setText(bean.getKeyWord());
        return tv;
    }
}
