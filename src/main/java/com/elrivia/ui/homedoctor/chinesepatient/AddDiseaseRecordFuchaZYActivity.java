/*
 * Lets a doctor fill in and store a follow-up Chinese-medicine case record for one patient, whose
 * account id, patient id and PatientFileBean arrive as Intent extras. initView copies the
 * patient's profile into read-only text views, wires five fee inputs to a running total, and sets
 * up a grid of up to 10 images picked from the gallery (request code 1) or taken with the camera
 * (request code 2). A template bean delivered through EventBus on the main thread fills or extends
 * the diagnosis and treatment fields. Save copies every input into a
 * Zy_medical_record_return_Bean, inserts it through Zy_medical_record_return_Dao and closes the
 * screen.
 */
package com.elrivia.ui.homedoctor.chinesepatient;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.elrivia.adapter.ShowImageAdapter;
import com.elrivia.bean.PatientFileBean;
import com.elrivia.bean.Zy_yongyao_jiajian;
import com.elrivia.comm.App;
import com.elrivia.comm.DialogHelper;
import com.elrivia.comm.FileHelper;
import com.elrivia.comm.ImageHelper;
import com.elrivia.ui.DragImageActivity;
import com.elrivia.ui.R;
import com.elrivia.ui.new_activity.BaseActivity;
import com.elrivia.utils.PreferencesUtil;
import com.elrivia.utils.StringUtil;
import com.elrivia.utils.sys.ToastUtils;
import com.elrivia.view.NoScrollGridView;

