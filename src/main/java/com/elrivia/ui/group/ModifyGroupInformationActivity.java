/*
 * Lets the user edit a group's profile: name, description, avatar and six further text fields, all
 * starting from values passed in the launching Intent. onCreate copies the extras into fields and
 * initView fills the edit boxes. On "complete" the current text is compared with those originals,
 * and updataGroup then posts the values as one JSON-encoded form field on a worker thread. Tapping
 * the avatar opens a camera/album chooser; after the permission grant the image goes through a
 * system crop into tempFile, is re-saved as JPEG and uploaded, and the returned server path
 * replaces group_head so the next submit sends it. The caller receives result 101 on back and 102
 * after a successful save.
 */
package com.elrivia.ui.group;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elrivia.comm.FileHelper;
import com.elrivia.database.DbOperator;
import com.elrivia.ui.BaseActivity;
import com.elrivia.ui.R;
import com.elrivia.ui.dialog.AnySelectorDialog;
import com.elrivia.ui.fcpermission.FcPermissions;
import com.elrivia.ui.fcpermission.impl.FcPermissionsCallbacks;
import com.elrivia.utils.DialogProgress;
import com.elrivia.utils.GlideRoundTransform;
import com.elrivia.utils.JkbImageLoader;
import com.elrivia.utils.byme.DialogUtils;
import com.elrivia.utils.logutils.LogUtils;
import com.elrivia.utils.network.MyHttpClient;
import com.elrivia.utils.network.NetWorkReceiverUtils;
import com.elrivia.utils.sys.ToastUtils;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.request.RequestCall;

import de.greenrobot.event.EventBus;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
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

