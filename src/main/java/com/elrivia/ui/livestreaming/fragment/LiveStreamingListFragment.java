/*
 * Shows a paged list of live streams in a pull-to-refresh recycler and opens the player for a
 * tapped item. onBindView sets up the title bar and the adapter. onBindEvent wires item taps and
 * swipe gestures to the presenter, and onBindData creates the presenter. Each onResume then starts
 * a fresh load. The presenter pushes results back through setLiveStreamingList, which replaces the
 * rows, or addLiveStreamingList, which appends them.
 */
package com.elrivia.ui.livestreaming.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elrivia.base.better.adapter.BaseRecyclerAdapter;
import com.elrivia.base.better.adapter.BaseViewHolder;
import com.elrivia.base.better.adapter.OnItemClickListener;
import com.elrivia.base.better.mvp.BaseMvpFragment;
import com.elrivia.bean.LiveStreamingBean;
import com.elrivia.bean.kentity.HomeIconText;
import com.elrivia.data.repository.HomeIconTextRepository;
import com.elrivia.ui.livestreaming.activity.LivePlayActivity;
import com.elrivia.utils.byme.FragmentUtils;
import com.elrivia.view.RecycleView.RefreshRecyclerLayout;
import com.elrivia.view.TitleBar;
import com.calvono.publicframework.R;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.List;

public class LiveStreamingListFragment extends BaseMvpFragment<Contract.Presenter> implements Contract.View {

    private RefreshRecyclerLayout mRecyclerView;
    private LiveStreamingListAdapter mAdapter;

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState) {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        // Looks up an icon-text record by a fixed id; when none is found, the title bar keeps the
        // title it already has.
        HomeIconText homeIconText = HomeIconTextRepository.INSTANCE.getById(28);
        if (homeIconText != null) {
            titleBar.setTitle(homeIconText.getTitle2());
        }
        // The back arrow finishes the activity hosting this fragment rather than only popping the
        // fragment.
        titleBar.setNavigationOnClickListener(v -> FragmentUtils.finishActivityOnFragment(LiveStreamingListFragment.this));
        mRecyclerView = (RefreshRecyclerLayout) findViewById(com.elrivia.ui.R.id.livestreaming_recycler_view);
        mAdapter = new LiveStreamingListAdapter(requireContext());
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onBindEvent(@Nullable Bundle savedInstanceState) {
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseRecyclerAdapter<?> adapter, @NonNull BaseViewHolder holder) {
                // Reads the item at the holder's current layout position and casts it; the adapter
                // is typed to LiveStreamingBean, so the cast matches what onBindViewHolder binds.
                LivePlayActivity.start(getContext(), (LiveStreamingBean) adapter.getItem(holder.getLayoutPosition()));
            }
        });
        mRecyclerView.setOnSwipeListener(new RefreshRecyclerLayout.OnSwipeListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Pulling down reloads from a reset page and replaces the list without the
                // progress indicator; load-more below appends the next page the same way.
                requirePresenter().loadLiveStreamingList(true, false);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                requirePresenter().loadLiveStreamingList(false, false);
            }
        });
    }

    @Override
    public void onBindData(@Nullable Bundle savedInstanceState) {
        // Builds the model and the presenter and hands the presenter this view; the fragment keeps
        // no field for it and reaches it later only through requirePresenter().
        new LiveStreamingListPresenter(new LiveStreamingListModel(), this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the player, so each time the list is
        // reloaded from a reset page with the progress indicator.
        requirePresenter().start();
    }

    @Override
    public void setLiveStreamingList(List<LiveStreamingBean> items) {
        mAdapter.setItems(items);
    }

    @Override
    public void addLiveStreamingList(List<LiveStreamingBean> items) {
        mAdapter.addItems(items);
    }

    @Override
    public RefreshRecyclerLayout getRefreshRecyclerView() {
        return mRecyclerView;
    }

    @Override
    public int layoutID() {
        return com.elrivia.ui.R.layout.fragment_livestreaming_list;
    }

    /**
     * Binds one LiveStreamingBean per row; the bean supplies ready-to-show text, colors and
     * background resources, so the adapter does no formatting of its own.
     */
    private static class LiveStreamingListAdapter extends BaseRecyclerAdapter<LiveStreamingBean> {
        LiveStreamingListAdapter(Context context) {
            super(context);
        }

        @Override
        public View onCreateItemView(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
            return inflater.inflate(com.elrivia.ui.R.layout.item_livestreaming, parent, false);
        }

        @Override
        public void onBindViewHolder(@NonNull BaseViewHolder holder, @NonNull LiveStreamingBean item, @NonNull List<Object> payloads) {
            holder.setImage(com.elrivia.ui.R.id.livestreaming_item_image, item.getPicture());
            holder.setText(com.elrivia.ui.R.id.livestreaming_item_title, item.title);
            holder.setText(com.elrivia.ui.R.id.livestreaming_item_anchor, item.getLiveHostInfo());
            holder.setText(com.elrivia.ui.R.id.livestreaming_item_state, item.getLiveStateDesc());
            holder.setBackgroundColor(com.elrivia.ui.R.id.livestreaming_item_state, item.getLiveStateBackground());
            holder.setText(com.elrivia.ui.R.id.livestreaming_item_date, item.getLiveDate());
            holder.setText(com.elrivia.ui.R.id.livestreaming_item_button, item.getLiveOperate());
            holder.setBackgroundResource(com.elrivia.ui.R.id.livestreaming_item_button, item.getLiveButtonBackground());
            // Sends the action button tap down the adapter's item-click path, so it opens the
            // player through the listener that onBindEvent registers.
            holder.setOnClickListener(com.elrivia.ui.R.id.livestreaming_item_button, v -> {
                callOnItemClick(holder);
            });
        }
    }
}
