/*
 * Runs the screen where a doctor writes a traditional Chinese medicine case record for one
 * patient, either as a new record or as an edit of one kept in the local database. onCreate builds
 * the views, registers with EventBus, fills the form according to the "type" intent extra, and may
 * restore a cached draft. Saving checks the required fields, then chains uploads through
 * UploadPresenter: local pictures (what 5), then the signature image (what 9), then the record
 * itself (what 6). Results arrive in onSuccess and onError. The template button checks the server
 * config, downloads category and template tables on worker threads, and applies each
 * Zy_medical_template_Bean event to the diagnosis and medication fields. Leaving with text in any
 * EditText offers to cache a draft tied to the patient id.
 */
package com.elrivia.ui.homedoctor.chinesepatient;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.elrivia.adapter.ShowImageAdapter;
import com.elrivia.base.KotlinMvpTo;
import com.elrivia.bean.Medical_category_Bean;
import com.elrivia.bean.PatientCase;
import com.elrivia.bean.PatientFileBean;
import com.elrivia.bean.VisitDoctorEvent;
import com.elrivia.bean.Zy_medical_templateBean;
import com.elrivia.bean.Zy_yongyao_jiajian;
import com.elrivia.comm.App;
import com.elrivia.comm.DialogHelper;
import com.elrivia.comm.FileHelper;
import com.elrivia.comm.ImageHelper;
import com.elrivia.comm.LoadingTip;
import com.elrivia.comm.TextUtil;
import com.elrivia.comm.URLConfig;
import com.elrivia.database.DbOperator;
import com.elrivia.ui.R;
import com.elrivia.ui.account.CommonDialogssss;
import com.elrivia.ui.dialog.AnySelectorPicker;
import com.elrivia.ui.homedoctor.PatientFileView;
import com.elrivia.ui.homedoctor.UploadPresenter;
import com.elrivia.ui.homedoctor.ZhongYiPreviewBean;
import com.elrivia.ui.homedoctor.Zy_medicalBean;
import com.elrivia.utils.ACache;
import com.elrivia.utils.DialogProgress;
import com.elrivia.utils.FileUtils;
import com.elrivia.utils.JsonUtils;
import com.elrivia.utils.PreferencesUtil;
import com.elrivia.utils.StringUtil;
import com.elrivia.utils.byme.DialogUtils;
import com.elrivia.utils.byme.GlideLoader;
import com.elrivia.utils.byme.StringUtils;
import com.elrivia.utils.byme.ViewUtils;
import com.elrivia.utils.network.MyHttpClient;
import com.elrivia.utils.network.NetBaseActivity;
import com.elrivia.utils.network.NetWorkReceiverUtils;
import com.elrivia.utils.sys.ToastUtils;
import com.elrivia.view.NoScrollGridView;
import com.calvono.publicframework.activity.ImagePagerActivity;
import com.calvono.publicframework.tool.ToastUtil;
import com.calvono.publicframework.widget.data_pick.CustomDatePicker;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import dao.XConfigDao;
import dao.Zy_medical_category_Bean;
import dao.Zy_medical_category_Dao;
import dao.Zy_medical_record_Bean;
import dao.Zy_medical_record_Dao;
import dao.Zy_medical_template_Bean;
import dao.Zy_medical_template_Dao;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新增中医病历
 */
public class AddChineseDiseaseRecorActivity extends NetBaseActivity implements View.OnClickListener, KotlinMvpTo {

    /**
     * Same object as this, kept so anonymous listeners and dialogs can reach the activity as a
     * Context.
     */
    private Context context;
    private Calendar calendar;
    private TextView tv_time;// 设置时间
    private TextView tv_qq;
    private TextView tv_name;// 设置姓名
    private TextView tv_sex;// 性别
    private TextView tv_birthday, tv_zhiye, tv_marry, tv_lxr, tv_adress, tv_tel, tv_weixin;
    private TextView ed_ks;// 科室
    private EditText tv_complain, tv_present, tv_physical_check, tv_initial_diagnosis, tv_prescription,
            tv_auxiliary_check, et_zy_zd, et_xy_zd, et_zhifa, et_zhufang, et_jiajian, et_zcy, et_qita,
            et_xy_zhiliao;// 主诉/现病史/现体检/现初诊/辅助检查/中医四诊情况/中医诊断/西医诊断/治法/主方/减药/成药/其他疗法/西药治疗

    private EditText et_guahao, et_yaofei, et_zhiliao, et_jiancha, et_qita_money, et_yongyao;// 挂号费/药费/治疗费/检查费/其他费用/用药
    private TextView et_heji;// 合计

    private NoScrollGridView gridView;// 图片集合
    private Button mButton_baoc;// 保存
    private ImageView edit_qm;//签名

    private TextView jiajian_btn, jiajian2_btn, jiajian3_btn;
    private EditText beizhu;
    /**
     * Built fresh by save() and read again by each onSuccess step (what 5, 9 and 6), so it has to
     * stay the same object for the whole upload chain.
     */
    private Zy_medical_record_Bean zy_medical_record_bean;//待上传的病历
    private PatientCase patientCase;
    private PatientFileBean patientFileBean;
    private long patientId;
    /**
     * Holds picture paths and URLs. ShowImageAdapter is built around this list. setPatientInfo
     * replaces it with a new list, and showImageLayoout then rebuilds the adapter so the grid
     * follows the new object.
     */
    private ArrayList<String> beanList = new ArrayList<>();
    private String health_tip = "";
    private String health_guid = "";
    private String health_analysis = "";
    /**
     * Rebuilt from the subtraction string on every non-marker template event: one entry per
     * "#"-separated piece, each split at its first "|".
     */
    private List<Zy_yongyao_jiajian> mdatas;
    /**
     * Passed to ZyAddsubtractActivity together with subtraction and chinese_therapy. It is filled
     * from the intent data (type 1), from the stored record (type 2), or from a template event.
     */
    private String medicine;
    private String chinese_therapy;
    /**
     * Cleared to "" when an existing record is edited, so the add/subtract screen then gets no
     * herbal adjustment items.
     */
    private String subtraction;//中药添加项
    private String template_updates;
    private TextView have_moban;
    /**
     * The last template applied through the non-marker branch of onEventMainThread. Marker events
     * build their appended text from it and are ignored while it is still null.
     */
    private Zy_medical_template_Bean event;
    /**
     * Read in initView to compute the age label. The label is written only when this is non-empty,
     * and its first four characters must be digits.
     */
    private String birthDate;
    /**
     * Counts finished requestData threads. It is incremented under a lock on the activity;
     * reaching 2 means both tables are stored, and the UI thread then resets it to 0.
     */
    private int downCount = 0;
    /**
     * Set when the template button is pressed with no local data and no network. onNetChange then
     * calls gotoDown once when a mobile or WiFi connection appears.
     */
    private boolean waitNet = false;
    private String allPicUrl = "";
    private Zy_medicalBean datas;
    /**
     * dianzi is the signature path saved in preferences. dianzi1 is the signature chosen for this
     * record: it starts as a copy and changes only through the picker dialog. Save and draft use
     * dianzi1.
     */
    private String dianzi = "";
    private String dianzi1 = "";

    /**
     * 0 means a new record, 1 a new record prefilled from parcelable preview data, 2 an edit of a
     * stored record. doOnSuccess also branches on this value.
     */
    private int type = 0;
    /**
     * The stored record loaded for type 2. Its local id is copied onto the re-saved bean so
     * updateLove replaces that row.
     */
    private Zy_medical_record_Bean data = null;
    private ShowImageAdapter adapter;
    /**
     * True while the template tables are downloading. The title-bar back button and the hardware
     * back key do nothing until both requests finish.
     */
    private boolean tage = false;

    /**
     * Output Uri for a camera capture, set by the ImageHelper callback. onActivityResult reads it
     * once for request code 2 and then clears it.
     */
    private Uri imageUri;
    private final UploadPresenter mUploadPresenter = new UploadPresenter();
    /**
     * During save, counts pictures already on the server plus each local upload that has answered.
     * When it equals the total number of pictures, the signature upload starts.
     */
    private int shangImage = 0;
    /**
     * Remote picture URLs collected during save. They are joined with commas into the "pic"
     * parameter of the record submission.
     */
    private List<String> imageList = new ArrayList<>();

