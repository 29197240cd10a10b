/*
 * Connects the knowledge list view to KnowledgeModel for one type, read from the view's arguments.
 * start() shows the categories and, 200 ms later, loads the first category with a progress
 * indicator; it also registers on the event bus, which destroy() undoes, so the two calls pair up.
 * Refresh and load-more results go to different view methods. Download events arrive on the main
 * thread and become item updates, while opening, deleting and downloading are handed to Utils.
 */
package com.elrivia.ui.knowledge;

import android.support.annotation.NonNull;

import com.elrivia.base.better.Poster;
import com.elrivia.base.better.mvp.BaseModel;
import com.elrivia.base.better.mvp.BasePresenter;
import com.elrivia.base.better.mvp.Exceptions;
import com.elrivia.bean.KnowledgeCategory;
import com.elrivia.bean.KnowledgeItem;
import com.elrivia.utils.byme.EasyEventBus;
import com.elrivia.utils.byme.ObjectUtils;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.List;

public class KnowledgePresenter extends BasePresenter<KnowledgeModel, KnowledgeContract.View> implements KnowledgeContract.Presenter {

    @KnowledgeCategory.Type
    private final int mType;
    /**
     * Reused holder for download progress events; each event overwrites only its id, progress,
     * maximum and state.
     */
    final KnowledgeItem mItem;

    public KnowledgePresenter(@NonNull KnowledgeModel model, @NonNull KnowledgeContract.View view) {
        super(model, view);
        mItem = new KnowledgeItem();
        mType = ObjectUtils.checkNotNull(view.getArguments()).getInt("KEY_KNOWLEDGE_TYPE");
    }

    @Override
    public void start() {
        loadCategories();
        EasyEventBus.register(this);
    }

    /**
     * Types 13 and 14 count as books; every other type does not.
     */
    @Override
    public boolean isBookType() {
        return mType == 13 || mType == 14;
    }

    @Override
    public int getType() {
        return mType;
    }

    @Override
    public void loadKnowledgeItems(String categoryId, boolean showProgress) {
        // The progress flag doubles as the refresh flag passed to the model.
        final boolean shouldRefresh = showProgress;
        if (shouldRefresh) {
            requireView().showProgress();
        }
        requireModel().loadKnowledgeItems(categoryId, mType, shouldRefresh, new BaseModel.Callback<List<KnowledgeItem>>() {
            @Override
            public void onSuccess(@NonNull List<KnowledgeItem> items) {
                // Progress is dismissed on both outcomes, even when it was never shown.
                requireView().dismissProgress();
                requireView().setKnowledgeItems(items);
                requireView().finishRefresh();
            }

            @Override
            public void onError(Throwable e) {
                requireView().dismissProgress();
                requireView().refreshFailure();
            }
        });
    }

    @Override
    public void loadMoreKnowledgeItems(String categoryId) {
        requireModel().loadMoreKnowledgeItems(mType, categoryId, new BaseModel.Callback<List<KnowledgeItem>>() {
            @Override
            public void onSuccess(@NonNull List<KnowledgeItem> items) {

                requireView().dismissProgress();
                requireView().addKnowledgeItems(items);
                // An empty page tells the view there is nothing more to load.
                requireView().finishLoadMore(!items.isEmpty());

            }

            @Override
            public void onError(Throwable e) {
                requireView().dismissProgress();
                requireView().loadMoreFailure();
            }
        });
    }

    @Override
    public void startDownload(KnowledgeItem item, int position) {
        // 下载状态为 16 时执行下载动画
        final boolean isVisible = item.getDownloadState() == DownloadResource.DOWNLOAD_NONE;
        // The state is read before Utils.downloadItem runs, so the animation plays only for items
        // whose state was DOWNLOAD_NONE at the moment of the tap.
        Utils.downloadItem(requireContext(), item, item1 -> {
            if (isVisible) requireView().execDownloadAnimation(item1, position);
        });
    }

    private void loadCategories() {
        requireModel().loadKnowledgeCategories(mType, new BaseModel.Callback<List<KnowledgeCategory>>() {
            @Override
            public void onSuccess(@NonNull List<KnowledgeCategory> items) {
                // Categories are shown even when the list is empty; only a non-empty list triggers
                // the delayed load of the first category.
                requireView().showCategories(items);
                if (items.isEmpty()) return;
                // 延迟加载第一个分类的数据
                Poster.postDelayed(() -> loadKnowledgeItems(items.get(0).getId(), true), 200);
            }

            @Override
            public void onError(Throwable e) {
                requireView().toast(Exceptions.getLoadMessage(e));
            }
        });

    }

    @Override
    public void start(KnowledgeItem item) {
        // The view is refreshed with whatever item Utils reports back.
        Utils.openItem(requireContext(), item, item1 -> requireView().updateItem(item1));
    }

    @Override
    public void delete(KnowledgeItem item) {
        Utils.deleteItem(requireContext(), item, item1 -> requireView().updateItem(item1));
    }

    @Override
    public void destroy() {
        // Pairs with the registration in start().
        EasyEventBus.unregister(this);
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onDownloadEvent(DownloadResource resource) {

        // While the view is inactive, running-progress updates are dropped, but other states such
        // as completion are still applied.
        if (!requireView().isActive() && resource.getState() == DownloadResource.DOWNLOAD_RUNNING)
            return;
        int progress = resource.getProgressInt();
        int maxProgress = resource.getMaxInt();

        mItem.setId(resource.getId());
        mItem.setProgress(progress);
        mItem.setMaxProgress(maxProgress);
        mItem.setDownloadState(resource.getState());

        // The view receives the same mItem instance on every event.
        requireView().updateItem(mItem);
    }

    @SuppressWarnings("all")
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onItemChangedEvent(KnowledgeItem item) {
        requireView().updateItem(item);
    }

}
