/*
 * Builds and sends a consultation or referral form, which the user fills by hand or from a stored
 * patient record. onCreate reads the receivers and group id from the launching intent and the
 * saved signature path from preferences. It then calls initiaView, initData and addListener in
 * that order; addListener needs mAdapter, which initData creates. A worker thread loads the
 * alliance list into the spinner, and history records come through the presenter into mSickenList,
 * then into a popup of records read from two local tables. Pictures from the camera, the album or
 * a chosen record are uploaded one by one, and the returned server paths build up in mImages.
 * Submitting checks the fields, uploads the signature first and only then calls
 * presenter.saveCard, and saveCardSucess closes the screen.
 */
package com.elrivia.ui.consulting;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elrivia.base.DoctorUser;
import com.elrivia.comm.DialogHelper;
import com.elrivia.comm.FileHelper;
import com.elrivia.comm.URLConfig;
import com.elrivia.database.DbOperator;
import com.elrivia.ui.BaseActivity;
import com.elrivia.ui.R;
import com.elrivia.ui.consulting.doctor.model.SickenInfoEntity;
import com.elrivia.ui.consulting.doctor.presenter.ConsultationPresenter;
import com.elrivia.ui.consulting.doctor.view.ConsulCardPopAdapter;
import com.elrivia.ui.consulting.doctor.view.ConsultationImageContainerAdapter;
import com.elrivia.ui.consulting.doctor.view.ConsultationRecordListAdapter;
import com.elrivia.ui.consulting.doctor.view.IConsultationView;
import com.elrivia.ui.dialog.AnySelectorDialog;
import com.elrivia.ui.new_fragment.SpinnerAdapter;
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
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.request.RequestCall;

import dao.MedicalRecordBean;
import dao.Xy_medical_record_Bean;
import dao.Xy_medical_record_Dao;
import dao.Zy_medical_record_Bean;
import dao.Zy_medical_record_Dao;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state lives in fields shared by the UI callbacks and the upload callbacks, chiefly
 * mImages, mSickenList, groupId and dianzi1.
 */
public class AddConsultationSimple extends BaseActivity {

    private RecyclerView mImageContainer;
    private EditText patient_name;
    private EditText patient_age;
    private EditText patient_gender;
    private EditText patient_address;
    private EditText disease_detail;
    private EditText support_check;
    private EditText requirement;
    private EditText keyword;
    private EditText serviceFee;
    private ImageView uploadImg;
    private TextView getConsultation;
    private TextView bottomSubmitBtn;
    private ImageView signature;
    private Intent intent;

    /**
     * 电子签名图片路径
     */
    private String dianzi = "";
    /**
     * Signature file that is actually sent. It starts as a copy of the saved path in dianzi and is
     * replaced when the user picks another image, but that choice is never written back to
     * preferences.
     */
    private String dianzi1 = "";
    private ConsultationImageContainerAdapter mAdapter;
    /**
     * 已上传的图片地址
     */
    private List<String> mImages;
    /**
     * 上传图片成功后，返回的图片地址
     */
    private String mPicPath;
    //封面存放路径
    private String mCoverDir;
    /**
     * 拍照时的照片
     */
    private String mCoverFilePath;
    /**
     * 封面
     */
    private File mCoverFile;
    /**
     * Scaled bitmap of the last photo taken or picked. It is recycled before each replacement and
     * in onDestroy, and is otherwise only checked for null.
     */
    private Bitmap bitmap;
    private String coverFileName;

    private PopupWindow mRecordMenuPopwindow;
    private PopupWindow mSickenCardPop;

    private ScrollView scrollView;
    //历史记录当前选中的患者信息
    private SickenInfoEntity sickenInfoEntity;

    //用户数据
    private DoctorUser mUser;
    /**
     * Same list instance is held by mHisteryCardAdapter. updateRecordeData appends to it and
     * clearData empties it, so row positions in the record popup index straight into this list.
     */
    private List<SickenInfoEntity> mSickenList;

    private ConsultationRecordListAdapter mHisteryCardAdapter;
    private ConsultationPresenter mConsultationListPresenter;
    private int sikenListPosition;
    //联盟列表
    private AppCompatSpinner group;
    private SpinnerAdapter groupAdapter;
    /**
     * Display names for the spinner, always ending in a prompt entry. When the server returns no
     * groups it holds a single blank entry before the prompt.
     */
    private List<String> groupList;
    /**
     * Group ids parallel to groupList. Index i here belongs to name i there; the trailing prompt
     * and the blank placeholder have no id.
     */
    private List<String> groupIdList;
    private String groupId;
    private String realname;
    /**
     * Comma-joined receiver ids from the intent's "list" extra, sent with the form.
     */
    private String receiver;
    /**
     * Any non-null value of the "clickable" extra makes the group spinner non-clickable.
     */
    private String clickable;

    //等待进度对话框
    private DialogProgress mProgressDialog;
    /**
     * Compared directly with StorageHelper.getSDCardAvailableSize(); falling below it only shows a
     * warning.
     */
    private final int FREE_SPACE_NEEDEDTO_CACHE = 20;

