/*
 * Shows a paged grid of books from a query endpoint, loaded either by directory id (type "1") or
 * by keyword search, and marks each book as downloaded, downloading or not downloaded. onCreate
 * reads the intent extras, scans the save folder for .pdf files into list, starts the first fetch
 * and binds the download service, whose listener keeps now_down_list current. Each getBooks call
 * POSTs on a worker thread, parses the reply with Gson and posts the new rows to the main thread,
 * where list_content and video2 grow and Book_Adapter draws them. The field page is shared by the
 * refresh listeners and those workers: page 1 clears the rows and later pages append. A long press
 * on a downloaded book deletes its pdf and rescans the folder.
 */
package com.elrivia.ui.new_activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.elrivia.bean.BookSearchBean;
import com.elrivia.bean.TestEvent;
import com.elrivia.comm.LoadingTip;
import com.elrivia.pullrefresh.PullableGridView;
import com.elrivia.ui.R;
import com.elrivia.ui.account.CommonDialogssss;
import com.elrivia.ui.downloaddemo.Inteface.OnDownLoadBackListener;
import com.elrivia.ui.downloaddemo.entity.FileInfo;
import com.elrivia.ui.downloaddemo.service.DownloadService;
import com.elrivia.ui.new_fragment.YurangBookActivity;
import com.elrivia.utils.FileUtils;
import com.elrivia.utils.StringUtil;
import com.elrivia.utils.network.MyHttpClient;
import com.elrivia.utils.network.NetWorkReceiverUtils;
import com.elrivia.utils.search.FindUtil;
import com.elrivia.utils.storage.GetSdcardSize;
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
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class BookListActivity extends Activity {
    private PullableGridView listView;
    private Context context;
    private Book_Adapter book_adapter;
    private TextView sdCardSizeText;
    private String sdCardSiez;
    /**
     * type "1" picks the directory-id overload of getBooks, and any other value picks the keyword
     * overload; only type "2" rows carry a dirname that the adapter reads.
     */
    private String status, id, type, dirname;       //type=1 按目录id加载，type=2 按关键字搜索
    /**
     * Names, without the .pdf ending, of every pdf found under the save folder; the adapter marks
     * a book downloaded when its title is in here. getFileName only appends, so callers assign a
     * fresh list before each rescan.
     */
    private List<String> list;
    private Callback.Cancelable cancelable;
    /**
     * One map per grid cell, keyed "title", "pic", "is_new", "is_free" and so on; Book_Adapter
     * reads only from this list.
     */
    private List<Map<String, Object>> list_content;
    private ProgressDialog progressDialog;
    private String My_book_path;
    private String path, videosavePath;
    private String dir;
    private String keywords;            //搜索关键字
    private String typecw;
    private String img_savePath;
    private String book_title, pic_url;
    /**
     * The book list of the most recent reply, replaced on every parse; the main-thread append
     * reads it again before notifying.
     */
    private List<BookSearchBean.DataListBean.BookBean> video;
    /**
     * Filled from the search reply's book_dir entries at matching indexes, so entry i of each list
     * describes one directory; the long press walks them to rebuild a book's folder path.
     */
    private List<String> dir_name_list, id_list, pid_list;
    private List<Map<String, Object>> list_search_type;
    /**
     * Every BookBean received since the last page-1 clear; a click passes video2.get(position) on
     * as "bean".
     */
    private List<BookSearchBean.DataListBean.BookBean> video2;
    /**
     * 1-based page number, changed by the refresh listeners on the main thread and read by the
     * worker when it builds the request and by the main-thread append.
     */
    private int page = 1;
    private int pagesize = 12;

    /**
     * Null until onServiceConnected runs, so goToDown checks it before use.
     */
    private DownloadService.MyBinder mBinder;
    /**
     * File names ("title.pdf") of downloads that are not yet complete, replaced on every progress
     * report from the service.
     */
    private ArrayList<String> now_down_list = new ArrayList<>();
    /** Page 1 empties the rows here, on the main thread that the grid reads them on, and tells the grid. */
    private final Runnable clearRows = new Runnable() {
        @Override
        public void run() {
            list_content.clear();
            video2.clear();
            // The adapter is only created once the first non-empty page arrives, so a page-1 reply
            // can come in before it exists.
            if (book_adapter != null) {
                book_adapter.notifyDataSetChanged();
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //防止页面息屏
        getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_book_list);
        // Registers for TestEvent posts handled in onEventMainThread; onDestroy unregisters.
        EventBus.getDefault().register(this);
        ImageView img_left = (ImageView) findViewById(com.calvono.publicframework.R.id.img_left);
        img_left.setVisibility(View.VISIBLE);
        // Created before the first fetch because the worker's main-thread append adds to it.
        video2 = new ArrayList<>();
        img_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView = (PullableGridView) findViewById(R.id.listview);
        context = BookListActivity.this;
        sdCardSizeText = (TextView) findViewById(R.id.sdCardSize_textView);        //查看下载列表
        sdCardSizeText.setVisibility(View.GONE);
        // type and savepath have to be present: type.equals and new File(path) below fail on null.
        Intent intent = getIntent();
        status = intent.getStringExtra("status");
        id = intent.getStringExtra("id");
        type = intent.getStringExtra("type");
        dirname = intent.getStringExtra("dirname");
        videosavePath = intent.getStringExtra("savepath");
        list = new ArrayList<>();
        list_content = new ArrayList<>();
        list_search_type = new ArrayList<>();
        dir_name_list = new ArrayList<>();
        id_list = new ArrayList<>();
        pid_list = new ArrayList<>();
        path = videosavePath;
        File file = new File(path);
        TextView txt_title = (TextView) findViewById(com.calvono.publicframework.R.id.txt_title);
        // Creating the folder first means listFiles returns an array rather than null on the first
        // run.
        if (!file.exists()) {
            file.mkdirs();
        }
        File[] files = file.listFiles();
        // The scan runs before the first fetch so the first render can already tell which titles
        // have a pdf on disk.
        getFileName(files, ".pdf");
        // Keyword mode also needs the "keywords" and "typecw" extras; typecw goes out as the
        // request's dir parameter.
        if (type.equals("1")) {
            // true shows the full-screen progress overlay; the pull-to-refresh calls pass false
            // because the refresh header already shows activity.
            getBooks(id, true);
            txt_title.setText(dirname + "相关医学书籍");
        } else {      //医学搜索进入
            keywords = intent.getStringExtra("keywords");
            typecw = intent.getStringExtra("typecw");
            getBooks(keywords, typecw, true);
            txt_title.setText(keywords + "相关医学书籍");
        }
        //开启服务
        initService();

        RefreshLayout refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resetting page to 1 makes the next reply clear the old rows before adding the
                // new ones.
                page = 1;
                if (type.equals("1")) {
                    getBooks(id, false);
                } else {
                    getBooks(keywords, typecw, false);
                }
                // The header closes after a fixed 2000 ms delay, not when the request finishes.
                refreshlayout.finishRefresh(2000);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // page is advanced before the request and is not stepped back when the reply has
                // no books, so the next load-more asks for the page after that.
                page++;
                if (type.equals("1")) {
                    getBooks(id, false);
                } else {
                    getBooks(keywords, typecw, false);
                }
                refreshlayout.finishLoadMore(2000);
            }
        });
    }

    /**
     * 启动服务
     */
    private void initService() {
        Intent bindIntent = new Intent(context, DownloadService.class);
        // BIND_AUTO_CREATE starts the service if it is not running; mBinder is only set later, in
        // the connection callback.
        bindService(bindIntent, mDownLoadConnection, Context.BIND_AUTO_CREATE); // 绑定服务
    }

    private ServiceConnection mDownLoadConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            // The binder is cast to the service's own MyBinder type, and the listener is
            // registered so progress lists start arriving in onDownloadSize.
            mBinder = (DownloadService.MyBinder) service;
            mBinder.registDownLoadListener(loadBackListener);
        }

        public void onServiceDisconnected(ComponentName className) {
        }
    };
    private OnDownLoadBackListener loadBackListener = new OnDownLoadBackListener() {
        @Override
        public void onDownloadSize(ArrayList<FileInfo> mFileInfolist) {
            // Each report covers all files the service is tracking; an empty report only shows the
            // free storage text.
            if (mFileInfolist.size() > 0) {
                now_down_list = new ArrayList<>();
                for (int i = 0; i < mFileInfolist.size(); i++) {
                    int fileLength = mFileInfolist.get(i).getLength();
                    double dowlength = (double) mFileInfolist.get(i).getDownlenth();
                    String filename = mFileInfolist.get(i).getFileName();
                    // A file whose downloaded length equals its full length gives a ratio of
                    // exactly 1 and is finished: the service is told to drop it and a "delete"
                    // broadcast is sent. For example, 1000 of 1000 bytes gives 1.0 and the file is
                    // removed, while 500 of 1000 gives 0.5 and its name goes into now_down_list.
                    // When both lengths are 0 the ratio is NaN, which is not 1, so the file is
                    // kept.
                    if ((dowlength / (double) fileLength) == 1) {
                        Intent intent = new Intent(BookListActivity.this, DownloadService.class);
                        intent.setAction("ACTION_DELETE");
                        intent.putExtra("fileInfo", mFileInfolist.get(i));
                        BookListActivity.this.startService(intent);
                        Intent itn_delete = new Intent("delete");
                        sendBroadcast(itn_delete);
                    } else {
                        now_down_list.add(filename);
                    }
                }
                try {
                    // book_adapter is still null if no page has loaded yet; the try keeps that
                    // case from ending the callback before the text below is set.
                    book_adapter.notifyDataSetChanged();
                } catch (Exception e) {
                }
                sdCardSiez = GetSdcardSize.getSDAvailableSize(context);
                // The number of tracked downloads is shown in red through Html.fromHtml.
                String str3 = "<font color=\"#FF0000\"><tt>" + mFileInfolist.size() + "</tt></font>";
                sdCardSizeText.setText(Html.fromHtml("查看下载列表：" + "正在下载个数：" + str3));
            } else {
                sdCardSiez = GetSdcardSize.getSDAvailableSize(context);
                sdCardSizeText.setText("查看下载列表：" + "剩余" + sdCardSiez + "可用");
            }
        }
    };

    /**
     * 添加到下载列表
     */
    private void goToDown(String url, String savePath) {
        // Before the service has connected there is no binder to queue the file on, so the request
        // is turned away with a toast.
        if (mBinder == null) {
            Toast.makeText(context, "Service 初始化失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // The new entry's id is the current queue size, and its file name is book_title plus
        // ".pdf", the same form the adapter looks for in now_down_list. The three zeros are its
        // starting numbers.
        mBinder.appendToCurrentList(new FileInfo(mBinder.getCurrentListSize(), url, book_title + ".pdf", 0, 0, 0,
                pic_url, savePath));
        ToastUtils.showToast(context, "添加下载成功");
    }


    /**
     * 医学书籍搜索接口
     */
    private void getBooks(final String keywords, final String type, final boolean ispregress) {
        // The overlay is shown only when asked; the finally block below dismisses it after any
        // parsed or failed reply.
        if (ispregress) {
            LoadingTip.showProgress(this);
        }
        final StringBuilder builder = new StringBuilder();
        builder.append("http://www.medbooks.example/api/Query.php?");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The network check runs on the worker thread. When there is no network, no
                // request is sent and nothing else in this method runs.
                if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
                    ToastUtils.showLongToast(context, "请连接网络!");
                } else {
                    // Keyword request: dir carries the typecw value passed in as type, and
                    // keywords carries the search text.
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("action", "book"));
                    params.add(new BasicNameValuePair("page", String.valueOf(page)));
                    params.add(new BasicNameValuePair("pagesize", String.valueOf(pagesize)));
                    params.add(new BasicNameValuePair("dir", type));
                    params.add(new BasicNameValuePair("keywords", keywords));
                    MyHttpClient httpClient = new MyHttpClient();
                    String data = httpClient.posts(params, builder.toString(), context);
                    try {
                        // Parsing into a JSONObject first means a body that is not a JSON object
                        // throws here, before any rows are cleared or added.
                        JSONObject object = new JSONObject(data);
                        if (page == 1) {
                            // clearRows is queued on the main thread before the append runnable
                            // below, so page 1 always empties the old rows before its new ones are
                            // added.
                            runOnUiThread(clearRows);
                        }
                        Gson gson = new Gson();
                        BookSearchBean bookSearchBean = gson.fromJson(data, BookSearchBean.class);
                        List<BookSearchBean.DataListBean.BookDirBean> book_dir = bookSearchBean.getDataList().getBook_dir();
                        for (int i = 0; i < book_dir.size(); i++) {
                            String id = book_dir.get(i).getId();
                            String dirname = book_dir.get(i).getDirname();
                            String pid = book_dir.get(i).getPid();
                            String orderid = book_dir.get(i).getOrderid();
                            Map<String, Object> type_map = new HashMap<>();
                            type_map.put("id", id);
                            type_map.put("dirname", dirname);
                            type_map.put("pid", pid);
                            type_map.put("orderid", orderid);
                            // Directory entries whose dirname is either of these two names are
                            // skipped, so the long-press lookup never matches them.
                            if (!dirname.equals("中医类视频") && !dirname.equals("西医类视频")) {
                                dir_name_list.add(dirname);
                                id_list.add(id);
                                pid_list.add(pid);
                                list_search_type.add(type_map);
                            }
                        }
                        video = bookSearchBean.getDataList().getBook();
                        // An empty page only shows a toast; on page 1 the grid stays cleared by
                        // clearRows.
                        if (video.isEmpty()) {    //没有数据
                            ToastUtils.showLongToast(context, "没有更多数据");
                        } else {
                            // The rows are built here on the worker so the main thread only has to
                            // run addAll.
                            final List<BookSearchBean.DataListBean.BookBean> books = new ArrayList<>();
                            final List<Map<String, Object>> rows = new ArrayList<>();
                            for (int i = 0; i < video.size(); i++) {
                                books.add(video.get(i));
                                String json_str = video.get(i).getJson_str();
                                String id = video.get(i).getId();
                                String title = video.get(i).getTitle();
                                String jj = video.get(i).getJj();
                                String size = video.get(i).getSize();
                                String pic = video.get(i).getPic();
                                String orderid = video.get(i).getOrderid();
                                String addtime = video.get(i).getAddtime();
                                String dirname = video.get(i).getDirname();
                                // String.valueOf turns whatever getIs_new returns into text, which
                                // the adapter then compares with "1".
                                String is_new = String.valueOf(video.get(i).getIs_new());
                                String is_free = video.get(i).getIs_free();
                                // Only the row maps are filtered by dirname; books gets every
                                // entry of the reply.
                                if (!dirname.equals("中医类视频") && !dirname.equals("西医类视频")) {
                                    Map<String, Object> max_type_map = new HashMap<>();
                                    max_type_map.put("content", json_str);
                                    max_type_map.put("id", id);
                                    max_type_map.put("title", title);
                                    max_type_map.put("jj", jj);
                                    max_type_map.put("size", size);
                                    max_type_map.put("pic", pic);
                                    max_type_map.put("orderId", orderid);
                                    max_type_map.put("addtime", addtime);
                                    max_type_map.put("dirname", dirname);
                                    max_type_map.put("is_new", is_new);
                                    max_type_map.put("is_free", is_free);
                                    rows.add(max_type_map);
                                }
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The outer runnable is already on the main thread, where
                                    // runOnUiThread runs the inner one at once.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            list_content.addAll(rows);
                                            video2.addAll(books);
                                            if (list_content != null && list_content.size() > 0) {
                                                // Page 1 gets a new adapter set on the grid, which
                                                // forces a full redraw; later pages only notify the
                                                // existing adapter of the appended rows.
                                                if (page == 1) {
                                                    book_adapter = new Book_Adapter();
                                                    listView.setAdapter(book_adapter);
                                                } else {
                                                    if (!video.isEmpty()) {
                                                        book_adapter.notifyDataSetChanged();
                                                    }
                                                }
                                            }
                                        }
                                    });
                                }
                            });
                        }
                    } catch (Exception e) {

                    } finally {
                        // Runs whether parsing succeeded or threw, so the overlay is closed even
                        // after a bad reply; dismissing when no overlay was shown is part of the
                        // same path.
                        LoadingTip.dismissProgress();
                    }
                }
            }
        }).start();
    }


    /**
     * 根据目录id获取医学书籍
     */
    private void getBooks(final String id, final boolean ispregress) {
        // Same flow as the keyword overload, but the request has no keywords and dir carries the
        // directory id.
        if (ispregress) {
            LoadingTip.showProgress(this);
        }
        final StringBuilder builder = new StringBuilder();
        builder.append("http://www.medbooks.example/api/Query.php?");
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
                    ToastUtils.showLongToast(context, "请连接网络!");
                } else {
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("action", "book"));
                    params.add(new BasicNameValuePair("page", String.valueOf(page)));
                    params.add(new BasicNameValuePair("pagesize", String.valueOf(pagesize)));
                    params.add(new BasicNameValuePair("dir", id));
                    MyHttpClient httpClient = new MyHttpClient();
                    String data = httpClient.posts(params, builder.toString(), context);
                    try {
                        JSONObject object = new JSONObject(data);
                        if (page == 1) {
                            runOnUiThread(clearRows);
                        }
                        Gson gson = new Gson();
                        BookSearchBean bookSearchBean = gson.fromJson(data, BookSearchBean.class);
                        // Rows built here have no "dirname" key; the adapter only reads that key
                        // in type "2" mode, so directory mode does not need it.
                        video = bookSearchBean.getDataList().getBook();
                        if (video.isEmpty()) {    //没有数据
                            ToastUtils.showLongToast(context, "没有更多数据");
                        } else {
                            final List<BookSearchBean.DataListBean.BookBean> books = new ArrayList<>();
                            final List<Map<String, Object>> rows = new ArrayList<>();
                            for (int i = 0; i < video.size(); i++) {
                                books.add(video.get(i));
                                String json_str = video.get(i).getJson_str();
                                String id = video.get(i).getId();
                                String title = video.get(i).getTitle();
                                String jj = video.get(i).getJj();
                                String size = video.get(i).getSize();
                                String pic = video.get(i).getPic();
                                String orderid = video.get(i).getOrderid();
                                String addtime = video.get(i).getAddtime();
                                String is_new = String.valueOf(video.get(i).getIs_new());
                                String is_free = video.get(i).getIs_free();

                                // Unlike the search path, every book becomes a row, since there is
                                // no dirname to filter on.
                                Map<String, Object> max_type_map = new HashMap<>();
                                max_type_map.put("content", json_str);
                                max_type_map.put("id", id);
                                max_type_map.put("title", title);
                                max_type_map.put("jj", jj);
                                max_type_map.put("size", size);
                                max_type_map.put("pic", pic);
                                max_type_map.put("orderId", orderid);
                                max_type_map.put("addtime", addtime);
                                max_type_map.put("is_new", is_new);
                                max_type_map.put("is_free", is_free);
                                rows.add(max_type_map);
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            list_content.addAll(rows);
                                            video2.addAll(books);
                                            if (list_content != null && list_content.size() > 0) {
                                                // Page 1 replaces the adapter; later pages notify
                                                // it, the same as in the keyword overload.
                                                if (page == 1) {
                                                    book_adapter = new Book_Adapter();
                                                    listView.setAdapter(book_adapter);
                                                } else {
                                                    if (!video.isEmpty()) {
                                                        book_adapter.notifyDataSetChanged();
                                                    }
                                                }
                                            }
                                        }
                                    });
                                }
                            });
                        }
                    } catch (Exception e) {

                    } finally {
                        LoadingTip.dismissProgress();
                    }
                }
            }
        }).start();
    }

    /**
     * 下载书籍
     */
    private void downLoadBook(String url, String savePath, final ProgressBar progressBar, final
    TextView jingdu, final TextView downloading, final String title) {
        // A new non-cancelable dialog is made for each download; it is only configured and shown
        // once progress starts coming in.
        progressDialog = new ProgressDialog(BookListActivity.this);
        progressDialog.setCancelable(false);

        RequestParams request = new RequestParams(url);
        // The ".pdf" ending is what later lets getFileName find the saved file and mark the title
        // downloaded.
        request.setSaveFilePath(savePath + ".pdf");
        // setCancelFast lets the pause button's cancel() stop the transfer at once; the connect
        // timeout is 3000 ms.
        request.setCancelFast(true);
        request.setConnectTimeout(3000);
        // The handle is kept in a field so the dialog's pause button can cancel this request.
        cancelable = x.http().get(request, new Callback.ProgressCallback<File>() {
            @Override
            public void onSuccess(File result) {
                progressDialog.dismiss();
                Toast.makeText(context, "下载成功", Toast.LENGTH_SHORT).show();
                jingdu.setText("已下载");
                downloading.setText("下载成功");
                sdCardSizeText.setText(shengyuSize);
                // After success the save folder is rescanned into a fresh list so the new file is
                // counted as downloaded.
                String path = videosavePath;
                File file = new File(path);
                File[] files = file.listFiles();
                list = new ArrayList<>();
                getFileName(files, ".pdf");
            }

            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
                String jindu_str = "预计新添加" + downSize + "Mb，手机存储剩余" + shengyuSize + "Mb可用";
                sdCardSizeText.setText(jindu_str);
                progressBar.setBackgroundResource(R.drawable.shap_progres_background);
                jingdu.setText("等待下载");
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // Bytes become whole megabytes by integer division: 5,500,000 bytes / 1024 / 1024
                // gives 5. The value goes through String.valueOf and Integer.parseInt to become an
                // int.
                int totalMb = Integer.parseInt(String.valueOf(total / 1024 / 1024));
                int currentMb = Integer.parseInt(String.valueOf(current / 1024 / 1024));
                progressBar.setMax(totalMb);
                progressBar.setProgress(currentMb);
                NumberFormat numberFormat = NumberFormat.getPercentInstance();
                // With total 10 MB and current 3 MB the fraction is 0.3, which the percent format
                // shows as 30%. A file under 1 MB gives 0 for both, so the division is 0.0/0.0,
                // which is NaN.
                String result = numberFormat.format((double) currentMb / (double) totalMb);
                jingdu.setText(result);

                // The dialog is set up again and shown on every progress callback; calling show on
                // a dialog that is already showing keeps the same dialog on screen.
                progressDialog.setTitle("正在下载医学书籍");
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setMessage(title);
                progressDialog.setMax(totalMb);
                progressDialog.setProgress(currentMb);
                // The pattern takes the current progress and the max, both counted in MB here.
                progressDialog.setProgressNumberFormat("%1d MB/%2d MB");
                progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "暂停下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancels the request through the stored handle; onFinished then closes
                        // the dialog.
                        cancelable.cancel();
                    }
                });
                progressDialog.show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                progressDialog.dismiss();
            }

            @Override
            public void onFinished() {
                // onFinished runs after success, error or cancel, so the dialog is closed in every
                // case, even when onSuccess or onError already closed it.
                progressDialog.dismiss();
            }
        });
    }


    /**
     * 获取sd卡文件
     */
    private String getFileName(File[] files, String extName) {
        // Walks the folder tree and adds the base name of every file ending in extName, at any
        // depth, to the field list. The returned newline-joined text covers only this level,
        // because the results of the recursive calls are not used.
        String file = "";
        if (files != null) {
            for (File file2 : files) {
                // Directories are searched with the same extension; a directory whose listFiles
                // gives null is skipped by the null check on entry.
                if (file2.isDirectory()) {
                    // 若是目录。继续读
                    Log.i("BookList",
                            "若是文件目录。继续读1" + file2.getName().toString()
                                    + file2.getPath().toString());
                    getFileName(file2.listFiles(), extName);
                    Log.i("BookList",
                            "若是文件目录。继续读2" + file2.getName().toString()
                                    + file2.getPath().toString());
                } else {
                    // 若是文件
                    String fileName = file2.getName();
                    // 文件过滤
                    if (fileName.endsWith(extName)) {
                        //文件后缀是.pdf截取文件名
                        String substring = fileName.substring(0,
                                fileName.lastIndexOf("."))
                                .toString();
                        Log.i("BookList", "文件名txt：：   " + substring);
                        list.add(substring);
                        file += fileName
                                .substring(0, fileName.lastIndexOf("."))
                                + "\n";
                    }
                }
            }
        }
        return file;
    }

    /**
     * Used in the download progress and success texts.
     */
    private int shengyuSize = 0;
    private int downSize = 0;


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so events stop reaching this activity after it
        // is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(TestEvent event) {
        String msg = event.getMsg();
        // Only this exact message triggers a rescan. It is also posted by this activity's own
        // delete dialog.
        if (msg.equals("下载完成")) {
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
            File[] files = file.listFiles();
            // A fresh list is assigned before the scan because getFileName only appends.
            list = new ArrayList<>();
            getFileName(files, ".pdf");
            book_adapter.notifyDataSetChanged();
        }
    }

    /**
     * Holds the views of one grid cell; it is stored on the cell with setTag so recycled cells
     * skip findViewById.
     */
    class ViewHolder {
        public TextView title;
        public ImageView is_new;
        public TextView jingdu;
        public TextView downloading;
        public View view;
        public ProgressBar progressBar;
        public ImageView image;
        public ImageView new_new;
    }

    /**
     * savePath is set by the long press in directory mode; url is not set anywhere in this class.
     */
    String url = null;
    String savePath = null;

    private class Book_Adapter extends BaseAdapter {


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
            final ViewHolder viewHolder;
            // A null view means there is no recycled cell, so a layout is inflated and its views
            // are cached; otherwise the cached holder is reused.
            if (view == null) {
                view = View.inflate(context, R.layout.book_item, null);
                viewHolder = new ViewHolder();
                viewHolder.is_new = (ImageView) view.findViewById(R.id.sp_new);
                viewHolder.new_new = (ImageView) view.findViewById(R.id.is_new);
                viewHolder.title = (TextView) view.findViewById(com.baidu.ocr.ui.R.id.title);
                viewHolder.image = (ImageView) view.findViewById(R.id.image);
                viewHolder.jingdu = (TextView) view.findViewById(R.id.book_progress_text);
                viewHolder.downloading = (TextView) view.findViewById(R.id.downloading);
                viewHolder.progressBar = (ProgressBar) view.findViewById(R.id.book_progress_bar);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            // Every row map from getBooks has these keys; toString needs the stored value to be
            // non-null.
            final String title = list_content.get(position).get("title").toString();
            final String is_new = list_content.get(position).get("is_new").toString();
            final String is_free = list_content.get(position).get("is_free").toString();
            final String pic = list_content.get(position).get("pic").toString();
            final String dirname_s;
            // Only search rows carry "dirname"; it is used below to find the folder that holds the
            // book's pdf.
            if (type.equals("2")) {
                dirname_s = list_content.get(position).get("dirname").toString();//对应书籍下载路径
            } else {
                dirname_s = null;
            }
            // The pic path is appended to the site root, and the placeholder image is shown if
            // loading fails.
            Glide.with(context).load("http://www.medbooks.example/" + pic).error(R.drawable.user_photo_placeholder).into(viewHolder.image);
            // keywords is only set in search mode; in directory mode it is null when passed to
            // FindUtil.findSearch.
            viewHolder.title.setText(FindUtil.findSearch(ContextCompat.getColor(context, R.color.them_color), title, keywords));
            // Reset first because a recycled cell still holds the previous book's text.
            viewHolder.jingdu.setText("未下载");


            // "1" shows the new badge and any other value hides it; an empty value leaves the
            // badge as the recycled cell had it.
            if (!StringUtil.isEmpty(is_new)) {
                if (is_new.equals("1")) {
                    viewHolder.new_new.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.new_new.setVisibility(View.GONE);
                }
            }

            // "1" shows the free image and makes the view visible; any other value swaps in the
            // member image without changing its visibility.
            if (!StringUtil.isEmpty(is_free)) {
                if (is_free.equals("1")) {
                    viewHolder.is_new.setVisibility(View.VISIBLE);
                    viewHolder.is_new.setImageResource(R.drawable.free);
                } else {
                    viewHolder.is_new.setImageResource(R.drawable.huiyuan);
                }
            }


            // 下面这段判断是否有已经下载过的文件
            if (list.contains(title)) {
                // A book counts as downloaded when a pdf whose base name is exactly the title
                // exists anywhere under the save folder.
                viewHolder.jingdu.setText("已下载");
                viewHolder.progressBar.setBackgroundResource(R.drawable.shap_progres_backgrounds);
            } else {
                viewHolder.progressBar.setBackgroundResource(R.drawable.shap_progres_background);
                // While any download is running, a title found as "title.pdf" in the queue shows
                // "正在下载"; other titles keep the "未下载" text set above.
                if (now_down_list.size() > 0) {
                    if (now_down_list.contains(title + ".pdf")) {
                        viewHolder.jingdu.setText("正在下载");
                    }
                } else {
                    viewHolder.jingdu.setText("未下载");
                    viewHolder.progressBar.setBackgroundResource(R.drawable.shap_progres_background);
                }
            }


            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(BookListActivity.this, YurangBookActivity.class);
                    intent.putExtra("status", status);
                    // "10048".equals(typecw) stays false when typecw is null, as in directory
                    // mode, so that case gets the second label.
                    intent.putExtra("path", "10048".equals(typecw) ? "中医书籍" : "西医书籍");
                    intent.putExtra("bean", (Serializable) video2.get(position));
                    intent.putExtra("is_free", is_free);
                    // The next screen is told "1" when the cell currently shows downloaded and "2"
                    // otherwise.
                    if (viewHolder.jingdu.getText().toString().equals("已下载")) {
                        intent.putExtra("type", "1");
                    } else {
                        intent.putExtra("type", "2");
                    }
                    startActivity(intent);
                }
            });

            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Only a cell showing "已下载" offers deletion; the method returns true in every
                    // case, so the long press never falls through to the click.
                    if (viewHolder.jingdu.getText().toString().equals("已下载")) {
                        //删除已下载的书籍
                        if (type.equals("1")) {
                            // Directory mode keeps books directly in the save folder: with
                            // savepath "/books/" and title "Anatomy" the path is "/books/Anatomy",
                            // and ".pdf" is added when deleting.
                            savePath = videosavePath + title;
                            My_book_path = savePath;
                        } else {
                            // Search mode finds the row's dirname in dir_name_list. When that
                            // entry's pid is 10048 or 10049 the folder is one level deep;
                            // otherwise the directory whose id equals the pid gives the outer
                            // folder. For example, dirname "Heart" with pid "200", and id "200"
                            // named "Cardio", gives savepath + "Cardio/Heart/" + title.
                            for (int i = 0; i < dir_name_list.size(); i++) {
                                String file_name = dir_name_list.get(i);
                                if (file_name.equals(dirname_s)) {
                                    String id_id = pid_list.get(i);
                                    if (id_id.equals("10048") || id_id.equals("10049")) {
                                        dir = videosavePath + file_name + "/";
                                        My_book_path = dir + title;
                                    } else {
                                        for (int j = 0; j < id_list.size(); j++) {
                                            if (id_id.equals(id_list.get(j))) {
                                                String one_list = dir_name_list.get(j);
                                                dir = videosavePath + one_list + "/" + file_name + "/";
                                                My_book_path = dir + title;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        final CommonDialogssss dialogss = new CommonDialogssss(BookListActivity.this, R.style.dialog);
                        dialogss.setContent("您确定删除该书籍吗？");
                        //设置对话框按钮
                        dialogss.setRightBtnText("确定");
                        dialogss.setLeftBtnText("取消");
                        //设置点击按钮的监听器
                        dialogss.setListener(new CommonDialogssss.DialogClickListener() {
                            @Override
                            public void onLeftBtnClick(Dialog dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onRightBtnClick(Dialog dialog) {
                                // Deletes the pdf at the chosen path, then rescans the whole save
                                // folder into a fresh list.
                                FileUtils.delFile(My_book_path + ".pdf");
                                //删除之后重新扫描已下载的书籍
                                File file2 = new File(path);
                                File[] files = file2.listFiles();
                                list = new ArrayList<>();
                                // If the folder cannot be listed, the method stops here with list
                                // already emptied and the old adapter still in place.
                                if (file2.listFiles() == null) {
                                    return;
                                }
                                getFileName(files, ".pdf");
                                // A new adapter makes the grid redraw every cell from the
                                // rescanned list.
                                book_adapter = new Book_Adapter();
                                listView.setAdapter(book_adapter);
                                // Posting the event runs onEventMainThread, which rescans the
                                // folder and notifies the adapter once more.
                                EventBus.getDefault().post(new TestEvent("下载完成"));
                                ToastUtils.showToast(BookListActivity.this, "删除成功");
                            }
                        });
                        dialogss.show();
                    }
                    return true;
                }
            });

            return view;
        }
    }

}
