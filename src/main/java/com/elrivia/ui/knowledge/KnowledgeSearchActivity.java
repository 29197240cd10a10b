/*
 * Shows the results of a knowledge search as a grid and lets the user open or download items,
 * either one at a time or in bulk. The presenter is built in onBind from the intent extras that
 * start writes. The later bind steps read its title, book flag and search words, so they must run
 * after it exists. The presenter sends results, empty messages, download-count tips and per-item
 * progress back through the SearchView methods. Bulk download is split in two: the menu item
 * stores the undownloaded items in the confirm bar's tag, and the bar's click handler downloads
 * that stored list once the pop window verifies.
 */
package com.elrivia.ui.knowledge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.elrivia.base.better.adapter.BaseRecyclerAdapter;
import com.elrivia.base.better.adapter.BaseViewHolder;
import com.elrivia.base.better.adapter.OnItemChildClickListener;
import com.elrivia.base.better.adapter.OnItemClickListener;
import com.elrivia.base.better.mvp.BaseMvpActivity;
import com.elrivia.bean.KnowledgeCategory;
import com.elrivia.bean.KnowledgeItem;
import com.elrivia.ui.timeselector.Utils.ScreenUtil;
import com.elrivia.utils.byme.StringUtils;
import com.elrivia.utils.popwindow.DownloadPopWindow;
import com.elrivia.view.RecycleView.RefreshRecyclerLayout;
import com.elrivia.view.TitleBar;
import com.calvono.publicframework.R;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.List;

/**
 * 搜索结果界面
 */
