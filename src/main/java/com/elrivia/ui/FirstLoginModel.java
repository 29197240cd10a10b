/*
 * Uploads a prepared sample patient for the logged-in user, then attaches a medical history and
 * health examination records to it. uploadSampleData builds and posts the patient record. Only
 * after the server answers with an id does it call uploadSampleMedicalHistory, which sends the
 * history and examination requests side by side. Each create*Request method turns a bean into a
 * JSON form field, drops or renames keys for the server, and returns an unsent request for the
 * caller to enqueue. The sample list is read by position, so its slots must keep the types cast
 * below.
 */
package com.elrivia.ui;

import android.support.annotation.NonNull;

import com.elrivia.base.better.MineException;
import com.elrivia.base.better.OldRawResponse;
import com.elrivia.base.better.RawResponse;
import com.elrivia.base.better.http.core.OkCallback;
import com.elrivia.base.better.http.core.OkFaker;
import com.elrivia.base.better.http.core.OkFunction;
import com.elrivia.base.better.http.core.OkSource;
import com.elrivia.base.better.mvp.BaseModel;
import com.elrivia.bean.kentity.HealthExamItemV2;
import com.elrivia.database.DbOperator;
import com.elrivia.database.UserManager;
import com.elrivia.utils.JsonUtils;
import com.elrivia.utils.byme.SampleDataManager;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import dao.NiceMedicalHistoryBean;
import dao.RecordFileBean;
import dao.Xy_medical_record_Bean;
import dao.YcyzPrediagnosisBean;
import dao.Zy_medical_record_Bean;

import java.util.List;
import java.util.Random;

import okhttp3.Response;

public class FirstLoginModel extends BaseModel {

    /**
     * Starts the chain. Failures are dropped in the empty onError, so nothing after the first
     * request runs if it fails.
     */
    public void uploadSampleData() {
        final List<Object> dataList = SampleDataManager.getSampleData();
        // Slot 0 must hold the patient record; slots 2 and 3 are read later in
        // uploadSampleMedicalHistory.
        final RecordFileBean tempPatientFileBean = (RecordFileBean) dataList.get(0);

        tempPatientFileBean.setYsb_username(UserManager.INSTANCE.getUsername());
        Random random = new Random();
        StringBuilder builder = new StringBuilder();
        // Builds a 19-character id card number from nextInt(9), so every digit is between 0 and 8.
        for (int i = 0; i < 19; i++) {
            builder.append(random.nextInt(9));
        }
        tempPatientFileBean.setIdcard(builder.toString());

        JsonObject jsonObject = JsonUtils.toJsonObject(tempPatientFileBean);
        // The local id is removed so that the id the server returns in its response can replace
        // it.
        jsonObject.remove("id");
        // Any marriage value other than the literal 已婚, including null, is sent as 2.
        jsonObject.addProperty("marriage", "已婚".equals(tempPatientFileBean.getMarriage()) ? 1 : 2);
        String data = jsonObject.toString();
        newPost("http://www.clinic-api.example/api/archives.php")
                .addFormParameter("action", "operation_fils")
                .addFormParameter("type", "zero")
                .addEncodedFormParameter("data", data)
                .mapResponse(new OkFunction<Response, OkSource<RecordFileBean>>() {
                    @Override
                    public OkSource<RecordFileBean> apply(Response response) throws Exception {
                        final RawResponse rawResponse = RawResponse.from(response);
                        if (rawResponse.isOk()) {
                            // On success the server id is written into the same bean instance, so
                            // the later requests see it through the emitted response.
                            tempPatientFileBean.setId(rawResponse.optString("id"));
                            return OkSource.just(tempPatientFileBean);
                        } else {
                            return OkSource.error(new MineException(rawResponse.getMsg()));
                        }
                    }
                })
                .enqueue(new OkCallback<RecordFileBean>() {
                    @Override
                    public void onError(Throwable t) {
                    }

                    @Override
                    public void onSuccess(@NonNull RecordFileBean response) {
                        // Runs only after the patient exists on the server, because the history
                        // request needs its id.
                        uploadSampleMedicalHistory(dataList, response);
                    }
                });
    }

    /**
     * Both requests are enqueued at once with no callback, so they run independently and their
     * results are not reported back.
     */
    public void uploadSampleMedicalHistory(List<Object> dataList, RecordFileBean fileBean) {
        createMedicalHistoryRequest((NiceMedicalHistoryBean) dataList.get(2), fileBean.getId()).enqueue();
        createExaminationRequest((List<HealthExamItemV2>) dataList.get(3), fileBean).enqueue();
    }

    /**
     * Copies the bean to JSON and renames beizhu to remark unless its value is JSON null. It then
     * adds the doctor account from getAccount and the patient id before building the post.
     */
    private OkFaker createXyMedicalRecordRequest(Xy_medical_record_Bean bean, String patientId) {
        JsonObject jsonObject = JsonUtils.toJsonObject(bean);
        jsonObject.remove("id");
        JsonElement remark = jsonObject.remove("beizhu");
        if (!remark.isJsonNull())
            jsonObject.addProperty("remark", remark.getAsString());
        jsonObject.addProperty("doctor_hx_account", getAccount());
        jsonObject.addProperty("patient_id", patientId);
        return newPost("http://www.clinic-api.example/api/Submit.php?")
                .addFormParameter("action", "xy_medical_record")
                .addFormParameter("type", "add")
                .addEncodedFormParameter("data", jsonObject.toString());
    }

