/*
 * Shows the download list and the remaining storage space. onCreate builds the title bar and list,
 * then binds DownloadService; the binder supplies the initial FileInfo list and registers
 * loadBackListener so later callbacks refresh the adapter. The available-space text in sdCardSiez
 * is recomputed in three places (initView, each download callback and a storage-switch EventBus
 * event) by the same steps: start from GetSdcardSize, and when preferences record a non-empty
 * store path named "SD卡存储", let checkStorage decide whether to use the second storage entry's
 * space instead. mAdapter must exist before the service connects, because the connection callback
 * feeds it directly.
 */
package com.elrivia.ui.downloaddemo.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elrivia.bean.TestEvent;
import com.elrivia.ui.R;
import com.elrivia.ui.download.StorageBean;
import com.elrivia.ui.download.StorageSwitchActivity;
import com.elrivia.ui.download.StorageUtils;
import com.elrivia.ui.downloaddemo.Inteface.OnDownLoadBackListener;
import com.elrivia.ui.downloaddemo.adapter.FileAdapter;
import com.elrivia.ui.downloaddemo.entity.FileInfo;
import com.elrivia.ui.downloaddemo.service.DownloadService;
import com.elrivia.utils.StringUtil;
import com.elrivia.utils.storage.GetSdcardSize;
import com.elrivia.utils.storage.SharePreferenceUtil;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.File;
import java.util.ArrayList;

public class DownLoadActivity extends Activity {
    private ListView listView;
    private FileAdapter mAdapter;
    private ImageView text_no;
    private ArrayList<FileInfo> mFileList;
    private TextView btn_qiehuan, sdCardSize_textView;
    /**
     * Set only in onServiceConnected, so it stays null until the asynchronous bind completes;
     * onDestroy checks it for that reason.
     */
    private DownloadService.MyBinder mBinder;
    /**
     * Formatted available-space text shared by initView, the download callback and the event
     * handler; each one overwrites it before showing it.
     */
    private String sdCardSiez;

    //创建ServiceConnection
    private ServiceConnection mDownLoadConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Detaches this activity's listener from the binder when the connection to the service
            // drops.
            mBinder.unregistDownLoadListener(loadBackListener);
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mBinder = (DownloadService.MyBinder) service;
            // Registers before reading the list so that progress updates sent after this point
            // reach loadBackListener.
            mBinder.registDownLoadListener(loadBackListener);
            //获取当前正在下载的列表
            mFileList = mBinder.getCurrentList();
            // An empty in-memory list falls back to the list the binder restores from saved
            // preferences.
            if (mFileList.size() == 0) {//从保存的文件中再次获取
                mFileList = mBinder.getCurrentListFShareP();
            }
            for (int i = 0; i < mFileList.size(); i++) {
                // Any exception while reading an entry's name clears the "com.org.zl.DownLoadDemo"
                // preferences and empties mFileList; the loop condition then ends the loop, and
                // the empty-list view below is shown.
                try {
                    Log.i("tag",mFileList.get(i).getFileName());
                } catch (Exception e) {
                    SharedPreferences mySharePreferance = getSharedPreferences("com.org.zl.DownLoadDemo", MODE_PRIVATE);
                    SharedPreferences.Editor editor = mySharePreferance.edit();
                    editor.clear();
                    editor.commit();
                    mFileList.clear();
                }
            }
            mAdapter.setData(mFileList);

