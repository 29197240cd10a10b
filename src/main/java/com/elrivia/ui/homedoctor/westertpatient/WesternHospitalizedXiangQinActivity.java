/*
 * Shows one patient's Western-medicine inpatient case and lets the user add or edit follow-up
 * visits, delete entries, print, share and upload it. initView reads the patient and record id
 * from the intent. initData builds a profile header plus a list that setAdapterDate rebuilds from
 * the local database: the main record, then course records, then follow-ups. When no main record
 * is stored locally, the list is fetched from the network instead. Each tap on a list-row button
 * first copies that row's record into recordBean, which the share and print dialogs, the
 * HTML-to-PDF builders and the upload chain all read afterwards. Uploads run through
 * UploadPresenter and come back through onSuccess, keyed by request code 10 and then 8.
 */
package com.elrivia.ui.homedoctor.westertpatient;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elrivia.adapter.ShowImageAdapter;
import com.elrivia.base.BaseActivity;
import com.elrivia.utils.byme.KeyboardUtils;
import com.elrivia.base.KotlinMvpTo;
import com.elrivia.bean.PatientCase;
import com.elrivia.bean.PatientFileBean;
import com.elrivia.comm.DialogHelper;
import com.elrivia.comm.FileHelper;
import com.elrivia.comm.ImageHelper;
import com.elrivia.comm.MyFont;
import com.elrivia.database.DbOperator;
import com.elrivia.ui.DragImageActivity;
import com.elrivia.ui.R;
import com.elrivia.ui.account.CommonDialogssss;
import com.elrivia.ui.homedoctor.PrintingPreviewActivity;
import com.elrivia.ui.homedoctor.UploadPresenter;
import com.elrivia.ui.homedoctor.westertpatient.adapter.WesternHospitalizedXiangAdapter;
import com.elrivia.ui.homedoctor.westertpatient.bean.MultipleItem;
import com.elrivia.ui.wxapi.MyWXApi;
import com.elrivia.ui.wxapi.WXShare;
import com.elrivia.utils.DialogProgress;
import com.elrivia.utils.LayoutToBitmap;
import com.elrivia.utils.StringUtil;
import com.elrivia.utils.TimeUtils;
import com.elrivia.utils.network.MyHttpClient;
import com.elrivia.utils.network.NetWorkReceiverUtils;
import com.elrivia.utils.sys.ToastUtils;
import com.elrivia.view.NoScrollGridView;
import com.calvono.publicframework.tool.ToastUtil;
import com.calvono.publicframework.widget.data_pick.CustomDatePicker;
import com.google.gson.Gson;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.tool.xml.XMLWorkerHelper;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import dao.DianZiBean1;
import dao.DianZiBean_Dao;
import dao.Xy_Course_Record_Bean;
import dao.Xy_Course_Record_Bean_Dao;
import dao.Xy_medical_record_Bean;
import dao.Xy_medical_record_Dao;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Implements View.OnClickListener for the form's time, camera and album views, and KotlinMvpTo so
 * that UploadPresenter can report results back through onSuccess and onError.
 */
public class WesternHospitalizedXiangQinActivity extends BaseActivity implements View.OnClickListener, KotlinMvpTo {


    private ImageView img_left;
    private TextView txt_title;
    /**
     * Launch mode from the intent. "1" opens the follow-up form as soon as the screen loads; any
     * other value binds the form but keeps it hidden.
     */
    private String intentType;
    /**
     * Record id from the intent. It is used for the local lookups in setAdapterDate and as the
     * "id" field of the network query.
     */
    private String id;
    private RecyclerView mHospitalizedRecyclerView;
    /**
     * Patient profile passed in by start. It fills the header and supplies the name used in file
     * names, the HTML pages and the email recipients.
     */
    private PatientFileBean patientFileBean;
    private LinearLayout mlinearLayout_fuZhen;
    /**
     * The form views below are re-bound by setXieFuZhenVisibility on every call, not once in
     * initView.
     */
    private TextView xiangqiang_tv_time_xy;
    private EditText et_fzjl,et_physical_check,et_assist_check,et_western_medicine_diagnosis,et_western_medicine_treatment,et_chinese_therapy,
            et_registration_fee,et_remark;

    private ImageView image_qianming;

    /**
     * dialog is the share sheet from intoDialog and dialog2 the print-preview sheet from
     * intoDialog2. Both are rebuilt on every relevant list-button tap, so they capture the current
     * file names.
     */
    private Dialog dialog ,dialog2;
    private static final String TAG = "WesternHospitalizedXian";
    private TextView xiangqing_et_heji;
    private NoScrollGridView txfz_gridView;

    private ShowImageAdapter adapter;
    private Context context;

    /**
     * Record of the most recently tapped list row. It is assigned at the start of each child
     * click, so the dialogs, HTML builders, upload chain and edit-mode save all act on that row
     * until another row is tapped.
     */
    private Xy_medical_record_Bean recordBean;
    /**
     * Running amounts per fee category, keyed by jisuan's type "1" to "5". Every text change
     * recomputes the total as the sum of all five.
     */
    private double registrationFeeAmount = 0;
    private double feeAmount2 = 0;
    private double feeAmount3 = 0;
    private double feeAmount4 = 0;
    private double feeAmount5 = 0;
    /**
     * Base names for shared files: save_name for the record image under DoctorAideImg/CameraImg,
     * and save_name_cf for the PDF under temp. Both are built from the patient name, an
     * underscore, the diagnosis and a fixed suffix.
     */
    private String save_name;
    private String save_name_cf;

    /**
     * Image entries shown in the form's grid, either local paths or remote URLs. Edit mode refills
     * it from the record's comma-separated pic value.
     */
    private List<String> beanList = new ArrayList<>();
    /**
     * Remote image URLs gathered by shangchuan. onSuccess joins them into the uploaded record's
     * pic field.
     */
    private List<String> imageList = new ArrayList<>();

    /**
     * Created here and not reassigned in this class, so the non-null test in onActivityResult
     * holds and acceptable images are sent through uploadPic.
     */
    private PatientCase patientCase = new PatientCase();
    /**
     * Upload progress dialog, shown by shangchuanjiankangbao and dismissed in the code-8 branch of
     * onSuccess. saveImage uses its own local dialog instead.
     */
    private DialogProgress progressDialog;
    /**
     * Local path of the default signature image. save_fuzhen refuses to save while it is empty and
     * copies it into the record's sign field.
     */
    private String qianMingString = "";
    /**
     * During shangchuan, counts the pic entries that are already remote URLs. When the count
     * reaches the total number of entries, the signature upload starts.
     */
    private int shangImage = 0;

    private WesternHospitalizedXiangAdapter westernHospitalizedXiangAdapter;
    /**
     * Backing list of the recycler view. Item type 2 is the main record, 3 a course record, and 4,
     * 5 and 6 follow-up variants. setAdapterDate replaces the whole list and hands it to the
     * adapter; the click handlers index this same list by position.
     */
    private List<MultipleItem> multipleItemList = new ArrayList<MultipleItem>();
    /**
     * Main record of the case. Its yuanc_id is the parent key under which course records and
     * follow-ups are looked up, deleted and uploaded.
     */
    private Xy_medical_record_Bean shouZhenXy_record_bean;
    private UploadPresenter uploadPresenter;

