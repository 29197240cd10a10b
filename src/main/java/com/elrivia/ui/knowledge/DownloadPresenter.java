/*
 * Feeds the download screen. start() registers for download events, pushes the model's list to the
 * view and begins polling free storage every five seconds. resume() refreshes that storage figure
 * at once and resumes downloads when space suffices. Each event then removes a row (completed or
 * stopped) or updates it in place. destroy() unregisters and cancels the polling, which otherwise
 * reschedules itself indefinitely.
 */
package com.elrivia.ui.knowledge;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;

import com.elrivia.base.better.mvp.BasePresenter;
import com.elrivia.service.DownloadService;
import com.elrivia.utils.byme.EasyEventBus;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class DownloadPresenter extends BasePresenter<DownloadModel, DownloadContract.View> implements DownloadContract.Presenter {

    final UpdateHandler mHandler;

    /**
     * Runs on the main looper, so handleMessage can touch the view directly. start() queues the
     * first tick after 5000 ms, and each tick queues the next, forming a loop that only stop()
     * breaks.
     */
    private static class UpdateHandler extends Handler {

        private static final int MSG = 9;
        final DownloadContract.View view;

        void start() {
            this.sendEmptyMessageDelayed(MSG, 5000);
        }

        void stop() {
            this.removeMessages(MSG);
        }

        public UpdateHandler(DownloadContract.View view) {
            super(Looper.getMainLooper());
            this.view = view;
        }

        @Override
        public void handleMessage(Message msg) {
            view.updateSdCardVolume(Utils.getAvailableSizeDesc(view.getContext()),
                    DownloadService.checkStorageSpaceLacking());
            this.sendEmptyMessageDelayed(MSG, 5000);
        }

    }


    public DownloadPresenter(@NonNull DownloadModel model, @NonNull DownloadContract.View view) {
        super(model, view);
        mHandler = new UpdateHandler(view);
    }

    @Override
    public void start() {
        EasyEventBus.register(this);
        ((DownloadContract.View) requireView()).showDownloadList(requireModel().provideDownloadList());
        mHandler.start();
    }

    @Override
    public void resume() {
        boolean lackingStorageSpace = DownloadService.checkStorageSpaceLacking();
        requireView().updateSdCardVolume(Utils.getAvailableSizeDesc(getContext()), lackingStorageSpace);
        if (!lackingStorageSpace) {
            DownloadService.startDownload(requireContext());
        }
    }

    @Override
    public void destroy() {
        EasyEventBus.unregister(this);
        mHandler.stop();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onDownloadEvent(DownloadResource resource) {
        // Type 999 entries are the ones the model also filters out, so their events are ignored to
        // keep them off the screen.
        if (resource.getType() == 999) {
            return;
        }
        if (resource.getState() == DownloadResource.DOWNLOAD_COMPLETED ||
                resource.getState() == DownloadResource.DOWNLOAD_STOP
        ) {
            requireView().removeDownload(resource);
        } else {
            requireView().updateDownload(resource);
        }
    }
}