    /**
     * The order matters: views must exist before setNewdemand writes into them, and the draft is
     * restored only after the intent data has been applied.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_chinese_disease_record);
        // The default "" keeps dianzi non-null, which the equals call in the signature picker
        // relies on.
        dianzi = (String) PreferencesUtil.get(this, "DianZi_QianZhang", "");
        Log.d("dev", "onCreate: " + dianzi);
        dianzi1 = new String(dianzi);
        context = this;
        calendar = Calendar.getInstance();
        initView();   //初始化控件
        EventBus.getDefault().register(this);

        setNewdemand();
        // A draft is restored only for a plain new record with no visit attached, and only when
        // its cached patient id matches. For example, a draft saved for patient 42 under the key
        // value "42" returns when the screen reopens for patient 42, but not for patient 43.
        if (type == 0 && patientCase == null
                && String.valueOf(patientId).equals(ACache.get(this).getAsString("zy_medical_record_pid"))) {
            showTempData();
        }
    }

    private void setNewdemand() {
        // A missing extra counts as 0, so callers that pass nothing get the blank new-record
        // screen.
        type = getIntent().getIntExtra("type", 0);

        TextView txt_title = (TextView) findViewById(com.calvono.publicframework.R.id.txt_title);
        if (type == 0 || type == 1) {
            txt_title.setText("添加中医病历开展智能辨证论治");
        } else if (type == 2) {
            txt_title.setText("修改中医病历开展智能辨证论治");
        }

        // Case 1 expects the preview list to hold at least five entries. Indexes 2, 3 and 4 map to
        // herbal medication, patent medicine and other therapy, and each one's flag shows or hides
        // the matching add button.
        switch (type) {
            case 0:
                break;
            case 1:
                datas = getIntent().getParcelableExtra("data");
                et_zy_zd.setText(datas.getChinese_medicine_diagnosis());
                et_xy_zd.setText(datas.getWestern_medicine_diagnosis());
                et_xy_zhiliao.setText(datas.getWestern_medicine_treatment());
                et_zhifa.setText(datas.getTreatment_method());
                et_zhufang.setText(datas.getMain_party());
                tv_auxiliary_check.setText(datas.getSymptom());

                ArrayList<ZhongYiPreviewBean> dataList = getIntent().getParcelableArrayListExtra("list");

                et_yongyao.setText(dataList.get(2).getTitle());//用药
                setJiajian(jiajian_btn, dataList.get(2).getIsjiajian());

                et_zcy.setText(dataList.get(3).getTitle());//中成药
                setJiajian(jiajian2_btn, dataList.get(3).getIsjiajian());

                et_qita.setText(dataList.get(4).getTitle());//其他疗法
                setJiajian(jiajian3_btn, dataList.get(4).getIsjiajian());

                subtraction = datas.getSubtraction();
                medicine = datas.getMedicine();
                chinese_therapy = datas.getChinese_therapy();
                break;
            case 2: {
                // Case 2 loads the record by the "id" extra. If no row is found, the method
                // returns with the form empty and data still null, so a later save takes no update
                // path.
                String id = getIntent().getStringExtra("id");
                List<Zy_medical_record_Bean> list = Zy_medical_record_Dao.queryLoveByID(AddChineseDiseaseRecorActivity.this, id);
                if (list == null || list.size() == 0) {
                    return;
                }

                data = list.get(0);
                Log.d("0000 ", "setNewdemand: " + data.toString());
                setXiuGaiData(data);
                break;
            }
        }
    }

    /**
     * The field mapping matches save() and createTempData, so a record round-trips: past_history
     * goes to tv_physical_check, physical_check to tv_initial_diagnosis, and assist_check to
     * tv_prescription. Most values pass through StringUtil.isNull before reaching the views.
     */
    private void setXiuGaiData(Zy_medical_record_Bean data) {
        if (data == null) {
            return;
        }
        tv_time.setText(StringUtil.isNull(data.getUpload_time()));
        ed_ks.setText(StringUtil.isNull(data.getDepartment()));
        tv_complain.setText(StringUtil.isNull(data.getMain_suit()));
        tv_present.setText(StringUtil.isNull(data.getNow_disease_history()));
        tv_physical_check.setText(StringUtil.isNull(data.getPast_history()));
        tv_initial_diagnosis.setText(StringUtil.isNull(data.getPhysical_check()));
        tv_prescription.setText(StringUtil.isNull(data.getAssist_check()));
        et_xy_zd.setText(StringUtil.isNull(data.getWestern_medicine_diagnosis()));
        et_xy_zhiliao.setText(StringUtil.isNull(data.getWestern_medicine_treatment()));
        et_yongyao.setText(StringUtil.isNull(data.getPharmacy()));
        et_zhifa.setText(StringUtil.isNull(data.getTreatment_method()));
        et_zhufang.setText(StringUtil.isNull(data.getMain_party()));
        et_zcy.setText(StringUtil.isNull(data.getMedicine()));
        et_qita.setText(StringUtil.isNull(data.getChinese_therapy()));
        tv_auxiliary_check.setText(StringUtil.isNull(data.getSymptom()));
        et_guahao.setText(StringUtil.isNull(data.getRegistration_fee()));
        et_yaofei.setText(StringUtil.isNull(data.getMedicine_fee()));
        et_zhiliao.setText(StringUtil.isNull(data.getTreatment_fee()));
        et_jiancha.setText(StringUtil.isNull(data.getInspection_fee()));
        et_qita_money.setText(StringUtil.isNull(data.getOther_fee()));
        beizhu.setText(data.getBeizhu());
        et_zy_zd.setText(data.getChinese_medicine_diagnosis());
        Log.i("dev", "new File(data.getSign()) ---> " + new File(data.getSign()));
        // The signature is stored as a local file path, so Glide loads it from disk rather than
        // from a URL.
        Glide.with(this).load(new File(data.getSign())).into(edit_qm);
        // Pictures are kept as one comma-separated string. They are appended to beanList, the list
        // the adapter already wraps, and then handed to the adapter.
        if (!StringUtil.isEmpty(data.getPic())) {
            String[] split1 = data.getPic().split(",");
            for (String s : split1) {
                beanList.add(s);
            }
            adapter.setImages(beanList);
        }

        subtraction = "";
        medicine = data.getMedicine();
        chinese_therapy = data.getChinese_therapy();
    }

    /**
     * Shows the add button when the flag is true and removes it from the layout (GONE) when false.
     */
    private void setJiajian(TextView btn, boolean isjiajian) {
        if (isjiajian) {
            btn.setVisibility(View.VISIBLE);
        } else {
            btn.setVisibility(View.GONE);
        }

    }