    /**
     * 拍照请求码
     */
    private final int BASIC_PERMISSION_REQUEST_CODE = 110;
    //相册
    private final int ALBUM_REQUEST_CODE = 111;
    /**
     * Number of record pictures still expected back from the server. uploadView sets it and
     * uploadPic's response counts it down.
     */
    private int pic_count =0;
    /**
     * Callbacks handed to ConsultationPresenter. showToast also hides the progress dialog, so each
     * failure reported through it ends the wait.
     */
    IConsultationView consultationView = new IConsultationView() {
        @Override
        public void showToast(String message) {
            ToastUtils.showLongToast(getMyContext(), message);
            if (mProgressDialog != null) {
                mProgressDialog.hide();
            }
        }

        @Override
        public Context getMyContext() {
            return AddConsultationSimple.this;
        }

        @Override
        public void updateRecordeData(List<SickenInfoEntity> data) {
            // Appends rather than replaces, which is why addListener calls clearData before
            // requesting records again.
            mSickenList.addAll(data);
            mHisteryCardAdapter.notifyDataSetChanged();

        }

        @Override
        public void saveCardSucess() {
            showToast("会诊单发送成功!");
            if (mProgressDialog != null) {
                mProgressDialog.hide();
            }

            // Closing the screen is the only step taken after a successful save; no field is
            // reset.
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_consultation_simple);
        intent = getIntent();
        groupId = intent.getStringExtra("group_id");
        clickable = intent.getStringExtra("clickable");
        Log.e("test", "click is " + clickable);
        Log.e("test", "groupid is " + groupId);
        //前一页转过来的list
        ArrayList<String> listData = intent.getStringArrayListExtra("list");
        // Joins the receivers with commas and drops the trailing comma. For example, ["12","15"]
        // becomes "12,15," and then "12,15".
        StringBuffer stringBuffer= new StringBuffer();
        if (listData!=null){
            for (int i = 0; i < listData.size(); i++) {
                Log.e("=","="+listData.get(i));
                stringBuffer.append(listData.get(i) + ",");
            }
            Log.e("sb","=="+stringBuffer.toString());
            String substring = stringBuffer.toString();
            receiver = substring.substring(0, substring.length() -1);
        }else {
            receiver = "";
        }
        // Default signature path saved under "DianZi_QianZhang", falling back to "" when nothing
        // is stored.
        dianzi = (String) PreferencesUtil.get(this, "DianZi_QianZhang", "");
        dianzi1 = new String(dianzi);
        System.out.println("group id is " + groupId + " and receiver is " + receiver);
        // initiaView must run after dianzi1 is set because it loads the signature preview.
        // initData must run before addListener because the listeners use mAdapter and the
        // presenter.
        initiaView();
        initData();
        addListener();
    }

