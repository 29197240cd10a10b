/*
 * Shows a two-pane book browser: a category list on the left and a grid of books on the right.
 * When there is no network, both panes are built from folders under a local storage path; when
 * there is, they come from paged server queries. Online, categories come from a book_dir request,
 * and choosing one loads book_two pages into video_list. Book_Adapter2 renders that list and marks
 * each title found as a local PDF (list) or as an in-progress download (now_down_list). The
 * storage path is recomputed from saved preferences in onCreateView, onResume and on a
 * storage-switch event, and the local PDF scan is redone at those points and after deletes.
 * Downloads go through a bound DownloadService, and network replies are parsed on worker threads,
 * then applied to shared fields on the UI thread.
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
import com.elrivia.bean.BookSearchBean;
import com.elrivia.bean.TestEvent;
import com.elrivia.comm.App;
import com.elrivia.comm.LoadingTip;
import com.elrivia.ui.R;
import com.elrivia.ui.SystemUpdate;
import com.elrivia.ui.account.CommonDialogssss;
import com.elrivia.ui.downloaddemo.Inteface.OnDownLoadBackListener;
import com.elrivia.ui.downloaddemo.activity.DownLoadActivity;
import com.elrivia.ui.downloaddemo.entity.FileInfo;
import com.elrivia.ui.downloaddemo.service.DownloadService;
import com.elrivia.ui.new_activity.BookListActivity;
import com.elrivia.ui.new_activity.BookReadListActivity;
import com.elrivia.ui.new_activity.ReadBookActivity;
import com.elrivia.utils.FileUtils;
import com.elrivia.utils.StringUtil;
import com.elrivia.utils.SyncImageLoader;
import com.elrivia.utils.logutils.LogUtils;
import com.elrivia.utils.network.MyHttpClient;
import com.elrivia.utils.network.NetWorkReceiverUtils;
import com.elrivia.utils.popwindow.DownloadPopWindow;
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
import java.io.Serializable;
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
 * Implements the scroll listener so the book grid can trigger the refresh layout's load-more when
 * the user stops scrolling at its bottom.
 */
