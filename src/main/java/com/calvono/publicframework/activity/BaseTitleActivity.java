/*
 * Template for screens under a shared title bar. onCreate restores a pending camera file and
 * inflates the subclass layout into the frame's content area. It wires the back button to finish
 * and prepares a progress dialog. Only then does it call the four init hooks, so every view exists
 * before they run. The hooks, onClick and the request callbacks are empty defaults to override.
 * openCamera and openAlbum start system pickers, and onActivityResult turns a successful result
 * into a local file path for callBackImage.
 */
package com.calvono.publicframework.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvono.publicframework.R;
import com.calvono.publicframework.beans.CallBackObject;
import com.calvono.publicframework.requestdata.CallBack;
import com.calvono.publicframework.tool.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;

/**
 * 带标题栏的页面基类：标题栏（返回键、标题 title_text）下面放子类 getLayoutId() 的布局，
 * 然后依次调用 initView、initData、initListener、loadData。子类是请求回调（CallBack）和点击监听；
 * openCamera / openAlbum 取得的图片路径交给 callBackImage。
 */
public abstract class BaseTitleActivity extends AppCompatActivity implements View.OnClickListener, CallBack {

    private static final int REQUEST_CAMERA = 0x101;
    private static final int REQUEST_ALBUM = 0x102;
    /**
     * Bundle key that keeps the pending photo path when the activity is recreated while the camera
     * app is in front.
     */
    private static final String KEY_CAMERA_FILE = "camera_file";

    protected Context context;
    protected View title_main_layout;
    protected TextView title_text;
    protected ProgressDialog mProgressDialog;
    /**
     * Target of the last openCamera; the camera writes into it and onActivityResult reads its
     * path.
     */
    private File cameraFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored first, so a camera result delivered to a recreated activity still finds its
        // file.
        if (savedInstanceState != null && savedInstanceState.getString(KEY_CAMERA_FILE) != null) {
            cameraFile = new File(savedInstanceState.getString(KEY_CAMERA_FILE));
        }
        context = this;
        setContentView(R.layout.activity_base_title);
        ViewGroup content = findViewById(R.id.base_title_content);
        // getLayoutId runs here, before initView, so it must not depend on anything the hooks set
        // up.
        LayoutInflater.from(this).inflate(getLayoutId(), content, true);
        title_main_layout = findViewById(R.id.title_main_layout);
        title_text = findViewById(R.id.title_text);
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The dialog is only created; subclasses show and dismiss it.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("请稍候...");
        initView();
        initData();
        initListener();
        loadData();
    }

    protected abstract int getLayoutId();

    protected void initView() {
    }

    protected void initData() {
    }

    protected void initListener() {
    }

    protected void loadData() {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onSuccess(int type, CallBackObject object) throws ParseException {
    }

    @Override
    public void onNoData(int type) {
    }

    @Override
    public void onFailure(int type, String error_text) {
    }

    /**
     * The picture taken or picked by openCamera / openAlbum, as a file path.
     */
    protected void callBackImage(String photoPath) {
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (cameraFile != null) {
            outState.putString(KEY_CAMERA_FILE, cameraFile.getAbsolutePath());
        }
    }

    protected void openCamera() {
        // The external cache is used when available, otherwise the internal one. The millisecond
        // time keeps names distinct between shots.
        cameraFile = new File(getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir(),
                "photo_" + System.currentTimeMillis() + ".jpg");
        try {
            // The authority must match a FileProvider declared for this package, or getUriForFile
            // throws and the catch below shows a toast.
            Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", cameraFile);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            // Lets the camera app write the picture through the content URI.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (RuntimeException e) {
            ToastUtil.showShort(this, "无法打开相机");
        }
    }

    protected void openAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        try {
            startActivityForResult(intent, REQUEST_ALBUM);
        } catch (RuntimeException e) {
            ToastUtil.showShort(this, "无法打开相册");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results never reach callBackImage.
        if (resultCode != Activity.RESULT_OK) return;
        // The camera wrote to cameraFile, so the returned Intent is not read.
        if (requestCode == REQUEST_CAMERA && cameraFile != null) {
            callBackImage(cameraFile.getAbsolutePath());
        } else if (requestCode == REQUEST_ALBUM && data != null && data.getData() != null) {
            // A picked image is a content URI with no usable path, so it is copied into the cache
            // to get one.
            File file = new File(getCacheDir(), "album_" + System.currentTimeMillis() + ".jpg");
            try (InputStream in = getContentResolver().openInputStream(data.getData());
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
                callBackImage(file.getAbsolutePath());
            } catch (Exception e) {
                ToastUtil.showShort(this, "图片读取失败");
            }
        }
    }
}
