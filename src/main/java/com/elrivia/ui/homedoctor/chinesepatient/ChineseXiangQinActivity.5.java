package com.elrivia.ui.homedoctor.chinesepatient;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.elrivia.adapter.ShowImageAdapter;
import com.elrivia.bean.ChineseBLBean;
import com.elrivia.bean.PatientCase;
import com.elrivia.comm.App;
import com.elrivia.comm.DialogHelper;
import com.elrivia.comm.TextUtil;
import com.elrivia.comm.URLConfig;
import com.elrivia.ui.DragImageActivity;
import com.elrivia.ui.R;
import com.elrivia.utils.ACache;
import com.elrivia.utils.FileUtils;
import com.elrivia.utils.JsonUtils;
import com.elrivia.utils.PreferencesUtil;
import com.elrivia.utils.StringUtil;
import com.elrivia.utils.byme.GlideLoader;
import com.elrivia.utils.byme.StringUtils;
import com.elrivia.utils.byme.ViewUtils;
import com.elrivia.utils.sys.ToastUtils;
import com.elrivia.view.NoScrollGridView;
import dao.Zy_medical_record_Bean;
import dao.Zy_medical_record_Dao;
import dao.Zy_medical_record_return_Bean;
import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Activity for the Chinese-medicine record form. It loads a stored record, or fetches one when
 * none is stored, keeps a running fee total, lets the user pick a signature image and attach
 * pictures, and can cache an unsaved draft.
 */
