/*
 * Lets a doctor write a consultation reply with attached photos and a signature, and posts it to
 * the server. initView uses the intent extras to put one of three modes in type: a server-hosted
 * signature for a non-expert or an expert reply, or a local electronic signature picked from
 * images on the device. Photos from the camera or gallery arrive in onActivityResult, uploadPic
 * uploads them, and their server paths collect in mImages. On submit, electronic-signature mode
 * first uploads the signature through uploadPic2, which stores its server path in sign and then
 * calls reply. The other modes call reply directly; it posts everything on a background thread and
 * finishes on success.
 */
package com.elrivia.ui.consulting;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elrivia.base.DoctorUser;
import com.elrivia.comm.DialogHelper;
import com.elrivia.comm.FileHelper;
import com.elrivia.comm.URLConfig;
import com.elrivia.database.DbOperator;
import com.elrivia.ui.BaseActivity;
import com.elrivia.ui.R;
import com.elrivia.ui.consulting.doctor.view.ConsultationImageContainerAdapter;
import com.elrivia.ui.dialog.AnySelectorDialog;
import com.elrivia.utils.DialogProgress;
import com.elrivia.utils.FileUtils;
import com.elrivia.utils.ImageFactory;
import com.elrivia.utils.PreferencesUtil;
import com.elrivia.utils.StringUtil;
import com.elrivia.utils.byme.DialogUtils;
import com.elrivia.utils.callback.SimpleOnclickLister;
import com.elrivia.utils.logutils.LogUtils;
import com.elrivia.utils.network.MyHttpClient;
import com.elrivia.utils.popwindow.PopupWindowHelper;
import com.elrivia.utils.storage.StorageHelper;
import com.elrivia.utils.storage.StorageUtil;
import com.elrivia.utils.string.SpliteStringUtil;
import com.elrivia.utils.sys.ToastUtils;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.apache.http.NameValuePair;
import org.json.JSONException;

/**
 * Description：会诊回复界面
 * <br/>
 */
public class AddReplyActivity extends BaseActivity {

    private TextView reply_content;
    private ImageView reply_img, reply_signature;
    private TextView tv_signature;
    private Button reply_submit;
    private LinearLayout linearLayout;
    /**
     * Scaled bitmap of the last picked or captured photo; the previous one is recycled before a
     * new one replaces it.
     */
    private Bitmap bitmap;
    /**
     * Passed to setResult after a successful submit; the shown code keeps it at 0, and the
     * onActivityResult parameter of the same name shadows it rather than changing it.
     */
    private int resultCode = 0;
    /**
     * Target file for a camera capture; its path is mCoverDir plus a millisecond timestamp name,
     * so a time of 1234 gives "1234cover.jpg".
     */
    private File mCoverFile;
    private String mCoverFilePath;
    private String coverFileName;
    private String mCoverDir;
    /**
     * cid, rid and is_expert come from the intent and go unchanged into the reply JSON; mPicPath
     * holds the server path of the most recently uploaded photo.
     */
    private String cid, rid, is_expert, realname,mPicPath;
    private Intent intent;
    private RelativeLayout reply_layout;
    private DialogProgress progressDialog;
    /**
     * In onActivityResult, 111 marks gallery picks and 110 marks camera captures; the runtime
     * camera permission request uses 10 instead.
     */
    private final int ALBUM_REQUEST_CODE = 111,//相册选择
            BASIC_PERMISSION_REQUEST_CODE = 110;//拍照
    private RecyclerView reply_container;
    private ConsultationImageContainerAdapter mAdapter;
    /**
     * Server-side paths of uploaded photos; the adapter holds this same list, so every add or
     * remove is followed by notifyDataSetChanged.
     */
    private List<String> mImages;
    private int type = 0;//0-非专家回复，1-专家回复，2-电子签名
    /**
     * sign is the server path of the signature image: for types 0 and 1 it comes from the intent,
     * while in type 2 uploadPic2 overwrites it. For an expert reply, abcd "0" selects the intent's
     * signature and any other value the electronic one.
     */
    private String sign="",abcd="";
    /**
     * Signature path saved in preferences; it stays fixed and is passed to the picker dialog as
     * the current choice.
     */
    private String dian_zi="";

