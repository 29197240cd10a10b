/*
 * Collects a remote consultation form for one patient, attaches uploaded images and sends it
 * through ConsultationPresenter to the receivers of a group. onCreate reads the group id and
 * receiver list from the starting intent and joins the receivers into one comma-separated string.
 * It then runs initView, initData, addListener and setData in that order, because each later step
 * uses views or objects built by the earlier ones. Camera or album images come back in
 * onActivityResult and are uploaded; the server file names collect in mImages, which the
 * horizontal image adapter shows. A past record can be chosen through two popups, and the next
 * button checks the fields and hands a SickenInfoEntity to the presenter, whose callbacks arrive
 * on consultationView.
 */
package com.elrivia.ui.group;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elrivia.base.DoctorUser;
import com.elrivia.ui.BaseActivity;
import com.elrivia.ui.R;
import com.elrivia.ui.consulting.doctor.model.PostFileBeen;
import com.elrivia.ui.consulting.doctor.model.SickenInfoEntity;
import com.elrivia.ui.consulting.doctor.presenter.ConsultationPresenter;
import com.elrivia.ui.consulting.doctor.view.ConsulCardPopAdapter;
import com.elrivia.ui.consulting.doctor.view.ConsultationImageContainerAdapter;
import com.elrivia.ui.consulting.doctor.view.ConsultationRecordListAdapter;
import com.elrivia.ui.consulting.doctor.view.IConsultationView;
import com.elrivia.utils.DialogProgress;
import com.elrivia.utils.FileUtils;
import com.elrivia.utils.ImageFactory;
import com.elrivia.utils.callback.DownloadCompleteListener;
import com.elrivia.utils.callback.SimpleOnclickLister;
import com.elrivia.utils.logutils.LogUtils;
import com.elrivia.utils.network.HttpManager;
import com.elrivia.utils.popwindow.PopupWindowHelper;
import com.elrivia.utils.storage.StorageHelper;
import com.elrivia.utils.storage.StorageUtil;
import com.elrivia.utils.string.SpliteStringUtil;
import com.elrivia.utils.sys.ToastUtils;

import dao.MedicalRecordBean;
import dao.Xy_medical_record_Dao;
import dao.Zy_medical_record_Dao;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 发送会诊单
 */
