/*
 * Shows one visit record to the doctor and lets them send a reply to the patient. getDetailData
 * posts a query on a background thread and keeps the case, the patient profile and the visit row.
 * It then calls showInfo on the UI thread. If the case has a parent id (pid), a second query with
 * isfirst false loads the earlier visit into firstvisitDoctor, and that in turn fetches its
 * western or Chinese medical record to fill the first-visit summary. The record buttons open
 * different screens depending on whether an earlier visit was found. The activity stays registered
 * with EventBus from onCreate to onDestroy, so any VisitDoctorEvent reloads the data.
 */
package com.elrivia.ui.homedoctor.patientfile;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elrivia.bean.PatientCase;
import com.elrivia.bean.PatientFileBean;
import com.elrivia.bean.VisitDoctor;
import com.elrivia.bean.VisitDoctorEvent;
import com.elrivia.comm.TextUtil;
import com.elrivia.database.DbOperator;
import com.elrivia.ui.BaseActivity;
import com.elrivia.ui.R;
import com.elrivia.ui.homedoctor.chinesepatient.AddChineseDiseaseRecorActivity;
import com.elrivia.ui.homedoctor.chinesepatient.ChineseXiangQinActivity;
import com.elrivia.ui.homedoctor.westertpatient.AddDiseaseRecordActivity;
import com.elrivia.ui.homedoctor.westertpatient.NewWesternXiangQinActivity;
import com.elrivia.ui.homedoctor.westertpatient.WesternXiangQinActivity;
import com.elrivia.utils.StringUtil;
import com.elrivia.utils.network.MyHttpClient;
import com.elrivia.utils.network.NetWorkReceiverUtils;
import com.elrivia.utils.sys.ToastUtils;
import com.calvono.publicframework.activity.ImagePagerActivity;
import com.calvono.publicframework.tool.DisplayUtil;
import com.calvono.publicframework.tool.ToastUtil;
import com.google.gson.Gson;