    /**
     * Local signature file that is actually uploaded on submit; it starts as a copy of dian_zi and
     * changes when the doctor picks another file.
     */
    private String dianzi="";
    private Boolean isFirst;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ADJUST_RESIZE shrinks the layout above the soft keyboard so the reply box stays visible
        // while typing.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.activity_add_reply);
        intent = getIntent();
        // getExtras() must be non-null and is_expert must be present, because initView calls
        // equals on it; abcd must also be present whenever is_expert is not "0".
        cid = intent.getExtras().getString("cid");
        rid = intent.getExtras().getString("rid");
        is_expert = intent.getExtras().getString("is_expert");
        isFirst = intent.getExtras().getBoolean("isFirst");
        sign = intent.getStringExtra("sign");
        abcd= intent.getStringExtra("abcd");
        initView();
    }

    private void initView() {
        progressDialog = new DialogProgress(this);
        // The cover cache directory is created up front so the camera always has a folder to write
        // its output file into.
        mCoverDir = StorageUtil.getCoverCacheDirectory();
        File coverDir = new File(mCoverDir);
        if (!coverDir.exists()) {
            coverDir.mkdirs();
        }
        TextView title= (TextView) findViewById(com.calvono.publicframework.R.id.txt_title);
      ImageView  img_back = (ImageView) findViewById(com.calvono.publicframework.R.id.img_left);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        img_back.setVisibility(View.VISIBLE);
        realname = DoctorUser.getUser().getRealname();
        linearLayout = (LinearLayout) findViewById(R.id.detail_reply_rootview);
        reply_content = (TextView) findViewById(R.id.detail_reply_content);
        reply_signature = (ImageView) findViewById(R.id.detail_reply_signature);
        tv_signature= (TextView) findViewById(R.id.detail_reply_tv_signature);
        reply_img = (ImageView) findViewById(R.id.detail_reply_upload_pic);
        reply_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSelectorDialog();
            }
        });
        reply_submit = (Button) findViewById(R.id.detail_reply_reply);
        reply_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Electronic-signature mode must upload the local file first, because reply sends
                // only the server path held in sign; uploadPic2 calls reply once the upload
                // response parses.
                if(type==2){
                    //电子签名先上传签名图片
                    uploadPic2(new File(dianzi));
                }else{
                    reply();
                }
            }
        });
        reply_layout = (RelativeLayout) findViewById(R.id.detail_reply_layout);
        // is_expert "0" gives type 0 with non-expert title, hint and button text; any other value
        // starts as type 1 and may become 2 below.
        if(is_expert.equals("0")){
            //非指导会诊
            type = 0;
            title.setText("继续会诊咨询");
            reply_content.setHint("请根据专家回复内容填写患者相关信息");
            tv_signature.setText("医生签字：");
            reply_submit.setText("提交");
        }else{
            type = 1;
            title.setText("会诊指导回复");
        }
        if(type==0){
            // Types 0 and 1 with abcd "0" load the signature from the server by appending the
            // relative path in sign to the site address.
            Glide.with(AddReplyActivity.this).load("http://www.clinic-portal.example" + sign).into(reply_signature);

        }else if(abcd.equals("0")){
            Glide.with(AddReplyActivity.this).load("http://www.clinic-portal.example" + sign).into(reply_signature);
        }else{
            //电子签名
            type=2;
            // The electronic signature path is read from preferences under "DianZi_QianZhang",
            // defaulting to an empty string, and is shown from the local file.
            dian_zi = (String) PreferencesUtil.get(AddReplyActivity.this,"DianZi_QianZhang","");
            dianzi=new String(dian_zi);
            reply_signature.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Lists the image files under URLConfig.QianMing_loc_png; the picked position
                    // indexes this list, which is why it is final for use in the callback.
                    final List<String>list= FileUtils.getImagePathFromSD(URLConfig.QianMing_loc_png);
                    DialogHelper.noticeRecyclerViewDialog(AddReplyActivity.this, list, dian_zi, new DialogHelper.NoticeDialogCallback() {
                        @Override
                        public void onClicked(int position) {
                            // Only dianzi changes; dian_zi keeps the stored preference value that
                            // the dialog shows as the current selection.
                            dianzi=list.get(position);
                            Glide.with(AddReplyActivity.this).load(new File(dianzi)).into(reply_signature);
                        }
                    });
                }
            });
            Glide.with(AddReplyActivity.this).load(new File(dian_zi)).into(reply_signature);
        }
        reply_container = (RecyclerView) findViewById(R.id.detail_reply_image_container);
        mImages = new ArrayList<>();
        mAdapter = new ConsultationImageContainerAdapter(mImages, this);
        mAdapter.setIsDelete(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mAdapter.setOnSimpleOnclickListener(new SimpleOnclickLister() {
            @Override
            public void simpleOnclickListener(int id, int position) {
                // Adapter callback ids: 501 is a tap on an image, which opens it in a popup
                // anchored to the root layout; 502 is its delete button.
                switch (id){
                    case 501:
                        //单图片的点击
                        Log.e("position2","=="+position);
                        PopupWindowHelper popupWindowHelper;
                        popupWindowHelper=new PopupWindowHelper(AddReplyActivity.this,linearLayout);
                        popupWindowHelper.showImageWindow(mImages.get(position));
                        break;
                    case 502:
                        //点击了删除按钮
                        mImages.remove(position);
                        mAdapter.notifyDataSetChanged();
                        break;
                }
            }
        });
        reply_container.setLayoutManager(linearLayoutManager);
        reply_container.setAdapter(mAdapter);
    }

    private void showSelectorDialog() {
        DialogUtils.showPhotoSelectorDialog(this, new AnySelectorDialog.OnSelectListener() {
            @Override
            public boolean onSelected(AnySelectorDialog selectorDialog, int which) {
                // Option 0 launches the camera and option 1 the gallery; both results come back
                // through onActivityResult.
                switch (which) {
                    case 0:
                        takeCoverPic();
                        break;
                    case 1:
                        getCoverPicFromAlbum();
                        break;
                }
                return false;
            }
        });
    }

    private void reply() {
        // In type 2 the dialog is already showing from uploadPic2, so it is not shown a second
        // time.
        if (type != 2)
            progressDialog.show();
        final StringBuilder strBuffer = new StringBuilder();
        strBuffer.append("http://www.clinic-portal.example/api/Submit.php?");
        // An empty sign stops the submit before any network call, showing a "please sign" toast
        // and hiding the dialog.
        if (StringUtil.isEmpty(sign)) {
            ToastUtils.showShortToast(this, "请签名");
            progressDialog.hide();
            return;
        }
        // mhc.posts returns the response string directly, so the call runs on a worker thread and
        // all UI changes go back through runOnUiThread.
        Thread t1 = new Thread(new Runnable() {
            @Override
            public void run() {
                List<NameValuePair> paramsPost = new ArrayList<NameValuePair>();
                paramsPost.add(new org.apache.http.message.BasicNameValuePair("action", "doctor_reply"));
                // The form carries action=doctor_reply plus a data field holding JSON of cid, rid,
                // is_expert, pic (the image list joined by SpliteStringUtil.jointImagePath),
                // remark and sign.
                Map<String ,Object> map = new HashMap<>();
                map.put("cid",cid);
                map.put("rid",rid);
                map.put("is_expert",is_expert);
                map.put("pic",SpliteStringUtil.jointImagePath(mImages));
                map.put("remark",reply_content.getText().toString());
                map.put("sign",sign);
                Gson gson = new Gson();
                String data = gson.toJson(map);
                paramsPost.add(new org.apache.http.message.BasicNameValuePair("data", data));
                MyHttpClient mhc = new MyHttpClient();
                String response = mhc.posts(paramsPost, strBuffer.toString(), AddReplyActivity.this);
                Log.e("response===","=="+response);
                System.out.println("reply list is " + response);
                String msg;
                try {
                    org.json.JSONObject json = new org.json.JSONObject(response);
                    // A status of "1" leaves msg null to mean success; any other status shows the
                    // server's msg, and a response that is not JSON shows a generic failure text.
                    msg = "1".equals(json.optString("status")) ? null : json.optString("msg");
                } catch (JSONException e) {
                    msg = "提交失败";
                }
                final String failure = msg;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (failure != null) {
                            ToastUtils.showShortToast(AddReplyActivity.this, failure);
                            progressDialog.hide();
                            return;
                        }
                        // The success toast reads "reply succeeded" when is_expert is "1" and
                        // "submitted" otherwise; then the result is set and the screen closes.
                        if (is_expert.equals("1")) {
                            ToastUtils.showShortToast(AddReplyActivity.this, "回复成功");
                        } else {
                            ToastUtils.showShortToast(AddReplyActivity.this, "提交成功");
                        }
                        setResult(resultCode);
                        finish();
                    }
                });
            }
        });
        t1.start();
    }

    /**
     * 启动相机拍摄封面
     */
    private void takeCoverPic() {

        // Above LOLLIPOP_MR1, that is API 23 and later, the camera permission is checked at run
        // time; if it is missing, request code 10 continues in onRequestPermissionsResult, which
        // repeats the launch steps below.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA},
                        10);

            } else {
                coverFileName =
                        System.currentTimeMillis() + "cover.jpg";
                // mCoverFilePath is reassigned only when the SD card is mounted; otherwise it
                // keeps its earlier value.
                if (StorageHelper.isSDCardMounted()) {
                    mCoverFilePath = mCoverDir + File.separator + coverFileName;
                }
                mCoverFile =
                        new File(mCoverFilePath);
                //照相
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // EXTRA_OUTPUT makes the camera write the full image to mCoverFile, so
                // onActivityResult reads that path instead of intent data.
                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(mCoverFile));
                startActivityForResult(intent,
                        BASIC_PERMISSION_REQUEST_CODE);
            }
        } else {
            coverFileName =
                    System.currentTimeMillis() + "cover.jpg";
            if (StorageHelper.isSDCardMounted()) {
                mCoverFilePath = mCoverDir + File.separator + coverFileName;
            }
            mCoverFile =
                    new File(mCoverFilePath);
            //照相
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(mCoverFile));
            startActivityForResult(intent,
                    BASIC_PERMISSION_REQUEST_CODE);
        }
    }
    /**
     * 从相册获取图片作为封面
     */
    private void getCoverPicFromAlbum() {
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent.setAction(Intent.ACTION_GET_CONTENT);
        } else {
            intent.setAction(Intent.ACTION_PICK);
        }
        intent.setType("image/*");
        startActivityForResult(intent,
                ALBUM_REQUEST_CODE);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        LogUtils.e("照片返回来了----");
        // Only RESULT_OK is handled; a cancelled camera or gallery only logs a message.
        if (RESULT_OK == resultCode) {
            if (bitmap != null)
                bitmap.recycle();
            Log.e("pic","1");
            // The camera result relies on mCoverFilePath set before launch, since with
            // EXTRA_OUTPUT the returned intent carries no image.
            if (requestCode == BASIC_PERMISSION_REQUEST_CODE && mCoverFilePath != null) {
                bitmap = ImageFactory.ratio(mCoverFilePath, 200, 200);
                mCoverFile =
                        new File(mCoverFilePath);
                uploadPic(mCoverFile);
                if(bitmap!=null){
                    LogUtils.e("开始上传照片----");
                    Log.e("pic","2");
                }
            } else if (requestCode == ALBUM_REQUEST_CODE && intent != null) {
                // For a gallery pick, the returned intent is resolved to a file path so that it
                // can be uploaded as a File.
                mCoverFilePath = FileUtils.getPickPhotoPath(AddReplyActivity.this, intent);
                mCoverFile = new File(mCoverFilePath);
                bitmap = ImageFactory.ratio(mCoverFilePath, 200, 200);
                uploadPic(mCoverFile);
                Log.e("pic","3");
            }
        }else {
            LogUtils.e("为选择图片");
        }
    }

    /**
     * <p/>
     * 上传图片并加入图片列表
     */
    public void uploadPic(File picfile) {
        // The dialog shown here is closed in the upload callback, on both error and response.
        progressDialog.show();
        final StringBuilder strBuffer = new StringBuilder();
        strBuffer.append("https://www.clinic-portal.example/api/Uploadimg.php");
        // Index 1 of the stored login info is the username and index 2 the password, so the list
        // needs at least three entries.
        List<String> login = DbOperator.getInstance().selectLoginInfo();
        String username = login.get(1);
        String pwd = login.get(2);
        String serial_number = FileHelper.getImieStatus(this);
        String timestamp = FileHelper.getTimestamp(this);
        String randomstr = FileHelper.getRandomString(10);
        // The signature is an MD5 over the timestamp and a 10-character random string, joined by
        // "|" between a fixed prefix and suffix; each upload builds a fresh timestamp and random
        // string.
        String signature = FileHelper.toMD5("#UPLOAD_SECRET_PLACEHOLDER|" + timestamp + "|" + randomstr + "|UPLOAD_SECRET_PLACEHOLDER#");
        PostFormBuilder postFormBuilder = OkHttpUtils.post();
        postFormBuilder.url(strBuffer.toString());
        postFormBuilder.addFile("file", picfile.getName(), picfile);
        postFormBuilder.addParams("username", username);
        postFormBuilder.addParams("pwd", pwd);
        postFormBuilder.addParams("serial_number", serial_number);
        postFormBuilder.addParams("timestamp", timestamp);
        postFormBuilder.addParams("randomstr", randomstr);
        postFormBuilder.addParams("signature", signature);
        postFormBuilder.addParams("type", "3");
        postFormBuilder.addHeader("Connection", "keep-alive");
        RequestCall build = postFormBuilder.build();
        // 30 * 1000 gives a write timeout of 30000 ms, that is 30 seconds, for sending the file.
        build.writeTimeOut(30 * 1000);
        build.execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // The dialog is dismissed only while the activity is not finishing.
                if (!isFinishing()) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
            }
            @Override
            public void onResponse(String response, int id) {
                System.out.println("pic 2");
                try {
                    org.json.JSONObject json = new org.json.JSONObject(response);
                    // The server path in dataList.pic_path is appended to mImages; on a JSON error
                    // the list stays unchanged, and the dismiss below still runs.
                    org.json.JSONObject jsonObject = json.getJSONObject("dataList");
                    mPicPath = jsonObject.getString("pic_path");
                    mImages.add(mPicPath);
                    mAdapter.notifyDataSetChanged();
                    progressDialog.hide();

                } catch (JSONException e) {
                }
                progressDialog.dismiss();
            }
        });
    }
    /**
     * 上传电子签名图片，成功后提交回复
     */
    public void uploadPic2(File picfile) {
        progressDialog.show();
        final StringBuilder strBuffer = new StringBuilder();
        strBuffer.append("https://www.clinic-portal.example/api/Uploadimg.php");
        List<String> login = DbOperator.getInstance().selectLoginInfo();
        String username = login.get(1);
        String pwd = login.get(2);
        String serial_number = FileHelper.getImieStatus(this);
        String timestamp = FileHelper.getTimestamp(this);
        String randomstr = FileHelper.getRandomString(10);
        String signature = FileHelper.toMD5("#UPLOAD_SECRET_PLACEHOLDER|" + timestamp + "|" + randomstr + "|UPLOAD_SECRET_PLACEHOLDER#");
        PostFormBuilder postFormBuilder = OkHttpUtils.post();
        postFormBuilder.url(strBuffer.toString());
        postFormBuilder.addFile("file", picfile.getName(), picfile);
        postFormBuilder.addParams("username", username);
        postFormBuilder.addParams("pwd", pwd);
        postFormBuilder.addParams("serial_number", serial_number);
        postFormBuilder.addParams("timestamp", timestamp);
        postFormBuilder.addParams("randomstr", randomstr);
        postFormBuilder.addParams("signature", signature);
        postFormBuilder.addParams("type", "3");
        postFormBuilder.addHeader("Connection", "keep-alive");
        RequestCall build = postFormBuilder.build();
        build.writeTimeOut(30 * 1000);
        build.execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (!isFinishing()) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
            }
            @Override
            public void onResponse(String response, int id) {
                System.out.println("pic 2");
                try {
                    org.json.JSONObject json = new org.json.JSONObject(response);
                    org.json.JSONObject jsonObject = json.getJSONObject("dataList");
                    // sign is replaced with the uploaded signature's server path before reply
                    // runs, so reply's empty check and JSON use this value.
                    sign = jsonObject.getString("pic_path");
                    reply();
                    progressDialog.hide();
                } catch (JSONException e) {
                }
            }
        });

    }
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Code 10 matches the request in takeCoverPic; an empty result, as for a cancelled
            // request, or a denial returns without launching the camera.
            case 10: {
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                coverFileName =
                        System.currentTimeMillis() + "cover.jpg";
                if (StorageHelper.isSDCardMounted()) {
                    mCoverFilePath = mCoverDir + File.separator + coverFileName;
                }
                mCoverFile =
                        new File(
                                mCoverFilePath);
                //照相
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(mCoverFile));
                startActivityForResult(intent,
                        BASIC_PERMISSION_REQUEST_CODE);
            }
        }
    }
}
