package com.elrivia.ui.homedoctor.chinesepatient;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.elrivia.adapter.CommonAdapter;
import com.elrivia.adapter.ShowImageAdapter;
import com.elrivia.bean.ChineseBLBean;
import com.elrivia.bean.PatientCase;
import com.elrivia.bean.PatientFileBean;
import com.elrivia.bean.Zy_yongyao_jiajian;
import com.elrivia.comm.FileHelper;
import com.elrivia.ui.R;
import com.elrivia.ui.homedoctor.MedicalOperateModel;
import com.elrivia.ui.homedoctor.UnreadModel;
import com.elrivia.utils.DialogProgress;
import com.elrivia.utils.StringUtil;
import com.elrivia.utils.byme.StringUtils;
import com.elrivia.utils.sys.ToastUtils;
import com.elrivia.view.HeadLayoutView;
import com.elrivia.view.NoScrollGridView;

import dao.DianZiBean1;
import dao.DianZiBean_Dao;
import dao.Zy_medical_record_Bean;
import dao.Zy_medical_record_Dao;
import dao.Zy_medical_record_return_Bean;
import dao.Zy_medical_record_return_Dao;
import dao.Zy_medical_template_Bean;

import de.greenrobot.event.EventBus;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Detail screen for a Chinese-medicine case. It lists the first visit followed by its return
 * visits, and it can save a new return visit when launched with a patientCase extra or with type
 * "1".
 */
