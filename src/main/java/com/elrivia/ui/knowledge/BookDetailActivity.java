/*
 * Shows one book's cover, info, introduction and catalogue, plus a progress button that starts a
 * download or opens the book. start() puts the KnowledgeItem under "KEY_KNOWLEDGE_ITEM", and
 * onBindData builds the model and presenter, which read that extra and push data back through the
 * view methods below. The button's tag holds the last state given to setDownloadState, and its
 * click handler reads that tag to choose between reading, doing nothing and starting a download.
 * Tab changes toggle between the introduction view and the catalogue list.
 */
package com.elrivia.ui.knowledge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elrivia.base.better.adapter.BaseRecyclerAdapter;
import com.elrivia.base.better.adapter.BaseViewHolder;
import com.elrivia.base.better.adapter.OnItemClickListener;
import com.elrivia.base.better.mvp.BaseMvpActivity;
import com.elrivia.bean.KnowledgeItem;
import com.elrivia.ui.R;
import com.elrivia.ui.timeselector.Utils.ScreenUtil;
import com.elrivia.utils.byme.ImageLoader;
import com.elrivia.utils.byme.StringUtils;
import com.elrivia.utils.popwindow.DownloadPopWindow;
import com.elrivia.view.ProgressButton;
import com.elrivia.view.RecycleView.RecyclerViewDividers;

import java.util.List;

