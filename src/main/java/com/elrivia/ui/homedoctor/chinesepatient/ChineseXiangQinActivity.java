/*
 * Shows one patient's Chinese-medicine record as a list: the first row is the first-visit record
 * and the later rows are its follow-up visits, sorted by upload time. From this list the doctor
 * can add, edit, delete, print, share and upload rows. onCreate reads the intent extras and loads
 * the first-visit record into zy_sz_bean, either from the local DAO or from the server through
 * getDetailData; fresh() then rebuilds list_ndy from that record and its follow-ups, and initView
 * binds the rows. The add/edit form in linnear_add feeds save_fz, which validates the input and
 * calls uploadFuZhen. uploadFuZhen chains image uploads, counted in the shared imageList, then a
 * signature upload, then one record-submit request. The success callbacks of those requests write
 * the local DAO, post a VisitDoctorEvent and call fresh() again. EventBus delivers template beans
 * and replacement first-visit records to the two subscriber methods, and onDestroy unregisters
 * them.
 */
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
import android.text.TextUtils;
import android.widget.AdapterView;
import com.elrivia.comm.URLConfig;
import com.elrivia.holder.ViewHolder;
import com.elrivia.ui.DragImageActivity;
import com.elrivia.ui.homedoctor.PatientFileView;
import com.elrivia.utils.byme.BigDecimalUtils;
import com.elrivia.utils.byme.DialogUtils;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import com.elrivia.base.better.MineException;
import com.elrivia.base.better.mvp.BaseModel;
import com.elrivia.database.DbOperator;
import com.elrivia.ui.account.CommonDialogssss;
import com.elrivia.ui.homedoctor.patientfile.NewLookPatientFileActivity;
import com.elrivia.utils.network.MyHttpClient;
import com.elrivia.utils.network.NetWorkReceiverUtils;
import com.calvono.publicframework.tool.ToastUtil;
import com.google.gson.Gson;
import dao.Xy_medical_record_Bean;
import dao.Xy_medical_record_Dao;
import dao.YcyzPrediagnosisBean;
import dao.YcyzPrediagnosisDao;
import java.util.Arrays;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import com.elrivia.comm.App;
import com.elrivia.comm.DialogHelper;
import com.elrivia.comm.TextUtil;
import com.elrivia.utils.ACache;
import com.elrivia.utils.FileUtils;
import com.elrivia.utils.JsonUtils;
import com.elrivia.utils.PreferencesUtil;
import com.elrivia.utils.byme.GlideLoader;
import com.elrivia.utils.byme.ViewUtils;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import com.elrivia.comm.ImageHelper;
import com.elrivia.ui.dialog.AnySelectorDialog;
import com.elrivia.ui.wxapi.MyWXApi;
import com.elrivia.ui.wxapi.WXShare;
import com.elrivia.utils.LayoutToBitmap;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;
import java.io.IOException;
import android.content.pm.PackageInfo;
import com.elrivia.comm.MyFont;
import com.elrivia.ui.SystemUpdate;
import com.elrivia.ui.homedoctor.PrintingPreviewActivity;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.tool.xml.XMLWorkerHelper;
import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.util.Date;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.request.RequestCall;
import okhttp3.Call;
import com.elrivia.bean.VisitDoctorEvent;
import com.calvono.publicframework.widget.data_pick.CustomDatePicker;
import dao.Zy_medical_category_Dao;
import org.json.JSONArray;

/**
 * Implements View.OnClickListener so that the form controls registered with "this" in initiaView
 * are all handled by one switch on the view id in onClick.
 */