    /**
     * Handles the buttons inside list rows. The record is taken from multipleItemList at the
     * tapped position before the switch, so every branch works on that row.
     */
    BaseQuickAdapter.OnItemChildClickListener childClickListener = new BaseQuickAdapter.OnItemChildClickListener() {

        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
            //更新
            recordBean = multipleItemList.get(position).getXy_medical_record_bean();

            switch (view.getId()) {
                // Reopens the form with type 2. The row is taken out of the list and its fields,
                // fee and pictures are copied into the form, so saving updates it.
                case R.id.button_xiougai_ii_zuyuan://修改复诊记录。

                    setXieFuZhenVisibility(position,true,2);//修改

                    break;

                // Both delete buttons share one confirmation. Position 0 removes the whole case;
                // other positions remove only that follow-up.
                case R.id.button_shanchu_ii_zuyuan://删除复诊记录。
                case R.id.button_shanchu_hu_zuyuan://删除病历记录。

                    // Without a main-record id there is nothing to confirm, so the tap is ignored.
                    if(shouZhenXy_record_bean.getId() == null){
                        return;
                    }
                    //进入删除页面
                    showDeleteDataDialog(shouZhenXy_record_bean.getId(),position);

                    break;

                // Names are built before intoDialog because intoDialog writes the PDF under
                // save_name_cf and its buttons look up files by both names.
                case R.id.button_fasong_zuyuan:

                    //预览图
                    save_name = patientFileBean.getPatient_name() + "_" + recordBean.getWestern_medicine_diagnosis() + "的电子病历--来自医师宝";
                    save_name_cf = patientFileBean.getPatient_name() + "_" + recordBean.getWestern_medicine_diagnosis() + "的电子处方--来自医师宝";
                    intoDialog();
                    intoDialog2();
                    // Renders the tapped view to a bitmap and saves it under save_name. The email,
                    // Bluetooth, WeChat and QQ handlers attach a JPG with that name.
                    Bitmap bm = LayoutToBitmap.getBitmap(view);
                    LayoutToBitmap.saveCroppedImage(bm, save_name);

                    dialog.show();
                    break;

                // Opens the health analysis screen for the tapped record, passing its id, the
                // patient profile and type "1".
                case R.id.button_fenxi_hu_zuyuan://跳到底二个界面。
                    save_name = patientFileBean.getPatient_name() + "_" + recordBean.getWestern_medicine_diagnosis() + "的电子病历--来自医师宝";
                    save_name_cf = patientFileBean.getPatient_name() + "_" + recordBean.getWestern_medicine_diagnosis() + "的电子处方--来自医师宝";
                    intoDialog();
                    intoDialog2();
                    Intent intent1 = new Intent(WesternHospitalizedXiangQinActivity.this, HealthManagerActivity.class);
                    intent1.putExtra("id", recordBean.getId().toString());
                    intent1.putExtra("patientBean", patientFileBean);
                    if(position == 0){
                        intent1.putExtra("type", "1");//住院
                    }else{
                        intent1.putExtra("type", "1");//复诊。
                    }
                    startActivity(intent1);

                    break;

                case R.id.button_shanchu_bcjl://删除病程记录。
                    showDeleteBCJLDialog(position);
                    break;

                // Starts the upload chain: pictures, then the signature, then the record itself,
                // ending in onSuccess.
                case R.id.button_fsjkb_zuyuan://发送到健康宝。
                    shangchuanjiankangbao(position);

                    break;
                // Both print buttons only prepare file names and dialogs. The PDF for preview is
                // generated again when an option in dialog2 is chosen.
                case R.id.button_daying_zuyuan:
                case R.id.button_daying_ii_zuyuan://预览打印。
                    save_name = patientFileBean.getPatient_name() + "_" + recordBean.getWestern_medicine_diagnosis() + "的电子病历--来自医师宝";
                    save_name_cf = patientFileBean.getPatient_name() + "_" + recordBean.getWestern_medicine_diagnosis() + "的电子处方--来自医师宝";
                    intoDialog();
                    intoDialog2();

                    dialog2.show();
                    break;
            }
        }
    };

    /**
     * Created on the UI thread, so its messages run there. Message 0 comes from a failed image
     * compression and shows a generic error toast.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                showToast("未知错误，请稍后重试。");
            }
        }
    };

    /**
     * Launch helper. The extra keys must match those read back in initView.
     */
    public static void start(Activity activity, String intentType, PatientFileBean patientFileBean, String id) {
        Intent intent = new Intent(activity, WesternHospitalizedXiangQinActivity.class);
        intent.putExtra("intentType",intentType);
        intent.putExtra("patientFileBean",patientFileBean);
        intent.putExtra("id",id);
        activity.startActivity(intent);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored for the image adapter, the permission check, toasts and dialogs created later.
        context = this;
        setContentView(R.layout.activity_western_hospitalized);
    }

    /**
     * Reads the launch extras first, because initData and every later method depend on intentType,
     * id and patientFileBean. The back and title views come from the shared framework layout.
     */
    @Override
    protected void initView() {

        //1=复诊
        intentType = getIntent().getStringExtra("intentType");
        //病历ID值。
        id = getIntent().getStringExtra("id");

        patientFileBean = (PatientFileBean) getIntent().getSerializableExtra("patientFileBean");
        img_left = findViewById(com.calvono.publicframework.R.id.img_left);
        img_left.setVisibility(View.VISIBLE);
        txt_title = findViewById(com.calvono.publicframework.R.id.txt_title);
    }

    @Override
    protected void setData() {

    }

    @Override
    protected void initData() {
        // Order matters here. The header is filled first. setShouZhenValue seeds the main record
        // before the adapter is created. setXieFuZhenVisibility binds the form and creates the
        // image adapter that saving and image picking need. setAdapterDate finally rebuilds the
        // full list.
        txt_title.setText("西医住院详情");
        uploadPresenter = new UploadPresenter();

        progressDialog = new DialogProgress(WesternHospitalizedXiangQinActivity.this);
        progressDialog.setText("正在上传...");

        // Inflated without a parent and added as the adapter's header, so the patient profile
        // scrolls together with the records.
        View inflate = LayoutInflater.from(this).inflate(R.layout.western_hispitalized_heard_item, null);
        setHeadViewValue(inflate,patientFileBean);

        mHospitalizedRecyclerView = findViewById(R.id.mHospitalizedRecyclerView);
        mHospitalizedRecyclerView.setLayoutManager(new LinearLayoutManager(WesternHospitalizedXiangQinActivity.this));

        setShouZhenValue();//查询病历。

        westernHospitalizedXiangAdapter = new WesternHospitalizedXiangAdapter(multipleItemList);
        westernHospitalizedXiangAdapter.setOnItemChildClickListener(childClickListener);
        westernHospitalizedXiangAdapter.addHeaderView(inflate);
        mHospitalizedRecyclerView.setAdapter(westernHospitalizedXiangAdapter);

        // Only visibility differs between the two calls. Both bind the form views, start the fee
        // watcher and create the image adapter.
        if ("1".equals(intentType)) {//1=复诊
            setXieFuZhenVisibility(0 ,true,1);//前台填写。
        } else {
            setXieFuZhenVisibility(0,false,1);//不显示控件。
        }
        // Rebuilds the list from the database, or hands off to the network fetch when the main
        // record is missing locally.
        setAdapterDate();
    }

    @Override
    protected void setListener() {
        img_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    //写复诊
    private void setXieFuZhenVisibility(final int position, boolean isShow, final int type) {
        // Shows or hides the follow-up form, rebinds all its views, loads the default signature,
        // resets the time to now, and wires the fee total and image grid. type 1 means a later
        // save inserts a new follow-up. type 2 means editing the row at position, whose record is
        // already in recordBean. Each call attaches another fee watcher and creates a fresh image
        // adapter.
        mlinearLayout_fuZhen = (LinearLayout) findViewById(R.id.linearLayout_fuZhen);

        if (isShow) {
            mlinearLayout_fuZhen.setVisibility(View.VISIBLE);
        } else {
            mlinearLayout_fuZhen.setVisibility(View.GONE);
        }

        //复诊布局初始化
        xiangqiang_tv_time_xy = findViewById(R.id.xiangqiang_tv_time_xy);
        et_fzjl = findViewById(R.id.et_fzjl);
        et_physical_check = findViewById(R.id.et_physical_check);
        et_assist_check = findViewById(R.id.et_assist_check);
        et_western_medicine_diagnosis = findViewById(R.id.et_western_medicine_diagnosis);
        et_western_medicine_treatment = findViewById(R.id.et_western_medicine_treatment);
        et_chinese_therapy = findViewById(R.id.et_chinese_therapy);
        et_remark = findViewById(R.id.et_remark);
        image_qianming = findViewById(R.id.image_qianming);

        setDefaultQianMing();

        image_qianming.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        //费用计算(挂号/诊疗费、合计)
        et_registration_fee = findViewById(R.id.et_registration_fee);
        // The default visit time is the current moment in yyyy-MM-dd HH:mm form, the same pattern
        // the date picker returns.
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Calendar instance = Calendar.getInstance(Locale.CHINA);
        xiangqiang_tv_time_xy.setText(format.format(instance.getTime()));
        xiangqiang_tv_time_xy.setOnClickListener(this);
        findViewById(R.id.add_imageView).setOnClickListener(this);
        findViewById(R.id.call_imageView).setOnClickListener(this);

        // The registration-fee field feeds fee category "1". xiangqing_et_heji is bound right
        // after, before any setText below could fire the watcher.
        jisuan(et_registration_fee, "1");
        xiangqing_et_heji = findViewById(R.id.xiangqing_et_heji);

        //复诊ok
        Button fuzhen_ok = findViewById(R.id.fuzhen_ok);
        // The listener captures type from this call, so the save button inserts or updates
        // depending on how the form was last opened.
        fuzhen_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.showShort(WesternHospitalizedXiangQinActivity.this,"  保存复诊操作！！ ");

                save_fuzhen(v,type);
            }
        });

        showImageLayoout();

        if(type == 2){
            // A stale position beyond the list is ignored. The form stays shown but the row is not
            // loaded.
            if(position >= multipleItemList.size())
                return;
            beanList = new ArrayList<>();
            // The row is dropped from the list while it is being edited. setAdapterDate rebuilds
            // the list from the database after a save.
            multipleItemList.remove(position);

            mlinearLayout_fuZhen.setVisibility(View.VISIBLE);

            et_fzjl.setText(recordBean.getFzjl());
            et_physical_check.setText(recordBean.getPhysical_check());
            et_assist_check.setText(recordBean.getAssist_check());
            et_western_medicine_diagnosis.setText(recordBean.getWestern_medicine_diagnosis());
            et_western_medicine_treatment.setText(recordBean.getWestern_medicine_treatment());
            et_chinese_therapy.setText(recordBean.getChinese_therapy());
            et_remark.setText(recordBean.getRemark());
            et_registration_fee.setText(recordBean.getRegistration_fee());

            //图片
            String pic = recordBean.getPic();
            // pic holds entries joined by commas, so "a.jpg,b.jpg" becomes two grid items.
            if (pic != null && !"".equals(pic)) {
                String[] split = pic.split(",");
                for (int i = 0; i < split.length; i++) {
                    beanList.add(split[i]);
                }
                adapter.notifyDataSetChanged();
            }
        }


    }

    //设置签名为默认签名
    private void setDefaultQianMing() {
        // Scans every stored signature and loads the one flagged moren == 1. If several are
        // flagged, the last one wins. If none is, qianMingString keeps its earlier value and
        // saving is refused.
        List<DianZiBean1> listLove = DianZiBean_Dao.loadAll(this);
        for (int i = 0; i < listLove.size(); i++) {
            if (listLove.get(i).getMoren() == 1) {
                Glide.with(this).load(new File(listLove.get(i).getLocalAddress())).into(image_qianming);
                qianMingString = listLove.get(i).getLocalAddress();
            }
        }
    }

    /**
     * Validates the form fields in order and stops at the first empty one with a toast. It then
     * builds a new record, inserts it for type 1 or updates the tapped row for type 2, hides the
     * form and rebuilds the list. The rebuild also runs when the database call throws, but not
     * after a failed validation.
     */
    private void save_fuzhen( View v,int type) {
        //保存到本地。
        String upload_time = xiangqiang_tv_time_xy.getText().toString();
        if (StringUtil.isEmpty(upload_time)) {
            showToast("请选择时间！");
            return;
        }
        String now_disease_history = et_fzjl.getText().toString();//复诊记录 前次诊断后病情变化
        if (StringUtil.isEmpty(now_disease_history)) {
            showToast("请填写前次诊断后病情的变化");
            return;
        }
        String physical_check = et_physical_check.getText().toString();
        if (StringUtil.isEmpty(physical_check)) {
            showToast("请填写体格检查");
            return;
        }
        String assist_check = et_assist_check.getText().toString();
        if (StringUtil.isEmpty(assist_check)) {
            showToast("请填写辅助检查");
            return;
        }
        String western_medicine_diagnosis = et_western_medicine_diagnosis.getText().toString();
        if (StringUtil.isEmpty(western_medicine_diagnosis)) {
            showToast("请填写西医诊断");
            return;
        }
        String western_medicine_treatment = et_western_medicine_treatment.getText().toString();
        if (StringUtil.isEmpty(western_medicine_treatment)) {
            showToast("请填写西医治疗");
            return;
        }
        String chinese_therapy = et_chinese_therapy.getText().toString();
        if (StringUtil.isEmpty(chinese_therapy)) {
            showToast("请填写其他疗法");
            return;
        }
        String remark = et_remark.getText().toString();
        if (StringUtil.isEmpty(remark)) {
            showToast("请填写备注");
            return;
        }

        Xy_medical_record_Bean recordBean = new Xy_medical_record_Bean();

        recordBean.setUpload_time(upload_time);
        recordBean.setFzjl(now_disease_history);
        // The follow-up text is stored twice, as fzjl and now_disease_history. The remark is
        // likewise stored as both remark and beizhu, and createHtml prints beizhu.
        recordBean.setNow_disease_history(now_disease_history);
        recordBean.setPhysical_check(physical_check);
        recordBean.setAssist_check(assist_check);
        recordBean.setWestern_medicine_diagnosis(western_medicine_diagnosis);
        recordBean.setWestern_medicine_treatment(western_medicine_treatment);
        recordBean.setChinese_therapy(chinese_therapy);
        recordBean.setRemark(remark);
        recordBean.setBeizhu(remark);

        // The fee is stored as typed and is not validated. An empty string counts as zero when
        // createHtml computes the prescription total.
        recordBean.setRegistration_fee(et_registration_fee.getText().toString());

        // Stored in pic, which edit mode later splits on commas to refill the grid.
        recordBean.setPic(adapter.getAll());

        // Links the follow-up to its case: app_pbh takes the main record's app_bh, and pid takes
        // its yuanc_id, the key setAdapterDate uses to query follow-ups.
        if(shouZhenXy_record_bean != null){
            recordBean.setApp_pbh(shouZhenXy_record_bean.getApp_bh());
            recordBean.setPid(shouZhenXy_record_bean.getYuanc_id());
            recordBean.setDepartment(shouZhenXy_record_bean.getDepartment());
        }

        recordBean.setSign(qianMingString);

        // The signature check comes after the record is built, so a missing default signature
        // blocks saving even when every field is filled.
        if (StringUtil.isEmpty(recordBean.getSign())) {
            showToast("请填写签名");
            return;
        }

        try {
            if(type == 1){
                Xy_medical_record_Dao.insertLove(recordBean, this);
                showToast("复诊添加成功");
            }else{
                // For edits, the identity and link fields come from the tapped row, so the update
                // targets that row. is_new becomes "2" whenever a tapped row is present.
                if(this.recordBean != null){
                    recordBean.setId(this.recordBean.getId());
                    recordBean.setDepartment(this.recordBean.getDepartment());
                    recordBean.setIs_new("2");
                    recordBean.setPid(this.recordBean.getPid());
                    recordBean.setPatient_id(this.recordBean.getPatient_id());
                    recordBean.setApp_pbh(this.recordBean.getApp_pbh());
                    recordBean.setApp_bh(this.recordBean.getApp_bh());
                    recordBean.setTel(this.recordBean.getTel());
                    recordBean.setIs_complete(this.recordBean.getIs_complete());
                }

                Xy_medical_record_Dao.updateLove(recordBean, this);

                showToast("修改成功");
            }

            // The keyboard and form are hidden only when the insert or update did not throw.
            KeyboardUtils.hideKeyboard(v);
            mlinearLayout_fuZhen.setVisibility(View.GONE);

        } catch (Exception e) {
            Log.e(TAG, "save_fuzhen   : " + e.toString());
            e.printStackTrace();
        }
        setAdapterDate();//查病历。

    }

    /**
     * Rebuilds the list from scratch: the main record by id as type 2, then the course records and
     * follow-ups stored under its yuanc_id. Follow-ups without app_bh become type 4. Those with
     * app_bh become type 6 when a Western treatment is recorded and type 5 otherwise; for example,
     * app_bh set with an empty treatment gives type 5.
     */
    private void setAdapterDate() {

        multipleItemList = new ArrayList<>();
        try {
            // Without a local main record, the new empty list is not handed to the adapter.
            // getNetDate later fills it through fresh.
            shouZhenXy_record_bean = Xy_medical_record_Dao.queryByid(WesternHospitalizedXiangQinActivity.this, id);
            if(shouZhenXy_record_bean == null){
                getNetDate();//获取网络病历。

                return;
            }

            // queryBYID and queryByid are both called with the same id. The first row comes from
            // the first result of queryBYID.
            List<Xy_medical_record_Bean> xy_medical_record_beanList = Xy_medical_record_Dao.queryBYID(WesternHospitalizedXiangQinActivity.this,id);
            if(xy_medical_record_beanList.size() > 0){
                multipleItemList.add(new MultipleItem(2,xy_medical_record_beanList.get(0)));
            }

            Log.d(TAG, "setAdapterDate 44444444444444 : " + multipleItemList.size() + "   : "+ shouZhenXy_record_bean.getYuanc_id());
            //病程记录:
            if (shouZhenXy_record_bean.getYuanc_id() != null) {
                List<Xy_Course_Record_Bean> xy_course_record_beanList = Xy_Course_Record_Bean_Dao.queryBYPID(WesternHospitalizedXiangQinActivity.this, shouZhenXy_record_bean.getYuanc_id() + "");
                for (int i = 0; i < xy_course_record_beanList.size(); i++) {
                    multipleItemList.add(new MultipleItem(xy_course_record_beanList.get(i),3));
                }
            }

            Log.d(TAG, "setAdapterDate 77777777777777 : " + multipleItemList.size());
            if (shouZhenXy_record_bean.getYuanc_id() != null) {
                List<Xy_medical_record_Bean> xyMedicalRecordBeanList = Xy_medical_record_Dao.queryBYPID(WesternHospitalizedXiangQinActivity.this, shouZhenXy_record_bean.getYuanc_id() + "");
                for (int i = 0; i < xyMedicalRecordBeanList.size(); i++) {
                    if (xyMedicalRecordBeanList.get(i).getApp_bh() == null || "".equals(xyMedicalRecordBeanList.get(i).getApp_bh())) {
                        multipleItemList.add(new MultipleItem(4,xyMedicalRecordBeanList.get(i)));//普通复诊记录
                    } else {
                        if(xyMedicalRecordBeanList.get(i).getWestern_medicine_treatment() != null && !"".equals(xyMedicalRecordBeanList.get(i).getWestern_medicine_treatment())) {
                            multipleItemList.add(new MultipleItem(6,xyMedicalRecordBeanList.get(i)));//有开方的复诊记录
                        }else{
                            multipleItemList.add(new MultipleItem(5,xyMedicalRecordBeanList.get(i)));//普通的复诊记录
                        }
                    }
                }
            }

            Log.d(TAG, "setAdapterDate 666666666 : " + multipleItemList.size());

            // If no rows were found, the main record from queryByid is shown alone so that it
            // still appears.
            if(multipleItemList == null || multipleItemList.size() == 0){
                multipleItemList = new ArrayList<>();
                multipleItemList.add(new MultipleItem(2,shouZhenXy_record_bean));//病历
            }

            Log.d(TAG, "setAdapterDate: 55555555555 " + multipleItemList.size());


            // Passes the newly built list object to the adapter. Later child clicks and deletes
            // index into this same list.
            westernHospitalizedXiangAdapter.setNewData(multipleItemList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //查询网络病历。
    private void getNetDate() {
        // Fetches the main record by id on a background thread when it is not in the local
        // database. Without a network it only shows a toast.
        if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
            ToastUtils.showLongToast(WesternHospitalizedXiangQinActivity.this, "请连接网络!");
            return;
        }

        StringBuffer sb = new StringBuffer().append("https://www.clinic-service.example/api/Submit.php?");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The request is a form post carrying action, type "selectbyid", and data holding
                // a JSON object with the record id and platform.
                List<NameValuePair> params = new ArrayList<NameValuePair>();

                params.add(new BasicNameValuePair("action", "xy_medical_record"));//模块名字。

                Map<String, String> infoMap = new HashMap<String, String>();
                infoMap.put("id", id);
                infoMap.put("platform", "ysb");
                Gson gson2 = new Gson();
                String infojson = gson2.toJson(infoMap);
                params.add(new BasicNameValuePair("data", infojson));
                params.add(new BasicNameValuePair("type", "selectbyid"));

                // 提交请求
                MyHttpClient h1 = new MyHttpClient();
                String result = h1.posts(params, sb.toString());
                try {
                    // Only a status of "1" with a non-empty dataList is used, and its first entry
                    // becomes the main record. Any parse or network failure is printed and
                    // otherwise ignored.
                    JSONObject res_str = new JSONObject(result);
                    String status = res_str.getString("status");
                    if ("1".equals(status)) {
                        JSONArray newsarry = res_str.getJSONArray("dataList");
                        if(newsarry.length() > 0) {
                            Gson gson = new Gson();
                            shouZhenXy_record_bean = gson.fromJson(newsarry.get(0).toString(), Xy_medical_record_Bean.class);
                            // The list is touched only on the UI thread, so the record is handed
                            // over through runOnUiThread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    fresh();
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).start();

    }

    /**
     * Puts the fetched main record at the front of the list, or makes it the only row when the
     * list is empty, then refreshes the adapter. The record is not written to the local database
     * here.
     */
    private void fresh() {
        if(multipleItemList == null || multipleItemList.size() == 0){
            multipleItemList = new ArrayList<>();
            multipleItemList.add(new MultipleItem(2,shouZhenXy_record_bean));//病历
        }else{
            multipleItemList.add(0,new MultipleItem(2,shouZhenXy_record_bean));//病历
        }

        westernHospitalizedXiangAdapter.setNewData(multipleItemList);
    }

    private void setShouZhenValue() {

        // Seeds the list with the first record found for id and remembers it as the main record.
        // With no match, the list and main record stay unchanged.
        List<Xy_medical_record_Bean> xyMedicalRecordBeanList = Xy_medical_record_Dao.queryBYID(WesternHospitalizedXiangQinActivity.this,id);
        if(xyMedicalRecordBeanList.size() > 0){
            shouZhenXy_record_bean = xyMedicalRecordBeanList.get(0);
            multipleItemList.add(new MultipleItem(2,shouZhenXy_record_bean));//病历。
        }
        Log.d(TAG, "setShouZhenValue  999999 : " + multipleItemList.size());
    }

    private void setHeadViewValue(View inflate,PatientFileBean patientFileBean) {
        // With no patient profile, the header keeps its layout defaults.
        if(patientFileBean == null)
            return;

        TextView vt_name = inflate.findViewById(R.id.vt_name);
        TextView tv_xingbie = inflate.findViewById(R.id.tv_xingbie);
        TextView tv_age = inflate.findViewById(R.id.tv_age);
        TextView tv_hunfouhu = inflate.findViewById(R.id.tv_hunfouhu);
        TextView tv_tizhi = inflate.findViewById(R.id.tv_tizhi);
        TextView tv_xuexing = inflate.findViewById(R.id.tv_xuexing);
        TextView tv_zhiye = inflate.findViewById(R.id.tv_zhiye);

        TextView tv_hunfou = inflate.findViewById(R.id.tv_hunfou);
        TextView tv_lianxiren = inflate.findViewById(R.id.tv_lianxiren);
        TextView tv_dizhi = inflate.findViewById(R.id.tv_dizhi);
        TextView tv_guominshi = inflate.findViewById(R.id.tv_guominshi);
        TextView tv_jiazhushi = inflate.findViewById(R.id.tv_jiazhushi);
        TextView tv_gerenshi = inflate.findViewById(R.id.tv_gerenshi);

        TextView tv_jibingshi = inflate.findViewById(R.id.tv_jibingshi);
        TextView tv_dianhua = inflate.findViewById(R.id.tv_dianhua);
        TextView tv_wx_text = inflate.findViewById(R.id.tv_wx_text);
        TextView tv_qq = inflate.findViewById(R.id.tv_qq);

        // Each line is a coloured label and value from getHtmlString. Age is computed by TimeUtils
        // from the birthday, and the WeChat id is shown as plain text without a label.
        vt_name.setText(Html.fromHtml(getHtmlString("姓名" , patientFileBean.getPatient_name())));
        tv_xingbie.setText(Html.fromHtml(getHtmlString("性别" , patientFileBean.getSex())));
        tv_age.setText(Html.fromHtml(getHtmlString("年龄" , TimeUtils.getAge(patientFileBean.getBirthday()))));
        tv_hunfouhu.setText(Html.fromHtml(getHtmlString("婚否" , patientFileBean.getMarriage())));
        tv_tizhi.setText(Html.fromHtml(getHtmlString("体质" , patientFileBean.getConstitution())));
        tv_xuexing.setText(Html.fromHtml(getHtmlString("血型" , patientFileBean.getBlood_type())));
        tv_zhiye.setText(Html.fromHtml(getHtmlString("职业" , patientFileBean.getZhiye())));

        tv_hunfou.setText(Html.fromHtml(getHtmlString("婚否" , patientFileBean.getMarriage())));//婚否。
        tv_lianxiren.setText(Html.fromHtml(getHtmlString("联系人" , patientFileBean.getLxr())));
        tv_dizhi.setText(Html.fromHtml(getHtmlString("地址" , patientFileBean.getAddress())));
        tv_guominshi.setText(Html.fromHtml(getHtmlString("过敏史" , patientFileBean.getDrug_allergy_history())));
        tv_jiazhushi.setText(Html.fromHtml(getHtmlString("家族史" , patientFileBean.getFamily_history())));
        tv_gerenshi.setText(Html.fromHtml(getHtmlString("个人史" , patientFileBean.getPersonalHistory())));

        tv_jibingshi.setText(Html.fromHtml(getHtmlString("疾病史" , patientFileBean.getDisease_history())));
        tv_dianhua.setText(Html.fromHtml(getHtmlString("电话" , patientFileBean.getMobile())));
        tv_qq.setText(Html.fromHtml(getHtmlString("QQ" , patientFileBean.getQq())));
        tv_wx_text.setText(patientFileBean.getWeixin());
    }

    //计算合计
    //统计总价格
    private String jisuan(EditText edt02, final String type) {
        // Attaches a watcher that updates one fee category and rewrites the total. The returned
        // string is read before any text change and is therefore empty; totals reach the screen
        // only through xiangqing_et_heji.
        final String[] result = {""};
        final double[] count = {0};//统计总价格
        edt02.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String string = "";
                try {
                    // "0.00" is normalised to "0" before parsing.
                    if(s.toString().equals("0.00")){
                        string = "0";
                    }else{
                        string = s.toString();
                    }
                    // Clearing the field zeroes only this category; the other categories still
                    // count in the total.
                    if (StringUtil.isEmpty(s.toString())) {
                        if (type.equals("1")) {
                            count[0] = 0;
                            registrationFeeAmount = 0;
                        } else if (type.equals("2")) {
                            feeAmount2 = 0;
                        } else if (type.equals("3")) {
                            feeAmount3 = 0;
                        } else if (type.equals("4")) {
                            feeAmount4 = 0;
                        } else if (type.equals("5")) {
                            feeAmount5 = 0;
                        }
                    } else {
                        if (type.equals("1")) {
                            registrationFeeAmount = (Double.valueOf(string));
                        } else if (type.equals("2")) {
                            feeAmount2 = (Double.valueOf(string));
                        } else if (type.equals("3")) {
                            feeAmount3 = (Double.valueOf(string));
                        } else if (type.equals("4")) {
                            feeAmount4 = (Double.valueOf(string));
                        } else if (type.equals("5")) {
                            feeAmount5 = (Double.valueOf(string));
                        }
                    }
                    // Sums all categories and formats the result with two decimals: 15 gives
                    // "15.00" and 3.456 gives "3.46". Non-numeric input makes Double.valueOf
                    // throw; the exception is caught and the total text is left unchanged.
                    count[0] = registrationFeeAmount + feeAmount2 + feeAmount3 + feeAmount4 + feeAmount5;
                    result[0] = new DecimalFormat("######0.00").format(count[0]);
                    xiangqing_et_heji.setText(result[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        return result[0];
    }

    /**
     * Binds the form's picture grid to a new adapter over beanList. A tap opens DragImageActivity
     * with the URL from the view's tag; a long press asks for confirmation before removing the
     * image.
     */
    private void showImageLayoout() {
        txfz_gridView = (NoScrollGridView) findViewById(R.id.fuzhen_gridView);

        // 实例化自定义的adapter
        adapter = new ShowImageAdapter(context, beanList);
        adapter.setLongClickable(true);
        txfz_gridView.setAdapter(adapter);

        // 添加item点击监听
        txfz_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                String url = (String) view.getTag(R.id.bean_tag);
                Intent intent = new Intent(context, DragImageActivity.class);
                intent.putExtra(getString(R.string.uri), url);
                startActivity(intent);
            }
        });

        // 添加长按点击
        txfz_gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, final View clickedView, int position, long id) {

                DialogHelper.noticeDialog(context, null, new DialogHelper.NoticeDialogCallback() {
                    @Override
                    public void onClicked(int which) {
                        // Only choice 1 of the notice dialog removes the image, matched by the
                        // path or URL stored in the view's tag.
                        if (which == 1) {
                            String tag = (String) clickedView.getTag(R.id.bean_tag);
                            adapter.removeImage(tag);
                        }
                    }
                });
                return true;
            }
        });

    }

    /**
     * Handles the form's time field and the camera and album buttons.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.xiangqiang_tv_time_xy://时间
                initTime();
                break;
            case R.id.call_imageView://相机

                requestCarema();
                break;
            case R.id.add_imageView://相册
                // At ten images the grid is full and the picker is not opened. Otherwise the album
                // picker is started, and onActivityResult handles request code 1 as an album pick.
                if (adapter.getCount() >= 10) {
                    ToastUtils.showToast(WesternHospitalizedXiangQinActivity.this, "最多保存10张图片！");
                } else {
                    ImageHelper.selectPicture(WesternHospitalizedXiangQinActivity.this, 1, null);//相册
                }
                break;
        }
    }

    /**
     * Opens a date-time picker starting at the current minute, bounded by the fixed start and end
     * strings. An empty result leaves the time unchanged.
     */
    private void initTime() {
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis())); // 2013-05-20 00:00

        CustomDatePicker customDatePicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String s) { // 回调接口，获得选中的时间

                if (TextUtils.isEmpty(s)) {

                } else {
                    xiangqiang_tv_time_xy.setText(s);
                }


            }
        }, "2010-01-01 00:01", "2099-12-31 23:59"); // 初始化日期格式请用：yyyy-MM-dd HH:mm，否则不能正常运行

        //显示时分
        customDatePicker.showSpecificTime(true);

        customDatePicker.setIsLoop(true); // 允许循环滚动

        customDatePicker.show(now); // 弹出日期选择器
    }

    // 请求Camera权限
    private void requestCarema() {
        // From API 23 on, the camera permission is checked first. When it is missing, the
        // permission is only requested and the camera is not opened on this tap, so the user must
        // tap again after granting it.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            // 检查该权限是否已经获取
            int i = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
            // 权限是否已经 授权 GRANTED---授权  DINIED---拒绝
            if (i != PackageManager.PERMISSION_GRANTED) {
                // 如果没有授予该权限，就去提示用户请求
                requestPermissions(new String[]{Manifest.permission.CAMERA},
                        10);
            } else {
                if (adapter.getCount() >= 10) {
                    ToastUtils.showToast(context, "最多保存10张图片！");
                } else {
                    // The callback stores the camera output Uri, so onActivityResult can find the
                    // photo under request code 2.
                    ImageHelper.selectPicture(WesternHospitalizedXiangQinActivity.this, 2, new ImageHelper.TakePictureCallback() {
                        @Override
                        public void onGetImageName(Uri uri) {
                            imageUri = uri;
                        }
                    });
                }
            }
        } else {
            if (adapter.getCount() >= 10) {
                ToastUtils.showToast(context, "最多保存10张图片！");
            } else {
                ImageHelper.selectPicture(WesternHospitalizedXiangQinActivity.this, 2, new ImageHelper.TakePictureCallback() {
                    @Override
                    public void onGetImageName(Uri uri) {
                        imageUri = uri;
                    }
                });
            }
        }
    }

    /**
     * Camera output Uri, kept between launching the camera and receiving its result. It is cleared
     * once read, so a later result cannot reuse it.
     */
    private Uri imageUri;

    /**
     * Only RESULT_OK (-1) is handled. Code 1 reads the album Uri from the intent and code 2 uses
     * imageUri. Other codes, such as the Bluetooth chooser's 3, are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == -1) {

            Uri originalUri = null;
            switch (requestCode) {
                case 1://相册
                    if (data != null) {
                        originalUri = data.getData();
                    }
                    break;
                case 2://相机
                    originalUri = imageUri;
                    imageUri = null;
                    break;
                default:
                    break;
            }

            if (originalUri != null) {
                String path = FileHelper.uri2Path(context, originalUri);
                File bean = new File(path);

                // A file must exist and be between one byte and 10 * 1024 * 1024 = 10485760 bytes.
                // Acceptable files go to uploadPic and reach the grid as remote URLs. Larger files
                // only raise a toast, and empty or missing ones are dropped silently.
                if (patientCase != null && bean.exists() && bean.isFile() && bean.length() > 0 && bean.length() <= 10 * 1024 * 1024) {
                    uploadPic(bean);
                } else {

                    if (bean.exists() && bean.isFile() && bean.length() > 0 && bean.length() <= 10 * 1024 * 1024) {
                        adapter.addImage(path);
                    } else if (bean.exists() && bean.isFile() && bean.length() > (10 * 1024 * 1024)) {
                        ToastUtils.showToast(context, "每张图片最大不能超过10兆！");
                    }
                }
            }
        }
    }

    /**
     * 医生直接分享
     */
    private void intoDialog() {

        // Builds the share sheet. It writes the prescription HTML from createHtml to the PDF under
        // save_name_cf, then wires six buttons: email, Bluetooth, WeChat, QQ and two toast-only
        // entries. finalTmp is captured for the email and QQ handlers and is null if writing
        // failed.
        String html = createHtml();
        File saveImageFile = null;

        try {
            saveImageFile = saveHtmlToTempFile(html);
        } catch (Exception e) {
            e.printStackTrace();
        }

        final File finalTmp = saveImageFile;

        View viewd = LayoutInflater.from(this).inflate(
                R.layout.bingli_choose_dialog, null);

        dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        dialog.setContentView(viewd, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        // 设置窗口弹出动画
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        // 根据x，y坐标设置窗口需要显示的位置
        wl.x = 0; // x小于0左移，大于0右移
        // Setting y to the display height pushes the sheet to the bottom of the screen, with full
        // width and wrapped height.
        wl.y = getWindowManager().getDefaultDisplay().getHeight(); // y小于0上移，大于0下移
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // 设置窗口位置
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);// 设置点击Dialog外部任意区域关闭Dialog

        Button mTvPaizhao = (Button) viewd
                .findViewById(R.id.mTvPaizhao);
        mTvPaizhao.setText("邮件发送到客户邮箱");
        Button mTvXuan = (Button) viewd
                .findViewById(R.id.mTvXuan);
        mTvXuan.setText("蓝牙发送到客户手机");
        Button mTvmQuxiao = (Button) viewd
                .findViewById(R.id.mTvmQuxiao);
        mTvmQuxiao.setText("发送到客户微信");
        Button four = (Button) viewd.findViewById(R.id.four);
        four.setText("发送到客户QQ");

        Button five = (Button) viewd.findViewById(R.id.five);
        five.setText("发送到客户健康宝");
        five.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WesternHospitalizedXiangQinActivity.this.showToast("功能开发中！");
            }
        });
        TextView viewById = viewd.findViewById(R.id.sixline);
        viewById.setVisibility(View.VISIBLE);

        Button six = (Button) viewd.findViewById(R.id.six);
        six.setVisibility(View.VISIBLE);
        six.setText("发送到第三方配送");
        six.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WesternHospitalizedXiangQinActivity.this.showToast("发送成功。");
                dialog.dismiss();
            }
        });

        // 邮件发送
        mTvPaizhao.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                try {
                    String localPath = Environment.getExternalStorageDirectory()
                            .toString()
                            + "/DoctorAideImg/CameraImg/"
                            + save_name
                            + ".jpg";
                    Intent intent = new Intent("android.intent.action.SEND_MULTIPLE");
                    // 这仅仅可以支持SD卡的路径
                    if (localPath != null) {
                        // This image/jpeg type is replaced by the later setType("plain/text") call
                        // on the same intent.
                        intent.setType("image/jpeg");

                        Uri uri = Uri.fromFile(new File(
                                Environment.getExternalStorageDirectory()
                                        .toString()
                                        + "/DoctorAideImg/CameraImg/"
                                        + save_name + ".jpg"));

                        Uri pdfUri = Uri.fromFile(finalTmp);

                        // EXTRA_STREAM holds both Uris as a Parcelable list, the form a
                        // multiple-send intent reads.
                        ArrayList<Uri> imageUris = new ArrayList<Uri>();  //注意这里是 Parcelable
                        imageUris.add(uri);
                        imageUris.add(pdfUri);
                        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
                    }

                    // Addresses in the profile are separated by semicolons, so two addresses
                    // become a two-element recipient array.
                    String email = patientFileBean.getEmail();
                    if(!StringUtil.isEmpty(email)){
                        intent.putExtra(Intent.EXTRA_EMAIL, email.split(";"));
                    }

                    intent.setType("plain/text");
                    intent.putExtra(Intent.EXTRA_SUBJECT, save_name);//邮件标题

                    startActivity(intent);

                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure, including no app handling the intent, shows the no-mail toast.
                    // The sheet is dismissed either way.
                    WesternHospitalizedXiangQinActivity.this.showToast("未安装邮箱");
                }
                dialog.dismiss();
            }
        });

        // 蓝牙发送
        mTvXuan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Attaches the same two files by path. The PDF path equals the one
                // saveHtmlToTempFile writes when this sheet is built.
                List<String> path = new ArrayList<String>();
                String localPath = Environment.getExternalStorageDirectory()
                        + "/DoctorAideImg/CameraImg/";
                path.add(localPath + save_name + ".jpg");
                String localPathCF = Environment.getExternalStorageDirectory()
                        + "/temp/";
                path.add(localPathCF + save_name_cf + ".pdf");

                ArrayList<Uri> imageUris = new ArrayList<Uri>(path.size()); // 创建一个空数组、长度为已选择的总张数
                Uri u;
                for (String imgPath : path) {
                    u = Uri.fromFile(new File(imgPath));
                    imageUris.add(u);
                }

                Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE); // 发送多个文件
                shareIntent.putExtra(Intent.EXTRA_EMAIL, "蓝牙发送");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "蓝牙发送");
                shareIntent.putExtra(Intent.EXTRA_TEXT, save_name);
                shareIntent.setType("text/plain");
                shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM,imageUris);
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The chooser runs with request code 3, which onActivityResult does not act on.
                startActivityForResult(Intent.createChooser(shareIntent, "选择蓝牙发送:"), 3);

                dialog.dismiss();
            }
        });

        // 微信发送
        mTvmQuxiao.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Without a usable WeChat install, only a toast appears and the sheet stays open.
                if(!MyWXApi.canUseWX()) {
                    ToastUtils.showToast(WesternHospitalizedXiangQinActivity.this, getString(R.string.wx_unuseful));
                return;
                }

                // A second dialog picks what to send: the right button shares the record image and
                // the left one the prescription PDF. The outer sheet closes as soon as this dialog
                // appears.
                final CommonDialogssss builder = new CommonDialogssss(
                        WesternHospitalizedXiangQinActivity.this,
                        R.style.dialog);
                //设置显示内容
                builder.setContent("微信发送处方病历");
                //设置按钮文字
                builder.setRightBtnText("发送病历");
                builder.setLeftBtnText("发送处方");

                //设置点击事件
                builder.setListener(new CommonDialogssss.DialogClickListener() {
                    @Override
                    public void onRightBtnClick(Dialog dialog) {
                        String imagePath = Environment.getExternalStorageDirectory() + "/DoctorAideImg/CameraImg/" + save_name + ".jpg";
                        WXShare.sharePic(imagePath);
                        dialog.dismiss();
                    }

                    @Override
                    public void onLeftBtnClick(Dialog dialog) {
                        String filePath = Environment.getExternalStorageDirectory() + "/temp/" + save_name_cf + ".pdf";
                        WXShare.ShareFileToWeiXin(filePath, save_name_cf);
                        dialog.dismiss();
                    }
                });
                //显示对话框
                builder.show();

                dialog.dismiss();
            }
        });

        // QQ发送
        four.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                final CommonDialogssss builder = new CommonDialogssss(
                        WesternHospitalizedXiangQinActivity.this,
                        R.style.dialog);
                //设置显示内容
                builder.setContent("QQ发送处方病历");
                //设置按钮文字
                builder.setRightBtnText("发送病历");
                builder.setLeftBtnText("发送处方");

                //设置点击事件
                builder.setListener(new CommonDialogssss.DialogClickListener() {
                    @Override
                    public void onRightBtnClick(Dialog dialog) {
                        Intent shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND);  //设置Action为Send
                        // An explicit component targets the QQ app, and the chooser still wraps
                        // the intent. The right button sends the record image and the left one
                        // sends finalTmp.
                        shareIntent.setComponent(new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity"));  //设置分享到QQ

                        String imagePath = Environment.getExternalStorageDirectory() + "/DoctorAideImg/CameraImg/" + save_name + ".jpg";
                        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));  //向QQ发送文件
                        shareIntent.setType("*/*");

                        startActivity(Intent.createChooser(shareIntent, "发送"));
                        dialog.dismiss();
                    }

                    @Override
                    public void onLeftBtnClick(Dialog dialog) {

                        Intent shareIntent1 = new Intent();
                        shareIntent1.setAction(Intent.ACTION_SEND);  //设置Action为Send
                        shareIntent1.setComponent(new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity"));  //设置分享到QQ
                        shareIntent1.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(finalTmp));  //向QQ发送文件
                        shareIntent1.setType("*/*");

                        WesternHospitalizedXiangQinActivity.this.startActivity(Intent.createChooser(shareIntent1, "发送"));

                        dialog.dismiss();

                    }
                });
                //显示对话框
                builder.show();
                dialog.dismiss();
            }
        });
    }

    //处方  病历
    private void intoDialog2() {
        // Builds the print sheet with two preview options and hides the third button. Each option
        // regenerates its HTML and PDF from recordBean at click time, overwriting the same temp
        // file. It then passes the PDF path, the record's sign value and a layout type to
        // PrintingPreviewActivity.
        View viewd = LayoutInflater.from(this).inflate(
                R.layout.photo_choose_dialog, null);

        dialog2 = new Dialog(this, R.style.transparentFrameWindowStyle);
        dialog2.setContentView(viewd, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog2.getWindow();
        // 设置窗口弹出动画
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        // 根据x，y坐标设置窗口需要显示的位置
        wl.x = 0; // x小于0左移，大于0右移
        wl.y = getWindowManager().getDefaultDisplay().getHeight(); // y小于0上移，大于0下移
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // 设置窗口位置
        dialog2.onWindowAttributesChanged(wl);
        dialog2.setCanceledOnTouchOutside(true);// 设置点击Dialog外部任意区域关闭Dialog

        Button mTvPaizhao = (Button) viewd.findViewById(R.id.mTvPaizhao);
        mTvPaizhao.setText("预览打印处方");
        Button mTvXuan = (Button) viewd.findViewById(R.id.mTvXuan);
        mTvXuan.setText("预览打印病历");

        Button mTvmQuxiao = (Button) viewd.findViewById(R.id.mTvmQuxiao);
        mTvmQuxiao.setVisibility(View.GONE);

        // 预览打印处方
        mTvPaizhao.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                try {
                    // Prescription layout from createHtml, sent with type 3.
                    String html = createHtml();
                    File outputFile = saveHtmlToTempFile(html);

                    Intent intent = new Intent(WesternHospitalizedXiangQinActivity.this, PrintingPreviewActivity.class);
                    intent.putExtra("FileName", outputFile.getPath());
                    intent.putExtra("FileImage", recordBean.getSign());
                    intent.putExtra("type", 3);//打印处方签，3
                    startActivity(intent);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                dialog2.dismiss();
            }
        });

        // 预览打印病历
        mTvXuan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                try {
                    // Medical-record layout from createPrescriptionHtml, sent with type 2.
                    String html = createPrescriptionHtml();
                    File outputFile = saveHtmlToTempFile(html);
                    Intent intent = new Intent(WesternHospitalizedXiangQinActivity.this, PrintingPreviewActivity.class);
                    intent.putExtra("FileName", outputFile.getPath());
                    intent.putExtra("FileImage", recordBean.getSign());
                    intent.putExtra("type", 2);
                    startActivity(intent);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                dialog2.dismiss();
            }
        });

        // 取消
        mTvmQuxiao.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog2.dismiss();
            }
        });
    }

    /**
     * Builds the prescription page as HTML for the PDF renderer. It has a header with number,
     * time, name, sex, age, address and diagnosis; a large area with treatment, other therapy and
     * remark; then signature lines and fees.
     */
    private String createHtml() {
        int age = 0;
        try {
            // Age is the difference of calendar years only, parsed from a yyyy-MM birthday, so a
            // December birthday already counts a full year in the following January. A missing or
            // unparsable birthday leaves age 0.
            if (patientFileBean.getBirthday() != null) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
                Date d = sdf.parse(patientFileBean.getBirthday());

                int year = new Date().getYear();
                int year1 = d.getYear();
                age = year - year1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        DecimalFormat df1 = new DecimalFormat("######0.00", new java.text.DecimalFormatSymbols(Locale.US));   // 保留两位小数

        String registration_fee = recordBean.getRegistration_fee();
        String inspection_fee = recordBean.getInspection_fee();
        String medicine_fee = recordBean.getMedicine_fee();
        String other_fee = recordBean.getOther_fee();
        String treatment_fee = recordBean.getTreatment_fee();

        // The five fee strings are summed, with empty ones as 0. The sum is formatted with a US
        // decimal point so parseDouble can read it back, then printed as a double. For example,
        // "12.5" and "3" give "15.50", printed as 15.5.
        double d1 = Double.parseDouble(df1.format(
                (StringUtil.isEmpty(registration_fee) ? 0 : Double.parseDouble(registration_fee)) +
                        (StringUtil.isEmpty(inspection_fee) ? 0 : Double.parseDouble(inspection_fee)) +
                        (StringUtil.isEmpty(medicine_fee) ? 0 : Double.parseDouble(medicine_fee)) +
                        (StringUtil.isEmpty(other_fee) ? 0 : Double.parseDouble(other_fee)) +
                        (StringUtil.isEmpty(treatment_fee) ? 0 : Double.parseDouble(treatment_fee))));

        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = format.format(date);

        StringBuffer sb = new StringBuffer();

        // Line breaks become <br/> so multi-line text keeps its lines in the rendered page.
        String western_medicine_treatment = recordBean.getWestern_medicine_treatment().replace("\n", "<br/>");
        String chinese_therapy = recordBean.getChinese_therapy().replace("\n", "<br/>");
        sb.append(
                "<html> <head><style>*{ font-family:my_font; font-size:14px;} " +
                        "body{ margin:0; } " +
                        ".tb{ border-spacing: 1px;background: #000;width:100%; margin:auto; } " +
                        ".tb td {background:#fff; padding:10px 0;  } " +
                        ".w1 { \twidth:15%; } .w4 { \twidth:30%; }" +
                        ".w5 { \twidth:50%; }" +
                        ".w9 { \twidth:80%; } " +
                        "</style></head> " +
                        "<body>" +
                        "<table class='tb' style='border-spacing:0;background:#fff;margin-top:20px;'>" +
                        "<tr><td style='font-size:26px;font-weight:bold;text-align:center;height:40px;'>处方笺</td></tr>" +
                        "</table>" +
                        "<table class='tb'> " +
                        "<tr> " +
                        "<td class='w1'>编号</td> <td colspan='2' class='w3'>" + patientFileBean.getNumber() + " </td>" +
                        "<td colspan='3' class='w5'>时间：" + time + "</td> " +
                        "</tr> " +
                        "<tr> " +
                        "<td class='w1'>姓名</td> <td>" + patientFileBean.getPatient_name() + " </td>" +
                        "<td>性别</td><td>" + patientFileBean.getSex() + "</td> <td>年龄</td>" +
                        "<td>" + age + "</td> " +
                        "</tr> " +
                        "<tr> " +
                        "<td class='w1'>地址</td> <td colspan='5' class='w9'>" + patientFileBean.getAddress() + " </td> " +
                        "</tr> " +
                        "<tr><td class='w1'>西医诊断</td> <td colspan='5' class='w9'>" + recordBean.getWestern_medicine_diagnosis() + "</td> " +
                        "</tr> " +
                        "</table>" +
                        "<table style='border-bottom:1px solid #000;'><tr><td colspan='6' rowspan='6' style='height:380px;' valign='top'><p style='font-size:24px;font-weight:bold;margin:20px 0;'>R</p> " +
                        "<div style='width:500px;'>"+ western_medicine_treatment +"</div><div style='width:500px;'>"+ chinese_therapy +"</div>" +
                        "<div style='width:500px;'>备注：" + recordBean.getBeizhu() + "</div>" +
                        "</td> </tr></table> " +
                        "<table style='border-bottom:1px solid #000;width:100%;height:40px;'>" +
                        "<tr><td style='padding:10px 0;'align='left' >医师签名： </td><td></td><td style='padding:10px 0;'align='left'align='left'>调配：</td><td></td><td style='padding:10px 0;'align='left'>复核：</td><td></td></tr>" +
                        "<tr style='background:#000;'><td colspan='6'></td></tr>" +
                        "<tr> <td style='padding:10px 0;'align='left'>挂号/诊疗费：￥</td> <td align='left'>" + recordBean.getRegistration_fee() + "</td>" +
                        "<td style='padding:10px 0;'align='left'>药费：￥</td><td style='padding:10px 0;'align='left'>" + recordBean.getMedicine_fee() + "</td> " +
                        "<td style='padding:10px 0;'align='left'>治疗费：￥</td><td style='padding:10px 0;'align='left'>" + recordBean.getTreatment_fee() + "</td> " +
                        "</tr> " +
                        "<tr style='background:#000;'><td colspan='6'></td></tr>" +
                        "<tr><td colspan='6'></td></tr>" +
                        "<tr> <td style='padding:10px 0;'align='left'>检查费：￥</td> <td style='padding:10px 0;'align='left'>" + recordBean.getInspection_fee() + "</td>" +
                        "<td style='padding:10px 0;'align='left'>其他：￥</td><td style='padding:10px 0;'align='left'>" + recordBean.getOther_fee() + "</td> " +
                        "<td style='padding:10px 0;'align='left'>合计：￥</td><td>" + d1 + "</td> " +
                        "</tr><tr style='background:#000;'><td colspan='6'></td></tr> " +
                        "</table></body> </html>");

        // Removes every occurrence of the text "null", which string concatenation produces for
        // null fields. The same letters inside real text are removed too.
        return sb.toString().replace("null","");
    }


    /**
     * Builds the medical-record page as HTML. cid, the pid as text, selects the layout: empty
     * gives the first-visit layout with chief complaint, present history and past history;
     * anything else gives the follow-up layout, whose visit note is read from main_suit. Both
     * include the full patient profile and end with a signature line.
     */
    private String createPrescriptionHtml() {
        String cid = recordBean.getPid().toString();

        StringBuffer sb = new StringBuffer();
        if (StringUtil.isEmpty(cid)){
            Date date = new Date();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String time = format.format(date);
            String western_medicine_treatment = recordBean.getWestern_medicine_treatment().replace("\n", "<br/>");
            String chinese_therapy = recordBean.getChinese_therapy().replace("\n", "<br/>");
            sb.append("<html> <head><style>*{ font-family:my_font;font-size:14px; }div{margin:5px 0; line-height:25px;} body{ margin:0; } .tb{ border-spacing: 1px;background: #000;width:100%; margin:auto; } .tb td {background:#fff; padding:10px 0;  } .w1 { \twidth:15%; } .w4 { \twidth:30%; }.w5 { \twidth:50%; }.w9 { \twidth:80%; } </style></head> <body><table class='tb' style='border-spacing:0;background:#fff;'><tr><td style='font-size:26px;font-weight:bold;text-align:center;height:40px;'>电子病历</td></tr></table><table class='tb'> <tr> <td class='w1'>编号</td> <td colspan='2' class='w3'>" + patientFileBean.getNumber() + " </td><td colspan='3' class='w5'>时间：" + time + "</td> </tr> <tr> <td class='w1'>姓名</td> <td>" + patientFileBean.getPatient_name() + " </td><td>性别</td><td>" + patientFileBean.getSex() + "</td> <td>出生年月</td><td>" + patientFileBean.getBirthday() + "</td> </tr> <tr> <td class='w1'>体质</td> <td>" + patientFileBean.getConstitution() + " </td><td>血型</td><td>" + patientFileBean.getBlood_type() + "</td> <td>婚否</td><td>" + patientFileBean.getMarriage() + "</td> </tr> <tr> <td class='w1'>地址</td> <td colspan='5' class='w9'>" + patientFileBean.getAddress() + " </td> </tr> <tr> <td class='w1'>过敏史</td> <td colspan='5' class='w9'>" + patientFileBean.getAllergy() + " </td> </tr> <tr> <td class='w1'>家族史</td> <td colspan='5' class='w9'>" + patientFileBean.getFamily_history() + " </td> </tr> <tr> <td class='w1'>个人史</td> <td colspan='5' class='w9'>" + patientFileBean.getPersonalHistory() + " </td> </tr> <tr> <td class='w1'>疾病史</td> <td colspan='5' class='w9'>" + patientFileBean.getDiseaseHistory() + " </td> </tr> <tr><td colspan='6' style='height:270px;' valign='top'><div style='width:500px;'>就诊时间：" + recordBean.getUpload_time() + "</div><div style='width:500px;'>主诉：" + recordBean.getMain_suit() + "</div><div style='width:500px;'>现病史：" + recordBean.getNow_disease_history() + "</div><div style='width:500px;'>既往史：" + recordBean.getPast_history() + "</div><div style='width:500px;'>体格检查：" + recordBean.getPhysical_check() + "</div><div style='width:500px;'>辅助检查：" + recordBean.getAssist_check() + "</div><div style='width:500px;'>西医诊断：" + recordBean.getWestern_medicine_diagnosis() + "</div><div style='width:500px;'>西医治疗：<br/>" + western_medicine_treatment + "</div><div style='width:500px;'>其他疗法：<br/>" + chinese_therapy + "</div></td> </tr><tr><td colspan='4'></td><td colspan='2'>医师签名：</td></tr> </table> </body> </html>");
        }else{
            Date date = new Date();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String time = format.format(date);
            String western_medicine_treatment = recordBean.getWestern_medicine_treatment().replace("\n", "<br/>");
            String chinese_therapy = recordBean.getChinese_therapy().replace("\n", "<br/>");
            sb.append("<html> <head><style>*{ font-family:my_font;font-size:14px; }div{margin:5px 0; line-height:25px;} body{ margin:0; } .tb{ border-spacing: 1px;background: #000;width:100%; margin:auto; } .tb td {background:#fff; padding:10px 0;  } .w1 { \twidth:15%; } .w4 { \twidth:30%; }.w5 { \twidth:50%; }.w9 { \twidth:80%; } </style></head> <body><table class='tb' style='border-spacing:0;background:#fff;'><tr><td style='font-size:26px;font-weight:bold;text-align:center;height:40px;'>电子病历</td></tr></table><table class='tb'> <tr> <td class='w1'>编号</td> <td colspan='2' class='w3'>" + patientFileBean.getNumber() + " </td><td colspan='3' class='w5'>时间：" + time + "</td> </tr> <tr> <td class='w1'>姓名</td> <td>" + patientFileBean.getPatient_name() + " </td><td>性别</td><td>" + patientFileBean.getSex() + "</td> <td>出生年月</td><td>" + patientFileBean.getBirthday() + "</td> </tr> <tr> <td class='w1'>体质</td> <td>" + patientFileBean.getConstitution() + " </td><td>血型</td><td>" + patientFileBean.getBlood_type() + "</td> <td>婚否</td><td>" + patientFileBean.getMarriage() + "</td> </tr> <tr> <td class='w1'>地址</td> <td colspan='5' class='w9'>" + patientFileBean.getAddress() + " </td> </tr> <tr> <td class='w1'>过敏史</td> <td colspan='5' class='w9'>" + patientFileBean.getAllergy() + " </td> </tr> <tr> <td class='w1'>家族史</td> <td colspan='5' class='w9'>" + patientFileBean.getFamily_history() + " </td> </tr> <tr> <td class='w1'>个人史</td> <td colspan='5' class='w9'>" + patientFileBean.getPersonalHistory() + " </td> </tr> <tr> <td class='w1'>疾病史</td> <td colspan='5' class='w9'>" + patientFileBean.getDiseaseHistory() + " </td> </tr> <tr><td colspan='6' style='height:270px;' valign='top'><div style='width:500px;'>就诊时间：" + recordBean.getUpload_time() + "</div><div style='width:500px;'>复诊记录：" + recordBean.getMain_suit() + "</div><div style='width:500px;'>体格检查：" + recordBean.getPhysical_check() + "</div><div style='width:500px;'>辅助检查：" + recordBean.getAssist_check() + "</div><div style='width:500px;'>西医诊断：" + recordBean.getWestern_medicine_diagnosis() + "</div><div style='width:500px;'>西医治疗：<br/>" + western_medicine_treatment + "</div><div style='width:500px;'>其他疗法：<br/>" + chinese_therapy + "</div></td> </tr><tr><td colspan='4'></td><td colspan='2'>医师签名：</td></tr> </table> </body> </html>");
        }

        return sb.toString().replace("null","");
    }

    /**
     * Writes the HTML to a PDF named save_name_cf in the external temp directory and returns that
     * file. Returns null if the directory cannot be made or any step throws.
     */
    private File saveHtmlToTempFile(String html) throws IOException {
        File dir = getTempDir(); //获取用来保存文件的目录
        if (dir != null) {
            try {
                File.createTempFile("pdf", ".pdf", dir); //在目录中创建临时文件
                String pdfPath = Environment.getExternalStorageDirectory() + "/temp/" +
                        save_name_cf + ".pdf";
                return createPDF(html, pdfPath);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }



    /**
     * Returns the temp folder on external storage, creating it if needed, or null when it is
     * missing and cannot be created.
     */
    private File getTempDir() {
        File rootPath = Environment.getExternalStorageDirectory();
        File dir = new File(rootPath, "temp");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return dir;
    }

    /**
     * Renders HTML into a 380 by 600 point page with 1-point margins. The document must be open
     * before XMLWorker parses into it. The HTML bytes use the default charset, the same one passed
     * to the parser, and MyFont is passed as the font provider. Any failure returns null.
     */
    private File createPDF(String html, String realPath) {
        File pdfFile = new File(realPath);
        try {
            Rectangle pagesize = new Rectangle(380, 600);
            Document document = new Document(pagesize);
            document.setMargins(1, 1, 1, 1);
            // 建立一个书写器(Writer)与document对象关联，通过书写器(Writer)可以将文档写入到磁盘中
            PdfWriter writer = PdfWriter.getInstance(document,
                    new FileOutputStream(pdfFile));
            document.open();
            InputStream fis = new ByteArrayInputStream(html.getBytes());//将HTML转化PDF

            XMLWorkerHelper.getInstance().parseXHtml(writer, document, fis,
                    null, Charset.defaultCharset(), MyFont.getInstance());
            document.close();
            return pdfFile;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (DocumentException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    // 复诊上传图片
    private void uploadPic(File file) {
        // 压缩上传
        Luban.with(this)
                .load(file)
                .ignoreBy(200)
                .filter(new CompressionPredicate() {
                    // Luban compresses the picked file and leaves files under the ignoreBy(200)
                    // threshold, and GIFs, as they are. On success the result goes to saveImage;
                    // on error, message 0 is posted to handler for the toast.
                    public boolean apply(String path) {
                        return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                    }
                })
                .setCompressListener(new OnCompressListener() {
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        // 压缩成功后调用，返回压缩后的图片文件
                        Log.i("wlb", "newfile ---> " + file.getAbsolutePath());

                        saveImage(file);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // 当压缩过程出现问题时调用
                        Log.i("wlb", "error ---> " + e.toString());
                        handler.sendEmptyMessage(0);
                    }
                }).launch();
    }

    /**
     * Uploads one image as a multipart form and adds the returned remote URL to the grid. The
     * request carries the stored login credentials, a device serial, a timestamp, an
     * eight-character random string, type "6", and an MD5 signature over the timestamp and random
     * string framed by fixed text.
     */
    private void saveImage(File file) {

        final DialogProgress progressDialog = new DialogProgress(WesternHospitalizedXiangQinActivity.this);
        progressDialog.show();
        if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
            ToastUtils.showLongToast(WesternHospitalizedXiangQinActivity.this, "请连接网络!");
            return;
        }

        PostFormBuilder postFormBuilder = OkHttpUtils.post();
        postFormBuilder.url("https://www.clinic-service.example/api/Uploadimg.php");

        // 生计随机字符串规则
        String randomString = FileHelper.getRandomString(8);
        // 读取当前时间戳
        String timestamp = FileHelper.getTimestamp(WesternHospitalizedXiangQinActivity.this);

        // 当前登录用户名
        List<String> strList = DbOperator.getInstance().selectLoginInfo();
        // Login info is read by position: index 1 is the user name and index 2 the password.
        String username = strList.get(1);
        String pwd = strList.get(2);

        String imieStatus = FileHelper.getImieStatus(WesternHospitalizedXiangQinActivity.this);

        // 获取签名.
        //指定签名用字符串的前后拼接规则
        String stringA = "#SIGN_KEY_PLACEHOLDER|" + timestamp + "|" + randomString + "|SIGN_KEY_PLACEHOLDER#";
        //加密后的签名
        String signature = FileHelper.toMD5(stringA);

        postFormBuilder.addFile("file", file.getName(), file);
        postFormBuilder.addParams("username", username);
        postFormBuilder.addParams("pwd", pwd);
        postFormBuilder.addParams("serial_number", imieStatus);
        postFormBuilder.addParams("timestamp", timestamp);
        postFormBuilder.addParams("randomstr", randomString);
        postFormBuilder.addParams("signature", signature);
        postFormBuilder.addParams("type", "6");

        postFormBuilder.build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {

                progressDialog.dismiss();
            }


            @Override
            public void onResponse(String response, int id) {
                progressDialog.dismiss();
                try {
                    // The response holds dataList as a JSON string, which is parsed again for
                    // pic_path. The grid gets the server prefix plus that path.
                    JSONObject jsonObject1 = new JSONObject(response);
                    String dataList = jsonObject1.getString("dataList");

                    JSONObject jsonObject2 = new JSONObject(dataList);
                    String pic_path = jsonObject2.getString("pic_path");

                    adapter.addImage("http://www.clinic-service.example/" + pic_path);//图片名字

                    adapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Wraps a label and a value in two font tags for Html.fromHtml. For example, ("姓名", v) gives
     * the label in green followed by a full-width colon, then v in dark grey. Both parts go
     * through StringUtil.isNull first.
     */
    private final String getHtmlString(String key, String value) {
        String result = "<font color=\"#00b192\">" + StringUtil.isNull(key) + "：" +
                "</font><font color=\"#333333\">"+ StringUtil.isNull(value) +"</font>";

        return result;
    }

    //显示删除提示对话框
    private void showDeleteDataDialog(final long id, final int position) {
        // Asks before deleting; the left button confirms. At position 0 it deletes the main record
        // and every course record and follow-up under the case's yuanc_id, then closes the screen.
        // Otherwise it deletes only that row's record and rebuilds the list.
        final CommonDialogssss builder = new CommonDialogssss(WesternHospitalizedXiangQinActivity.this, R.style.dialog);

        if(position == 0) {
             builder.setContent("您确定要删除该病历吗？");
        }else{
            builder.setContent("您确定要删除该复诊吗？");
        }

        builder.setLeftBtnText("确定");    //确定按钮文字
        builder.setRightBtnText("取消");    //取消按钮文字
        builder.setListener(new CommonDialogssss.DialogClickListener() {

            @Override
            public void onRightBtnClick(Dialog dialog) {
            }

            @Override
            public void onLeftBtnClick(Dialog dialog) {

                try {
                    if(position == 0) {
                        Xy_medical_record_Dao.deleteLove(multipleItemList.get(position).getXy_medical_record_bean().getId(), WesternHospitalizedXiangQinActivity.this);

                        //病程记录:
                        if (shouZhenXy_record_bean.getYuanc_id() != null) {
                            List<Xy_Course_Record_Bean> xy_course_record_beanList = Xy_Course_Record_Bean_Dao.queryBYPID(WesternHospitalizedXiangQinActivity.this, shouZhenXy_record_bean.getYuanc_id() + "");
                            Xy_Course_Record_Bean_Dao.deleteInTx(WesternHospitalizedXiangQinActivity.this,xy_course_record_beanList);
                        }

                        if (shouZhenXy_record_bean.getYuanc_id() != null) {
                             List<Xy_medical_record_Bean> xy_medical_record_beans =  Xy_medical_record_Dao.queryBYPID(WesternHospitalizedXiangQinActivity.this, shouZhenXy_record_bean.getYuanc_id() + "");

                            Xy_medical_record_Dao.deleteInTx(WesternHospitalizedXiangQinActivity.this,xy_medical_record_beans);
                        }
                        showToast("病历删除成功");

                        finish();
                    }else{
                        // Guards against a position that no longer exists after the list was
                        // rebuilt.
                        if(position >= multipleItemList.size())
                            return;

                        Xy_medical_record_Dao.deleteLove(multipleItemList.get(position).getXy_medical_record_bean().getId(), WesternHospitalizedXiangQinActivity.this);

                        showToast("复诊删除成功");
                        setAdapterDate();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        builder.show();
    }

    /**
     * Confirms, then deletes the course record at position by its id and rebuilds the list. A
     * stale position is ignored.
     */
    private void showDeleteBCJLDialog(final int position) {
        final CommonDialogssss builder = new CommonDialogssss(WesternHospitalizedXiangQinActivity.this, R.style.dialog);

        builder.setContent("您确定要删除该病程记录吗？");
        builder.setLeftBtnText("确定");    //确定按钮文字
        builder.setRightBtnText("取消");    //取消按钮文字
        builder.setListener(new CommonDialogssss.DialogClickListener() {
            @Override
            public void onRightBtnClick(Dialog dialog) {
            }

            @Override
            public void onLeftBtnClick(Dialog dialog) {
                try {
                    if(position >= multipleItemList.size())
                        return;
                    Xy_Course_Record_Bean_Dao.deleteLove(multipleItemList.get(position).getXy_course_record_bean().getId(), WesternHospitalizedXiangQinActivity.this);

                    showToast("病程记录删除成功  ");
                    setAdapterDate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        builder.show();
    }

    /**
     * Resets the image counters, shows the upload progress and starts shangchuan for the tapped
     * row.
     */
    private void shangchuanjiankangbao(int position) {

        shangImage = 0;
        imageList = new ArrayList<>();

        if(position == 0) {
            if (progressDialog != null) {
                progressDialog.show();
            }
            shangchuan(position);
        }else{
            if (progressDialog != null) {
                progressDialog.show();
            }
            shangchuan(position);
        }
    }

    /**
     * Splits the row's pic value. Entries containing "http" are kept in imageList; local paths are
     * uploaded with code 7. The signature upload (code 10) starts when every entry is a URL, or
     * when there are no pictures. Example: with two URLs, code 10 is sent after the second; with
     * one URL and one local path, shangImage ends at 1 of 2, so this method makes no code-10 call.
     */
    private void shangchuan(int position) {
        shangImage = 0;
        imageList = new ArrayList<>();

        if (recordBean != null && !StringUtil.isEmpty(recordBean.getPic())) {
            String[] split = recordBean.getPic().split(",");
            if (split != null) {
                for (int i = 0; i < split.length; i++) {
                    if (split[i].contains("http")) {
                        shangImage++;
                        imageList.add(split[i]);
                        if (shangImage == split.length) {
                            uploadPresenter.Uploadimg(10, new File(recordBean.getSign()), WesternHospitalizedXiangQinActivity.this , this );
                        }
                    } else {
                        uploadPresenter.Uploadimg(7, new File(split[i]), WesternHospitalizedXiangQinActivity.this, this );
                    }
                }
            } else {
                uploadPresenter.Uploadimg(10, new File(recordBean.getSign()), WesternHospitalizedXiangQinActivity.this, this);
            }
        } else {
            uploadPresenter.Uploadimg(10, new File(recordBean.getSign()), WesternHospitalizedXiangQinActivity.this, this);
        }
    }

    /**
     * Continues the upload chain. Code 10 carries the signature upload result; on status 1, its
     * pic_path, the joined image URLs, the case's yuanc_id as pid and the patient's jkb_patient_id
     * as bid are sent with the record under code 8.
     */
    @Override
    public void onSuccess(int i, @NotNull String s) {
        switch (i) {
            case 10:
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        JSONObject dataList = jsonObject.optJSONObject("dataList");//签名文件。
                        String pic_path = dataList.optString("pic_path");
                        String urlsAvager = StringUtil.getDouHaoGeKaiAndHTTP(imageList);

                        HashMap map = new HashMap();
                        map.put("pic", urlsAvager);
                        map.put("sign", "http://www.clinic-service.example" + pic_path);
                        map.put("pid", shouZhenXy_record_bean.getYuanc_id() + "");
                        map.put("bid", patientFileBean.getJkb_patient_id() + "");

                        uploadPresenter.uploadXYZYFZBingLi(8, recordBean, map, WesternHospitalizedXiangQinActivity.this, this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 8:
                try{
                    Log.d(TAG, "onSuccess ConfigHttp.Api8 : " + s);

                    JSONObject jsonObject = new JSONObject(s);
                    int status = jsonObject.getInt("status");
                    if (status == 1) {

                        // Code 8 returns the record's remote id in dataList. The text must parse
                        // as a long; it is stored as yuanc_id and saved locally before the list is
                        // rebuilt and the progress dialog closed.
                        String dataList = jsonObject.getString("dataList");//添加复诊。
                        Log.d(TAG, "onSuccess  ConfigHttp.Api8 : " + dataList );
                        if( dataList != null ) {
                            recordBean.setYuanc_id(Long.parseLong(dataList));
                        }
                        Xy_medical_record_Dao.updateLove(recordBean, WesternHospitalizedXiangQinActivity.this);

                        showToast("发送成功");
                        setAdapterDate();
                        progressDialog.dismiss();
                    }

                }catch(JSONException e){
                    progressDialog.dismiss();
                    e.printStackTrace();
                }
                break;
            case 4:

                break;
        }
    }

    @Override
    public void onError(int i, @NotNull String s) {

    }
}