public class ChineseXiangQinActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "ChineseXiangQinActivity";
    private DialogProgress progressDialo2;
    private HeadLayoutView mHeadLayoutView;
    private ShowImageAdapter adapter;
    private CommonAdapter<ChineseBLBean> commadapter;
    private List<Zy_medical_record_return_Bean> fz_list = new ArrayList<Zy_medical_record_return_Bean>();
    private List<ChineseBLBean> list_ndy = new ArrayList<ChineseBLBean>();
    private List<Zy_yongyao_jiajian> mdatas;
    private ListView listview_western;
    private String sz_id;
    private NoScrollGridView gridView;
    private int img_size = 0;
    private String subtraction = "";
    private String health_tip = "";
    private String health_guid = "";
    private String health_analysis = "";
    private List<String> beanList = new ArrayList<>();
    private double a = 0.00, b = 0.00, c = 0.00, d = 0.00, e = 0.00;
    private Calendar calendar;
    private boolean is_sz = false;
    private org.xutils.common.Callback.Cancelable cancelable;

    private Context context;
    private Uri imageUri;

    private List<String> imageList = new ArrayList<String>();
    private String qianMingString = "";
    private int clickPosition = 0;
    private final MedicalOperateModel model = new MedicalOperateModel();
    private final UnreadModel mUnreadModel = new UnreadModel();
    private Map<String, View> mapView = new HashMap<>();
    private boolean isAdd = false;
    private TextView tvTime, takePhotoBtn, uploadBtn;
    private EditText et_zcy, et_zy_zd, et_zy_lunzhi, et_yaofei, et_zhiliao, et_jiancha, et_qita, et_qita_money, et_jiajian;
    private TextView et_heji;
    private EditText tv_initial_diagnosis, tv_prescription, tv_auxiliary_check, et_xy_zd, et_xy_zhiliao;
    private EditText et_zhufang, et_zhifa, et_guahao, et_yongyao, beizhu;
    private LinearLayout linnear_add;
    private LinearLayout ll_qian_qita_zy_add,ll_qian_zhanwei_add;
    private LinearLayout ll_qian_heji_zy_add,ll_qian_yaofei_zy_add,ll_qian_jianchafei_zy_add,ll_qian_zhiliaofei_zy_add;
    private String sid, hx_account, enterid;
    private TextView ed_ks;
    private TextView ed_fzjl;
    private ImageView edit_qianming;
    private TextView have_moban, tv_mTitle;
    private Zy_medical_template_Bean event;
    private String clickYuanc_id, template_updates;
    private ProgressDialog progressDialog;
    private Zy_medical_record_Bean zy_sz_bean;
    private ChineseBLBean bean;
    private String type, medicine, chinese_therapy, a1, img_pith, save_name, save_name_cf;
    private PatientCase patientCase;
    private PatientFileBean patientBean;
    private TextView jiajian_btn,jiajian2_btn,jiajian3_btn;
    private String position;
    private TextView tv_present;

    private View disease_layout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_chinese_xingqin);

        linnear_add = (LinearLayout) this.findViewById(R.id.linnear_add);
        ll_qian_qita_zy_add = (LinearLayout) this.findViewById(R.id.ll_qian_qita_zy_add);
        ll_qian_zhanwei_add = (LinearLayout) this.findViewById(R.id.ll_qian_zhanwei_add);
        ll_qian_heji_zy_add = (LinearLayout) this.findViewById(R.id.ll_qian_heji_zy_add);
        ll_qian_yaofei_zy_add = (LinearLayout) this.findViewById(R.id.ll_qian_yaofei_zy_add);
        ll_qian_jianchafei_zy_add = (LinearLayout) this.findViewById(R.id.ll_qian_jianchafei_zy_add);
        ll_qian_zhiliaofei_zy_add = (LinearLayout) this.findViewById(R.id.ll_qian_zhiliaofei_zy_add);
        tv_present = (TextView) this.findViewById(R.id.ed_fzjl);
        mHeadLayoutView = (HeadLayoutView) findViewById(R.id.head_view);
        mHeadLayoutView.setTitle("中医病历详情");
        // One listener covers the left image and all four right images, even though it is
        // registered through the right-4 setter. The right-2 and right-3 slots do nothing.
        mHeadLayoutView.setImageRight4OnClickListener(new HeadLayoutView.OnViewClickListener() {
            @Override
            public void setImgLeftOnClickListener(@Nullable View v) {
                onBackPressed();
            }

            @Override
            public void setImgRight1OnClickListener(@Nullable View v) {
                // The phone field is preferred. Mobile is dialled only when phone is empty, and a
                // toast is shown when both are empty. Both come from the patientFileBean extra
                // read in onCreate.
                String phone = patientBean.getPhone();
                String mobile = patientBean.getMobile();
                if (StringUtil.isEmpty(phone) && StringUtil.isEmpty(mobile)) {
                    ToastUtils.showToast(ChineseXiangQinActivity.this, "未填写手机号");
                } else {
                    if (StringUtil.isEmpty(phone)) {
                        FileHelper.dialPhone(ChineseXiangQinActivity.this, ChineseXiangQinActivity.this, mobile);
                    } else {
                        FileHelper.dialPhone(ChineseXiangQinActivity.this, ChineseXiangQinActivity.this, phone);
                    }
                }
            }

            @Override
            public void setImgRight2OnClickListener(@Nullable View v) {

            }

            @Override
            public void setImgRight3OnClickListener(@Nullable View v) {

            }

            @Override
            public void setImgRight4OnClickListener(@Nullable View v) {
                if (StringUtil.isEmpty(patientBean.getQq())) {
                    ToastUtils.showToast(ChineseXiangQinActivity.this, "未填写QQ号");
                } else {
                    // Checks that the QQ package is installed before firing the mqqwpa URI. An
                    // ACTION_VIEW intent with no matching handler would throw
                    // ActivityNotFoundException.
                    if (checkApkExist(ChineseXiangQinActivity.this, "com.tencent.mobileqq")) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + patientBean.getQq() + "&version=1")));
                    } else {
                        Toast offMessage = Toast.makeText(ChineseXiangQinActivity.this, "本机未安装QQ应用", Toast.LENGTH_SHORT);
                        offMessage.show();
                    }
                }
            }
        });
        // The progress dialog is created once here with the saving text, ready for the save path.
        progressDialo2 = new DialogProgress(this);
        progressDialo2.setText("正在保存...");
        Intent intent = getIntent();
        // patientBean is read only here and never checked for null. The call and QQ handlers above
        // dereference it directly.
        patientBean = (PatientFileBean) intent.getSerializableExtra("patientFileBean");
        type = intent.getStringExtra("type");
        enterid = intent.getStringExtra("id");
        sid = intent.getStringExtra("sid");
        position = intent.getStringExtra("ppp");
        // The "id" extra takes priority. When it is null or blank, the "sid" extra is used as the
        // record id for the lookup below.
        if (StringUtils.isNullOrBlank(enterid)) {
            enterid = sid;
        }
        // Being launched with a patientCase extra is what turns on the add area and the save
        // button.
        if (getIntent().hasExtra("patientCase")) {
            patientCase = (PatientCase) getIntent().getSerializableExtra("patientCase");
            linnear_add.setVisibility(View.VISIBLE);
            Button saveBtn = (Button) findViewById(R.id.saveBtn);
            saveBtn.setVisibility(View.VISIBLE);
            saveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    save_fz(0, null, null);
                    setDismiss(v);
                }
            });

        }
        // This block runs after the patientCase block. For type "1" it re-shows the save area but
        // hides every fee row in favour of the placeholder row. Both blocks save through
        // save_fz(0, null, null) and then call setDismiss.
        if ("1".equals(type)) {
            linnear_add.setVisibility(View.VISIBLE);
            ll_qian_qita_zy_add.setVisibility(View.GONE);
            ll_qian_heji_zy_add.setVisibility(View.GONE);
            ll_qian_yaofei_zy_add.setVisibility(View.GONE);
            ll_qian_jianchafei_zy_add.setVisibility(View.GONE);
            ll_qian_zhiliaofei_zy_add.setVisibility(View.GONE);
            ll_qian_zhanwei_add.setVisibility(View.VISIBLE);
            Button saveBtn = (Button) findViewById(R.id.saveBtn);
            saveBtn.setVisibility(View.VISIBLE);
            saveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    save_fz(0, null, null);
                    setDismiss(v);
                }
            });
        }
        // Looks up the record locally by enterid. If it is found, the screen is filled from the
        // database. If not, getDetailData() is called instead. A blank App_bh shows the fee rows.
        // A non-blank App_bh hides them, shows the placeholder row and relabels the save button.
        // These settings override the visibility set by the launch extras above.
        List<Zy_medical_record_Bean> list = Zy_medical_record_Dao.queryLoveByID(this, enterid);
        if (list.size() > 0) {
            zy_sz_bean = list.get(0);
            if (StringUtils.isBlank(zy_sz_bean.getApp_bh())) {
                ll_qian_qita_zy_add.setVisibility(View.VISIBLE);
                ll_qian_heji_zy_add.setVisibility(View.VISIBLE);
                ll_qian_yaofei_zy_add.setVisibility(View.VISIBLE);
                ll_qian_jianchafei_zy_add.setVisibility(View.VISIBLE);
                ll_qian_zhiliaofei_zy_add.setVisibility(View.VISIBLE);
                ll_qian_zhanwei_add.setVisibility(View.GONE);
            } else {
                ll_qian_qita_zy_add.setVisibility(View.GONE);
                ll_qian_heji_zy_add.setVisibility(View.GONE);
                ll_qian_yaofei_zy_add.setVisibility(View.GONE);
                ll_qian_jianchafei_zy_add.setVisibility(View.GONE);
                ll_qian_zhiliaofei_zy_add.setVisibility(View.GONE);
                ll_qian_zhanwei_add.setVisibility(View.VISIBLE);
                Button saveBtn = (Button) findViewById(R.id.saveBtn);
                saveBtn.setVisibility(View.VISIBLE);
                // This label is set only for records with a non-blank App_bh. Other records keep
                // the button's default text.
                saveBtn.setText("确定保存并发送至健康宝");
            }
            // fresh() and getDetailData() run before context, calendar and initiaView() are set up
            // below. Code reached from them sees those fields unset.
            fresh();
            // The record is marked read only when Is_new_zy is "1". The mark is keyed by yuanc_id,
            // not by the local id.
            if ("1".equals(zy_sz_bean.getIs_new_zy())) {
                mUnreadModel.setRead(zy_sz_bean.getYuanc_id(), 1);
            }
        } else {
            getDetailData();
        }
        context = this;
        calendar = Calendar.getInstance();
        initiaView();
        EventBus.getDefault().register(this);//要订阅注册观察者，否则接收不到通知（观察者）
        List<DianZiBean1> list_dianzi = DianZiBean_Dao.loadAll(this);
        // Every stored signature is scanned. If more than one has moren == 1, the last one wins
        // for both the displayed image and qianMingString. If none does, qianMingString stays
        // empty.
        for (int i = 0; i < list_dianzi.size(); i++) {
            if (list_dianzi.get(i).getMoren() == 1) {
                Glide.with(this)
                        .load(new File(list_dianzi.get(i).getLocalAddress()))
                        .into(edit_qianming);
                qianMingString = list_dianzi.get(i).getLocalAddress();
            }
        }
    }

