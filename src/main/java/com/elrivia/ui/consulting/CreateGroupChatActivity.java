/*
 * Screen for creating one of five group kinds, picked by the CREATE_TYPE extra, from a form with
 * name, region, intro, head image and a fee choice. The head image goes through a permission
 * request, then camera or gallery, then a square crop into tempFile, a JPEG copy under external
 * storage, and a signed multipart upload; the server path that comes back is kept in mGroupHead.
 * The region picker is filled once from a bundled province JSON file, keeping only provinces named
 * in a stored authority string, and writes mProvince and mCity. createGroupChat checks every
 * field, then posts the form on a background thread and closes the screen when the reply status is
 * 1.
 */
package com.elrivia.ui.consulting;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.elrivia.bean.CreateGroupChatBean;
import com.elrivia.comm.FileHelper;
import com.elrivia.comm.SpUtils;
import com.elrivia.database.DbOperator;
import com.elrivia.net.NetUtil;
import com.elrivia.ui.BaseActivity;
import com.elrivia.ui.R;
import com.elrivia.ui.dialog.AnySelectorDialog;
import com.elrivia.ui.fcpermission.FcPermissions;
import com.elrivia.ui.fcpermission.impl.FcPermissionsCallbacks;
import com.elrivia.ui.paycode.PayCodeActivity;
import com.elrivia.ui.pickerviewdemo.JsonBean;
import com.elrivia.ui.pickerviewdemo.JsonFileReader;
import com.elrivia.utils.DialogProgress;
import com.elrivia.utils.GlideRoundTransform;
import com.elrivia.utils.StringUtil;
import com.elrivia.utils.byme.DialogUtils;
import com.elrivia.utils.network.MyHttpClient;
import com.elrivia.utils.network.NetWorkReceiverUtils;
import com.elrivia.utils.sys.ToastUtils;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that also takes permission callbacks from FcPermissions; these reuse the photo request
 * codes below as permission request codes.
 */