            // With no entries, the placeholder image replaces the list. The size text stays
            // visible but is not rewritten in this branch, so it keeps the value set in initView.
            if (mFileList.size() == 0){
                text_no.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                sdCardSize_textView.setVisibility(View.VISIBLE);
            }else {
                sdCardSize_textView.setVisibility(View.VISIBLE);
                sdCardSize_textView.setText(String.format("剩余：%s可用",sdCardSiez));
                text_no.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            }
        }
    };
    //创建OnDownLoadBackListener
    private OnDownLoadBackListener loadBackListener = new OnDownLoadBackListener() {

        @Override
        public void onDownloadSize(ArrayList<FileInfo> infoArrayList) {

            // Same space calculation as initView, repeated on every callback so the shown space
            // follows files as they are written.
            sdCardSiez = GetSdcardSize.getSDAvailableSize(DownLoadActivity.this);
            String storePath = String.valueOf(SharePreferenceUtil.getParam(DownLoadActivity.this, "stroe_path", "", "stroe_path"));
            String storeName = String.valueOf(SharePreferenceUtil.getParam(DownLoadActivity.this, "stroe_name", "", "stroe_path"));
            if (!StringUtil.isEmpty(storePath)&& "SD卡存储".equals(storeName)){
                ArrayList<StorageBean> storageBeans = StorageUtils.getStorageData(DownLoadActivity.this);
                // checkStorage may rewrite the stored path and name; only a true result switches
                // the value to the second storage entry.
                boolean flag = checkStorage(storageBeans);
                if (flag && storageBeans != null){
                    // checkStorage returns true only when the list has more than one entry, so
                    // index 1 exists here.
                    long sdCardSize = storageBeans.get(1).getAvailableSize();
                    sdCardSiez = StorageUtils.fmtSpace(sdCardSize);
                }
            }

            // The adapter is created in onCreate before binding, so this guard only matters if a
            // callback arrives before then.
            if (mAdapter != null) {
                mAdapter.setData(infoArrayList);

                if (infoArrayList.size() == 0){
                    text_no.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    sdCardSize_textView.setVisibility(View.VISIBLE);
                }else {
                    sdCardSize_textView.setVisibility(View.VISIBLE);
                    sdCardSize_textView.setText(String.format("剩余：%s可用",sdCardSiez));
                    text_no.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while this activity is visible, so the display does not turn off
        // while the list is open.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.fragment_down);
        // initView finds only the title bar, the size text and the switch button, so it does not
        // depend on the list view assigned below.
        initView();

        listView = (ListView) findViewById(R.id.list_view);
        text_no= (ImageView) findViewById(R.id.text_no);
        // The adapter must be attached before initService, because onServiceConnected calls
        // mAdapter.setData.
        mAdapter = new FileAdapter(this);
        listView.setAdapter(mAdapter);
        initService();
        // Subscribes to TestEvent so that a storage-path change made in StorageSwitchActivity
        // refreshes the space text.
        EventBus.getDefault().register(this);
    }

    private void initView() {
        TextView title= (TextView) findViewById(com.calvono.publicframework.R.id.txt_title);
        title.setText("下载列表");

        ImageView leftImg= (ImageView) findViewById(com.calvono.publicframework.R.id.img_left);
        leftImg.setVisibility(View.VISIBLE);
        leftImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        sdCardSiez = GetSdcardSize.getSDAvailableSize(DownLoadActivity.this);
        String storePath = String.valueOf(SharePreferenceUtil.getParam(DownLoadActivity.this, "stroe_path", "", "stroe_path"));
        String storeName = String.valueOf(SharePreferenceUtil.getParam(DownLoadActivity.this, "stroe_name", "", "stroe_path"));
        // Only an SD-card choice with a non-empty stored path can replace the GetSdcardSize value;
        // otherwise that value is shown.
        if (!StringUtil.isEmpty(storePath)&& "SD卡存储".equals(storeName)) {
            ArrayList<StorageBean> storageBeans = StorageUtils.getStorageData(DownLoadActivity.this);
            boolean flag = checkStorage(storageBeans);
            if (flag && storageBeans != null) {
                long sdCardSize = storageBeans.get(1).getAvailableSize();
                sdCardSiez = StorageUtils.fmtSpace(sdCardSize);
            }
        }

        sdCardSize_textView= (TextView) findViewById(R.id.sdCardSize_textView);
        sdCardSize_textView.setVisibility(View.VISIBLE);
        sdCardSize_textView.setText(String.format("剩余：%s可用",sdCardSiez));

        btn_qiehuan= (TextView) findViewById(R.id.btn_qiehuan);
        btn_qiehuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DownLoadActivity.this, StorageSwitchActivity.class);
                startActivity(intent);
            }
        });
    }
    /**
     * Returns true only when the caller may read the space of entry 1. Example: with two entries
     * whose second path no longer exists, it saves entry 0 as the store location and returns
     * false. With two entries that both exist, or with three entries, it saves nothing and returns
     * true.
     */
    private boolean checkStorage(ArrayList<StorageBean> storageBeans) {
        boolean flagCopy = false;
        if (storageBeans != null) {
            StorageBean storageBean = null;
            // A single entry, or two entries whose second path is missing, selects entry 0 as the
            // location to store.
            if (storageBeans.size() == 1) {
                storageBean = storageBeans.get(0);
            } else if (storageBeans.size() == 2) {
                File sdCard = new File(storageBeans.get(1).getPath());
                if (!sdCard.exists()) {
                    storageBean = storageBeans.get(0);
                }
            }
            if (storageBean != null) {
                String storagepath = storageBean.getPath();
                boolean remove = storageBean.getRemovable();
                //存储路径
                if (!storagepath.contains("usb"))
                    SharePreferenceUtil.setParam(this, "stroe_name", remove ? "SD卡存储" : "手机存储", "stroe_path");
                SharePreferenceUtil.setParam(this, "stroe_path", storagepath, "stroe_path");
                // After falling back to entry 0, the caller must not read entry 1, so false is
                // returned.
                return false;
            }
        }

        // A null or empty list also lands here and yields false.
        if (storageBeans != null) {
            if (storageBeans.size() > 1) {
                flagCopy = true;
            }
        }
        return flagCopy;
    }

    /**
     * 绑定服务
     */
    private void initService() {
        Intent bindIntent = new Intent(this, DownloadService.class);
        // BIND_AUTO_CREATE starts the service if needed; mBinder arrives later through
        // onServiceConnected.
        bindService(bindIntent, mDownLoadConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onDestroy() {
        unbindService(mDownLoadConnection);
        // mBinder is null if the activity is destroyed before the bind completed, so there is then
        // no listener to remove.
        if (mBinder != null) {
            mBinder.unregistDownLoadListener(loadBackListener);
        }

        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * MainThread delivery lets the handler update sdCardSize_textView directly.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(TestEvent event) {
        // Only the "切换存储路径" message is handled; other TestEvent messages are ignored.
        if (event.getMsg().equals("切换存储路径")){
            //计算所选择的路径的可用空间
            sdCardSiez = GetSdcardSize.getSDAvailableSize(DownLoadActivity.this);
            String storePath = String.valueOf(SharePreferenceUtil.getParam(DownLoadActivity.this, "stroe_path", "", "stroe_path"));
            String storeName = String.valueOf(SharePreferenceUtil.getParam(DownLoadActivity.this, "stroe_name", "", "stroe_path"));
            if (!StringUtil.isEmpty(storePath)&& "SD卡存储".equals(storeName)){
                ArrayList<StorageBean> storageBeans = StorageUtils.getStorageData(DownLoadActivity.this);
                boolean flag = checkStorage(storageBeans);
                if (flag&& storageBeans != null){
                    long sdCardSize = storageBeans.get(1).getAvailableSize();
                    sdCardSiez = StorageUtils.fmtSpace(sdCardSize);
                }
            }
            sdCardSize_textView.setText(String.format("剩余：%s可用",sdCardSiez));
        }
    }
}