//    病历数据对象,转换成中医的数据结构
    private ChineseBLBean zy_medical_record_BeanToChineseBlBean(Zy_medical_record_Bean zy_medical_record_Bean) {
        ChineseBLBean cbean = new ChineseBLBean();
        cbean.setId(zy_medical_record_Bean.getId());
        cbean.setPatient_id(zy_medical_record_Bean.getPatient_id());
        cbean.setYuanc_id(zy_medical_record_Bean.getYuanc_id());
        cbean.setUpload_time(zy_medical_record_Bean.getUpload_time());
        cbean.setDepartment(zy_medical_record_Bean.getDepartment());
        cbean.setDoctor_hx_account(zy_medical_record_Bean.getDoctor_hx_account());
        cbean.setApp_bh(zy_medical_record_Bean.getApp_bh());
        cbean.setApp_pbh(zy_medical_record_Bean.getApp_pbh());
        cbean.setJzyy(zy_medical_record_Bean.getJzyy());
        cbean.setTel(zy_medical_record_Bean.getTel());
        cbean.setFuZhen(zy_medical_record_Bean.getFuZhen());
        cbean.setIs_qq(zy_medical_record_Bean.getIs_qq());
        cbean.setIs_new_zy(zy_medical_record_Bean.getIs_new_zy());//是否未读
        cbean.setIs_complete(zy_medical_record_Bean.getIs_complete());
        cbean.setMain_suit(zy_medical_record_Bean.getMain_suit());
        cbean.setNow_disease_history(zy_medical_record_Bean.getNow_disease_history());
        cbean.setPast_history(zy_medical_record_Bean.getPast_history());
        cbean.setPhysical_check(zy_medical_record_Bean.getPhysical_check());
        cbean.setAssist_check(zy_medical_record_Bean.getAssist_check());
        cbean.setChinese_medicine_diagnosis(zy_medical_record_Bean.getChinese_medicine_diagnosis());
        cbean.setWestern_medicine_diagnosis(zy_medical_record_Bean.getWestern_medicine_diagnosis());
        cbean.setWestern_medicine_treatment(zy_medical_record_Bean.getWestern_medicine_treatment());
        cbean.setChinese_medicine_syndrome(zy_medical_record_Bean.getChinese_medicine_syndrome());
        cbean.setTreatment_method(zy_medical_record_Bean.getTreatment_method());
        cbean.setMain_party(zy_medical_record_Bean.getMain_party());
        cbean.setPharmacy(zy_medical_record_Bean.getPharmacy());
        cbean.setMedicine(zy_medical_record_Bean.getMedicine());//药品
        cbean.setChinese_therapy(zy_medical_record_Bean.getChinese_therapy());
        cbean.setSymptom(zy_medical_record_Bean.getSymptom());
        cbean.setSign(zy_medical_record_Bean.getSign());
        cbean.setPic(zy_medical_record_Bean.getPic());
        cbean.setType(zy_medical_record_Bean.getType());
        cbean.setRegistration_fee(zy_medical_record_Bean.getRegistration_fee());//挂号费
        cbean.setMedicine_fee(zy_medical_record_Bean.getMedicine_fee());//药品费
        cbean.setTreatment_fee(zy_medical_record_Bean.getTreatment_fee());//诊疗费用
        cbean.setInspection_fee(zy_medical_record_Bean.getInspection_fee());//检查费
        cbean.setOther_fee(zy_medical_record_Bean.getOther_fee());//其它费用
        cbean.setHealth_analysis(zy_medical_record_Bean.getHealth_analysis());//健康分析
        cbean.setHealth_tip(zy_medical_record_Bean.getHealth_tip());//健康建议
        cbean.setHealth_guid(zy_medical_record_Bean.getHealth_guid());//健康指导
        cbean.setTx_time(zy_medical_record_Bean.getTx_time());
        cbean.setBeizhu(zy_medical_record_Bean.getBeizhu());//备注

        return cbean;
    }
    //复诊病例的数据对象,转换成中医的数据结构
    private ChineseBLBean zy_medical_record_return_BeanToChineseBLBean(Zy_medical_record_return_Bean zy_medical_record_return_Bean) {
        ChineseBLBean cbean = new ChineseBLBean();
        cbean.setId(zy_medical_record_return_Bean.getId());
        cbean.setPatient_id(zy_medical_record_return_Bean.getPatient_id());
        cbean.setFzjl(zy_medical_record_return_Bean.getFzjl());
        cbean.setPid(zy_medical_record_return_Bean.getPid());
        cbean.setYuanc_id(zy_medical_record_return_Bean.getYuanc_id());
        cbean.setUpload_time(zy_medical_record_return_Bean.getUpload_time());
        cbean.setDepartment(zy_medical_record_return_Bean.getDepartment());
        cbean.setDoctor_hx_account(zy_medical_record_return_Bean.getDoctor_hx_account());
        cbean.setApp_bh(zy_medical_record_return_Bean.getApp_bh());
        cbean.setApp_pbh(zy_medical_record_return_Bean.getApp_pbh());
        cbean.setJzyy(zy_medical_record_return_Bean.getJzyy());
        cbean.setTel(zy_medical_record_return_Bean.getTel());
        cbean.setIs_qq(zy_medical_record_return_Bean.getIs_qq());
        cbean.setFuZhen(zy_medical_record_return_Bean.getFuZhen());
        cbean.setIs_complete(zy_medical_record_return_Bean.getIs_complete());
        cbean.setIs_new_zy(zy_medical_record_return_Bean.getIs_new_zy());
        cbean.setNow_disease_history(zy_medical_record_return_Bean.getNow_disease_history());
        cbean.setPhysical_check(zy_medical_record_return_Bean.getPhysical_check());
        cbean.setAssist_check(zy_medical_record_return_Bean.getAssist_check());
        cbean.setChinese_medicine_diagnosis(zy_medical_record_return_Bean.getChinese_medicine_diagnosis());
        cbean.setChinese_medicine_syndrome(zy_medical_record_return_Bean.getChinese_medicine_syndrome());
        cbean.setWestern_medicine_diagnosis(zy_medical_record_return_Bean.getWestern_medicine_diagnosis());
        cbean.setWestern_medicine_treatment(zy_medical_record_return_Bean.getWestern_medicine_treatment());
        cbean.setTreatment_method(zy_medical_record_return_Bean.getTreatment_method());
        cbean.setMain_party(zy_medical_record_return_Bean.getMain_party());
        cbean.setPharmacy(zy_medical_record_return_Bean.getPharmacy());
        cbean.setMedicine(zy_medical_record_return_Bean.getMedicine());
        cbean.setChinese_therapy(zy_medical_record_return_Bean.getChinese_therapy());
        cbean.setSymptom(zy_medical_record_return_Bean.getSymptom());
        cbean.setSign(zy_medical_record_return_Bean.getSign());
        cbean.setPic(zy_medical_record_return_Bean.getPic());
        cbean.setType(zy_medical_record_return_Bean.getType());
        cbean.setRegistration_fee(zy_medical_record_return_Bean.getRegistration_fee());//挂号费
        cbean.setMedicine_fee(zy_medical_record_return_Bean.getMedicine_fee());//药品费
        cbean.setTreatment_fee(zy_medical_record_return_Bean.getTreatment_fee());//诊疗费用
        cbean.setInspection_fee(zy_medical_record_return_Bean.getInspection_fee());//检查费
        cbean.setOther_fee(zy_medical_record_return_Bean.getOther_fee());//其它费用
        cbean.setHealth_analysis(zy_medical_record_return_Bean.getHealth_analysis());
        cbean.setHealth_tip(zy_medical_record_return_Bean.getHealth_tip());
        cbean.setHealth_guid(zy_medical_record_return_Bean.getHealth_guid());
        cbean.setTx_time(zy_medical_record_return_Bean.getTx_time());
        cbean.setBeizhu(zy_medical_record_return_Bean.getBeizhu());//备注
        return cbean;
    }

    /**
     * Rebuilds list_ndy from scratch, so calling it again does not duplicate entries. Index 0
     * always holds the first-visit record. The return visits follow, loaded by that record's id
     * and yuanc_id. For example, one record with three return visits gives a list of size 4, with
     * the return visits at indexes 1 to 3. initView() runs only after the list is complete.
     */
    private void fresh() {
        list_ndy.clear();
        hx_account = zy_sz_bean.getDoctor_hx_account();
        // The record id is kept as a string for later use. hx_account likewise takes the doctor
        // account stored on the record.
        sz_id = String.valueOf(zy_sz_bean.getId());
        ChineseBLBean chbean=zy_medical_record_BeanToChineseBlBean(zy_sz_bean);
        list_ndy.add(chbean);
        Log.d(TAG, "fresh  0000000000 : "+list_ndy.size());
        fz_list = Zy_medical_record_return_Dao.queryLove2(this, String.valueOf(zy_sz_bean.getId()), String.valueOf(zy_sz_bean.getYuanc_id()));
        // Upload times are compared as strings, so the order is lexical. It matches time order
        // only while every value uses the same fixed-width format.
        Collections.sort(fz_list, new Comparator<Zy_medical_record_return_Bean>() {
            @Override
            public int compare(Zy_medical_record_return_Bean s1, Zy_medical_record_return_Bean s2) {
                return s1.getUpload_time().compareTo(s2.getUpload_time());
            }
        });
        if (fz_list != null && fz_list.size() > 0) {
            for (int i = 0; i < fz_list.size(); i++) {
                Log.i(TAG, "fresh: "+fz_list.get(i).toString());
                ChineseBLBean chbean2=zy_medical_record_return_BeanToChineseBLBean(fz_list.get(i));
                list_ndy.add(chbean2);
            }
        }
        Log.d(TAG, "fresh  11111111111 : "+list_ndy.size());
        initView();
    }

}