public class ModifyGroupInformationActivity extends BaseActivity
        implements FcPermissionsCallbacks {

    private ImageView modify_finish;                //返回按钮
    private TextView modify_complete;           //完成按钮
    public final static int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
    public final static int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    public final static int PHOTO_REQUEST_CUT = 3;// 结果
    /**
     * Output file for both camera capture and cropping. It is built during construction with a
     * timestamped name, and startPhotoZoom later replaces it with a fresh file, so after a crop it
     * points at the cropped image rather than the camera shot.
     */
    private File tempFile = new File(Environment.getExternalStorageDirectory(),
            getPhotoFileName());
    private TextView modify_title, group_nima, group_sb_name, group_sb_jianjie;
    private ImageView group_portrait;
    private EditText group_names, group_jianjie;
    private EditText group_huizhang_et, group_mishuzhang_et, group_fuhuizhang_et, group_dizhi_et, group_dianhua_et, group_nianfei_et;
    /**
     * heads keeps the avatar path passed in, while group_head is overwritten after a successful
     * upload; comparing the two is how an avatar change is detected.
     */
    private String heads, group_head, type, group_id, group_name, group_presentation;
    private Bitmap bitmap;
    private String group_huizhang, group_mishuzhang, group_fuhuizhang, group_dizhi, group_dianhua, group_nianfei;
    public static int screenWidth;
    public static int screenHeight;
    private Uri mUri = null;
    private Uri imageUri;
    private DialogProgress progressDialog;
    private String userimg;
    private boolean isJkb = false;

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.act_modify_group_information);
        Intent intent = getIntent();
        // type, group_name, group_presentation and group_head must be present, because later code
        // calls equals on them directly; the six other extras may be null.
        isJkb = intent.getBooleanExtra("is_jkb", false);
        group_id = intent.getStringExtra("group_id");
        type = intent.getStringExtra("type");
        group_head = intent.getStringExtra("group_head");
        heads = group_head;
        group_name = intent.getStringExtra("group_name");
        group_presentation = intent.getStringExtra("group_presentation");
        group_huizhang = intent.getStringExtra("group_huizhang");
        group_mishuzhang = intent.getStringExtra("group_mishuzhang");
        group_fuhuizhang = intent.getStringExtra("group_fuhuizhang");
        group_dizhi = intent.getStringExtra("group_dizhi");
        group_dianhua = intent.getStringExtra("group_dianhua");
        group_nianfei = intent.getStringExtra("group_nianfei");
        initView();
    }

    private void initView() {
        Click click = new Click();
        modify_finish = (ImageView) findViewById(R.id.modify_finish);
        modify_finish.setOnClickListener(click);
        modify_title = (TextView) findViewById(R.id.modify_title);
        modify_complete = (TextView) findViewById(R.id.modify_complete);
        modify_complete.setOnClickListener(click);
        group_nima = (TextView) findViewById(R.id.group_nima);
        group_portrait = (ImageView) findViewById(R.id.group_portrait);
        group_portrait.setOnClickListener(click);
        group_sb_name = (TextView) findViewById(R.id.group_sb_name);
        group_sb_jianjie = (TextView) findViewById(R.id.group_sb_jianjie);
        group_names = (EditText) findViewById(R.id.group_name);
        group_jianjie = (EditText) findViewById(R.id.group_jianjie);
        group_huizhang_et = (EditText) findViewById(R.id.group_huizhang);
        group_mishuzhang_et = (EditText) findViewById(R.id.group_mishuzhang);
        group_fuhuizhang_et = (EditText) findViewById(R.id.group_fuhuizhang);
        group_dizhi_et = (EditText) findViewById(R.id.group_dizhi);
        group_dianhua_et = (EditText) findViewById(R.id.group_dianhua);
        group_nianfei_et = (EditText) findViewById(R.id.group_nianfei);

        group_names.setText(group_name);
        group_jianjie.setText(group_presentation);
        group_huizhang_et.setText(group_huizhang);
        group_mishuzhang_et.setText(group_mishuzhang);
        group_fuhuizhang_et.setText(group_fuhuizhang);
        group_dizhi_et.setText(group_dizhi);
        group_dianhua_et.setText(group_dianhua);
        group_nianfei_et.setText(group_nianfei);
        // type must be non-null here because equals is called on it.
        if (type.equals("1")) {
            modify_title.setText("修改信息");
            group_nima.setText("点击修改头像");
            group_sb_name.setText("名称");
            group_sb_jianjie.setText("简介");
        } else if (type.equals("1")) {
            modify_title.setText("修改信息");
            group_nima.setText("点击修改头像");
            group_sb_name.setText("名称");
            group_sb_jianjie.setText("简介");
        } else if (type.equals("1")) {
            modify_title.setText("修改信息");
            group_nima.setText("点击修改头像");
            group_sb_name.setText("名称");
            group_sb_jianjie.setText("简介");
        } else {
            modify_title.setText("修改信息");
            group_nima.setText("点击修改头像");
            group_sb_name.setText("名称");
            group_sb_jianjie.setText("简介");
        }

        // Shows the current avatar from the passed-in path, falling back to the placeholder
        // drawable.
        JkbImageLoader.load(group_portrait,
                group_head, R.drawable.user_photo_placeholder);
    }

    /**
     * 修改群组信息
     */
    private void updataGroup() {
        progressDialog = new DialogProgress(this);
        progressDialog.show();
        // The is_jkb extra selects which endpoint receives the update; url1 is final so the
        // Runnable below can capture it.
        String url = isJkb ? "http://www.health-portal.example/api/ysb.php?" : "http://www.medical-portal.example/api/Submit.php?";
        final String url1 = url + "";
        // The connectivity check happens before any thread starts; with no network the spinner is
        // closed, a toast is shown and nothing is sent.
        if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
            progressDialog.dismiss();
            ToastUtils.showLongToast(this, "请连接网络!");
            return;
        }
        // The request runs off the main thread, and its outcome is handed back through
        // runOnUiThread because toasts, EventBus posting, setResult and finish are done on the UI
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("action", "modify_group_info"));
                // All fields are serialised by Gson into a single JSON string sent as the "data"
                // parameter next to action=modify_group_info. pic carries group_head, meaning the
                // uploaded server path if an upload succeeded, otherwise the original. The
                // description is sent untrimmed, while the other text fields are trimmed.
                Map<String, String> map = new HashMap<String, String>();
                map.put("group_id", group_id);
                map.put("groupname", group_names.getText().toString().trim());
                map.put("description", group_jianjie.getText().toString());
                map.put("pic", group_head);
                map.put("hz", group_huizhang_et.getText().toString().trim());
                map.put("msz", group_mishuzhang_et.getText().toString().trim());
                map.put("fhz", group_fuhuizhang_et.getText().toString().trim());
                map.put("address", group_dizhi_et.getText().toString().trim());
                map.put("tel", group_dianhua_et.getText().toString().trim());
                map.put("fee", group_nianfei_et.getText().toString().trim());
                Gson gson = new Gson();
                String json = gson.toJson(map);
                params.add(new BasicNameValuePair("data", json));
                final String response = new MyHttpClient().posts(params, url1, ModifyGroupInformationActivity.this);
                Log.e("response==", "==" + response);
                // The spinner is dismissed before parsing, so it closes even when the response
                // cannot be parsed.
                progressDialog.dismiss();
                try {
                    // The response must be JSON with string fields status and msg. On a
                    // JSONException the error is only logged and the activity stays open with no
                    // toast.
                    JSONObject jsonObject = new JSONObject(response);
                    final String code = jsonObject.getString("status");
                    final String message = jsonObject.getString("msg");
                    LogUtils.e("code===" + code + ",message===" + message);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Status "1" counts as success: the server message is shown, the new
                            // name is posted on EventBus in a Bundle under "typesss" for any
                            // subscriber, result 102 is set and the screen closes. Any other
                            // status shows the message and keeps the form open for another try.
                            if (code.equals("1")) {
                                ToastUtils.showLongToast(ModifyGroupInformationActivity.this, message);
                                Bundle bundle = new Bundle();
                                bundle.putString("typesss", group_names.getText().toString());
                                EventBus.getDefault().post(bundle);
                                setResult(102);
                                finish();
                            } else {
                                ToastUtils.showLongToast(ModifyGroupInformationActivity.this, message);
                            }

                        }
                    });
                } catch (JSONException e) {
                    Log.e("11111===", "" + e.toString());
                }
            }
        }).start();
    }

    /**
     * One listener serves all three clickable views and tells them apart by reference identity.
     */
    private class Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (v == modify_finish) {
                setResult(101);
                finish();
            } else if (v == modify_complete) {
                // This is the "nothing changed" guard. Name and description use String.equals, so
                // their originals must be non-null; the six other fields use TextUtils.equals,
                // which accepts null. The name is compared untrimmed, so an original "Club"
                // against typed "Club " counts as a change even though the trimmed value sent is
                // identical.
                if (group_name.equals(group_names.getText().toString())
                        && group_presentation.equals(group_jianjie.getText().toString())
                        && group_head.equals(heads)
                        && TextUtils.equals(group_huizhang, group_huizhang_et.getText())
                        && TextUtils.equals(group_mishuzhang, group_mishuzhang_et.getText())
                        && TextUtils.equals(group_fuhuizhang, group_fuhuizhang_et.getText())
                        && TextUtils.equals(group_dizhi, group_dizhi_et.getText())
                        && TextUtils.equals(group_dianhua, group_dianhua_et.getText())
                        && TextUtils.equals(group_nianfei, group_nianfei_et.getText())
                        ) {
                    ToastUtils.showShortToast(ModifyGroupInformationActivity.this, "你还没有做任何修改");
                    return;
                }
                // The baseline name and description are overwritten before the request. If the
                // save fails and the user taps again without editing, these two fields now match,
                // so only the avatar and the six other fields can still count as changes.
                group_name = group_names.getText().toString().trim();
                group_presentation = group_jianjie.getText().toString();
                updataGroup();
            } else if (v == group_portrait) {
                showSelectorDialog();
            }
        }
    }

    private void showSelectorDialog() {
        // List position 0 goes to the camera path and 1 to the album path, each via its own
        // permission request.
        DialogUtils.showPhotoSelectorDialog(this, new AnySelectorDialog.OnSelectListener() {
            @Override
            public boolean onSelected(AnySelectorDialog dialog, int position) {
                switch (position) {
                    case 0:
                        requestCarema();
                        break;
                    case 1:
                        requestPhoto();
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Copies the display's pixel size into the static screenWidth and screenHeight fields.
     */
    private void getScreenSize() {
        DisplayMetrics dm = new DisplayMetrics();
        dm = getApplicationContext().getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        // The quoted 'IMG' is a literal prefix, so names take the form IMG_ followed by the date,
        // an underscore, the time to the second, and ".jpg". Two calls within the same second
        // therefore produce the same name.
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }

    protected void getImageFromAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");//相片类型
        startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
    }

    /**
     * Starts the system crop activity with a square aspect ratio and a size×size output, which is
     * 360×360 from onActivityResult. With return-data false, the crop is written to the
     * EXTRA_OUTPUT file instead of being returned in the result Intent.
     */
    private void startPhotoZoom(Uri uri, int size) {

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");

        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", size);
        intent.putExtra("outputY", size);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        // A new timestamped file is made the crop target, and the PHOTO_REQUEST_CUT branch reads
        // back from tempFile, so these two must stay in step.
        tempFile = new File(Environment
                .getExternalStorageDirectory(),
                getPhotoFileName());
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(tempFile));
        intent.putExtra("outputFormat",
                Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, PHOTO_REQUEST_CUT);

    }

    /**
     * Writes the bitmap as JPEG at quality 80 into a fixed folder under external storage. mkdir
     * creates only the last path segment, so the parent folder must already exist. Any exception
     * is printed and the path is still returned, so callers get the path even when nothing was
     * written.
     */
    public String saveFile(Bitmap bm, String picName) {
        String path = "";
        try {
            path = Environment.getExternalStorageDirectory()
                    + "/DoctorAideImg/revoeye/";
            File f = new File(path);
            if (!f.exists()) {
                f.mkdir();
            }
            File myCaptureFile = new File(path + picName);
            BufferedOutputStream bos = new BufferedOutputStream(
                    new FileOutputStream(myCaptureFile));
            bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            bos.flush();
            bos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path + picName;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // 结果码不等于取消时候
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case PHOTO_REQUEST_TAKEPHOTO:// 当选择拍照时调用
                // The camera wrote straight into tempFile through EXTRA_OUTPUT, so the result
                // Intent is not read; that file goes on to be cropped.
                startPhotoZoom(Uri.fromFile(tempFile), 360);
                break;

            case PHOTO_REQUEST_GALLERY:// 当选择从本地获取图片时
                // 做非空判断，当我们觉得不满意想重新剪裁的时候便不会报异常，下同
                if (data.getData() != null) {
                    mUri = data.getData();
                }
                startPhotoZoom(mUri, 360);
                break;

            case PHOTO_REQUEST_CUT:// 返回的结果
                FileInputStream fis = null;
                try {
                    // tempFile now names the crop output. It is decoded, re-saved under a fresh
                    // timestamped name via saveFile, and that copy is uploaded; userimg keeps the
                    // local path so it can be shown once the upload succeeds.
                    fis = new FileInputStream(tempFile.getPath());
                    Bitmap bmp = BitmapFactory.decodeStream(fis);
                    userimg = saveFile(bmp, getPhotoFileName());
                    File file = new File(userimg);
                    uploadPic(file);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    if (fis != null) {
                        try {
                            fis.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                break;

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 相机权限
     */
    private void requestCarema() {
        // Request code 1 (camera) and code 2 (album, below) come back in onPermissionsGranted to
        // pick the action; both ask for the same three permissions.
        FcPermissions.requestPermissions(this, getString(R.string.receive_fc), 1, new String[]{Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE});
    }

    /**
     * 相册权限
     */
    private void requestPhoto() {
        FcPermissions.requestPermissions(this, getString(R.string.receive_fc), 2, new String[]{Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE});
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (requestCode == 1) {
            // The camera is told to write its full-size photo into tempFile, which the
            // PHOTO_REQUEST_TAKEPHOTO branch then hands to cropping.
            Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent1.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(tempFile));
            startActivityForResult(intent1,
                    PHOTO_REQUEST_TAKEPHOTO);
        } else if (requestCode == 2) {
            getImageFromAlbum();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Passes the denied permissions to the helper, which shows the settings/cancel prompt for
        // permissions the user refused permanently.
        FcPermissions.checkDeniedPermissionsNeverAskAgain(this,
                getString(R.string.prompt_we_need_ps),
                R.string.setting, R.string.cancle, perms);
    }

    public void uploadPic(File file) {
        // This is a local dialog, separate from the progressDialog field used by updataGroup.
        final DialogProgress progressDialog = new DialogProgress(this);
        progressDialog.show();
        String url = "https://www.medical-portal.example/";
        final String url1 = url + "api/Uploadimg.php";
        // The stored login list must hold at least three entries: index 1 is sent as the username
        // and index 2 as the password.
        List<String> list = DbOperator.getInstance().selectLoginInfo();
        String cust_id = list.get(1);
        String cust_password = list.get(2);
        String serialnumber = FileHelper.getImieStatus(this);
        String timestamp = FileHelper.getTimestamp(this);
        String randomstr = FileHelper.getRandomString(10);
        // The signature is the MD5 of a fixed-framed string around timestamp and randomstr; both
        // values are also sent, so the server can rebuild and check it.
        String lenstr = "#YOUR_SIGN_KEY|" + timestamp + "|" + randomstr + "|YOUR_SIGN_KEY#";
        String signature = FileHelper.toMD5(lenstr);
        //使用okhttp框架上传图片
        PostFormBuilder builder = OkHttpUtils.post();
        builder.url(url1);
        //文件参数
        builder.addFile("file", file.getName(), file);
        builder.addParams("username", cust_id);
        builder.addParams("pwd", cust_password);
        builder.addParams("serial_number", serialnumber);
        builder.addParams("timestamp", timestamp);
        builder.addParams("randomstr", randomstr);
        builder.addParams("signature", signature);
        builder.addParams("type", "4");
        //请求头参数
        builder.addHeader("Connection", "keep-alive");
        RequestCall call = builder.build();
        //设置超时
        call.writeTimeOut(30 * 1000L);

        call.execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.i("tag", String.valueOf(e.getMessage()));
                System.out.println("image data is fail");
                progressDialog.dismiss();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject json = new JSONObject(response);
                    JSONObject abcJson = null;
                    // A successful reply must contain a dataList object with pic_path. That server
                    // path becomes group_head, which both makes the no-change check see an avatar
                    // edit and is what updataGroup sends as pic.
                    abcJson = json.getJSONObject("dataList");
                    group_head = abcJson.getString("pic_path");
                    // The local re-saved file, not the server path, is displayed with the rounded
                    // transform, falling back to the placeholder on error.
                    Glide.with(ModifyGroupInformationActivity.this)
                            .load(userimg)
                            .bitmapTransform(new GlideRoundTransform(ModifyGroupInformationActivity.this))
                            .error(R.drawable.user_photo_placeholder)
                            .into(group_portrait);
                    progressDialog.dismiss();
                } catch (JSONException e) {
                }
                // This second dismiss covers the JSON failure path, where the dismiss inside the
                // try is skipped.
                progressDialog.dismiss();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back press reports 101, the same code as the toolbar back button.
        setResult(101);
    }
}