import dao.Xy_medical_record_Bean;
import dao.Zy_medical_record_Bean;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VisitDoctorDetailActivity extends BaseActivity {

    private static final String TAG = "VisitDoctorDetail";
    /**
     * Patient profile; it is set only by the load whose isfirst flag is true, so the follow-up
     * load for the earlier visit leaves it unchanged.
     */
    private PatientFileBean patientFileBean;
    private Button btnCommit, btn_show ;
    private LinearLayout image_layout ;
    private HorizontalScrollView scrollView ;
    private TextView tv_pingjia , tizi_pingfen , xuexing_pingfentime ;
    private LinearLayout pingrunLayout1 , pingrunLayout2 ,chuzhen_layout,fuzhen_layout ;
    private String id;
    private String patient_id;
    /**
     * visitDoctor is the current visit row from the first load; firstvisitDoctor is the earlier
     * visit from the pid load, and a non-null value switches the screen to its follow-up layout
     * and buttons.
     */
    private VisitDoctor visitDoctor,firstvisitDoctor;
    private Button btn_zhongyi, btn_xiyi;
    private EditText content;
    /**
     * Current case from the first load, which supplies the complaint, the images, the pid link to
     * an earlier case, and the id and account used when replying.
     */
    private PatientCase patientCase;
    private TextView tv_fuzhen_content ;
    private TextView txt_title ,tv_first_date,tv_first_zhenduan,tv_first_ks,tv_first_doctorname;
    private ImageView img_left;
    private TextView tv_name, tv_sex, tv_marry, geren_text, tv_complain, tv_present, age_text,tizi_text,xuexing_text,guoming_text , tv_xuqiou;
    private LinearLayout first_layout ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are bound before any load starts, because showInfo and the record loaders write
        // straight into these fields.
        setContentView(R.layout.activity_visit_doctor_detail);
        // Paired with the unregister in onDestroy; while registered, each VisitDoctorEvent
        // triggers a fresh load.
        EventBus.getDefault().register(this);
        initiaView();
        // Both extras go unchanged into the query sent by getDetailData.
        id = getIntent().getStringExtra("id");
        patient_id = getIntent().getStringExtra("patient_id");
        getDetailData(id, patient_id , true);

    }

    @Override
    protected void initiaView() {
        tv_name = (TextView) findViewById(R.id.name_text);
        tv_sex = (TextView) findViewById(R.id.sex_text);
        tv_marry = (TextView) findViewById(R.id.hf_text);
        geren_text = (TextView) findViewById(R.id.geren_text);
        tv_complain = (TextView) findViewById(R.id.tv_complain);
        tv_present = (TextView) findViewById(R.id.tv_present);
        age_text = (TextView) findViewById(R.id.age_text);
        tizi_text = (TextView)findViewById(R.id.tizi_text) ;
        xuexing_text = (TextView)findViewById(R.id.xuexing_text) ;
        guoming_text = (TextView)findViewById(R.id.guoming_text) ;
        tv_xuqiou = (TextView)findViewById(R.id.tv_xuqiou) ;
        tv_fuzhen_content = (TextView)findViewById(R.id.tv_fuzhen_content) ;
        tv_first_date = (TextView)findViewById(R.id.tv_first_date) ;
        tv_first_ks = (TextView)findViewById(R.id.tv_first_ks) ;
        tv_first_doctorname = (TextView)findViewById(R.id.tv_first_doctorname) ;
        tv_first_zhenduan = (TextView)findViewById(R.id.tv_first_zhenduan) ;
        first_layout = (LinearLayout)findViewById(R.id.ll_first_layout) ;
        fuzhen_layout = (LinearLayout)findViewById(R.id.ll_fuzhen_layout) ;
        chuzhen_layout = (LinearLayout)findViewById(R.id.ll_chuzhen_layout) ;

        tv_pingjia = (TextView)findViewById(R.id.tv_pingjia) ;
        tizi_pingfen = (TextView)findViewById(R.id.tizi_pingfen) ;
        xuexing_pingfentime = (TextView)findViewById(R.id.xuexing_pingfentime) ;

        // The title bar and back arrow come from the shared framework layout, so their ids use
        // that library's R class.
        txt_title = (TextView) findViewById(com.calvono.publicframework.R.id.txt_title);
        img_left = (ImageView) findViewById(com.calvono.publicframework.R.id.img_left);
        btn_zhongyi = (Button) findViewById(R.id.btn_visit_doctor_zhongyi);
        btn_xiyi = (Button) findViewById(R.id.btn_visit_doctor_xiyi);
        btnCommit = (Button) findViewById(R.id.btn_visit_doctor_commit);
        btn_show = (Button) findViewById(R.id.btn_visit_doctor_show);
        image_layout = (LinearLayout)findViewById(R.id.ll_visit_doctor_image_layout) ;
        pingrunLayout1 = (LinearLayout)findViewById(R.id.ll_visit_doctor_pingjiaLayout1) ;
        pingrunLayout2 = (LinearLayout)findViewById(R.id.ll_visit_doctor_pingjiaLayout2) ;
        scrollView = (HorizontalScrollView)findViewById(R.id.hsv_visit_doctor_image_layout) ;
        content = (EditText) findViewById(R.id.et_visit_doctor_content) ;

        img_left.setVisibility(View.VISIBLE);
        // The title reads "visit form details".
        txt_title.setText("就诊单详情");

        // With an earlier visit loaded, this opens the Chinese record detail for that visit's
        // Chinese record id; otherwise it opens the add screen for a new Chinese record, passing
        // the profile and the case.
        btn_zhongyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(firstvisitDoctor!=null){ // 有详情

                    Intent intent = new Intent(VisitDoctorDetailActivity.this, ChineseXiangQinActivity.class);
                    // An id of 0 is still sent, as the string "0", when the earlier visit has no
                    // Chinese record.
                    intent.putExtra("id",String.valueOf(firstvisitDoctor.getZy_medical_record_id()));
                    intent.putExtra("patientFileBean",patientFileBean);
                    intent.putExtra("patientCase",patientCase);
                    intent.putExtra("type","");
                    startActivity(intent);

                }else{
                    Intent intent = new Intent(VisitDoctorDetailActivity.this, AddChineseDiseaseRecorActivity.class);
                    intent.putExtra("bean", patientFileBean);
                    intent.putExtra("patientCase", patientCase);
                    startActivity(intent);

                }

            }
        });
        // Mirrors the Chinese button: it opens the earlier visit's western record detail, or the
        // add screen for a new western record.
        btn_xiyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(firstvisitDoctor!=null){ // 有详情

                    Intent intent = new Intent(VisitDoctorDetailActivity.this, WesternXiangQinActivity.class);
                    intent.putExtra("id",String.valueOf(firstvisitDoctor.getXy_medical_record_id()));
                    intent.putExtra("patientFileBean", patientFileBean);
                    intent.putExtra("patientCase", patientCase);
                    intent.putExtra("type","");
                    startActivity(intent);

                }

                else{
                    Intent intent = new Intent(VisitDoctorDetailActivity.this, AddDiseaseRecordActivity.class);
                    intent.putExtra("bean", patientFileBean);
                    intent.putExtra("patientCase", patientCase);
                    // The add screen receives type as the int 0, while the detail screens receive
                    // an empty string under the same key.
                    intent.putExtra("type", 0);
                    startActivity(intent);
                }
            }
        });

        btnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A reply must be non-empty before anything is posted; otherwise a short toast
                // asks the doctor to enter the reply text.
                if (TextUtil.isEmpty(content.getText().toString())) {
                    ToastUtil.showShort(VisitDoctorDetailActivity.this, "请输入回复患者内容");
                } else {
                    doCommitUpdate();
                }
            }
        });

        // The view-only button and a tap on the first-visit summary both open the same record
        // detail.
        btn_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                System.out.println("  ********   1111111 ");
                openDiseaseRecordDetailActivity();
            }
        });
        img_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        first_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                System.out.println("  ********   222222 ");
                openDiseaseRecordDetailActivity();
            }
        });

    }

    /**
     * Expects at least one visit to be loaded, because the chosen bean is dereferenced without a
     * check; the earlier visit takes priority over the current one.
     */
    private void openDiseaseRecordDetailActivity(){
        final VisitDoctor bean ;
        if(firstvisitDoctor!=null){
            bean = firstvisitDoctor;
        }else{
            bean = visitDoctor;
        }

        System.out.println(" ActivityManager: ************** 4444  "+bean.toString());
        // A positive Chinese record id selects the Chinese detail screen. Any other value falls
        // through to the newer western detail screen with the western id, even when that id is 0.
        if (bean.getZy_medical_record_id() > 0) { // 有中医病例
            Intent intent = new Intent(VisitDoctorDetailActivity.this, ChineseXiangQinActivity.class);
            intent.putExtra("id",String.valueOf(bean.getZy_medical_record_id()));
            intent.putExtra("patientFileBean",patientFileBean);
            intent.putExtra("type","");
            startActivity(intent);
        }else{
            Intent intent = new Intent(VisitDoctorDetailActivity.this, NewWesternXiangQinActivity.class);
            intent.putExtra("id",String.valueOf(bean.getXy_medical_record_id()));
            intent.putExtra("patientFileBean", patientFileBean);
            intent.putExtra("type", "");
            startActivity(intent);
        }
    }

    /**
     * Can run more than once, after each load. Each of the three sections (profile, case, visit)
     * is filled only when its object is non-null.
     */
    private void showInfo() {

        if (patientFileBean != null) {
            tv_name.setText(patientFileBean.getPatient_name());

            tv_sex.setText(patientFileBean.getSex());
            // Only the value "1" shows as married; any other value shows as unmarried.
            tv_marry.setText(patientFileBean.getMarriage().equals("1") ? "已婚" : "未婚");

            tizi_text.setText(patientFileBean.getConstitution());
            xuexing_text.setText(patientFileBean.getBlood_type());
            guoming_text.setText(patientFileBean.getDrug_allergy_history());
            // Family, personal and past disease history are shown one per line, in that order.
            geren_text.setText(patientFileBean.getFamily_history() + "\n" + patientFileBean.getPersonal_history() + "\n" + patientFileBean.getDisease_history());

            if (!StringUtil.isEmpty(patientFileBean.getBirthday())) { // 1990-11-09
                // Age uses the year digits only. For "1990-11-09" the birth year is 1990, and the
                // current year is the first four characters of today formatted as yyyyMMdd. Month
                // and day never lower the result.
                int birthyear = Integer.parseInt(patientFileBean.getBirthday().substring(0,4));
                int C = Integer.parseInt(String.valueOf(new SimpleDateFormat("yyyyMMdd").format(Calendar.getInstance(Locale.CHINA).getTime())).substring(0,4));
                int age = C - birthyear;
                age_text.setText(age+"岁");
            }

        }

        if (patientCase != null) {
            tv_complain.setText(patientCase.getMain_suit());
            tv_present.setText(patientCase.getNow_disease_history());
            tv_xuqiou.setText(patientCase.getRemark());
            if (!TextUtil.isEmpty(patientCase.getImage())) {
                // The image field is a comma-separated list of URLs. Each URL becomes one
                // thumbnail, and urlList holds the whole set for the pager.
                final   String[] url = patientCase.getImage().split(",");
                final   ArrayList<String> urlList = new ArrayList<>(Arrays.asList(url));
                // Each thumbnail is a 100dp square, converted to pixels for the layout params.
                int radius = DisplayUtil.dp2px(this, 100);
                // Clearing the strip first keeps a repeat call, after the pid load or an event
                // reload, from adding a second set of thumbnails.
                image_layout.removeAllViews();
                for (final String s : url) {
                    ImageView iv = new ImageView(this);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(radius, radius);
                    // setMargins takes pixels, so the 8 here is raw pixels, not dp.
                    params.setMargins(8, 0, 0, 0);
                    iv.setLayoutParams(params);
                    iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // Glide loads each URL asynchronously and shows the default image if loading
                    // fails.
                    Glide.with(this).load(s).error(R.mipmap.defaultimage).into(iv);
                    iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(VisitDoctorDetailActivity.this, ImagePagerActivity.class);
                            // The pager receives the full list plus the tapped URL, so it can open
                            // at the image that was tapped.
                            intent.putStringArrayListExtra("imagepath", urlList);
                            intent.putExtra("url", s);
                            startActivity(intent);
                        }
                    });
                    image_layout.addView(iv);
                }
            }else{
                // With no image string, the whole horizontal strip is hidden.
                scrollView.setVisibility(View.GONE);
            }

        }

        if (visitDoctor != null) {
            tv_pingjia.setText(visitDoctor.getEvaluate_content());
            tizi_pingfen.setText(visitDoctor.getEvaluate_score());
            xuexing_pingfentime.setText(visitDoctor.getEvaluate_time());
            content.setText(visitDoctor.getDoctor_reply()); // 回复

            // The display status drives which controls show; a value matching none of the four
            // branches leaves the views as the layout set them.
            String status = visitDoctor.getNewstatus();

            Log.d(TAG, "showInfo: " + status);
            // Pending and needs-more-info both keep the record buttons and the reply commit
            // visible, and the view-only button hidden.
            if (status.equals("待处理")){
                btn_zhongyi.setVisibility(View.VISIBLE);
                btn_xiyi.setVisibility(View.VISIBLE);
                btnCommit.setVisibility(View.VISIBLE);
                btn_show.setVisibility(View.GONE);
            }else if (status.equals("待补充资料")){
                btn_zhongyi.setVisibility(View.VISIBLE);
                btn_xiyi.setVisibility(View.VISIBLE);
                btnCommit.setVisibility(View.VISIBLE);
                btn_show.setVisibility(View.GONE);
            }
            else if (status.equals("已会诊")){
                btn_zhongyi.setVisibility(View.GONE);
                btn_xiyi.setVisibility(View.GONE);
                btnCommit.setVisibility(View.GONE);
                btn_show.setVisibility(View.VISIBLE);
                content.setEnabled(false);
            }
            else if (status.equals("已评价")){
                btn_zhongyi.setVisibility(View.GONE);
                btn_xiyi.setVisibility(View.GONE);
                btnCommit.setVisibility(View.GONE);
                btn_show.setVisibility(View.VISIBLE);
                pingrunLayout1.setVisibility(View.VISIBLE);
                pingrunLayout2.setVisibility(View.VISIBLE);
                content.setEnabled(false);
            }

            // An earlier visit makes this a follow-up: the follow-up section replaces the
            // first-visit section and shows the current case's main complaint.
            if (firstvisitDoctor!=null){
              fuzhen_layout.setVisibility(View.VISIBLE);
                chuzhen_layout.setVisibility(View.GONE);

                tv_fuzhen_content.setText(patientCase.getMain_suit());

                // This check reads getStatus instead of getNewstatus, and compares against its
                // letter-prefixed values exactly as they appear here.
                status = visitDoctor.getStatus();

                if (status.equals("A待处理") || status.equals("B待补充资料")){
                    // Only one record button stays visible, matching the earlier visit's record
                    // type. A western id of 0 means the Chinese button shows; any other value
                    // shows the western button.
                    if (firstvisitDoctor.getXy_medical_record_id() == 0){
                        btn_zhongyi.setVisibility(View.VISIBLE);
                        btn_xiyi.setVisibility(View.GONE);
                    }else{
                        btn_zhongyi.setVisibility(View.GONE);
                        btn_xiyi.setVisibility(View.VISIBLE);
                    }
                }

            }else{
                fuzhen_layout.setVisibility(View.GONE);
                chuzhen_layout.setVisibility(View.VISIBLE);
            }
        }
    }



    /**
     * Loads one case item; isfirst picks whether the visit row fills visitDoctor (true) or
     * firstvisitDoctor (false). When offline, it only shows a toast and loads nothing.
     */
    private void getDetailData(final String id,final String patient_id, final boolean isfirst) {
        if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
            ToastUtils.showLongToast(this, "请连接网络!");
            return;
        }
        final StringBuilder path = new StringBuilder();

        path.append("https://www.medical-api.example/api/jkb.php?");

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The doctor account is the second column of the stored login info; it is read on
                // the worker thread, before the request is built.
                String doctor_hx_account = (String) DbOperator.getInstance().selectLoginInfo().get(1);
                List<NameValuePair> parameters = new ArrayList<>();
                parameters.add(new BasicNameValuePair("action", "query_patient_case_item"));
                Map<String, Object> parameterMap = new HashMap<>();
                parameterMap.put("patient_id", patient_id);
                parameterMap.put("doctor_hx_account", doctor_hx_account);
                parameterMap.put("id", id);
                parameterMap.put("platform", "ysb");
                Gson gson = new Gson();
                // The server expects the query fields as one JSON string in the "data" form
                // parameter, next to the "action" parameter.
                String json = gson.toJson(parameterMap);
                parameters.add(new BasicNameValuePair("data", json));
                MyHttpClient myHttpClient = new MyHttpClient();

                String response = myHttpClient.posts(parameters, path.toString());
                try {
                    JSONObject object = new JSONObject(response);
                    Log.e("-----",response);
                    String status = object.getString("status");
                    // Only status "1" is processed. Any other status, or a JSON parse error, which
                    // is just printed, leaves the fields and the screen as they were.
                    if (status.equals("1")) {
                          JSONArray array = object.getJSONArray("patient_case");
                          // Case and profile are taken only on the first load, so the pid load
                          // cannot replace the current case with the earlier one.
                          if (array.length() > 0 && isfirst) {
                              Gson gson2 = new Gson();
                              patientCase = gson2.fromJson(array.getString(0), PatientCase.class);
                          }

                        JSONArray array2 = object.getJSONArray("patient");
                        if (array2.length() > 0 && isfirst) {
                            Gson gson2 = new Gson();
                            patientFileBean = gson2.fromJson(array2.getString(0), PatientFileBean.class);
                        }
                        JSONArray array3 = object.getJSONArray("visit_doctor");
                        if (array3.length() > 0 ) {
                            if (isfirst){
                                Gson gson3 = new Gson();
                                visitDoctor = gson3.fromJson(array3.getString(0), VisitDoctor.class);
                            }else{
                                Gson gson3 = new Gson();
                                firstvisitDoctor  = gson3.fromJson(array3.getString(0), VisitDoctor.class);

                                // Once the earlier visit is known, its record is fetched from this
                                // worker thread. A non-zero western id picks the western loader;
                                // otherwise the Chinese id goes to the Chinese loader. Each loader
                                // starts its own thread.
                                if (firstvisitDoctor.getXy_medical_record_id() != 0){ // 有西医
                                    getXyDetailData(String.valueOf(firstvisitDoctor.getXy_medical_record_id())) ;
                                }else{ // 中医
                                    getZyDetailData(firstvisitDoctor.getZy_medical_record_id()+"") ;
                                }

                            }
                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Left before the answer came: nothing is shown on a destroyed screen.
                                if (isDestroyed()) return;
                                // showInfo runs after every successful load, so the second call
                                // sees firstvisitDoctor and switches to the follow-up layout.
                                showInfo();
                                // Only the first load follows the pid link, so the chain stops
                                // after one step. For example, a pid of 57 leads to
                                // getDetailData("57", patient_id, false).
                                if (isfirst && patientCase.getPid() != 0)
                                    getDetailData(String.valueOf(patientCase.getPid()), patient_id,false);

                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * Posts the doctor's reply for the current case: the reply text, the patient's account, and
     * the case id as cid. On status "1" it shows a success toast and closes the screen; any other
     * outcome leaves the screen open with no message.
     */
    private void doCommitUpdate() {
        if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
            ToastUtils.showLongToast(this, "请连接网络!");
            return;
        }
        final StringBuilder path = new StringBuilder();
        path.append("https://www.medical-api.example/api/Query.php?");
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<NameValuePair> parameters = new ArrayList<>();
                parameters.add(new BasicNameValuePair("action", "patient_case"));
                parameters.add(new BasicNameValuePair("type", "modify"));
                Map<String, Object> parameterMap = new HashMap<>();
                parameterMap.put("doctor_reply", content.getText().toString());
                parameterMap.put("patient_hx_account", patientCase.getPatient_hx_account());
                // The case id is concatenated with an empty string, so it is sent as a string
                // value in the JSON.
                parameterMap.put("cid", patientCase.getId() + "");
                Gson gson = new Gson();
                String json = gson.toJson(parameterMap);
                parameters.add(new BasicNameValuePair("data", json));

                MyHttpClient myHttpClient = new MyHttpClient();
                // This uses the posts overload that also takes the activity, unlike the query in
                // getDetailData.
                String response = myHttpClient.posts(parameters, path.toString(), VisitDoctorDetailActivity.this);

                try {
                    JSONObject object = new JSONObject(response);
                    String status = object.getString("status");
                    if (status.equals("1")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showShort(VisitDoctorDetailActivity.this, "回复患者成功");
                                finish();
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * Earlier visit's western and Chinese records. Both loaders share them, and each loader's UI
     * block gives the western record priority when both are set.
     */
    private Xy_medical_record_Bean xy_sz_bean;
    private Zy_medical_record_Bean zy_sz_bean;
    /**
     * Fetches one western record by id and, when a row comes back, fills the first-visit summary
     * on the UI thread.
     */
    private void getXyDetailData(final String _id) {
        if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
            ToastUtils.showLongToast(this, "请连接网络!");
            return;
        }
        final StringBuilder path = new StringBuilder();
        path.append("https://www.medical-api.example/api/Submit.php?");
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<NameValuePair> parameters = new ArrayList<>();
                parameters.add(new BasicNameValuePair("action", "xy_medical_record"));
                Map<String, Object> parameterMap = new HashMap<>();
                parameterMap.put("id", _id);
                parameterMap.put("platform", "ysb");
                Gson gson = new Gson();
                String json = gson.toJson(parameterMap);
                parameters.add(new BasicNameValuePair("data", json));

                // The type parameter selectbyid is added after data; the server reads the same
                // action and data form as in the other requests.
                parameters.add(new BasicNameValuePair("type", "selectbyid"));
                MyHttpClient myHttpClient = new MyHttpClient();
                String response = myHttpClient.posts(parameters, path.toString(), VisitDoctorDetailActivity.this);

                try {
                    JSONObject object = new JSONObject(response);
                    String status = object.getString("status");

                    if (status.equals("1")) {

                         // Only the first row of dataList is used, parsed with the same Gson
                         // instance that built the request.
                         JSONArray array = object.getJSONArray("dataList");
                        if (array.length() > 0) {
                            xy_sz_bean = gson.fromJson(array.getString(0), Xy_medical_record_Bean.class);

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The summary appears only while an earlier visit is loaded,
                                    // since a tap on it opens that visit's record.
                                    if (firstvisitDoctor!=null){
                                        first_layout.setVisibility(View.VISIBLE);

                                        if (xy_sz_bean != null){
                                            tv_first_date.setText("就诊时间："+xy_sz_bean.getUpload_time());
                                            tv_first_ks.setText("就诊科室："+xy_sz_bean.getDepartment());
                                            // The doctor name is taken from the current visit row,
                                            // not from the fetched record.
                                            tv_first_doctorname.setText("就诊医生："+visitDoctor.getDoctor_name());
                                            tv_first_zhenduan.setText("初诊："+xy_sz_bean.getWestern_medicine_diagnosis());

                                        }else if (zy_sz_bean != null){
                                            tv_first_date.setText("就诊时间："+zy_sz_bean.getUpload_time());
                                            tv_first_ks.setText("就诊科室："+zy_sz_bean.getDepartment());
                                            tv_first_doctorname.setText("就诊医生："+visitDoctor.getDoctor_name());
                                            tv_first_zhenduan.setText("初诊："+zy_sz_bean.getWestern_medicine_diagnosis());
                                        }
                                    }
                                }
                            });

                        }

                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Mirrors getXyDetailData for a Chinese record: it fetches by id and, when a row comes back,
     * fills the same first-visit summary.
     */
    private void getZyDetailData(final String _id) {
        if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
            ToastUtils.showLongToast(this, "请连接网络!");
            return;
        }
        final StringBuilder path = new StringBuilder();
        path.append("https://www.medical-api.example/api/Submit.php?");
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<NameValuePair> parameters = new ArrayList<>();
                parameters.add(new BasicNameValuePair("action", "zy_medical_record"));
                Map<String, Object> parameterMap = new HashMap<>();
                parameterMap.put("id", _id);
                parameterMap.put("platform", "ysb");
                Gson gson = new Gson();
                String json = gson.toJson(parameterMap);
                parameters.add(new BasicNameValuePair("data", json));

                parameters.add(new BasicNameValuePair("type", "selectbyid"));
                MyHttpClient myHttpClient = new MyHttpClient();
                String response = myHttpClient.posts(parameters, path.toString(), VisitDoctorDetailActivity.this);

                try {
                    JSONObject object = new JSONObject(response);
                    String status = object.getString("status");

                    if (status.equals("1")) {

                          JSONArray array = object.getJSONArray("dataList");
                        if (array.length() > 0) {
                            // Stored in the shared field; the UI block below still shows the
                            // western record first if one is already set.
                            zy_sz_bean = gson.fromJson(array.getString(0), Zy_medical_record_Bean.class);

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    if (firstvisitDoctor!=null){

                                        first_layout.setVisibility(View.VISIBLE);

                                        if (xy_sz_bean != null){
                                            tv_first_date.setText("就诊时间："+xy_sz_bean.getUpload_time());
                                            tv_first_ks.setText("就诊科室："+xy_sz_bean.getDepartment());
                                            tv_first_doctorname.setText("就诊医生："+visitDoctor.getDoctor_name());
                                            tv_first_zhenduan.setText("初诊："+xy_sz_bean.getWestern_medicine_diagnosis());

                                        }else if (zy_sz_bean!=null){
                                            tv_first_date.setText("就诊时间："+zy_sz_bean.getUpload_time());
                                            tv_first_ks.setText("就诊科室："+zy_sz_bean.getDepartment());
                                            tv_first_doctorname.setText("就诊医生："+visitDoctor.getDoctor_name());
                                            // For a Chinese record, the diagnosis line shows the
                                            // Chinese diagnosis field.
                                            tv_first_zhenduan.setText("初诊："+zy_sz_bean.getChinese_medicine_diagnosis());
                                        }


                                    }
                                }
                            });

                        }

                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }

    /**
     * EventBus delivers this on the main thread. The event's content is ignored, and any
     * VisitDoctorEvent reloads the current visit from the start with isfirst true, which can load
     * the earlier visit again.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(VisitDoctorEvent action) {
        getDetailData(id, patient_id,true); // UI线程
    }

    @Override
    protected void onDestroy() {
        // Unregisters so no event reaches this activity after it is destroyed.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
