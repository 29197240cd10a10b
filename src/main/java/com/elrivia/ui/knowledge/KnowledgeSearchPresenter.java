/*
 * Runs a knowledge search for the words and type carried in the activity's intent and feeds the
 * results to the view one page at a time. start must be called first. Outside downloads-only mode
 * it subscribes to download events and shows the current download count, and in either mode it
 * loads the first page. Each download event updates the progress of the matching listed item and
 * redraws the download tip when the service's count has changed.
 */
package com.elrivia.ui.knowledge;

import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.elrivia.base.better.mvp.BaseModel;
import com.elrivia.base.better.mvp.BasePresenter;
import com.elrivia.bean.KnowledgeCategory;
import com.elrivia.bean.KnowledgeItem;
import com.elrivia.service.DownloadService;
import com.elrivia.ui.R;
import com.elrivia.utils.byme.EasyEventBus;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.List;

/**
 * 搜索结果表现器
 */
public class KnowledgeSearchPresenter extends BasePresenter<
        KnowledgeModel, KnowledgeContract.SearchView>
        implements KnowledgeContract.SearchPresenter {

    /**
     * Read from KEY_KNOWLEDGE_TYPE and -1 when absent; getTitle and isBookType treat only 13 and
     * 14 as book types.
     */
    @KnowledgeCategory.Type
    private final int mType;
    private final String mSearchWords;
    private final boolean mOnlyDownloaded;
    /**
     * Last download count seen while handling events. It starts at 0 and is compared with the
     * service's count to skip redundant tip updates.
     */
    private int mDownloadSize;

    public KnowledgeSearchPresenter(@NonNull KnowledgeModel model,
                                    @NonNull KnowledgeContract.SearchView view) {
        super(model, view);
        mSearchWords = view.getIntent().getStringExtra("KEY_SEARCH_WORDS");
        mOnlyDownloaded = view.getIntent().getBooleanExtra("KEY_ONLY_DOWNLOADED", false);
        //noinspection WrongConstant
        mType = view.getIntent().getIntExtra("KEY_KNOWLEDGE_TYPE", -1);
    }

    @Override
    public void start() {
        if (!mOnlyDownloaded) {
            EasyEventBus.register(this);
            setDownloadTip(DownloadService.getDownloadSize());
        } else {
            requireView().setOnlyDownloaded();
        }
        search(true, true);
    }

    @Override
    public void destroy() {
        EasyEventBus.unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onDownloadEvent(DownloadResource resource) {
        // Events of type 999 are ignored.
        if (resource.getType() == 999) {
            return;
        }
        int progress = resource.getProgressInt();
        int maxProgress = resource.getMaxInt();
        // Builds a lightweight item holding only the id and progress fields; the view copies these
        // onto its own matching entry.
        KnowledgeItem item = new KnowledgeItem(resource.getId(),
                progress, maxProgress, resource.getState());
        requireView().updateSearchItem(item);

        // For example, if the service count goes from 2 to 3 the tip is redrawn with 3, and later
        // events that leave it at 3 skip the redraw.
        if (mDownloadSize != DownloadService.getDownloadSize()) {
            mDownloadSize = DownloadService.getDownloadSize();
            setDownloadTip(mDownloadSize);
        }
    }

    @Override
    public String getTitle() {
        // For example, words X with type 14 give X相关医学书籍; any type other than 13 or 14 gets the
        // video title instead.
        return mType == 13 || mType == 14 ?
                (mSearchWords + "相关医学书籍") :
                (mSearchWords + "相关医学视频");
    }

    @Override
    public boolean isBookType() {
        return mType == 14 || mType == 13;
    }

    @Override
    public boolean onlyDownloaded() {
        return mOnlyDownloaded;
    }

    @Override
    public String getSearchWords() {
        return mSearchWords;
    }

    @Override
    public void start(KnowledgeItem item) {
        Utils.openItem(requireContext(), item);
    }

    @Override
    public void search(boolean refresh, boolean showProgress) {
        // start passes true here, while both swipe handlers pass false and rely on the list's own
        // indicators.
        if (showProgress) requireView().showProgress();
        requireModel().searchKnowledgeItems(mSearchWords, mType, refresh, mOnlyDownloaded,
                new BaseModel.Callback<List<KnowledgeItem>>() {
                    @Override
                    public void onSuccess(@NonNull List<KnowledgeItem> data) {
                        requireView().dismissProgress();
                        // A refresh either replaces the list or, when the page is empty, shows the
                        // empty message. A load-more appends the page and passes to finishLoadMore
                        // whether the page had any items.
                        if (refresh) {
                            if (data.isEmpty()) {
                                requireView().showEmptyView(getEmptyMessage());
                            } else {
                                requireView().setSearchItems(data);
                            }
                            requireView().finishRefresh();
                        } else {
                            requireView().addSearchItems(data);
                            requireView().finishLoadMore(!data.isEmpty());
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        requireView().dismissProgress();
                        // A failure is reported to the indicator that matches the request, and the
                        // list is left unchanged.
                        if (refresh) {
                            requireView().refreshFailure();
                        } else {
                            requireView().loadMoreFailure();
                        }
                    }
                });
    }

    /**
     * For example, words X produce 未搜索到 X 相关内容~ with X in the theme color. The exclusive-exclusive
     * span covers exactly the words and does not grow if text is inserted at its edges.
     */
    private CharSequence getEmptyMessage() {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder("未搜索到");
        SpannableString spannableString = new SpannableString(mSearchWords);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(
                ContextCompat.getColor(requireContext(), R.color.them_color));
        spannableString.setSpan(colorSpan, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return stringBuilder.append(" ").append(spannableString).append(" 相关内容~");
    }

    private void setDownloadTip(int downloadSize) {
        // A zero count shows 查看下载列表 alone. A count of 3 shows 下载列表： followed by 3, because the
        // view hides the count only when it is 0.
        if (downloadSize == 0) {
            requireView().showDownloadTip("查看下载列表", 0);
        } else {
            requireView().showDownloadTip("下载列表：", downloadSize);
        }
    }
}
