/*
 * Collects a Western-medicine case record for one patient and saves it, either as a first-visit
 * record or as a follow-up linked to the parent id passed as "sz_id". onCreate reads the intent
 * and the stored signature path, binds the views, prefills patient and earlier-case data, and
 * checks a server version number, which can start a download of four template tables into local
 * DAOs on worker threads. Each fee field's TextWatcher updates a shared fee field and redraws the
 * total. The confirm button sends first-visit records to save_sz, which saves locally or, when a
 * "patientCase" extra exists, uploads first and saves on success, and follow-ups to save_fz.
 * Pictures from the gallery or camera come back through onActivityResult, and EventBus template
 * events fill the diagnosis and treatment fields.
 */
package com.elrivia.ui.homedoctor.westertpatient;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.elrivia.adapter.ShowImageAdapter;
import com.elrivia.bean.Medical_record_category_Bean;
import com.elrivia.bean.PatientCase;
import com.elrivia.bean.PatientFileBean;
import com.elrivia.bean.Symptoms_B;
import com.elrivia.bean.Symptoms_template_B;
import com.elrivia.bean.VisitDoctorEvent;
import com.elrivia.bean.XyEndBean;
import com.elrivia.bean.Xy_medical_record_template_B;
import com.elrivia.comm.App;
import com.elrivia.comm.DialogHelper;
import com.elrivia.comm.FileHelper;
import com.elrivia.comm.ImageHelper;
import com.elrivia.comm.URLConfig;
import com.elrivia.database.DbOperator;
import com.elrivia.ui.R;
import com.elrivia.ui.account.CommonDialogssss;
import com.elrivia.utils.DialogProgress;
import com.elrivia.utils.FileUtils;
import com.elrivia.utils.PreferencesUtil;
import com.elrivia.utils.StringUtil;
import com.elrivia.utils.network.MyHttpClient;
import com.elrivia.utils.network.NetWorkReceiverUtils;
import com.elrivia.utils.storage.SharePreferenceUtil;
import com.elrivia.utils.sys.ToastUtils;
import com.elrivia.view.NoScrollGridView;
import com.calvono.publicframework.tool.ToastUtil;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import dao.SymptomsBean;
import dao.SymptomsDao;
import dao.Symptoms_template_Bean;
import dao.Symptoms_template_Dao;
import dao.Xy_medical_record_Bean;
import dao.Xy_medical_record_Dao;
import dao.Xy_medical_record_category_Bean;
import dao.Xy_medical_record_category_Dao;
import dao.Xy_medical_record_return_Bean;
import dao.Xy_medical_record_return_Dao;
import dao.Xy_medical_record_template_Bean;
import dao.Xy_medical_record_template_Dao;
import dao.Zy_medical_template_Bean;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself with EventBus in onCreate and unregisters in onDestroy, so template events
 * reach onEventMainThread only while this screen exists.
 */
public class AddDiseaseRecordActivity extends AppCompatActivity {

