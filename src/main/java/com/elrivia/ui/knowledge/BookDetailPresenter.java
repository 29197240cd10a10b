/*
 * Drives the book detail screen from one KnowledgeItem taken from the activity's intent. start()
 * shows that item right away, then shows it again once the model has filled it from the network.
 * Between start and destroy it receives download events from the event bus and updates the button
 * for this book only. Download and read requests go to Utils with the same item, and the model
 * updates that item in place.
 */
package com.elrivia.ui.knowledge;

import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;

import com.elrivia.base.better.mvp.BaseModel;
import com.elrivia.base.better.mvp.BasePresenter;
import com.elrivia.base.better.mvp.Exceptions;
import com.elrivia.bean.KnowledgeItem;
import com.elrivia.data.dao.ReadProgressDao;
import com.elrivia.utils.byme.EasyEventBus;
import com.elrivia.utils.byme.StringUtils;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.File;
import java.util.List;

public class BookDetailPresenter extends BasePresenter<BookDetailModel, KnowledgeContract.DetailView>
        implements KnowledgeContract.DetailPresenter {

    /**
     * The activity must be started with this extra, because every later method dereferences the
     * item.
     */
    private final KnowledgeItem mKnowledgeItem;

    public BookDetailPresenter(@NonNull BookDetailModel model, @NonNull KnowledgeContract.DetailView view) {
        super(model, view);
        mKnowledgeItem = view.getIntent().getParcelableExtra("KEY_KNOWLEDGE_ITEM");
    }

    @Override
    public void start() {
        // fromNetwork is false here, so a missing introduction does not switch tabs before the
        // network answer arrives.
        showDetail(mKnowledgeItem, false);
        loadDetail();
        // Registered after the load is queued; destroy() unregisters it, so start and destroy
        // should be called in pairs.
        EasyEventBus.register(this);
    }

    @Override
    public void resume() {
        // Uses the state stored on the item, which can lag behind the events received while the
        // screen was hidden.
        requireView().setDownloadState(mKnowledgeItem.getDownloadState());
    }

    private void loadDetail() {
        requireView().showProgress();
        // Progress is shown before the request and dismissed on both the success and error paths.
        requireModel().loadBookDetail(mKnowledgeItem, new BaseModel.Callback<KnowledgeItem>() {
            @Override
            public void onSuccess(@NonNull KnowledgeItem item) {
                requireView().dismissProgress();
                showDetail(item, true);
            }

            @Override
            public void onError(Throwable t) {
                requireView().dismissProgress();
                requireView().toast(Exceptions.getLoadMessage(t));
            }
        });
    }

    private void showDetail(KnowledgeItem item, boolean fromNetwork) {
        requireView().showBookCover(item.getPic());
        // checkNull runs before Html.fromHtml, so fromHtml is never handed a null info value.
        requireView().showBookInfo(item.getTitle(), Html.fromHtml(StringUtils.checkNull(item.getInfo())));
        if (StringUtils.isNotNullOrBlank(item.getIntroduce())) {
            requireView().showIntroduce(item.getIntroduce());
        } else {
            // Only a network result with a blank introduction switches to the catalogue tab; a
            // blank introduction from the intent data leaves the tabs alone.
            if (fromNetwork) requireView().changeTabView();
        }

        final File directory = Utils.getDownloadDirectory(getContext());
        // Without a download directory the method returns early, after cover and info are shown
        // but without any catalogue list.
        if (directory == null) return;
        List<KnowledgeItem.Catalogue> catalogues = item.getCatalogues(directory.getAbsolutePath());
        // A null catalogue list leaves whatever the adapter already shows.
        if (catalogues != null) {
            requireView().showCatalogues(catalogues);
        }
    }

    @Override
    public void startDownload() {
        Utils.downloadItem(requireContext(), mKnowledgeItem);
    }

    @Override
    public void startRead() {
        Utils.openItem(requireContext(), mKnowledgeItem);
    }

    @Override
    public int getReadProgress() {
        File directory;
        // Prefers the directory stored on the item and falls back to the default download
        // directory; it returns 0 when neither can be found.
        if (TextUtils.isEmpty(mKnowledgeItem.getDirectory())) {
            directory = Utils.getDownloadDirectory(getContext());
        } else {
            directory = new File(mKnowledgeItem.getDirectory());
        }
        if (directory == null) return 0;
        String bookSavePath = mKnowledgeItem.getBookSavePath(directory.getAbsolutePath());
        return (int) ReadProgressDao.INSTANCE.getPosition(bookSavePath);
    }

    @Override
    public void destroy() {
        EasyEventBus.unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onDownloadEvent(DownloadResource event) {
        // Only event types 13 and 14 are handled; every other type is dropped.
        if (event.getType() == 13 ||
                event.getType() == 14) {

            // Events for other books are ignored, so several downloads can run without updating
            // this screen.
            if (StringUtils.notEquals(event.getId(), mKnowledgeItem.getId())) {
                return;
            }

            requireView().setDownloadState(event.getState());
            // Progress numbers are forwarded only while running; other states only change the
            // label.
            if (event.getState() == DownloadResource.DOWNLOAD_RUNNING) {
                requireView().setDownloadProgress(event.getProgressInt(), event.getMaxInt());
            }
        }
    }
}
