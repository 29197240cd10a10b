/*
 * Drives one downloads tab whose group type is read from the view's arguments. start() sets the
 * banner and menu title for that type, shows an empty download tip and the fragments, and
 * registers for bus events. resume() searches every download directory for files with the type's
 * suffix, shows their count as a badge and refreshes the tip from DownloadService. Download events
 * call resume() again when a download completes. destroy() must undo the registration made in
 * start().
 */
package com.elrivia.ui.knowledge;

import android.support.annotation.NonNull;

import com.elrivia.base.better.mvp.BasePresenter;
import com.elrivia.service.DownloadService;
import com.elrivia.utils.byme.EasyEventBus;
import com.elrivia.utils.byme.ObjectUtils;
import com.elrivia.utils.byme.StringUtils;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TabPresenter extends BasePresenter<TabModel, KnowledgeContract.TabView>
        implements KnowledgeContract.TabPresenter {

    @KnowledgeContract.GroupType
    private final int mType;

    /**
     * Last download count read from DownloadService in onDownloadEvent; it starts at 0, matching
     * the tip that start() shows.
     */
    private int mDownloadSize;


    public TabPresenter(@NonNull TabModel model, @NonNull KnowledgeContract.TabView view) {
        super(model, view);
        // The view's arguments must already be set when the presenter is built; the type is stored
        // under KEY_KNOWLEDGE_GROUP_TYPE.
        mType = ObjectUtils.checkNotNull(view.getArguments())
                .getInt("KEY_KNOWLEDGE_GROUP_TYPE");
    }

    @Override
    public void start() {
        // Only types 11 and 12 get a banner and title; any other type skips both but still gets
        // the tip and fragments.
        switch (mType) {
            case 11:
                requireView().showBanner(6);
                requireView().showMenuTitle("已下载书籍");
                break;

            case 12:
                requireView().showBanner(7);
                requireView().showMenuTitle("已下载视频");

                break;
        }

        setDownloadTip(0);

        requireView().showFragments(mType);

        EasyEventBus.register(this);
    }

    @Override
    public int getType() {
        return mType;
    }

    @Override
    public void resume() {
        // 获取所有下载路径
        List<File> directories = Utils.getDownloadDirectories(getContext());

        if (directories.isEmpty()) {
            return;
        }

        // Totals matches across all directories, e.g. 3 PDFs in the app path and 2 on a removable
        // card give a badge of 5.
        int count = 0;

        for (File directory : directories) {
            ArrayList<String> files = new ArrayList<>();
            // Type 11 counts ".pdf" files; every other type counts ".mp4" files.
            findDownloadFiles(directory, mType == 11
                    ? ".pdf"
                    : ".mp4", files);
            count += files.size();
        }

        requireView().showMenuBadge(count);
        setDownloadTip(DownloadService.getDownloadSize());
    }

    /**
     * Walks the tree depth-first and appends the absolute paths of matching files to the caller's
     * list; a non-directory or an unreadable listing (null) adds nothing.
     */
    private void findDownloadFiles(File dir, String suffix, ArrayList<String> downloadFiles) {
        if (!dir.isDirectory()) {
            return;
        }

        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }

        for (File file : files) {
            if (file.isDirectory()) {
                findDownloadFiles(file, suffix, downloadFiles);
            } else if (StringUtils.endsWith(file.getName(), suffix)) {
                downloadFiles.add(file.getAbsolutePath());
            }
        }
    }

    /**
     * A size of 0 shows the plain label with no number; any other size shows the list label with
     * that size.
     */
    private void setDownloadTip(int downloadSize) {
        if (downloadSize == 0) {
            requireView().showDownloadTip("查看下载列表", 0);
        } else {
            requireView().showDownloadTip("下载列表：", downloadSize);
        }
    }

    @Override
    public void destroy() {
        EasyEventBus.unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onDownloadEvent(DownloadResource event) {
        // A finished download adds a file on disk, so the badge is recounted.
        if (event.getState() == DownloadResource.DOWNLOAD_COMPLETED) {
            resume();
        }

        // The tip is only redrawn when the service's count differs from the last one seen here.
        if (mDownloadSize != DownloadService.getDownloadSize()) {
            mDownloadSize = DownloadService.getDownloadSize();
            setDownloadTip(mDownloadSize);
        }
    }


}