public class WesternBookReadFragment extends Fragment implements AbsListView.OnScrollListener {
    private GridView chinese_book_gridview;
    private ListView chinese_type_listview;
    private View view;
    /**
     * Names of local books (file names without the .pdf extension, plus subfolder names in offline
     * mode). Scans append to it, so callers assign a fresh list before each scan. Both grid
     * adapters read it, and Book_Adapter2 marks a title as downloaded when the title is contained
     * here.
     */
    private List<String> list;
    private File fs;
    private String id;
    private ArrayList<String> list_type2;
    /**
     * Server categories, one map per entry with the keys "id" and "dirname". getPID fills it;
     * Chinese_type_Adapter3 and the category click handler read it.
     */
    private List<Map<String,Object>> list_type3;
    private String typeName;
    /**
     * Base folder for stored books. Other paths are built by plain concatenation, as in path +
     * typeName + "/" + name + ".pdf", so it is expected to end with a separator; the SD-card form
     * built in onCreateView does.
     */
    private String path = SystemUpdate.saveWesternBook;
    /**
     * Value of the "status" field from the get_status reply. It stays empty until that background
     * request finishes, and it is forwarded to BookListActivity and YurangBookActivity.
     */
    private String status = "";
    private TextView sdCardSizeText;
    /**
     * Current set of server books shown by Book_Adapter2; a page 1 reply replaces it and later
     * pages append to it.
     */
    private List<BookSearchBean.DataListBean.BookBean> video_list = new ArrayList<>();
    private RefreshLayout refreshLayout;
    private Book_Adapter2 book_adapter2;
    private String pic_url;
    private String book_title;
    /**
     * Next page to request and its size. page is incremented before a load-more request and
     * stepped back by getBooks when that request fails.
     */
    private int page = 1;
    private int pagesize = 12;
    /**
     * Id and name of the selected server category; dir is sent as the dir parameter on every page
     * request.
     */
    private String dir;
    private String dirname;
    private Map<String, FileInfo> map_now_down;
    private int downSize = 0;
    private int shengyuSize = 0;
    private SyncImageLoader syncImageLoader;
    private String sdCardSiez;
    private Callback.Cancelable cancelable;
    /**
     * File names, with .pdf, of downloads still in progress. Each progress callback rebuilds it,
     * and onResume clears it.
     */
    private ArrayList<String> now_down_list = new ArrayList<>();
    private Context context;
    /**
     * Storage name read from preferences; only the literal "SD卡存储" switches path to the SD-card
     * layout.
     */
    private String store_type;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.book_chinese_fragment ,container,false);
        context=getActivity();
        // Storage settings are read from the "stroe_path" preference file: the root folder under
        // the key "stroe_path" and the storage name under "stroe_name".
        String stroe_path1 = String.valueOf(SharePreferenceUtil.getParam(context, "stroe_path", "", "stroe_path"));
        store_type = String.valueOf(SharePreferenceUtil.getParam(context, "stroe_name", "", "stroe_path"));
        if (!StringUtil.isEmpty(store_type)) {
            if (store_type.equals("SD卡存储")) {
                getCachePath(getActivity());
            }
        }
        // path is changed only when a root is saved. With SD storage and root "/storage/sd1" it
        // becomes "/storage/sd1/Android/data/<package>/cache/DoctorAideImg/doctor/西医书籍/"; any
        // other name falls back to SystemUpdate.saveWesternBook. An empty root keeps the current
        // value.
        if (!StringUtil.isEmpty(stroe_path1)) {//非空
            if (store_type.equals("SD卡存储")) {
                path = stroe_path1 + "/Android/data/" + getActivity().getPackageName() + "/cache/DoctorAideImg/doctor/西医书籍/";
            } else {
                path = SystemUpdate.saveWesternBook;
            }
        }
        // The network state at creation picks the layout mode. Offline lists local category
        // folders; online lists server categories with search, paging and download marks. Only a
        // storage-switch event checks the network again and rebuilds the view.
        if (!NetWorkReceiverUtils.getInstance().getNetwork()){//无网络
            initiaView(view);

        }else {//有网络
            initiaView2(view);
        }
        //获得服务对象
        initService();
        // The check keeps this instance from being registered with EventBus a second time.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }
    /**
     * Binder of the bound DownloadService; it stays null until onServiceConnected assigns it.
     */
    private DownloadService.MyBinder mBinder;

    /**
     * The intent is built before the activity check; the null check then stops bindService on a
     * detached fragment.
     */
    private void initService() {
        Intent intent = new Intent(getActivity(), DownloadService.class);
        if (getActivity()==null)return;
        getActivity().bindService(intent, mDownLoadConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * On connect, the download listener is registered with the service so progress reaches
     * onDownloadSize; onDestroy unregisters it through the same binder.
     */
    private ServiceConnection mDownLoadConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // The cast throws if the bound service hands back any other binder type.
            mBinder = (DownloadService.MyBinder) iBinder;
            //增加下载回调的监听
            mBinder.registDownLoadListener(loadBackListener);
        }
        @Override
        public void onServiceDisconnected(ComponentName componentName) {

        }
    };
    /**
     * Queues a download in the service. The new FileInfo takes the current queue size as its id,
     * so with three queued files it gets id 3. Its file name is book_title plus ".pdf", the same
     * form Book_Adapter2 looks for in now_down_list. The three counters start at 0, and both the
     * pic_url field and the picurl argument are passed.
     */
    private void goToDown(String url, String picurl){
        if (null == mBinder) {
            Toast.makeText(getActivity(), "Service 初始化失败", Toast.LENGTH_SHORT).show();
        } else {
            int listSize = mBinder.getCurrentListSize();
            mBinder.appendToCurrentList(new FileInfo(listSize, url, book_title + ".pdf",
                    0, 0, 0, pic_url,picurl));
            ToastUtils.showToast(getActivity(),"添加下载成功");
        }
    }
    /**
     * Online setup, where order matters: the local scan fills list before the grid adapter reads
     * it, and list_type3 is created before getPID appends to it. The grid and refresh views are
     * found after the category click listener that uses them is attached, but before any click can
     * run.
     */
    private void initiaView2(final View view) {
        Log.v("3Http3", "现代医学，读书xx界面。刷新");
        getStatus(getActivity());
        getBookType();
        // list_type3 has to exist before getPID starts, because getPID appends
        // categories to it.
        list_type3 = new ArrayList<>();
        LinearLayout shiping_ss = (LinearLayout) view.findViewById(R.id.shiping_ss);
        shiping_ss.setVisibility(View.VISIBLE);
        final TextView queding= (TextView) view.findViewById(R.id.china_doctor_tv_search);
        final EditText editText= (EditText) view.findViewById(R.id.china_doctor_et_search);
        // The search button and the keyboard's search action both open BookListActivity through
        // searchVideo; nothing is filtered inside this fragment.
        queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchVideo(1,15,editText.getText().toString());
            }
        });
        editText.requestFocus();
        //监听软键盘的回车搜索事件
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener(){
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Returns false in every case, so the editor keeps its default handling after the
                // search action is forwarded.
                if (actionId==EditorInfo.IME_ACTION_SEARCH){
                    queding.callOnClick();
                }
                return false;
            }
        });

        // The label serves both as the link to the download list and as the in-progress counter
        // that onDownloadSize writes.
        sdCardSizeText = (TextView) view.findViewById(R.id.sdCardSize_textView);
        sdCardSiez = GetSdcardSize.getSDAvailableSize(getActivity());
        sdCardSizeText.setVisibility(View.VISIBLE);
        sdCardSizeText.setText("查看下载列表");
        sdCardSizeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), DownLoadActivity.class);
                startActivity(intent);
            }
        });

        // Creating the folder first makes listFiles return an array for an existing folder;
        // getFileName also accepts null.
        File ff = new File(path);
        if (!ff.exists()) {
            File file = new File(path);
            file.mkdirs();
        }
        File[] ff2 = ff.listFiles();
        list = new ArrayList<String>();

        // Recursive scan that fills list with every PDF name below path, so grid items found
        // locally show as downloaded; the returned string is not used.
        String mulu2 = getFileName(ff2, ".pdf");
        // Starts the background category request; on success it selects the first category and
        // loads that category's first page.
        getPID("10049");
        chinese_type_listview = (ListView) view.findViewById(R.id.chinese_type_listview);
        final Chinese_type_Adapter3 Chinese_type_Adapter = new Chinese_type_Adapter3();
        chinese_type_listview.setAdapter(Chinese_type_Adapter);
        // Row 0 is marked selected before any data exists; it is drawn highlighted once getPID
        // fills list_type3 and notifies the adapter.
        Chinese_type_Adapter.setDefSelect(0);
        chinese_type_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {
                // Posting defers setSelection until after the current layout pass, so the tapped
                // row scrolls to the top of the list.
                chinese_type_listview.post(new Runnable() {          //使选中的条目始终显示在屏幕的第一行
                    @Override
                    public void run() {
                        chinese_type_listview.setSelection(position);
                    }
                });
                Chinese_type_Adapter.setDefSelect(position);
                  // The map values are read with toString, so a category map missing "id" or
                  // "dirname" throws here.
                  dir = list_type3.get(position).get("id").toString();
                  dirname = list_type3.get(position).get("dirname").toString();
                  // A category change restarts paging at page 1 with 12 per page and shows the
                  // progress dialog, because the grid content is replaced.
                  page = 1;
                  pagesize = 12;
                  getBooks(page, pagesize, dir,dirname,true);
                // Rescans the local PDFs so the downloaded marks reflect files written since the
                // last scan.
                File ff = new File(path);
                if (!ff.exists()) {
                    File file = new File(path);
                    file.mkdirs();
                }
                File[] ff2 = ff.listFiles();
                list = new ArrayList<String>();
                String mulu2 = getFileName(ff2, ".pdf");
                Chinese_type_Adapter.notifyDataSetChanged();
                // Returns the grid to its first item; the new page arrives later on the UI thread
                // and replaces video_list.
                if (chinese_book_gridview.getCount() > 0) {
                    chinese_book_gridview.setSelection(0);
                }
            }
        });
        chinese_book_gridview = (GridView) view.findViewById(R.id.chinese_book_gridview);
        // This fragment's onScrollStateChanged watches the grid for reaching its end.
        chinese_book_gridview.setOnScrollListener(this);
        refreshLayout=view.findViewById(R.id.refreshLayout);
        //设置是否在列表滑到底部时自动加载
        refreshLayout.setEnableAutoLoadMore(true);
        // Pull-to-refresh reloads page 1 of the current category without the progress dialog.
        // finishRefresh is called right away, not when the background reply arrives.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page=1;
                getBooks( page, pagesize, dir,dirname,false);
                refreshlayout.finishRefresh();
            }
        });
        // Load-more asks for the next page; if that request fails, getBooks sets page back so the
        // same page is requested next time.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                page++;
                getBooks( page, pagesize, dir,dirname,false);
                refreshlayout.finishLoadMore();
            }
        });
        // The adapter is attached after the listeners; getPID's reply leads to its first real
        // content.
        book_adapter2 = new Book_Adapter2();
        chinese_book_gridview.setAdapter(book_adapter2);
    }
    /**
     * Fetches the child categories of the given id with action book_dir. The reply is parsed with
     * Gson into BookDirBean, each entry becomes a map with "dirname" and "id", and the maps are
     * added to list_type3 on the UI thread. The progress dialog opened here is closed on the
     * worker thread after the request.
     */
    private void getPID(final String id) {
        LoadingTip.showProgress(getContext());
        final StringBuilder builder = new StringBuilder();
        builder.append("http://www.book-library.example/api/Query.php?");
        if (!NetWorkReceiverUtils.getInstance().getNetwork()){//无网络
            ToastUtils.showLongToast(getActivity(),"请连接网络!");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                MyHttpClient myHttpClient = new MyHttpClient();
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("action", "book_dir"));
                params.add(new BasicNameValuePair("pid", id));
                // Blocking network call on the worker thread; the reply is a JSON string.
                String response = myHttpClient.posts(params, builder.toString(), getActivity());
                LoadingTip.dismissProgress();
                try {
                    // Parsing first as a JSONObject makes a non-JSON reply throw here, which skips
                    // the UI update through the catch below.
                    JSONObject object = new JSONObject(response);
                    BookDirBean bean=new Gson().fromJson(response,BookDirBean.class);
                    List<BookDirBean.DataListBean> bookBeanList=bean.getDataList();
                    final List<Map<String,Object>> loaded = new ArrayList<>();
                    for (int i = 0; i <bookBeanList.size() ; i++) {
                        String dirname=bookBeanList.get(i).getDirname();
                        String id=bookBeanList.get(i).getId();
                        Map<String,Object> mm = new HashMap<String, Object>();
                        mm.put("dirname",dirname);
                        mm.put("id",id);
                        loaded.add(mm);
                    }
                    // A fragment detached while the request ran has no activity, so the reply is
                    // dropped.
                    if (getActivity()==null)return;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The categories are appended to list_type3, which initiaView2 creates
                            // empty before each call to getPID.
                            list_type3.addAll(loaded);
                            ((BaseAdapter) chinese_type_listview.getAdapter()).notifyDataSetChanged();
                            // With no categories there is nothing to select, and no page request
                            // is made.
                            if (list_type3.isEmpty()) return;
                            // The first category becomes the current one and its first page is
                            // loaded. This only happens once the category list has been filled.
                            dir = list_type3.get(0).get("id").toString();
                            dirname = list_type3.get(0).get("dirname").toString();
                            page = 1;
                            getBooks(page, pagesize, dir,dirname,false);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                LoadingTip.dismissProgress();
            }
        }).start();
    }
    /**
     * Requests one page of books in category dir with action book_two and the page and pagesize
     * parameters. The worker thread parses the reply into BookSearchBean and hands the book list
     * to the UI thread. There, page 1 replaces video_list and later pages append to it before the
     * grid is refreshed.
     */
    private void getBooks(final int page, final int pagesize, final String dir, final String dirname, boolean showProgress) {
        final StringBuilder builder = new StringBuilder();
        builder.append("http://www.book-library.example/api/Query.php?");
        if (!NetWorkReceiverUtils.getInstance().getNetwork()){//无网络
            ToastUtils.showLongToast(getActivity(),"请连接网络!");
            return;
        }
        // The dialog is shown only for category changes; refresh and load-more rely on the refresh
        // layout's own indicator.
        if (showProgress){
            LoadingTip.showProgress(getContext());
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                MyHttpClient myHttpClient = new MyHttpClient();
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("action", "book_two"));
                params.add(new BasicNameValuePair("page", String.valueOf(page)));
                params.add(new BasicNameValuePair("pagesize", String.valueOf(pagesize)));
                params.add(new BasicNameValuePair("dir",dir));
                String response = myHttpClient.posts(params, builder.toString(), getActivity());
                LogUtils.e("response===" + response);
                try {
                    JSONObject object = new JSONObject(response);
                    BookSearchBean videoBean=new Gson().fromJson(response,BookSearchBean.class);
                   // The books sit under dataList.book in the reply, as mapped by BookSearchBean.
                   final List<BookSearchBean.DataListBean.BookBean> bookBeanList=videoBean.getDataList().getBook();
                    // An empty page still reaches the UI step: for page 1 the grid is cleared, and
                    // for later pages nothing is added.
                    if (bookBeanList.isEmpty()){
                        ToastUtils.showLongToast(getActivity(), "没有更多数据");
                    }
                    if (getActivity()==null)return;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // page here is the requested page captured by this request, not the
                            // field, so a reply for page 1 always replaces the list even if the
                            // field has since moved on.
                            if (page==1){
                                // The fetched list itself becomes video_list, so the next page's
                                // books are appended to that same list object.
                                video_list=bookBeanList;
                            }else {
                                for (int i = 0; i <bookBeanList.size() ; i++) {
                                    video_list.add(bookBeanList.get(i));
                                }
                            }
                            book_adapter2.notifyDataSetChanged();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failed or unparsable reply for page 2 or later undoes the load-more
                    // increment. Example: the field goes from 2 to 3, the page 3 request fails,
                    // and the field still reads 3, so it is set back to 2 and the next load-more
                    // asks for 3 again. If a refresh has already reset the field to 1, it is left
                    // alone.
                    final Activity act = getActivity();
                    if (page > 1 && act != null) {
                        act.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (WesternBookReadFragment.this.page == page) {
                                    WesternBookReadFragment.this.page = page - 1;
                                }
                                ToastUtils.showToast(act, "加载失败");
                            }
                        });
                    }
                }
                // Closes the dialog whether or not the reply parsed.
                LoadingTip.dismissProgress();
            }
        }).start();
    }

    /**
     * Hands the search to BookListActivity with the current status, storage path and keywords,
     * plus the fixed extras "2", "科室" and "10049"; the last is the same value getPID sends as pid.
     */
    private void searchVideo(int page, int pagesize, String keywords) {
        Intent intent = new Intent(getActivity(), BookListActivity.class);
        intent.putExtra("status", status);
        intent.putExtra("type", "2");
        intent.putExtra("id", id);
        intent.putExtra("dirname", "科室");
        intent.putExtra("typecw", "10049");
        intent.putExtra("keywords", keywords);
        intent.putExtra("savepath", path);
        startActivity(intent);
    }
    /**
     * Offline setup, built only from folders. Each subfolder of path is a category, and the first
     * one becomes typeName. Its subfolder names plus the PDF names directly inside it fill list
     * for Book_Adapter. With no category folders, or an empty first category, the empty-state
     * panel is shown instead.
     */
    private void initiaView(View view) {
        Log.v("3Http3", "现代医学，读书x1111x界面。刷新");
        sdCardSizeText = (TextView) view.findViewById(R.id.sdCardSize_textView);
        getBookType();

        chinese_type_listview = (ListView) view.findViewById(R.id.chinese_type_listview);
        // The category list stays hidden unless at least one category folder exists.
        chinese_type_listview.setVisibility(View.GONE);
        if (list_type2.size() > 0) {
            chinese_type_listview.setVisibility(View.VISIBLE);
            final Chinese_type_Adapter Chinese_type_Adapter = new Chinese_type_Adapter();
            chinese_type_listview.setAdapter(Chinese_type_Adapter);
            Chinese_type_Adapter.setDefSelect(0);
            typeName = list_type2.get(0).toString();
            chinese_type_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    Chinese_type_Adapter.setDefSelect(position);
                    typeName = list_type2.get(position).toString();
                    // Tapping a category rebuilds list from that folder: subfolder names first,
                    // then the names of PDFs in the folder itself, without recursion. Example: a
                    // folder holding the subfolder "A" and the file "b.pdf" gives ["A", "b"].
                    String path2 = path + list_type2.get(position).toString() + "/";
                    File ff = new File(path2);
                    File[] ff2 = ff.listFiles();
                    list = new ArrayList<String>();
                    File[] files = ff.listFiles();
                    // A missing or unreadable category folder gives null, and the click does
                    // nothing further.
                    if(files==null)return;
                    for (int i = 0; i < files.length; i++) {
                        fs = files[i];
                        if (fs.isDirectory()) {
                            list.add(fs.getName());
                        }
                    }
                    String mulu2 = getFileName2(ff2, ".pdf");
                    for (int ii = 0; ii < list.size(); ii++) {
                        Log.i("tag", list.get(ii).toString());
                    }
                    // A fresh Book_Adapter is set on each tap so the grid reads the rebuilt list.
                    if (list.size() > 0) {
                        haveDownload();
                        chinese_book_gridview.setAdapter(new Book_Adapter());
                    } else {
                        noDownload();
                    }
                    Chinese_type_Adapter.notifyDataSetChanged();
                }
            });
            TextView sdCardSizeText = (TextView) view.findViewById(R.id.sdCardSize_textView);
            // Offline there is no download-list link, so the label is hidden.
            sdCardSizeText.setVisibility(View.GONE);
            File ff = new File(path + list_type2.get(0).toString() + "/");
            File[] ff2 = ff.listFiles();
            list = new ArrayList<String>();
            File[] files = ff.listFiles();
            if(files==null)return;
            for (int i = 0; i < files.length; i++) {
                fs = files[i];
                if (fs.isDirectory()) {
                    list.add(fs.getName());
                }
            }

            String mulu2 = getFileName2(ff2, ".pdf");
            for (int ii = 0; ii < list.size(); ii++) {
                Log.i("tag", list.get(ii).toString());
            }
            // The grid is looked up only in this branch; Book_Adapter2 and the scroll listener are
            // not set up offline.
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
     * Closes any progress dialog still open from a pending request when the view goes away.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LoadingTip.dismissProgress();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Idle and unable to scroll further down means the grid sits at its last row, so load-more
        // is triggered in code; this reaches onLoadMore, which advances page.
        if (scrollState == SCROLL_STATE_IDLE && !view.canScrollVertically(1)) {
            refreshLayout.autoLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
    /**
     * Posts action get_status on a worker thread and stores the reply's "status" string. When it
     * equals "106", the app-wide status is set to an empty string. A reply without "status", or
     * one not in JSON form, is logged and leaves the field as it was.
     */
    private void getStatus(final Activity mActvity) {
        final StringBuilder builder = new StringBuilder();
        builder.append("http://www.book-library.example/api/Query.php?");
        if (!NetWorkReceiverUtils.getInstance().getNetwork()){//无网络
            ToastUtils.showLongToast(mActvity,"请连接网络!");
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                MyHttpClient myHttpClient = new MyHttpClient();
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("action","get_status"));
                String response = myHttpClient.posts(params, builder.toString(), getActivity());
                LogUtils.e("response===" + response);
                try {
                    JSONObject object = new JSONObject(response);
                    status = object.getString("status");
                    if (!StringUtil.isEmpty(status)&&status.equals("106")){
                        App.getInstance().setStatus("");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("aaaaaaaaaaaaaaa===",e.toString());
                }
            }
        }).start();
    }

    /**
     * 获取分类名字list
     */
    private void getBookType() {
        // Rebuilt from scratch on each call. Only directory entries of path count as categories;
        // files are ignored, and a missing folder leaves the list empty.
        list_type2 = new ArrayList<String>();
        File ff = new File(path);
        File[] files = ff.listFiles();
        if(files==null)return;
        for (int i = 0; i < files.length; i++) {
            fs = files[i];
            if (fs.isDirectory()) {
                Log.i("b", fs.getName());
                list_type2.add(fs.getName());
            }
        }
    }

    /**
     * 递归读取目录，把指定后缀的文件名（不含后缀）加入 list
     *
     * @param files 文件目录
     * @param type  后缀名
     * @return 以换行分隔的文件名
     */
    private String getFileName(File[] files, String type) {
        // Each recursive call adds nested names to list, but its returned string is dropped, so
        // the result names only PDFs at the top level. Example: a.pdf and sub/b.pdf add "a" and
        // "b" to list and return "a\n".
        String s = "";
        if (files != null) {// 先判断目录是否为空，否则会报空指针
            for (File file : files) {
                if (file.isDirectory()) {// 读目录
                    Log.i("zeng", "若是文件目录。继续读1" + file.getName().toString() + file.getPath().toString());
                    getFileName(file.listFiles(), type);// 递归读
                    Log.i("zeng", "若是文件目录。继续读2" + file.getName().toString() + file.getPath().toString());
                } else {// 读文件
                    String name = file.getName();
                    if (name.endsWith(type)) {
                        // Cuts at the last dot, so "x.y.pdf" yields "x.y"; the endsWith test
                        // guarantees a dot exists.
                        String aabababa = name.substring(0, name.lastIndexOf(".")).toString();
                        Log.i("zeng", "文件名txt：：   " + aabababa);
                        // Appends without clearing, so callers reset list first.
                        list.add(aabababa);
                        s += name.substring(0, name.lastIndexOf(".")) + "\n";
                    }
                }
            }
        }
        return s;
    }
    /**
     * 只读取当前目录，把指定后缀的文件名（不含后缀）加入 list
     *
     * @param ff2 文件目录
     * @param type  后缀名
     * @return 以换行分隔的文件名
     */
    private String getFileName2(File[] ff2, String type) {
        // Same name handling as getFileName, but only for entries directly in the given array;
        // nothing is recursed into.
        String s = "";
        if (ff2 != null) {// 先判断目录是否为空，否则会报空指针
            for (File file : ff2) {
                    String name = file.getName();
                    if (name.endsWith(type)) {
                        String aabababa = name.substring(0, name.lastIndexOf(".")).toString();
                        Log.i("zeng", "文件名txt：：   " + aabababa);
                        list.add(aabababa);
                        s += name.substring(0, name.lastIndexOf(".")) + "\n";
                    }
            }
        }
        return s;
    }
    //********************************  没有下载 *****************  开始 *******************************
    private void noDownload() {
        // Shows the empty-state panel; its download link opens the download popup with the
        // argument 12.
        LinearLayout no_download_linnear = (LinearLayout) view.findViewById(R.id.no_download_linnear);
        no_download_linnear.setVisibility(View.VISIBLE);
        TextView no_download_text = (TextView) view.findViewById(R.id.no_download_text);
        no_download_text.setText("暂无下载书籍");
        TextView download_text = (TextView) view.findViewById(R.id.download_text);
        download_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 弹出下载窗口
                DownloadPopWindow.showPopWindow(12,getActivity());
            }
        });
    }

    //********************************  没有下载 *****************  结束 *******************************
    //********************************  有下载 *****************  开始 *******************************
    private void haveDownload() {
        // Hides the empty-state panel so the grid shows through.
        LinearLayout no_download_linnear = (LinearLayout) view.findViewById(R.id.no_download_linnear);
        no_download_linnear.setVisibility(View.GONE);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        //注销获得服务
        if (getActivity()!=null) {
            getActivity().unbindService(mDownLoadConnection);
        }
        // mBinder is null if the service never connected, in which case no listener was registered
        // to remove.
        if (mBinder != null) {
            mBinder.unregistDownLoadListener(loadBackListener);
        }

        EventBus.getDefault().unregister(this);
    }

    /**
     * Receives the service's download queue. Each entry's downloaded bytes are divided by its
     * total length. A ratio of exactly 1 means done: the service is told to delete that task and a
     * "delete" broadcast goes out. Any other ratio keeps the file name in now_down_list. The label
     * then shows the count of all entries received, finished ones included.
     */
    private OnDownLoadBackListener loadBackListener = new OnDownLoadBackListener() {
        @Override
        public void onDownloadSize(ArrayList<FileInfo> fileInfo) {
            if (fileInfo.size() > 0) {
                // 当前正在下载集合
                now_down_list = new ArrayList<>();
                for (int n = 0; n < fileInfo.size(); n++) {
                    String bookname = fileInfo.get(n).getFileName();
                    // The cast makes this a floating-point division: 512 of 1024 gives 0.5 and
                    // stays in progress. A length of 0 gives NaN or infinity, never 1, so such an
                    // entry also stays in progress.
                    double jd=fileInfo.get(n).getDownlenth() / (double) fileInfo.get(n).getLength();
                    // 下载完成了，就删除下载任务并刷新界面
                    if (jd==1) {
                        // A detached fragment stops processing the rest of the queue here.
                        if (getActivity()==null)return;
                        Intent aa = new Intent(getActivity(), DownloadService.class);
                        aa.setAction("ACTION_DELETE");
                        aa.putExtra("fileInfo", fileInfo.get(n));
                        getActivity().startService(aa);
                        //发送广播来更新主页面的数据
                        Intent intent = new Intent("delete");
                        getActivity().sendBroadcast(intent);
                    } else {
                        // 下载中
                        now_down_list.add(bookname);
                    }
                }
                // book_adapter2 exists only in online mode; the catch absorbs the null case when
                // offline.
                try {
                    book_adapter2.notifyDataSetChanged();
                } catch (Exception e) {
                }
                // 这里是调用  更新sdcard剩余  方法
                if (getActivity()==null)return;
                sdCardSiez = GetSdcardSize.getSDAvailableSize(getActivity());
                // The count is wrapped in a red font tag and rendered through Html.fromHtml.
                String cc = "<font color=\"#FF0000\"><tt>" + fileInfo.size() + "</tt></font>";
                sdCardSizeText.setText(Html.fromHtml("查看下载列表：正在下载个数：" + cc));
            } else {
                // 没有正在下载的，更新sdcard剩余数量
                sdCardSiez = GetSdcardSize.getSDAvailableSize(getActivity());
                sdCardSizeText.setText("查看下载列表");
            }


        }
    };
    /**
     * Delivered on the main thread. "下载完成" rescans the local PDFs so newly finished books show as
     * downloaded, but only when the online grid exists. "切换存储路径" recomputes path from preferences
     * as onCreateView does and rebuilds the view for the current network state.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(TestEvent aa){
        String msg =aa.getMsg();
        if (msg.equals("下载完成") && book_adapter2 != null){
            File ff = new File(path);
            if (!ff.exists()) {
                File file = new File(path);
                file.mkdirs();
            }
            File[] ff2 = ff.listFiles();
            list = new ArrayList<String>();
            String mulu2 = getFileName(ff2, ".pdf");
            book_adapter2.notifyDataSetChanged();
        }else if (msg.equals("切换存储路径")){
            String stroe_path1 = String.valueOf(SharePreferenceUtil.getParam(context, "stroe_path", "", "stroe_path"));
            store_type = String.valueOf(SharePreferenceUtil.getParam(context, "stroe_name", "", "stroe_path"));
            if (!StringUtil.isEmpty(store_type)){
                if (store_type.equals("SD卡存储")){
                    getCachePath(getActivity());
                }
            }
            if (!StringUtil.isEmpty(stroe_path1)){//非空
                if (store_type.equals("SD卡存储")){
                    path=stroe_path1+"/Android/data/"+getActivity().getPackageName()+"/cache/DoctorAideImg/doctor/西医书籍/";
                }else {
                    path= SystemUpdate.saveWesternBook;
                }
            }
            // initiaView2 creates a new category list and starts another getPID, so the online
            // layout is repopulated from the server under the new path.
            if (!NetWorkReceiverUtils.getInstance().getNetwork()){//无网络
                initiaView(view);
            }else {//有网络
                initiaView2(view);
            }
        }
    }

    /**
     * Returns true only when target, after ".." segments, symbolic links and relative parts are
     * resolved, lies strictly below path. Example: with path "/books/", "/books/cat/A.pdf" passes,
     * "/books/../x" resolves to "/x" and fails, and "/books" itself fails because a separator must
     * follow the base. If either path cannot be resolved, the target counts as outside.
     */
    private boolean isInsideBookFolder(String target) {
        try {
            String base = new File(path).getCanonicalPath();
            String resolved = new File(target).getCanonicalPath();
            return resolved.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Picks the external cache folder when external storage is mounted or built in, and the
     * internal cache folder otherwise.
     */
    public String getCachePath(Context context){
        return  Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()
                ? context.getExternalCacheDir().getPath() : context.getCacheDir().getPath();
    }

    /**
     * Runs on every return to the fragment. path is recomputed from preferences, the in-progress
     * names are cleared until the next progress callback, and online the local PDF list is
     * rescanned so the grid marks match disk.
     */
    @Override
    public void onResume() {
        super.onResume();
        String stroe_path1 = String.valueOf(SharePreferenceUtil.getParam(context, "stroe_path", "", "stroe_path"));
        store_type = String.valueOf(SharePreferenceUtil.getParam(context, "stroe_name", "", "stroe_path"));
        if (!StringUtil.isEmpty(store_type)) {
            if (store_type.equals("SD卡存储")) {
                getCachePath(getActivity());
            }
        }
        if (!StringUtil.isEmpty(stroe_path1)) {//非空
            if (store_type.equals("SD卡存储")) {
                path = stroe_path1 + "/Android/data/" + getActivity().getPackageName() + "/cache/DoctorAideImg/doctor/西医书籍/";
            } else {
                path = SystemUpdate.saveWesternBook;
            }
        }
        now_down_list = new ArrayList<>();
        File ff = new File(path);
        if (!ff.exists()) {
            ff.mkdirs();
        }
        File[] ff2 = ff.listFiles();
        // Offline, list keeps the folder-based contents set by initiaView and is not replaced by
        // the flat PDF scan.
        if (!NetWorkReceiverUtils.getInstance().getNetwork()) {//无网络
            if (book_adapter2 != null) {
                book_adapter2.notifyDataSetChanged();
            }
        } else {//有网络
            list = new ArrayList<String>();
            getFileName(ff2, ".pdf");
            if (book_adapter2 != null) {
                book_adapter2.notifyDataSetChanged();
            }
        }
    }

    /**
     * Offline grid over list: each name is either a subfolder or a PDF base name inside the
     * current category folder typeName.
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
        public View getView(int position, View convertView, final ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.book_item, null);
                viewHolder = new ViewHolder();
                viewHolder.is_new = (ImageView) convertView.findViewById(R.id.sp_new);
                viewHolder.title = (TextView) convertView.findViewById(R.id.title);
                viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
                viewHolder.jingdu = (TextView) convertView.findViewById(R.id.book_progress_text);
                viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.book_progress_bar);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // 绑定数据【书名、封面】
            final String path_name = list.get(position).toString();
            // The cover is a PNG with the same base name beside the book, at path + typeName + "/"
            // + name + ".png"; when it cannot be loaded, the folder image is shown.
            Glide.with(getActivity()).load(path + typeName + "/" + path_name + ".png").error(R.drawable.bookfolder).into(viewHolder.image);
            viewHolder.title.setText(path_name);
            // The progress text, bar and badge are hidden because offline items are always local.
            viewHolder.jingdu.setVisibility(View.GONE);
            viewHolder.progressBar.setVisibility(View.GONE);
            viewHolder.is_new.setVisibility(View.GONE);
            //设置数据
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //item点击事件
                    final String dd = path + typeName + "/" + path_name;
                    File dir = new File(dd);
                    // A name that is a folder opens its listing; otherwise it is treated as a
                    // book. Example: path "/p/", typeName "cat" and name "A" open "/p/cat/A.pdf",
                    // with "/p/cat/A.txt" passed as bookmulu.
                    if (dir.isDirectory()) {
                        Intent intent = new Intent(getActivity(), BookReadListActivity.class);
                        intent.putExtra("url", dd);
                        startActivity(intent);
                    } else {
                        Intent intent2 = new Intent(getActivity(), ReadBookActivity.class);
                        intent2.putExtra("bookpath", path + typeName + "/" + path_name + ".pdf");
                        intent2.putExtra("bookmulu", path + typeName + "/" + path_name + ".txt");
                        intent2.putExtra("bookname", path_name);
                        startActivity(intent2);
                    }
                }
            });
            final ViewHolder finalViewHolder1 = viewHolder;
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    String d = finalViewHolder1.jingdu.getText().toString();
                        // 点击删除
                        final CommonDialogssss dialog = new CommonDialogssss(getActivity(), R.style.dialog);
                        dialog.setContent("您确定删除该书籍吗？");
                        dialog.setRightBtnText("确定");
                        dialog.setLeftBtnText("取消");
                        dialog.setListener(new CommonDialogssss.DialogClickListener() {
                            @Override
                            public void onLeftBtnClick(Dialog dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onRightBtnClick(Dialog dialogz) {
                                final String dd = path + typeName + "/" + path_name;
                                File dir = new File(dd);
                                // A folder is removed only when it holds no PDFs anywhere below
                                // it. The shown list is kept aside because the check reuses list
                                // as scratch; when PDFs remain, it is put back so the grid keeps
                                // its items.
                                if (dir.isDirectory()) {
                                    // 说明是目录，删除的时候需要判断
                                    final List<String> shown = list;
                                    list = new ArrayList<String>();
                                    File ff = new File(path + typeName + "/" + path_name + "/");
                                    File[] ff2 = ff.listFiles();
                                    getFileName(ff2, ".pdf");
                                    if (list.isEmpty()) {
                                        // 说明该专辑下已经没有书籍了，删除专辑文件夹
                                        FileUtils.delFolder(path + typeName + "/" + path_name);
                                        ToastUtils.showToast(getActivity(),"删除成功");

                                        //发送广播来更新主页面的数据
                                        Intent intent = new Intent("delete");
                                        getActivity().sendBroadcast(intent);

                                        //删除然后重新刷新
                                        File ff3 = new File(path + typeName + "/");
                                        File[] ff4 = ff3.listFiles();
                                        list = new ArrayList<String>();
                                        File[] files = ff3.listFiles();
                                        if(files==null)return;
                                        for (int i2 = 0; i2 < files.length; i2++) {
                                            fs = files[i2];
                                            if (fs.isDirectory()) {
                                                list.add(fs.getName());
                                            }
                                        }
                                        getFileName(ff4, ".pdf");
                                        Book_Adapter.this.notifyDataSetChanged();
                                    } else {
                                        list = shown;
                                        // 说明该专辑下还有书籍
                                        ToastUtils.showToast(getActivity(),"该专辑下还有书籍");
                                    }
                                } else {
                                    // 直接删除
                                    FileUtils.delFile(path + typeName + "/" + path_name + ".pdf");
                                    //删除然后重新刷新
                                    File ff = new File(path + typeName + "/");
                                    File[] ff2 = ff.listFiles();
                                    list = new ArrayList<String>();
                                    File[] files = ff.listFiles();
                                    if(files==null)return;
                                    for (int i = 0; i < files.length; i++) {
                                        fs = files[i];
                                        if (fs.isDirectory()) {
                                            list.add(fs.getName());
                                        }
                                    }
                                    getFileName(ff2, ".pdf");
                                    Book_Adapter.this.notifyDataSetChanged();
                                    ToastUtils.showToast(getActivity(),"删除成功");

                                    //发送广播来更新主页面的数据
                                    Intent intent = new Intent("delete");
                                    getActivity().sendBroadcast(intent);
                                }
                            }
                        });
                        dialog.show();
                    return true;
                }
            });

            return convertView;
        }
    }
    /**
     * Holds a row's views, looked up once when the row is inflated and reused through the row's
     * tag.
     */
    class ViewHolder {
        public TextView title;
        public ImageView image;
        public TextView jingdu;
        public ProgressBar progressBar;
        public ImageView is_new;
        public ImageView new_new;
        public TextView downloading;
    }

    /**
     * 书籍主页面  适配器
     */
    private class Book_Adapter2 extends BaseAdapter {
        @Override
        public int getCount() {
            return video_list.size();
        }

        @Override
        public Object getItem(int position) {
            return video_list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.book_item, null);
                viewHolder = new ViewHolder();
                viewHolder.title = (TextView) convertView.findViewById(R.id.title);
                viewHolder.is_new = (ImageView) convertView.findViewById(R.id.sp_new);
                viewHolder.new_new = (ImageView) convertView.findViewById(R.id.is_new);
                viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
                viewHolder.jingdu = (TextView) convertView.findViewById(R.id.book_progress_text);
                viewHolder.downloading = (TextView) convertView.findViewById(R.id.downloading);
                viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.book_progress_bar);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            if (getCount()==0){
                return convertView;
            }
            // Each field is read with toString, so a book entry missing title, pic, dirname or
            // is_free throws while the row is drawn.
            final String title = video_list.get(position).getTitle().toString();
            final String pic = video_list.get(position).getPic().toString();
            final String dirname = video_list.get(position).getDirname().toString();
            String isNew=String.valueOf(video_list.get(position).getIs_new());
            final String finalIs_free = video_list.get(position).getIs_free().toString();

            // pic is a relative path appended to the server base; the placeholder image is shown
            // if loading fails.
            Glide.with(context).load("http://www.book-library.example/" + pic).error(R.drawable.pictures_no).into(viewHolder.image);
            viewHolder.title.setText(title);
            // 已下载 未下载 判断   title 在list中 都是  书名
            viewHolder.jingdu.setText("未下载");
            // is_new is compared as text after String.valueOf, and only the text "1" shows the new
            // marker.
            if (isNew.equals("1")) {
                // 最新
                viewHolder.new_new.setVisibility(View.VISIBLE);
            } else {
                viewHolder.new_new.setVisibility(View.GONE);
            }
            // The is_new view is reused as the price badge (the free icon for is_free "1",
            // otherwise the member icon), while the separate new_new view carries the new marker.
            if (finalIs_free.equals("1")) {
                // 显示免费标志
                viewHolder.is_new.setVisibility(View.VISIBLE);
                viewHolder.is_new.setImageResource(R.drawable.free);
            } else {
                //付费标志
                viewHolder.is_new.setImageResource(R.drawable.huiyuan);
            }
            // 查询 list  列表  中 是否有  与当前title  相等的，判断是否下载正在与已经下载
            if (list.contains(title)) {
                // 已下载
                viewHolder.jingdu.setText("已下载");
                // Reached when the last scan found a local file named title + ".pdf". Example: the
                // title "Anatomy" matches a scanned "Anatomy.pdf", stripped to "Anatomy".
                viewHolder.progressBar.setBackgroundResource(R.drawable.shap_progres_backgrounds);
            } else {
                // 未下载
                viewHolder.progressBar.setBackgroundResource(R.drawable.shap_progres_background);
                // 查询正在下载列表，判断是否正在下载中
                if (now_down_list.size() > 0) {
                    // In-progress names keep their extension, so the title is compared with ".pdf"
                    // added; without a match, the label keeps "未下载".
                    if (now_down_list.contains(title + ".pdf")) {
                        viewHolder.jingdu.setText("正在下载");
                    }
                } else {
                    viewHolder.jingdu.setText("未下载");
                    viewHolder.progressBar.setBackgroundResource(R.drawable.shap_progres_background);
                }
            }

            //设置数据
            final ViewHolder finalViewHolder2 = viewHolder;
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //item点击事件
                    Intent intent = new Intent(getActivity(), YurangBookActivity.class);
                    intent.putExtra("status", status);
                    intent.putExtra("path", "西医书籍");
                    // The cast throws unless the book class implements Serializable.
                    intent.putExtra("bean",(Serializable) (video_list.get(position)));
                    intent.putExtra("is_free", finalIs_free);
                    // The type extra is decided from the label currently drawn on this row: "1"
                    // for a downloaded book, "2" otherwise, including a book still downloading.
                    if (finalViewHolder2.jingdu.getText().toString().equals("已下载")){
                        intent.putExtra("type", "1");
                    }else {
                        intent.putExtra("type", "2");
                    }
                    startActivity(intent);
                }
            });
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    String d = finalViewHolder2.jingdu.getText().toString();
                    // Deletion is offered only for rows labelled as downloaded; the long press is
                    // consumed either way.
                    if (d.equals("已下载")) {
                        // 点击删除
                        final CommonDialogssss dialog = new CommonDialogssss(getActivity(), R.style.dialog);
                        dialog.setContent("您确定删除该书籍吗？");
                        dialog.setRightBtnText("确定");
                        dialog.setLeftBtnText("取消");
                        dialog.setListener(new CommonDialogssss.DialogClickListener() {
                            @Override
                            public void onLeftBtnClick(Dialog dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onRightBtnClick(Dialog dialogz) {
                                // 说明需要删除该数据  删除原有的  图片与目录即可
                                final String dd = path + dirname + "/" + title;
                                // Both the folder form and the PDF form of the target must resolve
                                // inside path; otherwise confirming does nothing.
                                if (!isInsideBookFolder(dd) || !isInsideBookFolder(dd + ".pdf")) {
                                    return;
                                }
                                File dir = new File(dd);
                                // Same folder rule as in Book_Adapter: delete only when no PDF
                                // remains below the folder, and restore the shown list otherwise.
                                if (dir.isDirectory()) {
                                    // 说明是目录，删除的时候需要判断
                                    final List<String> shown = list;
                                    list = new ArrayList<String>();
                                    File ff = new File(path + dirname + "/" + title + "/");
                                    File[] ff2 = ff.listFiles();
                                    getFileName(ff2, ".pdf");
                                    if (list.isEmpty()) {
                                        // 说明该专辑下已经没有书籍了，删除专辑文件夹
                                        FileUtils.delFolder(path + dirname + "/" + title);
                                        ToastUtils.showToast(getActivity(),"删除成功");
                                        //发送广播来更新主页面的数据
                                        Intent intent = new Intent("delete");
                                        getActivity().sendBroadcast(intent);

                                        //删除然后重新刷新
                                        final File ff3 = new File(path + dirname + "/");
                                        File[] ff4 = ff3.listFiles();
                                        list = new ArrayList<String>();
                                        File[] files = ff3.listFiles();
                                        if(files==null)return;
                                        for (int i2 = 0; i2 < files.length; i2++) {
                                            fs = files[i2];
                                            if (fs.isDirectory()) {
                                                list.add(fs.getName());
                                            }
                                        }
                                        getFileName(ff4, ".pdf");
                                        Book_Adapter2.this.notifyDataSetChanged();
                                    } else {
                                        list = shown;
                                        // 说明该专辑下还有书籍
                                        ToastUtils.showToast(getActivity(),"该专辑下还有书籍");
                                    }
                                } else {
                                    // 直接删除
                                    FileUtils.delFile(path + dirname + "/" + title + ".pdf");
                                    //删除然后重新刷新
                                    final File file = new File(path + dirname + "/");
                                    File[] ff2 = file.listFiles();
                                    list = new ArrayList<String>();
                                    File[] files = file.listFiles();
                                    if(files==null)return;
                                    for (int i = 0;
                                         i < files.length;
                                         i++) {
                                        fs = files[i];
                                        if (fs.isDirectory()) {
                                            list.add(fs.getName());
                                        }
                                    }

                                    getFileName(ff2, ".pdf");
                                    Book_Adapter2.this.notifyDataSetChanged();
                                    ToastUtils.showToast(getActivity(),"删除成功");

                                    //发送广播来更新主页面的数据
                                    Intent intent = new Intent("delete");
                                    getActivity().sendBroadcast(intent);
                                }
                            }
                        });
                        dialog.show();
                    }
                    return true;
                }
            });

            return convertView;
        }
    }
    //********************************  有下载 *****************  结束 *******************************


