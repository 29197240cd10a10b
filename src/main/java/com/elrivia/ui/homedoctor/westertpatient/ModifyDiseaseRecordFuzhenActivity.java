/*
 * Loads one stored Western-medicine follow-up record and its patient profile, lets the doctor edit
 * it, and writes the edited record back through Xy_medical_record_return_Dao. onCreate reads the
 * record by the "id" extra and the patient from the "bean" extra, and initiaView fills the screen
 * from both. Five fee boxes each feed a watcher that keeps a running total. Images come from the
 * gallery or camera through onActivityResult and are capped in count and size. A template chooser
 * and an EventBus handler can refill the diagnosis and treatment boxes.
 */
package com.elrivia.ui.homedoctor.westertpatient;

import android.Manifest;
import android.app.Activity;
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
import com.elrivia.bean.PatientFileBean;
import com.elrivia.bean.XyEndBean;
import com.elrivia.comm.App;
import com.elrivia.comm.DialogHelper;
import com.elrivia.comm.FileHelper;
import com.elrivia.comm.ImageHelper;
import com.elrivia.ui.DragImageActivity;
import com.elrivia.ui.R;
import com.elrivia.utils.StringUtil;
import com.elrivia.utils.sys.ToastUtils;
import com.elrivia.view.NoScrollGridView;

import dao.Xy_medical_record_category_Dao;
import dao.Xy_medical_record_return_Bean;
import dao.Xy_medical_record_return_Dao;
import dao.Zy_medical_template_Bean;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The record loaded in onCreate stays in the field bean for the whole screen; the save handler
 * reads its ids and several fields that have no edit box here. One Click instance serves every
 * button.
 */
public class ModifyDiseaseRecordFuzhenActivity extends Activity {
    private Context context;
    /**
     * Camera target set by the TakePictureCallback before the camera returns; onActivityResult
     * reads it for request code 2 and then clears it.
     */
    private Uri imageUri;
    private TextView takePhotoBtn;
    private TextView uploadBtn;
    private ShowImageAdapter adapter;
    private NoScrollGridView gridView;
    private EditText tvComplain;//主诉
    private EditText tvPresentresent;//现病史
    private EditText tvPhysicalCheck;//生理检查
    private EditText tvAuxiliaryCheckheck;//辅助检查
    private EditText tvInitialDiagnosisiagnosis;//初步诊断

    private PatientFileBean patientFileBean;
    private EditText tv_xy_zhenduan;
    private EditText tv_xy_zzhiliao;
    /**
     * Image paths handed to the grid adapter; getImageFromDb fills it with the paths stored on the
     * record.
     */
    private List<String> beanList;
    /**
     * Stored record being edited, taken as the first match for the "id" extra.
     */
    private Xy_medical_record_return_Bean bean;
    private TextView tvTime;
    /**
     * Shared with the date picker dialog that writes the chosen date into tvTime.
     */
    private Calendar calendar;

    /**
     * Caches the row TextView on each recycled department-list row so getView looks it up only
     * when it inflates a new row.
     */
    private static class MyViewHolder {
        private TextView name;
    }

    private EditText ed_fzjl;
    private TextView ed_ks;
    private String birthday;
    private EditText tvPrescription;
    private EditText edjws;
    private EditText tv_qita_liaofa;

    private ImageView edit_qm;

    /**
     * Single listener for all clickable views; Click.onClick tells them apart by comparing the
     * view against these fields.
     */
    private Click click;
    private TextView have_moban;
    private EditText et_guahao;

    private EditText et_yaofei;

    private EditText et_zhiliao;

    private EditText et_jiancha;
    private TextView et_heji;
    private TextView tv_tel;
    private TextView tv_weixin;
    private TextView tv_qq;
    private TextView tv_zhiye;
    private TextView tv_adress;
    private TextView tv_lxr;
    private TextView tv_marry;
    private TextView tv_birthday;
    private TextView tv_sex;
    private TextView tv_name;
    private TextView text_right;
    private EditText et_qita;
    private EditText etDoctorAdvice;

