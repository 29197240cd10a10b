/*
 * onCreate reads the book and its flags from the starting intent, builds the book's folder path,
 * fills the views and binds DownloadService. A click goes through onBookClicked, which checks the
 * account status first and then either opens ReadBookActivity with the PDF and TXT paths in that
 * folder or appends a FileInfo to the service's current list. The binder arrives later through the
 * connection, so a click before it arrives only shows a toast. onDestroy unbinds the connection
 * that onCreate bound.
 */
package com.elrivia.ui.new_fragment;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elrivia.bean.BookSearchBean;
import com.elrivia.comm.App;
import com.elrivia.ui.R;
import com.elrivia.ui.SystemUpdate;
import com.elrivia.ui.downloaddemo.entity.FileInfo;
import com.elrivia.ui.downloaddemo.service.DownloadService;
import com.elrivia.ui.new_activity.ReadBookActivity;
import com.elrivia.utils.StringUtil;
import com.elrivia.utils.popwindow.StatusPopWindow;
import com.elrivia.utils.sys.ToastUtils;

import java.io.File;

/**
 * 书籍详情: one book of the book lists. A downloaded book opens for reading; another is queued for
 * download. A book that is not free needs a paid, current account: get_status 105 asks to pay and
 * 106 tells that the service period is over.
 */
public class YurangBookActivity extends Activity {

    /**
     * Comes from the "bean" extra; its dirname, title, pic and jj build the folder, the file names
     * and the URLs.
     */
    private BookSearchBean.DataListBean.BookBean bean;
    /**
     * A code from the starting intent, read in onBookClicked together with the app-wide status.
     */
    private String status;
    /**
     * "1" marks a free book: it gets the free badge and skips the account check.
     */
    private String isFree;
    /**
     * "1" makes the button read the book; any other value makes it download the book.
     */
    private String type;
    /**
     * Ends with "/", so a file name is appended straight to it.
     */
    private String savePath;
    /**
     * Null until onServiceConnected runs and again after onServiceDisconnected; onBookClicked
     * checks it before queuing a download.
     */
    private DownloadService.MyBinder mBinder;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mBinder = (DownloadService.MyBinder) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mBinder = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yurang_book);
        Intent intent = getIntent();
        // The intent must carry this extra, since the path below reads its dirname at once.
        bean = (BookSearchBean.DataListBean.BookBean) intent.getSerializableExtra("bean");
        status = intent.getStringExtra("status");
        isFree = intent.getStringExtra("is_free");
        type = intent.getStringExtra("type");
        // The books of a kind are kept in their own folder, one sub folder per category.
        savePath = ("中医书籍".equals(intent.getStringExtra("path")) ? SystemUpdate.saveChineseBook
                : SystemUpdate.saveWesternBook) + bean.getDirname() + "/";

        ((TextView) findViewById(com.calvono.publicframework.R.id.txt_title)).setText("书籍详情");
        ImageView back = (ImageView) findViewById(com.calvono.publicframework.R.id.img_left);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The cover URL is the site root plus pic; pictures_no is shown if the load fails.
        Glide.with(this).load("http://www.library.example/" + bean.getPic()).error(R.drawable.pictures_no)
                .into((ImageView) findViewById(R.id.book_image));
        ((TextView) findViewById(R.id.book_title)).setText(bean.getTitle());
        ((TextView) findViewById(R.id.book_size)).setText(bean.getSize());
        ((TextView) findViewById(R.id.book_introduce)).setText(bean.getAbstract1());
        ((ImageView) findViewById(R.id.book_is_free)).setImageResource("1".equals(isFree) ? R.drawable.free : R.drawable.huiyuan);
        TextView button = (TextView) findViewById(R.id.book_button);
        // The label follows the same type rule that onBookClicked uses to choose between reading
        // and downloading.
        button.setText("1".equals(type) ? "阅读" : "下载");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBookClicked();
            }
        });
        // BIND_AUTO_CREATE starts the service if it is not running; mBinder is filled later, in
        // the callback.
        bindService(new Intent(this, DownloadService.class), connection, Context.BIND_AUTO_CREATE);
    }

    private void onBookClicked() {
        // The same check as the video lists: only a book that is not free needs the account.
        if (!"1".equals(isFree)) {
            // The popups show only when the intent gave a status and the app-wide status is empty.
            // Example: status "105" with an empty app status shows the payment popup, while any
            // other code falls through to reading or downloading.
            if (!StringUtil.isEmpty(status) && StringUtil.isEmpty(App.getInstance().getStatus())) {
                if (status.equals("105")) {
                    StatusPopWindow.Jiaofei(this);
                    return;
                } else if (status.equals("106")) {
                    StatusPopWindow.outTime(this);
                    return;
                }
            }
        }
        if ("1".equals(type)) {
            Intent intent = new Intent(this, ReadBookActivity.class);
            // The PDF and the TXT file share the title as name and both sit in savePath.
            intent.putExtra("bookpath", savePath + bean.getTitle() + ".pdf");
            intent.putExtra("bookmulu", savePath + bean.getTitle() + ".txt");
            intent.putExtra("bookname", bean.getTitle());
            startActivity(intent);
        } else {
            // Covers a click before the service has connected or after it has disconnected.
            if (mBinder == null) {
                ToastUtils.showToast(this, "Service 初始化失败");
                return;
            }
            // Creates the category folder and its parents, so the download has somewhere to be
            // saved.
            new File(savePath).mkdirs();
            // jj is either a full URL or a path below the site root.
            String url = bean.getJj().startsWith("http") ? bean.getJj() : "http://www.library.example/" + bean.getJj();
            // The new entry's first argument is the list's current size, e.g. 3 queued entries
            // give 3.
            mBinder.appendToCurrentList(new FileInfo(mBinder.getCurrentListSize(), url, bean.getTitle() + ".pdf", 0, 0, 0,
                    "http://www.library.example/" + bean.getPic(), savePath));
            ToastUtils.showToast(this, "添加下载成功");
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the bindService call in onCreate.
        unbindService(connection);
        super.onDestroy();
    }
}
