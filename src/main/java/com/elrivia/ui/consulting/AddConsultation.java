/*
 * Builds and submits a remote consultation or two-way referral form for a doctor. onCreate reads
 * the intent extras and the stored signature path. It then runs three steps in a fixed order,
 * because each later step uses objects the earlier ones create: initiaView binds the views and
 * starts loading the group (联盟) list on a worker thread, initData creates the lists, adapters and
 * progress dialog, and addListener wires the clicks. The form can be typed by hand or filled from
 * a chosen medical record, whose text sections are merged into the disease field and whose
 * pictures are either shown by address or uploaded. Camera and album pictures are uploaded one at
 * a time, and each returned server path is collected in mImages. Submitting validates the fields,
 * uploads the chosen signature image, and only after that upload returns a path hands the filled
 * entity to ConsultationPresenter, which reports back through consultationView.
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
import com.elrivia.ui.dialog.MedicalHistorySelectorDialog;
import com.elrivia.ui.new_fragment.SpinnerAdapter;
import com.elrivia.utils.DialogProgress;
import com.elrivia.utils.FileUtils;
import com.elrivia.utils.ImageFactory;
import com.elrivia.utils.PreferencesUtil;
import com.elrivia.utils.StringUtil;
import com.elrivia.utils.TimeUtils;
import com.elrivia.utils.byme.DialogUtils;
import com.elrivia.utils.byme.StringUtils;
import com.elrivia.utils.callback.SimpleOnclickLister;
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
import dao.NiceMedicalHistoryBean;
import dao.RecordFileBean;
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
 * Activity screen for the form. Most state is touched from click and result callbacks, but
 * groupList and groupIdList are filled on the worker thread started in initiaView.
 */
public class AddConsultation extends BaseActivity {

    /**
     * getConsultation opens the medical history dialog; submit runs consultationListNext.
     */
    private TextView getConsultation, submit;

    /**
     * Patient entries shown in the record menu popup. Presenter results are appended through
     * consultationView.updateRecordeData, and sikenListPosition indexes into this list.
     */
    private List<SickenInfoEntity> mSickenList;

    /**
     * Adapter over mSickenList used by showRecodMenuPop; it must be notified whenever mSickenList
     * changes.
     */
    private ConsultationRecordListAdapter mHisteryCardAdapter;

    /**
     * Horizontal picture strip adapter over mImages, created in initData with deletion enabled.
     * Its click callback reports tag 501 for preview and 502 for removal.
     */
    private ConsultationImageContainerAdapter mAdapter;

    private ImageView signature;

    private RecyclerView mImageContainer;

    /**
     * Created anew on each showRecodMenuPop call and dismissed when an entry is picked.
     */
    private PopupWindow mRecordMenuPopwindow;

    /**
     * Receives the finished entity in saveCard and reports back through consultationView.
     */
    private ConsultationPresenter mConsultationListPresenter;

    private EditText patient_name, patient_age, patient_gender, patient_address,
            disease_detail, support_check, requirement,keyword,serviceFee;

    /**
     * Server paths or full addresses of the attached pictures. Upload responses append to it, and
     * submit joins it into the entity's pic field.
     */
    private List<String> mImages;

    private ImageView uploadImg;

    /**
     * Target of the camera capture. takeCoverPic sets it and mCoverFilePath before launching the
     * camera, so onActivityResult can find the written file; the album branch replaces both with
     * the picked file.
     */
    private File mCoverFile;

    private String mCoverFilePath;

    /**
     * Scaled copy of the last captured or picked picture. It is recycled before each replacement
     * and again in onDestroy.
     */
    private Bitmap bitmap;

    private ScrollView scrollView;

    /**
     * Server path returned by the most recent successful picture upload.
     */
    private String mPicPath;

    /**
     * Card popup opened by showCardPop and dismissed when a card is picked.
     */
    private PopupWindow mSickenCardPop;

    private DoctorUser mUser;

    /**
     * Index into mSickenList of the entry picked in the record menu. showCardPop's item click
     * reads it later to pair that patient with the chosen record.
     */
    private int sikenListPosition;

    private String realname;

    /**
     * Threshold compared against StorageHelper.getSDCardAvailableSize in initData; falling below
     * it only shows a warning toast.
     */
    private final int FREE_SPACE_NEEDEDTO_CACHE = 20;

    /**
     * Shared by picture uploads, the signature upload and the presenter callbacks. It is created
     * in initData, so uploadPic must not run before that.
     */
    private DialogProgress mProgressDialog;

    /**
     * Cache directory for camera pictures, created in initData if it does not exist.
     */
    private String mCoverDir;

    /**
     * File name of the current capture: the current time in milliseconds followed by cover.jpg.
     */
    private String coverFileName;
    /**
     * Comma-joined receivers from the list extra, or empty when that extra is missing. It is
     * passed unchanged to the entity on submit.
     */
    private String receiver;
    private Intent intent;
    /**
     * Signature path read once from the preference key DianZi_QianZhang, defaulting to empty; it
     * is also passed to the signature picker dialog.
     */
    private String dian_zi;
    /**
     * Starts as a copy of dian_zi and is replaced when the user picks another signature. Submit
     * refuses to continue while it is empty.
     */
    private String dianzi;//选择好的图片地址


    /**
     * Used as the request code of the camera capture intent, so onActivityResult matches camera
     * results against it.
     */
    private final int BASIC_PERMISSION_REQUEST_CODE = 110;
    /**
     * Request code of the album pick intent.
     */
    private final int ALBUM_REQUEST_CODE = 111;
    /**
     * Number of picture uploads started and not yet finished. Each uploadPic call adds one and its
     * callback removes one, so a value of 1 on success means no other upload is still pending.
     */
    private int pic_count = 0;

    /**
     * Any non-null value from the clickable extra makes the group spinner unclickable.
     */
    private String clickable;
    /**
     * Selected group id. It starts from the group_id extra, is reset by the spinner selection
     * listener, and must be non-empty to submit.
     */
    private String groupId;
    /**
     * Spinner showing groupList; it gets its adapter only after the background group request
     * finishes.
     */
    private AppCompatSpinner group;
    /**
     * Group names, parallel to groupIdList, with one extra prompt entry at the end. Any index i
     * below groupIdList.size() therefore maps to groupIdList.get(i).
     */
    private List<String> groupList;
    /**
     * Group ids in the same order as the names in groupList, with no entry for the trailing
     * prompt.
     */
    private List<String> groupIdList;
    private SpinnerAdapter groupAdapter;

