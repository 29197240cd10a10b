/*
 * Fetches book and video knowledge items and their categories from the server through form POSTs,
 * and also finds files already downloaded on the device. Each remote request maps the raw response
 * in a mapping step: a non-ok envelope becomes a MineException, and JSON becomes a KnowledgeItem
 * list through listFromJson. Results then reach the caller's Callback through doOnSuccess or
 * doOnError. Paging state lives here: one shared Pager for keyword search and one PagingItem per
 * category id, and each advances only when a page comes back non-empty. The numeric type codes
 * 13/14 and 15/16 choose the action, parent id and file suffix.
 */
package com.elrivia.ui.knowledge;

import android.support.annotation.NonNull;

import com.elrivia.base.better.MineException;
import com.elrivia.base.better.OldRawResponse;
import com.elrivia.base.better.OldResponse;
import com.elrivia.base.better.Pager;
import com.elrivia.base.better.http.core.OkCallback;
import com.elrivia.base.better.http.core.OkFunction;
import com.elrivia.base.better.http.core.OkGenericCallback;
import com.elrivia.base.better.http.core.OkSource;
import com.elrivia.base.better.mvp.BaseModel;
import com.elrivia.bean.BookSearchBean;
import com.elrivia.bean.KnowledgeCategory;
import com.elrivia.bean.KnowledgeItem;
import com.elrivia.bean.VideoSearchBean;
import com.elrivia.comm.App;
import com.elrivia.service.DownloadService;
import com.elrivia.utils.JsonUtils;
import com.elrivia.utils.byme.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

class KnowledgeModel extends BaseModel {

    /**
     * Per-category paging state keyed by category id; entries are created on first load and are
     * dropped only by onCleared.
     */
    private final HashMap<String, PagingItem> mCacheMap = new HashMap<>();
    /**
     * Page counter for keyword searches only; it is shared by every type and keyword, so a new
     * query needs shouldRefresh to start from the pager's first page.
     */
    private final Pager mPager = new Pager();
    /**
     * Sent as pagesize with every remote list request.
     */
    private final int mPageSize;

    public KnowledgeModel(int pageSize) {
        this.mPageSize = pageSize;
    }

    /**
     * @param type     把它存到bean里面
     * @param callback 返回数据
     */
    @SuppressWarnings("unchecked")
    public void searchKnowledgeItems(String keywords, @KnowledgeCategory.Type final int type,
                                     boolean shouldRefresh, boolean localData,
                                     final Callback<List<KnowledgeItem>> callback) {
        // 本地下载列表
        if (localData) {
            // With localData the server is skipped: downloaded files are scanned synchronously and
            // the search pager is left untouched.
            searchLocalKnowledgeItems(keywords, type, callback);
            return;
        }

        // The refresh rewinds the shared pager before its value is read into the page parameter
        // below.
        if (shouldRefresh) mPager.reset();

        // Captured as final so the response mapper can stamp this parent id onto every item as its
        // dir.
        final String pid = getPidByType(type);

        // All parsing and pager updates run in the response mapper before the enqueue callback, so
        // a failed or non-ok response never moves the pager.
        newPost()//
                .addFormParameter("action", getActionByType(type, true))//
                .addFormParameter("dir", pid)//
                .addFormParameter("keywords", keywords)//
                .addFormParameter("page", mPager.get())//
                .addFormParameter("pagesize", mPageSize)//
                .mapResponse(new OkFunction<Response, OkSource<List<KnowledgeItem>>>() {
                    @Override
                    public OkSource<List<KnowledgeItem>> apply(@NonNull Response response) throws Exception {
                        OldRawResponse rawResponse = OldRawResponse.from(response);
                        // A non-ok envelope becomes an error source carrying the server message,
                        // which then arrives in onError below.
                        if (!rawResponse.isOk()) {
                            return OkSource.error(new MineException(rawResponse.getMsg()));
                        }
                        List<KnowledgeItem> items = listFromJson(rawResponse.getDataAsJSONObject(),
                                pid, type);
                        // The pager advances only on a non-empty result, so after an empty page
                        // the next call requests that same page again.
                        if (!items.isEmpty()) mPager.plusAndGet();
                        return OkSource.just(items);
                    }
                })//
                .enqueue(new OkCallback<List<KnowledgeItem>>() {
                    @Override
                    public void onSuccess(@NonNull List<KnowledgeItem> items) {
                        doOnSuccess(callback, items);
                    }

                    @Override
                    public void onError(Throwable e) {
                        doOnError(callback, e);
                    }
                });
    }

