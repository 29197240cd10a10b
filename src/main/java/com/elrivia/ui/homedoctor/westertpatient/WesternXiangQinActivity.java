/*
 * Shows one medical record and the rows stored under it as a single list, and lets the user add,
 * upload, delete, print and share those rows. onCreate loads the main record into xy_sz_bean,
 * either from the local database or from the server through getDetailData. fresh() then rebuilds
 * list_ndy with that record first and the rows from Xy_medical_record_return_Dao after it, and
 * initView binds the list. initiaView wires a separate input form whose save button runs save_fz,
 * which either stores a row locally or posts it through uploadDiseaseRecordNew, and both paths end
 * in fresh(). Export actions set the shared field bean; createHtml or createPrescriptionHtml turn
 * it into HTML, createPDF writes a PDF, and intoDialog or intoDialog2 offer share or print-preview
 * targets for that file.
 */
package com.elrivia.ui.homedoctor.westertpatient;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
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
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.elrivia.adapter.CommonAdapter;
import com.elrivia.adapter.ShowImageAdapter;
import com.elrivia.bean.PatientCase;
import com.elrivia.bean.PatientFileBean;
import com.elrivia.bean.VisitDoctorEvent;
import com.elrivia.bean.WesternBLBean;
import com.elrivia.bean.XyEndBean;
import com.elrivia.comm.App;
import com.elrivia.comm.DialogHelper;
import com.elrivia.comm.FileHelper;
import com.elrivia.comm.ImageHelper;
import com.elrivia.comm.MyFont;
import com.elrivia.comm.URLConfig;
import com.elrivia.database.DbOperator;
import com.elrivia.holder.ViewHolder;
import com.elrivia.ui.DragImageActivity;
import com.elrivia.ui.R;
import com.elrivia.ui.SystemUpdate;
import com.elrivia.ui.account.CommonDialogssss;
import com.elrivia.ui.homedoctor.PrintingPreviewActivity;
import com.elrivia.ui.wxapi.MyWXApi;
import com.elrivia.ui.wxapi.WXShare;
import com.elrivia.utils.DialogProgress;
import com.elrivia.utils.JsonUtils;
import com.elrivia.utils.LayoutToBitmap;
import com.elrivia.utils.StringUtil;
import com.elrivia.utils.network.MyHttpClient;
import com.elrivia.utils.network.NetWorkReceiverUtils;
import com.elrivia.utils.sys.ToastUtils;
import com.elrivia.view.NoScrollGridView;
import com.google.gson.Gson;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.tool.xml.XMLWorkerHelper;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import dao.Xy_medical_record_Bean;
import dao.Xy_medical_record_Dao;
import dao.Xy_medical_record_category_Dao;
import dao.Xy_medical_record_return_Bean;
import dao.Xy_medical_record_return_Dao;
import dao.Zy_medical_template_Bean;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * The fields below are shared between onCreate, fresh(), the adapter's click handlers, the form
 * and the export dialogs, so the order in which they are assigned matters: xy_sz_bean before
 * fresh(), and bean plus the two file names before any dialog is built.
 */
public class WesternXiangQinActivity extends AppCompatActivity {
    /**
     * Row picked by the last print, share or health button in the list. createHtml,
     * createPrescriptionHtml and the preview buttons all read it, so it has to be assigned before
     * intoDialog or intoDialog2 runs.
     */
    private WesternBLBean bean;
    /**
     * Record id taken from the intent; onCreate uses it for the local lookup and getDetailData
     * sends it as the id of the remote query.
     */
    private String id;
    /**
     * Rows whose pid matches the main record id, as returned by
     * Xy_medical_record_return_Dao.queryLove; each fresh() call replaces the list.
     */
    private List<Xy_medical_record_return_Bean> fz_list = new ArrayList<>();
    /**
     * Set only when the intent carries patientCase. Its presence opens the input form at start,
     * makes save_fz upload directly instead of inserting a local row, and adds visit_doctor_id to
     * every upload.
     */
    private PatientCase patientCase;
    private ListView listview_western;
    private ImageView edit_qm;
    /**
     * Main record. onCreate first reads it from the intent, then replaces it with the local row of
     * the same id when one exists; otherwise getDetailData overwrites it from the server reply on
     * a worker thread.
     */
    private Xy_medical_record_Bean xy_sz_bean;
    private CommonAdapter<WesternBLBean> commadapter;
    /**
     * Data behind the list adapter: fresh() clears it and adds the main record at index 0, then
     * the stored rows in query order at indexes 1 and up.
     */
    private List<WesternBLBean> list_ndy = new ArrayList<>();
    /**
     * Root view of the row most recently bound in convert; the share button renders this view to a
     * jpeg named after save_name.
     */
    private View disease_layout;
    private String img_pith;
    private int img_size;
    /**
     * type comes from the intent: "1" opens the input form at start and "mobile" hides the four
     * contact icons. sz_id is the main record id as text, set in fresh() and parsed by save_fz
     * into the new row's pid.
     */
    private String type, sz_id;
    private LinearLayout linnear_add;
    private PatientFileBean patientBean;
    private Calendar calendar;
    private TextView tvTime, ed_ks, have_moban, ed_fzjl;
    /**
     * Input-form fields found in initiaView. save_fz reads them when saving, and onEventMainThread
     * writes the diagnosis, treatment and other-therapy fields when a template event arrives.
     */
    private EditText tvComplain, edjws, tv_xy_zhenduan, tv_xy_zzhiliao, tv_qita_liaofa, tvPresent, et_jiancha,
            et_qita, tvPhysicalCheck, tvAuxiliaryCheck, et_guahao, et_yaofei, et_zhiliao;
    /**
     * Total label for the five fee inputs; every jisuan watcher rewrites it after each edit.
     */
    private TextView et_heji;
    private TextView uploadBtn, takePhotoBtn;

    /**
     * A single listener instance shared by several form views; Click.onClick tells them apart by
     * comparing the view reference.
     */
    private Click click;
    private NoScrollGridView gridView;
    private Context context;

    /**
     * File names built from the patient name and the row's diagnosis: save_name names the jpeg of
     * the record layout, save_name_cf names the PDF written under the external temp folder.
     */
    private String save_name_cf;
    private String save_name;
    /**
     * Image grid adapter of the input form, created by showImageLayoout. save_fz reads its joined
     * paths, and the gallery and camera paths check its count against the 10-image cap.
     */
    private ShowImageAdapter adapter;
    /**
     * Image paths for the input form; initiaView seeds it from patientCase.getImage() split on
     * commas before showImageLayoout binds it.
     */
    private List<String> beanList = new ArrayList<>();
    /**
     * Uri handed back by ImageHelper when a camera capture starts; onActivityResult consumes it
     * for request code 2 and then clears it.
     */
    private Uri imageUri;
    /**
     * dialog holds the share targets and dialog2 the print previews; both are rebuilt from scratch
     * on every export click.
     */
    private Dialog dialog, dialog2;
    /**
     * Stays false in this class, so initiaView hides the complaint and history sections of the
     * input form and their titles.
     */
    private boolean is_sz = false;

    //各项收费
    private double registrationFee = 0.0, medicineFee = 0f, treatmentFee = 0f, inspectionFee = 0f, otherFee = 0f;

    /**
     * Order matters here: the record has to be loaded before fresh() binds the list, and
     * initiaView must run before any save, because save_fz reads the form views and the image
     * adapter that initiaView creates.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_western_xingqin);
        linnear_add = (LinearLayout) findViewById(R.id.linnear_add);
        // Signature image of the form; fresh() loads the main record's sign into this view.
        edit_qm = (ImageView) findViewById(R.id.edit_qm);

        Intent intent = getIntent();
        // patientBean feeds the patient header of row 0, the PDF headers, the contact icons, the
        // file names and the patient id sent on every save and upload.
        patientBean = (PatientFileBean) intent.getSerializableExtra("patientFileBean");
        xy_sz_bean = (Xy_medical_record_Bean) intent.getSerializableExtra("xy_sz_bean");
        type = intent.getStringExtra("type");
        id = intent.getStringExtra("id");
        // An intent carrying patientCase shows the input form at once, with a save button that
        // saves the row and then hides the soft keyboard.
        if (getIntent().hasExtra("patientCase")) {
            patientCase = (PatientCase) getIntent().getSerializableExtra("patientCase");
            linnear_add.setVisibility(View.VISIBLE);
            LinearLayout saveBtn = (LinearLayout) findViewById(R.id.saveBtn);
            saveBtn.setVisibility(View.VISIBLE);
            saveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    save_fz();
                    setDismiss(view);
                }
            });
        }
        // type "1" opens the same form. If both conditions hold, this listener replaces the one
        // set just above, with the same effect.
        if (type.equals("1")) {
            linnear_add.setVisibility(View.VISIBLE);
            LinearLayout saveBtn = (LinearLayout) findViewById(R.id.saveBtn);
            saveBtn.setVisibility(View.VISIBLE);
            saveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    save_fz();
                    setDismiss(view);
                }
            });
        }
        // Logs the record passed in the intent; the lookup below may replace it.
        System.out.println(JsonUtils.toJson(xy_sz_bean));
        // A local row with this id wins and jilu becomes 0, meaning the signature is a file path.
        // Otherwise jilu is 1 and the record comes from the server, so the list stays unbound
        // until getDetailData's callback runs fresh().
        List<Xy_medical_record_Bean> list = Xy_medical_record_Dao.queryBYID(this, id);
        if (list.size() > 0) {
            xy_sz_bean = list.get(0);
            jilu = 0;
            fresh();
        } else {
            jilu = 1;
            getDetailData();
        }
        // context is assigned after the synchronous fresh() call; the code that fresh() runs
        // straight away refers to the activity directly, and context is only needed later by click
        // handlers.
        context = this;

        calendar = Calendar.getInstance();
        click = new Click();
        initiaView();
        // Registers for the template events handled in onEventMainThread; onDestroy unregisters to
        // match.
        EventBus.getDefault().register(this);

    }

//----------------------------------------------------------刷新列表----------------------------------
private  int jilu=0;
    /**
     * Rebuilds list_ndy from xy_sz_bean and its stored rows, then creates a new adapter through
     * initView. It runs after every load, save, upload, delete and template event, and it reads
     * xy_sz_bean.getId(), so that field must already be set.
     */
    private void fresh() {
        // With jilu 0 the sign value is loaded as a File; with jilu 1 the string is passed to
        // Glide as it stands.
        if(jilu==0){
            if (xy_sz_bean != null && !StringUtil.isEmpty(xy_sz_bean.getSign())) {
                Glide.with(this).load(new File(xy_sz_bean.getSign())).into(edit_qm);
            }
        }else if (jilu==1){
            if (xy_sz_bean != null && !StringUtil.isEmpty(xy_sz_bean.getSign())) {
                Glide.with(this).load(xy_sz_bean.getSign()).into(edit_qm);
            }
        }

        // Cleared first so that repeated calls rebuild the list instead of stacking the same rows
        // again.
        list_ndy.clear();
        // 复诊记录独有
        sz_id = String.valueOf(xy_sz_bean.getId());

        // 吧中药服药指导从实诊档案表获取,放进复诊里面的第一条记录，做为第一个复诊记录
        WesternBLBean bean0 = new WesternBLBean();
        // Field-by-field copy of the main record, including the five fee strings, pid and tx_time,
        // into the list type for position 0.
        bean0.setId(xy_sz_bean.getId());
        bean0.setYuanc_id(xy_sz_bean.getYuanc_id());
        bean0.setUpload_time(xy_sz_bean.getUpload_time());
        bean0.setDepartment(xy_sz_bean.getDepartment());
        bean0.setDoctor_hx_account(xy_sz_bean.getDoctor_hx_account());
        bean0.setMain_suit(xy_sz_bean.getMain_suit());
        bean0.setNow_disease_history(xy_sz_bean.getNow_disease_history());
        bean0.setPast_history(xy_sz_bean.getPast_history());
        bean0.setPhysical_check(xy_sz_bean.getPhysical_check());
        bean0.setAssist_check(xy_sz_bean.getAssist_check());
        bean0.setPatient_id(xy_sz_bean.getPatient_id());
        bean0.setWestern_medicine_diagnosis(xy_sz_bean.getWestern_medicine_diagnosis());
        bean0.setWestern_medicine_treatment(xy_sz_bean.getWestern_medicine_treatment());
        bean0.setChinese_therapy(xy_sz_bean.getChinese_therapy());
        bean0.setHealth_analysis(xy_sz_bean.getHealth_analysis());
        bean0.setHealth_tip(xy_sz_bean.getHealth_tip());
        bean0.setHealth_guid(xy_sz_bean.getHealth_guid());
        bean0.setPic(xy_sz_bean.getPic());
        bean0.setSign(xy_sz_bean.getSign());
        bean0.setUpload_time(xy_sz_bean.getUpload_time());

        //订单字段
        bean0.setRegistration_fee(xy_sz_bean.getRegistration_fee());
        bean0.setMedicine_fee(xy_sz_bean.getMedicine_fee());
        bean0.setTreatment_fee(xy_sz_bean.getTreatment_fee());
        bean0.setInspection_fee(xy_sz_bean.getInspection_fee());
        bean0.setOther_fee(xy_sz_bean.getOther_fee());
        bean0.setPid(xy_sz_bean.getPid());
        bean0.setTx_time(xy_sz_bean.getTx_time());
        list_ndy.add(bean0);

        // Rows are looked up by the main record id, the same value save_fz writes as pid. A null
        // or empty result leaves only the main record in the list.
        fz_list = Xy_medical_record_return_Dao.queryLove(this, String.valueOf(xy_sz_bean.getId()));
        if (fz_list != null && fz_list.size() > 0) {
            for (int i = 0; i < fz_list.size(); i++) {
                // Same mapping as zy_medical_record_return_BeanToWesternBLBeann, written inline,
                // with fzjl copied as well.
                WesternBLBean bean = new WesternBLBean();
                bean.setFzjl(fz_list.get(i).getFzjl());
                bean.setId(fz_list.get(i).getId());
                bean.setYuanc_id(fz_list.get(i).getYuanc_id());
                bean.setUpload_time(fz_list.get(i).getUpload_time());
                bean.setDepartment(fz_list.get(i).getDepartment());
                bean.setDoctor_hx_account(fz_list.get(i).getDoctor_hx_account());
                bean.setMain_suit(fz_list.get(i).getMain_suit());
                bean.setNow_disease_history(fz_list.get(i).getNow_disease_history());
                bean.setPast_history(fz_list.get(i).getPast_history());
                bean.setPhysical_check(fz_list.get(i).getPhysical_check());
                bean.setAssist_check(fz_list.get(i).getAssist_check());
                bean.setPatient_id(fz_list.get(i).getPatient_id());
                bean.setWestern_medicine_diagnosis(fz_list.get(i).getWestern_medicine_diagnosis());
                bean.setWestern_medicine_treatment(fz_list.get(i).getWestern_medicine_treatment());
                bean.setChinese_therapy(fz_list.get(i).getChinese_therapy());
                bean.setHealth_analysis(fz_list.get(i).getHealth_analysis());
                bean.setHealth_tip(fz_list.get(i).getHealth_tip());
                bean.setHealth_guid(fz_list.get(i).getHealth_guid());
                bean.setPic(fz_list.get(i).getPic());
                bean.setSign(fz_list.get(i).getSign());
                bean.setUpload_time(fz_list.get(i).getUpload_time());
                //订单字段
                bean.setRegistration_fee(fz_list.get(i).getRegistration_fee());
                bean.setMedicine_fee(fz_list.get(i).getMedicine_fee());
                bean.setTreatment_fee(fz_list.get(i).getTreatment_fee());
                bean.setInspection_fee(fz_list.get(i).getInspection_fee());
                bean.setOther_fee(fz_list.get(i).getOther_fee());
                bean.setPid(fz_list.get(i).getPid());
                bean.setTx_time(fz_list.get(i).getTx_time());
                list_ndy.add(bean);
            }

        }
        // initView builds a fresh adapter each time rather than notifying the old one, so every
        // call rebinds all rows.
        initView();
    }


