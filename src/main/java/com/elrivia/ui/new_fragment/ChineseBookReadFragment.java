/*
 * Shows a two-pane book browser, with a category list on one side and a book grid on the other,
 * switching between a server catalogue when the network is up and a browser of downloaded files
 * when it is not. onCreateView works out the storage folder from saved preferences, builds one of
 * the two views, registers with EventBus and binds DownloadService, whose listener reports the
 * downloads still in progress. Online, getPID loads the category tree, then getBooks fetches pages
 * for the chosen category on worker threads and hands each result to the UI thread. Book_Adapter2
 * marks a book as downloaded when its title is in list, and as downloading when its file name is
 * in now_down_list. Offline, getBookType and the folder scans fill list_type2 and list from
 * folders under path, and Book_Adapter opens or deletes those files. list, path and fs are shared
 * mutable fields that the scans, adapters and deletion dialogs all overwrite, so list holds
 * whatever the most recent scan produced.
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
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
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

public class ChineseBookReadFragment extends Fragment implements AbsListView.OnScrollListener{

    /**
     * Root view inflated in onCreateView; noDownload and haveDownload look up their panels in it,
     * so they only work after it is set.
     */
    private View view;
    private ListView chinese_type_listview;
    /**
     * Names of the subfolders directly under path, used as the offline categories; getBookType
     * rebuilds it.
     */
    private ArrayList<String> list_type2;
    /**
     * Server categories, each a map with the keys "id" and "dirname"; getPID appends to it and
     * Chinese_type_Adapter3 displays the dirname values.
     */
    private List<Map<String, Object>> list_type3;
    private GridView chinese_book_gridview;
    private Book_Adapter2 book_adapter2;
    /**
     * Book names without the .pdf extension found on disk, plus subfolder names after some scans;
     * Book_Adapter2 compares titles against it to show the downloaded state, and Book_Adapter
     * displays it directly in the offline view.
     */
    private List<String> list;
    /**
     * Scratch field that every folder scan reuses as its loop variable.
     */
    private File fs;
    /**
     * Root folder of the stored books; it starts at SystemUpdate.saveChineseBook and is replaced
     * by a folder on the chosen storage when the preferences select SD card storage.
     */
    private String path = SystemUpdate.saveChineseBook;
    /**
     * Offline category currently selected; Book_Adapter builds file paths as path + typeName + "/"
     * + name.
     */
    private String typeName;
    private TextView sdCardSizeText;
    private String sdCardSiez;
    /**
     * Books of the current server category; page 1 replaces the list and later pages are appended
     * to it.
     */
    private List<BookSearchBean.DataListBean.BookBean> video_list = new ArrayList<>();
    private Context context;
    /**
     * Current page of the server listing, starting at 1; getBooks compares each reply against it
     * to drop stale ones.
     */
    private int page = 1;
    private int pagesize = 12;
    private RefreshLayout refreshLayout;
    private String book_title;
    private Callback.Cancelable cancelable;
    /**
     * Id of the selected server category, sent as the dir parameter and also used to drop replies
     * for a category that is no longer selected.
     */
    private String dir;
    private String dirname;
    private int downSize = 0;
    private int shengyuSize = 0;
    /**
     * Status string from the get_status request, passed on to the search and detail screens; it
     * stays empty until that request finishes.
     */
    private String status = "";
    /**
     * File names (title plus .pdf) that the download service reports as not yet complete.
     */
    private ArrayList<String> now_down_list = new ArrayList<>();
    private String id;
    private String pic_url;
    private String store_type;
    /**
     * Binder of DownloadService, set once the connection succeeds; goToDown refuses to queue a
     * download while it is null.
     */
    private DownloadService.MyBinder mBinder= null;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.book_chinese_fragment, container, false);
        context =getActivity();

        // Both preferences are read from the same preference file: store_type picks the storage
        // kind and path_temp gives its root.
        String path_temp = String.valueOf(SharePreferenceUtil.getParam(context, "stroe_path", "", "stroe_path"));
        store_type = String.valueOf(SharePreferenceUtil.getParam(context, "stroe_name", "", "stroe_path"));
        if(!StringUtil.isEmpty(store_type)){
            if(store_type.equals("SD卡存储")) {
                getCachePath(getActivity());
            }
        }
        // An empty saved root leaves path at its current value. Otherwise SD card storage builds
        // the folder under the app's cache tree on that root, and any other storage kind resets
        // path to the default. Example: the root /mnt/ext gives
        // /mnt/ext/Android/data/<package>/cache/DoctorAideImg/doctor/中医书籍/.
        if(!StringUtil.isEmpty(path_temp)){
            if(store_type.equals("SD卡存储")) {
                path = path_temp+"/Android/data/"+getActivity().getPackageName()+"/cache/DoctorAideImg/doctor/中医书籍/";
            }else{
                path =SystemUpdate.saveChineseBook;
            }
        }

        // The network flag is read once here, so the kind of view stays fixed until a
        // storage-switch event rebuilds it.
        NetWorkReceiverUtils receiverUtils = NetWorkReceiverUtils.getInstance();
        boolean network = receiverUtils.getNetwork();
        if(network==false){
            initiaView(view);
        }else{
            initiaView2(view);
        }

        // Registered after the views exist and unregistered in onDestroy, so the download-finished
        // and storage-switch events reach a built view.
        EventBus.getDefault().register(this);

        // Binding comes last; download progress can only be reported after the service connects.
        initService();

        return view;
    }

    private void initService() {

        Intent intent = new Intent(getActivity(), DownloadService.class);

        // Binding with BIND_AUTO_CREATE starts the service if it is not running and keeps it alive
        // while it is bound.
        if (getActivity() == null) {
            return;
        }
        getActivity().bindService(intent, mDownLoadConnection, Context.BIND_AUTO_CREATE);
    }


    /**
     * Acitivity Bind Service Listener
     */
    private ServiceConnection mDownLoadConnection  = new ServiceConnection() {


        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            // The cast expects the local DownloadService binder in this process; the listener
            // registered here is removed again in onDestroy.
            mBinder = (DownloadService.MyBinder) service;
            mBinder.registDownLoadListener(loadBackListener);

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };


    /**
     * Builds the online view. It starts the status request, scans local pdfs so downloaded books
     * can be marked, and requests the root category tree. It then wires up the category list,
     * search box, download-list link, book grid and pull-to-refresh.
     */
    private void initiaView2(View view) {
        getStatus(getActivity());

        getBookType();

        // list_type3 must exist before getPID runs, because its response is appended to it.
        list_type3 = new ArrayList<>();
        LinearLayout ll_ss = (LinearLayout) view.findViewById(R.id.shiping_ss);
        ll_ss.setVisibility(View.VISIBLE);
        final TextView queding = (TextView) view.findViewById(R.id.china_doctor_tv_search);
        final EditText editText = (EditText) view.findViewById(R.id.china_doctor_et_search);
        queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Searching opens a separate results screen rather than filling this grid.
                String key = editText.getText().toString();
                searchVideo(1,15,key);
            }
        });
        editText.requestFocus();
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key on the soft keyboard triggers the same handler as tapping the
                // search text; returning false lets the editor also run its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    queding.callOnClick();
                }
                return false;
            }
        });

        sdCardSizeText = (TextView) view.findViewById(R.id.sdCardSize_textView);
        sdCardSiez = GetSdcardSize.getSDAvailableSize(getActivity());
        sdCardSizeText.setVisibility(View.VISIBLE);

        // This label also serves as the download-list link; loadBackListener rewrites it with the
        // number of active downloads.
        sdCardSizeText.setText("查看下载列表");
        sdCardSizeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), DownLoadActivity.class);
                startActivity(intent);

            }
        });
        // The root folder is created if missing so that listFiles has a folder to read. Every pdf
        // below it, at any depth, is then collected into list for Book_Adapter2's downloaded
        // check.
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        File[] files = file.listFiles();
        list = new ArrayList<String>();
        getFileName(files, ".pdf");

        // The method's own doc gives 10048 as the root parent id; the reply fills the category
        // list and loads the first category's current page.
        getPID("10048");
        chinese_type_listview = (ListView) view.findViewById(R.id.chinese_type_listview);
        // setDefSelect(0) marks the first row, which getPID's reply fills in and selects.
        Chinese_type_Adapter3 Chinese_type_Adapter = new Chinese_type_Adapter3();
        chinese_type_listview.setAdapter(Chinese_type_Adapter);
        Chinese_type_Adapter.setDefSelect(0);
        chinese_type_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                // setSelection is posted so it runs after the click handling has finished,
                // scrolling the tapped category into place.
                chinese_type_listview.post(new Runnable() {
                    public void run() {
                        //scroll to the position you want
                        chinese_type_listview.setSelection(position);
                    }
                });
                Chinese_type_Adapter.setDefSelect(position);
                // position indexes list_type3 directly, because Chinese_type_Adapter3 shows that
                // list in order.
                dir = list_type3.get(position).get("id").toString();
                dirname = list_type3.get(position).get("dirname").toString();
                // Resetting page to 1 before the request makes getBooks replace video_list; the
                // dir check in getBooks drops any pending reply for the old category.
                page = 1;
                pagesize = 12;
                // one is true here, so a loading dialog shows until this request ends.
                getBooks(page, pagesize,dir,dirname,true);
                // The pdf scan runs again so that books downloaded since the last scan show as
                // downloaded.
                File file = new File(path);
                if (!file.exists()) {
                    file.mkdirs();
                }
                File[] files = file.listFiles();
                list = new ArrayList<String>();
                getFileName(files, ".pdf");

                Chinese_type_Adapter.notifyDataSetChanged();
                // This scrolls the grid's current contents to the top; the new category's books
                // arrive later from the worker thread.
                if(chinese_book_gridview.getCount()>0){
                    chinese_book_gridview.setSelection(0);
                }
            }
        });
        chinese_book_gridview = (GridView) view.findViewById(R.id.chinese_book_gridview);

        // The fragment itself handles grid scrolling; see onScrollStateChanged.
        chinese_book_gridview.setOnScrollListener(this);
        book_adapter2 = new Book_Adapter2();
        chinese_book_gridview.setAdapter(book_adapter2);

        refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        refreshLayout.setEnableAutoLoadMore(true);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refresh) {
                // Refresh goes back to page 1 without a loading dialog; finishRefresh runs at once
                // rather than waiting for the request.
                page = 1;
                getBooks(page, pagesize,dir,dirname,false);
                refresh.finishRefresh();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refresh) {

                // Load more asks for the next page, and getBooks appends its result. Example:
                // after pages 1 and 2 of 12 books each, this requests page 3 and the grid can grow
                // to 36 items.
                page = page + 1;
                getBooks(page, pagesize,dir,dirname,false);
                refresh.finishLoadMore();
            }
        });

    }

    /**
     * Posts action=get_status on a worker thread and stores the status field of the JSON reply.
     * When offline this only shows a toast, and the request still starts.
     */
    private void getStatus(final Activity activity) {
        StringBuilder builder = new StringBuilder("http://www.library.example/api/Query.php?");
        NetWorkReceiverUtils receiverUtils = NetWorkReceiverUtils.getInstance();
        boolean network = receiverUtils.getNetwork();
        if(network==false){
            ToastUtils.showLongToast(activity,"请连接网络!");
        }
        final StringBuilder finalBuilder = builder;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                List<NameValuePair> parameters = new ArrayList<NameValuePair>();
                parameters.add(new BasicNameValuePair("action", "get_status"));
                MyHttpClient httpClient = new MyHttpClient();
                // posts returns the reply body as a string, so this worker thread waits for it
                // before parsing.
                String response = httpClient.posts(parameters, finalBuilder.toString(), getActivity());
                LogUtils.e("response===" + response);
                try {
                    JSONObject object = new JSONObject(response);
                    // status is written on this worker thread and read on the UI thread when a
                    // screen opens. A reply that is not JSON, or has no status, is logged and
                    // leaves the old value in place.
                    status = object.getString("status");
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("aaaaaaaaaaaaaaa===",e.toString());
                }
            }
        });
        thread.start();
    }

    /**
     * Returns the app's internal cache folder when external storage is not mounted and is
     * removable, and the external cache folder otherwise. Example: a removed removable card gives
     * getCacheDir(), while a mounted card gives getExternalCacheDir().
     */
    public  String getCachePath(Context context){
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) &&
                Environment.isExternalStorageRemovable()){
            return context.getCacheDir().getPath() ;
        }else{
            return context.getExternalCacheDir().getPath() ;
        }
    }


    /**
     * 通过父ID获取父数据
     * @param pid    父ID：根目录ID为10048
     */
    private void getPID(final String pid) {


        LoadingTip.showProgress(getContext());

        // Every request in this class posts to the same Query.php endpoint; the action parameter
        // selects the operation.
        StringBuilder builder = new StringBuilder("http://www.library.example/api/Query.php?");
        NetWorkReceiverUtils receiverUtils = NetWorkReceiverUtils.getInstance();
        boolean network = receiverUtils.getNetwork();
        if(network==false){
            ToastUtils.showLongToast(getActivity(),"请连接网络!");
            return;
        }
        final StringBuilder finalBuilder = builder;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                List<NameValuePair> parameters = new ArrayList<NameValuePair>();
                // action=book_dir with pid asks for the child categories of that parent.
                parameters.add(new BasicNameValuePair("action", "book_dir"));
                parameters.add(new BasicNameValuePair("pid", pid));
                MyHttpClient httpClient = new MyHttpClient();
                String response = httpClient.posts(parameters, finalBuilder.toString(), getActivity());
                LogUtils.e("response===" + response);
                LoadingTip.dismissProgress();
                try {
                    JSONObject object = new JSONObject(response);
                    Gson mGson = new Gson();
                    //Type类型要和实际Json类型相对应
                    BookDirBean parse = mGson.fromJson(response, BookDirBean.class);
                    // Each entry becomes a map with the keys dirname and id, the shape that
                    // Chinese_type_Adapter3 and the category click handler read.
                    List<BookDirBean.DataListBean> dataList = parse.getDataList();
                    final List<Map<String, Object>> dirs = new ArrayList<>();
                    for (int i = 0 ;i<dataList.size();i++){
                        String dirname= dataList.get(i).getDirname();
                        String id= dataList.get(i).getId();
                        Map<String, Object> map= new HashMap<>();
                        map.put("dirname",dirname);
                        map.put("id",id);
                        dirs.add(map);
                    }

                    // A fragment that was detached while the request ran has no activity, so the
                    // reply is dropped.
                    if(getActivity()==null){
                        return;
                    }
                    // list_type3 and its adapter are only changed on the UI thread.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            list_type3.addAll(dirs);
                            ((BaseAdapter) chinese_type_listview.getAdapter()).notifyDataSetChanged();
                            // An empty reply leaves dir unset and loads no books.
                            if (list_type3.isEmpty()) {
                                return;
                            }
                            // The first category becomes the selection, matching setDefSelect(0),
                            // and its current page is fetched without a loading dialog.
                            dir =  list_type3.get(0).get("id").toString();
                            dirname = list_type3.get(0).get("dirname").toString();

                            getBooks(page,pagesize,dir,dirname,false);

                        }
                    });
                } catch (Exception e) {
                    // A parse failure, including a null reply, is logged and leaves the category
                    // list as it was.
                    Log.e("aaaaaaaaaaaaaaa===",e.toString());
                    e.printStackTrace();
                }
                LoadingTip.dismissProgress();

            }
        });
        thread.start();

    }

    /**
     * 获取书籍
     * @param page
     * @param pagesize
     * @param dir
     */
    private void getBooks(final int page, final int pagesize, final String dir, final String dirname, boolean one) {


        // Fetches one page of category dir with action=book_two, page and pagesize, on a worker
        // thread. The arguments are captured as finals, so the staleness check compares them with
        // the fields as they stand when the reply arrives.
        StringBuilder builder = new StringBuilder("http://www.library.example/api/Query.php?");
        NetWorkReceiverUtils receiverUtils = NetWorkReceiverUtils.getInstance();
        boolean network = receiverUtils.getNetwork();
        if(network==false){
            ToastUtils.showLongToast(getActivity(),"请连接网络!");
            return;
        }
        // one is true only for a category click, which shows the loading dialog; refresh, load
        // more and the first load skip it.
        if (one){
        LoadingTip.showProgress(getContext());}
        final StringBuilder finalBuilder = builder;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                List<NameValuePair> parameters = new ArrayList<NameValuePair>();
                parameters.add(new BasicNameValuePair("action", "book_two"));
                parameters.add(new BasicNameValuePair("page", String.valueOf(page)));
                parameters.add(new BasicNameValuePair("pagesize", String.valueOf(pagesize)));
                parameters.add(new BasicNameValuePair("dir", dir));
                MyHttpClient httpClient = new MyHttpClient();
                String response = httpClient.posts(parameters, finalBuilder.toString(), getActivity());
                LogUtils.e("response===" + response);
                try {
                    JSONObject object = new JSONObject(response);
                    Gson mGson = new Gson();
                    //Type类型要和实际Json类型相对应
                    BookSearchBean parse = mGson.fromJson(response, BookSearchBean.class);
                    // The reply must contain dataList.book; if either part is missing, the call
                    // throws and control passes to the catch below.
                    BookSearchBean.DataListBean bookbean = parse.getDataList();
                    final List<BookSearchBean.DataListBean.BookBean> book  = bookbean.getBook();
                    // An empty page shows a toast but still reaches the UI step: on page 1 it
                    // empties the grid, and on later pages it adds nothing.
                    if(book.isEmpty()){
                        ToastUtils.showLongToast(getActivity(),"没有更多数据");
                    }
                    if(getActivity()==null){
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A response for another category, or for a page past the current
                            // one, is dropped.
                            if (!TextUtils.equals(dir, ChineseBookReadFragment.this.dir) || page > ChineseBookReadFragment.this.page) {
                                // Example: a refresh sets page back to 1 while a page 3 request is
                                // still pending; when that reply arrives, 3 > 1, so it is ignored.
                                return;
                            }
                            // Page 1 takes the reply list as it is, and later pages copy their
                            // items onto the end. Example: page 1 with 12 books followed by page 2
                            // with 5 leaves 17 in video_list.
                            if (page == 1){
                                video_list = book;
                            }else {
                                for(int index  = 0;index<book.size();index++){
                                    video_list.add(book.get(index));
                                }
                            }
                            book_adapter2.notifyDataSetChanged();
                        }
                    });
                } catch (Exception e) {
                    Log.e("aaaaaaaaaaaaaaa===",e.toString());
                    e.printStackTrace();
                }
                // The dialog is dismissed after either a success or a caught failure.
                LoadingTip.dismissProgress();

            }
        });
        thread.start();

    }

    /**
     * 网搜书籍
     * @param page
     * @param pagesize
     */
    private void searchVideo(int page, int pagesize,String title) {

        // Opens BookListActivity with the typed keywords, the status from getStatus, the root id
        // 10048 and the current save folder as extras.
        Intent searchVideo_intent = new Intent(getActivity(), BookListActivity.class);
        searchVideo_intent.putExtra("status",status);
        searchVideo_intent.putExtra("type","2");
        searchVideo_intent.putExtra("id",id);
        searchVideo_intent.putExtra("dirname","科室");
        searchVideo_intent.putExtra("typecw","10048");
        searchVideo_intent.putExtra("keywords",title);
        searchVideo_intent.putExtra("savepath",path);
        startActivity(searchVideo_intent);
    }

    /**
     * Builds the offline view from disk alone: the categories are the subfolders of path, and the
     * grid lists what the selected category folder holds.
     */
    private void initiaView(View view) {
        sdCardSizeText = (TextView) view.findViewById(R.id.sdCardSize_textView);
        getBookType();

        chinese_type_listview = (ListView) view.findViewById(R.id.chinese_type_listview);
        // The category list stays hidden, and the empty panel shows, when path has no subfolders.
        chinese_type_listview.setVisibility(View.GONE);

        if (list_type2.size()>0){
            chinese_type_listview.setVisibility(View.VISIBLE);
        Chinese_type_Adapter Chinese_type_Adapter = new Chinese_type_Adapter();
        chinese_type_listview.setAdapter(Chinese_type_Adapter);
        Chinese_type_Adapter.setDefSelect(0);
        // The first folder is selected by default and its contents are listed below.
        typeName = list_type2.get(0).toString();
        chinese_type_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Chinese_type_Adapter.setDefSelect(position);
                typeName = list_type2.get(position).toString();
                // The same folder is listed twice. Its subfolders go into list by name, then
                // getFileName2 adds the pdf files directly inside it without their extension.
                // Example: a folder holding subfolder A and file b.pdf gives list [A, b].
                String s = path + list_type2.get(position).toString() + "/";
                File file = new File(s);
                File[] files = file.listFiles();
                list = new ArrayList<String>();
                File file2 = new File(path + list_type2.get(position).toString() + "/");
                File[] files2 = file2.listFiles();

                // A missing or unreadable folder leaves list empty and the grid unchanged.
                if (files2 == null) {
                    return;
                }
                for (int i = 0; i < files2.length; i++) {
                    fs = files2[i];
                    if (fs.isDirectory()) {
                        list.add(fs.getName());
                    }
                }
                getFileName2(files, ".pdf");

                for (int i = 0; i < list.size(); i++) {
                    Log.i("tag", list.get(i).toString());
                }
                // A new Book_Adapter is set each time; it reads list and typeName whenever it
                // draws.
                if (list.size() > 0) {
                    haveDownload();
                    chinese_book_gridview.setAdapter(new Book_Adapter());
                } else {
                    noDownload();
                }
                Chinese_type_Adapter.notifyDataSetChanged();
            }
        });

        // The download-list link is hidden in the offline view.
        TextView sdcard_size = (TextView) view.findViewById(R.id.sdCardSize_textView);
        sdcard_size.setVisibility(View.GONE);

        // Lists the first category at start-up in the same way a click does.
        File file = new File(path + list_type2.get(0).toString() + "/");
        File[] files = file.listFiles();
        list = new ArrayList<String>();
        File file2 = new File(path + list_type2.get(0).toString() + "/");
        File[] files2 = file2.listFiles();
        if (files2 == null) {
            return;
        }

            for (int i = 0; i < files2.length; i++) {
                fs = files2[i];
                if (fs.isDirectory()) {
                    list.add(fs.getName());
                }
            }
        getFileName2(files, ".pdf");

        for (int i = 0; i < list.size(); i++) {
            Log.i("tag", list.get(i).toString());
        }
        // The grid is looked up only after the scan; the click handler above also reaches it
        // through this field.
        chinese_book_gridview = (GridView) view.findViewById(R.id.chinese_book_gridview);
        if (list.size() > 0) {
            haveDownload();
            chinese_book_gridview.setAdapter(new Book_Adapter());
        } else {
            noDownload();
        }
        } else {
            // With no category folders at all, the empty panel is shown.
            noDownload();
        }
    }
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    //滑动时执行
    @Override
    public void onScrollStateChanged(AbsListView listView, int scrollState) {
        // When scrolling stops and the grid cannot scroll any further down (canScrollVertically(1)
        // is false), load more starts, which runs the OnLoadMoreListener set in initiaView2.
        switch (scrollState) {
            case SCROLL_STATE_IDLE:
                if (!listView.canScrollVertically(1)) {
                    refreshLayout.autoLoadMore();
                }
                break;
        }
    }

    @Override
   public void onDestroyView(){
        super.onDestroyView();
        // Closes any loading dialog still open when the view goes away.
        LoadingTip.dismissProgress();

    }

    /**
     * Rebuilds list_type2 from the direct subfolders of path, skipping plain files; a missing or
     * unreadable path leaves it empty.
     */
    private void getBookType() {
        list_type2 = new ArrayList<String>();
        File file = new File(path);
        File[] files = file.listFiles();
        if (files == null) {
            return;
        }
        for (int i = 0; i < files.length; i++) {
            fs = files[i];
            if (fs.isDirectory()) {
                Log.i("b", fs.getName());
                list_type2.add(fs.getName());
            }
        }
    }


    /**
     * Row views kept in each grid cell's tag, so that getView can refill a reused cell without
     * calling findViewById again.
     */
    class ViewHolder {
        public ImageView image;
        public TextView title, jingdu,downloading;
        public ImageView is_new;
        public ImageView new_new;
        public Button yu_rang;
        public ProgressBar progressBar;
    }

    /**
     * Grid adapter for the server books in video_list; each cell shows the cover, badges and a
     * download state worked out from list and now_down_list.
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.book_item, null);
                holder = new ViewHolder();

                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.is_new = (ImageView) convertView.findViewById(R.id.sp_new);
                holder.new_new = (ImageView) convertView.findViewById(R.id.is_new);
                holder.image = (ImageView) convertView.findViewById(R.id.image);
                holder.jingdu = (TextView) convertView.findViewById(R.id.book_progress_text);
                holder.downloading = (TextView) convertView.findViewById(R.id.downloading);
                holder.progressBar = (ProgressBar) convertView.findViewById(R.id.book_progress_bar);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();

            }
            if (getCount() == 0) {
                return convertView;
            }
            // Each bean needs a title, pic, dirname and is_free; a null one throws here.
            final String title = video_list.get(position).getTitle().toString();
            final String img_url = video_list.get(position).getPic().toString();
            final String dirname = video_list.get(position).getDirname().toString();
            // is_new is turned into text before the "1" comparison below.
            String isNew = video_list.get(position).getIs_new()+"";
            final String finalIs_free = video_list.get(position).getIs_free().toString();

            // These parts are set visible on every call, because a cell can be reused for a
            // different book.
            holder.jingdu.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.is_new.setVisibility(View.VISIBLE);

            // pic holds a path relative to the site root; a failed load shows the pictures_no
            // image.
            Glide.with(getActivity()).load("http://www.library.example/"+img_url).error(R.drawable.pictures_no).into(holder.image);
            holder.title.setText(title);
            holder.jingdu.setText("未下载");

            if(isNew.equals("1")){
                holder.new_new.setVisibility(View.VISIBLE);
            }else{
                holder.new_new.setVisibility(View.GONE);
            }

            // is_free "1" shows the free badge; any other value shows the member badge.
            if(finalIs_free.equals("1")){//免费
                holder.is_new.setVisibility(View.VISIBLE);
                holder.is_new.setImageResource(R.drawable.free);
            }else{//会员
                holder.is_new.setImageResource(R.drawable.huiyuan);
            }


            // The download state matches on the exact title. Example: for title X, a file X.pdf
            // found by the last scan shows the downloaded text; if the service only reports X.pdf
            // as active, the book shows the downloading text.
            if (list.contains(title)) {
                holder.jingdu.setText("已下载");
                holder.progressBar.setBackgroundResource(R.drawable.shap_progres_backgrounds);
            } else {
                holder.progressBar.setBackgroundResource(R.drawable.shap_progres_background);
                // When the service reports active downloads that do not include this book, the
                // text keeps the not-downloaded value set above.
                if(now_down_list.size()>0){
                    if(now_down_list.contains(title+".pdf")){
                        holder.jingdu.setText("正在下载");
                    }
                }else{
                    holder.jingdu.setText("未下载");
                    holder.progressBar.setBackgroundResource(R.drawable.shap_progres_background);
                }

            }

          // The detail screen gets type 1 for a downloaded book and 2 otherwise, decided from the
          // label text, so the label is what carries that state.
          convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), YurangBookActivity.class);
                    intent.putExtra("status",status);
                    intent.putExtra("bean",(Serializable) video_list.get(position));
                    intent.putExtra("path","中医书籍");
                    intent.putExtra("is_free",finalIs_free);
                    if(holder.jingdu.getText().toString().equals("已下载")){
                        intent.putExtra("type","1");
                    }else{
                        intent.putExtra("type","2");
                    }

                    startActivity(intent);
                }
            });

            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Only books labelled as downloaded can be deleted; other long clicks are
                    // consumed without a dialog.
                    final String str = holder.jingdu.getText().toString();
                    if (str.equals("已下载")) {//已下载才能删除
                        CommonDialogssss dialog = new CommonDialogssss(getActivity(), R.style.dialog);
                        dialog.setContent("您确定删除该书籍吗？");
                        dialog.setRightBtnText("确定");
                        dialog.setLeftBtnText("取消");
                        dialog.setListener(new CommonDialogssss.DialogClickListener() {

                            @Override
                            public void onLeftBtnClick(Dialog dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onRightBtnClick(Dialog dialog) {
                                // dirname here is the book's own category from the bean, not the
                                // selected server category. A folder named after the title is an
                                // album, and it is removed only when no pdf remains anywhere
                                // inside it.
                                String story = path+dirname+"/"+title;
                                File file2 = new File(story);
                                if (file2.isDirectory()) {//如果删除的是专辑
                                    File file = new File(path+dirname+"/"+title+"/");
                                    File[] files = file.listFiles();
                                    // list is saved first because getFileName appends to list; the
                                    // saved copy is put back if the album is kept.
                                    final List<String> downloaded = list;
                                    list = new ArrayList<String>();
                                    getFileName(files, ".pdf");
                                    if (list.isEmpty()) {//如果列表为空
                                        FileUtils.delFolder(path+dirname+"/"+title);
                                        ToastUtils.showToast(getActivity(),"删除成功");
                                        Intent intent = new Intent("delete");
                                        getActivity().sendBroadcast(intent);
                                        // After deletion, list is rebuilt only from this category
                                        // folder, from its subfolder names plus every pdf name
                                        // below it, and then the grid redraws.
                                        File file3 = new File(path+dirname+"/");
                                        File[] files2 = file3.listFiles();
                                        list = new ArrayList<String>();
                                        File file4 = new File(path +dirname+"/");
                                        File[] files3 = file4.listFiles();
                                        // An unreadable category folder makes this return after
                                        // the delete, without redrawing the grid.
                                        if (files3 == null) {
                                            return;
                                        }
                                        for (int i = 0; i < files3.length; i++) {
                                            fs = files3[i];
                                            if (fs.isDirectory()) {
                                                list.add(fs.getName());
                                            }
                                        }
                                        getFileName(files2, ".pdf");
                                        Book_Adapter2.this.notifyDataSetChanged();
                                    } else {
                                        ToastUtils.showToast(getActivity(),"该专辑下还有书籍");
                                        list = downloaded;
                                    }
                                } else {//如果删除的是单本书籍
                                    // A single book is the file title.pdf in the category folder.
                                    FileUtils.delFile(path+dirname+"/"+title + ".pdf");
                                    File file3 = new File(path+dirname + "/");
                                    File[] files2 = file3.listFiles();
                                    list = new ArrayList<String>();
                                    File file4 = new File(path+dirname+"/");
                                    File[] files3 = file4.listFiles();
                                    if (files3 == null) {
                                        return;
                                    }
                                    for (int i = 0; i < files3.length; i++) {
                                        fs = files3[i];
                                        if (fs.isDirectory()) {
                                            list.add(fs.getName());
                                        }
                                    }
                                    getFileName(files2, ".pdf");

                                    Book_Adapter2.this.notifyDataSetChanged();
                                    ToastUtils.showToast(getActivity(),"删除成功");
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

    /**
     * Offline grid adapter over list; each entry is a subfolder or a pdf base name inside path +
     * typeName.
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.book_item, null);
                holder = new ViewHolder();

                holder.is_new = (ImageView) convertView.findViewById(R.id.sp_new);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.image = (ImageView) convertView.findViewById(R.id.image);
                holder.jingdu = (TextView) convertView.findViewById(R.id.book_progress_text);
                holder.progressBar = (ProgressBar) convertView.findViewById(R.id.book_progress_bar);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();

            }
            final String path_name = list.get(position).toString();
            // The cover is a png with the same base name next to the book; a folder, or a book
            // with no png, shows the bookfolder image.
            Glide.with(getActivity()).load(path+typeName+"/"+path_name+".png").error(R.drawable.bookfolder).into(holder.image);

            holder.title.setText(path_name);
            holder.jingdu.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
            holder.is_new.setVisibility(View.GONE);

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // A folder opens BookReadListActivity on that folder. Any other entry is read
                    // as name.pdf, with name.txt passed under bookmulu.
                    String story = path + typeName + "/" + path_name;
                    File file = new File(story);
                    if (file.isDirectory()) {
                        Intent BookReadListActivity = new Intent(getActivity(), BookReadListActivity.class);
                        BookReadListActivity.putExtra("url", story);
                        startActivity(BookReadListActivity);
                    } else {
                        Intent story_intent = new Intent(getActivity(), ReadBookActivity.class);
                        story_intent.putExtra("bookpath", path + typeName + "/" + path_name + ".pdf");
                        story_intent.putExtra("bookmulu", path + typeName + "/" + path_name + ".txt");
                        story_intent.putExtra("bookname", path_name);
                        startActivity(story_intent);
                    }
                }
            });
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    String str = holder.jingdu.getText().toString();
                        // Unlike Book_Adapter2, this adapter offers deletion for every entry,
                        // because each one is on disk.
                        CommonDialogssss dialog = new CommonDialogssss(getActivity(), R.style.dialog);
                        dialog.setContent("您确定删除该书籍吗？");
                        dialog.setRightBtnText("确定");
                        dialog.setLeftBtnText("取消");
                        dialog.setListener(new CommonDialogssss.DialogClickListener() {

                            @Override
                            public void onLeftBtnClick(Dialog dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onRightBtnClick(Dialog dialog) {
                                String story = path + typeName + "/" + path_name;
                                File file2 = new File(story);
                                if (file2.isDirectory()) {//如果删除的是专辑
                                    // The shown list is kept so it can be restored if the album
                                    // still holds books, because the check below reuses list.
                                    final List<String> shown = list;
                                    list = new ArrayList<String>();

                                    File file = new File(path + typeName + "/" + path_name + "/");
                                    File[] files = file.listFiles();
                                    getFileName(files, ".pdf");

                                    // Example: an album folder holding only cover.png has no pdf,
                                    // so list is empty and the folder is deleted; one with a.pdf
                                    // in a subfolder is kept.
                                    if (list.isEmpty()) {//如果列表为空
                                        FileUtils.delFolder(path + typeName + "/" + path_name);
                                        ToastUtils.showToast(getActivity(),"删除成功");

                                        Intent intent = new Intent("delete");
                                        getActivity().sendBroadcast(intent);

                                        // The grid redraws from list, rebuilt from the category
                                        // folder's subfolders and every pdf below it.
                                        File file3 = new File(path + typeName + "/");
                                        File[] files2 = file3.listFiles();
                                        list = new ArrayList<String>();
                                        File file4 = new File(path + typeName + "/");
                                        File[] files3 = file4.listFiles();
                                        if (files3 == null) {
                                            return;
                                        }
                                        for (int i = 0; i < files3.length; i++) {
                                            fs = files3[i];
                                            if (fs.isDirectory()) {
                                                list.add(fs.getName());
                                            }
                                        }
                                        getFileName(files2, ".pdf");

                                        Book_Adapter.this.notifyDataSetChanged();
                                    } else {
                                        ToastUtils.showToast(getActivity(),"该专辑下还有书籍");
                                        list = shown;
                                    }
                                } else {//如果删除的是单本书籍
                                    // Only the pdf is deleted; a png or txt with the same name
                                    // stays on disk.
                                    FileUtils.delFile(path + typeName + "/" + path_name + ".pdf");

                                    File file3 = new File(path + typeName + "/");
                                    File[] files = file3.listFiles();
                                    list = new ArrayList<String>();
                                    File file4 = new File(path + typeName + "/");
                                    File[] files3 = file4.listFiles();
                                    if (files3 == null) {
                                        return;
                                    }
                                    for (int i = 0; i < files3.length; i++) {
                                        fs = files3[i];
                                        if (fs.isDirectory()) {
                                            list.add(fs.getName());
                                        }

                                    }
                                    getFileName(files, ".pdf");

                                    Book_Adapter.this.notifyDataSetChanged();

                                    ToastUtils.showToast(getActivity(),"删除成功");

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
     * Offline category list over list_type2; the row at defItem gets a white background and every
     * other row a transparent one.
     */
    private class Chinese_type_Adapter extends BaseAdapter {
        /**
         * Highlighted row, 0 by default; setDefSelect takes effect on the next redraw.
         */
        private int defItem;

        @Override
        public int getCount() {
            return list_type2.size();
        }

        @Override
        public Object getItem(int position) {
            return list_type2.get(position);
        }

        public void setDefSelect(int select) {
            this.defItem = select;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call; convertView is not reused.
            View view = View.inflate(getActivity(), R.layout.book_type_item, null);
            TextView textView = (TextView) view.findViewById(R.id.book_type_text);
            textView.setText(list_type2.get(position).toString());
            if (defItem == position) {
                view.setBackgroundResource(R.color.white);
            } else {
                view.setBackgroundResource(android.R.color.transparent);
            }
            return view;
        }

    }

    /**
     * Online counterpart over list_type3, showing the dirname of each map.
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

        public void setDefSelect(int select) {
            this.defItem = select;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = View.inflate(getActivity(), R.layout.book_type_item, null);
            TextView textView = (TextView) view.findViewById(R.id.book_type_text);
            textView.setText(list_type3.get(position).get("dirname").toString());
            if (defItem == position) {
                view.setBackgroundResource(R.color.white);
            } else {
                view.setBackgroundResource(android.R.color.transparent);
            }
            return view;
        }

    }

    /**
     * 遍历目录下面的文件名
     *
     * @param files
     * @return String
     */
    private String getFileName(File[] files, String suffix) {
        // Walks files depth-first. Subfolders are scanned by recursion, and each file whose name
        // ends in suffix adds its name, up to the last dot, to list. Example: a.pdf gives a and
        // b.c.pdf gives b.c, while X.PDF is skipped because endsWith is case-sensitive. A null
        // array adds nothing.
        String fileName = ""; //文件名称
        if (files != null) {// 先遍历文件夹
            for (File file : files) {
                if (file.isDirectory()) {
                    Log.i("zeng", "若是文件目录。继续读1" + file.getName().toString() + file.getPath().toString());
                    getFileName(file.listFiles(), suffix);
                    Log.i("zeng", "若是文件目录。继续读2" + file.getName().toString() + file.getPath().toString());
                } else {
                    String filename = file.getName();
                    if (filename.endsWith(suffix)) {
                        String bookName = filename.substring(0, filename.lastIndexOf(".")).toString();
                        Log.i("zeng", "文件名txt：：   " + bookName);
                        list.add(bookName);
                        // The returned string holds the same names, one per line.
                        fileName += filename.substring(0, filename.lastIndexOf(".")) + "\n";
                    }
                }
            }
        }
        return fileName;
    }

    /**
     * 遍历目录下面的文件名
     *
     * @param files
     * @return String
     */
    private String getFileName2(File[] files, String suffix) {
        // Works like getFileName but stays on the given level and does not enter subfolders.
        String fileName = ""; //文件名称
        if (files != null) {
            for (File file : files) {
                String filename = file.getName();
                if (filename.endsWith(suffix)) {
                    String bookName = filename.substring(0, filename.lastIndexOf(".")).toString();
                    Log.i("zeng", "文件名txt：：   " + bookName);
                    list.add(bookName);
                    fileName += filename.substring(0, filename.lastIndexOf(".")) + "\n";
                }
            }
        }
        return fileName;
    }

    /**
     * Shows the empty-state panel with its text and a link that opens the download pop-up window.
     */
    private void noDownload() {
        LinearLayout no_download_linearlayout = (LinearLayout) view.findViewById(R.id.no_download_linnear);
        no_download_linearlayout.setVisibility(View.VISIBLE);
        TextView no_download_text_textView = (TextView) view.findViewById(R.id.no_download_text);
        no_download_text_textView.setText("暂无下载书籍");
        TextView download_text_textView = (TextView) view.findViewById(R.id.download_text);
        download_text_textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DownloadPopWindow.showPopWindow(12, getActivity());


            }
        });
    }

    private void haveDownload() {
        // Hides the empty-state panel once there is something to list.
        LinearLayout no_download_linearlayout = (LinearLayout) view.findViewById(R.id.no_download_linnear);
        no_download_linearlayout.setVisibility(View.GONE);
    }

    //-----------------------------eventBus界面刷新---------------------------------------
    @Override
    public void onDestroy() {
        // Undoes what onCreateView set up: the service binding, the listener on the binder (only
        // if the service connected) and the EventBus registration.
        super.onDestroy();
        if(getActivity()!=null)
            getActivity().unbindService(mDownLoadConnection);
        if (mBinder != null)
            mBinder.unregistDownLoadListener(loadBackListener);
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(TestEvent event) {

        // Runs on the main thread. "下载完成" redraws the grid and rescans every pdf under path into
        // list. "切换存储路径" recomputes path as onCreateView does and rebuilds whichever view the
        // network state calls for. Any other message is ignored.
        String msg = event.getMsg();
        if (msg.equals("下载完成")) {


            book_adapter2.notifyDataSetChanged();
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
            File[] files = file.listFiles();
            list = new ArrayList<String>();
            getFileName(files, ".pdf");
        }else if(msg.equals("切换存储路径")){
            String path_temp = String.valueOf(SharePreferenceUtil.getParam(context, "stroe_path", "", "stroe_path"));
            store_type = String.valueOf(SharePreferenceUtil.getParam(context, "stroe_name", "", "stroe_path"));
            if(!StringUtil.isEmpty(store_type)){
                if(store_type.equals("SD卡存储")) {
                    getCachePath(getActivity());
                }
            }
            if(!StringUtil.isEmpty(path_temp)){
                if(store_type.equals("SD卡存储")) {
                    path = path_temp+"/Android/data/"+getActivity().getPackageName()+"/cache/DoctorAideImg/doctor/中医书籍/";
                }else{
                    path =SystemUpdate.saveChineseBook;
                }
            }
            NetWorkReceiverUtils receiverUtils = NetWorkReceiverUtils.getInstance();
            boolean network = receiverUtils.getNetwork();
            if(network==false){
                // Rebuilding puts new adapters and listeners on the same views and, online, starts
                // a new category request.
                initiaView(view);
            }else{
                initiaView2(view);
            }
        }
    }

    private OnDownLoadBackListener loadBackListener = new OnDownLoadBackListener() {
        @Override
        public void onDownloadSize(ArrayList<FileInfo> fileInfos) {
            // An empty list resets the label; a non-empty one rebuilds now_down_list from the
            // entries that are not finished.
            if(fileInfos.size()>0){
                now_down_list = new ArrayList<String>();
                for(int index_down_list=0;index_down_list<fileInfos.size();index_down_list++){
                    int length = fileInfos.get(index_down_list).getLength();
                    double downlenth_temp = fileInfos.get(index_down_list).getDownlenth();
                    // Progress is the downloaded amount over the total, as a double. Example: 1500
                    // of 2000 gives 0.75, so the name goes into now_down_list, while 2000 of 2000
                    // gives 1.0 and the entry counts as finished. A length of 0 gives NaN or
                    // Infinity rather than an exception, so such an entry counts as unfinished.
                    double downlenth  = downlenth_temp/length;
                    final String fileName = fileInfos.get(index_down_list).getFileName();

                    // A finished entry is removed from the service through an ACTION_DELETE start
                    // command, and a delete broadcast is sent.
                    if(downlenth==1){
                        /**以下方法为删除完成Item的文件和数据**/
                        if(getActivity()==null){
                            // Without an activity the loop stops here, so later entries are not
                            // processed.
                            return;
                        }
                        Intent intent = new Intent(getActivity(), DownloadService.class);
                        intent.setAction("ACTION_DELETE");
                        intent.putExtra("fileInfo", fileInfos.get(index_down_list));
                        getActivity().startService(intent);
                        Intent intent_delete = new Intent("delete");
                        getActivity().sendBroadcast(intent_delete);
                    }else{
                        now_down_list.add(fileName);
                    }
                }
                // The grid adapter only exists in the online view; any exception from this redraw
                // is swallowed.
                try {
                    book_adapter2.notifyDataSetChanged();//更新下载状态
                }catch (Exception e){

                }
                if(getActivity()==null){
                    return;
                }
                sdCardSiez = GetSdcardSize.getSDAvailableSize(getActivity());
                // The red count covers every reported entry, finished ones included.
                String sizeContent = "<font color=\"#FF0000\"><tt>" + fileInfos.size() + "</tt></font>";
                sdCardSizeText.setText(Html.fromHtml("查看下载列表：" + "正在下载个数：" + sizeContent));
            } else {
                sdCardSiez = GetSdcardSize.getSDAvailableSize(getActivity());
                sdCardSizeText.setText("查看下载列表");
            }
        }
    };


    private void goToDown(String downurl,String title) {

        // Queues a download in the service. The new FileInfo takes the current list size as its
        // id, saves as book_title + ".pdf" and starts with zero progress. Without a connected
        // service it only shows a toast.
        if(mBinder==null){
            Toast.makeText(getActivity(),"Service 初始化失败",Toast.LENGTH_SHORT).show();
            return;
        }
        mBinder.appendToCurrentList(new FileInfo(mBinder.getCurrentListSize(),downurl,book_title+".pdf",0,0,0,pic_url,title));
        ToastUtils.showToast(getActivity(),"添加下载成功");

    }

    @Override
    public void onResume() {
        super.onResume();
        // Recomputes path from the preferences as onCreateView does, so each resume uses the saved
        // storage choice.
        String path_temp = String.valueOf(SharePreferenceUtil.getParam(context, "stroe_path", "", "stroe_path"));
        store_type = String.valueOf(SharePreferenceUtil.getParam(context, "stroe_name", "", "stroe_path"));
        if(!StringUtil.isEmpty(store_type)){
            if(store_type.equals("SD卡存储")) {
                getCachePath(getActivity());
            }
        }
        if(!StringUtil.isEmpty(path_temp)){
            if(store_type.equals("SD卡存储")) {
                path = path_temp+"/Android/data/"+getActivity().getPackageName()+"/cache/DoctorAideImg/doctor/中医书籍/";
            }else{
                path =SystemUpdate.saveChineseBook;
            }
        }
        // now_down_list is cleared, so no book shows as downloading until the service reports
        // again.
        now_down_list = new ArrayList<String>();
        File file = new File(path);
        // The folder is created if missing before it is listed.
        if (!file.exists()) {
            file.mkdirs();
        }
        File[] files = file.listFiles();
        NetWorkReceiverUtils receiverUtils = NetWorkReceiverUtils.getInstance();
        boolean network = receiverUtils.getNetwork();
        // Offline, only a redraw happens. Online, list is rebuilt from pdf names found anywhere
        // under path before the redraw.
        if (network == false) {
            if(book_adapter2!=null)
            book_adapter2.notifyDataSetChanged();
        } else {
            list = new ArrayList<String>();
            getFileName(files, ".pdf");
            if(book_adapter2!=null)
            book_adapter2.notifyDataSetChanged();
        }
    }
}