public class SendAConsultationFormActivity extends BaseActivity implements View.OnClickListener {
    /*************会诊列表******************/
    private final int FREE_SPACE_NEEDEDTO_CACHE = 20;   //sd卡空间限制
    /**
     * Wrapper around the send control; initView hides it together with fasong.
     */
    private LinearLayout layout;
    private TextView fasong;
    /**
     * Request code for the camera capture started in takeCoverPic; onActivityResult matches on it
     * to pick the camera branch.
     */
    private final int BASIC_PERMISSION_REQUEST_CODE = 110;
    /**
     * Request code for the gallery pick started in getCoverPicFromAlbum; it selects the album
     * branch in onActivityResult.
     */
    private final int ALBUM_REQUEST_CODE = 111;
    private ScrollView mRootview;
    private EditText mEtUserName;   //患者姓名
    private EditText mEtUserOld;    //患者年龄
    private EditText mEtUserAddr;   //患者住址
    private EditText mEtSickenInfo; //患者病情描述
    private EditText mEtCheckInfo;  //病历/检查信息
    private EditText mEtRequirment; //会诊要求
    private EditText mEtSignature;  //申请者签名
    private RadioGroup mRbGroup;
    private RadioButton mRbMan;
    private RadioButton mRbWomen;
    private TextView mTvConsultationMenu;   //会诊单
    private TextView mTvGetRecordMenu;  //调取记录
    private TextView mUpload, mTakePhotoBtn;   //图集选择||调用相机
    private TextView mNextBtn;  //下一步
    private RecyclerView mImageContainer;
    private ConsultationImageContainerAdapter mAdapter;
    private ConsultationRecordListAdapter mHisteryCardAdapter;  //调阅病历记录
    private ConsultationPresenter mConsultationListPresenter;
    /**
     * Popup listing the records of one patient; showCardPop builds a new one on each call, and an
     * item click dismisses it.
     */
    private PopupWindow mSickenCardPop;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_send_consultation_from);
        setTitle();
        // mTvForTitle comes from BaseActivity and exists once setTitle has run, so this line must
        // follow it.
        mTvForTitle.setText("远程医疗协作单(会诊单)");
        intent=getIntent();
        // The "group_id" and "list" extras are the group and the receiver ids; both are copied
        // into the form when it is sent.
        group_id=intent.getStringExtra("group_id");
        mList=intent.getStringArrayListExtra("list");
        // Each receiver is appended with a trailing comma, then the last character is cut off, so
        // ["a","b"] gives "a,b," and then "a,b".
        StringBuffer sb=new StringBuffer();
        for(int i=0;i<mList.size();i++){
            Log.e("=","="+mList.get(i));
            sb.append(mList.get(i)+",");
        }
        Log.e("sb","=="+sb.toString());
        String receivert=sb.toString();
        receiver=receivert.substring(0,receivert.length()-1);
        Log.e("receiver","=="+receiver);
        // The order matters: addListener uses mAdapter made in initData, and setData uses mUser
        // loaded there, while initData needs the views found in initView.
        initView();
        initData();
        addListener();
        setData();

    }



    /**
     * Binds every view by id; the left title image sends its clicks to onClick, where a click on
     * img_finish closes the screen.
     */
    private void initView() {
        mImgvForLeft.setOnClickListener(this);
        mRootview = findViewById(R.id.consultaion_rootview);
        mImageContainer = findViewById(R.id.lv_consultaion_image_container);
        mRbGroup = findViewById(R.id.consultation_rb_sex);
        mRbMan = findViewById(R.id.consultaion_rb_man);
        mRbWomen = findViewById(R.id.consultaion_rb_woman);

        mTvConsultationMenu = findViewById(R.id.tv_consultation_menu);
        // The consultation menu is hidden, so the user can only reach the record lookup, image
        // upload and next actions.
        mTvConsultationMenu.setVisibility(View.GONE);
        mTvGetRecordMenu = findViewById(R.id.tv_get_record_menu);

        mEtUserName = findViewById(R.id.et_user_name);
        mEtUserOld = findViewById(R.id.et_user_old);
        mEtUserAddr = findViewById(R.id.et_user_addr);
        mEtSickenInfo = findViewById(R.id.et_user_sicken_infomation);
        mEtCheckInfo = findViewById(R.id.et_user_check_infomation);
        mEtRequirment = findViewById(R.id.et_consultation_requirment);
        mEtSignature = findViewById(R.id.et_signature);
        mUpload = findViewById(R.id.tv_consultation_upload);
        mTakePhotoBtn = findViewById(R.id.tv_consultation_take_photo);
        mNextBtn = findViewById(R.id.tv_consultation_next);
        layout = findViewById(R.id.layout);
        fasong = findViewById(R.id.fasong);
        layout.setVisibility(View.GONE);
        fasong.setVisibility(View.GONE);
    }

    //患者记录列表
    private List<SickenInfoEntity> mSickenList;
    //发表会话要上传的图片
    private List<String> mImages;
    /**
     * Shown while an upload or save runs; it is hidden in the upload callbacks and in
     * saveCardSucess.
     */
    private DialogProgress mProgressDialog;
    private DoctorUser mUser;
    private String group_id,receiver;
    private Intent intent;
    private ArrayList<String> mList;

    /**
     * Creates the two lists the adapters share: mSickenList backs the record menu and is filled by
     * updateRecordeData, and mImages backs the image strip and holds uploaded file names.
     */
    private void initData() {
        mSickenList = new ArrayList<>();
        mImages = new ArrayList<>();
        mUser = DoctorUser.getUser();
        mHisteryCardAdapter = new ConsultationRecordListAdapter(mSickenList, this);
        //创建会话web任务
        mConsultationListPresenter = new ConsultationPresenter(consultationView);
        //长传图片缓存sd卡空间检测
        if (StorageHelper.getSDCardAvailableSize() < FREE_SPACE_NEEDEDTO_CACHE) {
            ToastUtils.showLongToast(this, R.string.external_insufficient);
        }
        // The cover directory is created here so the camera output path built in takeCoverPic
        // points into an existing folder.
        mCoverDir = StorageUtil.getCoverCacheDirectory();
        File file = new File(mCoverDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        mAdapter = new ConsultationImageContainerAdapter(mImages, this);
        // Delete mode lets the adapter report remove events (type 502) to the listener set in
        // addListener.
        mAdapter.setIsDelete(true);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        // Images are laid out in one horizontal row.
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mImageContainer.setLayoutManager(manager);
        mImageContainer.setAdapter(mAdapter);
        mProgressDialog = new DialogProgress(this);
    }

    private void addListener() {
        mTvConsultationMenu.setOnClickListener(this);
        mTvGetRecordMenu.setOnClickListener(this);
        mUpload.setOnClickListener(this);
        mTakePhotoBtn.setOnClickListener(this);
        mNextBtn.setOnClickListener(this);
        fasong.setOnClickListener(this);
        // Type 501 opens the image at that position in a preview popup over the root view. Type
        // 502 removes the file name from mImages, so it is left out of the joined pic string when
        // the form is sent.
        mAdapter.setOnSimpleOnclickListener(new SimpleOnclickLister() {
            @Override
            public void simpleOnclickListener(int type, int position) {
                // 501: 查看图片, 502: 删除图片
                switch (type) {
                    case 501:
                        new PopupWindowHelper(SendAConsultationFormActivity.this, mRootview)
                                .showImageWindow(mImages.get(position));
                        break;
                    case 502:
                        mImages.remove(position);
                        mAdapter.notifyDataSetChanged();
                        break;
                }
            }
        });
    }

    /**
     * Sets defaults after initData: male is checked, and the signature is the doctor's real name
     * when one is stored.
     */
    private void setData() {
        mRbMan.setChecked(true);//默认性别为男
        String name = mUser.getRealname();
        if (!TextUtils.isEmpty(name)) {//医生默认签名为自己真实名字
            mEtSignature.setText(name);
        }
    }


    /**
     * Recycles the last thumbnail kept by onActivityResult and dismisses the progress dialog.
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

    @Override
    public void onClick(View v) {
        // Clicks on ids with no case here are ignored.
        if (v != null) {
            switch (v.getId()) {
                case R.id.img_finish:
                    finish();
                    break;
                case R.id.tv_get_record_menu:   //病历调阅
                    // The form and both lists are cleared first, so updateRecordeData's addAll
                    // starts from an empty list instead of adding to old rows. The menu opens at
                    // once and fills when the presenter calls back.
                    clearData();
                    mConsultationListPresenter.getRecordData();
                    showRecodMenuPop();
                    break;
                case R.id.tv_consultation_upload:    //选相册
                    getCoverPicFromAlbum();
                    break;
                case R.id.tv_consultation_take_photo://照相
                    takeCoverPic();
                    break;
                case R.id.tv_consultation_next:
                    consultationListNext();
                    break;
            }
        }
    }

    // 拍照保存的文件信息
    private File mCoverFile;
    private String mCoverFilePath;
    private String coverFileName;
    private String mCoverDir;

    /**
     * Builds a unique file name from the current milliseconds plus "cover.jpg", such as
     * 12345cover.jpg, and keeps the full path in mCoverFilePath for onActivityResult.
     */
    private void takeCoverPic() {
        coverFileName = System.currentTimeMillis() + "cover.jpg";
        // The path is only rebuilt while the card is mounted. Otherwise no photo is taken.
        if (StorageHelper.isSDCardMounted()) {
            mCoverFilePath = mCoverDir + File.separator + coverFileName;
        } else {
            return;
        }
        mCoverFile = new File(mCoverFilePath);
        Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        //指定照片保存路径（SD卡）
        i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCoverFile));
        startActivityForResult(i, BASIC_PERMISSION_REQUEST_CODE);
    }


    /**
     * Loads two medical records for the patient, first from the Zy DAO and then from the Xy DAO,
     * and lists them in a full-screen popup anchored at the bottom of the root view.
     */
    private void showCardPop(String patientId) {
        List<MedicalRecordBean> patientData = new ArrayList<>();
        patientData.add((MedicalRecordBean) Zy_medical_record_Dao.queryLove(SendAConsultationFormActivity.this, patientId));
        patientData.add((MedicalRecordBean) Xy_medical_record_Dao.queryBYPatient_id(SendAConsultationFormActivity.this, patientId));
        View view = getLayoutInflater().inflate(R.layout.pop_card_layout, null);
        mSickenCardPop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mSickenCardPop.setOutsideTouchable(true);
        mSickenCardPop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mSickenCardPop.setFocusable(true);
        mSickenCardPop.setBackgroundDrawable(new BitmapDrawable());
        mSickenCardPop.showAtLocation(mRootview, Gravity.BOTTOM, 0, 0);
        ListView lv_show_recode = view.findViewById(R.id.pop_card_show);
        ConsulCardPopAdapter mPopAdapter = new ConsulCardPopAdapter(patientData, this);
        lv_show_recode.setAdapter(mPopAdapter);
        lv_show_recode.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The patient row comes from sikenListPosition, saved when the record menu was
                // tapped, while the tapped position here picks which of that patient's records
                // uploadView reads.
                SickenInfoEntity sickenInfoEntity = mSickenList.get(sikenListPosition);
                uploadView(sickenInfoEntity, position);
                mSickenCardPop.dismiss();
            }
        });
    }

    /**
     * Index into mSickenList of the patient last chosen in the record menu, written before any tap
     * on the card popup.
     */
    private int sikenListPosition;

    /**
     * Copies name, age and address from the chosen record into the form. A sex of "男" checks the
     * male button; any other value, including null, checks female.
     */
    private void uploadView(SickenInfoEntity sickenInfoEntity, int position) {
        mEtUserName.setText(sickenInfoEntity.getUserName());
        mEtUserOld.setText(sickenInfoEntity.getUserOld());
        mEtUserAddr.setText(sickenInfoEntity.getUserAdd());
        if ("男".equals(sickenInfoEntity.getSex())) {
            mRbMan.setChecked(true);
            mRbWomen.setChecked(false);
        } else {
            mRbWomen.setChecked(true);
            mRbMan.setChecked(false);
        }
        // Each non-empty history gets its own labelled line, and empty ones are skipped; allergy
        // "x" plus disease history "y" gives "过敏史:x\n疾病史:y". Disease history comes last and has no
        // trailing newline.
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(sickenInfoEntity.getAllergy())) {
            sb.append("过敏史:");
            sb.append(sickenInfoEntity.getAllergy());
            sb.append("\n");
        }
        if (!TextUtils.isEmpty(sickenInfoEntity.getFamilyHistory())) {
            sb.append("家族史:");
            sb.append(sickenInfoEntity.getFamilyHistory());
            sb.append("\n");
        }
        if (!TextUtils.isEmpty(sickenInfoEntity.getPersonalHistory())) {
            sb.append("个人史:");
            sb.append(sickenInfoEntity.getPersonalHistory());
            sb.append("\n");
        }
        if (!TextUtils.isEmpty(sickenInfoEntity.getDeseaseHistory())) {
            sb.append("疾病史:").append(sickenInfoEntity.getDeseaseHistory());
        }
        MedicalRecordBean medicalRecordBean = sickenInfoEntity.getDiseaseRecordBeen().get(position);

    }

    private PopupWindow mRecordMenuPopwindow;   //调阅病历记录

    /**
     * Builds a new full-screen record menu on each call and binds it to the shared
     * mHisteryCardAdapter, so rows that arrive later still show.
     */
    private void showRecodMenuPop() {
        View view = getLayoutInflater().inflate(R.layout.pop_record_menu_layout, null);
        mRecordMenuPopwindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mRecordMenuPopwindow.setOutsideTouchable(true);
        mRecordMenuPopwindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mRecordMenuPopwindow.setFocusable(true);
        // A background drawable is set so that touches outside the popup can dismiss it.
        mRecordMenuPopwindow.setBackgroundDrawable(new BitmapDrawable());
        mRecordMenuPopwindow.showAtLocation(mRootview, Gravity.BOTTOM, 0, 0);
        ListView lv_show_recode = view.findViewById(R.id.pop_record_list_show);
        lv_show_recode.setAdapter(mHisteryCardAdapter);
        lv_show_recode.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the card popup for the chosen patient, stores the position for that
                // popup's click handler, then closes this menu.
                SickenInfoEntity sickenInfoEntity = mSickenList.get(position);
                showCardPop(sickenInfoEntity.getPatientId());
                sikenListPosition = position;
                mRecordMenuPopwindow.dismiss();
            }
        });
    }


    private Bitmap bitmap;

    private void getCoverPicFromAlbum() {
        Intent intent = new Intent();
        // 根据版本号不同使用不同的Action
        if (Build.VERSION.SDK_INT < 19) {
            intent.setAction(Intent.ACTION_GET_CONTENT);
        } else {
            intent.setAction(Intent.ACTION_PICK);
        }
        intent.setType("image/*");
        startActivityForResult(intent, ALBUM_REQUEST_CODE);
    }

    /**
     * 界面回调,处理拍照图片或选择图片处理逻辑
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.e("照片返回来了----");
        // Only RESULT_OK is handled. The previous thumbnail is recycled first, so at most one
        // bitmap is held at a time.
        if (RESULT_OK == resultCode) {//请求成功
            if (bitmap != null) {
                bitmap.recycle();
            }
            //拍照上传方式
            if (requestCode == BASIC_PERMISSION_REQUEST_CODE && mCoverFilePath != null) {
                bitmap = ImageFactory.ratio(mCoverFilePath, 200f, 200f);
                mCoverFile = new File(mCoverFilePath);
                uploadPic(mCoverFile);
                if(bitmap!=null){
                    LogUtils.e("开始上传照片----");
                }
            } else if (requestCode == ALBUM_REQUEST_CODE && data != null) {
                // For the album branch, FileUtils turns the returned intent into a file path
                // before scaling and uploading.
                mCoverFilePath = FileUtils.getPickPhotoPath(this, data);
                mCoverFile = new File(mCoverFilePath);
                bitmap = ImageFactory.ratio(mCoverFilePath, 200f, 200f);
                uploadPic(mCoverFile);
                if(bitmap!=null){
                }
            }
        } else {
            LogUtils.e("为选择图片");
        }
    }

    /**
     * File name of the last image the server accepted.
     */
    private String mPicPath;


    /**
     * 上传图片到服务器
     *
     * @param coverfile
     */

    public void uploadPic(File coverfile) {
        if (mProgressDialog != null) {
            mProgressDialog.show();
        }
        HttpManager.okhttpPostFile(this, "https://www.clinic-portal.example/" + "upImg.php", "file", coverfile, PostFileBeen.class, new DownloadCompleteListener<PostFileBeen>() {
            @Override
            public void downLoadSuccess(PostFileBeen preloadData) {
                mPicPath = preloadData.getFilename();
                mImages.add(mPicPath);
                mAdapter.notifyDataSetChanged();
                consultationView.showToast(getString(R.string.handle_success));
                if (mProgressDialog != null) {
                    mProgressDialog.hide();
                }

            }
            @Override
            public void downLoadError(int errorcode, String result) {
                consultationView.showToast(result);
                if (mProgressDialog != null) {
                    mProgressDialog.hide();
                }
            }
        });
    }


    /**
     * 下一步
     */
    private void consultationListNext() {
        // Each field is trimmed, so text made only of spaces counts as empty.
        String name = mEtUserName.getText().toString().trim();
        String userOld = mEtUserOld.getText().toString().trim();
        String userAdd = mEtUserAddr.getText().toString().trim();
        String sickenInfo = mEtSickenInfo.getText().toString().trim();
        String checkInfo = mEtCheckInfo.getText().toString().trim();
        String requitment = mEtRequirment.getText().toString().trim();
        String signature = mEtSignature.getText().toString().trim();
        // Name, age, illness description, requirement and signature are required; address and
        // check information may be blank.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(userOld) || TextUtils.isEmpty(sickenInfo) || TextUtils.isEmpty(requitment) || TextUtils.isEmpty(signature)) {
            ToastUtils.showShortToast(this, getString(R.string.user_info_not_empty));
            LogUtils.e("信息还未填完整");
            return;
        }
        SickenInfoEntity sickenInfoEntity = new SickenInfoEntity();
        sickenInfoEntity.setUserName(name);
        sickenInfoEntity.setUserOld(userOld);
        sickenInfoEntity.setUserAdd(userAdd);
        sickenInfoEntity.setUserSickenInfo(sickenInfo);
        sickenInfoEntity.setUserCheckInfo(checkInfo);
        sickenInfoEntity.setRequirment(requitment);
        sickenInfoEntity.setSignature(signature);
        sickenInfoEntity.setReceiver(receiver);
        sickenInfoEntity.setGroup_id(group_id);
        // SpliteStringUtil joins the uploaded file names into the single string stored as the
        // form's pic value.
        String iamgepath= SpliteStringUtil.jointImagePath(mImages);
        sickenInfoEntity.setPic(iamgepath);
        LogUtils.e("imagepath==="+iamgepath);
        if (mProgressDialog != null) {
            mProgressDialog.show();
        }
        // The dialog stays up until the presenter calls saveCardSucess.
        mConsultationListPresenter.saveCard(sickenInfoEntity);
    }

    //会诊单的View视图
    IConsultationView consultationView = new IConsultationView() {
        @Override
        public void showToast(String message) {
            ToastUtils.showShortToast(SendAConsultationFormActivity.this, message);
        }

        @Override
        public Context getMyContext() {
            return SendAConsultationFormActivity.this;
        }

        @Override
        public void updateRecordeData(List<SickenInfoEntity> data) {
            // Appends to the list the record menu shows; clearData empties it before each fetch.
            mSickenList.addAll(data);
            mHisteryCardAdapter.notifyDataSetChanged();
        }

        @Override
        public void saveCardSucess() {
            showToast("会诊单发送成功!");
            if (mProgressDialog != null) {
                mProgressDialog.hide();
            }
           // The screen closes after a successful send, and the toast is shown before it does.
           finish();
        }
    };


    /**
     * Resets the form before a record lookup: text fields except the signature are emptied, sex
     * returns to male, and images and patient records are cleared. The image adapter is refreshed
     * here; the record adapter is refreshed when new data arrives.
     */
    public void clearData() {
        mEtUserName.setText("");
        mEtUserOld.setText("");
        mEtUserAddr.setText("");
        mRbMan.setChecked(true);
        mRbWomen.setChecked(false);
        mEtSickenInfo.setText("");
        mEtCheckInfo.setText("");
        mEtRequirment.setText("");
        if (mImages != null && mImages.size() != 0) {
            mImages.clear();
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
        if (mSickenList != null && mSickenList.size() != 0) {
            mSickenList.clear();
        }
    }

}