    /**
     * Reads the intent extras before building the views, because initiaView uses groupId and
     * clickable. It then runs initiaView, initData and addListener in that order.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_consultation);
        intent = getIntent();
        groupId = intent.getStringExtra("group_id");
        clickable =intent.getStringExtra("clickable");
        Log.e("test","click is "+clickable);
        Log.e("test","groupid is "+groupId);

        // The stored signature path. dianzi gets its own copy so that picking a new signature
        // leaves dian_zi holding the stored value that the dialog is given.
        dian_zi = (String)PreferencesUtil.get(this, "DianZi_QianZhang", "");
        dianzi = new String(dian_zi.toString());

        ArrayList<String> list = intent.getStringArrayListExtra("list");
        StringBuffer sb = new StringBuffer();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                Log.e("=", "=" + list.get(i));
                sb.append(list.get(i) + ",");
            }

            Log.e("sb", "==" + sb.toString());

            // Joins the receivers with commas and drops the trailing one: ["a", "b"] builds "a,b,"
            // and becomes "a,b". For an empty list sb stays empty, and the length check avoids
            // calling substring(0, -1).
            String str = sb.length() == 0 ? "" : sb.toString().substring(0, sb.toString().length() - 1);
            receiver = str;
        } else {
            receiver = "";
        }
        initiaView();
        initData();
        addListener();
    }

    /**
     * Offers the camera at position 0 or the album at position 1. Both routes end in
     * onActivityResult, which uploads the picture.
     */
    private void showSelectorDialog() {
        DialogUtils.showPhotoSelectorDialog(this, new AnySelectorDialog.OnSelectListener() {
            @Override
            public boolean onSelected(AnySelectorDialog dialog, int position) {
                switch (position) {
                    case 0: {
                        takeCoverPic();
                    }
                    break;

                    case 1: {
                        getCoverPicFromAlbum();
                    }
                    break;
                }
                return false;
            }
        });
    }

    /**
     * Shows a centred popup listing the two sexes over a dimmed window and writes the chosen one
     * into patient_gender. The view argument only anchors the popup.
     */
    private void selectSex(View view) {
        LayoutInflater inflater = LayoutInflater.from(AddConsultation.this);
        View mView = inflater.inflate(R.layout.pop_doctor_listview, null);
        final TextView TV = (TextView) mView.findViewById(R.id.item_doctor_name);
        TV.setText("请选择性别");
        final List<String> platformsName = new ArrayList<>();
        platformsName.add("男");
        platformsName.add("女");
        // Minimal adapter over platformsName that reuses row views through MyViewHolder. getTag is
        // read only on recycled rows, which were tagged when they were inflated.
        BaseAdapter adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return platformsName.size();
            }