    private Context context;
    private TextView tvTime;
    private EditText tvComplain;
    private EditText tvPresent;
    private EditText edjws;
    private TextView uploadBtn;
    private TextView have_moban;
    private  EditText ed_fzjl;
    private TextView takePhotoBtn;
    private TextView text_right;
    /**
     * Set in onCreate from the "bean" extra, then set again by getPatientInfo, which puts in an
     * empty bean when the extra is missing; both save paths read the patient id and doctor account
     * from it.
     */
    private PatientFileBean patientFileBean;
    private NoScrollGridView gridView;
    private ShowImageAdapter adapter;
    /**
     * Passed to the date picker opened from tvTime; initiaView uses its own local Calendar for the
     * initial timestamp.
     */
    private Calendar calendar;
    /**
     * Output target for a camera capture, filled by the ImageHelper callback and read and cleared
     * by onActivityResult under request code 2.
     */
    private Uri imageUri;
    private Click click;
    private EditText tvPhysicalCheck;
    private EditText tvAuxiliaryCheck;
    /**
     * Non-null only when the "patientCase" extra is present. It makes save_sz upload to the server
     * and onActivityResult upload pictures instead of keeping local files.
     */
    private PatientCase patientCase;
    private DialogProgress progressDialog;
    /**
     * Image paths or URLs shown in the grid; getPatientInfo replaces it with the comma-split image
     * list of the earlier case.
     */
    private ArrayList<String> beanList = new ArrayList<>();
    private TextView tv_name;
    private TextView tv_zhiye;
    private TextView tv_marry;
    private TextView tv_tel;
    private TextView tv_adress;
    private TextView tv_birthday;
    private TextView tv_weixin;
    private TextView tv_qq;
    private TextView tv_lxr;
    private TextView tv_sex;
    private EditText tv_xy_zhenduan;
    private EditText tv_qita_liaofa;
    private EditText tv_xy_zzhiliao;
    private EditText et_guahao;
    private EditText et_yaofei;
    private EditText et_zhiliao;
    private EditText et_jiancha;
    private EditText et_qita;
    private TextView et_heji;
    /**
     * These five hold the last parsed value of each fee field; jisuan's watchers rewrite one of
     * them on each edit and show their sum in et_heji.
     */
    private double registrationFee = 0 ;
    private double medicineFee = 0 ;
    private double treatmentFee = 0 ;
    private double inspectionFee = 0 ;
    private double otherFee   = 0 ;
    /**
     * True when no "sz_id" extra was given, meaning a first-visit record; false means a follow-up
     * attached to sz_id.
     */
    private boolean is_sz = true ;
    /**
     * Parent record id for a follow-up; save_fz parses it with Long.valueOf, so in follow-up mode
     * it must be numeric.
     */
    private String sz_id;
    private TextView ed_ks;
    /**
     * Number of the four requestData threads that have finished; changed under a lock on the
     * activity, and reset to 0 once it reaches 4.
     */
    private int downCount = 0;
    private ImageView edit_qm;
    /**
     * Signature image path kept in preferences (empty by default); the signature picker uses it to
     * put the saved default first.
     */
    private String dianzi = "" ;
    /**
     * Signature path currently chosen for this record; both save methods store it with setSign.
     */
    private String dianzi1 = "" ;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_disease_record);
        context = this;
        calendar = Calendar.getInstance();
        // The stored default signature path, empty when none has been saved.
        dianzi = (String) PreferencesUtil.get(this,"DianZi_QianZhang","");

        // Starts the selection equal to the stored path. The picker later changes only dianzi1, so
        // dianzi keeps marking the saved default.
        dianzi1 =  new String(dianzi);
        Intent intent = this.getIntent();
        sz_id = intent.getStringExtra("sz_id");
        // A missing or empty sz_id selects first-visit mode; any value selects follow-up mode.
        if (StringUtil.isEmpty(sz_id)) {
            is_sz = true ;
        } else {
            is_sz = false ;
        }
        patientFileBean = (PatientFileBean) intent.getSerializableExtra("bean");
        progressDialog = new DialogProgress(context);
        click = new Click();
        // Must run before setNewdemand and the EventBus registration, because both write into
        // EditTexts that initiaView binds. It also calls getPatientInfo, which replaces
        // patientFileBean again.
        initiaView();
        // May start a background version check that leads to a template download.
        gotoDown();
        EventBus.getDefault().register(this);
        setNewdemand();
    }
    //type 1
    private void setNewdemand() {
        // Kept in the type field because save_sz reads it again; a missing extra gives 0, which
        // skips the prefill.
        type= getIntent().getIntExtra("type",0);
        // Only type 1 does anything here: it copies three text extras into the diagnosis,
        // treatment and other-therapy fields.
        if (type!=0) {
            if (type == 1) {
                String zd = getIntent().getStringExtra("zd");
                String xy_zl = getIntent().getStringExtra("xy_zl");
                String qt_lf = getIntent().getStringExtra("qt_lf");

                tv_xy_zhenduan.setText(zd);
                tv_xy_zzhiliao.setText(xy_zl);
                tv_qita_liaofa.setText(qt_lf);

            }
        }

    }
    /**
     * Decides whether to look for template updates. If local category rows exist, the check runs
     * only when online and stays silent when offline. If none exist, the user is told to connect
     * when offline, and otherwise the check runs.
     */
    private void gotoDown() {

        // An empty result for the key "0" is taken as the sign that nothing has been downloaded
        // yet, which is why only that branch warns about the missing network.
        List<Xy_medical_record_category_Bean> love2 = Xy_medical_record_category_Dao.queryLoveBYID2(this, "0");
        if (love2.size()>0){
            if(NetWorkReceiverUtils.getInstance().getNetwork()){
                checkDataUpdate();
            }
        }else {
            if(!NetWorkReceiverUtils.getInstance().getNetwork()){
                ToastUtils.showLongToast(this, "请连接网络!");
            }else {
                checkDataUpdate();
            }
        }
    }

    /**
     * Fills the read-only patient header and the history field from the "bean" extra, then fills
     * complaint, present history and images from the "patientCase" extra if given. It relies on
     * edit_qm already being bound, because showImageLayoout sets its click listener.
     */
    private void getPatientInfo() {//解析病历带过来的user数据
        Intent intent = getIntent();
        if (intent.hasExtra("bean")) {
            patientFileBean = (PatientFileBean) intent.getSerializableExtra("bean");

            tv_name.setText(patientFileBean.getPatient_name());//名字
            tv_sex.setText(patientFileBean.getSex());//性别
            tv_zhiye.setText(patientFileBean.getZhiye());//职业
            //婚姻
            if (patientFileBean.getMarriage()!= null) {
                // Marriage "1" shows the married label and every other non-null value shows the
                // unmarried label; null leaves the view unchanged.
                tv_marry.setText(patientFileBean.getMarriage().equals("1")?"已婚":"未婚");
            }
            tv_lxr.setText(patientFileBean.getContacts());//联系人
            tv_adress.setText(patientFileBean.getAddress());//地址

            tv_tel.setText(patientFileBean.getMobile());//电话

            tv_weixin.setText(patientFileBean.getWeixin());//微信

            tv_qq.setText(patientFileBean.getQq());//QQ

            // Saved in the birthday field. The age uses only the first four characters, so the
            // birthday must start with a four-digit year; a shorter string makes substring or
            // parseInt throw.
            birthday= patientFileBean.getBirthday();
            if (!StringUtil.isEmpty(birthday)) {
                int year = Integer.parseInt(birthday.substring(0, 4));
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
                Calendar calendar = Calendar.getInstance(Locale.CHINA);
                // Formats the current time as yyyyMMdd and keeps the first four characters, which
                // gives the current year.
                int  calendaryear =  Integer.parseInt(String.valueOf(format.format(calendar.getTime())).substring(0, 4));
                // Age is a plain year difference that ignores month and day: a birthday starting
                // with 1990, read in year Y, shows Y minus 1990 even if that day has not come yet
                // this year.
                int calendaryear_now =calendaryear-year;
                //出生日期 age
                tv_birthday.setText("" + calendaryear_now + "岁");
            }

            // Joins family, personal and disease history, each with the literal text "null"
            // removed; the first two end in a newline and the last does not.
            String jws = "";
            if (!StringUtil.isEmpty(patientFileBean.getFamily_history())) {
                jws += patientFileBean.getFamily_history().replace("null", "")+"\n";
            }
            if (!StringUtil.isEmpty(patientFileBean.getPersonal_history())) {
                jws += patientFileBean.getPersonal_history().replace("null", "")+"\n";
            }
            if (!StringUtil.isEmpty(patientFileBean.getDisease_history())) {
                jws += patientFileBean.getDisease_history().replace("null", "");
            }
            edjws.setText(jws);
        } else {
            patientFileBean = new PatientFileBean();
        }

        if (intent.hasExtra("patientCase")) {
            patientCase = (PatientCase) intent.getSerializableExtra("patientCase");

            tvComplain.setText(patientCase.getMain_suit());
            // Present history is set only when non-empty, so an empty value leaves the field's
            // layout default.
            if (!StringUtil.isEmpty(patientCase.getNow_disease_history())) {
                tvPresent.setText(patientCase.getNow_disease_history());
            }

            // The list is cleared, then swapped for a new list when the case has images, so
            // showImageLayoout is called to build an adapter over the list beanList now holds.
            beanList.clear();
            if (patientCase.getImage() != null) {
                // The image string is a comma-separated list; each piece becomes one grid entry.
                String[] strings = patientCase.getImage().split(",");
                beanList = new ArrayList<>(Arrays.asList(strings));
                showImageLayoout();
            }
        }
    }

    private void initiaView() {
        ed_fzjl = (EditText)findViewById(R.id.ed_fzjl);
        tv_lxr = (TextView) findViewById(R.id.tv_lxr);
        tv_qq = (TextView) findViewById(R.id.tv_qq);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_birthday = (TextView) findViewById(R.id.tv_birthday);
        //职业
        tv_zhiye = (TextView) findViewById(R.id.tv_zhiye);
        //婚姻
        tv_marry = (TextView) findViewById(R.id.tv_marry);
        //联系地址
        tv_adress = (TextView) findViewById(R.id.tv_adress);
        //电话
        tv_tel = (TextView) findViewById(R.id.tv_tel);
        //微信
        tv_weixin = (TextView) findViewById(R.id.tv_weixin);
        //科室
        ed_ks = (TextView) findViewById(R.id.ed_ks);

        // Bound before getPatientInfo runs at the end of this method, because showImageLayoout,
        // which getPatientInfo may call, attaches a listener to it.
        edit_qm = (ImageView) findViewById(R.id.edit_qm);

        //西医诊断
        tv_xy_zhenduan = (EditText) findViewById(R.id.tv_xy_zhenduan);
        //西医治疗
        tv_xy_zzhiliao = (EditText) findViewById(R.id.tv_xy_zzhiliao);
        //其他疗法
        tv_qita_liaofa = (EditText) findViewById(R.id.tv_qita_liaofa);

        //费用
        //挂号费
        et_guahao = (EditText) findViewById(R.id.et_guahao);
        //药费
        et_yaofei = (EditText) findViewById(R.id.et_yaofei);
        //治疗费
        et_zhiliao = (EditText) findViewById(R.id.et_zhiliao);
        //检查费
        et_jiancha = (EditText) findViewById(R.id.et_jiancha);

        et_qita = (EditText) findViewById(R.id.et_qita);
        et_heji = (TextView) findViewById(R.id.et_heji);


        // Each fee field gets its own watcher, and the id string "1" to "5" chooses which fee
        // field it updates; the return value is not used.
        jisuan(et_guahao,"1");
        jisuan(et_yaofei,"2");
        jisuan(et_zhiliao,"3");
        jisuan(et_jiancha,"4");
        jisuan(et_qita,"5");





        //title_bar
        ImageView img_left = (ImageView) findViewById(com.calvono.publicframework.R.id.img_left);
        img_left.setVisibility(View.VISIBLE);
        img_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        text_right = (TextView) findViewById(R.id.txt_right);
        text_right.setText("确定");
        text_right.setVisibility(View.VISIBLE);
        text_right.setOnClickListener(click);

        tvTime = (TextView) findViewById(R.id.tv_time);
        // Fills the visit time with the current moment in yyyy-MM-dd HH:mm:ss form, so the
        // empty-time check in the save methods passes unless the picker clears it.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        tvTime.setText(format.format(calendar.getTime()));
        tvTime.setOnClickListener(click);

        uploadBtn = (TextView) findViewById(R.id.upload_img_btn);
        uploadBtn.setOnClickListener(click);

        ed_ks.setOnClickListener(click);
        //科室




        takePhotoBtn = (TextView) findViewById(R.id.take_photo_btn);
        takePhotoBtn.setOnClickListener(click);

        have_moban = (TextView) findViewById(R.id.have_moban);
        have_moban.setOnClickListener(click);

        tvComplain = (EditText) findViewById(R.id.et_complain);
        edjws = (EditText) findViewById(R.id.edjws);

        tvPresent = (EditText) findViewById(R.id.et_present);
        tvPhysicalCheck = (EditText) findViewById(R.id.tv_physical_check);
        tvAuxiliaryCheck = (EditText) findViewById(R.id.tv_auxiliary_check);
        // Runs after every field it fills has been bound above; the section views it does not
        // touch are looked up next.
        getPatientInfo();

        LinearLayout linear_zhusu = (LinearLayout)findViewById(R.id.linnear_zhusu);

        LinearLayout linear_xbs = (LinearLayout)findViewById(R.id.linnear_xbs);

        LinearLayout linear_jws = (LinearLayout)findViewById(R.id.linnear_jws);
        LinearLayout fzjl = (LinearLayout)findViewById(R.id.linnear_fzjl);
        TextView t0 = (TextView) findViewById(R.id.t0);
        TextView t1 = (TextView) findViewById(R.id.t1);
        TextView t2 = (TextView) findViewById(R.id.t2);
        TextView t3 = (TextView) findViewById(R.id.t3);
        TextView txt_title = (TextView) findViewById(com.calvono.publicframework.R.id.txt_title);

        // First-visit mode hides the follow-up note section and t0. Follow-up mode hides the
        // complaint, present-history and past-history sections and t1, t2 and t3, so save_fz does
        // not require a complaint.
        if (is_sz){
            txt_title.setText("添加西医病历");
            fzjl.setVisibility(View.GONE);
            t0.setVisibility(View.GONE);
        }
        else {
            txt_title.setText("新增复诊病历");
            linear_zhusu.setVisibility(View.GONE);
            linear_xbs.setVisibility(View.GONE);
            linear_jws.setVisibility(View.GONE);
            t1.setVisibility(View.GONE);
            t2.setVisibility(View.GONE);
            t3.setVisibility(View.GONE);
        }
        // Called again here so the grid adapter exists even without a patientCase; the save
        // methods and the 10-image limit read it.
        showImageLayoout();
        // Shows the currently chosen signature image, loaded from its file path.
        Glide.with(this).load(new File(dianzi1)).into(edit_qm);
    }

    /**
     * Builds a new grid adapter over beanList with long-click enabled and attaches the
     * signature-picker listener; a second call replaces both.
     */
    private void showImageLayoout() {
        gridView  = (NoScrollGridView) findViewById(R.id.gridview_disease_details);
        adapter = new ShowImageAdapter(context, beanList);
        adapter.setLongClickable(true);
        gridView.setAdapter(adapter);
        edit_qm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Lists the signature images saved in the signature folder and moves the entry
                // equal to the stored default to index 0, so it appears first in the picker.
                List<String> imagePathFromSD = FileUtils.getImagePathFromSD(URLConfig.QianMing_loc_png);
                for(int i = 0 ;i<imagePathFromSD.size() ;i++){
                    if (dianzi.equals(imagePathFromSD.get(i))){
                        imagePathFromSD.add(0,imagePathFromSD.remove(i));
                    }
                }

                DialogHelper.noticeRecyclerViewDialog(context, imagePathFromSD, dianzi, new DialogHelper.NoticeDialogCallback() {
                    @Override
                    public void onClicked(int position) {

                        // The choice changes only dianzi1 and the preview. dianzi stays the stored
                        // default, so it still comes first the next time.
                        dianzi1 = imagePathFromSD.get(position);
                        Glide.with(AddDiseaseRecordActivity.this).load(new File(dianzi1)).into(edit_qm);
                    }
                });
            }
        });
    }

    /**
     * Attaches a watcher that turns the field's text into one fee field and redraws the total. The
     * id picks the fee: "1" registration, "2" medicine, "3" treatment, "4" inspection, "5" other.
     */
    private String jisuan(EditText num,String id ){


        // A one-element array, so the anonymous watcher can write to a variable of the enclosing
        // method.
        final String[] data = {""};
        num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                String a;
                // "0.00" and a lone "." are treated as 0; any other non-empty text must parse with
                // Double.valueOf.
                if (s.toString().equals("0.00") || s.toString().equals(".")){
                    a="0";
                }
                else
                a = s.toString();

                // Empty text sets the matching fee to 0, so clearing a field takes it out of the
                // total.
                if (StringUtil.isEmpty(s.toString())){
                    if (id.equals("1")){
                        registrationFee = 0  ;
                    }
                    if (id.equals("2")) {
                        medicineFee = 0  ;
                    }
                    if (id.equals("3")) {
                        treatmentFee = 0 ;
                    }
                    if (id.equals("4")) {
                        inspectionFee = 0 ;
                    }
                    if (id.equals("5")) {
                        otherFee = 0 ;
                    }
                }else {
                    if (id.equals("1")){
                        registrationFee = Double.valueOf(a) ;
                    }
                    if (id.equals("2")) {
                        medicineFee=  Double.valueOf(a);
                    }
                    if (id.equals("3")) {
                        treatmentFee=  Double.valueOf(a);
                    }
                    if (id.equals("4")) {
                        inspectionFee =  Double.valueOf(a);
                    }
                    if (id.equals("5")) {
                        otherFee =  Double.valueOf(a);
                    }
                }

                // Adds all five fees and formats the sum with two decimals and at least one
                // integer digit; for example 10 + 25.5 + 4.5 with the other two empty gives
                // "40.00", and 0.5 alone gives "0.50".
                data[0] = new DecimalFormat("######0.00").format(registrationFee+medicineFee+treatmentFee+inspectionFee+otherFee); // 挂号费+药费+治疗费+检验费+其他
                et_heji.setText(data[0]);

            }
        });

        return data[0];
    }
    /**
     * Saves a follow-up record to the local database only, with no upload. The visit time is the
     * only required field.
     */
    private void save_fz() {//保存复诊病历


        Xy_medical_record_return_Bean bean = new Xy_medical_record_return_Bean();
        // Pictures are stored only when the adapter returns a non-empty value.
        if (adapter.getAll() != null && !"".equals(adapter.getAll())) {
            bean.setPic(adapter.getAll());
        }

        String mainSuit = tvComplain.getText().toString().trim();
        String uploadTime = tvTime.getText().toString();

        // The only check in this path; the time is filled in at startup, so it passes unless the
        // field was cleared.
        if (uploadTime == null || uploadTime.length() <= 0) {
            Toast.makeText(context, "请选择时间！", Toast.LENGTH_SHORT).show();
            return;
        }

        String present_disease_history = tvPresent.getText().toString().trim();

        String physical_check = tvPhysicalCheck.getText().toString().trim();
        String assist_check = tvAuxiliaryCheck.getText().toString().trim();


        // Links the follow-up to its parent record; a non-numeric sz_id makes Long.valueOf throw.
        bean.setPid(Long.valueOf(sz_id));
        bean.setMain_suit(mainSuit);
        bean.setUpload_time(uploadTime);
        bean.setDepartment(ed_ks.getText().toString());//科室
        bean.setDoctor_hx_account(patientFileBean.getDoctor_hx_account());
        bean.setNow_disease_history(present_disease_history);
        bean.setPast_history(edjws.getText().toString());
        bean.setPhysical_check(physical_check);
        bean.setAssist_check(assist_check);
        // The patient id value must parse as a long for the record to be built.
        bean.setPatient_id(Long.valueOf(patientFileBean.getJkb_patient_id()));

        bean.setWestern_medicine_diagnosis(tv_xy_zhenduan.getText().toString());
        bean.setWestern_medicine_treatment(tv_xy_zzhiliao.getText().toString());
        bean.setChinese_therapy(tv_qita_liaofa.getText().toString());
        // The follow-up note exists only in this path; save_sz does not store ed_fzjl.
        bean.setFzjl(ed_fzjl.getText().toString());
        bean.setSign(dianzi1);


        // Each fee is stored as the raw field text, and only when non-empty, so an empty field
        // leaves that bean value at its default.
        if(!StringUtil.isEmpty(et_guahao.getText().toString())){
            bean.setRegistration_fee(et_guahao.getText().toString());
        }
        if(!StringUtil.isEmpty(et_yaofei.getText().toString())){
            bean.setMedicine_fee(et_yaofei.getText().toString());
        }
        if(!StringUtil.isEmpty(et_zhiliao.getText().toString())){
            bean.setTreatment_fee(et_zhiliao.getText().toString());
        }
        if(!StringUtil.isEmpty(et_jiancha.getText().toString())){
            bean.setInspection_fee( et_jiancha.getText().toString());
        }

        if(!StringUtil.isEmpty(et_qita.getText().toString())){
            bean.setOther_fee( et_qita.getText().toString());
        }

        // Inserts and closes the screen right away; there is no result check between the two
        // calls.
        Xy_medical_record_return_Dao.insertLove(bean,context);
        finish();
    }

    /**
     * Validates and builds a first-visit record, then either uploads it (when a patientCase
     * exists) or stores it locally. Checks run in order: complaint, time, department, present
     * history, diagnosis and treatment. The first one that fails shows a message and returns
     * without saving.
     */
    private void save_sz() {//保存病历
        Xy_medical_record_Bean bean = new Xy_medical_record_Bean();
        if (adapter.getAll() != null && !"".equals(adapter.getAll())) {
            bean.setPic(adapter.getAll());
        }

        String mainSuit = tvComplain.getText().toString().trim();
        if (mainSuit == null || "".equals(mainSuit)) {
            Toast.makeText(context, "请填写主诉！", Toast.LENGTH_SHORT).show();
            return;
        }
        String uploadTime = tvTime.getText().toString();

        if (uploadTime == null || uploadTime.length() <= 0) {
            Toast.makeText(context, "请选择时间！", Toast.LENGTH_SHORT).show();
            return;
        }


        if(StringUtil.isEmpty(ed_ks.getText().toString()))
        {
            ToastUtils.showToast(context,"请选择科室");
            return;
        }

        if(StringUtil.isEmpty(tvPresent.getText().toString()))
        {
            ToastUtils.showToast(context,"请填写现病史");
            return;
        }
        if(StringUtil.isEmpty(tv_xy_zhenduan.getText().toString()))
        {
            ToastUtils.showToast(context,"请填写西医诊断");
            return;
        }
        if(StringUtil.isEmpty(tv_xy_zzhiliao.getText().toString()))
        {
            ToastUtils.showToast(context,"请填写西医治疗");
            return;
        }
        // Present history is trimmed here, but the emptiness check above uses the untrimmed text.
        String present_disease_history = tvPresent.getText().toString().trim();

        String physical_check = tvPhysicalCheck.getText().toString().trim();
        String assist_check = tvAuxiliaryCheck.getText().toString().trim();


        bean.setMain_suit(mainSuit);
        bean.setUpload_time(uploadTime);
        bean.setDepartment(ed_ks.getText().toString());//科室
        bean.setDoctor_hx_account(patientFileBean.getDoctor_hx_account());
        bean.setNow_disease_history(present_disease_history);
        bean.setPast_history(edjws.getText().toString());
        bean.setPhysical_check(physical_check);
        bean.setAssist_check(assist_check);
        bean.setPatient_id(Long.valueOf(patientFileBean.getJkb_patient_id()));
        bean.setPid(0L);// 首诊 (a first visit: the patient's record list finds it by pid 0)

        bean.setWestern_medicine_diagnosis(tv_xy_zhenduan.getText().toString());
        bean.setWestern_medicine_treatment(tv_xy_zzhiliao.getText().toString());
        bean.setChinese_therapy(tv_qita_liaofa.getText().toString());
        bean.setSign(dianzi1);


        if(!StringUtil.isEmpty(et_guahao.getText().toString())){
            bean.setRegistration_fee(et_guahao.getText().toString());
        }
        if(!StringUtil.isEmpty(et_yaofei.getText().toString())){
            bean.setMedicine_fee(et_yaofei.getText().toString());
        }
        if(!StringUtil.isEmpty(et_zhiliao.getText().toString())){
            bean.setTreatment_fee(et_zhiliao.getText().toString());
        }
        if(!StringUtil.isEmpty(et_jiancha.getText().toString())){
            bean.setInspection_fee( et_jiancha.getText().toString());
        }

        if(!StringUtil.isEmpty(et_qita.getText().toString())){
            bean.setOther_fee( et_qita.getText().toString());
        }

        // With a patientCase the record is sent to the server, and that method saves and finishes
        // only on success. Without one it is stored locally and the screen closes at once.
        if (patientCase != null) {
            uploadDiseaseRecordNew(bean, "");
        } else {
            Xy_medical_record_Dao.insertLove(bean, context);//添加西医病历
            // A type 1 launch also opens the record detail screen with this bean's id and the
            // patient bean before this screen closes.
            if (type!=0) {
                if (type == 1) {
                    Intent intent = new Intent(this,WesternXiangQinActivity.class);
                    intent.putExtra("id",""+bean.getId());
                    intent.putExtra("patientFileBean",patientFileBean);
                    intent.putExtra("type","");
                    startActivity(intent);
                }
            }

            finish();
        }
    }

    /**
     * Opens the camera for a new picture. From API 23 the camera permission is checked first; if
     * it is missing, the request with code 10 continues in onRequestPermissionsResult. In every
     * path at most 10 pictures are allowed.
     */
    private void requestCarema() {
        if (Build.VERSION.SDK_INT > 22) {
            int camera = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
            if (camera != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 10);
            } else {
                if (adapter.getCount() >= 10) {
                    ToastUtils.showToast(context, "最多保存10张图片！");
                } else {
                    // Mode 2 is the camera. The callback keeps the capture URI, which
                    // onActivityResult reads under request code 2.
                    ImageHelper.selectPicture(AddDiseaseRecordActivity.this, 2, new ImageHelper.TakePictureCallback() {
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
                ImageHelper.selectPicture(AddDiseaseRecordActivity.this, 2, new ImageHelper.TakePictureCallback() {
                    @Override
                    public void onGetImageName(Uri uri) {
                        imageUri = uri;
                    }
                });
            }
        }
    }

    /**
     * Code 10 matches the camera request in requestCarema. On approval it repeats the 10-image
     * check and opens the camera; on denial it asks the user to enable the camera permission by
     * hand.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 10:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (adapter.getCount() >= 10) {
                        ToastUtils.showToast(context, "最多保存10张图片！");
                    } else {
                        ImageHelper.selectPicture(AddDiseaseRecordActivity.this, 2, new ImageHelper.TakePictureCallback() {
                            @Override
                            public void onGetImageName(Uri uri) {
                                imageUri = uri;
                            }
                        });
                    }
                } else {
                    Toast.makeText(context, "请手动打开相机权限", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }


    /**
     * Turns a gallery or camera result into a file. It is uploaded when a patientCase exists and
     * otherwise added to the grid as a local path. Cancelled results and a null URI do nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            Uri uri = null;
            switch (requestCode) {
                case 1://从相册选择
                    // Gallery results carry the picked URI in the returned intent.
                    if (data != null)
                        uri = data.getData();
                    break;
                case 2://拍照
                    uri = imageUri;
                    // Cleared after use so a later result cannot pick up this capture's URI again.
                    imageUri = null;
                    break;
            }

            if (uri != null) {
                String filePath = FileHelper.uri2Path(context, uri);
                File file = new File(filePath);

                // Server uploads skip the size check below; local files must exist, be non-empty
                // and be at most 10 MiB (10 * 1024 * 1024 = 10,485,760 bytes).
                if (patientCase != null) {//复诊病历 的添加图片
                    uploadPic(file);//调用接口上传图片
                } else if (file.exists() && file.isFile() && file.length() > 0 && file.length() <= 1024 * 1024 * 10) {//系统病历 的添加图片
                    adapter.addImage(filePath);
                    adapter.notifyDataSetChanged();
                } else if (file.exists() && file.isFile() && file.length() > 1024 * 1024 * 10) {
                    ToastUtils.showToast(context, "每张图片最大不能超过10兆！");
                }
            }
        }
    }

    /**
     * 检查服务器数据库更新
     */
    private void checkDataUpdate() {
        // Asks the server for its template data version and passes it to isUpdateDataToDB. The
        // request runs on a worker thread because Android does not allow network calls on the main
        // thread. A JSON error is only logged, and then no update happens.
        if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
            ToastUtils.showToast(context, "请连接网络!");
            return;
        }
        StringBuilder builder = new StringBuilder();
        builder.append("http://www.medrecords.example/api/Query.php?");
        new Thread(new Runnable() {
            public void run() {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("action", "get_config"));
                String result = new MyHttpClient().posts(params, builder.toString(), context);
                try {
                    JSONObject object = new JSONObject(result);
                    // The response's "dataList" field is itself parsed as a JSON object, and its
                    // "xy_template_updates" entry is the version number.
                    JSONObject jsonObject = new JSONObject(object.getString("dataList"));
                    String xy_template_updates = jsonObject.getString("xy_template_updates");
                    isUpdateDataToDB(xy_template_updates);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

            }

        }).start();
    }

    /**
     * Compares the server version with the locally stored one on the UI thread, because it may
     * show a dialog or the progress dialog.
     */
    private void isUpdateDataToDB(final String xy_template_updates) {

        runOnUiThread(new Runnable() {

            public void run() {
                String version = String.valueOf(SharePreferenceUtil.getParam(context, "xy_template_updates", "", "xy_template_updates"));
                // No stored version: the server version is saved at once and a full download
                // starts without asking.
                if (StringUtil.isEmpty(version)) {
                    progressDialog.setText("正在下载西医智能诊疗系统数据");
                    if (progressDialog != null) {
                        progressDialog.show();
                    }
                    // The version is recorded before the download finishes; the empty-table branch
                    // below covers the case where a version is stored but the category rows are
                    // missing.
                    SharePreferenceUtil.setParam(context, "xy_template_updates", xy_template_updates, "xy_template_updates");
                    //本地无版本记录，则保存版本并下载数据
                    getData();
                } else {
                    // Both versions are compared as integers, so both must be numeric; for example
                    // stored "3" and server "5" opens the update prompt, and equal versions fall
                    // through to the row check.
                    if (Integer.valueOf(version) < Integer.valueOf(xy_template_updates)) {
                        //服务器数据比本地数据新，则询问是否更新

                        showUpdateDataDialog(xy_template_updates);

                    } else if (Xy_medical_record_category_Dao.queryLove2(AddDiseaseRecordActivity.this,String.valueOf(2)).size() == 0) {
                        progressDialog.setText("正在下载西医智能诊疗系统数据");
                        if (progressDialog != null) {
                            progressDialog.show();
                        }
                        getData();
                    }
                }
            }


        });
    }

    /**
     * 询问是否更新西医数据库
     *
     * @param xy_template_updates 服务器端的数据版本
     */
    private void showUpdateDataDialog(final String xy_template_updates) {
        // Asks whether to update the template data. Choosing update stores the new version and
        // downloads. Cancelling changes nothing, so the same prompt appears at the next check.
        CommonDialogssss dialogUtil =

                new CommonDialogssss(context, R.style.dialog);
        dialogUtil.setContent("西医智能诊疗系统数据有更新");
        dialogUtil.setLeftBtnText("更新");// 设置左边按钮的文字
        dialogUtil.setRightBtnText("取消");// 设置右边按钮的文字
        dialogUtil.setListener(new CommonDialogssss.DialogClickListener() {// 设置监听

            @Override
            public void onRightBtnClick(Dialog dialog) {

            }

            @Override
            public void onLeftBtnClick(Dialog dialog) {
                progressDialog.setText("在更新西医智能诊疗系统数据");
                if (progressDialog != null) {
                    progressDialog.show();
                }
                SharePreferenceUtil.setParam(context, "xy_template_updates", xy_template_updates, "xy_template_updates");
                getData();

            }
        });
        dialogUtil.show();

    }

    /**
     * Starts four independent downloads, one per template table, after checking the network.
     * requestData counts them, and the one that finishes last closes the progress dialog.
     */
    private void getData() {

        if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
            ToastUtils.showLongToast(context, "请连接网络!");
            return;
        }

        requestData("xy_medical_record_category");
        requestData("xy_symptoms");
        requestData("symptoms_template");
        requestData("xy_medical_record_template");
    }

    /**
     * The parameter is the server action name, not an address. Each call posts that action on its
     * own thread, sends the reply to the matching parser, then counts itself as finished.
     */
    private void requestData(String url) {
        StringBuilder builder = new StringBuilder();
        builder.append("http://www.medrecords.example/api/Query.php?");
        new Thread(new Runnable() {
            public void run() {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("action", url));
                String result = new MyHttpClient().posts(params, builder.toString(), context);
                // The parsers run on this worker thread, so each one's delete-then-insert happens
                // off the main thread.
                switch (url) {
                    case "xy_medical_record_category":
                        getxy_medical_record_category(result);
                        break;
                    case "xy_symptoms":
                        getxy_symptoms(result);
                        break;
                    case "symptoms_template":
                        getsymptoms_template(result);
                        break;
                    case "xy_medical_record_template":
                        getxy_medical_record_template(result);
                        break;
                }

                // The count is raised and read under a lock on the activity, so when two threads
                // finish together only one of them sees the value 4.
                final boolean done;
                synchronized (AddDiseaseRecordActivity.this) {
                    downCount = downCount +1;
                    done = downCount == 4;
                }
                if (done) {

                    // The last thread to finish posts to the UI thread to reset the counter, close
                    // the progress dialog and show the completion message.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            downCount = 0;
                            if (progressDialog != null) {

                                progressDialog.dismiss();
                            }
                            ToastUtil.showShort(AddDiseaseRecordActivity.this, "西医智能诊疗系统数据下载完成");
                        }
                    });


                }
            }

        }).start();
    }

    /**
     * Replaces the whole local template table: every row is deleted, then one row is inserted per
     * server item. Id fields arrive as strings and are parsed to numbers, and each row is tagged
     * with type 2.
     */
    private void getxy_medical_record_template(String result) {//病历综合模板
        Xy_medical_record_template_Dao.deleteAll(context);

        Gson gson=new Gson();
        Xy_medical_record_template_B template_b= gson.fromJson(result,Xy_medical_record_template_B.class);
        List<Xy_medical_record_template_B.DataListBean> dataList = template_b.getDataList();

        for (int i=0;i<dataList.size();i++){
            Xy_medical_record_template_Bean xy_bean=new Xy_medical_record_template_Bean();
            xy_bean.setId(Long.valueOf(dataList.get(i).getId()));
            xy_bean.setCate_id(Integer.valueOf(dataList.get(i).getCate_id()));
            xy_bean.setOther_pharmacy(dataList.get(i).getOther_pharmacy());
            xy_bean.setOther_treatment(dataList.get(i).getOther_treatment());
            xy_bean.setPharmacy(dataList.get(i).getPharmacy());
            xy_bean.setTreatment(dataList.get(i).getTreatment());
            // Type 2 is the value that isUpdateDataToDB and the template button pass to queryLove2
            // when checking whether template data is present.
            xy_bean.setType(2);
            xy_bean.setCategory(dataList.get(i).getCategory());
            xy_bean.setCategory_name(dataList.get(i).getCategory_name());
            xy_bean.setArticle_id(dataList.get(i).getArticle_id());
            Xy_medical_record_template_Dao.insertLove(xy_bean,context);
        }

    }

    /**
     * Same replace-all pattern for the symptom template table; symptom id and order come as
     * strings and are parsed to integers.
     */
    private void getsymptoms_template(String result) {//症状模板
        Symptoms_template_Dao.deleteAll(context);//删除该表所有的数据

        Gson gson=new Gson();
        Symptoms_template_B symptoms_tem= gson.fromJson(result,Symptoms_template_B.class);
        List<Symptoms_template_B.DataListBean> dataList = symptoms_tem.getDataList();

        for (int i=0;i<dataList.size();i++){
            Symptoms_template_Bean symptoms_tem_bean=new Symptoms_template_Bean();
            symptoms_tem_bean.setId(Long.valueOf(dataList.get(i).getId()));
            symptoms_tem_bean.setSymptoms_id(Integer.valueOf(dataList.get(i).getSymptoms_id()));
            symptoms_tem_bean.setSymptoms_name(dataList.get(i).getSymptoms_name());
            symptoms_tem_bean.setDisease_name(dataList.get(i).getDisease_name());
            symptoms_tem_bean.setOrderid(Integer.parseInt(dataList.get(i).getOrderid()));
            Symptoms_template_Dao.insertLove(symptoms_tem_bean,context);
        }
    }

    /**
     * Replaces the local symptom and sign table, and for each row asks DbOperator to download the
     * three images named by its summary, handling and performance fields.
     */
    private void getxy_symptoms(String result) {//症候体征
        SymptomsDao.deleteAll(context);//删除该表所有的数据

        Gson gson=new Gson();
        Symptoms_B symptoms= gson.fromJson(result,Symptoms_B.class);
        List<Symptoms_B.DataListBean> dataList = symptoms.getDataList();

        for (int i=0;i<dataList.size();i++){
            SymptomsBean bean=new SymptomsBean();
            bean.setId(Long.valueOf(dataList.get(i).getId()));
            bean.setName(dataList.get(i).getName());
            bean.setSummary(dataList.get(i).getSummary());
            bean.setHandle(dataList.get(i).getHandle());
            bean.setPerformance(dataList.get(i).getPerformance());
            // Parent id and order must be numeric strings, or parseInt throws and the remaining
            // rows are not inserted.
            bean.setPid(Integer.parseInt(dataList.get(i).getPid()));
            bean.setOrderid(Integer.parseInt(dataList.get(i).getOrderid()));

            bean.setType(2);
            SymptomsDao.insertLove(bean,context);

            //下载症候体征的三张图片
            DbOperator instance = DbOperator.getInstance();
            instance.downImg(dataList.get(i).getSummary());
            instance.downImg(dataList.get(i).getHandle());
            instance.downImg(dataList.get(i).getPerformance());

        }

    }

    /**
     * Replaces the local category table and downloads the images named by each category's summary
     * and differential-diagnosis fields.
     */
    private void getxy_medical_record_category(String result) {//病历分类

        Xy_medical_record_category_Dao.deleteAll(context);//删除该表所有的数据

        Gson gson=new Gson();
        Medical_record_category_Bean category= gson.fromJson(result, Medical_record_category_Bean.class);
        List<Medical_record_category_Bean.DataListBean> dataList = category.getDataList();

        for (int i=0;i<dataList.size();i++){
            Xy_medical_record_category_Bean category_bean=new Xy_medical_record_category_Bean();
            category_bean.setId(Long.valueOf(dataList.get(i).getId()));
            category_bean.setName(dataList.get(i).getName());
            // The parent id ties the categories into a tree; gotoDown checks for rows under the
            // key "0" to decide whether data is present.
            category_bean.setPid(Long.valueOf(dataList.get(i).getPid()));
            category_bean.setSummary(dataList.get(i).getSummary());
            category_bean.setIdentify_diagnose(dataList.get(i).getIdentify_diagnose());
            category_bean.setPrevent(dataList.get(i).getPrevent());
            category_bean.setOrderid(Integer.parseInt(dataList.get(i).getOrderid()));
            category_bean.setType(2);
            Xy_medical_record_category_Dao.insertLove(category_bean,context);

            //下载图片
            DbOperator.getInstance().downImg(dataList.get(i).getSummary());
            DbOperator.getInstance().downImg(dataList.get(i).getIdentify_diagnose());

        }

    }
    /**
     * Launch mode from the "type" extra, 0 when absent. Value 1 prefills the diagnosis fields and,
     * after a local first-visit save, opens the detail screen.
     */
    int type=0;// type =1 的时候带值

    /**
     * Shows a centered popup listing seven fixed departments. While it is open the window is
     * dimmed to alpha 0.7, and picking an item writes the name into ed_ks.
     */
    private void selectkeshi(View v) {
        View view = LayoutInflater.from(context).inflate(R.layout.pop_doctor_listview, null);
        TextView item_doctor_name= (TextView) view.findViewById(R.id.item_doctor_name);
        item_doctor_name.setText("请选择科室");

        final List<String> data = new ArrayList<>();
        data.add("内科");
        data.add("儿科");
        data.add("妇科");
        data.add("外科");
        data.add("皮肤科");
        data.add("五官科");
        data.add("其他");

        BaseAdapter adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return data.size();
            }

            @Override
            public Object getItem(int position) {
                return data.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses the row view and its cached TextView when Android passes back a recycled
                // convertView, so each row is inflated only once.
                MyViewHolder holder = null;
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.act_transaction_item, null);
                    holder = new MyViewHolder();
                    holder.name = (TextView) convertView.findViewById(R.id.spinner_item);
                    convertView.setTag(holder);
                } else {
                    holder = (MyViewHolder) convertView.getTag();
                }

                holder.name.setText(data.get(position));
                return convertView;
            }
        };

        ListView listView = (ListView) view.findViewById(R.id.list_doctor);
        listView.setAdapter(adapter);


        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        // A background drawable is set so that touches outside the popup can close it on older
        // platform versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);

        final WindowManager.LayoutParams wlBackground = getWindow().getAttributes();
        // Dims the activity while the popup is open; the item click and the dismiss listener both
        // set alpha back to 1.0.
        wlBackground.alpha = 0.7f;
        getWindow().setAttributes(wlBackground);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {//科室选择
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popupWindow.dismiss();

                final WindowManager.LayoutParams wlBackground = getWindow().getAttributes();
                wlBackground.alpha = 1.0f;
                getWindow().setAttributes(wlBackground);

                ed_ks.setText(data.get(position));

            }
        });

        // Covers dismissal by an outside touch or the back key, which do not pass through the item
        // click handler.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {

                wlBackground.alpha = 1.0f;//当popupWindow尽兴关闭时，恢复透明度
                getWindow().setAttributes(wlBackground);
                popupWindow.dismiss();

            }
        });

        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }

        popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
    }

    /**
     * Caches the department row's TextView between getView calls.
     */
    private static class MyViewHolder {
        private TextView name;
    }

    /**
     * Hides the soft keyboard for the window holding the given view, so it does not cover the
     * department popup.
     */
    private void setDismiss(View view) {
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }


    /**
     * One listener shared by all clickable controls; it identifies the control by comparing view
     * references.
     */
    private class Click implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v == tvTime) {
                DialogHelper.showDatePickerDialog(context, tvTime, calendar, false);
            } else if (v == have_moban) {
                // The template screen opens only when category rows of type 2 exist, meaning the
                // template download has filled the table.
                List<Xy_medical_record_category_Bean> xy_medical_record_category_bean = Xy_medical_record_category_Dao.queryLove2(AddDiseaseRecordActivity.this,String.valueOf(2));
                if (xy_medical_record_category_bean.size()>0){
                    Intent intent = new Intent(AddDiseaseRecordActivity.this,Xy_moban_Activity.class);
                    startActivity(intent);
                }
                else {
                    ToastUtils.showToast(context,"尚未下载模板");
                }
            } else if (v == uploadBtn) {
                if (adapter.getCount() >= 10) {
                    ToastUtils.showToast(context, "最多保存10张图片！");
                } else {
                    // Mode 1 is the gallery. No callback is needed, because onActivityResult reads
                    // the picked URI from the returned intent.
                    ImageHelper.selectPicture(AddDiseaseRecordActivity.this, 1, null);
                }
            } else if (v == takePhotoBtn) {
                requestCarema();
            } else if (v == text_right) {
                // Mode is fixed at startup by is_sz: first visit goes to save_sz, follow-up to
                // save_fz.
                if (is_sz) {
                    save_sz();//保存病历
                } else {
                    save_fz();//保存复诊病历
                }
            } else if (v == ed_ks) {

                setDismiss(v);
                selectkeshi(v);
            }
        }
    }

    /**
     * Clears the image adapter and unregisters from EventBus, matching the registration in
     * onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.clear();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Receives a template chosen on another screen. It acts only when the event's diagnosis field
     * equals a fixed marker value, and then builds the treatment texts from the selections held by
     * App.
     */
    @Subscribe(threadMode = ThreadMode.MainThread )
    public void onEventMainThread(Zy_medical_template_Bean zy_medical_template) {
        if (zy_medical_template.getChinese_medicine_diagnosis().equals("呵呵呵")) {
            Map<String, XyEndBean> map_end_cuancan = App.getInstance().getMap_end_cuancan();
            String yy_yongyao = "";
            String yy_yongyao1 = "";
            for (String key : map_end_cuancan.keySet()) {
                Log.i("aaaaa", key + map_end_cuancan.get(key));
                XyEndBean endbean = map_end_cuancan.get(key);
                // Entries with is_yy "0" go to the Western-treatment text and all others to the
                // other-therapy text, each followed by a newline; for example "A" with "0" and "B"
                // with "1" give "A\n" and "B\n".
                if (endbean.getIs_yy().equals("0")) {
                    yy_yongyao += endbean.getYy_yongyao() + "\n";
                } else {
                    yy_yongyao1 += endbean.getYy_yongyao() + "\n";
                }
            }


            // The diagnosis field is filled from the event's Western-treatment value.
            tv_xy_zhenduan.setText(zy_medical_template.getWestern_medicine_treatment());
            tv_xy_zzhiliao.setText(yy_yongyao);
            tv_qita_liaofa.setText(yy_yongyao1);

        }
    }


    /**
     * Last birthday string read by getPatientInfo.
     */
    private String birthday;

    /**
     * 上传病历，主诉 ，科室 ，现病史等
     */
    private void uploadDiseaseRecordNew(final Xy_medical_record_Bean bean, String voice_path) {

        Gson gson = new Gson();
        String json = gson.toJson(bean);
        try {
            final JSONObject jsonObject = new JSONObject(json);
            jsonObject.remove("id");
            List<String> values = DbOperator.getInstance().selectLoginInfo();
            // The doctor account is read from the second entry of the stored login info, not from
            // the patient bean.
            jsonObject.put("doctor_hx_account", values.get(1));
            if (patientCase != null) {
                jsonObject.put("visit_doctor_id", patientCase.getId());
            }
            jsonObject.put("patient_id", String.valueOf(patientFileBean.getJkb_patient_id()));
            jsonObject.put("patient_hx_account", patientFileBean.getPatient_hx_account());
            StringBuilder builder = new StringBuilder();
            builder.append("http://www.medrecords.example/api/Submit.php?");
            if (NetWorkReceiverUtils.getInstance().getNetwork()) {
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        List<NameValuePair> params = new ArrayList<NameValuePair>();
                        params.add(new BasicNameValuePair("action", "xy_medical_record"));
                        params.add(new BasicNameValuePair("type", "add"));
                        params.add(new BasicNameValuePair("data", String.valueOf(jsonObject)));
                        String result = new MyHttpClient().posts(params, builder.toString(), AddDiseaseRecordActivity.this);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int status = jsonObject.getInt("status");
                            if (status == 1) {
                                // On success "dataList" holds the new server-side record id as a
                                // number.
                                long id1 = jsonObject.getLong("dataList");
                                bean.setYuanc_id(id1);
                                Xy_medical_record_Dao.insertLove(bean, context);
                                //本地没有该患者的存到本地数据库
                                boolean notExist = DbOperator.getInstance().isPatientNotExists(patientFileBean.getJkb_patient_id());
                                if (notExist) {
                                    addPatientToLocal();
                                }

                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        ToastUtil.showShort( AddDiseaseRecordActivity.this,"上传成功");
                                        EventBus.getDefault().post(new VisitDoctorEvent());
                                        finish();
                                    }
                                });
                                // Returns so the failure message below is shown only when the
                                // status is not 1 or parsing failed.
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        runOnUiThread(new Runnable() {
                            public void run() {
                                ToastUtil.showShort(AddDiseaseRecordActivity.this, "上传失败");
                            }
                        });
                    }

                }).start();
            } else {
                ToastUtils.showToast(this, "请连接网络!");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加患者信息到本地
     */
    private void addPatientToLocal() {
        ContentValues cv = new ContentValues();
        cv.clear();
        // Both the row id and the _cid column get the patient id.
        cv.put("_id", patientFileBean.getJkb_patient_id());
        cv.put("_cid", patientFileBean.getJkb_patient_id());
        cv.put("_name", patientFileBean.getPatient_name());
        String sex = patientFileBean.getSex();
        if (sex != null && sex.length() > 0) {
            cv.put("_sex", sex);
        }

        String birthday = patientFileBean.getBirthday();
        if (birthday != null && birthday.length() > 0) {
            cv.put("_birth_day", birthday);
        }
        String fwjztime = patientFileBean.getFwjztime();
        if (fwjztime != null && fwjztime.length() > 0) {
            cv.put("_end_day", fwjztime);
        }

        String address = patientFileBean.getAddress();
        if (address != null && address.length() > 0) {
            cv.put("_address", address);
        }

        String mobile = patientFileBean.getMobile();
        if (mobile != null && mobile.length() > 0) {
            cv.put("_mobile", mobile);
        }

        String email = patientFileBean.getEmail();
        if (email != null && email.length() > 0) {
            cv.put("_email", email);
        }
        String constitution = patientFileBean.getConstitution();
        if (constitution != null && constitution.length() > 0) {
            cv.put("_body", constitution);
        }
        String bloodType = patientFileBean.getBlood_type();
        if (bloodType != null && bloodType.length() > 0) {
            cv.put("_blood_type", bloodType);
        }
        String familyHistory = patientFileBean.getFamily_history();
        if (familyHistory != null && familyHistory.length() > 0) {
            cv.put("_family_hitory", familyHistory);
        }
        String personalHistory = patientFileBean.getPersonal_history();
        if (personalHistory != null && personalHistory.length() > 0) {
            cv.put("_personal_hitory", personalHistory);
        }

        String diseaseHistory = patientFileBean.getDisease_history();
        if (diseaseHistory != null && diseaseHistory.length() > 0) {
            cv.put("_disease_history", diseaseHistory);
        }
        String marriage = patientFileBean.getMarriage();
        // Marriage "1" and "2" become the married and unmarried labels; any other value leaves the
        // column out.
        if ("1".equals(marriage))
            cv.put("_marriage", "已婚");
        else if ("2".equals(marriage))
            cv.put("_marriage", "未婚");

        String contact = patientFileBean.getLxr();
        if (contact != null && contact.length() > 0) {
            cv.put("_contacts", contact);
        }
        String contactMobile = patientFileBean.getLxrtel();
        if (contactMobile != null && contactMobile.length() > 0) {
            cv.put("_contacts_mobile", contactMobile);
        }
        String idCard = String.valueOf(patientFileBean.getIdcard());
        if (idCard != null && idCard.length() > 0) {
            cv.put("_id_card", idCard);
        }
        String number = patientFileBean.getNumber();
        if (number != null && number.length() > 0) {
            cv.put("number", number);
        }
        String allergyHistory = patientFileBean.getDrug_allergy_history();
        if (allergyHistory != null && allergyHistory.length() > 0) {
            cv.put("_allergy", allergyHistory);
        }
        String qq = patientFileBean.getQq();
        if (qq != null && qq.length() > 0) {
            cv.put("_qq_number", qq);
        }
        String weixin = patientFileBean.getWeixin();
        if (weixin != null && weixin.length() > 0) {
            cv.put("_weixin_number", weixin);
        }
        // Occupation, the "_MyT" value "2", the patient id and the creation time in epoch
        // milliseconds are always written.
        cv.put("_zhiye", patientFileBean.getZhiye());
        cv.put("_MyT", "2");
        cv.put("_jkb_patient_id", patientFileBean.getJkb_patient_id());
        cv.put("_create_date", String.valueOf(System.currentTimeMillis()));
        DbOperator.getInstance().insertData("patient_file", cv);
    }

    /**
     * Uploads one picture for a server-side case and adds the returned path, with the host prefix,
     * to the grid. It uses its own progress dialog, which is closed on every path, including the
     * offline return.
     */
    private void uploadPic(File file1) {
        final DialogProgress progressDialog = new DialogProgress(this);
        progressDialog.show();

        if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
            progressDialog.dismiss();
            ToastUtils.showLongToast(this, "请连接网络!");
            return;
        }

        PostFormBuilder postFormBuilder = OkHttpUtils.post();
        postFormBuilder.url("https://www.medrecords.example/api/Uploadimg.php");
        // The request is signed with an MD5 of the current timestamp and an 8-character random
        // string, joined with "|" between fixed prefix and suffix parts; the same timestamp and
        // random string are sent so the server can check the signature.
        String randomString = FileHelper.getRandomString(8);
        String timestamp = FileHelper.getTimestamp(this);
        String signature = FileHelper.toMD5("#YOUR_SIGNATURE_SECRET|" + timestamp + "|" + randomString + "|YOUR_SIGNATURE_SECRET#");

        // Entries 1 and 2 of the stored login info are sent as username and password with the
        // device serial number.
        List<String> values = DbOperator.getInstance().selectLoginInfo();
        String username = values.get(1);
        String password = values.get(2);
        String serial_number = FileHelper.getImieStatus(this);
        postFormBuilder.addFile("file", file1.getName(), file1);
        postFormBuilder.addParams("username", username);
        postFormBuilder.addParams("pwd", password);
        postFormBuilder.addParams("serial_number", serial_number);
        postFormBuilder.addParams("timestamp", timestamp);
        postFormBuilder.addParams("randomstr", randomString);
        postFormBuilder.addParams("signature", signature);
        postFormBuilder.addParams("type", "6");

        postFormBuilder.build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                ToastUtils.showToast(context, "图片上传失败");
            }

            @Override
            public void onResponse(String result, int id) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                try {
                    JSONObject object = new JSONObject(result);
                    String dataList = object.getString("dataList");
                    JSONObject jsonObject = new JSONObject(dataList);
                    String pic_path = jsonObject.getString("pic_path");
                    // The stored entry is a full address built from the host and the returned
                    // pic_path, unlike local pictures, which are file paths. A JSON error only
                    // logs, so the picture is not added.
                    adapter.addImage("http://www.medrecords.example/" + pic_path);
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }
}