import dao.Zy_medical_category_Dao;
import dao.Zy_medical_record_return_Bean;
import dao.Zy_medical_record_return_Dao;
import dao.Zy_medical_template_Bean;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class AddDiseaseRecordFuchaZYActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Holds this activity so anonymous listeners and helpers can use it as a Context; it is set in
     * onCreate before initView runs.
     */
    private Context context;
    private String hx_account;
    private String patient_id;
    private TextView tv_time;
    private Calendar calendar;
    private TextView tv_sex;
    private TextView tv_birthday;
    /**
     * Raw birthday text from the patient bean; only its first four characters are parsed, as the
     * birth year.
     */
    private String birthday;


    private TextView tv_zhiye;
    private TextView tv_marry;
    private TextView tv_lxr;
    private TextView tv_adress;
    private TextView tv_tel;
    private TextView tv_weixin;
    private TextView tv_qq;
    private TextView et_heji;
    private EditText et_guahao;
    private EditText et_yaofei;
    private EditText et_zhiliao;
    private EditText et_jiancha;
    private EditText et_qita_money;
    private TextView ed_ks;
    private TextView tv_name;
    /**
     * Must be non-null by the time initView runs, because its getters fill the profile views
     * without a null check.
     */
    private PatientFileBean patientFileBean;
    private EditText tv_auxiliary_check;
    private EditText tv_initial_diagnosis;
    private EditText tv_prescription;
    private EditText et_zy_zd;
    private EditText et_xy_zd;
    private EditText et_zhifa;
    private EditText et_zhufang;
    private EditText et_yongyao;
    private EditText et_jiajian;
    private EditText et_zcy;
    private EditText et_qita;
    private EditText et_xy_zhiliao;

    private ImageView edit_qm;
    /**
     * Last integer parsed from each fee input, kept separately so the total can be recomputed
     * whenever any one input changes; clearing an input resets only its own value to 0.
     */
    private int registrationFee = 0;
    private int medicineFee = 0;
    private int treatmentFee = 0;
    private int inspectionFee = 0;
    private int otherFee = 0;
    private EditText et_zy_lunzhi;
    private TextView have_moban;
    /**
     * Rebuilt from the subtraction text on each full template event; each entry pairs the text
     * before a '|' with the text after it.
     */
    private List<Zy_yongyao_jiajian> mdatas;

    private TextView jiajian_btn;
    /**
     * These three are filled only by a full template event and passed as extras to
     * ZyAddsubtractActivity; before any template arrives they are null.
     */
    private String subtraction;
    private String medicine;
    private String chinese_therapy;

    /**
     * Owns the list of attached image paths; its count enforces the limit of 10, and getAll
     * supplies the pic value saved with the record.
     */
    private ShowImageAdapter shadp;
    private NoScrollGridView gridView;
    /**
     * Target of the pending camera capture, set by the ImageHelper callback and consumed once in
     * onActivityResult; it is saved in onSaveInstanceState and restored in onCreate so a recreated
     * activity can still find the photo.
     */
    private Uri imageUri;
    private List<String> beanList;
    /**
     * Overwritten from the App singleton at save time, so these initial empty values only matter
     * before the first save.
     */
    private String health_analysis="";
    private String health_guid="";
    private String health_tip="";

    /**
     * The layout must be set before the title and back views are looked up, and the Intent extras
     * must be read before initView, which depends on patientFileBean.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_add_zy_fucha);
        context = this;
        // Restores the camera target if the system destroyed the activity while the camera app was
        // in front.
        if (savedInstanceState != null) {
            imageUri = savedInstanceState.getParcelable("imageUri");
        }
        ((TextView) this.findViewById(com.calvono.publicframework.R.id.txt_title)).setText("添加中医复诊病历");
        ImageView img_left = (ImageView) this.findViewById(com.calvono.publicframework.R.id.img_left);
        img_left.setVisibility(View.VISIBLE);
        img_left.setOnClickListener(this);
        calendar = Calendar.getInstance();
        Intent mIntence = getIntent();
        hx_account = mIntence.getStringExtra("hx_account");
        patient_id = mIntence.getStringExtra("id");
        patientFileBean = (PatientFileBean) mIntence.getSerializableExtra("patientBean");
        // Paired with the unregister call in onDestroy; while registered, template beans reach
        // onEventMainThread.
        EventBus.getDefault().register(this);
        initView();
    }

    /**
     * Binds every view, installs the listeners and copies the patient profile into the header; it
     * runs once from onCreate.
     */
    private void initView() {
        et_guahao = (EditText) findViewById(R.id.et_guahao);
        et_yaofei = (EditText) findViewById(R.id.et_yaofei);
        et_zhiliao = (EditText) findViewById(R.id.et_zhiliao);
        et_jiancha = (EditText) findViewById(R.id.et_jiancha);
        et_qita_money = (EditText) findViewById(R.id.et_qita_money);
        et_heji = (TextView) findViewById(R.id.et_heji);
        // Each call attaches a watcher that stores the parsed value under its type key (1
        // registration, 2 medicine, 3 treatment, 4 inspection, 5 other) and refreshes et_heji.
        jisuan(et_guahao, "1");
        jisuan(et_yaofei, "2");
        jisuan(et_zhiliao, "3");
        jisuan(et_jiancha, "4");
        jisuan(et_qita_money, "5");
        ((TextView) findViewById(R.id.add_img)).setOnClickListener(this);
        ((TextView) findViewById(R.id.open_carema)).setOnClickListener(this);
        gridView = (NoScrollGridView) this.findViewById(R.id.gridView);
        beanList = new ArrayList<>();
        // The adapter and the grid share beanList, and later additions go through shadp.addImage.
        shadp = new ShowImageAdapter(context, beanList);
        gridView.setAdapter(shadp);
        // 点击查看大图
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The image path comes from the tag stored on the item view under bean_tag, not
                // from the adapter position.
                String imgUrl = (String) view.getTag(R.id.bean_tag);
                Intent intent = new Intent(AddDiseaseRecordFuchaZYActivity.this, DragImageActivity.class);
                intent.putExtra(context.getString(R.string.uri), imgUrl);
                startActivity(intent);
            }
        });
        // 长按删除图片
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, final View view1, final int position, long id) {
                // The image is removed only when the dialog reports item 1; any other choice
                // leaves the grid unchanged. Returning true consumes the long press so a normal
                // click is not also fired.
                DialogHelper.noticeDialog(context, null, new DialogHelper.NoticeDialogCallback() {
                    @Override
                    public void onClicked(int item) {
                        if (item == 1) {
                            String imgUrl = (String) view1.getTag(R.id.bean_tag);
                            shadp.removeImage(position);
                        }
                    }
                });
                return true;
            }
        });
        have_moban = (TextView) findViewById(R.id.have_moban);
        have_moban.setOnClickListener(this);
        jiajian_btn = (TextView) findViewById(R.id.jiajian_btn);
        jiajian_btn.setOnClickListener(this);
        ((TextView) this.findViewById(com.calvono.publicframework.R.id.txt_title)).setText("中医病历");
        ImageView img_left = (ImageView) this.findViewById(com.calvono.publicframework.R.id.img_left);
        img_left.setVisibility(View.VISIBLE);
        img_left.setOnClickListener(this);
        // The right-hand title action serves as the save button.
        TextView txt_right = (TextView) (this.findViewById(R.id.txt_right));
        txt_right.setVisibility(View.VISIBLE);
        txt_right.setText("保存");
        txt_right.setOnClickListener(this);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_time.setOnClickListener(this);
        tv_qq = (TextView) findViewById(R.id.tv_qq);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_birthday = (TextView) findViewById(R.id.tv_birthday);
        tv_zhiye = (TextView) findViewById(R.id.tv_zhiye);
        tv_auxiliary_check = (EditText) findViewById(R.id.tv_auxiliary_check);
        tv_marry = (TextView) findViewById(R.id.tv_marry);
        tv_initial_diagnosis = (EditText) findViewById(R.id.tv_initial_diagnosis);
        tv_lxr = (TextView) findViewById(R.id.tv_lxr);
        tv_prescription = (EditText) findViewById(R.id.tv_prescription);
        tv_adress = (TextView) findViewById(R.id.tv_adress);
        et_zy_zd = (EditText) findViewById(R.id.et_zy_zd);
        tv_tel = (TextView) findViewById(R.id.tv_tel);
        et_xy_zd = (EditText) findViewById(R.id.et_xy_zd);
        tv_weixin = (TextView) findViewById(R.id.tv_weixin);
        et_zhifa = (EditText) findViewById(R.id.et_zhifa);
        et_zhufang = (EditText) findViewById(R.id.et_zhufang);
        et_yongyao = (EditText) findViewById(R.id.et_yongyao);
        et_jiajian = (EditText) findViewById(R.id.et_jiajian);
        et_zcy = (EditText) findViewById(R.id.et_zcy);

        et_qita = (EditText) findViewById(R.id.et_qita);
        et_xy_zhiliao = (EditText) findViewById(R.id.et_xy_zhiliao);
        ed_ks = (TextView) findViewById(R.id.ed_ks);
        ed_ks.setOnClickListener(this);
        edit_qm = (ImageView) findViewById(R.id.edit_qm);
        // Shows the doctor's signature image from the file path stored under DianZi_QianZhang;
        // save stores the same path as the record's sign.
        Glide.with(this).load(new File((String) PreferencesUtil.get(this, "DianZi_QianZhang", ""))).into(edit_qm);
        tv_name.setText(patientFileBean.getPatient_name());
        tv_sex.setText(patientFileBean.getSex());
        birthday = patientFileBean.getBirthday();
        // Age is the current year minus the birth year, each taken from the first four digits of a
        // date. Month and day are ignored, so the full year difference counts even before this
        // year's birthday. A non-empty birthday must start with four digits, or parseInt throws.
        if (!StringUtil.isEmpty(birthday)) {
            int birth = Integer.parseInt(birthday.substring(0, 4));
            //获取当前系统的日期
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
            Calendar c = Calendar.getInstance(Locale.CHINA);
            // Formatted as yyyyMMdd, so the first four characters are the current year.
            String nowdate = String.valueOf(dateFormat.format(c.getTime()));
            //当前时间的年份
            int age = Integer.parseInt(nowdate.substring(0, 4)) - birth;
            tv_birthday.setText(age + "岁");
        }
        tv_zhiye.setText(patientFileBean.getZhiye());
        tv_marry.setText(patientFileBean.getMarriage());
        tv_lxr.setText(patientFileBean.getContacts());
        tv_adress.setText(patientFileBean.getAddress());
        tv_tel.setText(patientFileBean.getMobile());
        tv_weixin.setText(patientFileBean.getWeixin());
        tv_qq.setText(patientFileBean.getQq());
    }

    /**
     * Dispatches every click registered with this listener by view id; the gallery and camera
     * paths both refuse new images once the grid holds 10.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_img:
                if(shadp.getCount()>=10){
                    ToastUtils.showToast(AddDiseaseRecordFuchaZYActivity.this,"最多保存10张图片！");
                }else {
                    // Request code 1 selects from the gallery; onActivityResult reads the chosen
                    // Uri from the result Intent for this code.
                    ImageHelper.selectPicture(this, 1, null);
                }
                break;
            case R.id.open_carema:
                // Camera capture goes through a runtime permission check first.
                requestCarema();
                break;
            case R.id.txt_right:
                save();
                break;
            case com.calvono.publicframework.R.id.img_left:
                this.finish();
                break;
            case R.id.tv_time:
                DialogHelper.showDatePickerDialog(this, tv_time, calendar, false);
                break;
            case R.id.have_moban:
                // Templates can be browsed only when the category table has rows for id "0";
                // otherwise a toast is shown and nothing opens.
                if (Zy_medical_category_Dao.queryLoveByID(this, "0").size() > 0) {
                    Intent mIntent = new Intent(AddDiseaseRecordFuchaZYActivity.this, Zy_moban_Activity.class);
                    startActivity(mIntent);
                } else {
                    ToastUtils.showToast(context,"尚未下载模板");
                }
                break;
            case R.id.ed_ks:
                // The keyboard is hidden first so it does not cover the centred department popup.
                setDismiss(v);
                selectkeshi(v);
                break;
            // Sends the template's subtraction, medicine and therapy texts; if no template has
            // been applied yet, these extras are null.
            case R.id.jiajian_btn:
                Intent jiajian = new Intent(AddDiseaseRecordFuchaZYActivity.this, ZyAddsubtractActivity.class);
                jiajian.putExtra("subtraction", subtraction);
                jiajian.putExtra("medicine", medicine);
                jiajian.putExtra("chinese_therapy", chinese_therapy);
                startActivity(jiajian);
                break;
            default:
                break;
        }
    }

    /**
     * Builds the record from the current screen state, stores it locally and finishes. No field is
     * required, so empty inputs are saved as empty strings.
     */
    private void save() {
        // The three health texts are read from the App singleton at this moment, not from this
        // screen.
        health_analysis = App.getInstance().getHealth_analysis();
        health_guid = App.getInstance().getHealth_guid();
        health_tip = App.getInstance().getHealth_tip();
        Zy_medical_record_return_Bean bean = new Zy_medical_record_return_Bean();
        // Stores the signature file path, not the image content.
        bean.setSign((String) PreferencesUtil.get(this, "DianZi_QianZhang", ""));
        bean.setPid(patient_id + "");
        bean.setUpload_time(tv_time.getText().toString());
        bean.setDepartment(ed_ks.getText().toString());
        bean.setDoctor_hx_account(hx_account);
        // View names and bean fields do not match by name: tv_initial_diagnosis fills
        // physical_check, tv_prescription fills assist_check, and tv_auxiliary_check fills symptom
        // below.
        bean.setPhysical_check(tv_initial_diagnosis.getText().toString());
        bean.setAssist_check(tv_prescription.getText().toString());
        bean.setChinese_medicine_diagnosis(et_zy_zd.getText().toString());
        bean.setWestern_medicine_diagnosis(et_xy_zd.getText().toString());
        bean.setTreatment_method(et_zhifa.getText().toString());
        bean.setMain_party(et_zhufang.getText().toString());
        bean.setPharmacy(et_yongyao.getText().toString());
        bean.setWestern_medicine_treatment(et_xy_zhiliao.getText().toString());
        bean.setMedicine(et_zcy.getText().toString());
        bean.setChinese_therapy(et_qita.getText().toString());
        bean.setSymptom(tv_auxiliary_check.getText().toString());
        // Fees are saved as the raw input text, so an empty fee stays empty here even though the
        // total counts it as 0.
        bean.setRegistration_fee(et_guahao.getText().toString());
        bean.setMedicine_fee(et_yaofei.getText().toString());
        bean.setTreatment_fee(et_zhiliao.getText().toString());
        bean.setInspection_fee(et_jiancha.getText().toString());
        bean.setOther_fee(et_qita_money.getText().toString());
        bean.setHealth_analysis(health_analysis);
        bean.setHealth_tip(health_tip);
        bean.setHealth_guid(health_guid);
        // The pic field is set only when the adapter reports some images; with none, the bean
        // keeps its default.
        if (!StringUtil.isEmpty(shadp.getAll())) {
            bean.setPic(shadp.getAll());
        }
        // The toast and finish follow the insert directly; no result from the insert is checked.
        Zy_medical_record_return_Dao.insertLove(bean, this);
        ToastUtils.showToast(AddDiseaseRecordFuchaZYActivity.this, "添加成功");
        finish();
    }

    /**
     * Attaches a watcher to one fee input. On every edit it updates the fee matching type and
     * writes the sum of all five to et_heji. It returns heji[0] as it stands when the watcher is
     * attached, before any edit has run, and initView ignores that value.
     */
    private String jisuan(EditText editText, final String type) {
        // A one-element array lets the anonymous watcher assign to it, which a plain captured
        // local would not allow.
        final String[] heji = {""};
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A cleared input counts as 0 rather than being parsed.
                if (StringUtil.isEmpty(s.toString())) {
                    if (type.equals("1")) {
                        registrationFee = 0;
                    } else if (type.equals("2")) {
                        medicineFee = 0;
                    } else if (type.equals("3")) {
                        treatmentFee = 0;
                    } else if (type.equals("4")) {
                        inspectionFee = 0;
                    } else if (type.equals("5")) {
                        otherFee = 0;
                    }
                } else {
                    if (type.equals("1")) {
                        // The input must hold a whole number within int range for parseInt to
                        // succeed.
                        registrationFee = Integer.parseInt(s.toString());
                    } else if (type.equals("2")) {
                        medicineFee = Integer.parseInt(s.toString());
                    } else if (type.equals("3")) {
                        treatmentFee = Integer.parseInt(s.toString());
                    } else if (type.equals("4")) {
                        inspectionFee = Integer.parseInt(s.toString());
                    } else if (type.equals("5")) {
                        otherFee = Integer.parseInt(s.toString());
                    }
                }
                // Example: registration 10, medicine 25 and the rest empty give 10 + 25 + 0 + 0 +
                // 0 = 35 in et_heji.
                heji[0] = (registrationFee + medicineFee + treatmentFee + inspectionFee + otherFee) + "";
                et_heji.setText(heji[0]);
            }
        });
        return heji[0];
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    //打开系统相机
    private void requestCarema() {
        // 开启相机权限
        if (Build.VERSION.SDK_INT > 22) {
            // Runtime permissions apply from API 23, so the check runs only above 22; older
            // versions go straight to the camera.
            int hasCameraPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
            if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
                // 没有权限，申请权限
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 10);
            } else {
                // The 10-image limit is checked here because this branch opens the camera
                // directly.
                if(shadp.getCount()>=10){
                    ToastUtils.showToast(context,"最多保存10张图片！");
                }else {
                    // Request code 2 is the camera. The callback stores the target Uri before the
                    // result comes back, and onActivityResult reads it from imageUri.
                    ImageHelper.selectPicture(this, 2, new ImageHelper.TakePictureCallback() {
                        @Override
                        public void onGetImageName(Uri imagePath) {
                            imageUri = imagePath;
                        }
                    });
                }
            }
        } else {
            if(shadp.getCount()>=10){
                ToastUtils.showToast(context,"最多保存10张图片！");
            }else {
                ImageHelper.selectPicture(this, 2, new ImageHelper.TakePictureCallback() {
                    @Override
                    public void onGetImageName(Uri imagePath) {
                        imageUri = imagePath;
                    }
                });
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 10) {
            //判断是否有相机权限
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if(shadp.getCount()>=10){
                    ToastUtils.showToast(context,"最多保存10张图片！");
                }else {
                    ImageHelper.selectPicture(this, 2, new ImageHelper.TakePictureCallback() {
                        @Override
                        public void onGetImageName(Uri imagePath) {
                            imageUri = imagePath;
                        }
                    });
                }
            } else {
                // When permission is refused, the user must enable it in system settings; no new
                // request is made here.
                Toast.makeText(context, "请手动打开相机权限", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            Uri selectUri = null;
            // Code 1 is the gallery and 2 the camera; any other code leaves selectUri null and
            // nothing is added.
            switch (requestCode) {
                case 1:     // 选择图片
                    if (data != null) {
                        selectUri = data.getData();
                    }
                    break;
                case 2:     // 相机拍照
                    // The camera path reads the stored target instead of the result Intent, then
                    // clears it so a later result cannot reuse it.
                    selectUri = imageUri;
                    imageUri = null;
                    break;
            }
            if (selectUri != null) {        // 选到了图片
                // Converts the Uri to a filesystem path, since the adapter stores paths.
                String path = FileHelper.uri2Path(context, selectUri);
                File filePath = new File(path);
                // Accepts only an existing, non-empty regular file of at most 10 MB (10 × 1024 ×
                // 1024 = 10485760 bytes); an empty or missing file is skipped with no message.
                if (filePath.exists() && filePath.isFile() && filePath.length() > 0 && filePath.length() <= (1024 * 1024 * 10)) {
                    shadp.addImage(path);
                    shadp.notifyDataSetChanged();
                }else if(filePath.exists() && filePath.isFile() && filePath.length() >(1024 * 1024 * 10)){
                    ToastUtils.showToast(context,"每张图片最大不能超过10兆！");
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(Zy_medical_template_Bean bean) {
            if (bean.getChinese_medicine_diagnosis().equals("呵呵呵")) {
                String pharmacyText = et_yongyao.getText().toString();
                String medicineText = et_zcy.getText().toString();
                String therapyText = et_qita.getText().toString();
                et_yongyao.setText(pharmacyText + bean.getPharmacy());
                et_zcy.setText(medicineText + bean.getMedicine());
                et_qita.setText(therapyText + bean.getChinese_therapy());
            } else {
                // Full template: each field is replaced, not appended to.
                tv_auxiliary_check.setText(bean.getSymptom());
                et_zy_zd.setText(bean.getChinese_medicine_diagnosis());
                et_xy_zd.setText(bean.getWestern_medicine_diagnosis());
                et_zhifa.setText(bean.getTreatment_method());
                et_zhufang.setText(bean.getMain_party());
                et_yongyao.setText(bean.getPharmacy());
                et_jiajian.setText(bean.getSubtraction());
                et_xy_zhiliao.setText(bean.getWestern_medicine_treatment());
                // The template button label changes once a full template is applied.
                have_moban.setText("返回");
                // A fresh list replaces any list built from an earlier template before parsing.
                mdatas = new ArrayList<Zy_yongyao_jiajian>();
                mdatas.clear();
                subtraction = bean.getSubtraction();
                medicine = bean.getMedicine();
                chinese_therapy = bean.getChinese_therapy();
                String str = bean.getSubtraction();
                // The add/subtract button is shown only when the template carries subtraction
                // text.
                if (StringUtil.isEmpty(str)) {
                    jiajian_btn.setVisibility(View.GONE);
                } else {
                    jiajian_btn.setVisibility(View.VISIBLE);
                    // Entries are separated by '#'; for example "A|x#B|y" yields two entries, A
                    // with x and B with y.
                    String[] split = str.split("\\#");
                    for (int i = 0; i < split.length; i++) {
                        String str2 = split[i];
                        try {
                            // indexOf of the empty string is 0, so each entry's name runs from its
                            // start up to the first '|', and its value is everything after that
                            // '|'.
                            int indexOf = str2.indexOf("");
                            int indexOf2 = str2.indexOf("|");
                            String substring = str2.substring(indexOf, indexOf2);
                            int indexOf3 = str2.indexOf("|");
                            String substring2 = str2.substring(indexOf3 + 1);
                            Zy_yongyao_jiajian zy_yongyao_jiajian = new Zy_yongyao_jiajian();
                            zy_yongyao_jiajian.setIs_checked(false);
                            zy_yongyao_jiajian.setJiesao(substring);
                            zy_yongyao_jiajian.setYongyao(substring2);
                            mdatas.add(zy_yongyao_jiajian);
                        } catch (Exception e) {
                            Log.i("tag", e.getMessage().toString());
                        }
                    }
                }
            }
    }

    /**
     * 选择科室
     *
     * @param dropdown_spinner 弹窗显示所依附的视图
     */
    private void selectkeshi(View dropdown_spinner) {
        //加载指定布局
        final View diagnosePopupView = LayoutInflater.from(this).inflate(R.layout.pop_doctor_listview, null);
        // Header text of the department popup.
        TextView textview = (TextView) diagnosePopupView.findViewById(R.id.item_doctor_name);
        textview.setText("请选择科室");
        //创建组件需要显示的数据
        final ArrayList<String> keshilist = new ArrayList<>();
        // Seven fixed department names; the chosen text is shown in ed_ks and saved as the
        // record's department.
        keshilist.add("中医内科");
        keshilist.add("中医儿科");
        keshilist.add("中医妇科");
        keshilist.add("中医外科");
        keshilist.add("中医骨伤科");
        keshilist.add("中医五官科");
        keshilist.add("其他");
        // A small adapter over keshilist that reuses row views through MyViewHolder.
        BaseAdapter baseAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return keshilist.size();
            }

            @Override
            public Object getItem(int item) {
                return keshilist.get(item);
            }

            @Override
            public long getItemId(int id) {
                return id;
            }

            @Override
            public View getView(int position, View itemView, ViewGroup parent) {
                MyViewHolder viewHolder;
                if (itemView == null) {
                    itemView = LayoutInflater.from(context).inflate(R.layout.act_transaction_item, null);
                    viewHolder = new MyViewHolder();
                    viewHolder.name = (TextView) itemView.findViewById(R.id.spinner_item);
                    itemView.setTag(viewHolder);
                } else {
                    viewHolder = (MyViewHolder) itemView.getTag();
                }
                viewHolder.name.setText(keshilist.get(position));
                return itemView;
            }
        };
        ListView listView2 = (ListView) diagnosePopupView.findViewById(R.id.list_doctor);
        listView2.setAdapter(baseAdapter);
        // Sized to its content. It is focusable and has a background and outside touch, so a tap
        // outside or the back key dismisses it.
        final PopupWindow popupWindow = new PopupWindow(diagnosePopupView,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        // Dims the activity window to 70% opacity while the popup is open; both the item click and
        // the dismiss listener set it back to 1.
        final WindowManager.LayoutParams wlBackground = getWindow().getAttributes();
        wlBackground.alpha = 0.7f;
        getWindow().setAttributes(wlBackground);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismissing here also triggers the dismiss listener, which restores the same
                // alpha.
                popupWindow.dismiss();
                WindowManager.LayoutParams wlBackground2 = getWindow().getAttributes();
                wlBackground2.alpha = 1f;
                getWindow().setAttributes(wlBackground2);
                // 显示所选科室
                ed_ks.setText(keshilist.get(position));
            }
        });
        // 请注意这里PopupWindow的dismiss事件，不要少了
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores full opacity however the popup closes, including an outside tap with no
                // choice made.
                wlBackground.alpha = 1f;
                AddDiseaseRecordFuchaZYActivity.this.getWindow()
                        .setAttributes(wlBackground);
                popupWindow.dismiss();
            }
        });
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        // Centred in the window that holds the clicked view.
        popupWindow.showAtLocation(dropdown_spinner, Gravity.CENTER, 0, 0);
    }

    /**
     * Caches the row TextView so recycled rows skip findViewById.
     */
    private static class MyViewHolder {
        private TextView name;
    }

    /**
     * Hides the soft keyboard for the window of the given view.
     */
    private void setDismiss(View dropdown_spinner) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(dropdown_spinner.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the pending camera target across recreation; onCreate reads it back under the same
        // key.
        outState.putParcelable("imageUri", imageUri);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops template events from reaching this activity once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

}
