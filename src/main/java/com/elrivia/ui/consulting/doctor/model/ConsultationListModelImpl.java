/*
 * Two jobs share this model. getRecodrdList reads every patient from the local database on a new
 * thread, turns each into a SickenInfoEntity joined with its stored Zy and Xy medical records, and
 * hands the whole list to the listener in one call. saveCard gathers the stored login name and
 * password, the device serial, a timestamp and a random string, and adds an MD5 signature over the
 * last two. It then packs the entity's form fields as JSON in a data parameter and posts
 * everything through HttpManager, which parses the reply into BaseModel.
 */
package com.elrivia.ui.consulting.doctor.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.elrivia.base.BaseModel;
import com.elrivia.bean.PatientFileBean;
import com.elrivia.bean.UserBean;
import com.elrivia.comm.FileHelper;
import com.elrivia.database.DbOperator;
import com.elrivia.utils.callback.DownloadCompleteListener;
import com.elrivia.utils.callback.DownloadListListener;
import com.elrivia.utils.logutils.LogUtils;
import com.elrivia.utils.network.HttpManager;
import com.elrivia.utils.string.DateFormate;
import com.google.gson.Gson;

import dao.MedicalRecordBean;
import dao.Xy_medical_record_Bean;
import dao.Xy_medical_record_Dao;
import dao.Zy_medical_record_Bean;
import dao.Zy_medical_record_Dao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ConsultationListModelImpl implements IConsultationListModel {
    @Override
    public void getRecodrdList(final Context context, final DownloadListListener downloadListListener) {
        // Each call starts its own thread, and downloadSuccess runs on that worker thread, so a
        // listener that updates views must move to the UI thread itself.
        new Thread(new Runnable() {
            @Override
            public void run() {
                //实现思路分析：先去数据库查询所有的姓名和id
                DbOperator operator = null;
                try {
                    operator = DbOperator.getInstance();
                } catch (Exception e) {
                    LogUtils.e("数据库报错---e==" + e.toString());
                }
                List<PatientFileBean> patientFileBeenList = operator.selectAllPatientBaseInfo();
                Log.e("6666666pack_no", "查询了数据");
                List<SickenInfoEntity> sickenInfoEntityList = new ArrayList<SickenInfoEntity>();
                // When the query returns null, the listener still gets an empty list rather than
                // an error.
                if (patientFileBeenList != null) {
                    //逐个病人组装信息及既往病历
                    for (int i = 0; i < patientFileBeenList.size(); i++) {
                        SickenInfoEntity model = new SickenInfoEntity();
                        PatientFileBean patientFileBean = patientFileBeenList.get(i);

                        model.setUserName(patientFileBean.getPatient_name());
                        model.setSex( patientFileBean.getSex()  );
                        Log.e("6666666pack_no", "塞了数据1");
                        // Age is DateFormate.getDays of the birthday plus one, stored as text; if
                        // getDays returned 30, userOld would be "31".
                        model.setUserOld((DateFormate.getDays(patientFileBean.getBirthday()) + 1) + "");
                        model.setUserAdd(patientFileBean.getAddress());
                        model.setAllergy(patientFileBean.getAllergy());
                        model.setFamilyHistory(patientFileBean.getFamily_history());
                        model.setPersonalHistory(patientFileBean.getPersonalHistory());
                        model.setDeseaseHistory(patientFileBean.getDiseaseHistory());
                        // The numeric jkb_patient_id is kept as text here, and the same id keys
                        // both record queries below.
                        model.setPatientId(patientFileBean.getJkb_patient_id() + "");

                        Log.e("6666666pack_no", "塞了数据2");
                        // Both record bean types are subtypes of MedicalRecordBean, so they merge
                        // into one list, with Zy records first and then Xy.
                        List<MedicalRecordBean> diseaseHistoryBeenList = new ArrayList<MedicalRecordBean>();
                        List<Zy_medical_record_Bean> zy_medical_record_beens = Zy_medical_record_Dao.queryLove(context, patientFileBean.getJkb_patient_id());
                        List<Xy_medical_record_Bean> xy_medical_record_beens = Xy_medical_record_Dao.queryBYPatient_id(context, patientFileBean.getJkb_patient_id());
                        diseaseHistoryBeenList.addAll(zy_medical_record_beens);
                        diseaseHistoryBeenList.addAll(xy_medical_record_beens);
                        // With no stored records, diseaseRecordBeen stays null rather than an
                        // empty list, so readers must check for null.
                        if( diseaseHistoryBeenList.size()!=0 ){
                            model.setDiseaseRecordBeen(diseaseHistoryBeenList);
                        }
                        sickenInfoEntityList.add(model);
                        Log.e("6666666pack_no", "塞了数据List");
                    }
                }
                //之后，此处为得到数据
                downloadListListener.downloadSuccess(sickenInfoEntityList);
            }
        }).start();
    }

    @Override
    public void saveCard(Context context, SickenInfoEntity sickenInfoEntity, DownloadCompleteListener downloadCompleteListener) {
        UserBean userBean = DbOperator.getInstance().selectUserInfo();
        // This request goes to a fixed submit endpoint, not NetConfig.BASE_URL, and sends form
        // parameters by POST.
        String url = "https://api.example/api/Submit.php";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        List<String> list= DbOperator.getInstance().selectLoginInfo();
        // The login info list must hold at least three entries: index 1 is used as the username,
        // and index 2 as the password sent under pwd.
        String username=list.get(1);
        String password=list.get(2);
        String imei=FileHelper.getImieStatus(context);
        String timestamp = FileHelper.getTimestamp(context);
        String randomstr = FileHelper.getRandomString(10);
        // The timestamp and random string sit between fixed markers, separated by |. The MD5 of
        // that text is sent as signature, and both inputs are also sent as their own parameters.
        String signature = "#SIGN_SECRET_PLACEHOLDER|"+timestamp+"|"+randomstr+"|SIGN_SECRET_PLACEHOLDER#";
        signature=FileHelper.toMD5(signature);
        params.add(new BasicNameValuePair("timestamp", timestamp));
        params.add(new BasicNameValuePair("randomstr", randomstr));
        params.add(new BasicNameValuePair("serial_number", imei));
        params.add(new BasicNameValuePair("signature", signature));
        params.add(new BasicNameValuePair("username", username));
        params.add(new BasicNameValuePair("pwd", password));
        // This is a HashMap, so the key order in the JSON is not fixed.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("name", sickenInfoEntity.getUserName());
        map.put("age", sickenInfoEntity.getUserOld());
        // pic is added only when non-empty, so a card without a picture has no pic key at all.
        if (!TextUtils.isEmpty(sickenInfoEntity.getPic())) {
            map.put("pic", sickenInfoEntity.getPic());
        }
        map.put("sex", sickenInfoEntity.getSex());
        map.put("address", sickenInfoEntity.getUserAdd());
        map.put("disinfo", sickenInfoEntity.getUserSickenInfo());
        map.put("check", sickenInfoEntity.getUserCheckInfo());
        map.put("requires", sickenInfoEntity.getRequirment());
        map.put("sign", sickenInfoEntity.getSignature());
        // user_id comes from the stored user row, not from the entity.
        map.put("user_id", userBean.getId()+"");
        map.put("receiver", sickenInfoEntity.getReceiver());
        map.put("group_id", sickenInfoEntity.getGroup_id());
        map.put("keyword", sickenInfoEntity.getKeyword());
        map.put("service_fee",sickenInfoEntity.getService_fee());
        Log.e("addConsultation", "service fee is " + sickenInfoEntity.getService_fee());

        // The whole map becomes one JSON object sent as data, beside action=send_consultation.
        Gson gson = new Gson();
        String json_s = gson.toJson(map);
        params.add(new BasicNameValuePair("data", json_s));
        params.add(new BasicNameValuePair("action", "send_consultation"));

        HttpManager.httpPost1(context, url.toString(), params, BaseModel.class,
                downloadCompleteListener);
    }
}