    //通过对话框显示选择图片方式
    private void showSelectorDialog() {
        // Index 0 of the dialog starts the camera and index 1 opens the album. Returning false
        // leaves closing the dialog to AnySelectorDialog's own handling.
        DialogUtils.showPhotoSelectorDialog(AddConsultationSimple.this, new AnySelectorDialog.OnSelectListener() {
            @Override
            public boolean onSelected(AnySelectorDialog dialog, int which) {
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

    // 从本地相册取图片作为封面
    private void getCoverPicFromAlbum() {
        //选择相册时选择图片的intent
        Intent innerIntent = new Intent();
        // Below API 19 the generic GET_CONTENT chooser is used, otherwise ACTION_PICK. Both
        // results come back under ALBUM_REQUEST_CODE and are handled the same way.
        if (Build.VERSION.SDK_INT < 19) {
            innerIntent.setAction(Intent.ACTION_GET_CONTENT);
        } else {
            innerIntent.setAction(Intent.ACTION_PICK);
        }
        innerIntent.setType("image/*");
        //打开图库或选择相册
        startActivityForResult(innerIntent, ALBUM_REQUEST_CODE);
    }
    /**
     * Shows a centred popup listing the two sex options and dims the activity window to 0.7 alpha
     * while it is open. Tapping an option writes it into patient_gender; both the click path and
     * the dismiss listener set alpha back to 1.
     */
    private void selectSex(View parent) {
        View pView =LayoutInflater.from(this).inflate(R.layout.pop_doctor_listview,null);
        TextView tv = (TextView) pView.findViewById(R.id.item_doctor_name);
        tv.setText("请选择性别");
        final ArrayList<String> nameList = new ArrayList<>();
        nameList.add("男");
        nameList.add("女");
        BaseAdapter baseAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return nameList.size();
            }

            @Override
            public Object getItem(int position) {
                return nameList.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                MyViewHolder myViewHolder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(AddConsultationSimple.this).inflate(R.layout.act_transaction_item, null);
                    myViewHolder = new MyViewHolder();
                    myViewHolder.name = (TextView) convertView.findViewById(R.id.spinner_item);
                    convertView.setTag(myViewHolder);
                } else {
                    myViewHolder = (MyViewHolder) convertView.getTag();
                }
                myViewHolder.name.setText(nameList.get(position));
                return convertView;
            }
        };
        ListView listView = (ListView) pView.findViewById(R.id.list_doctor);
        listView.setAdapter(baseAdapter);
        // Focusable is set so the popup takes focus and receives touches while it is shown.
        final PopupWindow popupWindow = new PopupWindow(pView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        final WindowManager.LayoutParams wlBackground = getWindow().getAttributes();
        wlBackground.alpha = 0.7f;
        getWindow().setAttributes(wlBackground);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // dismiss() also fires the dismiss listener below, so alpha is set back twice on
                // this path; that is harmless.
                popupWindow.dismiss();
                WindowManager.LayoutParams wlBackground = getWindow().getAttributes();
                wlBackground.alpha = 1.0f;
                AddConsultationSimple.this.getWindow().setAttributes(wlBackground);
                patient_gender.setText(nameList.get(position));

            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                wlBackground.alpha = 1f;
                AddConsultationSimple.this.getWindow().setAttributes(wlBackground);
                popupWindow.dismiss();
            }
        });
        getWindowManager().getDefaultDisplay().getWidth();
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }
    @Override
    protected void initiaView() {
        super.initiaView();
        // Name of the logged-in doctor, kept for later use.
        realname = DoctorUser.getUser().getRealname();
        scrollView = ((ScrollView) findViewById(R.id.consultaion_rootview));
        getConsultation = ((TextView) findViewById(R.id.tv_get_record_menu));
        patient_name = ((EditText) findViewById(R.id.et_user_name));
        patient_age = ((EditText) findViewById(R.id.et_user_old));
        patient_gender = ((EditText) findViewById(R.id.et_user_gender));
        // Gender is picked from the popup instead of typed, so the popup anchors on the root
        // ScrollView.
        patient_gender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSex(scrollView);
            }
        });
        patient_address = ((EditText) findViewById(R.id.et_user_addr));
        disease_detail = ((EditText) findViewById(R.id.et_user_sicken_infomation));
        support_check = ((EditText) findViewById(R.id.et_user_check_infomation));
        requirement = ((EditText) findViewById(R.id.et_consultation_requirment));
        //电子签名
        signature = (ImageView) findViewById(R.id.et_signature1);
        //显示电子签名
        Glide.with(this).load(new File(dianzi1)).into(signature);
        signature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //读取本地电子签名
                final List<String> list = FileUtils.getImagePathFromSD(URLConfig.QianMing_loc_png);
                DialogHelper.noticeRecyclerViewDialog(AddConsultationSimple.this, list, dianzi, new DialogHelper.NoticeDialogCallback() {

                    @Override
                    public void onClicked(int index) {
                        dianzi1 = list.get(index);
                        Glide.with(AddConsultationSimple.this).load(new File(dianzi1)).into(signature);

                    }
                });
            }
        });
        uploadImg = ((ImageView) findViewById(R.id.consultation_upload_img));
        bottomSubmitBtn = ((TextView) findViewById(R.id.tv_consultation_next));
        mImageContainer = ((RecyclerView) findViewById(R.id.lv_consultaion_image_container));
        keyword = ((EditText) findViewById(R.id.et_consultation_keyword));
        group = (AppCompatSpinner) findViewById(R.id.consultation_group);
        serviceFee = (EditText) findViewById(R.id.et_service_fee);
        groupList = new ArrayList<String>();
        groupIdList = new ArrayList<String>();
        //请求网络获取列表信息
        StringBuilder builder = new StringBuilder();
        builder.append("http://www.api-host.example/api/Query.php?");
        // The network call runs off the main thread. Both lists are filled on the worker, and the
        // adapter is created on the UI thread only afterwards.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("action", "MylistGroup"));
                String str = new MyHttpClient().posts(params, builder.toString(), AddConsultationSimple.this);
                System.out.println("my group is  "+ str);
                try {
                    System.out.println("list group test 1");
                    // Expects a JSON object whose "dataList" array holds entries with "group_id"
                    // and "groupname". A missing key or malformed text goes to the JSONException
                    // branch.
                    final JSONArray tempArray = new JSONObject(str).getJSONArray("dataList");
                    System.out.println("list group test 2");
                    if (StringUtil.isJSONArrayNotEmpty(tempArray)) {
                        for (int i = 0; i < tempArray.length(); i++) {
                            JSONObject jo = tempArray.getJSONObject(i);
                            String group_id = jo.getString("group_id");
                            String groupname = jo.getString("groupname");
                            groupList.add(groupname);
                            groupIdList.add(group_id);
                        }
                        // The prompt is added after all real groups, so positions 0..n-1 line up
                        // with groupIdList and position n is the prompt.
                        groupList.add("请选择联盟");
                        System.out.println("list group test");
                    } else {
                        // The blank first entry marks that there are no groups; the spinner
                        // listener checks for it and clears groupId.
                        groupList.add(" ");
                        groupList.add("请选择联盟");
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            groupAdapter = new SpinnerAdapter(AddConsultationSimple.this, android.R.layout.simple_spinner_item, groupList);
                            groupAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            group.setAdapter(groupAdapter);
                            // Starts on the prompt, then moves to the index whose id equals the
                            // intent's group_id if one matches. For example, ids ["7","9"] with
                            // groupId "9" select position 1.
                            group.setSelection(groupList.size() - 1, true);
                            if (groupId != null) {
                                for (int i = 0; i < groupIdList.size(); i++) {
                                    if (groupIdList.get(i).equals(groupId)) {
                                        group.setSelection(i, true);
                                    }
                                }
                            }
                        }
                    });

                } catch (JSONException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showLongToast(AddConsultationSimple.this, "联盟列表获取失败");
                        }
                    });
                }
            }
        }).start();
        group.setSelection(groupList.size() - 1, true);
        // Locks the spinner when the caller supplied a "clickable" extra, whatever its value.
        if (clickable != null) {
            Log.e("test", "click is null");
            group.setClickable(false);
        }
        ((TextView) findViewById(com.calvono.publicframework.R.id.txt_title)).setText("添加会诊/转诊单");
        ImageView left = (ImageView) findViewById(com.calvono.publicframework.R.id.img_left);
        left.setVisibility(View.VISIBLE);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * 给View添加单击事件监听器
     */
    private void addListener() {
        // Clears the form and the record list, asks the presenter for records, and opens the menu.
        // The list fills when the presenter calls updateRecordeData.
        getConsultation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearData();
                //更新获取患者病历记录的列表
                mConsultationListPresenter.getRecordData();
                showRecodMenuPop();
            }
        });
        uploadImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //显示拍照还是选择本地
                showSelectorDialog();
            }
        });

        bottomSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                consultationListNext();
            }
        });
        //查看大图或删除图片
        mAdapter.setOnSimpleOnclickListener(new SimpleOnclickLister() {
            @Override
            public void simpleOnclickListener(int which, int position) {
                switch (which) {
                    case 501:
                        PopupWindowHelper popupWindowHelper = new PopupWindowHelper(AddConsultationSimple.this, scrollView);
                        popupWindowHelper.showImageWindow(mImages.get(position));
                        break;
                    case 502:
                        mImages.remove(position);
                        mAdapter.notifyDataSetChanged();
                        break;
                }
            }
        });
        // Chooses groupId from the selected row: an empty string when there are no groups or the
        // prompt is chosen, otherwise the id at the same index. For example, with
        // ["A","B",prompt], position 2 gives "" and position 1 gives groupIdList.get(1).
        group.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                System.out.println("group list size is " + groupList.size() + " position is " + position);
                System.out.println("group 0 is " + groupList.get(0) + " group 1 is " + groupList.get(1));
                if (groupList.get(0).equals(" ")) {
                    groupId = "";
                } else if (position == groupList.size() - 1) {
                    groupId = "";
                } else {
                    groupId = groupIdList.get(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    // 拍照获取图片
    private void takeCoverPic() {
        //如果是Android6.0以上，则进入动态权限申请
        if (Build.VERSION.SDK_INT > 22) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 10);
                return;
            } else {
                //拍照后保存图片
                coverFileName = System.currentTimeMillis() + "cover.jpg";
                // The path is rebuilt only while external storage is mounted; otherwise
                // mCoverFilePath keeps its previous value.
                if (StorageHelper.isSDCardMounted()) {
                    mCoverFilePath = mCoverDir + File.separator + coverFileName;
                }
                mCoverFile = new File(mCoverFilePath);
                //如果权限已经获取
                Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
                // EXTRA_OUTPUT makes the camera write the full image to mCoverFile. That is why
                // onActivityResult reads mCoverFilePath rather than the returned intent.
                getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCoverFile));
                startActivityForResult(getImageByCamera, BASIC_PERMISSION_REQUEST_CODE);
            }

        } else {
            //拍照后保存图片
            coverFileName = System.currentTimeMillis() + "cover.jpg";
            if (StorageHelper.isSDCardMounted()) {
                mCoverFilePath = mCoverDir + File.separator + coverFileName;
            }
            mCoverFile = new File(mCoverFilePath);
            Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
            getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCoverFile));
            startActivityForResult(getImageByCamera, BASIC_PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        LogUtils.e("照片返回来了----");

        // Only successful results are handled; cancelling just logs.
        if (resultCode == RESULT_OK) {
            //回收旧图片
            if (bitmap != null) {
                bitmap.recycle();
            }

            //目前情况下，适用于拍照
            if (requestCode == BASIC_PERMISSION_REQUEST_CODE && mCoverFilePath != null) {
                // Builds a scaled preview via ImageFactory.ratio with 200 by 200 bounds. The file
                // uploaded is the full-size file, not this bitmap.
                bitmap = ImageFactory.ratio(mCoverFilePath, 200.0f, 200.0f);
                mCoverFile = new File(mCoverFilePath);
                uploadPic(mCoverFile);
                if (bitmap != null) {
                    LogUtils.e("开始上传照片----");
                }
                return;
            }
            // Album result: the picked image's path is resolved from the returned intent before
            // uploading.
            if (requestCode == ALBUM_REQUEST_CODE && data != null) {
                //获取选中图片的路径
                mCoverFilePath = FileUtils.getPickPhotoPath(this, data);
                mCoverFile = new File(mCoverFilePath);
                bitmap = ImageFactory.ratio(mCoverFilePath, 200.0f, 200.0f);
                uploadPic(mCoverFile);

                return;
            }

        } else {
            LogUtils.e("为选择图片");
        }


    }


    //清除数据
    public void clearData() {
        patient_name.setText("");
        patient_age.setText("");
        patient_address.setText("");
        patient_gender.setText("");
        disease_detail.setText("");
        support_check.setText("");
        requirement.setText("");
        //删除图片
        if (mImages != null && mImages.size() != 0) {
            mImages.clear();
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
        // The record list is cleared without notifying its adapter; the refill through
        // updateRecordeData calls notifyDataSetChanged.
        if (mSickenList != null && mSickenList.size() != 0) {
            mSickenList.clear();
        }
    }

    //获取病历记录的菜单
    private void showRecodMenuPop() {

        View menuView = getLayoutInflater().inflate(R.layout.pop_record_menu_layout, null);
        mRecordMenuPopwindow = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mRecordMenuPopwindow.setOutsideTouchable(true);
        mRecordMenuPopwindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mRecordMenuPopwindow.setFocusable(true);
        mRecordMenuPopwindow.setBackgroundDrawable(new BitmapDrawable());
        mRecordMenuPopwindow.showAtLocation(scrollView, Gravity.BOTTOM, 0, 0);

        //获取病历记录列表
        ListView cardListView = (ListView) menuView.findViewById(R.id.pop_record_list_show);
        cardListView.setAdapter(mHisteryCardAdapter);

        cardListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Remembers the chosen patient, because uploadView takes the basic info from this
                // entity and the record details from the card picked next.
                sickenInfoEntity = mSickenList.get(position);

                //弹出病历卡
                showCardPop(mSickenList.get(position).getPatientId());
                sikenListPosition = position;
                //点击后消失
                mRecordMenuPopwindow.dismiss();

            }
        });


    }

    //显示获取到的病例记录
    private void showCardPop(String id) {

        final List<MedicalRecordBean> medicalRecordBeans = new ArrayList<MedicalRecordBean>();
        //从两个病历表中获取该患者的病历数据
        medicalRecordBeans.addAll(Zy_medical_record_Dao.queryLove(this, id));
        medicalRecordBeans.addAll(Xy_medical_record_Dao.queryBYPatient_id(this, id));

        View cardView = getLayoutInflater().inflate(R.layout.pop_card_layout, null);
        mSickenCardPop = new PopupWindow(cardView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mSickenCardPop.setOutsideTouchable(true);
        mSickenCardPop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mSickenCardPop.setFocusable(true);
        mSickenCardPop.setBackgroundDrawable(new BitmapDrawable());
        mSickenCardPop.showAtLocation(scrollView, Gravity.BOTTOM, 0, 0);


        //获取病历记录列表
        ListView cardListView = (ListView) cardView.findViewById(R.id.pop_card_show);
        ConsulCardPopAdapter cardAdapter = new ConsulCardPopAdapter(medicalRecordBeans, this);
        cardListView.setAdapter(cardAdapter);

        cardListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Fills the form from the chosen record, then closes the popup.
                uploadView(medicalRecordBeans.get(position));

                mSickenCardPop.dismiss();

            }
        });

    }

    //将点击的数据展示出来
    private void uploadView(MedicalRecordBean medicalRecordBean) {

        //显示基础信息
        patient_name.setText(sickenInfoEntity.getUserName());
        patient_age.setText(sickenInfoEntity.getUserOld());
        patient_address.setText(sickenInfoEntity.getUserAdd());
        patient_gender.setText(sickenInfoEntity.getSex());

        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(sickenInfoEntity.getAllergy())) {
            sb.append("过敏史：");
            sb.append(sickenInfoEntity.getAllergy());
            sb.append("\n");
        }
        if (!TextUtils.isEmpty(sickenInfoEntity.getFamilyHistory())) {
            sb.append("家族史：");
            sb.append(sickenInfoEntity.getFamilyHistory());
            sb.append("\n");
        }
        if (!TextUtils.isEmpty(sickenInfoEntity.getPersonalHistory())) {
            sb.append("个人史：");
            sb.append(sickenInfoEntity.getPersonalHistory());
            sb.append("\n");
        }
        if (!TextUtils.isEmpty(sickenInfoEntity.getDeseaseHistory())) {
            sb.append("疾病史：");
            sb.append(sickenInfoEntity.getDeseaseHistory());
        }
        String Pic = null;
        String check_infomation = null;
        //分别处理病历数据
        if (medicalRecordBean instanceof Xy_medical_record_Bean) {
            Xy_medical_record_Bean meditcalRecord = (Xy_medical_record_Bean) medicalRecordBean;
            String symptom = meditcalRecord.getMain_suit();
            String sickenInfo = meditcalRecord.getNow_disease_history();
            String check_information = meditcalRecord.getPhysical_check();
            String medicineDiagnose = meditcalRecord.getWestern_medicine_diagnosis();
            String medicineIntroduction = meditcalRecord.getWestern_medicine_treatment();
            check_infomation = meditcalRecord.getAssist_check();
            Pic = meditcalRecord.getPic();
            String pHistory = meditcalRecord.getPast_history();
            String nMedicine = meditcalRecord.getChinese_therapy();
            sb.append("\n");
            if (!TextUtils.isEmpty(symptom)) {
                sb.append("主诉：");
                sb.append(symptom);
                sb.append("\n");
            }
            if (!TextUtils.isEmpty(sickenInfo)) {
                sb.append("现病史：");
                sb.append(sickenInfo);
                sb.append("\n");
            }
            if (!TextUtils.isEmpty(pHistory)) {
                sb.append("既往史：");
                sb.append(pHistory);
                sb.append("\n");
            }

            if (!TextUtils.isEmpty(check_information)) {
                sb.append("体格检查：");
                sb.append(check_information);
                sb.append("\n");
            }
            if (!TextUtils.isEmpty(medicineDiagnose)) {
                sb.append("西医诊断：");
                sb.append(medicineDiagnose);
                sb.append("\n");
            }
            if (!TextUtils.isEmpty(medicineIntroduction)) {
                sb.append("西医治疗：");
                sb.append(medicineIntroduction);
                sb.append("\n");
            }
            if (!TextUtils.isEmpty(nMedicine)) {
                sb.append("其他疗法：");
                sb.append(nMedicine);
            }

        } else if (medicalRecordBean instanceof Zy_medical_record_Bean) {
            Zy_medical_record_Bean meditcalRecord = (Zy_medical_record_Bean) medicalRecordBean;
            String symptom = meditcalRecord.getMain_suit();
            String sickenInfo = meditcalRecord.getNow_disease_history();
            String check_information = meditcalRecord.getPhysical_check();
            String medicineDiagnose = meditcalRecord.getWestern_medicine_diagnosis();
            String medicineIntroduction = meditcalRecord.getWestern_medicine_treatment();
            check_infomation = meditcalRecord.getAssist_check();
            Pic = meditcalRecord.getPic();
            String pHistory = meditcalRecord.getPast_history();
            String nMedicine = meditcalRecord.getChinese_therapy();
            sb.append("\n");
            if (!TextUtils.isEmpty(symptom)) {
                sb.append("主诉：");
                sb.append(symptom);
                sb.append("\n");
            }

            if (!TextUtils.isEmpty(sickenInfo)) {
                sb.append("现病史：");
                sb.append(sickenInfo);
                sb.append("\n");
            }
            if (!TextUtils.isEmpty(pHistory)) {
                sb.append("既往史：");
                sb.append(pHistory);
                sb.append("\n");
            }
            if (!TextUtils.isEmpty(meditcalRecord.getSymptom())) {
                sb.append("");
                sb.append("中医四诊情况：");
                sb.append(meditcalRecord.getSymptom());
                sb.append("\n");
            }
            if (!TextUtils.isEmpty(check_information)) {
                sb.append("体格检查：");
                sb.append(check_information);
                sb.append("\n");
            }
            if (!TextUtils.isEmpty(meditcalRecord.getChinese_medicine_diagnosis())) {
                sb.append("");
                sb.append("中医诊断：");
                sb.append(meditcalRecord.getChinese_medicine_diagnosis());
                sb.append("\n");
            }
            if (!TextUtils.isEmpty(medicineDiagnose)) {
                sb.append("西医诊断：");
                sb.append(medicineDiagnose);
                sb.append("\n");
            }

            if (!TextUtils.isEmpty(meditcalRecord.getTreatment_method())) {
                sb.append("");
                sb.append("治法：");
                sb.append(meditcalRecord.getTreatment_method());
                sb.append("\n");
            }

            if (!TextUtils.isEmpty(meditcalRecord.getMain_party())) {
                sb.append("");
                sb.append("主方：");
                sb.append(meditcalRecord.getMain_party());
               sb.append("\n");
            }
            if (!TextUtils.isEmpty(meditcalRecord.getPharmacy())) {
                sb.append("");
                sb.append("中药、用量、用法：");
                sb.append(meditcalRecord.getPharmacy());
               sb.append("\n");
            }
            if (!TextUtils.isEmpty(meditcalRecord.getMedicine())) {
                sb.append("");
                sb.append("中成药：");
                sb.append(meditcalRecord.getMedicine());
                sb.append("\n");
            }
            if (!TextUtils.isEmpty(nMedicine)) {
                sb.append("其他疗法：");
                sb.append(nMedicine);
               sb.append("\n");
            }
            if (!TextUtils.isEmpty(medicineIntroduction)) {
                sb.append("西医治疗：");
                sb.append(medicineIntroduction);
                sb.append("\n");
            }

        }

        disease_detail.setText(sb.toString());
        // The assistant-check value goes into the support-check field by itself, or null when the
        // record was of neither type.
        support_check.setText(check_infomation);
        // Pic holds comma-separated local paths. Each path is uploaded separately and pic_count is
        // set to their number, e.g. "a.jpg,b.jpg" gives pic_count 2 and two uploads.
        if (!TextUtils.isEmpty(Pic)) {
            String[] split = Pic.split(",");//图片路径
            pic_count = split.length;
            for (int i = 0; i < split.length; i++) {
                uploadPic(new File(split[i]));
            }
        }
    }

    /**
     * 上传图片
     */
    public void uploadPic(File uploadImg) {

        mProgressDialog.setText("图片上传中...");
        mProgressDialog.show();
        StringBuilder builder = new StringBuilder();
        builder.append("https://www.api-host.example/").append("api/Uploadimg.php");
        List<String> userData = DbOperator.getInstance().selectLoginInfo();
        String username = userData.get(1);
        String pwd = userData.get(2);
        String serial_number = FileHelper.getImieStatus(this);
        String timestamp = FileHelper.getTimestamp(this);
        String randomstr = FileHelper.getRandomString(10);
        String signature = FileHelper.toMD5("#SIGN_KEY_PLACEHOLDER|" + timestamp + "|" + randomstr + "|SIGN_KEY_PLACEHOLDER#");
        PostFormBuilder postFormBuilder = OkHttpUtils.post();
        postFormBuilder.url(builder.toString());
        postFormBuilder.addFile("file", uploadImg.getName(), uploadImg);
        postFormBuilder.addParams("username", username);
        postFormBuilder.addParams("pwd", pwd);
        postFormBuilder.addParams("serial_number", serial_number);
        postFormBuilder.addParams("timestamp", timestamp);
        postFormBuilder.addParams("randomstr", randomstr);
        postFormBuilder.addParams("signature", signature);
        postFormBuilder.addParams("type", "3");
        postFormBuilder.addHeader("Connection", "keep-alive");
        RequestCall requestCall = postFormBuilder.build();
        // Allows 30 seconds for writing the file body.
        requestCall.writeTimeOut(30000L);
        requestCall.execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
            }

            @Override
            public void onResponse(final String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject jsonObject1 = jsonObject.getJSONObject("dataList");
                    mPicPath = jsonObject1.getString("pic_path");
                    mImages.add(mPicPath);
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                    mAdapter.notifyDataSetChanged();
                    if (pic_count == 1){
                        consultationView.showToast(getString(R.string.handle_success));
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                        }
                        return;
                    }
                    pic_count--;
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                } catch (JSONException e) {
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                    consultationView.showToast("图片上传失败");
                }
            }
        });
    }

    /**
     * Creates the shared lists before the adapters that wrap them and gives the presenter the view
     * callbacks. The picture strip and the progress dialog are also built here, so uploads can
     * start only after this runs.
     */
    private void initData() {
        mSickenList = new ArrayList<>();
        mImages = new ArrayList<>();
        //用户数据
        mUser = DoctorUser.getUser();
        mHisteryCardAdapter = new ConsultationRecordListAdapter(mSickenList, this);
        mConsultationListPresenter = new ConsultationPresenter(consultationView);

        //本地推荐存储空间是否足够
        long ava = StorageHelper.getSDCardAvailableSize();
        // Low free space only warns; capture and upload still go ahead.
        if (ava < FREE_SPACE_NEEDEDTO_CACHE) {
            ToastUtils.showLongToast(this, R.string.external_insufficient);
        }

        //初始化图片存储地址
        mCoverDir = StorageUtil.getCoverCacheDirectory();
        File coverImageDir = new File(mCoverDir);
        if (!coverImageDir.exists()) {
            coverImageDir.mkdirs();
        }
        mAdapter = new ConsultationImageContainerAdapter(mImages, this);
        //可删除
        mAdapter.setIsDelete(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mImageContainer.setLayoutManager(linearLayoutManager);
        mImageContainer.setAdapter(mAdapter);
        mProgressDialog = new DialogProgress(this);
    }


    /**
     * Checks the fields in a fixed order (name, gender, age, address, disease detail, requirement,
     * keyword); the first empty one shows a toast and stops. The support check text is optional,
     * and an empty service fee is sent as "0".
     */
    private void consultationListNext() {

        String name = patient_name.getText().toString().trim();
        String age = patient_age.getText().toString().trim();
        String gender = patient_gender.getText().toString().trim();

        String address = patient_address.getText().toString().trim();
        String detail = disease_detail.getText().toString().trim();
        String checkInfo = support_check.getText().toString().trim();
        String requirments = requirement.getText().toString().trim();
        String keywords = keyword.getText().toString().trim();
        String fee = serviceFee.getText().toString().trim();
        if (fee.equals("")) {
            fee = "0";
        }
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showLongToast(this, "请输入患者姓名");
            LogUtils.e("信息还未填完整");
            return;
        }
        if (TextUtils.isEmpty(gender)) {
            ToastUtils.showLongToast(this, "请选择患者性别");
            LogUtils.e("信息还未填完整");
            return;
        }
        if (TextUtils.isEmpty(age)) {
            ToastUtils.showLongToast(this, "请输入患者年龄");
            LogUtils.e("信息还未填完整");
            return;
        }
        if (TextUtils.isEmpty(address)) {
            ToastUtils.showLongToast(this, "请输入患者地址或单位");
            LogUtils.e("信息还未填完整");
            return;
        }

        if (TextUtils.isEmpty(detail)) {

            ToastUtils.showLongToast(this, "请输入患者疾病情况");
            LogUtils.e("信息还未填完整");

            return;

        }
        if (TextUtils.isEmpty(requirments)) {

            ToastUtils.showLongToast(this, "请输入会诊/转诊要求");
            LogUtils.e("信息还未填完整");

            return;


        }

        if (TextUtils.isEmpty(keywords)) {

            ToastUtils.showLongToast(this, "请输入会诊/转诊关键字");
            LogUtils.e("信息还未填完整");

            return;
        }
        // A new local entity that hides the field of the same name; the form data is copied into
        // it.
        SickenInfoEntity sickenInfoEntity = new SickenInfoEntity();
        sickenInfoEntity.setUserName(name);
        //设置其他变量值
        sickenInfoEntity.setUserOld(age);
        sickenInfoEntity.setUserAdd(address);
        sickenInfoEntity.setUserSickenInfo(detail);
        sickenInfoEntity.setUserCheckInfo(checkInfo);
        sickenInfoEntity.setRequirment(requirments);
        sickenInfoEntity.setKeyword(keywords);
        sickenInfoEntity.setGroup_id(groupId);
        sickenInfoEntity.setSex(gender);
        sickenInfoEntity.setReceiver(receiver);
        sickenInfoEntity.setService_fee(fee);

        //得到图片的路径，多个路径，通过“，”隔开
        String imagePath = SpliteStringUtil.jointImagePath(mImages);
        sickenInfoEntity.setPic(imagePath);
        LogUtils.e("imagepath===" + imagePath);
        Log.e("send", "receiver is " + receiver);
        Log.e("send", "receiver group is " + groupId);


        //上传电子签名，得到服务器上的文件路径后保存会诊单
        uploadData(new File(dianzi1), sickenInfoEntity);

    }

    //上传电子签名信息到网络
    private void uploadData(File file, final SickenInfoEntity entity) {
        if (mProgressDialog != null) mProgressDialog.show();
        PostFormBuilder postFormBuilder = OkHttpUtils.post();
        postFormBuilder.url("https://www.api-host.example/api/Uploadimg.php");
        String randomstr = FileHelper.getRandomString(8);
        String timestamp = FileHelper.getTimestamp(this);
        String signature = FileHelper.toMD5("#SIGN_KEY_PLACEHOLDER|" + timestamp + "|" + randomstr + "|SIGN_KEY_PLACEHOLDER#");
        List<String> userData = DbOperator.getInstance().selectLoginInfo();
        String username = userData.get(1);
        String pwd = userData.get(2);
        String serial_number = FileHelper.getImieStatus(this);
        postFormBuilder.addFile("file", file.getName(), file);
        postFormBuilder.addParams("username", username);
        postFormBuilder.addParams("pwd", pwd);
        postFormBuilder.addParams("serial_number", serial_number);
        postFormBuilder.addParams("timestamp", timestamp);
        postFormBuilder.addParams("randomstr", randomstr);
        postFormBuilder.addParams("signature", signature);
        postFormBuilder.addParams("type", "6");
        postFormBuilder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (mProgressDialog != null) mProgressDialog.dismiss();
                consultationView.showToast("会诊单发送失败");
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getString returns the nested object as JSON text, which is parsed again to
                    // reach pic_path.
                    String dataList = jsonObject.getString("dataList");
                    JSONObject jsonObject1 = new JSONObject(dataList);
                    String pic = jsonObject1.getString("pic_path");
                    entity.setSignature(pic);
                    mConsultationListPresenter.saveCard(entity);

                } catch (JSONException e) {
                    e.printStackTrace();
                    if (mProgressDialog != null) mProgressDialog.dismiss();
                    consultationView.showToast("会诊单发送失败");
                }
            }
        });
    }


    /**
     * Frees the preview bitmap and closes the dialog so it does not outlive the activity window.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bitmap != null) {
            bitmap.recycle();
        }
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Caches the row TextView of the sex list so recycled rows skip findViewById.
     */
    private static class MyViewHolder {
        private TextView name;
    }


}
