/*
 * News list for one type, shown in a refreshable RecyclerView. newInstance stores the type in the
 * arguments. onBindData and pull-to-refresh call loadNews(true), and load-more calls
 * loadNews(false). NewsModel keeps the page counter, posts the "news1" action with the id, page
 * and a pagesize of 10, and reports back through a callback. On success a refresh replaces the
 * adapter data and a load-more appends to it; tapping an item opens ProductdetailActivity with its
 * id and type "2".
 */
package com.elrivia.ui.new_activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elrivia.base.better.BaseFragment;
import com.elrivia.base.better.MineException;
import com.elrivia.base.better.OldResponse;
import com.elrivia.base.better.Pager;
import com.elrivia.base.better.http.core.OkGenericCallback;
import com.elrivia.base.better.mvp.BaseModel;
import com.elrivia.bean.NewsDynamicBean;
import com.elrivia.ui.R;
import com.elrivia.ui.famousdoctor.ProductdetailActivity;
import com.elrivia.utils.byme.GlideLoader;
import com.elrivia.utils.byme.ObjectUtils;
import com.elrivia.view.RecycleView.RefreshRecyclerLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.List;

public class NewsFragment extends BaseFragment {
    private static final String KEY_TYPE = "KEY_TYPE";

    /**
     * One model per fragment, so its Pager keeps the page number across refresh and load-more
     * calls.
     */
    private final NewsModel mModel = new NewsModel();

    private RefreshRecyclerLayout mRecyclerView;
    private NewsListAdapter mAdapter;

    /**
     * Factory that stores the type in the arguments; loadNews reads it back through checkNotNull,
     * so the arguments must be set.
     */
    public static NewsFragment newInstance(String type) {
        Bundle args = new Bundle();
        args.putString(KEY_TYPE, type);
        NewsFragment fragment = new NewsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState) {
        mRecyclerView = (RefreshRecyclerLayout) findViewById(R.id.news_recycler);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setOnSwipeListener(new RefreshRecyclerLayout.OnSwipeListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout layout) {
                loadNews(true);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout layout) {
                loadNews(false);
            }
        });

        DividerItemDecoration divider = new DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL);
        divider.setDrawable(getResources().getDrawable(R.drawable.shape_divider));
        mRecyclerView.addItemDecoration(divider);
        // The adapter is assigned to mAdapter in this same statement, before the click listener
        // below uses it.
        mRecyclerView.setAdapter(mAdapter = new NewsListAdapter());

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                NewsDynamicBean item = (NewsDynamicBean) adapter.getItem(position);
                Intent intent = new Intent(getActivity(), ProductdetailActivity.class);
                intent.putExtra("id", item.getId());
                intent.putExtra("type", "2");
                startActivity(intent);
            }
        });
    }

    @Override
    public void onBindData(@Nullable Bundle savedInstanceState) {
        loadNews(true);
    }

    private void loadNews(final boolean refresh) {
        // The type given to newInstance is sent as the "id" form parameter.
        final String id = ObjectUtils.checkNotNull(getArguments()).getString(KEY_TYPE);
        mModel.loadNews(id, refresh, new BaseModel.Callback<List<NewsDynamicBean>>() {
            @Override
            public void onSuccess(@NonNull List<NewsDynamicBean> data) {
                if (refresh) {
                    mAdapter.setNewData(data);
                    mRecyclerView.finishRefresh();
                } else {
                    mAdapter.addData(data);
                    // finishLoadMore gets false when the page came back empty, e.g. 0 items, and
                    // true otherwise.
                    mRecyclerView.finishLoadMore(!data.isEmpty());
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // Both failure calls run on any error, whichever load was in progress.
                mRecyclerView.refreshFailure();
                mRecyclerView.loadMoreFailure();
            }
        });
    }

    @Override
    public int layoutID() {
        return R.layout.fragment_news;
    }

    /**
     * Holds the paging state: the page is reset only on refresh and advanced only after a
     * successful, non-empty response.
     */
    private static class NewsModel extends BaseModel {
        private final Pager mPager = new Pager();

        void loadNews(@Nullable String id, boolean refresh, @NonNull final Callback<List<NewsDynamicBean>> callback) {
            if (refresh) {
                // Resetting the counter makes this request ask for the first page again.
                mPager.reset();
            }
            newPost()
                    .addFormParameter("action", "news1")
                    .addFormParameter("id", id)
                    .addFormParameter("page", mPager.get())
                    .addFormParameter("pagesize", 10)
                    .enqueue(new OkGenericCallback<OldResponse<List<NewsDynamicBean>>>() {
                        @Override
                        public void onSuccess(@NonNull OldResponse<List<NewsDynamicBean>> response) {
                            // A response that is not ok is turned into a MineException carrying
                            // the server message.
                            if (response.isOk()) {
                                // The callback runs before the page advances. An empty page leaves
                                // the counter unchanged, so a later load-more asks for the same
                                // page again.
                                doOnSuccess(callback, response.getData());
                                if (!response.isEmpty()) {
                                    mPager.plusAndGet();
                                }
                            } else {
                                doOnError(callback, new MineException(response.getMsg()));
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            doOnError(callback, throwable);
                        }
                    });
        }
    }

    /**
     * Binds each NewsDynamicBean into act_new_dynamic_item, the same row layout NewDynamicFragment
     * uses.
     */
    private static class NewsListAdapter extends BaseQuickAdapter<NewsDynamicBean, BaseViewHolder> {

        NewsListAdapter() {
            super(R.layout.act_new_dynamic_item);
        }

        @Override
        protected void convert(BaseViewHolder helper, NewsDynamicBean item) {
            // The image path is appended to the site base URL, and pictures_no is passed for both
            // drawable arguments.
            GlideLoader.loadRound((ImageView) helper.getView(R.id.news_img),
                    "http://www.health-portal.example/" + item.getImg(),
                    R.drawable.pictures_no,
                    R.drawable.pictures_no,
                    5);
            helper.setText(R.id.news_title, item.getTitle());
            // Unlike NewDynamicFragment, this row also fills news_desc with the item's
            // description.
            helper.setText(R.id.news_desc, item.getDesc());
            helper.setText(R.id.news_date, item.getDate());
        }
    }
}