    /**
     * Walks every download directory and reports all matches in a single callback; finding nothing
     * is still reported as success with an empty list.
     */
    private void searchLocalKnowledgeItems(String keywords, @KnowledgeCategory.Type int type,
                                           Callback<List<KnowledgeItem>> callback) {
        List<File> directories = Utils.getDownloadDirectories(App.getContext());
        ArrayList<KnowledgeItem> list = new ArrayList<>();
        for (File directory : directories) {
            // The root's own path is passed down, so every item found beneath it records that root
            // as its directory rather than the subfolder it sits in.
            findKnowledgeItems(directory, keywords, directory.getAbsolutePath(), type, list);
        }
        doOnSuccess(callback, list);
    }

    /**
     * Depth-first recursive scan that appends each matching file to items.
     */
    private void findKnowledgeItems(File directory, final String keywords, String absolutePath,
                                    @KnowledgeCategory.Type int type, ArrayList<KnowledgeItem> items) {
        String suffix = getSuffixByType(type);
        // Directories always pass the filter so the recursion can descend into them; files must
        // end with the type's suffix and contain keywords anywhere in the name.
        File[] files = directory.listFiles(pathname -> {
            if (pathname.isDirectory()) return true;
            return pathname.getName().endsWith(suffix) && pathname.getName().contains(keywords);
        });
        for (File file : files) {
            if (file.isFile()) {
                String filename = file.getName();
                String parentname = file.getParentFile().getName();

                // 书籍类型为 13/14，视频类型为 15/16，按所在目录区分
                int itemType;
                // For book types the finer code comes from the file's path, not from the requested
                // type, so a search for 13 can return items of type 14; any other type yields
                // video items.
                if (type == 13 || type == 14) {
                    itemType = 13;
                    if (file.getAbsolutePath().contains("/.西医书籍/")) itemType = 14;
                } else {
                    itemType = 15;// *.mp4
                    if (file.getAbsolutePath().contains("/.西医视频/")) itemType = 16;
                }

                KnowledgeItem item = new KnowledgeItem();
                item.setType(itemType);
                item.setDownloadState(DownloadResource.DOWNLOAD_COMPLETED);
                // The title is cut at the first dot. The suffix filter guarantees that a dot
                // exists, so Heart.Atlas.pdf gives Heart.
                item.setTitle(filename.substring(0, filename.indexOf(".")));
                // dirname is the name of the file's immediate parent folder.
                item.setDirname(parentname);
                item.setDirectory(absolutePath);
                items.add(item);
            } else {
                // Subdirectories are searched with the same root path and the same result list.
                findKnowledgeItems(file, keywords, absolutePath, type, items);
            }
        }
    }