public class CreateGroupChatActivity extends BaseActivity implements FcPermissionsCallbacks {
    //请求代码
    public static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
    public static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    private static final String TAG = "CreateGroupChatActivity";
    /**
     * Used only for the crop activity's result, never for a permission request.
     */
    public static final int PHOTO_REQUEST_CUT = 3;// 结果
    public static final String CREATE_TYPE = "key_type";
    /**
     * Last image URI returned by the gallery; kept between results, so a gallery result with no
     * data falls back to the previous URI.
     */
    private Uri mUri;
    /**
     * Named with the timestamp of when the activity object was built. The camera writes its photo
     * here, then startPhotoZoom points it at a new file for the crop output, so after a crop it
     * holds the cropped image.
     */
    private File tempFile = new File(Environment.getExternalStorageDirectory(), getPhotoFileName());
    private ImageView ivBack;
    private TextView tvTitle;
    private TextView tvSelectAddress;
    private ImageView ivGroupHead;
    private TextView tvSelectImage;
    /**
     * Group kind, 1 to 5, read from the intent with 1 as the default; kind 3 chooses a province
     * only, the others a province and a city.
     */
    private int mType = 1;
    private EditText etAmount;
    private RadioButton rbFreeNo;
    private RadioButton rbFreeYes;
    private TextView tvCreateGroupChat;
    private EditText etName;
    /**
     * Local path of the saved JPEG copy that was uploaded; Glide shows it in the head view once
     * the upload succeeds.
     */
    private String userimg;
    private EditText etIntro;
    /**
     * Server path from the upload reply; createGroupChat refuses to submit while it is empty and
     * sends it as "pic".
     */
    private String mGroupHead;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initData, because initData writes to tvTitle; initJsonData
        // fills the picker lists used later by showPickerView.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_group_chat);
        initView();
        initData();
        initJsonData();
    }

    @Override
    protected void onResume() {
        // Runs again when returning from PayCodeActivity, so if charging is still chosen and no
        // payment code was stored there, the prompt reappears.
        super.onResume();
        //若选择了收费联盟，并且没有上传收款码，则弹出去收款码对话框
        if (rbFreeYes.isChecked() && !hasPaymentCode()) {
            showGoToLoadDialog();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        hideKeyboard(etName);
    }

    private void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private void initView() {
        // The back arrow and title come from the shared framework layout's R class, not this app's
        // R.
        ivBack = (ImageView) findViewById(com.calvono.publicframework.R.id.img_left);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(etName);
                finish();
            }
        });
        tvTitle = (TextView) findViewById(com.calvono.publicframework.R.id.txt_title);
        etName = ((EditText) findViewById(R.id.et_name));
        etIntro = ((EditText) findViewById(R.id.et_intro));
        ivGroupHead = (ImageView) findViewById(R.id.iv_group_head);
        // The image view and the text beside it open the same camera/gallery choice; network is
        // checked first because a cropped image is uploaded at once.
        ivGroupHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetUtil.hasNetwork(CreateGroupChatActivity.this)) {
                    Toast.makeText(CreateGroupChatActivity.this, "请连接网络！", Toast.LENGTH_SHORT).show();
                } else {
                    showSelectorDialog();
                }
            }
        });
        tvSelectAddress = (TextView) findViewById(R.id.tv_select_address);
        tvSelectAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard so it does not cover the picker.
                setDismiss(v);
                showPickerView();

            }
        });
        tvSelectImage = (TextView) findViewById(R.id.tv_select_image);
        tvSelectImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetUtil.hasNetwork(CreateGroupChatActivity.this)) {
                    Toast.makeText(CreateGroupChatActivity.this, "请连接网络！", Toast.LENGTH_SHORT).show();
                } else {
                    showSelectorDialog();
                }

            }
        });
        etAmount = ((EditText) findViewById(R.id.et_amount));
        RadioGroup mRadioGroup = (RadioGroup) findViewById(R.id.rg_charge);
        rbFreeYes = (RadioButton) findViewById(R.id.rb_yes);
        rbFreeNo = (RadioButton) findViewById(R.id.rb_no);
        // Fee field visibility is the single source for later choices: createGroupChat requires an
        // amount only while it is visible and sends is_free from it. Choosing the fee option with
        // no stored payment code opens the prompt, and cancelling it checks rbFreeNo, which calls
        // this listener again and hides the field.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (group.getCheckedRadioButtonId()) {
                    case R.id.rb_no:
                        etAmount.setVisibility(View.GONE);
                        break;
                    case R.id.rb_yes:
                        etAmount.setVisibility(View.VISIBLE);
                        if (!hasPaymentCode()) {
                            //跳转到上传收款码页面
                            showGoToLoadDialog();
                        }
                        break;

                }
            }
        });
        tvCreateGroupChat = (TextView) findViewById(R.id.create_group_chat);
        tvCreateGroupChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createGroupChat();
            }
        });

    }

    private void initData() {
        // Types outside 1 to 5 are still stored in mType but leave the title unset.
        mType = getIntent().getIntExtra(CREATE_TYPE, 1);
        switch (mType) {
            case 1:
                tvTitle.setText("创建县医共体乡医联盟");
                break;
            case 2:
                tvTitle.setText("创建省市专病专科联盟");
                break;
            case 3:
                tvTitle.setText("创建医院医疗集团");
                break;
            case 4:
                tvTitle.setText("创建远程医疗协作网");
                break;
            case 5:
                tvTitle.setText("创建药房药店药师联盟");
                break;
        }
    }

    /**
     * 展示去上传二维码对话框
     */
    private void showGoToLoadDialog() {
        // Not cancelable, so the user must either go to PayCodeActivity (onResume checks again on
        // return) or cancel, which switches the choice back to free.
        new AlertDialog.Builder(this).setTitle("提示")
                .setMessage("请先上传收款码后再创建收费联盟")
                .setCancelable(false)
                .setPositiveButton("去上传", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        //跳转到上传二维码页面
                        Intent intent = new Intent(CreateGroupChatActivity.this, PayCodeActivity.class);
                        startActivity(intent);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        rbFreeNo.setChecked(true);
                    }
                }).show();
    }

    /**
     * True when either stored code is non-empty; for example an empty WeChat code and a non-empty
     * Alipay code still count as having a payment code.
     */
    private boolean hasPaymentCode() {
        String wechatCode = SpUtils.getStringParam(this, "wechat_code", "");
        String alipayCode = SpUtils.getStringParam(this, "alipay_code", "");
        return !StringUtil.isEmpty(wechatCode) || !StringUtil.isEmpty(alipayCode);
    }

    /**
     * 隐藏虚拟键盘
     *
     * @param v：视图
     */
    private void setDismiss(View v) {
        // HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it explicitly.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Filled by the picker's select callback; reused to preselect the last choice and sent as
     * "sheng" and "shi". The kind 3 path never sets mCity.
     */
    private String mProvince;
    private String mCity;

    /**
     * 初始化选择器
     */
    private void showPickerView() {
        // The lists are empty when the user has no stored province authority, so the picker is
        // never built in that case.
        if (options1Items.size() == 0) {
            ToastUtils.showToast(this, "暂无地区信息");
            return;
        }
        int province = 0;
        // Finds the index of the last chosen province; with nothing chosen yet, or a name no
        // longer listed, it stays 0, so the first province is preselected.
        for (int i = 0; i < options1Items.size(); i++) {
            if (options1Items.get(i).getPickerViewText().equals(mProvince)) {
                province = i;
            }
        }
        int selCity = 0;

        // Works because options2Items is parallel to options1Items: the city list at the province
        // index belongs to that province. A city not found stays at index 0.
        if (options2Items.size() > 0) {
            for (int i = 0; i < options2Items.get(province).size(); i++) {
                if (options2Items.get(province).get(i).equals(mCity)) {
                    selCity = i;
                }
            }
        }

        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String address;
                // Kind 3 reads only the first wheel and leaves mCity as it was; other kinds join
                // province and city with "-" for the label.
                if (mType != 3) {
                    address = options1Items.get(options1).getPickerViewText() + "-" +
                            options2Items.get(options1).get(options2);
                    mProvince = options1Items.get(options1).getPickerViewText();
                    mCity = options2Items.get(options1).get(options2);
                } else {
                    address = options1Items.get(options1).getPickerViewText();
                    mProvince = options1Items.get(options1).getPickerViewText();
                }
                tvSelectAddress.setText(address);
            }
        }).setTitleText("")
                .setDividerColor(Color.WHITE)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(22)
                .setOutSideCancelable(false)
                .setSubmitColor(Color.BLACK)
                .setCancelColor(Color.BLACK)
                .setSelectOptions(province, selCity, 0)
                .build();
        // The number of wheels must match the select callback above, which reads options2 only
        // when the kind is not 3.
        if (mType != 3) {
            pvOptions.setPicker(options1Items, options2Items);

        } else {
            pvOptions.setPicker(options1Items);
        }
        pvOptions.show();
    }

    /**
     * Parallel lists: entry i of options2Items holds the city names of options1Items entry i. They
     * stay aligned because both are appended in the same loop pass of initJsonData.
     */
    private ArrayList<JsonBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();

    /**
     * 加载地区数据
     */
    private void initJsonData() {
        //获取到从本地获取到的相应的地区数据
        String JsonData = JsonFileReader.getJson(this, "province_data.json");
        // parseData yields an empty list when the file cannot be parsed, which leaves both picker
        // lists empty.
        ArrayList<JsonBean> jsonBean = parseData(JsonData);
        //获取到省的权限
        String authorityProvince = SpUtils.getStringParam(this, "group_authority_province", "");
        for (int i = 0; i < jsonBean.size(); i++) {//遍历省
            // With no stored authority the method returns before adding anything. The check sits
            // inside the loop, so it runs only when the file has at least one province.
            if (StringUtil.isEmpty(authorityProvince)) {
                return;
            }
            // Substring test on the stored string: a province is kept when its name appears
            // anywhere in it, for example a stored value listing two province names keeps exactly
            // those two.
            if (!authorityProvince.contains(jsonBean.get(i).getName())) {
                continue;
            }
            // Each kept province gets its cities appended to options2Items at the end of this same
            // pass, keeping the two lists the same length.
            options1Items.add(jsonBean.get(i));//添加省列表中的数据
            ArrayList<String> cityList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<String>> Province_AreaList = new ArrayList<>();//该省的所有地区列表（第三极）

            //遍历该省份的所有城市，添加到该省的城市列表和次城市区域里面
            for (int c = 0; c < jsonBean.get(i).getCityList().size(); c++) {//遍历该省份的所有城市
                String cityName = jsonBean.get(i).getCityList().get(c).getName();
                cityList.add(cityName);//添加城市
                ArrayList<String> City_AreaList = new ArrayList<>();//该城市的所有地区列表
                if (jsonBean.get(i).getCityList().get(c).getArea() == null
                        || jsonBean.get(i).getCityList().get(c).getArea().size() == 0) {
                    City_AreaList.add("");
                } else {

                    for (int d = 0; d < jsonBean.get(i).getCityList().get(c).getArea().size(); d++) {//该城市对应地区所有数据
                        String areaName = jsonBean.get(i).getCityList().get(c).getArea().get(d);

                        City_AreaList.add(areaName);//添加该城市所有地区数据
                    }
                }
                Province_AreaList.add(City_AreaList);//添加该省所有地区数据
            }

            //添加城市数据
            options2Items.add(cityList);
        }
    }

    /**
     * Maps each element of the JSON array to a JsonBean with Gson. Any exception, such as
     * malformed text or an element that is not an object (optJSONObject then gives null), ends the
     * loop and the beans parsed so far are returned; it never returns null.
     */
    public ArrayList<JsonBean> parseData(String result) {
        ArrayList<JsonBean> detail = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                JsonBean entity = gson.fromJson(data.optJSONObject(i).toString(), JsonBean.class);
                detail.add(entity);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return detail;
    }

    /**
     * Entry 0 starts the camera path and entry 1 the gallery path; both go through a permission
     * request before anything opens.
     */
    private void showSelectorDialog() {
        DialogUtils.showPhotoSelectorDialog(this, new AnySelectorDialog.OnSelectListener() {
            @Override
            public boolean onSelected(AnySelectorDialog dialog, int which) {
                switch (which) {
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

    //使用系统当前日期加以调整作为照片的名称
    private String getPhotoFileName() {
        // Gives the literal "IMG", an underscore, the date and time to the second, then ".jpg";
        // two calls within the same second produce the same name.
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }

    /**
     * 从手机相册中选择
     */

    protected void getImageFromAlbum() {
        // Result comes back to onActivityResult with PHOTO_REQUEST_GALLERY, carrying the picked
        // image URI in data.
        Intent i = new Intent(Intent.ACTION_PICK, null);
        i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(i, PHOTO_REQUEST_GALLERY);
    }

    /**
     * 剪切图片
     */
    private void startPhotoZoom(Uri uri, int size) {
        // Asks the system crop activity for a square crop scaled to size by size pixels. With
        // return-data false the image is not sent back in the result; it is written to the output
        // file, which onActivityResult then reads.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪切
        intent.putExtra("crop", "true");

        // aspectX,aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX,outputY 是剪切图片的宽高
        intent.putExtra("outputX", size);
        intent.putExtra("outputY", size);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        // A fresh file for each crop, so the crop output never overwrites the photo it was made
        // from; from here on tempFile points at the crop output.
        tempFile = new File(Environment.getExternalStorageDirectory(), getPhotoFileName());
        intent.putExtra("output", Uri.fromFile(tempFile));
        intent.putExtra("outputFormat",
                Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    /**
     * 保存图片至sd卡
     *
     * @param bitmap
     * @param name
     * @return：保存好的地址
     */
    public String saveFile(Bitmap bitmap, String name) {
        // Writes the bitmap as JPEG at quality 80 into a fixed folder under external storage,
        // creating the folder first. Returns the full path, or null on any exception, including a
        // null bitmap; the finally block closes the stream when compress or flush throws.
        String path = "";
        OutputStream os = null;
        try {
            path = Environment
                    .getExternalStorageDirectory()
                    + "/DoctorAideImg/revoeye/";
            File filedir = new File(path);
            if (!filedir.exists()) {
                filedir.mkdirs();
            }
            File file = new File(path + name);
            os = new BufferedOutputStream(new FileOutputStream(
                    file));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
            os.flush();
            os.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return path + name;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled: camera and gallery both lead to a 360 by 360 crop,
        // and the crop result is saved and uploaded. A cancelled result skips everything,
        // including the super call.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {

                case PHOTO_REQUEST_TAKEPHOTO:
                    startPhotoZoom(Uri.fromFile(tempFile), 360);

                    break;

                case PHOTO_REQUEST_GALLERY:
                    // Some gallery apps return no data URI; the previous mUri is then reused for
                    // the crop.
                    if (data.getData() != null) {
                        mUri = data.getData();
                    }
                    startPhotoZoom(mUri, 360);

                    break;

                case PHOTO_REQUEST_CUT:
                    FileInputStream fis = null;
                    try {
                        // Reads the crop output written to tempFile. If it cannot be decoded, the
                        // bitmap is null, saveFile returns null and no upload starts.
                        fis = new FileInputStream(tempFile.getPath());
                        Bitmap bitmap = BitmapFactory.decodeStream(fis);
                        // Saves a copy under a new timestamped name in the app's image folder, and
                        // that copy is what gets uploaded.
                        userimg = saveFile(bitmap, getPhotoFileName());
                        if (userimg != null) {
                            uploadPic(new File(userimg));
                        }

                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            if (fis != null) {
                                fis.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    break;

            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Requests camera and both storage permissions under PHOTO_REQUEST_TAKEPHOTO;
     * onPermissionsGranted and onRequestPermissionsResult both switch on that code to open the
     * camera.
     */
    private void requestCarema() {
        FcPermissions.requestPermissions(this,
                getString(R.string.receive_fc),
                PHOTO_REQUEST_TAKEPHOTO,
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        );
    }

    /**
     * Same three permissions as the camera path, camera included, but under PHOTO_REQUEST_GALLERY,
     * so a grant opens the gallery instead.
     */
    private void requestPhoto() {
        FcPermissions.requestPermissions(this,
                getString(R.string.receive_fc),
                PHOTO_REQUEST_GALLERY,
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        );
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {
        // Camera output goes to tempFile, which onActivityResult then hands to the crop.
        Log.e(TAG, "requestCode: " + requestCode);
        switch (requestCode) {
            case PHOTO_REQUEST_TAKEPHOTO:
                Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
                startActivityForResult(intentFromCapture, PHOTO_REQUEST_TAKEPHOTO);
                break;
            case PHOTO_REQUEST_GALLERY:
                getImageFromAlbum();
                break;
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {
        FcPermissions.checkDeniedPermissionsNeverAskAgain(this,
                getString(R.string.prompt_we_need_ps),
                R.string.setting,
                R.string.cancle,
                list);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first grant result is checked; it belongs to the camera permission because that
        // is listed first in both requests. A grant starts the same action as
        // onPermissionsGranted.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PHOTO_REQUEST_TAKEPHOTO://相机
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    //同意获取相机权限
                    Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
                    startActivityForResult(intentFromCapture, PHOTO_REQUEST_TAKEPHOTO);
                } else {
                    Toast.makeText(this, "请手动打开相机权限", Toast.LENGTH_SHORT).show();
                }
                break;
            case PHOTO_REQUEST_GALLERY://相册
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    //同意获取相机权限
                    getImageFromAlbum();
                } else {
                    Toast.makeText(this, "请手动打开相机权限", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    public void uploadPic(File file) {
        // Shows a progress dialog for the whole upload; every callback path below dismisses it.
        final DialogProgress dialog = new DialogProgress(this);
        dialog.show();

        StringBuilder url = new StringBuilder();
        url.append("https://www.service.example/").append("api/Uploadimg.php");
        // Login row from the local database: index 1 holds the user name and index 2 the password,
        // so the row must have at least three entries.
        List<String> infoData = DbOperator.getInstance().selectLoginInfo();
        String username = infoData.get(1);// 用户名
        String pwd = infoData.get(2);// 密码
        String serial_number = FileHelper.getImieStatus(this);// 串号
        String timestamp = FileHelper.getTimestamp(this);// 当前时间戳
        String randomstr = FileHelper.getRandomString(10);// 随机字符串
        // The signature is the MD5 of the key constant, timestamp, random string and key constant
        // joined by "|" and wrapped in "#"; with timestamp T and random R it hashes
        // "#key|T|R|key#". The server needs the same timestamp and random string, which are sent
        // as plain fields below.
        String md5Str = "YOUR_APP_KEY" + "|" + timestamp + "|" + randomstr + "|" + "YOUR_APP_KEY";
        String signature = FileHelper.toMD5("#" + md5Str + "#");// 签名

        PostFormBuilder postFormBuilder = OkHttpUtils.post();
        postFormBuilder.url(url.toString());
        postFormBuilder.addFile("file", file.getName(), file);
        postFormBuilder.addParams("username", username);
        postFormBuilder.addParams("pwd", pwd);
        postFormBuilder.addParams("serial_number", serial_number);
        postFormBuilder.addParams("timestamp", timestamp);
        postFormBuilder.addParams("randomstr", randomstr);
        postFormBuilder.addParams("signature", signature);
        // Type "4" is sent with every upload from this screen.
        postFormBuilder.addParams("type", "4");
        postFormBuilder.addHeader("Connection", "keep-alive");
        RequestCall build = postFormBuilder.build();
        // Allows 30 seconds to write the multipart body.
        build.writeTimeOut(30000L);
        build.execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                // mGroupHead keeps its previous value, so without an earlier successful upload
                // createGroupChat still asks for an image.
                Log.i("tag", String.valueOf(e.getMessage()));
                System.out.println("image data is fail");
                dialog.dismiss();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject json = new JSONObject(response);
                    // Expects dataList.pic_path in the reply; a missing key throws JSONException
                    // and shows an upload-failed toast.
                    JSONObject data = json.getJSONObject("dataList");
                    String pic = data.getString("pic_path");
                    mGroupHead = pic;
                    // Clears the hint text so it does not show over the chosen image.
                    tvSelectImage.setHint("");
                    ivGroupHead.setVisibility(View.VISIBLE);
                    // Shows the local copy rather than the server path, rounded by
                    // GlideRoundTransform, with a placeholder if loading fails.
                    Glide.with(CreateGroupChatActivity.this).load(userimg)
                            .error(R.drawable.user_photo_placeholder)
                            .bitmapTransform(new GlideRoundTransform(CreateGroupChatActivity.this))
                            .into(ivGroupHead);
                    dialog.dismiss();

                } catch (JSONException e) {
                    ToastUtils.showToast(CreateGroupChatActivity.this, "图片上传失败");
                }
                // Also reached after the JSONException branch, so the dialog closes on every
                // reply.
                dialog.dismiss();
            }
        });
    }

    private void createGroupChat() {
        // Checks run in a fixed order and the first failure shows a toast and returns: network,
        // name, region, intro, uploaded image, fee choice, then amount.
        if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
            ToastUtils.showLongToast(this, "请连接网络!");
            return;
        }
        final String groupName = etName.getText().toString().trim();
        final String groupIntro = etIntro.getText().toString().trim();
        final String amount = etAmount.getText().toString().trim();
        if (TextUtils.isEmpty(groupName)) {
            ToastUtils.showToast(this, "请输入名称");
            return;
        }
        // Kind 3 needs only a province; every other kind needs both province and city.
        if (mType != 3) {
            if (TextUtils.isEmpty(mProvince) || TextUtils.isEmpty(mCity)) {
                ToastUtils.showToast(this, "请选择地区");
                return;
            }
        } else {
            if (TextUtils.isEmpty(mProvince)) {
                ToastUtils.showToast(this, "请选择地区");
                return;
            }
        }

        if (TextUtils.isEmpty(groupIntro)) {
            ToastUtils.showToast(this, "请输入简介");
            return;
        }
        if (TextUtils.isEmpty(mGroupHead)) {
            ToastUtils.showToast(this, "请选择图片");
            return;
        }
        if (!rbFreeYes.isChecked() && !rbFreeNo.isChecked()) {
            ToastUtils.showToast(this, "请选择是否收费");
            return;
        }
        // The amount is required only while the fee field is visible, that is while the fee option
        // is chosen.
        if (etAmount.getVisibility() == View.VISIBLE && TextUtils.isEmpty(amount)) {
            ToastUtils.showToast(this, "请输入金额");
            return;
        }
        // Disabled to block a second submit while the request runs; each reply path re-enables it.
        tvCreateGroupChat.setEnabled(false);
        // Same login row as uploadPic; index 1 is the user name.
        final String accountName = DbOperator.getInstance().selectLoginInfo().get(1);

        final StringBuilder url = new StringBuilder();
        url.append("http://www.service.example/");
        url.append("api/jkb.php?");
        // The post is a blocking call, so it runs on a new thread; all view changes go back
        // through runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<NameValuePair> data = new ArrayList<>();
                data.add(new BasicNameValuePair("action", "add_group"));
                Map<String, Object> parms = new HashMap<>();
                // The form is sent as one JSON string under "data", next to the "add_group" action
                // field.
                parms.put("cate_id", String.valueOf(mType));
                parms.put("sheng", mProvince);
                parms.put("shi", mCity);
                parms.put("xian", "");
                parms.put("pic", mGroupHead);//这里是  uploadPic
                parms.put("groupname", groupName);
                parms.put("description", groupIntro);
                parms.put("username", accountName);
                // Sends 1 when the fee field is shown and 0 when it is hidden.
                parms.put("is_free", etAmount.getVisibility() == View.VISIBLE ? 1 : 0);
                // The trimmed amount text is sent in both cases, also when the field is hidden.
                parms.put("price", amount);

                final Gson gson = new Gson();
                String jsonStr = gson.toJson(parms);
                data.add(new BasicNameValuePair("data", jsonStr));
                MyHttpClient httpClient = new MyHttpClient();
                // Blocks this thread until the server replies.
                final String response = httpClient.posts(data, url.toString(), CreateGroupChatActivity.this);
                Log.d(TAG, "runResponse  : " + response);
                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Re-enabled before parsing, so the button works again even when the
                            // reply cannot be read.
                            tvCreateGroupChat.setEnabled(true);
                            CreateGroupChatBean bean;
                            try {
                                // An unreadable reply ends the callback with no message to the
                                // user.
                                bean = gson.fromJson(response, CreateGroupChatBean.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                                return;
                            }
                            // Status 1 shows a success toast with the group name, hides the
                            // keyboard and closes the screen; any other status shows the server's
                            // message; a null bean shows nothing.
                            if (bean != null && bean.getStatus() == 1) {
                                ToastUtils.showToast(CreateGroupChatActivity.this, groupName + "创建成功");
                                hideKeyboard(etName);
                                finish();
                            } else if (bean != null) {
                                ToastUtils.showToast(CreateGroupChatActivity.this, bean.getMsg());
                            }

                        }
                    });

                } catch (Exception e) {
                    // Re-enables the button if scheduling the UI update throws, so the form can be
                    // submitted again.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tvCreateGroupChat.setEnabled(true);
                        }
                    });
                    e.printStackTrace();
                }
            }
        }).start();

    }

}
