/*
 * Edits one stored Chinese-medicine case record. onCreate loads the record by the "id" extra and
 * shows it beside read-only patient details from the "bean" extra; the user then edits the text,
 * fees, pictures, department and signature. Five fee inputs feed shared Double fields through text
 * watchers, which keep a running total on screen. Pictures come from three places: the record's
 * comma-separated list, the gallery (request code 1) or the camera (request code 2, which needs
 * the camera permission on API 23 and up). The grid adapter holds them all. A template posted on
 * the EventBus fills or extends the prescription fields, and saving writes a fresh bean with the
 * same id, copies the chosen signature onto each linked return record, and closes the screen.
 */
package com.elrivia.ui.homedoctor.chinesepatient;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.elrivia.comm.URLConfig;
import com.elrivia.ui.DragImageActivity;
import com.elrivia.ui.R;
import com.elrivia.utils.FileUtils;
import com.elrivia.utils.PreferencesUtil;
import com.elrivia.utils.StringUtil;
import com.elrivia.utils.sys.ToastUtils;
import com.elrivia.view.NoScrollGridView;

import dao.Zy_medical_category_Dao;
import dao.Zy_medical_record_Bean;
import dao.Zy_medical_record_Dao;
import dao.Zy_medical_record_return_Bean;
import dao.Zy_medical_record_return_Dao;
import dao.Zy_medical_template_Bean;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.File;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 修改中医病历
 */
public class ModifyDisseaseRecordZYActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView ed_ks;
    private TextView tv_name, tv_birthday, tv_sex,tv_zhiye,tv_marry,tv_lxr,tv_tel,tv_adress,tv_weixin,tv_qq;
    /**
     * Editable record fields whose names do not follow the data they hold: tv_physical_check shows
     * and saves past history, tv_initial_diagnosis the physical examination, tv_prescription the
     * assisting checks and tv_auxiliary_check the symptom, as the setters in onCreate and save()
     * show.
     */
    private EditText tv_complain, tv_present, tv_physical_check, tv_auxiliary_check, tv_initial_diagnosis,
            tv_prescription, et_zy_zd, et_xy_zd,et_zhifa, et_zhufang, et_yongyao, et_qita,
            et_zcy,et_xy_zhiliao;
    private TextView tv_time;
    private Context context;
    private Calendar calendar;
    /**
     * Set by the camera callback before the capture starts and consumed once by onActivityResult
     * for request code 2.
     */
    private Uri imageUri;
    private NoScrollGridView gridView;
    private ShowImageAdapter adapter;
    /**
     * Backing list of picture paths shared with the grid adapter; it is filled from the record by
     * a background thread, but only changed on the UI thread.
     */
    private List<String> beanList;
    private Zy_medical_record_Bean bean;
    private ImageView edit_qm;
    /**
     * Path of the default signature read from preferences in onCreate; the signature picker moves
     * this entry to the top of its list.
     */
    private String dianzi = "";
    /**
     * Signature currently shown and saved: it starts as the record's stored sign, is replaced by
     * the path picked in the signature dialog, and save() writes it to the record and to its
     * return records.
     */
    private String dianzi1 = "";
    private String birthday;
    private PatientFileBean patientFileBean;
    private EditText et_guahao;//挂号费
    private EditText et_yaofei;//药费
    private EditText et_zhiliao;//治疗费
    private EditText et_jiancha;//检查费
    private EditText et_qita_money;//其他费用
    private EditText et_jiajian;//方子加减
    private TextView et_heji;//合计
    /**
     * Parsed fee values that the watchers from jisuan keep in step with the five fee inputs; they
     * start at zero and drop back to zero when an input is empty or not a number, so the total
     * always sums five numbers.
     */
    private Double registrationFee = 0.0;//挂号费
    private Double medicineFee = 0.0;//药费
    private Double treatmentFee = 0.0;//治疗费
    private Double inspectionFee = 0.0;//检查费
    private Double otherFee = 0.0;//其他费用
    private TextView have_moban;//返回选择的模板
    /**
     * Rebuilt on each full template event from the template's subtraction text, one unchecked
     * entry per segment that contains a "|" separator.
     */
    private List<Zy_yongyao_jiajian> mdatas;//返回选择的模板
    /**
     * These three values are taken from the last full template event and forwarded to
     * ZyAddsubtractActivity; they stay null until such an event arrives.
     */
    private String subtraction;
    private String medicine;
    private String chinese_therapy;
    private TextView jiajian_btn;
    /**
     * These three values are read from the App instance at save time, not from this screen, and
     * copied into the saved record.
     */
    private String health_tip = "";//建议
    private String health_guid = "";//建议
    private String health_analysis = "";//建议

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_chinese_disease_record);
        // With the empty default no entry of the signature list matches, so the picker list keeps
        // its order.
        dianzi = (String) PreferencesUtil.get(this, "DianZi_QianZhang", "");
        context = this;
        calendar = Calendar.getInstance();
        // Registered here so onEventMainThread receives templates chosen in Zy_moban_Activity;
        // onDestroy unregisters it.
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        String id = intent.getStringExtra("id");
        // The patient bean must be present in the intent, since its getters are called below
        // without a null check.
        patientFileBean = (PatientFileBean) intent.getSerializableExtra("bean");
        //查询病例信息
        List<Zy_medical_record_Bean> list = Zy_medical_record_Dao.queryLoveByID(this, id);
        // The id must match a stored record: an empty query result makes get(0) throw and the
        // screen fails to open. This first match is the record that save() later rewrites under
        // the same id.
        bean = list.get(0);

        TextView appPortrait = (TextView) findViewById(R.id.app_portrait);
        appPortrait.setOnClickListener(this);
        TextView openCamera = (TextView) findViewById(R.id.open_camera);
        openCamera.setOnClickListener(this);

        gridView = (NoScrollGridView) findViewById(R.id.gridview_zl);
        beanList = new ArrayList<>();
        adapter = new ShowImageAdapter(context, beanList);
        gridView.setAdapter(adapter);
        // The adapter is attached before the pictures arrive, so the later notifyDataSetChanged
        // inside getImageFromDb is enough to show them.
        getImageFromDb();
        //查看大图
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The path opened full-size is whatever the adapter stored under R.id.bean_tag on
                // the tapped cell view.
                String uri = (String) view.getTag(R.id.bean_tag);
                Intent intent = new Intent(ModifyDisseaseRecordZYActivity.this, DragImageActivity.class);
                intent.putExtra(getString(R.string.uri), uri);
                startActivity(intent);
            }
        });
        //删除图片
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, final View view, final int position, long id) {

                DialogHelper.noticeDialog(context, null, new DialogHelper.NoticeDialogCallback() {
                    @Override
                    public void onClicked(int id) {
                        // Only the dialog choice with id 1 removes the picture; any other choice
                        // leaves the grid unchanged. Returning true marks the long press as
                        // handled, so no item click follows it.
                        if (id == 1) {
                            String uri = (String) view.getTag(R.id.bean_tag);
                            adapter.removeImage(uri);
                        }
                    }
                });

                return true;
            }
        });

        TextView txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText("修改中医病历");

        ImageView imgLeft = (ImageView) findViewById(R.id.img_left);
        imgLeft.setVisibility(View.VISIBLE);
        imgLeft.setOnClickListener(this);

        TextView txtRight = (TextView) findViewById(R.id.txt_right);
        txtRight.setVisibility(View.VISIBLE);
        txtRight.setText("保存");
        txtRight.setOnClickListener(this);
        //就诊时间
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_time.setOnClickListener(this);
        //患者姓名
        tv_qq = (TextView) findViewById(R.id.tv_qq);
        tv_name = (TextView) findViewById(R.id.tv_name);
        //病诉
        tv_complain = (EditText) findViewById(R.id.tv_complain);
        //性别
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        //现病史
        tv_present = (EditText) findViewById(R.id.tv_present);
        //年龄
        tv_birthday = (TextView) findViewById(R.id.tv_birthday);
        //既往史
        tv_physical_check = (EditText) findViewById(R.id.tv_physical_check);
        //职业
        tv_zhiye = (TextView) findViewById(R.id.tv_zhiye);
        //症候描述
        tv_auxiliary_check = (EditText) findViewById(R.id.tv_auxiliary_check);
        //婚否
        tv_marry = (TextView) findViewById(R.id.tv_marry);
        //望闻切诊
        tv_initial_diagnosis = (EditText) findViewById(R.id.tv_initial_diagnosis);
        //联系人
        tv_lxr = (TextView) findViewById(R.id.tv_lxr);
        //辅助检查
        tv_prescription = (EditText) findViewById(R.id.tv_prescription);
        //住址
        tv_adress = (TextView) findViewById(R.id.tv_adress);
        //中医诊断
        et_zy_zd = (EditText) findViewById(R.id.et_zy_zd);
        //电话
        tv_tel = (TextView) findViewById(R.id.tv_tel);
        //西医诊断
        et_xy_zd = (EditText) findViewById(R.id.et_xy_zd);
        //微信
        tv_weixin = (TextView) findViewById(R.id.tv_weixin);
        //治法
        et_zhifa = (EditText) findViewById(R.id.et_zhifa);
        //主方
        et_zhufang = (EditText) findViewById(R.id.et_zhufang);
        //用药
        et_yongyao = (EditText) findViewById(R.id.et_yongyao);
        //加减
        et_jiajian = (EditText) findViewById(R.id.et_jiajian);
        //成药
        et_zcy = (EditText) findViewById(R.id.et_zcy);
        //其他
        et_qita = (EditText) findViewById(R.id.et_qita);
        //西医治疗
        et_xy_zhiliao = (EditText) findViewById(R.id.et_xy_zhiliao);
        //科室
        ed_ks = (TextView) findViewById(R.id.ed_ks);
        //签名
        edit_qm = (ImageView) findViewById(R.id.edit_qm);

        ed_ks.setOnClickListener(this);
        //设置内容
        tv_complain.setText(bean.getMain_suit());//病诉
        tv_present.setText(bean.getNow_disease_history());//现病史
        tv_time.setText(bean.getUpload_time());//时间
        tv_name.setText(patientFileBean.getPatient_name());//名字
        tv_sex.setText(patientFileBean.getSex());//性别

        birthday = patientFileBean.getBirthday();
        boolean empty = StringUtil.isEmpty(birthday);
        // Age is the difference of four-digit years only, taken from the first four characters of
        // the birthday and of today's date formatted as yyyyMMdd. A birthday later in the year
        // than today still counts the full year, and a birthday whose first four characters are
        // not digits makes parseInt throw.
        if (!empty) {
            int year = Integer.parseInt(birthday.substring(0, 4));
            int now = Integer.parseInt(String.valueOf(new SimpleDateFormat("yyyyMMdd").format(Calendar.getInstance(Locale.CHINA).getTime())).substring(0, 4));
            int age = now - year;
            tv_birthday.setText(age + "岁");//年龄
        }
        //职业
        tv_zhiye.setText(patientFileBean.getZhiye());
        //婚否
        tv_marry.setText(patientFileBean.getMarriage());
        //联系人
        tv_lxr.setText(patientFileBean.getContacts());
        //住址
        tv_adress.setText(patientFileBean.getAddress());
        //电话
        tv_tel.setText(patientFileBean.getMobile());
        //微信
        tv_weixin.setText(patientFileBean.getWeixin());
        //QQ
        tv_qq.setText(patientFileBean.getQq());
        //既往史
        tv_physical_check.setText(bean.getPast_history());
        //症候描述
        tv_auxiliary_check.setText(bean.getSymptom());
        //望闻切诊
        tv_initial_diagnosis.setText(bean.getPhysical_check());
        //辅助检查
        tv_prescription.setText(bean.getAssist_check());
        //中医诊断
        et_zy_zd.setText(bean.getChinese_medicine_diagnosis());
        //西医诊断
        et_xy_zd.setText(bean.getWestern_medicine_diagnosis());
        //治法
        et_zhifa.setText(bean.getTreatment_method());
        //主方
        et_zhufang.setText(bean.getMain_party());
        //用药
        et_yongyao.setText(bean.getPharmacy());
        //成药
        et_zcy.setText(bean.getMedicine());
        //其他
        et_qita.setText(bean.getChinese_therapy());
        //西医治疗
        et_xy_zhiliao.setText(bean.getWestern_medicine_treatment());
        //科室
        ed_ks.setText(bean.getDepartment());
        //电子签名
        dianzi1 = bean.getSign();
        // Glide loads the stored sign as a string; picks from the signature dialog are later
        // loaded as a File instead.
        Glide.with(this).load(dianzi1).into(edit_qm);

        et_guahao = (EditText) findViewById(R.id.et_guahao);
        et_yaofei = (EditText) findViewById(R.id.et_yaofei);
        et_zhiliao = (EditText) findViewById(R.id.et_zhiliao);
        et_jiancha = (EditText) findViewById(R.id.et_jiancha);
        et_qita_money = (EditText) findViewById(R.id.et_qita_money);
        et_heji = (TextView) findViewById(R.id.et_heji);
        have_moban = (TextView) findViewById(R.id.have_moban);

        have_moban.setOnClickListener(this);
        jiajian_btn = (TextView) findViewById(R.id.jiajian_btn);
        jiajian_btn.setOnClickListener(this);

        // The watchers are attached before the stored fees are set below, so each setText fires
        // afterTextChanged and the total is already filled in when the screen opens. In the other
        // order, the total would stay blank until the user types.
        jisuan(et_guahao, "1");
        jisuan(et_yaofei, "2");
        jisuan(et_zhiliao, "3");
        jisuan(et_jiancha, "4");
        jisuan(et_qita_money, "5");

        et_guahao.setText(bean.getRegistration_fee());
        et_yaofei.setText(bean.getMedicine_fee());
        et_zhiliao.setText(bean.getTreatment_fee());
        et_jiancha.setText(bean.getInspection_fee());
        et_qita_money.setText(bean.getOther_fee());
        edit_qm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 从sd中获得图片
                List<String> list = FileUtils.getImagePathFromSD(URLConfig.QianMing_loc_png);

                // Moves the entry equal to the default signature to index 0 so it appears first in
                // the dialog; with an empty default nothing moves.
                for (int i = 0; i < list.size(); i++) {
                    if (dianzi.equals(list.get(i))) {
                        list.add(0, list.remove(i));
                    }
                }

                DialogHelper.noticeRecyclerViewDialog(context, list, dianzi, new DialogHelper.NoticeDialogCallback() {
                    @Override
                    public void onClicked(int id) {

                        // The callback id is used as an index into the same reordered list that
                        // was handed to the dialog.
                        dianzi1 = list.get(id);
                        Glide.with(ModifyDisseaseRecordZYActivity.this).load(new File(dianzi1)).into(edit_qm);
                    }
                });
            }
        });

    }

    //计算费用
    private String jisuan(final EditText editText, final String type) {

        // A one-element array lets the anonymous watcher write into a local that must be
        // effectively final. Its value is read at return time, before any text change, so the
        // method returns the empty string; the total reaches the screen only through et_heji.
        final String[] heji = {""};
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The type code picks which of the five shared fee fields this watcher updates.
                // Each branch reads its own input field by name, which is the same EditText the
                // watcher was attached to.
                if (type.equals("1")) {
                    if (StringUtil.isEmpty(et_guahao.getText().toString())) {
                        registrationFee = 0.0;
                    } else {
                        registrationFee = parseFee(et_guahao.getText().toString());
                    }
                } else if (type.equals("2")) {
                    if (StringUtil.isEmpty(et_yaofei.getText().toString())) {
                        medicineFee = 0.0;
                    } else {
                        medicineFee = parseFee(et_yaofei.getText().toString());
                    }
                } else if (type.equals("3")) {
                    if (StringUtil.isEmpty(et_zhiliao.getText().toString())) {
                        treatmentFee = 0.0;
                    } else {
                        treatmentFee = parseFee(et_zhiliao.getText().toString());
                    }
                } else if (type.equals("4")) {
                    if (StringUtil.isEmpty(et_jiancha.getText().toString())) {
                        inspectionFee = 0.0;
                    } else {
                        inspectionFee = parseFee(et_jiancha.getText().toString());
                    }
                } else if (type.equals("5")) {
                    if (StringUtil.isEmpty(et_qita_money.getText().toString())) {
                        otherFee = 0.0;
                    } else {
                        otherFee = parseFee(et_qita_money.getText().toString());
                    }
                }

                // BigDecimal.valueOf uses each double's shortest decimal text, so 0.1 plus 0.2
                // shows "0.3" rather than a long binary remainder. Likewise 10 + 25.5 + 0 + 0 +
                // 4.5 gives "40.0".
                heji[0] = BigDecimal.valueOf(registrationFee).add(BigDecimal.valueOf(medicineFee))
                        .add(BigDecimal.valueOf(treatmentFee)).add(BigDecimal.valueOf(inspectionFee))
                        .add(BigDecimal.valueOf(otherFee)).toPlainString();

                et_heji.setText(heji[0]);
            }

        });
        return heji[0];
    }

    /**
     * Any text that Double.valueOf rejects, such as "." or "1.2.3", counts as zero instead of
     * stopping the watcher; "1e3" is accepted and gives 1000.0.
     */
    private Double parseFee(String text) {
        try {
            return Double.valueOf(text);
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.jiajian_btn:
                // Passes the three values saved by the last full template event; before any
                // template arrives they go as null extras.
                Intent i = new Intent(this, ZyAddsubtractActivity.class);
                i.putExtra("subtraction", subtraction);
                i.putExtra("medicine", medicine);
                i.putExtra("chinese_therapy", chinese_therapy);
                startActivity(i);

                break;
            case R.id.have_moban:
                // 本地没有模板时提示连接网络
                if (Zy_medical_category_Dao.queryLoveByID(this, "0").size() > 0) {
                    startActivity(new Intent(this, Zy_moban_Activity.class));
                } else {
                    ToastUtils.showToast(context, "请连接网络!");
                }
                break;
            case R.id.img_left:
                finish();
                break;
            case R.id.txt_right://保存
                save();
                break;
            case R.id.tv_time://填写主诉时间
                // The picker writes the chosen date into tv_time, which save() stores as the
                // upload time.
                DialogHelper.showDatePickerDialog(this, tv_time, calendar, false);
                break;
            case R.id.app_portrait:
                // Gallery picking with request code 1 is blocked once the grid holds ten pictures;
                // the same limit guards each camera path.
                if (adapter.getCount() >= 10) {
                    ToastUtils.showToast(this, "最多保存10张图片！");
                    return;
                }
                ImageHelper.selectPicture(this, 1, null);
                break;
            case R.id.open_camera:
                requestCarema();
                break;
            case R.id.ed_ks:
                // Hides the keyboard before the department popup opens.
                setDismiss(view);
                selectkeshi(view);
                break;
            default:
                break;
        }
    }

    /**
     * 保存
     */
    private void save() {
        // Whatever was last stored in the App singleton is written with this record.
        health_analysis = App.getInstance().getHealth_analysis();
        health_guid = App.getInstance().getHealth_guid();
        health_tip = App.getInstance().getHealth_tip();

        // A new bean is filled instead of the loaded one. Only the id, patient id and doctor
        // account come from the loaded record; every other field set here comes from the screen or
        // the App singleton.
        Zy_medical_record_Bean bean1 = new Zy_medical_record_Bean();
        bean1.setId(bean.getId());
        bean1.setPatient_id(bean.getPatient_id());
        bean1.setSign(dianzi1);
        bean1.setUpload_time(tv_time.getText().toString());//就诊时间
        bean1.setPic(adapter.getAll());//图片
        bean1.setDepartment(ed_ks.getText().toString());//科室
        bean1.setDoctor_hx_account(bean.getDoctor_hx_account());
        bean1.setMain_suit(tv_complain.getText().toString());//病诉
        bean1.setNow_disease_history(tv_present.getText().toString());//现病史
        bean1.setPast_history(tv_physical_check.getText().toString());//既往史
        bean1.setPhysical_check(tv_initial_diagnosis.getText().toString());//望闻切诊
        bean1.setAssist_check(tv_prescription.getText().toString());//辅助检查
        bean1.setChinese_medicine_diagnosis(et_zy_zd.getText().toString());//中医诊断
        bean1.setWestern_medicine_diagnosis(et_xy_zd.getText().toString());//西医诊断
        bean1.setTreatment_method(et_zhifa.getText().toString());//治法
        bean1.setMain_party(et_zhufang.getText().toString());//主方
        bean1.setPharmacy(et_yongyao.getText().toString());//用药
        bean1.setWestern_medicine_treatment(et_xy_zhiliao.getText().toString());//西医治疗
        bean1.setMedicine(et_zcy.getText().toString());//成药
        bean1.setChinese_therapy(et_qita.getText().toString());//其他
        bean1.setSymptom(tv_auxiliary_check.getText().toString());//症候描述
        // Fee texts are saved exactly as typed, not as the parsed values, so an entry that counted
        // as zero in the total is still stored verbatim.
        bean1.setRegistration_fee(et_guahao.getText().toString());//挂号费
        bean1.setMedicine_fee(et_yaofei.getText().toString());//药费
        bean1.setTreatment_fee(et_zhiliao.getText().toString());//治疗费
        bean1.setInspection_fee(et_jiancha.getText().toString());//检查费
        bean1.setOther_fee(et_qita_money.getText().toString());
        bean1.setHealth_analysis(health_analysis);//综合分析
        bean1.setHealth_tip(health_tip);
        bean1.setHealth_guid(health_guid);//健康指导
        //更新病例表信息
        Zy_medical_record_Dao.updateLove(bean1, this);

        //更新关联记录里面的签名
        List<Zy_medical_record_return_Bean> list = Zy_medical_record_return_Dao.queryLove(this, bean.getId() + "");
        for (Zy_medical_record_return_Bean bean : list) {
            bean.setSign(dianzi1);
            Zy_medical_record_return_Dao.updateLove(bean, this);
        }

        ToastUtils.showToast(this, "修改成功");
        // The screen closes only after both DAO updates; no result is sent back to the caller.
        this.finish();
    }

    /**
     * 从数据库取出图片然后绑定到adapter中
     */
    private void getImageFromDb() {
        // Runs off the UI thread and waits one second before reading the loaded record's pic text;
        // the shared list is changed only inside runOnUiThread.
        new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                String pics = bean.getPic();

                // A null or empty pic value leaves the grid empty.
                if (null == pics || "".equals(pics)) {
                    return;
                }

                // The value is split on commas, so "a.jpg,b.jpg" adds two paths; a trailing comma
                // adds nothing, since String.split drops trailing empty strings.
                final String[] pic = pics.split(",");

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        for (String str : pic) {
                            beanList.add(str);
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }.start();
    }

    /**
     * 请求相机权限，6.0以上的系统需要动态申请
     */
    private void requestCarema() {
        // 6.0才用动态权限
        if (Build.VERSION.SDK_INT > 22) {
            // 检查是否有相机权限
            if (ContextCompat.checkSelfPermission(context, "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
                // 没有授权，则先去申请权限
                requestPermissions(new String[]{"android.permission.CAMERA"}, 10);
            } else {
                // When the permission is already granted, the ten-picture limit is checked and the
                // camera opens with request code 2.
                if (adapter.getCount() >= 10) {
                    ToastUtils.showToast(context, "最多保存10张图片！");
                    return;
                }

                // The callback stores the photo Uri before the camera runs, because
                // onActivityResult for code 2 reads the picture from imageUri, not from the
                // returned intent.
                ImageHelper.selectPicture(this, 2, new ImageHelper.TakePictureCallback() {
                    @Override
                    public void onGetImageName(Uri path) {
                        imageUri = path;
                    }
                });
            }
        } else {
            // Below API 23 the permission is granted at install time, so the camera opens straight
            // away after the same limit check.
            if (adapter.getCount() >= 10) {
                ToastUtils.showToast(context, "最多保存10张图片！");
                return;
            }
            ImageHelper.selectPicture(this, 2, new ImageHelper.TakePictureCallback() {
                @Override
                public void onGetImageName(Uri path) {
                    imageUri = path;
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 有获取相机的权限，打开相机
        if (requestCode == 10) {
            // If request is cancelled, the result arrays are empty.
            // 权限被授权
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Code 10 matches the request made in requestCarema. The limit is checked here
                // because the path that asks for permission reaches the camera without the earlier
                // check.
                if (adapter.getCount() >= 10) {
                    ToastUtils.showToast(context, "最多保存10张图片！");
                    return;
                }

                ImageHelper.selectPicture(this, 2, new ImageHelper.TakePictureCallback() {
                    @Override
                    public void onGetImageName(Uri path) {
                        imageUri = path;
                    }
                });
            } else {
                // 权限被拒绝
                Toast.makeText(context, "请手动打开相机权限", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as a cancelled pick, is ignored; for code 2,
        // imageUri then stays set until the next camera launch replaces it.
        if (Activity.RESULT_OK == resultCode) {
            Uri uri = null;
            switch (requestCode) {
                // Gallery picks carry the picture Uri in the returned intent; a null intent leaves
                // uri null, and nothing is added.
                case 1:
                    if (data != null) {
                        uri = data.getData();
                    }
                    break;
                case 2:
                    // Camera captures use the Uri stored before launch. It is cleared so that a
                    // later result cannot add the same photo twice.
                    uri = this.imageUri;
                    this.imageUri = null;
                    break;
            }

            if (uri != null) {
                String path = FileHelper.uri2Path(context, uri);
                File file = new File(path);
                // Accepted files are regular, non-empty and at most 10 * 1024 * 1024 = 10,485,760
                // bytes. A larger file shows a toast, and a missing or empty file is dropped
                // without a message; the ten-picture count is checked before picking, not here.
                if (file.exists() && file.isFile() && file.length() > 0 && file.length() <= 10 * 1024 * 1024) {
                    adapter.addImage(path);
                    adapter.notifyDataSetChanged();
                } else if (file.exists() && file.isFile() && file.length() > 10 * 1024 * 1024) {
                    ToastUtils.showToast(context, "每张图片最大不能超过10兆！");
                }
            }
        }
    }

    private void setDismiss(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 选择科室
     */
    private void selectkeshi(View view) {
        // Builds a popup list of fixed department names; choosing one writes it into ed_ks, which
        // save() stores as the department.
        @SuppressLint("InflateParams") View contentView = LayoutInflater.from(context).inflate(R.layout.pop_doctor_listview, null);

        TextView item_doctor_name = (TextView) contentView.findViewById(R.id.item_doctor_name);
        item_doctor_name.setText("请选择科室");
        final ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add("中医内科");
        arrayList.add("中医儿科");
        arrayList.add("中医妇科");
        arrayList.add("中医外科");
        arrayList.add("中医骨伤科");
        arrayList.add("中医五官科");
        arrayList.add("其他");
        BaseAdapter keshiAdapter = new BaseAdapter() {
            // One holder field is shared by the whole adapter and reassigned on every getView
            // call; each row view keeps its own holder as its tag.
            MyViewHolder myViewHolder;

            @Override
            public int getCount() {
                return arrayList.size();
            }

            @Override
            public Object getItem(int i) {
                return arrayList.get(i);
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                // A row is inflated only when ListView passes no recycled view; recycled rows
                // reuse the TextView found the first time.
                if (view == null) {
                    view = LayoutInflater.from(context).inflate(R.layout.act_transaction_item, null);
                    myViewHolder = new MyViewHolder();
                    myViewHolder.name = (TextView) view.findViewById(R.id.spinner_item);
                    view.setTag(myViewHolder);
                } else {
                    myViewHolder = (MyViewHolder) view.getTag();
                }
                myViewHolder.name.setText(arrayList.get(i));
                return view;
            }
        };
        ListView list_doctor = (ListView) contentView.findViewById(R.id.list_doctor);
        list_doctor.setAdapter(keshiAdapter);
        final PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        // A background drawable together with outside-touchable lets a touch outside the popup
        // dismiss it, which runs the dismiss listener.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        // Dims the activity window to 70% opacity while the popup is open; both the item click and
        // the dismiss listener set the alpha back to 1.
        final WindowManager.LayoutParams wlBackground = this.getWindow().getAttributes();
        wlBackground.alpha = 0.7f;
        this.getWindow().setAttributes(wlBackground);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        list_doctor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Full opacity is restored right after dismissing, and the dismiss listener
                // restores it as well, so both ways out leave the window undimmed.
                popupWindow.dismiss();
                WindowManager.LayoutParams params = ModifyDisseaseRecordZYActivity.this.getWindow().getAttributes();
                params.alpha = 1.0f;
                ModifyDisseaseRecordZYActivity.this.getWindow().setAttributes(params);
                ed_ks.setText(arrayList.get(i));
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                wlBackground.alpha = 1f;
                ModifyDisseaseRecordZYActivity.this.getWindow().setAttributes(wlBackground);
                popupWindow.dismiss();
            }
        });
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    /**
     * Caches a row's TextView so that getView skips findViewById on recycled rows.
     */
    private static class MyViewHolder {
        TextView name;
    }

    /**
     * Runs on the main thread for each Zy_medical_template_Bean posted to the default EventBus
     * while this screen is registered. The template's Chinese diagnosis decides the mode: a fixed
     * marker string appends to three fields, and any other value replaces the prescription fields.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(Zy_medical_template_Bean template) {
        //判断返回大类型
        if (template.getChinese_medicine_diagnosis().equals("呵呵呵")) {//只追加用药、成药和其他
            // Appends with no separator: existing text "A" plus template text "B" becomes "AB".
            String yongyao = et_yongyao.getText().toString();
            String medicine = et_zcy.getText().toString();
            String chinese_therapy = et_qita.getText().toString();
            et_yongyao.setText(yongyao + template.getPharmacy());
            et_zcy.setText(medicine + template.getMedicine());
            et_qita.setText(chinese_therapy + template.getChinese_therapy());
        } else {
            // In the full case the patent-medicine and other-therapy inputs keep their text; their
            // template values are only kept for ZyAddsubtractActivity.
            tv_auxiliary_check.setText(template.getSymptom());

            et_zy_zd.setText(template.getChinese_medicine_diagnosis());
            et_xy_zd.setText(template.getWestern_medicine_diagnosis());
            et_zhifa.setText(template.getTreatment_method());
            et_zhufang.setText(template.getMain_party());
            et_yongyao.setText(template.getPharmacy());
            et_jiajian.setText(template.getSubtraction());
            et_xy_zhiliao.setText(template.getWestern_medicine_treatment());

            // The template button text changes once a full template has been applied.
            have_moban.setText("返回");
            mdatas = new ArrayList<>();
            mdatas.clear();

            subtraction = template.getSubtraction();
            medicine = template.getMedicine();
            chinese_therapy = template.getChinese_therapy();

            String jiajian = template.getSubtraction();

            // The subtraction button is shown only when the template has subtraction text.
            if (StringUtil.isEmpty(jiajian)) {
                jiajian_btn.setVisibility(View.GONE);
            } else {
                jiajian_btn.setVisibility(View.VISIBLE);
                //#JIesoa|YONGYAO#
                String[] split = jiajian.split("\\#");
                for (int i = 0; i < split.length; i++) {
                    String yongyao = split[i];
                    try {
                        String jiesao = yongyao.substring(yongyao.indexOf(""), yongyao.indexOf("|"));
                        String yongyao1 = yongyao.substring(yongyao.indexOf("|") + 1);
                        Zy_yongyao_jiajian bean = new Zy_yongyao_jiajian();
                        bean.setIs_checked(false);
                        bean.setJiesao(jiesao);
                        bean.setYongyao(yongyao1);
                        mdatas.add(bean);
                    } catch (Exception e) {
                        Log.i("tag", e.getMessage().toString());
                    }

                }
            }

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so no template events reach a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }
}
