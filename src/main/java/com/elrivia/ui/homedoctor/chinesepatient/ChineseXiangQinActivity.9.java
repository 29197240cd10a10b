package com.elrivia.ui.homedoctor.chinesepatient;

import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import com.elrivia.bean.ChineseBLBean;
import com.elrivia.bean.PatientCase;
import com.elrivia.bean.PatientFileBean;
import com.elrivia.bean.VisitDoctorEvent;
import com.elrivia.database.DbOperator;
import com.elrivia.utils.ACache;
import com.elrivia.utils.DialogProgress;
import com.elrivia.utils.StringUtil;
import com.elrivia.utils.network.MyHttpClient;
import com.elrivia.utils.network.NetWorkReceiverUtils;
import com.elrivia.utils.sys.ToastUtils;
import com.calvono.publicframework.tool.ToastUtil;
import com.google.gson.Gson;
import dao.Zy_medical_record_Bean;
import dao.Zy_medical_record_Dao;
import dao.Zy_medical_record_return_Bean;
import dao.Zy_medical_record_return_Dao;

import de.greenrobot.event.EventBus;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows a Chinese medicine record and uploads first-visit and follow-up records. Every upload
 * posts the action zy_medical_record with type add, and local database rows are written only after
 * the server confirms.
 */
public class ChineseXiangQinActivity extends AppCompatActivity implements View.OnClickListener {

    private LinearLayout linnear_add;
    private PatientCase patientCase;
    private PatientFileBean patientBean;
    private Zy_medical_record_Bean zy_sz_bean;
    private DialogProgress progressDialo2;
    /**
     * Both fees start at zero until set.
     */
    private double inspectionFee = 0,otherFee = 0;//检查费用 其他费用
    private ChineseBLBean bean;
    /**
     * Controls the success message and whether the cached return record is cleared after an
     * upload.
     */
    private boolean isAdd = false;

    /**
     * 上传初诊病历
     */
    private void ShouZhenuploadDiseaseRecordNew(ChineseBLBean item, String yuanc_id, String pic, final String sign) {
        String imgList = item.getPid();
        String pic_id = item.getPic();
        // This overwrites patient_id on the caller's bean, not on a copy.
        item.setPatient_id(Long.valueOf(patientBean.getJkb_patient_id()));
        item.setPic(pic_id);
        item.setPid(imgList);
        final Gson gson = new Gson();
        String data2 = gson.toJson(item);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(data2);
            // The server assigns the record id, so the local id must not be sent. The bean's pic
            // and sign are replaced below by the method arguments.
            jsonObject.remove("id");
            jsonObject.remove("pic");//处方图片ID
            jsonObject.remove("sign");//电子签名
            // Element 1 of the login info is sent as the doctor account. The cast requires that
            // element to be a String.
            jsonObject.put("doctor_hx_account", (String) DbOperator.getInstance().selectLoginInfo().get(1));
            // Visit and patient account ids are sent only when a visit case is present; otherwise
            // those keys are absent.
            if (patientCase != null) {
                jsonObject.put("visit_doctor_id", patientCase.getId());
                jsonObject.put("patient_hx_account", patientCase.getPatient_id());
            }
            jsonObject.put("patient_id", patientBean.getJkb_patient_id());
            jsonObject.put("sign", sign);
            jsonObject.put("pic", pic);
            // The remark comes from zy_sz_bean, not from item, so zy_sz_bean must be set before
            // this runs.
            jsonObject.put("remark", zy_sz_bean.getBeizhu());
            final JSONObject jsonObject1 = jsonObject;
            String address = "https://www.clinic-server.example/api/Submit.php?";

            // The check runs after the JSON is built. When offline, no request is made and no
            // callback runs.
            if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
                ToastUtils.showToast(this, "请连接网络!");
                return;
            }

