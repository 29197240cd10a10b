package com.elrivia.ui.homedoctor.chinesepatient;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.elrivia.adapter.ShowImageAdapter;
import com.elrivia.bean.ChineseBLBean;
import com.elrivia.bean.PatientCase;
import com.elrivia.bean.PatientFileBean;
import com.elrivia.bean.VisitDoctorEvent;
import com.elrivia.comm.App;
import com.elrivia.comm.FileHelper;
import com.elrivia.comm.ImageHelper;
import com.elrivia.database.DbOperator;
import com.elrivia.ui.R;
import com.elrivia.utils.DialogProgress;
import com.elrivia.utils.JsonUtils;
import com.elrivia.utils.StringUtil;
import com.elrivia.utils.network.MyHttpClient;
import com.elrivia.utils.network.NetWorkReceiverUtils;
import com.elrivia.utils.sys.ToastUtils;
import com.calvono.publicframework.tool.ToastUtil;
import com.calvono.publicframework.widget.data_pick.CustomDatePicker;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;
import dao.Zy_medical_category_Dao;
import dao.Zy_medical_record_Bean;
import dao.Zy_medical_record_return_Bean;
import dao.Zy_medical_record_return_Dao;

import de.greenrobot.event.EventBus;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChineseXiangQinActivity extends AppCompatActivity implements View.OnClickListener {

    private ShowImageAdapter adapter;
    private ChineseBLBean bean;
    private EditText tv_prescription, tv_auxiliary_check, tv_initial_diagnosis, et_jiancha, et_qita, et_qita_money,
            et_guahao, et_yaofei, et_zhiliao, et_zy_zd, et_xy_zd, et_zcy, et_xy_zhiliao, et_zhifa,
            et_zhufang, et_yongyao;
    private TextView tvTime, ed_ks;
    private LinearLayout linnear_add;
    private String enterid, hx_account, sid;
    private String position;
    private String subtraction = "", medicine, chinese_therapy;
    private DialogProgress progressDialo2;

    private Zy_medical_record_Bean zy_sz_bean;
    private PatientFileBean patientBean;
    private PatientCase patientCase;

    private String health_tip = "", health_guid = "", health_analysis = "";

    private double inspectionFee = 0.0, otherFee = 0.0;
    private Context context;
    private List<String> imageList = new ArrayList<>();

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

                if (Zy_medical_category_Dao.queryLoveByID(this, "0").size() > 0) {
                    startActivity(new Intent(ChineseXiangQinActivity.this, Zy_moban_Activity.class));
                } else {
                    ToastUtils.showToast(context, "尚未下载模板");
                }
                break;
            case R.id.btn_img_more_layout:

                if (adapter.getCount() >= 10) {
                    ToastUtils.showToast(this, "最多保存10张图片！");
                    return;
                }
                ImageHelper.selectPicture(ChineseXiangQinActivity.this, 1, null);

                break;

        }
    }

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
        Intent intent = new Intent(ChineseXiangQinActivity.this, ZyAddsubtractActivity.class);
        intent.putExtra("subtraction", subtraction);
        intent.putExtra("medicine", medicine);
        intent.putExtra("chinese_therapy", chinese_therapy);
        intent.putExtra("index", index);
        startActivity(intent);
    }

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

    private void uploadPic1(final ChineseBLBean chineseBLBean, final File file, final int dataSize, final int index) {
        final DialogProgress progressDialog = new DialogProgress(ChineseXiangQinActivity.this);
        progressDialog.show();
        if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
            progressDialog.dismiss();
            ToastUtils.showLongToast(this, "请连接网络!");
            return;
        }

        PostFormBuilder builder = OkHttpUtils.post();
        builder.url("http://www.clinic.example/api/Uploadimg.php");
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

    private static class MyViewHolder {
        private TextView name;
    }



}