    /**
     * Order matters here: bean must be loaded before initiaView, which reads it, and initiaView
     * must create the adapter and beanList before getImageFromDb adds to them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_disease_record);
        context = this;
        calendar = Calendar.getInstance();
        Intent intent = getIntent();
        String messge = intent.getStringExtra("id");
        patientFileBean = (PatientFileBean) intent.getSerializableExtra("bean");
        // Precondition: the "id" extra must match at least one stored record, otherwise
        // list.get(0) throws IndexOutOfBoundsException and the screen never opens.
        List<Xy_medical_record_return_Bean> list = Xy_medical_record_return_Dao.queryLoveBYID(ModifyDiseaseRecordFuzhenActivity.this, messge);
        bean = list.get(0);

        // Registered here and unregistered in onDestroy, so the template event handler below runs
        // only while this screen exists.
        EventBus.getDefault().register(this);
        click = new Click();
        initiaView();
        getImageFromDb();
    }

    /**
     * Binds every view, hides the rows this follow-up screen does not show, and fills the boxes
     * from the patient profile and the stored record.
     */
    protected void initiaView() {
        LinearLayout linnear_show_patient = (LinearLayout) findViewById(R.id.linnear_show_patient);
        // The shared layout is also used for adding records; these rows are hidden here, but the
        // code below still binds and fills the boxes it uses.
        linnear_show_patient.setVisibility(View.GONE);
        TextView t0 = (TextView) findViewById(R.id.t0);
        t0.setVisibility(View.GONE);
        LinearLayout linnear_ks = (LinearLayout) findViewById(R.id.linnear_ks);
        TextView txt_ks_line = (TextView) findViewById(R.id.txt_ks_line);
        linnear_ks.setVisibility(View.GONE);
        txt_ks_line.setVisibility(View.GONE);
        LinearLayout linnear_zhusu = (LinearLayout) findViewById(R.id.linnear_zhusu);
        LinearLayout linnear_xbs = (LinearLayout) findViewById(R.id.linnear_xbs);
        LinearLayout linnear_jws = (LinearLayout) findViewById(R.id.linnear_jws);
        TextView t1 = (TextView) findViewById(R.id.t1);
        TextView t2 = (TextView) findViewById(R.id.t2);
        linnear_zhusu.setVisibility(View.GONE);
        linnear_xbs.setVisibility(View.GONE);
        linnear_jws.setVisibility(View.GONE);
        t1.setVisibility(View.GONE);
        t2.setVisibility(View.GONE);


        TextView txtTitle = (TextView) findViewById(com.calvono.publicframework.R.id.txt_title);
        txtTitle.setText("修改西医复诊病历");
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
        have_moban = (TextView) findViewById(R.id.have_moban);
        have_moban.setOnClickListener(click);
        tv_lxr = (TextView) findViewById(R.id.tv_lxr);
        tv_qq = (TextView) findViewById(R.id.tv_qq);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_birthday = (TextView) findViewById(R.id.tv_birthday);
        tv_zhiye = (TextView) findViewById(R.id.tv_zhiye);
        tv_marry = (TextView) findViewById(R.id.tv_marry);
        tv_adress = (TextView) findViewById(R.id.tv_adress);
        tv_tel = (TextView) findViewById(R.id.tv_tel);
        tv_weixin = (TextView) findViewById(R.id.tv_weixin);

        tv_name.setText(patientFileBean.getPatient_name());
        tv_sex.setText(patientFileBean.getSex());
        birthday = patientFileBean.getBirthday();
        // Age is only the difference of calendar years: the first four characters of the birthday
        // against the current year, so month and day are ignored. A birthday shorter than four
        // characters or with a non-numeric prefix makes parsing throw.
        if (!StringUtil.isEmpty(birthday)) {
            int year = Integer.parseInt(birthday.substring(0, 4));
            SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
            Calendar c = Calendar.getInstance(Locale.CHINA);
            String format2 = df.format(c.getTime());
            int year2 = Integer.parseInt(String.valueOf(format2).substring(0, 4));
            int year3 = year2 - year;
            tv_birthday.setText(year3 + "岁");
        }
        tv_zhiye.setText(patientFileBean.getZhiye());

        tv_marry.setText(patientFileBean.getMarriage());
        tv_lxr.setText(patientFileBean.getContacts());
        tv_adress.setText(patientFileBean.getAddress());
        tv_tel.setText(patientFileBean.getMobile());
        tv_weixin.setText(patientFileBean.getWeixin());
        tv_qq.setText(patientFileBean.getQq());
        edit_qm = (ImageView) findViewById(R.id.edit_qm);
        ed_fzjl = (EditText) findViewById(R.id.ed_fzjl);
        tv_qita_liaofa = (EditText) findViewById(R.id.tv_qita_liaofa);
        tv_xy_zhenduan = (EditText) findViewById(R.id.tv_xy_zhenduan);
        tv_xy_zzhiliao = (EditText) findViewById(R.id.tv_xy_zzhiliao);

        edjws = (EditText) findViewById(R.id.edjws);
        ed_ks = (TextView) findViewById(R.id.ed_ks);

        ed_ks.setOnClickListener(click);
        tvTime = (TextView) findViewById(R.id.tvTime);
        tvTime.setOnClickListener(click);
        tvTime.setText(bean.getUpload_time());
        edjws.setText(bean.getPast_history());
        ed_ks.setText(bean.getDepartment());
        tv_xy_zhenduan.setText(bean.getWestern_medicine_diagnosis());
        tv_xy_zzhiliao.setText(bean.getWestern_medicine_treatment());
        // The signature is stored as a local file path and shown read-only; the save handler
        // copies the same path back unchanged.
        File file = new File(bean.getSign());
        Glide.with(ModifyDiseaseRecordFuzhenActivity.this).load(file).into(edit_qm);
        tv_qita_liaofa.setText(bean.getChinese_therapy());
        ed_fzjl.setText(bean.getFzjl());
        et_guahao = (EditText) findViewById(R.id.et_guahao);

        et_yaofei = (EditText) findViewById(R.id.et_yaofei);
        et_zhiliao = (EditText) findViewById(R.id.et_zhiliao);
        et_jiancha = (EditText) findViewById(R.id.et_jiancha);
        et_qita = (EditText) findViewById(R.id.et_qita);
        et_heji = (TextView) findViewById(R.id.et_heji);
        // The watchers are attached before the setText calls below, so filling each fee box fires
        // afterTextChanged and loads the stored fee into the matching Double field that later
        // edits add up.
        jisuan(et_guahao, "1");
        jisuan(et_yaofei, "2");
        jisuan(et_zhiliao, "3");
        jisuan(et_jiancha, "4");
        jisuan(et_qita, "5");

        et_guahao.setText(bean.getRegistration_fee());
        et_yaofei.setText(bean.getMedicine_fee());
        et_zhiliao.setText(bean.getTreatment_fee());
        et_jiancha.setText(bean.getInspection_fee());
        et_qita.setText(bean.getOther_fee());

        String et_guahao_fee = et_guahao.getText().toString();
        String et_yaofei_fee = et_yaofei.getText().toString();
        String et_zhiliao_fee = et_zhiliao.getText().toString();
        String et_jiancha_fee = et_jiancha.getText().toString();
        String et_qita_fee = et_qita.getText().toString();
        // An empty box counts as zero for the total computed below.
        if (StringUtil.isEmpty(et_guahao_fee)) {
            et_guahao_fee = "0";
        }
        if (StringUtil.isEmpty(et_yaofei_fee)) {
            et_yaofei_fee = "0";
        }
        if (StringUtil.isEmpty(et_zhiliao_fee)) {
            et_zhiliao_fee = "0";
        }
        if (StringUtil.isEmpty(et_jiancha_fee)) {
            et_jiancha_fee = "0";
        }
        if (StringUtil.isEmpty(et_qita_fee)) {
            et_qita_fee = "0";
        }

        // This overwrites the total the watchers just wrote and uses Double's own text form: fees
        // 10 and 2.5 show "12.5" here, but "12.50" after the next edit. A stored fee that is not a
        // number makes Double.valueOf throw NumberFormatException.
        et_heji.setText((Double.valueOf(et_guahao_fee) + Double.valueOf(et_yaofei_fee) + Double.valueOf(et_zhiliao_fee) + Double.valueOf(et_jiancha_fee) + Double.valueOf(et_qita_fee)) + "");
        uploadBtn = (TextView) findViewById(R.id.uploadBtn);
        uploadBtn.setOnClickListener(click);
        takePhotoBtn = (TextView) findViewById(R.id.takePhotoBtn);
        takePhotoBtn.setOnClickListener(click);

        tvComplain = (EditText) findViewById(R.id.tv_complain);
        tvComplain.setText(bean.getMain_suit());

        tvPresentresent = (EditText) findViewById(R.id.tv_presentresent);
        tvPresentresent.setText(bean.getNow_disease_history());

        tvPhysicalCheck = (EditText) findViewById(R.id.tv_physical_check);
        tvPhysicalCheck.setText(bean.getPhysical_check());

        tvAuxiliaryCheckheck = (EditText) findViewById(R.id.tv_auxiliary_check);
        tvAuxiliaryCheckheck.setText(bean.getAssist_check());

        gridView = (NoScrollGridView) findViewById(R.id.gridView);
        beanList = new ArrayList<>();
        adapter = new ShowImageAdapter(context, beanList);
        gridView.setAdapter(adapter);
        // Opens the full-screen viewer for the tapped image, using the path the adapter stored on
        // the item view under R.id.bean_tag.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String uri = (String) view.getTag(R.id.bean_tag);
                Intent intent = new Intent(ModifyDiseaseRecordFuzhenActivity.this, DragImageActivity.class);
                intent.putExtra(getString(R.string.uri), uri);
                startActivity(intent);
            }
        });
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, final View view, final int position, long id) {
                // Removes the image only when the dialog reports choice 1; any other choice leaves
                // the grid as it is.
                DialogHelper.noticeDialog(context, null, new DialogHelper.NoticeDialogCallback() {
                    @Override
                    public void onClicked(int which) {
                        if (which == 1) {
                            String uri = (String) view.getTag(R.id.bean_tag);
                            adapter.removeImage(position);
                        }
                    }
                });
                // Returning true consumes the long press, so the tap handler above does not also
                // open the viewer.
                return true;
            }
        });
    }

    /**
     * Last parsed value of each fee box, written only by the watchers from jisuan; the total is
     * always the sum of all five.
     */
    private Double registrationFee = 0.0;
    private Double medicineFee = 0.0;
    private Double treatmentFee = 0.0;
    private Double inspectionFee = 0.0;
    private Double otherFee = 0.0;//其它费用

    /**
     * Attaches a watcher that keeps one fee field and the total in step with editText. The type
     * code picks the field: "1" registration, "2" medicine, "3" treatment, "4" inspection, "5"
     * other. Any other code updates no field but still redraws the total.
     */
    private String jisuan(EditText editText, final String type) {
        final String[] zongji = {""};
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String f1 = "0";
                // "0.00" and a lone "." are mapped to "0" before parsing. Both parse to 0.0.
                if (s.toString().equals("0.00") || s.toString().equals(".")) {
                    f1 = "0";
                } else {
                    f1 = s.toString();
                }

                // Clearing a box sets its fee back to 0.0 instead of parsing an empty string.
                if (StringUtil.isEmpty(s.toString())) {
                    if (type.equals("1")) {
                        registrationFee = 0.0;
                    } else if (type.equals("2")) {
                        medicineFee = 0.0;
                    } else if (type.equals("3")) {
                        treatmentFee = 0.0;
                    } else if (type.equals("4")) {
                        inspectionFee = 0.0;
                    } else if (type.equals("5")) {
                        otherFee = 0.0;
                    }
                } else {
                    // Text such as "-" or "1.2.3" makes Double.parseDouble throw
                    // NumberFormatException.
                    if (type.equals("1")) {
                        registrationFee = Double.parseDouble(f1);
                    } else if (type.equals("2")) {
                        medicineFee = Double.parseDouble(f1);
                    } else if (type.equals("3")) {
                        treatmentFee = Double.parseDouble(f1);
                    } else if (type.equals("4")) {
                        inspectionFee = Double.parseDouble(f1);
                    } else if (type.equals("5")) {
                        otherFee = Double.parseDouble(f1);
                    }
                }
                // Recomputed on every edit from all five stored values. For example, 10 + 2.5 + 0
                // + 0 + 0 shows "12.50".
                double heji = registrationFee + medicineFee + treatmentFee + inspectionFee + otherFee;
                zongji[0] = new DecimalFormat("######0.00").format(heji);
                et_heji.setText(zongji[0]);
            }
        });
        // The total is set only later, inside afterTextChanged, so this returns the array's
        // starting empty string; the running total reaches the screen through et_heji.
        return zongji[0];
    }

    /**
     * Handles date picking, image picking, department choice, template opening and saving.
     */
    private class Click implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v == tvTime) {
                DialogHelper.showDatePickerDialog(context, tvTime, calendar, false);
            } else if (v == uploadBtn) {
                // The count is checked before the picker opens, so at most 10 images can be added
                // this way.
                if (adapter.getCount() >= 10) {
                    ToastUtils.showToast(context, "最多保存10张图片！");
                    return;
                }
                ImageHelper.selectPicture(ModifyDiseaseRecordFuzhenActivity.this, 1, null);
            } else if (v == takePhotoBtn) {
                requestCarema();
            } else if (v == ed_ks) {
                setDismiss(v);
                selectkeshi(v);
            } else if (v == have_moban) {
                // Opens the template screen only when the category query for "2" returns at least
                // one row; otherwise it only shows a toast.
                if (Xy_medical_record_category_Dao.queryLove(ModifyDiseaseRecordFuzhenActivity.this,
                        String.valueOf(2)).size() > 0) {//如果有下载模板
                    Intent intent = new Intent(ModifyDiseaseRecordFuzhenActivity.this, Xy_moban_Activity.class);
                    startActivity(intent);
                } else {
                    ToastUtils.showToast(context, "尚未下载模板");
                }

            } else if (v == text_right) {
                Xy_medical_record_return_Bean xy_medical_record_return_bean = new Xy_medical_record_return_Bean();
                String complain = tvComplain.getText().toString().trim();
                String upload_time = tvTime.getText().toString();
                // A date is the only required input; with an empty tvTime nothing is saved and the
                // screen stays open.
                if (upload_time != null && upload_time.length() > 0) {
                    // A new bean is built instead of editing the loaded one, so id and pid are
                    // copied over for updateLove to target the same record.
                    xy_medical_record_return_bean.setId(bean.getId());
                    xy_medical_record_return_bean.setPid(bean.getPid());
                    xy_medical_record_return_bean.setPatient_id(bean.getPatient_id());
                    String presentresent = tvPresentresent.getText().toString().trim();
                    String physicalCheck = tvPhysicalCheck.getText().toString().trim();
                    xy_medical_record_return_bean.setPhysical_check(physicalCheck);
                    String auxiliaryCheck = tvAuxiliaryCheckheck.getText().toString().trim();
                    xy_medical_record_return_bean.setAssist_check(auxiliaryCheck);
                    xy_medical_record_return_bean.setMain_suit(complain);
                    xy_medical_record_return_bean.setUpload_time(upload_time);
                    xy_medical_record_return_bean.setFzjl(ed_fzjl.getText().toString());
                    xy_medical_record_return_bean.setDepartment(ed_ks.getText().toString());
                    xy_medical_record_return_bean.setDoctor_hx_account(patientFileBean.getDoctor_hx_account());
                    xy_medical_record_return_bean.setNow_disease_history(presentresent);
                    xy_medical_record_return_bean.setPast_history(edjws.getText().toString());
                    xy_medical_record_return_bean.setPhysical_check(physicalCheck);
                    xy_medical_record_return_bean.setAssist_check(auxiliaryCheck);
                    // Replaces the patient id copied from the stored record with the profile's id;
                    // a value that is not numeric makes Long.valueOf throw before anything is
                    // saved.
                    xy_medical_record_return_bean.setPatient_id(Long.valueOf(patientFileBean.getJkb_patient_id()));
                    xy_medical_record_return_bean.setWestern_medicine_diagnosis(tv_xy_zhenduan.getText().toString());
                    xy_medical_record_return_bean.setWestern_medicine_treatment(tv_xy_zzhiliao.getText().toString());
                    xy_medical_record_return_bean.setChinese_therapy(tv_qita_liaofa.getText().toString());
                    // Health guidance, tip, analysis and signature have no edit box on this screen
                    // and are carried over from the stored record unchanged.
                    xy_medical_record_return_bean.setHealth_guid(bean.getHealth_guid());
                    xy_medical_record_return_bean.setHealth_tip(bean.getHealth_tip());
                    xy_medical_record_return_bean.setHealth_analysis(bean.getHealth_analysis());
                    xy_medical_record_return_bean.setSign(bean.getSign());
                    // Saves the adapter's current image list, which includes any additions and
                    // removals made on this screen.
                    xy_medical_record_return_bean.setPic(adapter.getAll());
                    // Each fee is set only when its box has text; an empty box leaves that fee at
                    // the new bean's default rather than writing an empty string.
                    if (!StringUtil.isEmpty(et_guahao.getText().toString())) {
                        xy_medical_record_return_bean.setRegistration_fee(et_guahao.getText().toString());
                    }
                    if (!StringUtil.isEmpty(et_yaofei.getText().toString())) {
                        xy_medical_record_return_bean.setMedicine_fee(et_yaofei.getText().toString());
                    }
                    if (!StringUtil.isEmpty(et_zhiliao.getText().toString())) {
                        xy_medical_record_return_bean.setTreatment_fee(et_zhiliao.getText().toString());
                    }
                    if (!StringUtil.isEmpty(et_jiancha.getText().toString())) {
                        xy_medical_record_return_bean.setInspection_fee(et_jiancha.getText().toString());
                    }
                    if (!StringUtil.isEmpty(et_qita.getText().toString())) {
                        xy_medical_record_return_bean.setOther_fee(et_qita.getText().toString());
                    }
                    // The update runs before the event is posted and the screen closes, so
                    // subscribers that react to the event read the saved data.
                    Xy_medical_record_return_Dao.updateLove(xy_medical_record_return_bean, context);
                    Toast.makeText(context, "修改成功！", Toast.LENGTH_SHORT).show();
                    Zy_medical_template_Bean xy_medical_record_category_bean = new Zy_medical_template_Bean();
                    // The posted bean has no fields set here; it acts as a signal to the
                    // subscribers of this event type.
                    EventBus.getDefault().post(xy_medical_record_category_bean);
                    finish();
                } else {
                    Toast.makeText(context, "请选择时间！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }


    /**
     * Opens the camera with request code 2 once the image count and, on API 23 and above, the
     * camera permission allow it.
     */
    private void requestCarema() {
        if (Build.VERSION.SDK_INT > 22) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                // The method stops here; the flow resumes in onRequestPermissionsResult under
                // request code 10.
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 10);
                return;
            }
            if (adapter.getCount() >= 10) {
                ToastUtils.showToast(context, "最多保存10张图片！");
                return;
            }
            // The callback stores the target URI in imageUri so that onActivityResult can find the
            // photo once the camera returns.
            ImageHelper.selectPicture(ModifyDiseaseRecordFuzhenActivity.this,
                    2, new ImageHelper.TakePictureCallback() {
                        @Override
                        public void onGetImageName(Uri uri) {
                            imageUri = uri;
                        }
                    });
        } else {
            // Below API 23, permissions are granted at install, so only the image count is
            // checked.
            if (adapter.getCount() >= 10) {
                ToastUtils.showToast(context, "最多保存10张图片！");
                return;
            }
            ImageHelper.selectPicture(ModifyDiseaseRecordFuzhenActivity.this,
                    2, new ImageHelper.TakePictureCallback() {
                        @Override
                        public void onGetImageName(Uri uri) {
                            imageUri = uri;
                        }
                    });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Matches the request code used in requestCarema; if the user denies, a toast asks them to
        // enable the camera permission by hand.
        if (requestCode == 10) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (adapter.getCount() >= 10) {
                    ToastUtils.showToast(context, "最多保存10张图片！");
                    return;
                }
                ImageHelper.selectPicture(ModifyDiseaseRecordFuzhenActivity.this,
                        2, new ImageHelper.TakePictureCallback() {
                            @Override
                            public void onGetImageName(Uri uri) {
                                imageUri = uri;
                            }
                        });
            } else {
                Toast.makeText(context, "请手动打开相机权限", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Adds a picked or captured image to the grid when its file exists, is a regular file and is
     * not empty; a cancelled result does nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            Uri uri = null;
            switch (requestCode) {
                // Request code 1 is the gallery, whose result carries the chosen image's URI in
                // the Intent data.
                case 1:
                    if (data != null) {
                        uri = data.getData();
                    }
                    break;
                case 2:
                    // Request code 2 is the camera, whose result uses the URI saved earlier;
                    // clearing it stops a later result from reusing the same photo.
                    uri = imageUri;
                    imageUri = null;
                    break;
            }

            if (uri != null) {
                // Converts the content URI to a file path so the size can be checked and the path
                // stored.
                String path = FileHelper.uri2Path(context, uri);
                File file = new File(path);
                // The limit is 10 * 1024 * 1024 = 10,485,760 bytes, inclusive: a file of exactly
                // that size is added, one byte more shows the size toast, and an empty file is
                // dropped without any message.
                if (file.exists() && file.isFile() && file.length() > 0 && file.length() <= 10 * 1024 * 1024) {
                    adapter.addImage(path);
                    adapter.notifyDataSetChanged();
                } else if (file.exists() && file.isFile() && file.length() > 10 * 1024 * 1024) {
                    ToastUtils.showToast(context, "每张图片最大不能超过10兆！");
                }
            }
        }
    }


    /**
     * Shows a centred popup listing seven fixed departments and writes the chosen one into ed_ks.
     */
    private void selectkeshi(View view) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_doctor_listview, null);
        TextView tv_title = (TextView) contentView.findViewById(R.id.item_doctor_name);
        tv_title.setText("请选择科室");
        final ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add("内科");
        arrayList.add("儿科");
        arrayList.add("妇科");
        arrayList.add("外科");
        arrayList.add("皮肤科");
        arrayList.add("五官科");
        arrayList.add("其他");
        BaseAdapter baseAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return arrayList.size();
            }

            @Override
            public Object getItem(int position) {
                return arrayList.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                MyViewHolder holder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.act_transaction_item, null);
                    holder = new MyViewHolder();
                    holder.name = (TextView) convertView.findViewById(R.id.spinner_item);
                    convertView.setTag(holder);
                } else {
                    holder = (MyViewHolder) convertView.getTag();
                }
                holder.name.setText(arrayList.get(position));
                return convertView;
            }
        };
        ListView listView = (ListView) contentView.findViewById(R.id.list_doctor);
        listView.setAdapter(baseAdapter);
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        // Dims the activity window to 70% opacity while the popup is open; both the item click and
        // the dismiss listener set it back to full opacity.
        final android.view.WindowManager.LayoutParams wlBackground = getWindow().getAttributes();
        wlBackground.alpha = 0.7f;

        getWindow().setAttributes(wlBackground);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup is dismissed first, which also fires the dismiss listener; the alpha
                // is then set again here before the chosen department is shown.
                popupWindow.dismiss();
                android.view.WindowManager.LayoutParams wlBackground = getWindow().getAttributes();
                wlBackground.alpha = 1f;
                getWindow().setAttributes(wlBackground);
                ed_ks.setText(arrayList.get(position));
            }
        });
        // Covers closing by an outside touch or the back key, so the dimming is always undone even
        // when nothing is picked.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                wlBackground.alpha = 1f;
                getWindow().setAttributes(wlBackground);
                popupWindow.dismiss();
            }
        });
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
    }


    /**
     * Hides the soft keyboard for the window of the given view, so it does not cover the
     * department popup.
     */
    private void setDismiss(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Clears the adapter and unregisters from EventBus, matching the register call in onCreate.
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
     * Refills the diagnosis and treatment boxes from a template only when the event's
     * Chinese-medicine diagnosis equals the fixed marker string; every other event of this type,
     * including the one posted after a save, is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(Zy_medical_template_Bean xy_medical_moban_bean) {
        if ("呵呵呵".equals(xy_medical_moban_bean.getChinese_medicine_diagnosis())) {
            // Reads the template items from the app-wide map; each value's is_yy flag decides
            // which box its text goes to.
            Map<String, XyEndBean> map = App.getInstance().getMap_end_cuancan();
            String moban_zhenduan = xy_medical_moban_bean.getWestern_medicine_treatment();
            String xy = "";
            String qita = "";
            Set<String> strings = map.keySet();
            for (String time : strings) {
                Log.i("aaaaa", time + map.get(time));
                XyEndBean xyEndBean = (XyEndBean) map.get(time);
                // An is_yy of "0" sends the item to the Western treatment text and any other value
                // to the other-therapy text, one item per line.
                if (xyEndBean.getIs_yy().equals("0")) {
                    xy += xyEndBean.getYy_yongyao() + "\n";
                } else {
                    qita += xyEndBean.getYy_yongyao() + "\n";
                }

            }
            // The template's Western treatment string goes into the diagnosis box, and the two
            // collected texts replace the treatment and other-therapy boxes completely.
            tv_xy_zhenduan.setText(moban_zhenduan);
            tv_xy_zzhiliao.setText(xy);
            tv_qita_liaofa.setText(qita);
        }
    }

    /**
     * Fills the grid with the image paths stored on the loaded record.
     */
    private void getImageFromDb() {
        // Runs on the UI thread during onCreate, so the grid holds the stored images before any
        // save or image edit can happen.
        String uris = bean.getPic();
        if (uris != null && !"".equals(uris)) {
            // Paths are stored as one comma-separated string; a null or empty value adds nothing,
            // and trailing empty pieces are dropped by split.
            String[] split = uris.split(",");
            for (String uri : split) {
                beanList.add(uri);
            }
            adapter.notifyDataSetChanged();
        }
    }
}