            final String address2 = address;
            // The request runs on a worker thread because Android does not allow network calls on
            // the main thread.
            new Thread(new Runnable() {
                public void run() {

                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("action", "zy_medical_record"));
                    params.add(new BasicNameValuePair("type", "add"));
                    params.add(new BasicNameValuePair("data", String.valueOf(jsonObject1)));
                    // This call blocks this worker thread until the server replies.
                    String respose = new MyHttpClient().posts(params, address2, ChineseXiangQinActivity.this);
                    Log.e("0000000", respose);
                    try {
                        JSONObject jsonobj = new JSONObject(respose);
                        // Success requires status 1 and a dataList that parses to a positive int.
                        // For example, "57" gives id 57. A value of "0" or a negative value is
                        // ignored.
                        if (jsonobj.getInt("status") == 1) {
                            final String s = jsonobj.getString("dataList");
                            if (!StringUtil.isEmpty(s)) {
                                try {
                                    // A dataList that is not a plain integer, such as "57a", lands
                                    // in the NumberFormatException handler.
                                    final int id = Integer.parseInt(s);
                                    if (id > 0) {
                                        // Dialogs, toasts and views may only be touched on the
                                        // main thread, so all result handling is posted there.
                                        runOnUiThread(new Runnable() {
                                            public void run() {
                                                // The server id is kept on the local record so later
                                                // uploads can refer to it.
                                                zy_sz_bean.setYuanc_id(id + "");//id
                                                // The database write runs on its own thread, so the
                                                // UI callback does not wait on it.
                                                new Thread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Zy_medical_record_Dao.updateLove(zy_sz_bean, ChineseXiangQinActivity.this);
                                                    }
                                                }).start();
                                                progressDialo2.dismiss();
                                                ToastUtils.showToast(ChineseXiangQinActivity.this, "上传成功");
                                                // Listeners for VisitDoctorEvent are told that the
                                                // record list has changed.
                                                EventBus.getDefault().post(new VisitDoctorEvent());
                                                // fresh() runs after the event is posted and after
                                                // the local id has been set in memory, though the
                                                // database write may still be running.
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
            // The same failure toast and dialog dismissal are used whether the request or the
            // response could not be handled.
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
        item.setPatient_id(Long.valueOf(patientBean.getJkb_patient_id()));
        final Gson gson = new Gson();
        String data2 = gson.toJson(item);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(data2);
            // Only id is removed here, so the bean's own pic and sign are sent as they are.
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
                                                // A local return record is built from the uploaded
                                                // bean. Its yuanc_id is the id the server returned,
                                                // and its pid is the record id passed in.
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
                                                // With a visit case, a new local row is inserted and
                                                // the add section is hidden. Without one, the
                                                // existing local row is updated instead.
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

        item.setPatient_id(Long.valueOf(patientBean.getJkb_patient_id()));
        final Gson gson = new Gson();
        String data2 = gson.toJson(item);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(data2);
            jsonObject.remove("id");
            // The bean's own pid, pic and sign are dropped and then replaced from the arguments
            // below. Because JSONObject.put with a null value removes the key, a null argument
            // leaves that key out of the request.
            jsonObject.remove("pid");//病历图片ID
            jsonObject.remove("pic");//处方图片ID
            jsonObject.remove("sign");//电子签名

            jsonObject.put("doctor_hx_account", (String) DbOperator.getInstance().selectLoginInfo().get(1));
            if (patientCase != null) {
                jsonObject.put("visit_doctor_id", patientCase.getId());
                jsonObject.put("patient_hx_account", patientCase.getPatient_id());
            }
            jsonObject.put("patient_id", patientBean.getJkb_patient_id());
            // The record id passed in goes out as pid and is stored locally as pid, which ties
            // this record to the one it follows.
            jsonObject.put("pid", yuanc_id);
            jsonObject.put("pic", pic);

            // The remark here is taken from item itself, unlike the first-visit upload, which
            // reads it from zy_sz_bean.
            jsonObject.put("remark", item.getBeizhu());
            // The sign argument is a path relative to the server host, so the host prefix is added
            // here. For example, "/sign/7.png" is sent as the host followed by "/sign/7.png". The
            // same prefixed value is stored locally below, so the two must stay in step.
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
                                                // The locally stored pic is the argument that was
                                                // sent, not the bean's original pic.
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
                                                // This stores the same prefixed sign value that was
                                                // sent to the server.
                                                bean.setSign("http://www.clinic-server.example"+sign);
                                                bean.setRegistration_fee(item.getRegistration_fee());//挂号费
                                                bean.setMedicine_fee(item.getMedicine_fee());//药费
                                                bean.setTreatment_fee(item.getTreatment_fee());//治疗费
                                                bean.setInspection_fee(item.getInspection_fee());//检查费
                                                bean.setOther_fee(item.getOther_fee());//其他费
                                                bean.setYuanc_id(id + "");//id

                                                bean.setApp_pbh(item.getApp_pbh());
                                                bean.setApp_bh(item.getApp_bh());
                                                // Every record saved through this path gets "3" as
                                                // its is_qq value.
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
                                                // The cached "zy_medical_record_return" entry is
                                                // cleared only after the server returns a positive
                                                // id. A failed upload leaves it in place.
                                                if (isAdd)
                                                    ACache.get(ChineseXiangQinActivity.this).remove("zy_medical_record_return");
                                                // The toast reads "保存成功" when isAdd is set and
                                                // "上传成功" otherwise; the rest of the success handling
                                                // is the same.
                                                ToastUtils.showToast(ChineseXiangQinActivity.this, isAdd ? "保存成功" : "上传成功");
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

}
