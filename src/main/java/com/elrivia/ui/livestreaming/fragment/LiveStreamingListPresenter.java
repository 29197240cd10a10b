/*
 * Links the fragment and the model. start() triggers a refresh with the progress indicator, and
 * every load sends the model's result back to the view. Refresh results replace the list and end
 * the refresh animation. Load-more results are appended and end the load-more animation. On error,
 * the refresh flag decides whether a refresh failure or a load-more failure is reported.
 */
package com.elrivia.ui.livestreaming.fragment;

import android.support.annotation.NonNull;

import com.elrivia.base.better.mvp.BaseModel;
import com.elrivia.base.better.mvp.BasePresenter;
import com.elrivia.bean.LiveStreamingBean;

import java.util.List;

class LiveStreamingListPresenter extends BasePresenter<LiveStreamingListModel, Contract.View> implements Contract.Presenter {

    public LiveStreamingListPresenter(@NonNull LiveStreamingListModel model, @NonNull Contract.View view) {
        super(model, view);
    }

    @Override
    public void start() {
        loadLiveStreamingList(true, true);
    }

    /**
     * 加载直播列表
     */
    @Override
    public void loadLiveStreamingList(boolean refresh, boolean showProgress) {
        if (showProgress) {
            // Only start() passes showProgress as true; the swipe gestures in the fragment pass
            // false.
            requireView().showProgress();
        }
        requireModel().loadLiveStreamingList(refresh, new BaseModel.Callback<List<LiveStreamingBean>>() {
            @Override
            public void onSuccess(@NonNull List<LiveStreamingBean> result) {
                // Dismissed on both success and error, even when this call showed no progress.
                requireView().dismissProgress();
                if (refresh) {
                    requireView().setLiveStreamingList(result);
                    requireView().finishRefresh();
                } else {
                    requireView().addLiveStreamingList(result);
                    // Passes whether this page had any items; an empty page gives false.
                    requireView().finishLoadMore(!result.isEmpty());
                }
            }

            @Override
            public void onError(Throwable throwable) {
                requireView().dismissProgress();
                if (refresh) {
                    requireView().refreshFailure();
                } else {
                    requireView().loadMoreFailure();
                }
            }
        });
    }
}