    /**
     * Requests the category list under the type's parent id. Each element of the data array
     * becomes a KnowledgeCategory built from its id and dirname, where optString yields an empty
     * string when a key is absent, tagged with the requested type.
     */
    public void loadKnowledgeCategories(@KnowledgeCategory.Type final int type,
                                        final Callback<List<KnowledgeCategory>> callback) {
        newPost()//
                .addFormParameter("action", "book_dir")//
                .addFormParameter("pid", getPidByType(type))//
                .mapResponse(new OkFunction<Response, OkSource<List<KnowledgeCategory>>>() {
                    @Override
                    public OkSource<List<KnowledgeCategory>> apply(@NonNull Response response) throws Exception {
                        OldRawResponse rawResponse = OldRawResponse.from(response);
                        if (!rawResponse.isOk())
                            return OkSource.error(new MineException(rawResponse.getMsg()));

                        List<KnowledgeCategory> items = new ArrayList<>();
                        JSONArray array = rawResponse.getDataAsJSONArray();
                        int len = array.length();
                        for (int i = 0; i < len; i++) {
                            JSONObject obj = array.optJSONObject(i);
                            items.add(new KnowledgeCategory(//
                                    obj.optString("id"),//
                                    obj.optString("dirname"),//
                                    type));
                        }
                        return OkSource.just(items);
                    }
                })//
                .enqueue(new OkCallback<List<KnowledgeCategory>>() {
                    @Override
                    public void onSuccess(@NonNull List<KnowledgeCategory> items) {
                        doOnSuccess(callback, items);
                    }

                    @Override
                    public void onError(Throwable e) {
                        doOnError(callback, e);
                    }
                });
    }

    /**
     * Loads the first page of a category. Every call restarts the cached pager and discards
     * previously accumulated items.
     */
    public void loadKnowledgeItems(final String categoryId, @KnowledgeCategory.Type final int type,
                                   boolean shouldRefresh, final Callback<List<KnowledgeItem>> callback) {

        if (categoryId == null) {
            doOnError(callback, "knowledge category is null");
            return;
        }

        final PagingItem item;
        // Gets or creates the category's paging state; the same object is captured by the response
        // mapper below.
        if (mCacheMap.containsKey(categoryId)) {
            item = mCacheMap.get(categoryId);
        } else {
            item = new PagingItem();
            mCacheMap.put(categoryId, item);
        }
        item.reset();

        newPost()//
                .addFormParameter("action", getActionByType(type, false))//
                .addFormParameter("dir", categoryId)//
                .addFormParameter("page", item.getPage())//
                .addFormParameter("pagesize", mPageSize)//
                .mapResponse(new OkFunction<Response, OkSource<List<KnowledgeItem>>>() {
                    @Override
                    public OkSource<List<KnowledgeItem>> apply(@NonNull Response response) throws Exception {
                        OldRawResponse rawResponse = OldRawResponse.from(response);
                        if (!rawResponse.isOk())
                            return OkSource.error(new MineException(rawResponse.getMsg()));

                        List<KnowledgeItem> items = listFromJson(rawResponse.getDataAsJSONObject(),
                                categoryId, type);
                        // The first page's list is stored by reference, so later pages appended
                        // here also land in the list object that the first page's callback
                        // received.
                        if (item.items == null) item.items = items;
                        else item.items.addAll(items);
                        // Advancing only on a non-empty page means an empty load-more asks for the
                        // same page next time.
                        if (!items.isEmpty()) item.nextPage();
                        return OkSource.just(items);
                    }
                })//
                .enqueue(new OkCallback<List<KnowledgeItem>>() {
                    @Override
                    public void onSuccess(@NonNull List<KnowledgeItem> items) {
                        doOnSuccess(callback, items);
                    }

                    @Override
                    public void onError(Throwable e) {
                        doOnError(callback, e);
                    }
                });
    }

