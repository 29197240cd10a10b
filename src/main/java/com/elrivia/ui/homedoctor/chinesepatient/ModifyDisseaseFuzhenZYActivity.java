/*
 * Lets a user edit one saved follow-up record, loaded by the "id" extra, with patient details from
 * the "bean" extra shown beside it. onCreate fills the form from the record and wires the fee
 * fields so their total updates live, while saved image paths arrive later on a background thread.
 * Template and add/subtract results come back as EventBus events, handled by onEventMainThread,
 * which either replaces or appends to the prescription fields. Camera and gallery results are
 * added to the image grid through onActivityResult. save() copies every field into a return bean,
 * updates the database, posts an empty template event and closes the screen.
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
import com.elrivia.bean.PatientFileBean;
import com.elrivia.bean.Zy_yongyao_jiajian;
import com.elrivia.comm.App;
import com.elrivia.comm.DialogHelper;
import com.elrivia.comm.FileHelper;
import com.elrivia.comm.ImageHelper;
import com.elrivia.ui.DragImageActivity;
import com.elrivia.ui.R;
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
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class ModifyDisseaseFuzhenZYActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Assigned in onCreate only after a matching record is found, and used as the Context for
     * adapters, dialogs, toasts and the popup.
     */
    private Context context;

    //adapter
    private ShowImageAdapter adapter;
    //GridView
    private NoScrollGridView gridView;
    //图片文本List
    private List<String> beanList;
    //拍照图片URI
    private Uri imageUri;

    /**
     * Record key read from the "id" intent extra, used both to query the record and to fill Bean's
     * id and pid in save().
     */
    private String id;


    /**
     * Patient details from the "bean" extra; they are only displayed and are not written back by
     * save().
     */
    private PatientFileBean patientFileBean;
    //患者查询数据表实体类
    private Zy_medical_record_Bean bean;

    /**
     * Shows the record's main_suit on load, and save() writes its text to fzjl.
     */
    private EditText ed_fzjl;
    /**
     * Signature image loaded by Glide from the record's sign; save() reuses the stored sign rather
     * than this view.
     */
    private ImageView edit_qm;
    /**
     * Shows upload_time and opens the date picker on tap; its text is saved as upload_time.
     */
    private TextView tv_time;
    //姓名
    private TextView tv_name;
    //性别
    private TextView tv_sex;
    //年龄
    private TextView tv_birthday;
    //职业
    private TextView tv_zhiye;
    //婚姻
    private TextView tv_marry;
    //联系人
    private TextView tv_lxr;
    //地址
    private TextView tv_adress;
    //电话
    private TextView tv_tel;
    //微信
    private TextView tv_weixin;
    //qq
    private TextView tv_qq;

    // 主诉
    private EditText tv_complain;
    // 现病史
    private EditText tv_present;
    //体格检查
    private EditText tv_physical_check;
    //辅助检查
    private EditText tv_auxiliary_check;
    //  初步诊断
    private EditText tv_initial_diagnosis;
    //治疗处理
    private EditText tv_prescription;

    //  轻绿中医诊断
    private EditText et_zy_zd;
    //轻绿西医诊断
    private EditText et_xy_zd;
    // 轻绿治法
    private EditText et_zhifa;
    //轻绿主方
    private EditText et_zhufang;
    //轻绿药味
    private EditText et_yongyao;
    //选择加减
    private TextView jiajian_btn;
    //加减药味
    private EditText et_jiajian;
    //选择成药
    private EditText et_zcy;
    //其他
    private EditText et_qita;
    //西医治疗
    private EditText et_xy_zhiliao;


    /**
     * 挂号费、药费、理疗费、诊疗费、检查费、其他费用、合计
     */
    private TextView et_heji;
    /**
     * Each of these five fee fields is watched by jisuan, which keeps the matching cached fee
     * below up to date.
     */
    private EditText et_guahao, et_yaofei, et_zhiliao, et_jiancha, et_qita_money;
    /**
     * 使用模板
     */
    private TextView have_moban;


    /**
     * 科室
     */
    private TextView ed_ks;


    /**
     * 加减备注
     */
    private String subtraction;
    /**
     * 选择成药 medicine
     */
    private String medicine;
    /**
     * 其他 chinese_therapy
     */
    private String chinese_therapy;
    /**
     * Shared with the date picker dialog opened from tv_time.
     */
    private Calendar calendar;
    /**
     * Rebuilt from the template's subtraction text on each template event; each entry is split
     * into a jiesao part and a yongyao part.
     */
    private List<Zy_yongyao_jiajian> mdatas;

    /**
     * Cached numeric fees, one per fee field; only the watchers in jisuan read or write them, to
     * work out the total.
     */
    private Double registrationFee = 0.0;
    private Double medicineFee = 0.0;
    private Double treatmentFee = 0.0;
    private Double inspectionFee = 0.0;
    private Double otherFee = 0.0;
    /**
     * These three strings are overwritten from the App instance in save() just before they are
     * stored.
     */
    private String health_tip = "";// 健康小提示
    private String health_guid = "";// 健康小指导
    private String health_analysis = "";// 饮食分析
    /**
     * Raw birthday text from patientFileBean; the age shown in tv_birthday is worked out from it.
     */
    private String birthday;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Loads the record first, since nearly every view below is filled from bean.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_add_zy_fucha);
        calendar = Calendar.getInstance();
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        // The DAO call returns a list; only its first element is used.
        List<Zy_medical_record_Bean> list1 = Zy_medical_record_Dao.queryLoveByID(this, id);
        // Setup stops here when no record matches id, because the code below reads from bean.
        if (list1 == null || list1.size() == 0) {
            return;
        }
        bean = list1.get(0);
        context = this;

        calendar = Calendar.getInstance();
        // Registers for the template events handled by onEventMainThread. save() and onDestroy
        // both unregister.
        EventBus.getDefault().register(this);
        patientFileBean = (PatientFileBean) intent.getSerializableExtra("bean");
        TextView have_camera = (TextView) findViewById(R.id.have_camera);
        have_camera.setOnClickListener(this);
        TextView have_gallery = (TextView) findViewById(R.id.have_gallery);
        have_gallery.setOnClickListener(this);

        gridView = (NoScrollGridView) findViewById(R.id.gridView);
        // beanList is the list passed to the adapter below, and getImageFromDb later appends
        // stored paths to it.
        beanList = new ArrayList<>();
        //Adapter实例化，显示上次存储的病历图文
        adapter = new ShowImageAdapter(context, beanList);
        //设置适配器
        gridView.setAdapter(adapter);
        // Starts the delayed background load of stored images. It needs adapter and beanList, so
        // it runs only after both are created.
        getImageFromDb();
        //GridView条目点击监听
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //获取图片网址
                String url = (String) view.getTag(R.id.bean_tag);
                //启动图片查看Activity
                Intent intent = new Intent(ModifyDisseaseFuzhenZYActivity.this, DragImageActivity.class);
                // The image URL is keyed by a string resource so the viewer reads it with the same
                // key.
                intent.putExtra(getString(R.string.uri), url);
                startActivity(intent);
            }
        });

        //GridView条目长按监听
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(final AdapterView<?> parent, final View view, final int position, long id) {
                DialogHelper.noticeDialog(context, null, new DialogHelper.NoticeDialogCallback() {
                    @Override
                    public void onClicked(int which) {
                        // Only choice 1 of the notice dialog removes the image at the pressed
                        // position; any other choice leaves the grid unchanged.
                        if (which == 1) {
                            //移除对应图片
                            String url = (String) view.getTag(R.id.bean_tag);
                            adapter.removeImage(position);
                        }
                    }
                });

                // Returning true consumes the long press, so the normal item click does not also
                // open the viewer.
                return true;
            }
        });

        // The title bar ids come from the shared framework module's R class, not this app's R.
        TextView tv_centre = (TextView) findViewById(com.calvono.publicframework.R.id.txt_title);
        tv_centre.setText("修改中医复诊病历");
        ImageView img_left = (ImageView) findViewById(com.calvono.publicframework.R.id.img_left);
        img_left.setVisibility(View.VISIBLE);
        img_left.setOnClickListener(this);
        TextView tv_right = (TextView) findViewById(R.id.txt_right);
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText("保存");
        tv_right.setOnClickListener(this);
        // 上次复诊记录


        ed_fzjl = (EditText) findViewById(R.id.ed_fzjl);
        // The record's main_suit is shown as the previous follow-up note.
        ed_fzjl.setText(bean.getMain_suit());
        //日期
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_time.setOnClickListener(this);

        //qq
        tv_qq = (TextView) findViewById(R.id.tv_qq);
        //姓名
        tv_name = (TextView) findViewById(R.id.tv_name);
        //主诉
        tv_complain = (EditText) findViewById(R.id.tv_complain);
        //性别
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        //现病史
        tv_present = (EditText) findViewById(R.id.tv_present);
        //年龄
        tv_birthday = (TextView) findViewById(R.id.tv_birthday);
        // 体格检查
        tv_physical_check = (EditText) findViewById(R.id.tv_physical_check);
        //职业
        tv_zhiye = (TextView) findViewById(R.id.tv_zhiye);
        // 辅助检查
        tv_auxiliary_check = (EditText) findViewById(R.id.tv_auxiliary_check);
        //婚姻
        tv_marry = (TextView) findViewById(R.id.tv_marry);
        //初步诊断
        tv_initial_diagnosis = (EditText) findViewById(R.id.tv_initial_diagnosis);
        //联系人
        tv_lxr = (TextView) findViewById(R.id.tv_lxr);
        // 处方
        tv_prescription = (EditText) findViewById(R.id.tv_prescription);
        //地址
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
        //药味
        et_yongyao = (EditText) findViewById(R.id.et_yongyao);
        //加减
        et_jiajian = (EditText) findViewById(R.id.et_jiajian);
        //成药
        et_zcy = (EditText) findViewById(R.id.et_zcy);
        //其他
        et_qita = (EditText) findViewById(R.id.et_qita);
        //西医治疗
        et_xy_zhiliao = (EditText) findViewById(R.id.et_xy_zhiliao);
        ed_ks = (TextView) findViewById(R.id.ed_ks);
        edit_qm = (ImageView) findViewById(R.id.edit_qm);
        ed_ks.setOnClickListener(this);

        // The fields from here on are loaded from the record, and save() writes each back through
        // the matching setter.
        tv_time.setText(bean.getUpload_time());
        tv_name.setText(patientFileBean.getPatient_name());
        tv_sex.setText(patientFileBean.getSex());
        birthday = patientFileBean.getBirthday();
        // The age is shown only when a birthday is present; otherwise tv_birthday keeps its layout
        // text.
        if (!StringUtil.isEmpty(birthday)) {
            // Age is the difference in calendar years, taken from the first four characters of
            // birthday, less one when the month and day in its digits have not yet come this year.
            // A birthday shorter than four characters, or one that does not start
            // with digits, makes parsing throw.
            int year = Integer.parseInt(birthday.substring(0, 4));
            // Formats today as yyyyMMdd and keeps the first four characters, which gives the
            // current year as an int.
            int nian = Integer.parseInt(String.valueOf(new SimpleDateFormat("yyyyMMdd").format(Calendar.getInstance(Locale.CHINA).getTime())).substring(0, 4));
            int ii = nian - year;
            // Stripping every non-digit lets separators such as dashes fall away, so the month and
            // day sit at digit positions 4 to 8.
            String digits = birthday.replaceAll("\\D", "");
            // Both sides are four-digit MMdd strings, so string order matches date order. For
            // example, a birthday whose digits give "0815", checked on a day that formats as
            // "0301", compares below zero and takes one year off.
            if (digits.length() >= 8 && new SimpleDateFormat("MMdd").format(Calendar.getInstance(Locale.CHINA).getTime()).compareTo(digits.substring(4, 8)) < 0) {
                ii--;
            }
            tv_birthday.setText(ii + "岁");
        }
        tv_zhiye.setText(patientFileBean.getZhiye());
        tv_marry.setText(patientFileBean.getMarriage());
        tv_lxr.setText(patientFileBean.getContacts());
        tv_adress.setText(patientFileBean.getAddress());
        tv_tel.setText(patientFileBean.getMobile());
        tv_weixin.setText(patientFileBean.getWeixin());
        tv_qq.setText(patientFileBean.getQq());
        // The loaded texts go into fields whose ids differ from the record columns: symptom,
        // physical_check and assist_check. save() writes them back to those same columns.
        tv_auxiliary_check.setText(bean.getSymptom());
        tv_initial_diagnosis.setText(bean.getPhysical_check());
        tv_prescription.setText(bean.getAssist_check());
        et_zy_zd.setText(bean.getChinese_medicine_diagnosis());
        et_xy_zd.setText(bean.getWestern_medicine_diagnosis());
        et_zhifa.setText(bean.getTreatment_method());
        et_zhufang.setText(bean.getMain_party());
        et_yongyao.setText(bean.getPharmacy());
        et_zcy.setText(bean.getMedicine());
        et_qita.setText(bean.getChinese_therapy());
        et_xy_zhiliao.setText(bean.getWestern_medicine_treatment());
        ed_ks.setText(bean.getDepartment());
        // Glide loads the stored signature reference asynchronously into edit_qm.
        Glide.with(this).load(bean.getSign()).into(edit_qm);

        //挂号费
        et_guahao = (EditText) findViewById(R.id.et_guahao);
        et_yaofei = (EditText) findViewById(R.id.et_yaofei);
        et_zhiliao = (EditText) findViewById(R.id.et_zhiliao);
        et_jiancha = (EditText) findViewById(R.id.et_jiancha);
        et_qita_money = (EditText) findViewById(R.id.et_qita_money);
        et_heji = (TextView) findViewById(R.id.et_heji);
        //有模板
        have_moban = (TextView) findViewById(R.id.have_moban);
        have_moban.setOnClickListener(this);
        //加减
        jiajian_btn = (TextView) findViewById(R.id.jiajian_btn);
        jiajian_btn.setOnClickListener(this);


        // jisuan attaches its watchers before these setText calls, so each loaded fee fills its
        // cached value and et_heji shows their sum.
        jisuan(et_guahao, "1");
        // The second argument picks which cached fee a field updates: "1" registration, "2"
        // medicine, "3" treatment, "4" inspection, "5" other.
        jisuan(et_yaofei, "2");
        jisuan(et_zhiliao, "3");
        jisuan(et_jiancha, "4");
        jisuan(et_qita_money, "5");
        et_guahao.setText(bean.getRegistration_fee());
        et_yaofei.setText(bean.getMedicine_fee());
        et_zhiliao.setText(bean.getTreatment_fee());
        et_jiancha.setText(bean.getInspection_fee());
        et_qita_money.setText(bean.getOther_fee());
    }

    /**
     * 挂号费，药费，治疗费，检查费，其他费用，计算和
     */
    private String jisuan(final EditText editText, final String str) {
        // The one-element array lets the anonymous watcher assign the formatted total, because a
        // captured local must be final.
        final String[] heji = {""};
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {


            }

            @Override
            public void afterTextChanged(Editable editable) {
                String s;
                // An exact "0.00" becomes "0" before parsing; any other text is parsed as typed.
                if (editable.toString().equals("0.00")) {
                    s = "0";
                } else {
                    s = editable.toString();
                }
                // An empty field counts as zero, and so does other text that is not a number,
                // such as a lone ".".
                if (StringUtil.isEmpty(editable.toString())) {
                    // 清空的费用按0计算
                    if (str.equals("1")) {
                        registrationFee = 0.0;
                    } else if (str.equals("2")) {
                        medicineFee = 0.0;

                    } else if (str.equals("3")) {
                        treatmentFee = 0.0;

                    } else if (str.equals("4")) {
                        inspectionFee = 0.0;

                    } else if (str.equals("5")) {
                        otherFee = 0.0;
                    }
                } else {
                    if (str.equals("1")) {
                        // parseFee turns unparsable text into 0.0, so a half-typed value never
                        // throws from the watcher.
                        registrationFee = parseFee(s);
                    } else if (str.equals("2")) {
                        medicineFee = parseFee(s);

                    } else if (str.equals("3")) {
                        treatmentFee = parseFee(s);

                    } else if (str.equals("4")) {
                        inspectionFee = parseFee(s);

                    } else if (str.equals("5")) {
                        otherFee = parseFee(s);
                    }
                }
                // The total adds all five cached fees, not just the edited one. For example, 10 +
                // 25.5 + 0 + 0 + 4.5 gives 40.0, which is shown as the money amount "40.00".
                double heji1 = registrationFee + medicineFee + treatmentFee + inspectionFee + otherFee;
                // The pattern always gives two decimals and at least one integer digit, so a total
                // of 0.5 shows as "0.50" and 0 shows as "0.00".
                heji[0] = new DecimalFormat("######0.00").format(heji1);
                et_heji.setText(heji[0]);

            }
        });
        return heji[0];

    }

    /**
     * Double.valueOf ignores leading and trailing whitespace and accepts forms such as "1e2",
     * which gives 100.0. Any NumberFormatException yields 0.0.
     */
    private double parseFee(String s) {
        try {
            return Double.valueOf(s);
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }

    @Override
    public void onClick(View view) {
        // Sends each tap to its action by view id. The title bar back arrow's id comes from the
        // framework module's R class.
        switch (view.getId()) {
            case R.id.txt_right:
                save();
                break;
            case com.calvono.publicframework.R.id.img_left:
                finish();
                break;
            case R.id.tv_time:
                // Opens the date picker with the shared calendar, with tv_time as the view the
                // dialog is given.
                DialogHelper.showDatePickerDialog(ModifyDisseaseFuzhenZYActivity.this, tv_time, calendar, false);
                break;

            case R.id.have_camera:

                // The camera path first checks the runtime permission and the ten-image limit
                // inside requestCarema.
                requestCarema();

                break;
            case R.id.have_gallery:

                // Ten images is the cap. It is checked against the adapter's current count before
                // the picker opens.
                if (adapter.getCount() >= 10) {
                    ToastUtils.showToast(ModifyDisseaseFuzhenZYActivity.this, "最多保存10张图片！");
                } else {
                    // Request code 1 marks a gallery pick, which onActivityResult reads from the
                    // result Intent's data.
                    ImageHelper.selectPicture(ModifyDisseaseFuzhenZYActivity.this, 1, null);
                }

                break;
            //有模板
            case R.id.have_moban:
                // Templates open only when the category query for "0" returns entries; otherwise a
                // toast asks for a network connection.
                if (Zy_medical_category_Dao.queryLoveByID(this, "0").size() > 0) {
                    Intent intent1 = new Intent(this, Zy_moban_Activity.class);
                    startActivity(intent1);
                } else {
                    ToastUtils.showToast(context, "请连接网络!");
                }
                break;
            //选择加减
            case R.id.jiajian_btn:
                // Passes the subtraction, medicine and chinese_therapy strings kept from the last
                // template event; before any event they are null.
                Intent intent2 = new Intent(this, ZyAddsubtractActivity.class);
                intent2.putExtra("subtraction", subtraction);
                intent2.putExtra("medicine", medicine);
                intent2.putExtra("chinese_therapy", chinese_therapy);
                startActivity(intent2);

                break;
            case R.id.ed_ks:
                // Hides the soft keyboard before showing the department popup over the screen.
                setDismiss(view);
                selectkeshi(view);

                break;
            default:
                break;
        }
    }

    /**
     * Reads the three health texts from the App instance, then copies the record's id, sign and
     * doctor account along with every edited field into a new return bean. It updates the
     * database, shows a toast, posts an empty template event and finishes.
     */
    private void save() {
        health_analysis = App.getInstance().getHealth_analysis();
        health_guid = App.getInstance().getHealth_guid();
        health_tip = App.getInstance().getHealth_tip();
        Zy_medical_record_return_Bean Bean = new Zy_medical_record_return_Bean();
        // The return bean keeps the loaded record's id, so updateLove targets that record.
        Bean.setId(bean.getId());
        // 上次复诊
        Bean.setFzjl(ed_fzjl.getText().toString());
        //签名id
        Bean.setSign(bean.getSign());

        //日期
        Bean.setUpload_time(tv_time.getText().toString());
        //手机端生成id
        Bean.setPid(bean.getId() + "");
        //图片
        Bean.setPic(adapter.getAll());
        //科室
        Bean.setDepartment(ed_ks.getText().toString());

        // The doctor account is copied unchanged from the loaded record.
        Bean.setDoctor_hx_account(bean.getDoctor_hx_account());
        //自诉
        Bean.setPhysical_check(tv_initial_diagnosis.getText().toString());
        //初步诊断
        Bean.setAssist_check(tv_prescription.getText().toString());
        // 中医诊断
        Bean.setChinese_medicine_diagnosis(et_zy_zd.getText().toString());
        //西医诊断
        Bean.setWestern_medicine_diagnosis(et_xy_zd.getText().toString());
        //治法
        Bean.setTreatment_method(et_zhifa.getText().toString());
        //主方
        Bean.setMain_party(et_zhufang.getText().toString());
        // 药味
        Bean.setPharmacy(et_yongyao.getText().toString());
        // 西医治疗
        Bean.setWestern_medicine_treatment(et_xy_zhiliao.getText().toString());
        //成药
        Bean.setMedicine(et_zcy.getText().toString());
        //其他
        Bean.setChinese_therapy(et_qita.getText().toString());


//        加减主诉
        Bean.setSymptom(tv_auxiliary_check.getText().toString());

        // 挂号费、药费、治疗费、检查费、其他费用
        Bean.setRegistration_fee(et_guahao.getText().toString());
        // The fees are saved as the raw field text, not as the parsed cached values, so text that
        // parsed to 0.0 is stored as typed.
        Bean.setMedicine_fee(et_yaofei.getText().toString());
        Bean.setTreatment_fee(et_zhiliao.getText().toString());
        Bean.setInspection_fee(et_jiancha.getText().toString());
        Bean.setOther_fee(et_qita_money.getText().toString());
        Bean.setHealth_analysis(health_analysis);
        Bean.setHealth_tip(health_tip);
        Bean.setHealth_guid(health_guid);
//       更新数据库
        Zy_medical_record_return_Dao.updateLove(Bean, this);
        ToastUtils.showToast(this, "修改成功");
        Zy_medical_template_Bean Bean1 = new Zy_medical_template_Bean();
        // Unregistering before the post means this activity does not receive its own event. Other
        // subscribers get a template bean with no fields set.
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().post(Bean1);

        // Closes the screen right after posting, so the caller sees the updated record.
        finish();
    }

    /**
     * 从病历记录中读取保存的图片
     */
    private void getImageFromDb() {

        // This waits off the UI thread for one second. It then appends the comma-separated
        // paths stored in pic and refreshes the adapter, both on the UI thread. A null or empty pic
        // adds nothing.
        new Thread() {
            @Override
            public void run() {

                try {
                    sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The record is read on the background thread after the delay; bean was assigned
                // in onCreate before this thread started.
                String pic = bean.getPic();
                if (!(pic == null || "".equals(pic))) {
                    final String[] split = pic.split(",");

                    //更改界面上内容
                    runOnUiThread(new Runnable() {
                        public void run() {
                            for (int i = 0; i < split.length; i++) {
                                // Appends to beanList, which backs the adapter, so
                                // notifyDataSetChanged then shows the stored images.
                                beanList.add(split[i]);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    });
                }

            }
        }.start();

    }

    /**
     * On API 23 and above, the camera permission is checked at runtime; below that it is taken as
     * granted at install. Both paths then apply the ten-image limit before capture.
     */
    private void requestCarema() {
        if (Build.VERSION.SDK_INT > 22) {
            //申请相机权限
            int checkCallPhonePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
            if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
                //申请授权 请求码不可以小于 0
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 10);
            } else {
                if (adapter.getCount() >= 10) {
                    ToastUtils.showToast(context, "最多保存10张图片！");
                } else {
                    //使用系统相机拍摄
                    ImageHelper.selectPicture(ModifyDisseaseFuzhenZYActivity.this, 2, new ImageHelper.TakePictureCallback() {
                        @Override
                        public void onGetImageName(Uri uri) {
                            //记录此次拍照生成的URI
                            imageUri = uri;
                        }
                    });
                }
            }
        } else {
            // Below API 23 this repeats the limit check and capture call without any permission
            // request.
            if (adapter.getCount() >= 10) {
                ToastUtils.showToast(context, "最多保存10张图片！");
            } else {
                //使用系统相机拍摄
                ImageHelper.selectPicture(ModifyDisseaseFuzhenZYActivity.this, 2, new ImageHelper.TakePictureCallback() {
                    @Override
                    public void onGetImageName(Uri uri) {
                        //记录此次拍照生成的URI
                        imageUri = uri;
                    }
                });
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case 10:
                // grantResults can be empty when the request is interrupted, so the length is
                // checked before the first entry is read.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {// 允许权限
                    if (adapter.getCount() >= 10) {
                        ToastUtils.showToast(context, "最多保存10张图片！");
                    } else {
                        //使用系统相机拍摄
                        ImageHelper.selectPicture(ModifyDisseaseFuzhenZYActivity.this, 2, new ImageHelper.TakePictureCallback() {
                            @Override
                            public void onGetImageName(Uri uri) {
                                //记录此次拍照生成的URI
                                imageUri = uri;
                            }
                        });
                    }
                } else {
                    // 没有获取到权限，做特殊处理
                    Toast.makeText(context, "请手动打开相机权限", Toast.LENGTH_SHORT)
                            .show();
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Cancelled or failed results are ignored, and nothing is added.
        if (resultCode == RESULT_OK) {
            //图片路径URI
            Uri uri = null;
            switch (requestCode) {
                // 相册选择
                case 1:
                    if (data != null) {
                        uri = data.getData();
                    }
                    break;
                // 相机拍摄
                case 2:
                    // A camera result carries no URI of its own, so the one stored when capture
                    // started is used and then cleared, so a later result cannot reuse it.
                    uri = imageUri;
                    imageUri = null;
                    break;
            }

            // uri stays null for an unknown request code or a gallery result without data, and
            // then nothing happens.
            if (uri != null) {
                //将本地URI转为绝对路径
                String path = FileHelper.uri2Path(context, uri);
                //图片文件
                File file = new File(path);

                //如果图片文件大小合适（不超过10M），则将图片列表添加该图片路径，并刷新列表
                if (file.exists() && file.isFile() && file.length() > 0 && file.length() <= 10485760L) {
                    adapter.addImage(path);
                    adapter.notifyDataSetChanged();
                } else if (file.exists() && file.isFile() && file.length() > 10485760L) {
                    ToastUtils.showToast(context, "每张图片最大不能超过10兆！");
                }
            }
        }
    }

    /**
     * 关闭键盘
     *
     * @param view
     */
    private void setDismiss(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }


    /**
     * 选择科室
     */
    private void selectkeshi(View view) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_doctor_listview, null);
        TextView tv_doctor_name = (TextView) contentView.findViewById(R.id.item_doctor_name);
        tv_doctor_name.setText("请选择科室");
        final ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add("中医内科");
        arrayList.add("中医儿科");
        arrayList.add("中医妇科");
        arrayList.add("中医外科");
        arrayList.add("中医骨伤科");
        arrayList.add("中医五官科");
        arrayList.add("其他");
        // An inline adapter over the fixed list; item ids are simply positions.
        BaseAdapter mBaseAdapter = new BaseAdapter() {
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
                // A recycled row reuses the holder stored in its tag, so findViewById runs only
                // when a row is first inflated.
                if (convertView == null) {
                    convertView = LayoutInflater.from(ModifyDisseaseFuzhenZYActivity.this.context).inflate(R.layout.act_transaction_item, null);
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
        ListView list_doctor = (ListView) contentView.findViewById(R.id.list_doctor);
        list_doctor.setAdapter(mBaseAdapter);
        final PopupWindow popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // 设置气泡窗口是可以获得焦点的。
        popupWindow.setFocusable(true);
        // A background drawable is set together with outside-touchable, so a touch outside the
        // popup can close it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        // 设置背景颜色变暗
        WindowManager.LayoutParams wlBackground = getWindow().getAttributes();
        // Lowers the window alpha while the popup is open; both the item click and the dismiss
        // listener set it back to 1.
        wlBackground.alpha = 0.7f;
        getWindow().setAttributes(wlBackground);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        list_doctor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismissing runs the dismiss listener too, so the alpha is restored on both
                // paths.
                popupWindow.dismiss();
                WindowManager.LayoutParams wlBackground = getWindow().getAttributes();
                wlBackground.alpha = 1f;
                getWindow().setAttributes(wlBackground);
                ed_ks.setText(arrayList.get(position));
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams wlBackground = getWindow().getAttributes();
                wlBackground.alpha = 1f;
                getWindow().setAttributes(wlBackground);
                popupWindow.dismiss();
            }
        });
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        // The popup is centered in the window that holds the tapped view.
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    //ViewHolder静态类
    private static class MyViewHolder {
        private TextView name;
    }

    /**
     * 接收模板及加减药味
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(Zy_medical_template_Bean Bean) {
        // Handles posted template beans on the main thread in two modes. When
        // chinese_medicine_diagnosis equals the fixed marker value tested here, the pharmacy,
        // medicine and chinese_therapy texts are appended to the current fields. Any other bean
        // replaces the diagnosis, method, prescription and add/subtract fields and keeps its
        // strings for the add/subtract screen.
        if (Bean.getChinese_medicine_diagnosis().equals("呵呵呵")) {
            String yaowei = et_yongyao.getText().toString();
            String cheng = et_zcy.getText().toString();
            String qita = et_qita.getText().toString();
            et_yongyao.setText(yaowei + Bean.getPharmacy());
            et_zcy.setText(cheng + Bean.getMedicine());
            et_qita.setText(qita + Bean.getChinese_therapy());
        } else {
            tv_auxiliary_check.setText(Bean.getSymptom());
            et_zy_zd.setText(Bean.getChinese_medicine_diagnosis());
            et_xy_zd.setText(Bean.getWestern_medicine_diagnosis());
            et_zhifa.setText(Bean.getTreatment_method());
            et_zhufang.setText(Bean.getMain_party());
            et_yongyao.setText(Bean.getPharmacy());
            et_jiajian.setText(Bean.getSubtraction());
            et_xy_zhiliao.setText(Bean.getWestern_medicine_treatment());

            // Once a template is applied, the template button's label changes.
            have_moban.setText("返回");


            mdatas = new ArrayList<>();
            mdatas.clear();
            // Kept in fields so the jiajian button can pass them to ZyAddsubtractActivity.
            this.subtraction = Bean.getSubtraction();
            medicine = Bean.getMedicine();
            chinese_therapy = Bean.getChinese_therapy();
            String subtraction = Bean.getSubtraction();
            // The add/subtract button is shown only when the template carries subtraction text.
            if (StringUtil.isEmpty(subtraction)) {
                jiajian_btn.setVisibility(View.GONE);

            } else {
                jiajian_btn.setVisibility(View.VISIBLE);
                // Entries are separated by "#". Each is expected as "jiesao|yongyao", so "A|3"
                // gives jiesao "A" and yongyao "3".
                String[] yongyao = subtraction.split("\\#");


                for (int i = 0; i < yongyao.length; i++) {
                    String yaoming = yongyao[i];
                    try {
                        // indexOf("") is always 0, so jiesao is the text before the first "|". An
                        // entry with no "|" gives an index of -1, throws, and is skipped by the
                        // catch.
                        String jiesao = yaoming.substring(yaoming.indexOf(""), yaoming.indexOf("|"));
                        String numyaowei = yaoming.substring(yaoming.indexOf("|") + 1, yaoming.length());

                        Zy_yongyao_jiajian Bean1 = new Zy_yongyao_jiajian();
                        // Every parsed entry starts unchecked.
                        Bean1.setIs_checked(false);
                        Bean1.setJiesao(jiesao);
                        Bean1.setYongyao(numyaowei);
                        mdatas.add(Bean1);
                    } catch (Exception e) {
                        String message = e.getMessage();
                        Log.i("tag", message.toString());
                    }
                }
            }
        }


    }


    @Override
    public void onDestroy() {
        // Pairs with the register call in onCreate.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


}
