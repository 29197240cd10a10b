/*
 * Shows the videos of one category in two modes. With a network it lists a remote catalogue and
 * queues downloads through a bound DownloadService; without one it lists videos already saved
 * under the local storage root. onCreateView resolves the root `path` from preferences, builds one
 * of the two UIs, registers with EventBus and binds the service. The service listener fills
 * `now_down_list`, and `getFileName` fills `list` with local .mp4 base names; Book_Adapter2
 * compares each row's title against both to choose its label. Network requests run on plain
 * threads and change `list_type3` and `list_content` only inside runOnUiThread. onResume and the
 * storage-switch event recompute `path`, and teardown is split between onDestroyView (service) and
 * onDestroy (EventBus).
 */
package com.elrivia.ui.new_fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.elrivia.bean.BookDirBean;
import com.elrivia.bean.TestEvent;
import com.elrivia.bean.VideoContentBean;
import com.elrivia.bean.VideoSearchBean;
import com.elrivia.comm.App;
import com.elrivia.comm.LoadingTip;
import com.elrivia.ui.R;
import com.elrivia.ui.SystemUpdate;
import com.elrivia.ui.account.CommonDialogssss;
import com.elrivia.ui.downloaddemo.Inteface.OnDownLoadBackListener;
import com.elrivia.ui.downloaddemo.activity.DownLoadActivity;
import com.elrivia.ui.downloaddemo.entity.FileInfo;
import com.elrivia.ui.downloaddemo.service.DownloadService;
import com.elrivia.ui.new_activity.IjkPlayerVideoActivity;
import com.elrivia.ui.new_activity.VideoListActivity;
import com.elrivia.ui.new_activity.VideoWatchListActivity;
import com.elrivia.utils.DialogProgress;
import com.elrivia.utils.FileUtils;
import com.elrivia.utils.ImageDownLoad;
import com.elrivia.utils.StringUtil;
import com.elrivia.utils.logutils.LogUtils;
import com.elrivia.utils.network.MyHttpClient;
import com.elrivia.utils.network.NetWorkReceiverUtils;
import com.elrivia.utils.popwindow.DownloadPopWindow;
import com.elrivia.utils.popwindow.StatusPopWindow;
import com.elrivia.utils.storage.GetSdcardSize;
import com.elrivia.utils.storage.SharePreferenceUtil;
import com.elrivia.utils.sys.ToastUtils;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class ChineseVideoWatchFragment extends Fragment implements AbsListView.OnScrollListener {

    private Context context;

    /**
     * Holds base names (extension stripped) of local .mp4 files, plus directory names in offline
     * mode. Most code replaces it with a new ArrayList rather than clearing it, so adapters always
     * read whatever list the field points to when they redraw; Book_Adapter2 marks a row "已下载"
     * when its title is in it.
     */
    private List<String> list = new ArrayList<>();
    private GridView chinese_book_gridview;
    /**
     * Storage root for every save, play and delete path, which are all built by plain
     * concatenation such as path + type + "/" + title. The SD-card form built in onCreateView,
     * onResume and the event handler ends with "/", and those concatenations rely on that trailing
     * separator.
     */
    private String path = SystemUpdate.saveChineseVideo;

    /**
     * Storage choice read from preferences; only the value "SD卡存储" changes how `path` is built.
     */
    private String store_type;

    /**
     * Scratch slot reused by every directory-scan loop in this class; it carries no meaning
     * between scans.
     */
    private File fs;

    private TextView sdCardSizeText;
    /**
     * Last free-space string from GetSdcardSize; the item click handler refreshes it with the
     * megabyte form and parses it as an int.
     */
    private String sdCardSiez;
    private ListView chinese_type_listview;
    private Book_Adapter2 book_adapter2;
    private String book_title, pic_url;
    private View view;
    private String dir;
    private String dirname;
    /**
     * Names of local category subfolders under `path`, filled by getBookType and shown by
     * Chinese_type_Adapter in offline mode.
     */
    private ArrayList<String> list_type2 = new ArrayList<>();
    /**
     * Remote categories, each a map with keys "id" and "dirname", filled by getPID and shown by
     * Chinese_type_Adapter3.
     */
    private List<Map<String, Object>> list_type3 = new ArrayList<>();
    /**
     * Rows of the current remote category: folder maps and video maps built by getBooks, where
     * page 1 replaces the contents and later pages append.
     */
    private List<Map<String, Object>> list_content = new ArrayList<>();
    /**
     * Current page of the remote listing; the refresh listener resets it to 1 and the load-more
     * listener advances it.
     */
    private int page = 1;
    private int pagesize = 12;
    /**
     * downSize is the running total of sizes queued from this screen, and shengyuSize is the space
     * left after them; both are updated only in startDown.
     */
    private int downSize = 0, shengyuSize = 0;
    /**
     * Account status string from getStatus. It stays "" until the background response is parsed,
     * and the paywall check in Book_Adapter2 is skipped while it is empty.
     */
    private String status = "";
    private RefreshLayout refreshLayout;
    private boolean isRefresh, isLoadMore;
    private Callback.Cancelable cancelable;
    /**
     * Set by searchVideo's loops to the id of the last search result and then passed to
     * VideoListActivity.
     */
    private String id;

    /**
     * Canonicalises both paths, so "..", "." and symlinks are resolved, then tests a prefix match.
     * A separator is appended to the base first, so with base "/a/videos" the target
     * "/a/videos2/x" is rejected while "/a/videos/x" is accepted. If canonicalisation throws
     * IOException, the answer is false and callers abandon the action.
     */
    private boolean isInsidePath(String target) {
        try {
            String base = new File(path).getCanonicalPath();
            String dest = new File(target).getCanonicalPath();
            return dest.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Picks the external cache directory when external storage is mounted or is not removable, and
     * the internal cache directory otherwise; only the path string is returned.
     */
    public String getCachePath(Context context) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            return context.getExternalCacheDir().getPath();
        } else {
            return context.getCacheDir().getPath();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated root is kept in `view` because noDownload, haveDownload and the
        // storage-switch event look widgets up in it later.
        view = inflater.inflate(R.layout.video_chinese_fragment, container, false);
        context = getActivity();
        // The same preference read and path rule appear in onResume and in onEventMainThread;
        // change all three together.
        String chinese_book_path = String.valueOf(SharePreferenceUtil.getParam(context, "stroe_path", "", "stroe_path"));
        store_type = String.valueOf(SharePreferenceUtil.getParam(context, "stroe_name", "", "stroe_path"));
        // 判断是不是SD卡存储
        if (!StringUtil.isEmpty(store_type)) {//已经选填存储类型，包括默认，内存，sd卡
            if (store_type.equals("SD卡存储")) {
                getCachePath(getActivity());
            }
        }

        // `path` changes only when a stored root exists; otherwise it keeps its previous value.
        // Example: stored root "/mnt/sd" with the SD choice gives
        // "/mnt/sd/Android/data/<package>/cache/DoctorAideImg/doctor/中医视频/", and any other choice
        // restores SystemUpdate.saveChineseVideo.
        if (!StringUtil.isEmpty(chinese_book_path)) {//已经选填存储类型，包括默认，内存，sd卡
            if (store_type.equals("SD卡存储")) {
                path = chinese_book_path + "/Android/data/" + getActivity().getPackageName() + "/cache" + "/DoctorAideImg/doctor/中医视频/";
            } else {
                path = SystemUpdate.saveChineseVideo;

            }
        }

        // Chooses the UI once per view creation: the online catalogue (initiaView2) or the offline
        // local browser (initiaView). A later change in connectivity is not picked up until the
        // view is rebuilt or the storage-switch event arrives.
        if (NetWorkReceiverUtils.getInstance().getNetwork()) {//网络正常
            initiaView2(view);
        } else {
            initiaView(view);
        }

        // onCreateView can run again for a recreated view while onDestroy, which unregisters, has
        // not run, so the check avoids registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Binding is asynchronous; mBinder stays null until onServiceConnected runs, and goToDown
        // checks for that.
        initService();
        return view;
    }

    /**
     * Binds DownloadService with BIND_AUTO_CREATE so the service is created if needed; nothing is
     * bound when the fragment is detached.
     */
    private void initService() {
        Intent intent = new Intent(getActivity(), DownloadService.class);
        if (getActivity() == null) {
            return;
        }
        getActivity().bindService(intent, mDownLoadConnection, Context.BIND_AUTO_CREATE);
    }

    // 绑定下载服务后注册下载进度监听
    private ServiceConnection mDownLoadConnection = new ServiceConnection() {
        // Keeps the binder and registers the progress listener; from then on the service reports
        // queue state through loadBackListener.
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            mBinder = (DownloadService.MyBinder) service;
            mBinder.registDownLoadListener(loadBackListener);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /**
     * Queues one download. The FileInfo id is the binder's current list size, and the display name
     * and cover come from the book_title and pic_url fields, so the click handler must set both
     * before startDown reaches this method. savePath already carries ".mp4", added by startDown.
     */
    private void goToDown(String url, String savePath) {
        if (mBinder == null) {
            Toast.makeText(getActivity(), "Service 初始化失败", Toast.LENGTH_SHORT).show();
            return;
        } else {
            Log.e("TAG", "gotoDownload: " + url);
            mBinder.appendToCurrentList(new FileInfo(mBinder.getCurrentListSize(), url, book_title + ".mp4", 0, 0, 0, pic_url, savePath));
            ToastUtils.showToast(getActivity(), "添加下载成功");
        }
    }

    //开始下载
    private void startDown(ViewHolder viewHolder, String url, final String savePath, final int size, final int sdcardSize) {
        if (viewHolder == null) {
            return;
        }
        if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
            ToastUtils.showToast(requireContext(),R.string.network_error);
            return;
        }
        if (size > sdcardSize) {
            // 内存不足
            ToastUtils.showToastLong(getActivity(), "手机内存不足，请清理空间后下载");
        } else if (shengyuSize < 0) {
            ToastUtils.showToastLong(getActivity(), "手机内存不足，请清理空间后下载");
        } else {
            //正在下载
            if (!viewHolder.jingdu.getText().toString().equals("正在下载")) {
                downSize = downSize + size;
                shengyuSize = sdcardSize - downSize;
                // 下载
                viewHolder.jingdu.setText("正在下载");
                goToDown(url, savePath + ".mp4");
            } else {
                ToastUtils.showToast(getActivity(), "正在下载");
            }

        }

    }

    /**
     * File names (with ".mp4") of downloads that are not yet finished, rebuilt on every listener
     * callback and emptied in onResume.
     */
    private ArrayList<String> now_down_list = new ArrayList<>();
    private DownloadService.MyBinder mBinder;

    /**
     * Called by the service with its whole queue. Each entry's downloaded/total ratio is computed,
     * and an entry at exactly 1.0 is treated as finished: the service is sent ACTION_DELETE for it
     * and a "delete" broadcast goes out. Any other entry, including a zero length where 0/0 gives
     * NaN, is kept as in progress.
     */
    private OnDownLoadBackListener loadBackListener = new OnDownLoadBackListener() {
        @Override
        public void onDownloadSize(ArrayList<FileInfo> now_down_list) {
            if (now_down_list.size() > 0) {
                // Replaced with a new list rather than cleared, so Book_Adapter2 never sees a
                // half-built list while the loop runs.
                ChineseVideoWatchFragment.this.now_down_list = new ArrayList<>();
                for (int i = 0; i < now_down_list.size(); i++) {
                    double down = (double) now_down_list.get(i).getLength();
                    double up = (double) now_down_list.get(i).getDownlenth();
                    String str = now_down_list.get(i).getFileName();
                    if (up/down == 1.0) {
                        if (getActivity() == null)
                            return;
                        Intent intent = new Intent(getActivity(), DownloadService.class);
                        intent.setAction("ACTION_DELETE");
                        intent.putExtra("fileInfo", now_down_list.get(i));
                        getActivity().startService(intent);
                        Intent intent_delete = new Intent("delete");
                        getActivity().sendBroadcast(intent_delete);
                    } else {
                        ChineseVideoWatchFragment.this.now_down_list.add(str);
                    }
                }
                // The count label exists only after initiaView2 has run, and the fragment may
                // already be detached when the service calls back.
                if (getActivity() == null || sdCardSizeText == null)
                    return;
                // 获取sd卡可用大小
                sdCardSiez = GetSdcardSize.getSDAvailableSize(getActivity());
                // Example: two unfinished entries produce "查看下载列表：正在下载个数：2", with the 2 shown in
                // red through Html.fromHtml.
                String text = "<font color=\"#FF0000\"><tt>" + ChineseVideoWatchFragment.this.now_down_list.size() + "</tt></font>";
                sdCardSizeText.setText(Html.fromHtml("查看下载列表：" + "正在下载个数：" + text));
            } else {
                // An empty queue restores the plain label; in-progress labels on rows refresh only
                // on their next redraw.
                if (sdCardSizeText == null)
                    return;
                // 获取sd卡可用大小
                sdCardSiez = GetSdcardSize.getSDAvailableSize(getActivity());
                sdCardSizeText.setText("查看下载列表");
            }

        }

    };

    /**
     * Builds the online UI. getPID is started before the category adapter and book_adapter2 exist,
     * but its result is posted with runOnUiThread and cannot run until this method, on the main
     * thread, has assigned both.
     */
    private void initiaView2(View view) {
        getStatus(getActivity());
        getBookType();
        LinearLayout shiping_ss = (LinearLayout) view.findViewById(R.id.shiping_ss);
        shiping_ss.setVisibility(View.VISIBLE);
        final TextView queding = (TextView) view.findViewById(R.id.china_doctor_tv_search);
        final EditText editText = (EditText) view.findViewById(R.id.china_doctor_et_search);//输入搜索关键词
        editText.requestFocus();
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search key reuses the button's click path; returning false leaves
                // the editor's default handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) { // 表示用户按下了搜索键
                    queding.callOnClick();
                }
                return false; // 返回false表示不拦截事件
            }
        });
        queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String kw = editText.getText().toString();
                // A search always asks for page 1 with 15 results and leaves this screen for
                // VideoListActivity.
                searchVideo(1, 15, kw);
            }
        });

        sdCardSizeText = (TextView) view.findViewById(R.id.sdCardSize_textView);

        // The free-space text is fetched but not displayed; the label instead opens
        // DownLoadActivity when tapped.
        sdCardSiez = GetSdcardSize.getSDAvailableSize(getActivity());
        sdCardSizeText.setVisibility(View.VISIBLE);
        sdCardSizeText.setText("查看下载列表");
        sdCardSizeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //开启下载页面
                Intent intent = new Intent(getActivity(), DownLoadActivity.class);
                startActivity(intent);
            }
        });

        // Makes sure the root exists, then collects every .mp4 below it recursively into `list`,
        // so rows whose title matches a local file show as downloaded.
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        File[] files = file.listFiles();
        getFileName(files, ".mp4");
        // Requests the category list for the fixed parent id "54", the same id searchVideo sends
        // as its dir.
        getPID("54");
        chinese_type_listview = (ListView) view.findViewById(R.id.chinese_type_listview);
        final Chinese_type_Adapter3 Chinese_type_Adapter = new Chinese_type_Adapter3();
        chinese_type_listview.setAdapter(Chinese_type_Adapter);
        Chinese_type_Adapter.setDefSelect(0);
        chinese_type_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                chinese_type_listview.post(new Runnable() {
                    public void run() {
                        chinese_type_listview.setSelection(position);
                    }
                });

                Chinese_type_Adapter.setDefSelect(position);
                dir = list_type3.get(position).get("id").toString();
                dirname = list_type3.get(position).get("dirname").toString();
                page = 1;
                pagesize = 12;
                getBooks(page, pagesize, dir, dirname, true);
                File file = new File(path);
                if (!file.exists()) {
                    file.mkdirs();
                }

                // The local file list is rebuilt here as well, so download labels stay accurate
                // after files change while another category was shown.
                File[] files = file.listFiles();
                list = new ArrayList<>();
                getFileName(files, ".mp4");
                Chinese_type_Adapter.notifyDataSetChanged();
                if (chinese_book_gridview.getCount() > 0) {
                    chinese_book_gridview.setSelection(0);
                }
            }
        });
        chinese_book_gridview = (GridView) view.findViewById(R.id.chinese_book_gridview);
        chinese_book_gridview.setOnScrollListener(this);
        book_adapter2 = new Book_Adapter2();
        chinese_book_gridview.setAdapter(book_adapter2);

        refreshLayout = (com.scwang.smartrefresh.layout.api.RefreshLayout) view.findViewById(R.id.smartrefresh);
        refreshLayout.setEnableAutoLoadMore(true);

        // Setting page to 1 makes getBooks clear list_content before adding results. finishRefresh
        // is called at once, without waiting for the background request.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 1;
                getBooks(page, pagesize, dir, dirname, false);
                refreshlayout.finishRefresh();//传入false表示刷新失败
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // The page number advances even if the request fails or returns no videos, so the
                // next load-more asks for the page after that.
                page = page + 1;
                getBooks(page, pagesize, dir, dirname, false);
                refreshlayout.finishLoadMore();
            }
        });

    }

    /**
     * 获取视频状态，是收费还是过期
     */
    private void getStatus(final Activity context) {
        final String path = "http://www.media-portal.example/api/Query.php?";
        if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
            ToastUtils.showLongToast(context, "请连接网络!");
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("action", "get_status"));

                String response = new MyHttpClient().posts(params, path, getActivity());
                LogUtils.e("response===" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    status = jsonObject.getString("status");

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("aaaaaaaaaaaaaaa===", e.toString());
                }
            }
        }).start();
    }

    /**
     * Loads the remote categories for a parent id on a worker thread. Results are appended to
     * list_type3 on the UI thread, then the first category is chosen and its page loaded. When the
     * list comes back empty, no content request is made.
     */
    private void getPID(final String pid) {
        LoadingTip.showProgress(getContext());
        final String path = "http://www.media-portal.example/api/Query.php?";
        if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
            ToastUtils.showLongToast(getActivity(), "请连接网络!");
            return;
        }

        new Thread(new Runnable() {

            @Override
            public void run() {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("action", "video_dir"));
                params.add(new BasicNameValuePair("pid", pid));

                String response = new MyHttpClient().posts(params, path, getActivity());
                LogUtils.e("response===" + response);
                LoadingTip.dismissProgress();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only the Gson result is used; the JSONObject parse above still makes
                    // malformed text throw into the catch block before Gson runs.
                    BookDirBean bookDirBean = new Gson().fromJson(response, BookDirBean.class);
                    List<String> list = new ArrayList<>();
                    final List<Map<String, Object>> dirs = new ArrayList<>();
                    List<BookDirBean.DataListBean> dataList = bookDirBean.getDataList();
                    for (int i = 0; i < dataList.size(); i++) {
                        String dirname = dataList.get(i).getDirname();
                        String id_book = dataList.get(i).getId();
                        Map<String, Object> map = new HashMap<>();
                        map.put("dirname", dirname);
                        map.put("id", id_book);
                        dirs.add(map);

                    }
                    // After detachment, neither the UI thread nor the views should be touched.
                    if (getActivity() == null || !isAdded())
                        return;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Appends rather than replaces; onEventMainThread clears list_type3
                            // before rebuilding the UI so categories are not listed twice.
                            list_type3.addAll(dirs);
                            ((BaseAdapter) chinese_type_listview.getAdapter()).notifyDataSetChanged();
                            if (list_type3.isEmpty()) {
                                return;
                            }
                            dir = list_type3.get(0).get("id").toString();
                            dirname = list_type3.get(0).get("dirname").toString();
                            // Uses the current `page` field, which is 1 on a fresh build, without
                            // the progress flag.
                            getBooks(page, pagesize, dir, dirname, false);
                        }
                    });

                } catch (Exception e) {
                    Log.e("aaaaaaaaaaaaaaa===", e.toString());
                    e.printStackTrace();

                }
                LoadingTip.dismissProgress();
            }
        }).start();
    }

    /**
     * Requests one page of a remote category. The parameters shadow the fields of the same name,
     * so the worker thread uses the values passed in even if the fields change meanwhile. Any
     * parse failure, such as bad JSON or a missing dataList, is logged and leaves list_content
     * untouched; the progress indicator is dismissed either way.
     */
    private void getBooks(final int page, final int pagesize, final String dir, final String dirname, boolean isprogress) {
        final String path = "http://www.media-portal.example/api/Query.php?";
        if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
            ToastUtils.showLongToast(getActivity(), "请连接网络!");
            return;
        }
        if (isprogress) {
            LoadingTip.showProgress(getContext());
        }

        new Thread(new Runnable() {

            @Override
            public void run() {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("action", "video"));
                params.add(new BasicNameValuePair("page", String.valueOf(page)));
                params.add(new BasicNameValuePair("pagesize", String.valueOf(pagesize)));
                params.add(new BasicNameValuePair("dir", dir));
                String response = new MyHttpClient().posts(params, path, getActivity());
                LogUtils.e("response===" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    final List<Map<String, Object>> items = new ArrayList<>();
                    VideoContentBean videoContentBean = new Gson().fromJson(response, VideoContentBean.class);
                    // Subfolder entries are kept only on page 1. Their maps lack "jj", "size",
                    // "is_new" and "is_free", and Book_Adapter2 tells them apart by an empty
                    // "pic".
                    List<VideoContentBean.DataListBean.VideoDirBean> video_dir = videoContentBean.getDataList().getVideo_dir();
                    for (int i = 0; i < video_dir.size(); i++) {
                        String id = video_dir.get(i).getId();
                        String title = video_dir.get(i).getDirname();
                        String pic_url = video_dir.get(i).getPic();
                        String orderId = video_dir.get(i).getOrderid();
                        Map<String, Object> map = new HashMap<>();
                        map.put("id", id);
                        map.put("title", title);
                        map.put("pic", pic_url);
                        map.put("orderId", orderId);
                        map.put("dirname", dirname);
                        if (page == 1) {
                            items.add(map);
                        }
                    }
                    // Videos carry every key Book_Adapter2 reads. Example: page 1 with 2
                    // subfolders and 12 videos gives 14 rows; page 2 with 12 more videos gives 26.
                    List<VideoContentBean.DataListBean.VideoBean> video = videoContentBean.getDataList().getVideo();
                    for (int i = 0; i < video.size(); i++) {
                        String id = video.get(i).getId();
                        String title = video.get(i).getTitle();
                        String jj = video.get(i).getJj();
                        String size = video.get(i).getSize();
                        String pic_url = video.get(i).getPic();
                        String orderId = video.get(i).getOrderid();
                        String addtime = video.get(i).getAddtime();
                        String is_new = String.valueOf(video.get(i).getIs_new());
                        String is_free = video.get(i).getIs_free();
                        Map<String, Object> map = new HashMap<>();
                        map.put("id", id);
                        map.put("title", title);
                        map.put("jj", jj);
                        map.put("size", size);
                        map.put("pic", pic_url);
                        map.put("orderId", orderId);
                        map.put("addtime", addtime);
                        map.put("dirname", dirname);
                        map.put("is_new", is_new);
                        map.put("is_free", is_free);

                        items.add(map);
                    }
                    if (video.isEmpty()) {
                        ToastUtils.showLongToast(getActivity(), "没有更多数据");
                    }
                    if (getActivity() == null)
                        return;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Clearing and appending happen together on the UI thread, so a
                            // refresh replaces the rows in one step and the adapter never sees a
                            // partly filled list.
                            if (page == 1) {
                                list_content.clear();
                            }
                            list_content.addAll(items);
                            book_adapter2.notifyDataSetChanged();
                        }
                    });

                } catch (Exception e) {
                    Log.e("aaaaaaaaaaaaaaa===", e.toString());
                    e.printStackTrace();

                }
                LoadingTip.dismissProgress();
            }
        }).start();

    }

    /**
     * 视频搜索
     */
    private void searchVideo(final int page, final int pagesize, final String kw) {
        final String path = "http://www.media-portal.example/api/Query.php?";
        if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
            ToastUtils.showLongToast(getActivity(), "请连接网络!");
            return;
        }
        final DialogProgress dialogProgress = new DialogProgress(getActivity());
        dialogProgress.show();
        new Thread(new Runnable() {

            @Override
            public void run() {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("action", "video"));
                params.add(new BasicNameValuePair("dir", "54"));
                params.add(new BasicNameValuePair("page", String.valueOf(page)));
                params.add(new BasicNameValuePair("pagesize", String.valueOf(pagesize)));
                params.add(new BasicNameValuePair("keywords", kw));
                String response = new MyHttpClient().posts(params, path, getActivity());
                LogUtils.e("response===" + response);
                dialogProgress.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    final VideoSearchBean videoSearchBean = new Gson().fromJson(response, VideoSearchBean.class);
                    final List<VideoSearchBean.DataListBean.VideoBean> video = videoSearchBean.getDataList().getVideo();
                    if (video.isEmpty()) {
                        if (getActivity() == null)
                            return;
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showToast(getActivity(), "没有相关搜索结果，请更换搜索关键词再试试!");

                            }
                        });
                    } else {
                        // Both loops leave `id` set to the last result's id, and that value is
                        // passed to VideoListActivity below.
                        for (int i = 0; i < video.size(); i++) {
                            // 判断是中医，还是西医
                            id = video.get(i).getId();
                            String cat_name = video.get(i).getDirname();
                            if (cat_name.equals("西医类视频")) {
                            }

                        }
                        for (int i = 0; i < video.size(); i++) {
                            id = video.get(i).getId();
                            String cat_name = video.get(i).getDirname();
                            if (cat_name.equals("中医类视频")) {
                            }
                        }
                        if (getActivity() == null)
                            return;

                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(getActivity(), VideoListActivity.class);
                                intent.putExtra("status", status);
                                intent.putExtra("type", "2");
                                intent.putExtra("id", id);
                                intent.putExtra("dirname", "科室");
                                intent.putExtra("typecw", "54");
                                intent.putExtra("keywords", kw);
                                // Qualified with the class name because the local `path` in this
                                // method holds the request URL, not the storage root.
                                intent.putExtra("savepath", ChineseVideoWatchFragment.this.path);
                                startActivity(intent);

                            }
                        });
                    }


                } catch (Exception e) {
                    Log.e("aaaaaaaaaaaaaaa===", e.toString());
                    e.printStackTrace();

                }

            }
        }).start();

    }


    /**
     * Builds the offline UI from folders on disk. Each subfolder of the root is a category, and
     * each category's rows are its subfolders plus its top-level .mp4 base names, shown through
     * Book_Adapter. When no category folders exist, only the empty-state panel is shown and the
     * grid gets no adapter.
     */
    private void initiaView(View view) {
        getBookType();
        chinese_type_listview = (ListView) view.findViewById(R.id.chinese_type_listview);

        chinese_type_listview.setVisibility(View.GONE);
        if (list_type2.size() > 0) {
            chinese_type_listview.setVisibility(View.VISIBLE);

            final Chinese_type_Adapter Chinese_type_Adapter = new Chinese_type_Adapter();
            chinese_type_listview.setAdapter(Chinese_type_Adapter);
            Chinese_type_Adapter.setDefSelect(0);
            // typeName must be set before Book_Adapter draws, because its image paths and click
            // paths are all built from it.
            typeName = list_type2.get(0).toString();

            chinese_type_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Chinese_type_Adapter.setDefSelect(position);
                    typeName = list_type2.get(position).toString();
                    // The same rescan as below, repeated for the tapped category. If listing the
                    // folder returns null, `list` has already been emptied and the method returns
                    // without changing the grid or the panel.
                    String path_type = path + list_type2.get(position).toString() + "/";//中医视频，中医视频下的分类
                    File file = new File(path_type);
                    File[] files = file.listFiles();
                    list = new ArrayList<>();
                    File[] files_type = file.listFiles();
                    if (files_type == null)
                        return;
                    for (int i = 0; i < files_type.length; i++) {
                        fs = files_type[i];
                        if (fs.isDirectory()) {
                            list.add(fs.getName());
                        }
                    }
                    getFileName2(files, ".mp4");
                    for (int j = 0; j < list.size(); j++) {
                        Log.i("tag", list.get(j).toString());
                    }
                    if (list.size() > 0) {
                        haveDownload();
                        chinese_book_gridview.setAdapter(new Book_Adapter());
                    } else {
                        noDownload();
                    }
                    Chinese_type_Adapter.notifyDataSetChanged();
                }
            });

            // The download-list label is hidden in offline mode; downloads cannot start here.
            TextView sdCardSize_textView = (TextView) view.findViewById(R.id.sdCardSize_textView);
            sdCardSize_textView.setVisibility(View.GONE);
            File file = new File(path + list_type2.get(0).toString() + "/");
            File[] files = file.listFiles();
            list = new ArrayList<>();
            File[] files_type = file.listFiles();
            if (files_type == null)
                return;
            for (int i = 0; i < files_type.length; i++) {
                fs = files_type[i];
                if (fs.isDirectory()) {
                    list.add(fs.getName());
                }
            }

            getFileName2(files, ".mp4");
            for (int j = 0; j < list.size(); j++) {
                Log.i("tag", list.get(j).toString());
            }
            // The grid is looked up only here in offline mode; the item click listener above uses
            // it, and by the time any click arrives this assignment has run.
            chinese_book_gridview = (GridView) view.findViewById(R.id.chinese_book_gridview);
            if (list.size() > 0) {
                haveDownload();
                chinese_book_gridview.setAdapter(new Book_Adapter());
            } else {
                noDownload();
            }

        } else {
            noDownload();
        }

    }

    /**
     * When scrolling stops and the grid can move no further down, autoLoadMore fires the load-more
     * listener, which requests the next page. This listener is attached only in initiaView2, where
     * refreshLayout is set.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && !view.canScrollVertically(1)) {
            //滑到底部了
            refreshLayout.autoLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * Current offline category folder name, the middle segment of every path Book_Adapter builds.
     */
    private String typeName;

    /**
     * Offline grid adapter over `list`. Each row's cover is loaded from
     * "<path><typeName>/<name>.png", the same location the online click handler saves covers to,
     * and the drawable resource is used when it is missing. The progress widgets are hidden
     * because nothing downloads in this mode.
     */
    private class Book_Adapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.video_download_item, null);
                viewHolder = new ViewHolder();
                viewHolder.is_new= (ImageView) convertView.findViewById(R.id.sp_new);
                viewHolder.title = (TextView) convertView.findViewById(R.id.tv_file_name);
                viewHolder.image = (ImageView) convertView.findViewById(R.id.pic);
                viewHolder.jingdu = (TextView) convertView.findViewById(R.id.baifenhao);
                viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.pb_progress_bar);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final String path_name = list.get(position).toString();

            Glide.with(getActivity()).load(path + typeName + "/" + path_name + ".png").error(R.drawable.videofolder).into(viewHolder.image);
            viewHolder.title.setText(path_name);
            viewHolder.jingdu.setVisibility(View.GONE);
            viewHolder.progressBar.setVisibility(View.GONE);
            viewHolder.is_new.setVisibility(View.GONE);

            // Rescans the category before opening, so the panel and rows reflect files added or
            // removed since the grid was drawn. A folder opens VideoWatchListActivity with its
            // path; anything else is played as "<name>.mp4" with IjkPlayerVideoActivity.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    File file = new File(path + typeName + "/");
                    File[] files = file.listFiles();
                    list = new ArrayList<>();
                    File[] files_type = file.listFiles();
                    if (files_type == null)
                        return;
                    for (int i = 0; i < files_type.length; i++) {
                        fs = files_type[i];
                        if (fs.isDirectory()) {
                            list.add(fs.getName());
                        }
                    }

                    getFileName2(files, ".mp4");
                    for (int j = 0; j < list.size(); j++) {
                        Log.i("tag", list.get(j).toString());
                    }
                    if (list.size() > 0) {
                        haveDownload();
                        notifyDataSetChanged();
                    } else {
                        noDownload();
                    }
                    String src_path = path + typeName + "/" + path_name;
                    File isSrc = new File(src_path);//检测传入的路径是否为目录
                    if (isSrc.isDirectory()) {//如果是目录
                        String s = src_path;
                        Intent intent = new Intent(getActivity(), VideoWatchListActivity.class);
                        intent.putExtra("url", s);
                        startActivity(intent);
                    } else {//不是目录
                        String urlPath = path + typeName + "/" + path_name + ".mp4";

                        IjkPlayerVideoActivity.start(getActivity(), urlPath, path_name);
                    }


                }
            });
            // Deletion is offered only when the row's label reads "已下载".
            final ViewHolder finalViewHolder1 = viewHolder;
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    //删除本地文件
                    if (finalViewHolder1.jingdu.getText().toString().equals("已下载")) {
                        CommonDialogssss commonDialog = new CommonDialogssss(getActivity(), R.style.dialog);
                        commonDialog.setContent("您确定删除该视频吗？");
                        commonDialog.setRightBtnText("确定");
                        commonDialog.setLeftBtnText("取消");
                        commonDialog.setListener(new CommonDialogssss.DialogClickListener() {
                            @Override
                            public void onLeftBtnClick(Dialog mdialog) {
                                mdialog.dismiss();
                            }

                            @Override
                            public void onRightBtnClick(Dialog mdialog) {
                                String src_path = path + typeName + "/" + path_name;
                                File isSrc = new File(src_path);//检测传入的路径是否为目录
                                if (isSrc.isDirectory()) {//如果是目录
                                    // A folder is deleted only if a recursive scan finds no .mp4
                                    // inside it; otherwise the user is told the album still has
                                    // videos.
                                    list = new ArrayList<>();
                                    String filepath1 = path + typeName + "/" + path_name + "/";
                                    File[] files = new File(filepath1).listFiles();
                                    getFileName(files, ".mp4");
                                    if (list.isEmpty()) {//目录下没有视频才删除
                                        String filepath = path + typeName + "/" + path_name;
                                        FileUtils.delFolder(filepath);
                                        ToastUtils.showToast(getActivity(), "删除成功");
                                        Intent intent_delete = new Intent("delete");
                                        getActivity().sendBroadcast(intent_delete);
                                        File file = new File(path + typeName + "/");
                                        File[] files_filename = file.listFiles();
                                        list = new ArrayList<>();
                                        File[] files_type = file.listFiles();
                                        if (files_type == null)
                                            return;
                                        for (int i = 0; i < files_type.length; i++) {
                                            fs = files_type[i];
                                            if (fs.isDirectory()) {
                                                list.add(fs.getName());
                                            }
                                        }

                                        getFileName(files_filename, ".mp4");
                                        book_adapter2.notifyDataSetChanged();
                                    } else {
                                        ToastUtils.showToast(getActivity(), "该专辑下还有视频");
                                    }
                                } else {//删除文件
                                    // A plain entry is removed as "<name>.mp4", then the category
                                    // is rescanned so `list` matches the disk again.
                                    String filepath = path + typeName + "/" + path_name + ".mp4";
                                    FileUtils.delFile(filepath);

                                    File file = new File(path + typeName + "/");
                                    File[] files_filename = file.listFiles();
                                    list = new ArrayList<>();
                                    File[] files_type = file.listFiles();
                                    if (files_type == null)
                                        return;
                                    for (int i = 0; i < files_type.length; i++) {
                                        fs = files_type[i];
                                        if (fs.isDirectory()) {
                                            list.add(fs.getName());
                                        }
                                    }
                                    getFileName(files_filename, ".mp4");
                                    book_adapter2.notifyDataSetChanged();

                                    ToastUtils.showToast(getActivity(), "删除成功");
                                    Intent intent_delete = new Intent("delete");
                                    getActivity().sendBroadcast(intent_delete);
                                }

                            }
                        });
                        commonDialog.show();
                    }
                    return true;
                }
            });


            return convertView;
        }
    }


    /**
     * Online grid adapter over list_content, where an empty "pic" marks a subfolder entry and
     * anything else a downloadable video. Row labels are derived on every bind from `list` (local
     * files) and `now_down_list` (queued files), so they change only when the grid redraws.
     */
    private class Book_Adapter2 extends BaseAdapter {

        @Override
        public int getCount() {
            return list_content.size();
        }

        @Override
        public Object getItem(int position) {
            return list_content.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.video_download_item, null);
                viewHolder = new ViewHolder();
                viewHolder.title = (TextView) convertView.findViewById(R.id.tv_file_name);
                viewHolder.is_new= (ImageView) convertView.findViewById(R.id.sp_new);
                viewHolder.new_new= (ImageView) convertView.findViewById(R.id.text_new);
                viewHolder.image = (ImageView) convertView.findViewById(R.id.pic);
                viewHolder.jingdu = (TextView) convertView.findViewById(R.id.baifenhao);
                viewHolder.downloading = (TextView) convertView.findViewById(R.id.downloading);
                viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.pb_progress_bar);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            if (getCount() == 0) {
                return convertView;
            }
            String book_id, book_title, book_path, book_type, book_size, pic_path, book_is_new, is_free, type;
            Map<String, Object> map = list_content.get(position);
            // Folder maps lack the video-only keys, so calling toString on map.get for them would
            // throw; this branch reads only the keys both kinds share and leaves the rest null.
            if (StringUtil.isEmpty(map.get("pic").toString())) {
                book_id = map.get("id").toString();
                book_title = map.get("title").toString();
                pic_path = map.get("pic").toString();
                book_type = map.get("orderId").toString();
                book_path = null;
                book_size = null;
                book_is_new = null;
                is_free = null;
                type = map.get("dirname").toString();
            } else {
                book_id = map.get("id").toString();
                book_title = map.get("title").toString();
                pic_path = map.get("pic").toString();
                book_type = map.get("orderId").toString();
                book_path = map.get("jj").toString();
                book_size = map.get("size").toString();
                type = map.get("dirname").toString();
                book_is_new = map.get("is_new").toString();
                is_free = map.get("is_free").toString();
            }

            // Progress widgets and the badge are shown only for videos.
            if (StringUtil.isEmpty(pic_path)) {

                viewHolder.jingdu.setVisibility(View.GONE);
                viewHolder.progressBar.setVisibility(View.GONE);
                viewHolder.is_new.setVisibility(View.GONE);

            } else {
                viewHolder.jingdu.setVisibility(View.VISIBLE);
                viewHolder.progressBar.setVisibility(View.VISIBLE);
                viewHolder.is_new.setVisibility(View.VISIBLE);
            }

            // The server returns a relative picture path, which is joined to the site base; the
            // drawable resource covers a failed load.
            Glide.with(getActivity()).load("http://www.media-portal.example/" + pic_path).error(R.drawable.bookfolder).into(viewHolder.image);
            viewHolder.title.setText(book_title);
            // 初始化进度
            viewHolder.jingdu.setText("未下载");

            // 是否显示最新课程标签
            viewHolder.new_new.setVisibility(View.GONE);
            // The "new" tag shows only when is_new is "1"; folders leave it hidden.
            if (!StringUtil.isEmpty(book_is_new)) {
                if (book_is_new.equals("1")) {
                    viewHolder.new_new.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.new_new.setVisibility(View.GONE);
                }
            }
            // 判断是否是免费课
            if (!StringUtil.isEmpty(is_free)) {
                if (is_free.equals("1")) {
                    viewHolder.is_new.setVisibility(View.VISIBLE);
                    viewHolder.is_new.setImageResource(R.drawable.free);
                } else {
                    //选择收费图标
                    viewHolder.is_new.setImageResource(R.drawable.huiyuan);
                }
            }

            // Label priority: a local file with exactly this title wins ("已下载"); next, a queued
            // file named title + ".mp4" gives "正在下载"; otherwise the row keeps "未下载". With a
            // non-empty queue that does not contain this title, the label stays as set above.
            if (list.contains(book_title)) {
                viewHolder.jingdu.setText("已下载");
                viewHolder.progressBar.setBackgroundResource(R.drawable.shap_progres_backgrounds);

            } else {
                viewHolder.progressBar.setBackgroundResource(R.drawable.shap_progres_background);
                if (now_down_list.size() > 0) {//有正在下载
                    if (now_down_list.contains(book_title + ".mp4")) {
                        viewHolder.jingdu.setText("正在下载");
                    }

                } else {
                    viewHolder.jingdu.setText("未下载");
                    viewHolder.progressBar.setBackgroundResource(R.drawable.shap_progres_background);
                }
            }

            // Final copies let the click and long-click listeners capture this row's values, since
            // the locals change on every bind.
            final String finalIs_free = is_free;
            final String finalBook_title = book_title;
            final String finalPic_path = pic_path;
            final String finalBook_id = book_id;
            final String finalBook_path = book_path;
            final String finalBookSize = book_size;
            final ViewHolder finalViewHolder = viewHolder;

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //如果不是免费课程，判断用户是否是vip用户，不是，提示是否交费，过期是否重新续费
                    if (!StringUtil.isEmpty(finalIs_free)){
                        if (!finalIs_free.equals("1")){
                            String statu = App.getInstance().getStatus();
                            if (!StringUtil.isEmpty(status)&&StringUtil.isEmpty(statu)) {//没有登录
                                if (status.equals("105")) {
                                    StatusPopWindow.Jiaofei(getActivity());
                                    return;
                                } else if (status.equals("106")) {
                                    StatusPopWindow.outTime(getActivity());
                                    return;
                                }
                            }
                        }
                    }


                    if (StringUtil.isEmpty(finalPic_path)) {//文件夹
                        // Folder rows open VideoListActivity with type "1" and a save path one
                        // level deeper; a path that resolves outside the root is ignored.
                        if (!isInsidePath(path + type + "/" + finalBook_title + "/")) {
                            return;
                        }
                        Intent intent = new Intent(getActivity(), VideoListActivity.class);
                        intent.putExtra("status", status);
                        intent.putExtra("type", "1");
                        intent.putExtra("id", finalBook_id);
                        intent.putExtra("dirname", finalBook_title);
                        intent.putExtra("savepath", path + type + "/" + finalBook_title + "/");
                        startActivity(intent);
                    } else {//视频
                        ViewHolder viewHolder = finalViewHolder;
                        pic_url = "http://www.media-portal.example/" + finalPic_path;
                        final String url = "http://www.media-portal.example/" + finalBook_path;
                        // If jj contains no ".", indexOf returns -1 and substring throws, so the
                        // click ends there.
                        String a = finalBook_path.substring(finalBook_path.indexOf("."));
                        // Saved without an extension; startDown appends ".mp4". A title that would
                        // resolve outside the root stops the click before anything is created.
                        final String savePath = path + type + "/" + finalBook_title;
                        if (!isInsidePath(savePath)) {
                            return;
                        }
                        String paths = path + type + "/";
                        File file = new File(paths);
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                        final String savepathpic = path + type + "/" + finalBook_title + ".png";

                        // The item size is compared directly with the free space in megabytes.
                        // Either string being non-numeric makes parseInt throw and ends the click.
                        final int size = Integer.parseInt(finalBookSize);
                        sdCardSiez = GetSdcardSize.getSDAvailableSizeMb(getActivity());
                        final int sdcardSize = Integer.parseInt(sdCardSiez);
                        // The cover is saved as "<title>.png" beside the video on every tap,
                        // before the existence check, which is where Book_Adapter looks for it
                        // offline.
                        new ImageDownLoad(getActivity()).savePicture(savepathpic, pic_url);
                        // Rescans the whole root recursively, so a file with the same base name in
                        // any category counts as present.
                        final File[] files = new File(path).listFiles();
                        list = new ArrayList<>();
                        getFileName(files, ".mp4");

                        if (list.contains(finalBook_title)) {//文件存在
                            String src_path = path + type + "/" + finalBook_title;
                            File isSrc = new File(src_path);//检测传入的路径是否为目录
                            if (isSrc.isDirectory()) {//如果是目录,进行播放
                                Intent intent = new Intent(getActivity(), VideoWatchListActivity.class);
                                intent.putExtra("url", src_path);
                                startActivity(intent);

                            } else {//不是目录
                                String urlPath = path + type + "/" + finalBook_title + ".mp4";

                                IjkPlayerVideoActivity.start(getActivity(), urlPath, finalBook_title);
                            }
                        } else {//文件不存在
                            // Stored in the field because goToDown builds the queued file name
                            // from it.
                            ChineseVideoWatchFragment.this.book_title = finalBook_title;
                            // For non-free items, an alarm count of "-1" shows the verification
                            // popup. The download starts only from its success callback, and the
                            // return keeps startDown below from also running. Other values fall
                            // through to the direct start.
                            if (!finalIs_free.equals("1")) {//不是免费的视频
                                String alarmCount = String.valueOf(App.getInstance().getAlarmCount());
                                if (!alarmCount.isEmpty()){
                                    if (alarmCount.equals("-1")) {
                                        DownloadPopWindow.showPopWindow(11, getActivity(), new DownloadPopWindow.OnVerifySuccessCallback() {
                                            @Override
                                            public void onVerifySuccess() {
                                                startDown(viewHolder, url, savePath, size, sdcardSize);
                                            }
                                        });
                                        return;
                                    } else if (alarmCount.equals("1")) {
                                    }
                                }
                            }
                            startDown(viewHolder, url, savePath, size, sdcardSize);
                        }
                    }

                }

            });
            // Same delete flow as the offline adapter, using the row's own category and title.
            // Before anything is touched, the path is checked to resolve inside the root;
            // otherwise the dialog is closed.
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (finalViewHolder.jingdu.getText().toString().equals("已下载")) {
                        CommonDialogssss commonDialog = new CommonDialogssss(getActivity(), R.style.dialog);
                        commonDialog.setContent("您确定删除该视频吗？");
                        commonDialog.setRightBtnText("确定");
                        commonDialog.setLeftBtnText("取消");
                        commonDialog.setListener(new CommonDialogssss.DialogClickListener() {
                            @Override
                            public void onLeftBtnClick(Dialog mdialog) {
                                mdialog.dismiss();
                            }

                            @Override
                            public void onRightBtnClick(Dialog mdialog) {
                                String src_path = path + type + "/" + finalBook_title;
                                if (!isInsidePath(src_path)) {
                                    mdialog.dismiss();
                                    return;
                                }
                                File isSrc = new File(src_path);//检测传入的路径是否为目录
                                // A folder is deleted only when a recursive scan inside it finds
                                // no .mp4.
                                if (isSrc.isDirectory()) {//如果是目录
                                    list = new ArrayList<>();
                                    String filepath1 = path + type + "/" + finalBook_title + "/";
                                    File[] files = new File(filepath1).listFiles();
                                    getFileName(files, ".mp4");
                                    if (list.isEmpty()) {//目录下没有视频才删除
                                        String filepath = path + type + "/" + finalBook_title;
                                        FileUtils.delFolder(filepath);
                                        ToastUtils.showToast(getActivity(), "删除成功");
                                        // The "delete" broadcast tells other registered receivers
                                        // that local files changed.
                                        Intent intent_delete = new Intent("delete");
                                        getActivity().sendBroadcast(intent_delete);
                                        File file = new File(path + type + "/");
                                        File[] files_filename = file.listFiles();
                                        list = new ArrayList<>();
                                        File[] files_type = file.listFiles();
                                        if (files_type == null)
                                            return;
                                        for (int i = 0; i < files_type.length; i++) {
                                            fs = files_type[i];
                                            if (fs.isDirectory()) {
                                                list.add(fs.getName());
                                            }
                                        }

                                        getFileName(files_filename, ".mp4");
                                        notifyDataSetChanged();
                                    } else {
                                        ToastUtils.showToast(getActivity(), "该专辑下还有视频");
                                    }
                                } else {//删除文件
                                    // After the file is removed, the category folder is rescanned
                                    // into `list`, so this row's label drops back from "已下载" on
                                    // redraw.
                                    String filepath = path + type + "/" + finalBook_title + ".mp4";
                                    FileUtils.delFile(filepath);
                                    File file = new File(path + type + "/");
                                    File[] files_filename = file.listFiles();
                                    list = new ArrayList<>();
                                    File[] files_type = file.listFiles();
                                    if (files_type == null)
                                        return;
                                    for (int i = 0; i < files_type.length; i++) {
                                        fs = files_type[i];
                                        if (fs.isDirectory()) {
                                            list.add(fs.getName());
                                        }
                                    }
                                    getFileName(files_filename, ".mp4");
                                    notifyDataSetChanged();

                                    ToastUtils.showToast(getActivity(), "删除成功");
                                    Intent intent_delete = new Intent("delete");
                                    getActivity().sendBroadcast(intent_delete);
                                }

                            }
                        });
                        commonDialog.show();
                    }
                    return true;
                }
            });
            return convertView;
        }

    }

    /**
     * Offline category list over list_type2. defItem marks the highlighted row, and each getView
     * inflates a fresh row, so no state carries between positions.
     */
    private class Chinese_type_Adapter extends BaseAdapter {

        private int defItem;

        @Override
        public int getCount() {
            return list_type2.size();
        }

        @Override
        public Object getItem(int position) {
            return list_type2.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void setDefSelect(int position) {
            defItem = position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = View.inflate(getActivity(), R.layout.book_type_item, null);
            TextView book_type_text = (TextView) view.findViewById(R.id.book_type_text);
            book_type_text.setText(list_type2.get(position).toString());
            if (defItem == position) {
                view.setBackgroundResource(R.color.white);
            } else {
                view.setBackgroundResource(android.R.color.transparent);
            }
            return view;
        }
    }

    /**
     * Online category list over list_type3, showing each map's "dirname" and highlighting defItem.
     */
    private class Chinese_type_Adapter3 extends BaseAdapter {

        private int defItem;

        @Override
        public int getCount() {
            return list_type3.size();
        }

        @Override
        public Object getItem(int position) {
            return list_type3.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void setDefSelect(int position) {
            defItem = position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = View.inflate(getActivity(), R.layout.book_type_item, null);
            TextView book_type_text = (TextView) view.findViewById(R.id.book_type_text);
            book_type_text.setText(list_type3.get(position).get("dirname").toString());
            if (defItem == position) {
                view.setBackgroundResource(R.color.white);
            } else {
                view.setBackgroundResource(android.R.color.transparent);
            }
            return view;
        }
    }

    /**
     * Appends every subfolder name of the root to list_type2. A missing or unreadable root leaves
     * it unchanged. It appends, so the storage-switch handler clears the list before the UI is
     * rebuilt.
     */
    private void getBookType() {
        File[] files_type = new File(path).listFiles();
        if (files_type == null)
            return;
        for (int i = 0; i < files_type.length; i++) {
            fs = files_type[i];
            if (fs.isDirectory()) {
                Log.i("b", fs.getName());
                list_type2.add(fs.getName());
            }
        }
    }

    /**
     * Shared row holder for both grid adapters; new_new and downloading are looked up only by
     * Book_Adapter2.
     */
    static class ViewHolder {
        public ImageView image;
        public ImageView is_new;
        public ImageView new_new;
        public TextView jingdu;
        public TextView downloading;
        public ProgressBar progressBar;
        public TextView title;
    }

    //查找SD下所有指定一类文件
    private String getFileName(File[] files, String Typename) {

        String AllName = "";
        if (files != null) {// 先判断根目录是否为空
            for (File file : files) {
                if (file.isDirectory()) {
                    // 若是文件目录。继续读 (如果是隐藏目录 也可继续读取)
                    Log.i("zeng", "若是文件目录。继续读1" + file.getName().toString() + file.getPath().toString());
                    getFileName(file.listFiles(), Typename);
                    Log.i("zeng", "若是文件目录。继续读2" + file.getName().toString() + file.getPath().toString());
                } else {
                    // 读取文件同时 读取文件夹下文件
                    String name = file.getName();
                    if (name.endsWith(Typename)) {
                        String ChildName = name.substring(0, name.lastIndexOf(".")).toString();
                        Log.i("zeng", "文件名txt：：   " + ChildName);
                        list.add(ChildName);
                        AllName += name.substring(0, name.lastIndexOf(".")) + "\n";
                    }
                }
            }
        }
        return AllName;
    }

    /**
     * Same matching as getFileName but only on the given level, so videos inside subfolders are
     * not counted.
     */
    private String getFileName2(File[] files, String Typename) {
        String AllName = "";
        if (files != null) {// 先判断根目录是否为空
            for (File file : files) {
                String name = file.getName();
                if (name.endsWith(Typename)) {
                    String ChildName = name.substring(0, name.lastIndexOf(".")).toString();
                    Log.i("zeng", "文件名txt：：   " + ChildName);
                    list.add(ChildName);
                    AllName += name.substring(0, name.lastIndexOf(".")) + "\n";
                }
            }
        }
        return AllName;
    }

    /**
     * Shows the empty-state panel, whose link opens the download popup with code 11.
     */
    private void noDownload() {
        LinearLayout no_download_linnear = (LinearLayout) view.findViewById(R.id.no_download_linnear);
        no_download_linnear.setVisibility(View.VISIBLE);
        TextView no_download_text = (TextView) view.findViewById(R.id.no_download_text);
        no_download_text.setText("暂无下载视频");
        TextView download_text = (TextView) view.findViewById(R.id.download_text);
        download_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DownloadPopWindow.showPopWindow(11, getActivity());
            }
        });
    }

    /**
     * Hides the empty-state panel once a category has content.
     */
    private void haveDownload() {
        LinearLayout no_download_linnear = (LinearLayout) view.findViewById(R.id.no_download_linnear);
        no_download_linnear.setVisibility(View.GONE);
    }

    /**
     * Unbinds while the activity is still reachable. The binder reference stays, so the listener
     * can still be unregistered right after.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (getActivity() != null) {
            getActivity().unbindService(mDownLoadConnection);
        }
        if (mBinder != null) {
            mBinder.unregistDownLoadListener(loadBackListener);
        }
    }

    /**
     * Pairs with the registration in onCreateView; it is done here rather than in onDestroyView
     * because the subscriber is the fragment, not its view.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // 反注册EventBus
        EventBus.getDefault().unregister(this);

    }

    /**
     * "下载完成" redraws the grid and rebuilds the local file list; the redraw is requested first, so
     * rows use the new list at the next layout pass. "切换存储路径" recomputes the root with the same
     * rule as onCreateView, clears both category lists and rebuilds the chosen UI on the existing
     * view.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(TestEvent event) {
        String msg = event.getMsg();
        if (msg.equals("下载完成")) {
            book_adapter2.notifyDataSetChanged();
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
            File[] files = file.listFiles();
            list = new ArrayList<>();
            getFileName(files, ".mp4");
        } else if (msg.equals("切换存储路径")) {
            String chinese_book_path = String.valueOf(SharePreferenceUtil.getParam(context, "stroe_path", "", "stroe_path"));
            store_type = String.valueOf(SharePreferenceUtil.getParam(context, "stroe_name", "", "stroe_path"));
            // 判断是不是SD卡存储
            if (!StringUtil.isEmpty(store_type)) {//已经选填存储类型，包括默认，内存，sd卡
                if (store_type.equals("SD卡存储")) {
                    getCachePath(getActivity());
                }
            }
            if (!StringUtil.isEmpty(chinese_book_path)) {//已经选填存储类型，包括默认，内存，sd卡
                if (store_type.equals("SD卡存储")) {
                    path = chinese_book_path + "/Android/data/" + getActivity().getPackageName() + "/cache" + "/DoctorAideImg/doctor/中医视频/";
                } else {
                    path = SystemUpdate.saveChineseVideo;

                }
            }

            // Both lists are filled by appending, so they must be emptied before the rebuild or
            // categories would repeat.
            list_type2.clear();
            list_type3.clear();
            if (NetWorkReceiverUtils.getInstance().getNetwork()) {//网络正常
                initiaView2(view);
            } else {
                initiaView(view);
            }
        }
    }

    /**
     * Recomputes the storage root on every resume, so a change made on another screen applies
     * before the next click. The in-progress list is emptied until the service reports again.
     */
    @Override
    public void onResume() {
        super.onResume();
        String chinese_book_path = String.valueOf(SharePreferenceUtil.getParam(context, "stroe_path", "", "stroe_path"));
        store_type = String.valueOf(SharePreferenceUtil.getParam(context, "stroe_name", "", "stroe_path"));
        // 判断是不是SD卡存储
        if (!StringUtil.isEmpty(store_type)) {//已经选填存储类型，包括默认，内存，sd卡
            if (store_type.equals("SD卡存储")) {
                getCachePath(getActivity());
            }
        }
        if (!StringUtil.isEmpty(chinese_book_path)) {//已经选填存储类型，包括默认，内存，sd卡
            if (store_type.equals("SD卡存储")) {
                path = chinese_book_path + "/Android/data/" + getActivity().getPackageName() + "/cache" + "/DoctorAideImg/doctor/中医视频/";
            } else {
                path = SystemUpdate.saveChineseVideo;

            }

        }
        now_down_list = new ArrayList<>();
    }
}
