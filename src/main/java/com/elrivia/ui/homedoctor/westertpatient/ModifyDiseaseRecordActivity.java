/*
 * Lets the user edit one stored medical record for a patient and write it back. onCreate reads a
 * record id and a PatientFileBean from the Intent and loads the record through
 * Xy_medical_record_Dao. initiaView then fills read-only patient fields and editable record
 * fields, and attaches fee watchers that keep a running total. getImageFromDb later appends the
 * record's stored picture paths to the image grid. Pictures arrive from the album or camera
 * through onActivityResult, a department from a popup list, a signature from a picker dialog and
 * template text through an EventBus event; the confirm button builds a new bean from the form,
 * updates the record and copies the signature to each related return record.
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
import com.elrivia.comm.URLConfig;
import com.elrivia.ui.DragImageActivity;
import com.elrivia.ui.R;
import com.elrivia.utils.FileUtils;
import com.elrivia.utils.PreferencesUtil;
import com.elrivia.utils.StringUtil;
import com.elrivia.utils.sys.ToastUtils;
import com.elrivia.view.NoScrollGridView;

import dao.Xy_medical_record_Bean;
import dao.Xy_medical_record_Dao;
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

public class ModifyDiseaseRecordActivity extends Activity {

    private Context context;
    private Click click;

    /**
     * Holds the Uri handed back by the ImageHelper callback when a camera pick starts;
     * onActivityResult reads it for request code 2 and sets it back to null so a later result
     * cannot reuse it.
     */
    private Uri imageUri;

    private TextView tvTime, tv_name, tv_sex, tv_birthday, tv_zhiye, tv_marry, tv_tel, tv_weixin, tv_qq, tv_lxr,
            tv_adress;
    private EditText tvPresentresent, tv_qita_liaofa, tvInitialDiagnosisiagnosis, tvPrescription, edjws, tv_xy_zzhiliao,
            tv_xy_zhenduan,
            et_qita, et_zhiliao, et_guahao, et_jiancha, et_yaofei,
            tvComplain, tvPhysicalCheck, tvAuxiliaryCheckheck, etDoctorAdvice;
    private ImageView edit_qm;
    /**
     * Record loaded in onCreate; its id and health_* values are carried unchanged into the bean
     * written on confirm, and its pic string seeds the image grid.
     */
    private Xy_medical_record_Bean bean;
    // 摄像头
    private TextView takePhotoBtn;
    // 上传
    private TextView uploadBtn, have_moban, text_right;
    private ShowImageAdapter adapter;
    private NoScrollGridView gridView;
    private TextView ed_ks, et_heji;
    private Calendar calendar;
    /**
     * List handed to the image adapter in initiaView; getImageFromDb appends stored paths to it on
     * the UI thread.
     */
    private List<String> beanList;
    private PatientFileBean patientFileBean;
    private String birthday, type, table_name;
    /*医保*/
    private Double registrationFee = 0.0, /*挂号费*/
            medicineFee = 0.0, /*药费*/
            treatmentFee = 0.0, /*治疗费*/
            inspectionFee = 0.0,/*检查费*/
            otherFee = 0.0; /*其他费*/

    /**
     * dianzi is the default signature path read from preferences and is moved to the top of the
     * picker list; dianzi1 is this record's signature, starting from the stored sign, replaced by
     * any picker choice, and saved by the confirm button.
     */
    private String dianzi = "", dianzi1 = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_disease_record);
        context = this;
        dianzi = (String) PreferencesUtil.get(context, "DianZi_QianZhang", "");

        calendar = Calendar.getInstance();

        Intent intent = getIntent();
        String id = intent.getStringExtra("id");

        patientFileBean = (PatientFileBean) intent
                .getSerializableExtra("bean");
        // The Intent must carry an id that matches at least one stored record; the first match is
        // edited, and an empty query result makes get(0) throw.
        bean = (Xy_medical_record_Bean) Xy_medical_record_Dao.queryBYID(this, id).get(0);
        // Registered before the screen is built so template events delivered while this screen
        // lives reach onEventMainThread; onDestroy unregisters.
        EventBus.getDefault().register(this);
        click = new Click();
        // getImageFromDb must run after initiaView, because it fills beanList and notifies the
        // adapter that initiaView creates.
        initiaView();
        getImageFromDb();
    }

    /**
     * 初始化
     */
    protected void initiaView() {
        ((LinearLayout) findViewById(R.id.linnear_fzjl)).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.t0)).setVisibility(View.GONE);
        ((TextView) findViewById(com.calvono.publicframework.R.id.txt_title)).setText("修改西医病历");
        ImageView img_left = (ImageView) findViewById(com.calvono.publicframework.R.id.img_left);
        img_left.setVisibility(View.VISIBLE);
        img_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The title bar's right text becomes the confirm button; its click goes to the shared
        // Click listener, which validates and saves the form.
        text_right = (TextView) findViewById(R.id.txt_right);
        text_right.setText("确定");
        text_right.setVisibility(View.VISIBLE);
        text_right.setOnClickListener(click);
        have_moban = (TextView) findViewById(R.id.have_moban);
        have_moban.setOnClickListener(click);
        tv_lxr = (TextView) findViewById(R.id.tv_lxr);
        tv_qq = (TextView) findViewById(R.id.tv_qq);
        tv_name = (TextView) findViewById(com.elrivia.ui.R.id.tv_name);
        tv_sex = (TextView) findViewById(com.elrivia.ui.R.id.tv_sex);
        tv_birthday = (TextView) findViewById(R.id.tv_birthday);
        tv_zhiye = (TextView) findViewById(R.id.tv_zhiye);
        tv_marry = (TextView) findViewById(R.id.tv_marry);
        tv_adress = (TextView) findViewById(R.id.tv_adress);
        tv_tel = (TextView) findViewById(R.id.tv_tel);
        tv_weixin = (TextView) findViewById(R.id.tv_weixin);
        tv_name.setText(patientFileBean.getPatient_name());
        tv_sex.setText(patientFileBean.getSex());
        birthday = patientFileBean.getBirthday();
        // Age is the current year minus the first four characters of the stored birthday read as a
        // number; month and day play no part, and a non-empty birthday must start with four digits
        // or parseInt throws.
        if (!StringUtil.isEmpty(birthday)) {
            int year = Integer.parseInt(birthday.substring(0, 4));// 生日的年份
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            // The current date is formatted as yyyyMMdd and cut to its first four characters,
            // giving the current year as text.
            String nowYear = String.valueOf(sdf.format(Calendar.getInstance(
                    Locale.CHINA).getTime())).substring(0, 4);
            tv_birthday.setText(String.valueOf(Integer.parseInt(nowYear) - year) + "岁");
        }
        tv_zhiye.setText(patientFileBean.getZhiye());
        tv_marry.setText(patientFileBean.getMarriage());
        tv_lxr.setText(patientFileBean.getContacts());
        tv_adress.setText(patientFileBean.getAddress());
        tv_tel.setText(patientFileBean.getMobile());
        tv_weixin.setText(patientFileBean.getWeixin());
        tv_qq.setText(patientFileBean.getQq());

        edit_qm = (ImageView) findViewById(R.id.edit_qm);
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
        // dianzi1 starts as the stored sign value and Glide loads it as a string; a later picker
        // choice replaces it with a local file path loaded as a File.
        dianzi1 = bean.getSign();
        Glide.with(this).load(dianzi1).into(edit_qm);
        edit_qm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lists the images in the local signature folder and moves the one equal to dianzi
                // to the front; for example [a, b, c] with dianzi equal to c becomes [c, a, b],
                // since remove plus add keeps the size and the index loop just continues.
                List<String> list = FileUtils.getImagePathFromSD(URLConfig.QianMing_loc_png);
                for (int i = 0; i < list.size(); i++) {
                    if (dianzi.equals(list.get(i))) {
                        list.add(0, list.remove(i));
                    }
                }
                // The picked index refers to the reordered list, so dianzi1 is read from that same
                // list.
                DialogHelper.noticeRecyclerViewDialog(context, list, dianzi, new DialogHelper.NoticeDialogCallback() {
                    @Override
                    public void onClicked(int which) {
                        dianzi1 = list.get(which);
                        Glide.with(ModifyDiseaseRecordActivity.this).load(new File(dianzi1)).into(edit_qm);

                    }
                });
            }
        });
        tv_qita_liaofa.setText(bean.getChinese_therapy());
        et_guahao = (EditText) findViewById(R.id.et_guahao);
        et_yaofei = (EditText) findViewById(R.id.et_yaofei);
        et_zhiliao = (EditText) findViewById(R.id.et_zhiliao);
        et_jiancha = (EditText) findViewById(R.id.et_jiancha);
        et_qita = (EditText) findViewById(R.id.et_qita);
        et_heji = (TextView) findViewById(R.id.et_heji);
        // Watchers are attached before the fields are filled below, so each setText fires
        // afterTextChanged and seeds the cached fee for that field; filling first would leave the
        // caches at 0.0, and a later edit to one fee would drop the others from the total.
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

        // Recomputes the total straight from the filled text, treating each empty field as 0.
        String guahaofei = et_guahao.getText().toString();
        String yaofei = et_yaofei.getText().toString();
        String zhill = et_zhiliao.getText().toString();
        String jy = et_jiancha.getText().toString();
        String qt = et_qita.getText().toString();
        if (StringUtil.isEmpty(guahaofei)) {
            guahaofei = "0";
        }
        if (StringUtil.isEmpty(yaofei)) {
            yaofei = "0";
        }
        if (StringUtil.isEmpty(zhill)) {
            zhill = "0";
        }
        if (StringUtil.isEmpty(jy)) {
            jy = "0";
        }
        if (StringUtil.isEmpty(qt)) {
            qt = "0";
        }
        // This overwrites the total the watchers just wrote and uses Double's own text form
        // instead of two decimals: stored fees 8 and 1.5 show "9.5" here, while the next edit to
        // any fee redisplays it as "9.50". A stored fee that is not a number makes Double.valueOf
        // throw.
        Double heji = Double.valueOf(guahaofei) + Double.valueOf(yaofei) + Double
                .valueOf(zhill) + Double.valueOf(jy) + Double.valueOf(qt);

        et_heji.setText(heji + "");

        // 上传图片
        uploadBtn = (TextView) findViewById(R.id.uploadBtn);
        uploadBtn.setOnClickListener(click);
        // 拍摄图片
        takePhotoBtn = (TextView) findViewById(R.id.takePhotoBtn);
        takePhotoBtn.setOnClickListener(click);
        tvComplain = (EditText) findViewById(R.id.tvComplain);
        tvComplain.setText(bean.getMain_suit());
        tvPresentresent = (EditText) findViewById(R.id.tvPresent);
        tvPresentresent.setText(bean.getNow_disease_history());
        tvPhysicalCheck = (EditText) findViewById(R.id.tvPhysicalCheck);
        tvPhysicalCheck.setText(bean.getPhysical_check());
        tvAuxiliaryCheckheck = (EditText) findViewById(R.id.tv_auxiliary_check);
        tvAuxiliaryCheckheck.setText(bean.getAssist_check());
        // The grid starts empty; stored pictures are added by getImageFromDb and new ones by
        // onActivityResult.
        gridView = (NoScrollGridView) findViewById(R.id.gridView);
        beanList = new ArrayList<>();
        adapter = new ShowImageAdapter(context, beanList);
        gridView.setAdapter(adapter);
        // 查看图片
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The image path is read from the tapped cell's bean_tag tag and passed to
                // DragImageActivity under the key held in the uri string resource.
                String uri = (String) view.getTag(R.id.bean_tag);
                Intent intentView = new Intent(context,
                        DragImageActivity.class);
                intentView.putExtra(
                        getString(R.string.uri),
                        uri);
                startActivity(intentView);
            }
        });
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, final View view, final int position, long id) {

                // A long press asks for confirmation; only choice 1 from the dialog removes the
                // image at that grid position, and returning true keeps the normal item click from
                // also firing.
                DialogHelper.noticeDialog(context, null, new DialogHelper.NoticeDialogCallback() {

                    @Override
                    public void onClicked(int which) {
                        if (which == 1) {
                            final String uri = (String) view.getTag(R.id.bean_tag);
                            adapter.removeImage(position);
                        }
                    }
                });

                return true;
            }

        });
    }

    /**
     * 费用改变动态计算合计
     */
    private String jisuan(EditText et, String type) {
        // Attaches a watcher to one fee field; type "1" to "5" picks which cached fee
        // (registration, medicine, treatment, inspection, other) receives the parsed text, and
        // every change rewrites et_heji. The one-element array lets the anonymous watcher store
        // the formatted total; the value returned is what the array holds at attach time, before
        // any text change.
        final String[] b = {""};
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String a;
                // "0.00" and a lone "." are mapped to "0" before parsing. An empty field resets its
                // fee to 0.0, so a cleared field does not stay in the total.
                if (s.toString().equals("0.00") || s.toString().equals(".")) {
                    a = "0";
                } else {
                    a = s.toString();
                }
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
                    if (type.equals("1")) {
                        registrationFee = Double.parseDouble(a);
                    } else if (type.equals("2")) {
                        medicineFee = Double.parseDouble(a);
                    } else if (type.equals("3")) {
                        treatmentFee = Double.parseDouble(a);
                    } else if (type.equals("4")) {
                        inspectionFee = Double.parseDouble(a);
                    } else if (type.equals("5")) {
                        otherFee = Double.parseDouble(a);
                    }
                }

                // The total is the sum of all five cached fees, not just the one that changed. For
                // example, 10 + 2.5 + 0 + 0 + 0 is shown as "12.50".
                b[0] = new DecimalFormat("######0.00").format(registrationFee + medicineFee + treatmentFee + inspectionFee + otherFee);
                et_heji.setText(b[0]);
            }
        });
        return b[0];
    }

    /**
     * 点击拍照片
     */
    private void requestCarema() {
        // The runtime camera permission is checked from API 23 on (SDK_INT above 22); older
        // versions go straight to the picker. Request code 10 is matched in
        // onRequestPermissionsResult, which repeats the picker launch once permission is granted.
        if (Build.VERSION.SDK_INT > 22) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 10);
            } else {
                // Ten pictures per record is the cap: at ten or more a toast is shown and nothing
                // is launched. The same check is repeated in the older-version branch, after the
                // permission grant, and in the upload branch of Click.
                if (adapter.getCount() >= 10) {
                    ToastUtils.showToast(context,
                            "最多保存10张图片！");
                    return;
                } else {
                    ImageHelper.selectPicture(
                            ModifyDiseaseRecordActivity.this, 2,
                            new ImageHelper.TakePictureCallback() {

                                @Override
                                public void onGetImageName(Uri uri) {
                                    // Keeps the camera target so onActivityResult can use it for
                                    // request code 2.
                                    imageUri = uri;
                                }
                            });
                }
            }
        } else {
            if (adapter.getCount() >= 10) {
                ToastUtils.showToast(context,
                        "最多保存10张图片！");
                return;
            } else {
                ImageHelper.selectPicture(
                        ModifyDiseaseRecordActivity.this, 2,
                        new ImageHelper.TakePictureCallback() {

                            @Override
                            public void onGetImageName(Uri uri) {
                                imageUri = uri;
                            }
                        });
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 10) {
            // An empty grantResults array, as after a cancelled permission request, counts as a
            // refusal and shows the manual-permission toast.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (adapter.getCount() >= 10) {
                    ToastUtils.showToast(context,
                            "最多保存10张图片！");
                    return;
                } else {
                    ImageHelper.selectPicture(
                            ModifyDiseaseRecordActivity.this, 2,
                            new ImageHelper.TakePictureCallback() {

                                @Override
                                public void onGetImageName(Uri uri) {
                                    imageUri = uri;
                                }
                            });
                }
            } else {
                Toast.makeText(context, "请手动打开相机权限", Toast.LENGTH_SHORT).show();
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored. Code 2 is the camera, whose Uri was stored in
        // imageUri; code 1 is the album, whose Uri comes from the result Intent; any other code
        // leaves uri null and adds nothing.
        if (resultCode == RESULT_OK) {
            Uri uri = null;
            switch (requestCode) {
                // 拍照
                case 2:
                    uri = imageUri;
                    imageUri = null;
                    break;
                // 相册
                case 1:
                    if (data != null)
                        uri = data.getData();
                    break;
            }
            if (uri != null) {
                // The Uri is turned into a file path; files over 10240 * 1024 bytes (10 MB) get a
                // toast, and empty or missing files are dropped without a message. For example a 3
                // MB photo is added and the grid refreshed, while an 11 MB one is refused.
                String name = FileHelper.uri2Path(context, uri);
                File file = new File(name);
                if (file.exists() && file.isFile() && file.length() > 0
                        && file.length() <= 10240 * 1024) {
                    adapter.addImage(name);
                    adapter.notifyDataSetChanged();
                } else if (file.exists() && file.isFile()
                        && file.length() > 10240 * 1024) {
                    ToastUtils.showToast(context,
                            "每张图片最大不能超过10兆！");
                }
            }
        }
    }

    /**
     * One listener serves the time, upload, camera, department, template and confirm views and
     * dispatches by comparing the clicked view with each field.
     */
    private class Click implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v == tvTime) {
                DialogHelper.showDatePickerDialog(context, tvTime, calendar,
                        false);
            } else if (v == uploadBtn) {
                if (adapter.getCount() >= 10) {
                    ToastUtils.showToast(context,
                            "最多保存10张图片！");
                    return;
                }
                // Request code 1 is handled as the album case in onActivityResult, which takes the
                // Uri from the result Intent, so no Uri callback is passed.
                ImageHelper.selectPicture(ModifyDiseaseRecordActivity.this,
                        1, null);
            } else if (v == takePhotoBtn) {
                requestCarema();
            } else if (v == ed_ks) {
                // The keyboard is hidden first so it does not cover the department popup.
                setDismiss(v);
                selectkeshi(v);
            } else if (v == have_moban) {
                // The template screen opens only when at least one category is stored for type
                // "2"; template text reaches this screen only through onEventMainThread.
                if (Xy_medical_record_category_Dao.queryLove(ModifyDiseaseRecordActivity.this, "2").size() > 0) {
                    Intent intent = new Intent(ModifyDiseaseRecordActivity.this, Xy_moban_Activity.class);
                    startActivity(intent);
                } else {
                    ToastUtils.showToast(context,
                            "尚未下载模板");
                }
            } else if (v == text_right) {
                // A fresh bean is filled rather than editing the loaded one; the local name
                // shadows the field, so the loaded record is reached as
                // ModifyDiseaseRecordActivity.this.bean.
                final Xy_medical_record_Bean bean = new Xy_medical_record_Bean();
                final String complaint = tvComplain.getText().toString().trim();
                // The trimmed chief complaint and the upload time are both required; if either is
                // missing a toast is shown and nothing is saved.
                if (complaint != null && !"".equals(complaint)) {
                    String upload_time = tvTime.getText().toString();
                    if (upload_time == null || upload_time.length() <= 0) {
                        Toast.makeText(context, "请选择时间！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    bean.setId(ModifyDiseaseRecordActivity.this.bean.getId());
                    bean.setPatient_id(ModifyDiseaseRecordActivity.this.bean.getPatient_id());
                    final String presentresent = tvPresentresent.getText().toString().trim();
                    final String phycicalCheck = tvPhysicalCheck.getText().toString().trim();
                    bean.setPhysical_check(phycicalCheck);
                    final String auxiliaryCheck = tvAuxiliaryCheckheck.getText().toString().trim();
                    bean.setAssist_check(auxiliaryCheck);
                    bean.setMain_suit(complaint);
                    bean.setUpload_time(upload_time);
                    bean.setDepartment(ed_ks.getText().toString());
                    bean.setDoctor_hx_account(patientFileBean.getDoctor_hx_account());
                    bean.setNow_disease_history(presentresent);
                    bean.setPast_history(edjws.getText().toString());
                    bean.setPhysical_check(phycicalCheck);
                    bean.setAssist_check(auxiliaryCheck);
                    // The patient id copied above from the loaded record is replaced here by the
                    // patient file's id, which Long.valueOf must be able to parse.
                    bean.setPatient_id(Long.valueOf(patientFileBean.getJkb_patient_id()));
                    bean.setWestern_medicine_diagnosis(tv_xy_zhenduan.getText().toString());
                    bean.setWestern_medicine_treatment(tv_xy_zzhiliao.getText().toString());
                    bean.setChinese_therapy(tv_qita_liaofa.getText().toString());
                    bean.setHealth_guid(ModifyDiseaseRecordActivity.this.bean.getHealth_guid());
                    bean.setHealth_tip(ModifyDiseaseRecordActivity.this.bean.getHealth_tip());
                    bean.setHealth_analysis(ModifyDiseaseRecordActivity.this.bean.getHealth_analysis());
                    // The adapter's current pictures are saved, so images removed by long press or
                    // added from camera or album are what the record keeps.
                    bean.setSign(dianzi1);
                    bean.setPic(adapter.getAll());
                    // An empty fee field leaves that fee unset on the new bean instead of writing
                    // an empty string.
                    if (!StringUtil.isEmpty(et_guahao.getText().toString())) {
                        bean.setRegistration_fee(et_guahao.getText().toString());
                    }
                    if (!StringUtil.isEmpty(et_yaofei.getText().toString())) {
                        bean.setMedicine_fee(et_yaofei.getText().toString());
                    }
                    if (!StringUtil.isEmpty(et_zhiliao.getText().toString())) {
                        bean.setTreatment_fee(et_zhiliao.getText().toString());
                    }
                    if (!StringUtil.isEmpty(et_jiancha.getText().toString())) {
                        bean.setInspection_fee(et_jiancha.getText().toString());
                    }
                    if (!StringUtil.isEmpty(et_qita.getText().toString())) {
                        bean.setOther_fee(et_qita.getText().toString());
                    }
                    // After the record update, each return record queried by this record's id gets
                    // the same signature and is updated too.
                    Xy_medical_record_Dao.updateLove(bean, context);
                    List<Xy_medical_record_return_Bean> returnBeen = Xy_medical_record_return_Dao.queryLove(ModifyDiseaseRecordActivity.this, String.valueOf(ModifyDiseaseRecordActivity.this.bean.getId()));
                    for (Xy_medical_record_return_Bean xy : returnBeen) {
                        xy.setSign(dianzi1);
                        Xy_medical_record_return_Dao.updateLove(xy, context);
                    }
                    Toast.makeText(context, "修改成功！", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(context, "请填写主诉！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * 科室选择
     */
    private void selectkeshi(final View v) {
        // Shows a centred popup listing seven fixed department names; picking one writes it into
        // ed_ks. The window is dimmed to alpha 0.7 while the popup is open and set back to 1 both
        // on a pick and in the dismiss listener, so closing by an outside touch also restores it.
        final View menuView = LayoutInflater.from(context).inflate(R.layout.pop_doctor_listview, null);
        TextView titleName = (TextView) menuView.findViewById(R.id.item_doctor_name);
        titleName.setText("请选择科室");
        final List<String> arrayList = new ArrayList<String>();
        arrayList.add("内科");
        arrayList.add("儿科");
        arrayList.add("妇科");
        arrayList.add("外科");
        arrayList.add("皮肤科");
        arrayList.add("五官科");
        arrayList.add("其他");
        // Rows are reused through MyViewHolder, so each row's text view is looked up once when the
        // row is first inflated.
        BaseAdapter adapter = new BaseAdapter() {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                MyViewHolder holder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(
                            R.layout.act_transaction_item, null);
                    holder = new MyViewHolder();
                    holder.name = (TextView) convertView
                            .findViewById(R.id.spinner_item);
                    convertView.setTag(holder);
                } else {
                    holder = (MyViewHolder) convertView.getTag();
                }
                holder.name.setText(arrayList.get(position));
                return convertView;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public Object getItem(int position) {
                return arrayList.get(position);
            }

            @Override
            public int getCount() {
                return arrayList.size();
            }
        };
        ListView view = (ListView) menuView.findViewById(R.id.list_doctor);
        view.setAdapter(adapter);
        final PopupWindow popupWindow = new PopupWindow(menuView, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        // Focusable, a background drawable and outside touchable together let a touch outside the
        // popup or the back key close it.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        final WindowManager.LayoutParams wlBackground = getWindow().getAttributes();
        wlBackground.alpha = 0.7f;// 透明度
        getWindow().setAttributes(wlBackground);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                popupWindow.dismiss();
                WindowManager.LayoutParams wlBackground = getWindow().getAttributes();
                wlBackground.alpha = 1f;// 透明度
                getWindow().setAttributes(wlBackground);
                ed_ks.setText(arrayList.get(position));
            }
        });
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
        popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
    }

    /**
     * 隐藏虚拟键盘
     */
    private void setDismiss(View v) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Caches a row's text view in the row's tag for the department adapter.
     */
    private static class MyViewHolder {
        private TextView name;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the image adapter and unregisters from EventBus so events stop reaching a
        // destroyed screen.
        if (adapter != null) {
            adapter.clear();
        }
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(Zy_medical_template_Bean bean) {
        if (bean.getChinese_medicine_diagnosis().equals("呵呵呵")) {
            Map<String, XyEndBean> map = App.getInstance().getMap_end_cuancan();
            String zd = bean.getWestern_medicine_treatment();
            String kouFu = "", zhuSheYong = "";
            // Entries with is_yy "0" are joined into kouFu, all others into zhuSheYong, each
            // followed by a newline; two "0" entries A and B give A, newline, B, newline.
            for (String key : map.keySet()) {
                Log.i("aaaaa", key + "" + map.get(key));
                XyEndBean xyEndBean = map.get(key);
                if (xyEndBean.getIs_yy().equals("0")) {
                    kouFu = kouFu + xyEndBean.getYy_yongyao() + "\n";
                } else {
                    zhuSheYong = zhuSheYong + xyEndBean.getYy_yongyao() + "\n";
                }
            }
            tv_xy_zhenduan.setText(zd);
            tv_xy_zzhiliao.setText(kouFu);
            tv_qita_liaofa.setText(zhuSheYong);
        }
    }

    /**
     * Waits one second on a background thread, then splits the record's pic string on commas and,
     * on the UI thread, appends each path to beanList and refreshes the grid. A null or empty pic
     * adds nothing; "a.jpg,b.jpg" adds two images.
     */
    private void getImageFromDb() {
        new Thread() {
            @Override
            public void run() {

                try {
                    // An interrupted sleep is only printed and the load carries on.
                    sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                String pic = bean.getPic();
                if (pic == null || "".equals(pic)) {
                    return;
                }
                // The split runs on the worker thread; beanList and the adapter are touched only
                // inside runOnUiThread.
                final String[] pics = pic.split(",");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        for (String oldPic : pics) {
                            beanList.add(oldPic);
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }.start();
    }
}