    /**
     * Shows a centred popup with a fixed list of departments. Picking one writes its text into
     * ed_ks and restores the window brightness.
     */
    private void selectkeshi(View v) {
        View contentView = LayoutInflater.from(context).inflate(
                R.layout.pop_doctor_listview, null);
        TextView title = (TextView) contentView.findViewById(R.id.item_doctor_name);
        title.setText("请选择科室");
        final List<String> arrayList = new ArrayList<>();
        arrayList.add("内科");
        arrayList.add("儿科");
        arrayList.add("妇科");
        arrayList.add("外科");
        arrayList.add("皮肤科");
        arrayList.add("五官科");
        arrayList.add("其他");
        // Inline adapter over the fixed department list; it reuses row views through MyViewHolder
        // tags.
        BaseAdapter adapter = new BaseAdapter() {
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
                // A row view is inflated only when ListView has none to recycle; a recycled row
                // reuses the TextView cached in its tag.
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

        ListView lv_doctorname = (ListView) contentView
                .findViewById(R.id.list_doctor);
        lv_doctorname.setAdapter(adapter);

        // Popup sized to its content. Focusable, a background drawable and outside touch together
        // let a tap outside close it, which fires the dismiss listener below.
        final PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);

        //设置背景半透明
        final WindowManager.LayoutParams wlBackground = getWindow().getAttributes();
        wlBackground.alpha = 0.7f;
        getWindow().setAttributes(wlBackground);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        lv_doctorname.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                //关闭弹窗
                popupWindow.dismiss();
                //清除背景半透明
                WindowManager.LayoutParams wl1 = getWindow().getAttributes();
                wl1.alpha = 1f;
                getWindow().setAttributes(wl1);
                // Writes the chosen text, for example the entry at position 2, into the department
                // view of the form; save_fz later stores it as department.
                ed_ks.setText(arrayList.get(position));
            }
        });
        //设置窗口消失监听
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                wlBackground.alpha = 1f;
                getWindow().setAttributes(wlBackground);
                popupWindow.dismiss();
            }
        });
        // Guard against a repeated show on the popup just built.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
    }

    //---------------------------------------listview的初始化------------------------------------

    private void initView() {
        listview_western = (ListView) findViewById(R.id.listview_western);
        commadapter = new CommonAdapter<WesternBLBean>(this, list_ndy, R.layout.western_hehe_item) {

            @Override
            public void convert(final ViewHolder helper, final WesternBLBean item, final int position) {
                // Kept in a field so the share handler can render the row layout to a jpeg.
                disease_layout = helper.getConvertView();
                helper.getView(R.id.new_action_bar).setVisibility(View.GONE);
                LinearLayout linnear_patient = helper.getView(R.id.linnear_patient);
                LinearLayout linnear_upload = helper.getView(R.id.linnear_upload);
                LinearLayout linnear_modify = helper.getView(R.id.linnear_modify);
                LinearLayout linnear_delete = helper.getView(R.id.linnear_delete);
                LinearLayout linnear_fzjl = helper.getView(R.id.linnear_fzjl);
                TextView text_line_ks = helper.getView(R.id.text_line_ks);
                LinearLayout linnr_ks = helper.getView(R.id.linnr_ks);
                TextView fz_line = helper.getView(R.id.fz_line);
                // 加复诊记录的修改
                TextView ed_fzjl = helper.getView(R.id.ed_fzjl);
                // fzjl is shown on every row; the main record has none, so row 0 shows whatever
                // its bean holds.
                ed_fzjl.setText(item.getFzjl());

                /**
                 * 第几次复诊text
                 * */
                TextView t0 = helper.getView(R.id.t0);
                /**
                 * 主诉等的lv
                 * */
                LinearLayout linnear_zhusu = helper.getView(R.id.linnear_zhusu);
                LinearLayout linnear_xbs = helper.getView(R.id.linnear_xbs);
                LinearLayout linnear_jws = helper.getView(R.id.linnear_jws);

                TextView t1 = helper.getView(R.id.t1);
                TextView t2 = helper.getView(R.id.t2);
                TextView t3 = helper.getView(R.id.t3);

                // 未上传的记录才显示上传和修改
                if (StringUtil.isEmpty(String.valueOf(list_ndy.get(position).getYuanc_id()))) {
                    linnear_upload.setVisibility(View.VISIBLE);
                    linnear_modify.setVisibility(View.VISIBLE);

                    linnear_upload.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A row can be uploaded only after the main record has a yuanc_id,
                            // because that id is passed to the upload call.
                            if (StringUtil.isEmpty(String.valueOf(xy_sz_bean.getYuanc_id()))) {
                                ToastUtils.showToast(WesternXiangQinActivity.this, "请先上传首诊");
                            } else {
                                String pic = item.getPic();
                                uploadDiseaseRecordNew(item, xy_sz_bean.getYuanc_id(), pic);
                            }
                        }
                    });

                } else {

                    linnear_upload.setVisibility(View.GONE);
                    linnear_modify.setVisibility(View.GONE);

                }
                // Opens the edit screen for this row using its local id and the patient bean.
                linnear_modify.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(WesternXiangQinActivity.this, ModifyDiseaseRecordFuzhenActivity.class);
                        intent.putExtra("id", String.valueOf(item.getId()));
                        intent.putExtra("bean", patientBean);
                        WesternXiangQinActivity.this.startActivity(intent);
                    }
                });
                // Delete asks for confirmation, removes the local row by id and rebuilds the list
                // through fresh().
                linnear_delete.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        final CommonDialogssss commonDialog = new CommonDialogssss(WesternXiangQinActivity.this,
                                R.style.dialog);
                        commonDialog.setContent("删除后不可恢复，确定要删除？");
                        commonDialog.setRightBtnText("确定");
                        commonDialog.setLeftBtnText("取消");
                        commonDialog.setListener(new CommonDialogssss.DialogClickListener() {
                            @Override
                            public void onLeftBtnClick(Dialog dialog) {
                                dialog.dismiss();

                            }

                            @Override
                            public void onRightBtnClick(Dialog dialog) {
                                Xy_medical_record_return_Dao.deleteLove(item.getId(), WesternXiangQinActivity.this);
                                Toast.makeText(WesternXiangQinActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                                fresh();
                            }
                        });
                        commonDialog.show();
                    }
                });

                // Row 0 is the main record: it shows the department, the complaint and history
                // sections with their titles and the patient header, and hides every row action.
                if (position == 0) {
                    fz_line.setVisibility(View.GONE);
                    text_line_ks.setVisibility(View.VISIBLE);
                    linnr_ks.setVisibility(View.VISIBLE);
                    //复诊记录编辑
                    linnear_fzjl.setVisibility(View.VISIBLE);
                    //第几次复诊记录
                    t0.setVisibility(View.GONE);
                    //主诉等的lv
                    linnear_zhusu.setVisibility(View.VISIBLE);
                    linnear_xbs.setVisibility(View.VISIBLE);
                    linnear_jws.setVisibility(View.VISIBLE);
                    //主诉等的标题
                    t1.setVisibility(View.VISIBLE);
                    t2.setVisibility(View.VISIBLE);
                    t3.setVisibility(View.VISIBLE);
                    //复诊记录编辑
                    linnear_fzjl.setVisibility(View.GONE);
                    linnear_upload.setVisibility(View.GONE);
                    linnear_modify.setVisibility(View.GONE);
                    linnear_delete.setVisibility(View.GONE);

                    linnear_patient.setVisibility(View.VISIBLE);
                    //初始化患者信息
                    TextView tv_lxr = helper.getView(R.id.tv_lxr);
                    TextView tv_qq = helper.getView(R.id.tv_qq);
                    TextView tv_name = helper.getView(R.id.tv_name);
                    TextView tv_sex = helper.getView(R.id.tv_sex);
                    TextView tv_birthday = helper.getView(R.id.tv_birthday);
                    TextView tv_zhiye = helper.getView(R.id.tv_zhiye);
                    TextView tv_marry = helper.getView(R.id.tv_marry);
                    TextView tv_adress = helper.getView(R.id.tv_adress);
                    TextView tv_tel = helper.getView(R.id.tv_tel);
                    TextView tv_weixin = helper.getView(R.id.tv_weixin);
                    tv_name.setText(patientBean.getPatient_name());
                    tv_sex.setText(patientBean.getSex());
                    String birthday = patientBean.getBirthday();
                    // Age in years is the current year minus the first four characters of the
                    // birthday, ignoring month and day; those four characters must be digits,
                    // since Integer.parseInt throws otherwise.
                    if (!StringUtil.isEmpty(birthday)) {
                        int birth_year = Integer.parseInt(birthday.substring(0, 4));
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                        Calendar calendar1 = Calendar.getInstance(Locale.CHINA);
                        String format = String.valueOf(sdf.format(calendar1.getTime()));
                        String substring = format.substring(0, 4);
                        int years = Integer.parseInt(substring) - birth_year;
                        tv_birthday.setText(years + "岁");
                    }
                    tv_zhiye.setText(patientBean.getZhiye());
                    if (!StringUtil.isEmpty(patientBean.getMarriage())) {
                        // Marriage "1" shows the married label; any other non-empty value shows
                        // the unmarried label, and an empty value leaves the view as it is.
                        tv_marry.setText(patientBean.getMarriage().equals("1") ? "已婚" : "未婚");
                    }
                    tv_lxr.setText(patientBean.getContacts());
                    tv_adress.setText(patientBean.getAddress());
                    tv_tel.setText(patientBean.getMobile());
                    tv_weixin.setText(patientBean.getWeixin());
                    tv_qq.setText(patientBean.getQq());
                    ImageView edit_qm = helper.getView(R.id.edit_qm);


                    // The signature is shown only when item.getSign() names an existing local
                    // file; a value that is not a local path leaves the view as bound.
                    File file = new File(item.getSign());
                    if (file.exists()) {
                        Glide.with(WesternXiangQinActivity.this).load(file).into(edit_qm);
                    }

                } else {
                    fz_line.setVisibility(View.VISIBLE);
                    text_line_ks.setVisibility(View.GONE);
                    linnr_ks.setVisibility(View.GONE);
                    //复诊记录编辑
                    linnear_fzjl.setVisibility(View.VISIBLE);
                    //第几次复诊记录
                    t0.setVisibility(View.GONE);
                    //主诉等的lv
                    linnear_zhusu.setVisibility(View.GONE);
                    linnear_xbs.setVisibility(View.GONE);
                    linnear_jws.setVisibility(View.GONE);
                    //主诉等的标题
                    t1.setVisibility(View.GONE);
                    t2.setVisibility(View.GONE);
                    t3.setVisibility(View.GONE);

                    linnear_patient.setVisibility(View.GONE);
                    linnear_delete.setVisibility(View.VISIBLE);

                    ImageView edit_qm = helper.getView(R.id.edit_qm);
                    File file = new File(item.getSign());
                    if (file.exists()) {

                        Glide.with(WesternXiangQinActivity.this).load(file).into(edit_qm);
                    }
                }
                // Row n is labelled with n, so the first stored row reads 1 and the third reads 3;
                // the label view is hidden on row 0.
                fz_line.setText("复诊 " + position);


                //那个可以单次编辑那层view
                final LinearLayout linear_item_xm_fuzhen = (LinearLayout) helper.getView(R.id.linear_item_xm);
                // Only the last row, index size minus 1, gets the highlight and a click that
                // reveals the input form; with three entries in the list that is index 2.
                if (list_ndy.size() == position + 1) {//最后一次复诊，可以单次编辑，并加背景颜色
                    linear_item_xm_fuzhen.setBackgroundResource(R.drawable.shape3);
                    linear_item_xm_fuzhen.setClickable(true);
                    linear_item_xm_fuzhen.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            linnear_add.setVisibility(View.VISIBLE);
                            LinearLayout saveBtn = (LinearLayout) findViewById(R.id.saveBtn);
                            saveBtn.setVisibility(View.VISIBLE);
                            saveBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view1) {
                                    save_fz();
                                    setDismiss(view1);
                                }
                            });
                        }
                    });
                } else {
                    // Other rows reset background and clickability explicitly because ListView
                    // recycles row views, and a recycled former last row would otherwise keep its
                    // highlight and click.
                    linear_item_xm_fuzhen.setBackgroundResource(R.drawable.login_white_bg);
                    linear_item_xm_fuzhen.setClickable(false);
                }

                // Date and department come straight from the row; the remaining setText calls fill
                // the text sections.
                helper.setText(R.id.ed_time, item.getUpload_time());

                helper.setText(R.id.ed_ks, item.getDepartment());//科室

                helper.setText(R.id.tvComplain, item.getMain_suit());// 主诉
                helper.setText(R.id.tvPresent, item.getNow_disease_history());// 现病史
                helper.setText(R.id.tv_jws, item.getPast_history());// 既往史
                helper.setText(R.id.tvPhysicalCheck, item.getPhysical_check());// 身体检查
                helper.setText(R.id.tv_auxiliary_check, item.getAssist_check());// 助理检查
                helper.setText(R.id.tvzzzhenduan, item.getWestern_medicine_diagnosis());// 西医诊段
                helper.setText(R.id.tvzzzhiliao, item.getWestern_medicine_treatment());// 西医治疗
                helper.setText(R.id.tvchinatreat, item.getChinese_therapy());  //中药服药指导
                //消费项目
                TextView hanhaofei = helper.getView(R.id.hanhaofei);
                hanhaofei.setText(item.getRegistration_fee());
                TextView yaofei = helper.getView(R.id.yaofei);
                yaofei.setText(item.getMedicine_fee());
                TextView zhiliaofei = helper.getView(R.id.zhiliaofei);
                zhiliaofei.setText(item.getTreatment_fee());
                TextView jianchafei = helper.getView(R.id.jianchafei);
                jianchafei.setText(item.getInspection_fee());
                TextView qitafei = helper.getView(R.id.qitafei);
                qitafei.setText(item.getOther_fee());
                String strhanhao = hanhaofei.getText().toString();
                String strxxyaofei = yaofei.getText().toString();
                String strzhiliao = zhiliaofei.getText().toString();
                String strjianchafei = jianchafei.getText().toString();
                String strqitafei = qitafei.getText().toString();
                // Blank fee labels count as "0" so that Double.valueOf can parse all five.
                if (StringUtil.isEmpty(strhanhao)) {
                    strhanhao = "0";
                }
                if (StringUtil.isEmpty(strxxyaofei)) {
                    strxxyaofei = "0";
                }
                if (StringUtil.isEmpty(strzhiliao)) {
                    strzhiliao = "0";
                }
                if (StringUtil.isEmpty(strjianchafei)) {
                    strjianchafei = "0";
                }
                if (StringUtil.isEmpty(strqitafei)) {
                    strqitafei = "0";
                }

                // The total uses Double's own text form, not two decimals: fees "10" and "5.5"
                // with the rest blank show 15.5, while the form's jisuan total for the same input
                // shows 15.50.
                TextView heji_all = helper.getView(R.id.heji_all);
                heji_all.setText((Double.valueOf(strhanhao) + Double.valueOf(strxxyaofei) + Double.valueOf(strzhiliao)
                        + Double.valueOf(strjianchafei) + Double.valueOf(strqitafei)) + "");

                //查看微信支付宝 那个是否有
                ImageView weixin_pay = helper.getView(R.id.weixin_pay);
                ImageView alipay = helper.getView(R.id.alipay);
                // Each payment-code image shows only when its local file exists; otherwise the
                // view is hidden.
                File weixin = new File(URLConfig.Weixin_loc_jpg);
                if (weixin.exists()) {
                    Glide.with(WesternXiangQinActivity.this).load(weixin).into(weixin_pay);
                } else {
                    weixin_pay.setVisibility(View.GONE);
                }
                File zhifubao = new File(URLConfig.Zhifubao_loc_jpg);
                if (zhifubao.exists()) {
                    Glide.with(WesternXiangQinActivity.this).load(zhifubao).into(alipay);
                } else {
                    alipay.setVisibility(View.GONE);
                }
                // pic holds comma-joined image paths and each becomes one grid cell; null or empty
                // gives an empty grid. "a,b" yields two cells.
                List<String> bean_image = new ArrayList<String>();
                String strImage = item.getPic();
                if (strImage != null && !"".equals(strImage)) {
                    String[] aContain_s_s = strImage.split(",");
                    for (String url : aContain_s_s) {
                        bean_image.add(url);
                    }
                }

                NoScrollGridView gridView = helper.getView(R.id.show_image);
                // A new grid adapter is made for each bound row, separate from the form's adapter
                // field.
                ShowImageAdapter adapter = new ShowImageAdapter(WesternXiangQinActivity.this, bean_image);
                gridView.setAdapter(adapter);
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The clicked cell's path is read from the tag that ShowImageAdapter
                        // stored under bean_tag.
                        String uri = (String) view.getTag(R.id.bean_tag);
                        Intent intent = new Intent(WesternXiangQinActivity.this, DragImageActivity.class);
                        intent.putExtra(getString(R.string.uri), uri);
                        startActivity(intent);
                    }
                });

                // Print button: selects this row as bean, builds both file names and dialogs, then
                // shows only the print-preview dialog.
                LinearLayout saveBtn = (LinearLayout) helper.getView(R.id.dayincufang);
                saveBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        bean = list_ndy.get(position);
                        save_name = patientBean.getPatient_name() + "-"
                                + bean.getWestern_medicine_diagnosis() + "的电子病历"
                                + "--来自医师宝";
                        save_name_cf = patientBean.getPatient_name() + "-"
                                + bean.getWestern_medicine_diagnosis() + "的电子处方"
                                + "--来自医师宝";
                        // intoDialog writes the PDF from createHtml, so bean and both names must
                        // be set before it is called.
                        intoDialog();
                        intoDialog2();
                        dialog2.show();
                    }
                });


                // Share button: does the same set-up, then renders the row layout to a jpeg named
                // save_name before showing the share targets, which attach that jpeg.
                LinearLayout dayin_binglishu = (LinearLayout) helper.getView(R.id.binglichufang);
                dayin_binglishu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bean = list_ndy.get(position);
                        save_name = patientBean.getPatient_name() + "-"
                                + bean.getWestern_medicine_diagnosis() + "的电子病历"
                                + "--来自医师宝";
                        save_name_cf = patientBean.getPatient_name() + "-"
                                + bean.getWestern_medicine_diagnosis() + "的电子处方"
                                + "--来自医师宝";
                        intoDialog();
                        intoDialog2();

                        LayoutToBitmap.saveCroppedImage(LayoutToBitmap.getBitmap(disease_layout), save_name);
                        dialog.show();

                    }
                });
                // Opens HealthManagerActivity for this row with type "1" for the main record and
                // "2" for any later row; the two dialogs are built here as well but not shown.
                LinearLayout healthManagerBtn = (LinearLayout) helper.getView(R.id.healthManagerBtn);
                healthManagerBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bean = list_ndy.get(position);
                        save_name = patientBean.getPatient_name() + "-"
                                + bean.getWestern_medicine_diagnosis() + "的电子病历"
                                + "--来自医师宝";
                        save_name_cf = patientBean.getPatient_name() + "-"
                                + bean.getWestern_medicine_diagnosis() + "的电子处方"
                                + "--来自医师宝";
                        intoDialog();
                        intoDialog2();

                        Intent intent = new Intent(WesternXiangQinActivity.this, HealthManagerActivity.class);
                        intent.putExtra("id", String.valueOf(bean.getId()));
                        intent.putExtra("patientBean", patientBean);
                        if (position == 0) {
                            intent.putExtra("type", "1");
                        } else {
                            intent.putExtra("type", "2");
                        }
                        WesternXiangQinActivity.this.startActivity(intent);
                    }
                });
            }

        };


        // The adapter is set after all row handlers are defined; the title-bar wiring below runs
        // on every fresh() as well.
        listview_western.setAdapter(commadapter);


        //---------------------------商务通----------------------------------------------
        // 标题
        TextView titleText = (TextView) findViewById(com.calvono.publicframework.R.id.txt_title);
        titleText.setText("病历详情");
        ImageView img_left = (ImageView) findViewById(com.calvono.publicframework.R.id.img_left);
        img_left.setVisibility(View.VISIBLE);
        img_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ImageView right_two = (ImageView) findViewById(R.id.right_two);
        ImageView right_one = (ImageView) findViewById(R.id.right_one);
        ImageView right_three = (ImageView) findViewById(R.id.right_three);
        ImageView right_four = (ImageView) findViewById(R.id.right_four);
        right_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dials phone when it is set, otherwise mobile; with both empty only a toast is
                // shown.
                String phone = patientBean.getPhone();
                String mobile = patientBean.getMobile();
                if (StringUtil.isEmpty(phone) && StringUtil.isEmpty(mobile)) {
                    ToastUtils.showToast(WesternXiangQinActivity.this, "未填写手机号");
                } else {
                    if (StringUtil.isEmpty(phone)) {
                        FileHelper.dialPhone(WesternXiangQinActivity.this, WesternXiangQinActivity.this, mobile);
                    } else {
                        FileHelper.dialPhone(WesternXiangQinActivity.this, WesternXiangQinActivity.this, phone);
                    }
                }
            }
        });
        right_three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtil.isEmpty(patientBean.getQq())) {
                    ToastUtils.showToast(WesternXiangQinActivity.this, "未填写QQ号");
                } else {
                    // Chat opens only when checkApkExist finds the client package; the view intent
                    // carries the patient's account number in its query string.
                    boolean b = checkApkExist(WesternXiangQinActivity.this, "com.tencent.mobileqq");
                    if (b) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + patientBean.getQq() + "&version=1")));
                    } else {
                        Toast.makeText(WesternXiangQinActivity.this, "本机未安装QQ应用", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        right_four.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing needs MyWXApi.canUseWX(); the text shared is a fixed greeting.
                if (!MyWXApi.canUseWX()) {
                    ToastUtils.showToast(WesternXiangQinActivity.this, getString(R.string.wx_unuseful));
                    return;
                }
                String marked_words = "你好啊";
                WXShare.shareText(marked_words);

            }
        });
        // type "mobile" hides all four contact icons.
        if (type.equals("mobile")) {
            //隐藏电话，微信商务通
            right_one.setVisibility(View.GONE);
            right_two.setVisibility(View.GONE);
            right_three.setVisibility(View.GONE);
            right_four.setVisibility(View.GONE);

        }
    }

    /**
     * 判断 用户是否安装QQ客户端
     */
    public boolean checkApkExist(Context context, String packageName) {
        if (packageName == null || "".equals(packageName)){
            return false;
        }
        try {
            context.getPackageManager()
                    .getApplicationInfo(packageName,
                            PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Sets up the input form: hides the patient and department sections, seeds it from
     * patientCase, attaches the fee watchers and click handlers, and finally binds the image grid,
     * which creates the adapter that save_fz and the capture buttons use.
     */
    private void initiaView() {

        LinearLayout linnear_show_patient = (LinearLayout) findViewById(R.id.linnear_show_patient);
        linnear_show_patient.setVisibility(View.GONE);
        LinearLayout linnear_ks = (LinearLayout) findViewById(R.id.linnear_ks);
        linnear_ks.setVisibility(View.GONE);

        TextView txt_ks_line = (TextView) findViewById(R.id.txt_ks_line);
        txt_ks_line.setVisibility(View.GONE);
        // Department and fzjl views of the form; the popup and save_fz read and write these.
        ed_ks = (TextView) findViewById(R.id.ed_ks);
        ed_fzjl = (TextView) findViewById(R.id.ed_fzjl);
        tv_xy_zhenduan = (EditText) findViewById(R.id.tvzzzhenduan);
        tv_xy_zzhiliao = (EditText) findViewById(R.id.tvzzzhiliao);
        tv_qita_liaofa = (EditText) findViewById(R.id.tvchinatreat);


        // The five fee inputs, each watched by jisuan, plus the total label they update.
        et_guahao = (EditText) findViewById(R.id.hanhaofei);
        et_yaofei = (EditText) findViewById(R.id.yaofei);
        et_zhiliao = (EditText) findViewById(R.id.zhiliaofei);
        et_jiancha = (EditText) findViewById(R.id.jianchafei);
        et_qita = (EditText) findViewById(R.id.qitafei);
        et_heji = (TextView) findViewById(R.id.heji_all);


        // From patientCase the form takes the complaint text into ed_fzjl and the comma-separated
        // image list. showImageLayoout also runs at the end of this method, so in that case the
        // grid is bound twice.
        if (patientCase != null) {
            ed_fzjl.setText(patientCase.getMain_suit());
            if (patientCase.getImage() != null) {
                String[] split = patientCase.getImage().split(",");
                beanList = new ArrayList<>(Arrays.asList(split));
                showImageLayoout();
            }
        }
        // Each fee input gets its own watcher with a slot code from 1 to 5 matching the five fee
        // fields.
        jisuan(et_guahao, "1");
        jisuan(et_yaofei, "2");
        jisuan(et_zhiliao, "3");
        jisuan(et_jiancha, "4");
        jisuan(et_qita, "5");
        // Same back view as the one initView wires; the later listener replaces the earlier one,
        // and both finish the activity.
        ImageView backImageView = (ImageView) findViewById(com.calvono.publicframework.R.id.img_left);
        backImageView.setVisibility(View.VISIBLE);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The title bar of the form is hidden.
        LinearLayout non_is_sz_title_show = (LinearLayout) findViewById(R.id.add_dissease_title_linnear);
        non_is_sz_title_show.setVisibility(View.GONE);
        tvTime = (TextView) findViewById(R.id.ed_time);
        // The date field starts at today's date in yyyy-MM-dd and opens a picker on click.
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar instance = Calendar.getInstance(Locale.CHINA);
        tvTime.setText(simpleDateFormat.format(instance.getTime()));
        tvTime.setOnClickListener(click);

        uploadBtn = (TextView) findViewById(R.id.uploadBtn);
        uploadBtn.setOnClickListener(click);
        ed_ks.setOnClickListener(click);


        takePhotoBtn = (TextView) findViewById(R.id.takePhotoBtn);
        takePhotoBtn.setOnClickListener(click);
        have_moban = (TextView) findViewById(R.id.have_moban);
        have_moban.setOnClickListener(click);


        tvComplain = (EditText) findViewById(R.id.tvComplain);
        edjws = (EditText) findViewById(R.id.edjws);

        tvPresent = (EditText) findViewById(R.id.tvPresent);
        tvPhysicalCheck = (EditText) findViewById(R.id.tvPhysicalCheck);
        tvAuxiliaryCheck = (EditText) findViewById(R.id.tv_auxiliary_check);

        LinearLayout linnear_zhusu = (LinearLayout) findViewById(R.id.linnear_zhusu);
        LinearLayout linnear_xbs = (LinearLayout) findViewById(R.id.linnear_xbs);
        LinearLayout linnear_jws = (LinearLayout) findViewById(R.id.linnear_jws);
        TextView t1 = (TextView) findViewById(R.id.t1);
        TextView t2 = (TextView) findViewById(R.id.t2);
        TextView t3 = (TextView) findViewById(R.id.t3);
        // With is_sz false these sections and their titles stay hidden.
        if (!is_sz) {
            linnear_zhusu.setVisibility(View.GONE);
            linnear_xbs.setVisibility(View.GONE);
            linnear_jws.setVisibility(View.GONE);
            t1.setVisibility(View.GONE);
            t2.setVisibility(View.GONE);
            t3.setVisibility(View.GONE);
        }
        showImageLayoout();
    }

    /**
     * Binds beanList to the form's image grid. A tap opens the image full screen; a long press
     * asks for confirmation before removing it from the adapter. Each call replaces the adapter
     * field with a new one.
     */
    private void showImageLayoout() {
        // Null beanList leaves the grid and the adapter field untouched.
        if (beanList == null) return;
        gridView = (NoScrollGridView) findViewById(R.id.show_image);
        adapter = new ShowImageAdapter(context, beanList);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String uri = (String) view.getTag(R.id.bean_tag);
                Intent intent = new Intent(WesternXiangQinActivity.this.context, DragImageActivity.class);
                intent.putExtra(getString(R.string.uri), uri);
                startActivity(intent);
            }
        });
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Only choice 1 of the notice dialog removes the image; the long press is consumed
                // either way by returning true.
                DialogHelper.noticeDialog(context, null, new DialogHelper.NoticeDialogCallback() {
                    @Override
                    public void onClicked(int which) {
                        if (which == 1) {
                            String uri = (String) view.getTag(R.id.bean_tag);
                            adapter.removeImage(uri);
                        }
                    }
                });

                return true;
            }
        });
    }

    /**
     * Attaches a watcher that, after each edit, parses the field into its fee slot and writes the
     * two-decimal sum of all five slots to et_heji.
     */
    private String jisuan(EditText editText, final String type) {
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
                String str = "0";
                // "0.00" and a lone "." map to 0, so typing a leading dot does not make
                // Double.valueOf throw.
                if (s.toString().equals("0.00") || s.toString().equals(".")) {
                    str = "0";
                } else {
                    str = s.toString();
                }
                // An empty field resets its slot to 0. Example: slot 1 at 12, slot 2 at 3.5 and
                // the rest empty give 15.50 in the total.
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
                        registrationFee = Double.valueOf(str);
                    } else if (type.equals("2")) {
                        medicineFee = Double.valueOf(str);
                    } else if (type.equals("3")) {
                        treatmentFee = Double.valueOf(str);
                    } else if (type.equals("4")) {
                        inspectionFee = Double.valueOf(str);
                    } else if (type.equals("5")) {
                        otherFee = Double.valueOf(str);
                    }
                }
                // All five slots are summed, so editing one fee keeps the earlier values of the
                // others.
                double all = registrationFee + medicineFee + treatmentFee + inspectionFee + otherFee;
                // The pattern keeps two decimals and at least one integer digit: 0.5 becomes 0.50
                // and 7 becomes 7.00.
                heji[0] = new DecimalFormat("######0.00").format(all);
                et_heji.setText(heji[0]);
            }
        });
        return heji[0];
    }


    /**
     * Copies a stored row into the list type, including fzjl, the fees, pid and tx_time, so
     * save_fz can pass a row that is not yet stored to uploadDiseaseRecordNew.
     */
    private WesternBLBean zy_medical_record_return_BeanToWesternBLBeann(Xy_medical_record_return_Bean bean) {
        WesternBLBean bean0 = new WesternBLBean();
        bean0.setFzjl(bean.getFzjl());
        bean0.setId(bean.getId());
        bean0.setYuanc_id(bean.getYuanc_id());
        bean0.setUpload_time(bean.getUpload_time());
        bean0.setDepartment(bean.getDepartment());
        bean0.setDoctor_hx_account(bean.getDoctor_hx_account());
        bean0.setMain_suit(bean.getMain_suit());
        bean0.setNow_disease_history(bean.getNow_disease_history());
        bean0.setPast_history(bean.getPast_history());
        bean0.setPhysical_check(bean.getPhysical_check());
        bean0.setAssist_check(bean.getAssist_check());
        bean0.setPatient_id(bean.getPatient_id());
        bean0.setWestern_medicine_diagnosis(bean.getWestern_medicine_diagnosis());
        bean0.setWestern_medicine_treatment(bean.getWestern_medicine_treatment());
        bean0.setChinese_therapy(bean.getChinese_therapy());
        bean0.setHealth_analysis(bean.getHealth_analysis());
        bean0.setHealth_tip(bean.getHealth_tip());
        bean0.setHealth_guid(bean.getHealth_guid());
        bean0.setPic(bean.getPic());
        bean0.setSign(bean.getSign());
        bean0.setUpload_time(bean.getUpload_time());

        //订单字段
        bean0.setRegistration_fee(bean.getRegistration_fee());
        bean0.setMedicine_fee(bean.getMedicine_fee());
        bean0.setTreatment_fee(bean.getTreatment_fee());
        bean0.setInspection_fee(bean.getInspection_fee());
        bean0.setOther_fee(bean.getOther_fee());
        bean0.setPid(bean.getPid());
        bean0.setTx_time(bean.getTx_time());
        return bean0;
    }


    // 保存复诊的数据
    private void save_fz() {
        // Validates the form, builds a row whose pid is sz_id, then either uploads it at once when
        // patientCase is present or stores it locally and refreshes.
        Xy_medical_record_return_Bean bean = new Xy_medical_record_return_Bean();

        // Image paths are stored only when the adapter's joined string is non-null and non-empty.
        if (adapter.getAll() != null && !"".equals(adapter.getAll())) {
            bean.setPic(adapter.getAll());
        }
        String date = tvTime.getText().toString();

        // Date, fzjl, diagnosis and treatment are required; the first blank one shows a toast and
        // ends the save.
        if (date == null || date.length() <= 0) {
            Toast.makeText(context, "请选择时间！", Toast.LENGTH_SHORT).show();
            return;
        }
        //复诊记录
        if (StringUtil.isEmpty(ed_fzjl.getText().toString())) {
            ToastUtils.showToast(context, "请填写复诊记录");
            return;
        }

        if (StringUtil.isEmpty(tv_xy_zhenduan.getText().toString())) {
            ToastUtils.showToast(context, "请填写西医诊断");
            return;
        }
        if (StringUtil.isEmpty(tv_xy_zzhiliao.getText().toString())) {
            ToastUtils.showToast(context, "请填写西医治疗");
            return;
        }
        // now_disease_history comes from tvPresent, physical_check from tvPhysicalCheck and
        // assist_check from tvAuxiliaryCheck, each trimmed.
        String complain = tvPresent.getText().toString().trim();
        String present = tvPhysicalCheck.getText().toString().trim();
        String physicalCheck = tvAuxiliaryCheck.getText().toString().trim();
        // sz_id ties the row to the main record; Long.valueOf throws if fresh() has not set it.
        bean.setPid(Long.valueOf(sz_id));
        bean.setFzjl(ed_fzjl.getText().toString());
        bean.setUpload_time(date);
        bean.setDepartment(ed_ks.getText().toString());
        bean.setDoctor_hx_account(patientBean.getDoctor_hx_account());
        bean.setNow_disease_history(complain);
        bean.setPast_history(edjws.getText().toString());
        bean.setPhysical_check(present);
        bean.setAssist_check(physicalCheck);
        // The patient id is parsed from the patient bean's text and must be numeric.
        bean.setPatient_id(Long.valueOf(patientBean.getJkb_patient_id()));
        bean.setWestern_medicine_diagnosis(tv_xy_zhenduan.getText().toString());
        bean.setWestern_medicine_treatment(tv_xy_zzhiliao.getText().toString());
        bean.setChinese_therapy(tv_qita_liaofa.getText().toString());
        // The signature is copied from the main record rather than taken from the form.
        bean.setSign(xy_sz_bean.getSign());

        //订单付款项目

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

        // With patientCase the row goes straight to the server and is stored locally only after a
        // positive id comes back; without it the row is stored locally at once and can be uploaded
        // later from its list row.
        if (patientCase != null) {
            uploadDiseaseRecordNew(zy_medical_record_return_BeanToWesternBLBeann(bean), xy_sz_bean.getYuanc_id(), bean.getPic());
            linnear_add.setVisibility(View.GONE);
        } else {
            Xy_medical_record_return_Dao.insertLove(bean, context);
            linnear_add.setVisibility(View.GONE);
            fresh();
        }
    }


    /**
     * Routes taps from the form's date, template, gallery, camera and department views.
     */
    private class Click implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The date picker writes the chosen date into tvTime, which save_fz reads as
            // upload_time.
            if (v == tvTime) {
                DialogHelper.showDatePickerDialog(context, tvTime,
                        calendar, false);
            } else if (v == have_moban) {
                // The template screen opens only when Xy_medical_record_category_Dao has entries
                // for key 2; otherwise a toast is shown.
                if (Xy_medical_record_category_Dao.queryLove(context, String.valueOf(2)).size() > 0) {
                    Intent intent = new Intent(context, Xy_moban_Activity.class);
                    startActivity(intent);
                } else {
                    ToastUtils.showToast(context, "尚未下载模板");
                }

            } else if (v == uploadBtn) {
                // Gallery picks stop at 10 images; request code 1 returns to onActivityResult.
                if (adapter.getCount() >= 10) {
                    ToastUtils.showToast(context, "最多保存10张图片！");
                    return;
                }
                ImageHelper.selectPicture(WesternXiangQinActivity.this, 1, null);
            } else if (v == takePhotoBtn) {
                requestCarema();
            } else if (v == ed_ks) {
                // The keyboard is hidden before the department popup opens.
                setDismiss(v);
                selectkeshi(v);

            }
        }

    }

    /**
     * On API 23 and above the camera permission is checked first and requested with code 10 if
     * missing. Otherwise, and on older versions, capture starts with request code 2 unless 10
     * images are already present.
     */
    private void requestCarema() {
        if (Build.VERSION.SDK_INT > 22) {
            if (ContextCompat.checkSelfPermission(context,
                    Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 10);
            } else {
                if (adapter.getCount() >= 10) {
                    ToastUtils.showToast(context, "最多保存10张图片！");
                    return;
                }
                // The callback stores the Uri that the capture will write to, because the camera
                // result carries no Uri of its own here.
                ImageHelper.selectPicture(WesternXiangQinActivity.this, 2, new ImageHelper.TakePictureCallback() {
                    @Override
                    public void onGetImageName(Uri path) {
                        imageUri = path;
                    }
                });
            }
        } else {
            if (adapter.getCount() >= 10) {
                ToastUtils.showToast(context, "最多保存10张图片！");
                return;
            }
            ImageHelper.selectPicture(WesternXiangQinActivity.this, 2, new ImageHelper.TakePictureCallback() {
                @Override
                public void onGetImageName(Uri path) {
                    imageUri = path;
                }
            });
        }
    }

    /**
     * Resumes capture once permission code 10 is granted, with the same 10-image cap; a denial
     * shows a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 10) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (adapter.getCount() >= 10) {
                    ToastUtils.showToast(context, "最多保存10张图片！");
                    return;
                }
                ImageHelper.selectPicture(WesternXiangQinActivity.this, 2, new ImageHelper.TakePictureCallback() {
                    @Override
                    public void onGetImageName(Uri path) {
                        imageUri = path;
                    }
                });
            } else {
                Toast.makeText(context, "请手动打开相机权限", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Both picks end in uploadPic with the resolved file path. Gallery results carry the Uri in
     * data; camera results use the Uri saved when capture began. Other codes, such as 3 from the
     * Bluetooth chooser, leave uri null and do nothing.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            Uri uri = null;
            switch (requestCode) {
                // 相册
                case 1:
                    if (data != null)
                        uri = data.getData();
                    break;
                // 拍照
                case 2:
                    uri = imageUri;
                    // Cleared so a later result cannot reuse an old capture Uri.
                    imageUri = null;
                    break;
                default:
                    break;
            }

            if (uri != null) {
                // FileHelper turns the Uri into a file path before upload.
                String path = FileHelper.uri2Path(context, uri);
                uploadPic(new File(path));
            }
        }
    }


    /**
     * Posts one image as a signed multipart form and, on success, adds the returned path, prefixed
     * with a fixed host, to the form's grid.
     */
    private void uploadPic(File file) {
        final DialogProgress progressDialog = new DialogProgress(this);
        progressDialog.show();
        // The progress dialog is shown before this network check.
        if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
            ToastUtils.showLongToast(this, "请连接网络!");
            return;
        }
        PostFormBuilder postFormBuilder = OkHttpUtils.post();
        String path = "https://www.clinic-service.example/api/Uploadimg.php";
        postFormBuilder.url(path);
        // The signature is the MD5 of a fixed-format string joining the timestamp and an
        // 8-character random string; both are sent as well so the server can rebuild it.
        String randomString = FileHelper.getRandomString(8);
        String timestamp = FileHelper.getTimestamp(this);
        String pwdMD5 = FileHelper.toMD5("#APP_SECRET_PLACEHOLDER|" + timestamp + "|"
                + randomString + "|APP_SECRET_PLACEHOLDER#");
        // Login info index 1 is sent as username and index 2 as pwd, so the list must hold at
        // least three entries.
        List<String> loginInfo = DbOperator.getInstance().selectLoginInfo();
        String userName = loginInfo.get(1);
        String pwd = loginInfo.get(2);
        String imieStatus = FileHelper.getImieStatus(this);

        //file
        postFormBuilder.addFile("file", file.getName(), file);
        // submit json data
        postFormBuilder.addParams("username", userName);
        postFormBuilder.addParams("pwd", pwd);
        postFormBuilder.addParams("serial_number", imieStatus);
        postFormBuilder.addParams("timestamp", timestamp);
        postFormBuilder.addParams("randomstr", randomString);
        postFormBuilder.addParams("signature", pwdMD5);
        postFormBuilder.addParams("type", "6");
        postFormBuilder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                progressDialog.dismiss();
            }

            @Override
            public void onResponse(String response, int id) {
                // The reply is expected to be a JSON object whose dataList is itself JSON text
                // holding pic_path; a malformed reply is only logged and the grid is unchanged.
                progressDialog.dismiss();
                try {
                    JSONObject object = new JSONObject(response);
                    String dataList = object.getString("dataList");
                    JSONObject object1 = new JSONObject(dataList);
                    String pic_path = object1.getString("pic_path");
                    // The new path joins the adapter's list, which save_fz later stores as the
                    // row's pic.
                    adapter.addImage("http://www.clinic-service.example/" + pic_path);
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Releases the grid adapter and unregisters from EventBus to match the register call in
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
     * 隐藏软键盘
     *
     * @param v
     */
    private void setDismiss(View v) {
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).
                hideSoftInputFromWindow(v.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);

    }



    /**
     * Caches the department row's TextView for recycled views in selectkeshi.
     */
    private static class MyViewHolder {

        private TextView name;
    }

    /**
     * Runs on the main thread for each Zy_medical_template_Bean posted on the default bus. It
     * refreshes the list and, only when the Chinese diagnosis field equals a fixed marker string,
     * fills the form from App's map.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(Zy_medical_template_Bean bean) {
        fresh();
        if (bean.getChinese_medicine_diagnosis().equals("呵呵呵")) {
            Map mapxy = App.getInstance().getMap_end_cuancan();
            String ww_zz = bean.getWestern_medicine_treatment();
            String yy = "";
            String zy = "";
            // Entries with is_yy "0" append to the treatment text and all others to the
            // other-therapy text, each followed by a newline: an entry A with "0" and B with "1"
            // give "A\n" and "B\n".
            for (String key : (Set<String>) mapxy.keySet()) {
                Log.i("aaaaa", key + mapxy.get(key));
                XyEndBean map_bean = (XyEndBean) mapxy.get(key);
                if (map_bean.getIs_yy().equals("0")) {
                    yy += (map_bean.getYy_yongyao() + "\n");
                } else {
                    zy += (map_bean.getYy_yongyao() + "\n");
                }
            }
            // The diagnosis field receives the event's western_medicine_treatment value.
            tv_xy_zhenduan.setText(ww_zz);
            tv_xy_zzhiliao.setText(yy);
            tv_qita_liaofa.setText(zy);
        }

    }



    //---------------------------生成电子病历-----------------------------------------------------
    private void intoDialog() {
        /*************************接受属性数据，生成PDF****************************/
        File file = null;
        // Writes the createHtml PDF first, then builds the share dialog whose buttons send the
        // jpeg named save_name and that PDF.
        String htmlStr = createHtml();
        try {

            // A failure is only logged; finalTmp is then null.
            file = saveHtmlToTempFile(htmlStr);

        } catch (IOException e) {
            e.printStackTrace();
        }
        /********************************加载布局*********************************/
        View inflate1 = getLayoutInflater().inflate(R.layout.bingli_choose_dialog, null);
        // A new Dialog is built on every call and kept in the dialog field, which the share button
        // shows.
        dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        dialog.setContentView(inflate1, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));


        Window window = dialog.getWindow();
        //设置弹窗位置
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // y is set to the display height, with full width and content height, pushing the window
        // to the screen's bottom edge.
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        //设置弹窗大小
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(wl);
        //设置点击外部可取消
        dialog.setCanceledOnTouchOutside(true);
        Button btn_email = (Button) inflate1.findViewById(R.id.mTvPaizhao);
        btn_email.setText("邮件发送到客户邮箱");

        Button btn_blue = (Button) inflate1.findViewById(R.id.mTvXuan);
        btn_blue.setText("蓝牙发送到客户手机");

        Button btn_wei = (Button) inflate1.findViewById(R.id.mTvmQuxiao);
        btn_wei.setText("发送到客户微信");

        final Button btn_qq = (Button) inflate1.findViewById(R.id.four);
        btn_qq.setText("发送到客户QQ");

        Button btn_sport = (Button) inflate1.findViewById(R.id.five);
        // This target only shows an in-progress toast.
        btn_sport.setText("发送到客户健康宝");
        btn_sport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.showToast(context,"功能开发中！");
            }
        });

        final File finalTmp = file;
        btn_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Email attaches the jpeg and the PDF as a multi-send. Recipients come from
                    // the patient email split on semicolons, so "a;b" gives two addresses; any
                    // exception, such as no handler, shows a toast.
                    Intent sendIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);

                    String fileName = Environment.getExternalStorageDirectory()
                            + "/DoctorAideImg/CameraImg/" + save_name
                            + ".jpg";
                    if (fileName != null) {
                        sendIntent.setType("image/jpeg");
                        Uri uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/DoctorAideImg/CameraImg/" + save_name + ".jpg"));
                        Uri uri_pdf = Uri.fromFile(finalTmp);
                        ArrayList<Uri> uris = new ArrayList<Uri>();
                        uris.add(uri);
                        uris.add(uri_pdf);
                        sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM,
                                uris);
                    }
                    String email = null;
                    email = patientBean.getEmail();

                    if (!StringUtil.isEmpty(email)) {
                        sendIntent.putExtra(Intent.EXTRA_EMAIL, email.split(";"));
                    }

                    // The type is set again after the attachments, so the final type is
                    // plain/text.
                    sendIntent.setType("plain/text");
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT,
                            save_name);

                    startActivity(sendIntent);
                } catch (Exception e) {
                    ToastUtils.showToast(WesternXiangQinActivity.this, "未安装邮箱");
                }
                dialog.dismiss();
            }
        });

        btn_blue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Bluetooth sends the same jpeg and the PDF path built from save_name_cf, which is
                // where saveHtmlToTempFile writes.
                List<String> pathLists = new ArrayList<String>();
                pathLists.add(Environment.getExternalStorageDirectory()
                        + "/DoctorAideImg/CameraImg/" + save_name
                        + ".jpg");
                pathLists.add(Environment.getExternalStorageDirectory() + "/temp/" + save_name_cf + ".pdf");

                ArrayList<Uri> imageUris = new ArrayList<Uri>(pathLists.size());

                for (String filePath : pathLists) {
                    imageUris.add(Uri.fromFile(new File(filePath)));
                }
                Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                intent.putExtra(Intent.EXTRA_EMAIL, "蓝牙发送");
                intent.putExtra(Intent.EXTRA_SUBJECT, "蓝牙发送");
                intent.putExtra(Intent.EXTRA_TEXT, save_name);
                intent.setType("text/plain");
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Request code 3 matches no case in onActivityResult, so the result is ignored.
                startActivityForResult(Intent.createChooser(intent, "选择蓝牙发送:"), 3);

                dialog.dismiss();
            }
        });
        btn_wei.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requires MyWXApi.canUseWX(); the follow-up dialog sends the record image with
                // the right button and the PDF with the left.
                if (!MyWXApi.canUseWX()) {
                    ToastUtils.showToast(WesternXiangQinActivity.this, getString(R.string.wx_unuseful));
                    return;
                }
                final CommonDialogssss commonDialog = new CommonDialogssss(WesternXiangQinActivity.this,
                        R.style.dialog);
                commonDialog.setContent("微信发送处方病历");
                commonDialog.setRightBtnText("发送病历");
                commonDialog.setLeftBtnText("发送处方");
                commonDialog.setListener(new CommonDialogssss.DialogClickListener() {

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
                commonDialog.show();
                // The share dialog closes while the follow-up dialog stays open.
                dialog.dismiss();
            }
        });
        btn_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final CommonDialogssss commonDialog = new CommonDialogssss(WesternXiangQinActivity.this,
                        R.style.dialog);
                commonDialog.setContent("QQ发送处方病历");
                commonDialog.setRightBtnText("发送病历");
                commonDialog.setLeftBtnText("发送处方");
                commonDialog.setListener(new CommonDialogssss.DialogClickListener() {

                    @Override
                    public void onRightBtnClick(Dialog dialog) {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        //此处为判断QQ客户端对应的包名与组件名
                        intent.setComponent(new ComponentName(
                                "com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity"));
                        String filePath = Environment.getExternalStorageDirectory()
                                + "/DoctorAideImg/CameraImg/" + save_name
                                + ".jpg";
                        File file = new File(filePath);
                        Uri contentUri = Uri.fromFile(file);
                        intent.putExtra(android.content.Intent.EXTRA_STREAM, contentUri);
                        intent.setType("*/*");//收藏夹免提示限制类型为*/*的Intent
                        startActivity(Intent.createChooser(intent, "发送"));
                        dialog.dismiss();
                    }

                    @Override
                    public void onLeftBtnClick(Dialog dialog) {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        //此处为判断QQ客户端对应的包名与组件名
                        intent.setComponent(new ComponentName(
                                "com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity"));
                        // The left button sends finalTmp, the PDF written at the start of
                        // intoDialog.
                        intent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(finalTmp));
                        intent.setType("*/*");//收藏夹免提示限制类型为*/*的Intent
                        startActivity(Intent.createChooser(intent, "发送"));
                        dialog.dismiss();
                    }
                });
                commonDialog.show();
                dialog.dismiss();
            }
        });

    }

    /**
     * Builds the print dialog: one button previews the createHtml PDF, the other the
     * createPrescriptionHtml PDF with extra type 1, and the third button is hidden.
     */
    private void intoDialog2() {

        View inflate1 = getLayoutInflater().inflate(R.layout.photo_choose_dialog, null);
        dialog2 = new Dialog(this, R.style.transparentFrameWindowStyle);
        dialog2.setContentView(inflate1, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        Window window = dialog2.getWindow();
        //设置弹窗出现的位置
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();

        wl.x = 0;
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        //设置弹窗大小
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog2.onWindowAttributesChanged(wl);
        //设置点击外部可取消
        dialog2.setCanceledOnTouchOutside(true);
        Button btn_print_cuancan = (Button) inflate1.findViewById(R.id.mTvPaizhao);
        btn_print_cuancan.setText("预览打印处方");

        Button btn_print_bingli = (Button) inflate1.findViewById(R.id.mTvXuan);
        btn_print_bingli.setText("预览打印病历");

        Button btn_salse = (Button) inflate1.findViewById(R.id.mTvmQuxiao);
        btn_salse.setVisibility(View.GONE);
        btn_print_cuancan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Each preview regenerates the PDF at the same save_name_cf path, overwriting
                    // the file intoDialog wrote, and passes the row's sign value as FileImage.
                    String htmlStr = createHtml();
                    File file = saveHtmlToTempFile(htmlStr);
                    Intent intent = new Intent(WesternXiangQinActivity.this, PrintingPreviewActivity.class);
                    intent.putExtra("FileName", file.getPath());
                    intent.putExtra("FileImage", bean.getSign());
                    startActivity(intent);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                dialog2.dismiss();
            }
        });
        btn_print_bingli.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String htmlStr = createPrescriptionHtml();
                    File file = saveHtmlToTempFile(htmlStr);
                    Intent intent = new Intent(WesternXiangQinActivity.this, PrintingPreviewActivity.class);
                    intent.putExtra("FileName", file.getPath());
                    // Only this preview sends type 1, which lets PrintingPreviewActivity tell the
                    // two documents apart.
                    intent.putExtra("type", 1);
                    intent.putExtra("FileImage", bean.getSign());
                    startActivity(intent);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                dialog2.dismiss();
            }
        });
        btn_salse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog2.dismiss();
            }
        });

    }

    /**
     * Returns the PDF written to the external temp folder as save_name_cf.pdf, or null when that
     * folder cannot be created or createPDF fails.
     */
    public File saveHtmlToTempFile(String str) throws IOException {
        File dir = getTempDir();
        File tmp = null;
        if (dir != null) {
            File.createTempFile("pdf", ".pdf", dir);
            tmp = createPDF(str, Environment.getExternalStorageDirectory() + "/temp/" + save_name_cf + ".pdf");

        }
        return tmp;
    }

    /**
     * 创建PDF
     **/
    public static File createPDF(String str, String path) {
        // Renders XHTML into a 380 by 600 point page with 1-point margins using XMLWorker and
        // MyFont; returns the file, or null after logging any open, parse or write error.
        File file = new File(path);
        try {
            Rectangle pageSize = new Rectangle(380, 600);   //自定义大小
            Document document = new Document(pageSize);
            document.setMargins(1, 1, 1, 1);
            PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(file));
            document.open();

            // The HTML is encoded and decoded with the platform default charset on both sides, so
            // the bytes and the parser agree.
            ByteArrayInputStream htmlInput = new ByteArrayInputStream(str.getBytes());
            XMLWorkerHelper.getInstance().parseXHtml(writer, document,
                    htmlInput, null, Charset.defaultCharset(), MyFont.getInstance());
            // Closing the document flushes the PDF to the file before it is returned.
            document.close();
            return file;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (DocumentException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 判断app是否安装
     */
    public static boolean isAppInstalled(Context context, String uri) {
        // True when PackageManager returns package info for the name, false on
        // NameNotFoundException.
        PackageManager pm = context.getPackageManager();
        boolean installed = false;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * 打印PDF
     */
    public boolean queuePdfFileForPrinting(final Context context, File file) {
        // Sends the PDF to the named print-service package when it is installed. Otherwise it asks
        // to install it, using an already downloaded apk when present or downloading one through
        // requestLoad. The return value is true in every branch.
        boolean hp_print = isAppInstalled(context, "com.hp.android.printservice");
        if (!hp_print) {
            final CommonDialogssss commonDialog = new CommonDialogssss(context,
                    R.style.dialog);
            commonDialog.setContent("该服务需要安装HP打印服务插件");
            commonDialog.setRightBtnText("确定");
            commonDialog.setLeftBtnText("取消");
            commonDialog.setListener(new CommonDialogssss.DialogClickListener() {
                @Override
                public void onRightBtnClick(Dialog dialog) {
                    /***打印服务未安装，先下载服务插件*****/
                    String filePath = SystemUpdate.DoctorAideImg + "com.hp.android.printservice.apk";
                    // An existing apk at filePath counts as a finished download and is installed
                    // directly.
                    if(new File(filePath).exists()){
                        /**此文件存在证明下载完成，直接安装服务插件即可**/
                        File loadFile= new File(filePath);
                        SystemUpdate.installAPK(context, Uri.fromFile(loadFile), loadFile);
                    }else {
                        /**安装器不存在开始下载*/
                        requestLoad("https://www.clinic-service.example/download/apk/com.hp.android.printservice.apk",filePath);
                    }

                }

                @Override
                public void onLeftBtnClick(Dialog dialog) {
                    dialog.dismiss();

                }
            });
            commonDialog.show();
        } else {
            Uri uri = Uri.fromFile(file);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setPackage("com.hp.android.printservice");
            intent.setDataAndType(uri, "application/pdf");
            // deleteAfterPrint is an extra handed to the receiving app with the PDF.
            intent.putExtra("deleteAfterPrint",true);
            context.startActivity(intent);

        }
        return true;
    }
    /**
     * Progress dialog and download handle used by requestLoad.
     */
    private ProgressDialog progressDialog;
    private Callback.Cancelable cancelable;

    /**
     * Downloads a file to path with xUtils and installs it on success; the dialog appears only on
     * the first progress callback.
     */
    private void requestLoad(String url, final String path) {
        progressDialog=new ProgressDialog(this);
        progressDialog.setCancelable(false);
        //>>
        RequestParams requestParams=new RequestParams(url);
        requestParams.setSaveFilePath(path);
        requestParams.setCancelFast(true);//可以停止加载
        // Connect timeout is 3000 ms; setCancelFast lets the request stop quickly when cancelled.
        requestParams.setConnectTimeout(3000);
        //>>访问网络加载数据
        cancelable = x.http().get(requestParams, new Callback.ProgressCallback<File>() {
            @Override
            public void onSuccess(File result) {
                Toast.makeText(WesternXiangQinActivity.this, "下载成功", Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
                //安装应用
                File loadFile= new File(path);

                // Installs from the same path the download was saved to.
                SystemUpdate.installAPK(WesternXiangQinActivity.this, Uri.fromFile(loadFile), loadFile);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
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
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);//设置是水平的不用动画形式
                progressDialog.setMessage("正在下载打印服务插件...");
                // Sizes are shown in whole megabytes by integer division: 5,767,168 of 10,485,760
                // bytes shows 5 of 10, and a file under 1 MB shows 0 of 0.
                int total1 = Integer.parseInt(String.valueOf(total/1024/1024));
                int current1 = Integer.parseInt(String.valueOf(current/1024/1024));
                progressDialog.setMax(total1);
                progressDialog.setProgress(current1);
                // Cancelable becomes true once loading starts, after being false at creation.
                progressDialog.setCancelable(true);
                progressDialog.setProgressNumberFormat("%1d MB/%2d MB");
                progressDialog.show();

            }
        });
    }

    /**
     * 获取缓存目录
     */
    public File getTempDir() {
        // Returns the external storage temp folder, creating it if needed, or null when it is
        // missing and mkdirs fails.
        File tmp = new File(Environment.getExternalStorageDirectory(),
                "temp");
        if (!tmp.exists() && !tmp.mkdirs()) {
            tmp = null;
        }
        return tmp;
    }


    //--------------------------------------------拼接病历----------------------------------
    public String createHtml() {

        // Builds the prescription-style HTML for bean: a header with patient number, time, name,
        // sex, age and address, the diagnosis, the treatment and other-therapy texts, then the
        // five fees and their total.
        int age = 0;
        try {
            // Age is the year difference between a yyyy-MM birthday and now, ignoring months; a
            // parse failure leaves it at 0.
            if (patientBean.getBirthday() != null) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
                Date birthDay = sdf.parse(patientBean.getBirthday());
                Date curDate = new Date();
                age = curDate.getYear() - birthDay.getYear();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        //构造处方
        String rf=bean.getRegistration_fee();
        String if1=bean.getInspection_fee();
        String mf=bean.getMedicine_fee();
        String otf=bean.getOther_fee();
        String tf=bean.getTreatment_fee();
        double a=0,b=0,c=0,d=0,e=0;
        // Blank fees count as 0. The sum is formatted to two decimals and parsed back to Double,
        // so "10" and "5.50" print a total of 15.5.
        Double rgf= !StringUtil.isEmpty(rf) ?Double.valueOf(rf):a;
        Double ifl= !StringUtil.isEmpty(if1) ?Double.valueOf(if1):b;
        Double meif=!StringUtil.isEmpty(mf) ?Double.valueOf(mf):c;
        Double oth=!StringUtil.isEmpty(otf) ?Double.valueOf(otf):d;
        Double trf=!StringUtil.isEmpty(tf) ?Double.valueOf(tf):e;
        DecimalFormat df=new DecimalFormat("######0.00");
        Double sum=rgf+ifl+meif+oth+trf;
        String s = df.format(sum);
        Double allmoney =Double.valueOf(s);

        Date date = new Date();// 获取当前时间
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = sdf.format(date);// 当期日期
        String html;
        // Line breaks in the treatment and other-therapy texts become <br/> so XMLWorker keeps
        // them; both getters must return non-null.
        String WMTIS = bean.getWestern_medicine_treatment().replace("\n", "<br/>");
        String cms = bean.getChinese_therapy().replace("\n", "<br/>");
        html = "<html> <head>" +
                "<style>*{ font-family:my_font; font-size:14px;} " +
                "body{ margin:0; } " +
                ".tb{ border-spacing: 1px;background: #000;width:100%; margin:auto; } " +
                ".tb td {background:#fff; padding:10px 0;  } " +
                ".w1 { \twidth:15%; } .w4 { \twidth:30%; }" +
                ".w5 { \twidth:50%; }.w9 { \twidth:80%; } " +
                "</style>" +
                "</head> <body>" +
                "<table class='tb' style='border-spacing:0;background:#fff;margin-top:20px;'>" +
                "<tr><td style='font-size:26px;font-weight:bold;text-align:center;height:40px;'>处方笺</td></tr></table>" +
                "<table class='tb'> <tr> <td class='w1'>编号</td> <td colspan='2' class='w3'>" +
                patientBean.getJkb_patient_id() + " </td>" +
                "<td colspan='3' class='w5'>时间：" + time +
                "</td> </tr> <tr> <td class='w1'>姓名</td> <td>" +
                patientBean.getPatient_name() + " </td>" +
                "<td>性别</td><td>" +
                patientBean.getSex() +
                "</td> <td>年龄</td><td>" +
                age +
                "</td> </tr> <tr> <td class='w1'>地址</td> <td colspan='5' class='w9'>" +
                patientBean.getAddress() +
                " </td> </tr> <tr>" +
                "<td class='w1'>西医诊断</td> <td colspan='5' class='w9'>" +
                bean.getWestern_medicine_diagnosis() +
                "</td> " +
                "</tr> </table>" +
                "<table style='border-bottom:1px solid #000;'><tr><td colspan='6' rowspan='6' style='height:380px;' valign='top'><p style='font-size:24px;font-weight:bold;margin:20px 0;'>R</p> " +
                "<div style='width:500px;'>" + WMTIS + "</div>" +
                "<div style='width:500px;'>" + cms + "</div>" +
                "</td> </tr></table> " +
                "<table style='border-bottom:1px solid #000;width:100%;height:40px;'><tr>" +
                "<td style='padding:10px 0;'align='left' >医师签名：<img  src=" +
                image2Bytes(URLConfig.Weixin_loc_jpg) +
                "height=20 width=20 /></td><td></td>" +
                "<td style='padding:10px 0;'align='left'align='left'>调配：" +
                "</td><td></td><td style='padding:10px 0;'align='left'>复核：" +
                "</td><td></td></tr><tr style='background:#000;'><td colspan='6'></td></tr>" +
                "<tr> <td style='padding:10px 0;'align='left'>挂号/诊疗费：￥" +
                "</td> <td align='left'>" + bean.getRegistration_fee() +
                "</td>" +
                "<td style='padding:10px 0;'align='left'>药费：￥" +
                "</td><td style='padding:10px 0;'align='left'>" + bean.getMedicine_fee() +
                "</td> <td style='padding:10px 0;'align='left'>治疗费：￥" +
                "</td>" +
                "<td style='padding:10px 0;'align='left'>" + bean.getTreatment_fee() +
                "</td> </tr> <tr style='background:#000;'><td colspan='6'></td></tr>" +
                "<tr><td colspan='6'>" +
                "</td></tr><tr> " +
                "<td style='padding:10px 0;'align='left'>检查费：￥" +
                "</td> <td style='padding:10px 0;'align='left'>" +    bean.getInspection_fee() +
                "</td>" +
                "<td style='padding:10px 0;'align='left'>其他：￥" +
                "</td><td style='padding:10px 0;'align='left'>" +bean.getOther_fee()
                + "</td> <td style='padding:10px 0;'align='left'>合计：￥" +
                "</td><td>" + allmoney + "</td> " +
                "</tr><tr style='background:#000;'><td colspan='6'></td></tr> " +
                "</table>" +
                "</body> " +
                "</html>";
        // Every occurrence of the text null, including from null fields joined above, is removed,
        // so empty fields render blank.
        html = html.replace("null", "");
        return html;
    }
    /**
     * Reads a whole file into a byte array sized by available(); returns null on any error.
     */
    public byte[] image2Bytes(String imgPath) {
        byte[] buf = null;
        try {
            FileInputStream  in = new FileInputStream(new File(imgPath));
            buf = new byte[in.available()];
            in.read(buf);
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buf;
    }

    /**
     * Builds the record-style HTML for bean, headed with the record title; the second
     * print-preview button uses it.
     */
    public String createPrescriptionHtml() {
        String html = "";
        String pid = String.valueOf(bean.getPid());
        StringBuilder sb = new StringBuilder();
        // When StringUtil.isEmpty treats the pid text as empty the body lists complaint, present
        // and past history; otherwise it lists fzjl in their place.
        if (StringUtil.isEmpty(pid)) {
            Date date = new Date();// 获取当前时间
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String time = sdf.format(date);// 当期日期
            String WMTIS = bean.getWestern_medicine_treatment().replace("\n", "<br/>");
            String cms = bean.getChinese_therapy().replace("\n", "<br/>");
            sb.append(
                    "<html> <head>" +
                            "<style>*{ font-family:my_font;font-size:14px; }" +
                            "div{margin:5px 0; line-height:25px;} " +
                            "body{ margin:0; } " +
                            ".tb{ border-spacing: 1px;background: #000;width:100%; margin:auto; } " +
                            ".tb td {background:#fff; padding:10px 0;  } " +
                            ".w1 { \twidth:15%; } .w4 { \twidth:30%; }" +
                            ".w5 { \twidth:50%; }.w9 { \twidth:80%; } " +
                            "</style>" +
                            "</head> <body>" +
                            "<table class='tb' style='border-spacing:0;background:#fff;'>" +
                            "<tr><td style='font-size:26px;font-weight:bold;text-align:center;height:40px;'>电子病历</td></tr>" +
                            "</table>" +
                            "<table class='tb'> " +
                            "<tr> <td class='w1'>编号</td> <td colspan='2' class='w3'>" + patientBean.getJkb_patient_id() + " </td>" +
                            "<td colspan='3' class='w5'>时间：" + time + "</td> </tr>" +
                            " <tr> <td class='w1'>姓名</td> <td>" + patientBean.getPatient_name() + " </td>" +
                            "<td>性别</td><td>" + patientBean.getSex() + "</td> <td>出生年月</td><td>" + patientBean.getBirthday() + "</td> </tr> " +
                            "<tr> <td class='w1'>体质</td> <td>" + patientBean.getConstitution() + " </td>" +
                            "<td>血型</td><td>" + patientBean.getBlood_type() + "</td> <td>婚否</td><td>" + patientBean.getMarriage() + "</td> " +
                            "</tr> " +
                            "<tr> <td class='w1'>地址</td> <td colspan='5' class='w9'>" + patientBean.getAddress() + " </td> </tr> " +
                            "<tr> <td class='w1'>过敏史</td> <td colspan='5' class='w9'>" + patientBean.getAllergy() + " </td> </tr> " +
                            "<tr> <td class='w1'>家族史</td> <td colspan='5' class='w9'>" + patientBean.getFamily_history() + " </td> </tr> " +
                            "<tr> <td class='w1'>个人史</td> <td colspan='5' class='w9'>" + patientBean.getPersonalHistory() + " </td> </tr> " +
                            "<tr> <td class='w1'>疾病史</td> <td colspan='5' class='w9'>" + patientBean.getDiseaseHistory() + " </td> </tr> " +
                            "<tr>" +
                            "<td colspan='6' style='height:270px;' valign='top'>" +
                            "<div style='width:500px;'>就诊时间：" + bean.getUpload_time() + "</div>" +
                            "<div style='width:500px;'>主诉：" + bean.getMain_suit() + "</div>" +
                            "<div style='width:500px;'>现病史：" + bean.getNow_disease_history() + "</div>" +
                            "<div style='width:500px;'>既往史：" + bean.getPast_history() + "</div>" +
                            "<div style='width:500px;'>体格检查：" + bean.getPhysical_check() + "</div>" +
                            "<div style='width:500px;'>辅助检查：" + bean.getAssist_check() + "</div>" +
                            "<div style='width:500px;'>西医诊断：" + bean.getWestern_medicine_diagnosis() + "</div>" +
                            "<div style='width:500px;'>西医治疗：<br/>" + WMTIS + "</div>" +
                            "<div style='width:500px;'>其他疗法：<br/>" + cms + "</div>" +
                            "</td> </tr>" +
                            "<tr>" +
                            "<td colspan='4'></td>" +
                            "<td colspan='2'>医师签名：</td>" +
                            "</tr> </table> " +
                            "</body> " +
                            "</html>");
        } else {
            Date date = new Date();// 获取当前时间
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String time = sdf.format(date);// 当期日期
            String WMTIS = bean.getWestern_medicine_treatment().replace("\n", "<br/>");
            String cms = bean.getChinese_therapy().replace("\n", "<br/>");
            sb.append(
                    "<html> <head>" +
                            "<style>*{ font-family:my_font;font-size:14px; }" +
                            "div{margin:5px 0; line-height:25px;} " +
                            "body{ margin:0; } " +
                            ".tb{ border-spacing: 1px;background: #000;width:100%; margin:auto; } " +
                            ".tb td {background:#fff; padding:10px 0;  } " +
                            ".w1 { \twidth:15%; } .w4 { \twidth:30%; }" +
                            ".w5 { \twidth:50%; }.w9 { \twidth:80%; } " +
                            "</style>" +
                            "</head> <body>" +
                            "<table class='tb' style='border-spacing:0;background:#fff;'>" +
                            "<tr><td style='font-size:26px;font-weight:bold;text-align:center;height:40px;'>电子病历</td></tr>" +
                            "</table>" +
                            "<table class='tb'> " +
                            "<tr> <td class='w1'>编号</td> <td colspan='2' class='w3'>" + patientBean.getJkb_patient_id() + " </td>" +
                            "<td colspan='3' class='w5'>时间：" + time + "</td> </tr>" +
                            " <tr> <td class='w1'>姓名</td> <td>" + patientBean.getPatient_name() + " </td>" +
                            "<td>性别</td><td>" + patientBean.getSex() + "</td> <td>出生年月</td><td>" + patientBean.getBirthday() + "</td> </tr> " +
                            "<tr> <td class='w1'>体质</td> <td>" + patientBean.getConstitution() + " </td>" +
                            "<td>血型</td><td>" + patientBean.getBlood_type() + "</td> <td>婚否</td><td>" + patientBean.getMarriage() + "</td> " +
                            "</tr> " +
                            "<tr> <td class='w1'>地址</td> <td colspan='5' class='w9'>" + patientBean.getAddress() + " </td> </tr> " +
                            "<tr> <td class='w1'>过敏史</td> <td colspan='5' class='w9'>" + patientBean.getAllergy() + " </td> </tr> " +
                            "<tr> <td class='w1'>家族史</td> <td colspan='5' class='w9'>" + patientBean.getFamily_history() + " </td> </tr> " +
                            "<tr> <td class='w1'>个人史</td> <td colspan='5' class='w9'>" + patientBean.getPersonalHistory() + " </td> </tr> " +
                            "<tr> <td class='w1'>疾病史</td> <td colspan='5' class='w9'>" + patientBean.getDiseaseHistory() + " </td> </tr> " +
                            "<tr>" +
                            "<td colspan='6' style='height:270px;' valign='top'>" +
                            "<div style='width:500px;'>就诊时间：" + bean.getUpload_time() + "</div>" +
                            "<div style='width:500px;'>复诊记录：" + bean.getFzjl() + "</div>" +
                            "<div style='width:500px;'>体格检查：" + bean.getPhysical_check() + "</div>" +
                            "<div style='width:500px;'>辅助检查：" + bean.getAssist_check() + "</div>" +
                            "<div style='width:500px;'>西医诊断：" + bean.getWestern_medicine_diagnosis() + "</div>" +
                            "<div style='width:500px;'>西医治疗：<br/>" + WMTIS + "</div>" +
                            "<div style='width:500px;'>其他疗法：<br/>" + cms + "</div>" +
                            "</td> </tr>" +
                            "<tr>" +
                            "<td colspan='4'></td>" +
                            "<td colspan='2'>医师签名：</td>" +
                            "</tr> </table> " +
                            "</body> " +
                            "</html>");
        }
        html = sb.toString();
        // Same null stripping as createHtml.
        html = html.replace("null", "");
        return html;
    }

    /**
     * Posts item to the server as a JSON add request on a worker thread. When the reply carries a
     * positive id it stores the row locally with that yuanc_id, posts VisitDoctorEvent and
     * refreshes.
     */
    private void uploadDiseaseRecordNew(final WesternBLBean item, Long yuanc_id, final String pic) {
        // pid and pic are captured now and written back after the reply, so the stored row keeps
        // them.
        final Long pid = item.getPid();
        final String s = item.getPic();
        item.setPatient_id(Long.valueOf(patientBean.getJkb_patient_id()));
        item.setPic(s);
        item.setPid(pid);
        Gson gson = new Gson();
        // 调用gson，把对象转给json
        final String base_record_ = gson.toJson(item);
        try {
            JSONObject object = new JSONObject(base_record_);
            object.remove("id");
            List<String> loginInfo = DbOperator.getInstance().selectLoginInfo();
            String doctorHxAccount = loginInfo.get(1);
            object.put("doctor_hx_account", doctorHxAccount);
            // visit_doctor_id is added only when the screen was opened with patientCase.
            if (patientCase != null) {
                object.put("visit_doctor_id", patientCase.getId());
            }
            final JSONObject jsonObject = object;
            final StringBuilder builder = new StringBuilder();
            builder.append("http://www.clinic-service.example/api/Submit.php?");

            // Without network the method returns before any thread starts.
            if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
                ToastUtils.showToast(this, "请连接网络!");
                return;
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("action", "xy_medical_record"));
                    params.add(new BasicNameValuePair("type", "add"));
                    params.add(new BasicNameValuePair("data", String.valueOf(jsonObject)));
                    MyHttpClient myHttpClient = new MyHttpClient();
                    // Blocking post on the worker thread; runOnUiThread below moves the database
                    // and view work back to the UI thread.
                    String posts = myHttpClient.posts(params, builder.toString(), WesternXiangQinActivity.this);
                    try {
                        JSONObject jsonObject2 = new JSONObject(posts);
                        String dataList = jsonObject2.getString("dataList");
                        // dataList must parse as an int above 0: "57" stores yuanc_id 57, while
                        // "0", non-numeric or empty values leave the local data unchanged.
                        if (!StringUtil.isEmpty(dataList)) {
                            try {
                                final int id = Integer.parseInt(dataList);
                                if (id > 0) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Xy_medical_record_return_Bean bean = new Xy_medical_record_return_Bean();

                                            bean.setPid(item.getPid());
                                            bean.setFzjl(item.getFzjl());
                                            bean.setId(item.getId());
                                            bean.setMain_suit(item.getMain_suit());
                                            bean.setUpload_time(item.getUpload_time());
                                            bean.setDepartment(item.getDepartment());
                                            bean.setDoctor_hx_account(item.getDoctor_hx_account());
                                            bean.setNow_disease_history(item.getNow_disease_history());
                                            bean.setPast_history(item.getPast_history());
                                            bean.setPhysical_check(item.getPhysical_check());
                                            bean.setAssist_check(item.getAssist_check());
                                            bean.setPatient_id(Long.valueOf(patientBean.getJkb_patient_id()));
                                            bean.setWestern_medicine_diagnosis(item.getWestern_medicine_diagnosis());
                                            bean.setWestern_medicine_treatment(item.getWestern_medicine_treatment());
                                            bean.setChinese_therapy(item.getChinese_therapy());
                                            //复诊去出报告、健康提示、运动指导
                                            bean.setHealth_guid(item.getHealth_guid());
                                            bean.setHealth_tip(item.getHealth_tip());
                                            bean.setHealth_analysis(item.getHealth_analysis());
                                            bean.setSign(item.getSign());
                                            bean.setRegistration_fee(item.getRegistration_fee());
                                            bean.setMedicine_fee(item.getMedicine_fee());
                                            bean.setTreatment_fee(item.getTreatment_fee());
                                            bean.setInspection_fee(item.getInspection_fee());
                                            bean.setOther_fee(item.getOther_fee());
                                            // 服务器返回的记录编号
                                            bean.setYuanc_id((long) id);

                                            bean.setPid(pid);
                                            bean.setPic(pic);
                                            // Rows from save_fz with patientCase were never
                                            // stored, so they are inserted; rows uploaded from the
                                            // list already exist and are updated by id.
                                            if (patientCase != null) {
                                                Xy_medical_record_return_Dao.insertLove(bean, WesternXiangQinActivity.this);
                                                linnear_add.setVisibility(View.GONE);
                                            } else {
                                                Xy_medical_record_return_Dao.updateLove(bean, WesternXiangQinActivity.this);
                                            }

                                            ToastUtils.showToast(WesternXiangQinActivity.this, "上传成功");
                                            // VisitDoctorEvent goes to any subscriber on the
                                            // default bus after each successful upload.
                                            EventBus.getDefault().post(new VisitDoctorEvent());
                                            fresh();
                                        }
                                    });
                                }
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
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

    /**
     * Fetches the main record by id on a worker thread. On status "1" with a non-empty dataList it
     * parses the first element into xy_sz_bean and runs fresh() on the UI thread.
     */
    private void getDetailData() {
        if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
            ToastUtils.showLongToast(this, "请连接网络!");
            return;
        }
        final StringBuilder builder = new StringBuilder();
        builder.append("http://www.clinic-service.example/api/Submit.php?");
        final String action = "selectbyid";
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("action", "xy_medical_record"));
                // The request data is the JSON map of id and platform, sent with action
                // xy_medical_record and type selectbyid.
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("id", id);
                map.put("platform", "ysb");
                Gson gson = new Gson();
                String json = gson.toJson(map);
                params.add(new BasicNameValuePair("data", json));
                params.add(new BasicNameValuePair("type", action));
                MyHttpClient myHttpClient = new MyHttpClient();
                String posts = myHttpClient.posts(params, builder.toString(),
                        WesternXiangQinActivity.this);
                try {
                    JSONObject jsonObject = new JSONObject(posts);
                    String status = jsonObject.getString("status");
                    if (status.equals("1")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("dataList");
                        int length = jsonArray.length();
                        if (length > 0) {
                            // xy_sz_bean is written from the worker thread before fresh() reads it
                            // on the UI thread.
                            xy_sz_bean = gson.fromJson(jsonArray.getString(0),
                                    Xy_medical_record_Bean.class);
                            runOnUiThread(new Runnable() {
                                                      @Override
                                                      public void run() {
                                                          fresh();
                                                      }
                                                  }
                            );
                        }

                    }

                } catch (JSONException e) {
                    // A malformed reply, a status other than "1" or an empty dataList leaves the
                    // list unbound.
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