    /**
     * Rows under key "0" in the local category table count as proof of a finished download.
     * Offline with data, the template screen opens at once. Offline without data, waitNet is set
     * so a returning network retries. Online, the server version is always checked first.
     */
    private void gotoDown() {
        List<Zy_medical_category_Bean> su = Zy_medical_category_Dao.queryLoveByID(this, "0");
        if (su.size() > 0) {//有下载
            if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
                gotoMoBan();
            } else {
                checkDataUpdate();
            }
        } else {//未下载
            if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
                waitNet = true;
                ToastUtils.showLongToast(this, "请连接网络!");
            } else {
                checkDataUpdate();
            }
        }
    }

    private void initView() {
        tv_time = (TextView) findViewById(R.id.tv_time);// 时间
        tv_time.setOnClickListener(this);

        et_guahao = (EditText) findViewById(R.id.et_guahao);// 挂号费
        et_yaofei = (EditText) findViewById(R.id.et_yaofei);// 药费
        et_zhiliao = (EditText) findViewById(R.id.et_zhiliao);// 治疗费
        et_jiancha = (EditText) findViewById(R.id.et_jiancha);// 检查费
        et_qita_money = (EditText) findViewById(R.id.et_qita_money);// 其他费用
        et_heji = (TextView) findViewById(R.id.et_heji);// 合计
        beizhu = (EditText) findViewById(R.id.et_beizhu);

        // Each fee box gets its own watcher. The tag "1" to "5" picks which fee variable the
        // watcher overwrites before the total is summed again.
        jisuan(et_guahao, "1");
        jisuan(et_yaofei, "2");
        jisuan(et_zhiliao, "3");
        jisuan(et_jiancha, "4");
        jisuan(et_qita_money, "5");
        TextView tv_takephoto = (TextView) findViewById(R.id.tv_takephoto);
        tv_takephoto.setOnClickListener(this);
        TextView tv_opengallery = (TextView) findViewById(R.id.tv_opengallery);
        tv_opengallery.setOnClickListener(this);
        gridView = (NoScrollGridView) findViewById(R.id.gridView);//照片
        have_moban = (TextView) findViewById(R.id.have_moban);
        have_moban.setOnClickListener(this);
        jiajian_btn = (TextView) findViewById(R.id.jiajian_btn);//中药添加btn
        jiajian2_btn = (TextView) findViewById(R.id.jiajian2_btn);//中成药添加btn
        jiajian3_btn = (TextView) findViewById(R.id.jiajian3_btn);//其他疗法添加btn
        jiajian_btn.setOnClickListener(this);
        jiajian2_btn.setOnClickListener(this);
        jiajian3_btn.setOnClickListener(this);
        ImageView back = (ImageView) findViewById(com.calvono.publicframework.R.id.img_left);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        mButton_baoc = (Button) findViewById(R.id.paramform_save);//保存
        mButton_baoc.setOnClickListener(this);
        // The default time uses the same "yyyy-MM-dd HH:mm" pattern as the date picker, so both
        // the picker and the saved upload_time share one format.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Calendar cal = Calendar.getInstance(Locale.CHINA);
        tv_time.setText(sdf.format(cal.getTime()));
        tv_qq = (TextView) findViewById(R.id.tv_qq);//qq
        tv_name = (TextView) findViewById(R.id.tv_name);//姓名
        tv_complain = (EditText) findViewById(R.id.tv_complain);//主诉
        tv_sex = (TextView) findViewById(R.id.tv_sex);//性别
        tv_present = (EditText) findViewById(R.id.tv_present);//现病史
        tv_birthday = (TextView) findViewById(R.id.tv_birthday);//生日
        tv_physical_check = (EditText) findViewById(R.id.tv_physical_check);//现体检
        tv_zhiye = (TextView) findViewById(R.id.tv_zhiye);//职业
        tv_auxiliary_check = (EditText) findViewById(R.id.tv_auxiliary_check);//辅助检查 -》中医四诊情况
        tv_marry = (TextView) findViewById(R.id.tv_marry);//婚姻
        tv_initial_diagnosis = (EditText) findViewById(R.id.tv_initial_diagnosis);//现代医学初诊
        tv_lxr = (TextView) findViewById(R.id.tv_lxr);//联系人
        tv_prescription = (EditText) findViewById(R.id.tv_prescription);//处方
        tv_adress = (TextView) findViewById(R.id.tv_adress);//地址
        et_zy_zd = (EditText) findViewById(R.id.et_zy_zd);//中医诊断
        tv_tel = (TextView) findViewById(R.id.tv_tel);//电话
        et_xy_zd = (EditText) findViewById(R.id.et_xy_zd);//西医诊断
        tv_weixin = (TextView) findViewById(R.id.tv_weixin);//微信
        et_zhifa = (EditText) findViewById(R.id.et_zhifa);// 治法
        et_zhufang = (EditText) findViewById(R.id.et_zhufang);//主方
        et_yongyao = (EditText) findViewById(R.id.et_yongyao);//用药
        et_jiajian = (EditText) findViewById(R.id.et_jiajian);//减药
        et_zcy = (EditText) findViewById(R.id.et_zcy);//自成药
        et_qita = (EditText) findViewById(R.id.et_qita);//其他疗法
        et_xy_zhiliao = (EditText) findViewById(R.id.et_xy_zhiliao);//西药治疗
        ed_ks = (TextView) findViewById(R.id.ed_ks);//科室;
        ed_ks.setOnClickListener(this);

        edit_qm = findViewById(R.id.edit_qm);//签名

        // This must run after all EditTexts are found, because it writes the chief complaint and
        // present history from the attached visit.
        setPatientInfo();

        // The age uses only the difference of the two years and ignores month and day. A birth
        // year Y and a current year Y+30 give "30岁" even if the birthday has not yet come this
        // year.
        if (!StringUtil.isEmpty(birthDate)) {
            //从生日中获取年份
            int Year = Integer.parseInt(birthDate.substring(0, 4));
            //获取当前年份
            SimpleDateFormat matter = new SimpleDateFormat("yyyyMMdd");
            String time = matter.format(Calendar.getInstance(Locale.CHINA).getTime());
            int currentYear = Integer.parseInt(String.valueOf(time).substring(0, 4));
            //计算年龄
            int age = currentYear - Year;
            tv_birthday.setText(age + "岁");//生日
        }
        // This builds the picture adapter again. setPatientInfo may already have built one, and
        // the new adapter wraps whatever list beanList refers to now.
        showImageLayoout();

        Log.i("dev", "dianzi1 ---> " + dianzi1);
        // The saved default signature is shown at once. The picker below can change it for this
        // record only.
        Glide.with(this).load(new File(dianzi1)).into(edit_qm);

        // The picker lists the signature images in the signature folder. The current default is
        // moved to index 0 so it appears first. Picking an entry changes dianzi1 and the preview,
        // but not the stored preference.
        edit_qm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /*数据*/
                final List<String> list = FileUtils.getImagePathFromSD(URLConfig.QianMing_loc_png);
                //当前签名移到最前
                for (int i = 0; i < list.size(); i++) {
                    // remove(i) and add(0, …) move the match to the front. Earlier entries shift
                    // down by one, and the entry now at i has already been checked.
                    if (dianzi.equals(list.get(i))) {
                        list.add(0, list.remove(i));
                    }
                }

                /*对话框*/

                DialogHelper.noticeRecyclerViewDialog(context, list, dianzi, new DialogHelper.NoticeDialogCallback() {
                    @Override
                    public void onClicked(int result) {
                        dianzi1 = list.get(result);
                        Log.i("dev", "dianzi1 111---> " + dianzi1);
                        Glide.with(AddChineseDiseaseRecorActivity.this).load(new File(dianzi1)).into(edit_qm);

                    }
                });
            }
        });

    }

    private void setPatientInfo() {
        if (getIntent().hasExtra("bean")) {
            patientFileBean = (PatientFileBean) getIntent().getSerializableExtra("bean");
            if (patientFileBean == null) {
                return;
            }
            // The patient id arrives as a string and is parsed to long. A non-numeric value throws
            // NumberFormatException, and without an id patientId stays 0.
            if (patientFileBean.getJkb_patient_id() != null) {
                patientId = Long.parseLong(patientFileBean.getJkb_patient_id());
            }

            PatientFileView patientFileView = (PatientFileView) findViewById(R.id.top_view);

        } else {
            // Without the "bean" extra, an empty bean is used so later getters such as
            // getDoctor_hx_account run against an object instead of null.
            patientFileBean = new PatientFileBean();
        }

        if (getIntent().hasExtra("patientCase")) {
            patientCase = (PatientCase) getIntent().getSerializableExtra("patientCase");
            if (patientCase == null) {
                return;
            }
            tv_complain.setText(patientCase.getMain_suit());//主诉

            if (!StringUtil.isEmpty(patientCase.getNow_disease_history())) {
                tv_present.setText(patientCase.getNow_disease_history());
            }
            beanList.clear();
            if (patientCase.getImage() != null) {
                //得到数据
                String[] split = patientCase.getImage().split(",");
                // The visit's comma-separated image string becomes a new, resizable beanList, and
                // the adapter is rebuilt around it so the grid shows those pictures.
                beanList = new ArrayList<>(Arrays.asList(split));
                showImageLayoout();
            }
        }

    }

    private void showImageLayoout() {
        gridView = (NoScrollGridView) findViewById(R.id.gridView);//照片
        // A tap opens ImagePagerActivity with every picture and the tapped one's URL, read from
        // the view tag. A long press asks for confirmation, and result 1 removes that position
        // from the adapter.
        adapter = new ShowImageAdapter(context, beanList);
        adapter.setLongClickable(true);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String url = (String) view.getTag(R.id.bean_tag);
                ArrayList<String> picList = new ArrayList<>(adapter.getPics());
                Intent intent = new Intent(AddChineseDiseaseRecorActivity.this, ImagePagerActivity.class);
                intent.putStringArrayListExtra("imagepath", picList);
                intent.putExtra("url", url);
                AddChineseDiseaseRecorActivity.this.startActivity(intent);
            }
        });
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position, long arg3) {
                DialogHelper.noticeDialog(context, null, new DialogHelper.NoticeDialogCallback() {
                    @Override
                    public void onClicked(int result) {
                        if (result == 1) {
                            adapter.removeImage(position);
                        }
                    }
                });
                return true;
            }
        });


    }

    // 合计
    private double registrationFee = 0, medicineFee = 0, treatmentFee = 0, inspectionFee = 0, otherFee = 0; // 挂号费/药费/治疗费/检查费/其他费用

    /**
     * The watcher runs after this method has returned, so the value returned is always the initial
     * "". The one-element array only lets the anonymous class write the total. The callers ignore
     * the return value.
     */
    private String jisuan(final EditText editText, final String TAG) {
        String[] heji = {""};
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

                try {
                    String s;
                    // "0.00" is turned into "0" before parsing. Empty text resets just this fee to
                    // 0, so clearing one box lowers the total without touching the others.
                    if (editable.toString().equals("0.00")) {
                        s = "0";
                    } else {
                        s = editable.toString();
                    }
                    if (StringUtil.isEmpty(editable.toString())) {
                        if (TAG.equals("1")) {
                            registrationFee = 0;
                        } else if (TAG.equals("2")) {
                            medicineFee = 0;
                        } else if (TAG.equals("3")) {
                            treatmentFee = 0;
                        } else if (TAG.equals("4")) {
                            inspectionFee = 0;
                        } else if (TAG.equals("5")) {
                            otherFee = 0;
                        }
                    } else {
                        if (TAG.equals("1")) {
                            registrationFee = Double.valueOf(s);
                        } else if (TAG.equals("2")) {
                            medicineFee = Double.valueOf(s);
                        } else if (TAG.equals("3")) {
                            treatmentFee = Double.valueOf(s);
                        } else if (TAG.equals("4")) {
                            inspectionFee = Double.valueOf(s);
                        } else if (TAG.equals("5")) {
                            otherFee = Double.valueOf(s);
                        }
                    }

                    // The five current fees are summed and shown with two decimals. For example,
                    // 10 and 25.5 give "35.50", and an empty box adds 0.
                    heji[0] = new DecimalFormat("######0.00").format(registrationFee + medicineFee + treatmentFee + inspectionFee + otherFee);

                    et_heji.setText(heji[0]);

                } catch (Exception e) {
                    // Text Double.valueOf cannot parse, such as a lone ".", lands here. The fee
                    // keeps its previous value and the total is not redrawn.
                    e.printStackTrace();
                }
            }
        });
        return heji[0];
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.have_moban:
                gotoDown();
                break;
            case R.id.tv_time:// 设置时间
                initTime();
                break;

            case R.id.tv_opengallery://添加图片//打开相册
                // The gallery is refused once the grid holds 10 pictures. The camera paths below
                // apply the same limit.
                if (adapter.getCount() >= 10) {
                    ToastUtils.showToast(this, "最多保存10张图片！");
                    return;
                }
                ImageHelper.selectPicture(this, 1, null);
                break;
            case R.id.jiajian_btn://加减药中药
                openZyAddsubtractActivity(1);
                break;
            case R.id.jiajian2_btn: //中成药
                openZyAddsubtractActivity(2);
                break;
            case R.id.jiajian3_btn: //其他疗法
                openZyAddsubtractActivity(3);
                break;
            case com.calvono.publicframework.R.id.img_left://返回
                // While template data downloads (tage true), the title-bar back button is ignored
                // so the progress flow is not left half done.
                if (!tage) {
                    onBackPressed();
                }
                break;
            case R.id.paramform_save://保存
                save();
                break;
            case R.id.tv_takephoto: //点击拍照
                requestCarema();
                break;
            case R.id.ed_ks:
                // The keyboard is hidden first so it does not cover the department picker.
                setDismiss(v);
                selectkeshi(v);
                break;
        }
    }


    private void initTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String now = sdf.format(new Date(System.currentTimeMillis()));
        CustomDatePicker datePicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                if (!TextUtils.isEmpty(time))
                    tv_time.setText(time);
            }
        }, "2010-01-01 00:01", "2099-12-31 23:59");
        datePicker.showSpecificTime(true); // 显示时和分
        datePicker.setIsLoop(true); // 允许循环滚动
        datePicker.show(now);
    }


    private void gotoMoBan() {
        Intent intent = new Intent(this, Zy_moban_Activity.class);
        startActivity(intent);

    }

    /**
     * index 1, 2 and 3 match the herbal, patent-medicine and other-therapy add buttons. The
     * current raw template strings go along so that screen can offer their items.
     */
    private void openZyAddsubtractActivity(int index) {
        Intent intent = new Intent(this, ZyAddsubtractActivity.class);
        intent.putExtra("subtraction", subtraction);
        intent.putExtra("medicine", medicine);
        intent.putExtra("chinese_therapy", chinese_therapy);
        intent.putExtra("index", index);
        startActivity(intent);

    }


    /**
     * The checks run in order, and the first empty required field shows a toast and stops the
     * save: chief complaint, time, department, present history, four-diagnosis findings, TCM
     * diagnosis, herbal prescription. After that, a new bean is filled from the form and the
     * upload chain starts.
     */
    private void save() {
        String main_suit = tv_complain.getText().toString().trim();// 主诉
        if (main_suit == null || "".equals(main_suit)) {//主诉
            Toast.makeText(context, "请填写主诉！", Toast.LENGTH_SHORT).show();
            return;
        }

        String time = tv_time.getText().toString();
        if (time != null && time.length() > 0) {
        } else {
            Toast.makeText(context, "请选择时间！", Toast.LENGTH_SHORT).show();
            return;
        }
        if (StringUtil.isEmpty(ed_ks.getText().toString())) {
            ToastUtils.showToast(context, "请选择科室");
            return;
        }

        if (StringUtil.isEmpty(tv_present.getText().toString())) {
            ToastUtils.showToast(context, "请填写现病史");
            return;
        }

        if (StringUtil.isEmpty(tv_auxiliary_check.getText().toString())) {
            ToastUtils.showToast(context, "请填写中医四诊情况");
            return;
        }

        if (StringUtil.isEmpty(et_zy_zd.getText().toString())) {
            ToastUtils.showToast(context, "请填写中医诊断");
            return;
        }

        if (StringUtil.isEmpty(et_yongyao.getText().toString())) {
            ToastUtils.showToast(context, "请填写中药、用量、用法");
            return;
        }

        health_analysis = App.getInstance().getHealth_analysis();
        health_guid = App.getInstance().getHealth_guid();
        health_tip = App.getInstance().getHealth_tip();

        // A new bean is made on every save. On an edit, doOnSuccess copies the stored row's id
        // onto it before updating.
        zy_medical_record_bean = new Zy_medical_record_Bean();
        zy_medical_record_bean.setPatient_id(patientId);

        zy_medical_record_bean.setSign(dianzi1);
        zy_medical_record_bean.setUpload_time(tv_time.getText().toString());//日期
        zy_medical_record_bean.setDepartment(ed_ks.getText().toString());//科室
        zy_medical_record_bean.setDoctor_hx_account(patientFileBean.getDoctor_hx_account());//帐号
        zy_medical_record_bean.setMain_suit(tv_complain.getText().toString());// 主诉
        zy_medical_record_bean.setNow_disease_history(tv_present.getText().toString());// 现病史
        zy_medical_record_bean.setPast_history(tv_physical_check.getText().toString());// 现体检
        zy_medical_record_bean.setPhysical_check(tv_initial_diagnosis.getText().toString());// 现初诊
        zy_medical_record_bean.setAssist_check(tv_prescription.getText().toString());// 辅助检查
        zy_medical_record_bean.setChinese_medicine_diagnosis(et_zy_zd.getText().toString());// 中医诊断
        zy_medical_record_bean.setWestern_medicine_diagnosis(et_xy_zd.getText().toString());// 西医诊断
        zy_medical_record_bean.setTreatment_method(et_zhifa.getText().toString());// 治法
        zy_medical_record_bean.setMain_party(et_zhufang.getText().toString());// 主方
        zy_medical_record_bean.setPharmacy(et_yongyao.getText().toString());// 用药
        zy_medical_record_bean.setWestern_medicine_treatment(et_xy_zhiliao.getText().toString());// 西药治疗
        zy_medical_record_bean.setMedicine(et_zcy.getText().toString());// 成药
        zy_medical_record_bean.setChinese_therapy(et_qita.getText().toString());// 其他疗法
        zy_medical_record_bean.setSymptom(tv_auxiliary_check.getText().toString());//症状
        zy_medical_record_bean.setRegistration_fee(et_guahao.getText().toString());// 挂号费
        zy_medical_record_bean.setMedicine_fee(et_yaofei.getText().toString());// 药费
        zy_medical_record_bean.setTreatment_fee(et_zhiliao.getText().toString());// 治疗费
        zy_medical_record_bean.setInspection_fee(et_jiancha.getText().toString());// 检查费
        zy_medical_record_bean.setOther_fee(et_qita_money.getText().toString());// 其他
        zy_medical_record_bean.setBeizhu(beizhu.getText().toString());// 备注
        //添加图片
        if (!StringUtil.isEmpty(adapter.getAll())) {
            // The adapter's pictures are stored only when there are any, so getPic stays unset
            // (null) for a record without pictures.
            zy_medical_record_bean.setPic(adapter.getAll());
        }
        // With no network, the no-network dialog returns before the progress indicator appears, so
        // nothing is left spinning.
        if (DialogUtils.showNoNetDialog(this)) {
            return;
        }
        //上传
        LoadingTip.showProgress(this, "正在保存...");
        // The counters are reset so a retry after a failed save starts from zero instead of
        // counting the earlier attempt.
        shangImage = 0;
        imageList.clear();
        // Entries starting with "http" are already on the server and count as done. Each local
        // path starts an upload with what 5. For one remote and two local pictures, shangImage
        // starts at 1, and the signature upload begins when it reaches 3.
        if (!StringUtil.isEmpty(zy_medical_record_bean.getPic())) {
            String[] split = zy_medical_record_bean.getPic().split(",");
            List<String> localPics = new ArrayList<>();
            for (String url : split) {
                if (url.startsWith("http")) {
                    imageList.add(url);
                    shangImage++;
                } else {
                    localPics.add(url);
                }
            }
            if (localPics.size() != 0) {
                for (String url : localPics) {
                    mUploadPresenter.Uploadimg(5, new File(url), this, this);
                }
            } else {
                // With no local pictures to wait for, the chain goes straight to the signature
                // upload (what 9).
                mUploadPresenter.Uploadimg(9, new File(zy_medical_record_bean.getSign()), this, this);
            }
        } else {
            mUploadPresenter.Uploadimg(9, new File(zy_medical_record_bean.getSign()), this, this);
        }


    }

    @Override
    public void onBackPressed() {
        // The exit dialog appears only if some EditText holds non-blank text. Otherwise back
        // behaves normally.
        if (hasUnsavedData()) {
            showExitTipDialog();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Three choices: cancel keeps the screen open, "暂时保存" caches a draft and closes, "确认退出" closes
     * and leaves any earlier draft in the cache.
     */
    private void showExitTipDialog() {
        new AlertDialog.Builder(this)
                .setTitle("温馨提示")
                .setMessage("您输入的病历信息未保存，是否确认退出? ")
                .setNeutralButton("取消", null)
                .setNegativeButton("暂时保存", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        saveTempData();
                        finish();
                    }
                })
                .setPositiveButton("确认退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).show();
    }

    /**
     * Every EditText under the root layout is checked, fee boxes included. The department and time
     * are TextViews, so picking only those does not count as unsaved input.
     */
    private boolean hasUnsavedData() {
        LinearLayout root = findViewById(R.id.root);
        List<EditText> editTexts = new ArrayList<>();
        ViewUtils.findEditTexts(root, editTexts);
        for (EditText view : editTexts) {
            if (StringUtils.isNotBlank(view.getText().toString()))
                return true;
        }
        return false;
    }

    /**
     * Uses the same field mapping as save() so showTempData can put each value back into the same
     * view. The patient id is kept separately by saveTempData.
     */
    private Zy_medical_record_Bean createTempData() {
        Zy_medical_record_Bean record = new Zy_medical_record_Bean();
        record.setSign(dianzi1);
        record.setUpload_time(tv_time.getText().toString());//日期
        record.setDepartment(ed_ks.getText().toString());//科室
        record.setDoctor_hx_account(patientFileBean.getDoctor_hx_account());//帐号
        record.setMain_suit(tv_complain.getText().toString());// 主诉
        record.setNow_disease_history(tv_present.getText().toString());// 现病史
        record.setPast_history(tv_physical_check.getText().toString());// 现体检
        record.setPhysical_check(tv_initial_diagnosis.getText().toString());// 现初诊
        record.setAssist_check(tv_prescription.getText().toString());// 辅助检查
        record.setChinese_medicine_diagnosis(et_zy_zd.getText().toString());// 中医诊断
        record.setWestern_medicine_diagnosis(et_xy_zd.getText().toString());// 西医诊断
        record.setTreatment_method(et_zhifa.getText().toString());// 治法
        record.setMain_party(et_zhufang.getText().toString());// 主方
        record.setPharmacy(et_yongyao.getText().toString());// 用药
        record.setWestern_medicine_treatment(et_xy_zhiliao.getText().toString());// 西药治疗
        record.setMedicine(et_zcy.getText().toString());// 成药
        record.setChinese_therapy(et_qita.getText().toString());// 其他疗法
        record.setSymptom(tv_auxiliary_check.getText().toString());//症状
        record.setRegistration_fee(et_guahao.getText().toString());// 挂号费
        record.setMedicine_fee(et_yaofei.getText().toString());// 药费
        record.setTreatment_fee(et_zhiliao.getText().toString());// 治疗费
        record.setInspection_fee(et_jiancha.getText().toString());// 检查费
        record.setOther_fee(et_qita_money.getText().toString());// 其他
        record.setBeizhu(beizhu.getText().toString());// 备注
        //添加图片
        if (adapter != null && !StringUtil.isEmpty(adapter.getAll())) {
            record.setPic(adapter.getAll());
        }

        return record;
    }

    /**
     * There is only one draft slot. A draft for another patient overwrites it, and the stored pid
     * decides which patient it is restored for.
     */
    private void saveTempData() {
        Zy_medical_record_Bean record = createTempData();
        ACache.get(this).put("zy_medical_record", JsonUtils.toJson(record));
        ACache.get(this).put("zy_medical_record_pid", String.valueOf(patientId));

    }

    /**
     * The time field is not restored and keeps the current time. A saved signature is only
     * displayed; dianzi1 is not changed, so the record is saved with the default signature.
     */
    private void showTempData() {
        String recordJson = ACache.get(this).getAsString("zy_medical_record");
        if (StringUtils.isNotBlank(recordJson)) {
            Zy_medical_record_Bean record = JsonUtils.fromJson(recordJson, Zy_medical_record_Bean.class);
            if (record == null) return;
            ed_ks.setText(record.getDepartment());
            tv_complain.setText(record.getMain_suit());// 主诉
            tv_present.setText(record.getNow_disease_history());// 现病史
            tv_physical_check.setText(record.getPast_history());// 现体检
            tv_initial_diagnosis.setText(record.getPhysical_check());// 现初诊
            tv_prescription.setText(record.getAssist_check());// 辅助检查
            et_zy_zd.setText(record.getChinese_medicine_diagnosis());// 中医诊断
            et_xy_zd.setText(record.getWestern_medicine_diagnosis());// 西医诊断
            et_zhifa.setText(record.getTreatment_method());// 治法
            et_zhufang.setText(record.getMain_party());// 主方
            et_yongyao.setText(record.getPharmacy());// 用药
            et_xy_zhiliao.setText(record.getWestern_medicine_treatment());// 西药治疗
            et_zcy.setText(record.getMedicine());// 成药
            et_qita.setText(record.getChinese_therapy());// 其他疗法
            tv_auxiliary_check.setText(record.getSymptom());//症状
            et_guahao.setText(record.getRegistration_fee());// 挂号费
            et_yaofei.setText(record.getMedicine_fee());// 药费
            et_zhiliao.setText(record.getTreatment_fee());// 治疗费
            et_jiancha.setText(record.getInspection_fee());// 检查费
            et_qita_money.setText(record.getOther_fee());// 其他
            beizhu.setText(record.getBeizhu());// 备注

            if (record.getSign() != null) {
                GlideLoader.load(edit_qm, record.getSign());
            }

            // The restored picture list is given to the adapter, but beanList is not changed.
            if (StringUtils.isNotBlank(record.getPic())) {
                String[] split1 = record.getPic().split(",");
                if (adapter != null)
                    adapter.setImages(Arrays.asList(split1));
            }
        }
    }

    /**
     * Types 0 and 1 clear the cached draft, insert the record locally and open its detail screen
     * with the local id and the server id. Type 2 keeps the stored row's id, updates it, closes,
     * and posts the record reloaded by the "sid" extra on EventBus.
     */
    private void doOnSuccess(int what, Zy_medical_record_Bean recordBean) {
        switch (what) {
            case 0:
            case 1:
                ACache.get(this).remove("zy_medical_record");
                ToastUtils.showToast(this, "保存成功");
                Zy_medical_record_Dao.insertLove(recordBean, this);
                Intent it = new Intent(AddChineseDiseaseRecorActivity.this, ChineseXiangQinActivity.class);
                it.putExtra("id", "" + recordBean.getId());
                it.putExtra("sid", "" + recordBean.getYuanc_id());
                it.putExtra("patientFileBean", patientFileBean);
                it.putExtra("type", "");
                startActivity(it);
                finish();
                break;
            case 2:
                if (data != null) {
                    recordBean.setId(data.getId());
                    Zy_medical_record_Dao.updateLove(recordBean, this);
                    // finish() only schedules the close, so the reload and the EventBus post below
                    // still run.
                    finish();

                    String sid = getIntent().getStringExtra("sid");
                    List<Zy_medical_record_Bean> list = Zy_medical_record_Dao.queryLoveByID(AddChineseDiseaseRecorActivity.this, sid);
                    if (list == null || list.size() == 0) {
                        return;
                    }
                    data = list.get(0);
                    EventBus.getDefault().post(data);
                }
                break;
        }


    }

    /**
     * The picture's server path is appended to the shared imageList after the fixed host prefix.
     * If parsing fails, the list is left as it was.
     */
    private List<String> getimageList(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject dataList = jsonObject.optJSONObject("dataList");
            String pic_path = dataList.optString("pic_path");
            imageList.add("http://www.clinic-records.example" + pic_path);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return imageList;
    }

    @Override
    public void onSuccess(int what, String response) {
        switch (what) {
            case 5://获取图片路径
                // Every picture answer raises shangImage, even one that fails to parse. URLs are
                // appended in the order answers arrive. The signature upload starts only when the
                // count equals the number of comma-separated pictures.
                String all = zy_medical_record_bean.getPic();

                String[] split = all.split(",");
                shangImage++;
                if (split.length == shangImage) {
                    getimageList(response);
                    //上传签名
                    mUploadPresenter.Uploadimg(9, new File(zy_medical_record_bean.getSign()), this, this);

                } else {
                    getimageList(response);

                }

                break;

            // Status 1 means dataList holds the server's id for the record. It is stored as
            // yuanc_id before doOnSuccess saves locally according to type. Any other status shows
            // the server's msg.
            case 6://保存上传

                LoadingTip.dismissProgress();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int status = jsonObject.optInt("status");
                    if (status == 1) {
                        String msg = jsonObject.optString("dataList");
                        if (zy_medical_record_bean != null) {
                            zy_medical_record_bean.setYuanc_id(msg);
                            int type_type = type;
                            doOnSuccess(type_type, zy_medical_record_bean);
                        }
                    } else {
                        String msg = jsonObject.optString("msg");
                        ToastUtils.showToast(this, msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showToast(this, "添加失败");
                }

                break;

            // After the signature is uploaded, the record is submitted with the remote picture
            // URLs, the signature URL and the patient id. Its answer comes back as what 6.
            case 9://签名
                try {

                    JSONObject jsonObject = new JSONObject(response);
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        JSONObject dataList = jsonObject.optJSONObject("dataList");
                        String pic_path = dataList.optString("pic_path");
                        HashMap<String, String> params = new HashMap<>();
                        params.put("pic", StringUtil.getDouHaoGeKai(imageList));
                        params.put("sign", "http://www.clinic-records.example" + pic_path);
                        params.put("bid", patientFileBean == null ? "" : patientFileBean.getJkb_patient_id());
                        mUploadPresenter.uploadBingLi(6, 1, null, zy_medical_record_bean, params, this, this);
                    } else {
                        LoadingTip.dismissProgress();
                        ToastUtils.showToast(this, "签名上传失败");
                    }
                } catch (Exception ex) {
                    LoadingTip.dismissProgress();
                    ToastUtils.showToast(this, "签名上传失败");
                }
                break;
        }
    }

    @Override
    public void onError(int what, @NonNull String message) {
        // Any failed step stops the chain: the progress indicator is hidden and a toast names the
        // step that failed.
        LoadingTip.dismissProgress();
        switch (what) {
            case 5:
                ToastUtils.showToast(this, "图片上传失败");
                break;
            case 6:
                ToastUtils.showToast(this, "添加失败");
                break;
            case 9:
                ToastUtils.showToast(this, "签名上传失败");
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here. It reaches onBackPressed only when no template
        // download is running.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        } else {
            if (!tage) {
                onBackPressed();
            }
            return true;
        }
    }

    private void requestCarema() {
        // From API 23 the camera permission is checked at runtime. If it is missing, request code
        // 10 is used and onRequestPermissionsResult continues the capture once it is granted.
        if (Build.VERSION.SDK_INT > 22) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 10);
            } else {
                if (adapter.getCount() >= 10) {
                    ToastUtils.showToast(context, "最多保存10张图片！");
                } else {
                    ImageHelper.selectPicture(AddChineseDiseaseRecorActivity.this, 2, new ImageHelper.TakePictureCallback() {
                        @Override
                        public void onGetImageName(Uri imageName) {
                            imageUri = imageName;
                        }
                    });
                }
            }
        } else {
            if (adapter.getCount() >= 10) {
                ToastUtils.showToast(context, "最多保存10张图片！");
            } else {
                ImageHelper.selectPicture(AddChineseDiseaseRecorActivity.this, 2, new ImageHelper.TakePictureCallback() {
                    @Override
                    public void onGetImageName(Uri imageName) {
                        imageUri = imageName;
                    }
                });
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request 10 is handled. A grant goes on to the same 10-picture check and capture,
        // and a refusal asks the user to enable the camera in settings.
        if (requestCode == 10) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (adapter.getCount() >= 10) {
                    ToastUtils.showToast(context, "最多保存10张图片！");
                } else {
                    ImageHelper.selectPicture(AddChineseDiseaseRecorActivity.this, 2, new ImageHelper.TakePictureCallback() {
                        @Override
                        public void onGetImageName(Uri imageName) {
                            imageUri = imageName;
                        }
                    });
                }
            } else {
                Toast.makeText(context, "请手动打开相机权限", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
        super.onActivityResult(requestCode, resultCode, resultIntent);

        Uri uri = null;

        // Request 1 takes the gallery Uri from the result intent. Request 2 uses the Uri saved
        // before the camera opened and clears it so it is not used twice.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1://打开相册
                    if (resultIntent != null)
                        uri = resultIntent.getData();
                    break;
                case 2:
                    uri = imageUri;
                    imageUri = null;
                    break;
            }
        }

        if (null != uri) {
            String picPath = FileHelper.uri2Path(context, uri);
            File file = new File(picPath);
            // With no visit attached, the local file is added to the grid and is uploaded later by
            // save(). With a visit, it is uploaded at once and its remote URL is added instead.
            if (patientCase == null) {
                // Files from 1 byte up to 10 × 1024 × 1024 = 10485760 bytes are accepted. Larger
                // files get a toast. Missing or empty files are skipped without a message.
                if (file.exists() && file.isFile() && file.length() > 0 && file.length() <= 1024 * 1024 * 10) {
                    adapter.addImage(picPath);
                    adapter.notifyDataSetChanged();
                } else if (file.exists() && file.isFile() && file.length() > (1024 * 1024 * 10)) {
                    ToastUtils.showToast(context, "每张图片最大不能超过10兆！");
                }
            } else {
                uploadPic(file);
            }
        }

    }

    private void getData(final boolean updata) {
        if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
            ToastUtils.showLongToast(context, "请连接网络!");
            return;
        } else {
            LoadingTip.showProgress(this, "" + (updata ? "更新" : "下载") + "中医智能辩证论治数据库...");
            //请求网络
            tage = true;
            // An update sends the last sync time stored for each table, and a first download sends
            // "0". Both tables load in parallel, and tage blocks back navigation until they
            // finish.
            requestData(updata, "zy_medical_record_category_new", updata ? XConfigDao.getInstance().getMedicalRecordCategoryTimeZy() : "0");
            requestData(updata, "zy_medical_record_template_new", updata ? XConfigDao.getInstance().getMedicalRecordTemplateTimeZy() : "0");
        }
    }


    /**
     * Each call POSTs on its own thread and writes the parsed rows to the database. The counter is
     * raised under the activity lock, so only the second thread to finish posts the UI reset.
     */
    private void requestData(final boolean update, final String url, final String keywords) {
        StringBuilder bu = new StringBuilder();
        bu.append("http://www.clinic-records.example/").append("api/Query.php?");
        final StringBuilder finalBu = bu;
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<NameValuePair> querys = new ArrayList<>();
                querys.add(new BasicNameValuePair("action", url));
                querys.add(new BasicNameValuePair("keywords", keywords));

                MyHttpClient client = new MyHttpClient();
                String doByPost = client.posts(querys, finalBu.toString(), context);

                switch (url) {
                    case "zy_medical_record_category_new"://中医病历分类
                        getzy_medical_record_category(doByPost);
                        break;
                    case "zy_medical_record_template_new"://中医病历模板
                        getzy_medical_record_template(doByPost);
                        break;
                    default:
                }
                final boolean done;
                synchronized (AddChineseDiseaseRecorActivity.this) {
                    downCount++;
                    done = downCount == 2;
                }
                if (done) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The counter is reset on the UI thread after both threads have raised
                            // it, so the next download starts again from 0.
                            downCount = 0;
                            LoadingTip.dismissProgress();
                            ToastUtil.showShort(AddChineseDiseaseRecorActivity.this, update ? "更新完成" : "下载完成");
                            tage = false;
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Asks the server for its config on a worker thread. The "dataList" value is itself a JSON
     * string, and its "zy_template_updates" field is the remote template version passed on.
     */
    private void checkDataUpdate() {
        StringBuilder bu = new StringBuilder();
        bu.append("http://www.clinic-records.example/").append("api/Query.php?");
        final StringBuilder finalBu = bu;
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<NameValuePair> querys = new ArrayList<>();
                querys.add(new BasicNameValuePair("action", "get_config"));
                MyHttpClient client = new MyHttpClient();
                String doByPost = client.posts(querys, finalBu.toString(), context);
                try {
                    JSONObject dataList = new JSONObject(doByPost);
                    String dataList1 = dataList.getString("dataList");

                    JSONObject jsonObject = new JSONObject(dataList1);
                    String register_status = jsonObject.getString("zy_template_updates");
                    isUpdateDataToDB(register_status);

                } catch (JSONException e) {
                    // A bad or missing config answer shows a retry toast on the UI thread and
                    // nothing is downloaded.
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showToast(context, "获取数据失败，请稍后重试");
                        }
                    });
                }
            }
        }).start();
    }

    private void isUpdateDataToDB(final String isUpdate) {
        Log.i("dev", "云端数据数量 isUpdate ---> " + isUpdate);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // With no local categories, the user is offered a first download. The remote
                // version is stored when they accept, before the download has finished.
                long loves = Zy_medical_category_Dao.queryLoveCount(AddChineseDiseaseRecorActivity.this);
                if (loves <= 0) {
                    final CommonDialogssss dialog = new CommonDialogssss(context, R.style.dialog);
                    dialog.setContent("您还未下载中医智能辩证论治数据库");
                    dialog.setLeftBtnText("取消");
                    dialog.setRightBtnText("下载");
                    dialog.setListener(new CommonDialogssss.DialogClickListener() {
                        @Override
                        public void onLeftBtnClick(Dialog dialogs) {
                            dialogs.dismiss();
                        }

                        @Override
                        public void onRightBtnClick(Dialog dialogs) {
                            XConfigDao.getInstance().setTemplateVersionZy(isUpdate);
                            getData(false);

                        }
                    });
                    dialog.show();
                } else {
                    int templateVersionZy = XConfigDao.getInstance().getTemplateVersionZy();
                    Log.i("dev", "本地数据库数量 aa ---> " + templateVersionZy);
                    // The remote version must be an integer string. A higher remote version offers
                    // an update. Otherwise a missing root category set triggers a download as an
                    // update, and complete data opens the template screen.
                    if (templateVersionZy < Integer.parseInt(isUpdate)) {
                        showUpdateDataDialog(isUpdate);
                    } else {
                        List<Zy_medical_category_Bean> su = Zy_medical_category_Dao.queryLoveByID(AddChineseDiseaseRecorActivity.this, "0");

                        if (su.size() == 0) {//未下载
                            getData(true);
                        } else {                                  //已下载
                            gotoMoBan();
                        }
                    }

                }

            }
        });


    }

    /**
     * 提示 更新 dialog
     */
    private void showUpdateDataDialog(final String isUpdate) {
        // "下次更新" opens the template screen with the data already stored. "立即更新" stores the new
        // version and then fetches again from the last sync times.
        final CommonDialogssss dialog = new CommonDialogssss(context, R.style.dialog);
        dialog.setContent("中医智能辩证论治数据库有更新");
        dialog.setLeftBtnText("下次更新");
        dialog.setRightBtnText("立即更新");
        dialog.setListener(new CommonDialogssss.DialogClickListener() {
            @Override
            public void onLeftBtnClick(Dialog dialogs) {
                gotoMoBan();
            }

            @Override
            public void onRightBtnClick(Dialog dialogs) {
                XConfigDao.getInstance().setTemplateVersionZy(isUpdate);
                getData(true);
            }
        });
        dialog.show();
    }

    /**
     * Runs on a download thread. Unparseable JSON leaves the table and the sync time unchanged.
     * Each item's id, pid and orderid must be numeric strings, and images in the four text fields
     * are fetched through DbOperator before the batch insert.
     */
    private void getzy_medical_record_category(String str) {
        Gson gs = new Gson();
        Medical_category_Bean category_Bean = null;
        try {
            category_Bean = gs.fromJson(str, Medical_category_Bean.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if (category_Bean == null) {
            return;
        }
        // The answer's keywords become the next sync time for categories, and they are stored even
        // before the rows are inserted.
        XConfigDao.getInstance().setMedicalRecordCategoryTimeZy(category_Bean.getKeywords());
        List<Medical_category_Bean.DataListBean> dataList = category_Bean.getDataList();
        List<Zy_medical_category_Bean> list = new ArrayList<>();

        // 写入数据库
        int size = dataList.size();

        for (int a = 0; a < size; a++) {
            Medical_category_Bean.DataListBean bean = dataList.get(a);
            Zy_medical_category_Bean bean1 = new Zy_medical_category_Bean();
            bean1.setId(Long.valueOf(bean.getId()));
            bean1.setCause(bean.getCause());
            bean1.setName(bean.getName());
            bean1.setSummary(bean.getSummary());
            bean1.setDiagnose_point(bean.getDiagnose_point());
            bean1.setIdentify_diagnose(bean.getIdentify_diagnose());
            bean1.setOrderid(Integer.parseInt(bean.getOrderid()));
            bean1.setPid(Long.valueOf(bean.getPid()));
            bean1.setHealth_analysis(bean.getHealth_analysis());
            bean1.setHealth_guid(bean.getHealth_guid());
            bean1.setHealth_tip(bean.getHealth_tip());

            list.add(bean1);


            DbOperator.getInstance().downImg(bean.getCause());//原因 图片
            DbOperator.getInstance().downImg(bean.getSummary());//总述 图片
            DbOperator.getInstance().downImg(bean.getDiagnose_point());//诊断要点 图片
            DbOperator.getInstance().downImg(bean.getIdentify_diagnose());//辩证论治   图片

        }

        Zy_medical_category_Dao.insertLoves(list, context);
    }

    /**
     * Same flow as the category parser: parse with Gson, store the keywords as the template sync
     * time, convert each item (id and cate_id must be numeric), then insert the whole list at
     * once.
     */
    private void getzy_medical_record_template(String str) {
        Gson gs = new Gson();
        Zy_medical_templateBean templateBean = null;
        try {
            templateBean = gs.fromJson(str, Zy_medical_templateBean.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if (templateBean == null) {
            return;
        }
        XConfigDao.getInstance().setMedicalRecordTemplateTimeZy(templateBean.getKeywords());
        List<Zy_medical_templateBean.DataListBean> list = templateBean.getDataList();
        List<Zy_medical_template_Bean> zy_medical_template_bean = new ArrayList<>();

        // 写入数据库
        int size = list.size();

        for (int a = 0; a < size; a++) {
            Zy_medical_templateBean.DataListBean dataListBean = list.get(a);
            Zy_medical_template_Bean bean1 = new Zy_medical_template_Bean();
            bean1.setId(Long.valueOf(dataListBean.getId()));
            bean1.setCate_id(Long.valueOf(dataListBean.getCate_id()));
            bean1.setChinese_medicine_diagnosis(dataListBean.getChinese_medicine_diagnosis());
            bean1.setWestern_medicine_diagnosis(dataListBean.getWestern_medicine_diagnosis());
            bean1.setTreatment_method(dataListBean.getTreatment_method());
            bean1.setMain_party(dataListBean.getMain_party());
            bean1.setPharmacy(dataListBean.getPharmacy());
            bean1.setSubtraction(dataListBean.getSubtraction());
            bean1.setMedicine(dataListBean.getMedicine());
            bean1.setChinese_therapy(dataListBean.getChinese_therapy());
            bean1.setWestern_medicine_treatment(dataListBean.getWestern_medicine_treatment());
            bean1.setSymptom(dataListBean.getSymptom());
            bean1.setArticle_id(dataListBean.getArticle_id());

            zy_medical_template_bean.add(bean1);

        }

        Zy_medical_template_Dao.insertLoves(zy_medical_template_bean, context);

    }

    /*科室列表*/
    private void selectkeshi(View v) {

        // The department is limited to these seven fixed choices, and the chosen text is written
        // to ed_ks.
        ArrayList<String> list = new ArrayList<>();
        list.add("中医内科");
        list.add("中医儿科");
        list.add("中医妇科");
        list.add("中医外科");
        list.add("中医骨伤科");
        list.add("中医五官科");
        list.add("其他");
        AnySelectorPicker.show(this, "请选择科室", list).setOnSelectListener(new AnySelectorPicker.OnSelectListener() {
            @Override
            public void onSelected(String text) {
                ed_ks.setText(text);
            }
        });


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate so the finished activity stops receiving template
        // events.
        EventBus.getDefault().unregister(this);
    }

    /*接收事件*/
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(Zy_medical_template_Bean event) {

        // A diagnosis equal to the fixed marker means an add-on to the last template: chosen items
        // are appended to its values. For a stored medicine "AB#|C", the kept part is substring(1,
        // 2) = "B", followed by a newline and the new items.
        if (event.getChinese_medicine_diagnosis().equals("呵呵呵")) {
            if (this.event == null) {
                return;
            }
            if (!TextUtil.isEmpty(event.getPharmacy())) {
                et_yongyao.setText(this.event.getPharmacy() + event.getPharmacy());//用药
            }
            if (!TextUtil.isEmpty(event.getMedicine())) {
                et_zcy.setText(this.event.getMedicine().substring(1, this.event.getMedicine().indexOf("#|")) + "\n" + event.getMedicine());//中成药
            }
            if (!TextUtil.isEmpty(event.getChinese_therapy())) {
                et_qita.setText(this.event.getChinese_therapy().substring(this.event.getChinese_therapy().indexOf("|") + 1, this.event.getChinese_therapy().indexOf("#")) + "\n" + event.getChinese_therapy());//其他疗法
            }
        } else {
            // Any other event is a full template. It is remembered for later marker events and
            // overwrites the symptom, diagnosis, method, main prescription, medication and Western
            // treatment fields.
            this.event = event;      //防止覆盖

            // 中医智能辩证论治
            tv_auxiliary_check.setText(event.getSymptom());// 辅助检查,其实是   症状
            et_zy_zd.setText(event.getChinese_medicine_diagnosis());//中医诊断
            et_xy_zd.setText(event.getWestern_medicine_diagnosis());//西医诊断
            et_zhifa.setText(event.getTreatment_method());  //治法
            et_zhufang.setText(event.getMain_party());//主药方
            et_yongyao.setText(event.getPharmacy());  //药房 用药加减


            if (TextUtil.isEmpty(event.getMedicine())) {
                et_zcy.setText("");
                jiajian2_btn.setVisibility(View.GONE);
            } else {
                // A medicine string with "#|" shows the text from index 1 up to that separator and
                // turns on the add button. Without it, the text after the first "|" is shown (the
                // whole string if there is none) and the button is left as it was.
                if (event.getMedicine().contains("#|")) {
                    et_zcy.setText(event.getMedicine().substring(1, event.getMedicine().indexOf("#|")));//中成药 添加药加减
                    jiajian2_btn.setVisibility(View.VISIBLE);
                } else {
                    et_zcy.setText(event.getMedicine().substring(event.getMedicine().indexOf("|") + 1));//中成药
                }
            }

            if (TextUtil.isEmpty(event.getChinese_therapy())) {
                jiajian3_btn.setVisibility(View.GONE);
                et_qita.setText("");
            } else {
                // Therapy text runs from after the first "|" to the first "#", or to the end if
                // "#" is absent or at index 0. "a|b#c" shows "b" with the add button; "a|b" shows
                // "b" without it.
                et_qita.setText(event.getChinese_therapy().substring(event.getChinese_therapy().indexOf("|") + 1, event.getChinese_therapy().indexOf("#") > 0 ? event.getChinese_therapy().indexOf("#") : event.getChinese_therapy().length()));//其他疗法
                if (event.getChinese_therapy().indexOf("#") > 0) {
                    jiajian3_btn.setVisibility(View.VISIBLE);
                } else {
                    jiajian3_btn.setVisibility(View.GONE);
                }
            }
            et_xy_zhiliao.setText(event.getWestern_medicine_treatment());// 西药治疗

            have_moban.setText("返回");
            mdatas = new ArrayList<>();
            mdatas.clear();
            this.subtraction = event.getSubtraction();//加减药
            medicine = event.getMedicine();
            chinese_therapy = event.getChinese_therapy();
            //加减药解析
            String subtraction = event.getSubtraction();//加减药
            // The subtraction string splits on "#" into "title|note" pieces. "t1|n1#t2|n2" gives
            // two entries. A piece without "|" throws in substring, which is logged, and that
            // piece is skipped.
            if (StringUtil.isEmpty(subtraction)) {
                jiajian_btn.setVisibility(View.GONE);
            } else {
                jiajian_btn.setVisibility(View.VISIBLE);
                String[] split = subtraction.split("\\#");
                for (int a = 0; a < split.length; a++) {
                    String taoCanBean = split[a];
                    try {
                        String title = taoCanBean.substring(taoCanBean.indexOf(""), taoCanBean.indexOf("|"));
                        String beizhu = taoCanBean.substring(taoCanBean.indexOf("|") + 1);
                        Zy_yongyao_jiajian zy = new Zy_yongyao_jiajian();
                        zy.setIs_checked(false);//选择
                        zy.setJiesao(title);
                        zy.setYongyao(beizhu);
                        mdatas.add(zy);
                    } catch (Exception e) {
                        Log.i("tag", e.getMessage().toString());
                    }
                }
            }
        }
    }

    @Override
    public void onNetChange(int netMobile) {
        // -1 means no network, 0 mobile and 1 WiFi. On either connection a pending template
        // request is retried once, and waitNet is cleared first so it does not run again.
        if (netMobile == -1) {
            // 没有网络
            Log.i("aaa", "没网");
        } else if (netMobile == 0) {
            // 手机
            if (waitNet) {
                waitNet = false;
                gotoDown();
            }
        } else if (netMobile == 1) {
            // WiFi
            if (waitNet) {
                waitNet = false;
                gotoDown();
            }
        }
        super.onNetChange(netMobile);
    }

    /*强制隐藏键盘，解决不断点EditText时才影藏键盘的问题。*/
    private void setDismiss(View view) {
        // Hides the soft keyboard using the tapped view's window token.
        InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

    }

    /**
     * The record goes through Gson into a JSONObject with its local "id" removed. The doctor
     * account (login info index 1), the visit id when a visit exists, and the patient account and
     * id are added, then it is posted on a worker thread as an "add".
     */
    private void uploadDiseaseRecordNew(final Zy_medical_record_Bean recordBean) {
        Gson gson = new Gson();
        String json = gson.toJson(recordBean);
        try {
            final JSONObject jsonObject = new JSONObject(json);
            jsonObject.remove("id");
            List<String> strs = DbOperator.getInstance().selectLoginInfo();
            jsonObject.put("doctor_hx_account", strs.get(1));//医生
            if (patientCase != null) {
                jsonObject.put("visit_doctor_id", patientCase.getId());
            }
            jsonObject.put("patient_hx_account", patientFileBean.getPatient_hx_account());//患者
            jsonObject.put("patient_id", String.valueOf(patientFileBean.getJkb_patient_id()));//患者id
            StringBuilder bu = new StringBuilder();
            bu.append("http://www.clinic-records.example/").append("api/Submit.php?");
            final StringBuilder finalBu = bu;
            if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
                ToastUtils.showToast(AddChineseDiseaseRecorActivity.this, "请连接网络!");
                return;
            } else {
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        List<NameValuePair> querys = new ArrayList<>();
                        querys.add(new BasicNameValuePair("action", "zy_medical_record"));
                        querys.add(new BasicNameValuePair("type", "add"));
                        querys.add(new BasicNameValuePair("data", String.valueOf(jsonObject)));
                        MyHttpClient client = new MyHttpClient();
                        final String doByPost = client.posts(querys, finalBu.toString(), AddChineseDiseaseRecorActivity.this);
                        try {
                            JSONObject jsonObject = new JSONObject(doByPost);
                            int status = jsonObject.getInt("status");
                            // On status 1 the long dataList is the server id. The record is stored
                            // locally, the patient is added to the local table if missing, and the
                            // UI thread posts VisitDoctorEvent and closes.
                            if (status == 1) {
                                long strs = jsonObject.getLong("dataList");
                                recordBean.setYuanc_id(strs + "");
                                Zy_medical_record_Dao.insertLove(recordBean, AddChineseDiseaseRecorActivity.this);
                                // 看id是否存在
                                String jkbPtid = patientFileBean.getJkb_patient_id();
                                boolean notExists = DbOperator.getInstance().isPatientNotExists(jkbPtid);
                                if (notExists) {//不存在
                                    addPatientToLocal();
                                }
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.showShort(AddChineseDiseaseRecorActivity.this, "上传成功");
                                        EventBus.getDefault().post(new VisitDoctorEvent());
                                        finish();
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one patient_file row from the patient bean. Optional columns are written only when
     * their text is non-empty, so an insert leaves them unset instead of storing "".
     */
    private void addPatientToLocal() {
        ContentValues values = new ContentValues();
        values.clear();
        values.put("_id", patientFileBean.getJkb_patient_id());
        values.put("_cid", patientFileBean.getJkb_patient_id());
        values.put("_name", patientFileBean.getPatient_name());
        String patientSex = patientFileBean.getSex();
        if (patientSex != null && patientSex.length() > 0) {
            values.put("_sex", patientSex);// 性别
        }
        String birthDay = patientFileBean.getBirthday();
        if (birthDay != null && birthDay.length() > 0) {
            values.put("_birth_day", birthDay);// 出生日期
        }
        String fwjztime = patientFileBean.getFwjztime();
        if (fwjztime != null && fwjztime.length() > 0) {
            values.put("_end_day", fwjztime);// 接诊时间
        }
        String address = patientFileBean.getAddress();
        if (address != null && address.length() > 0) {
            values.put("_address", address);
        }
        String phoneNum = patientFileBean.getMobile();
        if (phoneNum != null && phoneNum.length() > 0) {
            values.put("_mobile", phoneNum);
        }
        String email = patientFileBean.getEmail();
        if (email != null && email.length() > 0) {
            values.put("_email", email);
        }
        String constitution = patientFileBean.getConstitution();
        if (constitution != null && constitution.length() > 0) {
            values.put("_body", constitution);
        }
        String bloodType = patientFileBean.getBlood_type();
        if (bloodType != null && bloodType.length() > 0) {
            values.put("_blood_type", bloodType);
        }
        String familyHistory = patientFileBean.getFamily_history();
        if (familyHistory != null && familyHistory.length() > 0) {
            values.put("_family_hitory", familyHistory);
        }
        String perSonalHistory = patientFileBean.getPersonal_history();
        if (perSonalHistory != null && perSonalHistory.length() > 0) {
            values.put("_personal_hitory", perSonalHistory);
        }
        String medicalHistory = patientFileBean.getDisease_history();
        if (medicalHistory != null && medicalHistory.length() > 0) {
            values.put("_disease_history", medicalHistory);
        }

        String marry = patientFileBean.getMarriage();// 婚否
        // getMarriage must not be null. Any value other than "已婚" is stored as "未婚".
        if (marry.equals("已婚"))
            values.put("_marriage", "已婚");
        else
            values.put("_marriage", "未婚");
        String contacts = patientFileBean.getLxr();
        if (contacts != null && contacts.length() > 0) {
            values.put("_contacts", contacts);
        }
        String contactsPhoneNum = patientFileBean.getLxrtel();
        if (contactsPhoneNum != null && contactsPhoneNum.length() > 0) {
            values.put("_contacts_mobile", contactsPhoneNum);
        }
        String idCard = String.valueOf(patientFileBean.getIdcard());
        if (idCard != null && idCard.length() > 0) {
            values.put("_id_card", idCard);
        }
        String number = patientFileBean.getNumber();
        if (number != null && number.length() > 0) {
            values.put("number", number);
        }
        String allergy = patientFileBean.getDrug_allergy_history();
        if (allergy != null && allergy.length() > 0) {
            values.put("_allergy", allergy);
        }
        String qqNum = patientFileBean.getQq();
        if (qqNum != null && qqNum.length() > 0) {
            values.put("_qq_number", qqNum);
        }
        String weixin = patientFileBean.getWeixin();
        if (weixin != null && weixin.length() > 0) {
            values.put("_weixin_number", weixin);
        }
        String zhiye = patientFileBean.getZhiye();// 职业
        values.put("_zhiye", zhiye);

        // Rows added this way get _MyT "2" and a creation time in epoch milliseconds.
        values.put("_MyT", "2");
        values.put("_jkb_patient_id", patientFileBean.getJkb_patient_id());
        values.put("_create_date", String.valueOf(System.currentTimeMillis()));
        DbOperator.getInstance().insertData("patient_file", values);
    }


    /**
     * Uploads one picture at once while a non-cancelable progress dialog blocks input. Without a
     * network, the dialog closes and nothing is sent. On success the returned server path is added
     * to the grid. On failure the dialog only closes.
     */
    private void uploadPic(File file) {
        final DialogProgress progress = new DialogProgress(this);
        progress.setCancelable(false);
        progress.show();
        if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
            progress.dismiss();
            ToastUtils.showLongToast(this, "请连接网络!");
            return;
        } else {
            PostFormBuilder builder = OkHttpUtils.post();
            builder.url("https://www.clinic-records.example/api/Uploadimg.php");

            String randomString = FileHelper.getRandomString(8);
            String tsmp = FileHelper.getTimestamp(this);
            // The request is signed with an MD5 over a salt-wrapped string made from the timestamp
            // and an 8-character random string. Both of those are sent too, so the server can
            // rebuild the same string.
            String us = "#" + "SIGNATURE_SALT" + "|" + tsmp + "|" + randomString + "|" + "SIGNATURE_SALT" + "#";
            String signature = FileHelper.toMD5(us);
            List<String> userInfo = DbOperator.getInstance().selectLoginInfo();
            // The login name and password are read from login info indexes 1 and 2 and sent as
            // form parameters with the device serial number.
            String userName = userInfo.get(1);
            String ps = userInfo.get(2);
            String serial_number = FileHelper.getImieStatus(this);
            builder.addFile("file", file.getName(), file);
            builder.addParams("username", userName);
            builder.addParams("pwd", ps);
            builder.addParams("serial_number", serial_number);
            builder.addParams("timestamp", tsmp);
            builder.addParams("randomstr", randomString);
            builder.addParams("signature", signature);
            builder.addParams("type", "6");
            builder.build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    progress.dismiss();
                }

                @Override
                public void onResponse(final String response, int id) {
                    progress.dismiss();
                    try {
                        JSONObject jsObject = new JSONObject(response);
                        String dataList = jsObject.getString("dataList");
                        JSONObject jsdataList = new JSONObject(dataList);
                        String pic_path = jsdataList.getString("pic_path");
                        adapter.addImage("http://www.clinic-records.example/" + pic_path);
                        adapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

        }
    }

    private static class MyViewHolder {

        private TextView name;
    }

}
