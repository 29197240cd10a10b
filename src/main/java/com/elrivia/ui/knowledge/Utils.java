/*
 * Static helpers for the knowledge screens: they resolve the storage root from saved preferences,
 * list the folders that may hold downloads, write a book's catalogue to a file, and open, queue or
 * delete a book or video item. A book is queued only after its catalogue has been written next to
 * it, fetching the catalogue from the server first if the item lacks one. openItem needs both the
 * book and catalogue files. When an item's files are missing, the item is reset and the optional
 * callback gets it, so the caller can refresh its display.
 */
package com.elrivia.ui.knowledge;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.elrivia.base.better.MineException;
import com.elrivia.base.better.OldResponse;
import com.elrivia.base.better.Poster;
import com.elrivia.base.better.http.core.OkFaker;
import com.elrivia.base.better.http.core.OkGenericCallback;
import com.elrivia.base.better.mvp.BaseModel;
import com.elrivia.bean.BookSearchBean;
import com.elrivia.bean.KnowledgeItem;
import com.elrivia.service.DownloadService;
import com.elrivia.ui.SystemUpdate;
import com.elrivia.ui.download.StorageBean;
import com.elrivia.ui.download.StorageUtils;
import com.elrivia.ui.new_activity.IjkPlayerVideoActivity;
import com.elrivia.ui.new_activity.ReadBookActivity;
import com.elrivia.utils.byme.EasyEventBus;
import com.elrivia.utils.byme.StringUtils;
import com.elrivia.utils.byme.ThreadExecutors;
import com.elrivia.utils.byme.Toaster;
import com.elrivia.utils.storage.SharePreferenceUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class Utils {
    /**
     * Wraps the formatted free space of the chosen storage in the "remaining / available" label.
     */
    static String getAvailableSizeDesc(Context context) {
        return MessageFormat.format("剩余：{0}可用", getAvailableSize(context));
    }

    static String getAvailableSize(Context context) {
        String savePath = SystemUpdate.savePath;
        String imgStorePath = String.valueOf(SharePreferenceUtil.
                getParam(context, "stroe_path", "", "stroe_path"));

        // With no stored path, free space is measured at SystemUpdate.savePath.
        if (!StringUtils.isNotNullOrBlank(imgStorePath)) {
            imgStorePath = savePath;
        }

        long availableSize = StorageUtils.getAvailableSize(imgStorePath);
        return StorageUtils.fmtSpace(availableSize);
    }

    /**
     * Returns the current root for new downloads, creating missing folders, or null when they
     * cannot be created.
     */
    public static File getDownloadDirectory(Context context) {
        // 知识库根目录
        String imgStorePath = String.valueOf(SharePreferenceUtil.
                getParam(context, "stroe_path", "", "stroe_path"));
        String imgStoreName = String.valueOf(SharePreferenceUtil.
                getParam(context, "stroe_name", "", "stroe_path"));

        String rootPath;
        if (StringUtils.isNotBlank(imgStorePath)) {
            // The value "SD卡存储" selects the app's cache folder on that volume; any other name uses
            // a folder at the volume's top level.
            if ("SD卡存储".equals(imgStoreName)) {
                rootPath = imgStorePath + "/Android/data/" + context.getPackageName() + "/cache/DoctorAideImg/doctor/";
            } else {
                rootPath = imgStorePath + "/DoctorAideImg/doctor/";
            }
        } else {
            rootPath = SystemUpdate.savePath;
        }

        File savePath = new File(rootPath);

        if (savePath.exists()) {
            return savePath;
        }

        // 依次创建路径中不存在的文件夹
        if (!savePath.exists() && savePath.mkdirs()) {
            return savePath;
        }

        return null;    // 创建失败
    }

    // 将字符写入索引文件
    static boolean saveStringToFile(String catalogue, String path) {
        if (StringUtils.isNullOrBlank(path)) {
            return false;
        }

        try {
            File cataloguesFile = new File(path);
            File parentFile = cataloguesFile.getParentFile();

            if (!parentFile.exists() && !parentFile.mkdirs()) {
                return false;
            }

            if (!cataloguesFile.exists() && !cataloguesFile.createNewFile()) {
                return false;
            }

            FileWriter writer = new FileWriter(path);
            try {
                writer.write(catalogue);
                writer.flush();
            } finally {
                writer.close();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * Collects at most two folders: SystemUpdate.savePath if it exists, and the app cache folder
     * on the first removable volume if it exists.
     */
    static List<File> getDownloadDirectories(Context context) {
        List<File> files = new ArrayList<>();

        File file = new File(SystemUpdate.savePath);
        if (file.exists()) {
            files.add(file);
        }

        ArrayList<StorageBean> storageData = StorageUtils.getStorageData(context);
        if (storageData != null && storageData.size() > 0) {
            for (StorageBean storageBean : storageData) {
                if (storageBean.getRemovable()) {
                    file = new File(storageBean.getPath(), "/Android/data/" + context.getPackageName() +
                            "/cache/DoctorAideImg/doctor/");
                    if (file.exists()) {
                        files.add(file);
                    }
                    // The loop stops at the first removable volume even when its folder is absent,
                    // so later removable volumes are never checked.
                    break;
                }
            }
        }

        return files;
    }

    /**
     * Starts the reader only when both the book file and its catalogue file exist; otherwise it
     * shows a "download before reading" toast.
     */
    static void openBook(Context context, String bookname, String bookpath, String bookmulu, int position) {
        if (context == null || bookpath == null) {
            return;
        }

        File bookFile = new File(bookpath);
        File bookJS = new File(bookmulu);

        if (bookFile.exists() && bookJS.exists()) {
            Intent intent = new Intent(context, ReadBookActivity.class);

            intent.putExtra("bookname", bookname);
            intent.putExtra("bookpath", bookFile.getAbsolutePath());
            intent.putExtra("bookmulu", bookJS.getAbsolutePath());
            intent.putExtra("bookposition", position);
            context.startActivity(intent);
        } else {
            Toaster.toast(context, "下载后才能阅读");
        }
    }


    static void openVideo(Context context, String path, String title) {
        if (context == null || path == null) {
            return;
        }

        // No check is made here that the file exists; openItem does that before calling.
        IjkPlayerVideoActivity.start(context, path, title);
    }

    /**
     * Files are looked up in the directory recorded on the item, or in the current download root
     * when none is recorded, so items saved under an earlier root still open.
     */
    static void openItem(Context context, KnowledgeItem item, OnKnowledgeItemCallback onKfItemCallback) {
        if (context == null || item == null) {
            return;
        }

        if (item.isBookType()) {
            File downloadDirectory;

            if (TextUtils.isEmpty(item.getDirectory())) {
                downloadDirectory = Utils.getDownloadDirectory(context);
            } else {
                downloadDirectory = new File(item.getDirectory());
            }

            if (downloadDirectory == null) {
                Toaster.toast(context, "无效的书籍存储路径");
                return;
            }

            final String bookname = item.getTitle();
            File bookFile = new File(item.getBookSavePath(downloadDirectory.getAbsolutePath()));
            File bookJS = new File(item.getCataloguesSavePath(downloadDirectory.getAbsolutePath()));

            if (bookFile.exists() && bookJS.exists()) {
                // A position of -1 is passed when opening from an item.
                Utils.openBook(context, bookname, bookFile.getAbsolutePath(), bookJS.getAbsolutePath(), -1);
            } else {
                Toaster.toast(context, "书籍文件已损坏或已删除");
                // The files are gone, so the item is reset and handed to the callback for the
                // caller to refresh.
                item.reset();
                if (onKfItemCallback != null)
                    onKfItemCallback.onReceive(item);
            }
        } else {
            // 视频
            File downloadDirectory;

            if (TextUtils.isEmpty(item.getDirectory())) {
                downloadDirectory = Utils.getDownloadDirectory(context);
            } else {
                downloadDirectory = new File(item.getDirectory());
            }

            if (downloadDirectory == null) {
                Toaster.toast(context, "无效的视频存储路径");
                return;
            }

            File video = new File(item.getVideoSavePath(downloadDirectory.getAbsolutePath()));
            if (video.exists()) {
                Utils.openVideo(context, video.getAbsolutePath(), item.getTitle());
            } else {
                Toaster.toast(context, "视频文件已损坏或已删除");
                item.reset();
                if (onKfItemCallback != null)
                    onKfItemCallback.onReceive(item);
            }
        }
    }

    static void openItem(Context context, KnowledgeItem item) {
        openItem(context, item, null);
    }


    /**
     * New downloads always go under the current root from getDownloadDirectory, never under a
     * directory recorded on the item.
     */
    static void downloadItem(Context context, KnowledgeItem item, OnKnowledgeItemCallback onKfItemCallback) {
        if (context == null || item == null) {
            return;
        }

        // 知识库根目录
        File downloadDirectory = Utils.getDownloadDirectory(context);

        if (downloadDirectory == null) {
            Toaster.toast(context, "无效的下载路径");
            return;
        }

        if (item.isBookType()) {
            final String cataloguesPath = item.getCataloguesSavePath(downloadDirectory.getAbsolutePath());

            // With a catalogue already on the item, it is written first, and the book is queued
            // only if that write succeeds.
            if (StringUtils.isNotNullOrBlank(item.getCatalogue())) {
                if (Utils.saveStringToFile(item.getCatalogue(), cataloguesPath)) {
                    DownloadService.addDownload(context,
                            DownloadResource.fromKnowledgeItem(item, downloadDirectory.getAbsolutePath()));

                    if (onKfItemCallback != null)
                        onKfItemCallback.onReceive(item);
                } else {
                    Toaster.toast(context, "章节信息保存失败");
                }

                return;
            }

            // 没有目录时先获取书籍详情，保存目录后再开始下载
            loadBookDetail(item, new BaseModel.Callback<KnowledgeItem>() {
                @Override
                public void onSuccess(@NonNull KnowledgeItem data) {
                    if (Utils.saveStringToFile(data.getCatalogue(), cataloguesPath)) {
                        DownloadService.addDownload(context,
                                DownloadResource.fromKnowledgeItem(data, downloadDirectory.getAbsolutePath()));

                        if (onKfItemCallback != null)
                            onKfItemCallback.onReceive(item);
                    } else {
                        Toaster.toast(context, "章节信息保存失败");
                    }
                }

                @Override
                public void onError(Throwable t) {
                    Toaster.toast(context, "下载失败");
                }
            });
        } else {
            // A video whose file already exists at the item's download path is not queued again,
            // and the callback is not called.
            if (new File(item.getDownloadPath(downloadDirectory.getAbsolutePath())).exists()) {
                return;
            }

            // 添加到下载列表
            DownloadService.addDownload(context,
                    DownloadResource.fromKnowledgeItem(item, downloadDirectory.getAbsolutePath()));

            if (onKfItemCallback != null)
                onKfItemCallback.onReceive(item);
        }
    }

    static void downloadItem(Context context, KnowledgeItem item) {
        downloadItem(context, item, null);
    }


    /**
     * Posts the item id with action "book_xq"; from the first entry of a non-empty reply it copies
     * link, info, introduction and catalogue onto the item. An empty reply becomes a MineException
     * carrying the server message.
     */
    private static void loadBookDetail(KnowledgeItem item, BaseModel.Callback<KnowledgeItem> callback) {
        OkFaker.newPost()
                .addFormParameter("action", "book_xq")
                .addFormParameter("id", item.getId())
                .enqueue(new OkGenericCallback<OldResponse<List<BookSearchBean.DataListBean.BookBean>>>() {
                    @Override
                    public void onSuccess(@NonNull OldResponse<List<BookSearchBean.DataListBean.BookBean>> response) {
                        if (!response.isEmpty()) {
                            BookSearchBean.DataListBean.BookBean bookBean = response.getData().get(0);
                            item.setLink(bookBean.getJj());
                            item.setInfo(bookBean.getAbstract2());
                            item.setIntroduce(bookBean.getAbstract1());

                            item.setCatalogue(bookBean.getJson_str());

                            if (callback != null) {
                                callback.onSuccess(item);
                            }
                        } else {
                            if (callback != null) {
                                callback.onError(new MineException(response.getMsg()));
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onError(e);
                        }
                    }
                });
    }

    /**
     * Does nothing when the item has no recorded directory or that directory no longer exists.
     */
    static void deleteItem(Context context, KnowledgeItem item, OnKnowledgeItemCallback onKfItemCallback) {
        File downloadDirectory = TextUtils.isEmpty(item.getDirectory()) ? null : new File(item.getDirectory());

        if (downloadDirectory == null || !downloadDirectory.exists()) {
            return;
        }

        File file;

        if (item.isBookType()) {
            file = new File(item.getBookSavePath(downloadDirectory.getAbsolutePath()));
        } else {
            file = new File(item.getVideoSavePath(downloadDirectory.getAbsolutePath()));
        }

        if (file.exists()) {
            // The delete runs on the ThreadExecutors pool; on success the reset item is posted on
            // the event bus and the callback is run through Poster.
            ThreadExecutors.execute(() -> {
                if (file.delete()) {
                    Toaster.toast(context, "删除成功");
                    item.reset();
                    EasyEventBus.post(item);
                    Poster.post(() -> {
                        if (onKfItemCallback != null) {
                            onKfItemCallback.onReceive(item);
                        }
                    });
                } else {
                    Toaster.toast(context, "删除失败");
                }
            });
        } else {
            // A file that is already gone counts as deleted; the callback is called directly and
            // the item is not reset.
            Toaster.toast(context, "删除成功");
            if (onKfItemCallback != null) {
                onKfItemCallback.onReceive(item);
            }
        }
    }

    static void deleteItem(Context context, KnowledgeItem item) {
        deleteItem(context, item, null);
    }

    /**
     * Receives the item after its download, delete or missing-file state has changed.
     */
    interface OnKnowledgeItemCallback {
        void onReceive(KnowledgeItem item);
    }
}
