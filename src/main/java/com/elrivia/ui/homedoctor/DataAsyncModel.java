/*
 * Uploads the locally stored patient files that have no server number yet, then each such
 * patient's medical records, all inside one background task. start picks out the pending patients
 * and sets a counter to how many there are. upload runs once per patient: it sends the file
 * through uploadPatientFile, then passes the patient's old and new ids to uploadMedicalRecord.
 * Each record's images are uploaded first, and first-visit server ids are kept in mIdMap1 and
 * mIdMap2 so that later return visits can point at them. The call whose countdown reaches zero
 * sends either success or the first error seen to the callback.
 */
package com.elrivia.ui.homedoctor;

import android.support.annotation.NonNull;

import com.elrivia.base.better.MineException;
import com.elrivia.base.better.OldResponse;
import com.elrivia.base.better.Pager;
import com.elrivia.base.better.Poster;
import com.elrivia.base.better.ResponseFunction;
import com.elrivia.base.better.http.core.OkFaker;
import com.elrivia.base.better.http.core.OkFunction;
import com.elrivia.base.better.http.core.OkSource;
import com.elrivia.base.better.mvp.BaseModel;
import com.elrivia.bean.PatientFileBean;
import com.elrivia.comm.App;
import com.elrivia.database.DbOperator;
import com.elrivia.utils.JsonUtils;
import com.elrivia.utils.byme.StringUtils;
import com.elrivia.utils.byme.ThreadExecutors;
import com.elrivia.utils.logutils.LogUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import dao.Xy_medical_record_Bean;
import dao.Xy_medical_record_Dao;
import dao.YcyzPrediagnosisBean;
import dao.YcyzPrediagnosisDao;
import dao.Zy_medical_record_Bean;
import dao.Zy_medical_record_Dao;
import dao.Zy_medical_record_return_Bean;
import dao.Zy_medical_record_return_Dao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

public class DataAsyncModel extends BaseModel {
    private static final String TAG = "DataAsyncModel";
    /**
     * Counts the patients still being processed in the current run. start sets it to the number of
     * pending files, and upload decrements it once per patient whether that patient succeeded or
     * failed, so the final callback comes from whichever call brings it to zero.
     */
    private final Pager mPager = new Pager();
    // 本地病历 id 与服务端病历 id 的映射
    private final Map<String, String> mIdMap1 = new HashMap<>();// 西医病历
    /**
     * Uses the same scheme for Chinese-medicine first visits and is looked up with the return
     * record's pid string.
     */
    private final Map<String, String> mIdMap2 = new HashMap<>();// 中医首诊病历
    private Exception mError;// 本次同步中首个失败的异常


