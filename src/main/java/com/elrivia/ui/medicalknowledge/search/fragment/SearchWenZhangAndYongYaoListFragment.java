/*
 * Shows a title with the keyword highlighted above an article RecyclerView. onCreateView inflates
 * the layout, binds the views and sets the layout manager. requestSearch stores the keyword, and
 * once the title view exists it rewrites the title from the keyword and the size of
 * articleBeanList, with Color.RED passed to FindUtil.findSearch.
 */
package com.elrivia.ui.medicalknowledge.search.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrivia.bean.ArticleBean;
import com.elrivia.ui.R;
import com.elrivia.utils.search.FindUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchWenZhangAndYongYaoListFragment extends SearchBaseFragment implements View.OnClickListener {

    private String myKeyWords;//展示相关结果
    private RecyclerView mWenZhangRecyclerView;
    private TextView tvWenZhangTitle;

    private List<ArticleBean> articleBeanList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent leaves the layout's root parameters unresolved against the
        // container.
        View root = View.inflate(getActivity(), R.layout.fragment_search_wenzhang_yongyao_list, null);

        initView(root);
        initDate();
        return root;
    }

    private void initView(View root) {
        mWenZhangRecyclerView = root.findViewById(R.id.mWenZhangRecyclerView);
        tvWenZhangTitle = root.findViewById(R.id.tv_wenzhang_title);

        // The title is built here from the keyword and article count at view creation.
        // requestSearch stores the keyword and rebuilds it once the view exists.
        tvWenZhangTitle.setText(FindUtil.findSearch(Color.RED, "" + myKeyWords + "相关医学技术文章" + articleBeanList.size() + "个", myKeyWords));
        // The full-text link sends its clicks to this fragment's onClick.
        TextView TvChaKan = root.findViewById(R.id.tvWenZhangChaKanQuanWen);
        TvChaKan.setOnClickListener(this);
    }

    private void initDate() {
        // Only the layout manager is set here, and no adapter is attached to this RecyclerView.
        mWenZhangRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    public void requestSearch(String keyWords) {
        // This records the keyword and refreshes the title; no query runs here.
        this.myKeyWords = keyWords;
        if (tvWenZhangTitle != null) {
            tvWenZhangTitle.setText(FindUtil.findSearch(Color.RED, "" + myKeyWords + "相关医学技术文章" + articleBeanList.size() + "个", myKeyWords));
        }

    }

    @Override
    public void onClick(View v) {

    }
}