    /**
     * Fetches the next page of a category without resetting. If the category was never loaded, a
     * fresh PagingItem starts at the pager's initial page.
     */
    public void loadMoreKnowledgeItems(@KnowledgeCategory.Type final int type,
                                       final String categoryId,
                                       final Callback<List<KnowledgeItem>> callback) {
        if (categoryId == null) {
            doOnError(callback, "knowledge category is null");
            return;
        }

        final PagingItem item;
        if (mCacheMap.containsKey(categoryId)) {
            item = mCacheMap.get(categoryId);
        } else {
            item = new PagingItem();
            mCacheMap.put(categoryId, item);
        }

        // The page sent is whatever the cached pager reached after the category's last non-empty
        // page.
        newPost()//
                .addFormParameter("action", getActionByType(type, false))//
                .addFormParameter("dir", categoryId)//
                .addFormParameter("page", item.getPage())//
                .addFormParameter("pagesize", mPageSize)//
                .mapResponse(new OkFunction<Response, OkSource<List<KnowledgeItem>>>() {
                    @Override
                    public OkSource<List<KnowledgeItem>> apply(@NonNull Response response) throws Exception {
                        OldRawResponse rawResponse = OldRawResponse.from(response);
                        if (!rawResponse.isOk())
                            return OkSource.error(new MineException(rawResponse.getMsg()));

                        List<KnowledgeItem> items = listFromJson(rawResponse.getDataAsJSONObject(),
                                categoryId, type);
                        if (item.items == null) item.items = items;
                        else item.items.addAll(items);
                        if (!items.isEmpty()) item.nextPage();
                        return OkSource.just(items);
                    }
                })//
                .enqueue(new OkCallback<List<KnowledgeItem>>() {
                    @Override
                    public void onSuccess(@NonNull List<KnowledgeItem> items) {
                        doOnSuccess(callback, items);
                    }

                    @Override
                    public void onError(Throwable e) {
                        doOnError(callback, e);
                    }
                });
    }