            @Override
            public Object getItem(int position) {
                return platformsName.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View itemView;
                MyViewHolder mViewHolder = null;
                if (convertView == null) {
                    itemView = LayoutInflater.from(AddConsultation.this).inflate(R.layout.act_transaction_item, null);
                    mViewHolder = new MyViewHolder();
                    mViewHolder.name = (TextView) itemView.findViewById(R.id.spinner_item);
                    itemView.setTag(mViewHolder);
                } else {
                    itemView = convertView;
                    mViewHolder = (MyViewHolder) itemView.getTag();
                }
                mViewHolder.name.setText(platformsName.get(position));
                return itemView;
            }
        };
        ListView list = (ListView) mView.findViewById(R.id.list_doctor);
        list.setAdapter(adapter);

        final PopupWindow popupWindow = new PopupWindow(mView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable so the popup receives touches and the back key while it is shown.
        popupWindow.setFocusable(true);
        final WindowManager.LayoutParams wlBackground = getWindow().getAttributes();
        // Lowering the window alpha to 0.7 dims the form behind the popup; both the item click and
        // the dismiss listener set it back to 1.
        wlBackground.alpha = 0.7f;
        getWindow().setAttributes(wlBackground);
        // 背景变暗
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position,
                                    long arg3) {
                // Dismisses the popup first, restores full alpha, then copies the chosen label
                // into the gender field.
                popupWindow.dismiss();
                WindowManager.LayoutParams wlBackground = getWindow().getAttributes();
                wlBackground.alpha = 1f;
                getWindow().setAttributes(wlBackground);
                String coach = platformsName.get(position);
                patient_gender.setText(coach);
            }
        });

        // Restores the alpha when the popup closes any other way, such as through the back key.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                wlBackground.alpha = 1f;
                getWindow().setAttributes(wlBackground);
                popupWindow.dismiss();
            }
        });
        getWindowManager().getDefaultDisplay().getWidth();
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    /**
     * Binds the form views, starts the background group request and sets up the title bar. The
     * spinner gets its adapter later, when the request finishes.
     */
    @Override
    protected void initiaView() {

        super.initiaView();
        realname = DoctorUser.getUser().getRealname();
        scrollView = (ScrollView) findViewById(R.id.consultaion_rootview);
        getConsultation = (TextView) findViewById(R.id.tv_get_record_menu);
        patient_name = (EditText) findViewById(R.id.et_user_name);
        patient_age = (EditText) findViewById(R.id.et_user_old);
        patient_gender = (EditText) findViewById(R.id.et_user_gender);
        // Tapping the gender field opens the sex popup, anchored on the scroll view.
        patient_gender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectSex(scrollView);
            }
        });

        patient_address = (EditText) findViewById(R.id.et_user_addr);
        disease_detail = (EditText) findViewById(R.id.et_user_sicken_infomation);
        support_check = (EditText) findViewById(R.id.et_user_check_infomation);
        requirement = (EditText) findViewById(R.id.et_consultation_requirment);
        signature = (ImageView) findViewById(R.id.et_signature1);

        uploadImg = (ImageView) findViewById(R.id.consultation_upload_img);
        submit = (TextView) findViewById(R.id.tv_consultation_next);
        mImageContainer = (RecyclerView) findViewById(R.id.lv_consultaion_image_container);

        keyword = (EditText) findViewById(R.id.et_consultation_keyword);

        group = (AppCompatSpinner) findViewById(R.id.consultation_group);
        serviceFee = (EditText)findViewById(R.id.et_service_fee);
        groupList = new ArrayList<String>();
        groupIdList = new ArrayList<String>();
        final StringBuilder builder1 = new StringBuilder();
        builder1.append("http://www.medportal.example/api/Query.php?");
        // 在后台线程中加载联盟列表
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("action", "MylistGroup"));
                MyHttpClient client = new MyHttpClient();
                String grouporis = client.posts(params, builder1.toString(), AddConsultation.this);
                System.out.println("my group is  "+grouporis);
                try {
                    System.out.println("list group test 1");
                    // Expects a JSON object whose dataList array holds objects with group_id and
                    // groupname. A missing key or malformed JSON falls into the catch below, which
                    // shows a load-failure toast.
                    JSONObject jobj = new JSONObject(grouporis);
                    JSONArray groups = jobj.getJSONArray("dataList");
                    System.out.println("list group test 2");
                    // Names and ids are added in the same order so the lists stay parallel, and
                    // the prompt is appended last. For example, groups A (id 7) and B (id 9) give
                    // names [A, B, prompt] and ids [7, 9].
                    if (StringUtil.isJSONArrayNotEmpty(groups)) {
                        for (int i = 0; i < groups.length(); i++) {
                            JSONObject mGroup = groups.getJSONObject(i);
                            String groupid = mGroup.getString("group_id");
                            String groupname = mGroup.getString("groupname");
                            groupList.add(groupname);
                            groupIdList.add(groupid);
                        }
                        groupList.add("请选择联盟");
                        System.out.println("list group test");
                    } else {
                        // With no groups, a single space and the prompt are added; the selection
                        // listener treats a first entry of a space as meaning no group.
                        groupList.add(" ");
                        groupList.add("请选择联盟");
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            groupAdapter = new SpinnerAdapter<String>(AddConsultation.this, android.R.layout.simple_spinner_item, groupList);
                            groupAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            group.setAdapter(groupAdapter);
                            // Selects the trailing prompt by default. When a group_id extra was
                            // given, the selection moves to the index whose id matches it: with
                            // ids [7, 9] and extra 9, the spinner ends on B at index 1.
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
                    Log.e("tag", "group list parse failed", e);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showLongToast(AddConsultation.this, "联盟列表加载失败");
                        }
                    });
                }
            }
        }).start();

        group.setSelection(groupList.size() - 1, true);
        // Any clickable extra locks the spinner to the selection made from group_id.
        if (clickable != null) {
            Log.e("test","click is null");
            group.setClickable(false);
        }
        ((TextView) (findViewById(com.calvono.publicframework.R.id.txt_title))).setText("添加远程会诊/双向转诊单");
        // The left title-bar image acts as a back button and just finishes the activity,
        // discarding any unsaved input.
        ImageView left = (ImageView) findViewById(com.calvono.publicframework.R.id.img_left);
        left.setVisibility(View.VISIBLE);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Wires the clicks. It needs mAdapter from initData and group from initiaView, which is why
     * onCreate calls it last.
     */
    private void addListener() {
        getConsultation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picking a record in the history dialog fills the form through the AdapterItem
                // overload of uploadView.
                MedicalHistorySelectorDialog.show(AddConsultation.this).setOnSelectListener(new MedicalHistorySelectorDialog.OnSelectListener() {
                    @Override
                    public void onSelected(MedicalHistorySelectorDialog.AdapterItem item) {
                        uploadView(item);
                    }
                });
            }
        });

        uploadImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectorDialog();
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                consultationListNext();
            }
        });

        // Tag 501 previews the picture at poi in a popup window. Tag 502 removes it from mImages
        // and refreshes the strip, so that picture is left out of the joined pic field on submit.
        mAdapter.setOnSimpleOnclickListener(new SimpleOnclickLister() {
            @Override
            public void simpleOnclickListener(int tag, int poi) {
                switch (tag) {
                    case 501: {
                        PopupWindowHelper helper = new PopupWindowHelper(AddConsultation.this, scrollView);
                        helper.showImageWindow(mImages.get(poi));
                    }
                    break;

                    case 502: {
                        mImages.remove(poi);
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
                }
            }
        });

        // Maps a spinner position to groupId. A first entry of a space means no groups were
        // loaded, the last position is the prompt, and any other position indexes groupIdList.
        // With names [A, B, prompt] and ids [7, 9], position 1 gives 9 and position 2 gives an
        // empty id, which submit rejects.
        group.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                System.out.println("group list size is " + groupList.size() + " position is " + pos);
                // Reads index 1; both loader branches add at least two entries, so the index
                // exists once the adapter is set.
                System.out.println("group 0 is " + groupList.get(0) + " group 1 is " + groupList.get(1));
                if (groupList.get(0).equals(" ")) {
                    groupId = "";
                } else if (pos == groupList.size() - 1) {
                    groupId = "";
                } else {
                    groupId = groupIdList.get(pos);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        /**
         * 选择电子签名
         */

        signature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Lists the image files in the signature directory given by
                // URLConfig.QianMing_loc_png. The chosen entry replaces dianzi and is drawn into
                // the signature view, while dian_zi stays the stored path passed to the dialog.
                final List<String> list = FileUtils.getImagePathFromSD(URLConfig.QianMing_loc_png);
                DialogHelper.noticeRecyclerViewDialog(AddConsultation.this, list, dian_zi, new DialogHelper.NoticeDialogCallback() {
                    @Override
                    public void onClicked(int position) {
                        dianzi = list.get(position);
                        Glide.with(AddConsultation.this).load(new File(dianzi)).into(signature);
                    }
                });
            }
        });
    }


    /**
     * take cover picture
     */
    private void takeCoverPic() {
        // On API 23 and later the camera permission is checked first. When it is missing, only the
        // permission request (code 10) is made on this tap and the camera is not opened.
        // Otherwise, and on older versions, the same steps run: a file named with the current
        // milliseconds plus cover.jpg is placed in mCoverDir, the camera is told to write there,
        // and onActivityResult reads that path. Without mounted external storage a toast is shown
        // and nothing starts.
        if (Build.VERSION.SDK_INT > 22) {
            int write = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
            if (write != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 10);
            } else {
                coverFileName = System.currentTimeMillis() + "cover.jpg";
                if (StorageHelper.isSDCardMounted()) {
                    mCoverFilePath = mCoverDir + File.separator + coverFileName;
                } else {
                    ToastUtils.showLongToast(this, "存储卡不可用");
                    return;
                }

                mCoverFile = new File(mCoverFilePath);
                // 跳转到相机
                Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCoverFile));
                startActivityForResult(takePhotoIntent, BASIC_PERMISSION_REQUEST_CODE);
            }
        } else {
            coverFileName = System.currentTimeMillis() + "cover.jpg";
            if (StorageHelper.isSDCardMounted()) {
                mCoverFilePath = mCoverDir + File.separator + coverFileName;
            } else {
                ToastUtils.showLongToast(this, "存储卡不可用");
                return;
            }

            mCoverFile = new File(mCoverFilePath);
            // 跳转到相机
            Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCoverFile));
            startActivityForResult(takePhotoIntent, BASIC_PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * get cover picture form album
     */
    private void getCoverPicFromAlbum() {
        // Below API 19 it uses ACTION_GET_CONTENT, otherwise ACTION_PICK, both limited to image
        // MIME types. The result arrives with ALBUM_REQUEST_CODE, and FileUtils.getPickPhotoPath
        // turns it into a file path.
        Intent getAlbum = new Intent();
        if (Build.VERSION.SDK_INT < 19) {
            getAlbum.setAction(Intent.ACTION_GET_CONTENT);
        } else {
            getAlbum.setAction(Intent.ACTION_PICK);
        }
        getAlbum.setType("image/*");
        startActivityForResult(getAlbum, ALBUM_REQUEST_CODE);
    }

    /**
     * Handles only results equal to -1, the platform's RESULT_OK, so a cancelled camera or album
     * pick leaves everything unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (-1 == resultCode) {

            // The previous bitmap is recycled before being replaced, to free its pixel memory.
            if (bitmap != null) {
                bitmap.recycle();
            }
            // For the camera, the file path was fixed before launch, so the written file is
            // uploaded from mCoverFilePath. For the album, the path comes from the returned
            // intent.
            if (requestCode == BASIC_PERMISSION_REQUEST_CODE && mCoverFilePath != null) {
                bitmap = ImageFactory.ratio(mCoverFilePath, 200, 200);
                mCoverFile = new File(mCoverFilePath);

                uploadPic(mCoverFile);
            } else if (requestCode == ALBUM_REQUEST_CODE && data != null) {
                mCoverFilePath = FileUtils.getPickPhotoPath(this, data);
                mCoverFile = new File(mCoverFilePath);
                bitmap = ImageFactory.ratio(mCoverFilePath, 200, 200);
                uploadPic(mCoverFile);
            }
        }
    }


    /**
     * Empties the patient text fields, the attached pictures and mSickenList. The keyword, service
     * fee, signature and group selection are left as they are.
     */
    public void clearData() {
        patient_name.setText("");
        patient_age.setText("");
        patient_address.setText("");
        patient_gender.setText("");
        disease_detail.setText("");
        support_check.setText("");
        requirement.setText("");
        if (null != mImages && mImages.size() != 0) {
            mImages.clear();
            if (null != mAdapter) {
                mAdapter.notifyDataSetChanged();
            }
        }

        if (null != mSickenList && mSickenList.size() != 0) {
            mSickenList.clear();
        }
    }

    /**
     * Shows mSickenList in a full-screen popup anchored at the bottom. Picking an entry remembers
     * its index and opens the record cards for that patient.
     */
    private void showRecodMenuPop() {
        View mView = getLayoutInflater().inflate(R.layout.pop_record_menu_layout, null);
        mRecordMenuPopwindow = new PopupWindow(mView, WindowManager.LayoutParams.MATCH_PARENT
                , WindowManager.LayoutParams.MATCH_PARENT);
        mRecordMenuPopwindow.setOutsideTouchable(true);
        mRecordMenuPopwindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mRecordMenuPopwindow.setFocusable(true);
        // Setting a background drawable lets outside touches dismiss the popup on older platform
        // versions, where setOutsideTouchable alone is not enough.
        mRecordMenuPopwindow.setBackgroundDrawable(new BitmapDrawable());
        mRecordMenuPopwindow.showAtLocation(scrollView, Gravity.BOTTOM, 0, 0);
        ListView mListView = (ListView) mView.findViewById(R.id.pop_record_list_show);
        mListView.setAdapter(mHisteryCardAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // showCardPop runs before sikenListPosition is stored. This still works because
                // the index is read only later, when a card is clicked.
                showCardPop(mSickenList.get(i).getPatientId());
                sikenListPosition = i;
                mRecordMenuPopwindow.dismiss();
            }
        });
    }


    /**
     * Loads the patient's records from both local record DAOs, Zy records first and Xy records
     * after, so list positions line up with the card adapter. Picking a card fills the form from
     * the remembered patient entry and that record.
     */
    private void showCardPop(String patientId) {
        final List<MedicalRecordBean> mList = new ArrayList<>();
        mList.addAll(Zy_medical_record_Dao.queryLove(this, patientId));
        mList.addAll(Xy_medical_record_Dao.queryBYPatient_id(this, patientId));
        View mView = getLayoutInflater().inflate(R.layout.pop_card_layout, null);
        mSickenCardPop = new PopupWindow(mView, WindowManager.LayoutParams.MATCH_PARENT
                , WindowManager.LayoutParams.MATCH_PARENT);
        mSickenCardPop.setOutsideTouchable(true);
        mSickenCardPop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mSickenCardPop.setFocusable(true);

        mSickenCardPop.setBackgroundDrawable(new BitmapDrawable());
        mSickenCardPop.showAtLocation(scrollView, Gravity.BOTTOM, 0, 0);

        ListView mListView = (ListView) mView.findViewById(R.id.pop_card_show);

        final ConsulCardPopAdapter cardAdapter = new ConsulCardPopAdapter(mList, this);
        mListView.setAdapter(cardAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
                SickenInfoEntity sickenInfoEntity = mSickenList.get(sikenListPosition);
                MedicalRecordBean mBean = mList.get(i);
                uploadView(sickenInfoEntity, i, mBean);
                mSickenCardPop.dismiss();
            }
        });
    }

    /**
     * Fills the form from a patient entry and one local record. Each non-empty history or record
     * field adds its label and text, usually followed by a newline, in a fixed order, and
     * everything is joined into disease_detail. Any bean that is not the Zy type is cast to the Xy
     * type.
     */
    private void uploadView(SickenInfoEntity sickenInfoEntity, int position, MedicalRecordBean mBean) {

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


        // The assist-check text and the comma-separated picture list come from whichever record
        // type was chosen.
        String support_checkStr;
        String picPath;
        if (mBean instanceof Zy_medical_record_Bean) {
            Zy_medical_record_Bean record = (Zy_medical_record_Bean) mBean;
            support_checkStr = record.getAssist_check();
            picPath = record.getPic();

            if (!TextUtils.isEmpty(record.getMain_suit())) {
                sb.append("主诉：");
                sb.append(record.getMain_suit());
                sb.append("\n");
            }

            if (!TextUtils.isEmpty(record.getNow_disease_history())) {
                sb.append("现病史：");
                sb.append(record.getNow_disease_history());
                sb.append("\n");
            }

            if (!TextUtils.isEmpty(record.getPast_history())) {
                sb.append("既往史：");
                sb.append(record.getPast_history());
                sb.append("\n");
            }

            if (!TextUtils.isEmpty(record.getSymptom())) {
                sb.append("中医四诊情况：");
                sb.append(record.getSymptom());
                sb.append("\n");
            }

            if (!TextUtils.isEmpty(record.getPhysical_check())) {
                sb.append("体格检查：");
                sb.append(record.getPhysical_check());
                sb.append("\n");
            }

            if (!TextUtils.isEmpty(record.getChinese_medicine_diagnosis())) {
                sb.append("中医诊断：");
                sb.append(record.getChinese_medicine_diagnosis());
                sb.append("\n");
            }

            if (!TextUtils.isEmpty(record.getWestern_medicine_diagnosis())) {
                sb.append("西医诊断：");
                sb.append(record.getWestern_medicine_diagnosis());
                sb.append("\n");
            }

            if (!TextUtils.isEmpty(record.getTreatment_method())) {
                sb.append("治法：");
                sb.append(record.getTreatment_method());
                sb.append("\n");
            }

            if (!TextUtils.isEmpty(record.getMain_party())) {
                sb.append("主方：");
                sb.append(record.getMain_party());
            }

            if (!TextUtils.isEmpty(record.getPharmacy())) {
                sb.append("中药、用量、用法：");
                sb.append(record.getPharmacy());
            }

            if (!TextUtils.isEmpty(record.getMedicine())) {
                sb.append("中成药、用量、用法：");
                sb.append(record.getMedicine());
            }

            if (!TextUtils.isEmpty(record.getChinese_therapy())) {
                sb.append("中医其它疗法：");
                sb.append(record.getChinese_therapy());
            }

            if (!TextUtils.isEmpty(record.getWestern_medicine_treatment())) {
                sb.append("西医治疗：");
                sb.append(record.getWestern_medicine_treatment());
            }


        } else {
            Xy_medical_record_Bean record = (Xy_medical_record_Bean) mBean;
            support_checkStr = record.getAssist_check();
            picPath = record.getPic();

            if (!TextUtils.isEmpty(record.getMain_suit())) {
                sb.append("主诉：");
                sb.append(record.getMain_suit());
                sb.append("\n");
            }

            if (!TextUtils.isEmpty(record.getNow_disease_history())) {
                sb.append("现病史：");
                sb.append(record.getNow_disease_history());
                sb.append("\n");
            }

            if (!TextUtils.isEmpty(record.getPast_history())) {
                sb.append("既往史：");
                sb.append(record.getPast_history());
                sb.append("\n");
            }

            if (!TextUtils.isEmpty(record.getPhysical_check())) {
                sb.append("体格检查：");
                sb.append(record.getPhysical_check());
                sb.append("\n");
            }

            if (!TextUtils.isEmpty(record.getWestern_medicine_diagnosis())) {
                sb.append("西医诊断：");
                sb.append(record.getWestern_medicine_diagnosis());
                sb.append("\n");
            }

            if (!TextUtils.isEmpty(record.getWestern_medicine_treatment())) {
                sb.append("西医治疗：");
                sb.append(record.getWestern_medicine_treatment());
            }

            if (!TextUtils.isEmpty(record.getChinese_therapy())) {
                sb.append("其它疗法：");
                sb.append(record.getChinese_therapy());

            }
        }


        disease_detail.setText(sb.toString());
        support_check.setText(support_checkStr);
        // Each comma-separated entry is treated as a local file and uploaded. mImages is not
        // cleared first, so these pictures join any already attached.
        if (!TextUtils.isEmpty(picPath)) {
            String[] images = picPath.split(",");

            for (String imageSrc : images) {
                uploadPic(new File(imageSrc));
            }
        }
    }

    /**
     * Caches the row's text view so recycled rows skip findViewById.
     */
    private static class MyViewHolder {
        private TextView name;
    }

    /**
     * 将选中的病历填充到表单
     *
     * @param item
     */
    private void uploadView(MedicalHistorySelectorDialog.AdapterItem item) {


        // Fills the form from a history dialog item. Patient basics come from item.fileBean, with
        // the age computed by TimeUtils.getAges from the birthday. Then come the history sections,
        // a separating newline, and the sections of item.original, which may be a Zy, Xy or
        // NiceMedicalHistoryBean record; any other object leaves the assist-check field set to
        // null.
        String support_checkStr;
        // Starts empty so that an unrecognised record type skips the picture loop.
        String picPath = "";
        StringBuilder sb = new StringBuilder();
        RecordFileBean basicInfo = item.fileBean;

        String name = basicInfo.getPatient_name();
        patient_name.setText(name);

        String age = Integer.toString(TimeUtils.getAges(basicInfo.getBirthday()));
        patient_age.setText(age);

        String address = basicInfo.getAddress();
        patient_address.setText(address);

        String gender = basicInfo.getSex();
        patient_gender.setText(gender);

        if (!TextUtils.isEmpty(basicInfo.getDrug_allergy_history())) {
            sb.append("过敏史：");
            sb.append(basicInfo.getDrug_allergy_history());
            sb.append("\n");
        }

        if (!TextUtils.isEmpty(basicInfo.getFamily_history())) {
            sb.append("家族史：");
            sb.append(basicInfo.getFamily_history());
            sb.append("\n");
        }

        if (!TextUtils.isEmpty(basicInfo.getPersonal_history())) {
            sb.append("个人史：");
            sb.append(basicInfo.getPersonal_history());
            sb.append("\n");
        }

        if (!TextUtils.isEmpty(basicInfo.getDisease_history())) {
            sb.append("疾病史：");
            sb.append(basicInfo.getDisease_history());
        }


        Object mBean = item.original;
        // The separator is added only when a history section was written, so a record with no
        // history starts directly with its first section.
        if (sb.length() > 0) {
            sb.append("\n");
        }
        if (mBean instanceof Zy_medical_record_Bean) {
            //中医病历
            Zy_medical_record_Bean record = (Zy_medical_record_Bean) mBean;
            support_checkStr = record.getAssist_check();
            picPath = record.getPic();

            if (!TextUtils.isEmpty(record.getMain_suit())) {
                sb.append("主　诉：");
                sb.append(record.getMain_suit());
                sb.append("\n");
            }

            if (!TextUtils.isEmpty(record.getNow_disease_history())) {
                sb.append("现病史：");
                sb.append(record.getNow_disease_history());
                sb.append("\n");
            }

            if (!TextUtils.isEmpty(record.getSymptom())) {
                sb.append("中医四诊情况：");
                sb.append(record.getSymptom());
                sb.append("\n");
            }

            if (!TextUtils.isEmpty(record.getPhysical_check())) {
                sb.append("体格检查：");
                sb.append(record.getPhysical_check());
                sb.append("\n");
            }

            if (!TextUtils.isEmpty(record.getChinese_medicine_diagnosis())) {
                sb.append("中医诊断：");
                sb.append(record.getChinese_medicine_diagnosis());
                sb.append("\n");
            }

            if (!TextUtils.isEmpty(record.getWestern_medicine_diagnosis())) {
                sb.append("西医诊断：");
                sb.append(record.getWestern_medicine_diagnosis());
                sb.append("\n");
            }

            if (!TextUtils.isEmpty(record.getTreatment_method())) {
                sb.append("治　　法：");
                sb.append(record.getTreatment_method());
                sb.append("\n");
            }

            if (!TextUtils.isEmpty(record.getMain_party())) {
                sb.append("主　　方：");
                sb.append(record.getMain_party());
                sb.append("\n");
            }

            if (!TextUtils.isEmpty(record.getPharmacy())) {
                sb.append("中药、用量、用法：");
                sb.append(record.getPharmacy());
                sb.append("\n");
            }

            if (!TextUtils.isEmpty(record.getMedicine())) {
                sb.append("中成药、用量、用法：");
                sb.append(record.getMedicine());
                sb.append("\n");
            }

            if (!TextUtils.isEmpty(record.getChinese_therapy())) {
                sb.append("中医其它疗法：");
                sb.append(record.getChinese_therapy());
                sb.append("\n");
            }

            if (!TextUtils.isEmpty(record.getWestern_medicine_treatment())) {
                sb.append("西医治疗：");
                sb.append(record.getWestern_medicine_treatment());
            }
        } else if (mBean instanceof Xy_medical_record_Bean) {
            //西医病历
            Xy_medical_record_Bean record = (Xy_medical_record_Bean) mBean;
            support_checkStr = record.getAssist_check();
            picPath = record.getPic();

            if (!TextUtils.isEmpty(record.getMain_suit())) {
                sb.append("主　诉：");
                sb.append(record.getMain_suit());
                sb.append("\n");
            }

            if (!TextUtils.isEmpty(record.getNow_disease_history())) {
                sb.append("现病史：");
                sb.append(record.getNow_disease_history());
                sb.append("\n");
            }

            if (!TextUtils.isEmpty(record.getPhysical_check())) {
                sb.append("体格检查：");
                sb.append(record.getPhysical_check());
                sb.append("\n");
            }

            if (!TextUtils.isEmpty(record.getWestern_medicine_diagnosis())) {
                sb.append("西医诊断：");
                sb.append(record.getWestern_medicine_diagnosis());
                sb.append("\n");
            }

            if (!TextUtils.isEmpty(record.getWestern_medicine_treatment())) {
                sb.append("西医治疗：");
                sb.append(record.getWestern_medicine_treatment());
                sb.append("\n");
            }

            if (!TextUtils.isEmpty(record.getChinese_therapy())) {
                sb.append("其它疗法：");
                sb.append(record.getChinese_therapy());
            }
        } else if (mBean instanceof NiceMedicalHistoryBean) {
            // For this record type, the inspection text fills both the assist-check field and an
            // inspection section of the disease text.
            NiceMedicalHistoryBean record = (NiceMedicalHistoryBean) mBean;
            support_checkStr = record.getInspect();
            picPath = record.getPic();
            if (!TextUtils.isEmpty(record.getMain_suit())) {
                sb.append("主　诉：");
                sb.append(record.getMain_suit());
                sb.append("\n");
            }

            if (!TextUtils.isEmpty(record.getNow_disease_history())) {
                sb.append("现病史：");
                sb.append(record.getNow_disease_history());
                sb.append("\n");
            }

            if (!TextUtils.isEmpty(record.getInspect())) {
                sb.append("检　查：");
                sb.append(record.getInspect());
                sb.append("\n");
            }

            if (!TextUtils.isEmpty(record.getDiagnosis())) {
                sb.append("诊　断：");
                sb.append(record.getDiagnosis());
                sb.append("\n");
            }

            if (!TextUtils.isEmpty(record.getTreatment())) {
                sb.append("治　疗：");
                sb.append(record.getTreatment());
            }
        } else {
            support_checkStr = null;
        }


        disease_detail.setText(sb.toString());
        support_check.setText(support_checkStr);


        // Pictures from the previous fill are dropped before the new ones are added.
        mImages.clear();
        if (StringUtils.isNotNullOrBlank(picPath)) {
            String[] images = picPath.split(",");
            //过滤出网络地址的图片
            for (String imageSrc : images) {
                String pic = null;
                if (imageSrc.startsWith("http")) {
                    pic = imageSrc;
                } else if (imageSrc.startsWith("/upload/")) {
                    pic = "http://www.medportal.example/" + imageSrc;
                }

                if (pic != null) {
                    mImages.add(pic);
                } else {
                    //本地地址
                    uploadPic(new File(imageSrc));
                }
            }
        }
        // Refreshes the strip once for the addresses added above; upload callbacks refresh it
        // again as they arrive.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Callback object handed to ConsultationPresenter. Its methods route presenter results to
     * toasts, the record list and closing the screen.
     */
    IConsultationView consultationView = new IConsultationView() {

        // Also hides the progress dialog, so any toast from the presenter ends the waiting state.
        @Override
        public void showToast(String msg) {
            ToastUtils.showLongToast(getMyContext(), msg);
            if (mProgressDialog != null) {
                mProgressDialog.hide();
            }
        }

        @Override
        public Context getMyContext() {
            return AddConsultation.this;
        }

        @Override
        public void updateRecordeData(List<SickenInfoEntity> mData) {
            mSickenList.addAll(mData);
            mHisteryCardAdapter.notifyDataSetChanged();
        }

        // Called after saveCard succeeds. It shows the success toast, hides the progress dialog
        // and closes the form.
        @Override
        public void saveCardSucess() {
            showToast("会诊单发送成功!");
            if (mProgressDialog != null)
                mProgressDialog.hide();
            finish();
        }
    };

    /**
     * Uploads one picture as a multipart POST with type 3. The form carries the stored login name
     * and password, the device serial, a timestamp, a 10-character random string and an MD5
     * signature over those two values wrapped in fixed text. On success the returned
     * dataList.pic_path is appended to mImages; on error or unparseable JSON the picture is simply
     * not added.
     */
    public void uploadPic(final File file) {

        // mProgressDialog is used here before the null check below, so it must already exist;
        // initData creates it.
        mProgressDialog.setText("正在上传图片");
        pic_count++;

        if (mProgressDialog != null) {
            mProgressDialog.show();
        }

        StringBuilder sb = new StringBuilder();

        sb.append("https://www.medportal.example/").append("api/Uploadimg.php");

        // Login info is read by position: index 1 is used as the user name and index 2 as the
        // password.
        List<String> list = DbOperator.getInstance().selectLoginInfo();

        String name = list.get(1);
        String pwd = list.get(2);
        String id = FileHelper.getImieStatus(this);
        String timestrmp = FileHelper.getTimestamp(this);
        String randomstr = FileHelper.getRandomString(10);
        // The MD5 input is fixed text around the timestamp and the random string, so each request
        // carries a different signature. Both values are also sent as their own fields.
        String singnature = "#APP_SECRET_PLACEHOLDER|" + timestrmp + "|" + randomstr + "|APP_SECRET_PLACEHOLDER#";

        String signature = FileHelper.toMD5(singnature);

        PostFormBuilder builder = OkHttpUtils.post();
        builder.url(sb.toString());
        builder.addFile("file", file.getName(), file);
        builder.addParams("username", name);
        builder.addParams("pwd", pwd);
        builder.addParams("serial_number", id);
        builder.addParams("timestamp", timestrmp);
        builder.addParams("randomstr", randomstr);
        builder.addParams("signature", signature);
        builder.addParams("type", "3");
        builder.addHeader("Connection", "keep-alive");

        RequestCall mRequestCall = builder.build();
        // Allows up to 30 seconds (30 * 1000 ms) for writing the request body.
        mRequestCall.writeTimeOut(30 * 1000);
        mRequestCall.execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.i("tag", String.valueOf(e.getMessage()));
                System.out.println("image data is fail");
                // A failure undoes the increment, so pic_count keeps counting only pending
                // uploads.
                pic_count--;
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
            }

            @Override
            public void onResponse(String response, int id) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    jsonObject = jsonObject.getJSONObject("dataList");
                    mPicPath = jsonObject.getString("pic_path");
                    mImages.add(mPicPath);
                    mAdapter.notifyDataSetChanged();
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                    // A success toast is shown only when this was the only pending upload (count 1
                    // before the decrement below). For example, two pictures started together
                    // leave counts 2 and then 1, so only the second to finish shows the toast.
                    if (pic_count == 1) {
                        consultationView.showToast(getString(R.string.handle_success));
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                        }
                    }
                    pic_count--;

                } catch (JSONException e) {
                    /* 捕獲JSON例外*/
                    pic_count--;
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                    ToastUtils.showLongToast(AddConsultation.this, "图片上传失败");
                }
            }
        });
    }

    /**
     * Creates the lists, adapters, presenter and progress dialog. It must run before addListener
     * and before any upload, since both use mAdapter and mProgressDialog.
     */
    private void initData() {
        mSickenList = new ArrayList<>();
        mImages = new ArrayList<>();
        mUser = DoctorUser.getUser();
        mHisteryCardAdapter = new ConsultationRecordListAdapter(mSickenList, this);
        mConsultationListPresenter = new ConsultationPresenter(consultationView);
        // Low storage only triggers a warning; taking pictures is still allowed.
        if (StorageHelper.getSDCardAvailableSize() < FREE_SPACE_NEEDEDTO_CACHE) {
            ToastUtils.showLongToast(this, R.string.external_insufficient);
        }

        mCoverDir = StorageUtil.getCoverCacheDirectory();
        File file = new File(mCoverDir);
        // Creates the cover directory so the camera has somewhere to write its file.
        if (!file.exists()) {
            file.mkdirs();
        }

        mAdapter = new ConsultationImageContainerAdapter(mImages, this);
        mAdapter.setIsDelete(true);
        // The picture strip scrolls horizontally.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mImageContainer.setLayoutManager(layoutManager);
        mImageContainer.setAdapter(mAdapter);
        mProgressDialog = new DialogProgress(this);


        //已选择的签名
        Glide.with(this).load(new File(dianzi)).into(signature);
    }

    /**
     * Reads and trims every field, then checks them in a fixed order and shows a toast only for
     * the first missing one: name, sex, age, address, disease text, requirement, keyword, group
     * and signature. The assist-check text may stay empty.
     */
    private void consultationListNext() {
        String n = patient_name.getText().toString().trim();
        String a = patient_age.getText().toString().trim();
        String g = patient_gender.getText().toString().trim();
        String ad = patient_address.getText().toString().trim();
        String sk = disease_detail.getText().toString().trim();
        String sp = support_check.getText().toString().trim();
        String r = requirement.getText().toString().trim();
        String d = dianzi;//电子签名
        String k = keyword.getText().toString().trim();
        String fee = serviceFee.getText().toString().trim();//服务费用
        // An empty service fee is sent as 0; any other text is sent as typed.
        if (fee.equals("")) fee = "0";

        if (TextUtils.isEmpty(n)) {
            ToastUtils.showLongToast(this, "请输入患者姓名");
        } else if (TextUtils.isEmpty(g)) {
            ToastUtils.showLongToast(this, "请选择患者性别");
        } else if (TextUtils.isEmpty(a)) {
            ToastUtils.showLongToast(this, "请输入患者年龄");
        } else if (TextUtils.isEmpty(ad)) {
            ToastUtils.showLongToast(this, "请输入患者地址或单位");
        } else if (TextUtils.isEmpty(sk)) {
            ToastUtils.showLongToast(this, "请输入患者疾病情况");
        } else if (TextUtils.isEmpty(r)) {
            ToastUtils.showLongToast(this, "请输入会诊/转诊要求");
        } else if (TextUtils.isEmpty(k)) {
            ToastUtils.showLongToast(this, "请输入会诊/转诊关键字");
        } else if (TextUtils.isEmpty(groupId)) {
            ToastUtils.showLongToast(this, "请选择联盟");
        } else if (TextUtils.isEmpty(d)) {
            ToastUtils.showLongToast(this, "请签名");
        } else {
            SickenInfoEntity sickenInfoEntity = new SickenInfoEntity();
            sickenInfoEntity.setUserName(n);
            sickenInfoEntity.setUserOld(a);
            sickenInfoEntity.setUserAdd(ad);
            sickenInfoEntity.setUserSickenInfo(sk);
            sickenInfoEntity.setUserCheckInfo(sp);
            sickenInfoEntity.setRequirment(r);
            sickenInfoEntity.setKeyword(k);//病例关键字
            sickenInfoEntity.setGroup_id(groupId);
            sickenInfoEntity.setSex(g);
            sickenInfoEntity.setReceiver(receiver);
            sickenInfoEntity.setService_fee(fee);
            // The attached pictures are joined into one value by SpliteStringUtil.jointImagePath.
            sickenInfoEntity.setPic(SpliteStringUtil.jointImagePath(mImages));
            Log.e("send", "receiver is " + receiver);
            Log.e("send", "receiver group is " + groupId);

            // The signature image is uploaded first. The entity is saved only from that upload's
            // success callback, once the signature's server path is known.
            shangHaiuploadPic(new File(d), sickenInfoEntity);
        }
    }

    /**
     * Uploads the signature file with the same form fields and signing as uploadPic, then stores
     * the returned pic_path as the entity's signature and calls saveCard. The progress dialog
     * stays shown until the presenter calls back. On an error or bad JSON it is dismissed and
     * nothing is saved.
     */
    public void shangHaiuploadPic(final File file, final SickenInfoEntity sickenInfoEntity) {


        if (mProgressDialog != null) {
            mProgressDialog.show();
        }

        StringBuilder sb = new StringBuilder();

        sb.append("https://www.medportal.example/").append("api/Uploadimg.php");

        List<String> list = DbOperator.getInstance().selectLoginInfo();

        String name = list.get(1);
        String pwd = list.get(2);
        String id = FileHelper.getImieStatus(this);
        String timestrmp = FileHelper.getTimestamp(this);
        String randomstr = FileHelper.getRandomString(10);
        String singnature = "#APP_SECRET_PLACEHOLDER|" + timestrmp + "|" + randomstr + "|APP_SECRET_PLACEHOLDER#";

        String signature = FileHelper.toMD5(singnature);

        PostFormBuilder builder = OkHttpUtils.post();
        builder.url(sb.toString());
        builder.addFile("file", file.getName(), file);
        builder.addParams("username", name);
        builder.addParams("pwd", pwd);
        builder.addParams("serial_number", id);
        builder.addParams("timestamp", timestrmp);
        builder.addParams("randomstr", randomstr);
        builder.addParams("signature", signature);
        builder.addParams("type", "3");
        builder.addHeader("Connection", "keep-alive");

        RequestCall mRequestCall = builder.build();
        mRequestCall.writeTimeOut(30 * 1000);
        mRequestCall.execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e("tag", e.getMessage());
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
            }

            @Override
            public void onResponse(String response, int id) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    jsonObject = jsonObject.getJSONObject("dataList");
                    String signature = jsonObject.getString("pic_path");
                    sickenInfoEntity.setSignature(signature);
                    mConsultationListPresenter.saveCard(sickenInfoEntity);

                } catch (JSONException e) {
                    /* 捕獲JSON例外*/
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                    ToastUtils.showLongToast(AddConsultation.this, "签名上传失败");
                }
            }
        });
    }

    /**
     * Recycles the last picture bitmap and dismisses the progress dialog so its window does not
     * outlive the activity.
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
}
