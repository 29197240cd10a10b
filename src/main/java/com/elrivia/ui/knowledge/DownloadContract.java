/*
 * Pairs the download screen's presenter and view. The presenter adds resume() to its base
 * lifecycle, and the view receives the full list, single-item updates and removals, and the
 * free-space text with a shortage flag.
 */
package com.elrivia.ui.knowledge;

import com.elrivia.base.better.mvp.IHelper;
import com.elrivia.base.better.mvp.IPresenter;
import com.elrivia.base.better.mvp.IView;

import java.util.List;

interface DownloadContract {

    interface Presenter extends IPresenter {
        void resume();
    }

    interface View extends IView<DownloadContract.Presenter>, IHelper {
        void showDownloadList(List<DownloadResource> resources);

        void updateDownload(DownloadResource resource);

        void removeDownload(DownloadResource resource);

        void updateSdCardVolume(String avSizeDesc, boolean lackingStorageSpace);
    }

}