    /**
     * Fills detail fields into the caller's item in place and returns that same instance. Only the
     * first bean of the response is used, and an empty response is reported as an error carrying
     * the server message.
     */
    public void loadBookDetail(final KnowledgeItem item, Callback<KnowledgeItem> callback) {
        newPost()//
                .addFormParameter("action", "book_xq")//
                .addFormParameter("id", item.getId())//
                .enqueue(new OkGenericCallback<OldResponse<List<BookSearchBean.DataListBean.BookBean>>>() {
                    @Override
                    public void onSuccess(@NonNull OldResponse<List<BookSearchBean.DataListBean.BookBean>> data) {
                        if (!data.isEmpty()) {
                            BookSearchBean.DataListBean.BookBean bean = data.getData().get(0);
                            item.setLink(bean.getJj());
                            item.setInfo(bean.getAbstract2());
                            item.setIntroduce(bean.getAbstract1());
                            item.setCatalogue(bean.getJson_str());
                            doOnSuccess(callback, item);
                        } else {
                            doOnError(callback, data.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        doOnError(callback, e);
                    }
                });
    }

    /**
     * Converts one page of server data into items, reading the book array when a book key exists
     * and the video array otherwise. Each item gets the given dir and type, a downloaded check
     * against the download directories, and progress, maximum and state from an active download
     * with the same id.
     */
    @SuppressWarnings("unchecked")
    static List<KnowledgeItem> listFromJson(JSONObject jsonObject, String dir,
                                            @KnowledgeCategory.Type int type) {
        // 下载目录，用于检查条目是否已下载
        List<File> directories = Utils.getDownloadDirectories(App.getContext());
        // 正在下载列表，用于给条目设置进度、最大进度和下载状态
        Set<DownloadResource> downloads = DownloadService.getDownloads();

        List<KnowledgeItem> items = new ArrayList<>();
        if (jsonObject.has("book")) {
            String book = jsonObject.optJSONArray("book").toString();
            // The raw (List) cast bridges the untyped result of JsonUtils.fromJson to the bean
            // list; the unchecked suppression covers this cast.
            List<BookSearchBean.DataListBean.BookBean> list = (List<BookSearchBean.DataListBean.BookBean>) (List) JsonUtils.fromJson(book, JsonUtils.getListType(BookSearchBean.DataListBean.BookBean.class));
            for (BookSearchBean.DataListBean.BookBean bean : list) {
                KnowledgeItem item = new KnowledgeItem();
                item.setId(bean.getId());
                item.setDirname(bean.getDirname());
                item.setLink(bean.getJj());
                item.setTitle(bean.getTitle());
                item.setInfo(bean.getAbstract2());
                item.setIntroduce(bean.getAbstract1());
                item.setPic(bean.getPic());
                item.setIsFree(bean.getIs_free());
                // is_new is kept in its string form.
                item.setIsNew(String.valueOf(bean.getIs_new()));
                item.setDir(dir);
                item.setType(type);
                item.setOriginal(bean);
                item.checkDownloaded(directories);
                // Only the first download entry with a matching id is applied; items with no
                // active download keep the state set by checkDownloaded.
                for (DownloadResource resource : downloads) {
                    if (StringUtils.equals(resource.getId(), item.getId())) {
                        item.setProgress(resource.getProgressInt());
                        item.setMaxProgress(resource.getMaxInt());
                        item.setDownloadState(resource.getState());
                        break;
                    }
                }
                items.add(item);
            }
        } else {
            // Video beans set no abstracts, so info and introduce stay unset for video items.
            String video = jsonObject.optJSONArray("video").toString();
            List<VideoSearchBean.DataListBean.VideoBean> list = (List<VideoSearchBean.DataListBean.VideoBean>) (List) JsonUtils.fromJson(video, JsonUtils.getListType(VideoSearchBean.DataListBean.VideoBean.class));
            for (VideoSearchBean.DataListBean.VideoBean bean : list) {
                KnowledgeItem item = new KnowledgeItem();
                item.setId(bean.getId());
                item.setDirname(bean.getDirname());
                item.setLink(bean.getJj());
                item.setTitle(bean.getTitle());
                item.setPic(bean.getPic());
                item.setIsFree(bean.getIs_free());
                item.setIsNew(String.valueOf(bean.getIs_new()));
                item.setDir(dir);
                item.setType(type);
                item.setOriginal(bean);
                item.checkDownloaded(directories);
                for (DownloadResource resource : downloads) {
                    if (StringUtils.equals(resource.getId(), item.getId())) {
                        item.setProgress(resource.getProgressInt());
                        item.setMaxProgress(resource.getMaxInt());
                        item.setDownloadState(resource.getState());
                        break;
                    }
                }
                items.add(item);
            }
        }
        return items;
    }

    /**
     * Drops all per-category paging state; the search pager is not reset here.
     */
    @Override
    public void onCleared() {
        super.onCleared();
        mCacheMap.clear();
    }

    /**
     * Types 15 and 16 select the video action; every other type uses the book listing action.
     */
    private static String getActionByType(@KnowledgeCategory.Type int type, boolean search) {
        if (type == 15 || type == 16) {
            return "video";
        }
        return "book_two";
    }

    /**
     * Maps a type to the server parent id. 14, 15 and 16 have their own ids, while 13, like any
     * other value, falls to the default.
     */
    static String getPidByType(@KnowledgeCategory.Type int type) {
        switch (type) {
            default:
                return "10048";
            case 14:
                return "10049";
            case 15:
                return "54";
            case 16:
                return "55";
        }
    }

    /**
     * Local file suffix: .mp4 for types 15 and 16, .pdf for all others.
     */
    static String getSuffixByType(@KnowledgeCategory.Type int type) {
        if (type == 15 || type == 16) {
            return ".mp4";
        }
        return ".pdf";
    }

    /**
     * Page counter plus the items accumulated so far for one category.
     */
    static class PagingItem {

        final Pager pager = new Pager();
        List<KnowledgeItem> items;

        int getPage() {
            return pager.get();
        }

        void nextPage() {
            pager.plusAndGet();
        }

        void prePage() {
            pager.minusAndGet();
        }

        /**
         * Rewinds the page and empties the accumulated list before dropping it. clear() acts on
         * the list object itself, which is the same one the first page's callback received.
         */
        void reset() {
            this.pager.reset();
            if (items != null) {
                items.clear();
                items = null;
            }
        }
    }
}