public class BookDetailActivity extends BaseMvpActivity<KnowledgeContract.DetailPresenter>
        implements KnowledgeContract.DetailView {

    private RecyclerView mCatalogueListView;
    private ProgressButton mBtnProgress;
    private RadioGroup mTabGroup;
    private View mIntroduceView;
    /**
     * onBindEvent dereferences this adapter, so onBindView must create it before events are bound.
     */
    private CataloguesAdapter mAdapter;

    /**
     * Returns without doing anything for a null context. The extra key must match the one
     * BookDetailPresenter reads with getParcelableExtra.
     */
    public static void start(Context context, KnowledgeItem item) {
        if (context == null) return;
        Intent intent = new Intent(context, BookDetailActivity.class);
        intent.putExtra("KEY_KNOWLEDGE_ITEM", item);
        context.startActivity(intent);
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        mIntroduceView = findViewById(R.id.book_detail_introduce_view);
        mCatalogueListView = (RecyclerView) findViewById(R.id.book_detail_catalogue_list_view);
        mTabGroup = (RadioGroup) findViewById(R.id.book_detail_tab_group);
        mBtnProgress = (ProgressButton) findViewById(R.id.book_detail_download);

        // Tells the RecyclerView that adapter changes will not resize the list itself, which lets
        // it skip a full relayout on each update.
        mCatalogueListView.setHasFixedSize(true);
        RecyclerViewDividers.attachTo(mCatalogueListView);
        mCatalogueListView.setAdapter(mAdapter = new CataloguesAdapter(this));
    }

    @Override
    protected void onBindEvent(@Nullable Bundle savedInstanceState) {
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseRecyclerAdapter<?> adapter, @NonNull BaseViewHolder viewHolder) {
                // The adapter arrives as BaseRecyclerAdapter<?>, so the item is cast back to the
                // catalogue type this screen's adapter holds.
                KnowledgeItem.Catalogue item = (KnowledgeItem.Catalogue) adapter
                        .requireItem(viewHolder.getLayoutPosition());
                // Opens the book at the page stored on the tapped catalogue entry instead of at
                // the start.
                Utils.openBook(BookDetailActivity.this, item.getTitle(), item.getBookPath(),
                        item.getCataloguesPath(), item.getPage());
            }
        });

        mTabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than the two tabs is ignored, so the visible view stays as
                // it was.
                switch (checkedId) {
                    case R.id.book_detail_introduce_tab:
                        switchView(0);
                        break;
                    case R.id.book_detail_catalogue_tab:
                        switchView(1);
                        break;
                }
            }
        });

        mBtnProgress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag holds the int last stored by setDownloadState. Before that call the tag
                // is unset, and String.valueOf gives the text "null".
                int state = StringUtils.parseInt(String.valueOf(v.getTag()));
                switch (state) {
                    // 14 opens the book, 12 and 10 ignore the tap, and any other state first shows
                    // the verification popup, starting the download only once it succeeds.
                    case 14:
                        requirePresenter().startRead();
                        break;
                    case 12:
                    case 10:
                        break;
                    default:
                        DownloadPopWindow.showPopWindow(12, getActivity(),
                                new DownloadPopWindow.OnVerifySuccessCallback() {
                                    @Override
                                    public void onVerifySuccess() {
                                        requirePresenter().startDownload();
                                    }
                                });
                        break;
                }
            }
        });
    }

    /**
     * The tabs are looked up by id, so their order in the group does not matter. The
     * selected tab uses the larger size: 22 vs 18 on a pad, 20 vs 16 otherwise.
     */
    private void switchView(int current) {
        RadioButton introduceTab = (RadioButton) mTabGroup.findViewById(R.id.book_detail_introduce_tab);
        RadioButton catalogueTab = (RadioButton) mTabGroup.findViewById(R.id.book_detail_catalogue_tab);
        final boolean isPad = ScreenUtil.isPad(this);
        // 0 shows the introduction; any other value shows the catalogue.
        if (current == 0) { // 介绍
            introduceTab.setTextSize(isPad ? 22 : 20);
            catalogueTab.setTextSize(isPad ? 18 : 16);
            mIntroduceView.setVisibility(View.VISIBLE);
            mCatalogueListView.setVisibility(View.GONE);
        } else { // 目录
            catalogueTab.setTextSize(isPad ? 22 : 20);
            introduceTab.setTextSize(isPad ? 18 : 16);
            mIntroduceView.setVisibility(View.GONE);
            mCatalogueListView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onBindData(@Nullable Bundle savedInstanceState) {
        // The presenter is not kept in a local here; the next line reaches it only through
        // requirePresenter().
        BookDetailModel model = new BookDetailModel();
        new BookDetailPresenter(model, this);
        // start() shows the intent data at once, requests the network detail and registers for
        // download events.
        requirePresenter().start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-applies the item's stored download state each time the screen comes back to the
        // foreground.
        requirePresenter().resume();
    }

    @Override
    protected int layoutID() {
        return R.layout.activity_book_detail;
    }

    // ---------------------------- View Interface ----------------------------

    @Override
    public void showBookCover(String url) {
        // Looks the view up on every call instead of caching it in a field.
        ImageView imageView = (ImageView) findViewById(R.id.book_detail_image);
        ImageLoader.load(url).into(imageView);
    }

    @Override
    public void showBookInfo(CharSequence title, CharSequence info) {
        ((TextView) findViewById(R.id.book_detail_title)).setText(title);
        ((TextView) findViewById(R.id.book_detail_info)).setText(info);
    }

    @Override
    public void showIntroduce(CharSequence introduce) {
        ((TextView) findViewById(R.id.book_detail_introduce)).setText(introduce);
    }

    @Override
    public void changeTabView() {
        // bringToFront moves the first tab to the end of the group's child list; the tabs are
        // found by id, so this reordering does not affect switchView.
        mTabGroup.getChildAt(0).bringToFront();
        // Checking fires the group listener and so switchView(1). RadioGroup skips the callback if
        // this tab is already checked.
        mTabGroup.check(R.id.book_detail_catalogue_tab);
    }

    @Override
    public void showCatalogues(List<KnowledgeItem.Catalogue> list) {
        mAdapter.setItems(list);
    }

    @Override
    public void setDownloadProgress(int progress, int max) {
        // ProgressButton takes max first, the reverse of this method's parameter order.
        mBtnProgress.setProgress(max, progress);
    }

    /**
     * The tag must be stored before any tap so the click handler sees the current state. The
     * button is disabled only while the download is pending. While it is running, the button shows
     * progress 0 instead of a label, and any unmatched state falls back to the download label.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void setDownloadState(int state) {
        mBtnProgress.setTag(state);
        // Clears any previous progress or label before the new state is applied.
        mBtnProgress.resetState();
        mBtnProgress.setEnabled(state != DownloadResource.DOWNLOAD_PENDING);
        if (state == DownloadResource.DOWNLOAD_COMPLETED) mBtnProgress.setText("点击阅读");
        else if (state == DownloadResource.DOWNLOAD_PAUSE) mBtnProgress.setText("继续下载");
        else if (state == DownloadResource.DOWNLOAD_ERROR) mBtnProgress.setText("点击重试");
        else if (state == DownloadResource.DOWNLOAD_PENDING) mBtnProgress.setText("等待下载");
        else if (state == DownloadResource.DOWNLOAD_RUNNING) mBtnProgress.setProgress(0);
        else mBtnProgress.setText("点击下载");
    }

    /**
     * Each row inflates simple_textview and shows only the catalogue name; payloads are ignored,
     * so partial updates rebind the whole row.
     */
    private static class CataloguesAdapter extends BaseRecyclerAdapter<KnowledgeItem.Catalogue> {

        CataloguesAdapter(Context context) {
            super(context);
        }

        @Override
        public View onCreateItemView(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
            return inflater.inflate(R.layout.simple_textview, parent, false);
        }

        @Override
        public void onBindViewHolder(@NonNull BaseViewHolder viewHolder, @NonNull KnowledgeItem.Catalogue item,
                                     @NonNull List<Object> payloads) {
            // Relies on simple_textview containing a view with id android.R.id.text1.
            viewHolder.setText(android.R.id.text1, item.getName());
        }
    }
}
