/*
 * Shows the saved and downloadable videos of one storage folder in two panes: a category list on
 * the left and a grid of albums and videos on the right. When the network check passes,
 * initiaView2 fetches the categories from the server, loads the first category's page into
 * list_content, and pages further through pull-to-refresh and scroll-to-bottom. When it fails,
 * initiaView lists the category folders under path and the videos already saved in them. The
 * shared field list holds names scanned from disk and is rebuilt before the grid compares titles
 * against it to label items. Downloads are queued through a bound DownloadService, whose listener
 * reports unfinished files into now_down_list and the counter text.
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
import android.support.annotation.NonNull;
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

/**
 * Implements the scroll listener so the online grid can ask the refresh layout for the next page
 * once scrolling stops at the bottom.
 */
public class WesternVideoWatchFragment extends Fragment implements AbsListView.OnScrollListener {
    private View view;
    private ListView chinese_type_listview;
    private GridView chinese_book_gridview;
    private List<String> list;//本地已下载的视频/专辑名称列表
    private List<Map<String, Object>> list_type3;//网络分类列表
    private List<Map<String, Object>> list_content;//网络分类内容数据
    private ArrayList<String> list_type2;//本地分类文件夹列表
    private String dirname;
    private String typeName;
    private File fs;
    /**
     * Adapter of the online grid; it is also notified after deletions and after a
     * download-complete event so that labels are redrawn.
     */
    private Book_Adapter2 book_adapter2;
    private Callback.Cancelable cancelable;
    /**
     * Root folder for saved videos: each category is a subfolder, each video is saved as
     * <title>.mp4 there, and its cover as <title>.png beside it. It is recomputed from preferences
     * in onCreateView, onResume and the storage-switch event.
     */
    private String path = SystemUpdate.saveWesternVideo;
    /**
     * Written by searchVideo for each result in turn, so it ends up holding the id of the last
     * result, which is then passed to VideoListActivity.
     */
    private String id; //搜索结果的视频id
    /**
     * goToDown builds the queued file name from this field rather than from its arguments, so the
     * click handler must set it before startDown runs.
     */
    private String book_title; //当前下载视频的标题
    /**
     * Page number sent to the server, counted from 1. A category switch or pull-to-refresh resets
     * it to 1, and load-more raises it by one before the request is made.
     */
    private int page = 1;
    private RefreshLayout refreshLayout;
    private int pagesize = 12;
    /**
     * Id of the selected server category, sent as the "dir" parameter of the content request.
     */
    private String dir;
    /**
     * Full cover URL of the video last clicked for download; goToDown copies it into the queued
     * FileInfo.
     */
    private String pic_url;
    /**
     * Text from GetSdcardSize. The click handler refills it with the MB variant and parses it as
     * an int, while the other places only refresh it.
     */
    private String sdCardSiez;
    private TextView sdCardSizeText;
    private int downSize = 0;//已加入下载的大小
    /**
     * Together with downSize this forms a running space budget: each accepted download adds its
     * size to downSize, and this becomes the latest free-space figure minus that total. Neither is
     * reset while this fragment instance lives.
     */
    private int shengyuSize = 0;//剩余可用空间

    /**
     * Membership status code from the get_status request. It stays "" until that response arrives,
     * and while it is empty the paid-video checks in the grid click let the click through.
     */
    private String status = "";
    private Context context;
    //存储类型
    private String store_type;



    /**
     * Reads the stored root and storage type from preferences, then decides path: a non-empty root
     * with the type "SD卡存储" puts videos under
     * <root>/Android/data/<package>/cache/DoctorAideImg/doctor/西医视频/, and any other non-empty root
     * uses SystemUpdate.saveWesternVideo. With an empty root, path keeps its field value. It then
     * builds the online or offline view, registers for EventBus once, and binds the download
     * service.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.video_chinese_fragment, container, false);
        context = getActivity();
        // String.valueOf turns any returned object, including null, into a non-null string, so the
        // equals calls below cannot throw.
        String stroe_path = String.valueOf(SharePreferenceUtil.getParam(context, "stroe_path", "", "stroe_path"));
        store_type = String.valueOf(SharePreferenceUtil.getParam(context, "stroe_name", "", "stroe_path"));
        if (!StringUtil.isEmpty(store_type) && store_type.equals("SD卡存储")){
            getCachePath(getActivity());
        }
        if(!StringUtil.isEmpty(stroe_path)){
            if (store_type.equals("SD卡存储")){
                path = stroe_path+"/Android/data/"+getActivity().getPackageName()+"/cache/DoctorAideImg/doctor/西医视频/";
            }else {
                path = SystemUpdate.saveWesternVideo;
            }
        }

        // The network check picks which of the two view builders runs. Each builder attaches its
        // own adapters and listeners to the same layout.
        if (!NetWorkReceiverUtils.getInstance().getNetwork()){
            initiaView(view);
        }else{
            initiaView2(view);
        }
        // EventBus refuses to register the same subscriber twice, so the guard keeps a second
        // register call from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initService();
        return view;
    }
    //获取缓存目录
    public String getCachePath(Context context) {
        String cachePath = "";
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            cachePath = context.getExternalCacheDir().getPath();
        } else {
            cachePath = context.getCacheDir().getPath();
        }
        return cachePath;
    }
    //绑定下载服务
    private void initService() {
        Intent intent = new Intent(getActivity(), DownloadService.class);
        // Only the Intent is built before this check; a detached fragment returns here without
        // binding.
        if (getActivity() == null){
            return;
        }
        // OR-assigned, so once a bind succeeds mBound stays true until onDestroy clears it.
        // bindService returns false when the service cannot be bound.
        mBound |= getActivity().bindService(intent, mDownLoadConnection, Context.BIND_AUTO_CREATE);
    }
    //服务连接回调
    private ServiceConnection mDownLoadConnection = new ServiceConnection() {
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
     * Null until onServiceConnected runs; goToDown checks it before queuing and shows a toast
     * while it is null.
     */
    private DownloadService.MyBinder mBinder;
    private boolean mBound;
    //接口回调
    private ArrayList<String> now_down_list  = new ArrayList<>();
    private OnDownLoadBackListener loadBackListener = new OnDownLoadBackListener() {
        @Override
        public void onDownloadSize(ArrayList<FileInfo> list) {
            if (list.size()>0){
                now_down_list = new ArrayList<>();
                for (int i = 0;i<list.size();i++){
                    int length = list.get(i).getLength();
                    double downlenth = list.get(i).getDownlenth();
                    String filename = list.get(i).getFileName();
                    if (downlenth / length == 1) {
                        // Returning here leaves the whole callback, so the remaining entries and
                        // the counter text are skipped while the fragment is detached.
                        if (getActivity() == null){
                            return;
                        }
                        Intent intentData = new Intent(getActivity(), DownloadService.class);
                        intentData.setAction("ACTION_DELETE");
                        intentData.putExtra("fileInfo", list.get(i));
                        getActivity().startService(intentData);
                        Intent intent4 = new Intent("delete");
                        getActivity().sendBroadcast(intent4);
                    }else{
                        now_down_list.add(filename);
                    }
                }
                if (getActivity() == null){
                    return;
                }
                sdCardSiez = GetSdcardSize.getSDAvailableSize(getActivity());
                // The count is list.size(), which includes entries just found finished in this
                // call. It is wrapped in a red font tag that Html.fromHtml renders.
                String str = "<font color=\"#FF0000\"><tt>" + list.size() + "</tt></font>";
                if (sdCardSizeText != null) {
                    sdCardSizeText.setText(Html.fromHtml("查看下载列表：正在下载个数：" + str));
                }
            }else{
                // With an empty report the counter returns to its plain label.
                sdCardSiez = GetSdcardSize.getSDAvailableSize(getActivity());
                if (sdCardSizeText != null) {
                    sdCardSizeText.setText("查看下载列表");
                }
            }
        }
    };
    //下载
    private void goToDown(String url, String path) {
        if (mBinder == null) {
            Toast.makeText(getActivity(), "Service 初始化失败", Toast.LENGTH_SHORT).show();
        } else {
            FileInfo fileInfo = new FileInfo(mBinder.getCurrentListSize(), url, book_title+".mp4", 0, 0, 0, pic_url,path);
            mBinder.appendToCurrentList(fileInfo);
            ToastUtils.showToast(getActivity(), "添加下载成功");
        }
    }
    /**
     * Runs the checks in order: holder, network, this file against the free space, the running
     * budget, then the label. With sdcardSize 500 and a 120 file the first call passes and sets
     * downSize 120 and shengyuSize 380. A later 400 file still passes, because 400 ≤ 500 and 380 ≥
     * 0, leaving shengyuSize at -20, so any further request is refused.
     */
    private void startDown(ViewHolder viewHolder, String finalUrl, String finalSavePath, int finalBookSize, int sdcardSize) {
        if (viewHolder == null) {
            return;  // 检测ViewHolder是否为空
        }

        // 检查网络状态
        if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
            ToastUtils.showToast(requireContext(), R.string.network_error); // 显示网络错误提示
            return;
        }