    /**
     * 开始同步
     */
    public void start(final DataAsyncCallback callback) {
        // Resets the per-run state so that ids from an earlier run cannot feed pid rewriting and a
        // stale error cannot turn this run into a failure.
        mIdMap1.clear();
        mIdMap2.clear();
        mError = null;

        // The database queries and every HTTP call below block, so the whole run happens inside
        // this one task, one patient after another.
        ThreadExecutors.execute(new Runnable() {
            @Override
            public void run() {
                List<PatientFileBean> tmp = new ArrayList<>();
                final List<PatientFileBean> lsPatient = queryPatientFiles();
                for (PatientFileBean patientFileBean : lsPatient) {
                    if (StringUtils.isNullOrBlank(patientFileBean.getNumber())) {// 未上传的数据
                        tmp.add(patientFileBean);
                    }
                }
                if (!tmp.isEmpty()) {
                    // onStart is sent only when there is something to upload; the no-data path
                    // reports through doOnError instead.
                    Poster.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onStart();
                            }
                        }
                    });
                    // The counter must be set before the first upload, because each upload counts
                    // down and checks for zero. For example, three pending files set it to 3, and
                    // only the third upload's decrement reaches 0 and reports.
                    mPager.set(tmp.size());
                    for (PatientFileBean bean : tmp) {
                        upload(bean, callback);
                    }
                } else {
                    // The message means the data is already synced. Callers receive it as an
                    // error, and no onStart comes before it.
                    doOnError(callback, new MineException("数据已同步"));
                }
            }
        });
    }

    /**
     * Handles one patient: the file first, then the records stored under its old local patient id.
     * If uploadPatientFile returns null, the records are skipped and the patient still counts down
     * without setting mError. Any exception, including the IllegalStateException from
     * checkUploaded, keeps only the first error and counts down in the catch. For example, with 3
     * patients where the second throws, mError holds that exception and the third call's decrement
     * to 0 reports it.
     */
    private void upload(@NonNull PatientFileBean bean, final SingleCallback callback) {
        try {
            final String oldJkbPatientId = uploadPatientFile(bean);
            if (oldJkbPatientId != null) {
                uploadMedicalRecord(oldJkbPatientId, bean.getJkb_patient_id());
            }
            if (mPager.minusAndGet() == 0) {
                if (mError != null) {
                    doOnError(callback, mError);
                } else {
                    doOnSuccess(callback);
                }
            }
        } catch (Exception e) {
            if (mError == null) {
                mError = e;
            }
            if (mPager.minusAndGet() == 0) {
                doOnError(callback, mError);
            }
        }
    }

    /**
     * Sends one patient file. On a non-null result it deletes the local row and rewrites the bean
     * with the server's id, jkb_patient_id and p_number. It returns the jkb_patient_id the bean
     * had before, which is the key its local records are stored under, or null when the request
     * gave no result.
     */
    private String uploadPatientFile(PatientFileBean bean) {
        JsonObject jsonObject = JsonUtils.toJsonObject(bean);

        // The local id and number are not sent; the server assigns them and they come back in the
        // response. The occupation is sent under the key zy instead of zhiye.
        jsonObject.remove("id");
        jsonObject.remove("number");
        jsonObject.remove("zhiye");
        jsonObject.addProperty("zy", bean.getZhiye());

        // Marriage is sent as a number: "1" or 已婚 (married) map to 1, and anything else, including
        // null, maps to 2.
        boolean isSingle1 = "1".equals(bean.getMarriage()) || "已婚".equals(bean.getMarriage());
        jsonObject.addProperty("marriage", isSingle1 ? 1 : 2);

        String json = jsonObject.toString();
        // A null result here is what the check below treats as a failed upload.
        JsonObject result = (JsonObject) newPost("http://www.server.example/api/Submit.php?")
                .addFormParameter("action", "patient")
                .addFormParameter("type", "add")
                .addEncodedFormParameter("data", json)
                .mapResponse(new ResponseFunction<JsonObject>() {
                })
                .safeExecute(); // 同步执行
        if (result != null) {
            // The delete uses the local id, so it must run before setId overwrites that id.
            DbOperator.getInstance().deleteData("patient_file", bean.getId());
            final String oldId = bean.getJkb_patient_id();
            // If the response lacks any of these fields, get returns null and the getAs call
            // throws, which upload catches as a failure.
            bean.setId(result.get("id").getAsInt());
            bean.setJkb_patient_id(result.get("jkb_patient_id").getAsString());
            bean.setNumber(result.get("p_number").getAsString());
            return oldId;
        }
        return null;
    }

    /**
     * localPatientId finds the records in the local tables, and patientId is the server id written
     * into each request. A failed record throws from checkUploaded and stops the remaining records
     * of this patient.
     */
    private void uploadMedicalRecord(final String localPatientId, final String patientId) {
        // 1. 西医首诊
        final List<Xy_medical_record_Bean> lsXyDataList = queryXyDataList(localPatientId);
        for (Xy_medical_record_Bean bean : lsXyDataList) {
            LogUtil.e(TAG, "开始上传西医首诊： id:" + bean.getId() + "  pid:" + bean.getPid());
            checkUploaded(uploadXyMedicalRecord(bean, patientId));
            // 2. 西医复诊
            final List<Xy_medical_record_Bean> lsXyReturnDataList = queryXyReturnDataList(Long.toString(bean.getId()));
            for (Xy_medical_record_Bean xyCureReturnRecordBean : lsXyReturnDataList) {
                LogUtil.e(TAG, "开始上传西医复诊： id:" + xyCureReturnRecordBean.getId() + "  pid:" + xyCureReturnRecordBean.getPid());
                checkUploaded(uploadXyMedicalRecord(xyCureReturnRecordBean, patientId));
            }
        }
        // 3. 中医首诊
        final List<Zy_medical_record_Bean> lsZyDataList = queryZyDataList(localPatientId);
        for (Zy_medical_record_Bean bean : lsZyDataList) {
            LogUtil.e(TAG, "开始上传中医首诊： id:" + bean.getId());
            checkUploaded(uploadZyMedicalRecord(bean, patientId));
            // 4. 中医复诊
            final List<Zy_medical_record_return_Bean> lsZyReturn = queryZyReturnDataList(Long.toString(bean.getId()));
            for (Zy_medical_record_return_Bean zyBean : lsZyReturn) {
                LogUtil.e(TAG, "开始上传中医复诊： pid:" + zyBean.getPid());
                checkUploaded(uploadZyMedicalReturnRecord(zyBean, patientId));
            }
        }
        // 5. 远程预诊
        final List<YcyzPrediagnosisBean> lsYcDataList = queryYcDataList(localPatientId);
        for (YcyzPrediagnosisBean bean : lsYcDataList) {
            LogUtil.e(TAG, "开始上传远程预诊： id:" + bean.getId());
            checkUploaded(uploadYcMedicalRecord(bean, patientId));
        }

    }

    /**
     * Turns a null upload result into an exception, so upload's catch records it and counts the
     * patient down.
     */
    private static void checkUploaded(String result) {
        if (result == null) {
            throw new IllegalStateException("病历上传失败");
        }
    }

    /**
     * Replaces the bean's signature and picture paths with the uploaded ones before it is
     * serialized, so the request carries the server image references. The bean itself is changed
     * in the process.
     */
    private String uploadXyMedicalRecord(@NonNull Xy_medical_record_Bean bean, String patientId) {
        // 图片上传
        String[] images = uploadImages(bean.getSign(), bean.getPic());
        bean.setSign(images[0]);
        bean.setPic(images[1]);
        // 病历上传
        return createXyMedicalRecordRequest(bean, patientId)
                .safeExecute();
        // 同步执行
    }

    private String uploadZyMedicalRecord(@NonNull Zy_medical_record_Bean bean, String patientId) {
        // 图片上传
        String[] images = uploadImages(bean.getSign(), bean.getPic());
        bean.setSign(images[0]);
        bean.setPic(images[1]);
        // 病历上传
        return createZyMedicalRecordRequest(bean, patientId)
                .safeExecute();
        // 同步执行
    }

    private String uploadZyMedicalReturnRecord(@NonNull Zy_medical_record_return_Bean bean, String patientId) {
        // 图片上传
        String[] images = uploadImages(bean.getSign(), bean.getPic());
        bean.setSign(images[0]);
        bean.setPic(images[1]);
        // 病历上传
        return createZyMedicalReturnRecordRequest(bean, patientId)
                .safeExecute();
        // 同步执行
    }

    private String uploadYcMedicalRecord(@NonNull YcyzPrediagnosisBean bean, String patientId) {
        // 图片上传
        String[] images = uploadImages(bean.getSign(), bean.getPic());
        bean.setSign(images[0]);
        bean.setPic(images[1]);
        // 病历上传
        return createYcMedicalRecordRequest(bean, patientId)
                .safeExecute();
        // 同步执行
    }

    /**
     * @return 有值表示成功上传
     */
    private String[] uploadImages(String sign, String pic) {
        // Uploads the signature and every comma-separated picture in one blocking batch, then
        // splits the result map back apart: sign's value becomes element 0, and the remaining
        // values, joined with commas, become element 1. For example, sign a.jpg with pic
        // b.jpg,c.jpg adds three paths; a.jpg's value comes first and the values for b.jpg and
        // c.jpg are joined into the second element.
        ImageUploadModel model = new ImageUploadModel();
        if (StringUtils.isNullOrBlank(pic)) {
            model.add(sign);
        } else {
            model.add(sign)
                    .addAll(StringUtils.split(pic, ","));
        }
        Map<String, String> result = model.start(); // 阻塞执行
        String src = result.get(sign);
        // Removing sign's entry keeps the signature out of the picture list joined next.
        result.remove(sign);
        String pics = StringUtils.join(",", result.values());
        return new String[]{src, pics};
    }

    /**
     * Builds, without sending, the add request for a western-medicine first or return visit. The
     * local id is dropped, beizhu is sent as remark when it holds a value, and the doctor account
     * and server patient id are added.
     */
    private OkFaker createXyMedicalRecordRequest(final Xy_medical_record_Bean xy_medical_record_bean, String patientId) {
        JsonObject jsonObject = JsonUtils.toJsonObject(xy_medical_record_bean);
        jsonObject.remove("id");
        JsonElement beizhu = jsonObject.remove("beizhu");
        if (beizhu != null && !beizhu.isJsonNull()) {
            jsonObject.addProperty("remark", beizhu.getAsString());
        }
        jsonObject.addProperty("doctor_hx_account", getAccount());
        jsonObject.addProperty("patient_id", patientId);
        final Long pid = xy_medical_record_bean.getPid();
        // For a return visit whose first visit was uploaded earlier in this run, pid is replaced
        // with that first visit's server id; otherwise pid stays as serialized from the bean.
        if (pid != null && pid != 0 && mIdMap1.containsKey(Long.toString(pid))) {
            jsonObject.addProperty("pid", mIdMap1.get(Long.toString(pid)));
        }
        return newPost("http://www.server.example/api/Submit.php?")
                .addFormParameter("action", "xy_medical_record")
                .addFormParameter("type", "add")
                .addEncodedFormParameter("data", jsonObject.toString())
                .mapResponse(new OkFunction<Response, OkSource<String>>() {
                    @Override
                    public OkSource<String> apply(@NonNull Response response) throws Exception {
                        // The body is parsed as OldResponse<String>; when it reports ok, its data
                        // is the new record's server id.
                        OldResponse<String> result = JsonUtils.fromJson(response.body().string(), new TypeToken<OldResponse<String>>() {
                        });
                        if (result.isOk()) {
                            // The mapping is recorded here, and only on success, so that later
                            // return visits of this first visit can find their server pid.
                            mIdMap1.put(Long.toString(xy_medical_record_bean.getId()), result.getData());
                            LogUtil.e(TAG, ((pid == null || pid == 0) ? "西医首诊病历" : "西医复诊病历") +
                                    "上传成功： id:" + xy_medical_record_bean.getId() + " == patient_id:" + xy_medical_record_bean.getPatient_id());
                            return OkSource.just(result.getData());
                        }
                        // A server-side rejection becomes an error carrying the server's message
                        // instead of a value.
                        return OkSource.error(new MineException(result.getMsg()));
                    }
                });
    }

    /**
     * Has the same shape as the western-medicine request but is for Chinese-medicine first visits
     * and does no pid rewrite. On success, the server id is stored in mIdMap2 under the local id.
     */
    private OkFaker createZyMedicalRecordRequest(final Zy_medical_record_Bean zy_medical_record_bean, String patientId) {
        JsonObject jsonObject = JsonUtils.toJsonObject(zy_medical_record_bean);
        jsonObject.remove("id");
        JsonElement beizhu = jsonObject.remove("beizhu");
        if (beizhu != null && !beizhu.isJsonNull()) {
            jsonObject.addProperty("remark", beizhu.getAsString());
        }
        jsonObject.addProperty("doctor_hx_account", getAccount());
        jsonObject.addProperty("patient_id", patientId);
        return newPost("http://www.server.example/api/Submit.php?")
                .addFormParameter("action", "zy_medical_record")
                .addFormParameter("type", "add")
                .addEncodedFormParameter("data", jsonObject.toString())
                .mapResponse(new OkFunction<Response, OkSource<String>>() {
                    @Override
                    public OkSource<String> apply(@NonNull Response response) throws Exception {
                        OldResponse<String> result = JsonUtils.fromJson(response.body().string(), new TypeToken<OldResponse<String>>() {
                        });
                        if (result.isOk()) {
                            mIdMap2.put(Long.toString(zy_medical_record_bean.getId()), result.getData());
                            LogUtil.e(TAG, "中医首诊病历上传成功： id:" + zy_medical_record_bean.getId() + " == patient_id:" + zy_medical_record_bean.getPatient_id());
                            return OkSource.just(result.getData());
                        }
                        return OkSource.error(new MineException(result.getMsg()));
                    }
                });
    }

    /**
     * Sends a Chinese-medicine return visit with the same zy_medical_record action. Its String pid
     * is replaced with the mapped first-visit id only when it is non-blank, not "0", and present
     * in mIdMap2, and nothing is recorded on success.
     */
    private OkFaker createZyMedicalReturnRecordRequest(final Zy_medical_record_return_Bean zy_medical_record_return_bean, String patientId) {
        JsonObject jsonObject = JsonUtils.toJsonObject(zy_medical_record_return_bean);
        jsonObject.remove("id");
        JsonElement beizhu = jsonObject.remove("beizhu");
        if (beizhu != null && !beizhu.isJsonNull()) {
            jsonObject.addProperty("remark", beizhu.getAsString());
        }
        jsonObject.addProperty("doctor_hx_account", getAccount());
        jsonObject.addProperty("patient_id", patientId);
        String pid = zy_medical_record_return_bean.getPid();
        if (StringUtils.isNotNullOrBlank(pid) && !"0".equals(pid)) {
            if (mIdMap2.containsKey(pid)) {
                jsonObject.addProperty("pid", mIdMap2.get(pid));
            }
        }
        return newPost("http://www.server.example/api/Submit.php?")
                .addFormParameter("action", "zy_medical_record")
                .addFormParameter("type", "add")
                .addEncodedFormParameter("data", jsonObject.toString())
                .mapResponse(new OkFunction<Response, OkSource<String>>() {
                    @Override
                    public OkSource<String> apply(@NonNull Response response) throws Exception {
                        OldResponse<String> result = JsonUtils.fromJson(response.body().string(), new TypeToken<OldResponse<String>>() {
                        });
                        if (result.isOk()) {
                            LogUtil.e(TAG, "中医复诊病历上传成功： id:" + zy_medical_record_return_bean.getId() + " == patient_id:" + zy_medical_record_return_bean.getPatient_id());
                            return OkSource.just(result.getData());
                        }
                        return OkSource.error(new MineException(result.getMsg()));
                    }
                });
    }

    /**
     * Builds the remote prediagnosis request. Besides dropping id, it renames cost to
     * registration_fee and jz_time to upload_time when they hold values; beizhu is not renamed
     * here.
     */
    private OkFaker createYcMedicalRecordRequest(final YcyzPrediagnosisBean ycyzPrediagnosisBean, String patientId) {
        JsonObject jsonObject = JsonUtils.toJsonObject(ycyzPrediagnosisBean);
        jsonObject.remove("id");
        jsonObject.addProperty("doctor_hx_account", getAccount());
        jsonObject.addProperty("patient_id", patientId);
        JsonElement cost = jsonObject.remove("cost");
        if (cost != null && !cost.isJsonNull()) {
            jsonObject.addProperty("registration_fee", cost.getAsString());
        }
        JsonElement jz_time = jsonObject.remove("jz_time");
        if (jz_time != null && !jz_time.isJsonNull()) {
            jsonObject.addProperty("upload_time", jz_time.getAsString());
        }
        return newPost("http://www.server.example/api/Submit.php?")
                .addFormParameter("action", "yc_medical_record")
                .addFormParameter("type", "add")
                .addEncodedFormParameter("data", jsonObject.toString())
                .mapResponse(new OkFunction<Response, OkSource<String>>() {
                    @Override
                    public OkSource<String> apply(@NonNull Response response) throws Exception {
                        OldResponse<String> result = JsonUtils.fromJson(response.body().string(), new TypeToken<OldResponse<String>>() {
                        });
                        if (result.isOk()) {
                            LogUtil.e(TAG, "远程预诊病历上传成功： id:" + ycyzPrediagnosisBean.getId() + " == patient_id:" + ycyzPrediagnosisBean.getPatient_id());
                            return OkSource.just(result.getData());
                        }
                        return OkSource.error(new MineException(result.getMsg()));
                    }
                });
    }

    /**
     * Uses the second row of the stored login info as the doctor account. With fewer than two rows
     * it returns null, and addProperty then stores a JSON null.
     */
    private static String getAccount() {
        List<String> logins = DbOperator.getInstance().selectLoginInfo();
        if (logins.size() > 1) {
            return logins.get(1);
        }
        return null;
    }

    /**
     * Asks for the range 0 to Integer.MAX_VALUE, so the selection is not limited to one page of
     * files.
     */
    private static List<PatientFileBean> queryPatientFiles() {
        return DbOperator.getInstance().selectPatientFileData(0, Integer.MAX_VALUE);
    }

    private static List<Xy_medical_record_Bean> queryXyDataList(String patientId) {
        return Xy_medical_record_Dao.queryLocalByPatientId(App.getContext(), patientId);// 查询所有首诊
    }

    /**
     * Return visits are found by pid, which is the first visit's local id as a string.
     */
    private static List<Xy_medical_record_Bean> queryXyReturnDataList(String pid) {
        return Xy_medical_record_Dao.queryLocalReturnByPid(App.getContext(), pid);// 查询所有复诊
    }

    private static List<Zy_medical_record_Bean> queryZyDataList(String patientId) {
        return Zy_medical_record_Dao.queryLoveLocalByPatientId(App.getContext(), patientId);// 查询所有首诊
    }

    private static List<Zy_medical_record_return_Bean> queryZyReturnDataList(String pid) {
        return Zy_medical_record_return_Dao.queryLoveLocalByPid(App.getContext(), pid);
    }

    private static List<YcyzPrediagnosisBean> queryYcDataList(String patientId) {
        return YcyzPrediagnosisDao.queryLoveLocalByPatientId(App.getContext(), patientId);// 查询所有预诊
    }


    /**
     * Adds onStart to the single-result callback; start posts it once pending files exist, before
     * the uploads begin.
     */
    public static abstract class DataAsyncCallback extends BaseModel.SingleCallback {
        public abstract void onStart();
    }
}