public class KnowledgeSearchActivity
        extends BaseMvpActivity<KnowledgeContract.SearchPresenter>
        implements KnowledgeContract.SearchView {
    /**
     * Extra keys; KnowledgeSearchPresenter reads the same literal strings from the intent in its
     * constructor, so renaming one here means renaming it there too.
     */
    private static final String KEY_SEARCH_WORDS = "KEY_SEARCH_WORDS";
    private static final String KEY_KNOWLEDGE_TYPE = "KEY_KNOWLEDGE_TYPE";
    private static final String KEY_ONLY_DOWNLOADED = "KEY_ONLY_DOWNLOADED";

    /**
     * @param context            上下文
     * @param searchWords        关键词
     * @param knowledgeType      知识类型：见{@link KnowledgeCategory.Type}
     * @param onlyQueryDownloads true只查询下载
     */
    public static void start(@Nullable Context context,
                             @NonNull String searchWords, @KnowledgeCategory.Type int knowledgeType,
                             boolean onlyQueryDownloads) {
        // Returns without starting anything when no context is given.
        if (context == null) return;
        Intent intent = new Intent(context, KnowledgeSearchActivity.class);
        intent.putExtra(KEY_SEARCH_WORDS, searchWords);
        intent.putExtra(KEY_KNOWLEDGE_TYPE, knowledgeType);
        intent.putExtra(KEY_ONLY_DOWNLOADED, onlyQueryDownloads);
        context.startActivity(intent);
    }

    /**
     * Created only when the menu is built for a normal search and stays null in downloads-only
     * mode, which is why its later uses check for null first.
     */
    private MenuItem mDownloadItem;
    private RefreshRecyclerLayout mRecyclerView;
    private KnowledgeItemsAdapter mKnowledgeItemsAdapter;
    private TextView mEmptyView;

    private View mDownloadTipView;
    private View mDownloadConfirmView;
    private TextView mTvDownloadTip;
    private TextView mTvDownloadCount;
    private TextView mTvDownloadCountDesc;
    private TextView mTvDownloadConfirm;

    @SuppressLint("SetTextI18n")
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        KnowledgeContract.SearchPresenter presenter = getPresenter();
        // In downloads-only mode no bulk-download item is added. If the presenter does not exist
        // yet, the item is added.
        if (presenter != null && presenter.onlyDownloaded()) {
            return super.onCreateOptionsMenu(menu);
        }

        // The title doubles as the toggle state: it reads 全部下载 while idle and 取消 while the confirm
        // bar is open. The click handler branches on this text, so both strings must stay
        // identical in every place they appear.
        mDownloadItem = menu.add("全部下载");
        mDownloadItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        mDownloadItem.setOnMenuItemClickListener(item -> {
            if (item.getTitle().equals("全部下载")) {
                // Collects only the loaded items that are neither downloading nor downloaded. An
                // empty list gives a toast and leaves the title and bar unchanged.
                List<KnowledgeItem> items = mKnowledgeItemsAdapter.getNotDownloadItems();
                if (items.isEmpty()) {
                    toast("当前页正在下载或已下载完成");
                    return true;
                }
                item.setTitle("取消");
                mDownloadConfirmView.setVisibility(View.VISIBLE);
                // The list is stored on the bar as a snapshot that its click handler reads back,
                // so items loaded after this tap are not included; for example, 5 items give the
                // label 确认下载（5）.
                mDownloadConfirmView.setTag(items);
                mTvDownloadConfirm.setText("确认下载（" + items.size() + "）");
            } else {
                item.setTitle("全部下载");
                mDownloadConfirmView.setVisibility(View.GONE);
            }

            return false;
        });

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected int layoutID() {
        return com.elrivia.ui.R.layout.activity_knowledge_search;
    }

    @Override
    protected void onBind(@Nullable Bundle savedInstanceState) {
        // The presenter is not kept in a field here; later steps reach it through getPresenter or
        // requirePresenter. Its constructor reads this activity's intent, so the extras set by
        // start must already be present.
        new KnowledgeSearchPresenter(new KnowledgeModel(16), this);
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle(requirePresenter().getTitle());

        mRecyclerView = findViewById(com.elrivia.ui.R.id.knowledge_search_list_view);
        mEmptyView = findViewById(com.elrivia.ui.R.id.knowledge_search_empty_view);

        mDownloadTipView = findViewById(R.id.download_tip_view);
        mDownloadConfirmView = findViewById(R.id.download_confirm_view);
        mTvDownloadTip = findViewById(R.id.download_tv_tip);
        mTvDownloadCount = findViewById(R.id.download_tv_count);
        mTvDownloadCountDesc = findViewById(R.id.download_tv_count_desc);
        mTvDownloadConfirm = findViewById(R.id.download_tv_confirm);

        // Four grid columns on a tablet, three otherwise.
        int spanCount = ScreenUtil.isPad(this) ? 4 : 3;
        GridLayoutManager layoutManager = new GridLayoutManager(this, spanCount);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(
                mKnowledgeItemsAdapter = new KnowledgeItemsAdapter(this,
                        requirePresenter().isBookType(),
                        requirePresenter().getSearchWords()));

    }

    @Override
    protected void onBindEvent(@Nullable Bundle savedInstanceState) {
        mKnowledgeItemsAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseRecyclerAdapter<?> adapter, @NonNull BaseViewHolder holder) {
                // The layout position picks the item behind the tapped cell.
                KnowledgeItem item = (KnowledgeItem) adapter.requireItem(holder.getLayoutPosition());
                // Items with a blank id are opened directly, whatever their download state. For
                // the others, books always go to the detail page, state 14 opens through the
                // presenter, states 12 and 10 do nothing, and any other state goes through the pop
                // window's verification before downloading.
                if (StringUtils.isNullOrBlank(item.getId())) {
                    Utils.openItem(adapter.getContext(), item);
                } else {
                    int state = item.getDownloadState();
                    if (item.isBookType()) {
                        BookDetailActivity.start(adapter.getContext(), item);
                    } else if (state == 14) {
                        requirePresenter().start(item);
                    } else if (state != 12
                            && state != 10) {
                        DownloadPopWindow.showPopWindow(11,
                                getActivity(), new DownloadPopWindow.OnVerifySuccessCallback() {
                                    @Override
                                    public void onVerifySuccess() {
                                        Utils.downloadItem(adapter.getContext(), item);
                                    }
                                });
                    }
                }
            }
        });

        mKnowledgeItemsAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {

            @Override
            public void onItemChildClick(@NonNull View view,
                                         @NonNull BaseRecyclerAdapter<?> adapter,
                                         @NonNull BaseViewHolder holder) {
                KnowledgeItem item = (KnowledgeItem) adapter.requireItem(holder.getLayoutPosition());
                int state = item.getDownloadState();
                // Same state rules as the item click, except that books are not sent to the detail
                // page here and the pop window kind is 12 for books instead of 11.
                if (state == 14) {
                    requirePresenter().start(item);
                } else if (state != 12
                        && state != 10) {
                    DownloadPopWindow.showPopWindow(!item.isBookType() ? 11 : 12,
                            getActivity(), new DownloadPopWindow.OnVerifySuccessCallback() {
                                @Override
                                public void onVerifySuccess() {
                                    Utils.downloadItem(adapter.getContext(), item);
                                }
                            });
                }
            }
        });

        // Pull-to-refresh reloads the first page and load-more appends the next one; both pass
        // false so no blocking progress is shown.
        mRecyclerView.setOnSwipeListener(new RefreshRecyclerLayout.OnSwipeListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                requirePresenter().search(true, false);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                requirePresenter().search(false, false);
            }
        });

        mDownloadConfirmView.setOnClickListener((view) -> {
            // Reads the snapshot stored by the menu item. The tag is set only there, just before
            // the bar is made visible, so a visible bar always holds a list.
            List<KnowledgeItem> items = (List<KnowledgeItem>) view.getTag();
            // After verification the bar is reset as if cancelled, and each item in the snapshot
            // is queued for download in turn.
            DownloadPopWindow.showPopWindow(requirePresenter().isBookType() ? 12 : 11,
                    this, () -> {
                        if (mDownloadItem != null) {
                            mDownloadItem.setTitle("全部下载");
                        }
                        mDownloadConfirmView.setVisibility(View.GONE);
                        for (KnowledgeItem item : items) {
                            Utils.downloadItem(view.getContext(), item);
                        }
                    });
        });

        mDownloadTipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DownloadActivity.start(v.getContext());
            }
        });
    }

    @Override
    protected void onBindData(@Nullable Bundle savedInstanceState) {
        // Triggers the presenter's setup, either event registration or downloads-only mode,
        // followed by the first search with progress shown.
        requirePresenter().start();
    }

    @Override
    public void setOnlyDownloaded() {
        // Downloads-only results are one fixed list, so paging, the tip bar and the bulk-download
        // item are all switched off.
        mRecyclerView.setRefreshEnabled(false);
        mRecyclerView.setLoadMoreEnabled(false);
        mDownloadTipView.setVisibility(View.GONE);
        mDownloadConfirmView.setVisibility(View.GONE);
        if (mDownloadItem != null) {
            mDownloadItem.setVisible(false);
        }
    }

    @Override
    public void showDownloadTip(String tip, int downloadCount) {
        mTvDownloadTip.setText(tip);
        mTvDownloadCount.setText(String.valueOf(downloadCount));
        // The count and its caption appear only for a positive count; at 0 only the tip text is
        // shown.
        mTvDownloadCount.setVisibility(downloadCount > 0 ? View.VISIBLE : View.GONE);
        mTvDownloadCountDesc.setVisibility(downloadCount > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setSearchItems(List<KnowledgeItem> items) {
        // A fresh first page replaces the list and undoes any empty view shown earlier.
        mKnowledgeItemsAdapter.setItems(items);
        mRecyclerView.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);
    }

    @Override
    public void addSearchItems(List<KnowledgeItem> items) {
        mKnowledgeItemsAdapter.addItems(items);
    }

    @Override
    public void updateSearchItem(KnowledgeItem item) {
        // The incoming item is built from a download event and carries only id, progress, max
        // progress and state. Those fields are copied onto the matching entry so the entry's other
        // data is kept. When no entry matches (index below 0), the event is ignored.
        int index = mKnowledgeItemsAdapter.indexOfItem(item);
        if (index >= 0) {
            KnowledgeItem knowledgeItem = mKnowledgeItemsAdapter.requireItem(index);
            knowledgeItem.setProgress(item.getProgress());
            knowledgeItem.setMaxProgress(item.getMaxProgress());
            knowledgeItem.setDownloadState(item.getDownloadState());
            mKnowledgeItemsAdapter.setItem(index, knowledgeItem, index);
        }
    }

    @Override
    public void showEmptyView(CharSequence message) {
        // Swaps the list and the empty view so that only one of them is visible.
        mRecyclerView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.VISIBLE);
        mEmptyView.setText(message);
    }

    @Override
    public RefreshRecyclerLayout getRefreshRecyclerView() {
        return mRecyclerView;
    }
}