        // 检查内存是否足够
        if (finalBookSize > sdcardSize) {
            ToastUtils.showToastLong(getActivity(), "手机内存不足，请清理空间后下载"); // 内存不足提示
            return;
        }

        // 检查剩余空间
        if (shengyuSize < 0) {
            ToastUtils.showToastLong(getActivity(), "手机内存不足，请清理空间后下载"); // 剩余空间不足提示
            return;
        }
        // 检查下载状态
        String jindu = viewHolder.jingdu.getText().toString();
        // The cell's label acts as the guard against queuing twice: once it reads "正在下载", further
        // clicks only show a toast.
        if (!jindu.equals("正在下载")) {
            downSize += finalBookSize; // 更新已下载大小
            shengyuSize = sdcardSize - downSize; // 更新剩余空间
            viewHolder.jingdu.setText("正在下载"); // 更新进度为正在下载

            // The service receives savePath with ".mp4" appended as the target path.
            goToDown(finalUrl, finalSavePath + ".mp4");
        } else {
            ToastUtils.showToast(getActivity(), "正在下载"); // 已经在下载中的提示
        }
    }


    /**
     * Builds the online view. It starts the status request, resets the server lists, wires the
     * search box and the download-list link, rescans the disk into list, and calls getPID, which
     * fills the categories in the background and then loads the first category. Category clicks,
     * pull-to-refresh and load-more all go through getBooks with the current dir and dirname.
     */
    private void initiaView2(View view) {
        Log.v("3Http3","现代医学，视频xx界面。刷新");
        //视频列表
        getStatus(getActivity());
        getBookType();
        // New lists rather than cleared ones; both adapters read these fields on every call, so
        // they always show the current lists.
        list_content = new ArrayList<>();
        list_type3 = new ArrayList<>();
        LinearLayout shipin_ss = view.findViewById(R.id.shiping_ss);
        shipin_ss.setVisibility(View.VISIBLE);
        TextView queding = view.findViewById(R.id.china_doctor_tv_search);
        final EditText editText = view.findViewById(R.id.china_doctor_et_search);
        editText.requestFocus();
        // 设置键盘上的搜索按钮事件
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search key reuses the button's click handler. Returning false
                // leaves the editor's default handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // 点击搜索按钮要执行的网络请求
                    queding.callOnClick(); // 调用搜索按钮的点击事件

                }
                return false;
            }
        });
        queding.setOnClickListener((v)->{
            // A search always asks for the first page of 15 results; the results are shown in
            // VideoListActivity, not in this grid.
            searchVideo(1, 15, editText.getText().toString());
        });


        sdCardSizeText = view.findViewById(R.id.sdCardSize_textView);
        sdCardSiez = GetSdcardSize.getSDAvailableSize(getActivity());
        sdCardSizeText.setVisibility(View.VISIBLE);
        sdCardSizeText.setText("查看下载列表");
        sdCardSizeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),DownLoadActivity.class);
                startActivity(intent);
            }
        });

        // Creates the root folder when it does not exist, then scans it recursively. list then
        // holds the base name of every .mp4 under path, and the grid marks a title as downloaded
        // when it appears there.
        File file = new File(path);
        //文件路径文件夹不存在则创建
        if (!file.exists()) {
            file.mkdirs();
        }
        File[] files = file.listFiles();
        list = new ArrayList<>();
        getFileName(files, ".mp4");
        //aid==55 为西医视频
        String aid = "55";
        // getPID posts its result to the UI thread. This method is already running on that thread,
        // so the posted code only runs after the category adapter below has been attached.
        getPID(aid);
        //三级分类
        chinese_type_listview = (ListView) view.findViewById(R.id.chinese_type_listview);
        final Chinese_type_Adapter3 Chinese_type_Adapter = new Chinese_type_Adapter3();
        chinese_type_listview.setAdapter(Chinese_type_Adapter);
        //点击第一条数据背景不同
        Chinese_type_Adapter.setDefSelect(0);
        chinese_type_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Posted so that the list scrolls to the clicked row only after the current layout
                // pass.
                chinese_type_listview.post(new Runnable() {
                    @Override
                    public void run() {
                        //要进行的操作和刷新
                        chinese_type_listview.setSelection(position);
                    }
                });
                Chinese_type_Adapter.setDefSelect(position);

                //根据list_type3分类设置name
                dir = list_type3.get(position).get("id").toString();
                dirname = list_type3.get(position).get("dirname").toString();
                page = 1;//初始化第一页
                pagesize = 12;//每页12条
                //获取类容数据
                getBooks(page, pagesize, dir,dirname,true);

                // Rescans the disk so that files saved since the last scan are labelled as
                // downloaded in the new category.
                File file = new File(path);
                //文件路径文件夹不存在则创建
                if (!file.exists()) {
                    file.mkdirs();
                }
                File[] files = file.listFiles();
                list = new ArrayList<>();
                getFileName(files, ".mp4");

                Chinese_type_Adapter.notifyDataSetChanged();
                // The grid is assigned further down in this method, but a row click can only
                // happen after this method returns, so the grid exists by then.
                if (chinese_book_gridview.getCount()>0){
                    //设置GridView显示最顶部
                    chinese_book_gridview.setSelection(0);
                }
            }
        });


        //专题内容列表
        chinese_book_gridview = (GridView) view.findViewById(R.id.chinese_book_gridview);
        //设置滑动监听器
        chinese_book_gridview.setOnScrollListener(this);
        book_adapter2 = new Book_Adapter2();
        chinese_book_gridview.setAdapter(book_adapter2);
        refreshLayout = view.findViewById(R.id.smartrefresh);
        // Lets the layout trigger onLoadMore by itself; onScrollStateChanged also triggers it when
        // the grid stops at the bottom.
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                //下拉刷新
                page = 1;
                // Page 1 makes getBooks clear list_content before adding results. finishRefresh is
                // called at once, while the request is still running on its worker thread.
                getBooks(page, pagesize, dir, dirname,false);
                refreshlayout.finishRefresh();

            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // The page is raised before the request and is not lowered again if the request
                // fails or returns nothing.
                page += 1;//下一页
                getBooks(page, pagesize, dir, dirname,false);
                refreshlayout.finishLoadMore();
            }
        });
    }
    //获取会员状态，判断是否可以查看收费视频
    private void getStatus(Activity activity) {
        String URLpath = "http://www.videoserver.example/api/Query.php?";//发送地址
        if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
            ToastUtils.showLongToast(activity, "请连接网络!");
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                //参数
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("action", "get_status"));
                //httpClient网络请求
                MyHttpClient client = new MyHttpClient();
                String response = client.posts(params, URLpath,getActivity());
                LogUtils.e("response===" + response);
                try {
                    // A response that is not a JSON object, or that has no "status" key, throws
                    // JSONException and leaves status unchanged.
                    JSONObject jsonObject = new JSONObject(response);
                    status = jsonObject.getString("status");
                    if (!StringUtil.isEmpty(status)){
                        if (status.equals("106")){
                            App.getInstance().setStatus("");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("aaaaaaaaaaaaaaa===", e.toString());
                }

            }
        }).start();
    }
    //获取得到分类的Pid
    private void getPID(String aid) {
        LoadingTip.showProgress(getContext());
        String URLpath = "http://www.videoserver.example/api/Query.php?";//发送地址
        if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
            ToastUtils.showLongToast(getActivity(), "请连接网络!");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                //参数
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("action", "video_dir"));
                params.add(new BasicNameValuePair("pid", aid));
                //httpClient网络请求
                MyHttpClient client = new MyHttpClient();
                String response = client.posts(params, URLpath,getActivity());
                LogUtils.e("response===" + response);
                LoadingTip.dismissProgress();
                try {
                    //校验返回的是否为JSON
                    new JSONObject(response);
                    BookDirBean bookDirBean = new Gson().fromJson(response, BookDirBean.class);
                    List<BookDirBean.DataListBean> dataList = bookDirBean.getDataList();
                    final List<Map<String, Object>> newTypes = new ArrayList<>();
                    for (int i=0; i<dataList.size(); i++){
                        String dirname = dataList.get(i).getDirname();
                        String id = dataList.get(i).getId();// 西医视频id
                        Map<String, Object> map = new HashMap<>();
                        map.put("dirname", dirname);
                        map.put("id", id);
                        newTypes.add(map);
                    }
                    // isAdded is checked as well, because a fragment that is being removed can
                    // still return an Activity.
                    if (getActivity() == null || !isAdded()){
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Appends rather than replaces. initiaView2 creates a new list_type3
                            // before each call, so rebuilding the view does not repeat categories.
                            list_type3.addAll(newTypes);
                            ((BaseAdapter) chinese_type_listview.getAdapter()).notifyDataSetChanged();
                            if (list_type3.isEmpty()) {
                                return;
                            }
                            // Selects the first category automatically, matching the highlight set
                            // on row 0, and loads it with the current page value and no loading
                            // tip.
                            dir = list_type3.get(0).get("id").toString();
                            dirname = list_type3.get(0).get("dirname").toString();
                            getBooks(page, pagesize, dir,dirname, false);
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

    //Get获取列表数据
    private void getBooks(int page, int pagesize, String dir, String dirname,boolean isLoad) {
        if (getActivity() == null){
            return;
        }
        String URLpath = "http://www.videoserver.example/api/Query.php?";//发送地址
        if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
            ToastUtils.showLongToast(getActivity(), "请连接网络!");
            return;
        }
        if (isLoad){
            // The loading tip appears only for category clicks; refresh, load-more and the first
            // automatic load show none, yet dismissProgress still runs at the end.
            LoadingTip.showProgress(requireContext());
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                //参数
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("action", "video"));
                params.add(new BasicNameValuePair("page", String.valueOf(page)));
                params.add(new BasicNameValuePair("pagesize", String.valueOf(pagesize)));
                params.add(new BasicNameValuePair("dir", dir));
                //httpClient网络请求
                MyHttpClient client = new MyHttpClient();
                String response = client.posts(params, URLpath,getActivity());
                LogUtils.e("response===" + response);
                try {
                    //校验返回的是否为JSON
                    new JSONObject(response);
                    final List<Map<String, Object>> newContent = new ArrayList<>();
                    VideoContentBean videoContentBean = new Gson().fromJson(response, VideoContentBean.class);
                    List<VideoContentBean.DataListBean.VideoDirBean> video_dir = videoContentBean.getDataList().getVideo_dir();
                    for (int i=0; i<video_dir.size(); i++) {
                        String id = video_dir.get(i).getId();//专辑id
                        String title = video_dir.get(i).getDirname();//专辑标题
                        String pic = video_dir.get(i).getPic();//专辑图片
                        String orderid = video_dir.get(i).getOrderid();//排序id
                        Map<String, Object> map = new HashMap<>();
                        map.put("id", id);
                        map.put("title", title);
                        map.put("pic", pic);
                        map.put("orderId", orderid);
                        map.put("dirname", dirname);
                        // Albums are kept only on page 1, so later pages add videos alone and do
                        // not repeat the albums.
                        if (page==1)
                        {
                            newContent.add(map);
                        }
                    }
                    List<VideoContentBean.DataListBean.VideoBean> video = videoContentBean.getDataList().getVideo();
                    for (int i=0; i<video.size(); i++) {
                        String id = video.get(i).getId();//x视频id
                        String title = video.get(i).getTitle();//x视频标题
                        String jj = video.get(i).getJj();//x视频地址
                        String size = video.get(i).getSize();//x视频大小
                        String pic = video.get(i).getPic();//x视频图片
                        String orderid = video.get(i).getOrderid();//排序id
                        String addtime = video.get(i).getAddtime();//添加时间
                        String is_new = String.valueOf(video.get(i).getIs_new());//是否新视频
                        String is_free = video.get(i).getIs_free();//是否免费
                        Map<String, Object> map = new HashMap<>();
                        map.put("id", id);
                        map.put("title", title);
                        map.put("jj", jj);
                        map.put("size", size);
                        map.put("pic", pic);
                        map.put("orderId", orderid);
                        map.put("addtime", addtime);
                        map.put("dirname", dirname);
                        map.put("is_new", is_new);
                        map.put("is_free", is_free);
                        newContent.add(map);
                    }
                    // An empty video array shows the no-more-data toast even when albums were
                    // added on page 1.
                    if (video.isEmpty()) {
                        ToastUtils.showLongToast(getActivity(), "没有更多数据");
                    }
                    if (getActivity() == null){
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //页面刷新，清空数据
                            if (page == 1) {
                                list_content.clear();
                            }
                            list_content.addAll(newContent);
                            //实时更新一下没有条目后得状态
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
     * Posts action "video" with dir fixed to "55" and the keywords on a worker thread. An empty
     * result shows a toast; otherwise VideoListActivity is opened with type "2", the stored
     * status, the keywords, path as the save path, and the id field.
     */
    private void searchVideo(int page, int pagesize, String keywords) {
        if (getActivity() == null){
            return;
        }
        String URLpath = "http://www.videoserver.example/api/Query.php?";//发送地址
        if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
            ToastUtils.showLongToast(getActivity(), "请连接网络!");
            return;
        }
        DialogProgress progressDialog = new DialogProgress(getActivity());
        progressDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                //参数
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("action", "video"));
                params.add(new BasicNameValuePair("dir", "55"));
                params.add(new BasicNameValuePair("page", String.valueOf(page)));
                params.add(new BasicNameValuePair("pagesize", String.valueOf(pagesize)));
                params.add(new BasicNameValuePair("keywords", keywords));
                //httpClient网络请求
                MyHttpClient client = new MyHttpClient();
                String response = client.posts(params, URLpath,getActivity());
                LogUtils.e("response===" + response);
                // The dialog is dismissed as soon as the response arrives, before the result is
                // parsed.
                progressDialog.dismiss();
                try {
                    //校验返回的是否为JSON
                    new JSONObject(response);
                    VideoSearchBean videoSearchBean = new Gson().fromJson(response, VideoSearchBean.class);
                    List<VideoSearchBean.DataListBean.VideoBean> video = videoSearchBean.getDataList().getVideo();
                    if (video.isEmpty()) {
                        if (getActivity() == null){
                            return;
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showToast(getActivity(), "没有相关搜索结果，请更换搜索关键词再试试!");
                            }
                        });
                        return;
                    }
                    // Each pass overwrites the id field, so after these loops it holds the id of
                    // the last result; the equals results are not used.
                    for (int i=0; i<video.size(); i++) {
                        id = video.get(i).getId();
                        video.get(i).getDirname().equals("西医类视频");
                    }
                    for (int i=0; i<video.size(); i++) {
                        id = video.get(i).getId();
                        video.get(i).getDirname().equals("中医类视频");
                    }
                    if (getActivity() == null){
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(getActivity(), VideoListActivity.class);
                            intent.putExtra("status", status);//判断状态是否值为105和106，值为105不为免费视频则跳转到缴费界面
                            intent.putExtra("type", "2");//区分专区
                            intent.putExtra("id", id);
                            intent.putExtra("dirname", "科室");
                            intent.putExtra("typecw", "55");
                            intent.putExtra("keywords", keywords);
                            intent.putExtra("savepath", path);
                            startActivity(intent);
                        }
                    });

                } catch (Exception e) {
                    Log.e("aaaaaaaaaaaaaaa===", e.toString());
                    e.printStackTrace();
                }
            }
        }).start();
    }
    /**
     * Builds the offline view from disk only. getBookType collects the category folders under
     * path. With none, the empty panel is shown. Otherwise the first folder becomes typeName and
     * its subfolders, plus its top-level .mp4 names, fill list for Book_Adapter. Clicking a
     * category repeats that scan for the clicked folder.
     */
    private void initiaView(View view) {
        Log.v("3Http3","现代医学，视频x1111x界面。刷新");
        //视频列表
        getBookType();

        chinese_type_listview = (ListView) view.findViewById(R.id.chinese_type_listview);
        chinese_type_listview.setVisibility(View.GONE);
        // getBookType always creates list_type2 before scanning, so it is never null here; an
        // unreadable path just leaves it empty.
        if (list_type2.size()>0){
            chinese_type_listview.setVisibility(View.VISIBLE);
            final Chinese_type_Adapter Chinese_type_Adapter = new Chinese_type_Adapter();
            chinese_type_listview.setAdapter(Chinese_type_Adapter);
            //点击第一条数据背景不同
            Chinese_type_Adapter.setDefSelect(0);
            // typeName is what Book_Adapter uses to build the cover, play and delete paths, so it
            // must be set before the grid is shown.
            typeName = list_type2.get(0).toString();
            chinese_type_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Chinese_type_Adapter.setDefSelect(position);
                    //根据list_type2分类设置name
                    typeName = list_type2.get(position).toString();

                    // listFiles returns null when the folder is missing or unreadable; the null
                    // check below then returns before the grid is touched.
                    File file = new File(path + list_type2.get(position).toString() + "/");
                    File[] files = file.listFiles();

                    list = new ArrayList<>();
                    File[] fileArray = file.listFiles();
                    if(fileArray==null){
                        return;
                    }else {
                        for(int i=0;i<fileArray.length;i++){
                            fs=fileArray[i];
                            if(fs.isDirectory()){
                                list.add(fs.getName());
                            }
                        }
                    }

                    // The non-recursive scan is used here, so list holds the subfolder names
                    // followed by the top-level video names. A folder with album A/ and a file
                    // y.mp4 gives ["A", "y"].
                    getFileName2(files, ".mp4");
                    for(int i=0;i<list.size();i++){
                        Log.i("tag",list.get(i).toString());
                    }
                     if(list.size()>0){
                         haveDownload();
                         // A new adapter is set on each category click; it reads list and typeName
                         // again when it binds rows.
                         chinese_book_gridview.setAdapter(new Book_Adapter());
                     }else{
                         noDownload();
                     }
                    Chinese_type_Adapter.notifyDataSetChanged();

                }
            });

            // The download counter is hidden offline because there is no server list to queue
            // from.
            TextView textView = view.findViewById(R.id.sdCardSize_textView);
            textView.setVisibility(View.GONE);
            //没有网络获取离线分类文件夹界面listView
            //专题内容列表
            File file = new File(path + list_type2.get(0).toString() + "/");
            File[] files = file.listFiles();
            list = new ArrayList<>();
            File[] fileArray = file.listFiles();
            if(fileArray==null){
                return;
            }else {
                for(int i=0;i<fileArray.length;i++){
                    fs=fileArray[i];
                    if(fs.isDirectory()){
                        list.add(fs.getName());
                    }
                }
            }

            getFileName2(files, ".mp4");
            for(int i=0;i<list.size();i++){
                Log.i("tag",list.get(i).toString());
            }
            // The grid is only looked up in this branch. Offline, no scroll listener is attached,
            // so the load-more path is never reached.
            chinese_book_gridview = (GridView) view.findViewById(R.id.chinese_book_gridview);
            if(list.size()>0){
                haveDownload();
                chinese_book_gridview.setAdapter(new Book_Adapter());
            }else{
                noDownload();
            }

        }else {
            noDownload();
        }
    }
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
    /*
     * 滑动停止且到达底部时, 加载更多*/
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 当前状态为空闲状态的时候并且view不可以继续滚动则表示到了底部;
        if (scrollState == SCROLL_STATE_IDLE && !view.canScrollVertically(1)) {
            refreshLayout.autoLoadMore();//加载更多，
        }
    }

    //第一个类型分类的Adapter
    private class Chinese_type_Adapter extends BaseAdapter {
        private int defItem;

        public Chinese_type_Adapter() {
        }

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
            this.defItem = position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call and convertView is ignored, so each bind
            // recomputes the highlight from defItem.
            View view_type1 = View.inflate(getActivity(), R.layout.book_type_item, null);
            //获取布局
            TextView book_type_text = (TextView) view_type1.findViewById(R.id.book_type_text);
            book_type_text.setText(list_type2.get(position).toString());
            if (defItem == position) {
                view_type1.setBackgroundResource(R.color.white);
            } else {
                view_type1.setBackgroundResource(android.R.color.transparent);
            }
            return view_type1;
        }
    }

    //第三个类型分类的Adapter
    private class Chinese_type_Adapter3 extends BaseAdapter {
        private int defItem;

        public Chinese_type_Adapter3() {
        }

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
            this.defItem = position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view_type1 = View.inflate(getActivity(), R.layout.book_type_item, null);
            //获取布局
            TextView book_type_text = (TextView) view_type1.findViewById(R.id.book_type_text);
            book_type_text.setText(list_type3.get(position).get("dirname").toString());
            if (defItem == position) {
                view_type1.setBackgroundResource(R.color.white);
            } else {
                view_type1.setBackgroundResource(android.R.color.transparent);
            }
            return view_type1;
        }
    }

    //读取本地视频文件夹获取名称的Adapter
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
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.video_download_item, null);
                viewHolder = new ViewHolder();
                viewHolder.is_new = (ImageView) convertView.findViewById(R.id.sp_new);
                viewHolder.title = (TextView) convertView.findViewById(R.id.tv_file_name);
                viewHolder.image = (ImageView) convertView.findViewById(R.id.pic);
                viewHolder.jingdu = (TextView) convertView.findViewById(R.id.baifenhao);
                viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.pb_progress_bar);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            String path_name = list.get(position).toString();


            //展示本地封面图片，使用Glide
            Glide.with(getActivity())
                    .load(path + typeName + "/" + path_name + ".png")
                    .error(R.drawable.videofolder)
                    .into(viewHolder.image);

            viewHolder.title.setText(path_name);

            // Progress, label and badge are hidden offline because no download state is tracked
            // here.
            viewHolder.jingdu.setVisibility(View.GONE);
            viewHolder.progressBar.setVisibility(View.GONE);
            viewHolder.is_new.setVisibility(View.GONE);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击事件
                    File file = new File(path + typeName + "/");
                    File[] files = file.listFiles();
                    list = new ArrayList<>();
                    File[] fileArray = file.listFiles();
                    if(fileArray==null){
                        return;
                    }else {
                        for(int i=0;i<fileArray.length;i++){
                            fs=fileArray[i];
                            if(fs.isDirectory()){
                                list.add(fs.getName());
                            }
                        }
                    }
                    getFileName2(files, ".mp4");
                    for(int i=0;i<list.size();i++){
                        Log.i("tag",list.get(i).toString());
                    }
                    if(list.size()>0){
                        haveDownload();
                        Book_Adapter.this.notifyDataSetChanged();
                    }else{
                        noDownload();
                    }
                    String file_url = path + typeName + "/"+ path_name;
                    boolean isDir = new File(file_url).isDirectory();
                    // Albums are saved as folders, so a folder opens VideoWatchListActivity with
                    // its path; anything else is played as <name>.mp4.
                    if (isDir){
                        Intent intent = new Intent(getActivity(), VideoWatchListActivity.class);
                        intent.putExtra("url",file_url);
                        startActivity(intent);
                    }else{
                        IjkPlayerVideoActivity.start(getActivity(), path + typeName + "/"+ path_name + ".mp4",path_name);
                    }
                }
            });
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    //点击事件
                    if (viewHolder.jingdu.getText().toString().equals("已下载")) {
                        CommonDialogssss commonDialog = new CommonDialogssss(getActivity(), R.style.dialog);
                        commonDialog.setContent("您确定删除该视频吗？");
                        commonDialog.setRightBtnText("确定");
                        commonDialog.setLeftBtnText("取消");
                        commonDialog.setListener(new CommonDialogssss.DialogClickListener() {
                                    @Override
                                    public void onLeftBtnClick(Dialog dialog) {
                                        //点击取消按钮
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onRightBtnClick(Dialog dialog) {
                                        //点击确定按钮
                                        //先判断是专辑还是视频
                                        boolean isDir = new File(path + typeName + "/"+ path_name).isDirectory();
                                        if (isDir){
                                            //删除专辑
                                            list = new ArrayList<>();
                                            File[] file = new File(path + typeName + "/"+ path_name + "/").listFiles();
                                            getFileName(file, ".mp4");
                                            if (list.isEmpty()){
                                                FileUtils.delFolder(path + typeName + "/"+ path_name);
                                                ToastUtils.showToast(getActivity(), "删除成功");
                                                Intent intent4 = new Intent("delete");
                                                getActivity().sendBroadcast(intent4);

                                                File filePic = new File(path + typeName + "/");
                                                File[] files = filePic.listFiles();
                                                list = new ArrayList<>();
                                                File[] fileArray = filePic.listFiles();
                                                if(fileArray==null){
                                                    return;
                                                }else {
                                                    for(int i=0;i<fileArray.length;i++){
                                                        fs=fileArray[i];
                                                        if(fs.isDirectory()){
                                                            list.add(fs.getName());
                                                        }
                                                    }
                                                }
                                                getFileName(files, ".mp4");
                                                book_adapter2.notifyDataSetChanged();
                                            }else{
                                                ToastUtils.showToast(getActivity(), "该专辑下还有视频");
                                            }
                                        }else{
                                            //删除单个视频
                                            FileUtils.delFile(path + typeName + "/"+ path_name + ".mp4");
                                            File filePic = new File(path + typeName + "/");
                                            File[] files = filePic.listFiles();
                                            list = new ArrayList<>();
                                            File[] fileArray = filePic.listFiles();
                                            if(fileArray==null){
                                                return;
                                            }else {
                                                for(int i=0;i<fileArray.length;i++){
                                                    fs=fileArray[i];
                                                    if(fs.isDirectory()){
                                                        list.add(fs.getName());
                                                    }
                                                }
                                            }
                                            getFileName(files, ".mp4");
                                            Book_Adapter.this.notifyDataSetChanged();
                                            ToastUtils.showToast(getActivity(), "删除成功");
                                            Intent intent4 = new Intent("delete");
                                            getActivity().sendBroadcast(intent4);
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

    //有网络获取数据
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
        public View getView(final int position, View view, ViewGroup parent) {
            ViewHolder viewHolder;
            if (view == null) {
                //获取view对象
                view = View.inflate(getActivity(), R.layout.video_download_item, null);
                //创建viewholder对象
                viewHolder = new ViewHolder();
                //2.2暂存控件对象
                viewHolder.title = (TextView) view.findViewById(R.id.tv_file_name);
                viewHolder.is_new = view.findViewById(R.id.sp_new);
                viewHolder.newnew = view.findViewById(R.id.text_new);
                viewHolder.image = (ImageView) view.findViewById(R.id.pic);
                viewHolder.jingdu = (TextView) view.findViewById(R.id.baifenhao);
                viewHolder.downloading = (TextView) view.findViewById(R.id.downloading);
                viewHolder.progressBar = (ProgressBar) view.findViewById(R.id.pb_progress_bar);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            // Returns the recycled or new view unbound when there is no content.
            if(this.getCount()==0){
                return view;
            }

            final Map<String, Object> map = list_content.get(position);


            final String id;
            final String title;
            final String pic;
            final String dirName;
            final String jj;
            final String is_new;
            final String size;
            final String is_free;

            // Album maps have no jj, size, is_new or is_free keys, so this branch sets those to
            // null and reads only the shared keys.
            if (StringUtil.isEmpty(map.get("pic").toString())){
                //专辑
                id = map.get("id").toString();
                title = map.get("title").toString();
                pic = map.get("pic").toString();
                map.get("orderId").toString();
                jj = null;
                size = null;
                is_new = null;
                is_free = null;
                dirName = map.get("dirname").toString();

            }else{
                //视频
                id = map.get("id").toString();
                title = map.get("title").toString();
                pic = map.get("pic").toString();
                map.get("orderId").toString();
                jj = map.get("jj").toString();
                size = map.get("size").toString();
                dirName = map.get("dirname").toString();
                is_new = map.get("is_new").toString();
                is_free = map.get("is_free").toString();


            }

            // Albums hide the progress bar, the label and the badge; videos show them again, which
            // matters because cells are recycled.
            if (StringUtil.isEmpty(pic)){
                viewHolder.jingdu.setVisibility(View.GONE);
                viewHolder.progressBar.setVisibility(View.GONE);
                viewHolder.is_new.setVisibility(View.GONE);


            }else{
                viewHolder.jingdu.setVisibility(View.VISIBLE);
                viewHolder.progressBar.setVisibility(View.VISIBLE);
                viewHolder.is_new.setVisibility(View.VISIBLE);

            }
            //展示网络图片，使用Glide
            Glide.with(getActivity())
                    .load("http://www.videoserver.example/" + pic)
                    .error(R.drawable.videofolder)
                    .into(viewHolder.image);
            viewHolder.title.setText(title);
            viewHolder.jingdu.setText("未下载");
            Log.i("aaa","897有问题");

            // "1" shows the new marker. For albums is_new is null, so the marker is left as it is.
            if (!StringUtil.isEmpty(is_new)){
                if (is_new.equals("1")){
                    viewHolder.newnew.setVisibility(View.VISIBLE);
                }else{
                    viewHolder.newnew.setVisibility(View.GONE);
                }
            }
            if (!StringUtil.isEmpty(is_free)){
                // "1" shows the free badge; any other value shows the member badge.
                if (is_free.equals("1")){
                    viewHolder.is_new.setVisibility(View.VISIBLE);
                    viewHolder.is_new.setImageResource(R.drawable.free);
                }else{
                    viewHolder.is_new.setImageResource(R.drawable.huiyuan);

                }
            }
            // list holds file base names, so a video counts as downloaded only when a saved file's
            // name before its last dot equals the title exactly.
            if(list.contains(title)){
                viewHolder.jingdu.setText("已下载");
                //设置进度条颜色
                viewHolder.progressBar.setBackgroundResource(R.drawable.shap_progres_backgrounds);
            }else{
                //设置进度条颜色
                viewHolder.progressBar.setBackgroundResource(R.drawable.shap_progres_background);
                // When now_down_list has entries and the title is not among them, the label keeps
                // the "未下载" set above.
                if (now_down_list.size()>0){
                    if (now_down_list.contains(title+".mp4")){
                        viewHolder.jingdu.setText("正在下载");
                    }
                }else{
                    viewHolder.jingdu.setText("未下载");
                    Log.i("aaa","933有问题");
                    //设置进度条颜色
                    viewHolder.progressBar.setBackgroundResource(R.drawable.shap_progres_background);
                }
            }
            // Final copies so that the click and long-click listeners keep the values of this
            // bind.
            final String finalIs_free = is_free;
            final String finalPic = pic;
            final String bookId = id;
            final String bookTitle = title;
            final String bookDirName = dirName;
            final String finalJj = jj;
            final String finalSize = size;
            final ViewHolder viewHolder1 = viewHolder;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击事件
                    if (!StringUtil.isEmpty(finalIs_free)){
                        if (finalIs_free.equals("1")){

                        }else{

                            String status_new = App.getInstance().getStatus();
                            if (!StringUtil.isEmpty(status)){
                                if (StringUtil.isEmpty(status_new)){
                                    if (status.equals("105")){
                                        StatusPopWindow.Jiaofei(getActivity());
                                        return;
                                    }else if(status.equals("106")){
                                        StatusPopWindow.outTime(getActivity());
                                        return;
                                    }
                                }
                            }

                        }

                    }
                    // Directory and title names come from the server, so the target is resolved
                    // first: with path /a/v/, dirname c and title ../../x, the result /a/x is
                    // outside /a/v/ and the click stops.
                    if (!isInsidePath(path + bookDirName + "/" + bookTitle)) {
                        return;
                    }
                    if(StringUtil.isEmpty(finalPic)){
                        //跳转到专辑的另一个界面
                        Intent intent = new Intent(getActivity(), VideoListActivity.class);
                        intent.putExtra("status", status);//判断状态是否值为105和106，值为105不为免费视频则跳转到缴费界面
                        // Type "1" marks the album route; the search route passes "2". The save
                        // path given is the album's own folder under the category.
                        intent.putExtra("type", "1");//区分专区
                        intent.putExtra("id", bookId);
                        intent.putExtra("dirname", bookTitle);
                        intent.putExtra("savepath", path + bookDirName + "/" + bookTitle + "/");
                        startActivity(intent);
                    }else{
                        // The download URL is the server host with the "jj" value appended; the
                        // cover URL is kept in pic_url because goToDown reads it from there.
                        String current_url = "http://www.videoserver.example" + finalJj;
                        finalJj.substring(finalJj.indexOf("."));
                        pic_url = "http://www.videoserver.example/" + finalPic;
                        String savePath = path + bookDirName + "/" + bookTitle ;
                        String saveFile = path + bookDirName + "/";
                        //文件路径文件夹不存在则创建
                        File file = new File(saveFile);
                        if (!file.exists()) {
                            file.mkdirs();
                        }

                        String canSavePath = path + bookDirName + "/" + bookTitle + ".png";
                        // size must be an integer string, and the MB free-space text must parse
                        // too; parseInt throws NumberFormatException otherwise.
                        final int bookSize = Integer.parseInt(finalSize);
                        sdCardSiez = GetSdcardSize.getSDAvailableSizeMb(getActivity());
                        final int sdcardSize = Integer.parseInt(sdCardSiez);
                        ImageDownLoad imageDownLoad = new ImageDownLoad(getActivity());
                        // Saves the cover as <title>.png beside the future video, where the
                        // offline grid looks for it.
                        imageDownLoad.savePicture(canSavePath, pic_url);

                        //获取所有Video数据，判断有没有存在的，有则播放，没有则下载
                        String URL = path;
                        // Rescans the whole root recursively so that a video saved under any
                        // category counts as downloaded.
                        File[] file2 = new File(URL).listFiles();
                        list = new ArrayList<>();
                        getFileName(file2, ".mp4");
                        //没有则不在下载列表中
                        if(list.contains(bookTitle)){
                            String file_url = path + bookDirName + "/"+ bookTitle;
                            boolean isDir = new File(file_url).isDirectory();
                            if (isDir){
                                Intent intent = new Intent(getActivity(), VideoWatchListActivity.class);
                                intent.putExtra("url",file_url);
                                startActivity(intent);
                            }else{
                                //已下载，直接播放视频
                                IjkPlayerVideoActivity.start(getActivity(), path + bookDirName + "/"+ bookTitle + ".mp4",bookTitle);
                            }

                        }else{
                            // Set here because goToDown names the queued file from this field.
                            book_title = bookTitle;
                            if (finalIs_free.equals("1")){
                                //免费
                            }else{
                                //收费
                                String status = String.valueOf(App.getInstance().getAlarmCount());
                                if (!status.isEmpty()) {
                                    if (status.equals("-1")) {
                                        //需要先验证
                                        DownloadPopWindow.showPopWindow(11,getActivity(), new DownloadPopWindow.OnVerifySuccessCallback() {
                                            @Override
                                            public void onVerifySuccess() {
                                                // 在这里调用验证成功后的业务代码
                                                startDown(viewHolder1,current_url,savePath,bookSize,sdcardSize);
                                            }
                                        });
                                        return;
                                    }else if (status.equals("1")) {

                                    }
                                }

                            }

                            startDown(viewHolder1,current_url,savePath,bookSize,sdcardSize);
                        }

                    }
                }
            });
            // Always consumes the long press. Deletion follows the same rules as the offline grid,
            // but the paths are built from the entry's dirname and title, checked against path
            // first, and book_adapter2 is refreshed afterwards.
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    //点击事件
                    if (viewHolder1.jingdu.getText().toString().equals("已下载")) {
                        CommonDialogssss commonDialog = new CommonDialogssss(getActivity(), R.style.dialog);
                        commonDialog.setContent("您确定删除该视频吗？");
                        commonDialog.setRightBtnText("确定");
                        commonDialog.setLeftBtnText("取消");
                        commonDialog.setListener(new CommonDialogssss.DialogClickListener() {
                                    @Override
                                    public void onLeftBtnClick(Dialog dialog) {
                                        //点击取消按钮
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onRightBtnClick(Dialog dialog) {
                                        //点击确定按钮
                                        //先判断是专辑还是视频
                                        if (!isInsidePath(path + dirName + "/" + title)) {
                                            return;
                                        }
                                        boolean isDir = new File(path + dirName + "/"+ title).isDirectory();
                                        if (isDir){
                                            //删除专辑
                                            list = new ArrayList<>();
                                            File[] file = new File(path + dirName + "/"+ title + "/").listFiles();
                                            getFileName(file, ".mp4");
                                            if (list.isEmpty()){
                                                FileUtils.delFolder(path + dirName + "/"+ title);
                                                ToastUtils.showToast(getActivity(), "删除成功");
                                                Intent intent4 = new Intent("delete");
                                                getActivity().sendBroadcast(intent4);

                                                File filePic = new File(path + dirName + "/");
                                                File[] files = filePic.listFiles();
                                                list = new ArrayList<>();
                                                File[] fileArray = filePic.listFiles();
                                                if(fileArray==null){
                                                    return;
                                                }else {
                                                    for(int i=0;i<fileArray.length;i++){
                                                        fs=fileArray[i];
                                                        if(fs.isDirectory()){
                                                            list.add(fs.getName());
                                                        }
                                                    }
                                                }
                                                getFileName(files, ".mp4");
                                                book_adapter2.notifyDataSetChanged();
                                            }else{
                                                ToastUtils.showToast(getActivity(), "该专辑下还有视频");
                                            }
                                        }else{
                                            //删除单个视频
                                            FileUtils.delFile(path + dirName + "/"+ title + ".mp4");
                                            File filePic = new File(path + dirName + "/");
                                            File[] files = filePic.listFiles();
                                            list = new ArrayList<>();
                                            File[] fileArray = filePic.listFiles();
                                            if(fileArray==null){
                                                return;
                                            }else {
                                                for(int i=0;i<fileArray.length;i++){
                                                    fs=fileArray[i];
                                                    if(fs.isDirectory()){
                                                        list.add(fs.getName());
                                                    }
                                                }
                                            }
                                            getFileName(files, ".mp4");
                                            book_adapter2.notifyDataSetChanged();
                                            ToastUtils.showToast(getActivity(), "删除成功");
                                            Intent intent4 = new Intent("delete");
                                            getActivity().sendBroadcast(intent4);
                                        }
                                    }
                                });
                        commonDialog.show();
                        return true;
                    }

                    return true;
                }
            });

            return view;
        }
    }
    //视频列表子项
    static class ViewHolder {
        public TextView title, jingdu,downloading;
        public ImageView image;
        public ImageView is_new,newnew;
        public ProgressBar progressBar;
    }

    //判断目标路径是否位于视频存储目录之内
    private boolean isInsidePath(String target) {
        try {
            String base = new File(path).getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            String resolved = new File(target).getCanonicalPath();
            return resolved.startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    //获取本地视频分类文件夹
    private void getBookType() {
        list_type2 = new ArrayList<>();
        File file = new File(path);
        File[] fileArray = file.listFiles();
        if(fileArray==null){
            return;
        }else {
            for(int i=0;i<fileArray.length;i++){
                fs=fileArray[i];
                if(fs.isDirectory()){
                    Log.i("b",fs.getName());
                    list_type2.add(fs.getName());
                }
            }
        }
    }

    //递归获取路径下指定后缀的文件名称
    private String getFileName(File[] files, String mEndsWith) {
        String txt = "";
        if (files != null) {
            // 判断目录或文件夹是否存在
            for (File file : files) {
                if (file.isDirectory()) {//若是文件目录。
                    Log.i("zeng", "若是文件目录。继续读1" + file.getName().toString() + file.getPath().toString());
                    getFileName(file.listFiles(), mEndsWith);
                    Log.i("zeng", "若是文件目录。继续读2" + file.getName().toString() + file.getPath().toString());
                } else {//若是文件
                    String file_Name = file.getName();
                    if (file_Name.endsWith(mEndsWith)) {//以指定后缀结尾则筛选出。

                        String name = file_Name.substring(0, file_Name.lastIndexOf(".")).toString();
                        Log.i("zeng", "文件名txt：：   " + name);
                        list.add(name);
                        txt = txt + file_Name.substring(0, file_Name.lastIndexOf(".")) + "\n";
                    }
                }
            }
        }
        return txt;
    }

    //获取路径下（不含子目录）指定后缀的文件名称
    private String getFileName2(File[] files, String mEndsWith) {
        String txt = "";
        if (files != null) {
            // 判断目录或文件夹是否存在
            for (File file : files) {

                String file_Name = file.getName();
                if (file_Name.endsWith(mEndsWith)) {//以指定后缀结尾则筛选出。
                    String name = file_Name.substring(0, file_Name.lastIndexOf(".")).toString();
                    Log.i("zeng", "文件名txt：：   " + name);
                    list.add(name);
                    txt = txt + file_Name.substring(0, file_Name.lastIndexOf(".")) + "\n";
                }

            }
        }
        return txt;
    }

    /**
     * Shows the empty panel with its message and makes its link open the download popup with 11 as
     * the first argument.
     */
    private void noDownload() {
        LinearLayout linearLayout = view.findViewById(R.id.no_download_linnear);
        linearLayout.setVisibility(View.VISIBLE);
        TextView textView = view.findViewById(R.id.no_download_text);
        textView.setText("暂无下载视频");
        TextView download_text = view.findViewById(R.id.download_text);
        download_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DownloadPopWindow.showPopWindow(11,getActivity());
            }
        });
    }

    private void haveDownload() {
        LinearLayout linearLayout = view.findViewById(R.id.no_download_linnear);
        linearLayout.setVisibility(View.GONE);
    }

    /**
     * EventBus is unregistered unconditionally. The service is unbound only when a bind succeeded
     * and the fragment is still attached, and then the listener is removed and mBinder is dropped
     * so later goToDown calls show the failure toast.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mBound && getActivity() != null) {
            getActivity().unbindService(mDownLoadConnection);
            mBound = false;
            if (mBinder != null) {
                mBinder.unregistDownLoadListener(loadBackListener);
            }
            mBinder = null;
        }
    }

    /**
     * Delivered on the main thread. "下载完成" refreshes the online grid and rebuilds list from a
     * recursive scan of path. "切换存储路径" recomputes path as onCreateView does and rebuilds the
     * online or offline view for the new folder.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(TestEvent event){
        String type = event.getMsg();
        if (type.equals("下载完成")){

            // book_adapter2 exists only after initiaView2 has run, so this branch relies on the
            // online view having been built.
            book_adapter2.notifyDataSetChanged();
            //获取本地文件夹数据
            File file = new File(path);
            //文件路径文件夹不存在则创建
            if (!file.exists()) {
                file.mkdirs();
            }
            File[] files = file.listFiles();
            list = new ArrayList<>();
            getFileName(files, ".mp4");
        }else if (type.equals("切换存储路径")){
            String stroe_path = String.valueOf(SharePreferenceUtil.getParam(context, "stroe_path", "", "stroe_path"));
            store_type = String.valueOf(SharePreferenceUtil.getParam(context, "stroe_name", "", "stroe_path"));
            if (!StringUtil.isEmpty(store_type) && store_type.equals("SD卡存储")){
                getCachePath(getActivity());
            }
            if(!StringUtil.isEmpty(stroe_path)){
                if (store_type.equals("SD卡存储")){
                    path = stroe_path+"/Android/data/"+getActivity().getPackageName()+"/cache/DoctorAideImg/doctor/西医视频/";
                }else {
                    path = SystemUpdate.saveWesternVideo;
                }
            }
            if (!NetWorkReceiverUtils.getInstance().getNetwork()){
                initiaView(view);
            }else{
                initiaView2(view);
            }

        }
    }
    /**
     * Recomputes path from preferences, as onCreateView does, so a storage change made elsewhere
     * applies to the next request. now_down_list is emptied until the service reports again. The
     * view itself is not rebuilt here.
     */
    @Override
    public void onResume() {
        super.onResume();
        String stroe_path = String.valueOf(SharePreferenceUtil.getParam(context, "stroe_path", "", "stroe_path"));
        store_type = String.valueOf(SharePreferenceUtil.getParam(context, "stroe_name", "", "stroe_path"));
        if (!StringUtil.isEmpty(store_type) && store_type.equals("SD卡存储")){
            getCachePath(getActivity());
        }
        if(!StringUtil.isEmpty(stroe_path)){
            if (store_type.equals("SD卡存储")){
                path = stroe_path+"/Android/data/"+getActivity().getPackageName()+"/cache/DoctorAideImg/doctor/西医视频/";
            }else {
                path = SystemUpdate.saveWesternVideo;
            }
        }
        now_down_list = new ArrayList<>();
    }
}