//********************************  书籍分类  Adapter *****************  开始 *******************************

    private class Chinese_type_Adapter extends BaseAdapter {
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

        /**
         * Position of the highlighted row, drawn white while the other rows are transparent.
         */
        private int defItem;
        /**
         * Stores the position and redraws the list at once.
         */
        public void setDefSelect(int item) {
            this.defItem = item;
            notifyDataSetChanged();
        }
        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            // A new row is inflated on every call; convertView is not reused.
            View view = View.inflate(getActivity(), R.layout.book_type_item, null);
            TextView book_type_text = (TextView) view.findViewById(R.id.book_type_text);
            book_type_text.setText(list_type2.get(position).toString());
            if (defItem == position) {
                view.setBackgroundResource(R.color.white);
            } else {
                view.setBackgroundResource(android.R.color.transparent);
            }
            notifyDataSetChanged();
            return view;
        }
    }
    private class Chinese_type_Adapter3 extends BaseAdapter {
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

        private int defItem;
        /**
         * Unlike the offline adapter, this only stores the position; callers notify the adapter
         * afterwards, as the category click does.
         */
        public void setDefSelect(int item) {
            this.defItem = item;
        }
        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            View view = View.inflate(getActivity(), R.layout.book_type_item, null);
            TextView book_type_text = (TextView) view.findViewById(R.id.book_type_text);
            // Shows the category name stored under the "dirname" key of the server map.
            book_type_text.setText(list_type3.get(position).get("dirname").toString());
            if (defItem == position) {
                view.setBackgroundResource(R.color.white);
            } else {
                view.setBackgroundResource(android.R.color.transparent);
            }
            return view;
        }
    }
//********************************  书籍分类  Adapter *****************  结束 *******************************

}