    /**
     * Same transformation as createXyMedicalRecordRequest, differing only in the action value.
     */
    private OkFaker createZyMedicalRecordRequest(Zy_medical_record_Bean bean, String patientId) {
        JsonObject jsonObject = JsonUtils.toJsonObject(bean);
        jsonObject.remove("id");
        JsonElement remark = jsonObject.remove("beizhu");
        if (!remark.isJsonNull())
            jsonObject.addProperty("remark", remark.getAsString());
        jsonObject.addProperty("doctor_hx_account", getAccount());
        jsonObject.addProperty("patient_id", patientId);
        return newPost("http://www.clinic-api.example/api/Submit.php?")
                .addFormParameter("action", "zy_medical_record")
                .addFormParameter("type", "add")
                .addEncodedFormParameter("data", jsonObject.toString());
    }

    /**
     * Unlike the two methods above, this keeps the bean's id and renames cost to registration_fee
     * and jz_time to upload_time. The null checks let beans without those keys pass through
     * unchanged.
     */
    private OkFaker createYcMedicalRecordRequest(YcyzPrediagnosisBean bean, String patientId) {
        JsonObject jsonObject = JsonUtils.toJsonObject(bean);
        jsonObject.addProperty("doctor_hx_account", getAccount());
        jsonObject.addProperty("patient_id", patientId);
        JsonElement cost = jsonObject.remove("cost");
        if (cost != null && !cost.isJsonNull())
            jsonObject.addProperty("registration_fee", cost.getAsString());
        JsonElement jz_time = jsonObject.remove("jz_time");
        if (jz_time != null && !jz_time.isJsonNull())
            jsonObject.addProperty("upload_time", jz_time.getAsString());
        return newPost("http://www.clinic-api.example/api/Submit.php?")
                .addFormParameter("action", "yc_medical_record")
                .addFormParameter("type", "add")
                .addEncodedFormParameter("data", jsonObject.toString());
    }

    /**
     * Links the history to the patient record through a_id and tags it with the current username.
     */
    private OkFaker createMedicalHistoryRequest(NiceMedicalHistoryBean bean, String recordId) {
        JsonObject jsonObject = JsonUtils.toJsonObject(bean);
        jsonObject.remove("id");
        jsonObject.addProperty("a_id", recordId);
        jsonObject.addProperty("ysb_username", UserManager.INSTANCE.getUsername());
        return newPost("http://www.clinic-api.example/api/archives.php")
                .addFormParameter("action", "operation_medical_record")
                .addFormParameter("type", "add")
                .addFormParameter("data", JsonUtils.toJson(jsonObject));
    }

    /**
     * itemList must hold at least one item, since get(0) throws on an empty list. The first item
     * is sent alone with is_zero set to 1, and the id the server returns for it becomes pid for
     * the rest.
     */
    private OkFaker createExaminationRequest(final List<HealthExamItemV2> itemList, final RecordFileBean fileBean) {
        OkFaker.Parameters parameters = new OkFaker.Parameters(itemList.get(0));
        parameters.remove("id");
        parameters.add("idcard", fileBean.getIdcard());
        parameters.add("username", fileBean.getYsb_username());
        parameters.add("is_zero", 1);
        return newPost("http://www.clinic-api.example/api/jkb.php?")
                .addFormParameter("action", "add_examination")
                .addFormParameter("data", parameters)
                .mapResponse(new OkFunction<Response, OkSource<String>>() {
                    @Override
                    public OkSource<String> apply(@NonNull Response response) throws Exception {
                        final OldRawResponse rawResponse = OldRawResponse.from(response);
                        if (rawResponse.isOk()) {
                            final String patientId = rawResponse.optString("id");
                            // Starts at 1 because item 0 was already sent; for example, three
                            // items produce one initial post and two follow-up posts here. These
                            // run synchronously inside the response mapping through safeExecute
                            // and their results are not checked, so a failing one neither stops
                            // the others nor changes the emitted id.
                            for (int i = 1; i < itemList.size(); i++) {
                                OkFaker.Parameters parameters = new OkFaker.Parameters(itemList.get(i));
                                parameters.remove("id");
                                parameters.add("pid", patientId);
                                parameters.add("idcard", fileBean.getIdcard());
                                parameters.add("username", fileBean.getYsb_username());
                                newPost("http://www.clinic-api.example/api/jkb.php?")
                                        .addFormParameter("action", "add_examination")
                                        .addFormParameter("data", parameters)
                                        .safeExecute();
                            }
                            return OkSource.just(patientId);
                        } else {
                            return OkSource.error(new MineException(rawResponse.getMsg()));
                        }
                    }
                });
    }

    /**
     * Returns the second entry of the stored login info, or null when fewer than two entries
     * exist; Gson then stores a null doctor_hx_account as JSON null.
     */
    private static String getAccount() {
        List<String> loginInfo = DbOperator.getInstance().selectLoginInfo();
        if (loginInfo.size() > 1) {
            return loginInfo.get(1);
        } else {
            return null;
        }
    }
}