public class ChineseXiangQinActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "ChineseXiangQinActivity";
    /**
     * One progress dialog for a whole save or upload run. uploadFuZhen or uploadDangan shows it,
     * and whichever image, submit or error callback ends the run dismisses it. Because it is a
     * single shared field, overlapping runs share one dialog.
     */
    private DialogProgress progressDialo2;
    private HeadLayoutView mHeadLayoutView;
    private ShowImageAdapter adapter;
    /**
     * Adapter over list_ndy. initView recreates it on every fresh(). deleteMedicalHistory removes
     * follow-up rows through it, and intoDialog reads row 0 from it.
     */
    private CommonAdapter<ChineseBLBean> commadapter;
    /**
     * Follow-up records for the current first visit. fresh() reloads them by record id and
     * yuanc_id, and sorts them by upload time before converting them into rows.
     */
    private List<Zy_medical_record_return_Bean> fz_list = new ArrayList<Zy_medical_record_return_Bean>();
    /**
     * Row data for the list. Index 0 always holds the converted first-visit record and the later
     * entries hold follow-ups in time order. Listeners capture these indexes, so removing an entry
     * shifts the positions of every later row.
     */
    private List<ChineseBLBean> list_ndy = new ArrayList<ChineseBLBean>();
    /**
     * Entries parsed from a template's subtraction string in onEventMainThread. Each entry holds
     * the text before and the text after the first "|" of one "#"-separated part.
     */
    private List<Zy_yongyao_jiajian> mdatas;
    private ListView listview_western;
    /**
     * Text form of the first-visit record's local id, set by fresh().
     */
    private String sz_id;
    private NoScrollGridView gridView;
    /**
     * Stays at 0 in the code shown.
     */
    private int img_size = 0;
    /**
     * The last template's subtraction string. The add/subtract buttons pass it to
     * ZyAddsubtractActivity.
     */
    private String subtraction = "";
    /**
     * The three health texts are copied from the App singleton when save_fz or save builds a bean.
     */
    private String health_tip = "";
    private String health_guid = "";
    private String health_analysis = "";
    /**
     * Image paths behind the form's grid adapter. They come from patientCase's image string or
     * from an edited follow-up's pic, split on commas, and xiuGaiFuZhen replaces the list whenever
     * it opens a row.
     */
    private List<String> beanList = new ArrayList<>();
    /**
     * Running fee values, one per fee field. The jisuan watchers update them, and et_heji shows
     * their sum with two decimals. A field that is cleared sets its amount back to 0.00.
     */
    private double registrationAmount = 0.00, medicineAmount = 0.00, treatmentAmount = 0.00, inspectionAmount = 0.00, otherAmount = 0.00;
    private Calendar calendar;
    private boolean is_sz = false;
    /**
     * Handle of the xUtils download started by requestLoad.
     */
    private org.xutils.common.Callback.Cancelable cancelable;

    private Context context;
    /**
     * Camera target URI. The ImageHelper callback sets it when a picture is taken with request
     * code 2, and onActivityResult reads it and then clears it, so each capture result is used
     * once.
     */
    private Uri imageUri;

    /**
     * Server paths returned by the image uploads of the current upload run. uploadFuZhen starts a
     * new list, and the upload callbacks compare its size with the expected count to decide when
     * to upload the signature. Paths are added in the order the responses arrive.
     */
    private List<String> imageList = new ArrayList<String>();
    /**
     * Local path of the signature image for new follow-ups. onCreate sets it from the default
     * DianZiBean1 entry and the signature picker can change it. When it is empty, save_fz refuses
     * to save.
     */
    private String qianMingString = "";
    private int clickPosition = 0;
    private final MedicalOperateModel model = new MedicalOperateModel();
    private final UnreadModel mUnreadModel = new UnreadModel();
    /**
     * Maps "map" plus a row position to that row's bound view, so createFile can render the row to
     * a bitmap for sharing.
     */
    private Map<String, View> mapView = new HashMap<>();
    /**
     * save_fz sets this to true. Later initView calls then hide the add form, and
     * uploadDiseaseRecordNew1 uses it to clear the cached draft and show the save message instead
     * of the upload message.
     */
    private boolean isAdd = false;
    private TextView tvTime, takePhotoBtn, uploadBtn;
    private EditText et_zcy, et_zy_zd, et_zy_lunzhi, et_yaofei, et_zhiliao, et_jiancha, et_qita, et_qita_money, et_jiajian;
    private TextView et_heji;
    private EditText tv_initial_diagnosis, tv_prescription, tv_auxiliary_check, et_xy_zd, et_xy_zhiliao;
    private EditText et_zhufang, et_zhifa, et_guahao, et_yongyao, beizhu;
    private LinearLayout linnear_add;
    private LinearLayout ll_qian_qita_zy_add,ll_qian_zhanwei_add;
    private LinearLayout ll_qian_heji_zy_add,ll_qian_yaofei_zy_add,ll_qian_jianchafei_zy_add,ll_qian_zhiliaofei_zy_add;
    /**
     * enterid is the first-visit id used for the local lookups. When the "id" extra is blank it
     * falls back to sid. hx_account is copied from the first-visit record in fresh().
     */
    private String sid, hx_account, enterid;
    private TextView ed_ks;
    private TextView ed_fzjl;
    private ImageView edit_qianming;
    private TextView have_moban, tv_mTitle;
    /**
     * The last template applied without the marker diagnosis. A later marker event appends its
     * text to this template's text.
     */
    private Zy_medical_template_Bean event;
    /**
     * yuanc_id of the row whose edit button was tapped last. It is passed through to save_fz.
     */
    private String clickYuanc_id, template_updates;
    private ProgressDialog progressDialog;
    private Zy_medical_record_Bean zy_sz_bean;
    /**
     * Row chosen by the print, share or health buttons. createHtml, createPrescriptionHtml and the
     * print intents read it, so a row handler must set it before those run.
     */
    private ChineseBLBean bean;
    /**
     * save_name is the base name of the row bitmap and save_name_cf the base name of the PDF. Both
     * are built from the patient name and the row's western diagnosis; a null diagnosis becomes
     * the text "null" through string concatenation.
     */
    private String type, medicine, chinese_therapy, a1, img_pith, save_name, save_name_cf;
    private PatientCase patientCase;
    private PatientFileBean patientBean;
    private TextView jiajian_btn,jiajian2_btn,jiajian3_btn;
    /**
     * The "ppp" extra. onBackPressed returns it to the caller unchanged.
     */
    private String position;
    private TextView tv_present;

    /**
     * Holds the view of the row bound most recently by convert.
     */
    private View disease_layout;

    /**
     * Sets up the screen in a fixed order. It binds the header, reads the extras and configures
     * the add form, loads the first-visit record, then assigns context and calls initiaView, which
     * needs context for the image adapter. Last it registers with EventBus and loads the default
     * signature.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before any findViewById, or every lookup below would return
        // null.
        setContentView(R.layout.act_chinese_xingqin);

        linnear_add = (LinearLayout) this.findViewById(R.id.linnear_add);
        ll_qian_qita_zy_add = (LinearLayout) this.findViewById(R.id.ll_qian_qita_zy_add);
        ll_qian_zhanwei_add = (LinearLayout) this.findViewById(R.id.ll_qian_zhanwei_add);
        ll_qian_heji_zy_add = (LinearLayout) this.findViewById(R.id.ll_qian_heji_zy_add);
        ll_qian_yaofei_zy_add = (LinearLayout) this.findViewById(R.id.ll_qian_yaofei_zy_add);
        ll_qian_jianchafei_zy_add = (LinearLayout) this.findViewById(R.id.ll_qian_jianchafei_zy_add);
        ll_qian_zhiliaofei_zy_add = (LinearLayout) this.findViewById(R.id.ll_qian_zhiliaofei_zy_add);
        // tv_present looks up the same id as ed_fzjl, which initiaView binds later.
        tv_present = (TextView) this.findViewById(R.id.ed_fzjl);
        mHeadLayoutView = (HeadLayoutView) findViewById(R.id.head_view);
        // One OnViewClickListener object provides the left, right-1 and right-4 handlers; the
        // right-2 and right-3 handlers are empty.
        mHeadLayoutView.setTitle("中医病历详情");
        mHeadLayoutView.setImageRight4OnClickListener(new HeadLayoutView.OnViewClickListener() {
            @Override
            public void setImgLeftOnClickListener(@Nullable View v) {
                // Going through onBackPressed means unsaved form input still raises the exit
                // prompt.
                onBackPressed();
            }

            @Override
            public void setImgRight1OnClickListener(@Nullable View v) {
                // patientBean comes from the "patientFileBean" extra. Both numbers are read before
                // the choice is made.
                String phone = patientBean.getPhone();
                String mobile = patientBean.getMobile();
                if (StringUtil.isEmpty(phone) && StringUtil.isEmpty(mobile)) {
                    ToastUtils.showToast(ChineseXiangQinActivity.this, "未填写手机号");
                } else {
                    // phone wins when both numbers are set. mobile is dialled only when phone is
                    // empty. When both are empty the user gets a toast and nothing is dialled.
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
                // An empty getQq() value only shows a toast. Otherwise the chat link opens only
                // when checkApkExist finds the named package; if it is missing, a short toast is
                // shown instead.
                if (StringUtil.isEmpty(patientBean.getQq())) {
                    ToastUtils.showToast(ChineseXiangQinActivity.this, "未填写QQ号");
                } else {
                    if (checkApkExist(ChineseXiangQinActivity.this, "com.tencent.mobileqq")) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + patientBean.getQq() + "&version=1")));
                    } else {
                        Toast offMessage = Toast.makeText(ChineseXiangQinActivity.this, "本机未安装QQ应用", Toast.LENGTH_SHORT);
                        offMessage.show();
                    }
                }
            }
        });
        // The dialog is created once here and reused by every upload run on this screen.
        progressDialo2 = new DialogProgress(this);
        progressDialo2.setText("正在保存...");
        Intent intent = getIntent();
        // patientFileBean, type, id, sid and ppp are read once. Later code assumes patientBean is
        // present.
        patientBean = (PatientFileBean) intent.getSerializableExtra("patientFileBean");
        type = intent.getStringExtra("type");
        enterid = intent.getStringExtra("id");
        sid = intent.getStringExtra("sid");
        position = intent.getStringExtra("ppp");
        // With no "id" extra, enterid takes sid, so the local lookups below and in initiaView
        // still have a key.
        if (StringUtils.isNullOrBlank(enterid)) {
            enterid = sid;
        }
        // A patientCase extra shows the add form and the save button. Records uploaded later also
        // carry the case's visit id and patient account, and a successful submit inserts the new
        // follow-up locally instead of updating it.
        if (getIntent().hasExtra("patientCase")) {
            patientCase = (PatientCase) getIntent().getSerializableExtra("patientCase");
            linnear_add.setVisibility(View.VISIBLE);
            Button saveBtn = (Button) findViewById(R.id.saveBtn);
            saveBtn.setVisibility(View.VISIBLE);
            saveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // save_fz gets a null row bean here. The new follow-up therefore takes Is_qq,
                    // Jzyy and yuanc_id from no existing row, so the upload takes the add path in
                    // uploadPic3.
                    save_fz(0, null, null);
                    // Hides the soft keyboard whether or not validation in save_fz passed.
                    setDismiss(v);
                }
            });

        }
        // Type "1" also opens the add form, with the fee rows hidden and the placeholder row
        // shown. initiaView later restores the cached draft for this type.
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
        // Local lookup of the first-visit record by enterid. When it is found, its App_bh decides
        // the form's fee rows: a blank App_bh shows the fee rows, while a set App_bh hides them
        // and relabels the save button.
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
                saveBtn.setText("确定保存并发送至健康宝");
            }
            // zy_sz_bean is set just above, and fresh() needs it. initiaView repeats the same
            // lookup and calls fresh() again, so the list is built twice on create when the record
            // exists locally.
            fresh();
            // A first-visit record flagged "1" in Is_new_zy is reported as read through
            // UnreadModel, keyed by its yuanc_id.
            if ("1".equals(zy_sz_bean.getIs_new_zy())) {
                mUnreadModel.setRead(zy_sz_bean.getYuanc_id(), 1);
            }
        } else {
            // The record is not stored locally, so the screen waits for the server response. The
            // list appears only when getDetailData's worker thread posts fresh().
            getDetailData();
        }
        // context has to be assigned before initiaView, because showImageLayoout builds the grid
        // adapter with it.
        context = this;
        calendar = Calendar.getInstance();
        initiaView();
        // Registering is required for the two @Subscribe methods to receive events. onDestroy
        // unregisters.
        EventBus.getDefault().register(this);//要订阅注册观察者，否则接收不到通知（观察者）
        // Looks for the stored signature marked as default (getMoren() is 1). If several are
        // marked, the last one wins. If none is marked, qianMingString stays empty and save_fz
        // asks for a signature.
        List<DianZiBean1> list_dianzi = DianZiBean_Dao.loadAll(this);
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
        // Copies a first-visit record field by field into the row type. Unlike the follow-up
        // converter it carries Main_suit and Past_history but sets neither Fzjl nor Pid. An empty
        // Pid is what sends row 0 down the first-visit layout branch in convert.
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
        // Copies a follow-up record into the row type. It carries Fzjl and Pid; initView uses a
        // Pid that is neither empty nor "0" to choose the follow-up layouts. It does not set
        // Main_suit or Past_history.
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
     * Rebuilds list_ndy from zy_sz_bean and its stored follow-ups, then recreates the list
     * adapter. It touches views, so background callers post it with runOnUiThread. zy_sz_bean must
     * be non-null when it runs.
     */
    private void fresh() {
        list_ndy.clear();
        // hx_account becomes the doctor account of follow-ups built by save_fz and createTempBean.
        hx_account = zy_sz_bean.getDoctor_hx_account();
        sz_id = String.valueOf(zy_sz_bean.getId());
        ChineseBLBean chbean=zy_medical_record_BeanToChineseBlBean(zy_sz_bean);
        list_ndy.add(chbean);
        Log.d(TAG, "fresh  0000000000 : "+list_ndy.size());
        // The DAO is queried with the record id and yuanc_id as text; String.valueOf turns a null
        // yuanc_id into "null".
        fz_list = Zy_medical_record_return_Dao.queryLove2(this, String.valueOf(zy_sz_bean.getId()), String.valueOf(zy_sz_bean.getYuanc_id()));
        // Sorts by comparing the upload_time strings. With the zero-padded "yyyy-MM-dd HH:mm"
        // format written by tvTime, string order is time order. This line needs a non-null list
        // and non-null times, because it runs before the null check below.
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
        // initView builds a new adapter over the refreshed list instead of notifying the old one.
        initView();
    }


    /**
     * Clears Glide's disk cache on a worker thread, because Glide forbids clearDiskCache on the
     * main thread, and its memory cache here, because clearMemory must run on the main thread.
     * Images loaded again from the same paths are then fetched afresh. After that it wires a new
     * row adapter over list_ndy.
     */
    private void initView() {
        //清除Glide的缓存

        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(ChineseXiangQinActivity.this).clearDiskCache();
            }
        }).start();

        Glide.get(this).clearMemory();


        // After save_fz has run once, every rebuild hides the add form.
        if (isAdd) {
            linnear_add.setVisibility(View.GONE);
        }
        listview_western = (ListView) findViewById(R.id.listview_western);
        // convert runs for each visible row, with convert views recycled. Each call resets the
        // row's sections, fills its text, loads its images, picks a layout from the row's flags
        // and wires its buttons.
        commadapter = new CommonAdapter<ChineseBLBean>(this, list_ndy, R.layout.chinese_hehe_item) {
            @Override
            public void convert(ViewHolder holder, ChineseBLBean bl_bean, final int postion) {
                // Views are recycled, and the layout helpers below each switch on only some
                // sections. Without this reset, sections left visible by a different row would
                // remain.
                resetViewState(holder);
                // Stores the bound view under its position so createFile can later render this
                // row.
                mapView.put("map" + postion, holder.getConvertView());
                disease_layout = holder.getConvertView();

                final TextView fz_line = (TextView) holder.getView(R.id.fz_line);

                holder.setText(R.id.et_zhufang, bl_bean.getMain_party());
                TextView tv_fzjl = holder.getView(R.id.ed_fzjl);
                tv_fzjl.setText(bl_bean.getFzjl());
                holder.setText(R.id.tv_prescription, bl_bean.getAssist_check());
                holder.setText(R.id.et_zy_zd, bl_bean.getChinese_medicine_diagnosis());
                holder.setText(R.id.tv_chulicuoshi, bl_bean.getTreatment_method());
                holder.setText(R.id.tv_zy_chulicuoshi, bl_bean.getTreatment_method());
                holder.setText(R.id.et_yongyao, bl_bean.getPharmacy());
                holder.setText(R.id.et_zcy, bl_bean.getMedicine());
                holder.setText(R.id.tv_auxiliary_check2, bl_bean.getSymptom());
                if (StringUtils.isNotNullOrBlank(bl_bean.getBeizhu())) {
                    holder.setText(R.id.beizhu, bl_bean.getBeizhu());
                }
                TextView jz_time = holder.getView(R.id.tv_jz_time_zytext);
                TextView jz_doctor_phone = holder.getView(R.id.tv_jz_doctor_phone_zy);
                jz_doctor_phone.setText(bl_bean.getTel());
                ImageView weixin = holder.getView(R.id.wxewm_zy);
                ImageView zhifubao = holder.getView(R.id.zfbewm_zy);
                jz_time.setText(bl_bean.getUpload_time());
                String yuanc_id = String.valueOf(list_ndy.get(postion).getYuanc_id());

                ImageView iv_sign = holder.getView(R.id.sign);
                // A null getSign() shows no signature image.
                File file1111 = new File(bl_bean.getSign() == null ? "" : bl_bean.getSign());

                // A null sign clears the image. A path to an existing file is loaded from disk.
                // Any other string is loaded as given, except that a fixed local-folder prefix is
                // stripped off first and only the remainder is loaded.
                if (bl_bean.getSign() == null) {
                    iv_sign.setImageDrawable(null);
                } else if (file1111.exists()) {
                    //有图片签名
                    Glide.with(ChineseXiangQinActivity.this).load(new File(bl_bean.getSign())).into(iv_sign);
                } else {
                    if (bl_bean.getSign().contains("/storage/emulated/0/DoctorAideImg/CameraImg/qianzhang/")) {
                        String sign = bl_bean.getSign().replace("/storage/emulated/0/DoctorAideImg/CameraImg/qianzhang/", "");
                        Glide.with(ChineseXiangQinActivity.this).load(sign).into(iv_sign);
                    } else {
                        Glide.with(ChineseXiangQinActivity.this).load(bl_bean.getSign()).into(iv_sign);
                    }

                }

                // Row 0 is the first visit, so follow-ups are numbered from 1.
                fz_line.setText("复诊 " + postion);

                holder.setText(R.id.tv_doctor, bl_bean.getJzyy());
                holder.setText(R.id.ed_ks, bl_bean.getDepartment());
                holder.setText(R.id.tv_zhusu, bl_bean.getMain_suit());
                holder.setText(R.id.tv_xbs, bl_bean.getNow_disease_history());
                holder.setText(R.id.tv_jws, bl_bean.getPast_history());
                holder.setText(R.id.tv_tgjc, bl_bean.getPhysical_check());
                holder.setText(R.id.tv_xyzd, bl_bean.getWestern_medicine_diagnosis());
                holder.setText(R.id.tv_xiyiliaofa, bl_bean.getWestern_medicine_treatment());
                holder.setText(R.id.tv_zyll, bl_bean.getChinese_therapy());
                holder.setText(R.id.tv_qczlbqbh_text, bl_bean.getNow_disease_history());
                TextView tv_guahao = holder.getView(R.id.tv_guahao);
                // Each fee text passes through StringUtil.isNull. Any empty result is turned into
                // "0" below before the fees are combined.
                tv_guahao.setText(StringUtil.isNull(bl_bean.getRegistration_fee()));
                TextView tv_yaofei = holder.getView(R.id.tv_yaofei);
                tv_yaofei.setText(StringUtil.isNull(bl_bean.getMedicine_fee()));
                TextView tv_zhiliao = holder.getView(R.id.tv_zhiliao);
                tv_zhiliao.setText(StringUtil.isNull(bl_bean.getTreatment_fee()));
                TextView tv_jianchafei = holder.getView(R.id.tv_jianchafei);
                tv_jianchafei.setText(StringUtil.isNull(bl_bean.getInspection_fee()));
                TextView tv_qitafei = holder.getView(R.id.tv_qitafei);
                tv_qitafei.setText(StringUtil.isNull(bl_bean.getOther_fee()));

                String guahao = tv_guahao.getText().toString();
                String yaofei = tv_yaofei.getText().toString();
                String zhiliaofei = tv_zhiliao.getText().toString();
                String jianchafei = tv_jianchafei.getText().toString();
                String qitafei = tv_qitafei.getText().toString();
                if (StringUtil.isEmpty(guahao)) {
                    guahao = "0";
                }

                if (StringUtil.isEmpty(yaofei)) {
                    yaofei = "0";
                }
                if (StringUtil.isEmpty(zhiliaofei)) {
                    zhiliaofei = "0";
                }
                if (StringUtil.isEmpty(jianchafei)) {
                    jianchafei = "0";
                }
                if (StringUtil.isEmpty(qitafei)) {
                    qitafei = "0";
                }
                // The five fee strings are combined by BigDecimalUtils.add. A result of exactly 0
                // clears the total. Other results use Double.toString, so unlike the form's
                // et_heji there is no fixed two-decimal format.
                double heji = BigDecimalUtils.add(guahao, yaofei, zhiliaofei, jianchafei, qitafei);
                TextView tv_heji = holder.getView(R.id.tv_heji);
                tv_heji.setText(heji == 0 ? null : Double.toString(heji));

                //微信二维码

                String weixin_path = URLConfig.Weixin_loc_jpg;
                File weixin_file = new File(weixin_path);

                // A local QR image wins if its file exists. Otherwise a sample patient gets a
                // fixed remote image and other patients get the view hidden.
                boolean is_sample = patientBean.isSample();

                if (weixin_file.exists()) {
                    Glide.with(ChineseXiangQinActivity.this).load(weixin_file).into(weixin);
                } else {
                    if (is_sample) {
                        Glide.with(ChineseXiangQinActivity.this).load("http://www.clinic-portal.example/image/wxewm.jpg").into(weixin);
                    } else {
                        weixin.setVisibility(View.GONE);
                    }
                }

                String zhifubao_path = URLConfig.Zhifubao_loc_jpg;
                File zhifubao_file = new File(zhifubao_path);
                if (zhifubao_file.exists()) {
                    Glide.with(ChineseXiangQinActivity.this).load(zhifubao_file).into(zhifubao);
                } else {
                    if (is_sample) {
                        Glide.with(ChineseXiangQinActivity.this).load("http://www.clinic-portal.example/image/zfbewm.jpg").into(zhifubao);
                    } else {
                        zhifubao.setVisibility(View.GONE);
                    }

                }
                //显示图片
                List<String> images = new ArrayList<String>();
                // Splits the comma-joined pic string into one grid item per path. A null or empty
                // pic gives an empty grid.
                String pic = bl_bean.getPic();
                Log.w("ChineseXiangQinActivity", "convert   images : " + pic);

                if (pic != null && !"".equals(pic)) {

                    String[] split = pic.split(",");
                    for (String i : split) {
                        images.add(i);
                    }
                }

                NoScrollGridView gv_image = (NoScrollGridView) holder.getView(R.id.gv_image);
                gv_image.setAdapter(new ShowImageAdapter(ChineseXiangQinActivity.this, images));
                // ShowImageAdapter stores each item's path under bean_tag, and the viewer receives
                // it under the key from R.string.uri.
                gv_image.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        String s = (String) view.getTag(R.id.bean_tag);
                        Intent intent = new Intent(ChineseXiangQinActivity.this, DragImageActivity.class);
                        intent.putExtra(getString(R.string.uri), s);
                        startActivity(intent);
                    }
                });
                //添加监听
                initAdapterViewListener(holder, postion, bl_bean);

                // A blank App_bh leads to four layouts chosen by two tests. An empty or "0" Pid
                // picks a zjtjsz helper, any other Pid a zjtjfz one. A non-empty yuanc_id, which a
                // successful upload sets, picks the *_fasong helper over *_meifasong.
                if (StringUtils.isBlank(bl_bean.getApp_bh())) {
                    if (TextUtils.isEmpty(bl_bean.getPid()) || "0".equals(bl_bean.getPid())) {

                        if (bl_bean.getYuanc_id() != null && !bl_bean.getYuanc_id().equals("")) {
                            Log.w("ChineseXiangQinActivity", "convert: 中医首诊   自己创建 " + "发送成功 ");
                            zjtjsz_fasong(holder);
                        } else {

                            Log.w("ChineseXiangQinActivity", "convert: 中医首诊   自己创建  " + "没有发送 ");
                            zjtjsz_meifasong(holder, postion);

                        }
                    } else {

                        if (bl_bean.getYuanc_id() != null && !bl_bean.getYuanc_id().equals("")) {
                            Log.w("ChineseXiangQinActivity", "convert: 中医复诊   自己创建  " + "发送成功 : ");
                            zjtjfz_fasong(holder);
                        } else {
                            Log.w("ChineseXiangQinActivity", "convert: 中医复诊   自己创建  " + "没有发送 : ");
                            zjtjfz_meifasong(holder);
                        }

                        // The follow-up fee rows depend on row 0's App_bh, not on this row's own
                        // App_bh.
                        if (StringUtils.isBlank(getItem(0).getApp_bh())) {
                            holder.getView(R.id.ll_qian_yaofei_zy).setVisibility(View.VISIBLE);
                            holder.getView(R.id.ll_qian_zhiliaofei_zy).setVisibility(View.VISIBLE);
                            holder.getView(R.id.ll_qian_jianchafei_zy).setVisibility(View.VISIBLE);
                            holder.getView(R.id.ll_qian_qita_zy).setVisibility(View.VISIBLE);
                            holder.getView(R.id.ll_qian_heji_zy).setVisibility(View.VISIBLE);
                            holder.getView(R.id.ll_qian_zhanwei_zy).setVisibility(View.GONE);
                        } else {
                            holder.getView(R.id.ll_qian_yaofei_zy).setVisibility(View.GONE);
                            holder.getView(R.id.ll_qian_zhiliaofei_zy).setVisibility(View.GONE);
                            holder.getView(R.id.ll_qian_jianchafei_zy).setVisibility(View.GONE);
                            holder.getView(R.id.ll_qian_qita_zy).setVisibility(View.GONE);
                            holder.getView(R.id.ll_qian_heji_zy).setVisibility(View.GONE);
                            holder.getView(R.id.ll_qian_zhanwei_zy).setVisibility(View.VISIBLE);
                        }

                    }

                    ((TextView) holder.getView(R.id.tv_doctor)).setText(bl_bean.getUpload_time());
                    ((TextView) holder.getView(R.id.tv_doctor_yy)).setText("就诊时间：");

                } else {
                    // A set App_bh selects by Is_qq. "1" picks jkb_fasong_banChengPin_xiugaihou
                    // when a Chinese diagnosis is filled in and jkb_fasong_banChengPin otherwise,
                    // and the dot shows when Is_new_zy is "1".
                    if (bl_bean.getIs_qq() != null && bl_bean.getIs_qq().equals("1")) {
                        //健康宝发送过来的    半成品   还需要修改成成品
                        Log.i("ChineseXiangQinActivity", "convert: 健康宝发送过来的  Is_new_zy : " + bl_bean.getIs_new_zy());
                        if (bl_bean.getChinese_medicine_diagnosis() != null && !bl_bean.getChinese_medicine_diagnosis().equals("")) {
                            Log.i("ChineseXiangQinActivity", "convert: 健康宝发送过来的  修改成成品 66666666666 : ");
                            //如果不等于空,那么就是已经从半成品修改了
                            jkb_fasong_banChengPin_xiugaihou(holder);
                        } else {
                            Log.i("ChineseXiangQinActivity", "convert: 健康宝发送过来的  半成品  : ");
                            jkb_fasong_banChengPin(holder);
                        }
                        if (!StringUtil.isEmpty((bl_bean.getIs_new_zy())) && bl_bean.getIs_new_zy().equals("1")) {
                            holder.getView(R.id.circle_dot_buwanzhegn).setVisibility(View.VISIBLE);
                        } else {
                            holder.getView(R.id.circle_dot_buwanzhegn).setVisibility(View.GONE);
                        }

                    } else if (bl_bean.getIs_qq() != null && bl_bean.getIs_qq().equals("3") ||
                            (!StringUtil.isEmpty(bl_bean.getIs_qq()) && ("2".equals(bl_bean.getIs_qq()) && !"1".equals(bl_bean.getIs_complete())))) {
                        Log.i("ChineseXiangQinActivity", "convert: 健康宝发送过来的半成品 修改之后成了成品    而且上传 ");
                        //是从半成品修改过来的而且上传了
                        jkb_fasong_banChengPin_xiugaihou_shangChuan(holder);
                    } else {
                        // Any other Is_qq, including null, uses jkb_fasong_chengpin. The position
                        // is passed so that row 0 shows its extra blocks.
                        Log.i("ChineseXiangQinActivity", "convert: 健康宝发送过来的 0000000000000  成品  ");
                        //是成品
                        jkb_fasong_chengpin(holder, postion);

                        if (!StringUtil.isEmpty((bl_bean.getIs_new_zy())) && bl_bean.getIs_new_zy().equals("1")){
                            holder.getView(R.id.circle_dot_buwanzhegn).setVisibility(View.VISIBLE);
                        }else{
                            holder.getView(R.id.circle_dot_buwanzhegn).setVisibility(View.GONE);
                        }
                    }
                }


                //显示基本信息  即使信息为空也要显示
                final PatientFileView patientFileView = holder.getView(R.id.patient_bascic_info_view);
                // Only row 0 shows the patient info view; later rows show their title bar instead.
                if (postion == 0) {
                    patientFileView.setVisibility(View.VISIBLE);
                    holder.getView(R.id.rl_item_tv_title).setVisibility(View.GONE);

                    if (patientBean != null) {
                        Log.w("ChineseXiangQinActivity", "convert patientBean.toString : " + patientBean.toString());
                    }

                } else {
                    patientFileView.setVisibility(View.GONE);
                    holder.getView(R.id.rl_item_tv_title).setVisibility(View.VISIBLE);


                }

                //删除只有在还没有上传时   才可以删除
                holder.getView(R.id.linnear_delete).setEnabled(StringUtils.isBlank(getItem(0).getApp_bh()));


            }

        };
        listview_western.setAdapter(commadapter);
    }


    /**
     * 上传就诊记录
     *
     * @param position
     */
    private void uploadFuZhen(int position, final ChineseBLBean chineseBLBean, final Context context) {
        // Starts an upload run. Position 0 sends the first visit through uploadPic2 and other
        // positions send a follow-up through uploadPic3. Each chain uploads the record's images
        // one by one, then the signature image with finishUpload 1; that last callback submits the
        // record.
        if (DialogUtils.showNoNetDialog(this)) return;

        // A new list per run, so paths left over from an earlier run cannot complete this run's
        // count.
        imageList = new ArrayList<>();
        clickPosition = position;

        if (position == 0) {//如果点击的是首诊获取首诊数据
            progressDialo2.show();
            // A patient file without a number is first created on the server by uploadDangan,
            // which then continues the same image and signature chain.
            if (StringUtil.isEmpty(String.valueOf(patientBean.getNumber()))) {
                uploadDangan(chineseBLBean);
            } else {
                chineseBLBean.setPatient_id(zy_sz_bean.getPatient_id());
                // A null pic means there are no images. The signature is uploaded straight away
                // with count 1 and finishUpload 1, but only when a signature path exists.
                if (chineseBLBean.getPic() == null) {
                    //如果病例处为空
                    if (chineseBLBean.getSign() == null || chineseBLBean.getSign().equals("")) {
                        Toast.makeText(context, "请填写签名！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    File file = new File(chineseBLBean.getSign());
                    uploadPic2(chineseBLBean, file, 1, 1);
                    Log.d("ChineseXiangQinActivity", "onClick  4444444444444444444:  ");
                } else {
                    // Each comma-separated path is uploaded with the part count as its target. For
                    // "a.jpg,b.jpg", two uploads run, and the response that brings imageList to
                    // size 2 starts the signature upload.
                    String[] strings = chineseBLBean.getPic().split(",");
                    if (strings == null) {
                        //没有图片的情况
                        if (chineseBLBean.getSign() == null || chineseBLBean.getSign().equals("")) {
                            Toast.makeText(context, "请填写签名！", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        File file = new File(chineseBLBean.getSign());
                        uploadPic2(chineseBLBean, file, 1, 1);
                        Log.d("ChineseXiangQinActivity", "onClick  555555555555555555:  ");
                    } else {
                        int size = strings.length;
                        for (String s : strings) {
                            Log.d("ChineseXiangQinActivity", "onClick  666666666666666666666  :  " + s);
                            uploadPic2(chineseBLBean, new File(s), size, 0);
                        }
                    }
                }
            }

        } else {
            Log.d("ChineseXiangQinActivity", "onClick: ");
            // A follow-up can be uploaded only after the first visit has a yuanc_id, because that
            // id becomes the follow-up's parent id on the server.
            if (StringUtil.isEmpty(String.valueOf(zy_sz_bean.getYuanc_id()))) {
                //复诊需要首诊已经上传
                ToastUtils.showToast(this, "请先上传首诊");

            } else {
                chineseBLBean.setPatient_id(zy_sz_bean.getPatient_id());
                progressDialo2.show();

                // With no images, the run goes straight to the signature upload, which then
                // submits the record.
                if (StringUtil.isEmpty(chineseBLBean.getPic())) {
                    //如果为空,那么直接执行上传病例
                    if (chineseBLBean.getSign() == null || chineseBLBean.getSign().equals("")) {
                        Toast.makeText(context, "请填写签名！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    uploadPic3(chineseBLBean, new File(chineseBLBean.getSign()), 1, 1);
                } else {

                    //如果已经上传,直接过滤
                    String[] strings = chineseBLBean.getPic().split(",");
                    if (strings == null) {
                        //如果0,那么就说明没有 可以直接提交就诊
                        if (chineseBLBean.getSign() == null || chineseBLBean.getSign().equals("")) {
                            Toast.makeText(context, "请填写签名！", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        //上传就诊
                        uploadPic3(chineseBLBean, new File(chineseBLBean.getSign()), 1, 1);
                    } else {
                        //如果等于长度,那么直接进行病例上传,否则重新上传
                        int length = strings.length;
                        // Parts that contain one of two fixed server upload prefixes are already
                        // uploaded and go straight into imageList; the others are uploaded. For
                        // "<server path>,local.jpg", the first part brings the count to 1 of 2,
                        // and the local upload's response reaches 2 and starts the signature
                        // upload.
                        for (int i = 0; i < length; i++) {
                            //如果是url
                            if (strings[i].contains("http://health-app.example/upload/patient/")
                                    || strings[i].contains("http://www.clinic-portal.example/upload/patient/")) {
                                imageList.add(strings[i]);

                                if (length == imageList.size()) {
                                    // 上传完成
                                    //然后直接上传 就诊数据
                                    if (chineseBLBean.getSign() == null || chineseBLBean.getSign().equals("")) {
                                        Toast.makeText(context, "请填写签名！", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    //上传就诊
                                    uploadPic3(chineseBLBean, new File(chineseBLBean.getSign()), 1, 1);
                                }
                            } else {
                                //否则就是本地图片重新上传
                                uploadPic3(chineseBLBean, new File(strings[i]), strings.length, 0);
                            }
                        }
                    }
                }

            }
        }

    }


    /**
     * 中医  复诊  没有发送
     */

    private void zjtjfz_meifasong(ViewHolder holder) {

        // Layout for a follow-up with a blank App_bh and no yuanc_id. ll_yiyuan_keshi,
        // linnear_fzjl, linnear_zhusu and linnear_xbs are hidden and linnear_qczlbqbh is shown,
        // together with the exam, diagnosis, fee, remark, signature and action blocks.
        holder.getView(R.id.ll_jz_time_zy).setVisibility(View.VISIBLE);
        holder.getView(R.id.ll_yiyuan_keshi).setVisibility(View.GONE);
        holder.getView(R.id.linnear_fzjl).setVisibility(View.GONE);
        holder.getView(R.id.linnear_zhusu).setVisibility(View.GONE);
        holder.getView(R.id.linnear_xbs).setVisibility(View.GONE);
        holder.getView(R.id.linnear_qczlbqbh).setVisibility(View.VISIBLE);
        holder.getView(R.id.ll_tigejiancha_zy).setVisibility(View.VISIBLE);
        holder.getView(R.id.ll_xiyizhenduan_zy).setVisibility(View.VISIBLE);
        holder.getView(R.id.ll_zhongyilunzhi).setVisibility(View.VISIBLE);
        holder.getView(R.id.ll_xiyiliaofa).setVisibility(View.VISIBLE);
        holder.getView(R.id.ll_jiagetotal).setVisibility(View.VISIBLE);
        holder.getView(R.id.ll_zhongyibeizhu).setVisibility(View.VISIBLE);
        holder.getView(R.id.ll_qianming_zy).setVisibility(View.VISIBLE);
        holder.getView(R.id.ll_zy_dayin_fasong).setVisibility(View.VISIBLE);
        holder.getView(R.id.ll_zy_fenxi_shanchu).setVisibility(View.VISIBLE);
        //发送隐藏点
        holder.getView(R.id.circle_dot_buwanzhegn).setVisibility(View.GONE);


        // Reads the first-visit record again on every bind and overwrites zy_sz_bean. ll_zhifu_zy
        // is shown only while that record's App_bh is blank.
        List<Zy_medical_record_Bean> list = Zy_medical_record_Dao.queryLoveByID(this, enterid);
        if (list.size() > 0) {
            zy_sz_bean = list.get(0);
            if (StringUtils.isBlank(zy_sz_bean.getApp_bh())) {
                //可以支付
                holder.getView(R.id.ll_zhifu_zy).setVisibility(View.VISIBLE);
            } else {
                //不可支付
                holder.getView(R.id.ll_zhifu_zy).setVisibility(View.GONE);
            }
        }

    }


    /**
     * Layout for a follow-up with a blank App_bh and a yuanc_id. It matches zjtjfz_meifasong but
     * also shows ll_zhufang and the three medicine blocks, and it leaves linnear_xbs as
     * resetViewState set it.
     */
    private void zjtjfz_fasong(ViewHolder holder) {
        holder.getView(R.id.ll_jz_time_zy).setVisibility(View.VISIBLE);
        holder.getView(R.id.ll_yiyuan_keshi).setVisibility(View.GONE);
        holder.getView(R.id.linnear_fzjl).setVisibility(View.GONE);

        holder.getView(R.id.linnear_zhusu).setVisibility(View.GONE);

        holder.getView(R.id.linnear_qczlbqbh).setVisibility(View.VISIBLE);
        holder.getView(R.id.ll_tigejiancha_zy).setVisibility(View.VISIBLE);
        holder.getView(R.id.ll_xiyizhenduan_zy).setVisibility(View.VISIBLE);

        holder.getView(R.id.ll_zhongyilunzhi).setVisibility(View.VISIBLE);
        holder.getView(R.id.ll_xiyiliaofa).setVisibility(View.VISIBLE);
        holder.getView(R.id.ll_jiagetotal).setVisibility(View.VISIBLE);
        holder.getView(R.id.ll_zhongyibeizhu).setVisibility(View.VISIBLE);
        holder.getView(R.id.ll_qianming_zy).setVisibility(View.VISIBLE);

        holder.getView(R.id.ll_zy_dayin_fasong).setVisibility(View.VISIBLE);
        holder.getView(R.id.ll_zy_fenxi_shanchu).setVisibility(View.VISIBLE);

        holder.getView(R.id.circle_dot_buwanzhegn).setVisibility(View.GONE);

        holder.getView(R.id.ll_zhufang).setVisibility(View.VISIBLE);
        holder.getView(R.id.ll_zhongyaoyongfa).setVisibility(View.VISIBLE);
        holder.getView(R.id.ll_zhongchengyaoyongfa).setVisibility(View.VISIBLE);
        holder.getView(R.id.ll_zhongyiqitaliaofa).setVisibility(View.VISIBLE);

        // The same local re-read as in zjtjfz_meifasong decides ll_zhifu_zy from the first-visit
        // App_bh.
        List<Zy_medical_record_Bean> query_sz_s = Zy_medical_record_Dao.queryLoveByID(ChineseXiangQinActivity.this, enterid);
        if (query_sz_s.size() > 0) {
            zy_sz_bean = query_sz_s.get(0);
            if (StringUtils.isBlank(zy_sz_bean.getApp_bh())) {
                holder.getView(R.id.ll_zhifu_zy).setVisibility(View.VISIBLE);
            } else {
                holder.getView(R.id.ll_zhifu_zy).setVisibility(View.GONE);
            }
        }

    }

    /**
     * 中医继诊-未发送
     */
    private void zjtjsz_meifasong(ViewHolder holder, int type) {
        // Layout for a first visit with a blank App_bh and no yuanc_id. The type argument is the
        // row position: 0 shows linnear_zhusu and linnear_xbs, any other value shows
        // linnear_qczlbqbh instead.
        holder.getView(R.id.ll_jz_time_zy).setVisibility(View.GONE);
        holder.getView(R.id.ll_yiyuan_keshi).setVisibility(View.VISIBLE);
        holder.getView(R.id.linnear_fzjl).setVisibility(View.GONE);


        holder.getView(R.id.ll_tigejiancha_zy).setVisibility(View.VISIBLE);
        holder.getView(R.id.ll_xiyizhenduan_zy).setVisibility(View.VISIBLE);

        holder.getView(R.id.ll_zhongyilunzhi).setVisibility(View.VISIBLE);
        holder.getView(R.id.ll_xiyiliaofa).setVisibility(View.VISIBLE);
        holder.getView(R.id.ll_jiagetotal).setVisibility(View.VISIBLE);
        holder.getView(R.id.ll_zhongyibeizhu).setVisibility(View.VISIBLE);
        holder.getView(R.id.ll_qianming_zy).setVisibility(View.VISIBLE);

        holder.getView(R.id.ll_zy_dayin_fasong).setVisibility(View.VISIBLE);
        holder.getView(R.id.ll_zy_fenxi_shanchu).setVisibility(View.VISIBLE);

        if (type == 0) {
            holder.getView(R.id.linnear_zhusu).setVisibility(View.VISIBLE);
            holder.getView(R.id.linnear_xbs).setVisibility(View.VISIBLE);

            holder.getView(R.id.linnear_qczlbqbh).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.linnear_zhusu).setVisibility(View.GONE);
            holder.getView(R.id.linnear_xbs).setVisibility(View.GONE);

            holder.getView(R.id.linnear_qczlbqbh).setVisibility(View.VISIBLE);
        }
    }

    /**
     * 中医继诊-发送
     */
    private void zjtjsz_fasong(ViewHolder holder) {
        // Layout for a first visit with a blank App_bh and a yuanc_id. linnear_zhusu and
        // linnear_xbs are shown whatever the row position is.
        holder.getView(R.id.ll_jz_time_zy).setVisibility(View.GONE);
        holder.getView(R.id.ll_yiyuan_keshi).setVisibility(View.VISIBLE);
        holder.getView(R.id.linnear_fzjl).setVisibility(View.GONE);

        holder.getView(R.id.linnear_zhusu).setVisibility(View.VISIBLE);
        holder.getView(R.id.linnear_xbs).setVisibility(View.VISIBLE);

        holder.getView(R.id.ll_tigejiancha_zy).setVisibility(View.VISIBLE);
        holder.getView(R.id.ll_xiyizhenduan_zy).setVisibility(View.VISIBLE);

        holder.getView(R.id.ll_zhongyilunzhi).setVisibility(View.VISIBLE);
        holder.getView(R.id.ll_xiyiliaofa).setVisibility(View.VISIBLE);
        holder.getView(R.id.ll_jiagetotal).setVisibility(View.VISIBLE);
        holder.getView(R.id.ll_zhongyibeizhu).setVisibility(View.VISIBLE);
        holder.getView(R.id.ll_qianming_zy).setVisibility(View.VISIBLE);

        holder.getView(R.id.ll_zy_dayin_fasong).setVisibility(View.VISIBLE);
        holder.getView(R.id.ll_zy_fenxi_shanchu).setVisibility(View.VISIBLE);
    }

    /**
     * 中医接受的带成药的患者的未修改复诊-继诊-发送
     */
    private void jkb_fasong_banChengPin(ViewHolder holder) {

        // Layout for an Is_qq "1" row with no Chinese diagnosis. Most blocks are hidden and
        // ll_xiugaifuzhen_zy is shown; its tv_xiugaifuzhen_zy listener opens the row for editing.
        // ll_zhongyizhunduan and ll_zhongyishizhen_zy are not touched by resetViewState, so their
        // state stays until another helper sets it.
        holder.getView(R.id.ll_jz_time_zy).setVisibility(View.VISIBLE);
        holder.getView(R.id.ll_yiyuan_keshi).setVisibility(View.GONE);
        holder.getView(R.id.linnear_fzjl).setVisibility(View.GONE);
        holder.getView(R.id.linnear_zhusu).setVisibility(View.GONE);
        holder.getView(R.id.linnear_xbs).setVisibility(View.GONE);
        holder.getView(R.id.linnear_qczlbqbh).setVisibility(View.VISIBLE);

        holder.getView(R.id.ll_tigejiancha_zy).setVisibility(View.GONE);
        holder.getView(R.id.ll_xiyizhenduan_zy).setVisibility(View.GONE);

        holder.getView(R.id.ll_zhongyizhunduan).setVisibility(View.GONE);
        holder.getView(R.id.ll_zhongyilunzhi).setVisibility(View.GONE);
        holder.getView(R.id.ll_xiyiliaofa).setVisibility(View.GONE);
        holder.getView(R.id.ll_jiagetotal).setVisibility(View.GONE);
        holder.getView(R.id.ll_zhongyibeizhu).setVisibility(View.GONE);
        holder.getView(R.id.ll_jz_doctor_phone_zy).setVisibility(View.GONE);
        holder.getView(R.id.ll_qianming_zy).setVisibility(View.GONE);

        holder.getView(R.id.ll_zy_dayin_fasong).setVisibility(View.GONE);
        holder.getView(R.id.ll_zy_fenxi_shanchu).setVisibility(View.GONE);

        holder.getView(R.id.ll_zhifu_zy).setVisibility(View.GONE);

        holder.getView(R.id.ll_zhufang).setVisibility(View.GONE);
        holder.getView(R.id.ll_zhongyaoyongfa).setVisibility(View.GONE);
        holder.getView(R.id.ll_zhongchengyaoyongfa).setVisibility(View.GONE);
        holder.getView(R.id.ll_zhongyiqitaliaofa).setVisibility(View.GONE);

        holder.getView(R.id.ll_xiugaifuzhen_zy).setVisibility(View.VISIBLE);

        holder.getView(R.id.ll_zhongyishizhen_zy).setVisibility(View.GONE);

    }

    /**
     * 中医接受的带成药的患者的修改复诊-继诊-发送
     */
    private void jkb_fasong_banChengPin_xiugaihou(ViewHolder holder) {

        // The fee rows follow the first-visit App_bh read again from the DAO: blank shows the fee
        // rows and hides ll_qian_zhanwei_zy, set does the opposite.
        List<Zy_medical_record_Bean> query_sz_s = Zy_medical_record_Dao.queryLoveByID(ChineseXiangQinActivity.this, enterid);
        if (query_sz_s.size() > 0) {
            zy_sz_bean = query_sz_s.get(0);
            if (StringUtils.isBlank(zy_sz_bean.getApp_bh())) {
                holder.getView(R.id.ll_qian_yaofei_zy).setVisibility(View.VISIBLE);
                holder.getView(R.id.ll_qian_zhiliaofei_zy).setVisibility(View.VISIBLE);
                holder.getView(R.id.ll_qian_jianchafei_zy).setVisibility(View.VISIBLE);
                holder.getView(R.id.ll_qian_qita_zy).setVisibility(View.VISIBLE);
                holder.getView(R.id.ll_qian_heji_zy).setVisibility(View.VISIBLE);

                holder.getView(R.id.ll_qian_zhanwei_zy).setVisibility(View.GONE);
            } else {
                holder.getView(R.id.ll_qian_yaofei_zy).setVisibility(View.GONE);
                holder.getView(R.id.ll_qian_zhiliaofei_zy).setVisibility(View.GONE);
                holder.getView(R.id.ll_qian_jianchafei_zy).setVisibility(View.GONE);
                holder.getView(R.id.ll_qian_qita_zy).setVisibility(View.GONE);
                holder.getView(R.id.ll_qian_heji_zy).setVisibility(View.GONE);

                holder.getView(R.id.ll_qian_zhanwei_zy).setVisibility(View.VISIBLE);

            }
        }

        // Layout for an Is_qq "1" row that has a Chinese diagnosis. The full clinical sections and
        // the action blocks are shown, and the edit block is hidden.
        holder.getView(R.id.ll_jz_time_zy).setVisibility(View.VISIBLE);
        holder.getView(R.id.ll_yiyuan_keshi).setVisibility(View.GONE);
        holder.getView(R.id.linnear_fzjl).setVisibility(View.GONE);
        holder.getView(R.id.linnear_zhusu).setVisibility(View.GONE);
        holder.getView(R.id.linnear_xbs).setVisibility(View.GONE);
        holder.getView(R.id.linnear_qczlbqbh).setVisibility(View.VISIBLE);

        holder.getView(R.id.ll_tigejiancha_zy).setVisibility(View.VISIBLE);
        holder.getView(R.id.ll_xiyizhenduan_zy).setVisibility(View.VISIBLE);
        holder.getView(R.id.ll_zhongyizhunduan).setVisibility(View.VISIBLE);

        holder.getView(R.id.ll_zhongyilunzhi).setVisibility(View.VISIBLE);
        holder.getView(R.id.ll_xiyiliaofa).setVisibility(View.VISIBLE);
        holder.getView(R.id.ll_jiagetotal).setVisibility(View.VISIBLE);
        holder.getView(R.id.ll_zhongyibeizhu).setVisibility(View.VISIBLE);
        holder.getView(R.id.ll_jz_doctor_phone_zy).setVisibility(View.GONE);

        holder.getView(R.id.ll_qianming_zy).setVisibility(View.VISIBLE);

        holder.getView(R.id.ll_zy_dayin_fasong).setVisibility(View.VISIBLE);
        holder.getView(R.id.ll_zy_fenxi_shanchu).setVisibility(View.VISIBLE);

        holder.getView(R.id.ll_zhifu_zy).setVisibility(View.GONE);

        holder.getView(R.id.ll_zhufang).setVisibility(View.VISIBLE);
        holder.getView(R.id.ll_zhongyaoyongfa).setVisibility(View.VISIBLE);
        holder.getView(R.id.ll_zhongchengyaoyongfa).setVisibility(View.VISIBLE);
        holder.getView(R.id.ll_zhongyiqitaliaofa).setVisibility(View.VISIBLE);

        holder.getView(R.id.ll_xiugaifuzhen_zy).setVisibility(View.GONE);
    }

    /**
     * 中医接受的带成药的患者的修改复诊-继诊-发送
     * 医嘱
     */
    private void jkb_fasong_banChengPin_xiugaihou_shangChuan(ViewHolder holder) {

        // Layout for rows with Is_qq "3", or Is_qq "2" and not complete. It matches
        // jkb_fasong_banChengPin_xiugaihou, except that the print/send and analysis/delete blocks
        // stay hidden.
        holder.getView(R.id.ll_jz_time_zy).setVisibility(View.VISIBLE);
        holder.getView(R.id.ll_yiyuan_keshi).setVisibility(View.GONE);
        holder.getView(R.id.linnear_fzjl).setVisibility(View.GONE);
        holder.getView(R.id.linnear_zhusu).setVisibility(View.GONE);
        holder.getView(R.id.linnear_xbs).setVisibility(View.GONE);
        holder.getView(R.id.linnear_qczlbqbh).setVisibility(View.VISIBLE);

        holder.getView(R.id.ll_tigejiancha_zy).setVisibility(View.VISIBLE);
        holder.getView(R.id.ll_xiyizhenduan_zy).setVisibility(View.VISIBLE);
        holder.getView(R.id.ll_zhongyizhunduan).setVisibility(View.VISIBLE);

        holder.getView(R.id.ll_zhongyilunzhi).setVisibility(View.VISIBLE);
        holder.getView(R.id.ll_xiyiliaofa).setVisibility(View.VISIBLE);
        holder.getView(R.id.ll_jiagetotal).setVisibility(View.VISIBLE);
        holder.getView(R.id.ll_zhongyibeizhu).setVisibility(View.VISIBLE);
        holder.getView(R.id.ll_jz_doctor_phone_zy).setVisibility(View.GONE);

        holder.getView(R.id.ll_qianming_zy).setVisibility(View.VISIBLE);

        holder.getView(R.id.ll_zy_dayin_fasong).setVisibility(View.GONE);
        holder.getView(R.id.ll_zy_fenxi_shanchu).setVisibility(View.GONE);

        holder.getView(R.id.ll_zhifu_zy).setVisibility(View.GONE);

        holder.getView(R.id.ll_zhufang).setVisibility(View.VISIBLE);
        holder.getView(R.id.ll_zhongyaoyongfa).setVisibility(View.VISIBLE);
        holder.getView(R.id.ll_zhongchengyaoyongfa).setVisibility(View.VISIBLE);
        holder.getView(R.id.ll_zhongyiqitaliaofa).setVisibility(View.VISIBLE);

        holder.getView(R.id.ll_xiugaifuzhen_zy).setVisibility(View.GONE);


        // The fee rows are decided by the first-visit App_bh, as in
        // jkb_fasong_banChengPin_xiugaihou.
        List<Zy_medical_record_Bean> query_sz_s = Zy_medical_record_Dao.queryLoveByID(ChineseXiangQinActivity.this, enterid);
        if (query_sz_s.size() > 0) {
            zy_sz_bean = query_sz_s.get(0);
            if (StringUtils.isBlank(zy_sz_bean.getApp_bh())) {
                holder.getView(R.id.ll_qian_yaofei_zy).setVisibility(View.VISIBLE);
                holder.getView(R.id.ll_qian_zhiliaofei_zy).setVisibility(View.VISIBLE);
                holder.getView(R.id.ll_qian_jianchafei_zy).setVisibility(View.VISIBLE);
                holder.getView(R.id.ll_qian_qita_zy).setVisibility(View.VISIBLE);
                holder.getView(R.id.ll_qian_heji_zy).setVisibility(View.VISIBLE);

                holder.getView(R.id.ll_qian_zhanwei_zy).setVisibility(View.GONE);
            } else {
                holder.getView(R.id.ll_qian_yaofei_zy).setVisibility(View.GONE);
                holder.getView(R.id.ll_qian_zhiliaofei_zy).setVisibility(View.GONE);
                holder.getView(R.id.ll_qian_jianchafei_zy).setVisibility(View.GONE);
                holder.getView(R.id.ll_qian_qita_zy).setVisibility(View.GONE);
                holder.getView(R.id.ll_qian_heji_zy).setVisibility(View.GONE);

                holder.getView(R.id.ll_qian_zhanwei_zy).setVisibility(View.VISIBLE);

            }
        }

    }

    /**
     * 中医接受的带成药的患者的
     * 继诊-发送
     */
    private void jkb_fasong_chengpin(ViewHolder holder, int type) {

        // Layout for the remaining rows with an App_bh. The treatment text block ll_zy_chulicuoshi
        // is shown, and the fee, remark and action blocks are hidden. Position 0 (type 0) also
        // shows linnear_zhusu, ll_yiyuan_keshi and ll_jz_doctor_phone_zy.
        holder.getView(R.id.ll_jz_time_zy).setVisibility(View.VISIBLE);
        holder.getView(R.id.linnear_fzjl).setVisibility(View.GONE);
        holder.getView(R.id.linnear_xbs).setVisibility(View.VISIBLE);
        holder.getView(R.id.ll_tigejiancha_zy).setVisibility(View.VISIBLE);
        holder.getView(R.id.ll_xiyizhenduan_zy).setVisibility(View.VISIBLE);

        holder.getView(R.id.ll_zhongyilunzhi).setVisibility(View.GONE);
        holder.getView(R.id.ll_xiyiliaofa).setVisibility(View.GONE);
        holder.getView(R.id.ll_jiagetotal).setVisibility(View.GONE);
        holder.getView(R.id.ll_zhongyibeizhu).setVisibility(View.GONE);
        holder.getView(R.id.ll_qianming_zy).setVisibility(View.VISIBLE);

        holder.getView(R.id.ll_zy_dayin_fasong).setVisibility(View.GONE);
        holder.getView(R.id.ll_zy_fenxi_shanchu).setVisibility(View.GONE);

        holder.getView(R.id.ll_zhifu_zy).setVisibility(View.GONE);

        holder.getView(R.id.ll_zy_chulicuoshi).setVisibility(View.VISIBLE);

        if (type == 0) {

            holder.getView(R.id.linnear_zhusu).setVisibility(View.VISIBLE);
            holder.getView(R.id.ll_yiyuan_keshi).setVisibility(View.VISIBLE);
            holder.getView(R.id.ll_jz_doctor_phone_zy).setVisibility(View.VISIBLE);

        } else {
            holder.getView(R.id.linnear_zhusu).setVisibility(View.GONE);
            holder.getView(R.id.ll_yiyuan_keshi).setVisibility(View.GONE);
            holder.getView(R.id.ll_jz_doctor_phone_zy).setVisibility(View.GONE);
        }

    }

    /**
     * 隐藏布局，费用各项显示
     */
    private void resetViewState(ViewHolder holder) {
        // Baseline for every bind: all optional sections are hidden and the five fee rows are
        // visible. The helpers then switch on what their case needs. ll_zhufang and the medicine
        // blocks are not reset here.
        holder.getView(R.id.rl_item_tv_title).setVisibility(View.GONE);

        holder.getView(R.id.ll_jz_time_zy).setVisibility(View.GONE);
        holder.getView(R.id.ll_yiyuan_keshi).setVisibility(View.GONE);
        holder.getView(R.id.linnear_fzjl).setVisibility(View.GONE);
        holder.getView(R.id.linnear_zhusu).setVisibility(View.GONE);
        holder.getView(R.id.linnear_xbs).setVisibility(View.GONE);
        holder.getView(R.id.ll_tigejiancha_zy).setVisibility(View.GONE);
        holder.getView(R.id.ll_xiyizhenduan_zy).setVisibility(View.GONE);

        holder.getView(R.id.ll_zhongyilunzhi).setVisibility(View.GONE);
        holder.getView(R.id.ll_xiyiliaofa).setVisibility(View.GONE);
        holder.getView(R.id.ll_jiagetotal).setVisibility(View.GONE);
        holder.getView(R.id.ll_zhongyibeizhu).setVisibility(View.GONE);
        holder.getView(R.id.ll_jz_doctor_phone_zy).setVisibility(View.GONE);
        holder.getView(R.id.ll_qianming_zy).setVisibility(View.GONE);

        holder.getView(R.id.ll_xiugaifuzhen_zy).setVisibility(View.GONE);
        holder.getView(R.id.ll_zy_dayin_fasong).setVisibility(View.GONE);
        holder.getView(R.id.ll_zy_fenxi_shanchu).setVisibility(View.GONE);
        holder.getView(R.id.circle_dot_buwanzhegn).setVisibility(View.GONE);
        holder.getView(R.id.linnear_qczlbqbh).setVisibility(View.GONE);
        holder.getView(R.id.ll_zy_chulicuoshi).setVisibility(View.GONE);
        holder.getView(R.id.ll_qian_yaofei_zy).setVisibility(View.VISIBLE);
        holder.getView(R.id.ll_qian_zhiliaofei_zy).setVisibility(View.VISIBLE);
        holder.getView(R.id.ll_qian_jianchafei_zy).setVisibility(View.VISIBLE);
        holder.getView(R.id.ll_qian_qita_zy).setVisibility(View.VISIBLE);
        holder.getView(R.id.ll_qian_heji_zy).setVisibility(View.VISIBLE);

    }

    /*
    * 价格为 "0.00" 时显示为空
    * */
    private String setJiaGe(String jiageData) {

        // Only the exact text "0.00" becomes empty, so an unset fee shows an empty field. Null,
        // "0" and "0.0" pass through unchanged.
        if (jiageData != null && jiageData.equals("0.00")) {

            return "";

        } else {

            return jiageData;

        }


    }

    /**
     * Every listener captures the position and bean from the bind that created it. Rebinding a
     * recycled view replaces all of them.
     */
    private void initAdapterViewListener(ViewHolder holder, final int position, final ChineseBLBean item) {
        (holder.getView(R.id.tv_xiugaifuzhen_zy)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The yuanc_id is read from list_ndy at click time, so it reflects any change to
                // the list since the bind.
                clickYuanc_id = list_ndy.get(position).getYuanc_id();
                Log.w("ChineseXiangQinActivity", "initAdapterViewListener  ChineseBLBean clickYuanc_id : "+(list_ndy.get(position).getYuanc_id()));
                Log.w("ChineseXiangQinActivity", "initAdapterViewListener  ChineseBLBean : "+(item.toString()));
                xiuGaiFuZhen(position,item,clickYuanc_id);
            }
        });
       (holder.getView(R.id.linnear_delete)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteItem(position,item);
            }
        });

        ((LinearLayout) holder.getView(R.id.dayincufang)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each action handler sets bean, save_name and save_name_cf first, because the
                // file, print and share code reads those fields rather than taking arguments.
                bean = list_ndy.get(position);
                save_name = patientBean.getPatient_name() + "-" + bean.getWestern_medicine_diagnosis() + "的电子病历--来自医师宝";
                save_name_cf = patientBean.getPatient_name() + "-" + bean.getWestern_medicine_diagnosis() + "的电子处方--来自医师宝";
                intoDialog2();
            }
        });

        ((LinearLayout) holder.getView(R.id.binglichufang)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bean = list_ndy.get(position);
                save_name = patientBean.getPatient_name() + "-" + bean.getWestern_medicine_diagnosis() + "的电子病历--来自医师宝";
                save_name_cf = patientBean.getPatient_name() + "-" + bean.getWestern_medicine_diagnosis() + "的电子处方--来自医师宝";
                intoDialog(position);
            }
        });

        ((LinearLayout)holder.getView(R.id.healthManagerBtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bean = list_ndy.get(position);
                save_name = patientBean.getPatient_name() + "-" + bean.getWestern_medicine_diagnosis() + "的电子病历--来自医师宝";
                save_name_cf = patientBean.getPatient_name() + "-" + bean.getWestern_medicine_diagnosis() + "的电子处方--来自医师宝";

                // The health screen gets the row's id and three health texts. Type "1" marks row 0
                // and "2" any follow-up.
                Intent intent = new Intent(ChineseXiangQinActivity.this, JkZhidaoZYActivity.class);
                intent.putExtra("patientBean",patientBean);
                intent.putExtra("id",String.valueOf(bean.getId()));
                intent.putExtra("health_analysis", bean.getHealth_analysis());
                intent.putExtra("health_guid", bean.getHealth_guid());
                intent.putExtra("health_tip", bean.getHealth_tip());

                if (position == 0){
                    intent.putExtra("type","1");
                }else{
                    intent.putExtra("type","2");
                }
                startActivity(intent);
            }
        });
    }

    /**
     * The left button, labelled confirm, deletes; the right button, labelled cancel, closes the
     * dialog.
     */
    private void deleteItem(final int position,final ChineseBLBean item) {
        CommonDialogssss dialog = new CommonDialogssss(this,
                R.style.dialog);
        dialog.setContent("删除后不可恢复，确定要删除？");
        dialog.setRightBtnText("取消");
        dialog.setLeftBtnText("确定");
        dialog.setListener(new CommonDialogssss.DialogClickListener() {
            @Override
            public void onLeftBtnClick(Dialog dialog) {
                deleteMedicalHistory(position, item);
            }

            @Override
            public void onRightBtnClick(Dialog dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Deletes on the server by yuanc_id, then locally. Row 0 removes the first-visit record and
     * closes the screen, while other rows remove the follow-up and drop it from the adapter. A
     * MineException shows its own message and other errors show a generic failure text.
     */
    private void deleteMedicalHistory(int position, ChineseBLBean item) {
        model.deleteMedicalHistory(String.valueOf(item.getYuanc_id()), new BaseModel.SingleCallback() {
            @Override
            public void onSuccess() {
                if (0 == position) {
                    Zy_medical_record_Dao.deleteLove(item.getId(), ChineseXiangQinActivity.this);
                    Toast.makeText(ChineseXiangQinActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Zy_medical_record_return_Dao.deleteLove(item.getId(), ChineseXiangQinActivity.this);
                    Toast.makeText(ChineseXiangQinActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                    commadapter.remove(item);
                }
            }

            @Override
            public void onError(Throwable e) {
                Toast.makeText(ChineseXiangQinActivity.this, e instanceof MineException ? e.getMessage() : "删除失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Row 0 opens AddChineseDiseaseRecorActivity in type 2 with the record id. Any other row is
     * removed from the on-screen list, though not from storage, and its fields are loaded into the
     * add form.
     */
    private void xiuGaiFuZhen(int position,final ChineseBLBean item,final String clickYuanc_id) {
        Log.w("ChineseXiangQinActivity", "xiuGaiFuZhen  item  : "+item.toString());
        if (0 == position) {
            Intent intent = new Intent(ChineseXiangQinActivity.this, AddChineseDiseaseRecorActivity.class);
            intent.putExtra("bean", patientBean);
            intent.putExtra("type", 2);
            intent.putExtra("id", String.valueOf(item.getId()));
            startActivity(intent);
        } else {
            if (list_ndy.size() > position) {
                list_ndy.remove(position);
                commadapter.notifyDataSetChanged();
            }

            // The form is reused for editing: the title changes, the fee rows follow the
            // first-visit App_bh, and the save button is rebound.
            tv_mTitle.setText("修改复诊");
            linnear_add.setVisibility(View.VISIBLE);
            List<Zy_medical_record_Bean> list = Zy_medical_record_Dao.queryLoveByID(this, this.enterid);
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
                }
            }

            Button bt_save = (Button) findViewById(R.id.saveBtn);
            bt_save.setVisibility(View.VISIBLE);
            bt_save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passing the edited row makes save_fz carry over its Is_qq, Jzyy, Tel and
                    // yuanc_id. An Is_qq of "1" then sends the upload through
                    // updateDiseaseRecordNew instead of adding a new record.
                    save_fz(-1,item,clickYuanc_id);
                    setDismiss(v);
                }

            });

            tvTime.setText(item.getUpload_time());
            ed_fzjl.setText(item.getNow_disease_history());
            tv_initial_diagnosis.setText(item.getPhysical_check());
            tv_prescription.setText(item.getAssist_check());
            tv_auxiliary_check.setText(item.getSymptom());
            et_zy_zd.setText(item.getChinese_medicine_diagnosis());
            et_xy_zd.setText(item.getWestern_medicine_diagnosis());
            et_zhifa.setText(item.getTreatment_method());
            et_zhufang.setText(item.getMain_party());
            et_yongyao.setText(item.getPharmacy());
            et_zcy.setText(item.getMedicine());
            et_qita.setText(item.getChinese_therapy());
            et_xy_zhiliao.setText(item.getWestern_medicine_treatment());
            ed_ks.setText(item.getDepartment());
            beizhu.setText(item.getBeizhu());

            // Fee texts of "0.00" come in empty. Each setText also fires that field's jisuan
            // watcher, so et_heji is recomputed.
            et_guahao.setText(setJiaGe(item.getRegistration_fee()));
            et_yaofei.setText(setJiaGe(item.getMedicine_fee()));
            et_zhiliao.setText(setJiaGe(item.getTreatment_fee()));
            et_jiancha.setText(setJiaGe(item.getInspection_fee()));
            et_qita_money.setText(setJiaGe(item.getOther_fee()));
            // The image list is replaced and handed to the existing grid adapter. A row with no
            // pic clears the grid.
            beanList = new ArrayList<>();
            String pic = item.getPic();
            if (pic != null && !pic.equals("")) {
                String[] split = pic.split(",");
                beanList = new ArrayList<>(Arrays.asList(split));
            }
            adapter.setImages(beanList);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * A null or empty name returns false without a lookup, and NameNotFoundException maps to false.
     */
    public boolean checkApkExist(Context context, String packageName) {
        // Flags 0 means the lookup only tests whether the package is present.
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            context.getPackageManager()
                    .getApplicationInfo(packageName,
                            0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Creates the patient on the server, then moves the local records to the new patient id and
     * continues the first-visit upload. The patient JSON comes from Gson: id, zhiye and marriage
     * are dropped, zhiye is sent as "zy", and marriage is sent as 1 for the married text and 2 for
     * anything else.
     */
    private void uploadDangan(final ChineseBLBean item) {
        progressDialo2.show();//显示dialog
        Gson gson = new Gson();
        String json = gson.toJson(patientBean);
        final JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(json);
            jsonObject.remove("id");
            jsonObject.remove("zhiye");
            jsonObject.remove("marriage");
            jsonObject.put("zy", patientBean.getZhiye());
            if ("已婚".equals(StringUtil.isNull(patientBean.getMarriage()))) {
                jsonObject.put("marriage", 1);
            } else {
                jsonObject.put("marriage", 2);
            }
            final StringBuilder uploadData = new StringBuilder().append("https://www.records-host.example/api/Submit.php?");
            // MyHttpClient.posts blocks, so the request runs on a new thread. Results reach the UI
            // only through runOnUiThread.
            if (NetWorkReceiverUtils.getInstance().getNetwork()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        List<NameValuePair> params = new ArrayList<>();
                        params.add(new BasicNameValuePair("action", "patient"));
                        params.add(new BasicNameValuePair("type", "add"));
                        params.add(new BasicNameValuePair("data", String.valueOf(jsonObject)));
                        MyHttpClient myHttpClient = new MyHttpClient();
                        String s = myHttpClient.posts(params,uploadData.toString(),ChineseXiangQinActivity.this);
                        try {
                            JSONObject jsonObject1 = new JSONObject(s);
                            // Status 1 with a non-empty dataList carries the new ids. Status 1
                            // with an empty dataList does nothing further.
                            if (jsonObject1.getInt("status") == 1) {//成功
                                if (StringUtil.isEmpty(jsonObject1.getString("dataList"))) {
                                } else {
                                    JSONObject dataList = jsonObject1.getJSONObject("dataList");
                                    final String jkb_patient_id = dataList.optString("jkb_patient_id");
                                    final String p_number = dataList.optString("p_number");
                                    final String id = dataList.optString("id");
                                    // bid, _cid and _jkb_patient_id all receive the new patient id
                                    // and number receives p_number. DbOperator.updateData2 applies
                                    // them to the "patient_file" row with the returned id.
                                    final ContentValues values = new ContentValues();
                                    values.put("bid",jkb_patient_id);
                                    values.put("_cid", jkb_patient_id);
                                    values.put("number", p_number);
                                    values.put("_jkb_patient_id", jkb_patient_id);
                                    // The three lookups still use the old jkb_patient_id, because
                                    // patientBean is updated only afterwards. Each record found is
                                    // rewritten with the new id. Long.valueOf throws if that id is
                                    // not numeric.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            List<Zy_medical_record_Bean> queryLove1 = Zy_medical_record_Dao.queryLove(ChineseXiangQinActivity.this, patientBean.getJkb_patient_id());
                                            List<Xy_medical_record_Bean> queryLove2 = Xy_medical_record_Dao.queryBYPatient_id(ChineseXiangQinActivity.this, patientBean.getJkb_patient_id());
                                            List<YcyzPrediagnosisBean> queryLove3 = YcyzPrediagnosisDao.queryLoveByPid(ChineseXiangQinActivity.this, patientBean.getJkb_patient_id());
                                            DbOperator.getInstance().updateData2("patient_file", values, id);
                                            for (Zy_medical_record_Bean bean:queryLove1){
                                                bean.setPatient_id(Long.valueOf(jkb_patient_id));
                                                Zy_medical_record_Dao.updateLove(bean,ChineseXiangQinActivity.this);
                                            }
                                            for (Xy_medical_record_Bean beans:queryLove2){
                                                beans.setPatient_id(Long.valueOf(jkb_patient_id));
                                                Xy_medical_record_Dao.updateLove(beans,ChineseXiangQinActivity.this);
                                            }
                                            for (YcyzPrediagnosisBean beansss:queryLove3){
                                                beansss.setPatient_id(Long.valueOf(jkb_patient_id));
                                                YcyzPrediagnosisDao.updateLove(beansss,ChineseXiangQinActivity.this);
                                            }
                                            // The new ids are pushed into
                                            // NewLookPatientFileActivity and into patientBean, so
                                            // later submits send the server-side patient id.
                                            NewLookPatientFileActivity.setData(jkb_patient_id);
                                            patientBean.setJkb_patient_id(jkb_patient_id);
                                            patientBean.setBid(jkb_patient_id);
                                            patientBean.setNumber(p_number);

                                            item.setPatient_id(zy_sz_bean.getPatient_id());
                                            // Same chain as uploadFuZhen: no pic means a direct
                                            // signature upload, otherwise one upload per
                                            // comma-separated path. item must have a signature
                                            // path here, because new File(null) throws.
                                            if (item.getPic() == null) {
                                                uploadPic2(item, new File(item.getSign()),1,1);
                                            } else {
                                                String[] picArr = item.getPic().split(",");
                                                for (String pic : picArr){
                                                    uploadPic2(item,new File(pic),picArr.length,0);
                                                }
                                            }
                                        }
                                    });
                                }
                            } else {//失败
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.showLong(ChineseXiangQinActivity.this, "病历上传失败");
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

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
     * Binds the add/edit form and its fee watchers, the title bar, the time field and the
     * signature picker. It then prefills from patientCase, builds the image grid, loads the record
     * again and, for type "1", restores the cached draft.
     */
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

        // Type codes "1" to "5" tie each fee field to its amount: registration, medicine,
        // treatment, inspection and other. The returned strings are not used.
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
        // The title bar views come from the shared framework's resources, not from this app's R.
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

        // The format keeps minutes and drops seconds.
        DateFormat d = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // The locale affects only calendar conventions; the formatted time uses the device's
        // default time zone.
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
                // The current signature name from preferences is moved to the front of the picker
                // list. For names [a, b, c] and a current name of c, the list becomes [c, a, b];
                // without a match the order stays as it is.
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
                        // Only qianMingString changes. Existing rows keep the signature stored in
                        // their own sign field.
                        qianMingString = names.get(position);
                        Glide.with(ChineseXiangQinActivity.this).load(new File(qianMingString)).into(edit_qianming);
                    }
                });
            }
        });


        // The patientCase prefill must finish before showImageLayoout, which wraps beanList in the
        // grid adapter.
        if (patientCase != null) {
            ed_fzjl.setText(patientCase.getMain_suit());
            if (patientCase.getImage() != null) {
                String str = patientCase.getImage();//获取图片地址
                String[] s = null;
                s = str.split(",");
                beanList = new ArrayList<>(Arrays.asList(s));
            }
        }

        // Builds the grid adapter. xiuGaiFuZhen, showTempData, save_fz and onActivityResult all
        // use it afterwards.
        showImageLayoout();


        // Second load of the first-visit record in onCreate's run. The record is found again, or
        // its server fetch is started again.
        List<Zy_medical_record_Bean> zySZBeanList = Zy_medical_record_Dao.queryLoveByID(ChineseXiangQinActivity.this, enterid);
        if (zySZBeanList.size() > 0) {
            zy_sz_bean = zySZBeanList.get(0);
            fresh();
        } else {
            getDetailData();
        }

        // The draft is restored only after all form views and the grid adapter exist, because
        // showTempData writes into them.
        if ("1".equals(type)) {
            showTempData();
        }
    }

    /**
     * The form's image grid. A tap opens the full viewer, and a long press asks for confirmation
     * and removes the image.
     */
    private void showImageLayoout() {
        gridView = findViewById(R.id.gridview2);
        adapter = new ShowImageAdapter(context, beanList);
        adapter.setLongClickable(true);
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String uri = (String) view.getTag(R.id.bean_tag);
                Intent intent = new Intent(ChineseXiangQinActivity.this, DragImageActivity.class);
                intent.putExtra(getString(R.string.uri), uri);
                startActivity(intent);
            }
        });

        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, final View view, int position, long id) {
                DialogHelper.noticeDialog(context, null, new DialogHelper.NoticeDialogCallback() {
                    @Override
                    public void onClicked(int buttonId) {
                        // Only button 1 removes the image, matched by the path stored in its
                        // bean_tag.
                        if (buttonId == 1) {
                            String mUri = (String) view.getTag(R.id.bean_tag);
                            adapter.removeImage(mUri);
                        }
                    }
                });
                // Returning true consumes the long press, so the item click does not fire as well.
                return true;
            }
        });
    }

    /**
     * Attaches a watcher that stores this field's value into a fee amount by type ("1" to "5") and
     * refreshes et_heji. The total reaches the screen only through et_heji. The returned string is
     * read before any edit happens, so it is still "".
     */
    private String jisuan(EditText bianliang, final String type) {
        // A one-element array lets the anonymous watcher write a value that the enclosing method
        // can read, because captured locals must be effectively final.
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
                // "0.00" is read as "0". Other text is parsed as typed.
                if (s.toString().equals("0.00")) {
                    num = "0";
                } else {
                    num = s.toString();
                }
                try {
                    // Clearing a field counts it as 0. For example, fees 10, 25.5, empty, empty
                    // and 0.00 show "35.50".
                    if (StringUtil.isEmpty(s.toString())) {
                        if (type.equals("1")) {
                            registrationAmount = 0.00;
                        } else if (type.equals("2")) {
                            medicineAmount = 0.00;
                        } else if (type.equals("3")) {
                            treatmentAmount = 0.00;
                        } else if (type.equals("4")) {
                            inspectionAmount = 0.00;
                        } else if (type.equals("5")) {
                            otherAmount = 0.00;
                        }
                    } else {
                        // Double.valueOf throws on text such as "." and the catch below logs it.
                        // That amount then keeps its previous value and et_heji is not refreshed.
                        if (type.equals("1")) {
                            registrationAmount = Double.valueOf(num);
                        } else if (type.equals("2")) {
                            medicineAmount = Double.valueOf(num);
                        } else if (type.equals("3")) {
                            treatmentAmount = Double.valueOf(num);
                        } else if (type.equals("4")) {
                            inspectionAmount = Double.valueOf(num);
                        } else if (type.equals("5")) {
                            otherAmount = Double.valueOf(num);
                        }
                    }
                    // The five doubles are added and shown as a money amount with two decimals.
                    heji[0] = new DecimalFormat("######0.00").format(registrationAmount + medicineAmount + treatmentAmount + inspectionAmount + otherAmount);
                    // et_heji is a TextView without a watcher, so setting it does not trigger any
                    // recalculation.
                    et_heji.setText(heji[0]);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return heji[0];
    }


    /**
     * Nothing is reloaded on resume. The list changes only through fresh() calls, which come from
     * callbacks and events.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }


    //保存     病历保存
    private void save_fz(int i, ChineseBLBean bean, String sign) {
        // Checks the time, ed_fzjl, tv_auxiliary_check, et_zy_zd and et_yongyao in that order; the
        // first empty one shows a toast and ends the save. It then builds a follow-up bean from
        // the form and starts the upload with position 1.
        String time = tvTime.getText().toString();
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

        // The health texts come from the App singleton, not from this form.
        health_analysis = App.getInstance().getHealth_analysis();
        health_guid = App.getInstance().getHealth_guid();
        health_tip = App.getInstance().getHealth_tip();

        Zy_medical_record_return_Bean recordBean = new Zy_medical_record_return_Bean();
        recordBean.setSign(qianMingString);
        // Pid, Department, Tel and App_pbh set here are overwritten by the zy_sz_bean block below,
        // so the first-visit record's values win.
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

        // zy_sz_bean is null only while the server fetch is pending or has failed, so the toast
        // asks for a network connection.
        if (zy_sz_bean == null) {
            ToastUtils.showToast(context, "请连接网络!");
            return;
        }
        recordBean.setApp_pbh(zy_sz_bean.getApp_bh());


        // An edited row passes on its Is_qq, which later picks modify or add in uploadPic3, along
        // with its Jzyy, Tel and yuanc_id. The third argument is not read.
        if (bean != null) {
            recordBean.setIs_qq(bean.getIs_qq());
            recordBean.setJzyy(bean.getJzyy());
            recordBean.setTel(bean.getTel());
            recordBean.setYuanc_id(bean.getYuanc_id());
        }

        if (zy_sz_bean != null) {
            recordBean.setApp_pbh(zy_sz_bean.getApp_bh());
            recordBean.setPatient_id(zy_sz_bean.getPatient_id());
            recordBean.setDepartment(zy_sz_bean.getDepartment());
            recordBean.setPid(zy_sz_bean.getYuanc_id());
            recordBean.setTel(zy_sz_bean.getTel());
        }

        // Remarks are trimmed and are set only when non-empty.
        String beizhuf = beizhu.getText().toString().trim();
        if (!TextUtil.isEmpty(beizhuf)) {
            recordBean.setBeizhu(beizhuf);
        }

        // The pic string is the adapter's comma-joined list of paths. uploadFuZhen later splits it
        // again.
        if (!StringUtil.isEmpty(adapter.getAll())) {
            recordBean.setPic(adapter.getAll());//获取图片地址
        }

        // The signature comes from qianMingString. Without one nothing is uploaded, since the
        // upload chain ends with the signature file.
        if (StringUtil.isEmpty(recordBean.getSign())) {
            ToastUtils.showToast(context, "请填写签名");
            return;
        }

        // Set before the upload, so uploadDiseaseRecordNew1 and later initView calls already see
        // that a save took place.
        isAdd = true;

        // Position 1 always routes this bean through the follow-up branch of uploadFuZhen,
        // whichever row was edited.
        uploadFuZhen(1, zy_medical_record_return_BeanToChineseBLBean(recordBean), this);

    }

    /**
     * Cancel keeps the screen open, "save temporarily" caches the form through saveTempData and
     * then closes, and confirm closes without saving.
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
     * isShown is false when linnear_add or any of its ancestors is not visible. Otherwise any
     * EditText with non-blank text counts as unsaved.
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
        // Copies the same form fields as save_fz, without validation and without the first-visit
        // overrides. Remarks are kept untrimmed, and pic is null when no grid adapter exists yet.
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

    /**
     * The draft is stored as JSON under the key that showTempData reads and that
     * uploadDiseaseRecordNew1 removes after a successful add.
     */
    private void saveTempData() {
        Zy_medical_record_return_Bean bean = createTempBean();

        ACache aCache = ACache.get(this);
        aCache.put("zy_medical_record_return", JsonUtils.toJson(bean));
    }

    /**
     * Restores the cached draft into the form. A blank or unparsable entry leaves the form
     * unchanged. Setting the fee texts fires the jisuan watchers, so et_heji shows the restored
     * total. The visit time is not restored.
     */
    private void showTempData() {
        ACache aCache = ACache.get(this);
        String json = aCache.getAsString("zy_medical_record_return");
        if (StringUtils.isNotBlank(json)) {
            Zy_medical_record_return_Bean bean = JsonUtils.fromJson(json, Zy_medical_record_return_Bean.class);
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


            // Only the signature image view is reloaded from the stored path.
            if (bean.getSign() != null) {
                GlideLoader.load(edit_qianming, bean.getSign());
            }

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

    /**
     * Caches the item TextView of the department popup rows so recycled rows skip findViewById.
     */
    private static class MyViewHolder {
        private TextView name;
    }

    /**
     * On API levels above 22 the camera permission is checked first; a missing permission is
     * requested with code 10 and continues in onRequestPermissionsResult. The grid holds at most
     * 10 images. The capture uses request code 2, and its callback stores the target URI for
     * onActivityResult.
     */
    private void requestCarema() {
        if (Build.VERSION.SDK_INT > 22) {
            if (ContextCompat.checkSelfPermission(context,
                    Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 10);
            } else {
                if (adapter.getCount() >= 10) {
                    ToastUtils.showToast(context, "最多保存10张图片！");
                } else {
                    ImageHelper.selectPicture(this, 2,
                            (ImageHelper.TakePictureCallback) imageUri -> this.imageUri = imageUri);
                }
            }
        } else {
            if (adapter.getCount() >= 10) {
                ToastUtils.showToast(context, "最多保存10张图片！");
            } else {
                ImageHelper.selectPicture(this, 2,
                        (ImageHelper.TakePictureCallback) imageUri -> this.imageUri = imageUri);
            }
        }
    }

    /**
     * Code 10 matches requestCarema's request, and the capture proceeds only when the first result
     * is granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 10) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (adapter.getCount() >= 10) {
                    ToastUtils.showToast(context, "最多保存10张图片！");
                } else {
                    ImageHelper.selectPicture(this, 2,
                            (ImageHelper.TakePictureCallback) imageUri -> this.imageUri = imageUri);
                }
            } else {
                Toast.makeText(context, "请手动打开相机权限", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Code 1 returns a picked image URI and code 2 a camera capture. With a patientCase the image
     * is uploaded at once. Otherwise it is added locally when its size is more than 0 and at most
     * 10 * 1024 * 1024 = 10485760 bytes. Larger files get a toast, and empty or missing files are
     * ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            Uri uri = null;
            switch (requestCode) {
                case 1: {
                    if (data != null) {
                        uri = data.getData();
                    }
                    break;
                }
                case 2: {
                    uri = imageUri;
                    imageUri = null;
                    break;
                }
            }
            if (uri != null) {
                String path = FileHelper.uri2Path(context, uri);
                File file = new File(path);
                if (patientCase != null) {
                    uploadPic(file);
                } else {
                    if (file.exists() && file.isFile() && file.length() > 0
                            && file.length() <= 10 * 1024 * 1024) {
                        adapter.addImage(path);
                    } else if (file.exists() && file.isFile()
                            && file.length() > 10 * 1024 * 1024) {
                        ToastUtils.showToast(context, "每张图片最大不能超过10兆！");
                    }
                }
            }
        }
    }

    /**
     * Shows a centred popup with seven fixed departments and writes the chosen one into ed_ks.
     * While the popup is open the window alpha drops to 0.7; a pick or a dismissal restores it to
     * 1.0.
     */
    private void selectkeshi(View anchtor) {

        // 加载popupWindow的布局文件
        final View contentView = LayoutInflater.from(context).inflate(
                R.layout.pop_doctor_listview, null);
        TextView tv = (TextView) contentView
                .findViewById(R.id.item_doctor_name);
        tv.setText("请选择科室");
        final ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add("内科");
        arrayList.add("儿科");
        arrayList.add("妇科");
        arrayList.add("外科");
        arrayList.add("皮肤科");
        arrayList.add("五官科");
        arrayList.add("其他");
        BaseAdapter askcommadapter = new BaseAdapter() {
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

            @SuppressLint("ViewHolder")
            @Override
            public View getView(final int position, View convertView,
                                ViewGroup parent) {
                MyViewHolder holder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(ChineseXiangQinActivity.this.context).inflate(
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
        };

        ListView listview = (ListView) contentView
                .findViewById(R.id.list_doctor);
        listview.setAdapter(askcommadapter);
        // 设置好参数之后再show
        final PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Making the popup focusable and giving it a background drawable lets touches outside it
        // dismiss it.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        popupWindow.setOutsideTouchable(true);

        // 设置popupWindow弹出窗体的背景
        final WindowManager.LayoutParams wlBackground = getWindow()
                .getAttributes();
        wlBackground.alpha = 0.7f;
        getWindow().setAttributes(wlBackground);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                popupWindow.dismiss();
                WindowManager.LayoutParams wlBackground = getWindow()
                        .getAttributes();
                wlBackground.alpha = 1.0f;
                getWindow().setAttributes(wlBackground);
                ed_ks.setText(arrayList.get(position));
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                wlBackground.alpha = 1.0f;
                getWindow().setAttributes(wlBackground);
                popupWindow.dismiss();
            }
        });
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();

        }
        popupWindow.showAtLocation(anchtor, Gravity.CENTER, 0, 0);

    }

    /**
     * Hides the soft keyboard using the window token of the given view.
     */
    private void setDismiss(View tv_zy_zd2) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(tv_zy_zd2.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Releases the models and the image adapter and unregisters from EventBus. Without the
     * unregister, the bus would keep a reference to this destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        model.onCleared();
        mUnreadModel.onCleared();
        if (adapter != null) {
            adapter.clear();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Applies a template. When the diagnosis equals a fixed marker text, the template's texts are
     * appended to those of the previously stored template. Any other diagnosis fills the form and
     * is stored. The event must have a non-null diagnosis, and a marker event needs an earlier
     * stored template.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(Zy_medical_template_Bean event) {
        Log.d("ChineseXiangQinActivity", "onEventMainThread: 0000000000000");
        if (event.getChinese_medicine_diagnosis().equals("呵呵呵")) {
            if (!TextUtil.isEmpty(event.getPharmacy()))
                et_yongyao.setText(this.event.getPharmacy() + event.getPharmacy());
            if (!TextUtil.isEmpty(event.getMedicine())) {
                // With "#|" in the stored medicine, the text from index 1 up to that marker comes
                // first, for example "xABC#|D" gives "ABC". Without it, the text after the first
                // "|" is used, as when the template was applied.
                String storedMedicine = this.event.getMedicine();
                et_zcy.setText((storedMedicine.contains("#|")
                        ? storedMedicine.substring(1, storedMedicine.indexOf("#|"))
                        : storedMedicine.substring(storedMedicine.indexOf("|") + 1)) + "\n" + event.getMedicine());
            }
            // The stored therapy is cut from after its first "|" up to its first "#". For
            // "x|ABC#D" that gives "ABC". The stored text must contain a "#" after its "|".
            if (!TextUtil.isEmpty(event.getChinese_therapy())) {
                et_qita.setText(this.event.getChinese_therapy().substring(
                        this.event.getChinese_therapy().indexOf("|") + 1, this.event.getChinese_therapy().
                                indexOf("#")) + "\n" + event.getChinese_therapy());
            }
        } else {
            // Kept so that later marker events can append to this template.
            this.event = event;
            tv_auxiliary_check.setText(event.getSymptom());
            et_zy_zd.setText(event.getChinese_medicine_diagnosis());
            et_xy_zd.setText(event.getWestern_medicine_diagnosis());
            et_zhifa.setText(event.getTreatment_method());
            et_zhufang.setText(event.getMain_party());
            et_yongyao.setText(event.getPharmacy());
            if (!TextUtil.isEmpty(event.getMedicine())) {
                // A medicine containing "#|" shows the text from index 1 up to the marker and
                // reveals jiajian2_btn. Otherwise the text after the first "|" is shown; with no
                // "|", indexOf returns -1 and the whole string remains.
                if (event.getMedicine().contains("#|")) {
                    et_zcy.setText(event.getMedicine().substring(1, event.getMedicine().indexOf("#|")));
                    jiajian2_btn.setVisibility(View.VISIBLE);
                } else {
                    et_zcy.setText(event.getMedicine().substring(event.getMedicine().indexOf("|") + 1));
                }
            } else {
                et_zcy.setText("");
                jiajian2_btn.setVisibility(View.GONE);
            }
            if (!TextUtil.isEmpty(event.getChinese_therapy())) {
                // Therapy is cut after the first "|" and ends at a "#" found after index 0, or at
                // the end of the text. jiajian3_btn shows only when such a "#" exists.
                et_qita.setText(event.getChinese_therapy().substring(
                        event.getChinese_therapy().indexOf("|") + 1,
                        event.getChinese_therapy().indexOf("#") > 0 ? event.getChinese_therapy().
                                indexOf("#") : event.getChinese_therapy().length()));
                if (event.getChinese_therapy().indexOf("#") > 0) {
                    jiajian3_btn.setVisibility(View.VISIBLE);
                } else {
                    jiajian3_btn.setVisibility(View.GONE);
                }
            } else {
                jiajian3_btn.setVisibility(View.GONE);
                et_qita.setText("");
            }
            et_xy_zhiliao.setText(event.getWestern_medicine_treatment());
            // The template button is relabelled once a template has been applied.
            have_moban.setText("返回");
            // The list of add/subtract entries is rebuilt for each template.
            mdatas = new ArrayList<>();
            mdatas.clear();
            subtraction = event.getSubtraction();
            medicine = event.getMedicine();
            chinese_therapy = event.getChinese_therapy();
            String subtraction2 = event.getSubtraction();
            //保障String非空
            if (StringUtil.isEmpty(subtraction2)) {
                jiajian_btn.setVisibility(View.GONE);
            } else {
                jiajian_btn.setVisibility(View.VISIBLE);
                // Each "#"-separated part is split at its first "|", with the text before it as
                // jiesao and the text after it as yongyao. "A|x#B|y" gives (A, x) and (B, y). A
                // part without "|" throws, is logged and is skipped.
                String[] split = subtraction2.split("\\#");
                for (int i = 0; i < split.length; i++) {
                    String s = split[i];
                    try {
                        String jiesao = s.substring(s.indexOf(""), s.indexOf("|"));
                        String yongyao = s.substring(s.indexOf("|") + 1);
                        Zy_yongyao_jiajian zy_yongyao_jiajian = new Zy_yongyao_jiajian();
                        zy_yongyao_jiajian.setIs_checked(false);
                        zy_yongyao_jiajian.setJiesao(jiesao);
                        zy_yongyao_jiajian.setYongyao(yongyao);
                        mdatas.add(zy_yongyao_jiajian);
                    } catch (Exception e) {
                        Log.i("tag", e.getMessage().toString());
                    }
                }
            }
        }
    }


    /**
     * Replaces the first-visit record with the posted one and rebuilds the list. Null events are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onZy_medical_record_Bean(Zy_medical_record_Bean zy_sz_bean) {
        if (zy_sz_bean != null) {
            this.zy_sz_bean = zy_sz_bean;
            fresh();
        }
    }


    /**
     * Share menu for a row. The flag passed to the dialog is true when row 0 has an App_bh. Case 1
     * mails the row image and the PDF, case 2 offers both files through a chooser, and case 3 and
     * case 4 share one of the two files through a second dialog. Cases 0 and 5 only show a toast.
     */
    private void intoDialog(final int position) {
        DialogUtils.showSendSelectorDialog(this, commadapter.getCount() > 0 && StringUtils.isNotBlank(commadapter.getItem(0).getApp_bh()),
                new AnySelectorDialog.OnSelectListener() {
                    @Override
                    public boolean onSelected(AnySelectorDialog dialog, int which) {
                        switch (which) {
                            case 0:
                            case 5:
                                ToastUtils.showToast(context, "功能开发中！");
                                break;
                            case 1: //邮箱
                                try {

                                    // The PDF and the row bitmap are written before any intent is
                                    // built, because the intents point at those files.
                                    File tmp = createFile(position);
                                    //调用系统分享功能
                                    Intent intent = new Intent(
                                            android.content.Intent.ACTION_SEND_MULTIPLE);
                                    if (Environment.getExternalStorageDirectory() +
                                            "/DoctorAideImg/CameraImg/" + save_name + ".jpg" != null) {
                                        intent.setType("image/jpeg");
                                        Uri u = Uri.fromFile(new File(
                                                Environment.getExternalStorageDirectory() + "/DoctorAideImg/CameraImg/" + save_name + ".jpg"));
                                        Uri u1 = Uri.fromFile(tmp);
                                        ArrayList<Uri> uriArrayList = new ArrayList<Uri>();
                                        uriArrayList.add(u);
                                        uriArrayList.add(u1);
                                        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriArrayList);
                                    }
                                    // The patient email is split on ";" into recipients. The later
                                    // setType replaces the image type set above.
                                    String email = patientBean.getEmail();
                                    if (!StringUtil.isEmpty(email))
                                        intent.putExtra(Intent.EXTRA_EMAIL,
                                                email.split(";"));
                                    intent.setType("plain/text");
                                    intent.putExtra(android.content.Intent.EXTRA_SUBJECT, save_name);
                                    startActivity(intent);
                                } catch (Exception ex) {
                                    ToastUtils.showToast(ChineseXiangQinActivity.this,
                                            "未安装邮箱");
                                }
                                break;
                            case 2: //蓝牙
                                createFile(position);
                                List<String> list = new ArrayList<>();
                                list.add(Environment.getExternalStorageDirectory() +
                                        "/DoctorAideImg/CameraImg/" + save_name + ".jpg");
                                list.add(Environment.getExternalStorageDirectory() +
                                        "/temp/" + save_name_cf + ".pdf");
                                ArrayList<Uri> files = new ArrayList<>(list.size());
                                for (String item : list) {
                                    files.add(Uri.fromFile(new File(item)));
                                }
                                // Request code 3 matches neither case in onActivityResult, so the
                                // chooser's result is ignored.
                                Intent BTIntent = new Intent("android.intent.action.SEND_MULTIPLE");

                                BTIntent.putExtra(Intent.EXTRA_EMAIL, "蓝牙发送");
                                BTIntent.putExtra(Intent.EXTRA_SUBJECT, "蓝牙发送");
                                BTIntent.putExtra(Intent.EXTRA_TEXT, save_name);

                                BTIntent.setType("text/plain");
                                BTIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
                                BTIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivityForResult(Intent.createChooser(BTIntent,
                                        "选择蓝牙发送:"), 3);
                                break;
                            case 3: //微信分享
                                createFile(position);
                                // The files are already written when MyWXApi.canUseWX is checked,
                                // so they exist even when that check stops the share.
                                if (!MyWXApi.canUseWX()) {
                                    ToastUtils.showToast(ChineseXiangQinActivity.this, getString(R.string.wx_unuseful));
                                    break;
                                }
                                CommonDialogssss weixinDialog = new CommonDialogssss(ChineseXiangQinActivity.this,
                                        R.style.dialog);
                                weixinDialog.setContent("微信发送处方病历");
                                weixinDialog.setRightBtnText("发送病历");
                                weixinDialog.setLeftBtnText("发送处方");
                                weixinDialog.setListener(new CommonDialogssss.DialogClickListener() {

                                    @Override
                                    public void onRightBtnClick(Dialog dialog) {
                                        WXShare.sharePic(Environment.getExternalStorageDirectory() + "/DoctorAideImg/CameraImg/" + save_name + ".jpg");
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onLeftBtnClick(Dialog dialog) {
                                        WXShare.ShareFileToWeiXin(Environment.getExternalStorageDirectory() + "/temp/" + save_name_cf + ".pdf", save_name_cf);
                                        dialog.dismiss();
                                    }
                                });
                                weixinDialog.show();
                                break;
                            case 4: //QQ
                                final File finalTmp = createFile(position);
                                final CommonDialogssss qqDialog = new CommonDialogssss(ChineseXiangQinActivity.this,
                                        R.style.dialog);
                                qqDialog.setContent("QQ发送处方病历");
                                qqDialog.setRightBtnText("发送病历");
                                qqDialog.setLeftBtnText("发送处方");
                                qqDialog.setListener(new CommonDialogssss.DialogClickListener() {

                                    @Override
                                    public void onRightBtnClick(Dialog dialog) {
                                        // Sends the row image to a fixed chat-app component. The
                                        // left button sends the PDF returned by createFile
                                        // instead.
                                        Intent intent = new Intent(Intent.ACTION_SEND);
                                        intent.setComponent(new ComponentName("com.tencent.mobileqq",
                                                "com.tencent.mobileqq.activity.JumpActivity"));
                                        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(Environment.getExternalStorageDirectory() +
                                                "/DoctorAideImg/CameraImg/" + save_name + ".jpg")));
                                        intent.setType("*/*");
                                        startActivity(Intent.createChooser(intent, "发送"));
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onLeftBtnClick(Dialog dialog) {
                                        Intent intent = new Intent(Intent.ACTION_SEND);
                                        intent.setComponent(new ComponentName("com.tencent.mobileqq",
                                                "com.tencent.mobileqq.activity.JumpActivity"));
                                        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(finalTmp));
                                        intent.setType("*/*");
                                        startActivity(Intent.createChooser(intent, "发送"));
                                        dialog.dismiss();
                                    }
                                });
                                qqDialog.show();
                                break;
                            default:
                                break;
                        }
                        return false;
                    }
                });
    }

    /**
     * Builds the createHtml sheet for bean and writes it as the PDF, then renders the stored view
     * for this position to a bitmap saved under save_name. Returns the PDF, or null if writing it
     * fails. bean and both names must be set first.
     */
    private File createFile(int position) {
        String html = createHtml();
        File tmp = null;
        try {
            tmp = saveHtmlToTempFile(html);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Bitmap zypcBitmap = LayoutToBitmap.getBitmap(mapView.get("map" + position));
        LayoutToBitmap.saveCroppedImage(zypcBitmap, save_name);
        return tmp;
    }
    /**
     * Stays at 0.00 in the code shown.
     */
    private double real_cost = 0.00;

    /**
     * Print menu. Case 0 previews the createHtml sheet, which has fees and medication, with type
     * 3. Case 1 previews the createPrescriptionHtml sheet, which has patient history and findings,
     * with type 2. Both pass the row's signature image.
     */
    private void intoDialog2() {
        DialogUtils.showPrintSelectorDialog(this, new AnySelectorDialog.OnSelectListener() {
            @Override
            public boolean onSelected(AnySelectorDialog dialog, int which) {
                switch (which) {
                    case 0:
                        try {
                            String stringBuilder = createHtml();
                            File file = saveHtmlToTempFile(stringBuilder);
                            Intent intent = new Intent(ChineseXiangQinActivity.this, PrintingPreviewActivity.class);
                            intent.putExtra("FileName", file.getPath());
                            intent.putExtra("FileImage", bean.getSign());
                            intent.putExtra("type", 3);
                            startActivity(intent);
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                        break;
                    case 1:
                        try {
                            String stringBuilder = createPrescriptionHtml();
                            File file = saveHtmlToTempFile(stringBuilder);
                            Intent intent = new Intent(ChineseXiangQinActivity.this, PrintingPreviewActivity.class);
                            intent.putExtra("FileName", file.getPath());
                            intent.putExtra("FileImage", bean.getSign());
                            intent.putExtra("type",2);
                            startActivity(intent);
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                        break;
                }
                return false;
            }
        });
    }

    /**
     * The empty temp file made by createTempFile is replaced by createPDF's result, which is
     * written to /temp/<save_name_cf>.pdf on external storage. Returns null when the folder cannot
     * be created or the PDF fails.
     */
    public File saveHtmlToTempFile(String html) throws IOException {
        File dir = getTempDir();
        File file = null;
        if (dir != null) {
            file = File.createTempFile("pdf",
                    ".pdf", dir);
            file = createPDF(html, Environment.getExternalStorageDirectory() + "/temp/" + save_name_cf + ".pdf");
        }
        return file;
    }


    /**
     * Lays the markup out on a 380 by 600 point page with 1 point margins, using MyFont. getBytes
     * and parseXHtml both use the default charset, so the bytes decode as written. Returns null
     * after any failure, and the finally block closes the stream in every case.
     */
    public static File createPDF(String contextStr, String pdfAddressStr) {
        File pdfFile = new File(pdfAddressStr);
        FileOutputStream outputStream = null;
        try {
            Document document = new Document(new Rectangle(380, 600));
            document.setMargins(1, 1, 1, 1);
            outputStream = new FileOutputStream(pdfFile);
            PdfWriter writer = PdfWriter.getInstance(document,
                    outputStream);
            document.open();
            ByteArrayInputStream inputStream = new ByteArrayInputStream(contextStr.getBytes());
            XMLWorkerHelper.getInstance().parseXHtml(writer, document, inputStream, null, Charset.defaultCharset(), MyFont.getInstance());
            document.close();
            return pdfFile;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (DocumentException e) {
            e.printStackTrace();
        } catch (IOException e) {   
            e.printStackTrace();    
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * 判断该APP是否安装，此处为HP打印服务
     */
    public static boolean isAppInstalled(Context context, String packagename) {
        // A missing package throws NameNotFoundException, which becomes false.
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packagename, 1);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 判断是否安装打印服务，如果安装则打开打印功能
     */
    public boolean queuePdfFileForPrinting(final Context context, File pdfFile) {
        // If the print-service package is missing, a dialog offers to install it: a local APK is
        // installed when one exists, otherwise it is downloaded first. Otherwise the PDF is sent
        // to that package with "deleteAfterPrint" set. Both paths return true.
        if (!isAppInstalled(context, "com.hp.android.printservice")) {
            CommonDialogssss commonDialog = new CommonDialogssss(context, R.style.dialog);
            commonDialog.setContent("该服务需要安装HP打印服务插件");
            commonDialog.setRightBtnText("确定");
            commonDialog.setLeftBtnText("取消");
            commonDialog.setListener(new CommonDialogssss.DialogClickListener() {
                @Override
                public void onLeftBtnClick(Dialog dialogssss) {
                    dialogssss.dismiss();
                }

                @Override
                public void onRightBtnClick(Dialog dialogssss) {
                    if (new File(SystemUpdate.DoctorAideImg+"com.hp.android.printservice.apk").exists()) {
                        File file = new File(SystemUpdate.DoctorAideImg+"com.hp.android.printservice.apk");
                        Uri uri = Uri.fromFile(file);
                        SystemUpdate.installAPK(context, uri, file);
                    } else {
                        requestLoad("https://download.example/download/apk/com.hp.android.printservice.apk", SystemUpdate.DoctorAideImg+"com.hp.android.printservice.apk");
                    }
                }
            });
            commonDialog.show();
            return true;
        }
        Uri uri = Uri.fromFile(pdfFile);
        Intent printIntent = new Intent("android.intent.action.SEND");
        printIntent.setPackage("com.hp.android.printservice");
        printIntent.setDataAndType(uri, "application/pdf");
        printIntent.putExtra("deleteAfterPrint", true);
        context.startActivity(printIntent);
        return true;
    }

    /**
     * Downloads the APK to the given path with a 3000 ms connect timeout and installs it on
     * success. Errors and cancellations are ignored. The dialog is created non-cancelable and
     * becomes cancelable once progress starts.
     */
    private void requestLoad(String downloadUrl, final String path) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        RequestParams params = new RequestParams(downloadUrl);
        params.setSaveFilePath(path);
        params.setCancelFast(true);
        params.setConnectTimeout(3000);


        cancelable = x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onSuccess(File result) {
                Toast.makeText(ChineseXiangQinActivity.this, "下载成功", Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
                File file = new File(path);
                Uri uri = Uri.fromFile(file);
                SystemUpdate.installAPK(ChineseXiangQinActivity.this, uri, file);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setMessage("正在下载打印服务插件...");
                // Sizes are whole megabytes by integer division, so 5,500,000 bytes shows as 5 and
                // files under 1 MB show 0 of 0.
                int total_m = Integer.parseInt(String.valueOf(total / 1024 / 1024));
                int current_m = Integer.parseInt(String.valueOf(current / 1024 / 1024));
                progressDialog.setMax(total_m);
                progressDialog.setProgress(current_m);
                progressDialog.setCancelable(true);
                progressDialog.setProgressNumberFormat("%1d MB/%2d MB");//设置进度条显示多少M/共xxx M
                progressDialog.show();
            }
        });
    }

    /**
     * 获取临时文件夹
     */
    public File getTempDir() {
        // Creates "temp" under external storage when it is missing, and returns null if mkdirs
        // fails.
        File dir = new File(Environment.getExternalStorageDirectory(), "temp");
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                return null;
            }
        }
        return dir;
    }


    //配置打印格式
    public String createHtml() {
        // Builds the fee and medication sheet for bean. Age is the current year minus the birth
        // year of a "yyyy-MM" birthday; months are ignored, and a missing or unparsable birthday
        // gives 0.
        int age = 0;
        try {
            if (patientBean.getBirthday() != null) {
                Date time = new SimpleDateFormat("yyyy-MM").parse(patientBean.getBirthday());
                int cyear = new Date().getYear();
                int year = time.getYear();
                age = cyear - year;
            }
        } catch (Exception e) {

        }
        DecimalFormat df = new DecimalFormat("######0.00");
        String registrationFee = bean.getRegistration_fee();
        String inspectionFee = bean.getInspection_fee();
        String medicineFee = bean.getMedicine_fee();
        String otherFee = bean.getOther_fee();
        String treatmentFee = bean.getTreatment_fee();
        Double registration_fee = 0.00;
        Double inspection_fee = 0.00;
        Double medicine_fee = 0.00;
        Double other_fee = 0.00;
        Double treatment_fee = 0.00;
        // Empty fees count as 0. A non-numeric fee makes Double.valueOf throw, and nothing here
        // catches it.
        if (!StringUtil.isEmpty(registrationFee)) {
            registration_fee = Double.valueOf(registrationFee);
        } else {
            registration_fee = 0.00;
        }
        if (!StringUtil.isEmpty(inspectionFee)) {
            inspection_fee = Double.valueOf(inspectionFee);
        } else {
            inspection_fee = 0.00;
        }
        if (!StringUtil.isEmpty(medicineFee)) {
            medicine_fee = Double.valueOf(medicineFee);
        } else {
            medicine_fee = 0.00;
        }
        if (!StringUtil.isEmpty(otherFee)) {
            other_fee = Double.valueOf(otherFee);
        } else {
            other_fee = 0.00;
        }
        if (!StringUtil.isEmpty(treatmentFee)) {
            treatment_fee = Double.valueOf(treatmentFee);
        } else {
            treatment_fee = 0.00;
        }
        // The sum is rounded through the two-decimal format and parsed back, so 10 and 25.5 give
        // "35.50" and then 35.5 on the sheet.
        Double total = Double.valueOf(df.format(registration_fee + inspection_fee + medicine_fee + other_fee + treatment_fee));
        Date now = new Date();
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String format_time = time.format(now);
        String str = "<html> <head><style>*{ font-family:my_font; font-size:14px;} body{ margin:0; } .tb{ border-spacing: 1px;background: #000;width:100%; margin:auto; } .tb td {background:#fff; padding:10px 0;  } .w1 { \twidth:15%; } .w4 { \twidth:30%; }.w5 { \twidth:50%; }.w9 { \twidth:80%; } </style></head> <body><table class='tb' style='border-spacing:0;background:#fff;margin-top:20px;'><tr><td style='font-size:26px;font-weight:bold;text-align:center;height:40px;'>处方笺</td></tr></table><table class='tb'> <tr> <td class='w1'>编号</td> <td colspan='2' class='w3'>" + patientBean.getNumber() + " </td><td colspan='3' class='w5'>时间：" + format_time + "</td> </tr> <tr> <td class='w1'>姓名</td> <td>" + patientBean.getPatient_name() + " </td><td>性别</td><td>" + patientBean.getSex() + "</td> <td>年龄</td><td>" + age + "</td> </tr> <tr> <td class='w1'>地址</td> <td colspan='5' class='w9'>" + patientBean.getAddress() + " </td> </tr> <tr> <td class='w1'>中医诊断</td> <td colspan='2' class='w3'>" + bean.getChinese_medicine_diagnosis() + " </td><td class='w1'>西医诊断</td> <td colspan='2' class='w3'>" + bean.getWestern_medicine_diagnosis() + "</td> </tr> <tr> <td class='w1'>中医治疗原则</td> <td colspan='2' class='w3'>" + bean.getTreatment_method() + " </td><td class='w1'>方剂</td> <td colspan='2' class='w3'>" + bean.getMain_party() + "</td> </tr> </table><table style='border-bottom:1px solid #000;'><tr><td colspan='6' rowspan='6' style='height:338px;' valign='top'><p style='font-size:24px;font-weight:bold;margin:20px 0;'>R</p> <div style='width:500px;'>中医用药，用量与用法：" + bean.getPharmacy() + "</div><div style='width:500px;'></div><div style='width:500px;'>" + bean.getMedicine() + "</div><div style='width:500px;'></div><div style='width:500px;'>西医治疗：" + bean.getWestern_medicine_treatment() + "</div><div style='width:500px;'></div><div style='width:500px;'>备注：" + bean.getBeizhu() + "</div></td> </tr></table> <table style='border-bottom:1px solid #000;width:100%;height:40px;'><tr><td style='padding:10px 0;'align='left' >医师签名：</td><td></td><td style='padding:10px 0;'align='left'align='left'>调配：</td><td></td><td style='padding:10px 0;'align='left'>复核：</td><td></td></tr><tr style='background:#000;'><td colspan='6'></td></tr><tr> <td style='padding:10px 0;'align='left'>挂号/诊疗费：￥</td> <td align='left'>" + bean.getRegistration_fee() + "</td><td style='padding:10px 0;'align='left'>药费：￥</td><td style='padding:10px 0;'align='left'>" + bean.getMedicine_fee() + "</td> <td style='padding:10px 0;'align='left'>治疗费：￥</td><td style='padding:10px 0;'align='left'>" + bean.getTreatment_fee() + "</td> </tr> <tr style='background:#000;'><td colspan='6'></td></tr><tr><td colspan='6'></td></tr><tr> <td style='padding:10px 0;'align='left'>检查费：￥</td> <td style='padding:10px 0;'align='left'>" + bean.getInspection_fee() + "</td><td style='padding:10px 0;'align='left'>其他：￥</td><td style='padding:10px 0;'align='left'>" + bean.getOther_fee() + "</td> <td style='padding:10px 0;'align='left'>合计：￥</td><td>" + total + "</td> </tr><tr style='background:#000;'><td colspan='6'></td></tr> </table></body> </html>";

        String src = str;
        // Removes every occurrence of "null" from the sheet. This blanks null fields, but also
        // that text inside any real value.
        src = src.replace("null", "");

        return src;
    }

    /**
     * Neither field is read in the code shown.
     */
    private double inspectionFee = 0;
    private double otherFee = 0;

    /**
     * Builds the patient-history sheet for bean. A Pid other than empty or "0" gives the follow-up
     * version, which has the change since the last visit. Otherwise the first-visit version has
     * the complaint and present history. Marriage "0" is unknown, the married text or "1" is
     * married, and anything else, null included, is unmarried.
     */
    public String createPrescriptionHtml() {
        String huiFang = String.valueOf(bean.getPid());
        StringBuilder builder = new StringBuilder();
        if (!StringUtil.isEmpty(huiFang) && !"0".equals(huiFang)) {
            String s = patientBean.getMarriage();
            if ("0".equals(s)) {
                s = "未知";
            } else {
                if ("已婚".equals(s) || ("1".equals(s))) {
                    s = "已婚";
                } else {
                    s = "未婚";
                }
            }
            Date date = new Date();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String dataTime = dateFormat.format(date);
            builder.append(
                    "<html> <head><style>*{ font-family:my_font;font-size:14px; }div{margin:5px 0; line-height:25px;} body{ margin:0; } .tb{ border-spacing: 1px;" +
                            "background: #000;width:100%; margin:auto; } .tb td {background:#fff; padding:7px 0;  } .w1 { \twidth:15%; } .w4 { \twidth:30%; }" +
                            ".w5 { \twidth:50%; }.w9 { \twidth:80%; } </style></head> <body><table class='tb' style='border-spacing:0;background:#fff;'><tr><td " +
                            "style='font-size:26px;font-weight:bold;text-align:center;height:40px;'>电子病历</td></tr></table><table class='tb'> <tr> <td class='w1'>编号" +
                            "</td> <td colspan='2' class='w3'>" + patientBean.getNumber() + " </td><td colspan='3' class='w5'>时间：" + dataTime + "</td> </tr> <tr> <td " +
                            "class='w1'>姓名</td> <td>" + patientBean.getPatient_name() + " </td><td>性别</td><td>" + patientBean.getSex() + "</td> <td>出生年月</td><td>" +
                            patientBean.getBirthday() + "</td> </tr> <tr> <td class='w1'>体质</td> <td>" + patientBean.getConstitution() + " </td><td>血型</td><td>" +
                            patientBean.getBlood_type() + "</td> <td>婚否</td><td>" + s + "</td> </tr> <tr> <td class='w1'>地址</td> <td colspan='5' class='w9'>" +
                            patientBean.getAddress() + " </td> </tr> <tr> <td class='w1'>过敏史</td> <td colspan='5' class='w9'>" + patientBean.getAllergy() + " </td> </tr> " +
                            "<tr> <td class='w1'>家族史</td> <td colspan='5' class='w9'>" + patientBean.getFamily_history() + " </td> </tr> <tr> <td class='w1'>个人史</td> <td colspan='5' " +
                            "class='w9'>" + patientBean.getPersonalHistory() + " </td> </tr> <tr> <td " +
                            "class='w1'>疾病史</td> <td colspan='5' class='w9'>" + patientBean.getDiseaseHistory() + " </td> </tr> " +
                            "<tr><td colspan='6' style='height:370px;' valign='top'><div style='width:500px;'>就诊时间：" + bean.getUpload_time() + "</div><div " +
                            "style='width:500px;'>前次诊疗后病情的变化：" + bean.getFzjl() + "</div><div style='width:500px;'>中医四诊情况：" + bean.getSymptom() + "</div><div style='width:500px;'>体格检查：" + bean.getPhysical_check() + "</div><div style='width:500px;'>辅助检查：" + bean.getAssist_check() + "</div><div " +
                            "style='width:500px;'>中医诊断：" + bean.getChinese_medicine_diagnosis() + "</div><div style='width:500px;'>西医诊断：" + bean.getWestern_medicine_diagnosis() + "</div><div style='width:500px;'>中医论治：</div><div " +
                            "style='width:500px;'>治法：" + bean.getTreatment_method() + "</div><div style='width:500px;'>主方：" + bean.getMain_party() + "</div><div style='width:500px;'>中药、用量、用法：" + bean.getPharmacy() + "</div><div " +
                            "style='width:500px;'>中成药：" + bean.getMedicine() + "</div><div style='width:500px;'>中医其他疗法：" + bean.getChinese_therapy() + "</div><div style='width:500px;'>西医治疗：" + bean.getWestern_medicine_treatment() + "</div></td> </tr><tr><td colspan='4'></td><td " +
                            "colspan='2'>医师签名：</td></tr> </table> </body> " + "</html>");
        } else {
            Date date = new Date();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String dataTime = dateFormat.format(date);
            String s = patientBean.getMarriage();
            if ("0".equals(s)) {
                s = "未知";
            } else {
                if ("已婚".equals(s) || ("1".equals(s))) {
                    s = "已婚";
                } else {
                    s = "未婚";
                }
            }

            builder.append(
                    "<html> <head><style>*{ font-family:my_font;font-size:14px; }div{margin:5px 0; line-height:25px;} body{ margin:0; } .tb{ border-spacing: 1px;" +
                            "background: #000;width:100%; margin:auto; } .tb td {background:#fff; padding:7px 0;  } .w1 { \twidth:15%; } .w4 { \twidth:30%; }" +
                            ".w5 { \twidth:50%; }.w9 { \twidth:80%; } </style></head> <body><table class='tb' style='border-spacing:0;background:#fff;'><tr><td " +
                            "style='font-size:26px;font-weight:bold;text-align:center;height:40px;'>电子病历</td></tr></table><table class='tb'> <tr> <td class='w1'>编号" +
                            "</td> <td colspan='2' class='w3'>" + patientBean.getNumber() + " </td><td colspan='3' class='w5'>时间：" + dataTime + "</td> </tr> <tr> <td " +
                            "class='w1'>姓名</td> <td>" + patientBean.getPatient_name() + " </td><td>性别</td><td>" + patientBean.getSex() + "</td> <td>出生年月</td><td>" +
                            patientBean.getBirthday() + "</td> </tr> <tr> <td class='w1'>体质</td> <td>" + patientBean.getConstitution() + " </td><td>血型</td><td>" +
                            patientBean.getBlood_type() + "</td> <td>婚否</td><td>" + s + "</td> </tr> <tr> <td class='w1'>地址</td> <td colspan='5' class='w9'>" +
                            patientBean.getAddress() + " </td> </tr> <tr> <td class='w1'>过敏史</td> <td colspan='5' class='w9'>" + patientBean.getAllergy() + " </td> </tr> " +
                            "<tr> <td class='w1'>家族史</td> <td colspan='5' class='w9'>" + patientBean.getFamily_history() + " </td> </tr> <tr> <td class='w1'>个人史</td> <td colspan='5' " +
                            "class='w9'>" + patientBean.getPersonalHistory() + " </td> </tr> <tr> <td " +
                            "class='w1'>疾病史</td> <td colspan='5' class='w9'>" + patientBean.getDiseaseHistory() + " </td> </tr> " +
                            "<tr><td colspan='6' style='height:370px;' valign='top'><div style='width:500px;'>就诊时间：" + bean.getUpload_time() + "</div><div " +
                            "style='width:500px;'>主诉：" + bean.getMain_suit() + "</div><div style='width:500px;'>现病史：" + bean.getNow_disease_history() + "</div><div style='width:500px;'>中医四诊情况：" + bean.getSymptom() + "</div><div style='width:500px;'" +
                            ">体格检查：" + bean.getPhysical_check() + "</div><div style='width:500px;'>辅助检查：" + bean.getAssist_check() + "</div><div " +
                            "style='width:500px;'>中医诊断：" + bean.getChinese_medicine_diagnosis() + "</div><div style='width:500px;'>西医诊断：" + bean.getWestern_medicine_diagnosis() + "</div><div style='width:500px;'>中医论治：</div>" +
                            "<div " +
                            "style='width:500px;'>治法：" + bean.getTreatment_method() + "</div><div style='width:500px;'>主方：" + bean.getMain_party() + "</div><div style='width:500px;'>中药、用量、用法：" + bean.getPharmacy() + "</div><div " +
                            "style='width:500px;'>中成药：" + bean.getMedicine() + "</div><div style='width:500px;'>中医其他疗法：" + bean.getChinese_therapy() + "</div><div style='width:500px;'>西医治疗：" + bean.getWestern_medicine_treatment() + "</div></td> </tr><tr><td colspan='4'></td><td " +
                            "colspan='2'>医师签名：</td></tr> </table> </body> " + "</html>");
        }
        // As in createHtml, every "null" text in the sheet is removed.
        return builder.toString().replace("null", "");
    }

    //图片上传
    private void uploadPic(File file) {
        // Uploads one picked image at once and adds the returned server path, behind a fixed host,
        // to the grid. The request carries the stored login, a device id, a timestamp, an
        // 8-character random string and their MD5 signature. Failures only close the dialog.
        final DialogProgress progressDialog = new DialogProgress(ChineseXiangQinActivity.this);
        progressDialog.show();
        if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
            progressDialog.dismiss();
            ToastUtils.showLongToast(this, "请连接网络!");
            return;
        }
        PostFormBuilder postFormBuilder = OkHttpUtils.post();
        postFormBuilder.url("https://www.clinic.example/api/Uploadimg.php");
        String uuid = FileHelper.getRandomString(8);
        String timeStamp = FileHelper.getTimestamp(ChineseXiangQinActivity.this);//获取当前的时间戳
        // The signed text is the fixed key, the timestamp and the random string joined by "|" and
        // wrapped in the key and "#", then hashed with MD5.
        String str = "#" + "YOUR_APP_SECRET" + "|" + timeStamp + "|" + uuid + "|" + "YOUR_APP_SECRET" + "#";
        String signature = FileHelper.toMD5(str.toString());//获取字符串的签名
        List<String> loginInfoList = DbOperator.getInstance().selectLoginInfo();
        // Entries 1 and 2 of the login info are sent as username and password, so selectLoginInfo
        // must return at least three entries.
        String user_name = loginInfoList.get(1);

        String password = loginInfoList.get(2);//获取密码
        String info = FileHelper.getImieStatus(ChineseXiangQinActivity.this);//获取唯一标识
        postFormBuilder.addFile("file", file.getName(), file);//图片
        postFormBuilder.addParams("username", user_name);//用户名
        postFormBuilder.addParams("pwd", password);//密码
        postFormBuilder.addParams("serial_number", info);//设备识别码
        postFormBuilder.addParams("timestamp", timeStamp);//时间戳
        postFormBuilder.addParams("randomstr", uuid);//随机数
        postFormBuilder.addParams("signature", signature);//md5签名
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
                    JSONObject jsonObject = new JSONObject(response);
                    String dataList = jsonObject.getString("dataList");
                    JSONObject jsonObject1 = new JSONObject(dataList);
                    String pic_path = jsonObject1.getString("pic_path");
                    adapter.addImage("http://www.clinic.example/" + pic_path);
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    //图片上传
    private void uploadPic2(final ChineseBLBean item, File file, final int uploadImageLength, final int finishUpload) {
        // First-visit chain. finishUpload 0 uploads an image and counts its path, and once the
        // count reaches uploadImageLength the signature is uploaded with finishUpload 1. That
        // response stores the joined paths and the signature URL in item and submits it. Requests
        // time out after 10000 ms.
        final DialogProgress progressDialog = new DialogProgress(ChineseXiangQinActivity.this);
        progressDialog.show();
        if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
            progressDialog.dismiss();
            ToastUtils.showLongToast(this, "请连接网络!");
            return;
        }
        PostFormBuilder postFormBuilder = OkHttpUtils.post();
        postFormBuilder.url("https://www.clinic.example/api/Uploadimg.php");
        String uuid = FileHelper.getRandomString(8);
        String timeStamp = FileHelper.getTimestamp(ChineseXiangQinActivity.this);//获取当前的时间戳
        String str = "#" + "YOUR_APP_SECRET" + "|" + timeStamp + "|" + uuid + "|" + "YOUR_APP_SECRET" + "#";
        String signature = FileHelper.toMD5(str.toString());//获取字符串的签名
        List<String> loginInfoList = DbOperator.getInstance().selectLoginInfo();
        String user_name = loginInfoList.get(1);

        String password = loginInfoList.get(2);//获取密码
        String info = FileHelper.getImieStatus(ChineseXiangQinActivity.this);//获取唯一标识
        postFormBuilder.addFile("file", file.getName(), file);//图片
        postFormBuilder.addParams("username", user_name);//用户名
        postFormBuilder.addParams("pwd", password);//密码
        postFormBuilder.addParams("serial_number", info);//设备识别码
        postFormBuilder.addParams("timestamp", timeStamp);//时间戳
        postFormBuilder.addParams("randomstr", uuid);//随机数
        postFormBuilder.addParams("signature", signature);//md5签名
        postFormBuilder.addParams("type", "6");
        RequestCall call = postFormBuilder.build();
        call.writeTimeOut(10000);
        call.connTimeOut(10000);
        call.readTimeOut(10000);
        call.execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(ChineseXiangQinActivity.this, "网络不畅，请更换网络", Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
                // A network error closes both this request's dialog and the shared run dialog,
                // which ends the run.
                progressDialo2.dismiss();
            }

            @Override
            public void onResponse(String response, int id) {
                progressDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String dataList = jsonObject.getString("dataList");
                    JSONObject jsonObject1 = new JSONObject(dataList);
                    String pic_path = jsonObject1.getString("pic_path");
                    Log.d("ChineseXiangQinActivity", "onResponse  pic_path  : " + pic_path);
                    if (finishUpload == 0) {//上传图片，全部上传完后再上传签名图片
                        imageList.add(pic_path);
                        Log.d("ChineseXiangQinActivity", "onResponse: " + uploadImageLength + " ***   " + imageList.size());
                        if (uploadImageLength == imageList.size()) {
                            uploadPic2(item, new File(item.getSign()), 1, 1);

                        }
                    } else if (finishUpload == 1) {
                        item.setPic("" + StringUtil.getDouHaoGeKaiAndHTTP(imageList));
                        if (!pic_path.contains("http://")) {
                            item.setSign("http://www.clinic.example" + pic_path);
                        }
                        //调用接口
                        ShouZhenuploadDiseaseRecordNew(item, zy_sz_bean.getYuanc_id(), "" + StringUtil.getDouHaoGeKaiAndHTTP(imageList), "http://www.clinic.example" + pic_path);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //图片上传
    private void uploadPic3(final ChineseBLBean item, File file, final int uploadImageLength, final int finishUpload) {

        // Follow-up chain. It shows no dialog of its own and relies on progressDialo2 from
        // uploadFuZhen. It uses the same count-then-signature order as uploadPic2, and the final
        // step picks modify or add by Is_qq.
        if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
            ToastUtils.showLongToast(this, "请连接网络!");
            return;
        }
        PostFormBuilder postFormBuilder = OkHttpUtils.post();
        postFormBuilder.url("https://www.clinic.example/api/Uploadimg.php");
        String uuid = FileHelper.getRandomString(8);
        String timeStamp = FileHelper.getTimestamp(ChineseXiangQinActivity.this);//获取当前的时间戳
        String str = "#" + "YOUR_APP_SECRET" + "|" + timeStamp + "|" + uuid + "|" + "YOUR_APP_SECRET" + "#";
        String signature = FileHelper.toMD5(str.toString());//获取字符串的签名
        List<String> loginInfoList = DbOperator.getInstance().selectLoginInfo();
        String user_name = loginInfoList.get(1);

        String password = loginInfoList.get(2);//获取密码
        String info = FileHelper.getImieStatus(ChineseXiangQinActivity.this);//获取唯一标识
        postFormBuilder.addFile("file", file.getName(), file);//图片
        postFormBuilder.addParams("username", user_name);//用户名
        postFormBuilder.addParams("pwd", password);//密码
        postFormBuilder.addParams("serial_number", info);//设备识别码
        postFormBuilder.addParams("timestamp", timeStamp);//时间戳
        postFormBuilder.addParams("randomstr", uuid);//随机数
        postFormBuilder.addParams("signature", signature);//md5签名
        postFormBuilder.addParams("type", "6");
        RequestCall call = postFormBuilder.build();
        call.writeTimeOut(10000);
        call.connTimeOut(10000);
        call.readTimeOut(10000);
        call.execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(ChineseXiangQinActivity.this, "网络不畅，请更换网络", Toast.LENGTH_SHORT).show();
                progressDialo2.dismiss();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String dataList = jsonObject.getString("dataList");
                    JSONObject jsonObject1 = new JSONObject(dataList);
                    String pic_path = jsonObject1.getString("pic_path");
                    Log.d("ChineseXiangQinActivity", "onResponse  pic_path 33333 : " + pic_path);
                    if (finishUpload == 0) {//上传图片，全部上传完后再上传签名图片
                        // imageList is shared with the run, so its order follows the order in
                        // which responses arrive, not the order of the paths in pic.
                        imageList.add(pic_path);
                        Log.d("ChineseXiangQinActivity", "onResponse  pic_path 33333 uploadImageLength  " + uploadImageLength + " :  ****toString  " + imageList.toString());
                        Log.d("ChineseXiangQinActivity", "onResponse  pic_path 33333 getSign   " + item.getSign());
                        if (uploadImageLength == imageList.size()) {
                            uploadPic3(item, new File(item.getSign()), 1, 1);
                        }
                    } else if (finishUpload == 1) {
                        Log.w("ChineseXiangQinActivity", "onResponse  imageList.toString : " + imageList.toString());
                        Log.w("ChineseXiangQinActivity", "onResponse  imageList.toString 111 : " + StringUtil.getDouHaoGeKaiAndHTTP(imageList));
                        //调用接口


                        String is_qq = item.getIs_qq();
                        Log.d("ChineseXiangQinActivity", "onResponseis_qq : " + is_qq);
                        // Is_qq "1" sends a modify request for the existing server record. Any
                        // other value adds a new follow-up under the first visit's yuanc_id. Both
                        // callees add the host to the raw signature path.
                        if (!(StringUtil.isEmpty(is_qq)) && is_qq.equals("1")) {
                            Log.w("ChineseXiangQinActivity", "onResponse00000: 走修改操作  ");

                            updateDiseaseRecordNew(item, zy_sz_bean.getYuanc_id(), "" + StringUtil.getDouHaoGeKaiAndHTTP(imageList), pic_path);
                        } else {
                            Log.w("ChineseXiangQinActivity", "onResponse00000 1111: 走添加操作  ");
                            uploadDiseaseRecordNew1(item, zy_sz_bean.getYuanc_id(), "" + StringUtil.getDouHaoGeKaiAndHTTP(imageList), pic_path);
                        }


                    }
                } catch (JSONException e) {
                    ToastUtil.showLong(ChineseXiangQinActivity.this, "病历上传失败");
                    progressDialo2.dismiss();
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 上传初诊病历
     */
    private void ShouZhenuploadDiseaseRecordNew(ChineseBLBean item, String yuanc_id, String pic, final String sign) {
        // Submits the first visit. Pid and pic are read and written back unchanged. Gson's JSON
        // loses id, pic and sign, then gains the doctor account, any case fields, the server
        // patient id, the uploaded signature and pics, and the first-visit remark. A positive id
        // returned by the server becomes zy_sz_bean's yuanc_id.
        String imgList = item.getPid();
        String pic_id = item.getPic();
        // getJkb_patient_id must parse as a long, or this throws before the request is sent.
        item.setPatient_id(Long.valueOf(patientBean.getJkb_patient_id()));
        item.setPic(pic_id);
        item.setPid(imgList);
        final Gson gson = new Gson();
        String data2 = gson.toJson(item);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(data2);
            jsonObject.remove("id");
            jsonObject.remove("pic");//处方图片ID
            jsonObject.remove("sign");//电子签名
            jsonObject.put("doctor_hx_account", (String) DbOperator.getInstance().selectLoginInfo().get(1));
            if (patientCase != null) {
                jsonObject.put("visit_doctor_id", patientCase.getId());
                jsonObject.put("patient_hx_account", patientCase.getPatient_id());
            }
            jsonObject.put("patient_id", patientBean.getJkb_patient_id());
            jsonObject.put("sign", sign);
            jsonObject.put("pic", pic);
            jsonObject.put("remark", zy_sz_bean.getBeizhu());
            final JSONObject jsonObject1 = jsonObject;
            String address = "https://www.clinic-server.example/api/Submit.php?";

            if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
                ToastUtils.showToast(this, "请连接网络!");
                return;
            }

            final String address2 = address;
            new Thread(new Runnable() {
                public void run() {

                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("action", "zy_medical_record"));
                    params.add(new BasicNameValuePair("type", "add"));
                    params.add(new BasicNameValuePair("data", String.valueOf(jsonObject1)));
                    String respose = new MyHttpClient().posts(params, address2, ChineseXiangQinActivity.this);
                    Log.e("0000000", respose);
                    try {
                        JSONObject jsonobj = new JSONObject(respose);
                        if (jsonobj.getInt("status") == 1) {
                            final String s = jsonobj.getString("dataList");
                            if (!StringUtil.isEmpty(s)) {
                                try {
                                    // A non-numeric dataList shows the failure toast. A positive
                                    // id runs the success path. Zero or a negative id changes
                                    // nothing and leaves the dialog open.
                                    final int id = Integer.parseInt(s);
                                    if (id > 0) {
                                        runOnUiThread(new Runnable() {
                                            public void run() {
                                                zy_sz_bean.setYuanc_id(id + "");//id
                                                new Thread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // The DAO write runs on its own thread. fresh()
                                                        // below reads only follow-ups, so it does not wait
                                                        // for the write.
                                                        Zy_medical_record_Dao.updateLove(zy_sz_bean, ChineseXiangQinActivity.this);
                                                    }
                                                }).start();
                                                progressDialo2.dismiss();
                                                ToastUtils.showToast(ChineseXiangQinActivity.this, "上传成功");
                                                EventBus.getDefault().post(new VisitDoctorEvent());
                                                fresh();
                                            }
                                        });
                                    }
                                } catch (NumberFormatException e) {
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            ToastUtil.showLong(ChineseXiangQinActivity.this, "病历上传失败");
                                            progressDialo2.dismiss();
                                        }
                                    });
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    ToastUtil.showLong(ChineseXiangQinActivity.this, "病历上传失败");
                                    progressDialo2.dismiss();
                                }
                            });
                        }
                    } catch (JSONException e1) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                ToastUtil.showLong(ChineseXiangQinActivity.this, "病历上传失败");
                                progressDialo2.dismiss();
                            }
                        });
                        e1.printStackTrace();
                    }
                }
            }).start();
        } catch (JSONException e1) {
            runOnUiThread(new Runnable() {
                public void run() {
                    ToastUtil.showLong(ChineseXiangQinActivity.this, "病历上传失败");
                    progressDialo2.dismiss();
                }
            });
            e1.printStackTrace();
        }
    }

    /**
     * 上传病历
     */
    private void uploadDiseaseRecordNew(ChineseBLBean item, String yuanc_id, String pic) {
        // Submits a follow-up as an add, keeping item's own pic and sign in the JSON. On a
        // positive returned id it stores a local copy with that yuanc_id, inserted when a
        // patientCase exists and updated otherwise, then refreshes.
        item.setPatient_id(Long.valueOf(patientBean.getJkb_patient_id()));
        final Gson gson = new Gson();
        String data2 = gson.toJson(item);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(data2);
            jsonObject.remove("id");
            jsonObject.put("doctor_hx_account", (String) DbOperator.getInstance().selectLoginInfo().get(1));
            if (patientCase != null) {
                jsonObject.put("visit_doctor_id", patientCase.getId());
                jsonObject.put("patient_hx_account", patientCase.getPatient_id());
            }
            jsonObject.put("patient_id", patientBean.getJkb_patient_id());

            final JSONObject jsonObject1 = jsonObject;
            String address = "https://www.clinic-server.example/api/Submit.php?";

            if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
                ToastUtils.showToast(this, "请连接网络!");
                return;
            }

            final String address2 = address;
            new Thread(new Runnable() {
                public void run() {

                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("action", "zy_medical_record"));
                    params.add(new BasicNameValuePair("type", "add"));
                    params.add(new BasicNameValuePair("data", String.valueOf(jsonObject1)));
                    String respose = new MyHttpClient().posts(params, address2, ChineseXiangQinActivity.this);
                    Log.e("0000000", respose);
                    try {
                        JSONObject jsonobj = new JSONObject(respose);
                        if (jsonobj.getInt("status") == 1) {
                            final String s = jsonobj.getString("dataList");
                            if (!StringUtil.isEmpty(s)) {
                                try {
                                    final int id = Integer.parseInt(s);
                                    if (id > 0) {
                                        runOnUiThread(new Runnable() {
                                            public void run() {
                                                Zy_medical_record_return_Bean bean = new Zy_medical_record_return_Bean();
                                                bean.setPid(yuanc_id);
                                                bean.setId(item.getId());
                                                bean.setFzjl(item.getFzjl());
                                                bean.setPic(item.getPic());
                                                bean.setSymptom(item.getSymptom());
                                                bean.setChinese_medicine_diagnosis(item.getChinese_medicine_diagnosis());
                                                bean.setTreatment_method(item.getTreatment_method());
                                                bean.setMain_party(item.getMain_party());
                                                bean.setPharmacy(item.getPharmacy());
                                                bean.setMedicine(item.getMedicine());
                                                bean.setUpload_time(item.getUpload_time());
                                                bean.setDepartment(item.getDepartment());
                                                bean.setDoctor_hx_account(item.getDoctor_hx_account());
                                                bean.setPhysical_check(item.getPhysical_check());
                                                bean.setAssist_check(item.getAssist_check());
                                                bean.setPatient_id(Long.valueOf(patientBean.getJkb_patient_id()));
                                                bean.setWestern_medicine_diagnosis(item.getWestern_medicine_diagnosis());
                                                bean.setWestern_medicine_treatment(item.getWestern_medicine_treatment());
                                                bean.setChinese_therapy(item.getChinese_therapy());
                                                bean.setHealth_guid(item.getHealth_guid());
                                                bean.setHealth_tip(item.getHealth_tip());
                                                bean.setHealth_analysis(item.getHealth_analysis());
                                                bean.setSign(item.getSign());

                                                bean.setRegistration_fee(item.getRegistration_fee());//挂号费
                                                bean.setMedicine_fee(item.getMedicine_fee());//药费
                                                bean.setTreatment_fee(item.getTreatment_fee());//治疗费
                                                bean.setInspection_fee(item.getInspection_fee());//检查费
                                                bean.setOther_fee(item.getOther_fee());//其他费
                                                bean.setYuanc_id(id + "");//id
                                                bean.setBeizhu(item.getBeizhu()); //备注
                                                if (patientCase != null) {
                                                    Zy_medical_record_return_Dao.insertLove(bean, ChineseXiangQinActivity.this);
                                                    linnear_add.setVisibility(View.GONE);
                                                } else {
                                                    Zy_medical_record_return_Dao.updateLove(bean, ChineseXiangQinActivity.this);
                                                }
                                                progressDialo2.dismiss();
                                                ToastUtils.showToast(ChineseXiangQinActivity.this, "上传成功");
                                                EventBus.getDefault().post(new VisitDoctorEvent());
                                                fresh();
                                            }
                                        });
                                    }
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    ToastUtil.showLong(ChineseXiangQinActivity.this, "病历上传失败");
                                    progressDialo2.dismiss();
                                }
                            });
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
            }).start();
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 上传病历
     */
    private void uploadDiseaseRecordNew1(ChineseBLBean item, String yuanc_id, String pic,final String sign) {

        // Submits a new follow-up. id, pid, pic and sign are removed from the JSON and replaced by
        // the first-visit yuanc_id as pid, the joined image paths, the remark and the
        // host-prefixed signature. The local copy is stored with Is_qq "3", so the list later
        // draws it with jkb_fasong_banChengPin_xiugaihou_shangChuan.
        item.setPatient_id(Long.valueOf(patientBean.getJkb_patient_id()));
        final Gson gson = new Gson();
        String data2 = gson.toJson(item);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(data2);
            jsonObject.remove("id");
            jsonObject.remove("pid");//病历图片ID
            jsonObject.remove("pic");//处方图片ID
            jsonObject.remove("sign");//电子签名

            jsonObject.put("doctor_hx_account", (String) DbOperator.getInstance().selectLoginInfo().get(1));
            if (patientCase != null) {
                jsonObject.put("visit_doctor_id", patientCase.getId());
                jsonObject.put("patient_hx_account", patientCase.getPatient_id());
            }
            jsonObject.put("patient_id", patientBean.getJkb_patient_id());
            jsonObject.put("pid", yuanc_id);
            jsonObject.put("pic", pic);

            jsonObject.put("remark", item.getBeizhu());
            jsonObject.put("sign", "http://www.clinic-server.example"+sign);

            Log.d("ChineseXiangQinActivity", "uploadDiseaseRecordNew1   sign  :    http://www.clinic-server.example" +sign + " beizhu "+ item.getBeizhu() );
            final JSONObject jsonObject1 = jsonObject;
            String address = "https://www.clinic-server.example/api/Submit.php?";

            if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
                ToastUtils.showToast(this, "请连接网络!");
                return;
            }

            final String address2 = address;
            new Thread(new Runnable() {
                public void run() {

                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("action", "zy_medical_record"));
                    params.add(new BasicNameValuePair("type", "add"));
                    params.add(new BasicNameValuePair("data", String.valueOf(jsonObject1)));
                    String respose = new MyHttpClient().posts(params, address2, ChineseXiangQinActivity.this);
                    Log.e("ChineseXiangQinActivity", "response  ; " + respose);
                    try {
                        JSONObject jsonobj = new JSONObject(respose);
                        if (jsonobj.getInt("status") == 1) {
                            final String s = jsonobj.getString("dataList");
                            if (!StringUtil.isEmpty(s)) {
                                try {
                                    final int id = Integer.parseInt(s);
                                    if (id > 0) {
                                        runOnUiThread(new Runnable() {
                                            public void run() {
                                                Zy_medical_record_return_Bean bean = new Zy_medical_record_return_Bean();
                                                bean.setPid(yuanc_id);
                                                bean.setPic(pic);
                                                bean.setId(item.getId());
                                                bean.setFzjl(item.getFzjl());
                                                bean.setSymptom(item.getSymptom());
                                                bean.setChinese_medicine_diagnosis(item.getChinese_medicine_diagnosis());
                                                bean.setTreatment_method(item.getTreatment_method());
                                                bean.setMain_party(item.getMain_party());
                                                bean.setPharmacy(item.getPharmacy());
                                                bean.setMedicine(item.getMedicine());
                                                bean.setUpload_time(item.getUpload_time());
                                                bean.setDepartment(item.getDepartment());
                                                bean.setDoctor_hx_account(item.getDoctor_hx_account());
                                                bean.setPhysical_check(item.getPhysical_check());
                                                bean.setAssist_check(item.getAssist_check());
                                                bean.setPatient_id(Long.valueOf(patientBean.getJkb_patient_id()));
                                                bean.setWestern_medicine_diagnosis(item.getWestern_medicine_diagnosis());
                                                bean.setWestern_medicine_treatment(item.getWestern_medicine_treatment());
                                                bean.setChinese_therapy(item.getChinese_therapy());
                                                bean.setHealth_guid(item.getHealth_guid());
                                                bean.setHealth_tip(item.getHealth_tip());
                                                bean.setHealth_analysis(item.getHealth_analysis());
                                                bean.setSign("http://www.clinic-server.example"+sign);
                                                bean.setRegistration_fee(item.getRegistration_fee());//挂号费
                                                bean.setMedicine_fee(item.getMedicine_fee());//药费
                                                bean.setTreatment_fee(item.getTreatment_fee());//治疗费
                                                bean.setInspection_fee(item.getInspection_fee());//检查费
                                                bean.setOther_fee(item.getOther_fee());//其他费
                                                bean.setYuanc_id(id + "");//id

                                                bean.setApp_pbh(item.getApp_pbh());
                                                bean.setApp_bh(item.getApp_bh());
                                                bean.setIs_qq("3");
                                                bean.setJzyy(item.getJzyy());
                                                bean.setTel(item.getTel());
                                                bean.setFuZhen(item.getFuZhen());

                                                bean.setBeizhu(item.getBeizhu()); //备注
                                                bean.setNow_disease_history(item.getNow_disease_history());
                                                Log.d("ChineseXiangQinActivity", "xy_medical_record_return_bean : " + bean.toString());

                                                if (patientCase != null) {
                                                    Zy_medical_record_return_Dao.insertLove(bean, ChineseXiangQinActivity.this);
                                                    linnear_add.setVisibility(View.GONE);
                                                } else {
                                                    Zy_medical_record_return_Dao.updateLove(bean, ChineseXiangQinActivity.this);
                                                }
                                                progressDialo2.dismiss();
                                                // Only a save from the form clears the cached draft
                                                // and shows the save message; other uploads show the
                                                // upload message.
                                                if (isAdd)
                                                    ACache.get(ChineseXiangQinActivity.this).remove("zy_medical_record_return");
                                                ToastUtils.showToast(ChineseXiangQinActivity.this, isAdd ? "保存成功" : "上传成功");
                                                EventBus.getDefault().post(new VisitDoctorEvent());
                                                fresh();
                                            }
                                        });
                                    }
                                } catch (NumberFormatException e) {
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            ToastUtil.showLong(ChineseXiangQinActivity.this, "病历上传失败");
                                            progressDialo2.dismiss();
                                        }
                                    });
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    ToastUtil.showLong(ChineseXiangQinActivity.this, "病历上传失败");
                                    progressDialo2.dismiss();
                                }
                            });
                        }
                    } catch (JSONException e1) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                ToastUtil.showLong(ChineseXiangQinActivity.this, "病历上传失败");
                                progressDialo2.dismiss();
                            }
                        });
                        e1.printStackTrace();
                    }
                }
            }).start();
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Sends a modify request for an existing follow-up. cid is the row's own yuanc_id and pid is
     * the first visit's. On a positive returned id, the local copy is stored with that id as
     * yuanc_id and with Is_qq "3", then the list refreshes. A non-numeric id leaves lastId at -1
     * and nothing happens.
     */
    private void updateDiseaseRecordNew(ChineseBLBean chineseBLBean, String yuanc_id, String imgPath, String sign) {
        Log.d("ChineseXiangQinActivity", "updateDiseaseRecordNew   :   " + zy_sz_bean.toString());
        Log.d("ChineseXiangQinActivity", "updateDiseaseRecordNew  clickYuanc_id :   " + chineseBLBean.getYuanc_id());
        chineseBLBean.setPatient_id(Long.valueOf(patientBean.getJkb_patient_id()));
        Gson gson = new Gson();
        String beanJson = gson.toJson(chineseBLBean);
        try {
            final JSONObject jsonObject = new JSONObject(beanJson);
            jsonObject.remove("id");
            jsonObject.remove("pid");
            jsonObject.remove("pic");
            jsonObject.remove("sign");

            List<String> data = DbOperator.getInstance().selectLoginInfo();
            jsonObject.put("doctor_hx_account", data.get(1));
            if (patientCase != null) {
                jsonObject.put("visit_doctor_id", patientCase.getId());
                jsonObject.put("patient_hx_account", patientCase.getPatient_id());
            }
            jsonObject.put("patient_id", patientBean.getJkb_patient_id());
            jsonObject.put("cid", chineseBLBean.getYuanc_id());
            jsonObject.put("pid", yuanc_id);
            jsonObject.put("remark", chineseBLBean.getBeizhu());
            jsonObject.put("pic", imgPath);

            // The raw upload path is joined to a fixed host for both the request and the local
            // copy.
            String signStr = "http://www.clinic.example" + sign;
            jsonObject.put("sign", signStr);

            Log.d("ChineseXiangQinActivity", "uploadDiseaseRecordNew1   sign  :    " + signStr);
            StringBuilder mUrl = new StringBuilder();
            mUrl.append("http://www.clinic.example/api/Submit.php?");
            if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
                ToastUtils.showToast(this, "请连接网络!");
                return;
            }
            final String finalJsonString = "" + jsonObject;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    List<NameValuePair> parames = new ArrayList<>();

                    BasicNameValuePair action = new BasicNameValuePair("action",
                            "zy_medical_record");
                    parames.add(action);
                    BasicNameValuePair type = new BasicNameValuePair("type", "modify");
                    parames.add(type);
                    BasicNameValuePair data = new BasicNameValuePair("data", finalJsonString);
                    parames.add(data);
                    String response = new MyHttpClient().posts(parames, mUrl.toString(),
                            ChineseXiangQinActivity.this);
                    Log.e("ChineseXiangQinActivity", "response  ; " + response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int status = jsonObject.getInt("status");
                        if (status == 1) {
                            String dataList = jsonObject.getString("dataList");
                            if (!StringUtil.isEmpty(dataList)) {
                                int lastId = -1;
                                try {
                                    lastId = Integer.parseInt(dataList);
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                                if (lastId > 0) {

                                    final int finalLastId = lastId;
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {

                                            Zy_medical_record_return_Bean xy_medical_record_return_bean = new Zy_medical_record_return_Bean();
                                            xy_medical_record_return_bean.setPid(yuanc_id);
                                            xy_medical_record_return_bean.setPic(imgPath);
                                            xy_medical_record_return_bean.setId(chineseBLBean.getId());//id
                                            xy_medical_record_return_bean.setFzjl(chineseBLBean.getFzjl());//复诊记录
                                            xy_medical_record_return_bean.setSymptom(chineseBLBean.getSymptom());
                                            xy_medical_record_return_bean.setChinese_medicine_diagnosis(chineseBLBean.getChinese_medicine_diagnosis());//中医诊断
                                            xy_medical_record_return_bean.setTreatment_method(chineseBLBean.getTreatment_method());//治疗法则
                                            xy_medical_record_return_bean.setMain_party(chineseBLBean.getMain_party());//主方
                                            xy_medical_record_return_bean.setPharmacy(chineseBLBean.getPharmacy());//药物加减
                                            xy_medical_record_return_bean.setMedicine(chineseBLBean.getMedicine());//中成药
                                            xy_medical_record_return_bean.setUpload_time(chineseBLBean.getUpload_time());//上传时间
                                            xy_medical_record_return_bean.setDepartment(chineseBLBean.getDepartment());//科室
                                            xy_medical_record_return_bean.setDoctor_hx_account(chineseBLBean.getDoctor_hx_account());//医生账号
                                            xy_medical_record_return_bean.setPhysical_check(chineseBLBean.getPhysical_check());//体格检查
                                            xy_medical_record_return_bean.setAssist_check(chineseBLBean.getAssist_check());//辅助检查
                                            xy_medical_record_return_bean.setPatient_id(Long.valueOf(patientBean.getJkb_patient_id()));//患者id
                                            xy_medical_record_return_bean.setWestern_medicine_diagnosis(chineseBLBean.getWestern_medicine_diagnosis());
                                            xy_medical_record_return_bean.setWestern_medicine_treatment(chineseBLBean.getWestern_medicine_treatment());
                                            xy_medical_record_return_bean.setChinese_therapy(chineseBLBean.getChinese_therapy());
                                            xy_medical_record_return_bean.setHealth_guid(chineseBLBean.getHealth_guid());
                                            xy_medical_record_return_bean.setHealth_tip(chineseBLBean.getHealth_tip());
                                            xy_medical_record_return_bean.setHealth_analysis(chineseBLBean.getHealth_analysis());
                                            xy_medical_record_return_bean.setSign("http://www.clinic.example" + sign);
                                            xy_medical_record_return_bean.setRegistration_fee(chineseBLBean.getRegistration_fee());
                                            xy_medical_record_return_bean.setMedicine_fee(chineseBLBean.getMedicine_fee());
                                            xy_medical_record_return_bean.setTreatment_fee(chineseBLBean.getTreatment_fee());
                                            xy_medical_record_return_bean.setInspection_fee(chineseBLBean.getInspection_fee());
                                            xy_medical_record_return_bean.setOther_fee(chineseBLBean.getOther_fee());
                                            xy_medical_record_return_bean.setYuanc_id(finalLastId + "");
                                            xy_medical_record_return_bean.setApp_pbh(chineseBLBean.getApp_pbh());
                                            xy_medical_record_return_bean.setApp_bh(chineseBLBean.getApp_bh());
                                            xy_medical_record_return_bean.setIs_qq("3");
                                            xy_medical_record_return_bean.setJzyy(chineseBLBean.getJzyy());
                                            xy_medical_record_return_bean.setTel(chineseBLBean.getTel());
                                            xy_medical_record_return_bean.setFuZhen(chineseBLBean.getFuZhen());
                                            xy_medical_record_return_bean.setBeizhu(chineseBLBean.getBeizhu());
                                            xy_medical_record_return_bean.setNow_disease_history(chineseBLBean.getNow_disease_history());
                                            Log.d("ChineseXiangQinActivity", "xy_medical_record_return_bean : " + xy_medical_record_return_bean.toString());
                                            if (patientCase != null) {
                                                Zy_medical_record_return_Dao.insertLove(xy_medical_record_return_bean, ChineseXiangQinActivity.this);
                                                linnear_add.setVisibility(View.GONE);
                                            } else {
                                                Zy_medical_record_return_Dao.updateLove(xy_medical_record_return_bean, ChineseXiangQinActivity.this);
                                            }
                                            progressDialo2.dismiss();
                                            ToastUtils.showToast(ChineseXiangQinActivity.this, "上传成功");//上传成功
                                            EventBus.getDefault().post(new VisitDoctorEvent());
                                            fresh();
                                        }
                                    });

                                }
                            }
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showLong(ChineseXiangQinActivity.this, "病历上传失败");
                                    //上传失败
                                    progressDialo2.dismiss();
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }).start();


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }






    @Override
    public void onClick(View view) {
        // Handles the form controls registered in initiaView. The left arrow goes through
        // onBackPressed, the title save stores locally, ed_ks opens the department picker, and the
        // add/subtract buttons open ZyAddsubtractActivity with the last template's strings.
        switch (view.getId()) {

            case com.calvono.publicframework.R.id.img_left:
                onBackPressed();
                break;
            case R.id.txt_right:
                save();
                break;
            case R.id.ed_ks:
                setDismiss(view);
                selectkeshi(view);
                break;

            case R.id.txt_time:
                initTime();
                break;
            case R.id.jiajian_btn:
                // This button passes no "index" extra, while jiajian2_btn and jiajian3_btn pass 2
                // and 3.
                Intent intent = new Intent(ChineseXiangQinActivity.this, ZyAddsubtractActivity.class);
                intent.putExtra("subtraction", subtraction);
                intent.putExtra("medicine", medicine);
                intent.putExtra("chinese_therapy", chinese_therapy);
                startActivity(intent);
                break;
            case R.id.jiajian2_btn:
                openZyAddsubtractActivity(2);
                break;
            case R.id.jiajian3_btn:
                openZyAddsubtractActivity(3);
                break;
            case R.id.iv_new_add_photo:
                requestCarema();
                break;
            case R.id.have_moban:

                // Templates open only when category "0" exists in the local template tables.
                if (Zy_medical_category_Dao.queryLoveByID(this, "0").size() > 0) {
                    startActivity(new Intent(ChineseXiangQinActivity.this, Zy_moban_Activity.class));
                } else {
                    ToastUtils.showToast(context, "尚未下载模板");
                }
                break;
            case R.id.btn_img_more_layout:

                // Gallery pick with request code 1 and no callback; onActivityResult reads the
                // picked URI from the result intent.
                if (adapter.getCount() >= 10) {
                    ToastUtils.showToast(this, "最多保存10张图片！");
                    return;
                }
                ImageHelper.selectPicture(ChineseXiangQinActivity.this, 1, null);

                break;

        }
    }

    /**
     * Opens a date-time picker between two fixed bounds, starting at the current minute. A
     * non-empty selection replaces tvTime.
     */
    private void initTime() {

        SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String time = date.format(new Date(System.currentTimeMillis()));
        CustomDatePicker mDatePicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口，获得选中的时间
                if (!TextUtils.isEmpty(time))
                    tvTime.setText(time);
            }
        }, "2010-01-01 00:01", "2099-12-31 23:59");
        mDatePicker.showSpecificTime(true); // 显示时和分
        mDatePicker.setIsLoop(true); // 允许循环滚动
        mDatePicker.show(time);
    }


    /***
     * @param index 作为 "index" 传给加减页面
     */
    private void openZyAddsubtractActivity(int index) {
        // Sends the same three template strings as the jiajian_btn case, plus the index.
        Intent intent = new Intent(ChineseXiangQinActivity.this, ZyAddsubtractActivity.class);
        intent.putExtra("subtraction", subtraction);
        intent.putExtra("medicine", medicine);
        intent.putExtra("chinese_therapy", chinese_therapy);
        intent.putExtra("index", index);
        startActivity(intent);
    }

    /**
     * Inserts the form as a local follow-up without validation or upload. The signature comes from
     * zy_sz_bean, which must be non-null, and the parent id is enterid.
     */
    private void save() {
        /**
         * 保存本地病历
         */

        health_analysis = App.getInstance().getHealth_analysis();
        health_guid = App.getInstance().getHealth_guid();
        health_tip = App.getInstance().getHealth_tip();


        Zy_medical_record_return_Bean bean = new Zy_medical_record_return_Bean();
        bean.setSign(zy_sz_bean.getSign());

        bean.setPid("" + enterid);//病例
        bean.setUpload_time(tvTime.getText().toString());//上传时间
        bean.setDepartment(ed_ks.getText().toString());//科室
        bean.setDoctor_hx_account(hx_account);//医生账号
        bean.setPhysical_check(tv_initial_diagnosis.getText().toString());//体格检查
        bean.setAssist_check(tv_prescription.getText().toString());//辅助检查
        bean.setChinese_medicine_diagnosis(et_zy_zd.getText().toString());//中医诊断
        bean.setWestern_medicine_diagnosis(et_xy_zd.getText().toString());//西医诊断
        bean.setTreatment_method(et_zhifa.getText().toString());//治疗法则
        bean.setMain_party(et_zhufang.getText().toString());//中药组方
        bean.setPharmacy(et_yongyao.getText().toString());//用药
        bean.setWestern_medicine_treatment(et_xy_zhiliao.getText().toString());//西医治疗
        bean.setMedicine(et_zcy.getText().toString());//中成药
        bean.setChinese_therapy(et_qita.getText().toString());//其他疗法
        bean.setSymptom(tv_auxiliary_check.getText().toString());//症状
        bean.setRegistration_fee(et_guahao.getText().toString());//挂号费
        bean.setMedicine_fee(et_yaofei.getText().toString());//药费
        bean.setTreatment_fee(et_zhiliao.getText().toString());//治疗费
        bean.setInspection_fee(et_jiancha.getText().toString());//检查费
        bean.setOther_fee(et_qita_money.getText().toString());//其他费
        bean.setHealth_analysis(health_analysis);//分析
        bean.setHealth_tip(health_tip);//温馨提示
        bean.setHealth_guid(health_guid);//指导

        if (!StringUtil.isEmpty(adapter.getAll()))
            bean.setPic(adapter.getAll());//病例图片的地址
        Zy_medical_record_return_Dao.insertLove(bean, this);
        ToastUtils.showToast(this, "添加成功");

    }


    /**
     * 按编号从服务器查询病历详情
     */
    private void getDetailData() {
        // Asks the server for the record by id, using sid or, when sid is null, enterid, with a
        // fixed platform value. The first element of dataList becomes zy_sz_bean, with yuanc_id
        // set from its id, and fresh() is posted to the UI thread. An empty list or a parse error
        // leaves the screen empty.
        if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
            ToastUtils.showLongToast(this, "请连接网络!");
            return;
        }
        StringBuilder mUrl = new StringBuilder();
        mUrl.append("http://www.clinic.example/api/Submit.php?");
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<NameValuePair> parames = new ArrayList<>();


                BasicNameValuePair action = new BasicNameValuePair("action",
                        "zy_medical_record");
                parames.add(action);

                Map<String, String> map = new HashMap<>();
                map.put("id", sid == null ? enterid : sid + "");
                map.put("platform", "ysb");
                Gson gson = new Gson();
                String data = gson.toJson(map);
                BasicNameValuePair data_p = new BasicNameValuePair("data", data);
                parames.add(data_p);

                BasicNameValuePair check_ = new BasicNameValuePair("type", "selectbyid");
                parames.add(check_);
                String response = new MyHttpClient().posts(parames, mUrl.toString(), ChineseXiangQinActivity.this);
                try {

                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("status").equals("1")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("dataList");
                        if (jsonArray.length() > 0) {
                            zy_sz_bean = JsonUtils.fromJson(jsonArray.getString(0), Zy_medical_record_Bean.class);
                            zy_sz_bean.setYuanc_id(zy_sz_bean.getId() + "");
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
     * Same count-then-signature chain as uploadPic2. The last step stores the raw signature path
     * in the row and calls uploadDiseaseRecordNew with zy_sz_bean's yuanc_id and pic.
     */
    private void uploadPic1(final ChineseBLBean chineseBLBean, final File file, final int dataSize, final int index) {
        final DialogProgress progressDialog = new DialogProgress(ChineseXiangQinActivity.this);
        progressDialog.show();
        if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
            progressDialog.dismiss();
            ToastUtils.showLongToast(this, "请连接网络!");
            return;
        }

        PostFormBuilder builder = OkHttpUtils.post();
        builder.url("https://www.clinic.example/api/Uploadimg.php");
        String ramdomStr = FileHelper.getRandomString(8);
        String mytimestamp = FileHelper.getTimestamp(this);

        // 签名：MD5(#密钥|时间戳|随机串|密钥#)
        String signature_js = "#YOUR_SIGNATURE_KEY|" + mytimestamp + "|" + ramdomStr
                + "|YOUR_SIGNATURE_KEY#";

        String signature = FileHelper.toMD5(signature_js);
        List<String> data = DbOperator.getInstance().selectLoginInfo();
        String username = data.get(1);
        String pwd = data.get(2);
        String imie = FileHelper.getImieStatus(this);

        builder.addFile("file", file.getName(), file)
                .addParams("username", username)
                .addParams("pwd", pwd)
                .addParams("serial_number", imie)
                .addParams("timestamp", mytimestamp)
                .addParams("randomstr", ramdomStr)
                .addParams("signature", signature)
                .addParams("type", "6");

        builder.build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        progressDialog.dismiss();

                    }

                    @Override
                    public void onResponse(String s, int id) {
                        progressDialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            String dataList = jsonObject.getString("dataList");
                            JSONObject jsonObject_ = new JSONObject(dataList);
                            String pic_path = jsonObject_.getString("pic_path");
                            if (index == 0) {
                                imageList.add(pic_path);
                                if (dataSize == imageList.size()) {
                                    uploadPic1(chineseBLBean, new File(chineseBLBean.getSign()), 1, 1);
                                }
                            } else {
                                chineseBLBean.setPic(StringUtil.getDouHaoGeKaiAndHTTP(imageList) + "");
                                chineseBLBean.setSign(pic_path);
                                uploadDiseaseRecordNew(chineseBLBean,zy_sz_bean.getYuanc_id(),zy_sz_bean.getPic());
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * Unsaved form input raises the exit prompt. Otherwise the screen closes with result code 3
     * and returns the "ppp" value under "position".
     */
    @Override
    public void onBackPressed() {
/**
 * 点住app返回按钮返回相应的pager
 */
        if (hasUnsavedData()) {
            showExitTipDialog();
        } else {
            Intent intent = new Intent();
            intent.putExtra("position", position);
            setResult(3, intent);
            finish();
        }


    }
}