public class ChineseXiangQinActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView jiajian_btn;
    private TextView jiajian2_btn;
    private TextView jiajian3_btn;
    private TextView have_moban;
    private TextView tv_mTitle;

    // 新病历
    private EditText tv_auxiliary_check;   //辅助检查  --症状
    private EditText tv_initial_diagnosis;  //初步诊断
    private EditText tv_prescription;   //处方
    private EditText et_zy_zd;  //中医诊断
    private EditText et_xy_zd;   //西医诊断
    private EditText et_zhifa;   //治法
    private EditText et_zhufang;  //主方
    private EditText et_yongyao;  //用药
    private EditText et_jiajian;  //加减
    private EditText et_zcy;   //中成药
    private EditText et_qita;  //其他
    private EditText et_xy_zhiliao;  //西医治疗
    private TextView ed_ks;  //科室
    private TextView tvTime; //更新时间

    private TextView ed_fzjl;  //前次诊疗后病情的变化

    private EditText et_guahao; //挂号费
    private EditText et_yaofei;  //药费
    private EditText et_zhiliao;  //治疗费
    private EditText et_jiancha;  //检查费
    private EditText et_qita_money; //其它
    private TextView et_heji; //合计
    private ImageView edit_qianming; //签名

    private EditText beizhu; //备注
    private LinearLayout linnear_add;

    private Context context;

    private String sid;
    private String hx_account;
    private String type;
    private PatientCase patientCase;


    private String health_tip = "";
    private String health_guid = "";
    private String health_analysis = "";


    private String enterid;

    private ChineseBLBean bean;

    private List<String> beanList = new ArrayList<>();
    private ShowImageAdapter adapter;
    private NoScrollGridView gridView;

    /**
     * Last parsed value of each fee field, written only by the watchers from jisuan. The total
     * shown in et_heji is always a + b + c + d + e.
     */
    private double a = 0.00; //挂号费
    private double b = 0.00; //药费
    private double c = 0.00; //治疗费
    private double d = 0.00; //检查费
    private double e = 0.00; //其它费用


    private String qianMingString = "";

    private Zy_medical_record_Bean zy_sz_bean;


    private void initiaView() {
        et_guahao = findViewById(R.id.et_guahao);
        et_yaofei = findViewById(R.id.et_yaofei);
        et_zhiliao = findViewById(R.id.et_zhiliao);
        et_jiancha = findViewById(R.id.et_jiancha);
        et_qita_money = findViewById(R.id.et_qita_money);
        beizhu = findViewById(R.id.beizhu);

        et_heji = findViewById(R.id.et_heji);
        LinearLayout add_dissease_title_linnear = findViewById(R.id.add_dissease_title_linnear);
        add_dissease_title_linnear.setVisibility(View.GONE);

        jisuan(et_guahao, "1");
        jisuan(et_yaofei, "2");
        jisuan(et_zhiliao, "3");
        jisuan(et_jiancha, "4");
        jisuan(et_qita_money, "5");


        TextView go_dissease_options = findViewById(R.id.go_dissease_options);
        go_dissease_options.setOnClickListener(this);


        TextView add_dissease = findViewById(R.id.add_dissease);
        add_dissease.setOnClickListener(this);

        have_moban = findViewById(R.id.have_moban);
        have_moban.setOnClickListener(this);

        jiajian_btn = findViewById(R.id.jiajian_btn);
        jiajian_btn.setOnClickListener(this);

        jiajian2_btn = findViewById(R.id.jiajian2_btn);
        jiajian2_btn.setOnClickListener(this);

        jiajian3_btn = findViewById(R.id.jiajian3_btn);
        jiajian3_btn.setOnClickListener(this);

        tv_mTitle = findViewById(R.id.tv_mTitle);
        TextView textView = findViewById(com.calvono.publicframework.R.id.txt_title);
        textView.setText("中医病历");
        ImageView img_left = findViewById(com.calvono.publicframework.R.id.img_left);
        img_left.setVisibility(View.VISIBLE);
        img_left.setOnClickListener(this);
        TextView txt_right = findViewById(R.id.txt_right);
        txt_right.setVisibility(View.VISIBLE);
        txt_right.setText("保存");
        txt_right.setOnClickListener(this);

        tvTime = findViewById(R.id.tvTime);
        tvTime.setOnClickListener(this);

        // These locals d and c shadow the fee fields d and c, so this block leaves the fee values
        // untouched. The format keeps minutes and drops seconds.
        DateFormat d = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Calendar c = Calendar.getInstance(Locale.CHINA);
        String dateString = d.format(c.getTime());
        tvTime.setText(dateString);


        tv_auxiliary_check = findViewById(R.id.tv_auxiliary_check);
        tv_initial_diagnosis = findViewById(R.id.tv_initial_diagnosis);
        tv_prescription = findViewById(R.id.tv_prescription);
        et_zy_zd = findViewById(R.id.et_zy_zd);
        et_xy_zd = findViewById(R.id.et_xy_zd);
        et_zhifa = findViewById(R.id.et_zhifa);
        et_zhufang = findViewById(R.id.et_zhufang);
        et_yongyao = findViewById(R.id.et_yongyao);
        et_jiajian = findViewById(R.id.et_jiajian);
        et_zcy = findViewById(R.id.et_zcy);
        et_qita = findViewById(R.id.et_qita);
        et_xy_zhiliao = findViewById(R.id.et_xy_zhiliao);
        ed_ks = findViewById(R.id.ed_ks);
        ed_fzjl = findViewById(R.id.ed_fzjl);


        ed_ks.setOnClickListener(this);
        edit_qianming = findViewById(R.id.edit_qianming);
        edit_qianming.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String name = (String) PreferencesUtil.get(ChineseXiangQinActivity.this, "DianZi_QianZhang", "");
                final List<String> names = FileUtils.getImagePathFromSD(URLConfig.QianMing_loc_png);
                // 把当前使用的签名排到第一位
                for (int i = 0; i < names.size(); i++) {
                    if (name.equals(names.get(i))) {
                        names.add(0, names.remove(i));
                    }
                }
                DialogHelper.noticeRecyclerViewDialog(ChineseXiangQinActivity.this, names, name, new DialogHelper.NoticeDialogCallback() {
                    @Override
                    public void onClicked(int position) {
                        // save_fz refuses to upload while qianMingString is empty, so picking here
                        // is what makes saving possible.
                        qianMingString = names.get(position);
                        Glide.with(ChineseXiangQinActivity.this).load(new File(qianMingString)).into(edit_qianming);
                    }
                });
            }
        });


        if (patientCase != null) {
            ed_fzjl.setText(patientCase.getMain_suit());
            if (patientCase.getImage() != null) {
                String str = patientCase.getImage();//获取图片地址
                String[] s = null;
                // A value "a,b" gives two entries. An empty string gives one empty entry, because
                // split never returns an empty array for it.
                s = str.split(",");
                // beanList is replaced by a new list here, so this must run before
                // showImageLayoout hands beanList to the adapter.
                beanList = new ArrayList<>(Arrays.asList(s));
            }
        }

        showImageLayoout();


        // A locally stored record takes priority. Only when none exists is getDetailData used.
        // zy_sz_bean is set on the local path only.
        List<Zy_medical_record_Bean> zySZBeanList = Zy_medical_record_Dao.queryLoveByID(ChineseXiangQinActivity.this, enterid);
        if (zySZBeanList.size() > 0) {
            zy_sz_bean = zySZBeanList.get(0);
            fresh();
        } else {
            getDetailData();
        }

        // Runs after the fee watchers are registered, so restoring fee text from the draft also
        // recomputes the total.
        if ("1".equals(type)) {
            showTempData();
        }
    }

    private void showImageLayoout() {
        gridView = findViewById(R.id.gridview2);
        adapter = new ShowImageAdapter(context, beanList);
        adapter.setLongClickable(true);
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The image path comes from the cell's bean_tag, not from the position.
                String uri = (String) view.getTag(R.id.bean_tag);
                Intent intent = new Intent(ChineseXiangQinActivity.this, DragImageActivity.class);
                intent.putExtra(getString(R.string.uri), uri);
                startActivity(intent);
            }
        });

        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, final View arg1, int position, long id) {
                DialogHelper.noticeDialog(context, null, new DialogHelper.NoticeDialogCallback() {
                    @Override
                    public void onClicked(int buttonId) {
                        // Only button 1 removes the image. Any other choice leaves the list
                        // unchanged.
                        if (buttonId == 1) {
                            String mUri = (String) arg1.getTag(R.id.bean_tag);
                            adapter.removeImage(mUri);
                        }
                    }
                });
                // Returning true consumes the long press, so the item click does not also open the
                // image viewer.
                return true;
            }
        });
    }

    /**
     * Attaches a watcher that stores this field's value into a–e by type ("1" to "5") and
     * refreshes et_heji. The total reaches the screen only through et_heji. The returned string is
     * read before any edit happens, so it is still "".
     */
    private String jisuan(EditText bianliang, final String type) {
        final String[] heji = {""};
        bianliang.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String num = "";
                // Text exactly "0.00" is parsed as 0. Any other text goes to Double.valueOf
                // unchanged.
                if (s.toString().equals("0.00")) {
                    num = "0";
                } else {
                    num = s.toString();
                }
                try {
                    // Clearing a field counts it as 0. For example, fees 10, 25.5, empty, empty
                    // and 0.00 show "35.5".
                    if (StringUtil.isEmpty(s.toString())) {
                        if (type.equals("1")) {
                            a = 0.00;
                        } else if (type.equals("2")) {
                            b = 0.00;
                        } else if (type.equals("3")) {
                            c = 0.00;
                        } else if (type.equals("4")) {
                            d = 0.00;
                        } else if (type.equals("5")) {
                            e = 0.00;
                        }
                    } else {
                        if (type.equals("1")) {
                            a = Double.valueOf(num);
                        } else if (type.equals("2")) {
                            b = Double.valueOf(num);
                        } else if (type.equals("3")) {
                            c = Double.valueOf(num);
                        } else if (type.equals("4")) {
                            d = Double.valueOf(num);
                        } else if (type.equals("5")) {
                            e = Double.valueOf(num);
                        }
                    }
                    // The five doubles are added first and then turned into a string, because
                    // evaluation runs left to right.
                    heji[0] = a + b + c + d + e + "";
                    et_heji.setText(heji[0]);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return heji[0];
    }


    @Override
    protected void onResume() {
        super.onResume();
    }


    //保存     病历保存
    private void save_fz(int i, ChineseBLBean bean, String sign) {
        String time = tvTime.getText().toString();
        // The required-field checks run in this order and stop at the first failure. The signature
        // is checked only after the record has been built.
        if (time == null || time.length() <= 0) {
            Toast.makeText(context, "请选择时间！", Toast.LENGTH_SHORT).show();
            return;
        }


        if (StringUtil.isEmpty(ed_fzjl.getText().toString())) {
            ToastUtils.showToast(context, "请填写前次诊疗后病情的变化");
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

        // Health texts are read from the App singleton at save time, not when the screen opens.
        health_analysis = App.getInstance().getHealth_analysis();
        health_guid = App.getInstance().getHealth_guid();
        health_tip = App.getInstance().getHealth_tip();

        Zy_medical_record_return_Bean recordBean = new Zy_medical_record_return_Bean();
        recordBean.setSign(qianMingString);
        // A null sid becomes the text "null" through string concatenation.
        recordBean.setPid(sid + "");
        recordBean.setUpload_time(tvTime.getText().toString());

        recordBean.setDepartment(ed_ks.getText().toString());
        recordBean.setDoctor_hx_account(hx_account);

        //中医病历
        recordBean.setFzjl(ed_fzjl.getText().toString());
        recordBean.setNow_disease_history(ed_fzjl.getText().toString());
        recordBean.setPhysical_check(tv_initial_diagnosis.getText().toString());
        recordBean.setAssist_check(tv_prescription.getText().toString());

        recordBean.setChinese_medicine_diagnosis(et_zy_zd.getText().toString());
        recordBean.setWestern_medicine_diagnosis(et_xy_zd.getText().toString());
        recordBean.setTreatment_method(et_zhifa.getText().toString());
        recordBean.setMain_party(et_zhufang.getText().toString());

        recordBean.setPharmacy(et_yongyao.getText().toString());

        recordBean.setWestern_medicine_treatment(et_xy_zhiliao.getText().toString());


        recordBean.setMedicine(et_zcy.getText().toString());
        recordBean.setChinese_therapy(et_qita.getText().toString());
        recordBean.setSymptom(tv_auxiliary_check.getText().toString());


        recordBean.setRegistration_fee(et_guahao.getText().toString());
        recordBean.setMedicine_fee(et_yaofei.getText().toString());
        recordBean.setTreatment_fee(et_zhiliao.getText().toString());
        recordBean.setInspection_fee(et_jiancha.getText().toString());
        recordBean.setOther_fee(et_qita_money.getText().toString());
        recordBean.setHealth_analysis(health_analysis);
        recordBean.setHealth_tip(health_tip);
        recordBean.setHealth_guid(health_guid);

        recordBean.setApp_pbh(zy_sz_bean.getApp_bh());


        if (bean != null) {
            recordBean.setIs_qq(bean.getIs_qq());
            recordBean.setJzyy(bean.getJzyy());
            recordBean.setTel(bean.getTel());
            recordBean.setYuanc_id(bean.getYuanc_id());
        }

        // Runs after the form and bean values are set, so a stored record overrides department,
        // pid and tel.
        if (zy_sz_bean != null) {
            recordBean.setApp_pbh(zy_sz_bean.getApp_bh());
            recordBean.setPatient_id(zy_sz_bean.getPatient_id());
            recordBean.setDepartment(zy_sz_bean.getDepartment());
            recordBean.setPid(zy_sz_bean.getYuanc_id());
            recordBean.setTel(zy_sz_bean.getTel());
        }

        String beizhuf = beizhu.getText().toString().trim();
        // Notes are sent only when non-blank after trimming. Pictures are sent only when the
        // adapter returns a non-empty value.
        if (!TextUtil.isEmpty(beizhuf)) {
            recordBean.setBeizhu(beizhuf);
        }

        if (!StringUtil.isEmpty(adapter.getAll())) {
            recordBean.setPic(adapter.getAll());//获取图片地址
        }

        if (StringUtil.isEmpty(recordBean.getSign())) {
            ToastUtils.showToast(context, "请填写签名");
            return;
        }

        // Set before the upload call, whatever its outcome.
        isAdd = true;

        uploadFuZhen(1, zy_medical_record_return_BeanToChineseBLBean(recordBean), this);

    }

    private boolean isAdd = false;

    /**
     * Cancel only closes the dialog. "暂时保存" caches a draft and then finishes. "确认退出" finishes
     * without caching.
     */
    private void showExitTipDialog() {
        new AlertDialog.Builder(this)
                .setTitle("温馨提示")
                .setMessage("您输入的病历信息未保存，是否确认退出? ")
                .setNeutralButton("取消", null)
                .setNegativeButton("暂时保存", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        saveTempData();
                        finish();
                    }
                })
                .setPositiveButton("确认退出", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        finish();
                    }
                }).show();
    }

    /**
     * Returns true as soon as any EditText inside linnear_add holds non-blank text. isShown is
     * false when the container or any of its parents is hidden, and then nothing counts as
     * unsaved.
     */
    private boolean hasUnsavedData() {

        if (!linnear_add.isShown()) {// 子视图不可见，表明无需保存

            return false;
        }
        List<EditText> list = new ArrayList<>();
        ViewUtils.findEditTexts(linnear_add, list);
        for (EditText editText : list) {
            if (StringUtils.isNotBlank(editText.getText().toString())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 将界面输入数据，包装为病历
     *
     * @return 病历对象
     */
    private Zy_medical_record_return_Bean createTempBean() {
        Zy_medical_record_return_Bean bean = new Zy_medical_record_return_Bean();
        bean.setSign(qianMingString);
        bean.setPid(sid + "");
        bean.setUpload_time(tvTime.getText().toString());

        bean.setDepartment(ed_ks.getText().toString());
        bean.setDoctor_hx_account(hx_account);

        //中医病历
        bean.setFzjl(ed_fzjl.getText().toString());
        bean.setNow_disease_history(ed_fzjl.getText().toString());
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


        bean.setRegistration_fee(et_guahao.getText().toString());
        bean.setMedicine_fee(et_yaofei.getText().toString());
        bean.setTreatment_fee(et_zhiliao.getText().toString());
        bean.setInspection_fee(et_jiancha.getText().toString());
        bean.setOther_fee(et_qita_money.getText().toString());

        bean.setBeizhu(beizhu.getText().toString());

        bean.setPic(adapter == null ? null : adapter.getAll());//获取图片地址

        return bean;
    }

    private void saveTempData() {
        Zy_medical_record_return_Bean bean = createTempBean();

        ACache aCache = ACache.get(this);
        // Every draft goes under the same key, so one draft is kept at a time and each save
        // replaces the previous one, whatever the patient.
        aCache.put("zy_medical_record_return", JsonUtils.toJson(bean));
    }

    private void showTempData() {
        ACache aCache = ACache.get(this);
        String json = aCache.getAsString("zy_medical_record_return");
        if (StringUtils.isNotBlank(json)) {
            Zy_medical_record_return_Bean bean = JsonUtils.fromJson(json, Zy_medical_record_return_Bean.class);
            // Text that does not convert to a bean leaves the form as it is.
            if (bean == null) {
                return;
            }


            ed_ks.setText(bean.getDepartment());

            ed_fzjl.setText(bean.getFzjl());
            tv_initial_diagnosis.setText(bean.getPhysical_check());
            tv_prescription.setText(bean.getAssist_check());

            et_zy_zd.setText(bean.getChinese_medicine_diagnosis());
            et_xy_zd.setText(bean.getWestern_medicine_diagnosis());
            et_zhifa.setText(bean.getTreatment_method());
            et_zhufang.setText(bean.getMain_party());

            et_yongyao.setText(bean.getPharmacy());

            et_xy_zhiliao.setText(bean.getWestern_medicine_treatment());


            et_zcy.setText(bean.getMedicine());
            et_qita.setText(bean.getChinese_therapy());
            tv_auxiliary_check.setText(bean.getSymptom());


            et_guahao.setText(bean.getRegistration_fee());
            et_yaofei.setText(bean.getMedicine_fee());
            et_zhiliao.setText(bean.getTreatment_fee());
            et_jiancha.setText(bean.getInspection_fee());
            et_qita_money.setText(bean.getOther_fee());

            beizhu.setText(bean.getBeizhu());


            if (bean.getSign() != null) {
                GlideLoader.load(edit_qianming, bean.getSign());
            }

            // The picture list is stored as comma-joined paths and split back here. Images are
            // restored only when the adapter already exists.
            if (StringUtils.isNotBlank(bean.getPic())) {
                String str = bean.getPic();//获取图片地址
                String[] s = null;
                s = str.split(",");
                if (adapter != null) {
                    adapter.setImages(Arrays.asList(s));
                }
            }
        }
    }


}
