/*
 * Lets the signed-in user keep two payment QR code images: type "1", shown in the wechat views,
 * and type "2", shown in the alipay views. On start it shows any copies cached at fixed local
 * paths and sets which add, replace and delete controls are visible. A camera or gallery image
 * goes to uploadPic, which sends the file and passes the returned server path to updataImg.
 * updataImg stores that path for the type held in panduan, downloads the image back to the cache
 * path and displays it. Deleting sends an empty path through the same updataImg call. initView
 * computes the signing fields and login credentials once, and the form requests reuse them, so
 * initView must run before any request.
 */
package com.elrivia.ui.new_activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elrivia.bean.UserBean;
import com.elrivia.bean.event.UploadQRCodeSuccessEvent;
import com.elrivia.comm.ConstConfig;
import com.elrivia.comm.DialogHelper;
import com.elrivia.comm.FileHelper;
import com.elrivia.comm.SpUtils;
import com.elrivia.comm.URLConfig;
import com.elrivia.database.DbOperator;
import com.elrivia.ui.R;
import com.elrivia.ui.dialog.AnySelectorDialog;
import com.elrivia.utils.DialogProgress;
import com.elrivia.utils.ImageDownLoad;
import com.elrivia.utils.byme.DialogUtils;
import com.elrivia.utils.byme.GlideLoader;
import com.elrivia.utils.byme.IOUtils;
import com.elrivia.utils.byme.StringUtils;
import com.elrivia.utils.byme.UriCompat;
import com.elrivia.utils.network.MyHttpClient;
import com.elrivia.utils.network.NetWorkReceiverUtils;
import com.elrivia.utils.sys.ToastUtils;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.request.RequestCall;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ReceiptCodeActivity extends FragmentActivity implements View.OnClickListener {

    private static final String TAG = "ReceiptCodeActivity";
    // 请求码
    public static final int PHOTO_REQUEST_TAKEPHOTO = 1; // 拍照
    /**
     * Request codes that startActivityForResult tags the camera and gallery launches with, so
     * onActivityResult can tell the two results apart.
     */
    public static final int PHOTO_REQUEST_GALLERY = 2; // 从相册中选择
    private ImageView expert_wechat_qr_code;
    private ImageView expert_alipay_qr_code;
    private View btn_wechat_add;
    private View btn_alipay_add;
    private LinearLayout ll_wechat_buttons;
    private LinearLayout ll_alipay_buttons;
    /**
     * The camera app writes its full-size image here through EXTRA_OUTPUT. The name is fixed once,
     * when the activity object is built, from seconds since the epoch. For example, 12345678 ms
     * gives "12345.jpg", so every camera capture in one activity instance overwrites the same
     * file.
     */
    private File tempFile = new File(ConstConfig.Camera_FILE, getPhotoFileName());
    /**
     * Last gallery URI. It keeps its earlier value, possibly null, when a gallery result carries
     * no data.
     */
    private Uri mUri = null;
    private UserBean userBean;
    /**
     * Path of the image file most recently handed to uploadPic.
     */
    private String userimg;
    private String user_id;
    /**
     * Shared by uploadPic, updataImg, both download callbacks and the event handler. Each new
     * upload or delete replaces it, and later callbacks dismiss whichever dialog it holds at that
     * moment.
     */
    private DialogProgress progressDialog;
    // 当前操作的收款码类型: "1" 微信, "2" 支付宝
    private String panduan;
    /**
     * The FileHelper.toMD5 result over a '|'-joined string built from timestamp and random. It is
     * sent as the signature form field together with those two values.
     */
    private String md5;
    private String timestamp;
    private String random;
    private String deviceId;
    /**
     * Login row from the local database: index 1 is the account name and index 2 the password. It
     * needs at least three entries, or get throws IndexOutOfBoundsException.
     */
    private List<String> loginInfo;
    private String account_txt;
    private String pwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_receiptcode);

        // Must come first: getLocalImgPath writes into the views and button rows that initView
        // looks up, and would hit null fields otherwise.
        initView();

        getLocalImgPath();
    }

    /**
     * Shows each cached QR image if its file exists and otherwise switches that slot to the empty
     * "add" state. Glide's memory and disk caches are skipped because updataImg deletes and
     * rewrites these same paths, so reloading a path must show the new file content rather than a
     * cached bitmap.
     */
    private void getLocalImgPath() {
        File WeChatLocPath = new File(URLConfig.Weixin_loc_jpg);
        if (WeChatLocPath != null && WeChatLocPath.exists()) {
            Glide.with(this).load(WeChatLocPath).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(expert_wechat_qr_code);
            setWeChatHasImage(true);
        }else {
            setWeChatHasImage(false);
            Log.i(TAG, "本地没有图片");
        }

        File AlipayLocPath = new File(URLConfig.Zhifubao_loc_jpg);
        if (AlipayLocPath != null && AlipayLocPath.exists()) {
            Glide.with(this).load(AlipayLocPath).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(expert_alipay_qr_code);
            setAlipayHasImage(true);
        }else {
            setAlipayHasImage(false);
            Log.i(TAG, "本地没有图片");
        }
    }

    /**
     * 设置微信收款码的状态
     * @param hasImage 是否有图片
     */
    private void setWeChatHasImage(boolean hasImage) {
        // INVISIBLE, not GONE, keeps each view's layout space, so switching between the add button
        // and the replace/delete row does not move the rest of the screen.
        if (hasImage){
            ll_wechat_buttons.setVisibility(View.VISIBLE);
            btn_wechat_add.setVisibility(View.INVISIBLE);
            expert_wechat_qr_code.setVisibility(View.VISIBLE);
        }else {
            ll_wechat_buttons.setVisibility(View.INVISIBLE);
            btn_wechat_add.setVisibility(View.VISIBLE);
            expert_wechat_qr_code.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Same visibility switch as setWeChatHasImage, applied to the alipay button row, add button
     * and image.
     */
    private void setAlipayHasImage(boolean hasImage) {
        if (hasImage){
            ll_alipay_buttons.setVisibility(View.VISIBLE);
            btn_alipay_add.setVisibility(View.INVISIBLE);
            expert_alipay_qr_code.setVisibility(View.VISIBLE);
        }else {
            ll_alipay_buttons.setVisibility(View.INVISIBLE);
            btn_alipay_add.setVisibility(View.VISIBLE);
            expert_alipay_qr_code.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Fetches both stored QR code paths from the server with the signed login form and loads each
     * non-empty one into its ImageView. The request runs inside a new thread; both callbacks
     * dismiss the local progress dialog.
     */
    private void getImgPath() {
        final DialogProgress progressDialog = new DialogProgress(this);
        progressDialog.show();
        if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
            ToastUtils.showLongToast(this, "请连接网络!");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                OkHttpUtils.post()
                        .url("http://www.clinic-app.example/api/Login.php?")
                        .addParams("username", account_txt)
                        .addParams("pwd", pwd)
                        .addParams("serial_number", deviceId)//设备号
                        .addParams("timestamp", timestamp)//获取时间戳
                        .addParams("randomstr", random)//随机数
                        .addParams("signature", md5)//密匙
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Log.i(TAG, e.getMessage().toString());
                                progressDialog.dismiss();

                            }

                            @Override
                            public void onResponse(String response, int id) {
                                progressDialog.dismiss();
                                try {
                                    JSONObject jasonObject = new JSONObject(response);
                                    // dataList holds a string that is itself JSON, so the body is
                                    // parsed twice. getString throws JSONException if either code
                                    // key is missing, which skips both images.
                                    String str = jasonObject.getString("dataList");
                                    JSONObject json = new JSONObject(str);
                                    String wechat_code = json.getString("wechat_code");
                                    String alipay_code = json.getString("alipay_code");
                                    // 展示收款码图像
                                    if (wechat_code != null) {
                                        // org.json's getString turns a JSON null into the text
                                        // "null", so that text and an empty string both mean no
                                        // image was uploaded.
                                        if (wechat_code.equals("null") || wechat_code.equals("")) {
                                            Log.i(TAG, "没有上传图片");
                                        } else {
                                            // The server returns a path relative to its host; the
                                            // host prefix is joined on to build the full image
                                            // URL.
                                            String path = "http://www.clinic-app.example" + wechat_code;
                                            Glide.with(ReceiptCodeActivity.this)
                                                    .load(path)
                                                    .error(R.drawable.no_pic)
                                                    .into(expert_wechat_qr_code);
                                        }

                                    } else {
                                        Log.i(TAG, "没有上传图片");
                                    }

                                    if (alipay_code != null) {
                                        if (alipay_code.equals("null") || alipay_code.equals("")) {
                                            Log.i(TAG, "没有上传图片");
                                        } else {
                                            String path = "http://www.clinic-app.example" + alipay_code;
                                            Glide.with(ReceiptCodeActivity.this)
                                                    .load(path)
                                                    .error(R.drawable.no_pic)
                                                    .into(expert_alipay_qr_code);
                                        }

                                    } else {
                                        Log.i(TAG, "没有上传图片");
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            }
        }).start();

    }

    private void initView() {
        // Registered here and unregistered in onDestroy, so UploadQRCodeSuccessEvent reaches only
        // a live activity.
        EventBus.getDefault().register(this);

        userBean = DbOperator.getInstance().selectUserInfo();
        // user_id is the numeric id turned into a String by concatenation. selectUserInfo must
        // return a non-null row, or this line throws.
        user_id = userBean.getId() + "";

        btn_wechat_add = findViewById(R.id.btn_wechat_add);
        expert_wechat_qr_code = (ImageView) findViewById(R.id.expert_wechat_qr_code);
        btn_wechat_add.setOnClickListener(this);

        btn_alipay_add = findViewById(R.id.btn_alipay_add);
        expert_alipay_qr_code = (ImageView) findViewById(R.id.expert_alipay_qr_code);
        btn_alipay_add.setOnClickListener(this);

        ll_wechat_buttons = (LinearLayout) findViewById(R.id.ll_wechat_buttons);
        ll_alipay_buttons = (LinearLayout) findViewById(R.id.ll_alipay_buttons);
        // Children 0 and 1 of each row are taken as the upload and delete buttons. onClick
        // dispatches by view id, so these children must carry the btn_*_upload and btn_*_delete
        // ids.
        ll_wechat_buttons.getChildAt(0).setOnClickListener(this);
        ll_wechat_buttons.getChildAt(1).setOnClickListener(this);
        ll_alipay_buttons.getChildAt(0).setOnClickListener(this);
        ll_alipay_buttons.getChildAt(1).setOnClickListener(this);

        // 随机八位字符串
        random = FileHelper.getRandomString(8);
        // 时间戳
        timestamp = FileHelper.getTimestamp(this);

        //MD5加密
        md5 = "#YOUR_SIGN_SECRET|" + timestamp + "|" + random + "|YOUR_SIGN_SECRET#";
        // Replaces the joined string with its FileHelper.toMD5 result; timestamp and random stay
        // unchanged and are sent as separate fields.
        md5 = FileHelper.toMD5(md5);
        // 获取本地登录信息
        loginInfo = DbOperator.getInstance().selectLoginInfo();
        // 登录账号
        account_txt = loginInfo.get(1);

        pwd = loginInfo.get(2);
        // Sent as serial_number in the form requests.
        deviceId = FileHelper.getImieStatus(this);
    }

    @Override
    public void onClick(View v) {
        // The add and upload buttons of one type share a case. panduan is set right after the
        // selector opens but before the user picks anything, so it already holds the right type
        // when the upload result later reaches updataImg.
        switch (v.getId()) {
            case R.id.btn_wechat_add:
            case R.id.btn_wechat_upload:
                showSelectorDialog();
                panduan = "1";
                break;
            case R.id.btn_wechat_delete:
                showDeleteDialog("1");
                break;
            case R.id.btn_alipay_add:
            case R.id.btn_alipay_upload:
                showSelectorDialog();
                panduan = "2";
                break;
            case R.id.btn_alipay_delete:
                showDeleteDialog("2");

                break;
            case R.id.img_left:
                finish();
                break;
        }
    }

    /**
     * Asks for confirmation and acts only on index 1. It then stores the type in panduan and calls
     * updataImg with an empty path, which updataImg treats as a delete for that type.
     */
    private void showDeleteDialog(String type) {
        DialogHelper.noticeDialog(this, "是否确认删除此收款二维码？", new DialogHelper.NoticeDialogCallback() {
            @Override
            public void onClicked(int index) {
                if (index == 1) {
                    panduan = type;
                    updataImg("");
                }
            }
        });
    }

    /**
     * Position 0 goes to the camera (code 10) and position 1 to the gallery (code 11);
     * requestCarema uses these codes both as branch selectors and as permission request codes.
     */
    private void showSelectorDialog() {
        DialogUtils.showPhotoSelectorDialog(this, new AnySelectorDialog.OnSelectListener() {
            @Override
            public boolean onSelected(AnySelectorDialog dialog, int position) {
                switch (position) {
                    case 0:
                        requestCarema(10);
                        break;
                    case 1:
                        requestCarema(11);
                        break;
                }
                return false;
            }
        });
    }

    /**
     * 用时间作为文件名
     *
     * @return
     */
    private String getPhotoFileName() {
        // Resolution is one second: two calls within the same second return the same name. For
        // example, 9999 ms and 9001 ms both give "9.jpg".
        Date date = new Date(System.currentTimeMillis());
        return date.getTime() / 1000 + ".jpg";
    }

    /**
     * 从相册中取图片
     */
    protected void getImageFromAlbum() {
        // Opens a picker over the external image collection; the chosen item returns to
        // onActivityResult under PHOTO_REQUEST_GALLERY.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
    }

    /**
     * Shows an uploading dialog and posts the file as a multipart form with the signed login
     * fields on a new thread. On success it passes the returned pic_path to updataImg and leaves
     * the dialog open; updataImg dismisses it once the follow-up save finishes or fails. When
     * offline it dismisses the dialog and returns without a request.
     */
    public void uploadPic(final File mCoverFile) {
        Log.d(TAG, "uploadPic  : " + mCoverFile);
        //显示加载对话框
        progressDialog = new DialogProgress(this);
        progressDialog.setText("正在上传...");
        progressDialog.show();

        if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
            ToastUtils.showLongToast(this, "请连接网络!");
            progressDialog.dismiss();
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                PostFormBuilder postFormBuilder = OkHttpUtils.post();
                postFormBuilder.url("https://www.clinic-app.example/api/Uploadimg.php");
                postFormBuilder.addFile("file", mCoverFile.getName(), mCoverFile)//文件
                        .addParams("username", account_txt)
                        .addParams("pwd", pwd)
                        .addParams("serial_number", deviceId)//设备号
                        .addParams("timestamp", timestamp)//获取时间戳
                        .addParams("randomstr", random)//随机数
                        .addParams("signature", md5)//密匙
                        .addParams("type", "2")
                ;
                RequestCall build = postFormBuilder.build();
                // Read, connect and write timeouts are each 50 * 1000 = 50000 ms.
                build.readTimeOut(50 * 1000);
                build.connTimeOut(50 * 1000);
                build.writeTimeOut(50 * 1000);
                build.execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.i(TAG, String.valueOf(e.getMessage()));
                        progressDialog.dismiss();
                        ToastUtils.showToast(ReceiptCodeActivity.this, "图片格式不正确！");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d(TAG, "onResponse: " + response);
                        try {
                            JSONObject jasonObject = new JSONObject(response);
                            String str = jasonObject.getString("dataList");
                            JSONObject json = new JSONObject(str);
                            String pic_path = json.getString("pic_path");
                            // The dialog stays up here: with a non-blank path, updataImg creates
                            // no dialog of its own and dismisses this upload dialog at the end.
                            updataImg(pic_path);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Reached when the body is not JSON or lacks dataList or pic_path;
                            // nothing is stored and the dialog closes.
                            ToastUtils.showToast(ReceiptCodeActivity.this, "图片上传失败！");
                            progressDialog.dismiss();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Records a QR path for the type in panduan through the Submit endpoint. A blank path means
     * delete and shows its own "deleting" dialog; a non-blank path comes from uploadPic and reuses
     * the upload dialog. The HTTP call is synchronous inside a new thread, so UI updates are
     * posted back with runOnUiThread.
     */
    private void updataImg(final String pic_path) {
        if (StringUtils.isNullOrBlank(pic_path)){
            progressDialog = new DialogProgress(this);
            progressDialog.setText("正在删除...");
            progressDialog.show();
        }
        Log.d(TAG, "updataImg  : " + pic_path);
        StringBuilder builder = new StringBuilder().append("https://www.clinic-app.example/api/Submit.php?");
        if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
            ToastUtils.showLongToast(this, "请连接网络!");
            progressDialog.dismiss();
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("action", "updateinformation"));
                Map map = new HashMap();
                // Only one key is sent, picked by panduan. For example, panduan "1" and path
                // "/q.jpg" serialize to {"wechat_code":"/q.jpg"}, and a delete sends
                // {"wechat_code":""}. Any other panduan value sends "{}".
                if (panduan.equals("1")) {
                    map.put("wechat_code", pic_path);
                } else if (panduan.equals("2")) {
                    map.put("alipay_code", pic_path);
                }
                Gson gson = new Gson();
                String json = gson.toJson(map);

                params.add(new BasicNameValuePair("data", json));
                MyHttpClient httpClient = new MyHttpClient();
                // posts takes the form pairs, URL and a Context and returns the response body as a
                // String, which must be JSON with a status field.
                String result = httpClient.posts(params, builder.toString(), ReceiptCodeActivity.this);
                Log.d(TAG, "run   :   " + result);
                try {
                    JSONObject jasonObject = new JSONObject(result);
                    String status = jasonObject.getString("status");
                    // Only status "1" counts as success; any other value shows "操作失败", and a
                    // non-JSON body falls into the catch below.
                    if (status.equals("1")) {
                        Log.i("status", "上传成功");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (panduan.equals("1")) {
                                    // The old cached copy is removed in both modes. A delete stops
                                    // after this, and a set replaces it with a fresh download
                                    // below.
                                    File file = new File(URLConfig.Weixin_loc_jpg);
                                    if (file != null && file.exists()) {
                                        file.delete();
                                    }
                                    // Delete mode: clears the shown image and returns the slot to
                                    // its add state without downloading anything.
                                    if (StringUtils.isNullOrBlank(pic_path)){
                                        progressDialog.dismiss();
                                        GlideLoader.clear(expert_wechat_qr_code);
                                        setWeChatHasImage(false);
                                        ToastUtils.showToast(ReceiptCodeActivity.this, "图片删除成功！");
                                        return;
                                    }
                                    // Downloads the new image to the fixed cache path that
                                    // getLocalImgPath reads on the next start, and stores the
                                    // relative path in preferences under the same key name.
                                    ImageDownLoad imageDownLoad = new ImageDownLoad(ReceiptCodeActivity.this);
                                    imageDownLoad.savePicture(URLConfig.Weixin_loc_jpg, "http://www.clinic-app.example" + pic_path);
                                    SpUtils.putParam(ReceiptCodeActivity.this, "wechat_code", pic_path);
                                    imageDownLoad.setOnDownloadListener(new ImageDownLoad.OnDownloadListener() {
                                        // Caches are skipped here for the same reason as in
                                        // getLocalImgPath: the file sits at a path that is reused
                                        // for every replacement.
                                        public void onSuccess(File file) {
                                            Glide.with(ReceiptCodeActivity.this)
                                                    .load(file)
                                                    .skipMemoryCache(true)
                                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                                    .into(expert_wechat_qr_code);//将下载的图片显示到Imageview上面
                                            setWeChatHasImage(true);
                                            ToastUtils.showToast(ReceiptCodeActivity.this, "图片保存成功！");
                                            progressDialog.dismiss();
                                        }

                                        public void onError(Exception e) {//下载失败
                                            ToastUtils.showToast(ReceiptCodeActivity.this, "图片保存失败！");
                                            progressDialog.dismiss();
                                        }
                                    });
                                } else if (panduan.equals("2")) {
                                    File file = new File(URLConfig.Zhifubao_loc_jpg);
                                    if (file != null && file.exists()) {
                                        file.delete();
                                    }
                                    if (StringUtils.isNullOrBlank(pic_path)){
                                        progressDialog.dismiss();
                                        GlideLoader.clear(expert_alipay_qr_code);
                                        setAlipayHasImage(false);
                                        ToastUtils.showToast(ReceiptCodeActivity.this, "图片删除成功！");
                                        return;
                                    }
                                    ImageDownLoad imageDownLoad = new ImageDownLoad(ReceiptCodeActivity.this);
                                    imageDownLoad.savePicture(URLConfig.Zhifubao_loc_jpg, "http://www.clinic-app.example" + pic_path);
                                    SpUtils.putParam(ReceiptCodeActivity.this, "alipay_code", pic_path);
                                    imageDownLoad.setOnDownloadListener(new ImageDownLoad.OnDownloadListener() {
                                        public void onSuccess(File file) {
                                            Glide.with(ReceiptCodeActivity.this)
                                                    .load(file)
                                                    .skipMemoryCache(true)
                                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                                    .into(expert_alipay_qr_code);//将下载的图片显示到Imageview上面
                                            setAlipayHasImage(true);
                                            ToastUtils.showToast(ReceiptCodeActivity.this, "图片保存成功！");
                                            progressDialog.dismiss();
                                        }

                                        public void onError(Exception e) {//下载失败
                                            ToastUtils.showToast(ReceiptCodeActivity.this, "图片保存失败！");
                                            progressDialog.dismiss();
                                        }
                                    });

                                }

                            }
                        });
                    } else {
                        // The server answered but not with status "1"; the dialog is closed on the
                        // UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                                ToastUtils.showToast(ReceiptCodeActivity.this, "操作失败");
                            }
                        });
                    }
                } catch (JSONException e) {
                    // Reached when the response is not JSON or has no status field.
                    e.printStackTrace();
                    progressDialog.dismiss();
                    Log.e("aaaaaaaaaaaaaaa===", e.toString());
                }
            }
        }).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed pickers return a non-OK code and are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PHOTO_REQUEST_TAKEPHOTO:
                    FileInputStream fis = null;
                    try {
                        // The camera stored its image in tempFile. It is decoded and re-saved as
                        // an 80-quality JPEG through saveFile, and that new file is what gets
                        // uploaded.
                        fis = new FileInputStream(tempFile.getPath());
                        Bitmap bitmap = BitmapFactory.decodeStream(fis);
                        // getPhotoFileName is called again here, so the saved copy is named from
                        // the current second, not from tempFile's construction time.
                        userimg = saveFile(bitmap, getPhotoFileName());
                        if (userimg != null) {
                            uploadPic(new File(userimg));
                        } else {
                            ToastUtils.showToast(ReceiptCodeActivity.this, "图片保存失败！");
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } finally {
                        IOUtils.close(fis);
                    }
                    break;
                case PHOTO_REQUEST_GALLERY:
                    // Without data in the result, mUri keeps any earlier value. uri2Path turning
                    // the URI into a null path means nothing is uploaded.
                    if (data.getData() != null) {
                        mUri = data.getData();
                    }
                    userimg = FileHelper.uri2Path(this, mUri);
                    if (userimg != null) uploadPic(new File(userimg));
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * @param bitmap   要保存的图片
     * @param filename 保存文件名称与格式，返回文件的全路径.
     *                 调用前，请申请权限<uses-permission android:name="android.permission.WRITE_EXTERNAL_STORAGE"/>
     */
    public String saveFile(Bitmap bitmap, String filename) {
        // Writes the bitmap as an 80-quality JPEG into a fixed folder under external storage,
        // creating the folder if needed, and returns the full path. For example, "12345.jpg"
        // yields "<external>/DoctorAideImg/revoeye/12345.jpg". Any exception during the write
        // returns null instead.
        Log.d(TAG, "saveFile: " + filename);
        String stror = "";
        BufferedOutputStream bos = null;
        try {
            stror = Environment.getExternalStorageDirectory() + "/DoctorAideImg/revoeye/";
            File destDir = new File(stror);
            if (!destDir.exists()) {
                destDir.mkdirs();
            }
            File file = new File(stror + filename);
            bos = new BufferedOutputStream(new FileOutputStream(file));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            bos.flush();
            bos.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            IOUtils.close(bos);
        }
        return stror + filename;
    }

    private void requestCarema(int permissionType) {
        // Runtime permissions apply above LOLLIPOP_MR1, that is from API 23. Only the camera path
        // (10) checks a permission; the gallery path (11) opens the picker directly.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (permissionType == 10 && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                // The permission type doubles as the request code, so onRequestPermissionsResult
                // can resume the camera launch under case 10 once access is granted.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, permissionType);
            } else {
                if (permissionType == 10) {
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The capture goes to tempFile, which onActivityResult reads back under
                    // PHOTO_REQUEST_TAKEPHOTO; the intent's result data is not used for the image.
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, UriCompat.fromFile(this, tempFile));
                    startActivityForResult(cameraIntent, PHOTO_REQUEST_TAKEPHOTO);
                }
                if (permissionType == 11) {
                    getImageFromAlbum();
                }
            }
        } else {
            if (permissionType == 10) {
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, UriCompat.fromFile(this, tempFile));
                startActivityForResult(cameraIntent, PHOTO_REQUEST_TAKEPHOTO);
            }
            if (permissionType == 11) {
                getImageFromAlbum();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 10:
                // grantResults can be empty if the request was interrupted, so the length is
                // checked before reading index 0.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, UriCompat.fromFile(this, tempFile));
                    startActivityForResult(cameraIntent, PHOTO_REQUEST_TAKEPHOTO);
                } else {
                    Toast.makeText(this, "请手动打开相机权限", Toast.LENGTH_SHORT).show();
                }
                break;
            case 11:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getImageFromAlbum();
                } else {
                    Toast.makeText(this, "请手动打开相机权限", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in initView, so events stop arriving once the activity is
        // gone.
        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    /**
     * Delivered on the main thread. It dismisses the current progress dialog if one is showing.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onUploadQRCodeSuccessEvent(UploadQRCodeSuccessEvent event) {
        if (event != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
